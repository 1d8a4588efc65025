package com.norriria.nase.model.session.FrameworkSessionData;

import java.util.Map;
import java.util.Objects;

/**
 * Session data of an instrumented test run on virtual devices (Espresso or XCTest): the test app,
 * the app under test and the framework's test parameters. Written as JSON from its getters.
 */
public class InstrumentedVdSessionData extends FrameworkSessionData {

    private String testApp;

    private String app;

    /**
     * The map is stored and returned by reference. Later changes to the caller's map show up here
     * and in equals and hashCode.
     */
    private Map<String, Object> testParameters;

    public String getTestApp() {
        return testApp;
    }

    public void setTestApp(String testApp) {
        this.testApp = testApp;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public Map<String, Object> getTestParameters() {
        return testParameters;
    }

    public void setTestParameters(Map<String, Object> testParameters) {
        this.testParameters = testParameters;
    }

    /**
     * getClass is used rather than instanceof, so a subclass instance never equals an instance of
     * this class, even with the same field values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InstrumentedVdSessionData that = (InstrumentedVdSessionData) o;
        return Objects.equals(testApp, that.testApp) &&
                Objects.equals(app, that.app) &&
                Objects.equals(testParameters, that.testParameters);
    }

    @Override
    public int hashCode() {
        // The hash includes the map's contents. Changing the map while this object is a hash key
        // or set member makes it unfindable.
        return Objects.hash(testApp, app, testParameters);
    }
}
