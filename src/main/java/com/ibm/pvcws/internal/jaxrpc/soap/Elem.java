/*
 * The element tree used both to build requests and to hold parsed answers; Text, Body, Header,
 * Envelope and Message are subclasses. Children are kept in document order and their parent link
 * is set at construction, not by addChild. toXMLString writes a subtree through the recursive
 * write. Names are resolved by xmlName through NamespaceResolver, which may add declarations to
 * the element being written, so a tree can be built with bare QNames and still be written with
 * every namespace declared.
 */
package com.ibm.pvcws.internal.jaxrpc.soap;

import com.ibm.pvcws.internal.jaxp.namespace.NSDecl;
import com.ibm.pvcws.internal.jaxp.namespace.NamespaceResolver;
import com.ibm.pvcws.internal.jaxp.util.Attribute;
import com.ibm.pvcws.internal.jaxp.util.AttributesImpl;
import com.ibm.pvcws.internal.util.XMLSpecialCharacterEncoder;

import java.util.Enumeration;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * An element of a SOAP message: its name, attributes, namespace declarations, parent and
 * children (Elems and Texts, in document order).
 */
public class Elem {

	/**
	 * Public and settable; getChild and the parser compare against it directly.
	 */
	public QName qName = null;
	/**
	 * The link namespace resolution and toXMLString walk upward; addChild does not change it.
	 */
	private Elem parent = null;
	private Vector children = new Vector();
	private Vector nsDecls = new Vector();
	private AttributesImpl attributes = null;

	public Elem(QName qName, Elem parent) {
		this(qName, parent, null);
	}

	/**
	 * The attributes are copied from attrs, which may be null.
	 */
	public Elem(QName qName, Elem parent, Attributes attrs) {
		this.qName = qName;
		this.parent = parent;
		// An AttributesImpl is always created, even when attrs is null.
		this.attributes = new AttributesImpl(attrs, this);
	}

	public QName getQName() {
		return qName;
	}

	public Elem getParent() {
		return parent;
	}

	public void addChild(Elem child) {
		// Only appends: the child's parent stays the one given to its constructor.
		children.addElement(child);
	}

	/**
	 * With adopt set, this element becomes the child's parent.
	 */
	public void addChild(Elem child, boolean adopt) {
		if (adopt) {
			child.parent = this;
		}
		addChild(child);
	}

	public void insertChildAt(Elem child, int index) {
		// index must lie between 0 and the child count, or Vector throws
		// ArrayIndexOutOfBoundsException.
		children.insertElementAt(child, index);
	}

	public Enumeration getChildren() {
		return children.elements();
	}

	public int getNbrChildren() {
		return children.size();
	}

	/**
	 * With skipEmptyText set, Texts of white space only are not counted.
	 */
	public int getNbrChildren(boolean skipEmptyText) {
		if (!skipEmptyText) {
			return getNbrChildren();
		}
		int count = 0;
		for (int i = 0; i < children.size(); i++) {
			// Only Text overrides isEmptyTextElem, so every child element is counted.
			if (!getChild(i).isEmptyTextElem()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The child at index, Texts included, or null past the end.
	 */
	public Elem getChild(int index) {
		// Only the upper bound is checked; a negative index throws from Vector.
		return (index < children.size()) ? (Elem)children.elementAt(index) : null;
	}

	/**
	 * The first child element with this name, or null.
	 */
	public Elem getChild(QName name) {
		for (int i = 0; i < children.size(); i++) {
			Elem child = getChild(i);
			if (!(child instanceof Text) && name.equals(child.qName)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The first child element with this local name, in any namespace, or null.
	 */
	public Elem getChild(String localName) {
		for (int i = 0; i < children.size(); i++) {
			Elem child = getChild(i);
			// Ignores the namespace, so for example any Body element matches "Body".
			if (!(child instanceof Text) && localName.equals(child.qName.getLocalPart())) {
				return child;
			}
		}
		return null;
	}

	/**
	 * true for a Text of white space only.
	 */
	public boolean isEmptyTextElem() {
		return false;
	}

	public void addAttribute(Attribute attr) {
		attributes.addAttribute(attr);
	}

	/**
	 * The attribute with this name, or null.
	 */
	public Attribute getAttribute(QName name) {
		for (Enumeration e = getAttributes(); e.hasMoreElements();) {
			Attribute attr = (Attribute)e.nextElement();
			if (name.equals(attr.name)) {
				return attr;
			}
		}
		return null;
	}

	/**
	 * The Attributes of this element, in the order they were added.
	 */
	public Enumeration getAttributes() {
		Enumeration e = attributes.getEnumeration();
		// AttributesImpl may give null when it holds none; an empty Enumeration is returned
		// instead.
		return (e != null) ? e : new Vector().elements();
	}

	public void addNSDecl(NSDecl decl) {
		nsDecls.addElement(decl);
	}

	/**
	 * The namespace declarations made on this element.
	 */
	public Enumeration getNSDecls() {
		return nsDecls.elements();
	}

	public String toXMLString() throws SAXException {
		return toXMLString(false);
	}

	/**
	 * pretty puts child elements on lines of their own, for the logs; the wire takes false.
	 */
	public String toXMLString(boolean pretty) throws SAXException {
		return toXMLString(pretty, false);
	}

	/**
	 * The element as XML that parses on its own: the declarations of the ancestors are repeated
	 * on it, and a namespace not declared in scope is declared where it is used. With
	 * xmlDeclaration set, the XML declaration comes first.
	 */
	public String toXMLString(boolean pretty, boolean xmlDeclaration) throws SAXException {
		StringBuffer sb = new StringBuffer();
		if (xmlDeclaration) {
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		}
		Vector inherited = new Vector();
		// Walks from the nearest ancestor up and keeps only the first declaration of each prefix,
		// so a nearer ns1 shadows an ns1 declared higher up.
		for (Elem p = parent; p != null; p = p.parent) {
			for (Enumeration e = p.getNSDecls(); e.hasMoreElements();) {
				NSDecl decl = (NSDecl)e.nextElement();
				if (!hasPrefix(inherited.elements(), decl.getPrefix())) {
					inherited.addElement(decl);
				}
			}
		}
		// The inherited declarations go to this element only; children are written inside it,
		// where they are already in scope.
		write(sb, pretty, 0, inherited);
		return sb.toString();
	}

	private static boolean hasPrefix(Enumeration decls, String prefix) {
		while (decls.hasMoreElements()) {
			if (((NSDecl)decls.nextElement()).getPrefix().equals(prefix)) {
				return true;
			}
		}
		return false;
	}

	void write(StringBuffer sb, boolean pretty, int depth, Vector inherited) {
		// names first: resolving them may add declarations to this element
		String name = xmlName(qName, false);
		StringBuffer attrs = new StringBuffer();
		for (Enumeration e = getAttributes(); e.hasMoreElements();) {
			Attribute attr = (Attribute)e.nextElement();
			attrs.append(' ').append(xmlName(attr.name, true)).append("=\"");
			// Attribute values are escaped; names may have added declarations to this element,
			// which the loop below writes.
			attrs.append(XMLSpecialCharacterEncoder.encodeString(attr.value)).append('"');
		}
		sb.append('<').append(name);
		for (Enumeration e = getNSDecls(); e.hasMoreElements();) {
			sb.append(' ').append(e.nextElement());
		}
		for (int i = 0; i < inherited.size(); i++) {
			NSDecl decl = (NSDecl)inherited.elementAt(i);
			// A declaration made on this element takes precedence over an inherited one with the
			// same prefix.
			if (!hasPrefix(getNSDecls(), decl.getPrefix())) {
				sb.append(' ').append(decl);
			}
		}
		sb.append(attrs);
		// No children, Texts included, gives a self-closing tag.
		if (children.isEmpty()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		// Any Text child turns indentation off for this element, so text content keeps its exact
		// characters: <a>5</a> stays on one line.
		boolean indent = pretty;
		for (int i = 0; i < children.size(); i++) {
			indent &= !(getChild(i) instanceof Text);
		}
		for (int i = 0; i < children.size(); i++) {
			newLine(sb, indent, depth + 1);
			// Children get an empty inherited list because the declarations already written here
			// are in scope for them.
			getChild(i).write(sb, pretty, depth + 1, new Vector());
		}
		newLine(sb, indent, depth);
		sb.append("</").append(name).append('>');
	}

	static void newLine(StringBuffer sb, boolean indent, int depth) {
		if (indent) {
			// Each pretty line starts with CRLF, then two spaces per level of depth.
			sb.append("\r\n");
			for (int i = 0; i < depth; i++) {
				sb.append("  ");
			}
		}
	}

	/**
	 * The name as written here, declaring its namespace on this element when none is in scope.
	 * An attribute in a namespace always takes a prefix.
	 */
	private String xmlName(QName name, boolean attribute) {
		// An unqualified element name under a non-empty default namespace gets the unqualified
		// default declared here, so it is not read in the inherited default; attributes need none,
		// since an unprefixed attribute is in no namespace.
		String uri = name.getNamespaceURI();
		if (uri.length() == 0) {
			String defaultURI = NamespaceResolver.getNamespaceURI(NamespaceResolver.NSPREFIX_UNQUALIFIED, this);
			if (!attribute && defaultURI != null && defaultURI.length() > 0) {
				addNSDecl(new NSDecl(NamespaceResolver.NSPREFIX_UNQUALIFIED, NamespaceResolver.NSURI_UNQUALIFIED));
			}
			return name.getLocalPart();
		}
		// The xml prefix is bound by XML itself and never declared.
		if (uri.equals(NSDecl.xmlNS.getURL())) {
			return NSDecl.xmlNS.getPrefix() + ':' + name.getLocalPart(); // bound without a declaration
		}
		String xmlName = NamespaceResolver.toXMLString(name, this);
		// the prefix found may be bound to another namespace nearer to this element
		String found = (xmlName == null) ? null : xmlName.substring(0, Math.max(xmlName.indexOf(':'), 0));
		// A new prefix is declared when none resolves, when an attribute would come out unprefixed
		// and so lose its namespace, or when the prefix found is bound to another URI at this
		// element.
		if (xmlName == null || (attribute && found.length() == 0)
				|| !uri.equals(NamespaceResolver.getNamespaceURI(found, this))) {
			// The name's own prefix is tried first; when it is empty or already defined here, ns
			// plus a number is tried upward from the count of ns prefixes, for example ns3 then
			// ns4 when the count is 2.
			String prefix = name.getPrefix();
			int n = NamespaceResolver.countPrefix("ns", this);
			while (prefix.length() == 0 || NamespaceResolver.isDefinedPrefix(prefix, this)) {
				prefix = "ns" + (++n);
			}
			addNSDecl(new NSDecl(prefix, uri));
			xmlName = prefix + ':' + name.getLocalPart();
		}
		return xmlName;
	}
}
