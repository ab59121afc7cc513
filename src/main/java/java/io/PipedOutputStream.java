package java.io;

/**
 * PipedInputStreams and PipedOutputStreams link threads together. The whole 
 * purpose of the combination is to allow one thread to communicate with 
 * another.
 */
public class PipedOutputStream extends OutputStream {
	// The PipedInputStream to which this object is connected.
	PipedInputStream inPipe;
	// Indicates whether this pipe is connected or not.
	boolean connected;
/**
 * Constructs a new PipedOutputStream not yet connected to a
 * PipedInputStream. 
 * <code>connect</code>must be called
 * before any data may be written to this OutputStream.
 */
public PipedOutputStream() {}
/**
 * Constructs a new PipedOutputStream connected to the PipedInputStream
 * <code>in</code>. Data written to this stream is stored in the pipe's buffer 
 * and can be read by the connected PipedInputStream.
 */
public PipedOutputStream(PipedInputStream in) throws IOException {
	// Both ends are marked connected and linked. A PipedInputStream that is already connected is
	// refused.
	if (in.connected) throw new IOException(PipedInputStream.ALREADY_CONNECTED);
	connected = in.connected = true;
	inPipe = in;
	in.outPipe = this;
}
/**
 * Closes this stream. It must be closed once all the data of interest has been 
 * written out. If an attempt is made to write data to the OutputStream 
 * after it has been closed, an exception is thrown.
 * Closing the stream marks this PipedOutputStream as disconnected and
 * wakes any threads waiting on the PipedInputStream.
 */
public void close() throws IOException {
	// This clears this stream's connected flag through the reader and wakes its waiters. A reader
	// then gets -1 once the buffer is empty.
	inPipe.closePipe(false);
}
/**
 * Connect to the PipedInputStream <code>in</code>.
 * Raise an IOException if either
 * streams are currently connected.
 */
public void connect(PipedInputStream in) throws IOException {
	if (connected || in.connected) 
		throw new IOException (PipedInputStream.ALREADY_CONNECTED);
	connected = in.connected = true;
	inPipe = in;
	in.outPipe = this;
}
/**
 * Flush any buffered data in the source OutputStream, send any data
 * in the corresponding PipedInputStream and return.
 */
public synchronized void flush() throws IOException {
	// Bytes are stored as they are written, so flush only wakes readers that are waiting.
	inPipe.doNotifyAll();
}
/**
 * Write a byte to the PipedInputStream. A byte is read from the 
 * PipedOutputStream by the PipedInputStream. If not all bytes have been read
 * then the pipe is full and attempting
 * to write to a full pipe causes the calling thread to be blocked until data 
 * is available.
 * @param oneByte The lower 8 bits of the intger specified.
 * The upper 24 bits are ignored
 * @exception IOException If an error occurs writing to the Pipe.
 * @see PipedInputStream#receive
 */
public void write(int oneByte) throws IOException {
	// If the receiver disconnected first then
	// fail otherwise pass the byte to the connected
	// PipedInputStream.
	// Do not issue a 'notify' (PipedInputStream#receive does that).
	if (connected) {
		// receive blocks while the pipe is full and wakes readers after storing.
		inPipe.receive(oneByte);
	} else throw new IOException("Stream Closed");
}
/**
 * @see java.io.OutputStream#write
 */
public void write (byte []buf, int off, int nbytes) throws IOException {
	// The checks run in OutputStream.write, then each byte goes through write(int), so the call
	// can block on every byte while the pipe is full.
	super.write(buf, off, nbytes);
}
}
