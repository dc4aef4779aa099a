/*
 * Tests the namespace, attribute and DOM helpers on trees built by
 * MessageContentHandler.parseElem. DOC redeclares prefix p on mid and binds urn:q under two
 * prefixes, so every lookup must walk outward from the given element through nested scopes. The
 * attribute and DOM tests reuse mid as their input.
 */
package com.ibm.pvcws.internal.jaxp;

import static org.junit.Assert.*;

import com.ibm.pvcws.internal.jaxp.namespace.NamespaceResolver;
import com.ibm.pvcws.internal.jaxp.util.Attribute;
import com.ibm.pvcws.internal.jaxp.util.AttributesImpl;
import com.ibm.pvcws.internal.jaxrpc.soap.Elem;
import com.ibm.pvcws.internal.jaxrpc.soap.sax.MessageContentHandler;
import com.ibm.pvcws.internal.util.DOMElementUtils;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class XmlHelpersTest {

	/**
	 * root binds p to urn:p and the default namespace to urn:d; mid rebinds p to urn:p2 and adds s
	 * for urn:q, so from leaf p means urn:p2 and urn:q is reachable as both s and q.
	 */
	static final String DOC = "<p:root xmlns:p=\"urn:p\" xmlns=\"urn:d\" xmlns:q=\"urn:q\">"
			+ "<p:mid xmlns:p=\"urn:p2\" xmlns:s=\"urn:q\" p:x=\"1\" q:z=\"3\" y=\"2\"><leaf>t</leaf></p:mid></p:root>";

	static Elem parse(String xml) throws Exception {
		return MessageContentHandler.parseElem(xml.getBytes("UTF-8"), "UTF-8");
	}

	static Element dom(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
	}

	@Test
	public void namespaceResolverFollowsScopes() throws Exception {
		Elem root = parse(DOC);
		Elem mid = root.getChild(0);
		Elem leaf = mid.getChild(0);
		// From leaf the nearest binding of p wins, urn:p2 on mid, while from root it is still
		// urn:p.
		assertEquals(new QName("urn:p2", "a"), NamespaceResolver.createQName("p:a", false, leaf));
		assertEquals(new QName("urn:p", "a"), NamespaceResolver.createQName("p:a", false, root));
		// An unprefixed name takes the default namespace urn:d when the flag is false; with true
		// it stays unqualified, and where no default is declared it has no namespace.
		assertEquals(new QName("urn:d", "a"), NamespaceResolver.createQName("a", false, leaf));
		assertEquals(new QName("a"), NamespaceResolver.createQName("a", true, leaf));
		assertEquals(new QName("a"), NamespaceResolver.createQName("a", false, parse("<p:x xmlns:p=\"urn:p\"/>")));
		// A prefix bound nowhere in the chain yields null rather than an exception.
		assertNull(NamespaceResolver.createQName("r:a", false, leaf));

		// s is declared nearer to leaf than q, so getPrefix returns s from leaf, while from root
		// only q is in scope.
		assertEquals("s", NamespaceResolver.getPrefix("urn:q", leaf));
		assertEquals("q", NamespaceResolver.getPrefix("urn:q", root));
		// The default namespace is reported as the empty prefix.
		assertEquals("", NamespaceResolver.getPrefix("urn:d", leaf));
		assertNull(NamespaceResolver.getPrefix("urn:none", leaf));
		// p is declared on root and again on mid, so the count along leaf's chain is 2.
		assertEquals(2, NamespaceResolver.countPrefix("p", leaf));
		assertEquals(5, NamespaceResolver.countPrefix("", leaf));

		// toXMLString writes the prefix bound to the namespace at that element, drops it for the
		// default namespace and for unqualified names, and gives null when nothing binds the
		// namespace.
		assertEquals("q:z", NamespaceResolver.toXMLString(new QName("urn:q", "z"), root));
		assertEquals("a", NamespaceResolver.toXMLString(new QName("urn:d", "a"), leaf));
		assertEquals("a", NamespaceResolver.toXMLString(new QName("a"), leaf));
		assertNull(NamespaceResolver.toXMLString(new QName("urn:none", "a"), leaf));
	}

	@Test
	public void attributesAreFoundByEveryKindOfName() throws Exception {
		Elem mid = parse(DOC).getChild(0);
		// Attributes are copied from mid one at a time; here no SAX list is supplied, so the
		// object holds only what addAttribute adds.
		AttributesImpl attrs = new AttributesImpl(null, mid);
		for (Enumeration e = mid.getAttributes(); e.hasMoreElements();) {
			attrs.addAttribute((Attribute)e.nextElement());
		}
		assertEquals(3, attrs.getLength());
		// Qualified names are resolved at mid: q:z and s:z both reach the urn:q attribute, while
		// p:x means urn:p2 there, so urn:p with x finds nothing.
		assertEquals("1", attrs.getValue("p:x"));
		assertEquals("3", attrs.getValue("s:z"));
		assertEquals("2", attrs.getValue("y"));
		assertNull(attrs.getValue("r:x"));
		assertEquals("3", attrs.getValue("urn:q", "z"));
		assertNull(attrs.getValue("urn:p", "x"));
		assertEquals(1, attrs.getIndex("q:z"));
		assertEquals(2, attrs.getIndex("y"));
		assertEquals(0, attrs.getIndex("urn:p2", "x"));
		assertEquals(-1, attrs.getIndex("urn:p", "x"));
		// getQName writes each name with the prefix nearest to mid for its namespace, so z,
		// written as q:z in DOC, comes back as s:z.
		assertEquals("p:x", attrs.getQName(0));
		assertEquals("s:z", attrs.getQName(1));
		assertEquals("y", attrs.getQName(2));
		// Indices outside 0 to length-1, in either direction, give null instead of throwing.
		assertNull(attrs.getQName(3));
		assertNull(attrs.getValue(3));
		assertNull(attrs.getLocalName(-1));

		org.xml.sax.helpers.AttributesImpl plain = new org.xml.sax.helpers.AttributesImpl();
		plain.addAttribute("", "", "id", "CDATA", "1");
		plain.addAttribute("", "", "k", "CDATA", "2");
		// With a SAX list passed in, its two attributes are what the object holds, found by an
		// empty namespace and local name.
		attrs = new AttributesImpl(plain, mid);
		assertEquals(2, attrs.getLength());
		assertEquals("2", attrs.getValue("", "k"));
	}

	@Test
	public void domConversionKeepsTheTree() throws Exception {
		Elem mid = parse(DOC).getChild(0);
		// mid goes to DOM and back; its namespace and whole subtree must come through unchanged.
		Elem back = DOMElementUtils.getElemFromElement(DOMElementUtils.getElementFromElem(mid));
		assertEquals(new QName("urn:p2", "mid"), back.getQName());
		assertTrue(DOMElementUtils.compareElems(mid, back));

		String base = "<a k=\"1\"><b>t</b><c/></a>";
		// compareElements must notice a changed text node, a changed attribute value and a dropped
		// child.
		assertTrue(DOMElementUtils.compareElements(dom(base), dom(base)));
		assertFalse(DOMElementUtils.compareElements(dom(base), dom("<a k=\"1\"><b>u</b><c/></a>")));
		assertFalse(DOMElementUtils.compareElements(dom(base), dom("<a k=\"2\"><b>t</b><c/></a>")));
		assertFalse(DOMElementUtils.compareElements(dom(base), dom("<a k=\"1\"><b>t</b></a>")));
	}
}
