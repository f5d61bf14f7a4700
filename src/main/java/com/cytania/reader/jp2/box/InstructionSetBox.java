package com.cytania.reader.jp2.box;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IPoint;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * InstructionSetBox "inst".
 * <p/>
 * Holds parameter flags, a repeat count, a looping delay and a list of
 * instruction parameters. The parameter flags specify which values each
 * instruction parameter contains.
 * <br/>
 * <caption> Size: variable</caption>
 * <caption> Type: 'inst'</caption>
 */
public class InstructionSetBox extends Box {
	public static final int INSTR_NONE = 0;
	public static final int INSTR_LOCATION = 1 << 0;
	public static final int INSTR_DIMENSION = 1 << 1;
	public static final int INSTR_ANIMATION = 1 << 3;
	public static final int INSTR_CROP = 1 << 5;

	short paramFlags;
	short repeatCount;
	int loopDelay;
	InstructionParameter[] parameters;

	/**
	 * @param repeatCount
	 * @param loopDelay
	 * @param parameters
	 */
	public InstructionSetBox(short repeatCount, int loopDelay, InstructionParameter[] parameters) {
		super(8 + totalParameterLength(parameters), Signature.INSTRUCTION_SET);
		this.paramFlags = parameters != null ? parameters[0].flags : 0;
		this.repeatCount = repeatCount;
		this.loopDelay = loopDelay;
		this.parameters = parameters;

	}

	private static long totalParameterLength(InstructionParameter[] parameters) {
		long total = 0;
		if (parameters != null) {
			for (int i = 0; i < parameters.length; i++) {
				total += parameters[i].length();
			}
		}
		return total;
	}

	public InstructionSetBox(IOParameterBlock iopb) throws IOException {
		super(iopb);
	}

	public InstructionSetBox(IOParameterBlock iopb, long offset) throws IOException {
		super(iopb, offset);
	}

	/**
	 * Reads the parameter flags, repeat count and looping delay, followed by
	 * instruction parameters until the end of the box; flags without a known
	 * bit give no parameters.
	 */
	@Override
	protected void readData() throws IOException {
		paramFlags = rai.readShort();
		repeatCount = rai.readShort();
		loopDelay = rai.readInt();
		//read parameters
		int len = (int) getDistance(rai.getFilePointer());
		ArrayList<InstructionParameter> params = new ArrayList<InstructionParameter>();
		while (len > 0 && (paramFlags & (INSTR_LOCATION | INSTR_DIMENSION | INSTR_ANIMATION | INSTR_CROP)) != 0) {
			InstructionParameter param = new InstructionParameter(paramFlags, this.rai);
			len -= param.length();
			params.add(param);
		}
		parameters = new InstructionParameter[params.size()];
		params.toArray(parameters);
	}

	@Override
	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		out.writeShort(paramFlags);
		out.writeShort(repeatCount);
		out.writeInt(loopDelay);
		for (int i = 0; i < parameters.length; i++) {
			parameters[i].writeParameter(out);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.INSTRUCTION_SET);
	}

	/**
	 * An instruction parameter set shall contain the parameters which vary on an instruction by instruction
	 * basis.
	 * <p/>
	 * Each flag bit specifies the presence of the corresponding values:<br/>
	 * <table border="1" cellpadding="3">
	 * <tr>
	 * <th> Parameter Flag</th>
	 * <th> Name </th>
	 * <th> Meaning</th>
	 * </tr>
	 * <tr>
	 * <td align="center">{@link #INSTR_LOCATION}</td>
	 * <td align="center">XO and YO </td>
	 * <td>position of fragment in output image</td>
	 * </tr>
	 * <tr>
	 * <td align="center">{@link #INSTR_DIMENSION}</td>
	 * <td align="center">WIDTH and HEIGHT</td>
	 * <td>width and height of fragment in output image</td>
	 * </tr>
	 * <tr>
	 * <td align="center">{@link #INSTR_ANIMATION}</td>
	 * <td align="center">Animation Parameters</td>
	 * <td>animation parameters for this fragment</td>
	 * </tr>
	 * <tr>
	 * <td align="center">{@link #INSTR_CROP}</td>
	 * <td align="center">XC, YC, WC and HC</td>
	 * <td>cropping values</td>
	 * </tr>
	 * </table>
	 */
	public static final class InstructionParameter {
		short flags;
		int xOffset, yOffset;
		int width, height;
		boolean persist;
		int life, nextUse;

		int xCrop, yCrop;
		int cropWidth, cropHeight;

		public InstructionParameter(IPoint targetPostion, IDimension fragmentDimension, AnimationParameter animationParameters, IRectangle crop) {
			if (targetPostion != null) {
				this.flags |= INSTR_LOCATION;
				this.xOffset = targetPostion.x;
				this.yOffset = targetPostion.y;
			}
			if (fragmentDimension != null) {
				this.flags |= INSTR_DIMENSION;
				this.width = fragmentDimension.width;
				this.height = fragmentDimension.height;
			}
			if (animationParameters != null) {
				this.flags |= INSTR_ANIMATION;
				this.persist = animationParameters.persist;
				this.life = animationParameters.life;
				this.nextUse = animationParameters.nextUse;
			}
			if (crop != null) {
				this.flags |= INSTR_CROP;
				this.xCrop = crop.x;
				this.yCrop = crop.y;
				this.cropWidth = crop.width;
				this.cropHeight = crop.height;
			}
		}

		InstructionParameter(short flags, RandomAccessInput rai) throws IOException {
			this.flags = flags;
			// XO, YO
			if ((this.flags & INSTR_LOCATION) != 0) {
				xOffset = rai.readInt();
				yOffset = rai.readInt();
			}
			// WIDTH, HEIGHT
			if ((this.flags & INSTR_DIMENSION) != 0) {
				width = rai.readInt();
				height = rai.readInt();
			}
			// high bit of the life value holds the persist flag
			if ((this.flags & INSTR_ANIMATION) != 0) {
				life = rai.readInt();
				persist = (life & 0x80000000) != 0;
				life = life & 0x7FFFFFFF;
				nextUse = rai.readInt();
			}
			if ((this.flags & INSTR_CROP) != 0) {
				xCrop = rai.readInt();
				yCrop = rai.readInt();
				cropWidth = rai.readInt();
				cropHeight = rai.readInt();
			}
		}

		void writeParameter(DataOutput out) throws IOException {
			if ((flags & INSTR_LOCATION) != 0) {
				out.writeInt(xOffset);
				out.writeInt(yOffset);
			}
			if ((flags & INSTR_DIMENSION) != 0) {
				out.writeInt(width);
				out.writeInt(height);
			}
			if ((flags & INSTR_ANIMATION) != 0) {
				if (persist) {
					out.writeInt(life | 0x80000000);
				} else {
					out.writeInt(life & 0x7FFFFFFF);
				}
				out.writeInt(nextUse);
			}
			if ((flags & INSTR_CROP) != 0) {
				out.writeInt(xCrop);
				out.writeInt(yCrop);
				out.writeInt(cropWidth);
				out.writeInt(cropHeight);
			}
		}

		public int length() {
			int len = 0;
			if ((flags & INSTR_LOCATION) != 0) {
				len += 8;
			}
			if ((flags & INSTR_DIMENSION) != 0) {
				len += 8;
			}
			if ((flags & INSTR_ANIMATION) != 0) {
				len += 8;
			}
			if ((flags & INSTR_CROP) != 0) {
				len += 16;
			}
			return len;
		}

		/**
		 * @return int xo or -1 if xo is not set
		 */
		public int getXO() {
			return (flags & INSTR_LOCATION) != 0 ? xOffset : -1;
		}

		/**
		 * @return int yo or -1 if yo is not set
		 */
		public int getYO() {
			return (flags & INSTR_LOCATION) != 0 ? yOffset : -1;
		}

		/**
		 * @return int width or -1 if width is not set
		 */
		public int getWIDTH() {
			return (flags & INSTR_DIMENSION) != 0 ? width : -1;
		}

		/**
		 * @return int height or -1 if height is not set
		 */
		public int getHEIGHT() {
			return (flags & INSTR_DIMENSION) != 0 ? height : -1;
		}

		/**
		 * @return true if persist is set
		 */
		public boolean isPERSIST() {
			return persist;
		}

		/**
		 * @return int life or -1 if life is not set
		 */
		public int getLIFE() {
			return (flags & INSTR_ANIMATION) != 0 ? life : -1;
		}

		/**
		 * @return int nextUse or -1 if nextUse is not set
		 */
		public int getNEXT_USE() {
			return (flags & INSTR_ANIMATION) != 0 ? nextUse : -1;
		}

		/**
		 * @return int xc or -1 if xc is not set
		 */
		public int getXC() {
			return (flags & INSTR_CROP) != 0 ? xCrop : -1;
		}

		/**
		 * @return int yc or -1 if yc is not set
		 */
		public int getYC() {
			return (flags & INSTR_CROP) != 0 ? yCrop : -1;
		}

		/**
		 * @return int wc or -1 if wc is not set
		 */
		public int getWC() {
			return (flags & INSTR_CROP) != 0 ? cropWidth : -1;
		}

		/**
		 * @return int hc or -1 if hc is not set
		 */
		public int getHC() {
			return (flags & INSTR_CROP) != 0 ? cropHeight : -1;
		}
	}

	public static class AnimationParameter {
		/**
		 * Persist flag, stored in the high bit of the life value.
		 */
		boolean persist;

		/**
		 * Life of the frame.
		 */
		int life;
		/**
		 * Next use value.
		 */
		int nextUse;

		public AnimationParameter(boolean persist, int life, int nextUse) {
			this.persist = persist;
			this.life = life;
			this.nextUse = nextUse;
		}
	}
}
