/*
 * Provides one process-wide AEAD cipher for strings, backed by a Tink keyset that is kept in
 * shared preferences and wrapped by a keystore master key. The constructor registers the AEAD key
 * types, makes sure the master key exists through KeyStoreHelper, then loads or creates an
 * AES-256-GCM keyset and keeps its Aead primitive. encrypt and decrypt share that primitive and
 * exchange ciphertext as Base64 text.
 */
package app.crypto;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.aead.AeadFactory;
import com.google.crypto.tink.aead.AesGcmKeyManager;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;

import fx.Base64Utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import util.StringDecoder;

@RequiresApi(api = Build.VERSION_CODES.M)
public class TinkCipherManager {
    /**
     * Created lazily; the first context passed fixes the package name and the preference names for
     * the life of the process.
     */
    private static TinkCipherManager instance;
    private static final String KEYSET_NAME = StringDecoder.decode(new byte[]{}, "");
    private static final String PREF_FILE_NAME = StringDecoder.decode(new byte[]{}, "");

    private final Aead aead;
    private final String packageName;

    /**
     * If the constructor throws, instance stays null, so the next call tries again.
     */
    public static synchronized TinkCipherManager getInstance(Context context)
            throws GeneralSecurityException, IOException {
        if (TinkCipherManager.instance == null) {
            TinkCipherManager.instance = new TinkCipherManager(context);
        }
        return TinkCipherManager.instance;
    }

    private TinkCipherManager(final Context context) throws GeneralSecurityException, IOException {

        // Registration has to come before getPrimitive, otherwise Tink has no key manager for the
        // AES-GCM keyset.
        AeadConfig.register();
        this.packageName  = context.getPackageName();
        // The master key is created first so that the keyset manager below can use it, through the
        // master key URI, to unwrap or wrap the stored keyset.
        final String keyAlias = KeyStoreHelper.ensureKeyAlias(KeyStoreHelper.keyGenSpec);
        // Reads the keyset from the named preference, or generates one from the template and
        // stores it wrapped by the master key when none is found.
        this.aead = AeadFactory.getPrimitive(new AndroidKeysetManager.Builder()
                .withKeyTemplate(AesGcmKeyManager.aes256GcmTemplate())
                .withSharedPref(context,
                        StringDecoder.decode(new byte[]{}, "") + context.getPackageName(),
                        StringDecoder.decode(new byte[]{}, "") + context.getPackageName())
                .withMasterKeyUri(StringDecoder.decode(new byte[]{}, "")+keyAlias)
                .build()
                .getKeysetHandle());

    }

    public String encrypt(String data,String associatedData) throws GeneralSecurityException {

        byte[] plaintext = data.getBytes(StandardCharsets.UTF_8);
        byte[] encryptData;
        byte[] aad = null;
        // Null and empty associated data both become a null aad, and decrypt maps them the same
        // way, so either can be used on both sides.
        if (!TextUtils.isEmpty(associatedData)) {
            aad = associatedData.getBytes(StandardCharsets.UTF_8);
        }
        encryptData = this.aead.encrypt(plaintext, aad);

        return Base64Utils.encode(encryptData);

    }

    public String decrypt(String encryptStr,String associatedData)
            throws GeneralSecurityException {
        byte[] encryptedData = Base64Utils.decode(encryptStr, Base64.DEFAULT);
        byte[] decryptedData;
        byte[] aad = null;
        if (!TextUtils.isEmpty(associatedData)) {
            aad = associatedData.getBytes(StandardCharsets.UTF_8);
        }
        // Throws GeneralSecurityException when the ciphertext was altered, the keyset differs, or
        // the associated data does not match the value used to encrypt. Unlike AesStringCipher,
        // the error propagates instead of becoming null.
        decryptedData = this.aead.decrypt(encryptedData, aad);
        ByteBuffer bb = ByteBuffer.wrap(decryptedData);
        return StandardCharsets.UTF_8.decode(bb).toString();
    }
}
