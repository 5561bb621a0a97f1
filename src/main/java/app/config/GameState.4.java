/*
 * Runs an end-of-round tally and draws its effects. advance is driven by a step number: step 1
 * sets a starting bonus and builds one Bullet entry per scoring node, bonus and block in
 * columns[1], and lays out sparks when isFinished is set. Each later even step books one entry
 * into view.comboCount and blueFade and plays a sound. Step 1 must run first, because later steps
 * read tamaArray and bulletCount. drawSegments splits a rectangle into four randomly sized bands,
 * and the two get...Rect methods read fixed rectangle tables.
 */
package app.config;

import android.annotation.SuppressLint;

import app.game.GameScene;
import jp.obdeTia.AppContext;
import jp.obdeTia.RandomSource;
import jp.obdeTia.Slot;
import jp.obdeTia.TitleScene;

/**
 * Turns off the FloatMath lint check for the whole class.
 */
@SuppressLint("FloatMath")
public class GameState extends TitleScene {
    /**
     * One set of two rectangles of four ints each, read as [set][index][component] by
     * getBackgroundRect, so set must be 0 and index 0 or 1.
     */
    static final int[][][] backgroundRects = { { { 1, 1, 640, 984 }, { 642, 1, 306, 640 } } };
    /**
     * Five RGB rows; advance uses the palette's row count as the ceiling for bambooCount.
     */
    static final int[][] colorPalette = { { 0, 0, 0 }, { 0, 128, 255 }, { 0, 192, 0 }, { 255, 128, 0 }, { 255, 0, 212 } };
    boolean hardMode;
    boolean isFinished;
    boolean clearFlag;
    int phase;
    float ringRadius;
    float baseAngle;
    float endAngle;
    int animFrame;
    /**
     * Running tally total: it starts at alphaFade on step 1 and grows by points times multiplier
     * per booked entry.
     */
    int blueFade;
    int colorIndex;
    /**
     * Raised once per step 1 while phase is -1, then scales the starting bonus.
     */
    int bambooCount;
    int level;
    /**
     * Starting bonus; a step 1 run with phase other than -1 reuses whatever value is already here.
     */
    int alphaFade;
    float ringCenterX;
    float ballX;
    float ballDy;
    int chunkCount;
    float baseFade;
    int columnCount;
    int combo;
    float fadeSize;
    /**
     * Entries in booking order: node entries first, then at most one bonus entry, then block
     * entries.
     */
    Bullet[] tamaArray;
    int bulletCount;
    public GameScene view = null;
    /**
     * advance reads only columns[1].
     */
    Column[] columns = new Column[3];
    float[][][] MapChip;
    int gridSize;
    int cursorX;
    int cursorY;
    Spark2[] spark;
    int gridCenter;

    static class Enemy {
        boolean visible = false;
        boolean active = false;
        boolean enabled = true;
        int targetIndex = -1;
        int typeIndex = -1;
        int stateIndex = -1;
        int frameIndex = -1;
        int partIndex = -1;
        float posX;
        float posY;
        float speedX;
        float speedY;
        float angle;
        int counter;
        float timer;

        Enemy() {
            float initial = -1;
            posX = initial;
            posY = initial;
            speedX = initial;
            speedY = initial;
            angle = initial;
            counter = 0;
            timer = 0.0F;
        }
    }

    static class Column {
        float posX;
        float posY;
        float offsetX;
        float offsetY;
        float scale;
        Jitter[] blocks;
        Node[] nodes;
        float speed;
        boolean locked;
        int state;
        float angle;
        float radius;
        float velX;
        float velY;
        float alpha;
        int count = 0;
        int capacity = 0;
        boolean ringLayout = false;
        boolean finished = false;
        int target = -1;
        float spacing = 140.0F;
        int selected = -1;
    }

    static class Spark2 {
        float x;
        float y;
        float size;
        float angle;
        int brightness;
        int sprite;
        int delay;
    }

    static class Jitter {
        int cellX;
        int cellY;
        int kind;
        float scale;
        int frame;
        int timer;
        float angle;
        int offset;
        boolean moving;
        boolean landed;
        boolean halted;

        /**
         * Offset magnitude is 20 to 39, negated on a coin flip, so it lies in -39..-20 or 20..39.
         */
        Jitter(RandomSource random) {
            offset = random.nextInt(20) + 20;
            if (random.nextInt(2) == 0) {
                offset *= -1;
            }
            moving = false;
            landed = false;
            halted = false;
        }
    }

    /**
     * One tally line; state is -1 until its even step books it, then 0.
     */
    static class Bullet {
        int points;
        int state;
        int alpha;
        int rank;
        int grade;
        int multiplier;
        boolean finished;
        boolean counted;
        boolean bonus;
    }

    // Step 1 builds the tally entries (and, when finished, lays out the sparks); each later even step books one entry.
    void advance(int step) {
        // Step 1 builds everything; odd steps above 1 do nothing.
        if (step == 1) {
            if (phase == -1) {
                bambooCount = bambooCount + 1;
                // Caps the level at the palette's row count, so repeated calls stop raising it.
                if (bambooCount > rowCount(colorPalette))
                    bambooCount = rowCount(colorPalette);
                // Bonus is bambooCount times 80, 40 or 20; with bambooCount 3 that is 240, 120 or
                // 60. The combo test comes before the lifeCount 0 test, so lifeCount 0 with combo
                // 20 or more gets the 40 rate.
                if (GameScene.lifeCount == 2 || hardMode)
                    alphaFade = (bambooCount - 1) * 80 + 80;
                else if (GameScene.lifeCount == 1 || combo >= 20)
                    alphaFade = (bambooCount - 1) * 40 + 40;
                else if (GameScene.lifeCount == 0)
                    alphaFade = (bambooCount - 1) * 20 + 20;
            }
            // The starting bonus is booked at once; later even steps add to the same two totals.
            view.comboCount = view.comboCount + alphaFade;
            blueFade = alphaFade;

            int i, fadeEntry, nodeCount, blockCount;
            fadeEntry = 0;
            if (blueFade != 0) fadeEntry = 1;
            // Counts nodes that spun but did not burst, among the first columns[1].count nodes.
            for (nodeCount = 0, i = 0; i < columns[1].count; i++) {
                if (columns[1].nodes[i].isSparkSpin == false) continue;
                if (columns[1].nodes[i].isSparkBurst == true) continue;
                nodeCount = nodeCount + 1;
            }
            // Counts blocks that halted without landing, over the column's full capacity.
            for (blockCount = 0, i = 0; i < columns[1].capacity; i++) {
                if (columns[1].blocks[i].halted == false) continue;
                if (columns[1].blocks[i].landed == true) continue;
                blockCount = blockCount + 1;
            }

            // Example: 3 nodes, a nonzero bonus and 2 blocks give 6 entries: 0-2 nodes, 3 bonus,
            // 4-5 blocks.
            bulletCount = blockCount + nodeCount + fadeEntry;
            tamaArray = new Bullet[bulletCount];
            for (i = 0; i < bulletCount; i++) {
                tamaArray[i] = new Bullet();
                tamaArray[i].state = -1;
                tamaArray[i].rank = 0;
                tamaArray[i].grade = 0;
                tamaArray[i].multiplier = 1;
                tamaArray[i].alpha = 255;
                tamaArray[i].bonus = false;
                tamaArray[i].counted = false;
                tamaArray[i].finished = false;
            }
            // Node points grow by 10 per 5 combo: combo 12 with lifeCount 1 gives 2*10+70 = 90.
            for (i = 0; i < nodeCount; i++) {
                if (GameScene.lifeCount == 0)
                    tamaArray[i].points = (combo / 5) * 10 + 30;
                else if (GameScene.lifeCount == 1)
                    tamaArray[i].points = (combo / 5) * 10 + 70;
                else if (GameScene.lifeCount == 2)
                    tamaArray[i].points = (combo / 5) * 10 + 100;
                tamaArray[i].finished = isFinished;
                tamaArray[i].counted = true;
                // The rank indexes a five-entry table below when finished, so sparkCounter must be
                // 0 to 4.
                tamaArray[i].rank = columns[1].nodes[i].sparkCounter;
                if (columns[1].nodes[i].isSparkLit == true)
                    tamaArray[i].grade = 2;
                else if (columns[1].nodes[i].isSparkFlying == true)
                    tamaArray[i].grade = 1;
                // A grade-2 node always gets 7; otherwise the table value plus grade, so rank 0
                // with grade 1 gives 2+1 = 3.
                if (tamaArray[i].finished == true) {
                    int[] List1dmmy = new int[] { 2, 3, 3, 4, 5 };
                    if (tamaArray[i].grade == 2)
                        tamaArray[i].multiplier = 7;
                    else
                        tamaArray[i].multiplier = List1dmmy[tamaArray[i].rank] + tamaArray[i].grade;
                }
            }
            // After the node loop i equals nodeCount, so the bonus entry sits right after the node
            // entries and books zero points.
            if (fadeEntry == 1) {
                tamaArray[i].points = 0;
                tamaArray[i].counted = true;
                tamaArray[i].bonus = true;
                i++;
            }
            // Block points grow by 5 per 5 combo: combo 12 with lifeCount 2 gives 2*5+40 = 50.
            for (; i < bulletCount; i++) {
                if (GameScene.lifeCount == 0)
                    tamaArray[i].points = (combo / 5) * 5 + 10;
                else if (GameScene.lifeCount == 1)
                    tamaArray[i].points = (combo / 5) * 5 + 30;
                else if (GameScene.lifeCount == 2)
                    tamaArray[i].points = (combo / 5) * 5 + 40;
            }
            // Sparks are laid out only for a finished round.
            if (isFinished == false) return;

            int count;
            // Example: 5 entries give (6+10)/2 = 8 in ring layout and (6+4)/2 = 5 otherwise,
            // truncated.
            if (columns[1].ringLayout == true)
                count = (int) (bulletCount * 1.2 + 10.0) / 2;
            else
                count = (int) (bulletCount * 1.2 + 4.0) / 2;
            if (count > lengthOfObjects(spark))
                count = lengthOfObjects(spark);
            // Each chance is either 0 or count on a coin flip; 0 turns that behaviour off for this
            // call.
            int edgeChance = random.nextInt(2) * count;
            int clusterChance = random.nextInt(2) * count;
            // 0 half the time, otherwise 1 or 2 extra frames of delay for the last spark.
            int lastBonus = random.nextInt(2) * (random.nextInt(2) + 1);
            // Ring radius is 200 to 399, and the tilt is -30 to 29 degrees.
            float radius = random.nextInt(200) + 200;
            float tilt = random.nextInt(60) - 30;
            // Tracks the two edge markers in order: 0 none placed, 1 top placed, 2 bottom placed.
            int edgeState = 0;

            for (int n = 0; n <= count; n++) {
                if (n <= count && columns[1].ringLayout == true)
                    spark[n].delay = n;
                else if (n > count * 2 / 3 && columns[1].ringLayout == true)
                    spark[n].delay = (n - count * 2 / 3) / 2;
                else
                    spark[n].delay = n / 2;
                // The last spark is held back slightly so it shows after the rest.
                if (n == count)
                    spark[n].delay = spark[n].delay + lastBonus;
                // Brightness is 200 to 254.
                spark[n].brightness = random.nextInt(55) + 200;

                // Edge sparks usually keep to the outer quarter of the screen, sometimes to the outer tenth.
                int divisor;
                // With edgeChance e, a spark switches to the tenth band with chance 1/(e+1); each
                // miss lowers e and raises the odds, and a hit zeroes it, so at most one spark per
                // call uses the tenth band.
                if (edgeChance > 0) {
                    if (random.nextInt(edgeChance + 1) == 0) {
                        divisor = 10;
                        edgeChance = 0;
                    } else {
                        edgeChance = edgeChance - 1;
                        divisor = 4;
                    }
                } else
                    divisor = 4;

                spark[n].angle = 0.0F;
                spark[n].size = random.nextInt(100) + 100;
                // Even sparks use sprite 21 at size 150 to 349 with a random rotation; odd ones
                // keep angle 0 and use sprite 20 to 22 at size 100 to 199.
                if ((n % 2) == 0) {
                    spark[n].size = random.nextInt(200) + 150;
                    spark[n].sprite = 21;
                    spark[n].angle = random.nextInt(360) * 3.1415927f / 180.0f;
                } else
                    spark[n].sprite = random.nextInt(3) + 20;

                // The labelled block lets a clustered spark skip all other placement, including
                // the ring delay scaling.
                placement: {
                    if (clusterChance > 0 && n > 0) {
                        // Occasionally place the spark right next to the previous one.
                        if (random.nextInt(clusterChance + 1) == 0) {
                            // Offsets run from -10 to 9 around the previous spark's truncated
                            // position.
                            spark[n].x = lastX + random.nextInt(20) - 10;
                            spark[n].y = lastY + random.nextInt(20) - 10;
                            clusterChance = 0;
                            break placement;
                        }
                        clusterChance = clusterChance - 1;
                    }
                    if (n <= count && columns[1].ringLayout == true) {
                        spark[n].delay = (int) (spark[n].delay * 0.4f);
                        // Size scales by fadeSize: fadeSize 100 gives (50+50)/100 = 1.0, and the
                        // next line adds a random 1.00 to 1.49 factor.
                        spark[n].size *= (fadeSize * 0.5f + 50.0f) / 100.0f;
                        spark[n].size = spark[n].size * ((random.nextInt(50) + 100.0f) / 100.0f);
                        // The angle moves linearly from baseAngle at n 0 to endAngle plus count*2
                        // degrees at n = count.
                        sweepAngle = baseAngle + (endAngle + count * 2 * 3.1415927f / 180.0f - baseAngle) * n / count;
                        sweepScale = fadeSize / 105.0f;
                        // Points lie on a circle of radius (ringRadius+radius) times fadeSize/105,
                        // centred vertically on the screen and shifted left by the scaled radius.
                        spark[n].x = ringCenterX - sweepScale * radius
                                + (ringRadius + radius) * cosf(sweepAngle) * sweepScale;
                        spark[n].y = AppContext.screenHeight / 2.0f
                                + (ringRadius + radius) * sinf(sweepAngle) * sweepScale;
                        spark[n].x += (float) (random.nextInt(20) - 10);
                        spark[n].y += (float) (random.nextInt(20) - 10);
                        AppContext.Point point = AppContext.toPoint(spark[n].x, spark[n].y);
                        // The whole ring is turned by the tilt about the screen centre.
                        rotateAround(point, AppContext.screenWidth / 2.0f, AppContext.screenHeight / 2.0f,
                                3.1415927f * tilt / 180.0f);
                        spark[n].x = point.x;
                        spark[n].y = point.y;

                        // The first spark at or below the top edge becomes a large sprite-22
                        // marker pinned to y 0, and a later one near the bottom becomes the second
                        // marker; each fires at most once.
                        if (edgeState == 0 && spark[n].y >= 0.0f) {
                            spark[n].size = 300.0f;
                            spark[n].sprite = 22;
                            spark[n].y = 0.0f;
                            edgeState = 1;
                        }
                        if (edgeState <= 1 && spark[n].y >= AppContext.screenHeight - 50.0f) {
                            spark[n].size = 300.0f;
                            spark[n].sprite = 22;
                            edgeState = 2;
                        }
                        // The final ring spark gets one more frame of delay after the 0.4 scaling.
                        if (n == count) {
                            spark[n].delay = spark[n].delay + 1;
                        }
                    } else {
                        // Each axis picks the near or far side on a coin flip, staying within
                        // screen size over divisor of that edge.
                        if (random.nextInt(2) == 0)
                            spark[n].x = random.nextFloat(AppContext.screenWidth / divisor);
                        else
                            spark[n].x = AppContext.screenWidth - random.nextFloat(AppContext.screenWidth / divisor);
                        if (random.nextInt(2) == 0)
                            spark[n].y = random.nextFloat(AppContext.screenHeight / divisor);
                        else
                            spark[n].y = AppContext.screenHeight - random.nextFloat(AppContext.screenHeight / divisor);
                    }
                }
                // Stored as ints, so the next clustered spark starts from a truncated position.
                lastX = (int) spark[n].x;
                lastY = (int) spark[n].y;
            }
        } else if (step > 1 && (step % 2) == 0) {
            // Step 2 books entry 0, step 4 entry 1, step 6 entry 2.
            int index = (step - 2) / 2;
            soundIndex = index;
            if (index < bulletCount) {
                // Example: an entry of 90 points with multiplier 3 adds 270 to both totals.
                view.comboCount = view.comboCount + (tamaArray[index].points * tamaArray[index].multiplier);
                blueFade = blueFade + (tamaArray[index].points * tamaArray[index].multiplier);
                tamaArray[index].state = 0;
                // Sounds 11 to 15 are used; entries past the fifth all play 15.
                if (index > 4) soundIndex = 4;
                sound.play(soundIndex + 11);
            }
        }
    }

    @Override
    public int getSpriteRect(int set, int index, int component) {
        // Indexes spriteRects directly; out-of-range arguments throw
        // ArrayIndexOutOfBoundsException.
        return spriteRects[set][index][component];
    }

    // Draws the region as four bands of random size with sheared inner edges.
    void drawSegments(Slot slot, int style, int segments, float startX, float startY,
            float scaleX, float scaleY, float x, float y, float w, float h, boolean highlight,
            float ctrFrame, float ctrX, float ctrY, int colorMode, boolean toFloat) {
        // The first band is 4 to h-16 (or w-16) long along the split axis and spans the full other
        // side.
        float oneX, oneY;
        if (style == 0) {
            oneY = random.nextFloat(h - 20.0F) + 4;
            oneX = w;
        } else {
            oneX = random.nextFloat(w - 20.0F) + 4;
            oneY = h;
        }
        float shear, ShearA, ShearB, ten1x, ten1y;
        // Example: segments 30 gives shear -10 to 20, and each shear value is 0.5 to 1.4 times
        // that.
        shear = random.nextInt(segments + 1) - segments / 3;
        ShearB = (random.nextInt(10) + 5) * shear / 10.0F;
        ShearA = shear * (random.nextInt(10) + 5) / 10.0F;
        ten1x = 0.0F;
        ten1y = 0.0F;

        // Bands 1 and 2 are 0 to 4 units thick, and band 3 takes whatever remains of the region.
        for (int i = 0; i < 4; i++) {
            // With toFloat the x position is counted from the right edge, mirroring the layout.
            if (toFloat)
                { setQuad(quad, startX + (w - (ten1x + oneX)) * scaleX, startY + ten1y * scaleY, oneX * scaleX, oneY * scaleY); }
            else
                { setQuad(quad, startX + ten1x * scaleX, startY + ten1y * scaleY, oneX * scaleX, oneY * scaleY); }
            // Only bands 1 and 2 are sheared: style 0 shifts even quad entries and style 1 shifts
            // odd ones.
            if (i == 1) {
                if (style == 0) {
                    quad[2] = quad[2] + ShearA;
                    quad[4] = quad[4] + ShearB;
                } else {
                    quad[5] = quad[5] + ShearA;
                    quad[7] = quad[7] + ShearB;
                }
            } else if (i == 2) {
                if (style == 0) {
                    quad[0] = quad[0] + ShearA;
                    quad[6] = quad[6] + ShearB;
                } else {
                    quad[1] = quad[1] + ShearA;
                    quad[3] = quad[3] + ShearB;
                }
            }
            if (colorMode != 0)
                setQuadColor(quad, colorMode);
            // When highlighted, the quad is rotated by ctrFrame about (ctrX, ctrY) before drawing.
            if (highlight) GameScene.rotatePointsAround(quad, ctrFrame, ctrX, ctrY);
            renderer.drawQuad(slot, quad, x + ten1x, y + ten1y, oneX, oneY);
            // Moves past the band just drawn; after band 2 the next size is set to fill the rest
            // of h or w.
            if (style == 0) {
                ten1y = ten1y + oneY;
                if (i == 2 && random.nextInt(5) >= 0)
                    oneY = h - ten1y;
                else
                    oneY = random.nextInt(5);
            } else {
                ten1x = ten1x + oneX;
                if (i == 2 && random.nextInt(5) >= 0)
                    oneX = w - ten1x;
                else
                    oneX = random.nextInt(5);
            }
        }
    }

    @Override
    public int getBackgroundRect(int set, int index, int component) {
        // Only set 0 with index 0 or 1 exists; other values throw ArrayIndexOutOfBoundsException.
        return backgroundRects[set][index][component];
    }
}
