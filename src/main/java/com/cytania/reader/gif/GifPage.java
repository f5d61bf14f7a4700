/*
 * Parses one GIF frame from a random-access stream. Starting at a given offset, it collects
 * extension blocks until it reaches an image descriptor, then reads the optional local color
 * table, the LZW minimum code size and the raw data sub-blocks. The constructor parses first,
 * because both the transparency check and the layer geometry depend on the parsed extensions and
 * descriptor. The stored color table and extensions then feed the index color models and the image
 * info, and getRow hands out entries of the rows array.
 */
package com.cytania.reader.gif;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.uio.RandomAccessInput;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Represents single Gif page (frame)
 * 
 */
class GifPage
{
    /**
     * Pass i of the four-pass GIF interlaced layout begins at row INTERLACE_STARTS[i] and advances
     * by INTERLACE_STEPS[i]; for example, the second pass covers rows 4, 12, 20 and so on.
     */
    static final int[] INTERLACE_STEPS;
    static final int[] INTERLACE_STARTS;

    // encoded message texts
    private static final String[] STRINGS;

    static {
        STRINGS = new String[] { decode(""), decode(""), decode("") };
        INTERLACE_STEPS = new int[] { 8, 8, 4, 2 };
        INTERLACE_STARTS = new int[] { 0, 4, 2, 1, -1 };
    }

    /**
     * XORs each character with a key picked by its index modulo 5, so the key sequence repeats
     * every five characters, and returns the interned result.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 7;
                break;
            case 1:
                key = 39;
                break;
            case 2:
                key = 93;
                break;
            case 3:
                key = 17;
                break;
            default:
                key = 42;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    ScreenDescriptor screenDescriptor;
    ArrayList<GifExtension> extensions = new ArrayList<GifExtension>();
    RandomAccessInput sourceStream;
    long blockStart;
	int lzwMinCodeSize;
	ArrayList<byte[]> dataBlocks = new ArrayList<byte[]>();
	ImageDescriptor imageDescriptor;
	ColorModel[] colorModels;
	ColorTable2 localColorTable;
	boolean hasBlocks;
	final ImageInfo imageInfo;
	byte[][] rows;
	/**
	 * Volatile, so a row count written by the decoding thread is visible to readers on other
	 * threads without further locking.
	 */
	volatile int lastDecodedRow;

	public int getLastDecodedRow() {
		return lastDecodedRow;
	}

	public void setLastDecodedRow(int lastDecodedRow) {
		this.lastDecodedRow = lastDecodedRow;
	}

	public byte[] getRow(int rowId) {
		return rows[rowId];
	}

	/**
	 * The order matters: parseBlocks must fill extensions and imageDescriptor before
	 * hasTransparency and buildImageInfo read them. The color model array gets a fourth slot only
	 * when the first graphic control extension enables transparency.
	 */
	GifPage(IOParameterBlock par, long beginPos, ScreenDescriptor scr, ColorTable2 colorTable) throws IOException {
        sourceStream = par.getSourceStream();
        blockStart = beginPos;
        localColorTable = colorTable;
        this.screenDescriptor = scr;
        parseBlocks();
        boolean alpha = hasTransparency();
        colorModels = new ColorModel[alpha ? 4 : 3];
        imageInfo = buildImageInfo();
    }
    
    /**
     * Walks the blocks from blockStart while p tracks the start of the next block. Extensions are
     * stored and skipped by their reported length. The first image separator ends parsing, leaving
     * the stream just past the data terminator. The GIF trailer or end of stream also stops the
     * loop, and any other byte raises an IOException whose message includes that byte and the
     * position in hex.
     */
    private void parseBlocks() throws IOException {
        sourceStream.seek(blockStart);
        long p = sourceStream.getFilePointer();
        for (;;) {
            int source = sourceStream.read();
            if (source == ';') {// End of GIF Data Stream (0x3b)
                break;
            }
            if (source == 33) {// 0x21 = Starting byte of Extension block
                GifExtension ext = ExtensionReader.readExtension(new IOParameterBlock(sourceStream), p);
                if (ext != null) {
                    p += ext.getLength();
                    sourceStream.seek(p);
                    hasBlocks = true;
                    extensions.add(ext);
                } else {
                    // When no extension object is produced, parsing resumes wherever the reader
                    // left the stream.
                    p = sourceStream.getFilePointer();
                }
            } else {
                if (source == 44) {// 0x2c = Starting Byte of Image
                                   // Separator

                    imageDescriptor = new ImageDescriptor(new IOParameterBlock(sourceStream), p);
                    hasBlocks = true;
                    p += imageDescriptor.getLength();
                    if (imageDescriptor.useLocalColorMap()) {
                        localColorTable = new ColorTable2(sourceStream, p, imageDescriptor.getColorMapSize());
                    }
                    // The LZW minimum code size byte directly follows the descriptor, or the local
                    // color table when one is present, and precedes the data sub-blocks.
                    lzwMinCodeSize = sourceStream.read();
                    readSubBlocks(sourceStream);
                    p = sourceStream.getFilePointer();
                    sourceStream.seek(p);
                    return;
                }
                if (source != -1) {
                    throw new IOException(STRINGS[1] + source + STRINGS[2] + Long.toHexString(sourceStream.getFilePointer()));
                }
                break;
            }
        }
    }

	int countExtensions(int extType) {
		int cnt = 0;
		for (int i = 0; i < extensions.size(); i++) {
			GifExtension ext = extensions.get(i);
			if (extType == ext.getExtensionType()) {
				cnt++;
			}
		}
		return cnt;
	}

	/**
	 * Returns the extension at zero-based position no among those of the given type, or null if
	 * there are fewer. For example, with types [249, 254, 249], findExtension(249, 1) returns the
	 * third entry.
	 */
	GifExtension findExtension(int extType, int no) {
		int idx = 0;
		GifExtension ret = null;
		for (int i = 0; i < extensions.size(); i++) {
			GifExtension ext = extensions.get(i);
			if (extType == ext.getExtensionType()) {
				if (idx++ == no) {
					ret = ext;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Each sub-block is a length byte followed by that many data bytes, and a zero length ends the
	 * sequence. The blocks are kept separate, in stream order, without the length bytes.
	 */
	private void readSubBlocks(RandomAccessInput in) throws IOException {
        for (;;) {
            int cnt = in.read();// data block length
            if (cnt == 0) {
                break;
            }
            byte[] buf = new byte[cnt];
            in.readFully(buf);
            dataBlocks.add(buf);
        }
    }

    /**
     * Pixel depth comes from the local descriptor or from the low bits of the screen flags plus
     * one. Depths 5 to 7 are widened to 8, so flag bits of 4 give 5 and then 8. Only the first
     * graphic control extension (type 249) is consulted.
     */
    protected ColorModel createColorModel() {
        int gcExtCnt = countExtensions(249);
        int bpp;

        if (imageDescriptor.useLocalColorMap()) {
        	bpp = imageDescriptor.getBitsPerPixel();
        } else {
            bpp = (screenDescriptor.flags & ScreenDescriptor.colorMapSizeMask) + 1;
        }
        if (bpp > 4 && bpp < 8) {
            bpp = 8;
        }

        byte[] r = localColorTable.getChannel(0);
        byte[] g = localColorTable.getChannel(1);
        byte[] b = localColorTable.getChannel(2);

        if (gcExtCnt != 0) {
        	GraphicColorExtension gce = (GraphicColorExtension) findExtension(249, 0);
            if (gce.useTransparentColor()) {
                // Every entry is opaque (0xFF as a signed byte) except the transparent one.
                byte[] alpha = new byte[r.length];
                for (int i = 0, n = alpha.length; i < n; i++) {
                    alpha[i] = -1;
                }
                // Clamped to the last table entry. With 16 colors, a transparent index of 20 marks
                // entry 15.
                int idx = Math.min(gce.transparentColorIndex, r.length - 1);
                alpha[idx] = 0;
                return new IndexColorModel(bpp, r.length, r, g, b, alpha);
            }
        }

        return new IndexColorModel(bpp, r.length, r, g, b);
    }

	/**
	 * Channels 0 to 2 each yield a gray palette built from that single channel's values; channel 3
	 * and any other id yield the full color model.
	 */
	protected ColorModel createColorModel(int channelId) {
		switch (channelId) {
		case 0:
		case 1:
		case 2:
			int bpp = imageDescriptor.getBitsPerPixel();
			byte[] arr = localColorTable.getChannel(channelId);
			return new IndexColorModel(bpp, arr.length, arr, arr, arr);
		case 3:
			return createColorModel();
		}
		return createColorModel();
	}

    private int pixelBits() {
        if (hasLocalColorMap()) {
            return imageDescriptor.getBitsPerPixel();
        }
        return (screenDescriptor.flags & ScreenDescriptor.colorMapSizeMask) + 1;
    }

    private boolean hasLocalColorMap() {
        return (imageDescriptor != null && (imageDescriptor.useLocalColorMap()));
    }

    private ColorInfo buildColorInfo() {
        // Each table entry holds three bytes, one per color component, taken from the current
        // color table's raw colors.
        ColorTable.ColorTableByte colorTable = new ColorTable.ColorTableByte(pixelBits(), localColorTable.rawColors, 3);
        return (new ColorInfoBuilder()).setColorTable(colorTable).setBitsPerSample(new int[] { pixelBits() }).create();
    }

    /**
     * Without an image descriptor, the layer covers the whole logical screen from the origin. A
     * descriptor with left 10, top 5, width 100 and height 50 gives a layer of (5, 10, 55, 110).
     */
    private ImageInfo buildImageInfo() {
        ColorInfo ci = buildColorInfo();
        boolean useLocalColorMap = imageDescriptor != null;
        int y0 = useLocalColorMap ? imageDescriptor.top : 0;
        int x0 = useLocalColorMap ? imageDescriptor.left : 0;
        int height = useLocalColorMap ? imageDescriptor.height : screenDescriptor.height;
        int width = useLocalColorMap ? imageDescriptor.width : screenDescriptor.width;
        LayerInfo layer = new LayerInfo(y0, x0, y0 + height, x0 + width);
        LayerInfo[] li = { layer };
        return new ImageInfo(ci, li, null, null, STRINGS[0]);
    }

	boolean hasTransparency() {
		if (countExtensions(249) != 0) {
			GraphicColorExtension gce = (GraphicColorExtension) findExtension(249, 0);
			return gce.useTransparentColor();
		}
		return false;
	}
}
