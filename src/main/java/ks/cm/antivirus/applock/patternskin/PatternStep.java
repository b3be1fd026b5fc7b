/*
 * Stages of pattern entry: a first pass, a second pass and an error state.
 */
package ks.cm.antivirus.applock.patternskin;

public enum PatternStep {
	FIRST,
	SECOND,
	ERROR
}
