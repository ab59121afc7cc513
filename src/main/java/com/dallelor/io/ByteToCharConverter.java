package com.dallelor.io;

import com.dallelor.system.JANOS;

import java.io.CharConversionException;
import java.util.Hashtable;

/**
 * ByteToCharConverter is a converter from bytes to characters that behaves in
 * a simular way to java.util.zip.Inflater.
 * The following is an example of how to get and use a specific converter
 * <pre>
 * ByteToCharConverter converter = ByteToCharConverter.getConverter("UTF8");
 * converter.convert(buffer, 0, buffer.length, text, 0, text.length);
 * </pre>
 * Encoding names are parsed with the following
 * <li>Any names starting with a digit are read as ISO8859 encodings
 */
public abstract class ByteToCharConverter {

	/** The known converters */
	private static volatile Hashtable<String, ByteToCharConverter> converters = null;
	/** The prefix of the converter class names */
	private static String prefix = null;
	/** the default encoding name */
	private static String defaultName = null;

	/**
	 * Get the converter for this encoding
	 * @param encoding the encoding name
	 * @return the converter, or null if none could be loaded
	 */
	public static ByteToCharConverter getConverter(String encoding) {
		// The first lookup sets the prefix that converter class names are built from, then creates
		// the cache, so a lookup that sees the cache also sees the prefix.
		if (converters == null) {
			prefix = "com.dallelor.io.ByteToChar";
			converters = new Hashtable<>(2, 1);
		}
		// A name starting with a digit gets "ISO" added, so "8859_1" and "ISO8859_1" share one
		// cache key. An empty name throws from charAt(0).
		if (Character.isDigit(encoding.charAt(0))) {
			encoding = "ISO" + encoding;
		}
		// One instance per encoding is cached and returned to every caller. Converters such as
		// UTF8 keep state between calls, so callers of one encoding share that state; an
		// InputStreamReader therefore makes an instance of its own.
		ByteToCharConverter b2c = converters.get(encoding);
		if (b2c == null) {
			String name = prefix + encoding;
			try {
				// The class name is the prefix plus the encoding, e.g. "UTF8" gives
				// com.dallelor.io.ByteToCharUTF8. Any failure returns null and caches nothing, so
				// the next call tries again.
				b2c = (ByteToCharConverter) Class.forName(name).newInstance();
				converters.put(encoding, b2c);
			} catch (Exception ex) {
				b2c = null;
			}
		}
		return b2c;
	}

	/**
	 * Get the converter for the default encoding named in the registry,
	 * falling back to ISO8859_1
	 * @return the default converter
	 */
	public static ByteToCharConverter getDefaultConverter() {
		// The registry is read once. Later changes to the key are not seen.
		if (defaultName == null) {
			defaultName = JANOS.getRegistryString("props/file.encoding", "ISO8859_1");
		}
		ByteToCharConverter b2c = ByteToCharConverter.getConverter(defaultName);
		if (b2c == null) {
			// The fallback is a new instance each time and is never cached.
			b2c = new ByteToCharISO8859_1();
		}
		return b2c;
	}

	/** The default constructor */
	public ByteToCharConverter() {
	}

	/**
	 * Get the maximum possible number of characters produced from reading the
	 * given chunk of bytes
	 * @param b the bytes to convert
	 * @param off the offset to start of the bytes to convert
	 * @param len the end index (exclusive) of the bytes to convert
	 * @return the maximum possible length of characters
	 */
	public abstract int getMaxCharCount(byte[] b, int off, int len);

	/**
	 * Convert the given bytes to characters
	 * @param b the bytes to convert
	 * @param off the offset to start of the bytes to convert
	 * @param len the end index (exclusive) of the bytes to convert
	 * @param c the buffer for the output characters
	 * @param offset the buffer offset to start adding characters
	 * @param length the total length of the buffer (not length to add)
	 * @return the number of characters added
	 * @throws CharConversionException
	 */
	public abstract int convert(byte[] b, int off, int len, char[] c, int offset, int length) throws CharConversionException;

	/**
	 * Flush any data that may be cache in the converter
	 * @param c the buffer for the output characters
	 * @param offset the buffer offset to start adding characters
	 * @param length the total length of the buffer (not length to add)
	 * @return the number of characters added
	 * @throws CharConversionException
	 */
	public abstract int flush(char[] c, int offset, int length) throws CharConversionException;

	/**
	 * Get the name of the encoding
	 * @return the encoding name
	 */
	public abstract String getName();

}
