/*
 * Converts an image toward the default color, and to sRGB through ICC where a profile applies,
 * choosing the path from the source color space and an optional ICC profile. Each case either
 * returns a conversion op at once or reassigns src and breaks. As a result, some branches stack
 * two ops, with a ColorConvertOp feeding an ICC_ColorConvertOp.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.TileProcessorRegistry;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ColorConvertOp;
import com.cytania.reader.pro.op.ICC_ColorConvertOp;
import com.cytania.reader.pro.options.ConditionalColorConvertOption;
import com.cytania.reader.pro.options.IProcOption;

import java.awt.color.ColorSpace;
import java.util.HashMap;
import java.util.Map;

public class ConditionalColorConvertUnit extends IProcUnit {

	public TiledImage process(IProcOption option, TiledImage src) {
        ConditionalColorConvertOption ccc_option = (ConditionalColorConvertOption) option;
     ColorInfo sourceColor = src.getColorInfo();
		switch (sourceColor.colorSpace) {
		// RGB, binary and greyscale sources need no conversion and are returned unchanged.
		case RGB:
        case BINARY:
        case GREYSCALE:
			break;
		// Every path in this case returns, so control never falls into the YCCK case; YCC_SHIFT is
		// set in the hints for the plain conversions.
		case YCC: {
            HashMap<Object, Object> hints = new HashMap<Object, Object>();
            hints.put(TileProcessorRegistry.YCC_SHIFT, true);
            if(ccc_option.profile == null) {
                return new ColorConvertOp(src, ColorInfo.getDefault(), hints);
            }
            int cst = ccc_option.profile.getColorSpaceType();
            // With an RGB-type profile, the image is first converted to the default color with the
            // YCC shift, and that result is mapped from the profile to sRGB; a YCbCr profile is
            // applied to the raw source instead.
            if(cst == ColorSpace.TYPE_RGB) {
                HashMap<Object, Object> hints2 = new HashMap<Object, Object>();
                hints2.put(TileProcessorRegistry.YCC_SHIFT, true);
                ColorConvertOp cc_op = new ColorConvertOp(src, ColorInfo.getDefault(), hints2);
                return new ICC_ColorConvertOp(cc_op, ccc_option.profile, ColorSpace.getInstance(ColorSpace.CS_sRGB));
            } else if(cst == ColorSpace.TYPE_YCbCr) {
                return new ICC_ColorConvertOp(src, ccc_option.profile, ColorSpace.getInstance(ColorSpace.CS_sRGB));
            } else {
                return new ColorConvertOp(src, ColorInfo.getDefault(), hints);
            }
        }
		// For YCCK, a YCbCr profile converts the source directly, and a CMYK profile first
		// converts to CMYK with the YCC shift before the ICC step; any other profile type leaves
		// src unchanged.
		case YCCK: {
            HashMap<Object, Object> hints = new HashMap<Object, Object>();
            hints.put(TileProcessorRegistry.YCC_SHIFT, true);
			if(ccc_option.profile == null) {
				return new ColorConvertOp(src, ColorInfo.getDefault(), hints);				
			}
			int cst = ccc_option.profile.getColorSpaceType();
			if(cst == ColorSpace.TYPE_YCbCr) {
                src = new ICC_ColorConvertOp(src, ccc_option.profile, ColorSpace.getInstance(ColorSpace.CS_sRGB));
			}
			if(cst == ColorSpace.TYPE_CMYK) {
	            ColorConvertOp cc_op = new ColorConvertOp(src, ColorInfo.getCMYK(), hints);
	            src = new ICC_ColorConvertOp(cc_op, ccc_option.profile, ColorSpace.getInstance(ColorSpace.CS_sRGB));
			}
			break;
        }
		// CMYK with no profile uses empty hints, unlike the YCC cases, so no YCC shift is
		// requested.
		case CMYK: {
			if(ccc_option.profile == null) {
                HashMap<Object, Object> hints = new HashMap<Object, Object>();
				return new ColorConvertOp(src, ColorInfo.getDefault(), hints);
			} else {
				src = new ICC_ColorConvertOp(src, ccc_option.profile, ColorSpace.getInstance(ColorSpace.CS_sRGB));
			}
			break;
        }
		// Indexed sources are always expanded to the default color, and any profile is ignored.
		case INDEXED: {
            HashMap<Object, Object> hints = new HashMap<Object, Object>();
            src = new ColorConvertOp(src, ColorInfo.getDefault(), hints);
            break;
        }
		// Remaining color spaces follow the CMYK rule: no profile gives a plain conversion to the
		// default color, and a profile gives an ICC conversion to sRGB.
		default: {
			if(ccc_option.profile == null) {
                HashMap<Object, Object> hints = new HashMap<Object, Object>();
				return new ColorConvertOp(src, ColorInfo.getDefault(), hints);				
			} else {
				src = new ICC_ColorConvertOp(src, ccc_option.profile, ColorSpace.getInstance(ColorSpace.CS_sRGB));
			}
		}
		}
		return src;
	}
}
