/*
 * Keeps one toast on screen for longer than a standard toast by re-showing it every 500 ms on the
 * main looper until the requested duration has passed. show stores the duration and starts the
 * repeating task, setText changes the text of the same toast, and cancel stops the task, hides the
 * toast and resets the elapsed time.
 */
package com.syvitia.crm.common.component.dialog2;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class RepeatToast {
    
    private static final int DELAY_MS = 500;
    
    private Context context = null;
    private Toast toast = null;
    private Handler handler = null;
    private int duration = 0;
    private int elapsed = 0;
    
    // Re-shows the toast every DELAY_MS until the requested duration has passed
    private Runnable repeatTask = new Runnable() {
        
        @Override
        public void run() {
            toast.show();

            handler.postDelayed(repeatTask, DELAY_MS);
            
            // For a duration of 1000 the toast is shown at 0, 500, 1000 and 1500 ms, and cancel
            // runs in that last pass.
            if (elapsed <= duration) {
                elapsed += DELAY_MS;
            } else {
                // cancel also removes the callback that was just posted, which ends the repeat.
                cancel();
            }
        }
    };
    
    public RepeatToast(Context context) {
        this.context = context;
        this.elapsed = 0;
        this.handler = new Handler(this.context.getMainLooper());
        this.toast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);
    }
    
    public void show(int duration) {
        this.duration = duration;
        // Calling show again while a run is active posts a second copy of the task.
        handler.post(repeatTask);
    }
    
    public void setText(String text) {
        toast.setText(text);
    }
    
    public void cancel() {
        handler.removeCallbacks(repeatTask);
        toast.cancel();
        elapsed = 0;
    }
}
