package com.cytania.reader;

import com.cytania.icc.ICC;

import java.awt.Image;
import java.awt.color.ICC_Profile;
import java.io.IOException;

public class MetadataUtils2 extends ImageReaderSupport {

    private static final String iccProfileKey = unmask("");

    // strings are stored XOR-masked with a five-value key
    private static String unmask(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 122;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public static Image readCMYK(ICC_Profile profile, ImageProcOptions options) throws IOException {
        try {
            checkState();
        } catch (NullPointerException e) {
            return null;
        }
        prepareReader(options.getImageReader());
        options.getImageReader().setImageProcessor(new IccImageProcessor(profile));
        return options.getImageReader().readImage(options);
    }

    /**
     * Trying to find ICC profile for the image and use this profile to
     * transform CMYK colors into RGB.
     * If image file has no associated ICC profile, the profile file whose
     * path is given by an Cytania property will be used for
     * CMYK -> RGB transformations.
     *
     * @param options image processing options
     * @return Image, or null if no ICC profile was found
     * @throws IOException file IO error
     */
    public static Image readCMYK(ImageProcOptions options) throws IOException {
        ICC_Profile profile = ICC.getICC(options.getImageFile());
        if (profile == null) {
            String path = (String) Cytania.getProperty(iccProfileKey);
            if (path != null) {
                profile = ICC_Profile.getInstance(path);
            }
        }
        if (profile == null) return null;
        return readCMYK(profile, options);
    }

}
