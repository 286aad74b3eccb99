/*
 * Makes sure a symmetric key with a fixed alias exists in a keystore provider, creating it from a
 * key generation spec when it is missing. The provider name, algorithm and alias come from a
 * static initializer. The public keyGenSpec is built from its own decoded alias, block mode and
 * padding, with encrypt and decrypt purposes and a 256-bit size. Callers pass a spec to
 * ensureKeyAlias, which validates it, looks the alias up in the keystore, generates the key only
 * when it is absent, and returns the alias.
 */
package app.crypto;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

import util.StringDecoder;

@RequiresApi(api = Build.VERSION_CODES.M)
public final class KeyStoreHelper {


    /**
     * validateSpec rejects any spec whose size differs from this value, so a 128-bit spec fails
     * even though buildKeySpec never produces one.
     */
    private static final int KEY_SIZE = 256;
    private static String keystoreProvider = "";
    static final String algorithm;
    static String keyAlias = "";

    static {
        // Static initializers run in textual order, so these values are set before keyGenSpec
        // below is built and before keyExists or generateKey read keystoreProvider.
        keystoreProvider = StringDecoder.decode(new byte[]{}, "");
        algorithm = StringDecoder.decode(new byte[]{}, "");
        keyAlias = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Built with its own decoded alias rather than keyAlias, so this spec and defaultKeySpec can
     * refer to different keystore entries.
     */
    @NonNull
    public static final KeyGenParameterSpec keyGenSpec = buildKeySpec(StringDecoder.decode(new byte[]{}, ""));

    @NonNull
    private static KeyGenParameterSpec buildKeySpec(@NonNull final String alias) {
        return new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT|KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(StringDecoder.decode(new byte[]{}, ""))
                .setEncryptionPaddings(StringDecoder.decode(new byte[]{}, ""))
                .setKeySize(KEY_SIZE)
                .build();
    }

    @NonNull
    private static KeyGenParameterSpec defaultKeySpec() {
        return buildKeySpec(keyAlias);
    }

    /**
     * Calling this again is harmless: the second call finds the alias and skips generation.
     * Invalid specs throw IllegalArgumentException before the keystore is touched.
     */
    @NonNull
    public static String ensureKeyAlias(@NonNull final KeyGenParameterSpec keyGenParameterSpec)
            throws GeneralSecurityException, IOException {
        validateSpec(keyGenParameterSpec);
        if (!keyExists(keyGenParameterSpec.getKeystoreAlias())) {
            generateKey(keyGenParameterSpec);
        }
        return keyGenParameterSpec.getKeystoreAlias();
    }

    private static void validateSpec(KeyGenParameterSpec spec) {
        // Checks stop at the first mismatch, and each one throws IllegalArgumentException with the
        // offending value appended to the message.
        if (spec.getKeySize() != KEY_SIZE) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + spec.getKeySize()
                    + StringDecoder.decode(new byte[]{}, ""));
        } else if (spec.getBlockModes().equals(new String[]{StringDecoder.decode(new byte[]{}, ""),})) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + Arrays.toString(spec.getBlockModes()));
        } else if (spec.getPurposes() != (KeyProperties.PURPOSE_DECRYPT|KeyProperties.PURPOSE_ENCRYPT)) {
            // The purpose bitmask must equal encrypt plus decrypt exactly, so an encrypt-only
            // spec, or one with an added signing purpose, is rejected here.
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + spec.getPurposes());
        } else if (spec.getEncryptionPaddings().equals(new String[]{
                StringDecoder.decode(new byte[]{}, ""),
        })) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + Arrays.toString(spec.getEncryptionPaddings()));
        }
    }

    /**
     * The returned key object is discarded: later callers rely only on the entry the provider
     * stores under the spec's alias, which keyExists looks up.
     */
    private static void generateKey(@NonNull KeyGenParameterSpec keySpec)
            throws GeneralSecurityException {
        KeyGenerator keyGen = KeyGenerator.getInstance(StringDecoder.decode(new byte[]{}, ""),
                keystoreProvider);
        keyGen.init(keySpec);
        keyGen.generateKey();
    }

    private static boolean keyExists(@NonNull final String keyAlias)
            throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(keystoreProvider);
        // A KeyStore must be loaded before containsAlias, otherwise it throws KeyStoreException; a
        // null stream loads it without any input data.
        keyStore.load(null);
        return keyStore.containsAlias(keyAlias);
    }
}
