package ks.cm.antivirus.common;

/**
 * CmsAsyncTask lifecycle: PENDING until executed, RUNNING after that, FINISHED once the result
 * callback returns.
 */
public enum Status2 { PENDING, RUNNING, FINISHED }
