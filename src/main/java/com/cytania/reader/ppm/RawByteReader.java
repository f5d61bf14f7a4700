package com.cytania.reader.ppm;

import java.io.IOException;
import java.io.InputStream;

class RawByteReader implements SampleReader {
	public byte[] read(int scanLineLen, InputStream is) throws IOException {
		byte[] buff = new byte[scanLineLen];
		for (int i = 0; i < buff.length; i++) {
			buff[i] = (byte) (PpmTokens.readUnsignedInt(is) & 0xff);
		}
		return buff;
	}
}
