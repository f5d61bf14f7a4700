package com.cytania.reader.eps;

import com.cytania.reader.FileType;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.tiff.IFDIterator;
import com.cytania.reader.tiff.IFDReader;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * An EPS or Illustrator file. Its images are those of its %ImageData comments; its thumbnails are
 * the TIFF preview of a DOS EPS binary file, the Illustrator thumbnail and the EPSI preview.
 */
public class EpsFile extends ImageFile {
	/** First bytes of a DOS EPS binary file */
	static final byte[] VIEWABLE_IDENTIFIER = { (byte) 0xC5, (byte) 0xD0, (byte) 0xD3, (byte) 0xC6 };
	/** First bytes of a PostScript file: hidden (empty in this tree) */
	static final byte[] DEFAULT_IDENTIFIER = {};
	/** First bytes of a PDF file: hidden (empty in this tree) */
	static final byte[] PDF_IDENTIFIER = {};

	/**
	 * Stays false.
	 */
	static boolean flag;

	final ArrayList<ImageReader> images = new ArrayList<ImageReader>();
	final ArrayList<ImageReader> thumbnails = new ArrayList<ImageReader>();
	private String xmp = "";

	public EpsFile(IOParameterBlock pb) throws IOException {
		ro = pb.getSourceStream();
		RandomAccessInput ps = ro;
		if (EpsHeaderUtil.detectStreamType(ro) == 2) {
			LicenseCheck header = new LicenseCheck(ro);
			ps = ro.createInputChild(header.postScriptOffset, header.postScriptLength, ro.getByteOrder(), false);
			if (header.tiffLength > 0) {
				thumbnails.add(readTiff(ro, header.tiffOffset, header.tiffLength));
			}
		}
		EpsEntryIndex index = new EpsEntryIndex();
		new EpsParser(index).parse(ps.createInputStream(0));
		String key = HeaderStructure.IMAGE_DATA.key;
		for (int i = 0, n = index.countOf(key); i < n; i++) {
			EpsImageReader reader = new EpsImageReader(ps, index.getEntry(key, i));
			images.add(reader.imageData.dataFormat > 2 ? readJpeg(reader.imageData.input) : reader);
		}
		EpsComment thumbnail = index.getEntry(HeaderStructure.AI7_THUMBNAIL.key, 0);
		if (thumbnail != null) {
			// its data is the first data section after it
			EpsComment data = null;
			key = HeaderStructure.BEGIN_DATA.key;
			for (int i = 0, n = index.countOf(key); i < n; i++) {
				EpsComment c = index.getEntry(key, i);
				if (c.start > thumbnail.start && (data == null || c.start < data.start)) {
					data = c;
				}
			}
			if (data != null) {
				thumbnails.add(new AI7Reader(ps, thumbnail, data));
			}
		}
		EpsComment preview = index.getEntry(HeaderStructure.BEGIN_PREVIEW.key, 0);
		if (preview != null) {
			thumbnails.add(new EpsHexImageReader(ps, preview));
		}
		EpsComment packet = index.getEntry(HeaderStructure.BEGIN_XML_PACKET.key, 0);
		if (packet != null) {
			xmp = readXMP(ps, packet);
		}
	}

	/**
	 * @return the reader of the TIFF image at offset
	 */
	static ImageReader readTiff(RandomAccessInput in, long offset, long length) throws IOException {
		RandomAccessInput tiff = in.createInputChild(offset, length, in.getByteOrder(), false);
		return new IFDReader(new IFDIterator(tiff).nextElement());
	}

	/**
	 * @return the reader of the JPEG data at the start of in, which end with its EOI marker
	 */
	static ImageReader readJpeg(RandomAccessInput in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			IOutils.copy(in, 0, new EoiDetectingOutputStream(out));
		} catch (StopWriteException e) {
			// the bytes after the EOI marker are not JPEG data
		}
		return new JpegFile(new IOParameterBlock(out.toByteArray())).getImageReader(0);
	}

	/**
	 * @return the XMP packet of as many bytes as the packet comment gives, from the next line on
	 */
	static String readXMP(RandomAccessInput in, EpsComment packet) throws IOException {
		byte[] b = new byte[Integer.parseInt(packet.args[0].trim())];
		in.seek(packet.start);
		in.readByteLine();
		in.readFully(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	@Override
	public FileType getType() {
		return FileType.EPS;
	}

	@Override
	public int getImageCount() {
		return images.size();
	}

	@Override
	public int getThumbnailCount() {
		return thumbnails.size();
	}

	@Override
	public ImageInfo getImageInfo(int index) {
		return images.get(index).imageInfo;
	}

	@Override
	public ImageReader getImageReader(int index) {
		return images.get(index);
	}

	@Override
	public ImageReader getThumbnailReader(int index) {
		return thumbnails.get(index);
	}

	/**
	 * @return the XMP packet, or "" when there is none
	 */
	public String getXMP() {
		return xmp;
	}
}
