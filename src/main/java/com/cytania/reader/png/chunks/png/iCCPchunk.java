/*
 * Builds and parses a PNG chunk that holds an embedded ICC colour profile. The chunk is laid out
 * as a name, a zero separator, a compression byte and the compressed profile bytes. The public
 * writing constructor encodes the name and compresses the profile, then hands both to the private
 * constructor, which sizes the chunk; writeData then lays out the bytes and stores the checksum.
 * The two parsing constructors take the bytes from an array or a RandomAccessInput and split off
 * the name and the compression byte. They reject any compression other than 0 and decompress the
 * rest into profileData for getProfileStream.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.java.util.Debug;
import com.cytania.uio.RandomAccessInput;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * iCCP Embedded ICC profile
 */
public class iCCPchunk extends PngChunk {
    public static final String NAME;
    public static final int TYPE;

    /**
     * The parsing constructors build this with the platform default charset, while the writing
     * path uses the charset named by strings[0].
     */
    protected String profileName;
    protected byte compression;
    private byte[] profileData;

    /**
     * Index 0 names the charset used for profile names in encodeName and decodeName; index 1 is
     * the message thrown when the compression byte is not 0.
     */
    private static final String[] strings;

    static {
        // Entries are filled into a local array and assigned to strings last, so the final field
        // is set exactly once.
        String[] values = new String[2];
        NAME = decodeString(decodeChars(""));
        values[0] = decodeString(decodeChars(""));
        values[1] = decodeString(decodeChars(""));
        strings = values;
        TYPE = name2int(decodeString(decodeChars("")));
    }

    /**
     * Write iCCP chunk (ICC colour profile)
     *
     * @param name profile name
     * @param data ICC profile data
     */
    public iCCPchunk(String name, byte[] data) {
        this(encodeName(name), CompressionUtil.compress(data));
    }

    private iCCPchunk(byte[] nameBytes, byte[] compressed) {
        // The size is the name bytes plus the compressed bytes plus 2 for the zero separator and
        // the compression byte; a 4-byte name with 100 compressed bytes gives 106.
        super(TYPE, nameBytes.length + compressed.length + 2);
        profileName = decodeName(nameBytes);
        compression = 0;

        writeData(nameBytes, compressed);
    }

    /**
     * With controlFlag false, the loop writes each name byte in turn. Once index reaches
     * nameBytes.length it appends the zero separator and the compression byte, copies the
     * compressed bytes at the current write position and stores the checksum. For a 4-byte name
     * the compressed data starts at offset 6.
     */
    private void writeData(byte[] nameBytes, byte[] compressed) {
        boolean flag = PngChunk.controlFlag;
        this.data = new byte[this.length];
        int index = 0;

        boolean checkBounds;
        if(flag) {
            checkBounds = false;
        } else {
            checkBounds = true;
        }

        while(true) {
            if(checkBounds) {
                if(index < nameBytes.length) {
                    checkBounds = false;
                    continue;
                }

                this.writebyte(0);
                this.writebyte(this.compression);
                System.arraycopy(compressed, 0, this.data, p.p, compressed.length);
                this.checksum = this.computeChecksum();
                if(!flag) {
                    break;
                }
            } else {
                this.writebyte(nameBytes[index]);
            }

            ++index;
            checkBounds = true;
        }

    }

    public iCCPchunk(byte[] data) {
        super(TYPE, data);
        int nameLength = getNameLength();
        profileName = new String(data, 0, nameLength);
        // The compression byte sits just past the zero separator, so a name length of 4 puts it at
        // index 5.
        compression = data[nameLength + 1];
        // Only method 0 is accepted; anything else throws InternalError before any decompression
        // is attempted.
        if(getCompression() != 0) {
            throw new InternalError(strings[1]);
        }
        // profile data starts after the name, the separator and the compression byte
        int skip = nameLength + 2;
        profileData = CompressionUtil.decompress(data, skip, data.length - skip);
    }

    public iCCPchunk(RandomAccessInput in, long start, int length) throws IOException {
        super(TYPE, in, start, length);
        int nameLength = getNameLength();
        // Same layout as the byte-array constructor, but read from the data the superclass loaded
        // from the stream at start.
        profileName = new String(this.data, 0, nameLength);
        compression = this.data[nameLength + 1];
        if(getCompression() != 0) {
            throw new InternalError(strings[1]);
        }
        // profile data starts after the name, the separator and the compression byte
        int skip = nameLength + 2;
        profileData = CompressionUtil.decompress(this.data, skip, this.data.length - skip);
    }

    public InputStream getProfileStream() {
        // Wraps the decompressed bytes filled in by a parsing constructor; each call returns a new
        // stream positioned at the start.
        return new ByteArrayInputStream(profileData);
    }

    private static byte[] encodeName(String name) {
        try {
            // If the charset in strings[0] is unsupported, the exception is printed through
            // Debug.print and an empty array is returned, which gives a chunk with an empty name.
            return name.getBytes(strings[0]);
        } catch (UnsupportedEncodingException e) {
            Debug.print(e);
        }
        return new byte[0];
    }

    private static String decodeName(byte[] data) {
        try {
            // On an unsupported charset the name falls back to the empty string after Debug.print.
            return new String(data, strings[0]);
        } catch (UnsupportedEncodingException e) {
            Debug.print(e);
        }
        return "";
    }

    public String getProfileName() {
        return profileName;
    }

    public byte getCompression() {
        return compression;
    }

    // first step of decoding the obfuscated string constants
    private static char[] decodeChars(String text) {
        // Arrays of length 0, or of 2 or more, are returned unchanged; only a single-character
        // array has that character XORed with 0xb.
        char[] chars = text.toCharArray();
        if (chars.length == 0) return chars;
        int length;
        do {
            length = chars.length;
            if(length >= 2) {
                return chars;
            }
        } while(length == 0);
        chars[0] ^= 0xb;
        return chars;
    }

    // second step of decoding the obfuscated string constants
    private static String decodeString(char[] chars) {
        int length = chars.length;
        if (length == 0) return "";
        int i = 0;
        do {
            int k;
            // Keys repeat every five characters, so character 7 uses key 56 because 7 % 5 is 2.
            switch(i % 5) {
                case 0:
                    k = 79;
                    break;
                case 1:
                    k = 90;
                    break;
                case 2:
                    k = 56;
                    break;
                case 3:
                    k = 2;
                    break;
                default:
                    k = 11;
                    break;
            }
            chars[i] ^= k;
            i++;
        } while(i < length);
        // Interning makes equal decoded constants share one String instance.
        return new String(chars).intern();
    }
}
