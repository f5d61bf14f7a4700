/*
 * Holds one parsed DSC comment: its name, argument strings, and start and end positions. The three
 * constructors differ in whether end is set (it stays 0 otherwise) and whether the arguments
 * arrive as an array or a single string.
 */
package com.cytania.reader.eps;

import java.util.Arrays;

/**
 * Stores a EPS comment
 *
 */
class EpsComment {
    String name;
    String[] args;
    long start;
    long end;

    EpsComment(String name, Long start, String[] args) {
        this.name = name;
        // Unboxing start throws NullPointerException if a null Long is passed.
        this.start = start.longValue();
        this.args = args;
    }

    EpsComment(String name, Long start, String[] args, Long end) {
        this.name = name;
        this.start = start.longValue();
        this.args = args;
        this.end = end.longValue();
    }

    EpsComment(String name, Long start, String arg) {
        this.name = name;
        this.start = start.longValue();
        this.args = new String[]{arg};
    }

    @Override
    public String toString() {
        return name + " " + Arrays.asList(args);
    }
}
