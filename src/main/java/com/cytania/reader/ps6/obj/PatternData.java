/*
 * Parses and re-emits a pattern-data block. After the common header read by PsdObject, it reads a
 * version and a set count, then that many PatternSet records, each holding its own count of
 * Pattern records. Parsing is depth-first on one shared stream, so each nested constructor must
 * consume its bytes in exact file order before the next record begins. Writing walks the same tree
 * in the same order, with discarded padding bytes written as zeros.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class PatternData extends PsdObject {
  /**
   * Field initializers run right after super(param) returns, so these two ints are read
   * immediately after the 12-byte header, version before setCount.
   */
  public final int version = ro.readInt();
  public final int setCount = ro.readInt();
  public final PatternSet sets[];

  public PatternData(IOParameterBlock param) throws IOException {
    super(param);
    // A negative count would make the loop run zero times while writeBody still emitted the
    // negative value, so it is refused as malformed input; zero is allowed and yields an empty
    // array.
    if (setCount < 0) {
      throw new IOException("Invalid pattern set count: " + setCount);
    }
    ArrayList<PatternSet> list = new ArrayList<PatternSet>();
    for (int i = 0; i < setCount;) {
      list.add(new PatternSet(ro));
      i++;
    }
    sets = list.toArray(new PatternSet[list.size()]);
  }

  @Override
  protected void writeBody(DataOutput dos) throws IOException {
    dos.writeInt(version);
    dos.writeInt(setCount);
    // Writes sets in parse order; sets.length equals setCount because the array is built from
    // exactly that many reads.
    for (int i = 0, s = sets.length; i < s;) {
      sets[i].write(dos);
      i++;
    }
  }

  public static class PatternSet {
    public final String signature;
    public final String key;
    public final int patternCount;
    public final byte copy;
    public final Pattern[] patterns;

    /**
     * Reads a 4-character signature and key, the pattern count, one copy byte and three further
     * bytes that are discarded; the count is checked only after this fixed prefix has been
     * consumed.
     */
    PatternSet(RandomAccessInput raf) throws IOException {
      signature = ReadUtil.readString(raf, 4);
      key = ReadUtil.readString(raf, 4);
      patternCount = raf.readInt();
      copy = raf.readByte();
      raf.readByte();
      raf.readByte();
      raf.readByte();
      if (patternCount < 0) {
        throw new IOException("Invalid pattern count: " + patternCount);
      }
      ArrayList<Pattern> list = new ArrayList<Pattern>();
      for (int i = 0; i < patternCount;) {
        list.add(new Pattern(raf));
        i++;
      }
      patterns = list.toArray(new Pattern[list.size()]);
    }

    public void write(DataOutput dos) throws IOException {
      // Strings are encoded here with the platform default charset, and the three discarded bytes
      // are written back as zeros rather than their original values.
      dos.write(signature.getBytes());
      dos.write(key.getBytes());
      dos.writeInt(patternCount);
      dos.writeByte(copy);
      dos.writeByte(0);
      dos.writeByte(0);
      dos.writeByte(0);
      for (int i = 0, s = patterns.length; i < s;) {
        patterns[i].write(dos);
        i++;
      }
    }
  }

  public static class Pattern {
    public final String colorHandling;
    public final String p_name;
    public final String u_name;
    public final String p_uid;

    /**
     * The read order is the file order: a 4-character color-handling code, a Pascal-style name, a
     * Unicode name, then a Pascal-style id; write mirrors it.
     */
    Pattern(RandomAccessInput raf) throws IOException {
      this.colorHandling = ReadUtil.readString(raf, 4);
      this.p_name = PSDutils.readPascalString2(raf);
      this.u_name = PSDutils.readUnicodeString(raf);
      this.p_uid = PSDutils.readPascalString2(raf);
    }

    public static final String PREFER_CONVERT = "".intern();
    public static final String AVOID_CONVERSION = "".intern();
    public static final String LUMINANCE_ONLY = "".intern();

    public void write(DataOutput dos) throws IOException {
      dos.write(colorHandling.getBytes());
      PSDutils.writePascalString(p_name, dos);
      PSDutils.writeUnicodeString(dos, u_name);
      PSDutils.writePascalString(p_uid, dos);
    }
  }
}
