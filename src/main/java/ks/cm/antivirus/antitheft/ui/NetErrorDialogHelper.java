/*
 * Shows a one-button dialog with the anti-theft account error message. Pressing OK closes it,
 * clears the delete-device flag in GlobalPref and, when openIndex is true, opens
 * AntitheftIndexActivity.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.ShowDialog;

public class NetErrorDialogHelper {
    public static void showNetErrorDialog(final Context context, final boolean openIndex) {
        // The layout is inflated with no parent and then handed to ShowDialog, which hosts it.
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater
                .inflate(R.layout.intl_dialog_activate_neterror, null);
        ((TextView) view.findViewById(R.id.content)).setText(R.string.intl_antitheft_account_error);
        
        // The dialog is final so the click listener below can dismiss it.
        final ShowDialog dialog = new ShowDialog(context, R.style.dialog, view, false);
        ((Button) view.findViewById(R.id.btn_ok))
        .setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                
                dialog.dismiss();
                
                // The flag is cleared on every OK press, whatever openIndex is.
                GlobalPref.getInstance().setAntiThiefDeleteDev(false);
                if(openIndex)
                {
                    NetworkUtils.startActivity(context, new android.content.Intent(context, AntitheftIndexActivity.class));
                }
            }
        });
        
        dialog.show();
    }
}
