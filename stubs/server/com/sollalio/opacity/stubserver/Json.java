/*
 * Part of the stand-in for the app's backend (stubs/server; replaces the HR server behind the
 * app's retrofitapi/ApiInterface). Small gson helpers shared by the handler modules.
 */
package com.sollalio.opacity.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Locale;

public final class Json {

    private Json() {
    }

    /** Builds an object from key/value pairs; values may be String, Number, Boolean, JsonElement or null. */
    public static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            object.add((String) pairs[i], element(pairs[i + 1]));
        }
        return object;
    }

    public static JsonElement element(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return new JsonPrimitive(value.toString());
    }

    /** {"status": status, "message": message}: the shape of StatusResponsePojo and its kin. */
    public static JsonObject status(String status, String message) {
        return obj("status", status, "message", message);
    }

    public static JsonObject ok(String message) {
        return status("success", message);
    }

    public static JsonObject error(String message) {
        return status("error", message);
    }

    public static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }

    /** A field as text; "" when missing or null. */
    public static String s(JsonObject object, String key) {
        if (object == null) {
            return "";
        }
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull()) {
            return "";
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /** A numeric field; fallback when missing or not a number. */
    public static double num(JsonObject object, String key, double fallback) {
        try {
            String text = s(object, key);
            return text.isEmpty() ? fallback : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** 2.5 as "2.5", 2.0 as "2.0". */
    public static String oneDecimal(double value) {
        return String.format(Locale.ENGLISH, "%.1f", value);
    }

    public static boolean bool(JsonObject object, String key) {
        return "true".equalsIgnoreCase(s(object, key));
    }
}
