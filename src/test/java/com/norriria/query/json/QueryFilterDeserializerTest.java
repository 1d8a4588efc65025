/*
 * Checks JSON reading of QueryFilter, both inside a Query and alone. Each field value becomes a
 * set of strings. A single value is wrapped, a number becomes its text, an empty string becomes
 * null, and duplicates merge, so ["PASSED","",null] gives {PASSED, null}. Missing, null or empty
 * parts read the same as a new QueryFilter, and a filter written to JSON reads back equal.
 */
package com.norriria.query.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.norriria.common.json.JsonTranslation;
import com.norriria.query.Query;
import com.norriria.query.QueryFilter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class QueryFilterDeserializerTest {

    @Test
    void filterOfAQueryIsReadFromJson() {
        Query query = JsonTranslation.jsonString2Object("{\"pageSize\":20,\"filter\":{\"fields\":{\"status\":[\"PASSED\",\"\",null],"
                + "\"os\":\"ANDROID\",\"build\":5},\"excludedFields\":{\"tag\":\"\"},\"freeTextFilter\":\"login\"}}", Query.class);
        QueryFilter filter = query.getFilter();
        assertEquals(20, query.getPageSize());
        assertEquals(new HashSet<>(Arrays.asList("PASSED", null)), filter.getFields().get("status"));
        assertEquals(Set.of("ANDROID"), filter.getFields().get("os"));
        // The number 5 is kept as the string "5".
        assertEquals(Set.of("5"), filter.getFields().get("build"));
        // A lone empty string still yields a set holding null, not an empty set.
        assertEquals(Collections.singleton(null), filter.getExcludedFields().get("tag"));
        assertEquals("login", filter.getFreeTextFilter());
        // Round trip: writing the filter and reading it back gives an equal filter.
        assertEquals(filter, JsonTranslation.jsonString2Object(JsonTranslation.object2JsonString(filter), QueryFilter.class));
    }

    @Test
    void missingOrEmptyPartsGiveAnEmptyFilter() {
        assertEquals(new QueryFilter(), JsonTranslation.jsonString2Object("{}", QueryFilter.class));
        // An empty fields map and a null free text equal the defaults.
        assertEquals(new QueryFilter(), JsonTranslation.jsonString2Object("{\"fields\":{},\"freeTextFilter\":null}", QueryFilter.class));
        assertEquals(new QueryFilter(), JsonTranslation.jsonString2Object("{\"fields\":null,\"excludedFields\":null}", QueryFilter.class));
    }
}
