/*
 * Writes a JPEG stream to an output by replaying the markers collected by the first image's
 * metadata reader into an in-memory buffer. If a region is set, each SOF marker is rewritten with
 * the region's height and width. At the first SOS, the buffered header bytes are written and then
 * everything in the input from the scan data onward is copied. saveImage closes the destination in
 * every case, logging failures and rethrowing them.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.event.IActionListener;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStreamExt;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

class JpegWriter2 {

    public static final boolean DEBUG = false;

    /**
     * When non-null, SOF dimensions are replaced and setup creates the listener, drain buffer and
     * bit output.
     */
    IRectangle region;
    JpegFile jpegFile;
    JpegMetadataReader metadataReader;
    RandomAccessInput input;
    RandomAccessOutput output;
    ByteArrayOutputStreamExt buffer;
    BitOutputStream bitOutput;
    IActionListener listener;

    /**
     * Scratch array that flushChunk drains the field buffer into before writing it.
     */
    byte[] chunk = new byte[1024];
    int chunkPos = 0;

    public JpegWriter2(IOParameterBlock parameterBlock) throws IOException {
        this(new JpegFile(parameterBlock));
    }

    public JpegWriter2(JpegFile jpegFile) {
        this.jpegFile = jpegFile;
    }

    private void setup() {
        // Assumes the first image reader is a JpegReader, whose metadata reader and input are
        // used.
        JpegReader jpegReader = (JpegReader) jpegFile.getImageReader(0);
        metadataReader = jpegReader.jmr;
        input = jpegReader.getInput();
        if (region != null) {
            listener = new AbortActionListener(this);
            buffer = new ByteArrayOutputStreamExt(1024, listener);
            bitOutput = new BitOutputStream(buffer);
        }
    }


    final void flushChunk() {
        // drain returns the number of bytes placed in chunk. Write errors are logged and not
        // passed on.
        int l = buffer.drain(chunk);
        try {
            output.write(chunk, 0, l);
        } catch (IOException e) {
            Debug.print(e);
        }
    }

    public void saveImage(IOParameterBlock ioParameterBlock) throws IOException {
        this.output = ioParameterBlock.getDestinationStream();
        try {
            writeImage(output);
        } catch (Throwable e) {
            Debug.error(strings[1], strings[0], e);
            throw e;
        } finally {
            IOutils.closeStream(output);
        }
    }

    void writeImage(RandomAccessOutput output) throws IOException {
        setup();
        ByteArrayOutputStream bufferBase = new ByteArrayOutputStream();
        // This local buffer hides the field of the same name, so the markers go here and not to
        // the drain buffer made in setup.
        DataOutputStream buffer = new DataOutputStream(bufferBase);

        Marker[] segments = metadataReader.getMarkers();
        boolean eoiWritten = false;
        // Markers reach the output only through writeScanData at the first SOS, and the loop stops
        // once that or an EOI has been handled.
        for (int i = 0; i < segments.length && !eoiWritten; i++) {
            Marker segment = segments[i];
            switch (segment.getTag()) {
                // SOF markers
                case 192:
                case 193:
                case 194:
                case 195:
                case 197:
                case 198:
                case 199:
                case 201:
                case 202:
                case 203:
                case 205:
                case 206:
                case 207:
                    SOFMarker sof = (SOFMarker) segment;
                    if (region != null) {
                        // Precision, component count and component specs are kept; only height and
                        // width change, cast to short.
                        sof = new SOFMarker(sof.getTag(), sof.getSamplePrecision(),
                                (short) region.height, (short) region.width, sof.getNf(), sof.getCss());
                    }
                    sof.writeMarker(buffer);
                    break;
                // SOS
                case 218: {
                    SOSMarker sos = ((SOSMarker) segment);

                    sos.writeMarker(buffer);
                    // Offset just past the SOS segment, adding the two marker bytes to getLength;
                    // for example, offset 600 and length 12 give 614.
                    long scanStart = sos.getOffset() + sos.getLength() + 2L;
                    buffer.flush();
                    // Holds every marker written so far, including this SOS.
                    byte[] scanHead = bufferBase.toByteArray();
                    writeScanData(scanHead, output, scanStart);
                    // the copy runs to the end of the file: later tables, scans and the EOI are in it
                    eoiWritten = true;
                    break;
                }
                // EOI
                case Marker.MARKER_EOI: {
                    eoiWritten = true;
                    segment.writeMarker(buffer);
                    break;
                }
                default:
                    segment.writeMarker(buffer);
                    break;
            }
        }
    }

    void writeScanData(byte[] scanHead, RandomAccessOutput out, long scanStart) throws IOException {
        // Clamped so a scan start beyond the end of the input copies nothing.
        long scanLength = Math.max(0, input.length() - scanStart);
        // Example: a 620-byte head with scanStart 614 takes the prefix-copy path, while scanStart
        // 2000 writes the head and copies directly.
        if (scanStart <= scanHead.length) {
            copyWithPrefix(scanHead, scanStart, scanLength, input, out);
        } else {
            out.write(scanHead);
            IOutils.copy(scanStart, scanLength, input, out);
        }
    }

    static long copyWithPrefix(byte[] prefix, long pos, long len, RandomAccessInput in, DataOutput out) throws IOException {
        // At least 20480 bytes, or three times the prefix. A 10000-byte prefix gives 30000 and a
        // buffer capacity of 40000.
        int chunk = Math.max(20480, prefix.length * 3);
        ByteArrayOutputStreamExt buffer = new ByteArrayOutputStreamExt(chunk + prefix.length);
        OutputDrainListener listener = new OutputDrainListener(buffer, chunk, out);
        buffer.write(prefix);
        len = IOutils.copy(pos, len, in, buffer);
        // Called after all copied bytes have gone into the buffer; the return value is the count
        // from IOutils.copy.
        listener.flush();
        return len;
    }

    /**
     * Two entries set in the static block and passed to Debug.error by saveImage.
     */
    private final static String[] strings;

    static {
        {
            String s = "";
            char[] enc = s.toCharArray();
            char[] dec = new char[enc.length];
            for (int i = 0; i < enc.length; i++) {
                int k = 0;
                switch (i % 5) {
                    case 0:
                        k = 99;
                        break;
                    case 1:
                        k = 16;
                        break;
                    case 2:
                        k = 36;
                        break;
                    case 3:
                        k = 7;
                        break;
                    default:
                        k = 45;
                        break;
                }
                dec[i] = (char) (enc[i] ^ k);
            }
            s = new String(dec).intern();
            strings = new String[2];
            strings[0] = s;
            s = "";
            enc = s.toCharArray();
            dec = new char[enc.length];
            for (int i = 0; i < enc.length; i++) {
                int k = 0;
                switch (i % 5) {
                    case 0:
                        k = 99;
                        break;
                    case 1:
                        k = 16;
                        break;
                    case 2:
                        k = 36;
                        break;
                    case 3:
                        k = 7;
                        break;
                    default:
                        k = 45;
                        break;
                }
                dec[i] = (char) (enc[i] ^ k);
            }
            s = new String(dec).intern();
            strings[1] = s;
        }
    }

    public static void message(String msg) {
    }

}
