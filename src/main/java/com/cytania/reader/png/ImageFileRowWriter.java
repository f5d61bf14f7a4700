/*
 * Encodes one image of an ImageFile as PNG. The constructor maps the image's samples per pixel to
 * a PNG color type and sets the encoder's ihdr, bytesPerRow and bytesPerPixel. writeRows then gets
 * the pixel array through Cytania.getAsArray and hands it to RowWriter.send.
 */
package com.cytania.reader.png;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.Cytania;
import com.cytania.reader.png.chunks.png.IHDRchunk;

import java.io.IOException;

class ImageFileRowWriter extends RowWriter {

	ImageFile imageFile;
	/**
	 * Picks which image of the file is described in the constructor and read in writeRows.
	 */
	int index = 0;

	public ImageFileRowWriter(PngEncoder encoder, ImageFile imageFile, int index) {
		super(encoder);
		this.imageFile = imageFile;
		this.index = index;
		ImageInfo info = imageFile.getImageInfo(index);
		ColorInfo colorInfo = info.colorInfo;
		// The bit depth of sample 0 is used for every sample.
		int bits = colorInfo.getBitsPerSample(0);
		int spp = colorInfo.samplesPerPixel;
		int colorType = 0;
		// One sample gives type 3 or 0, chosen by comparing the first color name with a stored
		// string. Two, three and four samples give 4, 2 and 6; any other count throws.
		switch (spp) {
			case 1:
				if (colorInfo.getColorNames()[0].equals(encodedStrings[0])) {
					colorType = 3;
				} else {
					colorType = 0;
				}
				break;
			case 2:
				colorType = 4;
				break;
			case (3):
				colorType = 2;
				break;
			case (4):
				colorType = 6;
				break;
			default:
				throw new RuntimeException(encodedStrings[1] + spp);
		}
		width = info.width;
		height = info.height;
		encoder.ihdr = new IHDRchunk(width, height, bits, colorType, 0);
		// For example, width 10 and bit depth 8 with 3 samples from getSPP give (240 + 7) / 8 = 30
		// bytes per row and 3 bytes per pixel.
		encoder.bytesPerRow = (encoder.ihdr.width * encoder.ihdr.bitDepth * PngFile.getSPP(encoder.ihdr.colorType) + 7) / 8;
		encoder.bytesPerPixel = (encoder.ihdr.bitDepth * PngFile.getSPP(encoder.ihdr.colorType) + 7) / 8;
	}

	@Override
	void writeRows() throws IOException {
		ImageProcOptions opt = new ImageProcOptions(imageFile);
		opt.setIndex(index);
		send(Cytania.getAsArray(opt));
	}

	private static final String[] encodedStrings;
	static {
		encodedStrings = new String[]{
				decode(""),
				decode(""),
		};
	}

	// each char is XORed with a five-value key, cycling by position
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 80;
					break;
				case 3:
					key = 85;
					break;
				default:
					key = 41;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
