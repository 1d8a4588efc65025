/*
 * Tests SpringBootActuatorMonitoringService against a Micrometer SimpleMeterRegistry wired in a
 * small Spring context, checking that gauge values and counter increments, decrements and resets
 * show up in the registry. A second test builds the service without a registry and checks that
 * submitting metrics does not throw.
 */
package com.zalvavel.services.common.actuator.monitoring.impl;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalvavel.services.common.actuator.monitoring.IMonitoringService;
import com.zalvavel.services.common.actuator.monitoring.metric.AbstractMetric;
import com.zalvavel.services.common.actuator.monitoring.metric.ICounterMetric;
import com.zalvavel.services.common.actuator.monitoring.metric.IGaugeMetric;
import com.zalvavel.services.common.webcomm.api.actuator.monitoring.ApiInternalServerErrorCounterMetric;

import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.simple.SimpleMeterRegistry;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class SpringBootActuatorMonitoringServiceTest {

    /**
     * Minimal gauge metric that reports the fixed value given at construction.
     */
    static class Gauge extends AbstractMetric implements IGaugeMetric {
        private final double value;

        Gauge(String name, double value) {
            super(name);
            this.value = value;
        }

        @Override
        public double getValue() {
            return value;
        }
    }

    @Test
    void gaugesCountersAndResetsReachTheRegistry() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(SimpleMeterRegistry.class, SpringBootActuatorMonitoringService.class)) {
            IMonitoringService monitoring = context.getBean(IMonitoringService.class);
            MeterRegistry registry = context.getBean(MeterRegistry.class);
            monitoring.submitGaugeMetric(new Gauge("queue.size", 1));
            // A second gauge under the same name replaces the first value, so the registry reports
            // 5, not 1.
            monitoring.submitGaugeMetric(new Gauge("queue.size", 5));
            // Collecting garbage before the read checks that the gauge's source is still
            // reachable, since Micrometer gauges can hold their source through a weak reference.
            System.gc();
            assertEquals(5.0, registry.get("queue.size").gauge().value());

            ICounterMetric errors = new ApiInternalServerErrorCounterMetric("IllegalStateException");
            monitoring.submitCounterIncrementMetric(errors);
            monitoring.submitCounterIncrementMetric(errors);
            // Two increments and one decrement leave 2, so a decrement does not lower the
            // Micrometer counter.
            monitoring.submitCounterDecrementMetric(errors);
            assertEquals(2.0, registry.get(errors.getName()).counter().count());
            monitoring.submitCounterResetMetric(errors);
            // A reset removes the counter from the registry, and the next increment starts it
            // again at 1.
            assertNull(registry.find(errors.getName()).counter());
            monitoring.submitCounterIncrementMetric(errors);
            assertEquals(1.0, registry.get(errors.getName()).counter().count());
        }
    }

    @Test
    void aFailingBackendNeverReachesTheCaller() {
        IMonitoringService withoutRegistry = new SpringBootActuatorMonitoringService();
        assertDoesNotThrow(() -> withoutRegistry.submitCounterIncrementMetric(new ApiInternalServerErrorCounterMetric("X")));
        assertDoesNotThrow(() -> withoutRegistry.submitGaugeMetric(new Gauge("g", 1)));
    }
}
