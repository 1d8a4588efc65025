/*
 * Sort directions, each carrying a sign: 1 for ascending, -1 for descending.
 */
package com.norriria.query;

public enum Order {
    ASCEND(1), DESCEND(-1);

    int value;

    Order(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
