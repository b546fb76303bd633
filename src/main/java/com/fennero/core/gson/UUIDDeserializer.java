/*
 * Gson adapter that turns JSON text into a java.util.UUID, returning null for JSON null, a missing
 * element or blank text.
 */
package com.fennero.core.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * Reads UUID text. Null or empty gives null; text that is not a UUID throws JsonParseException.
 */
public class UUIDDeserializer implements JsonDeserializer<UUID> {

    @Override
    public UUID deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || json.isJsonNull())
            return null;

        // The text is trimmed before the length check, so whitespace-only text also gives null.
        String s = json.getAsString().trim();
        if (s.length() == 0)
            return null;

        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException ex) {
            // The IllegalArgumentException is kept as the cause, so the log shows why
            // UUID.fromString refused the text.
            throw new JsonParseException("Not a UUID: " + s, ex);
        }
    }
}
