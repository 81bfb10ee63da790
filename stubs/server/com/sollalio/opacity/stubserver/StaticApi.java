/*
 * Part of the stand-in for the app's backend (stubs/server). Replaces the hosts the app reaches
 * outside the API: profile images (images/<name>), attachments (files/<name>), the store listing
 * page its update check reads (store/apps/details?id=) and reverse geocoding
 * (maps/api/geocode/json?latlng=LAT,LNG&sensor=true, Google-geocoding-shaped).
 */
package com.sollalio.opacity.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Serves uploaded images and attachments, an app-listing HTML page and reverse geocoding from the
 * shared Store, registering each handler on the Router as a prefix route or an exact route.
 * Lookups read only saved files, employee image names, settings and the seeded "places"
 * collection.
 */
final class StaticApi {

    private StaticApi() {
    }

    static void register(Router router, Store store) {
        // An uploaded picture, or a plain placeholder for an image name an employee record holds.
        router.addPrefix("images/", request -> {
            String name = request.path.substring("images/".length());
            byte[] data = store.file("images", name);
            if (data != null) {
                return new Reply(200, contentType(name), data);
            }
            for (JsonObject employee : store.employees()) {
                if (!name.isEmpty() && name.equals(Json.s(employee, "image"))) {
                    return new Reply(200, "image/png", placeholderPng(name));
                }
            }
            return Reply.json(404, Json.error("No such image: " + name).toString());
        });

        router.addPrefix("files/", request -> {
            String name = request.path.substring("files/".length());
            byte[] data = store.file("files", name);
            return data == null ? Reply.json(404, Json.error("No such file: " + name).toString())
                    : new Reply(200, contentType(name), data);
        });

        // An element whose own text is "Current Version" and a sibling holding the version.
        router.add("store/apps/details", request -> {
            String id = request.str("id");
            if (!id.equals(Json.s(store.settings(), "package"))) {
                return Reply.html(404, "<html><body><p>We're sorry, the requested URL was not found on this server.</p></body></html>");
            }
            String title = escape(Json.s(store.settings(), "app_name"));
            return Reply.html(200, "<!DOCTYPE html><html><head><title>" + title + " - Apps</title></head><body>"
                    + "<h1>" + title + "</h1>"
                    + "<div class=\"additional-information\">"
                    + "<div class=\"row\"><div class=\"label\">Updated</div><span class=\"value\">"
                    + escape(Json.s(store.settings(), "store_updated")) + "</span></div>"
                    + "<div class=\"row\"><div class=\"label\">Current Version</div><span class=\"value\">"
                    + escape(store.storeVersion()) + "</span></div>"
                    + "</div></body></html>");
        });

        // latlng=LAT,LNG; the nearest named place of the seed, as a Google geocoding answer.
        router.add("maps/api/geocode/json", request -> {
            // Google's reverse geocoding needs an API key and can return several results for the
            // address found at the point. This stub ignores any key and answers with at most one
            // result: the nearest seeded place however far away, at that place's own coordinates
            // and always marked APPROXIMATE.
            String[] latLng = request.str("latlng").split(",");
            double lat;
            double lng;
            try {
                lat = Double.parseDouble(latLng[0].trim());
                lng = Double.parseDouble(latLng[1].trim());
            } catch (RuntimeException e) {
                return Json.obj("results", new JsonArray(), "status", "INVALID_REQUEST",
                        "error_message", "Invalid request. Invalid 'latlng' parameter.");
            }
            JsonObject place = nearestPlace(store, lat, lng);
            JsonArray results = new JsonArray();
            if (place == null) {
                return Json.obj("results", results, "status", "ZERO_RESULTS");
            }
            JsonArray components = new JsonArray();
            addComponent(components, place, "sublocality", "sublocality", "sublocality_level_1", "political");
            addComponent(components, place, "locality", "locality", "political", null);
            addComponent(components, place, "district", "administrative_area_level_2", "political", null);
            addComponent(components, place, "state", "administrative_area_level_1", "political", null);
            addComponent(components, place, "country", "country", "political", null);
            addComponent(components, place, "postal_code", "postal_code", null, null);
            JsonObject location = Json.obj("lat", Json.num(place, "lat", 0), "lng", Json.num(place, "lng", 0));
            JsonArray types = new JsonArray();
            types.add("street_address");
            results.add(Json.obj(
                    "address_components", components,
                    "formatted_address", Json.s(place, "formatted_address"),
                    "geometry", Json.obj("location", location, "location_type", "APPROXIMATE"),
                    "place_id", "stub-place-" + Json.s(place, "id"),
                    "types", types));
            return Json.obj("results", results, "status", "OK");
        });
    }

    /** The seeded place (collection "places": lat, lng, formatted_address, ...) nearest to the point. */
    static JsonObject nearestPlace(Store store, double lat, double lng) {
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonObject place : store.all("places")) {
            double dLat = Json.num(place, "lat", 0) - lat;
            double dLng = (Json.num(place, "lng", 0) - lng) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        return nearest;
    }

    private static void addComponent(JsonArray components, JsonObject place, String field, String type1,
                                     String type2, String type3) {
        String value = Json.s(place, field);
        if (value.isEmpty()) {
            return;
        }
        String shortName = Json.s(place, field + "_code");
        JsonArray types = new JsonArray();
        for (String type : new String[]{type1, type2, type3}) {
            if (type != null) {
                types.add(type);
            }
        }
        components.add(Json.obj("long_name", value, "short_name", shortName.isEmpty() ? value : shortName,
                "types", types));
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".pdf")) {
            return "application/pdf";
        } else if (lower.endsWith(".txt")) {
            return "text/plain";
        }
        return "application/octet-stream";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A 64x64 PNG in one colour taken from the name, with a lighter disc in the middle. */
    static byte[] placeholderPng(String name) {
        int size = 64;
        int hash = name.hashCode();
        int red = 80 + (hash & 0x7f);
        int green = 80 + ((hash >> 8) & 0x7f);
        int blue = 80 + ((hash >> 16) & 0x7f);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            pixels.write(0);
            for (int x = 0; x < size; x++) {
                int dx = x - size / 2;
                int dy = y - size / 2;
                boolean disc = dx * dx + dy * dy < (size / 4) * (size / 4);
                pixels.write(disc ? 230 : red);
                pixels.write(disc ? 230 : green);
                pixels.write(disc ? 230 : blue);
            }
        }
        try {
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
                deflater.write(pixels.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream headerData = new DataOutputStream(header);
            headerData.writeInt(size);
            headerData.writeInt(size);
            headerData.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", compressed.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream stream = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        stream.writeInt(data.length);
        stream.write(typeBytes);
        stream.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        stream.writeInt((int) crc.getValue());
    }
}
