/*
 * Hosts one game screen: a GameView for the chosen level stacked under a banner ad, with the view
 * and background music tied to the activity lifecycle. The level number and elapsed time come from
 * saved state after recreation and otherwise from the launching intent, and they are saved back
 * from the view. The view starts in onStart and stops in both onPause and onStop, while the music
 * service is asked to play on resume and to pause on pause.
 */
package com.dorroro.antiverse;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class GameActivity extends Activity {
	GameView view = null;
	AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int level=1;
		int oldtime=0;
		// Saved state wins over the intent, so a recreated activity continues the same level and
		// time. Missing keys default to level 1 and time 0.
		if (savedInstanceState != null) {
			level = savedInstanceState.getInt("level",1);
			oldtime = savedInstanceState.getInt("oldtime",0);
		}else{
			// A fresh launch relies on the intent carrying extras.
			Bundle bundle = getIntent().getExtras();
			level = bundle.getInt("level",1);
			oldtime = bundle.getInt("oldtime", 0);
		}
		Log.d("get pizza",""+level);
		view = new GameView(this, level,oldtime);
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setBackgroundColor(Color.BLACK);
		adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
		// ad banner on top, game view below it
		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		ActionBar.LayoutParams lparams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lparams);
		l.addView(adView);
		l.addView(view);
		setContentView(l);
		// Devices listed with addTestDevice receive test ads instead of live ones.
		AdRequest request=new AdRequest.Builder().addTestDevice("B984911422405475FE806858A176FECF").addTestDevice("236D3246716BF0A2F9AF3EBA45EDA68C").build();
		adView.loadAd(request);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putInt("level", view.level);
		outState.putInt("oldtime", view.time());
	}
	@Override
	public void onStart(){
		super.onStart();
	view.start();
	}
	@Override
	public void onResume(){
		super.onResume();
		// Music plays only when "sound" in the "level" preferences is false or absent, so a stored
		// true means muted.
		if(getSharedPreferences("level",MODE_PRIVATE).getBoolean("sound", false)==false){
			Intent music = new Intent(this,com.dorroro.antiverse.menu.Player.class);
			music.setAction("com....PLAY");
			startService(music);
			Log.d("s","S");
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		view.stop();
		// The pause request is sent whatever the sound setting is.
		Intent music = new Intent(this,com.dorroro.antiverse.menu.Player.class);
		music.setAction("com...PAUSE");
		startService(music);
	}
	@Override
	public void onStop(){
		super.onStop();
		view.stop();
	}

}
