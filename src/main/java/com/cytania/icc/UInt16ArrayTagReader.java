/*
 * Reads a tag body as a sequence of 16-bit big-endian values.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

 class UInt16ArrayTagReader extends TagReader {
	 UInt16ArrayTagReader() {
		 super(TagType.U_INT_16_ARRAY_TYPE);
	 }

	 @Override
	 Tag readTag(int length, InputStream in) throws IOException {
		 Tag.UInt16Array t = new Tag.UInt16Array(type);
		 t.reserved = IOutils.readUnsignedIntBE(in);
		 length -= 8;
		 if(length < 0) {
			 throw new IOException("Invalid tag length");
		 }
		 // 8 bytes precede the values; an odd trailing byte is not read, so length 13 yields 2
		 // values.
		 int number = length/2;
		 t.values = new int[number];
		 for(int i=0; i<number; i++) {
			 t.values[i] = IOutils.readShortBE(in);
		 }
		 return t;
	 }
 }
