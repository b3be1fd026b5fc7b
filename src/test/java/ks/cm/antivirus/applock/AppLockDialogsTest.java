package ks.cm.antivirus.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.applock.ui.AppDialog;
import ks.cm.antivirus.applock.ui.DialogCallback;
import ks.cm.antivirus.applock.ui.DialogFactory;

/** The app-lock CTA dialog shows as an overlay window and reports OK and Cancel once. */
@RunWith(RobolectricTestRunner.class)
public class AppLockDialogsTest {

    private final List<String> calls = new ArrayList<String>();

    private AppDialog show() {
        AppDialog dialog = DialogFactory.createCtaDialog(RuntimeEnvironment.getApplication(), new DialogCallback() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onBack() {
                calls.add("back");
            }
        });
        dialog.setTitle("Reset password").show();
        return dialog;
    }

    @Test
    public void okAndCancelAreReportedOnce() {
        AppDialog ok = show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, shown.getWindow().getAttributes().type);
        assertEquals("Reset password", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        shown.findViewById(R.id.btn_ok).performClick();
        assertFalse(ok.isShowing());

        show();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        assertEquals("[confirm, cancel]", calls.toString());
    }
}
