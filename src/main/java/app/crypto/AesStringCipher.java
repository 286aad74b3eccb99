/*
 * Encrypts and decrypts strings with a symmetric key derived from a caller-supplied key string,
 * producing and accepting Base64 text. Both methods normalize the key string to exactly 16
 * characters in the same way, so the same key string gives the same key bytes in both directions.
 * Every failure is reported by printing and returning null rather than throwing, so callers must
 * check for null.
 */
package app.crypto;

import android.text.TextUtils;

import fx.Base64Utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import util.StringDecoder;

public class AesStringCipher {

    /**
     * Returns null for a null or empty key before any cipher work; otherwise the raw ciphertext
     * from doFinal is Base64-encoded through Base64Utils.
     */
    public static String encrypt(String content, String keyStr){
        try {
            if (TextUtils.isEmpty(keyStr)) {
                System.out.print(StringDecoder.decode(new byte[]{}, ""));
                return null;
            }


            // Truncate or pad the key to 16 characters
            int keyLength = keyStr.length();
            // Example: a 20-character key keeps its first 16 characters, while a 10-character key
            // has the decoded filler appended 6 times. The length is counted in chars, but the key
            // size the cipher sees is the byte length after getBytes below.
            if (keyLength != 16) {
                if (keyLength > 16) {
                    keyStr = keyStr.substring(0, 16);
                } else {
                    if (keyLength < 16) {
                        int add = 16 - keyLength;
                        for (int i = 0; i < add; i++) {
                            keyStr = keyStr + StringDecoder.decode(new byte[]{}, "");
                        }
                    }
                }
            }

            byte[] raw = keyStr.getBytes(StringDecoder.decode(new byte[]{}, ""));
            SecretKeySpec  skeySpec =  new SecretKeySpec(raw, StringDecoder.decode(new byte[]{}, ""));
            // The two-argument getInstance names both the transformation and the provider, and
            // init is given no parameters beyond the key.
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            // A null content throws NullPointerException here, which the catch turns into a null
            // result.
            byte[] encrypted = cipher.doFinal(content.getBytes(StringDecoder.decode(new byte[]{}, "")));
            return Base64Utils.encode(encrypted);
        } catch (Exception  ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * There is no empty-key guard here: a null keyStr throws at length(), which the outer catch
     * turns into null.
     */
    public static String decrypt(String content, String keyStr) {
        try {
            // Truncate or pad the key to 16 characters
            int keyLength = keyStr.length();
            if (keyLength != 16) {
                if (keyLength > 16) {
                    keyStr = keyStr.substring(0, 16);
                } else {
                    if (keyLength < 16) {
                        int add = 16 - keyLength;
                        for (int i = 0; i < add; i++) {
                            keyStr = keyStr + StringDecoder.decode(new byte[]{}, "");
                        }
                    }
                }
            }

            byte[] raw = keyStr.getBytes(StringDecoder.decode(new byte[]{}, ""));
            SecretKeySpec  skeySpec =  new SecretKeySpec(raw, StringDecoder.decode(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            byte[] encrypted = Base64Utils.decode(content);
            // Failures of doFinal itself, such as a wrong key or damaged input, print only the
            // message here, while setup failures reach the outer catch and print a stack trace;
            // both return null.
            try {
                byte[] original=cipher.doFinal(encrypted);
                return new String(original, StringDecoder.decode(new byte[]{}, ""));
            }catch (Exception e){
                System.out.println(e.toString());
                return null;
            }
        }catch (Exception   ex){
            ex.printStackTrace();
            return null;
        }
    }

}
