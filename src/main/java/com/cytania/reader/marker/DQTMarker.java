/*
 * Holds the quantization tables of a JPEG DQT segment, either built from given tables or parsed
 * from input. The array constructor drops null slots and gets its segment length from
 * computeLength, while readMarker appends parsed tables to the same list. getTable, getTableCount,
 * writeMarker0 and dump2 all work on that list. Writing emits the stored length followed by each
 * table's own serialization, so that length must match the tables.
 */
package com.cytania.reader.marker;

import com.cytania.reader.jpeg.QuantizationTable;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

public class DQTMarker extends Marker {

    /**
     * Tables in segment order; this order is also the order in which they are written and dumped.
     */
    ArrayList<QuantizationTable> tables = new ArrayList<QuantizationTable>();

    public static final String NAME = decode("");

    private static final String separator = decode("");

    /**
     * XOR-decodes an encoded string constant.
     */
    private static String decode(String s) {
        // The key repeats every five characters, so each position uses the key chosen by i % 5.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 94;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    /**
     * Starts at 2 for the length field, then adds one info byte per non-null table plus 64 entries
     * of getPq() + 1 bytes each; one table with getPq() 0 gives 2 + 65 = 67.
     */
    static int computeLength(QuantizationTable[] tables) {
        int len = 2;
        for (int i = 0; i < tables.length; i++) {
            if (tables[i] != null) {
                len += 1 + 64 * (tables[i].getPq() + 1);
            }
        }

        return len;
    }

    public DQTMarker(QuantizationTable[] tables) {
        super(MARKER_DQT, computeLength(tables));
        for (int i = 0; i < tables.length; i++) {
            if (tables[i] != null) {
                this.tables.add(tables[i]);
            }
        }
    }

    public DQTMarker(RandomAccessInput in) throws IOException {
        super(in);
    }

    public DQTMarker(RandomAccessInput in, long offset) throws IOException {
        super(in, offset);
    }

    @Override
    public void readMarker() throws IOException {
        // The segment ends at offset + 2 + length, past the two marker bytes, because a JPEG
        // segment length counts its own two bytes; tables are read while the file pointer is
        // before that end.
        for (long end = offset + 2 + length; ro.getFilePointer() < end; ) {
            byte tq, pq;
            byte b = (byte) ro.read();
            pq = (byte) (b & 0x0F);
            // Shifting the signed byte keeps any non-zero high nibble non-zero, so the high nibble
            // alone selects 8-bit entries (zero) or 16-bit entries (anything else).
            tq = (byte) (b >> 4);
            int[] qnt = new int[64];
            if (tq == 0) {
                for (int q = 0; q < qnt.length; q++) {
                    qnt[q] = ro.read();
                }
            } else {
                for (int q = 0; q < qnt.length; q++) {
                    qnt[q] = ro.readUnsignedShort();
                }
            }
            QuantizationTable t = new QuantizationTable(tq, pq, qnt);
            tables.add(t);
        }
    }

    public String getName() {
        return NAME;
    }

    public QuantizationTable getTable(int index) {
        return tables.get(index);
    }

    public int getTableCount() {
        return tables.size();
    }

    protected void writeMarker0(DataOutput out) throws IOException {
        // Writes 0xFF, the marker code, the stored length and then the tables; the length is the
        // value set at construction or read, not recomputed from the list.
        out.write(255);
        out.write(Marker.MARKER_DQT);
        out.writeShort(length);
        for (int i = 0; i < tables.size(); i++) {
            QuantizationTable qt = tables.get(i);
            qt.writeQT(out);
        }
    }

    /**
     * For each table, prints its getTq() value on one line, then its 64 entries on the next, each
     * entry followed by the separator.
     */
    protected void dump2(PrintStream out) {
        for (int i = 0; i < tables.size(); i++) {
            QuantizationTable t = getTable(i);
            out.println(t.getTq());
            int[] qnt = t.getQnt();
            for (int q = 0; q < qnt.length; q++) {
                out.print(qnt[q]);
                out.print(separator);
            }
            out.println("");
        }
    }

}
