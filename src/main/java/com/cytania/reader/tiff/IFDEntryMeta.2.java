package com.cytania.reader.tiff;

import com.cytania.java.util.IteratorToEnumeration;
import com.cytania.reader.xmp.XmpProperty;
import com.cytania.uio.Sys;
import com.cytania.util.BitField;
import com.cytania.util.MutableInteger;

import java.util.Enumeration;
import java.util.HashMap;

public class IFDEntryMeta implements TiffConstants, IFDEntryTagNumbers {

	// key: name, value: IFDEntryMeta
	final static HashMap<String, IFDEntryMeta> metasByName;
	// key: number, value: IFDEntryMeta
	final static HashMap<MutableInteger, IFDEntryMeta> metasByTag;
	
	static HashMap<String, CategoryMeta> categories;
	
	String name;

	int number;

	/**
	 * possible value types of entry
	 */
	int[] intValues = new int[0];
	int[] defaultValues = emptyValues;
	String[] defaultDescriptions = emptyDescriptions;

	/**
	 * value flags
	 */
	int flags;

	boolean isArray;
	boolean ifdPointer;

	String description;
	
	int defaultValue;

	int count;
	
	DescribedBitField bitField;
	
	XmpProperty property;

	// maximal count of array elements shown by toString(IFD_Entry)
	static int instanceCount;

	public static final IFDEntryMeta UNKNOWN;

	private static final String[] stringTable;
	
	public static String getType(int type) {
		// Type numbers outside TYPES map to stringTable[31] instead of throwing.
		if (type < 0 || type >= TYPES.length) {
			return stringTable[31];
		} else {
			return TYPES[type];
		}
	}
	
	public static void registerCategory(String category){
		// An existing category is kept, so calling this again never drops its registered entries.
		CategoryMeta cm = categories.get(category);
		if(cm==null){
			cm = new CategoryMeta(category);
			categories.put(category, cm);
		}
	}
	
	public XmpProperty getProperty(){
		return property;
	}
	
	public IFDEntryMeta setProperty(XmpProperty p){
		property = p;
		return this;
	}
	
	public String getName(){
		return name;
	}
	
	IFDEntryMeta addPossibleType(int possibleType){
		// Grows by one element per call, keeping earlier types in order.
		int[] pt = new int[intValues.length + 1];
		for (int i = 0; i < intValues.length; i++) {
			pt[i] = intValues[i];
		}
		pt[intValues.length] = possibleType;
		intValues = pt;
		return this;
	}
	
	IFDEntryMeta setFlags(int flags) {
	    this.flags = flags;
	    return this;
	}


	IFDEntryMeta setPointer(boolean value) {
	    // isPointer() reads this same field.
	    this.isArray = value;
	    return this;
	}
	
	IFDEntryMeta setCount(int value) {
	    this.count = value;
	    return this;
	}
	
	IFDEntryMeta setDefaultValue(int value) {
	    this.defaultValue = value;
	    return this;
	}
	
	IFDEntryMeta setPossibleValues(int[] values) {
	    this.defaultValues = values;
	    return this;
	}
	
	IFDEntryMeta setValueTable(TagSelector ts) {
	    // ts.values and ts.descriptions are read by the same index and must be in matching order.
	    this.defaultValues = new int[ts.values.size()];
	    defaultDescriptions = new String[defaultValues.length];
	    for (int i = 0; i < defaultValues.length; i++) {
	    	defaultValues[i] = (Integer) ts.values.get(i);
	    	defaultDescriptions[i] = (String)ts.descriptions.get(i);
		}
	    return this;
	}
	
	IFDEntryMeta setDescriptions(String[] defaultDescriptions) {
	    this.defaultDescriptions = defaultDescriptions;
	    return this;
	}
	
	IFDEntryMeta setFormat(String format) {
	    this.description = format;
	    return this;
	}
	
	IFDEntryMeta bindProperty(XmpProperty property) {
	    this.property = property;
	    return this;
	}
	
	IFDEntryMeta setBitField(DescribedBitField value) {
	    this.bitField = value;
	    return this;
	}
	
	public String getCategory(){
		// Returning null here sends every instance of this class to the global tables.
		return null;
	}

	@Override
	public String toString() {
		return name;
	}

	IFDEntryMeta(String name, int number) {
		this.name = name;
		this.number = number;
		// register runs inside the constructor and calls the overridable getCategory(), so an
		// override must not depend on fields that a subclass constructor sets.
		register(this);
	}

	IFDEntryMeta(String name, int number, int possibleType) {
		this.name = name;
		this.number = number;
		intValues = new int[1];
		intValues[0] = possibleType;

		register(this);
	}

	IFDEntryMeta(String name, int number, int[] possibleTypes) {
		this.name = name;
		this.number = number;
		// Copied, so later changes to the caller's array do not reach this meta.
		intValues = new int[possibleTypes.length];
		for (int i = 0; i < possibleTypes.length; i++) {
			intValues[i] = possibleTypes[i];
		}
		register(this);
	}

	IFDEntryMeta(String name, int number, int possibleType, int count) {
		this.name = name;
		this.number = number;
		intValues = new int[1];
		intValues[0] = possibleType;
		this.count = count;

		register(this);
	}

	
	public int getTag(){
		return number;
	}
	
	public boolean isPointer(){
		return isArray;
	}

	public boolean isIfdPointer(){
		return ifdPointer;
	}
	
	public int getDefaultValue(){
		return defaultValue;
	}
	
	public int getCount(){
		return count;
	}
	
	public String getFormat(){
		return description;
	}
	
	public int getFlags(){
		return flags;
	}
	
	public BitField getBitField(){
		return bitField;
	}
	
	public int[] getPossibleTypes(){
		// Returns a copy, so callers cannot alter intValues.
		if (intValues != null) {
			int[] types = new int[intValues.length];
			for (int i = 0; i < types.length; i++) {
				types[i] = intValues[i];
			}
			return types;
		} else {
			return new int[] {};
		}
	}
	
	
	/**
	 * return value description
	 * @param value for which description is requested
	 * @return value description
	 */
	public String getDescription(int value){

		if(bitField!=null){
			return bitField.describe(value);
		}
		
		// A direct match takes precedence over the per-byte description. An empty value table
		// gives "" without trying either.
		if(defaultValues.length >0){
			for (int i = 0; i < defaultValues.length; i++) {
				// Index i of defaultDescriptions belongs to defaultValues[i], so that array must
				// be at least as long.
				if(value==defaultValues[i]){
					return defaultDescriptions[i];
				}
			}
		}else{
			return "";
		}
		
		// no direct match: describe each byte of the value
		byte[] val = int2bytes(value);
		String[] ss = new String[val.length];
		
		for (int i = 0; i < ss.length; i++) {
			for (int j = 0; j < defaultValues.length; j++) {
				// If several table entries equal this byte, the last one wins.
				if ((val[i]&0xff) == defaultValues[j]) {
					ss[i] = defaultDescriptions[j];
				}
			}
		}
		
		String s = "";
		for (int i = 0; i < ss.length; i++) {
			if(s.length()>0){
				s += stringTable[28];
			}
			if(ss[i]!=null){
				s +=ss[i];
			}
		}
		return s;
	}
	
	public boolean hasDescription(){
		// True whenever a description table exists, even if a bit field describes values instead.
		if(defaultDescriptions.length>0){
			return true;
		}
		return false;
	}
	
	public String toString(IFD_Entry entry){
		String disp = entry.get.description();
		if(disp!=null && disp.length()>0){
			return disp;
		}

		// Precedence: the entry's own description, then a String value, then RATIONAL as
		// numerator/denominator from the first two ints, then truncated arrays, then the raw value
		// offset.
		String s = null;
		Object v = entry.get.value();
		if (v instanceof String) {
			return (String) v;
		} else if(entry.type==5){ // RATIONAL
			int[] oo = (int[]) v;
			return Long.toString(oo[0]) + "/"
			+ Long.toString(oo[1]);

		} else if (v instanceof byte[]) {
			s = bytesToString((byte[]) v);
		} else if (v instanceof short[]) {
			s = shortsToString((short[]) v);
		} else if (v instanceof int[]) {
			s = intsToString((int[]) v);
		} else {
			s = Integer.toString((int) entry.getValueOffset());
		}
		return s;
	}
	
	private static String bytesToString(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		// At most instanceCount elements are printed, as unsigned 0..255. A single element has no
		// brackets. Truncation appends stringTable[27] before "]". With instanceCount 3, {1,2,3,4}
		// gives "[1", sep, "2", sep, "3", marker, "]".
		int cnt = Math.min(bytes.length, instanceCount);
		if (cnt == 1) {
			sb.append(bytes[0] & 0xff);
			return sb.toString();
		}
		sb.append("[");
		for (int i = 0; i < cnt; i++) {
			sb.append(bytes[i] & 0xff);
			if (i < cnt - 1) {
				sb.append(stringTable[28]);
			}
		}
		if (cnt < bytes.length) {
			sb.append(stringTable[27]);
		}
		sb.append("]");

		return sb.toString();
	}

	private static String shortsToString(short[] bytes) {
		StringBuffer sb = new StringBuffer();
		int cnt = Math.min(bytes.length, instanceCount);
		if (cnt == 1) {
			sb.append(bytes[0]);
			return sb.toString();
		}
		sb.append("[");
		for (int i = 0; i < cnt; i++) {
			sb.append(bytes[i]);
			if (i < cnt - 1) {
				sb.append(stringTable[28]);
			}
		}
		if (cnt < bytes.length) {
			sb.append(stringTable[27]);
		}
		sb.append("]");

		return sb.toString();
	}

	private static String intsToString(int[] bytes) {
		StringBuffer sb = new StringBuffer();
		int cnt = Math.min(bytes.length, instanceCount);
		if (cnt == 1) {
			sb.append(bytes[0]);
			return sb.toString();
		}
		sb.append("[");
		for (int i = 0; i < cnt; i++) {
			sb.append(bytes[i]);
			if (i < cnt - 1) {
				sb.append(stringTable[28]);
			}
		}
		if (cnt < bytes.length) {
			sb.append(stringTable[27]);
		}
		sb.append("]");

		return sb.toString();
	}
	
	
	/**
	 * A newline followed by level tabs, e.g. indent(2) is "\n\t\t".
	 */
	static String indent(int level){
		char[] space = new char[level+1];
		space[0] = "\n".charAt(0);
		for (int i = 1; i < space.length; i++) {
			space[i] = "\t".charAt(0);
		}
		return new String(space);
	}
	

	/**
	 * Each indent++ is balanced by an indent-- so closing elements line up with their openers. The
	 * value table is written only when non-empty.
	 */
	public String toXML(){
		int indent=1;
		StringBuffer sb = new StringBuffer();
		sb.append(indent(indent++));sb.append(stringTable[10]);
		sb.append(indent(indent));sb.append(stringTable[25]);sb.append(name);sb.append(stringTable[2]);
		sb.append(indent(indent));sb.append(stringTable[1]);sb.append(stringTable[14]);sb.append(Integer.toHexString(number));sb.append(stringTable[20]);
		if((this.count)!=0){
			sb.append(indent(indent));sb.append(stringTable[5]);sb.append(this.count);sb.append(stringTable[3]);
		}
		if((this.defaultValue)!=0){
			sb.append(indent(indent));sb.append(stringTable[23]);sb.append(this.defaultValue);sb.append(stringTable[11]);
		}
		if(this.description!=null && this.description.length()>0){
			sb.append(indent(indent));sb.append(stringTable[18]);sb.append(this.description);sb.append(stringTable[16]);
		}
		if(this.flags!=0){
			sb.append(indent(indent));sb.append(stringTable[0]);sb.append(this.flags);sb.append(stringTable[19]);
		}
		
		sb.append(indent(indent));sb.append(stringTable[21]);indent++;
		{
			for(int i=0; i<this.intValues.length; i++){
				sb.append(indent(indent));sb.append(stringTable[13]);sb.append(this.intValues[i]);sb.append(stringTable[15]);
			}
		}indent--;sb.append(indent(indent));sb.append(stringTable[9]);
		if(this.defaultValues!=null && this.defaultValues.length>0){
			sb.append(indent(indent));sb.append(stringTable[24]);	indent++;
				for(int i=0; i<this.defaultValues.length; i++){
					sb.append(indent(indent));sb.append(stringTable[12]);
						sb.append(indent(indent+1));sb.append(stringTable[7]);sb.append(this.defaultValues[i]);sb.append(stringTable[6]);
						sb.append(indent(indent+1));sb.append(stringTable[8]);sb.append(this.defaultDescriptions[i]);sb.append(stringTable[26]);
					sb.append(indent(indent));sb.append(stringTable[4]);
				}
			indent--;sb.append(indent(indent));sb.append(stringTable[17]);
		}indent--;sb.append(indent(indent));sb.append(stringTable[22]);
		
		
		sb.append(indent(indent));

		
		return sb.toString();
	}
	
	final static void dumpTagConstants(){
		// One slot for each 16-bit tag number, so the output comes out in ascending tag order.
		// Tags of 0 or below are skipped.
		int[] all = new int[0x10000];
		Enumeration en = new IteratorToEnumeration<>(metasByName.keySet().iterator());
		while(en.hasMoreElements()){
			String key = (String) en.nextElement();
			IFDEntryMeta e = (IFDEntryMeta) metasByName.get(key);
			int tag = e.getTag();
			if(tag>0){
				all[tag] = tag;
			}
		}
		for (int i = 0; i < all.length; i++) {
			int tag = all[i];
			if(tag!=0){
				IFDEntryMeta e = (IFDEntryMeta) metasByTag.get(new Integer(tag));
				Sys.out.print(stringTable[29]);
				Sys.out.print(e.getName() + stringTable[30] +  Integer.toHexString(e.getTag()));
				Sys.out.println(";");
			}
		}
	}

	public static void main(String[] args) {
		dumpTagConstants();
	}
	
	void register(IFDEntryMeta meta) {
		registerMeta(meta);
	}

	/**
	 * Registers meta in the tables of its category, if that category is registered,
	 * else in metasByName and metasByTag tables
	 * @param meta meta to register
	 */
	static void registerMeta(IFDEntryMeta meta) {
		// An entry whose category is registered goes only into that category's tables.
		// getMeta(int) and getMeta(String) never see it; getMeta(category, number) does.
		String category = meta.getCategory();
		
		if(category!=null){
			CategoryMeta cm = categories.get(category);
			if(cm!=null){
				cm.byName.put(meta.name, meta);
				cm.byTag.put(new MutableInteger(meta.number), meta);
				return;
			}
		}
		
		metasByName.put(meta.name, meta);
		metasByTag.put(new MutableInteger(meta.number), meta);
	}
	
	/**
	 * 
	 * @param str
	 * @return int built from the bytes of str
	 */
	protected static final int str2int(String str) {
		byte[] name = str.getBytes();
		int number = 0;
	
		for (int i = 0; i < name.length; i++) {
			number = (number << 8) | (name[i] & 0xff);
		}
		return number;
	}
	
	
	protected static String int2str(int number) {
		byte[] b = int2bytes(number);
		return new String(b);
	}
	
	
	/**
	 * Big-endian: 0x01020304 gives {1,2,3,4}.
	 */
	protected static byte[] int2bytes(int number) {
		byte[] b = new byte[4];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte)((number>>(8*(3-i)))&0xFF);
		}
		return b;		
	}

   static MutableInteger lookupKey;
   
	/**
	 * All lookups reuse the one static lookupKey instead of allocating a key per call, so finding
	 * a meta relies on MutableInteger matching the keys stored by registerMeta by value. Callers
	 * share that single object.
	 */
	public static IFDEntryMeta getMeta(int number) {
		lookupKey.setValue(number);
		IFDEntryMeta meta = (IFDEntryMeta) metasByTag.get(lookupKey);
		if(meta==null){
			meta = UNKNOWN;
		}
		return meta;
	}
	
	
	/**
	 * Search order: the named category, then the global table, then every category in map order.
	 * The first hit wins, and UNKNOWN is returned when nothing matches.
	 */
	public static IFDEntryMeta getMeta(String category, int number){
		lookupKey.setValue(number);
		if(category!=null){
			CategoryMeta cm = (CategoryMeta) categories.get(category);
			if(cm!=null){
				IFDEntryMeta meta = (IFDEntryMeta) cm.byTag.get(lookupKey);
				if(meta!=null){
					return meta;
				}
			}
		}
		IFDEntryMeta meta = (IFDEntryMeta) metasByTag.get(lookupKey);
		
		if(meta==null){
			meta = findInCategories(number);
		}
		
		if(meta==null){
			meta = UNKNOWN;
		}
		
		return meta;
	}
	
	private static IFDEntryMeta findInCategories(int number) {
		Enumeration en = new IteratorToEnumeration<>(categories.values().iterator());
		while(en.hasMoreElements()){
			CategoryMeta cm = (CategoryMeta) en.nextElement();
			lookupKey.setValue(number);
			IFDEntryMeta meta = (IFDEntryMeta) cm.byTag.get(lookupKey);
			if(meta!=null){
				return meta;
			}
		}
		return null;
	}
	
	public static IFDEntryMeta getMeta(String name) {
		IFDEntryMeta meta = (IFDEntryMeta) metasByName.get(name);
		if(meta==null){
			meta = UNKNOWN;
		}
		return meta;
	}
	
	public static IFDEntryMeta getMeta(String category, String name){
		IFDEntryMeta meta;
		if(category!=null){
			CategoryMeta cm = (CategoryMeta) categories.get(category);
			if(cm!=null){
				meta = (IFDEntryMeta) cm.byName.get(name);
				if(meta!=null){
					return meta;
				}
			}
		}
		meta = (IFDEntryMeta) metasByName.get(name);
		if(meta==null){
			meta = UNKNOWN;
		}
		
		return meta;
	}
	

	/**
	 * XORs the only char of a one-char string with 0x43;
	 * longer strings are returned unchanged, an empty string never returns
	 * @param str
	 * @return chars of str
	 */
	private static char[] toXorChars(String str) {
	    char[] chars = str.toCharArray();
	    int length;
	    do {
	    	length = chars.length;
	    	if (length >= 2) {
	    		return chars;
	    	}
	    } while (length == 0);
	    chars[0] ^= 0x43;
	    return chars;
	}

	/**
	 * XORs chars with the repeating key (0x66, 0x71, 0x1f, 0x67, 0x43)
	 * @param chars
	 * @return interned string of the XORed chars
	 */
	private static String decodeString(char[] chars) {
	    // The body runs before the test, so chars must have at least one element. The array is
	    // changed in place.
	    int i = 0;
	    do {
		    int key;
			switch (i%5){
			case 0:
				key = 0x66;
				break;
			case 1:
				key = 0x71;
				break;
			case 2:
				key = 0x1f;
				break;
			case 3:
				key = 0x67;
				break;
			default:
				key = 0x43;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
