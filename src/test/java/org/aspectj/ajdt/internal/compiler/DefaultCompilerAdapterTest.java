/*
 * Compiles one generated source file with the JDT batch compiler while a test factory records each
 * Compiler that asks for an adapter. It then checks that exactly one adapter was made and that the
 * class file written to disk loads and returns "hello". The factory and the system property are
 * process-wide state, so the test resets both in a finally block.
 */
package org.aspectj.ajdt.internal.compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.org.eclipse.jdt.core.compiler.batch.BatchCompiler;
import org.aspectj.org.eclipse.jdt.internal.compiler.Compiler;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefaultCompilerAdapterTest {

    /**
     * JUnit gives each test run a fresh directory and deletes it afterwards, so the source and
     * class output never collide between runs.
     */
    @TempDir
    Path dir;

    @Test
    void theAdapterHandsTheCompiledUnitToTheRequestorWhichWritesTheClassFile() throws Exception {
        Path source = Files.createDirectories(dir.resolve("src/demo")).resolve("Greeter.java");
        Files.writeString(source, "package demo; public class Greeter { public static String greet() { return \"hello\"; } }");
        Path classes = dir.resolve("classes");
        List<Compiler> adapted = new ArrayList<>();
        // The AspectJ compiler's woven JDT Compiler asks this factory for its adapter; outside ajc's
        // AjBuildManager the factory hands out a DefaultCompilerAdapter. Compiled on one thread, the
        // Compiler leaves handing each result to the requestor to the adapter alone.
        System.setProperty("jdt.compiler.useSingleThread", "true");
        // The factory wraps rather than replaces the default: it records the compiler and still
        // returns a DefaultCompilerAdapter, so the adapter under test does the real work.
        CompilerAdapter.setCompilerAdapterFactory(compiler -> {
            adapted.add(compiler);
            return new DefaultCompilerAdapter(compiler);
        });
        StringWriter errors = new StringWriter();
        try {
            // Options: "-17" sets the Java level, "-proc:none" turns off annotation processing,
            // and "-d" sets the class output folder. Normal output is discarded and only the error
            // text is kept.
            boolean compiled = BatchCompiler.compile(new String[] {"-17", "-proc:none", "-cp", dir.resolve("src").toString(), "-d", classes.toString(), source.toString()},
                    new PrintWriter(new StringWriter()), new PrintWriter(errors), null);
            assertTrue(compiled, errors.toString());
        } finally {
            // Restores the default factory and clears the property even when compilation fails, so
            // later tests in the same JVM see the usual setup.
            CompilerAdapter.setCompilerAdapterFactory(DefaultCompilerAdapter::new);
            System.clearProperty("jdt.compiler.useSingleThread");
        }
        assertEquals(1, adapted.size());
        // A null parent leaves only the bootstrap loader above this one, so demo.Greeter can come
        // only from the freshly written classes folder. greet is static, hence invoke(null).
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toUri().toURL()}, null)) {
            assertEquals("hello", loader.loadClass("demo.Greeter").getMethod("greet").invoke(null));
        }
    }
}
