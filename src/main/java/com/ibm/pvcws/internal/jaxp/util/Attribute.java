package com.ibm.pvcws.internal.jaxp.util;

import javax.xml.namespace.QName;

/**
 * Holds the qualified name and value of a single attribute.
 */
public class Attribute {

  public QName name = null;
  public String value  = null;

/**
 * constructor for an Attribute
 */
  public Attribute (QName name,String value) {
    this.name = name;
    this.value = value;
  }

  /**
   * Overloads rather than overrides Object.equals, so collections calling equals(Object) still
   * compare identity. Both values must be non-null.
   */
  public boolean equals (Attribute attr) {
    if (this == attr ||
       (value.compareTo(attr.value) == 0 &&
        name.equals(attr.name)))
    return true;
  else
    return false;
  }


  public void setName(QName name) {
    this.name = name;
  }
}
