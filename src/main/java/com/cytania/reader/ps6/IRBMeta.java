package com.cytania.reader.ps6;

/**
 * Description of an image resource id.
 */
public class IRBMeta {

	private static final IRBMeta UNNAMED = new IRBMeta("");

	public final String description;

	private IRBMeta(String description) {
		this.description = description;
	}

	/**
	 * @return the description of the id; never null, empty for every id
	 */
	public static IRBMeta getIrbMeta(int id) {
		return UNNAMED;
	}
}
