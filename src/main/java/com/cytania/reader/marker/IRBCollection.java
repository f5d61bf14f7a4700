/*
 * Keeps an ordered, changeable list of ImageResourceBlock objects, built from an optional array
 * and then changed by add, remove and replace calls. Lookups by block ID are handed to PSDutils
 * along with the list. Every method works on the same list, so its order is insertion order,
 * except where setIptcIrb replaces a block in place.
 */
package com.cytania.reader.marker;

import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDutils;

import java.util.ArrayList;

public class IRBCollection {

    /**
     * Holds the blocks in insertion order and may contain duplicates.
     */
    ArrayList<ImageResourceBlock> imageResourceBlocks;
    private static final String errorMessage;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }

    public IRBCollection() {
        this(null);
    }

    /**
     * Copies each element of the array into a new list; a null array gives an empty collection.
     */
    public IRBCollection(ImageResourceBlock[] IRB) {
        imageResourceBlocks = new ArrayList<ImageResourceBlock>();
        if (IRB != null) {
            for (int i = 0; i < IRB.length; i++) {
                imageResourceBlocks.add(IRB[i]);
            }
        }
    }

    /**
     * Returns a new array filled from the list, so resizing it leaves the collection unchanged.
     */
    public ImageResourceBlock[] getImageResources() {
        ImageResourceBlock[] irb = new ImageResourceBlock[imageResourceBlocks.size()];
        imageResourceBlocks.toArray(irb);
        return irb;
    }

    public int getIRBCount() {
        return imageResourceBlocks.size();
    }

    public void removeIRB(ImageResourceBlock irb) {
        imageResourceBlocks.remove(irb);
    }

    public void addIRB(ImageResourceBlock irb) {
        imageResourceBlocks.add(irb);
    }

    public void addIRBs(ImageResourceBlock[] irbs) {
        if (irbs != null) {
            for (int i = 0; i < irbs.length; i++) {
                imageResourceBlocks.add(irbs[i]);
            }
        }
    }

    public boolean hasICCProfile() {
        return PSDutils.containsIRB(imageResourceBlocks, new int[]{1039});
    }

    public boolean hasThumbnail() {
        return PSDutils.containsIRB(imageResourceBlocks, new int[]{1033, 1036});
    }

    public int getThumbnailCount() {
        return PSDutils.countIRBs(imageResourceBlocks, new int[]{1033, 1036});
    }

    public boolean hasIPTC() {
        return PSDutils.containsIRB(imageResourceBlocks, new int[]{1028});
    }

    /**
     * The argument is used as a list position, not as a block ID, so an index outside 0 to size
     * minus one makes ArrayList throw.
     */
    public ImageResourceBlock getIRB(int id) {
        return imageResourceBlocks.get(id);
    }

    public ImageResourceBlock[] getIRBs(int id) {
        return PSDutils.getIRBs(imageResourceBlocks, new int[]{id});
    }

    public ImageResourceBlock[] getIRBsWithThumbnails() {
        return PSDutils.getIRBsWithThumbnails(imageResourceBlocks);
    }

    /**
     * The ID is checked before the list is touched, so a wrong block leaves the list unchanged.
     * Only the first block with ID 1028 is replaced, keeping its position; later ones stay; with
     * none, the block is appended.
     */
    public void setIptcIrb(ImageResourceBlock irb) {
        if (irb.getID() != 1028) {
            throw new IllegalArgumentException(errorMessage);
        }

        for (int i = 0; i < imageResourceBlocks.size(); i++) {
            ImageResourceBlock iptc = imageResourceBlocks.get(i);
            if (iptc.getID() == 1028) {
                imageResourceBlocks.set(i, irb);
                return;
            }
        }
        imageResourceBlocks.add(irb);
    }

    public void removeIRBs(int id) {
        // Stepping i back after a removal rechecks the element that moved into slot i; with
        // matches at 0 and 1, both are removed.
        for (int i = 0; i < imageResourceBlocks.size(); i++) {
            ImageResourceBlock irb = imageResourceBlocks.get(i);
            if (irb.getID() == id) {
                imageResourceBlocks.remove(i);
                i--;
            }
        }
    }
}
