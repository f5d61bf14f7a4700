/*
 * Collects the text after a token that takes parameters and attaches it to that token's entry.
 * Each char is classed through charTypes as end, ignored, delimiter or content. Delimiters close
 * the current parameter. An end char attaches all parameters to the latest dictionary entry, posts
 * an event, hands control back and replays the end char through the parser.
 */
package com.cytania.reader.parser;

import com.cytania.java.util.Stack;
import com.cytania.reader.chars.CharList;
import com.cytania.reader.chars.ICharSequence;

public class ParameterHandler extends CharHandler {

    /**
     * Finished parameters in input order; emptied by each end char.
     */
    protected Stack<CharList> params = new Stack<>();
    CharList currentParam = new CharList();
    /**
     * Handler to switch to after the next end char; reset to the default handler each time it is
     * used.
     */
    CharHandler pendingHandler;
    // 1 = parameter end, 2 = ignored, 3 = delimiter
    char[] charTypes = new char[256];

    public ParameterHandler(StreamParser parser, char[] ignore, char[] delimiters, char[] endChars) {
        super(parser);
        // Later loops overwrite earlier ones, so a char listed both as ignored and as an end char
        // counts as an end char.
        for (int i = 0; i < ignore.length; i++) {
            charTypes[ignore[i]] = 2;
        }
        for (int i = 0; i < delimiters.length; i++) {
            charTypes[delimiters[i]] = 3;
        }
        for (int i = 0; i < endChars.length; i++) {
            charTypes[endChars[i]] = 1;
        }
    }

    public CharHandler getNext() {
        return pendingHandler != null ? pendingHandler : parser.getDefaultCharHandler();
    }

    protected void setHandler(CharHandler h) {
        parser.handler = h;
    }

    public boolean nextChar(char ch, long offset) {
        boolean result = true;
        parser.offset = offset;

        if (isParameterEndChar(ch)) {
            // The handler is switched before the end char is replayed below, so the replay never
            // re-enters this branch.
            parser.handler = getNext();
            pendingHandler = parser.getDefaultCharHandler();

            currentParam.compact();
            // An empty trailing parameter is dropped, so "a,b," yields two arguments, not three.
            if (currentParam.length() > 0) {
                params.push(currentParam);
            }

            ICharSequence[] seqs = new ICharSequence[params.getCount()];

            // Popping reverses the stack: pushed a, b, c pop as c, b, a into slots 2, 1, 0,
            // restoring input order.
            for (int i = 1; i <= seqs.length; i++) {
                seqs[seqs.length - i] = params.pop();
            }

            if (parser.lastToken != null) {
                Entry e = parser.dictionary.attachArguments(seqs, offset);
                result &= post(new ParserEvent(this, e), true);
            }
            currentParam = new CharList();

            // restart at the root and pass the end char on
            parser.current = parser.tree.getRootNode();
            // The end char can itself begin the next token, so it is fed to the new handler from
            // the root.
            parser.nextChar(ch, offset);
            return result;
        }
        if (isIgnoredChar(ch)) {
            return true;
        }
        if (isDelimiterChar(ch)) {
            currentParam.compact();
            // Consecutive delimiters produce no empty parameters.
            if (currentParam.length() > 0) {
                params.push(currentParam);
                currentParam = new CharList();
            }
			return result;
		}

		currentParam.add(ch);
		return result;
	}

	protected boolean isParameterEndChar(char ch) {
		// Chars at or above 256 fall outside the table and are treated as parameter content.
		if(ch >= 0 && ch < charTypes.length) {
			return charTypes[ch] == 1;
		}
		return false;
	}

	protected boolean isIgnoredChar(char c) {
		if(c >= 0 && c < this.charTypes.length) {
			return this.charTypes[c] == 2;
		}
		return false;
	}

	protected boolean isDelimiterChar(char c) {
		if(c >= 0 && c < this.charTypes.length) {
			return this.charTypes[c] == 3;
		}
		return false;
	}
}
