/*
 * Closes both the source and the destination stream of a parameter block. A failure while getting
 * either stream is logged, and that side is passed on as null. The inherited closeStream then
 * handles each stream separately.
 */
package com.cytania.reader.tools;

import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.IOutils;

public class IOUtils extends IOutils {
    public static void closeStream(IOParameterBlock pb) {
        RandomAccessInput is = null;
        try {
            is = pb.getSourceStream();
        } catch (Throwable th) {
            Debug.print(th);
        }
        RandomAccessOutput os = null;
        try {
            os = pb.getDestinationStream();
        } catch (Throwable th) {
            Debug.print(th);
        }
        closeStream(is);
        closeStream(os);
    }
}
