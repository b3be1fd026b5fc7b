package ks.cm.antivirus.antitheft.ui.backupresult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

/**
 * The views of one data-type row: icon, name, the cloud/local count line and the action button.
 */
public class BackupItemHolder {
    final View itemView;
    final ImageView icon;
    final TextView nameView;
    final TextView countView;
    final Button restoreButton;
    /** The type code of the row. */
    int position;
    /** What the button does. */
    TaskType action = TaskType.SCAN;
    /** The state drawn last: 1 idle, 2 waiting, 3 running, 4 paused, or the scan operation. */
    int slot;

    BackupItemHolder(Context context) {
        itemView = LayoutInflater.from(context).inflate(R.layout.intl_pro_antitheft_backup_item, null);
        icon = (ImageView) itemView.findViewById(R.id.backup_item_icon);
        nameView = (TextView) itemView.findViewById(R.id.backup_item_name);
        countView = (TextView) itemView.findViewById(R.id.backup_item_count);
        restoreButton = (Button) itemView.findViewById(R.id.backup_item_button);
        restoreButton.setTag(this);
    }
}
