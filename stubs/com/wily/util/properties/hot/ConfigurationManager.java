package com.wily.util.properties.hot;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the agent's own configuration manager, which the agent supplies at run time: it
 * holds the agent's profile and hands each registered property its value from it, at registration
 * and on each later change (the agent's hot reload).
 */
public class ConfigurationManager
{
	private final Properties fProfile;
	private final Map<String, ConfigurationProperty> fProperties = new HashMap<String, ConfigurationProperty>();

	public ConfigurationManager(Properties profile)
	{
		fProfile = profile;
	}

	/**
	 * Registers the property and hands it its value from the profile, or its default where the
	 * profile doesn't name it.
	 * @param property
	 * @param flag taken as the agent's type takes it; this stand-in has no use for it
	 */
	public void add(ConfigurationProperty property, boolean flag)
	{
		fProperties.put(property.getName(), property);
		property.apply(fProfile.getProperty(property.getName()));
	}

	/**
	 * The agent's hot reload of one property: changes the profile and hands the new value to the
	 * property registered under that name.
	 * @param name
	 * @param value
	 */
	public void setProperty(String name, String value)
	{
		fProfile.setProperty(name, value);
		ConfigurationProperty property = fProperties.get(name);
		if (property != null)
		{
			property.apply(value);
		}
	}
}
