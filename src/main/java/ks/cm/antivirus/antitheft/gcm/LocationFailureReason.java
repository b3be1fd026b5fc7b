/*
 * Reasons a location session ends: timeout, accuracy reached, or location service lost.
 */
package ks.cm.antivirus.antitheft.gcm;

public enum LocationFailureReason {
	TimeOut, MoreAccurcy, NoLocationService 
}
