package com.cytania.reader.tiff;

import com.cytania.reader.Compression;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.blob.IBlob;
import com.cytania.uio.io.PackBitsOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import javax.swing.tree.TreeNode;

/**
 * Writes image file directories and changes their entries.
 */
class IFDUtils {
	static final Enumeration<TreeNode> EMPTY_ENUMERATION = Collections.emptyEnumeration();

	/**
	 * Bytes of a value of each field type; type 0 counts as a byte
	 */
	private static final int[] TYPE_SIZES = { 1, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8, 4 };

	static int typeSize(int type) {
		return type >= 0 && type < TYPE_SIZES.length ? TYPE_SIZES[type] : 1;
	}

	int getTypeSize(int type) {
		return typeSize(type);
	}

	/**
	 * Appends the entry to a directory being built.
	 */
	void setEntry(ImageFileDirectory ifd, IFD_Entry entry) {
		ifd.entries.add(entry);
	}

	/**
	 * Replaces the entry with the same tag, or inserts the entry in tag order.
	 */
	void putEntry(ImageFileDirectory ifd, IFD_Entry entry) {
		IfdEntryTable table = ifd.entries;
		int i = 0;
		while (i < table.size() && table.getAt(i).tag < entry.tag) {
			i++;
		}
		if (i < table.size() && table.getAt(i).tag == entry.tag) {
			table.replace(i, entry);
		} else {
			table.insert(i, entry);
		}
		ifd.post(new IFD_ChangeEvent(ifd));
	}

	void deleteEntry(ImageFileDirectory ifd, IFD_Entry entry) {
		deleteTag(ifd, entry.tag);
	}

	void deleteTag(ImageFileDirectory ifd, int tag) {
		if (ifd.entries.removeByTag(tag) != null) {
			ifd.post(new IFD_ChangeEvent(ifd));
		}
	}

	void replaceChild(ImageFileDirectory parent, ImageFileDirectory oldChild, ImageFileDirectory newChild) {
		int i = parent.children.indexOf(oldChild);
		if (i >= 0) {
			parent.children.set(i, newChild);
		}
		if (parent.exifIFD == oldChild) {
			parent.exifIFD = newChild;
		}
		if (parent.gpsIFD == oldChild) {
			parent.gpsIFD = newChild;
		}
		if (parent.interoperabilityIFD == oldChild) {
			parent.interoperabilityIFD = newChild;
		}
		newChild.parent = parent;
	}

	private static long align(long pos) {
		return (pos + 1) & ~1L;
	}

	/**
	 * Writes the directories as a chain, word-aligned from offset on, in the byte order of out.
	 * Entries are sorted by tag; strip, tile and JPEG data and child directories are written
	 * after each directory and the entries pointing to them are rewritten.
	 *
	 * @param ifdAddresses receives the position of each directory
	 * @return the end of the written data
	 */
	long writeIFDs(RandomAccessOutput out, ImageFileDirectory[] ifds, long offset, long[] ifdAddresses)
			throws IOException {
		long pos = align(offset);
		long[] link = { -1 };
		for (int i = 0; i < ifds.length; i++) {
			if (link[0] >= 0) {
				out.seek(link[0]);
				out.writeInt((int) pos);
			}
			ifdAddresses[i] = pos;
			pos = align(writeIFD(out, ifds[i], pos, link));
		}
		return pos;
	}

	/**
	 * Writes the directories of the enumeration as a chain; the first one at offset. Null
	 * elements are skipped.
	 *
	 * @param last if false, the next-IFD offset of the final directory is the returned position,
	 *            where the chain goes on
	 * @return the end of the written data
	 */
	long writeIFDs(RandomAccessOutput out, Enumeration<ImageFileDirectory> ifds, long offset, boolean last)
			throws IOException {
		long pos = offset;
		long[] link = { -1 };
		while (ifds.hasMoreElements()) {
			ImageFileDirectory ifd = ifds.nextElement();
			if (ifd != null) {
				if (link[0] >= 0) {
					out.seek(link[0]);
					out.writeInt((int) pos);
				}
				pos = align(writeIFD(out, ifd, pos, link));
			}
		}
		if (!last && link[0] >= 0) {
			out.seek(link[0]);
			out.writeInt((int) pos);
		}
		return pos;
	}

	long writeIFDEnumeration(RandomAccessOutput out, Enumeration<ImageFileDirectory> ifds, long offset, boolean last)
			throws IOException {
		return writeIFDs(out, ifds, offset, last);
	}

	/**
	 * Writes one directory at pos with its data and children; its next-IFD offset stays 0.
	 *
	 * @param link receives the position of the next-IFD offset
	 * @return the end of the written data
	 */
	private long writeIFD(RandomAccessOutput out, ImageFileDirectory ifd, long pos, long[] link) throws IOException {
		int order = out.getByteOrder();
		IFD_Entry[] sorted = ifd.entries.toArray();
		Arrays.sort(sorted, new TagComparator());
		ArrayList<ImageFileDirectory> subIFDs = new ArrayList<ImageFileDirectory>(ifd.children);
		subIFDs.removeAll(Arrays.asList(ifd.exifIFD, ifd.gpsIFD, ifd.interoperabilityIFD));
		ArrayList<IFD_Entry> list = new ArrayList<IFD_Entry>();
		for (IFD_Entry entry : sorted) {
			// a pointer without its directory is dropped
			List<ImageFileDirectory> kids = children(ifd, subIFDs, entry.tag);
			if (kids == null || !kids.isEmpty()) {
				list.add(entry);
			}
		}
		int n = list.size();
		long next = pos + 2 + 12L * n + 4;
		link[0] = next - 4;
		out.seek(pos);
		out.write(new byte[(int) (next - pos)]);
		for (int i = 0; i < n; i++) {
			IFD_Entry entry = list.get(i);
			List<ImageFileDirectory> kids = children(ifd, subIFDs, entry.tag);
			if (kids != null) {
				int[] offsets = new int[kids.size()];
				for (int j = 0; j < offsets.length; j++) {
					next = align(next);
					offsets[j] = (int) next;
					next = writeIFD(out, kids.get(j), next, new long[1]);
				}
				list.set(i, IFDEntryFactory.createLongs(order, entry.tag, offsets));
			} else if ((entry.tag == IFDEntryTagNumbers.StripOffsets || entry.tag == IFDEntryTagNumbers.TileOffsets || entry.tag == IFDEntryTagNumbers.JPEGInterchangeFormat) && !entry.elements.isEmpty()) {
				int[] offsets = new int[entry.elements.size()];
				int[] counts = new int[offsets.length];
				for (int j = 0; j < offsets.length; j++) {
					byte[] data = encode(ifd, entry.tag, entry.elements.get(j));
					next = align(next);
					out.seek(next);
					out.write(data);
					offsets[j] = (int) next;
					counts[j] = data.length;
					next += data.length;
				}
				IFD_Entry moved = IFDEntryFactory.createLongs(order, entry.tag, offsets);
				moved.elements.addAll(entry.elements);
				list.set(i, moved);
				int countsTag = entry.tag == IFDEntryTagNumbers.StripOffsets ? IFDEntryTagNumbers.StripByteCounts : entry.tag == IFDEntryTagNumbers.TileOffsets ? IFDEntryTagNumbers.TileByteCounts : IFDEntryTagNumbers.JPEGInterchangeFormatLength;
				for (int j = i + 1; j < n; j++) {
					if (list.get(j).tag == countsTag) {
						list.set(j, IFDEntryFactory.createLongs(order, countsTag, counts));
					}
				}
			}
		}
		out.seek(pos);
		out.writeShort(n);
		for (int i = 0; i < n; i++) {
			next = list.get(i).saveEntry(out, pos + 2 + 12L * i, align(next), order);
		}
		return next;
	}

	/**
	 * @return the bytes of a strip or tile; those the writer left uncompressed are compressed as the
	 *         directory says, if that is PackBits or Deflate
	 */
	private static byte[] encode(ImageFileDirectory ifd, int tag, IBlob blob) throws IOException {
		byte[] data = blob.getBytes(0, Integer.MAX_VALUE);
		int c = ifd.get.compression().value;
		if (blob.getCompression() != Compression.TIFF_UNCOMPRESSED || c != TiffCompression.pack_bits
				&& c != TiffCompression.adobe_deflate && c != TiffCompression.deflate) {
			return data;
		}
		int bits = 0;
		for (int b : ifd.get.bitsPerSample()) {
			bits += b;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (OutputStream out = c == TiffCompression.pack_bits ? new PackBitsOutputStream.PackBitsApache(bytes,
				((tag == IFDEntryTagNumbers.TileOffsets ? ifd.get.tileWidth() : ifd.get.imageWidth()) * bits + 7) / 8) : new DeflaterOutputStream(bytes)) {
			out.write(data);
		}
		return bytes.toByteArray();
	}

	/**
	 * @return the child directories an entry with this tag points to, or null if the tag is no
	 *         pointer
	 */
	private static List<ImageFileDirectory> children(ImageFileDirectory ifd, List<ImageFileDirectory> subIFDs, int tag) {
		switch (tag) {
		case IFDEntryTagNumbers.ExifPointer:
			return one(ifd.exifIFD);
		case IFDEntryTagNumbers.GPSInfoIFDPointer:
			return one(ifd.gpsIFD);
		case IFDEntryTagNumbers.InteroperabilityIFDPointer:
			return one(ifd.interoperabilityIFD);
		case IFDEntryTagNumbers.SubIFD:
			return subIFDs;
		default:
			return null;
		}
	}

	private static List<ImageFileDirectory> one(ImageFileDirectory ifd) {
		return ifd == null ? Collections.<ImageFileDirectory>emptyList() : Collections.singletonList(ifd);
	}

	/**
	 * @return the IPTC block (tag 33723 or 34152), or null
	 */
	byte[] getIPTC(ImageFileDirectory ifd) {
		IFD_Entry entry = ifd.get.entry(IFDEntryMeta.IPTC);
		if (entry == null) {
			entry = ifd.get.entry(IFDEntryMeta.IPTC2);
		}
		return entry == null ? null : entry.get.raw();
	}

	/**
	 * @return the IPTC block of the image resources (resource 1028), or null
	 */
	byte[] getPspIPTC(ImageFileDirectory ifd) {
		for (ImageResourceBlock irb : ifd.irbs) {
			if (irb.getID() == 1028) {
				return irb.getData();
			}
		}
		return null;
	}

	boolean saveThumbnail(ImageFileDirectory ifd, OutputStream out) throws IOException {
		return saveThumbnail(ifd, 0, out);
	}

	/**
	 * Writes the JPEG of a thumbnail resource (1033 or 1036); its data begins after a 28-byte
	 * header.
	 *
	 * @return false if there is no such thumbnail
	 */
	boolean saveThumbnail(ImageFileDirectory ifd, int index, OutputStream out) throws IOException {
		for (ImageResourceBlock irb : ifd.irbs) {
			if ((irb.getID() == 1033 || irb.getID() == 1036) && index-- == 0) {
				byte[] data = irb.getData();
				out.write(data, 28, data.length - 28);
				return true;
			}
		}
		return false;
	}

	/**
	 * Prints the entries of the directory, one a line.
	 */
	void debug(PrintStream out, ImageFileDirectory ifd, String prefix) {
		out.println(prefix);
		for (IFD_Entry entry : ifd.entries.toArray()) {
			out.println(prefix + entry.tag + " " + entry.get.entryMeta().getName() + " " + entry);
		}
	}
}
