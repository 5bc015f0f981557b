package com.wily.introscope.agent.service;

import com.wily.introscope.agent.IAgent;

import java.util.Map;

/**
 * Stand-in for the agent's own IDynamicService type, which the agent supplies at run time: a
 * service that the agent starts and stops.
 */
public interface IDynamicService
{
	public void IAgentService_startService(IAgent agent, Map map) throws Exception;

	public int IAgentService_getServiceVersion();

	public void IAgentService_stopService(IAgent agent) throws Exception;
}
