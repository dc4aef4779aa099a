/*
 * Checked exception for a local part or prefix that is not an NCName; it carries only a message.
 */
package com.ibm.pvcws.internal.jaxrpc.exception;

/**
 * A local part or prefix that is not an NCName.
 */
public class InvalidQNameException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidQNameException(String message) {
		super(message);
	}
}
