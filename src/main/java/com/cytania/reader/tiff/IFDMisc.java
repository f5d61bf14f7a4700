package com.cytania.reader.tiff;

import com.cytania.reader.ImageFile;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.reader.xmp.XMP;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Handy methods. Used by user level methods from ImageFileDirectory
 */
public class IFDMisc {
	ImageFileDirectory ifd;

	private IFDUtils utils;

	private static final String[] strings;
	static {
		String[] s = new String[2];
		int i = 0;
		char[] charArray = ("".toCharArray());
		for (i = 0; i < charArray.length; i++) {
			char c = (char) (charArray[i] ^ (char) ((i % 5) == 0 ? 14 : ((i % 5) == 1 ? 28 : ((i % 5) == 2 ? 80 : ((i % 5) == 3 ? 50 : '%')))));
			charArray[i] = c;
		}
		s[0] = (new String(charArray)).intern();
		charArray = ("".toCharArray());
		for (i = 0; i < charArray.length; i++) {
			char c = (char) (charArray[i] ^ (char) ((i % 5) == 0 ? 14 : ((i % 5) == 1 ? 28 : ((i % 5) == 2 ? 80 : ((i % 5) == 3 ? 50 : '%')))));
			charArray[i] = c;
		}
		s[1] = (new String(charArray)).intern();
		strings = s;
	};

	private IFDUtils getUtils() {
		if (utils == null) {
			utils = new IFDUtils();
		}
		return utils;
	}

	protected IFDMisc(ImageFileDirectory ifd) {
		this.ifd = ifd;
	}

	/**
	 * Return child image file directory that contains information related to
	 * EXIF tags
	 * 
	 * @return exif ifd or null if not found
	 */
	public ImageFileDirectory getExifIFD() {
		return ifd.exifIFD;
	}

	/**
	 * Return child image file directory that contains interoperability
	 * information
	 * 
	 * @return interoperability ifd or null if not found
	 */
	public ImageFileDirectory getInteroperabilityIFD() {
		return ifd.interoperabilityIFD;
	}

	/**
	 * Return child image file directory that contains information related to GPS
	 * tags
	 * 
	 * @return gps ifd or null if not found
	 */
	public ImageFileDirectory getGpsIFD() {
		return ifd.gpsIFD;
	}

	/**
	 * Get child image file directory at pos index
	 * 
	 * @param i
	 *            index position
	 * @return child image file directory at position index
	 */
	public ImageFileDirectory getIFDAt(int i) {
		return ifd.children.get(i);
	}

	/**
	 * Get number of child image file directories
	 * 
	 * @return number of child image file directories
	 */
	public int getIFDCount() {
		return ifd.children.size();
	}

	/**
	 * Get array of all entries in this image file directory.
	 * 
	 * @return array of IFD_Entry
	 */
	public IFD_Entry[] getEntries() {
		int count = ifd.get.entryCount();
		IFD_Entry[] array = new IFD_Entry[count];
		for (int i = 0; i < array.length; i++) {
			IFD_Entry entry = ifd.get.entryAt(i);
			array[i] = entry;
		}
		return array;
	}

	/**
	 * Get IPTC data as one-dimensional array.
	 * 
	 * @return byte[] or null if no IPTC data was found
	 */
	@SuppressWarnings("deprecation")
	public byte[] getIPTC() {
		return getUtils().getIPTC(ifd);
	}

	/**
	 * 
	 * @return iptc entry
	 */
	public IFD_Entry getIptcIFD() {
		IFD_Entry entry = ifd.get.entry(IFDEntryMeta.IPTC);
		if (entry == null)
			entry = ifd.get.entry(IFDEntryMeta.IPTC2);
		return entry;
	}

	/**
	 * Get IPTC data as one-dimensional array. Same as iptc except of that
	 * method search for IPTC data in PSP Image Resource Blocks.
	 * 
	 * @return byte[] or null if no IPTC data was found
	 */
	@SuppressWarnings("deprecation")
	public byte[] getPspIPTC() {
		return getUtils().getPspIPTC(ifd);
	}

	/**
	 * Returns Photoshop Image Resource Blocks.
	 * 
	 * @return Image Resource Blocks
	 */
	@SuppressWarnings("deprecation")
	public ImageResourceBlock[] getIRBs() {
		ImageResourceBlock[] copy = new ImageResourceBlock[ifd.irbs.length];
		System.arraycopy(ifd.irbs, 0, copy, 0, copy.length);
		return copy;
	}

	/**
	 * Count thumbnails in Photoshop Image Resource Blocks.
	 * 
	 * @return number of thumbnails
	 */
	public int getThumbnailCount() {
		return PSDutils.countIRBs(ifd.irbs, new int[] { 1033, 1036 });
	}

	/**
	 * Get first thumbnail in Photoshop Image Resource Blocks as ImageFile.
	 * 
	 * @return thumbnail or null
	 * @throws IOException
	 */
	public ImageFile getThumbnail() throws IOException {
		return PSDutils.getImageReader(ifd.irbs, 0);
	}

	/**
	 * Get thumbnail at index position in Photoshop Image Resource Blocks as
	 * ImageFile.
	 * 
	 * @param index
	 *            of thumbnail
	 * @return thumbnail or null if not found
	 * @throws IOException
	 */
	public ImageFile getThumbnail(int index) throws IOException {
		return PSDutils.getImageReader(ifd.irbs, index);
	}

	/**
	 * Get XMP information as string
	 * 
	 * @return XMP string
	 * @throws IOException
	 */
	public String getXMP() throws IOException {
		return XMP.getXMP(ifd);
	}

	/**
	 * Save thumbnail to OutputStream.
	 * 
	 * @param stream
	 * @return true on success
	 * @throws IOException
	 */
	public boolean saveThumbnail(OutputStream stream) throws IOException {
		return getUtils().saveThumbnail(ifd, stream);
	}

	/**
	 * Save thumbnail at index to OutputStream.
	 * 
	 * @param stream
	 * @param index
	 * @return true on success.
	 * @throws IOException
	 */
	public boolean saveThumbnail(OutputStream stream, int index) throws IOException {
		return getUtils().saveThumbnail(ifd, index, stream);
	}

	/**
	 * Set XMP metadata.
	 * 
	 * @param xmp
	 *            xmp data to write
	 * @return true on success
	 * @throws IOException
	 */
	public boolean setXMP(String xmp) throws IOException {
		return IFDEditor.setXMP(ifd, xmp);
	}

	/**
	 * Print debug information to PrintStream.
	 * 
	 * @param out
	 *            print stream
	 */
	public void debug(PrintStream out) {
		debug(out, "");
	}

	/**
	 * Print debug information to PrintStream.
	 * 
	 * @param out
	 *            print stream
	 * @param prefix
	 *            prefix is used to indent lines
	 */
	public void debug(PrintStream out, String prefix) {
		getUtils().debug(out, ifd, prefix);
		for (int i = 0; i < ifd.misc.getIFDCount(); i++) {
			ImageFileDirectory childIFD = ifd.misc.getIFDAt(i);
			childIFD.misc.debug(out);
		}
	}

}
