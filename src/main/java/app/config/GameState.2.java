/*
 * Builds one of three screen columns of targets for the next stage, and keeps the generator's
 * running state in GameState fields, so each buildWave call depends on the ones before it. Column
 * 0 is a fixed start point. For id 1 and 2 the method takes the previous column's position plus
 * offsetX/offsetY as its origin and resets the eight Enemy presets in targets. It then picks a
 * pattern from the level, game mode and rush countdown, spends a point budget on distance, gap,
 * shrink and spread, places Actor nodes, and gives armed nodes Bar oscillations. It ends by
 * filling Jitter rows with items against a per-level quota and asking view to refresh. Columns
 * must be built in index order, because later ids read columns[id - 1], columns[1] and columns[0],
 * and fields such as cycle, lastType, rushCountdown and itemCount carry over into the next call.
 */
package app.config;

import android.annotation.SuppressLint;
import app.debug.DebugLog;
import app.game.GameScene;
import jp.obdeTia.AppContext;
import jp.obdeTia.DialogHost;
import jp.obdeTia.TitleScene;

/**
 * The class uses members it does not declare and so inherits: random, spriteRects, hitTester,
 * rotateAround, computeOscillation, and the scratch fields tmpX, tmpY, tmpLength, tmpAngle and
 * baseAngle. buildWave reuses those scratch fields for unrelated values many times in one call.
 * Each one therefore only means what its most recent assignment put there, and a maintainer moving
 * code around must check which assignment a read depends on.
 */
@SuppressLint("FloatMath")
public class GameState extends TitleScene {
    static final int[] rampTable = {100, 100, 100, 100, 0, 0, 0, 0, 1, 2, 4, 6, 10, 14, 18, 22, 26, 30, 34, 38, 42, 46, 50,
            54, 58, 62, 65, 70, 75, 80, 85, 90, 95, 100};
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
    /**
     * Raises difficulty in several places. It lets rush start at any level above 32, lengthens the
     * rush cooldown near recordLevel, picks kind 3 over kind 1 for armed nodes in mode 0, allows
     * the random switch to kind 4, and enables the level-based radius changes for nodes with no
     * size preset.
     */
    boolean hardMode;
    boolean paused;
    /**
     * While this is 0 or more, buildWave halves extraDistance, forces innerRatio to 0.6, sets gap
     * and shrink to 0 for placement, and narrows maxRange to distance + 20. A negative value
     * disables all of this.
     */
    int guideStep;
    /**
     * Divides the width between a rush column's maxRange and minRange in the slack test that may
     * then widen or narrow those two bounds.
     */
    float speedScale;
    int waveTimer;
    boolean waveReady;
    int waveCounter;
    int stepTimer;
    float viewX;
    int stepCounter;
    /**
     * originX and originY are the start point for the column being built: the previous column's
     * position plus offsetX/offsetY. Nodes store positions relative to their column, so a node's
     * offset from this origin is column.pos + node.pos - origin, which is how clearances and
     * ranges are measured.
     */
    float originX;
    float viewY;
    float originY;
    float viewScroll;
    int hitCounter;
    float aimX;
    /**
     * Stage number that drives almost every choice in buildWave. Many rules are ranges of it: 9 to
     * 29 for doubling, above 32 for rush, 77 plus multiples of 27 for the fixed formation, and a
     * capped amplitude of level * 1.1 + 25.
     */
    int level;
    float aimY;
    /**
     * Streak counter read by buildWave. In mode 2 a combo above 1 allows rush, and a rush column
     * there gets combo / 10 + 3 nodes before capping. Below 20 it rounds wave periods down to even
     * numbers. Outside mode 0 it also widens outer radii by (20 - combo) / 2.
     */
    int combo;
    float viewScale;
    /**
     * Point budget for one column, spent on extraDistance, gap, shrink and spread. Doubling
     * multiplies it by 3 and mode 0's cost cycle may set it to 60 or scale it by 4/3. These
     * changes are written to the field, so they carry into the next column unless something else
     * changes it.
     */
    int budget;
    boolean started;
    boolean cleared;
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
     * Must be assigned before the first buildWave call, since every call ends with view.refresh().
     */
    public GameScene view = null;
    /**
     * Eight per-node presets, rebuilt at the start of every non-zero column. Entry k configures
     * column.nodes[k]. Loops over all eight entries, not only nodeCount, decide hints and some
     * flags.
     */
    Enemy[] targets = new Enemy[8];
    /**
     * One Column per id passed to buildWave. Each call replaces columns[id] with a fresh object
     * before anything reads it.
     */
    Column[] columns = new Column[3];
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
     * Upper bound for column.distance and column.maxRange. A column farther than this from the
     * origin is pulled back so its distance equals the limit.
     */
    float maxDistance;
    /**
     * offsetX and offsetY are added to the previous column's position to give originX and originY
     * for the next column.
     */
    float offsetX;
    float offsetY;
    int markerIndex;
    AppContext.Anchor startPoint;
    AppContext.Anchor endPoint;
    /**
     * Compared with level. In mode 0, a level equal to it skips every preset and takes a rush
     * column. In hard mode, a level within 5 below it lengthens the rush cooldown to 10 calls, and
     * an exact match adds one rush node.
     */
    int recordLevel;
    Slot[] slots;
    int phaseIndex;
    int phaseTimer;
    float phaseProgress;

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
     * Output of one buildWave call. posX and posY are absolute, and each Actor in nodes stores its
     * position relative to them. budget, extraDistance, gap, shrink and spread keep the values
     * placement used, with shrink stored as 0 while guideStep is active.
     */
    static class Column {
        float posX;
        float posY;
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
         * Rows run from posY down to the view height at half a sprite height each, with at least
         * 20 rows; jitterCount records that length.
         */
        GameState.Jitter[] jitters;
        Actor[] nodes;
        float offset;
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
        int nodeCount = 0;
        int jitterCount = 0;
        /**
         * Set when any node moves or is the rush core.
         */
        boolean hasActive = false;
        /**
         * Set by the rush layout. The later vertical shift for id 2 skips columns that have it.
         */
        boolean bossColumn = false;
        int marker = -1;
        float baseDistance = 140.0F;
        /**
         * For levels 15 to 17, the variant 0 to 4 picked for this column; otherwise it stays -1.
         * Column 2 redraws until its variant differs from those of columns 0 and 1.
         */
        int variant = -1;
    }

    /**
     * Holds the same numbers as Bar but has no constructor, so every field starts at zero.
     */
    static class BarState {
        float base;
        float phase;
        float period;
        float amplitude;
        int step;
        int cycle;
        int mode;
    }

    /**
     * One row of a column's vertical strip: its index, an item type and extra type (-1 for none,
     * otherwise 12 to 14), a fade value, a random swing, and flags that start false.
     */
    static class Jitter {
        int index;
        int itemType;
        int extraType;
        float drift;
        int frame;
        int timer;
        /**
         * Set by buildWave from the row index. Rows near the top get the largest value, decreasing
         * to 0 about two-thirds down the strip and staying 0 below.
         */
        float fade;
        int swing;
        /**
         * Set for rows whose small circle, as tested by hitTester, overlaps the circle of radius
         * column.distance around the origin. Only such rows take part in the item quota.
         */
        boolean inRange;
        boolean collected;
        boolean spent;

        /**
         * swing takes nextInt(20) + 20 and is negated when a second roll is 0, so a first roll of
         * 5 gives 25 or -25. Each constructor draws twice from rnd, so building rows shifts every
         * later roll in buildWave.
         */
        Jitter(DialogHost rnd) {
            swing = rnd.nextInt(20) + 20;
            if (rnd.nextInt(2) == 0) {
                swing *= -1;
            }
            inRange = false;
            collected = false;
            spent = false;
        }
    }

    /**
     * One oscillation axis. base is the rest value, and phase, period and amplitude shape the
     * motion that computeOscillation advances. buildWave sets mode to values 0 to 3 after
     * construction, and sets cycle separately when a preset asks for it.
     */
    static class Bar {
        float base;
        float phase;
        float period;
        float amplitude;
        int step;
        int cycle;
        int mode;

        /**
         * cycle starts as the period truncated to int, so 12.5 gives 12. step and mode start at 0,
         * so callers that need another mode assign it after construction.
         */
        Bar(float base, float phase, float period, float amplitude) {
            this.base = base;
            this.phase = phase;
            this.period = period;
            this.amplitude = amplitude;
            step = 0;
            cycle = (int) period;
            mode = 0;
        }
    }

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
            this.originX = prev.posX + this.offsetX;
            this.originY = prev.posY + offsetY;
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
            column.angleIndex = anglePool[random.nextInt(poolSize)];
            // A non-zero pick equal to column 1's heading is drawn once more. When id is 1, column
            // 1 is this very column, so any non-zero first pick is redrawn once.
            if (column.angleIndex != 0 && column.angleIndex == columns[1].angleIndex) {
                column.angleIndex = anglePool[random.nextInt(poolSize)];
            }
            // One more draw if the heading still matches both earlier columns. The result is kept
            // even if it matches them again.
            if (column.angleIndex != 0 && column.angleIndex == columns[1].angleIndex
                    && column.angleIndex == columns[0].angleIndex) {
                column.angleIndex = anglePool[random.nextInt(poolSize)];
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
                            int mode = GameScene.gameMode;
                            if ((mode != 2 || this.combo <= 1) && (mode != 1 || level <= 50)) {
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
                                rushCountdown = GameScene.gameMode * 2 + 5;
                            }
                        }
                        if (rushCountdown > 0) {
                            rushCountdown--;
                        }
                        // nextInt(rushCountdown + 1) must return 0. A countdown of 0 makes this
                        // certain, and larger values make it rarer.
                        if (rushCountdown >= 0 && random.nextInt(rushCountdown + 1) == 0) {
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
                                        if (GameScene.gameMode != 0 || recordLevel != this.level) {
                                            if (allowDouble) {
                                                // 8 < level < 30 means levels 9 to 29. Levels 13, 18
                                                // to 20 and 27 to 29 are excluded, and a coin roll
                                                // must also pass.
                                                if (8 < level && level < 30 && level != 13 && level != 18 && level != 19
                                                        && level != 20 && level != 27 && level != 28 && level != 29
                                                        && random.nextInt(2) == 0) {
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
                                                        if (this.level >= 9 && random.nextInt(2) == 0) {
                                                            targets[0].armed = true;
                                                        }
                                                        if (this.level >= 20 && random.nextInt(3) == 0) {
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
                                                random.nextInt(10);
                                                spread = random.nextInt(10) + 30;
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
                                                        if (random.nextInt(2) == 0) {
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
                                                                    if (random.nextInt(2) == 0) {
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
                                                                                    column.variant = random.nextInt(5);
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
                                                                                    if (random.nextInt(2) == 0) {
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
                                                                                        if (random.nextInt(2) == 0) {
                                                                                            targets[2].waveType = random.nextInt(2);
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
                                                                                        second.phase = random.nextInt(15) + 10;
                                                                                        if (random.nextInt(3) == 0) {
                                                                                            targets[0].waveType = 4;
                                                                                            fanned = false;
                                                                                            special = 0;
                                                                                            stacked = false;
                                                                                            linkWaves = 1;
                                                                                        } else {
                                                                                            if (random.nextInt(2) == 0) {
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
                                                                                        if (random.nextInt(2) == 0) {
                                                                                            column.angleIndex = 0;
                                                                                        }
                                                                                        int bonusRoll = random.nextInt(15);
                                                                                        Enemy target = targets[0];
                                                                                        target.armed = true;
                                                                                        target.amplitudeBonus = -bonusRoll;
                                                                                        float shrinkRoll = bonusRoll + 30;
                                                                                        target.kind = 4;
                                                                                        if (random.nextInt(2) == 0) {
                                                                                            targets[0].waveType = random.nextInt(2);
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
                                                                                                if (random.nextInt(2) == 0) {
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
                                                                                                if (random.nextInt(2) == 0) {
                                                                                                    targets[0].waveType = random.nextInt(2);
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
                                                                                                second.phase = (int) (period / 3.0F + random.nextFloat(period / 2.0F));
                                                                                                if (random.nextInt(2) == 0) {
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
                                                                                                column.angleIndex = random.nextInt(2);
                                                                                                Enemy target = targets[0];
                                                                                                target.armed = true;
                                                                                                target.kind = 4;
                                                                                                target.amplitudeBonus = 40.0F;
                                                                                                if (random.nextInt(3) == 0) {
                                                                                                    Enemy updated = targets[0];
                                                                                                    updated.waveType = 3;
                                                                                                    updated.period = 40.0F;
                                                                                                } else {
                                                                                                    targets[0].waveType = random.nextInt(2) + 4;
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
                                                                                                first.waveType = random.nextInt(2) + 3;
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
                                                                                                        if (level >= 9 && random.nextInt(2) == 0) {
                                                                                                            targets[0].armed = true;
                                                                                                        }
                                                                                                        if (this.level >= 20 && random.nextInt(3) == 0) {
                                                                                                            targets[0].armed = true;
                                                                                                            this.nodeCount = 2;
                                                                                                        }
                                                                                                        if (this.level >= 30 && random.nextInt(5) == 0) {
                                                                                                            targets[0].moving = true;
                                                                                                        }
                                                                                                        int pick = this.level >= 30 && random.nextInt(5) == 0 ? 1 : 0;
                                                                                                        if (this.level >= 35 && (random.nextInt(10) == 0
                                                                                                                || (this.level + 7) % 11 == 0)) {
                                                                                                            pick = 2;
                                                                                                        } else if (this.level >= 35 && (random.nextInt(9) == 0
                                                                                                                || (this.level + 3) % 10 == 0)) {
                                                                                                            pick = 7;
                                                                                                        } else if (this.level >= 35
                                                                                                                && (random.nextInt(8) == 0 || this.level % 9 == 0)) {
                                                                                                            pick = 9;
                                                                                                        } else if (this.level >= 40 && random.nextInt(7) == 0) {
                                                                                                            pick = 3;
                                                                                                        }
                                                                                                        if (this.level >= 40 && random.nextInt(8) == 0) {
                                                                                                            Enemy first = targets[0];
                                                                                                            targets[1].moving = true;
                                                                                                            first.moving = true;
                                                                                                            this.nodeCount = 2;
                                                                                                        }
                                                                                                        if (this.level >= 40 && random.nextInt(8) == 0) {
                                                                                                            Enemy first = targets[0];
                                                                                                            targets[1].armed = true;
                                                                                                            first.armed = true;
                                                                                                            this.nodeCount++;
                                                                                                        }
                                                                                                        // Only an armed first target can stack or link, and
                                                                                                        // then its wave type is rolled from 0 to 8.
                                                                                                        // Otherwise both stay off.
                                                                                                        boolean stackRoll;
                                                                                                        if (targets[0].armed && random.nextInt(2) == 0) {
                                                                                                            if (random.nextInt(2) == 0) {
                                                                                                                stackRoll = true;
                                                                                                            } else {
                                                                                                                stackRoll = false;
                                                                                                            }
                                                                                                            if (random.nextInt(2) == 0) {
                                                                                                                linkWaves = 1;
                                                                                                            } else {
                                                                                                                linkWaves = 0;
                                                                                                            }
                                                                                                            targets[0].waveType = random.nextInt(9);
                                                                                                        } else {
                                                                                                            stackRoll = false;
                                                                                                            linkWaves = 0;
                                                                                                        }
                                                                                                        // Above level 70 this can replace the whole mix with
                                                                                                        // one moving armed kind 4 node on wave 6 with a -50
                                                                                                        // amplitude bonus.
                                                                                                        if (this.level > 70 && random.nextInt(5) == 0) {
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
                                                                                        if (random.nextInt(2) != 0) {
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
                                                                                if (random.nextInt(2) == 0) {
                                                                                    targets[0].waveType = random.nextInt(2);
                                                                                } else {
                                                                                    targets[0].waveType = 2;
                                                                                }
                                                                                targets[1].waveType = (targets[0].waveType + 1 + random.nextInt(2)) % 3;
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
            if (GameScene.gameMode == 1 && rush == 0) {
                if (random.nextInt(5) == 0) {
                    for (int k = 0; k < TitleScene.lengthOfObjects(targets); k++) {
                        targets[k].armed = false;
                    }
                }
                if (random.nextInt(2) == 0) {
                    this.nodeCount++;
                }
                if (random.nextInt(10) == 0) {
                    this.nodeCount = 3;
                    if (random.nextInt(2) == 0) {
                        fanned = true;
                    }
                }
                if (this.level > 45 && random.nextInt(10) == 0) {
                    this.nodeCount = 4;
                }
                if (this.level > 35 && random.nextInt(8) == 0) {
                    this.nodeCount = 1;
                    Enemy target = targets[0];
                    target.moving = true;
                    target.armed = true;
                    special = 0;
                }
                if (this.level >= 50 && random.nextInt(10) == 0) {
                    extraWaves = 1;
                }
            }
            if (GameScene.gameMode == 2 && rush == 0) {
                // Mode 2 can likewise collapse the column to one moving armed node, make one more
                // target move, or add extra waves.
                if (random.nextInt(8) == 0) {
                    this.nodeCount = 1;
                    Enemy target = targets[0];
                    target.moving = true;
                    target.armed = true;
                    special = 0;
                }
                if (random.nextInt(8) == 0) {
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
                if (random.nextInt(10) == 0) {
                    extraWaves = 1;
                }
            }
            if (GameScene.gameMode == 0) {
                // Mode 0 levels 21 to 30 always set hint state 3, which the later hint check
                // cannot change because it only runs while the state is 0.
                if (20 < level && level <= 30) {
                    hintState = 3;
                }
            }
            // Mode 0 columns with several nodes keep a tilted heading but redraw it from 0 to 2,
            // and fanned ones from 0 to 1. Flat columns stay flat.
            if (GameScene.gameMode == 0 && this.nodeCount > 1) {
                if (column.angleIndex != 0) {
                    column.angleIndex = random.nextInt(3);
                }
            }
            if (GameScene.gameMode == 0 && this.nodeCount > 1 && fanned) {
                if (column.angleIndex != 0) {
                    column.angleIndex = random.nextInt(2);
                }
            }
            if (GameScene.gameMode == 0) {
                // In mode 0 below level 20, except 8, non-moving first and second targets get Bar
                // mode 1 or 2 instead of a random mode.
                if (level < 20 && level != 8) {
                    Enemy first = targets[0];
                    if (!first.moving) {
                        first.mode = random.nextInt(2) + 1;
                    }
                    Enemy second = targets[1];
                    if (!second.moving) {
                        second.mode = random.nextInt(2) + 1;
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
                guard.size = random.nextInt(bound) + 20;
                targets[4].innerRatio = random.nextInt(bound) * 0.03F + 0.2F;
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
                if (random.nextInt(6) == 0) {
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
                if (random.nextInt(3) == 0) {
                    stackPlanned = true;
                }
                if (random.nextInt(3) == 0) {
                    linkWaves = 1;
                }
                Enemy first = targets[0];
                targets[1].armed = true;
                first.armed = true;
                first.waveType = random.nextInt(9);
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
                if (random.nextInt(2) == 0) {
                    targets[0].moving = true;
                }
                if (random.nextInt(2) == 0) {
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
                if (GameScene.gameMode == 1 && this.level < 60) {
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
                int tiers = random.nextInt(this.level) / 30 + 1;
                if (tiers > 3) {
                    tiers = 3;
                }
                Enemy top = targets[tiers];
                top.moving = false;
                top.armed = false;
                // Centre size is 30 plus a roll minus 10 per extra tier, so two tiers and a roll
                // of 2 give 22, an outer radius of 43.
                top.size = random.nextInt(5) + 30 - (tiers - 1) * 10;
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
                    column.angleIndex = random.nextInt(2);
                }
                int mode = GameScene.gameMode;
                if (mode == 2) {
                    this.nodeCount = this.combo / 10 + 3;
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
            if (GameScene.gameMode == 0 && hintState == 0) {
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
            if (GameScene.gameMode == 0 && hardMode && this.nodeCount == 1) {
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
            column.nodes = new Actor[column.nodeCount = this.nodeCount];
            for (int k = 0; k < this.nodeCount; k++) {
                column.nodes[k] = new Actor(random);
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
            if (GameScene.gameMode == 0) {
                maxSpawns = 10;
                heightCost = 1;
                difficulty = 1;
                columnGap = 10;
            }
            // Cycle trace after a profile is picked: -3 becomes -2, then -1, then 0, which resets
            // to 4 and allows another roll. While the value is non-negative, each call needs a
            // roll of 0 from nextInt(3).
            if (GameScene.gameMode == 0 && this.level >= 3) {
                if (cycle < 0) {
                    cycle++;
                }
                if (cycle > 0) {
                    cycle--;
                }
                if (cycle == 0) {
                    cycle = 4;
                }
                if (cycle >= 0 && (cycle == 0 || random.nextInt(3) == 0)) {
                    // The three profiles: shrink costs 5 per unit with budget 60; distance costs 5
                    // per unit with budget 60; or prices stay the same and the budget grows by a
                    // third, 90 to 120.
                    if (random.nextInt(3) == 0) {
                        maxSpawns = 10;
                        heightCost = 5;
                        difficulty = 1;
                        columnGap = 10;
                        this.budget = 60;
                    } else if (random.nextInt(2) == 0) {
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
            int direction = 1 - random.nextInt(2) * 2;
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
                    int step = random.nextInt((remainingBudget > cost * 120 ? cost * 120 : remainingBudget) / cost + 1);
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
                    int step = random.nextInt((remainingBudget > cost * 55 ? cost * 55 : remainingBudget) / cost + 1);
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
                    int step = random.nextInt((remainingBudget > cost * 45 ? cost * 45 : remainingBudget) / cost + 1);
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
                    int step = random.nextInt(remainingBudget / difficulty + 1);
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
                    float across = this.tmpX = TitleScene.cos(this.baseAngle * 3.1415927F / 180.0F) * reach * 0.7F;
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
                    float depth = tmpLength = TitleScene.sqrt(slant * slant - side * side);
                    float limit = 90.0F - TitleScene.atan2(this.tmpX, depth) * 180.0F / 3.1415927F;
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
                float distance = this.level + random.nextInt(this.level - 20);
                extraDistance = distance > 80.0F ? 80.0F : distance;
                shrink = 0.0F;
            }
            // Hard mode level 31 replaces the purchase: half the spread, heading 0 or 1, gap 40
            // plus a roll, shrink 30 plus a roll, and no extra distance.
            if (hardMode && this.level == 31) {
                column.angleIndex = random.nextInt(2);
                spread /= 2.0F;
                float shrinkRoll = random.nextInt(10) + 30;
                gap = random.nextInt(10) + 40;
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
                spread = random.nextInt(5);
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
            if (GameScene.gameMode != 0 && movingInColumn == 1) {
                if (column.angleIndex > 2) {
                    column.angleIndex = random.nextInt(3);
                }
            }
            if (GameScene.gameMode != 0 && movingInColumn == 2) {
                if (column.angleIndex > 1) {
                    column.angleIndex = random.nextInt(2);
                }
            }
            if (GameScene.gameMode != 0 && movingInColumn == 3) {
                if (column.angleIndex > 0) {
                    column.angleIndex = 0;
                }
            }
            if (GameScene.gameMode == 1 && movingCount > 0 && movingInColumn > 0) {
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
            if (guideStep >= 0) {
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
            column.posX = this.originX
                    + TitleScene.cos(angleTable[column.angleIndex] * 3.1415927F / 180.0F) * reach * this.tmpX;
            column.posY = this.originY + reach * TitleScene.sin(angleTable[column.angleIndex] * 3.1415927F / 180.0F);
            // Logs the new position next to the previous column's position plus offset and the
            // origin, under a fixed label.
            DebugLog.trace("\u5ea7\u6a19", column.posX, column.posY, columns[prevId].posX + this.offsetX,
                    columns[prevId].posY + offsetY, this.originX, this.originY);
            // heading is passed to TitleScene.atan2 with the x offset first. Node placement later
            // subtracts the sweep from it.
            float heading = TitleScene.atan2(column.posX - this.originX, column.posY - this.originY);
            float columnDx = column.posX - this.originX;
            float columnDy = column.posY - this.originY;
            float reachDistance = TitleScene.sqrt(columnDx * columnDx + columnDy * columnDy);
            column.distance = reachDistance;
            float startY = this.originY;
            float columnY = column.posY;
            // For a column above the origin only the horizontal offset counts as its distance.
            if (startY > columnY) {
                column.distance = column.posX - this.originX;
            }
            float distanceLimit = maxDistance;
            // Pulled back to the limit keeping the vertical offset: a limit of 200 with 120 down
            // gives an x offset of sqrt(40000 - 14400) = 160.
            if (column.distance > distanceLimit) {
                if (startY > columnY) {
                    column.posX = this.originX + distanceLimit;
                } else {
                    column.posX = this.originX + TitleScene.sqrt(distanceLimit * distanceLimit
                            - (columnY - startY) * (columnY - startY));
                }
                reachDistance = maxDistance;
                column.distance = reachDistance;
            }
            // Logs the column distance and the straight-line reach distance.
            DebugLog.tracePair(column.distance, reachDistance);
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
                Actor node = column.nodes[n];
                node.moving = targets[n].moving;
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
                DebugLog.traceNode("\u4f5c\u6210", n, stackNodes, fanOut, shrinkCapped, gap, targets[n].size,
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
                        node.outerRadius = outer * ((80.0F - random.nextInt(40)) / 100.0F);
                    } else {
                        node.outerRadius *= (random.nextInt(40) + 120.0F) / 100.0F;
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
                    if (node.moving) {
                        // Moving nodes are padded by 7 unless it is hard mode or mode 2 with the
                        // node unarmed, which gives only 2. Armed nodes get 5 more.
                        if (!hardMode && GameScene.gameMode != 2 || node.armed) {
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
                    float squeezeRoll = random.nextInt(10) + 30;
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
                    int count = this.nodeCount;
                    this.tmpY = ((count * 5 + half > 25.0F ? 25.0F : half + count * 5) + 20.0F) * sideSign * 3.1415927F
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
                node.posX = this.originX - column.posX + this.tmpX * TitleScene.sin(this.tmpY + tmpLength);
                node.posY = this.originY - column.posY + this.tmpX * TitleScene.cos(this.tmpY + tmpLength)
                        + this.tmpAngle;
                DebugLog.traceAngles("\u4f5c\u6210", this.tmpX, this.tmpY, tmpLength, this.tmpAngle, fanOut);
                // Formation nodes ignore the polar placement and use a fixed table scaled to the
                // column.
                if (formation != 0) {
                    float columnX = column.posX;
                    float startX = this.originX;
                    this.tmpX = columnX - startX;
                    // Node 0 sits three fifths of the way from origin to column horizontally, at
                    // the origin's height, since sin(pi/2) is 1 and cos(pi/2) is about 0.
                    if (n == 0) {
                        node.posX = startX - columnX
                                + (columnX - startX) * 3.0F / 5.0F * TitleScene.sin(1.5707964F);
                        node.posY = this.originY - column.posY
                                + (column.posX - this.originX) * 3.0F / 5.0F * TitleScene.cos(1.5707964F)
                                - this.tmpX * 0.0F / 140.0F;
                    }
                    // Table offsets are scaled by the horizontal offset over 140: an offset of 280
                    // turns {-20, -55} into -40 and -110 from node 0.
                    int[][] layout = {{0, 0}, {-20, -55}, {0, -30}, {0, 30}, {10, -70}, {30, -45}, {35, 50}, {-15, 45}};
                    Actor first = column.nodes[0];
                    int[] offset = layout[n];
                    float offsetSide = offset[0];
                    float scale = this.tmpX;
                    AppContext.Anchor point = AppContext.point(node.posX = first.posX
                            + offsetSide * scale / 140.0F, node.posY = first.posY + offset[1] * scale / 140.0F);
                    Actor pivot = column.nodes[0];
                    // The node takes the point's coordinates after rotateAround, which is given
                    // node 0 as the pivot and sweep / 5 degrees in radians times direction.
                    rotateAround(point, pivot.posX, pivot.posY, sweep / 5.0F * 3.1415927F / 180.0F * direction);
                    node.posX = point.x;
                    node.posY = point.y;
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
                        Actor first = column.nodes[0];
                        node.posX = first.posX;
                        node.posY = first.posY;
                        // A later node that shares its spot with an earlier unarmed node becomes
                        // armed, so a stack holds at most one unarmed node.
                        for (int k = 0; k < n; k++) {
                            if (!node.armed) {
                                Actor other = column.nodes[k];
                                if (!other.armed && other.posX == node.posX && other.posY == node.posY) {
                                    node.armed = true;
                                }
                            }
                        }
                    } else if (n >= 2) {
                        // Unstacked third and later nodes sit halfway between the first two,
                        // shifted by the gap when fanned.
                        Actor first = column.nodes[0];
                        Actor second = column.nodes[1];
                        float middle = node.posX = (first.posX + second.posX) / 2.0F;
                        node.posY = (first.posY + second.posY) / 2.0F;
                        if (fanOut) {
                            node.posX = middle + gap;
                        }
                        // A node after an unarmed one is armed, so unarmed nodes from the third on
                        // do not follow each other.
                        if (n > 2 && !column.nodes[n - 1].armed) {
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
                    if (GameScene.gameMode == 0 && !hardMode) {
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
                        if (random.nextInt(6) == 0) {
                            roll = random.nextInt(2);
                        } else {
                            roll = random.nextInt(7) + 2;
                        }
                    } while (roll == 6 || roll == lastType);
                    int type;
                    // Early levels use only the basic shapes 0 to 2, levels 14 to 19 add 3, and
                    // later levels use the roll.
                    if (level < 14) {
                        if (random.nextInt(2) == 0) {
                            type = random.nextInt(2);
                        } else {
                            type = 2;
                        }
                    } else if (level < 20) {
                        type = random.nextInt(4);
                    } else {
                        type = roll;
                    }
                    // Wide gaps allow any shape from 1 to 8, overriding the level choice.
                    if (gap > 45.0F) {
                        type = random.nextInt(8) + 1;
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
                    int phaseRoll = random.nextInt(period * 2);
                    int modeRoll = random.nextInt(3);
                    int sign = 1 - random.nextInt(2) * 2;
                    int phase = movingInColumn == 1 ? 0 : phaseRoll;
                    int chosen;
                    // Mode 1 softens moving nodes: level 40 takes (70 - 40) * 0.7 = 21 off the
                    // amplitude, never going below 20.
                    if (GameScene.gameMode == 1 && (type < 3 || linkWaves == 0) && node.moving) {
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
                    if ((GameScene.gameMode == 2 || hardMode) && random.nextInt(4) == 0) {
                        if ((!node.moving || this.level > 60)
                                && (linkWaves == 0 || movingCount < 2 || targets[n].waveType == 4)) {
                            node.kind = 4;
                        }
                    }
                    int wave;
                    // The fourth node is always kind 4 with a period cut by 2.5, 30 to 12, on wave
                    // 6 or a random shape.
                    if (n == 3) {
                        period = (int) (period / 2.5F);
                        if (random.nextInt(2) == 0) {
                            wave = random.nextInt(9);
                        } else {
                            wave = 6;
                        }
                        node.kind = 4;
                    } else if (node.kind == 4) {
                        period = (int) (period / 2.5F);
                        baseAmplitude = (int) (baseAmplitude * 1.5F);
                        wave = random.nextInt(3) + 3;
                        if (this.level > 60) {
                            wave = random.nextInt(6) + 3;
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
                            Actor earlier = column.nodes[k];
                            if (earlier.xWave != null || earlier.yWave != null) {
                                break;
                            }
                        }
                        // Copies kind, shape, sign, period, amplitude and mode from that node's x
                        // Bar, or its y Bar when the shape is 1.
                        if (k < n) {
                            Actor source = column.nodes[k];
                            node.kind = source.kind;
                            wave = source.waveType;
                            Bar bar;
                            if (wave != 1) {
                                bar = source.xWave;
                            } else {
                                bar = source.yWave;
                            }
                            sign = source.waveSign;
                            int sourcePeriod = (int) bar.period;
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
                                    if (random.nextInt(2) == 0) {
                                        wave = random.nextInt(2);
                                    } else {
                                        wave = 2;
                                    }
                                } else {
                                    do {
                                        wave = random.nextInt(3) + 3;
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
                                wave = random.nextInt(3) + 3;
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
                        if (GameScene.gameMode == 1 && (wave < 3 || linkWaves == 0) && node.moving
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
                        node.xWaveExtra = new Bar(node.posX, 0.0F, wide, extraAmplitudeX);
                        float extraAmplitudeY = (100 - (this.level - 45)) * finalAmplitude / 100;
                        node.yWaveExtra = new Bar(node.posY, period * 2, wide, extraAmplitudeY);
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
                            if (random.nextInt(odds) == 0) {
                                float periodValue = period;
                                effective = wave;
                                float extraAmplitude = (100 - (this.level - 45)) * finalAmplitude / 100;
                                node.xWaveExtra = new Bar(node.posX, periodValue, 2.5F * periodValue, extraAmplitude);
                                node.outerRadius += 5.0F;
                            } else {
                                effective = wave;
                            }
                            if (random.nextInt(odds) == 0) {
                                float periodValue = period;
                                float extraAmplitude = (100 - (this.level - 45)) * finalAmplitude / 100;
                                node.yWaveExtra = new Bar(node.posY, periodValue, 2.5F * periodValue, extraAmplitude);
                                node.outerRadius += 5.0F;
                            }
                        } else {
                            effective = wave;
                        }
                    }
                    int finalWave;
                    // Outside mode 0 a lone moving node may switch to wave 6 on a coin roll.
                    if (GameScene.gameMode != 0 && movingCount == 1 && this.nodeCount == 1 && random.nextInt(2) == 0) {
                        finalWave = 6;
                    } else {
                        finalWave = effective;
                    }
                    if (GameScene.gameMode == 0 || this.combo < 20) {
                        // Integer halving and doubling rounds down to even: 31 becomes 30.
                        period = period / 2 * 2;
                    }
                    // Shape 0 moves only along x, with the chosen mode.
                    if (finalWave == 0) {
                        node.xWave = new Bar(node.posX, barPhase, period, finalAmplitude);
                        node.xWave.mode = barMode;
                    } else if (finalWave == 1) {
                        node.yWave = new Bar(node.posY, barPhase, period, finalAmplitude);
                        node.yWave.mode = barMode;
                    } else if (finalWave == 2) {
                        float phaseValue = barPhase;
                        float periodValue = period;
                        float amplitudeValue = finalAmplitude;
                        node.xWave = new Bar(node.posX, phaseValue, periodValue, amplitudeValue);
                        node.yWave = new Bar(node.posY, phaseValue, periodValue, amplitudeValue);
                        Bar yWave = node.yWave;
                        yWave.amplitude *= (float) sign;
                        node.xWave.mode = barMode;
                        yWave.mode = barMode;
                    } else if (finalWave == 3) {
                        float periodValue = period;
                        float amplitudeValue = finalAmplitude;
                        node.xWave = new Bar(node.posX, barPhase, periodValue, amplitudeValue);
                        float shiftedPhase = barPhase + period / 2;
                        node.yWave = new Bar(node.posY, shiftedPhase, periodValue, amplitudeValue);
                    } else if (finalWave == 4) {
                        float periodValue = period;
                        float amplitudeValue = finalAmplitude;
                        node.xWave = new Bar(node.posX, barPhase, periodValue, amplitudeValue);
                        node.yWave = new Bar(node.posY, barPhase + period, periodValue, amplitudeValue);
                        Bar yWave = node.yWave;
                        yWave.amplitude *= (float) sign;
                        node.xWave.mode = 1;
                        yWave.mode = 1;
                    } else if (finalWave == 5) {
                        float phaseValue = barPhase;
                        float periodValue = period;
                        float amplitudeValue = finalAmplitude;
                        node.xWave = new Bar(node.posX, phaseValue, periodValue, amplitudeValue);
                        node.yWave = new Bar(node.posY, phaseValue, periodValue, amplitudeValue);
                        if (random.nextInt(2) == 0) {
                            node.yWave.amplitude *= -1.0F;
                        }
                        if (random.nextInt(2) == 0) {
                            node.xWave.mode = 2;
                        } else {
                            node.yWave.mode = 2;
                        }
                    } else if (finalWave == 6) {
                        float periodValue = period;
                        int minAmplitude = finalAmplitude * 2 / 3;
                        int amplitudeRange = finalAmplitude / 2;
                        float amplitudeX = random.nextInt(amplitudeRange) + minAmplitude;
                        node.xWave = new Bar(node.posX, barPhase, periodValue, amplitudeX);
                        float phaseY = barPhase + random.nextInt(period);
                        float amplitudeY = minAmplitude + random.nextInt(amplitudeRange);
                        node.yWave = new Bar(node.posY, phaseY, periodValue, amplitudeY);
                        if (random.nextInt(2) == 0) {
                            node.yWave.amplitude *= -1.0F;
                        }
                        node.xWave.mode = random.nextInt(4);
                        node.yWave.mode = random.nextInt(4);
                    } else if (finalWave == 7) {
                        if (random.nextInt(3) == 0) {
                            node.xWave = new Bar(node.posX, 0.0F, period, finalAmplitude);
                            node.xWave.mode = 3;
                        } else {
                            node.xWave = new Bar(node.posX, 0.0F, period * 2, finalAmplitude * 2);
                            node.xWave.mode = 1;
                        }
                        node.yWave = new Bar(node.posY, 0.0F, period, finalAmplitude);
                        Bar yWave = node.yWave;
                        yWave.amplitude *= (float) sign;
                        yWave.mode = 0;
                    } else if (finalWave == 8) {
                        if (this.level >= 30 && random.nextInt(3) != 0) {
                            node.yWave = new Bar(node.posY, 0.0F, period * 2, finalAmplitude * 2);
                            node.yWave.mode = 1;
                        } else {
                            node.yWave = new Bar(node.posY, 0.0F, period, finalAmplitude);
                            node.yWave.mode = 3;
                        }
                        node.xWave = new Bar(node.posX, 0.0F, period, finalAmplitude);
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
                    if (GameScene.gameMode == 0 && !hardMode) {
                        node.kind = 0;
                    } else {
                        node.kind = 2;
                    }
                }
                // Level 8 gives every node a gentle x sway and kind 1, armed or not.
                if (this.level == 8) {
                    float phaseRoll = random.nextInt(100);
                    node.xWave = new Bar(node.posX, phaseRoll, 50.0F, 15.0F);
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
                if (hardMode || GameScene.gameMode != 0) {
                    Enemy preset = targets[n];
                    if (preset.size == -1.0F && preset.innerRatio == -1.0F) {
                        // factor = (level - 30) / 100, capped at 0.5. Level 50 gives 0.2, so armed
                        // movers get 70 percent of the inner radius and 8 more outer. Below level
                        // 30 the factor is negative and padding grows instead.
                        if ((this.tmpX = (level - 30.0F) / 100.0F) > 0.5F) {
                            this.tmpX = 0.5F;
                        }
                        if (node.kind == 4 && node.moving) {
                            node.outerRadius += 10.0F - this.tmpX * 10.0F;
                        }
                        boolean armed = node.armed;
                        if (armed && node.moving) {
                            float inner = node.innerRadius;
                            float factor = this.tmpX;
                            node.innerRadius = inner * (0.8F - factor / 2.0F);
                            node.outerRadius += 10.0F - factor * 10.0F;
                        }
                        if (!armed && node.moving) {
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
                    if (node.moving) {
                        this.tmpX += 5.0F;
                    }
                    float outer = node.outerRadius;
                    float inner = node.innerRadius;
                    float margin = this.tmpX;
                    if (outer < inner + margin) {
                        node.outerRadius = inner + margin;
                    }
                }
                boolean moving = node.moving;
                if (moving) {
                    // Moving nodes record their inner radius as the rest value for later size
                    // changes.
                    node.restRadius = node.innerRadius;
                }
                int mode = GameScene.gameMode;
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
                    int streak = this.combo;
                    if (streak < 20) {
                        node.outerRadius += (float) ((20 - streak) / 2);
                    }
                }
                float nodeDx = column.posX + node.posX - this.originX;
                this.tmpX = nodeDx;
                float nodeDy = column.posY + node.posY - this.originY;
                this.tmpY = nodeDy;
                float nodeDistance = TitleScene.sqrt(nodeDx * nodeDx + nodeDy * nodeDy);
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
                Actor node = column.nodes[k];
                float nodeDx = column.posX + node.posX - this.originX;
                this.tmpX = nodeDx;
                float nodeDy = column.posY + node.posY - this.originY;
                this.tmpY = nodeDy;
                float room = TitleScene.sqrt(nodeDx * nodeDx + nodeDy * nodeDy) - node.outerRadius;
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
            column.maxRange = column.distance + random.nextInt((GameScene.gameMode + 1) * 20) + rangeBonus;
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
            if (guideStep >= 0) {
                column.maxRange = column.distance + 20.0F;
            }
            totalBand = bandTotal;
            rushLayout = rushNow;
        } else {
            // Column 0 is a fixed start 30 in from the left and 30 below the middle of the view.
            column.posX = 30.0F;
            column.posY = AppContext.viewHeight / 2.0F + 30.0F;
            column.nodes = null;
            rushLayout = 0;
            totalBand = 0.0F;
            movingCount = 0;
        }
        if (rushLayout != 0) {
            // Rush column: a core node circled by the others
            if ((this.tmpX = this.level - 30) > 30.0F) {
                this.tmpX = 30.0F;
            }
            Actor leader = column.nodes[0];
            // tmpX = min(level - 30, 30): level 40 gives outer 55 and inner 36.3.
            leader.innerRadius = (leader.outerRadius = 60.0F - this.tmpX / 2.0F) * 0.66F;
            // Outside easy mode 0 levels, the rush column shifts up or down by up to min(level *
            // 2, 140).
            if (GameScene.gameMode != 0 || this.level > 45) {
                if ((this.tmpX = this.level * 2) > 140.0F) {
                    this.tmpX = 140.0F;
                }
                column.posY += (float) (random.nextFloat(this.tmpX) * (1 - random.nextInt(2) * 2));
            }
            int tight;
            int pulsing;
            // Late rush columns may be tight, with smaller orbit spans and random modes, or
            // pulsing, with orbiters that grow and shrink. One roll in three picks either.
            if ((GameScene.gameMode == 2 && this.level > 60 || this.level > 77) && random.nextInt(3) == 0) {
                if (random.nextInt(2) != 0) {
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
            float ringCount = random.nextInt(column.nodeCount) + 1;
            tmpLength = ringCount;
            if (ringCount == 1.0F) {
                column.nodes[0].outerRadius *= 1.5F;
            } else {
                column.nodes[0].outerRadius *= (ringCount + 3.0F) / 4.0F;
            }
            float spanBase = random.nextInt(30) + 130;
            // Orbit span: at level 60 a base of 140 loses 20 plus a roll below 16, leaving 105 to
            // 120. From level 100 the cut is 33 plus a roll below 25.
            float span = spanBase - (this.level < 100 ? (float) (this.level / 3 + random.nextInt(this.level / 4 + 1))
                    : random.nextInt(25) + 33);
            if (tight != 0) {
                span *= 0.3F;
            }
            int k = 0;
            int total;
            while (true) {
                total = column.nodeCount;
                if (k >= total) {
                    break;
                }
                Actor[] nodes = column.nodes;
                Actor node = nodes[k];
                node.moving = true;
                // All rush nodes share one local position derived from the first sprite rectangle
                // in integer math.
                int[] rect = spriteRects[0][1];
                float x = node.posX = -rect[2] / 4 + 68 - 56;
                node.posY = -rect[3] / 2 + 40;
                if (k != 0) {
                    if (tight != 0) {
                        node.innerRadius = 10.0F;
                        node.restRadius = 10.0F;
                        node.initialRadius = 10.0F;
                        node.outerRadius = 12.0F + 10.0F;
                    } else {
                        // Orbiters shrink with more nodes: four nodes give inner 12 - 6.4 = 5.6,
                        // and three rings give outer 20 - 4.5 = 15.5.
                        float size = 12.0F - total * 1.6F;
                        node.innerRadius = size;
                        node.restRadius = size;
                        node.initialRadius = size;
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
                    float amplitudeY = column.nodes[0].outerRadius * (1.4F - (tmpLength - 2.0F) / 11.0F);
                    node.yWave = new Bar(node.posY, span / 2.0F + offset, span, amplitudeY);
                    if (tight != 0) {
                        node.xWave.mode = random.nextInt(3);
                        node.yWave.mode = random.nextInt(3);
                    }
                    if (pulsing != 0) {
                        float rest = node.restRadius;
                        // Pulsing orbiters vary their radius by half their rest size over 70
                        // steps.
                        node.radiusWave = new Bar(rest, 0.0F, 70.0F, rest / 2.0F);
                    }
                }
                k++;
            }
            leader.isCore = true;
            column.bossColumn = true;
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
            leader.restRadius = leader.outerRadius;
            float dx = column.posX + leader.posX - this.originX;
            this.tmpX = dx;
            float dy = column.posY + leader.posY - this.originY;
            this.tmpY = dy;
            // Ranges straddle the leader's edge: distance 300, outer 55 and rolls of 10 give near
            // 205 and far 275. Integer division 10 / nodeCount, 3 for three nodes, gives 202 and
            // 278.
            float near = TitleScene.sqrt(dx * dx + dy * dy) - column.nodes[0].outerRadius - random.nextInt(20) - 30.0F;
            column.minRange = (int) (near - 10 / column.nodeCount);
            float px = this.tmpX;
            float py = this.tmpY;
            float far = TitleScene.sqrt(px * px + py * py) - column.nodes[0].outerRadius + random.nextInt(20) + 20.0F;
            column.maxRange = (int) (far + 10 / column.nodeCount);
            float upper = column.maxRange;
            float lower = column.minRange;
            // When the width over speedScale is within 15 of 60 the ranges move: width 50 gives
            // slack 10 and narrows both by 15 to width 20. Width 70 gives slack -10 and widens
            // both by 15 to 100.
            float slack = 60.0F - (upper - lower) / speedScale;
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
                column.nodes[0].outerRadius *= 1.2F;
            }
        }
        // Third columns on a flat heading get a random lift of up to 150 above the origin. Nodes
        // move the opposite way, so their absolute positions stay put.
        if (id >= 2) {
            if (!column.bossColumn) {
                this.tmpX = column.posY;
                if (column.angleIndex == 0) {
                    column.posY = this.originY - random.nextInt(150);
                }
                for (int k = 0; k < this.nodeCount; k++) {
                    Actor node = column.nodes[k];
                    // The y Bars follow the new local position; x Bars keep their base.
                    float y = node.posY - (column.posY - this.tmpX);
                    node.posY = y;
                    Bar yWave = node.yWave;
                    if (yWave != null) {
                        yWave.base = y;
                    }
                    Bar yWaveExtra = node.yWaveExtra;
                    if (yWaveExtra != null) {
                        yWaveExtra.base = y;
                    }
                }
            }
        }
        float viewHeight = AppContext.viewHeight;
        // Rows fill the view below the column at half a sprite height each: a height of 480, posY
        // 270 and rows of 40 give 11.5, truncated to 11, raised to the minimum of 20.
        int rowCount = (int) ((viewHeight - column.posY) / (spriteRects[0][18][3] / 2) + 1.0F);
        int jitterCount;
        if (rowCount < 20) {
            jitterCount = 20;
        } else {
            jitterCount = rowCount;
        }
        column.jitterCount = jitterCount;
        column.jitters = new GameState.Jitter[jitterCount];
        for (int k = 0; k < column.jitterCount; k++) {
            // Rows are created even for column 0, which draws two random values per row.
            column.jitters[k] = new GameState.Jitter(random);
        }
        int jitterIndex = 0;
        int inRange = 0;
        // Column 0 marks no rows in range, since the loop condition needs a non-zero id.
        while (id != 0) {
            if (jitterIndex >= column.jitterCount) {
                break;
            }
            int[][] rects = spriteRects[0];
            int[] rect = rects[14];
            int width = rect[2];
            // Each row's small circle, an eighth of sprite 14's width, is tested against the
            // origin circle of radius column.distance.
            if (hitTester.circlesOverlap(this.originX, this.originY, column.distance, column.posX - width / 8,
                    column.posY + rects[18][3] * jitterIndex / 2 - rect[3] / 8, width / 8)) {
                column.jitters[jitterIndex].inRange = true;
                inRange++;
            }
            jitterIndex++;
        }
        int quota;
        // Quota is the level's item target minus items already placed: mode 0 at level 20 with 20
        // placed gives 26 - 20 = 6, and hard mode gives 30 - 20 = 10.
        if (hardMode) {
            float scaled = this.level * 1.5F;
            quota = (int) (scaled - this.itemCount);
        } else {
            int mode = GameScene.gameMode;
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
            int count = column.jitterCount;
            if (slotIndex >= count) {
                break;
            }
            GameState.Jitter jitter = column.jitters[slotIndex];
            // Fade falls off down the strip in integer math: with 20 rows, (6 - i) * 80 / 6 gives
            // 80 for row 0, 40 for row 3 and 0 from row 6. At least 20 rows keep the divisor at 6
            // or more.
            int scaled = ((count - 10) * 2 / 3 - slotIndex) * 80;
            count -= 10;
            if ((jitter.fade = scaled / (count * 2 / 3)) < 0.0F) {
                jitter.fade = 0.0F;
            }
            jitter.index = slotIndex;
            jitter.extraType = -1;
            jitter.itemType = -1;
            // The first row never carries an item or extra.
            if (slotIndex != 0) {
                // Items appear on a 1 in 3 roll, on early rows of a column with no budget, on
                // another roll when anything moves, or on every row when the average band per node
                // is 6 or less.
                if (random.nextInt(3) == 0 || this.budget == 0 && slotIndex < 4
                        || movingCount != 0 && random.nextInt(3) == 0 || totalBand / this.nodeCount <= 6.0F) {
                    jitter.itemType = random.nextInt(3) + 12;
                }
                if (id != 0 && random.nextInt(3) == 0) {
                    jitter.extraType = random.nextInt(3) + 12;
                }
                // Guarantee part of the level's item quota among reachable rows
                if (quotaLeft > 0 && hitsLeft > 0 && jitter.inRange) {
                    // Selection sampling: with 2 items owed and 5 reachable rows left, a roll
                    // below 2 from nextInt(5) places one. When owed items reach the rows left,
                    // every remaining row gets one, so at least min(quota, reachable rows) items
                    // are placed.
                    if (random.nextInt(hitsLeft) < quotaLeft) {
                        jitter.itemType = random.nextInt(3) + 12;
                        quotaLeft--;
                    }
                    hitsLeft--;
                }
                if (id != 0) {
                    // Counts in-range items, including random ones, so the next column's quota
                    // accounts for them.
                    if (jitter.itemType > 0 && jitter.inRange) {
                        this.itemCount++;
                    }
                }
            }
            slotIndex++;
        }
        // Rush nodes all move, so a rush column is always marked active.
        for (int n = 0; n < this.nodeCount && id != 0; n++) {
            Actor node = column.nodes[n];
            if (node.moving || node.isCore) {
                column.hasActive = true;
            }
        }
        // Called after the column and all shared fields are final.
        view.refresh();
    }
}
