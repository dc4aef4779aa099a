/*
 * Stand-in for javax.microedition.xml.rpc.ComplexType of the J2ME web services API (JSR 172),
 * which no registry serves: only the members this library calls.
 */
package javax.microedition.xml.rpc;

/**
 * A structure: one Element for each of its parts, in order.
 */
public class ComplexType extends Type {

	public Element[] elements;

	public ComplexType() {
		super(8);
	}
}
