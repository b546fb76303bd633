package com.fennero.core.gson;

import com.fennero.core.helpers.DateHelper;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads dates sent by the service or by pages. Accepted: ISO 8601 text (see
 * DateHelper.parseISO8601), .NET's "/Date(1234567890000+0100)/", and epoch milliseconds as a
 * number or digits. Null or empty gives null, as does ISO-like text that can't be read.
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    /**
     * The milliseconds are UTC; the optional offset only tells the sender's zone, so it is ignored.
     */
    private static final Pattern DOTNET_DATE = Pattern.compile("^/Date\\((-?\\d+)([+-]\\d{4})?\\)/$");

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || json.isJsonNull())
            return null;
        if (!json.isJsonPrimitive())
            throw new JsonParseException("Not a date: " + json);

        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isNumber())
            return new Date(p.getAsLong());

        String s = p.getAsString().trim();
        if (s.length() == 0)
            return null;

        Matcher m = DOTNET_DATE.matcher(s);
        if (m.matches())
            return new Date(Long.parseLong(m.group(1)));

        if (s.matches("-?\\d+"))
            return new Date(Long.parseLong(s));

        return DateHelper.parseISO8601(s);
    }
}
