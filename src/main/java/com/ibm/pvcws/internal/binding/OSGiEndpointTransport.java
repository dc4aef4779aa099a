package com.ibm.pvcws.internal.binding;

import com.ibm.pvcws.internal.jaxrpc.encoding.Base64;
import com.ibm.pvcws.internal.trace.Messages;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Use the OSGi binding service to send a request to a service, if such a
 * service is available.  This code talks to OSGi to find and invoke the service
 * that will perform the request. 
 */
public class OSGiEndpointTransport {

	//request information
	private static final String AUTHORIZATION 		= "Authorization";
    /**
     * These keys, and IsError and ReplyMessage below, are what the binder reads from and writes to
     * the exchanged Hashtables. Renaming one breaks the exchange.
     */
    private static final String SOAP_REQUEST 		= "SOAPRequest";
    private static final String SERVICE_URI 		= "ServiceURI";
    private static final String BINDING_URL 		= "BindingURL";
    private static final String SOAP_ACTION 		= "SOAPAction";
    /**
     * The trailing space separates the scheme from the encoded credentials.
     */
    private static final String TYPE 				= "Basic ";
    private static final String WS_PREFIX 			= "/ws/";
    //reply infomation
    private static final String IS_ERROR 				= "IsError";
    private static final String REPLY_MESSAGE 			= "ReplyMessage";
    //OSGi
	private static final String OSGI_BINDING_SERVICE			= "com.ibm.wsrf.binding.osgi.OSGiBinder";
	private static final String OSGI_BINDING_SERVICE_METHOD	= "bindToService";
		
    static String copyright() {
		return "\n\nLicensed Materials - Property of Example Corp.\nBundle com.ibm.wsrf.client\n(C) Copyright Example Corp. 2007. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	}
	/**
	 * Entries accumulate across setters and are reused by every makeRequest; nothing is removed.
	 * Hashtable rejects null values, so putting a null throws NullPointerException.
	 */
	private Hashtable requestInfo = null; //Hashtable to handle request info from proxy or message data
    private String bindingURL = null;
    private boolean serverError = false;
    private boolean invocationError = false;
    private byte[] replyMessage = null;
    private Hashtable replyInfo = null;
	
    /**
     * Constructor
     */
    public OSGiEndpointTransport() 
    {
        requestInfo = new Hashtable();
    }

    /**
     * Set the SOAP request message to the OSGi service.
     * 
     * @param soapRequest  the SOAP request message
     */
    public void setSOAPRequest(String soapRequest) 
    {
        requestInfo.put(SOAP_REQUEST, soapRequest);
    }

    /**
     * Send the SOAP request message to be processed. The OSGi service is located and started
	 * to dispatch the message to the correct OSGi service.
     * 
     * return byte[] The reply SOAP message from the
     * 	SOAP engine, or null if the service could not be invoked.
     */
    public byte[] makeRequest() {

    	//add the service URI to the request properties. Without one no service can be invoked.
    	String serviceURI = getServiceURI();
    	if (serviceURI == null) {
    		invocationError = true;
    		return null;
    	}
    	requestInfo.put(SERVICE_URI, serviceURI);

			// On binder failure only invocationError changes. serverError and replyMessage keep
			// values from any earlier call.
			try {
				//invoke the OSGi service
				replyInfo = invokeService(requestInfo);
			} catch (OSGiBindingFailedException e) {
				invocationError = true;
				return null;
			}
			//get the needed reply data from the Hashtable 
			serverError = ((Boolean)replyInfo.get(IS_ERROR)).booleanValue();
			replyMessage = (byte[])replyInfo.get(REPLY_MESSAGE);

        return replyMessage;

    }

    /**
     * Set the user credentials. They are 
     * set as the "Authorization" HTTP  header.
     * 
     * Note: the username and password are base64 
     * encoded to be consistent with other transport
     * implementations.
     * 
     * @param username The username.
     * @param password The password.
     */
    public void setUserCredentials(String username, String password) throws IOException {
        // Only when both are given; otherwise an Authorization entry set earlier stays in place.
        if (username != null && password != null) {
            requestInfo.put(AUTHORIZATION, TYPE + getCredentials(username, password));
        }
    }

    /**
     * Set the binding URL to use for the request.
     * 
     * @param bindingURL The  URL (including host name, port number, path info,...)
     */
    public void setBindingURL(String bindingURL) 
    {
        this.bindingURL = bindingURL;
        requestInfo.put(BINDING_URL, bindingURL);
    }

    /**
     * Get the user credentials encoded in a String.
     * 
     * @param username The username.
     * @param password The password.
	 * @return String encoded username and password.
     * For example, the string returned for <code>system</code>
     * as the username and <code>manager</code> as the 
     * password is:
     * <code>c3lzdGVtOm1hbmFnZXI=</code> 
     */
    private String getCredentials(String username, String password) throws IOException 
    {
        StringBuffer cred = new StringBuffer(username);
        cred.append(":");
        cred.append(password);
        // getBytes uses the platform default charset, so non-ASCII credentials encode per
        // platform.
        return new String(Base64.encode(cred.toString().getBytes()));
    }

    /**
     * Get the serviceURI to be used with the request.  The logic is
	 * to look for the /ws/ marker as the start of the service URI.
	 * Anything from this point to the end of the string is the 
	 * service URI.
	 */
    private String getServiceURI() 
    {
        String serviceURI = null;
        if (this.bindingURL != null) {
            if (this.bindingURL.indexOf(WS_PREFIX) > -1) {
                serviceURI = this.bindingURL.substring(this.bindingURL.indexOf(WS_PREFIX));
            }
        }
        return serviceURI;
    }

    /**
     * Set the SOAP action to be used with the request.
     * 
     * @param soapAction
     */
    public void setSOAPAction(String soapAction) 
    {
        requestInfo.put(SOAP_ACTION, soapAction);
    }

	/* 
	 * Use reflection to locate and invoke the desired OSGi
		 * service to perform the call on the correct endpoint.
		 */
		private Hashtable invokeService(Hashtable requestInfo) throws OSGiBindingFailedException {

			Hashtable response = null;

			try {
				Class paramTypes[] = {
					Hashtable.class
				};
				Object params[] = {
					requestInfo
				};
				// A fresh binder instance is created for every request.
				Object OSGiBindingService = Class.forName(OSGI_BINDING_SERVICE).newInstance();
				Method OSGiServiceMethod = Class.forName(OSGI_BINDING_SERVICE).getMethod(OSGI_BINDING_SERVICE_METHOD, paramTypes );
				// A ClassCastException or IllegalArgumentException is unchecked, is not caught
				// below, and leaves makeRequest.
				response = (Hashtable)OSGiServiceMethod.invoke(OSGiBindingService, params);
			} catch (InvocationTargetException e) {
				// InvocationTargetException wraps whatever bindToService itself threw. All five
				// reflective failures map to the same message key.
				throw new OSGiBindingFailedException(Messages.getString("9378"), e);
			} catch (ClassNotFoundException e) {
				throw new OSGiBindingFailedException(Messages.getString("9378"), e);
			} catch (NoSuchMethodException e) {
				throw new OSGiBindingFailedException(Messages.getString("9378"), e);
			} catch (InstantiationException e) {
				throw new OSGiBindingFailedException(Messages.getString("9378"), e);
			} catch (IllegalAccessException e) {
				throw new OSGiBindingFailedException(Messages.getString("9378"), e);
			}
			
			return response;
		}

	/**
     * there was an error in invoking the service
     */
    public boolean isInvocationError() {
    	return invocationError;
    }

    /**
     * the service internailly encountered an error 
     * and returned a fault in the responose message
     */
    public boolean isServerError() {
    	
    	return serverError;
    }

}
