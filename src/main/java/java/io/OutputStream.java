package java.io;

/**
	 * Abstract superclass for all output stream classes. 
 */
public abstract class OutputStream {
	private boolean closed;
/**
 * Close this OutputStream and any resources assoicated with this stream.
 * After this method is called, further writes to this OutputStream will
 * cause an exception to occur.
 */
public void close() throws IOException {
	// The array write below checks this flag.
	closed = true;
}
/**
	 * Forces any buffered bytes to be written out.
 */
public abstract void flush() throws IOException ;
/**
 * Write a single byte of data to the OutputStream. All
 * other write methods write bytes. This method is abstract and
 * must be provided by concrete subclasses of OutputStream.
 *
 * @param oneByte the byte of data to write.
 * @exception IOException If an error occurs.
 */
public abstract void write(int oneByte) throws IOException ;
/**
 * Write the entire array of bytes sequentially from the start (offset 0) 
 * to the stream.
 *
 * @param buffer the array of bytes to write to the stream
 * @exception IOException If an error occurs.
 */
public void write(byte[] buffer) throws IOException {
	write(buffer, 0, buffer.length);
}
/**
 * Writes <code>count</code> bytes to the receiver starting at
 * <code>offset</code> in the specified byte array.
 *
 * @param buffer the buffer to write bytes from
 * @param offset offset in the buffer to read bytes from
 * @param count the maximum number of bytes to write to the receiver
 * @exception IOException If an error occurs.
 * @exception ArrayIndexOutOfBoundsException If index, or count are out of bounds.
 */
public void write(byte[] buffer, int offset, int count) throws IOException {
    // The checks run in this order: null, bounds, empty, closed. A zero-length write on a closed
    // stream therefore returns without error. For example, offset 8 with count 4 on a 10-byte
    // array gives 12 > 10 and throws.
    if (buffer==null) throw new NullPointerException();
    if (offset<0 || count<0 || offset+count>buffer.length) 
    	throw new ArrayIndexOutOfBoundsException();
    if (count==0) 
    	return;
    if (closed) 
    	throw new IOException ("Stream Closed");
    
	// Each byte is sent through write(int), one call per byte.
	for (int i=0; i<count; i++) 
		write (buffer[offset + i]);
}
}
