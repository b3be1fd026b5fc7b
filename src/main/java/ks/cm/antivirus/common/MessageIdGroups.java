/*
 * Sorts numeric message IDs into groups and, given one ID, returns the whole group it belongs to.
 * The lists are filled once in the static initializer and only read afterwards. A cloud setting
 * can merge the privacy and threat groups into one list at lookup time.
 */
package ks.cm.antivirus.common;

import java.util.ArrayList;

import ks.cm.antivirus.config.CloudConfigReader;

public class MessageIdGroups {	
	private static ArrayList<Integer> privacyIds = new ArrayList<Integer>();	
	private static ArrayList<Integer> threatIds = new ArrayList<Integer>();
	private static ArrayList<Integer> assistantIds = new ArrayList<Integer>();
	private static ArrayList<Integer> scanIds = new ArrayList<Integer>();
	private static ArrayList<Integer> networkIds = new ArrayList<Integer>();
	private static ArrayList<Integer> permissionIds = new ArrayList<Integer>();
	private static ArrayList<Integer> settingIds = new ArrayList<Integer>();
	private static ArrayList<Integer> cleanerIds = new ArrayList<Integer>();
	private static ArrayList<Integer> vaultIds = new ArrayList<Integer>();
	
    static {
    	// 318 is in both the threat and scan lists, and 502 is in both scan and network; the order
    	// of checks in getGroupForId decides which group each one returns.
    	privacyIds.add(131);
    	privacyIds.add(132);
    	privacyIds.add(133);
    	privacyIds.add(134);
    	privacyIds.add(135);
    	
    	threatIds.add(202);
    	threatIds.add(318);
    	
    	assistantIds.add(4001);
    	assistantIds.add(1600);
    	
    	scanIds.add(316);
    	scanIds.add(1500);
    	scanIds.add(318);
    	scanIds.add(502);
    	
    	networkIds.add(502);
    	networkIds.add(510);
    	
    	permissionIds.add(1811);
    	permissionIds.add(1812);
    	permissionIds.add(1813);
    	
    	settingIds.add(1810);
    	settingIds.add(1028);
    	settingIds.add(1020);
    	settingIds.add(1021);
    	settingIds.add(1022);
    	settingIds.add(1023);
    	settingIds.add(1027);
    	
    	cleanerIds.add(7000);
    	cleanerIds.add(7001);
    	cleanerIds.add(1102);
    	
    	vaultIds.add(1016);
    	vaultIds.add(1017);
    	vaultIds.add(1018);
    	vaultIds.add(1019);
    }
    
    /**
     * Returns the static list itself, not a copy, except in the merged case, which builds a new
     * list on each call; null means the ID is in no group.
     */
    public static ArrayList<Integer> getGroupForId(int msgId) {
    	if (privacyIds.contains(msgId) || threatIds.contains(msgId)) {
    		// When the flag is on (it defaults to off), the result is the five privacy IDs
    		// followed by the two threat IDs, seven entries in all, whichever of the two groups
    		// matched.
    		if (CloudConfigReader.getBoolean("notification_cfg", "notification_merge_threat_and_privacy", false)) {
    			ArrayList<Integer> group = new ArrayList<Integer>();
    			group.addAll(privacyIds);
    			group.addAll(threatIds);
    			return group;
    		} else if (privacyIds.contains(msgId)) {
    			return privacyIds;
    		} else {
    			// Reached for 202 and 318; because threat is tested before scan, 318 never
    			// resolves to the scan group.
    			return threatIds;
    		}
    	} else if (assistantIds.contains(msgId)) {
    		return assistantIds;
    	} else if (scanIds.contains(msgId)) {
    		// 502 also lands here because scan is tested before network, so networkIds is returned
    		// only for 510.
    		return scanIds;
    	} else if (networkIds.contains(msgId)) {
    		return networkIds;
    	} else if (permissionIds.contains(msgId)) {
    		return permissionIds;
    	} else if (settingIds.contains(msgId)) {
    		return settingIds;
    	} else if (cleanerIds.contains(msgId)) {
    		return cleanerIds;
    	} else if (vaultIds.contains(msgId)) {
    		return vaultIds;
    	} else {
    		return null;
    	}
    }
}
