package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;
import java.util.ArrayList;

/**
 * JP2HeaderBox "jp2h" is a superbox that contains a series of boxes
 * that specify more information about the image of the file.
 * <p/>
 * The first contained box is the Image Header box; Colour Specification
 * boxes and other optional boxes may follow.
 * </p>
 * <table border="1">
 * <thead> <caption> JP2 Header Box Size and Type</caption> </thead>
 * <tr>
 * <td>Size:</td>
 * <td>variable</td>
 * </tr>
 * <tr>
 * <td>Type:</td>
 * <td>'jp2h'</td>
 * </tr>
 * </table>
 *
 * @see ImageHeaderBox
 * @see BPCBox
 * @see ColorSpecificationBox
 * @see PaletteBox
 * @see CMPBox
 * @see CDEBox
 * @see ResolutionBox
 */
public class JP2HeaderBox extends Box {
	/**
	 * Image header box, the first box in JP2HeaderBox
	 */
	ImageHeaderBox imageHeader;
	/** Bits Per Component Box */
	BPCBox bitsPerComponentBox;
	/** Color specification box(es) */
	ColorSpecificationBox[] colorSpecifications;
	/** Optional Palette Box */
	PaletteBox palette;
	/** Optional Component Mapping Box */
	CMPBox componentMapping;
	/** Optional Channel Definition Box*/
	CDEBox channelDefinition;
	/**
	 * Optional Resolution Box.
	 * @see ResolutionBox
	 */
	ResolutionBox resolution;


	public JP2HeaderBox(ImageHeaderBox ihdr, Box[] boxes) {
		super(ihdr.getLength() + length(boxes), Signature.JP2_HEADER);
		subBoxes.add(ihdr);
		subBoxMap.put(ihdr.getSignature(), ihdr);
		addBoxes(boxes);
	}

	/**
	 * Constructs JP2 Header Box from input stream
	 *
	 * @param iopb IOParameterBlock
	 * @throws IOException if an I/O error occurs
	 */
	public JP2HeaderBox(IOParameterBlock iopb) throws IOException {
		super(iopb);
	}

	/**
	 * Constructs JP2 Header Box from input stream at given offset
	 *
	 * @param iopb data input
	 * @param offset offset of input stream
	 * @throws IOException if an I/O error occurs
	 */
	public JP2HeaderBox(IOParameterBlock iopb, long offset) throws IOException {
		super(iopb, offset);
	}

	JP2HeaderBox(long length, long offset, byte[] content, IOParameterBlock iopb) throws IOException {
		super(length, offset, content, iopb);
	}

	@Override
	protected void assignBoxes() {
		imageHeader = (ImageHeaderBox) subBoxes.get(0);
		bitsPerComponentBox = (BPCBox) subBoxMap.get(Signature.BITS_PER_COMPONENT);
		palette = (PaletteBox) subBoxMap.get(Signature.PALETTE);
		componentMapping = (CMPBox) subBoxMap.get(Signature.COMPONENT_MAPPING);
		channelDefinition = (CDEBox) subBoxMap.get(Signature.CHANNEL_DEFINITION);
		resolution = (ResolutionBox) subBoxMap.get(Signature.RESOLUTION);

		colorSpecifications = new ColorSpecificationBox[countInstances(subBoxes, ColorSpecificationBox.class)];
		for (int i = 0, index = 0; i < subBoxes.size(); i++) {
			Box hdr = subBoxes.get(i);
			if (hdr instanceof ColorSpecificationBox) {
				colorSpecifications[index++] = (ColorSpecificationBox) hdr;
			}
		}
	}

	private int countInstances(ArrayList<Box> boxes, Class<ColorSpecificationBox> class1) {
		int count = 0;
		for (int i = 0; i < boxes.size(); i++) {
			boolean ok = class1.isInstance(boxes.get(i));
			if (ok) {
				count++;
			}
		}
		return count;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isSuperbox() {
		return true;
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.JP2_HEADER);
	}
}
