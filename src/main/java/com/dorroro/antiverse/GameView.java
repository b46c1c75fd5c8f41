package com.dorroro.antiverse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

/**
 * Surface that plays one level: a render thread draws a frame of Logic at a time, and a finger on
 * the view holds one direction, chosen by where it is from the view's centre.
 */
public class GameView extends SurfaceView implements Runnable, View.OnTouchListener {

	Thread thread;
	volatile boolean running;
	volatile boolean started;
	boolean endani;
	boolean left, right, up, down;
	/**
	 * Each player's position from before its last step.
	 */
	int oldgx, oldgy, oldex, oldey;
	/**
	 * True for the frame in which a step of the good (gt) or evil (et) player that way was blocked.
	 */
	boolean upgt, downgt, leftgt, rightgt;
	boolean upet, downet, leftet, rightet;
	int level, oldtime;
	long begin;
	Logic logic;
	Paint timepaint = new Paint();

	public GameView(Context context, int level, int oldtime) {
		super(context);
		this.level = level;
		this.oldtime = oldtime;
		begin = SystemClock.uptimeMillis();
		timepaint.setColor(Color.WHITE);
		setOnTouchListener(this);
	}

	@Override
	public void run() {
		while (running) {
			if (!started) {
				continue;
			}
			Canvas canvas = getHolder().lockCanvas();
			if (canvas == null) {
				continue;
			}
			drawFrame(canvas);
			getHolder().unlockCanvasAndPost(canvas);
		}
	}

	void drawFrame(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		logic.tick(canvas);
		boolean walks = started && !endani && (logic.good.x != oldgx || logic.good.y != oldgy
				|| logic.evil.x != oldex || logic.evil.y != oldey);
		if (walks && logic.teleh.soundon && !logic.walking.isPlaying()) {
			logic.walking.start();
		} else if (!walks && logic.walking.isPlaying()) {
			logic.walking.pause();
		}
		canvas.drawText(time() + "", 10, timepaint.getTextSize(), timepaint);
	}

	/**
	 * Play time in seconds, counting on from oldtime.
	 */
	int time() {
		return oldtime + (int) ((SystemClock.uptimeMillis() - begin) / 1000);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs once, when the view's size is known: the level is laid out in pixels of that size.
		if (logic != null) {
			return;
		}
		logic = new Logic(this, level);
		Level l = logic.level;
		if (!l.loaded) {
			// no such level: the campaign is over
			((Activity) getContext()).finish();
			return;
		}
		int size = getHeight() / 18;
		logic.good.image = Bitmap.createScaledBitmap(logic.good.image, size, size, true);
		logic.evil.image = logic.good.image;
		if (logic.aniplayer) {
			logic.playeranimation = frames("guy1ani", size);
		}
		l.doorimages = frames("door", size);
		l.teleimage = Bitmap.createScaledBitmap(l.teleimage, size, size, true);
		// each teleporter pair gets a colour of its own
		l.teleimages = new Bitmap[l.teles.length / 2];
		Paint tint = new Paint();
		for (int i = 0; i < l.teleimages.length; i++) {
			tint.setColorFilter(new PorterDuffColorFilter(Color.HSVToColor(new float[]{i * 360f / l.teleimages.length, 1, 1}),
					PorterDuff.Mode.SRC_IN));
			l.teleimages[i] = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			new Canvas(l.teleimages[i]).drawBitmap(l.teleimage, 0, 0, tint);
		}
		for (Tele t : l.teles) {
			t.x = (int) (getWidth() / t.x);
			t.y = (int) (getHeight() / t.y);
		}
		logic.stars = new float[200];
		for (int i = 0; i < logic.stars.length; i += 2) {
			logic.stars[i] = logic.rand.nextInt(getWidth());
			logic.stars[i + 1] = logic.rand.nextInt(getHeight());
		}
		logic.good.x = (int) (getWidth() / l.positions[0].x);
		logic.good.y = (int) (getHeight() / l.positions[0].y);
		logic.evil.x = (int) (getWidth() / l.positions[1].x);
		logic.evil.y = (int) (getHeight() / l.positions[1].y);
		timepaint.setTextSize(getHeight() / 30f);
		started = true;
	}

	/**
	 * The drawables name0000, name0001, ... up to the first that is missing, scaled to size.
	 */
	Bitmap[] frames(String name, int size) {
		ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
		int id;
		while ((id = getResources().getIdentifier(name + String.format("%04d", frames.size()), "drawable",
				getContext().getPackageName())) != 0) {
			frames.add(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), id), size, size, true));
		}
		return frames.toArray(new Bitmap[0]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		boolean held = e.getActionMasked() != MotionEvent.ACTION_UP && e.getActionMasked() != MotionEvent.ACTION_CANCEL;
		float dx = e.getX() - getWidth() / 2f;
		float dy = e.getY() - getHeight() / 2f;
		boolean across = Math.abs(dx) > Math.abs(dy);
		right = held && across && dx > 0;
		left = held && across && dx < 0;
		down = held && !across && dy > 0;
		up = held && !across && dy <= 0;
		return true;
	}

	/**
	 * Lets go of the held direction.
	 */
	public void reset() {
		left = right = up = down = false;
	}

	/**
	 * After a campaign level the next one starts with the time so far; a level given as text ends
	 * back at the menu.
	 */
	public void nextLevel() {
		started = false;
		Activity activity = (Activity) getContext();
		if (activity.getIntent().getExtras().getString("level") == null) {
			Intent next = new Intent(activity, GameActivity.class);
			next.putExtra("level", level + 1);
			next.putExtra("oldtime", time());
			activity.startActivity(next);
		}
		activity.finish();
	}

	public void start() {
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	public void stop() {
		running = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (started && logic.walking.isPlaying()) {
			logic.walking.pause();
		}
	}
}
