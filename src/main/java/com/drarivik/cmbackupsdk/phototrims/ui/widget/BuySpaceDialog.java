/*
 * Shows a dialog offering to buy more space and sends a usage report describing what the user
 * chose. The constructor inflates the content view only when spaceMode is 0. It also reads a
 * preference that later decides the report's isNew value. showDialog wraps that view in a themed
 * AlertDialog. Tapping the buy button dismisses it, opens the pay web page with type 19 and
 * reports choice 0, while reportExit reports choice 2. setOnCancelListener only has an effect
 * after showDialog has created the dialog.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import android.text.Html;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.DialogThemeProvider;
import com.drarivik.cmbackupsdk.phototrims.MarketUtils;
import com.drarivik.cmbackupsdk.phototrims.report.BuySpaceReport;
import com.drarivik.cmbackupsdk.phototrims.report.NetworkState;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntry;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.settings.BackupSettings;

public class BuySpaceDialog implements View.OnClickListener {

    private AlertDialog dialog = null;
    private Context context = null;
    private BuySpaceListener listener;
    private View view;
    private Button buyButton;
    private TextView tipsView;
    private boolean vipEnabled;
    /**
     * These codes are compared both with the constructor's spaceMode and with reportStats's type
     * argument.
     */
    final int typeFirst = 0;
    final int typeSecond = 1;
    final int typeThird = 2;
    int spaceMode = typeFirst;

    public BuySpaceDialog(Context context, int spaceMode) {
        this.context = context;
        this.spaceMode = spaceMode;
        // For any mode other than 0 nothing is inflated, so view, buyButton and tipsView stay
        // null.
        if (spaceMode == typeFirst) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(LayoutResourceIds.photostrim_tag_dialog_lackspace_buyspace, null);
            buyButton = (Button) view.findViewById(ViewIds.lackspace_buyspace_button_top);
            buyButton.setOnClickListener(this);
            tipsView = (TextView) view.findViewById(ViewIds.lackspace_buyspace_tips);
            tipsView.setText(getTipsText());
        }
        // The flag is read once here and turns into isNew 2 (true) or 1 (false) in every report
        // from this instance; when it is true the login-first preference is also cleared.
        vipEnabled = CmbSdkPrefs.getInstance().isPhototrimFirstLackSpace();
        if (vipEnabled) {
            CmbSdkPrefs.getInstance().setPhototrimLoginFirst(false);
        }
    }

    private Spanned getTipsText() {
        String tips = getDescText();
        return Html.fromHtml(tips);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        // Before showDialog the dialog is null and the listener is dropped, so callers must call
        // this after showing.
        if (dialog != null) {
            dialog.setOnCancelListener(cancelListener);
        }
    }

    public void showDialog(BuySpaceListener lacksListener) {
        if (context != null) {
            try {
                this.listener = lacksListener;
                // Any exception while building or showing is caught and logged, and dialog then
                // keeps its previous value, which is null the first time.
                dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, DialogThemeProvider.getDialogTheme(true)))
                        .setView(view).show();
                Logger.log(LogModule.backup, "---- buy space page ----");
            } catch (Exception e) {
                Logger.log(LogModule.backup, "---- buy space page show failed ---- " + e);
            }
        }
    }

    public void openPage(int type) {
        WebEntry.startPayWebView(context, 0, type);
    }

    @Override
    public void onClick(View v) {
        // Only the buy button is handled; the dialog is dismissed first if it is showing, then the
        // page opens and choice 0 is reported.
        if (v == buyButton) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            openPage(19);
            reportStats(0);
        }
    }

    /**
     * One reporter is reused for every report, so fields set by an earlier call stay in place; a
     * type outside 0 to 2 keeps the user choice from the previous call.
     */
    BuySpaceReport statsReporter = new BuySpaceReport();

    /**
     * Maps type to a user choice code: 0 gives 2, 1 gives 3 and 2 gives 1; scene is always 2.
     */
    private void reportStats(int type) {
        if (type == typeFirst) {
            statsReporter.setUserChoice(2);
        } else if (type == typeSecond) {
            statsReporter.setUserChoice(3);
        } else if (type == typeThird) {
            statsReporter.setUserChoice(1);
        }
        statsReporter.setScene(2);
        if (vipEnabled) {
            statsReporter.setIsNew(2);
        } else {
            statsReporter.setIsNew(1);
        }
        statsReporter.setUserPhotoSpace((int) BackupSettings.getInstance().getAllPhotoSize());
        statsReporter.setSlphotoSize(NetworkState.getAvailableSpaceKb());

        long slphotoSaveAble = CmbSdkPrefs.getInstance().getPhototrimSavable();
        // The stored savable amount is divided by 1024 before the int cast, e.g. 5,242,880 gives
        // 5120.
        statsReporter.setUserSlphotoSize((int) (slphotoSaveAble / 1024));

        // loadTrimStats fills the two-slot array, and only the second slot is reported.
        long[] trimResult = new long[2];
        MarketUtils.loadTrimStats(trimResult);
        statsReporter.setUserRestSpace((int) trimResult[1]);

        if (CmbSdkPrefs.getInstance().isPhototrimTrimmedBefore()) {
            statsReporter.setIsTrimmed(2);
        } else {
            statsReporter.setIsTrimmed(1);
        }

        // The content id is the mode the dialog was built with, not the choice type.
        statsReporter.setRkContentId(spaceMode);
        statsReporter.report();
    }

    /**
     * Plain string resource text; getTipsText parses it as HTML for the tips view.
     */
    String getDescText() {
        return context.getString(CmBackupSdkResourceIds.trimming_result_add_space_desc);
    }

    public void reportExit() {
        reportStats(2);
    }
}
