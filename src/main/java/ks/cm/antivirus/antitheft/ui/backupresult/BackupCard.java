package ks.cm.antivirus.antitheft.ui.backupresult;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cmsecurity.cloudspace.R;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.antitheft.ui.AntitheftMode;

/**
 * The backup card: one row per data type, taken from the backup result panel.
 */
public class BackupCard extends BaseCard {
    private final BackupResultPanel panel;
    private LinearLayout rows;
    private final List<View> shownRows = new ArrayList<View>();

    public BackupCard(Context context, Handler handler, boolean needPromot, BackupResultPanel panel) {
        super(3, context, handler, needPromot);
        this.panel = panel;
    }

    @Override
    protected View createView() {
        View cardView = LayoutInflater.from(context).inflate(R.layout.intl_pro_antitheft_backup_card, null);
        rows = (LinearLayout) cardView.findViewById(R.id.backup_card_rows);
        return cardView;
    }

    @Override
    protected boolean refresh(AntitheftMode mode) {
        if (panel == null) {
            return false;
        }
        List<View> views = panel.refreshAndGetViews();
        if (views.equals(shownRows)) {
            return false;
        }
        rows.removeAllViews();
        for (View row : views) {
            if (row.getParent() != null) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            rows.addView(row);
        }
        shownRows.clear();
        shownRows.addAll(views);
        return true;
    }
}
