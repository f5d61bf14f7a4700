/*
 * Models the start-of-image marker, which has no length field or payload. Every constructor yields
 * length 0, writing emits only the two tag bytes, and isEmpty reports true.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class SOIMarker extends Marker {
    public final static String NAME;

    static {
	// decode the obfuscated marker name
	char[] chars = "".toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 5) {
	    case 0:
		key = 85;
		break;
	    case 1:
		key = 54;
		break;
	    case 2:
		key = 40;
		break;
	    case 3:
		key = 21;
		break;
	    default:
		key = 114;
		break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	NAME = new String(chars).intern();
    }

    public SOIMarker(RandomAccessInput in) throws IOException {
	super(in);
	// Set after super so that any length the base constructor stored is replaced by zero.
	length = 0;
    }

    public SOIMarker(RandomAccessInput in, long filepos) throws IOException {
	super(in, filepos);
	length = 0;
    }

    public SOIMarker() {
	// 0xD8 is 216, the slot MarkerFactory maps to its SOI creator.
	super(0xD8, 0);
    }
    
    @Override
    public String getName() {
	return NAME;
    }

    @Override
    protected void writeMarker0(DataOutput out) throws IOException {
	out.write(0xFF);
	out.write(0xD8);
    }

    @Override
    protected boolean isEmpty() {
        return true;
    }    
}
