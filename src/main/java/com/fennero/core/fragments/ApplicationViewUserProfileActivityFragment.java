/*
 * Displays the user profile layout as a fragment, inflating a fresh view from the resource each
 * time onCreateView runs.
 */
package com.fennero.core.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennero.core.R;

/**
 * Fragment showing the user profile layout.
 */
public class ApplicationViewUserProfileActivityFragment extends Fragment {

    public ApplicationViewUserProfileActivityFragment() {
    }

    /**
     * The attach flag is false because the framework adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_application_view_user_profile, container, false);
    }
}
