/*
 * Holds the state of a scrolling game built from three Column slots (previous, current, next), a
 * pool of enemy columns, background chips and oscillating Bar motions. onTick and onCommand only
 * forward to the attached GameScene. The other methods read and write the shared fields.
 * updateColumns shifts the slots and, unless isFinished, calls updateLevel before spawning into
 * slot 2. layoutColumn then scales and places a column against the one before it, so idx must be
 * at least 1.
 */
package app.config;

import android.annotation.SuppressLint;
import jp.obdeTia.DialogHost;
import jp.obdeTia.Stage;
import jp.obdeTia.TitleScene;
import app.game.GameScene;

@SuppressLint("FloatMath")
public class GameState extends TitleScene {

	public GameScene view = null;

	boolean isFinished;
	boolean inShop;

	int cursorY;
	
	float homeX;
	float maxSpeed;
	float baseOffset;
	float bendX;
    int bonusLevel;
	int comboCount2;
	float fadeSize;
	float anchorStartX, anchorStartY;
	float scaleFactor;
	float scrollSpeed;
	/**
	 * Slot 0 holds the column just passed, slot 1 the current one and slot 2 the next;
	 * updateColumns moves each down by one.
	 */
	Column[] columns = new Column[3];
	/**
	 * Sets the enemies pool size and also, in updateLevel, how much levelSpan grows per level.
	 */
	int columnSize = 20;
	Column[] enemies = new Column[columnSize];
	int animFrame;
	float aimAngle, ballDx, ballDy, ballX, ballY, targetX;
    int chunkCount, colorIndex;
    boolean hardMode, canSwing;
    int combo;
    float baseAngle;
    int alphaB;

	float baseScroll, cameraX;
	int level;
	int levelSpan;
	boolean isGameOver;
	int chargeLevel;
	int levelIndex;
	int fallTimer;
    float gravity;
	boolean active;
	boolean isFrozen;
	boolean finished;

	int bottomMargin;
	int bottomMargin2;

	Stage.Actor cursor;

	static class Chip {
		float x, y, widthPercent, heightPercent, alpha;
		int kind;
	}

	Chip[] chips;
	int chipCount;

	float driftX;

	@Override
	public void onTick(float dt) {
		// Nothing runs until a view is attached.
		if (view != null) view.update(dt);
	}

	@Override
	public void onCommand(String str, int count) {
        if (view != null) view.handleCommand(str, count);
    }

	static class Jitter {
		float amplitude;
		int anchorY;

		int angle;
		boolean halted;
		boolean landed;
		float scale;

		int delay;
		int cooldown;
		int wobbleRange;
		int phase;
		boolean alive;

		Jitter(DialogHost context) {
			// wobbleRange gets a magnitude of 20 to 39 with a random sign; for example, nextInt
			// results 5 and then 0 give -25.
			int angle = context.nextInt(20) + 20;
			if (context.nextInt(2) == 0) angle *= -1;
			this.wobbleRange = angle;
			this.alive = false;
			this.landed = false;
			this.halted = false;
		}
	}

	static class Column {
		int capacity;
		int count;
		Jitter[] blocks;
		Piece[] nodes;
		float posX;
		float posY;
		float spread;
		float rangeEnd;
		float rangeStart;
		float height;
		boolean hit;
		boolean attacking;
        boolean active;
		float speed;
		int state;
		int index;
		float angle;
		float offsetX, offsetY, baseX, baseY;
		int ticks;

		Column() {
			capacity = 0;
			count = 0;
			hit = false;
			attacking = false;
			index = -1;
			height = 140;
			ticks = -1;
		}
	}

	static class Enemy {
		boolean dirty;
		boolean hit;
		float left;
		float endValue;
		float accel;
		float alphaLevel;
		float speed;
		boolean active;
		int ageFrames;
		int startIndex;
		int endIndex;
		int delay;
		float alpha;
		int aimMode;
		int slot;

		Enemy() {
			this.dirty = false;
			this.hit = false;
			this.active = true;
			this.startIndex = -1;
			this.endIndex = -1;
			this.delay = -1;
			this.aimMode = -1;
			this.slot = -1;
			this.left = -1;
			this.endValue = -1;
			this.accel = -1;
			this.alphaLevel = -1;
			this.speed = -1;
			this.ageFrames = 0;
			this.alpha = 0.0f;
		}
	}

	static class Bar {
		float centerX, phase, length, amplitude;

		int cycles;
		int color;
		int keyframeState;

		/**
		 * The first argument becomes centerX, the second the starting phase and the third the
		 * length. The third, truncated, also seeds color, which stepBar mode 2 uses as a hold
		 * count.
		 */
		Bar(float phase, float length, float centerX, float amplitude) {
			this.centerX = phase;
			this.phase = length;
			this.length = centerX;
			this.amplitude = amplitude;

			this.cycles = 0;
			this.color = (int) centerX;
			this.keyframeState = 0;
		}
	}

	void respawnWave(int waveIndex, boolean check) {
		// Odd indices are left untouched.
		if (waveIndex % 2 != 0) return;
		while (true) {
			// Both percentages fall in 50..149, and they scale the sprite size used for placement
			// below.
			chips[waveIndex].widthPercent = random.nextInt(100) + 50;
			chips[waveIndex].heightPercent = random.nextInt(100) + 50;

			if (check) {
				// With check, x may land anywhere across twice the screen width. Otherwise the
				// chip starts just past the right edge by half its scaled width plus up to 99.
				chips[waveIndex].x = random.nextFloat(Stage.screenWidth * 2.0F);
			} else {
				chips[waveIndex].x = Stage.screenWidth + (SPRITE_RECTS[2][9][2] / 4 * chips[waveIndex].widthPercent) / 100 + random.nextInt(100);
			}
			chips[waveIndex].y = random.nextFloat(Stage.screenHeight / 2.0F) + (SPRITE_RECTS[2][9][2] / 8 * chips[waveIndex].heightPercent) / 100;
			chips[waveIndex].alpha = 235 - random.nextInt(100);
			chips[waveIndex].kind = random.nextInt(2);
			float chipWidth = (SPRITE_RECTS[2][9][2] / 2 * chips[waveIndex].widthPercent) / 100;
			float chipHeight = (SPRITE_RECTS[2][9][3] / 2 * chips[waveIndex].heightPercent) / 100;
			// Without check the first draw is kept. With check the draw repeats until the chip's
			// box no longer overlaps the fixed region passed to collider.overlaps, so the loop
			// ends only once a non-overlapping draw comes up.
			if (!check) break;
			else if (!collider.overlaps(
						chips[waveIndex].x - chipWidth / 2, chips[waveIndex].y - chipHeight / 2,
						chips[waveIndex].x + chipWidth / 2, chips[waveIndex].y + chipHeight / 2,
						240, 100, 300, 300)) {
				break;
			}
		}
	}

	// Advances the bar by one step and returns its position for the bar's motion mode (0..3).
	float stepBar(Bar bar) {
		// phase advances by one on every call, so the caller must call once per frame for a steady
		// rate.
		float phase = bar.phase + 1.0F;
		bar.phase = phase;
		int mode = bar.keyframeState;
		float position;
		if (mode == 0) {
			// This is a full sine about centerX whose period is 2 * length calls.
			position = bar.centerX + sinf(phase * 3.1415927F / bar.length) * bar.amplitude;
		} else if (mode == 1) {
			// period is length rounded down to an even number; for example, 21 gives 20.
			float period = (int) bar.length / 2 * 2;
			// Even cycles swing between centerX and centerX + amplitude, odd cycles between
			// centerX and centerX - amplitude.
			position = bar.cycles % 2 == 0
					? bar.centerX + bar.amplitude / 2.0F + sinf(phase * 3.1415927F / period) * bar.amplitude / 2.0F
					: bar.centerX - bar.amplitude / 2.0F - sinf(phase * 3.1415927F / period) * bar.amplitude / 2.0F;
			// With period 20, cycles increments when phase + 10 is a multiple of 40, i.e. at
			// phases 30, 70 and so on. At phase 30 the sine is -1, so the position is exactly
			// centerX and the side switch causes no jump.
			if ((int) ((bar.phase + period / 2.0F) * 100.0F) % (int) (period * 2.0F * 100.0F) == 0) {
				bar.cycles++;
			}
		} else if (mode == 2) {
			float period = (int) bar.length / 2 * 2;
			int periodSteps = (int) period;
			position = sinf(phase * 3.1415927F / period) * bar.amplitude + bar.centerX;
			// At each extreme (phase 10, 30 and so on for period 20), phase is stepped back so the
			// same position repeats. With color 2 the extreme is returned 3 times before cycles
			// resets and motion resumes; with color 0 there is no hold.
			if ((int) phase % periodSteps == periodSteps / 2) {
				if (++bar.cycles > bar.color) {
					bar.cycles = 0;
				} else {
					bar.phase -= 1.0F;
				}
			}
		} else if (mode == 3) {
			float period = (int) bar.length / 2 * 2;
			int periodSteps = (int) period;
			// step rises by one every period calls, starting at phase period/2, so each step spans
			// one sine half-wave. Over four steps offset climbs from 0 to amplitude and back, and
			// step % 8 flips the side, giving a wave of twice the period.
			int step = (int) (periodSteps / 2 + phase) / periodSteps;
			int quarter = step % 4;
			float offset = 0.0F;
			if (quarter == 0 || quarter == 3) {
				offset = sinf(phase * 3.1415927F / period) * bar.amplitude / 4.0F + bar.amplitude * 1.0F / 4.0F;
			} else if (quarter == 1 || quarter == 2) {
				offset = -sinf(phase * 3.1415927F / period) * bar.amplitude / 4.0F + bar.amplitude * 3.0F / 4.0F;
			}
			position = step % 8 < 4 ? bar.centerX + offset : bar.centerX - offset;
		} else {
			position = 0.0F;
		}
		return position;
	}

	float drawNumber(int value, float x, float y, String align, float scale, int red, int green, int blue, int alpha) {
		// digits counts the characters of the decimal string.
		int digits = ("" + value).length();
		float offset = 0.0F;
		int colorR = 0;
		int colorG = 0;
		int colorB = 0;
		int colorA = 0;
		int rest = 0;
		int baseIndex = 0;
		// first pass: white digits; second pass: tinted digits shifted by one scale unit
		for (int pass = 0; pass < 2; pass++) {
			if (pass == 0) {
				graphics.setMode(1);
				colorG = 255;
				colorA = alpha;
				colorB = 255;
				colorR = 255;
				baseIndex = 0;
			}
			if (pass == 1) {
				graphics.setMode(0);
				colorR = red;
				colorG = green;
				colorB = blue;
				colorA = alpha;
				baseIndex = 12;
			}
			graphics.setColor(colorR, colorG, colorB, colorA);
			for (int i = 0; i < digits; i++) {
				// Digits are taken least significant first, and (digits - i - 1) puts that digit
				// rightmost. For 305 at width 20 and scale 1, the offsets are 5 at 20, 0 at 10 and
				// 3 at 0.
				if (i == 0) {
					rest = value;
				} else {
					rest /= 10;
				}
				// align is compared with ==, which matches only the same String instance, such as
				// these literals.
				if (align == "0") {
					offset = (digits - i - 1) * GameScene.IMAGE_RECTS[6][0][2] / 2 * scale;
				}
				if (align == "1") {
					int digitWidth = GameScene.IMAGE_RECTS[6][0][2];
					// "1" shifts left by the full number width so the number ends at x; "2" shifts
					// by half so it is centred on x.
					offset = (digits - i - 1) * digitWidth / 2 * scale - digitWidth * digits / 2 * scale;
				}
				if (align == "2") {
					int digitWidth = GameScene.IMAGE_RECTS[6][0][2];
					offset = (digits - i - 1) * digitWidth / 2 * scale - digitWidth * digits / 2 / 2 * scale;
				}
				// The white digit sprites are indices 0..9 of group 6 and the tinted ones 12..21.
				int index = baseIndex + rest % 10;
				float shift = pass * scale;
				int[] rect = GameScene.IMAGE_RECTS[6][index];
				view.drawImage(0, 6, index, x + offset + shift, y + shift, rect[2] / 2 * scale, rect[3] / 2 * scale);
			}
		}
		// "0" returns the drawn width, "1" returns the left edge x + offset from the last (most
		// significant) digit, and "2" returns half the width.
		int width;
		if (align == "0") {
			width = digits * GameScene.IMAGE_RECTS[6][0][2] / 2;
		} else {
			if (align == "1") {
				return x + offset;
			}
			width = digits * GameScene.IMAGE_RECTS[6][0][2] / 2 / 2;
		}
		return width * scale;
	}

	void updateColumns() {
		// Marked nodes of the column being left are frozen before it moves to slot 0.
		for (int i = 0; i < columns[1].count; i++) {
			if (columns[1].nodes[i].marked) columns[1].nodes[i].frozen = true;
		}

		// Slots 1 and up move by ballDx/ballDy, but the outgoing slot 0 does not.
		for (int i = 1; i < lengthOfObjects(columns); i++) {
			columns[i].posX = columns[i].posX + ballDx;
			columns[i].posY = columns[i].posY + ballDy;
		}

		columns[0] = null;
		// After this shift slots 1 and 2 hold the same column until spawnColumn(2) replaces slot
		// 2. With isFinished set, no spawn happens.
		columns[0] = columns[1];
		columns[1] = columns[2];

		if (!isFinished) {
			updateLevel();
			spawnColumn(2);
			combo++;
		}

		resetRound();

		// With no lives left and at level 31, combo is forced to 29 and bottomMargin2 to -1 after
		// resetRound has run.
		if (GameScene.lifeCount == 0 && level == 31 && !isFinished) {
			combo = 29;
			bottomMargin2 = -1;
		}

		for (int i = 0; i < lengthOfObjects(enemies); i++) {
			// Enemies whose posX is not above -50 are cleared and respawned in the same slot. A
			// NaN posX also fails this test.
			if (!(enemies[i].posX > -50)) {
				enemies[i] = null;
				respawnEnemy(i);
			}
		}
	}

	void updateLevel() {
		// levelSpan uses the level from before this call's change: 10 at level 0, and 80 + 20 *
		// level otherwise, e.g. 140 at level 3. A negative level leaves it unchanged.
		if (level == 0) {
			levelSpan = 10;
		} else if (level >= 1) {
			levelSpan = 80 + columnSize * level;
		}

		chargeLevel = 1;

		// A non-negative levelIndex alternates level between 0 and 3, resets the view's levelTimer
		// and keeps only combo's parity. Otherwise level climbs by one.
		if (levelIndex >= 0) {
			view.levelTimer = 0;

			if (levelIndex % 2 == 0) {
				level = 0;
			} else {
				level = 3;
			}

			combo %= 2;
			levelIndex++;
		} else {
			level++;
		}

		// Speed depends on lives left. Only with zero lives does it also rise with level, to 2.25
		// at 19, 2.5 from 20 and 3.5 from 31.
		if (GameScene.lifeCount == 0) {
			scrollSpeed = 2;
			if (level == 19) scrollSpeed = 2.25f;
			if (level >= 20) scrollSpeed = 2.5f;
			if (level >= 31) scrollSpeed = 3.5f;
		} else if (GameScene.lifeCount == 1) {
			scrollSpeed = 2.5f;
		} else {
			scrollSpeed = 3.5f;
		}
	}

	public void rotateAround(Stage.Actor node, float cx, float cy, double angle) {
		// atan2(dx, dy) measures the angle from the +y axis, matching the sin-for-x and cos-for-y
		// rebuild below, so the distance to the centre is kept.
		float angle2 = (float) (angle + Math.atan2(node.x - cx, node.y - cy));
		float distance = sqrtf((node.x - cx) * (node.x - cx) + (node.y - cy) * (node.y - cy));
		node.x = sinf(angle2) * distance + cx;
		node.y = distance * cosf(angle2) + cy;
	}

	void layoutColumn(int idx) {

		// scratch becomes the rightmost x of the column: posX or the largest posX plus node x.
		this.scratch = columns[idx].posX;
		for (int i = 0; i < columns[idx].count; i++) {
			if (this.scratch < columns[idx].posX + columns[idx].nodes[i].x) {
				this.scratch = columns[idx].posX + columns[idx].nodes[i].x;
			}
		}

		float xStart = columns[idx - 1].posX;
		// scratchInt is half the width left over after the span from the previous column plus 30,
		// with a minimum of 1 so nextInt gets a positive bound.
		this.scratchInt = (int) (Stage.screenWidth - (this.scratch - xStart + 30)) / 2;
		if (this.scratchInt < 1) this.scratchInt = 1;

		// The gap lies in 30..scratchInt+29 and is then clamped so the span still fits the screen,
		// with a floor of 10.
		this.gravity = random.nextInt(this.scratchInt) + 30;

		if (this.scratch - xStart + 30 > Stage.screenWidth - this.gravity) this.gravity = Stage.screenWidth - (this.scratch - xStart + 30);
		if (this.gravity < 10) this.gravity = 10;

		// homeX is a percentage scale that pulls the far edge back within screenWidth - 30
		// relative to anchorStartX; 100 means no shrink.
		if (this.gravity + this.scratch - xStart > Stage.screenWidth - 30) {
			this.homeX = (Stage.screenWidth - 30 - this.anchorStartX) * 100 / (this.gravity + this.scratch - xStart - this.anchorStartX);
		} else {
			this.homeX = 100;
		}

		this.maxSpeed = Stage.screenHeight / 2.0F + random.nextInt(20) + 10;

		// scratchLow and scratchHigh collect the highest and lowest node y relative to the
		// previous column's posY plus baseOffset. They are used to keep the vertical offset
		// maxSpeed between 10 and screenHeight - bottomMargin - 10.
		this.scratch = columns[idx - 1].posY + this.baseOffset;
		this.scratchLow = columns[idx].posY - this.scratch;
		this.scratchHigh = columns[idx].posY - this.scratch;

		for (int i = 0; i < columns[idx].count; i++) {
			this.scratchLast = columns[idx].posY + columns[idx].nodes[i].y - this.scratch;
			if (this.scratchLow > this.scratchLast) this.scratchLow = this.scratchLast;
			if (this.scratchHigh < this.scratchLast) this.scratchHigh = this.scratchLast;
		}

		if (this.maxSpeed + this.scratchLow < 10) this.maxSpeed = 10 - this.scratchLow;

		if (this.maxSpeed + this.scratchHigh > Stage.screenHeight - this.bottomMargin - 10) {
			this.maxSpeed = Stage.screenHeight - this.bottomMargin - 10 - this.scratchHigh;
		}

		this.baseScroll = this.bendX;

		if (this.maxSpeed + this.baseOffset < columns[idx].rangeEnd) {
			this.scratch = this.anchorStartY * 100 / (columns[idx].rangeEnd + this.anchorStartY - (this.maxSpeed + this.baseOffset));
		} else {
			this.scratch = 100.0f;
		}

		if (this.scratch < this.homeX) this.homeX = this.scratch;

		// Columns with more nodes are capped lower, e.g. 3 nodes cap homeX at 90.
		if (this.homeX > 100 - (columns[idx].count - 1) * 5) this.homeX = 100 - (columns[idx].count - 1) * 5;

		// homeX 90 gives 100 / 91 ≈ 1.1 and homeX 50 gives 100 / 55 ≈ 1.82. Only a factor above 1
		// rescales the nodes and their waves.
		this.scratch = 100 / (this.homeX * 0.9f + 10);

		if (this.scratch > 1) {
			this.scaleFactor = this.scaleFactor * this.scratch;
			for (int i = 0; i < columns[idx].count; i++) {
				columns[idx].nodes[i].size *= this.scratch;
				columns[idx].nodes[i].radius *= this.scratch;
				columns[idx].nodes[i].width *= this.scratch;
				columns[idx].nodes[i].height *= this.scratch;
				if (columns[idx].nodes[i].angleWave != null) columns[idx].nodes[i].angleWave.amplitude *= this.scratch;
				if (columns[idx].nodes[i].spinWave != null) columns[idx].nodes[i].spinWave.amplitude *= this.scratch;
				if (columns[idx].nodes[i].xWave != null) { columns[idx].nodes[i].xWave.centerX *= this.scratch; columns[idx].nodes[i].xWave.amplitude *= this.scratch; }
				if (columns[idx].nodes[i].yWave != null) { columns[idx].nodes[i].yWave.centerX *= this.scratch; columns[idx].nodes[i].yWave.amplitude *= this.scratch; }
				if (columns[idx].nodes[i].lengthWave != null) { columns[idx].nodes[i].lengthWave.centerX *= this.scratch; columns[idx].nodes[i].lengthWave.amplitude *= this.scratch; }
			}

			if (columns[idx].attacking) {
				// The range is built around the ball's distance to node 0's edge, widened by
				// random margins that shrink by 2 per node.
				this.scratchLow = columns[idx].posX + columns[idx].nodes[0].x - ballX;
				this.scratchHigh = columns[idx].posY + columns[idx].nodes[0].y - ballY;

				this.scratchLow = sqrtf(this.scratchLow * this.scratchLow + this.scratchHigh * this.scratchHigh);
				this.scratchLow -= columns[idx].nodes[0].radius;

				columns[idx].rangeStart = (int) (this.scratchLow - (30 + random.nextInt(20) - columns[idx].count * 2) * this.scratch);
				columns[idx].rangeEnd = (int) (this.scratchLow + (20 + random.nextInt(20) - columns[idx].count * 2) * this.scratch);

				// If the gap to slot 2's rangeStart, in scaleFactor units, comes within 15 of 60,
				// the range is widened when the difference is negative and narrowed otherwise.
				this.scratchHigh = 60 - (columns[idx].rangeEnd - columns[2].rangeStart) / scaleFactor;

				if (this.scratchHigh * this.scratchHigh < 225) {
					if (this.scratchHigh < 0) {
						columns[idx].rangeStart -= (20 - this.scratchHigh) / 2;
						columns[idx].rangeEnd += (20 - this.scratchHigh) / 2;
					} else {
						columns[idx].rangeStart += (20 + this.scratchHigh) / 2;
						columns[idx].rangeEnd -= (20 + this.scratchHigh) / 2;
					}
				}

				targetX = columns[idx].rangeStart;
				cameraX = columns[idx].rangeStart;
			}
		}
	}
}
