package com.zalrivan.watches.a8955.base;

import android.support.v4.app.Fragment;

import com.zalrivan.watches.a8955.application.LoongApplication;
import com.squareup.leakcanary.RefWatcher;

public class BaseFragment extends Fragment {
    /*
 * 用于AndroidLeakCanary
 */
    @Override
    public void onDestroyView() {
        // Once the view is gone, LeakCanary watches this fragment so a retained instance gets
        // reported.
        super.onDestroyView();
        RefWatcher refWatcher = LoongApplication
                .getRefWatcher(getActivity());
        refWatcher.watch(this);
    }
}
