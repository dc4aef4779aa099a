package com.ibm.pvcws.internal.jaxrpc.net;

import java.net.MalformedURLException;

/**
 * An endpoint's address, which hands out the transport that reaches it.
 */
public class URL {

	/**
	 * The parsed address, read directly by EndpointTransport to open the connection and by Cookies
	 * for host and path.
	 */
	final java.net.URL url;

	public URL(String spec) throws MalformedURLException {
		url = new java.net.URL(spec);
	}

	/**
	 * A new transport for one request to this address.
	 */
	public EndpointTransport getEndpointTransport() {
		return new EndpointTransport(this);
	}
}
