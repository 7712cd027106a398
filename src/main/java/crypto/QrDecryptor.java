package crypto;

/**
 * Decryptor of the "v2|..." QR codes read for account 11279 (ColetaActivity.processEntry).
 * Neither its algorithm nor its key is in the sources, so decrypt refuses every code with an
 * exception; the caller shows the message in a toast and keeps the code as read.
 */
public final class QrDecryptor {

    public static QrDecryptor instance;

    public QrDecryptor() {
    }

    public static String decrypt(String encrypted) throws Exception {
        throw new UnsupportedOperationException("QR-Code decryption is not available");
    }
}
