package com.cytania.reader.bmp;

public class BmpCompression {
	public static final String TYPE;

	/**
	 * Uncompressed
	 */
	public static final int RGB = 0;

	/**
	 * 8 bit/Pixel 1 Byte/Pixel (256 Colors == 1 Byte == Lookup Table)
	 */
	public static final int RLE_8 = 1;

	/**
	 * 4 bit/Pixel 1 Byte/2 Pixels ((16 Colors == 1/2 Byte == Lookup Table)
	 */
	public static final int RLE_4 = 2;

	public static final int BITFIELDS= 3;

	// the string is stored XOR-masked with a five-value key
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 73;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		TYPE = new String(chars).intern();
	}
}
