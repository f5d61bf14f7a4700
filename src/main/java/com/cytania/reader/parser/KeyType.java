package com.cytania.reader.parser;

/**
 * Key type can be either parsed or ignored
 */
public class KeyType {
    String name;
    boolean ignored;
    boolean withParameter;

    public KeyType(String name) {
        this(name, false);
    }

    public KeyType(String name, boolean ignored) {
        this(name, ignored, true);
    }

    public KeyType(String name, boolean ignored, boolean withParameter) {
        if (name == null)
            throw new NullPointerException();
        this.name = name;
        this.ignored = ignored;
        this.withParameter = withParameter;
    }

    /**
     * If ignored is true then this type is to be ignored.
     */
    public boolean isIgnore() {
        return ignored;
    }

    /**
     * If withParameter is true then this type has parameter.
     */
    public boolean hasParameter() {
        return withParameter;
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }

    public boolean equals(Object object) {
        if (object != null && object instanceof KeyType) {
            return name.equals(String.valueOf(object));
        }
        return false;
    }
}
