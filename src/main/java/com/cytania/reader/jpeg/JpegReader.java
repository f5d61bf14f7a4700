/*
 * Gives access to the image of a JPEG stream whose metadata has already been parsed: size and
 * frame type come from the SOF header, and decoding opens fresh decoders over the shared
 * random-access input. The region decoder wraps one baseline decoder in a single blob and hands it
 * out for any strip or tile.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageReader;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.pro.decoder.DecoderOptions;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.pro.decoder.ImageDecoder2;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.blob.IBlob;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;

/**
 * Reader of the image of a JPEG stream.
 */
public class JpegReader extends ImageReader {

	public final JpegMetadataReader jmr;
	final Frame frame;

	JpegReader(JpegMetadataReader jmr, RandomAccessInput in) {
		super(jmr.getiImageInfo());
		this.jmr = jmr;
		this.frame = jmr.frame;
		this.ro = in;
	}

	public int getWidth() {
		return frame.sof.getX();
	}

	public int getHeight() {
		return frame.sof.getY();
	}

	/**
	 * @return the tag of the frame header (0xC0 baseline, 0xC2 progressive, ...)
	 */
	public int getType() {
		return frame.sof.getTag();
	}

	public SOFMarker getFrameHeader() {
		return frame.sof;
	}

	@Override
	public int getEndian() {
		// 0x4D4D is the TIFF-style "MM" code for big-endian order, the byte order of JPEG segment
		// fields.
		return 0x4D4D;
	}

	JpegDecoder createBaselineDecoder() throws IOException {
		// Each call builds its own parameter block over the shared input ro.
		return new JpegDecoder(new IOParameterBlock().setSource(ro), this, null);
	}

	/**
	 * Decodes the quantised DCT coefficients of the image.
	 */
	public DCTImage createDCTImage() throws IOException {
		DctScanDecoder decoder = new DctScanDecoder(new IOParameterBlock().setSource(ro), this, null);
		// dctImage is read only after decodeFrame has run over the frame.
		decoder.decodeFrame();
		return decoder.dctImage;
	}

	@Override
	public ImageDecoder createDecoder(IRectangle region) throws IOException {
		return new Decoder(region);
	}

	/**
	 * Decodes the image as one strip of interleaved rows.
	 */
	class Decoder extends ImageDecoder2 {
		private final JpegBlob blob;

		Decoder(IRectangle region) throws IOException {
			super(JpegReader.this, region.x, region.y, region.width, region.height);
			// The decoder is created once here; getStripBlob and getTileBlob return this same blob
			// for every index.
			blob = new JpegBlob(createBaselineDecoder());
		}

		@Override
		protected DecoderOptions createOptions() {
			return new DecoderOptions.JpegDecoderOptions(JpegReader.this);
		}

		@Override
		protected InputStream createFilter(Blob blob, int w) {
			// No filter is applied: strip bytes come straight from the blob's binary stream.
			return ((IBlob) blob).getBinaryStream();
		}

		@Override
		protected IBlob getStripBlob(int stripIndex) {
			return blob;
		}

		@Override
		protected IBlob getTileBlob(int tileIndex) {
			return blob;
		}
	}
}
