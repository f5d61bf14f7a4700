/*
 * Wraps another ChannelInfo and forwards each overridden operation to it: sample reads and writes
 * of every type, row copy, stream reads and writes, processing, and size and type queries. A
 * subclass therefore needs to override only the calls it wants to change. Reads and writes made
 * through the proxy reach the wrapped channel's data.
 */
package com.cytania.reader.pro.image;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ProxyChannelInfo extends ChannelInfo {
	
	/**
	 * Wrapped channel that receives every forwarded call. The constructor dereferences it before
	 * storing it, so passing null fails at construction.
	 */
	protected ChannelInfo cinfo;
	
	public ProxyChannelInfo(ChannelInfo ci) {
		// Copies the wrapped channel's name, bit depth, dimensions and data offset, so code
		// reading these fields on the proxy sees the same geometry.
		super(ci.name, ci.bitsPerSample, ci.width, ci.height, ci.dataOffset);
		this.cinfo = ci;
	}
	
	@Override
	public void copyRow(int srcY, int dstY) {
		cinfo.copyRow(srcY, dstY);
	}
	
	@Override
	public int getDataType() {
		return cinfo.getDataType();
	}
	
	@Override
	protected int getSampleInt0(int x, int y) {
		return cinfo.getSampleInt(x, y);
	}
	
	@Override
	protected float getSampleFloat0(int x, int y) {
		return cinfo.getSampleFloat0(x, y);
	}
	
	@Override
	void readFrom(InputStream in) throws IOException {
		cinfo.readFrom(in);
	}
	
	@Override
	void readFrom(DataInput in) throws IOException {
		cinfo.readFrom(in);
	}
	
	@Override
	protected ChannelInfo process(SampleMapper mapper) {
		return cinfo.process(mapper);
	}
	
	@Override
	void writeTo(OutputStream out) throws IOException {
		cinfo.writeTo(out);
	}
	
	@Override
	void writeTo(DataOutput out) throws IOException {
		cinfo.writeTo(out);
	}
	
	@Override
	protected void setSample0(int s, int x, int y) {
		cinfo.setSample(s, x, y);
	}
	
	@Override
	protected void setSample0(float s, int x, int y) {
		cinfo.setSample(s, x, y);
	}
	
	@Override
	protected byte getSampleByte0(int x, int y) {
		return cinfo.getSampleByte(x, y);
	}
	
	@Override
	protected double getSampleDouble0(int x, int y) {
		return cinfo.getSampleDouble(x, y);
	}
	
	@Override
	protected long getSampleLong0(int x, int y) {
		return cinfo.getSampleLong(x, y);
	}
	
	@Override
	protected short getSampleShort0(int x, int y) {
		return cinfo.getSampleShort(x, y);
	}
	
	@Override
	protected void setSample0(byte s, int x, int y) {
		cinfo.setSample(s, x, y);
	}
	
	@Override
	protected void setSample0(double s, int x, int y) {
		cinfo.setSample(s, x, y);
	}
	
	@Override
	protected void setSample0(long s, int x, int y) {
		cinfo.setSample(s, x, y);
	}
	
	@Override
	protected void setSample0(short s, int x, int y) {
		cinfo.setSample(s, x, y);
	}
	
	@Override
	protected long size() {
		return cinfo.size();
	}
	
	@Override
	public int getTypeSize() {
		return cinfo.getTypeSize();
	}
}
