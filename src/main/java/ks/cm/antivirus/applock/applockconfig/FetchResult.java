/*
 * Outcome codes for a fetch: NA, success, a network error or a data error.
 */
package ks.cm.antivirus.applock.applockconfig;

enum FetchResult {
    NA, SUCCESS, NETWORK_ERROR, DATA_ERROR
}
