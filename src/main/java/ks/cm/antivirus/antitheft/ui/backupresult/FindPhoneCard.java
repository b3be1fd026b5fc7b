package ks.cm.antivirus.antitheft.ui.backupresult;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.antitheft.ui.AntitheftMode;

/**
 * The find-phone card: remote locate, lock and alarm. Outside the active mode its items are
 * shown dimmed.
 */
public class FindPhoneCard extends BaseCard {
    private FindPhoneCardHolder holder;
    private View.OnClickListener clickListener;
    private AntitheftMode shownMode;

    public FindPhoneCard(Context context, Handler handler, boolean needPromot) {
        super(2, context, handler, needPromot);
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        if (holder != null) {
            bindClicks();
        }
    }

    private void bindClicks() {
        holder.header.setOnClickListener(clickListener);
        holder.locateItem.setOnClickListener(clickListener);
        holder.lockItem.setOnClickListener(clickListener);
        holder.yellItem.setOnClickListener(clickListener);
    }

    @Override
    protected View createView() {
        View cardView = LayoutInflater.from(context).inflate(R.layout.intl_pro_antitheft_find_phone_card, null);
        holder = new FindPhoneCardHolder(cardView);
        bindClicks();
        return cardView;
    }

    @Override
    protected boolean refresh(AntitheftMode mode) {
        boolean changed = mode != shownMode;
        shownMode = mode;
        float alpha = mode == AntitheftMode.Active ? 1.0f : 0.5f;
        holder.remoteLocate.setAlpha(alpha);
        holder.remoteLock.setAlpha(alpha);
        holder.remoteAlarm.setAlpha(alpha);
        return changed;
    }
}
