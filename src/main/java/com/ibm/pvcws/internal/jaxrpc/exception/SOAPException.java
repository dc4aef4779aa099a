/*
 * Checked exception for a message that cannot be read as a SOAP 1.1 envelope, optionally carrying
 * the exception that caused it.
 */
package com.ibm.pvcws.internal.jaxrpc.exception;

/**
 * A SOAP message that cannot be read as a SOAP 1.1 envelope, with the exception that caused it,
 * if any.
 */
public class SOAPException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept in its own field, read through getCauseException; it stays null when the one-argument
	 * constructor is used.
	 */
	private Exception cause = null;

	public SOAPException(String message) {
		super(message);
	}

	public SOAPException(String message, Exception cause) {
		super(message);
		this.cause = cause;
	}

	public Exception getCauseException() {
		return cause;
	}
}
