package com.zalvavel.services.common.utils;

import com.zalvavel.services.common.utils.exception.UtilsException;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Static JSON helpers on Jackson with its defaults; in particular un-marshalling fails on a
 * property the target class does not have.
 */
public final class JsonUtils {

    /**
     * ObjectMapper can be shared across threads once configured, and nothing here changes either
     * mapper after it is created.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Leaves out null properties, so the output can be laid over another object without clearing
     * its values.
     */
    private static final ObjectMapper nonNullObjectMapper = new ObjectMapper()
            .setDefaultPropertyInclusion(JsonInclude.Include.NON_NULL);

    private JsonUtils() {
        // Empty
    }

    public static String marshall(final Object object) throws UtilsException {
        return marshall(objectMapper, object);
    }

    public static String marshallNonNull(final Object object) throws UtilsException {
        return marshall(nonNullObjectMapper, object);
    }

    public static <T> T unMarshall(final String json, final Class<T> objectClass) throws UtilsException {
        // Checked first, so null input gives a UtilsException naming the target class.
        if (json == null) {
            throw new UtilsException("Error un-marshalling into " + objectClass.getName() + ": no JSON given");
        }
        try {
            // Both malformed JSON and unknown properties arrive as JsonProcessingException and are
            // wrapped below.
            return objectMapper.readValue(json, objectClass);
        }
        catch (final JsonProcessingException e) {
            throw new UtilsException("Error un-marshalling into " + objectClass.getName(), e);
        }
    }

    private static String marshall(final ObjectMapper mapper, final Object object) throws UtilsException {
        try {
            // A null object is written as the text null rather than failing.
            return mapper.writeValueAsString(object);
        }
        catch (final JsonProcessingException e) {
            throw new UtilsException("Error marshalling " + (object == null ? null : object.getClass().getName()), e);
        }
    }
}
