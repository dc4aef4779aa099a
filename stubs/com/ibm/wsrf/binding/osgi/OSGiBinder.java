/*
 * Stand-in for com.ibm.wsrf.binding.osgi.OSGiBinder, the OSGi binding service of another bundle,
 * which dispatches a request to a web service in the same OSGi space. This plain stand-in has the
 * two members that are called and delivers the request over loopback HTTP to the service at the
 * binding URL instead.
 */
package com.ibm.wsrf.binding.osgi;

import com.ibm.pvcws.internal.jaxrpc.net.EndpointTransport;
import com.ibm.pvcws.internal.jaxrpc.net.URL;

import java.io.IOException;
import java.util.Hashtable;

public class OSGiBinder {

	/**
	 * true when the URL holds the /ws/ marker that starts a service URI.
	 */
	public Boolean isOSGiBindingAllowed(String bindingURL) {
		return Boolean.valueOf(bindingURL.indexOf("/ws/") > -1);
	}

	/**
	 * Delivers SOAPRequest to BindingURL, with the SOAPAction and Authorization entries as
	 * headers, and answers IsError (a server error) and ReplyMessage. A failure to deliver is
	 * thrown.
	 */
	public Hashtable bindToService(Hashtable request) throws IOException {
		EndpointTransport transport = new URL((String)request.get("BindingURL")).getEndpointTransport();
		transport.addRequestHeader("Content-Type", "text/xml");
		transport.addRequestHeader("SOAPAction", (String)request.get("SOAPAction"));
		if (request.get("Authorization") != null) {
			transport.addRequestHeader("Authorization", (String)request.get("Authorization"));
		}
		byte[] reply = transport.makeRequest(((String)request.get("SOAPRequest")).getBytes("UTF-8"));
		Hashtable answer = new Hashtable();
		answer.put("IsError", Boolean.valueOf(transport.isServerError()));
		answer.put("ReplyMessage", reply);
		return answer;
	}
}
