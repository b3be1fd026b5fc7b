package com.drarivik.cyrero.sdk.download.task;

import com.drarivik.cyrero.sdk.http.HttpMethod;
import com.drarivik.cyrero.sdk.http.HttpRequester;
import com.drarivik.cyrero.sdk.http.request.FileTask;
import com.drarivik.cyrero.sdk.http.request.HttpResponse2;
import com.drarivik.cyrero.sdk.http.request.Request;
import com.drarivik.cyrero.sdk.http.request.StreamTask;
import com.drarivik.cyrero.sdk.http.request.TimedValue;

/**
 * Each submit builds a fresh response, closes it once the request returns, and returns the
 * requester's result code.
 */
public class TaskScheduler
{
  private HttpRequester engine = new HttpRequester();
  
  public int submitUpload(StreamTask<Void> streamTask)
  {
    HttpResponse2 response = new HttpResponse2(1);
    int result = engine.putDatas(streamTask,response);
    response.close();
    return result;
  }
  
  public int submitDownload(FileTask<Void> fileTask) {
    HttpResponse2 response = new HttpResponse2(1);
    Request request = engine.createRequest(fileTask, HttpMethod.GET);
    request.setUrl(fileTask.getPath());
    
    TimedValue timeout = fileTask.getTimeout();
    // Without a TimedValue the mode counts as 0, so the range header is sent.
    int mode = timeout != null ? timeout.getMode() : 0;
    // mode 1 downloads the whole resource, any other mode asks for the block's byte range
    if (mode != 1) {
      long[] range = fileTask.getRange();
      if (range != null) {
        // HTTP ranges are inclusive, so the exclusive end is reduced by one: 4352 to 5120 becomes
        // bytes=4352-5119.
        request.addHeader("Range", "bytes=" + Long.toString(range[0]) + "-" + Long.toString(range[1] - 1L));
      }
    }
    int result = engine.getDatas(request,response);
    response.close();
    return result;
  }
}
