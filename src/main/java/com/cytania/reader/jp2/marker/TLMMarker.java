/*
 * Parses a TLM segment into parallel arrays of tile-part entries. readMarker reads the index byte
 * and the Stlm flags, works out each entry's byte width from those flags, then fills ttlm and ptlm
 * in step, and getTtlm and getPtlm index them by entry. The four-argument constructor takes
 * ready-made values instead.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Tile-Part Lengths (TLM)
 * 
 * Ltlm  16
 * Ztlm  8
 * Stlm  8 
 * Ttlm  0, 8, or 16 
 * Ptlm  16 or 32
 * 
 */
public class TLMMarker extends Marker {
	public static final String NAME;
    int tlmIndex;
    int stlm;
    short[] ttlm;
    int[] ptlm;

    static {
        // decodes the obscured string constant
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        NAME = new String(chars).intern();
    }

    public TLMMarker(int tlmIndex, int stlm, short[] ttlm, int[] ptlm) {
        this.tlmIndex = tlmIndex;
        this.stlm = stlm;
        this.ttlm = ttlm;
        this.ptlm = ptlm;
    }

    public TLMMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    @Override
    public void readMarker() throws IOException {
        // Skips four bytes past offset, the marker code and the 16-bit length, to land on Ztlm.
        ro.seek(offset + 4);
        tlmIndex = ro.read();
        stlm = ro.read();
        // st is bits 4 and 5 of Stlm and sp is bit 6; for an Stlm of 0x50, st is 1 and sp is 1.
        int st = (stlm >> 4) & 0x3;
        int sp = (stlm >> 6) & 0x1;
        
        // bytes per Ttlm/Ptlm entry
        int size = (st*8 + (sp+1)*16) / 8;
        // The four subtracted bytes are Ltlm, Ztlm and Stlm, all counted in length; with length
        // 22, st 1 and sp 0, size is 3 and count is 18 / 3 = 6, and integer division drops any
        // leftover bytes.
        int count = (length - 4) / size;
        ttlm = new short[count];
        ptlm = new int[count];
        for (int i = 0; i < ttlm.length; i++) {
		    // With st 0 no Ttlm is read, so the entry keeps its default of 0.
		    if (st == 1) {
		        ttlm[i] = (short) ro.read();
		    } else if (st == 2) {
		        ttlm[i] = ro.readShort();
		    }
            // sp 0 selects an unsigned 16-bit Ptlm and sp 1 a 32-bit one, matching the width used
            // for size.
            if(sp==0) {
                ptlm[i] = ro.readUnsignedShort();
            } else {
                ptlm[i] = ro.readInt();
            }
        }
    }

    public int getTLMIndex() {
        return tlmIndex;
    }

    public int getStlm() {
        return stlm;
    }

    /**
     * i must be below the entry count from readMarker, or the array access throws.
     */
    public int getTtlm(int i) {
        return ttlm[i];
    }

    public int getPtlm(int i) {
        return ptlm[i];
    }

	/**
	 *  (non-Javadoc)
	 * @see com.cytania.reader.marker.Marker#getName()
	 */
	@Override
	public String getName() {
		return NAME;
	}

}
