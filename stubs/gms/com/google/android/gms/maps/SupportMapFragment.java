// Stand-in for Google's map fragment: no map renderer runs on this host, so it shows a plain view
// and hands out one GoogleMap stand-in.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    /**
     * Never null here; the real fragment gives null until its view is ready.
     */
    public final GoogleMap getMap() {
        return map;
    }
}
