/*
 * Reads and writes a URL data entry box: a 4-byte version, the URL bytes and a terminating zero
 * byte. When built from a String, the URL is encoded with charsetName both to size the box and to
 * keep the bytes. When read, readData keeps only the raw bytes, and getUrl decodes them on first
 * call. writeBox emits the header, version, bytes and zero in that order.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * DataEntryURLBox "url " box.
 * <p/>
 * Holds a version field followed by a zero-terminated URL.
 */
public class DataEntryURLBox extends Box {

	int version = 0;
	byte[] urlBytes;
	String url;

	private static final String charsetName;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 90;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 46;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 96;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		charsetName = new String(chars).intern();
	}

	public DataEntryURLBox(String url) throws UnsupportedEncodingException {
		// The declared length counts the version (4), the encoded URL and the trailing zero (1);
		// for example, a 10-byte URL gives 15.
		super(4 + url.getBytes(charsetName).length + 1, Signature.URL);
		this.urlBytes = url.getBytes(charsetName);
		this.url = url;
	}

	public DataEntryURLBox(IOParameterBlock iopb) throws IOException {
		super(iopb);
	}

	public DataEntryURLBox(IOParameterBlock iopb, long offset) throws IOException {
		super(iopb, offset);
	}

	DataEntryURLBox(long length, long offset, byte[] content, IOParameterBlock iopb) throws IOException {
		super(length, offset, content, iopb);
	}

	/** {@inheritDoc} */
	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.URL);
	}

	/** {@inheritDoc} */
	@Override
	protected void readData() throws IOException {
		version = rai.readInt();
		// box length minus header (8), version (4) and terminating zero (1)
		if (boxLength < 13) {
			throw new IOException("invalid box length: " + boxLength);
		}
		// Subtracting 13 leaves only the URL bytes, so the zero terminator is left unread; for
		// example, boxLength 30 gives 17 URL bytes.
		urlBytes = readBytes(rai, boxLength - 13);
	}

	private static byte[] readBytes(RandomAccessInput in, int count) throws IOException {
		// The buffer is capped at 8192 so the allocation does not follow the declared count; for
		// example, count 20000 is read as 8192, 8192 and 3616 bytes.
		byte[] buffer = new byte[Math.min(count, 8192)];
		ByteArrayOutputStream bout = new ByteArrayOutputStream(buffer.length);
		int remaining = count;
		while (remaining > 0) {
			int n = Math.min(remaining, buffer.length);
			in.readFully(buffer, 0, n);
			bout.write(buffer, 0, n);
			remaining -= n;
		}
		return bout.toByteArray();
	}

	/**
	 * @param out DataOutput
	 * @throws IOException if an I/O error occurs
	 * @see com.cytania.reader.jp2.box.Box#writeBox(java.io.DataOutput)
	 * @see #getUrl()
	 */
	@Override
	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		out.writeInt(version);
		out.write(urlBytes);
		// The terminator is written separately because urlBytes never holds it.
		out.write(0);
	}

	/**
	 * @return String url
	 * @throws UnsupportedEncodingException if character encoding is not supported
	 */
	public String getUrl() throws UnsupportedEncodingException {
		if (url == null) {
			// The URL is decoded once and cached; a box read from input starts with url null.
			url = new String(urlBytes, charsetName);
		}
		return url;
	}
}
