package com.ca.apm.extensions.nio.utils;

import com.wily.introscope.agent.util.ReflectionLookupException;
import com.wily.util.feedback.IModuleFeedbackChannel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** 
 * Reflection helpers built on top of the ReflectionLookupStore caches.
 */
public class ForgeUtils
{
    public static final String COR_ID = "CorID";
	


	
	
	/**
	 * Calls a method on an instance of an object and returns the return value
	 * 
	 * This version of invokeMethodOnObject looks up the method on the class of the given object using ReflectionLookupStore.lookupMethod(method)
	 * with the given parameter classes. Any failure while invoking is wrapped in a ReflectionLookupException.
	 * @param object
	 * @param methodName
	 * @param parameters
	 * @param arguments
	 * @param fPublicMethod
	 * @param feedback
	 * @return object that is returned by this method (may be null)
	 * @throws ReflectionLookupException
	 */
	public static Object invokeMethodOnObject(Object object, String methodName, Class<?>[] parameters, Object[] arguments, boolean fPublicMethod, IModuleFeedbackChannel feedback)
	throws ReflectionLookupException
	{
		// The cache key holds the class and the parameter classes, so each overload is cached
		// apart.
		Method methodToInvoke = ReflectionLookupStore.lookupMethod(object, methodName, parameters, fPublicMethod, feedback);		
		try
		{
			return methodToInvoke.invoke(object, arguments);
		}
        catch (Exception e)
        {
        	// Every failure from invoke, including an exception thrown by the target method
        	// itself, is rethrown as ReflectionLookupException with the original as cause.
        	throw new ReflectionLookupException(e.getMessage(), e);
        }
	}
	
	/**
	 * Calls a method on an instance of an object and returns the return value
	 * 
	 * This version of invokeMethodOnObject resolves the classes using ReflectionLookupStore.lookupClass(method) and methods using ReflectionLookupStore.lookupMethodOnClass(method)
	 * If you know the actual object when closing over your method lookup, consider using the other variant of this method which specific the class in the name if you KNOW it yourself
	 * 
	 * It is more useful in many scenarios where you know the names of classes and methods without having to know the actual classes and methods themselves (such as xml/string configurations)
	 * @param classLoader
	 * @param classname
	 * @param object
	 * @param methodName
	 * @param parametersClassNames
	 * @param parameterValues
	 * @param fPublicMethod
	 * @param feedback
	 * @return object that is returned by this method (may be null)
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws ReflectionLookupException
	 */
	public static Object invokeMethodOnObject(ClassLoader classLoader, String classname, Object object, String methodName, String []parametersClassNames, Object[] parameterValues, boolean fPublicMethod, IModuleFeedbackChannel feedback)
	throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, ReflectionLookupException
	{
		// The class cache is keyed by name and loader, so each loader resolves the name itself.
		Class classToInvoke = ReflectionLookupStore.lookupClass(classname, classLoader);
		Method method = ReflectionLookupStore.lookupMethodOnClass(classToInvoke, methodName, parametersClassNames, fPublicMethod, feedback);
		// Unlike the other overload, reflection exceptions from invoke propagate unwrapped to the
		// caller.
		return method.invoke(object, parameterValues);
	}

	/**
	 * using the cached class reflection lookups, make sure that a given object implements or extends the given class name
	 * @param child
	 * @param classname
	 * @return
	 * @throws ReflectionLookupException 
	 */
	public static boolean implementsInheritance(Object child,
			String classname) throws ReflectionLookupException {
		// The class is resolved through the child's own loader; a null child throws
		// NullPointerException, and a name that cannot be loaded raises ReflectionLookupException
		// rather than returning false.
		Class parentClass = ReflectionLookupStore.lookupClass(classname, child.getClass().getClassLoader());
		return parentClass.isAssignableFrom(child.getClass());
	}
}
