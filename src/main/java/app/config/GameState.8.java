/*
 * Advances the game by one frame. After a start delay, and while the scene phase allows it, the
 * update runs music fades, camera scroll and a rope that grows and shrinks around a pivot. A
 * request launches a swing, which is hit-tested against the actors and pieces of columns[1]. A
 * jump, a hop back or a fall follows, and a landing frames the camera on columns[2]. Most progress
 * lives in integer timers where -1 means idle, 0 and up count frames, and -2 or lower marks a
 * finished run, so every block checks its timer's sign first. Scratch fields such as scratchX,
 * scratchY, scratchR and stepValue are reused from block to block and only hold a meaning inside
 * one block.
 */
package app.config;

import android.annotation.SuppressLint;
import audio.SoundPlayer;
import jp.obdeTia.AppContext;
import jp.obdeTia.GameMath;
import jp.obdeTia.Geometry;
import jp.obdeTia.TitleScene;
import app.game.GameScene;

// This file is one section of the game-state class, covering its per-frame update logic.
// Members it relies on but does not define here are declared in the other sections:
//   static final int[][][] spriteRects
//   static final int[] pointsTableC
//   void updateParticles()
//   void resetRound()
//   void updateGrid()
//   void buildWave(int level)
//   void respawnWave(int index, boolean flag)
//   float computeOscillation(Bar bar)
//   void updateColumns()
//   public void rotateAround(AppContext.Point point, float cx, float cy, double angle)
//   void advance(int step)
//   public void onDestroy()
//   public void handleRankingTouch(int x, int y, int id)
//   public void onStart()
//   public void onStop()
//   public void updateFade()
//   static class Actor
//   static class Bar
@SuppressLint("FloatMath")
public class GameState extends TitleScene
{
	/** Per-frame swing angle steps (in tenths of a degree) for the normal swing. */
	static final int[] swingTableNormal = {0, 0, 0, 0, 100, 100, 50, 20, 10, 8, 7, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
			10, 20, 40, 50, 100, 100};
	/** Per-frame swing angle steps for a swing that hits nothing. */
	static final int[] swingTableMiss = {0, 0, 0, 0, 100, 100, 50, 20, 10, 8, 7, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
			5, 5, 5, 5, 5, 10, 20, 40, 50, 100, 100};
	/** Per-frame swing angle steps for a caught or rebounding swing. */
	static final int[] swingTableShort = {0, 0, 0, 0, 100, 100, 50, 20, 10, 8, 7, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 10, 20, 40, 50,
			100, 100};
	/**
	 * Set when the rope circle of a new swing overlaps the radius of at least one unarmored actor
	 * in columns[1]. While it is set, the oscillation loop also drives columns[2], and hit actors
	 * are knocked out instead of being restored.
	 */
	boolean hitTarget;
	float zoomStartY;
	/**
	 * Scroll request applied on the first landing frame: 1 scrolls forward one unit and then
	 * becomes 2; 2 scrolls back and then becomes 0.
	 */
	int scrollStep;
	/**
	 * Like scrollStep, but value 1 scrolls forward two units.
	 */
	int wideScrollStep;
	float jumpStartX;
	float jumpStartY;
	/**
	 * Value at which GameScene.scrollX stops; an overshoot in the direction of scrollSpeed is
	 * clamped back to it.
	 */
	int scrollTarget;
	/**
	 * -1 while idle. Counts up during boss mode, but only while payoutTimer is -1, so the boss
	 * sequence pauses during a payout. Frame 30 starts the payout, and frame 60 is frame 0 of the
	 * boss jump.
	 */
	int bossTimer;
	boolean bossPhase;
	boolean reboundHit;
	int streakReset;
	boolean hitColumn;
	/**
	 * A value of 0 or more turns on the automatic swing logic and the caught handling; -1 is the
	 * normal state that several checks test for.
	 */
	int demoState;
	/**
	 * Index in columns[1] of the actor whose height circle fixed the angle of the current swing,
	 * or -1. While it is 0 or more, the swing table no longer turns targetAngle.
	 */
	int hitActorIndex;
	int overlapCount;
	boolean retryable;
	int missCount;
	int demoTimer;
	boolean jumping;
	boolean escaping;
	/**
	 * -1 before any missed swing; 0 to 14 during the hop back after a miss; -2 once landed back.
	 * At -2, the next miss leads to a fall or to game over instead of another hop.
	 */
	int returnTimer;
	boolean overlapping;
	boolean caught;
	boolean rebounding;
	int reboundTimer;
	float savedRopeLength;
	int hintTimer;
	/**
	 * Whole-number copy of ropeLengthExact; the hit tests use this value.
	 */
	float ropeLength;
	boolean falling;
	int introTimer;
	float ropeSpeed;
	boolean fallen;
	float windStrength;
	float baseRopeSpeed;
	int fallTimer;
	/**
	 * Unrounded rope length. It moves by ropeSpeed times ropeDirection each frame, so small speeds
	 * still add up between whole-number steps.
	 */
	float ropeLengthExact;
	AppContext.Point hookPoint;
	float tiltMin;
	/**
	 * +1 while the rope lengthens toward maxReach, -1 while it shortens toward minReach.
	 */
	int ropeDirection;
	int landTimer;
	float tiltMax;
	/**
	 * Cleared at the very end of every update, so a request only counts if it is set before update
	 * and used within the same frame. Cooldown, low energy and scripted sequences drop it early.
	 */
	boolean swingRequested;
	int landCount;
	int releaseCooldown;
	boolean swinging;
	int flashCount;
	/**
	 * 0 while swingFrame steps through the swing table; 1 once the table's end has been reached
	 * and the follow-up (jump, hop back or fall) has been chosen.
	 */
	int swingPhase;
	float playerAngle;
	int flashTimer;
	/**
	 * -1 when no swing is running; a new swing only starts from -1. During a swing it counts up
	 * once per frame, and some modes stretch or skip that count.
	 */
	int swingFrame;
	float partnerAngle;
	int flashAlpha;
	float pivotX;
	float cameraOffsetX;
	float pivotY;
	float cameraOffsetY;
	int nextMessage;
	int messageTimer;
	int messageMode;
	float targetAngle;
	int difficulty;
	float ropeAngle;
	int round;
	float partnerSwingAngle;
	boolean partnerFalls;
	boolean partnerJumping;
	boolean partnerVisible;
	float cameraTargetX;
	float hookVelocity;
	float cameraTargetY;
	int partnerTimer;
	/**
	 * Camera zoom; resets and the ending put it back to 100, and the landing sequence eases it
	 * toward zoomTarget.
	 */
	float zoom;
	int partnerEscapeTimer;
	float zoomStart;
	int partnerHits;
	/**
	 * Zoom recorded when a missed swing makes contact; while it is positive, zoom pulses around
	 * it. -1 after landing means no pulse.
	 */
	float zoomBase;
	Effect[] effects;
	float zoomTarget;
	int advanceStep;
	int effectCount;
	float zoomFinal;
	/**
	 * Pieces collected but not yet counted: each collection adds one, and the boss payout moves
	 * them one at a time into collectedCount.
	 */
	int pendingPieces;
	float finalCameraX;
	float finalCameraY;
	boolean landed;
	int jumpTimer;
	float zoomStartX;
	public GameScene view = null;
	/**
	 * Number of calls that update() skips entirely before any game logic runs.
	 */
	int startDelay = 0;
	boolean bgmEnabled = true;
	Column[] columns = new Column[3];
	/**
	 * Background layers. The slot three from the end receives columns[0] when the boss sequence
	 * starts and is scaled and faded apart from the others.
	 */
	Column[] layers = new Column[20];
	float defaultReach;
	float pivotOffsetX;
	float pivotOffsetY;
	/**
	 * -1 when idle; a collection sets it to 0, and it counts up to 40.
	 */
	float collectFlash;
	/**
	 * -1 when idle, counting up from 0 during a payout. After the payout it goes to -2 and counts
	 * down to -50 before it returns to -1.
	 */
	int payoutTimer;
	boolean bossMode;
	boolean cleared;
	boolean bossJumping;
	int hitType;
	/**
	 * -1 when idle; 0 to 8 while track 1003 ramps back up; -2 is set when a caught swing ends.
	 */
	int volumeRamp;
	int retryCount;
	/**
	 * -1 when idle; once started it counts up and stays at 50.
	 */
	int gameOverTimer;
	boolean sinking;
	AppContext.Point playerPoint;
	AppContext.Point partnerPoint;
	int bottomMargin;
	/**
	 * Counts from 0 and goes back to -1 on reaching 40.
	 */
	int stageTimer;
	int collectedCount;
	/**
	 * -1 when idle; set to 0 when a landing at difficulty 30 ends, which starts the final zoom.
	 */
	int finalZoomTimer;
	float zoomOriginX;
	float zoomOriginY;
	int scrollSpeed;
	int demoRequest;
	int demoFrames;
	boolean paused;
	/**
	 * Slot 0 drives the fade-in of track 1000 and the crossfade to 1004; slot 2 fades 1001 out;
	 * slot 3 ramps 1004 up.
	 */
	int[] soundTimers;
	int bgmVolume;
	int catchTimer;
	Spark[] sparks;
	Debris[] debris;
	GameState.Cloud[] clouds;
	int currentMessage;
	int hintX;
	int hintY;

	/**
	 * Holds start and end points, a progress value and frame indices for one tracked motion; every
	 * index and coordinate starts at -1 as an unset marker.
	 */
	static class Tracker {
		boolean started = false;
		boolean finished = false;
		boolean enabled = true;
		int targetIndex = -1;
		int sourceIndex = -1;
		int lastIndex = -1;
		int nextIndex = -1;
		int frameIndex = -1;
		float endY;
		float endX;
		float startY;
		float startX;
		float progress;
		int counter;
		float angle;

		/**
		 * Sets the start, end and progress values to -1 and the counter and angle to zero, so a
		 * new tracker reads as not started.
		 */
		Tracker() {
			float initial = -1;
			endY = initial;
			endX = initial;
			startY = initial;
			startX = initial;
			progress = initial;
			counter = 0;
			angle = 0.0F;
		}
	}

	/**
	 * One column of the playfield: a position with a collision radius, the rope range
	 * minReach..maxReach used while the pivot sits on it, and the actors and pieces it carries.
	 * actorCount and pieceCount limit how much of each array is live.
	 */
	static class Column {
		float x;
		float y;
		float radius;
		/**
		 * Upper turning point of the rope while swinging at this column; passing it flips
		 * ropeDirection to -1.
		 */
		float maxReach;
		/**
		 * Lower turning point of the rope; shortening below it snaps the rope back to this value
		 * and flips it to lengthen.
		 */
		float minReach;
		GameState.Piece[] pieces;
		Actor[] actors;
		float scale;
		boolean hidden;
		int type;
		float velocityX;
		float velocityY;
		float targetX;
		float targetY;
		float rotation;
		int actorCount = 0;
		int pieceCount = 0;
		boolean rare = false;
		boolean special = false;
		/**
		 * -1 when idle. Counts from 0 and is set to -2 when it reaches 15; in columns[1], value 4
		 * launches the debris burst.
		 */
		int animTimer = -1;
		float alpha = 140.0F;
		int linkIndex = -1;
	}

	/**
	 * A fading spark: while its alpha is 0 or more, it loses 4 alpha and 1 life each frame.
	 */
	static class Spark {
		float x;
		float y;
		float velocityX;
		float velocityY;
		int alpha;
		int kind;
		int life;
	}

	/**
	 * A falling fragment. A negative timer delays its motion, it gains 1 vertical speed per frame,
	 * and it is parked at -20 after leaving the bottom of the screen.
	 */
	static class Debris {
		float x;
		float y;
		float velocityX;
		float velocityY;
		float scale;
		int timer;
	}

	/**
	 * A background cloud. During the landing slide it drifts left by a thirtieth of the camera
	 * step and is respawned once its scaled right edge passes x 0.
	 */
	static class Cloud {
		float x;
		float y;
		float scale;
		float speed;
		float alpha;
		int type;
	}

	/**
	 * A collectible attached to a column. A hit makes it fly, and it is marked collected when it
	 * reaches the counter in the corner or when landTimer reaches 10.
	 */
	static class Piece {
		int row;
		int spriteIndex;
		int column;
		float angle;
		int x;
		int y;
		float scale;
		int spin;
		boolean hit;
		boolean collected;
		boolean flying;

		/**
		 * hit, collected and flying start false, so a new piece sits still until a hitting swing
		 * launches it.
		 */
		Piece(GameMath math) {
			// random spin of 20..39 degrees in either direction
			spin = math.random(20) + 20;
			// Half the pieces get a negative spin, so collected pieces curve both ways on their
			// path to the counter.
			if (math.random(2) == 0) {
				spin *= -1;
			}
			hit = false;
			collected = false;
			flying = false;
		}
	}

	/**
	 * A timed overlay. Its timer counts up to a per-index limit, fades over 5 frames, then goes to
	 * -2 and keeps falling; once every timer is below -2 the whole list is dropped.
	 */
	static class Effect {
		int kind;
		int timer;
		int alpha;
		int x;
		int y;
		int value;
		boolean visible;
		boolean rising;
		boolean done;
	}

	/**
	 * Runs one frame of the game. Each block reads and writes shared fields, and later blocks
	 * depend on what earlier ones set in the same frame, so the order of the blocks matters. The
	 * ending, the intro and a caught demo swing return early and skip everything after them.
	 */
	@Override
	public void update() {
		// While the delay is positive, the frame only counts it down by one, so a delay of 3 skips
		// three whole updates.
		int startDelay = this.startDelay;
		if (startDelay > 0) {
			this.startDelay = startDelay - 1;
			return;
		}
		// Before phase 1 nothing is simulated at all.
		if (GameScene.phase < 1) {
			return;
		}
		// Pausing only stops the grid, particle and fade updates; the rest of the frame still
		// runs.
		if (!paused) {
			updateGrid();
			updateParticles();
			updateFade();
		}
		// A negative demoRequest ends demo play: it clears the demo counters, unpauses and then
		// calls onDestroy().
		if (demoRequest < 0) {
			demoRequest = 0;
			demoState = -1;
			overlapCount = 0;
			missCount = 0;
			demoTimer = 0;
			paused = false;
			onDestroy();
		}
		// In mode 0, rounds 6 to 8 and 12 to 14 show layer 1 at level 100 and keep the scroll,
		// measured in units, in scratchX. Every other round and mode hides that layer.
		if (GameScene.mode == 0) {
			int round = this.round;
			if (6 <= round && round <= 8 || 12 <= round && round <= 14) {
				this.scratchX = GameScene.scrollX * 1.0F / AppContext.unit;
				GameScene.layerLevels[1] = 100;
				GameScene.layerOffsets[1] = 0;
			} else {
				GameScene.layerLevels[1] = 0;
				GameScene.layerOffsets[1] = 0;
			}
		} else {
			GameScene.layerLevels[1] = 0;
			GameScene.layerOffsets[1] = 0;
		}
		// The ending starts once the game is cleared and the swing has run past frame 100. The
		// screen then fades to white by 4 alpha per frame, so from 0 it reaches the 255 clamp
		// after 64 frames. Sound 37 plays only on the first frame, while alpha is still 0.
		if (cleared && (this.swingFrame > 100 || GameScene.endingState == 2)) {
			// Once endingState is 2, the white fades back by 20 per frame down to 0, and the rest
			// of the update is skipped for good.
			if (GameScene.endingState == 2) {
				if ((GameScene.fadeAlpha -= 20) < 0) {
					GameScene.fadeAlpha = 0;
				}
				return;
			}
			if (GameScene.fadeAlpha == 0) {
				sound.play(37);
			}
			GameScene.fadeBlue = 255;
			GameScene.fadeGreen = 255;
			GameScene.fadeRed = 255;
			int fadeAlpha = GameScene.fadeAlpha;
			if (fadeAlpha < 255) {
				GameScene.fadeAlpha = fadeAlpha + 4;
			} else if (this.swingFrame == 180) {
				GameScene.endingState = 2;
				GameScene.endingTimer = 0;
				GameScene.scrollX = 0;
				sound.play(1107);
				sound.loop(1107);
				GameScene.inputEnabled = false;
				resetRound();
				this.zoom = 100.0F;
				currentMessage = 3;
				this.messageMode = 0;
			}
			if (GameScene.fadeAlpha > 255) {
				GameScene.fadeAlpha = 255;
			}
		}
		// The intro runs in phase 3 and returns before any other game logic. stepValue is the hold
		// time: 25 frames once progress reaches the mode's fifth threshold, 50 before that.
		if (GameScene.phase == 3) {
			int frame = introTimer + 1;
			introTimer = frame;
			if (GameScene.modeThresholds[GameScene.mode][4] <= view.progress) {
				stepValue = 25;
			} else {
				stepValue = 50;
			}
			int start = stepValue;
			// During the hold, the hook is pinned 750 above its final height and the rope is set
			// to 150.
			if (frame < start) {
				AppContext.Point hook = hookPoint;
				hook.x = AppContext.screenWidth / 2.0F - 50.0F;
				hook.y = AppContext.screenHeight - 130.0F - 750.0F;
				ropeLength = 150.0F;
				this.targetAngle = 10.908309F;
			} else if (frame < start + 15) {
				this.targetAngle -= 0.69813174F;
				AppContext.Point hook = hookPoint;
				hook.x += 4.0F;
				hook.y += 50.0F;
				start += 14;
				if (frame == start && !GameScene.skipIntro) {
					sound.play(29);
				}
			}
			return;
		}
		int messageTimer = this.messageTimer;
		// A message timer of 0 or more counts frames; on the 61st frame the queued nextMessage
		// becomes the current one and the timer stops at -1.
		if (messageTimer >= 0 && (this.messageTimer = messageTimer + 1) > 60) {
			currentMessage = this.nextMessage;
			this.messageTimer = -1;
		}
		int overTimer = gameOverTimer;
		if (overTimer >= 0) {
			// On its first frame, a game-over outside the boss phase in mode 0 resets the scroll
			// and shows message 3.
			if (overTimer == 0 && GameScene.mode == 0 && !bossPhase) {
				GameScene.scrollX = 0;
				currentMessage = 3;
				this.messageMode = 0;
			}
			if ((gameOverTimer = overTimer + 1) > 50) {
				gameOverTimer = 50;
			}
		}
		int stageTimer = this.stageTimer;
		if (stageTimer >= 0 && (this.stageTimer = stageTimer + 1) == 40) {
			this.stageTimer = -1;
		}
		// Outside demo play, wind grows by 0.003 per frame up to round*0.4/6. For example, round 3
		// caps it at 0.2. Growth stops once it reaches 0.4, whatever the round.
		float wind = windStrength;
		if (wind < 0.4F && demoState < 0) {
			float next = windStrength = wind + 0.003F;
			int round = this.round;
			if (next > round * 0.4F / 6.0F) {
				windStrength = round * 0.4F / 6.0F;
			}
		}
		// At difficulty 19 and 20 in mode 0, track 1000 is crossfaded into 1004. Slot 0 counts
		// down from 120 as 1000 fades out. After that, slot 3 counts up to 120 as 1004 comes in.
		// Track 1003 is ducked by half of whichever fade is running: with slot 0 at 60, track 1000
		// plays at 50 and track 1003 at 75.
		fadeBgm: {
			if (bgmEnabled && GameScene.mode == 0) {
				int difficulty = this.difficulty;
				if (difficulty >= 19 && difficulty < 21) {
					int[] timers = soundTimers;
					if (timers[0] == -1) {
						timers[0] = 120;
					}
					int fadeIn = timers[0] - 1;
					timers[0] = fadeIn;
					if (fadeIn < 0) {
						timers[0] = 0;
						// 1000 is swapped for 1004 only on the first frame after the countdown,
						// while slot 3 is still 0.
						if (timers[3] == 0) {
							sound.stop(1000);
							sound.play(1004);
						}
						int[] timers2 = soundTimers;
						if (++timers2[3] > 120) {
							timers2[3] = 120;
						}
						sound.setVolume(timers2[3] * 100 / 120, 1004);
						int volume = bgmVolume = 100 - soundTimers[3] * 100 / 120 / 2;
						sound.setVolume(volume, 1003);
						break fadeBgm;
					}
					sound.setVolume(fadeIn * 100 / 120, 1000);
					int volume = bgmVolume = 100 - soundTimers[0] * 100 / 120 / 2;
					sound.setVolume(volume, 1003);
					break fadeBgm;
				}
			}
			// From difficulty 4 up to 18, outside demo play, track 1000 fades in by 1 per frame.
			// Track 1003 dips to 100 minus half that level. When the level reaches 100, slot 0 is
			// set to -1, so the fade-in does not start again.
			if (GameScene.mode == 0) {
				int difficulty = this.difficulty;
				if (difficulty >= 4) {
					int fade = soundTimers[0];
					if (fade >= 0 && demoState < 0 && difficulty < 19) {
						if (fade == 0) {
							sound.play(1000);
						}
						int level = ++soundTimers[0];
						sound.setVolume(level, 1000);
						int volume = bgmVolume = 100 - soundTimers[0] / 2;
						sound.setVolume(volume, 1003);
						int[] timers = soundTimers;
						if (timers[0] == 100) {
							timers[0] = -1;
						}
					}
				}
			}
		}
		if (GameScene.mode == 0) {
			int difficulty = this.difficulty;
			// At difficulty 31, or at 30 while jumping with no jump animation running, slot 2
			// fades track 1001 out over 60 frames. It then stops the track and sets the slot to
			// -1.
			if (difficulty == 31 || difficulty == 30 && jumping && this.jumpTimer < 0) {
				int[] timers = soundTimers;
				int fadeOut = timers[2];
				if (fadeOut >= 0) {
					int elapsed = timers[2] = fadeOut + 1;
					sound.setVolume((60 - elapsed) * 100 / 60, 1001);
					int[] timers2 = soundTimers;
					if (timers2[2] == 60) {
						timers2[2] = -1;
						sound.stop(1001);
					}
				}
			}
		}
		// A non-zero scrollSpeed moves scrollX every frame. As soon as the scroll passes
		// scrollTarget in its own direction, it is clamped there and the speed goes back to 0.
		int speed = scrollSpeed;
		if (speed != 0) {
			int scroll = GameScene.scrollX + speed;
			GameScene.scrollX = scroll;
			if (speed > 0 && scroll > scrollTarget || speed < 0 && scroll < scrollTarget) {
				GameScene.scrollX = scrollTarget;
				scrollSpeed = 0;
			}
		} else if (speed < 0) {
			int scroll = GameScene.scrollX += speed;
			int target = scrollTarget;
			if (scroll < target) {
				GameScene.scrollX = target;
				scrollSpeed = 0;
			}
		}
		// Scripted jump onto columns[0]. During frames 1 to 17, the player follows a parabola
		// through three points, from 300 left of the column to 10 right of it. The middle point's
		// height depends on zoom: at zoom 100 it is 240 - 180 = 60. Movement along x is eased by
		// sin(frame*pi/40), and the player spins 2.5 turns across 18 frames.
		int jumpTimer = this.jumpTimer;
		if (jumpTimer >= 0) {
			int frame = jumpTimer + 1;
			this.jumpTimer = frame;
			stepValue = frame;
			if (frame < 18) {
				swingRequested = false;
				jumping = true;
				this.cameraOffsetX = 100.0F;
				// jump arc as a parabola through three points
				float[] coefficients = new float[3];
				Column first = columns[0];
				float firstX = first.x;
				float startX = firstX - 300.0F;
				float firstY = first.y;
				float endX = firstX + 10.0F;
				// The returned coefficients are used as y = a*x*x + b*x + c, evaluated at the
				// player's new x.
				math.parabola(coefficients, startX, firstY, endX, firstY - 30.0F, (startX + endX) / 2.0F,
						240.0F - 18000.0F / this.zoom);
				int span = spanValue = (int) (endX - startX);
				this.playerPoint.x = startX + span * TitleScene.sin(stepValue * 3.1415927F / 40.0F);
				AppContext.Point player = this.playerPoint;
				float curve = coefficients[0];
				float px = player.x;
				player.y = curve * px * px + coefficients[1] * px + coefficients[2];
				playerAngle = -(float) stepValue * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F;
			} else {
				// Frames 18 and 19 still block swing requests and play the landing sound once.
				// After that, the camera offset shrinks by a fifth per frame.
				if (frame < 20) {
					swingRequested = false;
					if (++landTimer == 1) {
						sound.play(7);
					}
				}
				this.cameraOffsetX *= 0.8F;
			}
			// On frame 20 the jump flags are cleared, so swings work again even while the camera
			// is still settling.
			if (stepValue == 20) {
				jumping = false;
				landTimer = -1;
				landed = false;
			}
			// The jump ends when the camera offset falls below 1. Starting from 100, that takes 21
			// frames of decay, because 0.8 to the 21st power is about 0.009.
			if (this.cameraOffsetX < 1.0F) {
				this.jumpTimer = -1;
			}
		}
		// The loop bound: 2 drives columns[1] only, 3 (after a hit) also drives columns[2].
		stepValue = 2;
		if (hitTarget) {
			stepValue = 3;
		}
		// Oscillating values are only updated while no swing is running or after the landing has
		// begun, so actors stay still during a swing. Only actors that are not hit are updated.
		for (int col = 1; col < stepValue && (!this.swinging || landTimer >= 0); col++) {
			int index = 0;
			while (true) {
				Column column = columns[col];
				if (index >= column.actorCount) {
					break;
				}
				Actor actor = column.actors[index];
				if (!actor.hit) {
					// The source bars are evaluated first, so the x and y bars they feed are
					// current before the bars are read again below.
					Bar xSource = actor.xSource;
					if (xSource != null) {
						Bar xBar = actor.xBar;
						if (xBar != null) {
							xBar.value = computeOscillation(xSource);
						}
					}
					Actor actor1 = columns[col].actors[index];
					Bar ySource = actor1.ySource;
					if (ySource != null) {
						Bar yBar = actor1.yBar;
						if (yBar != null) {
							yBar.value = computeOscillation(ySource);
						}
					}
					Actor actor2 = columns[col].actors[index];
					Bar xBar2 = actor2.xBar;
					if (xBar2 != null) {
						actor2.x = computeOscillation(xBar2);
					}
					Actor actor3 = columns[col].actors[index];
					Bar yBar3 = actor3.yBar;
					if (yBar3 != null) {
						actor3.y = computeOscillation(yBar3);
					}
					Actor actor4 = columns[col].actors[index];
					Bar radiusBar = actor4.radiusBar;
					if (radiusBar != null) {
						actor4.radius = computeOscillation(radiusBar);
					}
					Actor actor5 = columns[col].actors[index];
					Bar heightBar = actor5.heightBar;
					if (heightBar != null) {
						// Whenever its bar drives the height, baseHeight gets the same value, so
						// the grow animation later scales toward the current height.
						actor5.height = actor5.baseHeight = computeOscillation(heightBar);
					}
				}
				index++;
			}
		}
		for (int col = 0; col < 3 && !paused; col++) {
			int anim = columns[col].animTimer;
			if (anim >= 0) {
				if (anim == 4 && col == 1) {
					// When columns[1]'s animation reaches 4, every debris fragment restarts at the
					// origin with a scale from 1.0 to 1.9 and a sideways speed from -1.0 to 0.9.
					// About one in five is flung twice as fast with an upward kick. The others are
					// slowed, delayed by up to 9 frames and sometimes moved down by half-height
					// steps. Half of all fragments are moved right by half a sprite width.
					for (int d = 0; d < TitleScene.count(debris); d++) {
						Debris bit = debris[d];
						bit.timer = 0;
						bit.velocityY = 0.0F;
						bit.y = 0.0F;
						bit.x = 0.0F;
						bit.scale = (math.random(10) + 10.0F) / 10.0F;
						debris[d].velocityX = (math.random(20) - 10.0F) / 10.0F;
						if (math.random(5) == 0) {
							Debris bit1 = debris[d];
							bit1.velocityX *= 2.0F;
							bit1.velocityY = math.random(50) * -1.0F / 10.0F;
						} else {
							debris[d].velocityX /= (float) (math.random(3) + 1);
							debris[d].timer = -math.random(10);
							if (math.random(3) == 0) {
								debris[d].y += (float) (GameState.spriteRects[0][18][3] / 2 * math.random(5));
							}
						}
						if (math.random(2) == 0) {
							debris[d].x += (float) (GameState.spriteRects[0][18][2] / 2);
						}
					}
				}
				Column column = columns[col];
				if (++column.animTimer == 15) {
					column.animTimer = -2;
				}
			}
			int index = 0;
			while (true) {
				Column column = columns[col];
				if (index >= column.actorCount) {
					break;
				}
				// Walking speed is (difficulty/20 + 1) times the table entry for the actor's
				// speedLevel, divided by 20; speedLevel must be in 0..4. For example, difficulty
				// 10 with level 2 gives 1.5*20/20 = 1.5 per frame backward. A fleeing actor moves
				// forward by 2*1.5 + 2.5 = 5.5 instead.
				float speedFactor = this.difficulty * 1.0F / 20.0F + 1.0F;
				Actor actor = column.actors[index];
				int level = actor.speedLevel;
				float walk = speedFactor * (new int[]{10, 15, 20, 25, 30})[level] / 10.0F / 2.0F;
				this.scratchX = walk;
				if (actor.fleeing) {
					actor.walkOffset += walk * 2.0F + 2.5F;
				} else {
					actor.walkOffset -= walk;
				}
				// A grow timer of 0 or more raises the height along sin(t*pi/60). At t = 30 that
				// reaches 1, so the height lands exactly on baseHeight, and the timer then stops
				// at -2. In round 7 the end of growing also restarts the hint timer.
				float grow = actor.growTimer;
				if (grow >= 0.0F) {
					float factor = TitleScene.sin((actor.growTimer = grow + 1.0F) * 3.1415927F / 60.0F);
					Actor grown = columns[col].actors[index];
					float base = grown.baseHeight;
					actor.height = factor * base;
					if (grown.growTimer >= 30.0F) {
						grown.height = base;
						grown.growTimer = -2.0F;
						if (this.round == 7) {
							hintTimer = 0;
						}
					}
				}
				Actor blinking = columns[col].actors[index];
				// A blink runs from 0 to 90 frames and then goes back to -1.
				int blink = blinking.blinkTimer;
				if (blink >= 0) {
					blink++;
					blinking.blinkTimer = blink;
					if (blink == 90) {
						blinking.blinkTimer = -1;
					}
				}
				index++;
			}
		}
		for (int d = 0; d < TitleScene.count(debris); d++) {
			Debris bit = debris[d];
			int timer = bit.timer;
			// Fragments with timers from -10 up count toward 0 and start moving at 0, with gravity
			// adding 1 to the vertical speed per frame. A fragment that falls off the bottom is
			// set to -20, which is below -10, so it stays frozen until the next burst.
			if (timer >= -10) {
				timer++;
				bit.timer = timer;
				if (timer >= 0) {
					bit.x += bit.velocityX;
					float y = bit.y;
					float vy = bit.velocityY;
					float newY = bit.y = y + vy;
					bit.velocityY = vy + 1.0F;
					if (newY > AppContext.screenHeight) {
						bit.timer = -20;
					}
				}
			}
		}
		// After a duck, track 1003 climbs back linearly from 30% to 100% of bgmVolume over 8
		// frames; on frame 4 it is at 65%.
		int ramp = volumeRamp;
		if (ramp >= 0) {
			int rampFrame = volumeRamp = ramp + 1;
			SoundPlayer player = sound;
			int volume = bgmVolume;
			player.setVolume(volume * 0.3F + volume * 0.7F * rampFrame / 8.0F, 1003);
			if (volumeRamp == 8) {
				volumeRamp = -1;
			}
		}
		float flash = this.collectFlash;
		if (flash >= 0.0F && (this.collectFlash = flash + 1.0F) >= 40.0F) {
			this.collectFlash = -1.0F;
		}
		// Final zoom. Frames 1 to 30 only block input. From frame 31 the step counts 0 to 5 and
		// then stays at 5. Each frame, the zoom closes 1/(8 - step) of its gap to zoomFinal, and
		// columns 0 and 1 slide by the same fraction of their distance to finalCameraX; at step 5
		// that is a third.
		int finalZoom = this.finalZoomTimer;
		if (finalZoom >= 0) {
			int frame = finalZoom + 1;
			this.finalZoomTimer = frame;
			swingRequested = false;
			if (frame > 30) {
				if (frame == 31) {
					hintTimer = 0;
				}
				frame -= 31;
				stepValue = frame;
				if (frame > 5) {
					stepValue = 5;
				}
				if (stepValue == 1) {
					// At step 1, track 1002 starts and slot 2 is set to -2.
					sound.play(1002);
					soundTimers[2] = -2;
				}
				float zoom = this.zoom;
				float zoomFinal = this.zoomFinal;
				int step = stepValue;
				float newZoom = zoom - (zoom - zoomFinal) / (8 - step);
				this.zoom = newZoom;
				Column[] all = columns;
				Column first = all[0];
				float firstX = first.x;
				float shift = (firstX - finalCameraX) / (8 - step);
				this.scratchX = shift;
				first.x = firstX - shift;
				all[1].x -= shift;
				// The sequence ends once both the remaining zoom gap and the last slide are under
				// 0.1. It moves to round 30, restarts the stage timer and keeps the reached zoom
				// as zoomTarget.
				if (TitleScene.sqrt((newZoom - zoomFinal) * (newZoom - zoomFinal)) < 0.1F) {
					float moved = this.scratchX;
					if (TitleScene.sqrt(moved * moved) < 0.1F) {
						this.finalZoomTimer = -1;
						this.round = 30;
						this.stageTimer = 0;
						zoomTarget = this.zoom;
					}
				}
				Column first1 = columns[0];
				// The pivot follows columns[0] while it slides.
				this.pivotX = first1.x + this.pivotOffsetX;
				this.pivotY = first1.y + this.pivotOffsetY;
			}
		}
		int hint = hintTimer;
		if (hint >= 0) {
			hintTimer = hint + 1;
		}
		// Boss sequence: swing requests are dropped for its whole length.
		if (bossMode) {
			int boss = bossTimer;
			if (boss >= 0) {
				swingRequested = false;
				// Because the increment sits behind the payout check, the boss timer only advances
				// while no payout runs.
				if (this.payoutTimer == -1 && (bossTimer = boss + 1) == 30) {
					this.payoutTimer = 0;
				}
				int payout = this.payoutTimer;
				// The payout waits 50 frames and then, every third frame, moves one pending piece
				// into collectedCount with sounds. With 6 pieces pending, it pays on frames 51 to
				// 66 and ends on frame 69. After that it counts from -2 down to -50 before it
				// hands control back.
				if (payout >= 0) {
					int payoutFrame = payout + 1;
					this.payoutTimer = payoutFrame;
					if (payoutFrame > 50 && payoutFrame % 3 == 0) {
						if (pendingPieces <= 0) {
							this.payoutTimer = -2;
						} else {
							sound.play(28);
							sound.play(30);
							pendingPieces--;
							collectedCount++;
						}
					}
				} else if (payout < -1 && (this.payoutTimer = payout - 1) < -50) {
					this.payoutTimer = -1;
				}
				// Boss frames count from bossTimer 60. Frame -2 raises the jump flags early, so
				// nothing else moves the player before frame 0.
				int bossFrame = bossTimer - 60;
				stepValue = bossFrame;
				if (bossFrame == -2) {
					jumping = true;
					bossJumping = true;
					landTimer = 1;
				}
				if (bossFrame == 0) {
					landTimer = -1;
					Column first = columns[0];
					jumpStartX = first.x;
					jumpStartY = first.y;
				}
				// On boss frame 0, the old columns[0] becomes the special background layer at full
				// size and opacity. Three waves are rebuilt, with difficulty raised by one before
				// the third. Zoom jumps to 1000 and the round moves on, with message 0 queued.
				if (bossFrame == 0) {
					bossPhase = true;
					Column[] layerList = layers;
					layerList[TitleScene.count(layerList) - 3] = columns[0];
					Column[] layerList1 = layers;
					layerList1[TitleScene.count(layerList1) - 3].scale = 1.0F;
					Column[] layerList2 = layers;
					layerList2[TitleScene.count(layerList2) - 3].alpha = 255.0F;
					buildWave(0);
					buildWave(1);
					this.difficulty++;
					buildWave(2);
					Column first = columns[0];
					this.zoomOriginX = first.x * 2.0F;
					this.zoomOriginY = first.y * 1.1F;
					this.zoom = 1000.0F;
					resetRound();
					this.round++;
					this.messageTimer = 0;
					this.messageMode = 0;
					this.nextMessage = 0;
				}
				int frame = stepValue;
				// Frames 0 to 37: the player's x follows sin(t*pi/80) along the span. y comes from
				// the parabola at a separate progress value, which reaches one half at frame 20
				// and then adds sin((t+40)*pi/40) + 1. The spin runs the other way from a normal
				// jump.
				if (frame >= 0 && frame < 38) {
					bossJumping = true;
					jumping = true;
					float[] coefficients = new float[3];
					float startX = jumpStartX;
					float startY = jumpStartY;
					Column first = columns[0];
					float endX = first.x + 10.0F;
					float endY = first.y - 30.0F;
					math.parabola(coefficients, startX, startY, endX, endY, (startX + endX) / 2.0F, 60.0F);
					int span = spanValue = (int) (endX - startX);
					this.playerPoint.x = span * TitleScene.sin(stepValue * 3.1415927F / 80.0F) + startX;
					float progress = this.scratchX = TitleScene.sin(stepValue * 3.1415927F / 40.0F) / 2.0F;
					int late = stepValue;
					if (late >= 20) {
						late += 60;
						this.scratchX = progress + (TitleScene.sin((late - 20) * 3.1415927F / 40.0F) + 1.0F);
					}
					float px = startX + spanValue * this.scratchX;
					this.scratchX = px;
					this.playerPoint.y = coefficients[0] * px * px + coefficients[1] * px + coefficients[2];
					int now = stepValue;
					playerAngle = -(-(float) now * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F);
					// Between frames 16 and 30, zoom falls along 400 - 300*sin((t-15)*pi/30), so
					// it arrives at exactly 100 on frame 30.
					if (15 < now && now <= 30) {
						this.zoom = 400.0F - TitleScene.sin((now - 15) * 3.1415927F / 30.0F) * 300.0F;
					}
					// Every other layer shrinks by 1/80 of its scale each frame and bobs
					// vertically. The special layer shrinks toward two thirds of its size and
					// fades toward an alpha near 140.
					for (int layer = 0; layer < TitleScene.count(layers); layer++) {
						if (layer != TitleScene.count(layers) - 3) {
							Column background = layers[layer];
							float scale = background.scale;
							background.scale = scale - scale / 80.0F;
							background.y += TitleScene.sin((stepValue + 40) * 3.1415927F / 80.0F) * 0.2F;
						}
					}
					Column[] layerList = layers;
					layerList[TitleScene.count(layerList) - 3].scale = 1.0F
							- TitleScene.sin(stepValue * 3.1415927F / 80.0F) / 3.0F;
					Column[] layerList1 = layers;
					layerList1[TitleScene.count(layerList1) - 3].alpha = 255.0F
							- TitleScene.sin(stepValue * 3.1415927F / 80.0F) * 115.0F;
					Column[] layerList2 = layers;
					layerList2[TitleScene.count(layerList2) - 3].y += TitleScene.sin((stepValue + 40)
							* 3.1415927F / 80.0F);
				} else {
					// Frames 38 and 39 play the landing sound once and reset the rope to
					// columns[1].minReach, lengthening at base speed. On frame 40 boss mode ends.
					if (frame >= 0 && frame < 40) {
						if (++landTimer == 1) {
							sound.play(7);
						}
						ropeLength = ropeLengthExact = columns[1].minReach;
						ropeDirection = 1;
						ropeSpeed = baseRopeSpeed;
					}
					if (stepValue == 40) {
						bossJumping = false;
						bossMode = false;
						jumping = false;
						landTimer = -1;
						bossTimer = -1;
					}
				}
				int late2 = stepValue;
				// From boss frame 30, track 1002 rises by 5 per frame from 50 and reaches 100 on
				// frame 40.
				if (30 <= late2) {
					sound.setVolume((late2 - 30) * 50 / 10 + 50, 1002);
				}
			}
		}
		int effectIndex = 0;
		int allDone = 1;
		int count;
		while (true) {
			count = this.effectCount;
			if (effectIndex >= count) {
				break;
			}
			// Each effect's fade starts at count*2 + 40 + index frames, so later effects in a
			// larger list stay longer. For example, with 3 effects, effect 0 fades on frames 47 to
			// 51 (alpha 204 down to 0) and goes to -2 on frame 51.
			int limit = count * 2 + 40 + effectIndex;
			Effect effect = effects[effectIndex];
			int timer = effect.timer;
			// Finished effects keep counting down from -2. Only after an effect has been at -2 for
			// one frame does it count as done.
			if (timer <= -2) {
				timer--;
				effect.timer = timer;
			} else if (timer >= 0) {
				timer++;
				effect.timer = timer;
				if (timer > limit) {
					effect.alpha = 255 - (timer - limit) * 255 / 5;
				}
			}
			int current = effect.timer;
			limit += 5;
			if (current == limit) {
				effect.timer = -2;
			}
			if (effect.timer >= -2) {
				allDone = 0;
			}
			effectIndex++;
		}
		// The effect list is dropped only when every timer is below -2. A timer parked at -1 keeps
		// the whole list alive.
		if (allDone != 0 && count != 0) {
			this.effectCount = 0;
			effects = null;
		}
		for (int s = 0; s < TitleScene.count(sparks); s++) {
			Spark spark = sparks[s];
			int alpha = spark.alpha;
			// Sparks lose 4 alpha per frame, so one starting at 255 fades out after about 64
			// frames.
			if (alpha >= 0) {
				alpha -= 4;
				spark.alpha = alpha;
				spark.life--;
			}
		}
		int energy = GameScene.energy;
		// Below 10 energy no swing can start.
		if (energy < 10) {
			swingRequested = false;
		}
		int demo = demoState;
		if (demo >= 0) {
			demoFrames++;
		}
		// Demo control while no swing runs. The rope stands still below 70 energy and moves at
		// speed 1 otherwise. An overlap is counted when an actor's reach circle crosses the rope
		// circle, meaning they touch but neither circle holds the other. Any actor on or outside
		// the rope circle while the rope is shortening triggers a swing at once.
		if (demo >= 0 && !this.swinging) {
			if (energy < 70) {
				baseRopeSpeed = 0.0F;
				ropeSpeed = 0.0F;
			} else {
				baseRopeSpeed = 1.0F;
				ropeSpeed = 1.0F;
			}
			overlapping = false;
			int index = 0;
			while (true) {
				Column column = columns[1];
				if (index >= column.actorCount) {
					break;
				}
				float columnX = column.x;
				Actor actor = column.actors[index];
				float actorX = actor.x;
				float pivotX = this.pivotX;
				this.scratchX = columnX + actorX - pivotX;
				float columnY = column.y;
				float actorY = actor.y;
				float pivotY = this.pivotY;
				this.scratchY = columnY + actorY - pivotY;
				float length = ropeLength;
				float reach = actor.reach;
				scratchR = length - reach;
				if (geometry.circlesOverlap(pivotX, pivotY, length, columnX + actorX, columnY + actorY, reach)) {
					float dx = this.scratchX;
					float dy = this.scratchY;
					float gap = scratchR;
					if (dx * dx + dy * dy > gap * gap) {
						overlapping = true;
					}
				}
				if (ropeDirection != 1) {
					float dx = this.scratchX;
					float dy = this.scratchY;
					float rope = ropeLength;
					if (!(dx * dx + dy * dy < rope * rope)) {
						swingRequested = true;
						break;
					}
				}
				index++;
			}
			if (overlapping) {
				int overlaps = ++overlapCount;
				int round = this.round;
				// In even rounds, the swing is requested once more than 10 overlapping frames have
				// been counted. overlapCount is not cleared on frames without an overlap; it is
				// cleared only when a swing is requested.
				if (round % 2 == 0 && (overlaps > 10 || round % 2 == 1)) {
					swingRequested = true;
				}
			} else {
				missCount = 0;
			}
			if (swingRequested) {
				overlapCount = 0;
				demoTimer = 0;
				missCount = 0;
				overlapping = false;
			}
		}
		// A caught demo swing holds for frames 9 to 179, draining one energy per frame (171 in
		// all). The game pauses and returns early during that time. On frame 180 it turns into a
		// rebound swing.
		if (demoState >= 0 && caught) {
			int frame = demoTimer + 1;
			demoTimer = frame;
			if (8 < frame && frame < 180) {
				GameScene.energy--;
				GameScene.shownEnergy--;
				paused = true;
				return;
			}
			if (frame == 180) {
				paused = false;
				rebounding = true;
				caught = false;
				this.swinging = true;
				reboundTimer = 0;
				sound.play(0);
				demoTimer = 0;
			}
		}
		// While a release cooldown runs, requests are discarded.
		int cooldown = this.releaseCooldown;
		if (cooldown > 0) {
			this.releaseCooldown = cooldown - 1;
			swingRequested = false;
		}
		// A swing starts only from the idle frame value -1. It resets the angles, puts the player
		// on columns[0] and starts a new hook. targetAngle is set to -10000 so that the first
		// angle found by the tests below wins.
		if (swingRequested && this.swingFrame == -1) {
			swingRequested = false;
			this.swinging = true;
			this.swingFrame = 0;
			this.ropeAngle = 0.0F;
			this.targetAngle = 0.0F;
			Column first = columns[0];
			this.playerPoint = AppContext.point(first.x, first.y);
			partnerSwingAngle = 1.0471976F;
			hookVelocity = -20.0F;
			hookPoint = AppContext.point(0.0F, 0.0F);
			this.swingPhase = 0;
			this.targetAngle = -10000.0F;
			hitActorIndex = -1;
			int index = 0;
			Column target;
			while (true) {
				target = columns[1];
				if (index >= target.actorCount) {
					break;
				}
				Actor actor = target.actors[index];
				// First test: actors with a height circle that the rope, shortened by 3, reaches.
				// For each such actor, the code finds the angle at which the rope first touches
				// that circle, and the largest angle decides hitActorIndex.
				float base = actor.baseHeight;
				if (base != 0.0F && geometry.circlesOverlap(this.pivotX, this.pivotY, ropeLength - 3.0F, target.x + actor.x,
						target.y + actor.y, base)) {
					hitTarget = false;
					GameMath calc = math;
					float pivotX = this.pivotX;
					float pivotY = this.pivotY;
					Column column = columns[1];
					float columnX = column.x;
					Actor actor1 = column.actors[index];
					float distanceSq = calc.distanceSq(pivotX, pivotY, columnX + actor1.x, column.y + actor1.y);
					this.scratchX = distanceSq;
					float length = ropeLength;
					// If the actor's centre lies outside the rope circle, along = (L*L + d*d -
					// h*h)/(2*sqrt(d*d)) projects the crossing point of the two circles onto the
					// line from the pivot to the actor. Otherwise the tangent length sqrt(d*d -
					// h*h) is used, and 0 when the centre sits inside the height circle.
					if (length * length < distanceSq) {
						float along = (length * length + distanceSq - base * base) / (TitleScene.sqrt(distanceSq) * 2.0F);
						float length1 = ropeLength;
						this.scratchY = 1.5707964F - TitleScene.angle(along,
								TitleScene.sqrt(length1 * length1 - along * along));
					} else {
						float baseSq = base * base;
						if (distanceSq > baseSq) {
							this.scratchX = TitleScene.sqrt(distanceSq - baseSq);
						} else {
							this.scratchX = 0.0F;
						}
						this.scratchY = TitleScene.angle(this.scratchX, -base) - 1.5707964F;
					}
					Column column1 = columns[1];
					float column1X = column1.x;
					Actor actor2 = column1.actors[index];
					float direction = TitleScene.angle(column1X + actor2.x - this.pivotX, column1.y + actor2.y - this.pivotY);
					scratchR = direction;
					float current = this.targetAngle;
					float offset = this.scratchY;
					if (current < offset + direction) {
						hitActorIndex = index;
						float angle = offset + direction;
						this.targetAngle = angle;
						this.ropeAngle = angle;
						// The rope's own angle is capped at 1.2217306 radians, while targetAngle
						// keeps the uncapped value.
						if (angle > 1.2217306F) {
							this.ropeAngle = 1.2217306F;
						}
					}
				}
				index++;
			}
			// Second test: the top of the column. When the rope reaches beyond radius + 5, the
			// rope end is placed at that horizontal offset, but never above column.y. If that
			// angle is larger than any actor angle, the column itself is struck: its animation
			// starts (debris at frame 4) and the actor choice is cleared.
			float top = target.radius + 5.0F;
			this.scratchX = top;
			float ropeLen = ropeLength;
			if ((int) ropeLen > top) {
				hitTarget = false;
				float half = this.scratchX = TitleScene.sqrt(ropeLen * ropeLen - top * top);
				float pivotY = this.pivotY;
				float edgeY = this.scratchY = pivotY - half;
				Column column = columns[1];
				float columnY = column.y;
				if (edgeY < columnY) {
					this.scratchY = columnY;
				}
				float columnX = this.scratchX = column.x;
				if (this.targetAngle < TitleScene.angle(columnX - this.pivotX, this.scratchY - pivotY)) {
					hitColumn = true;
					columns[1].animTimer = 0;
					hitActorIndex = -1;
					float angle = TitleScene.angle(this.scratchX - this.pivotX, this.scratchY - this.pivotY);
					this.targetAngle = angle;
					this.ropeAngle = angle;
					if (angle > 1.2217306F) {
						this.ropeAngle = 1.2217306F;
					}
				}
			}
			int hitIndex = hitActorIndex;
			// An anchored actor blinks for 90 frames.
			if (hitIndex >= 0) {
				columns[1].actors[hitIndex].blinkTimer = 0;
			}
			// If neither a height circle nor the column was met, the rope swings freely.
			// targetAngle starts at 3.14 and is lowered to the smallest direction of any unarmored
			// actor whose radius the rope circle reaches; each of those actors is marked hit with
			// its direction.
			if (hitIndex < 0 && !hitColumn) {
				hitTarget = false;
				float nearest = 3.14F;
				this.targetAngle = 3.14F;
				int scan = 0;
				while (true) {
					Column column = columns[1];
					if (scan >= column.actorCount) {
						break;
					}
					Actor actor = column.actors[scan];
					if (!actor.armored) {
						float direction = TitleScene.angle(column.x + actor.x - this.pivotX, column.y + actor.y - this.pivotY);
						this.scratchX = direction;
						if (nearest > direction) {
							nearest = direction;
						}
						Geometry geo = geometry;
						float pivotX = this.pivotX;
						float pivotY = this.pivotY;
						float length = ropeLength;
						Column column1 = columns[1];
						float columnX = column1.x;
						Actor actor1 = column1.actors[scan];
						if (geo.circlesOverlap(pivotX, pivotY, length, columnX + actor1.x, column1.y + actor1.y, actor1.radius)) {
							hitTarget = true;
							Actor actor2 = columns[1].actors[scan];
							actor2.hit = true;
							float angle = this.scratchX;
							actor2.hitAngle = angle;
							if (this.targetAngle > angle) {
								this.targetAngle = angle;
							}
						}
					}
					scan++;
				}
				int order = 0;
				while (true) {
					Column column = columns[1];
					if (order >= column.actorCount) {
						break;
					}
					// Each hit actor waits 2 frames for every other hit actor at an equal or
					// larger angle. With hit angles 0.2, 0.5 and 0.9, the delays are 4, 2 and 0,
					// so the actor at the largest angle reacts first.
					if (column.actors[order].hit) {
						int other = 0;
						int ahead = 0;
						Column column1;
						while (true) {
							column1 = columns[1];
							if (other >= column1.actorCount) {
								break;
							}
							Actor[] actors = column1.actors;
							Actor actor = actors[other];
							if (actor.hit && order != other && actors[order].hitAngle <= actor.hitAngle) {
								ahead++;
							}
							other++;
						}
						column1.actors[order].delay = ahead * 2;
					}
					order++;
				}
				boolean hit = hitTarget;
				if (hit) {
					streakReset = 0;
				}
				// On a miss, the rope still aims at the nearest actor. Any actor whose reach
				// circle the rope meets catches the swing, starts fleeing and can pull targetAngle
				// lower.
				if (!hit) {
					this.targetAngle = nearest;
					int other = 0;
					while (true) {
						Column column = columns[1];
						if (other >= column.actorCount) {
							break;
						}
						Geometry geo = geometry;
						float pivotX = this.pivotX;
						float pivotY = this.pivotY;
						float length = ropeLength;
						float columnX = column.x;
						Actor actor = column.actors[other];
						if (geo.circlesOverlap(pivotX, pivotY, length, columnX + actor.x, column.y + actor.y, actor.reach)) {
							caught = true;
							Column column1 = columns[1];
							Actor actor1 = column1.actors[other];
							actor1.fleeing = true;
							float direction = TitleScene.angle(column1.x + actor1.x - this.pivotX,
									column1.y + actor1.y - this.pivotY);
							this.scratchX = direction;
							if (this.targetAngle > direction) {
								this.targetAngle = direction;
							}
						}
						other++;
					}
				} else {
					// On a hit, piece i of columns[1] is tested at half a sprite-18 height per
					// index below the column top, using a circle one eighth of its sprite width. A
					// piece that is met starts flying from an offset of a quarter of its sprite
					// size.
					int pieceIndex = 0;
					while (true) {
						Column column = columns[1];
						if (pieceIndex >= column.pieceCount) {
							break;
						}
						int[][][] rects = GameState.spriteRects;
						int[][] sheet = rects[0];
						int offsetY = stepValue = sheet[18][3] * pieceIndex / 2;
						int sprite = column.pieces[pieceIndex].spriteIndex;
						this.spriteValue = sprite;
						if (sprite != -1) {
							Geometry geo = geometry;
							float pivotX = this.pivotX;
							float pivotY = this.pivotY;
							float length = ropeLength;
							float columnX = column.x;
							int[] rect = sheet[sprite];
							int width = rect[2];
							if (geo.circlesOverlap(pivotX, pivotY, length, columnX - width / 8, column.y + offsetY - rect[3] / 8,
									width / 8)) {
								Column column1 = columns[1];
								GameState.Piece piece = column1.pieces[pieceIndex];
								piece.flying = true;
								piece.angle = 0.0F;
								float column1X = column1.x;
								int[] rect1 = rects[0][this.spriteValue];
								piece.x = (int) (column1X - rect1[2] / 4);
								piece.y = (int) (column1.y + stepValue - rect1[3] / 4);
							}
						}
						pieceIndex++;
					}
				}
				// A free swing never aims past pi/2, and the rope starts exactly at the target
				// angle.
				if (this.targetAngle > 1.5707964F) {
					this.targetAngle = 1.5707964F;
				}
				this.ropeAngle = this.targetAngle;
			} else {
				int scan = 0;
				while (true) {
					Column column = columns[1];
					if (scan >= column.actorCount) {
						break;
					}
					Actor actor = column.actors[scan];
					if (!actor.armored && geometry.circlesOverlap(this.pivotX, this.pivotY, ropeLength, column.x + actor.x,
							column.y + actor.y, actor.radius)) {
						GameMath calc = math;
						float pivotX = this.pivotX;
						float pivotY = this.pivotY;
						Column column1 = columns[1];
						float columnX = column1.x;
						Actor actor1 = column1.actors[scan];
						float distance = calc.distance(pivotX, pivotY, columnX + actor1.x, column1.y + actor1.y);
						scratchR = distance;
						float radius = columns[1].actors[scan].radius;
						this.scratchY = 1.5707964F - TitleScene.angle(TitleScene.sqrt(distance * distance
								- radius * radius), columns[1].actors[scan].radius);
						Column column2 = columns[1];
						float column2X = column2.x;
						Actor actor2 = column2.actors[scan];
						float direction = TitleScene.angle(column2X + actor2.x - this.pivotX, column2.y + actor2.y - this.pivotY);
						this.scratchX = direction;
						if (this.scratchY + direction > this.targetAngle) {
							hitType = 1;
							Actor actor3 = columns[1].actors[scan];
							actor3.hit = true;
							actor3.hitAngle = direction;
						}
					}
					scan++;
				}
				int other = 0;
				while (true) {
					Column column = columns[1];
					if (other >= column.actorCount || hitType == 1) {
						break;
					}
					Actor actor = column.actors[other];
					if (!actor.hit && other != hitActorIndex && geometry.circlesOverlap(this.pivotX, this.pivotY, ropeLength,
							column.x + actor.x, column.y + actor.y, actor.reach)) {
						GameMath calc = math;
						float pivotX = this.pivotX;
						float pivotY = this.pivotY;
						Column column1 = columns[1];
						float columnX = column1.x;
						Actor actor1 = column1.actors[other];
						float distance = calc.distance(pivotX, pivotY, columnX + actor1.x, column1.y + actor1.y);
						scratchR = distance;
						float reach = columns[1].actors[other].reach;
						this.scratchY = 1.5707964F - TitleScene.angle(TitleScene.sqrt(distance * distance
								- reach * reach), columns[1].actors[other].reach);
						Column column2 = columns[1];
						float column2X = column2.x;
						Actor actor2 = column2.actors[other];
						if ((this.scratchX = TitleScene.angle(column2X + actor2.x - this.pivotX, column2.y + actor2.y - this.pivotY))
								+ this.scratchY > this.targetAngle) {
							hitType = 2;
							columns[1].actors[other].fleeing = true;
						}
					}
					other++;
				}
			}
			// ringRadius is how deep the rope circle cuts into each actor: L + r - distance.
			// Values above 2r are reset to r, and negative ones to 0. The result then eases a
			// tenth of the way toward r. For example, L=100, r=20 and a distance of 110 give 10,
			// which becomes 11.
			int ring = 0;
			while (true) {
				Column column = columns[1];
				if (ring >= column.actorCount) {
					break;
				}
				Actor actor = column.actors[ring];
				float outer = ropeLength + actor.radius;
				float columnX = column.x;
				float actorX = actor.x;
				float pivotX = this.pivotX;
				float columnY = column.y;
				float actorY = actor.y;
				float pivotY = this.pivotY;
				actor.ringRadius = outer - TitleScene.sqrt((columnX + actorX - pivotX) * (columnX + actorX - pivotX)
						+ (columnY + actorY - pivotY) * (columnY + actorY - pivotY));
				Actor actor1 = columns[1].actors[ring];
				float ringRadius = actor1.ringRadius;
				float radius = actor1.radius;
				if (ringRadius > radius * 2.0F) {
					actor1.ringRadius = radius;
				}
				if (actor1.ringRadius < 0.0F) {
					actor1.ringRadius = 0.0F;
				}
				float current = actor1.ringRadius;
				actor1.ringRadius = current - (current - radius) * 0.1F;
				ring++;
			}
		}
		if (this.swinging) {
			this.swingFrame++;
			for (int col = 0; col < 2; col++) {
				int index = 0;
				while (true) {
					Column column = columns[col];
					if (index >= column.actorCount) {
						break;
					}
					Actor actor = column.actors[index];
					if (actor.hit && hitTarget) {
						// A hit actor starts flashing once 36 frames have passed since the swing
						// began, minus its delay. It plays sound 8 on the first counted frame and
						// stops at -2 after 30.
						if (this.swingFrame - actor.delay >= 36 && actor.flashTimer == -1) {
							actor.flashTimer = 0;
						} else {
							int blink = actor.flashTimer;
							if (blink >= 0) {
								blink++;
								actor.flashTimer = blink;
								if (blink == 1) {
									sound.play(8);
								}
								Actor actor1 = columns[col].actors[index];
								if (actor1.flashTimer > 30) {
									actor1.flashTimer = -2;
								}
							}
						}
					}
					index++;
				}
			}
			int frame = this.swingFrame;
			// From frame 5 of a hitting swing, advance() is called with a step that grows by one
			// each frame.
			if (frame > 4 && hitTarget) {
				if (frame == 5) {
					advanceStep = 0;
				}
				advance(++advanceStep);
			}
			// Table choice: the boss and the ending use pointsTableC. A first miss uses the miss
			// table, whose hold is five entries longer. A caught or rebounding swing uses the
			// short one, and all others the normal one. Entries are tenths of a degree, so 100
			// turns the rope by 10 degrees, about 0.1745 radians.
			int[] table = !bossMode && !cleared ? returnTimer == -1 && !hitTarget && !caught && !rebounding ? swingTableMiss
					: !caught && !rebounding ? swingTableNormal : swingTableShort : pointsTableC;
			int mode = GameScene.mode;
			// Mode 2 jumps two frames at a time through frames 14 to 20, which shortens the hold.
			if (mode == 2) {
				int current = this.swingFrame;
				if (13 < current && current < 21) {
					this.swingFrame = current + 2;
				}
			}
			// A caught swing in mode 0 outside demo play takes back the frame step on two of every
			// three frames after frame 13. That slows the hold to a third of its speed.
			if (mode == 0 && caught) {
				int catchFrame = catchTimer;
				if (catchFrame >= 0 && demoState < 0) {
					int next = catchTimer = catchFrame + 1;
					int current = this.swingFrame;
					if (13 < current && next % 3 != 0) {
						this.swingFrame = current - 1;
					}
				}
			}
			if (this.swingPhase == 0 && this.swingFrame < TitleScene.size(table)) {
				// On frame 4 the contact sound is chosen by outcome. A plain miss after a hop back
				// has already been used starts game over. Otherwise it ducks track 1003 to 30%
				// unless a scroll-back is pending, and records the zoom to pulse around.
				if (this.swingFrame == 4) {
					if (caught) {
						sound.play(1);
					} else if (hitTarget) {
						sound.play(3);
					} else {
						if (hitColumn) {
							int type = hitType;
							if (type == -1) {
								sound.play(6);
							} else if (type == 1) {
								sound.play(26);
							} else {
								sound.play(24);
							}
						} else if (hitActorIndex >= 0) {
							int type = hitType;
							if (type == -1) {
								sound.play(21);
							} else if (type == 1) {
								sound.play(27);
							} else {
								sound.play(25);
							}
						} else {
							sound.play(2);
						}
						if (returnTimer == -2) {
							gameOverTimer = 0;
						} else {
							if (scrollStep != 2 && wideScrollStep != 2) {
								volumeRamp = -1;
								sound.setVolume(bgmVolume * 0.3F, 1003);
							}
							this.zoomBase = this.zoom;
						}
					}
					hitType = -1;
				}
				// An anchored swing keeps targetAngle still; only the rope angle follows the
				// table.
				if (!hitColumn && hitActorIndex < 0) {
					this.targetAngle -= table[this.swingFrame] * 3.1415927F / 180.0F / 10.0F;
				}
				int current = this.swingFrame;
				// An anchored bonus actor makes the partner fall from frame 6.
				if (current == 6) {
					int hitIndex = hitActorIndex;
					if (hitIndex >= 0 && columns[1].actors[hitIndex].bonus) {
						partnerFalls = true;
					}
				}
				this.ropeAngle -= table[current] * 3.1415927F / 180.0F / 10.0F;
			} else if (this.swingPhase == 0 && this.swingFrame == TitleScene.size(table)) {
				this.swingPhase = 1;
				if (caught) {
					if (returnTimer == -2) {
						gameOverTimer = 0;
					} else {
						volumeRamp = -2;
					}
				}
				boolean bounce = rebounding;
				if (!bounce) {
					if (hitTarget) {
						jumping = true;
					} else if (returnTimer == -1) {
						returnTimer = 0;
						jumping = true;
					} else {
						fallTimer = 0;
						falling = true;
						retryable = false;
					}
				}
				caught = false;
				if (!hitTarget && !bounce) {
					int index = 0;
					while (true) {
						Column column = columns[1];
						if (index >= column.actorCount) {
							break;
						}
						column.actors[index].fleeing = false;
						index++;
					}
				}
			}
			if (hitTarget) {
				hintTimer = -1;
			}
			// The zoom pulse adds 4*sin(s*pi/40), with s = frame - 6 held to 0..20, so it peaks at
			// +4 on frame 26 and holds there.
			float base = this.zoomBase;
			if (base > 0.0F) {
				if ((stepValue = this.swingFrame - 6) < 0) {
					stepValue = 0;
				}
				if (stepValue > 20) {
					stepValue = 20;
				}
				this.zoom = base + TitleScene.sin(stepValue * 3.1415927F / 40.0F) * 4.0F;
			}
			// After the table, a rebound turns the rope by -10, -30, -90 and -180 degrees on
			// successive frames and then holds for two frames. When that ends, the swing restarts
			// at frame 4 as a forced hit. Every actor of columns[1] is marked hit, the rope is set
			// to the column radius, and the angle becomes the smaller of pi/4 and the lowest actor
			// direction.
			if (rebounding) {
				if (demoState < 0) {
					catchTimer = -1;
				}
				reboundTimer++;
				if (this.swingFrame >= TitleScene.size(table)) {
					int after = stepValue = this.swingFrame - TitleScene.size(table);
					int[] kicks = {-10, -30, -90, -180, 0, 0};
					if (after == TitleScene.size(kicks)) {
						this.swingPhase = 0;
						rebounding = false;
						this.swingFrame = 4;
						hitTarget = true;
						reboundHit = true;
						this.targetAngle = 0.7853982F;
						this.ropeAngle = 0.7853982F;
						ropeLength = ropeLengthExact = columns[1].radius;
						int index = 0;
						while (true) {
							Column column = columns[1];
							if (index >= column.actorCount) {
								break;
							}
							float columnX = column.x;
							Actor actor = column.actors[index];
							float direction = TitleScene.angle(columnX + actor.x - this.pivotX, column.y + actor.y - this.pivotY);
							this.scratchX = direction;
							Actor actor1 = columns[1].actors[index];
							actor1.ringRadius = actor1.radius;
							actor1.hit = true;
							actor1.hitAngle = direction;
							if (this.targetAngle > direction) {
								this.ropeAngle = direction;
								this.targetAngle = direction;
							}
							index++;
						}
						for (int col = 0; col < 2; col++) {
							int actorIndex = 0;
							while (true) {
								Column column = columns[col];
								if (actorIndex >= column.actorCount) {
									break;
								}
								Actor actor = column.actors[actorIndex];
								if (actor.hit && !actor.ignored) {
									int ahead = 0;
									// Delays are recomputed across columns 0 and 1 together,
									// skipping ignored actors. The pair check uses both the index
									// and the column, so an actor is never counted against itself.
									for (int col2 = 0; col2 < 2; col2++) {
										int otherIndex = 0;
										while (true) {
											Column[] all = columns;
											Column other = all[col2];
											if (otherIndex >= other.actorCount) {
												break;
											}
											Actor actor1 = other.actors[otherIndex];
											if (actor1.hit && !actor1.ignored && (actorIndex != otherIndex || col != col2)
													&& all[col].actors[actorIndex].hitAngle <= actor1.hitAngle) {
												ahead++;
											}
											otherIndex++;
										}
									}
									columns[col].actors[actorIndex].delay = ahead * 2;
								}
								actorIndex++;
							}
						}
						int pieceIndex = 0;
						while (true) {
							Column column = columns[1];
							if (pieceIndex >= column.pieceCount) {
								break;
							}
							int[][][] rects = GameState.spriteRects;
							int[][] sheet = rects[0];
							int offsetY = stepValue = sheet[18][3] * pieceIndex / 2;
							int sprite = column.pieces[pieceIndex].spriteIndex;
							this.spriteValue = sprite;
							if (sprite != -1) {
								Geometry geo = geometry;
								float pivotX = this.pivotX;
								float pivotY = this.pivotY;
								float length = ropeLength;
								float columnX = column.x;
								int[] rect = sheet[sprite];
								int width = rect[2];
								if (geo.circlesOverlap(pivotX, pivotY, length, columnX - width / 8, column.y + offsetY - rect[3] / 8,
										width / 8)) {
									Column column1 = columns[1];
									GameState.Piece piece = column1.pieces[pieceIndex];
									piece.flying = true;
									piece.angle = 0.0F;
									float column1X = column1.x;
									int[] rect1 = rects[0][this.spriteValue];
									piece.x = (int) (column1X - rect1[2] / 4);
									piece.y = (int) (column1.y + stepValue - rect1[3] / 4);
								}
							}
							pieceIndex++;
						}
						sound.play(4);
						tiltMin = -0.6108653F;
						tiltMax = 0.6108653F;
					} else {
						int after1 = stepValue;
						if (after1 == 4) {
							reboundTimer = -2;
						}
						int kick = kicks[after1];
						spanValue = kick;
						this.targetAngle += kick * 3.1415927F / 180.0F;
						this.ropeAngle += kick * 3.1415927F / 180.0F;
					}
				}
			} else if (!fallen) {
				int ret = returnTimer;
				// Hop back after a first miss, over 14 frames. The parabola runs from 40 right of
				// columns[0] up through a point 130 higher and down to the column itself. x is 40
				// - 40*sin(t*pi/28), which reaches exactly the column's x on frame 14. A special
				// partner column mirrors the hop.
				if (ret >= 0) {
					if ((returnTimer = ret + 1) <= 14) {
						float[] coefficients = new float[3];
						GameMath calc = math;
						Column first = columns[0];
						float firstX = first.x;
						float firstY = first.y;
						calc.parabola(coefficients, firstX + 40.0F, firstY, firstX, firstY - 30.0F, firstX + 15.0F, firstY - 130.0F);
						int step = stepValue = returnTimer;
						this.playerPoint.x = columns[0].x + 40.0F
								- TitleScene.sin(step * 3.1415927F / 28.0F) * 40.0F;
						AppContext.Point player = this.playerPoint;
						float curve = coefficients[0];
						float px = player.x;
						player.y = curve * px * px + coefficients[1] * px + coefficients[2];
						playerAngle = -(float) stepValue * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F;
						Column partner = columns[1];
						if (partner.special && this.partnerJumping) {
							partnerVisible = true;
							GameMath calc2 = math;
							float partnerX = partner.x;
							float partnerY = partner.y;
							calc2.parabola(coefficients, partnerX - 40.0F, partnerY, partnerX, partnerY - 30.0F, partnerX - 15.0F,
									partnerY - 130.0F);
							this.partnerPoint.x = columns[1].x - 40.0F
									+ TitleScene.sin(stepValue * 3.1415927F / 28.0F) * 40.0F;
							AppContext.Point partnerPoint = this.partnerPoint;
							float curve2 = coefficients[0];
							float qx = partnerPoint.x;
							partnerPoint.y = curve2 * qx * qx + coefficients[1] * qx + coefficients[2];
							this.partnerAngle = -(-(float) stepValue * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F);
						}
						int now = returnTimer;
						// On frame 14 the rope length is saved, landing starts and the music ramp
						// begins if it is idle. The zoom bumps +2 on frame 13 and +1 on frame 14
						// before settling back to its base on landing.
						if (now == 14) {
							savedRopeLength = ropeLength;
							landTimer = 0;
							if (volumeRamp == -1) {
								volumeRamp = 0;
							}
							columns[0].animTimer = 4;
							float base1 = this.zoomBase;
							if (base1 > 0.0F) {
								this.zoom = base1 + 1.0F;
							}
						}
						if (now == 13) {
							float base1 = this.zoomBase;
							if (base1 > 0.0F) {
								this.zoom = base1 + 2.0F;
							}
						}
					} else {
						if (++landTimer == 1) {
							sound.play(7);
						}
						// The first landing frame resets the swing: returnTimer -2 means the next
						// miss falls, swingFrame -1 allows a new swing, and the rope slows to 85%
						// of its speed.
						if (landTimer == 1) {
							returnTimer = -2;
							partnerVisible = false;
							this.partnerJumping = false;
							partnerFalls = false;
							jumping = false;
							hitColumn = false;
							this.swinging = false;
							fallTimer = -1;
							landTimer = -1;
							this.swingFrame = -1;
							flashTimer = 0;
							this.flashAlpha = 0;
							ropeSpeed *= 0.85F;
							retryCount = 0;
							float base1 = this.zoomBase;
							if (base1 > 0.0F) {
								this.zoom = base1;
							}
							this.zoomBase = -1.0F;
						}
					}
				} else if (jumping) {
					// The message choice runs only on the frame landCount climbs from -1 to 0.
					if (++landCount == 0) {
						this.messageTimer = 0;
						int sceneMode = GameScene.mode;
						if (sceneMode == 0) {
							int round = this.round;
							if (round == 6) {
								this.nextMessage = 2;
							}
							if (round == 7) {
								this.nextMessage = 7;
							}
							if (round == 8) {
								this.nextMessage = 15;
							}
							if (round == 9) {
								this.nextMessage = 16;
							}
							if (round == 10) {
								this.nextMessage = 17;
							}
							if (round == 11) {
								this.nextMessage = 5;
							}
							if (round == 12) {
								this.nextMessage = 2;
							}
							if (round == 13) {
								this.nextMessage = 9;
							}
							if (round == 14) {
								this.nextMessage = 18;
							}
							if (round == 15) {
								this.nextMessage = 19;
							}
							if (round == 16) {
								this.nextMessage = 8;
							}
							if (round == 17) {
								this.nextMessage = 10;
							}
							if (round == 18) {
								this.nextMessage = 10;
							}
							if (round == 19) {
								this.nextMessage = 1;
							}
							if (round == 20) {
								this.nextMessage = 20;
							}
							if (round == 21) {
								this.nextMessage = 21;
							}
							if (round == 22) {
								this.nextMessage = 22;
							}
							if (round == 23) {
								this.nextMessage = 23;
							}
							if (round == 24) {
								this.nextMessage = 24;
							}
							if (round == 25) {
								this.nextMessage = 2;
							}
							if (round == 26) {
								this.nextMessage = 25;
							}
							if (round == 27) {
								this.nextMessage = 26;
							}
							if (round == 28) {
								this.nextMessage = 0;
							}
						}
						boolean boss = bossPhase;
						if (boss && this.round >= 30 || sceneMode == 2) {
							this.nextMessage = 0;
						}
						// In the boss phase or outside mode 0, the choice depends on the armored
						// actors of columns[2]: golden or not, top speed, and two or more of them.
						// A special column then chooses by its actor count.
						if (boss || sceneMode != 0) {
							stepValue = 0;
							int index = 0;
							while (true) {
								Column column = columns[2];
								if (index >= column.actorCount) {
									break;
								}
								Actor actor = column.actors[index];
								if (actor.armored) {
									stepValue++;
									if (actor.golden) {
										this.nextMessage = 7;
									} else {
										this.nextMessage = 6;
									}
									if (actor.speedLevel == 4) {
										this.nextMessage = 9;
									}
								}
								index++;
							}
							if (stepValue >= 2) {
								this.nextMessage = 10;
							}
						}
						Column next = columns[2];
						boolean special = next.special;
						if (special) {
							this.nextMessage = 1;
						}
						if (special && next.actorCount == 3) {
							this.nextMessage = 8;
						}
						if (special && next.actorCount == 4) {
							this.nextMessage = 11;
						}
						if (special && next.actorCount == 5) {
							this.nextMessage = 5;
						}
						int sceneMode2 = GameScene.mode;
						if (sceneMode2 == 0 && bossMode) {
							this.nextMessage = 1;
						}
						// messageMode is a small state machine. Rounds 17 and 18 force 0. Modes
						// other than 0 force 2. A column that is not rare outside rounds 20 to 28
						// steps a positive mode to -1, and -1 to 0. Otherwise the mode goes 1 to
						// 2, or anything below 1 to 1, and every cloud wave is respawned.
						message: {
							if (sceneMode2 == 0) {
								int round = this.round;
								if (round == 17 || round == 18) {
									this.messageMode = 0;
									break message;
								}
							}
							if (sceneMode2 != 0) {
								this.messageMode = 2;
							} else {
								rareCheck: {
									if (!next.rare) {
										if (sceneMode2 == 0) {
											int round = this.round;
											if (20 <= round && round <= 28) {
												break rareCheck;
											}
										}
										int messageMode = this.messageMode;
										if (messageMode > 0) {
											this.messageMode = -1;
											break message;
										}
										if (messageMode == -1) {
											this.messageMode = 0;
										}
										break message;
									}
								}
								if (this.messageMode >= 1) {
									this.messageMode = 2;
								} else {
									for (int cloud = 0; cloud < TitleScene.count(this.clouds); cloud++) {
										respawnWave(cloud, true);
									}
									this.messageMode = 1;
								}
							}
						}
						if (GameScene.mode == 0 && this.round == 30) {
							this.messageMode = -1;
						}
					}
					// Flight to columns[1]. The middle point of the parabola sits above the higher
					// column (the smaller y) by half the distance between the columns. Boss mode
					// doubles that distance, and the ending quadruples it and lands six screen
					// widths further on.
					int land = landTimer;
					if (land == -1) {
						float[] coefficients = new float[3];
						Column[] all = columns;
						Column first = all[0];
						float firstX = first.x;
						Column second = all[1];
						float secondX = second.x;
						float firstY = first.y;
						float secondY = second.y;
						float distance = this.scratchX = TitleScene.sqrt((firstX - secondX) * (firstX - secondX)
								+ (firstY - secondY) * (firstY - secondY));
						if (bossMode) {
							this.scratchX = distance * 2.0F;
						}
						Column[] all1 = columns;
						Column landing = all1[1];
						float landingX = landing.x;
						this.scratchY = landingX + 10.0F;
						if (cleared) {
							this.scratchX *= 4.0F;
							this.scratchY = landingX + AppContext.screenWidth * 6.0F;
						}
						GameMath calc = math;
						Column start = all1[0];
						float startX = start.x;
						float startY = start.y;
						float endX = this.scratchY;
						float endY = landing.y;
						calc.parabola(coefficients, startX, startY, endX, endY - 30.0F, (startX + endX) / 2.0F,
								(startY < endY ? startY : endY) - this.scratchX / 2.0F);
						int elapsed = stepValue = this.swingFrame - TitleScene.size(table);
						int duration;
						if (bossMode) {
							duration = 27;
						} else {
							duration = 17;
						}
						if (cleared) {
							duration = 100;
						}
						float targetX = this.scratchY;
						float originX = columns[0].x;
						int span = spanValue = (int) (targetX - originX);
						// x follows sin(e*pi/(2d+6)) over duration d. With d = 17, frame 17 is at
						// sin(17*pi/40), about 0.97 of the span, so the last step closes only a
						// small gap. Past d, landing begins, the pivot moves to columns[1], and
						// the rope restarts at columns[2].minReach, lengthening.
						this.playerPoint.x = originX + span * TitleScene.sin(elapsed * 3.1415927F / (duration * 2 + 6));
						AppContext.Point player = this.playerPoint;
						float curve = coefficients[0];
						float px = player.x;
						player.y = curve * px * px + coefficients[1] * px + coefficients[2];
						int now = stepValue;
						playerAngle = -(float) now * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F;
						if (now > duration) {
							landTimer = 0;
							Column[] all2 = columns;
							Column target = all2[1];
							this.pivotX = target.x + this.pivotOffsetX;
							this.pivotY = target.y + this.pivotOffsetY;
							ropeSpeed = baseRopeSpeed;
							ropeDirection = 1;
							ropeLength = (int) (ropeLengthExact = all2[2].minReach);
						}
						// At difficulty 20, track 1004 steps down to 80, 60, 40 and 20 over the
						// last four frames and is then swapped for 1001.
						if (this.difficulty == 20) {
							if (now == duration - 3) {
								sound.setVolume(80.0F, 1004);
							}
							if (stepValue == duration - 2) {
								sound.setVolume(60.0F, 1004);
							}
							if (stepValue == duration - 1) {
								sound.setVolume(40.0F, 1004);
							}
							if (stepValue == duration) {
								sound.setVolume(20.0F, 1004);
							}
							if (stepValue > duration) {
								sound.stop(1004);
								sound.play(1001);
							}
						}
					} else if (land >= 0) {
						int landFrame = land + 1;
						landTimer = landFrame;
						// The first landing frame plans the next view. It starts any scroll step
						// and plays cue sounds. It places the camera so columns[2]'s farthest
						// actor fits and picks a zoom target. It enlarges the next column if that
						// zoom is low.
						if (landFrame == 1) {
							int wide = wideScrollStep;
							if (wide == 1) {
								scrollSpeed = 15;
								scrollTarget = (int) (AppContext.unit * 2.0F);
							} else if (wide == 2) {
								scrollSpeed -= 15;
								if (scrollStep != 1 && GameScene.mode != 1) {
									scrollTarget = 0;
								} else {
									scrollTarget = (int) AppContext.unit;
								}
							} else {
								int step = scrollStep;
								if (step == 1) {
									scrollSpeed = 15;
									scrollTarget = (int) AppContext.unit;
								} else if (step == 2) {
									scrollSpeed -= 15;
									scrollTarget = 0;
								}
							}
							// Boss sequences and mode 2 never scroll; the target is still set to
							// two units.
							if (bossMode || bossPhase || GameScene.mode == 2) {
								scrollSpeed = 0;
								scrollTarget = (int) (AppContext.unit * 2.0F);
							}
							int index = 0;
							int special = 0;
							while (true) {
								Column column = columns[2];
								if (index >= column.actorCount) {
									break;
								}
								Actor actor = column.actors[index];
								if (actor.armored || actor.bonus) {
									special = 1;
								}
								index++;
							}
							if (special != 0) {
								sound.play(22);
							}
							int speed2 = scrollSpeed;
							if (speed2 <= 0 && speed2 < 0) {
								sound.play(23);
							}
							if (!cleared) {
								sound.play(7);
							}
							// The camera x is a random offset of at least 30 inside the free
							// width. It is reduced so the farthest actor keeps a 30-pixel margin,
							// but it is never less than 10. If it still does not fit, zoom is
							// lowered in proportion to the overflow around zoomOriginX.
							this.scratchX = columns[2].x;
							int scan = 0;
							Column[] all;
							while (true) {
								all = columns;
								Column column = all[2];
								if (scan >= column.actorCount) {
									break;
								}
								float farthest = this.scratchX;
								float columnX = column.x;
								float actorX = column.actors[scan].x;
								if (farthest < columnX + actorX) {
									this.scratchX = columnX + actorX;
								}
								scan++;
							}
							if ((stepValue = (stepValue = (int) (AppContext.screenWidth - (this.scratchX - all[1].x + 30.0F))) / 2)
									< 1) {
								stepValue = 1;
							}
							float offsetX = this.cameraTargetX = math.random(stepValue) + 30;
							float farX = this.scratchX;
							float currentX = columns[1].x;
							float width = AppContext.screenWidth;
							if (farX - currentX + 30.0F > width - offsetX) {
								this.cameraTargetX = width - (farX - currentX + 30.0F);
							}
							if (this.cameraTargetX < 10.0F) {
								this.cameraTargetX = 10.0F;
							}
							float cameraX = this.cameraTargetX;
							if (cameraX + farX - currentX > width - 30.0F) {
								float originX = this.zoomOriginX;
								zoomTarget = (width - 30.0F - originX) * 100.0F / (cameraX + farX - currentX - originX);
							} else {
								zoomTarget = 100.0F;
							}
							// The camera y starts 10 to 29 below mid-screen. It is then pushed
							// down so the highest actor keeps 10 pixels at the top, and up so the
							// lowest stays 10 above the bottom margin.
							this.cameraTargetY = AppContext.screenHeight / 2.0F + math.random(20) + 10.0F;
							Column[] all1 = columns;
							float baseY = all1[1].y + this.pivotOffsetY;
							this.scratchX = baseY;
							float nextY = all1[2].y;
							this.scratchY = nextY - baseY;
							scratchR = nextY - baseY;
							int actorIndex = 0;
							Column next;
							int actors;
							while (true) {
								next = columns[2];
								actors = next.actorCount;
								if (actorIndex >= actors) {
									break;
								}
								float dy = next.y + next.actors[actorIndex].y - this.scratchX;
								scratchS = dy;
								if (this.scratchY > dy) {
									this.scratchY = dy;
								}
								if (scratchR < dy) {
									scratchR = dy;
								}
								actorIndex++;
							}
							float cameraY = this.cameraTargetY;
							float minY = this.scratchY;
							if (cameraY + minY < 10.0F) {
								this.cameraTargetY = 10.0F - minY;
							}
							float cameraY1 = this.cameraTargetY;
							float maxY = scratchR;
							float height = AppContext.screenHeight;
							int margin = this.bottomMargin;
							if (cameraY1 + maxY > height - margin - 10.0F) {
								this.cameraTargetY = height - margin - 10.0F - maxY;
							}
							float cameraY2 = this.cameraTargetY;
							zoomStart = this.zoom;
							float offsetY = this.pivotOffsetY;
							float maxReach = next.maxReach;
							// When the rope's maxReach would run past the camera, zoom is limited
							// further. More actors also cap it lower: 100 minus 5 per extra actor,
							// so 3 actors allow at most 90.
							if (cameraY2 + offsetY < maxReach) {
								float originY = this.zoomOriginY;
								this.scratchX = originY * 100.0F / (maxReach + originY - (cameraY2 + offsetY));
							} else {
								this.scratchX = 100.0F;
							}
							float limit = this.scratchX;
							if (limit < zoomTarget) {
								zoomTarget = limit;
							}
							if (zoomTarget > 100 - (actors - 1) * 5) {
								zoomTarget = 100 - (actors - 1) * 5;
							}
							// The scale makes up for the zoom. At zoom 90 it is 100/91, about
							// 1.10, so every actor, its reach, height and bar amplitudes, and the
							// rope speed grow by 10%. At zoom 100 the scale is exactly 1 and
							// nothing changes.
							float scale = 100.0F / (zoomTarget * 0.9F + 10.0F);
							this.scratchX = scale;
							if (scale > 1.0F) {
								ropeSpeed *= scale;
								int grow = 0;
								Column grown;
								while (true) {
									grown = columns[2];
									if (grow >= grown.actorCount) {
										break;
									}
									Actor actor = grown.actors[grow];
									float radius = actor.radius;
									float factor = this.scratchX;
									actor.radius = radius * factor;
									actor.reach *= factor;
									actor.baseHeight *= factor;
									actor.height *= factor;
									Bar xBar = actor.xBar;
									if (xBar != null) {
										xBar.amplitude *= factor;
									}
									Bar yBar = actor.yBar;
									if (yBar != null) {
										yBar.amplitude *= factor;
									}
									Bar radiusBar = actor.radiusBar;
									if (radiusBar != null) {
										radiusBar.value *= factor;
										radiusBar.amplitude *= factor;
									}
									Bar extraBar = actor.extraBar;
									if (extraBar != null) {
										extraBar.value *= factor;
										extraBar.amplitude *= factor;
									}
									Bar heightBar = actor.heightBar;
									if (heightBar != null) {
										heightBar.value *= factor;
										heightBar.amplitude *= factor;
									}
									grow++;
								}
								// For a special column, the rope range is randomised around the
								// distance to the first actor minus its reach. gap = 60 minus the
								// frames one sweep takes. A sweep of 45 to 75 frames is pushed out
								// of that band: a range of 50 at speed 1 (gap 10) shrinks by 15 at
								// each end to 20, and a range of 70 (gap -10) grows to 100.
								if (grown.special) {
									float grownX = grown.x;
									Actor actor = grown.actors[0];
									float dx = grownX + actor.x - this.pivotX;
									this.scratchY = dx;
									float dy = grown.y + actor.y - this.pivotY;
									scratchR = dy;
									float distance = TitleScene.sqrt(dx * dx + dy * dy);
									Column column = columns[2];
									float reachStart = this.scratchY = distance - column.actors[0].reach;
									int extra = math.random(20) + 30;
									Column column1 = columns[2];
									column.minReach = (int) (reachStart - (extra - column1.actorCount * 2) * this.scratchX);
									float reachBase = this.scratchY;
									int extra2 = math.random(20) + 20;
									Column column2 = columns[2];
									column1.maxReach = (int) (reachBase + (extra2 - column2.actorCount * 2) * this.scratchX);
									float maxReach2 = column2.maxReach;
									float minReach = column2.minReach;
									float gap = 60.0F - (maxReach2 - minReach) / ropeSpeed;
									scratchR = gap;
									if (gap * gap < 225.0F) {
										if (gap < 0.0F) {
											column2.minReach = minReach - (20.0F - gap) / 2.0F;
											column2.maxReach = maxReach2 + (20.0F - gap) / 2.0F;
										} else {
											column2.minReach = minReach + (20.0F + gap) / 2.0F;
											column2.maxReach = maxReach2 - (gap + 20.0F) / 2.0F;
										}
									}
									ropeLength = ropeLengthExact = column2.minReach;
								}
							}
							// At difficulty 30 the framed zoom and camera are saved for the final
							// zoom. The slide instead uses zoom 100 and places columns[2] two
							// thirds across the screen.
							if (this.difficulty == 30) {
								this.zoomFinal = zoomTarget;
								zoomTarget = 100.0F;
								finalCameraX = this.cameraTargetX;
								finalCameraY = this.cameraTargetY;
								float third = AppContext.screenWidth * 2.0F / 3.0F;
								Column[] all2 = columns;
								this.cameraTargetX = third - (all2[2].x - all2[1].x);
							}
							int actorIndex2 = 0;
							Column[] all3;
							Column target;
							while (true) {
								all3 = columns;
								target = all3[2];
								// For normal columns, each actor's resting position is taken from
								// its source bar first, then its own bar, then x and y. An actor
								// lying more than maxReach - 10 beyond its reach is enlarged. For
								// example, with an overshoot of maxReach - 4, reach grows by 6 and
								// an unarmored radius by 1, and the column falls back to
								// defaultReach.
								if (actorIndex2 >= target.actorCount || target.special) {
									break;
								}
								Actor actor = target.actors[actorIndex2];
								this.scratchX = actor.x;
								Bar xBar = actor.xBar;
								if (xBar != null) {
									this.scratchX = xBar.value;
								}
								Bar xSource = actor.xSource;
								if (xSource != null) {
									this.scratchX = xSource.value;
								}
								this.scratchY = actor.y;
								Bar yBar = actor.yBar;
								if (yBar != null) {
									this.scratchY = yBar.value;
								}
								Bar ySource = actor.ySource;
								if (ySource != null) {
									this.scratchY = ySource.value;
								}
								float nextX = target.x;
								Column current = all3[1];
								float dx = nextX - (current.x + this.pivotOffsetX) + this.scratchX;
								this.scratchX = dx;
								float dy = target.y - (current.y + this.pivotOffsetY) + this.scratchY;
								this.scratchY = dy;
								float distance = TitleScene.sqrt(dx * dx + dy * dy);
								Column column = columns[2];
								Actor actor1 = column.actors[actorIndex2];
								float reach = actor1.reach;
								float outside = distance - reach;
								scratchR = outside;
								float maxReach2 = column.maxReach;
								if (outside > maxReach2 - 10.0F) {
									if (!actor1.armored) {
										actor1.radius += outside - maxReach2 + 5.0F;
									}
									actor1.reach = reach + (outside - maxReach2 + 10.0F);
									column.maxReach = defaultReach;
								}
								actorIndex2++;
							}
							float targetColumnX = target.x;
							float cameraX2 = this.cameraTargetX;
							Column current2 = all3[1];
							// The next column is moved back by half the camera shift. The slide
							// below adds that half back in proportion to its progress, so at
							// progress 1 the column returns to its planned place.
							zoomStartX = target.x = targetColumnX - (cameraX2 - current2.x) / 2.0F;
							zoomStartY = target.y -= (this.cameraTargetY - current2.y) / 2.0F;
							int growIndex = 0;
							while (true) {
								Column column = columns[2];
								if (growIndex >= column.actorCount) {
									break;
								}
								// Actors of normal columns grow from zero height over 30 frames;
								// special columns appear at full size.
								if (!column.special) {
									column.actors[growIndex].growTimer = 0.0F;
								} else {
									column.actors[growIndex].growTimer = -2.0F;
								}
								growIndex++;
							}
							// A boss landing centres the camera at zoom 100 and stops the rope.
							if (bossMode) {
								zoomTarget = 100.0F;
								this.cameraTargetX = AppContext.screenWidth / 2.0F;
								this.cameraTargetY = AppContext.screenHeight / 2.0F;
								ropeSpeed = 0.0F;
							}
						} else {
							int difficulty = this.difficulty;
							// The landing slide runs on frames 2 to 14, or 2 to 49 at difficulty
							// 30 with six frames of delay. Progress is p = 1 - (1 -
							// sin(s*pi/P))^2, and both cases end at sin(pi/2), so p reaches
							// exactly 1. At difficulty 30 the first 10 steps scale the sine by
							// s/10 for a softer start.
							if (landFrame < (difficulty == 30 ? 50 : 15)) {
								stepValue = landFrame - 1;
								int period;
								if (difficulty == 30) {
									landFrame -= 6;
									stepValue = landFrame;
									if (landFrame < 0) {
										stepValue = 0;
									}
									period = 86;
								} else {
									period = 26;
								}
								if (bossMode) {
									sound.setVolume(100 - stepValue * 50 / 13, 1002);
								}
								float arc = stepValue * 3.1415927F;
								float periodF = period;
								this.scratchX = 1.0F - (1.0F - TitleScene.sin(arc / periodF))
										* (1.0F - TitleScene.sin(stepValue * 3.1415927F / periodF));
								if (this.difficulty == 30) {
									int now = stepValue;
									if (now < 10) {
										float wave = TitleScene.sin(now * 3.1415927F / periodF);
										int now2 = stepValue;
										this.scratchX = 1.0F - (1.0F - wave * now2 / 10.0F) * (1.0F
												- TitleScene.sin(now2 * 3.1415927F / periodF) * stepValue / 10.0F);
									}
								}
								Column[] all = columns;
								all[2].x = Math.round(zoomStartX + (this.cameraTargetX - all[1].x) * this.scratchX / 2.0F);
								Column[] all1 = columns;
								all1[2].y = Math.round(zoomStartY + (this.cameraTargetY - all1[1].y) * this.scratchX / 2.0F);
								float cameraX = this.cameraTargetX;
								Column current = columns[1];
								float dx = cameraX - current.x;
								float progress = this.scratchX;
								this.cameraOffsetX = dx * progress;
								this.cameraOffsetY = (this.cameraTargetY - current.y) * progress;
								// Zoom blends linearly from its starting value to the target by
								// the same progress.
								this.zoom = zoomStart * (1.0F - progress) + zoomTarget * progress;
								int now = stepValue;
								// After the positions are set, scratchX becomes only this frame's
								// progress step, p(s) - p(s-1). The parallax moves below then add
								// up to the full shift across the slide.
								if (now != 0) {
									if (this.difficulty == 30 && now < 10) {
										float wave = TitleScene.sin((now - 1) * 3.1415927F / periodF);
										int now2 = stepValue;
										this.scratchX = progress - (1.0F - (1.0F - wave * (now2 - 1) / 10.0F) * (1.0F
												- TitleScene.sin((now2 - 1) * 3.1415927F / periodF)
												* (stepValue - 1) / 10.0F));
									} else {
										this.scratchX = progress - (1.0F - (1.0F
												- TitleScene.sin((now - 1) * 3.1415927F / periodF))
												* (1.0F - TitleScene.sin((stepValue - 1) * 3.1415927F / periodF)));
									}
								}
								for (int layer = 0; layer < TitleScene.count(layers); layer++) {
									Column background = layers[layer];
									// Layers move by a third of the camera step times their scale,
									// and clouds by a thirtieth. columns[0] moves faster the
									// closer the next column is, never using a gap smaller than
									// 100.
									background.x += (this.cameraTargetX - columns[1].x) * this.scratchX * background.scale / 3.0F;
								}
								for (int cloudIndex = 0; cloudIndex < TitleScene.count(this.clouds); cloudIndex++) {
									GameState.Cloud cloud = this.clouds[cloudIndex];
									if ((cloud.x += (this.cameraTargetX - columns[1].x) * this.scratchX / 30.0F)
											+ GameState.spriteRects[2][9][2] / 4 * cloud.scale / 100.0F < 0.0F) {
										respawnWave(cloudIndex, false);
									}
								}
								Column[] all2 = columns;
								float nextX = all2[2].x;
								float currentX = all2[1].x;
								if ((this.scratchY = nextX - currentX) < 100.0F) {
									this.scratchY = 100.0F;
								}
								all2[0].x += (this.cameraTargetX - currentX) * this.scratchX / 5.0F * 200.0F / this.scratchY;
								// The rope keeps growing by its speed during the slide; the
								// turning points are not checked here.
								ropeLength = (int) (ropeLengthExact += ropeSpeed * ropeDirection);
							} else {
								int step = scrollStep;
								if (step == 1) {
									scrollStep = 2;
								} else if (step == 2) {
									scrollStep = 0;
								}
								int wide = wideScrollStep;
								if (wide == 1) {
									wideScrollStep = 2;
								} else if (wide == 2) {
									wideScrollStep = 0;
								}
								if (difficulty == 30) {
									this.finalZoomTimer = 0;
								}
								updateColumns();
								if (bossMode) {
									bossTimer = 0;
								}
							}
						}
					}
				} else if (falling) {
					// Fall after a second miss. On frame 2 the player is put 30 left of the pivot
					// and rotated about it by ropeAngle - pi/2. After that, y drops by 4*t each
					// frame, which adds up to 2*t*(t+1) after t frames. x drifts for the first six
					// frames, and the hook flies up and left.
					if (++fallTimer == 2) {
						sound.play(10);
						rotateAround(this.playerPoint = AppContext.point(this.pivotX - 30.0F, this.pivotY), this.pivotX,
								this.pivotY, this.ropeAngle - 1.5707964F);
					}
					int fall = fallTimer;
					if (fall < 7) {
						this.playerPoint.x += (float) (fall * 4);
					}
					stepValue = fall;
					AppContext.Point player = this.playerPoint;
					player.y += (float) (fall * 4);
					AppContext.Point hook = hookPoint;
					hook.x -= (float) (fall * 5);
					hook.y -= (float) (fall * 10);
					sinking = false;
					int floor = (int) (AppContext.screenHeight - this.bottomMargin - 20.0F);
					stepValue = floor;
					float playerY = player.y;
					// Below the floor, the camera follows at 1.25 times the depth. 200 past the
					// floor, the player is pinned, fallen is set, and the ending scene gets the
					// landing spot.
					if (playerY > floor) {
						sinking = true;
						float offsetY = this.cameraOffsetY = -(playerY - floor) * 25.0F / 20.0F;
						this.cameraOffsetX = 0.0F;
						if (playerY > floor + 200) {
							floor += 200;
							float bottom = player.y = floor;
							fallen = true;
							GameScene.endingState = 1;
							GameScene.endingX = player.x;
							GameScene.endingY = bottom + offsetY + 20.0F;
							this.zoom = 100.0F;
						}
					}
					this.ropeAngle -= 0.87266463F;
					if (!hitColumn && hitActorIndex < 0) {
						this.targetAngle -= 0.87266463F;
					}
					// After frame 10, zoom moves toward 100 by a factor of 1 - cos((t-10)*pi/12);
					// on frame 16 the factor is 1, which puts zoom exactly at 100.
					if (fall > 10) {
						float zoom = this.zoom;
						this.zoom = zoom + (100.0F - zoom)
								* (1.0F - TitleScene.cos((fall - 10) * 3.1415927F / 12.0F));
					}
				}
			}
			Column[] allColumns = columns;
			Column partnerColumn = allColumns[1];
			// When a swing hits a special partner column after frame 3, that counts as a partner
			// hit. In mode 0 outside the boss phase it turns boss mode on. The first time it
			// empties columns[2] and leaves bossTimer idle until the landing ends.
			if (partnerColumn.special) {
				if (hitTarget && this.swingFrame > 3) {
					partnerVisible = false;
					this.partnerHits++;
					if (GameScene.mode == 0 && !bossPhase) {
						if (!bossMode) {
							partnerColumn.actors[0].delay = 20;
							bossTimer = -1;
							Column next = allColumns[2];
							next.actorCount = 0;
							next.pieceCount = 0;
							hintTimer = -1;
						}
						bossMode = true;
					}
				}
				int current = this.swingFrame;
				if (current > 3 && (hitActorIndex >= 0 || caught || partnerFalls)) {
					this.partnerJumping = true;
				}
				// The partner's swing follows the same table up to 10 entries before its end, then
				// turns by a small fixed 0.008726647 radians per frame.
				if (current >= 0 && current < TitleScene.size(table) - 10) {
					partnerSwingAngle -= table[this.swingFrame] * 3.1415927F / 180.0F / 10.0F;
				} else {
					partnerSwingAngle -= 0.008726647F;
				}
				// A falling partner pushes the target angle back. The hook starts at -20 vertical
				// speed and gains 1 per frame, so it rises for 20 frames before it drops, drifting
				// 1 left per frame.
				if (partnerFalls) {
					this.targetAngle += 0.87266463F;
					float velocity = hookVelocity += 1.0F;
					AppContext.Point hook = hookPoint;
					hook.x -= 1.0F;
					hook.y += velocity;
				} else if ((falling && !this.partnerJumping || 16 < this.swingFrame && fallTimer == -1 && landTimer == -1
						&& !this.partnerJumping) && escaping) {
					this.partnerTimer++;
				}
				// An escape after a miss counts its own timer. Frames 29 to 34 replay the last six
				// table entries on the partner. From frame 35 the partner jumps along a parabola
				// off to (-200, 200), eased by sin(t*pi/40).
				if (escaping && this.partnerTimer == 0 && !hitTarget) {
					int escape = this.partnerEscapeTimer + 1;
					this.partnerEscapeTimer = escape;
					if (escape >= 35) {
						partnerVisible = true;
						escape -= 35;
						stepValue = escape;
						float[] coefficients = new float[3];
						Column partner = columns[1];
						float partnerX = partner.x;
						float partnerY = partner.y;
						math.parabola(coefficients, partnerX, partnerY, -200.0F, 200.0F, (partnerX + -200.0F) / 2.0F, 60.0F);
						int span = spanValue = (int) (-200.0F - partnerX);
						this.partnerPoint.x = partnerX + span * TitleScene.sin(stepValue * 3.1415927F / 40.0F);
						AppContext.Point partnerPoint = this.partnerPoint;
						float curve = coefficients[0];
						float qx = partnerPoint.x;
						partnerPoint.y = curve * qx * qx + coefficients[1] * qx + coefficients[2];
						this.partnerAngle = -(-(float) stepValue * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F);
					} else if (28 < escape) {
						partnerSwingAngle -= table[TitleScene.size(table) - 35 + this.partnerEscapeTimer] * 3.1415927F / 180.0F
								/ 10.0F;
					}
				}
			}
			for (int col = 0; col < 2; col++) {
				int index = 0;
				while (true) {
					Column column = columns[col];
					if (index >= column.actorCount) {
						break;
					}
					Actor actor = column.actors[index];
					// Hit actors drop on their own schedule, swingFrame minus their delay. On
					// frame 4 they gain 10 drop. On a hit, elapsed 39 knocks the actor out and
					// elapsed 40 removes it. On a miss, elapsed 39 restores it, unless the hop
					// back has already been used.
					if (actor.hit) {
						int swingFrame = this.swingFrame;
						int delay = actor.delay;
						int elapsed = swingFrame - delay;
						stepValue = elapsed;
						if (swingFrame == 4) {
							actor.drop += 10.0F;
						}
						if (swingFrame >= 0 && elapsed <= 39) {
							if (elapsed == 39) {
								if (hitTarget) {
									actor.drop += 20.0F;
									actor.knocked = true;
								} else if (returnTimer != -2) {
									actor.hit = false;
									actor.drop = 0.0F;
								}
							} else if (swingFrame != 3 && swingFrame >= 30) {
								// During frames 30 and later, hit actors sink by 2 divided by
								// (delay+10)/10 in whole numbers: delays 0 to 9 give 2, and delay
								// 10 gives 1.
								if (hitTarget) {
									float drop = actor.drop;
									delay += 10;
									actor.drop = drop + 2.0F / (delay / 10);
								} else if (returnTimer != -2 && swingFrame >= 30) {
									// Missed actors bounce along this table from frame 30; the
									// guard keeps the index inside its 19 entries.
									int[] bounce = {1, 2, 4, -1, -3, -7, -2, -1, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0};
									if (swingFrame - 30 < 19) {
										float drop = actor.drop;
										swingFrame -= 30;
										actor.drop = drop + bounce[swingFrame];
									}
								}
							}
						} else if (elapsed == 40 && hitTarget) {
							actor.removed = true;
						}
					}
					index++;
				}
			}
			int pieceIndex = 0;
			int spacing = 0;
			int anyFlying = 0;
			while (true) {
				Column column = columns[1];
				if (pieceIndex >= column.pieceCount) {
					break;
				}
				GameState.Piece piece = column.pieces[pieceIndex];
				if (piece.flying) {
					// Flying pieces launch two frames apart in array order. The first one whose
					// time has not come stops the loop, so later pieces wait behind it.
					int elapsed = this.swingFrame - 3 - spacing / 2;
					stepValue = elapsed;
					spacing += 4;
					if (!piece.collected) {
						if (elapsed <= 0) {
							anyFlying = 1;
							break;
						}
						int half = spacing / 2;
						// ease falls from 1 toward 0 as sin(e*pi/(half+36)) rises. While it is
						// high, a piece rises quickly and spins up to 90 degrees per frame.
						float ease = 1.0F - TitleScene.sin(elapsed * 3.1415927F / (half + 36));
						this.scratchX = ease;
						int now = stepValue;
						int rise = half + 15;
						if (now < rise) {
							columns[1].pieces[pieceIndex].angle += 90.0F * ease * 3.1415927F / 180.0F;
						} else if (GameScene.mode != 0 || bossPhase) {
							columns[1].pieces[pieceIndex].angle -= 20.0F * ease * 3.1415927F / 180.0F;
						}
						float easeSq = ease * ease;
						this.scratchX = easeSq;
						if (now < rise) {
							float lift = easeSq * easeSq * easeSq * easeSq;
							this.scratchX = lift;
							GameState.Piece piece1 = columns[1].pieces[pieceIndex];
							piece1.x = (int) (piece1.x - (0.5F + lift));
							piece1.y = (int) (piece1.y - (lift * 10.0F * lift + 300.0F * lift * lift * lift * lift));
						} else if (GameScene.mode == 0 && !bossPhase && demoState == -1) {
							// pieces fly towards the collection counter in the corner
							now += 40;
							float pull = this.scratchX = 1.0F
									- TitleScene.sin((now - 15 - half) * 3.1415927F / 80.0F);
							GameState.Piece piece1 = columns[1].pieces[pieceIndex];
							piece1.angle -= pull * 520.0F * 3.1415927F / 180.0F;
							float originX = this.zoomOriginX;
							float zoom = this.zoom;
							// The goal is the corner point (35, 35 - topOffset) mapped through the
							// zoom around zoomOrigin; at zoom 100 it is exactly that point. Each
							// frame the piece closes the pull fraction of its distance, on a
							// heading bent by its spin, and counts as collected within 10 of the
							// goal.
							float goalX = this.scratchY = originX - (originX - 35.0F) * 100.0F / zoom;
							float originY = this.zoomOriginY;
							float goalY = scratchR = originY - (originY - (35.0F - AppContext.topOffset)) * 100.0F / zoom;
							float direction = TitleScene.angle(goalX - piece1.x, goalY - piece1.y);
							GameState.Piece piece2 = columns[1].pieces[pieceIndex];
							scratchS = direction + piece2.spin * (1.0F - this.scratchX) * 3.1415927F / 180.0F;
							scratchT = math.distance(this.scratchY, scratchR, piece2.x, piece2.y) * this.scratchX;
							GameState.Piece piece3 = columns[1].pieces[pieceIndex];
							piece3.x = (int) (piece3.x + TitleScene.sin(scratchS) * scratchT);
							GameState.Piece piece4 = columns[1].pieces[pieceIndex];
							piece4.y = (int) (piece4.y + TitleScene.cos(scratchS) * scratchT);
							Geometry geo = geometry;
							GameState.Piece piece5 = columns[1].pieces[pieceIndex];
							if (geo.circlesOverlap(piece5.x, piece5.y, 10.0F, this.scratchY, scratchR, 1.0F)) {
								columns[1].pieces[pieceIndex].collected = true;
							}
						} else {
							GameState.Piece piece1 = columns[1].pieces[pieceIndex];
							piece1.x = (int) (piece1.x - (easeSq * 10.0F + 0.5F));
						}
						// Pieces still in the air on landing frame 10 are collected at once.
						if (landTimer == 10) {
							columns[1].pieces[pieceIndex].collected = true;
						}
						// This runs only once per piece, since it sits inside the not-collected
						// branch.
						if (columns[1].pieces[pieceIndex].collected) {
							if (GameScene.mode == 0 && this.round <= 30 && demoState == -1) {
								sound.play(28);
							}
							pendingPieces++;
							this.collectFlash = 0.0F;
						}
					}
					anyFlying = 1;
				}
				pieceIndex++;
			}
			int endFrame = this.swingFrame;
			if (endFrame == 4 && !hitTarget && !caught && returnTimer == -2) {
				retryable = false;
			}
			if (!this.swinging && returnTimer == -2) {
				escaping = true;
			}
			// A level is cleared on frame 4 of a hitting swing once collectedCount equals the
			// round number. That also needs no pending or flying pieces, or the boss phase.
			if (endFrame == 4 && hitTarget && (pendingPieces == 0 && anyFlying == 0 || bossPhase) && this.round == collectedCount) {
				cleared = true;
			}
		} else {
			// the rope length oscillates between the target's min and max reach
			float length = ropeLengthExact + ropeSpeed * ropeDirection;
			ropeLengthExact = length;
			ropeLength = (int) length;
			Column target = columns[1];
			if (length > target.maxReach) {
				ropeDirection = -1;
			}
			float minReach = target.minReach;
			if (length < minReach && ropeDirection < 0) {
				ropeLengthExact = minReach;
				ropeLength = minReach;
				ropeDirection = 1;
			}
		}
		// Any request not used this frame is dropped.
		swingRequested = false;
	}
}
