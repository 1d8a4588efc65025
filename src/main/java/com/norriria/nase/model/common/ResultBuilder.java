/*
 * Static factories that each return a new Result with its state set, plus a message for every
 * state except success.
 */
package com.norriria.nase.model.common;

public class ResultBuilder {

    public static final String EXECUTION_ABORTED_BY_USER = "Execution aborted by user";

    /**
     * Leaves the message unset; the other three factories all set one.
     */
    public static Result buildSuccessResult() {
        Result result = new Result();
        result.setResultState(ResultState.SUCCESS);
        return result;
    }

    public static Result buildFailedResult(String resultMessage) {
        Result result = new Result();
        result.setResultState(ResultState.FAILED);
        result.setResultMessage(resultMessage);
        return result;
    }

    public static Result buildAbortedResult() {
        Result result = new Result();
        result.setResultState(ResultState.ABORTED);
        // The aborted message is this fixed constant and is never supplied by the caller.
        result.setResultMessage(EXECUTION_ABORTED_BY_USER);
        return result;
    }

    public static Result buildBlockedResult(String resultMessage) {
        Result result = new Result();
        result.setResultState(ResultState.BLOCKED);
        result.setResultMessage(resultMessage);
        return result;
    }
}
