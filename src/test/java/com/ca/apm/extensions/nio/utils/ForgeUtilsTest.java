/*
 * Pins down two ForgeUtils invocation paths and how they differ when the called method throws. The
 * overload taking a target object and Class[] wraps the failure in a ReflectionLookupException
 * whose cause is the InvocationTargetException. The overload taking a loader, a class name and
 * parameter type names lets the InvocationTargetException through unwrapped. implementsInheritance
 * is checked against an interface StringBuilder implements and a class it does not extend.
 */
package com.ca.apm.extensions.nio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.wily.introscope.agent.util.ReflectionLookupException;

import java.lang.reflect.InvocationTargetException;

import org.junit.Test;

public class ForgeUtilsTest
{
	/**
	 * Two greet overloads make the parameter types, not the name alone, pick the method.
	 */
	public static class Greeter
	{
		public String greet(String name)
		{
			return "hello " + name;
		}

		public String greet(String greeting, String name)
		{
			return greeting + " " + name;
		}

		public void fail(String message)
		{
			throw new IllegalStateException(message);
		}
	}

	/**
	 * A separate class so it is reached by name through the test's loader; fail throws so the
	 * unwrapped path can be seen.
	 */
	public static class Caller
	{
		public String call(String name)
		{
			return "called " + name;
		}

		public void fail(String message)
		{
			throw new IllegalStateException(message);
		}
	}

	@Test
	public void invokeByClassesWrapsTheTargetsException() throws Exception
	{
		Greeter greeter = new Greeter();
		assertEquals("hello nio", ForgeUtils.invokeMethodOnObject(greeter, "greet", new Class[] { String.class }, new Object[] { "nio" }, true, new RecordingFeedback()));
		// Two String types pick greet(String, String), which gives "hi nio".
		assertEquals("hi nio", ForgeUtils.invokeMethodOnObject(greeter, "greet", new Class[] { String.class, String.class }, new Object[] { "hi", "nio" }, true, new RecordingFeedback()));
		try
		{
			ForgeUtils.invokeMethodOnObject(greeter, "fail", new Class[] { String.class }, new Object[] { "boom" }, true, new RecordingFeedback());
			fail();
		}
		catch (ReflectionLookupException e)
		{
			assertTrue(e.getCause() instanceof InvocationTargetException);
		}
	}

	@Test
	public void invokeByNamesLeavesTheTargetsExceptionUnwrapped() throws Exception
	{
		ClassLoader loader = getClass().getClassLoader();
		// getName gives the binary name with '$' for this nested class, the form a class loader
		// takes.
		String name = Caller.class.getName();
		assertEquals("called nio", ForgeUtils.invokeMethodOnObject(loader, name, new Caller(), "call", new String[] { "java.lang.String" }, new Object[] { "nio" }, true, new RecordingFeedback()));
		try
		{
			ForgeUtils.invokeMethodOnObject(loader, name, new Caller(), "fail", new String[] { "java.lang.String" }, new Object[] { "boom" }, true, new RecordingFeedback());
			fail();
		}
		catch (InvocationTargetException e)
		{
			// The cause is the IllegalStateException that fail threw, untouched by the invocation
			// layer.
			assertSame(IllegalStateException.class, e.getCause().getClass());
		}
	}

	@Test
	public void implementsInheritance() throws Exception
	{
		assertTrue(ForgeUtils.implementsInheritance(new StringBuilder(), "java.lang.CharSequence"));
		// StringBuilder implements CharSequence but does not extend Number, so the second check is
		// false.
		assertFalse(ForgeUtils.implementsInheritance(new StringBuilder(), "java.lang.Number"));
	}
}
