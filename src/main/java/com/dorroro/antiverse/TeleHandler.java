/*
 * Moves the good and evil sprites held by a Logic from a tele to that tele's target tele whenever
 * either sprite overlaps it. For each tele, the code picks an overlap region. It then turns that
 * region and the sprite's previous position, read from l.v, into one of four directions. Unless
 * the matching flag on l.v is set, the sprite is placed beside the target tele on that side. The
 * new spot is then checked against the level walls, the view edges and l.middlewall: the sprite
 * first falls back beside the source tele, then to its previous position. The portal sound plays
 * only when sound is on and no correction happened.
 */
package com.dorroro.antiverse;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

public class TeleHandler {
	/**
	 * One player shared by both sprites; start is called on each uncorrected teleport.
	 */
	MediaPlayer effect;
	boolean soundon;
	public TeleHandler(View v){
		effect = MediaPlayer.create(v.getContext().getApplicationContext(), R.raw.portal);
		SharedPreferences sp=v.getContext().getSharedPreferences("level", Context.MODE_PRIVATE);
		// Sound is on when the stored "sound" flag in the "level" preferences is false or absent,
		// so a stored true mutes the effect.
		soundon=!sp.getBoolean("sound", false);

	}
/**
 * Positions of l.good and l.evil are changed in place, so a tele later in the array tests the
 * already moved sprite. The canvas size scales the wall bounds.
 */
public void tick(Logic l,Canvas c){
	Tele[] teles= l.level.teles;
	for (int i = 0; i < teles.length; i++) {
		// The tele's box here is its position plus the good sprite's image size.
		if((l.good.x < (teles[i].x + l.good.image.getWidth()) &&
			l.good.y < (teles[i].y + l.good.image.getHeight()) &&
			(l.good.x + l.good.image.getWidth()) > teles[i].x &&
			(l.good.y + l.good.image.getHeight()) > teles[i].y)){
			int direction=0;//0 is R,1 is L,2 is U,3 is D
			// Pre-teleport position, used by the first corrections to restore the coordinate that
			// does not follow the direction.
			int lastx=l.good.x;
			int lasty=l.good.y;
			Log.d("S",Math.abs(l.v.oldgx-l.good.x)+" "+Math.abs(l.v.oldgy-l.good.y));
			// Region 3 is the fallback when no test below matches. Example: a tele at (100,100)
			// with a 32x32 tele image and good at (105,105) give region 0, since 105 lies strictly
			// between 100 and 132 on both axes.
			int region=3;
			if(l.good.x>teles[i].x && l.good.x < teles[i].x+l.level.teleimage.getWidth()
					&& l.good.y> teles[i].y && l.good.y < teles[i].y+l.level.teleimage.getHeight()){
				region=0;
			}else	if((l.good.x + l.good.image.getWidth())>teles[i].x && (l.good.x + l.good.image.getWidth())<teles[i].x
					&& l.good.y> teles[i].y && l.good.y< teles[i].y+l.level.teleimage.getHeight()){
				region=1;
			}
			else	if(l.good.x>teles[i].x && l.good.x < teles[i].x+l.level.teleimage.getWidth()&&
					(l.good.y+l.good.image.getHeight()) > teles[i].y &&
					(l.good.y+l.good.image.getHeight()) <teles[i].y+l.level.teleimage.getHeight()){
				region=2;
			}
			Log.d("s"," good "+region+" "+l.v.oldgx+" "+l.v.oldgy+" "+teles[i].x+" "+l.level.teleimage.getWidth());
			switch(region){
			case 0:
				// Continuing the example, oldgx 140 is at least 132, so direction 1 (left); an old
				// x of 90 would give direction 2 (up).
				direction = l.v.oldgx >= (teles[i].x + l.level.teleimage.getWidth()) ? 1 : 2;
				break;
			case 1:
				direction= l.v.oldgy >= (teles[i].y + l.level.teleimage.getHeight()) ? 2 : 0;
				break;
			case 2:{
				direction= (l.v.oldgx >= (teles[i].x + l.level.teleimage.getWidth())) ? 1 : 3;
			}
				break;
			case 3:{
				// Example: oldgy 70 plus image height 20 gives 90, which is below tele y 100, so
				// direction 3 (down). Once the old bottom reaches the tele's y, the direction is 0
				// (right).
				direction= l.v.oldgy + l.good.image.getHeight() >= teles[i].y ? 0 : 3;
			}}
			// Each direction places the sprite one image size past the target tele on that side.
			// If the matching l.v flag is true, the sprite is not moved here.
			if(direction == 3 && (l.v.downgt==false)){
				l.good.x = (int)teles[(int)teles[i].target].x;
				l.good.y = (int)teles[(int)teles[i].target].y+l.good.image.getHeight();
			}
			if(direction == 2 && (l.v.upgt==false)){
				l.good.x = (int)teles[(int)teles[i].target].x;
				l.good.y = (int)teles[(int)teles[i].target].y-l.good.image.getHeight();
			}
			// Example: moving left with the target tele at (300,50) and an image width of 20 puts
			// good at (280,50).
			if(direction == 1&& (l.v.leftgt==false)){
				l.good.x = (int)teles[(int)teles[i].target].x-l.good.image.getWidth();
				l.good.y = (int)teles[(int)teles[i].target].y;
			}
			if(direction == 0 && (l.v.rightgt==false)){
				l.good.x = (int)teles[(int)teles[i].target].x+l.good.image.getWidth();
				l.good.y = (int)teles[(int)teles[i].target].y;
			}
			// corrected stays false only if the teleport needed no correction, and only then does the
			// sound play.
			boolean corrected=false;
			// Wall bounds are the canvas width or height divided by the wall's x, left, y and
			// right fields. On overlap, the sprite goes back one image size outside the source
			// tele on the side it entered from.
			for (int u = 0; u < l.level.walls.length; u++) {
				if ((l.good.x + l.good.image.getWidth()) > c.getWidth()
						/ l.level.walls[u].x
						&& l.good.x < c.getWidth() / l.level.walls[u].left
						&& (l.good.y + l.good.image.getWidth()) > c
						.getHeight() / l.level.walls[u].y
						&& l.good.y < c.getHeight()
						/ l.level.walls[u].right) {
					if(direction == 3 && (l.v.downgt==false)){
						l.good.y = (int)teles[i].y-l.good.image.getHeight();
						l.good.x = lastx;
					}
					if(direction == 2 && (l.v.upgt==false)){
						l.good.y = (int)teles[i].y+l.good.image.getHeight();
						l.good.x = lastx;
					}
					if(direction == 1&& (l.v.leftgt==false)){
						l.good.x = (int)teles[i].x+l.good.image.getWidth();
						l.good.y = lasty;
					}
					if(direction == 0 && (l.v.rightgt==false)){
						l.good.x = (int)teles[i].x-l.good.image.getWidth();
						l.good.y = lasty;
					}
					corrected=true;
				}
			}
			// Same fallback when the teleported sprite leaves the view or overlaps the middle
			// wall. Rect.intersect runs on a fresh Rect, so its in-place change is dropped.
			if ((l.good.x + l.good.image.getWidth()) > l.v
					.getWidth()
					|| l.good.x < 0
					|| (l.good.y + l.good.image.getHeight()) > l.v
							.getHeight() || l.good.y < 0 || new Rect(
							l.good.x, l.good.y,
							l.good.x + l.good.image.getWidth(),
							l.good.y + l.good.image.getHeight())
							.intersect(l.middlewall)) {
				if(direction == 3 && (l.v.downgt==false)){
					l.good.y = (int)teles[i].y-l.good.image.getHeight();
					l.good.x = lastx;
				}
				if(direction == 2 && (l.v.upgt==false)){
					l.good.y = (int)teles[i].y+l.good.image.getHeight();
					l.good.x = lastx;
				}
				if(direction == 1&& (l.v.leftgt==false)){
					l.good.x = (int)teles[i].x+l.good.image.getWidth();
					l.good.y = lasty;
				}
				if(direction == 0 && (l.v.rightgt==false)){
					l.good.x = (int)teles[i].x-l.good.image.getWidth();
					l.good.y = lasty;
				}
				corrected=true;
			}
			// Second pass: if the fallback spot itself overlaps a wall, the sprite returns to its
			// previous position recorded on l.v.
			for (int u = 0; u < l.level.walls.length; u++) {
				if ((l.good.x + l.good.image.getWidth()) > c
						.getWidth()
						/ l.level.walls[u].x
						&& l.good.x < c.getWidth()
								/ l.level.walls[u].left
						&& (l.good.y + l.good.image.getWidth()) > c
								.getHeight()
								/ l.level.walls[u].y
						&& l.good.y < c.getHeight()
								/ l.level.walls[u].right) {
					l.good.x = l.v.oldgx;
					l.good.y = l.v.oldgy;
					corrected=true;
				}
			}
			// Final check of view bounds and the middle wall, again reverting to the previous
			// position on l.v.
			if(l.good.x + l.good.image.getWidth() >l.v.getWidth() || l.good.x < 0
					|| l.good.y + l.good.image.getHeight() > l.v.getHeight() || l.good.y < 0
					|| new Rect(l.good.x,l.good.y,l.good.x+l.good.image.getWidth(),l.good.y+l.good.image.getHeight()).intersect(l.middlewall)){
				l.good.x=l.v.oldgx;
				l.good.y=l.v.oldgy;
				corrected=true;
			}
			if(!corrected&&soundon){
				effect.start();
			}
		}
		// The evil sprite goes through the same region, direction, placement and correction steps,
		// using oldex, oldey and the et flags.
		if((l.evil.x < (teles[i].x + l.good.image.getWidth()) &&
				l.evil.y < (teles[i].y + l.good.image.getHeight()) &&
				(l.evil.x + l.evil.image.getWidth()) > teles[i].x &&
				(l.evil.y + l.evil.image.getHeight()) > teles[i].y)){
				int direction=0;//0 is R,1 is L,2 is U,3 is D
				int lastx=l.evil.x;
				int lasty=l.evil.y;
				int region=3;
				if(l.evil.x>teles[i].x && l.evil.x < teles[i].x+l.level.teleimage.getWidth()
						&& l.evil.y> teles[i].y && l.evil.y < teles[i].y+l.level.teleimage.getHeight()){
					region=0;
				}else	if((l.evil.x + l.evil.image.getWidth())>teles[i].x && (l.evil.x + l.evil.image.getWidth())<teles[i].x
						&& l.evil.y> teles[i].y && l.evil.y< teles[i].y+l.level.teleimage.getHeight()){
					region=1;
				}
				else	if(l.evil.x>teles[i].x && l.evil.x < teles[i].x+l.level.teleimage.getWidth()&&
						(l.evil.y+l.evil.image.getHeight()) > teles[i].y &&
						(l.evil.y+l.evil.image.getHeight()) <teles[i].y+l.level.teleimage.getHeight()){
					region=2;
				}
				switch(region){
				case 0:
					Log.d("s"," evil "+region);
					direction = l.v.oldex >= teles[i].x + l.level.teleimage.getWidth() ? 1 : 2;
					break;
				case 1:
					Log.d("s"," evil "+region);
					direction= (l.v.oldey >= (teles[i].y + l.level.teleimage.getHeight())) ? 2 : 0;
					break;
				case 2:
					Log.d("s"," evil "+region);
					direction= (l.v.oldex >= (teles[i].x + l.level.teleimage.getWidth())) ? 1 : 3;
					break;
				case 3:					Log.d("s"," evil "+region);

					direction= (l.v.oldey + l.evil.image.getHeight() >= teles[i].y) ? 0 : 3;
					}
				// Placement mirrors the good sprite's, with downet, upet, leftet and rightet
				// blocking each direction.
				if(direction == 3 && (l.v.downet==false)){
					l.evil.x = (int)teles[(int)teles[i].target].x;
					l.evil.y = (int)teles[(int)teles[i].target].y+l.evil.image.getHeight();
				}
				if(direction == 2 && (l.v.upet==false)){
					l.evil.x = (int)teles[(int)teles[i].target].x;
					l.evil.y = (int)teles[(int)teles[i].target].y-l.evil.image.getHeight();
				}
				if(direction == 1&& (l.v.leftet==false)){Log.d("s","hi");
					l.evil.x = (int)teles[(int)teles[i].target].x-l.evil.image.getWidth();
					l.evil.y = (int)teles[(int)teles[i].target].y;
				}
				if(direction == 0 && (l.v.rightet==false)){
					l.evil.x = (int)teles[(int)teles[i].target].x+l.evil.image.getWidth();
					l.evil.y = (int)teles[(int)teles[i].target].y;
				}
				boolean corrected=false;
				for (int u = 0; u < l.level.walls.length; u++) {
					if ((l.evil.x + l.evil.image.getWidth()) > c.getWidth()
							/ l.level.walls[u].x
							&& l.evil.x < c.getWidth() / l.level.walls[u].left
							&& (l.evil.y + l.evil.image.getWidth()) > c
							.getHeight() / l.level.walls[u].y
							&& l.evil.y < c.getHeight()
							/ l.level.walls[u].right) {
						if(direction == 3 && (l.v.downet==false)){
							l.evil.y = (int)teles[i].y-l.evil.image.getHeight();
							l.evil.x = lastx;
						}
						if(direction == 2 && (l.v.upet==false)){
							l.evil.y = (int)teles[i].y+l.evil.image.getHeight();
							l.evil.x = lastx;
						}
						if(direction == 1&& (l.v.leftet==false)){
							l.evil.x = (int)teles[i].x+l.evil.image.getWidth();
							l.evil.y = lasty;
						}
						if(direction == 0 && (l.v.rightet==false)){
							l.evil.x = (int)teles[i].x-l.evil.image.getWidth();
							l.evil.y = lasty;
						}
						corrected=true;
					}
				}
				if ((l.evil.x + l.evil.image.getWidth()) > l.v
						.getWidth()
						|| l.evil.x < 0
						|| (l.evil.y + l.evil.image.getHeight()) > l.v
								.getHeight() || l.evil.y < 0 || new Rect(
								l.evil.x, l.evil.y,
								l.evil.x + l.evil.image.getWidth(),
								l.evil.y + l.evil.image.getHeight())
								.intersect(l.middlewall)) {
					if(direction == 3 && (l.v.downet==false)){
						l.evil.y = (int)teles[i].y-l.evil.image.getHeight();
						l.evil.x = lastx;
					}
					if(direction == 2 && (l.v.upet==false)){
						l.evil.y = (int)teles[i].y+l.evil.image.getHeight();
						l.evil.x = lastx;
					}
					if(direction == 1&& (l.v.leftet==false)){
						l.evil.x = (int)teles[i].x+l.evil.image.getWidth();
						l.evil.y = lasty;
					}
					if(direction == 0 && (l.v.rightet==false)){
						l.evil.x = (int)teles[i].x-l.evil.image.getWidth();
						l.evil.y = lasty;
					}
					corrected=true;
				}
				// If the evil sprite still overlaps a wall, it goes back to oldex and oldey.
				for (int u = 0; u < l.level.walls.length; u++) {
					if ((l.evil.x + l.evil.image.getWidth()) > c
							.getWidth()
							/ l.level.walls[u].x
							&& l.evil.x < c.getWidth()
									/ l.level.walls[u].left
							&& (l.evil.y + l.evil.image.getWidth()) > c
									.getHeight()
									/ l.level.walls[u].y
							&& l.evil.y < c.getHeight()
									/ l.level.walls[u].right) {
						l.evil.x = l.v.oldex;
						l.evil.y = l.v.oldey;
						corrected=true;
					}
				}
				if(l.evil.x + l.evil.image.getWidth() >l.v.getWidth() || l.evil.x < 0
						|| l.evil.y + l.evil.image.getHeight() > l.v.getHeight() || l.evil.y < 0
						|| new Rect(l.evil.x,l.evil.y,l.evil.x+l.evil.image.getWidth(),l.evil.y+l.evil.image.getHeight()).intersect(l.middlewall)){
					l.evil.x=l.v.oldex;
					l.evil.y=l.v.oldey;
					corrected=true;
				}
				// The same player is started for the evil sprite, so if both sprites teleport in
				// one tick, start is called twice.
				if(!corrected&&soundon){
					effect.start();
				}
			}
		}
}
}
