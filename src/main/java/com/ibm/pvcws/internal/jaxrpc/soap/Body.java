/*
 * Body element of a SOAP 1.1 envelope, named with Message.bodyName.
 */
package com.ibm.pvcws.internal.jaxrpc.soap;

import org.xml.sax.Attributes;

/**
 * The SOAP 1.1 Body, holding the operation's element or a Fault.
 */
public class Body extends Elem {

	public Body(Elem parent, Attributes attrs) {
		super(Message.bodyName, parent, attrs);
	}
}
