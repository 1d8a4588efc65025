/*
 * Holds the parameters of one list query: paging by pageSize and skip, an ordered list of Sort
 * entries, an optional QueryFilter, a set of layout names and a countOnly flag. All fields are
 * plain mutable values. Only sort and layout start as empty collections; the rest stay null until
 * set. equals and hashCode compare all six fields, so two queries with the same settings match and
 * can serve as map keys.
 */
package com.norriria.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class Query {

    private Integer pageSize;
    private Integer skip;
    private List<Sort> sort;
    private QueryFilter filter;
    private Set<String> layout = new HashSet<>();
    private Boolean countOnly;

    public Query() {
        sort = new ArrayList<>();
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getSkip() {
        return skip;
    }

    public void setSkip(Integer skip) {
        this.skip = skip;
    }

    public List<Sort> getSort() {
        return sort;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the given array, so calling add or remove on
     * getSort() afterwards throws UnsupportedOperationException; with no arguments the list is
     * empty.
     */
    public void setSort(Sort... sort) {
        this.sort = Arrays.asList(sort);
    }


    /**
     * Stores the list as given, so null is accepted and later changes made by the caller show
     * through.
     */
    public void setSort(List<Sort> sort) {
        this.sort = sort;
    }

    public QueryFilter getFilter() {
        return filter;
    }

    public void setFilter(QueryFilter filter) {
        this.filter = filter;
    }

    public Set<String> getLayout() {
        return layout;
    }

    public void setLayout(Set<String> layout) {
        this.layout = layout;
    }

    public void setCountOnly(Boolean countOnly) {
        this.countOnly = countOnly;
    }

    /**
     * Returns null when never set, so unboxing the result straight into a boolean throws
     * NullPointerException.
     */
    public Boolean isCountOnly() {
        return countOnly;
    }

    @Override
    public String toString() {
        return "Query{" +
                "pageSize=" + pageSize +
                ", skip=" + skip +
                ", sort=" + sort +
                ", filter=" + filter +
                ", layout=" + layout +
                ", countOnly=" + countOnly +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Query query = (Query) o;
        // List.equals is order-sensitive, so the same Sort entries in a different order make two
        // queries unequal.
        return Objects.equals(pageSize, query.pageSize) && Objects.equals(skip, query.skip) && Objects.equals(sort, query.sort) && Objects.equals(filter, query.filter) && Objects.equals(layout, query.layout) && Objects.equals(countOnly, query.countOnly);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pageSize, skip, sort, filter, layout, countOnly);
    }
}
