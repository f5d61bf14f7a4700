package com.cytania.reader.png;

import com.cytania.java.util.Debug;
import com.cytania.uio.io.IOutils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * base class for png filters (before loading row data - already decoded from
 * png inflater
 * <p/>
 * zwraca bajty
 */
public class PngType0FilterInputStream extends FilterInputStream {

  private int bytesPerPixel;
  private static final String errorPrefix = "";
  protected int filterType;
  /**
   * wskazuje na miejsce do czytania danych:
   * currentRow[rowPos]
   * -1 oznacza początek nowego wiersza
   */
  private int rowPos = -1;
  boolean endOfData;
  /**
   * dane do odkodowania
   */
  protected byte[] currentRow;
  /**
   * poprzedni wiersz
   */
  private byte[] previousRow;

  long bytesRead;


  /**
   * Create new PngType0FilterInputStream
   *
   * @param in           InputStream
   * @param bitCount     int bit count sum for all color
   *                     channels
   * @param bytesPerLine int aktualna liczba bajtow w wierszu
   */
  public PngType0FilterInputStream(InputStream in,
                                   int bitCount, //np. 16 bit dla RGB
                                   int bytesPerLine //np 97
  ) {
    super(in);
    //bytes per pixel:
    this.bytesPerPixel = (bitCount + 7) / 8;//np. 38/8 => 5 bytes per pixel

    int bufferSize = bytesPerLine > 1 ? bytesPerLine : 1;//np. 97

    this.previousRow = new byte[bufferSize];
    this.currentRow = new byte[bufferSize];
  }

  public int read() throws IOException {
    if (endOfData) {
      return -1;
    }

    if (rowPos >= 0 && rowPos < currentRow.length || prepareRow()) {
      bytesRead++;

      return currentRow[rowPos++] & 0xff;
    }

    endOfData = true;
    return -1;
  }

  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  public int read(byte[] buffer, int offset, int count) throws IOException {
    for (int i = 0; i < count; i++) {
      int value = read();
      if (value != -1) {
        buffer[i + offset] = (byte) value;
      } else {
        return i == 0 ? -1 : i;
      }
    }

    return count;
  }

  boolean prepareRow() throws IOException {
    rowPos = 0;

    System.arraycopy(currentRow, 0, previousRow, 0, currentRow.length);

    for (int i = 0; i < currentRow.length; i++) {
      currentRow[i] = 0;
    }

    return decodeRow();
  }

  /**
   * This method reads a row of data and reverses its filter.
   * It may be overriden by subclasses.
   *
   * @return false if no more data could be read
   * @throws IOException
   */
  protected boolean decodeRow() throws IOException {
    int r = fillBuffer();
    if (r > 0) {
      decodeRowImpl(filterType);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Replace this method to read buffer from different source
   *
   * @return int number of readed bytes
   * @throws java.io.IOException
   */
  protected int fillBuffer() throws IOException {
    filterType = in.read();//typ filtra
    if (!isValidFilterType(filterType)) { //get filter type
      filterType = in.read();
    }
    return IOutils.readFully2(in, currentRow);
  }

  final static boolean isValidFilterType(int i) {
    switch (i) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
        return true;
      default:
        return false;
    }
  }

  /**
   * odczytane dane sa filterType + buffer
   * dekodowane dane sa w tej instancji
   *
   * @param filterType   int
   */
  protected void decodeRowImpl(int filterType) {
    switch (filterType) {
      case 0:
        break;
      case 1:
        decodeSubRow();
        break;
      case 2:
        decodeUpRow();
        break;
      case 3:
        decodeAverageRow();
        break;
      case 4:
        decodePaethRow();
        break;
      default: {
        Debug.error(errorPrefix + filterType);
      }
    }
  }

  protected final void decodePaethRow() {
    FilterUtils.unfilterPaeth(currentRow, previousRow, bytesPerPixel);
  }

  protected final void decodeAverageRow() {
    FilterUtils.unfilterAverage(currentRow, previousRow, bytesPerPixel);
  }

  protected final void decodeUpRow() {
    FilterUtils.unfilterUp(currentRow, previousRow);
  }

  protected final void decodeSubRow() {
    FilterUtils.unfilterSub(currentRow, bytesPerPixel);
  }
}
