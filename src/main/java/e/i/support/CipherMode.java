package e.i.support;

/**
 * The direction of an AesGcmCipher.crypt call.
 */
public enum CipherMode {
    /**
     * Selects whether a single crypt call encrypts or decrypts its input.
     */
    ENCRYPT,
    DECRYPT
}
