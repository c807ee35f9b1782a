package com.radios.radiolib.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's base client of its web service (com.radios.radiolib): the service's
 * root and the GET that its clients share, which gives back the answer's text and throws on any
 * status but 200.
 */
public class WsApiBase {
    public static final String URL_BASE = "http://www.app-host.example/";
    private static final int DELAI_MS = 10000;

    public String get(String url) throws IOException {
        HttpURLConnection connexion = (HttpURLConnection) new URL(url).openConnection();
        try {
            connexion.setConnectTimeout(DELAI_MS);
            connexion.setReadTimeout(DELAI_MS);
            if (connexion.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException(url + " : HTTP " + connexion.getResponseCode());
            try (InputStream in = connexion.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connexion.disconnect();
        }
    }

    /** GET of a page of the service, with its parameters given as name, value, name, value... */
    public String appel(String page, String... params) throws IOException {
        StringBuilder url = new StringBuilder(URL_BASE).append(page);
        for (int i = 0; i + 1 < params.length; i += 2)
            url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        return get(url.toString());
    }
}
