package com.cytania.reader.eps;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class EpsHeaderUtil {
	static String header;

	private static final String[] strings;

	/**
	* Returns the page header built from the header string and maxOffset if doDos is false,
	* otherwise the fixed header text.
	* @param maxOffset - offset written into the page header (used only if doDos==false)
	* @param doDos - selects the fixed header text instead of the page header
	*/
	static String buildHeader(boolean doDos, int maxOffset) {
		if (!doDos) {
			return buildPageHeader(header, maxOffset);
		}
		return buildPostscriptTrailer();
	}

	/**
	* Builds Header in page format. 
	*/
	static String buildPageHeader(String creator, int max) {
		    StringBuffer sb = new StringBuffer();
		    sb.append(strings[35]);
		    sb.append(strings[33]);
		    sb.append(strings[24]);
		    sb.append(strings[27]);
		    sb.append(strings[23]);
		    sb.append(strings[26]);
		    sb.append(strings[20] + creator + strings[28]);
		    sb.append(strings[30] + creator + strings[22]);
		    sb.append(strings[19]);
		    sb.append(strings[21] + max + strings[18]);
		    sb.append(strings[31]);
		    sb.append(strings[32]);
		    sb.append(strings[34]);
		    sb.append(strings[17]);
		    sb.append(strings[25]);
		    sb.append(strings[29]);
		    sb.append(HeaderStructure.BEGIN_XML_PACKET);
		    sb.append(" " + max + "\n");
		    return sb.toString();
	}

	/**
	 * Returns the footer built from the header string if doDos is false, otherwise the fixed footer text.
	 */
	static String buildFooter(boolean doDos) {
		if (!doDos) {
			return buildFooterFor(header);
		}
		return buildPdfTrailer();
	}

	/**
	 * Compares the start of the bytes with the known identifiers.
	 * @return 2 for the viewable identifier, 1 for the default identifier, 4 for the PDF identifier, 0 otherwise
	 */
	public static int detectFileType(byte[] b) {
		if (b == null)
			return 0;
		if (b.length >= EpsFile.VIEWABLE_IDENTIFIER.length) {
			boolean good = true;
			for (int i = 0; i < EpsFile.VIEWABLE_IDENTIFIER.length; i++) {
				good = good && (b[i] == EpsFile.VIEWABLE_IDENTIFIER[i]);
				if (!good)
					break;
			}
			if (good) {
				return 2;
			}
		}
		if (EpsFile.DEFAULT_IDENTIFIER.length > 0 && b.length >= EpsFile.DEFAULT_IDENTIFIER.length) {
			boolean good = true;
			for (int i = 0; i < EpsFile.DEFAULT_IDENTIFIER.length; i++) {
				good = good && (b[i] == EpsFile.DEFAULT_IDENTIFIER[i]);
				if (!good)
					break;
			}
			if (good) {
				return 1;
			}
		}
		if (EpsFile.PDF_IDENTIFIER.length > 0 && b.length >= EpsFile.PDF_IDENTIFIER.length) {
			boolean good = true;
			for (int i = 0; i < EpsFile.PDF_IDENTIFIER.length; i++) {
				good = good && (b[i] == EpsFile.PDF_IDENTIFIER[i]);
				if (!good)
					break;
			}
			if (good) {
				return 4;
			}
		}
		return 0;
	}

	/**
	 * Reads one line at the given offset and returns the number of bytes read
	 * beyond the line data, plus one.
	 * @param ra - stream
	 * @param offset - line offset
	 * @return line terminator length + 1
	 * @throws IOException
	 */
	static int probeLineLength(RandomAccessInput ra, long offset) throws IOException {
		long savePos = offset;
		try {
			ra.seek(offset);
			byte[] data = ra.readByteLine();
			return (int) (ra.getFilePointer() - offset - data.length + 1);
		} finally {
			ra.seek(savePos);
		}
	}

	/**
	 * Detects type of EPS stream from its first four bytes
	 * @param stream - the stream being tested. Stream is left at position 0.
	 * @return stream type
	 * @throws IOException 
	 */
	static int detectStreamType(RandomAccessInput stream) throws IOException {
		stream.seek(0);
		try {
			byte[] startBytes = new byte[4];
			stream.readFully(startBytes);
			return detectFileType(startBytes);
		} finally {
			stream.seek(0);
		}
	}

	/**
	* Builds EPS trailer in page format EPS files. 
	*/
	static String buildFooterFor(String creator) {
		    StringBuffer ps = new StringBuffer();
		    ps.append(strings[39]);
		    ps.append(strings[30] + creator + strings[37]);
		    ps.append(strings[41]);
		    ps.append(strings[40] + creator + strings[36]);
		    ps.append(strings[42]);
		    ps.append(strings[38]);
		    return ps.toString();
	}

	static String buildPostscriptTrailer() {
		    StringBuffer ps = new StringBuffer();
		    ps.append(strings[4]);
		    ps.append(strings[10]);
		    ps.append(strings[7]);
		    ps.append(strings[2]);
		    ps.append(strings[9]);
		    ps.append(strings[3]);
		    ps.append(strings[8]);
		    ps.append(strings[0]);
		    ps.append(strings[1]);
		    ps.append(strings[5]);
		    ps.append(strings[6]);
		    return ps.toString();
	}

	static String buildPdfTrailer() {
		    StringBuffer ps = new StringBuffer();
		    ps.append(strings[14]);
		    ps.append(strings[1]);
		    ps.append(strings[16]);
		    ps.append(strings[15]);
		    ps.append(strings[13]);
		    ps.append(strings[12]);
		    ps.append(strings[11]);
		    return ps.toString();
	}
	static {
		    strings = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")),
					decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
					decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
					decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
					decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
					decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
					decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
					decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
					decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
					decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
					decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
					decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
					decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
					decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
					decodeString(toXorChars("")), decodeString(toXorChars("")) };
			    header = decodeString(toXorChars(""));
	}

	private static char[] toXorChars(String ca) {
		    char[] tmp = ca.toCharArray();
		    if (tmp.length < 2 && tmp.length != 0)
				      tmp[0] ^= 0x55;
		    return tmp;
	}

	private static String decodeString(char[] tmp) {
		    for (int i = 0; i < tmp.length; i++) {
				      switch (i % 5) {
					      case  0: tmp[i] ^= 0x56; break;
					      case  1: tmp[i] ^= 0x76; break;
					      case  2: tmp[i] ^= 0x38; break;
					      case  3: tmp[i] ^= 0x65; break;
					      default: tmp[i] ^= 0x55; break;
				      }
			}
		    return new String(tmp).intern();
	}
}
