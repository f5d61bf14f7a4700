package com.cytania.reader.ppm;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Reads the header of a PNM file (P1 to P6): magic number, width, height and maximum value.
 * Bitmaps are 1 bit (1 is black), grey maps and pix maps 8 bits per sample.
 */
class PpmReader extends ImageReader {
	/** the digit of the magic number, 1 to 6 */
	final int type;
	final int maxValue;
	private final long dataOffset;

	PpmReader(RandomAccessInput in) throws IOException {
		super(in);
		in.seek(1);
		type = in.readUnsignedByte() - '0';
		int width = PpmTokens.readUnsignedIntData(in);
		int height = PpmTokens.readUnsignedIntData(in);
		boolean bitmap = type == 1 || type == 4;
		maxValue = bitmap ? 1 : PpmTokens.readUnsignedIntData(in);
		// the raster starts after the single whitespace that ends the header
		dataOffset = in.getFilePointer();
		ColorInfo ci;
		if (bitmap) {
			ci = new ColorInfoBuilder().setColorSpace(CS.BINARY).setBitsPerSample(new int[] { 1 }).setWhiteIsZero(true)
					.create();
		} else {
			ci = ColorInfo.get(type == 2 || type == 5 ? CS.GREYSCALE : CS.RGB, 8, false);
		}
		imageInfo = new ImageInfo(ci, new LayerInfo[] { new LayerInfo(width, height) });
	}

	long getDataOffset() {
		return dataOffset;
	}

	@Override
	public int getEndian() {
		return 0x4D4D;
	}

	@Override
	protected ImageDecoder createDecoder(IRectangle r) throws IOException {
		return new PpmDecoder(this, r.x, r.y, r.width, r.height);
	}
}
