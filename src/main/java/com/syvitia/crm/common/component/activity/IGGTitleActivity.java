/*
 * Base activity that wraps every subclass screen in a shared title bar with a back button, a title
 * and an optional menu area, and hosts fragments in a content frame. onCreate installs the frame
 * layout and then initViews, which wires the back button and asks the subclass hooks
 * createMenuView and getMenuIds for the menu. The overridden setContentView methods put subclass
 * layouts into the content frame, not the window. Fragment navigation goes through the support
 * FragmentManager; the back button, the system back key and the back-stack listener all finish the
 * activity once the stack is nearly or fully empty, and clearExtraOnBack makes each back step pop
 * two entries.
 */
package com.syvitia.crm.common.component.activity;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitia.crm.R;
import com.syvitia.crm.common.utils.IGGLogUtils;

public class IGGTitleActivity extends IGGBaseActivity implements FragmentManager.OnBackStackChangedListener, View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout menuContainer;
    private FrameLayout contentContainer;
    
    private FragmentManager fragmentManager;
    
    /**
     * When true, one back action pops two back-stack entries instead of one.
     */
    private boolean clearExtraOnBack;
    private boolean menuVisible = true;
    
    /**
     * Called from onCreate after the frame layout is set, so all four containers exist before any
     * subclass code uses them.
     */
    @TargetApi(11)
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        menuContainer = (RelativeLayout) findViewById(R.id.rl_menu);
        contentContainer = (FrameLayout) findViewById(R.id.fl_content);
        
        backButton.setOnClickListener(this);
		// On API 21 and above the back icon is wrapped in a ripple that uses the ripple color
		// while pressed and is transparent otherwise; a failure there is only logged and the icon
		// is left unset.
		if (Build.VERSION.SDK_INT >= 21) {
			try {
				backButton.setImageDrawable(new RippleDrawable(new ColorStateList(
						new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
						new int[]{getResources().getColor(R.color.back_bt_ripple_color), Color.TRANSPARENT}),
						getResources().getDrawable(R.drawable.back), null));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			backButton.setImageDrawable(getResources().getDrawable(R.drawable.back));
		}

        setupMenu();
    }
    
    /**
     * Runs during super.onCreate, so subclass overrides of createMenuView and getMenuIds run
     * before the rest of the subclass's onCreate body. A null menu view leaves the menu area as
     * laid out.
     */
    private void setupMenu() {
        View menuView = createMenuView();
        
        if (menuView != null) {
            menuContainer.removeAllViews();
            menuContainer.addView(menuView);
            
            int[] ids = getMenuIds();
            if (ids != null && ids.length > 0) {
                // Each id must name a view inside menuView, because the lookup result is used
                // without a null check; every click is forwarded to onMenuClick with the tapped
                // view's id.
                for (int i = 0; i < ids.length; i++) {
                    View button = menuView.findViewById(ids[i]);
                    button.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            onMenuClick(v.getId());
                        }
                    });
                }
            }
        }
    }
    
    protected void onMenuClick(int id) {
        
    }
    
    protected View createMenuView() {
        return null;
    }
    
    protected int[] getMenuIds() {
        return null;
    }
    
    /**
     * commit only schedules the transaction, so the count logged just after it may not yet include
     * this entry.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_content, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        IGGLogUtils.printInfo("BackStack", "BackStackEntryCount:" + fragmentManager.getBackStackEntryCount());
    }
    
    public void detachFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.detach(fragment);
        transaction.commit();
    }
    
    /**
     * With two or more entries one is popped; with one or none the activity finishes instead of
     * leaving the content frame empty.
     */
    public void popBackStack() {
        if(fragmentManager.getBackStackEntryCount() > 1){
            fragmentManager.popBackStack();
        }else{
            this.finish();
        }
    }
    
    public void setClearExtraOnBack(boolean clearExtra) {
        clearExtraOnBack = clearExtra;
    }
    
    public void setTitleText(CharSequence text) {
        if (text != null) {
            titleView.setText(text);
        }
    }
    
    public void setTitleRes(int resId) {
        titleView.setText(resId);
    }
    
    public void showTitle() {
    	titleView.setVisibility(View.VISIBLE);
    }
    
    public void hideTitle() {
    	titleView.setVisibility(View.GONE);
    }
    
    /**
     * Unlike setupMenu, this only swaps the view and attaches no click listeners to menu ids; null
     * just clears the area.
     */
    public void changeMenu(View menuView) {
    	menuContainer.removeAllViews();
        if (menuView != null) {
            menuContainer.addView(menuView);
        }
    }
    
    /**
     * Shows or hides the activity's options menu; the title bar's menu view stays (the search
     * screen's box is that view).
     */
    public void setMenuVisible(boolean visible) {
        menuVisible = visible;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown, whatever the superclass would
        // allow.
        return menuVisible && super.onPrepareOptionsMenu(menu);
    }

    public int getBackStackEntryCount() {
    	return fragmentManager.getBackStackEntryCount();
    }
    
    /**
     * Finishes the activity as soon as the last back-stack entry is popped, whichever path popped
     * it.
     */
    @Override
    public void onBackStackChanged() {
        
        if (fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        }
    }
    
    @Override
    public void onBackPressed() {
        if (fragmentManager.getBackStackEntryCount() <= 1) {
            finish();
        }
        fragmentManager.popBackStack();
        // For example, with three entries and clearExtraOnBack set, one back press leaves one
        // entry.
        if (clearExtraOnBack) {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            IGGLogUtils.printInfo("BackStack", "BackStackEntryCount:" + fragmentManager.getBackStackEntryCount());
            // Same rule as popBackStack, plus the extra pop; with count 3 and clearExtraOnBack set
            // the stack drops to 1.
            if (fragmentManager.getBackStackEntryCount() > 1) {
                fragmentManager.popBackStack();
                if (clearExtraOnBack) {
                    fragmentManager.popBackStack();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so it comes before
        // super.onCreate and the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Goes to the superclass directly because this class's own setContentView overrides
        // redirect into contentContainer, which does not exist yet.
        super.setContentView(R.layout.activity_faq_title);
        
        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);
        
        initViews();
    }
    
    /**
     * These overrides need onCreate to have run, since contentContainer is assigned in initViews;
     * each replaces whatever the content frame held.
     */
    @Override
    public void setContentView(int layoutResID) {
        contentContainer.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentContainer);
    }
    
    @Override
    public void setContentView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }
    
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentContainer.removeAllViews();
        contentContainer.addView(view, params);
    }
}
