/*
 * Checks the trace package's static helpers: looking up messages and filling in their arguments,
 * the one level that Tracer and Logger share, the mapping of level numbers to java.util.logging
 * levels, and padding names to a fixed width.
 */
package com.ibm.pvcws.internal.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.logging.Level;

import org.junit.Test;

public class TraceTest {

	@Test
	public void messagesLookupAndFormat() {
		assertEquals("Unknown property: x", Messages.getString("2018", "x"));
		// An id that has no message comes back unchanged as the text.
		assertEquals("no.such.id", Messages.getString("no.such.id"));
		assertEquals("Expected a value of type int but got text.", Messages.getString("2030", "int", "text"));
		// A placeholder that gets no argument is filled with <missing argument> instead of
		// failing.
		assertEquals("Expected a value of type int but got <missing argument>.", Messages.getString("2030", "int"));
		// The cast makes null a single argument rather than a null array, and it prints as <null>.
		assertEquals("Unknown property: <null>", Messages.getString("2018", (Object) null));
	}

	@Test
	public void tracerSharesLoggerLevel() {
		int saved = Logger.getLevel();
		try {
			Logger.setLevel(Logger.LOG_INFO);
			assertEquals(Logger.LOG_INFO, Logger.getLevel());
			// A level set through Tracer is read back by Logger.getLevel, so the two classes keep
			// one level between them.
			Tracer.setLevel(Logger.LOG_DEBUG);
			assertEquals(Logger.LOG_DEBUG, Logger.getLevel());
		} finally {
			// Puts back the level read before the test, so later tests see it unchanged even if an
			// assertion fails.
			Logger.setLevel(saved);
		}
	}

	@Test
	public void intToLevelMapping() {
		assertEquals(Level.SEVERE, Logger.intToLevel(1));
		assertEquals(Level.WARNING, Logger.intToLevel(2));
		assertEquals(Level.INFO, Logger.intToLevel(3));
		assertEquals(Level.FINEST, Logger.intToLevel(4));
		// Numbers outside 1 to 4 map to null and are not moved to the nearest level.
		assertNull(Logger.intToLevel(0));
		assertNull(Logger.intToLevel(5));
	}

	@Test
	public void toFixedLengthPadsOrTruncates() {
		// Shorter text gets spaces on the right, longer text is cut to the width, and null counts
		// as empty text.
		assertEquals("Logger  ", Logger.toFixedLength("Logger", 8));
		assertEquals("Mes", Logger.toFixedLength("Messages", 3));
		assertEquals("  ", Logger.toFixedLength(null, 2));
	}
}
