/*
 * Base for tasks that build a URL message with buildMessage and run an action with execute.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.cmwebview;

public abstract class WebTask{
	public abstract String buildMessage();
	public abstract void execute();
}
