package com.cytania.reader.jpeg;

import com.cytania.java.event.EventSource;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.java.util.Fifo;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LicenseManager;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.DRIMarker;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.Base64;

import java.awt.EventQueue;
import java.io.IOException;
import java.util.HashMap;

/**
 * This class decodes JPEG scan data MCU row by MCU row.
 */
class JpegScanDecoder extends EventSource {
  JpegDecoderUtils utils = new JpegDecoderUtils();
  final DecodeHelper helper;
  final RandomAccessInput input;
  protected final JpegMetadataReader jmr;
  final DQTMarker dqtMarker;
  final DHTMarker dhtMarker;
  final DRIMarker driMarker;
  final int mcusPerColumn;
  final int mcusPerRow;
  boolean running = true;
  final boolean restartEnabled;
  final int restartInterval;
  BlockRow[] blockRows;

  final ImageInfo imageInfo;

  int width;
  int height;
  IRectangle region;
  
  private HashMap<String, Object> cache = new HashMap<String, Object>();
  boolean s8Mode;

  final int mode = 1;

  /**
   * encoded string constants
   */
  private final static String[] encodedStrings = new String[] {
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars("")),
    xorToString(xorChars(""))
  };

  final static IOException initError;

  static private String licenseKey = xorToString(xorChars(""));
  static private String errorMessage = xorToString(xorChars(""));

  static {
    initError = createInitError();
  }
  
  /**
   * creates the error thrown by {@link #checkLicense()}
   * @return the error, or null if it could not be created
   */
  static IOException createInitError() {
    try {
      return (IOException) Class.forName(decodeString(decodeString(encodedStrings[0]))).getConstructor(String.class).newInstance(errorMessage);
    } catch (Exception e) {
      return null;
    }
  }
  
  protected boolean isCacheData() {
    return true;
  }
  
  /**
   * helper method that decodes a Base64 encoded string
   * @param s encoded string
   * @return decoded string
   * @throws IOException 
   */
  static private String decodeString(String s) throws IOException {
    return new String(Base64.base64Decode(s), encodedStrings[4]);
  }

  /**
   * Creates new instance of JpegScanDecoder
   * @param params io parameters
   * @param reader JpegReader
   * @param r region to be decoded (preview purposes)
   * @throws IOException 
   */
  JpegScanDecoder(IOParameterBlock params, JpegReader reader, IRectangle r) throws IOException {
    imageInfo = reader.imageInfo;
    jmr = reader.jmr;
    helper = new DecodeHelper(this, jmr.frame, -1);
    dqtMarker = (DQTMarker) jmr.getMarker(encodedStrings[3], 0);
    dhtMarker = (DHTMarker) jmr.getMarker(encodedStrings[2], 0);
    driMarker = (DRIMarker) jmr.getMarker(encodedStrings[1], 0);

    input = params.getSourceStream();
    input.seek(0L);
    width = reader.getWidth();
    height = reader.getHeight();
    region = r;
    
    // 194 (0xC2) is the SOF2 marker of progressive images
    helper.entropyDecoder.progressive = (0xff & helper.frame.sofMarker.getTag()) == 194;
    helper.channelMap = new ChannelMap(jmr);
    restartEnabled = driMarker != null;
    restartInterval = (driMarker != null && (driMarker.getRi() != 0)) ? driMarker.getRi() : Integer.MAX_VALUE;
    mcusPerColumn = helper.frame.sofMarker.getMCUsInColumn();
    mcusPerRow = helper.frame.sofMarker.getMCUsInRow();
    blockRows = new BlockRow[mcusPerColumn + 2];
  }

  
  /**
   * is called before decoding.
   * checks license and throws error if license not valid
   * @throws IOException
   */
  final void checkLicense() throws IOException {
    // check license
    String[] sins = (String[]) LicenseManager.getProperty(encodedStrings[5]);
    if (sins[16].indexOf(decodeString(licenseKey)) < 0) {
      if (initError != null) {
        throw new RuntimeException(initError);
      } else {
        EventQueue.invokeLater(new ErrorNotifier(this));
      }
    }
  }

  private void decodeInto(DecodeHelper helper, byte[] data) throws IOException {
    ScanDecoder scanDecoder = createScan(helper, 0);
    helper.entropyDecoder.setScanDecoder(scanDecoder);
    int mcuInColumn = helper.frame.sofMarker.getMCUsInColumn();

    int offset = 0;
    int b = helper.frame.sofMarker.getNf() * width;
    for (int y = 0; y < mcuInColumn; y++) {
      if (s8Mode) {
        for (int x = 0; x < mcusPerRow; x++) {
          readMCU_S8(x, y, helper);
        }
      } else {
        for (int x = 0; x < mcusPerRow; x++) {
          readMCU(x, y, helper);
        }
      }
      utils.finishRow(helper, helper.frame.sofMarker.subsampled() && helper.frame.sofMarker.getNf() > 1);
      Object[] bb = helper.getRows();

      for (int j = 0; j < bb.length; j++) {
        System.arraycopy((byte[]) bb[j], 0, data, offset, b);
        offset += b;
      }
    }
  }


  DecodeHelper resolveHelper( DecodeHelper helper) {
    if(helper==null) {
      this.helper.decode4decoder = true;
      helper = new DecodeHelper(this.helper);
    }
    return helper;
  }
  
  void decode(byte[] data) throws IOException {
    checkLicense();
    
    try {
      decodeInto(helper, data);
    } catch(ImageEndException ige) {
      // image end reached - simply ignore this exception
    } catch(Throwable t) {
      Debug.print(t);
    } finally {
      finished = true;
    }
  }
  
  /**
   * flags that decoding is finished
   */
  protected boolean finished;
  
  /**
   * creates new {@link ScanDecoder}
   * @param helper
   * @param n scan number
   * @return ScanDecoder 
   */
  ScanDecoder createScan(DecodeHelper helper, int n) {
    ScanSegment segment = helper.frame.getScan(n);
    return createScanDecoder(helper, segment);
  }

  /**
   * creates new ScanDecoder for given scan segment
   * @param helper
   * @param segment scan segment
   * @return ScanDecoder
   */
  ScanDecoder createScanDecoder(DecodeHelper helper, ScanSegment segment) {
    assignHuffmanTables(helper, segment.getMarker());
    long p = segment.getMarker().getOffset() + segment.getMarker().getLength() + 2;
    SegmentStream stream = new SegmentStream(p, input.createInputStream(p));
    ScanDecoder sd = new ScanDecoder(helper, stream);
    helper.scan = segment;
    return sd;
  }

  protected void decodeBuffer(ScanDecoder sd, DecodeHelper helper) throws IOException {
    for (int y = 0; y < mcusPerColumn; y++) {
      // 1. remember start position of the MCU row (line of blocks)
      blockRows[y] = helper.entropyDecoder.savePosition(input.getChildPosition(sd.segmentStream.childStream));

      // 2. decode MCU row
      if (s8Mode) {
        for (int x = 0; x < mcusPerRow; x++) {
          readMCU_S8(x, y, helper);
        }
      } else {
        for (int x = 0; x < mcusPerRow; x++) {
          readMCU(x, y, helper);
        }
      }
      // get position of the next mcu and store it in next block row
      long pos = input.getChildPosition(sd.segmentStream.childStream);
      blockRows[y + 1] = helper.entropyDecoder.savePosition(pos);

      // 3. process decoded line
      utils.processRow(helper, y * this.helper.frame.sofMarker.getMaxV() * 8);
    }
  }

  Object[] decodeScans(DecodeHelper helper, int n) throws IOException {
    ScanDecoder sd = createScan(helper, 0);
    BlockRow b = blockRows[n];
    try {
      if (b != null) {
        decodeMcuRow(sd, b, helper, n, false);
      } else {
        // find the first MCU row without a known start position
        int y = 0;
        while (y < n && blockRows[y] != null) {
          y++;
        }
        if (y == 0) {
          helper.entropyDecoder.setScanDecoder(sd);
          blockRows[0] = helper.entropyDecoder.savePosition(input.getChildPosition(sd.segmentStream.childStream));
          b = blockRows[0];
        } else {
          b = blockRows[y - 1];
        }
        for (int i = y; i < n; i++) {
          b = decodeMcuRow(sd, b, helper, i, true);
        }
        decodeMcuRow(sd, b, helper, n, false);
      }
    } catch (NewScanException e) {
      Debug.print(e.getMessage());
    } catch (ImageEndException ige) {
      Debug.print(ige.getMessage());
    }
    return helper.getRows();
  }

  /**
   * decodes single mcu row
   * @param sd ScanDecoder
   * @param offset offsets
   * @param helper DecodeHelper
   * @param row current row
   * @param readOnly if true the decoded row is discarded instead of being processed
   * @return returns offsets of the next MCU row
   * @throws IOException 
   */
  private BlockRow decodeMcuRow(ScanDecoder sd, BlockRow offset, DecodeHelper helper, int row, boolean readOnly) throws IOException {
    helper.entropyDecoder.setScanDecoder(sd);
    input.setChildPosition(sd.segmentStream.childStream, offset.position);
    helper.entropyDecoder.restorePosition(offset);
    if (s8Mode) {
      for (int x = 0; x < mcusPerRow; x++) {
        readMCU_S8(x, row, helper);
      }
    } else {
      for (int x = 0; x < mcusPerRow; x++) {
        readMCU(x, row, helper);
      }
    }

    // save position of the next MCU row
    long pos = input.getChildPosition(sd.segmentStream.childStream);
    BlockRow nextMcuRow =  helper.entropyDecoder.savePosition(pos);
    blockRows[row + 1] = nextMcuRow;
    if (!readOnly) {
      utils.finishRow(helper, helper.frame.sofMarker.subsampled() && helper.frame.sofMarker.getNf() > 1);
      return nextMcuRow;
    }
    helper.blockQueue.clear();
    return nextMcuRow;
  }


  protected void readMCU(int x, int y, DecodeHelper helper) throws IOException {
    if (restartEnabled) {
      int n = y * mcusPerRow + x;
      if (n % restartInterval == 0) {
        helper.entropyDecoder.restart();
      }
    }
    FreeBlock fb = helper.getFreeBlock(x);
    Object[] _mcus = fb.components;
    int compNumber = helper.frame.sofMarker.getNb();

    double[][] b = new double[8][8];
    double[] b1 = new double[8];

    for (int k = 0; k < compNumber; k++) {
      short[][] mcu = (short[][]) helper.blocks[x * compNumber + k];
      helper.entropyDecoder.decodeBlock(mcu, helper.scan.acTableIds[k], helper.scan.dcTableIds[k], helper.frame.sofMarker.mcuTq[k], helper.frame.sofMarker.nfPtr[k]);

        if ((region != null) && y - 8 > region.y + region.height) {
          throw new ImageEndException();
        }
        if ((region != null) && y + 8 < region.y) {
          _mcus[k] = mcu;
          continue;
        }

        helper.idct.transform(mcu, b, b1);

        _mcus[k] = mcu;
    }
    ((Fifo) helper.blockQueue.fifo).push(fb);
  }

  protected void readMCU_S8(int x, int y, DecodeHelper helper) throws IOException {
    if (restartEnabled && (y * mcusPerRow + x) % restartInterval == 0) helper.entropyDecoder.restart();
    FreeBlock fb = helper.getFreeBlock(x);
    Object[] mcus = fb.components;
    int nb = helper.frame.sofMarker.getNb();

    for (int k = 0; k < nb; k++) {
      short[][] mcu = (short[][]) helper.blocks[x * nb + k];
      helper.entropyDecoder.decodeBlock(mcu, helper.scan.acTableIds[k], helper.scan.dcTableIds[k], helper.frame.sofMarker.mcuTq[k], helper.frame.sofMarker.nfPtr[k]);
      if ((region != null) && (y - 8) > (region.y + region.height)) {
        throw new ImageEndException();
      }
      if ((region != null) && (y + 8) < region.y) {
        mcus[k] = mcu;
        continue;
      }
      helper.idct.transformS8(mcu);
      mcus[k] = mcu;
    }
    ((Fifo) helper.blockQueue.fifo).push(fb);
  }

  int getComponentCount() {
    return helper.frame.sofMarker.getNf();
  }

  void setDecodeFlag(boolean flag) {
    helper.decodeFlag = flag;
  }

  static void assignHuffmanTables(DecodeHelper helper, SOSMarker marker) {
    int ch = 0;
    for (int j1 = Math.min(helper.frame.sofMarker.getNf(), marker.getNs()), i1 = 0; i1 < j1; ++i1) {
      for (int m = 0; m < helper.frame.sofMarker.getCss()[i1].Vi; ++m) {
        for (int M = 0; M < helper.frame.sofMarker.getCss()[i1].Hi; ++M) {
          helper.scan.acTableIds[ch] = marker.getTa(i1);
          helper.scan.dcTableIds[ch] = marker.getTd(i1);
          ch++;
        }
      }
    }
  }

  /**
   * xor the first character with 0x10 if the string is shorter than two characters
   * @param s string to xor
   * @return xored characters
   */
  private static char[] xorChars(String s) {
    char[] ca = s.toCharArray();
    if (ca.length < 2) {
      ca[0] ^= 0x10;
    }
    return ca;
  }

  /**
   * xor each character with a rotating five value key and convert to string
   * @param chars input
   * @return xored string
   */
  private static String xorToString(char[] chars) {
    char[] result = chars;
    int i = 0;
    do {
      int mu = 0;
      switch(i % 5) {
        case 0: mu = 0x3c; break;
        case 1: mu = 0x6c; break;
        case 2: mu = 0x18; break;
        case 3: mu = 0x4c; break;
        default: mu = 0x10; break;
      }
      result[i] ^= mu;
      i++;
    } while (i < result.length);
    return new String(result).intern();
  }
  
  
}
