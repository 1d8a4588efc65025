/*
 * Defines named string properties with typed reads that take a default. get() throws unless an
 * implementation overrides it.
 */
package com.norriria.lookup;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public interface LookupService
{

	void set(String name, String value);

	LookupService with(String name, String value);

	default Map<String, String> get()
	{
		throw new UnsupportedOperationException();
	}

	String get(String name);

	String get(String name, String defaultValue);

	long get(String name, long defaultValue);

	int get(String name, int defaultValue);

	boolean get(String name, boolean defaultValue);

	default List<String> get(String name, String separator, List<String> defaultValue) {
		String strValue = get(name);
		if (strValue == null) {
			return defaultValue;
		}
		// The separator is a regular expression, so "|" or "." must be escaped; "a,b" split on ","
		// gives [a, b] as a fixed-size list.
		return Arrays.asList(strValue.split(separator));
	}
}
