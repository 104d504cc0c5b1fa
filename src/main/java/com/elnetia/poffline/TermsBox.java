/*
 * Logs a page view through the activity's tracker, then shows a non-cancelable dialog holding the
 * terms text from a layout, with its links made clickable; if inflating fails, the dialog is shown
 * without content.
 */
package com.elnetia.poffline;

import android.app.AlertDialog;
import android.text.util.Linkify;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class TermsBox {
	public static void Show(PofflineActivity poffCtx) {
		poffCtx.getTracker().trackPageView("/TermsBox");
		
		// Set up the view
		 
		View view = null;
		try {
			LayoutInflater inflater= poffCtx.getLayoutInflater();
	    	view = inflater.inflate(R.layout.termsbox, null);
	    	
	    	// The layout root must be a ScrollView whose first child is a LinearLayout starting
	    	// with a TextView, or these casts throw.
	    	LinearLayout ll = (LinearLayout)((ScrollView)view).getChildAt(0); 
	    	TextView txtView =  (TextView)ll.getChildAt(0);
	    	Linkify.addLinks(txtView, Linkify.ALL);
		} catch (InflateException e) {
			// view stays null, the dialog is shown without content
		}
		
		// Cancelable false means only the OK button, whose null listener just dismisses, closes
		// the dialog.
		new AlertDialog.Builder(poffCtx)
		.setTitle("Terms of " + 
				poffCtx.getString(R.string.app_name))
		.setCancelable(false)
		.setIcon(R.drawable.icon)
		.setPositiveButton("OK",null )
		.setView(view)
		.show();
	}
}
