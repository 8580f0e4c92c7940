/*
 * Calls a SOAP web service through ksoap2 and hands the text result to a callback. Parameters are
 * collected with addParam. Then post builds a SOAP 1.1 request from the namespace, the method name
 * and every collected parameter, sends it through the timeout-aware transport, and reports either
 * the response string or an error name. The transport subclass replaces ksoap2's connection with
 * ServiceConnectionSE, a wrapper around HttpURLConnection that sets a connect timeout. Each
 * instance keeps its parameter list and last request objects in fields, so it holds state for one
 * call at a time.
 */
package com.lanbelia.healthmanager.net;

import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.healthmanager.bean.ParamBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceUtil {
	private String nameSpace = "http://tempuri.org/";
	/**
	 * The endpoint can be replaced at startup through the hm.service.url system property;
	 * otherwise the built-in address is used.
	 */
	private String WSDL = System.getProperty("hm.service.url", "http://www.service.example:801/service/DiabeteService.asmx");
	
	/**
	 * Parameters are never removed, so a second post on the same instance sends every earlier
	 * parameter again.
	 */
	private List<ParamBean> params = new ArrayList<ParamBean>();
	
	private MyAndroidHttpTransport httpTransportSE;
	private SoapObject soapObject;
	private SoapSerializationEnvelope envelope;
	
	public WebServiceUtil(String nameSpace,String WSDL) {
		this.nameSpace = nameSpace;
		this.WSDL = WSDL;
	}
	
	public WebServiceUtil() {}
	
	public void addParam(String key, Object value) {
		ParamBean param = new ParamBean(key,value);
		params.add(param);
	}
	
	public void post(String methodName,final WSDLResultBack callBack) throws SocketTimeoutException {
		// The SOAP body element is named after the method in nameSpace; parameters are added in
		// the order addParam received them.
		soapObject = new SoapObject(nameSpace, methodName);
		for (ParamBean param : params) {
			soapObject.addProperty(param.getKey(), param.getValue());
		}
		LogUtil.e("WebServiceUtil", "method:" + methodName + ",params:" + soapObject);
		
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// dotNet makes ksoap2 format the request the way ASP.NET services expect.
		envelope.dotNet = true;
		envelope.bodyOut = soapObject;
		envelope.setOutputSoapObject(soapObject);
		
		httpTransportSE = new MyAndroidHttpTransport(WSDL);
		try {
			// The SOAPAction is nameSpace joined directly to the method name, so a namespace
			// ending in a slash yields namespace/method with no extra separator.
			httpTransportSE.call(nameSpace + methodName, envelope);
			// A response that is not a SoapPrimitive throws ClassCastException, and a missing one
			// throws NullPointerException; both land in the generic catch and are reported as
			// "Exception".
			SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
			String temp = result.toString();
			// Only text wrapped in braces is passed on as is. Anything else, such as a plain
			// number, is replaced by a fixed JSON object whose result field is "1", so a
			// successful call always delivers JSON text.
			if (temp.startsWith("{") && temp.endsWith("}")) {
				callBack.onSeccess(result.toString());
			}else {
				callBack.onSeccess("{\"result\":\"1\",\"message\":\"查无数据\"}");
			}
		} catch (IOException e) {
			e.printStackTrace();
			callBack.onError("IOException");
		}catch (XmlPullParserException e){
			e.printStackTrace();
			callBack.onError("XmlPullParserException");
		}catch(Exception e) {
			e.printStackTrace();
			callBack.onError("Exception");
		}
		
	}
	
	/**
	 * Both methods run on the thread that called post.
	 */
	public interface WSDLResultBack {
		void onSeccess(String result);
		void onError(String error);
	}
	
	
	public class MyAndroidHttpTransport extends HttpTransportSE
	{

		/**
		 * Connect timeout in milliseconds: 1000 * 10 gives 10 seconds unless the two-argument
		 * constructor supplies another value.
		 */
		private int timeout = 1000 * 10;

		public MyAndroidHttpTransport(String url) {
			super(url);
		}

		public MyAndroidHttpTransport(String url, int timeout) {
			super(url);
			this.timeout = timeout;
		}

		/**
		 * ksoap2 asks for a connection here on each call, and returning the custom connection is
		 * what applies the timeout.
		 */
		protected ServiceConnection getServiceConnection(String url)	throws IOException 
		{
			ServiceConnectionSE service = new ServiceConnectionSE(url);
			service.setConnectionTimeOut(timeout);
			return service;
		}
	}
	
	public class ServiceConnectionSE implements ServiceConnection {

		private HttpURLConnection connection;

		public ServiceConnectionSE(String url) throws IOException {
			this.connection = (HttpURLConnection) new URL(url).openConnection();
			// Output is enabled so the SOAP envelope can be written as the request body, and input
			// so the reply can be read.
			this.connection.setUseCaches(false);
			this.connection.setDoOutput(true);
			this.connection.setDoInput(true);
		}

		public void connect() throws IOException {
			this.connection.connect();
		}

		public void disconnect() {
			this.connection.disconnect();
		}

		public void setRequestProperty(String key, String value) {
			this.connection.setRequestProperty(key, value);
		}

		public void setRequestMethod(String method) throws IOException {
			this.connection.setRequestMethod(method);
		}

		public OutputStream openOutputStream() throws IOException {
			return this.connection.getOutputStream();
		}

		public InputStream openInputStream() throws IOException {
			return this.connection.getInputStream();
		}

		public InputStream getErrorStream() {
			return this.connection.getErrorStream();
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public List getResponseProperties() throws IOException {
			return null;
		}

		public String getHost() {
			return null;
		}

		public int getPort() {
			return 0;
		}

		public String getPath() {
			return null;
		}

		/**
		 * Sets only the connect timeout of the underlying HttpURLConnection.
		 */
		public void setConnectionTimeOut(int timeout) {
			this.connection.setConnectTimeout(timeout);
		}
	}
}
