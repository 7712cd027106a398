package app.scan;

public final class AlternatingBinarizerSource extends BinarizerSource {
    /**
     * Starts true, so the first frame takes the wrapped path; after that the two paths alternate
     * on each call.
     */
    public boolean useHybrid = true;

    public AlternatingBinarizerSource(A0.h_2 reader) {
        super(reader);
    }

    @Override
    public final A0.b createBinarizer(A0.j_2 source) {
        A0.b binaryBitmap;
        if (useHybrid) {
            this.useHybrid = false;
            binaryBitmap = new A0.b(new G0.f(new A0.f(source)));
        } else {
            this.useHybrid = true;
            binaryBitmap = new A0.b(new G0.f(source));
        }
        return binaryBitmap;
    }
}
