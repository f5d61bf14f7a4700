/*
 * Builds, once at class load, the lookup tables that a fax run-length decoder indexes with its
 * next input bits. These are a 9-bit white table, a 4-bit black prefix table with a 9-bit black
 * follow-up table, a small table for short black codes, and a 7-bit mode table. Each table comes
 * from the binary code-word strings above: every short word is padded with all possible trailing
 * bit patterns, so any window that starts with the word maps to it. Entries pack as ((payload <<
 * 3) | spare bits) << 1 | flag, and main unpacks that layout when it prints the tables.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;

class FaxCodeTables {

  /**
   * Headings and separators printed by main; index 8 is the message logged by storeIfEmpty when a
   * slot is already taken.
   */
  private static final String[] messages = {
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s("")
  };

  /* White terminating codes */
  protected static final String[] white = {
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s("")
  };

  /* Black terminating codes */
  protected static final String[] black = {
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s("")
  };

  /* White makeup codes */
  protected static final String[] white_makeup = {
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s("")
  };

  /* Black makeup codes */
  protected static final String[] black_makeup = {
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s("")
  };

  /* Mode codes */
  protected static final String[] umode = {
      "", _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s(""),
      _s("")
  };

  /* 2D coding tables */
  protected static final String[] fax2d_codes = {
      _s(""), _s(""), "", _s(""), _s(""),
      _s(""), _s(""), _s(""), _s(""), _s("")
  };


  /**
   * Keyed by four input bits; a flag of 1 means a black word was resolved within those bits with
   * its index as payload, while a zero entry carries no resolved word.
   */
  static int[] blackPrefixTable;
  /**
   * Uses the shorter run << 1 | bits layout from the static block, without the flag and three-bit
   * field the other tables share.
   */
  static int[] emptyTable;

  /**
   * Keyed by the nine bits after a four-bit black prefix; flag 0 marks a terminating word with its
   * index as payload, flag 1 a makeup word with a multiple of 64.
   */
  static int[] blackRunTable;
  /**
   * Same flag meaning as the black run table, but keyed directly by the first nine bits.
   */
  static int[] whiteRunTable;

  /**
   * Keyed by seven bits; each entry written has flag 1 and the word's index in fax2d_codes as
   * payload, and untouched slots stay 0.
   */
  static int[] modeCodeTable;

  static {
    // Static initializers run in source order, so the code-word arrays declared above are already
    // filled when these builders read them.
    blackPrefixTable = buildBlackPrefixTable();
    // black codes 000100 (9), 000101 (8) and 00011 (7) after the prefix 0001: run << 1 | bits to put back
    emptyTable = new int[]{18, 16, 15, 15};
    blackRunTable = buildBlackRunTable();
    whiteRunTable = buildWhiteTable();
    modeCodeTable = buildModeTable();
  }

  /**
   * A word of length n < 8 fills 2^(7 - n) slots; for example, code 3 with a 4-bit word gives
   * order 3 and eight slots, each holding ((3 << 3) | 3) << 1 | 1 = 55, which unpacks to payload 3
   * with 3 spare bits.
   */
  private static int[] buildModeTable() {
    int[] table = new int[128];
    for (int code = 0; code < fax2d_codes.length; code++) {
      String codeWord = fax2d_codes[code];
      if (codeWord.length() < 8) {
        int order = 7 - codeWord.length();
        String[] lowOrderCodes = expandCodes(codeWord, order);
        for (int i = 0; i < lowOrderCodes.length; i++) {
          String lowOrderCode = lowOrderCodes[i];
          int val = Integer.parseInt(lowOrderCode, 2);
          // order counts the padded bits that are not part of this word, so they can be handed
          // back after the lookup.
          int value = (code << 3) | order;
          int flag = 1;
          int dbg_value = (value << 1) | flag;
          table[val] = dbg_value;
        }
      }
      else {
        // Words of eight or more bits are keyed by their first eight bits, with no spare bits
        // recorded.
        String code8 = codeWord.substring(0, 8);
        int val = Integer.parseInt(code8, 2);
        int value = (code << 3) | 0;
        int flag = 1;
        int dbg_value = (value << 1) | flag;
        table[val] = dbg_value;
      }
    }
    return table;
  }

  /**
   * Terminating words are written first with flag 0, then makeup words with flag 1, so a makeup
   * word overwrites any slot it shares with a terminating word. For example, makeup code 0 with a
   * 5-bit word gets ll = 4 and the entry ((64 << 3) | 4) << 1 | 1 = 1033, which unpacks to payload
   * 64, 4 spare bits and flag 1.
   */
  private static int[] buildWhiteTable() {
    int[] table = new int[512];
    for (int code = 0; code < white.length; code++) {
      String codeWord = white[code];
      if (codeWord.length() < 9) {
        int order = 9 - codeWord.length();
        String[] lowOrderCodes = expandCodes(codeWord, order);
        for (int i = 0; i < lowOrderCodes.length; i++) {
          String lowOrderCode = lowOrderCodes[i];
          int val = Integer.parseInt(lowOrderCode, 2);
          int value = (code << 3) | order;
          int flag = 0;
          int dbg_value = (value << 1) | flag;
          table[val] = dbg_value;
        }
      }
      else {
        int val = Integer.parseInt(codeWord, 2);
        int value = (code << 3) | 0;
        int flag = 0;
        int dbg_value = (value << 1) | flag;
        table[val] = dbg_value;
      }
    }
    for (int code = 0; code < white_makeup.length; code++) {
      String codeWord = white_makeup[code];
      if (codeWord.length() < 9) {
        int ll = 9 - codeWord.length();
        String[] lowOrderCodes = expandCodes(codeWord, ll);
        for (int i = 0; i < lowOrderCodes.length; i++) {
          String lowOrderCode = lowOrderCodes[i];
          int val = Integer.parseInt(lowOrderCode, 2);
          // Makeup payloads are (code + 1) * 64, so index 0 stands for 64 and index 1 for 128.
          int dbg_value = (((code + 1) * 64 << 3) | ll) << 1 | 1;
          table[val] = dbg_value;
        }
      }
      else if (codeWord.length() == 9) {
        int val = Integer.parseInt(codeWord, 2);
        int dbg_value = (((code + 1) * 64 << 3) | 0) << 1 | 1;
        table[val] = dbg_value;
      }
      else {
        // A makeup word longer than nine bits does not fit a 9-bit key, so it is only logged
        // together with its length.
        Debug.message(codeWord);
        Debug.message(" " + codeWord.length());
      }
    }
    return table;
  }

  /**
   * A 4-bit word takes one slot with no spare bits, and a word of length n < 4 is spread over 2^(4
   * - n) slots. For a longer word only the slot of its first four bits is written, with 0. Writes
   * follow array order, and the last one at a slot wins.
   */
  private static int[] buildBlackPrefixTable() {
    int[] table = new int[16];
    for (int code = 0; code < black.length; code++) {
      String codeWord = black[code];
      if (codeWord.length() > 4) {
        String codeWord4 = codeWord.substring(0, 4);
        int val = Integer.parseInt(codeWord4, 2);
        table[val] = 0;
      }
      else if (codeWord.length() == 4) {
        int val = Integer.parseInt(codeWord, 2);
        int dbg_value1 = (((code) << 3) | 0) << 1 | 1;
        table[val] = dbg_value1;
      }
      else {
        int order = 4 - codeWord.length();
        String[] lowOrderCodes = expandCodes(codeWord, order);
        for (int i = 0; i < lowOrderCodes.length; i++) {
          String lowOrderCode = lowOrderCodes[i];
          int val = Integer.parseInt(lowOrderCode, 2);
          int value = (code << 3) | order;
          int flag = 1;
          int dbg_value = (value << 1) | flag;
          table[val] = dbg_value;
        }
      }
    }
    return table;
  }

  /**
   * Keeps the first value written to a slot; a later write to a non-zero slot is dropped and only
   * logs messages[8], so clashing black words never replace each other.
   */
  private static void storeIfEmpty(int[] table, int value, int index) {
    if (table[index] == 0) {
      table[index] = value;
    }
    else {
      Debug.message(messages[8]);
    }
  }

  /**
   * Covers black words longer than six bits by the part after their first four bits, padded to
   * nine bits. Terminating words get flag 0 and their index, and makeup words get flag 1 and (code
   * + 1) * 64. For example, a 10-bit word leaves six bits after the prefix, so order 3 spreads it
   * over eight slots.
   */
  private static int[] buildBlackRunTable() {
    int[] table = new int[512];
    for (int code = 0; code < black.length; code++) {
      String codeWord = black[code];
      if (codeWord.length() > 6) {
        // The first four bits are already consumed through blackPrefixTable, so only the remainder
        // keys this table.
        String codeWord4 = codeWord.substring(4);
        if (codeWord4.length() != 9) {
          int order = 9 - codeWord4.length();
          String[] lowOrderCodes = expandCodes(codeWord4, order);
          int value = (code << 3) | order;
          int flag = 0;
          int dbg_value = (value << 1) | flag;
          for (int i = 0; i < lowOrderCodes.length; i++) {
            String code8 = lowOrderCodes[i];
            int val = Integer.parseInt(code8, 2);
            storeIfEmpty(table, dbg_value, val);
          }
        }
        else {
          int val = Integer.parseInt(codeWord4, 2);
          int value = (code << 3) | 0;
          int flag = 0;
          int dbg_value = (value << 1) | flag;
          storeIfEmpty(table, dbg_value, val);
        }
      }
    }
    for (int code = 0; code < black_makeup.length; code++) {
      String codeWord6 = black_makeup[code];
      // Every makeup word has its first four bits dropped, without the length check applied to
      // terminating words.
      String codeWord = codeWord6.substring(4);
      if (codeWord.length() != 9) {
        int ll = 9 - codeWord.length();
        String[] lowOrderCodes = expandCodes(codeWord, ll);
        for (int i = 0; i < lowOrderCodes.length; i++) {
          String lowOrderCode = lowOrderCodes[i];
          int val = Integer.parseInt(lowOrderCode, 2);
          int dbg_value = (code + 1) * 64 << 3 | ll;
          dbg_value = dbg_value << 1 | 1;
          storeIfEmpty(table, dbg_value, val);
        }
      }
      else {
        int val = Integer.parseInt(codeWord, 2);
        int dbg_value = (((code + 1) * 64 << 3) | 0) << 1 | 1;
        storeIfEmpty(table, dbg_value, val);
      }
    }
    return table;
  }

  /**
   * Returns 2^order strings in increasing j, each the word followed by j in binary, passed through
   * IFaxDecoder.ensureLength with width order; order 3 yields eight strings.
   */
  private static String[] expandCodes(String codeWord, int order) {
    int nc = 1 << (order);
    String[] lowOrderCodes = new String[nc];
    for (int j = 0; j < lowOrderCodes.length; j++) {
      String add = Integer.toString(j, 2);
      add = IFaxDecoder.ensureLength(add, order);
      lowOrderCodes[j] = codeWord + add;
    }
    return lowOrderCodes;
  }

  public static final int MODE_1D = 1;
  public static final int MODE_2D = 0;

  /**
   * Prints each table as rows of key bits, flag, spare-bit count and payload, unpacked with the
   * same layout the builders use.
   */
  public static void main(String[] args) {
    System.out.println(messages[3]);
    System.out.println(messages[0]);
    int l1 = blackPrefixTable.length;
    for (int i = 0; i < l1; i++) {
      int value = blackPrefixTable[i];

      int flag = value & 1;
      int nbits = (value >> 1) & 7;
      int code = value >> 4;
      String bits = IFaxDecoder.ensureLength(Integer.toBinaryString(i), 4);
      // Shows only the 4 - nbits leading bits that belong to the word, dropping the padding.
      String cword = bits.substring(0, 4 - nbits);
      System.out.println(cword + messages[5] + flag + messages[5] + nbits + messages[5] + code);
    }
    System.out.println(messages[2]);
    System.out.println(messages[7]);
    l1 = blackRunTable.length;
    for (int index = 0; index < l1; index++) {
      int i = blackRunTable[index];
      int flag = i & 1;
      int nbits = (i >> 1) & 7;
      int code = i >> 4;
      String bits = IFaxDecoder.ensureLength(Integer.toBinaryString(index), 9);
      System.out.println(index + " " + bits + messages[5] + flag + messages[5] + nbits + messages[5] + code
          + "\t" + i);
    }
    System.out.println(messages[1]);
    System.out.println(messages[7]);
    l1 = whiteRunTable.length;
    for (int index = 0; index < l1; index++) {
      int i = whiteRunTable[index];
      int flag = i & 1;
      int nbits = (i >> 1) & 7;
      int code = i >> 4;
      String bits = IFaxDecoder.ensureLength(Integer.toBinaryString(index), 9);
      System.out.println(bits + messages[5] + flag + messages[5] + nbits + messages[5] + code
          + "\t" + i);
    }
    System.out.println(messages[4]);
    System.out.println(messages[6]);
    l1 = modeCodeTable.length;
    for (int i = 0; i < l1; i++) {
      int value = modeCodeTable[i];
      int flag = value & 1;
      int nbits = (value >> 1) & 7;
      int code = value >> 4;
      String bits = IFaxDecoder.ensureLength(Integer.toBinaryString(i), 7);
      System.out.println(bits + messages[5] + flag + messages[5] + nbits + messages[5] + code);
    }
  }

  /* Decodes an encoded string literal. */
  private static String _s(String encoded) {
    // The text goes through toXorChars first and then through the positional mask in _s(char[]).
    char[] chars = toXorChars(encoded);
    return _s(chars);
  }

  /* Single-character literals get their first character masked; an empty literal never returns. */
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    int length;
    do {
      length = chars.length;
      if (length != 1) {
        return chars;
      }
    } while (length == 0);
    // Only one-character arrays reach this point; their character is masked with 41 in addition to
    // the positional key applied afterwards.
    chars[0] ^= 41;
    return chars;
  }

  /**
   * Masks each character in place with a key chosen by its position modulo 5, so the pattern
   * repeats every five characters.
   */
  private static String _s(char[] chars) {
    char[] str = chars;
    for (int i = 0, l = str.length; i < l; i++) {
      char key;
      switch (i % 5) {
        case 0:
          key = 13;
          break;
        case 1:
          key = '~';
          break;
        case 2:
          key = 'e';
          break;
        case 3:
          key = '#';
          break;
        default:
          key = '\u0029';
      }
      str[i] ^= key;
    }
    // Interning lets equal results share one String instance.
    return (new String(str)).intern();
  }
}
