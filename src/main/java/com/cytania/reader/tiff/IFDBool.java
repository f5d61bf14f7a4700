package com.cytania.reader.tiff;

import com.cytania.reader.ps6.PSDutils;

public class IFDBool {

	ImageFileDirectory ifd;

	protected IFDBool(ImageFileDirectory ifd) {
		this.ifd = ifd;
	}

	/**
	 * Check if this IFD points to JPEG interchange format image.
	 * For this to be true both <var>JPEG_SOI</var> and <var>JPEG Data
	 * length</var>
	 * values of this IFD must be greater than zero
	 *
	 * @return true if this IFD points to JPEG interchange format image
	 */
	public boolean hasJPEG() {
		long offset = ifd.get.jpegSOI();
		int len = ifd.get.jpegDataLength();

		return (offset > 0) && (len > 0);
	}

	/**
	 * Check if NewSubfileType entry value of this IFD has 3. bit set
	 * (bit 2 is 1).
	 * 
	 * @return true if NewSubfileType value of this IFD has 3. bit set
	 */
	public boolean isMask() {
		boolean b = false;

		if ((ifd.get.newSubfileType().value & 0x4) != 0) b = true;
		return b;
	}

	private static final String valueKey;

	static {
		char[] chars = "".toCharArray();
		int i = 0;
		// decodes the key by xor with a repeating 5-value pattern
		if (chars.length > 0) do {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 125;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 66;
					break;
				default:
					mask = 110;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		} while (i < chars.length);
		valueKey = new String(chars).intern();
	}

	public boolean hasImage() {
		return ifd.get.getValue(valueKey) != null;
	}

	public boolean hasAnnotations() {
		boolean b = false;
		IFD_Entry entry = ifd.get.entry(IFDEntryMeta.WANG_ANNOTATION);

		if (entry != null) b = true;
		return b;
	}

	/**
	 * Checks if image resources of this IFD contain a thumbnail.
	 * 
	 * @return true if a thumbnail was found in image resources of this IFD,
	 *         and false otherwise
	 */
	public boolean hasThumbnail() {
		boolean b = false;
		if (ifd.imageResources == ImageFileDirectory.NO_IMAGE_RESOURCES) return b;
		b = PSDutils.hasThumbnail(ifd.imageResources);
		return b;
	}

	/**
	 * Checks if NewSubfileType entry of this IFD has bit 1 set (1. bit is 1).
	 * 
	 * @return true if ImageWidth of this IFD is higher than zero and
	 *         NewSubfileType has bit 1 set, otherwise false
	 */
	public boolean isThumbnail() {
		boolean b = false;
		if (ifd.get.imageWidth() > 0) {
			if ((ifd.get.newSubfileType().value & 0x1) != 0) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * Checks if NewSubfileType entry of this IFD has bit 1 clear (1. bit is 0).
	 * 
	 * @return true if ImageWidth of this IFD is higher than zero and
	 *         NewSubfileType has bit 1 cleared, otherwise false
	 */
	public boolean isImage() {
		boolean b = false;

		if (ifd.get.imageWidth() > 0) {
			if ((ifd.get.newSubfileType().value & 0x1) == 0) b = true;
		}
		return b;
	}

	/**
	 * Checks if NewSubfileType entry of this IFD has bit 2 set (2. bit is 1).
	 * 
	 * @return true if ImageWidth of this IFD is higher than zero and
	 *         NewSubfileType has 2. bit set
	 */
	public boolean isPage() {
		boolean b = false;

		if (ifd.get.imageWidth() > 0) {
			if ((ifd.get.newSubfileType().value & 0x2) != 0) b = true;
		}
		return b;
	}

}
