/*
 * Lists anti-theft notification kinds whose names are stored in NotifyInfo.kind.
 */
package ks.cm.antivirus.antitheft;

public enum AntitheftNoticeType {
	BACK_CONTACTS,
	NEW_PHOTO,
	BACK_GALLERY,
	TEST_PHONE,
	SCREENON,
	SCREENON2,
	NEW_CONTACT,
	CALLLOG_HANDUP;

}
