package com.cytania.reader.tiff;

import com.cytania.reader.MetadataUtils;

import java.io.IOException;

/**
 * Edits the entries of a directory read from a writable input, in place.
 */
public class IFDEditor {

	/**
	 * Replaces the XMP packet (tag 700) of the directory in its file.
	 *
	 * @return false if the directory has no XMP entry that can be edited in place
	 */
	public static boolean setXMP(ImageFileDirectory ifd, String xmp) throws IOException {
		IFD_Entry entry = ifd.get.entryByTag(IFDEntryTagNumbers.Xmp);
		if (!(entry instanceof EditableIFD_Entry)) {
			return false;
		}
		EditableIFD_Entry editable = (EditableIFD_Entry) entry;
		editable.setRawValue(MetadataUtils.encodeXMP(xmp));
		editable.saveChanges();
		ifd.post(new IFD_ChangeEvent(ifd));
		return true;
	}
}
