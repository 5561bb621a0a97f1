/*
 * Holds the mutable state of one game scene and advances three parts of it in place: a pool of
 * wind-driven particles in particles, two sets of scrolling items in grid, and columns of jittering
 * blocks in enemies. Each update call moves every entry one step and recycles any that expired or
 * left the screen, with speeds scaled by the ratio of GameScene.pageScrollX to the screen width.
 * placeItem is the only code here that sets a grid item's position, scale and variant, both for
 * the first fill (scatter true) and when updateGrid recycles an item. resetRound clears the round
 * flags and places the ball relative to columns[0], so that column has to be assigned first.
 */
package app.config;

import android.annotation.SuppressLint;
import g2.DebugLog;
import g2.SoundPlayer;

import java.lang.reflect.Array;
import app.game.GameScene;
import jp.obdeTia.AppContext;
import jp.obdeTia.DialogHost;
import jp.obdeTia.HitChecker;
import jp.obdeTia.TitleScene;
import jp.obdeTia.Slot;
import play_billing.purchase.PurchaseUtil;

@SuppressLint("FloatMath") public class GameState
	extends TitleScene
{

    // Per-node overrides; -1 (or 0 for sign and bonus) means "choose automatically".
    static class Enemy {
        /**
         * Copied onto the node's Actor.moving. It also changes radius padding, angle limits and
         * the phase rule, and it counts toward movingCount.
         */
        boolean moving = false;
        /**
         * Copied onto Actor.armed. Only armed nodes get Bar oscillations and an armed kind; the
         * others get kind 0 or 2.
         */
        boolean armed = false;
        /**
         * When false, the node draws its own wave even while linkWaves asks nodes to copy the
         * first earlier wave.
         */
        boolean shareWave = true;
        /**
         * When not -1, this replaces the cycle of both of the node's Bars after they are built,
         * overriding the truncated period the Bar constructor stored.
         */
        int cycle = -1;
        /**
         * When 0 or more, this replaces the kind chosen for an armed node before the later kind 4
         * rules run.
         */
        int kind = -1;
        /**
         * When 0 or more, this forces the wave shape 0 to 8 used by the wave switch. It is applied
         * after linking, so it wins over a copied wave type.
         */
        int waveType = -1;
        /**
         * When not -1, this is used as the Bar phase instead of the rolled or linked start phase.
         */
        int phase = -1;
        /**
         * When not -1, this replaces the rolled mode 0 to 2 that wave shapes 0 and 2 store on
         * their Bars.
         */
        int mode = -1;
        /**
         * period and amplitude override the Bar period and amplitude. The period override is
         * ignored for kind 4 nodes, which keep their divided period.
         */
        float period;
        float amplitude;
        /**
         * Inner-to-outer radius ratio. Setting it, or setting size, skips the padding that moving
         * and armed nodes otherwise get and the minimum-margin rule.
         */
        float innerRatio;
        /**
         * Subtracted from 65 to give the outer radius in place of the shared shrink, so a larger
         * size means a smaller node: size 30 gives an outer radius of 35.
         */
        float size;
        /**
         * Replaces the column gap in this node's distance from the origin: distance =
         * reachDistance - (70 - gap) + outerRadius.
         */
        float gap;
        /**
         * A non-zero value forces the wave sign. That sign multiplies the y amplitude for wave
         * shapes 2, 4, 7 and 8.
         */
        int sign;
        /**
         * Added to the final amplitude after every other choice. Negative values reduce movement:
         * -60 on a base of 47 leaves -13.
         */
        float amplitudeBonus;

        /**
         * Marks every float override as unset with -1 so that the later == -1.0F tests match
         * exactly. sign and amplitudeBonus start at 0, which the placement code treats as no
         * override and no bonus.
         */
        Enemy() {
            float unset = -1;
            period = unset;
            amplitude = unset;
            innerRatio = unset;
            size = unset;
            gap = unset;
            sign = 0;
            amplitudeBonus = 0.0F;
        }
    }

    /**
     * Output of one buildWave call. x and y are absolute, and each Actor in actors stores its
     * position relative to them. budget, extraDistance, gap, shrink and spread keep the values
     * placement used, with shrink stored as 0 while levelIndex is active.
     */
    static class Column {
        float x;
        float y;
        /**
         * Straight-line distance from the origin. When the column lies above the origin (smaller
         * y), only the horizontal part is kept. In both cases it is capped at maxDistance.
         */
        float distance;
        /**
         * maxRange is distance plus a random extra plus a level bonus, capped at maxDistance.
         * minRange comes from node clearances and is at least 20. A rush column recomputes both
         * around its core node.
         */
        float maxRange;
        float minRange;
        /**
         * Rows run from y down to the view height at half a sprite height each, with at least
         * 20 rows; pieceCount records that length.
         */
        GameState.Piece[] pieces;
        Actor[] actors;
        float scale;
        /**
         * True when this column took the doubling path. A new column is only doubled if at least
         * one of columns[0] and columns[1] was not.
         */
        boolean doubled;
        /**
         * Index into the 0, 40, 55, 70 and 80 degree headings in buildWave, also used to look up
         * the spread floor for that heading.
         */
        int angleIndex;
        float budget;
        float extraDistance;
        float gap;
        float shrink;
        float spread;
        /**
         * Length of nodes, fixed when the array is created. It stays 0 for column 0, whose nodes
         * are null.
         */
        int actorCount = 0;
        int pieceCount = 0;
        /**
         * Set when any node moves or is the rush core.
         */
        boolean ringLayout = false;
        /**
         * Set by the rush layout. The later vertical shift for id 2 skips columns that have it.
         */
        boolean special = false;
        int animTimer = -1;
        float alpha = 140.0F;
        /**
         * For levels 15 to 17, the variant 0 to 4 picked for this column; otherwise it stays -1.
         * Column 2 redraws until its variant differs from those of columns 0 and 1.
         */
        int variant = -1;
    }
	static class Spark
	{
		float x;
		float y;
		float size;
		float angle;
		int alpha;
		int sprite;
		int delay;
	}
	static class Debris
	{
		float x;
		float y;
		float velocityX;
		float velocityY;
		float scale;
		int timer;
	}
	static class Chip
	{
		float x;
		float y;
		float width;
		float height;
		float alpha;
		int blend;
	}

    /**
     * One row of a column's vertical strip: its index, an item type and extra type (-1 for none,
     * otherwise 12 to 14), a fade value, a random swing, and flags that start false.
     */
    static class Piece {
        int index;
        int itemType;
        int extraType;
        float angle;
        int x;
        int y;
        /**
         * Set by buildWave from the row index. Rows near the top get the largest value, decreasing
         * to 0 about two-thirds down the strip and staying 0 below.
         */
        float fade;
        int spin;
        /**
         * Set for rows whose small circle, as tested by hitChecker, overlaps the circle of radius
         * column.distance around the origin. Only such rows take part in the item quota.
         */
        boolean inRange;
        boolean collected;
        boolean flying;

        /**
         * swing takes nextInt(20) + 20 and is negated when a second roll is 0, so a first roll of
         * 5 gives 25 or -25. Each constructor draws twice from rnd, so building rows shifts every
         * later roll in buildWave.
         */
        Piece(DialogHost rnd) {
            spin = rnd.nextInt(20) + 20;
            if (rnd.nextInt(2) == 0) {
                spin *= -1;
            }
            inRange = false;
            collected = false;
            flying = false;
        }
    }

    /**
     * One tally line; state is -1 until its even step books it, then 0.
     */
    static class TallyEntry {
        int points;
        int level;
        int alpha;
        int rank;
        int grade;
        int multiplier;
        boolean finished;
        boolean counted;
        boolean bonus;
    }

    /**
     * One oscillation axis. base is the rest value, and phase, period and amplitude shape the
     * motion that computeOscillation advances. buildWave sets mode to values 0 to 3 after
     * construction, and sets cycle separately when a preset asks for it.
     */
    static class Bar {
        float value;
        float phase;
        float length;
        float amplitude;
        int cycles;
        int cycle;
        int mode;

        /**
         * cycle starts as the period truncated to int, so 12.5 gives 12. cycles and mode start at 0,
         * so callers that need another mode assign it after construction.
         */
        Bar(float base, float phase, float period, float amplitude) {
            this.value = base;
            this.phase = phase;
            this.length = period;
            this.amplitude = amplitude;
            cycles = 0;
            cycle = (int) period;
            mode = 0;
        }
    }

	static class Actor {

		boolean golden = false;
		boolean armed = false;
		boolean bonus = false;
		boolean gone = false;
		boolean fleeing = false;
		boolean ignored = false;
		boolean broken = false;
		boolean hit = false;

		float walkOffset = 0f;

		Bar xWave;
		Bar yWave;
		Bar xWaveExtra;
		Bar yWaveExtra;
		Bar radiusWave;
		Bar extraWave;
		Bar heightBar;

		int delay = 0;
		int blinkTimer = -1;

		float ringRadius = 0f;
		float hitAngle = 0f;
		float drop = 0f;

		int flashTimer = -1;
		float growTimer = -1;

		int kind = 0;
		int waveType;
		float burstAngle;
		int blendMode;
		float baseHeight;
		float height;
		float x;
		float y;
		float outerRadius;
		float burstScale;
		float burstX;
		float burstY;

		float innerRadius;
		boolean spinning;
		int waveSign;

		// Random size, angle (in radians), layer and offsets scaled by the size
		Actor(DialogHost host) {
			// The size falls in 180..223.5. The angle spans −30..29 degrees. The offsets run from
			// −30 to 29 percent of the size, so at size 180 they span −54..52.2.
			burstScale = (host.nextInt(30) + 120) * 1.5f;
			burstAngle = (30 - host.nextInt(60)) * 3.1415927f / 180.0f;
			blendMode = host.nextInt(3);
			burstX = (host.nextInt(60) - 30) * burstScale / 100.0f;
			burstY = (host.nextInt(60) - 30) * burstScale / 100.0f;
			xWave = null;
			yWave = null;
			xWaveExtra = null;
			yWaveExtra = null;
			radiusWave = null;
			extraWave = null;
			heightBar = null;
		}

	}
	static final int[][][] spriteRects = { { { 1, 1, 143, 135 }, { 145, 1, 143, 135 }, { 289, 1, 143, 135 }, { 433, 1, 143, 135 }, { 1, 468, 194, 157 }, { 1, 626, 194, 157 }, { 1, 784, 194, 157 }, { 196, 627, 191, 62 }, { 196, 690, 191, 62 }, { 196, 753, 191, 62 }, { 196, 816, 191, 62 }, { 196, 879, 191, 62 }, { 196, 416, 61, 57 }, { 196, 474, 73, 74 }, { 196, 549, 74, 77 }, { 258, 416, 61, 57 }, { 270, 474, 73, 74 }, { 271, 549, 74, 77 }, { 152, 268, 27, 99 }, { 152, 368, 27, 99 },

	{ 1, 137, 150, 140 }, { 1, 278, 150, 175 }, { 152, 137, 130, 118 }, { 902, 962, 48, 61 }, { 1, 942, 900, 81 }, { 954, 1, 34, 1022 }, { 989, 1, 34, 1022 }, { 632, 258, 54, 52 }, { 591, 258, 40, 38 }, { 686, 740, 228, 201 }, { 687, 229, 266, 247 }, { 645, 1, 308, 227 }, { 388, 745, 297, 196 }, { 388, 569, 282, 175 }, { 731, 477, 222, 158 }, { 490, 422, 196, 146 }, { 584, 1, 15, 256 }, { 600, 1, 14, 256 },

	{ 615, 1, 14, 256 }, { 630, 1, 14, 256 } },

	{ { 1, 1, 158, 178 }, { 160, 1, 158, 178 }, { 319, 1, 158, 178 }, { 1, 180, 158, 178 }, { 160, 180, 158, 178 }, { 319, 180, 158, 178 } },

	{ { 765, 370, 258, 108 }, { 765, 479, 258, 108 }, { 765, 588, 258, 108 }, { 765, 697, 258, 108 }, { 765, 806, 258, 108 }, { 765, 915, 258, 108 }, { 1, 523, 748, 500 }, { 422, 1, 300, 300 }, { 723, 1, 300, 300 }, { 1, 1, 341, 500 } } };

	/**
	 * One set of two rectangles of four ints each, read as [set][index][component] by
	 * getBackgroundRect, so set must be 0 and index 0 or 1.
	 */
	static final int[][][] backgroundRects = { { { 1, 1, 640, 984 }, { 642, 1, 306, 640 } } };
	/** Per-frame swing angle steps (in tenths of a degree) for the normal swing. */
	static final int[] swingTableNormal = { 0, 0, 0, 0, 100, 100, 50, 20, 10, 8, 7, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 10, 20, 40, 50, 100, 100 };
	/** Per-frame swing angle steps for a swing that hits nothing. */
	static final int[] swingTableMiss = { 0, 0, 0, 0, 100, 100, 50, 20, 10, 8, 7, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 10, 20, 40, 50, 100, 100 };
	static final int[] swingTableEnding = { 0, 0, 0, 0, 100, 100, 50, 20, 10, 8, 7, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 10, 20, 40, 50, 100, 100 };
	/** Per-frame swing angle steps for a caught or rebounding swing. */
	static final int[] swingTableShort = { 0, 0, 0, 0, 100, 100, 50, 20, 10, 8, 7, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 10, 20, 40, 50, 100, 100 };
	/**
	 * Per swing frame alpha source for the hand-held blade trail, indexed by swingFrame while it
	 * is below 34, the table length. The drawn alpha is 205 − value × 255 / 150, so 100 gives 35
	 * and 0 gives 205.
	 */
	static final int[] alphaTableA = { 100, 100, 100, 100, 0, 0, 0, 0, 1, 2, 4, 6, 10, 14, 18, 22, 26, 30, 34, 38, 42, 46, 50, 54, 58, 62, 65, 70, 75, 80, 85, 90, 95, 100 };
	/**
	 * Same shape and use as alphaTableA but for the blade drawn at the player, and it differs only
	 * at index 3, where it holds 0 instead of 100, so the blade is already opaque one frame
	 * earlier.
	 */
	static final int[] alphaCurve = { 100, 100, 100, 0, 0, 0, 0, 0, 1, 2, 4, 6, 10, 14, 18, 22, 26, 30, 34, 38, 42, 46, 50, 54, 58, 62, 65, 70, 75, 80, 85, 90, 95, 100 };
	/**
	 * Indexed by a burst's frame (0–27, same length as frameIndexes); the burst's alpha is scaled
	 * by 100 minus this value, so the first 15 frames are unfaded and frame 27 is invisible.
	 */
	static final int[] burstFadeTable = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 16, 24, 32, 40, 48, 56, 64, 72, 80, 88, 96, 100 };
	/**
	 * Maps a burst frame (0–27) to a sprite in sheet 0, running 27 to 35; subtracting 27 gives the
	 * row of offsetTable to use.
	 */
	static final int[] frameIndexes = { 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 31, 31, 32, 32, 32, 32, 33, 33, 33, 33, 34, 35, 35, 35, 35, 35, 35, 35 };
	/**
	 * Nine {x, y} anchor offsets, one per burst sprite 27–35, subtracted (scaled) from the burst
	 * centre so each sprite is placed on its own pivot.
	 */
	static final int[][] offsetTable = { { 26, 31 }, { 20, 23 }, { 119, 111 }, { 141, 132 }, { 164, 121 }, { 153, 117 }, { 145, 118 }, { 94, 120 }, { 96, 120 } };
	/**
	 * Indexed by swingFrame (doubled during the finale) and clamped to its last entry; value − 22
	 * + 7 gives the beam sprite, so 0 entries become −15 and no beams are drawn.
	 */
	static final int[] beamSpriteTable = { 0, 0, 0, 0, 22, 22, 22, 23, 23, 23, 23, 24, 24, 24, 24, 24, 25, 25, 25, 25, 25, 25, 25, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 0 };
	static final float[] SCALE_TABLE = { 10.0F, 29.0F, 34.0F, 37.0F, 39.0F, 40.0F, 41.0F, 42.0F, 42.5F, 43.0F, 43.5F, 44.0F, 44.5F, 45.0F, 45.5F, 46.0F, 46.0F, 46.5F, 46.5F, 47.0F, 47.0F, 47.5F, 47.5F, 48.0F, 48.0F };
	/**
	 * Five RGB rows; advance uses the palette's row count as the ceiling for bonusLevel.
	 */
	static final int[][] colorPalette = { { 0, 0, 0 }, { 0, 128, 255 }, { 0, 192, 0 }, { 255, 128, 0 }, { 255, 0, 212 } };
	static final int[][] PALETTE_TABLE = { { 128, 0, 255 }, { 255, 255, 255 }, { 255, 255, 0 }, { 0, 255, 255 }, { 219, 128, 255 }, { 0, 255, 0 }, { 255, 0, 0 }, { 0, 0, 255 }, { 255, 0, 255 }, { 192, 255, 0 }, { 0, 0, 0 }, { 255, 185, 0 }, { 32, 0, 255 }, { 64, 0, 255 }, { 96, 0, 255 }, { 0, 63, 191 }, { 0, 127, 127 }, { 0, 191, 63 }, { 213, 170, 85 }, { 234, 85, 170 }, { 255, 255, 212 }, { 255, 255, 170 }, { 255, 255, 127 }, { 255, 255, 85 }, { 255, 255, 42 }, { 213, 255, 85 }, { 170, 255, 170 } };
	float alphaA2;
	float accelX;
	float accelY;
	int fadeL;
	int animFrame;
	int bossHealth;
	int comboCount2;
	/**
	 * countdown picks the pop-in scale and fades the combo panel in over 40 units; countdownState
	 * −1 means idle, positive blinks, below −1 fades out.
	 */
	int countdown;
	int countdown2;
	int frameCount;
	/**
	 * Stage number that drives almost every choice in buildWave. Many rules are ranges of it: 9 to
	 * 29 for doubling, above 32 for rush, 77 plus multiples of 27 for the fixed formation, and a
	 * capped amplitude of level * 1.1 + 25.
	 */
	int level;
	boolean bossOpen;
	boolean falling;
	int chipCount;
	float flickSpeed;
	int fireCooldown;
	int bombCooldown;
	float leftEdgeX;
	float shrinkAmount;
	float alphaB2;
	float fadeL2;
	AppContext.Point oldPos;
	float swingCount;
	int swingMode;
	float progressMax;
	int streakTile;
	int tallyCount;
	int chargeLevel;
	float angle2;
	int gravityScale;
	float baseAngle;
	int coinCount;
	float pivotX;
	float ballY;
	float pivotY;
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
	int fallCount2;
	float gravity;
	float bossAngle2;
	float flip1;
	int comboCount;
	float flip2;
	float level2;
	/**
	 * Entries in booking order: node entries first, then at most one bonus entry, then block
	 * entries.
	 */
	GameState.TallyEntry[] tallyEntries;
	float level3;
	int hitFrame;
	float splashX;
	/**
	 * -1 while idle. Counts up during boss mode, but only while payoutTimer is -1, so the boss
	 * sequence pauses during a payout. Frame 30 starts the payout, and frame 60 is frame 0 of the
	 * boss jump.
	 */
	int bossTimer;
	int enemyCount;
	float level4;
	float enemyAngle;
	boolean stopped;
	int introFrames;
	/**
	 * This is the GameScene that markDone writes into. It starts null, so it must be assigned
	 * before markDone runs, or the first write to view.grid throws a NullPointerException.
	 */
	public GameScene view = null;
	/**
	 * Added to the drop button's left edge in handleRankingTouch, so a non-zero value shifts that
	 * hit box sideways.
	 */
	int buttonOffsetX = 0;
	boolean dragging = false;
	/**
	 * Set to 60 by onPause while a fall is pending but not started, and set back to 0 when a touch
	 * starts the fall.
	 */
	int startDelay = 0;
	boolean bgmEnabled = true;
	/**
	 * Object arrays start with every slot null, so each entry here and in columns, enemies,
	 * spark, debris and chips must be assigned before it is read.
	 */
	GameState.Enemy[] targets = new GameState.Enemy[8];
	boolean bonusMode = false;
	/**
	 * Of these three slots only columns[0] is read in this code, by resetRound.
	 */
	GameState.Column[] columns = new GameState.Column[3];
	/**
	 * Sets the enemies pool size and also, in updateLevel, how much levelSpan grows per level.
	 */
	int columnSize = 20;
	/**
	 * maxSpawns, columnGap, heightCost and difficulty are the per-unit prices charged against the
	 * budget: maxSpawns per unit of extraDistance, columnGap per unit of gap, heightCost per unit
	 * of shrink, difficulty per unit of spread. They are also divisors in the budget loop, so they
	 * must stay above zero. Mode 0 resets them every column; other modes keep whatever the fields
	 * hold.
	 */
	int maxSpawns = 10;
	int columnGap = 10;
	int heightCost = 1;
	int difficulty = 1;
	/**
	 * Percentage of the budget kept when the only node is a preset-armed first target. At 80, a
	 * budget of 100 is spent as 80.
	 */
	int energyScale = 80;
	/**
	 * Mode 0 cost-profile cycle shared across calls. After a profile is picked, the value becomes
	 * -3. The next two eligible calls only count it up and cannot pick a profile; the third
	 * reaches 0, is reset to 4 and may pick again.
	 */
	int cycle = 4;
	/**
	 * Last wave type of 3 or more given to any node. Later rolls in this column and in following
	 * columns redraw until they differ from it. The initial -1 matches no roll.
	 */
	int lastType = -1;
	/**
	 * When false, the doubled-column path (tripled budget, level 9 to 29 roll) is never taken.
	 */
	boolean allowDouble = true;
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
	float maxDistance = 491.0F;
	/**
	 * Offsets from columns[0] that resetRound uses to place the ball and its anchor.
	 */
	float offsetX = 32.0F;
	float offsetY = -28.0F;
	/**
	 * -1 when idle; a collection sets it to 0, and it counts up to 40.
	 */
	float collectFlash = -1.0F;
	/**
	 * -1 when idle, counting up from 0 during a payout. After the payout it goes to -2 and counts
	 * down to -50 before it returns to -1.
	 */
	int payoutTimer = -1;
	boolean isFinished = false;
	boolean cleared = false;
	boolean bossJumping = false;
	int hitType = -1;
	/**
	 * -1 when idle; once started it counts up and stays at 50.
	 */
	int gameOverTimer = -1;
	boolean sinking = false;
	AppContext.Point playerPoint = AppContext.newPoint(0.0F, 0.0F);
	AppContext.Point partnerPoint = AppContext.newPoint(0.0F, 0.0F);
	int bottomMargin = 50;
	/**
	 * Counts from 0 and goes back to -1 on reaching 40.
	 */
	int stageTimer = -1;
	int recordLevel = 30;
	/**
	 * -1 when idle; set to 0 when a landing at difficulty 30 ends, which starts the final zoom.
	 */
	int exitTimer = -1;
	float anchorStartX = 32.0F;
	float anchorStartY = 320.0F;
	int aliveCount = 0;
	int deathCount = 0;
	int enemyHitCount = 0;
	boolean firstTouch = false;
	/**
	 * Needs at least four entries; each difficulty sets entries 0 to 3 to 0 or -1.
	 */
	int[] bgmFadeTimers = new int[4];
	int bgmVolume = 100;
	int swingStep = 0;
	GameState.Spark[] spark = new GameState.Spark[30];
	GameState.Debris[] debris = new GameState.Debris[5];
	/**
	 * Falling chips drawn behind everything else, each at half its sprite size scaled by its width
	 * and height percent.
	 */
	GameState.Chip[] chips = new GameState.Chip[5];
	int blinkTimer = 0;
	/**
	 * Colour used for colour code 4 in glows, bodies and score icons, for palette indexes past
	 * colorPalette, and for the result sprite.
	 */
	int customRed = 255;
	int customGreen = 0;
	int customBlue = 0;
	int attackDepth = 0;
	/**
	 * Forty-five particles of seven floats: [0] remaining life, [1] x, [2] y, [3] and [4] random
	 * values set on respawn, [5] the starting life and [6] a per-particle extra speed.
	 */
	float[][] particles = new float[45][7];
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
	int randRange;
	float gridScale;
	float scratchP;
	float rippleShift;
	int rippleAlpha;
	float scratchX;
	float scratchY;
	float scratchR;
	float scratchS;
	float scratchT;
	int stepValue;
	int spanValue;
	int spriteValue;
	int lastX;
	int lastY;
	int soundIndex;
	float sweepAngle;
	float sweepScale;
	int hitX;
	int hitY;
	float shiftX;
	float shiftY;
	float tmpX;
	float tmpY;
	float tmpLength;
	float tmpAngle;
	int index;
	int sheet;
	int frame;
	int percent;
	int delta;
	float ratio;
	float scratchLevel;
	float anchor;
	float pivot;
	float shift;
	float lift;
	float factor;
	int dropMode = 0;
	
	public GameState() {}
	
	// Moves the drifting particles with the wind and respawns those that expired or left the screen.
	void updateParticles()
	{
		if (bendX == 0.0F) {
			return;
		}
		bendX = (5 * GameScene.pageScrollX / AppContext.screenWidth + 5.0F);
		for (int i = 0; i < particles.length; i++)
		{
			// Life counts down by one per call; at zero or below the particle is respawned.
			float[] particle = particles[i];
			float life = (particle[0] - 1.0F);
			particle[0] = life;
			// With pageScrollX at 0, bendX is 5 and the margin is (int)(5 * 20 * 1.2) = 120
			// pixels.
			int range = (int)(bendX * laserBase * 1.2F);
			randRange = range;
			if ((life <= 0.0F) || (particles[i][1] < -range) || (particles[i][1] > AppContext.screenWidth + range + AppContext.marginLeft) || (particles[i][2] < -range) || (particles[i][2] > AppContext.screenHeight - 50.0F + range))
			{
				// New life is 90 plus random.nextInt(31), and [5] keeps that starting value.
				particles[i][5] = (90 + dialogHost.nextInt(31));
				particles[i][0] = particles[i][5];
				particles[i][1] = (-AppContext.marginLeft + dialogHost.nextFloat(AppContext.screenWidth));
				// The spawn point is pushed upwind by up to the margin, so a particle blown left
				// starts further right and crosses more of the screen.
				if (windDirection == 0) {
					particles[i][1] += dialogHost.nextInt(randRange);
				}
				if (windDirection == 1) {
					particles[i][1] -= dialogHost.nextInt(randRange);
				}
				particles[i][2] = dialogHost.nextFloat(AppContext.screenHeight - 50.0F);
				if (windDirection == 2) {
					particles[i][2] += dialogHost.nextInt(randRange);
				}
				if (windDirection == 3) {
					particles[i][2] -= dialogHost.nextInt(randRange);
				}
				particles[i][3] = (1 + dialogHost.nextInt(2));
				particles[i][4] = (1 + dialogHost.nextInt(2));
				// Gives each particle its own speed bonus, random.nextFloat(bendX * 20) divided by
				// 100, so they do not move in lockstep.
				particles[i][6] = (dialogHost.nextFloat(bendX * 100.0F * 0.2F) / 100.0F);
			}
			if (windDirection == 0)
			{
				// Each step moves 0.9 * bendX plus the particle's bonus; with bendX 5 and no bonus
				// that is 4.5 pixels.
				particles[i][1] -= (bendX - bendX * 0.1F + particles[i][6]);
			}
			if (windDirection == 1)
			{
				particles[i][1] += (bendX - bendX * 0.1F + particles[i][6]);
			}
			if (windDirection == 2)
			{
				particles[i][2] -= (bendX - bendX * 0.1F + particles[i][6]);
			}
			if (windDirection == 3)
			{
				particles[i][2] += (bendX - bendX * 0.1F + particles[i][6]);
			}
			// slight constant downward drift
			particles[i][2] += (bendX - 0.1F * bendX + particles[i][6]) / 10.0F;
		}
	}
	
	
	/**
	 * Clears the round flags and counters, sets state to 0, and puts the ball at columns[0] plus
	 * offsetX and offsetY; throws if columns[0] has not been assigned.
	 */
	void resetRound()
	{
		partnerVisible = false;
		escaping = false;
		partnerJumping = false;
		partnerFalls = false;
		reboundHit = false;
		caught = false;
		rebounding = false;
		fallen = false;
		falling = false;
		hitTarget = false;
		jumping = false;
		hitColumn = false;
		swinging = false;
		swingRequested = false;
		partnerHits = (-1);
		partnerEscapeTimer = (-1);
		retryCount = (-1);
		returnTimer = (-1);
		fallTimer = (-1);
		landCount = (-1);
		landTimer = (-1);
		swingFrame = (-1);
		hitType = (-1);
		landTimer = -1;
		swingFrame = -1;
		swinging = false;
		returnTimer = -1;
		fallen = false;
		partnerTimer = 0;
		zoomBase = -1.0F;
		stageTimer = 0;
		Column first = columns[0];
		pivotX = (first.x + offsetX);
		// pivotY takes the column's offset height while ballY is reset to 0 below, so the two
		// start apart.
		pivotY = (first.y + offsetY);
		gravity = 0.0F;
		ballDy = 0.0F;
		ballY = 0.0F;
	}
	
	// Scrolls the grid items left, faster towards the front, and re-places those that left the screen.
	void updateGrid()
	{
		int i = 0;
		
		// Equals 1 when pageScrollX is 0 and grows with it, speeding up the whole grid.
		gridScale = (GameScene.pageScrollX * 1.0F / AppContext.screenWidth + 1.0F);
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
				if (grid[i][j][1] + GameScene.sprites[6][48][2] / 2 * (grid[i][j][3] / 100.0F) < 0.0F) {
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
			if ((k != slot) && (enemies[k] != null) && (enemies[k].x > maxX)) {
				maxX = (int)enemies[k].x;
			}
		}
		// the new column starts behind the furthest existing one
		enemies[slot].x = (maxX + dialogHost.nextInt(55) + 7);
		// Speed is 0.30 to 0.79, from (30 + random.nextInt(50)) / 100.
		enemies[slot].scale = ((30.0F + dialogHost.nextInt(50)) / 100.0F);
		enemies[slot].y = (AppContext.screenHeight / 2.0F + dialogHost.nextInt(150) + 20.0F);
		// The block count covers the distance to the bottom of the view in steps of half the
		// sprite height times speed, plus four; with screenHeight 800, y 500 and speed 0.5 it is
		// (int)(1 + 300 / (49 * 0.5) + 3) = 16, since 99 / 2 is 49 in integer division.
		int blockCount = (int)(1.0F + (AppContext.screenHeight - enemies[slot].y) / (spriteRects[0][18][3] / 2 * enemies[slot].scale) + 3.0F);
		enemies[slot].pieceCount = blockCount;
		enemies[slot].pieces = new Piece[blockCount];
		for (int k = 0; k < blockCount; k++)
		{
			enemies[slot].pieces[k] = new Piece(dialogHost);
			// amplitude stores each block's position in the column.
			enemies[slot].pieces[k].index = k;
			enemies[slot].pieces[k].extraType = -1;
			enemies[slot].pieces[k].itemType = -1;
			// The first block always keeps -1 for itemType and extraType; every later block has an
			// independent one-in-three chance for each to be set to 12 to 14.
			if (k != 0)
			{
				if (dialogHost.nextInt(3) == 0) {
					enemies[slot].pieces[k].itemType = (12 + dialogHost.nextInt(3));
				}
				if (dialogHost.nextInt(3) == 0) {
					enemies[slot].pieces[k].extraType = (12 + dialogHost.nextInt(3));
				}
			}
		}
		enemies[slot].actors = null;
	}
	
	// Places a grid item either anywhere across the screen or just past its right edge.
	void placeItem(int set, int index, boolean scatter)
	{
		// With a row count of 5 this gives 28 + 40 * index, and the y below steps down from the
		// view's middle minus 100 by an equal share per index.
		grid[set][index][0] = (140 / rowCountFloat(grid[set]) + 200 / rowCountFloat(grid[set]) * index);
		grid[set][index][2] = (AppContext.screenHeight / 2.0F - 100.0F + (AppContext.screenHeight / 2.0F + 100.0F) / rowCountFloat(grid[set]) * index);
		// Scale falls with index; with a row count of 5, index 0 gets 300 and index 4 gets 100,
		// then set 0 is shrunk to 60 percent and any other set doubled.
		grid[set][index][3] = (300 - 250 / rowCountFloat(grid[set]) * index);
		if (set == 0) {
			grid[set][index][3] *= 0.6F;
		} else {
			grid[set][index][3] *= 2.0F;
		}
		grid[set][index][4] = dialogHost.nextInt(4);
		if (scatter) {
			// Scatter places the item anywhere from a quarter sprite width left of the screen to
			// past the right margin, so a first fill covers the screen at once.
			grid[set][index][1] = (dialogHost.nextFloat(AppContext.marginLeft + AppContext.screenWidth + GameScene.sprites[6][48][2] / 2 * (grid[set][index][3] / 100.0F)) - GameScene.sprites[6][48][2] / 4 * (grid[set][index][3] / 100.0F));
		} else {
			// Otherwise the item starts just past the right margin plus up to half a sprite width,
			// so recycled items enter from off-screen.
			grid[set][index][1] = (AppContext.marginLeft + AppContext.screenWidth + dialogHost.nextFloat(GameScene.sprites[6][48][2] / 2 * (grid[set][index][3] / 100.0F)));
		}
	}

	/*
	 * Drives a title or game screen on top of TitleScene by forwarding per-frame updates and tweet
	 * results to the GameScene held in view. It also steps a looping six-phase cross-fade over three
	 * alpha values, pinches a four-point quad toward its centre while fading it, and draws the odd
	 * rows of a grid layer as tinted, blended sprites. The helpers share the scratch fields scratchP, rippleShift and rippleAlpha
	 * and the renderer inherited from TitleScene, so a call overwrites whatever an earlier call left
	 * there. The nested static classes are plain data holders with only simple random or default
	 * setup.
	 */

	@Override
	public void onUpdate() {
		// Until view is assigned, update does nothing.
		if (view != null) {
			view.update();
		}
	}

	void applyRippleToVertices(float[] vertices, int step) {
		// A step of 10 pulls the even entries 80% toward their mean, and a step of 12 or more
		// pulls them 95%. Any other step, including 11, leaves them unchanged.
		rippleShift = 0;
		if (step == 10)
			rippleShift = 0.8f;
		else if (step >= 12)
			rippleShift = 0.95f;

		scratchP = (vertices[0] + vertices[2] + vertices[4] + vertices[6]) / 4.0f;
		for (int i = 0; i < 4; i++) {
			vertices[(i * 2)] += (scratchP - vertices[(i * 2)]) * rippleShift;
		}

		// Entries 1 and 7 move down and entries 3 and 5 move up by the same amount. That amount is
		// 10 at step 10 and step×8 from step 12 on, so step 12 gives 96.
		rippleShift = 0;
		if (step == 10)
			rippleShift = 10;
		else if (step >= 12)
			rippleShift = step * 8;
		vertices[1] -= rippleShift;
		vertices[7] -= rippleShift;
		vertices[3] += rippleShift;
		vertices[5] += rippleShift;

		// The quad stays opaque until step 14, then alpha is 255−14×step. Step 14 gives 59, step
		// 18 gives 3, and step 19 or later is clamped to 0.
		rippleAlpha = 255;
		if (step >= 14)
			rippleAlpha = 255 - (step * 14);
		if (rippleAlpha < 0)
			rippleAlpha = 0;
		renderer.setColor(0, 0, 0, rippleAlpha);
	}

	@Override
	public boolean handleTweetEvent(String category, int errorCode) {
		return view.onTweetResult(category, errorCode);
	}

	@Override
	public void setProductState(String productName, int index) {
		view.onPurchaseFinished(productName, index);
	}

	/** The share text carries the mode's best as the game holds it now, a new record included. */
	@Override
	public void setShareMode(int mode) {
		int[] bests = { view.score1, view.score2, view.score3 };
		dialogHost.shareText = concatAll(gameConfig.appName, " ", bests[mode]);
	}

	@Override
	public void onMenu() {
		view.showSettingsDialog();
	}

	@Override
	public void onVideoReward(int videoType) {
		view.onVideoReward(videoType);
	}

	// 背景タイル系.................................................................................
	void drawTile(int texIndex, int col, float x, float y) {
		// Uses spriteRects[texIndex][col] as an x, y, width, height rectangle and passes half its
		// width and height along with it.
		renderer.drawImage(sprites[texIndex], x, y, spriteRects[texIndex][col][2]
				/ 2, spriteRects[texIndex][col][3] / 2, spriteRects[texIndex][col][0],
				spriteRects[texIndex][col][1], spriteRects[texIndex][col][2],
				spriteRects[texIndex][col][3]);
	}

	// レイヤー展開.................................................................................
	void drawLayers(int layer) {

		if (layer == 0) {
			// On layer 0, render mode 3 is set only while pageScrollX is at most screenWidth,
			// since the ratio here is halved. Other layers always use it.
			if (app.game.GameScene.pageScrollX * 1.0f / AppContext.screenWidth / 2.0f <= 0.5f) {
				renderer.setRenderMode(3);
			}
		} else {
			renderer.setRenderMode(3);
		}

		for (int j = 0; j < TitleScene.rowCountFloat(grid[layer]); j++) {
			// Only odd rows are drawn. Row columns are [0] alpha, [1] and [2] position, [3]
			// percent scale and [4] blend code.
			if (j % 2 != 0) {
				if (layer == 0) {
					// With ratio r up to 0.5, darkness grows as the row becomes more transparent.
					// For r=0.4, alpha 0 gives 0.6 and alpha 255 gives 0.4. Above 0.5, darkness is
					// 2r−1, clamped to 1.
					scratchP = app.game.GameScene.pageScrollX * 1.0f / AppContext.screenWidth / 2.0f;
					if (scratchP <= 0.5f) {
						scratchP = scratchP + ((scratchP / 2.0f) * (255 - grid[layer][j][0]) / 255.0f);
					} else {
						scratchP = app.game.GameScene.pageScrollX * 1.0f / AppContext.screenWidth - 1.0f;
					}
					if (scratchP > 1.0f)
						scratchP = 1.0f;
				} else {
					// Other layers range from darkness 0.5 at full alpha to 1.0 at zero alpha.
					scratchP = ((255 - grid[layer][j][0]) * 0.5f / 255.0f) + 0.5f;
				}
				// The grey level is 255×(1−scratchP), so scratchP=0.6 gives 102.
				renderer.setColor(255 - (scratchP * 255), 255 - (scratchP * 255), 255 - (scratchP * 255),
						grid[layer][j][0]);

				// Code 3 maps to blend mode 5. An unknown code keeps whatever mode the previous
				// row set.
				if (grid[layer][j][4] == 0)
					renderer.setBlend(0);
				if (grid[layer][j][4] == 1)
					renderer.setBlend(1);
				if (grid[layer][j][4] == 2)
					renderer.setBlend(2);
				if (grid[layer][j][4] == 3)
					renderer.setBlend(5);
				// The sprite size is half of OBJ_SIZE_SPRITE[6][48] scaled by the row's percent,
				// and the height is stretched a further 1.3×.
				view.drawImageScaled(0, 6, 48,
						grid[layer][j][1],
						grid[layer][j][2],
						GameScene.sprites[6][48][2] / 2
								* (grid[layer][j][3] / 100.0f),
						GameScene.sprites[6][48][3] / 2
								* (grid[layer][j][3] / 100.0f) * 1.3f);
			}
		}
		// Restores the default modes so later drawing is not tinted or blended by the last row.
		renderer.setBlend(0);
		renderer.setRenderMode(0);
	}
	int playerPower;
	int chunkCount;
	int dropTimer;
	float anchorY2;
	boolean dead;
	int colorIndex;

	/*
	 * Holds the state of a scrolling game built from three Column slots (previous, current, next), a
	 * pool of enemy columns, background chips and oscillating Bar motions. onTick and onCommand only
	 * forward to the attached GameScene. The other methods read and write the shared fields.
	 * updateColumns shifts the slots and, unless isFinished, calls updateLevel before spawning into
	 * slot 2. layoutColumn then scales and places a column against the one before it, so idx must be
	 * at least 1.
	 */
	
	float zoomTarget;
	float cameraTargetY;
	/**
	 * Camera zoom; resets and the ending put it back to 100, and the landing sequence eases it
	 * toward zoomTarget.
	 */
	float zoom;
	/**
	 * Divides the width between a rush column's maxRange and minRange in the slack test that may
	 * then widen or narrow those two bounds.
	 */
	float ropeSpeed;
	float speed;
	/**
	 * Whole-number copy of ropeLengthExact; the hit tests use this value.
	 */
	float ballDx, ropeLength;
    /**
     * Raises difficulty in several places. It lets rush start at any level above 32, lengthens the
     * rush cooldown near recordLevel, picks kind 3 over kind 1 for armed nodes in mode 0, allows
     * the random switch to kind 4, and enables the level-based radius changes for nodes with no
     * size preset.
     */
    boolean hardMode, canSwing;
    /**
     * Streak counter read by buildWave. In mode 2 a combo above 1 allows rush, and a rush column
     * there gets combo / 10 + 3 nodes before capping. Below 20 it rounds wave periods down to even
     * numbers. Outside mode 0 it also widens outer radii by (20 - combo) / 2.
     */
    int round;

	/**
	 * Unrounded rope length. It moves by ropeSpeed times ropeDirection each frame, so small speeds
	 * still add up between whole-number steps.
	 */
	float zoomStart, ropeLengthExact;
	int levelSpan;
	boolean isGameOver;
	/**
	 * The tutorial step. A value of 0 or more turns on the automatic swing logic and the caught
	 * handling; -1 is the normal state that several checks test for.
	 */
	int levelIndex;
    float cameraTargetX;
	boolean isFrozen;
	boolean finished;
	int bottomMargin2;

	float driftX;

	@Override
	public void onTick(float dt) {
		// Nothing runs until a view is attached.
		if (view != null) view.update();
	}


	void respawnWave(int waveIndex, boolean check) {
		// Odd indices are left untouched.
		if (waveIndex % 2 != 0) return;
		while (true) {
			// Both percentages fall in 50..149, and they scale the sprite size used for placement
			// below.
			chips[waveIndex].width = dialogHost.nextInt(100) + 50;
			chips[waveIndex].height = dialogHost.nextInt(100) + 50;

			if (check) {
				// With check, x may land anywhere across twice the screen width. Otherwise the
				// chip starts just past the right edge by half its scaled width plus up to 99.
				chips[waveIndex].x = dialogHost.nextFloat(AppContext.screenWidth * 2.0F);
			} else {
				chips[waveIndex].x = AppContext.screenWidth + (spriteRects[2][9][2] / 4 * chips[waveIndex].width) / 100 + dialogHost.nextInt(100);
			}
			chips[waveIndex].y = dialogHost.nextFloat(AppContext.screenHeight / 2.0F) + (spriteRects[2][9][2] / 8 * chips[waveIndex].height) / 100;
			chips[waveIndex].alpha = 235 - dialogHost.nextInt(100);
			chips[waveIndex].blend = dialogHost.nextInt(2);
			float chipWidth = (spriteRects[2][9][2] / 2 * chips[waveIndex].width) / 100;
			float chipHeight = (spriteRects[2][9][3] / 2 * chips[waveIndex].height) / 100;
			// Without check the first draw is kept. With check the draw repeats until the chip's
			// box no longer overlaps the fixed region passed to collider.overlaps, so the loop
			// ends only once a non-overlapping draw comes up.
			if (!check) break;
			else if (!hitChecker.overlaps(
						chips[waveIndex].x - chipWidth / 2, chips[waveIndex].y - chipHeight / 2,
						chips[waveIndex].x + chipWidth / 2, chips[waveIndex].y + chipHeight / 2,
						240, 100, 300, 300)) {
				break;
			}
		}
	}

	// Advances the bar by one step and returns its position for the bar's motion mode (0..3).
	float computeOscillation(Bar bar) {
		// phase advances by one on every call, so the caller must call once per frame for a steady
		// rate.
		float phase = bar.phase + 1.0F;
		bar.phase = phase;
		int mode = bar.mode;
		float position;
		if (mode == 0) {
			// This is a full sine about value whose period is 2 * length calls.
			position = bar.value + sinf(phase * 3.1415927F / bar.length) * bar.amplitude;
		} else if (mode == 1) {
			// period is length rounded down to an even number; for example, 21 gives 20.
			float period = (int) bar.length / 2 * 2;
			// Even cycles swing between value and value + amplitude, odd cycles between
			// value and value - amplitude.
			position = bar.cycles % 2 == 0
					? bar.value + bar.amplitude / 2.0F + sinf(phase * 3.1415927F / period) * bar.amplitude / 2.0F
					: bar.value - bar.amplitude / 2.0F - sinf(phase * 3.1415927F / period) * bar.amplitude / 2.0F;
			// With period 20, cycles increments when phase + 10 is a multiple of 40, i.e. at
			// phases 30, 70 and so on. At phase 30 the sine is -1, so the position is exactly
			// value and the side switch causes no jump.
			if ((int) ((bar.phase + period / 2.0F) * 100.0F) % (int) (period * 2.0F * 100.0F) == 0) {
				bar.cycles++;
			}
		} else if (mode == 2) {
			float period = (int) bar.length / 2 * 2;
			int periodSteps = (int) period;
			position = sinf(phase * 3.1415927F / period) * bar.amplitude + bar.value;
			// At each extreme (phase 10, 30 and so on for period 20), phase is stepped back so the
			// same position repeats. With cycle 2 the extreme is returned 3 times before cycles
			// resets and motion resumes; with cycle 0 there is no hold.
			if ((int) phase % periodSteps == periodSteps / 2) {
				if (++bar.cycles > bar.cycle) {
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
			position = step % 8 < 4 ? bar.value + offset : bar.value - offset;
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
				renderer.setBlend(1);
				colorG = 255;
				colorA = alpha;
				colorB = 255;
				colorR = 255;
				baseIndex = 0;
			}
			if (pass == 1) {
				renderer.setBlend(0);
				colorR = red;
				colorG = green;
				colorB = blue;
				colorA = alpha;
				baseIndex = 12;
			}
			renderer.setColor(colorR, colorG, colorB, colorA);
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
					offset = (digits - i - 1) * GameScene.sprites[6][0][2] / 2 * scale;
				}
				if (align == "1") {
					int digitWidth = GameScene.sprites[6][0][2];
					// "1" shifts left by the full number width so the number ends at x; "2" shifts
					// by half so it is centred on x.
					offset = (digits - i - 1) * digitWidth / 2 * scale - digitWidth * digits / 2 * scale;
				}
				if (align == "2") {
					int digitWidth = GameScene.sprites[6][0][2];
					offset = (digits - i - 1) * digitWidth / 2 * scale - digitWidth * digits / 2 / 2 * scale;
				}
				// The white digit sprites are indices 0..9 of group 6 and the tinted ones 12..21.
				int index = baseIndex + rest % 10;
				float shift = pass * scale;
				int[] rect = GameScene.sprites[6][index];
				view.drawImageScaled(0, 6, index, x + offset + shift, y + shift, rect[2] / 2 * scale, rect[3] / 2 * scale);
			}
		}
		// "0" returns the drawn width, "1" returns the left edge x + offset from the last (most
		// significant) digit, and "2" returns half the width.
		int width;
		if (align == "0") {
			width = digits * GameScene.sprites[6][0][2] / 2;
		} else {
			if (align == "1") {
				return x + offset;
			}
			width = digits * GameScene.sprites[6][0][2] / 2 / 2;
		}
		return width * scale;
	}

	void updateColumns() {
		// Marked nodes of the column being left are frozen before it moves to slot 0.
		for (int i = 0; i < columns[1].actorCount; i++) {
			if (columns[1].actors[i].fleeing) columns[1].actors[i].ignored = true;
		}

		// Slots 1 and up move by ballDx/ballDy, but the outgoing slot 0 does not.
		for (int i = 1; i < lengthOfObjects(columns); i++) {
			columns[i].x = columns[i].x + ballDx;
			columns[i].y = columns[i].y + ballDy;
		}

		columns[0] = null;
		// After this shift slots 1 and 2 hold the same column until spawnColumn(2) replaces slot
		// 2. With isFinished set, no spawn happens.
		columns[0] = columns[1];
		columns[1] = columns[2];

		if (!isFinished) {
			updateLevel();
			buildWave(2);
			round++;
		}

		resetRound();

		// With no lives left and at level 31, combo is forced to 29 and bottomMargin2 to -1 after
		// resetRound has run.
		if (GameScene.selectedMode == 0 && level == 31 && !isFinished) {
			round = 29;
			bottomMargin2 = -1;
		}

		for (int i = 0; i < lengthOfObjects(enemies); i++) {
			// Enemies whose x is not above -50 are cleared and respawned in the same slot. A
			// NaN x also fails this test.
			if (!(enemies[i].x > -50)) {
				enemies[i] = null;
				spawnColumn(i);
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

			round %= 2;
			levelIndex++;
		} else {
			level++;
		}

		// Speed depends on lives left. Only with zero lives does it also rise with level, to 2.25
		// at 19, 2.5 from 20 and 3.5 from 31.
		if (GameScene.selectedMode == 0) {
			baseRopeSpeed = 2;
			if (level == 19) baseRopeSpeed = 2.25f;
			if (level >= 20) baseRopeSpeed = 2.5f;
			if (level >= 31) baseRopeSpeed = 3.5f;
		} else if (GameScene.selectedMode == 1) {
			baseRopeSpeed = 2.5f;
		} else {
			baseRopeSpeed = 3.5f;
		}
	}

	public void rotateAround(AppContext.Point node, float cx, float cy, double angle) {
		// atan2(dx, dy) measures the angle from the +y axis, matching the sin-for-x and cos-for-y
		// rebuild below, so the distance to the centre is kept.
		float newAngle = (float) (angle + Math.atan2(node.x - cx, node.y - cy));
		float distance = sqrtf((node.x - cx) * (node.x - cx) + (node.y - cy) * (node.y - cy));
		node.x = sinf(newAngle) * distance + cx;
		node.y = distance * cosf(newAngle) + cy;
	}

	void layoutColumn(int idx) {

		// scratchX becomes the rightmost x of the column: x or the largest x plus node x.
		this.scratchX = columns[idx].x;
		for (int i = 0; i < columns[idx].actorCount; i++) {
			if (this.scratchX < columns[idx].x + columns[idx].actors[i].x) {
				this.scratchX = columns[idx].x + columns[idx].actors[i].x;
			}
		}

		float xStart = columns[idx - 1].x;
		// stepValue is half the width left over after the span from the previous column plus 30,
		// with a minimum of 1 so nextInt gets a positive bound.
		this.stepValue = (int) (AppContext.screenWidth - (this.scratchX - xStart + 30)) / 2;
		if (this.stepValue < 1) this.stepValue = 1;

		// The gap lies in 30..stepValue+29 and is then clamped so the span still fits the screen,
		// with a floor of 10.
		this.cameraTargetX = dialogHost.nextInt(this.stepValue) + 30;

		if (this.scratchX - xStart + 30 > AppContext.screenWidth - this.cameraTargetX) this.cameraTargetX = AppContext.screenWidth - (this.scratchX - xStart + 30);
		if (this.cameraTargetX < 10) this.cameraTargetX = 10;

		// zoomTarget is a percentage scale that pulls the far edge back within screenWidth - 30
		// relative to anchorStartX; 100 means no shrink.
		if (this.cameraTargetX + this.scratchX - xStart > AppContext.screenWidth - 30) {
			this.zoomTarget = (AppContext.screenWidth - 30 - this.anchorStartX) * 100 / (this.cameraTargetX + this.scratchX - xStart - this.anchorStartX);
		} else {
			this.zoomTarget = 100;
		}

		this.cameraTargetY = AppContext.screenHeight / 2.0F + dialogHost.nextInt(20) + 10;

		// scratchY and scratchR collect the highest and lowest node y relative to the
		// previous column's y plus offsetY. They are used to keep the vertical offset
		// cameraTargetY between 10 and screenHeight - bottomMargin - 10.
		this.scratchX = columns[idx - 1].y + this.offsetY;
		this.scratchY = columns[idx].y - this.scratchX;
		this.scratchR = columns[idx].y - this.scratchX;

		for (int i = 0; i < columns[idx].actorCount; i++) {
			this.scratchS = columns[idx].y + columns[idx].actors[i].y - this.scratchX;
			if (this.scratchY > this.scratchS) this.scratchY = this.scratchS;
			if (this.scratchR < this.scratchS) this.scratchR = this.scratchS;
		}

		if (this.cameraTargetY + this.scratchY < 10) this.cameraTargetY = 10 - this.scratchY;

		if (this.cameraTargetY + this.scratchR > AppContext.screenHeight - this.bottomMargin - 10) {
			this.cameraTargetY = AppContext.screenHeight - this.bottomMargin - 10 - this.scratchR;
		}

		this.zoomStart = this.zoom;

		if (this.cameraTargetY + this.offsetY < columns[idx].maxRange) {
			this.scratchX = this.anchorStartY * 100 / (columns[idx].maxRange + this.anchorStartY - (this.cameraTargetY + this.offsetY));
		} else {
			this.scratchX = 100.0f;
		}

		if (this.scratchX < this.zoomTarget) this.zoomTarget = this.scratchX;

		// Columns with more nodes are capped lower, e.g. 3 nodes cap zoomTarget at 90.
		if (this.zoomTarget > 100 - (columns[idx].actorCount - 1) * 5) this.zoomTarget = 100 - (columns[idx].actorCount - 1) * 5;

		// zoomTarget 90 gives 100 / 91 ≈ 1.1 and zoomTarget 50 gives 100 / 55 ≈ 1.82. Only a factor above 1
		// rescales the nodes and their waves.
		this.scratchX = 100 / (this.zoomTarget * 0.9f + 10);

		if (this.scratchX > 1) {
			this.ropeSpeed = this.ropeSpeed * this.scratchX;
			for (int i = 0; i < columns[idx].actorCount; i++) {
				columns[idx].actors[i].innerRadius *= this.scratchX;
				columns[idx].actors[i].outerRadius *= this.scratchX;
				columns[idx].actors[i].baseHeight *= this.scratchX;
				columns[idx].actors[i].height *= this.scratchX;
				if (columns[idx].actors[i].xWave != null) columns[idx].actors[i].xWave.amplitude *= this.scratchX;
				if (columns[idx].actors[i].yWave != null) columns[idx].actors[i].yWave.amplitude *= this.scratchX;
				if (columns[idx].actors[i].radiusWave != null) { columns[idx].actors[i].radiusWave.value *= this.scratchX; columns[idx].actors[i].radiusWave.amplitude *= this.scratchX; }
				if (columns[idx].actors[i].extraWave != null) { columns[idx].actors[i].extraWave.value *= this.scratchX; columns[idx].actors[i].extraWave.amplitude *= this.scratchX; }
				if (columns[idx].actors[i].heightBar != null) { columns[idx].actors[i].heightBar.value *= this.scratchX; columns[idx].actors[i].heightBar.amplitude *= this.scratchX; }
			}

			if (columns[idx].special) {
				// The range is built around the ball's distance to node 0's edge, widened by
				// random margins that shrink by 2 per node.
				this.scratchY = columns[idx].x + columns[idx].actors[0].x - pivotX;
				this.scratchR = columns[idx].y + columns[idx].actors[0].y - pivotY;

				this.scratchY = sqrtf(this.scratchY * this.scratchY + this.scratchR * this.scratchR);
				this.scratchY -= columns[idx].actors[0].outerRadius;

				columns[idx].minRange = (int) (this.scratchY - (30 + dialogHost.nextInt(20) - columns[idx].actorCount * 2) * this.scratchX);
				columns[idx].maxRange = (int) (this.scratchY + (20 + dialogHost.nextInt(20) - columns[idx].actorCount * 2) * this.scratchX);

				// If the gap to slot 2's minRange, in ropeSpeed units, comes within 15 of 60,
				// the range is widened when the difference is negative and narrowed otherwise.
				this.scratchR = 60 - (columns[idx].maxRange - columns[2].minRange) / ropeSpeed;

				if (this.scratchR * this.scratchR < 225) {
					if (this.scratchR < 0) {
						columns[idx].minRange -= (20 - this.scratchR) / 2;
						columns[idx].maxRange += (20 - this.scratchR) / 2;
					} else {
						columns[idx].minRange += (20 + this.scratchR) / 2;
						columns[idx].maxRange -= (20 + this.scratchR) / 2;
					}
				}

				ropeLength = columns[idx].minRange;
				ropeLengthExact = columns[idx].minRange;
			}
		}
	}

	/*
	 * Runs an end-of-round tally and draws its effects. advance is driven by a step number: step 1
	 * sets a starting bonus and builds one TallyEntry per scoring node, bonus and block in
	 * columns[1], and lays out sparks when isFinished is set. Each later even step books one entry
	 * into view.score and tallyTotal and plays a sound. Step 1 must run first, because later steps
	 * read tallyEntries and tallyCount. drawSegments splits a rectangle into four randomly sized bands,
	 * and the two get...Rect methods read fixed rectangle tables.
	 */
    float ringRadius;
    /**
     * Running tally total: it starts at startBonus on step 1 and grows by points times multiplier
     * per booked entry.
     */
    int tallyTotal;
    /**
     * Raised once per step 1 while phase is -1, then scales the starting bonus.
     */
    int bonusLevel;
    /**
     * Starting bonus; a step 1 run with phase other than -1 reuses whatever value is already here.
     */
    int startBonus;
    float baseFade;
    int columnCount;
    int gridCenter;

    // Step 1 builds the tally entries (and, when finished, lays out the sparks); each later even step books one entry.
    void advance(int step) {
        // Step 1 builds everything; odd steps above 1 do nothing.
        if (step == 1) {
            if (returnTimer == -1) {
                bonusLevel = bonusLevel + 1;
                // Caps the level at the palette's row count, so repeated calls stop raising it.
                if (bonusLevel > rowCountInt(colorPalette))
                    bonusLevel = rowCountInt(colorPalette);
                // Bonus is bonusLevel times 80, 40 or 20; with bonusLevel 3 that is 240, 120 or
                // 60. The round test comes before the selectedMode 0 test, so selectedMode 0 with round
                // 20 or more gets the 40 rate.
                if (GameScene.selectedMode == 2 || hardMode)
                    startBonus = (bonusLevel - 1) * 80 + 80;
                else if (GameScene.selectedMode == 1 || round >= 20)
                    startBonus = (bonusLevel - 1) * 40 + 40;
                else if (GameScene.selectedMode == 0)
                    startBonus = (bonusLevel - 1) * 20 + 20;
            }
            // The starting bonus is booked at once; later even steps add to the same two totals.
            view.score = view.score + startBonus;
            tallyTotal = startBonus;

            int i, bonusEntry, nodeCount, blockCount;
            bonusEntry = 0;
            if (tallyTotal != 0) bonusEntry = 1;
            // Counts nodes that spun but did not burst, among the first columns[1].count nodes.
            for (nodeCount = 0, i = 0; i < columns[1].actorCount; i++) {
                if (columns[1].actors[i].hit == false) continue;
                if (columns[1].actors[i].gone == true) continue;
                nodeCount = nodeCount + 1;
            }
            // Counts blocks that halted without landing, over the column's full capacity.
            for (blockCount = 0, i = 0; i < columns[1].pieceCount; i++) {
                if (columns[1].pieces[i].flying == false) continue;
                if (columns[1].pieces[i].collected == true) continue;
                blockCount = blockCount + 1;
            }

            // Example: 3 nodes, a nonzero bonus and 2 blocks give 6 entries: 0-2 nodes, 3 bonus,
            // 4-5 blocks.
            tallyCount = blockCount + nodeCount + bonusEntry;
            tallyEntries = new TallyEntry[tallyCount];
            for (i = 0; i < tallyCount; i++) {
                tallyEntries[i] = new TallyEntry();
                tallyEntries[i].level = -1;
                tallyEntries[i].rank = 0;
                tallyEntries[i].grade = 0;
                tallyEntries[i].multiplier = 1;
                tallyEntries[i].alpha = 255;
                tallyEntries[i].bonus = false;
                tallyEntries[i].counted = false;
                tallyEntries[i].finished = false;
            }
            // Node points grow by 10 per 5 rounds: round 12 with selectedMode 1 gives 2*10+70 = 90.
            for (i = 0; i < nodeCount; i++) {
                if (GameScene.selectedMode == 0)
                    tallyEntries[i].points = (round / 5) * 10 + 30;
                else if (GameScene.selectedMode == 1)
                    tallyEntries[i].points = (round / 5) * 10 + 70;
                else if (GameScene.selectedMode == 2)
                    tallyEntries[i].points = (round / 5) * 10 + 100;
                tallyEntries[i].finished = isFinished;
                tallyEntries[i].counted = true;
                // The rank indexes a five-entry table below when finished, so the rank must be
                // 0 to 4.
                tallyEntries[i].rank = columns[1].actors[i].kind;
                if (columns[1].actors[i].bonus == true)
                    tallyEntries[i].grade = 2;
                else if (columns[1].actors[i].golden == true)
                    tallyEntries[i].grade = 1;
                // A grade-2 node always gets 7; otherwise the table value plus grade, so rank 0
                // with grade 1 gives 2+1 = 3.
                if (tallyEntries[i].finished == true) {
                    int[] rankMultipliers = new int[] { 2, 3, 3, 4, 5 };
                    if (tallyEntries[i].grade == 2)
                        tallyEntries[i].multiplier = 7;
                    else
                        tallyEntries[i].multiplier = rankMultipliers[tallyEntries[i].rank] + tallyEntries[i].grade;
                }
            }
            // After the node loop i equals nodeCount, so the bonus entry sits right after the node
            // entries and books zero points.
            if (bonusEntry == 1) {
                tallyEntries[i].points = 0;
                tallyEntries[i].counted = true;
                tallyEntries[i].bonus = true;
                i++;
            }
            // Block points grow by 5 per 5 rounds: round 12 with selectedMode 2 gives 2*5+40 = 50.
            for (; i < tallyCount; i++) {
                if (GameScene.selectedMode == 0)
                    tallyEntries[i].points = (round / 5) * 5 + 10;
                else if (GameScene.selectedMode == 1)
                    tallyEntries[i].points = (round / 5) * 5 + 30;
                else if (GameScene.selectedMode == 2)
                    tallyEntries[i].points = (round / 5) * 5 + 40;
            }
            // Sparks are laid out only for a finished round.
            if (isFinished == false) return;

            int count;
            // Example: 5 entries give (6+10)/2 = 8 in ring layout and (6+4)/2 = 5 otherwise,
            // truncated.
            if (columns[1].ringLayout == true)
                count = (int) (tallyCount * 1.2 + 10.0) / 2;
            else
                count = (int) (tallyCount * 1.2 + 4.0) / 2;
            if (count > lengthOfObjects(spark))
                count = lengthOfObjects(spark);
            // Each chance is either 0 or count on a coin flip; 0 turns that behaviour off for this
            // call.
            int edgeChance = dialogHost.nextInt(2) * count;
            int clusterChance = dialogHost.nextInt(2) * count;
            // 0 half the time, otherwise 1 or 2 extra frames of delay for the last spark.
            int lastBonus = dialogHost.nextInt(2) * (dialogHost.nextInt(2) + 1);
            // Ring radius is 200 to 399, and the tilt is -30 to 29 degrees.
            float radius = dialogHost.nextInt(200) + 200;
            float tilt = dialogHost.nextInt(60) - 30;
            // Tracks the two edge markers in order: 0 none placed, 1 top placed, 2 bottom placed.
            int edgeState = 0;

            for (int n = 0; n <= count; n++) {
                if (n <= count && columns[1].ringLayout == true)
                    spark[n].delay = n;
                else if (n > count * 2 / 3 && columns[1].ringLayout == true)
                    spark[n].delay = (n - count * 2 / 3) / 2;
                else
                    spark[n].delay = n / 2;
                // The last spark is held back slightly so it shows after the rest.
                if (n == count)
                    spark[n].delay = spark[n].delay + lastBonus;
                // Brightness is 200 to 254.
                spark[n].alpha = dialogHost.nextInt(55) + 200;

                // Edge sparks usually keep to the outer quarter of the screen, sometimes to the outer tenth.
                int divisor;
                // With edgeChance e, a spark switches to the tenth band with chance 1/(e+1); each
                // miss lowers e and raises the odds, and a hit zeroes it, so at most one spark per
                // call uses the tenth band.
                if (edgeChance > 0) {
                    if (dialogHost.nextInt(edgeChance + 1) == 0) {
                        divisor = 10;
                        edgeChance = 0;
                    } else {
                        edgeChance = edgeChance - 1;
                        divisor = 4;
                    }
                } else
                    divisor = 4;

                spark[n].angle = 0.0F;
                spark[n].size = dialogHost.nextInt(100) + 100;
                // Even sparks use sprite 21 at size 150 to 349 with a random rotation; odd ones
                // keep angle 0 and use sprite 20 to 22 at size 100 to 199.
                if ((n % 2) == 0) {
                    spark[n].size = dialogHost.nextInt(200) + 150;
                    spark[n].sprite = 21;
                    spark[n].angle = dialogHost.nextInt(360) * 3.1415927f / 180.0f;
                } else
                    spark[n].sprite = dialogHost.nextInt(3) + 20;

                // The labelled block lets a clustered spark skip all other placement, including
                // the ring delay scaling.
                placement: {
                    if (clusterChance > 0 && n > 0) {
                        // Occasionally place the spark right next to the previous one.
                        if (dialogHost.nextInt(clusterChance + 1) == 0) {
                            // Offsets run from -10 to 9 around the previous spark's truncated
                            // position.
                            spark[n].x = lastX + dialogHost.nextInt(20) - 10;
                            spark[n].y = lastY + dialogHost.nextInt(20) - 10;
                            clusterChance = 0;
                            break placement;
                        }
                        clusterChance = clusterChance - 1;
                    }
                    if (n <= count && columns[1].ringLayout == true) {
                        spark[n].delay = (int) (spark[n].delay * 0.4f);
                        // Size scales by zoom: zoom 100 gives (50+50)/100 = 1.0, and the
                        // next line adds a random 1.00 to 1.49 factor.
                        spark[n].size *= (zoom * 0.5f + 50.0f) / 100.0f;
                        spark[n].size = spark[n].size * ((dialogHost.nextInt(50) + 100.0f) / 100.0f);
                        // The angle moves linearly from baseAngle at n 0 to tiltMax plus count*2
                        // degrees at n = count.
                        sweepAngle = baseAngle + (tiltMax + count * 2 * 3.1415927f / 180.0f - baseAngle) * n / count;
                        sweepScale = zoom / 105.0f;
                        // Points lie on a circle of radius (ringRadius+radius) times zoom/105,
                        // centred vertically on the screen and shifted left by the scaled radius.
                        spark[n].x = pivotX - sweepScale * radius
                                + (ringRadius + radius) * cosf(sweepAngle) * sweepScale;
                        spark[n].y = AppContext.screenHeight / 2.0f
                                + (ringRadius + radius) * sinf(sweepAngle) * sweepScale;
                        spark[n].x += (float) (dialogHost.nextInt(20) - 10);
                        spark[n].y += (float) (dialogHost.nextInt(20) - 10);
                        AppContext.Point point = AppContext.newPoint(spark[n].x, spark[n].y);
                        // The whole ring is turned by the tilt about the screen centre.
                        rotateAround(point, AppContext.screenWidth / 2.0f, AppContext.screenHeight / 2.0f,
                                3.1415927f * tilt / 180.0f);
                        spark[n].x = point.x;
                        spark[n].y = point.y;

                        // The first spark at or below the top edge becomes a large sprite-22
                        // marker pinned to y 0, and a later one near the bottom becomes the second
                        // marker; each fires at most once.
                        if (edgeState == 0 && spark[n].y >= 0.0f) {
                            spark[n].size = 300.0f;
                            spark[n].sprite = 22;
                            spark[n].y = 0.0f;
                            edgeState = 1;
                        }
                        if (edgeState <= 1 && spark[n].y >= AppContext.screenHeight - 50.0f) {
                            spark[n].size = 300.0f;
                            spark[n].sprite = 22;
                            edgeState = 2;
                        }
                        // The final ring spark gets one more frame of delay after the 0.4 scaling.
                        if (n == count) {
                            spark[n].delay = spark[n].delay + 1;
                        }
                    } else {
                        // Each axis picks the near or far side on a coin flip, staying within
                        // screen size over divisor of that edge.
                        if (dialogHost.nextInt(2) == 0)
                            spark[n].x = dialogHost.nextFloat(AppContext.screenWidth / divisor);
                        else
                            spark[n].x = AppContext.screenWidth - dialogHost.nextFloat(AppContext.screenWidth / divisor);
                        if (dialogHost.nextInt(2) == 0)
                            spark[n].y = dialogHost.nextFloat(AppContext.screenHeight / divisor);
                        else
                            spark[n].y = AppContext.screenHeight - dialogHost.nextFloat(AppContext.screenHeight / divisor);
                    }
                }
                // Stored as ints, so the next clustered spark starts from a truncated position.
                lastX = (int) spark[n].x;
                lastY = (int) spark[n].y;
            }
        } else if (step > 1 && (step % 2) == 0) {
            // Step 2 books entry 0, step 4 entry 1, step 6 entry 2.
            int index = (step - 2) / 2;
            soundIndex = index;
            if (index < tallyCount) {
                // Example: an entry of 90 points with multiplier 3 adds 270 to both totals.
                view.score = view.score + (tallyEntries[index].points * tallyEntries[index].multiplier);
                tallyTotal = tallyTotal + (tallyEntries[index].points * tallyEntries[index].multiplier);
                tallyEntries[index].level = 0;
                // Sounds 11 to 15 are used; entries past the fifth all play 15.
                if (index > 4) soundIndex = 4;
                soundPlayer.play(soundIndex + 11);
            }
        }
    }

    @Override
    public int getSpriteRect(int set, int index, int component) {
        // Indexes spriteRects directly; out-of-range arguments throw
        // ArrayIndexOutOfBoundsException.
        return spriteRects[set][index][component];
    }

    // Draws the region as four bands of random size with sheared inner edges.
    void drawSegments(Slot slot, int style, int segments, float startX, float startY,
            float scaleX, float scaleY, float x, float y, float w, float h, boolean highlight,
            float ctrFrame, float ctrX, float ctrY, int colorMode, boolean toFloat) {
        // The first band is 4 to h-16 (or w-16) long along the split axis and spans the full other
        // side.
        float bandW, bandH;
        if (style == 0) {
            bandH = dialogHost.nextFloat(h - 20.0F) + 4;
            bandW = w;
        } else {
            bandW = dialogHost.nextFloat(w - 20.0F) + 4;
            bandH = h;
        }
        float shear, shearA, shearB, bandX, bandY;
        // Example: segments 30 gives shear -10 to 20, and each shear value is 0.5 to 1.4 times
        // that.
        shear = dialogHost.nextInt(segments + 1) - segments / 3;
        shearB = (dialogHost.nextInt(10) + 5) * shear / 10.0F;
        shearA = shear * (dialogHost.nextInt(10) + 5) / 10.0F;
        bandX = 0.0F;
        bandY = 0.0F;

        // Bands 1 and 2 are 0 to 4 units thick, and band 3 takes whatever remains of the region.
        for (int i = 0; i < 4; i++) {
            // With toFloat the x position is counted from the right edge, mirroring the layout.
            if (toFloat)
                { setQuadRect(quad, startX + (w - (bandX + bandW)) * scaleX, startY + bandY * scaleY, bandW * scaleX, bandH * scaleY); }
            else
                { setQuadRect(quad, startX + bandX * scaleX, startY + bandY * scaleY, bandW * scaleX, bandH * scaleY); }
            // Only bands 1 and 2 are sheared: style 0 shifts even quad entries and style 1 shifts
            // odd ones.
            if (i == 1) {
                if (style == 0) {
                    quad[2] = quad[2] + shearA;
                    quad[4] = quad[4] + shearB;
                } else {
                    quad[5] = quad[5] + shearA;
                    quad[7] = quad[7] + shearB;
                }
            } else if (i == 2) {
                if (style == 0) {
                    quad[0] = quad[0] + shearA;
                    quad[6] = quad[6] + shearB;
                } else {
                    quad[1] = quad[1] + shearA;
                    quad[3] = quad[3] + shearB;
                }
            }
            if (colorMode != 0)
                applyRippleToVertices(quad, colorMode);
            // When highlighted, the quad is rotated by ctrFrame about (ctrX, ctrY) before drawing.
            if (highlight) GameScene.rotatePointsAround(quad, ctrFrame, ctrX, ctrY);
            renderer.drawQuad(slot, quad, x + bandX, y + bandY, bandW, bandH);
            // Moves past the band just drawn; after band 2 the next size is set to fill the rest
            // of h or w.
            if (style == 0) {
                bandY = bandY + bandH;
                if (i == 2 && dialogHost.nextInt(5) >= 0)
                    bandH = h - bandY;
                else
                    bandH = dialogHost.nextInt(5);
            } else {
                bandX = bandX + bandW;
                if (i == 2 && dialogHost.nextInt(5) >= 0)
                    bandW = w - bandX;
                else
                    bandW = dialogHost.nextInt(5);
            }
        }
    }

    @Override
    public int getBackgroundRect(int set, int index, int component) {
        // Only set 0 with index 0 or 1 exists; other values throw ArrayIndexOutOfBoundsException.
        return backgroundRects[set][index][component];
    }

	/*
	 * Fills the shared game view with its layout tables, sixteen purchase choices and per-product
	 * store text once the title scene finishes, then asks the view to build its stage. markDone runs
	 * the inherited completion, passes the game object to the billing setup, and writes grid,
	 * colColors, buttons, the purchases entries and activeIndexes onto the GameScene before calling
	 * setupStage. The view must therefore be assigned first, and setupStage sees every table already
	 * filled. Product text sits in three parallel language blocks of a name plus three lines each,
	 * which are gathered into one row per product and turned into PurchaseUtil._PurchaseData entries
	 * matched by index to the buttons. Enemy is a small nested record of flags, indexes and float
	 * values that start at -1 or 0 until set.
	 */

	/**
	 * The order is fixed: inherited completion, billing setup, the layout tables, the purchase
	 * entries, the slot arrays, and setupStage last, so that setupStage always finds finished
	 * tables.
	 */
	@Override
	public void markDone(){
		// This runs before anything else, so the superclass completes its own work before this
		// subclass replaces the view's tables and the inherited slot arrays.
		super.markDone();
			// The inherited game object goes to the billing setup before the product table is
			// built. The purchase entries made further down are stored in view.purchases and are
			// not passed to this call.
			BillingSetup.configurePurchase(this.game);
		{
	        // The grid has four rows of five ints each and replaces any earlier grid on every
	        // markDone. Every row starts with 0. The values are consumed as they stand by
	        // GameScene.
	        view.itemSprites=new int[][]{
	               {  0,   0,   1,   -86,   -54,   },
	               {  0,   5,   6,  -107,   -54,   },
	               {  0,   2,   3,   -84,   -54,   },
	               {  0,   4,   4,   -84,   -54,   },
	            };

	        // The sixteen rows have different lengths, and the first number in each row always
	        // equals how many values follow it: {1,0} carries one value and {4,0,1,2,3} carries
	        // four. When editing a row, keep that leading count equal to the number of entries
	        // after it.
	        view.shopItems=new int[][]{
	        	{1,0,       },
	        	{1,1,       },
	        	{1,2,       },
	        	{1,3,       },
	        	{1,3,       },
	        	{1,3,       },
	        	{1,3,       },
	        	{1,3,       },
	        	{4,0,1,2,3, },
	        	{4,1,2,3,3, },
	        	{4,0,2,3,3, },
	        	{4,0,1,3,3, },
	        	{4,0,3,3,3, },
	        	{4,1,3,3,3, },
	        	{4,2,3,3,3, },
	        	{4,3,3,3,3, },
	        };

	        // There is one choice per product row below. The loop reads productId and price from
	        // buttons[i] at the same index i as products[i], so both arrays must stay in the same
	        // order and hold at least view.purchases.itemCount entries. The third argument is 100 for
	        // the first eight choices and 200 for the last eight.
	        view.buttons=new GameScene.Choice[] {
	        		new GameScene.Choice("ID01", 187291,         100),
	        		new GameScene.Choice("ID02", 86361,          100),
	        		new GameScene.Choice("ID03", 99281,          100),
	        		new GameScene.Choice("ID04", 223,            100),
	        		new GameScene.Choice("ID05", 2713,           100),
	        		new GameScene.Choice("ID06", 1291,           100),
	        		new GameScene.Choice("ID07", 62738,          100),
	        		new GameScene.Choice("ID08", 8372,           100),
	        		new GameScene.Choice("ID09", 38041,          200),
	        		new GameScene.Choice("ID10", 14930,          200),
	        		new GameScene.Choice("ID11", 57392,          200),
	        		new GameScene.Choice("ID12", 239,            200),
	        		new GameScene.Choice("ID13", 1004,           200),
	        		new GameScene.Choice("ID14", 7490,           200),
	        		new GameScene.Choice("ID15", 6483230,        200),
	        		new GameScene.Choice("ID16", 2291,           200),
	        	}
	           ;
	        // This is the English name and three description lines for product one. The "" + in
	        // front of each description adds nothing to the literal. Every product keeps exactly
	        // four English strings, so its table row has a fixed shape.
	        String productName01 = "\u300aHELL MODE\u300b";
	        String productDescription01 = "" + "Sudden climax!!";
	        String productDescription02 = "" + "endless stage that pull no punches!!";
	        String productDescription03 = "" + "Very cool Mode!";

	        String productName02 = "\u300aS.HELL MODE\u300b";
	        String productDescription04 = "" + "Tempo up all!!";
	        String productDescription05 = "" + "Do you conquerable trillion death star!?";
	        String productDescription06 = "" + "Defeat the Dark Hero!!";

	        // Product three's third English line is empty. The empty string still fills its
	        // column, so the row stays thirteen entries long.
	        String productName03 = "\u300aADs REMOVE\u300b";
	        String productDescription07 = "" + "Won't show ads.";
	        String productDescription08 = "" + "It clears screen.";
	        String productDescription09 = "" + "";

	        // Products four to eight share the same name and the same three lines in this block.
	        // Only their ids and their positions in buttons tell them apart.
	        String productName04 = "\u300aCONTINUE HEART\u300b";
	        String productDescription10 = "" + "You can continue ";
	        String productDescription11 = "" + "one more time.";
	        String productDescription12 = "" + "";

	        // This is the same text as product four. Changing one of these repeated blocks does
	        // not change the others, because each is its own set of locals.
	        String productName05 = "\u300aCONTINUE HEART\u300b";
	        String productDescription13 = "" + "You can continue ";
	        String productDescription14 = "" + "one more time.";
	        String productDescription15 = "" + "";

	        String productName06 = "\u300aCONTINUE HEART\u300b";
	        String productDescription16 = "" + "You can continue ";
	        String productDescription17 = "" + "one more time.";
	        String productDescription18 = "" + "";

	        String productName07 = "\u300aCONTINUE HEART\u300b";
	        String productDescription19 = "" + "You can continue ";
	        String productDescription20 = "" + "one more time.";
	        String productDescription21 = "" + "";

	        String productName08 = "\u300aCONTINUE HEART\u300b";
	        String productDescription22 = "" + "You can continue ";
	        String productDescription23 = "" + "one more time.";
	        String productDescription24 = "" + "";

	        // Products nine to sixteen share one name. Their first two lines each join two other
	        // product names, in a different pair for each product, and the third line is identical
	        // for all eight.
	        String productName09 = "\u300aPREMIUM PACKAGE\u300b";
	        String productDescription25 = "" + "\u300aHELL MODE\u300b\u300aS.HELL MODE\u300b";
	        String productDescription26 = "" + "\u300aADs REMOVE\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription27 = "" + "All included !!";

	        // For product ten the lines are 28 to 30, following the 3n-2 rule (3*10-2 = 28).
	        String productName10 = "\u300aPREMIUM PACKAGE\u300b";
	        String productDescription28 = "" + "\u300aS.HELL MODE\u300b\u300aADs REMOVE\u300b";
	        String productDescription29 = "" + "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription30 = "" + "All included !!";

	        String productName11 = "\u300aPREMIUM PACKAGE\u300b";
	        String productDescription31 = "" + "\u300aHELL MODE\u300b\u300aADs REMOVE\u300b";
	        String productDescription32 = "" + "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription33 = "" + "All included !!";

	        String productName12 = "\u300aPREMIUM PACKAGE\u300b";
	        String productDescription34 = "" + "\u300aHELL MODE\u300b\u300aS.HELL MODE\u300b";
	        String productDescription35 = "" + "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription36 = "" + "All included !!";

	        String productName13 = "\u300aPREMIUM PACKAGE\u300b";
	        String productDescription37 = "" + "\u300aHELL MODE\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription38 = "" + "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription39 = "" + "All included !!";

	        String productName14 = "\u300aPREMIUM PACKAGE\u300b";
	        String productDescription40 = "" + "\u300aS.HELL MODE\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription41 = "" + "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription42 = "" + "All included !!";

	        String productName15 = "\u300aPREMIUM PACKAGE\u300b";
	        String productDescription43 = "" + "\u300aADs REMOVE\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription44 = "" + "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription45 = "" + "All included !!";

	        String productName16 = "\u300aPREMIUM PACKAGE\u300b";
	        // Product sixteen's first two lines are the same string, both made of the same
	        // repeated name.
	        String productDescription46 = "" + "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription47 = "" + "\u300aCONTINUE HEART\u300b\u300aCONTINUE HEART\u300b";
	        String productDescription48 = "" + "All included !!";
	        
	        
	        
	        
	        // The _jp block is written as Unicode escapes and keeps the English layout exactly:
	        // the same product numbers and the same description numbering, so productName09_jp
	        // goes with productDescription25_jp to productDescription27_jp.
	        String productName01_jp = "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b";
	        String productDescription01_jp = "" + "\u3044\u304d\u306a\u308a\u30af\u30e9\u30a4\u30de\u30c3\u30af\u30b9!?";
	        String productDescription02_jp = "" + "\u7e26\u6a2a\u7121\u5c3d\uff01\u30b7\u30c3\u30af\u30b9\u30bb\u30f3\u30b9\u3067\u9ed2\u30de\u30c8\u306b\u7acb\u3061\u5411\u304b\u3046\u306e\u3060\uff01";
	        String productDescription03_jp = "" + "\u5bb9\u8d66\u306a\u304d\u30a8\u30f3\u30c9\u30ec\u30b9\u30e2\u30fc\u30c9\uff01(;`((\u5de5)\u00b4)\uff89";

	        String productName02_jp = "\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b";
	        String productDescription04_jp = "" + "\u5168\u3066\u304c\u30c6\u30f3\u30dd\u30a2\u30c3\u30d7\uff01\uff01";
	        String productDescription05_jp = "" + "\u541b\u306f\u6b7b\u5146\u661f\u3092\u6253\u3061\u7834\u308c\u308b\u304b\uff01\uff1f";
	        String productDescription06_jp = "" + "\u96e3\u653b\u4e0d\u843d\u306e\u30c0\u30fc\u30af\u30d2\u30fc\u30ed\u30fc\u3092\u5012\u305b\uff01\uff01";

	        // Unlike the English block, product three's third _jp line is not empty here, so all
	        // three of its lines carry text.
	        String productName03_jp = "\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b";
	        String productDescription07_jp = "" + "\u753b\u9762\u3059\u3063\u304d\u308a\uff01";
	        String productDescription08_jp = "" + "\u30b2\u30fc\u30e0\u4e2d\u306e\u30d0\u30ca\u30fc\u5e83\u544a\u306a\u3069\u304c";
	        String productDescription09_jp = "" + "\u8868\u793a\u3055\u308c\u306a\u304f\u306a\u308b\u3088\uff01";

	        // As in English, products four to eight use the same name and the same three lines in
	        // this block.
	        String productName04_jp = "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription10_jp = "" + "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c";
	        String productDescription11_jp = "" + "1\u56de\u5897\u3048\u308b\u3088\uff01";
	        String productDescription12_jp = "" + "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088\uff01";

	        String productName05_jp = "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription13_jp = "" + "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c";
	        String productDescription14_jp = "" + "1\u56de\u5897\u3048\u308b\u3088\uff01";
	        String productDescription15_jp = "" + "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088\uff01";

	        String productName06_jp = "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription16_jp = "" + "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c";
	        String productDescription17_jp = "" + "1\u56de\u5897\u3048\u308b\u3088\uff01";
	        String productDescription18_jp = "" + "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088\uff01";

	        String productName07_jp = "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription19_jp = "" + "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c";
	        String productDescription20_jp = "" + "1\u56de\u5897\u3048\u308b\u3088\uff01";
	        String productDescription21_jp = "" + "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088\uff01";

	        String productName08_jp = "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription22_jp = "" + "\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u3067\u304d\u308b\u4e0a\u9650\u56de\u6570\u304c";
	        String productDescription23_jp = "" + "1\u56de\u5897\u3048\u308b\u3088\uff01";
	        String productDescription24_jp = "" + "\u4f7f\u3063\u3066\u3082\u306a\u304f\u306a\u3089\u306a\u3044\u3088\uff01";

	        // Products nine to sixteen again share one name. Each first and second line joins
	        // escaped product names, matching the pairings of the English lines with the same
	        // number.
	        String productName09_jp = "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b";
	        String productDescription25_jp = "" + "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b";
	        String productDescription26_jp = "" + "\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription27_jp = "" + "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01";

	        String productName10_jp = "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b";
	        String productDescription28_jp = "" + "\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b";
	        String productDescription29_jp = "" + "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription30_jp = "" + "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01";

	        String productName11_jp = "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b";
	        String productDescription31_jp = "" + "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b";
	        String productDescription32_jp = "" + "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription33_jp = "" + "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01";

	        String productName12_jp = "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b";
	        String productDescription34_jp = "" + "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b";
	        String productDescription35_jp = "" + "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription36_jp = "" + "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01";

	        String productName13_jp = "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b";
	        String productDescription37_jp = "" + "\u300a\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription38_jp = "" + "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription39_jp = "" + "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01";

	        String productName14_jp = "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b";
	        String productDescription40_jp = "" + "\u300aS.\u30b8\u30b4\u30af!!\u30e2\u30fc\u30c9\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription41_jp = "" + "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription42_jp = "" + "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01";

	        String productName15_jp = "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b";
	        String productDescription43_jp = "" + "\u300a\u5e83\u544a\u304b\u3044\u3058\u3087\uff01\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription44_jp = "" + "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription45_jp = "" + "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01";

	        String productName16_jp = "\u300a\u9650\u5b9a\uff01\u30d7\u30ec\u30df\u30a2\u30e0\u30d1\u30c3\u30af\u300b";
	        String productDescription46_jp = "" + "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription47_jp = "" + "\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b\u300a\u7981\u65ad\u306e\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u300b";
	        String productDescription48_jp = "" + "\u305c\u3093\u3076\u307e\u3068\u3081\u305f\u304a\u5f97\u30d1\u30c3\u30af\uff01";
	        	        
	        
	        
	        
	        // The _kr block uses the same layout and numbering. Product one's name here is the
	        // same literal as the English productName01.
	        String productName01_kr = "\u300aHELL MODE\u300b";
	        String productDescription01_kr = "" + "\ub290\ub2f7\uc5c6\uc774 \ucd5c\uc808\uc815! (;`((\u5de5)\u00b4)\uff89";
	        String productDescription02_kr = "" + "\uc9c1\uac10\uacfc \uacbd\ud5d8\uc73c\ub85c \uc9c4\ud589!";
	        String productDescription03_kr = "" + "\uc6a9\uc11c\uc5c6\ub294 \ubb34\ud55c \ubaa8\ub4dc!";

	        // Product two's _kr name is also the same literal as its English name. The description
	        // lines differ.
	        String productName02_kr = "\u300aS.HELL MODE\u300b";
	        String productDescription04_kr = "" + "\ubaa8\ub450\uac00 \ud15c\ud3ec \uc5c5 !!";
	        String productDescription05_kr = "" + "\ub2f9\uc2e0\uc740 \uc8fd\uc74c \uc870 \ubcc4\uc744 \ub3cc\ud30c \ud560 \uc218 \uc788\uc744\uc9c0 !?";
	        String productDescription06_kr = "" + "\ub09c\uacf5\ubd88\ub77d\uc758 \ub2e4\ud06c \ud788\uc5b4\ub85c\ub97c \uc4f0\ub7ec \ub728\ub824 \ub77c !!";

	        String productName03_kr = "\u300a\uad11\uace0 \ud574\uc81c!\u300b";
	        String productDescription07_kr = "" + "\ud654\uba74\uc774 \uae54\ub054!";
	        String productDescription08_kr = "" + "\uad11\uace0\uac00 \ud45c\uc2dc\ub418\uc9c0 \uc54a\uc544\uc694!";
	        // This empty third line mirrors the English block for product three.
	        String productDescription09_kr = "" + "";

	        // Products four to eight share one _kr name and the same lines, and each fourth line
	        // is empty.
	        String productName04_kr = "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription10_kr = "" + "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ";
	        String productDescription11_kr = "" + "\ud55c\ubc88 \ub298\uc5b4\uc694!";
	        String productDescription12_kr = "" + "";

	        String productName05_kr = "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription13_kr = "" + "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ";
	        String productDescription14_kr = "" + "\ud55c\ubc88 \ub298\uc5b4\uc694!";
	        String productDescription15_kr = "" + "";

	        String productName06_kr = "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription16_kr = "" + "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ";
	        String productDescription17_kr = "" + "\ud55c\ubc88 \ub298\uc5b4\uc694!";
	        String productDescription18_kr = "" + "";

	        String productName07_kr = "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription19_kr = "" + "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ";
	        String productDescription20_kr = "" + "\ud55c\ubc88 \ub298\uc5b4\uc694!";
	        String productDescription21_kr = "" + "";

	        String productName08_kr = "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription22_kr = "" + "\uc774\uc5b4\ud558\uae30\uac00 \uac00\ub2a5\ud55c \uc0c1\ud55c \ud69f\uc218\uac00 ";
	        String productDescription23_kr = "" + "\ud55c\ubc88 \ub298\uc5b4\uc694!";
	        String productDescription24_kr = "" + "";

	        // In these package lines, plain-text names are mixed with escaped ones, in the same
	        // pairs as the English and _jp lines with the same number.
	        String productName09_kr = "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b";
	        String productDescription25_kr = "" + "\u300aHELL MODE\u300b\u300aS.HELL MODE\u300b";
	        String productDescription26_kr = "" + "\u300a\uad11\uace0 \ud574\uc81c!\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription27_kr = "" + "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!";

	        String productName10_kr = "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b";
	        String productDescription28_kr = "" + "\u300aS.HELL MODE\u300b\u300a\uad11\uace0 \ud574\uc81c!\u300b";
	        String productDescription29_kr = "" + "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription30_kr = "" + "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!";

	        String productName11_kr = "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b";
	        String productDescription31_kr = "" + "\u300aHELL MODE\u300b\u300a\uad11\uace0 \ud574\uc81c!\u300b";
	        String productDescription32_kr = "" + "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription33_kr = "" + "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!";

	        String productName12_kr = "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b";
	        String productDescription34_kr = "" + "\u300aHELL MODE\u300b\u300aS.HELL MODE\u300b";
	        String productDescription35_kr = "" + "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription36_kr = "" + "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!";

	        String productName13_kr = "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b";
	        String productDescription37_kr = "" + "\u300aHELL MODE\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription38_kr = "" + "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription39_kr = "" + "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!";

	        String productName14_kr = "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b";
	        String productDescription40_kr = "" + "\u300aS.HELL MODE\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription41_kr = "" + "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription42_kr = "" + "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!";

	        String productName15_kr = "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b";
	        String productDescription43_kr = "" + "\u300a\uad11\uace0 \ud574\uc81c!\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription44_kr = "" + "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription45_kr = "" + "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!";

	        // The last product's lines repeat one name four times across the first two lines, as
	        // they do in the other two blocks.
	        String productName16_kr = "\u300a\ud55c\uc815! \ud504\ub9ac\ubbf8\uc5c4 \ud328\ud0a4\uc9c0\u300b";
	        String productDescription46_kr = "" + "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription47_kr = "" + "\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b\u300a\uae08\ub2e8\uc758 \uc774\uc5b4\ud558\uae30\u300b";
	        String productDescription48_kr = "" + "\uc804\ubd80 \ud569\uccd0 \uc800\ub834\ud55c \ud328\ud0a4\uc9c0!";

	        // one row per product: id, then name and three description lines in English, Japanese and Korean
	        String[][] products=new String[][] {
	        	{"id01", productName01, productDescription01, productDescription02, productDescription03,
	        	         productName01_jp, productDescription01_jp, productDescription02_jp, productDescription03_jp,
	        	         productName01_kr, productDescription01_kr, productDescription02_kr, productDescription03_kr},
	        	{"id02", productName02, productDescription04, productDescription05, productDescription06,
	        	         productName02_jp, productDescription04_jp, productDescription05_jp, productDescription06_jp,
	        	         productName02_kr, productDescription04_kr, productDescription05_kr, productDescription06_kr},
	        	{"id03", productName03, productDescription07, productDescription08, productDescription09,
	        	         productName03_jp, productDescription07_jp, productDescription08_jp, productDescription09_jp,
	        	         productName03_kr, productDescription07_kr, productDescription08_kr, productDescription09_kr},
	        	{"id04", productName04, productDescription10, productDescription11, productDescription12,
	        	         productName04_jp, productDescription10_jp, productDescription11_jp, productDescription12_jp,
	        	         productName04_kr, productDescription10_kr, productDescription11_kr, productDescription12_kr},
	        	{"id05", productName05, productDescription13, productDescription14, productDescription15,
	        	         productName05_jp, productDescription13_jp, productDescription14_jp, productDescription15_jp,
	        	         productName05_kr, productDescription13_kr, productDescription14_kr, productDescription15_kr},
	        	{"id06", productName06, productDescription16, productDescription17, productDescription18,
	        	         productName06_jp, productDescription16_jp, productDescription17_jp, productDescription18_jp,
	        	         productName06_kr, productDescription16_kr, productDescription17_kr, productDescription18_kr},
	        	{"id07", productName07, productDescription19, productDescription20, productDescription21,
	        	         productName07_jp, productDescription19_jp, productDescription20_jp, productDescription21_jp,
	        	         productName07_kr, productDescription19_kr, productDescription20_kr, productDescription21_kr},
	        	{"id08", productName08, productDescription22, productDescription23, productDescription24,
	        	         productName08_jp, productDescription22_jp, productDescription23_jp, productDescription24_jp,
	        	         productName08_kr, productDescription22_kr, productDescription23_kr, productDescription24_kr},
	        	{"id09", productName09, productDescription25, productDescription26, productDescription27,
	        	         productName09_jp, productDescription25_jp, productDescription26_jp, productDescription27_jp,
	        	         productName09_kr, productDescription25_kr, productDescription26_kr, productDescription27_kr},
	        	{"id10", productName10, productDescription28, productDescription29, productDescription30,
	        	         productName10_jp, productDescription28_jp, productDescription29_jp, productDescription30_jp,
	        	         productName10_kr, productDescription28_kr, productDescription29_kr, productDescription30_kr},
	        	{"id11", productName11, productDescription31, productDescription32, productDescription33,
	        	         productName11_jp, productDescription31_jp, productDescription32_jp, productDescription33_jp,
	        	         productName11_kr, productDescription31_kr, productDescription32_kr, productDescription33_kr},
	        	{"id12", productName12, productDescription34, productDescription35, productDescription36,
	        	         productName12_jp, productDescription34_jp, productDescription35_jp, productDescription36_jp,
	        	         productName12_kr, productDescription34_kr, productDescription35_kr, productDescription36_kr},
	        	{"id13", productName13, productDescription37, productDescription38, productDescription39,
	        	         productName13_jp, productDescription37_jp, productDescription38_jp, productDescription39_jp,
	        	         productName13_kr, productDescription37_kr, productDescription38_kr, productDescription39_kr},
	        	{"id14", productName14, productDescription40, productDescription41, productDescription42,
	        	         productName14_jp, productDescription40_jp, productDescription41_jp, productDescription42_jp,
	        	         productName14_kr, productDescription40_kr, productDescription41_kr, productDescription42_kr},
	        	{"id15", productName15, productDescription43, productDescription44, productDescription45,
	        	         productName15_jp, productDescription43_jp, productDescription44_jp, productDescription45_jp,
	        	         productName15_kr, productDescription43_kr, productDescription44_kr, productDescription45_kr},
	        	{"id16", productName16, productDescription46, productDescription47, productDescription48,
	        	         productName16_jp, productDescription46_jp, productDescription47_jp, productDescription48_jp,
	        	         productName16_kr, productDescription46_kr, productDescription47_kr, productDescription48_kr},
	        };

	        // This builds the purchase entries from the products table, using view.purchases.itemCount
	        // as the bound rather than products.length or buttons.length. A count above 16 runs
	        // past both arrays and throws ArrayIndexOutOfBoundsException, while a smaller count
	        // leaves the trailing rows unused. For i=2 the entry is built from products[2], which
	        // holds "id03" and its twelve strings, together with buttons[2].price, and is stored
	        // under buttons[2].productId.
	        for(int i=0;i<view.purchases.itemCount;i++){
	        	// Each row holds exactly thirteen strings: the id followed by three groups of
	        	// four, a name and three lines per language.
	        	String[] p=products[i];
	        	// The arguments go in this order: row id, the button's price, the four English
	        	// strings, the four _jp strings, then the four _kr strings. Reordering the table
	        	// columns without changing these indexes would mix the languages.
	        	PurchaseUtil._PurchaseData d=new PurchaseUtil._PurchaseData(
	        		p[0],
	        		view.buttons[i].value,
	        		p[1], p[2], p[3], p[4],
	        		p[5], p[6], p[7], p[8],
	        		p[9], p[10], p[11], p[12]);
	        	// Only the first product's entry gets enabled set to false. Every other entry
	        	// keeps whatever the _PurchaseData constructor left in enabled.
	        	if(i==0){
	        		d.enabled=false;
	        	}
	               // The key comes from the button, not from p[0]; the row id is only passed into
	               // the data object. If two buttons share a productId, both entries are put under
	               // the same key.
	               view.purchases.purchaseDataMap.put(view.buttons[i].label, d);
	        };
	        // This array has one int per purchase, all 0 when created, because Java zero-fills new
	        // int arrays. It is replaced with a fresh array on every markDone.
	        view.activeIndexes=new int[view.purchases.itemCount];

	        // sprites and subSprites are not declared in this class, so they are inherited fields.
	        // Every element of a new Slot array is null until filled elsewhere.
	        sprites=new Slot[5];
	        // subSprites gets a single element, against five for sprites. Both arrays are replaced
	        // outright rather than cleared.
	        subSprites=new Slot[1];
	        // This runs last, after every view table and both slot arrays exist, so setupStage can
	        // read any of them.
	        view.setupStage();
		}
	}

	/*
	 * Connects the title-scene framework to the GameScene view and holds the state of one round. Touch
	 * events go to the view unless the scene is paused; a touch-down can also hit a ranking button or
	 * start the fall. onResume loads sound and loop ids, fills the score-threshold table and fills the
	 * spark, chip and debris pools, and startRound later resets chips by index. startRound has two
	 * paths: a retry restores lives and nudges the surviving actors, while a fresh start rebuilds
	 * enemies and columns from the chosen difficulty.
	 */
    float rotation;
    int tierCount;
    int upperTierCount;
    int stockCount;
    float driftY;
    int subState;
    int hitStop;
    boolean upperTierReached;
    int shakeTimer;
    boolean firstFrame;
    boolean resultShown;
    boolean newRecord;
    /**
     * Starts a round at -1.
     */
    int selectedIndex;
    int pendingSound;
    float accelRate;
    float baseSpeed;
    /**
     * Replaced with a new point at the origin at every round start.
     */
    AppContext.Point anchorPoint;
    int slashCount;
    int grazeCount;
    float swayAngle;
    float swayPhase;
    float zoneScale;
    int startLives;
    int alertTimer;
    int alertLevel;
    int handicap;
    float tiltX;
    /**
     * Starts a fresh round at 1, as baseMultiplier does.
     */
    int multiplier;
    float tiltY;
    int baseMultiplier;
    /**
     * originX and originY are the start point for the column being built: the previous column's
     * position plus offsetX/offsetY. Nodes store positions relative to their column, so a node's
     * offset from this origin is column.pos + node.pos - origin, which is how clearances and
     * ranges are measured.
     */
    float originX;
    float originY;
    float baseRopeSpeed;
    int lastHitIndex;
    int lives;
    int zoneTimer;

    /** Demo play ended (the tutorial's skip button): the real round starts as from the start button. */
    @Override
    public void onDestroy() {
        this.view.startGame();
    }

    @Override
    public void handleRankingTouch(int pointerId, int x, int y) {
        // While paused, the base class handles the touch and the view never sees it.
        if (paused) {
            super.handleRankingTouch(pointerId, x, y);
            return;
        }
        this.view.onTouchDown(x, y);
        // In game state 1 with a non-negative levelIndex, only the ranking button is checked, and
        // swingRequested is not set. Difficulties 1 and 2 set levelIndex to -1, which skips this
        // branch.
        if (GameScene.gameState == 1 && this.levelIndex >= 0) {
            // The button is live only once the view has a best score or coins, or levelIndex is
            // past 3.
            if (this.view.score1 != 0 || this.view.score2 != 0 || this.levelIndex > 3) {
                // The box is taken from UI_RECTS[0][39] and anchored to the right edge of the
                // screen. A hit sets deathCount to -1 and plays sound id 1100.
                if (this.hitChecker.contains(x, y, AppContext.screenWidth - (GameScene.sprites[0][39][2] / 2) - 20.0f, (GameScene.sprites[0][39][3] / 2) + 57 - 20, (GameScene.sprites[0][39][2] / 2) + 200, (GameScene.sprites[0][39][3] / 2) + 60)) {
                    this.deathCount = -1;
                    soundPlayer.play(1100);
                }
            }
            return;
        }
        if (this.caught && this.swingFrame > 4) {
            // The drop button is half the size of SPRITE_RECTS[2][4] and sits centred near the
            // bottom, adjusted by bottomMargin and marginTop.
            this.hitX = (int) (AppContext.screenWidth / 2.0f - (spriteRects[2][4][2] / 4) + this.buttonOffsetX);
            this.hitY = (int) (AppContext.screenHeight - this.bottomMargin - (spriteRects[2][4][3] / 2) - (spriteRects[2][4][3] / 4) + 10.0f + 17.0f + AppContext.marginTop - 25.0f);
            // While dragging, only the exact box counts. Otherwise a larger box is used, 20 px
            // wider on each side, 10 px taller above and 30 px below. A miss marks the input
            // handled and returns before the fall starts.
            if (!this.dragging || !this.hitChecker.contains(x, y, this.hitX, this.hitY, (spriteRects[2][4][2] / 2), (spriteRects[2][4][3] / 2))) {
                if (this.dragging) {
                    this.swingRequested = true;
                    return;
                } else if (!this.hitChecker.contains(x, y, this.hitX - 20, this.hitY - 10, (spriteRects[2][4][2] / 2) + 40, (spriteRects[2][4][3] / 2) + 40)) {
                    this.swingRequested = true;
                    return;
                }
            }
            // Starts the fall from frame zero, clears the pending flag, plays sound 0, raises
            // playerPower and resets delay.
            this.rebounding = true;
            this.caught = false;
            this.reboundTimer = 0;
            soundPlayer.play(0);
            this.playerPower++;
            this.startDelay = 0;
        }
        this.swingRequested = true;
    }

    @Override
    public void onTouchUp(int pointerId, int x, int y) {
        // Touch-up and touch-move are dropped while paused rather than passed to the base class.
        if (paused) {
            return;
        }
        this.view.onTouchUp(x, y);
    }

    @Override
    public void onTouchMove(int pointerId, int x, int y) {
        if (paused) {
            return;
        }
        this.view.onTouchMove(x, y);
    }

    @Override
    public void onPause() {
        // The 60 is recorded only when a fall is pending and has not yet begun.
        if (this.caught && !this.rebounding) {
            this.startDelay = 60;
        }
        GameScene view = this.view;
        if (view != null) {
            view.onPause();
        }
    }

    @Override
    public void onForeground() {
        GameScene view = this.view;
        if (view != null) {
            view.onResume();
        }
    }

    @Override
    public void onResume() {
        // Rows 0 and 1 share the same five thresholds; row 2 uses higher ones.
        GameScene.starScores[0][0] = 3000;
        GameScene.starScores[0][1] = 6000;
        GameScene.starScores[0][2] = 10000;
        GameScene.starScores[0][3] = 18000;
        GameScene.starScores[0][4] = 30000;
        GameScene.starScores[1][0] = 3000;
        GameScene.starScores[1][1] = 6000;
        GameScene.starScores[1][2] = 10000;
        GameScene.starScores[1][3] = 18000;
        GameScene.starScores[1][4] = 30000;
        GameScene.starScores[2][0] = 7000;
        GameScene.starScores[2][1] = 18000;
        GameScene.starScores[2][2] = 28000;
        GameScene.starScores[2][3] = 40000;
        GameScene.starScores[2][4] = 60000;
        // Loads snd01 to snd011 as ids 0 to 10, except that snd010 (i == 9) is loaded as loop
        // 1003, which startRound plays.
        for (int i = 0; i < 11; i++) {
            if (i == 9) {
                soundPlayer.loadLoop("snd0" + (i + 1), 1003);
            } else {
                soundPlayer.loadSound("snd0" + (i + 1), i);
            }
        }
        // score00 to score04 take ids 11 to 15, after the snd ids.
        for (int i = 0; i < 5; i++) {
            soundPlayer.loadSound("score0" + i, i + 11);
        }
        GameScene.activeTouchId = 5;
        soundPlayer.loadLoop("bgm00", 1000);
        soundPlayer.loadLoop("bgm01", 1001);
        soundPlayer.loadLoop("bgm02", 1002);
        soundPlayer.loadLoop("bgm03", 1004);
        soundPlayer.loadSound("gakiiiin", 21);
        soundPlayer.loadSound("zone_start", 22);
        soundPlayer.loadSound("zone_finish", 23);
        soundPlayer.loadSound("graze_bamboo", 24);
        soundPlayer.loadSound("graze_gakiiiin", 25);
        soundPlayer.loadSound("slash_bamboo", 26);
        soundPlayer.loadSound("slash_gakiiiin", 27);
        soundPlayer.loadSound("leaf", 28);
        soundPlayer.loadSound("sword_stuck", 29);
        soundPlayer.loadSound("bonus3", 30);
        soundPlayer.loadSound("hero_voice001", 31);
        soundPlayer.loadSound("hero_voice003", 32);
        soundPlayer.loadSound("hero_voice004", 33);
        soundPlayer.loadSound("hero_voice005", 34);
        soundPlayer.loadSound("hero_voice006", 35);
        soundPlayer.loadSound("hero_voice002", 36);
        soundPlayer.loadSound("whiteout", 37);
        // Each spark starts with life -1. The pool arrays must already exist, because only their
        // elements are created here.
        for (int i = 0; i < this.spark.length; i++) {
            this.spark[i] = new Spark();
            this.spark[i].alpha = -1;
        }
        for (int i = 0; i < this.chips.length; i++) {
            this.chips[i] = new Chip();
        }
        for (int i = 0; i < this.debris.length; i++) {
            this.debris[i] = new Debris();
        }
        // Sets levelIndex to 0, which re-enables the ranking-button branch until a difficulty 1 or
        // 2 round sets it to -1 again.
        this.levelIndex = 0;
        this.view.purchases.restoredFlags[3] = true;
        this.view.heartCount = 1;
    }

    @Override
    public void startRound() {
        // Slash, charge and sound state is cleared on both paths before the retry check.
        this.lastHitIndex = -1;
        this.pendingSound = -1;
        soundPlayer.play(1003);
        GameScene.frameCount = 0;
        this.firstFrame = true;
        this.fallOrigin = AppContext.newPoint(0.0f, 0.0f);
        this.landed = true;
        this.jumpTimer = 0;
        this.cleared = false;
        this.isFinished = false;
        this.collectFlash = -1.0f;
        // The retry path keeps the existing columns and enemies and returns before any rebuild.
        if (GameScene.continuing) {
            resetRound();
            this.lives = this.startLives;
            if (this.columns[1].ringLayout) {
                this.alertLevel = 1;
            }
            // With fps at 60, two or more tiers wait 60 frames. The check below then raises the
            // wait to 120 frames if the upper tier was reached or two upper tiers exist.
            if (this.tierCount >= 2) {
                GameScene.waitFrames = (int) gameConfig.frameRate;
                this.alertLevel = 1;
            }
            int upper = this.upperTierCount;
            if (upper >= 2 || this.upperTierReached) {
                GameScene.waitFrames = (int) (gameConfig.frameRate * 2.0f);
                if (upper >= 2) {
                    this.alertLevel = 1;
                }
            }
            this.ropeSpeed = this.baseRopeSpeed;
            // Only the first two columns are revived. Each actor that is not cut or removed loses
            // its hit and graze flags, moves 20 px down and keeps 90% of its swing.
            for (int c = 0; c < 2; c++) {
                Column column = this.columns[c];
                for (int i = 0; i < column.actorCount; i++) {
                    Actor actor = column.actors[i];
                    if (!actor.broken && !actor.gone) {
                        actor.hit = false;
                        actor.fleeing = false;
                        actor.y += 20.0f;
                        if (actor.golden) {
                            actor.height = actor.baseHeight = actor.height * 0.9f;
                        }
                    }
                }
            }
            this.ropeLength = this.ropeLengthExact = this.columns[1].minRange;
            return;
        }
        this.bgmVolume = 100;
        soundPlayer.setVolume(100, 1003);
        soundPlayer.setVolume(100.0f, 1000);
        soundPlayer.setVolume(100.0f, 1001);
        soundPlayer.setVolume(100.0f, 1002);
        // Slots are nulled before any are rebuilt, so spawnColumn and buildWave always start
        // from empty arrays.
        for (int i = 0; i < TitleScene.lengthOfObjects(this.enemies); i++) {
            this.enemies[i] = null;
        }
        for (int i = 0; i < TitleScene.lengthOfObjects(this.columns); i++) {
            this.columns[i] = null;
        }
        for (int i = 0; i < TitleScene.lengthOfObjects(this.enemies); i++) {
            spawnColumn(i);
            if (i == 0) {
                // Only the first enemy is moved left, by 35 minus nextInt(30); for example, 10
                // gives 25 px.
                this.enemies[i].x -= (float) (35 - dialogHost.nextInt(30));
            }
        }
        this.upperTierCount = 0;
        this.tierCount = 0;
        this.startLives = 3;
        this.lives = 3;
        this.round = 0;
        this.handicap = 0;
        this.selectedIndex = -1;
        this.multiplier = 1;
        this.baseMultiplier = 1;
        this.recordLevel = 30;
        this.stockCount = 5;
        this.upperTierReached = false;
        // Start conditions per difficulty
        int difficulty = GameScene.selectedMode;
        // Speed, music fade timers, acceleration, alert level and handicap depend on difficulty.
        // Difficulties 1 and 2 also halve the loop volume and start a bgm loop.
        if (difficulty == 0) {
            this.baseSpeed = 2.0f;
            this.speed = 2.0f;
            this.bgmFadeTimers[3] = 0;
            this.bgmFadeTimers[2] = 0;
            this.bgmFadeTimers[1] = 0;
            this.bgmFadeTimers[0] = 0;
            this.accelRate = 0.0f;
            this.alertLevel = 0;
            this.alertTimer = -1;
        } else if (difficulty == 1) {
            this.baseSpeed = 2.5f;
            this.speed = 2.5f;
            this.bgmFadeTimers[3] = -1;
            this.bgmFadeTimers[1] = -1;
            this.bgmFadeTimers[0] = -1;
            this.bgmFadeTimers[2] = 0;
            this.bgmVolume = 50;
            soundPlayer.setVolume(50, 1003);
            soundPlayer.setVolume(100.0f, 1001);
            soundPlayer.play(1001);
            this.accelRate = 0.4f;
            this.alertLevel = 2;
            this.alertTimer = -1;
            this.handicap = 30;
            this.levelIndex = -1;
        } else if (difficulty == 2) {
            this.baseSpeed = 3.5f;
            this.speed = 3.5f;
            this.bgmFadeTimers[3] = -1;
            this.bgmFadeTimers[2] = -1;
            this.bgmFadeTimers[1] = -1;
            this.bgmFadeTimers[0] = -1;
            this.bgmVolume = 50;
            soundPlayer.setVolume(50, 1003);
            soundPlayer.play(1002);
            this.accelRate = 0.4f;
            this.alertLevel = 2;
            this.alertTimer = -1;
            this.handicap = 60;
            this.levelIndex = -1;
        }
        for (int i = 0; i < TitleScene.lengthOfObjects(this.columns); i++) {
            // updateLevel runs before every column except the first.
            if (i >= 1) {
                updateLevel();
            }
            buildWave(i);
        }
        // The middle column starts with its actors still: swing and spin are off and their angles
        // are zero.
        for (int i = 0; i < this.columns[1].actorCount; i++) {
            Actor actor = this.columns[1].actors[i];
            actor.golden = false;
            actor.spinning = false;
            actor.baseHeight = 0.0f;
            actor.height = 0.0f;
        }
        layoutColumn(1);
        // Moves all columns so that column 0 lands on originX/originY. For example, origin
        // (100,200) and column 0 at (130,180) give a shift of (-30,+20).
        shiftX = this.originX - this.columns[0].x;
        shiftY = this.originY - this.columns[0].y;
        for (int i = 0; i < TitleScene.lengthOfObjects(this.columns); i++) {
            Column column = this.columns[i];
            column.x += shiftX;
            column.y += shiftY;
        }
        this.ropeSpeed = this.baseRopeSpeed;
        Column column = this.columns[1];
        // A negative head height falls back to (300,48), so the camera never starts above the top.
        if (column.minRange < 0.0f) {
            column.maxRange = 300.0f;
            column.minRange = 48.0f;
        }
        this.ropeLength = this.ropeLengthExact = column.minRange;
        this.ropeDirection = 1;
        resetRound();
        // Game state 1 is the state in which handleRankingTouch checks the ranking button.
        GameScene.gameState = 1;
        this.view.shopIndex = 0;
        this.pendingPieces = 0;
        this.comboCount = 0;
        this.slashCount = 0;
        this.grazeCount = 0;
        this.tallyCount = 0;
        this.tallyEntries = null;
        for (int i = 0; i < TitleScene.lengthOfObjects(this.chips); i++) {
            respawnWave(i, true);
        }
        // Resets every trail row on both sides.
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < TitleScene.rowCountFloat(this.grid[side]); i++) {
                placeItem(side, i, true);
            }
        }
    }

	/*
	 * Builds one of three screen columns of targets for the next stage, and keeps the generator's
	 * running state in GameState fields, so each buildWave call depends on the ones before it. Column
	 * 0 is a fixed start point. For id 1 and 2 the method takes the previous column's position plus
	 * offsetX/offsetY as its origin and resets the eight Enemy presets in targets. It then picks a
	 * pattern from the level, game mode and rush countdown, spends a point budget on distance, gap,
	 * shrink and spread, places Actor nodes, and gives armed nodes Bar oscillations. It ends by
	 * filling Piece rows with items against a per-level quota and asking view to refresh. Columns
	 * must be built in index order, because later ids read columns[id - 1], columns[1] and columns[0],
	 * and fields such as cycle, lastType, rushCountdown and itemCount carry over into the next call.
	 */
    /**
     * buildWave writes 1 here only while the value is still 0, and only in mode 0 when any of the
     * eight presets moves. In that same check, levels 18 and 19 put it back to 0. Mode 0 levels 21
     * to 30 force it to 3 before that check runs, so the 1-rule cannot overwrite the 3.
     */
    int hintState;
    /**
     * Set to 1 every time buildWave lays out a rush column. buildWave never sets it back to 0.
     */
    int rushFlag;
    /**
     * Rush scheduler shared across calls. A negative value is a cooldown that each eligible call
     * counts up toward 0. At 0 it is reset to a new countdown. A positive value is counted down,
     * and the call then needs nextInt(value + 1) to return 0 to start a rush.
     */
    int rushCountdown;
    float drift;
    boolean paused;
    int waveTimer;
    boolean waveReady;
    int waveCounter;
    int stepTimer;
    float viewX;
    int stepCounter;
    float viewY;
    float viewScroll;
    int hitCounter;
    float aimX;
    float aimY;
    float viewScale;
    /**
     * Point budget for one column, spent on extraDistance, gap, shrink and spread. Doubling
     * multiplies it by 3 and mode 0's cost cycle may set it to 60 or scale it by 4/3. These
     * changes are written to the field, so they carry into the next column unless something else
     * changes it.
     */
    int budget;
    boolean started;
    /**
     * Node count for the column being built. It is reset to 1 at the start of each non-zero
     * column, then raised or replaced by presets, specials and rush. It also indexes targets,
     * which has eight entries, so every path keeps it at 8 or below (the formation uses exactly
     * 8).
     */
    int nodeCount;
    boolean failed;
    int points;
    float velocityX;
    /**
     * Running total of in-range rows that received an item. It is subtracted from the per-level
     * item target, so each column's quota shrinks as earlier columns place items.
     */
    int itemCount;
    float velocityY;
    int reserve;
    float fade;
    /**
     * Upper bound for column.distance and column.maxRange. A column farther than this from the
     * origin is pulled back so its distance equals the limit.
     */
    int markerIndex;
    /**
     * Compared with level. In mode 0, a level equal to it skips every preset and takes a rush
     * column. In hard mode, a level within 5 below it lengthens the rush cooldown to 10 calls, and
     * an exact match adds one rush node.
     */
    Slot[] slots;
    int phaseIndex;
    int phaseTimer;
    float phaseProgress;

    /**
     * Replaces columns[id] and fills it in. id must be 0, 1 or 2, and column 0 must exist before
     * 1, and 1 before 2. Besides the column, the call changes fields that the next call reads:
     * budget, nodeCount, cycle, lastType, rushCountdown, rushFlag, hintState and itemCount. Every
     * path ends with view.refresh().
     */
    void buildWave(int id) {
        // The new column is stored before anything reads it. So when id is 1, the reads of
        // columns[1] below see this column, whose angleIndex and doubled are still at their
        // defaults.
        columns[id] = new Column();
        Column column = columns[id];
        int movingCount;
        float totalBand;
        int rushLayout;
        // Only non-zero ids are generated. Column 0 is a fixed start point with no nodes, handled
        // in the else branch.
        if (id != 0) {
            // Per-parameter flags for the budget loop, in order: extraDistance, gap, shrink,
            // spread. A flag is set once its parameter reaches its cap.
            boolean[] capped = {false, false, false, false};
            this.nodeCount = 1;
            int prevId = id - 1;
            Column prev = columns[prevId];
            this.originX = prev.x + this.offsetX;
            this.originY = prev.y + offsetY;
            // Heading in degrees for each angleIndex. The paired angleFloor entry gives how far,
            // in degrees, the downward swing of spread may go below the negated angle limit for
            // that heading.
            float[] angleTable = {0.0F, 40.0F, 55.0F, 70.0F, 80.0F};
            float[] angleFloor = {0.0F, 0.0F, -20.0F, -40.0F, -50.0F};
            // Weighted pool of angle indexes
            int[] anglePool = {0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 3, 3, 4};
            int poolSize;
            // Up to level 5 only the first pool entry, index 0, can be drawn, so early columns are
            // flat. Later, if column 1 is already tilted, the draw uses the first 8 entries: six
            // zeros and two ones, which rules out steep headings.
            if (this.level <= 5) {
                poolSize = 1;
            } else {
                poolSize = TitleScene.lengthOfInts(anglePool);
                if (columns[1].angleIndex >= 1) {
                    poolSize = TitleScene.lengthOfInts(anglePool) / 2;
                }
            }
            // With the full 16-entry pool, index 0 appears six times, 1 four times, 2 three times,
            // 3 twice and 4 once, so flat headings come up most often.
            column.angleIndex = anglePool[dialogHost.nextInt(poolSize)];
            // A non-zero pick equal to column 1's heading is drawn once more. When id is 1, column
            // 1 is this very column, so any non-zero first pick is redrawn once.
            if (column.angleIndex != 0 && column.angleIndex == columns[1].angleIndex) {
                column.angleIndex = anglePool[dialogHost.nextInt(poolSize)];
            }
            // One more draw if the heading still matches both earlier columns. The result is kept
            // even if it matches them again.
            if (column.angleIndex != 0 && column.angleIndex == columns[1].angleIndex
                    && column.angleIndex == columns[0].angleIndex) {
                column.angleIndex = anglePool[dialogHost.nextInt(poolSize)];
            }
            // Fresh presets for every column, so overrides set for the previous column never reach
            // this one.
            for (int k = 0; k < TitleScene.lengthOfObjects(targets); k++) {
                targets[k] = new Enemy();
            }
            int rush;
            rushDecided:
            {
                noRush:
                {
                    // Rush needs a level above 32 and one of three cases: hard mode, mode 2 with
                    // combo above 1, or mode 1 above level 50. Every other case leaves the
                    // countdown untouched and ends with rush = 0.
                    if (level > 32) {
                        if (!hardMode) {
                            int mode = GameScene.selectedMode;
                            if ((mode != 2 || this.round <= 1) && (mode != 1 || level <= 50)) {
                                break noRush;
                            }
                        }
                        // Trace for mode 1 starting at 0: the reset gives 7, the decrement 6, then
                        // nextInt(7) must return 0. On success the value becomes -6, and the next
                        // six eligible calls count it up to 0 before a new countdown starts.
                        if (rushCountdown < 0) {
                            rushCountdown++;
                        }
                        if (rushCountdown == 0) {
                            // In hard mode within 5 levels below recordLevel, the reset is a
                            // 10-call cooldown instead. The decrement and roll below both need a
                            // non-negative value, so no rush can start on this call.
                            if (hardMode && recordLevel - level < 5) {
                                rushCountdown = -10;
                            } else {
                                rushCountdown = GameScene.selectedMode * 2 + 5;
                            }
                        }
                        if (rushCountdown > 0) {
                            rushCountdown--;
                        }
                        // nextInt(rushCountdown + 1) must return 0. A countdown of 0 makes this
                        // certain, and larger values make it rarer.
                        if (rushCountdown >= 0 && dialogHost.nextInt(rushCountdown + 1) == 0) {
                            // Negating turns what is left of the countdown into a cooldown of the
                            // same length. A countdown of 0 stays 0 and is reset on the next
                            // eligible call.
                            rushCountdown *= -1;
                            rush = 1;
                            break rushDecided;
                        }
                    }
                }
                rush = 0;
            }
            // Cleared so that only the doubling path below marks the column.
            column.doubled = false;
            // Presets that never assign extraDistance, such as levels 9 and 12, keep this 40.
            // Every other exit overwrites it.
            float extraDistance = 40.0F;
            boolean fanned;
            int special;
            boolean stacked;
            int linkWaves;
            float fixedGap;
            float innerRatio;
            float shrink;
            float spread;
            int basicWaves;
            int extraWaves;
            // Pattern presets by level; each exit fills the values it left open
            configured:
            {
                // Exit map for the labeled blocks. break configured keeps everything already set.
                // Leaving burstDefault sets extraWaves 0; waveDefault adds basicWaves 1;
                // spreadDefault adds spread 0; shrinkDefault adds shrink 0; sizeDefault adds
                // fixedGap 0, extraDistance 0 and innerRatio 0.66; flagsDefault adds fanned false,
                // special 0, stacked false and linkWaves 0. Each break must therefore assign every
                // variable that the blocks it leaves do not, or Java's definite-assignment rules
                // reject the code.
                burstDefault:
                {
                    waveDefault:
                    {
                        spreadDefault:
                        {
                            shrinkDefault:
                            {
                                sizeDefault:
                                {
                                    flagsDefault:
                                    {
                                        // In mode 0 at the record level the whole preset chain is
                                        // skipped. Control then falls to rush = 1 after this if,
                                        // and every flagsDefault default follows.
                                        if (GameScene.selectedMode != 0 || recordLevel != this.level) {
                                            if (allowDouble) {
                                                // 8 < level < 30 means levels 9 to 29. Levels 13, 18
                                                // to 20 and 27 to 29 are excluded, and a coin roll
                                                // must also pass.
                                                if (8 < level && level < 30 && level != 13 && level != 18 && level != 19
                                                        && level != 20 && level != 27 && level != 28 && level != 29
                                                        && dialogHost.nextInt(2) == 0) {
                                                    // At least one earlier column must be undoubled.
                                                    // When id is 1, columns[1] is this column with
                                                    // doubled just cleared, so the test always passes.
                                                    if (!columns[0].doubled || !columns[1].doubled) {
                                                        // The field keeps the tripled value after this call:
                                                        // a budget of 40 becomes 120 here and stays 120 for
                                                        // the next column unless changed.
                                                        this.budget *= 3;
                                                        column.doubled = true;
                                                        // Later rolls can repeat or strengthen earlier ones:
                                                        // from level 20 a second roll also raises the node
                                                        // count to 2, and from level 21 the first target
                                                        // always moves, is armed, and gets innerRatio 0.2
                                                        // and size 16.
                                                        if (this.level >= 9 && dialogHost.nextInt(2) == 0) {
                                                            targets[0].armed = true;
                                                        }
                                                        if (this.level >= 20 && dialogHost.nextInt(3) == 0) {
                                                            targets[0].armed = true;
                                                            this.nodeCount = 2;
                                                        }
                                                        if (this.level >= 21) {
                                                            Enemy target = targets[0];
                                                            target.moving = true;
                                                            target.armed = true;
                                                            target.innerRatio = 0.2F;
                                                            target.size = 16.0F;
                                                        }
                                                        fanned = false;
                                                        special = 0;
                                                        stacked = false;
                                                        linkWaves = 0;
                                                        fixedGap = 0.0F;
                                                        extraDistance = 0.0F;
                                                        innerRatio = 0.66F;
                                                        shrink = 21.0F;
                                                        // Leaves spreadDefault, so spread is 0, basicWaves 1
                                                        // and extraWaves 0 with the values set here.
                                                        break spreadDefault;
                                                    }
                                                }
                                            }
                                            // Level 4 fixes the gap at 30 and sets spread to 30
                                            // plus a roll, before the budget loop adds to either,
                                            // then takes only the waveDefault and burstDefault
                                            // defaults.
                                            if (level == 4) {
                                                dialogHost.nextInt(10);
                                                spread = dialogHost.nextInt(10) + 30;
                                                fanned = false;
                                                special = 0;
                                                stacked = false;
                                                linkWaves = 0;
                                                fixedGap = 30.0F;
                                                extraDistance = 0.0F;
                                                innerRatio = 0.66F;
                                                shrink = 0.0F;
                                                break waveDefault;
                                            }
                                            shrink30:
                                            {
                                                // Level 5 skips to the bottom of shrink30: not
                                                // fanned, extraDistance 50, innerRatio 0.45 and
                                                // shrink 30.
                                                if (level != 5) {
                                                    if (level == 6) {
                                                        // Level 6 builds two nodes, fanned on a coin roll,
                                                        // with shrink 10 and innerRatio 0.75.
                                                        this.nodeCount = 2;
                                                        if (dialogHost.nextInt(2) == 0) {
                                                            fanned = true;
                                                        } else {
                                                            fanned = false;
                                                        }
                                                        special = 0;
                                                        stacked = false;
                                                        linkWaves = 0;
                                                        fixedGap = 0.0F;
                                                        extraDistance = 0.0F;
                                                        innerRatio = 0.75F;
                                                        shrink = 10.0F;
                                                        break spreadDefault;
                                                    }
                                                    if (level == 7) {
                                                        // Level 7 sets only a flat heading and a moving
                                                        // first target. Every pattern value comes from the
                                                        // flagsDefault defaults, and a later override
                                                        // redraws spread.
                                                        column.angleIndex = 0;
                                                        targets[0].moving = true;
                                                        break flagsDefault;
                                                    }
                                                    shrink20:
                                                    {
                                                        baseDefaults:
                                                        {
                                                            // Level 8 jumps over everything to the end of
                                                            // baseDefaults: flat heading, not fanned, then the
                                                            // shrink20 defaults with shrink 20.
                                                            if (level != 8) {
                                                                if (level == 9) {
                                                                    // Level 9 arms the first target and keeps the
                                                                    // initial extraDistance of 40.
                                                                    targets[0].armed = true;
                                                                    fanned = false;
                                                                    special = 0;
                                                                    stacked = false;
                                                                    linkWaves = 0;
                                                                    fixedGap = 0.0F;
                                                                    innerRatio = 0.66F;
                                                                    shrink = 15.0F;
                                                                    break spreadDefault;
                                                                }
                                                                if (level == 10) {
                                                                    // Level 10 fixes a negative gap of -20. The budget
                                                                    // loop still adds gap steps on top, and a later
                                                                    // level override sets extraDistance to 180 and
                                                                    // spread to 0.
                                                                    column.angleIndex = 0;
                                                                    innerRatio = 0.35F;
                                                                    fanned = false;
                                                                    special = 0;
                                                                    stacked = false;
                                                                    linkWaves = 0;
                                                                    fixedGap = -20.0F;
                                                                    extraDistance = 150.0F;
                                                                    break shrink20;
                                                                }
                                                                if (level == 11) {
                                                                    // Level 11 makes two nodes, fanned on a coin roll,
                                                                    // leaves extraDistance 0 and takes shrink 20.
                                                                    this.nodeCount = 2;
                                                                    if (dialogHost.nextInt(2) == 0) {
                                                                        fanned = true;
                                                                    } else {
                                                                        fanned = false;
                                                                    }
                                                                    special = 0;
                                                                    stacked = false;
                                                                    linkWaves = 0;
                                                                    fixedGap = 0.0F;
                                                                    extraDistance = 0.0F;
                                                                    innerRatio = 0.8F;
                                                                    break shrink20;
                                                                }
                                                                if (level == 12) {
                                                                    // Level 12 arms the first target with a 15 amplitude
                                                                    // bonus. It keeps extraDistance 40, then takes
                                                                    // shrink 20.
                                                                    Enemy target = targets[0];
                                                                    target.armed = true;
                                                                    target.amplitudeBonus = 15.0F;
                                                                    fanned = false;
                                                                    special = 0;
                                                                    stacked = false;
                                                                    linkWaves = 0;
                                                                    fixedGap = 0.0F;
                                                                    innerRatio = 0.5F;
                                                                    break shrink20;
                                                                }
                                                                if (level == 13) {
                                                                    // Level 13 gives one moving armed target with a
                                                                    // 40-step period, mode 2 and a 25 amplitude bonus.
                                                                    Enemy target = targets[0];
                                                                    target.moving = true;
                                                                    target.armed = true;
                                                                    target.amplitudeBonus = 25.0F;
                                                                    target.period = 40.0F;
                                                                    target.mode = 2;
                                                                    fanned = false;
                                                                    special = 0;
                                                                    stacked = false;
                                                                    linkWaves = 0;
                                                                    fixedGap = 0.0F;
                                                                    extraDistance = 30.0F;
                                                                    innerRatio = 0.5F;
                                                                    break shrinkDefault;
                                                                }
                                                                advancedWaves:
                                                                {
                                                                    // Level 14 falls to the end of advancedWaves: flat
                                                                    // heading, armed first target, extraDistance 120 and
                                                                    // shrink 15, then spread 0 and basicWaves 0.
                                                                    if (level != 14) {
                                                                        shrink25:
                                                                        {
                                                                            // Levels 15 to 17 each use one of five variants: 0
                                                                            // one armed node on wave 8; 1 three nodes with
                                                                            // shrink 40; 2 two armed linked fanned nodes; 3
                                                                            // three nodes with the third armed; 4 two armed
                                                                            // nodes out of phase.
                                                                            if (level == 15 || level == 16 || level == 17) {
                                                                                // Pick a variant not used by the previous columns
                                                                                do {
                                                                                    // The break comes before the while condition, so
                                                                                    // columns[id - 2] is only read when id is 2. Column
                                                                                    // 1 keeps its first draw.
                                                                                    column.variant = dialogHost.nextInt(5);
                                                                                    if (id != 2) {
                                                                                        break;
                                                                                    }
                                                                                } while (columns[id - 2].variant == column.variant
                                                                                        || columns[prevId].variant == column.variant);
                                                                                // Variant 0 uses the flagsDefault defaults apart
                                                                                // from the armed first target forced to wave shape
                                                                                // 8.
                                                                                int variant = column.variant;
                                                                                if (variant == 0) {
                                                                                    Enemy target = targets[0];
                                                                                    target.armed = true;
                                                                                    target.waveType = 8;
                                                                                    break flagsDefault;
                                                                                }
                                                                                if (variant == 1) {
                                                                                    // Variant 1 makes three nodes, fanned on a coin
                                                                                    // roll, with a deep shrink of 40.
                                                                                    this.nodeCount = 3;
                                                                                    if (dialogHost.nextInt(2) == 0) {
                                                                                        fanned = true;
                                                                                    } else {
                                                                                        fanned = false;
                                                                                    }
                                                                                    special = 0;
                                                                                    stacked = false;
                                                                                    linkWaves = 0;
                                                                                    fixedGap = 0.0F;
                                                                                    extraDistance = 30.0F;
                                                                                    innerRatio = 0.85F;
                                                                                    shrink = 40.0F;
                                                                                    break spreadDefault;
                                                                                }
                                                                                // Variant 2 skips this block and lands after it,
                                                                                // taking innerRatio 0.55 and shrink 25 from the
                                                                                // shrink25 tail.
                                                                                if (variant != 2) {
                                                                                    if (variant == 3) {
                                                                                        // Variant 3 gives targets 0 and 1 size 30, so their
                                                                                        // outer radius is 35, and arms only the third node.
                                                                                        this.nodeCount = 3;
                                                                                        Enemy first = targets[0];
                                                                                        targets[1].size = 30.0F;
                                                                                        first.size = 30.0F;
                                                                                        targets[2].armed = true;
                                                                                        if (dialogHost.nextInt(2) == 0) {
                                                                                            targets[2].waveType = dialogHost.nextInt(2);
                                                                                        } else {
                                                                                            targets[2].waveType = 2;
                                                                                        }
                                                                                        targets[2].amplitudeBonus = 15.0F;
                                                                                        fanned = true;
                                                                                        break baseDefaults;
                                                                                    }
                                                                                    if (variant == 4) {
                                                                                        // Variant 4: a second-target phase of 10 plus a roll
                                                                                        // puts the two bars out of step. One run in three
                                                                                        // links them on wave 4; otherwise they are stacked
                                                                                        // with opposite axes or opposite signs, and shrink
                                                                                        // becomes 30.
                                                                                        this.nodeCount = 2;
                                                                                        Enemy first = targets[0];
                                                                                        Enemy second = targets[1];
                                                                                        second.armed = true;
                                                                                        first.armed = true;
                                                                                        second.amplitudeBonus = 15.0F;
                                                                                        first.amplitudeBonus = 15.0F;
                                                                                        second.period = 40.0F;
                                                                                        first.period = 40.0F;
                                                                                        first.phase = 0;
                                                                                        second.phase = dialogHost.nextInt(15) + 10;
                                                                                        if (dialogHost.nextInt(3) == 0) {
                                                                                            targets[0].waveType = 4;
                                                                                            fanned = false;
                                                                                            special = 0;
                                                                                            stacked = false;
                                                                                            linkWaves = 1;
                                                                                        } else {
                                                                                            if (dialogHost.nextInt(2) == 0) {
                                                                                                Enemy left = targets[0];
                                                                                                left.waveType = 0;
                                                                                                Enemy right = targets[1];
                                                                                                right.waveType = 1;
                                                                                                right.mode = 0;
                                                                                                left.mode = 0;
                                                                                            } else {
                                                                                                Enemy left = targets[0];
                                                                                                Enemy right = targets[1];
                                                                                                right.waveType = 2;
                                                                                                left.waveType = 2;
                                                                                                left.sign = 1;
                                                                                                right.sign = -1;
                                                                                                right.amplitudeBonus = 8.0F;
                                                                                                left.amplitudeBonus = 8.0F;
                                                                                            }
                                                                                            fanned = false;
                                                                                            special = 0;
                                                                                            stacked = true;
                                                                                            linkWaves = 0;
                                                                                        }
                                                                                        fixedGap = 0.0F;
                                                                                        extraDistance = 0.0F;
                                                                                        innerRatio = 0.5F;
                                                                                        break shrink30;
                                                                                    }
                                                                                    // Only reached for variant numbers other than 0 to
                                                                                    // 4, which then use every flagsDefault default.
                                                                                    break flagsDefault;
                                                                                }
                                                                                // Variant 2: two armed fanned nodes with linked
                                                                                // waves and a 15 amplitude bonus each.
                                                                                Enemy first = targets[0];
                                                                                Enemy second = targets[1];
                                                                                second.armed = true;
                                                                                first.armed = true;
                                                                                second.amplitudeBonus = 15.0F;
                                                                                first.amplitudeBonus = 15.0F;
                                                                                this.nodeCount = 2;
                                                                                fanned = true;
                                                                                special = 0;
                                                                                stacked = false;
                                                                                linkWaves = 1;
                                                                                fixedGap = 0.0F;
                                                                                extraDistance = 0.0F;
                                                                            } else {
                                                                                if (level == 18) {
                                                                                    // Level 18: one moving target with size 35, so its
                                                                                    // outer radius is 30, and a thin innerRatio of 0.1,
                                                                                    // on a flat heading.
                                                                                    Enemy target = targets[0];
                                                                                    target.moving = true;
                                                                                    column.angleIndex = 0;
                                                                                    target.size = 35.0F;
                                                                                    fanned = false;
                                                                                    special = 0;
                                                                                    stacked = false;
                                                                                    linkWaves = 0;
                                                                                    fixedGap = 0.0F;
                                                                                    extraDistance = 50.0F;
                                                                                    innerRatio = 0.1F;
                                                                                    break shrink30;
                                                                                }
                                                                                if (level != 19) {
                                                                                    // Level 20: two moving armed nodes, the first on
                                                                                    // wave 3 with a 70-step period and a -60 amplitude
                                                                                    // bonus. A later level override sets direction 0 and
                                                                                    // spread 10.
                                                                                    if (level == 20) {
                                                                                        column.angleIndex = 0;
                                                                                        Enemy first = targets[0];
                                                                                        Enemy second = targets[1];
                                                                                        second.moving = true;
                                                                                        first.moving = true;
                                                                                        second.armed = true;
                                                                                        first.armed = true;
                                                                                        this.nodeCount = 2;
                                                                                        first.waveType = 3;
                                                                                        second.period = 70.0F;
                                                                                        first.period = 70.0F;
                                                                                        first.amplitudeBonus = -60.0F;
                                                                                        fanned = false;
                                                                                        special = 0;
                                                                                        stacked = true;
                                                                                        linkWaves = 1;
                                                                                        fixedGap = 0.0F;
                                                                                        extraDistance = 30.0F;
                                                                                        innerRatio = 0.65F;
                                                                                        break shrinkDefault;
                                                                                    }
                                                                                    if (level == 21) {
                                                                                        // Level 21: the bonus roll ties two values together;
                                                                                        // a roll of 10 gives amplitudeBonus -10 and shrink
                                                                                        // 40. The Bar cycle is forced to 30.
                                                                                        if (dialogHost.nextInt(2) == 0) {
                                                                                            column.angleIndex = 0;
                                                                                        }
                                                                                        int bonusRoll = dialogHost.nextInt(15);
                                                                                        Enemy target = targets[0];
                                                                                        target.armed = true;
                                                                                        target.amplitudeBonus = -bonusRoll;
                                                                                        float shrinkRoll = bonusRoll + 30;
                                                                                        target.kind = 4;
                                                                                        if (dialogHost.nextInt(2) == 0) {
                                                                                            targets[0].waveType = dialogHost.nextInt(2);
                                                                                        } else {
                                                                                            targets[0].waveType = 2;
                                                                                        }
                                                                                        Enemy updated = targets[0];
                                                                                        updated.mode = 2;
                                                                                        updated.cycle = 30;
                                                                                        shrink = shrinkRoll;
                                                                                        fanned = false;
                                                                                        special = 0;
                                                                                        stacked = false;
                                                                                        linkWaves = 0;
                                                                                        fixedGap = 0.0F;
                                                                                        extraDistance = 50.0F;
                                                                                        innerRatio = 0.75F;
                                                                                        break spreadDefault;
                                                                                    }
                                                                                    if (level == 22) {
                                                                                        // Level 22 (and one level 23 branch) falls to
                                                                                        // innerRatio 0.4 and the shrinkDefault defaults.
                                                                                        Enemy first = targets[0];
                                                                                        targets[1].armed = true;
                                                                                        first.armed = true;
                                                                                        this.nodeCount = 2;
                                                                                        first.waveType = 3;
                                                                                        fanned = true;
                                                                                        special = 0;
                                                                                        stacked = false;
                                                                                        linkWaves = 1;
                                                                                        fixedGap = 0.0F;
                                                                                        extraDistance = 30.0F;
                                                                                    } else {
                                                                                        if (level != 23) {
                                                                                            if (level == 24) {
                                                                                                // Level 24 exits configured with every value set
                                                                                                // here, including extraWaves 1, so no default
                                                                                                // applies.
                                                                                                Enemy target = targets[0];
                                                                                                target.moving = true;
                                                                                                target.armed = true;
                                                                                                column.angleIndex = 0;
                                                                                                if (dialogHost.nextInt(2) == 0) {
                                                                                                    targets[0].waveType = 8;
                                                                                                }
                                                                                                fanned = false;
                                                                                                special = 0;
                                                                                                stacked = false;
                                                                                                linkWaves = 0;
                                                                                                fixedGap = 0.0F;
                                                                                                extraDistance = 100.0F;
                                                                                                innerRatio = 0.55F;
                                                                                                shrink = 0.0F;
                                                                                                spread = 0.0F;
                                                                                                basicWaves = 0;
                                                                                                extraWaves = 1;
                                                                                                break configured;
                                                                                            }
                                                                                            if (level == 25) {
                                                                                                // Level 25: three armed fanned nodes with linked
                                                                                                // waves. The third has shareWave cleared, so it
                                                                                                // draws its own wave.
                                                                                                Enemy first = targets[0];
                                                                                                Enemy second = targets[1];
                                                                                                Enemy third = targets[2];
                                                                                                third.armed = true;
                                                                                                second.armed = true;
                                                                                                first.armed = true;
                                                                                                this.nodeCount = 3;
                                                                                                third.shareWave = false;
                                                                                                fanned = true;
                                                                                                special = 0;
                                                                                                stacked = false;
                                                                                                linkWaves = 1;
                                                                                                fixedGap = 0.0F;
                                                                                                extraDistance = 0.0F;
                                                                                                innerRatio = 0.66F;
                                                                                                shrink = 20.0F;
                                                                                                break advancedWaves;
                                                                                            }
                                                                                            if (level == 26) {
                                                                                                // Level 26: both branches differ only in innerRatio,
                                                                                                // 0.45 for wave 2 and 0.55 otherwise. A later
                                                                                                // level-26 rule also shrinks the radii.
                                                                                                Enemy first = targets[0];
                                                                                                Enemy second = targets[1];
                                                                                                second.moving = true;
                                                                                                first.moving = true;
                                                                                                second.armed = true;
                                                                                                first.armed = true;
                                                                                                this.nodeCount = 2;
                                                                                                second.amplitudeBonus = 25.0F;
                                                                                                first.amplitudeBonus = 25.0F;
                                                                                                if (dialogHost.nextInt(2) == 0) {
                                                                                                    targets[0].waveType = dialogHost.nextInt(2);
                                                                                                } else {
                                                                                                    targets[0].waveType = 2;
                                                                                                }
                                                                                                if (targets[0].waveType == 2) {
                                                                                                    fanned = true;
                                                                                                    special = 0;
                                                                                                    stacked = false;
                                                                                                    linkWaves = 1;
                                                                                                    fixedGap = 0.0F;
                                                                                                    extraDistance = 30.0F;
                                                                                                    innerRatio = 0.45F;
                                                                                                    break shrinkDefault;
                                                                                                }
                                                                                                fanned = true;
                                                                                                special = 0;
                                                                                                stacked = false;
                                                                                                linkWaves = 1;
                                                                                                fixedGap = 0.0F;
                                                                                                extraDistance = 30.0F;
                                                                                                innerRatio = 0.55F;
                                                                                                break shrinkDefault;
                                                                                            }
                                                                                            if (level == 27) {
                                                                                                // Level 27: the second target's phase starts at a
                                                                                                // third of its period plus a random part of up to
                                                                                                // half a period, which keeps the two stacked nodes
                                                                                                // apart.
                                                                                                this.nodeCount = 2;
                                                                                                Enemy first = targets[0];
                                                                                                Enemy second = targets[1];
                                                                                                second.moving = true;
                                                                                                first.moving = true;
                                                                                                second.armed = true;
                                                                                                first.armed = true;
                                                                                                second.amplitudeBonus = 60.0F;
                                                                                                first.amplitudeBonus = 60.0F;
                                                                                                second.period = 70.0F;
                                                                                                first.period = 70.0F;
                                                                                                first.phase = 0;
                                                                                                float period = second.period;
                                                                                                second.phase = (int) (period / 3.0F + dialogHost.nextFloat(period / 2.0F));
                                                                                                if (dialogHost.nextInt(2) == 0) {
                                                                                                    Enemy left = targets[0];
                                                                                                    left.waveType = 0;
                                                                                                    Enemy right = targets[1];
                                                                                                    right.waveType = 1;
                                                                                                    right.mode = 0;
                                                                                                    left.mode = 0;
                                                                                                } else {
                                                                                                    Enemy left = targets[0];
                                                                                                    Enemy right = targets[1];
                                                                                                    right.waveType = 2;
                                                                                                    left.waveType = 2;
                                                                                                    left.sign = 1;
                                                                                                    right.sign = -1;
                                                                                                    right.amplitudeBonus = 8.0F;
                                                                                                    left.amplitudeBonus = 8.0F;
                                                                                                }
                                                                                                fanned = false;
                                                                                                special = 0;
                                                                                                stacked = true;
                                                                                                linkWaves = 0;
                                                                                                fixedGap = 0.0F;
                                                                                                extraDistance = 0.0F;
                                                                                                innerRatio = 0.25F;
                                                                                                break shrink25;
                                                                                            }
                                                                                            if (level == 28) {
                                                                                                // Level 28: heading 0 or 1 is drawn directly. Then
                                                                                                // either wave 3 with period 40, or wave 4 or 5 with
                                                                                                // period 30.
                                                                                                column.angleIndex = dialogHost.nextInt(2);
                                                                                                Enemy target = targets[0];
                                                                                                target.armed = true;
                                                                                                target.kind = 4;
                                                                                                target.amplitudeBonus = 40.0F;
                                                                                                if (dialogHost.nextInt(3) == 0) {
                                                                                                    Enemy updated = targets[0];
                                                                                                    updated.waveType = 3;
                                                                                                    updated.period = 40.0F;
                                                                                                } else {
                                                                                                    targets[0].waveType = dialogHost.nextInt(2) + 4;
                                                                                                    targets[0].period = 30.0F;
                                                                                                }
                                                                                                fanned = false;
                                                                                                special = 0;
                                                                                                stacked = false;
                                                                                                linkWaves = 0;
                                                                                                fixedGap = 0.0F;
                                                                                                extraDistance = 120.0F;
                                                                                                innerRatio = 0.35F;
                                                                                                break shrink20;
                                                                                            }
                                                                                            if (level == 29) {
                                                                                                // Level 29: the first target is on wave 3 or 4, and
                                                                                                // wave 3 gets a 40-step period. A later level-29
                                                                                                // rule sets shrink to 20 before the budget loop.
                                                                                                Enemy first = targets[0];
                                                                                                Enemy second = targets[1];
                                                                                                Enemy third = targets[2];
                                                                                                third.moving = true;
                                                                                                second.moving = true;
                                                                                                first.moving = true;
                                                                                                third.armed = true;
                                                                                                second.armed = true;
                                                                                                first.armed = true;
                                                                                                this.nodeCount = 2;
                                                                                                first.waveType = dialogHost.nextInt(2) + 3;
                                                                                                Enemy updated = targets[0];
                                                                                                if (updated.waveType == 3) {
                                                                                                    updated.period = 40.0F;
                                                                                                }
                                                                                                fanned = true;
                                                                                                special = 0;
                                                                                                stacked = false;
                                                                                                linkWaves = 1;
                                                                                                fixedGap = 0.0F;
                                                                                                extraDistance = 60.0F;
                                                                                                innerRatio = 0.7F;
                                                                                            } else {
                                                                                                // Levels 31, 38 and 58 use the flagsDefault defaults
                                                                                                // apart from their kind and motion flags, and level
                                                                                                // 44 those of sizeDefault.
                                                                                                if (level == 31) {
                                                                                                    break flagsDefault;
                                                                                                }
                                                                                                if (level == 38) {
                                                                                                    Enemy target = targets[0];
                                                                                                    target.armed = true;
                                                                                                    target.kind = 4;
                                                                                                    break flagsDefault;
                                                                                                }
                                                                                                if (level == 44) {
                                                                                                    Enemy first = targets[0];
                                                                                                    Enemy second = targets[1];
                                                                                                    second.moving = true;
                                                                                                    first.moving = true;
                                                                                                    second.armed = true;
                                                                                                    first.armed = true;
                                                                                                    this.nodeCount = 2;
                                                                                                    fanned = false;
                                                                                                    special = 0;
                                                                                                    stacked = false;
                                                                                                    linkWaves = 1;
                                                                                                    break sizeDefault;
                                                                                                }
                                                                                                if (level != 50) {
                                                                                                    if (level == 58) {
                                                                                                        Enemy target = targets[0];
                                                                                                        target.moving = true;
                                                                                                        target.armed = true;
                                                                                                        target.kind = 4;
                                                                                                        break flagsDefault;
                                                                                                    }
                                                                                                    // Random mix for unlisted levels. pick becomes
                                                                                                    // special, a layout applied after the presets: 1
                                                                                                    // paired armed nodes, 2 a stacked two-node wave 3, 7
                                                                                                    // rows on wave 4, 9 tiered orbiters, 3 a five-node
                                                                                                    // set. The modulo tests force some of them at fixed
                                                                                                    // levels: 48 and 59 give 2, 37, 47 and 57 give 7,
                                                                                                    // and 36, 45 and 54 give 9.
                                                                                                    if (rush == 0) {
                                                                                                        // Random mix that grows with the level
                                                                                                        if (level >= 9 && dialogHost.nextInt(2) == 0) {
                                                                                                            targets[0].armed = true;
                                                                                                        }
                                                                                                        if (this.level >= 20 && dialogHost.nextInt(3) == 0) {
                                                                                                            targets[0].armed = true;
                                                                                                            this.nodeCount = 2;
                                                                                                        }
                                                                                                        if (this.level >= 30 && dialogHost.nextInt(5) == 0) {
                                                                                                            targets[0].moving = true;
                                                                                                        }
                                                                                                        int pick = this.level >= 30 && dialogHost.nextInt(5) == 0 ? 1 : 0;
                                                                                                        if (this.level >= 35 && (dialogHost.nextInt(10) == 0
                                                                                                                || (this.level + 7) % 11 == 0)) {
                                                                                                            pick = 2;
                                                                                                        } else if (this.level >= 35 && (dialogHost.nextInt(9) == 0
                                                                                                                || (this.level + 3) % 10 == 0)) {
                                                                                                            pick = 7;
                                                                                                        } else if (this.level >= 35
                                                                                                                && (dialogHost.nextInt(8) == 0 || this.level % 9 == 0)) {
                                                                                                            pick = 9;
                                                                                                        } else if (this.level >= 40 && dialogHost.nextInt(7) == 0) {
                                                                                                            pick = 3;
                                                                                                        }
                                                                                                        if (this.level >= 40 && dialogHost.nextInt(8) == 0) {
                                                                                                            Enemy first = targets[0];
                                                                                                            targets[1].moving = true;
                                                                                                            first.moving = true;
                                                                                                            this.nodeCount = 2;
                                                                                                        }
                                                                                                        if (this.level >= 40 && dialogHost.nextInt(8) == 0) {
                                                                                                            Enemy first = targets[0];
                                                                                                            targets[1].armed = true;
                                                                                                            first.armed = true;
                                                                                                            this.nodeCount++;
                                                                                                        }
                                                                                                        // Only an armed first target can stack or link, and
                                                                                                        // then its wave type is rolled from 0 to 8.
                                                                                                        // Otherwise both stay off.
                                                                                                        boolean stackRoll;
                                                                                                        if (targets[0].armed && dialogHost.nextInt(2) == 0) {
                                                                                                            if (dialogHost.nextInt(2) == 0) {
                                                                                                                stackRoll = true;
                                                                                                            } else {
                                                                                                                stackRoll = false;
                                                                                                            }
                                                                                                            if (dialogHost.nextInt(2) == 0) {
                                                                                                                linkWaves = 1;
                                                                                                            } else {
                                                                                                                linkWaves = 0;
                                                                                                            }
                                                                                                            targets[0].waveType = dialogHost.nextInt(9);
                                                                                                        } else {
                                                                                                            stackRoll = false;
                                                                                                            linkWaves = 0;
                                                                                                        }
                                                                                                        // Above level 70 this can replace the whole mix with
                                                                                                        // one moving armed kind 4 node on wave 6 with a -50
                                                                                                        // amplitude bonus.
                                                                                                        if (this.level > 70 && dialogHost.nextInt(5) == 0) {
                                                                                                            this.nodeCount = 1;
                                                                                                            Enemy target = targets[0];
                                                                                                            target.moving = true;
                                                                                                            target.armed = true;
                                                                                                            target.kind = 4;
                                                                                                            target.waveType = 6;
                                                                                                            target.amplitudeBonus = -50.0F;
                                                                                                            stacked = stackRoll;
                                                                                                            fanned = false;
                                                                                                            special = 0;
                                                                                                            break sizeDefault;
                                                                                                        }
                                                                                                        stacked = stackRoll;
                                                                                                        fixedGap = 0.0F;
                                                                                                        extraDistance = 0.0F;
                                                                                                        innerRatio = 0.66F;
                                                                                                        shrink = 0.0F;
                                                                                                        spread = 0.0F;
                                                                                                        basicWaves = 1;
                                                                                                        extraWaves = 0;
                                                                                                        special = pick;
                                                                                                        fanned = false;
                                                                                                        break configured;
                                                                                                    }
                                                                                                    // Rush columns take every default here; the rush
                                                                                                    // layout after placement replaces the nodes' sizes
                                                                                                    // and waves.
                                                                                                    break flagsDefault;
                                                                                                }
                                                                                                // Level 50: two moving armed nodes with unlinked
                                                                                                // waves and the common 0.66 inner ratio.
                                                                                                Enemy first = targets[0];
                                                                                                Enemy second = targets[1];
                                                                                                second.moving = true;
                                                                                                first.moving = true;
                                                                                                second.armed = true;
                                                                                                first.armed = true;
                                                                                                this.nodeCount = 2;
                                                                                                fanned = false;
                                                                                                special = 0;
                                                                                                stacked = false;
                                                                                                linkWaves = 0;
                                                                                                fixedGap = 0.0F;
                                                                                                extraDistance = 0.0F;
                                                                                                innerRatio = 0.66F;
                                                                                            }
                                                                                            // Levels 29 and 50 share this tail: shrink 0, then
                                                                                            // spread 0 and basicWaves 0.
                                                                                            shrink = 0.0F;
                                                                                            break advancedWaves;
                                                                                        }
                                                                                        // Level 23: both targets get a 40 amplitude bonus.
                                                                                        // Then either a stacked pair with shrink 25 and
                                                                                        // innerRatio 0.4, or one moving armed node with
                                                                                        // linked waves that falls to innerRatio 0.4.
                                                                                        Enemy first = targets[0];
                                                                                        targets[1].amplitudeBonus = 40.0F;
                                                                                        first.amplitudeBonus = 40.0F;
                                                                                        if (dialogHost.nextInt(2) != 0) {
                                                                                            targets[0].armed = true;
                                                                                            targets[1].moving = true;
                                                                                            this.nodeCount = 2;
                                                                                            fanned = false;
                                                                                            special = 0;
                                                                                            stacked = true;
                                                                                            linkWaves = 0;
                                                                                            fixedGap = 0.0F;
                                                                                            extraDistance = 0.0F;
                                                                                            innerRatio = 0.4F;
                                                                                            shrink = 25.0F;
                                                                                            break advancedWaves;
                                                                                        }
                                                                                        Enemy target = targets[0];
                                                                                        target.moving = true;
                                                                                        target.armed = true;
                                                                                        fanned = false;
                                                                                        special = 0;
                                                                                        stacked = false;
                                                                                        linkWaves = 1;
                                                                                        fixedGap = 0.0F;
                                                                                        extraDistance = 0.0F;
                                                                                    }
                                                                                    innerRatio = 0.4F;
                                                                                    break shrinkDefault;
                                                                                }
                                                                                // Level 19: two moving nodes with period 50 and
                                                                                // amplitude 15. The second wave type is one or two
                                                                                // steps after the first, modulo 3, so the two always
                                                                                // differ: a first type of 2 plus one step gives 0.
                                                                                Enemy first = targets[0];
                                                                                Enemy second = targets[1];
                                                                                second.moving = true;
                                                                                first.moving = true;
                                                                                this.nodeCount = 2;
                                                                                second.period = 50.0F;
                                                                                first.period = 50.0F;
                                                                                second.amplitude = 15.0F;
                                                                                first.amplitude = 15.0F;
                                                                                if (dialogHost.nextInt(2) == 0) {
                                                                                    targets[0].waveType = dialogHost.nextInt(2);
                                                                                } else {
                                                                                    targets[0].waveType = 2;
                                                                                }
                                                                                targets[1].waveType = (targets[0].waveType + 1 + dialogHost.nextInt(2)) % 3;
                                                                                fanned = true;
                                                                                special = 0;
                                                                                stacked = false;
                                                                                linkWaves = 0;
                                                                                fixedGap = 0.0F;
                                                                                extraDistance = 30.0F;
                                                                            }
                                                                            innerRatio = 0.55F;
                                                                        }
                                                                        shrink = 25.0F;
                                                                        break spreadDefault;
                                                                    }
                                                                    // Level 14 preset; see the note above its test.
                                                                    Enemy target = targets[0];
                                                                    target.armed = true;
                                                                    column.angleIndex = 0;
                                                                    target.amplitudeBonus = 10.0F;
                                                                    fanned = false;
                                                                    special = 0;
                                                                    stacked = false;
                                                                    linkWaves = 0;
                                                                    fixedGap = 0.0F;
                                                                    extraDistance = 120.0F;
                                                                    innerRatio = 0.65F;
                                                                    shrink = 15.0F;
                                                                }
                                                                spread = 0.0F;
                                                                basicWaves = 0;
                                                                break burstDefault;
                                                            }
                                                            column.angleIndex = 0;
                                                            fanned = false;
                                                        }
                                                        special = 0;
                                                        stacked = false;
                                                        linkWaves = 0;
                                                        fixedGap = 0.0F;
                                                        extraDistance = 0.0F;
                                                        innerRatio = 0.66F;
                                                    }
                                                    shrink = 20.0F;
                                                    break spreadDefault;
                                                }
                                                fanned = false;
                                                special = 0;
                                                stacked = false;
                                                linkWaves = 0;
                                                fixedGap = 0.0F;
                                                extraDistance = 50.0F;
                                                innerRatio = 0.45F;
                                            }
                                            shrink = 30.0F;
                                            break spreadDefault;
                                        }
                                        rush = 1;
                                    }
                                    fanned = false;
                                    special = 0;
                                    stacked = false;
                                    linkWaves = 0;
                                }
                                fixedGap = 0.0F;
                                extraDistance = 0.0F;
                                innerRatio = 0.66F;
                            }
                            shrink = 0.0F;
                        }
                        spread = 0.0F;
                    }
                    basicWaves = 1;
                }
                extraWaves = 0;
            }
            // Mode 1 adds random changes on top of the presets unless rushing. Later lines
            // override earlier ones: a single moving armed node above level 35 replaces a count of
            // 4 set just before.
            if (GameScene.selectedMode == 1 && rush == 0) {
                if (dialogHost.nextInt(5) == 0) {
                    for (int k = 0; k < TitleScene.lengthOfObjects(targets); k++) {
                        targets[k].armed = false;
                    }
                }
                if (dialogHost.nextInt(2) == 0) {
                    this.nodeCount++;
                }
                if (dialogHost.nextInt(10) == 0) {
                    this.nodeCount = 3;
                    if (dialogHost.nextInt(2) == 0) {
                        fanned = true;
                    }
                }
                if (this.level > 45 && dialogHost.nextInt(10) == 0) {
                    this.nodeCount = 4;
                }
                if (this.level > 35 && dialogHost.nextInt(8) == 0) {
                    this.nodeCount = 1;
                    Enemy target = targets[0];
                    target.moving = true;
                    target.armed = true;
                    special = 0;
                }
                if (this.level >= 50 && dialogHost.nextInt(10) == 0) {
                    extraWaves = 1;
                }
            }
            if (GameScene.selectedMode == 2 && rush == 0) {
                // Mode 2 can likewise collapse the column to one moving armed node, make one more
                // target move, or add extra waves.
                if (dialogHost.nextInt(8) == 0) {
                    this.nodeCount = 1;
                    Enemy target = targets[0];
                    target.moving = true;
                    target.armed = true;
                    special = 0;
                }
                if (dialogHost.nextInt(8) == 0) {
                    // Only the first target that is not yet moving is changed; the break stops the
                    // loop there.
                    for (int k = 0; k < TitleScene.lengthOfObjects(targets); k++) {
                        Enemy target = targets[k];
                        if (!target.moving) {
                            target.moving = true;
                            break;
                        }
                    }
                }
                if (dialogHost.nextInt(10) == 0) {
                    extraWaves = 1;
                }
            }
            if (GameScene.selectedMode == 0) {
                // Mode 0 levels 21 to 30 always set hint state 3, which the later hint check
                // cannot change because it only runs while the state is 0.
                if (20 < level && level <= 30) {
                    hintState = 3;
                }
            }
            // Mode 0 columns with several nodes keep a tilted heading but redraw it from 0 to 2,
            // and fanned ones from 0 to 1. Flat columns stay flat.
            if (GameScene.selectedMode == 0 && this.nodeCount > 1) {
                if (column.angleIndex != 0) {
                    column.angleIndex = dialogHost.nextInt(3);
                }
            }
            if (GameScene.selectedMode == 0 && this.nodeCount > 1 && fanned) {
                if (column.angleIndex != 0) {
                    column.angleIndex = dialogHost.nextInt(2);
                }
            }
            if (GameScene.selectedMode == 0) {
                // In mode 0 below level 20, except 8, non-moving first and second targets get Bar
                // mode 1 or 2 instead of a random mode.
                if (level < 20 && level != 8) {
                    Enemy first = targets[0];
                    if (!first.moving) {
                        first.mode = dialogHost.nextInt(2) + 1;
                    }
                    Enemy second = targets[1];
                    if (!second.moving) {
                        second.mode = dialogHost.nextInt(2) + 1;
                    }
                }
            }
            // Final layout choices. Only the formation path changes them from the preset results;
            // it clears fanning, rush and special.
            boolean fanOut;
            boolean stackPlanned;
            int formation;
            int rushNow;
            // Level 77 and every 27 levels after it use a fixed formation
            patternChosen:
            {
                formationLevel:
                {
                    // All other levels copy the preset choices through unchanged and leave
                    // formation at 0.
                    if (level != 77) {
                        if (level > 77) {
                            if ((level - 77) % 27 == 0) {
                                break formationLevel;
                            }
                        }
                        fanOut = fanned;
                        stackPlanned = stacked;
                        formation = 0;
                        rushNow = rush;
                        break patternChosen;
                    }
                }
                // The formation always uses all eight targets, first cleared of movement and
                // arming.
                this.nodeCount = 8;
                for (int k = 0; k < this.nodeCount; k++) {
                    Enemy target = targets[k];
                    target.armed = false;
                    target.moving = false;
                }
                int lane = 0;
                // Adds one moving target per 27 levels past 77, from targets[6] downward: level
                // 104 moves targets[6], level 131 also targets[5], up to seven of them.
                while (true) {
                    int count = this.nodeCount;
                    if (lane >= count - 1 || lane >= (this.level - 77) / 27) {
                        break;
                    }
                    count--;
                    targets[count - lane - 1].moving = true;
                    lane++;
                }
                // The last target always moves; placement later arms it as the wave 3 centrepiece.
                targets[7].moving = true;
                stackPlanned = true;
                special = 0;
                formation = 1;
                rushNow = 0;
                fanOut = false;
            }
            // Special 3 builds five nodes: four armed wave nodes and a moving unarmed guard.
            // excess = level - 45 is clamped to 0..20, so level 55 gives 10 and bound 11, while
            // levels 40 to 44 give 0 and bound 1.
            if (special == 3) {
                this.nodeCount = 5;
                Enemy guard = targets[4];
                guard.moving = true;
                guard.armed = false;
                int excess = this.level - 45;
                int clamped;
                if (excess > 20) {
                    clamped = 20;
                } else {
                    clamped = excess;
                }
                int extra;
                if (clamped < 0) {
                    extra = 0;
                } else {
                    extra = clamped;
                }
                int bound = extra + 1;
                // With bound 11 the guard's size is 20 to 30, so its outer radius is 35 to 45, and
                // its innerRatio is 0.2 plus up to 0.3.
                guard.size = dialogHost.nextInt(bound) + 20;
                targets[4].innerRatio = dialogHost.nextInt(bound) * 0.03F + 0.2F;
                Enemy first = targets[0];
                Enemy second = targets[1];
                Enemy third = targets[2];
                Enemy fourth = targets[3];
                fourth.armed = true;
                third.armed = true;
                second.armed = true;
                first.armed = true;
                first.waveType = 1;
                second.waveType = 0;
                third.waveType = 1;
                fourth.waveType = 0;
                fourth.kind = 3;
                third.kind = 3;
                second.kind = 3;
                first.kind = 3;
                // One roll in six makes all four kind 4 with period 30 and stops three of them
                // moving. Otherwise period 30 is used when the first two move, and 20 when not.
                if (dialogHost.nextInt(6) == 0) {
                    fourth.kind = 4;
                    third.kind = 4;
                    second.kind = 4;
                    first.kind = 4;
                    fourth.period = 30.0F;
                    third.period = 30.0F;
                    second.period = 30.0F;
                    first.period = 30.0F;
                    fourth.moving = false;
                    third.moving = false;
                    second.moving = false;
                } else if (first.moving && second.moving) {
                    fourth.period = 30.0F;
                    third.period = 30.0F;
                    second.period = 30.0F;
                    first.period = 30.0F;
                } else {
                    fourth.period = 20.0F;
                    third.period = 20.0F;
                    second.period = 20.0F;
                    first.period = 20.0F;
                }
                fourth.mode = 2;
                third.mode = 2;
                second.mode = 2;
                first.mode = 2;
                // Amplitude is 50 plus the clamped excess, so level 55 gives 60.
                extra += 50;
                float amplitude = extra;
                fourth.amplitude = amplitude;
                third.amplitude = amplitude;
                second.amplitude = amplitude;
                first.amplitude = amplitude;
                // Kind 4 divides the period by 2.5 later, so phases are offset by period / 5: with
                // period 30, the first two start at -6 and the others at 6. Otherwise the offset
                // is half the period, -15 and 15.
                if (first.kind == 4) {
                    float period = first.period;
                    first.phase = second.phase = (int) (-period / 2.5F / 2.0F);
                    third.phase = fourth.phase = (int) (period / 2.5F / 2.0F);
                } else {
                    float period = first.period;
                    first.phase = second.phase = (int) (-period / 2.0F);
                    third.phase = fourth.phase = (int) (period / 2.0F);
                }
                third.sign = 1;
                first.sign = 1;
                fourth.sign = -1;
                second.sign = -1;
                fourth.size = 55.0F;
                third.size = 55.0F;
                second.size = 55.0F;
                first.size = 55.0F;
                fourth.innerRatio = 0.85F;
                third.innerRatio = 0.85F;
                second.innerRatio = 0.85F;
                first.innerRatio = 0.85F;
                stackPlanned = true;
                linkWaves = 1;
            }
            // Special 1: at least two nodes, each of stacking and linking turned on when
            // nextInt(3) returns 0, and the first wave type rolled from 0 to 8.
            if (special == 1) {
                if (this.nodeCount < 2) {
                    this.nodeCount = 2;
                }
                if (dialogHost.nextInt(3) == 0) {
                    stackPlanned = true;
                }
                if (dialogHost.nextInt(3) == 0) {
                    linkWaves = 1;
                }
                Enemy first = targets[0];
                targets[1].armed = true;
                first.armed = true;
                first.waveType = dialogHost.nextInt(9);
            }
            // Special 2: two armed nodes on a flat heading, stacked and linked on wave 3, each
            // moving on its own coin roll.
            if (special == 2) {
                Enemy first = targets[0];
                first.waveType = 3;
                this.nodeCount = 2;
                column.angleIndex = 0;
                targets[1].armed = true;
                first.armed = true;
                if (dialogHost.nextInt(2) == 0) {
                    targets[0].moving = true;
                }
                if (dialogHost.nextInt(2) == 0) {
                    targets[1].moving = true;
                }
                stackPlanned = true;
                linkWaves = 1;
            }
            // Special 7: the heading index is halved by integer division, so 3 becomes 1. In mode
            // 1 below level 60, (level - 30) / 10 + 1 targets are armed: level 45 arms 2 and
            // builds 2 nodes.
            if (special == 7) {
                column.angleIndex /= 2;
                targets[0].waveType = 4;
                if (GameScene.selectedMode == 1 && this.level < 60) {
                    int k;
                    for (k = 0; k < (this.level - 30) / 10 + 1; k++) {
                        targets[k].armed = true;
                    }
                    this.nodeCount = k;
                } else {
                    for (int k = 0; k < TitleScene.lengthOfObjects(targets); k++) {
                        targets[k].armed = true;
                    }
                    this.nodeCount = 4;
                }
                stackPlanned = true;
                linkWaves = 1;
            }
            boolean stackNodes;
            // Special 9: tiers = nextInt(level) / 30 + 1, capped at 3; at level 50 a roll of 40
            // gives 2. targets[tiers] is the still centre, and the targets below it orbit.
            if (special == 9) {
                column.angleIndex = 0;
                int tiers = dialogHost.nextInt(this.level) / 30 + 1;
                if (tiers > 3) {
                    tiers = 3;
                }
                Enemy top = targets[tiers];
                top.moving = false;
                top.armed = false;
                // Centre size is 30 plus a roll minus 10 per extra tier, so two tiers and a roll
                // of 2 give 22, an outer radius of 43.
                top.size = dialogHost.nextInt(5) + 30 - (tiers - 1) * 10;
                targets[tiers].innerRatio = 0.5F;
                int k;
                for (k = 0; k < tiers; k++) {
                    Enemy target = targets[k];
                    target.moving = true;
                    target.armed = true;
                    target.size = tiers * 2 + 50;
                    target.innerRatio = 0.9F - tiers * 0.1F;
                    // Orbit amplitude clears the centre: a centre size of 22 with two tiers gives
                    // 33 + 16 = 49, with period 21 and orbiter size 54, an outer radius of 11.
                    target.amplitude = targets[tiers].size * 1.5F + tiers * 8;
                    target.waveType = 5;
                    target.period = tiers * 3 + 15;
                }
                this.nodeCount = k + 1;
                stackNodes = true;
                linkWaves = 1;
            } else {
                stackNodes = stackPlanned;
            }
            // A rush replaces all presets with unarmed moving nodes. The count depends on mode:
            // mode 0 at level 45 gives (45 - 30) / 10 + 1 = 2, then 3 after the increment, and the
            // cap holds it at 5.
            if (rushNow != 0) {
                for (int k = 0; k < TitleScene.lengthOfObjects(targets); k++) {
                    Enemy target = targets[k];
                    target.armed = false;
                    target.moving = true;
                }
                column.angleIndex = 0;
                if (this.level > 36) {
                    column.angleIndex = dialogHost.nextInt(2);
                }
                int mode = GameScene.selectedMode;
                if (mode == 2) {
                    this.nodeCount = this.round / 10 + 3;
                } else if (mode == 1) {
                    this.nodeCount = (this.level - 50) / 10 + 1;
                } else {
                    this.nodeCount = (this.level - 30) / 10 + 1;
                }
                // In hard mode the record level adds one more rush node before the cap.
                if (hardMode && recordLevel == this.level) {
                    this.nodeCount++;
                }
                if (this.nodeCount > 1) {
                    this.nodeCount = this.nodeCount + 1;
                }
                if (this.nodeCount > 5) {
                    this.nodeCount = 5;
                }
                rushFlag = 1;
            }
            // Any moving target among all eight sets the hint state to 1, and levels 18 and 19
            // undo that.
            if (GameScene.selectedMode == 0 && hintState == 0) {
                for (int k = 0; k < TitleScene.lengthOfObjects(targets); k++) {
                    if (targets[k].moving) {
                        hintState = 1;
                    }
                }
                if (level == 18 || level == 19) {
                    hintState = 0;
                }
            }
            // In mode 0 hard mode, a single-node column with no moving or armed target anywhere
            // gets its first target armed, so it always has some motion or wave.
            if (GameScene.selectedMode == 0 && hardMode && this.nodeCount == 1) {
                int k;
                for (k = 0; k < TitleScene.lengthOfObjects(targets); k++) {
                    Enemy target = targets[k];
                    if (target.moving || target.armed) {
                        break;
                    }
                }
                if (k == TitleScene.lengthOfObjects(targets)) {
                    targets[0].armed = true;
                }
            }
            // The array length is fixed here. Later code indexes nodes with this.nodeCount, which
            // is not changed again for this column.
            column.actors = new Actor[column.actorCount = this.nodeCount];
            for (int k = 0; k < this.nodeCount; k++) {
                column.actors[k] = new Actor(dialogHost);
            }
            // Both counters count moving targets among the first nodeCount presets. movingCount
            // also drives wave sharing and item rows, while movingInColumn drives heading caps and
            // phases.
            int movingInColumn = 0;
            movingCount = 0;
            for (int k = 0; k < this.nodeCount; k++) {
                boolean moving = targets[k].moving;
                if (moving) {
                    movingCount++;
                }
                if (moving) {
                    movingInColumn++;
                }
            }
            // Mode 0 resets the four prices every column. Other modes keep the field values,
            // initially 10, 10, 1 and 1.
            if (GameScene.selectedMode == 0) {
                maxSpawns = 10;
                heightCost = 1;
                difficulty = 1;
                columnGap = 10;
            }
            // Cycle trace after a profile is picked: -3 becomes -2, then -1, then 0, which resets
            // to 4 and allows another roll. While the value is non-negative, each call needs a
            // roll of 0 from nextInt(3).
            if (GameScene.selectedMode == 0 && this.level >= 3) {
                if (cycle < 0) {
                    cycle++;
                }
                if (cycle > 0) {
                    cycle--;
                }
                if (cycle == 0) {
                    cycle = 4;
                }
                if (cycle >= 0 && (cycle == 0 || dialogHost.nextInt(3) == 0)) {
                    // The three profiles: shrink costs 5 per unit with budget 60; distance costs 5
                    // per unit with budget 60; or prices stay the same and the budget grows by a
                    // third, 90 to 120.
                    if (dialogHost.nextInt(3) == 0) {
                        maxSpawns = 10;
                        heightCost = 5;
                        difficulty = 1;
                        columnGap = 10;
                        this.budget = 60;
                    } else if (dialogHost.nextInt(2) == 0) {
                        maxSpawns = 5;
                        heightCost = 1;
                        difficulty = 1;
                        columnGap = 10;
                        this.budget = 60;
                    } else {
                        maxSpawns = 10;
                        heightCost = 1;
                        difficulty = 1;
                        columnGap = 10;
                        this.budget = (int) (this.budget * 1.3333334F);
                    }
                    cycle = -3;
                }
            }
            // 1 or -1: the side the spread sweeps toward. The budget loop may force it to -1, and
            // level 20 sets it to 0.
            int direction = 1 - dialogHost.nextInt(2) * 2;
            if (this.level == 29) {
                shrink = 20.0F;
            }
            // A single preset-armed node spends only energyScale percent: a budget of 100 becomes
            // 80 at the default scale.
            int spend = this.budget;
            if (targets[0].armed && this.nodeCount == 1) {
                spend = spend * energyScale / 100;
            }
            float gap;
            if (fixedGap == 0.0F) {
                // All operands are int, so this is integer division: spend 100, columnGap 10 and
                // angleIndex 1 give 100 / 30 = 3, stored as 3.0. The cap then holds it at 40.
                gap = spend / (columnGap * (column.angleIndex + 2));
                if (gap > 40.0F) {
                    gap = 40.0F;
                }
            } else {
                gap = fixedGap;
            }
            // Preset values are paid for first. With spend 100, maxSpawns 10, extraDistance 0,
            // columnGap 10, gap 3, spread 0 and shrink 20 at price 1, the remainder is 100 - 30 -
            // 20 = 50. A negative result becomes 0, so overspent presets keep their values but buy
            // nothing more.
            int remainingBudget = (int) ((int) ((int) ((int) (spend - maxSpawns * extraDistance) - columnGap * gap)
                    - difficulty * spread) - heightCost * shrink);
            if (remainingBudget < 0) {
                remainingBudget = 0;
            }
            // Spend what is left of the budget on distance, gap, shrink and spread until all are capped
            int attempt = 0;
            // At most ten rounds, each buying a random step of every parameter not yet capped.
            while (true) {
                if (attempt >= 10) {
                    break;
                }
                // The spread cap is re-evaluated every round, because its limit depends on
                // distance, gap and shrink bought in the same round.
                capped[3] = false;
                if (!capped[0]) {
                    int cost = maxSpawns;
                    // Step is 0 to min(remaining, price * 120) / price: with 50 left at price 10
                    // the draw is nextInt(6), and a step of 3 costs 30.
                    int step = dialogHost.nextInt((remainingBudget > cost * 120 ? cost * 120 : remainingBudget) / cost + 1);
                    float stepValue = step;
                    extraDistance += stepValue;
                    // Only the part that fits is charged: extraDistance 115 plus a step of 8
                    // overshoots to 123, so the step is trimmed to 5, extraDistance to 120, and 5
                    // * maxSpawns is charged.
                    if (extraDistance > 120.0F) {
                        step = (int) (stepValue - (extraDistance - 120.0F));
                        capped[0] = true;
                        extraDistance = 120.0F;
                    }
                    remainingBudget -= step * maxSpawns;
                }
                if (!capped[1]) {
                    int cost = columnGap;
                    // Same scheme for gap, capped at 55 and priced by columnGap.
                    int step = dialogHost.nextInt((remainingBudget > cost * 55 ? cost * 55 : remainingBudget) / cost + 1);
                    float stepValue = step;
                    gap += stepValue;
                    if (gap > 55.0F) {
                        step = (int) (stepValue - (gap - 55.0F));
                        capped[1] = true;
                        gap = 55.0F;
                    }
                    remainingBudget -= step * columnGap;
                }
                if (!capped[2]) {
                    int cost = heightCost;
                    // Same scheme for shrink, capped at 45 and priced by heightCost.
                    int step = dialogHost.nextInt((remainingBudget > cost * 45 ? cost * 45 : remainingBudget) / cost + 1);
                    float stepValue = step;
                    shrink += stepValue;
                    float shrinkLimit = 45;
                    if (shrink > shrinkLimit) {
                        step = (int) (stepValue - (shrink - shrinkLimit));
                        capped[2] = true;
                        shrink = shrinkLimit;
                    }
                    remainingBudget -= step * heightCost;
                }
                if (!capped[3]) {
                    // Spread steps are bounded only by what remains; geometry below trims any
                    // overshoot.
                    int step = dialogHost.nextInt(remainingBudget / difficulty + 1);
                    float stepValue = step;
                    spread += stepValue;
                    int angleIndex = column.angleIndex;
                    // Moving columns use half the heading for the limit test, so a 70-degree
                    // heading is tested as 35.
                    float startAngle = this.baseAngle = angleTable[angleIndex];
                    if (movingCount != 0) {
                        this.baseAngle = startAngle / 2.0F;
                    }
                    float reach = 140.0F + extraDistance;
                    float across = this.tmpX = TitleScene.cosf(this.baseAngle * 3.1415927F / 180.0F) * reach * 0.7F;
                    // Reach minus the gap and shrink allowances: with extraDistance 0, gap 3 and
                    // shrink 20, along is 140 - 57 + 45 = 128, and across at 0 degrees is 140 *
                    // 0.7 = 98.
                    float along = this.tmpY = reach - (60.0F - gap) + (65.0F - shrink);
                    if (movingCount != 0) {
                        this.tmpX = across * 1.5F;
                        this.tmpY = along * 1.5F;
                    }
                    float slant = this.tmpY;
                    float side = this.tmpX;
                    // Depth is the leg of a right triangle with hypotenuse along and side across:
                    // 128 and 98 give sqrt(6780), about 82.3. The angle derived from it is the
                    // sweep limit.
                    float depth = tmpLength = TitleScene.sqrtf(slant * slant - side * side);
                    float limit = 90.0F - TitleScene.atan2f(this.tmpX, depth) * 180.0F / 3.1415927F;
                    this.tmpAngle = limit;
                    float start = this.baseAngle;
                    // Once a fifth of the spread passes the limit, the sweep is turned to the
                    // other side. Nothing in the loop turns it back.
                    if (start + spread / 5.0F > limit) {
                        direction = -1;
                    }
                    int used;
                    if (direction > 0) {
                        // Overshoot is trimmed: a start of 0, a limit of 30, and spread 35 after a
                        // step of 10 charge only 5 and set spread to 30.
                        if (start + spread > limit) {
                            used = (int) (stepValue - (spread - (limit - start)));
                            spread = limit - start;
                            capped[3] = true;
                        } else {
                            used = step;
                        }
                    } else {
                        // Sweeping the other way, moving columns use a fixed 45-degree range, and
                        // the heading's floor lets the sweep go further below: a floor of -20 and
                        // a range of 45 from start 0 cap spread at 25.
                        if (movingInColumn != 0) {
                            this.tmpAngle = 45.0F;
                        }
                        float low = start - spread;
                        float floor = angleFloor[angleIndex];
                        float range = this.tmpAngle;
                        if (low + floor < -range) {
                            used = (int) (stepValue - (spread - (start + range + floor)));
                            spread = start + range + floor;
                            capped[3] = true;
                        } else {
                            used = step;
                        }
                    }
                    remainingBudget -= used * difficulty;
                }
                // The loop ends early when all four caps are reached in the same round or fewer
                // than 10 points remain.
                if (capped[0] && capped[1] && capped[2] && capped[3] || remainingBudget < 10) {
                    break;
                }
                attempt++;
            }
            if (rushNow != 0) {
                // Rush distance is level plus a roll below level - 20, capped at 80: level 40
                // gives 40 to 59, level 70 always 80.
                float distance = this.level + dialogHost.nextInt(this.level - 20);
                extraDistance = distance > 80.0F ? 80.0F : distance;
                shrink = 0.0F;
            }
            // Hard mode level 31 replaces the purchase: half the spread, heading 0 or 1, gap 40
            // plus a roll, shrink 30 plus a roll, and no extra distance.
            if (hardMode && this.level == 31) {
                column.angleIndex = dialogHost.nextInt(2);
                spread /= 2.0F;
                float shrinkRoll = dialogHost.nextInt(10) + 30;
                gap = dialogHost.nextInt(10) + 40;
                shrink = shrinkRoll;
                extraDistance = 0.0F;
            }
            // Fixed per-level overrides applied after the budget loop. They win over anything
            // bought.
            if (level == 2) {
                shrink = 20.0F;
            } else if (level == 3) {
                extraDistance = 140.0F;
                innerRatio = 0.8F;
                shrink = 10.0F;
            } else if (level == 7) {
                spread = dialogHost.nextInt(5);
            } else if (level == 10) {
                extraDistance = 180.0F;
                spread = 0.0F;
            } else if (level != 14 && level != 18 && level != 24) {
                if (level == 20) {
                    // Direction 0 removes the sweep from node angles, so level 20's spread of 10
                    // has no effect on node headings.
                    direction = 0;
                    spread = 10.0F;
                }
            } else {
                spread = 0.0F;
            }
            // Outside mode 0 the heading is lowered as more nodes move: one mover allows up to 2,
            // two allow 0 or 1, three force 0.
            if (GameScene.selectedMode != 0 && movingInColumn == 1) {
                if (column.angleIndex > 2) {
                    column.angleIndex = dialogHost.nextInt(3);
                }
            }
            if (GameScene.selectedMode != 0 && movingInColumn == 2) {
                if (column.angleIndex > 1) {
                    column.angleIndex = dialogHost.nextInt(2);
                }
            }
            if (GameScene.selectedMode != 0 && movingInColumn == 3) {
                if (column.angleIndex > 0) {
                    column.angleIndex = 0;
                }
            }
            if (GameScene.selectedMode == 1 && movingCount > 0 && movingInColumn > 0) {
                // Integer division: level 45 gives (90 - 45) / 15 = 3, so spread is divided by 3
                // and gap by 6. From level 76 up the divisor floors at 1.
                if ((this.tmpX = (90 - this.level) / 15) < 1.0F) {
                    this.tmpX = 1.0F;
                }
                float divisor = this.tmpX;
                spread /= divisor;
                gap /= divisor * 2.0F;
            }
            // sweep keeps the final spread; the guide branch below does not change it.
            float sweep = spread;
            float shrinkUsed;
            // While the guide is active, columns come closer and nodes keep their full size.
            if (levelIndex >= 0) {
                extraDistance /= 2.0F;
                innerRatio = 0.6F;
                shrinkUsed = 0.0F;
                gap = 0.0F;
            } else {
                shrinkUsed = shrink;
            }
            column.budget = this.budget;
            column.extraDistance = extraDistance;
            column.gap = gap;
            column.shrink = shrinkUsed;
            column.spread = sweep;
            // Distance multiplier: (nodeCount + 3) / 4 gives 1 for one node and 1.5 for three, and
            // any moving node makes it 2. Only the x offset uses it.
            this.tmpX = (this.nodeCount + 3.0F) / 4.0F;
            if (movingCount != 0) {
                this.tmpX = 2.0F;
            }
            float reach = extraDistance + 140.0F;
            // At heading 0 with extraDistance 40 and three nodes, the column sits 180 * 1.5 = 270
            // to the right of the origin at the origin's height.
            column.x = this.originX
                    + TitleScene.cosf(angleTable[column.angleIndex] * 3.1415927F / 180.0F) * reach * this.tmpX;
            column.y = this.originY + reach * TitleScene.sinf(angleTable[column.angleIndex] * 3.1415927F / 180.0F);
            // Logs the new position next to the previous column's position plus offset and the
            // origin, under a fixed label.
            DebugLog.log("\u5ea7\u6a19", column.x, column.y, columns[prevId].x + this.offsetX,
                    columns[prevId].y + offsetY, this.originX, this.originY);
            // heading is passed to TitleScene.atan2 with the x offset first. Node placement later
            // subtracts the sweep from it.
            float heading = TitleScene.atan2f(column.x - this.originX, column.y - this.originY);
            float columnDx = column.x - this.originX;
            float columnDy = column.y - this.originY;
            float reachDistance = TitleScene.sqrtf(columnDx * columnDx + columnDy * columnDy);
            column.distance = reachDistance;
            float startY = this.originY;
            float columnY = column.y;
            // For a column above the origin only the horizontal offset counts as its distance.
            if (startY > columnY) {
                column.distance = column.x - this.originX;
            }
            float distanceLimit = maxDistance;
            // Pulled back to the limit keeping the vertical offset: a limit of 200 with 120 down
            // gives an x offset of sqrt(40000 - 14400) = 160.
            if (column.distance > distanceLimit) {
                if (startY > columnY) {
                    column.x = this.originX + distanceLimit;
                } else {
                    column.x = this.originX + TitleScene.sqrtf(distanceLimit * distanceLimit
                            - (columnY - startY) * (columnY - startY));
                }
                reachDistance = maxDistance;
                column.distance = reachDistance;
            }
            // Logs the column distance and the straight-line reach distance.
            DebugLog.log(column.distance, reachDistance);
            if (rushNow == 0) {
                // Each extra node shrinks all of them by 5: three nodes and shrink 20 give 30,
                // capped at 45.
                shrinkUsed += (float) ((this.nodeCount - 1) * 5);
            }
            float shrinkCapped;
            if (shrinkUsed > 45.0F) {
                shrinkCapped = 45.0F;
            } else {
                shrinkCapped = shrinkUsed;
            }
            // Per-node layout flags. Once set they stay on for every later node in the loop.
            int squeeze = 0;
            int n = 0;
            float minClearance = 10000.0F;
            float bandTotal = 0.0F;
            int tilt = 0;
            int jiggle = 0;
            // Rush columns skip per-node layout; the rush layout sets their nodes later.
            while (n < this.nodeCount && rushNow == 0) {
                Actor node = column.actors[n];
                node.golden = targets[n].moving;
                node.armed = targets[n].armed;
                // From the second node on, unless nodes are stacked, tilt, jiggle and squeeze are
                // switched on. Node 0 never has them.
                if (n != 0 && !stackNodes) {
                    tilt = 1;
                    jiggle = 1;
                    squeeze = 1;
                }
                if (n != 0 && !stackNodes) {
                    tilt = 1;
                }
                // Fanned columns never tilt, jiggle or squeeze, whatever was set above.
                if (fanOut) {
                    tilt = 0;
                    jiggle = 0;
                    squeeze = 0;
                }
                // Logs the node index, layout flags, shrink, gap and preset size and gap under a
                // fixed label.
                DebugLog.log("\u4f5c\u6210", n, stackNodes, fanOut, shrinkCapped, gap, targets[n].size,
                        targets[n].gap);
                float size = targets[n].size;
                // The outer radius comes from the shared shrink unless the preset gives a size:
                // shrink 30 gives 35.
                if (size == -1.0F) {
                    node.outerRadius = 65.0F - shrinkCapped;
                } else {
                    node.outerRadius = 65.0F - size;
                }
                if (jiggle != 0) {
                    // Small shrinks (large nodes) scale down to 41 to 80 percent, larger shrinks
                    // scale up to 120 to 159 percent: outer 45 becomes 54 to 71.
                    if (shrinkCapped < 20.0F) {
                        float outer = node.outerRadius;
                        node.outerRadius = outer * ((80.0F - dialogHost.nextInt(40)) / 100.0F);
                    } else {
                        node.outerRadius *= (dialogHost.nextInt(40) + 120.0F) / 100.0F;
                    }
                }
                float ratio = targets[n].innerRatio;
                // With the column ratio 0.66 and outer 35, inner is 23.1, and outer stays 35
                // because it already exceeds inner + 5.
                if (ratio == -1.0F) {
                    float outer = node.outerRadius;
                    float inner = outer * innerRatio;
                    node.innerRadius = inner;
                    if (outer < inner + 5.0F) {
                        node.outerRadius = inner + 5.0F;
                    }
                    if (node.golden) {
                        // Moving nodes are padded by 7 unless it is hard mode or mode 2 with the
                        // node unarmed, which gives only 2. Armed nodes get 5 more.
                        if (!hardMode && GameScene.selectedMode != 2 || node.armed) {
                            node.outerRadius += 7.0F;
                        } else {
                            node.outerRadius += 2.0F;
                        }
                    }
                    if (node.armed) {
                        node.outerRadius += 5.0F;
                    }
                } else {
                    node.innerRadius = node.outerRadius * ratio;
                }
                // Level 26 halves the inner radius and takes 80 percent of the outer.
                if (this.level == 26) {
                    node.innerRadius *= 0.5F;
                    node.outerRadius *= 0.8F;
                }
                if (squeeze != 0) {
                    // Keeps 10 / roll of the band: a roll of 30 keeps a third, so outer 45 and
                    // inner 30 become 35 and 30.
                    float squeezeRoll = dialogHost.nextInt(10) + 30;
                    this.tmpX = squeezeRoll;
                    float outer = node.outerRadius;
                    node.outerRadius = outer - (this.tmpY = outer - node.innerRadius) * (squeezeRoll - 10.0F) / squeezeRoll;
                    // The gap shrinks with each squeezed node: a roll of 30 gives gap * 10 / 40 /
                    // 2, an eighth, and later nodes divide the already reduced value again.
                    gap = gap * 10.0F / (this.tmpX = 40.0F - squeezeRoll + 30.0F) / 2.0F;
                }
                float targetGap = targets[n].gap;
                if (targetGap == -1.0F) {
                    // Node distance from the origin: reach 180, gap 10 and outer 40 give 180 - 60
                    // + 40 = 160.
                    this.tmpX = reachDistance - (70.0F - gap) + node.outerRadius;
                } else {
                    this.tmpX = reachDistance - (70.0F - targetGap) + node.outerRadius;
                }
                float sideSign = direction;
                // Node angle is the column heading minus the sweep on the chosen side, converted
                // to radians.
                float angle = this.tmpY = heading - sweep * sideSign * 3.1415927F / 180.0F;
                tmpLength = 0.0F;
                // Tilt adds an offset measured from a right angle: an angle 0.2 above it gives
                // -0.2 - pi/4, and one below gives the mirror value.
                if (tilt != 0) {
                    float offset = angle - 1.5707964F;
                    tmpLength = offset;
                    if (offset < 0.0F) {
                        tmpLength = -offset + 0.7853982F;
                    } else {
                        tmpLength = -offset - 0.7853982F;
                    }
                }
                this.tmpAngle = 0.0F;
                // Fanned nodes ignore the heading and sit at 90 degrees plus 20 degrees plus
                // min(count * 5 + sweep / 2, 25), on alternating sides. Three nodes with sweep 10
                // use 40 degrees off that axis.
                if (fanOut) {
                    float half = sweep / 2.0F;
                    this.tmpY = ((nodeCount * 5 + half > 25.0F ? 25.0F : half + nodeCount * 5) + 20.0F) * sideSign * 3.1415927F
                            / 180.0F + 1.5707964F;
                    if (n == 1) {
                        this.tmpAngle = sideSign * gap;
                    }
                    // Direction flips after each fanned node, so successive nodes alternate sides.
                    // This also changes the direction later Bars and the formation rotation see.
                    direction *= -1;
                }
                // Stored relative to the column: column position plus this offset equals origin
                // plus the polar offset computed above.
                node.x = this.originX - column.x + this.tmpX * TitleScene.sinf(this.tmpY + tmpLength);
                node.y = this.originY - column.y + this.tmpX * TitleScene.cosf(this.tmpY + tmpLength)
                        + this.tmpAngle;
                DebugLog.log("\u4f5c\u6210", this.tmpX, this.tmpY, tmpLength, this.tmpAngle, fanOut);
                // Formation nodes ignore the polar placement and use a fixed table scaled to the
                // column.
                if (formation != 0) {
                    float columnX = column.x;
                    float startX = this.originX;
                    this.tmpX = columnX - startX;
                    // Node 0 sits three fifths of the way from origin to column horizontally, at
                    // the origin's height, since sin(pi/2) is 1 and cos(pi/2) is about 0.
                    if (n == 0) {
                        node.x = startX - columnX
                                + (columnX - startX) * 3.0F / 5.0F * TitleScene.sinf(1.5707964F);
                        node.y = this.originY - column.y
                                + (column.x - this.originX) * 3.0F / 5.0F * TitleScene.cosf(1.5707964F)
                                - this.tmpX * 0.0F / 140.0F;
                    }
                    // Table offsets are scaled by the horizontal offset over 140: an offset of 280
                    // turns {-20, -55} into -40 and -110 from node 0.
                    int[][] layout = {{0, 0}, {-20, -55}, {0, -30}, {0, 30}, {10, -70}, {30, -45}, {35, 50}, {-15, 45}};
                    Actor first = column.actors[0];
                    int[] offset = layout[n];
                    float offsetSide = offset[0];
                    float scale = this.tmpX;
                    AppContext.Point point = AppContext.newPoint(node.x = first.x
                            + offsetSide * scale / 140.0F, node.y = first.y + offset[1] * scale / 140.0F);
                    Actor pivot = column.actors[0];
                    // The node takes the point's coordinates after rotateAround, which is given
                    // node 0 as the pivot and sweep / 5 degrees in radians times direction.
                    rotateAround(point, pivot.x, pivot.y, sweep / 5.0F * 3.1415927F / 180.0F * direction);
                    node.x = point.x;
                    node.y = point.y;
                    node.innerRadius = 5.0F;
                    node.outerRadius = 7.0F;
                    // The last formation node is the large armed one with wave 3, period 20 and
                    // amplitude scaled by the column offset.
                    if (n == 7) {
                        node.outerRadius = 15.0F;
                        node.armed = true;
                        Enemy target = targets[n];
                        target.waveType = 3;
                        target.amplitude = this.tmpX * 10.0F / 140.0F;
                        target.period = 20.0F;
                    }
                } else {
                    // Stacked nodes share node 0's position exactly, so the float equality below
                    // compares copies of the same values.
                    if (stackNodes) {
                        Actor first = column.actors[0];
                        node.x = first.x;
                        node.y = first.y;
                        // A later node that shares its spot with an earlier unarmed node becomes
                        // armed, so a stack holds at most one unarmed node.
                        for (int k = 0; k < n; k++) {
                            if (!node.armed) {
                                Actor other = column.actors[k];
                                if (!other.armed && other.x == node.x && other.y == node.y) {
                                    node.armed = true;
                                }
                            }
                        }
                    } else if (n >= 2) {
                        // Unstacked third and later nodes sit halfway between the first two,
                        // shifted by the gap when fanned.
                        Actor first = column.actors[0];
                        Actor second = column.actors[1];
                        float middle = node.x = (first.x + second.x) / 2.0F;
                        node.y = (first.y + second.y) / 2.0F;
                        if (fanOut) {
                            node.x = middle + gap;
                        }
                        // A node after an unarmed one is armed, so unarmed nodes from the third on
                        // do not follow each other.
                        if (n > 2 && !column.actors[n - 1].armed) {
                            node.armed = true;
                        }
                        // The fourth node is drawn wider, with a thinner core.
                        if (n == 3) {
                            node.outerRadius += 5.0F;
                            node.innerRadius *= 0.7F;
                        }
                    }
                }
                // Armed nodes get kind 1 in mode 0 without hard mode and 3 otherwise, unless the
                // preset sets a kind.
                if (node.armed) {
                    if (GameScene.selectedMode == 0 && !hardMode) {
                        node.kind = 1;
                    } else {
                        node.kind = 3;
                    }
                    int presetKind = targets[n].kind;
                    if (presetKind >= 0) {
                        node.kind = presetKind;
                    }
                    int roll;
                    // Draws until the roll is not 6 and not the last wave type: usually 2 to 8,
                    // sometimes 0 or 1.
                    do {
                        if (dialogHost.nextInt(6) == 0) {
                            roll = dialogHost.nextInt(2);
                        } else {
                            roll = dialogHost.nextInt(7) + 2;
                        }
                    } while (roll == 6 || roll == lastType);
                    int type;
                    // Early levels use only the basic shapes 0 to 2, levels 14 to 19 add 3, and
                    // later levels use the roll.
                    if (level < 14) {
                        if (dialogHost.nextInt(2) == 0) {
                            type = dialogHost.nextInt(2);
                        } else {
                            type = 2;
                        }
                    } else if (level < 20) {
                        type = dialogHost.nextInt(4);
                    } else {
                        type = roll;
                    }
                    // Wide gaps allow any shape from 1 to 8, overriding the level choice.
                    if (gap > 45.0F) {
                        type = dialogHost.nextInt(8) + 1;
                    }
                    // level 20 gives (int)(22 + 25) = 47, and the cap of 100 is reached around
                    // level 69.
                    int baseAmplitude = (int) (this.level * 1.1F + 25.0F);
                    if (baseAmplitude > 100) {
                        baseAmplitude = 100;
                    }
                    float periodSetting = targets[n].period;
                    int period;
                    if (periodSetting != -1.0F) {
                        period = (int) periodSetting;
                    } else {
                        period = 30;
                    }
                    // The phase roll spans two periods; single-mover columns start at phase 0
                    // instead.
                    int phaseRoll = dialogHost.nextInt(period * 2);
                    int modeRoll = dialogHost.nextInt(3);
                    int sign = 1 - dialogHost.nextInt(2) * 2;
                    int phase = movingInColumn == 1 ? 0 : phaseRoll;
                    int chosen;
                    // Mode 1 softens moving nodes: level 40 takes (70 - 40) * 0.7 = 21 off the
                    // amplitude, never going below 20.
                    if (GameScene.selectedMode == 1 && (type < 3 || linkWaves == 0) && node.golden) {
                        float slow = this.tmpX = (70 - this.level) * 0.7F;
                        chosen = type;
                        if (slow < 0.0F) {
                            this.tmpX = 0.0F;
                        }
                        baseAmplitude = (int) (baseAmplitude - this.tmpX);
                        if (baseAmplitude < 20) {
                            baseAmplitude = 20;
                        }
                    } else {
                        chosen = type;
                    }
                    // Mode 2 and hard mode may switch to kind 4 when nextInt(4) returns 0, but
                    // only for still nodes or above level 60, and not when two or more movers
                    // share linked waves unless the preset wave is 4.
                    if ((GameScene.selectedMode == 2 || hardMode) && dialogHost.nextInt(4) == 0) {
                        if ((!node.golden || this.level > 60)
                                && (linkWaves == 0 || movingCount < 2 || targets[n].waveType == 4)) {
                            node.kind = 4;
                        }
                    }
                    int wave;
                    // The fourth node is always kind 4 with a period cut by 2.5, 30 to 12, on wave
                    // 6 or a random shape.
                    if (n == 3) {
                        period = (int) (period / 2.5F);
                        if (dialogHost.nextInt(2) == 0) {
                            wave = dialogHost.nextInt(9);
                        } else {
                            wave = 6;
                        }
                        node.kind = 4;
                    } else if (node.kind == 4) {
                        period = (int) (period / 2.5F);
                        baseAmplitude = (int) (baseAmplitude * 1.5F);
                        wave = dialogHost.nextInt(3) + 3;
                        if (this.level > 60) {
                            wave = dialogHost.nextInt(6) + 3;
                        }
                    } else {
                        wave = chosen;
                    }
                    Enemy target = targets[n];
                    if (target.waveType >= 0) {
                        wave = target.waveType;
                    }
                    int startPhase;
                    // Linking takes the first earlier node with any wave, not the node just
                    // before.
                    if (linkWaves != 0 && target.shareWave) {
                        // Copy the waves of the first earlier node that has one
                        int k;
                        for (k = 0; k < n; k++) {
                            Actor earlier = column.actors[k];
                            if (earlier.xWave != null || earlier.yWave != null) {
                                break;
                            }
                        }
                        // Copies kind, shape, sign, period, amplitude and mode from that node's x
                        // Bar, or its y Bar when the shape is 1.
                        if (k < n) {
                            Actor source = column.actors[k];
                            node.kind = source.kind;
                            wave = source.waveType;
                            Bar bar;
                            if (wave != 1) {
                                bar = source.xWave;
                            } else {
                                bar = source.yWave;
                            }
                            sign = source.waveSign;
                            int sourcePeriod = (int) bar.length;
                            // A linked node starts one period ahead of the source, except wave 4,
                            // which keeps the same phase.
                            startPhase = (int) (wave == 4 ? bar.phase : bar.phase + sourcePeriod);
                            modeRoll = bar.mode;
                            int sourceAmplitude = (int) bar.amplitude;
                            period = sourcePeriod;
                            baseAmplitude = sourceAmplitude;
                        } else {
                            // Without an earlier wave, a basic column picks 0 or 1 on one coin
                            // roll and 2 on the other; other columns draw 3 to 5, avoiding the
                            // last shape.
                            wave = targets[n].waveType;
                            if (wave < 0) {
                                if (basicWaves != 0) {
                                    if (dialogHost.nextInt(2) == 0) {
                                        wave = dialogHost.nextInt(2);
                                    } else {
                                        wave = 2;
                                    }
                                } else {
                                    do {
                                        wave = dialogHost.nextInt(3) + 3;
                                    } while (wave == lastType);
                                }
                            }
                            // A wave 3 node's amplitude is twice its outer radius, so it sweeps
                            // its own width.
                            if (wave == 3) {
                                baseAmplitude = (int) (node.outerRadius * 2.0F);
                            }
                            startPhase = phase;
                        }
                    } else {
                        // Unlinked columns without basic waves redraw 3 to 5, overriding the
                        // earlier type choice.
                        if (basicWaves == 0) {
                            do {
                                wave = dialogHost.nextInt(3) + 3;
                            } while (wave == lastType);
                        }
                        startPhase = phase;
                    }
                    // Preset overrides are applied last so they win over linked or rolled values.
                    Enemy preset = targets[n];
                    int presetWave = preset.waveType;
                    if (presetWave >= 0) {
                        wave = presetWave;
                    }
                    int barPhase = preset.phase;
                    if (barPhase == -1) {
                        barPhase = startPhase;
                    }
                    int presetSign = preset.sign;
                    if (presetSign != 0) {
                        sign = presetSign;
                    }
                    int barMode = preset.mode;
                    if (barMode == -1) {
                        barMode = modeRoll;
                    }
                    float presetAmplitude = preset.amplitude;
                    int amplitude;
                    if (presetAmplitude != -1.0F) {
                        amplitude = (int) presetAmplitude;
                    } else {
                        amplitude = baseAmplitude;
                    }
                    float presetPeriod = preset.period;
                    periodChosen:
                    {
                        // The preset period applies only to non-kind-4 nodes; kind 4 keeps its
                        // divided period.
                        if (presetPeriod != -1.0F) {
                            if (node.kind != 4) {
                                period = (int) presetPeriod;
                                break periodChosen;
                            }
                        }
                        // Mode 1 slows moving nodes with no preset period: level 40 adds (70 - 40)
                        // / 2 = 15 to a period of 30.
                        if (GameScene.selectedMode == 1 && (wave < 3 || linkWaves == 0) && node.golden
                                && presetPeriod == -1.0F) {
                            if ((this.tmpX = (70 - this.level) / 2) < 0.0F) {
                                this.tmpX = 0.0F;
                            }
                            period = (int) (period + this.tmpX);
                        }
                    }
                    // The bonus is added to the final amplitude and the sum truncated to int.
                    int finalAmplitude = (int) (amplitude + preset.amplitudeBonus);
                    int effective;
                    // Extra waves span four periods with amplitude scaled by (100 - (level - 45))
                    // percent in integer math: level 55 and amplitude 60 give 90 * 60 / 100 = 54.
                    if (extraWaves != 0 && wave != 3 && wave != 5) {
                        float wide = period * 4;
                        float extraAmplitudeX = (100 - (this.level - 45)) * finalAmplitude / 100;
                        node.xWaveExtra = new Bar(node.x, 0.0F, wide, extraAmplitudeX);
                        float extraAmplitudeY = (100 - (this.level - 45)) * finalAmplitude / 100;
                        node.yWaveExtra = new Bar(node.y, period * 2, wide, extraAmplitudeY);
                        effective = wave;
                    } else {
                        // Above level 50, nodes with no preset shape may get an extra x or y Bar
                        // of 2.5 periods, each on its own roll against odds of 6 for shapes above
                        // 2 and 3 otherwise. Each extra Bar widens the node by 5.
                        if (this.level > 50 && presetWave == -1) {
                            int odds;
                            if (wave > 2) {
                                odds = 6;
                            } else {
                                odds = 3;
                            }
                            if (dialogHost.nextInt(odds) == 0) {
                                float periodValue = period;
                                effective = wave;
                                float extraAmplitude = (100 - (this.level - 45)) * finalAmplitude / 100;
                                node.xWaveExtra = new Bar(node.x, periodValue, 2.5F * periodValue, extraAmplitude);
                                node.outerRadius += 5.0F;
                            } else {
                                effective = wave;
                            }
                            if (dialogHost.nextInt(odds) == 0) {
                                float periodValue = period;
                                float extraAmplitude = (100 - (this.level - 45)) * finalAmplitude / 100;
                                node.yWaveExtra = new Bar(node.y, periodValue, 2.5F * periodValue, extraAmplitude);
                                node.outerRadius += 5.0F;
                            }
                        } else {
                            effective = wave;
                        }
                    }
                    int finalWave;
                    // Outside mode 0 a lone moving node may switch to wave 6 on a coin roll.
                    if (GameScene.selectedMode != 0 && movingCount == 1 && this.nodeCount == 1 && dialogHost.nextInt(2) == 0) {
                        finalWave = 6;
                    } else {
                        finalWave = effective;
                    }
                    if (GameScene.selectedMode == 0 || this.round < 20) {
                        // Integer halving and doubling rounds down to even: 31 becomes 30.
                        period = period / 2 * 2;
                    }
                    // Shape 0 moves only along x, with the chosen mode.
                    if (finalWave == 0) {
                        node.xWave = new Bar(node.x, barPhase, period, finalAmplitude);
                        node.xWave.mode = barMode;
                    } else if (finalWave == 1) {
                        node.yWave = new Bar(node.y, barPhase, period, finalAmplitude);
                        node.yWave.mode = barMode;
                    } else if (finalWave == 2) {
                        float phaseValue = barPhase;
                        float periodValue = period;
                        float amplitudeValue = finalAmplitude;
                        node.xWave = new Bar(node.x, phaseValue, periodValue, amplitudeValue);
                        node.yWave = new Bar(node.y, phaseValue, periodValue, amplitudeValue);
                        Bar yWave = node.yWave;
                        yWave.amplitude *= (float) sign;
                        node.xWave.mode = barMode;
                        yWave.mode = barMode;
                    } else if (finalWave == 3) {
                        float periodValue = period;
                        float amplitudeValue = finalAmplitude;
                        node.xWave = new Bar(node.x, barPhase, periodValue, amplitudeValue);
                        float shiftedPhase = barPhase + period / 2;
                        node.yWave = new Bar(node.y, shiftedPhase, periodValue, amplitudeValue);
                    } else if (finalWave == 4) {
                        float periodValue = period;
                        float amplitudeValue = finalAmplitude;
                        node.xWave = new Bar(node.x, barPhase, periodValue, amplitudeValue);
                        node.yWave = new Bar(node.y, barPhase + period, periodValue, amplitudeValue);
                        Bar yWave = node.yWave;
                        yWave.amplitude *= (float) sign;
                        node.xWave.mode = 1;
                        yWave.mode = 1;
                    } else if (finalWave == 5) {
                        float phaseValue = barPhase;
                        float periodValue = period;
                        float amplitudeValue = finalAmplitude;
                        node.xWave = new Bar(node.x, phaseValue, periodValue, amplitudeValue);
                        node.yWave = new Bar(node.y, phaseValue, periodValue, amplitudeValue);
                        if (dialogHost.nextInt(2) == 0) {
                            node.yWave.amplitude *= -1.0F;
                        }
                        if (dialogHost.nextInt(2) == 0) {
                            node.xWave.mode = 2;
                        } else {
                            node.yWave.mode = 2;
                        }
                    } else if (finalWave == 6) {
                        float periodValue = period;
                        int minAmplitude = finalAmplitude * 2 / 3;
                        int amplitudeRange = finalAmplitude / 2;
                        float amplitudeX = dialogHost.nextInt(amplitudeRange) + minAmplitude;
                        node.xWave = new Bar(node.x, barPhase, periodValue, amplitudeX);
                        float phaseY = barPhase + dialogHost.nextInt(period);
                        float amplitudeY = minAmplitude + dialogHost.nextInt(amplitudeRange);
                        node.yWave = new Bar(node.y, phaseY, periodValue, amplitudeY);
                        if (dialogHost.nextInt(2) == 0) {
                            node.yWave.amplitude *= -1.0F;
                        }
                        node.xWave.mode = dialogHost.nextInt(4);
                        node.yWave.mode = dialogHost.nextInt(4);
                    } else if (finalWave == 7) {
                        if (dialogHost.nextInt(3) == 0) {
                            node.xWave = new Bar(node.x, 0.0F, period, finalAmplitude);
                            node.xWave.mode = 3;
                        } else {
                            node.xWave = new Bar(node.x, 0.0F, period * 2, finalAmplitude * 2);
                            node.xWave.mode = 1;
                        }
                        node.yWave = new Bar(node.y, 0.0F, period, finalAmplitude);
                        Bar yWave = node.yWave;
                        yWave.amplitude *= (float) sign;
                        yWave.mode = 0;
                    } else if (finalWave == 8) {
                        if (this.level >= 30 && dialogHost.nextInt(3) != 0) {
                            node.yWave = new Bar(node.y, 0.0F, period * 2, finalAmplitude * 2);
                            node.yWave.mode = 1;
                        } else {
                            node.yWave = new Bar(node.y, 0.0F, period, finalAmplitude);
                            node.yWave.mode = 3;
                        }
                        node.xWave = new Bar(node.x, 0.0F, period, finalAmplitude);
                        node.yWave.amplitude *= (float) sign;
                        node.xWave.mode = 0;
                    }
                    int cycleOverride = targets[n].cycle;
                    // A preset cycle replaces the truncated period each Bar stored at
                    // construction.
                    if (cycleOverride != -1) {
                        Bar xWave = node.xWave;
                        if (xWave != null) {
                            xWave.cycle = cycleOverride;
                        }
                        Bar yWave = node.yWave;
                        if (yWave != null) {
                            yWave.cycle = cycleOverride;
                        }
                    }
                    node.waveType = finalWave;
                    node.waveSign = sign;
                    // Only shapes 3 and above are remembered, so basic shapes never block the next
                    // roll.
                    if (finalWave >= 3) {
                        lastType = finalWave;
                    }
                    if (linkWaves != 0 && finalWave == 4) {
                        // Advance linked waves so later nodes start out of step
                        for (int k = 0; k < period * n; k++) {
                            computeOscillation(node.xWave);
                            computeOscillation(node.yWave);
                        }
                    }
                } else {
                    // Unarmed nodes get kind 0 in easy mode 0 and 2 otherwise.
                    if (GameScene.selectedMode == 0 && !hardMode) {
                        node.kind = 0;
                    } else {
                        node.kind = 2;
                    }
                }
                // Level 8 gives every node a gentle x sway and kind 1, armed or not.
                if (this.level == 8) {
                    float phaseRoll = dialogHost.nextInt(100);
                    node.xWave = new Bar(node.x, phaseRoll, 50.0F, 15.0F);
                    node.kind = 1;
                }
                // Level 58 triples the band between inner and outer radii; other kind 4 nodes
                // widen it by half.
                if (level == 58) {
                    float outer = node.outerRadius;
                    node.outerRadius = outer + (outer - node.innerRadius) * 2.0F;
                } else {
                    if (node.kind == 4) {
                        float outer = node.outerRadius;
                        node.outerRadius = outer + (outer - node.innerRadius) / 2.0F;
                    }
                }
                if (hardMode || GameScene.selectedMode != 0) {
                    Enemy preset = targets[n];
                    if (preset.size == -1.0F && preset.innerRatio == -1.0F) {
                        // factor = (level - 30) / 100, capped at 0.5. Level 50 gives 0.2, so armed
                        // movers get 70 percent of the inner radius and 8 more outer. Below level
                        // 30 the factor is negative and padding grows instead.
                        if ((this.tmpX = (level - 30.0F) / 100.0F) > 0.5F) {
                            this.tmpX = 0.5F;
                        }
                        if (node.kind == 4 && node.golden) {
                            node.outerRadius += 10.0F - this.tmpX * 10.0F;
                        }
                        boolean armed = node.armed;
                        if (armed && node.golden) {
                            float inner = node.innerRadius;
                            float factor = this.tmpX;
                            node.innerRadius = inner * (0.8F - factor / 2.0F);
                            node.outerRadius += 10.0F - factor * 10.0F;
                        }
                        if (!armed && node.golden) {
                            node.innerRadius *= 0.9F - this.tmpX / 2.0F;
                        }
                    }
                }
                Enemy settings = targets[n];
                // Without size presets the inner radius is at least 4, and the band is at least 5,
                // plus 5 when armed and 5 when moving: an armed mover with inner 20 keeps outer at
                // least 35.
                if (settings.size == -1.0F && settings.innerRatio == -1.0F) {
                    if (node.innerRadius < 4.0F) {
                        node.innerRadius = 4.0F;
                    }
                    this.tmpX = 5.0F;
                    if (node.armed) {
                        this.tmpX = 5.0F + 5.0F;
                    }
                    if (node.golden) {
                        this.tmpX += 5.0F;
                    }
                    float outer = node.outerRadius;
                    float inner = node.innerRadius;
                    float margin = this.tmpX;
                    if (outer < inner + margin) {
                        node.outerRadius = inner + margin;
                    }
                }
                boolean moving = node.golden;
                if (moving) {
                    // Moving nodes record their inner radius as the rest value for later size
                    // changes.
                    node.baseHeight = node.innerRadius;
                }
                int mode = GameScene.selectedMode;
                // Mode 0 widens movers' bands: 1.5 from level 31, 1.35 from 20, 1.2 at 19. A band
                // of 10 becomes 15 from level 31.
                if (mode == 0 && moving) {
                    if (level >= 31) {
                        float outer = node.outerRadius;
                        float inner = node.innerRadius;
                        node.outerRadius = (outer - inner) * 1.5F + inner;
                    } else if (level >= 20) {
                        float outer = node.outerRadius;
                        float inner = node.innerRadius;
                        node.outerRadius = (outer - inner) * 1.35F + inner;
                    } else if (level == 19) {
                        float outer = node.outerRadius;
                        float inner = node.innerRadius;
                        node.outerRadius = (outer - inner) * 1.2F + inner;
                    }
                }
                // Outside mode 0 low streaks get bigger nodes: combo 5 adds (20 - 5) / 2 = 7.
                if (mode != 0) {
                    if (round < 20) {
                        node.outerRadius += (float) ((20 - round) / 2);
                    }
                }
                float nodeDx = column.x + node.x - this.originX;
                this.tmpX = nodeDx;
                float nodeDy = column.y + node.y - this.originY;
                this.tmpY = nodeDy;
                float nodeDistance = TitleScene.sqrtf(nodeDx * nodeDx + nodeDy * nodeDy);
                float inner = node.innerRadius;
                // Clearance is the node's distance from the origin minus its inner radius; the
                // smallest one caps minRange later.
                float clearance = nodeDistance - inner;
                if (minClearance > clearance) {
                    minClearance = clearance;
                }
                // The band total feeds the per-node average that decides extra item rows.
                bandTotal += node.outerRadius - inner;
                n++;
            }
            // Room is each node's distance minus its outer radius and half of each Bar amplitude,
            // signed, so a negative y amplitude adds room. The smallest room sets minRange below.
            tmpLength = 100000.0F;
            for (int k = 0; k < this.nodeCount; k++) {
                Actor node = column.actors[k];
                float nodeDx = column.x + node.x - this.originX;
                this.tmpX = nodeDx;
                float nodeDy = column.y + node.y - this.originY;
                this.tmpY = nodeDy;
                float room = TitleScene.sqrtf(nodeDx * nodeDx + nodeDy * nodeDy) - node.outerRadius;
                Bar xWave = node.xWave;
                if (xWave != null) {
                    room -= xWave.amplitude / 2.0F;
                }
                Bar yWave = node.yWave;
                if (yWave != null) {
                    room -= yWave.amplitude / 2.0F;
                }
                if (tmpLength > room) {
                    tmpLength = room;
                }
            }
            int levelBonus = this.level * 5;
            int rangeBonus = levelBonus > 30 ? 30 : levelBonus;
            // Range extends past distance by a roll below (mode + 1) * 20 plus five per level,
            // capped at 30: mode 0 at level 3 adds 15 plus a roll below 20.
            column.maxRange = column.distance + dialogHost.nextInt((GameScene.selectedMode + 1) * 20) + rangeBonus;
            float rangeLimit = maxDistance;
            if (column.maxRange > rangeLimit) {
                column.maxRange = rangeLimit;
            }
            column.minRange = 90.0F;
            // minRange is 60 percent of the tightest room, but never more than two thirds of the
            // smallest clearance, and never below 20.
            float near = column.minRange = tmpLength * 0.6F;
            float nearCap = minClearance * 2.0F / 3.0F;
            if (near > nearCap) {
                column.minRange = nearCap;
            }
            if (column.minRange < 20.0F) {
                column.minRange = 20.0F;
            }
            if (levelIndex >= 0) {
                column.maxRange = column.distance + 20.0F;
            }
            totalBand = bandTotal;
            rushLayout = rushNow;
        } else {
            // Column 0 is a fixed start 30 in from the left and 30 below the middle of the view.
            column.x = 30.0F;
            column.y = AppContext.screenHeight / 2.0F + 30.0F;
            column.actors = null;
            rushLayout = 0;
            totalBand = 0.0F;
            movingCount = 0;
        }
        if (rushLayout != 0) {
            // Rush column: a core node circled by the others
            if ((this.tmpX = this.level - 30) > 30.0F) {
                this.tmpX = 30.0F;
            }
            Actor leader = column.actors[0];
            // tmpX = min(level - 30, 30): level 40 gives outer 55 and inner 36.3.
            leader.innerRadius = (leader.outerRadius = 60.0F - this.tmpX / 2.0F) * 0.66F;
            // Outside easy mode 0 levels, the rush column shifts up or down by up to min(level *
            // 2, 140).
            if (GameScene.selectedMode != 0 || this.level > 45) {
                if ((this.tmpX = this.level * 2) > 140.0F) {
                    this.tmpX = 140.0F;
                }
                column.y += (float) (dialogHost.nextFloat(this.tmpX) * (1 - dialogHost.nextInt(2) * 2));
            }
            int tight;
            int pulsing;
            // Late rush columns may be tight, with smaller orbit spans and random modes, or
            // pulsing, with orbiters that grow and shrink. One roll in three picks either.
            if ((GameScene.selectedMode == 2 && this.level > 60 || this.level > 77) && dialogHost.nextInt(3) == 0) {
                if (dialogHost.nextInt(2) != 0) {
                    tight = 0;
                    pulsing = 1;
                } else {
                    tight = 1;
                    pulsing = 0;
                }
            } else {
                tight = 0;
                pulsing = 0;
            }
            // ringCount only scales sizes. The leader grows by 1.5 for one ring and by (ring + 3)
            // / 4 otherwise, so 3 rings give 1.5 and 2 give 1.25.
            float ringCount = dialogHost.nextInt(column.actorCount) + 1;
            tmpLength = ringCount;
            if (ringCount == 1.0F) {
                column.actors[0].outerRadius *= 1.5F;
            } else {
                column.actors[0].outerRadius *= (ringCount + 3.0F) / 4.0F;
            }
            float spanBase = dialogHost.nextInt(30) + 130;
            // Orbit span: at level 60 a base of 140 loses 20 plus a roll below 16, leaving 105 to
            // 120. From level 100 the cut is 33 plus a roll below 25.
            float span = spanBase - (this.level < 100 ? (float) (this.level / 3 + dialogHost.nextInt(this.level / 4 + 1))
                    : dialogHost.nextInt(25) + 33);
            if (tight != 0) {
                span *= 0.3F;
            }
            int k = 0;
            int total;
            while (true) {
                total = column.actorCount;
                if (k >= total) {
                    break;
                }
                Actor[] nodes = column.actors;
                Actor node = nodes[k];
                node.golden = true;
                // All rush nodes share one local position derived from the first sprite rectangle
                // in integer math.
                int[] rect = spriteRects[0][1];
                float x = node.x = -rect[2] / 4 + 68 - 56;
                node.y = -rect[3] / 2 + 40;
                if (k != 0) {
                    if (tight != 0) {
                        node.innerRadius = 10.0F;
                        node.baseHeight = 10.0F;
                        node.height = 10.0F;
                        node.outerRadius = 12.0F + 10.0F;
                    } else {
                        // Orbiters shrink with more nodes: four nodes give inner 12 - 6.4 = 5.6,
                        // and three rings give outer 20 - 4.5 = 15.5.
                        float size = 12.0F - total * 1.6F;
                        node.innerRadius = size;
                        node.baseHeight = size;
                        node.height = size;
                        node.outerRadius = 20.0F - (tmpLength - 2.0F) * 4.5F;
                    }
                    node.kind = 3;
                    // With four nodes and span 115, the three orbiters start at offsets 0, 76.7
                    // and 153.3, spread over two spans.
                    total--;
                    float offset = (k - 1) * span * 2.0F / total;
                    // Orbit size follows the leader: two rings keep 1.4 of its outer radius, so
                    // 68.75 gives 96.25.
                    float amplitudeX = nodes[0].outerRadius * (1.4F - (tmpLength - 2.0F) / 11.0F);
                    node.xWave = new Bar(x, offset + 0.0F, span, amplitudeX);
                    float amplitudeY = column.actors[0].outerRadius * (1.4F - (tmpLength - 2.0F) / 11.0F);
                    node.yWave = new Bar(node.y, span / 2.0F + offset, span, amplitudeY);
                    if (tight != 0) {
                        node.xWave.mode = dialogHost.nextInt(3);
                        node.yWave.mode = dialogHost.nextInt(3);
                    }
                    if (pulsing != 0) {
                        float rest = node.baseHeight;
                        // Pulsing orbiters vary their radius by half their rest size over 70
                        // steps.
                        node.radiusWave = new Bar(rest, 0.0F, 70.0F, rest / 2.0F);
                    }
                }
                k++;
            }
            leader.bonus = true;
            column.special = true;
            // total is reloaded each round and the loop exits before the decrement, so this tests
            // whether the column has only the leader.
            if (total == 1) {
                float outer = leader.outerRadius;
                float inner = leader.innerRadius;
                leader.radiusWave = new Bar(outer - inner / 16.0F, 0.0F, 30.0F, inner / 2.0F * 1.4F);
            } else {
                float outer = leader.outerRadius;
                float inner = leader.innerRadius;
                leader.radiusWave = new Bar(outer - inner / 20.0F, 0.0F, 30.0F, inner / 2.0F);
            }
            leader.baseHeight = leader.outerRadius;
            float dx = column.x + leader.x - this.originX;
            this.tmpX = dx;
            float dy = column.y + leader.y - this.originY;
            this.tmpY = dy;
            // Ranges straddle the leader's edge: distance 300, outer 55 and rolls of 10 give near
            // 205 and far 275. Integer division 10 / nodeCount, 3 for three nodes, gives 202 and
            // 278.
            float near = TitleScene.sqrtf(dx * dx + dy * dy) - column.actors[0].outerRadius - dialogHost.nextInt(20) - 30.0F;
            column.minRange = (int) (near - 10 / column.actorCount);
            float px = this.tmpX;
            float py = this.tmpY;
            float far = TitleScene.sqrtf(px * px + py * py) - column.actors[0].outerRadius + dialogHost.nextInt(20) + 20.0F;
            column.maxRange = (int) (far + 10 / column.actorCount);
            float upper = column.maxRange;
            float lower = column.minRange;
            // When the width over ropeSpeed is within 15 of 60 the ranges move: width 50 gives
            // slack 10 and narrows both by 15 to width 20. Width 70 gives slack -10 and widens
            // both by 15 to 100.
            float slack = 60.0F - (upper - lower) / ropeSpeed;
            tmpLength = slack;
            if (slack * slack < 225.0F) {
                if (slack < 0.0F) {
                    column.minRange = lower - (20.0F - slack) / 2.0F;
                    column.maxRange = upper + (20.0F - slack) / 2.0F;
                } else {
                    column.minRange = lower + (slack + 20.0F) / 2.0F;
                    column.maxRange = upper - (slack + 20.0F) / 2.0F;
                }
            }
            if (tight != 0) {
                // Tight columns widen the leader after the ranges are set, so the ranges ignore
                // this growth.
                column.actors[0].outerRadius *= 1.2F;
            }
        }
        // Third columns on a flat heading get a random lift of up to 150 above the origin. Nodes
        // move the opposite way, so their absolute positions stay put.
        if (id >= 2) {
            if (!column.special) {
                this.tmpX = column.y;
                if (column.angleIndex == 0) {
                    column.y = this.originY - dialogHost.nextInt(150);
                }
                for (int k = 0; k < this.nodeCount; k++) {
                    Actor node = column.actors[k];
                    // The y Bars follow the new local position; x Bars keep their base.
                    float y = node.y - (column.y - this.tmpX);
                    node.y = y;
                    Bar yWave = node.yWave;
                    if (yWave != null) {
                        yWave.value = y;
                    }
                    Bar yWaveExtra = node.yWaveExtra;
                    if (yWaveExtra != null) {
                        yWaveExtra.value = y;
                    }
                }
            }
        }
        float viewHeight = AppContext.screenHeight;
        // Rows fill the view below the column at half a sprite height each: a height of 480, y
        // 270 and rows of 40 give 11.5, truncated to 11, raised to the minimum of 20.
        int rowCount = (int) ((viewHeight - column.y) / (spriteRects[0][18][3] / 2) + 1.0F);
        int pieceCount;
        if (rowCount < 20) {
            pieceCount = 20;
        } else {
            pieceCount = rowCount;
        }
        column.pieceCount = pieceCount;
        column.pieces = new GameState.Piece[pieceCount];
        for (int k = 0; k < column.pieceCount; k++) {
            // Rows are created even for column 0, which draws two random values per row.
            column.pieces[k] = new GameState.Piece(dialogHost);
        }
        int pieceIndex = 0;
        int inRange = 0;
        // Column 0 marks no rows in range, since the loop condition needs a non-zero id.
        while (id != 0) {
            if (pieceIndex >= column.pieceCount) {
                break;
            }
            int[][] rects = spriteRects[0];
            int[] rect = rects[14];
            int width = rect[2];
            // Each row's small circle, an eighth of sprite 14's width, is tested against the
            // origin circle of radius column.distance.
            if (hitChecker.circlesOverlap(this.originX, this.originY, column.distance, column.x - width / 8,
                    column.y + rects[18][3] * pieceIndex / 2 - rect[3] / 8, width / 8)) {
                column.pieces[pieceIndex].inRange = true;
                inRange++;
            }
            pieceIndex++;
        }
        int quota;
        // Quota is the level's item target minus items already placed: mode 0 at level 20 with 20
        // placed gives 26 - 20 = 6, and hard mode gives 30 - 20 = 10.
        if (hardMode) {
            float scaled = this.level * 1.5F;
            quota = (int) (scaled - this.itemCount);
        } else {
            int mode = GameScene.selectedMode;
            if (mode != 0) {
                int target;
                int placed;
                // Modes 1 and 2 both aim for (level - 30) * 2 items, so before level 31 the quota
                // is never positive.
                if (mode == 1) {
                    target = (this.level - 30) * 2;
                    placed = this.itemCount;
                } else {
                    target = (this.level - 30) * 2;
                    placed = this.itemCount;
                }
                quota = target - placed;
            } else {
                float scaled = this.level * 1.3F;
                quota = (int) (scaled - this.itemCount);
            }
        }
        int hitsLeft = inRange;
        int quotaLeft = quota;
        int slotIndex = 0;
        while (true) {
            int count = column.pieceCount;
            if (slotIndex >= count) {
                break;
            }
            GameState.Piece piece = column.pieces[slotIndex];
            // Fade falls off down the strip in integer math: with 20 rows, (6 - i) * 80 / 6 gives
            // 80 for row 0, 40 for row 3 and 0 from row 6. At least 20 rows keep the divisor at 6
            // or more.
            int scaled = ((count - 10) * 2 / 3 - slotIndex) * 80;
            count -= 10;
            if ((piece.fade = scaled / (count * 2 / 3)) < 0.0F) {
                piece.fade = 0.0F;
            }
            piece.index = slotIndex;
            piece.extraType = -1;
            piece.itemType = -1;
            // The first row never carries an item or extra.
            if (slotIndex != 0) {
                // Items appear on a 1 in 3 roll, on early rows of a column with no budget, on
                // another roll when anything moves, or on every row when the average band per node
                // is 6 or less.
                if (dialogHost.nextInt(3) == 0 || this.budget == 0 && slotIndex < 4
                        || movingCount != 0 && dialogHost.nextInt(3) == 0 || totalBand / this.nodeCount <= 6.0F) {
                    piece.itemType = dialogHost.nextInt(3) + 12;
                }
                if (id != 0 && dialogHost.nextInt(3) == 0) {
                    piece.extraType = dialogHost.nextInt(3) + 12;
                }
                // Guarantee part of the level's item quota among reachable rows
                if (quotaLeft > 0 && hitsLeft > 0 && piece.inRange) {
                    // Selection sampling: with 2 items owed and 5 reachable rows left, a roll
                    // below 2 from nextInt(5) places one. When owed items reach the rows left,
                    // every remaining row gets one, so at least min(quota, reachable rows) items
                    // are placed.
                    if (dialogHost.nextInt(hitsLeft) < quotaLeft) {
                        piece.itemType = dialogHost.nextInt(3) + 12;
                        quotaLeft--;
                    }
                    hitsLeft--;
                }
                if (id != 0) {
                    // Counts in-range items, including random ones, so the next column's quota
                    // accounts for them.
                    if (piece.itemType > 0 && piece.inRange) {
                        this.itemCount++;
                    }
                }
            }
            slotIndex++;
        }
        // Rush nodes all move, so a rush column is always marked active.
        for (int n = 0; n < this.nodeCount && id != 0; n++) {
            Actor node = column.actors[n];
            if (node.golden || node.bonus) {
                column.ringLayout = true;
            }
        }
        // Called after the column and all shared fields are final.
    }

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
	 * Value at which GameScene.pageScrollX stops; an overshoot in the direction of scrollSpeed is
	 * clamped back to it.
	 */
	int scrollTarget;
	boolean bossPhase;
	boolean reboundHit;
	int streakReset;
	boolean hitColumn;
	/**
	 * Index in columns[1] of the actor whose height circle fixed the angle of the current swing,
	 * or -1. While it is 0 or more, the swing table no longer turns targetAngle.
	 */
	int hitActorIndex = -1;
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
	int returnTimer = -1;
	boolean overlapping;
	boolean caught;
	boolean rebounding;
	int reboundTimer;
	float savedRopeLength;
	/**
	 * Negative hides the bottom hint strip; each frame above zero adds 10 alpha up to 255 and
	 * shifts the scrolling text start by 1.5 px.
	 */
	int hintTimer;
	int introTimer;
	boolean fallen;
	float windStrength;
	AppContext.Point hookPoint;
	float tiltMin;
	/**
	 * +1 while the rope lengthens toward maxReach, -1 while it shortens toward minReach.
	 */
	int ropeDirection = 1;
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
	/**
	 * -1 when no swing is running; a new swing only starts from -1. During a swing it counts up
	 * once per frame, and some modes stretch or skip that count.
	 */
	int swingFrame = -1;
	float partnerAngle;
	float cameraOffsetX;
	float cameraOffsetY;
	int nextMessage;
	int messageTimer;
	int messageMode;
	float targetAngle;
	float ropeAngle;
	float partnerSwingAngle;
	boolean partnerFalls;
	boolean partnerJumping;
	boolean partnerVisible;
	float hookVelocity;
	int partnerTimer;
	int partnerEscapeTimer;
	int partnerHits;
	/**
	 * Zoom recorded when a missed swing makes contact; while it is positive, zoom pulses around
	 * it. -1 after landing means no pulse.
	 */
	float zoomBase;
	int advanceStep;
	float zoomFinal;
	/**
	 * Pieces collected but not yet counted: each collection adds one, and the boss payout moves
	 * them one at a time into recordLevel.
	 */
	int pendingPieces;
	float finalCameraX;
	float finalCameraY;
	boolean landed;
	int jumpTimer;
	float zoomStartX;
	/**
	 * -1 when idle; 0 to 8 while track 1003 ramps back up; -2 is set when a caught swing ends.
	 */
	int volumeRamp = -1;
	int retryCount;
	int scrollSpeed;
	int demoFrames;
	int catchTimer;
	int currentMessage;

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
		if (GameScene.gameState < 1) {
			return;
		}
		// Pausing only stops the grid, particle and fade updates; the rest of the frame still
		// runs.
		if (!paused) {
			updateGrid();
			updateParticles();
			updateFade();
		}
		// A negative deathCount ends demo play: it clears the demo counters, unpauses and then
		// calls onDestroy().
		if (deathCount < 0) {
			deathCount = 0;
			levelIndex = -1;
			overlapCount = 0;
			missCount = 0;
			demoTimer = 0;
			paused = false;
			onDestroy();
		}
		// In mode 0, rounds 6 to 8 and 12 to 14 show layer 1 at level 100 and keep the scroll,
		// measured in units, in scratchX. Every other round and mode hides that layer.
		if (GameScene.selectedMode == 0) {
			if (6 <= round && round <= 8 || 12 <= round && round <= 14) {
				this.scratchX = GameScene.pageScrollX * 1.0F / AppContext.fullWidth;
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
		if (cleared && (this.swingFrame > 100 || GameScene.resultType == 2)) {
			// Once resultType is 2, the white fades back by 20 per frame down to 0, and the rest
			// of the update is skipped for good.
			if (GameScene.resultType == 2) {
				if ((GameScene.fadeAlpha -= 20) < 0) {
					GameScene.fadeAlpha = 0;
				}
				return;
			}
			if (GameScene.fadeAlpha == 0) {
				soundPlayer.play(37);
			}
			GameScene.fadeBlue = 255;
			GameScene.fadeGreen = 255;
			GameScene.fadeRed = 255;
			int fadeAlpha = GameScene.fadeAlpha;
			if (fadeAlpha < 255) {
				GameScene.fadeAlpha = fadeAlpha + 4;
			} else if (this.swingFrame == 180) {
				GameScene.resultType = 2;
				GameScene.endingTimer = 0;
				GameScene.pageScrollX = 0;
				soundPlayer.play(1107);
				soundPlayer.loop(1107);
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
		if (GameScene.gameState == 3) {
			int frame = introTimer + 1;
			introTimer = frame;
			if (GameScene.starScores[GameScene.selectedMode][4] <= view.score) {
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
				if (frame == start && !GameScene.continuing) {
					soundPlayer.play(29);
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
			if (overTimer == 0 && GameScene.selectedMode == 0 && !bossPhase) {
				GameScene.pageScrollX = 0;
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
		if (wind < 0.4F && levelIndex < 0) {
			float next = windStrength = wind + 0.003F;
			if (next > round * 0.4F / 6.0F) {
				windStrength = round * 0.4F / 6.0F;
			}
		}
		// At difficulty 19 and 20 in mode 0, track 1000 is crossfaded into 1004. Slot 0 counts
		// down from 120 as 1000 fades out. After that, slot 3 counts up to 120 as 1004 comes in.
		// Track 1003 is ducked by half of whichever fade is running: with slot 0 at 60, track 1000
		// plays at 50 and track 1003 at 75.
		fadeBgm: {
			if (bgmEnabled && GameScene.selectedMode == 0) {
				int difficulty = this.level;
				if (difficulty >= 19 && difficulty < 21) {
					if (bgmFadeTimers[0] == -1) {
						bgmFadeTimers[0] = 120;
					}
					int fadeIn = bgmFadeTimers[0] - 1;
					bgmFadeTimers[0] = fadeIn;
					if (fadeIn < 0) {
						bgmFadeTimers[0] = 0;
						// 1000 is swapped for 1004 only on the first frame after the countdown,
						// while slot 3 is still 0.
						if (bgmFadeTimers[3] == 0) {
							soundPlayer.stop(1000);
							soundPlayer.play(1004);
						}
						if (++bgmFadeTimers[3] > 120) {
							bgmFadeTimers[3] = 120;
						}
						soundPlayer.setVolume(bgmFadeTimers[3] * 100 / 120, 1004);
						int volume = bgmVolume = 100 - bgmFadeTimers[3] * 100 / 120 / 2;
						soundPlayer.setVolume(volume, 1003);
						break fadeBgm;
					}
					soundPlayer.setVolume(fadeIn * 100 / 120, 1000);
					int volume = bgmVolume = 100 - bgmFadeTimers[0] * 100 / 120 / 2;
					soundPlayer.setVolume(volume, 1003);
					break fadeBgm;
				}
			}
			// From difficulty 4 up to 18, outside demo play, track 1000 fades in by 1 per frame.
			// Track 1003 dips to 100 minus half that level. When the level reaches 100, slot 0 is
			// set to -1, so the fade-in does not start again.
			if (GameScene.selectedMode == 0) {
				int difficulty = this.level;
				if (difficulty >= 4) {
					int fade = bgmFadeTimers[0];
					if (fade >= 0 && levelIndex < 0 && difficulty < 19) {
						if (fade == 0) {
							soundPlayer.play(1000);
						}
						int level = ++bgmFadeTimers[0];
						soundPlayer.setVolume(level, 1000);
						int volume = bgmVolume = 100 - bgmFadeTimers[0] / 2;
						soundPlayer.setVolume(volume, 1003);
						if (bgmFadeTimers[0] == 100) {
							bgmFadeTimers[0] = -1;
						}
					}
				}
			}
		}
		if (GameScene.selectedMode == 0) {
			int difficulty = this.level;
			// At difficulty 31, or at 30 while jumping with no jump animation running, slot 2
			// fades track 1001 out over 60 frames. It then stops the track and sets the slot to
			// -1.
			if (difficulty == 31 || difficulty == 30 && jumping && this.jumpTimer < 0) {
				int fadeOut = bgmFadeTimers[2];
				if (fadeOut >= 0) {
					int elapsed = bgmFadeTimers[2] = fadeOut + 1;
					soundPlayer.setVolume((60 - elapsed) * 100 / 60, 1001);
					if (bgmFadeTimers[2] == 60) {
						bgmFadeTimers[2] = -1;
						soundPlayer.stop(1001);
					}
				}
			}
		}
		// A non-zero scrollSpeed moves scrollX every frame. As soon as the scroll passes
		// scrollTarget in its own direction, it is clamped there and the speed goes back to 0.
		int speed = scrollSpeed;
		if (speed != 0) {
			int scroll = GameScene.pageScrollX + speed;
			GameScene.pageScrollX = scroll;
			if (speed > 0 && scroll > scrollTarget || speed < 0 && scroll < scrollTarget) {
				GameScene.pageScrollX = scrollTarget;
				scrollSpeed = 0;
			}
		} else if (speed < 0) {
			int scroll = GameScene.pageScrollX += speed;
			int target = scrollTarget;
			if (scroll < target) {
				GameScene.pageScrollX = target;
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
				hitChecker.parabola(coefficients, startX, firstY, endX, firstY - 30.0F, (startX + endX) / 2.0F,
						240.0F - 18000.0F / this.zoom);
				int span = spanValue = (int) (endX - startX);
				this.playerPoint.x = startX + span * TitleScene.sinf(stepValue * 3.1415927F / 40.0F);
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
						soundPlayer.play(7);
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
					Bar xSource = actor.xWaveExtra;
					if (xSource != null) {
						Bar xBar = actor.xWave;
						if (xBar != null) {
							xBar.value = computeOscillation(xSource);
						}
					}
					Bar ySource = actor.yWaveExtra;
					if (ySource != null) {
						Bar yBar = actor.yWave;
						if (yBar != null) {
							yBar.value = computeOscillation(ySource);
						}
					}
					Bar xBar = actor.xWave;
					if (xBar != null) {
						actor.x = computeOscillation(xBar);
					}
					Bar yBar = actor.yWave;
					if (yBar != null) {
						actor.y = computeOscillation(yBar);
					}
					Bar radiusBar = actor.radiusWave;
					if (radiusBar != null) {
						actor.innerRadius = computeOscillation(radiusBar);
					}
					Bar heightBar = actor.heightBar;
					if (heightBar != null) {
						// Whenever its bar drives the height, baseHeight gets the same value, so
						// the grow animation later scales toward the current height.
						actor.height = actor.baseHeight = computeOscillation(heightBar);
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
					for (int d = 0; d < TitleScene.lengthOfObjects(debris); d++) {
						Debris bit = debris[d];
						bit.timer = 0;
						bit.velocityY = 0.0F;
						bit.y = 0.0F;
						bit.x = 0.0F;
						bit.scale = (dialogHost.nextInt(10) + 10.0F) / 10.0F;
						debris[d].velocityX = (dialogHost.nextInt(20) - 10.0F) / 10.0F;
						if (dialogHost.nextInt(5) == 0) {
							bit.velocityX *= 2.0F;
							bit.velocityY = dialogHost.nextInt(50) * -1.0F / 10.0F;
						} else {
							debris[d].velocityX /= (float) (dialogHost.nextInt(3) + 1);
							debris[d].timer = -dialogHost.nextInt(10);
							if (dialogHost.nextInt(3) == 0) {
								debris[d].y += (float) (GameState.spriteRects[0][18][3] / 2 * dialogHost.nextInt(5));
							}
						}
						if (dialogHost.nextInt(2) == 0) {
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
				// kind, divided by 20; kind must be in 0..4. For example, difficulty
				// 10 with level 2 gives 1.5*20/20 = 1.5 per frame backward. A fleeing actor moves
				// forward by 2*1.5 + 2.5 = 5.5 instead.
				float speedFactor = this.level * 1.0F / 20.0F + 1.0F;
				Actor actor = column.actors[index];
				int level = actor.kind;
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
					float factor = TitleScene.sinf((actor.growTimer = grow + 1.0F) * 3.1415927F / 60.0F);
					float base = actor.baseHeight;
					actor.height = factor * base;
					if (actor.growTimer >= 30.0F) {
						actor.height = base;
						actor.growTimer = -2.0F;
						if (this.round == 7) {
							hintTimer = 0;
						}
					}
				}
				// A blink runs from 0 to 90 frames and then goes back to -1.
				int blink = actor.blinkTimer;
				if (blink >= 0) {
					blink++;
					actor.blinkTimer = blink;
					if (blink == 90) {
						actor.blinkTimer = -1;
					}
				}
				index++;
			}
		}
		for (int d = 0; d < TitleScene.lengthOfObjects(debris); d++) {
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
			soundPlayer.setVolume(bgmVolume * 0.3F + bgmVolume * 0.7F * rampFrame / 8.0F, 1003);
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
		int finalZoom = this.exitTimer;
		if (finalZoom >= 0) {
			int frame = finalZoom + 1;
			this.exitTimer = frame;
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
					soundPlayer.play(1002);
					bgmFadeTimers[2] = -2;
				}
				float zoom = this.zoom;
				int step = stepValue;
				float newZoom = zoom - (zoom - zoomFinal) / (8 - step);
				this.zoom = newZoom;
				Column first = columns[0];
				float firstX = first.x;
				float shift = (firstX - finalCameraX) / (8 - step);
				this.scratchX = shift;
				first.x = firstX - shift;
				columns[1].x -= shift;
				// The sequence ends once both the remaining zoom gap and the last slide are under
				// 0.1. It moves to round 30, restarts the stage timer and keeps the reached zoom
				// as zoomTarget.
				if (TitleScene.sqrtf((newZoom - zoomFinal) * (newZoom - zoomFinal)) < 0.1F) {
					float moved = this.scratchX;
					if (TitleScene.sqrtf(moved * moved) < 0.1F) {
						this.exitTimer = -1;
						this.round = 30;
						this.stageTimer = 0;
						zoomTarget = this.zoom;
					}
				}
				// The pivot follows columns[0] while it slides.
				this.pivotX = first.x + this.offsetX;
				this.pivotY = first.y + this.offsetY;
			}
		}
		if (hintTimer >= 0) {
			hintTimer = hintTimer + 1;
		}
		// Boss sequence: swing requests are dropped for its whole length.
		if (isFinished) {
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
				// into recordLevel with sounds. With 6 pieces pending, it pays on frames 51 to
				// 66 and ends on frame 69. After that it counts from -2 down to -50 before it
				// hands control back.
				if (payout >= 0) {
					int payoutFrame = payout + 1;
					this.payoutTimer = payoutFrame;
					if (payoutFrame > 50 && payoutFrame % 3 == 0) {
						if (pendingPieces <= 0) {
							this.payoutTimer = -2;
						} else {
							soundPlayer.play(28);
							soundPlayer.play(30);
							pendingPieces--;
							recordLevel++;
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
					enemies[TitleScene.lengthOfObjects(enemies) - 3] = columns[0];
					enemies[TitleScene.lengthOfObjects(enemies) - 3].scale = 1.0F;
					enemies[TitleScene.lengthOfObjects(enemies) - 3].alpha = 255.0F;
					buildWave(0);
					buildWave(1);
					this.level++;
					buildWave(2);
					Column first = columns[0];
					this.anchorStartX = first.x * 2.0F;
					this.anchorStartY = first.y * 1.1F;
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
					hitChecker.parabola(coefficients, startX, startY, endX, endY, (startX + endX) / 2.0F, 60.0F);
					int span = spanValue = (int) (endX - startX);
					this.playerPoint.x = span * TitleScene.sinf(stepValue * 3.1415927F / 80.0F) + startX;
					float progress = this.scratchX = TitleScene.sinf(stepValue * 3.1415927F / 40.0F) / 2.0F;
					int late = stepValue;
					if (late >= 20) {
						late += 60;
						this.scratchX = progress + (TitleScene.sinf((late - 20) * 3.1415927F / 40.0F) + 1.0F);
					}
					float px = startX + spanValue * this.scratchX;
					this.scratchX = px;
					this.playerPoint.y = coefficients[0] * px * px + coefficients[1] * px + coefficients[2];
					int now = stepValue;
					playerAngle = -(-(float) now * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F);
					// Between frames 16 and 30, zoom falls along 400 - 300*sin((t-15)*pi/30), so
					// it arrives at exactly 100 on frame 30.
					if (15 < now && now <= 30) {
						this.zoom = 400.0F - TitleScene.sinf((now - 15) * 3.1415927F / 30.0F) * 300.0F;
					}
					// Every other layer shrinks by 1/80 of its scale each frame and bobs
					// vertically. The special layer shrinks toward two thirds of its size and
					// fades toward an alpha near 140.
					for (int layer = 0; layer < TitleScene.lengthOfObjects(enemies); layer++) {
						if (layer != TitleScene.lengthOfObjects(enemies) - 3) {
							Column background = enemies[layer];
							float scale = background.scale;
							background.scale = scale - scale / 80.0F;
							background.y += TitleScene.sinf((stepValue + 40) * 3.1415927F / 80.0F) * 0.2F;
						}
					}
					enemies[TitleScene.lengthOfObjects(enemies) - 3].scale = 1.0F
							- TitleScene.sinf(stepValue * 3.1415927F / 80.0F) / 3.0F;
					enemies[TitleScene.lengthOfObjects(enemies) - 3].alpha = 255.0F
							- TitleScene.sinf(stepValue * 3.1415927F / 80.0F) * 115.0F;
					enemies[TitleScene.lengthOfObjects(enemies) - 3].y += TitleScene.sinf((stepValue + 40)
							* 3.1415927F / 80.0F);
				} else {
					// Frames 38 and 39 play the landing sound once and reset the rope to
					// columns[1].minRange, lengthening at base speed. On frame 40 boss mode ends.
					if (frame >= 0 && frame < 40) {
						if (++landTimer == 1) {
							soundPlayer.play(7);
						}
						ropeLength = ropeLengthExact = columns[1].minRange;
						ropeDirection = 1;
						ropeSpeed = baseRopeSpeed;
					}
					if (stepValue == 40) {
						bossJumping = false;
						isFinished = false;
						jumping = false;
						landTimer = -1;
						bossTimer = -1;
					}
				}
				int fadeFrame = stepValue;
				// From boss frame 30, track 1002 rises by 5 per frame from 50 and reaches 100 on
				// frame 40.
				if (30 <= fadeFrame) {
					soundPlayer.setVolume((fadeFrame - 30) * 50 / 10 + 50, 1002);
				}
			}
		}
		int effectIndex = 0;
		int allDone = 1;
		int count;
		while (true) {
			count = this.tallyCount;
			if (effectIndex >= count) {
				break;
			}
			// Each effect's fade starts at count*2 + 40 + index frames, so later effects in a
			// larger list stay longer. For example, with 3 effects, effect 0 fades on frames 47 to
			// 51 (alpha 204 down to 0) and goes to -2 on frame 51.
			int limit = count * 2 + 40 + effectIndex;
			TallyEntry effect = tallyEntries[effectIndex];
			int timer = effect.level;
			// Finished effects keep counting down from -2. Only after an effect has been at -2 for
			// one frame does it count as done.
			if (timer <= -2) {
				timer--;
				effect.level = timer;
			} else if (timer >= 0) {
				timer++;
				effect.level = timer;
				if (timer > limit) {
					effect.alpha = 255 - (timer - limit) * 255 / 5;
				}
			}
			int current = effect.level;
			limit += 5;
			if (current == limit) {
				effect.level = -2;
			}
			if (effect.level >= -2) {
				allDone = 0;
			}
			effectIndex++;
		}
		// The effect list is dropped only when every timer is below -2. A timer parked at -1 keeps
		// the whole list alive.
		if (allDone != 0 && count != 0) {
			this.tallyCount = 0;
			tallyEntries = null;
		}
		for (int s = 0; s < TitleScene.lengthOfObjects(spark); s++) {
			Spark spark = this.spark[s];
			int alpha = spark.alpha;
			// Sparks lose 4 alpha per frame, so one starting at 255 fades out after about 64
			// frames.
			if (alpha >= 0) {
				alpha -= 4;
				spark.alpha = alpha;
				spark.delay--;
			}
		}
		int energy = GameScene.frameCount;
		// Below 10 energy no swing can start.
		if (energy < 10) {
			swingRequested = false;
		}
		int demo = levelIndex;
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
				this.scratchX = columnX + actorX - pivotX;
				float columnY = column.y;
				float actorY = actor.y;
				this.scratchY = columnY + actorY - pivotY;
				float length = ropeLength;
				float reach = actor.outerRadius;
				scratchR = length - reach;
				if (hitChecker.circlesOverlap(pivotX, pivotY, length, columnX + actorX, columnY + actorY, reach)) {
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
		if (levelIndex >= 0 && caught) {
			int frame = demoTimer + 1;
			demoTimer = frame;
			if (8 < frame && frame < 180) {
				GameScene.frameCount--;
				view.tick--;
				paused = true;
				return;
			}
			if (frame == 180) {
				paused = false;
				rebounding = true;
				caught = false;
				this.swinging = true;
				reboundTimer = 0;
				soundPlayer.play(0);
				demoTimer = 0;
			}
		}
		// While a release cooldown runs, requests are discarded.
		if (releaseCooldown > 0) {
			this.releaseCooldown = releaseCooldown - 1;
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
			this.playerPoint = AppContext.newPoint(first.x, first.y);
			partnerSwingAngle = 1.0471976F;
			hookVelocity = -20.0F;
			hookPoint = AppContext.newPoint(0.0F, 0.0F);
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
				if (base != 0.0F && hitChecker.circlesOverlap(this.pivotX, this.pivotY, ropeLength - 3.0F, target.x + actor.x,
						target.y + actor.y, base)) {
					hitTarget = false;
					Column column = columns[1];
					float columnX = column.x;
					float distanceSq = hitChecker.distanceSq(pivotX, pivotY, columnX + actor.x, column.y + actor.y);
					this.scratchX = distanceSq;
					float length = ropeLength;
					// If the actor's centre lies outside the rope circle, along = (L*L + d*d -
					// h*h)/(2*sqrt(d*d)) projects the crossing point of the two circles onto the
					// line from the pivot to the actor. Otherwise the tangent length sqrt(d*d -
					// h*h) is used, and 0 when the centre sits inside the height circle.
					if (length * length < distanceSq) {
						float along = (length * length + distanceSq - base * base) / (TitleScene.sqrtf(distanceSq) * 2.0F);
						this.scratchY = 1.5707964F - TitleScene.atan2f(along,
								TitleScene.sqrtf(length * length - along * along));
					} else {
						float baseSq = base * base;
						if (distanceSq > baseSq) {
							this.scratchX = TitleScene.sqrtf(distanceSq - baseSq);
						} else {
							this.scratchX = 0.0F;
						}
						this.scratchY = TitleScene.atan2f(this.scratchX, -base) - 1.5707964F;
					}
					float direction = TitleScene.atan2f(columnX + actor.x - this.pivotX, column.y + actor.y - this.pivotY);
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
			float top = target.distance + 5.0F;
			this.scratchX = top;
			float ropeLen = ropeLength;
			if ((int) ropeLen > top) {
				hitTarget = false;
				float half = this.scratchX = TitleScene.sqrtf(ropeLen * ropeLen - top * top);
				float edgeY = this.scratchY = pivotY - half;
				Column column = columns[1];
				float columnY = column.y;
				if (edgeY < columnY) {
					this.scratchY = columnY;
				}
				float columnX = this.scratchX = column.x;
				if (this.targetAngle < TitleScene.atan2f(columnX - this.pivotX, this.scratchY - pivotY)) {
					hitColumn = true;
					columns[1].animTimer = 0;
					hitActorIndex = -1;
					float angle = TitleScene.atan2f(this.scratchX - this.pivotX, this.scratchY - this.pivotY);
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
					if (!actor.armed) {
						float direction = TitleScene.atan2f(column.x + actor.x - this.pivotX, column.y + actor.y - this.pivotY);
						this.scratchX = direction;
						if (nearest > direction) {
							nearest = direction;
						}
						float length = ropeLength;
						float columnX = column.x;
						if (hitChecker.circlesOverlap(pivotX, pivotY, length, columnX + actor.x, column.y + actor.y, actor.innerRadius)) {
							hitTarget = true;
							actor.hit = true;
							float angle = this.scratchX;
							actor.hitAngle = angle;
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
						Column scanned;
						while (true) {
							scanned = columns[1];
							if (other >= scanned.actorCount) {
								break;
							}
							Actor[] actors = scanned.actors;
							Actor actor = actors[other];
							if (actor.hit && order != other && actors[order].hitAngle <= actor.hitAngle) {
								ahead++;
							}
							other++;
						}
						scanned.actors[order].delay = ahead * 2;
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
						float length = ropeLength;
						float columnX = column.x;
						Actor actor = column.actors[other];
						if (hitChecker.circlesOverlap(pivotX, pivotY, length, columnX + actor.x, column.y + actor.y, actor.outerRadius)) {
							caught = true;
							actor.fleeing = true;
							float direction = TitleScene.atan2f(column.x + actor.x - this.pivotX,
									column.y + actor.y - this.pivotY);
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
						int sprite = column.pieces[pieceIndex].itemType;
						this.spriteValue = sprite;
						if (sprite != -1) {
							float length = ropeLength;
							float columnX = column.x;
							int[] rect = sheet[sprite];
							int width = rect[2];
							if (hitChecker.circlesOverlap(pivotX, pivotY, length, columnX - width / 8, column.y + offsetY - rect[3] / 8,
									width / 8)) {
								GameState.Piece piece = column.pieces[pieceIndex];
								piece.flying = true;
								piece.angle = 0.0F;
								piece.x = (int) (columnX - rect[2] / 4);
								piece.y = (int) (column.y + stepValue - rect[3] / 4);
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
					if (!actor.armed && hitChecker.circlesOverlap(this.pivotX, this.pivotY, ropeLength, column.x + actor.x,
							column.y + actor.y, actor.innerRadius)) {
						float columnX = column.x;
						float distance = hitChecker.distance(pivotX, pivotY, columnX + actor.x, column.y + actor.y);
						scratchR = distance;
						float radius = columns[1].actors[scan].innerRadius;
						this.scratchY = 1.5707964F - TitleScene.atan2f(TitleScene.sqrtf(distance * distance
								- radius * radius), columns[1].actors[scan].innerRadius);
						float direction = TitleScene.atan2f(columnX + actor.x - this.pivotX, column.y + actor.y - this.pivotY);
						this.scratchX = direction;
						if (this.scratchY + direction > this.targetAngle) {
							hitType = 1;
							actor.hit = true;
							actor.hitAngle = direction;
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
					if (!actor.hit && other != hitActorIndex && hitChecker.circlesOverlap(this.pivotX, this.pivotY, ropeLength,
							column.x + actor.x, column.y + actor.y, actor.outerRadius)) {
						float columnX = column.x;
						float distance = hitChecker.distance(pivotX, pivotY, columnX + actor.x, column.y + actor.y);
						scratchR = distance;
						float reach = columns[1].actors[other].outerRadius;
						this.scratchY = 1.5707964F - TitleScene.atan2f(TitleScene.sqrtf(distance * distance
								- reach * reach), columns[1].actors[other].outerRadius);
						if ((this.scratchX = TitleScene.atan2f(columnX + actor.x - this.pivotX, column.y + actor.y - this.pivotY))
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
				float outer = ropeLength + actor.innerRadius;
				float columnX = column.x;
				float actorX = actor.x;
				float columnY = column.y;
				float actorY = actor.y;
				actor.ringRadius = outer - TitleScene.sqrtf((columnX + actorX - pivotX) * (columnX + actorX - pivotX)
						+ (columnY + actorY - pivotY) * (columnY + actorY - pivotY));
				float ringRadius = actor.ringRadius;
				float radius = actor.innerRadius;
				if (ringRadius > radius * 2.0F) {
					actor.ringRadius = radius;
				}
				if (actor.ringRadius < 0.0F) {
					actor.ringRadius = 0.0F;
				}
				float current = actor.ringRadius;
				actor.ringRadius = current - (current - radius) * 0.1F;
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
									soundPlayer.play(8);
								}
								if (actor.flashTimer > 30) {
									actor.flashTimer = -2;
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
			// Table choice: the boss and the ending use swingTableEnding. A first miss uses the miss
			// table, whose hold is five entries longer. A caught or rebounding swing uses the
			// short one, and all others the normal one. Entries are tenths of a degree, so 100
			// turns the rope by 10 degrees, about 0.1745 radians.
			int[] table = !isFinished && !cleared ? returnTimer == -1 && !hitTarget && !caught && !rebounding ? swingTableMiss
					: !caught && !rebounding ? swingTableNormal : swingTableShort : swingTableEnding;
			int mode = GameScene.selectedMode;
			// Mode 2 jumps two frames at a time through frames 14 to 20, which shortens the hold.
			if (mode == 2) {
				if (13 < swingFrame && swingFrame < 21) {
					this.swingFrame = swingFrame + 2;
				}
			}
			// A caught swing in mode 0 outside demo play takes back the frame step on two of every
			// three frames after frame 13. That slows the hold to a third of its speed.
			if (mode == 0 && caught) {
				int catchFrame = catchTimer;
				if (catchFrame >= 0 && levelIndex < 0) {
					int next = catchTimer = catchFrame + 1;
					if (13 < swingFrame && next % 3 != 0) {
						this.swingFrame = swingFrame - 1;
					}
				}
			}
			if (this.swingPhase == 0 && this.swingFrame < TitleScene.lengthOfInts(table)) {
				// On frame 4 the contact sound is chosen by outcome. A plain miss after a hop back
				// has already been used starts game over. Otherwise it ducks track 1003 to 30%
				// unless a scroll-back is pending, and records the zoom to pulse around.
				if (this.swingFrame == 4) {
					if (caught) {
						soundPlayer.play(1);
					} else if (hitTarget) {
						soundPlayer.play(3);
					} else {
						if (hitColumn) {
							if (hitType == -1) {
								soundPlayer.play(6);
							} else if (hitType == 1) {
								soundPlayer.play(26);
							} else {
								soundPlayer.play(24);
							}
						} else if (hitActorIndex >= 0) {
							if (hitType == -1) {
								soundPlayer.play(21);
							} else if (hitType == 1) {
								soundPlayer.play(27);
							} else {
								soundPlayer.play(25);
							}
						} else {
							soundPlayer.play(2);
						}
						if (returnTimer == -2) {
							gameOverTimer = 0;
						} else {
							if (scrollStep != 2 && wideScrollStep != 2) {
								volumeRamp = -1;
								soundPlayer.setVolume(bgmVolume * 0.3F, 1003);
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
				// An anchored bonus actor makes the partner fall from frame 6.
				if (swingFrame == 6) {
					if (hitActorIndex >= 0 && columns[1].actors[hitActorIndex].bonus) {
						partnerFalls = true;
					}
				}
				this.ropeAngle -= table[swingFrame] * 3.1415927F / 180.0F / 10.0F;
			} else if (this.swingPhase == 0 && this.swingFrame == TitleScene.lengthOfInts(table)) {
				this.swingPhase = 1;
				if (caught) {
					if (returnTimer == -2) {
						gameOverTimer = 0;
					} else {
						volumeRamp = -2;
					}
				}
				if (!rebounding) {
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
				if (!hitTarget && !rebounding) {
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
			if (zoomBase > 0.0F) {
				if ((stepValue = this.swingFrame - 6) < 0) {
					stepValue = 0;
				}
				if (stepValue > 20) {
					stepValue = 20;
				}
				this.zoom = zoomBase + TitleScene.sinf(stepValue * 3.1415927F / 40.0F) * 4.0F;
			}
			// After the table, a rebound turns the rope by -10, -30, -90 and -180 degrees on
			// successive frames and then holds for two frames. When that ends, the swing restarts
			// at frame 4 as a forced hit. Every actor of columns[1] is marked hit, the rope is set
			// to the column radius, and the angle becomes the smaller of pi/4 and the lowest actor
			// direction.
			if (rebounding) {
				if (levelIndex < 0) {
					catchTimer = -1;
				}
				reboundTimer++;
				if (this.swingFrame >= TitleScene.lengthOfInts(table)) {
					int after = stepValue = this.swingFrame - TitleScene.lengthOfInts(table);
					int[] kicks = {-10, -30, -90, -180, 0, 0};
					if (after == TitleScene.lengthOfInts(kicks)) {
						this.swingPhase = 0;
						rebounding = false;
						this.swingFrame = 4;
						hitTarget = true;
						reboundHit = true;
						this.targetAngle = 0.7853982F;
						this.ropeAngle = 0.7853982F;
						ropeLength = ropeLengthExact = columns[1].distance;
						int index = 0;
						while (true) {
							Column column = columns[1];
							if (index >= column.actorCount) {
								break;
							}
							float columnX = column.x;
							Actor actor = column.actors[index];
							float direction = TitleScene.atan2f(columnX + actor.x - this.pivotX, column.y + actor.y - this.pivotY);
							this.scratchX = direction;
							actor.ringRadius = actor.innerRadius;
							actor.hit = true;
							actor.hitAngle = direction;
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
									for (int otherCol = 0; otherCol < 2; otherCol++) {
										int otherIndex = 0;
										while (true) {
											Column other = columns[otherCol];
											if (otherIndex >= other.actorCount) {
												break;
											}
											Actor otherActor = other.actors[otherIndex];
											if (otherActor.hit && !otherActor.ignored && (actorIndex != otherIndex || col != otherCol)
													&& columns[col].actors[actorIndex].hitAngle <= otherActor.hitAngle) {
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
							int sprite = column.pieces[pieceIndex].itemType;
							this.spriteValue = sprite;
							if (sprite != -1) {
								float length = ropeLength;
								float columnX = column.x;
								int[] rect = sheet[sprite];
								int width = rect[2];
								if (hitChecker.circlesOverlap(pivotX, pivotY, length, columnX - width / 8, column.y + offsetY - rect[3] / 8,
										width / 8)) {
									GameState.Piece piece = column.pieces[pieceIndex];
									piece.flying = true;
									piece.angle = 0.0F;
									piece.x = (int) (columnX - rect[2] / 4);
									piece.y = (int) (column.y + stepValue - rect[3] / 4);
								}
							}
							pieceIndex++;
						}
						soundPlayer.play(4);
						tiltMin = -0.6108653F;
						tiltMax = 0.6108653F;
					} else {
						if (after == 4) {
							reboundTimer = -2;
						}
						int kick = kicks[after];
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
						Column first = columns[0];
						float firstX = first.x;
						float firstY = first.y;
						hitChecker.parabola(coefficients, firstX + 40.0F, firstY, firstX, firstY - 30.0F, firstX + 15.0F, firstY - 130.0F);
						int step = stepValue = returnTimer;
						this.playerPoint.x = columns[0].x + 40.0F
								- TitleScene.sinf(step * 3.1415927F / 28.0F) * 40.0F;
						AppContext.Point player = this.playerPoint;
						float curve = coefficients[0];
						float px = player.x;
						player.y = curve * px * px + coefficients[1] * px + coefficients[2];
						playerAngle = -(float) stepValue * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F;
						Column partner = columns[1];
						if (partner.special && this.partnerJumping) {
							partnerVisible = true;
							float partnerX = partner.x;
							float partnerY = partner.y;
							hitChecker.parabola(coefficients, partnerX - 40.0F, partnerY, partnerX, partnerY - 30.0F, partnerX - 15.0F,
									partnerY - 130.0F);
							this.partnerPoint.x = columns[1].x - 40.0F
									+ TitleScene.sinf(stepValue * 3.1415927F / 28.0F) * 40.0F;
							AppContext.Point partnerPoint = this.partnerPoint;
							float partnerCurve = coefficients[0];
							float qx = partnerPoint.x;
							partnerPoint.y = partnerCurve * qx * qx + coefficients[1] * qx + coefficients[2];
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
							if (zoomBase > 0.0F) {
								this.zoom = zoomBase + 1.0F;
							}
						}
						if (now == 13) {
							if (zoomBase > 0.0F) {
								this.zoom = zoomBase + 2.0F;
							}
						}
					} else {
						if (++landTimer == 1) {
							soundPlayer.play(7);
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
							bonusLevel = 0;
							this.startBonus = 0;
							ropeSpeed *= 0.85F;
							retryCount = 0;
							if (zoomBase > 0.0F) {
								this.zoom = zoomBase;
							}
							this.zoomBase = -1.0F;
						}
					}
				} else if (jumping) {
					// The message choice runs only on the frame landCount climbs from -1 to 0.
					if (++landCount == 0) {
						this.messageTimer = 0;
						int sceneMode = GameScene.selectedMode;
						if (sceneMode == 0) {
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
						if (bossPhase && this.round >= 30 || sceneMode == 2) {
							this.nextMessage = 0;
						}
						// In the boss phase or outside mode 0, the choice depends on the armored
						// actors of columns[2]: golden or not, top speed, and two or more of them.
						// A special column then chooses by its actor count.
						if (bossPhase || sceneMode != 0) {
							stepValue = 0;
							int index = 0;
							while (true) {
								Column column = columns[2];
								if (index >= column.actorCount) {
									break;
								}
								Actor actor = column.actors[index];
								if (actor.armed) {
									stepValue++;
									if (actor.golden) {
										this.nextMessage = 7;
									} else {
										this.nextMessage = 6;
									}
									if (actor.kind == 4) {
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
						if (sceneMode == 0 && isFinished) {
							this.nextMessage = 1;
						}
						// messageMode is a small state machine. Rounds 17 and 18 force 0. Modes
						// other than 0 force 2. A column that is not rare outside rounds 20 to 28
						// steps a positive mode to -1, and -1 to 0. Otherwise the mode goes 1 to
						// 2, or anything below 1 to 1, and every cloud wave is respawned.
						message: {
							if (sceneMode == 0) {
								if (round == 17 || round == 18) {
									this.messageMode = 0;
									break message;
								}
							}
							if (sceneMode != 0) {
								this.messageMode = 2;
							} else {
								rareCheck: {
									if (!next.ringLayout) {
										if (sceneMode == 0) {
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
									for (int cloud = 0; cloud < TitleScene.lengthOfObjects(this.chips); cloud++) {
										respawnWave(cloud, true);
									}
									this.messageMode = 1;
								}
							}
						}
						if (GameScene.selectedMode == 0 && this.round == 30) {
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
						Column first = columns[0];
						float firstX = first.x;
						Column second = columns[1];
						float secondX = second.x;
						float firstY = first.y;
						float secondY = second.y;
						float distance = this.scratchX = TitleScene.sqrtf((firstX - secondX) * (firstX - secondX)
								+ (firstY - secondY) * (firstY - secondY));
						if (isFinished) {
							this.scratchX = distance * 2.0F;
						}
						Column landing = columns[1];
						float landingX = landing.x;
						this.scratchY = landingX + 10.0F;
						if (cleared) {
							this.scratchX *= 4.0F;
							this.scratchY = landingX + AppContext.screenWidth * 6.0F;
						}
						Column start = columns[0];
						float startX = start.x;
						float startY = start.y;
						float endX = this.scratchY;
						float endY = landing.y;
						hitChecker.parabola(coefficients, startX, startY, endX, endY - 30.0F, (startX + endX) / 2.0F,
								(startY < endY ? startY : endY) - this.scratchX / 2.0F);
						int elapsed = stepValue = this.swingFrame - TitleScene.lengthOfInts(table);
						int duration;
						if (isFinished) {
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
						// the rope restarts at columns[2].minRange, lengthening.
						this.playerPoint.x = originX + span * TitleScene.sinf(elapsed * 3.1415927F / (duration * 2 + 6));
						AppContext.Point player = this.playerPoint;
						float curve = coefficients[0];
						float px = player.x;
						player.y = curve * px * px + coefficients[1] * px + coefficients[2];
						int now = stepValue;
						playerAngle = -(float) now * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F;
						if (now > duration) {
							landTimer = 0;
							Column target = columns[1];
							this.pivotX = target.x + this.offsetX;
							this.pivotY = target.y + this.offsetY;
							ropeSpeed = baseRopeSpeed;
							ropeDirection = 1;
							ropeLength = (int) (ropeLengthExact = columns[2].minRange);
						}
						// At difficulty 20, track 1004 steps down to 80, 60, 40 and 20 over the
						// last four frames and is then swapped for 1001.
						if (this.level == 20) {
							if (now == duration - 3) {
								soundPlayer.setVolume(80.0F, 1004);
							}
							if (stepValue == duration - 2) {
								soundPlayer.setVolume(60.0F, 1004);
							}
							if (stepValue == duration - 1) {
								soundPlayer.setVolume(40.0F, 1004);
							}
							if (stepValue == duration) {
								soundPlayer.setVolume(20.0F, 1004);
							}
							if (stepValue > duration) {
								soundPlayer.stop(1004);
								soundPlayer.play(1001);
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
								scrollTarget = (int) (AppContext.fullWidth * 2.0F);
							} else if (wide == 2) {
								scrollSpeed -= 15;
								if (scrollStep != 1 && GameScene.selectedMode != 1) {
									scrollTarget = 0;
								} else {
									scrollTarget = (int) AppContext.fullWidth;
								}
							} else {
								int step = scrollStep;
								if (step == 1) {
									scrollSpeed = 15;
									scrollTarget = (int) AppContext.fullWidth;
								} else if (step == 2) {
									scrollSpeed -= 15;
									scrollTarget = 0;
								}
							}
							// Boss sequences and mode 2 never scroll; the target is still set to
							// two units.
							if (isFinished || bossPhase || GameScene.selectedMode == 2) {
								scrollSpeed = 0;
								scrollTarget = (int) (AppContext.fullWidth * 2.0F);
							}
							int index = 0;
							int special = 0;
							while (true) {
								Column column = columns[2];
								if (index >= column.actorCount) {
									break;
								}
								Actor actor = column.actors[index];
								if (actor.armed || actor.bonus) {
									special = 1;
								}
								index++;
							}
							if (special != 0) {
								soundPlayer.play(22);
							}
							int currentSpeed = scrollSpeed;
							if (currentSpeed <= 0 && currentSpeed < 0) {
								soundPlayer.play(23);
							}
							if (!cleared) {
								soundPlayer.play(7);
							}
							// The camera x is a random offset of at least 30 inside the free
							// width. It is reduced so the farthest actor keeps a 30-pixel margin,
							// but it is never less than 10. If it still does not fit, zoom is
							// lowered in proportion to the overflow around anchorStartX.
							this.scratchX = columns[2].x;
							int scan = 0;
							while (true) {
								Column column = columns[2];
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
							if ((stepValue = (stepValue = (int) (AppContext.screenWidth - (this.scratchX - columns[1].x + 30.0F))) / 2)
									< 1) {
								stepValue = 1;
							}
							float offsetX = this.cameraTargetX = dialogHost.nextInt(stepValue) + 30;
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
								float originX = this.anchorStartX;
								zoomTarget = (width - 30.0F - originX) * 100.0F / (cameraX + farX - currentX - originX);
							} else {
								zoomTarget = 100.0F;
							}
							// The camera y starts 10 to 29 below mid-screen. It is then pushed
							// down so the highest actor keeps 10 pixels at the top, and up so the
							// lowest stays 10 above the bottom margin.
							this.cameraTargetY = AppContext.screenHeight / 2.0F + dialogHost.nextInt(20) + 10.0F;
							float baseY = columns[1].y + this.offsetY;
							this.scratchX = baseY;
							float nextY = columns[2].y;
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
							float topClampedY = this.cameraTargetY;
							float maxY = scratchR;
							float height = AppContext.screenHeight;
							int margin = this.bottomMargin;
							if (topClampedY + maxY > height - margin - 10.0F) {
								this.cameraTargetY = height - margin - 10.0F - maxY;
							}
							float clampedY = this.cameraTargetY;
							zoomStart = this.zoom;
							float maxReach = next.maxRange;
							// When the rope's maxReach would run past the camera, zoom is limited
							// further. More actors also cap it lower: 100 minus 5 per extra actor,
							// so 3 actors allow at most 90.
							if (clampedY + offsetY < maxReach) {
								float originY = this.anchorStartY;
								this.scratchX = originY * 100.0F / (maxReach + originY - (clampedY + offsetY));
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
									float radius = actor.innerRadius;
									float factor = this.scratchX;
									actor.innerRadius = radius * factor;
									actor.outerRadius *= factor;
									actor.baseHeight *= factor;
									actor.height *= factor;
									Bar xBar = actor.xWave;
									if (xBar != null) {
										xBar.amplitude *= factor;
									}
									Bar yBar = actor.yWave;
									if (yBar != null) {
										yBar.amplitude *= factor;
									}
									Bar radiusBar = actor.radiusWave;
									if (radiusBar != null) {
										radiusBar.value *= factor;
										radiusBar.amplitude *= factor;
									}
									Bar extraBar = actor.extraWave;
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
									float distance = TitleScene.sqrtf(dx * dx + dy * dy);
									Column column = columns[2];
									float reachStart = this.scratchY = distance - column.actors[0].outerRadius;
									int extra = dialogHost.nextInt(20) + 30;
									column.minRange = (int) (reachStart - (extra - column.actorCount * 2) * this.scratchX);
									float reachBase = this.scratchY;
									int maxExtra = dialogHost.nextInt(20) + 20;
									column.maxRange = (int) (reachBase + (maxExtra - column.actorCount * 2) * this.scratchX);
									float maxRange = column.maxRange;
									float minReach = column.minRange;
									float gap = 60.0F - (maxRange - minReach) / ropeSpeed;
									scratchR = gap;
									if (gap * gap < 225.0F) {
										if (gap < 0.0F) {
											column.minRange = minReach - (20.0F - gap) / 2.0F;
											column.maxRange = maxRange + (20.0F - gap) / 2.0F;
										} else {
											column.minRange = minReach + (20.0F + gap) / 2.0F;
											column.maxRange = maxRange - (gap + 20.0F) / 2.0F;
										}
									}
									ropeLength = ropeLengthExact = column.minRange;
								}
							}
							// At difficulty 30 the framed zoom and camera are saved for the final
							// zoom. The slide instead uses zoom 100 and places columns[2] two
							// thirds across the screen.
							if (this.level == 30) {
								this.zoomFinal = zoomTarget;
								zoomTarget = 100.0F;
								finalCameraX = this.cameraTargetX;
								finalCameraY = this.cameraTargetY;
								float third = AppContext.screenWidth * 2.0F / 3.0F;
								this.cameraTargetX = third - (columns[2].x - columns[1].x);
							}
							int targetIndex = 0;
							Column target;
							while (true) {
								target = columns[2];
								// For normal columns, each actor's resting position is taken from
								// its source bar first, then its own bar, then x and y. An actor
								// lying more than maxRange - 10 beyond its reach is enlarged. For
								// example, with an overshoot of maxRange - 4, reach grows by 6 and
								// an unarmored radius by 1, and the column falls back to
								// maxDistance.
								if (targetIndex >= target.actorCount || target.special) {
									break;
								}
								Actor actor = target.actors[targetIndex];
								this.scratchX = actor.x;
								Bar xBar = actor.xWave;
								if (xBar != null) {
									this.scratchX = xBar.value;
								}
								Bar xSource = actor.xWaveExtra;
								if (xSource != null) {
									this.scratchX = xSource.value;
								}
								this.scratchY = actor.y;
								Bar yBar = actor.yWave;
								if (yBar != null) {
									this.scratchY = yBar.value;
								}
								Bar ySource = actor.yWaveExtra;
								if (ySource != null) {
									this.scratchY = ySource.value;
								}
								float nextX = target.x;
								Column current = columns[1];
								float dx = nextX - (current.x + this.offsetX) + this.scratchX;
								this.scratchX = dx;
								float dy = target.y - (current.y + this.offsetY) + this.scratchY;
								this.scratchY = dy;
								float distance = TitleScene.sqrtf(dx * dx + dy * dy);
								Column column = columns[2];
								float reach = actor.outerRadius;
								float outside = distance - reach;
								scratchR = outside;
								float maxRange = column.maxRange;
								if (outside > maxRange - 10.0F) {
									if (!actor.armed) {
										actor.innerRadius += outside - maxRange + 5.0F;
									}
									actor.outerRadius = reach + (outside - maxRange + 10.0F);
									column.maxRange = maxDistance;
								}
								targetIndex++;
							}
							float targetColumnX = target.x;
							float targetCameraX = this.cameraTargetX;
							Column current = columns[1];
							// The next column is moved back by half the camera shift. The slide
							// below adds that half back in proportion to its progress, so at
							// progress 1 the column returns to its planned place.
							zoomStartX = target.x = targetColumnX - (targetCameraX - current.x) / 2.0F;
							zoomStartY = target.y -= (this.cameraTargetY - current.y) / 2.0F;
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
							if (isFinished) {
								zoomTarget = 100.0F;
								this.cameraTargetX = AppContext.screenWidth / 2.0F;
								this.cameraTargetY = AppContext.screenHeight / 2.0F;
								ropeSpeed = 0.0F;
							}
						} else {
							int difficulty = this.level;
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
								if (isFinished) {
									soundPlayer.setVolume(100 - stepValue * 50 / 13, 1002);
								}
								float arc = stepValue * 3.1415927F;
								float periodF = period;
								this.scratchX = 1.0F - (1.0F - TitleScene.sinf(arc / periodF))
										* (1.0F - TitleScene.sinf(stepValue * 3.1415927F / periodF));
								if (this.level == 30) {
									int now = stepValue;
									if (now < 10) {
										float wave = TitleScene.sinf(now * 3.1415927F / periodF);
										this.scratchX = 1.0F - (1.0F - wave * now / 10.0F) * (1.0F
												- TitleScene.sinf(now * 3.1415927F / periodF) * stepValue / 10.0F);
									}
								}
								columns[2].x = Math.round(zoomStartX + (this.cameraTargetX - columns[1].x) * this.scratchX / 2.0F);
								columns[2].y = Math.round(zoomStartY + (this.cameraTargetY - columns[1].y) * this.scratchX / 2.0F);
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
									if (this.level == 30 && now < 10) {
										float wave = TitleScene.sinf((now - 1) * 3.1415927F / periodF);
										this.scratchX = progress - (1.0F - (1.0F - wave * (now - 1) / 10.0F) * (1.0F
												- TitleScene.sinf((now - 1) * 3.1415927F / periodF)
												* (stepValue - 1) / 10.0F));
									} else {
										this.scratchX = progress - (1.0F - (1.0F
												- TitleScene.sinf((now - 1) * 3.1415927F / periodF))
												* (1.0F - TitleScene.sinf((stepValue - 1) * 3.1415927F / periodF)));
									}
								}
								for (int layer = 0; layer < TitleScene.lengthOfObjects(enemies); layer++) {
									Column background = enemies[layer];
									// Layers move by a third of the camera step times their scale,
									// and clouds by a thirtieth. columns[0] moves faster the
									// closer the next column is, never using a gap smaller than
									// 100.
									background.x += (this.cameraTargetX - columns[1].x) * this.scratchX * background.scale / 3.0F;
								}
								for (int cloudIndex = 0; cloudIndex < TitleScene.lengthOfObjects(this.chips); cloudIndex++) {
									GameState.Chip cloud = this.chips[cloudIndex];
									if ((cloud.x += (this.cameraTargetX - columns[1].x) * this.scratchX / 30.0F)
											+ GameState.spriteRects[2][9][2] / 4 * cloud.width / 100.0F < 0.0F) {
										respawnWave(cloudIndex, false);
									}
								}
								float nextX = columns[2].x;
								float currentX = columns[1].x;
								if ((this.scratchY = nextX - currentX) < 100.0F) {
									this.scratchY = 100.0F;
								}
								columns[0].x += (this.cameraTargetX - currentX) * this.scratchX / 5.0F * 200.0F / this.scratchY;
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
									this.exitTimer = 0;
								}
								updateColumns();
								if (isFinished) {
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
						soundPlayer.play(10);
						rotateAround(this.playerPoint = AppContext.newPoint(this.pivotX - 30.0F, this.pivotY), this.pivotX,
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
							GameScene.resultType = 1;
							GameScene.charaX = player.x;
							GameScene.charaY = bottom + offsetY + 20.0F;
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
								* (1.0F - TitleScene.cosf((fall - 10) * 3.1415927F / 12.0F));
					}
				}
			}
			Column partnerColumn = columns[1];
			// When a swing hits a special partner column after frame 3, that counts as a partner
			// hit. In mode 0 outside the boss phase it turns boss mode on. The first time it
			// empties columns[2] and leaves bossTimer idle until the landing ends.
			if (partnerColumn.special) {
				if (hitTarget && this.swingFrame > 3) {
					partnerVisible = false;
					this.partnerHits++;
					if (GameScene.selectedMode == 0 && !bossPhase) {
						if (!isFinished) {
							partnerColumn.actors[0].delay = 20;
							bossTimer = -1;
							Column next = columns[2];
							next.actorCount = 0;
							next.pieceCount = 0;
							hintTimer = -1;
						}
						isFinished = true;
					}
				}
				int current = this.swingFrame;
				if (current > 3 && (hitActorIndex >= 0 || caught || partnerFalls)) {
					this.partnerJumping = true;
				}
				// The partner's swing follows the same table up to 10 entries before its end, then
				// turns by a small fixed 0.008726647 radians per frame.
				if (current >= 0 && current < TitleScene.lengthOfInts(table) - 10) {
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
						hitChecker.parabola(coefficients, partnerX, partnerY, -200.0F, 200.0F, (partnerX + -200.0F) / 2.0F, 60.0F);
						int span = spanValue = (int) (-200.0F - partnerX);
						this.partnerPoint.x = partnerX + span * TitleScene.sinf(stepValue * 3.1415927F / 40.0F);
						AppContext.Point partnerPoint = this.partnerPoint;
						float curve = coefficients[0];
						float qx = partnerPoint.x;
						partnerPoint.y = curve * qx * qx + coefficients[1] * qx + coefficients[2];
						this.partnerAngle = -(-(float) stepValue * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F);
					} else if (28 < escape) {
						partnerSwingAngle -= table[TitleScene.lengthOfInts(table) - 35 + this.partnerEscapeTimer] * 3.1415927F / 180.0F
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
									actor.broken = true;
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
							actor.gone = true;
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
						float ease = 1.0F - TitleScene.sinf(elapsed * 3.1415927F / (half + 36));
						this.scratchX = ease;
						int now = stepValue;
						int rise = half + 15;
						if (now < rise) {
							columns[1].pieces[pieceIndex].angle += 90.0F * ease * 3.1415927F / 180.0F;
						} else if (GameScene.selectedMode != 0 || bossPhase) {
							columns[1].pieces[pieceIndex].angle -= 20.0F * ease * 3.1415927F / 180.0F;
						}
						float easeSq = ease * ease;
						this.scratchX = easeSq;
						if (now < rise) {
							float lift = easeSq * easeSq * easeSq * easeSq;
							this.scratchX = lift;
							piece.x = (int) (piece.x - (0.5F + lift));
							piece.y = (int) (piece.y - (lift * 10.0F * lift + 300.0F * lift * lift * lift * lift));
						} else if (GameScene.selectedMode == 0 && !bossPhase && levelIndex == -1) {
							// pieces fly towards the collection counter in the corner
							now += 40;
							float pull = this.scratchX = 1.0F
									- TitleScene.sinf((now - 15 - half) * 3.1415927F / 80.0F);
							piece.angle -= pull * 520.0F * 3.1415927F / 180.0F;
							float originX = this.anchorStartX;
							// The goal is the corner point (35, 35 - marginTop) mapped through the
							// zoom around anchorStartX/Y; at zoom 100 it is exactly that point. Each
							// frame the piece closes the pull fraction of its distance, on a
							// heading bent by its spin, and counts as collected within 10 of the
							// goal.
							float goalX = this.scratchY = originX - (originX - 35.0F) * 100.0F / zoom;
							float originY = this.anchorStartY;
							float goalY = scratchR = originY - (originY - (35.0F - AppContext.marginTop)) * 100.0F / zoom;
							float direction = TitleScene.atan2f(goalX - piece.x, goalY - piece.y);
							scratchS = direction + piece.spin * (1.0F - this.scratchX) * 3.1415927F / 180.0F;
							scratchT = hitChecker.distance(this.scratchY, scratchR, piece.x, piece.y) * this.scratchX;
							piece.x = (int) (piece.x + TitleScene.sinf(scratchS) * scratchT);
							piece.y = (int) (piece.y + TitleScene.cosf(scratchS) * scratchT);
							if (hitChecker.circlesOverlap(piece.x, piece.y, 10.0F, this.scratchY, scratchR, 1.0F)) {
								columns[1].pieces[pieceIndex].collected = true;
							}
						} else {
							piece.x = (int) (piece.x - (easeSq * 10.0F + 0.5F));
						}
						// Pieces still in the air on landing frame 10 are collected at once.
						if (landTimer == 10) {
							columns[1].pieces[pieceIndex].collected = true;
						}
						// This runs only once per piece, since it sits inside the not-collected
						// branch.
						if (columns[1].pieces[pieceIndex].collected) {
							if (GameScene.selectedMode == 0 && this.round <= 30 && levelIndex == -1) {
								soundPlayer.play(28);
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
			// A level is cleared on frame 4 of a hitting swing once recordLevel equals the
			// round number. That also needs no pending or flying pieces, or the boss phase.
			if (endFrame == 4 && hitTarget && (pendingPieces == 0 && anyFlying == 0 || bossPhase) && this.round == recordLevel) {
				cleared = true;
			}
		} else {
			// the rope length oscillates between the target's min and max reach
			float length = ropeLengthExact + ropeSpeed * ropeDirection;
			ropeLengthExact = length;
			ropeLength = (int) length;
			Column target = columns[1];
			if (length > target.maxRange) {
				ropeDirection = -1;
			}
			float minReach = target.minRange;
			if (length < minReach && ropeDirection < 0) {
				ropeLengthExact = minReach;
				ropeLength = minReach;
				ropeDirection = 1;
			}
		}
		// Any request not used this frame is dropped.
		swingRequested = false;
	}

	/*
	 * Draws one whole frame of the game screen from the fields of this object, which the game's update
	 * code sets before each call. In the title mode it paints only the background and returns.
	 * Otherwise it paints back to front: sky, falling chips and light rays, enemy columns, the glowing
	 * targets and their shadows, the player's hand, blade and gauge, the trunk columns, burst and beam
	 * effects, the ground, text banners, sparks, and finally the score and stage readouts, tutorial
	 * panels and scrolling hint. The inherited fields index, sheet, frame, ratio, level, anchor,
	 * pivot, shift, lift and factor are reused throughout as scratch values, so a value set in one
	 * section may be overwritten or read by the next.
	 */
    AppContext.Point fallOrigin;
    int bonusCount;
    int chainCount;
    float chargeRate;
    float windSpeed;
    float tilt;

    /**
     * Order matters: every section sets the colour, blend, flip, scale or translation it needs,
     * and several sections rely on the preceding one having reset them to defaults.
     */
    @Override
    public void draw() {
        // Title mode: draw only the backdrop and leave before any game state is touched.
        if (GameScene.gameState < 1) {
            // Without the first resource loaded nothing is drawn this frame.
            if (sprites[0] == null) {
                return;
            }
            // Up to screenWidth the backdrop darkens in step with pageScrollX; for example pageScrollX
            // at half screenWidth gives index 127 and a tint of 128.
            if (GameScene.pageScrollX <= AppContext.screenWidth) {
                if ((index = (int) (GameScene.pageScrollX * 255 / AppContext.screenWidth)) > 255) {
                    index = 255;
                }
                renderer.setColor(255 - index, 255 - index, 255 - index, 255.0F);
                this.view.drawImage(2, 0, 0, 0.0F, -AppContext.marginTop);
            } else {
                // Past screenWidth a red overlay fades in instead; pageScrollX at 1.5 × screenWidth
                // gives alpha 127, and 255 from twice screenWidth on.
                float level = GameScene.pageScrollX;
                float width = AppContext.screenWidth;
                if ((index = (int) ((level - width) * 255.0F / width)) > 255) {
                    index = 255;
                }
                renderer.setColor(105.0F, 0.0F, 50.0F, index);
                renderer.setBlend(1);
                sheet = 1;
                this.frame = 16;
                int[] rect = GameScene.sprites[1][16];
                renderer.drawImage(this.view.textures[1], -50.0F, 20.0F, AppContext.screenWidth + 50.0F, 450.0F, rect[0], rect[1], rect[2],
                        rect[3]);
                renderer.setBlend(0);
                renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                this.view.drawImage(2, 0, 0, 0.0F, -AppContext.marginTop);
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            renderer.setFlip(4);
            // Height is rect width × baseWidth / rect height; with the 306 × 640 rectangle and a
            // baseWidth of 320 that is 153.
            float width = AppContext.screenWidth;
            int[] rect = backgroundRects[0][1];
            this.view.drawImageScaled(2, 0, 1, 0.0F, -AppContext.marginTop, width, rect[2] * width / rect[3]);
            renderer.setFlip(0);
            return;
        }
        sheet = 1;
        this.frame = 15;
        // A negative messageTimer counts as zero, so the blend starts at currentMessage.
        if ((index = this.messageTimer) < 0) {
            index = 0;
        }
        // Sky colour blends from currentMessage to nextMessage over 60 frames
        int[] from = PALETTE_TABLE[currentMessage];
        int[] to = PALETTE_TABLE[this.nextMessage];
        // Linear blend in integer maths; for example a red going from 40 to 100 at index 30 gives
        // 40 + 60 × 30 / 60 = 70.
        int red = from[0] + (to[0] - from[0]) * index / 60;
        int green = from[1] + (to[1] - from[1]) * index / 60;
        int blue = from[2] + (to[2] - from[2]) * index / 60;
        renderer.setColor(red, green, blue, (int) (windStrength * 255.0F));
        // The one sky sprite is drawn into the four quarter-screen cells, each with a different
        // flip code, instead of one full-screen draw.
        int[] skyRect = GameScene.sprites[sheet][this.frame];
        renderer.drawImage(this.view.textures[sheet], AppContext.left, AppContext.top, AppContext.screenWidth / 2.0F,
                AppContext.screenHeight / 2.0F, skyRect[0], skyRect[1], skyRect[2] - 1, skyRect[3] - 1);
        renderer.setFlip(1);
        renderer.drawImage(this.view.textures[sheet], AppContext.left, AppContext.screenHeight / 2.0F, AppContext.screenWidth / 2.0F,
                AppContext.screenHeight / 2.0F, skyRect[0], skyRect[1], skyRect[2] - 1, skyRect[3] - 1);
        renderer.setFlip(5);
        renderer.drawImage(this.view.textures[sheet], AppContext.screenWidth / 2.0F, AppContext.screenHeight / 2.0F,
                AppContext.screenWidth / 2.0F, AppContext.screenHeight / 2.0F, skyRect[0], skyRect[1], skyRect[2] - 1, skyRect[3] - 1);
        renderer.setFlip(2);
        renderer.drawImage(this.view.textures[sheet], AppContext.screenWidth / 2.0F, AppContext.top, AppContext.screenWidth / 2.0F,
                AppContext.screenHeight / 2.0F, skyRect[0], skyRect[1], skyRect[2] - 1, skyRect[3] - 1);
        renderer.setFlip(0);
        // level becomes the chip fade factor: direction 1 ramps 0→1 over 60 frames, −1 ramps 1→0,
        // 2 is fully on and anything else off; messageTimer −1 jumps to the end value. Direction −1 at
        // fade 15 gives 0.75.
        int fadeDir = this.messageMode;
        if (fadeDir == 2) {
            this.scratchLevel = 1.0F;
        } else if (fadeDir == 1) {
            int fade = this.messageTimer;
            this.scratchLevel = fade * 1.0F / 60.0F;
            if (fade == -1) {
                this.scratchLevel = 1.0F;
            }
        } else if (fadeDir == -1) {
            int fade = this.messageTimer;
            this.scratchLevel = (60 - (fade + 0)) * 1.0F / 60.0F;
            if (fade == -1) {
                this.scratchLevel = 0.0F;
            }
        } else {
            this.scratchLevel = 0.0F;
        }
        if (this.scratchLevel > 1.0F) {
            this.scratchLevel = 1.0F;
        }
        if (this.scratchLevel < 0.0F) {
            this.scratchLevel = 0.0F;
        }
        // Chips are centred on x, y: subtracting a quarter of the sprite size equals half of the
        // drawn size, which is half the sprite scaled by the percent.
        for (int i = 0; i < lengthOfObjects(this.chips); i++) {
            if (this.chips[i].blend == 0) {
                renderer.setFlip(0);
            } else {
                renderer.setFlip(2);
            }
            renderer.setColor(0.0F, 0.0F, 0.0F, this.chips[i].alpha * this.scratchLevel * 0.7F);
            // While column 1 glows each chip flickers, getting a fresh random alpha of 20–149
            // every frame.
            if (columns[1].special) {
                int alpha = dialogHost.nextInt(130) + 20;
                GameState.Chip chip = this.chips[i];
                int[] rect = GameState.spriteRects[2][9];
                drawSegments(sprites[2], 0, alpha, chip.x - rect[2] / 4 * chip.width / 100.0F,
                        chip.y - rect[3] / 4 * chip.height / 100.0F, chip.width * 0.5F / 100.0F, chip.height * 0.5F / 100.0F,
                        rect[0], rect[1], rect[2], rect[3], false, 0.0F, 0.0F, 0.0F, 0, chip.blend != 0);
            } else {
                GameState.Chip chip = this.chips[i];
                int[] rect = GameState.spriteRects[2][9];
                this.view.drawSceneImage(2, 9, chip.x - rect[2] / 4 * chip.width / 100.0F, chip.y - rect[3] / 4 * chip.height / 100.0F,
                        rect[2] / 2 * chip.width / 100.0F, rect[3] / 2 * chip.height / 100.0F);
            }
        }
        renderer.setFlip(0);
        // ratio now carries the light level into the ray colour below.
        int light = bgmFadeTimers[0];
        if (light < 0) {
            this.ratio = 100.0F;
        } else {
            this.ratio = light;
        }
        // Rays are drawn only while bendX is nonzero.
        if (this.bendX != 0.0F) {
            for (int i = 0; i < rowCountFloat(particles); i++) {
                int fadeLength = this.laserBase;
                index = fadeLength;
                float[] ray = particles[i];
                // Alpha rises over the first fadeLength units and falls over the last; with fadeLength
                // 20, length 200 and progress 5, index is 5 and the ray draws at a quarter of its
                // alpha.
                if (ray[0] < fadeLength) {
                    index = (int) ray[0];
                }
                if (ray[0] > ray[5] - fadeLength) {
                    index = (int) (ray[5] - ray[0]);
                }
                // Light level 100 gives grey 200 and full alpha (255 − 50) × 0.6 = 123.
                renderer.setColor(ratio / 2.0F + 150.0F, ratio / 2.0F + 150.0F, ratio / 2.0F + 150.0F,
                        (255.0F - ratio / 2.0F) * 0.6F * ((float) index / fadeLength));
                renderer.fillRect(particles[i][1], particles[i][2], particles[i][3], particles[i][4]);
            }
        }
        // While falling, enemy columns move with only cameraY / 1.8 of the vertical camera offset;
        // the later layers use the full offset.
        if (falling) {
            renderer.setOffset(cameraOffsetX, this.cameraOffsetY / 1.8F);
        }
        if (cleared) {
            renderer.setScale(0.0F, 0.0F, 100.0F, 100.0F);
        } else {
            // Enemies get half the zoom change: zoom 60 scales them to 80%.
            renderer.setScale(this.anchorStartX, this.anchorStartY, this.zoom / 2.0F + 50.0F, this.zoom / 2.0F + 50.0F);
        }
        // Only indexes that are neither even nor multiples of 3 are drawn: 1, 5, 7, 11, 13, 17,
        // 19.
        for (int i = 0; i < lengthOfObjects(enemies); i++) {
            if (i % 2 != 0 && i % 3 != 0) {
                // In any game mode but 0 the loop ends at index 1, so no enemies are drawn.
                if (GameScene.selectedMode != 0) {
                    break;
                }
                sheet = 0;
                Column enemy = enemies[i];
                // ratio and level hold the enemy column's x and y for the segment loop.
                this.ratio = enemy.x;
                this.scratchLevel = enemy.y;
                float scale = enemy.scale;
                for (int n = 0; n < enemies[i].pieceCount; n++) {
                    Column column = enemies[i];
                    // A large enemy (scale above 0.6) below the middle plus 80 px gets a fixed
                    // shadow of 160 × scale; others use the column's alpha.
                    if (column.scale > 0.6F && column.y > AppContext.screenHeight / 2.0F + 80.0F) {
                        renderer.setColor(0.0F, 0.0F, 0.0F, 160.0F * scale);
                    } else {
                        renderer.setColor(0.0F, 0.0F, 0.0F, column.alpha * scale);
                    }
                    this.frame = 18;
                    int[] body = GameState.spriteRects[sheet][18];
                    // Segments stack downward, each offset by half the trunk sprite height times
                    // scale.
                    renderer.drawImage(sprites[sheet], this.ratio, this.scratchLevel + body[3] / 2 * scale * n, body[2] / 2 * scale,
                            body[3] / 2 * scale, body[0], body[1], body[2], body[3]);
                    // anchor is the top of segment n, used to place its side sprites.
                    this.anchor = this.scratchLevel + n * (GameState.spriteRects[sheet][this.frame][3] / 2 * scale);
                    GameState.Piece segment = enemies[i].pieces[n];
                    // Left sprites are skipped for cut segments and drawn flipped, pulled 11 and 8
                    // px (scaled) into the trunk.
                    if ((this.frame = segment.itemType) > 0 && !segment.flying) {
                        renderer.setFlip(2);
                        int[] rect = GameState.spriteRects[sheet][this.frame];
                        pivot = this.ratio - rect[2] / 2 * scale + 11.0F * scale;
                        shift = this.anchor - rect[3] / 2 * scale + 8.0F * scale;
                        setQuadRect(quad, pivot, shift, rect[2] / 2 * scale, rect[3] / 2 * scale);
                        // Wobble tilts by sin(...) × π/90, at most 2°; the +3 frame phase puts the
                        // left sprite out of step with the right, so at frameCount 0 the left is
                        // at −2° and the right at 0°.
                        if (retryable) {
                            GameScene.rotatePointsAround(quad, quad[4] - 11.0F, quad[5] - 8.0F,
                                    sinf((GameScene.frameCount + 3) * 3.1415927F / 2.0F) * 3.1415927F / 90.0F);
                        }
                        rect = GameState.spriteRects[sheet][this.frame];
                        renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1], rect[2], rect[3]);
                        renderer.setFlip(0);
                    }
                    int right = enemies[i].pieces[n].extraType;
                    this.frame = right;
                    if (right > 0) {
                        // The right sprite hangs from the trunk's right edge, 11 px (scaled)
                        // inward.
                        pivot = this.ratio + GameState.spriteRects[sheet][18][2] / 2 * scale - 11.0F * scale;
                        int[] rect = GameState.spriteRects[sheet][right];
                        shift = this.anchor - rect[3] / 2 * scale + 8.0F * scale;
                        setQuadRect(quad, pivot, shift, rect[2] / 2 * scale, rect[3] / 2 * scale);
                        if (retryable) {
                            GameScene.rotatePointsAround(quad, quad[2] + 11.0F, quad[3] - 8.0F,
                                    sinf(GameScene.frameCount * 3.1415927F / 2.0F) * 3.1415927F / 90.0F);
                        }
                        rect = GameState.spriteRects[sheet][this.frame];
                        renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1], rect[2], rect[3]);
                    }
                }
            }
        }
        // Later layers start from unit scale, white and the full camera offset.
        renderer.setScale(0.0F, 0.0F, 100.0F, 100.0F);
        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        renderer.setOffset(cameraOffsetX, this.cameraOffsetY);
        // In mode 2 after resultStartFrame, the frames elapsed pick an ANCHOR_OFFSETS row, clamped to
        // the last, and half of it is added to the camera offset; 3 frames in uses row 3.
        if (GameScene.gameState == 2 && GameScene.frameCount >= GameScene.resultStartFrame) {
            index = GameScene.frameCount - GameScene.resultStartFrame;
            int[][] offsets = GameScene.ANCHOR_OFFSETS;
            if (index > rowCountInt(offsets) - 1) {
                index = rowCountInt(offsets) - 1;
            }
            renderer.setOffset(offsets[index][0] / 2 + cameraOffsetX, offsets[index][1] / 2 + this.cameraOffsetY);
        }
        // Result phase 1 replays the shake at 30% strength, starting at introTimer 40 when the
        // score reached starScores[gameMode][4] and at 65 otherwise; a negative index adds no
        // shake.
        if (GameScene.gameState == 3 && GameScene.resultType == 1) {
            if (GameScene.starScores[GameScene.selectedMode][4] <= this.view.score) {
                index = introTimer - 40;
            } else {
                index = introTimer - 65;
            }
            int[][] offsets = GameScene.ANCHOR_OFFSETS;
            if (index > rowCountInt(offsets) - 1) {
                index = rowCountInt(offsets) - 1;
            }
            if (index >= 0) {
                renderer.setOffset(offsets[index][0] * 0.3F + cameraOffsetX, offsets[index][1] * 0.3F + this.cameraOffsetY);
            }
            sheet = 0;
            this.frame = 25;
            int[] rect = GameState.spriteRects[0][25];
            // The bar is centred on fallOrigin 260 px down, gauge pixels tall, then turned by
            // targetAngle + π about that point.
            setQuadRect(quad, fallOrigin.x - rect[2] / 4, fallOrigin.y + 260.0F - ropeLength / 2.0F, rect[2] / 2, ropeLength);
            GameScene.rotatePointsAround(quad, fallOrigin.x, fallOrigin.y + 260.0F, this.targetAngle + 3.1415927F);
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            rect = GameState.spriteRects[sheet][this.frame];
            // Source rows are taken from the bottom of the sprite, gauge × 2 of them, so a shorter
            // gauge shows less of the bar rather than squashing it.
            renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1] + rect[3] - ropeLength * 2.0F, rect[2], ropeLength * 2.0F);
        }
        renderer.setScale(this.anchorStartX, this.anchorStartY, this.zoom, this.zoom);
        // The condition is in the loop header, so column 0 is never visited, a hidden banner ends
        // the loop, and column 2 is reached only with landTimer above 1 and not switching.
        for (int col = 1; col < lengthOfObjects(columns) && GameScene.blinkToggle && (landTimer > 1 && !landed || col != 2); col++) {
            // Three passes draw each actor once, in the pass matching its layer: plain in 0,
            // ignored in 1, golden in 2, so golden actors cover the others.
            for (int layer = 0; layer < 3; layer++) {
                for (int n = 0; n < columns[col].actorCount; n++) {
                    Actor actor = columns[col].actors[n];
                    drawActor: {
                        if (actor.golden ? layer == 2 : actor.ignored ? layer == 1 : layer == 0) {
                            // The glow is skipped while caught blinks on odd demoTimer, during
                            // any gameOverTimer, for broken or gone actors, for marked actors on even
                            // frames with demoTimer not positive, for charged actors after swing
                            // 3, in the finale, and for column 1 from swing 4 of a burst.
                            if ((!caught || demoTimer % 2 == 0) && gameOverTimer < 0 && !actor.broken && !actor.gone
                                    && (!actor.fleeing || GameScene.frameCount % 2 != 0 || demoTimer > 0)
                                    && (!actor.hit || this.swingFrame <= 3) && !rebounding
                                    && (col == 2 || !hitTarget || this.swingFrame < 4)) {
                                // In mode 0 outside demo, additive blend 1 is used when pageScrollX
                                // is nonzero, rushCountdown is nonzero and neither side is in mode 2
                                // (or landTimer ≤ 1); otherwise blend 5.
                                if (GameScene.selectedMode == 0 && !bossPhase) {
                                    if (GameScene.pageScrollX != 0 && rushCountdown != 0 && (scrollStep != 2 && wideScrollStep != 2 || landTimer <= 1)) {
                                        renderer.setBlend(1);
                                    } else {
                                        renderer.setBlend(5);
                                    }
                                } else {
                                    renderer.setBlend(1);
                                }
                                sheet = 2;
                                this.frame = 7;
                                // Four expanding rings followed by the solid glow, blended between the outer and inner colours
                                int pass = 0;
                                float innerAlpha = 0.0F;
                                float innerRed = 0.0F;
                                float innerGreen = 0.0F;
                                float innerBlue = 0.0F;
                                while (pass < 5) {
                                    index = 0;
                                    // anchor is brightness as pageScrollX over screenWidth; mode 0
                                    // stage 0 halves it, so pageScrollX equal to screenWidth gives
                                    // 0.5.
                                    float brightness = this.anchor = GameScene.pageScrollX * 1.0F / AppContext.screenWidth;
                                    int gameMode = GameScene.selectedMode;
                                    if (gameMode == 0 && rushCountdown == 0) {
                                        this.anchor = brightness / 2.0F;
                                    }
                                    Column column = columns[col];
                                    float glowRed;
                                    float glowGreen;
                                    float glowBlue;
                                    float glowAlpha;
                                    float edgeRed;
                                    float edgeAlpha;
                                    // Plain actors on a non-glowing column use the dim base colour
                                    // and a per-colour inner ring; top-layer actors or glowing
                                    // columns use the white branch below.
                                    if (!actor.golden && !column.special) {
                                        baseColor: {
                                            if (gameMode != 1) {
                                                int stage = this.round;
                                                // Outside mode 1, stages up to 20 or from 30 get a
                                                // brightness-scaled blue; with anchor 0.5 that is
                                                // (10, 15, 65) at alpha 75.
                                                if (20 >= stage || stage >= 30) {
                                                    float base = this.anchor;
                                                    glowRed = base * 20.0F + 0.0F;
                                                    glowGreen = base * 30.0F + 0.0F;
                                                    glowBlue = base * 20.0F + 55.0F;
                                                    glowAlpha = base * 120.0F + 15.0F;
                                                    break baseColor;
                                                }
                                            }
                                            // Mode 1, or stages 21–29, use a fixed colour with
                                            // alpha 115 + 60 × anchor, 145 at anchor 0.5.
                                            glowAlpha = this.anchor * 60.0F + 115.0F;
                                            glowRed = 40.0F;
                                            glowBlue = 95.0F;
                                            glowGreen = 60.0F;
                                        }
                                        // Colour codes 0–3 pick fixed inner colours with alpha 60
                                        // + 195 × anchor, 157.5 at anchor 0.5.
                                        int color = actor.kind;
                                        if (color == 0) {
                                            innerAlpha = this.anchor * 195.0F + 60.0F;
                                            innerRed = 255.0F;
                                            innerGreen = 0.0F;
                                            innerBlue = 0.0F;
                                        }
                                        if (color == 1) {
                                            innerAlpha = this.anchor * 195.0F + 60.0F;
                                            innerGreen = 80.0F;
                                            innerRed = 20.0F;
                                            innerBlue = 255.0F;
                                        }
                                        if (color == 2) {
                                            innerAlpha = this.anchor * 195.0F + 60.0F;
                                            innerRed = 165.0F;
                                            innerGreen = 160.0F;
                                            innerBlue = 50.0F;
                                        }
                                        if (color == 3) {
                                            innerAlpha = this.anchor * 195.0F + 60.0F;
                                            innerBlue = 245.0F;
                                            innerRed = 205.0F;
                                            innerGreen = 30.0F;
                                        }
                                        // Code 4 takes the custom colour; its red goes straight
                                        // into edgeRed and its alpha into edgeAlpha, while codes
                                        // 0–3 copy the inner red and alpha.
                                        if (color == 4) {
                                            float customR = this.customRed;
                                            float customG = this.customGreen;
                                            float customB = this.customBlue;
                                            float alpha = this.anchor * 195.0F + 60.0F;
                                            innerGreen = customG;
                                            edgeRed = customR;
                                            edgeAlpha = alpha;
                                            innerBlue = customB;
                                        } else {
                                            edgeAlpha = innerAlpha;
                                            edgeRed = innerRed;
                                        }
                                        // At anchor above about 1 the edge alpha would pass 255;
                                        // anchor 1.2 gives 294, clamped here.
                                        if (edgeAlpha > 255.0F) {
                                            edgeAlpha = 255.0F;
                                        }
                                    } else {
                                        // Top-layer or glowing: anchor capped at 1, glow runs from
                                        // (0, 0, 55) at alpha 15 to white at 55, edge red falls
                                        // from 255 to 0 and edge alpha stays 60.
                                        if (this.anchor > 1.0F) {
                                            this.anchor = 1.0F;
                                        }
                                        float base = this.anchor;
                                        glowRed = base * 255.0F + 0.0F;
                                        glowGreen = base * 255.0F + 0.0F;
                                        glowBlue = 200.0F * base + 55.0F;
                                        glowAlpha = base * 40.0F + 15.0F;
                                        edgeRed = 255.0F - base * 255.0F;
                                        edgeAlpha = 60.0F;
                                        innerGreen = 0.0F;
                                        innerBlue = 0.0F;
                                    }
                                    // Over frames 0–8 the glow is pulled toward (230a + 25, 230a +
                                    // 25, 0); at frame 4 the weight sin(4π/9) is about 0.98.
                                    if (volumeRamp >= 0 && volumeRamp < 9) {
                                        glowRed += (this.anchor * 230.0F + 25.0F - glowRed) * sinf(volumeRamp * 3.1415927F / 9.0F);
                                        glowGreen += (this.anchor * 230.0F + 25.0F - glowGreen) * sinf(volumeRamp * 3.1415927F / 9.0F);
                                        glowBlue += (0.0F - glowBlue) * sinf(volumeRamp * 3.1415927F / 9.0F);
                                    }
                                    // partnerTimer fades over 14 frames; a partnerEscapeTimer past 25
                                    // overrides it and fades over 10, so partnerEscapeTimer 30 removes half
                                    // of each alpha.
                                    int vanish = this.partnerTimer;
                                    if (vanish > 0 || this.partnerEscapeTimer > 0) {
                                        this.ratio = vanish * 1.0F / 14.0F;
                                        int exit = this.partnerEscapeTimer;
                                        if (exit > 25) {
                                            exit -= 25;
                                            this.ratio = exit * 1.0F / 10.0F;
                                        }
                                        if (this.ratio > 1.0F) {
                                            this.ratio = 1.0F;
                                        }
                                        glowAlpha -= glowAlpha * ratio;
                                        edgeAlpha -= ratio * edgeAlpha;
                                    }
                                    // Column 1 only: landCount 10 gives sin(π/6) = 0.5 and halves
                                    // both alphas; 30 removes them.
                                    if (col == 1) {
                                        if (landCount > 0) {
                                            if ((this.ratio = landCount) > 30.0F) {
                                                this.ratio = 30.0F;
                                            }
                                            glowAlpha -= sinf(this.ratio * 3.1415927F / 60.0F) * glowAlpha;
                                            edgeAlpha -= sinf(this.ratio * 3.1415927F / 60.0F) * edgeAlpha;
                                        }
                                    }
                                    // gameOverTimer 25 removes about 71% of both alphas and 50 removes
                                    // all.
                                    if (gameOverTimer > 0) {
                                        glowAlpha -= sinf(gameOverTimer * 3.1415927F / 100.0F) * glowAlpha;
                                        edgeAlpha -= sinf(gameOverTimer * 3.1415927F / 100.0F) * edgeAlpha;
                                    }
                                    // Default radius for pass 4; ring passes replace it below.
                                    this.ratio = columns[col].actors[n].outerRadius;
                                    renderer.setColor(glowRed, glowGreen, glowBlue, glowAlpha);
                                    // Each ring runs a 100-frame cycle offset by 25 per pass: in
                                    // the first half it grows from innerRadius to outerRadius, moving
                                    // from edge to glow colour with alpha rising; in the second it
                                    // stays at outerRadius and fades. At frame 130, pass 1 is at
                                    // phase 55 with alpha 0.9 × glowAlpha.
                                    if (pass < 4) {
                                        float phase = (GameScene.frameCount + pass * 25) % 100;
                                        factor = phase;
                                        if (phase > 50.0F) {
                                            renderer.setColor(glowRed, glowGreen, glowBlue, (100.0F - phase) / 50.0F * glowAlpha);
                                            factor = 50.0F;
                                        } else {
                                            renderer.setColor((glowRed - edgeRed) * phase / 50.0F + edgeRed,
                                                    innerGreen + (glowGreen - innerGreen) * phase / 50.0F,
                                                    innerBlue + (glowBlue - innerBlue) * phase / 50.0F,
                                                    ((glowAlpha - edgeAlpha) * phase / 50.0F + edgeAlpha) * (phase / 50.0F));
                                        }
                                        this.ratio = actor.innerRadius + (actor.outerRadius - actor.innerRadius) * factor / 50.0F;
                                    }
                                    // The solid glow is drawn as a quad turning π/10 per frame,
                                    // one turn every 20 frames.
                                    if (pass == 4) {
                                        float radius = this.ratio;
                                        setQuadRect(quad, column.x + actor.x - radius, column.y + actor.y - radius,
                                                radius * 2.0F, radius * 2.0F);
                                        GameScene.rotatePointsAround(quad, column.x + actor.x, column.y + actor.y,
                                                GameScene.frameCount * 3.1415927F / 10.0F);
                                        int[] rect = GameState.spriteRects[sheet][this.frame];
                                        renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1], rect[2], rect[3]);
                                    } else {
                                        float radius = this.ratio;
                                        this.view.drawSceneImage(sheet, this.frame, column.x + actor.x - radius,
                                                column.y + actor.y - radius, radius * 2.0F, radius * 2.0F);
                                    }
                                    // The next pass starts from this pass's edge red and alpha.
                                    pass++;
                                    innerRed = edgeRed;
                                    innerAlpha = edgeAlpha;
                                }
                            }
                            // The body below depends only on the layer match, so it is drawn even
                            // when the glow condition above failed.
                            renderer.setBlend(0);
                            // Ghost actors have no body here; the shadow loop draws their
                            // flickering disc.
                            if (!actor.armed) {
                                sheet = 2;
                                this.frame = 8;
                                // Top-layer actors with phase −2 are hidden unless charged.
                                if (!actor.broken && (!actor.golden || actor.growTimer != -2.0F || actor.hit)) {
                                    // Both halves turn by spin × π/40, a full turn per 80 spin
                                    // units.
                                    float spin = actor.walkOffset;
                                    float topAngle = spin * 3.1415927F / 40.0F;
                                    float bottomAngle = spin * 3.1415927F / 40.0F;
                                    float gap = actor.ringRadius;
                                    pose: {
                                        // From swing 4 a charged actor is drawn as two halves
                                        // flying apart in black.
                                        if (actor.hit) {
                                            if (4 <= swingFrame) {
                                                // The halves blink off on odd swing frames before
                                                // the burst starts, except when returnTimer is −2
                                                // without a burst; the break skips the rest of this
                                                // actor for this pass.
                                                if (actor.flashTimer < 0 && swingFrame % 2 == 1 && (returnTimer != -2 || hitTarget)) {
                                                    break drawActor;
                                                }
                                                float direction = actor.hitAngle;
                                                float side = direction - 1.5707964F;
                                                // The upper half is pushed 2 px sideways and speed
                                                // px along direction; unless bursting both are
                                                // scaled by speed / 10, so speed 5 halves the push.
                                                this.ratio = cosf(side) * 2.0F + columns[col].actors[n].drop * cosf(direction);
                                                this.scratchLevel = sinf(side) * -2.0F - columns[col].actors[n].drop * sinf(direction);
                                                float lifted = this.scratchLevel;
                                                if (!hitTarget) {
                                                    float ratio = this.ratio;
                                                    float speed = columns[col].actors[n].drop;
                                                    this.ratio = ratio * (speed / 10.0F);
                                                    this.scratchLevel = lifted * (speed / 10.0F);
                                                }
                                                this.lift = 0.0F;
                                                shift = 0.0F;
                                                // A split actor also moves its lower half 10 px
                                                // sideways and 10 px along direction, and the halves
                                                // open 40° (0.698 rad) either side of direction;
                                                // otherwise both halves face direction.
                                                if (columns[col].actors[n].bonus) {
                                                    shift = 0.0F - 10.0F;
                                                    shift = cosf(side) * -10.0F - cosf(direction) * 10.0F;
                                                    this.lift = sinf(side) * 10.0F + sinf(direction) * 10.0F;
                                                    topAngle = direction - 0.69813174F;
                                                    bottomAngle = direction + 0.69813174F;
                                                } else {
                                                    bottomAngle = direction;
                                                    topAngle = bottomAngle;
                                                }
                                                renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                                                if (gameOverTimer > 0) {
                                                    renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F - sinf(gameOverTimer * 3.1415927F / 100.0F) * 255.0F);
                                                }
                                                break pose;
                                            }
                                        }
                                        // Unsplit path: the halves meet at the centre (gap =
                                        // radius) with no offset and share the spin angle, so they
                                        // look like one disc.
                                        renderer.setFlip(0);
                                        gap = columns[col].actors[n].innerRadius;
                                        this.lift = 0.0F;
                                        shift = 0.0F;
                                        this.scratchLevel = 0.0F;
                                        this.ratio = 0.0F;
                                        this.anchor = 255.0F;
                                        // Alpha 255 is reduced by column 1's landCount (capped at
                                        // 30) and then by gameOverTimer, as in the glow.
                                        if (col == 1) {
                                            int fade = landCount;
                                            if (fade > 0) {
                                                if (fade >= 30) {
                                                    fade = 30;
                                                }
                                                this.anchor = 255.0F - sinf(fade * 3.1415927F / 60.0F) * 255.0F;
                                            }
                                        }
                                        if (gameOverTimer > 0) {
                                            float value = this.anchor;
                                            this.anchor = value - sinf(gameOverTimer * 3.1415927F / 100.0F) * value;
                                        }
                                        // Body colour follows the same codes 0–4 as the glow's
                                        // inner colour.
                                        if (columns[col].actors[n].kind == 0) {
                                            renderer.setColor(255.0F, 0.0F, 0.0F, this.anchor);
                                        }
                                        if (columns[col].actors[n].kind == 1) {
                                            renderer.setColor(20.0F, 80.0F, 255.0F, this.anchor);
                                        }
                                        if (columns[col].actors[n].kind == 2) {
                                            renderer.setColor(165.0F, 160.0F, 50.0F, this.anchor);
                                        }
                                        if (columns[col].actors[n].kind == 3) {
                                            renderer.setColor(205.0F, 30.0F, 245.0F, this.anchor);
                                        }
                                        if (columns[col].actors[n].kind == 4) {
                                            renderer.setColor(this.customRed, this.customGreen, this.customBlue, this.anchor);
                                        }
                                    }
                                    // Upper and lower halves of the body, split by the gap
                                    Column column = columns[col];
                                    // anchor and pivot become the upper half's centre, shifted
                                    // back by the ratio and level push.
                                    this.anchor = column.x + actor.x - this.ratio;
                                    pivot = column.y + actor.y - this.scratchLevel;
                                    float radius = actor.innerRadius;
                                    // The upper quad spans gap pixels from the disc's top; it
                                    // samples rect height × gap / radius / 2 rows, so gap 10 on
                                    // radius 20 takes a quarter of the sprite for a quarter of the
                                    // diameter.
                                    setQuadRect(quad, this.anchor - radius, pivot - radius, radius * 2.0F, gap);
                                    GameScene.rotatePointsAround(quad, this.anchor, pivot, topAngle);
                                    int[] rect = GameState.spriteRects[sheet][this.frame];
                                    renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1], rect[2],
                                            rect[3] * gap / columns[col].actors[n].innerRadius / 2.0F);
                                    // The lower half uses its own shift and lift and starts gap
                                    // pixels down.
                                    this.anchor = column.x + actor.x - shift;
                                    pivot = column.y + actor.y - this.lift;
                                    setQuadRect(quad, this.anchor - radius, pivot - radius + gap, radius * 2.0F,
                                            radius * 2.0F - gap);
                                    int height = GameState.spriteRects[sheet][this.frame][3];
                                    // The remaining rows are read from the bottom of the sprite so
                                    // the two halves together cover it exactly once.
                                    this.ratio = height - height * gap / columns[col].actors[n].innerRadius / 2.0F;
                                    GameScene.rotatePointsAround(quad, this.anchor, pivot, bottomAngle);
                                    rect = GameState.spriteRects[sheet][this.frame];
                                    renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1] + rect[3] - this.ratio, rect[2],
                                            this.ratio);
                                }
                            }
                        }
                    }
                }
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        }
        renderer.setFlip(0);
        renderer.setBlend(0);
        // Second pass over the same columns draws dark discs, ghost flicker and hit rings on top
        // of the bodies.
        for (int col = 1; col < lengthOfObjects(columns) && GameScene.blinkToggle && (landTimer > 1 && !landed || col != 2); col++) {
            for (int n = 0; n < columns[col].actorCount; n++) {
                Actor actor = columns[col].actors[n];
                boolean ghost = actor.armed;
                // Ghosts are skipped while holding in landTimer −1, charged actors after swing
                // 4, and gone actors always.
                if ((!ghost || !this.partnerJumping || landTimer != -1) && (!actor.hit || this.swingFrame <= 4) && !actor.gone) {
                    float shadow = actor.height;
                    if (shadow != 0.0F) {
                        // Disc radius is shadow + 1, shrunk to 90% on blinkTimer's fourth frame;
                        // shadow 0 draws nothing.
                        float size = this.ratio = shadow + 1.0F;
                        if (actor.blinkTimer == 4) {
                            this.ratio = size * 0.9F;
                        }
                        sheet = 2;
                        this.frame = 8;
                        // Ghosts use alpha 85 × (1 − partnerTimer / 14), zero from frame 14.
                        if (ghost) {
                            if ((this.scratchLevel = 1.0F - this.partnerTimer * 1.0F / 14.0F) < 0.0F) {
                                this.scratchLevel = 0.0F;
                            }
                            renderer.setColor(0.0F, 0.0F, 0.0F, this.scratchLevel * 85.0F);
                        } else {
                            // Each later check replaces the colour rather than compounding it, so
                            // gameOverTimer overrides landCount and vanish or exit overrides both.
                            renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                            if (col == 1) {
                                int fade = landCount;
                                if (fade > 0) {
                                    if (fade >= 30) {
                                        fade = 30;
                                    }
                                    renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F - sinf(fade * 3.1415927F / 60.0F) * 255.0F);
                                }
                            }
                            if (gameOverTimer >= 0) {
                                renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F - sinf(gameOverTimer * 3.1415927F / 100.0F) * 255.0F);
                            }
                            int vanish = this.partnerTimer;
                            if (vanish > 0 || this.partnerEscapeTimer > 0) {
                                this.scratchLevel = vanish * 1.0F / 14.0F;
                                int exit = this.partnerEscapeTimer;
                                if (exit > 25) {
                                    exit -= 25;
                                    this.scratchLevel = exit * 1.0F / 10.0F;
                                }
                                if (this.scratchLevel > 1.0F) {
                                    this.scratchLevel = 1.0F;
                                }
                                renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F - this.scratchLevel * 255.0F);
                            }
                        }
                        Column column = columns[col];
                        float radius = this.ratio;
                        setQuadRect(quad, column.x + actor.x - radius, column.y + actor.y - radius, radius * 2.0F, radius * 2.0F);
                        GameScene.rotatePointsAround(quad, column.x + actor.x, column.y + actor.y,
                                GameScene.frameCount * 3.1415927F / 10.0F);
                        int[] rect = GameState.spriteRects[sheet][this.frame];
                        renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1], rect[2], rect[3]);
                        // Ghosts add a flicker of sprite 7 at the same size, its alpha following
                        // sin(frameCount × 7π/10) and scaled by level.
                        if (columns[col].actors[n].armed) {
                            renderer.setColor(0.0F, 0.0F, 0.0F,
                                    (sinf(GameScene.frameCount * 7 * 3.1415927F / 10.0F) * 127.0F + 255.0F) * this.scratchLevel);
                            this.view.drawSceneImage(sheet, 7, column.x + actor.x - radius, column.y + actor.y - radius, radius * 2.0F,
                                    radius * 2.0F);
                        }
                        // From blinkTimer 4 two additive rings shrink: the first over frames 4–29
                        // from the disc radius to zero, the second over frames 21–79.
                        if (columns[col].actors[n].blinkTimer >= 4) {
                            renderer.setBlend(1);
                            int hit = columns[col].actors[n].blinkTimer;
                            index = hit;
                            if (hit < 30) {
                                renderer.setColor(255.0F, 205.0F, 205.0F, (1.0F - sinf(hit * 3.1415927F / 60.0F)) * 155.0F);
                                float ring = this.ratio * (30 - index) / 30.0F;
                                factor = ring;
                                sheet = 2;
                                this.frame = 7;
                                this.view.drawSceneImage(2, 7, column.x + actor.x - ring, column.y + actor.y - ring, ring * 2.0F, ring * 2.0F);
                            }
                            // The second ring runs 15 frames behind; at blinkTimer 40 step is 25,
                            // the ring is 35/60 of the radius and its alpha is (1 − sin(25π/120))
                            // × 155.
                            int step = index;
                            if (20 < step && step < 80) {
                                step -= 15;
                                index = step;
                                renderer.setColor(255.0F, 205.0F, 205.0F, (1.0F - sinf(step * 3.1415927F / 120.0F)) * 155.0F);
                                float ring = this.ratio * (60 - index) / 60.0F;
                                factor = ring;
                                sheet = 2;
                                this.frame = 7;
                                this.view.drawSceneImage(2, 7, column.x + actor.x - ring, column.y + actor.y - ring, ring * 2.0F, ring * 2.0F);
                            }
                            renderer.setBlend(0);
                        }
                    }
                }
            }
        }
        if (cleared) {
            renderer.setScale(0.0F, 0.0F, 100.0F, 100.0F);
        }
        // Only one of the charging hand, the dropping pose, the holding pose or the idle pose is
        // drawn; the labelled breaks leave the block once one is drawn.
        handSprite: {
            if (GameScene.blinkToggle) {
                int charge = this.partnerHits;
                if (charge >= 0) {
                    Actor first = columns[1].actors[0];
                    if (!first.broken) {
                        // While charging, an unsplit actor's hand is drawn only on even frames.
                        if (GameScene.frameCount % 2 != 0 && !first.bonus) {
                            break handSprite;
                        }
                        // Alpha goes 255 − 127 × charge / 10, capped at 10; split fixes it at 0.5,
                        // alpha 191.5.
                        if ((this.ratio = charge * 1.0F / 10.0F) > 1.0F) {
                            this.ratio = 1.0F;
                        }
                        if (first.bonus) {
                            this.ratio = 0.5F;
                        }
                        renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F - this.ratio * 127.0F);
                        renderer.setFlip(2);
                        Column column = columns[1];
                        float handPosX = column.x - this.offsetX + 10.0F;
                        float handPosY = column.y + offsetY;
                        sheet = 1;
                        this.frame = 0;
                        // A fresh random frame of 0–5 each draw makes the hand flicker; split
                        // always uses frame 5.
                        this.frame = 0 + dialogHost.nextInt(6);
                        if (columns[1].actors[0].bonus) {
                            this.frame = 5;
                        }
                        int[] rect = GameState.spriteRects[sheet][this.frame];
                        drawSegments(sprites[sheet], 0, 80, handPosX - 24.0F, handPosY - 32.0F + 2.0F, 0.5F, 0.5F, rect[0], rect[1],
                                rect[2], rect[3], true, handPosX, handPosY, -this.partnerSwingAngle + 1.5707964F, 0, true);
                        renderer.setFlip(0);
                        break handSprite;
                    }
                }
                // Drop pose sprite 6, turned by partnerAngle about a point a quarter of its height
                // above partnerPoint.
                if (partnerVisible) {
                    renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                    renderer.setFlip(2);
                    sheet = 0;
                    this.frame = 6;
                    int[] rect = GameState.spriteRects[0][6];
                    setQuadRect(quad, this.partnerPoint.x - rect[2] / 4, this.partnerPoint.y - rect[3] / 2, rect[2] / 2, rect[3] / 2);
                    GameScene.rotatePointsAround(quad, this.partnerPoint.x,
                            this.partnerPoint.y - GameState.spriteRects[sheet][this.frame][3] / 4, partnerAngle);
                    rect = GameState.spriteRects[sheet][this.frame];
                    renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1], rect[2], rect[3]);
                    renderer.setFlip(0);
                } else {
                    boolean holding = this.partnerJumping;
                    // Holding and aiming outside a burst: the arm, then the blade trail, then the
                    // gauge bar, all turned toward π/2 − partnerSwingAngle about the hand.
                    if (holding && this.swinging && !hitTarget) {
                        renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                        renderer.setFlip(2);
                        Column column = columns[1];
                        float handPosX = column.x - this.offsetX + 10.0F;
                        float handPosY = column.y + offsetY;
                        float gaugeValue = column.actors[0].baseHeight;
                        sheet = 0;
                        this.frame = 4;
                        float gaugeHeight;
                        float centerX;
                        float centerY;
                        if (dialogHost.nextInt(1) == 0) {
                            gaugeHeight = gaugeValue;
                            int[] rect = GameState.spriteRects[sheet][this.frame];
                            centerX = handPosX;
                            drawSegments(sprites[sheet], 1, 80, handPosX - 24.0F, handPosY - 32.0F + 2.0F, 0.5F, 0.5F, rect[0],
                                    rect[1], rect[2], rect[3], true, centerX, handPosY, -this.partnerSwingAngle + 1.5707964F, 0, true);
                            centerY = handPosY;
                        } else {
                            gaugeHeight = gaugeValue;
                            centerX = handPosX;
                            centerY = handPosY;
                            int[] rect = GameState.spriteRects[sheet][this.frame];
                            setQuadRect(quad, centerX - 24.0F, centerY - 32.0F + 2.0F, rect[2] / 2, rect[3] / 2);
                            GameScene.rotatePointsAround(quad, centerX, centerY, -this.partnerSwingAngle + 1.5707964F);
                            rect = GameState.spriteRects[sheet][this.frame];
                            renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1], rect[2], rect[3]);
                        }
                        sheet = 2;
                        this.frame = 6;
                        // Scale makes the blade length past 248 px match the first actor's gauge;
                        // a sprite 348 px wide with gauge 50 gives 0.5.
                        this.ratio = gaugeHeight / (GameState.spriteRects[2][6][2] - 248);
                        // The trail fades per alphaTableA while swingFrame is under 34; swing 20
                        // gives 205 − 42 × 255 / 150 = 134.
                        if (swingFrame < 34) {
                            renderer.setColor(0.0F, 0.0F, 0.0F, 205 - GameState.alphaTableA[swingFrame] * 255 / 150);
                            float scale = this.ratio;
                            int[] rect = GameState.spriteRects[sheet][this.frame];
                            setQuadRect(quad, centerX - (rect[2] - 248) * scale, centerY - 499.0F * scale, rect[2] * scale,
                                    scale * rect[3]);
                            GameScene.rotatePointsAround(quad, centerX, centerY, -this.partnerSwingAngle + 1.5707964F);
                            rect = GameState.spriteRects[sheet][this.frame];
                            renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1], rect[2], rect[3]);
                        }
                        Column holder = columns[1];
                        int[][] sprites = GameState.spriteRects[0];
                        // Bar position is derived from sprites 1 and 25 so it sits in the hand of
                        // the pose sprite.
                        this.anchor = holder.x - sprites[1][2] / 4 + (136 - sprites[25][2] / 2) / 2 - 55.0F;
                        pivot = holder.y - sprites[1][3] / 2 + 43.0F - 2.0F;
                        sheet = 0;
                        this.frame = 25;
                        renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                        if (dialogHost.nextInt(1) == 0) {
                            int[] rect = GameState.spriteRects[sheet][this.frame];
                            float doubled = gaugeHeight * 2.0F;
                            // The bar only turns with the aim from swing 4 on, passed as the
                            // boolean argument.
                            drawSegments(this.sprites[sheet], 0, 80, this.anchor, pivot - gaugeHeight - 3.0F, 0.5F, 0.5F, rect[0],
                                    rect[1] + rect[3] - doubled - 6.0F, rect[2], doubled + 6.0F, 4 <= this.swingFrame, centerX,
                                    centerY, -this.partnerSwingAngle - 3.1415927F, 0, true);
                        } else {
                            setQuadRect(quad, this.anchor, pivot - gaugeHeight - 3.0F,
                                    GameState.spriteRects[sheet][this.frame][2] / 2, gaugeHeight + 3.0F);
                            if (4 <= this.swingFrame) {
                                GameScene.rotatePointsAround(quad, centerX, centerY, -this.partnerSwingAngle - 3.1415927F);
                            }
                            int[] rect = GameState.spriteRects[sheet][this.frame];
                            float doubled = gaugeHeight * 2.0F;
                            renderer.drawQuad(this.sprites[sheet], quad, rect[0], rect[1] + rect[3] - doubled - 6.0F, rect[2],
                                    doubled + 6.0F);
                        }
                        renderer.setFlip(0);
                    } else if (!holding && this.partnerTimer % 2 == 0 || landTimer > 2) {
                        int target;
                        if (landTimer > 2) {
                            target = 2;
                        } else {
                            target = 1;
                        }
                        // Only the glowing column's pose is drawn; column 2 once landTimer
                        // passes 2, else column 1.
                        if (columns[target].special) {
                            renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                            renderer.setFlip(2);
                            sheet = 0;
                            // Frames 1 and 2 alternate every two frames: frameCount 0–1 gives 1,
                            // 2–3 gives 2.
                            this.frame = GameScene.frameCount / 2 % 2 + 1;
                            // A coin toss each frame picks drawSegments or a shaken quad; both
                            // take partnerTimer.
                            if (dialogHost.nextInt(2) == 0) {
                                Column column = columns[target];
                                int[] rect = GameState.spriteRects[sheet][this.frame];
                                drawSegments(sprites[sheet], 0, 80, column.x - rect[2] / 4 + 10.0F, column.y - rect[3] / 2, 0.5F,
                                        0.5F, rect[0], rect[1], rect[2], rect[3], false, 0.0F, 0.0F, 0.0F, this.partnerTimer, true);
                            } else {
                                Column column = columns[target];
                                int[] rect = GameState.spriteRects[sheet][this.frame];
                                setQuadRect(quad, column.x - rect[2] / 4 + 10.0F, column.y - rect[3] / 2, rect[2] / 2,
                                        rect[3] / 2);
                                applyRippleToVertices(quad, this.partnerTimer);
                                rect = GameState.spriteRects[sheet][this.frame];
                                renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1], rect[2], rect[3]);
                            }
                            sheet = 0;
                            this.frame = 1;
                            Column column = columns[target];
                            this.anchor = column.x - GameState.spriteRects[0][1][2] / 4;
                            pivot = column.y - GameState.spriteRects[0][1][3] / 2;
                            sheet = 0;
                            this.frame = 25;
                            // factor carries that column's first actor gauge into the bar height.
                            factor = column.actors[0].baseHeight;
                            if (dialogHost.nextInt(2) == 0) {
                                int[] rect = GameState.spriteRects[sheet][this.frame];
                                float barX = this.anchor + (136 - rect[2] / 2) / 2 - 55.0F;
                                float barY = pivot + 43.0F;
                                float height = factor;
                                drawSegments(sprites[sheet], 0, 80, barX, barY - height - 3.0F, 0.5F, 0.5F, rect[0],
                                        rect[1] + rect[3] - height * 2.0F - 6.0F, rect[2], height * 2.0F + 6.0F, false, 0.0F, 0.0F,
                                        0.0F, this.partnerTimer, true);
                            } else {
                                int width = GameState.spriteRects[sheet][this.frame][2];
                                float barX = this.anchor + (136 - width / 2) / 2 - 55.0F;
                                float barY = pivot + 43.0F;
                                float height = factor;
                                setQuadRect(quad, barX, barY - height - 3.0F, width / 2, height + 3.0F);
                                applyRippleToVertices(quad, this.partnerTimer);
                                int[] rect = GameState.spriteRects[sheet][this.frame];
                                float shown = factor;
                                renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1] + rect[3] - shown * 2.0F - 6.0F, rect[2],
                                        shown * 2.0F + 6.0F);
                            }
                            renderer.setFlip(0);
                        }
                    }
                }
            }
        }
        // Player pose section, drawn while aiming, switching or in a cutscene.
        if (this.swinging || landed || cleared) {
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            if (!jumping) {
                armSprite: {
                    if (fallen) {
                        int frameNo = GameScene.frameCount;
                        // A flashing arm draws in black only on odd frames up to frame 28 and only
                        // below mode 3.
                        if (frameNo % 2 == 0 || frameNo > 28 || GameScene.gameState >= 3) {
                            break armSprite;
                        }
                    }
                    if (fallen) {
                        renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                    }
                    sheet = 0;
                    this.frame = 4;
                    if (retryable) {
                        // Wobble alternates frames 4 and 5 every frame.
                        this.frame = GameScene.frameCount % 2 + 4;
                    }
                    // Before fallTimer 2 the arm is at the player; afterwards it is at playerPoint,
                    // 30 px further right.
                    if (fallTimer < 2) {
                        int[] rect = GameState.spriteRects[0][this.frame];
                        setQuadRect(quad, this.pivotX - 67.0F, this.pivotY - 32.0F, rect[2] / 2, rect[3] / 2);
                        GameScene.rotatePointsAround(quad, this.pivotX, this.pivotY, this.ropeAngle - 1.5707964F);
                    } else {
                        int[] rect = GameState.spriteRects[0][this.frame];
                        setQuadRect(quad, this.playerPoint.x - 67.0F + 30.0F, this.playerPoint.y - 32.0F, rect[2] / 2, rect[3] / 2);
                        GameScene.rotatePointsAround(quad, this.playerPoint.x, this.playerPoint.y, this.ropeAngle - 1.5707964F);
                    }
                    int[] rect = GameState.spriteRects[sheet][this.frame];
                    renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1], rect[2], rect[3]);
                }
                renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            } else {
                // jumping with landTimer −1 draws pose 6 turned by playerAngle about a point a
                // quarter height above posePoint.
                int state = landTimer;
                if (state == -1) {
                    sheet = 0;
                    this.frame = 6;
                    int[] rect = GameState.spriteRects[0][6];
                    setQuadRect(quad, this.playerPoint.x - rect[2] / 4, this.playerPoint.y - rect[3] / 2, rect[2] / 2, rect[3] / 2);
                    GameScene.rotatePointsAround(quad, this.playerPoint.x,
                            this.playerPoint.y - GameState.spriteRects[sheet][this.frame][3] / 4, this.playerAngle);
                    rect = GameState.spriteRects[sheet][this.frame];
                    renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1], rect[2], rect[3]);
                    if (this.frame == 17) {
                        renderer.setBlend(1);
                        renderer.setColor(255.0F, 255.0F, 255.0F, GameScene.pageScrollX * 100 / 2 / AppContext.screenWidth);
                        rect = GameState.spriteRects[sheet][this.frame];
                        renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1], rect[2], rect[3]);
                        renderer.setBlend(0);
                    }
                } else if (state >= 0 && state < 2) {
                    // Column 1's pose normally; column 0 while switching, with returnTimer above 0,
                    // or in a cutscene.
                    index = 1;
                    if (landed || returnTimer > 0 || cleared) {
                        index = 0;
                    }
                    sheet = 0;
                    this.frame = 0;
                    Column column = columns[index];
                    int[] pose = GameState.spriteRects[0][0];
                    drawTile(0, 0, column.x - pose[2] / 4, column.y - pose[3] / 2);
                    sheet = 0;
                    this.frame = 25;
                    float shown = ropeLength;
                    int[] rect = GameState.spriteRects[0][25];
                    renderer.drawImage(sprites[0], columns[index].x + this.offsetX - 8.5F, this.pivotY + 3.5F + 6.0F - (shown + 3.0F),
                            rect[2] / 2, shown + 3.0F, rect[0], rect[1] + rect[3] - shown * 2.0F - 6.0F, rect[2],
                            shown * 2.0F + 6.0F);
                    // Overlay alpha is pageScrollX × 50 / screenWidth, so 50 when pageScrollX equals
                    // screenWidth.
                    renderer.setColor(255.0F, 255.0F, 255.0F, GameScene.pageScrollX * 100 / 2 / AppContext.screenWidth);
                    sheet = 0;
                    this.frame = 26;
                    float level = ropeLength;
                    rect = GameState.spriteRects[0][26];
                    renderer.drawImage(sprites[0], columns[index].x + this.offsetX - 8.5F, this.pivotY + 3.5F + 6.0F - (level + 3.0F),
                            rect[2] / 2, level + 3.0F, rect[0], rect[1] + rect[3] - level * 2.0F - 6.0F, rect[2],
                            level * 2.0F + 6.0F);
                }
            }
        }
        if (this.swinging && !jumping && GameScene.blinkToggle) {
            // Blend 5 unless game mode 2 or pageScrollX is exactly twice screenWidth.
            if (GameScene.selectedMode != 2 && GameScene.pageScrollX != AppContext.screenWidth * 2.0F) {
                renderer.setBlend(5);
            } else {
                renderer.setBlend(0);
            }
            sheet = 2;
            this.frame = 6;
            float shown = ropeLength;
            int[] blade = GameState.spriteRects[2][6];
            int bladeWidth = blade[2];
            float scale = shown / (bladeWidth - 248);
            this.ratio = scale;
            // Blade grey rises with pageScrollX past screenWidth: at 1.5 × screenWidth it is (382.5
            // − 255) / 2 = 63.75; below screenWidth it is 0.
            if ((this.scratchLevel = (GameScene.pageScrollX * 255 / AppContext.screenWidth - 255.0F) / 2.0F) < 0.0F) {
                this.scratchLevel = 0.0F;
            }
            int swing = this.swingFrame;
            // Below swing 4 the blade rests tilted 20° (0.349 rad), flipped, at alpha 100.
            if (swing < 4) {
                setQuadRect(quad, this.pivotX - (bladeWidth - 248) * scale, this.pivotY - 499.0F * scale, bladeWidth * scale,
                        scale * blade[3]);
                GameScene.rotatePointsAround(quad, this.pivotX, this.pivotY, 0.34906587F);
                float grey = this.scratchLevel;
                renderer.setColor(grey, grey, grey, 100.0F);
                renderer.setFlip(2);
                int[] rect = GameState.spriteRects[sheet][this.frame];
                renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1], rect[2], rect[3]);
                renderer.setFlip(0);
            } else if (swing < 34 && !this.partnerFalls || rebounding) {
                setQuadRect(quad, this.pivotX - 248.0F * scale, this.pivotY - 499.0F * scale, bladeWidth * scale,
                        scale * blade[3]);
                GameScene.rotatePointsAround(quad, this.pivotX, this.pivotY, this.targetAngle - 1.5707964F);
                this.anchor = 1.0F;
                if (hitColumn || hitActorIndex >= 0) {
                    this.anchor = 0.3F;
                }
                int timer = this.swingFrame;
                // Past the table the blade draws only in the finale, at 70 × anchor; otherwise the
                // colour set before remains.
                if (timer < lengthOfInts(alphaCurve)) {
                    float grey = this.scratchLevel;
                    renderer.setColor(grey, grey, grey, (205 - alphaCurve[this.swingFrame] * 255 / 150) * this.anchor);
                } else if (rebounding) {
                    float grey = this.scratchLevel;
                    renderer.setColor(grey, grey, grey, this.anchor * 70.0F);
                }
                int[] rect = GameState.spriteRects[sheet][this.frame];
                renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1], rect[2], rect[3]);
            }
            renderer.setBlend(0);
            sheet = 0;
            this.frame = 25;
            float barHeight = ropeLength;
            // Gauge bar quad, 17 px wide around the player and gauge + 3 px tall above it.
            setQuadRect(quad, this.pivotX - 8.5F, this.pivotY + 3.5F - (barHeight + 3.0F),
                    GameState.spriteRects[0][25][2] / 2, barHeight + 3.0F);
            // From swing 4, or while falling or in the finale, the bar turns by targetAngle + π;
            // lifted turns it about its own middle.
            if (4 <= this.swingFrame || falling || rebounding) {
                if (this.partnerFalls) {
                    GameScene.rotatePointsAround(quad, this.pivotX, this.pivotY - ropeLength / 2.0F, this.targetAngle + 3.1415927F);
                } else {
                    GameScene.rotatePointsAround(quad, this.pivotX, this.pivotY, this.targetAngle + 3.1415927F);
                }
                // Reads as (falling && !stunned && hitActorIndex < 0) || lifted; those cases move
                // the bar by fallOrigin.
                if (falling && !hitColumn && hitActorIndex < 0 || this.partnerFalls) {
                    for (int v = 0; v < 4; v++) {
                        quad[v * 2] += fallOrigin.x;
                        quad[v * 2 + 1] += fallOrigin.y;
                    }
                }
                if (hitActorIndex >= 0 && !hitColumn) {
                    int timer = this.swingFrame;
                    // Amplitude (20 − max(timer, 14)) × 2/3: 4 px through swing 14, 2 at 17, 0 at
                    // 20; both axes use the same value, so the shake is diagonal.
                    if (timer <= 20) {
                        if ((this.scratchLevel = timer) < 14.0F) {
                            this.scratchLevel = 14.0F;
                        }
                        // Recoil shake fades out as the swing timer reaches 20
                        this.ratio = sinf(timer * 7 * 3.1415927F / 10.0F) * (20.0F - this.scratchLevel) * 2.0F / 3.0F;
                        this.scratchLevel = sinf(this.swingFrame * 7 * 3.1415927F / 10.0F) * (20.0F - this.scratchLevel) * 2.0F / 3.0F;
                        for (int v = 0; v < 4; v++) {
                            quad[v * 2] += this.ratio;
                            quad[v * 2 + 1] += this.scratchLevel;
                        }
                    }
                }
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            int[] rect = GameState.spriteRects[sheet][this.frame];
            float level = ropeLength;
            // Sampling gauge × 2 + 6 rows from the bottom draws the texture at half scale; gauge
            // 50 reads 106 rows into 53 px.
            renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1] + rect[3] - level * 2.0F - 6.0F, rect[2], level * 2.0F + 6.0F);
            renderer.setColor(255.0F, 255.0F, 255.0F, GameScene.pageScrollX * 100 / 2 / AppContext.screenWidth);
            sheet = 0;
            this.frame = 26;
            rect = GameState.spriteRects[0][26];
            level = ropeLength;
            renderer.drawQuad(sprites[0], quad, rect[0], rect[1] + rect[3] - level * 2.0F - 6.0F, rect[2], level * 2.0F + 6.0F);
            // Before swing 4 a faint copy is added, the same quad turned a further −4.37205 rad
            // about the player.
            if (this.swingFrame < 4) {
                GameScene.rotatePointsAround(quad, this.pivotX, this.pivotY, -4.37205F);
                renderer.setColor(255.0F, 255.0F, 255.0F, 100.0F);
                sheet = 0;
                this.frame = 25;
                rect = GameState.spriteRects[0][25];
                level = ropeLength;
                renderer.drawQuad(sprites[0], quad, rect[0], rect[1] + rect[3] - level * 2.0F - 6.0F, rect[2],
                        level * 2.0F + 6.0F);
            }
        }
        // Idle pose, drawn when not aiming or when landTimer passes 1, with no switching or
        // cutscene.
        if ((!this.swinging || 1 < landTimer) && !landed && !cleared && GameScene.blinkToggle) {
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            int target;
            // Column 1 unless landTimer is −1, then column 0.
            if (landTimer != -1) {
                target = 1;
            } else {
                target = 0;
            }
            sheet = 0;
            int pose = GameScene.frameCount / 2 % 2 + 1;
            this.frame = pose;
            Column column = columns[target];
            int[] poseRect = GameState.spriteRects[0][pose];
            drawTile(0, pose, column.x - poseRect[2] / 4, column.y - poseRect[3] / 2);
            sheet = 0;
            this.frame = 1;
            Column body = columns[target];
            int[] bodyRect = GameState.spriteRects[0][1];
            this.anchor = body.x - bodyRect[2] / 4;
            pivot = body.y - bodyRect[3] / 2;
            sheet = 0;
            this.frame = 25;
            float shown = ropeLength;
            int[] rect = GameState.spriteRects[0][25];
            renderer.drawImage(sprites[0], this.pivotX - 8.5F, this.pivotY + 3.5F - (shown + 3.0F), rect[2] / 2, shown + 3.0F,
                    rect[0], rect[1] + rect[3] - (shown + 3.0F) * 2.0F, rect[2], (shown + 3.0F) * 2.0F);
            // With returnTimer −2, outside a burst and not holding, a red bar pulsing over 60 frames
            // shows savedRopeLength.
            if (returnTimer == -2 && !hitTarget && !this.partnerJumping) {
                renderer.setColor(255.0F, 100.0F, 100.0F, sinf(GameScene.frameCount * 3.1415927F / 30.0F) * 30.0F + 130.0F);
                rect = GameState.spriteRects[sheet][this.frame];
                renderer.drawImage(sprites[sheet], this.pivotX - 8.5F, this.pivotY + 3.5F - (savedRopeLength + 3.0F), rect[2] / 2,
                        savedRopeLength + 3.0F, rect[0], rect[1] + rect[3] - (savedRopeLength + 3.0F) * 2.0F, rect[2], (savedRopeLength + 3.0F) * 2.0F);
            }
            // ratio now holds the overlay alpha, then is reused below for the clamped red height.
            float alpha = this.ratio = GameScene.pageScrollX * 100 / 2 / AppContext.screenWidth;
            renderer.setColor(255.0F, 255.0F, 255.0F, alpha);
            sheet = 0;
            this.frame = 26;
            float level = ropeLength;
            rect = GameState.spriteRects[0][26];
            renderer.drawImage(sprites[0], this.pivotX - 8.5F, this.pivotY + 3.5F - (level + 3.0F), rect[2] / 2, level + 3.0F,
                    rect[0], rect[1] + rect[3] - (level + 3.0F) * 2.0F, rect[2], (level + 3.0F) * 2.0F);
            if (returnTimer == -2 && !hitTarget && !this.partnerJumping) {
                renderer.setColor(255.0F, 100.0F, 100.0F, sinf(GameScene.frameCount * 3.1415927F / 30.0F) * 40.0F + 160.0F);
                float current = this.ratio = ropeLength;
                float limit = savedRopeLength;
                // The red overlay never rises above gauge.
                if (current > limit) {
                    this.ratio = limit;
                }
                rect = GameState.spriteRects[sheet][this.frame];
                renderer.drawImage(sprites[sheet], this.pivotX - 8.5F, this.pivotY + 3.5F - (ratio + 3.0F), rect[2] / 2,
                        ratio + 3.0F, rect[0], rect[1] + rect[3] - (ratio + 3.0F) * 2.0F, rect[2], (ratio + 3.0F) * 2.0F);
            }
        }
        if (cleared) {
            renderer.setScale(this.anchorStartX, this.anchorStartY, this.zoom, this.zoom);
        }
        renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
        // Particles are offset by column 1's position; life below zero hides them.
        for (int i = 0; i < lengthOfObjects(debris); i++) {
            Debris bit = debris[i];
            if (bit.timer >= 0) {
                Column column = columns[1];
                renderer.fillRect(column.x + bit.x, column.y + bit.y, bit.scale, bit.scale);
            }
        }
        // Trunk columns; column 2 is cut off (loop ends) while landTimer ≤ 1 or switching.
        for (int col = 0; col < lengthOfObjects(columns) && GameScene.blinkToggle; col++) {
            if ((landTimer <= 1 || landed) && col == 2) {
                break;
            }
            sheet = 0;
            float fade;
            // Column 0 fades with landTimer: 1 − sin(state × π/30), gone at state 15.
            if (col == 0 && landTimer > 0) {
                fade = 1.0F - sinf(landTimer * 3.1415927F / 30.0F) * 1.0F;
            } else {
                fade = 1.0F;
            }
            int n = 0;
            int count;
            while (true) {
                count = columns[col].pieceCount;
                if (n >= count) {
                    break;
                }
                float shade = fade * 255.0F;
                renderer.setColor(0.0F, 0.0F, 0.0F, shade);
                this.frame = 18;
                Column column = columns[col];
                float x = factor = column.x;
                int shake = column.animTimer;
                // Segments 0–9 sway from shakeTimer 4; amplitude shrinks with height n, odd
                // segments are half a cycle out of phase, and column index scales it by (col + 1)
                // / 2.
                if (shake >= 4 && n < 10) {
                    factor = x + sinf((shake * 19 + n % 2 * 30) * 3.1415927F / 30.0F)
                            * (4.0F - sinf(n * 3.1415927F / 20.0F) * 4.0F)
                            * (1.0F - sinf(columns[col].animTimer * 3.1415927F / 30.0F)) * (col + 1) / 2.0F;
                }
                // Segment n sits (h + 1) × n / 2 px down in integer maths; with a 40 px sprite,
                // segment 3 is at 61.
                this.anchor = columns[col].y + (GameState.spriteRects[sheet][this.frame][3] + 1) * n / 2;
                drawTile(sheet, this.frame, factor, this.anchor);
                // Sprite 19 is added on top with alpha glow × zoom / 100 × fade.
                renderer.setColor(255.0F, 235.0F, 225.0F, columns[col].pieces[n].fade * this.zoom / 100.0F * fade);
                renderer.setBlend(1);
                drawTile(sheet, 19, factor, this.anchor);
                renderer.setBlend(0);
                renderer.setColor(0.0F, 0.0F, 0.0F, shade);
                GameState.Piece segment = columns[col].pieces[n];
                int left = this.frame = segment.itemType;
                if (!segment.collected) {
                    // From swing 4 a cut segment draws its glow sprite (frame + 3) and then its
                    // side sprite at its x, y, turned by its angle.
                    if (segment.flying && this.swingFrame > 3) {
                        renderer.setFlip(2);
                        if (GameScene.pageScrollX >= AppContext.screenWidth) {
                            renderer.setBlend(1);
                        }
                        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                        int[] glowRect = GameState.spriteRects[sheet][this.frame + 3];
                        setQuadRect(quad, segment.x - glowRect[2] / 4, segment.y - glowRect[3] / 4, glowRect[2] / 2,
                                glowRect[3] / 2);
                        GameScene.rotatePointsAround(quad, segment.x, segment.y, segment.angle);
                        renderer.drawQuad(sprites[sheet], quad, glowRect[0], glowRect[1], glowRect[2], glowRect[3]);
                        renderer.setBlend(0);
                        renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                        int[] rect = GameState.spriteRects[sheet][this.frame];
                        setQuadRect(quad, segment.x - rect[2] / 4, segment.y - rect[3] / 4, rect[2] / 2, rect[3] / 2);
                        GameScene.rotatePointsAround(quad, segment.x, segment.y, segment.angle);
                        renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1], rect[2], rect[3]);
                        renderer.setFlip(0);
                    } else if (left > 0) {
                        renderer.setFlip(2);
                        int[] rect = GameState.spriteRects[sheet][this.frame];
                        pivot = factor - rect[2] / 2 + 11.0F;
                        shift = this.anchor - rect[3] / 2 + 8.0F;
                        setQuadRect(quad, pivot, shift, rect[2] / 2, rect[3] / 2);
                        if (retryable) {
                            GameScene.rotatePointsAround(quad, quad[4] - 11.0F, quad[5] - 8.0F,
                                    sinf((GameScene.frameCount + 3) * 3.1415927F / 2.0F) * 3.1415927F / 90.0F);
                        }
                        rect = GameState.spriteRects[sheet][this.frame];
                        renderer.drawQuad(sprites[sheet], quad, rect[0], rect[1], rect[2], rect[3]);
                        renderer.setFlip(0);
                    }
                }
                // The right sprite ignores hidden and cut; only a positive sprite number is
                // checked.
                if ((this.frame = columns[col].pieces[n].extraType) > 0) {
                    renderer.setColor(0.0F, 0.0F, 0.0F, shade);
                    int[][] sprites = GameState.spriteRects[sheet];
                    pivot = factor + sprites[18][2] / 2 - 11.0F;
                    int[] rect = sprites[this.frame];
                    shift = this.anchor - rect[3] / 2 + 8.0F;
                    setQuadRect(quad, pivot, shift, rect[2] / 2, rect[3] / 2);
                    if (retryable) {
                        GameScene.rotatePointsAround(quad, quad[2] + 11.0F, quad[3] - 8.0F,
                                sinf(GameScene.frameCount * 3.1415927F / 2.0F) * 3.1415927F / 90.0F);
                    }
                    rect = GameState.spriteRects[sheet][this.frame];
                    renderer.drawQuad(this.sprites[sheet], quad, rect[0], rect[1], rect[2], rect[3]);
                }
                n++;
            }
            if (falling) {
                // While falling, the trunk keeps extending down to the ground line
                while (true) {
                    this.frame = 18;
                    Column column = columns[col];
                    // Tiles continue below the last segment, at the same spacing, until one lies
                    // past screenHeight − bottomMargin + 230; at least one extra tile is always
                    // drawn.
                    this.anchor = column.y + (GameState.spriteRects[sheet][18][3] + 1) * count / 2;
                    drawTile(sheet, 18, column.x, this.anchor);
                    if (this.anchor > AppContext.screenHeight - bottomMargin + 230.0F) {
                        break;
                    }
                    count++;
                }
            }
        }
        // Burst sprites for charged actors in columns 0 and 1, only while flashTimer is within the
        // 28-frame tables.
        if (hitTarget) {
            renderer.setBlend(5);
            int drawn = 0;
            for (int col = 0; col < 2; col++) {
                for (int n = 0; n < columns[col].actorCount; n++) {
                    if (!this.gameConfig.lightMode || drawn % 2 == 0) {
                        Actor actor = columns[col].actors[n];
                        if (actor.hit && !actor.gone) {
                            int burst = actor.flashTimer;
                            if (burst >= 0) {
                                drawn++;
                                this.frame = burst;
                                if (burst < lengthOfInts(frameIndexes)) {
                                    int blend = columns[col].actors[n].blendMode;
                                    if (blend == 0) {
                                        renderer.setFlip(1);
                                    } else if (blend == 1) {
                                        renderer.setFlip(2);
                                    } else {
                                        renderer.setFlip(0);
                                    }
                                    // Size grows with burstScale: 140 gives 2. Alpha uses integer
                                    // steps: frame 20 gives (100 − 48) × 255 / 100 / 2 = 66, then
                                    // / 2 = 33.
                                    float size = this.ratio = (columns[col].actors[n].burstScale - 100.0F) * 3.0F / 120.0F + 1.0F;
                                    renderer.setColor(0.0F, 0.0F, 0.0F, (100 - burstFadeTable[this.frame]) * 255 / 100 / 2 / size);
                                    Column column = columns[col];
                                    Actor part = column.actors[n];
                                    // index and sheet are reused to hold the burst centre; sheet
                                    // is set again before any later sprite lookup.
                                    int centerX = index = (int) (column.x + part.x - part.burstX);
                                    int centerY = sheet = (int) (column.y + part.y - part.burstY);
                                    this.ratio = part.hitAngle;
                                    // Scale is burstScale percent corrected for zoom, plus 2/280
                                    // per burst frame, so sprites grow as the burst runs.
                                    float scale = part.burstScale / 100.0F * 100.0F / this.zoom + part.flashTimer * 1.0F / 280.0F * 2.0F;
                                    this.scratchLevel = scale;
                                    int sprite = frameIndexes[this.frame];
                                    // delta is the sprite's row in offsetTable (sprite − 27).
                                    int offset = this.delta = sprite - frameIndexes[0];
                                    int[] rect = GameState.spriteRects[0][sprite];
                                    setQuadRect(quad, centerX - offsetTable[offset][0] * scale,
                                            centerY - offsetTable[offset][1] * scale, rect[2] * scale, rect[3] * scale);
                                    GameScene.rotatePointsAround(quad, index, sheet, columns[col].actors[n].burstAngle);
                                    rect = GameState.spriteRects[0][frameIndexes[this.frame]];
                                    renderer.drawQuad(sprites[0], quad, rect[0], rect[1], rect[2], rect[3]);
                                }
                            }
                        }
                    }
                }
            }
            renderer.setBlend(0);
            renderer.setFlip(0);
        }
        // Beams toward the targets, during caught or a burst.
        if (caught || hitTarget) {
            renderer.setFlip(2);
            int timer = this.frame = this.swingFrame;
            if (rebounding) {
                this.frame = timer * 2;
            }
            // Swing 10 reads beamSpriteTable[10] = 23 and draws sprite 8; swing 0–3 and 33 read 0,
            // giving −15, which stops the loop below.
            if (this.frame > lengthOfInts(beamSpriteTable) - 1) {
                this.frame = lengthOfInts(beamSpriteTable) - 1;
            }
            this.frame = beamSpriteTable[this.frame] - 22 + 7;
            // The frame > 0 condition in the header skips all beams when the table gives 0.
            for (int n = 0; n < columns[1].actorCount && this.frame > 0; n++) {
                Column column = columns[1];
                beam: {
                    // With caught only marked actors get beams; while bursting only charged,
                    // present ones.
                    if (!caught || column.actors[n].fleeing) {
                        if (hitTarget) {
                            Actor actor = column.actors[n];
                            if (!actor.hit || actor.gone) {
                                break beam;
                            }
                        }
                        Actor actor = column.actors[n];
                        int beamX = index = (int) (column.x + actor.x);
                        int beamY = sheet = (int) (column.y + actor.y);
                        if (caught) {
                            // The angle from atan2f(dx, dy), with x first, plus π/2 points the
                            // beam along the player-target line; alpha is 255 − 8 × frame, 191 for
                            // sprite 8.
                            this.ratio = atan2f(beamX - this.pivotX, beamY - this.pivotY) + 1.5707964F;
                            renderer.setColor(255.0F, 255.0F, 255.0F, (255 - this.frame * 8) * 255 / 255);
                            renderer.setBlend(1);
                            int[] rect = GameState.spriteRects[0][this.frame];
                            setQuadRect(quad, index + columns[1].actors[n].innerRadius, sheet - rect[3] / 2 / 2, rect[2],
                                    rect[3] / 2);
                            GameScene.rotatePointsAround(quad, index, sheet, this.ratio);
                            rect = GameState.spriteRects[0][this.frame];
                            renderer.drawQuad(sprites[0], quad, rect[0], rect[1], rect[2], rect[3]);
                        } else {
                            // Two black beams per burst target, one per half, each leaving from
                            // the point where the half's edge meets the circle.
                            for (int side = 0; side < 2; side++) {
                                Actor target = columns[1].actors[n];
                                float radius = target.innerRadius;
                                float inner = radius - target.ringRadius;
                                this.ratio = inner;
                                // level is the half-angle of that chord: radius 20, gap 8 gives
                                // inner 12, opposite 16 and atan2(16, 12) ≈ 0.93 rad.
                                this.scratchLevel = sqrtf(radius * radius - inner * inner);
                                this.scratchLevel = atan2f(this.scratchLevel, this.ratio);
                                float angle = atan2f(index - this.pivotX, sheet - this.pivotY) - 1.5707964F;
                                this.ratio = angle;
                                // Beams pointing away from the player are drawn thinner
                                if (sqrtf(angle * angle) > 1.0471976F) {
                                    factor = 1.0F;
                                } else {
                                    factor = 1.0F - (1.0471976F - sqrtf(ratio * ratio)) * 0.66F / 1.0471976F;
                                }
                                // The second beam is half as thick.
                                if (side == 1) {
                                    factor *= 0.5F;
                                }
                                if (side == 0) {
                                    this.ratio = atan2f(index - this.pivotX, sheet - this.pivotY) - 3.1415927F;
                                    this.scratchLevel -= 1.5707964F;
                                } else {
                                    this.ratio = atan2f(index - this.pivotX, sheet - this.pivotY);
                                    this.scratchLevel = -(this.scratchLevel - 1.5707964F);
                                }
                                renderer.setColor(0.0F, 0.0F, 0.0F, (255 - this.frame * 8) * 255 / 255);
                                float startX = index + columns[1].actors[n].innerRadius;
                                float startY = sheet;
                                int[] rect = GameState.spriteRects[0][this.frame];
                                float halfHeight = rect[3] / 2 * 0.8F;
                                float scale = factor;
                                setQuadRect(quad, startX, startY - halfHeight * scale, rect[2] * scale, rect[3] * 0.8F * scale);
                                GameScene.rotatePointsAround(quad, index, sheet, this.ratio);
                                // Turning the first corner by level and moving the whole quad by
                                // that corner's shift slides the beam round the circle without
                                // changing its direction.
                                AppContext.Point corner = AppContext.newPoint(quad[0], quad[1]);
                                rotateAround(corner, index, sheet, this.scratchLevel);
                                this.ratio = corner.x - quad[0];
                                this.scratchLevel = corner.y - quad[1];
                                for (int v = 0; v < 4; v++) {
                                    quad[v * 2] += this.ratio;
                                    quad[v * 2 + 1] += this.scratchLevel;
                                }
                                rect = GameState.spriteRects[0][this.frame];
                                renderer.drawQuad(sprites[0], quad, rect[0], rect[1], rect[2], rect[3]);
                            }
                        }
                    }
                }
            }
            renderer.setBlend(0);
            renderer.setFlip(0);
        }
        if (levelIndex >= 0) {
            boolean sound = GameScene.soundOn;
        }
        // During the mode 2 shake, black strips 50 px wide around the screen hide the edges moved
        // into view.
        if (GameScene.gameState == 2 && GameScene.frameCount >= GameScene.resultStartFrame) {
            renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
            renderer.fillRect(AppContext.left - 50.0F, AppContext.top - 50.0F - this.cameraOffsetY, AppContext.screenWidth + 200.0F, 50.0F);
            renderer.fillRect(AppContext.right, AppContext.top - 50.0F - this.cameraOffsetY, 50.0F, AppContext.screenHeight + 200.0F);
            renderer.fillRect(AppContext.left - 50.0F, AppContext.bottom - this.cameraOffsetY, AppContext.screenWidth + 200.0F, 50.0F);
            renderer.fillRect(AppContext.left - 50.0F, AppContext.top - 50.0F - this.cameraOffsetY, 50.0F, AppContext.screenHeight + 200.0F);
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        }
        // The overlay and text that follow are drawn without zoom or camera offset.
        renderer.setScale(0.0F, 0.0F, 100.0F, 100.0F);
        renderer.setOffset(0.0F, 0.0F);
        // Drawn with no gameOverTimer running, in mode 2, or in demo; light mode keeps only the mode 0
        // sprite.
        if (gameOverTimer < 0 || GameScene.selectedMode == 2 || bossPhase) {
            if (!this.gameConfig.lightMode || GameScene.selectedMode == 0) {
                if (gameOverTimer < 0) {
                    this.ratio = 1.0F;
                } else {
                    // A running gameOverTimer halves the overlay over 50 frames: gameOverTimer 50 gives 0.5.
                    this.ratio = 1.0F - gameOverTimer * 0.5F / 50.0F;
                }
                int mode = GameScene.selectedMode;
                if (mode == 0) {
                    renderer.setColor(205.0F, 205.0F, 205.0F, this.ratio * 255.0F);
                } else if (mode == 1) {
                    renderer.setColor(205.0F, 205.0F, 205.0F, 255.0F);
                } else if (mode == 2) {
                    renderer.setColor(205.0F, 205.0F, 205.0F, this.ratio * 255.0F);
                }
                renderer.setBlend(3);
                sheet = 1;
                this.frame = 16;
                int[] rect = GameScene.sprites[1][16];
                if (falling) {
                    renderer.drawImage(this.view.textures[1], -50.0F, 320.0F, 420.0F, 350.0F, rect[0], rect[1], rect[2], rect[3]);
                } else {
                    renderer.drawImage(this.view.textures[1], -50.0F, 320.0F, 420.0F, 250.0F, rect[0], rect[1], rect[2], rect[3]);
                }
                renderer.setBlend(0);
            }
            // drawLayers(1) runs whenever this branch is taken, light mode or not.
            drawLayers(1);
        }
        // Ground, drawn only from fallTimer 11 while falling with sinking set, using the same
        // shake rules as the earlier camera offsets.
        if (falling && fallTimer > 10 && sinking) {
            renderer.setOffset(cameraOffsetX, this.cameraOffsetY);
            if (GameScene.gameState == 2 && GameScene.frameCount >= GameScene.resultStartFrame) {
                index = GameScene.frameCount - GameScene.resultStartFrame;
                int[][] offsets = GameScene.ANCHOR_OFFSETS;
                if (index > rowCountInt(offsets) - 1) {
                    index = rowCountInt(offsets) - 1;
                }
                renderer.setOffset(offsets[index][0] / 2 + cameraOffsetX, offsets[index][1] / 2 + this.cameraOffsetY);
            } else {
                if (GameScene.starScores[GameScene.selectedMode][4] <= this.view.score) {
                    index = introTimer - 40;
                } else {
                    index = introTimer - 65;
                }
                int[][] offsets = GameScene.ANCHOR_OFFSETS;
                if (index > rowCountInt(offsets) - 1) {
                    index = rowCountInt(offsets) - 1;
                }
                if (index >= 0) {
                    renderer.setOffset(offsets[index][0] * 0.3F + cameraOffsetX, offsets[index][1] * 0.3F + this.cameraOffsetY);
                }
            }
            renderer.setScale(this.anchorStartX, this.anchorStartY, this.zoom, this.zoom);
            renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
            float groundY = AppContext.screenHeight - bottomMargin + 230.0F - 20.0F;
            // Five tiles placed half a tile width apart from −w/2 − 50, followed by a black fill
            // 400 px tall beneath them.
            this.view.drawImage(0, 1, 17, -GameScene.sprites[1][17][2] / 2 - 50, groundY);
            this.view.drawImage(0, 1, 17, -50.0F, groundY);
            this.view.drawImage(0, 1, 17, GameScene.sprites[1][17][2] / 2 - 50, groundY);
            this.view.drawImage(0, 1, 17, GameScene.sprites[1][17][2] - 50, groundY);
            int tileWidth = GameScene.sprites[1][17][2];
            this.view.drawImage(0, 1, 17, tileWidth + tileWidth / 2 - 50, groundY);
            renderer.fillRect(0 - GameScene.sprites[1][17][2] / 2 - 50, groundY + GameScene.sprites[1][17][3] / 2 - 2.0F,
                    AppContext.screenWidth + GameScene.sprites[1][17][2] * 2, 400.0F);
            renderer.setScale(0.0F, 0.0F, 100.0F, 100.0F);
            renderer.setOffset(0.0F, 0.0F);
        }
        // Lock-on banner: frames 0/1 in Japanese or 3/4 otherwise, switching every 4 swing frames.
        if (caught) {
            if (AppContext.isJapanese) {
                index = this.swingFrame / 4 % 2 + 0;
            } else {
                index = this.swingFrame / 4 % 2 + 3;
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            float top = AppContext.screenHeight - bottomMargin;
            int[] rect = GameState.spriteRects[2][index];
            // Banner y sits above the ground line, moved down by the top margin less 25; the
            // tutorial removes the margin again.
            float promptY = top - rect[3] / 2 - rect[3] / 4 + 10.0F + 17.0F;
            float margin = AppContext.marginTop;
            float shifted = this.scratchLevel = promptY + margin - 25.0F;
            if (levelIndex >= 0) {
                this.scratchLevel = shifted - margin;
            }
            drawTile(2, index, AppContext.screenWidth / 2.0F - rect[2] / 4 + buttonOffsetX, this.scratchLevel);
            // Push hint only in mode 0 with catchTimer set and no tutorial, shown 4 frames of every
            // 6.
            if (GameScene.selectedMode == 0 && catchTimer >= 0 && GameScene.frameCount % 6 < 4 && levelIndex < 0) {
                if (AppContext.isJapanese) {
                    float end = renderer.drawTextAt("\u2193\u30d7\u30c3\u30b7\u30e5!!", AppContext.screenWidth,
                            AppContext.screenHeight);
                    float width = AppContext.screenWidth;
                    // The distance drawTextAt reports past baseWidth is subtracted before halving
                    // to centre the text, offset by offsetX.
                    float overflow = this.ratio = end - width;
                    this.view.drawShadowLabel("\u2193\u30d7\u30c3\u30b7\u30e5!!", (width - overflow) / 2.0F + buttonOffsetX,
                            this.scratchLevel - 30.0F, 255.0F, 0.0F, 0.0F, 255.0F, 255.0F, 225.0F, 225.0F, 255.0F);
                } else {
                    float end = renderer.drawTextAt("\u2193Push!!", AppContext.screenWidth, AppContext.screenHeight);
                    float width = AppContext.screenWidth;
                    float overflow = this.ratio = end - width;
                    this.view.drawShadowLabel("\u2193Push!!", (width - overflow) / 2.0F + buttonOffsetX, this.scratchLevel - 30.0F, 255.0F,
                            0.0F, 0.0F, 255.0F, 255.0F, 225.0F, 225.0F, 255.0F);
                }
            }
        }
        if (rebounding) {
            // The banner shows on reboundTimer 1 at 1/0.9 of its sprite size and on even timers at
            // half size.
            if (reboundTimer == 1 || reboundTimer % 2 == 0) {
                if (reboundTimer == 1) {
                    this.ratio = 0.9F;
                } else {
                    this.ratio = 2.0F;
                }
                if (AppContext.isJapanese) {
                    this.frame = 2;
                } else {
                    this.frame = 5;
                }
                renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                float top = AppContext.screenHeight - bottomMargin;
                int[] rect = GameState.spriteRects[2][this.frame];
                int height = rect[3];
                float scale = this.ratio;
                float bannerY = top - height / scale - height / 4 + 10.0F + 17.0F;
                float margin = AppContext.marginTop;
                float shifted = this.scratchLevel = bannerY + margin - 25.0F;
                if (levelIndex >= 0) {
                    this.scratchLevel = shifted - margin;
                }
                int width = rect[2];
                // Width and height are divided by ratio and the banner is centred horizontally.
                renderer.drawImage(sprites[2], AppContext.screenWidth / 2.0F - width / scale / 2.0F + buttonOffsetX, this.scratchLevel,
                        width / scale, height / scale, rect[0], rect[1], width, height);
            }
        }
        // A spark draws once its delay is zero or below and its alpha is not negative.
        for (int i = 0; i < lengthOfObjects(spark); i++) {
            Spark spark = this.spark[i];
            int alpha = spark.alpha;
            if (alpha >= 0) {
                int delay = spark.delay;
                if (delay <= 0) {
                    if (delay > -2) {
                        renderer.setColor(255.0F, 255.0F, 255.0F, alpha);
                    } else {
                        renderer.setColor(255.0F, 255.0F, 255.0F, alpha / 2);
                    }
                    Spark current = this.spark[i];
                    int wait = current.delay;
                    // Delay 0 draws at half size; delay −100 gives 1 + 100 / 500 = 1.2.
                    if (wait == 0) {
                        factor = 0.5F;
                    } else {
                        factor = 1.0F - wait * 1.0F / 500.0F;
                    }
                    int sprite = current.sprite;
                    int[] rect = GameState.spriteRects[0][sprite];
                    float width = rect[2] / 2 * current.size / 100.0F * factor;
                    this.ratio = width;
                    float height = rect[3] / 2 * current.size / 100.0F * factor;
                    this.scratchLevel = height;
                    // Sparks with a zero angle skip the quad rotation.
                    if (current.angle != 0.0F) {
                        setQuadRect(quad, current.x - width / 2.0F, current.y - height / 2.0F, width, height);
                        Spark rotated = this.spark[i];
                        GameScene.rotatePointsAround(quad, rotated.x, rotated.y, rotated.angle);
                        rect = GameState.spriteRects[0][this.spark[i].sprite];
                        renderer.drawQuad(sprites[0], quad, rect[0], rect[1], rect[2], rect[3]);
                    } else {
                        this.view.drawSceneImage(0, sprite, current.x - width / 2.0F, current.y - height / 2.0F, width, height);
                    }
                }
            }
        }
        // HUD score panel, hidden in mode 3 and during the tutorial.
        if (GameScene.gameState != 3 && levelIndex < 0) {
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            this.view.drawNumber(this.view.score, AppContext.screenWidth - 1.0F, 1.0F - AppContext.marginTop, 0, 0, 0, 255, "1");
            float rowY = 30.0F - AppContext.marginTop;
            int i = 0;
            // Rows start 30 px below the top margin and advance 20 px after a large entry or 17
            // otherwise, whether or not the row is drawn.
            while (i < this.tallyCount) {
                TallyEntry entry = this.tallyEntries[i];
                int entryLevel = entry.level;
                // Entries with a negative level or zero score are skipped but still take their row
                // height.
                if (entryLevel > -1 && entry.points != 0) {
                    if (entryLevel >= 0) {
                        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                        index = this.tallyEntries[i].level;
                    } else {
                        renderer.setColor(255.0F, 255.0F, 255.0F, 100.0F);
                        index = lengthOfFloats(SCALE_TABLE) - 1;
                    }
                    // level holds the score's digit count − 2, moving the row 20 px left per
                    // digit; 1234 moves it 40 px.
                    this.scratchLevel = ("" + this.tallyEntries[i].points).length() - 2;
                    if (index > lengthOfFloats(SCALE_TABLE) - 1) {
                        index = lengthOfFloats(SCALE_TABLE) - 1;
                    }
                    if ((sheet = this.tallyCount) > 10) {
                        sheet = 10;
                    }
                    TallyEntry current = this.tallyEntries[i];
                    if (!current.finished) {
                        // SCALE_TABLE[index] gives the right margin for the entry's level; an icon
                        // takes a further 30 px.
                        this.scratchLevel = AppContext.screenWidth - SCALE_TABLE[index] - this.scratchLevel * 20.0F;
                    } else {
                        this.scratchLevel = AppContext.screenWidth - SCALE_TABLE[index] - 30.0F - this.scratchLevel * 20.0F;
                    }
                    // Rows draw at 70% around the row start, or 85% for large ones.
                    if (!current.counted) {
                        this.scratchLevel += 10.0F;
                        renderer.setScale(this.scratchLevel, rowY, 70.0F, 70.0F);
                        this.percent = 85;
                    } else {
                        this.scratchLevel += 5.0F;
                        renderer.setScale(this.scratchLevel, rowY, 85.0F, 85.0F);
                        this.percent = 85;
                    }
                    renderer.setColor(255.0F, 255.0F, 255.0F, this.tallyEntries[i].alpha);
                    float shadowY = rowY - 1.0F;
                    this.view.drawImage(0, 6, 10, this.scratchLevel - this.percent * 20.0F / 100.0F - 1.0F, shadowY);
                    renderer.setColor(0.0F, 0.0F, 0.0F, this.tallyEntries[i].alpha);
                    this.view.drawImage(0, 6, 22, this.scratchLevel - this.percent * 20.0F / 100.0F, rowY);
                    TallyEntry shown = this.tallyEntries[i];
                    // drawNumber returns the x where the digits end, and the icon sprites are
                    // placed from there.
                    this.anchor = this.view.drawNumber(shown.points, this.scratchLevel - 1.0F, shadowY, 0, 0, 0, shown.alpha, "0");
                    TallyEntry iconEntry = this.tallyEntries[i];
                    if (iconEntry.finished) {
                        renderer.setColor(255.0F, 255.0F, 255.0F, iconEntry.alpha);
                        this.view.drawImage(0, 6, 11, this.anchor - 1.0F, shadowY);
                        this.view.drawImage(0, 6, this.tallyEntries[i].multiplier + 0, this.anchor + this.percent * 20.0F / 100.0F - 1.0F, shadowY);
                        TallyEntry colored = this.tallyEntries[i];
                        // A nonzero mono draws the coloured part of the icon in black; otherwise
                        // colour codes 0–4 apply as for the targets.
                        if (colored.grade != 0) {
                            renderer.setColor(0.0F, 0.0F, 0.0F, colored.alpha);
                        } else {
                            int color = colored.rank;
                            if (color == 0) {
                                renderer.setColor(255.0F, 0.0F, 0.0F, colored.alpha);
                            } else if (color == 1) {
                                renderer.setColor(20.0F, 80.0F, 255.0F, colored.alpha);
                            } else if (color == 2) {
                                renderer.setColor(165.0F, 160.0F, 50.0F, colored.alpha);
                            } else if (color == 3) {
                                renderer.setColor(205.0F, 30.0F, 245.0F, colored.alpha);
                            } else if (color == 4) {
                                renderer.setColor(this.customRed, this.customGreen, this.customBlue, colored.alpha);
                            }
                        }
                        this.view.drawImage(0, 6, 23, this.anchor, rowY);
                        this.view.drawImage(0, 6, this.tallyEntries[i].multiplier + 12, this.anchor + this.percent * 20.0F / 100.0F, rowY);
                    }
                    renderer.setScale(0.0F, 0.0F, 100.0F, 100.0F);
                }
                i++;
                rowY += this.tallyEntries[i - 1].counted ? 20.0F : 17.0F;
            }
            index = -1;
            // Finds the first selected entry; −1 if none.
            for (int n = 0; n < this.tallyCount; n++) {
                if (this.tallyEntries[n].bonus) {
                    index = n;
                    break;
                }
            }
            int selected;
            float nextY;
            // The combo score appears only when positive and the selected entry has a level of
            // zero or more.
            if (this.startBonus > 0 && (selected = index) >= 0 && this.tallyEntries[selected].level >= 0) {
                int comboRed;
                int comboGreen;
                int comboBlue;
                if (this.bonusLevel >= rowCountInt(colorPalette)) {
                    comboRed = this.customRed;
                    comboGreen = this.customGreen;
                    comboBlue = this.customBlue;
                } else {
                    int[] color = colorPalette[this.bonusLevel];
                    comboRed = color[0];
                    comboGreen = color[1];
                    comboBlue = color[2];
                }
                int entryLevel = sheet = this.tallyEntries[index].level;
                if (entryLevel > lengthOfFloats(SCALE_TABLE) - 1) {
                    sheet = lengthOfFloats(SCALE_TABLE) - 1;
                }
                int row = index;
                // Combo row y uses a fixed 20 px row step, not the 17/20 step of the list.
                int comboY = this.frame = (int) (row * 20 + 30 + 3 - AppContext.marginTop);
                nextY = rowY;
                // drawNumber returns an x used to hang the frame and marker sprites to the left of
                // the combo number.
                this.ratio = drawNumber(this.startBonus, AppContext.screenWidth - SCALE_TABLE[sheet] + 38.0F, comboY, "1", 0.75F, comboRed,
                        comboGreen, comboBlue, this.tallyEntries[row].alpha);
                renderer.setBlend(1);
                renderer.setColor(255.0F, 255.0F, 255.0F, this.tallyEntries[index].alpha);
                int[] frameRect = GameScene.sprites[6][10];
                this.view.drawImageScaled(0, 6, 10, this.ratio - frameRect[2] / 2 * 0.75F - 0.75F, this.frame - 0.75F,
                        frameRect[2] / 2 * 0.75F, frameRect[3] / 2 * 0.75F);
                int[][] hud = GameScene.sprites[6];
                this.view.drawImage(0, 6, 38, this.ratio - hud[10][2] / 2 * 0.75F - hud[38][2] / 2, this.frame - 5);
                renderer.setBlend(0);
                renderer.setColor(comboRed, comboGreen, comboBlue, this.tallyEntries[index].alpha);
                this.view.drawImageScaled(0, 6, 22, this.ratio - hud[10][2] / 2 * 0.75F, this.frame, hud[22][2] / 2 * 0.75F,
                        hud[22][3] / 2 * 0.75F);
                this.view.drawImage(0, 6, 37, this.ratio - hud[10][2] / 2 * 0.75F - hud[37][2] / 2, this.frame - 5);
            } else {
                nextY = rowY;
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            TallyEntry[] list = this.tallyEntries;
            if (list != null) {
                int count = this.tallyCount;
                // From level 15 the last entry shows the bonus, fading in over five levels in
                // integer steps: level 17 gives 2 × 255 / 5 = 102.
                if (list[count - 1].level >= 15) {
                    int step = list[count - 1].level - 15;
                    index = step;
                    if (step < 5) {
                        factor = step * 255 / 5;
                    } else {
                        factor = list[count - 1].alpha;
                    }
                    int bonusY = this.frame = (int) (nextY + 20.0F);
                    this.ratio = drawNumber(tallyTotal, AppContext.screenWidth - 10.0F, bonusY, "1", 1.0F, 48, 48, 48, (int) factor);
                    float right = this.ratio - 10.0F + GameScene.sprites[6][36][2] / 2;
                    float width = AppContext.screenWidth;
                    // Keeps the marker's right edge within baseWidth − 5.
                    if (right > width - 5.0F) {
                        this.ratio = width - 5.0F + 10.0F - GameScene.sprites[6][36][2] / 2;
                    }
                    renderer.setColor(255.0F, 255.0F, 255.0F, factor);
                    this.view.drawImage(0, 6, 36, this.ratio - 10.0F, this.frame - GameScene.sprites[6][36][3] / 2);
                    renderer.setColor(48.0F, 48.0F, 48.0F, factor);
                    this.view.drawImage(0, 6, 35, this.ratio - 10.0F, this.frame - GameScene.sprites[6][35][3] / 2);
                }
            }
            if (GameScene.selectedMode == 0) {
                // Yellow grows with pageScrollX, capped at 255.
                if ((index = (int) (GameScene.pageScrollX * 255 / AppContext.screenWidth)) > 255) {
                    index = 255;
                }
                renderer.setColor(index, index, 0.0F, 255.0F);
                if (!bossPhase) {
                    sheet = 6;
                    this.frame = 42;
                } else {
                    sheet = 6;
                    this.frame = 41;
                }
                this.view.drawImage(0, sheet, this.frame, AppContext.left + 2.0F, 4.0F - AppContext.marginTop);
                int stage = this.round;
                int blink;
                // Stages up to 26 always show; past 26 the number blinks while stageTimer runs
                // (hidden when blink % 8 is 0–3), except stage 30 with isFinished.
                if (stage <= 26 || (blink = this.stageTimer) == -1 || blink % 8 > 3 || isFinished && stage == 30) {
                    this.view.drawNumberAt(0, 6, 12, stage,
                            AppContext.left + GameScene.sprites[sheet][this.frame][2] / 2 + 2.0F + 2.0F,
                            2.0F - AppContext.marginTop, "0");
                }
                // The separator and sub-stage move right by half a digit width per stage digit.
                int digits;
                if (this.round < 10) {
                    digits = 1;
                } else if (this.round < 100) {
                    digits = 2;
                } else {
                    digits = 3;
                }
                index = digits;
                int[][] hud = GameScene.sprites[6];
                this.view.drawImage(0, 6, 24, AppContext.left + hud[this.frame][2] / 2 + 2.0F + 2.0F + hud[12][2] / 2 * digits,
                        4.0F - AppContext.marginTop);
                float numberX = AppContext.left + hud[this.frame][2] / 2 + 2.0F + 2.0F;
                int digitWidth = hud[12][2];
                this.view.drawNumberAt(0, 6, 25, this.recordLevel, numberX + digitWidth / 2 * index + digitWidth / 2,
                        3.0F - AppContext.marginTop, "0");
            }
            if (GameScene.selectedMode == 0 && !bossPhase) {
                float remaining = this.collectFlash;
                // Combo counter, shown in mode 0 outside demo while counting down or while
                // payoutTimer is active.
                if (remaining >= 0.0F || this.payoutTimer != -1) {
                    // Alpha rises as countdown falls: 20 remaining gives (40 − 20) × 255 / 40 ×
                    // 0.8 = 102.
                    factor = (40.0F - remaining) * 255.0F / 40.0F * 0.8F;
                    int state = this.payoutTimer;
                    // A positive state fades in over 4 frames, then blanks on frames where state %
                    // 10 is above 6, until state 30.
                    if (state > 0) {
                        if ((factor = state * 255 / 4) > 255.0F) {
                            factor = 255.0F;
                        }
                        if (state % 10 > 6 && state < 30) {
                            factor = 0.0F;
                        }
                    } else if (state < -1 && (factor = (state + 1) * 255 / 50 + 255) < 0.0F) {
                        factor = 0.0F;
                    }
                    renderer.setColor(255.0F, 255.0F, 255.0F, factor);
                    // Pop-in scale per countdown frame, in percent
                    float[] pops = {200.0F, 60.0F, 140.0F, 85.0F, 110.0F, 97.0F, 103.0F, 99.0F, 101.0F, 100.0F, 101.0F,
                            100.0F};
                    // The integer part of countdown picks the pop scale: 2.5 uses 140%; an active
                    // state uses the last entry, 100%.
                    if ((index = (int) this.collectFlash) > lengthOfFloats(pops) - 1) {
                        index = lengthOfFloats(pops) - 1;
                    }
                    if (this.payoutTimer != -1) {
                        index = lengthOfFloats(pops) - 1;
                    }
                    int[] rect = GameState.spriteRects[0][23];
                    float pop = pops[index];
                    // The sprite is centred on (35, 35) at 40% of its pop-scaled size.
                    this.ratio = 35.0F - rect[2] / 2 * pop / 100.0F / 2.0F * 0.8F;
                    this.scratchLevel = 35.0F - rect[3] / 2 * pop / 100.0F / 2.0F * 0.8F - AppContext.marginTop;
                    this.view.drawSceneImage(0, 23, this.ratio, this.scratchLevel, rect[2] / 2 * pop / 100.0F * 0.8F,
                            rect[3] / 2 * pop / 100.0F * 0.8F);
                    rect = GameState.spriteRects[0][23];
                    this.ratio = 35.0F - rect[2] / 2 / 2 * 0.8F;
                    this.scratchLevel = 35.0F - rect[3] / 2 / 2 * 0.8F - AppContext.marginTop;
                    if ((index = (int) (GameScene.pageScrollX * 255 / AppContext.screenWidth)) > 255) {
                        index = 255;
                    }
                    renderer.setColor(index, index, 0.0F, factor);
                    int[] mark = GameScene.sprites[6][23];
                    this.view.drawImageScaled(0, 6, 23, this.ratio + GameState.spriteRects[0][23][2] / 2 * 0.8F + 5.0F,
                            this.scratchLevel + 10.0F, mark[2] * 0.4F, mark[3] * 0.4F);
                    this.view.drawNumberAt(0, 6, 25, pendingPieces, this.ratio + GameState.spriteRects[0][23][2] / 2 * 0.8F + 5.0F
                            + GameScene.sprites[6][25][2] / 2 + 5.0F, this.scratchLevel + 8.0F, "0");
                }
            }
        }
        if (GameScene.gameState == 3 && GameScene.resultType == 2) {
            sheet = 0;
            this.frame = 24;
            index = 30;
            this.delta = 4;
            this.percent = 2;
            // One pulse cycle per 30 frames; the sprite's width shrinks and its height grows by 4
            // × pulse px, and it rises 2 × pulse px.
            this.scratchLevel = sinf(GameScene.frameCount % 30 * 6.2831855F / 30 - 3.1415927F);
            int frameNo = GameScene.frameCount;
            int period = index;
            factor = sinf((frameNo - period / 4) % period * 6.2831855F / period - 3.1415927F);
            renderer.setColor(this.customRed, this.customGreen, this.customBlue, 255.0F);
            this.anchor = 0.6F;
            int[] rect = GameState.spriteRects[sheet][this.frame];
            float pulse = this.scratchLevel;
            int amount = this.delta;
            renderer.drawImage(sprites[sheet], AppContext.screenWidth / 2.0F - rect[2] / 2 / 2 * 0.6F + pulse / 2.0F * amount,
                    AppContext.screenHeight / 2.0F - rect[3] / 2 / 2 - 20.0F - this.percent * pulse,
                    rect[2] / 2 * 0.6F - amount * pulse, rect[3] / 2 + pulse * amount, rect[0], rect[1], rect[2], rect[3]);
        }
        // Negative reboundTimer covers the screen in black; −1 adds lines and −2 a grey slanted
        // strip from top to bottom near the centre.
        if (rebounding && reboundTimer < 0) {
            renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
            renderer.fillRect(0.0F, -AppContext.marginTop, AppContext.screenWidth, AppContext.screenHeight);
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            if (reboundTimer == -1) {
                renderer.drawLines(AppContext.screenWidth, 40.0F, 20.0F, AppContext.screenHeight);
            } else if (reboundTimer == -2) {
                renderer.setColor(100.0F, 100.0F, 100.0F, 255.0F);
                quad[0] = AppContext.screenWidth / 2.0F + 100.0F;
                quad[1] = -AppContext.marginTop;
                quad[2] = AppContext.screenWidth / 2.0F - 50.0F;
                quad[3] = AppContext.screenHeight + AppContext.marginTop;
                quad[4] = AppContext.screenWidth / 2.0F + 0.0F;
                quad[5] = AppContext.screenHeight + AppContext.marginTop;
                quad[6] = AppContext.screenWidth / 2.0F + 110.0F;
                quad[7] = -AppContext.marginTop;
                renderer.fillPolygon(quad, 4);
            }
        }
        // Language index 0 Japanese, 1 Korean, 2 others, selecting a row of the message table.
        if (levelIndex >= 0) {
            int language;
            if (AppContext.isJapanese) {
                language = 0;
            } else if (AppContext.isKorean) {
                language = 1;
            } else {
                language = 2;
            }
            String[][] messages = {{"\u30bf\u30c3\u30c1\u3067\u3010\u30de\u30c8\u3011\u3092\u65ac\u308d\u3046",
                    "\u30aa\u30fc\u30e9\u3092\u65ac\u308b\u3068\u3010\u304d\u3042\u3044\u3011\u767a\u52d5!!",
                    "\u30dc\u30bf\u30f3\u30d7\u30c3\u30b7\u30e5\u3067\u9ad8\u5f97\u70b9!!"},
                    {"\ud0ed\uc73c\ub85c \u3010\ud45c\uc801\u3011\uc744 \uc798\ub77c\ub77c",
                    "\ud6c4\uad11\uc744 \uc790\ub974\uba74 \u3010FIRE!!\u3011 \ubc1c\ub3d9!!",
                    "\ubc84\ud2bc\uc744 \ub204\ub974\uba74 \uace0\ub4dd\uc810!!"},
                    {"Tap to slash the\u3010target\u3011", "Slash auras to invoke\u3010FIRE!!\u3011",
                    "Push the button for high score!!"}};
            renderer.setColor(255.0F, 0.0F, 0.0F, 255.0F);
            renderer.setScale(74.0F, 57.0F, 70.0F, 70.0F);
            // Shows the tutorial page, 1 for odd round and 2 for even, as part of a count of
            // 2.
            this.view.drawNumberAt(0, 6, 12, (this.round + 1) % 2 + 1, 74.0F, 57.0F, "0");
            this.view.drawImage(0, 6, 24, GameScene.sprites[6][12][2] / 2 + 74 - 4, 59.0F);
            int digitWidth = GameScene.sprites[6][12][2];
            this.view.drawNumberAt(0, 6, 25, 2, digitWidth / 2 + 74 - 4 + digitWidth / 2 - 4, 58.0F, "0");
            renderer.setScale(0.0F, 0.0F, 100.0F, 100.0F);
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            int frameNo = GameScene.frameCount;
            // The icon blinks (hidden 2 frames in 8) for the first 60 frames, then stays on.
            if (frameNo % 8 <= 5 || frameNo > 60) {
                this.view.drawImage(0, 6, 47, 7.0F, 57.0F);
            }
            renderer.fontSize = 16;
            // Odd stages show the first message unless jumping; even stages show the second and
            // third once demoTimer passes 8.
            if (this.round % 2 == 1 && !jumping) {
                this.ratio = renderer.drawTextAt(messages[language][0], AppContext.screenWidth, AppContext.screenHeight)
                        - AppContext.screenWidth;
                renderer.setColor(255.0F, 255.0F, 255.0F, 200.0F);
                renderer.fillRect(0.0F, 340.0F, AppContext.screenWidth, 36.0F);
                this.view.drawShadowLabel(messages[language][0], (AppContext.screenWidth - this.ratio) / 2.0F, 350.0F, 0.0F, 0.0F,
                        0.0F, 255.0F, 255.0F, 255.0F, 255.0F, 255.0F);
            }
            if (this.round % 2 == 0 && 8 < demoTimer) {
                this.ratio = renderer.drawTextAt(messages[language][1], AppContext.screenWidth, AppContext.screenHeight)
                        - AppContext.screenWidth;
                renderer.setColor(255.0F, 255.0F, 255.0F, 200.0F);
                renderer.fillRect(0.0F, 260.0F, AppContext.screenWidth, 36.0F);
                this.view.drawShadowLabel(messages[language][1], (AppContext.screenWidth - this.ratio) / 2.0F, 270.0F, 0.0F, 0.0F,
                        0.0F, 255.0F, 255.0F, 255.0F, 255.0F, 255.0F);
                this.ratio = renderer.drawTextAt(messages[language][2], AppContext.screenWidth, AppContext.screenHeight)
                        - AppContext.screenWidth;
                renderer.setColor(255.0F, 255.0F, 255.0F, 200.0F);
                renderer.fillRect(0.0F, 290.0F, AppContext.screenWidth, 36.0F);
                this.view.drawShadowLabel(messages[language][2], (AppContext.screenWidth - this.ratio) / 2.0F, 300.0F, 255.0F, 0.0F,
                        0.0F, 255.0F, 255.0F, 120.0F, 120.0F, 255.0F);
            }
            // After a tap or slash, or from tutorial step 4, a button icon pulses between 140% and
            // 160% over 40 demoFrames units.
            if (this.view.score1 != 0 || this.view.score2 != 0 || levelIndex > 3) {
                renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                float pulse = sinf(demoFrames * 3.1415927F / 20.0F) * 0.1F + 1.0F + 0.5F;
                this.ratio = pulse;
                float width = AppContext.screenWidth;
                int[] rect = GameScene.sprites[0][39];
                this.view.drawImageScaled(0, 0, 39, width - rect[2] / 2 - rect[2] / 4 * pulse, rect[3] / 2 + 57 - rect[3] / 4 * pulse,
                        rect[2] / 2 * pulse, rect[3] / 2 * pulse);
            }
            // Black bands 50 px plus the top margin cover the top and bottom of the screen.
            renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
            renderer.fillRect(0.0F, -AppContext.marginTop, AppContext.screenWidth, AppContext.marginTop + 50.0F);
            float height = AppContext.screenHeight;
            float margin = AppContext.marginTop;
            renderer.fillRect(0.0F, height - margin - 50.0F - margin, AppContext.screenWidth, AppContext.marginTop + 50.0F);
        }
        // Bottom hint strip for mode 0, hidden during bursts, lock-on, finale and when pageScrollX
        // is 0.
        if (GameScene.selectedMode == 0) {
            if (hintTimer >= 0 && !hitTarget && GameScene.pageScrollX != 0 && !caught && !rebounding) {
                // Fades in at 10 alpha per hintTimer frame, full by frame 26.
                if ((this.ratio = hintTimer * 10) > 255.0F) {
                    this.ratio = 255.0F;
                }
                renderer.setColor(0.0F, 0.0F, 0.0F, this.ratio * 0.9F);
                renderer.fillRect(0.0F, AppContext.screenHeight - AppContext.marginTop - 50.0F - 40.0F, AppContext.screenWidth, 40.0F);
                renderer.setColor(180.0F, 180.0F, 180.0F, this.ratio);
                String message;
                // Stage 30 uses a longer message; other stages a shorter one.
                if (this.round == 30) {
                    if (AppContext.isJapanese) {
                        message = "\u3010\u9ed2\u3044\u30aa\u30fc\u30e9\u3011\u306b\u5f53\u3066\u305a\u306b\u3010\u767d\u3044\u30aa\u30fc\u30e9\u3011\u3092\u65ac\u308d\u3046";
                    } else if (AppContext.isKorean) {
                        message = "[\uac80\uc815 \ud6c4\uad11] \uc5d0 \ub2ff\uc9c0\uc54a\uac8c   [\ud558\uc580 \ud6c4\uad11] \ub9cc\uc744 \uc798\ub77c\ub77c";
                    } else {
                        message = "Avoid\u3010black aura\u3011and only slash\u3010white aura\u3011";
                    }
                } else if (AppContext.isJapanese) {
                    message = "\u3010\u767d\u3044\u30aa\u30fc\u30e9\u3011\u306e\u307f\u3092\u65ac\u308d\u3046";
                } else if (AppContext.isKorean) {
                    message = "[\ud558\uc580 \ud6c4\uad11] \ub9cc \uc798\ub77c\ub77c";
                } else {
                    message = "Only slash\u3010white aura\u3011";
                }
                // Scrolling hint: the text is repeated until it fills the screen width
                int end = (int) (renderer.drawTextAt(message, AppContext.screenWidth - hintTimer * 1.5F,
                        AppContext.screenHeight - AppContext.marginTop - 50.0F - 30.0F) * 10.0F);
                // Positions are kept in tenths of a pixel; the first measurement starts 1.5 px
                // further left per hintTimer frame.
                index = end;
                int gap = (int) (end - (AppContext.screenWidth - hintTimer * 1.5F) * 10.0F);
                sheet = gap;
                // A negative end is wrapped by the measured extent plus 300 tenths, so the start
                // stays within one repeat of the left edge; end −2500 with gap 1800 gives −400.
                if (end < 0) {
                    gap += 300;
                    index = end % gap;
                }
                // Each pass calls drawTextAt at textX / 10 + 30 and takes its result × 10 as the
                // next start; once a start reaches baseWidth × 10 the method returns.
                while (true) {
                    int textX = index;
                    if (!(textX < AppContext.screenWidth * 10.0F)) {
                        return;
                    }
                    index = (int) (renderer.drawTextAt(message, textX * 0.1F + 30.0F,
                            AppContext.screenHeight - AppContext.marginTop - 50.0F - 30.0F) * 10.0F);
                }
            }
        }
    }
}
