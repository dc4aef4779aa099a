/*
 * Drives WSRFOperationImpl.encodeOperation and decodeOperation directly, without a transport. An
 * operation is described by a ComplexType of Element parts, and its value is an Object array in
 * part order, where a nested array stands for a repeated part or a nested complex part. encode
 * writes the envelope to a string and decode parses a string back into a Message, so a test can
 * round-trip its own output or feed a handwritten answer. Regexes with back references check
 * output without fixing which prefix the encoder picks.
 */
package com.ibm.pvcws.internal.jaxrpc.rpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.pvcws.internal.jaxrpc.soap.Message;
import com.ibm.pvcws.internal.jaxrpc.soap.sax.MessageContentHandler;

import java.util.regex.Pattern;

import javax.microedition.xml.rpc.ComplexType;
import javax.microedition.xml.rpc.Element;
import javax.microedition.xml.rpc.Type;
import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;

import org.junit.Test;

/**
 * How WSRFOperationImpl maps Java values to the SOAP body and back.
 */
public class EncodingTest {

	private static final QName OP = new QName("urn:t", "op");

	/**
	 * The returned Element is the wrapper, and its ComplexType lists the child parts in the order
	 * values are given.
	 */
	private static Element complex(QName name, Element... parts) {
		ComplexType type = new ComplexType();
		type.elements = parts;
		return new Element(name, type);
	}

	private static Element part(String name, Type type, int minOccurs, int maxOccurs, boolean nillable) {
		return new Element(new QName(name), type, minOccurs, maxOccurs, nillable);
	}

	/**
	 * Always a required, non-nillable string part flagged as an attribute; only typeProxyValue
	 * decides the Java type it converts to and from.
	 */
	private static Element attr(String name, int typeProxyValue) {
		return new ExtendedElement(new QName(name), Type.STRING, 1, 1, false, true, typeProxyValue);
	}

	private static String encode(WSRFOperationImpl op, Object value) throws Exception {
		return op.encodeOperation(value).getEnvelope().toXMLString(false);
	}

	private static Object decode(WSRFOperationImpl op, String xml) throws Exception {
		Message msg = MessageContentHandler.parse(xml.getBytes("UTF-8"), "UTF-8");
		return op.decodeOperation(msg);
	}

	/**
	 * Wraps a body in a SOAP 1.1 envelope that also declares the xsi prefix, so handwritten
	 * answers can use xsi:nil.
	 */
	private static String answer(String body) {
		return "<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/'"
			+ " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'><e:Body>"
			+ body + "</e:Body></e:Envelope>";
	}

	private static void assertFind(String regex, String xml) {
		assertTrue(xml, Pattern.compile(regex).matcher(xml).find());
	}

	@Test
	public void simplePartsEncodeAsTextAndAnswerDecodes() throws Exception {
		Element in = complex(OP, part("a", Type.INT, 1, 1, false), part("s", Type.STRING, 1, 1, false));
		Element out = complex(new QName("urn:t", "opResponse"),
			part("r", Type.INT, 1, 1, false), part("t", Type.STRING, 1, 1, false));
		WSRFOperationImpl op = new WSRFOperationImpl(OP, in, out, null);

		String xml = encode(op, new Object[] { Integer.valueOf(7), "hi" });
		// The operation element declares its own namespace and the unqualified parts are written
		// without a prefix; the back references require closing tags to reuse the opening
		// prefixes.
		assertFind("<(\\w+):Body><(\\w+):op xmlns:\\2=\"urn:t\"><a>7</a><s>hi</s></\\2:op></\\1:Body>", xml);

		// The answer uses the output description, with its own element name opResponse, and
		// decodes to an Object array in part order.
		Object res = decode(op, answer("<x:opResponse xmlns:x='urn:t'><r>42</r><t>ok</t></x:opResponse>"));
		assertArrayEquals(new Object[] { Integer.valueOf(42), "ok" }, (Object[])res);
	}

	@Test
	public void arrayAndNestedComplexRoundTrip() throws Exception {
		Element addr = complex(new QName("addr"), part("street", Type.STRING, 1, 1, false),
			part("zip", Type.INT, 1, 1, false));
		// maxOccurs -1 marks an unbounded part: its array writes one items element per entry, and
		// the nested addr part takes an Object array of its own fields.
		Element in = complex(OP, part("items", Type.INT, 1, -1, false), addr);
		Object[] value = { new Object[] { 1, 2, 3 }, new Object[] { "Main", 12345 } };

		// The same description serves as input and output, so the encoder's output can be fed
		// straight back to the decoder.
		WSRFOperationImpl op = new WSRFOperationImpl(OP, in, in, null);
		String xml = encode(op, value);
		assertFind("<items>1</items><items>2</items><items>3</items>"
			+ "<addr><street>Main</street><zip>12345</zip></addr>", xml);

		Object[] res = (Object[])decode(op, xml);
		assertArrayEquals(new Object[] { 1, 2, 3 }, (Object[])res[0]);
		assertArrayEquals(new Object[] { "Main", 12345 }, (Object[])res[1]);
	}

	@Test
	public void nilAndMissingParts() throws Exception {
		Element in = complex(OP, part("n", Type.STRING, 1, 1, true), part("o", Type.INT, 0, 1, false),
			part("r", Type.INT, 1, 1, false));
		WSRFOperationImpl op = new WSRFOperationImpl(OP, in, in, null);

		String xml = encode(op, new Object[] { null, 3, 5 });
		// A null for a nillable part is written as an empty element that declares the xsi
		// namespace itself and sets nil to true.
		assertFind("<n xmlns:(\\w+)=\"http://www.w3.org/2001/XMLSchema-instance\" \\1:nil=\"true\"/><o>3</o>", xml);
		assertArrayEquals(new Object[] { null, 3, 5 }, (Object[])decode(op, xml));

		// An absent optional part and a nil part both decode as null, while an absent required
		// part raises JAXRPCException naming it.
		Object[] res = (Object[])decode(op, answer("<x:op xmlns:x='urn:t'><n xsi:nil='true'/><r>5</r></x:op>"));
		assertArrayEquals(new Object[] { null, null, 5 }, res);

		JAXRPCException e = assertThrows(JAXRPCException.class,
			() -> decode(op, answer("<x:op xmlns:x='urn:t'><n>a</n><o>3</o></x:op>")));
		assertEquals("Required element r is missing.", e.getMessage());

		// a one-item array after a nil part keeps its item
		Element withArray = complex(OP, part("n", Type.STRING, 1, 1, true), part("items", Type.INT, 1, -1, false));
		WSRFOperationImpl arr = new WSRFOperationImpl(OP, withArray, withArray, null);
		Object[] got = (Object[])decode(arr, encode(arr, new Object[] { null, new Object[] { 5 } }));
		assertArrayEquals(new Object[] { 5 }, (Object[])got[1]);
	}

	@Test
	public void attributesOfEachKindRoundTrip() throws Exception {
		// Each attribute is paired by position with a value of the matching Java type; c is the
		// only child element.
		Element in = complex(OP, attr("s", 12), attr("i", 13), attr("l", 14), attr("sh", 15), attr("d", 16),
			attr("f", 17), attr("b", 18), attr("z", 19), attr("q", 10), part("c", Type.STRING, 1, 1, false));
		Object[] value = { "str", 7, 8L, (short)9, 1.5d, 2.5f, (byte)3, Boolean.TRUE, new QName("urn:q", "loc", "p"), "x" };
		WSRFOperationImpl op = new WSRFOperationImpl(OP, in, in, null);

		String xml = encode(op, value);
		// Attributes are written on the operation element in declaration order, numbers and
		// booleans in their plain text form, and the QName keeps its own prefix p, declared on the
		// same element.
		assertFind("<(\\w+):op [^>]*xmlns:p=\"urn:q\"[^>]* s=\"str\" i=\"7\" l=\"8\" sh=\"9\" d=\"1.5\" f=\"2.5\""
			+ " b=\"3\" z=\"true\" q=\"p:loc\"><c>x</c></\\1:op>", xml);
		// An attribute part is never also written as a child element.
		assertFalse(xml, xml.contains("<s>"));

		Object[] res = (Object[])decode(op, xml);
		assertArrayEquals(value, res);
		QName q = (QName)res[8];
		assertEquals("urn:q", q.getNamespaceURI());
		assertEquals("loc", q.getLocalPart());
		assertEquals("p", q.getPrefix());

		// A QName with no prefix gets a generated x1, declared on the element; decoding reports x1
		// as the prefix, and the equality check passes because QName equality ignores prefixes.
		value[8] = new QName("urn:q", "other");
		xml = encode(op, value);
		assertFind("xmlns:x1=\"urn:q\"[^>]* q=\"x1:other\"", xml);
		q = (QName)((Object[])decode(op, xml))[8];
		assertEquals(new QName("urn:q", "other"), q);
		assertEquals("x1", q.getPrefix());

		// two QName attributes without a prefix each get one declaration of their own
		Element twoQ = complex(OP, attr("q", 10), attr("r", 10));
		WSRFOperationImpl two = new WSRFOperationImpl(OP, twoQ, twoQ, null);
		Object[] names = { new QName("urn:a", "b"), new QName("urn:z", "c") };
		assertArrayEquals(names, (Object[])decode(two, encode(two, names)));

		// attributes that the answer leaves out decode as null
		res = (Object[])decode(op, answer("<x:op xmlns:x='urn:t' i='4'><c>x</c></x:op>"));
		// Only i is present in the answer, so every other attribute decodes as null while c still
		// decodes normally.
		assertArrayEquals(new Object[] { null, 4, null, null, null, null, null, null, null, "x" }, res);
	}

	@Test
	public void errorPaths() throws Exception {
		Element in = complex(OP, part("a", Type.INT, 1, 1, false), part("s", Type.STRING, 1, 1, false));
		WSRFOperationImpl op = new WSRFOperationImpl(OP, in, in, null);

		// Part a is a required, non-nillable int, so a null for it and a String for it are both
		// refused during encoding, the second naming both classes.
		JAXRPCException e = assertThrows(JAXRPCException.class, () -> op.encodeOperation(new Object[] { null, "x" }));
		assertEquals("A null value was given for an element that is not nillable.", e.getMessage());

		e = assertThrows(JAXRPCException.class, () -> op.encodeOperation(new Object[] { "7", "x" }));
		assertEquals("Expected a value of type java.lang.Integer but got java.lang.String.", e.getMessage());

		// The body holds two sibling elements; by default decoding refuses that, and with
		// WSDL_STYLE set to DOCUMENT_NON_WRAP_STYLE the same answer decodes to the two parts of
		// op.
		String twoParts = answer("<x:op xmlns:x='urn:t'><a>1</a><s>x</s></x:op><x:extra xmlns:x='urn:t'/>");
		e = assertThrows(JAXRPCException.class, () -> decode(op, twoParts));
		assertEquals("The response body holds more than one element.", e.getMessage());

		op.setProperty("WSDL_STYLE", "DOCUMENT_NON_WRAP_STYLE");
		assertArrayEquals(new Object[] { 1, "x" }, (Object[])decode(op, twoParts));
	}
}
