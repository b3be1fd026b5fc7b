package ks.cm.antivirus.antitheft.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.main.GlobalPref;

/**
 * The locate screen without a map, opened when LocateActivity1 cannot build its map: it shows the
 * last fix that was saved (longitude, latitude, accuracy).
 */
public class LocateActivity2 extends KsBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intl_activity_antitheft_locate2);
        findViewById(R.id.custom_title_layout_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.custom_title_label)).setText(R.string.inti_pro_anti_theft_locate_descript_title);
        TextView text = (TextView) findViewById(R.id.info_window_text_view);
        String[] parts = GlobalPref.getInstance().getAntiThiefGcmLocation().split("&");
        if (parts.length >= 3) {
            text.setText(getString(R.string.intl_antitheft_my_device_is_here) + "\n" + parts[1] + ", " + parts[0]
                    + " (\u00b1" + parts[2] + " m)");
        } else {
            text.setText(R.string.intl_antitheft_locate_no_fix);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.custom_title_layout_left) {
            finish();
        }
    }
}
