package com.cytania.uio.io;

/**
 * Base64 with the standard alphabet and padding (RFC 4648), as XMP and the TIFF XML form use it.
 */
public final class Base64 {

	private Base64() {
	}

	/** Decodes s; line breaks, spaces and other characters outside the alphabet are skipped. */
	public static byte[] base64Decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}

	public static String base64Encode(byte[] b) {
		return java.util.Base64.getEncoder().encodeToString(b);
	}
}
