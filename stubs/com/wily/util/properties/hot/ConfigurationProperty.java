package com.wily.util.properties.hot;

/**
 * Stand-in for the agent's own ConfigurationProperty type, which the agent supplies at run time:
 * a named property of the agent's profile that the configuration manager hands its value through
 * set, at registration and on each later change.
 */
public abstract class ConfigurationProperty
{
	private final String fName;
	private final Object fDefaultValue;

	protected ConfigurationProperty(String name, Object defaultValue)
	{
		fName = name;
		fDefaultValue = defaultValue;
	}

	public String getName()
	{
		return fName;
	}

	/**
	 * Takes the property's current value.
	 * @param newValue
	 */
	public abstract void set(Object newValue);

	/**
	 * Turns the profile's text into the value that set takes.
	 * @param text
	 * @return
	 */
	protected abstract Object valueOf(String text);

	/**
	 * Hands set the value of the profile's text, or the default where the profile has none.
	 * @param text
	 */
	void apply(String text)
	{
		set(text == null ? fDefaultValue : valueOf(text));
	}
}
