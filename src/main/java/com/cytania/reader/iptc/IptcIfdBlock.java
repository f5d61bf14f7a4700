/*
 * Presents an IPTC payload held in a TIFF IFD entry as a Photoshop image resource block, so the
 * IPTC parser can read it like any other block. The block uses resource ID 1028, the IPTC-NAA
 * resource, and takes its bytes from the entry's raw value. Writing goes back through the IFD
 * entry's saveChanges rather than the block's own data.
 */
package com.cytania.reader.iptc;

import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.tiff.EditableIFD_Entry;
import com.cytania.reader.tiff.IFD_Entry;

import java.io.IOException;

class IptcIfdBlock extends ImageResourceBlock {

    final IPTC owner;
    IFD_Entry ifdEntry;

    public IptcIfdBlock(IPTC owner, IFD_Entry ifdEntry) throws IOException {
        super(1028, ifdEntry.get().rawValue(), null);
        this.owner = owner;
        this.ifdEntry = ifdEntry;
    }

    @Override
    public void writeData() throws IOException {
        // Only an editable IFD entry can persist changes; for any other entry the write fails with
        // an IOException.
        if (ifdEntry instanceof EditableIFD_Entry) {
            ((EditableIFD_Entry)ifdEntry).saveChanges();
        } else {
            throw new IOException(errorMessage);
        }
    }

    private static final String errorMessage;

    static {
        // decodes the XOR-masked message
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }
}
