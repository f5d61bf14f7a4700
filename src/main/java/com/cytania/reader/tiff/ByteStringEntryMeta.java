/*
 * Formats an entry by mapping each byte of a string derived from its value offset to a fixed
 * label.
 */
package com.cytania.reader.tiff;

class ByteStringEntryMeta extends IFDEntryMeta {

    private static final String[] labels = new String[]{"", ""};

    ByteStringEntryMeta(String name, int tag, int type, int mode) {
        super(name, tag, type, mode);
    }

    /**
     * Maps each byte of the entry value to its label.
     *
     * @param entry tiff entry
     * @return String value
     */
    @Override
    public String toString(IFD_Entry entry) {
        String valueStr = "";
        // The offset is cast to int, turned into a string by int2str, and encoded with the
        // platform default charset.
        byte[] bytes = IFDEntryMeta.int2str((int) entry.valueOffset).getBytes();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Bytes 2 and 3 take labels[0] and labels[1]; bytes 0, 1, 4, 5 and 6 append literals;
            // any other byte appends nothing.
            switch (bytes[i]) {
                case 0:
                    sb.append("");
                    break;
                case 1:
                    sb.append("");
                    break;
                case 2:
                    sb.append(labels[0]);
                    break;
                case 3:
                    sb.append(labels[1]);
                    break;
                case 4:
                    sb.append("");
                    break;
                case 5:
                    sb.append("");
                    break;
                case 6:
                    sb.append("");
                    break;
            }
        }
        valueStr = sb.toString();
        return valueStr;
    }
}
