/*
 * Declares an empty class with no fields or methods.
 */
package ks.cm.antivirus.adrule.model;

public class AdRulePlaceholder {
}
