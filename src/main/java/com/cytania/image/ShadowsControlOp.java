/*
 * Applies a shadow adjustment by passing a new LightenFunction and the amount array, in a
 * parameter map, to a filter created by FilterFactory. Three string keys are built once in the
 * static initializer: the first keys the function entry, the second keys the amount entry and the
 * third selects the filter. The work on pixels is done by the created filter.
 */
package com.cytania.image;

import java.awt.image.BufferedImage;
import java.util.HashMap;

public class ShadowsControlOp extends AbstractBufferedImageOp {

	private static final String[] lookupKeys ;
	
	static {
		char[] abData = "".toCharArray();
		int n = abData.length;
		{
			// The characters are walked from last to first, and each is XORed with one of five key
			// bytes chosen by its index modulo 5; the other two arrays use the same scheme.
			for (int index = n; index-- != 0; ) {
				char b = abData[index];
				char c;
				switch (index % 5) {
					case 0:
						c = (char) (b ^ 0x1c);
						break;
					case 1:
						c = (char) (b ^ 0x53);
						break;
					case 2:
						c = (char) (b ^ 0x7c);
						break;
					case 3:
						c = (char) (b ^ 0x4b);
						break;
					default:
						c = (char) (b ^ 0x33);
						break;
				}
				abData[index] = c;
			}
		}
		String s = new String(abData).intern();

		char[] abData2 = "".toCharArray();
		int n2 = abData2.length;
		{
			for (int index = n2; index-- != 0; ) {
				char b = abData2[index];
				char c;
				switch (index % 5) {
					case 0:
						c = (char) (b ^ 0x1c);
						break;
					case 1:
						c = (char) (b ^ 0x53);
						break;
					case 2:
						c = (char) (b ^ 0x7c);
						break;
					case 3:
						c = (char) (b ^ 0x4b);
						break;
					default:
						c = (char) (b ^ 0x33);
						break;
				}
				abData2[index] = c;
			}
		}
		String s2 = new String(abData2).intern();

		char[] abData3 = "".toCharArray();
		int n3 = abData3.length;
		{
			for (int index = n3; index-- != 0; ) {
				char b = abData3[index];
				char c;
				switch (index % 5) {
					case 0:
						c = (char) (b ^ 0x1c);
						break;
					case 1:
						c = (char) (b ^ 0x53);
						break;
					case 2:
						c = (char) (b ^ 0x7c);
						break;
					case 3:
						c = (char) (b ^ 0x4b);
						break;
					default:
						c = (char) (b ^ 0x33);
						break;
				}
				abData3[index] = c;
			}
		}
		String s3 = new String(abData3).intern();

		lookupKeys = new String[]{s, s2, s3};
	}

	public ShadowsControlOp(float[] amount) {
		// The caller's array is cloned, so later changes to it do not alter this op.
		this.amount = amount.clone();
	}

	public BufferedImage filter(BufferedImage dataSource, BufferedImage dataDest) {

		// A fresh function and map are built on every call, so nothing carries over from one image
		// to the next except amount.
		LightenFunction f = new LightenFunction();
		HashMap<String,Object> m = new HashMap<String,Object>();
		m.put(lookupKeys[0], f);
		m.put(lookupKeys[1], amount);
		// dataSource and dataDest are passed unchanged to the created filter, and its result is
		// returned.
		return FilterFactory.createFilter(lookupKeys[2], m).filter(dataSource, dataDest);
	}
}
