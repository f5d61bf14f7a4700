/*
 * Holds the numeric values of the TIFF Compression tag as named constants. TYPE is a key string
 * decoded at class load with a five-value XOR key. The class has no behavior of its own.
 */
package com.cytania.reader.tiff;

public class TiffCompression {
	
	public final static String TYPE;

	static
	{
		{
			int[] key = { 3, 94, 53, 113, 64 };
			char[] XORArray_TYPE = "".toCharArray();
			for (int i = 0; i < XORArray_TYPE.length; i++) XORArray_TYPE[i] = (char) (XORArray_TYPE[i] ^ key[i % 5]);
			TYPE = new String(XORArray_TYPE).intern();
		}
	}
	
	/**
	 * Small codes 1 through 10 come first, and extension codes follow from 32766 upward.
	 */
	public final static int uncompressed = 1;
	public final static int ccitt_1d = 2;
	public final static int group_3_fax = 3;
	public final static int group_4_fax = 4;
	public final static int lzw = 5;
	public final static int jpeg_old = 6;
	public final static int jpeg = 7;
	/**
	 * This code and deflate at 32946 both mark Deflate-compressed data.
	 */
	public final static int adobe_deflate = 8;
	public final static int jbig_bw = 9;
	public final static int jbig_color = 10;
	public final static int next = 32766;
	public final static int erf = 32769;
	public final static int ccirlew = 32771;
	public final static int pack_bits = 32773;
	public final static int thunderscan = 32809;
	public final static int it8ctpad = 32895;
	public final static int it8lw = 32896;
	public final static int it8mp = 32897;
	public final static int it8bl = 32898;
	public final static int pixar_film = 32908;
	public final static int pixar_log = 32909;
	public final static int deflate = 32946;
	public final static int dcs = 32947;
	public final static int jbig = 34661;
	public final static int sgilog = 34676;
	public final static int sgilog24 = 34677;
	public final static int jpeg2000 = 34712;
	public final static int nikon_nef = 34713;
	public final static int kodak_dcr = 65000;
	/**
	 * 65535 is the largest value a 16-bit unsigned TIFF SHORT can hold.
	 */
	public final static int pentax_pef = 65535;
}
