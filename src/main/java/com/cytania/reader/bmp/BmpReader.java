/*
 * Parses the BMP headers once, in the constructor, from a little-endian view of the source. It
 * turns the bit depth, masks and palette into the image's ColorInfo with a single layer. The pixel
 * offset, compression and row order are kept in getters, and createDecoder builds a BmpDecoder for
 * each requested region.
 */
package com.cytania.reader.bmp;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Reads the file and info headers (core, v3 to v5), the palette and the bit masks of a BMP file.
 */
public class BmpReader extends ImageReader {
	private final long offsetToBits;
	private final int compression;
	private final Orientation orientation;

	public BmpReader(IOParameterBlock pb) throws IOException {
		super(pb.getSourceStream());
		RandomAccessInput in = ro.createInputChild(0, 0, 0x4949, false);
		// The pixel offset sits at byte 10, after the signature, file size and reserved fields.
		in.seek(10);
		// Masked so that offsets above 2 GiB stay positive.
		offsetToBits = in.readInt() & 0xFFFFFFFFL;
		int headerSize = in.readInt();
		// A 12-byte core header has 16-bit width and height and no compression or colour count.
		boolean core = headerSize == 12;
		int width = core ? in.readUnsignedShort() : in.readInt();
		int height = core ? in.readUnsignedShort() : in.readInt();
		in.readShort();
		int bpp = in.readUnsignedShort();
		compression = core ? BmpCompression.RGB : in.readInt();
		// Skips the image size and both resolutions to reach the colour count.
		in.skipBytes(12);
		int colors = core ? 0 : in.readInt();
		// the masks follow a v3 header and stand at the same place inside the longer headers
		int[] masks = bpp == 16 ? new int[] { 0x7C00, 0x3E0, 0x1F, 0 } : new int[] { 0xFF0000, 0xFF00, 0xFF, 0 };
		if (compression == BmpCompression.BITFIELDS) {
			// 54 is the 14-byte file header plus a 40-byte info header; headers of 56 bytes or
			// more also carry the alpha mask.
			in.seek(54);
			for (int i = 0; i < (headerSize >= 56 ? 4 : 3); i++) {
				masks[i] = in.readInt();
			}
		}
		byte[] palette = null;
		if (bpp <= 8) {
			int entrySize = core ? 3 : 4;
			// A colour count of 0 means the full 2^bpp entries, e.g. 256 for 8 bits.
			byte[] entries = new byte[(colors > 0 ? colors : 1 << bpp) * entrySize];
			in.seek(14 + headerSize);
			in.readFully(entries);
			// BGR(X) entries to RGB
			palette = new byte[entries.length / entrySize * 3];
			for (int i = 0, j = 0; i < entries.length; i += entrySize) {
				palette[j++] = entries[i + 2];
				palette[j++] = entries[i + 1];
				palette[j++] = entries[i];
			}
		}
		// A negative height means the rows are stored top-down; a positive one means the first row
		// in the file is the bottom row.
		orientation = height < 0 ? Orientation.TOP_LEFT : Orientation.BOTTOM_LEFT;
		LayerInfo layer = new LayerInfo(width, Math.abs(height));
		imageInfo = new ImageInfo(colorInfo(bpp, masks, palette), new LayerInfo[] { layer });
	}

	/**
	 * Palette images are indexed; the channels of the other depths are named in the order they
	 * stand in the pixel.
	 */
	private static ColorInfo colorInfo(int bpp, int[] masks, byte[] palette) {
		String r = ColorConstants.RGB_R, g = ColorConstants.RGB_G, b = ColorConstants.RGB_B;
		if (bpp <= 8) {
			return new ColorInfoBuilder().setColorTable(new ColorTable.ColorTableByte(bpp, palette, 3))
					.setBitsPerSample(new int[] { bpp }).create();
		}
		if (bpp == 16) {
			// a little-endian word, channels from the top bit: 5-6-5 or x-5-5-5
			return masks[1] == 0x7E0 ? rgb(new int[] { 5, 6, 5 }, r, g, b)
					: rgb(new int[] { 1, 5, 5, 5 }, ColorConstants.WASTE, r, g, b);
		}
		if (bpp == 24) {
			// A 24-bit pixel stores blue first.
			return rgb(new int[] { 8, 8, 8 }, b, g, r);
		}
		String[] names = new String[4];
		// Names each byte of a 32-bit pixel, lowest first, by the mask that matches it exactly;
		// the default masks give B, G, R, then waste.
		for (int i = 0; i < 4; i++) {
			int m = 0xFF << 8 * i;
			names[i] = m == masks[0] ? r : m == masks[1] ? g : m == masks[2] ? b
					: m == masks[3] ? ColorConstants.ALPHA : ColorConstants.WASTE;
		}
		return rgb(new int[] { 8, 8, 8, 8 }, names);
	}

	private static ColorInfo rgb(int[] bits, String... names) {
		return new ColorInfoBuilder().setColorSpace(CS.RGB).setBitsPerSample(bits).setColorNames(names).create();
	}

	public long getOffsetToBits() {
		return offsetToBits;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public int getCompression() {
		return compression;
	}

	@Override
	public int getEndian() {
		// Always little-endian, matching the view the headers were read from.
		return 0x4949;
	}

	@Override
	protected ImageDecoder createDecoder(IRectangle r) throws IOException {
		return new BmpDecoder(this, r.x, r.y, r.width, r.height);
	}
}
