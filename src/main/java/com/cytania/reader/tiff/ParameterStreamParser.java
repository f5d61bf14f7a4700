/*
 * Stream parser whose parameter handler is bound to this parser and built with three empty
 * character arrays.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.CharHandler;
import com.cytania.reader.parser.ParameterHandler;
import com.cytania.reader.parser.StreamParser;

class ParameterStreamParser extends StreamParser
{
	/**
	 * Stored at construction but not read by the code shown here.
	 */
	private final XMLUtil xmlUtil;

	ParameterStreamParser(XMLUtil xmlUtil)
	{
		this.xmlUtil = xmlUtil;
	}

	@Override
	protected CharHandler createParameterHandler()
	{
		ParameterHandler parameterHandler = new ParameterHandler(this, new char[] {}, new char[] {}, new char[] {});
		return parameterHandler;
	}
}
