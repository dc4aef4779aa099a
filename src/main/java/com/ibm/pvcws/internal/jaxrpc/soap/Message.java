/*
 * Root of a parsed or built message, with no name and no parent; its children are the document's
 * top-level elements. The constants name the SOAP 1.1 envelope elements the parser matches
 * against. getEnvelope and getBody find the parts by type, and write outputs only the children, so
 * the document itself adds no tag.
 */
package com.ibm.pvcws.internal.jaxrpc.soap;

import java.util.Enumeration;
import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * A SOAP 1.1 message: the document that holds the Envelope.
 */
public class Message extends Elem {

	public static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final QName envelopeName = new QName(ENVELOPE_NS, "Envelope");
	public static final QName headerName = new QName(ENVELOPE_NS, "Header");
	public static final QName bodyName = new QName(ENVELOPE_NS, "Body");
	public static final QName faultName = new QName(ENVELOPE_NS, "Fault");

	public Message() {
		super(null, null);
	}

	/**
	 * The Envelope, or null.
	 */
	public Envelope getEnvelope() {
		// Returns the first child that is an Envelope instance; an element merely named Envelope
		// but built as a plain Elem is not found.
		for (Enumeration e = getChildren(); e.hasMoreElements();) {
			Object child = e.nextElement();
			if (child instanceof Envelope) {
				return (Envelope)child;
			}
		}
		return null;
	}

	/**
	 * The Envelope's Body; the message must hold an Envelope.
	 */
	public Body getBody() {
		// Throws NullPointerException when there is no Envelope; MessageContentHandler.parse
		// checks for one first.
		return getEnvelope().getBody();
	}

	/**
	 * A document has no tag of its own: only its children are written.
	 */
	void write(StringBuffer sb, boolean pretty, int depth, Vector inherited) {
		// The depth and inherited declarations pass unchanged to the top-level elements.
		for (int i = 0; i < getNbrChildren(); i++) {
			getChild(i).write(sb, pretty, depth, inherited);
		}
	}
}
