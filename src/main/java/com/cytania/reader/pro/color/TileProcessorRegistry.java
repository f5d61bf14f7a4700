package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

/**
 * Finds the colour processor for a pair of colour spaces and builds it with the given parameters.
 * The keys below are the parameter names; JPEG_PROPS is also the name of an image property.
 */
public class TileProcessorRegistry {
	public static final String RGB_COLOR = "RGB_COLOR";
	public static final String RGB_COLOR2 = "RGB_COLOR2";
	public static final String CHROMA_TYPE = "CHROMA_TYPE";
	public static final String GREY_TO_BINARY_TYPE_KEY = "GREY_TO_BINARY_TYPE_KEY";
	public static final String GREY_TO_BINARY_TYPE_LS = "GREY_TO_BINARY_TYPE_LS";
	public static final String THRESHOLD = "THRESHOLD";
	public static final String WIDTH = "WIDTH";
	public static final String JPEG_PROPS = "JPEG_PROPS";
	public static final String YCC_SHIFT = "YCC_SHIFT";
	public static final String RGB_TO_GREY_LAB = "RGB_TO_GREY_LAB";

	private static final ProcessorFactory[] factories = {
		new BilevelProcessorFactory(), new BinaryProcessorFactory(), new ChromaProcessorFactory(),
		new GreyFactory(), new GreyLabFactory(), new GreyToRgbProcessorFactory(),
		new GreyscaleProcessorFactory(), new IndexedProcessorFactory(), new JpegProcessorFactory(),
		new JpegPropsProcessorFactory(), new LabFactory(), new RgbProcessorFactory(),
		new RgbProcessorFactory2(), new SignedYccProcessorFactory(), new YccProcessorFactory(),
		new YccShiftProcessorFactory(),
		new RgbGreyFactory(ColorConstants.CS_XYZ), new RgbGreyFactory(ColorConstants.CS_LUV),
		new RgbGreyFactory(ColorConstants.CS_LAB), new RgbGreyFactory(ColorConstants.CS_LCHab),
		new RgbGreyFactory(ColorConstants.CS_LCHuv),
		new RgbHsvFactory(ColorConstants.CS_LUV), new RgbHsvFactory(ColorConstants.CS_LAB),
		new RgbHsvFactory(ColorConstants.CS_LCHab), new RgbHsvFactory(ColorConstants.CS_LCHuv),
		new RgbSpaceFactory(ColorConstants.CS_LUV), new RgbSpaceFactory(ColorConstants.CS_LAB),
		new RgbSpaceFactory(ColorConstants.CS_LCHab), new RgbSpaceFactory(ColorConstants.CS_LCHuv)
	};

	/**
	 * A factory's getOutputChannels() is the code of the source space and getInputChannels() the
	 * code of the target space; the codes are the CS_* values, CS order plus one.
	 *
	 * @param params parameters for the processor, or null
	 * @throws IllegalArgumentException when no processor converts between the two spaces
	 */
	public static ColorProcessor getTileProcessor(ColorInfo source, ColorConstants.CS target,
			HashMap<Object, ?> params) {
		int from = source.colorSpace.ordinal() + 1;
		int to = target.ordinal() + 1;
		for (ProcessorFactory factory : factories) {
			if (factory.getOutputChannels() == from && factory.getInputChannels() == to) {
				return factory.createProcessor(source, params != null ? params : new HashMap<Object, Object>());
			}
		}
		throw new IllegalArgumentException(source.colorSpace + " " + target);
	}
}
