/*
 * Reads a layer info section from a random-access stream, starting at its 32-bit length field. A
 * positive length means a LayerStructure follows directly, and the stream is then moved to the
 * section's end. Any other length leads to a skipped int and two four-byte tags, which choose
 * among three cases: an object is consumed and the tags are read again; the stream rewinds to the
 * tags for ObjectFactory and the layers stay empty; or a LayerStructure is parsed after an
 * unsigned size.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ps6.obj.ObjectFactory;
import com.cytania.reader.ps6.obj.PsdObject;
import com.cytania.uio.RandomAccessInput;

import java.io.DataInput;
import java.io.IOException;

/**
 * 
 * <p>
 * This class represents LayerInfo section as specified in PSD_FileFormatSpecification.pdf</p>
 * 
 * 
 */
public class LayerInfoSection {

    /** The source. */
    DataInput source;

    /** The start offset. */
    long startOffset;

    /** The length. */
    int length;

    /** The layers. */
    LayerStructure layers;

    /**
     * init compares entry 0 with the signature tag and entries 1, 3 and 4 with the second tag. It
     * uses entry 2 as the message prefix when the second tag is rejected.
     */
    private static final String[] strings;

    static {
        String tmp[] = new String[] { "", "", "", "", "" };
        for (int j=0; j < tmp.length; ++j) {
            char[] chars = tmp[j].toCharArray();
            for (int i = 0, len = chars.length; i < len; i++) {
                switch (i % 5) {
                case 0:
                    chars[i] ^= 91;
                    break;
                case 1:
                    chars[i] ^= 11;
                    break;
                case 2:
                    chars[i] ^= 71;
                    break;
                case 3:
                    chars[i] ^= 127;
                    break;
                default:
                    chars[i] ^= 109;
                    break;
                }
            }
            tmp[j] = (new String(chars)).intern();
        }
        strings = tmp;
    }
    
    /**
     * Empty layer list with no stream state; LayerMaskInfo uses it when its section length is 8 or
     * less.
     */
    LayerInfoSection() {
        layers = new LayerStructure();
    }

    /**
     * Instantiates a new layer info section.
     * 
     * @param params
     *          the params
     * @throws IOException
     *           Signals that an I/O exception has occurred.
     */
    public LayerInfoSection(IOParameterBlock params) throws IOException {
        RandomAccessInput in = params.getSourceStream();
        init(in);
    }

    /**
     * Initialize the receiver.
     * 
     * @param in
     *          the in
     * @throws IOException
     *           Signals that an I/O exception has occurred.
     */
    protected void init(RandomAccessInput in) throws IOException {
        source = in;

        // The length is read before the offset is taken, so startOffset points just past it;
        // offset 100 and length 40 make the seek land at 140, however much LayerStructure read.
        length = in.readInt();

        startOffset = in.getFilePointer();

        if (length > 0) {
            layers = new LayerStructure(new IOParameterBlock(in));
            in.seek(startOffset + length);
            return;
        }

        // This int is skipped unread.
        in.readInt();

        String sig = readFourCc(in);
        String check = readFourCc(in);
        if (strings[0].equalsIgnoreCase(sig)) {
            if (strings[4].equalsIgnoreCase(check)) {
                // The object only consumes its bytes; the next two tags are then read after it.
                new PsdObject(new IOParameterBlock(in), sig, check);

                sig = readFourCc(in);
                check = readFourCc(in);
            } else if (strings[1].equalsIgnoreCase(check)) {
                // Rewinds over both tags so ObjectFactory reads from the signature.
                in.seek(in.getFilePointer() - 8);

                ObjectFactory.create(new IOParameterBlock(in));

                layers = new LayerStructure();
                return;
            }
        }

        // If the signature does not match here, layers is left unset.
        if (strings[0].equalsIgnoreCase(sig)) {
            if (!strings[3].equalsIgnoreCase(check)) {
                throw new IOException(strings[2] + check);
            }
            long startOfsset = in.getFilePointer();

            // Masking to a long reads the size as unsigned, so 0xFFFFFFFF gives 4294967295 rather
            // than -1.
            long mySize = in.readInt() & 0xFFFFFFFFL;

            layers = new LayerStructure(new IOParameterBlock(in));
        }

    }

    /**
     * Each call consumes exactly four bytes; decoding uses the platform default charset.
     */
    private String readFourCc(RandomAccessInput in) throws IOException {
        byte[] bArr = new byte[4];
        in.readFully(bArr);
        return new String(bArr);
    }

    /**
     * Instantiates a new layer info section.
     * 
     * @param layers
     *          the layers
     */
    public LayerInfoSection(LayerStructure layers) {
        // source and startOffset stay unset here.
        this.layers = layers;
    }
}
