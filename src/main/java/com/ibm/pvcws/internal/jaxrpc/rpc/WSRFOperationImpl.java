package com.ibm.pvcws.internal.jaxrpc.rpc;

import com.ibm.pvcws.internal.binding.BindingUtil;
import com.ibm.pvcws.internal.binding.OSGiEndpointTransport;
import com.ibm.pvcws.internal.jaxp.namespace.NSDecl;
import com.ibm.pvcws.internal.jaxp.namespace.NamespaceResolver;
import com.ibm.pvcws.internal.jaxp.util.Attribute;
import com.ibm.pvcws.internal.jaxrpc.exception.SOAPException;
import com.ibm.pvcws.internal.util.WSBaseFaultException;
import com.ibm.pvcws.internal.jaxrpc.net.Cookies;
import com.ibm.pvcws.internal.jaxrpc.net.URL;
import com.ibm.pvcws.internal.jaxrpc.security.MessageContext;
import com.ibm.pvcws.internal.jaxrpc.security.MessageHandler;
import com.ibm.pvcws.internal.jaxrpc.soap.Body;
import com.ibm.pvcws.internal.jaxrpc.soap.Elem;
import com.ibm.pvcws.internal.jaxrpc.soap.Envelope;
import com.ibm.pvcws.internal.jaxrpc.soap.Fault;
import com.ibm.pvcws.internal.jaxrpc.soap.Header;
import com.ibm.pvcws.internal.jaxrpc.soap.Message;
import com.ibm.pvcws.internal.jaxrpc.soap.Text;
import com.ibm.pvcws.internal.jaxrpc.soap.sax.MessageContentHandler;
import com.ibm.pvcws.internal.trace.Logger;
import com.ibm.pvcws.internal.trace.Messages;
import com.ibm.pvcws.soap.handler.Handler;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.microedition.xml.rpc.Element;
import javax.microedition.xml.rpc.FaultDetailException;
import javax.microedition.xml.rpc.FaultDetailHandler;
import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 *	Class Definition: 
 *		
 *		com.ibm.pvcws.internal.jaxrpc.rpc.WSRFOperationImpl
 *		
 *	Class Description:
 *
 *	This class abstracts a JAX-RPC/1.1 Operation and defines APIs and related methods 
 *	to invoke a Native Pseudo-Java-RPC method (stub) in traditional J2EE style.  
 */
public class WSRFOperationImpl extends OperationImpl {

	/**
	 * Replaced on every local OSGi call; holds only the transport of the latest one.
	 */
	private OSGiEndpointTransport osgiEndpointTransport = null;

    /**
     * Return the Input element
     * @return Element
     */
    public Element getInputElement() {
        return _input;
    }

    /**
     * Return the Output element
     * @return Element
     */
    public Element getOutputElement() {
        return _output;
    }

    // ---------------------------------------------------------
    // fields
    private QName _operationQName = null;

    /**
     * Constructor
     * @param operation Operation QName
     * @param input Input Element
     * @param output Output Element
     * @param faultDetailHandler Fault Detail Handler
     */
    public WSRFOperationImpl(QName operation, Element input, Element output, FaultDetailHandler faultDetailHandler) {
        super(operation, input, output, faultDetailHandler);
        // Kept so encodeElement can name the body wrapper element after the operation.
        _operationQName = operation;
        _input = input;
        _output = output;
        _faultDetailHandler = faultDetailHandler;
    }

    /** 
     * called to get a configuration property 
     */
	public String getProperty(String prop) {
		// Returns null for any property never set. setProperty here stores only String values.
		return (String)_properties.get(prop);
	}

	/** 
     * called to set a configuration property 
     */
	public void setProperty(String prop, String val) throws java.lang.IllegalArgumentException {
        if ("com.ibm.pvcws.wss.config.ext".equals(prop)) {
            /*
             * note that we don't check the string prior to defaulting this property to true
             */
        	_properties.put(prop, val);
            // Any value, even "false" or empty, turns on WS-Security processing in invoke,
            // provided a message handler is also set.
            _wssRequired = true;
        } else if ("com.ibm.pvcws.wss.config.bnd".equals(prop) ||
            "com.ibm.pvcws.wss.config.sdesc".equals(prop) ||
            "com.ibm.pvcws.wss.config.sport".equals(prop)) {
        	_properties.put(prop, val);
        } else if ("com.ibm.pvcws.jaxrpc.msg.handler".equals(prop) ||
            "com.ibm.pvcws.jaxrpc.soap.handler".equals(prop)) {
            // A handler is created only when the class name changes, so setting the same name
            // again keeps the current instance. Both property names share this one handler.
            if (_wssHandlerPath == null || !_wssHandlerPath.equals(val)) {
                // create the message handler
                try {
                    _wssHandler = (MessageHandler)Class.forName(val).newInstance();
                }
                catch (Exception e) {
                    // attempt to reload the class through the system class loader
           		 	boolean isCLDC = false;
           		 	String value = System.getProperty("microedition.configuration");
           		 	// Any configuration starting with CLDC skips the system class loader retry and
           		 	// reports the first failure.
           		 	if(value != null && value.startsWith("CLDC")) isCLDC = true;
                    if (isCLDC) {
                        throw new JAXRPCException(e);
                    }
        			try {
						_wssHandler = (MessageHandler)Class.forName(val, true, ClassLoader.getSystemClassLoader()).newInstance();
                    } catch (Exception e1) {
                        throw new JAXRPCException(e1);
                    }
                }
                // Recorded only after a successful load, so a class name that failed is tried
                // again next time.
                _wssHandlerPath = val;
            }
        } else if (prop != null &&
			("javax.xml.rpc.security.auth.username".equals(prop) ||
			 "javax.xml.rpc.security.auth.password".equals(prop) ||
			 "javax.xml.rpc.service.endpoint.address".equals(prop) ||
			 "javax.xml.rpc.session.maintain".equals(prop) ||
			 "javax.xml.rpc.soap.http.soapaction.uri".equals(prop) ||
			 "BYTE_ARRAY_ENCODING".equals(prop) ||
	         "KEY_VAL_FULLY_QUALIFIED".equals(prop) ||
	         "WSDL_STYLE".equals(prop) || 
			 "response_timeout".equals(prop))) {
			// pick up these properties so that we can use them in invoke()
			_properties.put(prop, val);
		} else {
			// Unknown names, including null, are rejected rather than stored.
			throw new IllegalArgumentException(Messages.getString("2018",prop));
		}
	}
	
   /**
    * Invoke a Java-RPC like method on a remote endpoint
    * 
    * @param inputValue JAX-RPC Call object.  Use to marshall an 
    * outbound Pseudo-Java-RPC method
    */
	public Object invoke(Object inputValue) throws JAXRPCException {

        // Order: encode, client request handlers, WS-Security request, send over the local OSGi
        // binding or HTTP, parse, WS-Security response, client response or fault handlers, then
        // raise the fault or decode. Every failure leaves as a JAXRPCException.
        try {

            // ---------------------------------------------------------
            // setup vars
            String endpoint = getProperty("javax.xml.rpc.service.endpoint.address");
            String username = getProperty("javax.xml.rpc.security.auth.username");
            String password = getProperty("javax.xml.rpc.security.auth.password"); 
            // Only the exact string "true" turns on session cookies; "TRUE" or "yes" leave it off.
            boolean maintainSession = "true".equals(getProperty("javax.xml.rpc.session.maintain"));
            String soapAction = getProperty("javax.xml.rpc.soap.http.soapaction.uri");
        
            /* 
             * SOAP 1.1: translate the JAX-RPC method itself into
             * a SOAP message representation (compatible with mixed
             * as well as document-literal encoding styles)
             */
            Message soapMessage = encodeOperation(inputValue);
            Logger.log(Logger.LOG_INFO, Messages.getString("10096"));
            Logger.log(Logger.LOG_INFO, "\r\n" + soapMessage.getEnvelope().toXMLString(true));
            
            // ---------------------------------------------------------
            // call SOAP 1.1 externalized request handlers
        	MessageContext context = null;
            // Client handlers run only when the thread carries a MessageContext.
            MessageContext mCtx = MessageContext.getCurrentThreadsContext();
            if (mCtx != null) {
                Envelope env = soapMessage.getEnvelope();
                // An empty Header is inserted as the first child so handlers can add header
                // blocks. SOAP requires the Header to come before the Body.
                if (env.getHeader() == null) {
                    Header h = new Header(env, null);
                    env.insertChildAt(h, 0);
                }
                mCtx.setMessage(soapMessage);
                // finally tweak a property for the internal handler chain
                mCtx.setProperty("javax.xml.rpc.soap.http.soapaction.uri", soapAction);
                // retrieve client handler chain
                ArrayList list = (ArrayList)mCtx.getProperty("CLIENT_HANDLER_LIST");
                if (list != null) {
                    Handler handler = null;
                    for (int i = 0; i < list.size(); ++i) {
                        handler = (Handler)list.get(i);
                        if (handler != null) {
                            handler.handleRequest(mCtx);
                        }
                    }
                }
                // set with returned soap message
                soapMessage = mCtx.getMessage();
            }
            Logger.log(Logger.LOG_INFO, Messages.getString("10097"));
            Logger.log(Logger.LOG_INFO, "\r\n" + soapMessage.getEnvelope().toXMLString(true));

            // ---------------------------------------------------------
            // call message handlers
            if (_wssRequired && _wssHandler != null) {
            	// Reuses the thread's context so WS-Security sees the same message as the client
            	// handlers; otherwise a fresh instance is used. The same context is needed again
            	// for the response.
            	context = MessageContext.getCurrentThreadsContext();
            	if (context == null) {
                    context = MessageContext.getInstance();
            	}
                // get from proxy client (if present)
                String property;
                // Only properties that are set get copied, so values already on a shared context
                // are left in place.
                property = getProperty("com.ibm.pvcws.wss.config.ext");
                if (property != null) {
                    context.setProperty("com.ibm.pvcws.wss.config.ext", property);
                }
                property = getProperty("com.ibm.pvcws.wss.config.bnd");
                if (property != null) {
                    context.setProperty("com.ibm.pvcws.wss.config.bnd", property);
                }
                property = getProperty("com.ibm.pvcws.wss.config.sdesc");
                if (property != null) {
                    context.setProperty("com.ibm.pvcws.wss.config.sdesc", property);
                }
                property = getProperty("com.ibm.pvcws.wss.config.sport");
                if (property != null) {
                    context.setProperty("com.ibm.pvcws.wss.config.sport", property);
                }
                // set the SOAP message
                context.setMessage(soapMessage);
                context.setRequest(true);
                _wssHandler.request(context);
            }

			BindingUtil bindingUtil = new BindingUtil();
            Logger.log(Logger.LOG_DEBUG, "Is local request :" + bindingUtil.isLocalRequest(endpoint));
            Logger.log(Logger.LOG_DEBUG, "Is OSGi Binding allowed :"+ bindingUtil.isOSGiBindingAllowed(endpoint));
			// The local OSGi binding is used only when both checks pass; every other endpoint goes
			// through the URL transport.
			if(bindingUtil.isLocalRequest(endpoint) && bindingUtil.isOSGiBindingAllowed(endpoint)){
	            Logger.log(Logger.LOG_DEBUG, "Local OSGi binding is invoked.");

				// Serialized only after all request handlers have run, so their changes are what
				// is sent.
				String soapEnvelope =  soapMessage.getEnvelope().toXMLString(false);
				String quotedSoapAction = "";		
				if (soapAction != null) {
					// The action is wrapped in double quotes, so urn:x becomes "urn:x". With no
					// action an empty string is sent.
					quotedSoapAction = "\"" + soapAction + "\"";
				}		
	            Logger.log(Logger.LOG_INFO, Messages.getString("10098"));
	            Logger.log(Logger.LOG_INFO, "\r\n" + soapMessage.toXMLString(true));
	            
				// create the endpointTransport obj
				this.osgiEndpointTransport = new OSGiEndpointTransport();

				// set the URL	        
				osgiEndpointTransport.setBindingURL(endpoint);
				// set the request
				osgiEndpointTransport.setSOAPRequest(soapEnvelope);
				// set the user credentials
				osgiEndpointTransport.setUserCredentials(username, password);
				// set the soapAction
				osgiEndpointTransport.setSOAPAction(quotedSoapAction);

				byte[] resp = osgiEndpointTransport.makeRequest();
				// A transport failure that is not a server error ends the call without parsing. A
				// server error falls through, so the response body is parsed and its fault raised
				// below.
				if( osgiEndpointTransport.isInvocationError() && !osgiEndpointTransport.isServerError() )
				{
					throw new JAXRPCException(Messages.getString("2019"), new ServerException(Messages.getString("2019")));			
				}
				else
				{
					String encoding = "utf-8";
					// The response is always decoded as UTF-8, whatever the server declares.
					String respStr = new String(resp, encoding);
		            Logger.log(Logger.LOG_INFO, Messages.getString("2020"));
		            Logger.log(Logger.LOG_INFO, "\n" + respStr);
		            
					soapMessage = MessageContentHandler.parse(resp, encoding);
					
		            Logger.log(Logger.LOG_INFO, Messages.getString("10099"));
		            Logger.log(Logger.LOG_INFO, "\r\n" + soapMessage.getEnvelope().toXMLString(true));
										
					// WS-Security response processing runs whenever the request was secured; the
					// client handlers below run only when the thread has a MessageContext.
					MessageContext responseCtx = MessageContext.getCurrentThreadsContext();
					if (_wssRequired && _wssHandler != null) {
					    // set the SOAP message
					    context.setMessage(soapMessage);
					    context.setRequest(false);
					    _wssHandler.response(context);
					}
					if (responseCtx != null) {
						responseCtx.setMessage(soapMessage);
				        Logger.log(Logger.LOG_INFO, Messages.getString("10100"));
				        Logger.log(Logger.LOG_INFO, "\r\n" + soapMessage.getEnvelope().toXMLString(true));
						// Fault presence is checked once, before the chain runs. Every handler
						// then gets handleFault, or every handler gets handleResponse, in list
						// order, and null entries are skipped.
						Elem fltWrapper = soapMessage.getBody().getChild(Message.faultName);
						ArrayList list = (ArrayList)responseCtx.getProperty("CLIENT_HANDLER_LIST");
						if (list != null) {
				            Handler handler = null;
				            for (int i = 0; i < list.size(); ++i) {
				                handler = (Handler)list.get(i);
				                if (fltWrapper != null) {
				                    // then call the handleFault() method
				                    if (handler != null) {
				                        handler.handleFault(responseCtx);
				                    }
				                } else {
				                    if (handler != null) {
				                        handler.handleResponse(responseCtx);
				                    }
				                }
				            }
						}
		            }
					
	            	// On the local path a fault is raised only when the transport flagged a server
	            	// error. A body holding a fault without that flag goes on to decodeOperation.
	            	if( osgiEndpointTransport.isServerError() ){
	            		// raise the SOAP fault returned by the server
	            		raiseSOAPFault(soapMessage); 	
	            	}
	        		// decode the W3C SOAP 1.1 document-literal encoding style back 
	        		// into Pseudo-Java-RPC method return value
	        		
	                Logger.log(Logger.LOG_INFO, Messages.getString("10101"));
	                Logger.log(Logger.LOG_INFO, "\r\n" + soapMessage.getEnvelope().toXMLString(true));
					return decodeOperation(soapMessage);				
				}
			} else{
            
				// external webservice request
				String soapEnvelope =  soapMessage.getEnvelope().toXMLString(false);
	            Logger.log(Logger.LOG_INFO, Messages.getString("10098"));
	            Logger.log(Logger.LOG_INFO, "\r\n" + soapMessage.toXMLString(true));
	            
			    // ---------------------------------------------------------
			    // transport the request
			
			    URL url = new URL(endpoint);
				connection = url.getEndpointTransport(); 
				
	            // if a response timeout is specified then set it
	            try {
	                // The value is parsed as a decimal integer. A non-numeric value or a failing
	                // call is ignored and no timeout is set.
	                String timeout = (String)_properties.get("response_timeout");
	                if (timeout != null) {
	                    connection.setReadTimeout(Integer.parseInt(timeout));
	                }
	            } catch (Exception e1) {
	                // ignore errors here
	            }
				connection.addRequestHeader("Content-Type", "text/xml");
				connection.setUserPasswd(username, password);
				// Same quoting as the local path. With no action the SOAPAction header is empty.
				connection.addRequestHeader("SOAPAction", (soapAction != null ? "\"" + soapAction + "\"" : ""));
	        
			    // utilize simple session maintenance basically
			    // returning stored cookies to the server
			    if (maintainSession) {
			        // safe point to purge stale session cookies
			        Cookies.purge();
			        // get the cookie for request headers
			        String cookie = Cookies.get(url);
			        // A Cookie header is added only when a cookie is stored for this URL.
			        if (cookie != null) {
			        	connection.addRequestHeader("Cookie", cookie);
			        }
			    }
			
				// ---------------------------------------------------------
				// call the remote process
				byte[] resp = null;
				try {
				    // The trimmed envelope is sent as UTF-8, and the response is decoded as UTF-8
				    // too. An IOException here becomes a MarshalException cause.
				    resp  = connection.makeRequest(soapEnvelope.trim().getBytes("UTF8"));
			    } catch (IOException ex) {
			    	throw new JAXRPCException(ex.getMessage(), new MarshalException(ex.getMessage()));		
			    }
				// get SOAP response
				if (!connection.isOK() && !connection.isServerError()) {
			    	// Any status other than OK or a server error is treated as a transport
			    	// failure. Server errors pass on because SOAP 1.1 over HTTP returns faults
			    	// with a server-error status.
			    	throw new JAXRPCException(Messages.getString("2019"), new ServerException(Messages.getString("2019")));			
				}
	            
				// ---------------------------------------------------------
				// parse SOAP response
				String encoding = "utf-8";
				String respStr = new String(resp, encoding);
	            Logger.log(Logger.LOG_INFO, Messages.getString("2020"));
	            Logger.log(Logger.LOG_INFO, "\n" + respStr);
	            
				soapMessage = MessageContentHandler.parse(resp, encoding);
				
	            Logger.log(Logger.LOG_INFO, Messages.getString("10099"));
	            Logger.log(Logger.LOG_INFO, "\r\n" + soapMessage.getEnvelope().toXMLString(true));
				
				// ---------------------------------------------------------
				// call message handlers
				
				MessageContext responseCtx = MessageContext.getCurrentThreadsContext();
				if (_wssRequired && _wssHandler != null) {
				    // set the SOAP message
				    context.setMessage(soapMessage);
				    context.setRequest(false);
				    _wssHandler.response(context);
				}
				if (responseCtx != null) {
					responseCtx.setMessage(soapMessage);
		
			        Logger.log(Logger.LOG_INFO, Messages.getString("10100"));
			        Logger.log(Logger.LOG_INFO, "\r\n" + soapMessage.getEnvelope().toXMLString(true));
				
					Elem fltWrapper = soapMessage.getBody().getChild(Message.faultName);
		            // retrieve client handler chain
		            ArrayList list = (ArrayList)responseCtx.getProperty("CLIENT_HANDLER_LIST");
		            if (list != null) {
		                Handler handler = null;
		                for (int i = 0; i < list.size(); ++i) {
		                    handler = (Handler)list.get(i);
		                    if (fltWrapper != null) {
		                        // then call the handleFault() method
		                        if (handler != null) {
		                            handler.handleFault(responseCtx);
		                        }
		                    } else {
		                        if (handler != null) {
		                            handler.handleResponse(responseCtx);
		                        }
		                    }
		                }
		            }				    
				}
				
				// ---------------------------------------------------------
				// validate and decode SOAP response
				if (soapMessage.getBody().getChild(Message.faultName) != null) {
					// if body contains soap-fault: raise it
					raiseSOAPFault(soapMessage); 
				}
		
				// decode the W3C SOAP 1.1 document-literal encoding style back 
				// into Pseudo-Java-RPC method return value
				
		        Logger.log(Logger.LOG_INFO, Messages.getString("10101"));
		        Logger.log(Logger.LOG_INFO, "\r\n" + soapMessage.getEnvelope().toXMLString(true));
				return decodeOperation(soapMessage);				
			}
        } catch (JAXRPCException e) {
            // Rethrown as is so the generic catch below does not wrap it a second time.
            throw e;
        } catch (SOAPException e) {
            throw new JAXRPCException(
                    	new MarshalException(
                    			e.toString(), e.getCauseException()));
        } catch (SAXParseException e) {
            throw new JAXRPCException(
                    	new MarshalException(e.toString()));
        } catch (SAXException e) {
            throw new JAXRPCException(
                    	new MarshalException(e.toString()));
        } catch (NumberFormatException e) {
            // Bad numeric text in attributes, for example "12a" for an int, is reported as a
            // MarshalException.
            throw new JAXRPCException(
                    	new MarshalException(e.toString()));
        } catch (Exception e) {
            // Every other exception becomes the cause of a JAXRPCException. This includes the
            // FaultDetailException thrown by raiseSOAPFault for application faults.
            throw new JAXRPCException(e);
        }
	}


	/*********************************************************************
	 *	protected APIs and methods
	 *********************************************************************/

    /**
     * encode the Operation into a SOAP Envelope representation
     * 
     * @param methodValue The value of the method
     * @return The Message holding the Envelope
     */
	protected Message encodeOperation(Object methodValue) throws IOException, JAXRPCException {

		// Builds Message, then Envelope, then Body, with no Header. invoke adds a Header only when
		// client handlers are present.
		try {
			// track current node
			Message msg = new Message();
			Envelope env = new Envelope(msg, null);
			msg.addChild(env);
			Body body = new Body(env, null);
			env.addChild(body);

			// encode into the body
			encodeElement(_input, methodValue, body);
	        return msg;
		}
		catch (JAXRPCException j) {
			throw j;
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * encode an element from its JAX-RPC/1.1 value type representation
	 * 
	 * @param element The Element
	 * @param value The method value
	 * @param currentNode The currentNode
	 */
	protected void encodeElement(Element element, Object value, Elem currentNode) 
		throws IOException, JAXRPCException {
	
	    try {
	        // NOTE: elements should NOT equal null (except in the case of the top level
	         // parts class or those that are arrays) if they are null, and none of
	        // the other conditions apply, then we have a fatal error
	        if ((element == null) && 
					(currentNode.qName).equals(Message.bodyName)) {
	            // now add a child element wrapper named after the operation
	            // then use this as the container for encoding the rest of the
	            // message stuff into
	            currentNode.addChild(new Elem(_operationQName, currentNode), true);
	            // With no input element, the body gets only an empty wrapper named after the
	            // operation, and the value is ignored.
	            return;
	        } else if (value == null && (currentNode.qName).equals(Message.bodyName)
	            			&& element.isNillable) {
                // ah, this is tricky, we might have a nillable element
                // but we are missing our wrapper, simply jump out here
                // without complaining as it might be acceptable
                this.encodeNil(element.name, currentNode);
                return;
	        } else if ((!(element instanceof com.ibm.pvcws.jaxrpc.rpc.ExtendedElement)
	            && !(element instanceof ExtendedElement)) &&
		    			value == null && element.isArray &&
	        	element.contentType.value < 8 && element.isOptional) {
                // elements might be missing because they are optional
                // if they are, we push out the xsi:nil attribute and drop
                // through the rest of the code
                this.encodeNil(element.name, currentNode);
                return;
	        } else if ((!(element instanceof com.ibm.pvcws.jaxrpc.rpc.ExtendedElement)
				&& !(element instanceof ExtendedElement)) &&
						value == null && !element.isArray && 
		    			element.contentType.value == 1 && element.isOptional) {
                // if they are, we push out the xsi:nil attribute and drop
                // through the rest of the code
                this.encodeNil(element.name, currentNode);
                return;
	        } else if (element == null) {
	        	// Any other null element writes nothing.
	        	return;
	        }
		    
	        // now check if a valid nil value (at the xsi:type level - actually
	        // it can't be at the array level - you can't have an xsi:nil on 
	        // the array wrapper element itself)
	        this.checkNillable(element, value);
	        // checkNillable has already rejected null for non-nillable elements, so a null
	        // reaching here belongs to a nillable element and is written as xsi:nil.
	        if (value == null && element.isNillable) {
	            this.encodeNil(element.name, currentNode);
	            return;
	        } else if (value == null && element.isOptional) {
	            return;
	        }
			// ensure we treat wrapper nicely. The operation property wins; the thread context's
			// WSDL_STYLE is used only when that property is unset.
			MessageContext mCtx = MessageContext.getCurrentThreadsContext();
			String sStyle = getProperty("WSDL_STYLE");
			if ( sStyle == null && mCtx != null) {
				sStyle = (String)mCtx.getProperty("WSDL_STYLE");
			}
			if (sStyle == null) {
				// Wrapped document style is the default when neither source sets a style.
				sStyle = "DOCUMENT_WRAP_STYLE";
			}
	        // In non-wrapped style a non-array element given an Object[] takes its first item, so
	        // {"a","b"} encodes as "a". An empty array throws ArrayIndexOutOfBoundsException.
	        if (sStyle.equalsIgnoreCase("DOCUMENT_NON_WRAP_STYLE")) {
		        if (element.contentType.value < 8 && value instanceof Object[]) {
		            if (!element.isArray) {
		                value = ((Object[])value)[0];
		            }
		        }
	        }
		    
	        // Both ExtendedElement classes carry isAttribute and typeProxyValue and are treated
	        // alike.
	        if ((element instanceof com.ibm.pvcws.jaxrpc.rpc.ExtendedElement)
	            || (element instanceof ExtendedElement)) {
	            boolean isAttributeValue = 
	            	(element instanceof com.ibm.pvcws.jaxrpc.rpc.ExtendedElement)
	            		? ((com.ibm.pvcws.jaxrpc.rpc.ExtendedElement)element).isAttribute
						: ((ExtendedElement)element).isAttribute;
	            // Attribute-flagged elements become attributes on currentNode instead of child
	            // elements.
	            if (isAttributeValue) {
	                encodeAttributeElement(element, value, currentNode);
	            } else {
	                super.encodeElement(element, value, currentNode);
	            }
	        } else {
		        super.encodeElement(element, value, currentNode);
	        }
		} catch (JAXRPCException je) {
			throw je;
		}
		catch (IOException ioe) {
			throw ioe;
		}
	}

	/**
	 * Extended elements choose the Java type by typeProxyValue, plain ones by contentType.value.
	 * The two code sets map to the same wrappers, for example String is 12 in one and 7 in the
	 * other. Codes not listed add no attribute, and checkType lets null through.
	 */
	protected void encodeAttributeElement(
	    								Element element, 
										Object value,
										Elem currentNode) 
		throws IOException, JAXRPCException {

		try {
	        if ((element instanceof com.ibm.pvcws.jaxrpc.rpc.ExtendedElement)
	           || (element instanceof ExtendedElement)) {
			    int proxyType = 
			    	(element instanceof com.ibm.pvcws.jaxrpc.rpc.ExtendedElement)
			    		? ((com.ibm.pvcws.jaxrpc.rpc.ExtendedElement)element).typeProxyValue
			            : ((ExtendedElement)element).typeProxyValue;
				switch (proxyType) {
					case 12: {
						checkType(value, StringClass);
						encodeStringAttribute(element.name, (String)value, currentNode);
						break;
					}
					case 13: {
						checkType(value, IntegerClass);
						encodeIntAttribute(element.name, ((Integer)value).intValue(), currentNode);
						break;
					}
					case 14: {
						checkType(value, LongClass);
						encodeLongAttribute(element.name, ((Long)value).longValue(), currentNode);
						break;
					}
					case 15: {
						checkType(value, ShortClass);
						encodeShortAttribute(element.name, ((Short)value).shortValue(), currentNode);
						break;
					}
					case 16: {
						checkType(value, DoubleClass);
						encodeDoubleAttribute(element.name, ((Double)value).doubleValue(), currentNode);
						break;
					}
					case 17: {
						checkType(value, FloatClass);
						encodeFloatAttribute(element.name, ((Float)value).floatValue(), currentNode);
						break;
					}
					case 18: {
						checkType(value, ByteClass);
						encodeByteAttribute(element.name, ((Byte)value).byteValue(), currentNode);
						break;
					}
					case 19: {
						checkType(value, BooleanClass);
						encodeBooleanAttribute(element.name, ((Boolean)value).booleanValue(), currentNode);
						break;
					}
					case 10: {
						checkType(value, QName.class);
						encodeQNameAttribute(element.name, (QName)value, currentNode);
						break;
					}
				}
			} else {
				switch (element.contentType.value) {
					case 7: {
						checkType(value, StringClass);
						encodeStringAttribute(element.name, (String)value, currentNode);
						break;
					}
					case 3: {
						checkType(value, IntegerClass);
						encodeIntAttribute(element.name, ((Integer)value).intValue(), currentNode);
						break;
					}
					case 4: {
						checkType(value, LongClass);
						encodeLongAttribute(element.name, ((Long)value).longValue(), currentNode);
						break;
					}
					case 2: {
						checkType(value, ShortClass);
						encodeShortAttribute(element.name, ((Short)value).shortValue(), currentNode);
						break;
					}
					case 6: {
						checkType(value, DoubleClass);
						encodeDoubleAttribute(element.name, ((Double)value).doubleValue(), currentNode);
						break;
					}
					case 5: {
						checkType(value, FloatClass);
						encodeFloatAttribute(element.name, ((Float)value).floatValue(), currentNode);
						break;
					}
					case 1: {
						checkType(value, ByteClass);
						encodeByteAttribute(element.name, ((Byte)value).byteValue(), currentNode);
						break;
					}
					case 0: {
						checkType(value, BooleanClass);
						encodeBooleanAttribute(element.name, ((Boolean)value).booleanValue(), currentNode);
						break;
					}
				}
			}
		} catch (JAXRPCException je) {
			throw je;
		}
	}

	/**
	 * Optionality plays no part here: null is allowed only for nillable elements.
	 */
	private void checkNillable(Element e, Object value) throws JAXRPCException {

		if (!e.isNillable && value == null) {
			throw new JAXRPCException(Messages.getString("2021"));
		}
	}

	private void encodeBooleanAttribute(
										QName name, 
										boolean value, 
										Elem parent) {

		parent.addAttribute(new Attribute(name, value + ""));
	}

	private void encodeByteAttribute(
										QName name,
										byte value, 
										Elem parent) {

		parent.addAttribute(new Attribute(name, value + ""));
	}
	private void encodeIntAttribute(
										QName name, 
										int value,
										Elem parent) {

		parent.addAttribute(new Attribute(name, value + ""));
	}

	private void encodeLongAttribute(
										QName name,
										long value,
										Elem parent) {

		parent.addAttribute(new Attribute(name, value + ""));
	}

	private void encodeShortAttribute(
										QName name, 
										short value,
										Elem parent) {

		parent.addAttribute(new Attribute(name, value + ""));
	}

	private void encodeFloatAttribute(
										QName name,
										float value, 
										Elem parent) {

		parent.addAttribute(new Attribute(name, value + ""));
	}

	private void encodeDoubleAttribute(
										QName name, 
										double value,
										Elem parent) {

		// Uses Java's own text form, so ten billion is written as 1.0E10.
		parent.addAttribute(new Attribute(name, value + ""));
	}

	private void encodeStringAttribute(
										QName name, 
										String value, 
										Elem parent) {
		parent.addAttribute(new Attribute(name, value));
	}

	/**
	 * Uses the value's prefix, or x1 when it is empty, and declares that prefix on the same
	 * element. For example {urn:a}b with no prefix gives "x1:b" plus xmlns:x1="urn:a". A prefix
	 * already bound to that namespace in scope is not declared again, and one bound to another
	 * namespace gives way to the next free xN.
	 */
	private void encodeQNameAttribute(
	    								QName name, 
										QName value,
										Elem parent) {
		String attValue = null;
		String attPrefix = null;
		attPrefix = value.getPrefix();
		if (attPrefix == null || attPrefix.trim().equals("")) {
			attPrefix = "x1";	
		}
		String bound = NamespaceResolver.getNamespaceURI(attPrefix, parent);
		for (int n = 2; bound != null && !bound.equals(value.getNamespaceURI()); n++) {
			attPrefix = "x" + n;
			bound = NamespaceResolver.getNamespaceURI(attPrefix, parent);
		}
		attValue = attPrefix + ":" + value.getLocalPart();
		parent.addAttribute(new Attribute(name, attValue));
		if (bound == null) {
			parent.addNSDecl(new NSDecl(attPrefix, value.getNamespaceURI()));
		}
	}

	public Elem encodeNil(QName name, Elem parent) {
		return super.encodeNil(name, parent);
	}

	/**
	 * decode two types of Service Operations having mixed or document-literal 
     * encoding styles.
     * 
     * @param inputMessage: construct JAX-RPC value from this SOAP envelope
	 */
	protected Object decodeOperation(Message inputMessage) 
								throws IOException, JAXRPCException {

		// ---------------------------------------------------------
		// get body and all of its child nodes
		Body body = inputMessage.getEnvelope().getBody();
		// ---------------------------------------------------------
		// handle the return value
		
		/*
		 * unless the non-wrapped document style is used, the body
		 * must not hold more than one child element
		 */
		String sStyle = getProperty("WSDL_STYLE");
		int sz = body.getNbrChildren(true);
		// Because && binds tighter than ||, this reads (style is DOCUMENT_NON_WRAP_STYLE) or (at
		// most one body child). Only the operation's own property is consulted here, not the
		// thread context, and the match is case-sensitive.
		if (sStyle != null && sStyle.equals("DOCUMENT_NON_WRAP_STYLE") ||
	            sz <= 1) {
			// With no output element the result is null, whatever the body holds.
			return (_output == null) ? null : decodeElement(_output, body);
		} else {
			throw new JAXRPCException(
	                Messages.getString("2023"));
		}
	}

	/**
	 * decode the SOAP element types to JAX-RPC/1.1 value type 
     * representations (internal use only)
     * 
	 * @param inputValue The input Element
	 * @param currentNode The SOAP Envelope element
	 * 
	 * @return The decoded Object
	 * @throws IOException
	 * @throws JAXRPCException
	 */
	protected Object decodeElement(Element inputValue, Elem currentNode) 
						throws IOException, JAXRPCException {

	    // An array with exactly one matching child that carries xsi:nil decodes as null rather
	    // than a one-item array. The nil check reads that child.
	    if ((inputValue instanceof com.ibm.pvcws.jaxrpc.rpc.ExtendedElement)
			|| (inputValue instanceof ExtendedElement)) {
	        // only process Java attributes here
	        boolean isAttributeValue = 
	        	(inputValue instanceof com.ibm.pvcws.jaxrpc.rpc.ExtendedElement)
	        		? ((com.ibm.pvcws.jaxrpc.rpc.ExtendedElement)inputValue).isAttribute
					: ((ExtendedElement)inputValue).isAttribute;
				
	        if (isAttributeValue) {
	            return decodeAttributeElement(inputValue, currentNode);
			} else {
	            if (inputValue.isArray && 
					getArraySize(currentNode, inputValue.name) == 1) {
	                // then check the 1st sub element & treat it like an array if it has
	                // nil value attribute
	                Elem v = currentNode.getChild(inputValue.name);
	                if (v.getAttribute(XSI_NIL) != null) {
		                return null;
	                }
	            }
	            return super.decodeElement(inputValue, currentNode);
			}
	    } else if (inputValue.contentType.value < 8 && 
	    	inputValue.isArray && inputValue.isOptional) {
	        // this wrapper *might* be optional because it seems to be
	        // missing -- code to deal
	        Elem child = currentNode.getChild(inputValue.name.getLocalPart());
	        if (child == null) {
	            return null;
	        } else {
	            // wrapper is here but we might have size = 1 and the element
	            // it holds is nil
	            Enumeration e = currentNode.getChildren();
	            int szArr = 0;
	            Elem elem = null;
	            while (e.hasMoreElements()) {
	                elem = (Elem)e.nextElement();
	                // Counted by local name only, so same-named children in other namespaces count
	                // too. getArraySize, by contrast, compares full QNames.
	                if (elem.qName.getLocalPart().equals(inputValue.name.getLocalPart())) {
	                    szArr++;
	                }
	            }
	            // null only when the child is nil and it is the only one, so two nil children go
	            // on to super.decodeElement.
	            if (child.getAttribute(XSI_NIL) != null && szArr == 1) {
	                return null;
	            } else {
	                return super.decodeElement(inputValue, currentNode);
	            }
	        }
	    } else {
			if (inputValue.isArray && 
					getArraySize(currentNode, inputValue.name) == 1) {
				// then check the 1st sub element & treat it like an array if it has
				// nil value attribute
				Elem v = currentNode.getChild(inputValue.name);
				if (v.getAttribute(XSI_NIL) != null) {
					return null;
				}
			}
	        return super.decodeElement(inputValue, currentNode);
	    }
	}

    /**
     * Raise a SOAPFault as an Exception
     * 
     * @param inputMessage The input Message
     * @exception JAXRPCException can include a detailed RemoteException or
     *  FaultDetailException
     */
	private void raiseSOAPFault(Message inputMessage) 
								throws JAXRPCException,
										FaultDetailException {

        boolean isWSBaseFault = false;
        Elem body = null;
        Elem child = null;
        try {
            Logger.log(Logger.LOG_INFO, Messages.getString("10102"));
            try {
            	Logger.log(Logger.LOG_INFO, "\r\n" + inputMessage.getEnvelope().toXMLString(true));
            } catch (SAXException ignore) {
                // ignore for now
            }
            body = inputMessage.getEnvelope().getBody();
            // When the Body has no Fault element, its first child is taken as a WS-BaseFault and
            // thrown as WSBaseFaultException before any faultcode parsing.
            child = body.getChild(Message.faultName);
            if (child == null) {
                child = body.getChild(0);
                if (child != null) { 
                	isWSBaseFault = true;
                }
            }
            if (isWSBaseFault) {
            	raiseWSBaseFault(child);
            }
        } catch (NullPointerException e) {
            throw new JAXRPCException(
            		Messages.getString("2026", inputMessage.getQName()));
        }

        // resolve the fault code
		QName fQName = null;
		{
			try {
			    Elem faultcodeTag = child.getChild(Fault.faultcodeName);
			    String faultCodeRep = ((Text)faultcodeTag.getChild(0)).getValue();
				// The faultcode text is resolved as a QName, for example soapenv:Server, against
				// the namespace declarations around the faultcode element.
				fQName = NamespaceResolver.createQName(faultCodeRep, false, faultcodeTag);
			} catch (Exception e) {
				throw new JAXRPCException(
						Messages.getString("2027", child.getQName()));
			}
		}

        // read the faultstring for the JAXRPCException Message
        String faultstring = null;
        try {
            // faultstring is required: a missing element or empty text ends in JAXRPCException.
            faultstring = 
            	((Text)(child.getChild(Fault.faultstringName)
				.getChild(0))).getValue();
        } catch (Exception e) {
            throw new JAXRPCException(
                                    Messages.getString("2028",
                                            child.getQName()));
        }

        // look for the faultactor (optional so we don't check)
        String faultActor = null;
        Elem faultactor = 
        			child.getChild(Fault.faultactorName);
        if (faultactor != null) {
            faultActor = ((Text)faultactor.getChild(0)).getValue();
        }

        // finally handle any detail sub elements found
        Elem userSubElement = null;
        Elem detailChild = child.getChild(Fault.detailName);
        // Only the first detail child that is not empty text is used, so whitespace between
        // entries is skipped and further entries are ignored.
        if (detailChild != null && detailChild.getNbrChildren(true) > 0) {
            int size = detailChild.getNbrChildren();
            for (int i=0; i < size; ++i) {
                Elem sub = detailChild.getChild(i);
                if (!sub.isEmptyTextElem()) {
                    userSubElement = sub;
                    break;
                }
            }
        }

        /*
         * print entire SOAPFault as string
         */
        String lineSeparator = System.getProperty("line.separator");
        // For example "SOAPFault", then tab-indented faultCode, faultString, faultActor and the
        // serialized detail, one per line.
        String faultState = "SOAPFault" + lineSeparator +
                         "\tfaultCode: " + fQName + lineSeparator +
                         "\tfaultString: " + faultstring + lineSeparator +
                         "\tfaultActor: " + faultActor + lineSeparator +
                         "\tfaultDetail: ";
        if (userSubElement != null) {
			try {
	            faultState += userSubElement.toXMLString(false, false);
			} catch (SAXException e) {
				throw new JAXRPCException(Messages.getString("2029", e));
			}
        }

        // Mapping: Server or Receiver gives ServerException, DataEncodingUnknown gives
        // MarshalException, and VersionMismatch, MustUnderstand or Sender give RemoteException.
        // Any other code yields a FaultDetailException only when a handler is registered, a detail
        // entry exists, the handler returns an element and decoding succeeds. Otherwise it yields
        // RemoteException.
        if (fQName.equals(FAULT_CODE_RECEIVER) || 
        		fQName.equals(FAULT_CODE_SERVER)) {
	        // The JAXRPCException includes a ServerException only if a code of
	        // server or receiver has been received
	        throw new JAXRPCException(faultstring, new ServerException(faultState));
        } else if (fQName.equals(FAULT_CODE_DATAENCODINGUNKNOWN)) {
	        throw new JAXRPCException(faultstring, new MarshalException(faultState));
        } else if (fQName.equals(FAULT_CODE_VERSIONMISMATCH) || 
        	fQName.equals(FAULT_CODE_MUSTUNDERSTAND) || 
				fQName.equals(FAULT_CODE_SENDER)) {
			// else remainder have no Java mapping, so we simply use a
			// throwable javax.xml.rpc exception and include the fault
			// state at this point: VersionMismatch, MustUnderstand, Sender 
	        throw new JAXRPCException(faultstring, new RemoteException(faultState));
		} else {
			// check if we have a fault detail handler registered.  If
			// not - simply throw a JAXRPCException for all other codes;
			// otherwise, we pick up the element from the faultDetailHandler
			// and decode the fault detail with it
	        FaultDetailException faultDetailException = null;
			if (_faultDetailHandler == null) {
		        throw new JAXRPCException(faultstring, new RemoteException(faultState));
			}
			
			if (userSubElement == null) {
		        throw new JAXRPCException(faultstring, new RemoteException(faultState));
			}

			Element handler = _faultDetailHandler.handleFault(
					userSubElement.qName);
			if (handler == null) {
	            throw new JAXRPCException(faultstring, new RemoteException(faultState));
			}

			Object respObj = null;
			try {
				// Decodes from the detail element, so the handler's element is found among the
				// detail children.
				respObj = decodeElement(handler, detailChild);    
			} catch (Exception e) {
		        throw new JAXRPCException(faultstring, new RemoteException(faultState));
			}

	        faultDetailException = new FaultDetailException(
	        			userSubElement.getQName(), respObj);
	
	        if (faultDetailException != null) {
	            throw faultDetailException;
	        } else {
	            throw new JAXRPCException(Messages.getString("2029"));
	        }
		}		
	}

    /**
     * Support raising a WSBaseFaultException.
     * 
     * @param fault The fault element
     * @exception WSBaseFaultException is thrown
     */
    private void raiseWSBaseFault(Elem fault) throws WSBaseFaultException {
        // The whole fault child element goes into the exception.
        throw new WSBaseFaultException(fault.getQName(), fault);
    }

	/**
	 * compute the size of the array
	 * 
	 * @param inputMessage The parent element
	 * @param wrapperName The wrapperName
	 * 
	 * @return The size
	 * @throws JAXRPCException
	 */
	protected int getArraySize(Elem inputMessage, QName wrapperName) 
		throws JAXRPCException {

		// Counts direct children whose full QName equals wrapperName. For children <a/><b/><a/>
		// and name a, the result is 2; with no children it is 0.
		int sz = 0;

		// ---------------------------------------------------------
		// grab the array wrapper value
		Enumeration e = inputMessage.getChildren();
		if (e == null) {
			return 0;
		}

		// loop thru and count each array element
		while (e.hasMoreElements()) {
			// check if valid array element
			Elem child = (Elem)e.nextElement();
			if (!isArrayElement(child, wrapperName)) {
				continue;
			}
			sz++;
		}

	    return sz;
	}

	/**
	 * check whether the element is a non-text element with the given name
	 * 
	 * @param elem The element
	 * @param wrapperName The wrapperName
	 * 
	 * @return true if the element is an array element
	 */
	protected boolean isArrayElement(Elem elem, QName wrapperName) {
		// Text nodes never count, even if their name would match.
		return !(elem instanceof Text) && wrapperName.equals(elem.getQName());
	}

	/**
	 * decode a SOAP attribute to a JAX-RPC/1.1 value type 
     * representation (internal use only)
     * 
	 * @param inputValue The input Element
	 * @param currentNode The SOAP Envelope element
     * 
	 * @return The decoded Object
     * @throws IOException
	 * @throws JAXRPCException
	 */
	protected Object decodeAttributeElement(
		Element inputValue,
		Elem currentNode)
		throws IOException, JAXRPCException {

		// A text node cannot hold attributes.
		if (currentNode instanceof Text) {
			throw new JAXRPCException(Messages.getString("2024",
				inputValue.name));
		}

		Object res = null;

		// An attribute that the response leaves out decodes as null.
		Attribute attr = currentNode.getAttribute(inputValue.name);
		if (attr == null) {
			return null;
		}
		String attrValue = attr.value;

		if (inputValue instanceof com.ibm.pvcws.jaxrpc.rpc.ExtendedElement
			|| inputValue instanceof ExtendedElement) {
		    int proxyType = 
		    	(inputValue instanceof com.ibm.pvcws.jaxrpc.rpc.ExtendedElement)
		    		? ((com.ibm.pvcws.jaxrpc.rpc.ExtendedElement)inputValue).typeProxyValue
		            : ((ExtendedElement)inputValue).typeProxyValue;
			// Codes without a case return null.
			switch (proxyType) {
				case 12: {
					res = attrValue;
					break;
				}
				case 13: {
					res = new Integer(Integer.parseInt(attrValue));
					break;
				}
				case 14: {
					res = new Long(Long.parseLong(attrValue));
					break;
				}
				case 15: {
					res = new Short(Short.parseShort(attrValue));
					break;
				}
				case 16: {
					res = new Double(Double.parseDouble(attrValue));
					break;
				}
				case 17: {
					res = new Float(Float.parseFloat(attrValue));
					break;
				}
				case 18: {
					res = new Byte(Byte.parseByte(attrValue));
					break;
				}
				case 19: {
					// true only for "true" in any case, so "1" decodes as false.
					res = new Boolean(attrValue);
					break;
				}
				case 10: {
					res = decodeQNameAttribute(inputValue, currentNode);
					break;
				}
			} // end switch
		} else {
		    switch (inputValue.contentType.value) {
				case 7: {
					res = attrValue;
					break;
				}
				case 3: {
					res = new Integer(Integer.parseInt(attrValue));
					break;
				}
				case 4: {
					res = new Long(Long.parseLong(attrValue));
					break;
				}
				case 2: {
					res = new Short(Short.parseShort(attrValue));
					break;
				}
				case 6: {
					res = new Double(Double.parseDouble(attrValue));
					break;
				}
				case 5: {
					res = new Float(Float.parseFloat(attrValue));
					break;
				}
				case 1: {
					res = new Byte(Byte.parseByte(attrValue));
					break;
				}
				case 0: {
					res = new Boolean(attrValue);
					break;
				}
			} // end switch
		}

		return res;
	}

	/**
	 * decode a SOAP Attribute into a QName type
     * 
	 * @param inputValue The QName
	 * @param currentNode The Elem
     * 
	 * @return The QName
	 */
	private QName decodeQNameAttribute(Element inputValue, Elem currentNode) {

		// NOTE: default name spaces are not handled here; a QName attribute
		// value without a name space prefix gets no name space

		if (currentNode == null) {
			return null;
		}
		String val = currentNode.getAttribute(
			inputValue.name).value;

		// skip over the prefix and the first ":"
		String value = val;
		String ns = null;
		String prefix = "";
		if (val.indexOf(":") > 0) {
			// Splits at the first colon, so "a:b:c" gives prefix "a" and local part "b:c".
			int index = val.indexOf(":");
			prefix = val.substring(0, index);
			value = val.substring(index + 1);

			// The prefix is matched case-insensitively against the declarations of currentNode,
			// then of its ancestors, nearest first. An unmatched prefix leaves the namespace null.
			for (Elem p = currentNode; p != null && ns == null; p = p.getParent()) {
				Enumeration e = p.getNSDecls();
				NSDecl decl = null;
				while (e.hasMoreElements()) {
					decl = (NSDecl)e.nextElement();
					if (decl.getPrefix().equalsIgnoreCase(prefix)) {
						ns = decl.getURL();
						break;
					}
				}
			}
		}

		return new QName(ns, value, prefix);
	}

	/**
	 * decode a SOAP Attribute into a String
     * 
	 * @param inputValue The Element naming the attribute
	 * @param currentNode The Elem
     * 
	 * @return The attribute value
	 */
	public Object decodeStringAttribute(Element inputValue, Elem currentNode) {
	    // Returned as raw text, with no type conversion; a missing attribute gives null.
	    Attribute attr = currentNode.getAttribute(inputValue.name);
	    return (attr != null) ? attr.value : null;
	}

   
} // class
