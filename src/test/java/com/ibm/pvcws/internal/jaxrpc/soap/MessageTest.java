/*
 * Tests SOAP 1.1 Message parsing and writing: MSG is parsed, written with toXMLString and parsed
 * again, and both trees must compare equal through DOMElementUtils. It also covers parsing an
 * inner element on its own, counting whitespace text nodes, and the inputs the parser refuses.
 */
package com.ibm.pvcws.internal.jaxrpc.soap;

import static org.junit.Assert.*;

import com.ibm.pvcws.internal.jaxrpc.exception.SOAPException;
import com.ibm.pvcws.internal.jaxrpc.soap.sax.MessageContentHandler;
import com.ibm.pvcws.internal.util.DOMElementUtils;

import javax.xml.namespace.QName;

import org.junit.Test;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class MessageTest {

	/**
	 * MSG has a header token with a prefixed, an unprefixed and an xml: attribute, escaped body
	 * text under a default namespace, and whitespace between the body's children.
	 */
	static final String MSG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:t=\"urn:t\">\n"
			+ " <soapenv:Header><t:token t:role=\"admin\" ttl=\"5\" xml:lang=\"en\">abc</t:token></soapenv:Header>\n"
			+ " <soapenv:Body>\n"
			+ "  <t:echo id=\"e1\"><msg xmlns=\"urn:d\">a &amp; b &lt; c</msg><t:n/></t:echo>\n"
			+ " </soapenv:Body>\n"
			+ "</soapenv:Envelope>";

	static Message parse(String xml) throws Exception {
		return MessageContentHandler.parse(xml.getBytes("UTF-8"), "UTF-8");
	}

	@Test
	public void messageSurvivesWriteAndParse() throws Exception {
		Message m1 = parse(MSG);
		String written = m1.getEnvelope().toXMLString(false);
		// Text is escaped again on output, so the entities survive the write.
		assertTrue(written, written.indexOf("a &amp; b &lt; c") > 0);
		Message m2 = parse(written);
		assertTrue(written, DOMElementUtils.compareElems(m1.getEnvelope(), m2.getEnvelope()));

		Elem token = m2.getEnvelope().getHeader().getChild(new QName("urn:t", "token"));
		// Attributes are looked up by QName: ttl has no namespace and xml:lang uses the fixed XML
		// namespace, which MSG never declares.
		assertEquals("admin", token.getAttribute(new QName("urn:t", "role")).value);
		assertEquals("5", token.getAttribute(new QName("ttl")).value);
		assertEquals("en", token.getAttribute(new QName("http://www.w3.org/XML/1998/namespace", "lang")).value);
		Elem msg = m2.getBody().getChild("echo").getChild(new QName("urn:d", "msg"));
		// Parsed text holds the unescaped characters.
		assertEquals("a & b < c", ((Text)msg.getChild(0)).getValue());
		assertNotNull(m2.getBody().getChild("echo").getChild(new QName("urn:t", "n")));
	}

	@Test
	public void innerElementParsesOnItsOwn() throws Exception {
		Elem echo = parse(MSG).getBody().getChild(new QName("urn:t", "echo"));
		Elem alone = MessageContentHandler.parseElem(echo.toXMLString().getBytes("UTF-8"), "UTF-8");
		assertEquals(new QName("urn:t", "echo"), alone.getQName());
		// parseElem returns the top element, whose parent has a null QName.
		assertNull(alone.getParent().getQName());
		// Written alone, an inner element must declare the namespaces it inherited, or it would
		// not parse with the same names.
		assertTrue(DOMElementUtils.compareElems(echo, alone));

		// a prefix that a nearer element binds to another namespace is not used
		String shadowed = "<a xmlns=\"urn:1\" xmlns:q=\"urn:1\"><b xmlns=\"urn:3\"><q:c/></b></a>";
		Elem b = MessageContentHandler.parseElem(shadowed.getBytes("UTF-8"), "UTF-8").getChild(0);
		Elem c = MessageContentHandler.parseElem(b.toXMLString().getBytes("UTF-8"), "UTF-8").getChild(0);
		// b rebinds the default namespace to urn:3, so c, written out with b, keeps urn:1 after
		// parsing alone.
		assertEquals(new QName("urn:1", "c"), c.getQName());
	}

	@Test
	public void whitespaceTextCountsOnlyWhenAsked() throws Exception {
		Body body = parse(MSG).getBody();
		// The body holds echo between two whitespace text nodes: three children in all, one when
		// the flag leaves whitespace text out.
		assertEquals(3, body.getNbrChildren());
		assertEquals(1, body.getNbrChildren(true));
		assertTrue(body.getChild(0).isEmptyTextElem());
		Elem echo = body.getChild(1);
		assertFalse(echo.isEmptyTextElem());
		assertFalse(echo.getChild(0).getChild(0).isEmptyTextElem());
		// isEmptyTextElem is true only for a Text made entirely of whitespace; any other
		// character, or an element, makes it false.
		assertFalse(new Text(" x\t", echo).isEmptyTextElem());
		assertTrue(new Text(" \t\r\n", echo).isEmptyTextElem());
	}

	@Test
	public void parseRefusesWhatIsNoSoap11Message() throws Exception {
		// A SOAP 1.2 envelope, an envelope without Body, and a Body with no namespace are each
		// refused with SOAPException.
		String[] noSoap11 = {
			"<e:Envelope xmlns:e=\"http://www.w3.org/2003/05/soap-envelope\"><e:Body/></e:Envelope>",
			"<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Header/></e:Envelope>",
			"<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><Body/></e:Envelope>" };
		for (int i = 0; i < noSoap11.length; i++) {
			try {
				parse(noSoap11[i]);
				fail(noSoap11[i]);
			} catch (SOAPException expected) {
			}
		}
		try {
			// Malformed XML surfaces as the parser's own SAXParseException.
			parse("not <xml");
			fail();
		} catch (SAXParseException expected) {
		}
		try {
			// A document with an internal DTD declaring an entity fails with SAXException.
			parse("<!DOCTYPE e:Envelope [<!ENTITY x \"y\">]>"
					+ "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body>&x;</e:Body></e:Envelope>");
			fail();
		} catch (SAXException expected) {
		}
	}
}
