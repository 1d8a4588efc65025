/*
 * Builds an InstrumentedVdSessionData through chained calls. getInstance makes a fresh builder
 * holding one new data object. Each with* method sets one property on that object and returns the
 * builder so calls can be chained. build hands back that same object rather than a copy, so
 * further with* calls on the same builder still change it.
 */
package com.norriria.nase.model.session.FrameworkSessionData;

import java.util.Map;

public class InstrumentedVdSessionDataBuilder {

    /**
     * Created once per builder; every with* call writes into this one instance.
     */
    private final InstrumentedVdSessionData instrumentedVdSessionData = new InstrumentedVdSessionData();

    public static InstrumentedVdSessionDataBuilder getInstance() {
        return new InstrumentedVdSessionDataBuilder();
    }

    public InstrumentedVdSessionDataBuilder withTestApp(String testApp) {
        instrumentedVdSessionData.setTestApp(testApp);
        return this;
    }

    public InstrumentedVdSessionDataBuilder withApp(String app) {
        instrumentedVdSessionData.setApp(app);
        return this;
    }

    public InstrumentedVdSessionDataBuilder withTestParameters(Map<String, Object> testParameters) {
        instrumentedVdSessionData.setTestParameters(testParameters);
        return this;
    }

    /**
     * Returns the held instance itself, so calling build twice gives the same object.
     */
    public InstrumentedVdSessionData build() {
        return instrumentedVdSessionData;
    }
}
