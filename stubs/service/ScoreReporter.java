// Stands in for the game service's sign-in and leaderboard client (score submission).
package service;

/**
 * The player's sign-in on this device and the best score submitted to each of the three
 * leaderboards. Signing in succeeds at once.
 */
public class ScoreReporter {
    private static boolean signedIn;
    private static final int[] bests = new int[3];

    /** Submits the three modes' scores; each board keeps its best. */
    public static synchronized void submit(int best1, int best2, int best3) {
        int[] scores = {best1, best2, best3};
        for (int i = 0; i < 3; i++) {
            bests[i] = Math.max(bests[i], scores[i]);
        }
    }

    public static synchronized boolean isSignedIn() {
        return signedIn;
    }

    public static synchronized void signIn() {
        signedIn = true;
    }
}
