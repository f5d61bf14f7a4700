/*
 * Bit cursor shared by successive readBit calls.
 */
package com.cytania.reader.ppm;

class BitBuffer {
	int currentByte;
	/**
	 * Index of the next bit to return from currentByte, counting down from 7. The value -1 means
	 * the next call loads a fresh byte.
	 */
	int bitIndex = -1;

}
