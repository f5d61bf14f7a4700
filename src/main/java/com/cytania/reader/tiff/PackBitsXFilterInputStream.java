/*
 * Input stream filter that pushes data through a PackBits output stream sized from two integers in
 * the parameter map.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.io.PackBitsOutputStream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class PackBitsXFilterInputStream extends XFilterInputStream {
	private final static String firstFactorKey, secondFactorKey;

	/**
	 * Decodes both parameter-map keys once at class load, XORing each char with a five-value key
	 * chosen by index.
	 */
	static
	{
		int[] key = { 56, 83, 110, 24, 115 };
		{
			char[] XORArray_first = "".toCharArray();
			for (int i = 0; i < XORArray_first.length; i++) XORArray_first[i] = (char) (XORArray_first[i] ^ key[i % 5]);
			firstFactorKey = new String(XORArray_first).intern();
		}
		{
			char[] XORArray_second = "".toCharArray();
			for (int i = 0; i < XORArray_second.length; i++) XORArray_second[i] = (char) (XORArray_second[i] ^ key[i % 5]);
			secondFactorKey = new String(XORArray_second).intern();
		}
	}

    public PackBitsXFilterInputStream(InputStream in, HashMap<Object, Object> fp) throws IOException {
        super(in, fp);
    }

    @Override
    protected FilterOutputStream createFilter(OutputStream ios, HashMap<Object, Object> fp) throws IOException {
        // Both entries must be present as Integers: a missing one throws NullPointerException at
        // intValue, and a non-Integer throws ClassCastException. Factors 100 and 3 give 300, and a
        // large product wraps around int.
        Integer firstFactor = (Integer) fp.get(firstFactorKey);
        Integer secondFactor = (Integer) fp.get(secondFactorKey);
        int bytes = firstFactor.intValue() * secondFactor.intValue();
        return new PackBitsOutputStream.PackBitsApache(ios, bytes);
    }
}
