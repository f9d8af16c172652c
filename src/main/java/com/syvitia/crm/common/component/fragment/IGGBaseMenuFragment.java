/*
 * Base fragment that, each time it resumes, pushes its own title and menu view into the hosting
 * activity's title bar and then calls onMenuUpdated. Subclasses override the three hooks, which by
 * default give a null title, a null menu view and do nothing.
 */
package com.syvitia.crm.common.component.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.syvitia.crm.common.component.activity.IGGTitleActivity;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.module.IGGContainerActivity;

/**
 * 带有Menu的Fragment
 */
public class IGGBaseMenuFragment extends Fragment {

    /**
     * 得到Menu标题
     */
    public String getTitle() {
        return null;
    }

    /**
     * 得到Menu视图
     */
    public View getMenuView() {
        return null;
    }
    
    /**
     * 当Menu更新后回调
     */
    public void onMenuUpdated() {
        
    }

    /**
     * 得到IGGTitleActivity
     */
    public IGGTitleActivity getTitleActivity() {
        // Casts the host activity, so a host that is not an IGGTitleActivity throws
        // ClassCastException here and also in onResume.
        return (IGGTitleActivity) getActivity();
    }

    public IGGContainerActivity getContainerActivity() {
        return (IGGContainerActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        IGGLogUtils.printInfo("MenuFragment->onResume");

        // 更新标题
        String title = getTitle();
        // The title is set before the menu is swapped, and onMenuUpdated runs last, so overrides
        // can rely on both being in place.
        getTitleActivity().setTitleText(title);

        // 更新Menu界面
        View menuView = getMenuView();
        getTitleActivity().changeMenu(menuView);

        // 触发当Menu更新后回调
        onMenuUpdated();
    }
    
    /**
     * 在主线程运行的时候，如果已经在主线程，就执行它，否则，就在主线程Handler队列中。
     */
    public void runOnUiThread(Runnable runnable) {
        // getActivity gives null once the fragment is detached; the check then drops the runnable
        // instead of throwing.
        IGGTitleActivity activity = getTitleActivity();
        if (activity != null && runnable != null) {
            activity.runOnUiThread(runnable);
        }
    }
}
