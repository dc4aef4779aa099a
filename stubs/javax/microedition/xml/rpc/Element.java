/*
 * Stand-in for javax.microedition.xml.rpc.Element of the J2ME web services API (JSR 172), which
 * no registry serves: only the members this library calls.
 */
package javax.microedition.xml.rpc;

import javax.xml.namespace.QName;

/**
 * A named part of a message with its content type and occurrence.
 */
public class Element {

	public final QName name;
	public final Type contentType;
	public final boolean isNillable;
	public final boolean isArray;
	public final boolean isOptional;

	/**
	 * minOccurs 0 makes the element optional; maxOccurs above 1, or -1 for unbounded, makes it
	 * an array.
	 */
	public Element(QName name, Type type, int minOccurs, int maxOccurs, boolean nillable) {
		// No argument is checked here, while JSR 172 rejects a null name or type with
		// IllegalArgumentException.
		this.name = name;
		this.contentType = type;
		this.isNillable = nillable;
		this.isArray = maxOccurs > 1 || maxOccurs == -1;
		this.isOptional = minOccurs == 0;
	}

	/**
	 * A required, single, non-nillable element.
	 */
	public Element(QName name, Type type) {
		this(name, type, 1, 1, false);
	}
}
