/*
 * Sends metrics from AbstractMonitoringService to a Micrometer MeterRegistry, which is injected
 * through setRegistry and must be set before any submit call. Gauges read their value from a
 * per-name AtomicReference kept in gaugeValues, and counters are looked up or created by name on
 * each increment. A reset removes every meter with the counter's name, so the next increment or
 * gauge submit registers it again.
 */
package com.zalvavel.services.common.actuator.monitoring.impl;

import com.zalvavel.services.common.actuator.monitoring.metric.ICounterMetric;
import com.zalvavel.services.common.actuator.monitoring.metric.IGaugeMetric;

import io.micrometer.core.instrument.MeterRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SpringBootActuatorMonitoringService extends AbstractMonitoringService {

    private static final Logger logger = LoggerFactory.getLogger(SpringBootActuatorMonitoringService.class);

    private MeterRegistry registry;

    /**
     * One strongly held value per gauge name; Micrometer keeps only a weak reference to it.
     */
    private final Map<String, AtomicReference<Double>> gaugeValues = new ConcurrentHashMap<>();

    @Override
    public void submitGaugeMetricImpl(IGaugeMetric gaugeMetric) {

        // computeIfAbsent returns the same holder on every later call for that name, so a new
        // value reaches the gauge already registered with it.
        AtomicReference<Double> value = gaugeValues.computeIfAbsent(gaugeMetric.getName(), name -> new AtomicReference<>());
        value.set(gaugeMetric.getValue());
        // Registers the gauge on first use, or again after a reset removed it.
        if (registry.find(gaugeMetric.getName()).gauge() == null) {
            // Micrometer calls AtomicReference::get whenever the gauge is read. The value was set
            // just above, so the first read never finds an empty holder.
            registry.gauge(gaugeMetric.getName(), value, AtomicReference::get);
        }
    }


    @Override
    public void submitCounterIncrementMetricImpl(ICounterMetric counterMetric) {

        // counter(name) returns the existing counter or registers a new one at 0, then adds 1.
        registry.counter(counterMetric.getName()).increment();
    }

    @Override
    public void submitCounterDecrementMetricImpl(ICounterMetric counterMetric) {
        // Decrement is not supported for this registry
    }

    @Override
    public void submitCounterResetMetricImpl(ICounterMetric counterMetric) {
        // Matches by name only, so every meter with that name is removed whatever its tags or
        // type, gauges included. gaugeValues keeps its holder, and the next gauge submit registers
        // it again.
        registry.getMeters().forEach(meter -> {
            if (meter.getId().getName().equals(counterMetric.getName()))
                registry.remove(meter);
        });
    }

    @Autowired
    public void setRegistry(MeterRegistry registry) {
        this.registry = registry;
    }
}
