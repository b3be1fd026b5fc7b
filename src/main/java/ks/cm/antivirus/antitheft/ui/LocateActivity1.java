/*
 * Shows the device's own position on a map and offers a link to a web page for finding the phone.
 * On create, a location provider is started. Each non-null fix is stored in mLocation and saved to
 * preferences. The first fix, and later fixes at most once per ten seconds, post a short-delayed
 * handler message that animates the camera to the latest stored fix after LocationUtils.toGcj02
 * converts it. Tapping the link text shows a loading view and, three seconds later, launches the
 * URL built from the stored account type and email; if location is off, a dialog is shown first.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cleanmaster.security.util.ViewUtils;
import com.cmsecurity.cloudspace.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.notify.UserOperationBehaviorStat;
import com.drarivik.cyrero.ui.dialog.LoadingView;

import java.net.URLEncoder;

import ks.cm.antivirus.antitheft.AntiTheftUtils;
import ks.cm.antivirus.antitheft.LocationUtils;
import ks.cm.antivirus.antitheft.LocateLauncher;
import ks.cm.antivirus.antitheft.location.ui.tip.GpsTipManager;
import ks.cm.antivirus.antitheft.location.LocationReporter;
import ks.cm.antivirus.antitheft.gcm.LocationCallback;
import ks.cm.antivirus.antitheft.gcm.LocationFailureReason;
import ks.cm.antivirus.antitheft.gcm.LocationProviderChooser;
import ks.cm.antivirus.antitheft.report.ReportFactory;
import ks.cm.antivirus.common.KsBaseFragmentActivity;
import ks.cm.antivirus.common.utils.ThemeUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.ui.VaultDialog;

/**
 * Implements the map click, marker and info-window callbacks itself; the Play Services connection
 * callbacks are implemented but left empty.
 */
public class LocateActivity1 extends KsBaseFragmentActivity implements View.OnClickListener,
        com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks, com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener, com.google.android.gms.maps.GoogleMap.InfoWindowAdapter,
        com.google.android.gms.maps.GoogleMap.OnMarkerClickListener {

    private static final String TAG = LocateActivity1.class.getSimpleName();
    /**
     * 更新上次已知位置
     */
    private static final int LOACTION_LAST_KNOWN = 100;
    /**
     * 移动地图到当前定位
     */
    private static final int MOVE_CAMERA_TO_LOCATION = 0x66;
    /**
     * 更新到最新的定位
     */
    private static final int UPDATE_LOCATION = 0x65;

    /**
     * Marker tracked by setMarkerOnGMap so it can be removed on the next call and have its info
     * window hidden on map clicks.
     */
    com.google.android.gms.maps.model.Marker mCurrentMarker;

    /**
     * Accuracy circle tracked by setCircleOnGMap; animateCircle only runs while this is non-null.
     */
    com.google.android.gms.maps.model.Circle mCurrentCircle;

    com.google.android.gms.maps.GoogleMap mMap;

    LoadingView mLoading;

    /**
     * Set to true when the user picks the settings button in the location dialog;
     * checkLocateEnable clears it once location is found enabled.
     */
    boolean mEnableSwitch;

    /**
     * Static, so the cycle position is shared by all instances and survives recreation of the
     * activity; each camera move increments it once.
     */
    static int zoomI = 0;

    /**
     * Three close zoom levels picked in turn as zoomI modulo 3, e.g. zoomI 4 gives index 1, so
     * 17.015.
     */
    private final float[] zoomIndex = { 17.01f, 17.015f, 17.02f };

    /**
     * 最新的一次定位
     */
    Location mLocation;

    /**
     * GPS 是否开启
     */
    private boolean mGpsState;
    /**
     * 网络位置是否开启
     */
    private boolean mNetworkState;
    /**
     * 通知移动地图到新位置间隔
     */
    private static final long NOTIFY_CAMERA_MOVE_TO_LOCATION_INTERVAL = 10 * 1000;

    /**
     * 上次移动地图到新位置的时间
     */
    long mStartLocateTime = 0;

    /**
     * 获取当前定位
     */
    private LocationProviderChooser mLocationHelper;

    /**
     * 定位功能是否开启
     */
    private boolean isLocationEnable = true;

    /**
     * Throttles camera moves: a first fix at 0 s moves the camera and starts the clock; a fix at 5
     * s is only stored; a fix at 12 s moves the camera and restarts the clock at 12 s.
     */
    private final LocationCallback mLocationCallbackImpl = new LocationCallback() {

        @Override
        public void onLocationUpdate(Location location, boolean accurate) {
            if (location != null) {
                updateLastKnownLocation(location);
                if (mStartLocateTime == 0) {
                    mStartLocateTime = System.currentTimeMillis();
                    notifyUpdateLocation();
                    return;
                }
                if ((System.currentTimeMillis() - mStartLocateTime) > NOTIFY_CAMERA_MOVE_TO_LOCATION_INTERVAL) {
                    notifyUpdateLocation();
                    mStartLocateTime = System.currentTimeMillis();
                }
            }
        }

        // Final results are ignored; only streaming updates drive the map.
        @Override
        public void onLocationResult(Location location, LocationFailureReason status, boolean accurate) {

        }
    };

    /**
     * Runs on the main thread, which map calls need. It reads mLocation when the message is
     * handled, so the newest stored fix is used, not the one current at posting time.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LOCATION:
                    updateToNewLocation(mLocation);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Location counts as enabled only if the location service is on and at least GPS or network
     * location is on. It is called from onResume, so the flag is refreshed after returning from
     * the settings screen.
     */
    private void checkLocateEnable() {
        mGpsState = AntiTheftUtils.isGpsEnabled(this);
        mNetworkState = AntiTheftUtils.isNetworkLocationEnabled(this);
        if (AntiTheftUtils.isLocationServiceEnabled(this) && (mGpsState || mNetworkState)) {
            if (mEnableSwitch) {
                mEnableSwitch = false;
            }
            isLocationEnable = true;
        } else {
            isLocationEnable = false;
        }
    }

    /**
     * initView must run before setListenerForGMap because it assigns mMap. Any Throwable during
     * setup, such as a map that cannot be created, switches to LocateActivity2 and finishes this
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.intl_activity_antitheft_locate1);
            initView();
            initProvider();
            mLoading = new LoadingView(this);
            setListenerForGMap();
        } catch (Throwable e) {
            e.printStackTrace();
            startActivity(new Intent(this, LocateActivity2.class));
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        UserOperationBehaviorStat.recordPageOrder((byte) 23);
    }

    @Override
    public View getInfoContents(com.google.android.gms.maps.model.Marker arg0) {
        return null;
    }

    /**
     * Used for every marker's info window; only the inner TextView with the fixed "my device is
     * here" text is returned, not the inflated container.
     */
    @Override
    public View getInfoWindow(com.google.android.gms.maps.model.Marker arg0) {
        LayoutInflater inflater = getLayoutInflater();
        View container = inflater.inflate(R.layout.intl_antitheft_locate_info_windows_layout, null);
        TextView tv = (TextView) container.findViewById(R.id.info_window_text_view);
        tv.setText(getString(R.string.intl_antitheft_my_device_is_here));
        return tv;
    }

    /**
     * 初始化UI
     */
    private void initView() {
        findViewById(R.id.antitheft_locate_title_layout).setBackgroundColor(
                getResources().getColor(ThemeUtils.getThemeColorRes()));
        ((LinearLayout) findViewById(R.id.custom_title_layout_left)).setOnClickListener(this);
        ((TextView) findViewById(R.id.custom_title_label)).setText(R.string.inti_pro_anti_theft_locate_descript_title);
        mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        mMap.setMyLocationEnabled(false);

        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Shifts the map's controls and effective camera center down by 55 dp.
        mMap.setPadding(0, ViewUtils.dpToPx(this, 55), 0, 0);
        mMap.setInfoWindowAdapter((com.google.android.gms.maps.GoogleMap.InfoWindowAdapter) this);
        findViewById(R.id.locateImageButton).setOnClickListener(this);
        TextView tv_locationWeb = (TextView) findViewById(R.id.typefacedTextView1);
        tv_locationWeb.setText(Html.fromHtml(getString(R.string.intl_antitheft_locate_text)));
        tv_locationWeb.setOnClickListener(this);
    }


    /**
     * 移动地图到新位置
     */
    final void updateToNewLocation(Location location) {
        if (mMap != null && location != null) {
            moveCameraToLocation(LocationUtils.toGcj02(this, location));
        }
    }

    /**
     * 设置手机当前位置的蓝色circle
     * @param location
     */
    final void setCircleOnGMap(Location location){
        if (location != null) {
            if (mCurrentCircle != null) {
                mCurrentCircle.remove();
                mCurrentCircle = null;
            }
            LatLng circleLatLng = LocationUtils.toGcj02(this, location);
            CircleOptions myCircle = new CircleOptions();
            myCircle.center(circleLatLng); //圆心设置在当前手机所在位置
            myCircle.fillColor(Color.parseColor("#332a96e9")); //填充色为淡蓝色
            myCircle.radius((double) location.getAccuracy());  //半径为location的精度
            myCircle.strokeWidth(2.0f); //线宽度
            myCircle.strokeColor(Color.parseColor("#2a96e9")); //边框为蓝色
            mCurrentCircle =  mMap.addCircle(myCircle);

        }

    }


    /**
     * Clicking empty map closes only the tracked marker's info window.
     */
    private void setListenerForGMap(){
        // 点击Map任意部分时，如果有Marker处于打开状态，关闭该Marker
        mMap.setOnMapClickListener(new com.google.android.gms.maps.GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng arg0) {
                if (mCurrentMarker != null) {
                    mCurrentMarker.hideInfoWindow();
                }
            }
        });
        mMap.setOnMarkerClickListener((com.google.android.gms.maps.GoogleMap.OnMarkerClickListener) this);
    }

    /**
     * 设置手机当前位置的蓝色点
     * @param location
     */
    @SuppressWarnings("deprecation")
    final void setMarkerOnGMap(Location location){
        if (location != null) {
            if (mCurrentMarker != null) {
                mCurrentMarker.remove();
                mCurrentMarker = null;
            }
            MarkerOptions moptions = new MarkerOptions();
            LatLng latLng = LocationUtils.toGcj02(this, location);
            moptions.anchor(0.5f, 0.5f);
            moptions.position(latLng);
            moptions.draggable(false);
            moptions.visible(true);
            moptions.icon( com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.intl_antitheft_dot_marker));
            mCurrentMarker =  mMap.addMarker(moptions);
            mMap.addMarker(moptions).showInfoWindow();
            mMap.setOnInfoWindowClickListener(new com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick(com.google.android.gms.maps.model.Marker arg0) {
                    animateCircle();
                }
            });

        }

    }

    /**
     * 移动 Camera 到经纬度位置，如果目标位置与当前地图中心不同，禁止用户手势
     *
     * @param latLng
     */
    private void moveCameraToLocation(LatLng latLng) {
        if (latLng != null && mMap != null) {

            if (needDisableGestures(mMap.getCameraPosition().target, latLng)) {
                mMap.getUiSettings().setAllGesturesEnabled(false);
            }

            CameraPosition position = new CameraPosition.Builder().target(latLng).zoom(zoomIndex[zoomI++ % 3]).tilt(0).bearing(0).build();

            mMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(position), new MapReadyListener(this));
        }
    }

    /**
     * Compares coordinates truncated down to two decimals. For example, latitudes 31.2345 and
     * 31.2399 both become 31.23 and count as the same, while 31.239 and 31.241 become 31.23 and
     * 31.24 and return true.
     */
    private boolean needDisableGestures(LatLng centerLatLng, LatLng newLatLng) {

        double precision = 100;
        if (Math.floor(centerLatLng.latitude * precision) / precision != Math.floor(newLatLng.latitude
                * precision) / precision
                || Math.floor(centerLatLng.longitude * precision) / precision != Math.floor(newLatLng.longitude
                        * precision) / precision)
            return true;
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks settings on every return to the screen, since the user may have changed them
        // in system settings.
        checkLocateEnable();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 通知新的地图位置
     */
    final void notifyUpdateLocation() {
        mHandler.removeMessages(UPDATE_LOCATION);
        mHandler.sendEmptyMessageDelayed(UPDATE_LOCATION, 100);
    }

    /**
     * Updates are delivered on the main looper, so the callback can touch mMap and fields without
     * locking.
     */
    private void initProvider() {
        mLocationHelper = new LocationProviderChooser();
        mLocationHelper.start(getApplicationContext(), mLocationCallbackImpl, Long.MAX_VALUE, -1, 100, Looper
                .getMainLooper());
    }

    /**
     * Pending camera moves are dropped before the provider is stopped, so no move runs after
     * teardown.
     */
    private void unInitProvider() {
        if (mHandler != null) {
            mHandler.removeMessages(UPDATE_LOCATION);
        }
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

    /**
     * 更新上一次已知位置，并保存到 preference
     *
     * @param location
     */
    final void updateLastKnownLocation(Location location) {
        if (location != null) {
            mLocation = location;
            GlobalPref.getInstance().saveLocationIfPresent(location);
        }
    }

    /**
     * All errors during teardown, including Throwable, are swallowed.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            unInitProvider();
            new LocationReporter().setCallback(null);
        } catch (Exception e) {

        } catch (Throwable throwable) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.custom_title_layout_left:
                finish();
                break;


            case R.id.typefacedTextView1: {
                // Maps account type code 1 or 2 to a colored label, any other value to Email,
                // shows it with the email in the loading view, then schedules the URL launch three
                // seconds later.
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        int type = CmbSdkPrefs.getInstance().getPhototrimAccountType();
                        String accountType = "<font color=#1a9bf5>Email</font>";
                        if (type == 1) {
                            accountType = "<font color=#f76161>Google+</font>";
                        } else if (type == 2) {
                            accountType = "<font color=#739bff>Facebook</font>";
                        }
                        String email = CmbSdkPrefs.getInstance().getEffectiveEmail();
                        mLoading.showTitleAndSubtitle(1, getString(R.string.intl_antitheft_url_loading_title_top), Html
                                .fromHtml(getString(R.string.intl_antitheft_url_loading_title_bottom, accountType, email)));
                        mHandler.postDelayed(urlLoadingRunnable, 3000);

                    }

                };
                // With location off, the dialog decides: the link flow runs only if the user
                // cancels, not if they open settings.
                if (!isLocationEnable) {
                    gpsOrnetworkDialog(r);
                } else {
                    r.run();
                }

            }
                break;


            case R.id.locateImageButton:
                if (mLocation != null) {

                }
                // Recenters on the last stored fix; nothing happens before the first fix arrives.
                if (mLocation != null) {
                    moveCameraToLocation(LocationUtils.toGcj02(this, mLocation));
                }
                break;
        }
    }

    /**
     * Skips everything if the activity is finishing. Otherwise it hides the loading view and opens
     * the page with a URL-encoded account type ("google" for 1, "fb" for 2, "email" otherwise) and
     * the stored email.
     */
    Runnable urlLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                if (mLoading != null) {
                    mLoading.hide();
                }
                int type = CmbSdkPrefs.getInstance().getPhototrimAccountType();
                String accountType = "email";
                if (type == 1) {
                    accountType = "google";
                } else if (type == 2) {
                    accountType = "fb";
                }
                String url = "https://findphone.example/?accountType=" + URLEncoder.encode(accountType) + "&email="
                        + URLEncoder.encode(GlobalPref.getInstance().getAntiThiefGcmEmail());
                LocateLauncher.start(LocateActivity1.this, url);
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (mLoading != null && mLoading.isLoading()) {
            mLoading.hide();
            mHandler.removeCallbacks(urlLoadingRunnable);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Connection callbacks are required by the interfaces but take no action here.
     */
    @Override
    public void onConnected(Bundle arg0) {


    }

    @Override
    public void onDisconnected() {


    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult arg0) {


    }

    /**
     * Returning true consumes the click, so the map's default handling is skipped and the info
     * window is shown here instead.
     */
    @Override
    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) //在marker上显示 "正在这里"
    {
        marker.showInfoWindow();
        return true;
    }

    /**
     * Guards against starting a second animation while one is running.
     */
    boolean isCircleAnimating = false;
    /**
     * Each frame, about 17 ms apart, sets the radius to accuracy times the bounce-interpolated
     * progress. For an accuracy of 40 m the radius bounces up toward 40 m, and after 1500 ms the
     * progress reaches 1 and the fill is restored. The fill stays transparent while the animation
     * runs.
     */
    public void animateCircle() //设置circle跳动
    {
        if (mCurrentCircle != null && !isCircleAnimating) {
            isCircleAnimating = true;
            // Bound to the calling thread's looper; the info window click that triggers this
            // arrives on the main thread.
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            mMap.getProjection().toScreenLocation(mCurrentCircle.getCenter()).offset(0, (int) (-75 * 1f));
            final int duration = 1500;
            final Interpolator interpolator = new BounceInterpolator();
            mCurrentCircle.setFillColor(Color.parseColor("#00000000"));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    long elapsed = SystemClock.uptimeMillis() - start;
                    float t = interpolator.getInterpolation((float) elapsed
                            / (duration));
                    mCurrentCircle.setRadius(mLocation.getAccuracy() * t);
                    if (t < 1.0) {
                        handler.postDelayed(this, 17);
                    } else {
                        mCurrentCircle.setFillColor(Color.parseColor("#332a96e9"));
                        isCircleAnimating = false;
                    }
                }
            });
        }
    }

    /**
     * OK opens location settings and shows the GPS tip without running the runnable; cancel
     * dismisses the dialog and runs it if it is non-null.
     */
    private void gpsOrnetworkDialog(final Runnable runnable) {
        final VaultDialog dialog = new VaultDialog(getContext());
        dialog.setTitleRes(R.string.intl_antitheft_enable_gps_dialog_title);
        dialog.setMessageRes(R.string.intl_antitheft_main_text);
        dialog.setOkButtonResStyled(R.string.intl_scan_result_type_protect_enable, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ReportFactory.create().report(8);
                mEnableSwitch = true;
                AntiTheftUtils.getInstance(getContext()).openLocationSettings();
                GpsTipManager.getInstance().showGpsTip();
            }
        }, Typeface.BOLD);
        dialog.setCancelButtonRes(R.string.intl_general_btn_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        dialog.show();
    }

}
