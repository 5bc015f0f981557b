package com.ca.apm.extensions.nio.utils;

import com.wily.introscope.agent.util.ReflectionLookupException;
import com.wily.util.feedback.IModuleFeedbackChannel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 
 * Reflection Lookup store class.  Just used as a holding place or registry for reflection caching
 */
public class ReflectionLookupStore
{
	/**
	 * Shared empty parameter list, used to look up no-argument methods.
	 */
	private static final String []EMPTY_STRING_ARRAY = new String[0];
	/**
	 * Method and enum keys are "ClassName@identity#member", with a method's parameter types after it;
	 * fields use "+" instead, and class keys are "ClassName@identity". The identity hash is the
	 * class's, or for a class key the loader's, so same-named classes of two loaders stay apart.
	 */
	private static Map<String, Method> methodReflectionCache = new ConcurrentHashMap<String, Method>();
	private static Map<String, Class > classReflectionCache = new ConcurrentHashMap<String, Class>();
	private static Map<String, Field> fieldReflectionCache = new ConcurrentHashMap<String, Field>();
	private static Map<String, Enum> enumReflectionCache = new ConcurrentHashMap<String, Enum>();
	
	public static Method lookupMethod(Object instance, String methodName, boolean fPublicMethod, IModuleFeedbackChannel feedback)
	throws ReflectionLookupException
	{
		return lookupMethod(instance, methodName, EMPTY_STRING_ARRAY,  fPublicMethod, feedback);
	}
	
	/**
	 * Looks up a method on an instance of an object (class lookup is based on the class registry for the class of the given instance)
	 * @param instance
	 * @param methodName
	 * @param parametersClassNames
	 * @param fPublicMethod
	 * @param feedback
	 * @return
	 * @throws ReflectionLookupException 
	 */
	public static Method lookupMethod(Object instance, String methodName, String []parametersClassNames, boolean fPublicMethod, IModuleFeedbackChannel feedback) 
	throws ReflectionLookupException
	{
		return lookupMethodOnClass(instance.getClass(), methodName, parametersClassNames, fPublicMethod, feedback);
	}
	
	/**
	 * Looks up a method in the reflection cache on an object instance.
	 * This is the fastest access of all to a method
	 * @param instance
	 * @param methodName
	 * @param arguments
	 * @param fPublicMethod
	 * @param feedback
	 * @return
	 * @throws ReflectionLookupException 
	 */
	public static Method lookupMethod(Object instance, String methodName, Class<?> arguments[], boolean fPublicMethod, IModuleFeedbackChannel feedback) 
	throws ReflectionLookupException
	{
		// Overloads and same-named classes of other loaders each have a key of their own.
		String key = instance.getClass().getName() + "@" + System.identityHashCode(instance.getClass()) + "#"+methodName + Arrays.toString(arguments);
		Method method = methodReflectionCache.get(key);
		if (method == null)
		{
			// On a miss, the lookup also stores the result in the cache under this key.
			method = lookupMethodOnClass(instance.getClass(), methodName, arguments,  fPublicMethod, key, feedback);
		}
		return method;		
	}

	/**
	 * Lookup a Method Reflection object 
	 * this will return the method with the given name in the class given by the classInstance parameter
	 * @param classInstance
	 * @param methodName
	 * @param parametersClassNames
	 * @param fPublicMethod
	 * @param feedback
	 * @return A Method object you can then call invoke on (with parameters)
	 * @throws ReflectionLookupException
	 */
	public static Method lookupMethodOnClass(Class classInstance, String methodName, String []parametersClassNames, boolean fPublicMethod, IModuleFeedbackChannel feedback) 
	throws ReflectionLookupException
	{
		String key = classInstance.getName() + "@" + System.identityHashCode(classInstance) + "#"+methodName + Arrays.toString(parametersClassNames);
        		
		Method method = methodReflectionCache.get(key);
		if (method == null)
		{
			 // Parameter names are resolved with the target class's loader, and only on a cache
			 // miss.
			method = lookupMethodOnClass(classInstance, methodName, resolveParameterStrings(parametersClassNames, classInstance.getClassLoader()), fPublicMethod, key, feedback);
		}
		return method;
	}

	/**
	 * @param classInstance
	 * @param methodName
	 * @param arguments
	 * @param fPublicMethod
	 * @param key
	 * @param feedback 
	 * @return
	 * @throws ReflectionLookupException 
	 */
	public static Method lookupMethodOnClass(Class classInstance, String methodName, Class<?>[] arguments, boolean fPublicMethod, String key, IModuleFeedbackChannel feedback) 
	throws ReflectionLookupException
	{
		Method method;
		try
		{
			
			// getMethod finds public methods, including inherited ones; getDeclaredMethod also
			// finds non-public ones but only on this exact class.
			if (fPublicMethod)
				method = classInstance.getMethod(methodName, arguments);
			else
				method = classInstance.getDeclaredMethod(methodName, arguments);
			
			// Made accessible so non-public methods can be invoked; the accessible Method is what
			// gets cached and shared.
			method.setAccessible(true);
			methodReflectionCache.put(key, method);
			return method;
		}
		catch(Exception e)
		{
			// Builds a readable list of the requested parameter types for the exception message; a
			// null argument array leaves it empty.
			StringBuffer argumentsBuffer = new StringBuffer();
			if (arguments != null)
			{
				for (Class argument : arguments)
				{
					argumentsBuffer.append(argument.getName());
					argumentsBuffer.append(";");
				}
			}
			
			StringBuffer methodsBuffer = new StringBuffer();
			// Only public methods are listed, so a missing non-public method will not show its
			// declared neighbours here.
			Method[] methods = classInstance.getMethods();
			for (Method debugMethod : methods)
			{
				methodsBuffer.append(debugMethod.toString());
				methodsBuffer.append(";");
			}
			// Logged before throwing; a null feedback channel would raise NullPointerException
			// here instead of the lookup exception.
			feedback.error("Available methods on class "+classInstance.getName()+": "+methodsBuffer.toString());
			throw new ReflectionLookupException("Error looking up method "+methodName+" on "+classInstance+" with parameters "+argumentsBuffer.toString(), e);
		}
	}

	/**
	 * Lookup a Method Reflection object 
	 * this will return the method with the given name in the class given by the classInstance parameter
	 * @param classInstance
	 * @param methodName
	 * @param arguments
	 * @param fPublicMethod
	 * @param feedback
	 * @return
	 * @throws ReflectionLookupException
	 */
	public static Method lookupMethodOnClass(Class classInstance, String methodName, Class<?> []arguments, boolean fPublicMethod, IModuleFeedbackChannel feedback)
	throws ReflectionLookupException
	{
		String key = classInstance.getName() + "@" + System.identityHashCode(classInstance) + "#"+methodName + Arrays.toString(arguments);
		Method method = methodReflectionCache.get(key);
		if (method == null)
		{
			method = lookupMethodOnClass(classInstance, methodName, arguments, fPublicMethod, key, feedback);
		}
		return method;
	}

	/**
	 * Given an array of class names, returns an array of appropriate Class token objects
	 * @param parametersClassNames
	 * @param classloader
	 * @return
	 * @throws ReflectionLookupException
	 */
	public static Class[] resolveParameterStrings(String[] parametersClassNames, ClassLoader classloader) 
	throws ReflectionLookupException
	{
		// A null name array throws NullPointerException; an empty one gives a zero-length array,
		// which matches no-argument methods.
		Class []parameterClasses = new Class[parametersClassNames.length];
		// O(n)
		for (int i=0; i<parametersClassNames.length; i++)
		{
			parameterClasses[i] = lookupClass(parametersClassNames[i], classloader);
		}
		return parameterClasses;
	}
	
	/**
	 * Given a class name, returns an object of type java.lang.Class.
	 * This will be the class registered under the name if it can be identified using the given classloader,
	 * or an exception will be thrown if the class could not be identified.
	 * Performance note:  this method will cache the name if it successfully finds a class  
	 * @param className
	 * @param classloader
	 * @return the actual class object
	 * @throws ReflectionLookupException
	 */
	public static Class lookupClass(String className, ClassLoader classloader) 
	throws ReflectionLookupException
	{
		try
		{
			// Checked before loading, so two threads may both load and put the same name; the
			// later put wins, with the same result for a shared loader.
			String key = className + "@" + System.identityHashCode(classloader);
			Class lookupClass = classReflectionCache.get(key);
			if (lookupClass == null)
			{
				// initialize is false, so static initializers do not run just because of the
				// lookup.
				lookupClass = Class.forName(className, false, classloader);
				classReflectionCache.put(key, lookupClass);
			}
			
			return lookupClass;
		}
		catch(Exception e)
		{
			throw new ReflectionLookupException("Error looking up class "+className, e);
		}
	}
	
	/**
	 * Given a classloader, classname, and field name, returns the Field reflection object.
	 * @param classLoader
	 * @param className
	 * @param fieldName
	 * @param fPublicField
	 * @return Field field object that represents the field named
	 * @throws ReflectionLookupException if anything at all goes wrong
	 */
	public static Field lookupField(ClassLoader classLoader, String className, String fieldName, boolean fPublicField) 
	throws ReflectionLookupException
	{
		try
		{
			Class searchClass = lookupClass(className, classLoader);
			return lookupField(searchClass, fieldName, fPublicField);
		}
		catch(Exception e)
		{
			throw new ReflectionLookupException("Error looking up field "+fieldName+" on class "+className, e);
		}
	}
	
	/**
	 * Actual implementation of field reflection lookup.  
	 * Only exceptions are propagated up as this is for a hot code
	 * @param classInstance
	 * @param fieldName
	 * @param fPublicField
	 * @return
	 * @throws NoSuchFieldException
	 * @throws SecurityException
	 */
	static Field lookupField(Class classInstance, String fieldName, boolean fPublicField)
	throws NoSuchFieldException, SecurityException
	{
		// Uses "+" as separator, so field keys never collide with method keys even though they
		// live in separate maps.
		String key = classInstance.getName() + "@" + System.identityHashCode(classInstance) + "+" + fieldName;		
		Field lookupField = fieldReflectionCache.get(key);
		if (lookupField == null)
		{
			// getField also searches public superclass and interface fields; getDeclaredField only
			// looks at this class but includes private fields.
			if (fPublicField)
				lookupField = classInstance.getField(fieldName);
			else
				lookupField = classInstance.getDeclaredField(fieldName);
			
			lookupField.setAccessible(true);
			fieldReflectionCache.put(key, lookupField);
		}
		return lookupField;		
	}
	  
	/**
	 * Given a class name and an enum class value name, this looks up the actual enumeration object.
	 * 
	 * This method will cache a successful lookup also
	 * It will also cache the enum classlookup as it is possible that many names are on the same classes
	 * 
	 * @param classloader
	 * @param className
	 * @param enumeration
	 * @return the enum object we can then set fields to equal to.
	 * @throws ReflectionLookupException
	 */
	public static Enum lookupEnumerationObject(ClassLoader classloader, String className, String enumeration)
	throws ReflectionLookupException
	{
		try
		{
			// Shares the class cache, and its keys, with lookupClass.
			String classKey = className + "@" + System.identityHashCode(classloader);
			Class lookupClass = classReflectionCache.get(classKey);
			if (lookupClass == null)
			{
				lookupClass = Class.forName(className, false, classloader);
				classReflectionCache.put(classKey, lookupClass);
			}
			String key = lookupClass.getName() + "@" + System.identityHashCode(lookupClass) + "#"+enumeration;
			Enum result = enumReflectionCache.get(key);
			if (result == null)
			{
				// Throws IllegalArgumentException for an unknown constant or a non-enum class;
				// both are wrapped below.
				result =  Enum.valueOf(lookupClass, enumeration);
				enumReflectionCache.put(key, result);
			}
			return result;
		}
		catch(Exception e)
		{
			throw new ReflectionLookupException("Error looking up Enumeration Value "+className+"."+enumeration, e);
		}
	}
}
