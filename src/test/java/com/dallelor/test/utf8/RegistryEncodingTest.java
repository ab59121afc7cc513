package com.dallelor.test.utf8;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import org.junit.Test;

import com.dallelor.io.ByteToCharConverter;
import com.dallelor.io.CharToByteConverter;

/** Run with the registry key props/file.encoding set to UTF8. */
public class RegistryEncodingTest {

	@Test
	public void bothDefaultsFollowTheRegistry() throws Exception {
		assertEquals("UTF8", ByteToCharConverter.getDefaultConverter().getName());
		assertEquals("UTF8", CharToByteConverter.getDefaultConverter().getName());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(bytes);
		out.print("\u00e9");
		out.close();
		assertEquals(2, bytes.size());
		InputStreamReader in = new InputStreamReader(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals('\u00e9', in.read());
		assertEquals(-1, in.read());
	}
}
