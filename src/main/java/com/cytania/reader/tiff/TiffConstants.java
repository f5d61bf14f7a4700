package com.cytania.reader.tiff;

/**
 * Constants shared by the IFD entry metas: the TIFF field types and empty value tables.
 */
public interface TiffConstants {

	int BYTE = 1;
	int ASCII = 2;
	int SHORT = 3;
	int LONG = 4;
	int RATIONAL = 5;
	int SBYTE = 6;
	int UNDEFINED = 7;
	int SSHORT = 8;
	int SLONG = 9;
	int SRATIONAL = 10;
	int FLOAT = 11;
	int DOUBLE = 12;
	int IFD = 13;

	/**
	 * Names of the field types, indexed by type number; the code hides them, as it hides the name
	 * it gives an unknown type.
	 */
	String[] TYPES = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

	int[] emptyValues = {};

	String[] emptyDescriptions = {};
}
