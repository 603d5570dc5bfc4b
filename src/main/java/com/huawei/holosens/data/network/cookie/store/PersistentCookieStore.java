/*
 * Keeps cookies per host in a map from cookie name to Cookie. The map is loaded at construction
 * from one preference entry per host, and a host's entry is rewritten whenever that host's cookies
 * change. Each entry holds Cookie.toString lines separated by newlines, parsed back against an
 * https URL for the host. add and get are synchronized on the store and both drop cookies past
 * their expiry. Only persistent cookies are written to disk, so session cookies last only as long
 * as this object.
 */
package com.huawei.holosens.data.network.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies by host, kept in memory and in the "CookiePrefsFile" preferences so that they outlive
 * the process. Expired cookies are dropped when read.
 */
public class PersistentCookieStore {
    private static final String PREFS_NAME = "CookiePrefsFile";

    private final SharedPreferences prefs;
    /**
     * Host to (cookie name to cookie). A name is unique per host, so a newer cookie with the same
     * name replaces the older one even when its path or domain differs.
     */
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String host = entry.getKey();
            // A host that does not form a valid URL, or an entry that is not a string, is skipped
            // instead of stopping the load.
            HttpUrl url = HttpUrl.parse("https://" + host + "/");
            if (url == null || !(entry.getValue() instanceof String)) {
                continue;
            }
            Map<String, Cookie> hostCookies = new HashMap<>();
            for (String line : ((String) entry.getValue()).split("\n")) {
                // Blank lines, and lines that Cookie.parse rejects, are dropped.
                Cookie cookie = line.isEmpty() ? null : Cookie.parse(url, line);
                if (cookie != null) {
                    hostCookies.put(cookie.name(), cookie);
                }
            }
            cookies.put(host, hostCookies);
        }
    }

    public synchronized void add(HttpUrl url, List<Cookie> newCookies) {
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new HashMap<>();
            cookies.put(url.host(), hostCookies);
        }
        for (Cookie cookie : newCookies) {
            // A cookie that is already expired when it arrives deletes any stored cookie of that
            // name, which is how a server removes a cookie by sending a past expiry.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                hostCookies.remove(cookie.name());
            } else {
                hostCookies.put(cookie.name(), cookie);
            }
        }
        // The host's whole entry is rewritten on every add.
        save(url.host(), hostCookies);
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        boolean expired = false;
        // Iterates over a copy so that expired entries can be removed from the map inside the
        // loop.
        for (Cookie cookie : new ArrayList<>(hostCookies.values())) {
            if (cookie.expiresAt() < now) {
                hostCookies.remove(cookie.name());
                expired = true;
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        // Writes back only when something expired, so a request that removes nothing causes no
        // preference write.
        if (expired) {
            save(url.host(), hostCookies);
        }
        return result;
    }

    private void save(String host, Map<String, Cookie> hostCookies) {
        StringBuilder lines = new StringBuilder();
        for (Cookie cookie : hostCookies.values()) {
            // Session cookies are skipped, so after a restart only cookies with an explicit expiry
            // come back.
            if (cookie.persistent()) {
                lines.append(cookie).append('\n');
            }
        }
        prefs.edit().putString(host, lines.toString()).apply();
    }
}
