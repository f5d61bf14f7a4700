/*
 * Models a JPEG APP13 segment as a list of image resource blocks. Reading checks the first four
 * payload bytes to decide whether a 14-byte header comes before the data or whether the segment is
 * ignored, and records a Span over the rest of the payload. Blocks are added by the constructors
 * or by setIptc, not by reading. Writing sends the held blocks, either all of them or a set
 * filtered by ID, through an App13OutputStream. The key constants are built when the class loads,
 * by two XOR passes over character arrays.
 */
package com.cytania.reader.marker;

import com.cytania.reader.iptc.IPTCEntryCollection;
import com.cytania.reader.ps6.IRBFactory;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.bio.content.Span;
import com.cytania.uio.io.App13OutputStream;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * represents JPEG APP13 marker
 */
public class JFIFApp13 extends Marker {
    // APP13 used by Adobe PhotoShop for Photoshop and IPTC metadata
	//encoded
	public static final String NAME = decodeString(decodeChars(
	""));
    /**
     * Equals the four bytes before the payload plus the 14-byte header that readMarker skips.
     */
    protected static final int HEADER_LENGTH    = 18;

	//encoded bytes
    private static final byte[] resourceKey        = decodeString(decodeChars(
    "")).getBytes();

    //encoded bytes
    private static final byte[] ignoreKey          = decodeString(decodeChars(
    "")).getBytes();

    /**
     * Only the first four bytes are compared in readMarker. Its full length of 14 is the number of
     * bytes skipped when they match.
     */
    protected static final byte[] PHOTOSHOP        = {0x50, 0x68, 0x6f, 0x74, 0x6f, 0x73, 0x68, 0x6f, 0x70, 0x20, 0x33, 0x2e, 0x30, 0x00};

    /**
     * Holds the blocks that the writers emit, in their stored order.
     */
    public final IRBCollection    imageResources = new IRBCollection(null);

    /**
     * Set by readMarker when the leading bytes equal ignoreKey. No span is recorded in that case.
     */
    boolean ignore;
    Span span;

    /**
     * work field, contains size of skipped APP13 marker header
     * value = 14 -> Photoshop segment
     * value = 0 -> not Photoshop format
     */
    int                           headerSkip;

    /**
     * Null before readMarker runs, or when the segment was flagged as ignored.
     */
    public Span getSpan() {
        return span;
    }

    public JFIFApp13(RandomAccessInput dataInput) throws IOException {
        super(dataInput);
    }

    public JFIFApp13(RandomAccessInput dataInput, long offset) throws IOException {
        super(dataInput, offset);
    }

    //package private constructor
    JFIFApp13(IRBCollection coll) {
        // Shares the block list of coll rather than copying it, so a change made through either
        // object shows in both.
        imageResources.imageResourceBlocks = coll.imageResourceBlocks;
    }

    public JFIFApp13(ImageResourceBlock[] irbs) {
        // 237 is 0xED, the APP13 marker code.
        super(237, 0xFFFFFFFF);
        for(ImageResourceBlock irb: irbs) {
            imageResources.addIRB(irb);
        }
    }
    public JFIFApp13(IPTCEntryCollection iptc) throws IOException {
        super(237, 0xFFFFFFFF);
        setIptc(iptc);
    }

    public void setIptc(IPTCEntryCollection iptc) throws IOException {
        // Existing blocks with ID 1028 are removed before the block from IRBFactory is appended.
        imageResources.removeIRBs(1028);
        ImageResourceBlock[] irbs = new ImageResourceBlock[] {IRBFactory.createIRB(iptc)};
        for(ImageResourceBlock irb: irbs) {
            imageResources.addIRB(irb);
        }
    }

	@Override
	public void readMarker() throws IOException {
        // The payload is taken to start four bytes past offset.
        ro.seek(offset+4);
        byte[] ps = new byte[4];
        for(int i=0; i<ps.length;i++) {
            ps[i] = (byte) ro.read();
        }
        // Rewinds so that the 14-byte skip below starts at the payload start again.
        ro.seek(offset+4);
        boolean photoshop = true;
        for(int i=0; i<ps.length;i++) {
            if(ps[i] != PHOTOSHOP[i]) {
                photoshop = false;
                break;
            }
        }
        if(photoshop) {
            headerSkip = 14;
            // Steps past the header one byte at a time, leaving the stream at the resource data.
            for(int i=0; i<14;i++) {
                ro.read();
            }
        }
        else {
            headerSkip = 0;
            boolean resourceFound = true;
            for(int i=0; i<ps.length;i++) {
                if(ps[i] != resourceKey[i]) {
                    resourceFound = false;
                    break;
                }
            }
            if( !resourceFound ) {
                // resource key not found; check for ignore key
                boolean ignoreFound = true;
                for(int i=0; i<ps.length; i++) {
                    if(ps[i] != ignoreKey[i]) {
                        ignoreFound = false;
                        break;
                    }
                }

                if( ignoreFound == true )
                    ignore = true;
            }
        }
		
		if( !ignore ) {
			// The span excludes the header. For example, with length 100 and a PHOTOSHOP prefix,
			// it starts at offset+18 and covers 84 bytes.
			span = new Span(offset+4+headerSkip, length-2-headerSkip);
		}

        skipMarker();
	}

	public boolean isIgnore() {
		return ignore;
	}

	@Override
	public String getName() {
		return NAME;
	}

	
	@Override
	protected void dump2( PrintStream out ) {
				
		for( ImageResourceBlock res: imageResources.getImageResources() ) {
			out.println( res.toString() );
		}
	}

	@Override
	public void writeMarker(DataOutput output) throws IOException {
		// With no blocks, the base class writes the segment. Otherwise every block is encoded into
		// memory first and then copied to output in one step.
		if( imageResources.imageResourceBlocks.size()>0 ) {
			ByteArrayOutputStreamExt out = new ByteArrayOutputStreamExt();
			App13OutputStream app13Out = new App13OutputStream( out );
			
			for( ImageResourceBlock res: imageResources.getImageResources() ) {
				res.writeIrb(app13Out);
			}
			
			app13Out.flush();
			out.writeTo( output );			
		} else {
			super.writeMarker( output );
		}
	}
	
	public void writeMarker(OutputStream out) throws IOException {
		App13OutputStream app13Out = new App13OutputStream( out );
		
		for(ImageResourceBlock res: imageResources.getImageResources()) {
			res.writeIrb(app13Out);
		}
        
		app13Out.flush();
	}	

	/**
	 * When including is true, keeps blocks whose ID appears in ids. When it is false, keeps all
	 * the others. For example, with ids {1028} and including false, every block except 1028 is
	 * written. The break means a block is taken at most once, even when ids repeats a value.
	 */
	public void writeApp13(OutputStream out, int[] ids, boolean including) throws IOException {
        List<ImageResourceBlock> filtered = new ArrayList<ImageResourceBlock>();
        ImageResourceBlock[] items = imageResources.getImageResources();
        if(including) {
            for (int i = 0;i < items.length;i++) {
                ImageResourceBlock irb = items[i];
                int id = irb.getID();
                for (int i1 = 0;i1 < ids.length;i1++) {
                    if (ids[i1] == id) {
                        length += irb.getLength();
                        filtered.add(irb);
                        break;
                    }
                }
            }
        }
        else {
            for (int i = 0;i < items.length;i++) {
                ImageResourceBlock irb = items[i];
                int id = irb.getID();
                boolean match = false;
                for (int i1 = 0;i1 < ids.length;i1++) {
                    if (ids[i1] == id) {
                        match = true;
                        break;
                    }
                }
                if(!match) {
                    length += irb.getLength();
                    filtered.add(irb);
                }
            }
        }
        // Writes nothing when no block passes the filter.
        if(filtered.size()>0) {
            App13OutputStream app13Out = new App13OutputStream( out );
            for(int i=0; i<filtered.size(); i++) {
                filtered.get(i).writeIrb(app13Out);
            }
            app13Out.flush();
        }		
	}

    // first decoding step of an obfuscated string constant
    private static char[] decodeChars(String str) {
        // A one-character input is XORed with 3 here, before decodeString XORs it again.
        char[] arr = str.toCharArray();
        if(arr.length == 1) {
            arr[0] = (char) (arr[0] ^ 3);
        }
        return arr;
    }

    // second decoding step of an obfuscated string constant
    private static String decodeString(char[] chars) {
        char[] arr = chars;
        // Each char is XORed with one of 61, 93, 81, 31 or 3, chosen by its index mod 5. The
        // passed array is changed in place.
        for(int i = 0; i < arr.length; i++) {
            switch (i % 5) {
            case 0:
                arr[i] = (char) (arr[i] ^ 61);
                break;
            case 1:
                arr[i] = (char) (arr[i] ^ 93);
                break;
            case 2:
                arr[i] = (char) (arr[i] ^ 81);
                break;
            case 3:
                arr[i] = (char) (arr[i] ^ 31);
                break;
            default:
                arr[i] = (char) (arr[i] ^ 3);
                break;
            }
        }
        // Returns the pooled instance of the result string.
        return new String(arr).intern();
    }
}
