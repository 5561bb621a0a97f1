/*
 * Connects the title-scene framework to the GameScene view and holds the state of one round. Touch
 * events go to the view unless the scene is paused; a touch-down can also hit a ranking button or
 * start the fall. onResume loads sound and loop ids, fills the score-threshold table and fills the
 * spark, chip and debris pools, and startRound later resets chips by index. startRound has two
 * paths: a retry restores lives and nudges the surviving actors, while a fresh start rebuilds
 * enemies and columns from the chosen difficulty.
 */
package app.config;

import android.annotation.SuppressLint;
import app.game.GameScene;
import jp.obdeTia.AppContext;
import jp.obdeTia.DialogHost;
import jp.obdeTia.TitleScene;

@SuppressLint("FloatMath")
public class GameState extends TitleScene {
    float rotation;
    int tierCount;
    int upperTierCount;
    int stockCount;
    float driftX;
    float driftY;
    int subState;
    int hitStop;
    boolean upperTierReached;
    int playerPower;
    int levelIndex;
    int shakeTimer;
    boolean firstFrame;
    int resultTimer;
    boolean resultShown;
    boolean newRecord;
    boolean needsRedraw;
    boolean falling;
    int fallFrames;
    /**
     * Starts a round at -1.
     */
    int selectedIndex;
    float cameraY;
    int pendingSound;
    float speed;
    float accelRate;
    float baseSpeed;
    float baseCameraY;
    /**
     * Replaced with a new point at the origin at every round start.
     */
    AppContext.Point anchorPoint;
    int phase;
    boolean inputHandled;
    int slashCount;
    int bonusLevel;
    int grazeCount;
    float swayAngle;
    float swayPhase;
    float zoneScale;
    int startLives;
    int alertTimer;
    int alertLevel;
    float flashAlpha;
    int handicap;
    float tiltX;
    /**
     * Starts a fresh round at 1, as baseMultiplier does.
     */
    int multiplier;
    float tiltY;
    int streak;
    int baseMultiplier;
    float originX;
    float originY;
    float scrollSpeed;
    /**
     * Cleared to null at each fresh start, together with bulletCount.
     */
    Bullet[] bulletPool;
    float baseScrollSpeed;
    int bulletCount;
    int comboCount;
    int maxCombo;
    boolean canSlash;
    int slashTimer;
    /**
     * Scene that receives forwarded touches and pause/foreground events; onPause and onForeground
     * check it for null, but the touch handlers and onResume use it directly.
     */
    public GameScene view = null;
    /**
     * Added to the drop button's left edge in handleRankingTouch, so a non-zero value shifts that
     * hit box sideways.
     */
    int bestScore = 0;
    boolean dragging = false;
    /**
     * Set to 60 by onPause while a fall is pending but not started, and set back to 0 when a touch
     * starts the fall.
     */
    int delay = 0;
    /**
     * startRound fills every slot; the retry path only touches slots 0 and 1, and slot 1 supplies
     * the camera height.
     */
    Column[] columns = new Column[3];
    /**
     * Twenty slots, cleared to null and rebuilt by createEnemy on each fresh start.
     */
    Column[] enemies = new Column[20];
    /**
     * Indexed as [side][row]; startRound resets rows on sides 0 and 1.
     */
    float[][][] trails;
    float lastAngle;
    boolean slashing;
    boolean charging;
    boolean zoneActive;
    int lastHitIndex;
    int bottomMargin;
    int spawnInterval;
    int deathCount;
    /**
     * Needs at least four entries; each difficulty sets entries 0 to 3 to 0 or -1.
     */
    int[] unlockStates;
    int seVolume;
    Spark2[] sparks;
    Spark[] debris;
    Chip[] chips;
    int lives;
    int zoneTimer;

    /**
     * The float fields start at -1, which serves as an unset marker, while ageFrames and alpha
     * start at zero.
     */
    static class Enemy {
        boolean dirty = false;
        boolean active = false;
        boolean active2 = true;
        int startIndex = -1;
        int endIndex = -1;
        int delay = -1;
        int aimMode = -1;
        int slot = -1;
        float startRadius;
        float endValue;
        float accel;
        float alphaLevel;
        float speed;
        int ageFrames;
        float alpha;

        Enemy() {
            float unset = -1;
            startRadius = unset;
            endValue = unset;
            accel = unset;
            alphaLevel = unset;
            speed = unset;
            ageFrames = 0;
            alpha = 0.0f;
        }
    }

    static class Column {
        float posX;
        float posY;
        float angle;
        float headX;
        float headY;
        Jitter[] blocks;
        Actor[] nodes;
        float speed;
        boolean active;
        int aimMode;
        float spread;
        float angle2;
        float ax;
        float angle3;
        float alpha;
        int count = 0;
        int capacity = 0;
        boolean hit = false;
        boolean attacking = false;
        int index = -1;
        /**
         * Starts at 140 for every new Column.
         */
        float maxHeight = 140.0f;
        int ticks = -1;
    }

    static class Jitter {
        int wobbleRange;
        boolean alive;
        boolean landed;
        int cooldown;
        int angle;
        int amplitude;
        boolean halted;
        int delay;
        float amplitude2;
        int anchorY;
        float scale;

        Jitter(DialogHost dialogHost) {
            // The size is 20 plus randomInt(20), and the sign is negative when randomInt(2)
            // returns 0; for example, 5 and 0 give -25.
            this.wobbleRange = (dialogHost.randomInt(20) + 20) * (dialogHost.randomInt(2) == 0 ? -1 : 1);
            this.alive = false;
            this.landed = false;
            this.halted = false;
        }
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
        // inputHandled is not set. Difficulties 1 and 2 set levelIndex to -1, which skips this
        // branch.
        if (GameScene.gameState == 1 && this.levelIndex >= 0) {
            // The button is live only once the view has a best score or coins, or levelIndex is
            // past 3.
            if (this.view.bestScore != 0 || this.view.coinCount3 != 0 || this.levelIndex > 3) {
                // The box is taken from UI_RECTS[0][39] and anchored to the right edge of the
                // screen. A hit sets deathCount to -1 and plays sound id 1100.
                if (this.saveData.hitRect(x, y, AppContext.screenWidth - (GameScene.UI_RECTS[0][39][2] / 2) - 20.0f, (GameScene.UI_RECTS[0][39][3] / 2) + 57 - 20, (GameScene.UI_RECTS[0][39][2] / 2) + 200, (GameScene.UI_RECTS[0][39][3] / 2) + 60)) {
                    this.deathCount = -1;
                    analytics.play(1100);
                }
            }
            return;
        }
        if (this.needsRedraw && this.bonusLevel > 4) {
            // The drop button is half the size of SPRITE_RECTS[2][4] and sits centred near the
            // bottom, adjusted by bottomMargin and topInset.
            this.hitX = (int) (AppContext.screenWidth / 2.0f - (SPRITE_RECTS[2][4][2] / 4) + this.bestScore);
            this.hitY = (int) (AppContext.screenHeight - this.bottomMargin - (SPRITE_RECTS[2][4][3] / 2) - (SPRITE_RECTS[2][4][3] / 4) + 10.0f + 17.0f + AppContext.topInset - 25.0f);
            // While dragging, only the exact box counts. Otherwise a larger box is used, 20 px
            // wider on each side, 10 px taller above and 30 px below. A miss marks the input
            // handled and returns before the fall starts.
            if (!this.dragging || !this.saveData.hitBounds(x, y, this.hitX, this.hitY, this.hitX + (SPRITE_RECTS[2][4][2] / 2), this.hitY + (SPRITE_RECTS[2][4][3] / 2))) {
                if (this.dragging) {
                    this.inputHandled = true;
                    return;
                } else if (!this.saveData.hitBounds(x, y, this.hitX - 20, this.hitY - 10, this.hitX + (SPRITE_RECTS[2][4][2] / 2) + 20, this.hitY + (SPRITE_RECTS[2][4][3] / 2) + 30)) {
                    this.inputHandled = true;
                    return;
                }
            }
            // Starts the fall from frame zero, clears the pending flag, plays sound 0, raises
            // playerPower and resets delay.
            this.falling = true;
            this.needsRedraw = false;
            this.fallFrames = 0;
            analytics.play(0);
            this.playerPower++;
            this.delay = 0;
        }
        this.inputHandled = true;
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
        if (this.needsRedraw && !this.falling) {
            this.delay = 60;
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
            view.onForeground();
        }
    }

    @Override
    public void onResume() {
        // Rows 0 and 1 share the same five thresholds; row 2 uses higher ones.
        GameScene.slotScores[0][0] = 3000;
        GameScene.slotScores[0][1] = 6000;
        GameScene.slotScores[0][2] = 10000;
        GameScene.slotScores[0][3] = 18000;
        GameScene.slotScores[0][4] = 30000;
        GameScene.slotScores[1][0] = 3000;
        GameScene.slotScores[1][1] = 6000;
        GameScene.slotScores[1][2] = 10000;
        GameScene.slotScores[1][3] = 18000;
        GameScene.slotScores[1][4] = 30000;
        GameScene.slotScores[2][0] = 7000;
        GameScene.slotScores[2][1] = 18000;
        GameScene.slotScores[2][2] = 28000;
        GameScene.slotScores[2][3] = 40000;
        GameScene.slotScores[2][4] = 60000;
        // Loads snd01 to snd011 as ids 0 to 10, except that snd010 (i == 9) is loaded as loop
        // 1003, which startRound plays.
        for (int i = 0; i < 11; i++) {
            if (i == 9) {
                analytics.loadLoop("snd0" + (i + 1), 1003);
            } else {
                analytics.loadSound("snd0" + (i + 1), i);
            }
        }
        // score00 to score04 take ids 11 to 15, after the snd ids.
        for (int i = 0; i < 5; i++) {
            analytics.loadSound("score0" + i, i + 11);
        }
        GameScene.activeTouchId = 5;
        analytics.loadLoop("bgm00", 1000);
        analytics.loadLoop("bgm01", 1001);
        analytics.loadLoop("bgm02", 1002);
        analytics.loadLoop("bgm03", 1004);
        analytics.loadSound("gakiiiin", 21);
        analytics.loadSound("zone_start", 22);
        analytics.loadSound("zone_finish", 23);
        analytics.loadSound("graze_bamboo", 24);
        analytics.loadSound("graze_gakiiiin", 25);
        analytics.loadSound("slash_bamboo", 26);
        analytics.loadSound("slash_gakiiiin", 27);
        analytics.loadSound("leaf", 28);
        analytics.loadSound("sword_stuck", 29);
        analytics.loadSound("bonus3", 30);
        analytics.loadSound("hero_voice001", 31);
        analytics.loadSound("hero_voice003", 32);
        analytics.loadSound("hero_voice004", 33);
        analytics.loadSound("hero_voice005", 34);
        analytics.loadSound("hero_voice006", 35);
        analytics.loadSound("hero_voice002", 36);
        analytics.loadSound("whiteout", 37);
        // Each spark starts with life -1. The pool arrays must already exist, because only their
        // elements are created here.
        for (int i = 0; i < this.sparks.length; i++) {
            this.sparks[i] = new Spark2();
            this.sparks[i].life = -1;
        }
        for (int i = 0; i < this.chips.length; i++) {
            this.chips[i] = new Chip();
        }
        for (int i = 0; i < this.debris.length; i++) {
            this.debris[i] = new Spark();
        }
        // Sets levelIndex to 0, which re-enables the ranking-button branch until a difficulty 1 or
        // 2 round sets it to -1 again.
        this.levelIndex = 0;
        this.view.purchases.owned[3] = true;
        this.view.choiceCount = 1;
    }

    @Override
    public void startRound() {
        // Slash, charge and sound state is cleared on both paths before the retry check.
        this.lastHitIndex = -1;
        this.pendingSound = -1;
        analytics.play(1003);
        GameScene.stateTimer = 0;
        this.firstFrame = true;
        this.anchorPoint = AppContext.newPoint(0.0f, 0.0f);
        this.canSlash = true;
        this.slashTimer = 0;
        this.charging = false;
        this.slashing = false;
        this.lastAngle = -1.0f;
        // The retry path keeps the existing columns and enemies and returns before any rebuild.
        if (GameScene.retrying) {
            refreshLayout();
            this.lives = this.startLives;
            if (this.columns[1].hit) {
                this.alertLevel = 1;
            }
            // With fps at 60, two or more tiers wait 60 frames. The check below then raises the
            // wait to 120 frames if the upper tier was reached or two upper tiers exist.
            if (this.tierCount >= 2) {
                GameScene.waitFrames = (int) AppContext.fps;
                this.alertLevel = 1;
            }
            int upper = this.upperTierCount;
            if (upper >= 2 || this.upperTierReached) {
                GameScene.waitFrames = (int) (AppContext.fps * 2.0f);
                if (upper >= 2) {
                    this.alertLevel = 1;
                }
            }
            this.scrollSpeed = this.baseScrollSpeed;
            // Only the first two columns are revived. Each actor that is not cut or removed loses
            // its hit and graze flags, moves 20 px down and keeps 90% of its swing.
            for (int c = 0; c < 2; c++) {
                Column column = this.columns[c];
                for (int i = 0; i < column.count; i++) {
                    Actor actor = column.nodes[i];
                    if (!actor.cut && !actor.removed) {
                        actor.hit = false;
                        actor.grazed = false;
                        actor.posY += 20.0f;
                        if (actor.swinging) {
                            actor.swing = actor.swingTarget = actor.swing * 0.9f;
                        }
                    }
                }
            }
            this.cameraY = this.baseCameraY = this.columns[1].headY;
            return;
        }
        this.seVolume = 100;
        analytics.setLoopVolume(100, 1003);
        analytics.setVolume(100.0f, 1000);
        analytics.setVolume(100.0f, 1001);
        analytics.setVolume(100.0f, 1002);
        // Slots are nulled before any are rebuilt, so createEnemy and createColumn always start
        // from empty arrays.
        for (int i = 0; i < TitleScene.sizeOf(this.enemies); i++) {
            this.enemies[i] = null;
        }
        for (int i = 0; i < TitleScene.sizeOf(this.columns); i++) {
            this.columns[i] = null;
        }
        for (int i = 0; i < TitleScene.sizeOf(this.enemies); i++) {
            createEnemy(i);
            if (i == 0) {
                // Only the first enemy is moved left, by 35 minus randomInt(30); for example, 10
                // gives 25 px.
                this.enemies[i].posX -= (float) (35 - host.randomInt(30));
            }
        }
        this.upperTierCount = 0;
        this.tierCount = 0;
        this.startLives = 3;
        this.lives = 3;
        this.streak = 0;
        this.handicap = 0;
        this.selectedIndex = -1;
        this.multiplier = 1;
        this.baseMultiplier = 1;
        this.spawnInterval = 30;
        this.stockCount = 5;
        this.upperTierReached = false;
        // Start conditions per difficulty
        int difficulty = GameScene.difficulty;
        // Speed, unlock flags, acceleration, alert level and handicap depend on difficulty.
        // Difficulties 1 and 2 also halve the loop volume and start a bgm loop.
        if (difficulty == 0) {
            this.baseSpeed = 2.0f;
            this.speed = 2.0f;
            this.unlockStates[3] = 0;
            this.unlockStates[2] = 0;
            this.unlockStates[1] = 0;
            this.unlockStates[0] = 0;
            this.accelRate = 0.0f;
            this.alertLevel = 0;
            this.alertTimer = -1;
        } else if (difficulty == 1) {
            this.baseSpeed = 2.5f;
            this.speed = 2.5f;
            this.unlockStates[3] = -1;
            this.unlockStates[1] = -1;
            this.unlockStates[0] = -1;
            this.unlockStates[2] = 0;
            this.seVolume = 50;
            analytics.setLoopVolume(50, 1003);
            analytics.setVolume(100.0f, 1001);
            analytics.play(1001);
            this.accelRate = 0.4f;
            this.alertLevel = 2;
            this.alertTimer = -1;
            this.handicap = 30;
            this.levelIndex = -1;
        } else if (difficulty == 2) {
            this.baseSpeed = 3.5f;
            this.speed = 3.5f;
            this.unlockStates[3] = -1;
            this.unlockStates[2] = -1;
            this.unlockStates[1] = -1;
            this.unlockStates[0] = -1;
            this.seVolume = 50;
            analytics.setLoopVolume(50, 1003);
            analytics.play(1002);
            this.accelRate = 0.4f;
            this.alertLevel = 2;
            this.alertTimer = -1;
            this.handicap = 60;
            this.levelIndex = -1;
        }
        for (int i = 0; i < TitleScene.sizeOf(this.columns); i++) {
            // prepareNextColumn runs before every column except the first.
            if (i >= 1) {
                prepareNextColumn();
            }
            createColumn(i);
        }
        // The middle column starts with its actors still: swing and spin are off and their angles
        // are zero.
        for (int i = 0; i < this.columns[1].count; i++) {
            Actor actor = this.columns[1].nodes[i];
            actor.swinging = false;
            actor.spinning = false;
            actor.swingTarget = 0.0f;
            actor.swing = 0.0f;
        }
        layoutColumn(1);
        // Moves all columns so that column 0 lands on originX/originY. For example, origin
        // (100,200) and column 0 at (130,180) give a shift of (-30,+20).
        shiftX = this.originX - this.columns[0].posX;
        shiftY = this.originY - this.columns[0].posY;
        for (int i = 0; i < TitleScene.sizeOf(this.columns); i++) {
            Column column = this.columns[i];
            column.posX += shiftX;
            column.posY += shiftY;
        }
        this.scrollSpeed = this.baseScrollSpeed;
        Column column = this.columns[1];
        // A negative head height falls back to (300,48), so the camera never starts above the top.
        if (column.headY < 0.0f) {
            column.headX = 300.0f;
            column.headY = 48.0f;
        }
        this.cameraY = this.baseCameraY = column.headY;
        this.phase = 1;
        refreshLayout();
        // Game state 1 is the state in which handleRankingTouch checks the ranking button.
        GameScene.gameState = 1;
        this.view.cursor = 0;
        this.maxCombo = 0;
        this.comboCount = 0;
        this.slashCount = 0;
        this.grazeCount = 0;
        this.bulletCount = 0;
        this.bulletPool = null;
        for (int i = 0; i < TitleScene.sizeOf(this.chips); i++) {
            resetChip(i, true);
        }
        // Resets every trail row on both sides.
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < TitleScene.rowsOf(this.trails[side]); i++) {
                resetTrail(side, i, true);
            }
        }
    }

    static class Spark {
        float velX;
        float x;
        float y;
        int active;
        float angle;
        float scale;
    }

    static class Spark2 {
        /**
         * onResume sets this to -1 for every pooled spark.
         */
        int life;
        float x;
        float y;
        float dx;
        float angle;
        int blue;
        int frame;
    }

    static class Chip {
        float x;
        float y;
        float width;
        float height;
        int delay;
        float alpha;
    }
}
