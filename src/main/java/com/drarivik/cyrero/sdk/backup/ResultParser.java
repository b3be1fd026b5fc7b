/*
 * Turns a batch response JSON into a BatchResult: it reads the integer error, then either the
 * message or the success and fails string arrays plus an optional time.
 */
package com.drarivik.cyrero.sdk.backup;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.http.request.StatusInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ResultParser {


	final BackupClient client;
	ResultParser(BackupClient service) {
		this.client = service;
	}

	/**
	 * Any JSONException, including one from a missing error, success or fails field, is logged
	 * together with the raw text, and the partly filled result is returned instead of thrown.
	 * Example: {"error":0,"success":["a"],"fails":[],"time":null} gives code 0, successes [a], no
	 * failures and a null time.
	 */
	public StatusInfo parse(String jsonData) {

		BatchResult result = new BatchResult(this.client);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            //获取error错误码
			int errorCode = jsonObject.getInt("error");
			result.setCode(errorCode);
			//如果存在错误则读取报错信息。
			if (errorCode != 0) {
				result.setMessage(jsonObject.getString("message"));
			} else {
				//读取success值
				JSONArray successArray = jsonObject.getJSONArray("success");
				if (successArray != null) {
					for (int i = 0; i < successArray.length(); i++)
						result.addSuccess(successArray.getString(i));
				}
				//读取失败的结果
				JSONArray failedArray = jsonObject.getJSONArray("fails");
				if (failedArray != null) {
					for (int j = 0; j < failedArray.length(); j++) {
						result.addFailure(failedArray.getString(j));
					}
				}
				//读取时间
				if((jsonObject.has("time"))&&jsonObject.has("time")&&(jsonObject.get("time") != JSONObject.NULL))
				{
					result.setTime(jsonObject.getString("time"));
				}
			}
		} catch (JSONException e) {
			if(e != null) {
				//打印json出错异常
				Logger.log(LogModule.backup,
						"BackupTransfer.BackupJsonParser.parseJson = "
								+ e.getMessage());
			}
			if(jsonData != null) {
				Logger.log(LogModule.backup, " jsonData = " + jsonData.toString());
			}
		}

		return result;
	}
}
