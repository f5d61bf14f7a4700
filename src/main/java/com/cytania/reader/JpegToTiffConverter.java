/*
 * Repackages a JPEG as a TIFF whose image data is stored as JPEG-compressed strips. A
 * ParameterBlock supplies either a JpegReader or an already built DCTImage, plus the strip height
 * and sample precision. buildExif turns the DCT image into a TIFF tag set with the size, YCbCr
 * colour, fixed 300 dpi resolution and the tables from JpegWriter.saveTables. It then cuts the
 * image into horizontal bands and encodes each band as its own JPEG blob. The save methods open an
 * output and hand it to writeTo, which writes a tag set cached by getExif when there is one and
 * otherwise builds one from the reader or the image.
 */
package com.cytania.reader;

import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.JpegWriter;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.reader.tiff.EXIF;
import com.cytania.reader.tiff.Rational;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.ResolutionUnit;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.bio.ByteArrayRandomAccessIO;
import com.cytania.uio.blob.IBlob;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class JpegToTiffConverter {

	ParameterBlock params;

	EXIF exif;

	public JpegToTiffConverter(ParameterBlock params) {
		this.params = params;
	}

	/**
	 * The stream is closed in the finally block even when writing throws.
	 */
	public void save(OutputStream os) throws IOException {
		RandomAccessIO rio = null;
		try {
			rio = (RandomAccessIO) new UIOStreamBuilder(os).create();
			writeTo(rio);
		} finally {
			IOutils.closeStream((RandomAccessInput) rio);
		}
	}

	public void save(IOParameterBlock io) throws IOException {
		RandomAccessOutput rio = null;
		try {
			rio = io.getDestinationStream();
			writeTo(rio);
		} finally {
			IOutils.closeStream((RandomAccessInput) rio);
		}
	}

	/**
	 * Decodes from the reader only once and keeps the result in params, so a later writeTo takes
	 * the DCTImage branch instead of decoding again.
	 */
	public DCTImage getImage() throws IOException {
		if (params.image == null) {
			params.image = params.reader.createDCTImage();
		}
		return params.image;
	}

	public EXIF getExif() throws IOException {
		// Built once and cached, and writeTo then writes this tag set as it is. The reader's pixel
		// size is preferred; without a reader, the image's size in MCUs is converted to pixels.
		if (exif == null) {
			int width;
			int height;
			if (params.reader != null) {
				width = params.reader.getWidth();
				height = params.reader.getHeight();
				if (ImageFile.guard != 0) {
					width = params.image.mcuToPixelH(params.image.getImageWidth());
					height = params.image.mcuToPixelV(params.image.getImageHeight());
				}
			} else {
				width = params.image.mcuToPixelH(params.image.getImageWidth());
				height = params.image.mcuToPixelV(params.image.getImageHeight());
			}
			exif = buildExif(getImage(), params.stripHeight, width, height,
					params.samplePrecision);
		}
		return exif;
	}

	void writeTo(RandomAccessOutput io) throws IOException {
		int i0 = ImageFile.guard;
		if (exif != null) {
			writeExif(exif, io);
			if (i0 == 0) {
				return;
			}
		}
		// Without a cached tag set, a reader decodes a fresh DCTImage unless params already holds
		// one, and the reader's own pixel size is used.
		if (params.reader != null) {
			if (params.image == null) {
				writeImage(params.reader, io, params.stripHeight, params.samplePrecision);
				if (i0 == 0) {
					return;
				}
			}
			writeDctImage(params.image, params.reader.getWidth(), params.reader.getHeight(),
					io, params.stripHeight, params.samplePrecision);
			if (i0 == 0) {
				return;
			}
		}
		// Image-only input: its size is stored in MCUs and converted to pixels here.
		if (params.image != null) {
			int width = params.image.mcuToPixelH(params.image.getImageWidth());
			int height = params.image.mcuToPixelV(params.image.getImageHeight());
			writeDctImage(params.image, width, height, io, params.stripHeight,
					params.samplePrecision);
		}
	}

	static void writeImage(JpegReader reader, RandomAccessOutput out,
			int stripHeight, int samplePrecision) throws IOException {
		DCTImage img = reader.createDCTImage();
		writeDctImage(img, reader.getWidth(), reader.getHeight(), out,
				stripHeight, samplePrecision);
	}

	static void writeDctImage(DCTImage img, int imageWidth, int imageHeight,
			RandomAccessOutput out, int stripHeight, int samplePrecision)
			throws IOException {
		EXIF exif = buildExif(img, stripHeight, imageWidth, imageHeight,
				samplePrecision);
		writeExif(exif, out);
	}

	static void writeExif(EXIF exif, RandomAccessOutput out) throws IOException {
		exif.write(out);
	}

	static EXIF buildExif(DCTImage img, int stripHeight, int imageWidth,
			int imageHeight, int samplePrecision) throws IOException {
		int i0 = ImageFile.guard;
		// Largest sampling factors across the components. Only the vertical one feeds the strip
		// size below.
		int maxHi = 0;
		int maxHv = 0;
		ComponentSpecification[] csa = img.getComponentSpecification();
		int i = 0;
		boolean skipCheck = false;
		if (i0 != 0) {
			ObjectStack.SObject.counter++;
			skipCheck = true;
		}
		for (; skipCheck || i < csa.length; i++) {
			skipCheck = false;
			ComponentSpecification cs = csa[i];
			byte hi = cs.Hi;
			byte vi = cs.Vi;
			maxHi = Math.max(maxHi, hi);
			maxHv = Math.max(maxHv, vi);
		}
		// An MCU row spans 8 times the largest vertical factor in pixel rows, so this counts the
		// pixel rows per strip. Example: factor 2 and stripHeight 1 give 16.
		int stripByteCount = maxHv * 8 * stripHeight;
		int imgw = img.getImageWidth();
		int imgh = img.getImageHeight();
		// stripHeight counts MCU rows, and rounding up gives a partial last band its own strip.
		// Example: 10 MCU rows with stripHeight 4 give (10+3)/4 = 3 strips, the last one 2 rows
		// high. stripHeight must be at least 1.
		int stripCount = (imgh + stripHeight - 1/* ceil */)
				/ stripHeight;
		EXIF out = new EXIF(null);
		out.set.width(imageWidth);
		out.set.height(imageHeight);
		out.set.photometricInterpretation(PhotometricInterpretation.PI_YCBCR);
		out.set.samplesPerPixel((short) csa.length);
		out.set.bitsPerSample(samplePrecision);
		out.set.orientation(Orientation.TOP_LEFT);
		out.set.compression(Compression.TIFF_JPEG);
		// Resolution is fixed at 300 per inch, whatever the source says.
		out.set.xResolution(new Rational(300, 1));
		out.set.yResolution(new Rational(300, 1));
		out.set.resolutionUnit(ResolutionUnit.INCHES);
		// The tables written by JpegWriter.saveTables go into the jpegTables tag once for the
		// whole file.
		ByteArrayRandomAccessIO jpegTables = new ByteArrayRandomAccessIO(100);
		JpegWriter.saveTables(jpegTables, img);
		out.set.jpegTables(jpegTables.toByteArray());
		List<IBlob> strips = new ArrayList<IBlob>(stripCount);
		int y = 0;
		skipCheck = i0 != 0;
		while (true) {
			if (skipCheck || y < stripCount) {
				// The ROI must be set before getSubImage, which extracts the band the ROI names;
				// min trims the last band to the rows that are left.
				img.setROI(0, y * stripHeight, imgw, Math.min(stripHeight, imgh - y * stripHeight));
			} else if (i0 == 0) {
				// Once every band is encoded, the blobs go into the strips tag together with
				// stripByteCount.
				IBlob[] varr = new IBlob[stripCount];
				strips.toArray(varr);
				out.set.strips(varr, stripByteCount);
				return out;
			}
			skipCheck = false;
			DCTImage stripImage = img.getSubImage();
			ByteArrayRandomAccessIO io = new ByteArrayRandomAccessIO(100);
			IOParameterBlock blk = new IOParameterBlock();
			blk = blk.setDestination(io);
			Marker markers[] = new Marker[0];
			// Each band is encoded with the full pixel width and its own pixel height into a fresh
			// in-memory buffer.
			JpegWriter.saveImage(blk, markers, stripImage, imageWidth,
					stripImage.mcuToPixelV(stripImage.getImageHeight()), false, true);
			byte[] data = io.toByteArray();
			IBlob blob = new IBlob.BaBlob(data);
			blob.setCompression(Compression.TIFF_JPEG);
			strips.add(blob);
			y++;
		}
	}

	/**
	 * Inputs for the converter. Each constructor sets exactly one source and throws
	 * NullPointerException when it is given null.
	 */
	public static class ParameterBlock {

		JpegReader reader;

		DCTImage image;

		/**
		 * Counted in MCU rows per strip, as buildExif uses it, and must stay at least 1.
		 */
		int stripHeight = 1;

		/**
		 * Written as the TIFF bits-per-sample value.
		 */
		int samplePrecision = 8;

		public ParameterBlock(JpegReader reader) {
			this.reader = reader;
			if (reader == null) {
				throw new NullPointerException();
			}
		}

		public ParameterBlock(DCTImage image) {
			this.image = image;
			if (image == null) {
				throw new NullPointerException();
			}
		}

		public ParameterBlock setStripHeight(int stripHeight) {
			this.stripHeight = stripHeight;
			return this;
		}

		public ParameterBlock setSamplePrecision(int samplePrecision) {
			this.samplePrecision = samplePrecision;
			return this;
		}
	}
}
