/*
 * Describes one XMP property as a path element: its name, value type, category and owning schema,
 * plus optional membership in a structure and attached qualifier properties.
 */
package com.cytania.reader.xmp;

import java.util.Enumeration;

public interface XmpProperty extends PathElement {
    /**
     * These setters return an XmpProperty, which allows calls to be chained.
     */
    XmpProperty setValueType(ValueType valueType);

    XmpProperty setValueType(ValueType.TypeV typeV);

    XmpProperty setValueType(ValueType.ArrayType structureType, ValueType.TypeV typeV);

    String getProperty();

    ValueType getValueType();

    Category getCategory();

    String getDescription();

    boolean isArray();

    boolean isStructure();

    XMPShema getShema();

    void setShema(XMPShema shema);

    String getPrefix();

    String getNamespace();

    ValueTypes.Structure getMemberOf();

    XmpProperty setMemberOf(ValueTypes.Structure struct);

    XmpProperty addQualifier(XmpProperty qualifier);

    Enumeration<XmpProperty> qualifiers();

    boolean hasQualifiers();
}
