package com.dallelor.io;

import com.dallelor.system.JANOS;

import java.io.CharConversionException;
import java.util.Hashtable;

/**
 * CharToByteConverter is a converter from characters to bytes that behaves in
 * a simular way to java.util.zip.Deflater.
 * The following is an example of how to get and use a specific converter
 * <pre>
 * CharToByteConverter converter = CharToByteConverter.getConverter("UTF8");
 * converter.convert(text, 0, text.length, buffer, 0, buffer.length);
 * </pre>
 * Encoding names are parsed with the following
 * <li>Any names starting with a digit are read as ISO8859 encodings
 */
public abstract class CharToByteConverter {

	/** The known converters */
	private static volatile Hashtable<String, CharToByteConverter> converters = null;
	/** The prefix of the converter class names */
	private static String prefix = null;
	/** the default encoding name */
	private static String defaultName = null;

	/**
	 * Get the converter for this encoding
	 * @param encoding the encoding name
	 * @return the converter, or null if none could be loaded
	 */
	public static CharToByteConverter getConverter(String encoding) {
		// The first lookup sets the prefix that converter class names are built from, then creates
		// the cache, so a lookup that sees the cache also sees the prefix.
		if (converters == null) {
			prefix = "com.dallelor.io.CharToByte";
			converters = new Hashtable<>(2, 1);
		}
		// A name starting with a digit gets "ISO" added, so "8859_1" and "ISO8859_1" share one
		// cache key. An empty name throws from charAt(0).
		if (Character.isDigit(encoding.charAt(0))) {
			encoding = "ISO" + encoding;
		}
		// One instance per encoding is cached and returned to every caller.
		CharToByteConverter c2b = converters.get(encoding);
		if (c2b == null) {
			String name = prefix + encoding;
			try {
				// The class name is the prefix plus the encoding, e.g. "UTF8" gives
				// com.dallelor.io.CharToByteUTF8. Any failure returns null and caches nothing, so
				// the next call tries again.
				c2b = (CharToByteConverter) Class.forName(name).newInstance();
				converters.put(encoding, c2b);
			} catch (Exception ex) {
				c2b = null;
			}
		}
		return c2b;
	}

	/**
	 * Get the converter for the default encoding named in the registry,
	 * falling back to ISO8859_1
	 * @return the default converter
	 */
	public static CharToByteConverter getDefaultConverter() {
		if (defaultName == null) {
			// The registry is read once. Later changes to the key are not seen.
			defaultName = JANOS.getRegistryString("props/file.encoding", "ISO8859_1");
		}
		CharToByteConverter c2b = CharToByteConverter.getConverter(defaultName);
		if (c2b == null) {
			// The fallback is a new instance each time and is never cached.
			c2b = new CharToByteISO8859_1();
		}
		return c2b;
	}

	/** The default constructor */
	public CharToByteConverter() {
	}

	/**
	 * Get the maximum possible number of bytes produced from reading the
	 * given chunk of characters
	 * @param c the characters to convert
	 * @param off the offset to start of the characters to convert
	 * @param len the end index (exclusive) of the characters to convert
	 * @return the maximum possible length of bytes
	 */
	public abstract int getMaxByteCount(char[] c, int off, int len);

	/**
	 * Convert the given characters to bytes
	 * @param c the characters to convert
	 * @param off the offset to start of the characters to convert
	 * @param len the end index (exclusive) of the characters to convert
	 * @param b the buffer for the output bytes
	 * @param offset the buffer offset to start adding bytes
	 * @param length the total length of the buffer (not length to add)
	 * @return the number of bytes added
	 * @throws CharConversionException
	 */
	public abstract int convert(char[] c, int off, int len, byte[] b, int offset, int length) throws CharConversionException;

	/**
	 * Flush any data that may be cache in the converter
	 * @param b the buffer for the output bytes
	 * @param offset the buffer offset to start adding bytes
	 * @param length the total length of the buffer (not length to add)
	 * @return the number of bytes added
	 * @throws CharConversionException
	 */
	public abstract int flush(byte[] b, int offset, int length) throws CharConversionException;

	/**
	 * Get the name of the encoding
	 * @return the encoding name
	 */
	public abstract String getName();

}
