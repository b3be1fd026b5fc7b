/*
 * Empty final class with no fields or methods; it holds no state.
 */
package com.drarivik.cmbackupsdk;

public final class ReservedHolder {
}
