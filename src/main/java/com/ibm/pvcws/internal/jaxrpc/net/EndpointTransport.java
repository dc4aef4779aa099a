/*
 * Collects request headers, then makeRequest posts one body over HttpURLConnection and returns the
 * answer's bytes. The status it records drives isOK and isServerError, so those are only
 * meaningful after makeRequest. While reading the answer, every Set-Cookie header is handed to
 * Cookies.add, which fills the shared cookie list.
 */
package com.ibm.pvcws.internal.jaxrpc.net;

import com.ibm.pvcws.internal.jaxrpc.encoding.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Vector;

/**
 * Sends one request as an HTTP POST and keeps the answer's status. The answer's cookies go to
 * Cookies.
 */
public class EndpointTransport {

	private URL url = null;
	private Vector headers = new Vector();
	/**
	 * Handed to HttpURLConnection.setReadTimeout, where 0 means no timeout.
	 */
	private int readTimeout = 0;
	/**
	 * -1 until makeRequest has run, so isOK and isServerError are both false before then.
	 */
	private int status = -1;

	EndpointTransport(URL url) {
		this.url = url;
	}

	/**
	 * Milliseconds to wait for the answer; 0 waits for ever.
	 */
	public void setReadTimeout(int timeout) {
		readTimeout = timeout;
	}

	public void addRequestHeader(String name, String value) {
		// Headers are kept in the order added and duplicates are allowed; all are added to the
		// connection with addRequestProperty.
		headers.addElement(new String[] { name, value });
	}

	/**
	 * Basic credentials, sent only when both are given.
	 */
	public void setUserPasswd(String user, String password) throws IOException {
		if (user != null && password != null) {
			// The user and password are joined with a colon, encoded as UTF-8 bytes, then Base64.
			addRequestHeader("Authorization",
				"Basic " + new String(Base64.encode((user + ":" + password).getBytes("UTF-8")), "US-ASCII"));
		}
	}

	/**
	 * Posts body and returns the answer's body, that of an error status too.
	 */
	public byte[] makeRequest(byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection)url.url.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setReadTimeout(readTimeout);
		for (int i = 0; i < headers.size(); i++) {
			String[] header = (String[])headers.elementAt(i);
			connection.addRequestProperty(header[0], header[1]);
		}
		OutputStream out = connection.getOutputStream();
		out.write(body);
		// The body must be fully written and the stream closed before getResponseCode, which sends
		// the request and waits for the status.
		out.close();
		status = connection.getResponseCode();
		// header 0 is the status line; names are matched in any case
		for (int i = 1; connection.getHeaderFieldKey(i) != null; i++) {
			if ("Set-Cookie".equalsIgnoreCase(connection.getHeaderFieldKey(i))) {
				Cookies.add(url, connection.getHeaderField(i));
			}
		}
		// Statuses of 400 and above are read from the error stream, so a SOAP fault sent with 500
		// is still returned.
		InputStream in = (status >= 400) ? connection.getErrorStream() : connection.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		// getErrorStream can give null when there is no body; the result is then an empty array.
		if (in != null) {
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
				answer.write(buffer, 0, n);
			}
			in.close();
		}
		return answer.toByteArray();
	}

	public boolean isOK() {
		return status >= 200 && status < 300;
	}

	public boolean isServerError() {
		return status >= 500 && status < 600;
	}
}
