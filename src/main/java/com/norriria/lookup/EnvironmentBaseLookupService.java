/*
 * Resolves a property from local overrides first, then from the injected Spring Environment. The
 * prefix helpers build dotted keys and try them in order. The environment must be set through the
 * setter before any lookup falls through to it.
 */
package com.norriria.lookup;

import java.util.Arrays;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

public class EnvironmentBaseLookupService extends BaseLookupService
{
	protected static final String SEPARATOR = ".";

	private Environment environment;

	@Autowired
	public void setEnvironment(Environment environment)
	{
		this.environment = environment;
	}

	@Override
	public String get(final String name)
	{
		String result = super.get(name);

		if (result == null)
		{
			result = getFromEnv(name);
		}

		return result;
	}

	protected String getFromEnv(final String name)
	{
		return environment.getProperty(name);
	}

	protected String getFromEnv(final String name, final String prefix)
	{
		// A null or empty prefix looks up the bare name, while prefix "db" and name "url" look up
		// "db.url".
		return environment.getProperty(StringUtils.defaultString(prefix) + separator(prefix) + name);
	}

	private String separator(String prefix)
	{
		return StringUtils.isEmpty(prefix) ? "" : SEPARATOR;
	}

	protected String getFromEnv(final String name, final String... prefixes)
	{
		// Prefixes are tried in argument order, and the first key that resolves wins; the result
		// is null if none resolves.
		return Arrays.stream(prefixes)
				.map(prefix -> getFromEnv(name, prefix))
				.filter(Objects::nonNull)
				.findFirst()
				.orElse(null);
	}

	@Override
	public String toString()
	{
		return environment.toString() + "\n Overridden properties: " + super.toString();
	}
}
