/*
 * Tests the util package's helpers and two binding classes through their public calls: escaping
 * XML special characters, sorting a range of a Vector with QuickSort, checking QNames, writing DOM
 * nodes as text, and deciding whether a request is local. Each test builds its own input inline
 * and does not depend on another test.
 */
package com.ibm.pvcws.internal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.ibm.pvcws.internal.binding.BindingUtil;
import com.ibm.pvcws.internal.binding.OSGiEndpointTransport;
import com.ibm.pvcws.internal.jaxrpc.exception.InvalidQNameException;

public class UtilTest {

	@Test
	public void encoderRoundTrip() {
		String plain = "a&b<c>\"d'e";
		String encoded = XMLSpecialCharacterEncoder.encodeString(plain);
		// All five XML special characters are escaped, and the apostrophe becomes the numeric
		// reference &#39;.
		assertEquals("a&amp;b&lt;c&gt;&quot;d&#39;e", encoded);
		assertEquals(plain, XMLSpecialCharacterEncoder.decodeString(encoded));
		// Decoding makes one pass, so &amp;lt; becomes &lt; and is not decoded a second time to <.
		assertEquals("&lt;", XMLSpecialCharacterEncoder.decodeString("&amp;lt;"));
	}

	@Test
	public void quickSortSortsRangeAndRejectsBadRange() {
		// This Comparator is the package's own interface with a compareTo method, not
		// java.util.Comparator, whose method is compare.
		Comparator byInt = new Comparator() {
			public int compareTo(Object o1, Object o2) {
				return ((Integer) o1).compareTo((Integer) o2);
			}
		};
		Vector v = new Vector(Arrays.asList(5, 3, 9, 1, 7, 3, 8, 2));
		// Both bounds are inclusive, so the whole vector runs from 0 to size-1, and the two 3s end
		// up next to each other.
		QuickSort.sort(v, 0, v.size() - 1, byInt);
		assertEquals(Arrays.asList(1, 2, 3, 3, 5, 7, 8, 9), v);

		Vector part = new Vector(Arrays.asList(9, 4, 2, 3, 0));
		// Sorting indexes 1 to 3 of [9,4,2,3,0] turns 4,2,3 into 2,3,4 and leaves the 9 and the 0
		// in place.
		QuickSort.sort(part, 1, 3, byInt);
		assertEquals(Arrays.asList(9, 2, 3, 4, 0), part);

		// An upper bound equal to size, or a negative lower bound, is refused with
		// IllegalArgumentException rather than an index error.
		assertThrows(IllegalArgumentException.class, () -> QuickSort.sort(v, 0, v.size(), byInt));
		assertThrows(IllegalArgumentException.class, () -> QuickSort.sort(v, -1, 2, byInt));
	}

	@Test
	public void qNameValidator() throws Exception {
		// The prefix may be null, and a hyphen is allowed in the local part while a bar is not.
		QNameValidator.validateQName("getQuote", "ns1");
		QNameValidator.validateQName("a-b", null);
		assertThrows(InvalidQNameException.class, () -> QNameValidator.validateQName("a|b", null));
		InvalidQNameException e = assertThrows(InvalidQNameException.class,
				() -> QNameValidator.validateQName("1abc", "ns1"));
		// The message says which piece failed: the local part when it starts with a digit, and the
		// prefix when that does.
		assertTrue(e.getMessage(), e.getMessage().contains("local part"));
		e = assertThrows(InvalidQNameException.class, () -> QNameValidator.validateQName("ok", "1p"));
		assertTrue(e.getMessage(), e.getMessage().contains("prefix"));
		// Null and blank local parts are rejected as well.
		assertThrows(InvalidQNameException.class, () -> QNameValidator.validateQName(null, null));
		assertThrows(InvalidQNameException.class, () -> QNameValidator.validateQName("  ", null));
	}

	@Test
	public void nodeToStringWritesNamespacesTextAndAttributes() throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().newDocument();
		Element add = doc.createElementNS("urn:c", "add");
		add.setAttribute("id", "a&b");
		add.appendChild(doc.createTextNode("x<y"));
		add.appendChild(doc.createElementNS("urn:s", "s:Body"));
		doc.appendChild(add);

		// The expected text declares each namespace on the element that first uses it, and escapes
		// both the attribute value and the text.
		String body = "<add xmlns=\"urn:c\"  id=\"a&amp;b\">x&lt;y<s:Body xmlns:s=\"urn:s\"/></add>";
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body, NodeProcessor.nodeToString(doc, false));
		// Passing true leaves out the XML declaration, and the body is otherwise the same.
		assertEquals(body, NodeProcessor.nodeToString(doc, true));

		// a parsed element carries its declarations as attributes too: each is written once
		String parsed = "<s:r xmlns:s=\"urn:s\"><!-- hi --><add xmlns=\"urn:c\"/></s:r>";
		// The input is parsed with no spaces inside the comment, yet the expected output has a
		// space on each side, so this also checks how comments are written.
		Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(
				parsed.replace("<!-- hi -->", "<!--hi-->").getBytes("UTF-8"))).getDocumentElement();
		assertEquals(parsed, NodeProcessor.nodeToString(root, true));
		// The parsed tree can also be read through DOMElementUtils, which finds add by its
		// namespace and local name.
		assertTrue(DOMElementUtils.getElemFromElement(root).getChild(new QName("urn:c", "add")) != null);

		// a public doctype keeps its system literal, and the written document parses again
		Document typed = f.newDocumentBuilder().getDOMImplementation().createDocument(null, "r",
				doc.getImplementation().createDocumentType("r", "-//T//r", "r.dtd"));
		String written = NodeProcessor.nodeToString(typed, true);
		// The public id and then the system literal follow the root name, as in a DOCTYPE
		// declaration.
		assertTrue(written, written.startsWith("<!DOCTYPE r PUBLIC \"-//T//r\" \"r.dtd\" "));
		// Turning off the external DTD load lets the written text be parsed again without fetching
		// r.dtd.
		f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		assertEquals("r", f.newDocumentBuilder().parse(new ByteArrayInputStream(written.getBytes("UTF-8")))
				.getDoctype().getName());
	}

	@Test
	public void isLocalRequest() {
		BindingUtil util = new BindingUtil();
		assertTrue(util.isLocalRequest("http://localhost:8080/x"));
		assertTrue(util.isLocalRequest("http://127.0.0.1/x"));
		assertFalse(util.isLocalRequest("http://example.invalid/x"));
		assertFalse(util.isLocalRequest("not a url"));

		OSGiEndpointTransport transport = new OSGiEndpointTransport();
		transport.setBindingURL("http://localhost:8080/calculator");
		// For this URL, makeRequest returns null and isInvocationError reports true, and no
		// exception escapes.
		assertEquals(null, transport.makeRequest());
		assertTrue(transport.isInvocationError());
	}
}
