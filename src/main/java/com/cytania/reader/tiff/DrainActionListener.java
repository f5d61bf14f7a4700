/*
 * On an action, drains the stream's output buffer into its byte buffer, stores the drain result as
 * available, then resets the buffer stream.
 */
package com.cytania.reader.tiff;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;

class DrainActionListener extends IActionListener
{
	final FaxDecodingStream stream;

	DrainActionListener(FaxDecodingStream stream)
	{
		this.stream = stream;
	}

	@Override
	public void actionPerformed(IActionEvent event)
	{
		stream.available = stream.outBuffer.drain(stream.buffer);
		stream.bufferStream.reset();
	}
}
