/*
 * Serializes image file directories to a tag-based text form and parses that form back. toXML
 * writes each IFD_Entry's tag, type, count and value offset plus its raw value in Base64, wrapped
 * in directory markup that carries the byte order. fromXML builds a parser registered with the
 * static keys, attaches listeners that share single-slot holder arrays, and turns each collected
 * holder into an ImageFileDirectory. The markup strings are computed at class initialization
 * through decodeChars and then decodeString, and keys are built from them and registered in the
 * static block, so this declaration order must hold.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.parser.VKey;
import com.cytania.reader.parser.VKeyImpl;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Sys;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.Base64;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Small util class.
 * Contains utility methods to dump IFD as XML and read it back.
 */
public class XMLUtil {
    static IFDUtils ifdUtils = new IFDUtils();
    /**
     * Filled once by the static block; every XMLUtil instance registers all of these keys with its
     * own parser.
     */
    static ArrayList<VKey> keys = new ArrayList<VKey>();
    static String indent =decodeString(decodeChars(""));
    static String directoryOpen=decodeString(decodeChars("")),
                  directoryClose=decodeString(decodeChars("")),
                  entryOpen=decodeString(decodeChars("")),
                  entryClose=decodeString(decodeChars(""));
    static String byteOrderOpen=decodeString(decodeChars("")), byteOrderClose=decodeString(decodeChars(""));
    static String tagOpen=decodeString(decodeChars("")), tagClose=decodeString(decodeChars(""));
    static String typeOpen=decodeString(decodeChars("")), typeClose=decodeString(decodeChars(""));
    static String countOpen=decodeString(decodeChars("")), countClose=decodeString(decodeChars(""));
    static String valueOffsetOpen=decodeString(decodeChars("")), valueOffsetClose=decodeString(decodeChars(""));
    static String valueOpen=decodeString(decodeChars("")), valueClose=decodeString(decodeChars(""));
    /**
     * Each key pairs one markup string with a key type, either no-arguments or comment; the
     * strings above must already be set here, since static fields initialize top to bottom.
     */
    final static VKey directoryCloseKey = new VKeyImpl(directoryClose, VKey.KEY_TYPE_NO_ARGS);
    final static VKey directoryOpenKey = new VKeyImpl(directoryOpen, VKey.KEY_TYPE_NO_ARGS);
    final static VKey entryCloseKey = new VKeyImpl(entryClose, VKey.KEY_TYPE_NO_ARGS);
    final static VKey entryOpenKey = new VKeyImpl(entryOpen, VKey.KEY_TYPE_NO_ARGS);
    final static VKey byteOrderCloseKey = new VKeyImpl(byteOrderClose, VKey.KEY_TYPE_NO_ARGS);
    final static VKey byteOrderOpenKey = new VKeyImpl(byteOrderOpen, VKey.KEY_TYPE_COMMENT);
    final static VKey countCloseKey = new VKeyImpl(tagClose, VKey.KEY_TYPE_NO_ARGS);
    final static VKey tagCloseKey = new VKeyImpl(tagOpen, VKey.KEY_TYPE_COMMENT);
    final static VKey typeCloseKey = new VKeyImpl(typeClose, VKey.KEY_TYPE_NO_ARGS);
    final static VKey typeOpenKey = new VKeyImpl(typeOpen, VKey.KEY_TYPE_COMMENT);
    final static VKey countOpenKey = new VKeyImpl(countClose, VKey.KEY_TYPE_NO_ARGS);
    final static VKey valueOffsetCloseKey = new VKeyImpl(countOpen, VKey.KEY_TYPE_COMMENT);
    final static VKey valueOffsetOpenKey = new VKeyImpl(valueOffsetClose, VKey.KEY_TYPE_NO_ARGS);
    final static VKey valueCloseKey = new VKeyImpl(valueOffsetOpen, VKey.KEY_TYPE_COMMENT);
    final static VKey valueOpenKey = new VKeyImpl(valueClose, VKey.KEY_TYPE_NO_ARGS);
    final static VKey tagOpenKey = new VKeyImpl(valueOpen, VKey.KEY_TYPE_COMMENT);
    /**
     * Created per instance, so the listeners added in fromXML belong to a single parse.
     */
    private final ParameterStreamParser parser;

    /**
     * Used only by main: entries 0 and 2 prefix the debug labels, and entry 1 is the input path.
     */
    private static final String[] messages = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    static
    {
        // Registers all sixteen keys; keys must already hold its list at this point, which its
        // earlier declaration ensures.
        registerKey(directoryCloseKey);
        registerKey(entryCloseKey);
        registerKey(byteOrderCloseKey);
        registerKey(byteOrderOpenKey);
        registerKey(countCloseKey);
        registerKey(tagCloseKey);
        registerKey(typeCloseKey);
        registerKey(typeOpenKey);
        registerKey(countOpenKey);
        registerKey(valueOffsetCloseKey);
        registerKey(valueOffsetOpenKey);
        registerKey(valueCloseKey);
        registerKey(valueOpenKey);
        registerKey(tagOpenKey);
        registerKey(entryOpenKey);
        registerKey(directoryOpenKey);
    }
    /**
     * Appends the indent unit n times; a zero or negative n appends nothing.
     */
    static void appendIndent(StringBuffer sb, int indent) {
        for (int i = 0; i < indent; i++)
            sb.append(XMLUtil.indent);
    }

    static void registerKey(VKey key) {
        keys.add(key);
    }

    /**
     * Writes the entry open marker at depth 0, the four numeric fields and the value at depth 1,
     * and the close marker back at depth 0, each followed by a newline.
     */
    public static String toXML(IFD_Entry entry) throws IOException {
        StringBuffer sb = new StringBuffer();
        int indent = 0;
        sb.append(entryOpen);
        sb.append("\n");
        indent++;
        appendIndent(sb, indent);

        sb.append(tagOpen);
        sb.append(entry.tag);
        sb.append(tagClose);
        sb.append("\n");

        appendIndent(sb, indent);
        sb.append(typeOpen);
        sb.append(entry.type);
        sb.append(typeClose);
        sb.append("\n");

        appendIndent(sb, indent);
        sb.append(countOpen);
        sb.append(entry.count);
        sb.append(countClose);
        sb.append("\n");

        appendIndent(sb, indent);
        sb.append(valueOffsetOpen);
        sb.append(entry.valueOffset);
        sb.append(valueOffsetClose);
        sb.append("\n");

        appendIndent(sb, indent);
        // The raw value is Base64-encoded so that arbitrary bytes survive as text inside the
        // markup.
        byte[] bytes = entry.get.rawValue();
        String base64 = Base64.base64Encode(bytes);

        sb.append(valueOpen);
        sb.append(base64);
        sb.append(valueClose);
        sb.append("\n");

        sb.append(entryClose);
        sb.append("\n");
        sb.setLength(sb.length());
        return sb.toString();
    }

    /**
     * Emits the directory open marker, the byte order, then each entry's block in getEntries
     * order. The close marker gets no trailing newline, so when main concatenates directories, the
     * next one's open marker follows directly on the same line.
     */
    public static String toXML(ImageFileDirectory ii) throws IOException {
        StringBuffer sb = new StringBuffer();

        sb.append(directoryOpen);
        sb.append("\n");
        sb.append(byteOrderOpen);
        sb.append(ii.getByteOrder());
        sb.append(byteOrderClose);
        sb.append("\n");

        IFD_Entry[] entries = ii.misc.getEntries();

        for (int i = 0; i < entries.length; i++) {
            sb.append(toXML(entries[i]));
        }

        sb.append(directoryClose);
        sb.setLength(sb.length());
        return sb.toString();
    }

    /**
     * Each call uses a fresh XMLUtil, so no listeners carry over between calls. The listeners
     * share the one-slot arrays ret and entryBuilders, so all of them see the same current holder,
     * and ParsedDirectoryListener also receives ifds.
     */
    public static ImageFileDirectory[] fromXML(String xml) throws IOException {
        XMLUtil xmp = new XMLUtil();
        RandomAccessInput in = new UIOStreamBuilder(xml.getBytes()).create();

        ArrayList ifds = new ArrayList();
        EntryHolder[] ret = new EntryHolder[1];
        RawDataHolder[] entryBuilders = new RawDataHolder[1];
        xmp.parser.addEventListener(new ParsedDirectoryListener(directoryClose, ret, ifds));
        xmp.parser.addEventListener(new CollectionCreatingListener(directoryOpen, ret));
        xmp.parser.addEventListener(new EntryCreatingListener(entryOpen, entryBuilders));
        xmp.parser.addEventListener(new EntryFieldListener(tagOpen, entryBuilders));
        xmp.parser.addEventListener(new CollectionFieldListener(byteOrderOpen, ret));
        xmp.parser.addEventListener(new IntArgumentListener(countOpen));
        xmp.parser.addEventListener(new EntrySecondFieldListener(typeOpen, entryBuilders));
        xmp.parser.addEventListener(new Base64EntryListener(valueOpen, entryBuilders));
        xmp.parser.addEventListener(new EntryCollectingListener(entryClose, entryBuilders, ret));
        xmp.parser.parse(in);
        // Directories come out in the order their holders were added to ifds; each element is cast
        // to EntryHolder, so any other object in the list fails with ClassCastException.
        ImageFileDirectory[] result = new ImageFileDirectory[ifds.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = ((EntryHolder) ifds.get(i)).entries.createIFD();
        return result;
    }

    /**
     * Passes this to the parser and registers every static key; class initialization runs before
     * any instance exists, so keys is already filled.
     */
    XMLUtil() {
        parser = new ParameterStreamParser(this);
        for (int i = 0; i < keys.size(); i++) {
            VKey key = keys.get(i);
            parser.register(key);
        }
    }

    /**
     * Round-trip check: reads the TIFF file at messages[1], debug-prints and serializes each
     * top-level directory, prints the text, then parses it back and debug-prints the results for
     * comparison.
     */
    public static void main(String[] args) throws IOException {
        String testFile = messages[1];
        IOParameterBlock param = new IOParameterBlock(testFile);
        TiffFile tiff = new TiffFile(param);
        ImageFileDirectory[] ifds = tiff.getTopLevelIFDs();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ifds.length; i++) {
            ImageFileDirectory ii = ifds[i];
            ii.misc.debug(Sys.out, new StringBuilder(messages[0]).append(i).toString());
            sb.append(toXML(ii));
        }
        String xml = sb.toString();
        Sys.out.println(xml);
        ifds = fromXML(xml);
        for (int i = 0; i < ifds.length; i++) {
            ImageFileDirectory ii = ifds[i];
            ii.misc.debug(Sys.out, new StringBuilder(messages[2]).append(i).toString());
        }
    }


    // first decoding step: strings shorter than two chars get their first char XORed
    private static char[] decodeChars(String s) {
        // Changes only one-character input, XORing that character with 46; empty and longer arrays
        // come back unchanged. The loop body runs once, because every path breaks.
        char[] c = s.toCharArray();
        do {
            int cLen = c.length;
            if (cLen >= 2)
                break;
            if (cLen == 0)
                break;
            c[0] ^= 46;
            break;
        } while (true);
        return c;
    }

    // second decoding step: XORs the characters with a repeating 5-value key
    private static String decodeString(char[] c) {
        int i = 0;
        // The length guard keeps the do-while from touching index 0 of an empty array. Keys cycle
        // by index; for example, index 6 gives 6 % 5 = 1 and key 79. Interning lets equal results
        // share one instance.
        if (c.length > 0) do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 46;
                    break;
            }
            c[i] ^= key;
            i++;
        } while (i < c.length);
        String s = new String(c).intern();
        return s;
    }
}
