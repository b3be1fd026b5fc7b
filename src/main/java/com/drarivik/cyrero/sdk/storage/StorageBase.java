/*
 * Empty base class; BackupStorage extends it but inherits no members.
 */
package com.drarivik.cyrero.sdk.storage;

public class StorageBase {

}
