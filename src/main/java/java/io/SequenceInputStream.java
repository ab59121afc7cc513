package java.io;

import java.util.Enumeration;

/**
 * This class reads from a sequence of streams one after the other, moving on
 * to the next stream when the current one is exhausted.
 */
public class SequenceInputStream extends InputStream {
	/**
	 * This is the default source for the two-stream constructor. It yields secondStream exactly
	 * once, then reports no more elements.
	 */
	Enumeration streamEnumeration = new Enumeration() {
		boolean hasNext = true;

		public boolean hasMoreElements() {
			return hasNext;
		}

		public Object nextElement() {
			hasNext = false;
			return secondStream;
		}
	};

	InputStream currentStream;

	Object secondStream;

	/**
	 * Constructs a new SequenceInputStream() using the InputStream's provided.
	 *
	 * @param stream1
	 *            The first stream from which to read
	 * @param stream2
	 *            The second stream from which to read
	 */
	public SequenceInputStream(InputStream stream1, InputStream stream2) {
		super();
		currentStream = stream1;
		secondStream = stream2;
	}

	/**
	 * Constructs a new SequenceInputStream() using the object provided which must
	 * provide InputStreams from which to read
	 *
	 * @param enumeration
	 *            The enumeration to get a sequence of InputStreams from
	 */
	public SequenceInputStream(Enumeration enumeration) {
		super();
		// Replaces the default enumeration. With an empty enumeration, currentStream stays null, and
		// reads give -1.
		streamEnumeration = enumeration;
		if (enumeration.hasMoreElements()) {
			currentStream = (InputStream) streamEnumeration.nextElement();
		}
	}

	public int available() throws IOException {
		// Only the current stream is counted, not the streams still queued. An empty enumeration
		// has none.
		return currentStream == null ? 0 : currentStream.available();
	}

	public void close() throws IOException {
		Enumeration e = streamEnumeration;
		InputStream is = currentStream;
		// Closes the current stream and then every remaining one, which consumes the enumeration.
		if (is != null)
			is.close();
		while (e.hasMoreElements()) {
			is = (InputStream) e.nextElement();
			is.close();
		}
		streamEnumeration = e;
		currentStream = is;
	}

	public int read() throws IOException {
		Enumeration e = streamEnumeration;
		InputStream is = currentStream;
		// An empty enumeration gives no stream, which is at its end at once.
		if (is == null)
			return -1;
		int result = is.read();
		// An exhausted stream is closed before moving on, and -1 is returned only once the last
		// stream is at its end. The last stream stays open until close.
		while (result == -1 && e.hasMoreElements()) {
			is.close();
			is = (InputStream) e.nextElement();
			result = is.read();
		}
		streamEnumeration = e;
		currentStream = is;
		return result;
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		Enumeration e = streamEnumeration;
		InputStream is = currentStream;
		if (is == null)
			return -1;
		int result = is.read(buffer, offset, length);
		// Only -1 advances to the next stream. A short or zero count is returned as is, even if
		// later streams hold more data.
		while (result == -1 && e.hasMoreElements()) {
			is.close();
			is = (InputStream) e.nextElement();
			result = is.read(buffer, offset, length);
		}
		streamEnumeration = e;
		currentStream = is;
		return result;
	}
}
