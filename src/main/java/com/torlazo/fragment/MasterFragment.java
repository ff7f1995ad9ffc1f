package com.torlazo.fragment;

import android.support.v4.app.Fragment;

/**
 * Base fragment for the project's fragments.
 */
public class MasterFragment extends Fragment {
}
