/*
 * Shows a full-screen interstitial built from the launching intent's extras: package names, an
 * image address and a background colour. It makes sure the shared AdManager.instance exists, loads
 * the image with Glide into a clickable view, and ends through finishWithResult. Tapping the image
 * reports RESULT_OK, while the back key and closeAd report 1.
 */
package com.drarilia.ads.interstitial;

import adcore.AdConfig;
import adcore.AdKeys;
import ads.AdManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class InterstitialActivity extends Activity {

	public AdConfig adConfig;
	public String imageUrl;
	
	public AdManager adManager;
	
	public ImageView imageView;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(2131427379);

		String adManagerAppId;
		AdKeys.resolve("");
		adManagerAppId = AdKeys.resolve("");
		
		// AdManager.instance is shared process-wide: it is created once, lazily, with the first
		// activity that reaches this point as its context, and is reused afterwards.
		if (AdManager.instance == null) {
			AdManager.instance = new AdManager(this, adManagerAppId);
		}
		adManager = AdManager.instance;
		
		Bundle extras = getIntent().getExtras();
		int bgcolor = Color.BLACK;
		if (extras != null) {
			String gpPackageName = extras.getString("extra_gpPackage", null);
			imageUrl = extras.getString("", null);
			String amPackageName = extras.getString("extra_amPackage", null);
			String ssPackageName = extras.getString("extra_ssPackage", null);
			String appName = extras.getString("", null);
			// The colour falls back to black both when this extra is absent and when there are no
			// extras at all, because bgcolor is initialised before the check.
			bgcolor = extras.getInt("extra_bckColor", Color.BLACK);

			adConfig = new AdConfig(null, null, null, null, bgcolor, gpPackageName,
					amPackageName, ssPackageName, appName);
			if (gpPackageName == null || imageUrl == null) {
				finishWithResult(RESULT_CANCELED);
			}
		}
		

		Window window = getWindow();

		// Keeps the screen from going to sleep
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// setNavigationBarColor only takes effect when the window draws its own system bar
		// backgrounds, so this flag is added first.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setNavigationBarColor(bgcolor);

		// adConfig stays null when the intent carried no extras, so that case ends here as
		// cancelled.
		if (adConfig != null) {
			imageView = findViewById(2131230885);
			imageView.setBackgroundColor(adConfig.backgroundColor);
			OnClickListener imageViewOnClickListener = new OnClickListener() {

				@Override
				public void onClick(View view) {
					finishWithResult(RESULT_OK);
				}
				
			};
			imageView.setOnClickListener(imageViewOnClickListener);
			Glide.with(this).load(imageUrl).fitCenter().into(imageView);
		} else {
			finishWithResult(RESULT_CANCELED);
		}
	}

	public final void finishWithResult(int result) {
		Intent intent = new Intent();
		intent.putExtra("extra_backResult", result);
		intent.putExtra("extra_adPackageName", adConfig != null ? adConfig.packageName : null);
		// The activity result code is RESULT_OK in every case, so callers must read
		// extra_backResult to learn the actual outcome.
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public final void onBackPressed() {
		finishWithResult(1);
	}
	
	public void closeAd(View v) {
		finishWithResult(1);
	}

}
