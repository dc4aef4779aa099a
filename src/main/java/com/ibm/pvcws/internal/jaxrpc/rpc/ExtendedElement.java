/*
 * Same constructor, same fields: the class exists only so the type can be named from this internal
 * package.
 */
package com.ibm.pvcws.internal.jaxrpc.rpc;

import javax.microedition.xml.rpc.Type;
import javax.xml.namespace.QName;

/**
 * The internal name of com.ibm.pvcws.jaxrpc.rpc.ExtendedElement; it adds nothing.
 */
public class ExtendedElement extends com.ibm.pvcws.jaxrpc.rpc.ExtendedElement {

	public ExtendedElement(QName name, Type type, int minOccurs, int maxOccurs, boolean nillable,
			boolean isAttribute, int typeProxyValue) {
		super(name, type, minOccurs, maxOccurs, nillable, isAttribute, typeProxyValue);
	}
}
