package com.cytania.reader.eps;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads the image of a Photoshop %ImageData comment: width height depth mode pad-channels
 * block-size format "data start". The data follows the line that equals the data start.
 * (EpsImageReader.java holds an older twin of {@link EpsImageHeader} under this name.)
 */
class EpsImageReader extends ImageReader {

	/**
	 * The fields of the comment the decoder needs.
	 */
	static class ImageData {
		int width;
		int bitsPerSample;
		/** 1 for interleaved samples, else the bytes of one channel's row */
		int blockSize;
		/** 1 binary, 2 hex, above that JPEG */
		int dataFormat;
		/** The data, from its first byte on */
		RandomAccessInput input;
	}

	private static final CS[] SPACES = { CS.GREYSCALE, CS.LAB, CS.RGB, CS.CMYK };
	private static final int[] CHANNELS = { 1, 3, 3, 4 };

	final ImageData imageData = new ImageData();

	EpsImageReader(RandomAccessInput in, EpsComment comment) throws IOException {
		super(in);
		String s = comment.args[0];
		String start = s.substring(s.indexOf('"') + 1, s.lastIndexOf('"')).trim();
		String[] a = s.substring(0, s.indexOf('"')).trim().split("\\s+");
		int mode = Integer.parseInt(a[3]) - 1;
		imageData.width = Integer.parseInt(a[0]);
		imageData.bitsPerSample = Integer.parseInt(a[2]);
		imageData.blockSize = Integer.parseInt(a[5]);
		imageData.dataFormat = Integer.parseInt(a[6]);
		int[] bits = new int[CHANNELS[mode]];
		Arrays.fill(bits, imageData.bitsPerSample);
		imageInfo = new ImageInfo(new ColorInfoBuilder().setColorSpace(SPACES[mode]).setBitsPerSample(bits).create(),
				new LayerInfo[] { new LayerInfo(imageData.width, Integer.parseInt(a[1])) });
		in.seek(comment.start);
		in.readByteLine();
		byte[] line;
		do {
			line = in.readByteLine();
			if (line.length == 0) {
				throw new EOFException();
			}
		} while (!new String(line, StandardCharsets.ISO_8859_1).trim().equals(start));
		imageData.input = in.createInputChild(in.getFilePointer(), 0, in.getByteOrder(), false);
	}

	@Override
	public int getEndian() {
		return 0x4D4D;
	}

	@Override
	protected ImageDecoder createDecoder(IRectangle r) {
		return new EpsRowDecoder(this, r.x, r.y, r.width, r.height);
	}
}
