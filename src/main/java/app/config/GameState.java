/*
 * Holds the mutable state of one game scene and advances three parts of it in place: a pool of
 * wind-driven particles in bullets, two sets of scrolling items in grid, and columns of jittering
 * blocks in enemies. Each update call moves every entry one step and recycles any that expired or
 * left the screen, with speeds scaled by the ratio of GameScene.lifeBarWidth to the screen width.
 * placeItem is the only code here that sets a grid item's position, scale and variant, both for
 * the first fill (scatter true) and when updateGrid recycles an item. resetRound clears the round
 * flags and places the ball relative to columns[0], so that column has to be assigned first.
 */
package app.config;

import android.annotation.SuppressLint;

import java.lang.reflect.Array;
import app.game.GameScene;
import jp.obdeTia.AppContext;
import jp.obdeTia.DialogHost;
import jp.obdeTia.TitleScene;

@SuppressLint("FloatMath") public class GameState
	extends TitleScene
{
	static class Actor
	{
		boolean dirty = false;
		boolean active = false;
		boolean active2 = true;
		int startIndex = -1;
		int endIndex = -1;
		int delay = -1;
		int aimMode = -1;
		int slot = -1;
		float alphaLevel;
		float accel;
		float speed;
		float endValue;
		float left;
		int step;
		float ageFrames;
		
		/**
		 * Every float field starts at -1 as an unset marker, while step and ageFrames start at
		 * zero so counting can begin from them directly.
		 */
		Actor()
		{
			float unset = -1;
			alphaLevel = unset;
			accel = unset;
			speed = unset;
			endValue = unset;
			left = unset;
			step = 0;
			ageFrames = 0.0F;
		}
	}
	static class Column
	{
		float posX;
		float posY;
		float width;
		float height;
		float alpha;
		GameState.Jitter[] blocks;
		Node[] nodes;
		float speed;
		boolean active;
		int state;
		float angle;
		float angle2;
		float angle3;
		float ax;
		float drift;
		int count = 0;
		int capacity = 0;
		boolean hit = false;
		boolean attacking = false;
		int angleIndex = -1;
		float maxHeight = 140.0F;
		int index = -1;
	}
	static class Spark2
	{
		float x;
		float y;
		float angle;
		float dx;
		int blue;
		int life;
		int frame;
	}
	static class Spark
	{
		float x;
		float y;
		float velX;
		float scale;
		float angle;
		int active;
	}
	static class Chip
	{
		float x;
		float y;
		float width;
		float height;
		float alpha;
		int delay;
	}
	static class Jitter
	{
		int amplitude;
		int anchorY;
		int angle;
		float scale;
		int cooldown;
		int delay;
		float amplitude2;
		int wobbleRange;
		boolean alive;
		boolean landed;
		boolean halted;
		
		Jitter(DialogHost random)
		{
			// random wobble of 20..39 in either direction
			wobbleRange = (20 + random.nextInt(20));
			if (random.nextInt(2) == 0) {
				wobbleRange *= -1;
			}
			// All three flags start false; only the wobble direction and size are random at
			// construction.
			alive = false;
			landed = false;
			halted = false;
		}
	}
	static class Bullet
	{
		int alpha;
		int cellHeight;
		int cellTile;
		int cellRow;
		int cellFrame;
		int age;
		boolean hit;
		boolean done;
		boolean active;
	}
	static final int[][][] SPRITE_RECTS = { { { 1, 1, 143, 135 }, { 145, 1, 143, 135 }, { 289, 1, 143, 135 }, { 433, 1, 143, 135 }, { 1, 468, 194, 157 }, { 1, 626, 194, 157 }, { 1, 784, 194, 157 }, { 196, 627, 191, 62 }, { 196, 690, 191, 62 }, { 196, 753, 191, 62 }, { 196, 816, 191, 62 }, { 196, 879, 191, 62 }, { 196, 416, 61, 57 }, { 196, 474, 73, 74 }, { 196, 549, 74, 77 }, { 258, 416, 61, 57 }, { 270, 474, 73, 74 }, { 271, 549, 74, 77 }, { 152, 268, 27, 99 }, { 152, 368, 27, 99 },

	{ 1, 137, 150, 140 }, { 1, 278, 150, 175 }, { 152, 137, 130, 118 }, { 902, 962, 48, 61 }, { 1, 942, 900, 81 }, { 954, 1, 34, 1022 }, { 989, 1, 34, 1022 }, { 632, 258, 54, 52 }, { 591, 258, 40, 38 }, { 686, 740, 228, 201 }, { 687, 229, 266, 247 }, { 645, 1, 308, 227 }, { 388, 745, 297, 196 }, { 388, 569, 282, 175 }, { 731, 477, 222, 158 }, { 490, 422, 196, 146 }, { 584, 1, 15, 256 }, { 600, 1, 14, 256 },

	{ 615, 1, 14, 256 }, { 630, 1, 14, 256 } },

	{ { 1, 1, 158, 178 }, { 160, 1, 158, 178 }, { 319, 1, 158, 178 }, { 1, 180, 158, 178 }, { 160, 180, 158, 178 }, { 319, 180, 158, 178 } },

	{ { 765, 370, 258, 108 }, { 765, 479, 258, 108 }, { 765, 588, 258, 108 }, { 765, 697, 258, 108 }, { 765, 806, 258, 108 }, { 765, 915, 258, 108 }, { 1, 523, 748, 500 }, { 422, 1, 300, 300 }, { 723, 1, 300, 300 }, { 1, 1, 341, 500 } } };

	static final int[][][] BACKGROUND_RECTS = { { { 1, 1, 640, 984 }, { 642, 1, 306, 640 } } };
	static final int[] IDLE_FRAME_COUNTS = { 0, 0, 0, 0, 100, 100, 50, 20, 10, 8, 7, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 10, 20, 40, 50, 100, 100 };
	static final int[] IDLE_FRAME_COUNTS_WIDE = { 0, 0, 0, 0, 100, 100, 50, 20, 10, 8, 7, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 10, 20, 40, 50, 100, 100 };
	static final int[] POINTS_C = { 0, 0, 0, 0, 100, 100, 50, 20, 10, 8, 7, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 10, 20, 40, 50, 100, 100 };
	static final int[] IDLE_FRAME_COUNTS_SHORT = { 0, 0, 0, 0, 100, 100, 50, 20, 10, 8, 7, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 10, 20, 40, 50, 100, 100 };
	static final int[] ALPHA_TABLE_A = { 100, 100, 100, 100, 0, 0, 0, 0, 1, 2, 4, 6, 10, 14, 18, 22, 26, 30, 34, 38, 42, 46, 50, 54, 58, 62, 65, 70, 75, 80, 85, 90, 95, 100 };
	static final int[] ALPHA_TABLE_B = { 100, 100, 100, 0, 0, 0, 0, 0, 1, 2, 4, 6, 10, 14, 18, 22, 26, 30, 34, 38, 42, 46, 50, 54, 58, 62, 65, 70, 75, 80, 85, 90, 95, 100 };
	static final int[] BONUS_TABLE = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 16, 24, 32, 40, 48, 56, 64, 72, 80, 88, 96, 100 };
	static final int[] FRAME_INDICES = { 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 31, 31, 32, 32, 32, 32, 33, 33, 33, 33, 34, 35, 35, 35, 35, 35, 35, 35 };
	static final int[][] OFFSET_TABLE = { { 26, 31 }, { 20, 23 }, { 119, 111 }, { 141, 132 }, { 164, 121 }, { 153, 117 }, { 145, 118 }, { 94, 120 }, { 96, 120 } };
	static final int[] DELAY_TABLE = { 0, 0, 0, 0, 22, 22, 22, 23, 23, 23, 23, 24, 24, 24, 24, 24, 25, 25, 25, 25, 25, 25, 25, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 0 };
	static final float[] SCALE_TABLE = { 10.0F, 29.0F, 34.0F, 37.0F, 39.0F, 40.0F, 41.0F, 42.0F, 42.5F, 43.0F, 43.5F, 44.0F, 44.5F, 45.0F, 45.5F, 46.0F, 46.0F, 46.5F, 46.5F, 47.0F, 47.0F, 47.5F, 47.5F, 48.0F, 48.0F };
	static final int[][] COLOR_PALETTE = { { 0, 0, 0 }, { 0, 128, 255 }, { 0, 192, 0 }, { 255, 128, 0 }, { 255, 0, 212 } };
	static final int[][] PALETTE_TABLE = { { 128, 0, 255 }, { 255, 255, 255 }, { 255, 255, 0 }, { 0, 255, 255 }, { 219, 128, 255 }, { 0, 255, 0 }, { 255, 0, 0 }, { 0, 0, 255 }, { 255, 0, 255 }, { 192, 255, 0 }, { 0, 0, 0 }, { 255, 185, 0 }, { 32, 0, 255 }, { 64, 0, 255 }, { 96, 0, 255 }, { 0, 63, 191 }, { 0, 127, 127 }, { 0, 191, 63 }, { 213, 170, 85 }, { 234, 85, 170 }, { 255, 255, 212 }, { 255, 255, 170 }, { 255, 255, 127 }, { 255, 255, 85 }, { 255, 255, 42 }, { 213, 255, 85 }, { 170, 255, 170 } };
	boolean bossMode;
	float alphaA2;
	int alphaA;
	int alphaB;
	int alphaC;
	float accelX;
	float accelY;
	int fadeL;
	int animFrame;
	boolean dragging;
	boolean finished2;
	int bossHealth;
	boolean clocked;
	int comboCount2;
	int countdown;
	int countdown2;
	boolean inputHandled;
	int frameCount;
	int level;
	boolean active;
	boolean clearFlag;
	int phase;
	boolean bossOpen;
	boolean needsRedraw;
	boolean falling;
	int chipCount;
	float flickSpeed;
	int fireCooldown;
	float aimAngle;
	boolean exiting;
	int bombCooldown;
	float leftEdgeX;
	boolean exited;
	float shrinkAmount;
	float alphaB2;
	int state3;
	float fadeL2;
	AppContext.Point oldPos;
	float swingCount;
	int swingMode;
	int comboLevel;
	float progressMax;
	boolean opened;
	int comboTimer2;
	int streakTile;
	boolean bossActive;
	int bulletCount;
	int chargeLevel;
	float angle2;
	int gravityScale;
	int bonusLevel;
	float baseAngle;
	int coinCount;
	float ballX;
	float ballY;
	float anchorY;
	float ballDy;
	int roundCounter;
	int fallTimer;
	int rumbleLevel;
	float bossShotAngle;
	int boostTime;
	float bossMoveDx;
	int flipTimer;
	float bossMoveDy;
	int bottomMargin3;
	boolean falseB;
	boolean aim;
	int fallCount2;
	boolean hooked;
	float gravity;
	float bossAngle2;
	float flip1;
	int comboCount;
	float flip2;
	int delay2;
	float level2;
	int hitCount;
	float fadeValue;
	GameState.Bullet[] bulletPool;
	float level3;
	int gauge;
	int hitFrame;
	float splashX;
	int bossTimer;
	int enemyCount;
	float level4;
	float enemyAngle;
	boolean stopped;
	int introFrames;
	float fadeSize;
	public GameScene view = null;
	int flashTimer2 = 0;
	int animPhase = 0;
	boolean showCombo = false;
	int chargeFrame = 0;
	boolean shipVisible = true;
	/**
	 * Object arrays start with every slot null, so each entry here and in columns, enemies,
	 * sparks2, debris and chips must be assigned before it is read.
	 */
	GameState.Actor[] enemyShots = new GameState.Actor[8];
	boolean bonusMode = false;
	/**
	 * Of these three slots only columns[0] is read in this code, by resetRound.
	 */
	GameState.Column[] columns = new GameState.Column[3];
	int columnSize = 20;
	int maxSpawns = 10;
	int columnGap = 10;
	int heightCost = 1;
	int difficulty = 1;
	int energyScale = 80;
	int cycle = 4;
	int lastType = -1;
	boolean allowPattern = true;
	/**
	 * Twenty slots, each filled by spawnColumn(slot); null slots are skipped when spawnColumn
	 * looks for the furthest column.
	 */
	GameState.Column[] enemies = new GameState.Column[20];
	/**
	 * Two sets of seven items with five floats each: [0] a value derived from the index, [1] x,
	 * [2] y, [3] scale in percent and [4] a random variant from random.nextInt(4).
	 */
	float[][][] grid = (float[][][]) Array.newInstance(Float.TYPE, new int[] { 2, 7, 5 });
	int gridSize = 10;
	float baseHeight = 491.0F;
	/**
	 * Offsets from columns[0] that resetRound uses to place the ball and its anchor.
	 */
	float offsetX = 32.0F;
	float offsetY = -28.0F;
	float baseScroll = -1.0F;
	int cursorX = -1;
	boolean isFinished = false;
	boolean inShop = false;
	boolean bonus2 = false;
	int cursorY = -1;
	int flashTimer = -1;
	int lastRow = -1;
	int lastCol = -1;
	boolean bonus3 = false;
	AppContext.Point cursor = AppContext.newPoint(0.0F, 0.0F);
	AppContext.Point end = AppContext.newPoint(0.0F, 0.0F);
	int bottomMargin = 50;
	int state = -1;
	int fallCount = 30;
	int exitTimer = -1;
	float anchorStartX = 32.0F;
	float anchorStartY = 320.0F;
	int aliveCount = 0;
	int deathCount = 0;
	int enemyHitCount = 0;
	boolean firstTouch = false;
	int[] countdowns = new int[4];
	int centerX = 100;
	int swingStep = 0;
	GameState.Spark2[] sparks2 = new GameState.Spark2[30];
	GameState.Spark[] debris = new GameState.Spark[5];
	GameState.Chip[] chips = new GameState.Chip[5];
	int blinkTimer = 0;
	int fadeAlpha = 255;
	int redFlash = 0;
	int streakLevel = 0;
	int attackDepth = 0;
	int animStep = 24;
	/**
	 * Forty-five particles of seven floats: [0] remaining life, [1] x, [2] y, [3] and [4] random
	 * values set on respawn, [5] the starting life and [6] a per-particle extra speed.
	 */
	float[][] bullets = new float[45][7];
	/**
	 * Multiplied by bendX and 1.2 to give the margin a particle may drift beyond the screen before
	 * it is respawned.
	 */
	int laserBase = 20;
	/**
	 * Base wind speed, recomputed each update; a zero value makes updateParticles return before
	 * recomputing it, so the particles stay frozen until other code sets it nonzero.
	 */
	float bendX = 5.0F;
	/**
	 * 0 moves particles left, 1 right, 2 up and 3 down; any other value leaves only the small
	 * downward drift.
	 */
	int windDirection = 0;
	int dropMode = 0;
	
	public GameState() {}
	
	// Moves the drifting particles with the wind and respawns those that expired or left the screen.
	void updateParticles()
	{
		if (bendX == 0.0F) {
			return;
		}
		bendX = (5 * GameScene.lifeBarWidth / AppContext.screenWidth + 5.0F);
		for (int i = 0; i < bullets.length; i++)
		{
			// Life counts down by one per call; at zero or below the particle is respawned.
			float[] particle = bullets[i];
			float life = (particle[0] - 1.0F);
			particle[0] = life;
			// With lifeBarWidth at 0, bendX is 5 and the margin is (int)(5 * 20 * 1.2) = 120
			// pixels.
			int range = (int)(bendX * laserBase * 1.2F);
			randRange = range;
			if ((life <= 0.0F) || (bullets[i][1] < -range) || (bullets[i][1] > AppContext.viewWidth + range + AppContext.leftMargin) || (bullets[i][2] < -range) || (bullets[i][2] > AppContext.viewHeight - 50.0F + range))
			{
				// New life is 90 plus random.nextInt(31), and [5] keeps that starting value.
				bullets[i][5] = (90 + random.nextInt(31));
				bullets[i][0] = bullets[i][5];
				bullets[i][1] = (-AppContext.leftMargin + random.nextFloat(AppContext.screenWidth));
				// The spawn point is pushed upwind by up to the margin, so a particle blown left
				// starts further right and crosses more of the screen.
				if (windDirection == 0) {
					bullets[i][1] += random.nextInt(randRange);
				}
				if (windDirection == 1) {
					bullets[i][1] -= random.nextInt(randRange);
				}
				bullets[i][2] = random.nextFloat(AppContext.screenHeight - 50.0F);
				if (windDirection == 2) {
					bullets[i][2] += random.nextInt(randRange);
				}
				if (windDirection == 3) {
					bullets[i][2] -= random.nextInt(randRange);
				}
				bullets[i][3] = (1 + random.nextInt(2));
				bullets[i][4] = (1 + random.nextInt(2));
				// Gives each particle its own speed bonus, random.nextFloat(bendX * 20) divided by
				// 100, so they do not move in lockstep.
				bullets[i][6] = (random.nextFloat(bendX * 100.0F * 0.2F) / 100.0F);
			}
			if (windDirection == 0)
			{
				// Each step moves 0.9 * bendX plus the particle's bonus; with bendX 5 and no bonus
				// that is 4.5 pixels.
				bullets[i][1] -= (bendX - bendX * 0.1F + bullets[i][6]);
			}
			if (windDirection == 1)
			{
				bullets[i][1] += (bendX - bendX * 0.1F + bullets[i][6]);
			}
			if (windDirection == 2)
			{
				bullets[i][2] -= (bendX - bendX * 0.1F + bullets[i][6]);
			}
			if (windDirection == 3)
			{
				bullets[i][2] += (bendX - bendX * 0.1F + bullets[i][6]);
			}
			// slight constant downward drift
			bullets[i][2] += (bendX - 0.1F * bendX + bullets[i][6]) / 10.0F;
		}
	}
	
	@Override
	public void onPause()
	{
		GameScene scene = view;
		if (scene != null) {
			scene.pause();
		}
	}
	
	/**
	 * Clears the round flags and counters, sets state to 0, and puts the ball at columns[0] plus
	 * offsetX and offsetY; throws if columns[0] has not been assigned.
	 */
	void resetRound()
	{
		hooked = false;
		clearFlag = false;
		aim = false;
		falseB = false;
		finished2 = false;
		needsRedraw = false;
		falling = false;
		exited = false;
		exiting = false;
		bossMode = false;
		active = false;
		clocked = false;
		bossActive = false;
		opened = false;
		hitCount = (-1);
		delay2 = (-1);
		lastRow = (-1);
		phase = (-1);
		state3 = (-1);
		comboTimer2 = (-1);
		comboLevel = (-1);
		bonusLevel = (-1);
		cursorY = (-1);
		comboCount = 0;
		fadeValue = -1.0F;
		state = 0;
		Column first = columns[0];
		ballX = (first.posX + offsetX);
		// anchorY takes the column's offset height while ballY is reset to 0 below, so the two
		// start apart.
		anchorY = (first.posY + offsetY);
		gravity = 0.0F;
		ballDy = 0.0F;
		ballY = 0.0F;
	}
	
	// Scrolls the grid items left, faster towards the front, and re-places those that left the screen.
	void updateGrid()
	{
		int i = 0;
		
		// Equals 1 when lifeBarWidth is 0 and grows with it, speeding up the whole grid.
		gridScale = (GameScene.lifeBarWidth * 1.0F / AppContext.screenWidth + 1.0F);
		while (i < 2)
		{
			for (int j = 0; j < rowCountFloat(grid[i]); j++)
			{
				float[] item = grid[i][j];
				// Items at lower indices move faster; with a row count of 7 and gridScale 1, index
				// 0 moves 0.1 * 7 * 7 = 4.9 pixels and index 6 only 0.1.
				item[1] -= (0.1F * (rowCountFloat(grid[i]) - j) * (rowCountFloat(grid[i]) - j) * gridScale);
				// Recycled once x plus half the sprite width times the item's scale falls below
				// zero, which sends it back past the right edge without scattering.
				if (grid[i][j][1] + GameScene.spriteRects[6][48][2] / 2 * (grid[i][j][3] / 100.0F) < 0.0F) {
					placeItem(i, j, false);
				}
			}
			i++;
		}
	}
	
	void spawnColumn(int slot)
	{
		// The slot gets a fresh Column, so whatever it held before is dropped.
		enemies[slot] = new Column();
		int maxX = 0;
		for (int k = 0; k < enemies.length; k++) {
			// maxX starts at 0 and is truncated to int, so with no other columns the new one
			// starts at 7 to 61.
			if ((k != slot) && (enemies[k] != null) && (enemies[k].posX > maxX)) {
				maxX = (int)enemies[k].posX;
			}
		}
		// the new column starts behind the furthest existing one
		enemies[slot].posX = (maxX + random.nextInt(55) + 7);
		// Speed is 0.30 to 0.79, from (30 + random.nextInt(50)) / 100.
		enemies[slot].speed = ((30.0F + random.nextInt(50)) / 100.0F);
		enemies[slot].posY = (AppContext.viewHeight / 2.0F + random.nextInt(150) + 20.0F);
		// The block count covers the distance to the bottom of the view in steps of half the
		// sprite height times speed, plus four; with viewHeight 800, posY 500 and speed 0.5 it is
		// (int)(1 + 300 / (49 * 0.5) + 3) = 16, since 99 / 2 is 49 in integer division.
		int blockCount = (int)(1.0F + (AppContext.viewHeight - enemies[slot].posY) / (SPRITE_RECTS[0][18][3] / 2 * enemies[slot].speed) + 3.0F);
		enemies[slot].capacity = blockCount;
		enemies[slot].blocks = new Jitter[blockCount];
		for (int k = 0; k < blockCount; k++)
		{
			enemies[slot].blocks[k] = new Jitter(random);
			// amplitude stores each block's position in the column.
			enemies[slot].blocks[k].amplitude = k;
			enemies[slot].blocks[k].angle = -1;
			enemies[slot].blocks[k].anchorY = -1;
			// The first block always keeps -1 for anchorY and angle; every later block has an
			// independent one-in-three chance for each to be set to 12 to 14.
			if (k != 0)
			{
				if (random.nextInt(3) == 0) {
					enemies[slot].blocks[k].anchorY = (12 + random.nextInt(3));
				}
				if (random.nextInt(3) == 0) {
					enemies[slot].blocks[k].angle = (12 + random.nextInt(3));
				}
			}
		}
		enemies[slot].nodes = null;
	}
	
	// Places a grid item either anywhere across the screen or just past its right edge.
	void placeItem(int set, int index, boolean scatter)
	{
		// With a row count of 5 this gives 28 + 40 * index, and the y below steps down from the
		// view's middle minus 100 by an equal share per index.
		grid[set][index][0] = (140 / rowCountFloat(grid[set]) + 200 / rowCountFloat(grid[set]) * index);
		grid[set][index][2] = (AppContext.viewHeight / 2.0F - 100.0F + (AppContext.stageHeight / 2.0F + 100.0F) / rowCountFloat(grid[set]) * index);
		// Scale falls with index; with a row count of 5, index 0 gets 300 and index 4 gets 100,
		// then set 0 is shrunk to 60 percent and any other set doubled.
		grid[set][index][3] = (300 - 250 / rowCountFloat(grid[set]) * index);
		if (set == 0) {
			grid[set][index][3] *= 0.6F;
		} else {
			grid[set][index][3] *= 2.0F;
		}
		grid[set][index][4] = random.nextInt(4);
		if (scatter) {
			// Scatter places the item anywhere from a quarter sprite width left of the screen to
			// past the right margin, so a first fill covers the screen at once.
			grid[set][index][1] = (random.nextFloat(AppContext.rightMargin + AppContext.screenWidth + GameScene.spriteRects[6][48][2] / 2 * (grid[set][index][3] / 100.0F)) - GameScene.spriteRects[6][48][2] / 4 * (grid[set][index][3] / 100.0F));
		} else {
			// Otherwise the item starts just past the right margin plus up to half a sprite width,
			// so recycled items enter from off-screen.
			grid[set][index][1] = (AppContext.rightMargin + AppContext.screenWidth + random.nextFloat(GameScene.spriteRects[6][48][2] / 2 * (grid[set][index][3] / 100.0F)));
		}
	}
}
