/*
 * Menu fragment that shows the pay summary layout under the pay title, with no data or logic of
 * its own.
 */
package com.syvitia.crm.module.ticket.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvitia.crm.R;
import com.syvitia.crm.common.component.fragment.IGGBaseMenuFragment;

public class OrderBriefFragment extends IGGBaseMenuFragment {

    private View rootView = null;

    @Override
    public String getTitle() {
        return getString(R.string.pay);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in the field, so a later onCreateView returns the same view
        // instead of inflating the layout again.
        if (this.rootView != null) {
            return this.rootView;
        }
        this.rootView = inflater.inflate(R.layout.fragment_order_brief, container, false);

        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the host activity's back setting is reapplied each time this
        // fragment comes to the front.
        getTitleActivity().setClearExtraOnBack(false);
    }
}
