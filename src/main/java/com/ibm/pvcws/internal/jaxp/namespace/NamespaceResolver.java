package com.ibm.pvcws.internal.jaxp.namespace;

import com.ibm.pvcws.internal.jaxrpc.soap.Elem;

import java.util.Enumeration;

import javax.xml.namespace.QName;

/** A class that resolves namespace prefixes into their 
 * corresponding namespace URIs (or vice versa).
 **/

public class NamespaceResolver {

	/**
	 * Expected namespace URI for unqualifed prefixes.
	 */
	public  static final String  NSURI_UNQUALIFIED    = "";
	/**
	 * Expected namespace prefix for unqualified URIs.
	 */
	public static final String  NSPREFIX_UNQUALIFIED = "";

	/**
	 * Create a QName (consisting of a namespace URI and a local part) from
	 * an element name.  The Elem is used to find the nearest namespace scope
	 * from which to determine the namespace of the element name prefix.
	 * <P>
	 * @param	name		An element name.
	 * @param	matchAny	If true, an unprefixed name gets no namespace, even
	 * 						when a default namespace is declared.
	 * @param	scope		The element from which to start searching for
	 * 						namespace declarations.
	 * <P>
	 * @return	A QName containing the appropriate namespace URI (which is
	 * 			actually  "" if there is no appropriate default namespace URI)
	 * 			and local part (from the element name), or null if the
	 * 			prefix cannot be resolved.
	 **/
	public static QName createQName( String name, boolean matchAny, Elem scope ) {
		/* Search for the namespace prefix */
		QName	qname	= null;
		// Splits at the first colon only, so "a:b:c" gives prefix "a" and local part "b:c". name
		// must not be null.
		int		i		= name.indexOf( ':' );
		if( i == -1 ) {
			/* Does not consist of a namespace prefix, try the default ns */
			if( matchAny ) {
				/* Use a QName without namespace */
				qname = new QName( name );
			}
			else {
				// The default declaration is stored under the empty prefix. If one is in scope,
				// the unprefixed name takes its URI.
				if( isDefinedPrefix(NSPREFIX_UNQUALIFIED, scope) ) {
					String  uri = getNamespaceURI( NSPREFIX_UNQUALIFIED, scope );

					if( uri != null ) {
						qname = new QName( uri, name );
					}
				}
				else {
					/* No default namespace declaration is in scope.
					 * Use a QName without namespace */
					qname = new QName( name );
				}
			}
		}
		else {
			String  prefix    = name.substring( 0, i );
			String  uri       = getNamespaceURI( prefix, scope );

			// An unresolved prefix yields null rather than an exception, so callers must check.
			if( uri != null ) {
				String  localPart     = name.substring( i+1 );

				qname                 = new QName( uri, localPart );
			}
		}

		return( qname );
	}

	/**
	 * Get the namespace URI associated with prefix.
	 * <P>
	 * @param	prefix	The prefix whose URI is to be looked up.  Note that if
	 * 					it is desired to lookup the default xmlns: declaration,
	 * 					use {@link #NSPREFIX_UNQUALIFIED} instead of "xmlns".
	 * @param	scope	The Element to start searching from.
	 * <P>
	 * @return	The namespace URI associated with the prefix.  If there is no
	 * 			corresponding declaration for the prefix, this value is null.
	 **/
	public static String getNamespaceURI( String prefix, Elem scope ) {
		if( prefix == null ) {
			throw( new IllegalArgumentException() );
		}

		// Walks from scope up to the root, so the nearest declaration wins and an inner
		// redeclaration shadows an outer one. Within one element the first match in enumeration
		// order wins. A null scope gives null.
		while( scope != null ) {
			Enumeration   enamespaceDecl = scope.getNSDecls();

			if( enamespaceDecl != null ) {
				while( enamespaceDecl.hasMoreElements() ) {
					NSDecl    namespaceDecl = (NSDecl)enamespaceDecl.nextElement();

					if( prefix.equals(namespaceDecl.getPrefix()) ) {
						return( namespaceDecl.getURL() );
					}
				}
			}

			scope = scope.getParent();
		}

		return( null );
	}

	/**
	 * Get the namespace prefix associated with a particular URI.
	 * <P>
	 * @param	uri		The URI whose prefix is to be looked up.
	 * @param	scope	The Element to start searching from.
	 * <P>
	 * @return	The namespace in scope for the URI.  If there is no
	 * 			corresponding declaration for the URI, this value is null.
	 * 			If there are multiple declarations with the most immediate
	 * 			one being used.
	 **/
	public static String getPrefix( String uri, Elem scope ) {
		if( uri == null ) {
			throw( new IllegalArgumentException() );
		}

		while( scope != null ) {
			Enumeration   enamespaceDecl = scope.getNSDecls();

			if( enamespaceDecl != null ) {
				while( enamespaceDecl.hasMoreElements() ) {
					NSDecl    namespaceDecl = (NSDecl)enamespaceDecl.nextElement();

					if( uri.equals(namespaceDecl.getURL()) ) {
						return( namespaceDecl.getPrefix() );
					}
				}
			}

			scope = scope.getParent();
		}

		return( null );
	}

	/**
	 * Count the number of namespace prefixes beginning with a provided value,
	 * in an element and its ancestors.
	 * <P>
	 * @param	prefix	The prefix whose sub count is to be found.
	 * @param	scope	The Element to start searching from.
	 * <P>
	 * @return	The number of prefixes starting with the provided value.
	 **/
	public static int countPrefix( String prefix, Elem scope ) {
		int   count = 0;

		while( scope != null ) {
			Enumeration   enamespaceDecl = scope.getNSDecls();

			if( enamespaceDecl != null ) {
				while( enamespaceDecl.hasMoreElements() ) {
					NSDecl    namespaceDecl = (NSDecl)enamespaceDecl.nextElement();

					// Counts every matching declaration at every level, repeats included. "ns"
					// matches "ns", "ns1" and "nsx", and "" matches all. A null prefix throws
					// NullPointerException.
					if( namespaceDecl.getPrefix().startsWith(prefix) ) {
						count++;
					}
				}
			}

			scope = scope.getParent();
		}

		return( count );
	}

	/**
	 * Determines if an namespace uri is defined.
	 * <P>
	 * @param	namespaceURI	The namespace uri to determine if it is defined
	 * @param	start			The Element to start searching from.
	 * <P>
	 * @return	true if the namespace uri is defined; false otherwise.
	 **/
	public static boolean isDefinedNamespaceURI( String namespaceURI, Elem start ) {
		// A null URI throws IllegalArgumentException from getPrefix.
		if( getPrefix(namespaceURI, start) != null ) {
			return( true );
		}

		return( false );
	}

	/**
	 * Determines if an namespace prefix is defined.
	 * <P>
	 * @param	prefix	The namespace prefix to determine if it is defined,
	 * @param	start	The Element to start searching from.
	 * <P>
	 * @return	true if the namespace prefix is defined; false otherwise.
	 **/
	public static boolean isDefinedPrefix( String prefix, Elem start ) {
		if( getNamespaceURI(prefix, start) != null ) {
			return( true );
		}

		return( false );
	}

	/**
	 * Determines if an namespace prefix is the default namespace.
	 * <P>
	 * @param	namespaceURI	The namespace uri to determine if it is the default
	 * 							namespace in the current scope
	 * @param	start	The Element to start searching from.
	 * <P>
	 * @return	true if the namespace prefix is defined and it is the default;
	 * 			false otherwise.
	 **/
	public static boolean isDefaultNamespace( String namespaceURI, Elem start ) {
		// True only when the nearest declaration found for the URI has the empty prefix. A nearer
		// named prefix bound to the same URI gives false.
		if( NSPREFIX_UNQUALIFIED.equals(getPrefix(namespaceURI, start)) ) {
			return( true );
		}

		return( false );
	}

	/**
	 * This method converts a QName to a String representation, using any
	 * namespace prefixes already defined in the document.
	 * <P>
	 * @param	q			QName to be converted to a String.
	 * @param	current		The current xml document element being processed.
	 * <P>
	 * @return	String representation of the QName using the same namespace
	 * 			prefixes as defined in the xml document.  Null is returned if
	 * 			the QName URI can not be resolved to a prefix.
	 **/
	public static final String toXMLString( QName q, Elem current ) {
		String    Name      = q.getLocalPart();
		String    URI       = q.getNamespaceURI();
		String    prefix    = null;
		String    ret       = null;

		// An unqualified QName returns its bare local part with no lookup. For QName("urn:x",
		// "a"): urn:x bound to "p" gives "p:a", bound as default gives "a", unbound gives null.
		if( (URI != null) && !URI.equals(NSURI_UNQUALIFIED) ) {
			prefix = NamespaceResolver.getPrefix( URI, current );
			if( prefix == null ) {
				ret  = null;
			}
			else if( prefix.length() == 0 ) {
				ret = Name;
			}
			else {
				ret  = prefix + ':' + Name;
			}
		}
		else {
			ret = Name;
		}

		return( ret );
	}

}
