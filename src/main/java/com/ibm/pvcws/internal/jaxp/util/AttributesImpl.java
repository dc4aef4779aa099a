package com.ibm.pvcws.internal.jaxp.util;

import com.ibm.pvcws.internal.jaxp.namespace.NamespaceResolver;
import com.ibm.pvcws.internal.jaxrpc.soap.Elem;
import com.ibm.pvcws.internal.trace.Messages;

import java.util.Enumeration;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.xml.sax.Attributes;

/**
 * Holds the Elem and the list of Attributes of that element.
 */
public class AttributesImpl implements Attributes {

  private Elem elem = null;
  /**
   * Stays null until a source is copied or an attribute is added; every reader treats null as an
   * empty list.
   */
  private Vector attr = null;


/**
 * constructor for an AttributesImpl
 */
  public AttributesImpl (Attributes source,Elem elemNode) {
    // A null source leaves the list null, so getLength returns 0 and the lookups return -1 or
    // null.
    if(source != null) {
      // Both instances hold the same Vector, so addAttribute on either is seen by the other.
      if (source instanceof AttributesImpl) {
        // Share the attribute list of the source.
        attr = ((AttributesImpl)source).attr;
      }
      else {
        // Initialize the list of attributes.
        attr = new Vector();

        // Copy each attribute as we do not want to tramp on the Object
        // which was passed in as it may have been a streaming interface
        // or otherwise not reusable.
        try {
          for(int i=0;i<source.getLength(); i++) {

            // Get the namespace and local name.
            String namespace = source.getURI(i);
            String name = source.getLocalName(i);
            // A parser that is not namespace aware gives no local name; the qualified name
            // stands in. Only when both are missing does this throw, and the catch below drops
            // this attribute and every later one.
            if (name == null || name.length() == 0)
              name = source.getQName(i);
            if (name == null || name.length() == 0)
              throw new RuntimeException(Messages.getString("2001"));
            // Build a QName.
	        QName qname;
	        // QName(name) gives the empty namespace URI, so lookups with a null or empty URI match
	        // it.
	        if (namespace == null)
	          qname = new QName(name);
	        else
	          qname = new QName(namespace, name);

            String value = source.getValue(i);
            // Add the attribute to the list.
            Attribute newAttr = new Attribute(qname, value);
            attr.addElement(newAttr);
          }
        }
        catch (RuntimeException ex) {
          // Ignore exceptions; the attributes copied so far are kept.
        }
      }
    }

      // The resolver uses elem to map prefixes in getIndex(String), getValue(String) and getQName.
      this.elem = elemNode;
  }


/**
 * add an attribute to the current list  of attributes
 */
   public void addAttribute(Attribute value) {
     if(attr == null)
       attr = new Vector ();

     attr.addElement(value);
   }

   public Enumeration getEnumeration() {
	   Enumeration result = null;
	   if (attr != null)
		 result = attr.elements();
	   return result;
   }

/**
 * Return the list of attributes.
 */
   public Vector getAttributes () {
     return attr;
   }


  /**
   * getIndex (String qName) - find the attribute location in the  list
   */
   public int  getIndex (String qName) {

     if(attr == null)
       return -1;

     // The prefixed name is resolved in elem's scope. A null result returns -1 without scanning.
     QName name = NamespaceResolver.createQName(qName, true, elem);
     if(name != null) {
       Attribute value;
       int position = 0;
       // Scans in insertion order, so with duplicate names the first match's index is returned.
       for (Enumeration e = attr.elements();e.hasMoreElements();) {
         value = (Attribute)e.nextElement();
         if (name.equals(value.name))
           return position;
         else
           position++;
       }
     }

     return -1;
   }

/**
 * getIndex (String uri, String localName) - find the attribute location in the  list
 */
  public int  getIndex (String namespaceUri, String localName) {

    if(attr == null)
      return -1;

    // A null namespaceUri becomes the empty URI. A null localName makes the QName constructor
    // throw IllegalArgumentException.
    QName qName = new QName(namespaceUri, localName);
    if (qName != null)  {
      Attribute value;
      int position = 0;
      for (Enumeration e = attr.elements();e.hasMoreElements();) {
        value = (Attribute)e.nextElement();
        if (qName.equals(value.name))
          return position;
        else
          position++;
      }
    }

    return -1;
  }

/**
 * return the number of attributes in the list
 */
 public int getLength () {
   return (attr == null) ? 0 : attr.size();
 }

/**
 * Get the local name of an attribute given its index within the list.
 */
  public String getLocalName (int position) {

    if(attr == null)
      return null;

    String result = null;
    // An index that is negative or past the end returns null instead of throwing.
    try {
      result = ((Attribute)attr.elementAt(position)).name.getLocalPart();
    }
    catch (ArrayIndexOutOfBoundsException ex) { };

    return result;
  }

/**
 * Get the qName of an attribute given its index within  the list.
 */
 public String getQName (int position) {
    if(attr == null)
      return null;

    String result = null;
    try {
      QName attrQName = ((Attribute) attr.elementAt(position)).name;
      // The prefix written out depends on the namespaces in scope at elem.
      result = NamespaceResolver.toXMLString(attrQName, elem);
    }
    catch (ArrayIndexOutOfBoundsException ex) {
    }
    return result;
 }

 /**
  * Always return the String "CDATA"
  */
  public String getType (int position) {
    return "CDATA";
  }
 /**
  * Always return the String "CDATA"
  */
  public String getType (String qName) {
    return "CDATA";
  }
 /**
  * Always return the String "CDATA"
  */
  public String getType (String namespaceUri,  String localName) {
    return "CDATA";
  }
 /**
  * Get the String namespace uri of an attribute given its index  within the list.
  */
  public String getURI (int position) {

    if(attr == null)
      return null;

    String result = null;

    try {
      result = ((Attribute)attr.elementAt(position)).name.getNamespaceURI();
    }
    catch (ArrayIndexOutOfBoundsException ex) { };

    return  result;

  }
 /**
  * Get the String value of an attribute given its index within  the list.
  */
  public String getValue (int position) {
    if(attr == null)
      return null;

    String result = null;

    try {
      result = ((Attribute)attr.elementAt(position)).value;
    }
    catch (ArrayIndexOutOfBoundsException ex) { };

    return  result;
  }
/**
 * Get the String value of an attribute given its (String)name required.
 */
  public String getValue (String qName) {

    if(attr == null)
      return null;

    QName name = NamespaceResolver.createQName(qName, true, elem);

    if (name != null) {
      Attribute value;
      // Returns the value of the first matching attribute. Later duplicates are never reached.
      for (Enumeration e = attr.elements();e.hasMoreElements();) {
        value = (Attribute)e.nextElement();
        if (name.equals(value.name))
          return value.value;
      }
    }

    return null;
  }
/**
 * Get the String value of an attribute given  its namespace and localName.
 */
  public String getValue (String namespaceUri,String localName) {

    if(attr == null)
      return null;

    QName qName = new QName(namespaceUri, localName);
    if (qName != null)  {
      Attribute value;
      for (Enumeration e = attr.elements();e.hasMoreElements();) {
        value = (Attribute)e.nextElement();
        if (qName.equals(value.name))
          return value.value;
      }
    }
    return null;
  }
}
