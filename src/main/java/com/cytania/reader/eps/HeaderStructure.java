package com.cytania.reader.eps;

/**
 * The DSC and Illustrator comments the {@link EpsParser} looks for. Their keys are hidden names
 * (empty in this tree).
 */
enum HeaderStructure {
	/** Photoshop image data: width height depth mode pad-channels block-size format "data start". */
	IMAGE_DATA("", Kind.COMMENT),
	/** Binary section: its byte count. */
	BEGIN_BINARY("", Kind.START),
	/** Data section: its byte count and type. */
	BEGIN_DATA("", Kind.START),
	/** EPSI preview: width height depth lines. */
	BEGIN_PREVIEW("", Kind.START),
	/** Illustrator thumbnail: width height bits; its data follows in a data section. */
	AI7_THUMBNAIL("", Kind.COMMENT),
	/** XMP packet: its byte count. */
	BEGIN_XML_PACKET("", Kind.START),
	/** Start of Illustrator's private data, where parsing stops. */
	AI9_PRIVATE_DATA_BEGIN("", Kind.COMMENT);

	enum Kind {
		COMMENT, START, END
	}

	final String key;
	final Kind kind;

	HeaderStructure(String key, Kind kind) {
		this.key = key;
		this.kind = kind;
	}

	@Override
	public String toString() {
		return key;
	}
}
