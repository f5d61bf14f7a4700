/*
 * Holds the working state for decoding one JPEG frame. This state is made of sample buffers sized
 * from the frame's SOF marker, a pool of per-MCU block holders, the entropy decoder, the channel
 * map and the predictor. One constructor builds everything from a Frame, starting at its first
 * scan with subsampling 1. The other builds a working copy that shares the source's frame, scan
 * and channel map but allocates its own buffers. setSubsampling reallocates every size-dependent
 * buffer and then calls createRows, which setDecode4decoder also reruns; events posted here go on
 * to the wrapped event source.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.ProxyEventSource;
import com.cytania.java.event.VEvent;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.marker.ComponentSpecification;

/**
 * DecodeHelper allocates memory for data required by JPEG image decoding.
 */
public class DecodeHelper extends ProxyEventSource {

    /**
     * Frame origin from the SOF marker divided by the current subsampling; every setSubsampling
     * call recomputes it.
     */
    int originX;
    int originY;
    IRectangle bounds;
    boolean ready;
    boolean flagState;

    public boolean decode4decoder;

    /**
     * One square short block per block slot in an MCU row: getMCUsInRow() * getNb() entries, each
     * 8/subsampling on a side.
     */
    protected Object[] blocks;
    ChannelMap channelMap;
    public final Frame frame;
    ScanInfo scan;

    /**
     * preallocated buffers
     */
    EntryPool scratchBuffer = new EntryPool();

    /**
     * preallocated buffers
     */
    Object[] tempBuffers;

    /**
     * preallocated buffers
     */
    private Object[] rowData;
    /**
     * preallocated buffers
     */
    Object[] planeBuffers;
    /**
     * preallocated buffers
     */
    Object[] componentBuffers;

    /**
     * Component specs indexed directly by component id Ci, filled by buildComponentIndex; slots
     * for ids not in the SOF stay null.
     */
    ComponentSpecification[] componentsByIndex;

    /**
     * current scan index
     */
    int scanIndex = -1;

    int blocksPerMcu;
    /**
     * preallocated structures
     */
    PooledEntry[] freeBlocks;

    JpegEntropyDecoder decoder;
    Predictor predictor = new Predictor();

    /**
     * current decoder subsampling<br>
     */
    private int subsampling;

    /**
     * Builds a Huffman scan decoder with a fresh zero-filled 12-entry int array, and sets the
     * progressive flag from the SOF tag. The Frame-based constructor calls it, so an override runs
     * before subclass field initializers.
     */
    protected JpegEntropyDecoder createDecoder(ScanInfo si) {
        int[] dcTables = new int[12];
        // 194 (0xC2) is the tag of the progressive SOF2 marker
        return new HuffmanScanDecoder(si, dcTables, frame.sof.getTag() == 194, null);
    }

    /**
     * Creates working copy of JpegDecodeHelper
     *
     * @param decodeHelper another JpegDecodeHelper
     */
    public DecodeHelper(DecodeHelper decodeHelper) {
        super(decodeHelper.eventSource);
        this.frame = decodeHelper.frame;
        this.scan = decodeHelper.scan;
        originX = decodeHelper.originX;
        originY = decodeHelper.originY;
        flagState = decodeHelper.flagState;
        decode4decoder = decodeHelper.decode4decoder;
        blocksPerMcu = frame.sof.getNb();
        // One PooledEntry per MCU in a row, each with room for blocksPerMcu blocks; getFreeBlock
        // indexes into this array.
        freeBlocks = new PooledEntry[frame.sof.getMCUsInRow()];
        for (int i = 0; i < freeBlocks.length; i++) {
            freeBlocks[i] = new PooledEntry(new Object[blocksPerMcu]);
        }
        // These arrays must exist before setSubsampling runs, because it fills componentBuffers
        // and planeBuffers by index.
        planeBuffers = new Object[frame.sof.getNf()];
        componentBuffers = new Object[frame.sof.getNf()];
        tempBuffers = new Object[frame.sof.getNf()];
        scanIndex = decodeHelper.scanIndex;
        // Reallocates all size-dependent buffers at the source's subsampling, which also
        // recomputes the originX and originY copied above.
        setSubsampling(decodeHelper.subsampling);
        // The decoder is built from the source's decoder instead of through createDecoder, so an
        // overridden createDecoder does not affect copies.
        decoder = new HuffmanScanDecoder(decodeHelper.decoder);
        channelMap = decodeHelper.channelMap;
        buildComponentIndex();
        predictor.setPrecision(decodeHelper.predictor.precision);
    }

    /**
     * Example: components with Ci 1, 2 and 3 give an array of length 4 with slot 0 null. If two
     * specs share a Ci, the later one in the SOF list wins.
     */
    private void buildComponentIndex() {
        int maxIndex = 0;
        ComponentSpecification[] css = frame.sof.getCss();
        for (int j = 0; j < css.length; j++) {
            maxIndex = Math.max(css[j].Ci, maxIndex);
        }
        componentsByIndex = new ComponentSpecification[maxIndex + 1];
        for (int k = 0; k < css.length; k++) {
            ComponentSpecification cs = css[k];
            componentsByIndex[cs.Ci] = cs;
        }
    }

    /**
     * Creates new JpegDecodeHelper for the given frame
     *
     * @param eventSource event source
     * @param frame       JPEG frame
     * @param scanIndex   scan index
     */
    public DecodeHelper(EventSource eventSource, Frame frame, int scanIndex) {
        super(eventSource);
        this.frame = frame;
        // Always starts from the first scan; the scanIndex argument is only stored, not used to
        // pick the scan.
        this.scan = frame.getScan(0);
        blocksPerMcu = frame.sof.getNb();
        freeBlocks = new PooledEntry[frame.sof.getMCUsInRow()];
        for (int i = 0; i < freeBlocks.length; i++) {
            freeBlocks[i] = new PooledEntry(new Object[blocksPerMcu]);
        }
        planeBuffers = new Object[frame.sof.getNf()];
        componentBuffers = new Object[frame.sof.getNf()];
        tempBuffers = new Object[frame.sof.getNf()];
        this.scanIndex = scanIndex;
        setSubsampling(1);
        decoder = createDecoder(scan);
        String channelOrder = null;
        // The component count picks the channel order: 1, 3 and 4 components each select a
        // different lookupStrings entry, and any other count passes null to ChannelMap.
        switch (frame.sof.getNf()) {
            case 1:
                channelOrder = lookupStrings[1];
                break;

            case 3:
                channelOrder = lookupStrings[2];
                break;

            case 4:
                channelOrder = lookupStrings[0];
                break;
        }
        channelMap = new ChannelMap(frame.sof, channelOrder);
        buildComponentIndex();
        predictor.setPrecision(frame.sof.getSamplePrecision());
    }

    @Override
    public void post(VEvent event) {
        super.post(event);
    }

    /**
     * Sets current subsampling and allocates memory.
     *
     * @param subsampling current subsampling
     */
    public void setSubsampling(int subsampling) {
        // subsampling must be non-zero, or the integer divisions below throw ArithmeticException,
        // and all sizes are truncated. With Hi=2, Vi=1 and subsampling 2, a component buffer is
        // short[8][4] and each block is short[4][4]; values above 8 give zero-size blocks.
        this.subsampling = subsampling;
        for (int i = 0; i < frame.sof.getNf(); i++) {
            componentBuffers[i] = new short[8 * frame.sof.getCss()[i].Hi / subsampling][8 * frame.sof.getCss()[i].Vi / subsampling];
        }
        // Plane buffers cover a whole MCU, maxH*8 by maxV*8 samples: for example 16 by 16 for 2x2
        // sampling at subsampling 1.
        int w = frame.sof.getMaxH() * 8;
        int h = frame.sof.getMaxV() * 8;
        for (int i = 0; i < frame.sof.getNf(); i++) {
            planeBuffers[i] = new short[w / subsampling][h / subsampling];
        }
        originX = frame.sof.getX() / subsampling;
        originY = frame.sof.getY() / subsampling;
        blocks = new Object[frame.sof.getMCUsInRow() * frame.sof.getNb()];
        // 8-bit samples get byte rows and higher precisions get short rows; createRows relies on
        // this array type. There are 8*maxV/subsampling rows, one MCU row high.
        if (frame.sof.getSamplePrecision() == 8) {
            rowData = new byte[8 * frame.sof.getMaxV() / subsampling][];
        } else {
            rowData = new short[8 * frame.sof.getMaxV() / subsampling][];
        }
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = new short[8 / subsampling][8 / subsampling];
        }
        // Rows can only be sized after rowData has its new length, so this call must stay last.
        createRows();
    }

    /**
     * Rebuilds the row arrays at their current sizes, so earlier row contents are discarded.
     */
    public void setDecode4decoder(boolean flag) {
        this.decode4decoder = flag;
        createRows();
    }

    /**
     * Allocates memory for JPEG image rows.
     */
    protected void createRows() {
        // Each row gets getNf() * getRowLength() elements; for example, 3 components and a row
        // length of 640 give 1920. The element type follows the array type chosen in
        // setSubsampling.
        byte numComponents = frame.sof.getNf();
        if (rowData instanceof byte[][]) {
            for (int i = 0; i < rowData.length; i++) {
                rowData[i] = new byte[numComponents * frame.sof.getRowLength()];
            }
        } else {
            for (int i = 0; i < rowData.length; i++) {
                rowData[i] = new short[numComponents * frame.sof.getRowLength()];
            }
        }
    }

    /**
     * mcuCount must be below getMCUsInRow(); the same pooled entry object comes back for a given
     * index on every call.
     */
    protected PooledEntry getFreeBlock(int mcuCount) {
        return freeBlocks[mcuCount];
    }

    Object[] getRowData() {
        return rowData;
    }

    /**
     * Set true at the end of the static initializer, after lookupStrings is filled.
     */
    static boolean initialized;

    private static final String[] lookupStrings;

    static {
        String[] strings = new String[3];
        strings[0] = decodeString("");
        strings[1] = decodeString("");
        strings[2] = decodeString("");
        lookupStrings = strings;
        initialized = true;
    }

    /**
     * XORs each character with a key that cycles through five fixed values by position (i % 5),
     * then interns the result so equal strings share one instance.
     */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
