/*
 * Checks that ApacheNioService's static flag takes the profile's
 * introscope.agent.apache.nio.disable value at start and follows a hot change without a restart.
 * It also checks that, when the profile lacks the property, the flag read after start is false
 * when it was set false beforehand.
 */
package com.ca.apm.extensions.nio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wily.introscope.agent.StandInAgent;

import java.util.HashMap;
import java.util.Properties;

import org.junit.Test;

public class ApacheNioServiceTest
{
	private static final String PROPERTY = "introscope.agent.apache.nio.disable";

	@Test
	public void profileValueAndHotChangesReachTheFlag() throws Exception
	{
		Properties profile = new Properties();
		profile.setProperty(PROPERTY, "false");
		StandInAgent agent = new StandInAgent(profile);
		ApacheNioService service = new ApacheNioService();
		service.IAgentService_startService(agent, new HashMap());
		assertFalse(ApacheNioService.enableApacheNio());
		// setProperty hands the new text straight to the property registered under that name, so
		// the flag changes while the service runs.
		agent.IAgent_getConfigurationManager().setProperty(PROPERTY, "true");
		assertTrue(ApacheNioService.enableApacheNio());
		assertEquals(2, service.IAgentService_getServiceVersion());
		service.IAgentService_stopService(agent);
	}

	@Test
	public void profileWithoutThePropertyKeepsTheFlag() throws Exception
	{
		// The flag is static and outlives the other test, so it is set here first rather than left
		// at whatever that test ran last.
		ApacheNioService.setApacheNioEnable(false);
		new ApacheNioService().IAgentService_startService(new StandInAgent(new Properties()), new HashMap());
		assertFalse(ApacheNioService.enableApacheNio());
	}
}
