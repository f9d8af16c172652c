/*
 * Shows a full-screen tip whose text comes from the launching intent's TIP_INFO string extra and
 * closes when the OK button is tapped. The layout is inflated first so the text view and button
 * can be looked up, and the button's click is routed back to this activity's onClick.
 */
package com.syvitia.crm.common.component.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvitia.crm.R;

public class IGGTipActivity extends Activity implements View.OnClickListener {

    public static final String TIP_INFO = "tip_info";
    
    private TextView tipText;
    
    private Button okButton;
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        if (id == R.id.bt_ok) {
            finish();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_finish_tip);
        
        tipText = (TextView) findViewById(R.id.tv_finish_tip);
        okButton = (Button) findViewById(R.id.bt_ok);
        
        okButton.setOnClickListener(this);
        
        // The tip stays empty when the starting intent carries no extras at all.
        String tip = "";
        
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tip = bundle.getString(TIP_INFO);
        }
        
        tipText.setText(tip);
    }
}
