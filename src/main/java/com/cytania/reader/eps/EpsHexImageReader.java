package com.cytania.reader.eps;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.HexInputStream;

import java.io.IOException;

/**
 * Reads the EPSI preview: a grey image of width height depth in hex comment lines after its
 * begin comment (width height depth lines).
 */
class EpsHexImageReader extends ImageReader {
	/** Values of the hex digits by character. */
	static final int[] hexDecodeTable = HexInputStream.decodeTable;

	/** Where the first line of hex data starts */
	final long imageDataOffset;

	EpsHexImageReader(RandomAccessInput in, EpsComment preview) throws IOException {
		super(in);
		String[] a = preview.args[0].trim().split("\\s+");
		imageInfo = new ImageInfo(new ColorInfoBuilder().setColorSpace(CS.GREYSCALE)
				.setBitsPerSample(new int[] { Integer.parseInt(a[2]) }).create(),
				new LayerInfo[] { new LayerInfo(Integer.parseInt(a[0]), Integer.parseInt(a[1])) });
		in.seek(preview.start);
		in.readByteLine();
		imageDataOffset = in.getFilePointer();
	}

	@Override
	public int getEndian() {
		return 0x4D4D;
	}

	@Override
	protected ImageDecoder createDecoder(IRectangle r) {
		return new EpsHexImageDecoder(this, r.x, r.y, r.width, r.height);
	}
}
