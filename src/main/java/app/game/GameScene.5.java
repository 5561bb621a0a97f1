package app.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.VideoView;

import logic.GameLogic;

import jp.obdeTia.AppContext;
import jp.obdeTia.AppView;
import jp.obdeTia.DataStore;
import jp.obdeTia.DialogHost;
import jp.obdeTia.Slot;
import jp.obdeTia.TitleScene;

import play_billing.purchase.PurchaseUtil;

public class GameScene {
    public static int chainCount;
    public static boolean busy2;
    public static int menuIndex = 0;
    public static int[] COLOR_YELLOW = {255, 255, 0};
    public boolean bonusReady;
    public int lastIndex;
    public int choiceCount;
    public int score;
    public int extraScore;
    public int secondScore;
    public int lastY;
    public boolean sceneReady;
    int waitCount;
    public int[][] grid;
    public int[][] colColors;
    public boolean canRetry;
    public Entry[] entries;
    public int stageIndex;
    public int phase;
    public int subPhase;
    public float fadeAlpha;
    public int combo;
    public int currentSlot;
    public int[] activeIndexes;
    public int activeCount;
    int tickCounter;
    public int shopState;
    public int settingsFlag;
    public int promptState;
    public int shopTimer;
    int drawMode;
    boolean pressed;
    public int autoBuyFlag;
    VideoView videoView = null;
    private boolean advanceRound = false;
    private boolean isMusicOn = false;
    public boolean adShown = false;
    public boolean adLoaded = false;
    public boolean active = true;
    int turnCount = 0;
    public String[] labels = new String[3];
    public Slot[] buttonImages = new Slot[11];
    Slot[] backgroundImages = new Slot[1];
    String[] displayLines = new String[3];
    public String[][] itemLabels = new String[10][3];
    public int selectedIndex = -1;
    public int travelMode = 0;
    public int hits = 0;
    public int rate = 1;
    public boolean dialogOpen = false;
    public int pressCount = 0;
    public int fadeTimer = 0;
    public int maxLives2 = 5;
    boolean isLoadingAd = false;
    public int achieveScore = 0;
    public int achieveFlag2 = 0;
    public int bonusDrop = 0;
    public int bestScore = 0;
    public int baseScore = 0;
    public int addedScore = 0;
    public int animPhase = 0;
    boolean hintEnabled = true;
    public int rankPromptState = 0;
    public boolean canRestart = true;
    int animPhase2;
    int dialogIcon;
    int dialogMode;
    int subState;
    AppContext appContext;
    TitleScene titleScene;
    GameLogic logic;
    DataStore dataStore;
    DialogHost dialogHost;
    public PurchaseUtil pu;
    AppView appView;

    public static class Entry {
        public String text;
        int type;
        public int value;
        public boolean enabled;

        public Entry(String text, int type, int value) {
            this.text = text;
            this.type = type;
            this.value = value;
            enabled = true;
        }
    }

    /**
     * Sets phase to 5 right away, but the dialog itself must be built on the UI thread. The dialog
     * cannot be cancelled, so the shop state is reset only when the user presses OK, and touch
     * input is enabled again at that point.
     */
    public void showNetworkError() {
        phase = 5;
        appContext.activity.runOnUiThread(new Runnable() {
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
                new AlertDialog.Builder(appContext.activity).setTitle(title).setMessage(message).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shopState = 0;
                        shopTimer = 0;
                        dialogHost.resetChoice(selectedIndex);
                        selectedIndex = -1;
                        titleScene.touchEnabled = true;
                    }
                }).create().show();
            }
        });
    }

    /**
     * Recomputes bonusReady for the item at activeIndexes[combo]. It returns early during a title
     * transition and leaves the previous value unchanged. combo must point at a filled entry,
     * because a -1 entry would make the free-play branch index pu.d with -1.
     */
    public void refreshBonusReady() {
        if (titleScene.isTransitioning()) return;
        bonusReady = false;

        if (appContext.settings.freePlay) {
            if (pu.d[activeIndexes[combo]]) {
                bonusReady = true;
            }
        } else {
            // These conditions mirror the ones in buildActiveIndexes that mark items 0 and 1 as
            // owned.
            if (activeIndexes[combo] == 0 && currentSlot >= 1 && achieveScore < 0) {
                bonusReady = true;
            }
            if (activeIndexes[combo] == 1 && currentSlot >= 2 && achieveFlag2 < 0) {
                bonusReady = true;
            }
            // Items 3 to 7 count as ready once choiceCount reaches 5, whether or not they are
            // owned.
            if (activeIndexes[combo] >= 3 && activeIndexes[combo] <= 7) {
                if (choiceCount >= 5) {
                    bonusReady = true;
                }
            }

            // item 2 counts as ready once any of the related purchases is owned
            for (int j = 0; j < pu.b; j++) {
                if (activeIndexes[combo] == 2 && (j == 2 || j == 8 || j == 9 || j == 10 || j == 14)) {
                    if (pu.d[j]) {
                        bonusReady = true;
                    }
                }
            }
            if (activeIndexes[combo] >= 8) {
                if (pu.d[activeIndexes[combo]]) {
                    bonusReady = true;
                }
            }
        }
    }

    /**
     * Only shows a dialog when no dialog is already open and dialogOpen is set. settingsFlag is
     * set and the messages are reset either way. If sharing is available the dialog offers it;
     * otherwise it shows a plain message with the score goal.
     */
    void showShareDialog() {
        settingsFlag = 11;
        if (dialogHost.isShowing() == false && dialogOpen) {
            if (appView.hasShare()) {
                animPhase2 = 0;
                dialogMode = 1;
                String title, message, closeLabel;
                if (AppContext.isJapanese) {
                    title = TitleScene.join("【", labels[1], "】");
                    message = TitleScene.join("ＳＮＳ投稿で即ゲット！\n(または", labels[0], "のスコア\n", score, "pでゲット)\n\n");
                    dialogIcon = 5;
                    closeLabel = "とじる";
                } else if (AppContext.isKorean) {
                    title = TitleScene.join("【", labels[1], "】");
                    message = TitleScene.join("SNS 이용하면 바로 GET\n(아니면\u3000", labels[0], "의 스코어\n", score, "p로 GET)\n\n");
                    closeLabel = TitleScene.localized("닫기");
                    dialogIcon = 5;
                } else {
                    title = TitleScene.join("[", labels[1], "]");
                    message = TitleScene.join("Share with SNS and get it now!\n(Or by scoring ", score, "pts in ", labels[0], ".)\n\n");
                    dialogIcon = 5;
                    closeLabel = "CLOSE";
                }
                dialogHost.showDialog(new DialogHost.Dialog(title, message, closeLabel, null, null) {
                    @Override
                    public void onConfirm() {
                    }
                });
            } else {
                String title, message;
                if (AppContext.isJapanese) {
                    title = TitleScene.join("【", labels[1], "】");
                    message = TitleScene.join(labels[0], "のスコア\n", score, "pでゲット!!");
                } else if (AppContext.isKorean) {
                    title = TitleScene.join("【", labels[1], "】");
                    message = TitleScene.join(labels[0], "의\u3000스코어\n", score, "로 GET!!");
                } else {
                    title = TitleScene.join("[", labels[1], "]");
                    message = TitleScene.join("Get by scoring\n", score, "pts in ", labels[0], "!!");
                }
                dialogHost.showMessage(title, message);
            }
            logic.playSound(1100);
        }
        resetMessages();
    }

    public void continueGame() {
        // With menuIndex below 1 the hero is saved. Otherwise the background sprites are unloaded
        // instead.
        if (menuIndex < 1) saveMainHero();
        else titleScene.unloadSprites(backgroundImages);
        phase = 1;
        busy2 = true;

        // The choice is reset using the old selectedIndex before that index is cleared to -1.
        dialogHost.resetChoice(selectedIndex);
        selectedIndex = -1;
        lastIndex = 0;
        tickCounter = 0;
        chainCount = 0;
        if (appView.paused) appView.setPaused(false);
        logic.playSound(1100);
        titleScene.scrolling = false;

        // canRestart is only ever set here, never cleared, so a true value from before stays true.
        if (menuIndex < 1 || canRetry) canRestart = true;
    }

    void showAchievementPrompt() {
        promptState = 11;
        if (dialogHost.isShowing() == false && dialogOpen) {
            // The share option is offered only when autoBuyFlag is 0. Otherwise the message also
            // shows the running total, baseScore + addedScore.
            if (autoBuyFlag == 0 && appView.hasShare()) {
                animPhase2 = 0;
                dialogMode = 1;
                String title, message, closeLabel;
                if (AppContext.isJapanese) {
                    title = TitleScene.join("【", labels[2], "】");
                    message = TitleScene.join("ＳＮＳ投稿で即ゲット！\n(または", labels[1], "のスコア\n", secondScore, "pでゲット)\n\n");
                    dialogIcon = 5;
                    closeLabel = "とじる";
                } else if (AppContext.isKorean) {
                    title = TitleScene.join("【", labels[2], "】");
                    message = TitleScene.join("SNS 이용하면 바로 GET\n(아니면\u3000", labels[1], "의 스코어\n", secondScore, "p로 GET)\n\n");
                    closeLabel = TitleScene.localized("닫기");
                    dialogIcon = 5;
                } else {
                    title = TitleScene.join("[", labels[2], "]");
                    message = TitleScene.join("Share with SNS and get it now!\n(Or by scoring ", secondScore, "pts in ", labels[1], ".)\n\n");
                    dialogIcon = 5;
                    closeLabel = "CLOSE";
                }
                dialogHost.showDialog(new DialogHost.Dialog(title, message, closeLabel, null, null) {
                    @Override
                    public void onConfirm() {
                    }
                });
            } else {
                int total = baseScore + addedScore;
                String title, message;
                if (AppContext.isJapanese) {
                    title = TitleScene.join("【", labels[2], "】ゲットのチャンス!!");
                    message = TitleScene.join(labels[1], "のスコア\n", secondScore,
                            "pでゲット!!\n\n※またはトータルスコア\n",
                            lastY / 10000, "万でゲット\n(現在：", total, "p)");
                } else if (AppContext.isKorean) {
                    title = TitleScene.join("【", labels[2], "】");
                    message = TitleScene.join(labels[1], "의\u3000스코어\n", secondScore,
                            "로 GET!!\n\n※아니면 토탈 스코어\n", lastY / 10000,
                            "만으로 GET\n(현재：", total, "p)");
                } else {
                    title = TitleScene.join("[", labels[2], "]");
                    message = TitleScene.join("Get by scoring\n", secondScore, "pts in ", labels[1], "!!\n\n※Or the total score of\n", lastY,
                            "pts to reveal.\n(Current:", total, "pts)");
                }
                dialogHost.showMessage(title, message);
            }
            logic.playSound(1100);
        }
        resetMessages();
    }

    public void advanceTurn() {
        prepareTurn();
        turnCount++;
        // bonusDrop counts down once per turn. When it hits exactly 0 it is parked at -1. If it is
        // already negative it keeps decreasing, so it never returns to 0.
        if (--bonusDrop == 0) bonusDrop = -1;
        resetMessages();
    }

    /**
     * The action button depends on whether dataStore.scores[1] is non-negative. When it is, the
     * button saves rank 1 if a purchase is ready, and opens the purchase flow otherwise. When it
     * is negative, the button only sets isLoadingAd.
     */
    void showRankDialog() {
        promptState = 51;
        String title, closeLabel, message, actionLabel;
        if (AppContext.isJapanese) {
            title = TitleScene.join("【", labels[2], "】GETのチャンス!!");
            closeLabel = TitleScene.localized("とじる");
            if (dataStore.scores[1] >= 0) {
                message = TitleScene.join("【", labels[1], "】の\nランクカードツイートで即ゲット！");
                actionLabel = TitleScene.localized("ツイートする");
            } else {
                message = TitleScene.join("【", labels[1], "】の\nランクカードツイートで即ゲット！\n\n※カードはランキング上位50％でGET!");
                actionLabel = TitleScene.localized("ランキングを見る");
            }
        } else if (AppContext.isKorean) {
            title = TitleScene.join("【", labels[2], "】");
            closeLabel = TitleScene.localized("닫는다");
            if (dataStore.scores[1] >= 0) {
                message = TitleScene.join("【", labels[1], "】에서\n랭킹 카드 첨부해서 트윗하면\n곧바로 GET!!");
                actionLabel = TitleScene.localized("트윗한다");
            } else {
                message = TitleScene.join("【", labels[1], "】에서\n랭킹 카드 첨부해서 트윗하면\n곧바로 GET!!");
                actionLabel = TitleScene.localized("랭킹");
            }
        } else {
            title = TitleScene.join("[", labels[2], "]");
            closeLabel = TitleScene.localized("cancel");
            if (dataStore.scores[1] >= 0) {
                message = TitleScene.join("Get by tweet with RANK CARD of [", labels[1], "]!");
                actionLabel = TitleScene.localized("tweet");
            } else {
                message = TitleScene.join("Get by tweet with RANK CARD of [", labels[1], "]!");
                actionLabel = TitleScene.localized("ranking");
            }
        }
        dialogHost.showDialog(new DialogHost.Dialog(title, message, closeLabel, actionLabel, null) {
            @Override
            public void onAction() {
                if (dataStore.scores[1] >= 0) {
                    if (dialogHost.isPurchaseReady()) {
                        dataStore.saveRank(1);
                        resetMessages();
                    } else {
                        dialogHost.openPurchase();
                    }
                } else {
                    isLoadingAd = true;
                }
            }
        });
        logic.playSound(1100);
        rankPromptState = 1;
        resetMessages();
    }

    void showSettingsDialog() {
        logic.playSound(titleScene.soundId);
        dialogHost.showMessage(null, null);

        String heading = TitleScene.localized(AppContext.isJapanese ? appContext.settings.labelA : appContext.settings.labelB);

        dialogHost.addRow(new DialogHost.Dialog.ActionRow(heading) {
        });

        dialogHost.addRow(new DialogHost.Dialog.ActionRow(" ") {
        });

        int age = appContext.profile.getAgeAnswer();
        // Any age answer other than 0 or 1 is shown as the 18-and-over bracket.
        String ageState = AppContext.isJapanese ? "あなたの年齢は" + (age == 0 ? "〔〜12歳〕" : age == 1 ? "〔13〜17歳〕" : "〔18歳以上〕") + "です" : "Your age is" + (age == 0 ? "〔〜12〕" : age == 1 ? "〔13〜17〕" : "〔Over18〕");
        dialogHost.addRow(new DialogHost.Dialog.ActionRow(ageState) {
            @Override
            public void onSelect() {
                dialogHost.closeOptions();
                appContext.profile.showAgeGate(false);
            }
        });

        dialogHost.addRow(new DialogHost.Dialog.ActionRow(" ") {
        });

        dialogHost.addRow(new DialogHost.Dialog.ActionRow(TitleScene.localized(AppContext.isJapanese ? "【プライバシーポリシー】" : "[ Privacy Policy ]")) {
            @Override
            public void onSelect() {
                dialogHost.openLink(TitleScene.localized(AppContext.isJapanese ? "【プライバシーポリシー】" : "[ Privacy Policy ]"), TitleScene.join("privacy_policy", AppContext.isJapanese ? "_jp" : "_en"), false);
            }
        });
        dialogHost.addRow(new DialogHost.Dialog.ActionRow(" ") {
        });
        String appVersion = TitleScene.join("                              app version: ", appContext.appVersion, "  ");
        String versionLabel = AppContext.isJapanese
                ? TitleScene.join("                        アプリバージョン: ", appContext.appVersion, "  ") : appVersion;
        dialogHost.addRow(new DialogHost.Dialog.ActionRow(versionLabel) {
        });
    }

    /**
     * Returns the sine of time * pi / (rotation / 2). For example, rotation 4 and time 1 give
     * sin(pi/2) = 1. A rotation of 0 divides by zero.
     */
    float arcAngle(float rotation, float time) {
        float spread = rotation / 2f;
        float phase = (time * 3.1415927F / spread);
        return TitleScene.sinf(phase);
    }

    /**
     * Rebuilds activeIndexes as a compact list of item numbers that should be shown, and sets
     * activeCount to its length. Entries from activeCount up to pu.b stay at -1. The method
     * returns without changes while titleScene is locked.
     */
    public void buildActiveIndexes() {
        if (titleScene.isLocked()) return;
        activeCount = 0;
        // Clears every slot first, so entries left over from an earlier, longer build cannot
        // survive past the new activeCount.
        for (int idx = 0; idx < pu.b; idx++) {
            activeIndexes[idx] = -1;
        }
        // In free play every item with pu.g set is listed in order, and none of the ownership
        // rules below apply.
        if (appContext.settings.freePlay) {
            for (int idx = 0; idx < pu.b; idx++) {
                if (pu.g[idx] == true) {
                    activeIndexes[activeCount] = idx;
                    activeCount++;
                }
            }
            return;
        }

        // Marks item 0 as owned when slot 1 is reached with a negative achieveScore, or when
        // autoBuyFlag is 1. These writes happen before the loop reads pu.d, so the listing below
        // already sees them.
        if (currentSlot >= 1 && achieveScore < 0 || autoBuyFlag == 1) {
            pu.d[0] = true;
        }

        if (currentSlot >= 2 && achieveFlag2 < 0) {
            pu.d[1] = true;
        }

        for (int idx = 0; idx < pu.b; idx++) {
            // items tied to item 0 or item 1 are skipped when that item is unavailable in this mode
            if ((travelMode == 2 || travelMode == 3 || !pu.g[0]) && (idx == 0 || idx == 8 || idx == 10 || idx == 11 || idx == 12)) continue;
            if ((travelMode == 1 || travelMode == 3 || !pu.g[1]) && (idx == 1 || idx == 8 || idx == 9 || idx == 11 || idx == 13)) continue;

            if (pu.g[idx] == true) {
                boolean owned = pu.d[idx];
                // Owned items below 3 or from 7 upward are always listed. An owned item from 3 to
                // 6 falls through to the else branch, where the range check skips it and moves on
                // to the next one.
                if (owned && (idx < 3 || idx >= 7)) {
                    activeIndexes[activeCount] = idx;
                    activeCount++;
                } else {
                    if (idx == 0) {
                        activeIndexes[activeCount] = idx;
                        activeCount++;
                    }
                    if (idx == 1 && pu.d[0] == true) {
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
                        // Counts how many of items 0, 1 and 2 are owned. Items 8 to 15 are offered
                        // only when this count and the remaining choices (5 - choiceCount) match
                        // their conditions.
                        int achievementCount = 0;
                        for (int i = 0; i <= 2; i++) {
                            if (pu.d[i] == true) achievementCount++;
                        }

                        if (idx == 8) {
                            // For example, with choiceCount 3 the remainder is 2, so items 8 to 11
                            // can still appear but items 12 to 15 cannot.
                            if (achievementCount == 0 && 5 - choiceCount >= 1) {
                                activeIndexes[activeCount] = idx;
                                activeCount++;
                            }
                        }
                        if (idx == 9) {
                            if (achievementCount == 1 && pu.d[0] == true && 5 - choiceCount >= 2) {
                                activeIndexes[activeCount] = idx;
                                activeCount++;
                            }
                        }
                        if (idx == 10) {
                            if (achievementCount == 1 && pu.d[1] == true && 5 - choiceCount >= 2) {
                                activeIndexes[activeCount] = idx;
                                activeCount++;
                            }
                        }
                        if (idx == 11) {
                            if (achievementCount == 1 && pu.d[2] == true && 5 - choiceCount >= 2) {
                                activeIndexes[activeCount] = idx;
                                activeCount++;
                            }
                        }
                        if (idx == 12) {
                            if (!pu.d[0] && 5 - choiceCount >= 3) {
                                activeIndexes[activeCount] = idx;
                                activeCount++;
                            }
                        }
                        if (idx == 13) {
                            if (!pu.d[1] && pu.d[0] && 5 - choiceCount >= 3) {
                                activeIndexes[activeCount] = idx;
                                activeCount++;
                            }
                        }
                        if (idx == 14) {
                            if (!pu.d[2] && 5 - choiceCount >= 3) {
                                activeIndexes[activeCount] = idx;
                                activeCount++;
                            }
                        }
                        if (idx == 15) {
                            if (5 - choiceCount >= 4) {
                                activeIndexes[activeCount] = idx;
                                activeCount++;
                            }
                        }
                    }
                }
            }
        }
    }
}
