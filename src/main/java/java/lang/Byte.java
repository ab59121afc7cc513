/*
 * Wraps a single byte value. Parsing goes through Integer and then rejects results outside
 * -128..127, and the numeric accessors widen the stored value.
 */
package java.lang;

public final class Byte extends Number {
    
    public static final byte MIN_VALUE = -128;
    
    public static final byte MAX_VALUE = 127;
    
    public static final Class TYPE = Class.getPrimitiveClass("byte");
    
    private byte value;
    
    public Byte(byte b) {
        value = b;
    }
    
    public Byte(String str) throws NumberFormatException {
        value = parseByte(str);
    }
    
    public byte byteValue() {
        return value;
    }
    
    /**
     * Integer.decode accepts the 0x, # and leading-0 octal prefixes, so "0x7F" gives 127, while
     * "0x80" gives 128 and is rejected.
     */
    public static Byte decode(String str) throws NumberFormatException {
        int byteInt = Integer.decode(str).intValue();
        if (byteInt < MIN_VALUE || byteInt > MAX_VALUE)
            throw new NumberFormatException("Illegal byte value:" + byteInt);
        return new Byte((byte) byteInt);
    }
    
    public double doubleValue() {
        return value;
    }
    
    /**
     * Only Byte instances match, so an Integer holding the same value is not equal.
     */
    public boolean equals(Object anObject) {
        return (anObject instanceof Byte) && (((Byte)anObject).value == this.value);
    }
    
    public float floatValue() {
        return value;
    }
    
    /**
     * The hash is the value itself, so negative bytes give negative hash codes.
     */
    public int hashCode() {
        return value;
    }
    
    public int intValue() {
        return value;
    }
    
    public long longValue() {
        return value;
    }
    
    /**
     * Parses in radix 10; "200" parses as the int 200, exceeds MAX_VALUE and throws instead of
     * wrapping.
     */
    public static byte parseByte(String str) throws NumberFormatException {
        int byteValue = Integer.parseInt(str, 10);
        if (byteValue < MIN_VALUE || byteValue > MAX_VALUE)
            throw new NumberFormatException("Illegal byte value:" + byteValue);
        return (byte)byteValue;
    }
    
    public static byte parseByte(String str, int radix) throws NumberFormatException {
        
        // Digits are read in the given radix, so ("-80", 16) gives -128 and is accepted.
        int byteValue = Integer.parseInt(str, radix);
        if (byteValue < MIN_VALUE || byteValue > MAX_VALUE)
            throw new NumberFormatException("Illegal byte value:" + byteValue);
        return (byte)byteValue;
    }
    
    public short shortValue() {
        return value;
    }
    
    public String toString() {
        return Integer.toString(value);
    }
    
    public static String toString(byte b) {
        return Integer.toString(b);
    }
    
    public static Byte valueOf(String str) throws NumberFormatException {
        return new Byte(parseByte(str, 10));
    }
    
    public static Byte valueOf(String str, int radix) throws NumberFormatException {
        return new Byte(parseByte(str, radix));
    }
    
    /**
     * Creates a new instance on each call instead of reusing one.
     */
    public static Byte valueOf(byte b) {
        return new Byte(b);
    }
}
