/*
 * Checks that each CoreLogger level reaches Unity as one UnitySendMessage to the listener, with a
 * JSON body holding enum type, tag and message. Unity messages print to System.out, so the test
 * swaps stdout for a buffer before and restores it after, then compares the whole text.
 */
package com.soldelin.core.corelogger;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class CoreLoggerTest {
	private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;

	@Before
	public void captureUnity() {
		// Autoflush keeps the buffer current after each printed line.
		System.setOut(new PrintStream(unity, true));
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	/**
	 * Silences the warning for the deprecated CoreLogger.Verbose, which still sends
	 * Native_CoreLogger_Verbose.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void eachLevelSendsJsonToListener() {
		CoreLogger.SetListener("Log");
		CoreLogger.log("Tags", "Net", "say \"hi\"");
		CoreLogger.info("Tags", "Net", "i");
		CoreLogger.warning("Tags", "Net", "w");
		CoreLogger.error("Tags", "Net", "e");
		CoreLogger.Verbose("Tags", "Net", "v");

		// SetListener itself sends a verbose line under CoreLogger's own tag, so it comes first;
		// quotes in a message arrive escaped in the JSON, and the final empty string matches the
		// trailing line separator.
		assertEquals(String.join(System.lineSeparator(),
				"UnitySendMessage Log Native_CoreLogger_Verbose {\"unityEnumType\":\"Com.Soldelin.Core.Frontend.Logger.CoreLoggerTags\",\"tag\":\"CoreLogger_Native\",\"message\":\"CoreLogger Native set.\"}",
				"UnitySendMessage Log Native_CoreLogger_Log {\"unityEnumType\":\"Tags\",\"tag\":\"Net\",\"message\":\"say \\\"hi\\\"\"}",
				"UnitySendMessage Log Native_CoreLogger_Info {\"unityEnumType\":\"Tags\",\"tag\":\"Net\",\"message\":\"i\"}",
				"UnitySendMessage Log Native_CoreLogger_Warning {\"unityEnumType\":\"Tags\",\"tag\":\"Net\",\"message\":\"w\"}",
				"UnitySendMessage Log Native_CoreLogger_Error {\"unityEnumType\":\"Tags\",\"tag\":\"Net\",\"message\":\"e\"}",
				"UnitySendMessage Log Native_CoreLogger_Verbose {\"unityEnumType\":\"Tags\",\"tag\":\"Net\",\"message\":\"v\"}", ""),
				unity.toString());
	}
}
