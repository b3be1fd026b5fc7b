package com.cmcm.locker.sdk.logic.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.headsup.dismiss.DialogButtonHandler;
import com.headsup.dismiss.ListViewInitializer;
import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.config.ConfigManager;
import ks.cm.antivirus.notification.NotificationCenter;
import ks.cm.antivirus.notification.NotificationHelper;
import ks.cm.antivirus.notification.NotificationSpec;
import ks.cm.antivirus.main.MobileDubaApplication;

public class UserMigrateUtil
{
	private UserMigrateUtil()
	{
	}

	/**
	 * Shows the upgrade notice only when the stored flag is positive; zero or negative does
	 * nothing.
	 */
	public static void checkToShowHeadsUpNotificationOnce()
	{
		int value = ConfigManager.getInstance(MobileDubaApplication.getInstance()).getUserMigrateFlag();
		if (value > 0) {
			// Cleared before showing, so a failure while building the notice still prevents a
			// second attempt.
			ConfigManager.getInstance(MobileDubaApplication.getInstance()).setUserMigrateFlag(0);
			showNotification();
		}
	}

	private static void showNotification()
	{
		LayoutInflater layoutInflater = LayoutInflater.from(MobileDubaApplication.getInstance());
		View view = layoutInflater.inflate(R.layout.cms_headsup_notification, null, false);

		final ImageView icon = (ImageView) view.findViewById(R.id.iconIM);
		final TextView title = (TextView) view.findViewById(R.id.tv_title);
		final TextView subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
		final TextView action = (TextView) view.findViewById(R.id.tv_action);

		// Hides the top-right button of the shared layout.
		view.findViewById(R.id.top_right_btn).setVisibility(View.GONE);

		NotificationSpec spec = new NotificationSpec();
		Context context = MobileDubaApplication.getInstance();
		Resources resources = context.getResources();
		spec.title = resources.getString(R.string.locker_upgrade_guide_title);

		spec.subtitle = resources.getString(R.string.locker_upgrade_guide_subtitle);
		spec.iconRes = R.drawable.main_icon;
		spec.customView = view;
		Intent intent = getIntent();
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
		// its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		spec.contentIntent = pendingIntent;

		icon.setImageResource(spec.iconRes);
		title.setText(spec.title);
		subtitle.setText(spec.subtitle);
		action.setText(R.string.locker_upgrade_guide_action);

		spec.timeout = 10L;
		spec.listener = new DialogButtonHandler()
		{
			@Override
			public void onDismiss(ListViewInitializer action)
			{
				// Only an automatic dismissal reposts the text as a regular notification with id
				// 1105; other dismissal actions post nothing.
				if (action == ListViewInitializer.AUTO_DISMISS) {
					Context context = MobileDubaApplication.getInstance();
					Resources resources = context.getResources();
					String title = resources.getString(R.string.locker_upgrade_guide_title);
					String subtitle = resources.getString(R.string.locker_upgrade_guide_subtitle);
					NotificationHelper.getInstance().show(1105,
							title, title, subtitle, null);
				}
			}
		};
		NotificationCenter.show(MobileDubaApplication.getInstance(), spec);
	}

	public static Intent getIntent()
	{
		return null;
	}
}
