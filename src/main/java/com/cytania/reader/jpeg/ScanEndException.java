package com.cytania.reader.jpeg;

import java.io.IOException;

/**
 * A DNL marker: the scan ends.
 */
class ScanEndException extends IOException {
	private static final long serialVersionUID = -6920915318861372466L;
}
