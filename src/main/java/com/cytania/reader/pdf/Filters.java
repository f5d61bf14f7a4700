/*
 * Supplies IFilter implementations that accept or reject an object by its PDF type. Three filters
 * test only the object's class: any PdfObject, indirect objects, or named objects. ImageFilter
 * also requires a stream whose SUBTYPE entry, taken as text, equals a constant decoded once when
 * the class loads. Each filter rejects objects that are not PdfObjects.
 */
package com.cytania.reader.pdf;

import com.cytania.java.util.IFilter;

public class Filters {

    /**
     * filter that accepts instances of PdfObject
     */
    public static class PdfObjectFilter implements IFilter {

        @Override
        public boolean accept(Object obj) {
            if (obj instanceof PdfObject) {
                return true;
            }
            return false;
        }
    }

    /**
     * filter that accepts indirect pdf objects
     */
    public static class IndirectObjectFilter implements IFilter {
        @Override
        public boolean accept(Object obj) {
            if (obj instanceof PdfObject.IndirectObject) {
                return true;
            }
            return false;
        }
    }

    /**
     * filter that puts only named objects into result
     */
    public static class NamedObjectFilter implements IFilter {
        @Override
        public boolean accept(Object obj) {
            if (obj instanceof PdfObject) {
                return acceptNamed((PdfObject) obj);
            }
            return false;
        }

        private boolean acceptNamed(PdfObject obj) {
            if (obj instanceof PdfObject.NamedObject) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static class ImageFilter implements IFilter {
        /**
         * Decoded once at class load and interned; acceptStream compares against it with equals.
         */
        private static final String expectedName = decode("");

        /**
         * XOR-decodes a string constant.
         */
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key depends on the character's position modulo 5, so the same five keys
                // repeat every five characters.
                switch (i % 5) {
                    case 0:
                        key = 16;
                        break;
                    case 1:
                        key = 115;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 55;
                        break;
                    default:
                        key = 117;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        @Override
        public boolean accept(Object obj) {
            if (obj instanceof PdfObject) {
                return acceptStream((PdfObject) obj);
            } else {
                return false;
            }
        }

        /**
         * accepts stream objects whose subtype name equals the expected name
         */
        private boolean acceptStream(PdfObject obj) {
            if (obj instanceof PdfObject.StreamObject) {
                PdfObject.StreamObject stream = (PdfObject.StreamObject) obj;
                // The SUBTYPE entry is cast with no type check, so a non-name value there throws
                // ClassCastException instead of returning false.
                PdfObject.NameObject type = (PdfObject.NameObject) stream.get(PdfNames.SUBTYPE);
                // String.valueOf turns a missing subtype into the text "null" rather than
                // throwing, so such streams are compared like any other.
                if (expectedName.equals(String.valueOf(type))) {
                    return true;
                }
            }
            return false;
        }
    }
}
