/*
 * Per-scan settings taken from an SOS marker: the spectral range and, for each component id, its
 * AC and DC table number. The mapping arrays have 256 slots so any one-byte component id indexes
 * them. configure overwrites only the components named in the marker, so the others keep earlier
 * values.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.marker.SOSMarker;

class ScanInfo {
    private SOSMarker scanMarker;
    final int index;
    int spectralStart;
    int spectralEnd;

    /*
    *   mapping components to dc/ac table number i.e. dcTables[component] returns dc table number (0-3) for given component.
     */
    int[] acTables = new int[256];
    int[] dcTables = new int[256];

    /**
     * Replaced by the constructors' tables argument or copy.
     */
    JpegTables tables = new JpegTables();

    ScanInfo(JpegTables tables, int index) {
        this.tables = tables;
        this.index = index;
    }

    @SuppressWarnings("CopyConstructorMissesField")
    ScanInfo(ScanInfo s) {
        this.scanMarker = s.scanMarker;
        this.index = s.index;
        this.tables = new JpegTables(s.tables);
        this.spectralEnd = scanMarker.getSe();
        this.spectralStart = scanMarker.getSs();
        // table mappings are shared, not copied
        this.acTables = s.acTables;
        this.dcTables = s.dcTables;
    }

    SOSMarker getScanMarker() {
        return scanMarker;
    }

    void configure(SOSMarker sosMarker, int scanNumber) {
        this.scanMarker = sosMarker;
        spectralEnd = sosMarker.getSe();
        spectralStart = sosMarker.getSs();
        // Cs gives the component id used as index, and Ta and Td give the AC and DC table numbers.
        for (int i = 0, mcuSize = sosMarker.getNs(); i < mcuSize; i++) {
            acTables[sosMarker.getCs(i)] = sosMarker.getTa(i);
        }
        for (int i = 0, mcuSize = sosMarker.getNs(); i < mcuSize; i++) {
            dcTables[sosMarker.getCs(i)] = sosMarker.getTd(i);
        }
    }
}
