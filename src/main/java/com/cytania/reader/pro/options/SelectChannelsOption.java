/*
 * Describes a channel selection in one of four modes, recorded in optionsType. The modes are
 * explicit channel indices, color names, or one of two argument-free modes built by removeWaste
 * and adjustToColorSpace. Only the array for the chosen mode is set, and the other stays null.
 * createUnit returns a new SelectChannelsUnit each time.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.SelectChannelsUnit;

public class SelectChannelsOption extends IProcOption {

	public static final int TYPE_CHANNELS = 1;
	public static final int TYPE_COLORS = 2;
	public static final int TYPE_REMOVE_WASTE = 3;
	public static final int TYPE_ADJUST = 4;

	int[] channels;

	String[] colorNames;
	public final int optionsType;

	public SelectChannelsOption(int[] channels) {
		this.channels = channels;
		optionsType = TYPE_CHANNELS;
	}

	public SelectChannelsOption(String[] colorNames) {
		this.colorNames = colorNames;
		optionsType = TYPE_COLORS;
	}

	public static SelectChannelsOption removeWaste() {
		return new SelectChannelsOption(TYPE_REMOVE_WASTE);
	}
	
	public static SelectChannelsOption adjustToColorSpace() {
		return new SelectChannelsOption(TYPE_ADJUST);
	}
	
	/**
	 * Only TYPE_REMOVE_WASTE or TYPE_ADJUST pass; passing TYPE_CHANNELS (1) or TYPE_COLORS (2)
	 * here throws, because those modes are set only by the array constructors.
	 */
	public SelectChannelsOption(int optionsType) {
		switch (optionsType) {
		case TYPE_REMOVE_WASTE:
		case TYPE_ADJUST:
			break;
			default:
				// errorPrefix is already assigned here, since the static block runs at class
				// initialization before any instance is built.
				throw new IllegalArgumentException(errorPrefix + optionsType);
		}
		this.optionsType = optionsType;
	}
	
	@Override
	public IProcUnit createUnit() {
		return new SelectChannelsUnit();
	}

	/**
	 * Returns the stored array itself; it is null unless the int[] constructor was used.
	 */
	public int[] getChannels() {
		return channels;
	}

	/**
	 * Returns the stored array itself; it is null unless the String[] constructor was used.
	 */
	public String[] getColorNames() {
		return colorNames;
	}

	// decodes the message prefix with a repeating five-value XOR key
	static {
		char[] data = "".toCharArray();
		for (int i = 0; i < data.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 40;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 83;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 50;
				break;
			}
			data[i] = (char) (data[i] ^ key);
		}
		errorPrefix = new String(data).intern();
	}

	/**
	 * The field is declared after the static block, which is legal because the block only assigns
	 * it; reading it there by simple name would not compile.
	 */
	private static final String errorPrefix;

}
