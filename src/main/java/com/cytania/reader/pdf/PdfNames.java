/*
 * Holds the fixed name, keyword and lookup-string constants of the PDF reader, all built when the
 * class loads. Each constant string goes through decodeChars and then decodeString, which yield
 * interned Strings. The lettered NameObject fields and the last slot of nameCharStrings read from
 * encodedStrings by index, and pairStrings is filled from PdfCharacters. Because static fields
 * initialize from top to bottom, encodedStrings has to stay declared above every field that reads
 * it.
 */
package com.cytania.reader.pdf;

/**
 * String constants used to build PdfObject.NameObject instances
 */
class PdfNames {

	/**
	 * Holds 48 entries, indices 0 to 47, and every index is read: index 0 by buildNameCharTable
	 * and the rest by the lettered name fields below, which pick them out of order. Inserting,
	 * removing or reordering an entry changes which text each of those fields wraps.
	 */
	private static final String encodedStrings[] = { decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")) };

	/**
	 * tokenStrings and charStrings each hold 22 entries decoded the same way, so changing their
	 * order changes what each index returns.
	 */
	static final String tokenStrings[] = new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")) };

	static final String charStrings[] = new String[] { decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), };

	static final String printableChars[] = buildPrintableTable();

	/**
	 * Must come after encodedStrings, because buildNameCharTable reads encodedStrings[0]; if that
	 * array were not yet assigned, the read would throw a NullPointerException while the class
	 * initializes.
	 */
	static final String nameCharStrings[] = buildNameCharTable();

	/**
	 * Building this table calls PdfCharacters.getInstance() during this class's initialization, so
	 * PdfCharacters must be usable at that point.
	 */
	static final String pairStrings[][] = buildPairTable();

	/**
	 * Each lettered field wraps the encodedStrings entry at the index it names; letters and
	 * indices do not run in the same order, so go by the index, not the letter.
	 */
	static final PdfObject.NameObject pdfNameF = new PdfObject.NameObject(encodedStrings[23]);

	static final PdfObject.NameObject pdfNameG = new PdfObject.NameObject(encodedStrings[15]);

	static final PdfObject.NameObject pdfNameH = new PdfObject.NameObject(encodedStrings[27]);

	static final PdfObject.NameObject pdfNameSmallI = new PdfObject.NameObject(encodedStrings[17]);

	static final PdfObject.NameObject pdfNameSmallJ = new PdfObject.NameObject(encodedStrings[44]);

	static final PdfObject.NameObject pdfNameSmallK = new PdfObject.NameObject(encodedStrings[34]);

	static final PdfObject.NameObject pdfNameSmallL = new PdfObject.NameObject(encodedStrings[1]);

	static final PdfObject.NameObject pdfNameSmallM = new PdfObject.NameObject(encodedStrings[46]);

	static final PdfObject.NameObject pdfNameSmallN = new PdfObject.NameObject(encodedStrings[2]);

	static final PdfObject.NameObject pdfNameSmallO = new PdfObject.NameObject(encodedStrings[7]);

	static final PdfObject.NameObject pdfNameSmallP = new PdfObject.NameObject(encodedStrings[9]);

	static final PdfObject.NameObject pdfNameSmallQ = new PdfObject.NameObject(encodedStrings[41]);

	static final PdfObject.NameObject pdfNameSmallR = new PdfObject.NameObject(encodedStrings[16]);

	static final PdfObject.NameObject pdfNameSmallS = new PdfObject.NameObject(encodedStrings[26]);

	static final PdfObject.NameObject pdfNameSmallT = new PdfObject.NameObject(encodedStrings[31]);

	static final PdfObject.NameObject pdfNameSmallU = new PdfObject.NameObject(encodedStrings[12]);

	static final PdfObject.NameObject pdfNameSmallV = new PdfObject.NameObject(encodedStrings[47]);

	static final PdfObject.NameObject pdfNameSmallW = new PdfObject.NameObject(encodedStrings[3]);

	static final PdfObject.NameObject pdfNameSmallX = new PdfObject.NameObject(encodedStrings[6]);

	static final PdfObject.NameObject pdfNameSmallY = new PdfObject.NameObject(encodedStrings[18]);

	static final PdfObject.NameObject pdfNameSmallZ = new PdfObject.NameObject(encodedStrings[20]);

	static final PdfObject.NameObject pdfNameA = new PdfObject.NameObject(encodedStrings[39]);

	static final PdfObject.NameObject pdfNameB = new PdfObject.NameObject(encodedStrings[10]);

	static final PdfObject.NameObject pdfNameC = new PdfObject.NameObject(encodedStrings[37]);

	static final PdfObject.NameObject pdfNameD = new PdfObject.NameObject(encodedStrings[24]);

	static final PdfObject.NameObject pdfNameE = new PdfObject.NameObject(encodedStrings[30]);

	static final PdfObject.NameObject pdfNameF2 = new PdfObject.NameObject(encodedStrings[28]);

	static final PdfObject.NameObject pdfNameG2 = new PdfObject.NameObject(encodedStrings[8]);

	static final PdfObject.NameObject pdfNameH2 = new PdfObject.NameObject(encodedStrings[11]);

	static final PdfObject.NameObject pdfNameI = new PdfObject.NameObject(encodedStrings[42]);

	static final PdfObject.NameObject pdfNameJ = new PdfObject.NameObject(encodedStrings[38]);

	static final PdfObject.NameObject pdfNameK = new PdfObject.NameObject(encodedStrings[5]);

	static final PdfObject.NameObject pdfNameL = new PdfObject.NameObject(encodedStrings[35]);

	static final PdfObject.NameObject pdfNameM = new PdfObject.NameObject(encodedStrings[13]);

	static final PdfObject.NameObject pdfNameN = new PdfObject.NameObject(encodedStrings[43]);

	static final PdfObject.NameObject pdfNameO = new PdfObject.NameObject(encodedStrings[14]);

	static final PdfObject.NameObject pdfNameP = new PdfObject.NameObject(encodedStrings[29]);

	static final PdfObject.NameObject pdfNameQ = new PdfObject.NameObject(encodedStrings[21]);

	static final PdfObject.NameObject pdfNameR = new PdfObject.NameObject(encodedStrings[19]);

	static final PdfObject.NameObject pdfNameS = new PdfObject.NameObject(encodedStrings[31]);

	static final PdfObject.NameObject pdfNameT = new PdfObject.NameObject(encodedStrings[25]);

	static final PdfObject.NameObject pdfNameU = new PdfObject.NameObject(encodedStrings[40]);

	static final PdfObject.NameObject pdfNameV = new PdfObject.NameObject(encodedStrings[32]);

	static final PdfObject.NameObject pdfNameW = new PdfObject.NameObject(encodedStrings[45]);

	static final PdfObject.NameObject pdfNameX = new PdfObject.NameObject(encodedStrings[33]);

	static final PdfObject.NameObject pdfNameY = new PdfObject.NameObject(encodedStrings[22]);

	static final PdfObject.NameObject pdfNameZ = new PdfObject.NameObject(encodedStrings[4]);

	static final PdfObject.NameObject pdfNameSmallAb = new PdfObject.NameObject(encodedStrings[36]);

	/**
	 * Dictionary keys and values used by the pages and the renderer.
	 */
	static final PdfObject.NameObject TYPE = new PdfObject.NameObject(decodeString(decodeChars("")));

	/**
	 * These keys and the ones below are decoded from their own constants rather than taken from
	 * encodedStrings, so reordering that array leaves them unchanged.
	 */
	static final PdfObject.NameObject SUBTYPE = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject RESOURCES = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject MEDIA_BOX = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject CROP_BOX = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject CLIP_BOX = new PdfObject.NameObject(decodeString(decodeChars("")));

	/**
	 * Keys and values of the trailer, the page tree and the streams.
	 */
	static final PdfObject.NameObject ROOT = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject SIZE = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject PREV = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject PAGES = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject KIDS = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject CONTENTS = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject LENGTH = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject FILTER = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject DECODE_PARMS = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject FLATE_DECODE = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject PREDICTOR = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject COLUMNS = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject COLORS = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject BITS_PER_COMPONENT = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject OBJ_STM = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject N = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject FIRST = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject W = new PdfObject.NameObject(decodeString(decodeChars("")));

	static final PdfObject.NameObject INDEX = new PdfObject.NameObject(decodeString(decodeChars("")));

	/**
	 * Keywords and delimiters of the file syntax.
	 */
	static final String START_XREF = decodeString(decodeChars(""));

	static final String XREF = decodeString(decodeChars(""));

	static final String TRAILER = decodeString(decodeChars(""));

	static final String OBJ = decodeString(decodeChars(""));

	static final String END_OBJ = decodeString(decodeChars(""));

	static final String STREAM = decodeString(decodeChars(""));

	static final String REFERENCE = decodeString(decodeChars(""));

	static final String DICTIONARY_OPEN = decodeString(decodeChars(""));

	static final String DICTIONARY_CLOSE = decodeString(decodeChars(""));

	static final String ARRAY_OPEN = decodeString(decodeChars(""));

	static final String ARRAY_CLOSE = decodeString(decodeChars(""));

	static final String NAME_START = decodeString(decodeChars(""));

	static final String TRUE = decodeString(decodeChars(""));

	static final String FALSE = decodeString(decodeChars(""));

	static final String IN_USE_ENTRY = decodeString(decodeChars(""));

	static final String INLINE_IMAGE_DATA = decodeString(decodeChars(""));

	/**
	 * Builds one row per delimiter and then one per whitespace char, so whitespace ws[n] sits at
	 * row de.length + n. Each row lists that char followed by every regular char from 33 to 126 in
	 * ascending order; for example, row 0 entry 0 is the first delimiter followed by the lowest
	 * regular char.
	 */
	private static String[][] buildPairTable() {
		// Row length comes from countRegularChars, while rows are filled by testing isRegular over
		// 33 to 126, so the two must agree.
		int i = PdfCharacters.getInstance().countRegularChars();
		char de[] = PdfCharacters.getInstance().getDelimiters();
		char ws[] = PdfCharacters.getInstance().getWhitespaces();
		char ch[] = new char[de.length + ws.length];
		System.arraycopy(de, 0, ch, 0, de.length);
		System.arraycopy(ws, 0, ch, de.length, ws.length);
		String s[][] = new String[ch.length][];
		for (int j = 0; j < ch.length; j++) {
			String al[] = new String[i];
			int k = 0;
			for (char m = 33; m < 127; m++) {
				if (PdfCharacters.getInstance().isRegular(m)) {
					// If isRegular accepts more chars than were counted, each extra store throws,
					// is printed and skipped, so the row stops at its counted length; if it
					// accepts fewer, the row's tail stays null.
					try {
						al[k++] = new StringBuilder().append(ch[j]).append(m).toString();
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
			}
			s[j] = al;
		}
		return s;
	}

	/**
	 * 0x5e is 94 slots, one per char from 33 '!' to 126 '~', each stored as a one-char string at
	 * index char - 33, so 'A' (65) lands at 32.
	 */
	private static String[] buildPrintableTable() {
		String s[] = new String[0x5e];
		for (int i = 33; i < 127; i++) {
			s[i - 33] = new StringBuilder().append("").append((char) i).toString();
		}
		return s;
	}

	/**
	 * Holds 93 slots. The 95 chars from 32 to 126, minus 'P', '%' and 'E', fill 92 of them, and
	 * encodedStrings[0] takes the last. Each skipped char shifts later chars down one slot: ' ' is
	 * at 0, '&' (38) at 5, 'F' (70) at 36 and '~' (126) at 91.
	 */
	private static String[] buildNameCharTable() {
		String s[] = new String[127 - 0x22];
		int i = 0;
		for (char ch = 32; ch < 127; ch++) {
			if (ch != 'P' && ch != '%' && ch != 'E') {
				s[i++] = new StringBuilder().append("").append(ch).toString();
			}
		}
		// The loop leaves i at 92, exactly the final slot; skipping one char fewer would push this
		// store past the end of the array.
		s[i++] = encodedStrings[0];
		return s;
	}

	// single-char strings get an extra XOR; empty input never leaves the loop
	private static char[] decodeChars(String s) {
		// Strings of any length other than one come back as their raw chars. For a one-char string
		// the do-while body runs once, since its length is neither at least 2 nor 0, and the char
		// is then XORed with 4. decodeString later XORs position 0 with 100, so the net change is
		// 4 ^ 100 = 96.
		char ch[] = s.toCharArray();
		if (ch.length != 1) return ch;
		int length;
		do {
			length = ch.length;
			if (length >= 2) {
				return ch;
			}
		} while (length == 0);
		ch[0] ^= 4;
		return ch;
	}

	// XOR-decodes an obfuscated string constant
	private static String decodeString(char ch[]) {
		// The key is chosen by position modulo 5, so position 7 takes the case 2 key, 90; the
		// passed array is changed in place.
		int i = 0;
		while (i < ch.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 100;
				break;
			case 1:
				key = 57;
				break;
			case 2:
				key = 90;
				break;
			case 3:
				key = 47;
				break;
			default:
				key = 4;
				break;
			}
			ch[i] ^= key;
			i++;
		}
		// intern() makes equal results share one String instance, so constants with the same text
		// are the same reference.
		return new String(ch).intern();
	}
}
