/*
 * Tests Base64 on byte arrays: known pairs cover each input length modulo three, all 256 byte
 * values must round-trip, and malformed input must raise IOException.
 */
package com.ibm.pvcws.internal.jaxrpc.encoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Base64Test {

	private static String enc(String s) throws IOException {
		return new String(Base64.encode(s.getBytes(StandardCharsets.US_ASCII)), StandardCharsets.US_ASCII);
	}

	private static String dec(String s) throws IOException {
		return new String(Base64.decode(s.getBytes(StandardCharsets.US_ASCII)), StandardCharsets.US_ASCII);
	}

	@Test
	public void encodeDecodeRoundTrip() throws IOException {
		// One and two input bytes end with two and one padding characters, three fill four
		// characters exactly, and four start a new padded group.
		String[][] pairs = { { "M", "TQ==" }, { "Ma", "TWE=" }, { "Man", "TWFu" }, { "Many", "TWFueQ==" } };
		for (String[] p : pairs) {
			assertEquals(p[1], enc(p[0]));
			assertEquals(p[0], dec(p[1]));
		}
		byte[] all = new byte[256];
		for (int i = 0; i < all.length; i++)
			all[i] = (byte) i;
		assertArrayEquals(all, Base64.decode(Base64.encode(all)));
	}

	@Test
	public void decodeRejectsBadInput() {
		// Each string breaks one rule: a length not a multiple of four, a character outside the
		// alphabet, or padding before data.
		for (String bad : new String[] { "TQ=", "TQ?=", "=QAA", "T=AA" })
			assertThrows(bad, IOException.class, () -> dec(bad));
	}
}
