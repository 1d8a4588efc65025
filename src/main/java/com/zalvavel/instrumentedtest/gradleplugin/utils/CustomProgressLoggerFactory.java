package com.zalvavel.instrumentedtest.gradleplugin.utils;

import org.gradle.api.Project;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.internal.logging.progress.ProgressLogger;
import org.gradle.internal.logging.progress.ProgressLoggerFactory;

/**
 * Hands out Gradle progress loggers, which show a running operation in Gradle's status line. The
 * factory comes from the running Gradle's services, which only an internal API reaches.
 */
public class CustomProgressLoggerFactory {

    /**
     * Returns a new, not yet started, progress operation of the given project's build.
     */
    public ProgressLogger acquireProgressLogger(Project project) {
        // The cast throws ClassCastException for any Project that is not a ProjectInternal.
        ProgressLoggerFactory progressLoggerFactory = ((ProjectInternal) project).getServices().get(ProgressLoggerFactory.class);
        // Every operation is created under this class's category; callers must start it before
        // reporting progress.
        return progressLoggerFactory.newOperation(CustomProgressLoggerFactory.class);
    }
}
