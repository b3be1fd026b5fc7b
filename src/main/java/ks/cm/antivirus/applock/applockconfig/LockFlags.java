/*
 * Two mutable flags, both false on creation, with no synchronization of their own.
 */
package ks.cm.antivirus.applock.applockconfig;

class LockFlags {
    boolean locked = false;
    boolean pending = false;
}
