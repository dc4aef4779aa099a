package com.ibm.pvcws.internal.util;

public class CharUtils {
  //*******************************************************************
  //  Constants
  //*******************************************************************
  public static final int SP = 32;
  public static final int TB = 9;
  public static final int LF = 10;
  public static final int CR = 13;

  //*******************************************************************
  //  Methods
  //*******************************************************************
  
  /**
   * Tells whether a character is a space, carriage return, line feed or tab.
   * @param ch the character to check
   * @return true if the character is white space
   */
  public static boolean isSpace(int ch) {
	  // Only these four code points count as white space; other Unicode spaces, such as a no-break
	  // space, return false.
	  if (ch==SP||ch==CR||ch==LF||ch==TB )
	  	return true;
	 else
	    return false;
  }
  
}
