/*
 * Names the numeric tags that identify TIFF directory entries, so code can match an IFD_Entry's
 * tag field against a named constant instead of a bare number;
 * IFDEntryCollection.removeEntry(int), for example, scans its entries for one whose tag equals the
 * number passed in. Each value is the 16-bit tag number, written in hex, and most have their
 * decimal form in a comment above. The groups cover baseline TIFF tags, JPEG and YCbCr extensions,
 * private blocks such as Wang, IT8 and GeoTIFF, the Exif, GPS and interoperability pointers with
 * the Exif fields they lead to, and DNG tags. The declaration order is not numeric and carries no
 * meaning to the compiler or to lookups by value.
 */
package com.cytania.reader.tiff;

/**
 * The constants live in an interface, so each field is implicitly public, static and final, and a
 * class can implement it to use the names unqualified; being compile-time constants, the values
 * are inlined into the code that reads them.
 */
public interface IFDEntryTagNumbers {

	/* Tag 254 */
	public static final int NewSubfileType = 0x00fe;

	/* Tag 255 */
	public static final int SubfileType = 0x00ff;

	/* Tag 256 */
	public static final int ImageWidth = 0x0100;

	/* Tag 257 */
	public static final int ImageLength = 0x0101;

	/* Tag 258 */
	public static final int BitsPerSample = 0x0102;

	/* Tag 259 */
	public static final int Compression = 0x0103;

	/* Tag 262 */
	public static final int PhotometricInterpretation = 0x0106;

	/* Tag 263 */
	public static final int Treshholding = 0x0107;

	/* Tag 264 */
	public static final int CellWidth = 0x0108;

	/* Tag 265 */
	public static final int CellLength = 0x0109;

	/* Tag 266 */
	public static final int FillOrder = 0x010a;

	/* Tag 269 */
	public static final int DocumentName = 0x010d;

	/* Tag 270 */
	public static final int ImageDescription = 0x010e;

	/* Tag 271 */
	public static final int Make = 0x010f;

	/* Tag 272 */
	public static final int Model = 0x0110;

	/* Tag 273 */
	public static final int StripOffsets = 0x0111;

	/* Tag 274 */
	public static final int Orientation = 0x0112;

	/* Tag 277 */
	public static final int SamplesPerPixel = 0x0115;

	/* Tag 278 */
	public static final int RowsPerStrip = 0x0116;

	/* Tag 279 */
	public static final int StripByteCounts = 0x0117;

	/* Tag 280 */
	public static final int MinSampleValue = 0x0118;

	/* Tag 281 */
	public static final int MaxSampleValue = 0x0119;

	/* Tag 282 */
	public static final int XResolution = 0x011a;

	/* Tag 283 */
	public static final int YResolution = 0x011b;

	/* Tag 284 */
	public static final int PlanarConfiguration_2 = 0x011c;

	/* Tag 285 */
	public static final int PageName = 0x011d;

	/* Tag 286 */
	public static final int XPosition = 0x011e;

	/* Tag 287 */
	public static final int YPosition = 0x011f;

	/* Tag 288 */
	public static final int FreeOffsets = 0x0120;

	/* Tag 289 */
	public static final int FreeByteCounts = 0x0121;

	/* Tag 290 */
	public static final int GrayResponseUnit = 0x0122;

	/* Tag 291 */
	public static final int GrayResponseCurve = 0x0123;

	/* Tag 292 */
	public static final int T4Options = 0x0124;

	/* Tag 293 */
	public static final int T6Options = 0x0125;

	/* Tag 296 */
	public static final int ResolutionUnit = 0x0128;

	/* Tag 297 */
	public static final int PageNumber = 0x0129;

	/* Tag 300 */
	public static final int ColorResponseUnit = 0x012c;

	/* Tag 301 */
	public static final int TransferFunction = 0x012d;

	/* Tag 305 */
	public static final int Software = 0x0131;

	/* Tag 306 */
	public static final int DateTime = 0x0132;

	/* Tag 315 */
	public static final int Artist = 0x013b;

	/* Tag 316 */
	public static final int HostComputer = 0x013c;

	/* Tag 317 */
	public static final int HorizontalPredictor = 0x013d;

	/* Tag 318 */
	public static final int WhitePoint = 0x013e;

	/* Tag 319 */
	public static final int PrimaryChromaticities = 0x013f;

	/* Tag 320 */
	public static final int ColorMap = 0x0140;

	/* Tag 322 */
	public static final int TileWidth = 0x0142;

	/* Tag 323 */
	public static final int TileLength = 0x0143;

	/* Tag 324 */
	public static final int TileOffsets = 0x0144;

	/* Tag 325 */
	public static final int TileByteCounts = 0x0145;

	/* Tag 326 */
	public static final int BadFaxLines = 0x0146;

	/* Tag 327 */
	public static final int CleanFaxData = 0x0147;

	/* Tag 328 */
	public static final int ConsecutiveBadFaxLines = 0x0148;

	/* Tag 330 */
	public static final int SubIFD = 0x014a;

	/* Tag 332 */
	public static final int InkSet = 0x014c;

	/* Tag 333 */
	public static final int InkNames = 0x014d;

	/* Tag 334 */
	public static final int NumberOfInks = 0x014e;

	/* Tag 336 */
	public static final int DotRange = 0x0150;

	/* Tag 337 */
	public static final int TargetPrinter = 0x0151;

	/* Tag 338 */
	public static final int ExtraSamples = 0x0152;

	/* Tag 339 */
	public static final int SampleFormat = 0x0153;

	/* Tag 340 */
	public static final int SMinSampleValue = 0x0154;

	/* Tag 341 */
	public static final int SMaxSampleValue = 0x0155;

	/* Tag 342 */
	public static final int TransferRange = 0x0156;

	/* Tag 343 */
	public static final int ClipPath = 0x0157;

	/* Tag 344 */
	public static final int XClipPathUnits = 0x0158;

	/* Tag 345 */
	public static final int YClipPathUnits = 0x0159;

	/* Tag 346 */
	public static final int Indexed = 0x015a;

	/* Tag 347 */
	public static final int JPEGTables = 0x015b;

	/* Tag 351 */
	public static final int OPIProxy = 0x015F;

	/* Tag 400 */
	public static final int GlobalParametersIFD = 0x0190;

	/* Tag 401 */
	public static final int ProfileType = 0x0191;

	/* Tag 402 */
	public static final int FaxProfile = 0x0192;

	/* Tag 403 */
	public static final int CodingMethods = 0x0193;

	/* Tag 404 */
	public static final int VersionYear = 0x0194;

	/* Tag 405 */
	public static final int ModeNumber = 0x0195;

	/* Tag 433 */
	public static final int Decode = 0x01b1;

	/* Tag 434 */
	public static final int DefaultImageColor = 0x01b2;

	/* Tag 512 */
	public static final int JPEGProc = 0x0200;

	/* Tag 513 */
	public static final int JPEGInterchangeFormat = 0x0201;

	/* Tag 514 */
	public static final int JPEGInterchangeFormatLength = 0x0202;

	/* Tag 515 */
	public static final int JPEGRestartInterval = 0x0203;

	/* Tag 517 */
	public static final int JPEGLosslessPredictors = 0x0205;

	/* Tag 518 */
	public static final int JPEGPointTransforms = 0x0206;

	/* Tag 519 */
	public static final int JPEGQTables = 0x0207;

	/* Tag 520 */
	public static final int JPEGDCTables = 0x0208;

	/* Tag 521 */
	public static final int JPEGACTables = 0x0209;

	/* Tag 529 */
	public static final int YCbCrCoefficients = 0x0211;

	/* Tag 530 */
	public static final int YCbCrSubsampling = 0x0212;

	/* Tag 531 */
	public static final int YCbCrPositioning = 0x0213;

	/* Tag 532 */
	public static final int ReferenceBlackWhite = 0x0214;

	/* Tag 559 */
	public static final int StripRowCounts = 0x022f;

	/* Tag 700 */
	public static final int Xmp = 0x02bc;

	/**
	 * Tag 4096 (0x1000); in Exif it belongs to the interoperability directory reached through
	 * InteroperabilityIFDPointer, where it names the file format of a related image.
	 */
	public static final int RelatedImageFileFormat = 0x1000;

	/**
	 * Tag 4097; the width of that related image, kept in the same directory as the file format
	 * tag.
	 */
	public static final int RelatedImageWidth = 0x1001;

	/**
	 * Tag 4098; the related image's length, the last of three consecutive 0x100x tags.
	 */
	public static final int RelatedImageLength = 0x1002;

	/* MicrosoftTags */
	/* Tag 18246 */
	public static final int Rating = 0x4746;

	/* Tag 18249 */
	public static final int RatingPercent = 0x4749;

	/* Wang Annotation Tag 32932 0x80a4 */
	public static final int WangAnnotation = 0x80a4;

	/* Tag 32995 */
	public static final int Matteing = 0x80e3;

	/* Tag 32996 */
	public static final int DataType = 0x80e4;

	/* Tag 32997 */
	public static final int ImageDepth = 0x80e5;

	/* Tag 32998 */
	public static final int TileDepth = 0x80e6;

	/* Tag 33405 */
	public static final int Model2 = 0x827d;

	/**
	 * Tag 33421, the first of three consecutive numbers from 33421 to 33423; in TIFF/EP it gives
	 * the rows and columns of the colour filter repeat pattern.
	 */
	public static final int CFARepeatPatternDIM = 0x828D;

	/**
	 * Tag 33422; distinct from CFAPattern, which uses the Exif number 41730 (0xA302).
	 */
	public static final int CFAPatternNEF = 0x828E;

	/**
	 * Tag 33423, directly after the pattern tag at 33422.
	 */
	public static final int BatteryLevel = 0x828F;

	public static final int Copyright = 0x8298;

	/**
	 * Tag 33434; in Exif the exposure time in seconds, stored as a rational, so a 1/250 s exposure
	 * is stored as numerator 1 and denominator 250.
	 */
	public static final int ExposureTime = 0x829A;

	/**
	 * Tag 33437, three above ExposureTime; the f-number as an Exif rational, so f/2.8 is stored as
	 * 28 over 10.
	 */
	public static final int FNumber = 0x829D;

	/* Tag 33445 */
	public static final int MDFileTag = 0x82a5;

	/* Tag 33446 */
	public static final int MDScalePixel = 0x82a6;

	/* Tag 33447 */
	public static final int MDColorTable = 0x82a7;

	/* Tag 33448 */
	public static final int MDLabName = 0x82a8;

	/* Tag 33449 */
	public static final int MDSampleInfo = 0x82a9;

	/* Tag 33450 */
	public static final int MDPrepDate = 0x82aa;

	/* Tag 33451 */
	public static final int MDPrepTime = 0x82ab;

	/* Tag 33452 */
	public static final int MDFileUnits = 0x82ac;

	/* Tag 33550 */
	public static final int PixelScale = 0x830e;

	/* Tag 33723 */
	public static final int Iptc = 0x83bb;

	/* Tag 33918 */
	public static final int IntergraphPacketData = 0x847e;

	/* Tag 33919 */
	public static final int IntergraphFlagRegisters = 0x847f;

	/* Tag 33920 */
	public static final int IntergraphMatrix = 0x8480;

	/* Tag 33922 */
	public static final int ModelTiePoint = 0x8482;

	/* IT8 TIFF Tags */
	/* Tag 34016 */
	public static final int Site = 0x84e0;

	/* Tag 34017 */
	public static final int ColorSequence = 0x84e1;

	/* Tag 34018 */
	public static final int IT8Header = 0x84e2;

	/* Tag 34019 */
	public static final int RasterPadding = 0x84e3;

	/* Tag 34020 */
	public static final int BitsPerRunLength = 0x84e4;

	/* Tag 34021 */
	public static final int BitsPerExtendedRunLength = 0x84e5;

	/* Tag 34022 */
	public static final int ColorTable = 0x84e6;

	/* Tag 34023 */
	public static final int ImageColorIndicator = 0x84e7;

	/* Tag 34024 */
	public static final int BackgroundColorIndicator = 0x84e8;

	/* Tag 34025 */
	public static final int ImageColorValue = 0x84e9;

	/* Tag 34026 */
	public static final int BackgroundColorValue = 0x84ea;

	/* Tag 34027 */
	public static final int PixelIntensityRange = 0x84eb;

	/* Tag 34028 */
	public static final int TransparencyIndicator = 0x84ec;

	/* Tag 34029 */
	public static final int ColorCharacterization = 0x84ed;

	/* Tag 34030 */
	public static final int HCUsage = 0x84ee;

	/* Tag 34118 */
	public static final int SEMInfo = 0x8546;

	/* Tag 34152 */
	public static final int AfcpIptc = 0x8568;

	/* Tag 34264 */
	public static final int ModelTransform = 0x85d8;

	/* Tag 34310 */
	public static final int LeafData = 0x8606;

	/* Tag 34377 */
	public static final int App13 = 0x8649;

	/* Tag 34665 */
	public static final int ExifPointer = 0x8769;

	/* ICC profile data */
	/* Tag 34675 */
	public static final int ICC_Profile = 0x8773;

	/* Tag 34732 */
	public static final int ImageLayer = 0x87ac;

	// GeoTiff tags
	/* Tag 34735 */
	public static final int GeoTiffDirectory = 0x87AF;

	/* Tag 34736 */
	public static final int GeoTiffDoubleParams = 0x87B0;

	/* Tag 34737 */
	public static final int GeoTiffAsciiParams = 0x87B1;

	/* Tag 34850 */
	public static final int ExposureProgram = 0x8822;

	/**
	 * Tag 34852; it sits between ExposureProgram (34850) and GPSInfoIFDPointer (34853) in the Exif
	 * numbering.
	 */
	public static final int SpectralSensitivity = 0x8824;

	/* Tag 34853 */
	public static final int GPSInfoIFDPointer = 0x8825;

	/* Tag 34855 */
	public static final int ISOSpeedRatings = 0x8827;

	/* Tag 34856 */
	public static final int OptoElectricConvFactor = 0x8828;

	/* Tag 34857 */
	public static final int Interlace = 0x8829;

	/* Tag 34858 */
	public static final int TimeZoneOffset = 0x882a;

	/* Tag 34859 */
	public static final int SelfTimerMode = 0x882b;

	/* Tag 34908 */
	public static final int FaxRecvParams = 0x885c;

	/* Tag 34909 */
	public static final int FaxSubAddress = 0x885d;

	/* Tag 34910 */
	public static final int FaxRecvTime = 0x885e;

	/**
	 * Tag 34954 (0x888a); it falls between the fax tags ending at 34910 and ExifVersion at 36864.
	 */
	public static final int LeafSubIFD = 0x888a;

	/* Tag 36864 */
	public static final int ExifVersion = 0x9000;

	/* Tag 36867 */
	public static final int DateTimeOriginal = 0x9003;

	/* Tag 36868 */
	public static final int DateTimeDigitized = 0x9004;

	/* Tag 37121 */
	public static final int ComponentsConfiguration = 0x9101;

	/* Tag 37122 */
	public static final int CompressedBitsPerPixel = 0x9102;

	/* Tag 37377 */
	public static final int ShutterSpeedValue = 0x9201;

	/* Tag 37378 */
	public static final int ApertureValue = 0x9202;

	/* Tag 37379 */
	public static final int BrightnessValue = 0x9203;

	/* Tag 37380 */
	public static final int ExposureBiasValue = 0x9204;

	/* Tag 37381 */
	public static final int MaxApertureValue = 0x9205;

	/* Tag 37382 */
	public static final int SubjectDistance = 0x9206;

	/* Tag 37383 */
	public static final int MeteringMode = 0x9207;

	/* Tag 37384 */
	public static final int LightSource = 0x9208;

	/* Tag 37385 */
	public static final int Flash = 0x9209;

	/* Tag 37386 */
	public static final int FocalLength = 0x920A;

	/**
	 * Tag 41483; unlike the 0x92xx neighbours declared before it, this constant and the four after
	 * it use the 0xA2xx range, which is 4096 higher.
	 */
	public static final int FlashEnergy = 0xA20B;

	/**
	 * Tag 41484, one above FlashEnergy in the same 0xA2xx block.
	 */
	public static final int SpatialFrequencyResponse = 0xA20C;

	/**
	 * Tag 41486; 41485 lies between this and the previous tag, and no constant here uses it.
	 */
	public static final int FocalPlaneXResolution = 0xA20E;

	/**
	 * Tag 41487, the Y counterpart of the previous tag and one above it.
	 */
	public static final int FocalPlaneYResolution = 0xA20F;

	/**
	 * Tag 41488; it gives the unit in which the two focal plane resolutions above are measured.
	 */
	public static final int FocalPlaneResolutionUnit = 0xA210;

	/**
	 * Tag 37393; back in the 0x92xx range after five 0xA2xx tags, and only the upper byte, 0x92
	 * against 0xA2, tells the two ranges apart.
	 */
	public static final int ImageNumber = 0x9211;

	/**
	 * Tag 37394 (0x9212), one above ImageNumber.
	 */
	public static final int SecurityClassification = 0x9212;

	/**
	 * Tag 37395 (0x9213), one above SecurityClassification.
	 */
	public static final int ImageHistory = 0x9213;

	/**
	 * Tag 37396; in Exif it gives the location and area of the main subject in the image.
	 */
	public static final int SubjectArea = 0x9214;

	/* Tag 41728 */
	public static final int FileSource = 0xA300;

	/* Tag 41729 */
	public static final int SceneType = 0xA301;

	/* Tag 41730 */
	/* Bayer CFA */
	public static final int CFAPattern = 0xA302;

	/* Tag 41985 */
	public static final int CustomRendered = 0xA401;

	/* Tag 41986 */
	public static final int ExposureMode = 0xA402;

	/* Tag 41987 */
	public static final int WhiteBalance = 0xA403;

	/* Tag 41988 */
	public static final int DigitalZoomRatio = 0xA404;

	/* Tag 41989 */
	public static final int FocalLengthIn35mmFilm = 0xA405;

	/* Tag 41990 */
	public static final int SceneCaptureType = 0xA406;

	/* Tag 41991 */
	public static final int GainControl = 0xA407;

	/* Tag 41992 */
	public static final int Contrast = 0xA408;

	/* Tag 41993 */
	public static final int Saturation = 0xA409;

	/* Tag 41994 */
	public static final int Sharpness = 0xA40A;

	/* Tag 41995 */
	public static final int DeviceSettingDescription = 0xA40B;

	/* Tag 41996 */
	public static final int SubjectDistanceRange = 0xA40C;

	/* Tag 42016 */
	public static final int ImageUniqueID = 0xA420;

	/**
	 * Tag 41492; its low byte 0x14 matches SubjectArea's 0x9214, but the upper byte 0xA2 makes it
	 * a separate tag.
	 */
	public static final int SubjectLocation = 0xA214;

	/**
	 * Tag 41493 (0xA215), one above SubjectLocation.
	 */
	public static final int ExposureIndex = 0xA215;

	/**
	 * Tag 37398 (0x9216); it follows the 0x92xx numbering although it is declared among 0xA2xx
	 * constants.
	 */
	public static final int TIFF_EPStandardID = 0x9216;

	/**
	 * Tag 41495 (0xA217); it shares its low byte 0x17 with NEFSensingMethod at 0x9217, yet the two
	 * constants name different tags.
	 */
	public static final int SensingMethod = 0xA217;

	/**
	 * Tag 37399 (0x9217), exactly 4096 below SensingMethod.
	 */
	public static final int NEFSensingMethod = 0x9217;

	/* Tag 37439 */
	public static final int StoNits = 0x923F;

	/* Tag 37500 */
	public static final int MakerNote = 0x927C;

	/* Tag 37510 */
	public static final int UserComment = 0x9286;

	/* Tag 37520 */
	public static final int SubSecTime = 0x9290;

	/* Tag 37521 */
	public static final int SubSecTimeOriginal = 0x9291;

	/* Tag 37522 */
	public static final int SubSecTimeDigitized = 0x9292;

	/* Used by Adobe Photoshop */
	/* Tag 37724 */
	public static final int ImageSourceData = 0x935c;

	/* Tag 40091 */
	public static final int XPTitle = 0x9C9B;

	/* Tag 40092 */
	public static final int XPComment = 0x9C9C;

	/* Tag 40093 */
	public static final int XPAuthor = 0x9C9D;

	/* Tag 40094 */
	public static final int XPKeywords = 0x9C9E;

	/* Tag 40095 */
	public static final int XPSubject = 0x9C9F;

	/* Tag 40960 */
	public static final int FlashPixVersion = 0xa000;

	/* Tag 40961 */
	public static final int ColorSpace = 0xa001;

	/* Tag 40962 */
	public static final int PixelXDimension = 0xa002;

	/* Tag 40963 */
	public static final int PixelYDimension = 0xa003;

	/**
	 * Tag 40964; it sits between PixelYDimension (40963) and InteroperabilityIFDPointer (40965)
	 * and in Exif names a related audio file.
	 */
	public static final int RelatedSoundFile = 0xa004;

	/* Tag 40965 */
	public static final int InteroperabilityIFDPointer = 0xa005;

	/* DNG Specific Tags */
	/* Tag 50706 */
	public static final int DNGVersion = 0xc612; // DNG

	/* Tag 50707 */
	public static final int DNGBackwardVersion = 0xc613; // DNG

	/* Tag 50708 */
	public static final int UniqueCameraModel = 0xc614; // DNG

	/* Tag 50709 */
	public static final int LocalizedCameraModel = 0xc615; // DNG

	/* Tag 50710 */
	public static final int CFAPlaneColor = 0xc616; // DNG

	/* Tag 50711 */
	public static final int CFALayout = 0xc617; // DNG

	/* Tag 50712 */
	public static final int LinearizationTable = 0xc618; // DNG

	/* Tag 50713 */
	public static final int BlackLevelRepeatDim = 0xc619; // DNG

	/* Tag 50714 */
	public static final int BlackLevel = 0xc61a; // DNG

	/* Tag 50715 */
	public static final int BlackLevelDeltaH = 0xc61b; // DNG

	/* Tag 50716 */
	public static final int BlackLevelDeltaV = 0xc61c; // DNG

	/* Tag 50717 */
	public static final int WhiteLevel = 0xc61d; // DNG

	/* Tag 50718 */
	public static final int DefaultScale = 0xc61e; // DNG

	/* Tag 50719 */
	public static final int DefaultCropOrigin = 0xc61f; // DNG

	/* Tag 50720 */
	public static final int DefaultCropSize = 0xc620; // DNG

	/* Tag 50721 */
	public static final int ColorMatrix1 = 0xc621; // DNG

	/* Tag 50722 */
	public static final int ColorMatrix2 = 0xc622; // DNG

	/* Tag 50723 */
	public static final int CameraCalibration1 = 0xc623; // DNG

	/* Tag 50724 */
	public static final int CameraCalibration2 = 0xc624; // DNG

	/* Tag 50725 */
	public static final int ReductionMatrix1 = 0xc625; // DNG

	/* Tag 50726 */
	public static final int ReductionMatrix2 = 0xc626; // DNG

	/* Tag 50727 */
	public static final int AnalogBalance = 0xc627; // DNG

	/* Tag 50728 */
	public static final int AsShotNeutral = 0xc628; // DNG

	/* Tag 50729 */
	public static final int AsShotWhiteXY = 0xc629; // DNG

	/* Tag 50730 */
	public static final int BaselineExposure = 0xc62a; // DNG

	/* Tag 50731 */
	public static final int BaselineNoise = 0xc62b; // DNG

	/* Tag 50732 */
	public static final int BaselineSharpness = 0xc62c; // DNG

	/* Tag 50733 */
	public static final int BayerGreenSplit = 0xc62d; // DNG

	/* Tag 50734 */
	public static final int LinearResponseLimit = 0xc62e; // DNG

	/* Tag 50735 */
	public static final int CameraSerialNumber = 0xc62f; // DNG

	/* Tag 50736 */
	public static final int LensInfo = 0xc630; // DNG

	/* Tag 50737 */
	public static final int ChromaBlurRadius = 0xc631; // DNG

	/* Tag 50737 */
	public static final int MakerNoteSafety = 0xc631; // DNG

	/* Tag 50738 */
	public static final int AntiAliasStrength = 0xc632; // DNG

	/* Tag 50740 */
	public static final int DNGPrivateData = 0xc634; // DNG

	/* Tag 50741 */
	public static final int BestQualityScale = 0xc635; // DNG

	/* Tag 50778 */
	public static final int CalibrationIlluminant1 = 0xc65a; // DNG

	/* Tag 50779 */
	public static final int CalibrationIlluminant2 = 0xc65b; // DNG

	/* Tag 50827 */
	public static final int RAWImageName = 0xc68B; // DNG

	/* Tag 50828 */
	public static final int RAWImage = 0xc68C; // DNG
}
