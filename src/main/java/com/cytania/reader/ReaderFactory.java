package com.cytania.reader;

import com.cytania.reader.bmp.BmpFile;
import com.cytania.reader.eps.EpsFile;
import com.cytania.reader.eps.EpsHeaderUtil;
import com.cytania.reader.gif.GifFile;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.pdf.PDF_File;
import com.cytania.reader.png.PngFile;
import com.cytania.reader.ppm.PpmFile;
import com.cytania.reader.ps6.PsdFile;
import com.cytania.reader.raw.crw.Cr2File;
import com.cytania.reader.raw.crw.CrwFile;
import com.cytania.reader.tiff.TiffFile;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Creates the ImageFile of a source: recognises the format from the first bytes and opens the
 * matching ImageFile subclass. Creating a factory sets up the reader configuration.
 */
public class ReaderFactory {

	public ReaderFactory() {
		ReaderConfig.instance = new ReaderConfig();
	}

	/**
	 * @return the ImageFile of the source, or null when its format is not recognised
	 */
	public static ImageFile createImageFile(IOParameterBlock in) throws IOException {
		FileType type = get(in.getSourceStream());
		if (type == null) {
			return null;
		}
		switch (type) {
		case TIFF:
			return new TiffFile(in);
		case CR2:
			return new Cr2File(in);
		case CRW:
			return new CrwFile(in);
		case JPEG:
			return new JpegFile(in);
		case PNG:
			return new PngFile(in);
		case GIF:
			return new GifFile(in);
		case BMP:
			return new BmpFile(in);
		case PNM:
			return new PpmFile(in);
		case PSD:
			return new PsdFile(in);
		case EPS:
			return new EpsFile(in);
		case PDF:
			return new PDF_File(in);
		default:
			return null;
		}
	}

	/**
	 * Recognises the format of an input from its first bytes; the file pointer is kept.
	 *
	 * @return the format, or null when it is not recognised
	 */
	public static FileType get(RandomAccessInput in) throws IOException {
		long pos = in.getFilePointer();
		byte[] b = new byte[(int) Math.min(32, in.length())];
		in.seek(0);
		in.readFully(b);
		in.seek(pos);
		return get(b);
	}

	/**
	 * Recognises a format from the first bytes of a file.
	 *
	 * @return the format, or null when it is not recognised
	 */
	public static FileType get(byte[] b) {
		if (TiffFile.canRead(b)) {
			// a CR2 file is a TIFF file with its own signature and version after the header
			return b.length > 10 && b[8] == 0x43 && b[9] == 0x52 && b[10] == 2 ? FileType.CR2 : FileType.TIFF;
		}
		if (JpegFile.canRead(b)) {
			return FileType.JPEG;
		}
		if (PngFile.isPNG(b) || PngFile.isJNG(b) || PngFile.isMNG(b)) {
			return FileType.PNG;
		}
		if (CrwFile.canRead(b)) {
			return FileType.CRW;
		}
		if (PsdFile.canRead(b)) {
			return FileType.PSD;
		}
		if (GifFile.canRead(b)) {
			return FileType.GIF;
		}
		int eps = EpsHeaderUtil.detectFileType(b);
		if (eps == 1 || eps == 2) {
			return FileType.EPS;
		}
		if (eps == 4) {
			return FileType.PDF;
		}
		if (b.length > 1 && b[0] == 0x42 && b[1] == 0x4D) {
			return FileType.BMP;
		}
		if (b.length > 2 && b[0] == 0x50 && b[1] >= 0x31 && b[1] <= 0x36 && Character.isWhitespace(b[2])) {
			return FileType.PNM;
		}
		return null;
	}
}
