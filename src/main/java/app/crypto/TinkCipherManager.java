package app.crypto;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import fx.i_2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import util.StringDecoder;

@RequiresApi(api = 23)
public class TinkCipherManager {
    private static TinkCipherManager instance;
    private static final String KEYSET_NAME = StringDecoder.decode(new byte[]{}, "");
    private static final String PREF_FILE_NAME = StringDecoder.decode(new byte[]{}, "");

    private final fm.a_2 aead;
    private final String packageName;

    public static synchronized TinkCipherManager getInstance(Context context)
            throws GeneralSecurityException, IOException {
        if (TinkCipherManager.instance == null) {
            TinkCipherManager.instance = new TinkCipherManager(context);
        }
        return TinkCipherManager.instance;
    }

    private TinkCipherManager(final Context context) throws GeneralSecurityException, IOException {

        fp.a_2.register();
        this.packageName  = context.getPackageName();
        final String keyAlias = KeyStoreHelper.ensureKeyAlias(KeyStoreHelper.keyGenSpec);
        a_2.a_3 mode  = a_2.a_3.FO;
        this.aead = fn.c_2.c(new fs.a_2.a_3()
                .i(a_2.c_2.FV.km())
                .g(context,
                        StringDecoder.decode(new byte[]{}, "") + context.getPackageName(),
                        StringDecoder.decode(new byte[]{}, "") + context.getPackageName())
                .lL(StringDecoder.decode(new byte[]{}, "")+keyAlias)
                .anv()
                .anc());

    }

    public String encrypt(String data,String associatedData) throws GeneralSecurityException {

        byte[] context = data.getBytes(StandardCharsets.UTF_8);
        byte[] encryptData;
        byte[] aad = null;
        if (!TextUtils.isEmpty(associatedData)) {
            aad = associatedData.getBytes(StandardCharsets.UTF_8);
        }
        encryptData = this.aead.f(context, aad);

        String encryptStr = i_2.encode(encryptData);
        return encryptStr;

    }

    public String decrypt(String encryptStr,String associatedData)
            throws GeneralSecurityException {
        byte[] encryptedData = i_2.decode(encryptStr, 0);
        byte[] decryptedData;
        byte[] aad = null;
        if (!TextUtils.isEmpty(associatedData)) {
            aad = associatedData.getBytes(StandardCharsets.UTF_8);
        }
        decryptedData = this.aead.g(encryptedData, aad);
        ByteBuffer bb = ByteBuffer.wrap(decryptedData);
        String context = StandardCharsets.UTF_8.decode(bb).toString();
        return context;
    }
}
