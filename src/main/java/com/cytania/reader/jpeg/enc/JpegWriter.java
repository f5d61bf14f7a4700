/*
 * Writes JPEG streams by assembling an ordered list of markers and then the encoded image data.
 * saveImage starts the list with SOI and adds the caller's markers, dropping any SOI among them.
 * Where the caller gave none, it adds default Huffman tables, quantization tables from the image,
 * a frame header and a scan header. Markers are then written in list order up to the scan header,
 * while the Huffman tables, frame components and scan are handed to a HuffmanEncoder. The encoder
 * writes the image through a buffered output before the destination is closed. saveTables writes
 * only SOI, the caller's markers, the table markers and EOI; the shorter overloads pass an empty
 * marker array and default flags.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.jpeg.HuffmanTable;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.EOIMarker;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOIMarker;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.ByteArrayOutputStreamExt;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class JpegWriter {
  /**
   * Filled once by the static initializer. Entry 0 is the mode handed to the stream builder in
   * saveTables, and entry 6 is the prefix of the createSOS error message.
   */
  private static final String[] strings;

  /**
   * Returns the first marker that is an instance of markerClass, so subclasses match too. Returns
   * null when nothing matches or the array is empty.
   */
  static Marker findMarker(Marker[] list, Class<?> markerClass) {
    int i = 0;
    while (i < list.length) {
      Marker m = list[i];
      if (markerClass.isInstance(m)) {
        return m;
      }
      i++;
    }
    return null;
  }

  /**
   * With an empty marker array every required marker is generated from the image and its
   * dimensions.
   */
  public static void saveImage(IOParameterBlock pb, DCTImage img, int width,
      int height) throws IOException {
    saveImage(pb, new Marker[0], img, width, height, false);
  }

  public static void saveImage(IOParameterBlock pb, Marker[] markers,
      DCTImage img, int width, int height) throws IOException {
    saveImage(pb, markers, img, width, height, false);
  }

  public static void saveImage(IOParameterBlock pb, Marker[] markers,
      DCTImage img, int width, int height, boolean isInterleaved)
      throws IOException {
    // writeTables defaults to true here, so DHT and DQT markers are put into the stream.
    saveImage(pb, markers, img, width, height, isInterleaved, true);
  }

  public static void saveTables(RandomAccessOutput out, DCTImage img)
      throws IOException {
    saveTables(out, new Marker[0], img);
  }

  /**
   * Wraps a plain OutputStream so the RandomAccessOutput overload can be reused. The finally block
   * closes the wrapper even if writing throws; rao is still null there if construction failed.
   */
  public static void saveTables(OutputStream out, DCTImage img)
      throws IOException {
    RandomAccessOutput rao = null;
    try {
      rao = (RandomAccessOutput) new UIOStreamBuilder(out).setMode(strings[0]).create();
      saveTables(rao, img);
    } finally {
      IOutils.closeStream(rao);
    }
  }

  /**
   * Output order is SOI, then the caller's markers as given, then a default DHT and a DQT built
   * from img, then EOI. The default DHT and DQT are added only if no caller marker has exactly
   * that class, because the map is keyed by getClass, so a subclass instance does not count.
   */
  public static void saveTables(RandomAccessOutput out, Marker[] markers,
      DCTImage img) throws IOException {
    ArrayList<Marker> list = new ArrayList<Marker>();
    // SOI always comes first; collectMarkers skips caller markers of class SOIMarker so the start
    // marker is not written twice.
    list.add(new SOIMarker());

    HashMap<Class<?>, Marker> markersMap = new HashMap<Class<?>, Marker>();
    collectMarkers(markers, markersMap, list);

    DHTMarker dht = (DHTMarker) markersMap.get(DHTMarker.class);
    if (dht == null) {
      dht = DefaultHT.createDHTMarker();
      list.add(dht);
    }
    DQTMarker dqtMarker = (DQTMarker) markersMap.get(DQTMarker.class);
    if (dqtMarker == null) {
      dqtMarker = new DQTMarker(img.getQuantizationTables());
      list.add(dqtMarker);
    }

    list.add(new EOIMarker());

    int i = 0;
    while (i < list.size()) {
      Marker marker = list.get(i);
      marker.writeMarker(out);
      i++;
    }
  }

  /**
   * Appends each caller marker to list and records it in markersMap under its runtime class,
   * skipping those whose class is exactly SOIMarker. Two markers of one class are both appended,
   * but the map keeps the later one. A null element throws NullPointerException at getClass.
   */
  private static void collectMarkers(Marker[] markers,
      HashMap<Class<?>, Marker> markersMap, ArrayList<Marker> list) {
    int i = 0;
    while (i < markers.length) {
      Class<?> name = markers[i].getClass();

      if (name != SOIMarker.class) {
        markersMap.put(name, markers[i]);
        list.add(markers[i]);
      }
      i++;
    }
  }

  public static void saveImage(IOParameterBlock pb, Marker[] markers,
      DCTImage img, int width, int height, boolean isInterleaved,
      boolean writeTables) throws IOException {
    RandomAccessOutput out = pb.getDestinationStream();

    SOFMarker sof;
    SOSMarker sos;
    DHTMarker dht;
    DQTMarker dqtMarker;

    ArrayList<Marker> list = new ArrayList<Marker>();
    list.add(new SOIMarker());

    HashMap<Class<?>, Marker> markersMap = new HashMap<Class<?>, Marker>();
    collectMarkers(markers, markersMap, list);

    dht = (DHTMarker) markersMap.get(DHTMarker.class);
    if (dht == null) {
      dht = DefaultHT.createDHTMarker();
      list.add(dht);
    }
    dqtMarker = (DQTMarker) markersMap.get(DQTMarker.class);
    if (dqtMarker == null) {
      dqtMarker = new DQTMarker(img.getQuantizationTables());
      list.add(dqtMarker);
    }

    // By this point the list holds SOI, the caller's markers and any default tables; the frame and
    // scan headers are appended after them when missing, so sof and sos are non-null from here on.
    sof = (SOFMarker) markersMap.get(SOFMarker.class);
    if (sof == null) {
      // Default frame header: tag 192, the baseline DCT frame code in JPEG, with 8-bit precision,
      // height before width, and the component count and specs taken from img.
      sof = new SOFMarker(192, 8, height, width, img.componentCount, img.componentSpecs);
      list.add(sof);
    }

    sos = (SOSMarker) markersMap.get(SOSMarker.class);
    if (sos == null) {
      // createSOS accepts only 1, 3 or 4 components and throws for any other count.
      sos = createSOS(img.componentCount);
      list.add(sos);
    }

    Marker[] allMarkers = new Marker[list.size()];
    list.toArray(allMarkers);

    HuffmanEncoder he = new HuffmanEncoder();
    boolean hasDHT = false;
    // table optimization is switched off, the given or default Huffman tables are used
    boolean optimize = false;
    // optimize is false, so the else branch runs and the encoder codes with the tables handed to
    // it rather than with gathered statistics.
    if (optimize) {
      he.putComponents((SOFMarker) findMarker(allMarkers, SOFMarker.class));
      if (sos == null) {
        sos = (SOSMarker) findMarker(allMarkers, SOSMarker.class);
        he.setSOS(sos);
      }

      he.makeStats(img);
    } else {
      he.useStats = false;
    }

    // markers following the SOS marker are not written
    boolean sosWritten = false;
    int i = 0;
    while (i < allMarkers.length && !sosWritten) {
      Marker m = allMarkers[i];

      int tag = m.getTag();
      switch (tag) {
      // Frame tags 192 to 207 except 196, 200 and 204. If no DHT marker has been met yet, default
      // tables go to the encoder and, when writeTables is set, are written just before the frame
      // header.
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
        if (!hasDHT) {
          if (optimize) {
            dht = new DHTMarker();
            for (int row = 0; row < he.huffmanTables.length; row++) {
              for (int col = 0; col < he.huffmanTables[row].length; col++) {
                HuffmanTable ht = he.huffmanTables[row][col];
                if (ht.length > 0) {
                  HuffmanTable old = dht.getTable(ht.Tc, ht.Th);
                  if (old == null) {
                    dht.addTable(ht);
                  }
                }
              }
            }
            he.putTables(dht);
            if (writeTables) {
              dht.writeMarker(out);
            }
          } else {
            dht = DefaultHT.createDHTMarker();
            he.putTables(dht);
            if (writeTables) {
              dht.writeMarker(out);
            }
          }
        }

        // sof already holds the caller's or the default frame header, so that header, passed
        // through fitSOF, is what the encoder receives and what is written, whichever frame marker
        // m is.
        if (sof != null) {
          sof = fitSOF(sof, img);

          he.putComponents(sof);
          sof.writeMarker(out);
        } else {
          sof = fitSOF((SOFMarker) m, img);

          he.putComponents((SOFMarker) m);

          sof.writeMarker(out);
        }
        break;

      // Records that tables were seen so a later frame header does not add defaults. With
      // writeTables false the marker is skipped entirely, and its tables are not given to the
      // encoder.
      case 196:
        hasDHT = true;
        if (!writeTables) {
          break;
        }
        if (optimize) {
          dht = new DHTMarker();
          for (int row = 0; row < he.huffmanTables.length; row++) {
            for (int col = 0; col < he.huffmanTables[row].length; col++) {
              HuffmanTable ht = he.huffmanTables[row][col];
              if (ht.length > 0) {
                HuffmanTable old = dht.getTable(ht.Tc, ht.Th);
                if (old == null) {
                  dht.addTable(ht);
                }
              }
            }
          }
          he.putTables(dht);
          if (writeTables) {
            dht.writeMarker(out);
          }
          break;
        }
        // The caller's or default DHT is loaded into the encoder and copied to the output
        // unchanged.
        he.putTables((DHTMarker) m);
        if (writeTables) {
          m.writeMarker(out);
        }
        break;

      case 218:
        // sos is non-null here, so the chosen scan header is registered with the encoder and
        // written. sosWritten then ends the loop, and the entropy-coded data follows directly.
        if (sos != null) {
          he.setSOS(sos);
          sos.writeMarker(out);
        } else {
          he.setSOS((SOSMarker) m);
          m.writeMarker(out);
        }
        sosWritten = true;
        break;

      // Quantization tables are only copied out; the encoder is not handed them in this method.
      case Marker.MARKER_DQT:
        if (writeTables) {
          m.writeMarker(out);
        }
        break;

      case Marker.MARKER_DRI:
        // restart interval markers are not copied
        break;

      default:
        // Every other tag, the leading SOI included, is copied unchanged.
        m.writeMarker(out);
      }
      i++;
    }

    // The encoder writes into a 4000-byte buffered stream backed by out. baos is closed before out
    // so the buffered stream finishes before the destination closes.
    byte[] buf = new byte[4000];
    ByteArrayOutputStreamExt baos = new ByteArrayOutputStreamExt(4000,
        new ByteArrayRandomOutput(buf, out));

    he.setOutput(baos);

    he.encode(img);

    baos.close();

    IOutils.closeStream(out);
  }

  /**
   * Component ids start at 1. For three components the two selector arrays put component 1 on
   * table 0 and components 2 and 3 on table 1; with four components all use table 0. Any other
   * count, for example nc = 2, throws a RuntimeException whose message is strings[6] followed by
   * the count.
   */
  public static SOSMarker createSOS(int nc) {
    switch (nc) {
    case 1:
      return new SOSMarker(nc, new byte[] { 1 }, new byte[1], new byte[1]);
    case 3:
      return new SOSMarker(nc, new byte[] { 1, 2, 3 },
          new byte[] { 0, 1, 1 }, new byte[] { 0, 1, 1 });
    case 4:
      return new SOSMarker(nc, new byte[] { 1, 2, 3, 4 },
          new byte[] { 0, 0, 0, 0 }, new byte[] { 0, 0, 0, 0 });
    }
    throw new RuntimeException(strings[6] + nc);
  }

  /**
   * Compares the header's MCU counts with img.getImageWidth and getImageHeight and rebuilds the
   * header only when an axis differs by more than 1. For example, 10 MCUs per row against 12 gives
   * a difference of 2, so fitH is true; 10 against 11 keeps the header as it is.
   */
  private static SOFMarker fitSOF(SOFMarker sof, DCTImage img) {
    int widthInMCUs = sof.getMCUsInRow();
    int heightInMCUs = sof.getMCUsInColumn();
    int imageWidthInMCUs = img.getImageWidth();
    int imageHeightInMCUs = img.getImageHeight();

    boolean fitH = Math.abs(widthInMCUs - imageWidthInMCUs) > 1;
    boolean fitV = Math.abs(heightInMCUs - imageHeightInMCUs) > 1;
    if ((fitH) || (fitV)) {
      // Each new spec keeps the component id and quantization selector but takes its sampling
      // factors from img.components[i], so img needs at least getNf components.
      ComponentSpecification[] cSpecs = new ComponentSpecification[sof
          .getNf()];
      int i = 0;
      while (i < cSpecs.length) {
        ComponentSpecification cs = sof
            .getComponentSpecification(i);
        cSpecs[i] = new ComponentSpecification(cs.Ci,
            (byte) img.components[i].samplingH, (byte) img.components[i].samplingV,
            cs.Tqi);
        i++;
      }
      // Only a mismatching axis is recomputed through mcuToPixelV or mcuToPixelH, and the other
      // keeps the header's value. u is the height and x the width, matching the height-then-width
      // order of the default header.
      int u = (fitV) ? img.mcuToPixelV(img.getImageHeight())
          : sof.getY();
      int x = (fitH) ? img.mcuToPixelH(img.getImageWidth())
          : sof.getX();
      sof = new SOFMarker(sof.getTag(), sof.getSamplePrecision(), u, x,
          sof.getNf(), cSpecs);
    }
    return sof;
  }

  static {
    // Builds the seven entries of strings, each by XORing its characters with a key that repeats
    // every five positions and then interning the result.
    String[] tmp = new String[7];
    String tmpStr;
    char[] arr;
    int cur, j;

    tmpStr = "";
    arr = tmpStr.toCharArray();
    for (cur = 0; cur < arr.length; cur++) {
      switch (cur % 5) {
      case 0:
        j = 40;
        break;
      case 1:
        j = 105;
        break;
      case 2:
        j = 66;
        break;
      case 3:
        j = 125;
        break;
      default:
        j = 63;
      }
      arr[cur] = (char) (arr[cur] ^ j);
    }
    tmpStr = new String(arr).intern();
    tmp[0] = tmpStr;

    tmpStr = "";
    arr = tmpStr.toCharArray();
    for (cur = 0; cur < arr.length; cur++) {
      switch (cur % 5) {
      case 0:
        j = 40;
        break;
      case 1:
        j = 105;
        break;
      case 2:
        j = 66;
        break;
      case 3:
        j = 125;
        break;
      default:
        j = 63;
      }
      arr[cur] = (char) (arr[cur] ^ j);
    }
    tmpStr = new String(arr).intern();
    tmp[1] = tmpStr;

    tmpStr = "";
    arr = tmpStr.toCharArray();
    for (cur = 0; cur < arr.length; cur++) {
      switch (cur % 5) {
      case 0:
        j = 40;
        break;
      case 1:
        j = 105;
        break;
      case 2:
        j = 66;
        break;
      case 3:
        j = 125;
        break;
      default:
        j = 63;
      }
      arr[cur] = (char) (arr[cur] ^ j);
    }
    tmpStr = new String(arr).intern();
    tmp[2] = tmpStr;

    tmpStr = "";
    arr = tmpStr.toCharArray();
    for (cur = 0; cur < arr.length; cur++) {
      switch (cur % 5) {
      case 0:
        j = 40;
        break;
      case 1:
        j = 105;
        break;
      case 2:
        j = 66;
        break;
      case 3:
        j = 125;
        break;
      default:
        j = 63;
      }
      arr[cur] = (char) (arr[cur] ^ j);
    }
    tmpStr = new String(arr).intern();
    tmp[3] = tmpStr;

    tmpStr = "";
    arr = tmpStr.toCharArray();
    for (cur = 0; cur < arr.length; cur++) {
      switch (cur % 5) {
      case 0:
        j = 40;
        break;
      case 1:
        j = 105;
        break;
      case 2:
        j = 66;
        break;
      case 3:
        j = 125;
        break;
      default:
        j = 63;
      }
      arr[cur] = (char) (arr[cur] ^ j);
    }
    tmpStr = new String(arr).intern();
    tmp[4] = tmpStr;

    tmpStr = "";
    arr = tmpStr.toCharArray();
    for (cur = 0; cur < arr.length; cur++) {
      switch (cur % 5) {
      case 0:
        j = 40;
        break;
      case 1:
        j = 105;
        break;
      case 2:
        j = 66;
        break;
      case 3:
        j = 125;
        break;
      default:
        j = 63;
      }
      arr[cur] = (char) (arr[cur] ^ j);
    }
    tmpStr = new String(arr).intern();
    tmp[5] = tmpStr;

    tmpStr = "";
    arr = tmpStr.toCharArray();
    for (cur = 0; cur < arr.length; cur++) {
      switch (cur % 5) {
      case 0:
        j = 40;
        break;
      case 1:
        j = 105;
        break;
      case 2:
        j = 66;
        break;
      case 3:
        j = 125;
        break;
      default:
        j = 63;
      }
      arr[cur] = (char) (arr[cur] ^ j);
    }
    tmpStr = new String(arr).intern();
    tmp[6] = tmpStr;

    strings = tmp;
  }
}
