package com.fennero.core.helpers;

import android.os.Build;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;
import com.fennero.core.gson.BaseExclusionStrategy;
import com.fennero.core.gson.DateDeserializer;
import com.fennero.core.gson.DateSerializer;
import com.fennero.core.gson.UUIDDeserializer;
import com.fennero.core.utils.ITLog;

import intouch.client.common.entities.Key;

import io.gsonfire.GsonFireBuilder;

import java.util.Date;
import java.util.UUID;

import org.apache.commons.collections4.IteratorUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static JSON helper class
 */
public class GsonHelper
{
    private final static String TAG = "GsonHelper";
    /**
     * Every Gson made here starts from this one shared builder, so classes passed to enableHooks
     * affect every instance created afterwards.
     */
    private static GsonFireBuilder mGsonFireBuilder = new GsonFireBuilder();

    /**
     * org.json values (e.g. ServiceResponse's Messages and Content) are written as the JSON they
     * hold, not as their internal fields.
     */
    private static final JsonSerializer<Object> ORG_JSON = (src, type, context) -> JsonParser.parseString(src.toString());

    /**
     * Builds the default configuration. UPPER_CAMEL_CASE maps a field userName to the JSON key
     * "UserName" both ways, so server keys must use that form.
     */
    private static GsonBuilder getGsonBuilder()
    {
        GsonBuilder builder = mGsonFireBuilder.createGsonBuilder();
        // A serializer and a deserializer are registered separately for Date; Gson keeps both, so
        // reading and writing each use the custom adapter.
        builder.registerTypeAdapter(Date.class, new DateSerializer());
        builder.registerTypeAdapter(Date.class, new DateDeserializer());
        builder.registerTypeAdapter(UUID.class, new UUIDDeserializer());
        builder.registerTypeHierarchyAdapter(JSONObject.class, ORG_JSON);
        builder.registerTypeHierarchyAdapter(JSONArray.class, ORG_JSON);
        builder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
        builder.disableHtmlEscaping();

        // Applies only when serializing; deserialization ignores this strategy.
        builder.addSerializationExclusionStrategy(new BaseExclusionStrategy(Key.class));

        return builder;
    }

    /**
     * Same as getGsonBuilder except IDENTITY naming, which keeps keys exactly as the Java field
     * names. Keep the two builders' adapters in step.
     */
    private static GsonBuilder getLowerCaseBuilder()
    {
        GsonBuilder builder = mGsonFireBuilder.createGsonBuilder();
        builder.registerTypeAdapter(Date.class, new DateSerializer());
        builder.registerTypeAdapter(Date.class, new DateDeserializer());
        builder.registerTypeAdapter(UUID.class, new UUIDDeserializer());
        builder.registerTypeHierarchyAdapter(JSONObject.class, ORG_JSON);
        builder.registerTypeHierarchyAdapter(JSONArray.class, ORG_JSON);
        builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
        builder.disableHtmlEscaping();

        builder.addSerializationExclusionStrategy(new BaseExclusionStrategy(Key.class));

        return builder;
    }

    /**
     * Creates a new Gson on every call, so a caller holding an older instance doesn't see hooks
     * enabled later.
     */
    public static Gson getGsonInstance()
    {
        return getGsonBuilder().create();
    }

    public static Gson getIdentityInstance()
    {
        return getLowerCaseBuilder().create();
    }

    public static GsonFireBuilder enableHooks(Class clazz)
    {
        return mGsonFireBuilder.enableHooks(clazz);
    }

    /**
     * Creates a valid json string from provided object
     */
    public static String toJson(Object src)
    {
        return toJson(src, false);
    }

    /**
     * Creates a valid json string from provided object
     * @param identity if true will use gson with identity field naming
     */
    public static String toJson(Object src, boolean identity)
    {
        // A null src is written by Gson as the text "null".
        return identity ?
            getIdentityInstance().toJson(src) :
            getGsonInstance().toJson(src);
    }

    /**
     * Creates a JSONObject from provided object
     */
    public static JSONObject toJsonObject(Object src)
    {
        return toJsonObject(src, false);
    }

    /**
     * Creates a JSONObject from provided object
     * @param identity if true will use gson with identity field naming
     */
    public static JSONObject toJsonObject(Object src, boolean identity)
    {
        // Stays null when the serialized text is not a JSON object, e.g. for a null src or a list.
        // The error is logged, not thrown.
        JSONObject obj = null;
        try
        {
            obj = new JSONObject(toJson(src, identity));
        }
        catch(JSONException e)
        {
            ITLog.e(TAG, "Failed to create json object", e);
        }
        return obj;
    }

    /**
     * Creates a JSONArray from provided object
     */
    public static JSONArray toJsonArray(Object src)
    {
        return toJsonArray(src, false);
    }

    /**
     * Creates a JSONArray from provided object
     * @param identity if true will use gson with identity field naming
     */
    public static JSONArray toJsonArray(Object src, boolean identity)
    {
        // Stays null when src does not serialize to a JSON array.
        JSONArray obj = null;
        try
        {
            obj = new JSONArray(toJson(src, identity));
        }
        catch(JSONException e)
        {
            ITLog.e(TAG, "Failed to create json object", e);
        }
        return obj;
    }

    /**
     * Creates a T instance from a JSONObject
     * @param json JSON object
     * @return T instance
     */
    public static <T> T fromJsonObject(JSONObject json, Class<T> classOfT)
    {
        // Goes through text, so keys must be in UpperCamelCase to reach the fields. A null json
        // gives null without parsing.
        T ret = json == null ? null :
            GsonHelper.getGsonInstance().fromJson(json.toString(), classOfT);
        return ret;
    }

    /**
     * Creates a T instance from a Json(string)
     * @param json JSON string
     * @return T instance
     */
    public static <T> T fromJson(String json, Class<T> classOfT)
    {
        // No null check here. Malformed text throws Gson's unchecked JsonSyntaxException to the
        // caller.
        T ret = GsonHelper.getGsonInstance().fromJson(json, classOfT);
        return ret;
    }

    /**
     * Creates a json object out of a string
     */
    public static JsonObject jsonObjectFromString(String objectAsString)
    {
        JsonParser parser = new JsonParser();
        JsonElement elem = parser.parse(objectAsString);
        // Throws IllegalStateException when the root is an array or primitive rather than an
        // object.
        JsonObject obj = elem.getAsJsonObject();
        return obj;
    }

    /**
     * Recursively removes all entries
     * of a provided json object
     */
    public static void destroyJsonObject(JSONObject json)
    {
        try
        {
            if (json != null)
            {
                // The keys are copied first so that removing entries does not disturb an iterator
                // over the object's own keys.
                Object[] keys = IteratorUtils.toArray(json.keys());
                for (Object k : keys)
                {
                    String sk = (String) k;
                    // Nested containers are emptied before their entry is dropped. Afterwards they
                    // are no longer reachable from here.
                    if (json.optJSONObject(sk) != null)
                    {
                        destroyJsonObject(json.getJSONObject(sk));

                    }
                    else if (json.optJSONArray(sk) != null)
                    {
                        destroyJsonArray(json.getJSONArray(sk));
                    }
                    json.put(sk, null);
                    json.remove(sk);
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure stops the loop and leaves the object partly cleared. A null nested value
            // is skipped by the opt checks.
            ITLog.e(TAG, "destroyJsonObject FAILED: ", ex);
        }
    }



    public static void destroyJsonArray(JSONArray arr)
    {
        try
        {
            // Walks from the end so that removing index i never shifts an index still to be
            // visited. A null arr throws here and is only logged.
            for (int i = arr.length() - 1; i >= 0; i--)
            {
                if (arr.optJSONObject(i) != null)
                {
                    destroyJsonObject(arr.getJSONObject(i));
                }
                else if (arr.optJSONArray(i) != null)
                {
                    destroyJsonArray(arr.getJSONArray(i));
                }
                // Below API 19 the slots are only overwritten, so the array keeps its length.
                arr.put(i, null);
                // JSONArray.remove is only available from API 19
                if (Build.VERSION.SDK_INT >= 19)
                {
                    arr.remove(i);
                }
            }
        }
        catch (Exception ex)
        {
            ITLog.e(TAG, "destroyJsonArray failed", ex);
        }
    }
}
