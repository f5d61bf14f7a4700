package com.cytania.reader.parser;

class DefaultCharHandler extends CharHandler {

	public DefaultCharHandler(StreamParser parser) {
		super(parser);
	}

	public boolean nextChar(char ch, long offset) {
		boolean result = true;
		parser.offset = offset;
		int idx = parser.current.nextChar(ch);
		// A char unknown at the current node resets matching to the root. unknownCharHandler sees
		// it only if the root does not know it either.
		if (idx < 0) {
			// unknown char: reset to root
			parser.current = parser.tree.getRootNode();
			idx = parser.current.nextChar(ch);
			if (idx < 0) {
				// this is unknown
				// notify unknownCharHandler if present
				if (parser.unknownCharHandler != null) {
					parser.unknownCharHandler.nextChar(ch, offset);
				}
				return true;
			}
		}
		{
			// jump to the new CharNode
			parser.current = parser.current.getChildAt(idx);

			// if the CharNode is not a leaf
			// nothing special has to be done

			if (parser.current.isLeaf()) {
				// Leaf tokens must be registered in keyByToken, since the key is used without a
				// null check.
				VKey k = parser.getKey(parser.current.getToken());
				parser.lastToken = k;

				// if the IgnoreFlag is set do nothing
				KeyType t = parser.lastToken.getType();
				if (t.isIgnore()) {
					// reset current to root
					parser.current = parser.tree.getRootNode();
				} else {
					// offset is the token's last char, so start = offset - length + 1: a 3-char
					// token ending at 10 starts at 8.
					Entry e = parser.putToken(k, offset - k.length() + 1);
					// No event is posted here; ParameterHandler posts it once the parameters end.
					if (t.hasParameter()) {
						parser.handler = parser.parameterHandler;
					} else {
						result &= post(new ParserEvent(this, e), true);
					}
					parser.current = parser.tree.getRootNode();
				}
			}
		}
        return result;
    }
}
