package app.game;

import android.widget.VideoView;
import g2.DebugLog;
import g2.GameFlags;

import java.lang.reflect.Array;

import jp.obdeTia.AppContext;
import jp.obdeTia.DialogHost;
import jp.obdeTia.Renderer;
import jp.obdeTia.TextureImage;
import jp.obdeTia.TitleScene;

import play_billing.purchase.PurchaseUtil;

/**
 * Single scene that updates and draws one frame per updateFrame call. gameState 0 is the menu, 1
 * is play, 2 is the impact sequence after a hit and 3 is the result screen. The fields are shared
 * with the hub and the dialog callbacks, so most of them stay public.
 */
public class GameScene {
	public static int frameCount;
	public static int selectedMode;
	public static int pageScrollX;
	public static boolean resultFlash;
	public static boolean blinkToggle;
	public static int resultType;
	public static float charaX;
	public static float charaY;
	public static int bgFrame;
	public static int spriteVariant;
	public static boolean continuing;
	public static int resultStartFrame;
	public static boolean adUnlocked;
	public static boolean swipeLocked;
	/**
	 * Twelve offsets give one short shake. Callers index it with tick % 90, so it plays only for
	 * the first 12 ticks of every 90.
	 */
	static final float[] SHAKE_OFFSETS = {2.8F, 3.0F, 1.5F, 0.0F, -2.8F, -3.0F, -1.5F, 0.0F, 2.8F, 3.0F, 1.5F, 0.0F};
	static final int[][] FLASH_COLORS = {{140, 255, 140}, {140, 140, 255}, {255, 255, 140}, {255, 140, 255}, {140, 255, 255}};
	public static boolean debugFlag = false;
	public static int gameState = 0;
	public static boolean tapReady = true;
	public static int bgLayers = 1;
	/**
	 * Horizontal offsets used while continuing, indexed by continueFrame - 22. That gives 18
	 * frames of swing, from frame 22 to frame 39.
	 */
	public static final int[] CONTINUE_SHAKE = {-1, -3, -6, -10, -15, -21, -28, -36, -45, 45, 36, 28, 21, 15, 10, 6, 3, 1};
	/**
	 * Per-frame impact shake, halved before use. The index is clamped to the last row, and that
	 * row is {0, 0}, so the shake settles once the table runs out.
	 */
	public static final int[][] IMPACT_SHAKE = {{63, -43}, {14, 12}, {-7, -5}, {5, -14}, {-2, -3}, {-1, -1}, {-1, 4}, {-16, -3},
			{-15, -7}, {0, 0}};
	/**
	 * Each bubble row holds alpha percent, x, y, scale percent and flip mode, in that order.
	 */
	public static float[][] bubbles = (float[][]) Array.newInstance(float.class, 7, 5);
	public static int bubbleAlpha = 255;
	/**
	 * Squash-and-stretch scale for the character, stepped once per result frame. The last entry is
	 * 1.0, so the character ends at rest.
	 */
	public static final float[] BOUNCE_SCALES = {1.0F, 0.954F, 0.924F, 0.894F, 0.865F, 0.882F, 0.912F, 0.943F, 0.974F, 1.004F,
			1.035F, 1.035F, 1.021F, 1.007F, 1.0F};
	public static int fadeRed = 0;
	public static int fadeGreen = 0;
	public static int fadeBlue = 0;
	public static int fadeAlpha = 0;
	/**
	 * Score needed for each of the five stars, one row per mode.
	 */
	public static int[][] starScores = (int[][]) Array.newInstance(int.class, 3, 5);
	public static int soundCount = 0;
	// Background colour of each mode page, one array per channel
	public static int[] bgRed = {255, 255, 0};
	public static int[] bgGreen = {255, 0, 0};
	public static int[] bgBlue = {255, 0, 0};
	public static int[] bgAlpha = {255, 255, 38};
	public static int[] layerRed = {0, 0, 255};
	public static int[] layerGreen = {0, 0, 255};
	public static int[] layerBlue = {255, 0, 255};
	public static int[] layerAlpha = {255, 255, 255};
	public float shopTextAlpha;
	public boolean soldOut;
	public int purchasingItem;
	public boolean rankingUpdated;
	float checkerX;
	float checkerY;
	public int productPrice;
	public boolean shopBlink;
	public int blinkFrame;
	public int shopLoadStep;
	public int blinkDelay;
	public int continueCount;
	public int heartCount;
	public int playCount;
	public int continueFrame;
	public int unlockPlays;
	public int curtainX;
	public int unlockScore1;
	public float fadeCounter;
	public int trialScore1;
	public int unlockScore2;
	public int playFrames;
	public int trialScore2;
	public int playTime1;
	public int totalScoreGoal;
	public int playTime2;
	public float touchX;
	public int playTime3;
	public float touchY;
	public int bounceIndex;
	public float prevTouchX;
	public float prevTouchY;
	public float releaseX;
	public float releaseY;
	public boolean touching;
	public boolean touchDown;
	int resultZoom;
	public boolean backPressed;
	boolean resultShown;
	public boolean backHandled;
	public boolean menuTapReady;
	public int[][] itemSprites;
	public int[][] shopItems;
	public boolean newRecord;
	public Entry[] entries;
	public int shopNotice;
	public int shopState;
	public int lastBest;
	public int noticeState;
	public float buttonSlide;
	public int shopIndex;
	public int prevShopItem;
	public int unlockedMode;
	public int[] shopOrder;
	public float pageVelocity;
	public int shopCount;
	int scrollTimer;
	int tick;
	public int shopScrollX;
	public int mode1State;
	int faceIndex;
	public int shopScrollSpeed;
	public int mode2State;
	public int shopScrollDir;
	public int mode1New;
	int colorIndex;
	public int shopSpacing;
	public int mode2New;
	boolean forceJump;
	public int shopOffsetY;
	public int buyButtonY;
	public int mode2UnlockType;
	public int followPromptAt;
	VideoView videoView = null;
	private boolean simpleMenu = false;
	private boolean smartPass = false;
	public boolean restoreRequested = false;
	public boolean demoMode = false;
	int bannerShown = 0;
	public boolean buttonsVisible = true;
	int resultTaps = 0;
	public String[] modeNames = new String[3];
	boolean firstFrame = true;
	public TextureImage[] textures = new TextureImage[11];
	TextureImage[] extraTextures = new TextureImage[1];
	TextureImage[] shopTextures = new TextureImage[1];
	String[] shopText = new String[3];
	public String[][] freeItemText = (String[][]) Array.newInstance(String.class, 10, 3);
	public int loadingDialogId = -1;
	public int storeType = 0;
	public int shopOpenScore = 0;
	public int sceneTimer = 0;
	public int sceneStep = 0;
	public int sceneIndex = 0;
	public int scenePage = 0;
	public int sceneCursor = 0;
	public int sceneMark = 0;
	public int sceneCount = 0;
	public int sceneValue = 0;
	public boolean swipeReady = false;
	public int pointerCount = 0;
	public int touchFrames = 0;
	public int startDelay = 5;
	public boolean debugShown = false;
	boolean startRequested = false;
	boolean rankingRequested = false;
	public int resultCount = 0;
	public int mode1Trial = 0;
	public int mode2Trial = 0;
	public int lastScore = 0;
	public int score = 0;
	public int bestScore1 = 0;
	public int bestScore2 = 0;
	public int bestScore3 = 0;
	public int totalScore1 = 0;
	public int totalScore2 = 0;
	public int totalScore3 = 0;
	public boolean[] newBadges = new boolean[3];
	public boolean noRecords = true;
	boolean adEnabled = true;
	public int unlockDelay = 0;
	public int tweetPromptState = 0;
	public int[] modeUnlockFlags = new int[3];
	public int rankingRequest = 0;

	public void updateFrame() {
		// While suspended, only the suspended screen is drawn and no game state advances.
		if (isSuspended()) {
			drawSuspended();
			return;
		}
		TitleScene current = hub;
		// The reload runs only once both flags are set. reloadReady is cleared first, so the
		// reload cannot run twice before reloadRequested is cleared.
		if (current.reloadRequested && current.reloadReady) {
			current.reloadReady = false;
			gfx.reset();
			hub.reload();
			hub.reloadRequested = false;
		}
		if (restoreRequested) {
			billing.restore();
			restoreRequested = false;
		}
		PurchaseUtil purchases = billing;
		// Pending purchases are handled only on the menu, so no grant lands in the middle of a
		// run.
		if (purchases.pending && gameState == 0) {
			purchases.handlePending();
		}
		// startGame runs here, one frame after the tap. The tap frame itself only draws black,
		// because of the early return near the end of this method.
		if (startRequested) {
			startGame();
			startRequested = false;
		}
		if (rankingRequested) {
			rankingRequested = false;
			showRanking(1);
		}
		if (firstFrame) {
			firstFrame = false;
			ads.initBanner(0, 50);
		}
		int delay = this.startDelay;
		// During the start delay, taps are refused every frame. This stops a press carried over
		// from the previous screen from acting.
		if (delay > 0) {
			this.startDelay = delay - 1;
			tapReady = false;
		}
		// The counter wraps well before Integer.MAX_VALUE, so the frame comparisons below never
		// see a negative count.
		if (++frameCount >= 2100000000) {
			frameCount = 0;
		}
		tick++;
		// noRecords is true only while all three best scores are zero. The ad swipe and the ad
		// arrows stay hidden until then.
		if (this.bestScore1 == 0 && this.bestScore2 == 0 && this.bestScore3 == 0) {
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
		// In the smart pass edition, owning any single item marks the shop as opened once, and
		// that state is saved.
		if (app.flags.smartPassEdition && this.shopState == 0) {
			int item = 0;
			while (true) {
				PurchaseUtil owned = billing;
				if (item >= owned.itemCount) {
					break;
				}
				if (owned.purchased[item]) {
					this.shopState = 1;
					shopBlink = true;
					save();
					break;
				}
				item++;
			}
		}
		// The reward target is cleared only when no transition is visible and no dialog is open.
		if (app.transition.alpha() == 0.0F && !dialogs.isShowing()) {
			rewardTarget = -1;
		}
		// Reward share requests run only while the transition is below 100. Each flag is cleared
		// before it is acted on, so a request fires once even when the device is offline.
		if (app.transition.progress() < 100.0F) {
			boolean[] firstRequests = this.rewardRequests;
			if (firstRequests[0]) {
				rewardTarget = -1;
				firstRequests[0] = false;
				if (dialogs.isOnline()) {
					hub.setShareMode(selectedMode);
					dialogs.openShare();
				} else {
					dialogs.showOfflineError();
				}
			}
			boolean[] secondRequests = this.rewardRequests;
			if (secondRequests[1]) {
				rewardTarget = -1;
				secondRequests[1] = false;
				if (dialogs.isOnline()) {
					hub.setShareMode(selectedMode);
					shareRewardPost();
					rewardState = 2;
					saveRewardState();
				} else {
					dialogs.showOfflineError();
				}
			}
			boolean[] thirdRequests = this.rewardRequests;
			if (thirdRequests[2]) {
				rewardTarget = -1;
				thirdRequests[2] = false;
				if (dialogs.isOnline()) {
					shareRewardImage(null);
					rewardState = 2;
					saveRewardState();
				} else {
					dialogs.showOfflineError();
				}
			}
		}
		// Notices are queued only on the idle menu with no dialog open, so they never stack on
		// another dialog.
		if (!dialogs.isShowing() && hub.pendingNoticeId() == -1 && gameState == 0) {
			app.notices.showNext();
		}
		if (gameState == 0 && !demoMode) {
			// The shop-open notice is skipped for store types 4 and up. The flag is still set to
			// -1, so the check does not repeat.
			if (!dialogs.isShowing() && shopNotice == 1) {
				if (storeType < 4) {
					if (AppContext.japanese) {
						dialogs.showMessage("\u304a\u77e5\u3089\u305b",
								"[\u30aa\u30df\u30bb]\u304c\u30aa\u30fc\u30d7\u30f3\u3057\u307e\u3057\u305f!!");
					} else if (AppContext.korean) {
						dialogs.showMessage("\uc54c\ub9bc", "[SHOP]\uc774 \uc624\ud508 \ud588\uc2b5\ub2c8\ub2e4!!");
					} else {
						dialogs.showMessage("information", "[SHOP] is Open!!");
					}
				}
				shopNotice = -1;
				shopBlink = true;
				save();
			}
			if (!dialogs.isShowing()) {
				// mode1State 10 starts a trial of mode 1 and jumps to its page. 20 means the
				// unlock score was reached.
				if (this.mode1State == 10) {
					beginMode1Trial();
					forceJump = true;
					nextMode(0);
				}
				if (this.mode1State == 20) {
					String title;
					String message;
					if (AppContext.japanese) {
						title = TitleScene.concatAll("\u30b9\u30b3\u30a2", unlockScore1, "p\u9054\u6210!!");
						message = TitleScene.concatAll("\u3010", modeNames[1], "\u3011\u304c\n\u89e3\u653e\u3055\u308c\u307e\u3057\u305f");
					} else if (AppContext.korean) {
						title = TitleScene.concatAll("\uc2a4\ucf54\uc5b4 ", unlockScore1, "\ub2ec\uc131!!");
						message = TitleScene.concatAll("\u3010", modeNames[1], "\u3011\uac00\n\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4");
					} else {
						title = TitleScene.concatAll("Achieved", unlockScore1, "pts!!");
						message = TitleScene.concatAll("[", modeNames[1], "] available now.");
					}
					dialogs.showMessage(title, message);
					onMode1Unlocked();
				}
				if (this.mode2State == 10) {
					beginMode2Trial();
					forceJump = true;
					nextMode(0);
				}
				// State 20 announces the unlock score and state 30 announces the total score goal.
				// The two share the same unlock call.
				int mode2 = this.mode2State;
				if (mode2 == 20 || mode2 == 30) {
					String title;
					String message;
					if (mode2 == 20) {
						if (AppContext.japanese) {
							title = TitleScene.concatAll("\u30b9\u30b3\u30a2", unlockScore2, "p\u9054\u6210!!");
							message = TitleScene.concatAll("\u3010", modeNames[2], "\u3011\u304c\n\u89e3\u653e\u3055\u308c\u307e\u3057\u305f");
						} else if (AppContext.korean) {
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
						if (AppContext.japanese) {
							// The Japanese and Korean titles show the goal in units of 10000 (for
							// example 50000 shows as 5). The English title shows the full number.
							title = TitleScene.concatAll("\u30c8\u30fc\u30bf\u30eb\u30b9\u30b3\u30a2", totalScoreGoal / 10000, "\u4e07\u9054\u6210!!");
							message = TitleScene.concatAll("\u3010", modeNames[2], "\u3011\u304c\n\u89e3\u653e\u3055\u308c\u307e\u3057\u305f");
						} else if (AppContext.korean) {
							title = TitleScene.concatAll("\ud1a0\ud0c8 \uc2a4\ucf54\uc5b4 ", totalScoreGoal / 10000, "\ub2ec\uc131!!");
							message = TitleScene.concatAll("\u3010", modeNames[2], "\u3011\uac00\n\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4");
						} else {
							title = TitleScene.concatAll("Total score is achieved\n", totalScoreGoal, "pts!!");
							message = TitleScene.concatAll("[", modeNames[2], "] available now.");
						}
					}
					dialogs.showMessage(title, message);
					onMode2Unlocked();
				}
				if (this.mode2State == 50) {
					beginMode2VideoTrial();
					forceJump = true;
					nextMode(0);
				}
			}
			if (!dialogs.isShowing()) {
				// State 101 announces a mode only after unlockDelay has counted down to zero.
				if (this.unlockDelay == 0 && this.mode1State == 101) {
					String title;
					String message;
					if (AppContext.japanese) {
						title = TitleScene.concatAll("\u3010", modeNames[1], "\u3011");
						message = TitleScene.str("\u51fa\u73fe\u3057\u307e\u3057\u305f\uff01");
					} else if (AppContext.korean) {
						title = TitleScene.concatAll("\u3010", modeNames[1], "\u3011");
						message = TitleScene.str("\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4");
					} else {
						title = TitleScene.concatAll("[", modeNames[1], "]");
						message = TitleScene.str("available now.");
					}
					dialogs.showMessage(title, message);
					onMode1Unlocked();
				}
				if (this.unlockDelay == 0 && this.mode2State == 101) {
					String title;
					String message;
					if (AppContext.japanese) {
						title = TitleScene.concatAll("\u3010", modeNames[2], "\u3011");
						message = TitleScene.str("\u51fa\u73fe\u3057\u307e\u3057\u305f\uff01");
					} else if (AppContext.korean) {
						title = TitleScene.concatAll("\u3010", modeNames[2], "\u3011");
						message = TitleScene.str("\ud574\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4");
					} else {
						title = TitleScene.concatAll("[", modeNames[2], "]");
						message = TitleScene.str("available now.");
					}
					dialogs.showMessage(title, message);
					onMode2Unlocked();
				}
			}
			// Trial value -1 means the trial just ended. It is set to -2 after the message, so the
			// message shows once. If the mode was not unlocked, the page returns to the previous
			// mode.
			if (!dialogs.isShowing() && mode1Trial == -1) {
				if (AppContext.japanese) {
					dialogs.showMessage("\u304a\u77e5\u3089\u305b",
							TitleScene.concatAll("[", modeNames[1], "] \u304a\u8a66\u3057\n\u304c\u7d42\u4e86\u3057\u307e\u3057\u305f"));
				} else if (AppContext.korean) {
					dialogs.showMessage("\uc54c\ub9bc",
							TitleScene.concatAll("[", modeNames[1],
							"] \uc2dc\ud5d8 \uae30\uac04\uc774 \uc885\ub8cc\ud558\uc600\uc2b5\ub2c8\ub2e4"));
				} else {
					dialogs.showMessage("information", TitleScene.concatAll("[", modeNames[1], "] trial is expired."));
				}
				mode1Trial = -2;
				if (this.mode1State == 0) {
					this.unlockedMode = 0;
					selectedMode = 0;
					prevMode(0);
				}
				save();
			}
			if (!dialogs.isShowing() && mode2Trial == -1) {
				if (AppContext.japanese) {
					dialogs.showMessage("\u304a\u77e5\u3089\u305b",
							TitleScene.concatAll("[", modeNames[2], "] \u304a\u8a66\u3057\n\u304c\u7d42\u4e86\u3057\u307e\u3057\u305f"));
				} else if (AppContext.korean) {
					dialogs.showMessage("\uc54c\ub9bc",
							TitleScene.concatAll("[", modeNames[2],
							"] \uc2dc\ud5d8 \uae30\uac04\uc774 \uc885\ub8cc\ud558\uc600\uc2b5\ub2c8\ub2e4"));
				} else {
					dialogs.showMessage("information", TitleScene.concatAll("[", modeNames[2], "] trial is expired."));
				}
				mode2Trial = -2;
				if (this.mode2State == 0) {
					this.unlockedMode = 1;
					selectedMode = 1;
					prevMode(0);
				}
				save();
			}
			if (!dialogs.isShowing()) {
				int plays = playCount;
				int promptAt = this.followPromptAt;
				// A followPromptAt of 0 or less disables the prompt. The negative and positive
				// buttons set it to -1 for good.
				if (plays >= promptAt && promptAt > 0) {
					String title;
					String message;
					String goLabel;
					String laterLabel;
					String neverLabel;
					if (AppContext.japanese) {
						title = TitleScene.str("\uff5e\u65b0\u4f5c\u304a\u77e5\u3089\u305b\u30c4\u30a4\u30fc\u30c8\uff5e");
						message = TitleScene.str("\u65b0\u4f5c\u30a2\u30d7\u30ea\u304c\u51fa\u305f\u3068\u304d\u306e\u307f\n\u30b7\u30f3\u30d7\u30eb\u306b\u304a\u77e5\u3089\u305b\uff01");
						goLabel = TitleScene.str("\u77e5\u3089\u305b\u308b");
						laterLabel = TitleScene.str("\u307e\u305f\u3042\u3068\u3067");
						neverLabel = TitleScene.str("\u4eca\u5f8c\u306f\u8868\u793a\u3057\u306a\u3044");
					} else if (AppContext.korean) {
						title = TitleScene.str("~\uc2e0\uc791 \uacf5\uc9c0\uc0ac\ud56d \ud2b8\uc717~");
						message = TitleScene.str("\uc2e0\uc791 \uc5b4\ud50c\uc774 \ub098\uc62c\ub54c\ub9cc \uc2ec\ud50c\ud558\uac8c \uacf5\uc9c0!");
						goLabel = TitleScene.str("\uc54c\ub9bc");
						laterLabel = TitleScene.str("\ub098\uc911\uc5d0 \uc54c\ub9bc");
						neverLabel = TitleScene.str("\uc55e\uc73c\ub85c \ud45c\uc2dc \uc548\ud568");
					} else {
						title = TitleScene.str("GAME STUDIO Twitter");
						message = TitleScene.str("Get information about the new app!");
						goLabel = TitleScene.str("Go Twitter");
						laterLabel = TitleScene.str("Tell me, later");
						neverLabel = TitleScene.str("Never show again");
					}
					dialogs.showDialog(new DialogHost.Listener(title, message, goLabel, neverLabel, laterLabel) {
						@Override
						public void onPositive() {
							if (GameScene.this.dialogs.isOnline()) {
								if (AppContext.japanese) {
									GameScene.this.dialogs.openUrl("https://twitter.com/studio_example_j");
								} else if (AppContext.korean) {
									GameScene.this.dialogs.openUrl("https://twitter.com/studio_example_k");
								} else {
									GameScene.this.dialogs.openUrl("https://twitter.com/studio_example_e");
								}
								GameScene scene = GameScene.this;
								scene.followPromptAt = -1;
								scene.save();
							} else {
								GameScene.this.dialogs.showOfflineError();
							}
						}

						@Override
						public void onNegative() {
							GameScene scene = GameScene.this;
							scene.followPromptAt = -1;
							scene.save();
						}

						@Override
						public void onNeutral() {
							GameScene scene = GameScene.this;
							// "Later" pushes the prompt back by 50 more plays.
							scene.followPromptAt += 50;
							scene.save();
						}
					});
				}
			}
			if (!dialogs.isShowing() && this.shopState == 1 && noticeState == 1) {
				noticeState = 3;
			}
			// State 3 is a one-frame handoff. It is saved as -1 on the next pass.
			if (noticeState == 3) {
				noticeState = -1;
				save();
			}
			GameFlags flags = app.flags;
			if (!flags.paidVersion && !flags.smartPassEdition) {
				int store = storeType;
				// Mode 2 can start a video trial only after the mode 1 trial is over (trial value
				// below 0) and unlock type 1 is set. States 11 and 51 block a restart.
				if ((store == 0 || store == 2) && mode1Trial < 0) {
					int unlocked = this.unlockedMode;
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
			if (!app.flags.smartPassEdition && !dialogs.isShowing()) {
				int plays = playCount;
				// The tweet prompt appears on every 20th play, only while it has not been refused
				// (-1) or answered (10).
				if (plays > 0 && plays % 20 == 0) {
					int promptState = tweetPromptState;
					if (promptState == 0 || promptState == 2 || promptState == 3) {
						// With five or more hearts, no heart can be granted, so the prompt is
						// turned off instead.
						if (heartCount < 5) {
							String title;
							String message;
							String tweetLabel;
							String closeLabel;
							String neverLabel;
							if (AppContext.japanese) {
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
							// The Korean strings replace the English ones set just above. This
							// check must stay after that branch.
							if (AppContext.korean) {
								title = "\uc54c\ub9bc";
								message = "\ud2b8\uc704\ud130\uc5d0\uc11c \uc774 \uac8c\uc784\uc744\n\ud2b8\uc717\ud558\uc9c0 \uc54a\uaca0\uc2b5\ub2c8\uae4c?\n\uc9c0\uae08\uc774\uba74\n\u300aCONTINUE HEART\u300b\n\ub97c \ud558\ub098 \uc99d\uc815";
								tweetLabel = "\ud2b8\uc717\ud55c\ub2e4";
								closeLabel = "\ub2eb\ub294\ub2e4";
								neverLabel = "\uc55e\uc73c\ub85c \ud45c\uc2dc \uc548\ud568";
							}
							DialogHost host = dialogs;
							DialogHost.Listener listener = new DialogHost.Listener(title, message, tweetLabel,
									neverLabel, closeLabel) {
								@Override
								public void onPositive() {
									if (GameScene.this.dialogs.isOnline()) {
										TextureImage[] shots = GameScene.this.share.screenshots;
										int mode = GameScene.selectedMode;
										// Mode 3 stands for "no screenshot". The loop below takes
										// the first mode that has one. If none has one, it falls
										// back to the share screen.
										if (shots[mode] == null) {
											mode = 3;
										}
										// Fall back to the first mode that has a screenshot
										if (mode == 3) {
											for (mode = 0; mode < 3 && GameScene.this.share.screenshots[mode] == null; mode++) {}
										}
										if (mode == 3) {
											GameScene.this.hub.setShareMode(GameScene.selectedMode);
											GameScene.this.dialogs.openShare();
										} else {
											GameScene.this.share.tweetImage(mode);
										}
										GameScene scene = GameScene.this;
										scene.tweetPromptState = 10;
										scene.save();
									} else {
										GameScene.this.dialogs.showOfflineError();
										GameScene scene = GameScene.this;
										scene.tweetPromptState = 1;
										scene.save();
									}
								}

								@Override
								public void onNegative() {
									GameScene scene = GameScene.this;
									scene.tweetPromptState = -1;
									scene.save();
								}

								@Override
								public void onNeutral() {
									GameScene scene = GameScene.this;
									scene.tweetPromptState = 1;
									scene.save();
								}
							};
							host.showDialog(listener);
						} else {
							tweetPromptState = -1;
							save();
						}
					}
				}
			}
			if (!dialogs.isShowing() && gameState == 0 && rankingRequest == 1) {
				if (app.flags.smartPassEdition) {
					rankingUpdated = share.submitScore(selectedMode, null, false);
				} else {
					rankingUpdated = share.submitScore(selectedMode, null, false);
				}
				rankingRequest = 0;
			}
			dialogs.isShowing();
			if (!dialogs.isShowing() && rewardState == 3) {
				int unlocked = this.unlockedMode;
				if (unlocked == 0) {
					onMode1Unlocked();
				} else if (unlocked == 1) {
					onMode2Unlocked();
				}
				save();
				rewardState = -1;
				saveRewardState();
			}
		}
		// Page swiping works only on the menu and while the shop is closed or merely unlocked
		// (shopState below 2).
		if (gameState == 0 && this.shopState < 2) {
			if (this.touchDown && !demoMode) {
				if (swipeArmed && !swipeLocked) {
					int x = (int) touchX;
					int y = (int) prevTouchY;
					boolean tap = tapReady;
					if (tap) {
						prevTouchX = x;
					}
					int direction;
					// Arrow taps count only on the first frame of a touch and while the page is
					// still. The hit band is 50 px wide at each edge and 50 px tall, centred 39 px
					// above the screen middle.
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
					// A drag of more than 10 px counts as a swipe. The drag must start above the
					// bottom bar, which takes up the lowest 102 px.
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
					if (direction == 1) {
						int mode = selectedMode;
						// Swiping right past the last unlocked mode offers a video ad instead of
						// the next page. The ad needs records, a ready video and a fresh touch.
						if (mode >= this.unlockedMode && (mode != 0 || this.mode1State == 0 && mode1Trial <= 0)
								&& (mode != 1 || this.mode2State == 0 && mode2Trial <= 0)) {
							if (ads.isVideoReady() && adEnabled && !noRecords && this.swipeReady) {
								if (dialogs.isOnline()) {
									ads.showVideo();
									this.swipeReady = false;
									swipeArmed = false;
								} else {
									dialogs.showOfflineError();
								}
								sound.play(1100);
							}
						} else {
							nextMode(1);
						}
					}
					if (direction == -1) {
						if (selectedMode > 0) {
							prevMode(1);
						} else if (this.swipeReady && !noRecords && !dialogs.isShowing() && (!app.flags.smartPassEdition || adUnlocked)) {
							showRewardAd(false);
							if (dialogs.isOnline()) {
								this.swipeReady = false;
							}
							sound.play(1100);
						}
					}
					dialogs.isShowing();
				}
			} else {
				swipeLocked = false;
			}
			int remainingDelay = this.unlockDelay;
			if (remainingDelay > 0) {
				this.unlockDelay = remainingDelay - 1;
			}
			int delayNow = this.unlockDelay;
			// Once the unlock delay ends, the page jumps forward to a newly unlocked mode the
			// player has not reached yet.
			if (delayNow == 0 && this.mode1New == 1 && selectedMode < 1 || delayNow == 0 && mode2New == 1 && selectedMode < 2) {
				forceJump = true;
				nextMode(0);
				save();
			}
			pageScrollX = (int) (pageScrollX + pageVelocity);
			// When the scroll timer is idle, the page snaps to selectedMode * width. A mode
			// reached this way stops flashing as new (its new flag goes from 1 to 2).
			if (this.scrollTimer == 0) {
				pageScrollX = (int) (selectedMode * AppContext.width);
				pageVelocity = 0.0F;
				int delayAfter = this.unlockDelay;
				if (delayAfter == 0 && selectedMode >= 1 && this.mode1New == 1) {
					this.mode1New = 2;
				}
				if (delayAfter == 0 && selectedMode == 2 && mode2New == 1) {
					mode2New = 2;
				}
			}
		}
		int state = gameState;
		// During play and impact (states 1, 2 and 4), the banner is pushed 100 px lower.
		float bannerShift = (state != 1 && state != 2 && state != 4 ? 0 : 1) != 0 ? 100.0F : 0.0F;
		ads.setBannerPosition(0, AppContext.screenWidth / 2.0F + AppContext.marginX - 160.0F, AppContext.bottom - 50.0F + AppContext.marginY + bannerShift);
		int shop = this.shopState;
		if (shop >= 2) {
			if (shop == 2) {
				if (!app.flags.smartPassEdition) {
					PurchaseUtil priceSource = billing;
					// If the product lookup is not yet filled, a price of -1 and an empty price
					// text both mean "still loading". After 600 frames the shop reports an error.
					productPrice = priceSource.products.get(priceSource.skus[this.shopIndex]).price;
					PurchaseUtil textSource = billing;
					String priceText = textSource.products.get(textSource.skus[this.shopIndex]).priceText;
					PurchaseUtil errorSource = billing;
					if (errorSource.failed) {
						errorSource.failed = false;
						onShopError();
					} else if (dialogs.isOnline()) {
						if (productPrice != -1 || priceText.length() != 0) {
							shopLoadStep = 0;
							dialogs.dismiss(loadingDialogId);
							loadingDialogId = -1;
							onShopOpened();
							this.shopState = 3;
						}
						if (frameCount >= 600) {
							onShopError();
						}
					} else {
						onShopError();
					}
				} else {
					shopLoadStep = 0;
					dialogs.dismiss(loadingDialogId);
					loadingDialogId = -1;
					onShopOpened();
					this.shopState = 3;
				}
			}
			if (this.touchDown) {
				if (tapReady) {
					int x = (int) touchX;
					int y = (int) touchY;
					float fx = x;
					float right = AppContext.right;
					// The close button is the 40 x 40 corner at the top right.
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
					if (this.shopState == 3 && this.shopScrollDir == 0 && !soldOut) {
						float screenWidth = AppContext.screenWidth;
						int[][] rects = shopSprites[0];
						int variant = spriteVariant;
						// The buy button hit box is centred horizontally and extends 25 px above
						// and below y = 250 plus the sprite's quarter height and buyButtonY.
						if (fx >= screenWidth / 2.0F - rects[8 - variant][2] / 2 / 2 && fx <= screenWidth / 2.0F + rects[8 - variant][2] / 2 / 2) {
							float fy = y;
							int buttonTop = rects[8 - variant][3] / 2 / 2 + 250 - 25;
							int offsetY = this.buyButtonY;
							float marginY = AppContext.marginY;
							if (fy >= buttonTop + offsetY + marginY && fy <= shopSprites[0][8 - spriteVariant][3] / 2 / 2 + 250 + 25 + offsetY + marginY) {
								if (app.flags.smartPassEdition) {
									DialogHost host = dialogs;
									tapX = fx;
									tapY = y;
									host.showDialog(new DialogHost.Listener(freeItemText[shopOrder[this.shopIndex]][0],
											"\nau\u30b9\u30de\u30fc\u30c8\u30d1\u30b9\u4f1a\u54e1\u306e\u65b9\u306e\u307f\u9650\u5b9a\uff01\n\uff11\uff10\uff10\u5186 \u21d2 \u3010\u7121\u6599\u3011\n\u3067\u304a\u3068\u3069\u3051\uff01\uff01\n",
											TitleScene.str("\u30b2\u30c3\u30c8\u3059\u308b\uff01"),
											TitleScene.str("\u30ad\u30e3\u30f3\u30bb\u30eb"), null) {
										@Override
										public void onPositive() {
											GameScene.this.sound.play(1107);
											GameScene scene = GameScene.this;
											boolean[] granted = scene.billing.freeGranted;
											int item = scene.shopOrder[scene.shopIndex];
											granted[item] = true;
											scene.grantItem(item);
										}
									});
								} else {
									tapX = fx;
									tapY = y;
									if (dialogs.isOnline()) {
										PurchaseUtil store = billing;
										store.purchase(store.products.get(store.skus[shopOrder[this.shopIndex]]).productId);
										purchasingItem = shopOrder[this.shopIndex];
									} else {
										onShopError();
									}
								}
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
					if (!app.flags.smartPassEdition) {
						float left = AppContext.left;
						// The restore button sits in the top left corner. Its hit box is the
						// half-size sprite plus 15 px.
						if (tapX >= left && tapX < left + shopSprites[0][29][2] / 2 + 15.0F) {
							float fy = tapY;
							float top = AppContext.top;
							if (fy >= top && fy < top + shopSprites[0][29][3] / 2 + 15.0F) {
								if (dialogs.isOnline()) {
									String title;
									String message;
									if (AppContext.japanese) {
										title = TitleScene.str("\u30ea\u30b9\u30c8\u30a2");
										message = TitleScene.str("\u8cfc\u5165\u60c5\u5831\u3092\u5fa9\u5143\u3057\u307e\u3059\u304b\uff1f");
									} else if (AppContext.korean) {
										title = TitleScene.str("\ub9ac\uc2a4\ud1a0\uc5b4");
										message = TitleScene.str("\uad6c\uc785 \uc815\ubcf4\ub97c \ubcf5\uc6d0\ud569\ub2c8\uae4c?");
									} else {
										title = TitleScene.str("RESTORE");
										message = TitleScene.str("Do you want to RESTORE?");
									}
									dialogs.showDialog(new DialogHost.Listener(title, message, TitleScene.str("OK"), TitleScene.str("NO"),
											null) {
										@Override
										public void onPositive() {
											if (GameScene.this.dialogs.isOnline()) {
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
				// Shop swipes wait until the touch has lasted 2 frames and then need more than 10
				// px of travel. They move one item at a time and stop at either end.
				if (this.shopState == 3 && this.shopScrollDir == 0 && shopSwipeReady && touchFrames >= 2 && swipeArmed) {
					int x = (int) touchX;
					int startX = (int) prevTouchX;
					if (Math.abs(x - startX) > 10) {
						if (x < startX) {
							int index = this.shopIndex;
							if (index < shopCount - 1) {
								this.shopScrollDir = -1;
								shopTextAlpha = 0.0F;
								prevShopItem = shopOrder[index];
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
								prevShopItem = shopOrder[index];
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
			int scrollX = this.shopScrollX;
			int scrollSpeed = this.shopScrollSpeed;
			int scrollDir = this.shopScrollDir;
			int newScrollX = this.shopScrollX = scrollX + scrollSpeed * scrollDir;
			// The scroll stops once shopScrollX reaches -shopIndex * shopSpacing or goes past it,
			// and it is then snapped exactly to that point. For example, with index 2 and spacing
			// 200, it stops at -400.
			if ((scrollDir < 0 && Math.abs(newScrollX) >= Math.abs(this.shopIndex * shopSpacing * this.shopScrollDir)
					|| this.shopScrollDir > 0 && Math.abs(this.shopScrollX) <= Math.abs(this.shopIndex * shopSpacing * this.shopScrollDir) || this.shopScrollX >= 0)
					&& this.shopState == 4) {
				this.shopScrollX = -this.shopIndex * shopSpacing;
				this.shopScrollDir = 0;
				if (!smartPass && !dialogs.isOnline()) {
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
			// The checker backdrop moves 1 px per frame and loops every 120 px. The exact float
			// comparison depends on left being a whole number.
			float checker = checkerX -= 1.0F;
			checkerY += 1.0F;
			float left = AppContext.left;
			if (checker == left - 120.0F) {
				checkerX = left;
				checkerY = AppContext.top - 120.0F;
			}
		}
		int stateNow = gameState;
		// Menu and result taps are accepted only when no scroll, continue, input lock or dialog is
		// active, and only after frame 5.
		if ((stateNow == 0 || stateNow == 3) && this.shopState < 2 && frameCount > 5 && this.touchDown && tapReady && !continuing && this.scrollTimer == 0 && inputLock == 0 && !dialogs.isShowing()) {
			int x = (int) touchX;
			int y = (int) touchY;
			touch: {
				if (demoMode) {
					float fx = x;
					if (fx >= AppContext.left && fx <= AppContext.right) {
						float fy = y;
						float bottom = AppContext.bottom;
						// The bottom bar button band is from 102 px to 50 px above the bottom.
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
					float cx = charaX;
					if (fx >= cx - 25.0F && fx <= cx + 25.0F) {
						float fy = y;
						float cy = charaY;
						if (fy >= cy - 50.0F && fy <= cy + 10.0F) {
							if (bounceIndex == TitleScene.lengthOf(BOUNCE_SCALES) - 1) {
								blinkFrame = 4;
							}
							// A tap on the character sets the blink delay to 15, 30, 45 or 60
							// frames. A blink starts only when the bounce has finished.
							blinkDelay = (dialogs.random(4) + 1) * 15;
						}
					}
				} else if (!hub.flags.paidVersion) {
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
						float fx = x;
						// When the shop or results are open, the bar splits at the screen centre.
						// The left half is start or return, and the right half is the ranking or
						// the shop.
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
									if (!app.ranking.isSignedIn()) {
										dialogs.signIn();
									} else if (dialogs.isOnline()) {
										app.ranking.showLeaderboard();
									} else {
										dialogs.showOfflineError();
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
								blinkDelay = (dialogs.random(4) + 1) * 15;
							}
						}
					}
				} else if (this.bestScore1 == 0 && gameState == 0) {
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
					float fx = x;
					if (fx >= AppContext.left && fx < AppContext.screenWidth / 2.0F) {
						float fy = y;
						float bottom = AppContext.bottom;
						if (fy >= bottom - 87.0F - 15.0F && fy <= bottom - 50.0F && buttonsVisible) {
							if (gameState == 0) {
								if (!dialogs.isShowing()) {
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
							if (dialogs.isOnline()) {
								if (app.ranking.isSignedIn()) {
									AppContext context = app;
									if (!context.flags.smartPassEdition) {
										context.ranking.showLeaderboard();
									} else {
										dialogs.signIn();
									}
								} else {
									dialogs.signIn();
								}
							} else {
								dialogs.showOfflineError();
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
							if (bounceIndex == TitleScene.lengthOf(BOUNCE_SCALES) - 1) {
								blinkFrame = 4;
							}
							blinkDelay = (dialogs.random(4) + 1) * 15;
						}
					}
				}
			}
			if (!demoMode && pageVelocity == 0.0F && this.buttonSlide == 0.0F && this.shopState < 2) {
				float screenWidth = AppContext.screenWidth;
				float screenHeight = AppContext.screenHeight;
				int buttonY;
				if (screenWidth > screenHeight) {
					buttonY = 180;
				} else {
					buttonY = 313;
				}
				// On a result without a new record, the share buttons are moved a full screen
				// height off screen, which makes them untappable.
				if (gameState == 3 && (this.score == 0 || !this.newRecord)) {
					buttonY = (int) -screenHeight;
				}
				for (int button = 0; button < 4; button++) {
					int mode = selectedMode;
					// Modes with no best score yet share mode 0's score.
					if (mode == 1 && this.bestScore2 == 0 || mode == 2 && this.bestScore3 == 0) {
						mode = 0;
					}
					float fx = x;
					float right = AppContext.right;
					float buttonOffset = button * 53;
					if (fx >= right - 29.0F - buttonOffset - 10.0F && fx <= right - 29.0F - buttonOffset + sprites[0][27][2] / 2 + 10.0F) {
						float fy = y;
						float marginY = AppContext.marginY;
						if (fy >= buttonY - 10 + marginY && fy <= sprites[0][button + 27][3] / 2 + buttonY + 10 + marginY) {
							if (dialogs.isOnline()) {
								swipeArmed = false;
								// Every share button except the first needs a mode 1 record.
								// Without one, the tap falls through to the next button.
								if (button >= 1 && this.bestScore1 == 0) {
									continue;
								}
								if (button == 0) {
									openMoreApps();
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
								if (button == 3) {
									TitleScene target = hub;
									if (target.lineEnabled) {
										target.shareLine(TitleScene.str(""));
										sound.play(1100);
										DebugLog.log("line");
									}
								}
							} else {
								dialogs.showOfflineError();
							}
							tapReady = false;
						}
					}
				}
				int mode = selectedMode;
				int hasRecord = mode == 0 && this.bestScore1 == 0 || mode == 1 && this.bestScore2 == 0 || mode == 2 && this.bestScore3 == 0 ? 0 : 1;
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
						// The ranking button sits one row (53 px) above the share buttons.
						buttonY -= 53;
						float marginY = AppContext.marginY;
						if (fy >= buttonY - 10 + marginY + layoutShift && fy <= buttonY + sprites[0][25][3] / 2 + 10 + marginY + layoutShift) {
							showRanking(selectedMode);
							rankingUpdated = false;
							this.newBadges[selectedMode] = false;
							sound.play(1100);
						}
					}
				}
			}
		}
		if (this.shopState < 2) {
			hub.update();
		}
		if (gameState == 0 && !demoMode) {
			int mode1 = this.mode1State;
			if (mode1 < 100) {
				int store = storeType;
				if (store == 0 || store == 1) {
					int unlocked = this.unlockedMode;
					if ((unlocked == 0 || unlocked == 1 && mode1Trial > 0) && mode1 != -1) {
						int best = this.bestScore1;
						int needed = unlockScore1;
						// Reaching the unlock score wins over the trial. Five plays can also start
						// a trial, except in the smart pass edition. State 11 blocks a repeat.
						if (best >= needed && needed > 0) {
							this.mode1State = 20;
						} else {
							int trialNeeded = trialScore1;
							if ((best >= trialNeeded || unlockPlays >= 5 && !smartPass) && trialNeeded > 0 && mode1 != 11) {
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
					int unlocked = this.unlockedMode;
					if ((unlocked == 1 || unlocked == 2 && mode2Trial > 0) && mode2 != -1) {
						// With unlock type 0 on an ad-supported build, mode 2 unlocks by score.
						// Otherwise it unlocks by the total score of modes 1 and 2, or by score.
						// If a video is available, the trial becomes a video trial (50).
						if (mode2UnlockType == 0 && !app.flags.paidVersion && ads.hasVideo()) {
							int best = this.bestScore2;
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
							if (total >= totalNeeded && totalNeeded > 0 && (app.flags.paidVersion || !ads.hasVideo())) {
								this.mode2State = 30;
							} else {
								int best = this.bestScore2;
								int needed = unlockScore2;
								if (best >= needed && needed > 0 && (app.flags.paidVersion || !ads.hasVideo())) {
									this.mode2State = 20;
								} else {
									int bestAgain = this.bestScore2;
									int trialNeeded = trialScore2;
									if (bestAgain >= trialNeeded && trialNeeded > 0) {
										int mode2Now = this.mode2State;
										if (mode2Now != 11 && mode2Now != 51) {
											if (!app.flags.paidVersion && ads.hasVideo()) {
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
			// The shop opens once mode 1 best reaches shopOpenScore or after 100 plays. This
			// applies only to ad-supported builds with store type below 4.
			if (!flags.paidVersion && !flags.smartPassEdition && this.shopState == 0 && storeType < 4 && (this.bestScore1 >= shopOpenScore || playCount >= 100)) {
				shopNotice = 1;
				this.shopState = 1;
			}
		}
		if (gameState == 1) {
			playFrames++;
			// resultType 1 runs the impact sequence (state 2) and stores sound positions so they
			// can resume later. Any other result goes straight to the result screen.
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
					faceIndex = dialogs.random(3);
					colorIndex = dialogs.random(TitleScene.rowsOfInts(FLASH_COLORS));
					if (this.newRecord) {
						recordFlag = true;
					}
				}
				if (lastBest != 0) {
					lastBest = this.bestScore1;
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
				// Each total is clamped just below Integer.MAX_VALUE, so the saved totals stay
				// within range.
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
						int best = this.bestScore1;
						int latest = this.score;
						if (best < latest) {
							this.bestScore1 = latest;
							// The play time is stored in whole seconds, which is frames divided by
							// fps.
							playTime1 = playFrames / app.flags.fps;
							this.newRecord = true;
							hub.saveRecord(TitleScene.str("score1"), TitleScene.concatAll(this.bestScore1), TitleScene.str("pt1"), TitleScene.concatAll(playTime1), null);
						}
					}
					if (selectedMode == 1) {
						int best = this.bestScore2;
						int latest = this.score;
						if (best < latest) {
							this.bestScore2 = latest;
							playTime2 = playFrames / app.flags.fps;
							this.newRecord = true;
							hub.saveRecord(TitleScene.str("score2"), TitleScene.concatAll(this.bestScore2), TitleScene.str("pt2"), TitleScene.concatAll(playTime2), null);
						}
					}
					if (selectedMode == 2) {
						int best = this.bestScore3;
						int latest = this.score;
						if (best < latest) {
							this.bestScore3 = latest;
							playTime3 = playFrames / app.flags.fps;
							this.newRecord = true;
							hub.saveRecord(TitleScene.str("score3"), TitleScene.concatAll(this.bestScore3), TitleScene.str("pt3"), TitleScene.concatAll(playTime3), null);
						}
					}
				}
				// The badge mirrors newRecord for the mode just played, and the badge is saved
				// along with the score.
				this.newBadges[selectedMode] = this.newRecord;
				save();
				if (resultType == 1) {
					for (int n = 0; n < TitleScene.rowsOf(flashes); n++) {
						float[] flash = flashes[n];
						flash[0] = 255.0F;
						flash[1] = charaX;
						flash[2] = charaY;
					}
					// The third flash starts invisible, and the impact animation fades it in
					// later.
					flashes[2][0] = 0.0F;
					float shardSize = sprites[6][39][2] / 2;
					for (int n = 0; n < TitleScene.rowsOf(shards); n++) {
						float[] shard = shards[n];
						shard[0] = 255.0F;
						float cx = charaX;
						int[] data = SHARD_DATA[n];
						shard[1] = data[2] / 2 + cx;
						float cy = charaY;
						shard[2] = data[3] / 2 + cy;
						shard[3] = cx + data[4] / 2;
						shard[4] = cy + data[5] / 2;
						// data[1] / 100 is integer division, so only whole multiples of 100 scale
						// the shard.
						shard[5] = data[1] / 100 * shardSize;
						if (n < 6) {
							shard[6] = 0.0F;
						} else {
							shard[6] = 1.0F;
						}
					}
					sound.play(1102);
					// With no continues left, the sound that was just started is stopped again.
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
			// The impact starts at frame 23. The main flash then loses 7.5 alpha per frame from
			// frame 26, so it goes from 255 to 0 in 34 frames.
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
			// From 28 frames after the start, the flashes fade in over 20 frames and then fade out
			// over 50 frames while growing.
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
					// Shards fade linearly over 90 frames from the impact start.
					if ((shard[0] = (90.0F - (time - resultStartFrame)) / 90.0F * 255.0F) < 0.0F) {
						shard[0] = 0.0F;
					}
					// Before frame 85, each shard moves 8% of the distance to its target every
					// frame. After that, only the x speed decays, by 0.99 twice per frame.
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
				int[][] table = IMPACT_SHAKE;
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
				int nowFrame = frameCount;
				// Tapping after the impact skips straight to frame 123, which moves to the result
				// screen.
				if (nowFrame >= resultStartFrame + 1 && nowFrame < 123) {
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
				faceIndex = dialogs.random(3);
				colorIndex = dialogs.random(TitleScene.rowsOfInts(FLASH_COLORS));
				boolean record = this.newRecord;
				if (record) {
					recordFlag = true;
				}
				// A score is submitted automatically only for a new record set without using a
				// continue.
				if (record && continueCount == 0) {
					int mode = selectedMode;
					if (mode == 0 && this.bestScore1 > 0 || mode == 1 && this.bestScore2 > 0 || mode == 2 && this.bestScore3 > 0) {
						rankingUpdated = share.submitScore(mode, null, true);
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
				// The bounce advances one step per frame. Its sound plays only on the first step.
				if (bounce < scales.length - 1 && (bounceIndex = bounce + 1) == 1) {
					sound.play(1106);
				}
				int blink = blinkFrame;
				if (blink >= 4 && blink <= 12) {
					// Blink frame 10 holds for blinkDelay frames, then steps on every other frame.
					// Frames 4 to 12 play without a pause.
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
				} else if (frameCount > 45 && dialogs.random(200) == 0) {
					if (bounceIndex == TitleScene.lengthOf(scales) - 1) {
						blinkFrame = 4;
					}
					blinkDelay = (dialogs.random(4) + 1) * 15;
				}
			}
			if (!continuing) {
				for (int n = 0; n < 5; n++) {
					// Star n starts animating 15 + 5n frames after the result appears. Its sound
					// plays at frame 5 of the animation, and the earned and missed sounds each
					// cycle through 5 clips.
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
					if (app.wideLayout && bannerShown > 0) {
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
							ads.hideBanner();
							bannerShown = 0;
						}
					}
				}
			}
		}
		if (buttonsVisible) {
			float slide = this.buttonSlide;
			// The slide halves every frame and snaps to 0 below 0.001. Starting from 100, that
			// takes about 17 frames.
			if (slide > 0.0F && (this.buttonSlide = slide / 2.0F) <= 0.001F) {
				this.buttonSlide = 0.0F;
			}
		}
		if (continuing) {
			int frame = continueFrame;
			if (frame >= 22) {
				float offset = CONTINUE_SHAKE[frame - 22];
				gfx.setOffset(offset, 0.0F);
				int margin = (int) AppContext.marginX;
				// Any margin other than 0 is treated as 44. That gives a curtain start of 480 or
				// 568 and a step of 60 or 71 px per frame.
				if (margin != 0 && margin != 44) {
					margin = 44;
				}
				int start = margin * 2 + 480;
				int curtainWidth = sprites[7][0][2];
				// The game restarts on the exact frame the curtain's centre reaches x = 0. This
				// relies on the start minus half the width being a multiple of the step.
				if ((curtainX = start - curtainWidth / 2 - (continueFrame - 22) * (margin / 4 + 60)) + curtainWidth / 2 == 0) {
					restartGame();
					gameState = 1;
					this.newRecord = false;
				}
				// Once the curtain has fully left the screen on the left, the continue ends and
				// the curtain parks at its start.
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
				// Bubble n moves (7 - n)^2 * 0.1 px per frame, so bubble 0 moves 4.9 px and bubble
				// 6 moves 0.1 px. Once a bubble leaves the left edge, it respawns past the right
				// edge.
				if ((bubble[1] -= (list.length - n) * 0.1F * (list.length - n)) + sprites[6][48][2] / 2 * (bubble[3] / 100.0F) < 0.0F) {
					// The integer division gives 14 + 14n percent alpha and 300 - 35n percent
					// scale.
					bubble[0] = 100 / list.length + 100 / list.length * n;
					float baseY = AppContext.screenHeight / 2.0F - 100.0F;
					float spread = AppContext.height / 2.0F + 100.0F;
					float[][] all = bubbles;
					bubble[2] = baseY + spread / all.length * n;
					float[] same = all[n];
					same[3] = 300 - 250 / all.length * n;
					same[4] = dialogs.random(4);
					bubbles[n][1] = AppContext.left + AppContext.width + dialogs.randomFloat(sprites[6][48][2] / 2 * (bubbles[n][3] / 100.0F));
				}
				n++;
			}
		}
		if (resultShown) {
			int zoom = this.resultZoom;
			// The result zoom closes to 22 by 4 per frame and opens back to 100 by 2 per frame.
			if (zoom > 22) {
				this.resultZoom = zoom - 4;
			}
			if (this.resultZoom < 22) {
				this.resultZoom = 22;
			}
		} else {
			int zoom = this.resultZoom;
			if (zoom < 100) {
				this.resultZoom = zoom + 2;
			}
			if (this.resultZoom > 100) {
				this.resultZoom = 100;
			}
		}
		int stateForSound = gameState;
		if (stateForSound == 2 || stateForSound == 3 || continuing) {
			for (int track = 0; track < soundCount; track++) {
				resumeSound(this.soundPositions[track], track + 1000);
			}
		}
		if (frameCount == 1) {
			if (gameState == 3 && !demoMode && buttonsVisible) {
				onResultShown();
			} else if (bannerShown != 0) {
				ads.hideBanner();
				bannerShown = 0;
			}
		}
		share.setNewRecord(recordFlag);
		updateEffects();
		int scrollWait = this.scrollTimer;
		if (scrollWait > 0) {
			this.scrollTimer = scrollWait - 1;
		}
		if (pointerCount >= 1) {
			tapReady = false;
		}
		boolean isTouching = this.touching;
		// Releasing the touch re-arms every tap and swipe gate and marks all touch coordinates as
		// -1.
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
			pointerCount = 0;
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
		// The previous touch is saved after all handlers have run, so swipe deltas compare against
		// the last frame.
		prevTouchX = touchX;
		prevTouchY = touchY;
		gfx.clear(127.0F, 127.0F, 127.0F, 255.0F);
		// The frame where a start is requested shows black only and skips the rest of the drawing.
		if (startRequested) {
			gfx.setColor(0.0F, 0.0F, 0.0F, 255.0F);
			gfx.fillRect(AppContext.left, AppContext.top, AppContext.width, AppContext.height);
			return;
		}
		// Blend the page colours by how far each mode page is scrolled into view
		float width = AppContext.width;
		int scroll = pageScrollX;
		// Each page colour is weighted by how much of that page is on screen. For example, with
		// width 480 and scroll 240, pages 0 and 1 each get half and page 2 gets none.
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
		// Page 1's weight rises with the scroll up to one width and falls again after that.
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
		// Page 2's weight is only the scroll past one page width.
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
		gfx.fillRect(AppContext.left, AppContext.top, AppContext.width, AppContext.height);
		if (++bgFrame >= 15) {
			bgFrame = 0;
		}
		if (GameScene.layerRed[2] == 255) {
			gfx.setBlend(5);
		}
		for (int layer = 0; layer < bgLayers; layer++) {
			float layerWidth = AppContext.width;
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
			drawImageScaled(0, 1, bgFrame, AppContext.left, AppContext.top, AppContext.width / 2.0F, AppContext.height / 2.0F);
			gfx.setFlip(1);
			drawImageScaled(0, 1, bgFrame, AppContext.left, AppContext.screenHeight / 2.0F, AppContext.width / 2.0F, AppContext.height / 2.0F);
			gfx.setFlip(5);
			drawImageScaled(0, 1, bgFrame, AppContext.screenWidth / 2.0F, AppContext.screenHeight / 2.0F, AppContext.width / 2.0F, AppContext.height / 2.0F);
			gfx.setFlip(2);
			drawImageScaled(0, 1, bgFrame, AppContext.screenWidth / 2.0F, AppContext.top, AppContext.width / 2.0F, AppContext.height / 2.0F);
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
					gfx.setFlip(1);
					gfx.setFlip(2);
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
			Renderer renderer = gfx;
			renderer.fontSize = 20;
			renderer.drawText(TitleScene.concatAll(debugFlag, " ", debugShown), AppContext.screenWidth / 2.0F, AppContext.screenHeight / 2.0F);
		}
		gfx.setColor(0.0F, 0.0F, 0.0F, 255.0F);
		int barState = gameState;
		if (barState == 0 || barState == 3 && !continuing) {
			gfx.fillRect(AppContext.left - 100.0F, AppContext.bottom - 50.0F - 10.0F, AppContext.width + 200.0F, 200.0F);
		}
		gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		if (gameState == 0) {
			int unlocked = this.unlockedMode;
			// A locked next page is shaded black, up to 70% alpha (178.5 of 255), in proportion to
			// how far it has scrolled into view.
			if (unlocked == 0 && pageScrollX > 0 && mode1Trial <= 0 || unlocked == 1 && pageScrollX > AppContext.width && mode2Trial <= 0) {
				int scrolled;
				float shadeAmount;
				float pageWidth;
				if (unlocked == 0 && (scrolled = pageScrollX) > 0) {
					shadeAmount = scrolled;
					pageWidth = AppContext.width;
				} else {
					float scrollNow = pageScrollX;
					pageWidth = AppContext.width;
					shadeAmount = scrollNow - pageWidth;
				}
				float shade = shadeAmount / pageWidth;
				gfx.setColor(0.0F, 0.0F, 0.0F, shade * 178.5F);
				gfx.fillRect(AppContext.left, AppContext.top, AppContext.width, AppContext.height);
				gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
			}
			float rowOffset;
			if (app.compactLayout) {
				rowOffset = -143.0F;
			} else {
				rowOffset = 80.0F;
			}
			for (int page = 0; page < 3; page++) {
				// Pages with no best score draw no score. While the buttons slide in, only the
				// selected page is drawn.
				if ((page != 0 || this.bestScore1 != 0) && (page != 1 || this.bestScore2 != 0) && (page != 2 || this.bestScore3 != 0)
						&& (!(this.buttonSlide > 0.0F) || selectedMode == page)) {
					int best = page == 0 ? this.bestScore1 : 0;
					if (page == 1) {
						best = this.bestScore2;
					}
					if (page == 2) {
						best = this.bestScore3;
					}
					int shown = best;
					if (app.compactLayout) {
						float numberX = AppContext.right - 1.0F - pageScrollX + page * AppContext.width;
						drawNumber(shown, numberX, rowOffset + 144.0F, 255, 0, 0, 255, "1");
					}
					if (app.wideLayout) {
						drawDigits(0, 0, 13, shown, AppContext.right - 2.0F - pageScrollX + page * AppContext.width, AppContext.marginY + 144.0F + rowOffset, "1");
					}
					gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
					int digitCount = TitleScene.digits(shown);
					if (app.compactLayout) {
						float labelX = AppContext.right - (digitCount + 1) * sprites[6][0][2] / 2 + 1.0F - pageScrollX;
						drawImage(0, 0, 12, page * AppContext.width + labelX, AppContext.marginY + 147.0F + rowOffset);
					}
					if (app.wideLayout) {
						float right = AppContext.right;
						digitCount++;
						float labelX = right - digitCount * sprites[0][13][2] / 2 - 5.0F - pageScrollX;
						drawImage(0, 0, 12, page * AppContext.width + labelX, AppContext.marginY + 144.0F + rowOffset);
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
						float frameX = starX + AppContext.width * pageIndex;
						float rowY = 161.0F + rowOffset + starShift;
						float frameY = rowY + AppContext.marginY;
						int[] frameRect = sprites[5][14];
						float frameW = frameRect[2] / 2 * 0.5F;
						float frameH = frameRect[3] / 2 * 0.5F;
						drawImageScaled(0, 5, 14, frameX, frameY, frameW, frameH);
						int needed = starScores[selectedMode][star];
						// Here a star is filled only when the best score is strictly above its
						// threshold. On the result screen, a score equal to the threshold is
						// enough.
						if (shown > needed) {
							float rightEdge = AppContext.right;
							int fillWidth = sprites[5][13][2];
							float fillX = rightEdge - (fillWidth / 2 * 0.5F + 4.0F) * 5.0F + (fillWidth / 2 * 0.5F + 4.0F) * starIndex - pageScrollX
									+ pageIndex * AppContext.width;
							float fillY = rowY + AppContext.marginY;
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
				int showNext = mode == 0 && (this.mode1State != 0 || this.unlockedMode >= 1) || mode == 1 && (this.mode2State != 0 || this.unlockedMode >= 2) ? 1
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
					drawString("AD", 36.0F + (AppContext.left + tick % 24), AppContext.screenHeight / 2.0F - 42.0F, null, "2", 20, 1.0F);
					gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
				}
				gfx.setFlip(0);
				if (ads.isVideoReady() && adEnabled && !noRecords) {
					int current = selectedMode;
					if (current == 0 && this.unlockedMode == 0 && this.mode1State == 0 || current == 1 && this.unlockedMode < 2 && this.mode2State == 0 || current == 2) {
						float arrowX = AppContext.right - tick % 24 - sprites[0][29][2] / 2 * 1.0F;
						float arrowY = AppContext.screenHeight / 2.0F - 39.0F - 17.0F;
						int[] rect = sprites[0][29];
						int arrowHeight = rect[3];
						drawImageScaled(0, 0, 30, arrowX, arrowY - arrowHeight / 2 * 0.0F, rect[2] / 2 * 1.0F, arrowHeight / 2 * 1.0F);
						gfx.setColor(200.0F, 200.0F, 200.0F, 255.0F);
						drawString("AD", AppContext.right - tick % 24 - 36.0F, AppContext.screenHeight / 2.0F - 42.0F, null, "2", 20, 1.0F);
						gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
					}
				}
				gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
			}
		}
		if (gameState == 2) {
			int now = frameCount;
			int start = resultStartFrame;
			// The two frames before the impact are drawn solid black.
			if (now >= start - 2 && now <= start - 1) {
				gfx.setColor(0.0F, 0.0F, 0.0F, 255.0F);
				gfx.fillRect(AppContext.left, AppContext.top, AppContext.width, AppContext.height);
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
			int frameAgain = frameCount;
			int beginAgain = resultStartFrame;
			if (frameAgain >= beginAgain && frameAgain <= beginAgain + 2) {
				offsetX = 108;
				offsetY = 188;
				frameIndex = 0;
			}
			if (frameAgain >= beginAgain + 3 && frameAgain <= beginAgain + 5) {
				offsetX = 125;
				offsetY = 218;
				frameIndex = 1;
			}
			if (frameAgain >= beginAgain + 6 && frameAgain <= beginAgain + 9) {
				offsetX = 124;
				offsetY = 233;
				frameIndex = 2;
			}
			if (frameAgain >= beginAgain + 10 && frameAgain <= beginAgain + 14) {
				offsetX = 146;
				offsetY = 247;
				frameIndex = 3;
			}
			if (frameAgain >= beginAgain + 15 && frameAgain <= beginAgain + 20) {
				offsetX = 157;
				offsetY = 251;
				frameIndex = 4;
			}
			if (frameAgain >= beginAgain + 21 && frameAgain <= beginAgain + 27) {
				offsetX = 161;
				offsetY = 253;
				frameIndex = 5;
			}
			if (frameAgain >= beginAgain + 28 && frameAgain <= beginAgain + 35) {
				offsetX = 164;
				offsetY = 257;
				frameIndex = 6;
			}
			if (frameAgain >= beginAgain) {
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
				float sizeAgain = shard[5];
				corners[6] = sx + sizeAgain;
				corners[7] = sy;
				rotatePoints(corners, sx + sizeAgain / 2.0F, sy + sizeAgain / 2.0F, -SHARD_DATA[n][0] * 3.1415927F / 180.0F);
				Renderer renderer = gfx;
				TextureImage texture = this.textures[6];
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
				Renderer renderer = gfx;
				TextureImage texture = this.textures[2];
				float[] flash = flashes[layer];
				float fx = flash[1];
				float size = flash[3];
				float fy = flash[2] - size / 2.0F - 3.0F;
				int[] rect = sprites[2][0];
				renderer.drawRegion(texture, fx - size / 2.0F, fy, size, size, rect[0], rect[1], rect[2], rect[3]);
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
					drawImage(0, 0, 12, AppContext.right - (TitleScene.digits(this.score) + 1) * sprites[6][0][2] / 2 + 1.0F, AppContext.top + 1.0F + 3.0F);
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
			if (app.wideLayout && bannerShown > 0) {
				bannerOffset = 20.0F;
			} else {
				bannerOffset = 0.0F;
			}
			if (continueCount > 0 && resultType == 1 && buttonsVisible || continuing) {
				int buttonSprite = spriteVariant + 0;
				if (!continuing) {
					// The continue button wobbles with an 80-frame period. Its bob runs 20 frames
					// behind the wobble.
					float phaseAngle = frameCount % 80 * 6.2831855F;
					float period = 80;
					float wobble = TitleScene.sin(phaseAngle / period - 3.1415927F);
					float bob = TitleScene.sin((frameCount - 20) % 80 * 6.2831855F / period - 3.1415927F);
					Renderer renderer = gfx;
					TextureImage texture = this.textures[5];
					float drawX = AppContext.screenWidth / 2.0F - sprites[5][buttonSprite][2] / 2 / 2;
					float stretch = 4;
					float centerY = AppContext.screenHeight / 2.0F;
					int[] rect = sprites[5][buttonSprite];
					int buttonHeight = rect[3];
					float drawY = centerY - buttonHeight / 2 / 2 - 30.0F - bannerOffset - bob * 5;
					int buttonWidth = rect[2];
					float halfWidth = buttonWidth / 2;
					float squash = wobble * stretch;
					renderer.drawRegion(texture, drawX + wobble / 2.0F * stretch, drawY, halfWidth - squash, buttonHeight / 2 + squash, rect[0], rect[1], buttonWidth, buttonHeight);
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
					// The used heart fades by 13 per frame, so it is gone after 20 frames, and it
					// grows by 1.6 px per frame.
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
						Renderer renderer = gfx;
						TextureImage texture = this.textures[5];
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
						renderer.drawRegion(texture, frameX, frameY, frameWidth / 2 * starScale, frameHeight / 2 * starScale, rect[0], rect[1], frameWidth, frameHeight);
						if (this.score >= starScores[selectedMode][n]) {
							Renderer fillRenderer = gfx;
							TextureImage fillTexture = this.textures[5];
							float fillX = AppContext.screenWidth / 2.0F - rowStart + starOffset - sprites[5][13][2] / 2 / 2 * starScale;
							float fillTop = AppContext.top + rowYF;
							int[] fillRect = sprites[5][13];
							int fillHeight = fillRect[3];
							float fillY = fillTop - fillHeight / 2 / 2 * starScale;
							int fillWidth = fillRect[2];
							fillRenderer.drawRegion(fillTexture, fillX, fillY, fillWidth / 2 * starScale, fillHeight / 2 * starScale, fillRect[0], fillRect[1], fillWidth, fillHeight);
						}
					}
				}
			}
			gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		}
		int barPhase = gameState;
		if ((barPhase == 0 || barPhase == 3 && buttonsVisible) && !continuing) {
			drawImageScaled(0, 0, 35, AppContext.left, AppContext.bottom - 50.0F - sprites[0][35][3] / 2, AppContext.width, sprites[0][35][3] / 2);
			for (int page = 0; page < 3; page++) {
				float pageLeft = AppContext.left - pageScrollX;
				float pageIndex = page;
				drawImage(0, 0, 32, AppContext.width * pageIndex + pageLeft, AppContext.bottom - 50.0F - sprites[0][32][3] / 2);
				int shopNow = this.shopState;
				shopButton: {
					if (shopNow == 0) {
						boolean pass = smartPass;
						if ((pass || gameState != 3) && (!simpleMenu || noRecords) && (!pass || shopNow == 0 || gameState != 0)) {
							break shopButton;
						}
					}
					if (!demoMode && gameState != 3) {
						float dividerX = AppContext.screenWidth / 2.0F - sprites[0][33][2] / 2 / 2 - pageScrollX;
						drawImage(0, 0, 33, AppContext.width * pageIndex + dividerX, AppContext.bottom - 50.0F - sprites[0][33][3] / 2);
					}
				}
				float edgeX = AppContext.right - sprites[0][34][2] / 2 - pageScrollX;
				drawImage(0, 0, 34, AppContext.width * pageIndex + edgeX, AppContext.bottom - 50.0F - sprites[0][34][3] / 2);
				if (demoMode) {
					if (gameState == 0) {
						drawImage(0, 0, 9 - spriteVariant * 8, AppContext.screenWidth / 2.0F - sprites[0][9 - spriteVariant * 8][2] / 2 / 2, AppContext.bottom - 87.0F);
					}
					if (gameState == 3) {
						drawImage(0, 0, spriteVariant * 3 + 5, AppContext.screenWidth / 2.0F - sprites[0][spriteVariant * 3 + 5][2] / 2 / 2, AppContext.bottom - 87.0F);
					}
				} else if (!simpleMenu) {
					if (this.shopState != 0 || gameState != 0) {
						int stateNow2 = gameState;
						if (stateNow2 != 3) {
							int variant = spriteVariant;
							int startSprite = 9 - variant * 8;
							if (page == 1) {
								startSprite = variant * 3 + 4;
							}
							if (page == 2) {
								startSprite = variant * 3 + 3;
							}
							int leftSprite;
							if (stateNow2 == 3) {
								leftSprite = variant * 3 + 5;
							} else {
								leftSprite = startSprite;
							}
							if (page == 1 && this.mode1New == 2 || page == 2 && mode2New == 2) {
								if (frameCount % 8 <= 5) {
									drawImage(0, 0, leftSprite,
											AppContext.screenWidth * 0.25F - AppContext.marginX / 2.0F - sprites[0][leftSprite][2] / 2 / 2 - pageScrollX + AppContext.width * pageIndex,
											AppContext.bottom - 87.0F);
								}
							} else {
								drawImage(0, 0, leftSprite, AppContext.screenWidth * 0.25F - AppContext.marginX / 2.0F - sprites[0][leftSprite][2] / 2 / 2 - pageScrollX + AppContext.width * pageIndex,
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
									if (shakeStep < TitleScene.lengthOf(offsets)) {
										gfx.setOffset(offsets[tick % 90], 0.0F);
									}
								}
								int tapsAgain = resultTaps;
								int colorR;
								int colorG;
								int colorB;
								if (tapsAgain % 3 == 0 && tapsAgain > 3) {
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
							// The shop button blinks with 6 frames on and 2 off. Other sprites in
							// that slot never blink.
							if (!shopBlink || frameCount % 8 <= 5 || rightSprite != 10 - spriteVariant * 10) {
								drawImage(0, 0, rightSprite, AppContext.screenWidth * 0.75F + AppContext.marginX / 2.0F - sprites[0][rightSprite][2] / 2 / 2 - pageScrollX + pageIndex * AppContext.width,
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
					drawImage(0, 0, centerSprite, AppContext.screenWidth / 2.0F - sprites[0][centerSprite][2] / 2 / 2 - pageScrollX + pageIndex * AppContext.width, AppContext.bottom - 87.0F);
				} else if (this.bestScore1 == 0 && gameState == 0) {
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
							drawImage(0, 0, leftSprite, AppContext.screenWidth * 0.25F - AppContext.marginX / 2.0F - sprites[0][leftSprite][2] / 2 / 2 - pageScrollX + AppContext.width * pageIndex,
									AppContext.bottom - 87.0F);
						}
					} else {
						drawImage(0, 0, leftSprite, AppContext.screenWidth * 0.25F - AppContext.marginX / 2.0F - sprites[0][leftSprite][2] / 2 / 2 - pageScrollX + AppContext.width * pageIndex,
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
						if (shakeStep < TitleScene.lengthOf(offsets) && !smartPass) {
							gfx.setOffset(offsets[tick % 90], 0.0F);
						}
					}
					int tapsAgain = resultTaps;
					int colorR;
					int colorG;
					int colorB;
					if (tapsAgain % 3 == 0 && tapsAgain > 3 && !app.flags.smartPassEdition) {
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
					drawImage(0, 0, rightSprite, AppContext.screenWidth * 0.75F + AppContext.marginX / 2.0F - sprites[0][rightSprite][2] / 2 / 2 - pageScrollX + pageIndex * AppContext.width,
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
							drawImage(0, 0, 24 - spriteVariant, AppContext.screenWidth * 1.0F / 4.0F - AppContext.marginX / 2.0F - sprites[0][24 - spriteVariant][2] / 2 / 2,
									AppContext.bottom - 105.0F);
						}
					} else {
						drawImage(0, 0, 24 - spriteVariant, AppContext.screenWidth * 1.0F / 4.0F - AppContext.marginX / 2.0F - sprites[0][24 - spriteVariant][2] / 2 / 2,
								AppContext.bottom - 105.0F);
					}
				}
			}
			if (!demoMode) {
				float screenWidth = AppContext.screenWidth;
				float screenHeight = AppContext.screenHeight;
				int defaultY = screenWidth > screenHeight ? 180 : 313;
				int stateNow3 = gameState;
				int buttonY = stateNow3 == 3 && (this.score == 0 || !this.newRecord) ? (int) -screenHeight : defaultY;
				float pageShift = stateNow3 == 0 ? pageScrollX : selectedMode * AppContext.width;
				for (int page = 0; page < 3; page++) {
					if (!(this.buttonSlide > 0.0F) || selectedMode == page) {
						for (int button = 0; button < 4; button++) {
							if (button < 1 || this.bestScore1 != 0) {
								if (button == 0) {
									boolean wide = app.wideLayout;
									if (wide && gameState != 0) {
										continue;
									}
									if (wide) {
										drawImage(0, 10, 0, AppContext.right - 29.0F + this.buttonSlide + 0.0F, AppContext.top + 2.0F);
									} else {
										drawImage(0, 10, 0, AppContext.right - 29.0F - button * 53 + this.buttonSlide + 0.0F, buttonY + AppContext.marginY);
									}
								}
								int slot;
								if (app.wideLayout) {
									slot = button - 1;
								} else {
									slot = button;
								}
								if (button == 1) {
									drawImage(0, 0, 27, AppContext.right - 29.0F - slot * 53 + this.buttonSlide + 0.0F, buttonY + AppContext.marginY);
								}
								if (button == 2) {
									drawImage(0, 0, 28, AppContext.right - 29.0F - slot * 53 + this.buttonSlide + 0.0F, buttonY + AppContext.marginY);
								}
								if (button == 3 && hub.lineEnabled) {
									drawImage(0, 8, 3, AppContext.right - 29.0F - slot * 53 + this.buttonSlide + 0.0F, buttonY + AppContext.marginY);
								}
							}
						}
						gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
						if ((page != 0 || this.bestScore1 != 0) && (page != 1 || this.bestScore2 != 0) && (page != 2 || this.bestScore3 != 0)) {
							int highlighted;
							if (!rankingUpdated && !this.newBadges[page]) {
								highlighted = 0;
							} else {
								highlighted = 1;
							}
							float pulse;
							if (highlighted != 0) {
								// The highlighted ranking button pulses between 90% and 100% size
								// about every 22.5 frames.
								pulse = TitleScene.sin(frameCount % 360 * 16 * 3.1415927F / 180.0F) * 0.05F + 0.95F;
							} else {
								pulse = 1.0F;
							}
							float layoutShift = app.compactLayout ? -75.0F : 0.0F;
							if (highlighted != 0) {
								float glow = TitleScene.sin(frameCount % 360 * 3 * 3.1415927F / 180.0F) * 0.3F + 0.70000005F;
								Renderer renderer = gfx;
								float shade = glow * 255.0F;
								renderer.setColor(shade, shade, shade, 255.0F);
							}
							int rankingSprite = spriteVariant + 25;
							float baseX = AppContext.right - 67.0F + this.buttonSlide - pageShift + page * AppContext.width;
							int rankWidth = sprites[0][25][2];
							float drawX = baseX + rankWidth / 2 / 2 - rankWidth / 2 / 2 * pulse;
							float baseY = buttonY - 53 + AppContext.marginY;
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
		// Black bands are drawn outside the play area with the shake offset applied, so shaking
		// never shows the edge.
		gfx.fillRect(AppContext.left - 50.0F, AppContext.top - 50.0F, AppContext.width + 200.0F, 50.0F);
		gfx.fillRect(AppContext.right, AppContext.top - 50.0F, 50.0F, AppContext.height + 200.0F);
		gfx.fillRect(AppContext.left - 50.0F, AppContext.bottom, AppContext.width + 200.0F, 50.0F);
		gfx.fillRect(AppContext.left - 50.0F, AppContext.top - 50.0F, 50.0F, AppContext.height + 200.0F);
		gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		gfx.setOffset(0.0F, 0.0F);
		if (gameState == 0) {
			// The menu fade darkens the screen from full black over 15 frames.
			gfx.setColor(0.0F, 0.0F, 0.0F, (int) (fadeCounter / 15.0F * 255.0F));
			gfx.fillRect(AppContext.left, AppContext.top, AppContext.width, AppContext.height);
			gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		}
		if (curtainX < AppContext.width) {
			// The curtain is tiled down the screen at 70% height. It is mirrored on the right side
			// with a black fill of 568 px between the halves.
			for (float y = AppContext.top; y < AppContext.height; y += sprites[7][0][3] * 0.7F) {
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
			gfx.fillRect(curtainX + sprites[7][0][2] / 2, AppContext.top, 568.0F, AppContext.height);
			gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		}
		if (this.shopState >= 2) {
			if (ads.isBannerVisible() && app.compactLayout) {
				ads.setBannerHidden(true);
			}
			float textOffset;
			if (smartPass) {
				textOffset = 10.0F;
			} else {
				textOffset = 0.0F;
			}
			gfx.setColor(0.0F, 0.0F, 0.0F, 242.0F);
			gfx.fillRect(AppContext.left, AppContext.top, AppContext.width, AppContext.height);
			gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
			int shopNow = this.shopState;
			if (shopNow == 3 || shopNow == 4) {
				updateShop();
				int columns = (int) (AppContext.width / 30.0F);
				int rows = (int) (AppContext.height / 30.0F);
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
				for (int n = 0; n < shopCount; n++) {
					int[] item = shopItems[shopOrder[n]];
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
							int[] sprite = itemSprites[shopItems[shopOrder[n]][part]];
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
					if (!soldOut) {
						gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
						int[] item = shopItems[shopOrder[this.shopIndex]];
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
								int[] sprite = itemSprites[shopItems[shopOrder[this.shopIndex]][part]];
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
					if (!soldOut) {
						float pulse = TitleScene.sin(frameCount % 24 * 6.2831855F / 24.0F - 3.1415927F) * 6.0F;
						float drawX = AppContext.screenWidth / 2.0F - shopSprites[0][buttonSprite][2] / 2 / 2;
						float halfPulse = pulse / 2.0F;
						float drawY = 250.0F - halfPulse + this.buyButtonY + AppContext.marginY;
						int[] rect = shopSprites[0][buttonSprite];
						drawImageScaled(1, 0, buttonSprite, drawX - halfPulse, drawY, rect[2] / 2 + pulse, rect[3] / 2 + pulse);
					} else {
						gfx.setColor(130.0F, 130.0F, 130.0F, 76.5F);
						drawImage(1, 0, buttonSprite, AppContext.screenWidth / 2.0F - shopSprites[0][buttonSprite][2] / 2 / 2, this.buyButtonY + 250 + AppContext.marginY);
						gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
					}
				}
				int language;
				if (AppContext.japanese) {
					language = 0;
				} else {
					language = 2;
				}
				if (AppContext.korean) {
					language = 1;
				}
				if (!smartPass) {
					String[] texts = shopText;
					PurchaseUtil titleSource = billing;
					texts[0] = titleSource.products.get(titleSource.skus[shopOrder[this.shopIndex]]).titles[language];
					String[] priceTexts = shopText;
					PurchaseUtil priceSource = billing;
					priceTexts[1] = priceSource.products.get(priceSource.skus[shopOrder[this.shopIndex]]).priceText;
					shopText[2] = TitleScene.str("");
					for (int line = 0; line < 3; line++) {
						String[] description = shopText;
						Object[] parts = new Object[3];
						parts[0] = description[2];
						PurchaseUtil descriptionSource = billing;
						parts[1] = descriptionSource.products.get(descriptionSource.skus[shopOrder[this.shopIndex]]).descriptions[language][line];
						parts[2] = "\n";
						description[2] = TitleScene.concatAll(parts);
					}
					int item = shopOrder[this.shopIndex];
					// Items 3 to 7 show the heart count out of the maximum of 5.
					if (item >= 3 && item <= 7) {
						String[] description = shopText;
						description[2] = TitleScene.concatAll(description[2], "\uff08 ", heartCount, " / 5 \uff09");
					}
				} else {
					String[] texts = shopText;
					String[][] freeTexts = freeItemText;
					int item = shopOrder[this.shopIndex];
					texts[0] = freeTexts[item][0];
					texts[1] = freeTexts[item][1];
					texts[2] = freeTexts[item][2];
				}
				if (soldOut) {
					shopText[2] = TitleScene.str(AppContext.japanese ? "\u58f2\u308a\u5207\u308c" : AppContext.korean ? "\ub9e4\uc9c4" : "SOLD OUT");
				}
				gfx.setBlend(5);
				Renderer renderer = gfx;
				float textAlpha = shopTextAlpha;
				renderer.setColor(textAlpha * 255.0F, textAlpha * 255.0F, textAlpha * 255.0F, textAlpha * 255.0F);
				if (app.compactLayout) {
					// Each line is drawn twice, 1 px apart, to fake bold text.
					for (int pass = 0; pass < 2; pass++) {
						Object[] parts = new Object[2];
						String[] texts = shopText;
						parts[0] = texts[0];
						parts[1] = texts[1];
						drawString(TitleScene.concatAll(parts), pass + AppContext.screenWidth / 2.0F, 50.0F, null, "2", 22, 1.0F);
					}
					String[] lines = new String[3];
					int lineCount = split(lines, shopText[2], TitleScene.str("\n"), TitleScene.countOf(lines));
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
					float adjusted = shopItems[shopOrder[this.shopIndex]][0] == 4 ? lineOffset + 4.0F : lineOffset;
					for (int line = 0; line < lineCount; line++) {
						drawString(lines[line], AppContext.screenWidth / 2.0F, spriteVariant * 4 + (line * 20 + 220 + adjusted), null, "2", size, 1.0F);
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
						drawString(title, centerX + passOffset, titleShift + 45.0F, null, "2", 22, 1.0F);
						drawString(shopText[1], AppContext.screenWidth / 2.0F + passOffset, titleShift + 90.0F, null, "2", 22, 1.0F);
						if (smartPass) {
							gfx.fillRect(AppContext.screenWidth / 2.0F - 35.0F, 89.0F, 70.0F, 1.0F);
							gfx.fillRect(AppContext.screenWidth / 2.0F - 35.0F, 95.0F, 70.0F, 1.0F);
							drawString(TitleScene.str("\u2193"), AppContext.screenWidth / 2.0F + passOffset, 100.0F, null, "2", 22, 1.0F);
							Renderer redRenderer = gfx;
							float redAlpha = shopTextAlpha;
							redRenderer.setColor(redAlpha * 255.0F, 0.0F, 0.0F, redAlpha * 255.0F);
							if (!soldOut) {
								int shakeStep = (tick + 60) % 90;
								float[] offsets = GameScene.SHAKE_OFFSETS;
								if (shakeStep < TitleScene.lengthOf(offsets)) {
									gfx.setOffset(offsets[(tick + 60) % 90], 0.0F);
								}
								drawString(TitleScene.str("au\u30b9\u30de\u30fc\u30c8\u30d1\u30b9\u9650\u5b9a\u7121\u6599\uff01"),
										AppContext.screenWidth / 2.0F + passOffset, 127.0F, null, "2", 22, 1.0F);
							} else {
								drawString(TitleScene.str("\u7121\u6599\u5165\u624b\u6e08\u307f"), AppContext.screenWidth / 2.0F + passOffset, 127.0F, null,
										"2", 22, 1.0F);
							}
							Renderer whiteRenderer = gfx;
							float whiteAlpha = shopTextAlpha;
							whiteRenderer.setColor(whiteAlpha * 255.0F, whiteAlpha * 255.0F, whiteAlpha * 255.0F, whiteAlpha * 255.0F);
							gfx.setOffset(0.0F, 0.0F);
						}
						pass++;
						lineOffset = titleShift;
					}
					String[] lines = new String[3];
					int lineCount = split(lines, shopText[2], TitleScene.str("\n"), TitleScene.countOf(lines));
					int size;
					if (app.wideLayout) {
						if (soldOut) {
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
					if (shopItems[shopOrder[this.shopIndex]][0] == 4) {
						lineOffset += 4.0F;
					}
					float adjusted = smartPass ? lineOffset + 10.0F : lineOffset;
					for (int line = 0; line < lineCount; line++) {
						drawString(lines[line], AppContext.screenWidth / 2.0F, spriteVariant * 4 + (line * 20 + 300 + adjusted), null, "2", size, 1.0F);
					}
					int item = shopOrder[this.shopIndex];
					if (item >= 3 && item <= 7) {
						drawString(TitleScene.concatAll("\uff08", heartCount, " / ", 5, "\uff09"), AppContext.screenWidth / 2.0F, 260.0F, null, "2", 13, 1.0F);
					}
				}
				gfx.setBlend(0);
			}
			gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
			int shopAfter = this.shopState;
			if (shopAfter == 3 || shopAfter == 4) {
				int headerShift = AppContext.screenWidth > AppContext.screenHeight ? -7 : 0;
				for (float x = AppContext.left; x < AppContext.right; x += (float) (shopSprites[0][9][2] / 2)) {
					drawImage(1, 0, 9, x, AppContext.top + headerShift);
				}
			}
			int shopRestore = this.shopState;
			if (shopRestore == 3 || shopRestore == 4) {
				float pulse = TitleScene.sin(frameCount % 24 * 6.2831855F / 24.0F - 3.1415927F) * 2.0F;
				float left = AppContext.left;
				float halfPulse = pulse / 2.0F;
				float drawY = AppContext.top - halfPulse;
				int[] rect = shopSprites[0][29];
				drawImageScaled(1, 0, 29, left - halfPulse, drawY, rect[2] / 2 + pulse, rect[3] / 2 + pulse);
			}
			if (this.shopState >= 2) {
				float pulse = TitleScene.sin(frameCount % 24 * 6.2831855F / 24.0F - 3.1415927F) * 2.0F;
				float drawX = AppContext.right - 10.0F - shopSprites[0][28][2] / 2;
				float halfPulse = pulse / 2.0F;
				float drawY = AppContext.top + 10.0F - halfPulse;
				int[] rect = shopSprites[0][28];
				drawImageScaled(1, 0, 28, drawX - halfPulse, drawY, rect[2] / 2 + pulse, rect[3] / 2 + pulse);
			}
			gfx.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		}
		gfx.setColor(fadeRed, fadeGreen, fadeBlue, GameScene.fadeAlpha);
		gfx.fillRect(AppContext.left - 100.0F, AppContext.top - 100.0F, AppContext.width + 200.0F, AppContext.height + 200.0F);
		if (clearScreen) {
			gfx.clear(0.0F, 0.0F, 0.0F, 255.0F);
			clearScreen = false;
		}
		gfx.setColor(255.0F, 255.0F, 0.0F, 255.0F);
		gfx.setOffset(0.0F, 0.0F);
	}
}
