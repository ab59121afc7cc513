package java.io;

public class PushbackInputStream extends FilterInputStream {
	/**
	 * Pushed-back bytes occupy buf[pos] through the end of the array. pos == buf.length means
	 * nothing is pushed back, and pos == 0 means the buffer is full.
	 */
	protected byte[] buf;

	protected int pos;

	/**
	 * Constructs a new <code>PushbackInputStream</code> decorating the specified
	 * <code>InputStream</code>.
	 * <p>
	 * The default size of the pushback buffer is 1 byte.
	 * </p>
	 * 
	 * @param in
	 *            the input stream to decorate
	 */
	public PushbackInputStream(InputStream in) {
		super(in);
		buf = new byte[1];
		pos = 1;
	}

	/**
	 * Constructs a new <code>PushbackInputStream</code> decorating the specified
	 * <code>InputStream</code>.
	 * <p>
	 * The size of the pushback buffer is defined by the specified value.
	 * </p>
	 * 
	 * @param in     the input stream to decorate
	 * @param buffer the size of the pushback buffer
	 */
	public PushbackInputStream(InputStream in, int buffer) {
		super(in);
		buf = new byte[buffer];
		// The buffer starts empty. A size of 0 makes every unread throw, and a negative size
		// throws NegativeArraySizeException.
		pos = buffer;
	}

	@Override
	public int available() throws IOException {
		synchronized (this) {
			// This counts the pending pushed-back bytes plus whatever in reports.
			return buf.length - pos + in.available();

		}
	}

	@Override
	public boolean markSupported() {
		return false;
	}

	@Override
	public int read() throws IOException {
		synchronized (this) {
			if (pos == buf.length)
				return in.read();
			// Masking with 255 gives 0..255, so a byte of 0xFF is never mistaken for -1 at end of
			// stream.
			return buf[pos++] & 255;
		}
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		synchronized (this) {
			int copiedBytes = 0;
			// Pushed-back bytes are served first, and the rest is requested from in within the
			// same call. Example: with 2 bytes pushed back, byteCount 5 and in at its end, the
			// result is 2, not -1.
			int copied = buf.length - pos;
			if (copied > 0) {
				if (byteCount < copied)
					copied = byteCount;
				System.arraycopy(buf, pos, buffer, byteOffset, copied);
				pos += copied;
				byteOffset += copied;
				byteCount -= copied;
			}
			if (byteCount > 0) {
				copiedBytes = in.read(buffer, byteOffset, byteCount);
				if (copiedBytes == -1)
					return copied == 0 ? -1 : copied;
			}
			return copiedBytes + copied;
		}
	}

	@Override
	public long skip(long count) throws IOException {
		synchronized (this) {
			// Pushed-back bytes are skipped first, and the rest is skipped in in.
			int pushed = (int) Math.min(buf.length - pos, Math.max(count, 0));
			pos += pushed;
			return pushed + in.skip(count - pushed);
		}
	}

	/**
	 * Pushes back a single byte by copying it to the front of the pushback buffer.
	 * After this method returns, the next byte to be read will have the value
	 * <em>(byte)oneByte</em>
	 * 
	 * @param oneByte the int the least significant byte of which is the byte to be
	 *                pushed back
	 * @throws IOException if the pushback buffer is full
	 */
	public void unread(int oneByte) throws IOException {
		synchronized (this) {
			if (pos == 0)
				throw new IOException("Buffer Is Full");
			// Storing below pos makes unread last-in first-out: unread(1) then unread(2) makes
			// read return 2, then 1.
			buf[--pos] = (byte) oneByte;
		}
	}

	/**
	 * Pushes back an array of bytes by copying it to the front of the pushback
	 * buffer. After this method returns, the next byte to be read will have the
	 * value <em>buffer[0]</em>, the byte after that will have the value
	 * <em>buffer[1]</em>, and so forth.
	 * 
	 * @param buffer the byte array to be pushed back
	 * @throws IOException if the pushback buffer is full
	 */
	public void unread(byte[] buffer) throws IOException {
		synchronized (this) {
			int length = buffer.length;
			// This is all or nothing. If fewer than length slots are free, nothing is copied.
			if (pos < length)
				throw new IOException("Buffer Is Full");
			// The copy ends at the old pos, so buffer[0] lands at the new pos and is read first.
			System.arraycopy(buffer, 0, buf, pos - length, length);
			pos -= length;
		}
	}

	/**
	 * Pushes back part of an array of bytes by copying it to the front of the
	 * pushback buffer. After this method returns, the next byte to be read will
	 * have the value <em>buffer[offset]</em>, the byte after that will have the
	 * value <em>buffer[offset+1]</em>, and so forth.
	 * 
	 * @param buffer the byte array to be pushed back
	 * @param off    the index of the first byte to push back
	 * @param len    the number of bytes to push back
	 * @throws IOException if the pushback buffer is full
	 */
	public void unread(byte[] buffer, int off, int len) throws IOException {
		synchronized (this) {
			if (pos < len)
				throw new IOException("Buffer Is Full");
			System.arraycopy(buffer, off, buf, pos - len, len);
			pos -= len;
		}
	}
}
