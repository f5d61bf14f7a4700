package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * ImageHeaderBox "ihdr".
 * <p/>
 * This box specifies the size of the image and other related information.
 * </p>
 * <ul>
 * <li><b>HEIGHT</b>: number of rows in the image, 4 bytes.</li>
 * <li><b>WIDTH</b>: number of columns in the image, 4 bytes.</li>
 * <li><b>NC</b>: number of components in the image, 2 bytes.</li>
 * <li><b>BPC</b>: one byte. The low 7 bits encode one less than the bit depth
 * of the components, the high bit is one if the components are signed.
 * A value of 255 indicates that the components do not have the same bit depth.</li>
 * <li><b>C</b>: compression type, one byte.</li>
 * <li><b>UnkC</b>: 0 if the colourspace is known, 1 otherwise, one byte.</li>
 * <li><b>IPR</b>: 1 if the file contains intellectual property
 * information, 0 otherwise, one byte.</li>
 * </ul>
 * <p/>
 * <caption>Size: 22 bytes</caption>
 * <caption>Type:  'ihdr'</caption>
 *
 * @see com.cytania.reader.jp2.box.Box
 */
public class ImageHeaderBox extends Box {

	/** No compression */
	public static final int COMPRESSION_NONE = 0;
	/** Modified Huffman Compression */
	public static final int COMPRESSION_MH = 1;
	/** Modified Read Compression */
	public static final int COMPRESSION_MR = 2;
	/** Modified Modified Read Compression */
	public static final int COMPRESSION_MMR = 3;
	/** JBIG binary image compression */
	public static final int COMPRESSION_JBIG_BI = 4;
	/** JPEG DCT compression */
	public static final int COMPRESSION_JPEG = 5;
	/** JPEG LS compression */
	public static final int COMPRESSION_JPEG_LS = 6;
	/** JPEG 2000 compression */
	public static final int COMPRESSION_JPEG_2000 = 7;
	/** JBIG 2 binary image compression */
	public static final int COMPRESSION_JBIG2 = 8;
	/** JBIG compression */
	public static final int COMPRESSION_JBIG = 9;

	int height, width;
	short numberOfComponents;
	byte bitsPerComponentCode;
	byte compressionType;
	byte colorspaceUnknown;
	byte intellectualPropertyFlag;

	public ImageHeaderBox(int width, int height, short numberOfComponents, int bitsPerComponent, boolean isSigned, boolean colorspaceKnown, boolean intellectualPropertyFlag) {
		super(14, Signature.IMAGE_HEADER);
		this.width = width;
		this.height = height;
		this.numberOfComponents = numberOfComponents;
		if (bitsPerComponent != -1) {
			this.bitsPerComponentCode = (byte) (bitsPerComponent - 1);
			if (isSigned) {
				bitsPerComponentCode |= 0x80;
			}
		} else {
			bitsPerComponentCode = (byte) -1;
		}
		compressionType = 7;
		this.colorspaceUnknown = (byte) ((colorspaceKnown) ? 0 : 1);
		this.intellectualPropertyFlag = (byte) ((intellectualPropertyFlag) ? 1 : 0);
	}

	public ImageHeaderBox(IOParameterBlock iopb) throws IOException {
		super(iopb);
	}

	public ImageHeaderBox(IOParameterBlock iopb, long offset) throws IOException {
		super(iopb, offset);
	}

	ImageHeaderBox(long length, long offset, byte[] content, IOParameterBlock iopb) throws IOException {
		super(length, offset, content, iopb);
	}

	/** {@inheritDoc} */
	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.IMAGE_HEADER);
	}

	/** {@inheritDoc} */
	@Override
	protected void readData() throws IOException {
		height = rai.readInt();
		width = rai.readInt();
		numberOfComponents = rai.readShort();
		bitsPerComponentCode = rai.readByte();
		compressionType = rai.readByte();
		colorspaceUnknown = rai.readByte();
		intellectualPropertyFlag = rai.readByte();
	}

	@Override
	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		out.writeInt(height);
		out.writeInt(width);
		out.writeShort((numberOfComponents & 0xFFFF));
		out.write(bitsPerComponentCode & 0xFF);
		out.write(compressionType & 0xFF);
		out.write(colorspaceUnknown & 0xFF);
		out.write(intellectualPropertyFlag & 0xFF);
	}

	/**
	 * @return height of the image.
	 *         i.e. the number of rows in the image.
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @return width of the image.
	 *         i.e. number of columns in the image.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return number of components in the image.
	 */
	public short getNumberOfComponents() {
		return numberOfComponents;
	}

	/**
	 * If this value returns TRUE all components have same BPC.
	 *
	 * @return true if all components in the image have same bits per component.
	 */
	public boolean isBPCKnown() {
		return ((bitsPerComponentCode & 0xFF) != 255);
	}

	/**
	 * Returns number of bits per component, decoded from the low 7 bits of the BPC field.
	 * Only meaningful if {@link #isBPCKnown()} returns true.
	 *
	 * @return bits per component
	 * @see BPCBox
	 * @see #isBPCKnown()
	 * @see #isComponentsSigned()
	 */
	public int getBitsPerComponent() {
		return (bitsPerComponentCode & 0x7F) + 1;
	}

	/**
	 * If components are signed, this value will return TRUE.
	 *
	 * @return true if components are signed values and false if components
	 *         are unsigned values.
	 */
	public boolean isComponentsSigned() {
		return ((bitsPerComponentCode & 0x80) != 0);
	}

	/**
	 * @return int compression type
	 * @see #COMPRESSION_NONE
	 * @see #COMPRESSION_MH
	 * @see #COMPRESSION_MR
	 * @see #COMPRESSION_MMR
	 * @see #COMPRESSION_JBIG_BI
	 * @see #COMPRESSION_JPEG
	 * @see #COMPRESSION_JPEG_LS
	 * @see #COMPRESSION_JPEG_2000
	 * @see #COMPRESSION_JBIG2
	 * @see #COMPRESSION_JBIG
	 */
	public int getCompresionType() {
		return compressionType;
	}

	/**
	 * If this value returns TRUE this file contains intellectual property
	 * data.
	 *
	 * @return true if the file contains intellectual property information
	 */
	public boolean containsIPRInfo() {
		return (intellectualPropertyFlag == (byte) 1);
	}

}
