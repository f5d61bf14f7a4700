/*
 * Decodes the Base64 text carried by a parser token and stores the bytes in the shared holder's
 * first slot.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.Arguments;
import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;
import com.cytania.uio.io.Base64;

class Base64EntryListener extends ParserListener
{
	private final RawDataHolder[] entry;

	Base64EntryListener(Object token, RawDataHolder[] entry)
	{
		super(token);
		this.entry = entry;
	}

	@Override
	public boolean gotToken(ParserEvent event)
	{
		Arguments arguments = event.getEntry().getArguments(0);
		int cnt = arguments.getArgumentCount();
		StringBuffer base64 = new StringBuffer();
		for (int i = 0; i < cnt; i++)
		{
			String argument = arguments.getArgument(i);
			base64.append(argument);
		}
		String str = base64.toString();

		// Arguments are joined with no separator first, so Base64 text split across several
		// arguments decodes as one block.
		byte[] data = Base64.base64Decode(str);
		this.entry[0].data = data;
		return true;
	}

}
