/*
 * Parses viewing-conditions tag data by reading, in this fixed order, a reserved field, a
 * three-value illuminant, a three-value surround and an illuminant type code.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

class ViewingConditionsReader extends TagReader {
    ViewingConditionsReader() {
        super(TagType.VIEWING_CONDITIONS_SIG);
    }

    @Override
    Tag readTag(int size, InputStream in) throws IOException {
        Tag.ViewingConditions tag = new Tag.ViewingConditions(type);
        tag.reserved = IOutils.readUnsignedIntBE(in);
        // Each value is read as a signed 15.16 fixed-point number into indices 0 to 2 of arrays
        // the tag already provides.
        tag.illuminant[0] = read_s15Fixed16(in);
        tag.illuminant[1] = read_s15Fixed16(in);
        tag.illuminant[2] = read_s15Fixed16(in);

        tag.surround[0] = read_s15Fixed16(in);
        tag.surround[1] = read_s15Fixed16(in);
        tag.surround[2] = read_s15Fixed16(in);

        // The illuminant type is read as a signed big-endian int.
        tag.illuminantType = IOutils.readIntBE(in);

        return tag;
    }
}
