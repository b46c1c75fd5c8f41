/*
 * Holds one round's shared game state (both players, the level, the teleporter handler, stars and
 * the middle wall) and drives it once per frame for the GameView. The constructor chooses the
 * level, picks the player skin from store preferences, and builds the players and paints only when
 * the level loaded. tick moves the players, runs teleporters and the level, then draws the
 * players, advances the idle animation and draws the middle wall.
 */
package com.dorroro.antiverse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.media.MediaPlayer;

import java.util.Random;

public class Logic {
	Rect middlewall;
	int playeraniframe;
	Bitmap[] playeranimation;
	long playeranilast;
	boolean aniplayer = false;
	float stars[];
	Player good, evil;
	boolean reset = false;
	GameView v;
	int round = 1;
	Paint white;
	Paint starpaint;
	Random rand = new Random();
	Level level;
	TeleHandler teleh;
	MediaPlayer walking;
	public Logic(GameView v, int round){
		this.v=v;
		this.round=round;
		
		// An intent extra "level" holds the level text itself. Without it, the raw resource
		// "level"+round is loaded, so round 3 gives "level3".
		if(((Activity)v.getContext()).getIntent().getExtras().getString("level")!=null)
		level = new Level(this,((Activity)v.getContext()).getIntent().getExtras().getString("level"));
		else level = new Level("level"+round,this);
		if(level.loaded){
		SharedPreferences prefs = v.getContext().getSharedPreferences("storeitems",Context.MODE_PRIVATE);
		Bitmap temp;
		// Selection 0 is the animated skin, starting from frame "guy1ani0000". Otherwise the
		// drawable is "guy"+(selected+1), so 2 gives "guy3". Both players share one bitmap.
		if(prefs.getInt("selected",0)==0){
				aniplayer=true;
			temp = BitmapFactory.decodeResource(v.getContext().getResources(), v.getContext().getResources().getIdentifier("guy"+(prefs.getInt("selected", 0)+1)+"ani0000","drawable", v.getContext().getPackageName()));
		}else{
			temp = BitmapFactory.decodeResource(v.getContext().getResources(), v.getContext().getResources().getIdentifier("guy"+(prefs.getInt("selected", 0)+1),"drawable", v.getContext().getPackageName()));
		}
		walking = MediaPlayer.create(v.getContext().getApplicationContext(), R.raw.walking);
		walking.setLooping(true);
		good = new Player(this,true,temp);
		evil = new Player(this,false,temp);
		white = new Paint();
		white.setColor(Color.WHITE);
		starpaint = new Paint();
		starpaint.setColor(Color.WHITE);
		starpaint.setStyle(Style.STROKE);
		teleh = new TeleHandler(v);
		// A full-width band 1/40 of the view height, centred vertically: a height of 800 gives 390
		// to 410.
		middlewall = new Rect(0,v.getHeight()/2-v.getHeight()/80,v.getWidth(),v.getHeight()/2+v.getHeight()/80);
		}
	}
	public void tick(Canvas c){
		if(!v.started || reset) return;
		c.drawPoints(stars, starpaint);
		good.tick(this);
		evil.tick(this);
			teleh.tick(this,c);
		level.tick(c,this);
		// Checked again because level.tick can call the view's reset and nextLevel.
		if(!v.started || reset) return;
		good.draw(this,c);
		evil.draw(this,c);
		// advance the idle animation only while the player stands still
		if(!v.endani && !v.left && !v.right && !v.up && !v.down && aniplayer){
			if(aniplayer && System.nanoTime()-playeranilast>=66666666){
				playeraniframe++;
				playeranilast = System.nanoTime();
			}
				if(playeraniframe>playeranimation.length-1){
					playeraniframe=0;
				}
		}else playeraniframe=0;
		c.drawRect(middlewall, white);
	}
}
