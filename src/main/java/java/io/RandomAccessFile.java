/*
 * Reads and writes a file at any position through a descriptor that the associated File opens, and
 * every read, write, seek, length and offset call goes back to that File with the descriptor.
 * Fixed-size values pass through an eight-byte scratch array, and each fill-and-transfer holds
 * that array's lock so that concurrent callers cannot mix their bytes. ArrayUtils packs and
 * unpacks the multi-byte values. Open with a constructor, use the read, write and seek methods,
 * then call close, which hands the descriptor back to the File.
 */
package java.io;

import com.dallelor.io.CharToByteUTF8;
import com.dallelor.system.ArrayUtils;

/**
 * This class implements a random access file for reading and writing.
 */
public class RandomAccessFile implements DataOutput, DataInput {
	/**
	 * Eight bytes is enough for the widest value, a long or double; the array is also the lock for
	 * every method that fills or reads it.
	 */
	private byte[] buffer = new byte[8];

	/**
	 * Stays opaque here and is only passed back to associatedFile or wrapped by getFD.
	 */
	private Object fd;

	private File associatedFile;

	public RandomAccessFile(File file, String mode) throws IOException {
		super();
		associatedFile = file;
		// Only "r" and "rw" open a descriptor. Any other mode is refused.
		if (mode.equals("r"))
			fd = associatedFile.openReadingFD();
		else if (mode.equals("rw"))
			fd = associatedFile.openRandomFD();
		else
			throw new IllegalArgumentException(mode);
	}

	/**
	 * Same mode handling as the File constructor, after building a File from the name.
	 */
	public RandomAccessFile(String name, String mode) throws IOException {
		super();
		associatedFile = new File(name);
		if (mode.equals("r"))
			fd = associatedFile.openReadingFD();
		else if (mode.equals("rw"))
			fd = associatedFile.openRandomFD();
		else
			throw new IllegalArgumentException(mode);
	}

	public void close() throws IOException {
		associatedFile.close(fd);
	}

	/**
	 * A new FileDescriptor wraps the same descriptor on each call.
	 */
	public final FileDescriptor getFD() throws IOException {
		return new FileDescriptor(fd);
	}

	public long getFilePointer() throws IOException {
		return associatedFile.getOffset(fd);
	}

	public long length() throws IOException {
		return associatedFile.getLength(fd);
	}

	public int read() throws IOException {
		synchronized (buffer) {
			// Returns the byte as unsigned, so 0xF0 gives 240; any count other than 1 from
			// readBytes gives -1.
			return (associatedFile.readBytes(fd, buffer, 0, 1) == 1) ? (buffer[0] & 0xFF) : -1;
		}
	}

	/**
	 * The parameter hides the scratch field, so no lock is taken; an empty array returns 0 without
	 * calling the File.
	 */
	public int read(byte[] buffer) throws IOException {
		if (buffer.length == 0)
			return 0;
		return associatedFile.readBytes(fd, buffer, 0, buffer.length);
	}

	public int read(byte[] buffer, int offset, int count) throws IOException {
		// Bounds are checked before the count test, so bad offsets throw even when count is 0.
		File.checkBounds(buffer, offset, count);
		if (count > 0)
			return associatedFile.readBytes(fd, buffer, offset, count);
		return 0;
	}

	public final boolean readBoolean() throws IOException {
		boolean result;
		synchronized (buffer) {
			if (associatedFile.readBytes(fd, buffer, 0, 1) != 1)
				throw new EOFException();
			result = (buffer[0] != 0);
		}
		return result;
	}

	public final byte readByte() throws IOException {
		byte result;
		synchronized (buffer) {
			if (associatedFile.readBytes(fd, buffer, 0, 1) != 1)
				throw new EOFException();
			result = buffer[0];
		}
		return result;
	}

	public final char readChar() throws IOException {
		char result;
		synchronized (buffer) {
			if (associatedFile.readBytes(fd, buffer, 0, 2) != 2)
				throw new EOFException();
			// Casting to char turns a negative short such as -1 into 0xFFFF.
			result = (char) ArrayUtils.getShort(buffer, 0);
		}
		return result;
	}

	public final double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	public final float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	/**
	 * One read call must return every byte; a shorter count throws EOFException.
	 */
	public final void readFully(byte[] buffer) throws IOException {
		if (read(buffer) != buffer.length)
			throw new EOFException();
	}

	public final void readFully(byte[] buffer, int offset, int count) throws IOException {
		if (read(buffer, offset, count) != count)
			throw new EOFException();
	}

	public final int readInt() throws IOException {
		int result;
		synchronized (buffer) {
			if (associatedFile.readBytes(fd, buffer, 0, 4) != 4)
				throw new EOFException();
			result = ArrayUtils.getInt(buffer, 0);
		}
		return result;
	}

	/**
	 * Each byte becomes one char. The line ends at '\n', '\r' or end of file, and the terminator
	 * is not included. null comes back only when end of file is hit before any byte, so an empty
	 * line gives "".
	 */
	public final String readLine() throws IOException {
		StringBuffer line = new StringBuffer();
		int nextChar;
		long unreadPosition;
		int size = 0;
		nextChar = read();
		while (nextChar != -1 && nextChar != '\n' && nextChar != '\r') {
			size++;
			line.append((char) nextChar);
			nextChar = read();
		}
		if (nextChar == '\r') {
			// A lone '\r' ends the line; step back if it is not followed by '\n'
			unreadPosition = associatedFile.getOffset(fd);
			// For the bytes "ab\rc", this read gets 'c', so the seek below moves back and 'c' is
			// the next byte read.
			nextChar = read();
			if (nextChar == '\n') {
				return line.toString();
			}
			associatedFile.seek(fd, unreadPosition);
		} else if (nextChar == -1 && size == 0) {
			return null;
		}
		return line.toString();
	}

	public final long readLong() throws IOException {
		long result;
		synchronized (buffer) {
			if (associatedFile.readBytes(fd, buffer, 0, 8) != 8)
				throw new EOFException();
			result = ArrayUtils.getLong(buffer, 0);
		}
		return result;
	}

	public final short readShort() throws IOException {
		short result;
		synchronized (buffer) {
			if (associatedFile.readBytes(fd, buffer, 0, 2) != 2)
				throw new EOFException();
			result = ArrayUtils.getShort(buffer, 0);
		}
		return result;
	}

	public final String readUTF() throws IOException {
		// Delegates to DataInputStream.readUTF with this object as the input.
		return DataInputStream.readUTF(this);
	}

	public final int readUnsignedByte() throws IOException {
		int result;
		synchronized (buffer) {
			if (associatedFile.readBytes(fd, buffer, 0, 1) != 1)
				throw new EOFException();
			result = buffer[0] & 0xFF;
		}
		return result;
	}

	public final int readUnsignedShort() throws IOException {
		int result;
		synchronized (buffer) {
			if (associatedFile.readBytes(fd, buffer, 0, 2) != 2)
				throw new EOFException();
			// The mask makes the value unsigned: a short of -1 gives 65535.
			result = ArrayUtils.getShort(buffer, 0) & 0xFFFF;
		}
		return result;
	}

	public void seek(long offset) throws IOException {
		associatedFile.seek(fd, offset);
	}

	public void setLength(long length) throws IOException {
		associatedFile.setLength(fd, length);
	}

	public int skipBytes(int count) throws IOException {
		// Skips up to count bytes, never past the end of the file.
		long pos = getFilePointer();
		// With length 100, pointer 95 and count 10, five bytes are skipped; a negative count, or a
		// pointer at or past the end, skips none.
		int skipped = (int) Math.max(0, Math.min(count, length() - pos));
		seek(pos + skipped);
		return skipped;
	}

	public void write(int oneByte) throws IOException {
		synchronized (buffer) {
			buffer[0] = (byte) oneByte;
			associatedFile.writeBytes(fd, buffer, 0, 1);
		}
	}

	/**
	 * The parameter hides the scratch field, so no lock is taken; an empty array writes nothing.
	 */
	public void write(byte[] buffer) throws IOException {
		if (buffer.length != 0) {
			associatedFile.writeBytes(fd, buffer, 0, buffer.length);
		}
	}

	public void write(byte[] buffer, int offset, int count) throws IOException {
		File.checkBounds(buffer, offset, count);
		if (count > 0) {
			associatedFile.writeBytes(fd, buffer, offset, count);
		}
	}

	public final void writeBoolean(boolean val) throws IOException {
		synchronized (buffer) {
			buffer[0] = (byte) (val ? 1 : 0);
			associatedFile.writeBytes(fd, buffer, 0, 1);
		}
	}

	public final void writeByte(int val) throws IOException {
		synchronized (buffer) {
			buffer[0] = (byte) val;
			associatedFile.writeBytes(fd, buffer, 0, 1);
		}
	}

	public final void writeBytes(String str) throws IOException {
		// One byte per char, the low eight bits.
		byte[] data = new byte[str.length()];
		str.getBytes(0, str.length(), data, 0);
		associatedFile.writeBytes(fd, data, 0, data.length);
	}

	public final void writeChar(int val) throws IOException {
		synchronized (buffer) {
			ArrayUtils.setShort(buffer, 0, (short) val);
			associatedFile.writeBytes(fd, buffer, 0, 2);
		}
	}

	public final void writeChars(String str) throws IOException {
		int size = str.length() * 2;
		byte[] bytes = new byte[size];
		// This getBytes overload keeps only the low eight bits of each char and fills the first
		// half of bytes. The high bytes are taken from the chars themselves.
		str.getBytes(0, str.length(), bytes, 0);
		// Spread the low bytes out in place, back to front, as big-endian chars
		for (int i = (size / 2) - 1; i >= 0; i--) {
			bytes[(i << 1) + 1] = bytes[i];
			bytes[(i << 1)] = (byte) (str.charAt(i) >> 8);
		}
		associatedFile.writeBytes(fd, bytes, 0, size);

	}

	/**
	 * Written as the eight bytes of the raw bit pattern, so readDouble restores NaN payloads as
	 * well.
	 */
	public final void writeDouble(double val) throws IOException {
		writeLong(Double.doubleToLongBits(val));
	}

	public final void writeFloat(float val) throws IOException {
		writeInt(Float.floatToIntBits(val));
	}

	public final void writeInt(int val) throws IOException {
		synchronized (buffer) {
			ArrayUtils.setInt(buffer, 0, val);
			associatedFile.writeBytes(fd, buffer, 0, 4);
		}
	}

	public final void writeLong(long val) throws IOException {
		synchronized (buffer) {
			ArrayUtils.setLong(buffer, 0, val);
			associatedFile.writeBytes(fd, buffer, 0, 8);
		}
	}

	public final void writeShort(int val) throws IOException {
		synchronized (buffer) {
			ArrayUtils.setShort(buffer, 0, (short) val);
			associatedFile.writeBytes(fd, buffer, 0, 2);
		}
	}

	public final void writeUTF(String str) throws IOException {
		// Encoding is left to CharToByteUTF8, which writes through this object.
		CharToByteUTF8.write(str, this);
	}
}
