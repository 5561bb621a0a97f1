package app.game;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import engine.DebugConfig;
import engine.SoundPlayer;

import jp.obdeTia.AdManager;
import jp.obdeTia.MainView;
import jp.obdeTia.ResourceManager;
import jp.obdeTia.ScoreBoard;
import jp.obdeTia.ScreenTransform;
import jp.obdeTia.Sprite;
import jp.obdeTia.SystemUtil;

import play_billing.purchase.PurchaseUtil;

public class GameScene {
    public static int scrollState;
    public static int selectedMode;
    public static int pageScrollX;
    static final int[][] colorPalette = {{140, 255, 140}, {140, 140, 255}, {255, 255, 140}, {255, 140, 255}, {140, 255, 255}};
    public static int sceneState = 0;
    public static boolean touchReady = true;
    public static int stageCounter = 0;
    public static int soundCount = 0;
    public static int[] highlightColor = {255, 0, 0};
    public int selectedItem;
    public int heartCount;
    public int playCount1;
    public int playCount2;
    public int playCount3;
    public int timer;
    public int timerStep;
    public int playTime1;
    public int timerLimit;
    public int playTime2;
    public float touchX;
    public int playTime3;
    public float touchY;
    public float prevTouchX;
    public int item1Frame;
    public float prevTouchY;
    public float downX;
    public int item2Frame;
    public float downY;
    public boolean touching;
    public boolean touchBegan;
    int volumePercent;
    public boolean tapped;
    public boolean dragging;
    public boolean released;
    public int[][] grid;
    public boolean compactIcons;
    public float dragOffset;
    public int shopIndex;
    public int unlockLevel;
    public int[] shopItems;
    int frame;
    public int shopScroll;
    public int mode1State;
    int bgIndex;
    public int mode2State;
    public int mode1Notice;
    int colorIndex;
    public int shopItemWidth;
    public int mode2Notice;
    boolean paused;
    public int tweetBonus;
    VideoView videoView = null;
    private boolean purchasesLocked = false;
    public boolean menuOpen = false;
    public boolean demoMode = false;
    int iconLayout = 0;
    public boolean labelsVisible = true;
    public String[] modeNames = new String[3];
    boolean firstFrame = true;
    public Sprite[] gameSprites = new Sprite[11];
    Sprite[] starSprites = new Sprite[1];
    Sprite[] batroySprites = new Sprite[1];
    public int stage = 0;
    public int combo = 0;
    public int bonus = 0;
    public int speed = 1;
    public boolean initialized = false;
    public int moveCount = 0;
    public int flickCount = 0;
    public int returnDelay = 5;
    public int launchCount = 0;
    public int item1State = 0;
    public int item2State = 0;
    public int heartState = 0;
    public int score1 = 0;
    public int score2 = 0;
    public int score3 = 0;
    public int highScore = 0;
    public int lastScore = 0;
    public int heartReward = 0;
    public int retryHint = 0;
    public boolean labelsDirty = true;
    public int adWait = 0;
    public float[][] iconRects;
    int[] soundVolumes;
    int messageIndex;
    int heroState;
    boolean skipHeroLoad;
    boolean batroyClosed;
    boolean reloadBatroy;
    int batroyFrame;
    int batroyVolume;
    int batroyAlpha;
    boolean bgmStopped;
    float closeButtonY;
    MainView view;
    ResourceManager resources;
    ScreenTransform screen;
    SoundPlayer sound;
    ScoreBoard scoreBoard;
    SystemUtil system;
    public PurchaseUtil purchase;
    AdManager ads;

    void stopVideo() {
        if (videoView == null) {
            return;
        }
        // The view is removed on the UI thread; videoView becomes null only there, so a second
        // stop queued before it runs will find null and fail.
        view.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameScene.this.videoView.pause();
                GameScene scene = GameScene.this;
                scene.view.layout.removeView(scene.videoView);
                GameScene.this.videoView = null;
            }
        });
    }

    void playVideo(float centerX, float centerY, float width, float height) {
        if (this.videoView != null) {
            return;
        }
        this.view.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameScene scene = GameScene.this;
                // A second check on the UI thread, because two queued plays can both pass the
                // check before either has created the view.
                if (scene.videoView != null) {
                    return;
                }
                scene.videoView = new VideoView(GameScene.this.view.activity);
                if (MainView.isJapanese) {
                    GameScene.this.videoView.setVideoPath("android.resource://" + GameScene.this.view.activity.getPackageName() + "/" + VideoResources.japaneseVideo);
                } else {
                    GameScene.this.videoView.setVideoPath("android.resource://" + GameScene.this.view.activity.getPackageName() + "/" + VideoResources.englishVideo);
                }
                GameScene scene1 = GameScene.this;
                View videoX = scene1.videoView;
                // Position and size are given in game units and converted to pixels with the view
                // transform. Centre 240 with width 432 gives left 24, then 24 * scale + offsetX.
                float left = centerX - width / 2.0F;
                ScreenTransform transform = scene1.view.transform;
                videoX.setX(left * transform.scale + transform.offsetX);
                GameScene scene2 = GameScene.this;
                View videoY = scene2.videoView;
                float top = centerY - height / 2.0F;
                ScreenTransform transform1 = scene2.view.transform;
                videoY.setY(top * transform1.scale + transform1.offsetY);
                float scale;
                GameScene.this.videoView.setLayoutParams(new ViewGroup.LayoutParams((int) (width * (scale = GameScene.this.view.transform.scale)), (int) (height * scale)));
                GameScene.this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer player, int what, int extra) {
                        System.out.println("VideoView error " + what + " " + extra);
                        // Returning false leaves the default error handling to MediaPlayer, which
                        // then also calls the completion listener.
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
                        // When playback finishes the view is removed, so playVideo can create a
                        // new one next time.
                        GameScene.this.stopVideo();
                    }
                });
                GameScene scene3 = GameScene.this;
                scene3.view.layout.addView(scene3.videoView);
            }
        });
    }

    /**
     * Returns whether the tweet result earned anything. The ticker is cleared first so an old
     * tweet prompt does not stay on screen.
     */
    public boolean onTweetResult(String type, int result) {
        scoreBoard.setTicker(null);
        int reward = heartReward;
        boolean handled = true;
        boolean rewarded;
        if (reward == 10) {
            String message;
            String title;
            if (MainView.isJapanese) {
                message = "\u300a\u30b3\u30f3\u30c6\u30a3\u30cb\u30e5\u30fc\u30cf\u30fc\u30c8\u300b\n\u3092\uff11\u3064\u30d7\u30ec\u30bc\u30f3\u30c8\u3044\u305f\u3057\u307e\u3057\u305f\uff01\n\n\u307e\u305f\u4f55\u304b\u3042\u308c\u3070\n\u3064\u3076\u3084\u3044\u3066\u307f\u3066\u304f\u3060\u3055\u3044\u306d\uff01";
                title = "\u30c4\u30a4\u30fc\u30c8\u3042\u308a\u304c\u3068\u3046\n\u3054\u3056\u3044\u307e\u3059\uff01";
            } else {
                message = "<<coninue heart>>\n present for you!\n\nMany thanks!";
                title = "Thank you for your tweet!";
            }
            if (MainView.isKorean) {
                message = "\u300aCONTINUE HEART\u300b\n\ub97c \ud558\ub098 \uc99d\uc815\ud574 \ub4dc\ub9ac\uaca0\uc2b5\ub2c8\ub2e4!\n\n\ub610 \ubb54\uac00 \uc788\uc73c\uba74\n\ud2b8\uc717\ud574 \uc8fc\uc138\uc694!";
                title = "\ud2b8\uc717\ud574 \uc8fc\uc154\uc11c \uac10\uc0ac\ub4dc\ub9bd\ub2c8\ub2e4!";
            }
            system.showDialog(title, message);
            // The reward marks purchase slot heartCount + 2 as owned, so the granted heart lands
            // in the slot after the ones already counted. With 1 heart, slot 3 is set and
            // heartCount becomes 2. Setting heartReward to -2 keeps this branch from running twice
            // for one reward.
            boolean[] purchased = purchase.purchased;
            int hearts = heartCount;
            purchased[hearts + 2] = true;
            heartCount = hearts + 1;
            heartReward = -2;
            saveState();
            rewarded = true;
        } else {
            rewarded = false;
        }
        if (type != null && type.equals("twitterImage")) {
            int mode = selectedMode;
            // Mode 2 is unlocked only from mode 1 or 2, with the first unlock state at 0 or above
            // and mode2State at 51; drawScoreLabels checks the same condition before showing the
            // tweet ticker.
            if ((mode == 1 || mode == 2) && scoreBoard.unlockStates[1] >= 0 && mode2State == 51) {
                String title = ResourceManager.text("Thank you for your tweet!");
                String message = ResourceManager.concat("[", modeNames[2], "] available now!");
                if (MainView.isJapanese) {
                    title = ResourceManager.text("\u30c4\u30a4\u30fc\u30c8\u3042\u308a\u304c\u3068\u3046\n\u3054\u3056\u3044\u307e\u3059\uff01");
                    message = ResourceManager.concat("\u3010", modeNames[2], "\u3011\u304c\n\u89e3\u653e\u3055\u308c\u307e\u3057\u305f\uff01");
                }
                if (MainView.isKorean) {
                    title = ResourceManager.text("\ud2b8\uc717\ud574 \uc8fc\uc154\uc11c \uac10\uc0ac\ub4dc\ub9bd\ub2c8\ub2e4!");
                    message = ResourceManager.concat("\u3010", modeNames[2], "\u3011\uac00\n\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4!!");
                }
                system.showDialog(title, message);
                unlockMode();
                rewarded = true;
            }
        }
        // A "twitter" result with heroState 1 moves the hero to state 3 and reloads its data;
        // every other result reports handled only if a reward was given above.
        if (type != null && type.equals("twitter") && heroState == 1) {
            heroState = 3;
            tweetBonus = 1;
            saveState();
            reloadHeroData();
        } else {
            handled = rewarded;
        }
        return handled;
    }

    /**
     * Runs the store-promotion scene only while sceneState is 4 and returns whether it ran, so the
     * caller can skip its normal update.
     */
    boolean updateBatroyScene() {
        if (sceneState != 4) {
            return false;
        }
        if (view.isLargeScreen) {
            this.closeButtonY = MainView.bottom - 27.5F;
        }
        batroyFrame++;
        System.out.println("VideoView " + Build.VERSION.SDK_INT);
        // The video starts on the first frame only; starting with the intro skipped also sets
        // batroyFrame to 1, so the increment above makes it 2 and no video is started.
        if (batroyFrame == 1) {
            // The video is centred in the space left after 27 units at the top and 46.5 at the
            // bottom.
            float videoY = (MainView.viewHeight - 27.0F - 46.5F) / 2.0F + 27.0F;
            playVideo(MainView.pageWidth / 2.0F, videoY, 432.0F, 243.0F);
        }
        if (reloadBatroy) {
            reloadBatroy = false;
            resources.releaseSprites(batroySprites);
            resources.prepareSprites(batroySprites);
        }
        // Fade the scene's music in while sound is on, stop it otherwise
        if (!isMuted()) {
            // After a stop the music is restarted at volume 0 and then faded in by 2 a frame,
            // reaching 100 in 50 frames.
            if (bgmStopped) {
                sound.load("bgm_batroy_play2", 1009);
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
        // touchReady acts on one touch only; a held touch is not handled again until it is
        // released.
        if (!isTouching) {
            touchReady = true;
        }
        if (isTouching && touchReady) {
            touchReady = false;
            float y = touchY;
            float buttonY = this.closeButtonY;
            // A touch within 50 units of the button line opens the store page. It does not close
            // the scene, so the corner check below still runs for the same touch.
            if (y >= buttonY - 50.0F && y <= buttonY + 50.0F) {
                this.touching = false;
                system.openUrl(view.storeUrlPrefix + "com.example.otherapp");
                sound.play(1100);
            }
            // Close button in the top right corner
            if (touchX > MainView.right - 47.0F && touchY < MainView.top + 47.0F) {
                resources.releaseSprites(batroySprites);
                sceneState = 0;
                resources.restoreScene();
                sound.play(1100);
                stopVideo();
                sound.stop(1009);
                returnDelay = 5;
                batroyClosed = true;
            }
        }
        return true;
    }

    void saveScores(int code) {
        labelsDirty = true;
        int mode = selectedMode;
        // Only the score of the selected mode is submitted, and 0 for any other mode value.
        int modeScore = mode == 0 ? score1 : 0;
        int modeScore2 = mode == 1 ? score2 : modeScore;
        int modeScore3 = mode == 2 ? score3 : modeScore2;
        scoreBoard.submitScore(modeScore3, mode);
        // The full score and play statistics are written on about one call in four only.
        if (system.random(4) == 0) {
            resources.putValues(ResourceManager.text("score1"), ResourceManager.concat(score1), ResourceManager.text("score2"), ResourceManager.concat(score2), ResourceManager.text("score3"), ResourceManager.concat(score3),
                    ResourceManager.text("pc1"), ResourceManager.concat(playCount1), ResourceManager.text("pc2"), ResourceManager.concat(playCount2), ResourceManager.text("pc3"), ResourceManager.concat(playCount3), ResourceManager.text("pt1"),
                    ResourceManager.concat(playTime1), ResourceManager.text("pt2"), ResourceManager.concat(playTime2), ResourceManager.text("pt3"), ResourceManager.concat(playTime3), null);
        }
        if (DebugConfig.enabled) {
            system.showDialog(ResourceManager.concat(scoreBoard.rankingScores[0], ",", scoreBoard.rankingScores[1], ",", scoreBoard.rankingScores[2]), ResourceManager.concat(score1, ",", score2, ",", score3));
        }
        ads.moveBanner(0, MainView.viewWidth / 2.0F + MainView.offsetX - 160.0F, 1000.0F);
    }

    public void onPurchaseFinished(String productId, int result) {
        applyPurchases();
        // The unlock notices are raised only from 0, so a notice already shown or dismissed is not
        // raised again.
        int level = this.unlockLevel;
        if (level >= 1 && mode1Notice == 0) {
            mode1Notice = 1;
        }
        if (level >= 2 && mode2Notice == 0) {
            mode2Notice = 1;
        }
        updateShop();
        int item = selectedItem;
        int index = 0;
        // Selections 3 to 6 are matched against the shop entry holding selectedItem + 1, and other
        // selections against selectedItem itself. shopScroll is then set to -index *
        // shopItemWidth, so index 2 with width 100 gives -200. If nothing matches, shopScroll is
        // left as it was, but shopIndex ends on the last item.
        if (item >= 3 && item < 7) {
            for (; index < purchase.itemCount; index++) {
                shopIndex = index;
                if (shopItems[index] == selectedItem + 1) {
                    shopScroll = -index * shopItemWidth;
                    break;
                }
            }
        } else {
            for (; index < purchase.itemCount; index++) {
                shopIndex = index;
                if (shopItems[index] == selectedItem) {
                    shopScroll = -index * shopItemWidth;
                    break;
                }
            }
        }
        sound.play(1107);
    }

    void savePurchaseTemp(int index) {
        // The "tmp" + id key holds the item's state, and the key ending in "tmp" holds the marker
        // 2.
        system.putInt("tmp" + purchase.productIds[index], purchase.states[index]);
        system.putInt("tmp" + purchase.productIds[index] + "tmp", 2);
    }

    public void onPause() {}

    public void openFacebook() {
        system.openUrl("https://ja-jp.facebook.com/");
    }

    void loadHeroData(SystemUtil.DataReader reader, SystemUtil.DataWriter writer) {
        // Reader and writer are closed on both paths, even when loading is skipped.
        if (skipHeroLoad) {
            system.closeReader(reader);
            system.closeWriter(writer);
            return;
        }
        heroState = resources.applySaveData(heroState, reader, writer);
        system.closeReader(reader);
        system.closeWriter(writer);
        skipHeroLoad = false;
    }

    public void postMessage(String message) {
        system.postMessage(message);
    }

    void reloadHeroData() {
        loadHeroData(system.openReader(ResourceManager.text("saveData_main_hero")), null);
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
        touchBegan = true;
        moveCount = 1;
    }

    /**
     * Starting with playIntro runs the fade-in from zero. Without it, the scene starts at full
     * alpha and volume with frame 1, so the intro video is not played.
     */
    void startBatroyScene(boolean playIntro) {
        batroyAlpha = 0;
        batroyVolume = 0;
        bgmStopped = true;
        sceneState = 4;
        ResourceManager res = resources;
        Sprite[] sprites = batroySprites;
        res.loadSprites(sprites, ResourceManager.count(sprites), "batroy");
        resources.prepareSprites(batroySprites);
        ads.moveBanner(0, MainView.viewWidth / 2.0F + MainView.offsetX - 160.0F, MainView.bottom + 150.0F);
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
        if (moveCount < 10 && Math.abs(touchX - downX) < 20.0F && Math.abs(touchY - downY) < 20.0F && flickCount < 8) {
            tapped = true;
        }
    }

    void resetGame() {
        clearScene();
        system.setSceneActive(true);
        int index = 0;
        sceneState = 0;
        frame = 0;
        scrollState = 0;
        // The page scroll is set to the page of the selected mode, for example mode 2 gives 2 *
        // pageWidth.
        pageScrollX = (int) (selectedMode * MainView.pageWidth);
        stageCounter = 0;
        sound.play(1105);
        sound.setLoop(1105);
        volumePercent = 100;
        // Sound ids start at 1000, so soundVolumes[i] is applied to id 1000 + i at full volume.
        for (; index < soundCount; index++) {
            setScaledVolume(soundVolumes[index], index + 1000);
        }
        ads.hide();
        // adWait is set to 5 only when the ad is still showing after hide was called.
        if (ads.isShowing()) {
            adWait = 5;
        }
        bgIndex = system.random(3);
        colorIndex = system.random(ResourceManager.rows(colorPalette));
        if (!demoMode) {
            labelsDirty = true;
            int mode = selectedMode;
            // The retry hint is set only when the selected mode already has a score above zero.
            if (mode == 0 && score1 > 0 || mode == 1 && score2 > 0 || mode == 2 && score3 > 0) {
                retryHint = 1;
            }
        }
        // An interstitial is loaded only for players who have not bought item 2.
        if (!ads.isInterstitialLoaded() && !purchase.purchased[2]) {
            ads.loadInterstitial();
        }
        view.onSceneReset();
    }

    public void onTouchMove(int x, int y) {
        touchX = x;
        touchY = y;
        moveCount++;
    }

    /**
     * Copies at most max parts into out and returns how many were copied. Empty trailing parts are
     * dropped by split, so the count can be smaller than expected.
     */
    int splitInto(String[] out, String text, String separator, int max) {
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
        resources.putValues(ResourceManager.text("pc1"), ResourceManager.concat(playCount1), ResourceManager.text("pc2"), ResourceManager.concat(playCount2), ResourceManager.text("pc3"), ResourceManager.concat(playCount3), ResourceManager.text("pt1"), ResourceManager.concat(playTime1),
                ResourceManager.text("pt2"), ResourceManager.concat(playTime2), ResourceManager.text("pt3"), ResourceManager.concat(playTime3), null);
    }

    void layoutIcons() {
        iconLayout = 0;
        if (demoMode) {
            return;
        }
        // Icons are placed only after at least 3 launches, or in debug.
        if (ads.isAvailable() && system.isReady() && (launchCount >= 3 || DebugConfig.enabled)) {
            float left = MainView.left;
            float leftX = left + 5.0F;
            float right = left + MainView.pageWidth;
            float top = MainView.top;
            float iconY = 100.0F + top + 5.0F;
            MainView mainView = view;
            if (mainView.isTallScreen) {
                iconY = top + 260.0F + MainView.offsetY / 2.0F + 5.0F;
            }
            float[][] rects = {{leftX, iconY, 60.0F, 60.0F}, {leftX + 15.0F + 60.0F, iconY, 60.0F, 60.0F},
                    {right - 5.0F - 60.0F, iconY, 60.0F, 60.0F}, {right - 20.0F - 120.0F, iconY, 60.0F, 60.0F}};
            // Compact icons are placed, two of them, only on large screens; on other screens
            // iconLayout stays 0.
            if (!compactIcons) {
                iconLayout = ads.placeIcons(rects, 4);
            } else if (mainView.isLargeScreen) {
                iconLayout = ads.placeIcons(rects, 2);
            }
        }
    }

    public void onResume() {
        scrollState = 0;
        // 100 becomes 101 on resume, and a later purchase check then leaves mode state 101
        // untouched.
        if (mode1State == 100) {
            mode1State = 101;
        }
        if (mode2State == 100) {
            mode2State = 101;
        }
        if (heroState == 2) {
            heroState = 3;
            tweetBonus = 1;
            saveState();
            reloadHeroData();
        }
        reloadBatroy = true;
    }

    void loadSceneSprites() {
        ResourceManager res1 = resources;
        Sprite[] sprites = this.gameSprites;
        res1.loadSprites(sprites, ResourceManager.count(sprites), "g");
        ResourceManager res2 = resources;
        Sprite[] stars = starSprites;
        res2.loadSprites(stars, ResourceManager.count(stars), "s");
        ResourceManager res3 = resources;
        Sprite[] titleSprites = res3.titleSprites;
        res3.loadSprites(titleSprites, ResourceManager.count(titleSprites), MainView.isJapanese ? "title_j" : "title_e");
    }

    public void drawScoreLabels() {
        if (labelsDirty) {
            // While scene 0 is shown, labels follow the page scroll; in other scenes they follow
            // the selected page minus the drag offset.
            float scrollX = sceneState == 0 ? pageScrollX : selectedMode * MainView.pageWidth - dragOffset;
            int index = 0;
            MainView mainView;
            while (true) {
                mainView = view;
                if (index >= mainView.scoreLabels.count) {
                    break;
                }
                // Move the label off screen, then back in place if it has a score to show
                scoreBoard.setLabelPosition(index, MainView.right * 2.0F, MainView.bottom * 2.0F, 0.0F);
                // Labels are shown only for modes with a nonzero score; in scene 3 only the
                // selected mode's label is shown.
                if ((index != 0 || score1 != 0) && (index != 1 || score2 != 0) && (index != 2 || this.score3 != 0) && (sceneState != 3 || selectedMode == index)
                        && labelsVisible) {
                    int labelX;
                    int labelY;
                    if (view.isTallScreen) {
                        labelX = -122;
                        labelY = 266;
                    } else {
                        labelX = -110;
                        labelY = 59;
                    }
                    // Each label is moved one page width further per mode index, so it scrolls
                    // along with its own page.
                    scoreBoard.setLabelPosition(index, labelX + MainView.right - scrollX + index * MainView.pageWidth, labelY + MainView.offsetY, 0.0F);
                }
                index++;
            }
            int mode = selectedMode;
            if (mode == 1 || mode == 2) {
                ScoreBoard board = scoreBoard;
                if (board.unlockStates[1] >= 0 && mode2State == 51) {
                    if (mainView.isLargeScreen) {
                        if (MainView.isKorean) {
                            board.setTicker(ResourceManager.text("\u300aTwitter\u300b\uc5d0\uc11c \ud2b8\uc717\ud558\uba74\u3001\uc9c0\uae08\uc740 \u300aS\u30b8\u30b4\u30af\u300b\uc120\ubb3c\uff01"));
                            return;
                        }
                        if (MainView.isJapanese) {
                            board.setTicker(ResourceManager.text("\u300aTwitter\u300b\u304b\u3089\u3064\u3076\u3084\u304f\u3068\u3001\u4eca\u306a\u3089\u300aS\u30b8\u30b4\u30af\u300b\u30d7\u30ec\u30bc\u30f3\u30c8\uff01"));
                            return;
                        }
                        board.setTicker(ResourceManager.text("Let's get <S.HELL> by Twitter!!"));
                        return;
                    }
                    if (MainView.isKorean) {
                        board.setTicker(ResourceManager.text("\u300aTwitter\u300b\uc5d0\uc11c \ud2b8\uc717\ud558\uba74\u3001\uc9c0\uae08\uc740 \u300aS\u30b8\u30b4\u30af\u300bGET\uff01"));
                        return;
                    }
                    if (MainView.isJapanese) {
                        board.setTicker(ResourceManager.text("\u300aTwitter\u300b\u3067\u3064\u3076\u3084\u3044\u3066\u300aS\u30b8\u30b4\u30af\u300bGET\uff01"));
                        return;
                    }
                    board.setTicker(ResourceManager.text("Let's get <S.HELL> by Twitter!!"));
                    return;
                }
            }
            scoreBoard.setTicker(null);
            return;
        }
    }

    void setScaledVolume(int volume, int soundId) {
        // Volume is scaled by volumePercent, so 80 at 50 percent gives 40.
        sound.setVolume(volume * (volumePercent / 100.0F), soundId);
    }

    public void applyPurchases() {
        // Nothing is recomputed while purchases are locked or resources are busy; the caller's
        // state stays as it was.
        if (purchasesLocked) {
            return;
        }
        if (resources.isBusy()) {
            return;
        }
        // The tweet bonus grants item 0 as if it had been bought; the loop below then unlocks mode
        // 1 from that flag.
        if (tweetBonus == 1) {
            purchase.purchased[0] = true;
        }
        // Unlock level and heart count are rebuilt from zero out of the purchase flags on every
        // call, so the call can repeat without counting anything twice.
        unlockLevel = 0;
        heartCount = 0;
        int index = 0;
        while (true) {
            PurchaseUtil util = purchase;
            if (index >= util.itemCount) {
                break;
            }
            // Each purchased item in this list also marks item 0 as purchased, which unlocks mode
            // 1 (unlockLevel at least 1) and retires the item-1 offer; mode1State is kept only
            // when it is already 101.
            if (index == 0 || index == 8 || index == 10 || index == 11 || index == 12 || index == 1 || index == 9 || index == 13) {
                boolean[] purchased = util.purchased;
                if (purchased[index]) {
                    purchased[0] = true;
                    if (unlockLevel == 0) {
                        unlockLevel = 1;
                    }
                    item1State = -2;
                    item1Frame = -1;
                    if (mode1State != 101) {
                        mode1State = -1;
                    }
                }
            }
            // Items in this list also mark item 1 as purchased and raise unlockLevel to 2, so a
            // later index can never drop it back to 1 inside the loop.
            if (index == 1 || index == 8 || index == 9 || index == 11 || index == 13) {
                boolean[] purchased = util.purchased;
                if (purchased[index]) {
                    purchased[1] = true;
                    unlockLevel = 2;
                    item2State = -2;
                    item2Frame = -1;
                    if (mode2State != 101) {
                        mode2State = -1;
                    }
                }
            }
            // These items remove the ads
            if (index == 2 || index == 8 || index == 9 || index == 10 || index == 14) {
                boolean[] purchased = util.purchased;
                // When neither this item nor item 2 is owned, a stored "Ads" flag of 1 is cleared
                // and ads come back; the banner is shown again only if banners are enabled and the
                // view is wider than tall.
                if (!purchased[index] && !purchased[2]) {
                    Number number = system.getNumber("Ads");
                    if (number != null && number.intValue() == 1) {
                        system.putInt("Ads", 0);
                        ads.setAdsRemoved(false);
                        if (resources.bannerEnabled && MainView.viewWidth > MainView.viewHeight) {
                            ads.showBanner(true);
                        }
                    }
                } else {
                    purchased[2] = true;
                    system.putInt("Ads", 1);
                    ads.setAdsRemoved(true);
                }
            }
            // Hearts add up across owned items: 1 each for indexes 3 to 8, 2 for 9 to 11, 3 for 12
            // to 14 and 4 for 15. Owning items 3, 9 and 12 gives 1 + 2 + 3 = 6, which the cap
            // below cuts to 5.
            if (index >= 3 && index <= 8 && purchase.purchased[index]) {
                heartCount++;
            }
            if (index >= 9 && index <= 11 && purchase.purchased[index]) {
                heartCount += 2;
            }
            if (index >= 12 && index <= 14 && purchase.purchased[index]) {
                heartCount += 3;
            }
            if (index == 15 && purchase.purchased[index]) {
                heartCount += 4;
            }
            // The cap is applied after every index, so heartCount never exceeds 5 at any point in
            // the loop.
            if (heartCount >= 5) {
                heartCount = 5;
            }
            if (heartCount > 0) {
                heartState = -2;
            }
            index++;
        }
        // A positive item state still unlocks its mode, even when no purchase flag covers it.
        if (item1State > 0) {
            unlockLevel = 1;
        }
        if (item2State > 0) {
            unlockLevel = 2;
        }
        if (unlockLevel == 1 && mode1Notice == 0) {
            mode1Notice = 1;
        }
        saveState();
    }
}
