package com.cytania.reader.jp2.box;

/**
 * Box types and brands of the JP2 file format (ISO/IEC 15444-1 annex I).
 * <p/>
 * Each type is the four characters of the box type read as a big-endian int.
 * </p>
 */
public enum Signature {
	/** 'jp2c' */
	CONTIGUOUS_CODESTREAM(0x6A703263),
	/** 'url ' */
	URL(0x75726C20),
	/** 'dref' */
	DATA_REFERENCE(0x64726566),
	/** 'ftyp' */
	FILE_TYPE(0x66747970),
	/** brand 'jp2 ' */
	JP2_COMPATIBILITY(0x6A703220),
	/** brand 'mjp2' */
	MJP2_COMPATIBILITY(0x6D6A7032),
	/** 'flst' */
	FRAGMENT_LIST(0x666C7374),
	/** 'ihdr' */
	IMAGE_HEADER(0x69686472),
	/** 'inst' */
	INSTRUCTION_SET(0x696E7374),
	/** 'jp2h' */
	JP2_HEADER(0x6A703268),
	/** 'bpcc' */
	BITS_PER_COMPONENT(0x62706363),
	/** 'colr' */
	COLOR_SPECIFICATION(0x636F6C72),
	/** 'pclr' */
	PALETTE(0x70636C72),
	/** 'cmap' */
	COMPONENT_MAPPING(0x636D6170),
	/** 'cdef' */
	CHANNEL_DEFINITION(0x63646566),
	/** 'res ' */
	RESOLUTION(0x72657320),
	/** 'resc', inside the resolution box */
	CAPTURE_RESOLUTION(0x72657363),
	/** 'resd', inside the resolution box */
	DISPLAY_RESOLUTION(0x72657364);

	private final int type;

	Signature(int type) {
		this.type = type;
	}

	/**
	 * @return the box type as an int
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type box type
	 * @return the signature of this type, or null if the type is none of these
	 */
	static Signature get(int type) {
		for (Signature s : values()) {
			if (s.type == type) {
				return s;
			}
		}
		return null;
	}
}
