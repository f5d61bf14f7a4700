package com.cytania.reader.parser;

public class Entry {
    long offset;
    long paramEndOffset;
    Object value;
    Arguments[] arguments = NO_ARGUMENTS;

    static final Arguments[] NO_ARGUMENTS = new Arguments[0];

    public String toString() {
        StringBuffer res = new StringBuffer(value.toString());
        for (int i = 0; i < arguments.length; i++) {
            Arguments arg = arguments[i];
            res.append(" ");
            res.append(arg.toString());
        }
        return res.toString();
    }

    /**
     * Offset of keyword
     */
    public long getOffset() {
        return offset;
    }

    /**
     * Offset of end of parameters
     */
    public long getParamEndOffset() {
        return paramEndOffset;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Get number of arguments
     */
    public int getArgumentCount() {
        return arguments.length;
    }

    /**
     * Get argument at index
     *
     * @return argument or null if index is out of range
     */
    public Arguments getArguments(int index) {
        if (arguments != null && index < arguments.length) {
            return arguments[index];
        }
        return null;
    }
}
