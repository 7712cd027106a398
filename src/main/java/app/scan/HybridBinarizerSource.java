package app.scan;

public final class HybridBinarizerSource extends BinarizerSource {
    public HybridBinarizerSource(A0.h_2 reader) {
        super(reader);
    }

    @Override
    public final A0.b createBinarizer(A0.j_2 source) {
        // Builds the same wrapping on every frame.
        return new A0.b(new G0.f(new A0.f(source)));
    }
}
