/*
 * Checks DatagramPacket's bounds on length and port, then DatagramSocket on loopback: send and
 * receive, source fields, connect and disconnect, repeated close, receive timeouts and port
 * exclusivity. It ends with MulticastSocket's TTL handling and interface choice.
 */
package com.dallelor.test.net;

import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.junit.Test;

public class DatagramTest {

	@Test
	public void packetChecksLengthAndPort() throws Exception {
		// A packet with no destination reports port -1 and address 0.0.0.0.
		DatagramPacket p = new DatagramPacket(new byte[4], 3);
		assertEquals(-1, p.getPort());
		assertEquals("0.0.0.0", p.getAddress().getHostAddress());
		// setData resets the length to the new array's length, here 2.
		p.setData(new byte[2]);
		assertEquals(2, p.getLength());
		p.setPort(65535);
		assertEquals(65535, p.getPort());
		// Ports must lie in 0 to 65535, and a length may not exceed the data array, so 3 fails
		// against 2 bytes.
		for (int port : new int[] {-1, 65536}) {
			try {
				p.setPort(port);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
		for (int length : new int[] {-1, 3}) {
			try {
				p.setLength(length);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			new DatagramPacket(new byte[1], 2, InetAddress.getLocalHost(), 9);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test(timeout = 10000)
	public void sendsAndReceivesOnLoopback() throws Exception {
		DatagramSocket a = new DatagramSocket();
		// Port 0 binds any free port.
		DatagramSocket b = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		assertTrue(a.getLocalPort() > 0 && b.getLocalPort() > 0);
		assertTrue(a.getReceiveBufferSize() > 0 && a.getSendBufferSize() > 0);
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		a.send(new DatagramPacket(new byte[] {1, 2, 3}, 3, loopback, b.getLocalPort()));
		DatagramPacket p = new DatagramPacket(new byte[10], 10);
		// Polls avail up to 100 times, 10 ms apart, about one second, because delivery can lag
		// behind the send; avail then gives the size of the waiting datagram, 3.
		for (int i = 0; i < 100 && b.avail() == 0; i++)
			Thread.sleep(10);
		assertEquals(3, b.avail());
		b.receive(p);
		assertEquals(3, p.getLength());
		assertEquals(3, p.getData()[2]);
		assertEquals(loopback, p.getAddress());
		assertEquals(a.getLocalPort(), p.getPort());
		// connect sets the default destination, so the packet sent at 528 needs no address or
		// port.
		b.connect(loopback, a.getLocalPort());
		assertEquals(loopback, b.getInetAddress());
		assertEquals(a.getLocalPort(), b.getPort());
		b.send(new DatagramPacket(new byte[] {4}, 1));
		// The previous receive set the length to 3; it is set back to 10 so the next receive has
		// the whole buffer.
		p.setLength(10);
		a.receive(p);
		assertEquals(1, p.getLength());
		assertEquals(b.getLocalPort(), p.getPort());
		b.disconnect();
		assertNull(b.getInetAddress());
		assertEquals(-1, b.getPort());
		a.close();
		b.close();
		// A second close leaves alone the descriptor that a newer socket has been given.
		DatagramSocket c = new DatagramSocket();
		a.close();
		b.close();
		// c sends to its own port, so this receive gets that byte.
		c.send(new DatagramPacket(new byte[] {5}, 1, loopback, c.getLocalPort()));
		c.receive(p);
		assertEquals(5, p.getData()[0]);
		c.close();
	}

	@Test(timeout = 10000)
	public void receiveTimesOutAndPortsAreNotShared() throws Exception {
		DatagramSocket s = new DatagramSocket();
		// The timeout is in milliseconds; receive with no sender throws after about 200 ms.
		s.setSoTimeout(200);
		assertEquals(200, s.getSoTimeout());
		try {
			s.receive(new DatagramPacket(new byte[1], 1));
			fail();
		} catch (SocketTimeoutException expected) {
		}
		try {
			// Binding a port already in use throws SocketException.
			new DatagramSocket(s.getLocalPort());
			fail();
		} catch (SocketException expected) {
		}
		s.close();
	}

	@Test(timeout = 10000)
	public void multicastSocketSendsWithItsTtl() throws Exception {
		MulticastSocket m = new MulticastSocket();
		InetAddress eth0 = InetAddress.getByName("eth0");
		// The default interface is the address "eth0" resolves to, and the default TTL is 1.
		assertEquals(eth0, m.getInterface());
		assertEquals(1, m.getTTL());
		m.setTTL((byte) 5);
		assertEquals(5, m.getTTL());
		DatagramSocket receiver = new DatagramSocket();
		// TTL 3 applies to this packet only; the socket keeps 5.
		m.send(new DatagramPacket(new byte[] {9}, 1, eth0, receiver.getLocalPort()), (byte) 3);
		assertEquals(5, m.getTTL());
		DatagramPacket p = new DatagramPacket(new byte[4], 4);
		receiver.receive(p);
		assertEquals(9, p.getData()[0]);
		assertEquals(m.getLocalPort(), p.getPort());
		m.setInterface(InetAddress.getByName("127.0.0.1"));
		try {
			m.setInterface(InetAddress.getByName("127.0.0.2"));
			fail();
		} catch (SocketException expected) {
		}
		m.close();
		receiver.close();
	}
}
