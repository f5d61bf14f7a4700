/*
 * Holds entries of four name bytes plus one order-type byte, built by init() rather than by the
 * constructors; the accessors index the arrays init() fills.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class ORDRchunk extends PngChunk {
	public static final String NAME = "".intern();
	public static final int TYPE = PngChunk.name2int(NAME);
	Object[] sequenceNames;
	int[] orderTypes;
	
	public static final int ANYWHERE = 0;
	
	public static final int AFTER = 1;
	public static final int BEFORE = 2;
	public static final int NOT_BEFORE = 3;
	public static final int NOT_AFTER = 4;
	
	public ORDRchunk(byte[] data) {
		super(TYPE, data);
	}
	
	public ORDRchunk(RandomAccessInput in, long dataOffset, int dataLength) throws IOException {
		super(TYPE, in, dataOffset, dataLength);
	}
	
	public int getSequenceCount(){
		return orderTypes.length;
	}
	public byte[] getName(int index){
		return (byte[]) sequenceNames[index];
	}

	public int getOrderType(int index){
		return orderTypes[index];
	}
	
	@Override
	protected void init() {
		int p = 0;
		// Bytes left over after whole 5-byte entries are ignored: a 12-byte payload gives 2
		// entries and leaves bytes 10 and 11 unread.
		int len = data.length /5;
		sequenceNames = new Object[len];
		orderTypes = new int[len];
		for(int i=0; i<len;){
			byte[] name = new byte[4];
			for(int j=0; j<name.length; j++){
				name[j] = data[p++];
			}
			sequenceNames[i] = name;
			// The type byte is stored unmasked, so a byte of 0x80 or more becomes negative and
			// matches none of the constants.
			orderTypes[i] = data[p++];
			i ++;
		}
	}
	

}
