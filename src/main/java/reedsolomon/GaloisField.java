/*
 * Fills the exp and log tables once in the constructor. multiply and inverse then work by adding
 * or negating logarithms modulo size-1.
 */
package reedsolomon;

import barcode.Polynomial;

/**
 * A Galois field GF(size) built from a primitive polynomial, with exp/log tables. It serves only
 * the Reed-Solomon decoder copied into app.collector.compat.ActivityHolder.correctErrors.
 */
public final class GaloisField {
    public final int[] expTable;
    public final int[] logTable;
    public final Polynomial zero;
    public final Polynomial one;
    public final int size;
    public final int generatorBase;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.size = size;
        this.generatorBase = generatorBase;
        expTable = new int[size];
        logTable = new int[size];
        // Doubles x at each step. When the double reaches size or more, it is XORed with primitive
        // to bring it back into range. With size 16 and primitive 19, the value 8 doubles to 16,
        // and 16 XOR 19 gives 3.
        for (int i = 0, x = 1; i < size; i++, x = (x << 1) >= size ? (x << 1) ^ primitive : x << 1) {
            expTable[i] = x;
        }
        // Only size-1 logs are written. logTable[0] stays 0, but multiply and inverse never look
        // up the log of 0.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new Polynomial(this, new int[]{0});
        one = new Polynomial(this, new int[]{1});
    }

    public int multiply(int a, int b) {
        // In a size-16 field, logs 14 and 3 add to 17, and 17 mod 15 is 2, so the product is
        // expTable[2].
        return a == 0 || b == 0 ? 0 : expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // The inverse's log is size-1-log(a), so the two logs add to size-1, which is 0 modulo
        // size-1.
        return expTable[size - 1 - logTable[a]];
    }
}
