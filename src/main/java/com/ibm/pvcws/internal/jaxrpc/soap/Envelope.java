/*
 * Envelope element of a SOAP 1.1 message. Header and Body are found by name and returned only when
 * they are instances of those subclasses, as the parser creates them.
 */
package com.ibm.pvcws.internal.jaxrpc.soap;

import org.xml.sax.Attributes;

/**
 * The SOAP 1.1 Envelope: an optional Header, then the Body.
 */
public class Envelope extends Elem {

	public Envelope(Elem parent, Attributes attrs) {
		super(Message.envelopeName, parent, attrs);
	}

	/**
	 * The Header, or null.
	 */
	public Header getHeader() {
		Elem header = getChild(Message.headerName);
		return (header instanceof Header) ? (Header)header : null;
	}

	/**
	 * The Body, or null.
	 */
	public Body getBody() {
		Elem body = getChild(Message.bodyName);
		return (body instanceof Body) ? (Body)body : null;
	}
}
