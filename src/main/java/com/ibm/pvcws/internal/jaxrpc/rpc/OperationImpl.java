/*
 * Holds an operation's input and output wrapper elements and converts between Java values and the
 * Elem tree of a SOAP body. encodeElement and encodeValue call each other down the ComplexType
 * nesting, writing under a given parent. decodeElement and decodeValue walk the same nesting back,
 * reading children by qualified name. The properties, WS-Security fields and connection are only
 * declared here; the constructor sets just the two elements and the fault detail handler.
 */
package com.ibm.pvcws.internal.jaxrpc.rpc;

import com.ibm.pvcws.internal.jaxp.util.Attribute;
import com.ibm.pvcws.internal.jaxrpc.encoding.PrimitiveSerializer;
import com.ibm.pvcws.internal.jaxrpc.net.EndpointTransport;
import com.ibm.pvcws.internal.jaxrpc.security.MessageHandler;
import com.ibm.pvcws.internal.jaxrpc.soap.Elem;
import com.ibm.pvcws.internal.jaxrpc.soap.Message;
import com.ibm.pvcws.internal.jaxrpc.soap.Text;
import com.ibm.pvcws.internal.trace.Messages;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.xml.rpc.ComplexType;
import javax.microedition.xml.rpc.Element;
import javax.microedition.xml.rpc.FaultDetailHandler;
import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;

/**
 * An operation and the mapping between its Java values and the SOAP body: a simple type is its
 * wrapper class written as the element's text, a ComplexType an Object[] with one entry for each
 * of its elements, an array an Object[] written as repeated elements, and null an element with
 * xsi:nil="true" when the element is nillable, or nothing when it is optional. Nested elements go
 * through encodeElement and decodeElement, so a subclass sees every level.
 */
public class OperationImpl {

	/**
	 * The xsi:nil attribute name shared with PrimitiveSerializer, used both to write nil elements
	 * and to recognise them.
	 */
	public static final QName XSI_NIL = PrimitiveSerializer.xsiNil;

	/**
	 * SOAP fault codes, in the SOAP 1.1 envelope namespace.
	 */
	public static final QName FAULT_CODE_SERVER = new QName(Message.ENVELOPE_NS, "Server");
	public static final QName FAULT_CODE_RECEIVER = new QName(Message.ENVELOPE_NS, "Receiver");
	public static final QName FAULT_CODE_SENDER = new QName(Message.ENVELOPE_NS, "Sender");
	public static final QName FAULT_CODE_VERSIONMISMATCH = new QName(Message.ENVELOPE_NS, "VersionMismatch");
	public static final QName FAULT_CODE_MUSTUNDERSTAND = new QName(Message.ENVELOPE_NS, "MustUnderstand");
	public static final QName FAULT_CODE_DATAENCODINGUNKNOWN = new QName(Message.ENVELOPE_NS, "DataEncodingUnknown");

	protected static final Class StringClass = String.class;
	protected static final Class IntegerClass = Integer.class;
	protected static final Class LongClass = Long.class;
	protected static final Class ShortClass = Short.class;
	protected static final Class DoubleClass = Double.class;
	protected static final Class FloatClass = Float.class;
	protected static final Class ByteClass = Byte.class;
	protected static final Class BooleanClass = Boolean.class;

	/**
	 * The Java class of each simple Type, by its code.
	 */
	private static final Class[] simpleClasses = { BooleanClass, ByteClass, ShortClass,
			IntegerClass, LongClass, FloatClass, DoubleClass, StringClass };

	protected Element _input = null;
	protected Element _output = null;
	protected FaultDetailHandler _faultDetailHandler = null;
	protected Hashtable _properties = new Hashtable();
	protected boolean _wssRequired = false;
	protected MessageHandler _wssHandler = null;
	protected String _wssHandlerPath = null;
	protected EndpointTransport connection = null;

	public OperationImpl(QName operation, Element input, Element output, FaultDetailHandler faultDetailHandler) {
		_input = input;
		_output = output;
		_faultDetailHandler = faultDetailHandler;
	}

	/**
	 * Writes value as the element named by element, under currentNode.
	 */
	protected void encodeElement(Element element, Object value, Elem currentNode)
			throws IOException, JAXRPCException {
		// A null array is not skipped here: it goes to encodeValue, which writes nil, omits it or
		// throws.
		if (element.isArray && value != null) {
			checkType(value, Object[].class);
			Object[] items = (Object[])value;
			for (int i = 0; i < items.length; i++) {
				// Each item becomes its own element with the same name, so {1.5, 2.25} for score
				// gives two score elements; a null item follows the same nil or omit rule as a
				// single value.
				encodeValue(element, items[i], currentNode);
			}
		} else {
			encodeValue(element, value, currentNode);
		}
	}

	private void encodeValue(Element element, Object value, Elem parent) throws IOException, JAXRPCException {
		// Nillable wins over optional: a null for a nillable element is always written as nil,
		// never omitted.
		if (value == null) {
			if (element.isNillable) {
				encodeNil(element.name, parent);
			} else if (!element.isOptional) {
				throw new JAXRPCException(Messages.getString("2021"));
			}
			return;
		}
		Elem elem = new Elem(element.name, parent);
		parent.addChild(elem);
		// Codes 0 to 7 index simpleClasses, so code 3 expects an Integer and code 7 a String; the
		// text is the value's toString.
		if (element.contentType.value < 8) {
			checkType(value, simpleClasses[element.contentType.value]);
			elem.addChild(new Text(value.toString(), elem));
		} else {
			// Any code of 8 or more is taken as a ComplexType.
			Element[] parts = ((ComplexType)element.contentType).elements;
			checkType(value, Object[].class);
			Object[] values = (Object[])value;
			// values needs at least one entry per part, in the parts' order; a shorter array
			// throws ArrayIndexOutOfBoundsException, and extra entries are ignored.
			for (int i = 0; i < parts.length; i++) {
				encodeElement(parts[i], values[i], elem);
			}
		}
	}

    /**
     * Check to see if there is a valid class type at runtime
     * 
     * @param value The Object
     * @param toType The Class type
     * @exception JAXRPCException Thrown if the 2 are not compatible
     */
    protected void checkType(
                    	Object value,
                    	Class toType) throws JAXRPCException {
        // we always accept null values (not checking for violations
        // involving primitive types being checked for optionality)
        if (value == null) {
            return;
        } else if (!toType.isInstance(value)) {
			// The message takes the expected class name, then the actual one.
			throw new JAXRPCException(Messages.getString("2030",
				new String[] { toType.getName(), value.getClass().getName() }));
        }
	}

	/**
	 * Adds an element with xsi:nil="true" to parent and returns it.
	 */
	public Elem encodeNil(QName name, Elem parent) {
		Elem elem = new Elem(name, parent);
		elem.addAttribute(new Attribute(XSI_NIL, "true"));
		parent.addChild(elem);
		return elem;
	}

	/**
	 * Reads the value of the element named by element from the children of currentNode: null
	 * when it is nil, or missing and optional; an Object[] of all that carry the name for an
	 * array.
	 */
	protected Object decodeElement(Element element, Elem currentNode) throws IOException, JAXRPCException {
		// Children are matched by full QName, namespace included; Texts are never matched.
		Vector values = new Vector();
		for (Enumeration e = currentNode.getChildren(); e.hasMoreElements();) {
			Elem child = (Elem)e.nextElement();
			if (!(child instanceof Text) && element.name.equals(child.getQName())) {
				values.addElement(decodeValue(element, child));
				// A single element takes the first match; later children of the same name are
				// ignored.
				if (!element.isArray) {
					break;
				}
			}
		}
		// Nothing matched: null for an optional element, otherwise a JAXRPCException naming the
		// missing element.
		if (values.isEmpty()) {
			if (element.isOptional) {
				return null;
			}
			throw new JAXRPCException(Messages.getString("2022", element.name));
		}
		if (!element.isArray) {
			return values.elementAt(0);
		}
		// An array keeps document order, and a nil item stays a null entry in it.
		Object[] items = new Object[values.size()];
		values.copyInto(items);
		return items;
	}

	private Object decodeValue(Element element, Elem elem) throws IOException, JAXRPCException {
		// Only the presence of xsi:nil is checked, not its value.
		if (elem.getAttribute(XSI_NIL) != null) {
			return null;
		}
		switch (element.contentType.value) {
			case 0:
				return Boolean.valueOf(PrimitiveSerializer.deserializeBoolean(elem));
			case 1:
				return Byte.valueOf(PrimitiveSerializer.deserializeByte(elem));
			case 2:
				return Short.valueOf(PrimitiveSerializer.deserializeShort(elem));
			case 3:
				return Integer.valueOf(PrimitiveSerializer.deserializeInt(elem));
			case 4:
				return Long.valueOf(PrimitiveSerializer.deserializeLong(elem));
			case 5:
				return Float.valueOf(PrimitiveSerializer.deserializeFloat(elem));
			case 6:
				return Double.valueOf(PrimitiveSerializer.deserializeDouble(elem));
			case 7:
				return PrimitiveSerializer.deserializeString(elem);
		}
		// A ComplexType decodes to an Object[] with one entry per part, each read from this
		// element's children, so nested types recurse through decodeElement.
		Element[] parts = ((ComplexType)element.contentType).elements;
		Object[] values = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = decodeElement(parts[i], elem);
		}
		return values;
	}
}
