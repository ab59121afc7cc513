/*
 * Serves a String as a byte stream, one byte per character, taken from the character's low 8 bits;
 * pos moves from 0 toward count, which is fixed when the stream is built.
 */
package java.io;

public class StringBufferInputStream extends InputStream {
    protected String buffer;
    
    protected int count;
    
    protected int pos;
    
    public StringBufferInputStream(String buffer) {
        this.buffer = buffer;
        count = buffer.length();
    }
    
    public synchronized int available() {
        return count - pos;
    }
    
    public synchronized int read() {
        if(closed) {
            return -1;
        }
        if(pos < count) {
            // Masking keeps only the low 8 bits, so the character 0x0141 reads as 0x41.
            return buffer.charAt(pos++) & 0xFF;
        }
        return -1;
    }
    
    public synchronized int read(byte[] b, int off, int len) {
        if(closed) {
            return -1;
        }
        int avail = count - pos;
        if(avail > 0) {
            // Copies at most len bytes; with len 0 and data still left, it returns 0 rather than
            // -1.
            if(avail > len) {
                avail = len;
            }
            buffer.getBytes(pos, pos + avail, b, off);
            pos += avail;
            return avail;
        }
        return -1;
    }
    
    /**
     * No mark is kept, so reset always rewinds to the start of the string.
     */
    public synchronized void reset() {
        pos = 0;
    }
    
    public synchronized long skip(long n) {
        if(n <= 0) {
            return 0;
        }
        long avail = count - pos;
        if(avail > n) {
            avail = n;
        }
        pos += avail;
        return avail;
    }
}
