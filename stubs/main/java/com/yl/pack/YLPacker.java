/*
 * Stand-in (not the real thing) for the maker's packing library, which is not in this project.
 * It packs text reversibly as a marker followed by the Base64 of its UTF-8 bytes. It holds no key
 * and checks nothing: what the SDK parses from unpacked text must still pass the SDK's own checks.
 */
package com.yl.pack;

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
     * Returns the text that pack turned into packed, or null for null and for text that pack did
     * not make.
     */
    public static String unpack(String packed) {
        if (packed == null || !packed.startsWith(MARKER)) {
            return null;
        }
        try {
            byte[] bytes = Base64.getDecoder().decode(packed.substring(MARKER.length()));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
