package com.dallelor.system;

/**
 * Stand-in for the device's system class: its registry is read from the Java system properties,
 * so -Dprops/file.encoding=UTF8 sets the registry key props/file.encoding.
 */
public class JANOS {

	/**
	 * Get a registry value
	 * @param key the registry key
	 * @param defaultValue the value when the key is not set
	 * @return the value of the key, or defaultValue
	 */
	public static String getRegistryString(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}

	/**
	 * CRC-32 as zlib computes it
	 * @param b the bytes
	 * @param off the first byte
	 * @param len the number of bytes
	 * @param crc the CRC so far, 0 to start
	 * @return the CRC including these bytes
	 */
	public static int CRC32(byte[] b, int off, int len, int crc) {
		crc = ~crc;
		for (int i = off; i < off + len; i++) {
			crc ^= b[i] & 0xFF;
			for (int k = 0; k < 8; k++) {
				crc = (crc >>> 1) ^ (0xEDB88320 & -(crc & 1));
			}
		}
		return ~crc;
	}
}
