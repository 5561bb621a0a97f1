/*
 * Drives a title or game screen on top of TitleScene by forwarding per-frame updates and tweet
 * results to the GameScene held in view. It also steps a looping six-phase cross-fade over three
 * alpha values, pinches a four-point quad toward its centre while fading it, and draws the odd
 * rows of a grid layer as tinted, blended sprites. The helpers share the scratch fields p, q and j
 * and the renderer inherited from TitleScene, so a call overwrites whatever an earlier call left
 * there. The nested static classes are plain data holders with only simple random or default
 * setup.
 */
package app.config;

import android.annotation.SuppressLint;

import app.game.GameScene;
import jp.obdeTia.AppContext;
import jp.obdeTia.DialogHost;
import jp.obdeTia.TitleScene;

@SuppressLint("FloatMath")
public class GameState extends TitleScene {

	public GameScene view = null;

	@Override
	public void update() {
		// Until view is assigned, update does nothing.
		if (view != null) {
			view.update();
		}
	}

	@Override
	public void updateFade() {

		// Each phase moves the alphas by a fraction of animStep, then clamps and advances. For
		// example, with animStep 10, phase 0 adds 5 per call, so alphaA climbs from 0 to 255 in 51
		// calls. Phase 5 loops back to 0.
		if (animPhase == 0) {

			alphaA += animStep / 2;

			if (alphaA >= 255) {
				alphaA = 255;
				animPhase = 1;
			}
		} else if (animPhase == 1) {

			alphaC += animStep / 2;
			alphaA -= animStep / 2;

			if (alphaC >= 255) {
				alphaC = 255;
				alphaA = 0;
				animPhase = 2;
			}
		} else if (animPhase == 2) {

			alphaA += animStep / 2;
			alphaB -= animStep / 2;

			if (alphaA >= 255) {
				alphaA = 255;
				alphaB = 0;
				animPhase = 3;
			}
		} else if (animPhase == 3) {

			// This phase fades alphaC out at the full step rather than half.
			alphaC -= animStep / 1;

			if (alphaC <= 0) {
				alphaC = 0;
				animPhase = 4;
			}
		} else if (animPhase == 4) {

			alphaA -= animStep / 2;
			alphaB += animStep / 3;
			alphaC += animStep / 1;

			// Phase 4 caps B and C at half opacity, and only alphaA reaching 0 ends the phase.
			if (alphaB >= 128)
				alphaB = 128;
			if (alphaC >= 128)
				alphaC = 128;
			if (alphaA <= 0) {
				alphaA = 0;
				animPhase = 5;
			}
		} else if (animPhase == 5) {

			alphaB += animStep / 3;
			alphaC -= animStep / 3;

			if (alphaC <= 0)
				alphaC = 0;
			if (alphaB >= 255) {
				alphaB = 255;
				animPhase = 0;
			}
		}
	}

	void applyRippleToVertices(float[] vim_pos_x, int step) {
		// A step of 10 pulls the even entries 80% toward their mean, and a step of 12 or more
		// pulls them 95%. Any other step, including 11, leaves them unchanged.
		q = 0;
		if (step == 10)
			q = 0.8f;
		else if (step >= 12)
			q = 0.95f;

		p = (vim_pos_x[0] + vim_pos_x[2] + vim_pos_x[4] + vim_pos_x[6]) / 4.0f;
		for (int i = 0; i < 4; i++) {
			vim_pos_x[(i * 2)] += (p - vim_pos_x[(i * 2)]) * q;
		}

		// Entries 1 and 7 move down and entries 3 and 5 move up by the same amount. That amount is
		// 10 at step 10 and step×8 from step 12 on, so step 12 gives 96.
		q = 0;
		if (step == 10)
			q = 10;
		else if (step >= 12)
			q = step * 8;
		vim_pos_x[1] -= q;
		vim_pos_x[7] -= q;
		vim_pos_x[3] += q;
		vim_pos_x[5] += q;

		// The quad stays opaque until step 14, then alpha is 255−14×step. Step 14 gives 59, step
		// 18 gives 3, and step 19 or later is clamped to 0.
		j = 255;
		if (step >= 14)
			j = 255 - (step * 14);
		if (j < 0)
			j = 0;
		renderer.setColor(0, 0, 0, j);
	}

	@Override
	public boolean handleTweetEvent(String category, int errorCode) {
		return view.handleTweetEvent(category, errorCode);
	}

	// 背景タイル系.................................................................................
	void drawTile(int texIndex, int col, float x, float y) {
		// Uses tileRects[texIndex][col] as an x, y, width, height rectangle and passes half its
		// width and height along with it.
		renderer.drawImage(arrayOfSpritesC[texIndex], x, y, tileRects[texIndex][col][2]
				/ 2, tileRects[texIndex][col][3] / 2, tileRects[texIndex][col][0],
				tileRects[texIndex][col][1], tileRects[texIndex][col][2],
				tileRects[texIndex][col][3]);
	}

	// レイヤー展開.................................................................................
	void drawLayers(int layer) {

		if (layer == 0) {
			// On layer 0, render mode 3 is set only while lifeBarWidth is at most displayWidth,
			// since the ratio here is halved. Other layers always use it.
			if (app.game.GameScene.lifeBarWidth * 1.0f / AppContext.displayWidth / 2.0f <= 0.5f) {
				renderer.setRenderMode(3);
			}
		} else {
			renderer.setRenderMode(3);
		}

		for (int j = 0; j < TitleScene.rowCountFloat(grid[layer]); j++) {
			// Only odd rows are drawn. Row columns are [0] alpha, [1] and [2] position, [3]
			// percent scale and [4] blend code.
			if (j % 2 != 0) {
				if (layer == 0) {
					// With ratio r up to 0.5, darkness grows as the row becomes more transparent.
					// For r=0.4, alpha 0 gives 0.6 and alpha 255 gives 0.4. Above 0.5, darkness is
					// 2r−1, clamped to 1.
					p = app.game.GameScene.lifeBarWidth * 1.0f / AppContext.displayWidth / 2.0f;
					if (p <= 0.5f) {
						p = p + ((p / 2.0f) * (255 - grid[layer][j][0]) / 255.0f);
					} else {
						p = app.game.GameScene.lifeBarWidth * 1.0f / AppContext.displayWidth - 1.0f;
					}
					if (p > 1.0f)
						p = 1.0f;
				} else {
					// Other layers range from darkness 0.5 at full alpha to 1.0 at zero alpha.
					p = ((255 - grid[layer][j][0]) * 0.5f / 255.0f) + 0.5f;
				}
				// The grey level is 255×(1−p), so p=0.6 gives 102.
				renderer.setColor(255 - (p * 255), 255 - (p * 255), 255 - (p * 255),
						grid[layer][j][0]);

				// Code 3 maps to blend mode 5. An unknown code keeps whatever mode the previous
				// row set.
				if (grid[layer][j][4] == 0)
					renderer.setBlendMode(0);
				if (grid[layer][j][4] == 1)
					renderer.setBlendMode(1);
				if (grid[layer][j][4] == 2)
					renderer.setBlendMode(2);
				if (grid[layer][j][4] == 3)
					renderer.setBlendMode(5);
				// The sprite size is half of OBJ_SIZE_SPRITE[6][48] scaled by the row's percent,
				// and the height is stretched a further 1.3×.
				view.drawPartAt(0, 6, 48,
						grid[layer][j][1],
						grid[layer][j][2],
						GameScene.OBJ_SIZE_SPRITE[6][48][2] / 2
								* (grid[layer][j][3] / 100.0f),
						GameScene.OBJ_SIZE_SPRITE[6][48][3] / 2
								* (grid[layer][j][3] / 100.0f) * 1.3f);
			}
		}
		// Restores the default modes so later drawing is not tinted or blended by the last row.
		renderer.setBlendMode(0);
		renderer.setRenderMode(0);
	}

	boolean bossActive;
	int cursorX;
	boolean dragging = false;
	int playerPower;
	int chunkCount;
	float ballDy;
	int dropTimer;
	int alphaA;
	int alphaB;
	float anchorY2;
	float aimAngle;
	int alphaC;
	float baseAngle;
	int level;
	boolean dead;
	int colorIndex;
	float[][][] grid;
	int animPhase;
	int animStep;
	int animFrame;

	static class Bullet {
		boolean active;
		int age;
		int cellFrame;
		int cellTile;
		int cellRow;
		boolean hit;
		int cellHeight;
		int alpha;
		boolean done;
	}

	static class Actor {

		boolean isSparkLit = false;
		boolean isSparkFaded = false;
		boolean isSparkFlying = false;
		boolean isSparkBurst = false;
		boolean isSparkDone = false;
		boolean isSparkTrail = false;
		boolean isSparkGlow = false;
		boolean isSparkSpin = false;

		float sparkDrag = 0f;

		Bar keyframeA;
		Bar keyframeB;
		Bar keyframeC;
		Bar keyframeD;
		Bar keyframeE;
		Bar keyframeF;
		Bar keyframeG;

		int sparkFrame = 0;
		int sparkTarget = -1;

		float sparkAlpha = 0f;
		float sparkGravity = 0f;
		float sparkFriction = 0f;

		int sparkColorIndex = -1;
		int sparkShape = -1;
		float sparkScale = -1;

		int sparkCounter = 0;
		int sparkType;
		float sparkAngle;
		float sparkSpin;
		int sparkLayer;
		float sparkStartX;
		float sparkStartY;
		float sparkX;
		float sparkY;
		float sparkZ;
		float sparkSize;
		float sparkVelX;
		float sparkVelY;

		// Random size, angle (in radians), layer and offsets scaled by the size
		Actor(DialogHost host) {
			// The size falls in 180..223.5. The angle spans −30..29 degrees. The offsets run from
			// −30 to 29 percent of the size, so at size 180 they span −54..52.2.
			sparkSize = (host.nextInt(30) + 120) * 1.5f;
			sparkAngle = (30 - host.nextInt(60)) * 3.1415927f / 180.0f;
			sparkLayer = host.nextInt(3);
			sparkVelX = (host.nextInt(60) - 30) * sparkSize / 100.0f;
			sparkVelY = (host.nextInt(60) - 30) * sparkSize / 100.0f;
			keyframeA = null;
			keyframeB = null;
			keyframeC = null;
			keyframeD = null;
			keyframeE = null;
			keyframeF = null;
			keyframeG = null;
		}

	}

	static class Bar {
		int color = 0;
		float centerX = 0f;
		float phase = 0f;
		float length = 0f;
		float amplitude = 0f;

		int keyframeState = 0;
		int cycles = 0;

		Bar(float angle, float magnitude, float startX, float startY) {
			centerX = angle;
			phase = magnitude;
			length = startX;
			amplitude = startY;

			// The arguments fill the fields in order, so startX sets both length and, truncated,
			// color.
			color = (int) startX;

			keyframeState = 0;
			cycles = 0;
		}
	}

	static class Column {
		int ticks = -1;
		int index = -1;
		int capacity = 0;
		float angle2;
		float drift;
		float spread;
		float alpha;
		float posY;
		float angle;
		float width = 0f;

		float ax;
		float posX;

		boolean active;
		float angle3;
		float speed;
		float maxHeight = 140.0f;
		int count = 0;
		Actor[] nodes;
		Jitter[] blocks;
		boolean hit = false;
		boolean attacking = false;
		int angleIndex;

	}

	static class Spark2 {
		int frame;
		float x = 0f;
		float y = 0f;
		int blue;
		float dx;
		float angle = 0f;

		int life = 0;
	}

	static class Jitter {

		// Wobble range is 20..39, with a random sign
		Jitter(DialogHost host) {
			// All three state flags start false, so a new Jitter begins inactive.
			wobbleRange = host.nextInt(20) + 20;
			if (host.nextInt(2) == 0) wobbleRange *= -1;
			alive = false;
			landed = false;
			halted = false;
		}

		float amplitude2;
		int wobbleRange;
		int anchorY;
		int amplitude;
		int angle;

		boolean alive;
		float scale;
		boolean landed;
		int cooldown;
		boolean halted;
		int delay;
	}

	static class Spark {
		float x;
		float y;
		float velX;
		float angle;
		float scale;
		int active;

	}

	static class Effect {
		boolean finished = false;
		boolean visible = false;
		boolean enabled = true;
		int type = -1;
		int part = -1;
		int target = -1;
		int frame = -1;
		int layer = -1;
		float scale;
		float rotation;
		float posY;
		float posX;
		float alpha;
		int counter;
		float speed;

		Effect() {
			// The float fields start at −1 while counter and speed start at 0.
			scale = -1;
			rotation = -1;
			posY = -1;
			posX = -1;
			alpha = -1;
			counter = 0;
			speed = 0.0f;
		}
	}

	static class Chip {
		float alpha = 0f;

		float x = 0f;
		float y = 0f;

		float width;
		float height = 0f;

		int delay = 0;
	}
}
