/*
 * Stand-in for the ksoap2 library: writes bodyOut (a SoapObject) as the SOAP
 * 1.1 body, typed with xsi:type, and reads the reply's
 * <methodResponse><methodResult>text</methodResult></methodResponse> into a
 * SoapPrimitive returned by getResponse().
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** true: the parameters are in the method's namespace, as .NET expects */
	public boolean dotNet;

	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The first value inside the response element, or null when it had none. */
	public Object getResponse() {
		return response;
	}

	@Override
	protected void writeBody(StringBuilder sb) {
		SoapObject call = (SoapObject) bodyOut;
		String method;
		if (dotNet) {
			method = call.name;
			sb.append("<").append(method).append(" xmlns=\"")
					.append(escape(call.namespace)).append("\">");
		} else {
			// parameters stay unqualified
			method = "n0:" + call.name;
			sb.append("<").append(method).append(" xmlns:n0=\"")
					.append(escape(call.namespace)).append("\">");
		}
		for (int i = 0; i < call.propertyNames.size(); i++) {
			String name = call.propertyNames.get(i);
			Object value = call.propertyValues.get(i);
			sb.append("<").append(name);
			if (value == null) {
				sb.append(" xsi:nil=\"true\" />");
				continue;
			}
			String type = xsdType(value);
			if (type != null) {
				sb.append(" xsi:type=\"xsd:").append(type).append("\"");
			}
			sb.append(">").append(escape(String.valueOf(value)))
					.append("</").append(name).append(">");
		}
		sb.append("</").append(method).append(">");
	}

	private static String xsdType(Object value) {
		if (value instanceof String) {
			return "string";
		} else if (value instanceof Integer) {
			return "int";
		} else if (value instanceof Long) {
			return "long";
		} else if (value instanceof Boolean) {
			return "boolean";
		}
		return null;
	}

	@Override
	protected void readBody(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// parser stands on <methodResponse>
		response = null;
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			if ("true".equals(parser.getAttributeValue(XSI, "nil"))) {
				skipElement(parser);
			} else {
				response = new SoapPrimitive(parser.nextText());
			}
		}
	}
}
