/*
 * Reads a version int and then a Descriptor from the stream after either constructor's header
 * step, the second constructor serving callers that have already consumed signature and key;
 * writeBody emits both in that order.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class SolidColor extends PsdObject {

  public final int version = ro.readInt();
  public final Descriptor descriptor = new Descriptor(ro);

  public SolidColor(IOParameterBlock param) throws IOException {
    super(param);
  }

  public SolidColor(IOParameterBlock param, String signature, String key) throws IOException {
    super(param, signature, key);
  }

  @Override
  protected void writeBody(DataOutput dos) throws IOException {
    dos.writeInt(version);
    descriptor.write(dos);
  }
}
