/*
 * Chooses the processor for one-channel input: an OffsetColorProcessor when props name the
 * GREY_TO_BINARY_TYPE_LS type with a threshold and width, and a HalfRangeColorProcessor in every
 * other case, including null props.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class BinaryProcessorFactory extends ProcessorFactory {

    @Override
    int getInputChannels() {
        return 1;
    }

    @Override
    int getOutputChannels() {
        return 12;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo sampleModel, HashMap<Object, ?> props) {
        if (props != null) {
            Object type = props.get(TileProcessorRegistry.GREY_TO_BINARY_TYPE_KEY);
            Object thresholdValue = props.get(TileProcessorRegistry.THRESHOLD);
            Object widthValue = props.get(TileProcessorRegistry.WIDTH);
            // All three entries must be present; if any one is missing, the result falls back to
            // HalfRangeColorProcessor.
            if (type != null && thresholdValue != null && widthValue != null) {
                // The type is compared by reference, so it must be the very GREY_TO_BINARY_TYPE_LS
                // object, not an equal copy.
                if (type == TileProcessorRegistry.GREY_TO_BINARY_TYPE_LS) {
                    // Threshold and width must be Integer values; any other type throws
                    // ClassCastException.
                    int threshold = (int) (Integer) thresholdValue;
                    int width = (int) (Integer) widthValue;
                    return new OffsetColorProcessor(sampleModel, width, threshold);
                } else {
                    return new HalfRangeColorProcessor(sampleModel);
                }
            } else {
                return new HalfRangeColorProcessor(sampleModel);
            }
        } else {
            return new HalfRangeColorProcessor(sampleModel);
        }
    }

}
