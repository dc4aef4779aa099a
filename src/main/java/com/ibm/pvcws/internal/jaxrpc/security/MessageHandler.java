/*
 * Hooks called with the exchange's context for the request and for the response.
 */
package com.ibm.pvcws.internal.jaxrpc.security;

/**
 * The WS-Security message handler, implemented by the caller and named by class in the
 * com.ibm.pvcws.jaxrpc.msg.handler property. It needs a public no-argument constructor.
 */
public interface MessageHandler {

	void request(MessageContext context);

	void response(MessageContext context);
}
