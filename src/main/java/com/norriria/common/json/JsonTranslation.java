package com.norriria.common.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON conversion with Gson, so @SerializedName names apply and classes need no no-arg
 * constructor. Null fields are left out of the output.
 */
public final class JsonTranslation {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private JsonTranslation() {
    }

    /**
     * Serializes with the runtime type of the object, so collections of interface types keep the
     * fields of their elements.
     */
    public static String object2JsonString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null or empty text gives null; malformed JSON throws com.google.gson.JsonSyntaxException.
     */
    public static <T> T jsonString2Object(String json, Class<T> type) {
        // Type information comes only from the Class, so generic element types are not kept.
        return GSON.fromJson(json, type);
    }
}
