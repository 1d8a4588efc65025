/*
 * Declares one method that yields an ICompilerAdapter for a given Compiler.
 */
package org.aspectj.ajdt.internal.compiler;

import org.aspectj.org.eclipse.jdt.internal.compiler.Compiler;

public interface ICompilerAdapterFactory {
    public ICompilerAdapter getAdapter(Compiler forCompiler);
}
