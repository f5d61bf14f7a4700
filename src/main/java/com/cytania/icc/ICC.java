package com.cytania.icc;

import com.cytania.reader.ImageFile;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.marker.ICCApp2;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.tiff.IFDEntryTagNumbers;
import com.cytania.reader.tiff.IFD_Entry;
import com.cytania.reader.tiff.TiffFile;

import java.awt.color.ICC_Profile;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Finds the ICC profile embedded in an image file.
 */
public class ICC {

	/**
	 * The profile of a TIFF or JPEG file, or null.
	 */
	public static ICC_Profile getICC(ImageFile file) throws IOException {
		if (file instanceof TiffFile) {
			return getICC((TiffFile) file);
		}
		if (file instanceof JpegFile) {
			// APP2 chunks joined in sequence order
			ArrayList<ICCApp2> chunks = new ArrayList<ICCApp2>();
			for (Marker m : ((JpegFile) file).jmr.getMarkers()) {
				if (m instanceof ICCApp2) {
					chunks.add((ICCApp2) m);
				}
			}
			if (chunks.isEmpty()) {
				return null;
			}
			chunks.sort(Comparator.comparingInt(ICCApp2::getMarkerSequenceNumber));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (ICCApp2 chunk : chunks) {
				out.write(chunk.getData());
			}
			return ICC_Profile.getInstance(out.toByteArray());
		}
		return null;
	}

	/**
	 * The profile in tag 34675 of the first IFD, or null.
	 */
	public static ICC_Profile getICC(TiffFile file) throws IOException {
		IFD_Entry entry = file.getIFDCount() > 0 ? file.getIFD(0).get.entryByTag(IFDEntryTagNumbers.ICC_Profile) : null;
		return entry == null ? null : ICC_Profile.getInstance(entry.get.rawValue());
	}
}
