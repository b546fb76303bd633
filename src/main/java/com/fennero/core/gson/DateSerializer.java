package com.fennero.core.gson;

import com.fennero.core.helpers.DateHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Writes dates as UTC ISO 8601 text with millis, e.g. "2024-01-31T12:00:00.123Z", the form
 * JavaScript's toISOString gives and DateDeserializer reads back without loss.
 */
public class DateSerializer implements JsonSerializer<Date> {

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null)
            return JsonNull.INSTANCE;

        return new JsonPrimitive(DateHelper.formatISO8601(src, true));
    }
}
