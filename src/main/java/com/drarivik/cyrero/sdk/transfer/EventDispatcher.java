/*
 * Forwards each TransferTask to one TaskListener's onTask, skipping the call when the listener is
 * null.
 */
package com.drarivik.cyrero.sdk.transfer;

public class EventDispatcher
{
	private final TaskListener listener;
	
	public EventDispatcher(TaskListener listener)
	{
  		this.listener = listener;
  	}
	
	public void dispatch(TransferTask task)
	{
	    if (this.listener != null)
	    {
	    	this.listener.onTask(task);
	    }
	}
  
  public static EventDispatcher create(TaskListener listener)
  {
	    // Returns null instead of a dispatcher when there is no listener, so callers must check
	    // the result.
	    return listener == null ? null : new EventDispatcher(listener);
  }
}
