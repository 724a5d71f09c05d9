package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Sound, vibration and replays are set in Options, saved to record 99 on leaving,
// and read back as the game does at start (GameCanvas.tryLoadSave from the boot).
public class OptionsTest
{
  @Test
  public void optionsAreSavedAndRestored() throws Exception
  {
    Driver.boot();
    Driver.press(Driver.DOWN);
    MenuTest.focus(1);
    Driver.press(Driver.FIRE);
    Driver.waitUntil("options", new Driver.Condition() { public boolean holds() { return PackedText.menuId == 3; } }, 3000);
    Driver.press(Driver.DOWN);
    Driver.press(Driver.DOWN);                 // Replays focused
    // The first tap only moves focus to Sound, so Replays (settings[4]) must still be 0 after the
    // second tap.
    Driver.tap(210, 75);                       // a tap on Sound's value focuses Sound ...
    MenuTest.focus(0);
    Driver.tap(210, 75);                       // ... the next one changes Sound, not Replays
    Driver.waitUntil("sound off", new Driver.Condition() { public boolean holds() { return PackedText.settings[1] == 1; } }, 3000);
    assertEquals(0, PackedText.settings[4]);
    Driver.press(Driver.DOWN);
    Driver.press(Driver.RIGHT);                // vibration off
    Driver.press(Driver.DOWN);
    // In settings, 1 means off: [1] is sound, [2] vibration and [4] replays.
    Driver.press(Driver.RIGHT);                // replays off (settings[4] == 0 plays them)
    Driver.waitUntil("replays off", new Driver.Condition() { public boolean holds() { return PackedText.settings[4] == 1; } }, 3000);
    assertEquals(1, PackedText.settings[1]);
    assertFalse(PackedText.soundPlayer.enabled);
    assertEquals(1, PackedText.settings[2]);
    assertFalse(PackedText.vibrationOn);
    Driver.press(Driver.RIGHT_SOFT);           // leaving Options saves record 99
    Driver.waitUntil("main menu", new Driver.Condition() { public boolean holds() { return PackedText.menuId == 0; } }, 3000);

    // Clearing the values and turning vibration back on means the asserts below can pass only if
    // tryLoadSave reads record 99 back.
    PackedText.settings[1] = PackedText.settings[2] = PackedText.settings[4] = 0;
    PackedText.setVibrationEnabled(true);
    assertTrue(GameCanvas.tryLoadSave());
    assertEquals(1, PackedText.settings[1]);
    assertEquals(1, PackedText.settings[2]);
    assertEquals(1, PackedText.settings[4]);
    assertFalse(PackedText.vibrationOn);
    assertFalse(PackedText.soundPlayer.enabled);
  }
}
