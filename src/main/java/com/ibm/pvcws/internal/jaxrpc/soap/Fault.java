/*
 * Constant names of the faultcode, faultstring, faultactor and detail elements inside a SOAP 1.1
 * Fault; they have no namespace.
 */
package com.ibm.pvcws.internal.jaxrpc.soap;

import javax.xml.namespace.QName;

/**
 * The names of a SOAP 1.1 Fault's parts, which are unqualified.
 */
public class Fault {

	public static final QName faultcodeName = new QName("faultcode");
	public static final QName faultstringName = new QName("faultstring");
	public static final QName faultactorName = new QName("faultactor");
	public static final QName detailName = new QName("detail");
}
