/*
 * Parses a PSD from the source stream in file order (header, color mode data, image resources,
 * layer and mask info), then reads the compression short that opens the composite image data. It
 * exposes layerCount + 1 images: each index below layerCount is a layer, and the last index is the
 * merged composite. Per-image ImageInfo is built on first request and cached, combining color info
 * from the header mode and the layer's channel IDs with resolution from resource 1005. Pixel
 * reading is handed to PSDReader, and save writes the parsed sections back before copying the
 * remaining source bytes.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.FileType;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.io.IOutils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Adobe PSD image file.
 */
public class PsdFile extends ImageFile {

	/** file header */
	public final PSDFileHeader fileHeader;

	/**
	 * Its data array serves as the palette when an image resolves to the indexed color space.
	 */
	public final ColorModeData colorModeData;

	public final ImageResources resources;

	/**
	 * Source of the layer count, the layers, the per-channel data offsets and compressions; save
	 * also uses its length and startOffset.
	 */
	public final LayerMaskInfo layerMaskInfo;

	/** data pointer is right behind layer mask */
	public final long dataPointer;

	/** compression of the composite image data */
	public final int compression;

	/**
	 * Indexed by image index; stays null when the layer chain is missing.
	 */
	Layer[] layers;

	public final int layerCount;

	/**
	 * dataOffsets[layer][channel] is where that channel's data begins, and PsdLayerDecoder expects
	 * a 2-byte compression value there.
	 */
	long[][] dataOffsets;

	private ResolutionInfo resolutionInfo;

	/**
	 * One slot per image, composite last, each filled on first getImageInfo call.
	 */
	private final ImageInfo[] imageInfos;

	// loaded from image resource 1005; null if the file has none
	private ResolutionInfo loadResolutionInfo() throws IOException {
		// A missing block leaves the field null, so each later call repeats the lookup; when
		// several blocks match, only the first is used.
		if (resolutionInfo == null) {
			ImageResourceBlock[] irbs = PSDutils.getIRBs(this, new int[] {
				1005
			});
			if (irbs.length > 0) {
				resolutionInfo = new ResolutionInfo(irbs[0]);
			}
		}
		return resolutionInfo;
	}

	public long[] getDataOffsets(int index) {
		// Hands out a copy, so decoders cannot alter the shared offset table.
		long[] res = new long[dataOffsets[index].length];
		System.arraycopy(dataOffsets[index], 0, res, 0, res.length);
		return res;
	}

	public PsdFile(IOParameterBlock in) throws IOException {
		super();
		ro = in.getSourceStream();

		// PSDs are BigEndian ("MM")
		ro.setByteOrder(19789);

		// dataPointer is taken from the stream position after these sections are built, so their
		// order must follow the file layout.
		fileHeader = new PSDFileHeader(ro);
		colorModeData = new ColorModeData(in);
		resources = new ImageResources(in);
		layerMaskInfo = new LayerMaskInfo(in);

		// the image data section begins with the composite's compression
		dataPointer = ro.getFilePointer();
		compression = ro.readShort();

		int lc = 0;
		try {
			// If any link in this chain is null, the exception is swallowed: layerCount stays 0,
			// layers and dataOffsets stay null, and only the composite image is offered.
			lc = layerMaskInfo.layerInfo.layers.layerCount;
			layers = layerMaskInfo.layerInfo.layers.layers;
			dataOffsets = layerMaskInfo.layerInfo.layers.channelOffsets;
		} catch (NullPointerException ex) {
		}
		layerCount = lc;

		// Runs after resources is set, since the lookup searches the image resource blocks.
		resolutionInfo = loadResolutionInfo();
		// The extra slot holds the composite image.
		imageInfos = new ImageInfo[layerCount + 1];
	}

	public int getCompression(int imageIndex, int plane) {
		// With layerCount 3, indexes 0 to 2 read the layer's per-channel value, while index 3 gets
		// the single composite compression for every plane.
		if (imageIndex < layerCount) {
			return layerMaskInfo.layerInfo.layers.channelCompressions[imageIndex][plane];
		} else {
			return compression;
		}
	}

	public static boolean canRead(byte[] startBytes) {
		return PSDFileHeader.checkSignature(startBytes, 0);
	}

	public void save(OutputStream out) throws IOException {
		fileHeader.write(out);
		colorModeData.write(out);
		resources.write(out);
		// The layer and mask section is written as its length followed by the untouched source
		// bytes from its start offset, so layers and image data are not re-encoded; ro must still
		// be open.
		new DataOutputStream(out).writeInt(layerMaskInfo.length);

		IOutils.copy(ro, layerMaskInfo.startOffset, out);
	}

	@Override
	public int getImageCount() {
		return layerCount + 1;
	}

	public Layer getLayer(int index) {
		return layers[index];
	}

	@Override
	public FileType getType() {
		return FileType.PSD;
	}

	@Override
	public int getThumbnailCount() {
		return PSDutils.countIRBs(this, new int[] {
			1033, 1036
		});
	}

	@Override
	public ImageInfo getImageInfo(int imageIndex) {
		if (imageInfos[imageIndex] == null) {
			LayerInfo[] layerInfos = null;
			if (imageIndex < layerCount) {
				// A layer reuses its own LayerInfo, while the composite gets one sized to the
				// header's columns and rows.
				layerInfos = new LayerInfo[] {
					layers[imageIndex].layerInfo
				};
			} else {
				layerInfos = new LayerInfo[] {
					new LayerInfo(fileHeader.columns, fileHeader.rows)
				};
			}
			imageInfos[imageIndex] = new ImageInfo(getColorInfo(imageIndex), layerInfos,
					getHorizontalResolution(), getVerticalResolution(), getResolutionUnit());
		}
		return imageInfos[imageIndex];
	}

	@Override
	public ImageReader getThumbnailReader(int imageIndex) throws IOException {
		final ImageResourceBlock[] irbs = PSDutils.getIRBsWithThumbnails(this);
		// imageIndex selects among the thumbnail blocks found; with none, the result is null.
		if (irbs != null && irbs.length > 0) {
			return PSDutils.getThumbnailResource(irbs[imageIndex]).imageReader;
		}
		return null;
	}

	@Override
	public ImageReader getImageReader(int index) {
		return new PSDReader(this, index);
	}

	private Rational getHorizontalResolution() {
		if (resolutionInfo != null) {
			// The value is wrapped as value/1; with no resource 1005 both resolutions are null.
			return new Rational(resolutionInfo.getHorizontalResolution(), 1);
		}
		return null;
	}

	private Rational getVerticalResolution() {
		if (resolutionInfo != null) {
			return new Rational(resolutionInfo.getVerticalResolution(), 1);
		}
		return null;
	}

	private String getResolutionUnit() {
		if (resolutionInfo != null) {
			// Only the horizontal unit is checked: 1 and 2 pick strings[1] and strings[2], while
			// any other value, or no resolution info, gives strings[0].
			switch (resolutionInfo.getHorizontalResolutionUnit()) {
			case 1:
				return strings[1];
			case 2:
				return strings[2];
			}
		}
		return strings[0];
	}

	private int getBitsPerPixel(int imageIndex) {
		// With depth 8 and 4 channels this is 32.
		return fileHeader.depth * getChannelCount(imageIndex);
	}

	private int getChannelCount(int imageIndex) {
		if (imageIndex < layerCount) {
			return layers[imageIndex].getChannelCount();
		}
		return fileHeader.channels;
	}

	private int[] getBitsPerSample(int imageIndex) {
		// Every channel gets the header depth, so layers and composite share one sample size.
		final int[] bits = new int[getChannelCount(imageIndex)];
		for (int i = 0; i < bits.length; i++)
			bits[i] = fileHeader.depth;
		return bits;
	}

	private ColorInfo getColorInfo(int imageIndex) {
		ColorConstants.CS cs = null;
		// the mask drops the flags added for mask channels
		switch (getChannelFlags(imageIndex) & 0xfffff) {
		// A layer with an extra channel of ID -1 in RGB mode yields 0x100007, which the mask
		// reduces to 7 and so maps to RGB; flags matching no case throw.
		case 65536:
			cs = ColorConstants.CS.BINARY;
			break;
		case 131072:
			cs = ColorConstants.CS.INDEXED;
			break;
		case 7:
			cs = ColorConstants.CS.RGB;
			break;
		case 896:
			cs = ColorConstants.CS.LAB;
			break;
		case 120:
			cs = ColorConstants.CS.CMYK;
			break;
		case 262144:
			cs = ColorConstants.CS.GREYSCALE;
			break;
		default:
			throw new IllegalArgumentException();
		}

		int[] bits = getBitsPerSample(imageIndex);
		String[] names = null;
		// Same as imageIndex < layerCount: layers name their channels by ID, the composite by
		// position.
		if (imageIndex < getImageCount() - 1) {
			final Layer layer = layers[imageIndex];
			final int channelCount = layer.getChannelCount();
			names = new String[channelCount];
			for (int i = 0; i < channelCount; i++) {
				names[i] = getChannelName(layer.getChannelID(i));
			}
		} else {
			names = new String[fileHeader.channels];
			String[] channelNames = modeChannelNames[fileHeader.mode];
			int i = 0;
			// An RGB composite with 4 channels takes the 3 mode names and fills the fourth slot
			// with strings[3].
			for (; i < channelNames.length && i < names.length; i++) {
				names[i] = channelNames[i];
			}
			for (; i < names.length; i++) {
				names[i] = strings[3];
			}
		}
		ColorTable colors = null;
		if (cs == ColorConstants.CS.INDEXED) {
			// The palette is read from colorModeData.data using the image's bits per pixel and
			// channel count.
			colors = new ColorTable.ColorTableByte3(getBitsPerPixel(imageIndex), colorModeData.data, getChannelCount(imageIndex));
			return new ColorInfoBuilder().setColorTable(colors).setBitsPerSample(bits).setColorNames(names).create();
		} else {
			return new ColorInfoBuilder().setColorSpace(cs).setBitsPerSample(bits).setColorNames(names).create();
		}
	}

	private String getChannelName(int channelID) {
		switch (channelID) {
		// IDs -2 and -1 get fixed names; other non-negative IDs index the mode's name list, and
		// anything outside it falls back to strings[3].
		case -2:
			return strings[6];
		case -1:
			return strings[5];
		}
		final String[] channelNames = modeChannelNames[fileHeader.mode];
		if (channelID >= 0 && channelID < channelNames.length) {
			return channelNames[channelID];
		}
		return strings[3];
	}

	int getChannelFlags(int imageIndex) {
		int flags = getModeFlags();
		// The composite carries only the mode flags; a layer adds 0x200000 for each channel ID -2
		// and 0x100000 for each ID -1.
		if (imageIndex == getImageCount() - 1) {
			return flags;
		}
		final Layer layer = layers[imageIndex];
		for (int i = 0, n = layer.getChannelCount(); i < n; i++) {
			int channelID = layer.getChannelID(i);
			switch (channelID) {
			case -2:
				flags |= 0x200000;
				break;
			case -1:
				flags |= 0x100000;
				break;
			}
		}
		return flags;
	}

	// maps the header's color mode to the color flags
	private int getModeFlags() {
		// Modes 1, 7 and 8 share one flag value; any mode not listed, such as 5 or 6, throws.
		switch (fileHeader.mode) {
		case 0:
			return 65536;
		case 1:
			return 262144;
		case 2:
			return 131072;
		case 3:
			return 7;
		case 4:
			return 120;
		case 7:
		case 8:
			return 262144;
		case 9:
			return 896;
		}
		throw new IllegalArgumentException(strings[4]);
	}

	/**
	 * Used by position: 0 to 2 resolution units, 3 the fallback channel name, 4 the
	 * unsupported-mode message, 5 and 6 the names for channel IDs -1 and -2.
	 */
	private final static String[] strings = {
		decodeXorString(toXorChars("")),
		decodeXorString(toXorChars("")),
		decodeXorString(toXorChars("")),
		decodeXorString(toXorChars("")),
		decodeXorString(toXorChars("")),
		decodeXorString(toXorChars("")),
		decodeXorString(toXorChars(""))
	};

	/** channel names belonging to certain color modes */
	final static String[][] modeChannelNames =
	  new String[][] {
	    { decodeXorString(toXorChars("")) },
	    { decodeXorString(toXorChars("")) },
	    { decodeXorString(toXorChars("")) },
	    { decodeXorString(toXorChars("")),
	      decodeXorString(toXorChars("")),
	      decodeXorString(toXorChars("")) },
	    { decodeXorString(toXorChars("")),
	      decodeXorString(toXorChars("")),
	      decodeXorString(toXorChars("")),
	      decodeXorString(toXorChars("")) },
	    new String[0],
	    new String[0],
	    { decodeXorString(toXorChars("")),
	      decodeXorString(toXorChars("")),
	      decodeXorString(toXorChars("")),
	      decodeXorString(toXorChars("")) },
	    { decodeXorString(toXorChars("")) },
	    { decodeXorString(toXorChars("")),
	      decodeXorString(toXorChars("")),
	      decodeXorString(toXorChars("")) } };

	private static char[] toXorChars(String clear) {
		char xorKey = 'Y';
		char a[] = clear.toCharArray();
		// only single-character strings get the extra key
		if (a.length == 1)
			a[0] ^= xorKey;
		return a;
	}

	private static String decodeXorString(char[] xored) {
		// Each char is XORed with a key that repeats every five positions, changing the given
		// array in place before the result is interned.
		for (int i = 0; i < xored.length; i++) {
			char xorKey = 0;
			switch (i % 5) {
			case 0:
				xorKey = 'O';
				break;
			case 1:
				xorKey = '\n';
				break;
			case 2:
				xorKey = 'N';
				break;
			case 3:
				xorKey = '\r';
				break;
			default:
				xorKey = 'Y';
				break;
			}
			xored[i] ^= xorKey;
		}
		return new String(xored).intern();
	}

}
