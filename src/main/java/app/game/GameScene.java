package app.game;

import android.widget.VideoView;

import core.GameFlags;
import core.GameLogic;

import jp.obdeTia.AppContext;
import jp.obdeTia.DataStore;
import jp.obdeTia.GlobalState;
import jp.obdeTia.Painter;
import jp.obdeTia.SharedServices;
import jp.obdeTia.Slot;
import jp.obdeTia.TitleScene;

import play_billing.purchase.PurchaseUtil;

/**
 * Main game scene: sprite tables, scene state, number drawing and the title screen.
 */
public class GameScene {

    public static class Choice {
        public String label;
        int kind;
        public int value;
        public boolean enabled;

        public Choice(String label, int kind, int value) {
            this.label = label;
            this.kind = kind;
            this.value = value;
            this.enabled = true;
        }
    }
    public static int stageIndex;
    public static int maxStages;
    public static int loadedStages;
    public static boolean isPaused;
    public static boolean isResuming;
    public static int sceneTimer;
    public static float cameraX;
    public static float cameraY;
    public static int pendingScene;
    public static int sessionCount;
    public static boolean sceneChanged;
    public static int transitionFrame;
    public static boolean isLoaded;
    public static boolean isStarted;
    static final float[] WOBBLE_ANGLES = new float[]{2.8f, 3.0f, 1.5f, 0.0f, -2.8f, -3.0f, -1.5f, 0.0f, 2.8f, 3.0f, 1.5f, 0.0f};
    /** RGB colour triples. */
    static final int[][] PALETTE_COLORS = new int[][]{new int[]{140, 255, 140}, new int[]{140, 140, 255}, new int[]{255, 255, 140}, new int[]{255, 140, 255}, new int[]{140, 255, 255}};

    /** Sprite source rectangles {x, y, width, height}, per sheet. */
    public static int[][][] SPRITE_RECTS = new int[][][]{new int[][]{new int[]{1, 1, 198, 54}, new int[]{200, 1, 265, 54}, new int[]{167, 221, 258, 54}, new int[]{205, 56, 275, 54}, new int[]{273, 56, 207, 54}, new int[]{1, 111, 208, 54}, new int[]{210, 111, 296, 54}, new int[]{278, 111, 228, 54}, new int[]{1, 166, 213, 54}, new int[]{215, 166, 215, 54}, new int[]{1, 221, 165, 54}, new int[]{257, 335, 252, 54}, new int[]{1, 276, 39, 28}, new int[]{41, 276, 33, 28}, new int[]{75, 276, 33, 28}, new int[]{109, 276, 33, 28}, new int[]{143, 276, 33, 28}, new int[]{177, 276, 33, 28}, new int[]{211, 276, 33, 28}, new int[]{245, 276, 33, 28}, new int[]{279, 276, 33, 28}, new int[]{313, 276, 33, 28}, new int[]{347, 276, 33, 28}, new int[]{1, 368, 136, 37}, new int[]{138, 368, 118, 37}, new int[]{1, 406, 128, 52}, new int[]{130, 406, 128, 52}, new int[]{259, 406, 52, 52}, new int[]{312, 406, 52, 52}, new int[]{365, 390, 42, 68}, new int[]{408, 390, 42, 68}, new int[]{451, 390, 42, 68}, new int[]{1, 459, 5, 52}, new int[]{7, 459, 8, 52}, new int[]{16, 459, 5, 52}, new int[]{22, 459, 480, 52}, new int[]{435, 166, 76, 39}, new int[]{443, 206, 68, 27}, new int[]{469, 234, 42, 27}, new int[]{396, 297, 115, 37}, new int[]{1, 305, 255, 54}, new int[]{1, 56, 156, 54}, new int[]{0, 0, 0, 0}}, new int[][]{new int[]{1, 1, 239, 239}, new int[]{242, 1, 239, 239}, new int[]{483, 1, 239, 239}, new int[]{724, 1, 239, 239}, new int[]{1, 242, 239, 239}, new int[]{242, 242, 239, 239}, new int[]{483, 242, 239, 239}, new int[]{724, 242, 239, 239}, new int[]{1, 483, 239, 239}, new int[]{242, 483, 239, 239}, new int[]{483, 483, 239, 239}, new int[]{724, 483, 239, 239}, new int[]{1, 724, 239, 239}, new int[]{242, 724, 239, 239}, new int[]{483, 724, 239, 239}, new int[]{724, 724, 239, 239}, new int[]{965, 1, 10, 320}, new int[]{1, 998, 960, 25}}, new int[][]{new int[]{1, 1, 509, 509}}, new int[][]{new int[]{1, 1, 121, 125}, new int[]{123, 1, 146, 144}, new int[]{270, 1, 170, 151}, new int[]{1, 146, 197, 161}, new int[]{199, 153, 204, 167}, new int[]{1, 321, 206, 170}, new int[]{208, 321, 210, 174}}, new int[][]{new int[]{1, 1, 242, 250}, new int[]{244, 1, 292, 288}, new int[]{537, 1, 340, 302}, new int[]{1, 290, 394, 322}, new int[]{396, 304, 408, 334}, new int[]{1, 639, 412, 340}, new int[]{414, 639, 420, 348}}, new int[][]{new int[]{1, 1, 292, 181}, new int[]{1, 183, 292, 181}, new int[]{320, 1, 110, 126}, new int[]{320, 128, 110, 126}, new int[]{431, 1, 80, 78}, new int[]{431, 80, 80, 78}, new int[]{431, 159, 80, 78}, new int[]{431, 238, 80, 78}, new int[]{431, 317, 80, 78}, new int[]{431, 396, 80, 78}, new int[]{350, 255, 80, 78}, new int[]{350, 334, 80, 78}, new int[]{350, 413, 80, 78}, new int[]{296, 255, 53, 51}, new int[]{296, 307, 53, 51}, new int[]{1, 365, 240, 21}, new int[]{1, 387, 200, 43}}, new int[][]{new int[]{1, 1, 42, 34}, new int[]{44, 1, 42, 34}, new int[]{87, 1, 42, 34}, new int[]{130, 1, 42, 34}, new int[]{173, 1, 42, 34}, new int[]{216, 1, 42, 34}, new int[]{259, 1, 42, 34}, new int[]{302, 1, 42, 34}, new int[]{345, 1, 42, 34}, new int[]{388, 1, 42, 34}, new int[]{431, 1, 42, 34}, new int[]{336, 97, 42, 34}, new int[]{1, 36, 38, 30}, new int[]{40, 36, 38, 30}, new int[]{79, 36, 38, 30}, new int[]{118, 36, 38, 30}, new int[]{157, 36, 38, 30}, new int[]{196, 36, 38, 30}, new int[]{235, 36, 38, 30}, new int[]{274, 36, 38, 30}, new int[]{313, 36, 38, 30}, new int[]{352, 36, 38, 30}, new int[]{391, 36, 38, 30}, new int[]{430, 36, 38, 30}, new int[]{1, 67, 29, 26}, new int[]{31, 67, 29, 26}, new int[]{61, 67, 29, 26}, new int[]{91, 67, 29, 26}, new int[]{121, 67, 29, 26}, new int[]{151, 67, 29, 26}, new int[]{181, 67, 29, 26}, new int[]{211, 67, 29, 26}, new int[]{241, 67, 29, 26}, new int[]{271, 67, 29, 26}, new int[]{301, 67, 29, 26}, new int[]{1, 94, 82, 18}, new int[]{1, 113, 82, 18}, new int[]{84, 94, 125, 37}, new int[]{210, 94, 125, 37}, new int[]{485, 1, 26, 27}, new int[]{485, 29, 26, 27}, new int[]{331, 67, 126, 16}, new int[]{370, 67, 87, 16}, new int[]{336, 84, 63, 12}, new int[]{1, 356, 72, 101}, new int[]{74, 356, 72, 101}, new int[]{147, 367, 52, 52}, new int[]{147, 420, 134, 37}, new int[]{1, 458, 510, 53}, new int[]{420, 84, 45, 46}, new int[]{466, 67, 45, 46}}, new int[][]{new int[]{1, 1, 82, 510}}, new int[][]{new int[]{1, 1, 52, 52}, new int[]{54, 1, 52, 52}, new int[]{1, 54, 52, 52}, new int[]{54, 54, 52, 52}}, new int[][]{new int[]{0, 166, 82, 82}, new int[]{0, 83, 82, 82}, new int[]{0, 0, 82, 82}}, new int[][]{new int[]{0, 0, 52, 52}}};
    public static int[][][] BUTTON_RECTS = new int[][][]{new int[][]{new int[]{1, 1, 344, 216}, new int[]{1, 218, 344, 216}, new int[]{346, 1, 336, 216}, new int[]{346, 218, 336, 216}, new int[]{683, 1, 336, 216}, new int[]{1, 590, 428, 216}, new int[]{1, 807, 428, 216}, new int[]{707, 218, 316, 163}, new int[]{764, 382, 259, 160}, new int[]{603, 435, 160, 93}, new int[]{1, 435, 403, 39}, new int[]{1, 475, 284, 40}, new int[]{1, 516, 37, 31}, new int[]{39, 516, 50, 31}, new int[]{90, 516, 48, 31}, new int[]{139, 516, 55, 32}, new int[]{195, 516, 32, 32}, new int[]{228, 516, 32, 32}, new int[]{1, 550, 39, 39}, new int[]{41, 550, 39, 39}, new int[]{81, 550, 39, 39}, new int[]{121, 550, 39, 39}, new int[]{161, 550, 39, 39}, new int[]{201, 550, 39, 39}, new int[]{241, 550, 39, 39}, new int[]{281, 550, 39, 39}, new int[]{321, 550, 39, 39}, new int[]{361, 550, 39, 39}, new int[]{286, 475, 39, 39}, new int[]{326, 475, 120, 34}}};
    public static int[][][] TITLE_RECTS = new int[][][]{new int[][]{new int[]{0, 473, 846, 75}, new int[]{0, 978, 217, 26}, new int[]{218, 978, 38, 38}, new int[]{0, 886, 492, 45}, new int[]{0, 794, 732, 45}, new int[]{0, 932, 472, 45}, new int[]{0, 840, 501, 45}, new int[]{0, 671, 751, 122}, new int[]{0, 549, 764, 121}, new int[]{0, 0, 1022, 472}}};
    public static boolean isDebugMode = false;
    public static int screenState = 0;
    public static boolean isBgmEnabled = true;
    public static int animSpeed = 1;
    public static final int[] SCORE_OFFSETS = new int[]{-1, -3, -6, -10, -15, -21, -28, -36, -45, 45, 36, 28, 21, 15, 10, 6, 3, 1};
    public static final float[][] SCALE_FACTORS = new float[][]{new float[]{1.4f, 1.0f}, new float[]{0.9f, 1.8f}, new float[]{0.8f, 1.65f}, new float[]{1.5f, 0.8f}, new float[]{1.45f, 0.85f}, new float[]{0.8f, 1.2f}, new float[]{0.85f, 1.15f}, new float[]{1.1f, 0.9f}, new float[]{1.05f, 0.95f}, new float[]{0.9f, 1.05f}, new float[]{0.5f, 0.52f}, new float[]{0.3f, 0.3f}};
    public static final int[][] PHYSICS_PARAMS = new int[][]{new int[]{241, 116, 39, -57, -183, 66}, new int[]{121, 105, 39, -68, 158, 66}, new int[]{105, 84, 48, -20, 227, 27}, new int[]{169, 63, 17, 1, 43, 136}, new int[]{230, 105, -25, 11, -202, 159}, new int[]{323, 84, -14, -41, -126, -189}, new int[]{0, 137, 10, -57, 10, -355}, new int[]{295, 105, -52, -36, -261, -134}, new int[]{200, 126, -10, 48, -105, 308}, new int[]{134, 126, 42, 6, 242, 198}, new int[]{65, 158, 73, -45, 387, -193}, new int[]{-92, 158, -62, -14, -409, -3}};
    public static final int[][] ANCHOR_OFFSETS = new int[][]{new int[]{63, -43}, new int[]{14, 12}, new int[]{-7, -5}, new int[]{5, -14}, new int[]{-2, -3}, new int[]{-1, -1}, new int[]{-1, 4}, new int[]{-16, -3}, new int[]{-15, -7}, new int[]{0, 0}};
    public static float[][] gridValues = new float[7][5];
    public static int overlayAlpha = 255;
    public static final float[] BOUNCE_CURVE = new float[]{1.0f, 0.954f, 0.924f, 0.894f, 0.865f, 0.882f, 0.912f, 0.943f, 0.974f, 1.004f, 1.035f, 1.035f, 1.021f, 1.007f, 1.0f};
    public static int bgRed = 0;
    public static int bgGreen = 0;
    public static int bgBlue = 0;
    public static int bgAlpha = 0;
    public static int[][] slotScores = new int[3][5];
    public static final float[][] EASE_CURVES = new float[][]{new float[]{0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f}, new float[]{0.0f, 7.0f, 4.0f, 2.0f, 0.8f, 1.0f, 1.15f, 1.3f, 1.27f, 1.24f, 1.21f, 1.18f, 1.15f, 1.12f, 1.09f, 1.06f, 1.03f, 1.0f}};
    public static int colorCycleIndex = 0;
    public static int[] COLOR_YELLOW = new int[]{255, 255, 0};
    public static int[] COLOR_RED = new int[]{255, 0, 0};
    public static int[] COLOR_RED_ALT = new int[]{255, 0, 0};
    public static int[] COLOR_WARM_YELLOW = new int[]{255, 255, 38};
    public static int[] COLOR_BLUE = new int[]{0, 0, 255};
    public static int[] COLOR_BLUE_ALT = new int[]{0, 0, 255};
    public static int[] COLOR_MAGENTA = new int[]{255, 0, 255};
    public static int[] COLOR_WHITE = new int[]{255, 255, 255};
    public float fadeLevel;
    public boolean isTransitioning;
    public int cursorX;
    public int cursorY;
    public int selectedIndex;
    public int selectedPage;
    public boolean menuOpen;
    float dragStartX;
    float dragStartY;
    public int pageCount;
    public boolean isScrolling;
    public int scrollOffset;
    public int scrollTarget;
    public int scrollMax;
    public int listSize;
    public int firstVisible;
    public int lastVisible;
    public int hoverIndex;
    public int pressedIndex;
    public int releasedIndex;
    public int holdFrames;
    public boolean longPressed;
    public int round;
    public int roundTimer;
    public float roundProgress;
    public int score;
    public int bestScore;
    public int comboCount;
    public int maxCombo;
    public int missCount;
    public int lives;
    public int maxLives;
    public float posX;
    public int targetIndex;
    public int targetTimer;
    public float posY;
    public int stepCount;
    public float velocityX;
    public int waitFrames;
    public float velocityY;
    public float gravity;
    public int jumpCount;
    public float groundY;
    public boolean isJumping;
    public boolean isFalling;
    int shakeFrames;
    public boolean isLanding;
    boolean shakeActive;
    public boolean isCleared;
    public boolean isFailed;
    public int[][] stageGrid;
    public int[][] stageFlags;
    public boolean resultShown;
    public Choice[] choices;
    public int resultTimer;
    public int resultStep;
    public int rankIndex;
    public int coinCount;
    public float coinScale;
    public int coinTarget;
    public int rewardCount;
    public int rewardTimer;
    public int[] unlockedItems;
    public float menuScroll;
    public int menuIndex;
    int menuTimer;
    int frameCounter;
    public int stageCount;
    public int clearedCount;
    int tick;
    public int hintCount;
    public int hintTimer;
    public int continueCount;
    public int retryCount;
    int animFrame;
    public int playCount;
    public int dialogIndex;
    public int dialogTimer;
    boolean inputLocked;
    public int tapX;
    public int tapY;
    public int tapCount;
    public int swipeDirection;
    public int swipeDistance;
    VideoView videoView = null;
    private boolean startupFlag = false;
    private boolean settingsFlag = false;
    public boolean menuVisible = false;
    public boolean dialogVisible = false;
    int dialogAnswer = 0;
    public boolean canTouch = true;
    int touchFrames = 0;
    public String[] messages = new String[3];
    boolean firstFrame = true;
    public Slot[] sheets = new Slot[11];
    Slot[] buttonSheets = new Slot[1];
    Slot[] titleSheets = new Slot[1];
    String[] captions = new String[3];
    public String[][] stageTexts = new String[10][3];
    public int selectedStage = -1;
    public int currentStage = 0;
    public int stageStep = 0;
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
    public boolean isReplay = false;
    public int replayFrame = 0;
    public int replayIndex = 0;
    public int replayLength = 5;
    public boolean showHelp = false;
    boolean helpOpened = false;
    boolean helpClosed = false;
    public int helpPage = 0;
    public int noticeTimer = 0;
    public int noticeIndex = 0;
    public int noticeCount = 0;
    public int bonusScore = 0;
    public int bonusTimer = 0;
    public int bonusStep = 0;
    public int penaltyScore = 0;
    public int penaltyTimer = 0;
    public int penaltyStep = 0;
    public int totalScore = 0;
    public boolean[] starFlags = new boolean[3];
    public boolean showTutorial = true;
    boolean tutorialFirst = true;
    public int tutorialStep = 0;
    public int[] lastTouch = new int[2];
    public int touchCount = 0;
    public int[] medalCounts = new int[3];
    public int medalIndex = 0;
    public int medalTimer = 0;
    public boolean soundOn = true;
    public int effectTimer = 0;
    public int effectIndex = 0;
    public boolean musicOn = true;
    boolean vibrationOn = true;
    public float[][] colorSets = new float[3][4];
    public float[][] letterStates = new float[12][9];
    public float zoomLevel = 0.0f;
    public float zoomTarget = 0.0f;
    public int reviewCount = 0;
    public int reviewTimer = 0;
    public float[][] particleStates = new float[5][3];
    public boolean needsRedraw = true;
    public boolean redrawPending = false;
    int[] historyScores = new int[10];
    int pendingIndex = -1;
    float pendingValue = -1.0f;
    int pendingCount = 0;
    boolean[] pendingFlags = new boolean[3];
    boolean noticeShown = false;
    int noticeFrame = 0;
    String noticeLabel = TitleScene.toDisplayText(AppContext.isJapanese ? "お知らせ機能"
            : AppContext.isKorean ? "알림 기능" : "Notification");
    public boolean noticeEnabled = false;
    boolean permissionAsked = false;
    boolean permissionGranted = false;
    boolean permissionDenied = false;
    int titleAnimFrame = 0;
    int titleStep = 0;
    int titleFadeAlpha = 0;
    boolean titleFirstShow = true;
    float titleOffset = 0.0f;
    AppContext app;
    TitleScene titleScene;
    Painter painter;
    GameLogic logic;
    DataStore dataStore;
    GlobalState globalState;
    public PurchaseUtil purchaseUtil;
    SharedServices sharedServices;

    public GameScene(AppContext app, PurchaseUtil purchaseUtil) {
        this.app = app;
        titleScene = app.titleScene;
        painter = app.painter;
        logic = app.logic;
        dataStore = app.dataStore;
        globalState = app.globalState;
        this.purchaseUtil = purchaseUtil;
        sharedServices = app.sharedServices;
        GameFlags flags = app.flags;
        settingsFlag = flags.settingsFlag;
        startupFlag = flags.startupFlag;
    }

    /**
     * Rotates four (x, y) points, stored as a flat array, around (cx, cy) by dAngle radians.
     */
    public static void rotatePointsAround(float[] pts, float cx, float cy, float dAngle) {
        for (int i = 0; i < 4; i++) {
            // The angle is atan2(dx, dy), with x and y swapped from the usual order. That is why
            // the new point is rebuilt below as sin for x and cos for y. The two must stay paired,
            // or the rotation direction and axis change.
            float nx = ((float) Math.atan2(pts[i * 2] - cx, pts[(i * 2) + 1] - cy)) + dAngle;
            float x = pts[i * 2];
            float y = pts[(i * 2) + 1];
            // Each point's distance from the centre is measured before pts is overwritten. Only
            // exactly the first 8 floats, four x/y pairs, are read and written.
            float dist = TitleScene.sqrt(((x - cx) * (x - cx)) + ((y - cy) * (y - cy)));
            pts[i * 2] = (TitleScene.sin(nx) * dist) + cx;
            pts[(i * 2) + 1] = (TitleScene.cos(nx) * dist) + cy;
        }
    }

    /**
     * Draws a number digit by digit; digits are spaced by half the width of the base frame.
     */
    public float drawNumberAt(int slot, int part, int baseFrame, int value, float x, float y, String align) {
        // Slot 1 reads the base frame width from BUTTON_RECTS. Every other slot reads it from
        // SPRITE_RECTS, including slot 2, whose glyphs are drawn using titleScene's rects. The
        // spacing is half the base frame width. Example: a 42-wide frame gives 21 px between
        // digits.
        if (slot == 1) {
            return drawNumberDigits(slot, part, baseFrame, value, x, y, align,
                    BUTTON_RECTS[part][baseFrame][2] / 2);
        }
        return drawNumberDigits(slot, part, baseFrame, value, x, y, align,
                SPRITE_RECTS[part][baseFrame][2] / 2);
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
     * @param defaultPartWidth horizontal distance between neighbouring digits
     */
    public float drawNumberDigits(int slot, int part, int baseFrame, int value,
                                  float x, float y, String align, float defaultPartWidth) {
        // Digit count comes from the decimal text, so a negative value also counts its minus sign,
        // and 0 counts as one digit. Example: 305 gives 3 digits, -7 gives 2.
        int digitCount = ("" + value).length();
        int dx = 0;
        // Digits are drawn lowest first: each pass draws value % 10 and then divides by 10.
        // Example: 305 draws 5, then 0, then 3.
        for (int digit = 0; digit < digitCount; digit++) {
            // With align "0", digit 0 (the ones digit) gets the largest offset, so the number
            // reads left to right from x. Example: 3 digits, width 10 puts the ones digit at dx 20
            // and the hundreds digit at dx 0.
            if (align.equals("0")) dx = (int) ((digitCount - digit - 1) * defaultPartWidth);
            // With align "1", the whole run is shifted left by digitCount * width, so the last
            // digit ends up one width left of x. Example: 3 digits, width 10 gives dx -10, -20,
            // -30.
            if (align.equals("1")) dx = (int) ((digitCount - digit - 1) * defaultPartWidth - digitCount * defaultPartWidth);
            // With align "2", the run is shifted left by half its total width. Example: 3 digits,
            // width 10 gives dx 5, -5, -15.
            if (align.equals("2")) dx = (int) ((digitCount - digit - 1) * defaultPartWidth - (digitCount * defaultPartWidth) / 2.0f);

            if (slot == 0) {
                // Frames for digits 0 to 9 must sit in consecutive entries from baseFrame, since
                // the frame index is baseFrame plus the digit. For a negative value, % 10 is
                // negative, so the index falls below baseFrame.
                drawPartAt(slot, part, baseFrame + value % 10, x + dx, y,
                        (SPRITE_RECTS[part][baseFrame][2]) / 2, (SPRITE_RECTS[part][baseFrame][3]) / 2);
            }
            if (slot == 1) {
                drawPartAt(slot, part, baseFrame + value % 10, x + dx, y,
                        BUTTON_RECTS[part][baseFrame][2] / 2, BUTTON_RECTS[part][baseFrame][3] / 2);
            }
            if (slot == 2) {
                drawPartAt(slot, part, baseFrame + value % 10, x + dx, y,
                        titleScene.spriteRectValue(part, baseFrame, 2) / 2, titleScene.spriteRectValue(part, baseFrame, 3) / 2);
            }
            value /= 10;
        }
        // The half-width of the base frame, used only for the return value of the centred mode.
        int endW = 0;
        if (slot == 0) endW = SPRITE_RECTS[part][baseFrame][2] / 2;
        if (slot == 1) endW = BUTTON_RECTS[part][baseFrame][2] / 2;
        if (slot == 2) endW = titleScene.spriteRectValue(part, baseFrame, 2) / 2;
        // Left-aligned mode returns the x just past the last digit, so a caller can keep drawing
        // after it.
        if (align.equals("0")) return x + digitCount * defaultPartWidth;
        // Right-aligned mode returns x plus the dx of the last digit drawn, which is the leftmost
        // digit's position. If there are no digits this is x itself.
        if (align.equals("1")) return x + dx;
        // Centred mode, and any other align string, returns a width rather than a position. The
        // width is digitCount times half the base frame width, not times defaultPartWidth. Any
        // align value other than "0", "1" or "2" leaves dx at 0, so every digit is drawn at x.
        return digitCount * endW;
    }

    /**
     * Draws the title screen when screenState is 4; returns false otherwise.
     */
    boolean drawTitleScreen() {
        // This method only draws. Returning false lets the caller fall through to other screens
        // when the state is not 4.
        if (screenState != 4) return false;
        {
            // Index 0 picks the Japanese artwork. Any other language uses the next frame, so title
            // frames 7/8 and 5/6 must stay in language pairs.
            int langOffset = AppContext.isJapanese ? 0 : 1;
            painter.setTint(0.0f, 0.0f, 0.0f, 255.0f);
            painter.setColor(255.0f, 255.0f, 255.0f, 255.0f);
            drawSprite(titleSheets[0], TITLE_RECTS[0][9], AppContext.screenWidth / 2.0f, (AppContext.screenHeight / 2.0f) - 10.0f);
            // The right edge of this art sits 24.5 px inside viewRight. The art's width is halved
            // twice here, which matches a sprite drawn at half scale.
            drawSprite(titleSheets[0], TITLE_RECTS[0][7 + langOffset],
                    (AppContext.viewRight - 24.5f) - ((TITLE_RECTS[0][7 + langOffset][2] * 0.5f) / 2.0f),
                    (AppContext.screenHeight / 2.0f) + 80.5f);
            // The fade only advances once no video view is present, in steps of 5 per call. Going
            // from 0 to 255 takes 51 frames, then it stops.
            if (!hasVideoView() && this.titleFadeAlpha < 255) this.titleFadeAlpha += 5;
            // The bar tint alpha is 255 minus the fade, so the dark top and bottom bars fade out
            // as titleFadeAlpha rises.
            painter.setTint(0.0f, 0.0f, 0.0f, 255 - this.titleFadeAlpha);
            painter.setColor(3.0f, 27.0f, 50.0f, 255.0f);
            painter.fillRect(AppContext.viewLeft, AppContext.viewTop, AppContext.viewWidth, 27.0f);
            painter.fillRect(AppContext.viewLeft, AppContext.viewBottom - 46.5f, AppContext.viewWidth, 46.5f);
            painter.setColor(255.0f, 255.0f, 255.0f, 255.0f);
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
            painter.setColor(255.0f, 0.0f, 0.0f, 255.0f);
            drawAlignedText(caption, AppContext.screenWidth / 2.0f, 1.5f, null, "2", 22, 1.0f);
            painter.setColor(255.0f, 255.0f, 255.0f, 255.0f);
            // The button pulse is 1 plus 0.04 times arcAngle of titleAnimFrame. setScale appears
            // to take percentages, so it is multiplied by 100.
            float buttonScale = (arcAngle(90.0f, titleAnimFrame) * 0.04f) + 1.0f;
            Painter buttonPainter = painter;
            buttonPainter.setScale(AppContext.screenWidth / 2.0f, AppContext.viewBottom - 27.5f, 100.0f * buttonScale, 100.0f * buttonScale);
            // Blend mode 1 applies only to the glow pass. It is reset to 0 before the button body
            // is drawn, so the later sprites are not affected.
            painter.setBlendMode(1);
            drawSpriteGlow(titleSheets[0], TITLE_RECTS[0][1], AppContext.screenWidth / 2.0f, AppContext.viewBottom - 27.5f, 4.0f);
            painter.setBlendMode(0);
            drawSprite(titleSheets[0], TITLE_RECTS[0][0], AppContext.screenWidth / 2.0f, AppContext.viewBottom - 27.5f);
            drawSprite(titleSheets[0], TITLE_RECTS[0][5 + langOffset], AppContext.screenWidth / 2.0f + 10.0f, AppContext.viewBottom - 27.5f);
            // The icon pulses around 1.3 with a larger amplitude (0.1) than the start button.
            float iconScale = (arcAngle(90.0f, titleAnimFrame) * 0.1f) + 1.0f + 0.3f;
            Painter iconPainter = painter;
            iconPainter.setScale(AppContext.viewRight - 17.0f, AppContext.viewTop + 26.0f, 100.0f * iconScale, 100.0f * iconScale);
            drawSprite(titleSheets[0], TITLE_RECTS[0][2], AppContext.viewRight - 17.0f, AppContext.viewTop + 26.0f);
            // The scale is reset to 100% at the origin so that later drawing outside this screen
            // is not left scaled.
            painter.setScale(0.0f, 0.0f, 100.0f, 100.0f);
        }
        return true;
    }
}
