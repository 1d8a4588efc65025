/*
 * Tests ZipFilesUtils by zipping a file and a folder, unzipping the result and reading the files
 * back, and checks that missing, null or non-zip input gives UtilsException or a false validity
 * check.
 */
package com.zalvavel.services.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvavel.services.common.utils.exception.UtilsException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipFilesUtilsTest {

    @TempDir
    Path dir;

    @Test
    void filesAndFoldersAreZippedAndUnzipped() throws Exception {
        Path app = Files.writeString(dir.resolve("app.apk"), "apk bytes");
        Path folder = Files.createDirectories(dir.resolve("tests"));
        Files.writeString(folder.resolve("suite.txt"), "suite");
        File zip = dir.resolve("out.zip").toFile();
        // A null entry sits among the files; the archive is still built from the other two, and
        // the folder's name becomes a path prefix inside it.
        ZipFilesUtils.zipFiles(zip, app.toFile(), null, folder.toFile());
        assertTrue(ZipFilesUtils.isValidZipFile(zip));
        Path target = dir.resolve("unzipped");
        ZipFilesUtils.unzipFile(zip, target);
        assertEquals("apk bytes", Files.readString(target.resolve("app.apk")));
        assertEquals("suite", Files.readString(target.resolve("tests/suite.txt")));
    }

    @Test
    void missingOrBrokenFilesGiveUtilsException() throws Exception {
        File missing = dir.resolve("missing.apk").toFile();
        UtilsException e = assertThrows(UtilsException.class, () -> ZipFilesUtils.zipFiles(dir.resolve("a.zip").toFile(), missing));
        // The message names the path of the missing file.
        assertTrue(e.getMessage().contains(missing.getPath()), e.getMessage());
        // The cast makes the whole varargs array null rather than passing one null entry.
        assertThrows(UtilsException.class, () -> ZipFilesUtils.zipFiles(dir.resolve("b.zip").toFile(), (File[]) null));
        File notZip = Files.writeString(dir.resolve("plain.txt"), "text").toFile();
        assertFalse(ZipFilesUtils.isValidZipFile(notZip));
        // Unzipping a plain text file fails with UtilsException.
        assertThrows(UtilsException.class, () -> ZipFilesUtils.unzipFile(notZip, dir.resolve("x")));
    }
}
