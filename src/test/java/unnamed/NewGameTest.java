/*
 * Starts each of the four modes from the new game list and checks that TetrisScreen sets the
 * matching mode flag. It waits for the intro text to be drawn, leaves the intro, and checks that a
 * sample cell of the well shows the empty colour. A destroy game must also hold its target, code
 * 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

public class NewGameTest {
    /**
     * Any value other than DESTROY, TOP_SPEED or CHECKPOINT, CLASSIC included, reads classicMode.
     */
    private static boolean modeChosen(int mode) {
        switch (mode) {
            case DESTROY:
                return TetrisScreen.destroyMode;
            case TOP_SPEED:
                return TetrisScreen.timeAttackMode;
            case CHECKPOINT:
                return TetrisScreen.hurdleMode;
            default:
                return TetrisScreen.classicMode;
        }
    }

    @Test
    public void eachModeTypesItsIntroAndFireOrDownLeavesItForTheWell() {
        mainMenu();
        // The loop covers modes 0 to 3, from DESTROY up to CLASSIC.
        for (int mode = DESTROY; mode <= CLASSIC; mode++) {
            newGame(mode);
            assertTrue(modeChosen(mode));
            await("the intro typed", () -> pixel(12, 16) == TEXT);
            if (mode == CLASSIC) {
                // DOWN turns the pages and leaves once the whole intro is typed.
                await("the well", () -> {
                    // DOWN is pressed only while the box is not idle, so the poll keeps turning
                    // pages without pressing into the well.
                    if (MainCanvas.currentScreen == TetrisScreen.messageBox && TetrisScreen.messageBox.state != TeacherScroll.STATE_IDLE)
                        key(DOWN);
                    return MainCanvas.currentScreen == GameContext.tetrisScreen && !TetrisScreen.spawnPending;
                });
            } else {
                play();
            }
            assertEquals(EMPTY_CELL, pixel(60, 100));
            if (mode == DESTROY)
                assertEquals("the target", 2, TetrisScreen.board[TetrisScreen.targetRow][TetrisScreen.targetCol]);
            pause();
            toMainMenu();
        }
    }
}
