/*
 * Relays each IFD change event to the owning EXIF object's post method.
 */
package com.cytania.reader.tiff;

class ExifChangeListener extends IFD_ChangeListener {
    final EXIF outer;

    ExifChangeListener(EXIF _outer) {
        outer = _outer;
    }

    @Override
    public void ifdChanged(IFD_ChangeEvent evt) {
        outer.post(evt);
    }
}
