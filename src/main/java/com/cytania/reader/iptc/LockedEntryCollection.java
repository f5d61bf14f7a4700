/*
 * An IPTC entry collection that can refuse new entries: while the package-visible locked flag is
 * set, addEntry throws a RuntimeException instead of adding the entry.
 */
package com.cytania.reader.iptc;

class LockedEntryCollection extends IPTCEntryCollection {
    boolean locked;

    public LockedEntryCollection() {
    }

    public LockedEntryCollection(String name) {
        super(name);
    }

    private static final String errorMessage;

    static {
        // decodes the XOR-masked message
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }

    @Override
    public void addEntry(IPTCEntry entry) {
        // This exception is not an IllegalArgumentException, so IPTCParser.readIPTC does not catch
        // it, and reading into a locked collection stops at the first entry.
        if(locked)
        throw new RuntimeException(errorMessage);
        super.addEntry(entry);
    }
}
