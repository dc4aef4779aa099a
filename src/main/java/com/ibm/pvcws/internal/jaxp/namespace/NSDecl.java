package com.ibm.pvcws.internal.jaxp.namespace;

import javax.xml.namespace.QName;

/** A class to provide "getPrefix()" and "getURL()" for 
 * namespace declarations.
 * 
 */
public class NSDecl {

	private static final String nsURL    = "http://www.w3.org/XML/1998/namespace";
	/**
	 * NSDecl for the implicit "xml" prefix
	 */
	public  static final NSDecl xmlNS    = new NSDecl( "xml", nsURL );

	private String  prefix  = null;
	private String  url     = null;
	private QName   declElem = null;


	/**
	 * Constructor.
	 * 
	 * @param prefix Namespace prefix for declaration
	 * @param url    Namespace URL for declaration
	 */
	public NSDecl( String prefix, String url ) {
		// Nulls become "", so getPrefix and getURL never return null. An empty prefix marks the
		// default namespace, matching NamespaceResolver.NSPREFIX_UNQUALIFIED.
		this.url = (url != null) ? url : "";
		this.prefix = (prefix != null) ? prefix : "";
	}

	/**
	 * Return the namespace declaration in string format.
	 * 
	 * @return XML namespace declaration
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append( "xmlns" );
		if( prefix.length() > 0 ) {
			sb.append( ':' );
			sb.append( prefix );
		}
		sb.append( "=\"" );
		sb.append( this.url );
		sb.append( '\"' );
		return( sb.toString() );
	}

	/**
	 * Get the prefix
	 */
	public String getPrefix() {
		return( this.prefix );
	}

	/**
	 * Get the URL
	 */
	public String getURL() {
		return( this.url );
	}
	/**
	 * Get the QName
	 */
	public QName getQName() {
		// Null until setQName is called; the constructor never sets it.
		return( this.declElem );
	}
	/**
	 * Set the QName
	 */
	public void setQName( QName q ) {
		this.declElem = q;
	}

}
