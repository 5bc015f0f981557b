package com.wily.introscope.agent;

import com.wily.util.feedback.IModuleFeedbackChannel;
import com.wily.util.properties.hot.ConfigurationManager;

import java.util.Properties;

/**
 * Stand-in for the agent itself, which can't be had here: an IAgent around the agent's profile,
 * so that the example and the tests start services as the agent would. Its feedback channel
 * writes to standard error; plain objects stand for the module and the localizer.
 */
public class StandInAgent implements IAgent
{
	private final ConfigurationManager fConfigurationManager;
	private final IModuleFeedbackChannel fFeedback = new IModuleFeedbackChannel()
	{
		public void error(String message)
		{
			System.err.println(message);
		}
	};
	private final Object fModule = new Object();
	private final Object fStringLocalizer = new Object();

	public StandInAgent(Properties profile)
	{
		fConfigurationManager = new ConfigurationManager(profile);
	}

	public ConfigurationManager IAgent_getConfigurationManager()
	{
		return fConfigurationManager;
	}

	public IModuleFeedbackChannel IAgent_getModuleFeedback()
	{
		return fFeedback;
	}

	public Object IAgent_getModule()
	{
		return fModule;
	}

	public Object IAgent_getStringLocalizer()
	{
		return fStringLocalizer;
	}
}
