/*
 * Tests PrimitiveSerializer, which writes a Java value as a tagged element into a StringBuffer and
 * reads one back from a parsed Elem, covering the text forms it accepts and the shapes it refuses
 * with IOException.
 */
package com.ibm.pvcws.internal.jaxrpc.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.pvcws.internal.jaxrpc.soap.Elem;
import com.ibm.pvcws.internal.jaxrpc.soap.sax.MessageContentHandler;

import java.io.IOException;

import org.junit.Test;

public class PrimitiveSerializerTest {

	@Test
	public void serializeWritesTaggedValues() {
		StringBuffer sb = new StringBuffer();
		PrimitiveSerializer.serializeInt(42, "n", sb);
		PrimitiveSerializer.serializeBoolean(true, "b", sb);
		PrimitiveSerializer.serializeByte((byte) 0xFF, "y", sb);
		PrimitiveSerializer.serializeString(null, "tag", sb);
		PrimitiveSerializer.serializeString("a<b&c", "s", sb);
		// Each element ends with CRLF; a null string gives an empty element, markup characters are
		// escaped, and the byte 0xFF prints as its signed value -1.
		assertEquals("<n>42</n>\r\n<b>true</b>\r\n<y>-1</y>\r\n<tag></tag>\r\n<s>a&lt;b&amp;c</s>\r\n", sb.toString());
	}

	@Test
	public void deserializeReadsParsedElements() throws Exception {
		// Each child holds one case: a leading plus sign, 1 and TRUE as booleans, INF for
		// infinity, whitespace kept in a string, an empty element, mixed text and element, and an
		// unknown boolean word.
		Elem r = MessageContentHandler.parseElem(("<r><i>42</i><p>+5</p><a>1</a><b>false</b><c>TRUE</c>"
				+ "<d>INF</d><s> x </s><e/><m>t<x/></m><n>maybe</n></r>").getBytes("UTF-8"), "UTF-8");
		assertEquals(42, PrimitiveSerializer.deserializeInt(r.getChild("i")));
		assertEquals(5, PrimitiveSerializer.deserializeInt(r.getChild("p")));
		assertTrue(PrimitiveSerializer.deserializeBoolean(r.getChild("a")));
		assertFalse(PrimitiveSerializer.deserializeBoolean(r.getChild("b")));
		assertTrue(PrimitiveSerializer.deserializeBoolean(r.getChild("c")));
		assertEquals(Double.POSITIVE_INFINITY, PrimitiveSerializer.deserializeDouble(r.getChild("d")), 0);
		assertEquals(" x ", PrimitiveSerializer.deserializeString(r.getChild("s")));
		assertEquals("", PrimitiveSerializer.deserializeString(r.getChild("e")));
		try {
			// An empty element reads as the empty string but has no text to parse as a number, so
			// this throws.
			PrimitiveSerializer.deserializeInt(r.getChild("e"));
			fail("no child");
		} catch (IOException expected) {
		}
		try {
			PrimitiveSerializer.deserializeString(r.getChild("m"));
			fail("text and element");
		} catch (IOException expected) {
		}
		try {
			PrimitiveSerializer.deserializeBoolean(r.getChild("n"));
			fail("maybe");
		} catch (IOException expected) {
		}
	}
}
