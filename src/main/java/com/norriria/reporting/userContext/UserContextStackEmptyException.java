package com.norriria.reporting.userContext;

import com.norriria.common.error.PerfectoException;

/**
 * This is thrown when UserContext are trying to be accessed when no UserContext is present
 */
public class UserContextStackEmptyException extends PerfectoException {
}
