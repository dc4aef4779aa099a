/*
 * Header element of a SOAP 1.1 envelope, named with Message.headerName.
 */
package com.ibm.pvcws.internal.jaxrpc.soap;

import org.xml.sax.Attributes;

/**
 * The SOAP 1.1 Header, holding the header blocks.
 */
public class Header extends Elem {

	public Header(Elem parent, Attributes attrs) {
		super(Message.headerName, parent, attrs);
	}
}
