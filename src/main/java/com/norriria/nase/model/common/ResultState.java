/*
 * The four outcomes a Result can carry, as set by ResultBuilder.
 */
package com.norriria.nase.model.common;

public enum ResultState {
    SUCCESS,
    FAILED,
    BLOCKED,
    ABORTED
}
