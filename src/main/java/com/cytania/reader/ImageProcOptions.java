/*
 * Holds image-processing options as a chain of layers, each pointing to the layer it was derived
 * from. A chaining setter fills its own slot when that slot is still empty and returns this. Once
 * the slot is taken, it builds a child layer through create(this) and stores the value there, so a
 * layer keeps the first value it was given and later values go into children. Getters read their
 * own slot first, then walk up the parent chain, and finally fall back to a default such as null,
 * 0, false or true. The input file is fixed per layer, and source size and scale are resolved
 * lazily through an ImageReader chosen by getIndex.
 */
package com.cytania.reader;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.AWTImageDecoder;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.SimpleTransformOption;
import com.cytania.reader.tiff.Rational;

import java.awt.Image;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageProcOptions {
	/**
	 * Layer this one was derived from. It is null for a root layer and after clearParent, and then
	 * every getter stops at this layer's own values.
	 */
	private ImageProcOptions parent;

	/**
	 * Input for this layer. Child layers made by create share the parent's file, while setInput,
	 * setImageFile, setImage(Image) and setImageReader give the child a new one.
	 */
	private ImageFile imageFile;

	/**
	 * Cached reader for the image at getIndex. It is filled lazily by getSourceWidth,
	 * getSourceHeight and getImageReader, and it is not copied into child layers, which fetch
	 * their own.
	 */
	protected ImageReader imageReader;

	protected ProgressListener progressListener;

	protected ProcessController processController;

	protected BooleanOption useSingleThread;

	protected IntegerOption index;

	protected ScaleOptionHolder optionScale;

	protected DimensionOption tileSize;

	protected IntegerOption colorTransform;

	protected TransformOptionHolder transform;

	protected RectangleOption optionROI;

	protected BooleanOption includeAlpha;

	protected BooleanOption adjustAspectRatio;

	protected IntegerOption channel;

	protected IccProfileOption iccProfile;

	protected ExecutorHolder threadManager;

	protected IntegerOption maxProcessingTime;

	protected TiledImageHolder tiledImage;

	protected BooleanOption waitForImage;

	protected ImageOption destinationImage;

	/**
	 * ReaderFactory may yield null; the property holding the source's description is written only
	 * when a file was created.
	 */
	public ImageProcOptions(IOParameterBlock in) throws IOException {
		this.imageFile = ReaderFactory.createImageFile(in);
		if (this.imageFile != null) {
			this.imageFile.setProperty(strings[0], in.getSource().toString());
		}
	}

	public ImageProcOptions(ImageFile imageFile) {
		if (imageFile == null)
			throw new NullPointerException();
		this.imageFile = imageFile;
	}

	/**
	 * Keeps the given reader as this layer's cached reader, so getImageReader returns it without
	 * consulting getIndex, and also builds a file around it.
	 */
	public ImageProcOptions(ImageReader reader) {
		this.imageReader = reader;
		this.imageFile = ImageFile.create(reader);
		if (this.imageFile != null) {
			this.imageFile.setProperty(strings[0], reader.toString());
		}
	}

	public ImageProcOptions(Image img) {
		this(new AWTImageDecoder.AWTImageReader(img));
	}

	/**
	 * Child layer used by create. It shares the parent's file but not its cached reader.
	 */
	protected ImageProcOptions(ImageProcOptions parent) {
		this.imageFile = parent.imageFile;
		this.parent = parent;
	}

	/**
	 * Child layer with its own input. The file may be null here, unlike the public ImageFile
	 * constructor, which rejects null.
	 */
	protected ImageProcOptions(ImageProcOptions parent, ImageFile imageFile) {
		this.imageFile = imageFile;
		this.parent = parent;
	}

	protected ImageProcOptions(ImageProcOptions parent, ImageReader reader) {
		this.parent = parent;
		this.imageReader = reader;
		this.imageFile = ImageFile.create(reader);
		if (this.imageFile != null) {
			this.imageFile.setProperty(strings[0], reader.toString());
		}
	}

	/**
	 * Factory for child layers used by the chaining setters. It is protected and non-final, so a
	 * subclass can override it to keep its own type in the chain.
	 */
	protected ImageProcOptions create(ImageProcOptions parent) {
		return new ImageProcOptions(parent);
	}

	/**
	 * Returns a new ImageProcOptions with reference to this (parent) and
	 * defines input.
	 */
	public ImageProcOptions setInput(IOParameterBlock in) throws IOException {
		// The new layer inherits every option of this one through the parent link but reads from
		// the new file. This layer itself is left unchanged.
		ImageFile imageFile = ReaderFactory.createImageFile(in);
		return new ImageProcOptions(this, imageFile);
	}

	/**
	 * Returns a new ImageProcOptions with reference to this (parent) and
	 * defines input.
	 */
	public ImageProcOptions setImageFile(ImageFile imageFile) {
		return new ImageProcOptions(this, imageFile);
	}

	/**
	 * Returns a new ImageProcOptions with reference to this (parent) and
	 * defines input.
	 */
	public ImageProcOptions setImage(Image img) {
		return new ImageProcOptions(this,
				new AWTImageDecoder.AWTImageReader(img));
	}

	/**
	 * Returns a new ImageProcOptions with reference to this (parent) and
	 * defines input.
	 */
	public ImageProcOptions setImageReader(ImageReader reader) {
		return new ImageProcOptions(this, reader);
	}

	/**
	 * Sets the destination image.
	 * 
	 * @param img
	 *            Destination image
	 */
	public ImageProcOptions setDestinationImage(BufferedImage img) {
		// Example: calling setDestinationImage(a) and then setDestinationImage(b) on a fresh root
		// leaves a in the root and returns a child holding b, whose getter sees b first.
		if (this.destinationImage == null) {
			this.destinationImage = new ImageOption(img);
			return this;
		} else {
			return create(this).setDestinationImage(img);
		}
	}

	public BufferedImage getDestinationImage() {
		if (this.destinationImage != null) {
			return this.destinationImage.value;
		}
		if (parent != null) {
			return parent.getDestinationImage();
		}
		return null;
	}

	public ImageProcOptions setIndex(int i) {
		// The index is passed to imageFile.getImageReader and getImageInfo. Setting it in a child
		// makes that child fetch a different reader than its parent.
		if (this.index == null) {
			this.index = new IntegerOption(new Integer(i));
			return this;
		} else {
			return create(this).setIndex(i);
		}
	}

	public ImageProcOptions setIccProfile(ICC_Profile iccProfile) {
		if (this.iccProfile == null) {
			this.iccProfile = new IccProfileOption(iccProfile);
			return this;
		} else {
			return create(this).setIccProfile(iccProfile);
		}
	}

	public ImageProcOptions setThreadManager(ThreadPoolExecutor threadManager) {
		if (this.threadManager == null) {
			this.threadManager = new ExecutorHolder(threadManager);
			return this;
		} else {
			return create(this).setThreadManager(threadManager);
		}
	}

	public ImageProcOptions setUseSingleThread(boolean useSingleThread) {
		if (this.useSingleThread == null) {
			this.useSingleThread = new BooleanOption(useSingleThread);
			return this;
		} else {
			return create(this).setUseSingleThread(useSingleThread);
		}
	}

	public ImageProcOptions setImage(TiledImage image) {
		if (tiledImage == null) {
			tiledImage = new TiledImageHolder(image);
			return this;
		} else {
			return create(this).setImage(image);
		}
	}

	public TiledImage getTiledImage() {
		if (this.tiledImage != null) {
			return this.tiledImage.value;
		}
		if (parent != null) {
			return parent.getTiledImage();
		}
		return null;
	}

	public ImageProcOptions setTileSize(IDimension tileSize) {
		if (this.tileSize == null) {
			this.tileSize = new DimensionOption(tileSize);
			return this;
		} else {
			return create(this).setTileSize(tileSize);
		}
	}

	public ImageProcOptions setWaitForImage(boolean waitForImage) {
		if (this.waitForImage == null) {
			this.waitForImage = new BooleanOption(waitForImage);
			return this;
		} else {
			return create(this).setWaitForImage(waitForImage);
		}
	}

	public ImageProcOptions setScale(IDimension size) {
		if (this.optionScale == null) {
			ScaleOptions scaleOptions = new ScaleOptions();
			scaleOptions.setScale(size);
			this.optionScale = new ScaleOptionHolder(scaleOptions);
			return this;
		} else {
			return create(this).setScale(size);
		}
	}

	/**
	 * Unlike the public setters, this always makes a new child and writes the scale there, even
	 * when this layer has no scale yet.
	 */
	ImageProcOptions withScaleOptions(ScaleOptions scaleOptions) {
		ImageProcOptions out = create(this);
		out.optionScale = new ScaleOptionHolder(scaleOptions);
		return out;
	}

	public ImageProcOptions setScale(float wScale, float hScale) {
		if (this.optionScale == null) {
			ScaleOptions scaleOptions = new ScaleOptions();
			scaleOptions.setScale(wScale, hScale);
			this.optionScale = new ScaleOptionHolder(scaleOptions);
			return this;
		} else {
			return create(this).setScale(wScale, hScale);
		}
	}

	public ImageProcOptions setScale(float scale) {
		if (this.optionScale == null) {
			ScaleOptions scaleOptions = new ScaleOptions();
			scaleOptions.setScale(scale);
			this.optionScale = new ScaleOptionHolder(scaleOptions);
			return this;
		} else {
			return create(this).setScale(scale);
		}
	}

	/**
	 * The int form is a single size bound handed to ScaleOptions.setScale(int). applyScale holds
	 * that work so applyScaleWithMaxHeight can reuse it on this same layer.
	 */
	public ImageProcOptions setScale(int maxSize) {
		if (this.optionScale == null) {
			return applyScale(maxSize);
		} else {
			return create(this).setScale(maxSize);
		}
	}

	private ImageProcOptions applyScale(int maxSize) {
		ScaleOptions scaleOptions = new ScaleOptions();
		scaleOptions.setScale(maxSize);
		this.optionScale = new ScaleOptionHolder(scaleOptions);
		return this;
	}

	public ImageProcOptions setChannel(int channel) {
		// -1 sets nothing. With no channel in this layer it returns this; otherwise it returns a
		// new empty child, whose getChannel still reaches the values above it.
		if (channel == -1) {
			if (this.channel == null)
				return this;
			else
				return create(this);
		}
		if (this.channel == null) {
			this.channel = new IntegerOption(new Integer(channel));
			return this;
		} else {
			return create(this).setChannel(channel);
		}
	}

	/**
	 * Sets options for image scaling
	 * 
	 * @param maxWidth
	 *            maximum output image width
	 * @param maxHeight
	 *            maximum output image height
	 */
	public ImageProcOptions setScale(int maxWidth, int maxHeight) {
		if (this.optionScale == null) {
			return applyScaleWithMaxHeight(maxWidth, maxHeight);
		} else {
			return create(this).setScale(maxWidth, maxHeight);
		}
	}

	/**
	 * Applies maxWidth as the single size bound first, measures the result with getScale, and when
	 * the height is too large redoes it on this layer with the bound shrunk by maxHeight/height.
	 * Example: bounds 800 and 600 with a first result of 800x1000 give applyScale(800*600/1000) =
	 * applyScale(480), in integer arithmetic.
	 */
	private ImageProcOptions applyScaleWithMaxHeight(int maxWidth, int maxHeight) {
		ScaleOptions scaleOptions = new ScaleOptions();
		scaleOptions.setScale(maxWidth);
		this.optionScale = new ScaleOptionHolder(scaleOptions);
		IDimension scale = getScale();
		if (scale.height > maxHeight) {
			// applyScale overwrites optionScale directly, so this replaces the scale just stored
			// rather than adding a child layer.
			applyScale(maxWidth * maxHeight / scale.height);
		}
		return this;
	}

	public ImageProcOptions setProcessController(ProcessController processController) {
		if (this.processController == null) {
			this.processController = processController;
			return this;
		} else {
			return create(this).setProcessController(processController);
		}
	}

	public ProcessController getProcessController() {
		if (processController != null) {
			return processController;
		}
		if (parent != null) {
			return parent.getProcessController();
		}
		return null;
	}

	public ImageProcOptions setProgressListener(ProgressListener l) {
		if (this.progressListener == null) {
			this.progressListener = l;
			return this;
		} else {
			return create(this).setProgressListener(l);
		}
	}

	public ImageProcOptions setAdjustAspectRatio(boolean adjustAspectRatio) {
		if (this.adjustAspectRatio == null) {
			this.adjustAspectRatio = new BooleanOption(adjustAspectRatio);
			return this;
		} else {
			return create(this).setAdjustAspectRatio(adjustAspectRatio);
		}
	}

	public boolean isIncludeAlpha() {
		// A holder with a null value falls through to the parent here, whereas isAdjustAspectRatio
		// treats a null value as false.
		if (includeAlpha == null || includeAlpha.value == null) {
			if (parent != null) {
				return parent.isIncludeAlpha();
			}
			return false;
		} else {
			return includeAlpha.value.booleanValue();
		}
	}

	public ImageProcOptions setIncludeAlpha(boolean includeAlpha) {
		if (this.includeAlpha == null) {
			this.includeAlpha = new BooleanOption(includeAlpha);
			return this;
		} else {
			return create(this).setIncludeAlpha(includeAlpha);
		}
	}

	public IRectangle getOptionROI() {
		if (optionROI != null) {
			return optionROI.value;
		}
		if (parent != null) {
			return parent.getOptionROI();
		}
		return null;
	}

	public ThreadPoolExecutor getThreadManager() {
		if (threadManager != null) {
			return threadManager.value;
		}
		if (parent != null) {
			return parent.getThreadManager();
		}
		return null;
	}

	public ICC_Profile getIccProfile() {
		if (iccProfile != null) {
			return iccProfile.value;
		}
		if (parent != null) {
			return parent.getIccProfile();
		}
		return null;
	}

	public ImageProcOptions setRoi(IRectangle rect) {
		if (this.optionROI == null) {
			this.optionROI = new RectangleOption(rect);
			return this;
		} else {
			return create(this).setRoi(rect);
		}
	}

	/**
	 * Set maximum processing time
	 */
	public ImageProcOptions setMaxProcessingTime(int maxProcessingTime) {
		// Overwrites this layer's value in place instead of creating a child, so layers already
		// derived from this one see the change through their parent lookup.
		this.maxProcessingTime = new IntegerOption(
				new Integer(maxProcessingTime));
		return this;
	}

	public ImageProcOptions setColorTransform(int colorTransform) {
		// Only 0, 1 and 2 can return normally; any other value throws IllegalArgumentException.
		// Like setMaxProcessingTime, this writes the slot in place rather than making a child.
		switch (colorTransform) {
		case 0:
		case 1:
		case 2:
			this.colorTransform = new IntegerOption(new Integer(
					colorTransform));
			if (ImageFile.guard != 0) {
				break;
			}
			return this;
		default:
			break;
		}
		throw new IllegalArgumentException(strings[1]);
	}

	public int getSourceWidth() {
		// Caches the reader in this layer on first use. Returns 0 when there is no reader or the
		// reader has no ImageInfo.
		int sourceIndex = getIndex();
		if (imageReader == null) {
			imageReader = imageFile.getImageReader(sourceIndex);
		}
		if (imageReader != null) {
			ImageInfo info = imageReader.imageInfo;
			if (info != null) {
				return info.width;
			}
		}
		return 0;
	}

	public int getSourceHeight() {
		// Same lookup as getSourceWidth, returning the height instead.
		int sourceIndex = getIndex();
		if (imageReader == null) {
			imageReader = imageFile.getImageReader(sourceIndex);
		}
		if (imageReader != null) {
			ImageInfo info = imageReader.imageInfo;
			if (info != null) {
				return info.height;
			}
		}
		return 0;
	}

	public boolean isAdjustAspectRatio() {
		if (adjustAspectRatio != null) {
			if (adjustAspectRatio.value == null)
				return false;
			return adjustAspectRatio.value;
		}
		if (parent != null) {
			return parent.isAdjustAspectRatio();
		}
		return false;
	}

	public boolean isWaitForImage() {
		// Defaults to true, both when nothing in the chain sets the option and when a holder has a
		// null value.
		if (waitForImage != null) {
			if (waitForImage.value == null) {
				return true;
			}
			return waitForImage.value.booleanValue();
		}
		if (parent != null) {
			return parent.isWaitForImage();
		}
		return true;
	}

	public ProgressListener getProgressListener() {
		if (progressListener != null)
			return progressListener;
		if (parent != null) {
			return parent.getProgressListener();
		}
		return null;
	}

	/**
	 * Private, so subclasses reach the scale only through getScale.
	 */
	private ScaleOptions getScaleOptions() {
		if (optionScale != null) {
			return optionScale.value;
		}
		if (parent != null) {
			return parent.getScaleOptions();
		}
		return null;
	}

	public IDimension getScale() {
		// Resolutions come from the file's ImageInfo at getIndex and may be null. Only the
		// aspect-ratio branches use them.
		Rational horizontalDPI = imageFile.getImageInfo(getIndex()).xResolution;
		Rational verticalDPI = imageFile.getImageInfo(getIndex()).yResolution;
		int srcWidth = getSourceWidth();
		int srcHeight = getSourceHeight();
		ScaleOptions scaleOptions = getScaleOptions();
		if (scaleOptions != null) {
			if (isAdjustAspectRatio()) {
				return scaleOptions.getScale(srcWidth, srcHeight,
						horizontalDPI, verticalDPI);
			} else {
				return scaleOptions.getScale(srcWidth, srcHeight);
			}
		} else {
			if (isAdjustAspectRatio() && horizontalDPI != null
					&& verticalDPI != null) {
				double x = horizontalDPI.result;
				double y = verticalDPI.result;
				int dstWidth = srcWidth;
				// Without scale options, aspect correction keeps the width and multiplies the
				// height by x/y. Example: a 1000x1000 source with x=300 and y=150 gives
				// 1000/(150/300) = 2000, so 1000x2000, truncated by the int cast.
				int dstHeight = (int) (srcHeight / (y / x));
				return new IDimension(dstWidth, dstHeight);
			}
		}
		// Reached when there are no scale options and aspect correction is off or a resolution is
		// missing.
		return null;
	}

	/**
	 * Returns null without a file. Otherwise it resolves the reader for getIndex once and caches
	 * it.
	 */
	public ImageReader getImageReader() {
		if (this.imageFile == null)
			return null;
		if (this.imageReader == null) {
			int index = getIndex();
			imageReader = imageFile.getImageReader(index);
		}
		return imageReader;
	}

	public ImageInfo getImageInfo() {
		return getImageReader().imageInfo;
	}

	public ColorInfo getColorInfo() {
		return getImageReader().imageInfo.colorInfo;
	}

	public IDimension getTileSize() {
		if (tileSize != null) {
			return tileSize.value;
		}
		if (parent != null) {
			return parent.getTileSize();
		}
		return null;
	}

	public int getIndex() {
		// A set index whose value is null yields 0 instead of asking the parent.
		if (this.index != null) {
			Integer value = this.index.value;
			if (value != null) {
				return value.intValue();
			}
		} else if (parent != null) {
			return parent.getIndex();
		}
		return 0;
	}

	public Integer getColorTransform() {
		if (this.colorTransform != null)
			return this.colorTransform.value;
		if (parent != null) {
			return parent.getColorTransform();
		}
		return null;
	}

	public Integer getMaxProcessingTime() {
		if (this.maxProcessingTime != null)
			return this.maxProcessingTime.value;
		if (parent != null) {
			return parent.getMaxProcessingTime();
		}
		return null;
	}

	public SimpleTransformOption getTransform() {
		if (this.transform != null)
			return this.transform.value;
		if (parent != null) {
			return parent.getTransform();
		}
		return null;
	}

	public Integer getChannel() {
		if (this.channel != null)
			return this.channel.value;
		if (parent != null) {
			return parent.getChannel();
		}
		return null;
	}

	public boolean getUseSingleThread() {
		if (this.useSingleThread != null)
			return this.useSingleThread.value;
		if (parent != null) {
			return parent.getUseSingleThread();
		}
		return false;
	}

	public ImageProcOptions setTransform(SimpleTransformOption transform) {
		if (this.transform == null) {
			this.transform = new TransformOptionHolder(transform);
			return this;
		} else {
			return create(this).setTransform(transform);
		}
	}

	/**
	 * After this call, getters answer only from this layer's own fields and their defaults. The
	 * file and the cached reader stay.
	 */
	void clearParent() {
		this.parent = null;
	}

	public ImageFile getImageFile() {
		return this.imageFile;
	}

	/**
	 * Entry 0 is the property key under which the constructors store the source's description.
	 * Entry 1 is the message of setColorTransform's exception.
	 */
	private static final String[] strings;

	static {
		String[] s = new String[2];
		s[0] = decode("");
		s[1] = decode("");
		strings = s;
	}

	// strings are stored XOR-masked with a repeating five-value key
	private static String decode(String encoded) {
		char[] ca = encoded.toCharArray();
		for (int i = 0; i < ca.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 3;
				break;
			case 1:
				key = 55;
				break;
			case 2:
				key = 19;
				break;
			case 3:
				key = 50;
				break;
			default:
				key = 125;
				break;
			}
			ca[i] = (char) (ca[i] ^ key);
		}
		// Interning lets equal decoded strings share one instance.
		return new String(ca).intern();
	}
}
