package com.cytania.reader.tiff;

import java.io.IOException;

/**
 * Receives the runs of decoded fax lines.
 */
abstract class RunSink {

	/**
	 * Adds count pixels of color (0 or 1).
	 */
	abstract void addRun(int count, int color) throws IOException;
}
