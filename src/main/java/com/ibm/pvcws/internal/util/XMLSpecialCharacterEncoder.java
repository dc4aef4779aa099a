package com.ibm.pvcws.internal.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class XMLSpecialCharacterEncoder {

	private static HashMap encodeMap = null;
	private static HashMap decodeMap = null;
	
	static {
		if (encodeMap == null) {
			encodeMap = new HashMap();
			encodeMap.put("<", "&lt;");
			encodeMap.put(">", "&gt;");
			encodeMap.put("\"", "&quot;");
			encodeMap.put("'", "&#39;");
		}
		if (decodeMap == null) {
			decodeMap = new HashMap();
			decodeMap.put("&lt;", "<");
			decodeMap.put("&gt;", ">");
			decodeMap.put("&quot;", "\"");
			decodeMap.put("&#39;", "'");
		}
	}
	
	/**
	 * Replaces &, <, >, double quote and single quote with entity references; s must not be null.
	 */
	public static String encodeString(String s) {
		Set keys = encodeMap.keySet();
		Iterator iterator = keys.iterator();
		// Ampersands are replaced first so that the & in the entities added afterwards is not
		// escaped again. For example, a<b becomes a&lt;b, not a&amp;lt;b.
		s = replaceAllSubString(s, "&", "&amp;");
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String value = (String) encodeMap.get(key);
			s = replaceAllSubString(s, key, value);
		}
		return s;
	}
	
	/**
	 * Decodes only &lt;, &gt;, &quot;, &#39; and &amp;. Other numeric references are left as they
	 * are.
	 */
	public static String decodeString(String s) {
		Set keys = decodeMap.keySet();
		Iterator iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String value = (String) decodeMap.get(key);
			s = replaceAllSubString(s, key, value);
		}
		// &amp; is decoded last so that &amp;lt; comes back as &lt; rather than <.
		s = replaceAllSubString(s, "&amp;", "&");
		return s;
	}

	/** 
	 * <p>
	 * This method takes a base string and replaces all occurences of a
	 * substring with a specified replacement string. 
	 * <p>
	 * Example: <br>
	 * baseString = "A quick brown fox" <br>
	 * markString = "fox" <br>
	 * replacementString "the cat" <br>
	 * <p>
	 * applying the replacement will result in a return string of 
	 * "A quick brown the cat" <br> 
	 *  
	 * @param baseString - the base string to search
	 * @param markPlace - the search string.
	 * @param replacement - the replacement string to insert
	 * @return - the result of the replacement operation 
	 */

	private static String replaceAllSubString(String baseString, String markPlace, String replacement) {
		// Scans left to right and replaces non-overlapping matches. markPlace must not be empty,
		// since its first character is always read.
		StringBuffer replaceStringBuffer = new StringBuffer(baseString);

		char[] mark = markPlace.toCharArray();

		for (int baseIndex = 0; baseIndex < replaceStringBuffer.length(); baseIndex++) {
			boolean foundMatch = true;
			int markIndex = 0;
			if (replaceStringBuffer.charAt(baseIndex) == mark[markIndex]) {
				markIndex++;
				for (; markIndex < mark.length && (baseIndex + markIndex) < replaceStringBuffer.length(); markIndex++) {
					if (replaceStringBuffer.charAt(baseIndex + markIndex) != mark[markIndex]) {
						foundMatch = false;
						break;
					}
				}
				// if it ran out of string before the whole mark was
				// compared then it is not a match
				if ((baseIndex + markIndex) >= replaceStringBuffer.length() && markIndex < mark.length) {
					foundMatch = false;
				}

				// do the replace
				if (foundMatch) {

					// delete the characters that need replacement
					replaceStringBuffer.delete(baseIndex, baseIndex + markPlace.length());

					// set the insert point
					replaceStringBuffer.insert(baseIndex, replacement);

					// Resumes after the inserted text, so a replacement that contains the mark is
					// not scanned again. Replacing & with &amp; in a&b gives a&amp;b.
					baseIndex = (baseIndex + replacement.length()) - 1;
				}
			}
		}

		return replaceStringBuffer.toString();
	}
}
