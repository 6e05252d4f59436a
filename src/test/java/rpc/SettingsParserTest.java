/*
 * Loads the settings file shipped in res and checks each value read. It also checks that none of
 * the three configured keys is one the test lists as used by other controls, so no key press does
 * two things.
 */
package rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.newdawn.slick.Input;

public class SettingsParserTest {

	@Test
	public void shippedSettingsAreReadWithKeysNoOtherControlUses() throws Exception {
		SettingsParser.loadBaseSettings();
		assertFalse(SettingsParser.getFullScreen());
		assertTrue(SettingsParser.getVSync());
		assertTrue(SettingsParser.getBackground());
		assertEquals(Input.KEY_P, SettingsParser.getKeyPause());
		assertEquals(Input.KEY_F11, SettingsParser.getKeyFullScreen());
		assertEquals(Input.KEY_F12, SettingsParser.getKeyScreenShot());
		// Movement, space, F2 and F3: the keys listed as used by other controls.
		List<Integer> wired = Arrays.asList(Input.KEY_W, Input.KEY_A, Input.KEY_S, Input.KEY_D, Input.KEY_SPACE,
				Input.KEY_F2, Input.KEY_F3);
		assertFalse(wired.contains(SettingsParser.getKeyPause()));
		assertFalse(wired.contains(SettingsParser.getKeyFullScreen()));
		assertFalse(wired.contains(SettingsParser.getKeyScreenShot()));
	}
}
