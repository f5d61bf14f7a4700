package com.cytania.reader.tiff;

import java.util.ArrayList;

/**
 * A value table of an IFD entry: values and their descriptions in matching order.
 */
class TagSelector {
	final ArrayList<Integer> values = new ArrayList<Integer>();
	final ArrayList<String> descriptions = new ArrayList<String>();
}
