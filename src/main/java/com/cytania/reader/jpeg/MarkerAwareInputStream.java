/*
 * Wraps a JpegSegmentStream for the entropy decoder and turns marker signals into decoder actions.
 * Single-byte reads catch the exceptions the segment stream throws; bulk reads first check its
 * pending exception. Table markers found in the data are stored in the frame, restarts are
 * skipped, and a scan-end resets the decoder. An SOS aborts the read with NewScanException, which
 * carries the new scan's header so DctScanDecoder can switch to it. End of image gives -1 for
 * single reads but is rethrown by bulk reads.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOSMarker;

import java.io.IOException;
import java.io.InputStream;

class MarkerAwareInputStream extends java.io.InputStream {

    DecodeHelper helper;

    final JpegSegmentStream segmentStream;

    MarkerAwareInputStream(DecodeHelper helper, JpegSegmentStream segmentStream) {
        this.helper = helper;
        this.segmentStream = segmentStream;
    }

    @Override
    public int read() throws IOException {
        try {
            return segmentStream.read();
        } catch (MarkerFoundException e) {
            // After a marker is handled the read is retried recursively, so a run of markers
            // recurses once per marker.
            handleMarker(e);
            return read();
        } catch (RestartException e) {
            return read();
        } catch (ScanEndException e) {
            helper.decoder.reset();
            return read();
        } catch (ImageEndException e) {
            return -1;
        } catch (BadFormatException e) {
            // BadFormatException is rethrown unchanged, and any other IOException passes through
            // as well.
            throw e;
        }
    }

    /**
     * Only DHT, DQT and SOS markers have an effect; any other marker type returns without one.
     */
    private void handleMarker(MarkerFoundException e) throws NewScanException {
        Marker marker = e.getMarker();
        if (marker instanceof DHTMarker) {
            helper.frame.putMarker(marker);
            return;
        }
        if (marker instanceof DQTMarker) {
            helper.frame.putMarker(marker);
            return;
        }
        if (marker instanceof SOSMarker) {
            SOSMarker m = (SOSMarker) marker;
            // Rebuilds the SOS with its start offset by stepping back from position by the segment
            // length plus 2. For example, position 5000 and length 12 give 4986.
            SOSMarker sos = new SOSMarker(m, segmentStream.position - (m.getLength() + 2));
            throw new NewScanException(sos);
        }
    }

    @Override
    public int read(byte[] buff, int offset, int len) throws IOException {
        // The pending exception is taken once; after a table, restart or scan-end it is handled
        // and the same request is then served.
        IOException pendingException = segmentStream.takePendingException();

        if (pendingException != null) {
            if (pendingException instanceof MarkerFoundException) {
                handleMarker((MarkerFoundException) pendingException);
                return segmentStream.read(buff, offset, len);
            }
            if (pendingException instanceof RestartException) {
                return segmentStream.read(buff, offset, len);
            }
            if (pendingException instanceof ScanEndException) {
                helper.decoder.reset();
                return segmentStream.read(buff, offset, len);
            }
            // End-of-image and format errors are rethrown; any other pending kind falls through to
            // a plain read.
            if (pendingException instanceof ImageEndException) {
                throw pendingException;
            }
            if (pendingException instanceof BadFormatException) {
                throw pendingException;
            }
        }
        return segmentStream.read(buff, offset, len);
    }
}
