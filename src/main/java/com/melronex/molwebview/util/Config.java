/*
 * Downloads a URL's whole body into memory as UTF-8 text, reading 8 KB at a time. On any I/O
 * failure it logs the URL and returns the empty string.
 */
package com.melronex.molwebview.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Config {

    private final String TAG = Config.class.getSimpleName();

    // Fetches the page at url; "" when it cannot be fetched. Runs off the main thread.
    public String loadDataFromUrl(String url, Context context) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // For an HTTP error status such as 404, getInputStream throws an IOException, so error
            // pages also give ""; a malformed URL does the same.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "cannot load " + url, e);
            return "";
        } finally {
            // Runs on both return paths, so the connection is released even after a failed read.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
