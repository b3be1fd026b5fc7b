package ks.cm.antivirus.applock.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ks.cm.antivirus.applock.adapter.SelectorListAdapter;

/**
 * Asks which account to sign in with: a title, the accounts as a single-choice list (each with its
 * label) and a confirm button. The caller's listeners get the row taps, the dismissal and the
 * confirm tap.
 */
public class LoginSelectorDialog {
    private final Context mContext;
    private Dialog mDialog;

    public LoginSelectorDialog(Context context) {
        mContext = context;
    }

    public void show(int titleRes, ArrayList<String> options, ArrayList<String> labels, int selected,
            AdapterView.OnItemClickListener onItemClick, DialogInterface.OnDismissListener onDismiss,
            View.OnClickListener onConfirm) {
        dismiss();
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);

        TextView title = new TextView(mContext);
        title.setText(titleRes);
        title.setTextSize(18);
        title.setTextColor(0xFF222222);
        root.addView(title);

        ListView list = new ListView(mContext);
        list.setAdapter(new SelectorListAdapter(mContext, options, labels, selected));
        list.setOnItemClickListener(onItemClick);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button ok = new Button(mContext);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(onConfirm);
        root.addView(ok);

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setOnDismissListener(onDismiss);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
