/*
 * Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps): a support-library
 * fragment that shows a GoogleMap.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapSurface(inflater.getContext(), mMap);
    }

    public GoogleMap getMap() {
        return mMap;
    }
}
