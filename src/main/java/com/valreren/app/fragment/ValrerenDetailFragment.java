package com.valreren.app.fragment;

import android.support.v4.app.Fragment;

import com.valreren.app.application.ValrerenContext;

/**
 * Base of the detail fragments shown beside a list in two-pane mode; the item comes as the
 * argument "id".
 */
public class ValrerenDetailFragment extends Fragment {

    protected ValrerenContext valrerenContext = ValrerenContext.getInstance();

    protected String getItemId() {
        return getArguments().getString("id");
    }
}
