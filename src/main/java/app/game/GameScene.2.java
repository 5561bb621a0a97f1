package app.game;

import android.widget.VideoView;

import core.DebugLog;
import core.GameLogic;

import jp.obdeTia.AppContext;
import jp.obdeTia.AppView;
import jp.obdeTia.DataStore;
import jp.obdeTia.DialogHost;
import jp.obdeTia.Painter;
import jp.obdeTia.Slot;
import jp.obdeTia.TitleScene;

import play_billing.purchase.PurchaseUtil;

public class GameScene {
    public static int stageTimer;
    public static int lifeCount;
    public static int lifeBarWidth;
    public static boolean bannerDone;
    public static int layoutIndex;
    public static boolean busy;

    static final int PALETTE_COLORS[][] = {
            { 140, 255, 140 },
            { 140, 140, 255 },
            { 255, 255, 140 },
            { 255, 140, 255 },
            { 140, 255, 255 }
    };

    public static boolean isDebugMode = false;
    public static int menuIndex = 0;

    public static int[] COLOR_YELLOW = { 255, 255, 0 };
    public static int[] COLOR_RED = { 255, 0, 0 };
    public static int[] COLOR_DARK_RED = { 255, 0, 0 };
    public static int[] COLOR_PALE_YELLOW = { 255, 255, 38 };
    public static int[] COLOR_BLUE = { 0, 0, 255 };
    public static int[] COLOR_INDIGO = { 0, 0, 255 };
    public static int[] COLOR_MAGENTA = {255, 0, 255 };
    public static int[] COLOR_WHITE = {255, 255, 255 };

    public float alphaLevel;
    float drawOffsetX, drawOffsetY;
    public boolean needsRedraw;
    public int choiceCount;
    public int pressedCount;
    public int score;
    public float rotationAngle;
    public int frameCount;
    public int versionCount;
    public int versionAlertShown;
    public float downX;
    public int achievementFlag;
    public float baseY;
    public int animPhase;
    public float blendAmount;
    public boolean isSelected;
    public boolean isReady;
    public int grid[][];
    public Choice[] buttons;
    public int buttonCount2;
    public int phase;
    public float scrollOffset;
    public int combo;
    public int bonus;
    public int currentSlot;
    public int[] activeIndexes;
    int tickCounter;
    public int damage;
    public int chapter;
    int fadeStep2;
    public int buttonSpacing;
    public int lockState;
    public int holdCount;
    public int heartCount;
    int animFrame;
    public int itemSpacing;
    public int lockFlag2;
    public int hitboxX, hitboxY, hitboxW, hitboxH;
    public int delayFrames;

    VideoView videoView = null;
    private boolean isMusicOn = false;
    public boolean adLoaded = false;
    public boolean active = true;
    public String labels[] = new String[3];
    public Slot buttonImages[] = new Slot[11];
    Slot[] pendingSprites = new Slot[1];
    Slot[] hudSprites = new Slot[1];
    String[] displayLines = new String[3];
    public String itemLabels[][] = new String[10][3];
    public int selectedIndex = -1;
    public int hits = 0;
    public int bonusSlot = 0;
    public int currentFrame = 0;
    public int bonusCount = 0;
    public int coinCount = 0;
    public int livesCount = 0;
    public int hintIndex = 0;
    public int bonusCount2 = 0;
    public int clearCount = 0;
    public int lastScore = 0;
    public int chainCount2 = 0;
    public int multiplier = 1;
    public boolean canRetry = false;
    public int pressCount = 0;
    public int fadeTimer = 0;
    public int maxLives2 = 5;
    public boolean fullVersion = false;
    public int achieveScore = 0;
    public int achieveFlag2 = 0;
    public int comboCount = 0;
    public int bestScore = 0;
    public int coinCount3 = 0;
    public int chainBonus = 0;
    public int baseScore = 0;
    public boolean visible = true;
    public int comboLevel = 0;
    public int[] heroLevels = new int[3];
    public boolean canRestart = true;
    public int loopCount = 0;
    public boolean dialogOpen;

    AppContext assets;
    TitleScene canvasView;
    Painter drawer;
    GameLogic soundPlayer;
    DataStore adManager;
    DialogHost billing;
    public PurchaseUtil purchases;
    AppView adController;

    public static class Choice {
        public String label;
        int kind;
        public int price;
        public boolean enabled;

        public Choice(String s, int i, int j) {
            label = s;
            kind = i;
            price = j;
            enabled = true;
        }
    }

    public float drawShadowedText(int charType, float h, float baseY, int r, int g, int b, int a, String text) {
        return drawOutlinedText(
                charType, h, baseY, text, r, g, b, a, glyphSizes[6][0][2] / 2);
    }

    float drawOutlinedText(int charType, float h, float baseY, String text, int fillR, int fillG, int fillB, int fillA, float digitWidth) {
        float outlineW = 1.0F;

        // white outline (top-left)
        drawer.setColor(255F, 255F, 255F, fillA);
        drawer.setBlendMode(1);
        // The white pass must be drawn first with blend mode 1 so the coloured fill drawn after it
        // covers all but the offset edge.
        drawNumberDigits(0, 6, 0, charType, h, baseY, text, digitWidth);

        // colored fill (bottom-right)
        drawer.setBlendMode(0);
        drawer.setColor(fillR, fillG, fillB, fillA);
        // The fill is drawn one unit right and down of the white pass and with blend mode 0, so
        // the white shows only along the top-left edges. The returned x comes from this second
        // pass.
        float x = drawNumberDigits(0, 6, 12, charType, h + outlineW, baseY + outlineW, text, digitWidth);

        return x;
    }

    float drawAlignedText(String str, float startX, float baseY, String sprGroup, String align, int fontWidth, float digitWidth) {
        drawer.fontSize = fontWidth;
        if (str == null)
            return startX;
        // The measured width is scaled by digitWidth so that alignment matches the scaled glyph
        // drawn below. For example, a width of 40 with digitWidth 1.5 gives 60, and "2" shifts x
        // left by 30.
        float textWidth = drawer.measureText(str, sprGroup) * digitWidth;
        int index = drawer.glyphIndex(str, sprGroup);

        float x = startX;
        if (align.equals("2"))
            x = x - textWidth / 2.0F;
        if (align.equals("1"))
            x = x - textWidth;

        Slot sprite = drawer.glyphs[index];
        drawer.drawImage(sprite, x, baseY,
                sprite.getWidth() * digitWidth, drawer.glyphs[index].getHeight() * digitWidth,
                0f, 0f, drawer.glyphs[index].getWidth(), drawer.glyphs[index].getHeight());

        if (align.equals("0"))
            return startX + textWidth;
        if (align.equals("2"))
            return textWidth / 2.0F + 0.0F;
        if (align.equals("1"))
            return startX - textWidth;
        return startX;
    }

    public void drawShadowLabel(String label, float x, float y, float fillR, float fillG, float fillB, float fillA,
                                float shadowR, float shadowG, float shadowB, float shadowA) {
        // The shadow is drawn at three offsets (right, down, diagonal) before the fill, so the
        // fill sits on top. The colour is reset to opaque white afterwards for later draws.
        drawer.setColor(shadowR, shadowG, shadowB, shadowA);
        drawer.drawString(label, x + 1.0F, y + 0.0F);
        drawer.drawString(label, x + 0.0F, y + 1.0F);
        drawer.drawString(label, x + 1.0F, y + 1.0F);
        drawer.setColor(fillR, fillG, fillB, fillA);
        drawer.drawString(label, x, y);
        drawer.setColor(255F, 255F, 255F, 255F);
    }

    public void onLayoutChanged(int i) {
    }

    public void setupStage() {

        if (AppContext.isJapanese)
            layoutIndex = 0;
        else
            layoutIndex = 1;

        if (assets.isTablet)
            canvasView.setBannerPosition(-70F, AppContext.screenHeight - 160F, 0.0F, AppContext.screenHeight - 160F);
        else
            canvasView.setBannerPosition(-70F, (AppContext.screenHeight - 160F) - 47F, 0.0F, (AppContext.screenHeight - 160F) - 47F);

        drawer.setFont(null, -3F);
        // Copies each button's label, kind and enabled flag into the purchase tables before
        // setupItems. The loop indexes buttons up to purchases.itemCount, so buttons must hold at
        // least that many entries.
        for (int i = 0; i < purchases.itemCount; i++) {
            purchases.itemNames[i] = buttons[i].label;
            purchases.itemKinds[i] = buttons[i].kind;
            purchases.itemEnabled[i] = buttons[i].enabled;
        }

        purchases.setupItems();
        drawer.fontSize = 20;

        drawer.applyFontSize(20);
        // Saved state and hero data must be loaded before the checks below, because they read
        // chapter, lockState, delayFrames and lifeCount from them.
        loadState();

        loadMainHeroData();
        // A stored value of 100 is advanced to 101 on load. lockState receives the same treatment
        // just below.
        if (chapter == 100)
            chapter = 101;

        if (lockState == 100)
            lockState = 101;
        // delayFrames of 0 marks data that was never initialised. It is set to 50 and saved
        // immediately so this happens only once.
        if (delayFrames == 0) {
            delayFrames = 50;
            saveState();
        }
        // While lockState is 0, lifeCount is clamped to currentSlot before the bar width is
        // scaled.
        if (lifeCount > currentSlot && lockState == 0)
            lifeCount = currentSlot;
        lifeBarWidth = (int) (lifeCount * AppContext.scale);
        COLOR_YELLOW[0] = 255;
        COLOR_RED[0] = 255;
        COLOR_DARK_RED[0] = 255;
        COLOR_PALE_YELLOW[0] = 255;
        COLOR_YELLOW[1] = 255;
        COLOR_RED[1] = 0;
        COLOR_DARK_RED[1] = 0;
        COLOR_PALE_YELLOW[1] = 255;
        COLOR_YELLOW[2] = 0;
        COLOR_RED[2] = 0;
        COLOR_DARK_RED[2] = 0;
        COLOR_PALE_YELLOW[2] = 38;
        COLOR_BLUE[0] = 0;
        COLOR_INDIGO[0] = 0;
        COLOR_MAGENTA[0] = 255;
        COLOR_WHITE[0] = 255;
        COLOR_BLUE[1] = 0;
        COLOR_INDIGO[1] = 0;
        COLOR_MAGENTA[1] = 0;
        COLOR_WHITE[1] = 255;
        COLOR_BLUE[2] = 255;
        COLOR_INDIGO[2] = 255;
        COLOR_MAGENTA[2] = 255;
        COLOR_WHITE[2] = 255;
        if (assets.isTablet) {
            itemSpacing = 300;
            buttonSpacing = 70;
        } else {
            itemSpacing = 220;
            buttonSpacing = 50;
        }
        tickCounter = 0;
        stageTimer = 0;
        rotationAngle = 15F;
        fadeStep2 = billing.randomInt(3);
        animFrame = billing.randomInt(TitleScene.rowCount(PALETTE_COLORS));
        labels[0] = AppContext.isJapanese ? "ノーマルモード" : "NORMAL MODE";
        labels[1] = AppContext.isJapanese ? "ジゴクモード" : "HELL MODE";
        labels[2] = AppContext.isJapanese ? "S.ジゴクモード" : "S.HELL MODE";
        canvasView.onResume();
        // choiceCount is set to 1 only under these flags, and otherwise keeps its prior value.
        // comboLevel -2 adds one more choice.
        if (assets.flags.allUnlocked || assets.flags.testMode)
            choiceCount = 1;
        if (comboLevel == -2)
            choiceCount++;
        if (!isMusicOn)
            for (int i2 = 0; i2 < choiceCount; i2++)
                purchases.owned[i2 + 3] = true;

        applyAchievements();
        // Restores the unlock markers consistent with currentSlot, for example heartCount 1 once
        // slot 1 or higher is reached, when hits is 0 or matches the slot.
        if (currentSlot >= 1 && heartCount == 0 && (hits == 0 || hits == 1))
            heartCount = 1;
        if (currentSlot == 2 && lockFlag2 == 0 && (hits == 0 || hits == 2)) {
            lockFlag2 = 1;
        }
        bannerDone = false;
        busy = false;
        pressedCount = 568;
        if (assets.useMargins) {
            hitboxX = 35;
            hitboxY = 62;
            hitboxW = 84;
            hitboxH = 70;
        } else {
            hitboxX = hitboxY = hitboxW = hitboxH = 0;
        }
        for (int j2 = 0; j2 < 3; j2++)
            heroLevels[j2] = adManager.levels[j2];

        if (!assets.flags.allUnlocked && !assets.flags.testMode) {
            phase = 1;
            buttonCount2 = -1;
            saveState();
        }
        // Runs only once, because versionAlertShown is set and the "versionUpAlert" flag is
        // persisted with it.
        if (currentSlot == 0 && versionAlertShown == 0) {
            if (bestScore >= bonusSlot)
                chapter = 10;
            versionAlertShown = 1;
            billing.saveData(
                    "data",
                    "versionUpAlert", 1);
        }
        loopCount++;
        soundPlayer.loadSound("hero_menu_ok", 1100);
        canvasView.setButtonSound(1100);
        soundPlayer.loadSound("hero_explose_chara", 1101);
        soundPlayer.loadSound("hero_dead", 1102);
        soundPlayer.loadSound("hero_start_stereo", 1103);
        soundPlayer.loadSound("hero_continue_stereo", 1104);
        soundPlayer.loadSound("hero_backto_title", 1105);
        soundPlayer.loadSound("hero_grave_boyon", 1106);
        // The same two star sounds are each registered under five consecutive ids, 1300 to 1304
        // and 1305 to 1309, so each id can be played on its own.
        soundPlayer.loadSound("hero_review_star1_stereo", 1300);
        soundPlayer.loadSound("hero_review_star1_stereo", 1301);
        soundPlayer.loadSound("hero_review_star1_stereo", 1302);
        soundPlayer.loadSound("hero_review_star1_stereo", 1303);
        soundPlayer.loadSound("hero_review_star1_stereo", 1304);
        soundPlayer.loadSound("hero_review_star2_stereo", 1305);
        soundPlayer.loadSound("hero_review_star2_stereo", 1306);
        soundPlayer.loadSound("hero_review_star2_stereo", 1307);
        soundPlayer.loadSound("hero_review_star2_stereo", 1308);
        soundPlayer.loadSound("hero_review_star2_stereo", 1309);
        adManager.registerSound("hero_card_get", 1107);
        loadStageAssets();
        loadSpriteSet();
        canvasView.loadSprites(buttonImages);
        // Each loaded button image is drawn once off-screen at y 1024, presumably so it is ready
        // before first real use.
        for (int k2 = 0; k2 < TitleScene.lengthOfSprites(buttonImages); k2++)
            drawer.drawImage(buttonImages[k2], 0.0F, 1024F, 1024F, 1024F, 0.0F, 0.0F, 1024F, 1024F);

        canvasView.loadNumberedSprites(canvasView.spriteSheets, TitleScene.lengthOfSprites(canvasView.spriteSheets), "t");
        // Sheet 0 is skipped here. It is loaded and unloaded separately by resetMessages and
        // loadHudSprites.
        for (int l2 = 1; l2 < TitleScene.lengthOfSprites(canvasView.spriteSheets); l2++)
            canvasView.loadSprite(canvasView.spriteSheets, l2);

        loadHudSprites();
        if (assets.packageHelper.findReceivers(TitleScene.convertText("akunososhiki.app.starVanisherBR"), true).size() > 0)
            fullVersion = true;
        if (!fullVersion && isDebugMode)
            enterBatroyScene(true);
        else
            menuIndex = 0;
    }

    /**
     * Sets currentSlot to 1 and persists it. Outside test mode it also marks purchase 0 owned and
     * stores two "tmp"-keyed values named from item 0. The same sequence appears in
     * unlockSHellMode for item 1.
     */
    public void unlockHellMode() {
        currentSlot = 1;
        heartCount = 1;
        chapter = -1;
        achieveScore = -2;
        achievementFlag = -1;
        if (!assets.flags.testMode) {
            purchases.owned[0] = true;
            billing.saveValue((new StringBuilder("tmp")).append(purchases.itemNames[0]).toString(), purchases.itemKinds[0]);
            billing.saveValue((new StringBuilder("tmp")).append(purchases.itemNames[0]).append("tmp").toString(), 2);
        }
        // Saving happens after the purchase values are written, so both are persisted before the
        // message is shown.
        saveState();
        soundPlayer.playSound(1107);
        String s = TitleScene.convertText(AppContext.isJapanese ? "【ジゴクモード】" : "[HELL MODE]");
        String s1 = TitleScene.convertText(AppContext.isJapanese ? "出現しました！" : "available now!!");
        billing.showMessage(s, s1);
    }

    public void unlockSHellMode() {
        DebugLog.log("getSHell");
        currentSlot = 2;
        lockFlag2 = 1;
        lockState = -1;
        achieveFlag2 = -2;
        animPhase = -1;
        if (!assets.flags.testMode) {
            purchases.owned[1] = true;
            billing.saveValue((new StringBuilder("tmp")).append(purchases.itemNames[1]).toString(), purchases.itemKinds[1]);
            billing.saveValue((new StringBuilder("tmp")).append(purchases.itemNames[1]).append("tmp").toString(), 2);
        }
        saveState();
        soundPlayer.playSound(1107);
        String s = TitleScene.convertText(AppContext.isJapanese ? "【S.ジゴクモード】" : "[S.HELL MODE]");
        String s1 = TitleScene.convertText(AppContext.isJapanese ? "出現しました！" : "available now!!");
        billing.showMessage(s, s1);
    }

    void startNewGame() {
        // Returns early, with no state reset, when billing refuses to start.
        if (!billing.canStart())
            return;
        loadOverlaySprites();
        tickCounter = 0;
        stageTimer = 0;
        damage = 0;
        holdCount = 0;
        bonus = 0;
        combo = 0;
        alphaLevel = 1.0F;
        // Drops a previous selection when nothing is available, so that a fresh index is picked
        // below.
        if (selectedIndex != -1 && billing.availableCount() == 0)
            selectedIndex = -1;
        if (selectedIndex == -1)
            selectedIndex = billing.pickIndex();
        canRestart = false;
        phase = 2;
        canvasView.inGame = true;
        drawOffsetX = AppContext.originX;
        drawOffsetY = AppContext.originY - 120F;
        needsRedraw = false;
        purchases.checkPurchases();
        DebugLog.logSize(AppContext.displayWidth, AppContext.displayHeight);
        // Pauses adController only when the display is wider than it is tall.
        if (AppContext.displayWidth > AppContext.displayHeight)
            adController.setPaused(true);
        billing.startGame();
    }

    boolean hasVideoView() {
        return videoView != null;
    }

    void loadSpriteSet() {
        canvasView.loadSprites(buttonImages);
    }

    void resetMessages() {
        canvasView.unloadSprites(canvasView.dialogSprites);
        canvasView.loadSprite(canvasView.spriteSheets, 0);
    }

    void loadOverlaySprites() {
        canvasView.unloadSprites(canvasView.dialogSprites);
        // Only loads when slot 0 is empty, so repeated calls do not reload the sprites.
        if (pendingSprites[0] == null)
            canvasView.loadSprites(pendingSprites);
    }

    public void loadHudSprites() {
        canvasView.unloadSprites(pendingSprites);
        // Frees the overlay sprites and sheet 0 before loading the dialog sprites. resetMessages
        // does the reverse.
        canvasView.unloadSprite(canvasView.spriteSheets, 0);
        if (canvasView.dialogSprites[0] == null)
            canvasView.loadSprites(canvasView.dialogSprites);
    }

    void loadMainHeroData() {
        commitSaveData(null, billing.openSave(TitleScene.convertText("saveData_main_hero")));
    }
}
