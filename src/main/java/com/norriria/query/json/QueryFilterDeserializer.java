package com.norriria.query.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.norriria.query.QueryFilter;

import java.lang.reflect.Type;
import java.util.stream.StreamSupport;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds a QueryFilter from JSON objects holding "fields", "excludedFields" and "freeTextFilter";
 * each part is optional.
 */
public class QueryFilterDeserializer implements JsonDeserializer<QueryFilter> {

    @Override
    public QueryFilter deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        QueryFilter queryFilter = new QueryFilter();

        // Throws IllegalStateException if the element is not a JSON object.
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // A JSON null counts as missing; getAsJsonObject throws IllegalStateException when "fields" is neither null nor an object.
        JsonElement fields = jsonObject.get("fields");
        if (!isNull(fields)) {
            fields.getAsJsonObject().entrySet().forEach(e -> queryFilter.addField(e.getKey(), json2StringArray(e.getValue())));
        }
        JsonElement excludedFields = jsonObject.get("excludedFields");
        if (!isNull(excludedFields)) {
            excludedFields.getAsJsonObject().entrySet().forEach(e -> queryFilter.addExcludedField(e.getKey(), json2StringArray(e.getValue())));
        }
        JsonElement freeTextFilter = jsonObject.get("freeTextFilter");
        if (!isNull(freeTextFilter)) {
            // A non-string primitive is read as its text; an object, or an array not holding exactly one element, throws.
            queryFilter.setFreeTextFilter(freeTextFilter.getAsString());
        }
        return queryFilter;
    }

    /**
     * Turns one JSON value or an array of them into strings, with null and empty entries mapped to
     * null.
     */
    private String[] json2StringArray
            (JsonElement jsonElement) {
        String[] values;
        // For example ["a", "", null] gives {"a", null, null}, which collapses to a set holding
        // "a" and null.
        if (jsonElement.isJsonArray()) {
            JsonArray jsonValues = jsonElement.getAsJsonArray();
            values = StreamSupport.stream(jsonValues.spliterator(), false).map(this::emptyString2Null).toArray(String[]::new);
        } else {
            // a single value becomes a one-element array
            values = new String[]{emptyString2Null(jsonElement)};
        }
        return values;
    }

    // Maps JSON null and empty strings to null
    private String emptyString2Null(JsonElement jsonElement) {
        if (isNull(jsonElement)) {
            return null;
        } else {
            // getAsString throws for a nested object or for an array not holding exactly one element.
            String jsonString = jsonElement.getAsString();
            return StringUtils.isEmpty(jsonString) ? null : jsonString;
        }
    }

    private boolean isNull(JsonElement jsonElement) {
        return jsonElement == null || jsonElement.isJsonNull();
    }

}
