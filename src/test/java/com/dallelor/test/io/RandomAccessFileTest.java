/*
 * Checks RandomAccessFile on temp files: primitives written and read back with their exact byte
 * counts, modified UTF, line reading with every line end, length changes and skipping, and the EOF
 * and bounds errors.
 */
package com.dallelor.test.io;

import static org.junit.Assert.*;

import java.io.EOFException;
import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;

public class RandomAccessFileTest {

	static File newFile() throws Exception {
		File file = File.createTempFile("raf", ".bin");
		file.deleteOnExit();
		return file;
	}

	@Test
	public void writesAndReadsBackEveryPrimitive() throws Exception {
		RandomAccessFile file = new RandomAccessFile(newFile(), "rw");
		file.writeBoolean(true);
		file.writeByte(-2);
		file.writeShort(-3);
		file.writeChar('\u20ac');
		file.writeInt(0x12345678);
		file.writeLong(-0x123456789ABCDEFL);
		file.writeFloat(1.5f);
		file.writeDouble(-2.25);
		file.write(new byte[] {9, 8, 7}, 1, 2);
		file.writeChars("\u20aci");
		// 1 + 1 + 2 + 2 + 4 + 8 + 4 + 8 + 2 + 4 = 36 bytes, with writeChars writing two bytes per
		// char.
		assertEquals(36, file.getFilePointer());
		assertEquals(36, file.length());
		file.seek(0);
		assertTrue(file.readBoolean());
		assertEquals(-2, file.readByte());
		assertEquals(-3, file.readShort());
		assertEquals('\u20ac', file.readChar());
		assertEquals(0x12345678, file.readInt());
		assertEquals(-0x123456789ABCDEFL, file.readLong());
		assertEquals(1.5f, file.readFloat(), 0);
		assertEquals(-2.25, file.readDouble(), 0);
		// The partial array write stored 8 and then 7.
		assertEquals(8, file.readUnsignedByte());
		assertEquals(7, file.read());
		assertEquals('\u20ac', file.readChar());
		file.seek(2);
		// Offset 2 holds the short -3, which reads unsigned as 0xFFFD.
		assertEquals(0xFFFD, file.readUnsignedShort());
		assertNotNull(file.getFD());
		file.close();
	}

	@Test
	public void writesAndReadsUtf() throws Exception {
		RandomAccessFile file = new RandomAccessFile(newFile(), "rw");
		file.writeUTF("h\u00e9\u20ac");
		// writeUTF writes a two-byte length, then 1, 2 and 3 bytes for h, é and €, giving 8.
		assertEquals(8, file.length());
		file.seek(0);
		assertEquals("h\u00e9\u20ac", file.readUTF());
		file.close();
	}

	@Test
	public void readsLines() throws Exception {
		File name = newFile();
		RandomAccessFile file = new RandomAccessFile(name, "rw");
		// writeBytes keeps one byte per char, and readLine splits on CR LF, CR or LF and returns
		// the unterminated last line.
		file.writeBytes("one\r\ntwo\rthree\nfour");
		file.close();
		file = new RandomAccessFile(name.getPath(), "r");
		assertEquals("one", file.readLine());
		assertEquals("two", file.readLine());
		assertEquals("three", file.readLine());
		assertEquals("four", file.readLine());
		assertNull(file.readLine());
		file.close();
	}

	@Test
	public void lengthAndSkip() throws Exception {
		RandomAccessFile file = new RandomAccessFile(newFile(), "rw");
		file.write(new byte[10]);
		file.setLength(4);
		assertEquals(4, file.length());
		file.setLength(6);
		assertEquals(6, file.length());
		file.seek(1);
		assertEquals(3, file.skipBytes(3));
		assertEquals(4, file.getFilePointer());
		// skipBytes stops at the end of the file: from position 4 in a six-byte file only 2 are
		// skipped, then 0.
		assertEquals(2, file.skipBytes(10));
		assertEquals(0, file.skipBytes(1));
		assertEquals(6, file.getFilePointer());
		file.close();
	}

	@Test
	public void endOfFileAndBounds() throws Exception {
		RandomAccessFile file = new RandomAccessFile(newFile(), "rw");
		file.write(1);
		file.seek(0);
		byte[] two = new byte[2];
		try {
			// The failed readFully still uses up the single byte, so the reads after it return -1.
			file.readFully(two);
			fail();
		} catch (EOFException expected) {
		}
		assertEquals(-1, file.read());
		assertEquals(-1, file.read(two, 0, 2));
		try {
			file.readByte();
			fail();
		} catch (EOFException expected) {
		}
		try {
			file.readBoolean();
			fail();
		} catch (EOFException expected) {
		}
		// One byte left is too few for any wider primitive.
		file.seek(0);
		assertThrows(EOFException.class, file::readChar);
		file.seek(0);
		assertThrows(EOFException.class, file::readShort);
		file.seek(0);
		assertThrows(EOFException.class, file::readUnsignedShort);
		file.seek(0);
		assertThrows(EOFException.class, file::readInt);
		file.seek(0);
		assertThrows(EOFException.class, file::readLong);
		try {
			// Offset 1 plus length 2 overruns the two-byte array, and the range check is made
			// before any end-of-file result.
			file.read(two, 1, 2);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
		file.close();
	}
}
