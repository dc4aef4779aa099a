/*
 * Builds a Message tree from SAX events of a namespace-aware parser with DOCTYPE disallowed. Each
 * start tag becomes an Envelope, Header or Body when it has that name at the right depth, or a
 * plain Elem otherwise, and takes the prefix mappings announced before it as its own declarations.
 * Character data is buffered and added as one Text when the next tag starts or ends, so adjacent
 * chunks merge. The handler keeps one open element in current, moving down on startElement and
 * back up on endElement; one instance serves a single parse. parse additionally checks that the
 * result holds an Envelope with a Body.
 */
package com.ibm.pvcws.internal.jaxrpc.soap.sax;

import com.ibm.pvcws.internal.jaxp.namespace.NSDecl;
import com.ibm.pvcws.internal.jaxrpc.exception.SOAPException;
import com.ibm.pvcws.internal.jaxrpc.soap.Body;
import com.ibm.pvcws.internal.jaxrpc.soap.Elem;
import com.ibm.pvcws.internal.jaxrpc.soap.Envelope;
import com.ibm.pvcws.internal.jaxrpc.soap.Header;
import com.ibm.pvcws.internal.jaxrpc.soap.Message;
import com.ibm.pvcws.internal.jaxrpc.soap.Text;
import com.ibm.pvcws.internal.trace.Messages;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the tree of a SOAP message from SAX events: Envelope, Header and Body for the SOAP 1.1
 * envelope elements, Elem for the others, Text for character data, and each xmlns declaration
 * as an NSDecl of the element that makes it.
 */
public class MessageContentHandler extends DefaultHandler {

	private Message message = new Message();
	/**
	 * The element whose children are being read; it starts at the document and returns there after
	 * the root closes.
	 */
	private Elem current = message;
	/**
	 * SAX reports prefix mappings before the start tag that declares them, so they wait here until
	 * that element exists.
	 */
	private Vector pendingDecls = new Vector();
	/**
	 * SAX may split one run of text into several characters calls; they are joined here.
	 */
	private StringBuffer text = new StringBuffer();

	/**
	 * Parses a SOAP 1.1 message. A document that is no Envelope with a Body is a SOAPException;
	 * one that is not XML, a SAXParseException.
	 */
	public static Message parse(byte[] bytes, String encoding) throws SOAPException, SAXException, IOException {
		Message message = parseDocument(bytes, encoding);
		// The Envelope is checked first because Message.getBody needs one.
		if (message.getEnvelope() == null || message.getBody() == null) {
			throw new SOAPException(Messages.getString("2025"));
		}
		return message;
	}

	/**
	 * Parses any XML document and gives its root element.
	 */
	public static Elem parseElem(byte[] bytes, String encoding) throws SAXException, IOException {
		// The root element, the first child of the document.
		return parseDocument(bytes, encoding).getChild(0);
	}

	private static Message parseDocument(byte[] bytes, String encoding) throws SAXException, IOException {
		MessageContentHandler handler = new MessageContentHandler();
		InputSource source = new InputSource(new ByteArrayInputStream(bytes));
		// A null encoding lets the parser detect it from the bytes.
		source.setEncoding(encoding);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Needed for startElement to receive namespace URIs and local names and for
			// startPrefixMapping to be called.
			factory.setNamespaceAware(true);
			// no DOCTYPE, so no entity is declared or expanded
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.newSAXParser().parse(source, handler);
		} catch (ParserConfigurationException e) {
			// Parser setup errors reach the caller as SAXException.
			throw new SAXException(e);
		}
		return handler.message;
	}

	public void startPrefixMapping(String prefix, String uri) {
		pendingDecls.addElement(new NSDecl(prefix, uri));
	}

	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		// Flushing first puts text that comes before this tag into the parent, in document order.
		flushText();
		int colon = qName.indexOf(':');
		// The prefix comes from the raw tag name: "soapenv:Body" gives soapenv, and a name without
		// a colon gives no prefix.
		QName name = new QName(uri, localName, (colon > 0) ? qName.substring(0, colon) : "");
		Elem elem;
		// Only an Envelope directly under the document and a Header or Body directly under that
		// Envelope get their subclasses; the same names deeper down stay plain Elems.
		if (current instanceof Message && name.equals(Message.envelopeName)) {
			elem = new Envelope(current, attrs);
		} else if (current instanceof Envelope && name.equals(Message.headerName)) {
			elem = new Header(current, attrs);
		} else if (current instanceof Envelope && name.equals(Message.bodyName)) {
			elem = new Body(current, attrs);
		} else {
			elem = new Elem(name, current, attrs);
		}
		for (int i = 0; i < pendingDecls.size(); i++) {
			elem.addNSDecl((NSDecl)pendingDecls.elementAt(i));
		}
		// Cleared so the next element does not take these declarations too.
		pendingDecls.removeAllElements();
		current.addChild(elem);
		current = elem;
	}

	public void endElement(String uri, String localName, String qName) {
		// Text before the end tag belongs to the element being closed.
		flushText();
		current = current.getParent();
	}

	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	private void flushText() {
		// Text made only of white space is kept too, for example the indentation between tags.
		if (text.length() > 0) {
			current.addChild(new Text(text.toString(), current));
			text.setLength(0);
		}
	}
}
