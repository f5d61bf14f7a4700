/*
 * Orders entries by ascending numeric tag, treating a null on either side as equal to anything.
 */
package com.cytania.reader.tiff;

import java.util.Comparator;

class TagComparator implements Comparator<IFD_Entry> {

    public int compare(IFD_Entry e1, IFD_Entry e2) {
        if (e1 == null) return 0;
        if (e2 == null) return 0;
        if (e1.tag == e2.tag) return 0;
        return e1.tag > e2.tag ? 1 : -1;
    }
}
