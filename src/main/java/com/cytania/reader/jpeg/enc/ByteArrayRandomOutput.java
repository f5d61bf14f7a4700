package com.cytania.reader.jpeg.enc;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;
import com.cytania.java.util.Debug;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.IOException;

/**
 * Listener of a ByteArrayOutputStreamExt (the event's data): whenever the stream posts (full,
 * flushed or closed), moves its bytes through a buffer into the output.
 */
public class ByteArrayRandomOutput extends IActionListener {
	private final byte[] buffer;
	private final RandomAccessOutput output;

	public ByteArrayRandomOutput(byte[] buffer, RandomAccessOutput output) {
		this.buffer = buffer;
		this.output = output;
	}

	@Override
	public void actionPerformed(IActionEvent e) {
		ByteArrayOutputStreamExt source = (ByteArrayOutputStreamExt) e.data;
		try {
			for (int n; (n = source.drain(buffer)) > 0;) {
				output.write(buffer, 0, n);
			}
		} catch (IOException ex) {
			Debug.print(ex);
			throw new RuntimeException(ex);
		}
	}
}
