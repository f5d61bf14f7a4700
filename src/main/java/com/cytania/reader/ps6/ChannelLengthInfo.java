package com.cytania.reader.ps6;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Channel record of a layer: the channel id (0, 1, 2... color channels, -1 transparency mask,
 * -2 user mask) and the length of the channel's data.
 */
public class ChannelLengthInfo {

	public int channelID;

	public int channelLength;

	public void write(DataOutput out) throws IOException {
		out.writeShort(channelID);
		out.writeInt(channelLength);
	}
}
