/*
 * InvokeTest records handleRequest first, then handleResponse on a normal answer or handleFault
 * when the call ends in a fault.
 */
package com.ibm.pvcws.soap.handler;

import com.ibm.pvcws.internal.jaxrpc.security.MessageContext;

/**
 * A client handler, implemented by the caller and listed in the thread's MessageContext under
 * CLIENT_HANDLER_LIST. The context holds the SOAP message, which a handler may change.
 */
public interface Handler {

	void handleRequest(MessageContext context);

	void handleResponse(MessageContext context);

	void handleFault(MessageContext context);
}
