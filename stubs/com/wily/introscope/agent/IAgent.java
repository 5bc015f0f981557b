package com.wily.introscope.agent;

import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.properties.hot.ConfigurationManager;

/**
 * Stand-in for the agent's own IAgent type, which the agent supplies at run time: what a service
 * is handed when the agent starts it.
 */
public interface IAgent
{
	public ConfigurationManager IAgent_getConfigurationManager();

	public IModuleFeedbackChannel IAgent_getModuleFeedback();

	public Object IAgent_getModule();

	public Object IAgent_getStringLocalizer();
}
