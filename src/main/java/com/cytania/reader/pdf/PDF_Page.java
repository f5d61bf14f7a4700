/*
 * Models one PDF page, working out its media and crop boxes when it is built. It resolves the
 * resource dictionary lazily on first use. Rendered GraphicsTargets are cached per transform ID
 * behind soft references. Later renders at the same transform can reuse a target until the garbage
 * collector or clearCache discards it.
 */
package com.cytania.reader.pdf;

import com.cytania.java.geom.FInsets;
import com.cytania.java.geom.FRectangle;
import com.cytania.java.util.Debug;

import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class PDF_Page extends PdfPageBase {
    int pageIndex;
    PdfObject.DictionaryObject resources = null;
    /**
     * Created on the first cacheTarget call and set back to null by clearCache.
     */
    HashMap<String, SoftReference<GraphicsTarget>> pageCache;

    public PDF_Page(PDF_File file, int pageNumber) {
        this(file, pageNumber, new FInsets(0, 0, 0, 0));
    }

    /**
     * Decoded once at class load; the first entry names a key searched for an inherited media box,
     * and the second is the debug text printed by clearCache.
     */
    private static final String[] lookupStrings = new String[] { decode(""), decode("") };

    /**
     * XOR-decodes a string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Returns the resource dictionary of this page, resolved on first use.
     */
    @Override
    protected PdfObject.DictionaryObject getResources() {
        if (null == resources) {
            // Cached after the first lookup, so later changes to the page dictionary's resources
            // entry are not seen.
            resources = (PdfObject.DictionaryObject) pdfFile.resolveObject(pageDictionary.get(PdfNames.RESOURCES));
        }
        return resources;
    }

    /**
     * get the /MediaBox attribute for current page or a default box if absent.
     */
    protected FRectangle getMediaBox(PdfObject.DictionaryObject dict) {
        return resolveMediaBox(pdfFile, dict);
    }

    /**
     * get the /CropBox attribute for current page or null if absent.
     */
    protected FRectangle getCropBox(PdfObject.DictionaryObject dict) {
        return resolveCropBox(pdfFile, dict);
    }

    static FRectangle resolveMediaBox(PDF_File file, PdfObject.DictionaryObject dict) {
        PdfObject.ArrayObject box = null;
        if (null != dict) {
            box = (PdfObject.ArrayObject) file.resolveObject(dict.get(PdfNames.MEDIA_BOX));
            if (null == box) {
                // When the page lacks a media box, the entry named by lookupStrings[0] is resolved
                // as a dictionary and its media box read directly; a missing entry there makes
                // resources null and the get throws.
                PdfObject.DictionaryObject resources = (PdfObject.DictionaryObject) file.resolveObject(dict.get(lookupStrings[0]));
                box = (PdfObject.ArrayObject) resources.get(PdfNames.MEDIA_BOX);
            }
        }
        if (null != box)
            return PdfArrayUtils.toRectangle(box);
        else
            return new FRectangle(0, 0, 1240, 1754);
    }

    /**
     * Returns the intersection when both CropBox and ClipBox are present, whichever one exists
     * otherwise, and null when neither does; dict must not be null.
     */
    static FRectangle resolveCropBox(PDF_File file, PdfObject.DictionaryObject dict) {
        FRectangle r1 = null;
        PdfObject.ArrayObject box = (PdfObject.ArrayObject) file.resolveObject(dict.get(PdfNames.CROP_BOX));
        if (null != box) {
            r1 = PdfArrayUtils.toRectangle(box);
        }
        box = (PdfObject.ArrayObject) file.resolveObject(dict.get(PdfNames.CLIP_BOX));
        if (null != box) {
            FRectangle r2 = PdfArrayUtils.toRectangle(box);
            if (null != r1) {
                r1 = r1.intersection(r2);
            } else {
                return r2;
            }
        }
        return r1;
    }

    public PDF_Page(PDF_File file, int pageNumber, FInsets margin) {
        super(file, file.getPage(pageNumber, true));
        this.pageIndex = pageNumber;
        PdfObject.DictionaryObject dict = pageDictionary;
        mediaBox = getMediaBox(dict);
        cropBox = getCropBox(dict);
        if (null == cropBox) {
            // Copies the media box so reducing the crop box below leaves mediaBox unchanged.
            cropBox = new FRectangle(mediaBox);
        }
        // Margins are applied after the fallback, so they also shrink a crop box taken from the
        // media box.
        cropBox = cropBox.reduce(margin);
    }

    /**
     * call this to retrieve an aleady translted page target by transform as
     * String
     */
    @Override
    GraphicsTarget getCachedTarget(String transformID) {
        if (null != pageCache) {
            SoftReference<GraphicsTarget> ref = pageCache.get(transformID);
            if (null != ref) {
                // May be null even after cacheTarget, because the soft reference can be cleared
                // under memory pressure; callers must be ready to render again.
                return ref.get();
            }
        }
        return null;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    void cacheTarget(String transformID, GraphicsTarget target) {
        if (null == pageCache) {
            pageCache = new HashMap<String, SoftReference<GraphicsTarget>>();
        }
        // Putting the same transform ID again replaces the earlier target.
        pageCache.put(transformID, new SoftReference<GraphicsTarget>(target));
    }

    @Override
    void clearCache() {
        Debug.print(lookupStrings[1]);
        pageCache = null;
    }

    @Override
    ContentStreamHandler createPDF_Graphics(GraphicsTarget target, float scale) {
        return new ContentStreamHandler(this, target, scale);
    }

    @Override
    public String getContents() throws IOException {
        return pdfFile.getPageContents(pageIndex);
    }

    @Override
    public AffineTransform getMatrix() {
        // Returns a new identity transform on each call, so callers may change it without
        // affecting the page.
        return new AffineTransform();
    }
}
