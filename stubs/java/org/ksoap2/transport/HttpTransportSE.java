/*
 * Stand-in for the ksoap2 library: sends a SOAP 1.1 call by HTTP POST over the
 * ServiceConnection the subclass supplies (WebServiceUtil.MyAndroidHttpTransport)
 * and reads the reply into the envelope; on an HTTP error the error stream is read.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public abstract class HttpTransportSE {
	protected String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	protected abstract ServiceConnection getServiceConnection(String url)
			throws IOException;

	public void call(String soapAction, SoapEnvelope envelope)
			throws IOException, XmlPullParserException {
		byte[] request = envelope.createRequest().getBytes("UTF-8");
		ServiceConnection connection = getServiceConnection(url);
		try {
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestMethod("POST");
			connection.connect();
			OutputStream os = connection.openOutputStream();
			os.write(request);
			os.close();

			InputStream is;
			try {
				is = connection.openInputStream();
			} catch (IOException e) {
				// HTTP error: a fault, if any, comes in the error stream
				is = connection.getErrorStream();
				if (is == null) {
					throw e;
				}
			}
			try {
				envelope.parseResponse(is);
			} finally {
				is.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
