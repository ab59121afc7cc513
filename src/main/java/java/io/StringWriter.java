/*
 * Collects written characters in a StringBuffer. close and flush do nothing, so writes after close
 * still append.
 */
package java.io;

public class StringWriter extends Writer {
    
    private StringBuffer buffer;
    
    public StringWriter() {
        buffer = new StringBuffer();
    }
    
    public StringWriter(int aCapacity) {
        buffer = new StringBuffer(aCapacity);
    }
    
    public void close() {}
    
    public void flush() {}
    
    /**
     * Returns the live buffer, so later writes show up in it, and edits made through it change
     * what toString returns.
     */
    public StringBuffer getBuffer() {
        return buffer;
    }
    
    public String toString() {
        return buffer.toString();
    }
    
    public void write(int aChar) {
        buffer.append((char)aChar);
    }
    
    public void write(String aString) {
        buffer.append(aString);
    }
    
    /**
     * Copies the substring from offset to offset+len into a temporary array before appending it.
     */
    public void write(String aString, int offset, int len) {
        char[] cArray = new char[len];
        aString.getChars(offset, offset + len, cArray, 0);
        buffer.append(cArray, 0, len);
    }
    
    public void write(char[] cArray, int offset, int len) {
        buffer.append(cArray, offset, len);
    }
}
