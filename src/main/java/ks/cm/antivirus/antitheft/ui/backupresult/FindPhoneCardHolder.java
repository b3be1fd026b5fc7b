/*
 * Holds references to the find-phone card's header, title, and its locate, lock and yell rows,
 * with each row's image and footer image, all looked up once from the card view given to the
 * constructor. The fields are package-visible, so other classes in this package can update those
 * views directly without searching the layout again.
 */
package ks.cm.antivirus.antitheft.ui.backupresult;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

/**
 * Card
 * 防盗远程锁定，远程报警，远程定位
 */
final class FindPhoneCardHolder extends com.cyrero.contacts.ui.card.CardHolder {

    View header;
    private TextView title;
    View locateItem, lockItem, yellItem;
    ImageView remoteLocate, remoteLock, remoteAlarm;
    ImageView remoteLocateFooter, remoteLockFooter, remoteAlarmFooter;

    /**
     * Any id missing from cardView's layout leaves its field null, because findViewById returns
     * null and the cast passes null through.
     */
    FindPhoneCardHolder(View cardView) {
        super(cardView);
        header = cardView.findViewById(R.id.find_phone_header);
        title = (TextView) cardView.findViewById(R.id.phone_card_title);
        locateItem = cardView.findViewById(R.id.find_phone_card_locate_item);
        lockItem = cardView.findViewById(R.id.find_phone_card_lock_item);
        yellItem = cardView.findViewById(R.id.find_phone_card_yell_item);

        remoteLocate = (ImageView) cardView.findViewById(R.id.remote_locate);
        remoteLocateFooter = (ImageView) cardView.findViewById(R.id.remote_locate_footer);
        remoteAlarm = (ImageView) cardView.findViewById(R.id.remote_alarm);
        remoteAlarmFooter = (ImageView) cardView.findViewById(R.id.remote_alarm_footer);
        remoteLock = (ImageView) cardView.findViewById(R.id.remote_lock);
        remoteLockFooter = (ImageView) cardView.findViewById(R.id.remote_lock_footer);
    }
}
