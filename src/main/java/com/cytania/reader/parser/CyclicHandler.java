/*
 * Splits a character stream into keys and arguments through a 256-entry type table. Plain
 * characters gather in buffer. A delimiter closes the current word, which becomes a key entry in
 * the parser's dictionary if it is the first word since the last break and is otherwise pushed
 * onto params as an argument. A break character closes the last word, drains params into an
 * argument array in input order, attaches it through the dictionary and posts a ParserEvent with
 * the resulting entry. State is reset after each break, so every line starts again with a key.
 */
package com.cytania.reader.parser;

import com.cytania.java.util.Debug;
import com.cytania.java.util.Stack;
import com.cytania.reader.chars.CharList;
import com.cytania.reader.chars.ICharSequence;

/**
 * Detects plain, break and delimiter characters by looking them up in an array.
 */
public class CyclicHandler extends CharHandler {
    /**
     * Arguments collected since the last break, the most recent on top.
     */
    protected Stack<CharList> params = new Stack<CharList>();
    /**
     * Characters of the word being read; it is replaced by a new CharList after each push, because
     * the pushed list stays on the stack.
     */
    CharList buffer = new CharList();
    /**
     * Possible values:
     * 0 - Unknown Char
     * 1 - Plain Char
     * 2 - Break Char
     * 3 - Delimiter Char
     */
    char[] charTypes = new char[256];
    /**
     * True once a delimiter has closed a non-empty word since the last break; it decides whether
     * the next word is a key or an argument.
     */
    boolean afterDelimiter;

    /**
     * All characters which are neither delimiters nor break characters are plain characters.
     */
    public CyclicHandler(StreamParser parser, char[] delimiters, char[] breakChars) {
        // Assignment order sets precedence: a character listed both as delimiter and break char
        // ends up as break char (2). Each listed character must be below 256 or the table write
        // throws.
        super(parser);
        for (int i = 0; i < charTypes.length; i++) {
            charTypes[i] = 1;
        }
        for (int i = 0; i < delimiters.length; i++) {
            charTypes[delimiters[i]] = 3;
        }
        for (int i = 0; i < breakChars.length; i++) {
            charTypes[breakChars[i]] = 2;
        }
    }

    /**
     * Here unlisted characters keep type 0, which matches none of the three tests and is only
     * reported by nextChar.
     */
    public CyclicHandler(StreamParser parser, char[] plainChars, char[] delimiters,
                         char[] breakChars) {
        super(parser);
        this.parser = parser;
        for (int i = 0; i < plainChars.length; i++) {
            charTypes[plainChars[i]] = 1;
        }
        for (int i = 0; i < delimiters.length; i++) {
            charTypes[delimiters[i]] = 3;
        }
        for (int i = 0; i < breakChars.length; i++) {
            charTypes[breakChars[i]] = 2;
        }
    }

    public boolean nextChar(char ch, long offset) {
        // Publishes the current character's offset on the parser before any dictionary call or
        // event.
        parser.offset = offset;
        if (isBreakChar(ch)) {
            buffer.compact();
            // A line with no delimiter, such as "k\n", pushes its only word as an argument, so no
            // key entry is added for it.
            if (buffer.length() > 0) {
                params.push(buffer);
            }
            ICharSequence[] pars = new ICharSequence[params.getCount()];
            // the topmost parameter is the last one
            for (int i = 1; i <= pars.length; i++) {
                pars[pars.length - i] = params.pop();
            }
            Entry entry = parser.dictionary.attachArguments(pars, offset);
            boolean res = true;
            // The handler's result is the result of posting the event.
            res &= post(new ParserEvent(this, entry), true);
            buffer = new CharList();
            afterDelimiter = false;
            return res;
        } else if (isPlainChar(ch)) {
            return buffer.add(ch);
        } else if (isDelimiterChar(ch)) {
            // An empty buffer, as with two delimiters in a row, changes nothing and returns true.
            buffer.compact();
            if (buffer.length() > 0) {
                if (afterDelimiter) {
                    params.push(buffer);
                } else {
                    String key = buffer.toString();
                    parser.dictionary.addEntry(new VKeyImpl(key, VKey.KEY_TYPE_COMMENT), offset);
                }
                buffer = new CharList();
                afterDelimiter = true;
            }
            return true;
        }
        // Characters of no known type, including any code of 256 or more, are written to
        // System.err and parsing continues.
        Debug.println(messagePrefix + ch, System.err);
        return true;
    }

    private final static String messagePrefix;

    static {
        char[] encoded = "".toCharArray();
        for (int i = 0; i < encoded.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 80;
                    break;
            }
            encoded[i] = (char) (encoded[i] ^ key);
        }
        messagePrefix = new String(encoded).intern();
    }

    protected boolean isPlainChar(char ch) {
        if (ch >= 0 && ch < charTypes.length) {
            if (charTypes[ch] == 1) {
                return true;
            }
        }
        return false;
    }

    protected boolean isBreakChar(char ch) {
        if (ch >= 0 && ch < charTypes.length) {
            if (charTypes[ch] == 2) {
                return true;
            }
        }
        return false;
    }

    protected boolean isDelimiterChar(char ch) {
        if (ch >= 0 && ch < charTypes.length) {
            if (charTypes[ch] == 3) {
                return true;
            }
        }
        return false;
    }
}
