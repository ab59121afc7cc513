package java.io;

public class PushbackReader extends FilterReader {
	private char[] buf;

	private int pos;

	/**
	 * Set only by close and checked only by unread. Read and ready still delegate to in.
	 */
	private boolean closed;

	/**
	 * Constructs a new <code>PushbackReader</code> decorating the specified
	 * <code>Reader</code>.
	 * <p>
	 * The default size of the pushback buffer is 1 character.
	 * </p>
	 * 
	 * @param in the input stream to decorate
	 */
	public PushbackReader(Reader in) {
		super(in);
		buf = new char[1];
		pos = 1;
	}

	/**
	 * Constructs a new <code>PushbackReader</code> decorating the specified
	 * <code>Reader</code>.
	 * <p>
	 * The size of the pushback buffer is defined by the specified value.
	 * </p>
	 * 
	 * @param in  the input stream to decorate
	 * @param len the size of the pushback buffer
	 */
	public PushbackReader(Reader in, int len) {
		super(in);
		buf = new char[len];
		pos = len;
	}

	@Override
	public void close() throws IOException {
		closed = true;
		// Moving pos to the end discards any pushed-back characters, so later reads go straight to
		// in.
		pos = buf.length;
		in.close();
	}

	@Override
	public boolean markSupported() {
		return false;
	}

	@Override
	public int read() throws IOException {
		synchronized (lock) {
			if (pos == buf.length)
				return in.read();
			// For a char the mask leaves the value unchanged. The result is always 0..65535 and
			// never equals -1.
			return buf[pos++] & 65535;
		}
	}

	/*
	 * Read up to count chars, first from the pushback buffer and then from
	 * the underlying reader, and place them in buffer at offset.
	 */
	@Override
	public int read(char[] buffer, int offset, int count) throws IOException {
		synchronized (lock) {
			// Pushed-back characters are served first and the rest comes from in. If in is at its
			// end, the characters already copied are returned instead of -1.
			int copiedChars = 0, copied = buf.length - pos;
			if (copied > 0) {
				if (count < copied)
					copied = count;
				System.arraycopy(buf, pos, buffer, offset, copied);
				pos += copied;
				offset += copied;
				count -= copied;
			}
			if (count > 0) {
				copiedChars = in.read(buffer, offset, count);
				if (copiedChars == -1)
					return copied == 0 ? -1 : copied;
			}
			return copiedChars + copied;
		}
	}

	@Override
	public boolean ready() throws IOException {
		synchronized (lock) {
			// Pending pushed-back characters mean a read will not block, so in is not asked.
			if (pos != buf.length)
				return true;
			return in.ready();
		}
	}

	@Override
	public long skip(long count) throws IOException {
		synchronized (lock) {
			// Pushed-back characters are skipped first, and the rest is skipped in in.
			int pushed = (int) Math.min(buf.length - pos, Math.max(count, 0));
			pos += pushed;
			return pushed + in.skip(count - pushed);
		}
	}

	public void unread(int ch) throws IOException {
		synchronized (lock) {
			if (closed)
				throw new IOException("Stream Closed");
			if (pos == 0)
				throw new IOException("Buffer Is Full");
			// Storing below pos means the last character pushed back is the first one read.
			buf[--pos] = (char) ch;
		}
	}

	/*
	 * The characters are copied in order to the front of the pushback buffer, so
	 * buffer[0] is the next char read.
	 */
	public void unread(char[] buffer) throws IOException {
		synchronized (lock) {
			if (closed)
				throw new IOException("Stream Closed");
			int length = buffer.length;
			// This is all or nothing. If fewer than length slots are free, nothing is copied.
			if (pos < length || closed)
				throw new IOException("Buffer Is Full");
			System.arraycopy(buffer, 0, buf, pos - length, length);
			pos -= length;
		}
	}

	public void unread(char[] buffer, int offset, int len) throws IOException {
		synchronized (lock) {
			if (closed)
				throw new IOException("Stream Closed");
			if (pos < len || closed)
				throw new IOException("Buffer Is Full");
			System.arraycopy(buffer, offset, buf, pos - len, len);
			pos -= len;
		}
	}
}
