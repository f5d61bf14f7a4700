/*
 * Evaluates a tone curve defined by a function type from 0 to 4 and its parameter array, builds a
 * readable description of it, and supplies an inverse by sampling itself into a lookup table. get
 * selects the formula by functionType, reading one, three, four, five or seven parameters.
 * inverse() feeds 1024 samples of get into a Curve whose inverse is cached on the first call. The
 * label and name strings used by toString are produced once at class load by passing literals
 * through xorChars and decodeString.
 */
package com.cytania.icc;

public class ParametricCurve extends Tag implements Tag.ICurve {

    protected ParametricCurve(int functionType, float[] params) {
        this(TagType.PARAMETRIC_CURVE_TYPE, functionType, params);
    }

    /**
     * This constructor lets a caller give its own tag type; the other one fixes it to the
     * parametric curve type.
     */
    protected ParametricCurve(TagTypeI type, int functionType, float[] params) {
        super(type);
        this.functionType = functionType;
        this.params = params;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(labels[4]);
        sb.append(labels[5] + functionType);
        sb.append(labels[3]);
        // functionNames and paramNames are indexed by functionType, so toString throws for a type
        // outside 0 to 4 while get returns 0 for it; paramNames[functionType] must also have at
        // least as many entries as params.
        sb.append(functionNames[functionType]);
        sb.append(labels[2]);

        String paramNames[] = ParametricCurve.paramNames[functionType];

        sb.append(labels[1]);
        for (int i = 0; i < params.length; i++) {
            sb.append("");
            sb.append(paramNames[i]);
            sb.append("");
            sb.append(numberFormat.format(params[i]));
            sb.append("");
        }
        sb.append(labels[0]);
        return sb.toString();
    }

    public float get(final float x) {
        final float Y;
        float a, b, c, d, e, f, g;
        // Type 0 is a plain power: with a = 2.2 and x = 0.5, Y = 0.5^2.2, about 0.218.
        switch (functionType) {
            case 0:
                a = params[0];
                Y = (float) Math.pow(x, a);
                break;
            case 1:
                a = params[0];
                b = params[1];
                c = params[2];
                // Below the point -c/b the base b*x + c would be negative, so the curve is held at
                // 0 here and at d in type 2; with b = 1 and c = -0.1 the cutoff is x = 0.1.
                if (x >= -c / b) {
                    Y = (float) Math.pow(b * x + c, a);
                } else {
                    Y = 0.0f;
                }
                break;
            case 2:
                a = params[0];
                b = params[1];
                c = params[2];
                d = params[3];
                if (x >= -c / b) {
                    Y = (float) Math.pow(b * x + c, a) + d;
                } else {
                    Y = d;
                }
                break;
            case 3:
                a = params[0];
                b = params[1];
                c = params[2];
                d = params[3];
                // Types 3 and 4 take the switch point from a parameter (params[4] or e) and use a
                // linear segment below it instead of a flat value.
                if (x >= params[4]) {
                    Y = (float) Math.pow(b * x + c, a);
                } else {
                    Y = d * x;
                }
                break;
            case 4:
                a = params[0];
                b = params[1];
                c = params[2];
                d = params[3];
                e = params[4];
                f = params[5];
                g = params[6];
                if (x >= e) {
                    Y = (float) Math.pow(b * x + c, a) + f;
                } else {
                    Y = d * x + g;
                }
                break;
            // Unknown function types yield 0 for every input.
            default:
                Y = 0;
        }
        return Y;
    }

    public ICurve inverse() {
        if (inverseCurve == null) {
            // sample the curve and store it as an inverted lookup table
            int n = 1024;
            float[] table = new float[n];
            for (int i = 0; i < n; i++) {
                // Samples run evenly from 0 to 1 inclusive: i / 1023 gives 0 at i = 0 and 1 at i =
                // 1023, about 0.000978 apart.
                table[i] = get(i / (n - 1f));
            }
            // The inverse is built only on the first call and reused afterwards, so later changes
            // to params are not reflected in it.
            inverseCurve = new Curve(type, table).inverse();
        }
        return inverseCurve;
    }

    public int getFunctionType() {
        return functionType;
    }

    public float[] getParams() {
        return params;
    }

    public static String[][] getParamNames() {
        return paramNames;
    }

    ///////////////////////////////////////////////////////////////////////////////
    private final static String labels[] =
            {
                    decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(xorChars("")),
            };

    private static String[] functionNames = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),};

    private static String[][] paramNames = {
            {""},
            {"", "", ""},
            {"", "", "", ""},
            {"", "", "", "", ""},
            {"", "", "", "", "", "", ""}};

    int functionType;
    int extra;
    float[] params;

    Curve inverseCurve; // cached inverse

    /**
     * Returns the array unchanged unless it holds exactly one char, in which case that char is
     * XORed with 0x78.
     */
    private final static char[] xorChars(String data) {
        char temp[] = data.toCharArray();
        final int N = temp.length;
        if (N != 1) {
            return temp;
        }
        temp[0] ^= 0x78;
        return temp;
    }

    private final static String decodeString(char[] temp) {
        int i1 = 67;
        int i2 = 22;
        int i3 = 53;
        int i4 = 25;
        int i5 = 120;

        // Each char is XORed in place with one of five key values chosen by its position modulo 5,
        // so positions 0, 5 and 10 use the first; since XOR is its own inverse, running the loop
        // twice restores the input.
        for (int i = 0; i < temp.length; i++) {
            int i2del;
            switch (i % 5) {
                case 0:
                    i2del = i1;
                    break;
                case 1:
                    i2del = i2;
                    break;
                case 2:
                    i2del = i3;
                    break;
                case 3:
                    i2del = i4;
                    break;
                default:
                    i2del = i5;
                    break;
            }
            temp[i] = (char) (temp[i] ^ i2del);
        }
        // Interning returns the shared pooled instance for equal strings.
        return new String(temp).intern();
    }

}
