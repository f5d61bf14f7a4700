package com.cytania.reader.jpeg;

import java.io.IOException;

/**
 * A restart marker (RST0-RST7) in the entropy-coded data.
 */
class RestartException extends IOException {
	private static final long serialVersionUID = 2748301583047750411L;
}
