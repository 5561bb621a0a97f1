package app.game;

import service.ScoreReporter;
import service.SoundPlayer;

import jp.obdeTia.AppContext;
import jp.obdeTia.DataStore;
import jp.obdeTia.DialogHost;
import jp.obdeTia.InputState;
import jp.obdeTia.Painter;
import jp.obdeTia.Slot;
import jp.obdeTia.TitleScene;

import play_billing.purchase.PurchaseUtil;

/**
 * Runs a round from start to save: prompt checks, round reset, per-play statistics and
 * persistence. Most state is kept in fields that saveData writes and readData reads back in a
 * fixed order.
 */
public class GameScene {
    public static int stateFrame;
    public static int mode;
    public static boolean inPlay;
    public static boolean justStarted;
    public static int playFrame;
    public static boolean skipStats;
    public static int gameState = 0;
    public static float[][] particles = new float[7][5];
    public static int alphaMax = 255;
    public static int[] COLOR_RED = {255, 0, 0};
    public int recordOne;
    public int recordTwo;
    public int recordThree;
    public int bonusCount;
    public int bonusTimer;
    public int lives;
    public int baseLives;
    public int totalPlays;
    public int modeZeroPlays;
    public int modeOnePlays;
    public boolean extraLife;
    public int modeTwoPlays;
    public int score;
    public int totalOne;
    public int totalTwo;
    public int totalThree;
    public int versionUpAlert;
    public int resultTimer;
    public int modeOneStage;
    public int modeTwoStage;
    public boolean ready;
    public boolean missed;
    public int soundMode;
    public int tutorialStep;
    public int bestScore;
    public int totalPoints;
    public float scrollOffset;
    public int cursor;
    public int selection;
    public int promptMode;
    public int[] order;
    public float scrollSpeed;
    int scrollFrames;
    int scrollFrame;
    public int modeOneProgress;
    int step;
    public int modeTwoProgress;
    public int modeOneNotice;
    int phase;
    public int modeTwoNotice;
    boolean slowScroll;
    public int heartCount;
    public int keyCount;
    public boolean loaded = false;
    int frame = 0;
    public boolean soundOn = true;
    int startCount = 0;
    public String[] messages = new String[3];
    boolean firstLaunch = true;
    public Slot[] images = new Slot[11];
    Slot[] backImages = new Slot[1];
    public int waitFrames = 0;
    public int fadeFrames = 0;
    public int speedLevel = 5;
    public int modeOneCountdown = 0;
    public int modeTwoCountdown = 0;
    public int stageCount = 0;
    public int combo = 0;
    public int score1 = 0;
    public int score2 = 0;
    public int score3 = 0;
    public int clearsOne = 0;
    public int clearsTwo = 0;
    public int clearsThree = 0;
    public int heartPresentStat = 0;
    public int noticeCount = 0;
    public boolean onTitle = true;
    public int reviewState = 0;
    boolean settled = true;
    public float[][] rowOffsets;
    int[] counters;
    int menuPage;
    float lastPress;
    int menuShift;
    boolean[] menuPressed;
    public boolean saving;
    AppContext assets;
    TitleScene titleScene;
    Painter painter;
    SoundPlayer sound;
    DialogHost dialog;
    DataStore store;
    public PurchaseUtil purchases;

    /**
     * Starts a round unless a pending prompt for the selected mode takes priority. A prompt
     * returns before any state changes, so nothing is reset, counted or saved in that case.
     */
    public void startGame() {
        int currentMode = mode;
        // Mode 1 with promptMode 0 and modeOneProgress exactly 11 shows its prompt instead of
        // starting.
        if (currentMode == 1 && promptMode == 0 && modeOneProgress == 11) {
            showModeOnePrompt();
            return;
        }
        if (currentMode == 2 && promptMode == 1 && modeTwoProgress == 11) {
            showModeTwoPrompt();
            return;
        }
        // The final mode 2 prompt needs progress 51 and also a countdown that is zero or already
        // spent (-1).
        if (currentMode == 2 && promptMode == 1 && modeTwoProgress == 51 && modeTwoCountdown <= 0) {
            showModeTwoFinalPrompt();
            return;
        }
        // The round is prepared and the store restarted before any flags are set, so the fresh
        // round begins at frame 0 with no scroll.
        prepareRound();
        store.setActive(false);
        gameState = 1;
        stateFrame = 0;
        store.restart();
        justStarted = true;
        playFrame = 0;
        scrollSpeed = 0.0F;
        scrollOffset = 0.0F;
        inPlay = true;
        for (int row = 0; row < 5; row++) {
            rowOffsets[row][0] = 0.0F;
        }
        // With skipStats set, the round starts without the start sound, score reset, play counters
        // or particle layout, and the previous values are kept.
        if (!skipStats) {
            sound.play(1103);
            score = 0;
            combo = 0;
            missed = false;
            // Lives start from baseLives, one more with extraLife. For example, baseLives 3 gives
            // 4.
            int startLives = lives = baseLives;
            if (extraLife) {
                lives = startLives + 1;
            }
            int playedMode = mode;
            if (playedMode == 1) {
                // A positive countdown drops by one per play. On reaching zero it becomes -1, so
                // this branch fires only once, and the prompt is armed only when the matching
                // purchase is absent.
                int left = modeOneCountdown;
                if (left > 0 && (modeOneCountdown = left - 1) == 0) {
                    modeOneCountdown = -1;
                    if (!purchases.purchased[0]) {
                        promptMode = 0;
                    }
                }
            }
            // Same one-shot countdown for mode 2, using purchase slot 1 and promptMode 1.
            if (playedMode == 2) {
                int left = modeTwoCountdown;
                if (left > 0 && (modeTwoCountdown = left - 1) == 0) {
                    modeTwoCountdown = -1;
                    if (!purchases.purchased[1]) {
                        promptMode = 1;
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
            // Lays out the particles across the screen with integer steps. With 7 particles,
            // particle[0] is 14 + 14 * index and particle[3] is 300 - 35 * index, so index 6 gets
            // 98 and 90.
            if (alphaMax > 0) {
                int index = 0;
                while (true) {
                    float[][] all = particles;
                    if (index >= all.length) {
                        break;
                    }
                    float[] particle = all[index];
                    particle[0] = 100 / all.length + 100 / all.length * index;
                    float top = AppContext.baseHeight / 2.0F - 100.0F;
                    float span = AppContext.viewHeight / 2.0F + 100.0F;
                    float[][] current = particles;
                    // The vertical start spreads the particles evenly over the span below the top
                    // value, using float division.
                    particle[2] = top + span / current.length * index;
                    float[] sized = current[index];
                    sized[3] = 300 - 250 / current.length * index;
                    sized[4] = store.randomInt(4);
                    // The horizontal position is random across the view width, widened by half the
                    // sprite width scaled by particle[3] / 100, so sprites can start partly off
                    // the left edge.
                    particles[index][1] = AppContext.viewLeft - SPRITE_RECTS[6][48][2] / 2 * (particles[index][3] / 100.0F)
                            + store.randomFloat(AppContext.viewWidth + SPRITE_RECTS[6][48][2] / 2 * (particles[index][3] / 100.0F))
                            + store.randomFloat(SPRITE_RECTS[6][48][2] / 2 * (particles[index][3] / 100.0F));
                    index++;
                }
            }
            int presentStat = heartPresentStat;
            // A heart present state of 1 or 10 moves to 2 once a counted round starts.
            if (presentStat == 1 || presentStat == 10) {
                heartPresentStat = 2;
            }
        }
        painter.textSize = 20;
        titleScene.reset();
        // A notice in state 2 becomes -1 on the next start, so it is shown for only one round.
        if (modeOneNotice == 2) {
            modeOneNotice = -1;
        }
        if (modeTwoNotice == 2) {
            modeTwoNotice = -1;
        }
        resultTimer = 0;
        bonusTimer = 0;
        bonusCount = 0;
        onTitle = false;
        startCount++;
        // Saved at the end, so the counters and countdown changes made above persist even if the
        // round is abandoned.
        saveData();
    }

    /**
     * Loads the save record. A record that reads as failed is reported and every saved field is
     * zeroed rather than left half read.
     */
    void loadData() {
        DataStore.Reader reader = store.openReader("timer");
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
        // The tutorial never resumes past step 1 after a load.
        if (tutorialStep > 1) {
            tutorialStep = 1;
        }
        heartPresentStat = store.loadInt("tweet", "heartPresentStat", 0);
        versionUpAlert = store.loadInt("data", "versionUpAlert", 0);
    }

    /**
     * Starts a one-page scroll to the next mode: 7 frames of viewWidth / 7 each. A pending
     * slowScroll turns this into 21 frames at a third of the speed, the same total distance, and
     * is then cleared.
     */
    public void scrollNext(int withSound) {
        dialog.setOpen(false);
        if (withSound == 1) {
            sound.play(1100);
        }
        settled = false;
        scrollFrames = 7;
        float speed = scrollSpeed = AppContext.viewWidth / 7;
        mode++;
        scrollFrame = 0;
        if (slowScroll) {
            scrollSpeed = speed / 3.0F;
            scrollFrames = 7 * 3;
            slowScroll = false;
        }
    }

    /**
     * Sets every field that is both written and read in the save record, except totalOne to
     * totalThree, modeTwoProgress, noticeCount and reviewState, to the given value.
     */
    void resetData(int value) {
        score1 = value;
        score2 = value;
        score3 = value;
        bestScore = value;
        promptMode = value;
        mode = value;
        tutorialStep = value;
        soundMode = value;
        totalPlays = value;
        modeZeroPlays = value;
        modeOnePlays = value;
        modeTwoPlays = value;
        modeOneNotice = value;
        modeTwoNotice = value;
        modeOneCountdown = value;
        modeOneStage = value;
        modeTwoCountdown = value;
        modeTwoStage = value;
        modeOneProgress = value;
        stageCount = value;
        keyCount = value;
        recordOne = value;
        recordTwo = value;
        recordThree = value;
        totalPoints = value;
        heartCount = value;
        clearsOne = value;
        clearsTwo = value;
        clearsThree = value;
    }

    /**
     * Mirror of scrollNext with a negative speed that moves to the previous mode.
     */
    public void scrollPrev(int withSound) {
        dialog.setOpen(false);
        if (withSound == 1) {
            sound.play(1100);
        }
        settled = false;
        scrollFrames = 7;
        float speed = scrollSpeed = AppContext.viewWidth * -1.0F / 7;
        mode--;
        scrollFrame = 0;
        if (slowScroll) {
            scrollSpeed = speed / 3.0F;
            scrollFrames = 7 * 3;
            slowScroll = false;
        }
    }

    /**
     * Writes the save record, unless the stored record holds higher scores. In that case the
     * stored record is reloaded and the larger values are kept, without writing.
     */
    public void saveData() {
        long currentTimeMillis = System.currentTimeMillis();
        // wait up to two seconds for a save that is still running
        while (saving) {
            // After two seconds the save is skipped entirely and nothing is written this time.
            if (System.currentTimeMillis() - currentTimeMillis > 2000L) {
                return;
            }
        }
        int mismatch = 1;
        // Set before any file access and cleared on both return paths, so a second call waits
        // instead of running at the same time.
        saving = true;
        ScoreReporter.submit(this.score1, this.score2, this.score3);
        DataStore.Reader reader = store.openReader("timer");
        if (reader != null) {
            // The first three stored numbers are the three scores. A missing value counts as 0.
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
                // Only promptMode and the three scores survive the reload as the larger of the two
                // values. Every other field takes the stored value.
                int keptPrompt = this.promptMode;
                int keptScore1 = this.score1;
                int keptScore2 = this.score2;
                int keptScore3 = this.score3;
                DataStore.Reader storedReader = store.openReader("timer");
                readData(storedReader);
                store.closeReader(storedReader);
                if (keptPrompt > this.promptMode) {
                    this.promptMode = keptPrompt;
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
        // The write order here must match readData field for field. Inserting or moving a field
        // shifts every later value on the next load.
        DataStore.Writer writer = store.openWriter("timer");
        store.writeInt(this.score1, writer);
        store.writeInt(this.score2, writer);
        store.writeInt(this.score3, writer);
        store.writeInt(bestScore, writer);
        store.writeInt(this.promptMode, writer);
        store.writeInt(mode, writer);
        store.writeInt(tutorialStep, writer);
        store.writeInt(soundMode, writer);
        store.writeInt(totalPlays, writer);
        store.writeInt(modeZeroPlays, writer);
        store.writeInt(modeOnePlays, writer);
        store.writeInt(modeTwoPlays, writer);
        store.writeInt(modeOneNotice, writer);
        store.writeInt(modeTwoNotice, writer);
        store.writeInt(modeOneCountdown, writer);
        store.writeInt(modeOneStage, writer);
        store.writeInt(modeTwoCountdown, writer);
        store.writeInt(modeTwoStage, writer);
        store.writeInt(modeOneProgress, writer);
        store.writeInt(this.stageCount, writer);
        store.writeInt(keyCount, writer);
        store.writeInt(recordOne, writer);
        store.writeInt(recordTwo, writer);
        store.writeInt(recordThree, writer);
        store.writeInt(totalPoints, writer);
        store.writeInt(heartCount, writer);
        store.writeInt(totalOne, writer);
        store.writeInt(totalTwo, writer);
        store.writeInt(totalThree, writer);
        store.writeInt(clearsOne, writer);
        store.writeInt(clearsTwo, writer);
        store.writeInt(this.clearsThree, writer);
        store.writeInt(modeTwoProgress, writer);
        store.writeInt(noticeCount, writer);
        store.writeInt(reviewState, writer);
        store.closeWriter(writer);
        // The saved flag is set to 1 after the record is closed, which is what loadData and
        // saveData check when the record is missing.
        store.saveInt("data", "save", 1);
        // compare the saved copies of the three scores; a copy above the current score is reported
        int savedCopy1 = store.loadInt("data", "s1tmp");
        int currentScore1 = this.score1;
        int behind;
        if (savedCopy1 < currentScore1) {
            store.saveInt("data", "s1tmp", currentScore1);
            behind = 0;
        } else if (savedCopy1 > currentScore1) {
            behind = 1;
        } else {
            behind = 0;
        }
        int savedCopy2 = store.loadInt("data", "s2tmp");
        int currentScore2 = this.score2;
        if (savedCopy2 < currentScore2) {
            store.saveInt("data", "s2tmp", currentScore2);
        } else if (savedCopy2 > currentScore2) {
            behind = 1;
        }
        int savedCopy3 = store.loadInt("data", "s3tmp");
        int currentScore3 = this.score3;
        if (savedCopy3 < currentScore3) {
            store.saveInt("data", "s3tmp", currentScore3);
            mismatch = behind;
        } else if (savedCopy3 <= currentScore3) {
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
     * Reads the fields in the exact order saveData writes them. Any missing value becomes 0.
     */
    void readData(DataStore.Reader reader) {
        Number score1Value = store.readNumber(reader);
        int fallback = 0;
        score1 = score1Value == null ? 0 : score1Value.intValue();
        Number score2Value = store.readNumber(reader);
        score2 = score2Value == null ? 0 : score2Value.intValue();
        Number score3Value = store.readNumber(reader);
        score3 = score3Value == null ? 0 : score3Value.intValue();
        Number bestScoreValue = store.readNumber(reader);
        bestScore = bestScoreValue == null ? 0 : bestScoreValue.intValue();
        Number promptModeValue = store.readNumber(reader);
        promptMode = promptModeValue == null ? 0 : promptModeValue.intValue();
        Number modeValue = store.readNumber(reader);
        mode = modeValue == null ? 0 : modeValue.intValue();
        Number tutorialStepValue = store.readNumber(reader);
        tutorialStep = tutorialStepValue == null ? 0 : tutorialStepValue.intValue();
        Number soundModeValue = store.readNumber(reader);
        soundMode = soundModeValue == null ? 0 : soundModeValue.intValue();
        Number totalPlaysValue = store.readNumber(reader);
        totalPlays = totalPlaysValue == null ? 0 : totalPlaysValue.intValue();
        Number modeZeroPlaysValue = store.readNumber(reader);
        modeZeroPlays = modeZeroPlaysValue == null ? 0 : modeZeroPlaysValue.intValue();
        Number modeOnePlaysValue = store.readNumber(reader);
        modeOnePlays = modeOnePlaysValue == null ? 0 : modeOnePlaysValue.intValue();
        Number modeTwoPlaysValue = store.readNumber(reader);
        modeTwoPlays = modeTwoPlaysValue == null ? 0 : modeTwoPlaysValue.intValue();
        Number modeOneNoticeValue = store.readNumber(reader);
        modeOneNotice = modeOneNoticeValue == null ? 0 : modeOneNoticeValue.intValue();
        Number modeTwoNoticeValue = store.readNumber(reader);
        modeTwoNotice = modeTwoNoticeValue == null ? 0 : modeTwoNoticeValue.intValue();
        Number modeOneCountdownValue = store.readNumber(reader);
        modeOneCountdown = modeOneCountdownValue == null ? 0 : modeOneCountdownValue.intValue();
        Number modeOneStageValue = store.readNumber(reader);
        modeOneStage = modeOneStageValue == null ? 0 : modeOneStageValue.intValue();
        Number modeTwoCountdownValue = store.readNumber(reader);
        modeTwoCountdown = modeTwoCountdownValue == null ? 0 : modeTwoCountdownValue.intValue();
        Number modeTwoStageValue = store.readNumber(reader);
        modeTwoStage = modeTwoStageValue == null ? 0 : modeTwoStageValue.intValue();
        Number modeOneProgressValue = store.readNumber(reader);
        modeOneProgress = modeOneProgressValue == null ? 0 : modeOneProgressValue.intValue();
        Number stageCountValue = store.readNumber(reader);
        stageCount = stageCountValue == null ? 0 : stageCountValue.intValue();
        Number keyCountValue = store.readNumber(reader);
        keyCount = keyCountValue == null ? 0 : keyCountValue.intValue();
        Number recordOneValue = store.readNumber(reader);
        recordOne = recordOneValue == null ? 0 : recordOneValue.intValue();
        Number recordTwoValue = store.readNumber(reader);
        recordTwo = recordTwoValue == null ? 0 : recordTwoValue.intValue();
        Number recordThreeValue = store.readNumber(reader);
        recordThree = recordThreeValue == null ? 0 : recordThreeValue.intValue();
        Number totalPointsValue = store.readNumber(reader);
        totalPoints = totalPointsValue == null ? 0 : totalPointsValue.intValue();
        Number heartCountValue = store.readNumber(reader);
        heartCount = heartCountValue == null ? 0 : heartCountValue.intValue();
        Number totalOneValue = store.readNumber(reader);
        totalOne = totalOneValue == null ? 0 : totalOneValue.intValue();
        Number totalTwoValue = store.readNumber(reader);
        totalTwo = totalTwoValue == null ? 0 : totalTwoValue.intValue();
        Number totalThreeValue = store.readNumber(reader);
        totalThree = totalThreeValue == null ? 0 : totalThreeValue.intValue();
        Number clearsOneValue = store.readNumber(reader);
        clearsOne = clearsOneValue == null ? 0 : clearsOneValue.intValue();
        Number clearsTwoValue = store.readNumber(reader);
        clearsTwo = clearsTwoValue == null ? 0 : clearsTwoValue.intValue();
        Number clearsThreeValue = store.readNumber(reader);
        this.clearsThree = clearsThreeValue == null ? 0 : clearsThreeValue.intValue();
        Number modeTwoProgressValue = store.readNumber(reader);
        modeTwoProgress = modeTwoProgressValue == null ? 0 : modeTwoProgressValue.intValue();
        Number noticeCountValue = store.readNumber(reader);
        noticeCount = noticeCountValue == null ? 0 : noticeCountValue.intValue();
        Number reviewStateValue = store.readNumber(reader);
        reviewState = reviewStateValue != null ? reviewStateValue.intValue() : fallback;
    }

    public void drawSceneImage(int image, int frame, float x, float y, float width, float height) {
        Painter target = painter;
        TitleScene scene = titleScene;
        // Source rectangle components 0 to 3 come from titleScene for this image and frame.
        target.drawImage(scene.images[image], x, y, width, height, scene.imageRect(image, frame, 0), titleScene.imageRect(image, frame, 1), titleScene.imageRect(image, frame, 2), titleScene.imageRect(image, frame, 3));
    }

    /**
     * Draws a sprite at half its source size. kind 0 uses SPRITE_RECTS, kind 1 uses BACK_RECTS and
     * kind 2 uses titleScene's sheet rectangles. Any other kind draws nothing.
     */
    public void drawSpriteHalf(int kind, int sheet, int index, float x, float y) {
        if (kind == 0) {
            int[] rect = SPRITE_RECTS[sheet][index];
            drawSprite(kind, sheet, index, x, y, rect[2] / 2, rect[3] / 2);
        }
        if (kind == 1) {
            int[] rect = BACK_RECTS[sheet][index];
            drawSprite(kind, sheet, index, x, y, rect[2] / 2, rect[3] / 2);
        }
        if (kind == 2) {
            drawSprite(kind, sheet, index, x, y, titleScene.sheetRect(sheet, index, 2) / 2, titleScene.sheetRect(sheet, index, 3) / 2);
        }
    }

    /**
     * Draws the given sheet and index at an explicit size. The kind selects the image table and
     * rectangle source as in drawSpriteHalf.
     */
    public void drawSprite(int kind, int sheet, int index, float x, float y, float width, float height) {
        if (kind == 0) {
            Painter target = painter;
            Slot image = images[sheet];
            int[] rect = SPRITE_RECTS[sheet][index];
            target.drawImage(image, x, y, width, height, rect[0], rect[1], rect[2], rect[3]);
        }
        if (kind == 1) {
            Painter target = painter;
            Slot image = backImages[sheet];
            int[] rect = BACK_RECTS[sheet][index];
            target.drawImage(image, x, y, width, height, rect[0], rect[1], rect[2], rect[3]);
        }
        if (kind == 2) {
            Painter target = painter;
            TitleScene scene = titleScene;
            target.drawImage(scene.sheets[0], x, y, width, height, scene.sheetRect(sheet, index, 0), titleScene.sheetRect(sheet, index, 1), titleScene.sheetRect(sheet, index, 2), titleScene.sheetRect(sheet, index, 3));
        }
    }

    public void drawRect(Slot image, int[] rect, float x, float y, float width, float height) {
        painter.drawImage(image, x, y, width, height, rect[0], rect[1], rect[2], rect[3]);
    }

    public void drawCentered(Slot image, int[] rect, float x, float y) {
        drawCenteredScaled(image, rect, x, y, 1.0F);
    }

    /**
     * Draws at half the rectangle size times scale, centred on x, y. For example, width 40 at
     * scale 1 is drawn 20 wide starting at x - 10.
     */
    public void drawCenteredScaled(Slot image, int[] rect, float x, float y, float scale) {
        int width = rect[2];
        int height = rect[3];
        drawRect(image, rect, x - width * scale / 4.0F, y - height * scale / 4.0F, width * scale / 2.0F, height * scale / 2.0F);
    }

    /**
     * Handles and draws the first menu page's row of two or three buttons. A tap is checked before
     * drawing, and at most one button is pressed per tap.
     */
    public void drawMenuButtons(float delta) {
        float idle = assets.input.idleTime();
        assets.input.update();
        painter.textSize = 16;
        float previousPress = this.lastPress;
        int drawn = 0;
        // a tap counts only on the first frame of a press
        int tapped = previousPress == 0.0F && assets.input.press.amount != 0.0F ? 1 : 0;
        // Taps are ignored while the idle time is under 100.
        if (idle < 100.0F) {
            tapped = 0;
        }
        AppContext context = assets;
        InputState input = context.input;
        this.lastPress = input.press.amount;
        AppContext.Point touch = input.touch;
        float touchX = touch.x;
        float touchY = touch.y;
        if (menuPage == 0) {
            int count;
            if (context.extendedMenu) {
                count = 3;
            } else {
                count = 2;
            }
            // Buttons are spaced by half the sprite width plus 20. menuShift moves the row down in
            // steps of 10.
            float spacing = SPRITE_RECTS[9][0][2] / 2 + 20;
            float shift = this.menuShift * 10;
            float rowY = 135.0F + shift;
            if (context.centeredMenu) {
                rowY = AppContext.baseHeight / 2.0F - 25.0F + shift;
            }
            if (tapped != 0) {
                for (int button = 0; button < count; button++) {
                    float width = AppContext.baseWidth;
                    // Hit boxes are centred on the drawn buttons, half a spacing wide on each
                    // side, with 20 extra above. With 3 buttons the centres are baseWidth / 2 -
                    // spacing, baseWidth / 2 and baseWidth / 2 + spacing.
                    float start = (count - 1) * spacing / 2.0F;
                    float offset = button * spacing;
                    float half = spacing / 2.0F;
                    if (touchX >= width / 2.0F - start + offset - half && touchX <= width / 2.0F - start + offset + half && touchY >= rowY - half - 20.0F
                            && touchY <= rowY + half) {
                        if (button == 0) {
                            menuPressed[0] = true;
                            store.playEffect(3);
                            break;
                        }
                        if (button == 1) {
                            menuPressed[1] = true;
                            store.playEffect(3);
                            break;
                        }
                        if (button == 2 && assets.extendedMenu) {
                            menuPressed[2] = true;
                            store.playEffect(3);
                            break;
                        }
                        sound.play(1100);
                    }
                }
            }
            // Uses the same centre formula as the hit test, so the drawn buttons line up with
            // their touch areas.
            for (; drawn < count; drawn++) {
                drawCentered(images[9], SPRITE_RECTS[9][drawn + 0], AppContext.baseWidth / 2.0F - (count - 1) * spacing / 2.0F + drawn * spacing, rowY);
            }
        }
    }

    /**
     * A menu entry with a label, type and value. It is enabled when created.
     */
    public static class MenuItem {
        public String label;
        int type;
        public int value;
        public boolean enabled;

        public MenuItem(String label, int type, int value) {
            this.label = label;
            this.type = type;
            this.value = value;
            enabled = true;
        }
    }
}
