/*
 * Fragment kept alive across configuration changes by setRetainInstance, holding one arbitrary
 * object in data.
 */
package com.WelreTix.RecLib;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public final class RetainedFragment extends Fragment {
    Object data;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
