package com.wily.util.feedback;

/**
 * Stand-in for the agent's own IModuleFeedbackChannel type, which the agent supplies at run time:
 * where a module reports its errors.
 */
public interface IModuleFeedbackChannel
{
	public void error(String message);
}
