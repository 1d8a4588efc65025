/*
 * Makes throwaway copies of the sample/ Gradle project and runs the gradle command in them,
 * returning the exit code and the combined output as a Run. copy takes the top-level regular files
 * of sample/, resolved against the working directory, and appends extra script to build.gradle.
 * file adds input files inside the copy, and run passes the jar found by pluginJar as -PpluginJar.
 */
package com.zalvavel.instrumentedtest.gradleplugin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * A copy of sample/ in a temporary folder, run with Debian's Gradle on the shaded plugin jar.
 */
public class SampleProject {
    public final Path dir;

    public record Run(int exitCode, String output) {
    }

    private SampleProject(Path dir) {
        this.dir = dir;
    }

    /** Copies sample/ and appends {@code extraScript} to its build.gradle. */
    public static SampleProject copy(Path parent, String extraScript) throws IOException {
        Path dir = Files.createTempDirectory(parent, "sample");
        try (Stream<Path> files = Files.list(Path.of("sample"))) {
            // The cast lets for-each walk the stream. Subfolders of sample/ are skipped, so only
            // top-level files are copied.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Files.copy(file, dir.resolve(file.getFileName()));
            }
        }
        // Only APPEND is given, so build.gradle must already exist. The leading newline keeps the
        // added script off the last line of the copied file.
        Files.writeString(dir.resolve("build.gradle"), "\n" + extraScript + "\n", StandardCharsets.UTF_8,
                java.nio.file.StandardOpenOption.APPEND);
        return new SampleProject(dir);
    }

    /**
     * Creates any missing folders and overwrites an existing file; the returned path lies inside
     * the copy.
     */
    public Path file(String name, String content) throws IOException {
        Path path = dir.resolve(name);
        Files.createDirectories(path.getParent());
        Files.writeString(path, content);
        return path;
    }

    /** Runs gradle with the given environment (GRADLE_OPTS, NASE_BACKEND_URL) and arguments. */
    public Run run(Map<String, String> env, String... args) throws Exception {
        // --no-daemon gives each run a fresh Gradle process, so the env passed in takes effect for
        // that run.
        List<String> command = new ArrayList<>(List.of("gradle", "--no-daemon", "--console=plain", "--stacktrace",
                "-PpluginJar=" + pluginJar()));
        command.addAll(List.of(args));
        // stderr is merged into stdout, so one stream holds the whole log.
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
        builder.environment().putAll(env);
        Process process = builder.start();
        // Reads until the process closes its output, so the five-minute wait below only starts
        // after that.
        byte[] out = process.getInputStream().readAllBytes();
        if (!process.waitFor(5, TimeUnit.MINUTES)) {
            process.destroyForcibly();
        }
        return new Run(process.exitValue(), new String(out, StandardCharsets.UTF_8));
    }

    private static String pluginJar() {
        // The buildDir system property falls back to target when it is not set.
        File[] jars = new File(System.getProperty("buildDir", "target"))
                .listFiles((d, n) -> n.startsWith("instrumentedtest-gradle-plugin-") && n.endsWith(".jar"));
        if (jars == null || jars.length == 0) {
            throw new IllegalStateException("no plugin jar: run the integration tests with mvn verify");
        }
        // If several jars match, the first in listFiles order is used.
        return jars[0].getAbsolutePath();
    }
}
