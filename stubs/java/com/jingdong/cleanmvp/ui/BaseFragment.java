// Stand-in for the host app's base fragment.
package com.jingdong.cleanmvp.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jingdong.common.BaseActivity;

public class BaseFragment extends Fragment {
    protected BaseActivity thisActivity;
    public boolean isUseBasePV = true;
    private View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        thisActivity = (BaseActivity) context;
    }

    /** The view is built once; a page shown again (e.g. by a pager) gets the same view back. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = onCreateViews(inflater, savedInstanceState);
        }
        return view;
    }

    /** Subclasses build their view here, once. */
    public View onCreateViews(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    public void post(Runnable action) {
        thisActivity.post(action);
    }
}
