/*
 * Byte blob whose contents come from create() on first access and are cached until free() drops
 * them, after which the next access creates them again.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.blob.IBlob;

abstract class LazyBlob extends IBlob.BaBlob
{

    protected abstract byte[] create();

    protected byte[] getBlob()
    {
        byte[] data = super.getBlob();
        if (data == null)
        {
            data = create();
            setBlob(data);
        }
        return data;
    }

    protected long computeLength()
    {
        // Forces the bytes into existence to learn their length.
        length = getBlob().length;
        return length;
    }

    public void free()
    {
        setBlob(null);
    }

}
