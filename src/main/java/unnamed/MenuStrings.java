/*
 * Holds the menu labels as two-element arrays indexed by the language setting; MenuScreen reads
 * them with OptionsScreen.language. Element 0 of each array holds the Vietnamese text and element
 * 1 the English text, so the language value must be 0 or 1.
 */
package unnamed;

public interface MenuStrings {
    /**
     * Interface fields are implicitly public static final; this fixes only the array references,
     * not their contents.
     */
    String[] CONTINUE_TEXT = {
        "chơi tiếp", "continue"
    };
    String[] NEW_GAME_TEXT = {
        "Chơi Mới", "new game"
    };
    String[] HIGH_SCORE_TEXT = {
        "kỷ lục", "high score"
    };
    String[] SETTINGS_TEXT = {
        "cấu hình", "SETTINGS"
    };
    String[] HELP_TEXT = {
        "hướng dẫn", "help"
    };
    String[] EXIT_TEXT = {
        "Thoát", "exit"
    };
    String[] DESTROY_TEXT = {
        "phá hủy", "destroy"
    };
    String[] CLASSIC_TEXT = {
        "Cổ Điển", "classic"
    };
    String[] TOP_SPEED_TEXT = {
        "Tính Giờ", "top speed"
    };
    String[] CHECKPOINT_TEXT = {
        "Vượt Rào", "checkpoint"
    };
    String[] BACK_TEXT = {
        "quay về", "BACK"
    };
    String[] NAME_TEXT = {
        "tên", "name"
    };
    String[] SCORE_TEXT = {
        "điểm", "score"
    };
    String[] TIME_TEXT = {
        "thời gian", "time"
    };
    String[] SOUND_ON_TEXT = {
        "âm:  bật", "sound: on"
    };
    String[] SOUND_OFF_TEXT = {
        "âm:  tắt", "sound:  off"
    };
    String[] VIBRATION_ON_TEXT = {
        "rung:  bật", "vibration:  on"
    };
    String[] VIBRATION_OFF_TEXT = {
        "rung:  tắt", "vibration: off"
    };
    /**
     * One label array per speed level, 1 to 3.
     */
    String[] SPEED_1_TEXT = {
        "tốc độ:  1", "speed:  1"
    };
    String[] SPEED_2_TEXT = {
        "tốc độ:  2", "speed:  2"
    };
    String[] SPEED_3_TEXT = {
        "tốc độ:  3", "speed:  3"
    };
    /**
     * These three arrays label the pause-menu entries -1, 0 and 1 that MenuScreen draws.
     */
    String[] RESUME_TEXT = {
        "chơi tiếp", "resume"
    };
    String[] SETTINGS_MENU_TEXT = {
        "cấu hình", "settings"
    };
    String[] MAIN_MENU_TEXT = {
        "về menu chính", "to main menu"
    };
}
