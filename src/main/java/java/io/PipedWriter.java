package java.io;

/**
 * PipedReaders and PipedWriters link threads together. The whole 
 * purpose of the combination is to allow one thread to communicate with 
 * another.
 */
public class PipedWriter extends Writer {
	// The PipedReader to which this object is connected.
	PipedReader inPipe;
	// Indicates whether this pipe is connected or not.
	boolean connected;
/**
 * Constructs a new PipedWriter not yet connected to a
 * PipedReader. 
 * <code>connect</code>must be called
 * before any data may be written to this Writer.
 */
public PipedWriter() {}
/**
 * Constructs a new PipedWriter connected to the PipedReader
 * <code>in</code>. Data written to this stream is stored in the pipe's buffer 
 * and can be read by the connected PipedReader.
 * 
 * @throws IOException if the PipedReader is already connected
 */
public PipedWriter(PipedReader in) throws IOException {
	// Both ends are marked connected and linked. A PipedReader that is already connected is
	// refused.
	if (in.connected) throw new IOException("Already Connected");
	connected = in.connected = true;
	inPipe = in;
	in.outPipe = this;
}
/**
 * Closes this stream. It must be closed once all the data of interest has been 
 * written out. If an attempt is made to write data to the Writer 
 * after it has been closed, an exception is thrown.
 */
public void close() throws IOException	{
	synchronized(lock) {
		// Only this side's flag changes. The reader is woken, sees it through outPipe.connected and
		// returns -1 once its buffer is empty.
		connected = false;
		inPipe.doNotifyAll();
	}
}
/**
 * Connect to the PipedReader <code>in</code>.
 * Raise an IOException if either
 * streams are currently connected.
 * 
 * @throws IOException if <code>in</code> is already connected.
 */
public void connect(PipedReader in) throws IOException {
	synchronized(lock) {
		if (connected || in.connected) {
			throw new IOException("Already Connected");
		}
		connected = in.connected = true;
		inPipe = in;
		in.outPipe = this;
	}
}
/**
 * Flush any buffered data in the source Writer, send any data
 * in the corresponding PipedReader and return.
 */
public void flush() throws IOException {
	synchronized(lock) {
		// Characters are stored as they are written, so flush only wakes readers.
		inPipe.doNotifyAll();
	}
}
/**
 * Writes <code>length</code> characters from <code>buf</code> starting at 
 * <code>offset</code> to the target Writer.
 * 
 * @param buf the source buffer
 * @param offset the offset into <code>buf</code> to read from
 * @param length the number of characters to write
 * @throws IOException if the stream is closed before all the data 
 * 	has been written
 */
public void write(char[] buf, int offset, int length) throws IOException {
	synchronized(lock) {
		// Characters are sent one at a time while the writer lock is held, and each one may block
		// in receive while the pipe is full.
		for (int i=0;i<length;i++) writeChar(buf[offset+i]);
	}
}
/**
 * Write a character to the PipedReader. A character is read from the 
 * PipedWriter by the PipedReader. If not all characters have been read
 * then the pipe is full and attempting
 * to write to a full pipe causes the calling thread to be blocked until data 
 * is available.
 * @param value the character to write (lower 16 bits of the int are used)
 * @exception IOException If the stream is closed.
 * @see PipedReader#receive
 */
private void writeChar(int value) throws IOException	{
	// If the receiver disconnected first then
	// fail otherwise pass the character to the connected
	// PipedReader.
	// Do not issue a 'notify' (PipedReader#receive does that).
	if (connected) {
		// receive stores the character and wakes waiting readers itself.
		inPipe.receive(value);
	} else throw new IOException("Stream Closed");
}
}
