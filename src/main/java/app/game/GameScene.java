/*
 * Runs the game's screens one frame at a time. updateFrame consumes requests left by taps and
 * dialog callbacks, runs the unlock and reward prompts, menu swipes and shop input, and advances
 * the play (1), impact (2) and result (3) states, then draws everything in one pass. update is the
 * per-frame entry, and while gameState is 4 it gives the frame to the promotion scene instead.
 * Progress lives in fields that save writes as one ordered record and readData reads back in that
 * order. applyPurchases turns owned items into unlocked modes and hearts, and buildActiveIndexes
 * with refreshBonusReady rebuilds the shop from them. setupStage must run first, because it loads
 * the record, sounds and sprite sheets that the frame reads.
 */
package app.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.VideoView;

import g2.DebugLog;
import g2.GameFlags;
import g2.SoundPlayer;

import java.lang.reflect.Array;

import jp.obdeTia.AppContext;
import jp.obdeTia.AppView;
import jp.obdeTia.DataStore;
import jp.obdeTia.DialogHost;
import jp.obdeTia.InputState;
import jp.obdeTia.Painter;
import jp.obdeTia.ScreenTransform;
import jp.obdeTia.Slot;
import jp.obdeTia.TitleScene;

import play_billing.purchase.PurchaseUtil;

import service.ScoreReporter;

/**
 * Main game scene: sprite tables, scene state, number drawing and the title screen.
 * <p>
 * Single scene that updates and draws one frame per updateFrame call. gameState 0 is the menu, 1
 * is play, 2 is the impact sequence after a hit and 3 is the result screen. The fields are shared
 * with the hub and the dialog callbacks, so most of them stay public.
 * <p>
 * Runs a round from start to save: prompt checks, round reset, per-play statistics and
 * persistence. Most state is kept in fields that save writes and readData reads back in a
 * fixed order.
 */
public class GameScene {

    /**
     * Product entry for the shop. setupStage copies label into purchases.productNames and kind
     * into purchases.productCodes at the same index, so buttons must hold at least
     * purchases.itemCount entries before setupStage runs.
     */
    public static class Choice {
        public String label;
        int kind;
        public int value;
        public boolean enabled;

        /**
         * Every entry starts enabled; the constructor takes no flag for it.
         */
        public Choice(String label, int kind, int value) {
            this.label = label;
            this.kind = kind;
            this.value = value;
            this.enabled = true;
        }
    }
    /**
     * Frames spent in the current state. updateFrame adds one per frame and wraps it to 0 at
     * 2,100,000,000. startGame, openShop, closeShop, returnToTitle and the result transitions
     * reset it to 0, so the timed animations keyed on it start over.
     */
    public static int frameCount;
    /**
     * Mode page shown, 0 to 2. nextMode and prevMode step it by one. It chooses which best score,
     * play counter and total a finished round updates, and which row of starScores applies.
     */
    public static int selectedMode;
    /**
     * Horizontal scroll of the mode pages in pixels. At rest it equals selectedMode * fullWidth,
     * for example 2 * 480 = 960 on page 2 of a 480-wide screen. While a scroll runs it moves by
     * pageVelocity each frame.
     */
    public static int pageScrollX;
    /**
     * Set by startGame, and cleared by setupStage and on the frame the impact sequence reaches
     * resultStartFrame.
     */
    public static boolean resultFlash;
    /**
     * Alternates every frame between impact frames 10 and 20, false on even frames and true on odd
     * ones. startGame sets it true again.
     */
    public static boolean blinkToggle;
    /**
     * How the round ended: 0 while still playing, 1 for a hit, which leads to the impact sequence
     * and the continue offer, and any other positive value for straight to the result screen.
     */
    public static int resultType;
    /**
     * Character position. It is the origin of the impact rings and shards, and the centre of the
     * tap box and of the bouncing figure on the result screen.
     */
    public static float charaX;
    public static float charaY;
    /**
     * Frame of the background pattern on sheet 1. It advances once per drawn frame and wraps at
     * 15, so entries 0 to 14 are used.
     */
    public static int bgFrame;
    /**
     * 0 on Japanese devices, 1 otherwise. It is added to or subtracted from sprite indices to pick
     * each language's art, for example buy button 8 - spriteVariant.
     */
    public static int spriteVariant;
    /**
     * True from the continue tap until the curtain has crossed the screen. While it is set, result
     * taps, star animation and the bottom bar are suppressed and the continue animation runs.
     */
    public static boolean continuing;
    /**
     * Impact frame at which the explosion starts. The impact phase sets it to 23 each frame, and
     * the rings, shards, shake and sounds all count from it.
     */
    public static int resultStartFrame;
    /**
     * Lets the smartPass build offer the reward video from page 0 and draw its arrow. Other builds
     * always allow both.
     */
    public static boolean adUnlocked;
    /**
     * Set by closeShop so that the touch which closed the shop cannot also swipe the pages.
     * Cleared on the first menu frame without touchDown.
     */
    public static boolean swipeLocked;
    /**
     * Horizontal jitter in pixels, indexed by tick % 90, so only the first 12 ticks of every 90
     * shake. It shakes the ranking face button and the shop's offer line.
     */
    static final float[] SHAKE_OFFSETS = {2.8F, 3.0F, 1.5F, 0.0F, -2.8F, -3.0F, -1.5F, 0.0F, 2.8F, 3.0F, 1.5F, 0.0F};
    /** RGB colour triples. */
    static final int[][] FLASH_COLORS = {{140, 255, 140}, {140, 140, 255}, {255, 255, 140}, {255, 140, 255}, {140, 255, 255}};
    /** Sprite source rectangles {x, y, width, height}, per sheet. */
    public static int[][][] sprites = new int[][][]{new int[][]{new int[]{1, 1, 198, 54}, new int[]{200, 1, 265, 54}, new int[]{167, 221, 258, 54}, new int[]{205, 56, 275, 54}, new int[]{273, 56, 207, 54}, new int[]{1, 111, 208, 54}, new int[]{210, 111, 296, 54}, new int[]{278, 111, 228, 54}, new int[]{1, 166, 213, 54}, new int[]{215, 166, 215, 54}, new int[]{1, 221, 165, 54}, new int[]{257, 335, 252, 54}, new int[]{1, 276, 39, 28}, new int[]{41, 276, 33, 28}, new int[]{75, 276, 33, 28}, new int[]{109, 276, 33, 28}, new int[]{143, 276, 33, 28}, new int[]{177, 276, 33, 28}, new int[]{211, 276, 33, 28}, new int[]{245, 276, 33, 28}, new int[]{279, 276, 33, 28}, new int[]{313, 276, 33, 28}, new int[]{347, 276, 33, 28}, new int[]{1, 368, 136, 37}, new int[]{138, 368, 118, 37}, new int[]{1, 406, 128, 52}, new int[]{130, 406, 128, 52}, new int[]{259, 406, 52, 52}, new int[]{312, 406, 52, 52}, new int[]{365, 390, 42, 68}, new int[]{408, 390, 42, 68}, new int[]{451, 390, 42, 68}, new int[]{1, 459, 5, 52}, new int[]{7, 459, 8, 52}, new int[]{16, 459, 5, 52}, new int[]{22, 459, 480, 52}, new int[]{435, 166, 76, 39}, new int[]{443, 206, 68, 27}, new int[]{469, 234, 42, 27}, new int[]{396, 297, 115, 37}, new int[]{1, 305, 255, 54}, new int[]{1, 56, 156, 54}, new int[]{0, 0, 0, 0}}, new int[][]{new int[]{1, 1, 239, 239}, new int[]{242, 1, 239, 239}, new int[]{483, 1, 239, 239}, new int[]{724, 1, 239, 239}, new int[]{1, 242, 239, 239}, new int[]{242, 242, 239, 239}, new int[]{483, 242, 239, 239}, new int[]{724, 242, 239, 239}, new int[]{1, 483, 239, 239}, new int[]{242, 483, 239, 239}, new int[]{483, 483, 239, 239}, new int[]{724, 483, 239, 239}, new int[]{1, 724, 239, 239}, new int[]{242, 724, 239, 239}, new int[]{483, 724, 239, 239}, new int[]{724, 724, 239, 239}, new int[]{965, 1, 10, 320}, new int[]{1, 998, 960, 25}}, new int[][]{new int[]{1, 1, 509, 509}}, new int[][]{new int[]{1, 1, 121, 125}, new int[]{123, 1, 146, 144}, new int[]{270, 1, 170, 151}, new int[]{1, 146, 197, 161}, new int[]{199, 153, 204, 167}, new int[]{1, 321, 206, 170}, new int[]{208, 321, 210, 174}}, new int[][]{new int[]{1, 1, 242, 250}, new int[]{244, 1, 292, 288}, new int[]{537, 1, 340, 302}, new int[]{1, 290, 394, 322}, new int[]{396, 304, 408, 334}, new int[]{1, 639, 412, 340}, new int[]{414, 639, 420, 348}}, new int[][]{new int[]{1, 1, 292, 181}, new int[]{1, 183, 292, 181}, new int[]{320, 1, 110, 126}, new int[]{320, 128, 110, 126}, new int[]{431, 1, 80, 78}, new int[]{431, 80, 80, 78}, new int[]{431, 159, 80, 78}, new int[]{431, 238, 80, 78}, new int[]{431, 317, 80, 78}, new int[]{431, 396, 80, 78}, new int[]{350, 255, 80, 78}, new int[]{350, 334, 80, 78}, new int[]{350, 413, 80, 78}, new int[]{296, 255, 53, 51}, new int[]{296, 307, 53, 51}, new int[]{1, 365, 240, 21}, new int[]{1, 387, 200, 43}}, new int[][]{new int[]{1, 1, 42, 34}, new int[]{44, 1, 42, 34}, new int[]{87, 1, 42, 34}, new int[]{130, 1, 42, 34}, new int[]{173, 1, 42, 34}, new int[]{216, 1, 42, 34}, new int[]{259, 1, 42, 34}, new int[]{302, 1, 42, 34}, new int[]{345, 1, 42, 34}, new int[]{388, 1, 42, 34}, new int[]{431, 1, 42, 34}, new int[]{336, 97, 42, 34}, new int[]{1, 36, 38, 30}, new int[]{40, 36, 38, 30}, new int[]{79, 36, 38, 30}, new int[]{118, 36, 38, 30}, new int[]{157, 36, 38, 30}, new int[]{196, 36, 38, 30}, new int[]{235, 36, 38, 30}, new int[]{274, 36, 38, 30}, new int[]{313, 36, 38, 30}, new int[]{352, 36, 38, 30}, new int[]{391, 36, 38, 30}, new int[]{430, 36, 38, 30}, new int[]{1, 67, 29, 26}, new int[]{31, 67, 29, 26}, new int[]{61, 67, 29, 26}, new int[]{91, 67, 29, 26}, new int[]{121, 67, 29, 26}, new int[]{151, 67, 29, 26}, new int[]{181, 67, 29, 26}, new int[]{211, 67, 29, 26}, new int[]{241, 67, 29, 26}, new int[]{271, 67, 29, 26}, new int[]{301, 67, 29, 26}, new int[]{1, 94, 82, 18}, new int[]{1, 113, 82, 18}, new int[]{84, 94, 125, 37}, new int[]{210, 94, 125, 37}, new int[]{485, 1, 26, 27}, new int[]{485, 29, 26, 27}, new int[]{331, 67, 126, 16}, new int[]{370, 67, 87, 16}, new int[]{336, 84, 63, 12}, new int[]{1, 356, 72, 101}, new int[]{74, 356, 72, 101}, new int[]{147, 367, 52, 52}, new int[]{147, 420, 134, 37}, new int[]{1, 458, 510, 53}, new int[]{420, 84, 45, 46}, new int[]{466, 67, 45, 46}}, new int[][]{new int[]{1, 1, 82, 510}}, new int[][]{new int[]{1, 1, 52, 52}, new int[]{54, 1, 52, 52}, new int[]{1, 54, 52, 52}, new int[]{54, 54, 52, 52}}, new int[][]{new int[]{0, 166, 82, 82}, new int[]{0, 83, 82, 82}, new int[]{0, 0, 82, 82}}, new int[][]{new int[]{0, 0, 52, 52}}};
    /**
     * Shop sheet rectangles {x, y, width, height}, drawn with kind 1. Entry 8 - spriteVariant is
     * the buy button, 9 the header tile, 28 the close button and 29 the restore button, and the
     * hit tests read the same entries.
     */
    public static int[][][] shopSprites = new int[][][]{new int[][]{new int[]{1, 1, 344, 216}, new int[]{1, 218, 344, 216}, new int[]{346, 1, 336, 216}, new int[]{346, 218, 336, 216}, new int[]{683, 1, 336, 216}, new int[]{1, 590, 428, 216}, new int[]{1, 807, 428, 216}, new int[]{707, 218, 316, 163}, new int[]{764, 382, 259, 160}, new int[]{603, 435, 160, 93}, new int[]{1, 435, 403, 39}, new int[]{1, 475, 284, 40}, new int[]{1, 516, 37, 31}, new int[]{39, 516, 50, 31}, new int[]{90, 516, 48, 31}, new int[]{139, 516, 55, 32}, new int[]{195, 516, 32, 32}, new int[]{228, 516, 32, 32}, new int[]{1, 550, 39, 39}, new int[]{41, 550, 39, 39}, new int[]{81, 550, 39, 39}, new int[]{121, 550, 39, 39}, new int[]{161, 550, 39, 39}, new int[]{201, 550, 39, 39}, new int[]{241, 550, 39, 39}, new int[]{281, 550, 39, 39}, new int[]{321, 550, 39, 39}, new int[]{361, 550, 39, 39}, new int[]{286, 475, 39, 39}, new int[]{326, 475, 120, 34}}};
    /**
     * Promotion scene rectangles in titleSheets[0]: 9 the backdrop, 7 + langOffset the side art, 0
     * the button, 1 drawn behind it at 4x, 5 + langOffset the button caption, and 2 the corner
     * icon.
     */
    public static int[][][] TITLE_RECTS = new int[][][]{new int[][]{new int[]{0, 473, 846, 75}, new int[]{0, 978, 217, 26}, new int[]{218, 978, 38, 38}, new int[]{0, 886, 492, 45}, new int[]{0, 794, 732, 45}, new int[]{0, 932, 472, 45}, new int[]{0, 840, 501, 45}, new int[]{0, 671, 751, 122}, new int[]{0, 549, 764, 121}, new int[]{0, 0, 1022, 472}}};
    /**
     * When fullVersion is false, makes setupStage open the promotion scene with its intro video
     * instead of the menu.
     */
    public static boolean isDebugMode = false;
    /**
     * Scene state: 0 menu, 1 playing, 2 impact sequence after a hit, 3 result screen, 4 promotion
     * scene.
     */
    public static int gameState = 0;
    /**
     * One-shot tap gate. It is set on frames with no finger down and cleared once a touch has been
     * seen or handled, so a held finger triggers at most one tap.
     */
    public static boolean tapReady = true;
    /**
     * Number of pattern layers drawn over the background colour each frame.
     */
    public static int bgLayers = 1;
    /**
     * Horizontal screen offset per continue frame, read as CONTINUE_SHAKE[continueFrame - 22]. Its
     * 18 entries cover frames 22 to 39, the span the curtain needs to cross the screen.
     */
    public static final int[] CONTINUE_SHAKE = {-1, -3, -6, -10, -15, -21, -28, -36, -45, 45, 36, 28, 21, 15, 10, 6, 3, 1};
    /**
     * {xScale, yScale} of the continue button for continue frames 1 to 12, read as [continueFrame
     * - 1]. It is a squash and stretch that ends at 0.3 before the button is regrown.
     */
    public static final float[][] CONTINUE_SCALES = new float[][]{new float[]{1.4f, 1.0f}, new float[]{0.9f, 1.8f}, new float[]{0.8f, 1.65f}, new float[]{1.5f, 0.8f}, new float[]{1.45f, 0.85f}, new float[]{0.8f, 1.2f}, new float[]{0.85f, 1.15f}, new float[]{1.1f, 0.9f}, new float[]{1.05f, 0.95f}, new float[]{0.9f, 1.05f}, new float[]{0.5f, 0.52f}, new float[]{0.3f, 0.3f}};
    /**
     * One row per shard. [0] is the rotation in degrees. [1] is integer-divided by 100 and
     * multiplied by the shard sprite width to give the size. [2],[3] are the start offset and
     * [4],[5] the target offset from the character, and all offsets are halved when used.
     */
    public static final int[][] SHARD_DATA = new int[][]{new int[]{241, 116, 39, -57, -183, 66}, new int[]{121, 105, 39, -68, 158, 66}, new int[]{105, 84, 48, -20, 227, 27}, new int[]{169, 63, 17, 1, 43, 136}, new int[]{230, 105, -25, 11, -202, 159}, new int[]{323, 84, -14, -41, -126, -189}, new int[]{0, 137, 10, -57, 10, -355}, new int[]{295, 105, -52, -36, -261, -134}, new int[]{200, 126, -10, 48, -105, 308}, new int[]{134, 126, 42, 6, 242, 198}, new int[]{65, 158, 73, -45, 387, -193}, new int[]{-92, 158, -62, -14, -409, -3}};
    /**
     * Screen shake {x, y} per impact frame after resultStartFrame, halved with integer division.
     * Steps past the end reuse the last entry, {0, 0}. Example: step 0 gives 63 / 2 = 31 and -43 /
     * 2 = -21.
     */
    public static final int[][] ANCHOR_OFFSETS = new int[][]{new int[]{63, -43}, new int[]{14, 12}, new int[]{-7, -5}, new int[]{5, -14}, new int[]{-2, -3}, new int[]{-1, -1}, new int[]{-1, 4}, new int[]{-16, -3}, new int[]{-15, -7}, new int[]{0, 0}};
    /**
     * Seven background particles shown outside the menu, each {alpha percent, x, y, scale percent,
     * flip}. startGame scatters them, and updateFrame drifts them left and respawns each one past
     * the right edge.
     */
    public static float[][] bubbles = (float[][]) Array.newInstance(float.class, 7, 5);
    /**
     * Overall particle opacity. At 0, startGame skips placing the particles and they are not
     * drawn.
     */
    public static int bubbleAlpha = 255;
    /**
     * Vertical scale of the character on the result screen, stepped once per frame by bounceIndex.
     * The last entry is the rest pose, and blinks start only there.
     */
    public static final float[] BOUNCE_SCALES = {1.0F, 0.954F, 0.924F, 0.894F, 0.865F, 0.882F, 0.912F, 0.943F, 0.974F, 1.004F,
			1.035F, 1.035F, 1.021F, 1.007F, 1.0F};
    /**
     * Colour of the overlay drawn over the whole frame after everything else. With fadeAlpha 0 it
     * leaves the frame unchanged.
     */
    public static int fadeRed = 0;
    public static int fadeGreen = 0;
    public static int fadeBlue = 0;
    public static int fadeAlpha = 0;
    /**
     * Score needed per mode and star, 3 modes by 5 stars. The result screen fills a star when
     * score reaches the threshold; the menu fills one only when the best score is greater than it.
     */
    public static int[][] starScores = new int[3][5];
    /**
     * Star pop-in curve by star frame: row 0 is alpha and row 1 is scale. Frames 1 to 4 shrink
     * from 7x to 0.8x while fading in, and frame 5 is where the star's sound plays. The scale then
     * overshoots to 1.3 and settles at 1.0 by frame 17.
     */
    public static final float[][] STAR_ANIM = new float[][]{new float[]{0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f}, new float[]{0.0f, 7.0f, 4.0f, 2.0f, 0.8f, 1.0f, 1.15f, 1.3f, 1.27f, 1.24f, 1.21f, 1.18f, 1.15f, 1.12f, 1.09f, 1.06f, 1.03f, 1.0f}};
    /**
     * Number of music tracks, sound ids 1000 upward, whose levels are captured at a hit and later
     * restored through setScaledVolume.
     */
    public static int soundCount = 0;
    // Background colour of each mode page, one array per channel
    public static int[] bgRed = new int[]{255, 255, 0};
    public static int[] bgGreen = new int[]{255, 0, 0};
    public static int[] bgBlue = { 255, 0, 0 };
    public static int[] bgAlpha = { 255, 255, 38 };
    /**
     * Tint of the pattern layers per page, blended by scroll like the page colours. When page 2's
     * red is 255 the layers draw with blend mode 5.
     */
    public static int[] layerRed = new int[]{0, 0, 255};
    public static int[] layerGreen = { 0, 0, 255 };
    public static int[] layerBlue = new int[]{255, 0, 255};
    public static int[] layerAlpha = new int[]{255, 255, 255};
    /**
     * Alpha of the shop texts, 0 to 1. It is set to 0 when the carousel starts moving and raised
     * by 0.1 per frame once it stops, so the texts fade in over about 10 frames.
     */
    public float shopTextAlpha;
    /**
     * True when the shown shop item cannot be bought, either because it is owned or because hearts
     * are already full. The buy button is then greyed and ignores taps, and the description
     * becomes the sold-out label.
     */
    public boolean bonusReady;
    /**
     * Item id of the last purchase started; onPurchaseFinished scrolls the carousel to it.
     */
    public int selectedItem;
    public int recordOne;
    public int recordTwo;
    public int recordThree;
    /**
     * Result of the last ranking submission. While it is true, or while the mode has a new badge,
     * the ranking button pulses and glows.
     */
    public boolean rankingUpdated;
    /**
     * Origin of the checkerboard behind the shop. It moves one pixel left and one down per frame
     * and jumps back when checkerX reaches left - 120, which is two 60-px tiles, so the pattern
     * seems to scroll without end.
     */
    float checkerX;
    float checkerY;
    /**
     * Price of the shown item from the purchase data. A value of -1 together with an empty price
     * text means prices have not arrived yet.
     */
    public int productPrice;
    /**
     * Makes the menu's shop button blink, visible 6 of every 8 frames, after the shop opens or an
     * item turns up owned.
     */
    public boolean shopBlink;
    /**
     * Blink sprite on sheet 5 while the value is 4 to 12. Frame 10 holds for blinkDelay frames;
     * any value outside 4 to 12 means no blink is running.
     */
    public int blinkFrame;
    public int shopLoadStep;
    /**
     * Frames the blink waits at frame 10, set to (nextInt(4) + 1) * 15 whenever a blink is started
     * or the character is tapped.
     */
    public int blinkDelay;
    /**
     * Continues left in this round. startGame sets it to heartCount, or one more with extraLife,
     * and each continue tap takes one.
     */
    public int continueCount;
    /**
     * Continue hearts owned, capped at 5. applyPurchases recounts it from the owned heart items.
     */
    public int heartCount;
    /**
     * Rounds started across all modes, capped at 2,000,000,000. It triggers the follow prompt, the
     * heart offer every 20 plays and opening the shop at 100.
     */
    public int totalPlays;
    /**
     * Frames since the continue tap; reset to 0 on every frame without a continue.
     */
    public int continueFrame;
    public int modeZeroPlays;
    public int modeOnePlays;
    /**
     * Left x of the curtain drawn during a continue. It is drawn only while below fullWidth; the
     * continue animation moves it left and then resets it.
     */
    public int curtainX;
    /**
     * Adds one continue at each startGame.
     */
    public boolean extraLife;
    /**
     * Mode-0 best score that unlocks mode 1; a value of 0 or less turns this route off.
     */
    public int unlockScore1;
    public int modeTwoPlays;
    /**
     * Menu fade-in counter. setupStage sets it to 15 and updateFrame lowers it by 1 per frame, and
     * the menu is covered with black at fadeCounter / 15 * 255 alpha, so the fade from black takes
     * 15 frames.
     */
    public float fadeCounter;
    /**
     * Mode-0 score that offers the mode 1 trial; a value of 0 or less turns the offer off.
     */
    public int trialScore1;
    public int unlockScore2;
    /**
     * Frames played this round. It is divided by app.flags.frameRate to give the play time that is
     * sent with a new best.
     */
    public int playFrames;
    public int trialScore2;
    public int playTime1;
    /**
     * Combined total of modes 0 and 1 that unlocks mode 2 where that route applies. The Japanese
     * and Korean messages show it in units of 10,000.
     */
    public int totalScoreGoal;
    public int playTime2;
    public float touchX;
    public int playTime3;
    /**
     * Set to 1 once setupStage has run its one-time trial check; it is stored under its own key.
     */
    public int versionUpAlert;
    public float touchY;
    /**
     * Index into BOUNCE_SCALES. startGame sets it to 0 and the result screen advances it once per
     * frame.
     */
    public int bounceIndex;
    public float prevTouchX;
    public int modeOneStage;
    public float prevTouchY;
    public float downX;
    public int modeTwoStage;
    public float downY;
    /**
     * touching follows the finger. touchDown is set by onTouchDown and cleared only on the first
     * frame without a touch.
     */
    public boolean touching;
    public boolean touchDown;
    /**
     * Master level for the captured tracks, in percent, kept between 22 and 100.
     */
    int volumePercent;
    /**
     * Set by onTouchUp for a short, still tap; the next frame turns it into backHandled.
     */
    public boolean backPressed;
    /**
     * True from the explosion sound until a continue or a new round; while it is set,
     * volumePercent falls toward 22.
     */
    boolean resultShown;
    public boolean backHandled;
    public boolean menuTapReady;
    /**
     * Shop art per sprite id: {sheet, sprite for variant 0, sprite for variant 1, x offset, y
     * offset}. The variant column is chosen by spriteVariant + 1.
     */
    public int[][] itemSprites;
    /**
     * Shop item layout per item id. [0] is the kind: kind 1 has one sprite id at [1], and kind 4
     * has four sprite ids at [1] to [4], drawn in a 2x2 grid at 0.3 scale.
     */
    public int[][] shopItems;
    /**
     * True after this round beat the mode's best. It drives the blinking score, the star row
     * position and the ranking submission.
     */
    public boolean newRecord;
    public Choice[] buttons;
    /**
     * 1 when the 'shop is open' message is due, -1 once it has been handled.
     */
    public int shopNotice;
    /**
     * 0 shop not open yet, 1 available from the menu, 2 loading prices, 3 showing an item, 4
     * carousel moving, 5 after a load error. loadData turns any stored value above 1 into 1.
     */
    public int shopState;
    public int bestScore;
    /**
     * Notice progress: 1 becomes 3 once the shop is available, and 3 is then saved as -1.
     */
    public int noticeState;
    /**
     * Horizontal offset of the side and ranking buttons as they slide in. It is set to 100 at the
     * result and halved each frame, 100, 50, 25 and so on, and becomes 0 once under 0.001. Taps on
     * those buttons need it to be 0.
     */
    public float buttonSlide;
    /**
     * Position of the shown item in activeIndexes.
     */
    public int shopIndex;
    public int prevShopItem;
    /**
     * Highest mode that can be played, 0 to 2, counting trial modes. Pages past it are shaded, and
     * swiping past it offers a video.
     */
    public int currentSlot;
    /**
     * Shop item ids in display order. The first activeCount entries are valid and the rest hold
     * -1.
     */
    public int[] activeIndexes;
    /**
     * Page scroll speed in pixels per frame, 0 at rest. Most menu taps and swipes wait for it to
     * be 0.
     */
    public float pageVelocity;
    public int activeCount;
    /**
     * Frames left in a page scroll; at 0 the pages snap to the selected one. It is counted down
     * near the end of updateFrame.
     */
    int scrollTimer;
    public int tick;
    /**
     * Carousel offset; at rest it equals -shopIndex * shopSpacing.
     */
    public int shopScrollX;
    /**
     * Mode 1 unlock progress: 0 locked, 10 trial due, 11 trial given, 20 unlocked by score, 100
     * stored and 101 ready to announce, -1 unlocked.
     */
    public int mode1State;
    /**
     * Random 0 to 2, rolled per result; when non-zero, the ranking button uses face sprite 39 +
     * faceIndex.
     */
    int faceIndex;
    /**
     * Used as the carousel's speed in pixels per frame: 50, or 70 on tablets.
     */
    public int buttonSpacing;
    /**
     * Mode 2 unlock progress, with the same values as mode1State plus 30 unlocked by total score,
     * 50 video trial due and 51 video trial given.
     */
    public int mode2State;
    /**
     * Carousel direction: -1 toward the next item, 1 toward the previous one, 0 at rest.
     */
    public int shopScrollDir;
    /**
     * Mode 1 page marker: 1 newly unlocked with the page jump pending, 2 shown with a blinking
     * label, -1 after a round has started there.
     */
    public int mode1New;
    int colorIndex;
    /**
     * Distance between shop items: 220, or 300 on tablets.
     */
    public int shopSpacing;
    public int mode2New;
    public int hitboxX;
    /**
     * Makes the next nextMode or prevMode take three times as long; those methods then clear it.
     */
    boolean forceJump;
    public int shopOffsetY;
    /**
     * Extra vertical offset of the shop buy button, used by both its drawing and its hit box.
     */
    public int buyButtonY;
    /**
     * Mode 2 route: 0 lets updateFrame unlock it by score while ads are on, and 1 lets the menu
     * start its video trial.
     */
    public int mode2UnlockType;
    /**
     * Set to 1 once a share reward was granted; applyPurchases and buildActiveIndexes then count
     * item 0 as owned.
     */
    public int tweetBonus;
    /**
     * Play count at which the follow prompt shows. 'Later' adds 50 and the other buttons set -1 to
     * stop it; 0 means never set, which setupStage turns into 50.
     */
    public int followPromptAt;
    /**
     * Intro video view; it is created and removed on the UI thread.
     */
    VideoView videoView = null;
    /**
     * Copies of the edition flags taken once in the constructor; code that reads app.flags
     * directly sees later changes instead.
     */
    private boolean simpleMenu = false;
    private boolean smartPass = false;
    /**
     * Set by the restore dialog's callback; the restore itself runs at the start of the next
     * frame.
     */
    public boolean restoreRequested = false;
    /**
     * Simplified menu: one bar button, no prompts, swipes or side buttons.
     */
    public boolean demoMode = false;
    /**
     * Number of promo icons placed by layoutIcons; a non-zero count raises the continue button 20
     * px in the wide layout.
     */
    int iconsShown = 0;
    /**
     * When false, the bottom buttons, side buttons and score labels are not shown.
     */
    public boolean buttonsVisible = true;
    /**
     * Counts round starts and continues since the ranking was last opened. Every third count from
     * 3 on shakes the ranking face, and from 6 on also tints it.
     */
    int resultTaps = 0;
    public String[] modeNames = new String[3];
    /**
     * Lets the first frame size the banner exactly once.
     */
    boolean firstFrame = true;
    /**
     * One texture per sheet of sprites, at the same index.
     */
    public Slot[] textures = new Slot[11];
    Slot[] shopTextures = new Slot[1];
    Slot[] titleSheets = new Slot[1];
    String[] shopText = new String[3];
    /**
     * Texts per item id for the smartPass shop: title, price and description.
     */
    public String[][] freeItemText = (String[][]) Array.newInstance(String.class, 10, 3);
    /**
     * Token from store.currentTick, handed back to store.dismiss when the shop's loading ends; -1
     * when none is held.
     */
    public int selectedIndex = -1;
    /**
     * Which unlocks this build allows: 0 both modes, 1 only mode 1, 2 only mode 2, 3 neither. A
     * value of 4 or more also keeps the shop notice and shop opening from happening.
     */
    public int storeType = 0;
    /**
     * Mode-0 best that opens the shop and, on the first run, offers the mode 1 trial.
     */
    public int shopOpenScore = 0;
    public int stageTimer = 0;
    public int stageScore = 0;
    public int stageBonus = 0;
    public int stageMisses = 0;
    public int stageCombo = 0;
    public int stageTime = 0;
    public int stageRank = 0;
    public int stageResult = 0;
    public int stageReward = 0;
    public int stageSpeed = 1;
    /**
     * Lets one touch start at most one video ad or reward; it is reset when the finger lifts.
     */
    public boolean swipeReady = false;
    /**
     * Touch events in the current touch: 1 on down plus one per move. Any non-zero value clears
     * tapReady.
     */
    public int moveCount = 0;
    /**
     * Frames the current touch has lasted, 0 when no finger is down.
     */
    public int touchFrames = 0;
    /**
     * Frames of blocked taps after setup or after closing the promotion scene.
     */
    public int startDelay = 5;
    /**
     * Set when a matching package is installed; it keeps setupStage from opening the promotion
     * scene.
     */
    public boolean fullVersion = false;
    /**
     * Set by a start tap. The frame of the tap then draws only black, and the next frame runs
     * startGame at its top.
     */
    boolean startRequested = false;
    boolean rankingRequested = false;
    /**
     * Results shown so far; promo icons appear from the third result on.
     */
    public int resultCount = 0;
    /**
     * Plays left in the mode 1 trial: positive while it runs, -1 just ended with its message due,
     * -2 finished or not needed, 0 never started.
     */
    public int mode1Trial = 0;
    public int mode2Trial = 0;
    /**
     * Turn countdown. advanceTurn lowers it on each continue, and applyPurchases sets -2 while any
     * heart is owned.
     */
    public int stageCount = 0;
    /**
     * Score of the current round.
     */
    public int score = 0;
    /**
     * Best score per mode.
     */
    public int score1 = 0;
    public int score2 = 0;
    public int score3 = 0;
    /**
     * Sum of all round scores per mode, capped at 2,140,000,000.
     */
    public int totalScore1 = 0;
    public int totalScore2 = 0;
    public int totalScore3 = 0;
    /**
     * Per mode, whether the last result there was a new best. It keeps the ranking button pulsing
     * until the ranking is opened.
     */
    public boolean[] newBadges = new boolean[3];
    /**
     * True while all three bests are 0; it blocks the video arrows and the ad swipes.
     */
    public boolean noRecords = true;
    boolean adEnabled = true;
    /**
     * Frames to wait before the unlock messages and page jumps may run.
     */
    public int unlockDelay = 0;
    public int[] lastTouch = new int[2];
    /**
     * State of the tweet-for-a-heart offer: 0 never asked, 1 closed or offline, 2 ask again, 10
     * tweet sent, -2 heart granted, -1 stopped. It is saved under its own key.
     */
    public int heartPresentStat = 0;
    /**
     * Ranking scores per mode, copied at setup; [1] must be non-negative for the mode 2 video
     * trial.
     */
    public int[] modeUnlockFlags = new int[3];
    /**
     * 1 asks the menu to submit the mode's score once no dialog is open.
     */
    public int rankingRequest = 0;
    public int noticeCount = 0;
    /**
     * While true, drawScoreLabels repositions the score labels and sets the ticker.
     */
    public boolean labelsDirty = true;
    /**
     * Counted up on every setupStage and saved with the record.
     */
    public int reviewState = 0;
    /**
     * Frames during which menu and result taps are ignored.
     */
    public int inputLock = 0;
    /**
     * Cleared when a touch hit a button, so the same touch cannot then swipe; set again on
     * release.
     */
    public boolean swipeArmed = true;
    boolean settled = true;
    /**
     * Three rings of the hit effect, each {alpha, x, y, size}.
     */
    public float[][] flashes = new float[3][4];
    /**
     * Twelve shards, each {alpha, x, y, targetX, targetY, size, sprite offset, vx, vy}.
     */
    public float[][] shards = new float[12][9];
    /**
     * Shake applied to the frame border; reset to 0 every frame.
     */
    public float shakeX = 0.0f;
    public float shakeY = 0.0f;
    /**
     * Next of five copies of each star sound, ids 1300 to 1304 and 1305 to 1309, so several stars
     * can sound at once.
     */
    public int goodSeIndex = 0;
    public int badSeIndex = 0;
    /**
     * Five result stars. [0] is the frame into STAR_ANIM, and 0 means the star has not appeared
     * yet.
     */
    public float[][] stars = new float[5][3];
    /**
     * Allows one carousel swipe per touch; the restore button clears it.
     */
    public boolean shopSwipeReady = true;
    /**
     * New-record flag passed to scoreBoard every frame.
     */
    public boolean recordFlag = false;
    /**
     * Per-track value captured at a hit from sound.position, later passed as the base volume to
     * setScaledVolume.
     */
    int[] soundPositions = new int[10];
    /**
     * 0 makes drawMenuButtons show and hit-test the reward buttons; -1 hides them.
     */
    int rewardTarget = -1;
    /**
     * Press amount seen on the last frame, used to find the first frame of a press.
     */
    float lastPress = -1.0f;
    /**
     * Moves the reward button row down by 10 px per step.
     */
    int dialogIcon;
    /**
     * Reward button taps waiting for the next frame: open share, share to the service, tweet the
     * score image.
     */
    boolean[] rewardRequests = new boolean[3];
    /**
     * Clears the whole frame to black at its end, once.
     */
    boolean clearScreen = false;
    /**
     * Share reward progress, stored in its own record: 1 share offered, 2 shared and waiting for
     * onResume, 3 reward due, -1 granted.
     */
    int heroState;
    String noticeLabel = TitleScene.asIs(AppContext.isJapanese ? "お知らせ機能"
            : AppContext.isKorean ? "알림 기능" : "Notification");
    /**
     * True while save runs; a second save waits up to two seconds for it to finish.
     */
    public boolean saving;
    /**
     * While set, syncHeroData exchanges nothing.
     */
    boolean skipHeroLoad;
    /**
     * Promotion scene state: the closed flag, a reload request, the frame count, music volume 0 to
     * 100 and fade alpha 0 to 255.
     */
    boolean batroyClosed;
    boolean reloadBatroy;
    int batroyFrame;
    int batroyVolume;
    int batroyAlpha;
    /**
     * True while the promotion music is not playing.
     */
    boolean bgmStopped = true;
    /**
     * Centre y of the band that opens the store link in the promotion scene; only tablets set it.
     */
    float closeButtonY;
    /**
     * Collaborators taken from app in the constructor.
     */
    AppContext app;
    TitleScene hub;
    Painter gfx;
    SoundPlayer sound;
    DataStore scoreBoard;
    DialogHost store;
    public PurchaseUtil purchases;
    AppView ads;
    /** Sound setting (GameState reads it too); isMuted is its opposite. */
    public static boolean soundOn = true;
    /** Plays a mode trial lasts (mode1Trial / mode2Trial count down from it). */
    static final int TRIAL_PLAYS = 3;
    /** Round state that GameState keeps here and reads or writes through GameScene. */
    public static int activeTouchId;
    public static int waitFrames;
    public static int endingTimer;
    public static boolean inputEnabled = true;
    public static int[] layerLevels = new int[2];
    public static int[] layerOffsets = new int[2];
    public int levelTimer;

    /**
     * Only stores references and edition flags; setupStage does all the loading.
     */
    public GameScene(AppContext app, PurchaseUtil purchaseUtil) {
        this.app = app;
        hub = app.titleScene;
        gfx = app.painter;
        sound = app.soundPlayer;
        scoreBoard = app.dataStore;
        store = app.dialogHost;
        this.purchases = purchaseUtil;
        ads = app.appView;
        GameFlags flags = app.flags;
        smartPass = flags.smartPassEdition;
        simpleMenu = flags.simpleMenu;
    }

    /**
     * Rotates four (x, y) points, stored as a flat array, around (cx, cy) by dAngle radians.
     */
    public static void rotatePointsAround(float[] pts, float cx, float cy, float dAngle) {
        for (int i = 0; i < 4; i++) {
            // atan2 receives (dx, dy) rather than (dy, dx), so the angle is measured from the +y
            // axis, and below sin gives x and cos gives y to match. Example: a point 10 below the
            // centre, (cx, cy + 10), has angle 0, and with dAngle pi / 2 it moves to (cx + 10,
            // cy).
            float angle = ((float) Math.atan2(pts[i * 2] - cx, pts[(i * 2) + 1] - cy)) + dAngle;
            float x = pts[i * 2];
            float y = pts[(i * 2) + 1];
            // The distance to the centre is kept, so the four points turn rigidly about it.
            float dist = TitleScene.sqrtf(((x - cx) * (x - cx)) + ((y - cy) * (y - cy)));
            pts[i * 2] = (TitleScene.sinf(angle) * dist) + cx;
            pts[(i * 2) + 1] = (TitleScene.cosf(angle) * dist) + cy;
        }
    }

    /**
     * Draws a number digit by digit; digits are spaced by half the width of the base frame.
     */
    public float drawNumberAt(int kind, int sheet, int baseFrame, int value, float x, float y, String align) {
        // Kind 1 reads the base frame width from shopSprites. Every other kind reads it from
        // sprites, including kind 2, whose glyphs are drawn using titleScene's rects. The
        // spacing is half the base frame width. Example: a 42-wide frame gives 21 px between
        // digits.
        if (kind == 1) {
            return drawNumberDigits(kind, sheet, baseFrame, value, x, y, align,
                    shopSprites[sheet][baseFrame][2] / 2);
        }
        return drawNumberDigits(kind, sheet, baseFrame, value, x, y, align,
                sprites[sheet][baseFrame][2] / 2);
    }

    /**
     * Shared digit loop for {@link #drawNumberAt}.
     * Alignment modes:
     * <ul>
     *   <li>{@code "0"} - left edge at x (digits grow rightward)</li>
     *   <li>{@code "1"} - right edge at x (digits grow leftward)</li>
     *   <li>{@code "2"} - centre at x</li>
     * </ul>
     *
     * @param digitSpacing horizontal distance between neighbouring digits
     */
    public float drawNumberDigits(int kind, int sheet, int baseFrame, int value,
                                  float x, float y, String align, float digitSpacing) {
        // Digit count comes from the decimal string, so 0 counts as one digit and is drawn as one
        // glyph.
        int digitCount = ("" + value).length();
        int dx = 0;
        // Digits are taken least significant first (value % 10, then value /= 10), so digit i sits
        // at position digitCount - i - 1 from the left. Example: 305 with spacing 21 and align "0"
        // draws 5 at x + 42, 0 at x + 21 and 3 at x.
        for (int digit = 0; digit < digitCount; digit++) {
            if (align.equals("0")) dx = (int) ((digitCount - digit - 1) * digitSpacing);
            // Right alignment subtracts the full width so the number ends at x: for 305, 5 lands
            // at x - 21, 0 at x - 42 and 3 at x - 63.
            if (align.equals("1")) dx = (int) ((digitCount - digit - 1) * digitSpacing - digitCount * digitSpacing);
            // Centred: half the width is subtracted and the result truncated to int, so for 305 at
            // spacing 21 the 3 lands at x - 31.
            if (align.equals("2")) dx = (int) ((digitCount - digit - 1) * digitSpacing - (digitCount * digitSpacing) / 2.0f);

            // The glyph for digit n is baseFrame + n, so the ten frames from baseFrame must hold 0
            // to 9 in order. Each glyph is drawn at half its base frame's size.
            if (kind == 0) {
                drawImageScaled(kind, sheet, baseFrame + value % 10, x + dx, y,
                        (sprites[sheet][baseFrame][2]) / 2, (sprites[sheet][baseFrame][3]) / 2);
            }
            if (kind == 1) {
                drawImageScaled(kind, sheet, baseFrame + value % 10, x + dx, y,
                        shopSprites[sheet][baseFrame][2] / 2, shopSprites[sheet][baseFrame][3] / 2);
            }
            if (kind == 2) {
                drawImageScaled(kind, sheet, baseFrame + value % 10, x + dx, y,
                        hub.getSpriteRect(sheet, baseFrame, 2) / 2, hub.getSpriteRect(sheet, baseFrame, 3) / 2);
            }
            value /= 10;
        }
        // endW is half the base frame width; only the centred return below uses it.
        int endW = 0;
        if (kind == 0) endW = sprites[sheet][baseFrame][2] / 2;
        if (kind == 1) endW = shopSprites[sheet][baseFrame][2] / 2;
        if (kind == 2) endW = hub.getSpriteRect(sheet, baseFrame, 2) / 2;
        // Left: the x just past the last digit, x + 63 for 305 at spacing 21.
        if (align.equals("0")) return x + digitCount * digitSpacing;
        // Right: the x of the leftmost digit, x - 63 for 305, which is where a label to its left
        // can end.
        if (align.equals("1")) return x + dx;
        // Centred mode, and any other align string, returns a width rather than a position. The
        // width is digitCount times half the base frame width, not times digitSpacing. Any
        // align value other than "0", "1" or "2" leaves dx at 0, so every digit is drawn at x.
        return digitCount * endW;
    }

    /**
     * Draws the title screen when gameState is 4; returns false otherwise.
     */
    boolean drawTitleScreen() {
        // Returns false outside the promotion scene so that update falls through to the game
        // frame.
        if (gameState != 4) return false;
        {
            // 0 for Japanese art, 1 otherwise; it selects between neighbouring TITLE_RECTS
            // entries.
            int langOffset = AppContext.isJapanese ? 0 : 1;
            gfx.setColor(0.0f, 0.0f, 0.0f, 255.0f);
            gfx.setColor(255.0f, 255.0f, 255.0f, 255.0f);
            // Backdrop centred 10 px above the middle of the screen.
            drawSprite(titleSheets[0], TITLE_RECTS[0][9], AppContext.screenWidth / 2.0f, (AppContext.screenHeight / 2.0f) - 10.0f);
            // The right edge of this art sits 24.5 px inside AppContext.right. The art's width is halved
            // twice here, which matches a sprite drawn at half scale.
            drawSprite(titleSheets[0], TITLE_RECTS[0][7 + langOffset],
                    (AppContext.right - 24.5f) - ((TITLE_RECTS[0][7 + langOffset][2] * 0.5f) / 2.0f),
                    (AppContext.screenHeight / 2.0f) + 80.5f);
            // Rises 5 per frame up to 255, and only once no video view remains; from 0 it takes 51
            // frames.
            if (!hasVideoView() && this.batroyAlpha < 255) this.batroyAlpha += 5;
            // The bar tint alpha is 255 minus the fade, so the dark top and bottom bars fade out
            // as batroyAlpha rises.
            gfx.setColor(0.0f, 0.0f, 0.0f, 255 - this.batroyAlpha);
            gfx.setColor(3.0f, 27.0f, 50.0f, 255.0f);
            // Header bar 27 px and footer 46.5 px tall; updateBatroyScene centres the video
            // between them.
            gfx.fillRect(AppContext.left, AppContext.top, AppContext.fullWidth, 27.0f);
            gfx.fillRect(AppContext.left, AppContext.bottom - 46.5f, AppContext.fullWidth, 46.5f);
            gfx.setColor(255.0f, 255.0f, 255.0f, 255.0f);
            String caption = AppContext.isJapanese ? "最新シンプルシリーズ" : "Newest Stickman Series";
            // White outline around the red caption
            drawAlignedText(caption, (AppContext.screenWidth / 2.0f) - 1.0f, 0.5f, null, "2", 22, 1.0f);
            drawAlignedText(caption, AppContext.screenWidth / 2.0f, 0.5f, null, "2", 22, 1.0f);
            drawAlignedText(caption, (AppContext.screenWidth / 2.0f) + 1.0f, 0.5f, null, "2", 22, 1.0f);
            drawAlignedText(caption, (AppContext.screenWidth / 2.0f) - 1.0f, 1.5f, null, "2", 22, 1.0f);
            drawAlignedText(caption, (AppContext.screenWidth / 2.0f) + 1.0f, 1.5f, null, "2", 22, 1.0f);
            drawAlignedText(caption, (AppContext.screenWidth / 2.0f) - 1.0f, 2.5f, null, "2", 22, 1.0f);
            drawAlignedText(caption, AppContext.screenWidth / 2.0f, 2.5f, null, "2", 22, 1.0f);
            drawAlignedText(caption, (AppContext.screenWidth / 2.0f) + 1.0f, 2.5f, null, "2", 22, 1.0f);
            gfx.setColor(255.0f, 0.0f, 0.0f, 255.0f);
            drawAlignedText(caption, AppContext.screenWidth / 2.0f, 1.5f, null, "2", 22, 1.0f);
            gfx.setColor(255.0f, 255.0f, 255.0f, 255.0f);
            // The button pulse is 1 plus 0.04 times arcAngle of batroyFrame. setScale appears
            // to take percentages, so it is multiplied by 100.
            float buttonScale = (arcAngle(90.0f, batroyFrame) * 0.04f) + 1.0f;
            gfx.setScale(AppContext.screenWidth / 2.0f, AppContext.bottom - 27.5f, 100.0f * buttonScale, 100.0f * buttonScale);
            // Blend 1 applies only to the 4x backing sprite, and blend is back to 0 before the
            // button and its caption are drawn.
            gfx.setBlend(1);
            drawCenteredScaled(titleSheets[0], TITLE_RECTS[0][1], AppContext.screenWidth / 2.0f, AppContext.bottom - 27.5f, 4.0f);
            gfx.setBlend(0);
            drawSprite(titleSheets[0], TITLE_RECTS[0][0], AppContext.screenWidth / 2.0f, AppContext.bottom - 27.5f);
            drawSprite(titleSheets[0], TITLE_RECTS[0][5 + langOffset], AppContext.screenWidth / 2.0f + 10.0f, AppContext.bottom - 27.5f);
            // The corner icon pulses between 1.2 and 1.4, in step with the button.
            float iconScale = (arcAngle(90.0f, batroyFrame) * 0.1f) + 1.0f + 0.3f;
            gfx.setScale(AppContext.right - 17.0f, AppContext.top + 26.0f, 100.0f * iconScale, 100.0f * iconScale);
            drawSprite(titleSheets[0], TITLE_RECTS[0][2], AppContext.right - 17.0f, AppContext.top + 26.0f);
            // Scale goes back to 100% so later drawing is unscaled.
            gfx.setScale(0.0f, 0.0f, 100.0f, 100.0f);
        }
        return true;
    }


    /**
     * Uses sheet 6's outlined digits, spaced by half the width of sprites[6][0]. The given colour
     * applies to the fill only; the outline is white.
     */
    public float drawNumber(int value, float x, float y, int r, int g, int b, int a, String align) {
        return drawOutlinedNumber(
                value, x, y, align, r, g, b, a, sprites[6][0][2] / 2);
    }

    float drawOutlinedNumber(int value, float x, float y, String align, int fillR, int fillG, int fillB, int fillA, float digitWidth) {
        float outlineW = 1.0F;

        // white outline (top-left)
        gfx.setColor(255F, 255F, 255F, fillA);
        gfx.setBlend(1);
        drawNumberDigits(0, 6, 0, value, x, y, align, digitWidth);

        // colored fill (bottom-right)
        gfx.setBlend(0);
        gfx.setColor(fillR, fillG, fillB, fillA);
        // Only the fill pass's result is returned. For left alignment it is the outline's end
        // shifted by the 1 px offset, for example x + 1 + 3 * spacing for three digits.
        float endX = drawNumberDigits(0, 6, 12, value, x + outlineW, y + outlineW, align, digitWidth);

        return endX;
    }

    float drawAlignedText(String text, float startX, float baseY, String font, String align, int fontSize, float scale) {
        // fontSize is set before the null check, so a null text still changes the size used by
        // later text.
        gfx.fontSize = fontSize;
        if (text == null)
            return startX;
        // The measured width is multiplied by scale so that alignment matches the scaled glyph
        // drawn below. For example, a width of 40 with scale 1.5 gives 60, and "2" shifts x
        // left by 30.
        float textWidth = gfx.textWidth(text, font) * scale;
        // Index of the font sprite that holds this text in the given font.
        int index = gfx.fontIndex(text, font);

        float x = startX;
        if (align.equals("2"))
            x = x - textWidth / 2.0F;
        if (align.equals("1"))
            x = x - textWidth;

        Slot sprite = gfx.fontSprites[index];
        // Draws the whole font sprite stretched by scale, with its top-left corner at x, baseY.
        gfx.drawImage(sprite, x, baseY,
                sprite.getWidth() * scale, gfx.fontSprites[index].getHeight() * scale,
                0f, 0f, gfx.fontSprites[index].getWidth(), gfx.fontSprites[index].getHeight());

        if (align.equals("0"))
            return startX + textWidth;
        // Centred mode returns half the width rather than a position; the other modes return the
        // end x.
        if (align.equals("2"))
            return textWidth / 2.0F + 0.0F;
        if (align.equals("1"))
            return startX - textWidth;
        // Any other align string draws at startX and returns it unchanged.
        return startX;
    }

    public void drawShadowLabel(String label, float x, float y, float fillR, float fillG, float fillB, float fillA,
                                float shadowR, float shadowG, float shadowB, float shadowA) {
        // The shadow is drawn three times at one-pixel offsets (right, down, diagonal) and the
        // fill goes on top; the painter colour is left white afterward.
        gfx.setColor(shadowR, shadowG, shadowB, shadowA);
        gfx.drawTextAt(label, x + 1.0F, y + 0.0F);
        gfx.drawTextAt(label, x + 0.0F, y + 1.0F);
        gfx.drawTextAt(label, x + 1.0F, y + 1.0F);
        gfx.setColor(fillR, fillG, fillB, fillA);
        gfx.drawTextAt(label, x, y);
        gfx.setColor(255F, 255F, 255F, 255F);
    }

    public void onLayoutChanged(int i) {
    }

    /**
     * One-time setup before the first frame. The order matters: products are listed and loaded,
     * then the saved record and hero data, then the checks that read them, purchases, sounds and
     * finally the sprite sheets.
     */
    public void setupStage() {

        if (AppContext.isJapanese)
            spriteVariant = 0;
        else
            spriteVariant = 1;

        // Banner position: on phones it sits 47 px higher than on tablets.
        if (app.isTablet)
            hub.setBannerPosition(-70F, AppContext.screenHeight - 160F, 0.0F, AppContext.screenHeight - 160F);
        else
            hub.setBannerPosition(-70F, (AppContext.screenHeight - 160F) - 47F, 0.0F, (AppContext.screenHeight - 160F) - 47F);

        gfx.setFont(null, -3F);
        // Copies each Choice into purchases at the same index, before loadProducts runs.
        for (int i = 0; i < purchases.itemCount; i++) {
            purchases.productNames[i] = buttons[i].label;
            purchases.productCodes[i] = buttons[i].kind;
        }

        purchases.loadProducts();
        gfx.fontSize = 20;
        // Saved state and hero data must be loaded before the checks below, because they read
        // mode1State, mode2State, followPromptAt and selectedMode from them.
        loadData();

        // Reads heroState from its own record.
        reloadHeroData();
        // A stored value of 100 is advanced to 101 on load. mode2State receives the same treatment
        // just below.
        if (mode1State == 100)
            mode1State = 101;

        if (mode2State == 100)
            mode2State = 101;
        // followPromptAt of 0 marks data that was never initialised. It is set to 50 and saved
        // immediately so this happens only once.
        if (followPromptAt == 0) {
            followPromptAt = 50;
            save();
        }
        // While mode2State is 0, selectedMode is clamped to currentSlot before the page scroll is
        // set.
        if (selectedMode > currentSlot && mode2State == 0)
            selectedMode = currentSlot;
        // The page scroll starts at rest on the saved page.
        pageScrollX = (int) (selectedMode * AppContext.fullWidth);
        // Page colours are reset on each setup: page 0 white, page 1 red, page 2 black at alpha
        // 38. updateFrame blends them by scroll.
        bgRed[0] = 255;
        bgGreen[0] = 255;
        bgBlue[0] = 255;
        bgAlpha[0] = 255;
        bgRed[1] = 255;
        bgGreen[1] = 0;
        bgBlue[1] = 0;
        bgAlpha[1] = 255;
        bgRed[2] = 0;
        bgGreen[2] = 0;
        bgBlue[2] = 0;
        bgAlpha[2] = 38;
        // Layer tints: blue, black and white. The white on page 2 also switches the layers to
        // blend 5.
        layerRed[0] = 0;
        layerGreen[0] = 0;
        layerBlue[0] = 255;
        layerAlpha[0] = 255;
        layerRed[1] = 0;
        layerGreen[1] = 0;
        layerBlue[1] = 0;
        layerAlpha[1] = 255;
        layerRed[2] = 255;
        layerGreen[2] = 255;
        layerBlue[2] = 255;
        layerAlpha[2] = 255;
        // Carousel spacing and speed are larger on tablets.
        if (app.isTablet) {
            shopSpacing = 300;
            buttonSpacing = 70;
        } else {
            shopSpacing = 220;
            buttonSpacing = 50;
        }
        // Counters and the 15-frame fade-in start over.
        tick = 0;
        frameCount = 0;
        fadeCounter = 15F;
        // Random face and flash colour for the first result.
        faceIndex = store.nextInt(3);
        colorIndex = store.nextInt(TitleScene.rowCountInt(FLASH_COLORS));
        modeNames[0] = AppContext.isJapanese ? "ノーマルモード" : "NORMAL MODE";
        modeNames[1] = AppContext.isJapanese ? "ジゴクモード" : "HELL MODE";
        modeNames[2] = AppContext.isJapanese ? "S.ジゴクモード" : "S.HELL MODE";
        hub.onResume();
        // heartCount is set to 1 only under these flags, and otherwise keeps its prior value.
        // heartPresentStat -2 adds one more heart.
        if (app.flags.allUnlocked || app.flags.testMode)
            heartCount = 1;
        if (heartPresentStat == -2)
            heartCount++;
        // Heart items are marked owned from heartCount, starting at slot 3, so that applyPurchases
        // can count them again. Example: heartCount 2 marks restoredFlags[3] and [4], and
        // applyPurchases then counts 2.
        if (!smartPass)
            for (int i2 = 0; i2 < heartCount; i2++)
                purchases.restoredFlags[i2 + 3] = true;

        // Turns owned items into unlocks and hearts, then saves.
        applyPurchases();
        // Restores the unlock markers consistent with currentSlot, for example mode1New 1 once
        // slot 1 or higher is reached, when storeType is 0 or matches the slot.
        if (currentSlot >= 1 && mode1New == 0 && (storeType == 0 || storeType == 1))
            mode1New = 1;
        if (currentSlot == 2 && mode2New == 0 && (storeType == 0 || storeType == 2)) {
            mode2New = 1;
        }
        resultFlash = false;
        continuing = false;
        curtainX = 568;
        // Offsets for devices with screen margins; all are 0 otherwise.
        if (app.useMargins) {
            hitboxX = 35;
            shopOffsetY = 62;
            buyButtonY = 84;
            mode2UnlockType = 70;
        } else {
            hitboxX = shopOffsetY = buyButtonY = mode2UnlockType = 0;
        }
        // Copied once here; the mode 2 video trial reads [1].
        for (int i = 0; i < 3; i++)
            modeUnlockFlags[i] = scoreBoard.rankingScores[i];

        // Outside allUnlocked and testMode, the shop is made available with its notice marked as
        // handled, and saved.
        if (!app.flags.allUnlocked && !app.flags.testMode) {
            shopState = 1;
            shopNotice = -1;
            save();
        }
        // Runs only once, because versionUpAlert is set and the "versionUpAlert" flag is
        // persisted with it.
        if (currentSlot == 0 && versionUpAlert == 0) {
            // A player whose mode-0 best already reaches shopOpenScore gets the mode 1 trial
            // (state 10) on the next menu frame.
            if (score1 >= shopOpenScore)
                mode1State = 10;
            versionUpAlert = 1;
            store.saveInt(
                    "data",
                    "versionUpAlert", 1);
        }
        // Counts setups; the value is saved with the record.
        reviewState++;
        // Sound ids: 1100 button, 1101 explosion, 1102 hit, 1103 start, 1104 continue, 1105 title,
        // 1106 bounce, 1107 unlock or purchase. 1300 to 1309 are five copies each of two star
        // sounds, which the result screen plays in rotation.
        sound.loadSound("hero_menu_ok", 1100);
        hub.setButtonSound(1100);
        sound.loadSound("hero_explose_chara", 1101);
        sound.loadSound("hero_dead", 1102);
        sound.loadSound("hero_start_stereo", 1103);
        sound.loadSound("hero_continue_stereo", 1104);
        sound.loadSound("hero_backto_title", 1105);
        sound.loadSound("hero_grave_boyon", 1106);
        sound.loadSound("hero_review_star1_stereo", 1300);
        sound.loadSound("hero_review_star1_stereo", 1301);
        sound.loadSound("hero_review_star1_stereo", 1302);
        sound.loadSound("hero_review_star1_stereo", 1303);
        sound.loadSound("hero_review_star1_stereo", 1304);
        sound.loadSound("hero_review_star2_stereo", 1305);
        sound.loadSound("hero_review_star2_stereo", 1306);
        sound.loadSound("hero_review_star2_stereo", 1307);
        sound.loadSound("hero_review_star2_stereo", 1308);
        sound.loadSound("hero_review_star2_stereo", 1309);
        sound.loadSound("hero_card_get", 1107);
        // Texture names are registered before any sheet loads.
        loadSceneSprites();
        loadSpriteSet();
        hub.loadSprites(textures);
        // Each loaded sheet is drawn once at y 1024 before play begins.
        for (int i = 0; i < TitleScene.lengthOfSprites(textures); i++)
            gfx.drawImage(textures[i], 0.0F, 1024F, 1024F, 1024F, 0.0F, 0.0F, 1024F, 1024F);

        hub.registerTextures(hub.spriteSheets, TitleScene.lengthOfSprites(hub.spriteSheets), "t");
        // Sheet 0 is skipped here. It is loaded and unloaded separately by unloadDialogSprites and
        // loadDialogSprites.
        for (int i = 1; i < TitleScene.lengthOfSprites(hub.spriteSheets); i++)
            hub.loadSpritesAt(hub.spriteSheets, i);

        // Dialog sprites are loaded, and sheet 0 and the shop sprites are freed.
        loadDialogSprites();
        // fullVersion becomes true when a package matching the given name is installed.
        if (store.listPackages(TitleScene.asIs("akunososhiki.app.starVanisherBR"), true).size() > 0)
            fullVersion = true;
        // Debug builds without the full version start in the promotion scene with its intro; all
        // others start on the menu.
        if (!fullVersion && isDebugMode)
            startBatroyScene(true);
        else
            gameState = 0;
    }

    /**
     * Unlocks mode 1 and tells the player with a localized message.
     */
    public void unlockHellMode() {
        onMode1Unlocked();
        String s = TitleScene.asIs(AppContext.isJapanese ? "【ジゴクモード】" : "[HELL MODE]");
        String s1 = TitleScene.asIs(AppContext.isJapanese ? "出現しました！" : "available now!!");
        store.showMessage(s, s1);
    }

    /**
     * Unlocks mode 1 for good: state, notice, "tmp" purchase keys, save and the card sound. The
     * callers show their own message.
     */
    void onMode1Unlocked() {
        currentSlot = 1;
        mode1New = 1;
        mode1State = -1;
        // -2 ends the trial without its expiry message; modeOneStage -1 is saved along with it.
        mode1Trial = -2;
        modeOneStage = -1;
        if (!app.flags.testMode) {
            // Outside test mode the unlock is stored as owning item 0, using the same tmp keys
            // that savePurchaseTemp writes.
            purchases.restoredFlags[0] = true;
            store.saveInt((new StringBuilder("tmp")).append(purchases.productNames[0]).toString(), purchases.productCodes[0]);
            store.saveInt((new StringBuilder("tmp")).append(purchases.productNames[0]).append("tmp").toString(), 2);
        }
        // Saved before the sound plays, so the record already holds the new state.
        save();
        sound.play(1107);
    }

    /**
     * Same unlock for mode 2, with a debug log entry.
     */
    public void unlockSHellMode() {
        DebugLog.log("getSHell");
        onMode2Unlocked();
        String s = TitleScene.asIs(AppContext.isJapanese ? "【S.ジゴクモード】" : "[S.HELL MODE]");
        String s1 = TitleScene.asIs(AppContext.isJapanese ? "出現しました！" : "available now!!");
        store.showMessage(s, s1);
    }

    /** The same unlock for mode 2; the callers show their own message. */
    void onMode2Unlocked() {
        currentSlot = 2;
        mode2New = 1;
        mode2State = -1;
        mode2Trial = -2;
        modeTwoStage = -1;
        if (!app.flags.testMode) {
            // Stored as owning item 1.
            purchases.restoredFlags[1] = true;
            store.saveInt((new StringBuilder("tmp")).append(purchases.productNames[1]).toString(), purchases.productCodes[1]);
            store.saveInt((new StringBuilder("tmp")).append(purchases.productNames[1]).append("tmp").toString(), 2);
        }
        save();
        sound.play(1107);
    }

    void openShop() {
        // Returns early, with no state reset, while a dialog is on screen.
        if (store.isShowing())
            return;
        // The shop sheet takes the place of the dialog sprites.
        loadShopSprites();
        // Carousel and counters start at the first item; frameCount times the 600-frame price
        // wait.
        tick = 0;
        frameCount = 0;
        shopScrollX = 0;
        shopScrollDir = 0;
        prevShopItem = 0;
        shopIndex = 0;
        shopTextAlpha = 1.0F;
        // An old token is kept only while the store still has pending work; otherwise a fresh one
        // is taken from store.currentTick.
        if (selectedIndex != -1 && store.pendingCount() == 0)
            selectedIndex = -1;
        if (selectedIndex == -1)
            selectedIndex = store.currentTick();
        // labelsDirty is cleared so drawScoreLabels leaves the labels where they are.
        labelsDirty = false;
        // State 2: updateFrame now waits for the shown item's price.
        shopState = 2;
        hub.active = true;
        checkerX = AppContext.originX;
        checkerY = AppContext.originY - 120F;
        shopBlink = false;
        // Owned items are queried before the prices are awaited.
        purchases.queryPurchases();
        DebugLog.log("logSize", AppContext.displayWidth, AppContext.displayHeight);
        // Pauses ads only when the display is wider than it is tall.
        if (AppContext.displayWidth > AppContext.displayHeight)
            ads.setPaused(true);
        store.startGame();
    }

    boolean hasVideoView() {
        return videoView != null;
    }

    void loadSpriteSet() {
        hub.loadSprites(textures);
    }

    void unloadDialogSprites() {
        // The reverse of loadDialogSprites: the dialog sprites are freed and sheet 0 is loaded
        // again.
        hub.unloadSprites(hub.dialogSprites);
        hub.loadSpritesAt(hub.spriteSheets, 0);
    }

    void loadShopSprites() {
        hub.unloadSprites(hub.dialogSprites);
        // Loaded only when not already present; the dialog sprites are freed first.
        if (shopTextures[0] == null)
            hub.loadSprites(shopTextures);
    }

    public void loadDialogSprites() {
        hub.unloadSprites(shopTextures);
        // Frees the shop sprites and sheet 0 before loading the dialog sprites. unloadDialogSprites
        // does the reverse.
        hub.unloadSpritesAt(hub.spriteSheets, 0);
        // Loaded only when not already present.
        if (hub.dialogSprites[0] == null)
            hub.loadSprites(hub.dialogSprites);
    }



	/**
	 * One frame, logic first and then drawing. Logic order: queued requests (reload, restore,
	 * pending purchases, start, ranking), counters, reward requests, menu prompts and unlocks,
	 * page swipes, shop, menu and result taps, unlock checks, round end, impact, result and
	 * continue animations, particles and volume, then touch bookkeeping. Drawing order:
	 * background, pages, impact and result effects, bottom bar and buttons, border, fade, curtain,
	 * shop overlay and the full-screen overlay. A start tap or the promotion scene ends the frame
	 * early.
	 */
	public void updateFrame() {
		// While the hub is paused only a black frame is drawn.
		if (isSuspended()) {
			drawSuspended();
			return;
		}
		TitleScene current = hub;
		// A reload runs once, when it is both requested and ready; the painter is reset before all
		// sprites load again.
		if (current.reloadRequested && current.reloadReady) {
			current.reloadReady = false;
			gfx.reset();
			hub.reloadAll();
			hub.reloadRequested = false;
		}
		// The restore is started here, on the frame thread, on behalf of the dialog callback that
		// set the flag.
		if (restoreRequested) {
			purchases.restore();
			restoreRequested = false;
		}
		PurchaseUtil purchases = this.purchases;
		// Pending purchases are handled only on the menu.
		if (purchases.pending && gameState == 0) {
			purchases.handlePending();
		}
		// A start tap from the last frame begins the round here, before the rest of this frame
		// reads gameState.
		if (startRequested) {
			startGame();
			startRequested = false;
		}
		// Set by the rank dialog's button.
		if (rankingRequested) {
			rankingRequested = false;
			showRanking(1);
		}
		if (firstFrame) {
			firstFrame = false;
			// The banner gets its size once.
			ads.setSize(0, 50);
		}
		int delay = this.startDelay;
		// Taps stay blocked for startDelay frames.
		if (delay > 0) {
			this.startDelay = delay - 1;
			tapReady = false;
		}
		// Wraps well before int overflow.
		if (++frameCount >= 2100000000) {
			frameCount = 0;
		}
		tick++;
		// noRecords is true only while all three bests are 0.
		if (this.score1 == 0 && this.score2 == 0 && this.score3 == 0) {
			noRecords = true;
		} else {
			noRecords = false;
		}
		float fade = fadeCounter;
		if (fade > 0.0F) {
			fadeCounter = fade - 1.0F;
		}
		int lock = inputLock;
		if (lock > 0) {
			inputLock = lock - 1;
		}
		// smartPass build: the shop becomes available as soon as any item is owned, with the
		// blink, and the state is saved.
		if (app.flags.smartPassEdition && this.shopState == 0) {
			int item = 0;
			while (true) {
				PurchaseUtil owned = purchases;
				if (item >= owned.itemCount) {
					break;
				}
				if (owned.restoredFlags[item]) {
					this.shopState = 1;
					shopBlink = true;
					save();
					break;
				}
				item++;
			}
		}
		// The reward buttons hide once the transition is fully faded out and no dialog is open.
		if (app.transition.alpha() == 0.0F && !store.isShowing()) {
			rewardTarget = -1;
		}
		// Reward button taps from drawMenuButtons are handled while the transition is below 100.
		// Each clears its flag first so it acts once, and each shows the offline error when there
		// is no connection.
		if (app.transition.progress() < 100.0F) {
			if (rewardRequests[0]) {
				rewardTarget = -1;
				rewardRequests[0] = false;
				if (store.isOnline()) {
					hub.setShareMode(selectedMode);
					store.openShare();
				} else {
					store.showOfflineError();
				}
			}
			// Share to the service; heroState 2 makes onResume grant the reward.
			if (rewardRequests[1]) {
				rewardTarget = -1;
				rewardRequests[1] = false;
				if (store.isOnline()) {
					hub.setShareMode(selectedMode);
					hub.shareTwitter();
					heroState = 2;
					saveRewardState();
				} else {
					store.showOfflineError();
				}
			}
			// Tweet of the score image; its reward also waits for onResume.
			if (rewardRequests[2]) {
				rewardTarget = -1;
				rewardRequests[2] = false;
				if (store.isOnline()) {
					scoreBoard.tweetImage(selectedMode);
					heroState = 2;
					saveRewardState();
				} else {
					store.showOfflineError();
				}
			}
		}
		// Queued notices show on the menu when no dialog or hub notice is pending.
		if (!store.isShowing() && hub.pendingNoticeId() == -1 && gameState == 0) {
			app.notices.showNext();
		}
		// Menu prompts, in order; most steps run only while store.isShowing is false.
		if (gameState == 0 && !demoMode) {
			if (!store.isShowing() && shopNotice == 1) {
				// The message needs storeType below 4, but the notice is marked as handled either
				// way.
				if (storeType < 4) {
					if (AppContext.isJapanese) {
						store.showMessage("\u304a\u77e5\u3089\u305b",
								"[\u30aa\u30df\u30bb]\u304c\u30aa\u30fc\u30d7\u30f3\u3057\u307e\u3057\u305f!!");
					} else if (AppContext.isKorean) {
						store.showMessage("\uc54c\ub9bc", "[SHOP]\uc774 \uc624\ud508 \ud588\uc2b5\ub2c8\ub2e4!!");
					} else {
						store.showMessage("information", "[SHOP] is Open!!");
					}
				}
				shopNotice = -1;
				shopBlink = true;
				save();
			}
			if (!store.isShowing()) {
				// Trial due: beginMode1Trial makes mode 1 playable for TRIAL_PLAYS rounds, and the
				// pages slide there at a third of the usual speed.
				if (this.mode1State == 10) {
					beginMode1Trial();
					forceJump = true;
					nextMode(0);
				}
				// Unlocked by score: the message names unlockScore1, then the unlock is made
				// permanent.
				if (this.mode1State == 20) {
					String title;
					String message;
					if (AppContext.isJapanese) {
						title = TitleScene.concatAll("\u30b9\u30b3\u30a2", unlockScore1, "p\u9054\u6210!!");
						message = TitleScene.concatAll("\u3010", modeNames[1], "\u3011\u304c\n\u89e3\u653e\u3055\u308c\u307e\u3057\u305f");
					} else if (AppContext.isKorean) {
						title = TitleScene.concatAll("\uc2a4\ucf54\uc5b4 ", unlockScore1, "\ub2ec\uc131!!");
						message = TitleScene.concatAll("\u3010", modeNames[1], "\u3011\uac00\n\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4");
					} else {
						title = TitleScene.concatAll("Achieved", unlockScore1, "pts!!");
						message = TitleScene.concatAll("[", modeNames[1], "] available now.");
					}
					store.showMessage(title, message);
					onMode1Unlocked();
				}
				// Mode 2 trial due, handled the same way as mode 1's.
				if (this.mode2State == 10) {
					beginMode2Trial();
					forceJump = true;
					nextMode(0);
				}
				int mode2 = this.mode2State;
				// 20 announces the mode-1 score. 30 replaces the texts with the total-score goal,
				// which the Japanese and Korean texts show in units of 10,000, so a goal of
				// 1,500,000 shows 150.
				if (mode2 == 20 || mode2 == 30) {
					String title;
					String message;
					if (mode2 == 20) {
						if (AppContext.isJapanese) {
							title = TitleScene.concatAll("\u30b9\u30b3\u30a2", unlockScore2, "p\u9054\u6210!!");
							message = TitleScene.concatAll("\u3010", modeNames[2], "\u3011\u304c\n\u89e3\u653e\u3055\u308c\u307e\u3057\u305f");
						} else if (AppContext.isKorean) {
							title = TitleScene.concatAll("\uc2a4\ucf54\uc5b4 ", unlockScore2, "\ub2ec\uc131!!");
							message = TitleScene.concatAll("\u3010", modeNames[2], "\u3011\uac00\n\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4");
						} else {
							title = TitleScene.concatAll("Achieved", unlockScore2, "pts!!");
							message = TitleScene.concatAll("[", modeNames[2], "] available now.");
						}
					} else {
						title = "";
						message = "";
					}
					if (this.mode2State == 30) {
						if (AppContext.isJapanese) {
							title = TitleScene.concatAll("\u30c8\u30fc\u30bf\u30eb\u30b9\u30b3\u30a2", totalScoreGoal / 10000, "\u4e07\u9054\u6210!!");
							message = TitleScene.concatAll("\u3010", modeNames[2], "\u3011\u304c\n\u89e3\u653e\u3055\u308c\u307e\u3057\u305f");
						} else if (AppContext.isKorean) {
							title = TitleScene.concatAll("\ud1a0\ud0c8 \uc2a4\ucf54\uc5b4 ", totalScoreGoal / 10000, "\ub2ec\uc131!!");
							message = TitleScene.concatAll("\u3010", modeNames[2], "\u3011\uac00\n\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4");
						} else {
							title = TitleScene.concatAll("Total score is achieved\n", totalScoreGoal, "pts!!");
							message = TitleScene.concatAll("[", modeNames[2], "] available now.");
						}
					}
					store.showMessage(title, message);
					onMode2Unlocked();
				}
				// Video trial: beginMode2VideoTrial sets state 51. Once that trial is used up,
				// startGame shows the rank dialog instead of starting mode 2.
				if (this.mode2State == 50) {
					beginMode2VideoTrial();
					forceJump = true;
					nextMode(0);
				}
			}
			if (!store.isShowing()) {
				// State 101 comes from a stored 100 advanced by setupStage or onResume; it is
				// announced once unlockDelay is 0.
				if (this.unlockDelay == 0 && this.mode1State == 101) {
					String title;
					String message;
					if (AppContext.isJapanese) {
						title = TitleScene.concatAll("\u3010", modeNames[1], "\u3011");
						message = TitleScene.asIs("\u51fa\u73fe\u3057\u307e\u3057\u305f\uff01");
					} else if (AppContext.isKorean) {
						title = TitleScene.concatAll("\u3010", modeNames[1], "\u3011");
						message = TitleScene.asIs("\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4");
					} else {
						title = TitleScene.concatAll("[", modeNames[1], "]");
						message = TitleScene.asIs("available now.");
					}
					store.showMessage(title, message);
					onMode1Unlocked();
				}
				if (this.unlockDelay == 0 && this.mode2State == 101) {
					String title;
					String message;
					if (AppContext.isJapanese) {
						title = TitleScene.concatAll("\u3010", modeNames[2], "\u3011");
						message = TitleScene.asIs("\u51fa\u73fe\u3057\u307e\u3057\u305f\uff01");
					} else if (AppContext.isKorean) {
						title = TitleScene.concatAll("\u3010", modeNames[2], "\u3011");
						message = TitleScene.asIs("\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4");
					} else {
						title = TitleScene.concatAll("[", modeNames[2], "]");
						message = TitleScene.asIs("available now.");
					}
					store.showMessage(title, message);
					onMode2Unlocked();
				}
			}
			// startGame sets mode1Trial to -1 when the last trial round begins. The message shows
			// once, after which the value is -2. If the mode was never unlocked (state 0),
			// currentSlot returns to 0 and the pages scroll back.
			if (!store.isShowing() && mode1Trial == -1) {
				if (AppContext.isJapanese) {
					store.showMessage("\u304a\u77e5\u3089\u305b",
							TitleScene.concatAll("[", modeNames[1], "] \u304a\u8a66\u3057\n\u304c\u7d42\u4e86\u3057\u307e\u3057\u305f"));
				} else if (AppContext.isKorean) {
					store.showMessage("\uc54c\ub9bc",
							TitleScene.concatAll("[", modeNames[1],
							"] \uc2dc\ud5d8 \uae30\uac04\uc774 \uc885\ub8cc\ud558\uc600\uc2b5\ub2c8\ub2e4"));
				} else {
					store.showMessage("information", TitleScene.concatAll("[", modeNames[1], "] trial is expired."));
				}
				mode1Trial = -2;
				if (this.mode1State == 0) {
					this.currentSlot = 0;
					selectedMode = 0;
					prevMode(0);
				}
				save();
			}
			// The same for mode 2, back to slot 1.
			if (!store.isShowing() && mode2Trial == -1) {
				if (AppContext.isJapanese) {
					store.showMessage("\u304a\u77e5\u3089\u305b",
							TitleScene.concatAll("[", modeNames[2], "] \u304a\u8a66\u3057\n\u304c\u7d42\u4e86\u3057\u307e\u3057\u305f"));
				} else if (AppContext.isKorean) {
					store.showMessage("\uc54c\ub9bc",
							TitleScene.concatAll("[", modeNames[2],
							"] \uc2dc\ud5d8 \uae30\uac04\uc774 \uc885\ub8cc\ud558\uc600\uc2b5\ub2c8\ub2e4"));
				} else {
					store.showMessage("information", TitleScene.concatAll("[", modeNames[2], "] trial is expired."));
				}
				mode2Trial = -2;
				if (this.mode2State == 0) {
					this.currentSlot = 1;
					selectedMode = 1;
					prevMode(0);
				}
				save();
			}
			if (!store.isShowing()) {
				int plays = totalPlays;
				int promptAt = this.followPromptAt;
				// A promptAt of 0 or less disables the prompt. The negative and positive
				// buttons set it to -1 for good.
				if (plays >= promptAt && promptAt > 0) {
					String title;
					String message;
					String goLabel;
					String laterLabel;
					String neverLabel;
					if (AppContext.isJapanese) {
						title = TitleScene.asIs("\uff5e\u65b0\u4f5c\u304a\u77e5\u3089\u305b\u30c4\u30a4\u30fc\u30c8\uff5e");
						message = TitleScene.asIs("\u65b0\u4f5c\u30a2\u30d7\u30ea\u304c\u51fa\u305f\u3068\u304d\u306e\u307f\n\u30b7\u30f3\u30d7\u30eb\u306b\u304a\u77e5\u3089\u305b\uff01");
						goLabel = TitleScene.asIs("\u77e5\u3089\u305b\u308b");
						laterLabel = TitleScene.asIs("\u307e\u305f\u3042\u3068\u3067");
						neverLabel = TitleScene.asIs("\u4eca\u5f8c\u306f\u8868\u793a\u3057\u306a\u3044");
					} else if (AppContext.isKorean) {
						title = TitleScene.asIs("~\uc2e0\uc791 \uacf5\uc9c0\uc0ac\ud56d \ud2b8\uc717~");
						message = TitleScene.asIs("\uc2e0\uc791 \uc5b4\ud50c\uc774 \ub098\uc62c\ub54c\ub9cc \uc2ec\ud50c\ud558\uac8c \uacf5\uc9c0!");
						goLabel = TitleScene.asIs("\uc54c\ub9bc");
						laterLabel = TitleScene.asIs("\ub098\uc911\uc5d0 \uc54c\ub9bc");
						neverLabel = TitleScene.asIs("\uc55e\uc73c\ub85c \ud45c\uc2dc \uc548\ud568");
					} else {
						title = TitleScene.asIs("GAME STUDIO Twitter");
						message = TitleScene.asIs("Get information about the new app!");
						goLabel = TitleScene.asIs("Go Twitter");
						laterLabel = TitleScene.asIs("Tell me, later");
						neverLabel = TitleScene.asIs("Never show again");
					}
					// Buttons in order: follow, never, later. Follow opens the localized page when
					// online and stops the prompt, and never also stops it. Only later keeps the
					// prompt, moving it 50 plays further on.
					store.showDialog(new DialogHost.Dialog(title, message, goLabel, neverLabel, laterLabel) {
						@Override
						public void onFirstButton() {
							if (GameScene.this.store.isOnline()) {
								if (AppContext.isJapanese) {
									GameScene.this.store.openUrl("https://twitter.com/studio_example_j");
								} else if (AppContext.isKorean) {
									GameScene.this.store.openUrl("https://twitter.com/studio_example_k");
								} else {
									GameScene.this.store.openUrl("https://twitter.com/studio_example_e");
								}
								GameScene scene = GameScene.this;
								scene.followPromptAt = -1;
								scene.save();
							} else {
								GameScene.this.store.showOfflineError();
							}
						}

						@Override
						public void onSecondButton() {
							GameScene scene = GameScene.this;
							scene.followPromptAt = -1;
							scene.save();
						}

						@Override
						public void onThirdButton() {
							GameScene scene = GameScene.this;
							scene.followPromptAt += 50;
							scene.save();
						}
					});
				}
			}
			// noticeState 1 moves to 3 once the shop is available, and 3 is saved as -1 in the
			// same frame.
			if (!store.isShowing() && this.shopState == 1 && noticeState == 1) {
				noticeState = 3;
			}
			if (noticeState == 3) {
				noticeState = -1;
				save();
			}
			// Free builds: once mode 1's trial is over and mode 2 is still locked with a mode-1
			// ranking score, mode2UnlockType 1 starts the mode 2 video trial. It does not start
			// when that trial (51) or the plain trial (11) was already given.
			GameFlags flags = app.flags;
			if (!flags.paidVersion && !flags.smartPassEdition) {
				int store = storeType;
				if ((store == 0 || store == 2) && mode1Trial < 0) {
					int unlocked = this.currentSlot;
					if ((unlocked == 1 || unlocked == 2 && mode2Trial > 0) && modeUnlockFlags[1] >= 0) {
						int mode2 = this.mode2State;
						if (mode2 != 51 && mode2 != 11 && mode2UnlockType == 1) {
							beginMode2VideoTrial();
							forceJump = true;
							nextMode(0);
						}
					}
				}
			}
			// The heart offer shows on every 20th play, for example at totalPlays 40, while
			// heartPresentStat is 0, 2 or 3. Every answer moves it out of those values, so it does
			// not show again until startGame turns 1 or 10 into 2. With 5 hearts the offer is
			// turned off for good (-1).
			if (!app.flags.smartPassEdition && !store.isShowing()) {
				int plays = totalPlays;
				if (plays > 0 && plays % 20 == 0) {
					int promptState = heartPresentStat;
					if (promptState == 0 || promptState == 2 || promptState == 3) {
						if (heartCount < 5) {
							String title;
							String message;
							String tweetLabel;
							String closeLabel;
							String neverLabel;
							if (AppContext.isJapanese) {
								title = "\u304a\u77e5\u3089\u305b";
								message = "Twitter\u3067\u3053\u306e\u30b2\u30fc\u30e0\u3092\n\u30c4\u30a4\u30fc\u30c8\u3057\u3066\u307f\u307e\u305b\u3093\u304b\uff1f\n\u4eca\u306a\u3089\n\u300a\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u30cf\u30fc\u30c8\u300b\n\u3092\uff11\u3064\u30d7\u30ec\u30bc\u30f3\u30c8\uff01";
								tweetLabel = "\u30c4\u30a4\u30fc\u30c8\u3059\u308b";
								closeLabel = "\u3068\u3058\u308b";
								neverLabel = "\u4eca\u5f8c\u306f\u8868\u793a\u3057\u306a\u3044";
							} else {
								title = "infomation";
								message = "Let's tweet this app!\nYou will get\n<<CONTINUE HEART>>\nby tweeting now!";
								tweetLabel = "tweet";
								closeLabel = "cancel";
								neverLabel = "no more show";
							}
							if (AppContext.isKorean) {
								title = "\uc54c\ub9bc";
								message = "\ud2b8\uc704\ud130\uc5d0\uc11c \uc774 \uac8c\uc784\uc744\n\ud2b8\uc717\ud558\uc9c0 \uc54a\uaca0\uc2b5\ub2c8\uae4c?\n\uc9c0\uae08\uc774\uba74\n\u300aCONTINUE HEART\u300b\n\ub97c \ud558\ub098 \uc99d\uc815";
								tweetLabel = "\ud2b8\uc717\ud55c\ub2e4";
								closeLabel = "\ub2eb\ub294\ub2e4";
								neverLabel = "\uc55e\uc73c\ub85c \ud45c\uc2dc \uc548\ud568";
							}
							DialogHost host = store;
							DialogHost.Dialog listener = new DialogHost.Dialog(title, message, tweetLabel,
									neverLabel, closeLabel) {
								@Override
								public void onFirstButton() {
									if (GameScene.this.store.isOnline()) {
										Slot[] shots = GameScene.this.scoreBoard.screenshots;
										int mode = GameScene.selectedMode;
										// Uses the shown mode's screenshot when present, else the
										// first mode that has one; with none at all the plain
										// share opens.
										if (shots[mode] == null) {
											mode = 3;
										}
										// Fall back to the first mode that has a screenshot
										if (mode == 3) {
											for (mode = 0; mode < 3 && GameScene.this.scoreBoard.screenshots[mode] == null; mode++) {}
										}
										if (mode == 3) {
											GameScene.this.hub.setShareMode(GameScene.selectedMode);
											GameScene.this.store.openShare();
										} else {
											GameScene.this.scoreBoard.tweetImage(mode);
										}
										GameScene scene = GameScene.this;
										// 10 lets onTweetResult grant the heart.
										scene.heartPresentStat = 10;
										scene.save();
									} else {
										GameScene.this.store.showOfflineError();
										GameScene scene = GameScene.this;
										// Offline counts as closed, so the offer returns after the
										// next round.
										scene.heartPresentStat = 1;
										scene.save();
									}
								}

								@Override
								public void onSecondButton() {
									GameScene scene = GameScene.this;
									scene.heartPresentStat = -1;
									scene.save();
								}

								@Override
								public void onThirdButton() {
									GameScene scene = GameScene.this;
									scene.heartPresentStat = 1;
									scene.save();
								}
							};
							host.showDialog(listener);
						} else {
							heartPresentStat = -1;
							save();
						}
					}
				}
			}
			// A submission requested by returnToTitle or showRankDialog is sent once on the menu;
			// both edition branches make the same call.
			if (!store.isShowing() && gameState == 0 && rankingRequest == 1) {
				if (app.flags.smartPassEdition) {
					rankingUpdated = scoreBoard.submitScore(selectedMode, null, false);
				} else {
					rankingUpdated = scoreBoard.submitScore(selectedMode, null, false);
				}
				rankingRequest = 0;
			}
			store.isShowing();
			// Share reward due: the next mode unlocks, mode 1 from slot 0 or mode 2 from slot 1.
			// heroState -1 is stored so the reward is given only once.
			if (!store.isShowing() && heroState == 3) {
				int unlocked = this.currentSlot;
				if (unlocked == 0) {
					onMode1Unlocked();
				} else if (unlocked == 1) {
					onMode2Unlocked();
				}
				save();
				heroState = -1;
				saveRewardState();
			}
		}
		// Menu swipes and arrow taps, handled only while the shop is closed.
		if (gameState == 0 && this.shopState < 2) {
			if (this.touchDown && !demoMode) {
				// A touch that hit a button or closed the shop cannot swipe.
				if (swipeArmed && !swipeLocked) {
					int x = (int) touchX;
					int y = (int) prevTouchY;
					boolean tap = tapReady;
					// prevTouchX holds last frame's x, because it is copied at the end of every
					// frame, so the drag test below measures one frame's movement. On a fresh tap
					// it is set to x, so that frame shows no movement.
					if (tap) {
						prevTouchX = x;
					}
					int direction;
					// Arrow taps: the 50-px strips at the right and left edges, within 25 px of
					// the arrow row at screenHeight / 2 - 39, act as next (1) and previous (-1).
					if (tap && pageVelocity == 0.0F) {
						float fx = x;
						float right = AppContext.right;
						if (fx >= right - 50.0F && fx <= right) {
							float fy = y;
							float screenHeight = AppContext.screenHeight;
							if (fy >= screenHeight / 2.0F - 39.0F - 25.0F && fy <= screenHeight / 2.0F - 39.0F + 25.0F) {
								direction = 1;
							} else {
								direction = 0;
							}
						} else {
							direction = 0;
						}
						float left = AppContext.left;
						if (fx >= left && fx <= left + 50.0F) {
							float fy = y;
							float screenHeight = AppContext.screenHeight;
							if (fy >= screenHeight / 2.0F - 39.0F - 25.0F && fy <= screenHeight / 2.0F - 39.0F + 25.0F) {
								direction = -1;
							}
						}
					} else {
						direction = 0;
					}
					// Drags count above the bottom bar (screenHeight - 102) while the pages are at
					// rest. Moving more than 10 px left in one frame is next; more than 10 px
					// right is previous.
					if (y >= 0 && y < AppContext.screenHeight - 87.0F - 15.0F && pageVelocity == 0.0F) {
						float fx = x;
						float startX = prevTouchX;
						if (fx - startX < -10.0F) {
							direction = 1;
						}
						if (fx - startX > 10.0F) {
							direction = -1;
						}
					}
					// Forward from the last playable page, when the next mode has no trial or
					// state pending, plays a video ad instead of scrolling. This needs a record
					// and a loaded ad, and happens at most once per touch.
					if (direction == 1) {
						int mode = selectedMode;
						if (mode >= this.currentSlot && (mode != 0 || this.mode1State == 0 && mode1Trial <= 0)
								&& (mode != 1 || this.mode2State == 0 && mode2Trial <= 0)) {
							if (ads.isLoaded() && adEnabled && !noRecords && this.swipeReady) {
								if (store.isOnline()) {
									ads.play();
									this.swipeReady = false;
									swipeArmed = false;
								} else {
									store.showOfflineError();
								}
								sound.play(1100);
							}
						} else {
							nextMode(1);
						}
					}
					// Back scrolls the pages while above page 0. On page 0 it offers the reward
					// video if a record exists.
					if (direction == -1) {
						if (selectedMode > 0) {
							prevMode(1);
						} else if (this.swipeReady && !noRecords && !store.isShowing() && (!app.flags.smartPassEdition || adUnlocked)) {
							showRewardAd(false);
							if (store.isOnline()) {
								this.swipeReady = false;
							}
							sound.play(1100);
						}
					}
					store.isShowing();
				}
			} else {
				swipeLocked = false;
			}
			int remainingDelay = this.unlockDelay;
			if (remainingDelay > 0) {
				this.unlockDelay = remainingDelay - 1;
			}
			// A newly unlocked page to the right (New 1) pulls the pages toward it with a slow
			// jump, once unlockDelay is 0.
			if (unlockDelay == 0 && this.mode1New == 1 && selectedMode < 1 || unlockDelay == 0 && mode2New == 1 && selectedMode < 2) {
				forceJump = true;
				nextMode(0);
				save();
			}
			// The pages move by pageVelocity each frame, and the int cast drops fractions.
			pageScrollX = (int) (pageScrollX + pageVelocity);
			// At scrollTimer 0 the pages snap to selectedMode * fullWidth, which removes the
			// cast's rounding. nextMode's 7 steps of fullWidth / 7 run on the frames where
			// scrollTimer reads 7 down to 1. A new page counts as seen (New 2) once the snap lands
			// on it.
			if (this.scrollTimer == 0) {
				pageScrollX = (int) (selectedMode * AppContext.fullWidth);
				pageVelocity = 0.0F;
				if (unlockDelay == 0 && selectedMode >= 1 && this.mode1New == 1) {
					this.mode1New = 2;
				}
				if (unlockDelay == 0 && selectedMode == 2 && mode2New == 1) {
					mode2New = 2;
				}
			}
		}
		int state = gameState;
		// The banner moves 100 px lower during play, the impact sequence and the promotion scene.
		float bannerShift = (state != 1 && state != 2 && state != 4 ? 0 : 1) != 0 ? 100.0F : 0.0F;
		ads.setPosition(0, AppContext.screenWidth / 2.0F + AppContext.marginLeft - 160.0F, AppContext.bottom - 50.0F + AppContext.marginTop + bannerShift);
		int shop = this.shopState;
		if (shop >= 2) {
			// Loading (2): once the shown item's price or price text is known, the wait token is
			// dismissed and the shop shows (state 3). A failure flag, being offline, or frameCount
			// reaching 600 all go to onShopError.
			if (shop == 2) {
				if (!app.flags.smartPassEdition) {
					PurchaseUtil priceSource = purchases;
					productPrice = priceSource.purchaseDataMap.get(priceSource.productNames[this.shopIndex]).restoredPrice;
					PurchaseUtil textSource = purchases;
					String priceText = textSource.purchaseDataMap.get(textSource.productNames[this.shopIndex]).price;
					PurchaseUtil errorSource = purchases;
					if (errorSource.failed) {
						errorSource.failed = false;
						onShopError();
					} else if (store.isOnline()) {
						if (productPrice != -1 || priceText.length() != 0) {
							shopLoadStep = 0;
							store.dismiss(selectedIndex);
							selectedIndex = -1;
							updateShop();
							this.shopState = 3;
						}
						if (frameCount >= 600) {
							onShopError();
						}
					} else {
						onShopError();
					}
				} else {
					// smartPass build: there are no prices to wait for.
					shopLoadStep = 0;
					store.dismiss(selectedIndex);
					selectedIndex = -1;
					updateShop();
					this.shopState = 3;
				}
			}
			if (this.touchDown) {
				if (tapReady) {
					int x = (int) touchX;
					int y = (int) touchY;
					float fx = x;
					float right = AppContext.right;
					// Close button: a 40-px square in the top-right corner.
					if (fx >= right - 40.0F && fx <= right) {
						float fy = y;
						float top = AppContext.top;
						if (fy >= top && fy <= top + 40.0F) {
							pageVelocity = 0.0F;
							closeShop();
						}
					}
					float tapX;
					int tapY;
					// Buy button, only at rest and while the item can be bought. Its box matches
					// the drawn button: within a quarter of the sprite width of the centre, and
					// within 25 px of 250 plus a quarter of its height, shifted by buyButtonY and
					// the top margin.
					if (this.shopState == 3 && this.shopScrollDir == 0 && !bonusReady) {
						float screenWidth = AppContext.screenWidth;
						int[][] rects = shopSprites[0];
						int variant = spriteVariant;
						if (fx >= screenWidth / 2.0F - rects[8 - variant][2] / 2 / 2 && fx <= screenWidth / 2.0F + rects[8 - variant][2] / 2 / 2) {
							float fy = y;
							int buttonTop = rects[8 - variant][3] / 2 / 2 + 250 - 25;
							int offsetY = this.buyButtonY;
							float marginY = AppContext.marginTop;
							if (fy >= buttonTop + offsetY + marginY && fy <= shopSprites[0][8 - spriteVariant][3] / 2 / 2 + 250 + 25 + offsetY + marginY) {
								// smartPass build: the item is granted free through a dialog.
								if (app.flags.smartPassEdition) {
									DialogHost host = store;
									tapX = fx;
									tapY = y;
									host.showDialog(new DialogHost.Dialog(freeItemText[activeIndexes[this.shopIndex]][0],
											"\nau\u30b9\u30de\u30fc\u30c8\u30d1\u30b9\u4f1a\u54e1\u306e\u65b9\u306e\u307f\u9650\u5b9a\uff01\n\uff11\uff10\uff10\u5186 \u21d2 \u3010\u7121\u6599\u3011\n\u3067\u304a\u3068\u3069\u3051\uff01\uff01\n",
											TitleScene.asIs("\u30b2\u30c3\u30c8\u3059\u308b\uff01"),
											TitleScene.asIs("\u30ad\u30e3\u30f3\u30bb\u30eb"), null) {
										@Override
										public void onFirstButton() {
											GameScene.this.sound.play(1107);
											GameScene scene = GameScene.this;
											boolean[] granted = scene.purchases.restoredFlags;
											int item = scene.activeIndexes[scene.shopIndex];
											granted[item] = true;
											scene.grantItem(item);
										}
									});
								} else {
									tapX = fx;
									tapY = y;
									// Purchase by product name; selectedItem lets
									// onPurchaseFinished scroll to the item afterward.
									if (store.isOnline()) {
										PurchaseUtil store = purchases;
										store.purchase(store.purchaseDataMap.get(store.productNames[activeIndexes[this.shopIndex]]).productName);
										selectedItem = activeIndexes[this.shopIndex];
									} else {
										onShopError();
									}
								}
								// The same touch cannot then swipe the carousel.
								swipeArmed = false;
								sound.play(1100);
							} else {
								tapX = fx;
								tapY = y;
							}
						} else {
							tapX = fx;
							tapY = y;
						}
					} else {
						tapX = fx;
						tapY = y;
					}
					// Restore button: the top-left sprite at half size plus 15 px each way.
					if (!app.flags.smartPassEdition) {
						float left = AppContext.left;
						if (tapX >= left && tapX < left + shopSprites[0][29][2] / 2 + 15.0F) {
							float fy = tapY;
							float top = AppContext.top;
							if (fy >= top && fy < top + shopSprites[0][29][3] / 2 + 15.0F) {
								if (store.isOnline()) {
									String title;
									String message;
									if (AppContext.isJapanese) {
										title = TitleScene.asIs("\u30ea\u30b9\u30c8\u30a2");
										message = TitleScene.asIs("\u8cfc\u5165\u60c5\u5831\u3092\u5fa9\u5143\u3057\u307e\u3059\u304b\uff1f");
									} else if (AppContext.isKorean) {
										title = TitleScene.asIs("\ub9ac\uc2a4\ud1a0\uc5b4");
										message = TitleScene.asIs("\uad6c\uc785 \uc815\ubcf4\ub97c \ubcf5\uc6d0\ud569\ub2c8\uae4c?");
									} else {
										title = TitleScene.asIs("RESTORE");
										message = TitleScene.asIs("Do you want to RESTORE?");
									}
									store.showDialog(new DialogHost.Dialog(title, message, TitleScene.asIs("OK"), TitleScene.asIs("NO"),
											null) {
										@Override
										public void onFirstButton() {
											// Only sets restoreRequested; the restore runs at the
											// top of the next frame.
											if (GameScene.this.store.isOnline()) {
												GameScene.this.restoreRequested = true;
											} else {
												GameScene.this.onShopError();
											}
										}
									});
								} else {
									onShopError();
								}
								sound.play(1100);
								shopSwipeReady = false;
							}
						}
					}
				}
				// Carousel swipe: at rest, once per touch, after the touch has lasted 2 frames, on
				// more than 10 px of movement since the last frame. Left moves to the next item
				// and right to the previous one; both enter state 4.
				if (this.shopState == 3 && this.shopScrollDir == 0 && shopSwipeReady && touchFrames >= 2 && swipeArmed) {
					int x = (int) touchX;
					int startX = (int) prevTouchX;
					if (Math.abs(x - startX) > 10) {
						if (x < startX) {
							int index = this.shopIndex;
							if (index < activeCount - 1) {
								this.shopScrollDir = -1;
								shopTextAlpha = 0.0F;
								prevShopItem = activeIndexes[index];
								this.shopIndex = index + 1;
								this.shopState = 4;
								tick = 0;
								sound.play(1100);
							}
						}
						if (x > startX) {
							int index = this.shopIndex;
							if (index > 0) {
								this.shopScrollDir = 1;
								shopTextAlpha = 0.0F;
								prevShopItem = activeIndexes[index];
								this.shopIndex = index - 1;
								this.shopState = 4;
								tick = 0;
								sound.play(1100);
							}
						}
					}
				}
				tapReady = false;
			}
			// Carousel step: shopScrollX moves buttonSpacing px per frame in shopScrollDir. In
			// state 4 it snaps to -shopIndex * shopSpacing once it reaches the target or goes to 0
			// or above. Example: spacing 220 and speed 50 from index 0 to 1 run -50, -100, -150,
			// -200, -250, then snap to -220.
			int scrollX = this.shopScrollX;
			int scrollSpeed = this.buttonSpacing;
			int scrollDir = this.shopScrollDir;
			int newScrollX = this.shopScrollX = scrollX + scrollSpeed * scrollDir;
			if ((scrollDir < 0 && Math.abs(newScrollX) >= Math.abs(this.shopIndex * shopSpacing * this.shopScrollDir)
					|| this.shopScrollDir > 0 && Math.abs(this.shopScrollX) <= Math.abs(this.shopIndex * shopSpacing * this.shopScrollDir) || this.shopScrollX >= 0)
					&& this.shopState == 4) {
				this.shopScrollX = -this.shopIndex * shopSpacing;
				this.shopScrollDir = 0;
				// Outside the smartPass build, a move that ends while offline goes to the error
				// state.
				if (!smartPass && !store.isOnline()) {
					onShopError();
				} else {
					this.shopState = 3;
				}
			}
			if (this.shopScrollDir == 0) {
				float alpha = shopTextAlpha;
				if (alpha < 1.0F) {
					shopTextAlpha = alpha + 0.1F;
				}
			}
			float checker = checkerX -= 1.0F;
			checkerY += 1.0F;
			float left = AppContext.left;
			if (checker == left - 120.0F) {
				checkerX = left;
				checkerY = AppContext.top - 120.0F;
			}
		}
		// Menu and result taps need all of these: shop closed, more than 5 frames in the state, a
		// fresh tap, no continue, pages at rest, no input lock and no dialog.
		if ((gameState == 0 || gameState == 3) && this.shopState < 2 && frameCount > 5 && this.touchDown && tapReady && !continuing && this.scrollTimer == 0 && inputLock == 0 && !store.isShowing()) {
			int x = (int) touchX;
			int y = (int) touchY;
			// break touch stops the checks once a button has been hit.
			touch: {
				// Demo: the whole bar starts the round or returns to the title, and the character
				// can be made to blink.
				if (demoMode) {
					float fx = x;
					if (fx >= AppContext.left && fx <= AppContext.right) {
						float fy = y;
						float bottom = AppContext.bottom;
						if (fy >= bottom - 87.0F - 15.0F && fy <= bottom - 50.0F && buttonsVisible) {
							tapReady = false;
							if (gameState == 0) {
								startGame();
								break touch;
							}
							returnToTitle();
							break touch;
						}
					}
					// Character tap box: 25 px either side of charaX, from 50 px above to 10 px
					// below charaY. A blink starts only if the bounce has settled, but the hold
					// time is re-rolled either way.
					float cx = charaX;
					if (fx >= cx - 25.0F && fx <= cx + 25.0F) {
						float fy = y;
						float cy = charaY;
						if (fy >= cy - 50.0F && fy <= cy + 10.0F) {
							if (bounceIndex == TitleScene.lengthOfFloats(BOUNCE_SCALES) - 1) {
								blinkFrame = 4;
							}
							blinkDelay = (store.nextInt(4) + 1) * 15;
						}
					}
				} else if (!app.flags.paidVersion) {
					// Free builds: on the result screen, or on the menu before the shop is
					// available, the bar is one full-width button.
					if (this.shopState == 0 && gameState == 0 || gameState == 3) {
						float fx = x;
						if (fx >= AppContext.left && fx <= AppContext.right) {
							float fy = y;
							float bottom = AppContext.bottom;
							if (fy >= bottom - 87.0F - 15.0F && fy <= bottom - 50.0F && buttonsVisible) {
								if (gameState == 0) {
									startRequested = true;
								} else {
									returnToTitle();
								}
								tapReady = false;
							}
						}
					} else {
						// Otherwise the bar splits at the screen centre: the left half starts the
						// round or returns, and the right half opens the shop, or the ranking on
						// the result screen outside the smartPass build.
						float fx = x;
						if (fx >= AppContext.left && fx < AppContext.screenWidth / 2.0F) {
							float fy = y;
							float bottom = AppContext.bottom;
							if (fy >= bottom - 87.0F - 15.0F && fy <= bottom - 50.0F && buttonsVisible) {
								if (gameState == 0) {
									startRequested = true;
								} else {
									returnToTitle();
								}
								tapReady = false;
								break touch;
							}
						}
						if (fx >= AppContext.screenWidth / 2.0F && fx <= AppContext.right) {
							float fy = y;
							float bottom = AppContext.bottom;
							if (fy >= bottom - 87.0F - 15.0F && fy <= bottom - 50.0F && buttonsVisible) {
								if (gameState == 3 && !smartPass) {
									if (!ScoreReporter.isSignedIn()) {
										ScoreReporter.signIn();
									} else if (store.isOnline()) {
										scoreBoard.showRanking();
									} else {
										store.showOfflineError();
									}
									resultTaps = 0;
								} else {
									openShop();
								}
								tapReady = false;
								sound.play(1100);
								break touch;
							}
						}
						float cx = charaX;
						if (fx >= cx - 25.0F && fx <= cx + 25.0F) {
							float fy = y;
							float cy = charaY;
							if (fy >= cy - 50.0F && fy <= cy + 10.0F) {
								if (bounceIndex == BOUNCE_SCALES.length - 1) {
									blinkFrame = 4;
								}
								blinkDelay = (store.nextInt(4) + 1) * 15;
							}
						}
					}
				} else if (this.score1 == 0 && gameState == 0) {
					// Paid build without a mode-0 record: a single start button.
					float fx = x;
					if (fx >= AppContext.left && fx <= AppContext.right) {
						float fy = y;
						float bottom = AppContext.bottom;
						if (fy >= bottom - 87.0F - 15.0F && fy <= bottom - 50.0F && buttonsVisible) {
							startRequested = true;
							tapReady = false;
						}
					}
				} else {
					// Paid build: the left half starts or returns, and the right half opens the
					// ranking, signing in first if needed.
					float fx = x;
					if (fx >= AppContext.left && fx < AppContext.screenWidth / 2.0F) {
						float fy = y;
						float bottom = AppContext.bottom;
						if (fy >= bottom - 87.0F - 15.0F && fy <= bottom - 50.0F && buttonsVisible) {
							if (gameState == 0) {
								if (!store.isShowing()) {
									startRequested = true;
								}
							} else {
								returnToTitle();
							}
							tapReady = false;
							break touch;
						}
					}
					if (fx >= AppContext.screenWidth / 2.0F && fx <= AppContext.right) {
						float fy = y;
						float bottom = AppContext.bottom;
						if (fy >= bottom - 87.0F - 15.0F && fy <= bottom - 50.0F && buttonsVisible) {
							if (store.isOnline()) {
								if (ScoreReporter.isSignedIn()) {
									AppContext context = app;
									if (!context.flags.smartPassEdition) {
										scoreBoard.showRanking();
									} else {
										ScoreReporter.signIn();
									}
								} else {
									ScoreReporter.signIn();
								}
							} else {
								store.showOfflineError();
							}
							resultTaps = 0;
							tapReady = false;
							sound.play(1100);
							break touch;
						}
					}
					float cx = charaX;
					if (fx >= cx - 25.0F && fx <= cx + 25.0F) {
						float fy = y;
						float cy = charaY;
						if (fy >= cy - 50.0F && fy <= cy + 10.0F) {
							if (bounceIndex == TitleScene.lengthOfFloats(BOUNCE_SCALES) - 1) {
								blinkFrame = 4;
							}
							blinkDelay = (store.nextInt(4) + 1) * 15;
						}
					}
				}
			}
			// Side buttons, only at rest and once the buttons have slid in.
			if (!demoMode && pageVelocity == 0.0F && this.buttonSlide == 0.0F && this.shopState < 2) {
				float screenWidth = AppContext.screenWidth;
				float screenHeight = AppContext.screenHeight;
				int buttonY;
				// The column sits at y 180 on landscape screens and 313 on portrait. On a result
				// without a new record it is moved off screen (-screenHeight), so taps miss it.
				if (screenWidth > screenHeight) {
					buttonY = 180;
				} else {
					buttonY = 313;
				}
				if (gameState == 3 && (this.score == 0 || !this.newRecord)) {
					buttonY = (int) -screenHeight;
				}
				for (int button = 0; button < 4; button++) {
					int mode = selectedMode;
					// Shares use mode 0 when the shown mode has no score.
					if (mode == 1 && this.score2 == 0 || mode == 2 && this.score3 == 0) {
						mode = 0;
					}
					// The wide layout draws the first button in the top corner, on the title only,
					// and the others one slot to the right.
					boolean corner = app.wideLayout && button == 0;
					if (corner && gameState != 0) {
						continue;
					}
					float fx = x;
					float right = AppContext.right;
					// Slots run leftward from right - 29, 53 px apart. In the wide layout the
					// others shift one slot right, so button 2 uses offset 53 instead of 106. Each
					// box extends 10 px on every side.
					float buttonOffset = (app.wideLayout && !corner ? button - 1 : button) * 53;
					if (fx >= right - 29.0F - buttonOffset - 10.0F && fx <= right - 29.0F - buttonOffset + sprites[0][27][2] / 2 + 10.0F) {
						float fy = y;
						float marginY = AppContext.marginTop;
						float rowY = corner ? AppContext.top + 2.0F - marginY : buttonY;
						if (fy >= rowY - 10 + marginY && fy <= sprites[0][button + 27][3] / 2 + rowY + 10 + marginY) {
							// All side buttons need a connection. Buttons 1 to 3 also need a
							// mode-0 record, and button 0 opens the promotion scene.
							if (store.isOnline()) {
								swipeArmed = false;
								if (button >= 1 && this.score1 == 0) {
									continue;
								}
								if (button == 0) {
									startBatroyScene(false);
									break;
								}
								if (button == 1) {
									hub.setShareMode(mode);
									hub.shareTwitter();
									sound.play(1100);
									break;
								}
								if (button == 2) {
									hub.setShareMode(mode);
									hub.shareFacebook();
									sound.play(1100);
									break;
								}
								// The third share button works only when the hub enables it.
								if (button == 3) {
									TitleScene target = hub;
									if (target.lineEnabled) {
										target.shareLine(TitleScene.asIs(""));
										sound.play(1100);
										DebugLog.log("line");
									}
								}
							} else {
								store.showOfflineError();
							}
							tapReady = false;
						}
					}
				}
				// Ranking button, only with a record in the shown mode: 53 px above the side
				// buttons, and 75 px higher in the compact layout.
				int mode = selectedMode;
				int hasRecord = mode == 0 && this.score1 == 0 || mode == 1 && this.score2 == 0 || mode == 2 && this.score3 == 0 ? 0 : 1;
				float layoutShift;
				if (app.compactLayout) {
					layoutShift = -75.0F;
				} else {
					layoutShift = 0.0F;
				}
				if (hasRecord != 0) {
					float fx = x;
					float right = AppContext.right;
					if (fx >= right - 67.0F - 10.0F && fx <= right - 67.0F + sprites[0][25][2] / 2 + 10.0F) {
						float fy = y;
						buttonY -= 53;
						float marginY = AppContext.marginTop;
						if (fy >= buttonY - 10 + marginY + layoutShift && fy <= buttonY + sprites[0][25][3] / 2 + 10 + marginY + layoutShift) {
							showRanking(selectedMode);
							rankingUpdated = false;
							// Opening the ranking clears the mode's badge and the pulse.
							this.newBadges[selectedMode] = false;
							sound.play(1100);
						}
					}
				}
			}
		}
		// A tap of this frame that opened the promotion scene hands the frame over to it: its own
		// frames run no game update or drawing (update()).
		if (gameState == 4) {
			return;
		}
		// Hub logic runs only while the shop is closed.
		if (this.shopState < 2) {
			hub.update();
		}
		// Menu unlock checks, derived from the bests and play counts.
		if (gameState == 0 && !demoMode) {
			int mode1 = this.mode1State;
			if (mode1 < 100) {
				int store = storeType;
				if (store == 0 || store == 1) {
					int unlocked = this.currentSlot;
					if ((unlocked == 0 || unlocked == 1 && mode1Trial > 0) && mode1 != -1) {
						int best = this.score1;
						int needed = unlockScore1;
						if (best >= needed && needed > 0) {
							this.mode1State = 20;
						} else {
							int trialNeeded = trialScore1;
							if ((best >= trialNeeded || modeZeroPlays >= 5 && !smartPass) && trialNeeded > 0 && mode1 != 11) {
								this.mode1State = 10;
							}
						}
					}
				}
			}
			int mode2 = this.mode2State;
			if (mode2 < 100) {
				int store = storeType;
				if ((store == 0 || store == 2) && mode1Trial < 0) {
					int unlocked = this.currentSlot;
					if ((unlocked == 1 || unlocked == 2 && mode2Trial > 0) && mode2 != -1) {
						if (mode2UnlockType == 0 && !app.flags.paidVersion && ads.isEnabled()) {
							int best = this.score2;
							int needed = unlockScore2;
							if (best >= needed && needed > 0) {
								this.mode2State = 20;
							} else {
								int trialNeeded = trialScore2;
								if (best >= trialNeeded && trialNeeded > 0 && this.mode2State != 11) {
									this.mode2State = 10;
								}
							}
						} else {
							int total = this.totalScore1 + this.totalScore2;
							int totalNeeded = totalScoreGoal;
							if (total >= totalNeeded && totalNeeded > 0 && (app.flags.paidVersion || !ads.isEnabled())) {
								this.mode2State = 30;
							} else {
								int best = this.score2;
								int needed = unlockScore2;
								if (best >= needed && needed > 0 && (app.flags.paidVersion || !ads.isEnabled())) {
									this.mode2State = 20;
								} else {
									int bestAgain = this.score2;
									int trialNeeded = trialScore2;
									if (bestAgain >= trialNeeded && trialNeeded > 0) {
										int mode2Now = this.mode2State;
										if (mode2Now != 11 && mode2Now != 51) {
											if (!app.flags.paidVersion && ads.isEnabled()) {
												this.mode2State = 50;
											} else {
												this.mode2State = 10;
											}
										}
									}
								}
							}
						}
					}
				}
			}
			GameFlags flags = app.flags;
			if (!flags.paidVersion && !flags.smartPassEdition && this.shopState == 0 && storeType < 4 && (this.score1 >= shopOpenScore || totalPlays >= 100)) {
				shopNotice = 1;
				this.shopState = 1;
			}
		}
		if (gameState == 1) {
			playFrames++;
			if (resultType > 0) {
				tick = 0;
				frameCount = 0;
				resetResult();
				if (resultType == 1) {
					gameState = 2;
					for (int track = 0; track < soundCount; track++) {
						this.soundPositions[track] = (int) sound.position(track + 1000);
					}
				} else {
					gameState = 3;
					resultCount++;
					faceIndex = store.nextInt(3);
					colorIndex = store.nextInt(TitleScene.rowCountInt(FLASH_COLORS));
					if (this.newRecord) {
						recordFlag = true;
					}
				}
				if (bestScore != 0) {
					bestScore = this.score1;
				}
				int mode = selectedMode;
				if (mode == 0) {
					this.totalScore1 += this.score;
				}
				if (mode == 1) {
					this.totalScore2 += this.score;
				}
				if (mode == 2) {
					this.totalScore3 += this.score;
				}
				if (this.totalScore1 > 2140000000) {
					this.totalScore1 = 2140000000;
				}
				if (this.totalScore2 > 2140000000) {
					this.totalScore2 = 2140000000;
				}
				if (this.totalScore3 > 2140000000) {
					this.totalScore3 = 2140000000;
				}
				if (!demoMode) {
					if (mode == 0) {
						int best = this.score1;
						int latest = this.score;
						if (best < latest) {
							this.score1 = latest;
							playTime1 = playFrames / app.flags.frameRate;
							this.newRecord = true;
							hub.sendStrings(TitleScene.asIs("score1"), TitleScene.concatAll(this.score1), TitleScene.asIs("pt1"), TitleScene.concatAll(playTime1), null);
						}
					}
					if (selectedMode == 1) {
						int best = this.score2;
						int latest = this.score;
						if (best < latest) {
							this.score2 = latest;
							playTime2 = playFrames / app.flags.frameRate;
							this.newRecord = true;
							hub.sendStrings(TitleScene.asIs("score2"), TitleScene.concatAll(this.score2), TitleScene.asIs("pt2"), TitleScene.concatAll(playTime2), null);
						}
					}
					if (selectedMode == 2) {
						int best = this.score3;
						int latest = this.score;
						if (best < latest) {
							this.score3 = latest;
							playTime3 = playFrames / app.flags.frameRate;
							this.newRecord = true;
							hub.sendStrings(TitleScene.asIs("score3"), TitleScene.concatAll(this.score3), TitleScene.asIs("pt3"), TitleScene.concatAll(playTime3), null);
						}
					}
				}
				this.newBadges[selectedMode] = this.newRecord;
				save();
				if (resultType == 1) {
					for (int n = 0; n < TitleScene.rowCountFloat(flashes); n++) {
						float[] flash = flashes[n];
						flash[0] = 255.0F;
						flash[1] = charaX;
						flash[2] = charaY;
					}
					flashes[2][0] = 0.0F;
					float shardSize = sprites[6][39][2] / 2;
					for (int n = 0; n < TitleScene.rowCountFloat(shards); n++) {
						float[] shard = shards[n];
						shard[0] = 255.0F;
						float cx = charaX;
						int[] data = SHARD_DATA[n];
						shard[1] = data[2] / 2 + cx;
						float cy = charaY;
						shard[2] = data[3] / 2 + cy;
						shard[3] = cx + data[4] / 2;
						shard[4] = cy + data[5] / 2;
						shard[5] = data[1] / 100 * shardSize;
						if (n < 6) {
							shard[6] = 0.0F;
						} else {
							shard[6] = 1.0F;
						}
					}
					sound.play(1102);
					if (continueCount == 0) {
						sound.stop(1102);
					}
				}
			}
		}
		shakeY = 0.0F;
		shakeX = 0.0F;
		gfx.setOffset(0.0F, 0.0F);
		int phase = gameState;
		if (phase == 2) {
			int frame = frameCount;
			if (frame >= 10 && frame <= 20) {
				if (frame % 2 == 0) {
					blinkToggle = false;
				} else {
					blinkToggle = true;
				}
			}
			resultStartFrame = 23;
			if (frame >= 23 + 3) {
				float[] flash = flashes[0];
				if ((flash[0] -= 7.5F) < 0.0F) {
					flash[0] = 0.0F;
				}
			}
			float time = frame;
			if (frame == 23) {
				flashes[1][3] = sprites[2][0][2] * 2.5F;
			}
			if (frame == 23 + 1) {
				flashes[1][3] = sprites[2][0][2] * 1.5F;
			}
			if (frame == 23 + 2) {
				flashes[1][3] = sprites[2][0][2];
			}
			if (frame == 23 + 3) {
				flashes[1][0] = 0.0F;
			}
			if (frame >= 23 + 28) {
				if (frame <= 23 + 48) {
					float[][] list = flashes;
					list[1][0] = (time - 23 - 28.0F) / 20.0F * 127.0F;
					list[2][0] = (time - 23 - 28.0F) / 20.0F * 255.0F;
				} else {
					float[][] list = flashes;
					list[1][0] = (50.0F - (time - 23 - 48.0F)) / 50.0F * 127.0F;
					list[2][0] = (50.0F - (time - 23 - 48.0F)) / 50.0F * 255.0F;
				}
				float[][] list = flashes;
				float[] inner = list[1];
				if (inner[0] < 0.0F) {
					inner[0] = 0.0F;
				}
				float[] outer = list[2];
				if (outer[0] < 0.0F) {
					outer[0] = 0.0F;
				}
				int baseSize = sprites[2][0][2];
				inner[3] = baseSize * ((time - 23 - 28.0F) / 70.0F * 0.8F + 1.0F);
				outer[3] = baseSize * ((time - 23 - 28.0F) / 70.0F * 0.65F + 0.25F);
			}
			if (frame >= 23) {
				int n = 0;
				while (true) {
					float[][] list = shards;
					if (n >= list.length) {
						break;
					}
					float[] shard = list[n];
					if ((shard[0] = (90.0F - (time - resultStartFrame)) / 90.0F * 255.0F) < 0.0F) {
						shard[0] = 0.0F;
					}
					if (frameCount < 85) {
						shard[7] = (shard[3] - shard[1]) * 0.08F;
						shard[8] = (shard[4] - shard[2]) * 0.08F;
					} else {
						shard[7] = (shard[7] *= 0.99F) * 0.99F;
					}
					shard[1] += shard[7];
					shard[2] += shard[8];
					n++;
				}
			}
			shakeY = 0.0F;
			shakeX = 0.0F;
			int now = frameCount;
			int start = resultStartFrame;
			if (now >= start) {
				int step = now - start;
				int[][] table = ANCHOR_OFFSETS;
				int[] offset = table[step > table.length - 1 ? table.length - 1 : step];
				shakeX = offset[0] / 2;
				shakeY = offset[1] / 2;
			}
			gfx.setOffset(shakeX, 0.0F);
			if (frameCount == resultStartFrame + 1) {
				sound.play(1101);
				resultShown = true;
			}
			if (this.touchDown && tapReady) {
				if (frameCount >= resultStartFrame + 1 && frameCount < 123) {
					frameCount = 123;
					tapReady = false;
				}
			}
			if (frameCount >= 123) {
				gameState = 3;
				resultCount++;
				tick = 0;
				frameCount = 0;
				this.buttonSlide = 100.0F;
				faceIndex = store.nextInt(3);
				colorIndex = store.nextInt(TitleScene.rowCountInt(FLASH_COLORS));
				boolean record = this.newRecord;
				if (record) {
					recordFlag = true;
				}
				if (record && continueCount == 0) {
					int mode = selectedMode;
					if (mode == 0 && this.score1 > 0 || mode == 1 && this.score2 > 0 || mode == 2 && this.score3 > 0) {
						rankingUpdated = scoreBoard.submitScore(mode, null, true);
					}
				}
			}
			if (frameCount == resultStartFrame) {
				resultFlash = false;
			}
		} else if (phase == 3) {
			if (resultType == 1 && !continuing) {
				int bounce = bounceIndex;
				float[] scales = BOUNCE_SCALES;
				if (bounce < scales.length - 1 && (bounceIndex = bounce + 1) == 1) {
					sound.play(1106);
				}
				int blink = blinkFrame;
				if (blink >= 4 && blink <= 12) {
					if (blink == 10) {
						int wait = blinkDelay;
						if (wait > 0) {
							blinkDelay = wait - 1;
						} else if (frameCount % 2 == 1) {
							blinkFrame = blink + 1;
						}
					} else {
						blinkFrame = blink + 1;
					}
				} else if (frameCount > 45 && store.nextInt(200) == 0) {
					if (bounceIndex == TitleScene.lengthOfFloats(scales) - 1) {
						blinkFrame = 4;
					}
					blinkDelay = (store.nextInt(4) + 1) * 15;
				}
			}
			if (!continuing) {
				for (int n = 0; n < 5; n++) {
					if (frameCount - 15 > n * 5) {
						float[] star = stars[n];
						float frame = star[0];
						if (frame < GameScene.STAR_ANIM[0].length - 1 && (star[0] = frame + 1.0F) == 5.0F) {
							if (this.score >= starScores[selectedMode][n]) {
								sound.play(goodSeIndex + 1300);
								if (++goodSeIndex == 5) {
									goodSeIndex = 0;
								}
							} else {
								sound.play(badSeIndex + 1305);
								if (++badSeIndex == 5) {
									badSeIndex = 0;
								}
							}
						}
					}
				}
			}
			if (buttonsVisible) {
				int remaining = continueCount;
				if (remaining > 0 && !continuing && resultType == 1 && this.touchDown && tapReady) {
					int x = (int) touchX;
					int y = (int) touchY;
					int spriteIndex = spriteVariant + 0;
					float bannerOffset;
					if (app.wideLayout && iconsShown > 0) {
						bannerOffset = 20.0F;
					} else {
						bannerOffset = 0.0F;
					}
					float fx = x;
					float screenWidth = AppContext.screenWidth;
					int buttonWidth = sprites[5][spriteIndex][2];
					if (fx >= screenWidth / 2.0F - buttonWidth / 2 / 2 && fx <= screenWidth / 2.0F + buttonWidth / 2 / 2) {
						float fy = y;
						float screenHeight = AppContext.screenHeight;
						int buttonHeight = sprites[5][spriteIndex][3];
						if (fy >= screenHeight / 2.0F - buttonHeight / 2 / 2 - 30.0F - bannerOffset && fy <= screenHeight / 2.0F + buttonHeight / 2 / 2 - 30.0F - bannerOffset) {
							continuing = true;
							continueCount = remaining - 1;
							continueFrame = 0;
							sound.play(1104);
							resultShown = false;
							recordFlag = false;
							ads.onHide();
							iconsShown = 0;
						}
					}
				}
			}
		}
		if (buttonsVisible) {
			float slide = this.buttonSlide;
			if (slide > 0.0F && (this.buttonSlide = slide / 2.0F) <= 0.001F) {
				this.buttonSlide = 0.0F;
			}
		}
		if (continuing) {
			int frame = continueFrame;
			if (frame >= 22) {
				float offset = CONTINUE_SHAKE[frame - 22];
				gfx.setOffset(offset, 0.0F);
				int margin = (int) AppContext.marginLeft;
				if (margin != 0 && margin != 44) {
					margin = 44;
				}
				int start = margin * 2 + 480;
				int curtainWidth = sprites[7][0][2];
				if ((curtainX = start - curtainWidth / 2 - (continueFrame - 22) * (margin / 4 + 60)) + curtainWidth / 2 == 0) {
					advanceTurn();
					gameState = 1;
					this.newRecord = false;
				}
				if (curtainX < -(sprites[7][0][2] / 2 * 2 + start)) {
					continuing = false;
					curtainX = start;
					gfx.setOffset(0.0F, 0.0F);
				}
			}
			continueFrame++;
		} else {
			continueFrame = 0;
		}
		if (gameState != 0) {
			int n = 0;
			while (true) {
				float[][] list = bubbles;
				if (n >= list.length) {
					break;
				}
				float[] bubble = list[n];
				if ((bubble[1] -= (list.length - n) * 0.1F * (list.length - n)) + sprites[6][48][2] / 2 * (bubble[3] / 100.0F) < 0.0F) {
					bubble[0] = 100 / list.length + 100 / list.length * n;
					float baseY = AppContext.screenHeight / 2.0F - 100.0F;
					float spread = AppContext.fullHeight / 2.0F + 100.0F;
					float[][] all = bubbles;
					bubble[2] = baseY + spread / all.length * n;
					bubble[3] = 300 - 250 / all.length * n;
					bubble[4] = store.nextInt(4);
					bubbles[n][1] = AppContext.left + AppContext.fullWidth + store.nextFloat(sprites[6][48][2] / 2 * (bubbles[n][3] / 100.0F));
				}
				n++;
			}
		}
		if (resultShown) {
			int percent = this.volumePercent;
			// The volume percent closes to 22 by 4 per frame and opens back to 100 by 2 per frame.
			if (percent > 22) {
				this.volumePercent = percent - 4;
			}
			if (this.volumePercent < 22) {
				this.volumePercent = 22;
			}
		} else {
			int percent = this.volumePercent;
			if (percent < 100) {
				this.volumePercent = percent + 2;
			}
			if (this.volumePercent > 100) {
				this.volumePercent = 100;
			}
		}
		if (gameState == 2 || gameState == 3 || continuing) {
			for (int track = 0; track < soundCount; track++) {
				setScaledVolume(this.soundPositions[track], track + 1000);
			}
		}
		if (frameCount == 1) {
			if (gameState == 3 && !demoMode && buttonsVisible) {
				layoutIcons();
			} else if (iconsShown != 0) {
				ads.onHide();
				iconsShown = 0;
			}
		}
		scoreBoard.setNewRecord(recordFlag);
		drawScoreLabels();
		int scrollWait = this.scrollTimer;
		if (scrollWait > 0) {
			this.scrollTimer = scrollWait - 1;
		}
		if (moveCount >= 1) {
			tapReady = false;
		}
		boolean isTouching = this.touching;
		if (!isTouching) {
			this.touchDown = false;
			tapReady = true;
			shopSwipeReady = true;
			swipeArmed = true;
			this.swipeReady = true;
			this.menuTapReady = true;
			prevTouchY = -1.0F;
			prevTouchX = -1.0F;
			touchY = -1.0F;
			touchX = -1.0F;
			moveCount = 0;
		}
		if (isTouching) {
			touchFrames++;
		} else {
			touchFrames = 0;
		}
		if (this.backPressed) {
			this.backPressed = false;
			this.backHandled = true;
		}
		prevTouchX = touchX;
		prevTouchY = touchY;
		gfx.clear(127.0F, 127.0F, 127.0F, 255.0F);
		if (startRequested) {
			gfx.setColor(0.0F, 0.0F, 0.0F, 255.0F);
			gfx.fillRect(AppContext.left, AppContext.top, AppContext.fullWidth, AppContext.fullHeight);
			return;
		}
		// Blend the page colours by how far each mode page is scrolled into view
		float width = AppContext.fullWidth;
		int scroll = pageScrollX;
		int firstWeight = (int) (width - scroll);
		if (firstWeight > width) {
			firstWeight = (int) width;
		}
		int[] red = GameScene.bgRed;
		float redA = red[0] * firstWeight / width;
		if (redA > 255.0F) {
			redA = 255.0F;
		}
		if (redA < 0.0F) {
			redA = 0.0F;
		}
		int[] green = GameScene.bgGreen;
		float greenA = green[0] * firstWeight / width;
		if (greenA > 255.0F) {
			greenA = 255.0F;
		}
		if (greenA < 0.0F) {
			greenA = 0.0F;
		}
		int[] blue = GameScene.bgBlue;
		float blueA = blue[0] * firstWeight / width;
		if (blueA > 255.0F) {
			blueA = 255.0F;
		}
		if (blueA < 0.0F) {
			blueA = 0.0F;
		}
		int[] alpha = GameScene.bgAlpha;
		float alphaA = firstWeight * alpha[0] / width;
		if (alphaA > 255.0F) {
			alphaA = 255.0F;
		}
		if (alphaA < 0.0F) {
			alphaA = 0.0F;
		}
		int secondWeight = (int) (width * 2.0F - scroll);
		float secondAsFloat = secondWeight;
		if (secondAsFloat > width) {
			secondWeight = (int) (secondAsFloat - (width * 2.0F - scroll * 2));
		}
		float redB = red[1] * secondWeight / width;
		if (redB > 255.0F) {
			redB = 255.0F;
		}
		if (redB < 0.0F) {
			redB = 0.0F;
		}
		float greenB = green[1] * secondWeight / width;
		if (greenB > 255.0F) {
			greenB = 255.0F;
		}
		if (greenB < 0.0F) {
			greenB = 0.0F;
		}
		float blueB = blue[1] * secondWeight / width;
		if (blueB > 255.0F) {
			blueB = 255.0F;
		}
		if (blueB < 0.0F) {
			blueB = 0.0F;
		}
		float alphaB = secondWeight * alpha[1] / width;
		if (alphaB > 255.0F) {
			alphaB = 255.0F;
		}
		if (alphaB < 0.0F) {
			alphaB = 0.0F;
		}
		int thirdWeight = (int) (scroll - width);
		if (thirdWeight < 0) {
			thirdWeight = 0;
		}
		float redC = red[2] * thirdWeight / width;
		if (redC > 255.0F) {
			redC = 255.0F;
		}
		if (redC < 0.0F) {
			redC = 0.0F;
		}
		float greenC = green[2] * thirdWeight / width;
		if (greenC > 255.0F) {
			greenC = 255.0F;
		}
		if (greenC < 0.0F) {
			greenC = 0.0F;
		}
		float blueC = blue[2] * thirdWeight / width;
		if (blueC > 255.0F) {
			blueC = 255.0F;
		}
		if (blueC < 0.0F) {
			blueC = 0.0F;
		}
		float alphaCRaw = thirdWeight * alpha[2] / width;
		if (alphaCRaw > 255.0F) {
			alphaCRaw = 255.0F;
		}
		float alphaC = alphaCRaw < 0.0F ? 0.0F : alphaCRaw;
		gfx.setColor(redA + redB + redC, greenA + greenB + greenC, blueA + blueB + blueC, alphaA + alphaB + alphaC);
		gfx.fillRect(AppContext.left, AppContext.top, AppContext.fullWidth, AppContext.fullHeight);
		if (++bgFrame >= 15) {
			bgFrame = 0;
		}
		if (GameScene.layerRed[2] == 255) {
			gfx.setBlend(5);
		}
		for (int layer = 0; layer < bgLayers; layer++) {
			float layerWidth = AppContext.fullWidth;
			int layerScroll = pageScrollX;
			int weightA = (int) (layerWidth - layerScroll);
			if (weightA > layerWidth) {
				weightA = (int) layerWidth;
			}
			int[] lRed = GameScene.layerRed;
			float lRedA = lRed[0] * weightA / layerWidth;
			if (lRedA > 255.0F) {
				lRedA = 255.0F;
			}
			if (lRedA < 0.0F) {
				lRedA = 0.0F;
			}
			int[] lGreen = GameScene.layerGreen;
			float lGreenA = lGreen[0] * weightA / layerWidth;
			if (lGreenA > 255.0F) {
				lGreenA = 255.0F;
			}
			if (lGreenA < 0.0F) {
				lGreenA = 0.0F;
			}
			int[] lBlue = GameScene.layerBlue;
			float lBlueA = lBlue[0] * weightA / layerWidth;
			if (lBlueA > 255.0F) {
				lBlueA = 255.0F;
			}
			if (lBlueA < 0.0F) {
				lBlueA = 0.0F;
			}
			int[] lAlpha = GameScene.layerAlpha;
			float lAlphaA = weightA * lAlpha[0] / layerWidth;
			if (lAlphaA > 255.0F) {
				lAlphaA = 255.0F;
			}
			if (lAlphaA < 0.0F) {
				lAlphaA = 0.0F;
			}
			int weightB = (int) (layerWidth * 2.0F - layerScroll);
			float weightBAsFloat = weightB;
			if (weightBAsFloat > layerWidth) {
				weightB = (int) (weightBAsFloat - (layerWidth * 2.0F - layerScroll * 2));
			}
			float lRedB = lRed[1] * weightB / layerWidth;
			if (lRedB > 255.0F) {
				lRedB = 255.0F;
			}
			if (lRedB < 0.0F) {
				lRedB = 0.0F;
			}
			float lGreenB = lGreen[1] * weightB / layerWidth;
			if (lGreenB > 255.0F) {
				lGreenB = 255.0F;
			}
			if (lGreenB < 0.0F) {
				lGreenB = 0.0F;
			}
			float lBlueB = lBlue[1] * weightB / layerWidth;
			if (lBlueB > 255.0F) {
				lBlueB = 255.0F;
			}
			if (lBlueB < 0.0F) {
				lBlueB = 0.0F;
			}
			float lAlphaB = weightB * lAlpha[1] / layerWidth;
			if (lAlphaB > 255.0F) {
				lAlphaB = 255.0F;
			}
			if (lAlphaB < 0.0F) {
				lAlphaB = 0.0F;
			}
			int weightC = (int) (layerScroll - layerWidth);
			if (weightC < 0) {
				weightC = 0;
			}
			float lRedC = lRed[2] * weightC / layerWidth;
			if (lRedC > 255.0F) {
				lRedC = 255.0F;
			}
			if (lRedC < 0.0F) {
				lRedC = 0.0F;
			}
			float lGreenC = lGreen[2] * weightC / layerWidth;
			if (lGreenC > 255.0F) {
				lGreenC = 255.0F;
			}
			if (lGreenC < 0.0F) {
				lGreenC = 0.0F;
			}
			float lBlueC = lBlue[2] * weightC / layerWidth;
			if (lBlueC > 255.0F) {
				lBlueC = 255.0F;
			}
			if (lBlueC < 0.0F) {
				lBlueC = 0.0F;
			}
			float lAlphaC = lAlpha[2] * weightC / layerWidth;
			if (lAlphaC > 255.0F) {
				lAlphaC = 255.0F;
			}
			if (lAlphaC < 0.0F) {
				lAlphaC = 0.0F;
			}
			gfx.setColor(lRedA + lRedB + lRedC, lGreenA + lGreenB + lGreenC, lBlueA + lBlueB + lBlueC, lAlphaA + lAlphaB + lAlphaC);
			drawImageScaled(0, 1, bgFrame, AppContext.left, AppContext.top, AppContext.fullWidth / 2.0F, AppContext.fullHeight / 2.0F);
			gfx.setFlip(1);
			drawImageScaled(0, 1, bgFrame, AppContext.left, AppContext.screenHeight / 2.0F, AppContext.fullWidth / 2.0F, AppContext.fullHeight / 2.0F);
			gfx.setFlip(5);
			drawImageScaled(0, 1, bgFrame, AppContext.screenWidth / 2.0F, AppContext.screenHeight / 2.0F, AppContext.fullWidth / 2.0F, AppContext.fullHeight / 2.0F);
			gfx.setFlip(2);
			drawImageScaled(0, 1, bgFrame, AppContext.screenWidth / 2.0F, AppContext.top, AppContext.fullWidth / 2.0F, AppContext.fullHeight / 2.0F);
			gfx.setFlip(0);
		}
		gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		gfx.setBlend(0);
		if (gameState != 0 && bubbleAlpha > 0) {
			int n = 0;
			while (true) {
				float[][] list = bubbles;
				if (n >= list.length) {
					break;
				}
				gfx.setColor(255.0F, 255.0F, 255.0F, (int) (bubbleAlpha * list[n][0] / 100.0F));
				if (bubbles[n][4] == 0.0F) {
					gfx.setFlip(0);
				}
				if (bubbles[n][4] == 1.0F) {
					gfx.setFlip(1);
				}
				if (bubbles[n][4] == 2.0F) {
					gfx.setFlip(2);
				}
				if (bubbles[n][4] == 3.0F) {
					gfx.setFlip(3);
				}
				float[] bubble = bubbles[n];
				float bx = bubble[1];
				float by = bubble[2];
				int[] rect = sprites[6][48];
				float baseWidth = rect[2] / 2;
				float scale = bubble[3];
				drawImageScaled(0, 6, 48, bx, by, baseWidth * (scale / 100.0F), rect[3] / 2 * (scale / 100.0F));
				n++;
			}
			gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
			gfx.setFlip(0);
		}
		gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		hub.draw();
		gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		if (GameFlags.debugMode) {
			gfx.setColor(0.0F, 0.0F, 0.0F, 255.0F);
			Painter renderer = gfx;
			renderer.fontSize = 20;
			renderer.drawTextAt(TitleScene.concatAll(isDebugMode, " ", fullVersion), AppContext.screenWidth / 2.0F, AppContext.screenHeight / 2.0F);
		}
		gfx.setColor(0.0F, 0.0F, 0.0F, 255.0F);
		int barState = gameState;
		if (barState == 0 || barState == 3 && !continuing) {
			gfx.fillRect(AppContext.left - 100.0F, AppContext.bottom - 50.0F - 10.0F, AppContext.fullWidth + 200.0F, 200.0F);
		}
		gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		if (gameState == 0) {
			int unlocked = this.currentSlot;
			if (unlocked == 0 && pageScrollX > 0 && mode1Trial <= 0 || unlocked == 1 && pageScrollX > AppContext.fullWidth && mode2Trial <= 0) {
				int scrolled;
				float shadeAmount;
				float pageWidth;
				if (unlocked == 0 && (scrolled = pageScrollX) > 0) {
					shadeAmount = scrolled;
					pageWidth = AppContext.fullWidth;
				} else {
					float scrollNow = pageScrollX;
					pageWidth = AppContext.fullWidth;
					shadeAmount = scrollNow - pageWidth;
				}
				float shade = shadeAmount / pageWidth;
				gfx.setColor(0.0F, 0.0F, 0.0F, shade * 178.5F);
				gfx.fillRect(AppContext.left, AppContext.top, AppContext.fullWidth, AppContext.fullHeight);
				gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
			}
			float rowOffset;
			if (app.compactLayout) {
				rowOffset = -143.0F;
			} else {
				rowOffset = 80.0F;
			}
			for (int page = 0; page < 3; page++) {
				if ((page != 0 || this.score1 != 0) && (page != 1 || this.score2 != 0) && (page != 2 || this.score3 != 0)
						&& (!(this.buttonSlide > 0.0F) || selectedMode == page)) {
					int best = page == 0 ? this.score1 : 0;
					if (page == 1) {
						best = this.score2;
					}
					if (page == 2) {
						best = this.score3;
					}
					if (app.compactLayout) {
						float numberX = AppContext.right - 1.0F - pageScrollX + page * AppContext.fullWidth;
						drawNumber(best, numberX, rowOffset + 144.0F, 255, 0, 0, 255, "1");
					}
					if (app.wideLayout) {
						drawNumberAt(0, 0, 13, best, AppContext.right - 2.0F - pageScrollX + page * AppContext.fullWidth, AppContext.marginTop + 144.0F + rowOffset, "1");
					}
					gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
					int digitCount = TitleScene.digitCount(best);
					if (app.compactLayout) {
						float labelX = AppContext.right - (digitCount + 1) * sprites[6][0][2] / 2 + 1.0F - pageScrollX;
						drawImage(0, 0, 12, page * AppContext.fullWidth + labelX, AppContext.marginTop + 147.0F + rowOffset);
					}
					if (app.wideLayout) {
						float right = AppContext.right;
						digitCount++;
						float labelX = right - digitCount * sprites[0][13][2] / 2 - 5.0F - pageScrollX;
						drawImage(0, 0, 12, page * AppContext.fullWidth + labelX, AppContext.marginTop + 144.0F + rowOffset);
					}
					float starShift = app.compactLayout ? 1.0F : 0.0F;
					int star = 0;
					while (star < 5) {
						gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
						float right = AppContext.right;
						int frameWidth = sprites[5][14][2];
						float rowStart = right - (frameWidth / 2 * 0.5F + 4.0F) * 5.0F;
						float step = frameWidth / 2 * 0.5F + 4.0F;
						float starIndex = star;
						float starX = rowStart + step * starIndex - pageScrollX;
						float pageIndex = page;
						float frameX = starX + AppContext.fullWidth * pageIndex;
						float rowY = 161.0F + rowOffset + starShift;
						float frameY = rowY + AppContext.marginTop;
						int[] frameRect = sprites[5][14];
						float frameW = frameRect[2] / 2 * 0.5F;
						float frameH = frameRect[3] / 2 * 0.5F;
						drawImageScaled(0, 5, 14, frameX, frameY, frameW, frameH);
						int needed = starScores[page][star];
						if (best > needed) {
							float rightEdge = AppContext.right;
							int fillWidth = sprites[5][13][2];
							float fillX = rightEdge - (fillWidth / 2 * 0.5F + 4.0F) * 5.0F + (fillWidth / 2 * 0.5F + 4.0F) * starIndex - pageScrollX
									+ pageIndex * AppContext.fullWidth;
							float fillY = rowY + AppContext.marginTop;
							int[] fillRect = sprites[5][13];
							float fillW = fillRect[2] / 2 * 0.5F;
							float fillH = 0.5F * (fillRect[3] / 2);
							drawImageScaled(0, 5, 13, fillX, fillY, fillW, fillH);
						}
						star++;
					}
				}
			}
			if (this.shopState < 2 && !demoMode && pageVelocity == 0.0F) {
				int mode = selectedMode;
				int showNext = mode == 0 && (this.mode1State != 0 || this.currentSlot >= 1) || mode == 1 && (this.mode2State != 0 || this.currentSlot >= 2) ? 1
						: 0;
				int showPrev = mode != 1 && mode != 2 ? 0 : 1;
				gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
				if (showNext == 1) {
					float arrowX = AppContext.right - tick % 24 - sprites[0][29][2] / 2 * 1.0F;
					float arrowY = AppContext.screenHeight / 2.0F - 39.0F - 17.0F;
					int[] rect = sprites[0][29];
					int arrowHeight = rect[3];
					drawImageScaled(0, 0, 29, arrowX, arrowY - arrowHeight / 2 * 0.0F, rect[2] / 2 * 1.0F, arrowHeight / 2 * 1.0F);
				}
				gfx.setFlip(2);
				if (showPrev == 1) {
					float left = AppContext.left;
					float arrowX = tick % 24 + left;
					float arrowY = AppContext.screenHeight / 2.0F - 39.0F - 17.0F;
					int[] rect = sprites[0][29];
					int arrowHeight = rect[3];
					drawImageScaled(0, 0, 29, arrowX, arrowY - arrowHeight / 2 * 0.0F, rect[2] / 2 * 1.0F, arrowHeight / 2 * 1.0F);
				}
				if (selectedMode == 0 && !noRecords && (!app.flags.smartPassEdition || adUnlocked)) {
					gfx.setFlip(2);
					float left = AppContext.left;
					float arrowX = tick % 24 + left;
					float arrowY = AppContext.screenHeight / 2.0F - 39.0F - 17.0F;
					int[] rect = sprites[0][29];
					int arrowHeight = rect[3];
					drawImageScaled(0, 0, 30, arrowX, arrowY - arrowHeight / 2 * 0.0F, rect[2] / 2 * 1.0F, arrowHeight / 2 * 1.0F);
					gfx.setFlip(0);
					gfx.setColor(200.0F, 200.0F, 200.0F, 255.0F);
					drawAlignedText("AD", 36.0F + (AppContext.left + tick % 24), AppContext.screenHeight / 2.0F - 42.0F, null, "2", 20, 1.0F);
					gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
				}
				gfx.setFlip(0);
				if (ads.isLoaded() && adEnabled && !noRecords) {
					int shownMode = selectedMode;
					if (shownMode == 0 && this.currentSlot == 0 && this.mode1State == 0 || shownMode == 1 && this.currentSlot < 2 && this.mode2State == 0 || shownMode == 2) {
						float arrowX = AppContext.right - tick % 24 - sprites[0][29][2] / 2 * 1.0F;
						float arrowY = AppContext.screenHeight / 2.0F - 39.0F - 17.0F;
						int[] rect = sprites[0][29];
						int arrowHeight = rect[3];
						drawImageScaled(0, 0, 30, arrowX, arrowY - arrowHeight / 2 * 0.0F, rect[2] / 2 * 1.0F, arrowHeight / 2 * 1.0F);
						gfx.setColor(200.0F, 200.0F, 200.0F, 255.0F);
						drawAlignedText("AD", AppContext.right - tick % 24 - 36.0F, AppContext.screenHeight / 2.0F - 42.0F, null, "2", 20, 1.0F);
						gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
					}
				}
				gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
			}
		}
		if (gameState == 2) {
			int now = frameCount;
			int start = resultStartFrame;
			if (now >= start - 2 && now <= start - 1) {
				gfx.setColor(0.0F, 0.0F, 0.0F, 255.0F);
				gfx.fillRect(AppContext.left, AppContext.top, AppContext.fullWidth, AppContext.fullHeight);
			}
			gfx.setColor(255.0F, 255.0F, 255.0F, (int) flashes[0][0]);
			gfx.setBlend(1);
			int frame = frameCount;
			int begin = resultStartFrame;
			int offsetX;
			int offsetY;
			int frameIndex;
			if (frame >= begin && frame <= begin + 2) {
				offsetX = 108;
				offsetY = 188;
			} else {
				offsetX = 0;
				offsetY = 0;
			}
			if (frame >= begin + 3 && frame <= begin + 5) {
				offsetX = 125;
				offsetY = 218;
				frameIndex = 1;
			} else {
				frameIndex = 0;
			}
			if (frame >= begin + 6 && frame <= begin + 9) {
				offsetX = 124;
				frameIndex = 2;
				offsetY = 233;
			}
			if (frame >= begin + 10 && frame <= begin + 14) {
				offsetX = 146;
				offsetY = 247;
				frameIndex = 3;
			}
			if (frame >= begin + 15 && frame <= begin + 20) {
				offsetX = 157;
				offsetY = 251;
				frameIndex = 4;
			}
			if (frame >= begin + 21 && frame <= begin + 27) {
				offsetX = 161;
				offsetY = 253;
				frameIndex = 5;
			}
			if (frame >= begin + 28 && frame <= begin + 35) {
				offsetX = 164;
				offsetY = 257;
				frameIndex = 6;
			}
			if (frame >= begin) {
				float[] flash = flashes[0];
				if (flash[0] > 0.0F) {
					float fx = flash[1] - offsetX;
					float fy = flash[2] - offsetY;
					int[] rect = sprites[3][frameIndex];
					drawImageScaled(0, 3, frameIndex, fx, fy, rect[2] * 2, rect[3] * 2);
				}
			}
			gfx.setBlend(0);
			if (frameCount >= resultStartFrame && frameCount <= resultStartFrame + 2) {
				offsetX = 108;
				offsetY = 188;
				frameIndex = 0;
			}
			if (frameCount >= resultStartFrame + 3 && frameCount <= resultStartFrame + 5) {
				offsetX = 125;
				offsetY = 218;
				frameIndex = 1;
			}
			if (frameCount >= resultStartFrame + 6 && frameCount <= resultStartFrame + 9) {
				offsetX = 124;
				offsetY = 233;
				frameIndex = 2;
			}
			if (frameCount >= resultStartFrame + 10 && frameCount <= resultStartFrame + 14) {
				offsetX = 146;
				offsetY = 247;
				frameIndex = 3;
			}
			if (frameCount >= resultStartFrame + 15 && frameCount <= resultStartFrame + 20) {
				offsetX = 157;
				offsetY = 251;
				frameIndex = 4;
			}
			if (frameCount >= resultStartFrame + 21 && frameCount <= resultStartFrame + 27) {
				offsetX = 161;
				offsetY = 253;
				frameIndex = 5;
			}
			if (frameCount >= resultStartFrame + 28 && frameCount <= resultStartFrame + 35) {
				offsetX = 164;
				offsetY = 257;
				frameIndex = 6;
			}
			if (frameCount >= resultStartFrame) {
				float[] flash = flashes[0];
				if (flash[0] > 0.0F) {
					float fx = flash[1] - offsetX;
					float fy = flash[2] - offsetY;
					int[] rect = sprites[4][frameIndex];
					drawImageScaled(0, 4, frameIndex, fx, fy, rect[2], rect[3]);
				}
			}
			gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		}
		if (gameState == 2 && frameCount >= resultStartFrame) {
			int n = 0;
			while (true) {
				float[][] list = shards;
				if (n >= list.length) {
					break;
				}
				gfx.setColor(255.0F, 255.0F, 255.0F, (int) list[n][0]);
				float[] shard = shards[n];
				int spriteIndex = (int) (shard[6] + 39.0F);
				float[] corners = new float[8];
				corners[0] = shard[1];
				corners[1] = shard[2];
				float sx = shard[1];
				corners[2] = sx;
				float sy = shard[2];
				float size = shard[5];
				corners[3] = sy + size;
				corners[4] = sx + size;
				corners[5] = size + sy;
				corners[6] = sx + size;
				corners[7] = sy;
				rotatePointsAround(corners, sx + size / 2.0F, sy + size / 2.0F, -SHARD_DATA[n][0] * 3.1415927F / 180.0F);
				Painter renderer = gfx;
				Slot texture = this.textures[6];
				int[] rect = sprites[6][spriteIndex];
				renderer.drawQuad(texture, corners, rect[0], rect[1], rect[2], rect[3]);
				n++;
			}
			for (int layer = 1; layer <= 2; layer++) {
				if (selectedMode < 2) {
					gfx.setColor(0.0F, 0.0F, 0.0F, (int) flashes[layer][0]);
				} else {
					gfx.setColor(255.0F, 255.0F, 255.0F, (int) flashes[layer][0]);
				}
				if (layer == 2) {
					gfx.setFlip(5);
				}
				Painter renderer = gfx;
				Slot texture = this.textures[2];
				float[] flash = flashes[layer];
				float fx = flash[1];
				float size = flash[3];
				float fy = flash[2] - size / 2.0F - 3.0F;
				int[] rect = sprites[2][0];
				renderer.drawImage(texture, fx - size / 2.0F, fy, size, size, rect[0], rect[1], rect[2], rect[3]);
			}
			gfx.setBlend(0);
			gfx.setFlip(0);
		}
		if (gameState == 3) {
			if (!continuing) {
				gfx.setOffset(0.0F, 0.0F);
			}
			if (this.newRecord) {
				if (frameCount % 8 <= 5) {
					drawNumber(this.score, AppContext.right - 1.0F, AppContext.top + 1.0F, 255, 0, 0, 255, "1");
					gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
					drawImage(0, 0, 12, AppContext.right - (TitleScene.digitCount(this.score) + 1) * sprites[6][0][2] / 2 + 1.0F, AppContext.top + 1.0F + 3.0F);
				}
			} else {
				drawNumber(this.score, AppContext.right - 1.0F, AppContext.top + 1.0F, 0, 0, 0, 255, "1");
			}
			if (resultType == 1) {
				int blink = blinkFrame;
				if (blink >= 4 && blink <= 12) {
					if (frameCount % 2 == 0) {
						gfx.setColor(255.0F, 255.0F, 255.0F, 191.0F);
					} else {
						gfx.setColor(255.0F, 255.0F, 255.0F, 25.0F);
					}
					int blinkSprite = blinkFrame;
					float cx = charaX;
					int[] rect = sprites[5][2];
					drawImage(0, 5, blinkSprite, cx - rect[2] / 2 / 2 - 7.0F, charaY - rect[3] / 2 / 2 - 12.0F);
					gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
				}
				gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
				int charaSprite = spriteVariant + 2;
				float cx = charaX;
				int[] rect = sprites[5][2];
				int charaWidth = rect[2];
				float drawX = cx - charaWidth / 2 / 2 + 8.0F;
				float baseY = charaY + 30.0F;
				int charaHeight = rect[3];
				float halfHeight = charaHeight / 2;
				float scale = BOUNCE_SCALES[bounceIndex];
				drawImageScaled(0, 5, charaSprite, drawX, baseY - halfHeight * scale, charaWidth / 2, scale * (charaHeight / 2));
				gfx.setColor(0.0F, 0.0F, 0.0F, 255.0F);
				gfx.fillRect(charaX - sprites[5][2][2] / 2 / 2 + 8.0F + 13.0F, charaY + 30.0F, 10.0F, 100.0F);
			}
			gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
			hub.drawOverlay();
			float bannerOffset;
			if (app.wideLayout && iconsShown > 0) {
				bannerOffset = 20.0F;
			} else {
				bannerOffset = 0.0F;
			}
			if (continueCount > 0 && resultType == 1 && buttonsVisible || continuing) {
				int buttonSprite = spriteVariant + 0;
				if (!continuing) {
					float phaseAngle = frameCount % 80 * 6.2831855F;
					float period = 80;
					float wobble = TitleScene.sinf(phaseAngle / period - 3.1415927F);
					float bob = TitleScene.sinf((frameCount - 20) % 80 * 6.2831855F / period - 3.1415927F);
					Painter renderer = gfx;
					Slot texture = this.textures[5];
					float drawX = AppContext.screenWidth / 2.0F - sprites[5][buttonSprite][2] / 2 / 2;
					float stretch = 4;
					float centerY = AppContext.screenHeight / 2.0F;
					int[] rect = sprites[5][buttonSprite];
					int buttonHeight = rect[3];
					float drawY = centerY - buttonHeight / 2 / 2 - 30.0F - bannerOffset - bob * 5;
					int buttonWidth = rect[2];
					float halfWidth = buttonWidth / 2;
					float squash = wobble * stretch;
					renderer.drawImage(texture, drawX + wobble / 2.0F * stretch, drawY, halfWidth - squash, buttonHeight / 2 + squash, rect[0], rect[1], buttonWidth, buttonHeight);
				} else {
					int frame = continueFrame;
					float scaleX;
					float scaleY;
					int steps;
					int step;
					if (frame <= 12) {
						float[][] scales = CONTINUE_SCALES;
						scaleX = scales[frame - 1][0];
						scaleY = scales[frame - 1][1];
						steps = 1;
						step = 1;
					} else {
						frame -= 12;
						steps = 15;
						step = frame * 6;
						scaleY = 1.0F;
						scaleX = 1.0F;
					}
					float centerX = AppContext.screenWidth / 2.0F;
					float scaledWidth = sprites[5][buttonSprite][2] / 2 * scaleX;
					float stepCount = steps;
					float stepNow = step;
					float centerY = AppContext.screenHeight / 2.0F;
					int[] rect = sprites[5][buttonSprite];
					int buttonHeight = rect[3];
					drawImageScaled(0, 5, buttonSprite, centerX - scaledWidth / stepCount * stepNow / 2.0F, centerY - buttonHeight / 2 * scaleY / stepCount * stepNow / 2.0F - 30.0F - bannerOffset,
							rect[2] / 2 * scaleX / stepCount * stepNow, buttonHeight / 2 * scaleY / stepCount * stepNow);
				}
			} else if (resultType == 1 && buttonsVisible) {
				drawImage(0, 5, 15, AppContext.screenWidth / 2.0F - sprites[5][15][2] / 2 / 2, AppContext.screenHeight / 2.0F - 30.0F - bannerOffset);
			}
			if (heartCount > 0) {
				for (int n = 0; n < heartCount; n++) {
					drawImage(0, 6, 40, n * 18 + (AppContext.left + 6.0F), 3.0F + AppContext.top);
				}
				for (int n = 0; n < continueCount; n++) {
					drawImage(0, 6, 39, n * 18 + (AppContext.left + 6.0F), 3.0F + AppContext.top);
				}
				if (continuing) {
					int frame = continueFrame;
					int fadeValue = 255 - frame * 13;
					int heartAlpha = fadeValue < 0 ? 0 : fadeValue;
					float grow = frame * 160 / 100;
					gfx.setColor(255.0F, 255.0F, 255.0F, heartAlpha);
					float heartX = AppContext.left + 6.0F + continueCount * 18;
					float halfGrow = grow / 2.0F;
					float heartY = AppContext.top + 3.0F - halfGrow;
					int[] rect = sprites[6][39];
					drawImageScaled(0, 6, 39, heartX - halfGrow, heartY, rect[2] / 2 + grow, rect[3] / 2 + grow);
				}
			}
			gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
			if (!continuing) {
				for (int n = 0; n < 5; n++) {
					float starFrame = stars[n][0];
					if (starFrame > 0.0F) {
						int frameIndex = (int) starFrame;
						float[][] curve = GameScene.STAR_ANIM;
						float starAlpha = curve[0][frameIndex];
						float starScale = curve[1][frameIndex];
						gfx.setColor(255.0F, 255.0F, 255.0F, (int) (starAlpha * 255.0F));
						int spacing;
						int rowY;
						if (app.compactLayout) {
							spacing = 50;
							rowY = 50;
						} else if (this.newRecord) {
							spacing = 45;
							rowY = 125;
						} else {
							spacing = 45;
							rowY = 115;
						}
						Painter renderer = gfx;
						Slot texture = this.textures[5];
						float centerX = AppContext.screenWidth / 2.0F;
						float rowStart = spacing * 2;
						float starOffset = spacing * n;
						float frameX = centerX - rowStart + starOffset - sprites[5][14][2] / 2 / 2 * starScale;
						float top = AppContext.top;
						float rowYF = rowY;
						int[] rect = sprites[5][14];
						int frameHeight = rect[3];
						float frameY = top + rowYF - frameHeight / 2 / 2 * starScale;
						int frameWidth = rect[2];
						renderer.drawImage(texture, frameX, frameY, frameWidth / 2 * starScale, frameHeight / 2 * starScale, rect[0], rect[1], frameWidth, frameHeight);
						if (this.score >= starScores[selectedMode][n]) {
							Painter fillRenderer = gfx;
							Slot fillTexture = this.textures[5];
							float fillX = AppContext.screenWidth / 2.0F - rowStart + starOffset - sprites[5][13][2] / 2 / 2 * starScale;
							float fillTop = AppContext.top + rowYF;
							int[] fillRect = sprites[5][13];
							int fillHeight = fillRect[3];
							float fillY = fillTop - fillHeight / 2 / 2 * starScale;
							int fillWidth = fillRect[2];
							fillRenderer.drawImage(fillTexture, fillX, fillY, fillWidth / 2 * starScale, fillHeight / 2 * starScale, fillRect[0], fillRect[1], fillWidth, fillHeight);
						}
					}
				}
			}
			gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		}
		int barPhase = gameState;
		if ((barPhase == 0 || barPhase == 3 && buttonsVisible) && !continuing) {
			drawImageScaled(0, 0, 35, AppContext.left, AppContext.bottom - 50.0F - sprites[0][35][3] / 2, AppContext.fullWidth, sprites[0][35][3] / 2);
			for (int page = 0; page < 3; page++) {
				float pageLeft = AppContext.left - pageScrollX;
				float pageIndex = page;
				drawImage(0, 0, 32, AppContext.fullWidth * pageIndex + pageLeft, AppContext.bottom - 50.0F - sprites[0][32][3] / 2);
				shopButton: {
					if (shopState == 0) {
						boolean pass = smartPass;
						if ((pass || gameState != 3) && (!simpleMenu || noRecords) && (!pass || shopState == 0 || gameState != 0)) {
							break shopButton;
						}
					}
					if (!demoMode && gameState != 3) {
						float dividerX = AppContext.screenWidth / 2.0F - sprites[0][33][2] / 2 / 2 - pageScrollX;
						drawImage(0, 0, 33, AppContext.fullWidth * pageIndex + dividerX, AppContext.bottom - 50.0F - sprites[0][33][3] / 2);
					}
				}
				float edgeX = AppContext.right - sprites[0][34][2] / 2 - pageScrollX;
				drawImage(0, 0, 34, AppContext.fullWidth * pageIndex + edgeX, AppContext.bottom - 50.0F - sprites[0][34][3] / 2);
				if (demoMode) {
					if (gameState == 0) {
						drawImage(0, 0, 9 - spriteVariant * 8, AppContext.screenWidth / 2.0F - sprites[0][9 - spriteVariant * 8][2] / 2 / 2, AppContext.bottom - 87.0F);
					}
					if (gameState == 3) {
						drawImage(0, 0, spriteVariant * 3 + 5, AppContext.screenWidth / 2.0F - sprites[0][spriteVariant * 3 + 5][2] / 2 / 2, AppContext.bottom - 87.0F);
					}
				} else if (!simpleMenu) {
					if (this.shopState != 0 || gameState != 0) {
						if (gameState != 3) {
							int variant = spriteVariant;
							int startSprite = 9 - variant * 8;
							if (page == 1) {
								startSprite = variant * 3 + 4;
							}
							if (page == 2) {
								startSprite = variant * 3 + 3;
							}
							int leftSprite;
							if (gameState == 3) {
								leftSprite = variant * 3 + 5;
							} else {
								leftSprite = startSprite;
							}
							if (page == 1 && this.mode1New == 2 || page == 2 && mode2New == 2) {
								if (frameCount % 8 <= 5) {
									drawImage(0, 0, leftSprite,
											AppContext.screenWidth * 0.25F - AppContext.marginLeft / 2.0F - sprites[0][leftSprite][2] / 2 / 2 - pageScrollX + AppContext.fullWidth * pageIndex,
											AppContext.bottom - 87.0F);
								}
							} else {
								drawImage(0, 0, leftSprite, AppContext.screenWidth * 0.25F - AppContext.marginLeft / 2.0F - sprites[0][leftSprite][2] / 2 / 2 - pageScrollX + AppContext.fullWidth * pageIndex,
										AppContext.bottom - 87.0F);
							}
							boolean pass;
							int rightSprite;
							if (gameState == 3 && !(pass = smartPass)) {
								int faceSprite = spriteVariant * 9 + 2;
								int face = faceIndex;
								if (face != 0 && !pass) {
									faceSprite = face + 39;
								}
								int taps = resultTaps;
								if (taps % 3 == 0 && taps > 0) {
									int shakeStep = tick % 90;
									float[] offsets = GameScene.SHAKE_OFFSETS;
									if (shakeStep < TitleScene.lengthOfFloats(offsets)) {
										gfx.setOffset(offsets[tick % 90], 0.0F);
									}
								}
								int colorR;
								int colorG;
								int colorB;
								if (resultTaps % 3 == 0 && resultTaps > 3) {
									int[] color = FLASH_COLORS[colorIndex];
									colorR = color[0];
									colorG = color[1];
									colorB = color[2];
								} else {
									colorR = 255;
									colorG = 255;
									colorB = 255;
								}
								gfx.setColor(colorR, colorG, colorB, 255.0F);
								rightSprite = faceSprite;
							} else {
								rightSprite = 10 - spriteVariant * 10;
							}
							if (!shopBlink || frameCount % 8 <= 5 || rightSprite != 10 - spriteVariant * 10) {
								drawImage(0, 0, rightSprite, AppContext.screenWidth * 0.75F + AppContext.marginLeft / 2.0F - sprites[0][rightSprite][2] / 2 / 2 - pageScrollX + pageIndex * AppContext.fullWidth,
										AppContext.bottom - 87.0F);
							}
							gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
							gfx.setOffset(0.0F, 0.0F);
							continue;
						}
					}
					int variant = spriteVariant;
					int startSprite = 9 - variant * 8;
					int centerSprite;
					if (gameState == 3) {
						centerSprite = variant * 3 + 5;
					} else {
						centerSprite = startSprite;
					}
					drawImage(0, 0, centerSprite, AppContext.screenWidth / 2.0F - sprites[0][centerSprite][2] / 2 / 2 - pageScrollX + pageIndex * AppContext.fullWidth, AppContext.bottom - 87.0F);
				} else if (this.score1 == 0 && gameState == 0) {
					int startSprite = 9 - spriteVariant * 8;
					drawImage(0, 0, startSprite, AppContext.screenWidth / 2.0F - sprites[0][startSprite][2] / 2 / 2 - pageScrollX, AppContext.bottom - 87.0F);
				} else {
					int variant = spriteVariant;
					int startSprite = 9 - variant * 8;
					if (page == 1) {
						startSprite = variant * 3 + 4;
					}
					if (page == 2) {
						startSprite = variant * 3 + 3;
					}
					int leftSprite;
					if (gameState == 3) {
						leftSprite = variant * 3 + 5;
					} else {
						leftSprite = startSprite;
					}
					if (page == 1 && this.mode1New == 2 || page == 2 && mode2New == 2) {
						if (frameCount % 8 <= 5) {
							drawImage(0, 0, leftSprite, AppContext.screenWidth * 0.25F - AppContext.marginLeft / 2.0F - sprites[0][leftSprite][2] / 2 / 2 - pageScrollX + AppContext.fullWidth * pageIndex,
									AppContext.bottom - 87.0F);
						}
					} else {
						drawImage(0, 0, leftSprite, AppContext.screenWidth * 0.25F - AppContext.marginLeft / 2.0F - sprites[0][leftSprite][2] / 2 / 2 - pageScrollX + AppContext.fullWidth * pageIndex,
								AppContext.bottom - 87.0F);
					}
					int rankingSprite = spriteVariant * 9 + 2;
					int face = faceIndex;
					int rightSprite;
					if (face != 0 && !app.flags.smartPassEdition) {
						face += 39;
						rightSprite = face;
					} else {
						rightSprite = rankingSprite;
					}
					int taps = resultTaps;
					if (taps % 3 == 0 && taps > 0) {
						int shakeStep = tick % 90;
						float[] offsets = GameScene.SHAKE_OFFSETS;
						if (shakeStep < TitleScene.lengthOfFloats(offsets) && !smartPass) {
							gfx.setOffset(offsets[tick % 90], 0.0F);
						}
					}
					int colorR;
					int colorG;
					int colorB;
					if (resultTaps % 3 == 0 && resultTaps > 3 && !app.flags.smartPassEdition) {
						int[] color = FLASH_COLORS[colorIndex];
						colorR = color[0];
						colorG = color[1];
						colorB = color[2];
					} else {
						colorR = 255;
						colorG = 255;
						colorB = 255;
					}
					gfx.setColor(colorR, colorG, colorB, 255.0F);
					drawImage(0, 0, rightSprite, AppContext.screenWidth * 0.75F + AppContext.marginLeft / 2.0F - sprites[0][rightSprite][2] / 2 / 2 - pageScrollX + pageIndex * AppContext.fullWidth,
							AppContext.bottom - 87.0F);
					gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
					gfx.setOffset(0.0F, 0.0F);
				}
			}
			if (gameState == 0 && pageVelocity == 0.0F) {
				int mode = selectedMode;
				if (mode == 1 && mode1Trial > 0 || mode == 2 && mode2Trial > 0) {
					if (mode == 1 && this.mode1New == 2 || mode == 2 && mode2New == 2) {
						if (frameCount % 8 <= 5) {
							drawImage(0, 0, 24 - spriteVariant, AppContext.screenWidth * 1.0F / 4.0F - AppContext.marginLeft / 2.0F - sprites[0][24 - spriteVariant][2] / 2 / 2,
									AppContext.bottom - 105.0F);
						}
					} else {
						drawImage(0, 0, 24 - spriteVariant, AppContext.screenWidth * 1.0F / 4.0F - AppContext.marginLeft / 2.0F - sprites[0][24 - spriteVariant][2] / 2 / 2,
								AppContext.bottom - 105.0F);
					}
				}
			}
			if (!demoMode) {
				float screenWidth = AppContext.screenWidth;
				float screenHeight = AppContext.screenHeight;
				int defaultY = screenWidth > screenHeight ? 180 : 313;
				int buttonY = gameState == 3 && (this.score == 0 || !this.newRecord) ? (int) -screenHeight : defaultY;
				float pageShift = gameState == 0 ? pageScrollX : selectedMode * AppContext.fullWidth;
				for (int page = 0; page < 3; page++) {
					if (!(this.buttonSlide > 0.0F) || selectedMode == page) {
						for (int button = 0; button < 4; button++) {
							if (button < 1 || this.score1 != 0) {
								if (button == 0) {
									boolean wide = app.wideLayout;
									if (wide && gameState != 0) {
										continue;
									}
									if (wide) {
										drawImage(0, 10, 0, AppContext.right - 29.0F + this.buttonSlide + 0.0F, AppContext.top + 2.0F);
									} else {
										drawImage(0, 10, 0, AppContext.right - 29.0F - button * 53 + this.buttonSlide + 0.0F, buttonY + AppContext.marginTop);
									}
								}
								int slot;
								if (app.wideLayout) {
									slot = button - 1;
								} else {
									slot = button;
								}
								if (button == 1) {
									drawImage(0, 0, 27, AppContext.right - 29.0F - slot * 53 + this.buttonSlide + 0.0F, buttonY + AppContext.marginTop);
								}
								if (button == 2) {
									drawImage(0, 0, 28, AppContext.right - 29.0F - slot * 53 + this.buttonSlide + 0.0F, buttonY + AppContext.marginTop);
								}
								if (button == 3 && hub.lineEnabled) {
									drawImage(0, 8, 3, AppContext.right - 29.0F - slot * 53 + this.buttonSlide + 0.0F, buttonY + AppContext.marginTop);
								}
							}
						}
						gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
						if ((page != 0 || this.score1 != 0) && (page != 1 || this.score2 != 0) && (page != 2 || this.score3 != 0)) {
							int highlighted;
							if (!rankingUpdated && !this.newBadges[page]) {
								highlighted = 0;
							} else {
								highlighted = 1;
							}
							float pulse;
							if (highlighted != 0) {
								pulse = TitleScene.sinf(frameCount % 360 * 16 * 3.1415927F / 180.0F) * 0.05F + 0.95F;
							} else {
								pulse = 1.0F;
							}
							float layoutShift = app.compactLayout ? -75.0F : 0.0F;
							if (highlighted != 0) {
								float glow = TitleScene.sinf(frameCount % 360 * 3 * 3.1415927F / 180.0F) * 0.3F + 0.70000005F;
								Painter renderer = gfx;
								float shade = glow * 255.0F;
								renderer.setColor(shade, shade, shade, 255.0F);
							}
							int rankingSprite = spriteVariant + 25;
							float baseX = AppContext.right - 67.0F + this.buttonSlide - pageShift + page * AppContext.fullWidth;
							int rankWidth = sprites[0][25][2];
							float drawX = baseX + rankWidth / 2 / 2 - rankWidth / 2 / 2 * pulse;
							float baseY = buttonY - 53 + AppContext.marginTop;
							int[] rect = sprites[0][25];
							int rankHeight = rect[3];
							drawImageScaled(0, 0, rankingSprite, drawX, baseY + rankHeight / 2 / 2 - rankHeight / 2 / 2 * pulse + layoutShift, rect[2] / 2 * pulse,
									rankHeight / 2 * pulse);
							gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
						}
					}
				}
			}
		}
		gfx.setOffset(shakeX, shakeY);
		gfx.setColor(0.0F, 0.0F, 0.0F, 255.0F);
		gfx.fillRect(AppContext.left - 50.0F, AppContext.top - 50.0F, AppContext.fullWidth + 200.0F, 50.0F);
		gfx.fillRect(AppContext.right, AppContext.top - 50.0F, 50.0F, AppContext.fullHeight + 200.0F);
		gfx.fillRect(AppContext.left - 50.0F, AppContext.bottom, AppContext.fullWidth + 200.0F, 50.0F);
		gfx.fillRect(AppContext.left - 50.0F, AppContext.top - 50.0F, 50.0F, AppContext.fullHeight + 200.0F);
		gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		gfx.setOffset(0.0F, 0.0F);
		if (gameState == 0) {
			gfx.setColor(0.0F, 0.0F, 0.0F, (int) (fadeCounter / 15.0F * 255.0F));
			gfx.fillRect(AppContext.left, AppContext.top, AppContext.fullWidth, AppContext.fullHeight);
			gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		}
		if (curtainX < AppContext.fullWidth) {
			for (float y = AppContext.top; y < AppContext.fullHeight; y += sprites[7][0][3] * 0.7F) {
				float leftX = curtainX;
				int[] rect = sprites[7][0];
				drawImageScaled(0, 7, 0, leftX, y, rect[2] / 2, rect[3] * 0.7F);
				gfx.setFlip(2);
				int rightX = curtainX + 480 + 88;
				int[] rightRect = sprites[7][0];
				int curtainWidth = rightRect[2];
				drawImageScaled(0, 7, 0, rightX + curtainWidth / 2, y, curtainWidth / 2, rightRect[3] * 0.7F);
				gfx.setFlip(0);
			}
			gfx.setColor(0.0F, 0.0F, 0.0F, 255.0F);
			gfx.fillRect(curtainX + sprites[7][0][2] / 2, AppContext.top, 568.0F, AppContext.fullHeight);
			gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		}
		if (this.shopState >= 2) {
			if (ads.isVisible() && app.compactLayout) {
				ads.setVisible(false);
			}
			float textOffset;
			if (smartPass) {
				textOffset = 10.0F;
			} else {
				textOffset = 0.0F;
			}
			gfx.setColor(0.0F, 0.0F, 0.0F, 242.0F);
			gfx.fillRect(AppContext.left, AppContext.top, AppContext.fullWidth, AppContext.fullHeight);
			gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
			if (shopState == 3 || shopState == 4) {
				updateShop();
				int columns = (int) (AppContext.fullWidth / 30.0F);
				int rows = (int) (AppContext.fullHeight / 30.0F);
				for (int column = 0; column < columns; column++) {
					for (int row = 0; row < rows; row++) {
						int parity = column % 2;
						if (parity == 0 && row % 2 == 1 || parity == 1 && row % 2 == 0) {
							gfx.setColor(86.0F, 27.0F, 23.0F, 255.0F);
						} else {
							gfx.setColor(73.0F, 23.0F, 19.0F, 255.0F);
						}
						gfx.fillRect(checkerX + column * 60, checkerY + row * 60, 60.0F, 60.0F);
					}
				}
				gfx.setColor(85.0F, 85.0F, 85.0F, 209.09999F);
				for (int n = 0; n < activeCount; n++) {
					int[] item = shopItems[activeIndexes[n]];
					int kind = item[0];
					if (kind == 1) {
						int[] sprite = itemSprites[item[1]];
						int sheet = sprite[0];
						int spriteIndex = sprite[spriteVariant + 1];
						float baseX = AppContext.screenWidth / 2.0F + sprite[3];
						float baseY = sprite[4] + 145 + textOffset;
						float scrolledX = baseX + this.shopScrollX;
						drawImage(1, sheet, spriteIndex, shopSpacing * n + scrolledX, baseY + shopOffsetY);
					} else if (kind == 4) {
						for (int part = 1; part <= 4; part++) {
							int[] sprite = itemSprites[shopItems[activeIndexes[n]][part]];
							int sheet = sprite[0];
							int spriteIndex = sprite[spriteVariant + 1];
							float baseX = (float) (AppContext.screenWidth / 2.0F + sprite[3] * 2 * 0.3);
							float baseY = (float) (sprite[4] * 2 * 0.3 + 145.0);
							if (part == 1) {
								float drawX = baseX - 55.0F + this.shopScrollX + shopSpacing * n;
								float drawY = baseY - 32.0F + shopOffsetY;
								int[] rect = shopSprites[sheet][spriteIndex];
								float drawW = rect[2] * 0.3F;
								float drawH = rect[3] * 0.3F;
								drawImageScaled(1, sheet, spriteIndex, drawX, drawY, drawW, drawH);
							}
							if (part == 2) {
								float drawX = baseX + 55.0F + this.shopScrollX + shopSpacing * n;
								float drawY = baseY - 32.0F + shopOffsetY;
								int[] rect = shopSprites[sheet][spriteIndex];
								drawImageScaled(1, sheet, spriteIndex, drawX, drawY, rect[2] * 0.3F, rect[3] * 0.3F);
							}
							if (part == 3) {
								float drawX = baseX - 55.0F + this.shopScrollX + shopSpacing * n;
								float drawY = baseY + 32.0F + shopOffsetY;
								int[] rect = shopSprites[sheet][spriteIndex];
								drawImageScaled(1, sheet, spriteIndex, drawX, drawY, rect[2] * 0.3F, rect[3] * 0.3F);
							}
							if (part == 4) {
								float drawX = baseX + 55.0F + this.shopScrollX + shopSpacing * n;
								float drawY = baseY + 32.0F + shopOffsetY;
								int[] rect = shopSprites[sheet][spriteIndex];
								drawImageScaled(1, sheet, spriteIndex, drawX, drawY, rect[2] * 0.3F, rect[3] * 0.3F);
							}
						}
					}
				}
				if (this.shopScrollDir == 0) {
					if (!bonusReady) {
						gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
						int[] item = shopItems[activeIndexes[this.shopIndex]];
						int kind = item[0];
						if (kind == 1) {
							int[] sprite = itemSprites[item[1]];
							int sheet = sprite[0];
							int spriteIndex = sprite[spriteVariant + 1];
							float centerX = AppContext.screenWidth / 2.0F;
							float drawX = sprite[3] + centerX;
							float drawY = sprite[4] + 145 + textOffset;
							drawImage(1, sheet, spriteIndex, drawX, shopOffsetY + drawY);
						} else if (kind == 4) {
							for (int part = 1; part <= 4; part++) {
								int[] sprite = itemSprites[shopItems[activeIndexes[this.shopIndex]][part]];
								int sheet = sprite[0];
								int spriteIndex = sprite[spriteVariant + 1];
								float baseX = (float) (AppContext.screenWidth / 2.0F + sprite[3] * 2 * 0.3);
								float baseY = (float) (sprite[4] * 2 * 0.3 + 145.0 + textOffset);
								if (part == 1) {
									float drawY = baseY - 32.0F + shopOffsetY;
									int[] rect = shopSprites[sheet][spriteIndex];
									float drawW = rect[2] * 0.3F;
									float drawH = rect[3] * 0.3F;
									drawImageScaled(1, sheet, spriteIndex, baseX - 55.0F, drawY, drawW, drawH);
								}
								if (part == 2) {
									float drawY = baseY - 32.0F + shopOffsetY;
									int[] rect = shopSprites[sheet][spriteIndex];
									drawImageScaled(1, sheet, spriteIndex, baseX + 55.0F, drawY, rect[2] * 0.3F, rect[3] * 0.3F);
								}
								if (part == 3) {
									float drawY = baseY + 32.0F + shopOffsetY;
									int[] rect = shopSprites[sheet][spriteIndex];
									drawImageScaled(1, sheet, spriteIndex, baseX - 55.0F, drawY, rect[2] * 0.3F, rect[3] * 0.3F);
								}
								if (part == 4) {
									float drawY = baseY + 32.0F + shopOffsetY;
									int[] rect = shopSprites[sheet][spriteIndex];
									drawImageScaled(1, sheet, spriteIndex, baseX + 55.0F, drawY, rect[2] * 0.3F, rect[3] * 0.3F);
								}
							}
						}
					}
					gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
				}
				if (this.shopScrollDir == 0) {
					int buttonSprite = 8 - spriteVariant;
					if (!bonusReady) {
						float pulse = TitleScene.sinf(frameCount % 24 * 6.2831855F / 24.0F - 3.1415927F) * 6.0F;
						float drawX = AppContext.screenWidth / 2.0F - shopSprites[0][buttonSprite][2] / 2 / 2;
						float halfPulse = pulse / 2.0F;
						float drawY = 250.0F - halfPulse + this.buyButtonY + AppContext.marginTop;
						int[] rect = shopSprites[0][buttonSprite];
						drawImageScaled(1, 0, buttonSprite, drawX - halfPulse, drawY, rect[2] / 2 + pulse, rect[3] / 2 + pulse);
					} else {
						gfx.setColor(130.0F, 130.0F, 130.0F, 76.5F);
						drawImage(1, 0, buttonSprite, AppContext.screenWidth / 2.0F - shopSprites[0][buttonSprite][2] / 2 / 2, this.buyButtonY + 250 + AppContext.marginTop);
						gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
					}
				}
				int language;
				if (AppContext.isJapanese) {
					language = 0;
				} else {
					language = 2;
				}
				if (AppContext.isKorean) {
					language = 1;
				}
				if (!smartPass) {
					String[] texts = shopText;
					PurchaseUtil titleSource = purchases;
					texts[0] = titleSource.purchaseDataMap.get(titleSource.productNames[activeIndexes[this.shopIndex]]).productNames[language];
					String[] priceTexts = shopText;
					PurchaseUtil priceSource = purchases;
					priceTexts[1] = priceSource.purchaseDataMap.get(priceSource.productNames[activeIndexes[this.shopIndex]]).price;
					shopText[2] = TitleScene.asIs("");
					for (int line = 0; line < 3; line++) {
						String[] description = shopText;
						Object[] parts = new Object[3];
						parts[0] = description[2];
						PurchaseUtil descriptionSource = purchases;
						parts[1] = descriptionSource.purchaseDataMap.get(descriptionSource.productNames[activeIndexes[this.shopIndex]]).productTable[language][line];
						parts[2] = "\n";
						description[2] = TitleScene.concatAll(parts);
					}
					int item = activeIndexes[this.shopIndex];
					if (item >= 3 && item <= 7) {
						String[] description = shopText;
						description[2] = TitleScene.concatAll(description[2], "\uff08 ", heartCount, " / 5 \uff09");
					}
				} else {
					String[] texts = shopText;
					String[][] freeTexts = freeItemText;
					int item = activeIndexes[this.shopIndex];
					texts[0] = freeTexts[item][0];
					texts[1] = freeTexts[item][1];
					texts[2] = freeTexts[item][2];
				}
				if (bonusReady) {
					shopText[2] = TitleScene.asIs(AppContext.isJapanese ? "\u58f2\u308a\u5207\u308c" : AppContext.isKorean ? "\ub9e4\uc9c4" : "SOLD OUT");
				}
				gfx.setBlend(5);
				Painter renderer = gfx;
				float textAlpha = shopTextAlpha;
				renderer.setColor(textAlpha * 255.0F, textAlpha * 255.0F, textAlpha * 255.0F, textAlpha * 255.0F);
				if (app.compactLayout) {
					for (int pass = 0; pass < 2; pass++) {
						Object[] parts = new Object[2];
						String[] texts = shopText;
						parts[0] = texts[0];
						parts[1] = texts[1];
						drawAlignedText(TitleScene.concatAll(parts), pass + AppContext.screenWidth / 2.0F, 50.0F, null, "2", 22, 1.0F);
					}
					String[] lines = new String[3];
					int lineCount = split(lines, shopText[2], TitleScene.asIs("\n"), TitleScene.lengthOfObjects(lines));
					int fontSize;
					if (lineCount == 1) {
						fontSize = 22;
						textOffset = 0.0F;
					} else {
						fontSize = 0;
					}
					if (lineCount == 2) {
						fontSize = 15;
						textOffset = -8.0F;
					}
					float lineOffset;
					int size;
					if (lineCount == 3) {
						lineOffset = -17.0F;
						size = 13;
					} else {
						size = fontSize;
						lineOffset = textOffset;
					}
					float adjusted = shopItems[activeIndexes[this.shopIndex]][0] == 4 ? lineOffset + 4.0F : lineOffset;
					for (int line = 0; line < lineCount; line++) {
						drawAlignedText(lines[line], AppContext.screenWidth / 2.0F, spriteVariant * 4 + (line * 20 + 220 + adjusted), null, "2", size, 1.0F);
					}
					textOffset = adjusted;
				}
				if (app.wideLayout) {
					float lineOffset = textOffset;
					int pass = 0;
					while (pass < 2) {
						float titleShift;
						if (smartPass) {
							titleShift = -10.0F;
						} else {
							titleShift = 0.0F;
						}
						String title = shopText[0];
						float centerX = AppContext.screenWidth / 2.0F;
						float passOffset = pass;
						drawAlignedText(title, centerX + passOffset, titleShift + 45.0F, null, "2", 22, 1.0F);
						drawAlignedText(shopText[1], AppContext.screenWidth / 2.0F + passOffset, titleShift + 90.0F, null, "2", 22, 1.0F);
						if (smartPass) {
							gfx.fillRect(AppContext.screenWidth / 2.0F - 35.0F, 89.0F, 70.0F, 1.0F);
							gfx.fillRect(AppContext.screenWidth / 2.0F - 35.0F, 95.0F, 70.0F, 1.0F);
							drawAlignedText(TitleScene.asIs("\u2193"), AppContext.screenWidth / 2.0F + passOffset, 100.0F, null, "2", 22, 1.0F);
							Painter redRenderer = gfx;
							float redAlpha = shopTextAlpha;
							redRenderer.setColor(redAlpha * 255.0F, 0.0F, 0.0F, redAlpha * 255.0F);
							if (!bonusReady) {
								int shakeStep = (tick + 60) % 90;
								float[] offsets = GameScene.SHAKE_OFFSETS;
								if (shakeStep < TitleScene.lengthOfFloats(offsets)) {
									gfx.setOffset(offsets[(tick + 60) % 90], 0.0F);
								}
								drawAlignedText(TitleScene.asIs("au\u30b9\u30de\u30fc\u30c8\u30d1\u30b9\u9650\u5b9a\u7121\u6599\uff01"),
										AppContext.screenWidth / 2.0F + passOffset, 127.0F, null, "2", 22, 1.0F);
							} else {
								drawAlignedText(TitleScene.asIs("\u7121\u6599\u5165\u624b\u6e08\u307f"), AppContext.screenWidth / 2.0F + passOffset, 127.0F, null,
										"2", 22, 1.0F);
							}
							Painter whiteRenderer = gfx;
							float whiteAlpha = shopTextAlpha;
							whiteRenderer.setColor(whiteAlpha * 255.0F, whiteAlpha * 255.0F, whiteAlpha * 255.0F, whiteAlpha * 255.0F);
							gfx.setOffset(0.0F, 0.0F);
						}
						pass++;
						lineOffset = titleShift;
					}
					String[] lines = new String[3];
					int lineCount = split(lines, shopText[2], TitleScene.asIs("\n"), TitleScene.lengthOfObjects(lines));
					int size;
					if (app.wideLayout) {
						if (bonusReady) {
							lineOffset = 0.0F;
							size = 22;
						} else {
							lineOffset = -17.0F;
							size = 13;
						}
					} else {
						int fontSize;
						if (lineCount == 1) {
							fontSize = 22;
							lineOffset = 0.0F;
						} else {
							fontSize = 0;
						}
						if (lineCount == 2) {
							fontSize = 15;
							lineOffset = -8.0F;
						}
						if (lineCount == 3) {
							lineOffset = -17.0F;
							size = 18;
						} else {
							size = fontSize;
						}
					}
					if (shopItems[activeIndexes[this.shopIndex]][0] == 4) {
						lineOffset += 4.0F;
					}
					float adjusted = smartPass ? lineOffset + 10.0F : lineOffset;
					for (int line = 0; line < lineCount; line++) {
						drawAlignedText(lines[line], AppContext.screenWidth / 2.0F, spriteVariant * 4 + (line * 20 + 300 + adjusted), null, "2", size, 1.0F);
					}
					int item = activeIndexes[this.shopIndex];
					if (item >= 3 && item <= 7) {
						drawAlignedText(TitleScene.concatAll("\uff08", heartCount, " / ", 5, "\uff09"), AppContext.screenWidth / 2.0F, 260.0F, null, "2", 13, 1.0F);
					}
				}
				gfx.setBlend(0);
			}
			gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
			if (shopState == 3 || shopState == 4) {
				int headerShift = AppContext.screenWidth > AppContext.screenHeight ? -7 : 0;
				for (float x = AppContext.left; x < AppContext.right; x += (float) (shopSprites[0][9][2] / 2)) {
					drawImage(1, 0, 9, x, AppContext.top + headerShift);
				}
			}
			if (shopState == 3 || shopState == 4) {
				float pulse = TitleScene.sinf(frameCount % 24 * 6.2831855F / 24.0F - 3.1415927F) * 2.0F;
				float left = AppContext.left;
				float halfPulse = pulse / 2.0F;
				float drawY = AppContext.top - halfPulse;
				int[] rect = shopSprites[0][29];
				drawImageScaled(1, 0, 29, left - halfPulse, drawY, rect[2] / 2 + pulse, rect[3] / 2 + pulse);
			}
			if (this.shopState >= 2) {
				float pulse = TitleScene.sinf(frameCount % 24 * 6.2831855F / 24.0F - 3.1415927F) * 2.0F;
				float drawX = AppContext.right - 10.0F - shopSprites[0][28][2] / 2;
				float halfPulse = pulse / 2.0F;
				float drawY = AppContext.top + 10.0F - halfPulse;
				int[] rect = shopSprites[0][28];
				drawImageScaled(1, 0, 28, drawX - halfPulse, drawY, rect[2] / 2 + pulse, rect[3] / 2 + pulse);
			}
			gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		}
		gfx.setColor(fadeRed, fadeGreen, fadeBlue, GameScene.fadeAlpha);
		gfx.fillRect(AppContext.left - 100.0F, AppContext.top - 100.0F, AppContext.fullWidth + 200.0F, AppContext.fullHeight + 200.0F);
		if (clearScreen) {
			gfx.clear(0.0F, 0.0F, 0.0F, 255.0F);
			clearScreen = false;
		}
		gfx.setColor(255.0F, 255.0F, 0.0F, 255.0F);
		gfx.setOffset(0.0F, 0.0F);
	}


    void stopVideo() {
        if (videoView == null) {
            return;
        }
        app.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameScene.this.videoView.pause();
                GameScene scene = GameScene.this;
                scene.app.layout.removeView(scene.videoView);
                GameScene.this.videoView = null;
            }
        });
    }

    void playVideo(float centerX, float centerY, float width, float height) {
        if (this.videoView != null) {
            return;
        }
        this.app.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameScene scene = GameScene.this;
                if (scene.videoView != null) {
                    return;
                }
                scene.videoView = new VideoView(GameScene.this.app.activity);
                if (AppContext.isJapanese) {
                    GameScene.this.videoView.setVideoPath("android.resource://" + GameScene.this.app.activity.getPackageName() + "/" + ResourceIds.introJResId);
                } else {
                    GameScene.this.videoView.setVideoPath("android.resource://" + GameScene.this.app.activity.getPackageName() + "/" + ResourceIds.introEResId);
                }
                float left = centerX - width / 2.0F;
                ScreenTransform transform = GameScene.this.app.transform;
                GameScene.this.videoView.setX(left * transform.scale + transform.offsetX);
                float top = centerY - height / 2.0F;
                GameScene.this.videoView.setY(top * transform.scale + transform.offsetY);
                float scale;
                GameScene.this.videoView.setLayoutParams(new ViewGroup.LayoutParams((int) (width * (scale = GameScene.this.app.transform.scale)), (int) (height * scale)));
                GameScene.this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer player, int what, int extra) {
                        System.out.println("VideoView error " + what + " " + extra);
                        return false;
                    }
                });
                GameScene.this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        System.out.println("VideoView onPrepared ");
                        player.start();
                    }
                });
                GameScene.this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        System.out.println("VideoView onCompletion ");
                        GameScene.this.stopVideo();
                    }
                });
                GameScene.this.app.layout.addView(GameScene.this.videoView);
            }
        });
    }

    public boolean onTweetResult(String type, int result) {
        scoreBoard.setTicker(null);
        int reward = heartPresentStat;
        boolean handled = true;
        boolean rewarded;
        if (reward == 10) {
            String message;
            String title;
            if (AppContext.isJapanese) {
                message = "\u300a\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u30cf\u30fc\u30c8\u300b\n\u3092\uff11\u3064\u30d7\u30ec\u30bc\u30f3\u30c8\u3044\u305f\u3057\u307e\u3057\u305f\uff01\n\n\u307e\u305f\u4f55\u304b\u3042\u308c\u3070\n\u3064\u3076\u3084\u3044\u3066\u307f\u3066\u304f\u3060\u3055\u3044\u306d\uff01";
                title = "\u30c4\u30a4\u30fc\u30c8\u3042\u308a\u304c\u3068\u3046\n\u3054\u3056\u3044\u307e\u3059\uff01";
            } else {
                message = "<<coninue heart>>\n present for you!\n\nMany thanks!";
                title = "Thank you for your tweet!";
            }
            if (AppContext.isKorean) {
                message = "\u300aCONTINUE HEART\u300b\n\ub97c \ud558\ub098 \uc99d\uc815\ud574 \ub4dc\ub9ac\uaca0\uc2b5\ub2c8\ub2e4!\n\n\ub610 \ubb54\uac00 \uc788\uc73c\uba74\n\ud2b8\uc717\ud574 \uc8fc\uc138\uc694!";
                title = "\ud2b8\uc717\ud574 \uc8fc\uc154\uc11c \uac10\uc0ac\ub4dc\ub9bd\ub2c8\ub2e4!";
            }
            store.showMessage(title, message);
            // The reward marks purchase slot heartCount + 2 as owned, so the granted heart lands
            // in the slot after the ones already counted. With 1 heart, slot 3 is set and
            // heartCount becomes 2. Setting heartPresentStat to -2 keeps this branch from running twice
            // for one reward.
            boolean[] purchased = purchases.restoredFlags;
            int hearts = heartCount;
            purchased[hearts + 2] = true;
            heartCount = hearts + 1;
            heartPresentStat = -2;
            save();
            rewarded = true;
        } else {
            rewarded = false;
        }
        if (type != null && type.equals("twitterImage")) {
            int mode = selectedMode;
            if ((mode == 1 || mode == 2) && scoreBoard.rankingScores[1] >= 0 && mode2State == 51) {
                String title = TitleScene.asIs("Thank you for your tweet!");
                String message = TitleScene.concatAll("[", modeNames[2], "] available now!");
                if (AppContext.isJapanese) {
                    title = TitleScene.asIs("\u30c4\u30a4\u30fc\u30c8\u3042\u308a\u304c\u3068\u3046\n\u3054\u3056\u3044\u307e\u3059\uff01");
                    message = TitleScene.concatAll("\u3010", modeNames[2], "\u3011\u304c\n\u89e3\u653e\u3055\u308c\u307e\u3057\u305f\uff01");
                }
                if (AppContext.isKorean) {
                    title = TitleScene.asIs("\ud2b8\uc717\ud574 \uc8fc\uc154\uc11c \uac10\uc0ac\ub4dc\ub9bd\ub2c8\ub2e4!");
                    message = TitleScene.concatAll("\u3010", modeNames[2], "\u3011\uac00\n\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4!!");
                }
                store.showMessage(title, message);
                onMode2Unlocked();
                rewarded = true;
            }
        }
        if (type != null && type.equals("twitter") && heroState == 1) {
            heroState = 3;
            tweetBonus = 1;
            save();
            saveRewardState();
            reloadHeroData();
        } else {
            handled = rewarded;
        }
        return handled;
    }

    boolean updateBatroyScene() {
        if (gameState != 4) {
            return false;
        }
        if (app.isTablet) {
            this.closeButtonY = AppContext.bottom - 27.5F;
        }
        batroyFrame++;
        System.out.println("VideoView " + Build.VERSION.SDK_INT);
        if (batroyFrame == 1) {
            float videoY = (AppContext.fullHeight - 27.0F - 46.5F) / 2.0F + 27.0F;
            playVideo(AppContext.fullWidth / 2.0F, videoY, 432.0F, 243.0F);
        }
        if (reloadBatroy) {
            reloadBatroy = false;
            hub.unloadSprites(titleSheets);
            hub.loadSprites(titleSheets);
        }
        // Fade the scene's music in while sound is on, stop it otherwise
        if (!isMuted()) {
            if (bgmStopped) {
                sound.loadSound("bgm_batroy_play2", 1009);
                sound.play(1009);
                sound.setVolume(0.0F, 1009);
                bgmStopped = false;
            }
            int volume = this.batroyVolume;
            if (volume < 100) {
                volume += 2;
                this.batroyVolume = volume;
            }
            sound.setVolume(this.batroyVolume, 1009);
        } else if (!bgmStopped) {
            sound.stop(1009);
            sound.setVolume(0.0F, 1009);
            bgmStopped = true;
        }
        boolean isTouching = this.touching;
        // tapReady acts on one touch only; a held touch is not handled again until it is
        // released.
        if (!isTouching) {
            tapReady = true;
        }
        if (isTouching && tapReady) {
            tapReady = false;
            float y = touchY;
            float buttonY = this.closeButtonY;
            if (y >= buttonY - 50.0F && y <= buttonY + 50.0F) {
                this.touching = false;
                store.openUrl(app.storeUrlPrefix + "com.example.otherapp");
                sound.play(1100);
            }
            // Close button in the top right corner
            if (touchX > AppContext.right - 47.0F && touchY < AppContext.top + 47.0F) {
                hub.unloadSprites(titleSheets);
                gameState = 0;
                hub.onRefresh();
                sound.play(1100);
                stopVideo();
                sound.stop(1009);
                startDelay = 5;
                batroyClosed = true;
            }
        }
        return true;
    }

    void showRanking(int code) {
        labelsDirty = true;
        int mode = selectedMode;
        int modeScore = mode == 0 ? score1 : 0;
        int modeScore2 = mode == 1 ? score2 : modeScore;
        int modeScore3 = mode == 2 ? score3 : modeScore2;
        scoreBoard.submitScore(modeScore3, mode);
        if (store.nextInt(4) == 0) {
            hub.sendStrings(TitleScene.asIs("score1"), TitleScene.concatAll(score1), TitleScene.asIs("score2"), TitleScene.concatAll(score2), TitleScene.asIs("score3"), TitleScene.concatAll(score3),
                    TitleScene.asIs("pc1"), TitleScene.concatAll(modeZeroPlays), TitleScene.asIs("pc2"), TitleScene.concatAll(modeOnePlays), TitleScene.asIs("pc3"), TitleScene.concatAll(modeTwoPlays), TitleScene.asIs("pt1"),
                    TitleScene.concatAll(playTime1), TitleScene.asIs("pt2"), TitleScene.concatAll(playTime2), TitleScene.asIs("pt3"), TitleScene.concatAll(playTime3), null);
        }
        if (GameFlags.debugMode) {
            store.showMessage(TitleScene.concatAll(scoreBoard.rankingScores[0], ",", scoreBoard.rankingScores[1], ",", scoreBoard.rankingScores[2]), TitleScene.concatAll(score1, ",", score2, ",", score3));
        }
        ads.setPosition(0, AppContext.fullWidth / 2.0F + AppContext.marginLeft - 160.0F, 1000.0F);
    }

    public void onPurchaseFinished(String productId, int result) {
        applyPurchases();
        int level = this.currentSlot;
        if (level >= 1 && mode1New == 0) {
            mode1New = 1;
        }
        if (level >= 2 && mode2New == 0) {
            mode2New = 1;
        }
        updateShop();
        int item = selectedItem;
        int index = 0;
        if (item >= 3 && item < 7) {
            for (; index < purchases.itemCount; index++) {
                shopIndex = index;
                if (activeIndexes[index] == selectedItem + 1) {
                    shopScrollX = -index * shopSpacing;
                    break;
                }
            }
        } else {
            for (; index < purchases.itemCount; index++) {
                shopIndex = index;
                if (activeIndexes[index] == selectedItem) {
                    shopScrollX = -index * shopSpacing;
                    break;
                }
            }
        }
        sound.play(1107);
    }

    void savePurchaseTemp(int index) {
        store.saveInt("tmp" + purchases.productNames[index], purchases.productCodes[index]);
        store.saveInt("tmp" + purchases.productNames[index] + "tmp", 2);
    }

    public void onPause() {}

    public void openFacebook() {
        store.openUrl("https://ja-jp.facebook.com/");
    }

    void syncHeroData(DialogHost.DataReader reader, DialogHost.DataWriter writer) {
        if (skipHeroLoad) {
            store.closeReader(reader);
            store.closeWriter(writer);
            return;
        }
        heroState = hub.syncInt(heroState, writer, reader);
        store.closeReader(reader);
        store.closeWriter(writer);
        skipHeroLoad = false;
    }

    public void postMessage(String message) {
        store.showNotice(message);
    }

    void reloadHeroData() {
        syncHeroData(store.openReader(TitleScene.asIs("saveData_main_hero")), null);
    }

    public void onTouchDown(int x, int y) {
        float fx = x;
        touchX = fx;
        float fy = y;
        touchY = fy;
        prevTouchX = fx;
        prevTouchY = fy;
        downX = fx;
        downY = fy;
        touching = true;
        touchDown = true;
        moveCount = 1;
    }

    void startBatroyScene(boolean playIntro) {
        batroyAlpha = 0;
        batroyVolume = 0;
        bgmStopped = true;
        gameState = 4;
        hub.registerTextures(titleSheets, TitleScene.lengthOfSprites(titleSheets), "batroy");
        hub.loadSprites(titleSheets);
        ads.setPosition(0, AppContext.fullWidth / 2.0F + AppContext.marginLeft - 160.0F, AppContext.bottom + 150.0F);
        scoreBoard.setRankingVisible(false);
        System.out.println("PurchaseUtil scene_batroy");
        if (playIntro) {
            batroyFrame = 0;
        } else {
            batroyFrame = 1;
            batroyAlpha = 255;
            batroyVolume = 100;
        }
    }

    public void onTouchUp(int x, int y) {
        touching = false;
        // A short touch that barely moved counts as a tap
        if (moveCount < 10 && Math.abs(touchX - downX) < 20.0F && Math.abs(touchY - downY) < 20.0F && touchFrames < 8) {
            backPressed = true;
        }
    }

    void returnToTitle() {
        clearScene();
        store.setActive(true);
        int index = 0;
        gameState = 0;
        tick = 0;
        frameCount = 0;
        pageScrollX = (int) (selectedMode * AppContext.fullWidth);
        fadeAlpha = 0;
        sound.play(1105);
        sound.loop(1105);
        volumePercent = 100;
        // Sound ids start at 1000, so soundPositions[i] is applied to id 1000 + i at full volume.
        for (; index < soundCount; index++) {
            setScaledVolume(soundPositions[index], index + 1000);
        }
        ads.onHide();
        // inputLock is set to 5 only when the ad is still showing after hide was called.
        if (ads.isVisible()) {
            inputLock = 5;
        }
        faceIndex = store.nextInt(3);
        colorIndex = store.nextInt(TitleScene.rowCountInt(FLASH_COLORS));
        if (!demoMode) {
            labelsDirty = true;
            int mode = selectedMode;
            if (mode == 0 && score1 > 0 || mode == 1 && score2 > 0 || mode == 2 && score3 > 0) {
                rankingRequest = 1;
            }
        }
        if (!ads.isLoaded() && !purchases.restoredFlags[2]) {
            ads.load();
        }
        hub.onEnter();
    }

    public void onTouchMove(int x, int y) {
        touchX = x;
        touchY = y;
        moveCount++;
    }

    int split(String[] out, String text, String separator, int max) {
        int index = 0;
        String[] parts = text.split(separator, 0);
        int length = parts.length;
        if (length <= max) {
            max = length;
        }
        for (; index < max; index++) {
            out[index] = parts[index];
        }
        return max;
    }

    public void savePlayStats() {
        hub.sendStrings(TitleScene.asIs("pc1"), TitleScene.concatAll(modeZeroPlays), TitleScene.asIs("pc2"), TitleScene.concatAll(modeOnePlays), TitleScene.asIs("pc3"), TitleScene.concatAll(modeTwoPlays), TitleScene.asIs("pt1"), TitleScene.concatAll(playTime1),
                TitleScene.asIs("pt2"), TitleScene.concatAll(playTime2), TitleScene.asIs("pt3"), TitleScene.concatAll(playTime3), null);
    }

    void layoutIcons() {
        iconsShown = 0;
        if (demoMode) {
            return;
        }
        // Icons are placed only after at least 3 results (resultCount), or in debug.
        if (ads.isRunning() && store.isOnline() && (resultCount >= 3 || GameFlags.debugMode)) {
            float left = AppContext.left;
            float leftX = left + 5.0F;
            float right = left + AppContext.fullWidth;
            float top = AppContext.top;
            float iconY = 100.0F + top + 5.0F;
            if (app.isTallScreen) {
                iconY = top + 260.0F + AppContext.marginTop / 2.0F + 5.0F;
            }
            float[][] rects = {{leftX, iconY, 60.0F, 60.0F}, {leftX + 15.0F + 60.0F, iconY, 60.0F, 60.0F},
                    {right - 5.0F - 60.0F, iconY, 60.0F, 60.0F}, {right - 20.0F - 120.0F, iconY, 60.0F, 60.0F}};
            // Compact icons are placed, two of them, only on large screens; on other screens
            // iconsShown stays 0.
            if (!newRecord) {
                iconsShown = ads.placeIcons(rects, 4);
            } else if (app.isTablet) {
                iconsShown = ads.placeIcons(rects, 2);
            }
        }
    }

    public void onResume() {
        frameCount = 0;
        if (mode1State == 100) {
            mode1State = 101;
        }
        if (mode2State == 100) {
            mode2State = 101;
        }
        if (heroState == 2) {
            heroState = 3;
            tweetBonus = 1;
            save();
            saveRewardState();
            reloadHeroData();
        }
        reloadBatroy = true;
    }

    void loadSceneSprites() {
        hub.registerTextures(textures, TitleScene.lengthOfSprites(textures), "g");
        hub.registerTextures(shopTextures, TitleScene.lengthOfSprites(shopTextures), "s");
        Slot[] titleSprites = hub.titleSprites;
        hub.registerTextures(titleSprites, TitleScene.lengthOfSprites(titleSprites), AppContext.isJapanese ? "title_j" : "title_e");
    }

    public void drawScoreLabels() {
        if (labelsDirty) {
            float scrollX = gameState == 0 ? pageScrollX : selectedMode * AppContext.fullWidth - buttonSlide;
            int index = 0;
            while (true) {
                if (index >= scoreBoard.rankingScores.length) {
                    break;
                }
                // Move the label off screen, then back in place if it has a score to show
                scoreBoard.setLabelPosition(index, AppContext.right * 2.0F, AppContext.bottom * 2.0F, 0.0F);
                if ((index != 0 || score1 != 0) && (index != 1 || score2 != 0) && (index != 2 || this.score3 != 0) && (gameState != 3 || selectedMode == index)
                        && buttonsVisible) {
                    int labelX;
                    int labelY;
                    if (app.isTallScreen) {
                        labelX = -122;
                        labelY = 266;
                    } else {
                        labelX = -110;
                        labelY = 59;
                    }
                    scoreBoard.setLabelPosition(index, labelX + AppContext.right - scrollX + index * AppContext.fullWidth, labelY + AppContext.marginTop, 0.0F);
                }
                index++;
            }
            int mode = selectedMode;
            if (mode == 1 || mode == 2) {
                DataStore board = scoreBoard;
                if (board.rankingScores[1] >= 0 && mode2State == 51) {
                    if (app.isTablet) {
                        if (AppContext.isKorean) {
                            board.setTicker(TitleScene.asIs("\u300aTwitter\u300b\uc5d0\uc11c \ud2b8\uc717\ud558\uba74\u3001\uc9c0\uae08\uc740 \u300aS\u30b8\u30b4\u30af\u300b\uc120\ubb3c\uff01"));
                            return;
                        }
                        if (AppContext.isJapanese) {
                            board.setTicker(TitleScene.asIs("\u300aTwitter\u300b\u304b\u3089\u3064\u3076\u3084\u304f\u3068\u3001\u4eca\u306a\u3089\u300aS\u30b8\u30b4\u30af\u300b\u30d7\u30ec\u30bc\u30f3\u30c8\uff01"));
                            return;
                        }
                        board.setTicker(TitleScene.asIs("Let's get <S.HELL> by Twitter!!"));
                        return;
                    }
                    if (AppContext.isKorean) {
                        board.setTicker(TitleScene.asIs("\u300aTwitter\u300b\uc5d0\uc11c \ud2b8\uc717\ud558\uba74\u3001\uc9c0\uae08\uc740 \u300aS\u30b8\u30b4\u30af\u300bGET\uff01"));
                        return;
                    }
                    if (AppContext.isJapanese) {
                        board.setTicker(TitleScene.asIs("\u300aTwitter\u300b\u3067\u3064\u3076\u3084\u3044\u3066\u300aS\u30b8\u30b4\u30af\u300bGET\uff01"));
                        return;
                    }
                    board.setTicker(TitleScene.asIs("Let's get <S.HELL> by Twitter!!"));
                    return;
                }
            }
            scoreBoard.setTicker(null);
            return;
        }
    }

    void setScaledVolume(int volume, int soundId) {
        sound.setVolume(volume * (volumePercent / 100.0F), soundId);
    }

    public void applyPurchases() {
        if (smartPass) {
            return;
        }
        if (hub.busy) {
            return;
        }
        if (tweetBonus == 1) {
            purchases.restoredFlags[0] = true;
        }
        currentSlot = 0;
        heartCount = 0;
        int index = 0;
        while (true) {
            PurchaseUtil util = purchases;
            if (index >= util.itemCount) {
                break;
            }
            if (index == 0 || index == 8 || index == 10 || index == 11 || index == 12 || index == 1 || index == 9 || index == 13) {
                boolean[] purchased = util.restoredFlags;
                if (purchased[index]) {
                    purchased[0] = true;
                    if (currentSlot == 0) {
                        currentSlot = 1;
                    }
                    mode1Trial = -2;
                    modeOneStage = -1;
                    if (mode1State != 101) {
                        mode1State = -1;
                    }
                }
            }
            if (index == 1 || index == 8 || index == 9 || index == 11 || index == 13) {
                boolean[] purchased = util.restoredFlags;
                if (purchased[index]) {
                    purchased[1] = true;
                    currentSlot = 2;
                    mode2Trial = -2;
                    modeTwoStage = -1;
                    if (mode2State != 101) {
                        mode2State = -1;
                    }
                }
            }
            // These items remove the ads
            if (index == 2 || index == 8 || index == 9 || index == 10 || index == 14) {
                boolean[] purchased = util.restoredFlags;
                if (!purchased[index] && !purchased[2]) {
                    Number number = store.loadValue("Ads");
                    if (number != null && number.intValue() == 1) {
                        store.saveInt("Ads", 0);
                        ads.setEnabled(true);
                        if (hub.visible && AppContext.fullWidth > AppContext.fullHeight) {
                            ads.setVisible(true);
                        }
                    }
                } else {
                    purchased[2] = true;
                    store.saveInt("Ads", 1);
                    ads.setEnabled(false);
                }
            }
            if (index >= 3 && index <= 8 && purchases.restoredFlags[index]) {
                heartCount++;
            }
            if (index >= 9 && index <= 11 && purchases.restoredFlags[index]) {
                heartCount += 2;
            }
            if (index >= 12 && index <= 14 && purchases.restoredFlags[index]) {
                heartCount += 3;
            }
            if (index == 15 && purchases.restoredFlags[index]) {
                heartCount += 4;
            }
            if (heartCount >= 5) {
                heartCount = 5;
            }
            if (heartCount > 0) {
                stageCount = -2;
            }
            index++;
        }
        if (mode1Trial > 0) {
            currentSlot = 1;
        }
        if (mode2Trial > 0) {
            currentSlot = 2;
        }
        if (currentSlot == 1 && mode1New == 0) {
            mode1New = 1;
        }
        save();
    }


    public void onShopError() {
        shopState = 5;
        app.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title;
                String message;
                if (AppContext.isJapanese) {
                    title = "通信エラー";
                    message = "商品の読み込みに失敗しました";
                } else {
                    title = "Network Error";
                    message = "Network Error";
                }
                new AlertDialog.Builder(app.activity).setTitle(title).setMessage(message).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shopScrollX = 0;
                        shopScrollDir = 0;
                        store.dismiss(selectedIndex);
                        selectedIndex = -1;
                        hub.enabled = true;
                    }
                }).create().show();
            }
        });
    }

    public void refreshBonusReady() {
        if (hub.fadeOut || hub.isFadingIn) return;
        bonusReady = false;

        if (app.flags.freePlay) {
            if (purchases.restoredFlags[activeIndexes[shopIndex]]) {
                bonusReady = true;
            }
        } else {
            if (activeIndexes[shopIndex] == 0 && currentSlot >= 1 && mode1Trial < 0) {
                bonusReady = true;
            }
            if (activeIndexes[shopIndex] == 1 && currentSlot >= 2 && mode2Trial < 0) {
                bonusReady = true;
            }
            // Items 3 to 7 count as ready once heartCount reaches 5, whether or not they are
            // owned.
            if (activeIndexes[shopIndex] >= 3 && activeIndexes[shopIndex] <= 7) {
                if (heartCount >= 5) {
                    bonusReady = true;
                }
            }

            // item 2 counts as ready once any of the related purchases is owned
            for (int j = 0; j < purchases.itemCount; j++) {
                if (activeIndexes[shopIndex] == 2 && (j == 2 || j == 8 || j == 9 || j == 10 || j == 14)) {
                    if (purchases.restoredFlags[j]) {
                        bonusReady = true;
                    }
                }
            }
            if (activeIndexes[shopIndex] >= 8) {
                if (purchases.restoredFlags[activeIndexes[shopIndex]]) {
                    bonusReady = true;
                }
            }
        }
    }

    /**
     * Only shows a dialog when no dialog is already open and swipeReady is set. mode1State is
     * set to 11 and the record is saved either way. If sharing is available the dialog offers it;
     * otherwise it shows a plain message with the score goal.
     */
    void showShareDialog() {
        mode1State = 11;
        if (store.isShowing() == false && swipeReady) {
            if (ads.hasShare()) {
                rewardTarget = 0;
                heroState = 1;
                String title, message, closeLabel;
                if (AppContext.isJapanese) {
                    title = TitleScene.concatAll("【", modeNames[1], "】");
                    message = TitleScene.concatAll("ＳＮＳ投稿で即ゲット！\n(または", modeNames[0], "のスコア\n", unlockScore1, "pでゲット)\n\n");
                    dialogIcon = 5;
                    closeLabel = "とじる";
                } else if (AppContext.isKorean) {
                    title = TitleScene.concatAll("【", modeNames[1], "】");
                    message = TitleScene.concatAll("SNS 이용하면 바로 GET\n(아니면\u3000", modeNames[0], "의 스코어\n", unlockScore1, "p로 GET)\n\n");
                    closeLabel = TitleScene.asIs("닫기");
                    dialogIcon = 5;
                } else {
                    title = TitleScene.concatAll("[", modeNames[1], "]");
                    message = TitleScene.concatAll("Share with SNS and get it now!\n(Or by scoring ", unlockScore1, "pts in ", modeNames[0], ".)\n\n");
                    dialogIcon = 5;
                    closeLabel = "CLOSE";
                }
                store.showDialog(new DialogHost.Dialog(title, message, closeLabel, null, null) {
                    @Override
                    public void onFirstButton() {
                    }
                });
            } else {
                String title, message;
                if (AppContext.isJapanese) {
                    title = TitleScene.concatAll("【", modeNames[1], "】");
                    message = TitleScene.concatAll(modeNames[0], "のスコア\n", unlockScore1, "pでゲット!!");
                } else if (AppContext.isKorean) {
                    title = TitleScene.concatAll("【", modeNames[1], "】");
                    message = TitleScene.concatAll(modeNames[0], "의\u3000스코어\n", unlockScore1, "로 GET!!");
                } else {
                    title = TitleScene.concatAll("[", modeNames[1], "]");
                    message = TitleScene.concatAll("Get by scoring\n", unlockScore1, "pts in ", modeNames[0], "!!");
                }
                store.showMessage(title, message);
            }
            sound.play(1100);
        }
        save();
    }

    public void closeShop() {
        // With gameState below 1 the dialog sprites are loaded back. Otherwise only the shop sprites
        // are unloaded.
        if (gameState < 1) loadDialogSprites();
        else hub.unloadSprites(shopTextures);
        shopState = 1;
        swipeLocked = true;

        store.dismiss(selectedIndex);
        selectedIndex = -1;
        shopLoadStep = 0;
        tick = 0;
        frameCount = 0;
        if (ads.paused) ads.setPaused(false);
        sound.play(1100);
        hub.scrolling = false;

        // labelsDirty is only ever set here, never cleared, so a true value from before stays true.
        if (gameState < 1 || newRecord) labelsDirty = true;
    }

    void showAchievementPrompt() {
        mode2State = 11;
        if (store.isShowing() == false && swipeReady) {
            // The share option is offered only when tweetBonus is 0. Otherwise the message also
            // shows the running total, totalScore1 + totalScore2.
            if (tweetBonus == 0 && ads.hasShare()) {
                rewardTarget = 0;
                heroState = 1;
                String title, message, closeLabel;
                if (AppContext.isJapanese) {
                    title = TitleScene.concatAll("【", modeNames[2], "】");
                    message = TitleScene.concatAll("ＳＮＳ投稿で即ゲット！\n(または", modeNames[1], "のスコア\n", unlockScore2, "pでゲット)\n\n");
                    dialogIcon = 5;
                    closeLabel = "とじる";
                } else if (AppContext.isKorean) {
                    title = TitleScene.concatAll("【", modeNames[2], "】");
                    message = TitleScene.concatAll("SNS 이용하면 바로 GET\n(아니면\u3000", modeNames[1], "의 스코어\n", unlockScore2, "p로 GET)\n\n");
                    closeLabel = TitleScene.asIs("닫기");
                    dialogIcon = 5;
                } else {
                    title = TitleScene.concatAll("[", modeNames[2], "]");
                    message = TitleScene.concatAll("Share with SNS and get it now!\n(Or by scoring ", unlockScore2, "pts in ", modeNames[1], ".)\n\n");
                    dialogIcon = 5;
                    closeLabel = "CLOSE";
                }
                store.showDialog(new DialogHost.Dialog(title, message, closeLabel, null, null) {
                    @Override
                    public void onFirstButton() {
                    }
                });
            } else {
                int total = totalScore1 + totalScore2;
                String title, message;
                if (AppContext.isJapanese) {
                    title = TitleScene.concatAll("【", modeNames[2], "】ゲットのチャンス!!");
                    message = TitleScene.concatAll(modeNames[1], "のスコア\n", unlockScore2,
                            "pでゲット!!\n\n※またはトータルスコア\n",
                            totalScoreGoal / 10000, "万でゲット\n(現在：", total, "p)");
                } else if (AppContext.isKorean) {
                    title = TitleScene.concatAll("【", modeNames[2], "】");
                    message = TitleScene.concatAll(modeNames[1], "의\u3000스코어\n", unlockScore2,
                            "로 GET!!\n\n※아니면 토탈 스코어\n", totalScoreGoal / 10000,
                            "만으로 GET\n(현재：", total, "p)");
                } else {
                    title = TitleScene.concatAll("[", modeNames[2], "]");
                    message = TitleScene.concatAll("Get by scoring\n", unlockScore2, "pts in ", modeNames[1], "!!\n\n※Or the total score of\n", totalScoreGoal,
                            "pts to reveal.\n(Current:", total, "pts)");
                }
                store.showMessage(title, message);
            }
            sound.play(1100);
        }
        save();
    }

    public void advanceTurn() {
        prepareRound();
        resultTaps++;
        // stageCount counts down once per turn. When it hits exactly 0 it is parked at -1. If it is
        // already negative it keeps decreasing, so it never returns to 0.
        if (--stageCount == 0) stageCount = -1;
        save();
    }

    /**
     * The action button depends on whether scoreBoard.rankingScores[1] is non-negative. When it is, the
     * button tweets the rank card of mode 1 if online, and shows the offline error otherwise. When
     * it is negative, the button only sets rankingRequested.
     */
    void showRankDialog() {
        mode2State = 51;
        String title, closeLabel, message, actionLabel;
        if (AppContext.isJapanese) {
            title = TitleScene.concatAll("【", modeNames[2], "】GETのチャンス!!");
            closeLabel = TitleScene.asIs("とじる");
            if (scoreBoard.rankingScores[1] >= 0) {
                message = TitleScene.concatAll("【", modeNames[1], "】の\nランクカードツイートで即ゲット！");
                actionLabel = TitleScene.asIs("ツイートする");
            } else {
                message = TitleScene.concatAll("【", modeNames[1], "】の\nランクカードツイートで即ゲット！\n\n※カードはランキング上位50％でGET!");
                actionLabel = TitleScene.asIs("ランキングを見る");
            }
        } else if (AppContext.isKorean) {
            title = TitleScene.concatAll("【", modeNames[2], "】");
            closeLabel = TitleScene.asIs("닫는다");
            if (scoreBoard.rankingScores[1] >= 0) {
                message = TitleScene.concatAll("【", modeNames[1], "】에서\n랭킹 카드 첨부해서 트윗하면\n곧바로 GET!!");
                actionLabel = TitleScene.asIs("트윗한다");
            } else {
                message = TitleScene.concatAll("【", modeNames[1], "】에서\n랭킹 카드 첨부해서 트윗하면\n곧바로 GET!!");
                actionLabel = TitleScene.asIs("랭킹");
            }
        } else {
            title = TitleScene.concatAll("[", modeNames[2], "]");
            closeLabel = TitleScene.asIs("cancel");
            if (scoreBoard.rankingScores[1] >= 0) {
                message = TitleScene.concatAll("Get by tweet with RANK CARD of [", modeNames[1], "]!");
                actionLabel = TitleScene.asIs("tweet");
            } else {
                message = TitleScene.concatAll("Get by tweet with RANK CARD of [", modeNames[1], "]!");
                actionLabel = TitleScene.asIs("ranking");
            }
        }
        store.showDialog(new DialogHost.Dialog(title, message, closeLabel, actionLabel, null) {
            @Override
            public void onSecondButton() {
                if (scoreBoard.rankingScores[1] >= 0) {
                    if (store.isOnline()) {
                        scoreBoard.tweetImage(1);
                        save();
                    } else {
                        store.showOfflineError();
                    }
                } else {
                    rankingRequested = true;
                }
            }
        });
        sound.play(1100);
        rankingRequest = 1;
        save();
    }

    public void showSettingsDialog() {
        sound.play(hub.soundId);
        store.showMessage(null, null);

        String heading = TitleScene.asIs(AppContext.isJapanese ? app.flags.settingsHeadingJa : app.flags.settingsHeading);

        store.addRow(new DialogHost.Dialog.ActionRow(heading) {
        });

        store.addRow(new DialogHost.Dialog.ActionRow(" ") {
        });

        int age = hub.getAgeAnswer();
        String ageState = AppContext.isJapanese ? "あなたの年齢は" + (age == 0 ? "〔〜12歳〕" : age == 1 ? "〔13〜17歳〕" : "〔18歳以上〕") + "です" : "Your age is" + (age == 0 ? "〔〜12〕" : age == 1 ? "〔13〜17〕" : "〔Over18〕");
        store.addRow(new DialogHost.Dialog.ActionRow(ageState) {
            @Override
            public void onSelect() {
                store.closeOptions();
                hub.showAgeGate(false);
            }
        });

        store.addRow(new DialogHost.Dialog.ActionRow(" ") {
        });

        store.addRow(new DialogHost.Dialog.ActionRow(TitleScene.asIs(AppContext.isJapanese ? "【プライバシーポリシー】" : "[ Privacy Policy ]")) {
            @Override
            public void onSelect() {
                store.openLink(TitleScene.asIs(AppContext.isJapanese ? "【プライバシーポリシー】" : "[ Privacy Policy ]"), TitleScene.concatAll("privacy_policy", AppContext.isJapanese ? "_jp" : "_en"), false);
            }
        });
        store.addRow(new DialogHost.Dialog.ActionRow(" ") {
        });
        String appVersion = TitleScene.concatAll("                              app version: ", app.appVersion, "  ");
        String versionLabel = AppContext.isJapanese
                ? TitleScene.concatAll("                        アプリバージョン: ", app.appVersion, "  ") : appVersion;
        store.addRow(new DialogHost.Dialog.ActionRow(versionLabel) {
        });
    }

    float arcAngle(float rotation, float time) {
        float spread = rotation / 2f;
        float phase = (time * 3.1415927F / spread);
        return TitleScene.sinf(phase);
    }

    public void buildActiveIndexes() {
        if (hub.isLocked()) return;
        activeCount = 0;
        for (int idx = 0; idx < purchases.itemCount; idx++) {
            activeIndexes[idx] = -1;
        }
        if (app.flags.freePlay) {
            for (int idx = 0; idx < purchases.itemCount; idx++) {
                if (purchases.purchaseDataMap.get(purchases.productNames[idx]).enabled == true) {
                    activeIndexes[activeCount] = idx;
                    activeCount++;
                }
            }
            return;
        }

        if (currentSlot >= 1 && mode1Trial < 0 || tweetBonus == 1) {
            purchases.restoredFlags[0] = true;
        }

        if (currentSlot >= 2 && mode2Trial < 0) {
            purchases.restoredFlags[1] = true;
        }

        for (int idx = 0; idx < purchases.itemCount; idx++) {
            // items tied to item 0 or item 1 are skipped when that item is unavailable in this mode
            if ((storeType == 2 || storeType == 3 || !purchases.purchaseDataMap.get(purchases.productNames[0]).enabled) && (idx == 0 || idx == 8 || idx == 10 || idx == 11 || idx == 12)) continue;
            if ((storeType == 1 || storeType == 3 || !purchases.purchaseDataMap.get(purchases.productNames[1]).enabled) && (idx == 1 || idx == 8 || idx == 9 || idx == 11 || idx == 13)) continue;

            if (purchases.purchaseDataMap.get(purchases.productNames[idx]).enabled == true) {
                boolean owned = purchases.restoredFlags[idx];
                if (owned && (idx < 3 || idx >= 7)) {
                    activeIndexes[activeCount] = idx;
                    activeCount++;
                } else {
                    if (idx == 0) {
                        activeIndexes[activeCount] = idx;
                        activeCount++;
                    }
                    if (idx == 1 && purchases.restoredFlags[0] == true) {
                        activeIndexes[activeCount] = idx;
                        activeCount++;
                    }
                    if (idx == 2) {
                        activeIndexes[activeCount] = idx;
                        activeCount++;
                    }
                    if (idx >= 3 && idx <= 7 && (owned == false || idx == 7)) {
                        activeIndexes[activeCount] = idx;
                        activeCount++;
                        // items 3 to 7 share a single slot
                        idx = 7;
                    } else if (idx >= 8 && idx <= 15) {
                        int achievementCount = 0;
                        for (int i = 0; i <= 2; i++) {
                            if (purchases.restoredFlags[i] == true) achievementCount++;
                        }

                        if (idx == 8) {
                            if (achievementCount == 0 && 5 - heartCount >= 1) {
                                activeIndexes[activeCount] = idx;
                                activeCount++;
                            }
                        }
                        if (idx == 9) {
                            if (achievementCount == 1 && purchases.restoredFlags[0] == true && 5 - heartCount >= 2) {
                                activeIndexes[activeCount] = idx;
                                activeCount++;
                            }
                        }
                        if (idx == 10) {
                            if (achievementCount == 1 && purchases.restoredFlags[1] == true && 5 - heartCount >= 2) {
                                activeIndexes[activeCount] = idx;
                                activeCount++;
                            }
                        }
                        if (idx == 11) {
                            if (achievementCount == 1 && purchases.restoredFlags[2] == true && 5 - heartCount >= 2) {
                                activeIndexes[activeCount] = idx;
                                activeCount++;
                            }
                        }
                        if (idx == 12) {
                            if (!purchases.restoredFlags[0] && 5 - heartCount >= 3) {
                                activeIndexes[activeCount] = idx;
                                activeCount++;
                            }
                        }
                        if (idx == 13) {
                            if (!purchases.restoredFlags[1] && purchases.restoredFlags[0] && 5 - heartCount >= 3) {
                                activeIndexes[activeCount] = idx;
                                activeCount++;
                            }
                        }
                        if (idx == 14) {
                            if (!purchases.restoredFlags[2] && 5 - heartCount >= 3) {
                                activeIndexes[activeCount] = idx;
                                activeCount++;
                            }
                        }
                        if (idx == 15) {
                            if (5 - heartCount >= 4) {
                                activeIndexes[activeCount] = idx;
                                activeCount++;
                            }
                        }
                    }
                }
            }
        }
    }


    public void startGame() {
        int currentMode = selectedMode;
        // Mode 1 with currentSlot 0 and mode1State exactly 11 shows its prompt instead of
        // starting.
        if (currentMode == 1 && currentSlot == 0 && mode1State == 11) {
            showShareDialog();
            return;
        }
        if (currentMode == 2 && currentSlot == 1 && mode2State == 11) {
            showAchievementPrompt();
            return;
        }
        if (currentMode == 2 && currentSlot == 1 && mode2State == 51 && mode2Trial <= 0) {
            showRankDialog();
            return;
        }
        prepareRound();
        store.setActive(false);
        gameState = 1;
        frameCount = 0;
        store.restart();
        blinkToggle = true;
        resultType = 0;
        pageVelocity = 0.0F;
        buttonSlide = 0.0F;
        resultFlash = true;
        for (int row = 0; row < 5; row++) {
            stars[row][0] = 0.0F;
        }
        // With continuing set, the round starts without the start sound, score reset, play counters
        // or particle layout, and the previous values are kept.
        if (!continuing) {
            sound.play(1103);
            playFrames = 0;
            score = 0;
            backHandled = false;
            // Lives start from heartCount, one more with extraLife. For example, heartCount 3 gives
            // 4.
            int startLives = continueCount = heartCount;
            if (extraLife) {
                continueCount = startLives + 1;
            }
            int playedMode = selectedMode;
            if (playedMode == 1) {
                int left = mode1Trial;
                if (left > 0 && (mode1Trial = left - 1) == 0) {
                    mode1Trial = -1;
                    if (!purchases.restoredFlags[0]) {
                        currentSlot = 0;
                    }
                }
            }
            if (playedMode == 2) {
                int left = mode2Trial;
                if (left > 0 && (mode2Trial = left - 1) == 0) {
                    mode2Trial = -1;
                    if (!purchases.restoredFlags[1]) {
                        currentSlot = 1;
                    }
                }
            }
            // play counters stop at a fixed ceiling instead of overflowing
            if (++totalPlays > 2000000000) {
                totalPlays = 2000000000;
            }
            if (playedMode == 0 && ++modeZeroPlays > 2000000000) {
                modeZeroPlays = 2000000000;
            }
            if (playedMode == 1 && ++modeOnePlays > 2000000000) {
                modeOnePlays = 2000000000;
            }
            if (playedMode == 2 && ++modeTwoPlays > 2000000000) {
                modeTwoPlays = 2000000000;
            }
            if (bubbleAlpha > 0) {
                int index = 0;
                while (true) {
                    float[][] all = bubbles;
                    if (index >= all.length) {
                        break;
                    }
                    float[] particle = all[index];
                    particle[0] = 100 / all.length + 100 / all.length * index;
                    float top = AppContext.screenHeight / 2.0F - 100.0F;
                    float span = AppContext.fullHeight / 2.0F + 100.0F;
                    float[][] current = bubbles;
                    particle[2] = top + span / current.length * index;
                    particle[3] = 300 - 250 / current.length * index;
                    particle[4] = store.nextInt(4);
                    bubbles[index][1] = AppContext.left - sprites[6][48][2] / 2 * (bubbles[index][3] / 100.0F)
                            + store.nextFloat(AppContext.fullWidth + sprites[6][48][2] / 2 * (bubbles[index][3] / 100.0F))
                            + store.nextFloat(sprites[6][48][2] / 2 * (bubbles[index][3] / 100.0F));
                    index++;
                }
            }
            int presentStat = heartPresentStat;
            if (presentStat == 1 || presentStat == 10) {
                heartPresentStat = 2;
            }
        }
        gfx.fontSize = 20;
        hub.onReset();
        if (mode1New == 2) {
            mode1New = -1;
        }
        if (mode2New == 2) {
            mode2New = -1;
        }
        bounceIndex = 0;
        blinkDelay = 0;
        blinkFrame = 0;
        labelsDirty = false;
        resultTaps++;
        save();
    }

    void loadData() {
        DialogHost.DataReader reader = store.openReader("timer");
        if (reader != null) {
            readData(reader);
            if (reader.failed) {
                onSaveError(0);
                resetData(0);
            }
            store.closeReader(reader);
        } else if (store.loadInt("data", "save") != -1) {
            onSaveError(4);
        }
        if (shopState > 1) {
            shopState = 1;
        }
        heartPresentStat = store.loadInt("tweet", "heartPresentStat", 0);
        versionUpAlert = store.loadInt("data", "versionUpAlert", 0);
    }

    /**
     * Starts a one-page scroll to the next mode: 7 frames of fullWidth / 7 each. A pending
     * forceJump turns this into 21 frames at a third of the speed, the same total distance, and
     * is then cleared.
     */
    public void nextMode(int withSound) {
        scoreBoard.setRankingVisible(false);
        if (withSound == 1) {
            sound.play(1100);
        }
        settled = false;
        scrollTimer = 7;
        float speed = pageVelocity = AppContext.fullWidth / 7;
        selectedMode++;
        tick = 0;
        if (forceJump) {
            pageVelocity = speed / 3.0F;
            scrollTimer = 7 * 3;
            forceJump = false;
        }
    }

    /**
     * Sets every field that is both written and read in the save record, except playTime1 to
     * playTime3, mode2State, noticeCount and reviewState, to the given value.
     */
    void resetData(int value) {
        score1 = value;
        score2 = value;
        score3 = value;
        bestScore = value;
        currentSlot = value;
        selectedMode = value;
        shopState = value;
        shopNotice = value;
        totalPlays = value;
        modeZeroPlays = value;
        modeOnePlays = value;
        modeTwoPlays = value;
        mode1New = value;
        mode2New = value;
        mode1Trial = value;
        modeOneStage = value;
        mode2Trial = value;
        modeTwoStage = value;
        mode1State = value;
        stageCount = value;
        followPromptAt = value;
        recordOne = value;
        recordTwo = value;
        recordThree = value;
        noticeState = value;
        tweetBonus = value;
        totalScore1 = value;
        totalScore2 = value;
        totalScore3 = value;
    }

    /**
     * Mirror of nextMode with a negative speed that moves to the previous mode.
     */
    public void prevMode(int withSound) {
        scoreBoard.setRankingVisible(false);
        if (withSound == 1) {
            sound.play(1100);
        }
        settled = false;
        scrollTimer = 7;
        float speed = pageVelocity = AppContext.fullWidth * -1.0F / 7;
        selectedMode--;
        tick = 0;
        if (forceJump) {
            pageVelocity = speed / 3.0F;
            scrollTimer = 7 * 3;
            forceJump = false;
        }
    }

    public void save() {
        long currentTimeMillis = System.currentTimeMillis();
        // wait up to two seconds for a save that is still running
        while (saving) {
            if (System.currentTimeMillis() - currentTimeMillis > 2000L) {
                return;
            }
        }
        int mismatch = 1;
        saving = true;
        ScoreReporter.submit(this.score1, this.score2, this.score3);
        DialogHost.DataReader reader = store.openReader("timer");
        if (reader != null) {
            Number first = store.readNumber(reader);
            int storedScore1;
            if (first == null) {
                storedScore1 = 0;
            } else {
                storedScore1 = first.intValue();
            }
            Number second = store.readNumber(reader);
            int storedScore2;
            if (second == null) {
                storedScore2 = 0;
            } else {
                storedScore2 = second.intValue();
            }
            Number third = store.readNumber(reader);
            int storedScore3;
            if (third == null) {
                storedScore3 = 0;
            } else {
                storedScore3 = third.intValue();
            }
            boolean failed = reader.failed;
            store.closeReader(reader);
            ScoreReporter.submit(storedScore1, storedScore2, storedScore3);
            // stored scores are higher than the current ones: reload them and keep the larger values
            if ((this.score1 < storedScore1 || this.score2 < storedScore2 || this.score3 < storedScore3) && !failed) {
                onSaveError(1);
                // Only currentSlot and the three scores survive the reload as the larger of the two
                // values. Every other field takes the stored value.
                int keptPrompt = this.currentSlot;
                int keptScore1 = this.score1;
                int keptScore2 = this.score2;
                int keptScore3 = this.score3;
                DialogHost.DataReader storedReader = store.openReader("timer");
                readData(storedReader);
                store.closeReader(storedReader);
                if (keptPrompt > this.currentSlot) {
                    this.currentSlot = keptPrompt;
                }
                if (keptScore1 > this.score1) {
                    this.score1 = keptScore1;
                }
                if (keptScore2 > this.score2) {
                    this.score2 = keptScore2;
                }
                if (keptScore3 > this.score3) {
                    this.score3 = keptScore3;
                }
                saving = false;
                return;
            }
            if (failed) {
                onSaveError(3);
            }
        } else if (store.loadInt("data", "save") != -1) {
            onSaveError(5);
        }
        DialogHost.DataWriter writer = store.openWriter("timer");
        store.writeInt(this.score1, writer);
        store.writeInt(this.score2, writer);
        store.writeInt(this.score3, writer);
        store.writeInt(bestScore, writer);
        store.writeInt(this.currentSlot, writer);
        store.writeInt(selectedMode, writer);
        store.writeInt(shopState, writer);
        store.writeInt(shopNotice, writer);
        store.writeInt(totalPlays, writer);
        store.writeInt(modeZeroPlays, writer);
        store.writeInt(modeOnePlays, writer);
        store.writeInt(modeTwoPlays, writer);
        store.writeInt(mode1New, writer);
        store.writeInt(mode2New, writer);
        store.writeInt(mode1Trial, writer);
        store.writeInt(modeOneStage, writer);
        store.writeInt(mode2Trial, writer);
        store.writeInt(modeTwoStage, writer);
        store.writeInt(mode1State, writer);
        store.writeInt(this.stageCount, writer);
        store.writeInt(followPromptAt, writer);
        store.writeInt(recordOne, writer);
        store.writeInt(recordTwo, writer);
        store.writeInt(recordThree, writer);
        store.writeInt(noticeState, writer);
        store.writeInt(tweetBonus, writer);
        store.writeInt(playTime1, writer);
        store.writeInt(playTime2, writer);
        store.writeInt(playTime3, writer);
        store.writeInt(totalScore1, writer);
        store.writeInt(totalScore2, writer);
        store.writeInt(this.totalScore3, writer);
        store.writeInt(mode2State, writer);
        store.writeInt(noticeCount, writer);
        store.writeInt(reviewState, writer);
        store.closeWriter(writer);
        // The saved flag is set to 1 after the record is closed, which is what loadData and
        // save check when the record is missing.
        store.saveInt("data", "save", 1);
        // compare the saved copies of the three scores; a copy above the current score is reported
        int savedCopy1 = store.loadInt("data", "s1tmp");
        int behind;
        if (savedCopy1 < score1) {
            store.saveInt("data", "s1tmp", score1);
            behind = 0;
        } else if (savedCopy1 > score1) {
            behind = 1;
        } else {
            behind = 0;
        }
        int savedCopy2 = store.loadInt("data", "s2tmp");
        if (savedCopy2 < score2) {
            store.saveInt("data", "s2tmp", score2);
        } else if (savedCopy2 > score2) {
            behind = 1;
        }
        int savedCopy3 = store.loadInt("data", "s3tmp");
        if (savedCopy3 < score3) {
            store.saveInt("data", "s3tmp", score3);
            mismatch = behind;
        } else if (savedCopy3 <= score3) {
            mismatch = behind;
        }
        if (mismatch != 0) {
            onSaveError(6);
        }
        saving = false;
        store.saveInt("tweet", "heartPresentStat", heartPresentStat);
        store.saveInt("data", "versionUpAlert", versionUpAlert);
    }

    /**
     * Reads the fields in the exact order save writes them. Any missing value becomes 0.
     */
    void readData(DialogHost.DataReader reader) {
        Number score1Value = store.readNumber(reader);
        int fallback = 0;
        score1 = score1Value == null ? 0 : score1Value.intValue();
        Number score2Value = store.readNumber(reader);
        score2 = score2Value == null ? 0 : score2Value.intValue();
        Number score3Value = store.readNumber(reader);
        score3 = score3Value == null ? 0 : score3Value.intValue();
        Number bestScoreValue = store.readNumber(reader);
        bestScore = bestScoreValue == null ? 0 : bestScoreValue.intValue();
        Number currentSlotValue = store.readNumber(reader);
        currentSlot = currentSlotValue == null ? 0 : currentSlotValue.intValue();
        Number modeValue = store.readNumber(reader);
        selectedMode = modeValue == null ? 0 : modeValue.intValue();
        Number shopStateValue = store.readNumber(reader);
        shopState = shopStateValue == null ? 0 : shopStateValue.intValue();
        Number shopNoticeValue = store.readNumber(reader);
        shopNotice = shopNoticeValue == null ? 0 : shopNoticeValue.intValue();
        Number totalPlaysValue = store.readNumber(reader);
        totalPlays = totalPlaysValue == null ? 0 : totalPlaysValue.intValue();
        Number modeZeroPlaysValue = store.readNumber(reader);
        modeZeroPlays = modeZeroPlaysValue == null ? 0 : modeZeroPlaysValue.intValue();
        Number modeOnePlaysValue = store.readNumber(reader);
        modeOnePlays = modeOnePlaysValue == null ? 0 : modeOnePlaysValue.intValue();
        Number modeTwoPlaysValue = store.readNumber(reader);
        modeTwoPlays = modeTwoPlaysValue == null ? 0 : modeTwoPlaysValue.intValue();
        Number mode1NewValue = store.readNumber(reader);
        mode1New = mode1NewValue == null ? 0 : mode1NewValue.intValue();
        Number mode2NewValue = store.readNumber(reader);
        mode2New = mode2NewValue == null ? 0 : mode2NewValue.intValue();
        Number modeOneCountdownValue = store.readNumber(reader);
        mode1Trial = modeOneCountdownValue == null ? 0 : modeOneCountdownValue.intValue();
        Number modeOneStageValue = store.readNumber(reader);
        modeOneStage = modeOneStageValue == null ? 0 : modeOneStageValue.intValue();
        Number modeTwoCountdownValue = store.readNumber(reader);
        mode2Trial = modeTwoCountdownValue == null ? 0 : modeTwoCountdownValue.intValue();
        Number modeTwoStageValue = store.readNumber(reader);
        modeTwoStage = modeTwoStageValue == null ? 0 : modeTwoStageValue.intValue();
        Number mode1StateValue = store.readNumber(reader);
        mode1State = mode1StateValue == null ? 0 : mode1StateValue.intValue();
        Number stageCountValue = store.readNumber(reader);
        stageCount = stageCountValue == null ? 0 : stageCountValue.intValue();
        Number followPromptAtValue = store.readNumber(reader);
        followPromptAt = followPromptAtValue == null ? 0 : followPromptAtValue.intValue();
        Number recordOneValue = store.readNumber(reader);
        recordOne = recordOneValue == null ? 0 : recordOneValue.intValue();
        Number recordTwoValue = store.readNumber(reader);
        recordTwo = recordTwoValue == null ? 0 : recordTwoValue.intValue();
        Number recordThreeValue = store.readNumber(reader);
        recordThree = recordThreeValue == null ? 0 : recordThreeValue.intValue();
        Number noticeStateValue = store.readNumber(reader);
        noticeState = noticeStateValue == null ? 0 : noticeStateValue.intValue();
        Number tweetBonusValue = store.readNumber(reader);
        tweetBonus = tweetBonusValue == null ? 0 : tweetBonusValue.intValue();
        Number playTime1Value = store.readNumber(reader);
        playTime1 = playTime1Value == null ? 0 : playTime1Value.intValue();
        Number playTime2Value = store.readNumber(reader);
        playTime2 = playTime2Value == null ? 0 : playTime2Value.intValue();
        Number playTime3Value = store.readNumber(reader);
        playTime3 = playTime3Value == null ? 0 : playTime3Value.intValue();
        Number totalScore1Value = store.readNumber(reader);
        totalScore1 = totalScore1Value == null ? 0 : totalScore1Value.intValue();
        Number totalScore2Value = store.readNumber(reader);
        totalScore2 = totalScore2Value == null ? 0 : totalScore2Value.intValue();
        Number totalScore3Value = store.readNumber(reader);
        this.totalScore3 = totalScore3Value == null ? 0 : totalScore3Value.intValue();
        Number mode2StateValue = store.readNumber(reader);
        mode2State = mode2StateValue == null ? 0 : mode2StateValue.intValue();
        Number noticeCountValue = store.readNumber(reader);
        noticeCount = noticeCountValue == null ? 0 : noticeCountValue.intValue();
        Number reviewStateValue = store.readNumber(reader);
        reviewState = reviewStateValue != null ? reviewStateValue.intValue() : fallback;
    }

    public void drawSceneImage(int image, int frame, float x, float y, float width, float height) {
        Painter target = gfx;
        TitleScene scene = hub;
        target.drawImage(scene.sprites[image], x, y, width, height, scene.getSpriteRect(image, frame, 0), hub.getSpriteRect(image, frame, 1), hub.getSpriteRect(image, frame, 2), hub.getSpriteRect(image, frame, 3));
    }

    /**
     * Draws a sprite at half its source size. kind 0 uses sprites, kind 1 uses shopSprites and
     * kind 2 uses titleScene's sheet rectangles. Any other kind draws nothing.
     */
    public void drawImage(int kind, int sheet, int index, float x, float y) {
        if (kind == 0) {
            int[] rect = sprites[sheet][index];
            drawImageScaled(kind, sheet, index, x, y, rect[2] / 2, rect[3] / 2);
        }
        if (kind == 1) {
            int[] rect = shopSprites[sheet][index];
            drawImageScaled(kind, sheet, index, x, y, rect[2] / 2, rect[3] / 2);
        }
        if (kind == 2) {
            drawImageScaled(kind, sheet, index, x, y, hub.getBackgroundRect(sheet, index, 2) / 2, hub.getBackgroundRect(sheet, index, 3) / 2);
        }
    }

    /**
     * Draws the given sheet and index at an explicit size. The kind selects the image table and
     * rectangle source as in drawImage.
     */
    public void drawImageScaled(int kind, int sheet, int index, float x, float y, float width, float height) {
        if (kind == 0) {
            Painter target = gfx;
            Slot image = textures[sheet];
            int[] rect = sprites[sheet][index];
            target.drawImage(image, x, y, width, height, rect[0], rect[1], rect[2], rect[3]);
        }
        if (kind == 1) {
            Painter target = gfx;
            Slot image = shopTextures[sheet];
            int[] rect = shopSprites[sheet][index];
            target.drawImage(image, x, y, width, height, rect[0], rect[1], rect[2], rect[3]);
        }
        if (kind == 2) {
            Painter target = gfx;
            TitleScene scene = hub;
            target.drawImage(scene.subSprites[0], x, y, width, height, scene.getBackgroundRect(sheet, index, 0), hub.getBackgroundRect(sheet, index, 1), hub.getBackgroundRect(sheet, index, 2), hub.getBackgroundRect(sheet, index, 3));
        }
    }

    public void drawRect(Slot image, int[] rect, float x, float y, float width, float height) {
        gfx.drawImage(image, x, y, width, height, rect[0], rect[1], rect[2], rect[3]);
    }

    public void drawSprite(Slot image, int[] rect, float x, float y) {
        drawCenteredScaled(image, rect, x, y, 1.0F);
    }

    public void drawCenteredScaled(Slot image, int[] rect, float x, float y, float scale) {
        int width = rect[2];
        int height = rect[3];
        drawRect(image, rect, x - width * scale / 4.0F, y - height * scale / 4.0F, width * scale / 2.0F, height * scale / 2.0F);
    }

    public void drawMenuButtons(float delta) {
        float idle = app.input.idleTime();
        app.input.update();
        gfx.fontSize = 16;
        float previousPress = this.lastPress;
        int drawn = 0;
        // a tap counts only on the first frame of a press
        int tapped = previousPress == 0.0F && app.input.press.amount != 0.0F ? 1 : 0;
        if (idle < 100.0F) {
            tapped = 0;
        }
        AppContext context = app;
        InputState input = context.input;
        this.lastPress = input.press.amount;
        AppContext.Point touch = input.touch;
        float touchX = touch.x;
        float touchY = touch.y;
        if (rewardTarget == 0) {
            int count;
            if (context.extendedMenu) {
                count = 3;
            } else {
                count = 2;
            }
            // Buttons are spaced by half the sprite width plus 20. dialogIcon moves the row down in
            // steps of 10.
            float spacing = sprites[9][0][2] / 2 + 20;
            float shift = this.dialogIcon * 10;
            float rowY = 135.0F + shift;
            if (context.centeredMenu) {
                rowY = AppContext.screenHeight / 2.0F - 25.0F + shift;
            }
            if (tapped != 0) {
                for (int button = 0; button < count; button++) {
                    float width = AppContext.screenWidth;
                    // Hit boxes are centred on the drawn buttons, half a spacing wide on each
                    // side, with 20 extra above. With 3 buttons the centres are width / 2 -
                    // spacing, width / 2 and width / 2 + spacing.
                    float start = (count - 1) * spacing / 2.0F;
                    float offset = button * spacing;
                    float half = spacing / 2.0F;
                    if (touchX >= width / 2.0F - start + offset - half && touchX <= width / 2.0F - start + offset + half && touchY >= rowY - half - 20.0F
                            && touchY <= rowY + half) {
                        if (button == 0) {
                            rewardRequests[0] = true;
                            sound.play(3);
                            break;
                        }
                        if (button == 1) {
                            rewardRequests[1] = true;
                            sound.play(3);
                            break;
                        }
                        if (button == 2 && app.extendedMenu) {
                            rewardRequests[2] = true;
                            sound.play(3);
                            break;
                        }
                        sound.play(1100);
                    }
                }
            }
            for (; drawn < count; drawn++) {
                drawSprite(textures[9], sprites[9][drawn + 0], AppContext.screenWidth / 2.0F - (count - 1) * spacing / 2.0F + drawn * spacing, rowY);
            }
        }
    }

    /**
     * The per-frame entry that GameState calls on its view: the promotion scene (gameState 4) while
     * it is open, otherwise the menu, play, result and shop frame with the reward buttons on top
     * (drawn while a share prompt offers them, rewardTarget 0).
     */
    public void update() {
        if (updateBatroyScene()) {
            drawTitleScreen();
            return;
        }
        updateFrame();
        drawMenuButtons(0.0F);
    }

    /**
     * Lets the game logic set up a round; startGame and the restart after a continue call it
     * before any of their own flags are set.
     */
    void prepareRound() {
        hub.startRound();
    }

    /** Reports a save record that failed to read or write; code tells which step failed. */
    void onSaveError(int code) {
        DebugLog.log("saveError", code);
    }

    /**
     * mode1State 10: mode 1 opens for TRIAL_PLAYS plays. startGame counts mode1Trial down and
     * closes the mode again at the end unless item 0 is owned; state 11 keeps the trial from
     * starting twice.
     */
    void beginMode1Trial() {
        mode1Trial = TRIAL_PLAYS;
        currentSlot = 1;
        mode1New = 2;
        mode1State = 11;
        save();
    }

    /** mode2State 10: the same trial for mode 2. */
    void beginMode2Trial() {
        mode2Trial = TRIAL_PLAYS;
        currentSlot = 2;
        mode2New = 2;
        mode2State = 11;
        save();
    }

    /** mode2State 50: the mode 2 trial offered with a video; state 51 then blocks a restart. */
    void beginMode2VideoTrial() {
        mode2Trial = TRIAL_PLAYS;
        currentSlot = 2;
        mode2New = 2;
        mode2State = 51;
        save();
    }

    /** A free item: owned and stored as a bought one is, then the unlocks and the shop follow it. */
    void grantItem(int item) {
        purchases.restoredFlags[item] = true;
        savePurchaseTemp(item);
        applyPurchases();
        updateShop();
    }

    /** Rebuilds the shop's item list and the sold-out state of the item shown. */
    void updateShop() {
        buildActiveIndexes();
        refreshBonusReady();
    }

    /** A round has ended: the last result's zoom and record flag are cleared for the new result. */
    void resetResult() {
        resultShown = false;
        recordFlag = false;
    }

    /** Leaves the round's screens for the title: no result or continue state is kept. */
    void clearScene() {
        resetResult();
        continuing = false;
    }

    boolean isMuted() {
        return !soundOn;
    }

    boolean isSuspended() {
        return hub.isPaused();
    }

    void drawSuspended() {
        gfx.clear(0.0F, 0.0F, 0.0F, 255.0F);
    }

    /** The video offered by swiping past the first page. */
    void showRewardAd(boolean fromSwipe) {
        if (store.isOnline()) {
            ads.play();
        } else {
            store.showOfflineError();
        }
    }

    /**
     * A video watched to its end (TitleScene.onVideoReward): the next locked mode, which the "AD"
     * arrow offers, opens for a trial, as a score would open it (mode state 10).
     */
    public void onVideoReward(int videoType) {
        if (currentSlot == 0 && mode1State == 0) {
            mode1State = 10;
        } else if (currentSlot == 1 && mode2State == 0) {
            mode2State = 10;
        }
    }

    /** Stores heroState (the share reward state) in "saveData_main_hero"; reloadHeroData reads it. */
    void saveRewardState() {
        syncHeroData(null, store.openWriter(TitleScene.asIs("saveData_main_hero")));
    }
}
