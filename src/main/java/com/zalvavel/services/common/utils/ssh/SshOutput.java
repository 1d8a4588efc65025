/*
 * Holds the standard and error output lines of an SSH command exactly as passed in, with no
 * copying. hasErrorOutput is true only when the error list is non-null and holds at least one
 * line.
 */
package com.zalvavel.services.common.utils.ssh;

import java.util.List;

public class SshOutput {

    private List<String> output;
    private List<String> errOutput;

    public SshOutput(final List<String> output, final List<String> errOutput) {
        this.output = output;
        this.errOutput = errOutput;
    }

    public List<String> getOutput() {
        return output;
    }

    public List<String> getErrOutput() {
        return errOutput;
    }

    public boolean hasErrorOutput() {
        return errOutput != null && errOutput.size() > 0;
    }

    @Override
    public String toString() {
        return "SshResult{" +
                "output='" + output + '\'' +
                ", errOutput='" + errOutput + '\'' +
                '}';
    }

}
