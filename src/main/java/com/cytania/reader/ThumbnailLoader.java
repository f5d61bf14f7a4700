/*
 * Static helpers that choose and read a thumbnail for JPEG, CRW, CR2, PSD, EPS and TIFF files.
 * Each builds an ImageProcOptions for the chosen source and hands it to Cytania.readImage. The
 * unscaled variants return an embedded thumbnail, or null when the file has none. The JPEG, PSD
 * and TIFF scaled variants prefer an embedded preview that is large enough and otherwise read a
 * full image, with the requested size clamped to its longer side. CRW, CR2 and scaled EPS share
 * findThumbnailScaled, which searches the file's own image list and returns null when nothing is
 * large enough.
 */
package com.cytania.reader;

import com.cytania.reader.eps.EpsFile;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.marker.ThumbnailResource;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.reader.ps6.PsdFile;
import com.cytania.reader.raw.crw.Cr2File;
import com.cytania.reader.raw.crw.CrwFile;
import com.cytania.reader.tiff.IFDReader;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.TiffFile;

import java.awt.Image;
import java.io.IOException;

class ThumbnailLoader {
	static Image getJpegThumbnail(JpegFile input) throws IOException {
		JpegReader reader = (JpegReader) input.getImageReader(0);
		return readJpegThumbnail(reader);
	}

	static Image readJpegThumbnail(JpegReader reader) throws IOException {
		// The thumbnail that jmr holds is read as a separate ImageFile with default options, so no
		// scale is set; the result is null when jmr has no thumbnail.
		ImageFile imageFile = reader.jmr.getThumbnail();
		if (imageFile != null) {
			ImageProcOptions options = new ImageProcOptions(imageFile);
			return Cytania.readImage(options);
		}
		return null;
	}

	static Image getJpegThumbnailScaled(JpegFile input, int size)
			throws IOException {
		// A null result here skips straight to the full-image path below.
		ImageFile imageFile = input.jmr.getThumbnail(size);
		if (imageFile != null) {
			ImageInfo info = imageFile.getImageInfo(0);
			int w = info.width;
			int h = info.height;
			int maxSize = Math.max(w, h);
			// Because maxSize is w when w >= h and h otherwise, the condition is true whenever the
			// thumbnail's longer side differs from size. In that case image 0 of the full file is
			// read, and it is scaled to size only when the thumbnail is bigger. For example, a
			// 160x120 thumbnail with size 100 reads image 0 at scale 100; with size 160 it falls
			// through.
			if (!(((w >= h) && (w == size)) || ((h >= w) && (h == size))) || maxSize > size) {
				ImageProcOptions options = new ImageProcOptions(input);
				options.setIndex(0);
				if (maxSize > size) {
					options.setScale(size);
				}
				return Cytania.readImage(options);
			}
		}
		{
			// This block is reached when there is no thumbnail or its longer side equals size.
			// Clamping caps the scale at the image's longer side: size 4000 on a 3000x2000 image
			// becomes 3000.
			ImageInfo info = input.getImageInfo(0);
			int width = Math.max(info.width, info.height);
			size = Math.min(size, width);
			return Cytania.readImage(new ImageProcOptions(input).setScale(size));
		}
	}

	static Image getCrwThumbnail(CrwFile crw, int size) {
		return findThumbnailScaled(crw, size);
	}

	private static Image findThumbnailScaled(ImageFile imageFile, int size) {
        int i = 0;

        int j = imageFile.getImageCount();
        int result = Integer.MAX_VALUE;
        ImageInfo info = null;
        int bigestThatNumberImageIsSmallerThanSizeIndex = -1;
        for(; i<j;i++){
            info = imageFile.getImageInfo(i);
            int infoWidth = info.width;
            int infoMax = Math.max(infoWidth,info.height);
            // result starts at Integer.MAX_VALUE and the loop breaks on the first match, so the
            // first image in index order whose longer side reaches size wins, not the smallest
            // one. For example, longer sides 160, 4000 and 1024 with size 500 pick index 1.
            if(infoMax >= size && infoMax<result) {
                result = infoMax;
                bigestThatNumberImageIsSmallerThanSizeIndex = i;
                // stop at the first image that is large enough
                break;
            }
        }

        // After the break, info still holds the chosen image's data. With no match, or with zero
        // images, the index stays -1 and null is returned.
        if(bigestThatNumberImageIsSmallerThanSizeIndex !=-1&& info != null) {
            int bestInfoWidth = info.width;
            int bestInfoHeight = info.height;
            int bestInfoWidthHeightMax = Math.max(bestInfoWidth, bestInfoHeight);
            // The chosen image's longer side is at least size, so size2 always equals size here.
            int size2 = Math.min(size, bestInfoWidthHeightMax);
            return Cytania.readImage(new ImageProcOptions(imageFile)
                    .setIndex(bigestThatNumberImageIsSmallerThanSizeIndex).setScale(size2));
        }
        else return null;
	}

	static Image getCr2Thumbnail(Cr2File cr2, int size) {
		return findThumbnailScaled(cr2, size);
	}

	static Image getPsdThumbnail(PsdFile psd) throws IOException {
		// This counts image resource blocks with IDs 1033 or 1036; any match means image 0 of the
		// PSDutils reader is read unscaled.
		int count = PSDutils.countIRBs(psd, new int[]{1033, 1036});
		if (count > 0) {
			ImageProcOptions options = new ImageProcOptions(PSDutils.getImageReader(psd, 0));
			options.setIndex(0);
			return Cytania.readImage(options);
		}
		return null;
	}

	static Image getPsdThumbnailScaled(PsdFile psd, int size)
			throws IOException {

        ImageResourceBlock[] irBsWithThumbnails = PSDutils.getIRBsWithThumbnails(psd);
        int i =0, j=irBsWithThumbnails.length;
        for (; i < j; i++){
            ThumbnailResource thumbnailResource = PSDutils.getThumbnailResource(irBsWithThumbnails[i]);
            int width = thumbnailResource.getThumbnailWidth();
            int height = thumbnailResource.getThumbnailHeight();
            // The first thumbnail resource in block order with either side at least size is
            // returned at its own dimensions, with no scale set.
            if(width >=size || height >=size){
                return Cytania.readImage(new ImageProcOptions(thumbnailResource).setIndex(0));
            }
        }

        // When no resource is large enough, the PSD's last image is read instead, scaled to size
        // clamped to its longer side.
        int imageCountMinusOne = psd.getImageCount() - 1;
        ImageReader imageReader = psd.getImageReader(imageCountMinusOne);
        int infoMax = Math.max(imageReader.imageInfo.width, imageReader.imageInfo.height);
        size = Math.min(size, infoMax);
        return Cytania.readImage(new ImageProcOptions(psd).setIndex(imageCountMinusOne).setScale(size));
    }

	static Image getEpsThumbnail(EpsFile eps) throws IOException {
        int thumbnailCount = eps.getThumbnailCount();
        if(thumbnailCount>0){
            // Only the first EPS thumbnail is read, with default options.
            return Cytania.readImage(new ImageProcOptions(ImageFile.create(eps.getThumbnailReader(0))));
        }
        return null;
	}

	static Image getTiffThumbnail(TiffFile tiff, int imageIndex) throws IOException {
        ImageFile thumbnailForImage = tiff.getThumbnailForImage(imageIndex);
        // A thumbnail tied to the image is preferred. Otherwise, when the file has any thumbnails,
        // the thumbnail IFD at the same index is wrapped in an IFDReader.
        if(thumbnailForImage==null&&tiff.getThumbnailCount()>0){
            ImageFileDirectory ifd=tiff.getThumbnailIFD(imageIndex);
            thumbnailForImage = ImageFile.create(new IFDReader(ifd));
        }
        if(thumbnailForImage!=null) {
            return Cytania.readImage(new ImageProcOptions(thumbnailForImage));
        }
        return null;
	}

	static Image getTiffThumbnailScaled(TiffFile tiff, int index, int size)
			throws IOException {

		ImageFileDirectory imageIFD = tiff.getImageIFD(index);
		// The image's own IFD supplies the resource blocks. They are searched as in
		// getPsdThumbnailScaled, but the matching resource is read without setIndex.
		ImageResourceBlock[] irBs = imageIFD.misc.getIRBs();


        ImageResourceBlock[] irBsWithThumbnails = PSDutils.getIRBsWithThumbnails(irBs);
        int i =0, j=irBsWithThumbnails.length;
        for (; i < j; i++){
            ThumbnailResource thumbnailResource = PSDutils.getThumbnailResource(irBsWithThumbnails[i]);
            int width = thumbnailResource.getThumbnailWidth();
            int height = thumbnailResource.getThumbnailHeight();
            if(width >=size || height >=size){
                return Cytania.readImage(new ImageProcOptions(thumbnailResource));
            }
        }
        // When no resource is large enough, the requested TIFF image itself is read at the clamped
        // size.
        ImageInfo imageInfo = tiff.getImageInfo(index);
        int maxWidthHeight = Math.max(imageInfo.width, imageInfo.height);
        size = Math.min(size, maxWidthHeight);


        return Cytania.readImage(new ImageProcOptions(tiff).setIndex(index).setScale(size));
	}


	static Image getEpsThumbnailScaled(EpsFile eps, int size) {
        return findThumbnailScaled(eps, size);
	}
}
