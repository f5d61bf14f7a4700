/*
 * Encodes a TiledImage as a JPEG stream written to the RandomAccessOutput held by an
 * IOParameterBlock. encodeImage builds a 16-row DCTImage for the first stripe and hands it to
 * prepareOutput. prepareOutput assembles the header markers, writes them up to and including the
 * scan header, and attaches a buffered output stream to the HuffmanEncoder. Each later stripe is
 * then drawn into that same DCTImage and encoded. Markers supplied by the caller take the place of
 * the generated DHT, DQT, SOF and SOS headers, matched by exact class, and the CMYK flag must be
 * set before encodeImage is called.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.jpeg.HuffmanTable;
import com.cytania.reader.jpeg.enc.ByteArrayRandomOutput;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.DCT_Utils;
import com.cytania.reader.jpeg.enc.DefaultHT;
import com.cytania.reader.jpeg.enc.HuffmanEncoder;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOIMarker;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Saves image in Jpeg format
 */
public class SaveAsJpegOp {

    public SaveAsJpegOp(TiledImage image) {
        this.image = image;
    }

    /**
     * Encodes the image stripe by stripe, 16 rows at a time, so only one stripe of DCT data is
     * held at once; quality is passed to DCT_Utils for every stripe, and the output stream is
     * closed when all stripes are done.
     */
    public void encodeImage(IOParameterBlock ioPB, Marker[] tags, int quality) throws IOException {
        ImageBounds ib = image.getImageBounds();
        DCTImage dctImage;
        if (saveInCmyk) {
            // The first stripe is built before any header is written, because prepareOutput takes
            // the default quantization tables and component specification from it.
            dctImage = DCT_Utils.createCmykImage(image, 0, 0, ib.width, 16, quality);
        } else {
            dctImage = DCT_Utils.createImage(image, 0, 0, ib.width, 16, quality);
        }
        HuffmanEncoder jpegEncoder = new HuffmanEncoder();
        // Passes the full image size, not the stripe size, so a generated frame header describes
        // the whole image; stats is false and writeHeaders is true.
        OutputStream outputStream = prepareOutput(jpegEncoder, ioPB, tags, dctImage, ib.width, ib.height, false, true);
        jpegEncoder.encodeImage0(dctImage);
        int x, y;
        int mcuY;

        // first stripe of 16 rows is already encoded, continue with the next ones
        if (saveInCmyk) {
            // mcuY is the row count divided by 16 and rounded up, so a partial last stripe is
            // still encoded: for a height of 100, mcuY is 7 and stripes y = 1 to 6 start at rows
            // 16 to 96.
            for (x = 0, y = 1, mcuY = (ib.height + 15) / 16; y < mcuY; y++) {
                DCTImage lm3 = DCT_Utils.createCmykImage(image, x, (y * 16), ib.width, 16, quality);
                Debug.println("" + y);
                // Copies the new stripe into the DCTImage the encoder was set up with, rather than
                // handing the encoder a new object.
                dctImage.drawImage(lm3, 0, 0);
                jpegEncoder.encodeImage0(dctImage);
            }
            // finish is called before close so the encoder writes its remaining data into the
            // stream before the stream is closed.
            jpegEncoder.finish();
            outputStream.close();
            return;
        }
        // Same stripe loop as the CMYK branch, but each stripe is built with createImage.
        for (x = 0, y = 1, mcuY = (ib.height + 15) / 16; y < mcuY; y++) {
            DCTImage lm3 = DCT_Utils.createImage(image, x, (y * 16), ib.width, 16, quality);
            Debug.println("" + y);
            dctImage.drawImage(lm3, 0, 0);
            jpegEncoder.encodeImage0(dctImage);
        }
        jpegEncoder.finish();
        outputStream.close();
    }

    /**
     * @return true if user want to save File in CMYK space
     */
    public boolean isSaveInCmyk() {
        return saveInCmyk;
    }

    /**
     * @param saveInCmyk is true if user want to save File in CMYK space
     */
    public void setSaveInCmyk(boolean saveInCmyk) {
        this.saveInCmyk = saveInCmyk;
    }

    /**
     * writes header markers and prepares output
     *
     * @param encoder      JpegEncoder that will be used
     * @param ioPB         ioParameters - should contain RandomAccessOutput
     * @param tags         headers that should be written
     * @param width        imageWidth
     * @param height       imageHeight
     * @return output stream assigned to JpegEncoder
     * @throws IOException if i/o goes wrong
     */
    static OutputStream prepareOutput(HuffmanEncoder encoder, IOParameterBlock ioPB, Marker[] tags,
                                      DCTImage dctImage, int width, int height, boolean stats, boolean writeHeaders)
            throws IOException {

        // Header markers are written directly to this destination; the entropy-coded data later
        // goes through the buffered stream returned at the end.
        RandomAccessOutput rao = ioPB.getDestinationStream();
        /*
         * headers that are used internally
         */
        ArrayList<Marker> helpers = new ArrayList<Marker>();
        /* save mandatory headers */
        helpers.add(new SOIMarker());
        // Keyed by exact runtime class, so a subclass of DHTMarker or SOFMarker does not count as
        // the caller supplying one.
        HashMap<Class<?>, Marker> map = new HashMap<Class<?>, Marker>();
        /* collect existing headers */
        collectMarkers(tags, map, helpers);
        if (map.get(DHTMarker.class) == null) {
            helpers.add(DefaultHT.createDHTMarker());
        }
        if (map.get(DQTMarker.class) == null) {
            helpers.add(new DQTMarker(dctImage.getQuantizationTables()));
        }

        SOFMarker sof = (SOFMarker) map.get(SOFMarker.class);
        // The generated frame header is tagged 0xC0 with 8-bit samples and takes its component
        // count and specification from the first stripe.
        if (sof == null) {
            /*
             * if frame header is not defined then create new one
             */
            sof = new SOFMarker(0xC0, 8, height, width, dctImage.getNf(),
                    dctImage.getComponentSpecification());
            helpers.add(sof);
        }

        SOSMarker sos = (SOSMarker) map.get(SOSMarker.class);
        if (sos == null) {
            /*
             * if scan header is not defined then create new one.
             */
            sos = createSosMarker(dctImage.getNf());
            helpers.add(sos);
        }

        // With no caller markers, the array is SOI, default DHT, DQT, SOF, SOS, which the loop
        // below writes in exactly that order.
        Marker[] ap = new Marker[helpers.size()];
        helpers.toArray(ap);
        boolean optimize = false;
        if (optimize) {
            /*
             * 1) assure that encoder knows needed components 2) assure that sos
             * is set 3) make statistics using the dctImage
             */
            encoder.putComponents((SOFMarker) findMarker(ap, SOFMarker.class));
            if (sos == null) {
                sos = (SOSMarker) findMarker(ap, SOSMarker.class);
                encoder.setSOS(sos);
            }
            encoder.makeStats(dctImage);
        } else {
            encoder.setOptimizeTables(false);
        }

        boolean dhtWritten = false;
        int scanWritten = 0;
        // markers are written until the first scan header
        for (int i = 0, tagsLength = ap.length; i < tagsLength && scanWritten == 0; i++) {
            Marker tag = ap[i];
            // The first group of cases are the frame-header tags of the JPEG standard, 0xC0 to
            // 0xCF without 0xC4, 0xC8 and 0xCC.
            switch (tag.getTag()) {
                /* frame headers */
                case 0xC0:
                case 0xC1:
                case 0xC2:
                case 0xC3:
                case 0xC5:
                case 0xC6:
                case 0xC7:
                case 0xC9:
                case 0xCA:
                case 0xCB:
                case 0xCD:
                case 0xCE:
                case 0xCF:
                    // If no DHT marker has come before the frame header, tables must still reach
                    // the encoder before it can code the scan.
                    if (!dhtWritten) {
                        if (optimize) {
                            DHTMarker tables = new DHTMarker();
                            HuffmanTable[][] newTables = encoder.getHuffmanTables();

                            // merge existing tables with newly generated ones
                            for (int tc = 0; tc < newTables.length; tc++) {
                                for (int th = 0; th < newTables[tc].length; th++) {
                                    HuffmanTable ht = newTables[tc][th];
                                    if (ht.length <= 0)
                                        continue;
                                    if (tables.getTable(ht.Tc, ht.Th) == null) {
                                        tables.addTable(ht);
                                    }
                                }
                            }

                            encoder.putTables(tables);
                            if (writeHeaders) {
                                tables.writeMarker(rao);
                            }
                        } else {
                            // no DHT marker before frame header - use default tables
                            DHTMarker defaultDHT = DefaultHT.createDHTMarker();
                            // Installs the default tables in the encoder even when headers are not
                            // written, so it can still code the data.
                            encoder.putTables(defaultDHT);
                            if (writeHeaders) {
                                defaultDHT.writeMarker(rao);
                            }
                        }
                    }

                    // sof is the caller's frame header if one was given, else the generated one;
                    // the encoder learns the components from it before the scan starts.
                    if (sof != null) {
                        encoder.putComponents(sof);
                        sof.writeMarker(rao);
                        break;
                    }
                    sof = adjustFrameSize((SOFMarker) tag, dctImage);
                    encoder.putComponents((SOFMarker) tag);
                    sof.writeMarker(rao);
                    break;
                // 0xDA is the scan header; the encoder is given it before the loop ends.
                case 0xDA:
                    if (sos != null) {
                        encoder.setSOS(sos);
                        sos.writeMarker(rao);
                    } else {
                        encoder.setSOS((SOSMarker) tag);
                        tag.writeMarker(rao);
                    }
                    scanWritten = 1;
                    break;
                // 0xC4 is the DHT marker; marking it seen stops the frame-header case from adding
                // the default tables.
                case 0xC4:
                    dhtWritten = true;
                    if (!writeHeaders) {
                        break;
                    }
                    if (optimize) {
                        DHTMarker tables = new DHTMarker();
                        HuffmanTable[][] newTables = encoder.getHuffmanTables();
                        /* merge existing tables with newly generated ones */
                        for (int tc = 0; tc < newTables.length; tc++) {
                            for (int th = 0; th < newTables[tc].length; th++) {
                                HuffmanTable ht = newTables[tc][th];
                                if (ht.length <= 0)
                                    continue;
                                if (tables.getTable(ht.Tc, ht.Th) == null) {
                                    tables.addTable(ht);
                                }
                            }
                        }
                        encoder.putTables(tables);

                        if (writeHeaders) {
                            tables.writeMarker(rao);
                        }
                    } else {
                        // The caller's or the default tables are given to the encoder as they are.
                        encoder.putTables((DHTMarker) tag);
                        if (writeHeaders) {
                            tag.writeMarker(rao);
                        }
                    }

                    break;
                // Quantization tables are written only when headers are wanted; this code does not
                // pass them to the encoder.
                case Marker.MARKER_DQT:
                    if (writeHeaders) {
                        tag.writeMarker(rao);
                    }
                    break;
                case Marker.MARKER_DRI:
                    // restart interval markers are not written
                    break;
                // Any other marker, including SOI and application markers, is written even when
                // writeHeaders is false.
                default:
                    tag.writeMarker(rao);
            }
        }
        // The encoder's output goes through a 4000-byte buffer backed by the destination; the
        // caller must close the returned stream to end the output.
        int bufferSize = 4000;
        byte[] buffer = new byte[bufferSize];
        ByteArrayOutputStreamExt out = new ByteArrayOutputStreamExt(bufferSize, new ByteArrayRandomOutput(buffer, rao));
        encoder.setOutput(out);
        return out;
    }

    /**
     * puts given markers (except the SOI) into map and list, the map by marker class
     */
    private static void collectMarkers(Marker[] tags, HashMap<Class<?>, Marker> markers, ArrayList<Marker> helpers) {
        // A null tags array adds nothing, so prepareOutput falls back to all generated headers.
        if (tags == null)
            return;
        int i = 0;
        for (int tagsLength = tags.length; i < tagsLength; i++) {
            Class<?> name = tags[i].getClass();
            // SOI is skipped because prepareOutput has already put one at the head of the list,
            // and a second one would be written twice.
            if (name == SOIMarker.class) {
                continue;
            }
            // If two markers share a class, the later one wins in the map, but both stay in the
            // list and both may be written.
            markers.put(name, tags[i]);
            helpers.add(tags[i]);
        }
    }

    /**
     * creates default SOSMarker for given number of components.
     */
    static SOSMarker createSosMarker(int nf) {
        // For 3 components, component 1 uses table 0 and components 2 and 3 use table 1 in both
        // selector arrays; for 1 or 4 components, every component uses table 0.
        switch (nf) {
            case 3:
                return new SOSMarker(3, new byte[]{1, 2, 3},
                        new byte[]{0, 1, 1}, new byte[]{0, 1, 1});
            case 1:
                return new SOSMarker(1, new byte[]{1}, new byte[]{0},
                        new byte[]{0});
            case 4:
                return new SOSMarker(4, new byte[]{1, 2, 3, 4}, new byte[]{0, 0,
                        0, 0}, new byte[]{0, 0, 0, 0});
        }
        // Any other component count, such as 2, ends in a RuntimeException whose message is
        // strings[1] followed by the count.
        throw new RuntimeException(strings[1] + nf);
    }

    /**
     * Returns the first marker that is an instance of tagClass, so subclasses match too, or null
     * if none does.
     */
    static Marker findMarker(Marker[] tags, Class<?> tagClass) {
        for (int i = 0, tagsLength = tags.length; i < tagsLength; i++) {
            Marker tag = tags[i];
            if (tagClass.isInstance(tag)) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Changes width and height of frame marker according to image size. If
     * needed adjusts subsampling. Note: image width,height and mcuWidth,
     * mcuHeight may differ.
     */
    private static SOFMarker adjustFrameSize(SOFMarker sof, DCTImage image) {
        boolean adjustX = false;
        boolean adjustY = false;
        // The marker's MCU counts are compared with the DCTImage's image width and height.
        int mcuWidth = sof.getMCUsInRow();
        int mcuHeight = sof.getMCUsInColumn();
        int imageWidth = image.getImageWidth();
        int imageHeight = image.getImageHeight();
        // A difference of 0 or 1 is tolerated: with 40 against 41 the marker is kept, with 40
        // against 42 the width is adjusted.
        int tmp = Math.abs(mcuWidth - imageWidth);
        if (tmp > 1) {
            adjustX = true;
        }
        tmp = Math.abs(mcuHeight - imageHeight);
        if (tmp > 1) {
            adjustY = true;
        }
        // When neither dimension is off by more than one, the original marker object is returned
        // unchanged.
        if (!(adjustX || adjustY)) {
            return sof;
        }

        // Component ids and quantization table selectors are kept from the old marker; sampling
        // factors are taken from the DCTImage's channels, cast to byte.
        ComponentSpecification cs[] = new ComponentSpecification[sof.getNf()];
        for (int i = 0; i < cs.length; i++) {
            ComponentSpecification source = sof.getComponentSpecification(i);
            cs[i] = new ComponentSpecification(source.Ci,
                    (byte) image.getChannel(i).getMx(), (byte) image
                    .getChannel(i).getMy(), source.Tqi);
        }
        // Only a dimension that was flagged is converted from the image's size to pixels; the
        // other keeps the value from the old marker.
        int height = adjustY ? image.mcuToPixelV(image.getImageHeight()) : sof
                .getY();
        int width = adjustX ? image.mcuToPixelH(image.getImageWidth()) : sof
                .getX();
        // A new marker is returned with the same tag, sample precision and component count, so the
        // caller's SOFMarker is not changed.
        sof = new SOFMarker(sof.getTag(), sof.getSamplePrecision(), height,
                width, sof.getNf(), cs);
        return sof;

    }

    /**
     * Filled once by the static block below; createSosMarker reads element 1 as its message
     * prefix.
     */
    private static final String[] strings;

    static {
        // All six entries are decoded when the class loads, before any method of this class can
        // run.
        String[] as = new String[6];
        as[0] = decode("");
        as[1] = decode("");
        as[2] = decode("");
        as[3] = decode("");
        as[4] = decode("");
        as[5] = decode("");
        strings = as;
    }

    /**
     * XORs each character with a repeating five-value key.
     */
    private static String decode(String string) {
        char[] cs = string.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            // The character's index modulo 5 selects the key value, so the same key sequence
            // repeats every five characters.
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 110;
                    break;
            }
            // XOR is its own inverse, so applying this method twice gives back the input string.
            cs[i] = (char) (cs[i] ^ key);
        }
        // Interning returns the pooled instance, so equal decoded strings share one object.
        return new String(cs).intern();
    }

    /**
     * The source image, set by the constructor and read in full by encodeImage.
     */
    TiledImage image;
    /**
     * Defaults to false, so encodeImage uses createImage unless setSaveInCmyk(true) is called
     * first.
     */
    boolean saveInCmyk;

}
