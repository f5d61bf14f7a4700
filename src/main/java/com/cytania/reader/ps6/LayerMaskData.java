package com.cytania.reader.ps6;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * This class represents Layer Mask / adjustment layer data as specified in PSD_FileFormatSpecification.pdf
 *
 */
public class LayerMaskData {

    /** The source. */
    DataInput source;

    /** The start offset. */
    long startOffset;

    /** The length. */
    int length;

    /** Rectangle enclosing layer mask. */
    int top, left, bottom, right;

    /** The default color. */
    int defaultColor;

    /** The flags. */
    int flags;

    /** Padding, read when the short form of the structure is used. */
    int padding;

    /** The real flags. */
    int realFlags;

    /** The real user mask background. */
    int realUserMaskBackground;

    /** Rectangle enclosing layer mask. */
    int realTop, realLeft, realBottom, realRight;

    /**
     * Instantiates a new layer mask data.
     *
     * @param params the params
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public LayerMaskData(IOParameterBlock params) throws IOException {
        RandomAccessInput in = params.getSourceStream();

        source = in;
        startOffset = in.getFilePointer();
        length = in.readInt();

        if (length > 0) {
            top = in.readInt();
            left = in.readInt();
            bottom = in.readInt();
            right = in.readInt();
            defaultColor = in.readUnsignedByte();
            flags = in.readUnsignedByte();
            if (length > 20) {
                realFlags = in.readUnsignedByte();
                realUserMaskBackground = in.readUnsignedByte();
                realTop = in.readInt();
                realLeft = in.readInt();
                realBottom = in.readInt();
                realRight = in.readInt();
            } else {
                padding = in.readUnsignedShort();
            }
        }
    }

    /**
     * Write.
     *
     * @param out the out
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void write(DataOutput out) throws IOException {
        out.writeInt(length);

        if (length > 0) {
            out.writeInt(top);
            out.writeInt(left);
            out.writeInt(bottom);
            out.writeInt(right);
            out.write(defaultColor);
            out.write(flags);
            if (length > 20) {
                out.write(realFlags);
                out.write(realUserMaskBackground);
                out.writeInt(realTop);
                out.writeInt(realLeft);
                out.writeInt(realBottom);
                out.writeInt(realRight);
            } else {
                out.writeShort(padding);
            }
        }
    }

    /**
     * Write back.
     *
     * @return true, if successful
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public boolean writeBack() throws IOException {
        boolean done = false;
        if (source instanceof RandomAccessIO) {
            RandomAccessIO ra = (RandomAccessIO) source;
            ra.seek(startOffset);
            write(ra);
            done = true;
        }
        return done;
    }

    // ********************** get method ******************************//
    /**
     * Gets the length.
     *
     * @return the length
     */
    public int getLength() {
        return length;
    }

    /**
     * <p>
     * Get top value of rectangle enclosing layer mask.</p>
     *
     * @return the top
     */
    public int getTop() {
        return top;
    }

    /**
     * <p>
     * Get left value of rectangle enclosing layer mask.</p>
     *
     * @return the left
     */
    public int getLeft() {
        return left;
    }

    /**
     * <p>
     * Get bottom value of rectangle enclosing layer mask.</p>
     *
     * @return the bottom
     */
    public int getBottom() {
        return bottom;
    }

    /**
     * <p>
     * Get right value of rectangle enclosing layer mask.</p>
     *
     * @return the right
     */
    public int getRight() {
        return right;
    }

    /**
     * Gets the default color.
     *
     * @return default color of the mask
     */
    public int getDefaultColor() {
        return defaultColor;
    }

    /**
     * Gets the flags.
     *
     * @return the flags
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Gets the real flags.
     *
     * @return the real flags
     */
    public int getRealFlags() {
        return realFlags;
    }

    /**
     * Gets the real user mask background.
     *
     * @return the real user mask background
     */
    public int getRealUserMaskBackground() {
        return realUserMaskBackground;
    }

    /**
     * Gets the top2.
     *
     * @return the top2
     */
    public int getTop2() {
        return realTop;
    }

    /**
     * Gets the left2.
     *
     * @return the left2
     */
    public int getLeft2() {
        return realLeft;
    }

    /**
     * Gets the bottom2.
     *
     * @return the bottom2
     */
    public int getBottom2() {
        return realBottom;
    }

    /**
     * Gets the right2.
     *
     * @return the right2
     */
    public int getRight2() {
        return realRight;
    }

    // ********************** set method ******************************//
    /**
     * Sets the length.
     *
     * @param length the new length
     */
    public void setLength(int length) {
        switch (length) {
        case 0:
        case 20:
        case 36:
            this.length = length;
        break;

        default:
            throw new IllegalArgumentException();
        }

    }

    /**
     * <p>
     * Set top value of rectangle enclosing layer mask.</p>
     *
     * @param top the new top
     */
    public void setTop(int top) {
        this.top = top;
    }

    /**
     * <p>
     * Set left value of rectangle enclosing layer mask.</p>
     *
     * @param left the new left
     */
    public void setLeft(int left) {
        this.left = left;
    }

    /**
     * <p>
     * Set bottom value of rectangle enclosing layer mask.</p>
     *
     * @param bottom the new bottom
     */
    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    /**
     * <p>
     * Set right value of rectangle enclosing layer mask.</p>
     *
     * @param right the new right
     */
    public void setRight(int right) {
        this.right = right;
    }

    /**
     * Sets the default color.
     *
     * @param defaultColor the new default color
     */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * Sets the flags.
     *
     * @param flags the new flags
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Sets the real flags.
     *
     * @param realFlags the new real flags
     */
    public void setRealFlags(int realFlags) {
        this.realFlags = realFlags;
    }

    /**
     * Sets the real user mask background.
     *
     * @param realUserMaskBackground the new real user mask background
     */
    public void setRealUserMaskBackground(int realUserMaskBackground) {
        this.realUserMaskBackground = realUserMaskBackground;
    }

    /**
     * Sets the top2.
     *
     * @param top2 the new top2
     */
    public void setTop2(int top2) {
        this.realTop = top2;
    }

    /**
     * Sets the left2.
     *
     * @param left2 the new left2
     */
    public void setLeft2(int left2) {
        this.realLeft = left2;
    }

    /**
     * Sets the bottom2.
     *
     * @param bottom2 the new bottom2
     */
    public void setBottom2(int bottom2) {
        this.realBottom = bottom2;
    }

    /**
     * Sets the right2.
     *
     * @param right2 the new right2
     */
    public void setRight2(int right2) {
        this.realRight = right2;
    }

}
