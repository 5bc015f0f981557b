package com.wily.util.properties.hot;

import com.wily.util.feedback.IModuleFeedbackChannel;

/**
 * Stand-in for the agent's own BooleanConfigurationProperty type, which the agent supplies at run
 * time: a hot property whose value is a Boolean. The feedback channel, module and localizer are
 * taken as the agent's type takes them; this stand-in has no use for them.
 */
public abstract class BooleanConfigurationProperty extends ConfigurationProperty
{
	protected BooleanConfigurationProperty(String name, boolean defaultValue, IModuleFeedbackChannel feedback, Object module, Object localizer)
	{
		super(name, Boolean.valueOf(defaultValue));
	}

	protected Object valueOf(String text)
	{
		return Boolean.valueOf(text);
	}
}
