/*
 * Binds a rule name, which toString returns, to its ParseAction, and gives each rule its own lock
 * object.
 */
package com.cytania.reader.quickparser;

import com.cytania.reader.pdf.ParseAction;

class ParseRule {
    final Object lock = new Object();
    String name;
    ParseAction action;

    public ParseRule(String name, ParseAction action) {
        this.name = name;
        this.action = action;
    }

    public String toString() {
        return name;
    }
}
