/*
 * Wraps an AlertDialog that shows a caller-supplied layout sized as a fraction of the screen width
 * and placed centered or at the bottom. show sets the content after the dialog is shown, adjusts
 * the window's flags, width and gravity, and then hands the window to the callback. Key presses
 * reach the stored callback, which decides whether they were consumed. When an EditText id is
 * given, the field is focused and the soft keyboard toggled shortly after the dialog appears.
 */
package com.syvitia.crm.common.component.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class IGGHintDialog {

	public enum DialogPositions {
		HORIZONTAL_MIDDLE,
		HORIZONTAL_BOTTOM
	}
	
	public interface DialogCallback {
		
		/**
		 * callback for key down event
		 * @param keyCode
		 * @param keyEvent
		 * @return true, if key event was consumed
		 */
		boolean onKeyDown(int keyCode, KeyEvent keyEvent);
		
		void onWindowReady(Window window);
	}
	
	Dialog dialog = null;
	private Activity activity = null;
	private DialogCallback callback = null;
	private View contentView;
	
	public IGGHintDialog(Activity activity, int themeId) {
		this.activity = activity;
		dialog = new AlertDialog(activity, themeId) {
			
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// The dialog's own key handling always runs; only the return value comes from the
				// callback, and it is false when no callback is set.
				super.onKeyDown(keyCode, event);
				return callback != null && callback.onKeyDown(keyCode, event);
			}
		};
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		
	}
	
	public void show(int layoutId, DialogPositions position, double widthPersent, double heightPercent, DialogCallback dcb) {
	    show(layoutId, position, widthPersent, heightPercent, false, 0, dcb);
	}
	
	/**
	 * Nothing happens when layoutId is 0. The callback is stored before showing, so key events
	 * during the show already reach it.
	 */
	public void show(int layoutId, DialogPositions position, double widthPersent, double heightPercent,boolean hasEditText ,final int editTextId, DialogCallback dcb) {
		if (dialog == null || layoutId == 0) {
			return;
		}
		callback = dcb;
		if(hasEditText && editTextId != 0){
			contentView = View.inflate(activity, layoutId, null);
			final EditText input = (EditText) contentView.findViewById(editTextId);
			// Once set, this listener stays on the dialog and also runs on later shows of it.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				
				@Override
				public void onShow(DialogInterface dialog) {
					Log.e("HintDialog", "showDialog->>setOnShowListener");
					input.setFocusable(true);
					input.setFocusableInTouchMode(true);
					input.requestFocus();
					
					
					Handler  inputHandler = new Handler(); 
					Runnable runnable = new Runnable() { 
						public void run() { 
							InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
						} 
					}; 
					// The keyboard toggle runs 50 ms after the show, once the focus request above
					// has taken effect.
					inputHandler.postDelayed(runnable, 50);
				}
			});
		}

		// Showing first lets the custom layout replace the view AlertDialog sets up when it is
		// created.
		dialog.show();
		if (hasEditText && editTextId != 0) {
			dialog.setContentView(contentView);
		} else {
			dialog.setContentView(layoutId);
		}

		/*
			Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's input fields receive input method focus.
		*/
		Window window = dialog.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		WindowManager.LayoutParams attrs = window.getAttributes();
		Display display = activity.getWindowManager().getDefaultDisplay();

		// widthPersent is a fraction of the display width, e.g. 0.8 on a 1080 px display gives 864
		// px.
		attrs.width = (int) (display.getWidth() * widthPersent);

		if(null != position && position == DialogPositions.HORIZONTAL_BOTTOM){
			attrs.gravity = Gravity.CENTER | Gravity.BOTTOM;
			// At the bottom position the dialog sits 10 px above the bottom edge.
			attrs.y = 10;
		} else {
			attrs.gravity = Gravity.CENTER;
		}
		
		dialog.getWindow().setAttributes(attrs);
		if (callback != null) callback.onWindowReady(window);
	}
	
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	public boolean isShowing() {
		return (dialog != null) ? dialog.isShowing() : false;
	}
}
