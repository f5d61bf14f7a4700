package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Box, the building block of a JP2 file.
 * <p/>
 * A box starts with its length (LBox, 4 bytes) and its type (TBox, 4 bytes).
 * LBox 1 means that an 8-byte length (XLBox) follows the type, LBox 0 that the
 * box runs to the end of the file. A superbox holds only other boxes.
 * </p>
 * <p/>
 * A box read from input keeps its length as if its header had 8 bytes, and it is
 * written back with such a header.
 * </p>
 *
 * @see Signature
 */
public abstract class Box {
	/** the input the box is read from */
	protected RandomAccessInput rai;
	/** total length of the box, the 8-byte header included */
	protected int boxLength;
	/** boxes of a superbox, in file order */
	protected ArrayList<Box> subBoxes = new ArrayList<Box>();
	/** boxes of a superbox by type */
	protected Map<Signature, Box> subBoxMap = new HashMap<Signature, Box>();

	/** box type */
	private int type;
	/** position of the box contents in rai */
	private long start;

	/**
	 * Constructs a box to write.
	 *
	 * @param contentLength length of the box contents
	 * @param signature box type
	 */
	protected Box(long contentLength, Signature signature) {
		this.boxLength = (int) (contentLength + 8);
		this.type = signature.getType();
	}

	/**
	 * Reads a box at the position of the input stream and leaves the stream at its end.
	 *
	 * @param iopb input
	 * @throws IOException if an I/O error occurs or the box has another type
	 */
	protected Box(IOParameterBlock iopb) throws IOException {
		this(iopb, iopb.getSourceStream().getFilePointer());
	}

	/**
	 * Reads a box at the given offset and leaves the stream at its end.
	 *
	 * @param iopb input
	 * @param offset position of the box
	 * @throws IOException if an I/O error occurs or the box has another type
	 */
	protected Box(IOParameterBlock iopb, long offset) throws IOException {
		rai = iopb.getSourceStream();
		rai.seek(offset);
		long lbox = rai.readUnsignedInt();
		type = rai.readInt();
		boxLength = (int) totalLength(rai, offset, lbox);
		start = rai.getFilePointer();
		checkSignature();
		readData();
		rai.seek(start + boxLength - 8);
	}

	/**
	 * Reads a box whose header the box factory has read.
	 *
	 * @param length total length of the box
	 * @param offset position of the box in the input
	 * @param content the box contents
	 * @param iopb input, gives the byte order
	 * @throws IOException if an I/O error occurs
	 */
	Box(long length, long offset, byte[] content, IOParameterBlock iopb) throws IOException {
		boxLength = (int) length;
		rai = new UIOStreamBuilder(content).setByteOrder(iopb.getSourceByteOrder()).create();
		readData();
	}

	/**
	 * Reads the box at the position of the input stream, as the class of its type,
	 * and leaves the stream at its end.
	 *
	 * @param iopb input
	 * @return the box; a box of a type without a class keeps its contents as they are
	 * @throws IOException if an I/O error occurs
	 */
	static Box readBox(IOParameterBlock iopb) throws IOException {
		RandomAccessInput in = iopb.getSourceStream();
		long offset = in.getFilePointer();
		long lbox = in.readUnsignedInt();
		int type = in.readInt();
		long length = totalLength(in, offset, lbox);
		byte[] content = new byte[(int) (length - 8)];
		in.readFully(content);
		Signature signature = Signature.get(type);
		Box box = signature == null ? new OtherBox(length, offset, content, iopb) : create(signature, length, offset, content, iopb);
		box.type = type;
		return box;
	}

	/** @return a box of the class of the signature, read from content */
	private static Box create(Signature signature, long length, long offset, byte[] content, IOParameterBlock iopb) throws IOException {
		switch (signature) {
			case FILE_TYPE:
				return new FileTypeBox(length, offset, content, iopb);
			case JP2_HEADER:
				return new JP2HeaderBox(length, offset, content, iopb);
			case IMAGE_HEADER:
				return new ImageHeaderBox(length, offset, content, iopb);
			case BITS_PER_COMPONENT:
				return new BPCBox(length, offset, content, iopb);
			case COLOR_SPECIFICATION:
				return new ColorSpecificationBox(length, offset, content, iopb);
			case PALETTE:
				return new PaletteBox(length, offset, content, iopb);
			case COMPONENT_MAPPING:
				return new CMPBox(length, offset, content, iopb);
			case CHANNEL_DEFINITION:
				return new CDEBox(length, offset, content, iopb);
			case RESOLUTION:
				return new ResolutionBox(length, offset, content, iopb);
			case CONTIGUOUS_CODESTREAM:
				return new ContiguousCodestreamBox(length, offset, content, iopb);
			case DATA_REFERENCE:
				return new DataReferenceBox(length, offset, content, iopb);
			case FRAGMENT_LIST:
				return new FragmentListBox(length, offset, content, iopb);
			case URL:
				return new DataEntryURLBox(length, offset, content, iopb);
			default:
				return new OtherBox(length, offset, content, iopb);
		}
	}

	/** @return the total length from LBox, reading XLBox if LBox is 1 */
	private static long totalLength(RandomAccessInput in, long offset, long lbox) throws IOException {
		if (lbox == 1) {
			return in.readLong() - 8;
		}
		return lbox == 0 ? in.length() - offset : lbox;
	}

	/**
	 * Checks the type of a box read from input.
	 *
	 * @throws IOException if the box has another type
	 */
	protected abstract void checkSignature() throws IOException;

	/**
	 * @param signature the expected type
	 * @throws IOException if the box has another type
	 */
	protected void assertEquals(Signature signature) throws IOException {
		if (type != signature.getType()) {
			throw new IOException(signature + " " + Integer.toHexString(type));
		}
	}

	/**
	 * Reads the box contents; a superbox reads its boxes.
	 *
	 * @throws IOException if an I/O error occurs
	 */
	protected void readData() throws IOException {
		if (isSuperbox()) {
			ArrayList<Box> boxes = new ArrayList<Box>();
			IOParameterBlock iopb = new IOParameterBlock(rai);
			while (getDistance(rai.getFilePointer()) > 0) {
				boxes.add(readBox(iopb));
			}
			addBoxes(boxes.toArray(new Box[boxes.size()]));
		}
	}

	/**
	 * Writes the box: the header, then the boxes of a superbox or the contents as read.
	 *
	 * @param out DataOutput
	 * @throws IOException if an I/O error occurs
	 */
	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		if (isSuperbox()) {
			for (Box box : subBoxes) {
				box.writeBox(out);
			}
			return;
		}
		rai.seek(start);
		byte[] buffer = new byte[Math.min(boxLength - 8, 8192)];
		for (int n = boxLength - 8; n > 0; n -= buffer.length) {
			int count = Math.min(n, buffer.length);
			rai.readFully(buffer, 0, count);
			out.write(buffer, 0, count);
		}
	}

	/**
	 * Writes the length and the type.
	 *
	 * @param out DataOutput
	 * @throws IOException if an I/O error occurs
	 */
	protected void writeHeader(DataOutput out) throws IOException {
		out.writeInt(boxLength);
		out.writeInt(type);
	}

	/**
	 * @return total length of the box, the header included
	 */
	public long getLength() {
		return boxLength;
	}

	/**
	 * @return the box type, null if it is none of {@link Signature}
	 */
	public Signature getSignature() {
		return Signature.get(type);
	}

	/**
	 * @param boxes boxes or null
	 * @return the sum of their total lengths
	 */
	protected static long length(Box[] boxes) {
		long length = 0;
		for (int i = 0; boxes != null && i < boxes.length; i++) {
			length += boxes[i].getLength();
		}
		return length;
	}

	/**
	 * @param filePointer position in rai
	 * @return the number of bytes from filePointer to the end of the box
	 */
	protected long getDistance(long filePointer) {
		return start + boxLength - 8 - filePointer;
	}

	/**
	 * Takes the boxes of a superbox into fields; called once its boxes are added.
	 */
	protected void assignBoxes() {
	}

	/**
	 * @return true if the box holds only other boxes
	 */
	public boolean isSuperbox() {
		return false;
	}

	/**
	 * Adds boxes to the superbox, then calls {@link #assignBoxes()}.
	 *
	 * @param boxes boxes in file order
	 */
	protected void addBoxes(Box[] boxes) {
		for (Box box : boxes) {
			subBoxes.add(box);
			subBoxMap.put(box.getSignature(), box);
		}
		assignBoxes();
	}

	/**
	 * A box of a type without a class: its contents are kept as they are.
	 */
	private static final class OtherBox extends Box {
		OtherBox(long length, long offset, byte[] content, IOParameterBlock iopb) throws IOException {
			super(length, offset, content, iopb);
		}

		@Override
		protected void checkSignature() {
		}
	}
}
