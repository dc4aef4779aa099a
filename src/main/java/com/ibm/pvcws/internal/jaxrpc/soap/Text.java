/*
 * Character data stored as a child of an element. It carries the fixed textName, so it is never
 * matched by name, and it writes only its escaped value, with no tag and no indentation.
 */
package com.ibm.pvcws.internal.jaxrpc.soap;

import com.ibm.pvcws.internal.util.CharUtils;
import com.ibm.pvcws.internal.util.XMLSpecialCharacterEncoder;

import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * Character data of an element.
 */
public class Text extends Elem {

	/**
	 * The name every Text carries; it names no element.
	 */
	public static final QName textName = new QName("#text");

	private String value = null;

	public Text(String value, Elem parent) {
		super(textName, parent);
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * An empty value also counts as blank; blank means every character passes CharUtils.isSpace.
	 */
	public boolean isEmptyTextElem() {
		for (int i = 0; i < value.length(); i++) {
			if (!CharUtils.isSpace(value.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	void write(StringBuffer sb, boolean pretty, int depth, Vector inherited) {
		sb.append(XMLSpecialCharacterEncoder.encodeString(value));
	}
}
