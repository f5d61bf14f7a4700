/*
 * Builds normalised Gaussian blur kernels, either one-dimensional arrays or square FloatMatrix2
 * grids, with sigma set to a third of the radius unless it is given. Each builder evaluates the
 * Gaussian at integer offsets from the centre, then divides by the total so the weights add up to
 * 1. createGaussianMatrix flattens the 2D grid row by row for convolution, and main prints
 * generated and fixed kernels for inspection.
 */
package com.cytania.reader.pro.filter;

import com.cytania.java.util.Debug;

import java.text.NumberFormat;

public class Gaussian {

    final static float kernel[] = {
        0.00000067f, 0.00002292f, 0.00019117f, 0.00038771f, 0.00019117f, 0.00002292f, 0.00000067f,
        0.00002292f, 0.00078633f, 0.00655965f, 0.01330373f, 0.00655965f, 0.00078633f, 0.00002292f,
        0.00019117f, 0.00655965f, 0.05472157f, 0.11098164f, 0.05472157f, 0.00655965f, 0.00019117f,
        0.00038771f, 0.01330373f, 0.11098164f, 0.22508352f, 0.11098164f, 0.01330373f, 0.00038771f,
        0.00019117f, 0.00655965f, 0.05472157f, 0.11098164f, 0.05472157f, 0.00655965f, 0.00019117f,
        0.00002292f, 0.00078633f, 0.00655965f, 0.01330373f, 0.00655965f, 0.00078633f, 0.00002292f,
        0.00000067f, 0.00002292f, 0.00019117f, 0.00038771f, 0.00019117f, 0.00002292f, 0.00000067f,

    };

    /**
     * The array has 2*radius+1 entries, with offset i stored at index i+radius; radius 3 gives
     * sigma 1 and seven weights.
     */
    public static float[] create1DMatrix(int radius) {
        double sigma = radius / 3.0;
        float[] matrix = new float[radius * 2 + 1];
        double r2 = 2.0 * sigma * sigma;
        for (int i = -radius; i <= radius; i++) {
            int x = i + radius;
            double value = Math.pow(Math.E, -((i * i) / (r2)));
            // This constant factor is cancelled by the normalization below, so only the ratios
            // between entries matter.
            value /= (Math.sqrt(Math.PI * 2) * sigma);
            matrix[x] = (float) value;
        }

        // Normalization
        float sum = sum(matrix);
        for (int i = 0; i < matrix.length; i++) {
            matrix[i] /= sum;
        }
        return matrix;
    }


    /**
     * kernel = 1 / (2πσ^2) * e^-(x^2+y^2)/(2σ^2)
     *
     * @param radius matrix radius (r=1 - 3x3 matrix)
     * @return matrix with the kernel values
     */
    public static FloatMatrix2 create2DMatrix(int radius) {
        float sigma = radius / 3f;
        return create2DMatrix(radius, sigma);
    }

    public static FloatMatrix2 create2DMatrix(int radius, double sigma) {
        // Normalized below so the weights add up to 1; radius 0 yields 0/0, which is NaN.
        double sigma2 = 2 * sigma * sigma;
        // The matrix is 2*radius+1 wide, and setValue takes offsets from -radius to radius.
        FloatMatrix2 matrix = new FloatMatrix2(radius);

        for (int j = -radius; j <= radius; j++) {
            for (int i = -radius; i <= radius; i++) {
                double value = Math.pow(Math.E, -((i * i + j * j) / (sigma2)));
                value /= (Math.PI * 2 * sigma * sigma);
                matrix.setValue(i, j, new Double(value));
            }
        }
        float sum = sum(matrix.values);
        for (int i = 0; i < matrix.values.length; i++) {
            matrix.values[i] /= sum;
        }
        return matrix;
    }

    public static float[] createGaussianMatrix(int radius) {
        FloatMatrix2 matrix = create2DMatrix(radius);
        // The grid is printed through Debug, and its backing array is then returned as is, still
        // shared with the matrix.
        matrix.printValues();
        return matrix.values;
    }

    /**
     * Sums in float, so the total used for normalization carries float rounding.
     */
    static float sum(float[] values) {
        float sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
        }
        return sum;
    }

    public static void main(String[] args) {
        FloatMatrix2 matrix = create2DMatrix(3);
        matrix.printValues();
        Debug.println("" + sum(matrix.values));

        Debug.println("" + sum(kernel));

        // Wraps the fixed table as radius 3, a 7x7 grid that matches its 49 entries.
        FloatMatrix2 temp = new FloatMatrix2(3, kernel);
        temp.printValues();
        Debug.println("");

        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(5);
    }
}
