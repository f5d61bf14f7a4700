/*
 * Turns each directory from a wrapped enumeration into its own TIFF byte array, produced lazily,
 * one per nextElement call. A fresh in-memory stream with the given byte order and mode receives
 * the header and then that single directory. A failure while writing is logged, and whatever bytes
 * reached the buffer are still returned, so a result can be partial.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.UIOStreamBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Outputs byte[] for given Ifd Enumeration
 * 
 */
class IfdBytesEnumeration implements Enumeration<byte[]>
{
	int byteOrder;
	Enumeration<ImageFileDirectory> directories;

	public IfdBytesEnumeration(TiffUtils tiffUtils, Enumeration directories, int byteOrder)
	{
		this.tiffUtils = tiffUtils;
		this.directories = directories;
		this.byteOrder = byteOrder;
	}

	/**
	 * @see java.util.Enumeration#hasMoreElements()
	 */
	public boolean hasMoreElements()
	{
		return directories.hasMoreElements();
	}

	/**
	 * @see java.util.Enumeration#nextElement()
	 */
	public byte[] nextElement()
	{
		ImageFileDirectory directory = directories.nextElement();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
		    RandomAccessIO raio = (RandomAccessIO) new UIOStreamBuilder(out).setByteOrder(byteOrder).setMode(mode).create();
		    try {
		        tiffUtils.writeHeader(raio);
		        long nextIfdOffset = 8; // header size
		        // The next-IFD slot is filled by writeIFDs but is not read afterwards.
		        long[] nextIfd = new long[1];
		        tiffUtils.getIfdUtils().writeIFDs(raio, new ImageFileDirectory[] { directory }, nextIfdOffset, nextIfd);
		    } catch (Throwable t) {
		        Debug.error(t);
		    } finally {
		        // Closing in finally releases the stream even when writing fails; an IOException
		        // from create or close is only printed.
		        raio.close();
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		}
		return out.toByteArray();
	}

	final TiffUtils tiffUtils;
	private static final String mode;

	static {
	    // XOR-decoded at class load
	    char[] chars = "".toCharArray();
	    // Each character is XORed with a key chosen by its position modulo 5, and the result is
	    // interned into mode.
	    for (int i = 0; i < chars.length; i++) {
	        int key;
	        switch (i % 5) {
	            case 0:
	                key = 19;
	                break;
	            case 1:
	                key = 69;
	                break;
	            case 2:
	                key = 71;
	                break;
	            case 3:
	                key = 3;
	                break;
	            default:
	                key = 64;
	                break;
	        }
	        chars[i] = (char) (chars[i] ^ key);
	    }
	    mode = new String(chars).intern();
	}
}
