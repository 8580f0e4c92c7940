/*
 * Stand-in for the ksoap2 library: the connection HttpTransportSE sends a
 * request over. Exactly the methods WebServiceUtil.ServiceConnectionSE
 * implements.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface ServiceConnection {
	void connect() throws IOException;

	void disconnect();

	void setRequestProperty(String key, String value);

	void setRequestMethod(String method) throws IOException;

	OutputStream openOutputStream() throws IOException;

	InputStream openInputStream() throws IOException;

	InputStream getErrorStream();

	@SuppressWarnings("rawtypes")
	List getResponseProperties() throws IOException;

	String getHost();

	int getPort();

	String getPath();
}
