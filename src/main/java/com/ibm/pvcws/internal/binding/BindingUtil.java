package com.ibm.pvcws.internal.binding;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Decides whether a binding request can be served without leaving this process. Both checks
 * swallow every Exception and answer false instead of throwing.
 */
public class BindingUtil {

	static String copyright() {
		return "\n\nLicensed Materials - Property of Example Corp.\nBundle com.ibm.wsrf.client\n(C) Copyright Example Corp. 2007. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    }
	private final String OSGI_BINDING_SERVICE			= "com.ibm.wsrf.binding.osgi.OSGiBinder";
	private final String OSGI_BINDING_SERVICE_METHOD	= "isOSGiBindingAllowed";
	private final String LOCAL_HOST						= "localhost";
	private final String LOCAL_HOST_IP					= "127.0.0.1";
	
	public boolean isLocalRequest(String bindingURL) {

		//examine the host name to assess if the request
		//is for the local host
		try {
			URL url = new URL(bindingURL);
			String host = url.getHost();
			
			// Case-insensitive. The literal name or loopback address matches without a name
			// lookup.
			if (host.equalsIgnoreCase(LOCAL_HOST)) {
				return true;
			}
			
			if (host.equalsIgnoreCase(LOCAL_HOST_IP)) {
				return true;
			}
			
			// Only a host written as this machine's address text matches here. Any other host name
			// for this machine falls through to false.
			InetAddress inetAddress = InetAddress.getLocalHost();
			String inet = inetAddress.getHostAddress();
			
			if (inet.equalsIgnoreCase(host)) {
				return true;
			}

		} catch (MalformedURLException exp) {

			//binding url is not valid

			return false;

		} catch (UnknownHostException exp1 ) {
			//can't find host name - fail
			return false;
		} catch (Exception exp2) {
			//something went wrong - treat the request as not local
			return false;
		}

		return false;
	}

	/**
	 * 
	 * @param bindingURL - URL of the target service
	 * @return - true if request capable of being satisfied via OSGi space
	 */
	public boolean isOSGiBindingAllowed(String bindingURL) {

		//check to see if we have a satisfied service for this binding request

		//find OSGi service to see if a binding exists
		Object params[] = {
			bindingURL
		};
		
		Boolean response;

		try {

			Class paramTypes[] = {
				String.class
			};
			// The binder is found by name, so the call fails over to FALSE when it is absent. A
			// NoClassDefFoundError is an Error and passes the catch below.
			Object OSGiBindingService = Class.forName(OSGI_BINDING_SERVICE).newInstance();
			Method OSGiServiceMethod = Class.forName(OSGI_BINDING_SERVICE).getMethod(OSGI_BINDING_SERVICE_METHOD, paramTypes );
			// Any failure, including a ClassCastException from another return type, is answered as
			// FALSE.
			response = (Boolean)OSGiServiceMethod.invoke(OSGiBindingService, params);
			
		} catch (Exception exp1) {
			
			//no binding available?
			response = Boolean.FALSE;
		}  
		return response;
	}

}
