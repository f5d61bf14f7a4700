package com.cytania.reader.tiff;

import com.cytania.reader.xmp.XmpProperty;
import com.cytania.util.MutableInteger;
import java.util.HashMap;

/**
 * Describes one kind of IFD entry: its number, name, value count, defaults and how it is shown.
 * The static fields hold the predefined instances and the maps used to find them by name or by tag
 * number. Implementing the two constant interfaces lets their constants be used here without
 * qualification.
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
	 * This starts as an empty array rather than null, so its length can be read and it can be
	 * looped over without a null check.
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
	int defaultValue;
	int flags;
	/**
	 * This starts out pointing at the inherited constant emptyValues. As an interface field, that
	 * constant is static and shared by every instance. Replace this array with the entry's own
	 * before writing into it, or the change will appear in every entry still holding the default.
	 */
	int defaultValues[] = emptyValues;
	/**
	 * The same sharing rule as defaultValues applies here: emptyDescriptions is one array for all
	 * instances.
	 */
	String defaultDescriptions[] = emptyDescriptions;
	boolean isArray;
	/**
	 * If this field flagged as IFD pointer.
	 */
	boolean ifdPointer;
	/**
	 * Used for bit fields.
	 */
	DescribedBitField bitField;
	XmpProperty property; //xmp property 

	/**
	 * This field and the public constants below are blank static finals. Each must be assigned
	 * exactly once during static initialization, and the class does not compile if one is left
	 * unassigned or set twice.
	 */
	static final HashMap<String, IFDEntryMeta> metasByName;
	/**
	 * The keys are MutableInteger values. A key stored in this map must never be changed
	 * afterwards. If it were, its entry could no longer be found under either the old or the new
	 * number, because the map placed it by the value it had when it was inserted.
	 */
	static final HashMap<MutableInteger, IFDEntryMeta> metasByTag;
	/**
	 * Unlike the two lookup maps, this field is not final, so the whole map can be swapped out at
	 * run time.
	 */
	static HashMap<String, CategoryMeta> categories;
	/**
	 * This is a plain static int. If it is incremented from several threads without
	 * synchronization, some increments can be lost.
	 */
	static int instanceCount;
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
	 * This is a single static key shared by every caller, and its contents are visible to all
	 * threads. It must never be inserted into metasByTag itself, since a later change to it would
	 * strand that entry.
	 */
	static MutableInteger lookupKey;
	/**
	 * This is a blank static final, assigned once during static initialization. Being private, it
	 * can be reached only from this class.
	 */
	private static final String[] stringTable;
}
