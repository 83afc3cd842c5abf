/*
 * Opens options from the main menu and checks each row. Sound stops and restarts the menu music.
 * Vibration turns off without vibrating and vibrates 300 when turned back on. The key-repeat row
 * cycles minInterval through 70, 50 and 90 ms, and the language row switches to English and back.
 * The labels are compared as a coarse text bitmap of the menu taken before and after the switches.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class OptionsTest {
    /** The phone's device, noting each vibration the display asks of it. */
    private static List<Object> vibrations() {
        List<Object> vibrations = new ArrayList<>();
        Device device = DeviceFactory.getDevice();
        // A dynamic proxy forwards every call to the real device and records the first argument of
        // each vibrate call, so the test sees vibrations without a phone.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] {Device.class}, (proxy, method, args) -> {
            if (method.getName().equals("vibrate"))
                vibrations.add(args[0]);
            return method.invoke(device, args);
        }));
        return vibrations;
    }

    /** A print of the main menu's labels. */
    private static String labels() {
        StringBuilder print = new StringBuilder();
        // Samples every fourth pixel row from y 80 to 192 across x 0 to 95 and marks text pixels
        // with '#', so redrawn labels in another language change the string.
        for (int y = 80; y < 195; y += 4)
            for (int x = 0; x < 96; x++)
                print.append(pixel(x, y) == TEXT ? '#' : '.');
        return print.toString();
    }

    @Test
    public void soundVibrationSpeedAndLanguageChangeWithTheirRows() {
        mainMenu();
        tap(100, 200);
        tap(100, 240);
        awaitScreen(MainCanvas.mainMenuScreen);
        String vietnamese = labels();
        List<Object> vibrations = vibrations();
        tap(100, 200);
        awaitScreen(MainCanvas.optionsScreen);
        tap(100, 160);
        await("the music stopped", () -> MainCanvas.bgmPlayer.getState() != Player.STARTED);
        assertFalse(OptionsScreen.soundOn);
        tap(100, 160);
        await("the music started", () -> MainCanvas.bgmPlayer.getState() == Player.STARTED);
        tap(100, 180);
        await("vibration off", () -> !OptionsScreen.vibrateOn);
        // Turning vibration off asks the device for no vibration.
        assertTrue(vibrations.isEmpty());
        tap(100, 180);
        await("vibration on", () -> OptionsScreen.vibrateOn);
        assertEquals(300, vibrations.get(0));
        long[] intervals = {70, 50, 90};
        // Each tap on the speed row moves minInterval on to the next value in this order.
        for (long interval : intervals) {
            tap(100, 200);
            await("key repeat " + interval + " ms", () -> TetrisScreen.minInterval == interval);
        }
        tap(100, 220);
        await("English", () -> OptionsScreen.language == 1);
        tap(100, 240);
        awaitScreen(MainCanvas.mainMenuScreen);
        await("the labels redrawn", () -> !labels().equals(vietnamese));
        // Opens options, taps the language row again, and leaves, which should bring the first
        // labels back.
        tap(100, 200);
        tap(100, 220);
        tap(100, 240);
        awaitScreen(MainCanvas.mainMenuScreen);
        await("the labels in Vietnamese", () -> labels().equals(vietnamese));
    }
}
