/*
 * Stand-in for Google Play services' ActivityRecognitionResult (com.google.android.gms.location).
 * The code only holds one and calls none of its members, so it has none.
 */
package com.google.android.gms.location;

public final class ActivityRecognitionResult {
}
