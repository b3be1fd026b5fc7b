/*
 * Declares an event type in the reporting package that has no fields or methods.
 */
package com.drarivik.common.kinfoc;

public class KInfocEvent {    
}
