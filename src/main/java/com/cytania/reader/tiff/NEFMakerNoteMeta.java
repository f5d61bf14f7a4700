/*
 * Defines the maker-note entry descriptors for NEF files and looks them up by entry number or by
 * name. Each public constant takes its name from a decoded string table, plus a number and a third
 * constructor argument. Some constants also chain a count, a default value, allowed values and
 * descriptions. Lookups read two static maps, which register fills through putInMaps, and return
 * UNKNOWN when nothing matches.
 */
package com.cytania.reader.tiff;

import com.cytania.util.MutableInteger;

import java.util.HashMap;

public class NEFMakerNoteMeta extends IFDEntryMeta {

    /**
     * Shared by every instance and declared before the constants, so both maps already exist when
     * static initialization reaches the constructors below; a later entry with the same name
     * replaces the earlier one.
     */
    final static HashMap<String, IFDEntryMeta> byName = new HashMap<String, IFDEntryMeta>();
    /**
     * Keyed by a fresh MutableInteger wrapping the entry number, so getMeta finds entries only if
     * MutableInteger compares by value rather than by identity.
     */
    final static HashMap<MutableInteger, IFDEntryMeta> byId = new HashMap<MutableInteger, IFDEntryMeta>();

    /**
     * Sends each registered descriptor into the class-wide maps, so registrations from any
     * instance land in the same two lookups.
     */
    @Override
    void register(IFDEntryMeta meta) {
        putInMaps(meta);
    }

    static void putInMaps(IFDEntryMeta meta) {
        byName.put(meta.name, meta);
        byId.put(new MutableInteger(meta.number), meta);
    }

    /**
     * Wraps the number the same way putInMaps does; an unregistered number yields UNKNOWN instead
     * of null, so callers need no null check.
     */
    public static IFDEntryMeta getMeta(int id) {
        IFDEntryMeta meta = byId.get(new MutableInteger(id));
        return meta == null ? UNKNOWN : meta;
    }

    public static IFDEntryMeta getMeta(String name) {
        IFDEntryMeta meta = byName.get(name);
        return meta == null ? UNKNOWN : meta;
    }

    // first step of string decoding: single-character strings get their char xored with 0xb
    private static char[] toXorChars(String s) {
        // Only a string of length one is changed here; longer strings pass through untouched and
        // get only the second step.
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= 0xb;
        }
        return c;
    }

    // second step of string decoding: xor with a repeating five-value key
    private static String decodeString(char[] c) {
        // The key depends only on the position: index 7 gives 7 % 5 = 2 and key 53, and index 10
        // gives 0 and key 40, so a one-character string ends up XORed with 0xb and then 40.
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 11;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String(c).intern();
    }

    public NEFMakerNoteMeta(String name, int number, int[] ids) {
        super(name, number, ids);
        // Both constructors set the same flags value, so every entry of this class carries it
        // whichever constructor built it.
        flags = 64;
    }

    public NEFMakerNoteMeta(String name, int number, int type) {
        super(name, number, type);
        flags = 64;
    }

    /**
     * Must stay above the constants because static fields initialize in textual order; moved below
     * them, strings would still be null when the constants index it. Each of its 18 slots is used
     * by exactly one constant.
     */
    private static final String[] strings =
            { decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")) };

    /**
     * setCount returns the base type, hence the cast back to NEFMakerNoteMeta on chained
     * definitions.
     */
    public static final NEFMakerNoteMeta FIRMWARE_VERSION = (NEFMakerNoteMeta) new NEFMakerNoteMeta(strings[12], 1, 7).setCount(1);
    public static final NEFMakerNoteMeta ISO = (NEFMakerNoteMeta) new NEFMakerNoteMeta(strings[1], 2, 3).setCount(1);
    public static final NEFMakerNoteMeta QUALITY = new NEFMakerNoteMeta(strings[5], 4, 2);
    public static final NEFMakerNoteMeta WHITE_BALANCE = new NEFMakerNoteMeta(strings[13], 5, 2);
    public static final NEFMakerNoteMeta SHARPENING = new NEFMakerNoteMeta(strings[4], 6, 2);
    public static final NEFMakerNoteMeta FOCUS_MODE = new NEFMakerNoteMeta(strings[11], 7, 2);
    public static final NEFMakerNoteMeta FLASH_SETTINGS = new NEFMakerNoteMeta(strings[8], 8, 2);
    public static final NEFMakerNoteMeta FLASH_MODE = new NEFMakerNoteMeta(strings[17], 9, 2);
    public static final NEFMakerNoteMeta WHITE_BALANCE_FINE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(strings[9], 11, 8).setCount(1);
    public static final NEFMakerNoteMeta WHITE_BALANCE_RB = (NEFMakerNoteMeta) new NEFMakerNoteMeta(strings[2], 12, 5).setCount(4);
    public static final NEFMakerNoteMeta TONE_COMPENSATION = new NEFMakerNoteMeta(strings[16], 129, 2);
    /**
     * Five allowed values and five descriptions, so the two arrays have the same length; the
     * default 0 is the first allowed value.
     */
    public static final NEFMakerNoteMeta LENS_TYPE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(strings[6], 131, 1).setCount(1).setDefaultValue(0).setPossibleValues(new int[] { 0,
            1, 2, 6, 10 })
            .setDescriptions(new String[] { decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("") ) });
    public static final NEFMakerNoteMeta LENS = (NEFMakerNoteMeta) new NEFMakerNoteMeta(strings[14], 132, 5).setCount(4);
    /**
     * Four allowed values and four descriptions; the default 0 is again first in the list.
     */
    public static final NEFMakerNoteMeta FLASH_USED = (NEFMakerNoteMeta) new NEFMakerNoteMeta(strings[0], 135, 1).setCount(1).setDefaultValue(0).setPossibleValues(new int[] { 0,
            4, 7, 9 })
            .setDescriptions(new String[] { decodeString(toXorChars("")),
           decodeString(toXorChars("")),
           decodeString(toXorChars("")),
           decodeString(toXorChars("") ) });
    public static final NEFMakerNoteMeta CURVE = new NEFMakerNoteMeta(strings[15], 140, 7);
    public static final NEFMakerNoteMeta COLOR_MODE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(strings[10], 141, 2).setCount(9);
    public static final NEFMakerNoteMeta LIGHT_TYPE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(strings[7], 144, 2).setCount(12);
    public static final NEFMakerNoteMeta HUE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(strings[3], 146, 8).setCount(1);
}
