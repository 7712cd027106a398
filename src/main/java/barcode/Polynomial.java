/*
 * Polynomial arithmetic whose coefficient operations go through the GaloisField. The constructor
 * normalises the array so that degree and isZero can read it directly. Addition is XOR, so adding
 * and subtracting are the same operation.
 */
package barcode;

import reedsolomon.GaloisField;

/**
 * A polynomial over a GaloisField, coefficients highest degree first, leading zeros dropped. It
 * serves only the Reed-Solomon decoder copied into app.collector.compat.ActivityHolder.
 */
public final class Polynomial {
    public final GaloisField field;
    public final int[] coefficients;

    public Polynomial(GaloisField field, int[] coefficients) {
        int first = 0;
        // Stops one short of the end so that at least one coefficient is always kept. For example,
        // [0,0,3,1] becomes [3,1] with degree 1, and [0,0] becomes [0].
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            first++;
        }
        this.field = field;
        this.coefficients = java.util.Arrays.copyOfRange(coefficients, first, coefficients.length);
    }

    public int degree() {
        return coefficients.length - 1;
    }

    public boolean isZero() {
        // Correct only because leading zeros were stripped, so a zero polynomial is exactly [0].
        return coefficients[0] == 0;
    }

    public int getCoefficient(int degree) {
        // Counts from the lowest degree. With [3,1], getCoefficient(0) is 1 and getCoefficient(1)
        // is 3.
        return coefficients[coefficients.length - 1 - degree];
    }

    public int evaluateAt(int a) {
        int result = 0;
        for (int c : coefficients) {
            // Horner's rule: multiply the running value by a, then add the next coefficient. Field
            // addition is XOR.
            result = field.multiply(a, result) ^ c;
        }
        return result;
    }

    public Polynomial addOrSubtract(Polynomial other) {
        int[] big = coefficients.length >= other.coefficients.length ? coefficients : other.coefficients;
        int[] small = big == coefficients ? other.coefficients : coefficients;
        int[] sum = big.clone();
        // The shorter array is aligned to the low-degree end. With lengths 3 and 1, d is 2, so
        // only sum[2] changes.
        for (int i = 0, d = big.length - small.length; i < small.length; i++) {
            sum[d + i] ^= small[i];
        }
        return new Polynomial(field, sum);
    }

    public Polynomial multiply(int scalar) {
        int[] product = new int[coefficients.length];
        for (int i = 0; i < product.length; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new Polynomial(field, product);
    }
}
