/*
 * Base for blocks laid out as a 4-character signature, a 4-character key and a length int,
 * followed by a body. It records the offset of the signature so the body can be re-read or skipped
 * later. write emits the header and then a body that subclasses override; the default body
 * re-reads the raw bytes.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.DataOutput;
import java.io.IOException;

public class PsdObject {
  protected final RandomAccessInput ro;
  protected final long filePointer;

  public final String signature;
  public final String key;
  public final int length;

  protected PsdObject(IOParameterBlock param) throws IOException {
    this.ro = param.getSourceStream();
    filePointer = ro.getFilePointer();
    signature = ReadUtil.readString(ro, 4);
    key = ReadUtil.readString(ro, 4);
    int l = ro.readInt();
    // Rounds the length up to an even number, so 5 becomes 6 and 4 stays 4; seekToEnd, readData
    // and writeHeader all use this padded value.
    l = (l + 1) / 2 * 2;
    length = l;
  }

  public PsdObject(IOParameterBlock param, String signature, String key) throws IOException {
    ro = param.getSourceStream();
    this.signature = signature;
    this.key = key;
    // The caller has already consumed signature and key, so the start is taken as 8 bytes back,
    // which keeps the +12 body offset used elsewhere valid.
    filePointer = ro.getFilePointer() - 8l;
    int l = ro.readInt();
    l = (l + 1) / 2 * 2;
    length = l;
  }

  final void seekToEnd() throws IOException {
    long pos = filePointer + 12l + length;
    ro.seek(pos);
  }

  protected final byte[] readData() throws IOException {
    if (length < 0) {
      throw new IOException("Invalid length: " + length);
    }
    byte[] b = new byte[length];
    // Seeks to the body start, so afterwards the stream sits at the body end wherever it was
    // before.
    ro.seek(filePointer + 12l);
    ro.readFully(b);
    return b;
  }

  public final void write(DataOutput dos) throws IOException {
    writeHeader(dos);
    writeBody(dos);
  }

  protected void writeBody(DataOutput dos) throws IOException {
    dos.write(readData());
  }

  private final void writeHeader(DataOutput dos) throws IOException {
    dos.write(signature.getBytes(charsetName));
    dos.write(key.getBytes(charsetName));
    dos.writeInt(length);
  }

  public static int globalFlag;
  private static final String charsetName = "".intern();
}
