/*
 * Tests the two timed modes. TOP_SPEED congratulates at each score target and records the time it
 * took, and CHECKPOINT compares the score with a requirement every 300 seconds. The tests set the
 * score, the seconds and the level directly while paused, then let one cleared row or one tick of
 * the clock trigger the check.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.Phone.*;

import org.junit.Test;

public class TimerTest {
    @Test
    public void topSpeedCountsSecondsAndCongratulatesAtAHundredPoints() {
        freshGame(TOP_SPEED);
        long seconds = TetrisScreen.displaySeconds;
        resume();
        await("a second counted", () -> TetrisScreen.displaySeconds > seconds);
        pause();
        // 99 plus the one point for the cleared row reaches 100, the first target, so timedLevel
        // becomes 1 and levelTimes[0] takes the time.
        TetrisScreen.score = 99;
        clearBottomRow();
        await("the congratulation", () -> MainCanvas.currentScreen == TetrisScreen.messageBox);
        assertEquals(100, TetrisScreen.score);
        assertEquals(1, TetrisScreen.timedLevel);
        assertEquals(TetrisScreen.displaySeconds, TetrisScreen.levelTimes[0]);
        play();
        pause();
        TetrisScreen.timedLevel = 4;
        // At level 4, 9999 plus 1 reaches 10000, so the fifth and last congratulation follows.
        TetrisScreen.score = 9999;
        clearBottomRow();
        await("the last congratulation", () -> MainCanvas.currentScreen == TetrisScreen.messageBox);
        assertEquals(5, TetrisScreen.timedLevel);
        assertEquals(TetrisScreen.displaySeconds, TetrisScreen.levelTimes[4]);
        play();
        pause();
        clearBottomRow();
        // One more row gives 10001 with no further message, since level 5 has no target left.
        await("a clear after the last target", () -> TetrisScreen.score == 10001 && !TetrisScreen.clearingRows);
    }

    /** Saves the paused checkpoint game a second before a check and continues it. */
    private static void continueBeforeTheCheck(long seconds, int score) {
        TetrisScreen.displaySeconds = seconds;
        TetrisScreen.score = score;
        toMainMenu();
        tap(100, 160);
        await("the check", () -> MainCanvas.currentScreen == TetrisScreen.messageBox);
    }

    @Test
    public void checkpointChecksTheScoreEveryThreeHundredSecondsAndEndsAShortGame() {
        freshGame(CHECKPOINT);
        // 299 plus one second reaches the first check at 300. A score equal to
        // levelRequirements[0] passes it, so the game goes on.
        continueBeforeTheCheck(299, TetrisScreen.levelRequirements[0]);
        assertEquals(300, TetrisScreen.displaySeconds);
        assertFalse(TetrisScreen.gameOver);
        play();
        pause();
        // At 600 a score one point below levelRequirements[1] fails the check and ends the game.
        continueBeforeTheCheck(599, TetrisScreen.levelRequirements[1] - 1);
        assertEquals(600, TetrisScreen.displaySeconds);
        assertEquals(true, TetrisScreen.gameOver);
    }
}
