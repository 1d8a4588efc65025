/*
 * Describes a filter as two maps from field name to a set of values, one for values to include and
 * one for values to exclude, plus an optional free-text string. Gson reads it through
 * QueryFilterDeserializer instead of by reflection. Every add method replaces the whole value set
 * for a field rather than merging into it, and values are always kept as strings, with null
 * allowed as a value.
 */
package com.norriria.query;

import com.google.gson.annotations.JsonAdapter;
import com.norriria.query.json.QueryFilterDeserializer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import com.google.common.collect.Sets;

@JsonAdapter(QueryFilterDeserializer.class)
public class QueryFilter {

    private Map<String, Set<String>> fields = new HashMap<>();
    private Map<String, Set<String>> excludedFields = new HashMap<>();
    private String freeTextFilter;

    public String getFreeTextFilter() { return freeTextFilter;}

    public QueryFilter() {
    }

    /**
     * Copies each value set into a new HashSet, so changing the sets of the copy leaves other
     * untouched; the free-text string is shared because strings are immutable. other must not be
     * null.
     */
    public QueryFilter(QueryFilter other) {
        other.fields.forEach((key,value)->fields.put(key, new HashSet<>(value)));
        other.excludedFields.forEach((key,value)->excludedFields.put(key, new HashSet<>(value)));
        freeTextFilter = other.freeTextFilter;
    }

    public Map<String, Set<String>> getFields() {
        return fields;
    }

    public Map<String, Set<String>> getExcludedFields() {
        return excludedFields;
    }

    public void addField(String field, Object... values) {
        // Non-null values become strings through String.valueOf, while null stays null; for
        // example addField("id", 5, null) stores {"5", null}. Putting into the map replaces any
        // earlier set for the same field.
        fields.put(field, Arrays.stream(values).map(x -> x == null ? null : String.valueOf(x)).collect(Collectors.toSet()));
    }

    /**
     * Java picks this overload for String arguments; Guava's newHashSet copies them into a
     * HashSet, so duplicates collapse into one entry.
     */
    public void addField(String field, String... values) {
        fields.put(field, Sets.newHashSet(values));
    }

    public void addExcludedField(String field, Object... values) {
        // Converts values the same way as addField, but writes into the exclusion map.
        excludedFields.put(field, Arrays.stream(values).map(x -> x == null ? null : String.valueOf(x)).collect(Collectors.toSet()));
    }

    public void addExcludedField(String field, String... values) {
        excludedFields.put(field, Sets.newHashSet(values));
    }

    public void setFreeTextFilter(String freeTextFilter) {
        this.freeTextFilter = freeTextFilter;
    }

    @Override
    public String toString() {
        return "QueryFilter{" +
                "fields=" + fields +
                ", excludedFields=" + excludedFields +
                ", freeTextFilter='" + freeTextFilter + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QueryFilter that = (QueryFilter) o;
        // Value sets compare without regard to order, so the same values added in a different
        // order still give equal filters.
        return Objects.equals(fields, that.fields) && Objects.equals(excludedFields, that.excludedFields) && Objects.equals(freeTextFilter, that.freeTextFilter);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields, excludedFields, freeTextFilter);
    }
}
