/*
 * Reads and writes the file type box: a major brand, a minor version and a list of 4-byte
 * compatible brands. The constructors set the JP2 brand as the major brand and, by default, as the
 * only compatible brand. readData accepts only the JP2 or MJP2 brand as the major brand and
 * derives the number of compatible brands from the box length. writeBox writes the fields back in
 * read order.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.ReadUtil;

import java.io.DataOutput;
import java.io.IOException;

/**
 * FileTypeBox "ftyp".<br/>
 * <p/>
 * Holds the brand, the minor version and the list of compatible brands.
 * </p>
 */
public class FileTypeBox extends Box {

	int majorBrand;
	int minorVersion;
	int[] compatibleBrands;

	public FileTypeBox() {
		this(0);
	}

	public FileTypeBox(int minorVersion) {
		this(minorVersion, new int[]{Signature.JP2_COMPATIBILITY.getType()});
	}

	public FileTypeBox(int minorVersion, int[] compatibilities) {
		// The length is 8 for the brand and version plus 4 per compatible brand; for example, one
		// brand gives 12.
		super(8 + compatibilities.length * 4, Signature.FILE_TYPE);
		this.majorBrand = Signature.JP2_COMPATIBILITY.getType();
		this.minorVersion = minorVersion;
		this.compatibleBrands = compatibilities;
	}

	public FileTypeBox(IOParameterBlock iopb) throws IOException {
		super(iopb);
	}

	public FileTypeBox(IOParameterBlock iopb, long offset) throws IOException {
		super(iopb, offset);
	}

	FileTypeBox(long length, long offset, byte[] content, IOParameterBlock iopb) throws IOException {
		super(length, offset, content, iopb);
	}

	/** {@inheritDoc} */
	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.FILE_TYPE);
	}

	private static final String invalidBrandMessage;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 51;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 65;
					break;
				default:
					key = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		invalidBrandMessage = new String(chars).intern();
	}

	/** {@inheritDoc} */
	@Override
	protected void readData() throws IOException {
		majorBrand = rai.readInt();
		if (majorBrand != Signature.JP2_COMPATIBILITY.getType() && majorBrand != Signature.MJP2_COMPATIBILITY.getType()) {
			throw new java.io.IOException(invalidBrandMessage);
		}
		minorVersion = rai.readInt();
		// The count is the length minus 16 (8 header, 8 brand and version), divided by 4; for
		// example, length 24 gives 2 brands, and leftover bytes that do not fill a full brand are
		// dropped by the integer division.
		long count = (this.getLength() - 16) / 4;
		if (this.getLength() < 16 || count > Integer.MAX_VALUE) {
			throw new java.io.IOException("invalid box length: " + this.getLength());
		}
		// The array starts at no more than 1024 slots and doubles only as brands are actually
		// read, capped at count, so a large declared length does not cause a large allocation up
		// front; for example, count 3000 grows through 1024, 2048 and then 3000.
		int[] brands = new int[(int) Math.min(count, 1024)];
		int n = 0;
		while (n < count) {
			if (n == brands.length) {
				brands = java.util.Arrays.copyOf(brands, (int) Math.min(count, (long) brands.length * 2));
			}
			brands[n++] = rai.readInt();
		}
		compatibleBrands = brands;
	}

	/**
	 * Writes FileTypeBox
	 *
	 * @param out DataOutput
	 * @throws java.io.IOException if an I/O error occurs
	 */
	@Override
	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		out.writeInt(majorBrand);
		out.writeInt(minorVersion);
		for (int i = 0; i < compatibleBrands.length; i++) {
			out.writeInt(compatibleBrands[i]);
		}
	}
}
