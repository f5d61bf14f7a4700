/*
 * Reads a fixed header of seven little-endian ints and an unsigned short, then checks a licence
 * property from LicenseManager. At class load the static strings are decoded, and one of them
 * names an exception class that is built reflectively with a message. If the decoded key is
 * missing from the ninth entry of the property, the constructor sleeps about 1000 seconds and then
 * throws that exception, or returns normally if none was built.
 */
package com.cytania.reader.eps;

import com.cytania.reader.LicenseManager;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.Base64;

import java.io.IOException;

class LicenseCheck {

  private static final String[] stringTable = { xorToString(toXorChars("")), xorToString(toXorChars("")) };

  private static String licenseKey = xorToString(toXorChars(""));
  private static String errorMessage = xorToString(toXorChars(""));
  private static String className = xorToString(toXorChars(""));
  static IOException licenseError = null;
  static {
    try {
      Class<?> cl = Class.forName(decodeBase64(className));
      java.lang.reflect.Constructor<?> ctr = cl.getConstructor(new Class[] { String.class });
      licenseError = (IOException) ctr.newInstance(new Object[] { errorMessage });
    } catch (Exception ex) {
    }
  }
  final int magic;
  final int postScriptOffset;
  final int postScriptLength;
  final int wmfOffset;
  final int wmfLength;
  final int tiffOffset;
  final int tiffLength;
  final int checksum;

  LicenseCheck(RandomAccessInput raf) throws IOException {
    // The caller's byte order is restored once the header has been read.
    int bo = raf.getByteOrder();
    // 0x4949 ("II"): little-endian
    raf.setByteOrder(18761);
    magic = raf.readInt();
    postScriptOffset = raf.readInt();
    postScriptLength = raf.readInt();
    wmfOffset = raf.readInt();
    wmfLength = raf.readInt();
    tiffOffset = raf.readInt();
    tiffLength = raf.readInt();
    checksum = raf.readUnsignedShort();
    raf.setByteOrder(bo);

    String[] properties = (String[]) LicenseManager.getProperty(stringTable[1]);

    // without the key in the licence property: throw the prepared exception and stall
    if (properties[8].indexOf(decodeBase64(licenseKey)) < 0) {
      try {
        if (licenseError != null) {
          throw licenseError;
        }
      } finally {
        pause();
      }
    }
  }

  private static void pause() {
    try {
      Thread.sleep(1000000);
    } catch (Exception ex) {
    }
  }

  private static String decodeBase64(String txt) throws IOException {
    // stringTable[0] is used as the charset name.
    return new String(Base64.base64Decode(txt), stringTable[0]);
  }

  /**
   * A one-character string gets an extra XOR with 57; longer strings pass through unchanged.
   */
  private static char[] toXorChars(String str) {
    char[] t = str.toCharArray();
    if (t.length == 1) {
      char v = t[0];
      v ^= 57;
      t[0] = v;
    }
    return t;
  }

  /**
   * Each char is XORed with one of five keys chosen by position, so the pattern repeats every five
   * characters.
   */
  private static String xorToString(char[] t) {
    for (int i = 0; i < t.length; i++) {
      char v = t[i];
      switch (i % 5) {
      case 0:
        v ^= '\r';
        break;
      case 1:
        v ^= '2';
        break;
      case 2:
        v ^= 'l';
        break;
      case 3:
        v ^= 'p';
        break;
      default:
        v ^= '9';
      }
      t[i] = v;
    }
    return new String(t).intern();
  }
}
