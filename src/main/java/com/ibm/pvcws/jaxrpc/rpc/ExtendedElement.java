/*
 * Extends the schema Element with two public fields, so the encoder can write a part as an
 * attribute of its parent and choose the Java type it converts to and from.
 */
package com.ibm.pvcws.jaxrpc.rpc;

import javax.microedition.xml.rpc.Element;
import javax.microedition.xml.rpc.Type;
import javax.xml.namespace.QName;

/**
 * An Element that may stand for an attribute of its parent instead of a child element.
 * typeProxyValue gives the Java type: 10 QName, 12 String, 13 Integer, 14 Long, 15 Short,
 * 16 Double, 17 Float, 18 Byte, 19 Boolean.
 */
public class ExtendedElement extends Element {

	public boolean isAttribute;
	public int typeProxyValue;

	public ExtendedElement(QName name, Type type, int minOccurs, int maxOccurs, boolean nillable,
			boolean isAttribute, int typeProxyValue) {
		super(name, type, minOccurs, maxOccurs, nillable);
		this.isAttribute = isAttribute;
		this.typeProxyValue = typeProxyValue;
	}
}
