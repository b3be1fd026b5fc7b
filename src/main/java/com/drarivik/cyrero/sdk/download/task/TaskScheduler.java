package com.drarivik.cyrero.sdk.download.task;

import com.drarivik.cyrero.sdk.http.HttpMethod;
import com.drarivik.cyrero.sdk.http.HttpRequester;
import com.drarivik.cyrero.sdk.http.request.FileTask;
import com.drarivik.cyrero.sdk.http.request.ResponseHolder;
import com.drarivik.cyrero.sdk.http.request.Request;
import com.drarivik.cyrero.sdk.http.request.StreamTask;

/**
 * Each submit builds a fresh response, closes it once the request returns, and returns the
 * requester's result code.
 */
public class TaskScheduler
{
  private HttpRequester engine = new HttpRequester();
  
  public int submitUpload(StreamTask<Void> streamTask)
  {
    ResponseHolder response = new ResponseHolder(1);
    int result = engine.putDatas(streamTask,response);
    response.close();
    return result;
  }
  
  public int submitDownload(FileTask<Void> fileTask) {
    ResponseHolder response = new ResponseHolder(1);
    Request request = engine.createRequest(fileTask, HttpMethod.GET);
    request.setUrl(fileTask.getPath());
    // getDatas asks for the block's byte range in every mode and resumes it after a cut: HTTP
    // ranges are inclusive, so 4352 to 5120 (end exclusive) becomes bytes=4352-5119.
    int result = engine.getDatas(request,response);
    response.close();
    return result;
  }
}
