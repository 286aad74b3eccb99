package app.net;

import java.io.IOException;

import app.device.AppContextHolder;
import util.StringDecoder;
import q.ac_2;
import q.af_2;
import q.h_2;
import q.k_2;
import q.m_2;
import q.q_2;
import q.t_2;

/**
 * Blocking and asynchronous HTTP helpers.
 */
public class NetworkRequests {

    /**
     * Performs a blocking GET and returns the body as a string, or null on failure.
     */
    public static String fetchString(String url) {
        String result = null;
        try {
            k_2 client = new k_2();
            m_2 request = new m_2.a_2()
                    .bi(url)
                    .dt();
            try (ac_2 response = client.d(request).cO()) {
                result = response.dI().string();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Analytics.reportError(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, "") + url + StringDecoder.decode(new byte[]{}, "") + e.getMessage());
                } catch (Exception reportFailure) {
                    reportFailure.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Enqueues an asynchronous GET; the callback receives the outcome.
     */
    public static void getAsync(String url, t_2 result) {
        try {
            k_2 client = new k_2();
            m_2 request = new m_2.a_2()
                    .bi(url)
                    .dt();
            client.d(request).a(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs a blocking POST with the given string body and returns the
     * response body, or null on failure.
     */
    public static String postForString(String url, String data) {
        String result = null;
        try {
            k_2 client = new k_2();
            af_2 body = af_2.b(q_2.bk(StringDecoder.decode(new byte[]{}, "")), data);
            m_2 request = new m_2.a_2()
                    .bi(url)
                    .a(body)
                    .dt();
            try {
                ac_2 response = client.d(request).cO();
                if (!response.isSuccessful()) {
                    Analytics.reportError(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, "") + url);
                    throw new IOException(StringDecoder.decode(new byte[]{}, "") + response);
                }
                result = response.dI().string();
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.reportError(AppContextHolder.getContext(), StringDecoder.decode(new byte[]{}, "") + url + StringDecoder.decode(new byte[]{}, "") + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Enqueues an asynchronous request to the given URL; errors are only printed.
     */
    public static void getAsyncWithHeaders(String url, t_2 cb) {
        try {
            StringDecoder.decode(new byte[]{}, "");
            k_2 client = new k_2();
            q_2.bk(StringDecoder.decode(new byte[]{}, ""));
            h_2 headers = new h_2.a_2().cT();
            m_2 request = new m_2.a_2()
                    .bi(url)
                    .a(headers)
                    .dt();
            try {
                client.d(request).a(cb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
