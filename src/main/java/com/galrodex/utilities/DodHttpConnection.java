/*
 * Sends one blocking form POST and returns the whole reply decoded as UTF-8.
 */
package com.galrodex.utilities;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class DodHttpConnection {

    /**
     * POSTs the pairs form-encoded in UTF-8 and returns the response body as text.
     */
    public static String connect(String url, List<Pair<String, String>> params, int timeoutSec) throws MalformedURLException, IOException {
        // Joins the pairs as key=value with '&' between them, each side URL-encoded. For example,
        // (name, "a b") and (id, "7") give name=a+b&id=7. A null list sends an empty body.
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Pair<String, String> param : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // A pair with a null key or value makes URLEncoder.encode throw before any
                // connection is opened.
                body.append(URLEncoder.encode(param.first, "UTF-8")).append('=').append(URLEncoder.encode(param.second, "UTF-8"));
            }
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The same limit, given in seconds, applies both to connecting and to each read. A
            // timeoutSec of 0 gives 0 ms, which HttpURLConnection treats as no timeout.
            conn.setConnectTimeout(timeoutSec * 1000);
            conn.setReadTimeout(timeoutSec * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // HttpURLConnection throws IOException here for status codes of 400 and above, so an
            // error reply reaches the caller as an exception, not as a body.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int len; (len = in.read(buffer)) != -1; ) {
                bos.write(buffer, 0, len);
            }
            in.close();
            return bos.toString("UTF-8");
        } finally {
            // Runs on success and after any exception, so the connection is always released.
            conn.disconnect();
        }
    }
}
