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
package app.config;

import android.annotation.SuppressLint;

import app.game.GameScene;
import jp.obdeTia.AppContext;
import jp.obdeTia.TitleScene;

/**
 * Holds the per-frame game state that draw() reads, plus the fixed lookup tables that turn timers
 * into sprite frames, alphas and offsets.
 */
@SuppressLint("FloatMath")
public class GameState extends TitleScene {
    /**
     * Source rectangles as {x, y, width, height}; only entry [0][1] is read here, and its width
     * and height set the height of the title background.
     */
    static final int[][][] backgroundRects = {{{1, 1, 640, 984}, {642, 1, 306, 640}}};
    /**
     * Per swing frame alpha source for the hand-held blade trail, indexed by swingTimer while it
     * is below 34, the table length. The drawn alpha is 205 − value × 255 / 150, so 100 gives 35
     * and 0 gives 205.
     */
    static final int[] alphaTableA = {100, 100, 100, 100, 0, 0, 0, 0, 1, 2, 4, 6, 10, 14, 18, 22, 26, 30, 34, 38, 42, 46, 50, 54,
            58, 62, 65, 70, 75, 80, 85, 90, 95, 100};
    /**
     * Same shape and use as alphaTableA but for the blade drawn at the player, and it differs only
     * at index 3, where it holds 0 instead of 100, so the blade is already opaque one frame
     * earlier.
     */
    static final int[] alphaCurve = {100, 100, 100, 0, 0, 0, 0, 0, 1, 2, 4, 6, 10, 14, 18, 22, 26, 30, 34, 38, 42, 46, 50, 54,
            58, 62, 65, 70, 75, 80, 85, 90, 95, 100};
    /**
     * Indexed by a burst's frame (0–27, same length as frameIndexes); the burst's alpha is scaled
     * by 100 minus this value, so the first 15 frames are unfaded and frame 27 is invisible.
     */
    static final int[] bonusTable = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 16, 24, 32, 40, 48, 56, 64, 72, 80, 88, 96,
            100};
    /**
     * Maps a burst frame (0–27) to a sprite in sheet 0, running 27 to 35; subtracting 27 gives the
     * row of offsetTable to use.
     */
    static final int[] frameIndexes = {27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 31, 31, 32, 32, 32, 32, 33, 33, 33, 33, 34, 35, 35,
            35, 35, 35, 35, 35};
    /**
     * Nine {x, y} anchor offsets, one per burst sprite 27–35, subtracted (scaled) from the burst
     * centre so each sprite is placed on its own pivot.
     */
    static final int[][] offsetTable = {{26, 31}, {20, 23}, {119, 111}, {141, 132}, {164, 121}, {153, 117}, {145, 118},
            {94, 120}, {96, 120}};
    /**
     * Indexed by swingTimer (doubled during the finale) and clamped to its last entry; value − 22
     * + 7 gives the beam sprite, so 0 entries become −15 and no beams are drawn.
     */
    static final int[] delayTable = {0, 0, 0, 0, 22, 22, 22, 23, 23, 23, 23, 24, 24, 24, 24, 24, 25, 25, 25, 25, 25, 25, 25, 26,
            26, 26, 26, 26, 26, 26, 26, 26, 26, 0};
    /**
     * RGB triples chosen by paletteIndex for the combo score; an index of 5 or more uses
     * customRed, customGreen and customBlue instead.
     */
    static final int[][] colorPalette = {{0, 0, 0}, {0, 128, 255}, {0, 192, 0}, {255, 128, 0}, {255, 0, 212}};
    boolean bursting;
    float drift;
    int leftMode;
    int rightMode;
    int stageIndex;
    boolean demoMode;
    int hitCount;
    boolean stunned;
    /**
     * Negative means no tutorial; zero or more shows the tutorial panels, hides the score and
     * moves the prompt banners up by the top margin.
     */
    int tutorialStep;
    /**
     * Negative when idle; zero or more dims the blade to 30% and shakes the gauge bar during the
     * first 20 swing frames unless stunned is set.
     */
    int recoilTimer;
    boolean wobble;
    int blinkTimer;
    boolean altPose;
    int bossState;
    boolean lockOn;
    boolean finale;
    /**
     * Negative values draw full-screen finale cards (−1 and −2); 1 and even positive values draw
     * the finale banner.
     */
    int finaleTimer;
    /**
     * Upper bound drawn in pulsing red over the gauge while bossState is −2; the red overlay is
     * clamped to the smaller of gauge and this.
     */
    float gaugeTarget;
    /**
     * Negative hides the bottom hint strip; each frame above zero adds 10 alpha up to 255 and
     * shifts the scrolling text start by 1.5 px.
     */
    int hintTimer;
    /**
     * Drawn height in pixels of the gauge bar; the bar texture is sampled from its bottom at twice
     * this height plus 6 rows.
     */
    float gauge;
    boolean falling;
    int resultTimer;
    boolean flashing;
    float skyAlpha;
    int fallTimer;
    AppContext.Point fallOrigin;
    int playerState;
    /**
     * Positive values fade column 1's targets and shadows; values are capped at 30, where
     * sin(30π/60) = 1 gives full transparency.
     */
    int fadeTimer;
    int bonusCount;
    boolean aiming;
    int bonusScore;
    int chainCount;
    float poseAngle;
    int paletteIndex;
    /**
     * Drives the swing sequence: below 4 the blade rests, from 4 the target halves fly apart and
     * the blade swings, and tables stop applying at 34.
     */
    int swingTimer;
    float slashAngle;
    int comboScore;
    float playerX;
    float cameraX;
    float playerY;
    float cameraY;
    /**
     * skyFrom and skyTo index skyColors; skyFade counts 0–60 through the blend between them and
     * skyFadeDir picks whether chips fade in, out or stay.
     */
    int skyTo;
    int skyFade;
    int skyFadeDir;
    float bladeAngle;
    float armAngle;
    int stageNumber;
    float aimAngle;
    boolean lifted;
    boolean holding;
    boolean dropping;
    /**
     * vanishTimer over 14 frames, or exitTimer past 25 over a further 10, fades glows and shadows
     * to nothing.
     */
    int vanishTimer;
    /**
     * Zoom percent passed to renderer.setScale; enemy columns use half of its change from 100
     * (zoom / 2 + 50).
     */
    float zoom;
    int exitTimer;
    /**
     * Negative hides the charging hand; otherwise 0–10 frames move its alpha from 255 down to 128.
     */
    int chargeTimer;
    float chargeRate;
    /**
     * Score rows drawn top-right; only the first scoreCount entries are read and the last one also
     * drives the bonus readout.
     */
    ScoreEntry[] scores;
    int scoreCount;
    int comboCount;
    float windSpeed;
    boolean switching;
    int reserve;
    float tilt;
    /**
     * Scene that owns the textures, score and text helpers; draw() calls into it for every sprite
     * of sheets 1 and 6 and for the HUD digits.
     */
    public GameScene view = null;
    int offsetX = 0;
    /**
     * Three columns; column 0 and 1 hold the player's pose, and column 2 is drawn only once
     * playerState passes 1 and switching is off.
     */
    Column[] columns = new Column[3];
    /**
     * Twenty slots, of which draw() renders only indexes 1, 5, 7, 11, 13, 17 and 19, and only in
     * game mode 0.
     */
    Column[] enemies = new Column[20];
    float handX;
    float handY;
    /**
     * countdown picks the pop-in scale and fades the combo panel in over 40 units; countdownState
     * −1 means idle, positive blinks, below −1 fades out.
     */
    float countdown;
    int countdownState;
    boolean finalStage;
    boolean cutscene;
    int lineCount;
    /**
     * 0–8 blends the glow colour toward yellow along sin(t·π/9); other values leave it unchanged.
     */
    int flashTimer;
    /**
     * Negative means no fade; positive values remove glows, bodies and shadows along sin(t·π/100),
     * fully at 50.
     */
    int fadeOut;
    boolean showGround;
    AppContext.Point posePoint;
    AppContext.Point dropPoint;
    int groundOffset;
    int stageBlink;
    int subStage;
    float zoomX;
    float zoomY;
    int effectCount;
    int pulseTimer;
    /**
     * Only index 0 is read; a negative value is treated as 100 for the light-ray colour.
     */
    int[] lightLevels;
    int pushHint;
    Spark2[] sparks2;
    Spark[] particles;
    /**
     * Falling chips drawn behind everything else, each at half its sprite size scaled by its width
     * and height percent.
     */
    GameState.Chip[] chips;
    int skyFrom;
    /**
     * Colour used for colour code 4 in glows, bodies and score icons, for palette indexes past
     * colorPalette, and for the result sprite.
     */
    int customRed;
    int customGreen;
    int customBlue;
    /**
     * Each row holds a progress value at [0], a rectangle at [1]–[4] and a length at [5]; the
     * fade-in and fade-out span is rayFade.
     */
    float[][] rays;
    int rayFade;
    float rayStrength;
    int rayCount;

    /**
     * Record with flags set and every position and speed at −1 until assigned; draw() never reads
     * it.
     */
    static class Enemy {
        boolean hit = false;
        boolean dead = false;
        boolean visible = true;
        int type = -1;
        int target = -1;
        int state = -1;
        int bonus = -1;
        int owner = -1;
        float startX;
        float startY;
        float endX;
        float endY;
        float speed;
        int timer;
        float angle;

        /**
         * Uses −1 as the unassigned marker for coordinates and speed, while timer and angle start
         * at zero.
         */
        Enemy() {
            float unset = -1;
            startX = unset;
            startY = unset;
            endX = unset;
            endY = unset;
            speed = unset;
            timer = 0;
            angle = 0.0F;
        }
    }

    /**
     * A vertical stack of segments with actors (targets) attached; positions of actors are
     * relative to x and y.
     */
    static class Column {
        float x;
        float y;
        float speedX;
        float speedY;
        float swing;
        GameState.Segment[] segments;
        Actor[] actors;
        float scale;
        boolean stopped;
        int kind;
        float baseX;
        float baseY;
        float shiftX;
        float shiftY;
        float sway;
        int actorCount = 0;
        int segmentCount = 0;
        boolean dropped = false;
        boolean glowing = false;
        /**
         * −1 when idle; from 4 up the first ten segments sway sideways with a decaying amplitude.
         */
        int shakeTimer = -1;
        /**
         * Shadow alpha for enemy columns that are small or above the lower-middle band, multiplied
         * by the column's scale.
         */
        float shadowAlpha = 140.0F;
        int link = -1;
    }

    /**
     * Sprite sparks; a negative alpha or positive delay keeps one hidden, and scale is a percent.
     */
    static class Spark2 {
        float x;
        float y;
        float scale;
        float angle;
        int alpha;
        int frame;
        /**
         * Zero or below means visible; 0 draws at half size, other values scale by 1 − delay /
         * 500, and −2 or lower halves the alpha.
         */
        int delay;
    }

    /**
     * Square particles drawn relative to column 1; only those with life zero or more are drawn.
     */
    static class Spark {
        float x;
        float y;
        float dx;
        float dy;
        float size;
        int life;
    }

    /**
     * width and height are percents of half the sprite size; alpha is multiplied by the sky fade
     * level and 0.7.
     */
    static class Chip {
        float x;
        float y;
        float width;
        float height;
        float alpha;
        /**
         * Zero draws with flip code 0, anything else with flip code 2.
         */
        int blend;
    }

    /**
     * Order matters: every section sets the colour, blend, flip, scale or translation it needs,
     * and several sections rely on the preceding one having reset them to defaults.
     */
    @Override
    public void draw() {
        // Title mode: draw only the backdrop and leave before any game state is touched.
        if (GameScene.mode < 1) {
            // Without the first resource loaded nothing is drawn this frame.
            if (resources[0] == null) {
                return;
            }
            // Up to baseWidth the backdrop darkens in step with fadeLevel; for example fadeLevel
            // at half baseWidth gives index 127 and a tint of 128.
            if (GameScene.fadeLevel <= AppContext.baseWidth) {
                if ((index = (int) (GameScene.fadeLevel * 255 / AppContext.baseWidth)) > 255) {
                    index = 255;
                }
                renderer.setColor(255 - index, 255 - index, 255 - index, 255.0F);
                this.view.drawSprite(2, 0, 0, 0.0F, -AppContext.topMargin);
            } else {
                // Past baseWidth a red overlay fades in instead; fadeLevel at 1.5 × baseWidth
                // gives alpha 127, and 255 from twice baseWidth on.
                float level = GameScene.fadeLevel;
                float width = AppContext.baseWidth;
                if ((index = (int) ((level - width) * 255.0F / width)) > 255) {
                    index = 255;
                }
                renderer.setColor(105.0F, 0.0F, 50.0F, index);
                renderer.setBlend(1);
                sheet = 1;
                this.frame = 16;
                int[] rect = GameScene.SPRITE_RECTS[1][16];
                renderer.drawImage(this.view.textures[1], -50.0F, 20.0F, AppContext.baseWidth + 50.0F, 450.0F, rect[0], rect[1], rect[2],
                        rect[3]);
                renderer.setBlend(0);
                renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                this.view.drawSprite(2, 0, 0, 0.0F, -AppContext.topMargin);
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            renderer.setFlip(4);
            // Height is rect width × baseWidth / rect height; with the 306 × 640 rectangle and a
            // baseWidth of 320 that is 153.
            float width = AppContext.baseWidth;
            int[] rect = backgroundRects[0][1];
            this.view.drawSpriteScaled(2, 0, 1, 0.0F, -AppContext.topMargin, width, rect[2] * width / rect[3]);
            renderer.setFlip(0);
            return;
        }
        sheet = 1;
        this.frame = 15;
        // A negative skyFade counts as zero, so the blend starts at skyFrom.
        if ((index = this.skyFade) < 0) {
            index = 0;
        }
        // Sky colour blends from skyFrom to skyTo over 60 frames
        int[] from = skyColors[skyFrom];
        int[] to = skyColors[this.skyTo];
        // Linear blend in integer maths; for example a red going from 40 to 100 at index 30 gives
        // 40 + 60 × 30 / 60 = 70.
        int red = from[0] + (to[0] - from[0]) * index / 60;
        int green = from[1] + (to[1] - from[1]) * index / 60;
        int blue = from[2] + (to[2] - from[2]) * index / 60;
        renderer.setColor(red, green, blue, (int) (skyAlpha * 255.0F));
        // The one sky sprite is drawn into the four quarter-screen cells, each with a different
        // flip code, instead of one full-screen draw.
        int[] skyRect = GameScene.SPRITE_RECTS[sheet][this.frame];
        renderer.drawImage(this.view.textures[sheet], AppContext.left, AppContext.top, AppContext.screenWidth / 2.0F,
                AppContext.screenHeight / 2.0F, skyRect[0], skyRect[1], skyRect[2] - 1, skyRect[3] - 1);
        renderer.setFlip(1);
        renderer.drawImage(this.view.textures[sheet], AppContext.left, AppContext.baseHeight / 2.0F, AppContext.screenWidth / 2.0F,
                AppContext.screenHeight / 2.0F, skyRect[0], skyRect[1], skyRect[2] - 1, skyRect[3] - 1);
        renderer.setFlip(5);
        renderer.drawImage(this.view.textures[sheet], AppContext.baseWidth / 2.0F, AppContext.baseHeight / 2.0F,
                AppContext.screenWidth / 2.0F, AppContext.screenHeight / 2.0F, skyRect[0], skyRect[1], skyRect[2] - 1, skyRect[3] - 1);
        renderer.setFlip(2);
        renderer.drawImage(this.view.textures[sheet], AppContext.baseWidth / 2.0F, AppContext.top, AppContext.screenWidth / 2.0F,
                AppContext.screenHeight / 2.0F, skyRect[0], skyRect[1], skyRect[2] - 1, skyRect[3] - 1);
        renderer.setFlip(0);
        // level becomes the chip fade factor: direction 1 ramps 0→1 over 60 frames, −1 ramps 1→0,
        // 2 is fully on and anything else off; skyFade −1 jumps to the end value. Direction −1 at
        // fade 15 gives 0.75.
        int fadeDir = this.skyFadeDir;
        if (fadeDir == 2) {
            this.level = 1.0F;
        } else if (fadeDir == 1) {
            int fade = this.skyFade;
            this.level = fade * 1.0F / 60.0F;
            if (fade == -1) {
                this.level = 1.0F;
            }
        } else if (fadeDir == -1) {
            int fade = this.skyFade;
            this.level = (60 - (fade + 0)) * 1.0F / 60.0F;
            if (fade == -1) {
                this.level = 0.0F;
            }
        } else {
            this.level = 0.0F;
        }
        if (this.level > 1.0F) {
            this.level = 1.0F;
        }
        if (this.level < 0.0F) {
            this.level = 0.0F;
        }
        // Chips are centred on x, y: subtracting a quarter of the sprite size equals half of the
        // drawn size, which is half the sprite scaled by the percent.
        for (int i = 0; i < lengthOfObjects(this.chips); i++) {
            if (this.chips[i].blend == 0) {
                renderer.setFlip(0);
            } else {
                renderer.setFlip(2);
            }
            renderer.setColor(0.0F, 0.0F, 0.0F, this.chips[i].alpha * this.level * 0.7F);
            // While column 1 glows each chip flickers, getting a fresh random alpha of 20–149
            // every frame.
            if (columns[1].glowing) {
                int alpha = random.nextInt(130) + 20;
                GameState.Chip chip = this.chips[i];
                int[] rect = GameState.spriteRects[2][9];
                drawSegments(images[2], 0, alpha, chip.x - rect[2] / 4 * chip.width / 100.0F,
                        chip.y - rect[3] / 4 * chip.height / 100.0F, chip.width * 0.5F / 100.0F, chip.height * 0.5F / 100.0F,
                        rect[0], rect[1], rect[2], rect[3], false, 0.0F, 0.0F, 0.0F, 0, chip.blend != 0);
            } else {
                GameState.Chip chip = this.chips[i];
                int[] rect = GameState.spriteRects[2][9];
                this.view.drawPart(2, 9, chip.x - rect[2] / 4 * chip.width / 100.0F, chip.y - rect[3] / 4 * chip.height / 100.0F,
                        rect[2] / 2 * chip.width / 100.0F, rect[3] / 2 * chip.height / 100.0F);
            }
        }
        renderer.setFlip(0);
        // ratio now carries the light level into the ray colour below.
        int light = lightLevels[0];
        if (light < 0) {
            this.ratio = 100.0F;
        } else {
            this.ratio = light;
        }
        // Rays are drawn only while rayStrength is nonzero.
        if (this.rayStrength != 0.0F) {
            for (int i = 0; i < rowCountFloat(rays); i++) {
                int fadeLength = this.rayFade;
                index = fadeLength;
                float[] ray = rays[i];
                // Alpha rises over the first rayFade units and falls over the last; with rayFade
                // 20, length 200 and progress 5, index is 5 and the ray draws at a quarter of its
                // alpha.
                if (ray[0] < fadeLength) {
                    index = (int) ray[0];
                }
                if (ray[0] > ray[5] - fadeLength) {
                    index = (int) (ray[5] - ray[0]);
                }
                float ratio = this.ratio;
                // Light level 100 gives grey 200 and full alpha (255 − 50) × 0.6 = 123.
                renderer.setColor(ratio / 2.0F + 150.0F, ratio / 2.0F + 150.0F, ratio / 2.0F + 150.0F,
                        (255.0F - ratio / 2.0F) * 0.6F * ((float) index / fadeLength));
                renderer.fillRect(rays[i][1], rays[i][2], rays[i][3], rays[i][4]);
            }
        }
        // While falling, enemy columns move with only cameraY / 1.8 of the vertical camera offset;
        // the later layers use the full offset.
        if (falling) {
            renderer.translate(cameraX, this.cameraY / 1.8F);
        }
        if (cutscene) {
            renderer.setScale(0.0F, 0.0F, 100.0F, 100.0F);
        } else {
            // Enemies get half the zoom change: zoom 60 scales them to 80%.
            renderer.setScale(this.zoomX, this.zoomY, this.zoom / 2.0F + 50.0F, this.zoom / 2.0F + 50.0F);
        }
        // Only indexes that are neither even nor multiples of 3 are drawn: 1, 5, 7, 11, 13, 17,
        // 19.
        for (int i = 0; i < lengthOfObjects(enemies); i++) {
            if (i % 2 != 0 && i % 3 != 0) {
                // In any game mode but 0 the loop ends at index 1, so no enemies are drawn.
                if (GameScene.gameMode != 0) {
                    break;
                }
                sheet = 0;
                Column enemy = enemies[i];
                // ratio and level hold the enemy column's x and y for the segment loop.
                this.ratio = enemy.x;
                this.level = enemy.y;
                float scale = enemy.scale;
                for (int n = 0; n < enemies[i].segmentCount; n++) {
                    Column column = enemies[i];
                    // A large enemy (scale above 0.6) below the middle plus 80 px gets a fixed
                    // shadow of 160 × scale; others use the column's shadowAlpha.
                    if (column.scale > 0.6F && column.y > AppContext.baseHeight / 2.0F + 80.0F) {
                        renderer.setColor(0.0F, 0.0F, 0.0F, 160.0F * scale);
                    } else {
                        renderer.setColor(0.0F, 0.0F, 0.0F, column.shadowAlpha * scale);
                    }
                    this.frame = 18;
                    int[] body = GameState.spriteRects[sheet][18];
                    // Segments stack downward, each offset by half the trunk sprite height times
                    // scale.
                    renderer.drawImage(images[sheet], this.ratio, this.level + body[3] / 2 * scale * n, body[2] / 2 * scale,
                            body[3] / 2 * scale, body[0], body[1], body[2], body[3]);
                    // anchor is the top of segment n, used to place its side sprites.
                    this.anchor = this.level + n * (GameState.spriteRects[sheet][this.frame][3] / 2 * scale);
                    GameState.Segment segment = enemies[i].segments[n];
                    // Left sprites are skipped for cut segments and drawn flipped, pulled 11 and 8
                    // px (scaled) into the trunk.
                    if ((this.frame = segment.leftSprite) > 0 && !segment.cut) {
                        renderer.setFlip(2);
                        int[] rect = GameState.spriteRects[sheet][this.frame];
                        pivot = this.ratio - rect[2] / 2 * scale + 11.0F * scale;
                        shift = this.anchor - rect[3] / 2 * scale + 8.0F * scale;
                        setQuadRect(baseQuad, pivot, shift, rect[2] / 2 * scale, rect[3] / 2 * scale);
                        // Wobble tilts by sin(...) × π/90, at most 2°; the +3 frame phase puts the
                        // left sprite out of step with the right, so at frameCount 0 the left is
                        // at −2° and the right at 0°.
                        if (wobble) {
                            GameScene.rotatePointsAround(baseQuad, baseQuad[4] - 11.0F, baseQuad[5] - 8.0F,
                                    sinf((GameScene.frameCount + 3) * 3.1415927F / 2.0F) * 3.1415927F / 90.0F);
                        }
                        rect = GameState.spriteRects[sheet][this.frame];
                        renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1], rect[2], rect[3]);
                        renderer.setFlip(0);
                    }
                    int right = enemies[i].segments[n].rightSprite;
                    this.frame = right;
                    if (right > 0) {
                        // The right sprite hangs from the trunk's right edge, 11 px (scaled)
                        // inward.
                        pivot = this.ratio + GameState.spriteRects[sheet][18][2] / 2 * scale - 11.0F * scale;
                        int[] rect = GameState.spriteRects[sheet][right];
                        shift = this.anchor - rect[3] / 2 * scale + 8.0F * scale;
                        setQuadRect(baseQuad, pivot, shift, rect[2] / 2 * scale, rect[3] / 2 * scale);
                        if (wobble) {
                            GameScene.rotatePointsAround(baseQuad, baseQuad[2] + 11.0F, baseQuad[3] - 8.0F,
                                    sinf(GameScene.frameCount * 3.1415927F / 2.0F) * 3.1415927F / 90.0F);
                        }
                        rect = GameState.spriteRects[sheet][this.frame];
                        renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1], rect[2], rect[3]);
                    }
                }
            }
        }
        // Later layers start from unit scale, white and the full camera offset.
        renderer.setScale(0.0F, 0.0F, 100.0F, 100.0F);
        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        renderer.translate(cameraX, this.cameraY);
        // In mode 2 after shakeStart, the frames elapsed pick an ANCHOR_OFFSETS row, clamped to
        // the last, and half of it is added to the camera offset; 3 frames in uses row 3.
        if (GameScene.mode == 2 && GameScene.frameCount >= GameScene.shakeStart) {
            index = GameScene.frameCount - GameScene.shakeStart;
            int[][] offsets = GameScene.ANCHOR_OFFSETS;
            if (index > rowCount(offsets) - 1) {
                index = rowCount(offsets) - 1;
            }
            renderer.translate(offsets[index][0] / 2 + cameraX, offsets[index][1] / 2 + this.cameraY);
        }
        // Result phase 1 replays the shake at 30% strength, starting at resultTimer 40 when the
        // score reached slotScores[gameMode][4] and at 65 otherwise; a negative index adds no
        // shake.
        if (GameScene.mode == 3 && GameScene.resultPhase == 1) {
            if (GameScene.slotScores[GameScene.gameMode][4] <= this.view.score) {
                index = resultTimer - 40;
            } else {
                index = resultTimer - 65;
            }
            int[][] offsets = GameScene.ANCHOR_OFFSETS;
            if (index > rowCount(offsets) - 1) {
                index = rowCount(offsets) - 1;
            }
            if (index >= 0) {
                renderer.translate(offsets[index][0] * 0.3F + cameraX, offsets[index][1] * 0.3F + this.cameraY);
            }
            sheet = 0;
            this.frame = 25;
            int[] rect = GameState.spriteRects[0][25];
            // The bar is centred on fallOrigin 260 px down, gauge pixels tall, then turned by
            // bladeAngle + π about that point.
            setQuadRect(baseQuad, fallOrigin.x - rect[2] / 4, fallOrigin.y + 260.0F - gauge / 2.0F, rect[2] / 2, gauge);
            GameScene.rotatePointsAround(baseQuad, fallOrigin.x, fallOrigin.y + 260.0F, this.bladeAngle + 3.1415927F);
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            rect = GameState.spriteRects[sheet][this.frame];
            // Source rows are taken from the bottom of the sprite, gauge × 2 of them, so a shorter
            // gauge shows less of the bar rather than squashing it.
            renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1] + rect[3] - gauge * 2.0F, rect[2], gauge * 2.0F);
        }
        renderer.setScale(this.zoomX, this.zoomY, this.zoom, this.zoom);
        // The condition is in the loop header, so column 0 is never visited, a hidden banner ends
        // the loop, and column 2 is reached only with playerState above 1 and not switching.
        for (int col = 1; col < lengthOfObjects(columns) && GameScene.isBannerVisible && (playerState > 1 && !switching || col != 2); col++) {
            // Three passes draw each actor once, in the pass matching its layer: plain in 0,
            // midLayer in 1, topLayer in 2, so top-layer actors cover the others.
            for (int layer = 0; layer < 3; layer++) {
                for (int n = 0; n < columns[col].actorCount; n++) {
                    Actor actor = columns[col].actors[n];
                    drawActor: {
                        if (actor.topLayer ? layer == 2 : actor.midLayer ? layer == 1 : layer == 0) {
                            // The glow is skipped while lockOn blinks on odd blinkTimer, during
                            // any fadeOut, for broken or gone actors, for marked actors on even
                            // frames with blinkTimer not positive, for charged actors after swing
                            // 3, in the finale, and for column 1 from swing 4 of a burst.
                            if ((!lockOn || blinkTimer % 2 == 0) && fadeOut < 0 && !actor.broken && !actor.gone
                                    && (!actor.marked || GameScene.frameCount % 2 != 0 || blinkTimer > 0)
                                    && (!actor.charged || this.swingTimer <= 3) && !finale
                                    && (col == 2 || !bursting || this.swingTimer < 4)) {
                                // In mode 0 outside demo, additive blend 1 is used when fadeLevel
                                // is nonzero, stageIndex is nonzero and neither side is in mode 2
                                // (or playerState ≤ 1); otherwise blend 5.
                                if (GameScene.gameMode == 0 && !demoMode) {
                                    if (GameScene.fadeLevel != 0 && stageIndex != 0 && (leftMode != 2 && rightMode != 2 || playerState <= 1)) {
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
                                    // anchor is brightness as fadeLevel over screenWidth; mode 0
                                    // stage 0 halves it, so fadeLevel equal to screenWidth gives
                                    // 0.5.
                                    float brightness = this.anchor = GameScene.fadeLevel * 1.0F / AppContext.screenWidth;
                                    int gameMode = GameScene.gameMode;
                                    if (gameMode == 0 && stageIndex == 0) {
                                        this.anchor = brightness / 2.0F;
                                    }
                                    Column column = columns[col];
                                    Actor glowActor = column.actors[n];
                                    float glowRed;
                                    float glowGreen;
                                    float glowBlue;
                                    float glowAlpha;
                                    float edgeRed;
                                    float edgeAlpha;
                                    // Plain actors on a non-glowing column use the dim base colour
                                    // and a per-colour inner ring; top-layer actors or glowing
                                    // columns use the white branch below.
                                    if (!glowActor.topLayer && !column.glowing) {
                                        baseColor: {
                                            if (gameMode != 1) {
                                                int stage = this.stageNumber;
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
                                        int color = glowActor.color;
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
                                    int flash = flashTimer;
                                    if (flash >= 0 && flash < 9) {
                                        glowRed += (this.anchor * 230.0F + 25.0F - glowRed) * sinf(flash * 3.1415927F / 9.0F);
                                        glowGreen += (this.anchor * 230.0F + 25.0F - glowGreen) * sinf(flashTimer * 3.1415927F / 9.0F);
                                        glowBlue += (0.0F - glowBlue) * sinf(flashTimer * 3.1415927F / 9.0F);
                                    }
                                    // vanishTimer fades over 14 frames; an exitTimer past 25
                                    // overrides it and fades over 10, so exitTimer 30 removes half
                                    // of each alpha.
                                    int vanish = this.vanishTimer;
                                    if (vanish > 0 || this.exitTimer > 0) {
                                        this.ratio = vanish * 1.0F / 14.0F;
                                        int exit = this.exitTimer;
                                        if (exit > 25) {
                                            exit -= 25;
                                            this.ratio = exit * 1.0F / 10.0F;
                                        }
                                        if (this.ratio > 1.0F) {
                                            this.ratio = 1.0F;
                                        }
                                        float ratio = this.ratio;
                                        glowAlpha -= glowAlpha * ratio;
                                        edgeAlpha -= ratio * edgeAlpha;
                                    }
                                    // Column 1 only: fadeTimer 10 gives sin(π/6) = 0.5 and halves
                                    // both alphas; 30 removes them.
                                    if (col == 1) {
                                        int fade = fadeTimer;
                                        if (fade > 0) {
                                            if ((this.ratio = fade) > 30.0F) {
                                                this.ratio = 30.0F;
                                            }
                                            glowAlpha -= sinf(this.ratio * 3.1415927F / 60.0F) * glowAlpha;
                                            edgeAlpha -= sinf(this.ratio * 3.1415927F / 60.0F) * edgeAlpha;
                                        }
                                    }
                                    // fadeOut 25 removes about 71% of both alphas and 50 removes
                                    // all.
                                    int out = fadeOut;
                                    if (out > 0) {
                                        glowAlpha -= sinf(out * 3.1415927F / 100.0F) * glowAlpha;
                                        edgeAlpha -= sinf(fadeOut * 3.1415927F / 100.0F) * edgeAlpha;
                                    }
                                    // Default radius for pass 4; ring passes replace it below.
                                    this.ratio = columns[col].actors[n].glowRadius;
                                    renderer.setColor(glowRed, glowGreen, glowBlue, glowAlpha);
                                    // Each ring runs a 100-frame cycle offset by 25 per pass: in
                                    // the first half it grows from radius to glowRadius, moving
                                    // from edge to glow colour with alpha rising; in the second it
                                    // stays at glowRadius and fades. At frame 130, pass 1 is at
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
                                        Actor ring = columns[col].actors[n];
                                        this.ratio = ring.radius + (ring.glowRadius - ring.radius) * factor / 50.0F;
                                    }
                                    // The solid glow is drawn as a quad turning π/10 per frame,
                                    // one turn every 20 frames.
                                    if (pass == 4) {
                                        float radius = this.ratio;
                                        setQuadRect(baseQuad, column.x + glowActor.x - radius, column.y + glowActor.y - radius,
                                                radius * 2.0F, radius * 2.0F);
                                        GameScene.rotatePointsAround(baseQuad, column.x + glowActor.x, column.y + glowActor.y,
                                                GameScene.frameCount * 3.1415927F / 10.0F);
                                        int[] rect = GameState.spriteRects[sheet][this.frame];
                                        renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1], rect[2], rect[3]);
                                    } else {
                                        float radius = this.ratio;
                                        this.view.drawPart(sheet, this.frame, column.x + glowActor.x - radius,
                                                column.y + glowActor.y - radius, radius * 2.0F, radius * 2.0F);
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
                            Actor body = columns[col].actors[n];
                            // Ghost actors have no body here; the shadow loop draws their
                            // flickering disc.
                            if (!body.ghost) {
                                sheet = 2;
                                this.frame = 8;
                                // Top-layer actors with phase −2 are hidden unless charged.
                                if (!body.broken && (!body.topLayer || body.phase != -2.0F || body.charged)) {
                                    // Both halves turn by spin × π/40, a full turn per 80 spin
                                    // units.
                                    float spin = body.spin;
                                    float topAngle = spin * 3.1415927F / 40.0F;
                                    float bottomAngle = spin * 3.1415927F / 40.0F;
                                    float gap = body.gap;
                                    pose: {
                                        // From swing 4 a charged actor is drawn as two halves
                                        // flying apart in black.
                                        if (body.charged) {
                                            int swing = this.swingTimer;
                                            if (4 <= swing) {
                                                // The halves blink off on odd swing frames before
                                                // the burst starts, except when bossState is −2
                                                // without a burst; the break skips the rest of this
                                                // actor for this pass.
                                                if (body.burstFrame < 0 && swing % 2 == 1 && (bossState != -2 || bursting)) {
                                                    break drawActor;
                                                }
                                                float direction = body.direction;
                                                float side = direction - 1.5707964F;
                                                // The upper half is pushed 2 px sideways and speed
                                                // px along direction; unless bursting both are
                                                // scaled by speed / 10, so speed 5 halves the push.
                                                this.ratio = cosf(side) * 2.0F + columns[col].actors[n].speed * cosf(direction);
                                                this.level = sinf(side) * -2.0F - columns[col].actors[n].speed * sinf(direction);
                                                float lifted = this.level;
                                                if (!bursting) {
                                                    float ratio = this.ratio;
                                                    float speed = columns[col].actors[n].speed;
                                                    this.ratio = ratio * (speed / 10.0F);
                                                    this.level = lifted * (speed / 10.0F);
                                                }
                                                this.lift = 0.0F;
                                                shift = 0.0F;
                                                // A split actor also moves its lower half 10 px
                                                // sideways and 10 px along direction, and the halves
                                                // open 40° (0.698 rad) either side of direction;
                                                // otherwise both halves face direction.
                                                if (columns[col].actors[n].split) {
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
                                                int out = fadeOut;
                                                if (out > 0) {
                                                    renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F - sinf(out * 3.1415927F / 100.0F) * 255.0F);
                                                }
                                                break pose;
                                            }
                                        }
                                        // Unsplit path: the halves meet at the centre (gap =
                                        // radius) with no offset and share the spin angle, so they
                                        // look like one disc.
                                        renderer.setFlip(0);
                                        gap = columns[col].actors[n].radius;
                                        this.lift = 0.0F;
                                        shift = 0.0F;
                                        this.level = 0.0F;
                                        this.ratio = 0.0F;
                                        this.anchor = 255.0F;
                                        // Alpha 255 is reduced by column 1's fadeTimer (capped at
                                        // 30) and then by fadeOut, as in the glow.
                                        if (col == 1) {
                                            int fade = fadeTimer;
                                            if (fade > 0) {
                                                if (fade >= 30) {
                                                    fade = 30;
                                                }
                                                this.anchor = 255.0F - sinf(fade * 3.1415927F / 60.0F) * 255.0F;
                                            }
                                        }
                                        int out = fadeOut;
                                        if (out > 0) {
                                            float value = this.anchor;
                                            this.anchor = value - sinf(out * 3.1415927F / 100.0F) * value;
                                        }
                                        // Body colour follows the same codes 0–4 as the glow's
                                        // inner colour.
                                        if (columns[col].actors[n].color == 0) {
                                            renderer.setColor(255.0F, 0.0F, 0.0F, this.anchor);
                                        }
                                        if (columns[col].actors[n].color == 1) {
                                            renderer.setColor(20.0F, 80.0F, 255.0F, this.anchor);
                                        }
                                        if (columns[col].actors[n].color == 2) {
                                            renderer.setColor(165.0F, 160.0F, 50.0F, this.anchor);
                                        }
                                        if (columns[col].actors[n].color == 3) {
                                            renderer.setColor(205.0F, 30.0F, 245.0F, this.anchor);
                                        }
                                        if (columns[col].actors[n].color == 4) {
                                            renderer.setColor(this.customRed, this.customGreen, this.customBlue, this.anchor);
                                        }
                                    }
                                    // Upper and lower halves of the body, split by the gap
                                    Column column = columns[col];
                                    // anchor and pivot become the upper half's centre, shifted
                                    // back by the ratio and level push.
                                    Actor part = column.actors[n];
                                    this.anchor = column.x + part.x - this.ratio;
                                    pivot = column.y + part.y - this.level;
                                    float radius = part.radius;
                                    // The upper quad spans gap pixels from the disc's top; it
                                    // samples rect height × gap / radius / 2 rows, so gap 10 on
                                    // radius 20 takes a quarter of the sprite for a quarter of the
                                    // diameter.
                                    setQuadRect(baseQuad, this.anchor - radius, pivot - radius, radius * 2.0F, gap);
                                    GameScene.rotatePointsAround(baseQuad, this.anchor, pivot, topAngle);
                                    int[] rect = GameState.spriteRects[sheet][this.frame];
                                    renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1], rect[2],
                                            rect[3] * gap / columns[col].actors[n].radius / 2.0F);
                                    // The lower half uses its own shift and lift and starts gap
                                    // pixels down.
                                    this.anchor = column.x + part.x - shift;
                                    pivot = column.y + part.y - this.lift;
                                    setQuadRect(baseQuad, this.anchor - radius, pivot - radius + gap, radius * 2.0F,
                                            radius * 2.0F - gap);
                                    int height = GameState.spriteRects[sheet][this.frame][3];
                                    // The remaining rows are read from the bottom of the sprite so
                                    // the two halves together cover it exactly once.
                                    this.ratio = height - height * gap / columns[col].actors[n].radius / 2.0F;
                                    GameScene.rotatePointsAround(baseQuad, this.anchor, pivot, bottomAngle);
                                    rect = GameState.spriteRects[sheet][this.frame];
                                    renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1] + rect[3] - this.ratio, rect[2],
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
        for (int col = 1; col < lengthOfObjects(columns) && GameScene.isBannerVisible && (playerState > 1 && !switching || col != 2); col++) {
            for (int n = 0; n < columns[col].actorCount; n++) {
                Actor actor = columns[col].actors[n];
                boolean ghost = actor.ghost;
                // Ghosts are skipped while holding in playerState −1, charged actors after swing
                // 4, and gone actors always.
                if ((!ghost || !this.holding || playerState != -1) && (!actor.charged || this.swingTimer <= 4) && !actor.gone) {
                    float shadow = actor.shadowSize;
                    if (shadow != 0.0F) {
                        // Disc radius is shadowSize + 1, shrunk to 90% on hitTimer's fourth frame;
                        // shadowSize 0 draws nothing.
                        float size = this.ratio = shadow + 1.0F;
                        if (actor.hitTimer == 4) {
                            this.ratio = size * 0.9F;
                        }
                        sheet = 2;
                        this.frame = 8;
                        // Ghosts use alpha 85 × (1 − vanishTimer / 14), zero from frame 14.
                        if (ghost) {
                            if ((this.level = 1.0F - this.vanishTimer * 1.0F / 14.0F) < 0.0F) {
                                this.level = 0.0F;
                            }
                            renderer.setColor(0.0F, 0.0F, 0.0F, this.level * 85.0F);
                        } else {
                            // Each later check replaces the colour rather than compounding it, so
                            // fadeOut overrides fadeTimer and vanish or exit overrides both.
                            renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                            if (col == 1) {
                                int fade = fadeTimer;
                                if (fade > 0) {
                                    if (fade >= 30) {
                                        fade = 30;
                                    }
                                    renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F - sinf(fade * 3.1415927F / 60.0F) * 255.0F);
                                }
                            }
                            int out = fadeOut;
                            if (out >= 0) {
                                renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F - sinf(out * 3.1415927F / 100.0F) * 255.0F);
                            }
                            int vanish = this.vanishTimer;
                            if (vanish > 0 || this.exitTimer > 0) {
                                this.level = vanish * 1.0F / 14.0F;
                                int exit = this.exitTimer;
                                if (exit > 25) {
                                    exit -= 25;
                                    this.level = exit * 1.0F / 10.0F;
                                }
                                if (this.level > 1.0F) {
                                    this.level = 1.0F;
                                }
                                renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F - this.level * 255.0F);
                            }
                        }
                        Column column = columns[col];
                        Actor part = column.actors[n];
                        float radius = this.ratio;
                        setQuadRect(baseQuad, column.x + part.x - radius, column.y + part.y - radius, radius * 2.0F, radius * 2.0F);
                        GameScene.rotatePointsAround(baseQuad, column.x + part.x, column.y + part.y,
                                GameScene.frameCount * 3.1415927F / 10.0F);
                        int[] rect = GameState.spriteRects[sheet][this.frame];
                        renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1], rect[2], rect[3]);
                        // Ghosts add a flicker of sprite 7 at the same size, its alpha following
                        // sin(frameCount × 7π/10) and scaled by level.
                        if (columns[col].actors[n].ghost) {
                            renderer.setColor(0.0F, 0.0F, 0.0F,
                                    (sinf(GameScene.frameCount * 7 * 3.1415927F / 10.0F) * 127.0F + 255.0F) * this.level);
                            this.view.drawPart(sheet, 7, column.x + part.x - radius, column.y + part.y - radius, radius * 2.0F,
                                    radius * 2.0F);
                        }
                        // From hitTimer 4 two additive rings shrink: the first over frames 4–29
                        // from the disc radius to zero, the second over frames 21–79.
                        if (columns[col].actors[n].hitTimer >= 4) {
                            renderer.setBlend(1);
                            int hit = columns[col].actors[n].hitTimer;
                            index = hit;
                            if (hit < 30) {
                                renderer.setColor(255.0F, 205.0F, 205.0F, (1.0F - sinf(hit * 3.1415927F / 60.0F)) * 155.0F);
                                float ring = this.ratio * (30 - index) / 30.0F;
                                factor = ring;
                                sheet = 2;
                                this.frame = 7;
                                this.view.drawPart(2, 7, column.x + part.x - ring, column.y + part.y - ring, ring * 2.0F, ring * 2.0F);
                            }
                            // The second ring runs 15 frames behind; at hitTimer 40 step is 25,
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
                                this.view.drawPart(2, 7, column.x + part.x - ring, column.y + part.y - ring, ring * 2.0F, ring * 2.0F);
                            }
                            renderer.setBlend(0);
                        }
                    }
                }
            }
        }
        if (cutscene) {
            renderer.setScale(0.0F, 0.0F, 100.0F, 100.0F);
        }
        // Only one of the charging hand, the dropping pose, the holding pose or the idle pose is
        // drawn; the labelled breaks leave the block once one is drawn.
        handSprite: {
            if (GameScene.isBannerVisible) {
                int charge = this.chargeTimer;
                if (charge >= 0) {
                    Actor first = columns[1].actors[0];
                    if (!first.broken) {
                        // While charging, an unsplit actor's hand is drawn only on even frames.
                        if (GameScene.frameCount % 2 != 0 && !first.split) {
                            break handSprite;
                        }
                        // Alpha goes 255 − 127 × charge / 10, capped at 10; split fixes it at 0.5,
                        // alpha 191.5.
                        if ((this.ratio = charge * 1.0F / 10.0F) > 1.0F) {
                            this.ratio = 1.0F;
                        }
                        if (first.split) {
                            this.ratio = 0.5F;
                        }
                        renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F - this.ratio * 127.0F);
                        renderer.setFlip(2);
                        Column column = columns[1];
                        float handPosX = column.x - this.handX + 10.0F;
                        float handPosY = column.y + handY;
                        sheet = 1;
                        this.frame = 0;
                        // A fresh random frame of 0–5 each draw makes the hand flicker; split
                        // always uses frame 5.
                        this.frame = 0 + random.nextInt(6);
                        if (columns[1].actors[0].split) {
                            this.frame = 5;
                        }
                        int[] rect = GameState.spriteRects[sheet][this.frame];
                        drawSegments(images[sheet], 0, 80, handPosX - 24.0F, handPosY - 32.0F + 2.0F, 0.5F, 0.5F, rect[0], rect[1],
                                rect[2], rect[3], true, handPosX, handPosY, -this.aimAngle + 1.5707964F, 0, true);
                        renderer.setFlip(0);
                        break handSprite;
                    }
                }
                // Drop pose sprite 6, turned by slashAngle about a point a quarter of its height
                // above dropPoint.
                if (dropping) {
                    renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                    renderer.setFlip(2);
                    sheet = 0;
                    this.frame = 6;
                    int[] rect = GameState.spriteRects[0][6];
                    setQuadRect(baseQuad, this.dropPoint.x - rect[2] / 4, this.dropPoint.y - rect[3] / 2, rect[2] / 2, rect[3] / 2);
                    GameScene.rotatePointsAround(baseQuad, this.dropPoint.x,
                            this.dropPoint.y - GameState.spriteRects[sheet][this.frame][3] / 4, slashAngle);
                    rect = GameState.spriteRects[sheet][this.frame];
                    renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1], rect[2], rect[3]);
                    renderer.setFlip(0);
                } else {
                    boolean holding = this.holding;
                    // Holding and aiming outside a burst: the arm, then the blade trail, then the
                    // gauge bar, all turned toward π/2 − aimAngle about the hand.
                    if (holding && this.aiming && !bursting) {
                        renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                        renderer.setFlip(2);
                        Column column = columns[1];
                        float handPosX = column.x - this.handX + 10.0F;
                        float handPosY = column.y + handY;
                        float gaugeValue = column.actors[0].gauge;
                        sheet = 0;
                        this.frame = 4;
                        float gaugeHeight;
                        float centerX;
                        float centerY;
                        if (random.nextInt(1) == 0) {
                            gaugeHeight = gaugeValue;
                            int[] rect = GameState.spriteRects[sheet][this.frame];
                            centerX = handPosX;
                            drawSegments(images[sheet], 1, 80, handPosX - 24.0F, handPosY - 32.0F + 2.0F, 0.5F, 0.5F, rect[0],
                                    rect[1], rect[2], rect[3], true, centerX, handPosY, -this.aimAngle + 1.5707964F, 0, true);
                            centerY = handPosY;
                        } else {
                            gaugeHeight = gaugeValue;
                            centerX = handPosX;
                            centerY = handPosY;
                            int[] rect = GameState.spriteRects[sheet][this.frame];
                            setQuadRect(baseQuad, centerX - 24.0F, centerY - 32.0F + 2.0F, rect[2] / 2, rect[3] / 2);
                            GameScene.rotatePointsAround(baseQuad, centerX, centerY, -this.aimAngle + 1.5707964F);
                            rect = GameState.spriteRects[sheet][this.frame];
                            renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1], rect[2], rect[3]);
                        }
                        sheet = 2;
                        this.frame = 6;
                        // Scale makes the blade length past 248 px match the first actor's gauge;
                        // a sprite 348 px wide with gauge 50 gives 0.5.
                        this.ratio = gaugeHeight / (GameState.spriteRects[2][6][2] - 248);
                        int swing = this.swingTimer;
                        // The trail fades per alphaTableA while swingTimer is under 34; swing 20
                        // gives 205 − 42 × 255 / 150 = 134.
                        if (swing < 34) {
                            renderer.setColor(0.0F, 0.0F, 0.0F, 205 - GameState.alphaTableA[swing] * 255 / 150);
                            float scale = this.ratio;
                            int[] rect = GameState.spriteRects[sheet][this.frame];
                            setQuadRect(baseQuad, centerX - (rect[2] - 248) * scale, centerY - 499.0F * scale, rect[2] * scale,
                                    scale * rect[3]);
                            GameScene.rotatePointsAround(baseQuad, centerX, centerY, -this.aimAngle + 1.5707964F);
                            rect = GameState.spriteRects[sheet][this.frame];
                            renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1], rect[2], rect[3]);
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
                        if (random.nextInt(1) == 0) {
                            int[] rect = GameState.spriteRects[sheet][this.frame];
                            float doubled = gaugeHeight * 2.0F;
                            // The bar only turns with the aim from swing 4 on, passed as the
                            // boolean argument.
                            drawSegments(images[sheet], 0, 80, this.anchor, pivot - gaugeHeight - 3.0F, 0.5F, 0.5F, rect[0],
                                    rect[1] + rect[3] - doubled - 6.0F, rect[2], doubled + 6.0F, 4 <= this.swingTimer, centerX,
                                    centerY, -this.aimAngle - 3.1415927F, 0, true);
                        } else {
                            setQuadRect(baseQuad, this.anchor, pivot - gaugeHeight - 3.0F,
                                    GameState.spriteRects[sheet][this.frame][2] / 2, gaugeHeight + 3.0F);
                            if (4 <= this.swingTimer) {
                                GameScene.rotatePointsAround(baseQuad, centerX, centerY, -this.aimAngle - 3.1415927F);
                            }
                            int[] rect = GameState.spriteRects[sheet][this.frame];
                            float doubled = gaugeHeight * 2.0F;
                            renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1] + rect[3] - doubled - 6.0F, rect[2],
                                    doubled + 6.0F);
                        }
                        renderer.setFlip(0);
                    } else if (!holding && this.vanishTimer % 2 == 0 || playerState > 2) {
                        int target;
                        if (playerState > 2) {
                            target = 2;
                        } else {
                            target = 1;
                        }
                        // Only the glowing column's pose is drawn; column 2 once playerState
                        // passes 2, else column 1.
                        if (columns[target].glowing) {
                            renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                            renderer.setFlip(2);
                            sheet = 0;
                            // Frames 1 and 2 alternate every two frames: frameCount 0–1 gives 1,
                            // 2–3 gives 2.
                            this.frame = GameScene.frameCount / 2 % 2 + 1;
                            // A coin toss each frame picks drawSegments or a shaken quad; both
                            // take vanishTimer.
                            if (random.nextInt(2) == 0) {
                                Column column = columns[target];
                                int[] rect = GameState.spriteRects[sheet][this.frame];
                                drawSegments(images[sheet], 0, 80, column.x - rect[2] / 4 + 10.0F, column.y - rect[3] / 2, 0.5F,
                                        0.5F, rect[0], rect[1], rect[2], rect[3], false, 0.0F, 0.0F, 0.0F, this.vanishTimer, true);
                            } else {
                                Column column = columns[target];
                                int[] rect = GameState.spriteRects[sheet][this.frame];
                                setQuadRect(baseQuad, column.x - rect[2] / 4 + 10.0F, column.y - rect[3] / 2, rect[2] / 2,
                                        rect[3] / 2);
                                shakeQuad(baseQuad, this.vanishTimer);
                                rect = GameState.spriteRects[sheet][this.frame];
                                renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1], rect[2], rect[3]);
                            }
                            sheet = 0;
                            this.frame = 1;
                            Column column = columns[target];
                            this.anchor = column.x - GameState.spriteRects[0][1][2] / 4;
                            pivot = column.y - GameState.spriteRects[0][1][3] / 2;
                            sheet = 0;
                            this.frame = 25;
                            // factor carries that column's first actor gauge into the bar height.
                            factor = column.actors[0].gauge;
                            if (random.nextInt(2) == 0) {
                                int[] rect = GameState.spriteRects[sheet][this.frame];
                                float barX = this.anchor + (136 - rect[2] / 2) / 2 - 55.0F;
                                float barY = pivot + 43.0F;
                                float height = factor;
                                drawSegments(images[sheet], 0, 80, barX, barY - height - 3.0F, 0.5F, 0.5F, rect[0],
                                        rect[1] + rect[3] - height * 2.0F - 6.0F, rect[2], height * 2.0F + 6.0F, false, 0.0F, 0.0F,
                                        0.0F, this.vanishTimer, true);
                            } else {
                                int width = GameState.spriteRects[sheet][this.frame][2];
                                float barX = this.anchor + (136 - width / 2) / 2 - 55.0F;
                                float barY = pivot + 43.0F;
                                float height = factor;
                                setQuadRect(baseQuad, barX, barY - height - 3.0F, width / 2, height + 3.0F);
                                shakeQuad(baseQuad, this.vanishTimer);
                                int[] rect = GameState.spriteRects[sheet][this.frame];
                                float shown = factor;
                                renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1] + rect[3] - shown * 2.0F - 6.0F, rect[2],
                                        shown * 2.0F + 6.0F);
                            }
                            renderer.setFlip(0);
                        }
                    }
                }
            }
        }
        // Player pose section, drawn while aiming, switching or in a cutscene.
        if (this.aiming || switching || cutscene) {
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            if (!altPose) {
                boolean flash = flashing;
                armSprite: {
                    if (flash) {
                        int frameNo = GameScene.frameCount;
                        // A flashing arm draws in black only on odd frames up to frame 28 and only
                        // below mode 3.
                        if (frameNo % 2 == 0 || frameNo > 28 || GameScene.mode >= 3) {
                            break armSprite;
                        }
                    }
                    if (flash) {
                        renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                    }
                    sheet = 0;
                    this.frame = 4;
                    if (wobble) {
                        // Wobble alternates frames 4 and 5 every frame.
                        this.frame = GameScene.frameCount % 2 + 4;
                    }
                    // Before fallTimer 2 the arm is at the player; afterwards it is at posePoint,
                    // 30 px further right.
                    if (fallTimer < 2) {
                        int[] rect = GameState.spriteRects[0][this.frame];
                        setQuadRect(baseQuad, this.playerX - 67.0F, this.playerY - 32.0F, rect[2] / 2, rect[3] / 2);
                        GameScene.rotatePointsAround(baseQuad, this.playerX, this.playerY, this.armAngle - 1.5707964F);
                    } else {
                        int[] rect = GameState.spriteRects[0][this.frame];
                        setQuadRect(baseQuad, this.posePoint.x - 67.0F + 30.0F, this.posePoint.y - 32.0F, rect[2] / 2, rect[3] / 2);
                        GameScene.rotatePointsAround(baseQuad, this.posePoint.x, this.posePoint.y, this.armAngle - 1.5707964F);
                    }
                    int[] rect = GameState.spriteRects[sheet][this.frame];
                    renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1], rect[2], rect[3]);
                }
                renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            } else {
                // altPose with playerState −1 draws pose 6 turned by poseAngle about a point a
                // quarter height above posePoint.
                int state = playerState;
                if (state == -1) {
                    sheet = 0;
                    this.frame = 6;
                    int[] rect = GameState.spriteRects[0][6];
                    setQuadRect(baseQuad, this.posePoint.x - rect[2] / 4, this.posePoint.y - rect[3] / 2, rect[2] / 2, rect[3] / 2);
                    GameScene.rotatePointsAround(baseQuad, this.posePoint.x,
                            this.posePoint.y - GameState.spriteRects[sheet][this.frame][3] / 4, this.poseAngle);
                    rect = GameState.spriteRects[sheet][this.frame];
                    renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1], rect[2], rect[3]);
                    if (this.frame == 17) {
                        renderer.setBlend(1);
                        renderer.setColor(255.0F, 255.0F, 255.0F, GameScene.fadeLevel * 100 / 2 / AppContext.screenWidth);
                        rect = GameState.spriteRects[sheet][this.frame];
                        renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1], rect[2], rect[3]);
                        renderer.setBlend(0);
                    }
                } else if (state >= 0 && state < 2) {
                    // Column 1's pose normally; column 0 while switching, with bossState above 0,
                    // or in a cutscene.
                    index = 1;
                    if (switching || bossState > 0 || cutscene) {
                        index = 0;
                    }
                    sheet = 0;
                    this.frame = 0;
                    Column column = columns[index];
                    int[] pose = GameState.spriteRects[0][0];
                    drawTile(0, 0, column.x - pose[2] / 4, column.y - pose[3] / 2);
                    sheet = 0;
                    this.frame = 25;
                    float shown = gauge;
                    int[] rect = GameState.spriteRects[0][25];
                    renderer.drawImage(images[0], columns[index].x + this.handX - 8.5F, this.playerY + 3.5F + 6.0F - (shown + 3.0F),
                            rect[2] / 2, shown + 3.0F, rect[0], rect[1] + rect[3] - shown * 2.0F - 6.0F, rect[2],
                            shown * 2.0F + 6.0F);
                    // Overlay alpha is fadeLevel × 50 / screenWidth, so 50 when fadeLevel equals
                    // screenWidth.
                    renderer.setColor(255.0F, 255.0F, 255.0F, GameScene.fadeLevel * 100 / 2 / AppContext.screenWidth);
                    sheet = 0;
                    this.frame = 26;
                    float level = gauge;
                    rect = GameState.spriteRects[0][26];
                    renderer.drawImage(images[0], columns[index].x + this.handX - 8.5F, this.playerY + 3.5F + 6.0F - (level + 3.0F),
                            rect[2] / 2, level + 3.0F, rect[0], rect[1] + rect[3] - level * 2.0F - 6.0F, rect[2],
                            level * 2.0F + 6.0F);
                }
            }
        }
        if (this.aiming && !altPose && GameScene.isBannerVisible) {
            // Blend 5 unless game mode 2 or fadeLevel is exactly twice screenWidth.
            if (GameScene.gameMode != 2 && GameScene.fadeLevel != AppContext.screenWidth * 2.0F) {
                renderer.setBlend(5);
            } else {
                renderer.setBlend(0);
            }
            sheet = 2;
            this.frame = 6;
            float shown = gauge;
            int[] blade = GameState.spriteRects[2][6];
            int bladeWidth = blade[2];
            float scale = shown / (bladeWidth - 248);
            this.ratio = scale;
            // Blade grey rises with fadeLevel past screenWidth: at 1.5 × screenWidth it is (382.5
            // − 255) / 2 = 63.75; below screenWidth it is 0.
            if ((this.level = (GameScene.fadeLevel * 255 / AppContext.screenWidth - 255.0F) / 2.0F) < 0.0F) {
                this.level = 0.0F;
            }
            int swing = this.swingTimer;
            // Below swing 4 the blade rests tilted 20° (0.349 rad), flipped, at alpha 100.
            if (swing < 4) {
                setQuadRect(baseQuad, this.playerX - (bladeWidth - 248) * scale, this.playerY - 499.0F * scale, bladeWidth * scale,
                        scale * blade[3]);
                GameScene.rotatePointsAround(baseQuad, this.playerX, this.playerY, 0.34906587F);
                float level = this.level;
                renderer.setColor(level, level, level, 100.0F);
                renderer.setFlip(2);
                int[] rect = GameState.spriteRects[sheet][this.frame];
                renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1], rect[2], rect[3]);
                renderer.setFlip(0);
            } else if (swing < 34 && !this.lifted || finale) {
                setQuadRect(baseQuad, this.playerX - 248.0F * scale, this.playerY - 499.0F * scale, bladeWidth * scale,
                        scale * blade[3]);
                GameScene.rotatePointsAround(baseQuad, this.playerX, this.playerY, this.bladeAngle - 1.5707964F);
                this.anchor = 1.0F;
                if (stunned || recoilTimer >= 0) {
                    this.anchor = 0.3F;
                }
                int timer = this.swingTimer;
                // Past the table the blade draws only in the finale, at 70 × anchor; otherwise the
                // colour set before remains.
                if (timer < lengthOfInts(alphaCurve)) {
                    float level = this.level;
                    renderer.setColor(level, level, level, (205 - alphaCurve[this.swingTimer] * 255 / 150) * this.anchor);
                } else if (finale) {
                    float level = this.level;
                    renderer.setColor(level, level, level, this.anchor * 70.0F);
                }
                int[] rect = GameState.spriteRects[sheet][this.frame];
                renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1], rect[2], rect[3]);
            }
            renderer.setBlend(0);
            sheet = 0;
            this.frame = 25;
            float barHeight = gauge;
            // Gauge bar quad, 17 px wide around the player and gauge + 3 px tall above it.
            setQuadRect(baseQuad, this.playerX - 8.5F, this.playerY + 3.5F - (barHeight + 3.0F),
                    GameState.spriteRects[0][25][2] / 2, barHeight + 3.0F);
            // From swing 4, or while falling or in the finale, the bar turns by bladeAngle + π;
            // lifted turns it about its own middle.
            if (4 <= this.swingTimer || falling || finale) {
                if (this.lifted) {
                    GameScene.rotatePointsAround(baseQuad, this.playerX, this.playerY - gauge / 2.0F, this.bladeAngle + 3.1415927F);
                } else {
                    GameScene.rotatePointsAround(baseQuad, this.playerX, this.playerY, this.bladeAngle + 3.1415927F);
                }
                // Reads as (falling && !stunned && recoilTimer < 0) || lifted; those cases move
                // the bar by fallOrigin.
                if (falling && !stunned && recoilTimer < 0 || this.lifted) {
                    for (int v = 0; v < 4; v++) {
                        baseQuad[v * 2] += fallOrigin.x;
                        baseQuad[v * 2 + 1] += fallOrigin.y;
                    }
                }
                if (recoilTimer >= 0 && !stunned) {
                    int timer = this.swingTimer;
                    // Amplitude (20 − max(timer, 14)) × 2/3: 4 px through swing 14, 2 at 17, 0 at
                    // 20; both axes use the same value, so the shake is diagonal.
                    if (timer <= 20) {
                        if ((this.level = timer) < 14.0F) {
                            this.level = 14.0F;
                        }
                        // Recoil shake fades out as the swing timer reaches 20
                        this.ratio = sinf(timer * 7 * 3.1415927F / 10.0F) * (20.0F - this.level) * 2.0F / 3.0F;
                        this.level = sinf(this.swingTimer * 7 * 3.1415927F / 10.0F) * (20.0F - this.level) * 2.0F / 3.0F;
                        for (int v = 0; v < 4; v++) {
                            baseQuad[v * 2] += this.ratio;
                            baseQuad[v * 2 + 1] += this.level;
                        }
                    }
                }
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            int[] rect = GameState.spriteRects[sheet][this.frame];
            float level = gauge;
            // Sampling gauge × 2 + 6 rows from the bottom draws the texture at half scale; gauge
            // 50 reads 106 rows into 53 px.
            renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1] + rect[3] - level * 2.0F - 6.0F, rect[2], level * 2.0F + 6.0F);
            renderer.setColor(255.0F, 255.0F, 255.0F, GameScene.fadeLevel * 100 / 2 / AppContext.screenWidth);
            sheet = 0;
            this.frame = 26;
            rect = GameState.spriteRects[0][26];
            level = gauge;
            renderer.drawQuad(images[0], baseQuad, rect[0], rect[1] + rect[3] - level * 2.0F - 6.0F, rect[2], level * 2.0F + 6.0F);
            // Before swing 4 a faint copy is added, the same quad turned a further −4.37205 rad
            // about the player.
            if (this.swingTimer < 4) {
                GameScene.rotatePointsAround(baseQuad, this.playerX, this.playerY, -4.37205F);
                renderer.setColor(255.0F, 255.0F, 255.0F, 100.0F);
                sheet = 0;
                this.frame = 25;
                rect = GameState.spriteRects[0][25];
                level = gauge;
                renderer.drawQuad(images[0], baseQuad, rect[0], rect[1] + rect[3] - level * 2.0F - 6.0F, rect[2],
                        level * 2.0F + 6.0F);
            }
        }
        // Idle pose, drawn when not aiming or when playerState passes 1, with no switching or
        // cutscene.
        if ((!this.aiming || 1 < playerState) && !switching && !cutscene && GameScene.isBannerVisible) {
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            int target;
            // Column 1 unless playerState is −1, then column 0.
            if (playerState != -1) {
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
            float shown = gauge;
            int[] rect = GameState.spriteRects[0][25];
            renderer.drawImage(images[0], this.playerX - 8.5F, this.playerY + 3.5F - (shown + 3.0F), rect[2] / 2, shown + 3.0F,
                    rect[0], rect[1] + rect[3] - (shown + 3.0F) * 2.0F, rect[2], (shown + 3.0F) * 2.0F);
            // With bossState −2, outside a burst and not holding, a red bar pulsing over 60 frames
            // shows gaugeTarget.
            if (bossState == -2 && !bursting && !this.holding) {
                renderer.setColor(255.0F, 100.0F, 100.0F, sinf(GameScene.frameCount * 3.1415927F / 30.0F) * 30.0F + 130.0F);
                float target2 = gaugeTarget;
                rect = GameState.spriteRects[sheet][this.frame];
                renderer.drawImage(images[sheet], this.playerX - 8.5F, this.playerY + 3.5F - (target2 + 3.0F), rect[2] / 2,
                        target2 + 3.0F, rect[0], rect[1] + rect[3] - (target2 + 3.0F) * 2.0F, rect[2], (target2 + 3.0F) * 2.0F);
            }
            // ratio now holds the overlay alpha, then is reused below for the clamped red height.
            float alpha = this.ratio = GameScene.fadeLevel * 100 / 2 / AppContext.screenWidth;
            renderer.setColor(255.0F, 255.0F, 255.0F, alpha);
            sheet = 0;
            this.frame = 26;
            float level = gauge;
            rect = GameState.spriteRects[0][26];
            renderer.drawImage(images[0], this.playerX - 8.5F, this.playerY + 3.5F - (level + 3.0F), rect[2] / 2, level + 3.0F,
                    rect[0], rect[1] + rect[3] - (level + 3.0F) * 2.0F, rect[2], (level + 3.0F) * 2.0F);
            if (bossState == -2 && !bursting && !this.holding) {
                renderer.setColor(255.0F, 100.0F, 100.0F, sinf(GameScene.frameCount * 3.1415927F / 30.0F) * 40.0F + 160.0F);
                float current = this.ratio = gauge;
                float limit = gaugeTarget;
                // The red overlay never rises above gauge.
                if (current > limit) {
                    this.ratio = limit;
                }
                float ratio = this.ratio;
                rect = GameState.spriteRects[sheet][this.frame];
                renderer.drawImage(images[sheet], this.playerX - 8.5F, this.playerY + 3.5F - (ratio + 3.0F), rect[2] / 2,
                        ratio + 3.0F, rect[0], rect[1] + rect[3] - (ratio + 3.0F) * 2.0F, rect[2], (ratio + 3.0F) * 2.0F);
            }
        }
        if (cutscene) {
            renderer.setScale(this.zoomX, this.zoomY, this.zoom, this.zoom);
        }
        renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
        // Particles are offset by column 1's position; life below zero hides them.
        for (int i = 0; i < lengthOfObjects(particles); i++) {
            Spark spark = particles[i];
            if (spark.life >= 0) {
                Column column = columns[1];
                renderer.fillRect(column.x + spark.x, column.y + spark.y, spark.size, spark.size);
            }
        }
        // Trunk columns; column 2 is cut off (loop ends) while playerState ≤ 1 or switching.
        for (int col = 0; col < lengthOfObjects(columns) && GameScene.isBannerVisible; col++) {
            int state = playerState;
            if ((state <= 1 || switching) && col == 2) {
                break;
            }
            sheet = 0;
            float fade;
            // Column 0 fades with playerState: 1 − sin(state × π/30), gone at state 15.
            if (col == 0 && state > 0) {
                fade = 1.0F - sinf(state * 3.1415927F / 30.0F) * 1.0F;
            } else {
                fade = 1.0F;
            }
            int n = 0;
            int count;
            while (true) {
                count = columns[col].segmentCount;
                if (n >= count) {
                    break;
                }
                float shade = fade * 255.0F;
                renderer.setColor(0.0F, 0.0F, 0.0F, shade);
                this.frame = 18;
                Column column = columns[col];
                float x = factor = column.x;
                int shake = column.shakeTimer;
                // Segments 0–9 sway from shakeTimer 4; amplitude shrinks with height n, odd
                // segments are half a cycle out of phase, and column index scales it by (col + 1)
                // / 2.
                if (shake >= 4 && n < 10) {
                    factor = x + sinf((shake * 19 + n % 2 * 30) * 3.1415927F / 30.0F)
                            * (4.0F - sinf(n * 3.1415927F / 20.0F) * 4.0F)
                            * (1.0F - sinf(columns[col].shakeTimer * 3.1415927F / 30.0F)) * (col + 1) / 2.0F;
                }
                // Segment n sits (h + 1) × n / 2 px down in integer maths; with a 40 px sprite,
                // segment 3 is at 61.
                this.anchor = columns[col].y + (GameState.spriteRects[sheet][this.frame][3] + 1) * n / 2;
                drawTile(sheet, this.frame, factor, this.anchor);
                // Sprite 19 is added on top with alpha glow × zoom / 100 × fade.
                renderer.setColor(255.0F, 235.0F, 225.0F, columns[col].segments[n].glow * this.zoom / 100.0F * fade);
                renderer.setBlend(1);
                drawTile(sheet, 19, factor, this.anchor);
                renderer.setBlend(0);
                renderer.setColor(0.0F, 0.0F, 0.0F, shade);
                GameState.Segment segment = columns[col].segments[n];
                int left = this.frame = segment.leftSprite;
                if (!segment.hidden) {
                    // From swing 4 a cut segment draws its glow sprite (frame + 3) and then its
                    // side sprite at cutX, cutY, turned by cutAngle.
                    if (segment.cut && this.swingTimer > 3) {
                        renderer.setFlip(2);
                        if (GameScene.fadeLevel >= AppContext.screenWidth) {
                            renderer.setBlend(1);
                        }
                        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                        int[] glowRect = GameState.spriteRects[sheet][this.frame + 3];
                        setQuadRect(baseQuad, segment.cutX - glowRect[2] / 4, segment.cutY - glowRect[3] / 4, glowRect[2] / 2,
                                glowRect[3] / 2);
                        GameScene.rotatePointsAround(baseQuad, segment.cutX, segment.cutY, segment.cutAngle);
                        renderer.drawQuad(images[sheet], baseQuad, glowRect[0], glowRect[1], glowRect[2], glowRect[3]);
                        renderer.setBlend(0);
                        renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                        int[] rect = GameState.spriteRects[sheet][this.frame];
                        setQuadRect(baseQuad, segment.cutX - rect[2] / 4, segment.cutY - rect[3] / 4, rect[2] / 2, rect[3] / 2);
                        GameScene.rotatePointsAround(baseQuad, segment.cutX, segment.cutY, segment.cutAngle);
                        renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1], rect[2], rect[3]);
                        renderer.setFlip(0);
                    } else if (left > 0) {
                        renderer.setFlip(2);
                        int[] rect = GameState.spriteRects[sheet][this.frame];
                        pivot = factor - rect[2] / 2 + 11.0F;
                        shift = this.anchor - rect[3] / 2 + 8.0F;
                        setQuadRect(baseQuad, pivot, shift, rect[2] / 2, rect[3] / 2);
                        if (wobble) {
                            GameScene.rotatePointsAround(baseQuad, baseQuad[4] - 11.0F, baseQuad[5] - 8.0F,
                                    sinf((GameScene.frameCount + 3) * 3.1415927F / 2.0F) * 3.1415927F / 90.0F);
                        }
                        rect = GameState.spriteRects[sheet][this.frame];
                        renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1], rect[2], rect[3]);
                        renderer.setFlip(0);
                    }
                }
                // The right sprite ignores hidden and cut; only a positive sprite number is
                // checked.
                if ((this.frame = columns[col].segments[n].rightSprite) > 0) {
                    renderer.setColor(0.0F, 0.0F, 0.0F, shade);
                    int[][] sprites = GameState.spriteRects[sheet];
                    pivot = factor + sprites[18][2] / 2 - 11.0F;
                    int[] rect = sprites[this.frame];
                    shift = this.anchor - rect[3] / 2 + 8.0F;
                    setQuadRect(baseQuad, pivot, shift, rect[2] / 2, rect[3] / 2);
                    if (wobble) {
                        GameScene.rotatePointsAround(baseQuad, baseQuad[2] + 11.0F, baseQuad[3] - 8.0F,
                                sinf(GameScene.frameCount * 3.1415927F / 2.0F) * 3.1415927F / 90.0F);
                    }
                    rect = GameState.spriteRects[sheet][this.frame];
                    renderer.drawQuad(images[sheet], baseQuad, rect[0], rect[1], rect[2], rect[3]);
                }
                n++;
            }
            if (falling) {
                // While falling, the trunk keeps extending down to the ground line
                while (true) {
                    this.frame = 18;
                    Column column = columns[col];
                    // Tiles continue below the last segment, at the same spacing, until one lies
                    // past baseHeight − groundOffset + 230; at least one extra tile is always
                    // drawn.
                    this.anchor = column.y + (GameState.spriteRects[sheet][18][3] + 1) * count / 2;
                    drawTile(sheet, 18, column.x, this.anchor);
                    if (this.anchor > AppContext.baseHeight - groundOffset + 230.0F) {
                        break;
                    }
                    count++;
                }
            }
        }
        // Burst sprites for charged actors in columns 0 and 1, only while burstFrame is within the
        // 28-frame tables.
        if (bursting) {
            renderer.setBlend(5);
            int drawn = 0;
            for (int col = 0; col < 2; col++) {
                for (int n = 0; n < columns[col].actorCount; n++) {
                    if (!this.settings.lightMode || drawn % 2 == 0) {
                        Actor actor = columns[col].actors[n];
                        if (actor.charged && !actor.gone) {
                            int burst = actor.burstFrame;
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
                                    renderer.setColor(0.0F, 0.0F, 0.0F, (100 - bonusTable[this.frame]) * 255 / 100 / 2 / size);
                                    Column column = columns[col];
                                    Actor part = column.actors[n];
                                    // index and sheet are reused to hold the burst centre; sheet
                                    // is set again before any later sprite lookup.
                                    int centerX = index = (int) (column.x + part.x - part.burstX);
                                    int centerY = sheet = (int) (column.y + part.y - part.burstY);
                                    this.ratio = part.direction;
                                    // Scale is burstScale percent corrected for zoom, plus 2/280
                                    // per burst frame, so sprites grow as the burst runs.
                                    float scale = part.burstScale / 100.0F * 100.0F / this.zoom + part.burstFrame * 1.0F / 280.0F * 2.0F;
                                    this.level = scale;
                                    int sprite = frameIndexes[this.frame];
                                    // delta is the sprite's row in offsetTable (sprite − 27).
                                    int offset = this.delta = sprite - frameIndexes[0];
                                    int[] rect = GameState.spriteRects[0][sprite];
                                    setQuadRect(baseQuad, centerX - offsetTable[offset][0] * scale,
                                            centerY - offsetTable[offset][1] * scale, rect[2] * scale, rect[3] * scale);
                                    GameScene.rotatePointsAround(baseQuad, index, sheet, columns[col].actors[n].burstAngle);
                                    rect = GameState.spriteRects[0][frameIndexes[this.frame]];
                                    renderer.drawQuad(images[0], baseQuad, rect[0], rect[1], rect[2], rect[3]);
                                }
                            }
                        }
                    }
                }
            }
            renderer.setBlend(0);
            renderer.setFlip(0);
        }
        // Beams toward the targets, during lockOn or a burst.
        if (lockOn || bursting) {
            renderer.setFlip(2);
            int timer = this.frame = this.swingTimer;
            if (finale) {
                this.frame = timer * 2;
            }
            // Swing 10 reads delayTable[10] = 23 and draws sprite 8; swing 0–3 and 33 read 0,
            // giving −15, which stops the loop below.
            if (this.frame > lengthOfInts(delayTable) - 1) {
                this.frame = lengthOfInts(delayTable) - 1;
            }
            this.frame = delayTable[this.frame] - 22 + 7;
            // The frame > 0 condition in the header skips all beams when the table gives 0.
            for (int n = 0; n < columns[1].actorCount && this.frame > 0; n++) {
                Column column = columns[1];
                boolean lock = lockOn;
                beam: {
                    // With lockOn only marked actors get beams; while bursting only charged,
                    // present ones.
                    if (!lock || column.actors[n].marked) {
                        if (bursting) {
                            Actor actor = column.actors[n];
                            if (!actor.charged || actor.gone) {
                                break beam;
                            }
                        }
                        Actor actor = column.actors[n];
                        int beamX = index = (int) (column.x + actor.x);
                        int beamY = sheet = (int) (column.y + actor.y);
                        if (lock) {
                            // The angle from atan2f(dx, dy), with x first, plus π/2 points the
                            // beam along the player-target line; alpha is 255 − 8 × frame, 191 for
                            // sprite 8.
                            this.ratio = atan2f(beamX - this.playerX, beamY - this.playerY) + 1.5707964F;
                            renderer.setColor(255.0F, 255.0F, 255.0F, (255 - this.frame * 8) * 255 / 255);
                            renderer.setBlend(1);
                            int[] rect = GameState.spriteRects[0][this.frame];
                            setQuadRect(baseQuad, index + columns[1].actors[n].radius, sheet - rect[3] / 2 / 2, rect[2],
                                    rect[3] / 2);
                            GameScene.rotatePointsAround(baseQuad, index, sheet, this.ratio);
                            rect = GameState.spriteRects[0][this.frame];
                            renderer.drawQuad(images[0], baseQuad, rect[0], rect[1], rect[2], rect[3]);
                        } else {
                            // Two black beams per burst target, one per half, each leaving from
                            // the point where the half's edge meets the circle.
                            for (int side = 0; side < 2; side++) {
                                Actor target = columns[1].actors[n];
                                float radius = target.radius;
                                float inner = radius - target.gap;
                                this.ratio = inner;
                                // level is the half-angle of that chord: radius 20, gap 8 gives
                                // inner 12, opposite 16 and atan2(16, 12) ≈ 0.93 rad.
                                this.level = sqrtf(radius * radius - inner * inner);
                                this.level = atan2f(this.level, this.ratio);
                                float angle = atan2f(index - this.playerX, sheet - this.playerY) - 1.5707964F;
                                this.ratio = angle;
                                // Beams pointing away from the player are drawn thinner
                                if (sqrtf(angle * angle) > 1.0471976F) {
                                    factor = 1.0F;
                                } else {
                                    float ratio = this.ratio;
                                    factor = 1.0F - (1.0471976F - sqrtf(ratio * ratio)) * 0.66F / 1.0471976F;
                                }
                                // The second beam is half as thick.
                                if (side == 1) {
                                    factor *= 0.5F;
                                }
                                if (side == 0) {
                                    this.ratio = atan2f(index - this.playerX, sheet - this.playerY) - 3.1415927F;
                                    this.level -= 1.5707964F;
                                } else {
                                    this.ratio = atan2f(index - this.playerX, sheet - this.playerY);
                                    this.level = -(this.level - 1.5707964F);
                                }
                                renderer.setColor(0.0F, 0.0F, 0.0F, (255 - this.frame * 8) * 255 / 255);
                                float startX = index + columns[1].actors[n].radius;
                                float startY = sheet;
                                int[] rect = GameState.spriteRects[0][this.frame];
                                float halfHeight = rect[3] / 2 * 0.8F;
                                float scale = factor;
                                setQuadRect(baseQuad, startX, startY - halfHeight * scale, rect[2] * scale, rect[3] * 0.8F * scale);
                                GameScene.rotatePointsAround(baseQuad, index, sheet, this.ratio);
                                // Turning the first corner by level and moving the whole quad by
                                // that corner's shift slides the beam round the circle without
                                // changing its direction.
                                AppContext.Point corner = AppContext.point(baseQuad[0], baseQuad[1]);
                                rotateAround(corner, index, sheet, this.level);
                                this.ratio = corner.x - baseQuad[0];
                                this.level = corner.y - baseQuad[1];
                                for (int v = 0; v < 4; v++) {
                                    baseQuad[v * 2] += this.ratio;
                                    baseQuad[v * 2 + 1] += this.level;
                                }
                                rect = GameState.spriteRects[0][this.frame];
                                renderer.drawQuad(images[0], baseQuad, rect[0], rect[1], rect[2], rect[3]);
                            }
                        }
                    }
                }
            }
            renderer.setBlend(0);
            renderer.setFlip(0);
        }
        if (tutorialStep >= 0) {
            boolean sound = GameScene.soundOn;
        }
        // During the mode 2 shake, black strips 50 px wide around the screen hide the edges moved
        // into view.
        if (GameScene.mode == 2 && GameScene.frameCount >= GameScene.shakeStart) {
            renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
            renderer.fillRect(AppContext.left - 50.0F, AppContext.top - 50.0F - this.cameraY, AppContext.screenWidth + 200.0F, 50.0F);
            renderer.fillRect(AppContext.right, AppContext.top - 50.0F - this.cameraY, 50.0F, AppContext.screenHeight + 200.0F);
            renderer.fillRect(AppContext.left - 50.0F, AppContext.bottom - this.cameraY, AppContext.screenWidth + 200.0F, 50.0F);
            renderer.fillRect(AppContext.left - 50.0F, AppContext.top - 50.0F - this.cameraY, 50.0F, AppContext.screenHeight + 200.0F);
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
        }
        // The overlay and text that follow are drawn without zoom or camera offset.
        renderer.setScale(0.0F, 0.0F, 100.0F, 100.0F);
        renderer.translate(0.0F, 0.0F);
        int out = fadeOut;
        // Drawn with no fadeOut running, in mode 2, or in demo; light mode keeps only the mode 0
        // sprite.
        if (out < 0 || GameScene.gameMode == 2 || demoMode) {
            if (!this.settings.lightMode || GameScene.gameMode == 0) {
                if (out < 0) {
                    this.ratio = 1.0F;
                } else {
                    // A running fadeOut halves the overlay over 50 frames: fadeOut 50 gives 0.5.
                    this.ratio = 1.0F - out * 0.5F / 50.0F;
                }
                int mode = GameScene.gameMode;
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
                int[] rect = GameScene.SPRITE_RECTS[1][16];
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
        // Ground, drawn only from fallTimer 11 while falling with showGround set, using the same
        // shake rules as the earlier camera offsets.
        if (falling && fallTimer > 10 && showGround) {
            renderer.translate(cameraX, this.cameraY);
            if (GameScene.mode == 2 && GameScene.frameCount >= GameScene.shakeStart) {
                index = GameScene.frameCount - GameScene.shakeStart;
                int[][] offsets = GameScene.ANCHOR_OFFSETS;
                if (index > rowCount(offsets) - 1) {
                    index = rowCount(offsets) - 1;
                }
                renderer.translate(offsets[index][0] / 2 + cameraX, offsets[index][1] / 2 + this.cameraY);
            } else {
                if (GameScene.slotScores[GameScene.gameMode][4] <= this.view.score) {
                    index = resultTimer - 40;
                } else {
                    index = resultTimer - 65;
                }
                int[][] offsets = GameScene.ANCHOR_OFFSETS;
                if (index > rowCount(offsets) - 1) {
                    index = rowCount(offsets) - 1;
                }
                if (index >= 0) {
                    renderer.translate(offsets[index][0] * 0.3F + cameraX, offsets[index][1] * 0.3F + this.cameraY);
                }
            }
            renderer.setScale(this.zoomX, this.zoomY, this.zoom, this.zoom);
            renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
            float groundY = AppContext.baseHeight - groundOffset + 230.0F - 20.0F;
            // Five tiles placed half a tile width apart from −w/2 − 50, followed by a black fill
            // 400 px tall beneath them.
            this.view.drawSprite(0, 1, 17, -GameScene.SPRITE_RECTS[1][17][2] / 2 - 50, groundY);
            this.view.drawSprite(0, 1, 17, -50.0F, groundY);
            this.view.drawSprite(0, 1, 17, GameScene.SPRITE_RECTS[1][17][2] / 2 - 50, groundY);
            this.view.drawSprite(0, 1, 17, GameScene.SPRITE_RECTS[1][17][2] - 50, groundY);
            int tileWidth = GameScene.SPRITE_RECTS[1][17][2];
            this.view.drawSprite(0, 1, 17, tileWidth + tileWidth / 2 - 50, groundY);
            renderer.fillRect(0 - GameScene.SPRITE_RECTS[1][17][2] / 2 - 50, groundY + GameScene.SPRITE_RECTS[1][17][3] / 2 - 2.0F,
                    AppContext.baseWidth + GameScene.SPRITE_RECTS[1][17][2] * 2, 400.0F);
            renderer.setScale(0.0F, 0.0F, 100.0F, 100.0F);
            renderer.translate(0.0F, 0.0F);
        }
        // Lock-on banner: frames 0/1 in Japanese or 3/4 otherwise, switching every 4 swing frames.
        if (lockOn) {
            if (AppContext.japanese) {
                index = this.swingTimer / 4 % 2 + 0;
            } else {
                index = this.swingTimer / 4 % 2 + 3;
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            float top = AppContext.baseHeight - groundOffset;
            int[] rect = GameState.spriteRects[2][index];
            // Banner y sits above the ground line, moved down by the top margin less 25; the
            // tutorial removes the margin again.
            float promptY = top - rect[3] / 2 - rect[3] / 4 + 10.0F + 17.0F;
            float margin = AppContext.topMargin;
            float shifted = this.level = promptY + margin - 25.0F;
            if (tutorialStep >= 0) {
                this.level = shifted - margin;
            }
            drawTile(2, index, AppContext.baseWidth / 2.0F - rect[2] / 4 + offsetX, this.level);
            // Push hint only in mode 0 with pushHint set and no tutorial, shown 4 frames of every
            // 6.
            if (GameScene.gameMode == 0 && pushHint >= 0 && GameScene.frameCount % 6 < 4 && tutorialStep < 0) {
                if (AppContext.japanese) {
                    float end = renderer.measureText("\u2193\u30d7\u30c3\u30b7\u30e5!!", AppContext.baseWidth,
                            AppContext.baseHeight);
                    float width = AppContext.baseWidth;
                    // The distance measureText reports past baseWidth is subtracted before halving
                    // to centre the text, offset by offsetX.
                    float overflow = this.ratio = end - width;
                    this.view.drawOutlinedText("\u2193\u30d7\u30c3\u30b7\u30e5!!", (width - overflow) / 2.0F + offsetX,
                            this.level - 30.0F, 255.0F, 0.0F, 0.0F, 255.0F, 255.0F, 225.0F, 225.0F, 255.0F);
                } else {
                    float end = renderer.measureText("\u2193Push!!", AppContext.baseWidth, AppContext.baseHeight);
                    float width = AppContext.baseWidth;
                    float overflow = this.ratio = end - width;
                    this.view.drawOutlinedText("\u2193Push!!", (width - overflow) / 2.0F + offsetX, this.level - 30.0F, 255.0F,
                            0.0F, 0.0F, 255.0F, 255.0F, 225.0F, 225.0F, 255.0F);
                }
            }
        }
        if (finale) {
            int timer = finaleTimer;
            // The banner shows on finaleTimer 1 at 1/0.9 of its sprite size and on even timers at
            // half size.
            if (timer == 1 || timer % 2 == 0) {
                if (timer == 1) {
                    this.ratio = 0.9F;
                } else {
                    this.ratio = 2.0F;
                }
                if (AppContext.japanese) {
                    this.frame = 2;
                } else {
                    this.frame = 5;
                }
                renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                float top = AppContext.baseHeight - groundOffset;
                int[] rect = GameState.spriteRects[2][this.frame];
                int height = rect[3];
                float scale = this.ratio;
                float bannerY = top - height / scale - height / 4 + 10.0F + 17.0F;
                float margin = AppContext.topMargin;
                float shifted = this.level = bannerY + margin - 25.0F;
                if (tutorialStep >= 0) {
                    this.level = shifted - margin;
                }
                int width = rect[2];
                // Width and height are divided by ratio and the banner is centred horizontally.
                renderer.drawImage(images[2], AppContext.baseWidth / 2.0F - width / scale / 2.0F + offsetX, this.level,
                        width / scale, height / scale, rect[0], rect[1], width, height);
            }
        }
        // A spark draws once its delay is zero or below and its alpha is not negative.
        for (int i = 0; i < lengthOfObjects(sparks2); i++) {
            Spark2 spark = sparks2[i];
            int alpha = spark.alpha;
            if (alpha >= 0) {
                int delay = spark.delay;
                if (delay <= 0) {
                    if (delay > -2) {
                        renderer.setColor(255.0F, 255.0F, 255.0F, alpha);
                    } else {
                        renderer.setColor(255.0F, 255.0F, 255.0F, alpha / 2);
                    }
                    Spark2 current = sparks2[i];
                    int wait = current.delay;
                    // Delay 0 draws at half size; delay −100 gives 1 + 100 / 500 = 1.2.
                    if (wait == 0) {
                        factor = 0.5F;
                    } else {
                        factor = 1.0F - wait * 1.0F / 500.0F;
                    }
                    int sprite = current.frame;
                    int[] rect = GameState.spriteRects[0][sprite];
                    float width = rect[2] / 2 * current.scale / 100.0F * factor;
                    this.ratio = width;
                    float height = rect[3] / 2 * current.scale / 100.0F * factor;
                    this.level = height;
                    // Sparks with a zero angle skip the quad rotation.
                    if (current.angle != 0.0F) {
                        setQuadRect(baseQuad, current.x - width / 2.0F, current.y - height / 2.0F, width, height);
                        Spark2 rotated = sparks2[i];
                        GameScene.rotatePointsAround(baseQuad, rotated.x, rotated.y, rotated.angle);
                        rect = GameState.spriteRects[0][sparks2[i].frame];
                        renderer.drawQuad(images[0], baseQuad, rect[0], rect[1], rect[2], rect[3]);
                    } else {
                        this.view.drawPart(0, sprite, current.x - width / 2.0F, current.y - height / 2.0F, width, height);
                    }
                }
            }
        }
        // HUD score panel, hidden in mode 3 and during the tutorial.
        if (GameScene.mode != 3 && tutorialStep < 0) {
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            this.view.drawDigits(this.view.score, AppContext.baseWidth - 1.0F, 1.0F - AppContext.topMargin, 0, 0, 0, 255, "1");
            float rowY = 30.0F - AppContext.topMargin;
            int i = 0;
            // Rows start 30 px below the top margin and advance 20 px after a large entry or 17
            // otherwise, whether or not the row is drawn.
            while (i < this.scoreCount) {
                ScoreEntry entry = this.scores[i];
                int entryLevel = entry.level;
                // Entries with a negative level or zero score are skipped but still take their row
                // height.
                if (entryLevel > -1 && entry.score != 0) {
                    if (entryLevel >= 0) {
                        renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                        index = this.scores[i].level;
                    } else {
                        renderer.setColor(255.0F, 255.0F, 255.0F, 100.0F);
                        index = lengthOfFloats(scaleTable) - 1;
                    }
                    // level holds the score's digit count − 2, moving the row 20 px left per
                    // digit; 1234 moves it 40 px.
                    this.level = ("" + this.scores[i].score).length() - 2;
                    if (index > lengthOfFloats(scaleTable) - 1) {
                        index = lengthOfFloats(scaleTable) - 1;
                    }
                    if ((sheet = this.scoreCount) > 10) {
                        sheet = 10;
                    }
                    ScoreEntry current = this.scores[i];
                    if (!current.withIcon) {
                        // scaleTable[index] gives the right margin for the entry's level; an icon
                        // takes a further 30 px.
                        this.level = AppContext.baseWidth - scaleTable[index] - this.level * 20.0F;
                    } else {
                        this.level = AppContext.baseWidth - scaleTable[index] - 30.0F - this.level * 20.0F;
                    }
                    // Rows draw at 70% around the row start, or 85% for large ones.
                    if (!current.large) {
                        this.level += 10.0F;
                        renderer.setScale(this.level, rowY, 70.0F, 70.0F);
                        this.percent = 85;
                    } else {
                        this.level += 5.0F;
                        renderer.setScale(this.level, rowY, 85.0F, 85.0F);
                        this.percent = 85;
                    }
                    renderer.setColor(255.0F, 255.0F, 255.0F, this.scores[i].alpha);
                    float shadowY = rowY - 1.0F;
                    this.view.drawSprite(0, 6, 10, this.level - this.percent * 20.0F / 100.0F - 1.0F, shadowY);
                    renderer.setColor(0.0F, 0.0F, 0.0F, this.scores[i].alpha);
                    this.view.drawSprite(0, 6, 22, this.level - this.percent * 20.0F / 100.0F, rowY);
                    ScoreEntry shown = this.scores[i];
                    // drawDigits returns the x where the digits end, and the icon sprites are
                    // placed from there.
                    this.anchor = this.view.drawDigits(shown.score, this.level - 1.0F, shadowY, 0, 0, 0, shown.alpha, "0");
                    ScoreEntry iconEntry = this.scores[i];
                    if (iconEntry.withIcon) {
                        renderer.setColor(255.0F, 255.0F, 255.0F, iconEntry.alpha);
                        this.view.drawSprite(0, 6, 11, this.anchor - 1.0F, shadowY);
                        this.view.drawSprite(0, 6, this.scores[i].sprite + 0, this.anchor + this.percent * 20.0F / 100.0F - 1.0F, shadowY);
                        ScoreEntry colored = this.scores[i];
                        // A nonzero mono draws the coloured part of the icon in black; otherwise
                        // colour codes 0–4 apply as for the targets.
                        if (colored.mono != 0) {
                            renderer.setColor(0.0F, 0.0F, 0.0F, colored.alpha);
                        } else {
                            int color = colored.color;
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
                        this.view.drawSprite(0, 6, 23, this.anchor, rowY);
                        this.view.drawSprite(0, 6, this.scores[i].sprite + 12, this.anchor + this.percent * 20.0F / 100.0F, rowY);
                    }
                    renderer.setScale(0.0F, 0.0F, 100.0F, 100.0F);
                }
                i++;
                rowY += this.scores[i - 1].large ? 20.0F : 17.0F;
            }
            index = -1;
            // Finds the first selected entry; −1 if none.
            for (int n = 0; n < this.scoreCount; n++) {
                if (this.scores[n].selected) {
                    index = n;
                    break;
                }
            }
            int selected;
            float nextY;
            // The combo score appears only when positive and the selected entry has a level of
            // zero or more.
            if (this.comboScore > 0 && (selected = index) >= 0 && this.scores[selected].level >= 0) {
                int red2;
                int green2;
                int blue2;
                if (this.paletteIndex >= rowCount(colorPalette)) {
                    red2 = this.customRed;
                    green2 = this.customGreen;
                    blue2 = this.customBlue;
                } else {
                    int[] color = colorPalette[this.paletteIndex];
                    red2 = color[0];
                    green2 = color[1];
                    blue2 = color[2];
                }
                int entryLevel = sheet = this.scores[index].level;
                if (entryLevel > lengthOfFloats(scaleTable) - 1) {
                    sheet = lengthOfFloats(scaleTable) - 1;
                }
                int row = index;
                // Combo row y uses a fixed 20 px row step, not the 17/20 step of the list.
                int comboY = this.frame = (int) (row * 20 + 30 + 3 - AppContext.topMargin);
                nextY = rowY;
                // drawScore returns an x used to hang the frame and marker sprites to the left of
                // the combo number.
                this.ratio = drawScore(this.comboScore, AppContext.baseWidth - scaleTable[sheet] + 38.0F, comboY, "1", 0.75F, red2,
                        green2, blue2, this.scores[row].alpha);
                renderer.setBlend(1);
                renderer.setColor(255.0F, 255.0F, 255.0F, this.scores[index].alpha);
                int[] frameRect = GameScene.SPRITE_RECTS[6][10];
                this.view.drawSpriteScaled(0, 6, 10, this.ratio - frameRect[2] / 2 * 0.75F - 0.75F, this.frame - 0.75F,
                        frameRect[2] / 2 * 0.75F, frameRect[3] / 2 * 0.75F);
                int[][] hud = GameScene.SPRITE_RECTS[6];
                this.view.drawSprite(0, 6, 38, this.ratio - hud[10][2] / 2 * 0.75F - hud[38][2] / 2, this.frame - 5);
                renderer.setBlend(0);
                renderer.setColor(red2, green2, blue2, this.scores[index].alpha);
                this.view.drawSpriteScaled(0, 6, 22, this.ratio - hud[10][2] / 2 * 0.75F, this.frame, hud[22][2] / 2 * 0.75F,
                        hud[22][3] / 2 * 0.75F);
                this.view.drawSprite(0, 6, 37, this.ratio - hud[10][2] / 2 * 0.75F - hud[37][2] / 2, this.frame - 5);
            } else {
                nextY = rowY;
            }
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            ScoreEntry[] list = this.scores;
            if (list != null) {
                int count = this.scoreCount;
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
                    this.ratio = drawScore(bonusScore, AppContext.baseWidth - 10.0F, bonusY, "1", 1.0F, 48, 48, 48, (int) factor);
                    float right = this.ratio - 10.0F + GameScene.SPRITE_RECTS[6][36][2] / 2;
                    float width = AppContext.baseWidth;
                    // Keeps the marker's right edge within baseWidth − 5.
                    if (right > width - 5.0F) {
                        this.ratio = width - 5.0F + 10.0F - GameScene.SPRITE_RECTS[6][36][2] / 2;
                    }
                    renderer.setColor(255.0F, 255.0F, 255.0F, factor);
                    this.view.drawSprite(0, 6, 36, this.ratio - 10.0F, this.frame - GameScene.SPRITE_RECTS[6][36][3] / 2);
                    renderer.setColor(48.0F, 48.0F, 48.0F, factor);
                    this.view.drawSprite(0, 6, 35, this.ratio - 10.0F, this.frame - GameScene.SPRITE_RECTS[6][35][3] / 2);
                }
            }
            if (GameScene.gameMode == 0) {
                // Yellow grows with fadeLevel, capped at 255.
                if ((index = (int) (GameScene.fadeLevel * 255 / AppContext.screenWidth)) > 255) {
                    index = 255;
                }
                renderer.setColor(index, index, 0.0F, 255.0F);
                if (!demoMode) {
                    sheet = 6;
                    this.frame = 42;
                } else {
                    sheet = 6;
                    this.frame = 41;
                }
                this.view.drawSprite(0, sheet, this.frame, AppContext.left + 2.0F, 4.0F - AppContext.topMargin);
                int stage = this.stageNumber;
                int blink;
                // Stages up to 26 always show; past 26 the number blinks while stageBlink runs
                // (hidden when blink % 8 is 0–3), except stage 30 with finalStage.
                if (stage <= 26 || (blink = this.stageBlink) == -1 || blink % 8 > 3 || finalStage && stage == 30) {
                    this.view.drawCount(0, 6, 12, stage,
                            AppContext.left + GameScene.SPRITE_RECTS[sheet][this.frame][2] / 2 + 2.0F + 2.0F,
                            2.0F - AppContext.topMargin, "0");
                }
                // The separator and sub-stage move right by half a digit width per stage digit.
                int digits;
                if (this.stageNumber < 10) {
                    digits = 1;
                } else if (this.stageNumber < 100) {
                    digits = 2;
                } else {
                    digits = 3;
                }
                index = digits;
                int[][] hud = GameScene.SPRITE_RECTS[6];
                this.view.drawSprite(0, 6, 24, AppContext.left + hud[this.frame][2] / 2 + 2.0F + 2.0F + hud[12][2] / 2 * digits,
                        4.0F - AppContext.topMargin);
                float numberX = AppContext.left + hud[this.frame][2] / 2 + 2.0F + 2.0F;
                int digitWidth = hud[12][2];
                this.view.drawCount(0, 6, 25, this.subStage, numberX + digitWidth / 2 * index + digitWidth / 2,
                        3.0F - AppContext.topMargin, "0");
            }
            if (GameScene.gameMode == 0 && !demoMode) {
                float remaining = this.countdown;
                // Combo counter, shown in mode 0 outside demo while counting down or while
                // countdownState is active.
                if (remaining >= 0.0F || this.countdownState != -1) {
                    // Alpha rises as countdown falls: 20 remaining gives (40 − 20) × 255 / 40 ×
                    // 0.8 = 102.
                    factor = (40.0F - remaining) * 255.0F / 40.0F * 0.8F;
                    int state = this.countdownState;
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
                    if ((index = (int) this.countdown) > lengthOfFloats(pops) - 1) {
                        index = lengthOfFloats(pops) - 1;
                    }
                    if (this.countdownState != -1) {
                        index = lengthOfFloats(pops) - 1;
                    }
                    int[] rect = GameState.spriteRects[0][23];
                    float pop = pops[index];
                    // The sprite is centred on (35, 35) at 40% of its pop-scaled size.
                    this.ratio = 35.0F - rect[2] / 2 * pop / 100.0F / 2.0F * 0.8F;
                    this.level = 35.0F - rect[3] / 2 * pop / 100.0F / 2.0F * 0.8F - AppContext.topMargin;
                    this.view.drawPart(0, 23, this.ratio, this.level, rect[2] / 2 * pop / 100.0F * 0.8F,
                            rect[3] / 2 * pop / 100.0F * 0.8F);
                    rect = GameState.spriteRects[0][23];
                    this.ratio = 35.0F - rect[2] / 2 / 2 * 0.8F;
                    this.level = 35.0F - rect[3] / 2 / 2 * 0.8F - AppContext.topMargin;
                    if ((index = (int) (GameScene.fadeLevel * 255 / AppContext.screenWidth)) > 255) {
                        index = 255;
                    }
                    renderer.setColor(index, index, 0.0F, factor);
                    int[] mark = GameScene.SPRITE_RECTS[6][23];
                    this.view.drawSpriteScaled(0, 6, 23, this.ratio + GameState.spriteRects[0][23][2] / 2 * 0.8F + 5.0F,
                            this.level + 10.0F, mark[2] * 0.4F, mark[3] * 0.4F);
                    this.view.drawCount(0, 6, 25, comboCount, this.ratio + GameState.spriteRects[0][23][2] / 2 * 0.8F + 5.0F
                            + GameScene.SPRITE_RECTS[6][25][2] / 2 + 5.0F, this.level + 8.0F, "0");
                }
            }
        }
        if (GameScene.mode == 3 && GameScene.resultPhase == 2) {
            sheet = 0;
            this.frame = 24;
            index = 30;
            this.delta = 4;
            this.percent = 2;
            // One pulse cycle per 30 frames; the sprite's width shrinks and its height grows by 4
            // × pulse px, and it rises 2 × pulse px.
            this.level = sinf(GameScene.frameCount % 30 * 6.2831855F / 30 - 3.1415927F);
            int frameNo = GameScene.frameCount;
            int period = index;
            factor = sinf((frameNo - period / 4) % period * 6.2831855F / period - 3.1415927F);
            renderer.setColor(this.customRed, this.customGreen, this.customBlue, 255.0F);
            this.anchor = 0.6F;
            int[] rect = GameState.spriteRects[sheet][this.frame];
            float pulse = this.level;
            int amount = this.delta;
            renderer.drawImage(images[sheet], AppContext.baseWidth / 2.0F - rect[2] / 2 / 2 * 0.6F + pulse / 2.0F * amount,
                    AppContext.baseHeight / 2.0F - rect[3] / 2 / 2 - 20.0F - this.percent * pulse,
                    rect[2] / 2 * 0.6F - amount * pulse, rect[3] / 2 + pulse * amount, rect[0], rect[1], rect[2], rect[3]);
        }
        // Negative finaleTimer covers the screen in black; −1 adds lines and −2 a grey slanted
        // strip from top to bottom near the centre.
        if (finale && finaleTimer < 0) {
            renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
            renderer.fillRect(0.0F, -AppContext.topMargin, AppContext.baseWidth, AppContext.screenHeight);
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            int timer = finaleTimer;
            if (timer == -1) {
                renderer.drawLines(AppContext.baseWidth, 40.0F, 20.0F, AppContext.screenHeight);
            } else if (timer == -2) {
                renderer.setColor(100.0F, 100.0F, 100.0F, 255.0F);
                float[] shape = baseQuad;
                shape[0] = AppContext.baseWidth / 2.0F + 100.0F;
                shape[1] = -AppContext.topMargin;
                shape[2] = AppContext.baseWidth / 2.0F - 50.0F;
                shape[3] = AppContext.screenHeight + AppContext.topMargin;
                shape[4] = AppContext.baseWidth / 2.0F + 0.0F;
                shape[5] = AppContext.screenHeight + AppContext.topMargin;
                shape[6] = AppContext.baseWidth / 2.0F + 110.0F;
                shape[7] = -AppContext.topMargin;
                renderer.fillPolygon(shape, 4);
            }
        }
        // Language index 0 Japanese, 1 Korean, 2 others, selecting a row of the message table.
        if (tutorialStep >= 0) {
            int language;
            if (AppContext.japanese) {
                language = 0;
            } else if (AppContext.korean) {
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
            // Shows the tutorial page, 1 for odd stageNumber and 2 for even, as part of a count of
            // 2.
            this.view.drawCount(0, 6, 12, (this.stageNumber + 1) % 2 + 1, 74.0F, 57.0F, "0");
            this.view.drawSprite(0, 6, 24, GameScene.SPRITE_RECTS[6][12][2] / 2 + 74 - 4, 59.0F);
            int digitWidth = GameScene.SPRITE_RECTS[6][12][2];
            this.view.drawCount(0, 6, 25, 2, digitWidth / 2 + 74 - 4 + digitWidth / 2 - 4, 58.0F, "0");
            renderer.setScale(0.0F, 0.0F, 100.0F, 100.0F);
            renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
            int frameNo = GameScene.frameCount;
            // The icon blinks (hidden 2 frames in 8) for the first 60 frames, then stays on.
            if (frameNo % 8 <= 5 || frameNo > 60) {
                this.view.drawSprite(0, 6, 47, 7.0F, 57.0F);
            }
            renderer.fontSize = 16;
            // Odd stages show the first message unless altPose; even stages show the second and
            // third once blinkTimer passes 8.
            if (this.stageNumber % 2 == 1 && !altPose) {
                this.ratio = renderer.measureText(messages[language][0], AppContext.baseWidth, AppContext.baseHeight)
                        - AppContext.baseWidth;
                renderer.setColor(255.0F, 255.0F, 255.0F, 200.0F);
                renderer.fillRect(0.0F, 340.0F, AppContext.baseWidth, 36.0F);
                this.view.drawOutlinedText(messages[language][0], (AppContext.baseWidth - this.ratio) / 2.0F, 350.0F, 0.0F, 0.0F,
                        0.0F, 255.0F, 255.0F, 255.0F, 255.0F, 255.0F);
            }
            if (this.stageNumber % 2 == 0 && 8 < blinkTimer) {
                this.ratio = renderer.measureText(messages[language][1], AppContext.baseWidth, AppContext.baseHeight)
                        - AppContext.baseWidth;
                renderer.setColor(255.0F, 255.0F, 255.0F, 200.0F);
                renderer.fillRect(0.0F, 260.0F, AppContext.baseWidth, 36.0F);
                this.view.drawOutlinedText(messages[language][1], (AppContext.baseWidth - this.ratio) / 2.0F, 270.0F, 0.0F, 0.0F,
                        0.0F, 255.0F, 255.0F, 255.0F, 255.0F, 255.0F);
                this.ratio = renderer.measureText(messages[language][2], AppContext.baseWidth, AppContext.baseHeight)
                        - AppContext.baseWidth;
                renderer.setColor(255.0F, 255.0F, 255.0F, 200.0F);
                renderer.fillRect(0.0F, 290.0F, AppContext.baseWidth, 36.0F);
                this.view.drawOutlinedText(messages[language][2], (AppContext.baseWidth - this.ratio) / 2.0F, 300.0F, 255.0F, 0.0F,
                        0.0F, 255.0F, 255.0F, 120.0F, 120.0F, 255.0F);
            }
            // After a tap or slash, or from tutorial step 4, a button icon pulses between 140% and
            // 160% over 40 pulseTimer units.
            if (this.view.tapCount != 0 || this.view.slashCount != 0 || tutorialStep > 3) {
                renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                float pulse = sinf(pulseTimer * 3.1415927F / 20.0F) * 0.1F + 1.0F + 0.5F;
                this.ratio = pulse;
                float width = AppContext.baseWidth;
                int[] rect = GameScene.SPRITE_RECTS[0][39];
                this.view.drawSpriteScaled(0, 0, 39, width - rect[2] / 2 - rect[2] / 4 * pulse, rect[3] / 2 + 57 - rect[3] / 4 * pulse,
                        rect[2] / 2 * pulse, rect[3] / 2 * pulse);
            }
            // Black bands 50 px plus the top margin cover the top and bottom of the screen.
            renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
            renderer.fillRect(0.0F, -AppContext.topMargin, AppContext.baseWidth, AppContext.topMargin + 50.0F);
            float height = AppContext.screenHeight;
            float margin = AppContext.topMargin;
            renderer.fillRect(0.0F, height - margin - 50.0F - margin, AppContext.baseWidth, AppContext.topMargin + 50.0F);
        }
        // Bottom hint strip for mode 0, hidden during bursts, lock-on, finale and when fadeLevel
        // is 0.
        if (GameScene.gameMode == 0) {
            int hint = hintTimer;
            if (hint >= 0 && !bursting && GameScene.fadeLevel != 0 && !lockOn && !finale) {
                // Fades in at 10 alpha per hintTimer frame, full by frame 26.
                if ((this.ratio = hint * 10) > 255.0F) {
                    this.ratio = 255.0F;
                }
                renderer.setColor(0.0F, 0.0F, 0.0F, this.ratio * 0.9F);
                renderer.fillRect(0.0F, AppContext.screenHeight - AppContext.topMargin - 50.0F - 40.0F, AppContext.baseWidth, 40.0F);
                renderer.setColor(180.0F, 180.0F, 180.0F, this.ratio);
                String message;
                // Stage 30 uses a longer message; other stages a shorter one.
                if (this.stageNumber == 30) {
                    if (AppContext.japanese) {
                        message = "\u3010\u9ed2\u3044\u30aa\u30fc\u30e9\u3011\u306b\u5f53\u3066\u305a\u306b\u3010\u767d\u3044\u30aa\u30fc\u30e9\u3011\u3092\u65ac\u308d\u3046";
                    } else if (AppContext.korean) {
                        message = "[\uac80\uc815 \ud6c4\uad11] \uc5d0 \ub2ff\uc9c0\uc54a\uac8c   [\ud558\uc580 \ud6c4\uad11] \ub9cc\uc744 \uc798\ub77c\ub77c";
                    } else {
                        message = "Avoid\u3010black aura\u3011and only slash\u3010white aura\u3011";
                    }
                } else if (AppContext.japanese) {
                    message = "\u3010\u767d\u3044\u30aa\u30fc\u30e9\u3011\u306e\u307f\u3092\u65ac\u308d\u3046";
                } else if (AppContext.korean) {
                    message = "[\ud558\uc580 \ud6c4\uad11] \ub9cc \uc798\ub77c\ub77c";
                } else {
                    message = "Only slash\u3010white aura\u3011";
                }
                // Scrolling hint: the text is repeated until it fills the screen width
                int end = (int) (renderer.measureText(message, AppContext.baseWidth - hintTimer * 1.5F,
                        AppContext.screenHeight - AppContext.topMargin - 50.0F - 30.0F) * 10.0F);
                // Positions are kept in tenths of a pixel; the first measurement starts 1.5 px
                // further left per hintTimer frame.
                index = end;
                int gap = (int) (end - (AppContext.baseWidth - hintTimer * 1.5F) * 10.0F);
                sheet = gap;
                // A negative end is wrapped by the measured extent plus 300 tenths, so the start
                // stays within one repeat of the left edge; end −2500 with gap 1800 gives −400.
                if (end < 0) {
                    gap += 300;
                    index = end % gap;
                }
                // Each pass calls measureText at textX / 10 + 30 and takes its result × 10 as the
                // next start; once a start reaches baseWidth × 10 the method returns.
                while (true) {
                    int textX = index;
                    if (!(textX < AppContext.baseWidth * 10.0F)) {
                        return;
                    }
                    index = (int) (renderer.measureText(message, textX * 0.1F + 30.0F,
                            AppContext.screenHeight - AppContext.topMargin - 50.0F - 30.0F) * 10.0F);
                }
            }
        }
    }
}
