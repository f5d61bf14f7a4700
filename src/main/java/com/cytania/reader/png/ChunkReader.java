/*
 * Reads one chunk at a time from a PNG-family stream and returns an object for it. readChunk reads
 * the big-endian length and type and picks a chunk class from the type with its letter case
 * ignored. That class's constructor reads the body; the method then seeks past the data and reads
 * the trailing four bytes, so the stream sits at the next chunk's length field. The four fields
 * keep the last IHDR values, which the bKGD and tRNS cases use. One reader should therefore see a
 * stream's chunks in order.
 */
package com.cytania.reader.png;

import com.cytania.reader.png.chunks.jng.JDAAchunk;
import com.cytania.reader.png.chunks.jng.JDATchunk;
import com.cytania.reader.png.chunks.jng.JHDRchunk;
import com.cytania.reader.png.chunks.jng.JSEPchunk;
import com.cytania.reader.png.chunks.mng.BACKchunk;
import com.cytania.reader.png.chunks.mng.BASIchunk;
import com.cytania.reader.png.chunks.mng.CLIPchunk;
import com.cytania.reader.png.chunks.mng.CLONchunk;
import com.cytania.reader.png.chunks.mng.DBYKchunk;
import com.cytania.reader.png.chunks.mng.DEFIchunk;
import com.cytania.reader.png.chunks.mng.DHDRchunk;
import com.cytania.reader.png.chunks.mng.DISCchunk;
import com.cytania.reader.png.chunks.mng.DROPchunk;
import com.cytania.reader.png.chunks.mng.ENDLchunk;
import com.cytania.reader.png.chunks.mng.FRAMchunk;
import com.cytania.reader.png.chunks.mng.IJNGchunk;
import com.cytania.reader.png.chunks.mng.IPNGchunk;
import com.cytania.reader.png.chunks.mng.LOOPchunk;
import com.cytania.reader.png.chunks.mng.MAGNchunk;
import com.cytania.reader.png.chunks.mng.MENDchunk;
import com.cytania.reader.png.chunks.mng.MHDRchunk;
import com.cytania.reader.png.chunks.mng.MOVEchunk;
import com.cytania.reader.png.chunks.mng.ORDRchunk;
import com.cytania.reader.png.chunks.mng.PASTchunk;
import com.cytania.reader.png.chunks.mng.PPLTchunk;
import com.cytania.reader.png.chunks.mng.PROMchunk;
import com.cytania.reader.png.chunks.mng.SAVEchunk;
import com.cytania.reader.png.chunks.mng.SEEKchunk;
import com.cytania.reader.png.chunks.mng.SHOWchunk;
import com.cytania.reader.png.chunks.mng.TERMchunk;
import com.cytania.reader.png.chunks.mng.eXPIchunk;
import com.cytania.reader.png.chunks.mng.fPRIchunk;
import com.cytania.reader.png.chunks.mng.nEEDchunk;
import com.cytania.reader.png.chunks.mng.pHYgchunk;
import com.cytania.reader.png.chunks.png.IDATchunk;
import com.cytania.reader.png.chunks.png.IENDchunk;
import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.reader.png.chunks.png.PLTEchunk;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.reader.png.chunks.png.bKGDchunk;
import com.cytania.reader.png.chunks.png.cHRMchunk;
import com.cytania.reader.png.chunks.png.gAMAchunk;
import com.cytania.reader.png.chunks.png.hISTchunk;
import com.cytania.reader.png.chunks.png.iCCPchunk;
import com.cytania.reader.png.chunks.png.iTXtchunk;
import com.cytania.reader.png.chunks.png.pHYschunk;
import com.cytania.reader.png.chunks.png.sBITchunk;
import com.cytania.reader.png.chunks.png.sPLTchunk;
import com.cytania.reader.png.chunks.png.sRGBchunk;
import com.cytania.reader.png.chunks.png.tEXtchunk;
import com.cytania.reader.png.chunks.png.tIMEchunk;
import com.cytania.reader.png.chunks.png.tRNSchunk;
import com.cytania.reader.png.chunks.png.tXMPchunk;
import com.cytania.reader.png.chunks.png.zTXtchunk;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

class ChunkReader {

    /**
     * Set only when an IHDR chunk is read; until then all four stay 0, and bKGD and tRNS are
     * parsed with those zeros.
     */
    int colorType;
    int bitDepth;
    int width;
    int height;

    PngChunk readChunk(RandomAccessInput in) throws IOException {
        // The stream must be positioned at a length field; a read past the end throws IOException
        // to the caller.
        int chunkLen = IOutils.readIntBE(in);
        // A length with the top bit set reads as negative and gives null, which
        // ChunkUtils.readChunks takes as the end of the chunk list.
        if (chunkLen < 0) return null;
        // offset is the position just after the length field, where the four type bytes start;
        // every chunk constructor gets this value.
        long offset = in.getFilePointer();
        // The bytes left after the length must hold the type and the data: with file length 100
        // and offset 50, 46 bytes fit, so chunkLen 47 gives null and nothing more is read.
        if (chunkLen > in.length() - offset - 4) return null;
        int type = IOutils.readIntBE(in);
        PngChunk chunk;
        // chunk type with all four letters in lower case
        switch (type | 0x20202020) {
            case 1768449138:
                // The header values are copied into the reader's fields so that later chunks in
                // the same stream can be parsed with them.
                IHDRchunk ihdr = new IHDRchunk(in, offset, chunkLen);
                bitDepth = ihdr.bitDepth;
                colorType = ihdr.colorType;
                width = ihdr.width;
                height = ihdr.height;
                chunk = ihdr;
                break;
            case 1768121200:
                chunk = new iCCPchunk(in, offset, chunkLen);
                break;
            case 1769240692:
                chunk = new iTXtchunk(in, offset, chunkLen);
                break;
            case 2054453364:
                chunk = new zTXtchunk(in, offset, chunkLen);
                break;
            case 1952807028:
                chunk = new tEXtchunk(in, offset, chunkLen);
                break;
            case 1954049392:
                chunk = new tXMPchunk(in, offset, chunkLen);
                break;
            case 1751741300:
                chunk = new hISTchunk(in, offset, chunkLen);
                break;

            case 1936877410:
                chunk = new sRGBchunk(in, offset);
                break;
            case 1734438241:
                chunk = new gAMAchunk(in, offset, chunkLen);
                break;
            case 1667789421:
                chunk = new cHRMchunk(in, offset, chunkLen);
                break;
            case 1935829364:
                chunk = new sBITchunk(in, offset, chunkLen);
                break;
            case 1651205988:
                // The bKGD layout depends on the color type, so this uses the colorType from the
                // IHDR read earlier by this reader.
                chunk = new bKGDchunk(in, colorType, offset, chunkLen);
                break;
            case 1768975975:
                chunk = new IPNGchunk(in, offset, chunkLen);
                break;
            case 1768582759:
                chunk = new IJNGchunk(in, offset, chunkLen);
                break;
            case 1768186228:
                chunk = new IDATchunk(in, offset, chunkLen);
                break;
            case 1784963444:
                chunk = new JDATchunk(in, offset, chunkLen);
                break;
            case 1784963425:
                chunk = new JDAAchunk(in, offset, chunkLen);
                break;

            case 1768255076:
                chunk = new IENDchunk(in, offset);
                break;

            case 1886155877:
                chunk = new PLTEchunk(in, offset, chunkLen);
                break;
            case 1953656435:
                // tRNS parsing needs both the color type and the bit depth from the earlier IHDR.
                chunk = new tRNSchunk(in, offset, chunkLen, colorType, bitDepth);
                break;
            case 1886415988:
                chunk = new PPLTchunk(in, offset, chunkLen);
                break;
            case 1936747636:
                chunk = new sPLTchunk(in, offset, chunkLen);
                break;
            case 1885895027:
                chunk = new pHYschunk(in, offset, chunkLen);
                break;
            case 1953066341:
                chunk = new tIMEchunk(in, offset, chunkLen);
                break;
            case 1785226354:
                // Unlike the other named cases, JHDR receives the type exactly as read, not the
                // case-folded value.
                chunk = new JHDRchunk(type, in, offset, chunkLen);
                break;

            case 1785947504:
                // sRGB, IEND and JSEP are built without the length; the seek after the switch
                // still moves by chunkLen, so the stream position stays right whatever these
                // constructors read.
                chunk = new JSEPchunk(in, offset);
                break;

            case 1835558002:
                chunk = new MHDRchunk(in, offset, chunkLen);
                break;
            case 1835363940:
                chunk = new MENDchunk(in, offset, chunkLen);
                break;

            case 1819242352:
                chunk = new LOOPchunk(in, offset, chunkLen);
                break;
            case 1701733484:
                chunk = new ENDLchunk(in, offset, chunkLen);
                break;
            case 1684366953:
                chunk = new DEFIchunk(in, offset, chunkLen);
                break;

            case 1885434740:
                chunk = new PASTchunk(in, offset, chunkLen);
                break;
            case 1852138852:
                chunk = new nEEDchunk(in, offset, chunkLen);
                break;
            case 1836021349:
                chunk = new MOVEchunk(in, offset, chunkLen);
                break;
            case 1685221232:
                chunk = new DROPchunk(in, offset, chunkLen);
                break;
            case 1869767794:
                chunk = new ORDRchunk(in, offset, chunkLen);
                break;
            case 1668049264:
                chunk = new CLIPchunk(in, offset, chunkLen);
                break;
            case 1936224119:
                chunk = new SHOWchunk(in, offset, chunkLen);
                break;
            case 1886547821:
                chunk = new PROMchunk(in, offset, chunkLen);
                break;

            case 1650549611:
                chunk = new BACKchunk(in, offset, chunkLen);
                break;
            case 1718645353:
                chunk = new fPRIchunk(in, offset, chunkLen);
                break;
            case 1650553705:
                chunk = new BASIchunk(in, offset, chunkLen);
                break;
            case 1668050798:
                chunk = new CLONchunk(in, offset, chunkLen);
                break;
            case 1935767141:
                chunk = new SAVEchunk(in, offset, chunkLen);
                break;
            case 1936024939:
                chunk = new SEEKchunk(in, offset, chunkLen);
                break;
            case 1684563058:
                chunk = new DHDRchunk(in, offset, chunkLen);
                break;
            case 1835100014:
                chunk = new MAGNchunk(in, offset, chunkLen);
                break;
            case 1718772077:
                chunk = new FRAMchunk(in, offset, chunkLen);
                break;
            case 1702391913:
                chunk = new eXPIchunk(in, offset, chunkLen);
                break;
            case 1684175211:
                chunk = new DBYKchunk(in, offset, chunkLen);
                break;
            case 1885895015:
                chunk = new pHYgchunk(in, offset, chunkLen);
                break;
            case 1952805485:
                chunk = new TERMchunk(in, offset, chunkLen);
                break;
            case 1684632419:
                chunk = new DISCchunk(in, offset, chunkLen);
                break;
            default:
                // Any type not matched above becomes a plain PngChunk that keeps its type as read,
                // so unknown chunks are kept rather than dropped.
                chunk = new PngChunk(type, in, offset, chunkLen);
                break;
        }
        // skip unused bytes
        in.seek(offset + 4 + chunkLen);
        // Reads the four bytes after the data, which leaves the stream at the next chunk's length
        // field for the next call.
        int crc = IOutils.readIntBE(in);
        return chunk;
    }
}
