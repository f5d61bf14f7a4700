package com.cytania.reader.tiff;

import com.cytania.java.event.EventSource;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.bio.ByteArrayRandomAccessIO;

import java.io.IOException;
import java.io.OutputStream;

/**
 * EXIF data as a small TIFF structure: IFD0 with its sub-IFDs and optionally a second IFD. The
 * entries of IFD0 are changed through set, on a copy; listeners hear of every change.
 */
public class EXIF extends EventSource {
	final ImageFileDirectory ifd0;
	final ImageFileDirectory ifd1;
	/**
	 * The entries of IFD0 as set
	 */
	final IFDEntryCollection entries;

	public final IFDSetter set;

	public EXIF(ImageFileDirectory ifd0) {
		this(ifd0, null);
	}

	/**
	 * @param ifd1 written after IFD0 unless it is one of IFD0's sub-IFDs
	 */
	public EXIF(ImageFileDirectory ifd0, ImageFileDirectory ifd1) {
		this.ifd0 = ifd0;
		this.ifd1 = ifd1 == null || isDescendant(ifd1, ifd0) ? null : ifd1;
		entries = ifd0 == null ? new IFDEntryCollection() : new IFDEntryCollection(ifd0);
		set = new IFDSetter(entries.get) {
			@Override
			public void put(IFD_Entry entry) {
				entries.addEntry(entry);
				post(new IFD_ChangeEvent(EXIF.this));
			}
		};
		ExifChangeListener listener = new ExifChangeListener(this);
		if (ifd0 != null) {
			ifd0.addEventListener(listener);
		}
		if (this.ifd1 != null) {
			this.ifd1.addEventListener(listener);
		}
	}

	private static boolean isDescendant(ImageFileDirectory ifd, ImageFileDirectory ancestor) {
		for (Object p = ifd.parent; p instanceof ImageFileDirectory; p = ((ImageFileDirectory) p).parent) {
			if (p == ancestor) {
				return true;
			}
		}
		return false;
	}

	public void write(OutputStream out) throws IOException {
		out.write(toBytes());
	}

	public void write(RandomAccessOutput out) throws IOException {
		out.write(toBytes());
	}

	/**
	 * @return header and directories; offsets count from the header
	 */
	private byte[] toBytes() throws IOException {
		ImageFileDirectory first = entries.createIFD();
		int order = 19789;
		if (ifd0 != null) {
			first.children.addAll(ifd0.children);
			first.exifIFD = ifd0.exifIFD;
			first.gpsIFD = ifd0.gpsIFD;
			first.interoperabilityIFD = ifd0.interoperabilityIFD;
			order = ifd0.byteOrder != 0 ? ifd0.byteOrder : order;
		}
		ImageFileDirectory[] ifds = ifd1 == null ? new ImageFileDirectory[] { first }
				: new ImageFileDirectory[] { first, ifd1 };
		ByteArrayRandomAccessIO io = new ByteArrayRandomAccessIO(1024);
		io.setByteOrder(order);
		new TiffUtils().writeHeader(io);
		new IFDUtils().writeIFDs(io, ifds, 8, new long[ifds.length]);
		return io.toByteArray();
	}
}
