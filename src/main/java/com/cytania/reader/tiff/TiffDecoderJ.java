/*
 * Decodes JPEG-compressed TIFF tiles, passing markers parsed once in the constructor from shared
 * JPEG data to each tile's JpegFile.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.io.IOException;
import java.sql.Blob;

public class TiffDecoderJ extends TiffDecoder {
	byte[] jpegData;
	Marker[] markers;

	public TiffDecoderJ(IFDReader reader, int tileColumns, int tileRows, int tileWidth, int tileHeight, byte[] jpegData) throws IOException {
		super(reader, tileColumns, tileRows, tileWidth, tileHeight);
		this.jpegData = jpegData;
		// Without shared JPEG data, markers stays null and is passed as null to each tile decode.
		if (jpegData != null) {
			JpegMetadataReader jmr = new JpegMetadataReader(new IOParameterBlock(jpegData).getSourceStream());
			markers = jmr.getMarkers();
		}
	}

	@Override
	protected byte[] decompress(Blob tileBlob, int tileIndex, int tileWidth, int tileHeight) {
		// One byte per sample per pixel: a 256 by 256 tile with three samples takes 196,608 bytes.
		byte[] res = new byte[tileWidth * tileHeight * samplesPerPixel];
		try {
			UIOStreamBuilder streamBuilder = new UIOStreamBuilder(tileBlob);
			RandomAccessInput is = streamBuilder.create();
			IOParameterBlock ipb = new IOParameterBlock(is);
			JpegFile jf = new JpegFile(ipb, markers);
			jf.decode(res);
		} catch (IOException e) {
			// Decode errors are logged and the buffer is still returned, either zero-filled or
			// partly decoded.
			Debug.error(e);
		}
		return res;
	}
}
