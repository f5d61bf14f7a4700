package com.cytania.reader;

import com.cytania.reader.pro.options.IProcOption;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Options that are processed one after the other (see SerialProcessor).
 */
public class SerialProcOptions extends ImageProcOptions {
	private final Vector<IProcOption> options = new Vector<IProcOption>();

	public SerialProcOptions(ImageReader reader) {
		super(reader);
	}

	public SerialProcOptions(Image img) {
		super(img);
	}

	/**
	 * Appends an option; null is ignored.
	 */
	public void addOption(IProcOption option) {
		if (option != null) {
			options.add(option);
		}
	}

	/**
	 * Returns the options in the order they were added.
	 */
	public Enumeration<IProcOption> getOptions() {
		return options.elements();
	}
}
