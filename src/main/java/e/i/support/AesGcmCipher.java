package e.i.support;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/GCM string cipher whose key and IV come from UTF-8 strings, fitted to 32 and 16 byte
 * buffers.
 */
public final class AesGcmCipher {
    public Cipher cipher;
    public byte[] key;
    public byte[] iv;

    public AesGcmCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The key buffer is fixed at 32 bytes, so every key is used as AES-256.
        key = new byte[32]; // 256 bit key space
        iv = new byte[16];  // 128 bit IV
    }

    public final String crypt(String input, String key, CipherMode mode, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {

        // Byte lengths are used, not char counts; a multi-byte character takes several of the 32
        // key bytes.
        int len = key.getBytes("UTF-8").length;     // length of the key	provided
        int len1 = iv.getBytes("UTF-8").length;     // length of the IV	provided

        // Longer keys are cut to 32 bytes; a 40-byte key uses only its first 32 bytes.
        if (key.getBytes("UTF-8").length > this.key.length)
            len = this.key.length;

        if (iv.getBytes("UTF-8").length > this.iv.length)
            len1 = this.iv.length;

        // A shorter input overwrites only its prefix; the rest stays zero.
        Arrays.fill(this.key, (byte) 0);
        Arrays.fill(this.iv, (byte) 0);
        System.arraycopy(key.getBytes("UTF-8"), 0, this.key, 0, len);
        System.arraycopy(iv.getBytes("UTF-8"), 0, this.iv, 0, len1);

        SecretKeySpec keySpec = new SecretKeySpec(this.key, "AES"); // Create a new SecretKeySpec for the specified key data and algorithm name.
        GCMParameterSpec ivSpec = new GCMParameterSpec(128, this.iv); // Create a new GCMParameterSpec (128 bit tag) with the bytes from the specified buffer iv used as initialization vector.
        String encryptedBase64 = "";
        String decryptedCipherText = "";

        // Encryption
        if (mode.equals(CipherMode.ENCRYPT)) {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);   // Initialize this cipher instance
            byte[] encrypted = cipher.doFinal(input.getBytes("UTF-8")); // Finish multi-part transformation (encryption)
            encryptedBase64 = Base64.encodeToString(encrypted, Base64.NO_WRAP);  // Base64 encode the encrypted data
        }

        // Decryption
        if (mode.equals(CipherMode.DECRYPT)) {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);           // Initialize this cipher instance
            // Decryption needs Base64 without line breaks, matching what ENCRYPT produces.
            byte[] decrypted = Base64.decode(input.getBytes(), Base64.NO_WRAP); // Decode the base64 string
            // The plaintext is decoded with the platform charset while encryption used UTF-8;
            // non-ASCII text may differ on platforms not using UTF-8.
            decryptedCipherText = new String(cipher.doFinal(decrypted));        // Decode bytes using platform's default charset
        }
        return (mode.equals(CipherMode.ENCRYPT) ? encryptedBase64 : decryptedCipherText);
    }
}
