package com.zalvavel.instrumentedtest.gradleplugin.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

/**
 * Reads the plugin's JSON configuration with Jackson, through the configuration classes' setters
 * (so alias setters such as setApkPath apply) or, where a class has only getters, its fields.
 * Keys the classes do not know are skipped, so one file can serve every task.
 */
public final class PluginJsonUtils {

    /**
     * One instance serves every call; Jackson allows a configured ObjectMapper to be shared
     * between threads.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private PluginJsonUtils() {
    }

    public static <T> T unMarshall(File file, Class<T> objectClass) throws IOException {
        return objectMapper.readValue(file, objectClass);
    }

    /**
     * Sets on the target every property the JSON holds and keeps the target's values for those it
     * lacks. A nested object in the JSON replaces the target's one as a whole. Returns the target.
     */
    public static <T> T updateObject(String json, T target) throws IOException {
        // An explicit JSON null sets the property to null instead of keeping the target's value.
        return objectMapper.readerForUpdating(target).readValue(json);
    }
}
