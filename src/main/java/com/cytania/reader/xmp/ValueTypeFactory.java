/*
 * Builds ValueType instances for a parent PathElement through one shared factory instance.
 * createByType maps each TypeV constant to its concrete class, and createChecked wraps it and
 * throws when the built instance reports a different type. Array constants are refused by
 * createByType and must go through the createArray variants, which take the array kind and
 * optionally a content type.
 */
package com.cytania.reader.xmp;

/**
 * Factory to get ValueType class instance by given ValueType.
 */
class ValueTypeFactory {
  /**
   * Created eagerly when the class loads; with the private constructor it is the only instance.
   */
  static ValueTypeFactory instance = new ValueTypeFactory();

  /**
   * Returns singleton ValueTypeFactory
   * 
   * @return static instance of ValueTypeFactory
   */
  static ValueTypeFactory getInstance() {
    return instance;
  }

  private ValueTypeFactory() {
  }

  /**
   * Array whose items are described by a TypeV constant rather than a ValueType instance.
   */
  ValueType createArrayOfTypeV(PathElement parent, ValueType.ArrayType arrayType, ValueType.TypeV contentType) {
    return new ValueTypes.Array(parent, arrayType, contentType);
  }

  /**
   * Array whose items are described by an existing ValueType instance.
   */
  ValueType createArrayOfValueType(PathElement parent, ValueType.ArrayType arrayType, ValueType contentType) {
    return new ValueTypes.Array(parent, arrayType, contentType);
  }

  /**
   * Array with no content type given, as the enumerator uses for its Bag.
   */
  ValueType createArray(PathElement parent, ValueType.ArrayType arrayType) {
    return new ValueTypes.Array(parent, arrayType);
  }

  /**
   * Guards the mapping in createByType: for example, asking for Integer and getting an instance
   * whose type field reports Real throws; a null result is returned unchanged.
   */
  ValueType createChecked(PathElement parent, ValueType.TypeV type) {
    ValueType vt = createByType(parent, type);
    // The message joins the requested and the actual type between the first two stored texts.
    if (vt != null && type != vt.type)
      throw new RuntimeException(errorMessages[0] + type + errorMessages[1] + vt.type);
    return vt;
  }

  /**
   * Creates instance of ValueType class with given ValueType.
   * 
   * @param type
   *          ValueType
   * @return class implementing interface ValueType with given type
   */
  ValueType createByType(PathElement parent, ValueType.TypeV type) {
    // Each case passes the parent straight to the constructor.
    switch (type) {
    case AgentName:
      return new ValueTypes.AgentName(parent);
    case Array:
      // Array needs an array kind that this signature cannot supply, so callers use the
      // createArray methods instead.
      throw new IllegalArgumentException();
    case Boolean:
      return new ValueTypes.Boolean(parent);
    case OpenChoice:
      // Choice types start with no underlying value type; the cast selects the constructor taking
      // a ValueType.
      return new ValueTypes.OpenChoice<>(parent, (ValueType) null);
    case ClosedChoice:
      return new ValueTypes.ClosedChoice<>(parent, (ValueType) null);
    case Date:
      return new ValueTypes.Date(parent);
    case GPSCoordinate:
      return new ValueTypes.GPSCoordinate(parent);
    case Integer:
      return new ValueTypes.Integer(parent);
    case MIMEType:
      return new ValueTypes.MIMEType(parent);
    case ProperName:
      return new ValueTypes.ProperName(parent);
    case Rational:
      return new ValueTypes.Rational(parent);
    case Real:
      return new ValueTypes.Real(parent);
    case SimpleString:
      return new ValueTypes.SimpleString(parent);
    case Text:
      return new ValueTypes.Text(parent);
    case Uri:
      return new ValueTypes.Uri(parent);
    case Url:
      return new ValueTypes.Url(parent);
    case XPath:
      return new ValueTypes.XPath(parent);

    case ResourceRef:
      return new ResourceRefValueType(parent);
    case Colorant:
      return new ValueTypes.Colorant(parent);
    case Marker:
      return new ValueTypes.Marker(parent);
    case Font:
      return new ValueTypes.Font(parent);
    case ResourceEvent:
      return new ValueTypes.ResourceEvent(parent);
    case Dimensions:
      return new ValueTypes.Dimensions(parent);
    case ContactInfo:
      return new ValueTypes.ContactInfo(parent);
    case Time:
      return new ValueTypes.Time(parent);
    case Thumbnail:
      return new ValueTypes.Thumbnail(parent);
    case TimeScaleStretch:
      return new TimeScaleStretchValueType(parent);
    case TimeCode:
      return new TimeCodeValueType(parent);
    case ProjectLink:
      return new ProjectLinkValueType(parent);
    case Media:
      return new MediaValueType(parent);
    case BeatSpliceStretch:
      return new BeatSpliceStretchValueType(parent);
    case ResampleStretch:
      return new ResampleStretchValueType(parent);
    case DeviceSettings:
      return new DeviceSettingsValueType(parent);
    case CFAPattern:
      return new CFAPatternValueType(parent);
    case OECF_SFR:
      return new OECFSFRValueType(parent);
    case Flash:
      return new FlashValueType(parent);
    case Job:
      return new JobValueType(parent);
    case Version:
      return new VersionValueType(parent);
    // Reached for any TypeV constant not listed above; the third stored text prefixes the type.
    default:
      throw new RuntimeException(errorMessages[2] + type);
    }
  }

  /**
   * Built once at class load by unmasking each stored text.
   */
  private final static String[] errorMessages = { decode(""), decode(""), decode("") };

  /**
   * Removes the XOR masking from a stored message text.
   */
  private static String decode(String encoded) {
    // Each character is XORed with a mask picked by its position modulo 5, so the five masks
    // repeat along the string; applying decode twice restores the input.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
      case 0:
        mask = 61;
        break;
      case 1:
        mask = 87;
        break;
      case 2:
        mask = 120;
        break;
      case 3:
        mask = 95;
        break;
      default:
        mask = 16;
        break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    // Interning returns the pooled String for equal text.
    return new String(chars).intern();
  }
}
