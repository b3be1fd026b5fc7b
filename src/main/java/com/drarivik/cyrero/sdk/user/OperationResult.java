/*
 * Possible outcomes of an operation, including repaired and retry states.
 */
package com.drarivik.cyrero.sdk.user;

public enum OperationResult {

    SUCCESS,

    FAIL,

    REPAIRED,

    OTHER,

    RETRY
}
