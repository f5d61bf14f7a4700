/*
 * IFDEntryMeta describes one TIFF, EXIF, GPS or DNG tag: its tag number, the field types it may
 * have, the expected value count, tables that turn values into text, an optional bit field and an
 * optional XMP property. The static initializer builds one instance per known tag. Each
 * constructor registers the new instance through register and registerMeta, either in the tables
 * of a registered category or in the global metasByName and metasByTag maps. The getMeta lookups
 * search those tables by tag or name and fall back to UNKNOWN. toString(IFD_Entry), getDescription
 * and toXML turn parsed entries and the definitions themselves into text.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.IteratorToEnumeration;
import com.cytania.reader.xmp.XmpProperty;
import com.cytania.uio.Sys;
import com.cytania.util.BitField;
import com.cytania.util.MutableInteger;

import java.util.Enumeration;
import java.util.HashMap;

/**
 * Implementing TiffConstants and IFDEntryTagNumbers lets the type codes (SHORT, LONG, RATIONAL,
 * ...) and the tag number constants be used here without qualification.
 */
public class IFDEntryMeta implements TiffConstants, IFDEntryTagNumbers {

	/**
	 * Name of the field
	 */
	String name;
	/**
	 * Field number
	 */
	int number;
	/**
	 * Holds the field type codes this tag may have, not its values. The constructors fill it,
	 * addPossibleType grows it, getPossibleTypes returns a copy of it, and toXML lists it.
	 */
	int[] intValues = new int[0];
	/**
	 * number of values
	 */
	int count;
	/**
	 * short description
	 */
	String description;
	/**
	 * Returned by getDefaultValue. toXML writes it only when it is non-zero, so a default of 0
	 * cannot be told apart from no default.
	 */
	int defaultValue;
	/**
	 * Opaque flag bits: stored by setFlags, returned by getFlags and written by toXML when
	 * non-zero. Nothing in this class interprets them.
	 */
	int flags;
	/**
	 * Parallel to defaultDescriptions: the text at index i describes the value at index i.
	 * getDescription and toXML index defaultDescriptions with each index of defaultValues, so the
	 * descriptions array must be at least as long.
	 */
	int defaultValues[] = emptyValues;
	/**
	 * Replaced together with defaultValues by setValueTable, or on its own by setDescriptions.
	 * hasDescription tests only the length of this array.
	 */
	String defaultDescriptions[] = emptyDescriptions;
	/**
	 * Set by setPointer and read by isPointer. It is separate from ifdPointer, which isIfdPointer
	 * reports.
	 */
	boolean isArray;
	/**
	 * If this field flagged as IFD pointer.
	 */
	boolean ifdPointer;
	/**
	 * Used for bit fields.
	 */
	IfdFieldSet bitField;
	/**
	 * Set by both setProperty and bindProperty, and read back by getProperty.
	 */
	XmpProperty property; //xmp property 

	/**
	 * Global registry keyed by meta name. Metas whose category is registered go into that
	 * category's tables instead, so they are not found here.
	 */
	static final HashMap<String, IFDEntryMeta> metasByName;
	/**
	 * Global registry keyed by tag number, wrapped in a MutableInteger. A later registration with
	 * the same tag replaces the earlier one.
	 */
	static final HashMap<MutableInteger, IFDEntryMeta> metasByTag;
	/**
	 * Category name to its CategoryMeta. It is filled only by registerCategory and is read by
	 * registerMeta, the category-aware getMeta overloads and findInCategories.
	 */
	static HashMap<String, CategoryMeta> categories;
	/**
	 * Maximum number of array elements that bytesToString, shortsToString and intsToString print
	 * before they append the truncation marker.
	 */
	static int instanceCount;
	/**
	 * Sentinel returned by every getMeta overload when nothing matches, so callers never receive
	 * null.
	 */
	public static final IFDEntryMeta UNKNOWN;
	public static final IFDEntryMeta NEW_SUBFILE_TYPE;
	public static final IFDEntryMeta SUBFILE_TYPE;
	public static final IFDEntryMeta IMAGE_WIDTH;
	public static final IFDEntryMeta IMAGE_LENGTH;
	public static final IFDEntryMeta BITS_PER_SAMPLE;
	public static final IFDEntryMeta COMPRESSION;
	public static final IFDEntryMeta PHOTOMETRIC_INTERPRETATION;
	public static final IFDEntryMeta TRESHHOLDING;
	public static final IFDEntryMeta CELL_WIDTH;
	public static final IFDEntryMeta CELL_LENGTH;
	public static final IFDEntryMeta FILL_ORDER;
	public static final IFDEntryMeta IMAGE_DESCRIPTION;
	public static final IFDEntryMeta MAKE;
	public static final IFDEntryMeta MODEL;
	public static final IFDEntryMeta STRIP_OFFSETS;
	public static final IFDEntryMeta ORIENTATION;
	public static final IFDEntryMeta SAMPLES_PER_PIXEL;
	public static final IFDEntryMeta ROWS_PER_STRIP;
	public static final IFDEntryMeta STRIP_BYTE_COUNTS;
	public static final IFDEntryMeta MIN_SAMPLE_VALUE;
	public static final IFDEntryMeta MAX_SAMPLE_VALUE;
	public static final IFDEntryMeta X_RESOLUTION;
	public static final IFDEntryMeta Y_RESOLUTION;
	public static final IFDEntryMeta PLANAR_CONFIGURATION;
	public static final IFDEntryMeta FREE_OFFSETS;
	public static final IFDEntryMeta FREE_BYTE_COUNTS;
	public static final IFDEntryMeta GRAY_RESPONSE_UNIT;
	public static final IFDEntryMeta GRAY_RESPONSE_CURVE;
	public static final IFDEntryMeta RESOLUTION_UNIT;
	public static final IFDEntryMeta SOFTWARE;
	public static final IFDEntryMeta DATE_TIME;
	public static final IFDEntryMeta ARTIST;
	public static final IFDEntryMeta HOST_COMPUTER;
	public static final IFDEntryMeta PREDICTOR;
	public static final IFDEntryMeta WHITE_POINT;
	public static final IFDEntryMeta PRIMARY_CHROMATICITIES;
	public static final IFDEntryMeta TRANSFER_FUNCTION;
	public static final IFDEntryMeta COLOR_MAP;
	public static final IFDEntryMeta TILE_WIDTH;
	public static final IFDEntryMeta TILE_LENGTH;
	public static final IFDEntryMeta TILE_OFFSETS;
	public static final IFDEntryMeta TILE_BYTE_COUNTS;
	public static final IFDEntryMeta BAD_FAX_LINES;
	public static final IFDEntryMeta CLEAN_FAX_DATA;
	public static final IFDEntryMeta CONSECUTIVE_BAD_FAX_LINES;
	public static final IFDEntryMeta SUB_IFDS;
	public static final IFDEntryMeta INK_SET;
	public static final IFDEntryMeta INK_NAMES;
	public static final IFDEntryMeta NUMBER_OF_INKS;
	public static final IFDEntryMeta DOT_RANGE;
	public static final IFDEntryMeta TARGET_PRINTER;
	public static final IFDEntryMeta EXTRA_SAMPLES;
	public static final IFDEntryMeta SAMPLE_FORMAT;
	public static final IFDEntryMeta S_MIN_SAMPLE_VALUE;
	public static final IFDEntryMeta S_MAX_SAMPLE_VALUE;
	public static final IFDEntryMeta TRANSFER_RANGE;
	public static final IFDEntryMeta JPEG_SOI;
	public static final IFDEntryMeta JPEG_DATA_LENGTH;
	public static final IFDEntryMeta YCC_COEFFICIENTS;
	public static final IFDEntryMeta YCC_SUBSAMPLING;
	public static final IFDEntryMeta YCC_POSITIONING;
	public static final IFDEntryMeta REFERENCE_BLACK_WHITE;
	public static final IFDEntryMeta XMP;
	public static final IFDEntryMeta COPYRIGHT;
	public static final IFDEntryMeta APP13;
	public static final IFDEntryMeta IPTC;
	public static final IFDEntryMeta IPTC2;	
	public static final IFDEntryMeta EXIF_POINTER;
	public static final IFDEntryMeta GPSInfo_IFD_POINTER;
	public static final IFDEntryMeta INTEROPERABILITY_IFD_POINTER;
	public static final IFDEntryMeta FLASHPIX_VERSION;
	public static final IFDEntryMeta EXIF_VERSION;
	public static final IFDEntryMeta COLOR_SPACE;
	public static final IFDEntryMeta COMPONENTS_CONFIGURATION;
	public static final IFDEntryMeta COMPRESSED_BITS_PER_PIXEL;
	public static final IFDEntryMeta PIXEL_X_DIMENSION;
	public static final IFDEntryMeta PIXEL_Y_DIMENSION;
	public static final IFDEntryMeta RELATED_SOUND_FILE;
	public static final IFDEntryMeta DATE_TIME_ORIGINAL;
	public static final IFDEntryMeta DATE_TIME_DIGITIZED;
	public static final IFDEntryMeta SUB_SEC_TIME;
	public static final IFDEntryMeta SUB_SEC_TIME_ORIGINAL;
	public static final IFDEntryMeta SUB_SEC_TIME_DIGITIZED;
	public static final IFDEntryMeta EXPOSURE_TIME;
	public static final IFDEntryMeta F_NUMBER;
	public static final IFDEntryMeta EXPOSURE_PROGRAM;
	public static final IFDEntryMeta SPECTRAL_SENSITIVITY;
	public static final IFDEntryMeta ISO_SPEED_RATINGS;
	public static final IFDEntryMeta OECF;
	public static final IFDEntryMeta SHUTTER_SPEED_VALUE;
	public static final IFDEntryMeta APERTURE_VALUE;
	public static final IFDEntryMeta BRIGHTNESS_VALUE;
	public static final IFDEntryMeta EXPOSURE_BIAS_VALUE;
	public static final IFDEntryMeta MAX_APERTURE_VALUE;
	public static final IFDEntryMeta SUBJECT_DISTANCE;
	public static final IFDEntryMeta METERING_MODE;
	public static final IFDEntryMeta LIGHT_SOURCE;
	public static final IFDEntryMeta FLASH;
	public static final IFDEntryMeta FOCAL_LENGTH;
	public static final IFDEntryMeta SUBJECT_AREA;
	public static final IFDEntryMeta FLASH_ENERGY;
	public static final IFDEntryMeta SPATIAL_FREQUENCY_RESPONSE;
	public static final IFDEntryMeta FOCAL_PLANE_X_RESOLUTION;
	public static final IFDEntryMeta FOCAL_PLANE_Y_RESOLUTION;
	public static final IFDEntryMeta FOCAL_PLANE_RESOLUTION_UNIT;
	public static final IFDEntryMeta SUBJECT_LOCATION;
	public static final IFDEntryMeta EXPOSURE_INDEX;
	public static final IFDEntryMeta SENSING_METHOD;
	public static final IFDEntryMeta FILE_SOURCE;
	public static final IFDEntryMeta SCENE_TYPE;
	public static final IFDEntryMeta CFA_PATTERN;
	public static final IFDEntryMeta USER_COMMENT;
	public static final IFDEntryMeta CUSTOM_RENDERED;
	public static final IFDEntryMeta EXPOSURE_MODE;
	public static final IFDEntryMeta WHITE_BALANCE;
	public static final IFDEntryMeta DIGITAL_ZOOM_RATIO;
	public static final IFDEntryMeta FOCAL_LENGTH_IN_35_MM_FILM;
	public static final IFDEntryMeta SCENE_CAPTURE_TYPE;
	public static final IFDEntryMeta GAIN_CONTROL;
	public static final IFDEntryMeta CONTRAST;
	public static final IFDEntryMeta SATURATION;
	public static final IFDEntryMeta SHARPNESS;
	public static final IFDEntryMeta DEVICE_SETTINGS_DESCRIPTION;
	public static final IFDEntryMeta SUBJECT_DISTANCE_RANGE;
	public static final IFDEntryMeta IMAGE_UNIQUE_ID;
	public static final IFDEntryMeta GPS_VERSION_ID;
	public static final IFDEntryMeta GPSLatitudeRef;
	public static final IFDEntryMeta GPS_LATITUDE;
	public static final IFDEntryMeta GPSLongitudeRef;
	public static final IFDEntryMeta GPS_LONGITUDE;
	public static final IFDEntryMeta GPS_ALTITUDE_REF;
	public static final IFDEntryMeta GPS_ALTITUDE;
	public static final IFDEntryMeta GPS_TIME_STAMP;
	public static final IFDEntryMeta GPS_SATELLITES;
	public static final IFDEntryMeta GPS_STATUS;
	public static final IFDEntryMeta GPS_MEASURE_MODE;
	public static final IFDEntryMeta GPSDOP;
	public static final IFDEntryMeta GPS_SPEED_REF;
	public static final IFDEntryMeta GPS_SPEED;
	public static final IFDEntryMeta GPS_TRACK_REF;
	public static final IFDEntryMeta GPS_TRACK;
	public static final IFDEntryMeta GPS_IMG_DIRECTION_REF;
	public static final IFDEntryMeta GPS_IMG_DIRECTION;
	public static final IFDEntryMeta GPS_MAP_DATUM;
	public static final IFDEntryMeta GPSDestLatitudeRef;
	public static final IFDEntryMeta GPS_DEST_LATITUDE;
	public static final IFDEntryMeta GPSDestLongitudeRef;
	public static final IFDEntryMeta GPS_DEST_LONGITUDE;
	public static final IFDEntryMeta GPS_DEST_BEARING_REF;
	public static final IFDEntryMeta GPS_DEST_BEARING;
	public static final IFDEntryMeta GPS_DEST_DISTANCE_REF;
	public static final IFDEntryMeta GPS_DEST_DISTANCE;
	public static final IFDEntryMeta GPS_PROCESSING_METHOD;
	public static final IFDEntryMeta GPS_AREA_INFORMATION;
	public static final IFDEntryMeta GPS_DATE_STAMP;
	public static final IFDEntryMeta GPS_DIFFERENTIAL;
	public static final IFDEntryMeta INTEROP_INDEX;
	public static final IFDEntryMeta INTEROP_VERSION;
	public static final IFDEntryMeta RELATED_IMAGE_WIDTH;
	public static final IFDEntryMeta RELATED_IMAGE_HEIGHT;
	public static final IFDEntryMeta JPEG_TABLES;
	public static final IFDEntryMeta JPEG_Q_Tables;
	public static final IFDEntryMeta JPEG_DC_Tables;
	public static final IFDEntryMeta JPEG_AC_Tables;
	public static final IFDEntryMeta JPEG_Point_Transforms;
	public static final IFDEntryMeta JPEG_Lossless_Predictors;
	public static final IFDEntryMeta JPEG_Restart_Interval;
	public static final IFDEntryMeta DOCUMENT_NAME;
	public static final IFDEntryMeta PAGE_NAME;
	public static final IFDEntryMeta PAGE_NUMBER;
	public static final IFDEntryMeta X_POSITION;
	public static final IFDEntryMeta Y_POSITION;
	public static final IFDEntryMeta T4_OPTIONS;
	public static final IFDEntryMeta T6_OPTIONS;
	public static final IFDEntryMeta CFA_REPEAT_PATTERN_DIM;
	public static final IFDEntryMeta NEF_CFA_PATTERN;
	public static final IFDEntryMeta NEF_SENSING_METHOD;
	public static final IFDEntryMeta DNG_VERSION;
	public static final IFDEntryMeta DNG_BACKWARD_VERSION;
	public static final IFDEntryMeta UNIQUE_CAMERA_MODEL;
	public static final IFDEntryMeta LOCALIZED_CAMERA_MODEL;
	public static final IFDEntryMeta CFA_PLANE_COLOR;
	public static final IFDEntryMeta CFA_LAYOUT;
	public static final IFDEntryMeta LINEARIZATION_TABLE;
	public static final IFDEntryMeta BLACK_LEVEL_REPEAT_DIM;
	public static final IFDEntryMeta BLACK_LEVEL;
	public static final IFDEntryMeta BLACK_LEVEL_DELTA_H;
	public static final IFDEntryMeta BLACK_LEVEL_DELTA_V;
	public static final IFDEntryMeta WHITE_LEVEL;
	public static final IFDEntryMeta DEFAULT_SCALE;
	public static final IFDEntryMeta BEST_QUALITY_SCALE;
	public static final IFDEntryMeta DEFAULT_CROP_ORIGIN;
	public static final IFDEntryMeta DEFAULT_CROP_SIZE;
	public static final IFDEntryMeta CALIBRATION_ILLUMINANT_1;
	public static final IFDEntryMeta CALIBRATION_ILLUMINANT_2;
	public static final IFDEntryMeta COLOR_MATRIX_1;
	public static final IFDEntryMeta COLOR_MATRIX_2;
	public static final IFDEntryMeta CAMERA_CALIBRATION_1;
	public static final IFDEntryMeta CAMERA_CALIBRATION_2;
	public static final IFDEntryMeta REDUCTION_MATRIX_1;
	public static final IFDEntryMeta REDUCTION_MATRIX_2;
	public static final IFDEntryMeta ANALOG_BALANCE;
	public static final IFDEntryMeta AS_SHOT_NEUTRAL;
	public static final IFDEntryMeta AS_SHOT_WHITE_XY;
	public static final IFDEntryMeta BASELINE_EXPOSURE;
	public static final IFDEntryMeta BASELINE_NOISE;
	public static final IFDEntryMeta BASELINE_SHARPNESS;
	public static final IFDEntryMeta BAYER_GREEN_SPLIT;
	public static final IFDEntryMeta LINEAR_RESPONSE_LIMIT;
	public static final IFDEntryMeta CAMERA_SERIAL_NUMBER;
	public static final IFDEntryMeta LENS_INFO;
	public static final IFDEntryMeta CHROMA_BLUR_RADIUS;
	public static final IFDEntryMeta ANTI_ALIAS_STRENGTH;
	public static final IFDEntryMeta DNG_PRIVATE_DATA;
	public static final IFDEntryMeta MAKER_NOTE_SAFETY;
	public static final IFDEntryMeta RAW_IMAGE_NAME;
	public static final IFDEntryMeta RAW_IMAGE;
	public static final IFDEntryMeta MAKER_NOTE;
	public static final IFDEntryMeta ICC_PROFILE;
	public static final IFDEntryMeta IMAGE_SOURCE_DATA;
	public static final IFDEntryMeta WANG_ANNOTATION;
	/**
	 * Fixed text fragments used by getType, getDescription, the array formatters, toXML and
	 * dumpTagConstants, addressed by index 0 to 31.
	 */
	private static final String[] stringTable;

	/*
	 * The tag table. The code hides the tag names (see NEFMakerNoteMeta and the callers that look
	 * entries up by name), so the metas carry empty names and are found by tag number. Types and
	 * counts follow the TIFF 6.0, EXIF 2.2 and DNG specifications; a count of 0 leaves the number
	 * of values open.
	 */
	static {
		// The three maps must exist before the first meta is constructed, because every
		// constructor calls register. Moving these lines below any constructor call would make
		// registration throw a NullPointerException during class initialization.
		metasByName = new HashMap<String, IFDEntryMeta>();
		metasByTag = new HashMap<MutableInteger, IFDEntryMeta>();
		categories = new HashMap<String, CategoryMeta>();
		// Arrays with more than 10 elements are printed as their first 10 elements followed by the
		// stringTable[27] marker.
		instanceCount = 10;
		// Every slot is filled before any meta is built, so the later lookups into stringTable
		// never yield null.
		stringTable = new String[32];
		java.util.Arrays.fill(stringTable, "");
		// This one array is shared by many metas. The int[] constructor copies it element by
		// element into its own intValues, so addPossibleType on one meta never changes the types
		// of another.
		int[] shortOrLong = { SHORT, LONG };

		// UNKNOWN is registered too, under tag -1, which no real tag uses. dumpTagConstants skips
		// it because it prints only tags above 0.
		UNKNOWN = new IFDEntryMeta("", -1);
		NEW_SUBFILE_TYPE = new IFDEntryMeta("", NewSubfileType, LONG, 1);
		SUBFILE_TYPE = new IFDEntryMeta("", SubfileType, SHORT, 1);
		// No constructor takes both a type array and a count, so the count is set afterwards.
		// setCount returns this, which makes the chained result the value stored in the field.
		IMAGE_WIDTH = new IFDEntryMeta("", ImageWidth, shortOrLong).setCount(1);
		IMAGE_LENGTH = new IFDEntryMeta("", ImageLength, shortOrLong).setCount(1);
		BITS_PER_SAMPLE = new IFDEntryMeta("", BitsPerSample, SHORT);
		COMPRESSION = new IFDEntryMeta("", Compression, SHORT, 1);
		PHOTOMETRIC_INTERPRETATION = new IFDEntryMeta("", PhotometricInterpretation, SHORT, 1);
		TRESHHOLDING = new IFDEntryMeta("", Treshholding, SHORT, 1);
		CELL_WIDTH = new IFDEntryMeta("", CellWidth, SHORT, 1);
		CELL_LENGTH = new IFDEntryMeta("", CellLength, SHORT, 1);
		FILL_ORDER = new IFDEntryMeta("", FillOrder, SHORT, 1);
		DOCUMENT_NAME = new IFDEntryMeta("", DocumentName, ASCII);
		IMAGE_DESCRIPTION = new IFDEntryMeta("", ImageDescription, ASCII);
		MAKE = new IFDEntryMeta("", Make, ASCII);
		MODEL = new IFDEntryMeta("", Model, ASCII);
		STRIP_OFFSETS = new IFDEntryMeta("", StripOffsets, shortOrLong);
		ORIENTATION = new IFDEntryMeta("", Orientation, SHORT, 1);
		SAMPLES_PER_PIXEL = new IFDEntryMeta("", SamplesPerPixel, SHORT, 1);
		ROWS_PER_STRIP = new IFDEntryMeta("", RowsPerStrip, shortOrLong).setCount(1);
		STRIP_BYTE_COUNTS = new IFDEntryMeta("", StripByteCounts, shortOrLong);
		MIN_SAMPLE_VALUE = new IFDEntryMeta("", MinSampleValue, SHORT);
		MAX_SAMPLE_VALUE = new IFDEntryMeta("", MaxSampleValue, SHORT);
		X_RESOLUTION = new IFDEntryMeta("", XResolution, RATIONAL, 1);
		Y_RESOLUTION = new IFDEntryMeta("", YResolution, RATIONAL, 1);
		PLANAR_CONFIGURATION = new IFDEntryMeta("", PlanarConfiguration_2, SHORT, 1);
		PAGE_NAME = new IFDEntryMeta("", PageName, ASCII);
		X_POSITION = new IFDEntryMeta("", XPosition, RATIONAL, 1);
		Y_POSITION = new IFDEntryMeta("", YPosition, RATIONAL, 1);
		FREE_OFFSETS = new IFDEntryMeta("", FreeOffsets, LONG);
		FREE_BYTE_COUNTS = new IFDEntryMeta("", FreeByteCounts, LONG);
		GRAY_RESPONSE_UNIT = new IFDEntryMeta("", GrayResponseUnit, SHORT, 1);
		GRAY_RESPONSE_CURVE = new IFDEntryMeta("", GrayResponseCurve, SHORT);
		T4_OPTIONS = new IFDEntryMeta("", T4Options, LONG, 1);
		T6_OPTIONS = new IFDEntryMeta("", T6Options, LONG, 1);
		RESOLUTION_UNIT = new IFDEntryMeta("", ResolutionUnit, SHORT, 1);
		PAGE_NUMBER = new IFDEntryMeta("", PageNumber, SHORT, 2);
		TRANSFER_FUNCTION = new IFDEntryMeta("", TransferFunction, SHORT);
		SOFTWARE = new IFDEntryMeta("", Software, ASCII);
		// TIFF ASCII counts include the terminating NUL. A "YYYY:MM:DD HH:MM:SS" timestamp is 19
		// characters plus the NUL, which gives 20.
		DATE_TIME = new IFDEntryMeta("", DateTime, ASCII, 20);
		ARTIST = new IFDEntryMeta("", Artist, ASCII);
		HOST_COMPUTER = new IFDEntryMeta("", HostComputer, ASCII);
		PREDICTOR = new IFDEntryMeta("", HorizontalPredictor, SHORT, 1);
		WHITE_POINT = new IFDEntryMeta("", WhitePoint, RATIONAL, 2);
		PRIMARY_CHROMATICITIES = new IFDEntryMeta("", PrimaryChromaticities, RATIONAL, 6);
		COLOR_MAP = new IFDEntryMeta("", ColorMap, SHORT);
		TILE_WIDTH = new IFDEntryMeta("", TileWidth, shortOrLong).setCount(1);
		TILE_LENGTH = new IFDEntryMeta("", TileLength, shortOrLong).setCount(1);
		TILE_OFFSETS = new IFDEntryMeta("", TileOffsets, LONG);
		TILE_BYTE_COUNTS = new IFDEntryMeta("", TileByteCounts, shortOrLong);
		BAD_FAX_LINES = new IFDEntryMeta("", BadFaxLines, shortOrLong).setCount(1);
		CLEAN_FAX_DATA = new IFDEntryMeta("", CleanFaxData, SHORT, 1);
		CONSECUTIVE_BAD_FAX_LINES = new IFDEntryMeta("", ConsecutiveBadFaxLines, shortOrLong).setCount(1);
		// SubIFDs accepts the plain LONG type as well as the IFD type code, so one meta serves
		// both encodings of the offsets.
		SUB_IFDS = new IFDEntryMeta("", SubIFD, new int[] { LONG, IFD });
		INK_SET = new IFDEntryMeta("", InkSet, SHORT, 1);
		INK_NAMES = new IFDEntryMeta("", InkNames, ASCII);
		NUMBER_OF_INKS = new IFDEntryMeta("", NumberOfInks, SHORT, 1);
		DOT_RANGE = new IFDEntryMeta("", DotRange, new int[] { BYTE, SHORT });
		TARGET_PRINTER = new IFDEntryMeta("", TargetPrinter, ASCII);
		EXTRA_SAMPLES = new IFDEntryMeta("", ExtraSamples, SHORT);
		SAMPLE_FORMAT = new IFDEntryMeta("", SampleFormat, SHORT);
		// The five candidate types are kept in the order given. getPossibleTypes and toXML report
		// them in that order.
		S_MIN_SAMPLE_VALUE = new IFDEntryMeta("", SMinSampleValue, new int[] { BYTE, SHORT, LONG, RATIONAL, DOUBLE });
		S_MAX_SAMPLE_VALUE = new IFDEntryMeta("", SMaxSampleValue, new int[] { BYTE, SHORT, LONG, RATIONAL, DOUBLE });
		TRANSFER_RANGE = new IFDEntryMeta("", TransferRange, SHORT, 6);
		JPEG_TABLES = new IFDEntryMeta("", JPEGTables, UNDEFINED);
		JPEG_SOI = new HexOffsetEntryMeta("", JPEGInterchangeFormat, LONG, 1);
		JPEG_DATA_LENGTH = new IFDEntryMeta("", JPEGInterchangeFormatLength, LONG, 1);
		JPEG_Restart_Interval = new IFDEntryMeta("", JPEGRestartInterval, SHORT, 1);
		JPEG_Lossless_Predictors = new IFDEntryMeta("", JPEGLosslessPredictors, SHORT);
		JPEG_Point_Transforms = new IFDEntryMeta("", JPEGPointTransforms, SHORT);
		JPEG_Q_Tables = new IFDEntryMeta("", JPEGQTables, LONG);
		JPEG_DC_Tables = new IFDEntryMeta("", JPEGDCTables, LONG);
		JPEG_AC_Tables = new IFDEntryMeta("", JPEGACTables, LONG);
		YCC_COEFFICIENTS = new IFDEntryMeta("", YCbCrCoefficients, RATIONAL, 3);
		YCC_SUBSAMPLING = new IFDEntryMeta("", YCbCrSubsampling, SHORT, 2);
		YCC_POSITIONING = new IFDEntryMeta("", YCbCrPositioning, SHORT, 1);
		REFERENCE_BLACK_WHITE = new IFDEntryMeta("", ReferenceBlackWhite, RATIONAL, 6);
		XMP = new IFDEntryMeta("", Xmp, new int[] { BYTE, UNDEFINED });
		RELATED_IMAGE_WIDTH = new IFDEntryMeta("", RelatedImageWidth, shortOrLong).setCount(1);
		RELATED_IMAGE_HEIGHT = new IFDEntryMeta("", RelatedImageLength, shortOrLong).setCount(1);
		WANG_ANNOTATION = new IFDEntryMeta("", WangAnnotation, BYTE);
		CFA_REPEAT_PATTERN_DIM = new IFDEntryMeta("", CFARepeatPatternDIM, SHORT, 2);
		NEF_CFA_PATTERN = new IFDEntryMeta("", CFAPatternNEF, BYTE);
		COPYRIGHT = new IFDEntryMeta("", Copyright, ASCII);
		EXPOSURE_TIME = new IFDEntryMeta("", ExposureTime, RATIONAL, 1);
		F_NUMBER = new IFDEntryMeta("", FNumber, RATIONAL, 1);
		IPTC = new IFDEntryMeta("", Iptc, new int[] { UNDEFINED, BYTE, LONG });
		IPTC2 = new IFDEntryMeta("", AfcpIptc, new int[] { UNDEFINED, BYTE, LONG });
		APP13 = new IFDEntryMeta("", App13, new int[] { UNDEFINED, BYTE });
		EXIF_POINTER = new HexOffsetEntryMeta("", ExifPointer, LONG, 1);
		ICC_PROFILE = new IFDEntryMeta("", ICC_Profile, UNDEFINED);
		EXPOSURE_PROGRAM = new IFDEntryMeta("", ExposureProgram, SHORT, 1);
		SPECTRAL_SENSITIVITY = new IFDEntryMeta("", SpectralSensitivity, ASCII);
		GPSInfo_IFD_POINTER = new HexOffsetEntryMeta("", GPSInfoIFDPointer, LONG, 1);
		ISO_SPEED_RATINGS = new IFDEntryMeta("", ISOSpeedRatings, SHORT);
		OECF = new IFDEntryMeta("", OptoElectricConvFactor, UNDEFINED);
		EXIF_VERSION = new ExifVersionMeta("", ExifVersion, UNDEFINED, 4);
		DATE_TIME_ORIGINAL = new IFDEntryMeta("", DateTimeOriginal, ASCII, 20);
		DATE_TIME_DIGITIZED = new IFDEntryMeta("", DateTimeDigitized, ASCII, 20);
		COMPONENTS_CONFIGURATION = new ByteStringEntryMeta("", ComponentsConfiguration, UNDEFINED, 4);
		COMPRESSED_BITS_PER_PIXEL = new IFDEntryMeta("", CompressedBitsPerPixel, RATIONAL, 1);
		SHUTTER_SPEED_VALUE = new IFDEntryMeta("", ShutterSpeedValue, SRATIONAL, 1);
		APERTURE_VALUE = new IFDEntryMeta("", ApertureValue, RATIONAL, 1);
		BRIGHTNESS_VALUE = new IFDEntryMeta("", BrightnessValue, SRATIONAL, 1);
		EXPOSURE_BIAS_VALUE = new IFDEntryMeta("", ExposureBiasValue, SRATIONAL, 1);
		MAX_APERTURE_VALUE = new IFDEntryMeta("", MaxApertureValue, RATIONAL, 1);
		SUBJECT_DISTANCE = new IFDEntryMeta("", SubjectDistance, RATIONAL, 1);
		METERING_MODE = new IFDEntryMeta("", MeteringMode, SHORT, 1);
		LIGHT_SOURCE = new IFDEntryMeta("", LightSource, SHORT, 1);
		FLASH = new IFDEntryMeta("", Flash, SHORT, 1);
		FOCAL_LENGTH = new IFDEntryMeta("", FocalLength, RATIONAL, 1);
		SUBJECT_AREA = new IFDEntryMeta("", SubjectArea, SHORT);
		NEF_SENSING_METHOD = new IFDEntryMeta("", NEFSensingMethod, SHORT, 1);
		MAKER_NOTE = new IFDEntryMeta("", MakerNote, UNDEFINED);
		USER_COMMENT = new IFDEntryMeta("", UserComment, UNDEFINED);
		SUB_SEC_TIME = new IFDEntryMeta("", SubSecTime, ASCII);
		SUB_SEC_TIME_ORIGINAL = new IFDEntryMeta("", SubSecTimeOriginal, ASCII);
		SUB_SEC_TIME_DIGITIZED = new IFDEntryMeta("", SubSecTimeDigitized, ASCII);
		IMAGE_SOURCE_DATA = new IFDEntryMeta("", ImageSourceData, UNDEFINED);
		FLASHPIX_VERSION = new FlashpixVersionMeta("", FlashPixVersion, UNDEFINED, 4);
		COLOR_SPACE = new IFDEntryMeta("", ColorSpace, SHORT, 1);
		PIXEL_X_DIMENSION = new IFDEntryMeta("", PixelXDimension, shortOrLong).setCount(1);
		PIXEL_Y_DIMENSION = new IFDEntryMeta("", PixelYDimension, shortOrLong).setCount(1);
		RELATED_SOUND_FILE = new IFDEntryMeta("", RelatedSoundFile, ASCII, 13);
		INTEROPERABILITY_IFD_POINTER = new HexOffsetEntryMeta("", InteroperabilityIFDPointer, LONG, 1);
		FLASH_ENERGY = new IFDEntryMeta("", FlashEnergy, RATIONAL, 1);
		SPATIAL_FREQUENCY_RESPONSE = new IFDEntryMeta("", SpatialFrequencyResponse, UNDEFINED);
		FOCAL_PLANE_X_RESOLUTION = new IFDEntryMeta("", FocalPlaneXResolution, RATIONAL, 1);
		FOCAL_PLANE_Y_RESOLUTION = new IFDEntryMeta("", FocalPlaneYResolution, RATIONAL, 1);
		FOCAL_PLANE_RESOLUTION_UNIT = new IFDEntryMeta("", FocalPlaneResolutionUnit, SHORT, 1);
		SUBJECT_LOCATION = new IFDEntryMeta("", SubjectLocation, SHORT, 2);
		EXPOSURE_INDEX = new IFDEntryMeta("", ExposureIndex, RATIONAL, 1);
		SENSING_METHOD = new IFDEntryMeta("", SensingMethod, SHORT, 1);
		FILE_SOURCE = new IFDEntryMeta("", FileSource, UNDEFINED, 1);
		SCENE_TYPE = new IFDEntryMeta("", SceneType, UNDEFINED, 1);
		CFA_PATTERN = new IFDEntryMeta("", CFAPattern, UNDEFINED);
		CUSTOM_RENDERED = new IFDEntryMeta("", CustomRendered, SHORT, 1);
		EXPOSURE_MODE = new IFDEntryMeta("", ExposureMode, SHORT, 1);
		WHITE_BALANCE = new IFDEntryMeta("", WhiteBalance, SHORT, 1);
		DIGITAL_ZOOM_RATIO = new IFDEntryMeta("", DigitalZoomRatio, RATIONAL, 1);
		FOCAL_LENGTH_IN_35_MM_FILM = new IFDEntryMeta("", FocalLengthIn35mmFilm, SHORT, 1);
		SCENE_CAPTURE_TYPE = new IFDEntryMeta("", SceneCaptureType, SHORT, 1);
		GAIN_CONTROL = new IFDEntryMeta("", GainControl, SHORT, 1);
		CONTRAST = new IFDEntryMeta("", Contrast, SHORT, 1);
		SATURATION = new IFDEntryMeta("", Saturation, SHORT, 1);
		SHARPNESS = new IFDEntryMeta("", Sharpness, SHORT, 1);
		DEVICE_SETTINGS_DESCRIPTION = new IFDEntryMeta("", DeviceSettingDescription, UNDEFINED);
		SUBJECT_DISTANCE_RANGE = new IFDEntryMeta("", SubjectDistanceRange, SHORT, 1);
		IMAGE_UNIQUE_ID = new IFDEntryMeta("", ImageUniqueID, ASCII, 33);

		// Interoperability IFD (tags 1 and 2 are also GPS tags; the GPS metas below win)
		INTEROP_INDEX = new LabelEntryMeta("", 1, ASCII);
		INTEROP_VERSION = new IntValueOffsetMeta("", 2, UNDEFINED, 4);

		// GPS IFD
		GPS_VERSION_ID = new UnsignedByteEntryMeta("", 0, BYTE).setCount(4);
		// GPS and Interoperability tags reuse small numbers starting at 0, so these metas are
		// registered under the same integer keys as the Interoperability entries above.
		GPSLatitudeRef = new AsciiEntryMeta("", 1, ASCII);
		GPS_LATITUDE = new CategoryEntryMeta("", 2, RATIONAL, 3);
		GPSLongitudeRef = new AsciiEntryMeta("", 3, ASCII);
		GPS_LONGITUDE = new CategoryEntryMeta("", 4, RATIONAL, 3);
		GPS_ALTITUDE_REF = new CategoryEntryMeta("", 5, BYTE, 1);
		GPS_ALTITUDE = new CategoryEntryMeta("", 6, RATIONAL, 1);
		GPS_TIME_STAMP = new CategoryEntryMeta("", 7, RATIONAL, 3);
		GPS_SATELLITES = new AsciiEntryMeta("", 8, ASCII);
		GPS_STATUS = new AsciiEntryMeta("", 9, ASCII);
		GPS_MEASURE_MODE = new AsciiEntryMeta("", 10, ASCII);
		GPSDOP = new CategoryEntryMeta("", 11, RATIONAL, 1);
		GPS_SPEED_REF = new AsciiEntryMeta("", 12, ASCII);
		GPS_SPEED = new CategoryEntryMeta("", 13, RATIONAL, 1);
		GPS_TRACK_REF = new AsciiEntryMeta("", 14, ASCII);
		GPS_TRACK = new CategoryEntryMeta("", 15, RATIONAL, 1);
		GPS_IMG_DIRECTION_REF = new AsciiEntryMeta("", 16, ASCII);
		GPS_IMG_DIRECTION = new CategoryEntryMeta("", 17, RATIONAL, 1);
		GPS_MAP_DATUM = new AsciiEntryMeta("", 18, ASCII);
		GPSDestLatitudeRef = new AsciiEntryMeta("", 19, ASCII);
		GPS_DEST_LATITUDE = new CategoryEntryMeta("", 20, RATIONAL, 3);
		GPSDestLongitudeRef = new AsciiEntryMeta("", 21, ASCII);
		GPS_DEST_LONGITUDE = new CategoryEntryMeta("", 22, RATIONAL, 3);
		GPS_DEST_BEARING_REF = new AsciiEntryMeta("", 23, ASCII);
		GPS_DEST_BEARING = new CategoryEntryMeta("", 24, RATIONAL, 1);
		GPS_DEST_DISTANCE_REF = new AsciiEntryMeta("", 25, ASCII);
		GPS_DEST_DISTANCE = new CategoryEntryMeta("", 26, RATIONAL, 1);
		GPS_PROCESSING_METHOD = new CategoryEntryMeta("", 27, UNDEFINED);
		GPS_AREA_INFORMATION = new CategoryEntryMeta("", 28, UNDEFINED);
		// The GPS date stamp "YYYY:MM:DD" is 10 characters plus the terminating NUL, which gives
		// the count of 11.
		GPS_DATE_STAMP = new AsciiEntryMeta("", 29, ASCII).setCount(11);
		GPS_DIFFERENTIAL = new CategoryEntryMeta("", 30, SHORT, 1);

		// DNG
		DNG_VERSION = new IntValueOffsetMeta("", DNGVersion, BYTE, 4);
		DNG_BACKWARD_VERSION = new IntValueOffsetMeta("", DNGBackwardVersion, BYTE, 4);
		UNIQUE_CAMERA_MODEL = new IFDEntryMeta("", UniqueCameraModel, ASCII);
		LOCALIZED_CAMERA_MODEL = new IFDEntryMeta("", LocalizedCameraModel, new int[] { ASCII, BYTE });
		CFA_PLANE_COLOR = new IFDEntryMeta("", CFAPlaneColor, BYTE);
		CFA_LAYOUT = new IFDEntryMeta("", CFALayout, SHORT, 1);
		LINEARIZATION_TABLE = new IFDEntryMeta("", LinearizationTable, SHORT);
		BLACK_LEVEL_REPEAT_DIM = new IFDEntryMeta("", BlackLevelRepeatDim, SHORT, 2);
		BLACK_LEVEL = new IFDEntryMeta("", BlackLevel, new int[] { SHORT, LONG, RATIONAL });
		BLACK_LEVEL_DELTA_H = new IFDEntryMeta("", BlackLevelDeltaH, SRATIONAL);
		BLACK_LEVEL_DELTA_V = new IFDEntryMeta("", BlackLevelDeltaV, SRATIONAL);
		WHITE_LEVEL = new IFDEntryMeta("", WhiteLevel, shortOrLong);
		DEFAULT_SCALE = new IFDEntryMeta("", DefaultScale, RATIONAL, 2);
		DEFAULT_CROP_ORIGIN = new IFDEntryMeta("", DefaultCropOrigin, new int[] { SHORT, LONG, RATIONAL }).setCount(2);
		DEFAULT_CROP_SIZE = new IFDEntryMeta("", DefaultCropSize, new int[] { SHORT, LONG, RATIONAL }).setCount(2);
		COLOR_MATRIX_1 = new IFDEntryMeta("", ColorMatrix1, SRATIONAL);
		COLOR_MATRIX_2 = new IFDEntryMeta("", ColorMatrix2, SRATIONAL);
		CAMERA_CALIBRATION_1 = new IFDEntryMeta("", CameraCalibration1, SRATIONAL);
		CAMERA_CALIBRATION_2 = new IFDEntryMeta("", CameraCalibration2, SRATIONAL);
		REDUCTION_MATRIX_1 = new IFDEntryMeta("", ReductionMatrix1, SRATIONAL);
		REDUCTION_MATRIX_2 = new IFDEntryMeta("", ReductionMatrix2, SRATIONAL);
		ANALOG_BALANCE = new IFDEntryMeta("", AnalogBalance, RATIONAL);
		AS_SHOT_NEUTRAL = new IFDEntryMeta("", AsShotNeutral, new int[] { SHORT, RATIONAL });
		AS_SHOT_WHITE_XY = new IFDEntryMeta("", AsShotWhiteXY, RATIONAL, 2);
		BASELINE_EXPOSURE = new IFDEntryMeta("", BaselineExposure, SRATIONAL, 1);
		BASELINE_NOISE = new IFDEntryMeta("", BaselineNoise, RATIONAL, 1);
		BASELINE_SHARPNESS = new IFDEntryMeta("", BaselineSharpness, RATIONAL, 1);
		BAYER_GREEN_SPLIT = new IFDEntryMeta("", BayerGreenSplit, LONG, 1);
		LINEAR_RESPONSE_LIMIT = new IFDEntryMeta("", LinearResponseLimit, RATIONAL, 1);
		CAMERA_SERIAL_NUMBER = new IFDEntryMeta("", CameraSerialNumber, ASCII);
		LENS_INFO = new IFDEntryMeta("", LensInfo, RATIONAL, 4);
		CHROMA_BLUR_RADIUS = new IFDEntryMeta("", ChromaBlurRadius, RATIONAL, 1);
		ANTI_ALIAS_STRENGTH = new IFDEntryMeta("", AntiAliasStrength, RATIONAL, 1);
		DNG_PRIVATE_DATA = new IFDEntryMeta("", DNGPrivateData, BYTE);
		MAKER_NOTE_SAFETY = new IFDEntryMeta("", MakerNoteSafety, SHORT, 1);
		BEST_QUALITY_SCALE = new IFDEntryMeta("", BestQualityScale, RATIONAL, 1);
		CALIBRATION_ILLUMINANT_1 = new IFDEntryMeta("", CalibrationIlluminant1, SHORT, 1);
		CALIBRATION_ILLUMINANT_2 = new IFDEntryMeta("", CalibrationIlluminant2, SHORT, 1);
		RAW_IMAGE_NAME = new IFDEntryMeta("", RAWImageName, new int[] { ASCII, BYTE });
		RAW_IMAGE = new IFDEntryMeta("", RAWImage, UNDEFINED);
	}

	public static String getType(int type) {
		// Codes outside the bounds of TYPES, whether negative or too large, get the fixed
		// stringTable[31] text instead of causing an ArrayIndexOutOfBoundsException.
		if (type < 0 || type >= TYPES.length) {
			return stringTable[31];
		} else {
			return TYPES[type];
		}
	}
	
	public static void registerCategory(String category){
		// Calling this again for the same name keeps the existing CategoryMeta and its tables. It
		// must run before the metas of that category are constructed: registerMeta checks
		// categories at construction time and otherwise puts them in the global maps.
		CategoryMeta cm = categories.get(category);
		if(cm==null){
			cm = new CategoryMeta(category);
			categories.put(category, cm);
		}
	}
	
	public XmpProperty getProperty(){
		return property;
	}
	
	/**
	 * Does the same as bindProperty but is public. It returns this so it can be chained onto a
	 * constructor call.
	 */
	public IFDEntryMeta setProperty(XmpProperty p){
		property = p;
		return this;
	}
	
	public String getName(){
		return name;
	}
	
	IFDEntryMeta addPossibleType(int possibleType){
		// Grows the type array by one slot and appends the new type at the end. Duplicates are not
		// checked. For example, {SHORT, LONG} followed by addPossibleType(RATIONAL) gives {SHORT,
		// LONG, RATIONAL}.
		int[] pt = new int[intValues.length + 1];
		for (int i = 0; i < intValues.length; i++) {
			pt[i] = intValues[i];
		}
		pt[intValues.length] = possibleType;
		intValues = pt;
		return this;
	}
	
	IFDEntryMeta setFlags(int flags) {
	    this.flags = flags;
	    return this;
	}


	IFDEntryMeta setPointer(boolean value) {
	    // Despite the method name, this sets the isArray field, which isPointer reads.
	    this.isArray = value;
	    return this;
	}
	
	/**
	 * Like the other setters, this returns this so it can be chained onto the constructor calls in
	 * the static initializer.
	 */
	IFDEntryMeta setCount(int value) {
	    this.count = value;
	    return this;
	}
	
	IFDEntryMeta setDefaultValue(int value) {
	    this.defaultValue = value;
	    return this;
	}
	
	/**
	 * Replaces only the value array. The descriptions must be set to at least the same length, or
	 * getDescription and toXML will index past the end of defaultDescriptions.
	 */
	IFDEntryMeta setPossibleValues(int[] values) {
	    this.defaultValues = values;
	    return this;
	}
	
	IFDEntryMeta setValueTable(TagSelector ts) {
	    // Copies the selector's parallel value and description lists into fresh arrays of equal
	    // length, which keeps the index pairing that getDescription relies on. The description
	    // list must be at least as long as the value list.
	    this.defaultValues = new int[ts.values.size()];
	    defaultDescriptions = new String[defaultValues.length];
	    for (int i = 0; i < defaultValues.length; i++) {
	    	defaultValues[i] = ts.values.get(i);
	    	defaultDescriptions[i] = ts.descriptions.get(i);
		}
	    return this;
	}
	
	IFDEntryMeta setDescriptions(String[] defaultDescriptions) {
	    this.defaultDescriptions = defaultDescriptions;
	    return this;
	}
	
	IFDEntryMeta setFormat(String format) {
	    // The text goes into the description field, which getFormat returns and toXML writes.
	    this.description = format;
	    return this;
	}
	
	IFDEntryMeta bindProperty(XmpProperty property) {
	    this.property = property;
	    return this;
	}
	
	IFDEntryMeta setBitField(IfdFieldSet value) {
	    this.bitField = value;
	    return this;
	}
	
	public String getCategory(){
		// The base class has no category, so registerMeta puts base metas in the global maps. An
		// override runs from inside the superclass constructor, before the subclass's own fields
		// are initialized, so it must not depend on them.
		return null;
	}

	@Override
	public String toString() {
		return name;
	}

	IFDEntryMeta(String name, int number) {
		// Every constructor assigns its fields first and calls register(this) last, so the meta
		// has its tag and types set by the time it enters a table.
		this.name = name;
		this.number = number;
		register(this);
	}

	IFDEntryMeta(String name, int number, int possibleType) {
		this.name = name;
		this.number = number;
		intValues = new int[1];
		intValues[0] = possibleType;

		register(this);
	}

	IFDEntryMeta(String name, int number, int[] possibleTypes) {
		this.name = name;
		this.number = number;
		// The caller's array is copied, not kept, so a shared array such as shortOrLong can be
		// passed to many constructors.
		intValues = new int[possibleTypes.length];
		for (int i = 0; i < possibleTypes.length; i++) {
			intValues[i] = possibleTypes[i];
		}
		register(this);
	}

	IFDEntryMeta(String name, int number, int possibleType, int count) {
		this.name = name;
		this.number = number;
		// count is the only field this constructor sets beyond name, number and types. flags,
		// defaultValue and the value table keep their initial values until a setter runs.
		intValues = new int[1];
		intValues[0] = possibleType;
		this.count = count;

		register(this);
	}

	
	public int getTag(){
		return number;
	}
	
	public boolean isPointer(){
		return isArray;
	}

	public boolean isIfdPointer(){
		return ifdPointer;
	}
	
	public int getDefaultValue(){
		return defaultValue;
	}
	
	public int getCount(){
		return count;
	}
	
	public String getFormat(){
		return description;
	}
	
	public int getFlags(){
		return flags;
	}
	
	public BitField getBitField(){
		return bitField;
	}
	
	public int[] getPossibleTypes(){
		// Returns a copy, so callers cannot change the stored types. The empty-array branch
		// applies only if intValues has been set to null.
		if (intValues != null) {
			int[] types = new int[intValues.length];
			for (int i = 0; i < types.length; i++) {
				types[i] = intValues[i];
			}
			return types;
		} else {
			return new int[] {};
		}
	}
	
	
	/**
	 * return value description
	 * @param value for which description is requested
	 * @return value description
	 */
	public String getDescription(int value){

		// The lookup runs in this order: a bit field, if present, describes the whole value;
		// otherwise the value table is searched for an exact match; failing that, the value's four
		// bytes are described one at a time.
		if(bitField!=null){
			return bitField.describe(value);
		}
		
		// An exact match returns the first matching description. When the value table has no
		// entries, the method returns "" at once and skips the per-byte pass.
		if(defaultValues.length >0){
			for (int i = 0; i < defaultValues.length; i++) {
				if(value==defaultValues[i]){
					return defaultDescriptions[i];
				}
			}
		}else{
			return "";
		}
		
		// no direct match: describe each byte of the value
		byte[] val = int2bytes(value);
		// Each of the four big-endian bytes is matched, unsigned, against the value table. If
		// several table entries equal a byte, the last one wins because the inner loop does not
		// stop. Example: table {1, 2, 3} with descriptions {A, B, C} and value 0x00010203 gives
		// the bytes {0, 1, 2, 3}, which map to {null, A, B, C}.
		String[] ss = new String[val.length];
		
		for (int i = 0; i < ss.length; i++) {
			for (int j = 0; j < defaultValues.length; j++) {
				if ((val[i]&0xff) == defaultValues[j]) {
					ss[i] = defaultDescriptions[j];
				}
			}
		}
		
		String s = "";
		// A separator is added only once text has been produced, so unmatched leading bytes add
		// nothing. Continuing the example, the loop yields A, then separator B, then separator C.
		// An unmatched byte after a match still adds a separator but no text.
		for (int i = 0; i < ss.length; i++) {
			if(s.length()>0){
				s += stringTable[28];
			}
			if(ss[i]!=null){
				s +=ss[i];
			}
		}
		return s;
	}
	
	public boolean hasDescription(){
		if(defaultDescriptions.length>0){
			return true;
		}
		return false;
	}
	
	public String toString(IFD_Entry entry){
		// The entry's own description takes precedence over any formatting of its value.
		String disp = entry.get.description();
		if(disp!=null && disp.length()>0){
			return disp;
		}

		String s = null;
		Object v = entry.get.value();
		if (v instanceof String) {
			return (String) v;
		} else if(entry.type==5){ // RATIONAL
			// Type 5 is RATIONAL, so the value is an int[] holding a numerator and a denominator.
			// Only the first pair is shown: {72, 1} gives "72/1". This branch is checked before
			// the generic int[] branch below.
			int[] oo = (int[]) v;
			return Long.toString(oo[0]) + "/"
			+ Long.toString(oo[1]);

		} else if (v instanceof byte[]) {
			// Array values go to formatters that stop after instanceCount elements. Anything else
			// falls back to the entry's value/offset field, which is cast to int.
			s = bytesToString((byte[]) v);
		} else if (v instanceof short[]) {
			s = shortsToString((short[]) v);
		} else if (v instanceof int[]) {
			s = intsToString((int[]) v);
		} else {
			s = Integer.toString((int) entry.getValueOffset());
		}
		return s;
	}
	
	private static String bytesToString(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		// Bytes print as unsigned values through & 0xff, so 0xFF prints as 255. A single byte
		// prints without brackets. Twelve bytes print as a bracketed list of the first 10, joined
		// by stringTable[28], followed by the stringTable[27] marker. An empty array prints as
		// just the two brackets.
		int cnt = Math.min(bytes.length, instanceCount);
		if (cnt == 1) {
			sb.append(bytes[0] & 0xff);
			return sb.toString();
		}
		sb.append("[");
		for (int i = 0; i < cnt; i++) {
			sb.append(bytes[i] & 0xff);
			if (i < cnt - 1) {
				sb.append(stringTable[28]);
			}
		}
		if (cnt < bytes.length) {
			sb.append(stringTable[27]);
		}
		sb.append("]");

		return sb.toString();
	}

	private static String shortsToString(short[] bytes) {
		StringBuffer sb = new StringBuffer();
		// Same layout as bytesToString, but the shorts are not masked, so 0xFFFF prints as -1.
		int cnt = Math.min(bytes.length, instanceCount);
		if (cnt == 1) {
			sb.append(bytes[0]);
			return sb.toString();
		}
		sb.append("[");
		for (int i = 0; i < cnt; i++) {
			sb.append(bytes[i]);
			if (i < cnt - 1) {
				sb.append(stringTable[28]);
			}
		}
		if (cnt < bytes.length) {
			sb.append(stringTable[27]);
		}
		sb.append("]");

		return sb.toString();
	}

	private static String intsToString(int[] bytes) {
		StringBuffer sb = new StringBuffer();
		// Same layout as bytesToString. The ints are printed signed.
		int cnt = Math.min(bytes.length, instanceCount);
		if (cnt == 1) {
			sb.append(bytes[0]);
			return sb.toString();
		}
		sb.append("[");
		for (int i = 0; i < cnt; i++) {
			sb.append(bytes[i]);
			if (i < cnt - 1) {
				sb.append(stringTable[28]);
			}
		}
		if (cnt < bytes.length) {
			sb.append(stringTable[27]);
		}
		sb.append("]");

		return sb.toString();
	}
	
	
	static String indent(int level){
		// Builds a newline followed by level tabs: level 0 gives "\n" and level 2 gives "\n\t\t".
		// level must be at least 0, because level -1 makes an empty array and the write to
		// space[0] throws.
		char[] space = new char[level+1];
		space[0] = "\n".charAt(0);
		for (int i = 1; i < space.length; i++) {
			space[i] = "\t".charAt(0);
		}
		return new String(space);
	}
	

	public String toXML(){
		// indent starts at 1 and is post-incremented after the opening element, so the fields that
		// follow sit at depth 2. The tag is written in hex, so tag 271 appears as "10f". The
		// count, default value, format and flags are written only when they are set (non-zero or
		// non-empty).
		int indent=1;
		StringBuffer sb = new StringBuffer();
		sb.append(indent(indent++));sb.append(stringTable[10]);
		sb.append(indent(indent));sb.append(stringTable[25]);sb.append(name);sb.append(stringTable[2]);
		sb.append(indent(indent));sb.append(stringTable[1]);sb.append(stringTable[14]);sb.append(Integer.toHexString(number));sb.append(stringTable[20]);
		if((this.count)!=0){
			sb.append(indent(indent));sb.append(stringTable[5]);sb.append(this.count);sb.append(stringTable[3]);
		}
		if((this.defaultValue)!=0){
			sb.append(indent(indent));sb.append(stringTable[23]);sb.append(this.defaultValue);sb.append(stringTable[11]);
		}
		if(this.description!=null && this.description.length()>0){
			sb.append(indent(indent));sb.append(stringTable[18]);sb.append(this.description);sb.append(stringTable[16]);
		}
		if(this.flags!=0){
			sb.append(indent(indent));sb.append(stringTable[0]);sb.append(this.flags);sb.append(stringTable[19]);
		}
		
		// The type list is written one level deeper, at depth 3. The decrement after it brings
		// indent back to 2 for the closing element and the optional value table.
		sb.append(indent(indent));sb.append(stringTable[21]);indent++;
		{
			for(int i=0; i<this.intValues.length; i++){
				sb.append(indent(indent));sb.append(stringTable[13]);sb.append(this.intValues[i]);sb.append(stringTable[15]);
			}
		}indent--;sb.append(indent(indent));sb.append(stringTable[9]);
		// Each value is written next to defaultDescriptions at the same index, so the descriptions
		// must be at least as long as the values. The block's children sit at depth 4, and the
		// decrement returns indent to 2.
		if(this.defaultValues!=null && this.defaultValues.length>0){
			sb.append(indent(indent));sb.append(stringTable[24]);	indent++;
				for(int i=0; i<this.defaultValues.length; i++){
					sb.append(indent(indent));sb.append(stringTable[12]);
						sb.append(indent(indent+1));sb.append(stringTable[7]);sb.append(this.defaultValues[i]);sb.append(stringTable[6]);
						sb.append(indent(indent+1));sb.append(stringTable[8]);sb.append(this.defaultDescriptions[i]);sb.append(stringTable[26]);
					sb.append(indent(indent));sb.append(stringTable[4]);
				}
			indent--;sb.append(indent(indent));sb.append(stringTable[17]);
		}indent--;sb.append(indent(indent));sb.append(stringTable[22]);
		
		
		// At this point indent has been lowered back to 1, so the text always ends with a newline
		// and one tab after the closing element.
		sb.append(indent(indent));

		
		return sb.toString();
	}
	
	final static void dumpTagConstants(){
		// One slot per possible 16-bit tag. Marking the tags here and then scanning the array in
		// index order prints them in ascending tag order. A tag of 0x10000 or more would fall
		// outside the array.
		int[] all = new int[0x10000];
		Enumeration en = new IteratorToEnumeration<>(metasByName.keySet().iterator());
		while(en.hasMoreElements()){
			String key = (String) en.nextElement();
			IFDEntryMeta e = metasByName.get(key);
			int tag = e.getTag();
			// Tags of 0 or below are skipped. That drops UNKNOWN at -1 and the GPS version tag at
			// 0.
			if(tag>0){
				all[tag] = tag;
			}
		}
		for (int i = 0; i < all.length; i++) {
			int tag = all[i];
			if(tag!=0){
				// registerMeta fills metasByName and metasByTag in the same branch, so given
				// MutableInteger's by-value matching, every tag collected above has an entry here.
				// If two metas share a tag, the last one registered under it is printed.
				IFDEntryMeta e = metasByTag.get(new MutableInteger(tag));
				Sys.out.print(stringTable[29]);
				Sys.out.print(e.getName() + stringTable[30] +  Integer.toHexString(e.getTag()));
				Sys.out.println(";");
			}
		}
	}

	public static void main(String[] args) {
		// Loading the class runs the static initializer first, so the registries are already full
		// when the dump starts.
		dumpTagConstants();
	}
	
	void register(IFDEntryMeta meta) {
		// Every constructor calls this hook, which sends each new meta to the static registration
		// logic.
		registerMeta(meta);
	}

	/**
	 * Registers meta in the tables of its category, if that category is registered,
	 * else in metasByName and metasByTag tables
	 * @param meta meta to register
	 */
	static void registerMeta(IFDEntryMeta meta) {
		// A meta goes into exactly one set of tables: its category's tables if getCategory names a
		// registered category, otherwise the global maps. In either set, a later meta with the
		// same name or tag replaces the earlier one.
		String category = meta.getCategory();
		
		if(category!=null){
			CategoryMeta cm = categories.get(category);
			if(cm!=null){
				cm.byName.put(meta.name, meta);
				cm.byTag.put(new MutableInteger(meta.number), meta);
				return;
			}
		}
		
		metasByName.put(meta.name, meta);
		metasByTag.put(new MutableInteger(meta.number), meta);
	}
	
	/**
	 * 
	 * @param str
	 * @return int built from the bytes of str
	 */
	protected static final int str2int(String str) {
		// Packs the bytes big-endian, each one shifting the earlier ones up by 8 bits: "AB" gives
		// 0x4142. Only the last four bytes survive, because earlier bytes shift out of the int.
		// getBytes() uses the platform's default charset.
		byte[] name = str.getBytes();
		int number = 0;
	
		for (int i = 0; i < name.length; i++) {
			number = (number << 8) | (name[i] & 0xff);
		}
		return number;
	}
	
	
	protected static String int2str(int number) {
		// Always yields four characters, including leading zero bytes: int2str(0x4142) has two NUL
		// characters before "AB", so it does not return the string that str2int was given.
		byte[] b = int2bytes(number);
		return new String(b);
	}
	
	
	protected static byte[] int2bytes(int number) {
		// Big-endian split: index 0 takes the highest byte, so 0x01020304 becomes {1, 2, 3, 4}.
		byte[] b = new byte[4];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte)((number>>(8*(3-i)))&0xFF);
		}
		return b;		
	}

   
	/**
	 * Each lookup allocates its own key, so finding a meta relies on MutableInteger matching the
	 * keys stored by registerMeta by value.
	 */
	public static IFDEntryMeta getMeta(int number) {
		// Only the global tag map is searched. A meta that registerMeta placed in a category table
		// is not found by this overload; use the category-aware overload instead.
		MutableInteger key = new MutableInteger(number);
		IFDEntryMeta meta = metasByTag.get(key);
		if(meta==null){
			meta = UNKNOWN;
		}
		return meta;
	}
	
	
	public static IFDEntryMeta getMeta(String category, int number){
		MutableInteger key = new MutableInteger(number);
		// The search runs in this order: the named category's table, then the global tag map, then
		// every registered category, then UNKNOWN. A null or unregistered category skips the first
		// step.
		if(category!=null){
			CategoryMeta cm = categories.get(category);
			if(cm!=null){
				IFDEntryMeta meta = cm.byTag.get(key);
				if(meta!=null){
					return meta;
				}
			}
		}
		IFDEntryMeta meta = metasByTag.get(key);
		
		if(meta==null){
			meta = findInCategories(number);
		}
		
		if(meta==null){
			meta = UNKNOWN;
		}
		
		return meta;
	}
	
	private static IFDEntryMeta findInCategories(int number) {
		// HashMap does not define its iteration order. When several categories define the same
		// tag, which one is returned here is not fixed.
		Enumeration en = new IteratorToEnumeration<>(categories.values().iterator());
		while(en.hasMoreElements()){
			CategoryMeta cm = (CategoryMeta) en.nextElement();
			IFDEntryMeta meta = cm.byTag.get(new MutableInteger(number));
			if(meta!=null){
				return meta;
			}
		}
		return null;
	}
	
	public static IFDEntryMeta getMeta(String name) {
		// Searches only the global name map. Metas registered in a category must be looked up with
		// the two-argument overload.
		IFDEntryMeta meta = metasByName.get(name);
		if(meta==null){
			meta = UNKNOWN;
		}
		return meta;
	}
	
	public static IFDEntryMeta getMeta(String category, String name){
		// Unlike the tag-based overload, this one does not fall back to scanning other categories.
		// It checks the named category and then the global map only.
		IFDEntryMeta meta;
		if(category!=null){
			CategoryMeta cm = categories.get(category);
			if(cm!=null){
				meta = cm.byName.get(name);
				if(meta!=null){
					return meta;
				}
			}
		}
		meta = metasByName.get(name);
		if(meta==null){
			meta = UNKNOWN;
		}
		
		return meta;
	}
	

	/**
	 * XORs the only char of a one-char string with 0x43;
	 * longer strings are returned unchanged, an empty string never returns
	 * @param str
	 * @return chars of str
	 */
	private static char[] toXorChars(String str) {
	    // The array from toCharArray is changed in place and returned. The XOR applies only when
	    // exactly one character remains after the loop.
	    char[] chars = str.toCharArray();
	    int length;
	    do {
	    	length = chars.length;
	    	if (length >= 2) {
	    		return chars;
	    	}
	    } while (length == 0);
	    chars[0] ^= 0x43;
	    return chars;
	}

	/**
	 * XORs chars with the repeating key (0x66, 0x71, 0x1f, 0x67, 0x43)
	 * @param chars
	 * @return interned string of the XORed chars
	 */
	private static String decodeString(char[] chars) {
	    // The key cycles every five characters by index: i = 7 gives 7 % 5 = 2, which selects
	    // 0x1f. chars is changed in place and must not be empty, because the do-while body reads
	    // chars[0] before it tests the length.
	    int i = 0;
	    do {
		    int key;
			switch (i%5){
			case 0:
				key = 0x66;
				break;
			case 1:
				key = 0x71;
				break;
			case 2:
				key = 0x1f;
				break;
			case 3:
				key = 0x67;
				break;
			default:
				key = 0x43;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		
		// intern() returns the shared instance for equal text, so equal results compare equal with
		// == as well.
		return new String(chars).intern();
	}
}
