package java.io;

/**
 * PipedReaders and PipedWriters link threads together. A piped stream
 * pair share a bounded buffer into which the `writer' thread
 * writes data and from which the `reader' thread reads the data.
 */
public class PipedReader extends Reader {
	// The size of the pipe's circular data buffer.
	protected static final int PIPE_SIZE = 1024;
	// The circular buffer through which data passes from the PipedWriter
	// to the PipedReader. When 'in' is -1 then the pipe is empty.
	// When 'in' equals 'out' then the pipe is full.
	protected char[] buffer = new char[PIPE_SIZE];
	// The index of the position in the circular buffer at which
	// the next received character will be stored.
	protected int in = -1;
	// The index of the position in the circular buffer at which
	// the reader will next read a character.
	protected int out;
	// The PipedWriter to which this object is connected.
	PipedWriter outPipe;
	// Indicates whether this pipe is connected or not.
	boolean connected;
/**
 * Constructs a new PipedReader not yet connected to a
 * PipedWriter. The PipedReader 'connect' method must be called
 * before any data may be read from this Reader.
 */
public PipedReader() {}
/**
 * Constructs a new PipedReader connected to the PipedWriter
 * 'out'. Any data written to 'out' is stored in the pipe's buffer until it
 * is read out of this PipedReader. If 'out' is already connected an
 * exception is thrown.
 * 
 * @throws IOException if the PipedWriter is already connected
 */
public PipedReader(PipedWriter out) throws IOException {
	// Both ends are marked connected and linked. A PipedWriter that is already connected is
	// refused.
	if (out.connected) throw new IOException("Already Connected");
	connected = out.connected = true;
	this.outPipe = out;
	out.inPipe = this;
}
/**
 * Close this PipedReader. Any buffered characters are discarded.
 */
public void close() throws IOException	{
	synchronized(lock) {
		in = -1;
		// Buffered characters are dropped by marking the pipe empty. Later reads throw because
		// connected is false, and so does a writer that is woken from a full pipe.
		connected = false;
		notifyAll();
	}
}
/**
 * Connect to the PipedWriter 'out'. Raise an IOException if either
 * writers are currently connected.
 */
public void connect(PipedWriter out) throws IOException {
	synchronized(lock) {
		if (connected || out.connected) {
			throw new IOException("Already Connected");
		}
		connected = out.connected = true;
		this.outPipe = out;
		out.inPipe = this;
	}
}
/**
 * Pass on notification from the PipedWriter that a blocking read
 * condition has occurred.
 */
void doNotifyAll() {
  synchronized(lock) {
    // Reader() makes lock this object, so wait and notifyAll on this are allowed inside
    // synchronized(lock).
    notifyAll();
  }
}
/**
 * Read at most length number of characters from the stream and store
 * them in the character array chars starting at offset.
 */
public int read(char[] chars, int offset, int length) throws IOException {
  synchronized(lock) {
    // A length of 0 or less returns 0 without blocking.
    if (length>0) {
      int i = offset;
      int limit = offset+length;
      while (i<limit) {
        // Each character may block, so the call returns only when length characters have arrived
        // or the writer has disconnected.
        int nextChar = readChar();
        if (nextChar!=-1) {
          chars[i++] = (char)nextChar;
        } else {
          if (i==offset) {
            // If we haven't read any chars, but -1 then return -1.  The stream has
            // ended
            return -1;
          }
          break; // Exit the while loop
        }
      }
      return i - offset;
    }
    return 0;
  }
}
/**
 * Answers the next character from the stream or -1 if the stream is exhausted.
 * 
 * @throws IOException If an error occurs
 */
private int readChar() throws IOException	{
    synchronized(lock) {
		while (in < 0) {
			if (connected) {
				// An empty pipe whose writer has closed is end of stream.
				if (!outPipe.connected) return -1;
				// Interrupts are swallowed, and the loop checks again.
				try {wait();} catch (InterruptedException e) {}
			} else throw new IOException("Stream Closed");
		}
		// The mask keeps the full 16-bit char value and gives a result in 0..65535, never -1.
		int result = buffer[out]&0xFFFF;
		out = (out + 1) % PipedReader.PIPE_SIZE;
		// If the buffer becomes empty then reset the pointers
		if (out == in) {
			in = -1;
		}
		// Wake the writer if it is waiting for free space.
		notifyAll();
		return	result;
	}
}
/**
 * Receive a character from the PipedWriter. Block if the buffer is full.
 * If the buffer was empty, 'in' restarts at the current 'out' position.
 * @param value The character to store in the buffer (the lower 16 bits of 
 * the int are taken)
 */
void receive(int value) throws IOException {
	synchronized(lock) {
		while (true) {
			// in == out means full. An empty pipe has in = -1, so it never blocks here.
			if (in != out) break;
			if (connected) {
				try	{wait();} catch (InterruptedException e) {}
			} else throw new IOException("Stream Closed");
		}
		// An empty pipe restarts storing at the current read position.
		if (in == -1) in = out;
		buffer[in] = (char) value;
		in = (in + 1) % PipedReader.PIPE_SIZE;
		notifyAll(); // Notify any readers that are waiting for input.
	}
}
}
