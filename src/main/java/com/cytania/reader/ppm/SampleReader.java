/*
 * Contract for readers that decode one row into a byte array.
 */
package com.cytania.reader.ppm;

import java.io.IOException;
import java.io.InputStream;

interface SampleReader {

	byte[] read(int samples, InputStream is) throws IOException;
}
