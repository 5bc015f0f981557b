package com.wily.introscope.agent.util;

/**
 * Stand-in for the agent's own ReflectionLookupException, which the agent supplies at run time:
 * a reflective lookup or call that failed, with the original failure as cause.
 */
public class ReflectionLookupException extends Exception
{
	public ReflectionLookupException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
