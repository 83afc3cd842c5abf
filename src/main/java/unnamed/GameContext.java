/*
 * Holds static references shared across the game and opens nine record stores when the class is
 * first initialized. Each store is opened through ResourceLoader.openRecordStore, which creates a
 * missing store and returns null if opening fails.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

import wellavex.CMidlet;

public final class GameContext
{
    /**
     * These reference fields start null, and nothing in this class assigns them.
     */
    public static CMidlet midlet;
    public static MainCanvas canvas;
    public static Tetromino piece;
    public static TetrisScreen tetrisScreen;

    /**
     * Stores open in declaration order; a failure leaves only that field null and does not stop
     * the rest.
     */
    public static RecordStore classicRecords = ResourceLoader.openRecordStore("Classic");
    public static RecordStore classicScoreRecords = ResourceLoader.openRecordStore("ClassicScore");
    public static RecordStore topSpeedRecords = ResourceLoader.openRecordStore("TopSpeed");
    public static RecordStore topSpeedScoreRecords = ResourceLoader.openRecordStore("TopSpeedScore");
    public static RecordStore checkpointRecords = ResourceLoader.openRecordStore("Checkpoint");
    public static RecordStore checkpointScoreRecords = ResourceLoader.openRecordStore("CheckpointScore");
    public static RecordStore killPlusRecords = ResourceLoader.openRecordStore("KillPlus");
    public static RecordStore killPlusScoreRecords = ResourceLoader.openRecordStore("KillPlusScore");
    public static RecordStore lastPlayRecords = ResourceLoader.openRecordStore("LastPlay");
}
