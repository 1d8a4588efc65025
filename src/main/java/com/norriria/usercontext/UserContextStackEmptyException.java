/*
 * Thrown by UserContextHolder, without a message, when the reporting holder finds the user context
 * stack empty on a read or a pop.
 */
package com.norriria.usercontext;

import com.norriria.common.error.PerfectoException;

public class UserContextStackEmptyException extends PerfectoException {
}
