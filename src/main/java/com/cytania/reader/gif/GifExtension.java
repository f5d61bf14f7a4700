/*
 * Label codes of the GIF extension kinds, and the queries each parsed extension answers.
 */
package com.cytania.reader.gif;

interface GifExtension {
	int PLAIN_TEXT_EXTENSION = 1;
	int GRAPHIC_CONTROL_EXTENSION = 249;
	int COMMENT_EXTENSION = 254;
	int APPLICATION_EXTENSION = 255;

	int getExtensionType();

	int getLength();
}
