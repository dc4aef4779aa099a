/*
 * Holds one process-wide list of cookies shared by every transport, guarded by the class lock.
 * EndpointTransport calls add for each Set-Cookie header of an answer. get builds the Cookie
 * header value for a request. purge is the only method that drops expired cookies; get does not
 * check expiry.
 */
package com.ibm.pvcws.internal.jaxrpc.net;

import java.net.HttpCookie;
import java.util.List;
import java.util.Vector;

/**
 * The session cookies received, each kept for its host and path.
 */
public class Cookies {

	private static Vector cookies = new Vector();

	/**
	 * Keeps the cookies of one Set-Cookie header received from url, in place of any of the same
	 * name, host and path.
	 */
	static synchronized void add(URL url, String setCookie) {
		List received;
		try {
			received = HttpCookie.parse(setCookie);
		} catch (IllegalArgumentException e) {
			// A header HttpCookie.parse rejects is ignored, not reported.
			return; // not a cookie: nothing to keep
		}
		for (int i = 0; i < received.size(); i++) {
			HttpCookie cookie = (HttpCookie)received.get(i);
			// A cookie without Domain belongs to the host that sent it.
			if (cookie.getDomain() == null) {
				cookie.setDomain(url.url.getHost());
			}
			if (cookie.getPath() == null) {
				String path = url.url.getPath();
				// A cookie without Path takes the request path up to and including its last slash:
				// "/a/b" gives "/a/", "/calculator" gives "/", and an empty path gives "/".
				cookie.setPath(path.substring(0, Math.max(path.lastIndexOf('/'), 0)) + "/");
			}
			// HttpCookie.equals matches on name, domain and path, so this drops the older cookie
			// with the same key before the new one is appended.
			cookies.remove(cookie);
			cookies.addElement(cookie);
		}
	}

	/**
	 * Drops the expired cookies.
	 */
	public static synchronized void purge() {
		for (int i = cookies.size() - 1; i >= 0; i--) {
			if (((HttpCookie)cookies.elementAt(i)).hasExpired()) {
				cookies.removeElementAt(i);
			}
		}
	}

	/**
	 * The Cookie header value for a request to url, or null when no cookie is kept for it.
	 */
	public static synchronized String get(URL url) {
		String host = url.url.getHost();
		String path = url.url.getPath();
		StringBuffer header = new StringBuffer();
		for (int i = 0; i < cookies.size(); i++) {
			HttpCookie cookie = (HttpCookie)cookies.elementAt(i);
			// Matches either the exact host, in any case, or a host that HttpCookie.domainMatches
			// accepts for the cookie's domain.
			if ((cookie.getDomain().equalsIgnoreCase(host) || HttpCookie.domainMatches(cookie.getDomain(), host))
					&& (path.length() == 0 ? "/" : path).startsWith(cookie.getPath())) {
				if (header.length() > 0) {
					header.append("; ");
				}
				header.append(cookie.getName()).append('=').append(cookie.getValue());
			}
		}
		return (header.length() > 0) ? header.toString() : null;
	}
}
