package com.ca.apm.extensions.nio.utils;

import com.wily.util.feedback.IModuleFeedbackChannel;

/**
 * Feedback channel that keeps the errors it is given.
 */
class RecordingFeedback implements IModuleFeedbackChannel
{
	/**
	 * Messages are appended with no separator, so tests check them with startsWith and contains.
	 */
	final StringBuilder errors = new StringBuilder();

	public void error(String message)
	{
		errors.append(message);
	}
}
