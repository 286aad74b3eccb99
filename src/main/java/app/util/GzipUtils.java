/*
 * Compresses and decompresses strings with GZIP, and returns null or empty input unchanged.
 * compress gzips the text's bytes in the platform default charset and turns the compressed bytes
 * into a String using a decoded charset name. decompress takes the string's bytes in a decoded
 * charset, gunzips them and reads characters in a decoded charset.
 */
package app.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import util.StringDecoder;

/**
 * Gzip压缩辅助类
 */
public class GzipUtils {
    /**
     * 压缩字符串
     *
     * @param value String
     * @return String
     */
    public static String compress(final String value) throws IOException {
        if (value == null || value.length() == 0) {
            return value;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(value.getBytes());
        // Closing writes the GZIP trailer; reading out before this would give incomplete data.
        gzip.close();
        return out.toString(StringDecoder.decode(new byte[] {}, ""));
    }

    /**
     * 解压字符串
     *
     * @param value String
     * @return String
     */
    public static String decompress(final String value) throws IOException {
        if (value == null || value.length() == 0) {
            return value;
        }

        // Input whose bytes lack a valid GZIP header makes this constructor throw an IOException.
        GZIPInputStream gunzip = new GZIPInputStream(new ByteArrayInputStream(value.getBytes(StringDecoder.decode(new byte[] {}, ""))));

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(gunzip, StringDecoder.decode(new byte[] {}, "")));

        // Reads 1024-char chunks and appends each one to text until read returns -1.
        char[] chars = new char[1024];
        int count;
        String text = "";
        while ((count = bufferedReader.read(chars)) != -1) {
            text += new String(chars, 0, count);
        }
        return text;
    }


}
