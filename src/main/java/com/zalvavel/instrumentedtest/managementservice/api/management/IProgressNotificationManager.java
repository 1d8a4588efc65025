package com.zalvavel.instrumentedtest.managementservice.api.management;

/**
 * Receives the progress of the app upload that starts a management, as a percentage from 0 to 100.
 */
public interface IProgressNotificationManager {

    /**
     * Called once per read of the zip while it is sent; the same percent can come repeatedly.
     */
    void updateProgress(int percent);
}
