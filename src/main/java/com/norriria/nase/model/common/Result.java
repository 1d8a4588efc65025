/*
 * Mutable outcome bean whose equals, hashCode and toString all use the state and the message. Two
 * results with the same pair are interchangeable, but changing a result while it sits in a hash
 * set or map breaks lookups.
 */
package com.norriria.nase.model.common;

import java.util.Objects;

/**
 * Outcome of a session: a state and an optional message. Mutable; ResultBuilder hands out a new
 * instance on each call.
 */
public class Result {

    private ResultState resultState;

    private String resultMessage;

    public Result() {
    }

    public ResultState getResultState() {
        return resultState;
    }

    public void setResultState(ResultState resultState) {
        this.resultState = resultState;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Result result = (Result) o;
        // The enum state is compared with ==, and the message with Objects.equals so two null
        // messages match.
        return resultState == result.resultState &&
                Objects.equals(resultMessage, result.resultMessage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resultState, resultMessage);
    }

    @Override
    public String toString() {
        // The message is printed in quotes; a null message prints as 'null'.
        return "Result{" +
                "resultState=" + resultState +
                ", resultMessage='" + resultMessage + '\'' +
                '}';
    }
}
