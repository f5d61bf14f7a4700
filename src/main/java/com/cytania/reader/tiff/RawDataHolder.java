/*
 * Plain holder of a byte array and two ints, start and length.
 */
package com.cytania.reader.tiff;

class RawDataHolder
{
	int start, length;
	byte[] data;
}
