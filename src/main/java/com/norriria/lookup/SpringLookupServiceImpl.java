/*
 * Registers the environment-backed lookup as a Spring component, adding nothing.
 */
package com.norriria.lookup;

import org.springframework.stereotype.Component;

@Component
public class SpringLookupServiceImpl extends EnvironmentBaseLookupService
{
}
