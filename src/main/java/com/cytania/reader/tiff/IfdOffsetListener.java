package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.util.EventListener;

/**
 * Receives ifd offsets.
 */
interface IfdOffsetListener extends EventListener
{
	/**
	 * @param io the input being read
	 * @param offset the offset of the found IFD
	 */
	boolean ifdOffsetFound(RandomAccessInput io, long offset) throws IOException;
}
