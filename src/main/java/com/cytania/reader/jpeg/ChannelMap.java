package com.cytania.reader.jpeg;

import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.SOFMarker;

/**
 * Names the image type (channel order) of the samples a frame decodes to.
 */
class ChannelMap {

	private final String imageType;

	/**
	 * The type is the colour space the metadata gives the image.
	 */
	ChannelMap(JpegMetadataReader jmr) {
		this(jmr.frame.sof, jmr.getiImageInfo().colorInfo.colorSpace.name());
	}

	/**
	 * @param sof frame header
	 * @param order name of the channel order
	 */
	ChannelMap(SOFMarker sof, String order) {
		imageType = order;
	}

	String getImageType() {
		return imageType;
	}
}
