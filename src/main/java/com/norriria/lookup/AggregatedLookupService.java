/*
 * Combines several lookup services into one: the constructor copies every service's entries into
 * this object's cache once, and later lookups read that snapshot first. Names missing from it fall
 * back to the live services.
 */
package com.norriria.lookup;

import java.util.List;

public class AggregatedLookupService extends BaseLookupService
{
	private final List<LookupService> lookupServices;

	public AggregatedLookupService(List<LookupService> lookupServices)
	{
		this.lookupServices = lookupServices;
		load();
	}

	// loaded in reverse order so that earlier services override later ones
	private void load()
	{
		for (int i = lookupServices.size() - 1; i >= 0; i--)
		{
			lookupServices.get(i).get().forEach(this::set);
		}
	}

	@Override
	public String get(String name)
	{
		String value = super.get(name);

		if (value == null)
		{
			// The fallback asks services in list order and takes the first non-null answer, which
			// can reach values a child's get() snapshot did not include.
			LookupService foundLookupService = lookupServices.stream().filter(lookupService -> lookupService.get(name) != null).findFirst().orElse(null);
			value = foundLookupService != null ? foundLookupService.get(name) : null;
		}

		return value;
	}
}
