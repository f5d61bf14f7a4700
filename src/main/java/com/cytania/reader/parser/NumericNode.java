package com.cytania.reader.parser;

import com.cytania.reader.chars.CharList;

/**
 * CharNode that accepts any digit.
 */
public class NumericNode extends CharNode {

    static char[] digitTable = null;
    CharList currentChars = new CharList();
    CharList completedChars;

    /**
     * Builds the shared lookup once. Index 1 marks a digit and all other slots stay 0. With 255
     * slots, only chars below 255 can ever match.
     */
    private static char[] initDigitTable() {
        if (digitTable == null) {
            char[] digits = new char[]{'0','1','2','3','4','5','6','7','8','9'};
            digitTable = new char[255];
            for(int i=0;i<digits.length;i++) {
                digitTable[digits[i]] = 1;
            }
        }
        return digitTable;
    }

    public NumericNode(CharNode parent) {
        super('\uffff', parent);
        initDigitTable();

// allow nested NumericNode's!
        children.add(this);
        add(' ');
    }

    public int getChildCount() {
        return 11;
    }

    /**
     * Allows numbers with any digit count.
     *
     * @param ch
     * @return
     */
    public int getIndex(char ch) {
        // Every digit maps to child 0, which is this node itself, so a run of digits of any length
        // stays on this node. Other chars fall back to the normal child lookup.
        if(ch < digitTable.length && digitTable[ch] == 1) {
            return 0;
        }
        return super.getIndex(ch);
    }

    /**
     * Restart number collecting
     * @param c
     * @return
     */
    public int nextChar(char c) {
        int idx = getIndex(c);
        if(c < digitTable.length && digitTable[c] == 1) {
            currentChars.add(c);
        } else {
            // Any non-digit char closes the run: the collected chars become completedChars and a
            // fresh list starts.
            completedChars = currentChars;
            currentChars = new CharList();
        }
        return idx;
    }

    protected int getONumber() {
        return completedChars != null ? completedChars.length() : 0;
    }

    public void getCharacters(char[] data, int from) {
        if(completedChars == null) return;
        // Copied in input order starting at from. data needs getONumber() free slots past from.
        for(int i=0;i<completedChars.length();i++) {
            data[from + i] = completedChars.charAt(i);
        }
    }
}
