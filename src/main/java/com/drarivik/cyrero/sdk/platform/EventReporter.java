/*
 * Records named events, optionally with an int or string value, and can flush them.
 */
package com.drarivik.cyrero.sdk.platform;

public interface EventReporter {
	void logEvent(String eventID);
	void logIntEvent(String eventID, int value);
   void logStringEvent(String eventID, String value);
   void flush();
}
