/*
 * Creates, checks and extracts zip archives through zip4j, with each call opening its own ZipFile
 * in try-with-resources so it is closed on every exit. zipFiles adds its inputs with DEFLATE
 * compression at normal level. It sends directories through addFolder and everything else through
 * addFile. IOExceptions from zipping and unzipping are rethrown as UtilsException naming the paths
 * involved, while isValidZipFile turns them into false. The methods are static and share only the
 * logger.
 */
package com.zalvavel.services.common.utils;

import com.zalvavel.services.common.utils.exception.UtilsException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ZipFilesUtils {

    private static final Logger logger = LoggerFactory.getLogger(ZipFilesUtils.class);

    /**
     * The private constructor and final class keep this a static-only holder.
     */
    private ZipFilesUtils() {
        // Empty
    }

    public static void zipFiles(final File zipFile, final File... files) throws UtilsException {
        // The guard skips building the message when trace is off. It runs before the null check,
        // and Arrays.toString(null) yields "null", so a null array is logged rather than failing
        // here.
        if (logger.isTraceEnabled()) {
            logger.trace("Zipping files " + Arrays.toString(files) + " into zip file " + zipFile);
        }

        // Only a null array is rejected. An empty array passes and produces an archive call with
        // nothing added, and null elements are skipped in the loop.
        if (files == null) {
            throw new UtilsException("Files list should not be empty");
        }

        try (final ZipFile archive = new ZipFile(zipFile)) {
            // A single ZipParameters instance is reused for every entry, so all entries get the
            // same compression settings.
            final ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(CompressionMethod.DEFLATE);
            parameters.setCompressionLevel(CompressionLevel.NORMAL);

            // Add files
            for (final File file : files) {
                if (file != null) {
                    // addFolder adds the directory together with what it contains, while any
                    // non-directory path, existing or not, goes to addFile.
                    if (file.isDirectory()) {
                        archive.addFolder(file, parameters);
                    }
                    else {
                        archive.addFile(file, parameters);
                    }
                }
            }
        }
        catch (final IOException e) {
            throw new UtilsException("Error zipping the zip file " + zipFile + " from " + Arrays.toString(files), e);
        }
    }

    /**
     * Any IOException, including one raised while closing, becomes false instead of propagating,
     * so callers cannot tell an unreadable file from an invalid one.
     */
    public static boolean isValidZipFile(final File zipFile) {
        try (final ZipFile archive = new ZipFile(zipFile)) {
            return archive.isValidZipFile();
        }
        catch (final IOException e) {
            return false;
        }
    }

    public static void unzipFile(final File zipFile, final Path folderPath) throws UtilsException {
        if (logger.isTraceEnabled()) {
            logger.trace("Unzipping zip file " + zipFile + " into folder " + folderPath);
        }

        // folderPath must be non-null, since toString is called on it before extraction.
        try (final ZipFile archive = new ZipFile(zipFile)) {
            // Unzip files
            archive.extractAll(folderPath.toString());
        }
        catch (final IOException e) {
            throw new UtilsException("Error unzipping the zip file " + zipFile + " into " + folderPath, e);
        }
    }

}
