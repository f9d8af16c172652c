/*
 * Supplies the FAQ screens' shared menu, which is inflated once and cached; its search button goes
 * through the fragment navigator to the search screen. The class also gets the VIP type from the
 * navigator's level.
 */
package com.syvitia.crm.module.faq;

import android.view.LayoutInflater;
import android.view.View;

import com.syvitia.crm.R;
import com.syvitia.crm.common.component.fragment.IGGBaseMenuFragment;
import com.syvitia.crm.module.Constant;
import com.syvitia.crm.module.IGGContainerActivity;

/**
 * Base of the FAQ screens: a menu with the search button, which opens the FAQ search.
 */
public class FAQBaseFragment extends IGGBaseMenuFragment implements View.OnClickListener {

    private View menuView;

    @Override
    public View getMenuView() {
        if (menuView == null) {
            // Inflated with no parent and then kept, so later calls and showSearchButton or
            // hideSearchButton all act on the same view.
            menuView = LayoutInflater.from(getActivity()).inflate(R.layout.menu_activity_faq, null);
            menuView.findViewById(R.id.bt_search).setOnClickListener(this);
        }
        return menuView;
    }

    public void showSearchButton() {
        getMenuView().findViewById(R.id.bt_search).setVisibility(View.VISIBLE);
    }

    public void hideSearchButton() {
        getMenuView().findViewById(R.id.bt_search).setVisibility(View.GONE);
    }

    protected Constant.VIPType getVipType() {
        // The level is used as an index into VIPType.values(): level 0 gives the first constant,
        // and a level past the last constant throws ArrayIndexOutOfBoundsException.
        return Constant.VIPType.values()[IGGContainerActivity.FragmentNavigator.getInstance().getVipLevel(this)];
    }

    protected boolean isLoginRequired() {
        return false;
    }

    /**
     * The player's open tickets are counted when "contact us" is tapped (FAQContentFragment), so
     * nothing is loaded ahead here.
     */
    protected void loadTicketCounts() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_search) {
            IGGContainerActivity.FragmentNavigator.getInstance().openFaqSearch(this);
        }
    }
}
