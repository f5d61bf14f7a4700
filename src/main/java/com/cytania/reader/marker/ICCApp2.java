package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.awt.color.ICC_Profile;
import java.io.DataOutput;
import java.io.IOException;

/**
 * This class describes ICC Profile App2 marker
 */
public class ICCApp2 extends Marker {

    /**
     * marker name
     */
    public static final String NAME;

    /**
     * ICC profile identifier as byte array.
     */
    static final byte[] signature;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();

        signature = new byte[]{(byte) 0x49, (byte) 0x43, (byte) 0x43, (byte) 0x5f, (byte) 0x50, (byte) 0x52, (byte) 0x4f, (byte) 0x46, (byte) 0x49, (byte) 0x4c, (byte) 0x45, (byte) 0x00};
    }

    byte[] header = new byte[12];
    byte sequenceNumber;
    byte markerCount;
    byte[] data;

    public ICCApp2(RandomAccessInput ro, long markerID) throws IOException {
        super(ro, markerID);
    }

    /**
     * Method is used to create one or more ICCApp2 Markers
     * from ICC_Profile object.
     * <p/>
     * Profile data that does not fit into one marker
     * is split into several markers of nearly equal size.
     *
     * @param icc ICC_Profile object
     * @return array of Marker objects
     */
    public static Marker[] create(ICC_Profile icc) {
        byte[] data = icc.getData();
        int rawSize = data.length;
        int maxSize = 65514;
        int markerSize = Math.min(maxSize, rawSize);
        int markerCount = (data.length + markerSize - 1) / markerSize;
        int perMarkerSize = (rawSize + markerCount - 1) / markerCount;
        Marker[] res = new Marker[markerCount];
        for (int i = 0; i < markerCount; i++) {
            int remainder = Math.min(rawSize, perMarkerSize);

            rawSize -= remainder;
            byte[] markerData = new byte[remainder];
            System.arraycopy(data, i * perMarkerSize, markerData, 0, remainder);
            res[i] = new ICCApp2(markerData, markerCount, i + 1);
        }
        return res;
    }

    @Override
    public void readMarker() throws IOException {
        ro.seek(offset + 4L); // skip marker id and length
        ro.readFully(header);

        sequenceNumber = ro.readByte();
        markerCount = ro.readByte();

        data = new byte[getLength() - 12 - 2 - 2];
        ro.readFully(data);

    }

    /**
     * Constructs ICCApp2 object
     *
     * @param data            ICC Profile data
     * @param markerCount     total count of ICCApp2 markers
     *                        required to store whole ICC profile
     * @param sequenceNumber sequence number of this Marker
     */
    ICCApp2(byte[] data, int markerCount, int sequenceNumber) {
        super(0xe2, 2 + 12 + 1 + 1 + data.length);
        this.sequenceNumber = (byte) sequenceNumber;
        this.markerCount = (byte) markerCount;
        this.data = data;
    }

    @Override
    protected void writeMarker0(DataOutput dao) throws IOException {
        dao.write(0xff);
        dao.write(0xe2);

        dao.writeShort(getLength());
        for (int i = 0; i < signature.length; i++)
            dao.writeByte(signature[i]);

        dao.writeByte(sequenceNumber);
        dao.writeByte(markerCount);
        dao.write(data);
    }

    public static boolean isICCApp2(byte[] data) {
        if ((data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xe2) {
            for (int i = 0; i < signature.length; i++) {
                if (data[4 + i] != signature[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return NAME;
    }

    public int getMarkerSequenceNumber() {
        return sequenceNumber & 0xff;
    }

    public int getMarkerCount() {
        return markerCount & 0xff;
    }

    public byte[] getData() {
        return data;
    }
}
