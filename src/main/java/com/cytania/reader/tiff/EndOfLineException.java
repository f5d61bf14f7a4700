/*
 * IOException subtype with no message; FaxDecodingStream.decodeLine catches it and continues
 * without logging it.
 */
package com.cytania.reader.tiff;

import java.io.IOException;

class EndOfLineException extends IOException
{
	private static final long serialVersionUID = 1L;

	public EndOfLineException()
	{
	}
}
