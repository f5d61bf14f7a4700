package com.cytania.reader.tiff;

import com.cytania.java.event.EventSource;
import com.cytania.java.util.Debug;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.blob.IBlob;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * An image file directory (IFD) of a TIFF structure: its entries, the directories its entries
 * point to (EXIF, GPS, interoperability and sub-IFDs) and the offset of the next IFD.
 */
public class ImageFileDirectory extends EventSource {
	static final ImageResourceBlock[] NO_IMAGE_RESOURCES = new ImageResourceBlock[0];

	IfdEntryTable entries = new IfdEntryTable();

	public final IFDGetter get = new Getter();
	public final IFDMisc misc = new IFDMisc(this);
	public final IFDBool bool = new IFDBool(this);

	ArrayList<ImageFileDirectory> children = new ArrayList<ImageFileDirectory>();
	ImageFileDirectory exifIFD;
	ImageFileDirectory gpsIFD;
	ImageFileDirectory interoperabilityIFD;
	/**
	 * The directory whose entry points to this one, if any
	 */
	Object parent;

	long ifdOffset;
	long endOffset;
	long nextIFDoffset;
	/**
	 * True when no IFD follows: the next offset is 0, outside the input or seen before
	 */
	boolean endOfChain;
	/**
	 * Optional directories with fewer than 4 entries are skipped by split
	 */
	boolean optional;
	int byteOrder;
	int endian;
	ImageReader cachedReader;
	ImageResourceBlock[] irbs = NO_IMAGE_RESOURCES;
	ImageResourceBlock[] imageResources = NO_IMAGE_RESOURCES;

	/**
	 * An empty directory.
	 */
	public ImageFileDirectory() {
	}

	/**
	 * A copy whose entries can be changed without changing the original. Children and parent are
	 * shared.
	 */
	public ImageFileDirectory(ImageFileDirectory copy) {
		for (IFD_Entry entry : copy.entries.toArray()) {
			entries.add(entry);
		}
		children.addAll(copy.children);
		exifIFD = copy.exifIFD;
		gpsIFD = copy.gpsIFD;
		interoperabilityIFD = copy.interoperabilityIFD;
		parent = copy.parent;
		ifdOffset = copy.ifdOffset;
		endOffset = copy.endOffset;
		nextIFDoffset = copy.nextIFDoffset;
		endOfChain = copy.endOfChain;
		optional = copy.optional;
		byteOrder = copy.byteOrder;
		endian = copy.endian;
		irbs = copy.irbs;
		imageResources = copy.imageResources;
	}

	/**
	 * Reads the directory at the current position of the input.
	 */
	public ImageFileDirectory(RandomAccessInput in, int byteOrder) throws IOException {
		this(in, byteOrder, null, new HashSet<Long>());
	}

	/**
	 * Reads the directory at the current position of the input; offsets the file has seen end the
	 * chain.
	 */
	public ImageFileDirectory(RandomAccessInput in, TiffFile file, int byteOrder) throws IOException {
		this(in, byteOrder, null, new HashSet<Long>(file.visitedOffsets.keySet()));
	}

	private ImageFileDirectory(RandomAccessInput in, int byteOrder, String category, Set<Long> seen)
			throws IOException {
		this.byteOrder = byteOrder;
		endian = byteOrder;
		in.setByteOrder(byteOrder);
		ifdOffset = in.getFilePointer();
		seen.add(ifdOffset);
		int n = in.readUnsignedShort();
		IFD_EntryFactory factory = new IFD_EntryFactory();
		for (int i = 0; i < n; i++) {
			IFD_Entry entry = factory.readEntry(category, in, ifdOffset + 2 + 12L * i);
			if (entry != null) {
				entries.add(entry);
			}
		}
		endOffset = ifdOffset + 2 + 12L * n;
		in.seek(endOffset);
		nextIFDoffset = in.readUnsignedInt();
		endOfChain = nextIFDoffset == 0 || nextIFDoffset >= in.length() || seen.contains(nextIFDoffset);

		attachBlocks(in, IFDEntryTagNumbers.StripOffsets, IFDEntryTagNumbers.StripByteCounts);
		attachBlocks(in, IFDEntryTagNumbers.TileOffsets, IFDEntryTagNumbers.TileByteCounts);
		attachBlocks(in, IFDEntryTagNumbers.JPEGInterchangeFormat, IFDEntryTagNumbers.JPEGInterchangeFormatLength);
		exifIFD = readChild(in, IFDEntryTagNumbers.ExifPointer, null, seen);
		gpsIFD = readChild(in, IFDEntryTagNumbers.GPSInfoIFDPointer, IFDEntryMeta.GPS_LATITUDE.getCategory(), seen);
		interoperabilityIFD = readChild(in, IFDEntryTagNumbers.InteroperabilityIFDPointer, IFDEntryMeta.INTEROP_INDEX.getCategory(), seen);
		readChild(in, IFDEntryTagNumbers.SubIFD, null, seen);
		IFD_Entry irb = entries.getByTag(IFDEntryTagNumbers.App13);
		if (irb != null) {
			irbs = PSDutils.readIRBs(new IOParameterBlock(irb.get.rawValue()));
			imageResources = irbs;
		}
	}

	/**
	 * Gives the entry of offsets the data blocks it points to.
	 */
	private void attachBlocks(RandomAccessInput in, int offsetsTag, int countsTag) {
		IFD_Entry offsets = entries.getByTag(offsetsTag);
		int[] counts = get.ints(countsTag);
		if (offsets != null && counts != null) {
			int[] o = IFDGetter.ints(offsets);
			for (int i = 0; i < Math.min(o.length, counts.length); i++) {
				offsets.addElement(new IBlob.RoBlob(in, o[i] & 0xffffffffL, counts[i] & 0xffffffffL));
			}
		}
	}

	/**
	 * Reads the directories the entry points to.
	 *
	 * @return the first of them, or null
	 */
	private ImageFileDirectory readChild(RandomAccessInput in, int tag, String category, Set<Long> seen) {
		int[] offsets = get.ints(tag);
		ImageFileDirectory first = null;
		for (int i = 0; offsets != null && i < offsets.length; i++) {
			long offset = offsets[i] & 0xffffffffL;
			try {
				if (offset > 0 && offset < in.length() && !seen.contains(offset)) {
					in.seek(offset);
					ImageFileDirectory child = new ImageFileDirectory(in, byteOrder, category, seen);
					child.parent = this;
					children.add(child);
					if (first == null) {
						first = child;
					}
				}
			} catch (IOException e) {
				Debug.print(e);
			}
		}
		return first;
	}

	public long getNextIFDoffset() {
		return nextIFDoffset;
	}

	public int getByteOrder() {
		return byteOrder;
	}

	/**
	 * @return size of the directory: entry count, entries and next offset
	 */
	public int getIfdLength() {
		return 2 + 12 * entries.size() + 4;
	}

	/**
	 * @return bytes the directory takes when written: itself, the values that do not fit into the
	 *         entries and its child directories, without strip and tile data
	 */
	public int length() {
		int len = getIfdLength();
		for (IFD_Entry entry : entries.toArray()) {
			int n = entry.get.length();
			if (n > 4) {
				len += (n + 1) & ~1;
			}
		}
		for (ImageFileDirectory child : children) {
			len += child.length();
		}
		return len;
	}

	/**
	 * Describes the image of this directory; a directory without an image gives an empty one.
	 */
	public ImageInfo getImageInfo() {
		int spp = Math.max(1, get.intValue(IFDEntryTagNumbers.SamplesPerPixel, 1));
		int[] bits = get.bitsPerSample();
		if (bits.length < spp) {
			int[] b = new int[spp];
			java.util.Arrays.fill(b, bits[0]);
			bits = b;
		}
		int pi = get.photometricInterpretation().value;
		ColorInfoBuilder builder = new ColorInfoBuilder().setBitsPerSample(bits).setWhiteIsZero(pi == 0);
		CS cs;
		switch (pi) {
		case 0:
		case 1:
			cs = bits[0] == 1 ? CS.BINARY : CS.GREYSCALE;
			break;
		case 2:
			cs = CS.RGB;
			break;
		case 3:
			cs = CS.INDEXED;
			int[] map = get.ints(IFDEntryTagNumbers.ColorMap);
			if (map != null) {
				short[] table = new short[map.length];
				for (int i = 0; i < table.length; i++) {
					table[i] = (short) map[i];
				}
				builder.setColorTable(new ColorTable.ColorTableTIFF(bits[0], table, pi));
			}
			break;
		case 5:
			cs = get.intValue(IFDEntryTagNumbers.InkSet, 1) == 1 && spp >= 4 ? CS.CMYK : CS.MULTICHANNEL;
			break;
		case 6:
			cs = CS.YCC;
			break;
		case 8:
			cs = CS.LAB;
			break;
		default:
			cs = CS.MULTICHANNEL;
		}
		builder.setColorSpace(cs);
		int[] extra = get.ints(IFDEntryTagNumbers.ExtraSamples);
		String[] known = ColorInfo.getColorNames(cs, false);
		if (extra != null && extra[0] == 0 && spp > known.length) {
			// an unspecified extra sample is no alpha
			String[] names = new String[spp];
			for (int i = 0; i < spp; i++) {
				names[i] = i < known.length ? known[i] : ColorConstants.WASTE;
			}
			builder.setColorNames(names);
		}
		LayerInfo[] layers = { new LayerInfo(get.imageWidth(), get.imageHeight()) };
		int[] xres = get.ints(IFDEntryTagNumbers.XResolution);
		int[] yres = get.ints(IFDEntryTagNumbers.YResolution);
		return new ImageInfo(builder.create(), layers, rational(xres), rational(yres),
				Integer.toString(get.intValue(IFDEntryTagNumbers.ResolutionUnit, 2)));
	}

	private static Rational rational(int[] v) {
		return v == null || v.length < 2 || v[1] == 0 ? null : new Rational(v[0], v[1]);
	}

	/**
	 * Entries of the directory in the order they were read or added.
	 */
	class Getter extends IFDGetter {

		@Override
		public int entryCount() {
			return entries.size();
		}

		@Override
		public IFD_Entry entryAt(int index) {
			return entries.getAt(index);
		}

		@Override
		public IFD_Entry entryByTag(int tag) {
			return entries.getByTag(tag);
		}

		@Override
		public IFD_Entry entryByName(String name) {
			return entries.getByName(name);
		}

		@Override
		public IFD_Entry[] entries() {
			return entries.toArray();
		}
	}
}
