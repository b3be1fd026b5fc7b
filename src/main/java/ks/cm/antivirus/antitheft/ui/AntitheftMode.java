/*
 * Modes an anti-theft fragment can be in; fragments start as Inactive.
 */
package ks.cm.antivirus.antitheft.ui;

public enum AntitheftMode {
        Active,
        Inactive,
        Data_Inactive
}
