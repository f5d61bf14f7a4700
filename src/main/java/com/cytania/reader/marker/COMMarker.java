/*
 * Reads a comment segment's payload into an ISO-8859-1 string, which dump2 prints.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Comment segment.
 */
public class COMMarker extends Marker {

	String comment;

	public COMMarker(RandomAccessInput in, long offset) throws IOException {
		super(in, offset);
	}

	@Override
	public void readMarker() throws IOException {
		// The length field counts its own 2 bytes, so the text is length - 2 bytes starting at
		// offset + 4.
		byte[] b = new byte[length - 2];
		ro.seek(offset + 4);
		ro.readFully(b);
		comment = new String(b, StandardCharsets.ISO_8859_1);
	}

	@Override
	protected void dump2(PrintStream out) {
		out.println(comment);
	}
}
