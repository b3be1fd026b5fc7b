/*
 * Plain counter holder read by RuleItem.fromRecord: a rule type plus allowed, blocked and total
 * counts.
 */
package ks.cm.antivirus.adrule.model;

public class RuleRecord {
    public int ruleType = 0;
    public int allowedCount = 0;
    public int blockedCount = 0;
    public int totalCount = 0;
}
