/*
 * When the camera animation on LocateActivity1's map finishes, it clears the map and re-enables
 * gestures if the map exists. It then draws the circle and marker at mLocation and animates the
 * circle. A cancelled animation changes nothing.
 */
package ks.cm.antivirus.antitheft.ui;

class MapReadyListener implements com.google.android.gms.maps.GoogleMap.CancelableCallback {
    final LocateActivity1 activity;
    
    MapReadyListener(LocateActivity1 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFinish() {
        if ( activity.mMap != null ) {
            activity.mMap.clear();
            activity.mMap.getUiSettings().setAllGesturesEnabled( true );
        }
        
        activity.setCircleOnGMap( activity.mLocation );
        activity.setMarkerOnGMap( activity.mLocation );
        activity.animateCircle();
    }
    
    @Override
    public void onCancel() {
        
    }
}
