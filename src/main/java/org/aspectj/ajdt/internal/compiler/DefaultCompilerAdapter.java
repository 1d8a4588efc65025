package org.aspectj.ajdt.internal.compiler;

import org.aspectj.org.eclipse.jdt.internal.compiler.Compiler;
import org.aspectj.org.eclipse.jdt.internal.compiler.ast.CompilationUnitDeclaration;
import org.aspectj.org.eclipse.jdt.internal.compiler.env.ICompilationUnit;

/**
 * A default implementation of the ICompilerAdapter interface. It hands processed and resolved units to the compiler's
 * requestor and otherwise does nothing.
 */
public class DefaultCompilerAdapter implements ICompilerAdapter {

    /**
     * Its requestor receives the results, and its unitsToProcess slots are cleared once each unit
     * is handed over.
     */
    private Compiler compiler;

    public DefaultCompilerAdapter(Compiler compiler) {
        this.compiler = compiler;
    }

    @Override
    public void beforeCompiling(ICompilationUnit[] sourceUnits) {
        // do nothing
    }

    @Override
    public void afterCompiling(CompilationUnitDeclaration[] units) {
        // do nothing
    }

    @Override
    public void beforeProcessing(CompilationUnitDeclaration unit) {
        // do nothing
    }

    @Override
    public void afterProcessing(CompilationUnitDeclaration unit, int unitIndex) {
        // The unit is cleaned up before its result is tagged as accepted and passed to the
        // requestor.
        unit.cleanUp();

        // hand the compilation unit result to the requestor
        compiler.requestor.acceptResult(unit.compilationResult.tagAsAccepted());

        // need to null this index so it will be GCed
        compiler.unitsToProcess[unitIndex] = null;
    }

    @Override
    public void beforeAnalysing(CompilationUnitDeclaration unit) {
        // do nothing
    }

    /**
     * Extra overload that is not part of the interface; the flags are ignored.
     */
    @SuppressWarnings("unused")
    public void beforeResolving(CompilationUnitDeclaration unit, ICompilationUnit sourceUnit, boolean verifyMethods, boolean analyzeCode,
            boolean generateCode) {
        // do nothing
    }

    /**
     * Unlike the interface's afterResolving, this overload hands the resolved result to the
     * requestor.
     */
    @SuppressWarnings("unused")
    public void afterResolving(CompilationUnitDeclaration unit, ICompilationUnit sourceUnit, boolean verifyMethods, boolean analyzeCode,
            boolean generateCode) {

        // need to hand resolved cu to requestor
        if (compiler.unitsToProcess != null) {
            // The null guard covers a compiler with no unit array; only the first slot is cleared.
            compiler.unitsToProcess[0] = null; // release reference to processed unit declaration
        }
        // The result is handed over even when unitsToProcess is null.
        compiler.requestor.acceptResult(unit.compilationResult.tagAsAccepted());
    }

    @Override
    public void beforeResolving(CompilationUnitDeclaration unit) {
        // do nothing
    }

    @Override
    public void afterResolving(CompilationUnitDeclaration unit) {
        // do nothing
    }

    @Override
    public void afterAnalysing(CompilationUnitDeclaration unit) {
        // do nothing
    }

    @Override
    public void beforeGenerating(CompilationUnitDeclaration unit) {
        // do nothing
    }

    @Override
    public void afterGenerating(CompilationUnitDeclaration unit) {
        // do nothing
    }

    @Override
    public void afterDietParsing(CompilationUnitDeclaration[] units) {
        // do nothing
    }

}
