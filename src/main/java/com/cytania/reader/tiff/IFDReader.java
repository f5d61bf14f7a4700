package com.cytania.reader.tiff;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageReader;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * ImageReader to read Image File Directories.
 * 
 */
public class IFDReader extends ImageReader {
	/**
	 * IFD that is read by this image reader
	 */
	public final ImageFileDirectory ifd;

	/**
	 * set from the camera make or taken from the TiffFile
	 */
	protected boolean isKodak;

	/**
	 * raw process type, taken from the TiffFile
	 */
	protected int rawProcessType = 0;

	/**
	 * Model and make of the first IFD of the TiffFile
	 */
	String model, make;

	private static final String makeMarker;
	static {
		char[] charArray = ("".toCharArray());
		for (int i = 0; i < charArray.length; i++) {
			char c = (char) (charArray[i] ^ (char) ((i % 5) == 0 ? 118 : ((i % 5) == 1 ? 126 : ((i % 5) == 2 ? 101 : ((i % 5) == 3 ? 42 : 96)))));
			charArray[i] = c;
		}
		makeMarker = (new String(charArray)).intern();
	};

	/**
	 * Initialize an IFDReader for given file directory.
	 * 
	 * @param ifd
	 *            file directory
	 */
	public IFDReader(ImageFileDirectory ifd) {
		super(ifd.getImageInfo());
		this.ifd = ifd;
		String make = ifd.get.make();
		if (make != null && make.toUpperCase().indexOf(makeMarker) >= 0)
			isKodak = true;
	}

	/**
	 * Initialize an IFDReader for given file directory.
	 * 
	 * @param ifd
	 *            file directory
	 * @param file
	 *            tiff file
	 */
	public IFDReader(ImageFileDirectory ifd, TiffFile file) {
		super(ifd.getImageInfo());
		this.ifd = ifd;
		isKodak = file.makeMatched;
		ImageFileDirectory ifd0 = file.getIFD(0);
		model = ifd0.get.model();
		make = ifd0.get.make();
		rawProcessType = file.rawProcessType;

	}

	@Override
	public int getEndian() {
		return ifd.endian;
	}

	/**
	 * Chooses needed decoder and initializes it to read data from the
	 * RandomAccessInput for given area of interest.
	 * 
	 * @param aoi
	 * @return ImageDecoder
	 */
	@Override
	protected ImageDecoder createDecoder(IRectangle aoi) {
		int compr = ifd.get.compression().value;

		if (compr == 6) // old-style jpeg
			return createJpegDecoderType6(aoi);
		else if (compr == 7) // jpeg
			return createJpegDecoderType7(aoi);
		else
			return new TiffDecoder(this, aoi.x, aoi.y, aoi.width, aoi.height);
	}

	/**
	 * Create JPEG decoder for Compression = 7
	 * 
	 * @param aoi
	 *            area of interest
	 * @return ImageDecoder for jpeg data
	 */
	protected ImageDecoder createJpegDecoderType7(IRectangle aoi) {
		ImageDecoder decoder;
		try {
			byte[] data = ifd.get.jpegTables();
			decoder = new TiffDecoderJ(this, aoi.x, aoi.y, aoi.width, aoi.height, data);
		} catch (Throwable e) {
			Debug.error(e);
			decoder = null;
		}
		return decoder;
	}

	/**
	 * Create JPEG decoder for Compression = 6
	 * 
	 * @param aoi
	 *            area of interest
	 * @return ImageDecoder for jpeg data
	 */
	protected ImageDecoder createJpegDecoderType6(IRectangle aoi) {
		boolean hasOldStyleData = ifd.get.stripOffsets() != null || ifd.get.tileOffsets() != null;

		if (!hasOldStyleData) {
			long jpegSOI = ifd.get.jpegSOI();
			int jpegLen = ifd.get.jpegDataLength();

			if (jpegSOI > 0 && jpegLen > 0) {
				byte[] data;
				try {
					data = ifd.get.entryByTag(IFDEntryTagNumbers.JPEGInterchangeFormat).get.blob(0).getBytes(0,jpegLen);
					IOParameterBlock par = new IOParameterBlock();
					par.setSource(data);
					JpegFile jpegfile = new JpegFile(par);
					JpegReader reader = (JpegReader) jpegfile.getImageReader(0);
					return reader.createDecoder(aoi);
				} catch (IOException e) {
					return null;
				}
			} else
				return null;
		} else {
			byte[] jpegTables;
			try {
				jpegTables = ifd.get.jpegTables();
				if (jpegTables == null) {
					int len = ifd.get.jpegDataLength();
					RandomAccessInput in = getInput();
					if (len < 0 || (in != null && len > in.length())) {
						throw new IOException("Invalid JPEG data length: " + len);
					}
					IFD_Entry entry = ifd.get.entryByTag(IFDEntryTagNumbers.JPEGInterchangeFormat);
					if (entry != null) {
						jpegTables = entry.get.blob(0).getBytes(0,len);
					} else {
						jpegTables = new byte[len];
					}
				}
				return new TiffDecoderJ(this, aoi.x, aoi.y, aoi.width, aoi.height, jpegTables);
			} catch (IOException e) {
				Debug.error(e);
				return null;
			}
		}
	}

	@Override
	public RandomAccessInput getInput() {
		return ro;
	}

	@Override
	public void close() {
		// does nothing
	}

}
