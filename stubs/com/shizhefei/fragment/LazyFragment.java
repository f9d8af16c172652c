package com.shizhefei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the tab indicator library's lazy fragment: its content is made in
 * onCreateViewLazy, at once when the argument "intent_boolean_lazyLoad" is false (else when the
 * page is first shown to the user); onResumeLazy and onDestroyViewLazy follow the view.
 */
public class LazyFragment extends Fragment {

    private FrameLayout layout;
    private LayoutInflater inflater;
    private Bundle savedState;
    private boolean created;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        savedState = savedInstanceState;
        layout = new FrameLayout(inflater.getContext());
        boolean lazy = getArguments() == null || getArguments().getBoolean("intent_boolean_lazyLoad", true);
        if (!lazy || getUserVisibleHint()) {
            createLazy();
        }
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && layout != null && !created) {
            createLazy();
            onResumeLazy();
        }
    }

    private void createLazy() {
        created = true;
        onCreateViewLazy(savedState);
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onDestroyViewLazy() {
    }

    public void setContentView(int layoutResID) {
        layout.removeAllViews();
        inflater.inflate(layoutResID, layout, true);
    }

    public View findViewById(int id) {
        return layout.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (created) {
            onResumeLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (created) {
            onDestroyViewLazy();
        }
        created = false;
    }
}
