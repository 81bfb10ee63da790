/*
 * Part of the stand-in for the app's backend (stubs/server; replaces the HR server behind the
 * app's retrofitapi/ApiInterface). One incoming request: query parameters, a JSON body, or
 * multipart/form-data parts.
 */
package com.sollalio.opacity.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    /** One multipart part. fileName is null for a plain field. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    public final String method;
    /** Path without the leading slash, e.g. "api/login/userLogin". */
    public final String path;
    public final Map<String, String> query = new LinkedHashMap<>();
    public final byte[] body;
    /** The body as a JSON object, or an empty object when the body is not a JSON object. */
    public final JsonObject json;
    public final List<Part> parts = new ArrayList<>();

    Request(String method, String path, String rawQuery, String contentType, byte[] body) {
        this.method = method;
        this.path = path;
        this.body = body;
        parseQuery(rawQuery);
        JsonObject parsed = new JsonObject();
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/")) {
            parseMultipart(contentType, body);
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                JsonElement element = new JsonParser().parse(text);
                parsed = element.getAsJsonObject();
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(text);
            }
        }
        this.json = parsed;
    }

    /**
     * A parameter by name from the JSON body, then the query string, then the multipart fields;
     * null when absent. JSON numbers come back as their text ("12").
     */
    public String param(String name) {
        JsonElement element = json.get(name);
        if (element != null && !element.isJsonNull()) {
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }
        if (query.containsKey(name)) {
            return query.get(name);
        }
        for (Part part : parts) {
            if (part.name.equals(name) && part.fileName == null) {
                return part.text();
            }
        }
        return null;
    }

    /** As {@link #param(String)} with "" for a missing parameter, trimmed. */
    public String str(String name) {
        String value = param(name);
        return value == null ? "" : value.trim();
    }

    /** The first of the parameters that is present and not empty, or "". */
    public String firstOf(String... names) {
        for (String name : names) {
            if (!str(name).isEmpty()) {
                return str(name);
            }
        }
        return "";
    }

    /** An integer parameter; fallback when absent or not a number. */
    public int integer(String name, int fallback) {
        String value = str(name);
        try {
            return value.isEmpty() ? fallback : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The first file part of that name (or the first file part at all when name is null). */
    public Part file(String name) {
        for (Part part : parts) {
            if (part.fileName != null && (name == null || part.name.equals(name))) {
                return part;
            }
        }
        return null;
    }

    private void parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private void parseMultipart(String contentType, byte[] data) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) {
                boundary = piece.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length;
            // "--" right after the delimiter closes the body.
            if (headerStart + 1 < data.length && data[headerStart] == '-' && data[headerStart + 1] == '-') {
                break;
            }
            headerStart = skipLineBreak(data, headerStart);
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0) {
                break;
            }
            int next = indexOf(data, delimiter, headerEnd + 4);
            if (next < 0) {
                break;
            }
            int contentEnd = next;
            if (contentEnd >= 2 && data[contentEnd - 2] == '\r' && data[contentEnd - 1] == '\n') {
                contentEnd -= 2;
            }
            String headers = new String(data, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, contentEnd - (headerEnd + 4))];
            System.arraycopy(data, headerEnd + 4, content, 0, content.length);
            addPart(headers, content);
            start = next;
        }
    }

    private void addPart(String headers, byte[] content) {
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                fileName = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        if (name != null) {
            parts.add(new Part(name, fileName, type, content));
        }
    }

    /** Reads name="value" from a Content-Disposition line; "name" does not match "filename". */
    private static String attribute(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                String value = piece.substring(key.length() + 1).trim();
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int skipLineBreak(byte[] data, int at) {
        if (at < data.length && data[at] == '\r') {
            at++;
        }
        if (at < data.length && data[at] == '\n') {
            at++;
        }
        return at;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
