/*
 * Adds a hot boolean configuration property to the agent when the service starts. The property's
 * set callback stores each new value in a static volatile flag, and other code reads that flag
 * through enableApacheNio.
 */
package com.ca.apm.extensions.nio.utils;

import com.wily.introscope.agent.IAgent;
import com.wily.introscope.agent.service.IDynamicService;
import com.wily.util.properties.hot.BooleanConfigurationProperty;

import java.util.Map;

public class ApacheNioService implements IDynamicService{
	private  static final String APACHE_NIO_DISABLE = "introscope.agent.apache.nio.disable";
    /**
     * Volatile, so a value written by the property callback is seen by threads that call
     * enableApacheNio, with no locking.
     */
    private static volatile boolean fApacheNIODisable = true;

    public static void setApacheNioEnable(boolean fApacheNioDisable) {
        fApacheNIODisable = fApacheNioDisable;
    }

    public static boolean enableApacheNio() {
        return fApacheNIODisable;
    }
    
	public void IAgentService_startService(IAgent agent, Map map)
		throws Exception {
		/**
		 * A new configuration option to disable the Apache NIO tracing.
		 */
		agent.IAgent_getConfigurationManager().add(new ApacheNIODisableProperty(agent), true);

	}

	public int IAgentService_getServiceVersion() {
		return 2;
	}

	public void IAgentService_stopService(IAgent agent) throws Exception {
	}
	final static class ApacheNIODisableProperty extends BooleanConfigurationProperty {
        private ApacheNIODisableProperty(IAgent agent) {
            // The property's default is the flag's current value, which is true unless
            // setApacheNioEnable ran first.
            super(APACHE_NIO_DISABLE, ApacheNioService.fApacheNIODisable, agent.IAgent_getModuleFeedback(), agent.IAgent_getModule(), agent.IAgent_getStringLocalizer());
        }

        /**
         * (non-Javadoc)
         * @see com.wily.util.properties.hot.ConfigurationProperty#set(java.lang.Object)
         */
        public void set(Object newValue) {
        	// A non-Boolean value throws ClassCastException here, and a null value throws
        	// NullPointerException.
        	ApacheNioService.setApacheNioEnable(((Boolean) newValue).booleanValue());
        }
    }

}
