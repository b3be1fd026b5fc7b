/*
 * Lists the three view modes: Normal, CloudList and FileList.
 */
package ks.cm.antivirus.vault.ui;

enum VaultViewMode {
    Normal, CloudList, FileList
}
