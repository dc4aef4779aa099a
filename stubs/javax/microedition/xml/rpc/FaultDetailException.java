/*
 * Stand-in for javax.microedition.xml.rpc.FaultDetailException of the J2ME web services API
 * (JSR 172), which no registry serves: only the members this library calls.
 */
package javax.microedition.xml.rpc;

import javax.xml.namespace.QName;

/**
 * A SOAP fault's detail entry, decoded to its Java value.
 */
public class FaultDetailException extends Exception {

	private static final long serialVersionUID = 1L;

	private final QName faultDetailName;
	private final Object faultDetail;

	public FaultDetailException(QName faultDetailName, Object faultDetail) {
		this.faultDetailName = faultDetailName;
		this.faultDetail = faultDetail;
	}

	public QName getFaultDetailName() {
		return faultDetailName;
	}

	public Object getFaultDetail() {
		return faultDetail;
	}
}
