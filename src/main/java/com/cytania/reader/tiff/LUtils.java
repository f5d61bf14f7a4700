package com.cytania.reader.tiff;

import com.cytania.reader.LicenseManager;

/**
 * Licence check of the TIFF utilities.
 */
class LUtils {

	/**
	 * @throws SecurityException if no licence is installed
	 */
	void check() {
		if (LicenseManager.getLT() == null) {
			throw new SecurityException();
		}
	}
}
