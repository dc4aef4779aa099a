package com.ibm.pvcws.internal.util;

/**
 * Comparator
 *
 */
public interface Comparator
{
  //*******************************************************************
  //  Methods
  //*******************************************************************
  public int compareTo(Object obj1, Object obj2);
  
}
