/*
 * Byte stream over a JPEG segment whose reads are all delegated to a swappable ByteReader state,
 * starting with StuffedByteReader; both readers are given this stream. exceptionForMarker maps a
 * marker code to an exception, which callers such as MarkerAwareInputStream use to react to table,
 * scan, restart and end markers. pendingException holds such an exception until
 * takePendingException hands it out once. position tracks the file offset and is advanced past any
 * marker segment read here.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.MarkerFactory;

import java.io.IOException;
import java.io.InputStream;

class JpegSegmentStream extends InputStream {

    final InputStream input;
    /**
     * Starts at streamStart and grows by each marker segment's length in exceptionForMarker;
     * MarkerAwareInputStream steps back from it to locate an SOS.
     */
    long position;
    MarkerFactory markerFactory = new MarkerFactory();
    IOException pendingException;

    ByteReader normalState = new StuffedByteReader(this);

    ByteReader markerState = new PendingErrorReader(this);
    ByteReader state;

    JpegSegmentStream(long streamStart, InputStream input) {
        this.input = input;
        this.position = streamStart;
        state = normalState;
    }

    @Override
    public final int read() throws IOException {
        return state.readByte();
    }

    /**
     * Returns the stored exception and clears it, so each one is reported only once; gives null
     * when none is stored.
     */
    IOException takePendingException() {
        IOException ex = pendingException;
        if (ex != null) pendingException = null;
        return ex;
    }

    /**
     * Returns, rather than throws, an exception for marker code b. Segment-carrying markers
     * (frame, table, scan, comment, APPn) are read from input at once and wrapped in
     * MarkerFoundException. EOI, 0xdc and RST0–7 become end, scan-end and restart signals. Any
     * other code becomes BadFormatException naming it in hex, so 0x01 gives "1".
     */
    final IOException exceptionForMarker(int b) throws IOException {
        IOException ex;
        switch (b) {
            case 0xc0:
            case 0xc1:
            case 0xc2:
            case 0xc3:
            case 0xc5:
            case 0xc6:
            case 0xc7:
            case 0xc9:
            case 0xca:
            case 0xcb:
            case 0xcd:
            case 0xce:
            case 0xcf:   // SOF
            case 0xc4:          // DHT
            case 0xcc:         // DAC
            case 0xd8:         // SOI
            case 0xda:         // SOS
            case Marker.MARKER_DQT:
            case Marker.MARKER_DRI:
            case 0xde:         // DHP
            case 0xfe:           //Comment marker

            case 0xe0:           // APP0

            case Marker.MARKER_APP1:
            case 0xe2:
            case 0xe3:
            case 0xe4:
            case 0xe5:
            case 0xe6:
            case 0xe7:
            case 0xe8:
            case 0xe9:
            case 0xea:
            case 0xeb:
            case 0xec:
            case 0xed:
            case 0xee:
            case 0xef:
            {
                Marker m = markerFactory.createMarker(b, input);
                m.readMarker();
                position += m.getLength();
                ex = new MarkerFoundException(m);
                break;
            }

            case Marker.MARKER_EOI:
                ex = new ImageEndException();
                break;
            case 0xdc:
                ex = new ScanEndException();
                break;

            // RSTn restart markers
            case 0xd0:
            case 0xd1:
            case 0xd2:
            case 0xd3:
            case 0xd4:
            case 0xd5:
            case 0xd6:
            case 0xd7:
                ex = new RestartException();
                break;

            default:
                ex = new BadFormatException(Integer.toHexString(b));
                break;
        }
        return ex;
    }

    @Override
    public final int read(byte[] buff) throws IOException {
        return read(buff, 0, buff.length);
    }

    @Override
    public final int read(byte[] buff, int offset, int len) throws IOException {
        // Single and bulk reads both go through the current state, so assigning state changes how
        // all reads behave.
        return state.readBytes(buff, offset, len);
    }
}
