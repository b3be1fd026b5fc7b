/*
 * Holds one result card's views, looked up once by id so callers can fill in the title, local and
 * cloud info, progress animation and both buttons without searching again.
 */
package ks.cm.antivirus.antitheft.result;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.antitheft.ui.PointProgress;

public class ResultCardHolder {
    public TextView     titleText;

    public ImageView    localIcon;

    public TextView     localInfo;

    public TextView     localTips;

    public PointProgress  stateAnim;

    public ImageView    cloudIcon;

    public TextView     cloudInfo;

    public Button       backupButton;

    public Button       restoreButton;

    public ResultCardHolder(View view) {
        // A null view returns at once and leaves every field null, so callers must check before
        // use.
        if (null == view) {
            return;
        }

        titleText    = (TextView)    view.findViewById(R.id.antitheft_result_card_title);

        localIcon    = (ImageView)   view.findViewById(R.id.antitheft_result_card_local_icon);
        localInfo    = (TextView)    view.findViewById(R.id.antitheft_result_card_local_info);
        localTips    = (TextView)    view.findViewById(R.id.antitheft_result_card_local_tips);
        // The view under this id must be a PointProgress, or the cast throws.
        stateAnim    = (PointProgress) view.findViewById(R.id.antitheft_result_card_state_anim);

        cloudIcon    = (ImageView)   view.findViewById(R.id.antitheft_result_card_cloud_icon);
        cloudInfo    = (TextView)    view.findViewById(R.id.antitheft_result_card_cloud_info);

        backupButton = (Button)      view.findViewById(R.id.antitheft_result_card_backup_btn);
        restoreButton = (Button)    view.findViewById(R.id.antitheft_result_card_restore_btn);
    }
}
