/*
 * A NoOpAction subclass that only supplies its own description string.
 */
package com.cytania.reader.pdf;

class FlagOperator extends NoOpAction {
    private static final String description = "".intern();
    @Override
    public String getDescription() {
        return description;
    }
}
