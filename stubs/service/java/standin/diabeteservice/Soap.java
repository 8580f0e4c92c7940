// Stand-in for the app's DiabeteService SOAP web service: reads a SOAP 1.1 call and writes its answer.
package standin.diabeteservice;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class Soap {

	/** The method and parameters of one call. */
	static final class Call {
		final String method;
		final Params params;

		Call(String method, Params params) {
			this.method = method;
			this.params = params;
		}
	}

	/**
	 * <Envelope><Body><method xmlns="http://tempuri.org/"><param i:type="d:string">value</param>...
	 * Prefixes are ignored; a parameter with i:null="true" is null.
	 */
	static Call parse(byte[] body) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(body)).getDocumentElement();
		Element method = firstChild(child(root, "Body"));
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				values.put(local(n.getNodeName()), isNull((Element) n) ? null : n.getTextContent());
			}
		}
		return new Call(local(method.getNodeName()), new Params(values));
	}

	/** The SOAP 1.1 answer carrying the JSON text as methodNameResult. */
	static String answer(String method, String json) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
				+ json.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
	}

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && local(n.getNodeName()).equals(localName)) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no " + localName);
	}

	private static Element firstChild(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no method");
	}

	private static boolean isNull(Element e) {
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			if (local(a.getNodeName()).equals("null") && "true".equals(a.getNodeValue())) {
				return true;
			}
		}
		return false;
	}

	private static String local(String name) {
		return name.substring(name.indexOf(':') + 1);
	}
}
