/*
 * Holds properties in an in-memory HashMap and answers typed reads from it. Each typed getter
 * calls get(name), so a subclass that overrides get(name) also changes the typed getters. When the
 * value is missing or cannot be parsed, the getter returns the caller's default.
 */
package com.norriria.lookup;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class BaseLookupService implements LookupService
{
	protected Map<String, String> propertiesCache = new HashMap<>();

	@Override
	public void set(String name, String value)
	{
		propertiesCache.put(name, value);
	}

	@Override
	public LookupService with(String name, String value)
	{
		set(name, value);
		return this;
	}

	@Override
	public Map<String, String> get()
	{
		// Returns a copy, so callers can change the result without touching the cache.
		return new HashMap<>(propertiesCache);
	}

	@Override
	public String get(final String name)
	{
		return propertiesCache.get(name);
	}

	@Override
	public String get(final String name, final String defaultValue)
	{
		final String value = get(name);

		if (value == null)
		{

			return defaultValue;
		}

		return value;
	}

	@Override
	public long get(final String name, final long defaultValue)
	{
		final String strValue = get(name);

		if (strValue == null)
		{
			return defaultValue;
		}

		try
		{
			// For example, "42" gives 42, while "abc" or an out-of-range number gives the default.
			return Long.parseLong(strValue);
		}
		catch (final NumberFormatException e)
		{
			return defaultValue;
		}
	}

	@Override
	public int get(final String name, final int defaultValue)
	{
		final String strValue = get(name);

		if (strValue == null)
		{
			return defaultValue;
		}

		try
		{
			return Integer.parseInt(strValue);
		}
		catch (final NumberFormatException e)
		{
			return defaultValue;
		}
	}

	@Override
	public boolean get(final String name, final boolean defaultValue)
	{
		final String strValue = get(name);

		if (strValue == null)
		{
			return defaultValue;
		}

		try
		{
			// Any present value other than "true" (case-insensitive) gives false, not the default;
			// for example, "yes" gives false.
			return Boolean.parseBoolean(strValue);
		}
		catch (final NumberFormatException e)
		{
			return defaultValue;
		}
	}

	@Override
	public String toString()
	{
		// Entries are sorted by key and joined with CRLF, and each line is indented by two spaces.
		return propertiesCache.entrySet().stream()
				.sorted(Map.Entry.comparingByKey())
				.map(x -> "  " + x.getKey() + ": " + x.getValue())
				.collect(Collectors.joining("\r\n"));
	}
}
