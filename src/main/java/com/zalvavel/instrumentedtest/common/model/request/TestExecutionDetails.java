/*
 * Holds the settings for one instrumented test run: package, class and method name filters,
 * methods to skip, a test size, instrumentation arguments and environment variables, a runner
 * name, the module hosting the tests and a nested IpasProperties object. Callers fill it through
 * setters. createCopy gives an independent copy of the arrays and lists, though the IpasProperties
 * object stays shared. equals and hashCode compare by value, with arrays compared element by
 * element. It is Serializable, so every field type it holds must be serializable for the object to
 * be written out.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class TestExecutionDetails implements Serializable {
    private String[] packagesNames;
    private String[] testsMethodToSkip;
    private String[] classesNames;
    private String[] methodsNames;
    private String testSize;
    /**
     * Both lists start empty rather than null, so the getters give a usable list until a setter
     * replaces it; a setter may also store null, and equals, hashCode and createCopy all accept
     * null here.
     */
    private List<String> instrumentationArgs = new ArrayList<>();
    private List<String> instrumentationEnvVars = new ArrayList<>();
    private String jUnitRunner;
    private IpasProperties ipasProperties;
    /**
     * Boxed flag that defaults to false, but the setter accepts null; equals uses Objects.equals
     * and hashCode checks for null, so a null value never throws.
     */
    private Boolean isHostedTestModule = false;
    private String hostedTestModuleName = null;

    public Boolean getIsHostedTestModule() {
        return isHostedTestModule;
    }

    public void setIsHostedTestModule(Boolean isHosted) {
        this.isHostedTestModule = isHosted;
    }

    public String getHostedTestModuleName() {
        return hostedTestModuleName;
    }

    public void setHostedTestModuleName(String hostedTestModuleName) {
        this.hostedTestModuleName = hostedTestModuleName;
    }

    public String[] getTestsMethodToSkip() {
        return testsMethodToSkip;
    }

    public void setTestsMethodToSkip(String[] testsMethodToSkip) {
        this.testsMethodToSkip = testsMethodToSkip;
    }

    public String[] getPackagesNames() {
        return packagesNames;
    }

    public void setPackagesNames(String[] packagesNames) {
        this.packagesNames = packagesNames;
    }

    public String[] getClassesNames() {
        return classesNames;
    }

    public void setClassesNames(String[] classesNames) {
        this.classesNames = classesNames;
    }

    public String[] getMethodsNames() {
        return methodsNames;
    }

    public void setMethodsNames(String[] methodsNames) {
        this.methodsNames = methodsNames;
    }

    public String getTestSize() {
        return testSize;
    }

    public void setTestSize(String testSize) {
        this.testSize = testSize;
    }

    public List<String> getInstrumentationArgs() {
        return instrumentationArgs;
    }

    public void setInstrumentationArgs(List<String> instrumentationArgs) {
        this.instrumentationArgs = instrumentationArgs;
    }

    public List<String> getInstrumentationEnvVars() {
        return instrumentationEnvVars;
    }

    public void setInstrumentationEnvVars(List<String> instrumentationEnvVars) {
        this.instrumentationEnvVars = instrumentationEnvVars;
    }

    public String getJUnitRunner() {
        return jUnitRunner;
    }

    public void setJUnitRunner(String jUnitRunner) {
        this.jUnitRunner = jUnitRunner;
    }

    public IpasProperties getIpasProperties() {
        return ipasProperties;
    }

    public void setIpasProperties(IpasProperties ipasProperties) {
        this.ipasProperties = ipasProperties;
    }

    /**
     * Builds the copy by writing the new object's fields directly, so no setter logic runs on the
     * copy.
     */
    public TestExecutionDetails createCopy() {
        TestExecutionDetails testExecutionDetails = new TestExecutionDetails();
        // Arrays.copyOf makes a new array, so replacing an element in the copy leaves the source
        // array unchanged; the String elements themselves are shared, which is harmless because
        // Strings are immutable, and a null array stays null.
        testExecutionDetails.testsMethodToSkip = testsMethodToSkip != null ? Arrays.copyOf(testsMethodToSkip, testsMethodToSkip.length) : null;
        testExecutionDetails.packagesNames = packagesNames != null ? Arrays.copyOf(packagesNames, packagesNames.length) : null;
        testExecutionDetails.classesNames = classesNames != null ? Arrays.copyOf(classesNames, classesNames.length) : null;
        testExecutionDetails.methodsNames = methodsNames != null ? Arrays.copyOf(methodsNames, methodsNames.length) : null;
        testExecutionDetails.testSize = testSize;
        testExecutionDetails.jUnitRunner = jUnitRunner;
        testExecutionDetails.isHostedTestModule = isHostedTestModule;
        testExecutionDetails.hostedTestModuleName = hostedTestModuleName;
        // The getter and setter pass the field straight through, so the copy and the source hold
        // the same IpasProperties instance, and a change made through one is seen through the
        // other.
        testExecutionDetails.setIpasProperties(getIpasProperties());

        // When the source list is null this branch is skipped and the copy keeps its own initial
        // empty list, so null is not carried over.
        if (instrumentationArgs != null) {
            testExecutionDetails.instrumentationArgs = new ArrayList<>(instrumentationArgs);
        }

        if(instrumentationEnvVars != null){
            testExecutionDetails.instrumentationEnvVars = new ArrayList<>(instrumentationEnvVars);
        }
        return testExecutionDetails;
    }

    /**
     * Arrays are compared by content, so two separate arrays {"a","b"} are equal but {"b","a"} is
     * not; lists use List.equals, which also depends on order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TestExecutionDetails that = (TestExecutionDetails) o;

        if (!Arrays.equals(packagesNames, that.packagesNames)) return false;
        if (!Arrays.equals(classesNames, that.classesNames)) return false;
        if (!Arrays.equals(methodsNames, that.methodsNames)) return false;
        if (!Arrays.equals(testsMethodToSkip, that.testsMethodToSkip)) return false;
        if (testSize != null ? !testSize.equals(that.testSize) : that.testSize != null) return false;
        if (!Objects.equals(isHostedTestModule, that.isHostedTestModule)) return false;
        if (!Objects.equals(hostedTestModuleName, that.hostedTestModuleName)) return false;
        if (!Objects.equals(ipasProperties, that.ipasProperties)) return false;
        if (instrumentationArgs != null ? !instrumentationArgs.equals(that.instrumentationArgs) : that.instrumentationArgs != null)
            return false;
        if (instrumentationEnvVars != null ? !instrumentationEnvVars.equals(that.instrumentationEnvVars) : that.instrumentationEnvVars != null)
            return false;
        return jUnitRunner != null ? jUnitRunner.equals(that.jUnitRunner) : that.jUnitRunner == null;
    }

    /**
     * Folds in the same eleven fields that equals checks, multiplying by 31 at each step, so equal
     * objects always get equal hashes; Arrays.hashCode returns 0 for a null array.
     */
    @Override
    public int hashCode() {
        int result = Arrays.hashCode(packagesNames);
        result = 31 * result + Arrays.hashCode(testsMethodToSkip);
        result = 31 * result + Arrays.hashCode(classesNames);
        result = 31 * result + Arrays.hashCode(methodsNames);
        result = 31 * result + (testSize != null ? testSize.hashCode() : 0);
        result = 31 * result + (isHostedTestModule != null ? isHostedTestModule.hashCode() : 0);
        result = 31 * result + (hostedTestModuleName != null ? hostedTestModuleName.hashCode() : 0);
        result = 31 * result + (instrumentationArgs != null ? instrumentationArgs.hashCode() : 0);
        result = 31 * result + (instrumentationEnvVars != null ? instrumentationEnvVars.hashCode() : 0);
        result = 31 * result + (jUnitRunner != null ? jUnitRunner.hashCode() : 0);
        result = 31 * result + (getIpasProperties() != null ? getIpasProperties().hashCode() : 0);
        return result;
    }

    /**
     * Arrays go through Arrays.toString so their elements show up instead of an identity hash, a
     * null array prints as null, and ipasProperties is printed with its own toString.
     */
    @Override
    public String toString() {
        return "TestExecutionDetails{" +
                "packagesNames=" + Arrays.toString(packagesNames) +
                ", testsMethodToSkip=" + Arrays.toString(testsMethodToSkip) +
                ", classesNames=" + Arrays.toString(classesNames) +
                ", methodsNames=" + Arrays.toString(methodsNames) +
                ", testSize='" + testSize + '\'' +
                ", hostedTestModuleName='" + hostedTestModuleName + '\'' +
                ", isHostedTestModule='" + isHostedTestModule + '\'' +
                ", instrumentationArgs='" + instrumentationArgs + '\'' +
                ", instrumentationEnvVars='" + instrumentationEnvVars + '\'' +
                ", jUnitRunner='" + jUnitRunner + '\'' +
                ", ipasProperties='" + ipasProperties + '\'' +
                '}';
    }
}
