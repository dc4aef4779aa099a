/*
 * String key constants, each equal to its own name except the two noted below.
 */
package com.ibm.pvcws.internal.util;

/**
 * Constants
 *
 */
public interface Constants
{
  //*******************************************************************
  //  Constants
  //*******************************************************************
	public static final String REQUEST_SOAP_MESSAGE = "REQUEST_SOAP_MESSAGE";
	/**
	 * Property key under which ExceptionUtils stores and reads an exception in the current
	 * thread's MessageContext.
	 */
	public static final String EXCEPTION = "EXCEPTION";
	public static final String WSADDRESSINGCONTEXT = "WSADDRESSINGCONTEXT";
	public static final String SERIALIZER_CLASS = "SERIALIZER_CLASS";
	public static final String DESERIALIZER_CLASS = "DESERIALIZER_CLASS";
	public static final String IN_TIME = "IN_TIME";
	public static final String OUT_TIME = "OUT_TIME";
	public static final String WSDL_STYLE = "WSDL_STYLE";
	public static final String DOCUMENT_NON_WRAP_STYLE = "DOCUMENT_NON_WRAP_STYLE";
	public static final String DOCUMENT_WRAP_STYLE = "DOCUMENT_WRAP_STYLE";
	public static final String SERVER_HANDLER_LIST = "SERVER_HANDLER_LIST";
	public static final String CLIENT_HANDLER_LIST = "CLIENT_HANDLER_LIST";
	/**
	 * Its value is MESSAGE, not the constant's name, so code matching on the name text finds
	 * nothing under this key.
	 */
	public static final String SOAP_MESSAGE2 = "MESSAGE";
	public static final String METHOD_NAME = "METHOD_NAME";
	public static final String REQUEST_URI = "REQUEST_URI";
	/**
	 * Like SOAP_MESSAGE2, its value lacks the trailing 2 of the name.
	 */
	public static final String REPLYSOAPMESSAGE2 = "REPLYSOAPMESSAGE";
	public static final String FAULT_TO_EPR_URI = "FAULT_TO_EPR_URI";
	public static final String OPERATION_NAME = "OPERATION_NAME";
	public static final String OPERATION_QNAME = "OPERATION_QNAME";
	public static final String PORT_NAME = "PORT_NAME";
	public static final String FROM_EPR = "FROM_EPR";
	public static final String TO_EPR = "TO_EPR";
	public static final String FAULT_TO_EPR = "FAULT_TO_EPR";
	public static final String HANDLER_LIST = "HANDLER_LIST";
	public static final String REQUEST_URI_PREFIX = "REQUEST_URI_PREFIX";
	public static final String OPERATION_STATUS_CODE = "OPERATION_STATUS_CODE";
}
