/*
 * Shows a fixed about screen whose whole view comes from the fragment_aboutapp layout, inflated
 * when the fragment creates its view.
 */
package com.raldavo.strahovbusguide.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AboutAppFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    public static final String ARG_MC = "MC";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false returns the layout unattached, because the fragment manager adds it to the
        // container itself.
        return inflater.inflate(
                R.layout.fragment_aboutapp, container, false);
    }
}
