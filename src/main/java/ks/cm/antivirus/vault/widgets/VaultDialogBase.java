/*
 * Empty abstract base that VaultLoadingDialog extends; it declares no members.
 */
package ks.cm.antivirus.vault.widgets;

public abstract class VaultDialogBase {
    
}
