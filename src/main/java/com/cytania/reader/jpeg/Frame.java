/*
 * Collects the markers a parser passes to putMarker into one frame's state: the SOF marker and its
 * component specs, the list of scans, and the Huffman and quantization tables. Tables that arrive
 * before the first SOS go to the frame-level tables. After each SOS a new pending ScanInfo is
 * created, and later tables go into that pending scan's tables until the next SOS configures and
 * appends it. A SOF marker must come before any SOS, because configuring a scan reads its
 * component count.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;

import java.util.ArrayList;

/**
 * Class stores information that JPEG parser finds in stream.
 */
public class Frame {

    /**
     * Start of Frame marker
     */
    SOFMarker sof;

    /**
     * JPEG scans
     */
    ArrayList<ScanInfo> scans = new ArrayList<ScanInfo>();
    /**
     * Pending scan that receives tables until the next SOS; null until the first SOS arrives.
     */
    ScanInfo currentScan;

    /**
     * Jpeg tables (Huffman, quantization table)
     */
    JpegTables tables = new JpegTables();

    /**
     * Numbers each ScanInfo as it is created; the first SOS yields scan 0 and a pending scan 1.
     */
    int scanCounter;

    /**
     * SOF component specs in order; starts with 12 slots and grows only when a SOF has more
     * components.
     */
    ComponentSpecification[] components = new ComponentSpecification[12];

    public Frame() {
    }

    public Frame(SOFMarker sofm) {
        setFrameMarker(sofm);
    }

    public ScanInfo getScan(int scanIndex) {
        return scans.get(scanIndex);
    }

    public int getScanCount() {
        return scans.size();
    }

    /**
     * The first SOS has no pending scan, so one is made here from the frame tables; each call
     * appends exactly one scan.
     */
    private void addScan(SOSMarker marker) {
        if (currentScan == null) {
            currentScan = new ScanInfo(tables, scanCounter++);
        }
        currentScan.configure(marker, sof.getNf());
        appendScan(currentScan);
        currentScan = new ScanInfo(tables, scanCounter++);

    }

    private void appendScan(ScanInfo scan) {
        scans.add(scan);
    }

    private void addQuantizationTable(DQTMarker quantizationTableMarker) {
        if (currentScan == null) {
            tables.addQuantTables(quantizationTableMarker);
            return;
        }
        currentScan.tables.addQuantTables(quantizationTableMarker);

    }

    private void addHuffmanTable(DHTMarker htm) {
        if (currentScan == null) {
            tables.addHuffmanTables(htm);
            return;
        }
        currentScan.tables.addHuffmanTables(htm);
    }

    private void setFrameMarker(SOFMarker sofMarker) {
        sof = sofMarker;
        int nf = sofMarker.getNf();
        // The array never shrinks, so slots past nf keep the specs of an earlier, larger SOF.
        if (nf > components.length) {
            components = new ComponentSpecification[nf];
        }
        for (int i = 0; i < nf; i++) {
            ComponentSpecification cs = sofMarker.getComponentSpecification(i);
            components[i] = cs;
        }
    }

    /**
     * Markers of any other type are ignored.
     */
    public void putMarker(Marker marker) {
        if (marker instanceof SOFMarker) {
            setFrameMarker((SOFMarker) marker);
            return;
        }
        if (marker instanceof DHTMarker) {
            addHuffmanTable((DHTMarker) marker);
            return;
        }
        if (marker instanceof DQTMarker) {
            addQuantizationTable((DQTMarker) marker);
            return;
        }
        if (marker instanceof SOSMarker) {
            addScan((SOSMarker) marker);
        }

    }

    /**
     * Linear search by component id Ci that returns the first slot whose Ci matches.
     */
    public ComponentSpecification getComponentSpecification(int comp) {
        for (int i = 0; i < components.length; i++) {
            if (components[i].Ci == comp) {
                return components[i];
            }
        }
        return null;
    }

    public int getBlockCount(int comp) {
        // A single-component frame counts one block per MCU, whatever the spec's Nb says.
        if (sof.getNf() == 1) {
            return 1;
        }
        ComponentSpecification cs = getComponentSpecification(comp);
        return cs.Nb;
    }

}
