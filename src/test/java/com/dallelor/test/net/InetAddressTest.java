/*
 * Checks InetAddress lookups of literals, bracketed literals and names, the aliases of the local
 * host and resetIPAddress, equality and hashing by address bytes, and the failure cases.
 */
package com.dallelor.test.net;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.zip.CRC32;

import org.junit.Test;

public class InetAddressTest {

	@Test
	public void resolvesNamesAndFormats() throws Exception {
		InetAddress quad = InetAddress.getByName("127.0.0.1");
		assertEquals("127.0.0.1", quad.getHostAddress());
		// A dotted quad is its own host name, and toString gives "name/address".
		assertEquals("127.0.0.1", quad.getHostName());
		assertArrayEquals(new byte[] {127, 0, 0, 1}, quad.getAddress());
		assertEquals("127.0.0.1/127.0.0.1", quad.toString());
		// The name matches whatever its case, and the name as given is kept.
		InetAddress named = InetAddress.getByName("LOCALHOST");
		assertEquals("127.0.0.1", named.getHostAddress());
		assertEquals("LOCALHOST", named.getHostName());
		// The brackets are removed before the literal is parsed.
		assertEquals("127.0.0.2", InetAddress.getByName("[127.0.0.2]").getHostAddress());
		assertEquals(1, InetAddress.getAllByName("127.0.0.3").length);
	}

	@Test
	public void localHostIsTheDeviceAddress() throws Exception {
		InetAddress local = InetAddress.getLocalHost();
		assertEquals("localhost/127.0.0.1", local.toString());
		// "localhost", the empty name and "eth0" all give the local host address.
		assertEquals(local, InetAddress.getByName("localhost"));
		assertEquals(local, InetAddress.getByName(""));
		assertEquals(local, InetAddress.getByName("eth0"));
		InetAddress.resetIPAddress("127.0.0.7");
		try {
			assertEquals("127.0.0.7", InetAddress.getLocalHost().getHostAddress());
			assertEquals("127.0.0.7", InetAddress.getByName("eth0").getHostAddress());
		} finally {
			InetAddress.resetIPAddress("127.0.0.1");
		}
	}

	@Test
	public void equalsAndHashCodeFollowTheAddress() throws Exception {
		InetAddress a = InetAddress.getByName("127.0.0.1");
		InetAddress b = InetAddress.getLocalHost();
		assertTrue(a.equals(b));
		assertEquals(a.hashCode(), b.hashCode());
		CRC32 crc = new CRC32();
		crc.update(new byte[] {127, 0, 0, 1});
		// The hash code is the CRC32 of the four address bytes, cast to int.
		assertEquals((int) crc.getValue(), a.hashCode());
		assertFalse(a.equals(InetAddress.getByName("127.0.0.2")));
		assertFalse(a.equals("127.0.0.1"));
		assertFalse(a.isMulticastAddress());
	}

	@Test
	public void badNamesThrow() {
		// An unknown name and an unclosed bracket both throw UnknownHostException; fail(name)
		// names the one that did not.
		for (String name : new String[] {"no-such-host.invalid", "[127.0.0.1"}) {
			try {
				InetAddress.getByName(name);
				fail(name);
			} catch (UnknownHostException expected) {
			}
		}
	}
}
