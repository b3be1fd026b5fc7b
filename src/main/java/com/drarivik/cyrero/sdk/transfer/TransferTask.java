/*
 * Event handed to TaskListener.onTask. bufferSize carries the event code WorkerCallback switches
 * on, length carries a byte count or offset, and status and state carry extra results.
 */
package com.drarivik.cyrero.sdk.transfer;

import com.drarivik.cyrero.sdk.http.request.ResponseHolder;
import com.drarivik.cyrero.sdk.user.OperationResult;

public class TransferTask
{
  /**
   * The default 0x40 is 64, the code WorkerCallback counts as a chunk of bytes moved.
   */
  protected int bufferSize = 0x40;
  private OperationResult status;
  private ResponseHolder handler = null;
  protected long length;
  protected int state = -1;
  
  public TransferTask(long length)
  {
    this.length = length;
  }
  
  public int getState()
  {
    return this.state;
  }
  
  public void setState(int state)
  {
    this.state = state;
  }
  
  public long getLength()
  {
    return this.length;
  }
  
  public int getBufferSize()
  {
    return this.bufferSize;
  }
  
  public void setBufferSize(int bufferSize)
  {
    this.bufferSize = bufferSize;
  }
  
  public OperationResult getStatus()
  {
    return this.status;
  }
  
  public void setStatus(OperationResult status)
  {
    this.status = status;
  }
}
