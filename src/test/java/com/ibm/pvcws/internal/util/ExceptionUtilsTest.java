/*
 * Checks that ExceptionUtils stores an exception in the MessageContext bound to the current thread
 * and reads it back from there, and that it reads null whenever no context is bound.
 */
package com.ibm.pvcws.internal.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ibm.pvcws.internal.jaxrpc.security.MessageContext;

import org.junit.After;
import org.junit.Test;

public class ExceptionUtilsTest {

	@After
	public void unbind() {
		MessageContext.setCurrentThreadsContext(null);
	}

	@Test
	public void exceptionTravelsInTheThreadsContext() {
		assertNull(ExceptionUtils.getExceptionFromMsgCtx());
		MessageContext.setCurrentThreadsContext(MessageContext.getInstance());
		Exception e = new IllegalStateException("x");
		ExceptionUtils.setExceptionInMsgCtx(e);
		assertSame(e, ExceptionUtils.getExceptionFromMsgCtx());
		// Once the context is unbound, the exception is no longer reachable.
		MessageContext.setCurrentThreadsContext(null);
		assertNull(ExceptionUtils.getExceptionFromMsgCtx());
	}
}
