/*
 * Splits the data of a Photoshop image resource block into IPTC entries. parseEntry finds the next
 * marker byte, reads the record, dataset and length header, copies the payload, and reports
 * through a one-element array how many bytes it consumed. The parseIPTC and readIPTC loops add
 * that count to their position and stop when parseEntry returns null or five or fewer bytes
 * remain. parseIPTC files the entries in a HashBag keyed by record and dataset, while readIPTC
 * adds them to an IPTCEntryCollection that may be shared across several blocks.
 */
package com.cytania.reader.iptc;

import com.cytania.java.util.Debug;
import com.cytania.java.util.HashBag;
import com.cytania.reader.ps6.ImageResourceBlock;

public class IPTCParser {

    /**
     * Thrown by parseEntry when an extended length needs more than two significant bytes.
     */
    private static final String errorMessage;

    static {
        // decodes the XOR-masked message
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }

    /**
     * Each entry gets a back reference to its source block, and the key is the record and dataset
     * concatenated with no separator.
     */
    public static HashBag<String, IPTCEntry> parseIPTC(ImageResourceBlock block) {
        byte[] data = block.getData();

        HashBag<String, IPTCEntry> result = new HashBag<String, IPTCEntry>();

        IPTCEntry entry;
        int pos = 0;
        // Out-parameter that parseEntry fills with the bytes consumed. The count starts at pos and
        // so includes any bytes skipped before the marker.
        int[] r = new int[1];
        do {
            entry = parseEntry(data, r, pos);
            if (entry == null) {
                break;
            }
            entry.block = block;
            pos += r[0];
            result.put(new String(entry.record + "" + entry.dataset), entry);
        } while (pos < data.length - 5);
        return result;
    }

    public static IPTCEntryCollection readIPTC(ImageResourceBlock block) {
        return readIPTC(new IPTCEntryCollection(), block);
    }

    /**
     * Feeds every block into one collection, so entries from all blocks end up together.
     */
    public static IPTCEntryCollection readIPTC(ImageResourceBlock[] blocks) {
        IPTCEntryCollection result = new IPTCEntryCollection();
        for (int i = 0; i < blocks.length; i++) {
            result = readIPTC(result, blocks[i]);
        }
        return result;
    }

    /**
     * Like the array form, but appends to a caller's collection, creating one when it is null.
     */
    public static IPTCEntryCollection readIPTC(IPTCEntryCollection result, ImageResourceBlock[] blocks) {
        if (result==null){
            result = new IPTCEntryCollection();
        }
        for (int i = 0; i < blocks.length; i++) {
            result = readIPTC(result, blocks[i]);
        }
        return result;
    }

    public static IPTCEntryCollection readIPTC(IPTCEntryCollection result, ImageResourceBlock block) {
        if (result==null){
            result = new IPTCEntryCollection();
        }
        int[] r = new int[1];

        byte[] data = block.getData();
        IPTCEntry entry;
        int pos = 0;
        do {
            entry = parseEntry(data, r, pos);
            if (entry != null) {
                entry.block = block;
                pos += r[0];
                try {
                    // An IllegalArgumentException from addEntry is only printed, so one rejected
                    // entry does not stop the rest of the block. Other runtime exceptions, such as
                    // the one LockedEntryCollection throws, propagate to the caller.
                    result.addEntry(entry);
                } catch (IllegalArgumentException e) {
                    Debug.print(e);
                }
            } else {
                break;
            }
        } while (pos < data.length - 5);
        return result;
    }

    /**
     * When no marker is found it returns data.length - 1, which is past parseEntry's limit, so
     * parseEntry returns null and the loop ends. For a 20-byte array with no marker that value is
     * 19, above the limit of 15.
     */
    static int findMarker(byte[] data, int start) {
        for (int i = start; i < data.length; i++) {
            if (data[i] == IPTCEntry.marker) {
                return i;
            }
        }
        return data.length - 1;
    }

    /**
     * Returns null when no complete five-byte header fits from the marker onward, or when an
     * extended length field runs past the array.
     */
    static IPTCEntry parseEntry(byte[] data, int[] read_bytes, int start) {
        int start_arr;
        int start_entry = findMarker(data, start);
        // A marker at data.length - 6 or earlier leaves room for the marker, record, dataset and
        // two length bytes read below.
        if (start_entry >= data.length - 5) {
            return null;
        }
        
        int data_len = 0;
        int k = start_entry;

        int tag = (data[k++] & 0xFF);
        int record = (data[k++] & 0xFF);
        int dataset = (data[k++] & 0xFF);

        int len = 3;
        int len1 = (data[k++] & 0xFF);
        int len2 = (data[k++] & 0xFF);
        len = len + 2;

        // A set high bit marks an extended length: the low 15 bits give how many following bytes
        // hold the real length, read big-endian. With 0x80 0x04, start_arr becomes 3, and four
        // bytes are shifted by 24, 16, 8 and 0.
        if ((len1 & 0x80) != 0) {
            start_arr = ((len1 & 0x7F) << 8) + len2;
            start_arr--;
            while (start_arr >= 0) {
                if (k >= data.length) {
                    return null;
                }
                int tmp_len = (data[k++] & 0XFF);
                len++;

                // A non-zero byte above the lowest two length bytes throws, so an extended length
                // never exceeds 65535. In the four-byte example, the first two bytes must be zero.
                if (tmp_len > 0 && start_arr > 1) {
                    throw new RuntimeException(errorMessage);
                }

                data_len += tmp_len << 8 * start_arr--;
                len++;
            }
        } else {
            // Standard form: a two-byte big-endian length; for example, 0x01 0x2C gives 300.
            data_len = (len1 << 8) + len2;
        }

        int data_start = -1;
        byte[] record_data = new byte[0];

        if (tag == IPTCEntry.marker) {
            // A length beyond the end of the array is cut to the bytes that remain, so a declared
            // 300 with 10 bytes left copies 10 bytes.
            int max_data_len = data.length - k;
            if (data_len > max_data_len) {
                data_len = max_data_len;
            }

            // Offset of the payload inside the block data, stored on the entry. An empty payload
            // keeps the zero-length array.
            data_start = k;
            if (data_len > 0) {
                record_data = new byte[data_len];
                for (int i = 0; i < data_len; i++) {
                    record_data[i] = data[k++];
                    len++;
                }
            }
        } else {
            k += data_len;
            len += data_len;
        }


        // Counted from start rather than from the marker, so callers that add it to their position
        // land just after this entry's payload.
        read_bytes[0] = k - start;

        return new IPTCEntry(IPTC_Record.getRecord(record), dataset, record_data, data_start);
    }

}
