package com.zalrivan.watches.a8955.base;

import android.support.v4.app.Fragment;

import com.zalrivan.watches.a8955.application.LoongApplication;
import com.squareup.leakcanary.RefWatcher;

public class BaseFragment extends Fragment {
    /*
 * 用于AndroidLeakCanary
 */
    @Override
    public void onDestroy() {
        // Once the fragment is gone (not only its view, kept on the back stack), LeakCanary
        // watches it so a retained instance gets reported.
        super.onDestroy();
        RefWatcher refWatcher = LoongApplication
                .getRefWatcher(getActivity());
        refWatcher.watch(this);
    }
}
