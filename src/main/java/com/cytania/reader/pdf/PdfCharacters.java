package com.cytania.reader.pdf;

/**
 * This class stores information about valid and invalid chars (space, delimiter, etc.)
 *
 */
public class PdfCharacters {

	private static final char[] whitespaceChars = new char[]{0, '\t', '\n', 0x0C, '\r', ' '};

	private static final char[] delimiterChars = new char[]{};

	private static final char[] numericChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
	private static final char[] extraNumericChars = new char[]{};

	static private PdfCharacters instance;

	static PdfCharacters getInstance() {
		if(instance == null) {
			instance = new PdfCharacters();
		}
		return instance;
	}

	/**
	 * @see #isWhiteSpace(char)
	 */
	private static final int WHITESPACE_CHAR = 1;

	/**
	 * @see #isDelimiter(char)
	 */
	private static final int DELIMITER_CHAR = 2;

	private static final int NUMERIC_CHAR = 4;
	private static final int EXTRA_NUMERIC_CHAR = 8;

	protected final int[] chars = create();

	final int regularCount = countRegularChars();

	/**
	 * Counts the regular characters between 33 and 126.
	 * 
	 * @see #isRegular(char)
	 */
	final int countRegularChars() {
		int count = 0;
		for(int i = 33; i < 127; i++) {
			if(isRegular((char) i)) {
				count++;
			}
		}
		return count;
	}

	static boolean isNumericString(String aString) {
		boolean ret = aString != null && !aString.isEmpty();
		PdfCharacters pdfChars = PdfCharacters.getInstance();
		for(int i = 0; ret && i < aString.length(); i++) {
			char c = aString.charAt(i);
			ret = (pdfChars.isNumeric(c) || pdfChars.isExtraNumeric(c));
		}
		return ret;
	}

	/**
	 * White-space character : a character that cause tokens to be delimited
	 * when they are next to each other, 
	 * but which otherwise are simply regarded as insignificant,
	 * and are ignored except as word separators.
	 */
	protected boolean isWhiteSpace(char c) {
		return c < 256 ? (chars[c] & WHITESPACE_CHAR) == WHITESPACE_CHAR : false;
	}

	protected boolean isNumeric(char c) {
		return c < 256 ? (chars[c] & NUMERIC_CHAR) == NUMERIC_CHAR : false;
	}

	protected boolean isExtraNumeric(char c) {
		return c < 256 ? (chars[c] & EXTRA_NUMERIC_CHAR) == EXTRA_NUMERIC_CHAR : false;
	}

	/**
	 * Delimiter class: a character that delimits tokens, but that does not
	 * itself belong to any token.
	 */
	protected boolean isDelimiter(char c) {
		return c < 256 ? (chars[c] & DELIMITER_CHAR) == DELIMITER_CHAR : false;
	}

	/**
	 * Regular class: printable ASCII characters above space that have
	 * neither the white-space nor the delimiter flag.
	 */
	protected boolean isRegular(char c) {
		return c < 128 && c > ' ' ? (chars[c] & (WHITESPACE_CHAR | DELIMITER_CHAR)) == 0 : false;
	}

	/**
	 * Returns a <b>copy</b> of whitespace chars
	 * 
	 * @return a <b>copy</b> of whitespace chars
	 */
	protected char[] getWhitespaces() {
		return getWhitespaceChars().clone();
	}

	/**
	 * @return a <b>copy</b> of delimiter chars
	 */
	protected char[] getDelimiters() {
		return getDelimiterChars().clone();
	}

	protected char[] getWhitespaceChars() {
		return whitespaceChars;
	}

	protected char[] getDelimiterChars() {
		return delimiterChars;
	}

	protected char[] getNumericChars() {
		return numericChars;
	}

	/**
	 * Builds the flag table (delimiter, whitespace and numeric flags)
	 * 
	 * @return flags of the first 256 characters
	 */
	protected int[] create() {
		int[] chars = new int[256];

		char[] delimiters = getDelimiterChars();
		for(int i = 0; i < delimiters.length; i++) {
			chars[delimiters[i]] |= DELIMITER_CHAR;
		}

		char[] whitespaces = getWhitespaceChars();
		for(int i = 0; i < whitespaces.length; i++) {
			chars[whitespaces[i]] |= WHITESPACE_CHAR;
		}

		char[] numeric = getNumericChars();
		for(int i = 0; i < numeric.length; i++) {
			chars[numeric[i]] |= NUMERIC_CHAR;
		}
		
		for (int i = 0; i < extraNumericChars.length; i++) {
			chars[extraNumericChars[i]] |= EXTRA_NUMERIC_CHAR;
		}
		return chars;
	}
}
