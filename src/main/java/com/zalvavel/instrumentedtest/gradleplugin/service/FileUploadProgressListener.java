package com.zalvavel.instrumentedtest.gradleplugin.service;

import org.gradle.internal.logging.progress.ProgressLogger;

/**
 * Shows a file upload as a Gradle progress operation: it starts the operation when created,
 * shows the percentage uploaded, and completes the operation at 100%.
 */
public class FileUploadProgressListener {

    private static final String DEFAULT_DESCRIPTION = "Uploading file";

    private final ProgressLogger progressLogger;
    private int lastPercent;
    /**
     * Set at 100, so completed() runs at most once and later updates return at once.
     */
    private boolean completed = false;

    /**
     * A null description shows as "Uploading file".
     */
    public FileUploadProgressListener(ProgressLogger progressLogger, String description) {
        this.progressLogger = progressLogger;
        progressLogger.start(description != null ? description : DEFAULT_DESCRIPTION, "0%");
        // Matches the "0%" shown by start, so an update of 0 shows nothing new.
        lastPercent = 0;
    }

    /**
     * Values below 0 or above 100 are clamped; a percentage equal to the last one shown is not
     * shown again, and nothing is shown after completion.
     */
    public synchronized void updateProgress(int percent) {
        if (completed) {
            return;
        }
        // E.g. 150 shows "100%" and completes; -5 becomes 0, which shows nothing while the last
        // value is 0.
        int clamped = Math.max(0, Math.min(100, percent));
        if (clamped != lastPercent) {
            lastPercent = clamped;
            progressLogger.progress(clamped + "%");
        }
        if (clamped == 100) {
            completed = true;
            progressLogger.completed();
        }
    }
}
