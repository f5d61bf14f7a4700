package com.cytania.reader.pro.options;

import com.cytania.reader.pro.op.ICC_ColorConvertOp;
import com.cytania.reader.pro.units.ICC_ColorConvertUnit;
import com.cytania.reader.pro.units.IProcUnit;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;

/**
 * Only ColorSpaces are stored. Every constructor that takes a profile turns it into a ColorSpace
 * with profile2cs.
 */
public class ICC_ColorConvertOption extends IProcOption {

  public final ColorSpace srcCS;
  public final ColorSpace dstCS;

  public ICC_ColorConvertOption(ICC_Profile srcProfile, ICC_Profile dstProfile) {
    // Both profiles are converted before the final constructor runs.
    this(ICC_ColorConvertOp.profile2cs(srcProfile), ICC_ColorConvertOp.profile2cs(dstProfile));
  }

  /**
   *
   * @param src source ColorSpace
   * @param profile destination ICC_Profile
   */
  public ICC_ColorConvertOption(ColorSpace src, ICC_Profile profile) {
    // The source ColorSpace is kept as given and only the destination profile is converted.
    this(src, ICC_ColorConvertOp.profile2cs(profile));
  }

  /**
   *
   * @param profile source ICC_Profile
   * @param dst destination ColorSpace
   */
  public ICC_ColorConvertOption(ICC_Profile profile, ColorSpace dst) {
    // Only the source profile is converted.
    this(ICC_ColorConvertOp.profile2cs(profile), dst);
  }

  /**
   * Convert Colors using ICC_ColorConvertOp
   * @param srcCS source ColorSpace
   * @param dstCS destination ColorSpace
   */
  public ICC_ColorConvertOption(ColorSpace srcCS, ColorSpace dstCS) {
    // Neither ColorSpace is null-checked here.
    this.dstCS = dstCS;
    this.srcCS = srcCS;
  }

  @Override
  public IProcUnit createUnit() {
    return new ICC_ColorConvertUnit();
  }
}
