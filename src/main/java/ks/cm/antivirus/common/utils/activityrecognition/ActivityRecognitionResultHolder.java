/*
 * Keeps one ActivityRecognitionResult, given at construction, in a private field of a small holder
 * object.
 */
package ks.cm.antivirus.common.utils.activityrecognition;

import com.google.android.gms.location.ActivityRecognitionResult;

public class ActivityRecognitionResultHolder {
	private ActivityRecognitionResult result;
	
	public ActivityRecognitionResultHolder(ActivityRecognitionResult result) {
		this.result = result;
	}
}
