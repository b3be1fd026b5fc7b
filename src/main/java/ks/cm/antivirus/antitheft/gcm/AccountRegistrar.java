/*
 * Sends the anti-theft account registration and account-change requests to the server and reports
 * each outcome through app-wide broadcasts. registerAccount sends a RegisterRequest only when an
 * email is already stored, while changeAccount always sends a ChangeAccountRequest. Both first
 * broadcast a cancel notice. On success both mark GCM theft protection active, refresh the stored
 * SIM serial and persist a value in GlobalPref. Results arrive later through AntiTheftCallback, so
 * these preference writes happen after the method has returned.
 */
package ks.cm.antivirus.antitheft.gcm;

import android.content.Intent;
import android.text.TextUtils;

import ks.cm.antivirus.antitheft.SimSerialUtils;
import ks.cm.antivirus.antitheft.bean.HandleResultBean;
import ks.cm.antivirus.antitheft.request.AntiTheftCallback;
import ks.cm.antivirus.antitheft.request.ChangeAccountRequest;
import ks.cm.antivirus.antitheft.request.RegisterRequest;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

public class AccountRegistrar {

    private static final String TAG = AccountRegistrar.class.getSimpleName();

    public static void registerAccount(final String email) {
    	String oldEmail = GlobalPref.getInstance().getAntiThiefGcmEmail();
		// Broadcast before any check, so listeners get the cancel notice even when the check below
		// sends no request.
		MobileDubaApplication.getInstance().sendBroadcast(
				new Intent("gcm_regist_cancel_not"));
		String regId = GlobalPref.getInstance().getAntiThiefGcmRegId();
		// Nothing is sent, and no result is broadcast, when no email is stored or when the given
		// email equals the stored registration-id value.
		if (!TextUtils.isEmpty(oldEmail) && !email.equals(regId)) {
			new RegisterRequest(
					oldEmail,
					"",
					com.google.android.gcm.GCMRegistrar.getRegistrationId(MobileDubaApplication.getInstance()),
					regId).send(new AntiTheftCallback() {

				@Override
				public void onResult(String seq,
                        HandleResultBean result) {
					// A null result counts as a failure, the same as an unsuccessful one.
					if (result== null ? true
							: !result.isSuccess()) {
						MobileDubaApplication
								.getInstance()
								.sendBroadcast(
										new Intent(
											"gcm_regist_fail"));
					} else {
						GlobalPref.getInstance().setGcmTheftActive(true);
						SimSerialUtils.updateSimSerial();
						// The given email is stored under the registration-id preference, so a
						// later call with the same email stops at the check above.
						GlobalPref.getInstance().setAntiThiefGcmRegId(email);
						MobileDubaApplication
								.getInstance()
								.sendBroadcast(
										new Intent(
											"gcm_regist_suc"));
						ReportUploader.syncTokenIfChanged();
					}
				}
			});
		}
	}
    
    public static void changeAccount(final String email) {
		MobileDubaApplication.getInstance().sendBroadcast(
				new Intent("action_change_account_cancel_not"));

		String regId = com.google.android.gcm.GCMRegistrar.getRegistrationId(MobileDubaApplication
				.getInstance());
		// The currently stored email goes in as the old account, alongside the new email and the
		// live GCM registration id.
		new ChangeAccountRequest(email, "", GlobalPref.getInstance()
				.getAntiThiefGcmEmail(), regId, "")
				.send(new AntiTheftCallback() {
					@Override
					public void onResult(String seq, HandleResultBean result) {
						// A null result counts as a failure here too; the stored email is replaced
						// only on success, so a failed change keeps the old email for the next
						// attempt.
						if (result == null ?  false : 
								result.isSuccess() ) {
							MobileDubaApplication
									.getInstance()
									.sendBroadcast(
											new Intent(
												"action_change_account_success"));
							GlobalPref.getInstance().setGcmTheftActive(true);
							SimSerialUtils.updateSimSerial();
							GlobalPref.getInstance().setAntiThiefGcmEmail(email);
						} else {
							MobileDubaApplication
									.getInstance()
									.sendBroadcast(
											new Intent(
												"action_change_account_failed"));
						}
					}
                });
	}

}
