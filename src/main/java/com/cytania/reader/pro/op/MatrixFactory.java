/*
 * Builds square weight matrices for image filtering: Gaussian values that fall off with distance
 * from the centre, and cosine values that come from fillTable and are shifted so they are not
 * negative. floatToInt turns a float matrix into an integer matrix by scaling it. The IntMatrix
 * cosine variants first fill a temporary FloatMatrix and then convert it with floatToInt. The flat
 * fills write 1 into every cell.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.FloatMatrix;
import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IntMatrix;

public class MatrixFactory {
    public static void fillGaussianRow(float[] row, int y) {
        // Integer division, so an even length such as 4 gives radius 1 and fills only indices
        // 0..2, leaving the last slot unwritten.
        int radius = (row.length - 1) / 2;
        float qW = (float) (radius / Math.PI);
        // Length 5 gives radius 2, qW ≈ 0.637 and dkunif ≈ 0.811, so the centre cell gets exp(0) =
        // 1.
        float dkunif = 2.0f * qW * qW;
        float sum = 0;
        for (int i = -radius; i <= radius; i++) {
            float v0 = (float) Math.exp(-((float) (i * i + y * y)) / dkunif);
            sum += v0;
            row[i + radius] = v0;
        }
    }

    public static FloatMatrix createGaussianMatrix(int size) {
        float qW = (float) (size / Math.PI);
        float dkunif = 2.0f * qW * qW;
        float sum = 0;

        FloatMatrix matrix = new FloatMatrix(size);

        // x and y run from -size to size, so the cells written are offsets 0..2*size on each axis.
        for (int y = -size; y <= size; y++) {
            for (int x = -size; x <= size; x++) {
                double v0 = Math.exp(-((float) (x * x + y * y)) / dkunif);
                matrix.set(x + size, y + size, new Float(v0));
                sum += v0;
            }
        }
        matrix.print();
        return matrix;
    }

    public static FloatMatrix createCosineMatrix(int size) {
        FloatMatrix matrix = new FloatMatrix(size);
        fillMatrixCosine(matrix);
        return matrix;
    }

    public static void fillMatrixCosine(FloatMatrix matrix) {
        double table[][] = new double[matrix.height][matrix.width];
        fillTable(table);
        // The corner cell holds the table's lowest cosine. For a 3x3 table that is about -0.444,
        // so after this shift the centre is about 0.888 and the corners are 0.
        double minValue = table[0][0];
        for (int row = 0; row < matrix.height; row++) {
            for (int x = 0; x < matrix.width; x++) {
                double cosValue = Math.max(table[row][x] - minValue, 0);
                matrix.set(x, row, new Double(cosValue));
            }
        }
    }

    public static void fillMatrixFlat(IntMatrix intMatrix) {
        for (int row = 0; row < intMatrix.height; row++) {
            for (int x = 0; x < intMatrix.width; x++) {
                intMatrix.set(x, row, new Double(1));
            }
        }
    }

    public static void fillMatrixFlat(FloatMatrix floatMatrix) {
        for (int row = 0; row < floatMatrix.height; row++) {
            for (int x = 0; x < floatMatrix.width; x++) {
                floatMatrix.set(x, row, new Double(1));
            }
        }
    }

    public static IntMatrix createCosineMatrixInt(int size) {
        FloatMatrix matrix = new FloatMatrix(size);
        double table[][] = new double[matrix.height][matrix.width];
        fillTable(table);
        for (int row = 0; row < matrix.height; row++) {
            for (int x = 0; x < matrix.width; x++) {
                // Adding 1 moves cosines from -1..1 into 0..2.
                double cosValue = Math.max(table[row][x] + 1, 0);
                matrix.set(x, row, new Double(cosValue));
            }
        }
        matrix.print();

        IntMatrix result = new IntMatrix(matrix.sizeX, matrix.sizeY);
        floatToInt(matrix, result);
        return result;
    }

    public static void fillMatrixCosine(IntMatrix intMatrix) {
        // A temporary float matrix matching the target's width and height takes the cosine values
        // before they are scaled into the integer matrix.
        FloatMatrix matrix = new FloatMatrix(new IDimension(intMatrix.width, intMatrix.height));
        fillMatrixCosine(matrix);
        floatToInt(matrix, intMatrix);
    }

    public static void floatToInt(FloatMatrix matrix, IntMatrix result) {
        double maxValue = 1.0 / matrix.getMaxValue();
        // The scale comes from the reciprocal of the largest value. A maximum of 2 gives (0.5 +
        // 0.5) * 255 = 255.
        int maxI = (int) ((maxValue + 0.5) * 255d);
        // When the corner is larger than the centre, the peak lies at the edges. In that case the
        // four corners of the source matrix are set to 0, which changes the caller's matrix, and
        // the values are scaled without an offset.
        if (matrix.getFloat(0, 0) > matrix.getFloat(matrix.width / 2, matrix.height / 2)) {
            matrix.set(0, 0, new Integer(0));
            matrix.set(0, matrix.height - 1, new Integer(0));
            matrix.set(matrix.width - 1, matrix.height - 1, new Integer(0));
            matrix.set(matrix.width - 1, 0, new Integer(0));
            for (int row = 0; row < matrix.height; row++) {
                for (int x = 0; x < matrix.width; x++) {
                    float dValue = matrix.getFloat(x, row);
                    int i = (int) (dValue * maxI);
                    result.set(x, row, new Integer(i));
                }
            }
        } else {
            // Otherwise the scaled corner value is taken off every cell and the result is clamped
            // at 0, so the corners map to 0.
            double minI = matrix.getFloat(0, 0) * maxI;
            for (int row = 0; row < matrix.height; row++) {
                for (int x = 0; x < matrix.width; x++) {
                    float dValue = matrix.getFloat(x, row);
                    int i = (int) (dValue * maxI);
                    int cosI = (int) Math.max(i - minI, 0.0);
                    result.set(x, row, new Integer(cosI));
                }
            }
        }


    }


    public static void fillTable(double[][] table) {
        int centerY = table.length / 2;
        int centerX = table[0].length / 2;

        double p = 1;
        // h is the distance from the centre to a corner. For a 3x3 table that is √2.
        double h = Math.sqrt(centerX * centerX + centerY * centerY);

        int startX = -centerX;
        int startY = -centerY;
        // For an even size the range is asymmetric: width 4 gives x = -2..1, which maps to columns
        // 0..3.
        int endX = (table[0].length & 0x1) == 0 ? centerX - 1 : centerX;
        int endY = (table.length & 0x1) == 0 ? centerY - 1 : centerY;

        for (int y = startY; y <= endY; y++) {
            for (int x = startX; x <= endX; x++) {
                // The value is cos((2d+1)π/(2h)) for distance d. In a 3x3 table the centre gets
                // cos(π/2.83) ≈ 0.444 and a corner gets about -0.444.
                double dValue = (2 * Math.sqrt(x * x + y * y) + 1) * p * Math.PI / (2 * h);
                double cosValue = Math.cos(dValue);
                table[y + centerY][x + centerX] = cosValue;
            }
        }
    }

    public static void fillTable(double[] row) {
        int size = row.length;
        int p = 2;
        for (int n = 0; n < size; n++) {
            // With p = 2, size 4 and n = 0, the argument is 2π/8 = π/4, giving ≈ 0.707.
            double dValue = (2 * n + 1) * p * Math.PI / (2 * size);
            double cosValue = Math.cos(dValue);
            row[n] = cosValue;
        }
    }
}
