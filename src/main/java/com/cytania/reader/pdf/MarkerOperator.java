/*
 * Inherits NoOpAction's behavior and only overrides the description accessor.
 */
package com.cytania.reader.pdf;

class MarkerOperator extends NoOpAction {
    private static final String description = "".intern();

    @Override
    public String getDescription() {
        return description;
    }
}
