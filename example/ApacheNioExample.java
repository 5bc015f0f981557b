/*
 * Loads an agent profile from the file named by the first argument and starts ApacheNioService on
 * a StandInAgent built around it. It prints enableApacheNio() after start and again after each
 * later name=value argument is pushed through the configuration manager as a hot change. Only a
 * name that has a property registered under it reaches that property, so other names change the
 * profile alone. After stopping the service it calls each ForgeUtils and ReflectionLookupStore
 * helper once on JDK types, passing the agent's feedback channel, which prints to standard error.
 */
import com.ca.apm.extensions.nio.utils.ApacheNioService;
import com.ca.apm.extensions.nio.utils.ForgeUtils;
import com.ca.apm.extensions.nio.utils.ReflectionLookupStore;
import com.wily.introscope.agent.IAgent;
import com.wily.introscope.agent.StandInAgent;
import com.wily.util.feedback.IModuleFeedbackChannel;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

/**
 * Plays the agent's part on the stand-in agent: starts ApacheNioService on the profile named by the
 * first argument, applies each further name=value argument as a hot change, then stops it. After
 * that it calls each reflection helper once on JDK classes.
 */
public class ApacheNioExample
{
	public static void main(String[] args) throws Exception
	{
		Properties profile = new Properties();
		InputStream in = new FileInputStream(args[0]);
		// The finally closes the stream even when load throws on a malformed profile.
		try
		{
			profile.load(in);
		}
		finally
		{
			in.close();
		}
		IAgent agent = new StandInAgent(profile);
		ApacheNioService service = new ApacheNioService();
		service.IAgentService_startService(agent, new HashMap());
		System.out.println("started: enableApacheNio() = " + ApacheNioService.enableApacheNio());
		for (int i = 1; i < args.length; i++)
		{
			// Each further argument must contain '=': with none, indexOf gives -1 and substring(0,
			// -1) throws; only the first '=' splits, so "a=b=c" sets a to "b=c".
			int equals = args[i].indexOf('=');
			agent.IAgent_getConfigurationManager().setProperty(args[i].substring(0, equals), args[i].substring(equals + 1));
			System.out.println(args[i] + ": enableApacheNio() = " + ApacheNioService.enableApacheNio());
		}
		service.IAgentService_stopService(agent);

		IModuleFeedbackChannel feedback = agent.IAgent_getModuleFeedback();
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		// Invokes String.concat on "apache", so a successful call prints apache-nio.
		System.out.println("invokeMethodOnObject(object): " + ForgeUtils.invokeMethodOnObject("apache", "concat", new Class[] { String.class }, new Object[] { "-nio" }, true, feedback));
		// String is loaded by name through the system loader; "apache-nio".indexOf("nio") is 7, as
		// "apache-" is seven characters long.
		System.out.println("invokeMethodOnObject(loader): " + ForgeUtils.invokeMethodOnObject(loader, "java.lang.String", "apache-nio", "indexOf", new String[] { "java.lang.String" }, new Object[] { "nio" }, true, feedback));
		System.out.println("implementsInheritance: " + ForgeUtils.implementsInheritance(new ArrayList(), "java.util.List"));
		System.out.println("lookupMethod: " + ReflectionLookupStore.lookupMethod(new ArrayList(), "size", true, feedback));
		System.out.println("resolveParameterStrings: " + Arrays.toString(ReflectionLookupStore.resolveParameterStrings(new String[] { "java.lang.String", "java.util.Map" }, loader)));
		// get takes null because MAX_VALUE is a static field.
		System.out.println("lookupField: Integer.MAX_VALUE = " + ReflectionLookupStore.lookupField(loader, "java.lang.Integer", "MAX_VALUE", true).get(null));
		System.out.println("lookupEnumerationObject: " + ReflectionLookupStore.lookupEnumerationObject(loader, "java.util.concurrent.TimeUnit", "SECONDS"));
	}
}
