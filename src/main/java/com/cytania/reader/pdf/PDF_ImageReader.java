/*
 * Reads a PDF page as an image by rendering the whole page first. Both read paths compute a scale
 * from the requested width, render the page through PageRenderer, and replace the options' image
 * with the result. The scale is then cleared so the next reader does not resize again. readAs
 * hands off to the options' own image reader, while readImage wraps the render as a tiled image
 * and uses the inherited path.
 */
package com.cytania.reader.pdf;

import com.cytania.java.geom.FRectangle;
import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.Image;
import java.io.IOException;

public class PDF_ImageReader extends ImageReader {
    /**
     * Built once in the constructor for the given page index and shared by both read paths.
     */
    PDF_Page page;

    protected PDF_ImageReader(PDF_File file, int pageIndex) {
        super(file.getImageInfo(pageIndex));
        page = new PDF_Page(file, pageIndex);
    }

    @Override
    public Object readAs(ImageProcOptions options, ReturnType type) {
        // Maps the requested width onto the page's bounding box width, so the render matches the
        // target size.
        float factor = computeScale(options.getScale());

        /*
         * We render here the whole page to an image.
         */
        Image image = new PageRenderer(page).render(factor);
        // The scale is nulled because the render is already at the target size; leaving it set
        // would scale the image twice.
        options = options.setImage(image).setScale(null);

        return options.getImageReader().readAs(options, type);
    }

    /**
     * @return float scale factor
     */
    private float computeScale(IDimension targetDimension) {
        float scaleFactor = 1;
        if (targetDimension != null) {
            FRectangle bb =  page.getBoundingBox();
            // Only width is used, so the aspect ratio is kept; a 600-wide target on a 300-wide
            // page gives a factor of 2.
            float factor = targetDimension.width / bb.width;
            scaleFactor = factor; 
        }
        return scaleFactor;
    }

    @Override
    public Image readImage(ImageProcOptions options) {
        float factor = computeScale(options.getScale());
        Image image = new PageRenderer(page).render(factor);
        options = options.setImage(TiledImage.createFromImage(image)).setScale(null);
        return super.readImage(options);
    }

    @Override
    protected ImageDecoder createDecoder(IRectangle reg) throws IOException {
        return null;
    }

    @Override
    public int getEndian() {
        // 'MM' byte order (big endian)
        return 19789;
    }

    public PDF_Page getPage() {
        return page;
    }

}
