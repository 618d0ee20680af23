package hp.ov.jovgraph.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  A manager for configuration properties. This extends PropertyList by adding a list
 *  of ConfigProvider objects. If a property is requested whose value isn't held
 *  locally, this will query the provider objects to find the value. If any of the
 *  providers have the requested property, this class will add the property to itself
 *  so future requests for the property are handled locally.
 *
 */
public final class ConfigManager extends PropertyList
{

	/**
	 *  a list of providers to interrogate for default values in absense of a value in the
	 *  property list
	 */
	protected Vector providers;

	/**
	 *  the provider object that is asked first, before the other providers
	 */
	protected ConfigProvider defaultProvider;

	/**
	 *  construct the providerlist.
	 */
	public ConfigManager(ConfigProvider defaultProvider)
	{
		super();
		// Providers are asked in the order they were added, and only after defaultProvider has
		// answered null; addConfigProvider keeps each one listed once.
		this.providers = new Vector();
		this.defaultProvider = defaultProvider;
	}

	/**
	 *  get the named property. This is just like the superclass, except that it will
	 *  query providers if the desired property is not held locally
	 */
	public synchronized Property get(String name)
	{

		// is this a subproperty request ending in a dotted index
		int dot = name.lastIndexOf(".");
		// Only a final segment that parses as an int is taken as an index; otherwise the whole
		// name, dots included, is looked up as a plain property.
		if (dot != -1)
		{
			try
			{
				int index = Integer.parseInt(name.substring(dot + 1));
				// so call the index form of get
				name = name.substring(0, dot);
				return get(name, index);
			}
			catch (NumberFormatException nfe)
			{

				// could not parse the final dotted element, treat the whole thing as a property
				// name like usual
			}
		}

		// first see if we have a local property set
		Property prop = getLocal(name);

		// if we didn't find it locally do default processing
		if (prop == null)
		{

			// now, interrogate the providers for the property
			prop = getDefault(name);

			// a property was returned from the provider, so register this property so it
			// will be returned for subsequent requests
			if (prop != null)
			{
				// Storing the provider's answer means later lookups of this name are served
				// locally and never reach the providers again, even if a provider's value changes
				// or the provider is removed.
				put(name, prop);
			}
		}

		// if the property was found return the property
		if (prop != null)
		{
			// Callers never get null. A missing property comes back as a new Property with a null
			// value, and that placeholder is not stored.
			return prop;
		}
		else
		{

			// return a Property object for the requested property even if it was not
			// found - its value is null
			return new Property(name, null);
		}
	}

	/**
	 *  get the named sub-property. This is just like the superclass, except that it will
	 *  query providers if the desired property is not held locally
	 */
	public synchronized Property get(String name, int index)
	{

		// first see if we have a local property set
		Property prop = getLocal(name, index);

		// now, interrogate the providers for the property
		if (prop == null)
		{
			prop = getDefault(name, index);

			// a property was returned from the provider, so register this property so it
			// will be returned for subsequent requests
			if (prop != null)
			{
				// The answer is stored under the name and index, so later requests for this
				// sub-property are served locally.
				put(name, index, prop);
			}
		}

		// if the property was found return the property
		if (prop != null)
		{
			return prop;
		}
		else
		{

			// return a Property object for the requested property even if it was not
			// found - its value is null
			return new Property(name, null);
		}
	}

	public void setParent(PropertyList pl)
	{
		// The argument is ignored.
		return;
	}

	/**
	 *  no property information is exposed by this manager, so this always returns null.
	 */
	public synchronized String[][] getPropertyInfo()
	{
		return null;
	}

	/**
	 *  ask the providers for a property. Guard against accessing a ConfigProvider that
	 *  throws a runtime exception.
	 */
	protected Property getDefault(String prop)
	{
		try
		{
			Object result = null;

			// first, check the default provider if one is set
			if (defaultProvider != null)
			{
				result = defaultProvider.provideProperty(prop);
			}

			// if the default provider provides null, then default to the list
			if (result == null)
			{
				// Walking a clone keeps this loop's view fixed while providers are added or
				// removed. The first non-null answer wins.
				Enumeration e = ((Vector) providers.clone()).elements();
				while (e.hasMoreElements() && result == null)
				{
					ConfigProvider provider = (ConfigProvider) e.nextElement();
					result = provider.provideProperty(prop);
				}
			}
			if (result != null)
			{
				return new Property(prop, result);
			}
			else
			{
				return null;
			}
		}
		catch (RuntimeException e)
		{
			// A provider that throws ends the whole search. Later providers are not asked, and the
			// property counts as missing.
			return null;
		}
	}

	/**
	 *  ask the providers for a sub-property. Guard against accessing a ConfigProvider that
	 *  throws a runtime exception.
	 */
	protected Property getDefault(String prop, int index)
	{
		try
		{
			Object result = null;

			// first, check the default provider if one is set
			if (defaultProvider != null)
			{
				result = defaultProvider.provideProperty(prop, index);
			}

			// if the default provider provides null, then default to the list
			if (result == null)
			{
				Enumeration e = ((Vector) providers.clone()).elements();
				while (e.hasMoreElements() && result == null)
				{
					ConfigProvider provider = (ConfigProvider) e.nextElement();
					result = provider.provideProperty(prop, index);
				}
			}
			if (result != null)
			{
				return new Property(prop, result);
			}
			else
			{
				return null;
			}
		}
		catch (RuntimeException e)
		{
			// As in the single-name form, one throwing provider makes the sub-property count as
			// missing.
			return null;
		}
	}

	/**
	 *  Add a new ConfigProvider to the list of providers. If it is already on the list
	 *  this operation has no effect.
	 */
	public synchronized void addConfigProvider(ConfigProvider provider)
	{
		if (!providers.contains(provider))
		{
			providers.addElement(provider);
		}
	}

	/**
	 *  Remove the given config Provider from the list of providers
	 */
	public synchronized void removeConfigProvider(ConfigProvider provider)
	{
		providers.removeElement(provider);
	}
}
