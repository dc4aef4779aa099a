/*
 * Stores an exception in the current thread's MessageContext under Constants.EXCEPTION and reads
 * it back; the reader returns null when there is no context or no exception.
 */
package com.ibm.pvcws.internal.util;

import com.ibm.pvcws.internal.jaxrpc.security.MessageContext;

public class ExceptionUtils {

	public static void setExceptionInMsgCtx(Exception e) {
		MessageContext msgCtx = MessageContext.getCurrentThreadsContext();
		msgCtx.setProperty(Constants.EXCEPTION, e);
		MessageContext.setCurrentThreadsContext(msgCtx);
	}
	
	public static Exception getExceptionFromMsgCtx() {
		Exception e = null;
		MessageContext msgCtx = MessageContext.getCurrentThreadsContext();
		if (msgCtx != null) {
			e = (Exception) msgCtx.getProperty(Constants.EXCEPTION);
		}
		return e;
	}
}
