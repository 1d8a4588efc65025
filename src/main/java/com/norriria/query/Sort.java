/*
 * Holds one field name and an Order direction, with value equality and a readable toString. There
 * are no setters, so a criterion keeps whatever its constructor was given.
 */
package com.norriria.query;

import java.util.Objects;

/**
 * One sort criterion of a Query: the field to sort by and the direction.
 */
public class Sort {

    private String field;
    private Order order;

    /**
     * Leaves both field and order null.
     */
    public Sort() {
    }

    public Sort(String field, Order order) {
        this.field = field;
        this.order = order;
    }

    public String getField() {
        return field;
    }

    public Order getOrder() {
        return order;
    }

    @Override
    public String toString() {
        return "Sort{" +
                "field='" + field + '\'' +
                ", order=" + order +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Sort sort = (Sort) o;
        // Both fields take part in the comparison, so two criteria whose field and order are both
        // null are equal.
        return Objects.equals(field, sort.field) && order == sort.order;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal criteria hash alike.
        return Objects.hash(field, order);
    }
}
