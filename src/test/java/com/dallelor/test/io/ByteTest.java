package com.dallelor.test.io;

import static org.junit.Assert.*;

import org.junit.Test;

public class ByteTest {
	@Test
	public void parses() {
		assertEquals(-128, Byte.parseByte("-128"));
	}
}
