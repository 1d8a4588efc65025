package com.zalvavel.instrumentedtest.common.model.result;

import java.io.Serializable;

/**
 * What the management service returns when a run is ended: the address of its report, or null
 * when no report could be produced.
 */
public class ManagementResult implements Serializable {

    /**
     * Null after the no-argument constructor until setReportUrl runs, the same value a run without
     * a report carries.
     */
    private String reportUrl;

    public ManagementResult() {
    }

    public ManagementResult(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    @Override
    public String toString() {
        return "ManagementResult{" +
                "reportUrl='" + reportUrl + '\'' +
                '}';
    }
}
