/*
 * Carries the properties and the SOAP message of one exchange for the message handlers. A context
 * can be bound to the calling thread and read back from there, so code that is not passed the
 * context can still find it. getInstance always makes a fresh context, so two exchanges never
 * share one unless the same instance is handed out.
 */
package com.ibm.pvcws.internal.jaxrpc.security;

import com.ibm.pvcws.internal.jaxrpc.soap.Message;

import java.util.Hashtable;

/**
 * The properties and the SOAP message of one exchange, shared by the handlers. A context can be
 * bound to the current thread.
 */
public class MessageContext {

	/**
	 * Each thread sees its own binding, null until set.
	 */
	private static ThreadLocal currentContext = new ThreadLocal();

	private Hashtable properties = new Hashtable();
	private Message message = null;
	private boolean request = true;

	/**
	 * The context bound to the current thread, or null.
	 */
	public static MessageContext getCurrentThreadsContext() {
		return (MessageContext)currentContext.get();
	}

	/**
	 * Binds a context to the current thread; null unbinds it.
	 */
	public static void setCurrentThreadsContext(MessageContext context) {
		currentContext.set(context);
	}

	/**
	 * A new, empty context.
	 */
	public static MessageContext getInstance() {
		return new MessageContext();
	}

	/**
	 * A null value removes the property.
	 */
	public void setProperty(String name, Object value) {
		// Hashtable takes no null values, so a null is treated as removal.
		if (value == null) {
			properties.remove(name);
		} else {
			properties.put(name, value);
		}
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}

	/**
	 * true while the request is processed, false for the response.
	 */
	public void setRequest(boolean request) {
		this.request = request;
	}
}
