/*
 * Shows the about dialog: it records a page view, inflates the about layout with its links made
 * clickable, and shows it titled with the app's name. Back does not close it; only OK does.
 */
package com.elnetia.poffline;

import android.app.AlertDialog;
import android.text.util.Linkify;

import com.elnetia.poffline.databinding.AboutboxBinding;

public class AboutBox {
	public static void Show(PofflineActivity poffCtx) {
		poffCtx.getTracker().trackPageView("/AboutBox");

		AboutboxBinding binding = AboutboxBinding.inflate(poffCtx.getLayoutInflater());
		Linkify.addLinks(binding.aboutText, Linkify.ALL);

		new AlertDialog.Builder(poffCtx)
		.setTitle("About " +
				poffCtx.getString(R.string.app_name))
		.setCancelable(false)
		.setIcon(R.drawable.icon)
		.setPositiveButton("OK", null)
		.setView(binding.getRoot())
		.show();
	}
}
