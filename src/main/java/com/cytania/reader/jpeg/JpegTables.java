/*
 * Holds the Huffman tables (2 classes x 4 ids) and the 4 quantization tables in effect. Each table
 * from a DHT or DQT marker overwrites the slot named by its own indexes, and tables whose indexes
 * fall outside the arrays are skipped.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;

class JpegTables {
    final HuffmanTable[][] huffmanTables;
    final QuantizationTable[] quantTables;

    JpegTables() {
        huffmanTables = new HuffmanTable[2][4];
        quantTables = new QuantizationTable[4];
    }

    /**
     * The copy gets new slot arrays but shares the table objects, so a later add on either copy
     * does not change the other's slots.
     */
    JpegTables(JpegTables tables) {
        this.huffmanTables = new HuffmanTable[2][4];
        this.quantTables = new QuantizationTable[4];
        for (int i = 0; i < huffmanTables.length; i++) {
            for (int j = 0; j < huffmanTables[i].length; j++) {
                huffmanTables[i][j] = tables.huffmanTables[i][j];
            }
        }
        for (int i = 0; i < quantTables.length; i++) {
            this.quantTables[i] = tables.quantTables[i];
        }
    }

    void addHuffmanTables(DHTMarker dhtMarker) {
        for (int j = 0, to = dhtMarker.getTableCount(); j < to; j++) {
            HuffmanTable table = dhtMarker.getTable(j);
            // Tc picks the class row and Th the id within it.
            if (table.Tc >= 0 && table.Tc < huffmanTables.length
                    && table.Th >= 0 && table.Th < huffmanTables[table.Tc].length) {
                huffmanTables[table.Tc][table.Th] = table;
            }
        }
    }

    void addQuantTables(DQTMarker marker) {
        for (int j = 0, to = marker.getTableCount(); j < to; j++) {
            QuantizationTable table = marker.getTable(j);
            if (table.Tq >= 0 && table.Tq < quantTables.length) {
                quantTables[table.Tq] = table;
            }
        }
    }
}
