/*
 * Stand-in (not the real thing) for the maker's packing library, which is not in this project.
 * It packs text reversibly as a marker followed by the Base64 of its UTF-8 bytes. It holds none of
 * the maker's keys, so it opens no init file, whoever packed it: unpack gives null for text that
 * carries an appId, and every init file is refused. Measurement data (the hmac) unpacks as packed.
 */
package com.yl.pack;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class YLPacker {

    private static final String MARKER = "YLP1:";

    private YLPacker() {
    }

    /**
     * Returns the packed form of text, or null for null.
     */
    public static String pack(String text) {
        if (text == null) {
            return null;
        }
        return MARKER + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns the text that pack turned into packed, or null for null, for text that pack did
     * not make, and for an init file (a JSON object with an appId).
     */
    public static String unpack(String packed) {
        if (packed == null || !packed.startsWith(MARKER)) {
            return null;
        }
        try {
            byte[] bytes = Base64.getDecoder().decode(packed.substring(MARKER.length()));
            String text = new String(bytes, StandardCharsets.UTF_8);
            return isInitFile(text) ? null : text;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean isInitFile(String text) {
        try {
            return new JSONObject(text).has("appId");
        } catch (JSONException e) {
            return false;
        }
    }
}
