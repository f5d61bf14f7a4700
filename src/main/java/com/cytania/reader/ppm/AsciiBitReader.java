package com.cytania.reader.ppm;

import java.io.IOException;
import java.io.InputStream;

class AsciiBitReader implements SampleReader {
	public byte[] read(int scanLineLen, InputStream is) throws IOException {
		byte[] buff = new byte[(scanLineLen+7)/8];
		int scanLineLen8 = scanLineLen / 8;
		int counter = 0;
		for (int x = 0; x < scanLineLen8; x++) {
			int bits = 0;
			for (int i = 0; i < 8; i++) {
				bits <<= 1;
				char c = PpmTokens.readCharSkippingComments(is);
				if (c == '1') {
					bits++;
				}
			}
			buff[counter++] = (byte) bits;
		}
		return buff; 
	}
}
