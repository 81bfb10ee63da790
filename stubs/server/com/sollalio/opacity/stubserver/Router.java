/*
 * Part of the stand-in for the app's backend (stubs/server; replaces the HR server behind the
 * app's retrofitapi/ApiInterface). Maps a request path to its handler.
 */
package com.sollalio.opacity.stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Paths are written as the app's ApiInterface writes them, without a leading slash
 * ("api/login/userLogin"). A path is matched exactly first, then ignoring case. A prefix route
 * ("images/") takes every path that starts with it.
 */
public final class Router {

    /** Returns a gson JsonElement (sent as JSON with HTTP 200) or a {@link Reply}. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private final Map<String, Handler> exact = new HashMap<>();
    private final Map<String, Handler> lowerCase = new HashMap<>();
    private final Map<String, Handler> prefixes = new HashMap<>();

    public void add(String path, Handler handler) {
        exact.put(path, handler);
        lowerCase.put(path.toLowerCase(), handler);
    }

    public void addPrefix(String prefix, Handler handler) {
        prefixes.put(prefix, handler);
    }

    /** Null when nothing matches. */
    public Handler find(String path) {
        Handler handler = exact.get(path);
        if (handler == null) {
            handler = lowerCase.get(path.toLowerCase());
        }
        if (handler == null) {
            for (Map.Entry<String, Handler> entry : prefixes.entrySet()) {
                if (path.startsWith(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return handler;
    }
}
