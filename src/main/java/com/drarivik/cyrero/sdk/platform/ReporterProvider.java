/*
 * Hands out the EventReporter and is registered through SdkRegistry.setReporterProvider.
 */
package com.drarivik.cyrero.sdk.platform;

public interface ReporterProvider {
	EventReporter getReporter();
}
