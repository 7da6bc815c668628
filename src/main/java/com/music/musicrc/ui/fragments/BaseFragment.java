package com.music.musicrc.ui.fragments;

import androidx.fragment.app.Fragment;

/**
 * Screen that takes the query of MainActivity's search box.
 */
public class BaseFragment extends Fragment {

    public void search(String query) {
    }
}
