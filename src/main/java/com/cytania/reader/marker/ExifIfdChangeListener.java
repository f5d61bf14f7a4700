package com.cytania.reader.marker;

import com.cytania.reader.tiff.IFD_ChangeEvent;
import com.cytania.reader.tiff.IFD_ChangeListener;

/**
 * Listens for changes in IFDs of Exif structure. When a change of an IFD is detected Exif
 * can no longer be copied as is.
 */
class ExifIfdChangeListener extends IFD_ChangeListener {

    final ExifApp1 owner;

    ExifIfdChangeListener(ExifApp1 owner) {
        this.owner = owner;
    }

    @Override
    public void ifdChanged(IFD_ChangeEvent event) {
        // Any IFD change clears canCopy; nothing here sets it back, so the flag stays false.
        owner.canCopy = false;
    }
}
