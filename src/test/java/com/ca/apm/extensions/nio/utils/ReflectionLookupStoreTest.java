/*
 * Covers ReflectionLookupStore lookups of methods, classes, fields and enum constants, through the
 * test's own loader and through an isolated copy of the same classes. That shows results depend on
 * the defining loader and not on the class name alone. Base and Sub give public members found only
 * by inheritance and private ones found only among declared members. secret is overloaded so
 * parameter types matter. Each failure case checks the cause carried by ReflectionLookupException;
 * for methods it also checks the list written to feedback.
 */
package com.ca.apm.extensions.nio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.wily.introscope.agent.util.ReflectionLookupException;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class ReflectionLookupStoreTest
{
	public static class Base
	{
		public String visible;

		public String inherited()
		{
			return "inherited";
		}
	}

	/**
	 * hidden and both secret overloads are private to Sub, while visible and inherited are public
	 * and declared on Base, so each group is reachable by only one kind of reflective lookup.
	 */
	public static class Sub extends Base
	{
		private int hidden;

		private String secret(String text)
		{
			return text;
		}

		private String secret()
		{
			return "secret";
		}
	}

	public enum Color
	{
		RED
	}

	private final ClassLoader loader = getClass().getClassLoader();

	/** The same class file defined anew by a loader of its own, as a second application would have it. */
	private static Class<?> isolated(Class<?> type) throws Exception
	{
		// The directory or jar that holds the compiled test classes.
		URL classes = type.getProtectionDomain().getCodeSource().getLocation();
		// A null parent leaves only the bootstrap loader to delegate to, so this loader defines
		// its own copy of the class, a Class distinct from the test's; each call makes a new
		// loader and so a new copy.
		return new URLClassLoader(new URL[] { classes }, null).loadClass(type.getName());
	}

	@Test
	public void methodsPublicInheritedOrDeclaredAreCachedPerClassAndParameters() throws Exception
	{
		// With true, a public method declared on the superclass is found from a Sub instance.
		Method inherited = ReflectionLookupStore.lookupMethod(new Sub(), "inherited", true, new RecordingFeedback());
		assertSame(Base.class, inherited.getDeclaringClass());
		// With false, the private one-argument secret declared on Sub is found and invoked.
		Method secret = ReflectionLookupStore.lookupMethod(new Sub(), "secret", new Class[] { String.class }, false, new RecordingFeedback());
		assertEquals("text", secret.invoke(new Sub(), "text"));
		// assertSame shows the second lookup returns the cached Method instance, since
		// Class.getDeclaredMethod would hand out a fresh copy on each call.
		assertSame(secret, ReflectionLookupStore.lookupMethod(new Sub(), "secret", new Class[] { String.class }, false, new RecordingFeedback()));
		// An empty Class[] gives the no-argument secret, not the cached one-argument entry, so
		// parameter types are part of the key.
		assertEquals(0, ReflectionLookupStore.lookupMethodOnClass(Sub.class, "secret", new Class[0], false, new RecordingFeedback()).getParameterTypes().length);
		Class<?> other = isolated(Sub.class);
		// Parameter type names are resolved for the isolated class, and the Method found is
		// declared on that copy, not on Sub.class under the same name.
		assertSame(other, ReflectionLookupStore.lookupMethodOnClass(other, "secret", new String[] { "java.lang.String" }, false, new RecordingFeedback()).getDeclaringClass());
	}

	@Test
	public void missingMethodReportsTheClassesMethodsAndThrows()
	{
		RecordingFeedback feedback = new RecordingFeedback();
		try
		{
			ReflectionLookupStore.lookupMethod(new Base(), "absent", true, feedback);
			fail();
		}
		catch (ReflectionLookupException e)
		{
			// The cause is the NoSuchMethodException from the failed lookup.
			assertTrue(e.getCause() instanceof NoSuchMethodException);
		}
		// Before throwing, the lookup writes the class's methods to feedback, starting with the
		// class name and listing inherited() from Base.
		assertTrue(feedback.errors.toString().startsWith("Available methods on class " + Base.class.getName()));
		assertTrue(feedback.errors.toString().contains(".inherited()"));
	}

	@Test
	public void classesResolveByNameAndUnknownNamesThrow() throws Exception
	{
		assertSame(Sub.class, ReflectionLookupStore.lookupClass(Sub.class.getName(), loader));
		Class<?> other = isolated(Sub.class);
		// The same name through the isolated loader resolves to that loader's copy.
		assertSame(other, ReflectionLookupStore.lookupClass(Sub.class.getName(), other.getClassLoader()));
		// Names map in order to classes, so the result keeps the input's order.
		assertArrayEquals(new Class[] { String.class, Color.class }, ReflectionLookupStore.resolveParameterStrings(new String[] { "java.lang.String", Color.class.getName() }, loader));
		try
		{
			// One unknown name fails the whole array with ClassNotFoundException as cause, even
			// though the first entry resolves.
			ReflectionLookupStore.resolveParameterStrings(new String[] { "java.lang.String", "no.such.Type" }, loader);
			fail();
		}
		catch (ReflectionLookupException e)
		{
			assertTrue(e.getCause() instanceof ClassNotFoundException);
		}
	}

	@Test
	public void fieldsPublicOrDeclaredAndMissingOnesThrow() throws Exception
	{
		// With true, the public field visible is found from Sub's name though Base declares it.
		assertSame(Base.class, ReflectionLookupStore.lookupField(loader, Sub.class.getName(), "visible", true).getDeclaringClass());
		// With false, the private field declared on Sub is found.
		assertSame(Sub.class, ReflectionLookupStore.lookupField(loader, Sub.class.getName(), "hidden", false).getDeclaringClass());
		Class<?> other = isolated(Sub.class);
		assertSame(other, ReflectionLookupStore.lookupField(other.getClassLoader(), Sub.class.getName(), "hidden", false).getDeclaringClass());
		try
		{
			ReflectionLookupStore.lookupField(loader, Sub.class.getName(), "absent", false);
			fail();
		}
		catch (ReflectionLookupException e)
		{
			// A missing field gives NoSuchFieldException as the cause.
			assertTrue(e.getCause() instanceof NoSuchFieldException);
		}
	}

	@Test
	public void enumConstantsAndUnknownOnesThrow() throws Exception
	{
		assertSame(Color.RED, ReflectionLookupStore.lookupEnumerationObject(loader, Color.class.getName(), "RED"));
		Class<?> other = isolated(Color.class);
		// The constant comes from the isolated copy of Color, not from the test's Color.
		assertSame(other, ReflectionLookupStore.lookupEnumerationObject(other.getClassLoader(), Color.class.getName(), "RED").getClass());
		try
		{
			ReflectionLookupStore.lookupEnumerationObject(loader, Color.class.getName(), "BLUE");
			fail();
		}
		catch (ReflectionLookupException e)
		{
			// An unknown constant name gives IllegalArgumentException as the cause.
			assertTrue(e.getCause() instanceof IllegalArgumentException);
		}
	}
}
