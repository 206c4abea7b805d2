/*
 * Checks that ApiLog writes messages with a registered context or with no context, leaves out
 * unregistered ones, and tags info lines with <Info>.
 */
package com.hp.ifc.util;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class ApiLogTest {

	@Test
	public void writesRegisteredContextsAndLeavesOthersOut() throws Exception {
		File file = new File("target/apilog-test.log");
		// Deleting the file first stops text from an earlier run from passing the checks.
		file.delete();
		ApiLog.setLogFile(file.getPath());
		ApiLog.log("Unregistered", "left out");
		ApiLog.log(null, "no context");
		ApiLog.info("written");
		String text = "";
		// Writes may reach the file later, so the file is read again up to 100 times at 50 ms
		// intervals, 5 seconds in all.
		for (int i = 0; i < 100 && !text.contains("written"); i++) {
			Thread.sleep(50);
			text = new String(Files.readAllBytes(file.toPath()));
		}
		assertTrue(text.contains("<Info> written"));
		assertFalse(text.contains("left out"));
		assertTrue(text.contains(" no context"));
	}
}
