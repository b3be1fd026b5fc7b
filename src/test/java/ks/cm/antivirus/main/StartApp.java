package ks.cm.antivirus.main;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backupserver.BackupServer;
import backupserver.FileStoreServer;
import cloudservices.CloudServicesStub;
import stubserver.AccountServerStub;
import stubserver.AntiTheftServerStub;
import stubserver.CloudWebPagesStub;
import stubserver.FacebookGraphStub;
import stubserver.FeedbackReportStub;
import stubserver.ForgetPatternStub;
import stubserver.GoogleUserInfoStub;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README "Start the app"): starts the app as Android does under
 * Robolectric, with the replacement servers on 127.0.0.1 and the server setting pointing at them,
 * launches the launcher activity (or the one named by -Dstart.activity, with -Dstart.extras as
 * name=value,... extras; a whole number goes as an int), runs the main looper, follows the
 * activity each screen starts (the one started last is in front), prints the texts on the screen in front and writes it as a PNG
 * (-Dstart.png, default target/start.png). Not a test: surefire runs it only when named with
 * -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static final String LAUNCHER = "ks.cm.antivirus.main.SplashActivity";

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.get();
        CloudServicesStub.install(server);
        BackupServer.install(server);
        AntiTheftServerStub.install(server);
        AccountServerStub.install(server);
        FileStoreServer.install(server);
        FeedbackReportStub.joinTo(server);
        ForgetPatternStub.install(server);
        CloudWebPagesStub.install(server);
        GoogleUserInfoStub.install(server, "start-token", "user@example.com");
        FacebookGraphStub.install(server, "1", "User", "user@example.com");
        Application app = RuntimeEnvironment.getApplication();
        server.useFor(app);
        System.out.println("application: " + app.getClass().getName() + " (process " + app.getApplicationInfo().processName + ")");
        System.out.println("server setting: " + server.baseUrl());

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String name = pair.substring(0, eq).trim();
                String value = pair.substring(eq + 1).trim();
                if (value.matches("-?\\d{1,9}")) {
                    intent.putExtra(name, Integer.parseInt(value));
                } else {
                    intent.putExtra(name, value);
                }
            }
        }
        Activity shown = launch(System.getProperty("start.activity", LAUNCHER), intent);
        for (int hop = 0; hop < 5; hop++) {
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println(shown.getClass().getName() + " -> " + next.getComponent().getClassName());
            shown = launch(next.getComponent().getClassName(), next);
        }
        System.out.println("screen: " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : ""));

        View root = shown.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
            System.out.println("dialog on top");
        }
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        System.out.println("texts on the screen:");
        for (String t : texts) {
            System.out.println("  " + t);
        }
        File png = new File(System.getProperty("start.png", "target/start.png"));
        writePng(root, png);
        System.out.println("picture: " + png.getAbsolutePath());
        System.out.println("requests to the replacement servers: " + server.requests());
    }

    static Activity launch(String className, Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(className).asSubclass(Activity.class);
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), cls));
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void collectTexts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    static void writePng(View root, File file) throws Exception {
        DisplayMetrics dm = root.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        root.draw(new Canvas(bitmap));
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
