/*
 * Reads single objects out of a compressed object stream. The first load decodes the stream's text
 * and its header of object number and offset pairs. Each object's text is wrapped as an indirect
 * object with generation 0, so the given parser reads it to its end keyword and leaves it on its
 * stack.
 */
package com.cytania.reader.pdf;

import com.cytania.reader.qp.QuickParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A stream of compressed objects: a header of object number and offset pairs, then the objects.
 */
class ObjectStream {
	final PDF_File file;
	final PdfObject.StreamObject stream;
	String data;
	int[] numbers;
	int[] offsets;

	ObjectStream(PDF_File file, PdfObject.StreamObject stream) {
		this.file = file;
		this.stream = stream;
	}

	/**
	 * Parses the object at index as an indirect object.
	 */
	synchronized PdfObject loadObject(int index, QuickParser parser) throws IOException {
		// The header is read only once and kept for later loads.
		if (data == null) {
			readHeader();
		}
		int first = ((PdfObject.NumericObject) file.resolveObject(stream.get(PdfNames.FIRST))).intValue();
		// An object runs up to the start of the next one; the last runs to the end of the data.
		int end = index + 1 < offsets.length ? first + offsets[index + 1] : data.length();
		String text = numbers[index] + " 0 " + PdfNames.OBJ + " " + data.substring(first + offsets[index], end) + " "
				+ PdfNames.END_OBJ;
		parser.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)));
		return (PdfObject) parser.objStack.pop();
	}

	private void readHeader() throws IOException {
		data = PDF_File.readText(stream.getInputStream(file));
		int n = ((PdfObject.NumericObject) file.resolveObject(stream.get(PdfNames.N))).intValue();
		// The limit of 2n+1 words keeps the header apart from the object text, which stays one
		// unsplit last word.
		String[] words = data.trim().split("\\s+", 2 * n + 1);
		numbers = new int[n];
		offsets = new int[n];
		for (int i = 0; i < n; i++) {
			numbers[i] = Integer.parseInt(words[2 * i]);
			offsets[i] = Integer.parseInt(words[2 * i + 1]);
		}
	}
}
