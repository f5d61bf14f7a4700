package com.cytania.reader.pdf;

/**
 * Creates the PdfObject a single word of PDF text stands for.
 */
class ObjectFactory2 {

	private static final ObjectFactory2 instance = new ObjectFactory2();

	static ObjectFactory2 getInstance() {
		return instance;
	}

	/**
	 * A number, a boolean keyword, a name or else the raw word.
	 */
	PdfObject createObject(String token) {
		if (PdfCharacters.isNumericString(token)) {
			try {
				return new PdfObject.IntegerObject(Long.valueOf(token));
			} catch (NumberFormatException e) {
				return new PdfObject.RealObject(Double.parseDouble(token));
			}
		}
		if (token.equals(PdfNames.TRUE) || token.equals(PdfNames.FALSE)) {
			return new PdfObject.BooleanObject(token.equals(PdfNames.TRUE));
		}
		if (token.startsWith(PdfNames.NAME_START)) {
			return new PdfObject.NameObject(token.substring(PdfNames.NAME_START.length()));
		}
		return new PdfObject.UnknownStringObject(token);
	}
}
