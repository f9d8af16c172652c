package com.syvitia.crm.common.component.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the support screens: a support FragmentActivity, so that screens are support fragments.
 */
public class IGGBaseActivity extends FragmentActivity {
}
