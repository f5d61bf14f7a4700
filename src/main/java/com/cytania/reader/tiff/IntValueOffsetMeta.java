/*
 * Renders an IFD entry as text by casting its value-offset field to int and formatting it with
 * int2str.
 */
package com.cytania.reader.tiff;

class IntValueOffsetMeta extends IFDEntryMeta
{
  IntValueOffsetMeta(String name, int tag, int type, int cardinality)
  {
    super(name, tag, type, cardinality);
  }

  @Override
  public String toString(IFD_Entry entry)
  {
    return int2str((int) entry.getValueOffset());
  }
}
