/*
 * Tests three lookup services: the Spring-backed one that reads environment properties,
 * BaseLookupService that holds values set on it, and AggregatedLookupService that chains several.
 * Typed gets parse the stored string and fall back to the default when the key is absent or the
 * text does not parse, and the default's type picks the parse. Values set locally take precedence
 * over the environment. getFromEnv tries each prefix as "prefix.name" in order, and a null or
 * empty prefix means the bare name.
 */
package com.norriria.lookup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

class LookupServiceTest {

    /**
     * Registers only SpringLookupServiceImpl, with the given map as the highest-ranked property
     * source; callers close the returned context.
     */
    private static AnnotationConfigApplicationContext springWith(Map<String, Object> properties) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", properties));
        context.register(SpringLookupServiceImpl.class);
        context.refresh();
        return context;
    }

    @Test
    void springBeanReadsTheEnvironmentAndLocalValuesOverrideIt() {
        try (AnnotationConfigApplicationContext context = springWith(Map.of("reporting.operator.url.template", "http://localhost:9", "retries", "3"))) {
            LookupService lookup = context.getBean(LookupService.class);
            assertEquals("http://localhost:9", lookup.get("reporting.operator.url.template", "https://default"));
            // An int default makes "3" come back as an int.
            assertEquals(3, lookup.get("retries", 0));
            lookup.set("retries", "5");
            // After set, "5" hides the environment's "3", and the long default returns it as a
            // long.
            assertEquals(5L, lookup.get("retries", 0L));
            assertEquals("fallback", lookup.get("missing", "fallback"));
        }
    }

    @Test
    void prefixesAreTriedInOrderAndANullOrEmptyPrefixReadsTheBareName() {
        try (AnnotationConfigApplicationContext context = springWith(Map.of("svc.timeout", "10", "timeout", "20"))) {
            SpringLookupServiceImpl lookup = context.getBean(SpringLookupServiceImpl.class);
            // "other.timeout" is absent, so the next prefix gives "svc.timeout", which is "10".
            assertEquals("10", lookup.getFromEnv("timeout", "other", "svc"));
            // With only a missing prefix the result is null; the bare name is not a fallback.
            assertNull(lookup.getFromEnv("timeout", "other"));
            assertEquals("20", lookup.getFromEnv("timeout", ""));
            assertEquals("20", lookup.getFromEnv("timeout", (String) null));
            // A null prefix reads the bare name when it is reached, here after "other" misses.
            assertEquals("20", lookup.getFromEnv("timeout", "other", null));
        }
    }

    @Test
    void typedGetsFallBackToTheDefaultAndListsSplitOnARegex() {
        LookupService lookup = new BaseLookupService().with("port", "80x").with("flag", "yes").with("on", "TRUE").with("hosts", "a|b|c");
        // "80x" does not parse as a number, so both the int get and the long get return the
        // default 7.
        assertEquals(7, lookup.get("port", 7));
        assertEquals(7L, lookup.get("port", 7L));
        // A present value that is not true reads false instead of the default, and upper-case
        // "TRUE" reads true.
        assertFalse(lookup.get("flag", true));
        assertTrue(lookup.get("on", false));
        assertTrue(lookup.get("absent", true));
        // The separator is a regex, so the pipe is escaped; "a|b|c" splits into three, and an
        // absent key returns the default list unchanged.
        assertEquals(List.of("a", "b", "c"), lookup.get("hosts", "\\|", List.of()));
        assertEquals(List.of("d"), lookup.get("absent", ",", List.of("d")));
    }

    @Test
    void aggregatedServicePrefersEarlierServicesThenLooksUpLive() {
        try (AnnotationConfigApplicationContext context = springWith(Map.of("region", "eu", "tenant", "from-env"))) {
            LookupService first = new BaseLookupService().with("tenant", "first");
            LookupService second = new BaseLookupService().with("tenant", "second").with("user", "u2");
            // Services are asked in list order. "tenant" comes from first, "user" from second, and
            // "region" only from the Spring environment.
            AggregatedLookupService lookup = new AggregatedLookupService(List.of(first, second, context.getBean(LookupService.class)));
            assertEquals("first", lookup.get("tenant"));
            assertEquals("u2", lookup.get("user", "none"));
            assertEquals("eu", lookup.get("region"));
            // A value set on a member after the aggregate was built is still found, here "4"
            // parsed to 4.
            second.set("late", "4");
            assertEquals(4, lookup.get("late", 0));
            // A key found in none of the services gives null from the one-argument get.
            assertNull(lookup.get("nowhere"));
        }
    }
}
