/*
 * Runs a touch-driven level editor on a SurfaceView: touch events track the finger and stretch
 * walls as they are dragged, click events apply the current mode (erase walls, place or erase
 * portal pairs, place the two start spots or the two doors), and a menu hit in mode 6 saves the
 * level. A background thread started by start() repaints the whole scene in a loop, and taps
 * replace the wall and portal arrays under the view's lock while it draws. onWindowFocusChanged
 * must run first: it scales the bitmaps, loads any level passed in the intent and only then sets
 * started, which lets the loop draw. save writes every position as screen size divided by
 * coordinate into SharedPreferences, and load divides the current screen size by those ratios, so
 * a level stretches to any screen.
 */
package com.dorroro.antiverse.levelmaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorroro.antiverse.R;
import com.dorroro.antiverse.Wall;

import java.util.Random;

/**
 * The view is its own touch and click listener; onTouch returns false, so the default handling
 * still runs and delivers onClick after the touch sequence.
 */
@SuppressLint("ClickableViewAccessibility") 
public class LevelMakerView extends SurfaceView implements Runnable, View.OnTouchListener, View.OnClickListener{
	
	
	Thread thread;
	volatile boolean running;
	Random rand = new Random();
	
	/**
	 * -1 while the level has never been saved; otherwise the SharedPreferences index that save
	 * overwrites.
	 */
	int editing = -1;
	
	SurfaceHolder holder;
	
	int width, height;
	
	/**
	 * Modes handled below: 0 drags walls, 1 erases a wall, 2 places portal ends, 3 erases a
	 * portal, 4 places start spots, 5 places doors, 6 saves once the menu reports a hit; -1 does
	 * nothing.
	 */
	int mode = -1;
	/**
	 * Position of the previous touch event, refreshed at the end of each onTouch, so onClick sees
	 * where the finger lifted.
	 */
	int lastx, lasty;
	int startx, starty;
	/**
	 * Set when the finger moves more than 8 pixels between events, so the click that ends a drag
	 * is ignored.
	 */
	boolean hold;
	
	Wall[] walls = new Wall[0];
	
	Portal[] portals = new Portal[0];
	/**
	 * False between the first and second tap of a portal, while the newest portal still lacks its
	 * second end.
	 */
	boolean complete = true;
	
	Bitmap[] portalimages = new Bitmap[0];
	
	/**
	 * Exactly two start spots; negative coordinates keep unplaced ones off the visible canvas.
	 */
	Coord[] startlocations = new Coord[2];
	/**
	 * Slot the next start-spot tap writes to, alternating 0 and 1; checkpoint does the same for
	 * doors.
	 */
	int location;
	
	Coord[] checkpoints = new Coord[2];
	int checkpoint;
	
	Matrix matrix = new Matrix();
	
	/**
	 * Written by the UI thread and polled by the render thread, hence volatile.
	 */
	volatile boolean started;
	
	Paint white;
	Paint red;
	Paint black;
	Paint blue;
	
	Bitmap portal;
	Bitmap wall;
	Bitmap door;
	Bitmap player;
	
	int[] colorchoices = new int[]{
			Color.parseColor("#FF0000"),
			Color.parseColor("#008000"),
			Color.parseColor("#008080"),
			Color.parseColor("#000080"),
			Color.parseColor("#FFFF00"),
			Color.parseColor("#00FF00"),
			Color.parseColor("#F4A460"),
			Color.parseColor("#DAA520"),
			Color.parseColor("#DA70D6"),
			Color.parseColor("#4B0082"),
			Color.parseColor("#FF69B4")
	};
	
	/**
	 * Indices into colorchoices already given to portals, so each new portal gets a color no other
	 * placed portal has.
	 */
	int[] chosen = new int[0];
	
	/**
	 * False at the first event of a gesture; onTouch sets it and onClick clears it.
	 */
	boolean clicked;
	
	boolean downloaded;
	
	Menu menu;
	
	public LevelMakerView(Context context) {
		super(context);
		setOnTouchListener(this);
		setOnClickListener(this);
		menu = new Menu(this);
		white = new Paint();
		white.setColor(Color.WHITE);
		red = new Paint();
		red.setColor(Color.RED);
		portal = BitmapFactory.decodeResource(getResources(), R.drawable.portal);
		wall = BitmapFactory.decodeResource(getResources(), R.drawable.wall);
		door = BitmapFactory.decodeResource(getResources(), R.drawable.door0000);
		SharedPreferences prefs = getContext().getSharedPreferences("storeitems", Context.MODE_PRIVATE);
		// The player sprite follows the stored "selected" value, e.g. 0 loads the drawable named
		// "guy1".
		player = BitmapFactory.decodeResource(getContext().getResources(),
				getContext().getResources().getIdentifier("guy" + (prefs.getInt("selected", 0)+1), "drawable", getContext().getPackageName()));
		
		black = new Paint();
		black.setColor(Color.BLACK);
		
		blue = new Paint();
		blue.setColor(Color.BLUE);
		
		// Both arrays are filled so the render loop can draw every entry before anything is
		// placed.
		for(int i = 0; i < startlocations.length; i++){
			startlocations[i] = new Coord(-500, -500);
		}
		for(int i = 0; i < checkpoints.length; i++){
			checkpoints[i] = new Coord(-600, -600);
		}
		
		// Selects whether save writes to "downloadedlevels" or "customlevels".
		downloaded = ((Activity) getContext()).getIntent().getExtras().getBoolean("downloaded", false);
	}

	/**
	 * Spins without drawing until started is set and the surface is valid, then repaints the full
	 * frame each pass until pause clears running.
	 */
	@Override
	public void run() {
		while(running){
			if(!started){
				continue;
			}
			holder = getHolder();
			if(!holder.getSurface().isValid()){
				continue;
			}
			Canvas canvas = holder.lockCanvas();
			canvas.drawRect(0, 0, getWidth(), getHeight(), black);
			
			// Taps erase walls and portals on the UI thread, so both are read under the lock.
			synchronized(this){
				for(int i = 0; i < walls.length; i++){
					matrix.reset();
					// Stretches the wall bitmap across the wall's extent (x to left, y to right)
					// and then moves it to (x, y).
					matrix.setScale((walls[i].left-walls[i].x)/wall.getWidth(), (walls[i].right-walls[i].y)/wall.getHeight());
					matrix.postTranslate(walls[i].x, walls[i].y);
					canvas.drawBitmap(wall, matrix, null);
				}
				
				for(int i = 0; i < portals.length; i++){
					Log.d("S", i+"");
					Log.d("S", portalimages[i].toString());
					canvas.drawBitmap(portalimages[i], portals[i].x1, portals[i].y1, null);
					canvas.drawBitmap(portalimages[i], portals[i].x2, portals[i].y2, null);
				}
			}
			// Start spots and doors are drawn outside the lock because taps replace their entries
			// one at a time rather than swapping arrays.
			for(int i = 0; i < startlocations.length; i++){
				canvas.drawBitmap(player, startlocations[i].x, startlocations[i].y, null);
			}
			for(int i = 0; i < checkpoints.length; i++){
				canvas.drawBitmap(door, checkpoints[i].x, checkpoints[i].y, null);
			}
			// Draws a white band across the middle of the screen, height/40 thick; with height
			// 1600 it spans y 780 to 820.
			canvas.drawRect(0, getHeight()/2-getHeight()/80, getWidth(), getHeight()/2+getHeight()/80, white);
			// The menu is drawn last so it sits above everything placed in the level.
			menu.draw(canvas);
			holder.unlockCanvasAndPost(canvas);
		}
	}
	
	/**
	 * Runs its body only until started is set, so later focus changes do not scale the bitmaps
	 * again or reload the level.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		if(!started){
			width = getWidth();
			height = getHeight();
			for(int i = 0; i < menu.buttons.length; i++){
				// Example: width 1080 and a 350-pixel-wide button give (1080-10)/4 = 267 wide and
				// (1080-7)/4 = 268 tall.
				menu.buttons[i] = Bitmap.createScaledBitmap(menu.buttons[i], (getWidth()-menu.buttons[i].getWidth()/35)/4, (getWidth()-menu.buttons[i].getWidth()/50)/4, true);
			}
			// Portal, door and player become squares one-eighteenth of the screen height; the
			// portal hit tests in onClick use this scaled size.
			portal = Bitmap.createScaledBitmap(portal, getHeight()/18, getHeight()/18, true);
			door = Bitmap.createScaledBitmap(door, getHeight()/18, getHeight()/18, true);
			player = Bitmap.createScaledBitmap(player, getHeight()/18, getHeight()/18, true);
			// load runs after portal is scaled, so the tinted images it builds for loaded portals
			// come out at the same size.
			if(((Activity) getContext()).getIntent().getExtras() != null){
				load(((Activity) getContext()).getIntent().getExtras());
			}
			// Shrinks the menu text to fit the width: a 1200-pixel line on a 1080-pixel screen
			// gives factor 0.9, so size 40 becomes 35.
			if(menu.text.measureText(menu.message)>getWidth()){
				float factor = getWidth()/menu.text.measureText(menu.message);
				menu.text.setTextSize(menu.text.getTextSize()*factor-1);
			}
			// Set last so the render thread only starts drawing once sizes, bitmaps and the loaded
			// level are in place.
			started = true;
		}
	}
	
	public void start(){
		running = true;
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Clearing running ends the loop after its current frame, and join waits for that, so start
	 * must have created the thread first.
	 */
	public void pause(){
		running = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs after the touch sequence; a drag is dropped, a menu hit in mode 6 saves, and any other
	 * tap acts on the current mode at lastx, lasty.
	 */
	@Override
	public void onClick(View v) {
		clicked = false;
		// The gesture moved, so it was a drag, not a tap.
		if(hold){
			hold =false;
			return;
		}
		if(menu.click(lastx, lasty)){
			if(mode == 6){
				mode = -1;
				// An already saved level is written back under its stored name, so no name is
				// asked for.
				if(editing != -1){
					new AlertDialog.Builder(getContext())
			        	.setTitle("Save and close")
			        	.setMessage("Would you like to save and close?")
			        	.setPositiveButton("Save and Close", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SharedPreferences prefs = getContext().getSharedPreferences("customlevels", Context.MODE_PRIVATE);
								save(prefs.getString(editing+" name", ""));
								((Activity) getContext()).finish();
							}
			        	})
			        	.setNegativeButton("Save and Continue", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SharedPreferences prefs = getContext().getSharedPreferences("customlevels", Context.MODE_PRIVATE);
								save(prefs.getString(editing+" name", ""));
							}
			        	})
			        	.setIcon(android.R.drawable.ic_dialog_alert)
			        	.show();
				}
				else{
					// The default name counts the saved levels: with "levels" at 2 the field shows
					// "Custom Level 3".
					final SharedPreferences prefs = getContext().getSharedPreferences("customlevels", Context.MODE_PRIVATE);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				            LinearLayout.LayoutParams.MATCH_PARENT,
				            LinearLayout.LayoutParams.MATCH_PARENT);
					final EditText input = new EditText(getContext());
					input.setLayoutParams(lp);
					input.setText("Custom Level "+(prefs.getInt("levels", 0)+1));
					new AlertDialog.Builder(getContext())
					.setTitle("Name")
					.setMessage("What would you like to call this level?")
					.setView(input)
					.setCancelable(false)
					
					.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Saves before the second dialog asks, so both of its buttons only
							// choose whether to close the screen.
							save(input.getText().toString());
							new AlertDialog.Builder(getContext())
				        	.setTitle("Save and close")
				        	.setMessage("Would you like to save and close?")
				        	.setPositiveButton("Save and Close", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									((Activity) getContext()).finish();
								}
				        	})
				        	.setNegativeButton("Save and Continue", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
				        	})
				        	.setIcon(android.R.drawable.ic_dialog_alert)
				        	.show();
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
				}
			}
		}
		else{
			Log.d("hi", "S"+"s"+mode);
			switch(mode){
			
			case 1:
				for(int i = 0; i < walls.length; i++){
					// Hit test against the wall's span: x to left across and y to right down; only
					// the first wall hit is removed.
					if(lastx > walls[i].x && lastx < walls[i].left && lasty > walls[i].y && lasty < walls[i].right){
						// Builds a copy one shorter, skipping index i and shifting later walls
						// down one place, then swaps the whole array in under the lock.
						Wall[] temp = new Wall[walls.length-1];
						boolean found = false;
						for(int q = 0; q < walls.length; q++){
							if(!found){
								if(q == i){
									found = true;
								}
								else{
									temp[q] = walls[q];
								}
							}
							else{
								temp[q-1] = walls[q];
							}
						}
						synchronized(this){
							walls = temp;
						}
						break;
					}
				}
				break;
				
			// Portals take two taps: the first adds a portal and its tinted image, the second sets
			// the end points of that newest portal.
			case 2:
				if(complete){
					// Once all 11 colors are used, first taps add no portal.
					if(chosen.length != colorchoices.length){
						Portal[] temp = new Portal[portals.length+1];
						for(int i = 0; i < portals.length; i++){
							temp[i] = portals[i];
						}
						// The first end comes from this tap; x2 and y2 are set by the next tap.
						temp[portals.length] = new Portal(lastx, lasty, -500, -500);
						int choice = 0;
						boolean unique = false;
						// Draws random indices until one is not in chosen; the check above makes
						// sure a free index exists.
						while(!unique){
							unique = true;
							choice = rand.nextInt(colorchoices.length);
							for(int s = 0; s < chosen.length; s++){
								if(choice == chosen[s]){
									unique=false;
								}
							}
						}
						int color = colorchoices[choice];
						int[] tempchosen = new int[chosen.length+1];
						for(int i = 0; i < chosen.length; i++){
							tempchosen[i] = chosen[i];
						}
						tempchosen[chosen.length] = choice;
						chosen = tempchosen;
						Log.d("s", "heu is " + color);
						Bitmap newBmp = Bitmap.createBitmap(portal.getWidth(), portal.getHeight(),
			                    Bitmap.Config.ARGB_8888);
			    		Canvas canvas = new Canvas(newBmp);
			    		canvas.drawBitmap(portal, 0, 0, new Paint());
			    		newBmp = adjust(newBmp, color);
			    		// portalimages grows in step with portals, so index i of each array always
			    		// describes the same portal.
			    		Bitmap[] temp1 = new Bitmap[portals.length+1];
						for(int i = 0; i < portalimages.length; i++){
							temp1[i] = portalimages[i];
						}
						temp1[portalimages.length] = newBmp;
						portalimages = temp1;
						
						portals = temp;
						
						complete = false;
					}
				}
				else{
					portals[portals.length-1].x2 = lastx;
					portals[portals.length-1].y2 = lasty;
					complete = true;
				}
				break;
				
			// A tap inside either end's bitmap box removes that portal and its image at the same
			// index; only the first portal hit is removed.
			case 3:
				for(int i = 0; i < portals.length; i++){
					// The box uses the scaled portal bitmap size, measured from the end's top-left
					// corner.
					if((lastx > portals[i].x1 && lastx < portals[i].x1+portal.getWidth() && lasty > portals[i].y1 && lasty < portals[i].y1+portal.getHeight())){
						Portal[] temp = new Portal[portals.length-1];
						boolean found = false;
						for(int q = 0; q < portals.length; q++){
							if(!found){
								if(q == i){
									found = true;
								}
								else{
									temp[q] = portals[q];
								}
							}
							else{
								temp[q-1] = portals[q];
							}
						}
						Bitmap[] temp1 = new Bitmap[portalimages.length-1];
						found = false;
						for(int q = 0; q < portals.length; q++){
							if(!found){
								if(q == i){
									found = true;
								}
								else{
									temp1[q] = portalimages[q];
								}
							}
							else{
								temp1[q-1] = portalimages[q];
							}
						}
						synchronized(this){
							portalimages = temp1;
							portals = temp;
						}
						break;
					}
					if((lastx > portals[i].x2 && lastx < portals[i].x2+portal.getWidth() && lasty > portals[i].y2 && lasty < portals[i].y2+portal.getHeight())){
						Portal[] temp = new Portal[portals.length-1];
						boolean found = false;
						for(int q = 0; q < portals.length; q++){
							if(!found){
								if(q == i){
									found = true;
								}
								else{
									temp[q] = portals[q];
								}
							}
							else{
								temp[q-1] = portals[q];
							}
						}
						Bitmap[] temp1 = new Bitmap[portalimages.length-1];
						found = false;
						for(int q = 0; q < portals.length; q++){
							if(!found){
								if(q == i){
									found = true;
								}
								else{
									temp1[q] = portalimages[q];
								}
							}
							else{
								temp1[q-1] = portalimages[q];
							}
						}
						synchronized(this){
							portalimages = temp1;
							portals = temp;
						}
						break;
					}
				}
				break;
				
			// Example: with location 0 the tap fills slot 0 and location becomes 1; the next tap
			// fills slot 1 and location returns to 0.
			case 4:
				startlocations[location] = new Coord(lastx, lasty);
				if(location>0){
					location=0;
				}
				else{
					location++;
				}
				break;
				
			case 5:
				checkpoints[checkpoint] = new Coord(lastx, lasty);
				if(checkpoint>0){
					checkpoint=0;
				}
				else{
					checkpoint++;
				}
				break;
			}
		}
		
		hold =false;
	}

	/**
	 * The first event of a gesture records the starting point; later events mark a drag, move the
	 * menu, or stretch the wall being drawn.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if(!clicked){
			lastx = (int) e.getX();
			lasty = (int) e.getY();
			startx = (int) e.getX();
			starty = (int) e.getY();
		}
		else{
			// Distance is measured from the previous event, not from the gesture start.
			if(Math.abs((int) e.getX()-lastx)>8 || Math.abs(lasty-(int) e.getY())>8){
				hold = true;
			}
		}
		// The menu area is four button widths plus 20 each across and two button heights down from
		// menu.x, menu.y; touches there move the menu and never reach the mode switch.
		if(lastx > menu.x && lastx < menu.x +4*(menu.buttons[0].getWidth()+20) && lasty > menu.y && lasty < menu.y + 2*(menu.buttons[0].getHeight())){
			menu.drag(lastx, lasty, (int) e.getX(), (int) e.getY());
		}
		else{
			switch(mode){
			case 0:
				// The first event appends a wall starting and ending at the touch point; later
				// events replace that last wall so it follows the finger from startx, starty.
				if(!clicked){
					Wall[] temp = new Wall[walls.length+1];
					for(int i = 0; i < walls.length; i++){
						temp[i] = walls[i];
					}
					temp[walls.length] = new Wall(startx, starty, (int) e.getX(), (int) e.getY());
					walls =temp;
				}
				else{
					walls[walls.length-1] = new Wall(startx, starty, (int) e.getX(), (int) e.getY());
				}
				break;
			}
		}
		
		// Saved for the next event's drag check and for onClick's hit tests.
		lastx = (int) e.getX();
		lasty = (int) e.getY();
				
		clicked = true;
		return false;
	}
	
	/**
	 * Keeps each pixel's alpha and replaces its color: a pixel at alpha 128 tinted to #FF0000
	 * becomes argb(128, 255, 0, 0). The bitmap is changed in place, so it must be mutable.
	 */
	private Bitmap adjust(Bitmap bitmap, int to) {

        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int alpha = Color.alpha(bitmap.getPixel(x, y));
                bitmap.setPixel(x, y, Color.argb(alpha, Color.red(to), Color.green(to), Color.blue(to)));
            }
        }

        return bitmap;
    }
	
	/**
	 * Text layout: one line per wall, "done", two door lines, "done", two start-spot lines,
	 * "done", then one line per portal; load reads it back in that order.
	 */
	public void save(String name){
		// Positions are stored as the screen size divided by the coordinate
		String message = "";
		for(int i = 0; i < walls.length; i++){
			// Example: width 1080 and x 270 store 4.0; a coordinate of 0 stores Infinity, which
			// load parses and turns back into 0.
			message += ((double)width/walls[i].x) + " " +((double)height/walls[i].y) + " " +((double)width/walls[i].left) + " " + ((double)height/walls[i].right)+"\n";
		}
		message += "done";
		for(int i = 0; i < checkpoints.length; i++){
			message += "\n" + ((double)width/checkpoints[i].x) + " " + ((double)height/checkpoints[i].y);
		}
		message += "\n" + "done";
		for(int i = 0; i < startlocations.length; i++){
			message += "\n" + ((double)width/startlocations[i].x) + " " + ((double)height/startlocations[i].y);
		}
		message += "\n" + "done";
		for(int i = 0; i < portals.length; i++){
			message += "\n" + ((double)width/portals[i].x1) + " " + ((double)height/portals[i].y1) + " " + ((double)width/portals[i].x2) + " " + ((double)height/portals[i].y2);
		}
		// The downloaded flag from the intent picks which preferences file receives the level.
		SharedPreferences prefs = getContext().getSharedPreferences((downloaded) ? "downloadedlevels" :"customlevels", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// Reads from prefs return the values from before commit, so all three keys use the old
		// count: with levels at 3 the text goes to "3", the name to "3 name", and levels becomes
		// 4.
		if(editing==-1){
			edit.putString(prefs.getInt("levels", 0)+"", message);
			edit.putInt("levels", prefs.getInt("levels", 0)+1);
			edit.putString(prefs.getInt("levels", 0)+" name", name);
			// Index the new level was stored under
			editing = prefs.getInt("levels", 0);
		}
		else{
			edit.putString(editing+"", message);
		}
		// Later saves take the else branch and overwrite the same index.
		edit.commit();
		Log.d("sss", checkpoints[0].y + " " + ((double)height/checkpoints[0].y) + " " + (height/((double)height/checkpoints[0].y)) + " " + height);
		
	}

	/**
	 * Rebuilds walls, doors, start spots and portals by dividing the current view size by the
	 * stored ratios; onWindowFocusChanged calls it after width and height are known.
	 */
	@SuppressLint("NewApi")
	public void load(Bundle bundle){
		
		String[] lines;
		
		// Before API 12, Bundle has no getString overload with a default value.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB_MR1){
			lines = bundle.getString("level").split("\n");
			if(lines == null){
				lines = "".split("\n");
			}
		}
		else{
			lines = bundle.getString("level", "").split("\n");
		}
		// Splitting an empty string yields one empty line, so a level with no text leaves the
		// editor empty.
		if(lines[0].equals("") && lines.length == 1){
			return;
		}
		// A loaded level keeps its index, so a later save overwrites it rather than adding a new
		// one.
		editing = bundle.getInt("levelnum", -1);
		int done = lines.length;
		boolean tele = false;
		Log.d("shshs", lines.toString());
		// Reads wall lines until the first "done", then points done at the line after it.
		for(int i = 0; i < lines.length; i++){
			String[] codes = lines[i].split(" ");
			if(codes[0].contains("done")){
				Log.d("s", "found word");
				done = i+1;
				break;
			}
			Log.d("S", codes[0]);
			Wall[] temp = new Wall[walls.length+1];
			for(int q = 0; q < walls.length; q++){
				temp[q] = walls[q];
			}
			temp[walls.length] = new Wall();
			// Example: a stored 4.0 on a 720-wide view gives x = 180.
			temp[walls.length].x = (int) (getWidth()/Float.parseFloat(codes[0]));
			temp[walls.length].y = (int) (getHeight()/Float.parseFloat(codes[1]));
			temp[walls.length].left = (int) (getWidth()/Float.parseFloat(codes[2]));
			temp[walls.length].right = (int) (getHeight()/Float.parseFloat(codes[3].split("\n")[0]));
			walls = temp;
		}
		Log.d("s", "done walls");
		// Both doors restart at (0, 0), so any door missing from the text stays at the top-left
		// corner.
		checkpoints[0] = new Coord(0, 0);
		checkpoints[1] = new Coord(0, 0);
		for(int i = done; i < lines.length; i++){
			String[] codes = lines[i].split(" ");
			if(codes[0].contains("done")){
				Log.d("s", "found word");
				done = i+1;
				break;
			}
			else{
				// The first line of the section fills slot 0; every later line before "done"
				// writes slot 1.
				if(i==done){
					checkpoints[0].x = (int) (getWidth()/Float.parseFloat(codes[0]));
					checkpoints[0].y = (int) (getHeight()/Float.parseFloat(codes[1].split("\n")[0]));
				}
				else{
					checkpoints[1].x = (int) (getWidth()/Float.parseFloat(codes[0]));
					checkpoints[1].y = (int) (getHeight()/Float.parseFloat(codes[1].split("\n")[0]));
				}
			}
		}
		startlocations[0] = new Coord(0, 0);
		startlocations[1] = new Coord(0, 0);
		// Only a third "done" sets tele, so portal lines are read only when that marker is
		// present.
		for(int i = done; i < lines.length; i++){
			String[] codes = lines[i].split(" ");
			if(codes[0].contains("done")){
				Log.d("s", "found word");
				done = i+1;
				tele = true;
				break;
			}
			else{
				if(i==done){
					startlocations[0].x = (int) (getWidth()/Float.parseFloat(codes[0]));
					startlocations[0].y = (int) (getHeight()/Float.parseFloat(codes[1].split("\n")[0]));
				}
				else{
					startlocations[1].x = (int) (getWidth()/Float.parseFloat(codes[0]));
					startlocations[1].y = (int) (getHeight()/Float.parseFloat(codes[1].split("\n")[0]));
				}
			}
		}
		
		for(int i = done; i < lines.length; i++){
			if(!tele){
				break;
			}
			String[] codes = lines[i].split(" ");
			Portal[] temp = new Portal[portals.length+1];
			for(int q = 0; q < portals.length; q++){
				temp[q] = portals[q];
			}
			temp[portals.length] = new Portal(0,0,0,0);
			temp[portals.length].x1 = (int) (getWidth()/Float.parseFloat(codes[0]));
			temp[portals.length].y1 = (int) (getHeight()/Float.parseFloat(codes[1]));
			temp[portals.length].x2 = (int) (getWidth()/Float.parseFloat(codes[2]));
			temp[portals.length].y2 = (int) (getHeight()/Float.parseFloat(codes[3].split("\n")[0]));
			portals = temp;
			// Loaded portals get fully random colors rather than choices from colorchoices, and
			// chosen is left unchanged.
			int color = Color.argb(255, rand.nextInt(255), rand.nextInt(255), rand.nextInt(255));
			Log.d("s", "heu is " + color);
			Bitmap newBmp = Bitmap.createBitmap(portal.getWidth(), portal.getHeight(),
                    Bitmap.Config.ARGB_8888);
    		Canvas canvas = new Canvas(newBmp);
    		canvas.drawBitmap(portal, 0, 0, new Paint());
    		newBmp = adjust(newBmp, color);
    		// Sized from the grown portals array, so the new image lands at the same index as its
    		// portal.
    		Bitmap[] temp1 = new Bitmap[portals.length];
			for(int q = 0; q < portalimages.length; q++){
				Log.d("S", portalimages.length +"");
				Log.d("S", portalimages[q].toString());
				temp1[q] = portalimages[q];
			}
			temp1[temp1.length-1] = newBmp;
			Log.d("S", newBmp.toString());
			portalimages = temp1;
		}
		Log.d("sss", checkpoints[0].y + " " + ((double)getHeight()/checkpoints[0].y) + " " + (getHeight()/((double)getHeight()/checkpoints[0].y)));
		
	}

}
