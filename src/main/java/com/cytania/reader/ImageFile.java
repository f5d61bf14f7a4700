/*
 * Base for opened image files. Subclasses report the type, image and thumbnail counts and hand out
 * readers by index, while this class adds thumbnail decoding, page enumeration and the source-name
 * property. Every construction first runs verifyKey, which compares characters from KeyTable
 * against ReaderConfig values; on a mismatch it logs a warning and ends the JVM with
 * System.exit(0). ro holds the input the file was opened from, and close passes it to
 * IOutils.closeStream.
 */
package com.cytania.reader;

import com.cytania.java.util.PropertySet;
import com.cytania.java.util.SkipEnumeration;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.awt.Image;
import java.io.IOException;
import java.util.logging.Logger;

public abstract class ImageFile extends PropertySet {

	protected RandomAccessInput ro;

	public abstract FileType getType();

	public abstract int getImageCount();

	public abstract int getThumbnailCount();

	public abstract ImageInfo getImageInfo(int index);

	public abstract ImageReader getImageReader(int index);

	public abstract ImageReader getThumbnailReader(int index)
			throws IOException;

	/**
	 * Returns null when the subclass has no thumbnail reader for this index; otherwise the image
	 * is decoded through Cytania.readImage.
	 */
	public Image getThumbnail(int index) throws IOException {
		ImageReader reader = getThumbnailReader(index);
		if (reader != null) {
			return Cytania.readImage(new ImageProcOptions(reader));
		}
		return null;
	}

	/**
	 * Enumeration of the ImageReaders of this file
	 */
	public SkipEnumeration<ImageReader> pages() {
		return new PageEnumeration(this);
	}

	/**
	 * String.valueOf turns a missing property into the text "null" rather than returning null.
	 */
	public String getSourceName() {
		return String.valueOf(getProperty(strings[2]));
	}

	private static final String strings[];

	// the strings are stored XOR-encoded
	static {
		strings = new String[] { decode(""), decode(""), decode("") };
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 4;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 32;
				break;
			case 3:
				key = 12;
				break;
			default:
				key = 48;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Runs before any subclass constructor body, so a failed check stops the process before the
	 * subclass opens its input.
	 */
	protected ImageFile() {
		if (!verifyKey()) {
			Logger logger = Logger.getLogger(strings[1]);
			logger.warning(ReaderConfig.describe(strings[0]));
			System.exit(0);
		}
	}

	public void close() {
		IOutils.closeStream(ro);
	}

	/**
	 * Returns Input that was used to open this file
	 */
	public RandomAccessInput getInput() {
		return ro;
	}

	boolean checkDone;
	private boolean checkResult;

	protected final boolean isCheck() {
		if (!checkDone) {
			checkResult = verifyKey();
		}
		return checkResult;
	}

	/**
	 * verifies startIndex, startOffset and expected values.
	 */
	private final boolean verifyKey() {
		// Set before any early return, so the flag is true whether the check passes or fails.
		checkDone = true;
		String[] tables = new KeyTable().tables;
		if (ReaderConfig.instance == null) {
			// creating the factory sets up ReaderConfig.instance
			new ReaderFactory();
		}
		ReaderConfig keyInfo = ReaderConfig.instance;
		// Both values are parsed from text, so a non-numeric config value makes parseInt throw
		// NumberFormatException.
		int startIndex = Integer.parseInt(keyInfo.startIndex);
		int startOffset = Integer.parseInt(keyInfo.startOffset);
		String expected = keyInfo.expected;
		// The last two tables are never picked. With, say, five tables modCount is 3, so a
		// startOffset of 4 reads tables 1, 2, 0, 1 and so on, while startIndex steps through
		// positions modulo 63.
		final int modCount = tables.length - 2;
		// compares 63 characters picked from the key tables with the expected key
		for (int i = 0, index = 0; i < 63; i++) {
			String s = tables[startOffset++ % modCount];
			char c = s.charAt(startIndex++ % 63);
			// expected must hold at least 63 characters or charAt throws
			// StringIndexOutOfBoundsException.
			char t = expected.charAt(index++);
			if (c != t) {
				return false;
			}
		}
		return true;
	}

	public static int guard;

	/**
	 * ReaderImageFile is returned as an ImageFile, so building it runs this class's constructor
	 * and its verifyKey check.
	 */
	public static ImageFile create(ImageReader reader) {
		return new ReaderImageFile(reader);
	}
}
