/*
 * Empty interface with no methods, so implementing it adds no behaviour.
 */
package ks.cm.antivirus.applock.patternskin;

public interface PatternTheme {
	
}
