/*
 * Loads a level from plain text, which is either passed in directly or read from a named raw
 * resource, then draws the level and runs its exit sequence each frame. init reads the text as
 * sections, each ended by a line containing "done" or "text": walls, two doors, two positions,
 * teleporter pairs and text labels. Walls and doors are stored as divisors of the canvas size, so
 * an item lands at width/x, height/y on any screen. When both players of Logic stand on doors,
 * tick plays the door animation, pulls the players in, shrinks them and calls the view's
 * nextLevel.
 */
package com.dorroro.antiverse;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.InputStream;

public class Level {
	long telelast;
	/**
	 * Grows by one element per wall line, by copying into a new array.
	 */
	Wall walls[] = new Wall[0];
	Tele teles[] = new Tele[0];
	Paint paint = null;
	/**
	 * Door positions as canvas divisors. Index 0 comes from the first line of its section and
	 * index 1 from the last.
	 */
	Checkpoint checkpoints[] = null;
	Checkpoint positions[] = null;
	int doorframe,shrinkframe;
	/**
	 * nanoTime stamps of the last door frame and the last shrink step.
	 */
	long lastdoorani,lastshrinkani;
	/**
	 * Set once both players reach their door corners. It keeps the shrink phase running after
	 * recentring moves them off those corners.
	 */
	boolean laststep;
	Matrix matrix = new Matrix();
	Paint antialias = new Paint(Paint.ANTI_ALIAS_FLAG);
	Text text[] = new Text[0];
	Paint textpaint = new Paint();
	/**
	 * Becomes false only when the raw resource could not be read, and then nothing else is
	 * initialised.
	 */
	boolean loaded = true;
	Bitmap wall, teleimage, teleimages[];
	boolean tele,word=false;
	int telerotation;
	Bitmap doorimages[];
	MediaPlayer doorsfx;
	/**
	 * Treats level as the level text itself, not as a resource name, and walls start empty.
	 */
	public Level(Logic logic, String level){
		init(level,logic);
		
	}
	public Level(String string, Logic logic) {
		//load level
		walls = new Wall[1];
		// Placeholder wall with negative divisors, so it maps to negative canvas coordinates.
		walls[0] = new Wall(-700,-701,-702,-703);
		String temp = null;
		try{
			// Looks up the raw resource by name, for example "level3", and reads the whole stream
			// in one call sized by available(). Any exception leaves temp null.
			int id = logic.v.getResources().
				getIdentifier(string, "raw", logic.v.getContext().getPackageName());
			Resources res = logic.v.getResources();
			InputStream inputStream = res.openRawResource(id);
			byte[] b = new byte[inputStream.available()];
			inputStream.read(b);
			temp = new String(b);
			inputStream.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		if(temp == null){
			loaded = false;
		}else{
			init(temp,logic);
			// Starts the portal rotation clock.
			telelast=System.nanoTime();
			
		}
	}
	public void init(String string, Logic logic) {
		doorsfx = MediaPlayer.create(logic.v.getContext().getApplicationContext(), R.raw.door);
		textpaint.setColor(Color.WHITE);
		Log.d("sss",string+" hhh");
			teleimage = BitmapFactory.decodeResource(logic.v.getResources(), R.drawable.portal);
			
			checkpoints = new Checkpoint[2];
			positions = new Checkpoint[2];

			wall = BitmapFactory.decodeResource(logic.v.getResources(), R.drawable.wall);
			String[] lines = string.split("\n");
			int done=lines.length;
			for(int i=0;i<lines.length;i++){
				String[] code = lines[i].split(" ");
				// A line whose first token contains "done" ends the wall section, and done becomes
				// the index of the next section's first line.
				if(code[0].contains("done")){
					Log.d("s","found word");
					done=i+1;
					break;
				}
				Log.d("S",code[0]);
				Wall temp[] = new Wall[walls.length+1];
				int q;
				for(q=0;q<walls.length;q++){
					temp[q]=walls[q];
				}
				temp[walls.length] = new Wall();
				// Four tokens: left edge width/x, top height/y, right edge width/left, bottom
				// height/right.
				temp[walls.length].x=Float.parseFloat(code[0]);
				temp[walls.length].y=Float.parseFloat(code[1]);
				temp[walls.length].left=Float.parseFloat(code[2]);
				temp[walls.length].right=Float.parseFloat(code[3].split("\n")[0]);
				walls=temp;
			}
			Log.d("s","done walls");
			checkpoints[0] = new Checkpoint();
			checkpoints[1] = new Checkpoint();
			for(int i=done;i<lines.length;i++){
				String[] code = lines[i].split(" ");
				if(code[0].contains("done")){
					Log.d("s","found word");
					done=i+1;
					break;
				}
				// The first line of the section sets door 0. Every later line overwrites door 1,
				// so only the last one counts.
				if(i==done){
					checkpoints[0].x = Float.parseFloat(code[0]);
					checkpoints[0].y = Float.parseFloat(code[1].split("\n")[0]);
				}else{
					checkpoints[1].x = Float.parseFloat(code[0]);
					checkpoints[1].y = Float.parseFloat(code[1].split("\n")[0]);
				}
			}
			positions[0] = new Checkpoint();
			positions[1] = new Checkpoint();
			for(int i=done;i<lines.length;i++){
				String[] code = lines[i].split(" ");
				if(code[0].contains("done")){
					Log.d("s","found word");
					done=i+1;
					// Teleporters and text are read only when the positions section itself ends
					// with "done".
					tele=true;
					break;
				}
				if(i==done){
					positions[0].x = Float.parseFloat(code[0]);
					positions[0].y = Float.parseFloat(code[1].split("\n")[0]);
				}else{
					positions[1].x = Float.parseFloat(code[0]);
					positions[1].y = Float.parseFloat(code[1].split("\n")[0]);
				}
			}
			
			for(int i=done;i<lines.length && tele;i++){
				String[] code = lines[i].split(" ");
				// A "text" line ends the teleporter section and turns on label parsing.
				if(code[0].contains("text")){
					Log.d("s","found word");
					done=i+1;
					word=true;
					break;
				}
				// Line k = i-done creates portals 2k and 2k+1, each targeting the other. For
				// example, the second line (k=1) builds an array of 4, copies portals 0 and 1, and
				// fills slots 2 and 3.
				Tele[] temp = new Tele[(i-done)*2+2];
				int q;
				for(q=0;q<teles.length;q++){
					temp[q]=teles[q];
				}
				temp[(i-done)*2]=new Tele();
				temp[(i-done)*2+1]=new Tele();
				temp[(i-done)*2].x=Float.parseFloat(code[0]);
				temp[(i-done)*2].y=Float.parseFloat(code[1]);
				temp[(i-done)*2].target = (i-done)*2+1;
				temp[(i-done)*2+1].x=Float.parseFloat(code[2]);
				temp[(i-done)*2+1].y=Float.parseFloat(code[3].split("\n")[0]);
				temp[(i-done)*2+1].target = (i-done)*2;
				teles=temp;
			}
			for(int i=done;i<lines.length && word;i++){
				String[] code = lines[i].split(" ");
				Text temp[] = new Text[text.length+1];
				int q=0;
				for(q=0;q<text.length;q++){
					temp[q]=text[q];
				}
				temp[text.length]=new Text();
				temp[text.length].x=Float.parseFloat(code[0]);
				temp[text.length].y=Float.parseFloat(code[1]);
				temp[text.length].size=Float.parseFloat(code[2]);
				String words="";
				// Tokens after x, y and size are joined back with spaces, which leaves a trailing
				// space.
				for(q=3;q<code.length;q++){
					words+=code[q]+" ";
				}
				temp[text.length].text=words.split("\n")[0];
				text=temp;
			}
			
			paint = new Paint();
			paint.setColor(Color.RED);
	}
	public void tick(Canvas c,Logic logic){
		for(int i=0;i<walls.length;i++){
			matrix.reset();
			// Scale maps the wall bitmap onto the span between the two divisor edges. For example,
			// width 1000, x=4 and left=2 give 250 to 500, and a 50 px bitmap is scaled by 5.
			matrix.setScale((c.getWidth()/walls[i].left-c.getWidth()/walls[i].x)/wall.getWidth(),(c.getHeight()/walls[i].right-c.getHeight()/walls[i].y)/wall.getHeight());
			matrix.postTranslate(c.getWidth()/walls[i].x, c.getHeight()/walls[i].y);
			c.drawBitmap(wall, matrix, null);
		}
		
		// check whether each player stands on a checkpoint
		boolean gon=false,eon=false;
		int gch=0,ech=0;
		for(int i=0;i<checkpoints.length;i++){
			// A door is a square of side height/18 at its corner. A player counts as on it when
			// the player's image bounds overlap that square. If both doors match, the later index
			// wins.
			if(logic.good.x+logic.good.image.getWidth()>c.getWidth()/checkpoints[i].x && logic.good.y+logic.good.image.getHeight()>c.getHeight()/checkpoints[i].y && logic.good.x<c.getWidth()/checkpoints[i].x+c.getHeight()/18 && logic.good.y<c.getHeight()/checkpoints[i].y + c.getHeight()/18){
				gon=true;
				gch=i;
			}
			if(logic.evil.x+logic.evil.image.getWidth()>c.getWidth()/checkpoints[i].x && logic.evil.y+logic.evil.image.getHeight()>c.getHeight()/checkpoints[i].y && logic.evil.x<c.getWidth()/checkpoints[i].x+c.getHeight()/18 && logic.evil.y<c.getHeight()/checkpoints[i].y + c.getHeight()/18){
				eon=true;
				ech=i;
			}
		}
		
		if(gon && eon){
			// endani makes the start run once: door sound, view reset and first frame time.
			if(!logic.v.endani){
			doorsfx.start();
			logic.v.endani=true;
			logic.v.reset();
			lastdoorani=System.nanoTime();
			}
		
			c.drawBitmap(doorimages[doorframe],c.getWidth()/checkpoints[0].x,c.getHeight()/checkpoints[0].y,null);
			c.drawBitmap(doorimages[doorframe],c.getWidth()/checkpoints[1].x,c.getHeight()/checkpoints[1].y,null);
			// Advances one door frame every 600000 ns until the last frame.
			if(System.nanoTime()-lastdoorani>=600000 && doorframe<doorimages.length-1){
				doorframe++;
				lastdoorani=System.nanoTime();
			}
			if(doorframe>=doorimages.length-1){ //end animation
				// Shrinking starts only when both players sit exactly on their truncated door
				// corners.
				if((logic.good.x==(int)(c.getWidth()/checkpoints[gch].x) && logic.good.y==(int)(c.getHeight()/checkpoints[gch].y) && logic.evil.x==(int)(c.getWidth()/checkpoints[ech].x) && logic.evil.y==(int)(c.getHeight()/checkpoints[ech].y)) || laststep){
					laststep=true;
					// Every 50 ms the sprite is scaled by 27/30 plus 1, so 60 px becomes 55. The
					// animated skin shrinks only frame 0. Otherwise the good player's image
					// shrinks and is shared with the evil player, and both are recentred on the
					// door centre.
					if(System.nanoTime()-lastshrinkani>=50000000){ //shrink the players
						if(logic.aniplayer){
							logic.playeranimation[0] = Bitmap.createScaledBitmap(logic.playeranimation[0],(int) (logic.playeranimation[0].getWidth()/30.0*27)+1,(int) (logic.playeranimation[0].getHeight()/30.0*27)+1, true);
							logic.good.x=(int) (c.getWidth()/checkpoints[gch].x)+doorimages[0].getWidth()/2-logic.playeranimation[0].getWidth()/2;
							logic.good.y=(int) (c.getHeight()/checkpoints[gch].y)+doorimages[0].getHeight()/2-logic.playeranimation[0].getHeight()/2;
							logic.evil.x=(int) (c.getWidth()/checkpoints[ech].x)+doorimages[0].getWidth()/2-logic.playeranimation[0].getWidth()/2;
							logic.evil.y=(int) (c.getHeight()/checkpoints[ech].y)+doorimages[0].getHeight()/2-logic.playeranimation[0].getHeight()/2;
						}else{
							logic.good.image = Bitmap.createScaledBitmap(logic.good.image,(int) (logic.good.image.getWidth()/30.0*27)+1,(int) (logic.good.image.getHeight()/30.0*27)+1, true);
							logic.evil.image=logic.good.image;
							logic.good.x=(int) (c.getWidth()/checkpoints[gch].x)+doorimages[0].getWidth()/2-logic.good.image.getWidth()/2;
							logic.good.y=(int) (c.getHeight()/checkpoints[gch].y)+doorimages[0].getHeight()/2-logic.good.image.getHeight()/2;
							logic.evil.x=(int) (c.getWidth()/checkpoints[ech].x)+doorimages[0].getWidth()/2-logic.evil.image.getWidth()/2;
							logic.evil.y=(int) (c.getHeight()/checkpoints[ech].y)+doorimages[0].getHeight()/2-logic.evil.image.getHeight()/2;
						}
						shrinkframe++;
					lastshrinkani=System.nanoTime();
					}
					// After more than 30 shrink steps, the door is reset and the view moves to the
					// next level.
					if(shrinkframe>30){
						Log.d("sjsjs","DONE ANIMATION");
						doorframe=0;
						logic.v.endani=false;
						logic.v.nextLevel();
						return;
					}
				}else{
					// move both players one pixel toward their door
					if(logic.good.x>(int)(c.getWidth()/checkpoints[gch].x)){
						logic.good.x--;
					}
					if(logic.good.y>(int)(c.getHeight()/checkpoints[gch].y)){
						logic.good.y--;
					}
					if(logic.good.x<(int)(c.getWidth()/checkpoints[gch].x)){
						logic.good.x++;
					}
					if(logic.good.y<(int)(c.getHeight()/checkpoints[gch].y)){
						logic.good.y++;
					}
					if(logic.evil.x>(int)(c.getWidth()/checkpoints[ech].x)){
						logic.evil.x--;
					}
					if(logic.evil.y>(int)(c.getHeight()/checkpoints[ech].y)){
						logic.evil.y--;
					}
					if(logic.evil.x<(int)(c.getWidth()/checkpoints[ech].x)){
						logic.evil.x++;
					}
					if(logic.evil.y<(int)(c.getHeight()/checkpoints[ech].y)){
						logic.evil.y++;
					}
				}
			}
		}else{
			// With neither player on a door, or only one, both doors show closed frame 0.
			c.drawBitmap(doorimages[0],c.getWidth()/checkpoints[0].x,c.getHeight()/checkpoints[0].y,null);
			c.drawBitmap(doorimages[0],c.getWidth()/checkpoints[1].x,c.getHeight()/checkpoints[1].y,null);
		}if(tele){
			// Portals are drawn only once teleimages has been set and the view has started.
			if(teleimages!=null && logic.v.started){
			for(int i=0;i<teles.length;i++){
				matrix.reset();
				// Both portals of a pair share image i/2, rotated about its centre into a fresh
				// bitmap.
				matrix.postRotate(telerotation,teleimages[i/2].getWidth()/2,teleimages[i/2].getHeight()/2);
				Bitmap rotated =Bitmap.createBitmap(teleimages[i/2].getWidth(), teleimages[i/2].getHeight(), teleimage.getConfig());
				Canvas rotatedcanvas = new Canvas(rotated);
				rotatedcanvas.drawBitmap(teleimages[i/2], matrix, antialias);
				// Scaled to a square of side view height/18. The temporary bitmaps are recycled
				// after each draw.
				Bitmap scaled = Bitmap.createScaledBitmap(rotated, logic.v.getHeight()/18, logic.v.getHeight()/18, true);
				c.drawBitmap(scaled, teles[i].x, teles[i].y, antialias);
				rotated.recycle();
				scaled.recycle();
			}
			// Rotates 2 degrees every 5555555 ns and wraps to 0 after passing 360.
			if(System.nanoTime()-telelast>=5555555){
				telerotation+=2;
				telelast=System.nanoTime();
				if(telerotation>360){
					telerotation=0;
				}
			}
			}else{
				Log.d("s","null");
			}
			
		}
		for(int i=0;i<text.length;i++){
			// Labels use their stored x and y directly as pixels, not as divisors.
			c.drawText(text[i].text, text[i].x, text[i].y, textpaint);
		}
	}
}
