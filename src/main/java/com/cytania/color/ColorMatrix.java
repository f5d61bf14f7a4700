package com.cytania.color;

/**
 * A 3x3 matrix held by columns: column R is (Rx, Ry, Rz), e.g. the XYZ of a red primary.
 * A vector (x, y, z) maps to x * R + y * G + z * B.
 */
public class ColorMatrix {
	public final double Rx, Ry, Rz;
	public final double Gx, Gy, Gz;
	public final double Bx, By, Bz;

	public ColorMatrix(float[] redColumn, float[] greenColumn, float[] blueColumn) {
		this(redColumn[0], redColumn[1], redColumn[2], greenColumn[0], greenColumn[1], greenColumn[2],
				blueColumn[0], blueColumn[1], blueColumn[2]);
	}

	ColorMatrix(double Rx, double Ry, double Rz, double Gx, double Gy, double Gz, double Bx, double By, double Bz) {
		this.Rx = Rx;
		this.Ry = Ry;
		this.Rz = Rz;
		this.Gx = Gx;
		this.Gy = Gy;
		this.Gz = Gz;
		this.Bx = Bx;
		this.By = By;
		this.Bz = Bz;
	}

	public ColorMatrix inverse() {
		double rx = Gy * Bz - By * Gz, ry = By * Rz - Ry * Bz, rz = Ry * Gz - Gy * Rz;
		double det = Rx * rx + Gx * ry + Bx * rz;
		return new ColorMatrix(rx / det, ry / det, rz / det,
				(Bx * Gz - Gx * Bz) / det, (Rx * Bz - Bx * Rz) / det, (Gx * Rz - Rx * Gz) / det,
				(Gx * By - Bx * Gy) / det, (Bx * Ry - Rx * By) / det, (Rx * Gy - Gx * Ry) / det);
	}

	/**
	 * @return this * m
	 */
	ColorMatrix multiply(ColorMatrix m) {
		return new ColorMatrix(
				Rx * m.Rx + Gx * m.Ry + Bx * m.Rz, Ry * m.Rx + Gy * m.Ry + By * m.Rz, Rz * m.Rx + Gz * m.Ry + Bz * m.Rz,
				Rx * m.Gx + Gx * m.Gy + Bx * m.Gz, Ry * m.Gx + Gy * m.Gy + By * m.Gz, Rz * m.Gx + Gz * m.Gy + Bz * m.Gz,
				Rx * m.Bx + Gx * m.By + Bx * m.Bz, Ry * m.Bx + Gy * m.By + By * m.Bz, Rz * m.Bx + Gz * m.By + Bz * m.Bz);
	}

	/**
	 * Writes this * (x, y, z) into out; out may hold the inputs.
	 */
	void transform(double x, double y, double z, float[] out) {
		out[0] = (float) (Rx * x + Gx * y + Bx * z);
		out[1] = (float) (Ry * x + Gy * y + By * z);
		out[2] = (float) (Rz * x + Gz * y + Bz * z);
	}
}
