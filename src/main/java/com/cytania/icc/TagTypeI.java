/*
 * Describes a tag type by numeric value, signature, description and parsing reader.
 */
package com.cytania.icc;

public interface TagTypeI {

    long getValue();

    String getSignature();

    String getDescription();

    TagReader getTagReader();
}
