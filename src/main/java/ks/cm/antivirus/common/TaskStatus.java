/*
 * Lifecycle states of a CmsAsyncTask, moving only forward from PENDING.
 */
package ks.cm.antivirus.common;

public enum TaskStatus { PENDING, RUNNING, FINISHED }
