/*
 * Converts between W3C DOM Elements and the SOAP layer's Elem by writing one out as UTF-8 text and
 * parsing it back, and compares Elems structurally. The comparison checks the qualified name, then
 * attributes in order, then the child count, then the children in pairs, recursing into child
 * Elems. Conversion failures are printed and give null rather than throwing.
 */
package com.ibm.pvcws.internal.util;

import com.ibm.pvcws.internal.jaxp.util.Attribute;
import com.ibm.pvcws.internal.jaxrpc.soap.Elem;
import com.ibm.pvcws.internal.jaxrpc.soap.Text;
import com.ibm.pvcws.internal.jaxrpc.soap.sax.MessageContentHandler;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DOMElementUtils {

	public static Elem getElemFromElement(Element elem) {
		Elem currElem = null;
		try {
			// The serialization without an XML declaration is trimmed and parsed as UTF-8; a null
			// serialization makes trim throw, so the result stays null.
			currElem = MessageContentHandler.parseElem(NodeProcessor.nodeToString(
					elem, true).trim().getBytes("UTF8"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currElem;
	}
	
	public static Element getElementFromElem(Elem elem) {
		Element element = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// With this feature set, a DOCTYPE in the text makes parsing fail.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException unsupported) {
				// the parser does not know the feature; entities are then not expanded
				factory.setExpandEntityReferences(false);
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			String elemStr = elem.toXMLString();
			Document document = builder.parse(
					new ByteArrayInputStream(elemStr.trim().getBytes("UTF8")));
			element = document.getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return element;
	}

	/**
	 * Walks both enumerations in step using Attribute.equals, so order counts; attrs1 running out
	 * first is caught inside the loop, and attrs1 having extra attributes is caught after it.
	 */
	private static boolean compareAttributes(Enumeration attrs1, Enumeration attrs2) {
		boolean attributesEqual = true;
		while (attrs2.hasMoreElements()) {
			Attribute currAttribute = (Attribute) attrs2.nextElement();
			if (!attrs1.hasMoreElements()) {
				return false;
			}
			Attribute prevAttribute = (Attribute) attrs1.nextElement();
			if (!prevAttribute.equals(currAttribute)) {
				attributesEqual = false;
				break;
			}
		}
		return attributesEqual && !attrs1.hasMoreElements();
	}
	
	public static boolean compareElements(Element currmessageElement, Element previousmessageElement) {
		return compareElems(getElemFromElement(currmessageElement), getElemFromElement(previousmessageElement));
	}
	
	public static boolean compareElems(Elem elem1, Elem elem2) {
		if (elem2.getQName().equals(elem1.getQName())) {
			if (!compareAttributes(elem1.getAttributes(), elem2.getAttributes())) {
				return false;
			}
			Object prev = null;
			Object curr = null;
			Enumeration prevEnum = elem2.getChildren();
			Enumeration currEnum = elem1.getChildren();
			
			// Counts are checked first because the pairwise loop stops at the shorter list and
			// would miss extra trailing children.
			if(elem2.getNbrChildren() != elem1.getNbrChildren()) {
				return false;
			}
			
			// Variables set as Flags 
			boolean elemEquals = true;
			boolean textEquals =  true;
			while (currEnum.hasMoreElements() && prevEnum.hasMoreElements()) {
				curr = currEnum.nextElement();
				prev = prevEnum.nextElement();
				// A Text paired with an Elem matches neither branch and is skipped, and once a
				// flag turns false, further comparisons of that kind are not run.
				if (curr instanceof Text && prev instanceof Text) { 
					if (textEquals == true) {
						textEquals = compareTexts((Text)curr, (Text)prev);
					}
				}else if(curr instanceof Elem && prev instanceof Elem) {
					if (elemEquals == true) {
						elemEquals = compareElems((Elem)curr, (Elem)prev);
					}
				}
			}
			if (elemEquals && textEquals) {
				return true;
			}else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Values are compared after trimming, so " a " equals "a"; a null argument gives false.
	 */
	public static boolean compareTexts(Text text1, Text text2) {
		if(text1 != null && text2 != null) {
			if (text1.getValue().trim().equals(text2.getValue().trim())) {
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}
	}

}
