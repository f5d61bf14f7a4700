/*
 * IOException subtype with optional message, no added state or behaviour.
 */
package com.cytania.reader.tiff;

import java.io.IOException;

class ReaderException extends IOException
{
	private static final long serialVersionUID = 3553653555126983237L;

	public ReaderException()
	{
		super();
	}

	public ReaderException(String s)
	{
		super(s);
	}
}
