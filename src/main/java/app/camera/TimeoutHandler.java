package app.camera;

/**
 * What app.scan.DecodeCallback type 1 drives on its timeout message: journeyapps AutoFocusManager,
 * whose focus() (here reset) is private. It serves only that copied, unreached code.
 */
public interface TimeoutHandler {
    void reset();
}
