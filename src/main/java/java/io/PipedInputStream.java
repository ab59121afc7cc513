package java.io;

/**
 * PipedInputStreams and PipedOutputStreams link threads together. 
 */
public class PipedInputStream extends InputStream {
	// The size of the pipe's circular data buffer.
	protected static final int PIPE_SIZE = 1024;
	// The circular buffer through which data passes from the PipedOutputStream
	// to the PipedInputStream. When 'in' is -1 then the pipe is empty.
	// When 'in' equals 'out' then the pipe is full.
	protected byte[] buffer = new byte[PIPE_SIZE];
	// The index of the position in the circular buffer at which
	// the next received byte will be stored.
	protected int in = -1;
	// The index of the position in the circular buffer at which
	// the input stream will next read a byte.
	protected int out;
	// The PipedOutputStream to which this object is connected.
	PipedOutputStream outPipe;
	// Indicates whether this pipe is connected or not.
	boolean connected;
	// Just for readability.
	static final String ALREADY_CONNECTED = "Already Connected";
/**
 * Constructs a new PipedInputStream not yet connected to a
 * PipedOutputStream. The PipedInputStream 'connect' method must be called
 * before any data may be read from this InputStream.
 */
public PipedInputStream() {}
/**
 * Constructs a new PipedInputStream connected to the PipedOutputStream
 * 'out'. Any data written to 'out' is stored in the pipe's buffer until it
 * is read out of this PipedInputStream. If 'out' is already connected an
 * exception is thrown.
 */
public PipedInputStream(PipedOutputStream outPipe) throws IOException {
	// Both ends are marked connected and linked to each other. A PipedOutputStream that is already
	// connected is refused.
	if (outPipe.connected) throw new IOException(ALREADY_CONNECTED);
	connected = outPipe.connected = true;
	this.outPipe = outPipe;
	outPipe.inPipe = this;
}
/**
 * Answers an estimate of the number of bytes that can be read before
 * a read would block.
 */
public synchronized int available() throws IOException {
	// An empty buffer reports 0 whether or not this pipe is still connected
	if (connected) {
		if (in == -1) return 0;
		// This is the circular count. For example, out = 1000 and in = 24 gives 1024 - 1000 + 24 =
		// 48 bytes waiting, and in == out is a full pipe of 1024.
		return out < in ? in - out : PipedInputStream.PIPE_SIZE - out + in;		
	} else {
		// Once disconnected, an empty pipe reports 0, while bytes still buffered are reported as
		// usual.
		if (in == -1) return 0;
		return out < in ? in - out : PipedInputStream.PIPE_SIZE - out + in;		
	}
}
/**
 * Close this PipedInputStream.
 */
public void close() throws java.io.IOException {
	closePipe(true);
}
/**
 * Close this PipedInputStream's connection to the PipedOutputStream.
 */
synchronized void closePipe(boolean thisPipe) {
	// Either this side or the PipedOutputStream side is marked as
	// disconnected, then any waiting threads are woken.
	if (thisPipe)
		connected=false;
	else outPipe.connected = false;
	// Readers and writers blocked in wait() wake and recheck the connected flags.
	notifyAll();
}
/**
 * Connect to the PipedOutputStream 'out'. Raise an IOException if either
 * streams are currently connected.
 */
public void connect(PipedOutputStream outPipeline) throws IOException {
	if (connected || outPipeline.connected) throw new IOException(ALREADY_CONNECTED);
	connected = outPipeline.connected = true;
	this.outPipe = outPipeline;
	outPipeline.inPipe = this;
}
/**
 * Pass on notification from the PipedOutputStream that a blocking read
 * condition has occurred.
 */
synchronized void doNotifyAll() {
	notifyAll();
}
/**
 * Read a byte from the receiver. Block if no byte is available. Reset the
 * 'in' buffer pointer to -1 if the buffer becomes empty.
 */
public synchronized int read() throws IOException {
	while (in < 0) {
		if (connected) {
			// An empty pipe whose writer has closed is end of stream (-1). A reader that has
			// itself closed gets an exception instead.
			if (!outPipe.connected) return -1;
			// Interrupts are swallowed, and the loop simply checks again.
			try {wait();} catch (InterruptedException e) {}
		} else throw new IOException("Stream Closed");
	}
	int result = buffer[out]&0xFF;
	// The read index wraps at PIPE_SIZE, so it stays in 0..1023.
	out = (out + 1) % PipedInputStream.PIPE_SIZE;
	// If the buffer becomes empty then reset the pointers
	if (out == in) {
		in = -1;
	}
	// Wake the writer if it is waiting for free space.
	notifyAll();
	return	result;
}
/**
 * @see java.io.InputStream#read
 */
public synchronized int read (byte []buf, int off, int nbytes)
	throws IOException
{
	// All the work done and checks made in synchronized super
	return super.read (buf, off, nbytes);
}
/**
 * Receive a byte from the PipedOutputStream. Block if the buffer is full.
 * If the buffer was empty, 'in' restarts at the current 'out' position.
 */
protected synchronized void receive(int oneByte) throws IOException {
	while (true) {
		// in == out means full. When empty, in is -1 and can never equal out, so an empty pipe
		// never blocks the writer.
		if (in != out) break;
		if (connected) {
			try	{wait();} catch (InterruptedException e) {}
		} else throw new IOException("Stream Closed");
	}
	// An empty pipe restarts storing at the current read position.
	if (in == -1) in = out;
	buffer [in] = (byte) oneByte;
	in = (in + 1) % PipedInputStream.PIPE_SIZE;
	notifyAll(); // Wake any readers that are waiting for input.
}
}
