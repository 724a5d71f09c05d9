/*
 * Runs key input, menu logic, match setup, mesh drawing and save loading through static routines
 * that read and write shared static fields on PackedText. Canvas key events become one-bit masks,
 * are recorded in the instance fields and are passed with a timestamp to the sink held by
 * Platform.getScreenState(). updateMenu then runs the active menu entry's packed script and its
 * screen handler against a key mask, and returns the bits it did not use. render redraws a menu by
 * walking the layout bytes through the recursive processEntry, which also records the entry that
 * updateMenu reads next; both move PackedText.layoutCursor, so each one sets or restores it before
 * walking. setGameState is the shared state switch, and loadMenu's step 0 must run before step 1
 * because step 1 reads the layout that step 0 loads.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The instance keeps only key bookkeeping and a drawing target; paint draws nothing, and every
 * other routine in the class is static.
 */
public final class GameCanvas extends Canvas
{

	/**
	 * Creates the GameGraphics kept in screen; the two Platform.getRootNode calls are made only
	 * for their effects, and their results are dropped.
	 */
	public GameCanvas()
	{
		screen = new GameGraphics();
		Platform.getRootNode();
		Platform.getRootNode();
	}

	/**
	 * Reports the size stored in Platform.instance.size rather than the device canvas size;
	 * getHeight reads the second element of the same array.
	 */
	public final int getWidth() {
		return Platform.instance.size[0];
	}

	public final int getHeight() {
		return Platform.instance.size[1];
	}

	/**
	 * The device code goes through Platform.mapKeyCode first, so handleKey only ever sees logical
	 * key numbers; keyReleased does the same with isPress false.
	 */
	public final void keyPressed(int rawKey) {
		int key = Platform.mapKeyCode(rawKey);
		handleKey(key, true);
	}

	public final void keyReleased(int rawKey) {
		int key = Platform.mapKeyCode(rawKey);
		handleKey(key, false);
	}

	public final void keyRepeated(int rawKey) {
		// Key repeats are ignored
	}

	/**
	 * Turns a logical key into one mask bit, updates the key fields and notifies the sink; while
	 * inputLock is above zero, every event is dropped before any state changes. Example: logical
	 * key 7 gives mask 0x10, so a press sets 0x10 in pressedKeys and keyState and calls
	 * keyDown(0x10, time).
	 */
	public final void handleKey(int key, boolean isPress) {
		if (inputLock > 0)
			return;
		int mask = 0;
		switch (key) {
			case 1: mask = 0x1; break;
			case 2: mask = 0x2; break;
			case 3: mask = 0x4; break;
			case 4: mask = 0x8; break;
			case 7: mask = 0x10; break;
			case 13: mask = 0x20; break;
			case 14: mask = 0x40; break;
			case 17: mask = 0x80; break;
			case 18: mask = 0x100; break;
			case 19: mask = 0x200; break;
			case 20: mask = 0x400; break;
			case 21: mask = 0x800; break;
			case 22: mask = 0x1000; break;
			case 23: mask = 0x2000; break;
			case 24: mask = 0x4000; break;
			case 25: mask = 0x8000; break;
			case 26: mask = 0x10000; break;
			case 16: mask = 0x20000; break;
			case 15: mask = 0x40000; break;
			case 9: mask = 0x80000; break;
			case 8: mask = 0x100000; break;
			case 11: mask = 0x200000; break;
			case 12: mask = 0x400000; break;
			case 10: mask = 0x800000; break;
		}
		// Every key without an entry in the mask table leaves through this branch, whatever it
		// computes, and neither the key fields nor the sink are touched for it.
		if (mask == 0) {
			// Character keys: 0-9, backspace, #, *
			int ascii = 0;
			if (key >= 17 && key <= 26) // number keys 0-9
				ascii = key - 17 + 48;
			else {
				switch (key) {
					case 10: ascii = 8; break;
					case 15: ascii = '#'; break;
					case 16: ascii = '*'; break;
				}
			}
			if (ascii != 0) {
				elapsedMillis();
				// Character keys are not passed to the EventSink
				if (isPress)
					return;
			}
			return;
		}
		// Time is measured from the start time in the current screen state, not from the epoch.
		long timestamp = elapsedMillis();
		EventSink sink = Platform.getScreenState().game;
		if (isPress) {
			// keyState tracks the keys held now, while pressedKeys and releasedKeys only gain
			// bits; nothing in this class clears them.
			pressedKeys |= mask;
			keyState |= mask;
			sink.keyDown(mask, timestamp);
		} else {
			releasedKeys |= mask;
			keyState &= ~mask;
			sink.keyUp(mask, timestamp);
		}
	}

	public final void paint(Graphics g)
	{
	}

	/**
	 * Milliseconds since times[0] of the current screen state; it follows
	 * System.currentTimeMillis, so a change to the system clock moves it too.
	 */
	public static long elapsedMillis() {
		return System.currentTimeMillis() - Platform.getScreenState().times[0];
	}

	/**
	 * Mask bits of the keys currently down; a release clears its own bit.
	 */
	public int keyState;
	public int pressedKeys;
	public int releasedKeys;
	/**
	 * Any positive value makes handleKey ignore every key event; zero lets them through.
	 */
	public int inputLock;
	/**
	 * Drawing target created by the constructor; paint does not use it.
	 */
	public GameGraphics screen;

	/**
	 * Runs one input step for the menu entry that the last render marked active, and returns the
	 * key mask minus the bits that script commands consumed. The order is: the entry's script
	 * commands, then the handler chosen by the descriptor's top byte and layoutKind, then any
	 * goto, then any action (which may start a match and return early), then cursor and list
	 * movement from the remaining bits. It reads layout bytes through PackedText.layoutCursor, so
	 * it first points the cursor at the entry.
	 */
	public static int updateMenu(int keyMask)
	{
		// activeSlot is the layout position that processEntry stored for the focused selectable
		// entry; zero means no entry is active, and only the list and cursor steps at the end run.
		if(PackedText.activeSlot > 0)
		{
			PackedText.layoutCursor = PackedText.activeSlot;
			boolean runAction = false;
			int action = 0;
			int gotoEntry = -1;
			int handledMask = 0;
			// The descriptor's top byte picks the screen handler, with 255 meaning none; its lower
			// 24 bits hold the four cursor step fields used after the action stage.
			int descriptor = Platform.readInt();
			int handler = descriptor >>> 24;

			// run the script commands of the active entry
			for(int instrLeft = PackedText.nextLayoutByte(); instrLeft > 0; instrLeft -= 2)
			{
				int instr = PackedText.nextLayoutByte();
				int arg = PackedText.nextLayoutByte();
				int extra = 0;
				if((instr & 0x80) != 0)
				{
					int condSlot = PackedText.nextLayoutByte();
					extra = PackedText.nextLayoutByte();
					instrLeft -= 2;
					// A zero in the condition slot swaps in the alternate byte as the argument, so
					// one command can carry two targets chosen by a widget value.
					if(PackedText.widgetValues[condSlot] == 0)
						arg = extra;
				}
				// The low nibble is the opcode, and bits 4 to 6 choose which keyMask bit triggers
				// the command; bytes are consumed even when that bit is clear, which keeps the
				// reader aligned on the next command.
				int opcode = instr & 0xf;
				int keyBit = instr >> 4 & 7;
				// For these opcodes the trailing byte is a settings index; it is read after any
				// condition bytes, so it replaces the alternate argument held in extra.
				if(opcode == 7 || opcode == 9 || opcode == 8)
				{
					extra = PackedText.nextLayoutByte();
					instrLeft--;
				}
				if((keyMask & 1 << keyBit) != 0)
				{
					switch(opcode)
					{
					// Opcodes 0 and 1 record the current menu in fromMenu and jump to the argument
					// entry, and opcode 0 also marks the component changed; opcodes 2 and 3 jump
					// back to fromMenu in the same way.
					case 0:
						Component.markChanged(true);
						// fall through
					case 1:
						PackedText.fromMenu = PackedText.menuId;
						gotoEntry = arg;
						break;

					case 2:
						Component.markChanged(true);
						// fall through
					case 3:
						gotoEntry = PackedText.fromMenu;
						break;

					// Steps a widget value up against the count in the low six bits of its state
					// byte; with bit 0x80 the value wraps, otherwise it stops at count minus one.
					// Example: state 0x85 (count 5, wrapping) takes 4 to 5 and then to 0, while
					// state 0x05 keeps it at 4.
					case 4:
						PackedText.widgetValues[arg]++;
						if(PackedText.widgetValues[arg] >= (PackedText.widgetStates[arg] & 0x3f))
							if((PackedText.widgetStates[arg] & 0x80) != 0)
								PackedText.widgetValues[arg] -= PackedText.widgetStates[arg] & 0x3f;
							else
								PackedText.widgetValues[arg] = (PackedText.widgetStates[arg] & 0x3f) - 1;
						break;

					// Steps down by the same rules: below zero the value wraps to count minus one
					// when bit 0x80 is set, otherwise it stops at zero.
					case 5:
						PackedText.widgetValues[arg]--;
						if(PackedText.widgetValues[arg] < 0)
							if((PackedText.widgetStates[arg] & 0x80) != 0)
								PackedText.widgetValues[arg] = (PackedText.widgetStates[arg] & 0x3f) - 1;
							else
								PackedText.widgetValues[arg] = 0;
						break;

					// The action runs only after the handler and any goto, so it sees the state
					// they leave behind.
					case 6:
						runAction = true;
						action = arg;
						Component.markChanged(true);
						break;

					// Opcodes 7, 8 and 9 all store the argument into the settings slot named by
					// the extra byte.
					case 7:
					case 8:
					case 9:
						PackedText.settings[extra] = arg;
						break;
					}
					// The collected bits are removed from keyMask after the handler, so a key used
					// by a script command does not also move the cursor.
					handledMask |= 1 << keyBit;
				}
			}

			// nextMask lets a handler wipe the remaining bits; only the resume branch of handler 2
			// in layoutKind 3 sets it to zero.
			if(handler != 255)
			{
				int nextMask = keyMask;
				// Captured before the handler runs, because handler 2 of layoutKind 3 picks state
				// 5 or 4 from the menu that was showing when the key arrived.
				int menuIdBefore = PackedText.menuId;
				switch(PackedText.layoutKind)
				{
				// Handlers for layoutKind 1. Most act only when certain keyMask bits are present:
				// 3 (bits 0 or 1), 0x50 (bits 4 or 6) or 0x20 (bit 5).
				case 1:
					switch(handler)
					{
					// settings[1] mirrors widget 0, and zero means sound on; any pending menu
					// music start is cancelled, and sound 13 is then played with argument 2.
					case 4:
						if((keyMask & 3) != 0)
						{
							PackedText.menuMusicPending = false;
							PackedText.settings[1] = PackedText.widgetValues[0];
							boolean soundOn = PackedText.settings[1] == 0;
							setSoundEnabled(soundOn);
							GameEngine.playSound(13, 2);
						}
						break;

					// settings[2] mirrors widget 1, and zero means vibration on; a vibration of
					// 1000 is then requested through Platform.vibrateIfEnabled.
					case 5:
						if((keyMask & 3) != 0)
						{
							PackedText.settings[2] = PackedText.widgetValues[1];
							boolean vibrationOn = PackedText.settings[2] == 0;
							PackedText.setVibrationEnabled(vibrationOn);
							Platform.vibrateIfEnabled(1000);
						}
						break;

					// Focus rows 2, 1 and 0 select match types 8, 7 and 6, but only in guidedMode.
					// Rows 1 and 2 set playerRole 0 and row 0 sets it to 1 in any mode. Keys in
					// mask 0x70 clear guidePending.
					case 6:
						if(PackedText.focusWidget == 2)
						{
							if(PackedText.guidedMode)
								PackedText.matchType = 8;
							PackedText.playerRole = 0;
						} else
						if(PackedText.focusWidget == 1)
						{
							if(PackedText.guidedMode)
								PackedText.matchType = 7;
							PackedText.playerRole = 0;
						} else
						{
							if(PackedText.guidedMode)
								PackedText.matchType = 6;
							PackedText.playerRole = 1;
						}
						if((keyMask & 0x70) != 0)
							PackedText.guidePending = false;
						break;

					// Focus row 0 chooses playerRole 1 and any other row chooses 0, then state 14
					// is entered.
					case 7:
						if((keyMask & 0x50) != 0)
						{
							if(PackedText.focusWidget == 0)
								PackedText.playerRole = 1;
							else
								PackedText.playerRole = 0;
							Platform.advanceState(14);
						}
						break;

					// Squad order editor; widget 0 holds the marked row, or -1. The first bit-0
					// press marks the focused row. A press on another row swaps both homeOrder and
					// rosters[0] there (only while widget 233 is 1) and clears the mark. A press
					// on the marked row just clears the mark. The list is refilled from team 0
					// after every bit-0 press.
					case 8:
						if((keyMask & 1) != 0)
						{
							if(PackedText.widgetValues[0] == -1)
							{
								PackedText.widgetValues[0] = PackedText.focusWidget;
							} else
							if(PackedText.widgetValues[0] != -1 && PackedText.widgetValues[0] != PackedText.focusWidget)
							{
								// Widget 233 was computed at the end of the previous call, so it
								// tells whether the pair marked and focused then may be swapped.
								if(PackedText.widgetValues[233] == 1)
								{
									int swapped = PackedText.homeOrder[PackedText.widgetValues[0]];
									int swappedRoster = PackedText.rosters[0][PackedText.widgetValues[0]];
									PackedText.homeOrder[PackedText.widgetValues[0]] = PackedText.homeOrder[PackedText.focusWidget];
									PackedText.rosters[0][PackedText.widgetValues[0]] = PackedText.rosters[0][PackedText.focusWidget];
									PackedText.homeOrder[PackedText.focusWidget] = swapped;
									PackedText.rosters[0][PackedText.focusWidget] = swappedRoster;
									PackedText.widgetValues[0] = -1;
								}
							} else
							{
								PackedText.widgetValues[0] = -1;
							}
							Platform.fillSquadList(PackedText.teams[0]);
						}
						// In matchType 3, a first random bit chooses between state 13, where a
						// second random bit sets playerRole, and state 12; other match types
						// always go to 12. Bit 5 instead backs out to state 24 for matchType 3 and
						// to 10 otherwise.
						if((keyMask & 0x50) != 0)
						{
							if((nextRandom() & 1) == 0 && PackedText.matchType == 3)
							{
								if((nextRandom() & 1) == 0)
									PackedText.playerRole = 1;
								else
									PackedText.playerRole = 0;
								Platform.advanceState(13);
							} else
							{
								Platform.advanceState(12);
							}
						} else
						if((keyMask & 0x20) != 0)
						{
							if(PackedText.matchType == 3)
								Platform.advanceState(24);
							else
								Platform.advanceState(10);
						}
						// Widgets 231 and 232 control the up and down arrows that render draws: up
						// is hidden on the first row, and down from row itemCount minus one on.
						if(PackedText.focusWidget == 0)
							PackedText.widgetValues[231] = 0;
						else
							PackedText.widgetValues[231] = 1;
						if(PackedText.focusWidget >= PackedText.itemCount - 1)
							PackedText.widgetValues[232] = 0;
						else
							PackedText.widgetValues[232] = 1;
						// A swap is allowed unless one of the two rows is 11 or beyond and either
						// row holds team 0's entry in wicketKeepers. Example: marked row 3 holding
						// that player with focus on row 12 sets 233 to 0, so the next press does
						// not swap.
						PackedText.widgetValues[233] = 1;
						int marked;
						if(PackedText.widgetValues[0] >= 0 && (marked = PackedText.widgetValues[0]) != PackedText.focusWidget && (marked >= 11 || PackedText.focusWidget >= 11))
						{
							byte keeper = PackedText.wicketKeepers[PackedText.teams[0]];
							if(PackedText.homeOrder[marked] == keeper || PackedText.homeOrder[PackedText.focusWidget] == keeper)
								PackedText.widgetValues[233] = 0;
						}
						break;

					// When both selectors point at the same list entry, the focused one steps once
					// (bit 1 forward, bit 0 back) and wraps within 0 to 14, which leaves the two
					// picks different. Each pick then loads its team and that team's three
					// kitColors entries, stored three per team.
					case 9:
						if(PackedText.widgetValues[0] == PackedText.widgetValues[1])
						{
							if((keyMask & 2) != 0)
							{
								PackedText.widgetValues[PackedText.focusWidget]++;
								if(PackedText.widgetValues[PackedText.focusWidget] >= 15)
									PackedText.widgetValues[PackedText.focusWidget] = 0;
							} else
							if((keyMask & 1) != 0)
							{
								PackedText.widgetValues[PackedText.focusWidget]--;
								if(PackedText.widgetValues[PackedText.focusWidget] < 0)
									PackedText.widgetValues[PackedText.focusWidget] = 14;
							}
						}
						int team0 = PackedText.teamListOrder[PackedText.widgetValues[0]];
						PackedText.teams[0] = team0;
						PackedText.widgetValues[2] = PackedText.kitColors[team0 * 3];
						PackedText.widgetValues[3] = PackedText.kitColors[team0 * 3 + 1];
						PackedText.widgetValues[4] = PackedText.kitColors[team0 * 3 + 2];
						PackedText.widgetValues[8] = team0;
						int team1 = PackedText.teamListOrder[PackedText.widgetValues[1]];
						PackedText.teams[1] = team1;
						PackedText.widgetValues[5] = PackedText.kitColors[team1 * 3];
						PackedText.widgetValues[6] = PackedText.kitColors[team1 * 3 + 1];
						PackedText.widgetValues[7] = PackedText.kitColors[team1 * 3 + 2];
						PackedText.widgetValues[9] = team1;
						break;

					// Bit 6 stores the focused row in settings[5], which selects the value range
					// that handler 11 cycles through.
					case 10:
						if((keyMask & 0x40) != 0)
							PackedText.settings[5] = PackedText.focusWidget;
						break;

					// Starting from 0, widget 8 can only reach 1 and come back; widgets 6 and 7
					// flag whether it is non-zero or not above zero. Widget 9 cycles 0 to 3 when
					// settings[5] is 0 and 5 to 6 otherwise, and a change is applied and redrawn.
					// Example: settings[5] 1, value 6, bit 3 gives 7, which wraps to 5.
					case 11:
						PackedText.widgetValues[6] = 0;
						PackedText.widgetValues[7] = 0;
						if((keyMask & 1) != 0 && PackedText.widgetValues[8] > 0)
							PackedText.widgetValues[8]--;
						else
						if((keyMask & 2) != 0 && PackedText.widgetValues[8] <= 0)
							PackedText.widgetValues[8]++;
						if(PackedText.widgetValues[8] != 0)
							PackedText.widgetValues[6] = 1;
						if(PackedText.widgetValues[8] <= 0)
							PackedText.widgetValues[7] = 1;
						if(PackedText.settings[5] == 0)
						{
							if((keyMask & 0xc) != 0)
							{
								int oldVal = PackedText.widgetValues[9];
								if((keyMask & 4) != 0)
									PackedText.widgetValues[9]--;
								else
								if((keyMask & 8) != 0)
									PackedText.widgetValues[9]++;
								if(PackedText.widgetValues[9] < 0)
									PackedText.widgetValues[9] = 3;
								if(PackedText.widgetValues[9] >= 4)
									PackedText.widgetValues[9] = 0;
								if(oldVal != PackedText.widgetValues[9])
								{
									Component.applyOption(PackedText.widgetValues[9], PackedText.settings[5]);
									PackedText.redrawFlag = 1;
								}
							}
						} else
						if((keyMask & 0xc) != 0)
						{
							int oldVal = PackedText.widgetValues[9];
							if((keyMask & 4) != 0)
								PackedText.widgetValues[9]--;
							else
							if((keyMask & 8) != 0)
								PackedText.widgetValues[9]++;
							if(PackedText.widgetValues[9] < 5)
								PackedText.widgetValues[9] = 6;
							if(PackedText.widgetValues[9] > 6)
								PackedText.widgetValues[9] = 5;
							if(oldVal != PackedText.widgetValues[9])
							{
								Component.applyOption(PackedText.widgetValues[9], PackedText.settings[5]);
								PackedText.redrawFlag = 1;
							}
						}
						break;

					// The team chosen from the 15-entry list becomes team 0 and its kit is shown;
					// any key then draws twelve teams into the groups.
					case 12:
						PackedText.tournamentTeam = PackedText.teamListOrder[PackedText.widgetValues[0]];
						PackedText.teams[0] = PackedText.tournamentTeam;
						PackedText.widgetValues[1] = PackedText.teams[0];
						PackedText.widgetValues[2] = PackedText.kitColors[PackedText.tournamentTeam * 3];
						PackedText.widgetValues[3] = PackedText.kitColors[PackedText.tournamentTeam * 3 + 1];
						PackedText.widgetValues[4] = PackedText.kitColors[PackedText.tournamentTeam * 3 + 2];
						if(keyMask != 0)
						{
							// place the chosen team, then fill the other slots in random order
							int usedZones = 0;
							int zone = 0;
							for(int i = 0; i < 15; i++)
								PackedText.slotOf[i] = -1;

							// The chosen team goes into a random slot, and the other eleven fill
							// the following slots in turn, wrapping from 11 to 0. slotOf is the
							// reverse map from team to slot and stays -1 for teams not drawn.
							int startSlot = GameUtil.randomRange(0, 11);
							PackedText.unlockedItems[startSlot] = PackedText.teams[0];
							PackedText.slotOf[PackedText.teams[0]] = startSlot;
							int slot = startSlot + 1;
							if(slot >= 12)
								slot = 0;
							// zone starts at the chosen team's position in teamListOrder; each
							// round below marks the previous pick used and walks forward a random
							// number of unused positions.
							for(int i = 0; i < 15; i++)
							{
								if(PackedText.teamListOrder[i] == PackedText.teams[0])
								{
									zone = i;
									break;
								}
							}

							// remaining starts at 14, the number of unused positions after the
							// first pick, and drops by one per pick, so the bound on the random
							// step follows the positions still free.
							int remaining = 14;
							for(int n = 1; n < 12; n++)
							{
								usedZones |= 1 << zone;
								int steps = GameUtil.randomRange(1, remaining--);
								// Used positions are passed without counting, so the walk stops on
								// the steps-th unused position ahead, wrapping at 15. Example:
								// from zone 2 with zone 3 used and steps 2, it passes 3, counts 4
								// and stops on 5.
								do
								{
									if(++zone >= 15)
										zone = 0;
								} while((usedZones & 1 << zone) != 0 || --steps > 0);
								PackedText.unlockedItems[slot] = PackedText.teamListOrder[zone];
								PackedText.slotOf[PackedText.unlockedItems[slot]] = slot;
								if(++slot >= 12)
									slot = 0;
							}

							// Consecutive slots form the four groups of three: slots 0 to 2 are
							// group 0, slots 3 to 5 group 1, and so on.
							for(int i = 0; i < 12; i++)
								PackedText.groups[i / 3][i % 3] = PackedText.unlockedItems[i];

							// Each group gets six entries, read as three pairings of two teams;
							// group 0 pairs members (0,1), (1,2) and (0,2), and the other groups
							// use other orders of the same three pairs. setupStage reads them two
							// at a time per page.
							PackedText.groupStandings[0][0] = PackedText.groups[0][0];
							PackedText.groupStandings[0][1] = PackedText.groups[0][1];
							PackedText.groupStandings[0][2] = PackedText.groups[0][1];
							PackedText.groupStandings[0][3] = PackedText.groups[0][2];
							PackedText.groupStandings[0][4] = PackedText.groups[0][0];
							PackedText.groupStandings[0][5] = PackedText.groups[0][2];
							PackedText.groupStandings[1][0] = PackedText.groups[1][1];
							PackedText.groupStandings[1][1] = PackedText.groups[1][2];
							PackedText.groupStandings[1][2] = PackedText.groups[1][0];
							PackedText.groupStandings[1][3] = PackedText.groups[1][1];
							PackedText.groupStandings[1][4] = PackedText.groups[1][0];
							PackedText.groupStandings[1][5] = PackedText.groups[1][2];
							PackedText.groupStandings[2][0] = PackedText.groups[2][0];
							PackedText.groupStandings[2][1] = PackedText.groups[2][2];
							PackedText.groupStandings[2][2] = PackedText.groups[2][0];
							PackedText.groupStandings[2][3] = PackedText.groups[2][1];
							PackedText.groupStandings[2][4] = PackedText.groups[2][1];
							PackedText.groupStandings[2][5] = PackedText.groups[2][2];
							PackedText.groupStandings[3][0] = PackedText.groups[3][0];
							PackedText.groupStandings[3][1] = PackedText.groups[3][2];
							PackedText.groupStandings[3][2] = PackedText.groups[3][1];
							PackedText.groupStandings[3][3] = PackedText.groups[3][2];
							PackedText.groupStandings[3][4] = PackedText.groups[3][0];
							PackedText.groupStandings[3][5] = PackedText.groups[3][1];
						}
						break;

					// Keys 0x50 drop the saved progress of the current mode and go to that mode's
					// first state. For matchType 3 the stage and progress counters are zeroed; any
					// type other than 3, 0 and 1 also resets cup progress through
					// resetProgress(0).
					case 13:
						if((keyMask & 0x50) != 0)
						{
							if(PackedText.matchType == 3)
							{
								PackedText.tournamentInProgress = false;
								PackedText.stageProgress = 0;
								PackedText.tournamentStage = 0;
								Platform.advanceState(20);
							} else
							if(PackedText.matchType == 0)
							{
								PackedText.challengeInProgress = false;
								Platform.advanceState(15);
							} else
							if(PackedText.matchType == 1)
							{
								PackedText.testInProgress = false;
								Platform.advanceState(18);
							} else
							{
								PackedText.cupInProgress = false;
								PackedText.resetProgress(0);
								Platform.advanceState(9);
							}
						}
						break;

					// Widget 24 is the page within the first tournament stage, pages 0 to 2;
					// stepping before page 0 enters state 28, and stepping after page 2 enters
					// state 26.
					case 14:
						if((keyMask & 1) != 0)
							PackedText.widgetValues[24]--;
						else
						if((keyMask & 2) != 0)
							PackedText.widgetValues[24]++;
						if(PackedText.widgetValues[24] < 3 && PackedText.widgetValues[24] >= 0)
							setupStage(0, PackedText.widgetValues[24]);
						else
						if(PackedText.widgetValues[24] < 0)
							Platform.advanceState(28);
						else
						if(PackedText.widgetValues[24] > 2)
							Platform.advanceState(26);
						break;

					// Second stage, pages 0 to 5; stepping back enters state 25 on page 2 of the
					// first stage, and stepping past page 5 enters state 27.
					case 15:
						if((keyMask & 1) != 0)
							PackedText.widgetValues[24]--;
						else
						if((keyMask & 2) != 0)
							PackedText.widgetValues[24]++;
						if(PackedText.widgetValues[24] < 6 && PackedText.widgetValues[24] >= 0)
						{
							setupStage(1, PackedText.widgetValues[24]);
						} else
						if(PackedText.widgetValues[24] < 0)
						{
							Platform.advanceState(25);
							PackedText.widgetValues[24] = 2;
							setupStage(0, PackedText.widgetValues[24]);
						} else
						if(PackedText.widgetValues[24] > 5)
							Platform.advanceState(27);
						break;

					// Third stage, pages 0 and 1; stepping back enters state 26 on page 5 of the
					// second stage, and stepping forward enters state 28.
					case 16:
						if((keyMask & 1) != 0)
							PackedText.widgetValues[24]--;
						else
						if((keyMask & 2) != 0)
							PackedText.widgetValues[24]++;
						if(PackedText.widgetValues[24] < 2 && PackedText.widgetValues[24] >= 0)
						{
							setupStage(2, PackedText.widgetValues[24]);
						} else
						if(PackedText.widgetValues[24] < 0)
						{
							Platform.advanceState(26);
							PackedText.widgetValues[24] = 5;
							setupStage(1, PackedText.widgetValues[24]);
						} else
						if(PackedText.widgetValues[24] > 1)
							Platform.advanceState(28);
						break;

					// The last stage has one page, so only 0 passes this test; stepping back
					// enters state 27 on page 1 of the third stage, and stepping forward enters
					// state 25, the first stage's state, so paging wraps around.
					case 17:
						if((keyMask & 1) != 0)
							PackedText.widgetValues[24]--;
						else
						if((keyMask & 2) != 0)
							PackedText.widgetValues[24]++;
						if(PackedText.widgetValues[24] <= 0 && PackedText.widgetValues[24] >= 0)
						{
							setupStage(3, PackedText.widgetValues[24]);
						} else
						if(PackedText.widgetValues[24] < 0)
						{
							Platform.advanceState(27);
							PackedText.widgetValues[24] = 1;
							setupStage(2, PackedText.widgetValues[24]);
						} else
						if(PackedText.widgetValues[24] > 0)
							Platform.advanceState(25);
						break;

					// With a tournament in progress, the match starts at once with flagB 0;
					// otherwise state 11 is entered.
					case 18:
						if((keyMask & 0x50) != 0)
							if(PackedText.tournamentInProgress)
							{
								setGameState(4);
								PackedText.flagB = 0;
								GameEngine.enterMatch(5);
							} else
							{
								Platform.advanceState(11);
							}
						break;

					// A non-zero focus row goes to state 20 only for a tournament not yet begun
					// (stage 0, no progress, not in progress) and to 22 otherwise. Row 0 goes to
					// 22 while a cup is in progress and to 9 without one.
					case 20:
						if((keyMask & 0x50) != 0)
							if(PackedText.focusWidget != 0)
							{
								if(PackedText.tournamentStage == 0 && PackedText.stageProgress == 0 && !PackedText.tournamentInProgress)
								{
									PackedText.stageProgress = 0;
									PackedText.tournamentStage = 0;
									Platform.advanceState(20);
								} else
								{
									Platform.advanceState(22);
								}
							} else
							if(PackedText.cupInProgress)
								Platform.advanceState(22);
							else
								Platform.advanceState(9);
						break;

					// Widget 2 becomes the flat index row times six plus column; for example, row
					// 1 column 2 gives 8. The column is then compared with challengesWon for the
					// row: equal clears widget 4, beyond it clears widget 3 and switches the soft
					// keys to 7 and 9, and below it sets widget 3.
					case 21:
						if((keyMask & 3) != 0)
						{
							PackedText.widgetValues[2] = PackedText.widgetValues[1] * 6 + PackedText.widgetValues[0];
							PackedText.widgetValues[4] = 1;
							PackedText.setSoftKeys(6, 9);
							if(PackedText.widgetValues[0] == PackedText.challengesWon[PackedText.widgetValues[1]])
								PackedText.widgetValues[4] = 0;
							else
							if(PackedText.widgetValues[0] > PackedText.challengesWon[PackedText.widgetValues[1]])
							{
								PackedText.widgetValues[3] = 0;
								PackedText.setSoftKeys(7, 9);
							} else
							{
								PackedText.widgetValues[3] = 1;
							}
						}
						break;

					// Same layout as handler 21, but compared with scenariosWon.
					case 22:
						if((keyMask & 3) != 0)
						{
							PackedText.widgetValues[2] = PackedText.widgetValues[1] * 6 + PackedText.widgetValues[0];
							PackedText.widgetValues[4] = 1;
							PackedText.setSoftKeys(6, 9);
							if(PackedText.widgetValues[0] == PackedText.scenariosWon[PackedText.widgetValues[1]])
								PackedText.widgetValues[4] = 0;
							else
							if(PackedText.widgetValues[0] > PackedText.scenariosWon[PackedText.widgetValues[1]])
							{
								PackedText.widgetValues[3] = 0;
								PackedText.setSoftKeys(7, 9);
							} else
							{
								PackedText.widgetValues[3] = 1;
							}
						}
						break;

					// Keys 0x50 replace each listed value of settings[13] (the even ones) and
					// settings[14] (the odd ones) with a fixed value; any other value is left as
					// it was. Handler 3 of layoutKind 3 later copies both into widgets 1 and 2.
					case 40:
						if((keyMask & 0x50) != 0)
						{
							switch(PackedText.settings[13])
							{
							case 0:
								PackedText.settings[13] = 446;
								break;

							case 2:
								PackedText.settings[13] = 13;
								break;

							case 4:
								PackedText.settings[13] = 14;
								break;

							case 6:
								PackedText.settings[13] = 402;
								break;

							case 8:
								PackedText.settings[13] = 398;
								break;

							case 10:
								PackedText.settings[13] = 474;
								break;
							}
							switch(PackedText.settings[14])
							{
							case 1:
								PackedText.settings[14] = 447;
								break;

							case 3:
								PackedText.settings[14] = 460;
								break;

							case 5:
								PackedText.settings[14] = 459;
								break;

							case 7:
								PackedText.settings[14] = 461;
								break;

							case 9:
								PackedText.settings[14] = 463;
								break;

							case 11:
								PackedText.settings[14] = 462;
								break;
							}
						}
						break;

					// Arrow flags for a paged list: up shows after the first page, and down shows
					// while another page exists. Example: listOffset 5, pageSize 5, listSize 10
					// sets 231 to 1 and 232 to 0.
					case 42:
						if(PackedText.listOffset == 0)
							PackedText.widgetValues[231] = 0;
						else
							PackedText.widgetValues[231] = 1;
						if(PackedText.listOffset + PackedText.pageSize >= PackedText.listSize)
							PackedText.widgetValues[232] = 0;
						else
							PackedText.widgetValues[232] = 1;
						PackedText.redrawFlag = 1;
						break;

					case 43:
						if((keyMask & 0x50) != 0)
							Platform.advanceState(14);
						break;
					}
					break;

				case 3:
					switch(handler)
					{
					// Coming from menu 6, keys 0x50 go to state 8 after advanceTournament when
					// side 0 won a matchType 3 game in tournament stage 3, and to state 7
					// otherwise; bit 5 goes to state 6. Coming from any menu except 0, 20 and 24,
					// keys 0x50 leave the menu and resume play.
					case 2:
						if(PackedText.fromMenu == 6)
						{
							if((keyMask & 0x50) != 0)
							{
								if(PackedText.matchType == 3 && PackedText.winningSide == 0 && PackedText.tournamentStage == 3)
								{
									PackedText.advanceTournament();
									Platform.advanceState(8);
								} else
								{
									Platform.advanceState(7);
								}
								break;
							}
							if((keyMask & 0x20) != 0)
								Platform.advanceState(6);
						} else
						if((keyMask & 0x50) != 0 && PackedText.fromMenu != 0 && PackedText.fromMenu != 20 && PackedText.fromMenu != 24)
						{
							// Clearing nextMask stops the arrow jump below and all later cursor
							// movement from acting on the same key, and makes the method return 0.
							nextMask = 0;
							Component.clearSelection();
							if(PackedText.playerRole == 0)
							{
								// The resume state depends on playerRole and on whether an over is
								// about to start (ballsLeft is 6 and the match is not over).
								if(PackedText.ballsLeft == 6 && !PackedText.matchOver)
									PackedText.resumeState = 5;
								else
									PackedText.resumeState = 6;
							} else
							if(PackedText.ballsLeft == 6 && !PackedText.matchOver)
							{
								// nextRandom() & 2 is 0 or 2, so deliverySide becomes 1 or -1 at
								// random.
								PackedText.deliverySide = 1 - (nextRandom() & 2);
								PackedText.resumeState = 35;
							} else
							{
								PackedText.resumeState = 7;
							}
							// A fallen wicket passes through state 22 first, with actors placed by
							// setupWalkOff; wicketFell is cleared afterwards in both cases.
							if(PackedText.wicketFell)
							{
								setupWalkOff();
								setGameState(22);
							} else
							{
								setGameState(PackedText.resumeState);
							}
							PackedText.wicketFell = false;
							// At the start of an over, the powerplay check runs again after the
							// state change.
							if(PackedText.ballsLeft == 6 && !PackedText.matchOver)
								PackedText.checkPowerplay(true);
						} else
						if((keyMask & 0x20) != 0 && (PackedText.fromMenu == 0 || PackedText.fromMenu == 20 || PackedText.fromMenu == 24))
							Platform.advanceState(0);
						// Bits 0 or 1, when the matching arrow widget is set, jump to state 5 if
						// menu 4 was showing and to state 4 otherwise; fromMenu is then set back
						// to its value from before the jump.
						if((nextMask & 1) != 0 && PackedText.widgetValues[233] != 0 || (nextMask & 2) != 0 && PackedText.widgetValues[234] != 0)
						{
							int prevState = PackedText.fromMenu;
							if(menuIdBefore == 4)
								Platform.advanceState(5);
							else
								Platform.advanceState(4);
							PackedText.fromMenu = prevState;
						}
						break;

					// Tutorial pages. Each confirm may start a meter or change viewMode, depending
					// on matchType and tutorialStep, then advances tutorialStep and shows the next
					// page as state 10, unless the final step has already left for state 15 or 16.
					case 3:
						if((keyMask & 0x50) != 0)
						{
							boolean nextPage = true;
							PackedText.menuTimer = 0;
							if(PackedText.matchType == 6)
							{
								if(PackedText.tutorialStep == 2)
								{
									startMeter(3);
									// The meter zones for this step are sized from the current
									// striker's first batting value divided by 3.
									GameEngine.buildMeterZones(1, PackedText.batsmanStats[PackedText.activePlayers[PackedText.striker]][0] / 3);
									prerenderMeterBar();
								} else
								if(PackedText.tutorialStep == 5)
									PackedText.viewMode = 1;
								else
								if(PackedText.tutorialStep == 6)
								{
									PackedText.viewMode = 0;
									nextPage = false;
									Platform.advanceState(15);
								}
							} else
							if(PackedText.matchType == 7)
							{
								if(PackedText.tutorialStep == 2)
								{
									startMeter(2);
									GameEngine.buildMeterZones(3, 8);
									prerenderMeterBar();
								} else
								if(PackedText.tutorialStep == 3)
								{
									nextPage = false;
									Platform.advanceState(15);
								}
							} else
							if(PackedText.matchType == 8)
								if(PackedText.tutorialStep == 1)
								{
									startMeter(1);
									GameEngine.buildMeterZones(2, 10);
									prerenderMeterBar();
								} else
								if(PackedText.tutorialStep == 2)
									PackedText.viewMode = 1;
								else
								if(PackedText.tutorialStep == 3)
								{
									PackedText.viewMode = 0;
									nextPage = false;
									Platform.advanceState(16);
								}
							PackedText.tutorialStep++;
							GameEngine.setTutorialPage();
							// Widgets 1 and 2 show settings[13] and settings[14], the values
							// rewritten by handler 40 of layoutKind 1.
							PackedText.widgetValues[1] = PackedText.settings[13];
							PackedText.widgetValues[2] = PackedText.settings[14];
							if(nextPage)
								Platform.advanceState(10);
						}
						Platform.updateScrollArrows();
						break;

					// ringIndex editor, active only for playerRole 0 when the last state was 5, 6
					// or 29; in any other case focusWidget is set to -10.
					case 4:
						if(PackedText.playerRole != 0 || PackedText.lastState != 5 && PackedText.lastState != 6 && PackedText.lastState != 29)
						{
							PackedText.focusWidget = -10;
						} else
						{
							// Row 0 toggles widget 1 between the two ring sets and puts ringIndex
							// on the first limit of the chosen set, ringLimits[0] or
							// ringLimits[3].
							if(PackedText.focusWidget == 0)
							{
								if((keyMask & 3) != 0)
								{
									PackedText.widgetValues[1] ^= 1;
									PackedText.ringIndex = PackedText.ringLimits[PackedText.widgetValues[1] * 3];
									PackedText.widgetValues[5] = 0;
								}
								PackedText.widgetValues[2] = 1;
								PackedText.widgetValues[6] = 0;
							} else
							{
								// Other rows step ringIndex between ringLimits[minR] and
								// ringLimits[maxR], wrapping at both ends. Set 0 uses limits 0 and
								// 1, set 1 uses limits 3 and 4, and an active powerplay moves the
								// upper limit one entry on. Example: with limits 2 and 5, index 5
								// stepped up becomes 6 and wraps to 2, so widget 5 reads 0.
								int minR = 0;
								int maxR = 1;
								if(PackedText.widgetValues[1] != 0)
								{
									minR = 3;
									maxR = 4;
								}
								if(PackedText.powerplayActive)
									maxR++;
								if((keyMask & 1) != 0)
								{
									PackedText.ringIndex--;
								} else
								if((keyMask & 2) != 0)
									PackedText.ringIndex++;
								if(PackedText.ringIndex < PackedText.ringLimits[minR])
									PackedText.ringIndex = PackedText.ringLimits[maxR];
								else
								if(PackedText.ringIndex > PackedText.ringLimits[maxR])
									PackedText.ringIndex = PackedText.ringLimits[minR];
								PackedText.widgetValues[2] = 0;
								PackedText.widgetValues[6] = 1;
								PackedText.widgetValues[5] = PackedText.ringIndex - PackedText.ringLimits[minR];
							}
							Platform.loadRing();
							Platform.refreshMenu();
						}
						if((keyMask & 0x20) != 0)
							Platform.advanceState(0);
						break;

					// Assigning state directly skips setGameState, so lastState and viewMode are
					// left as they were.
					case 5:
						if((keyMask & 0x50) != 0)
						{
							if(PackedText.focusWidget == 0)
								PackedText.powerplayActive = true;
							PackedText.state = 5;
						}
						break;

					// Confirm takes the bowler at the focused row. Below matchType 5 the delivery
					// is reset and state 5 is entered through advanceState with fromMenu 3; other
					// match types switch the game state to 5 directly.
					case 6:
						if((keyMask & 0x50) != 0)
						{
							PackedText.bowlerIndex = PackedText.bowlerOrder[PackedText.focusWidget];
							if(PackedText.matchType < 5)
							{
								PackedText.resetForDelivery();
								PackedText.fromMenu = 3;
								Platform.advanceState(5);
							} else
							{
								setGameState(5);
								Component.clearSelection();
							}
						} else
						if((keyMask & 1) != 0)
						{
							PackedText.widgetValues[70] = 0;
							PackedText.widgetValues[233] = 0;
							PackedText.widgetValues[234] = 1;
						} else
						if((keyMask & 2) != 0)
						{
							PackedText.widgetValues[70] = 1;
							PackedText.widgetValues[233] = 1;
							PackedText.widgetValues[234] = 0;
						}
						// Arrow flags are set here only for a scrolling list whose bowlerOrder
						// entry at 8 minus listView[7] is filled; down shows while the next
						// bowlerOrder entry is not -1, the value pickBowlers leaves in unused
						// places.
						int teamSize;
						if(PackedText.listView[7] > 0 && (teamSize = 8 - PackedText.listView[7]) < 8 && PackedText.bowlerOrder[teamSize] >= 0)
						{
							if(PackedText.focusWidget == 0)
								PackedText.widgetValues[231] = 0;
							else
								PackedText.widgetValues[231] = 1;
							if(PackedText.focusWidget < 7 && PackedText.bowlerOrder[PackedText.focusWidget + 1] != -1)
								PackedText.widgetValues[232] = 1;
							else
								PackedText.widgetValues[232] = 0;
						}
						break;

					// Sound toggle as in layoutKind 1, except that sound 0 is played only when
					// settings[1] becomes 0; bit 5 returns to state 1 for matchType 5 and above,
					// and to state 0 otherwise.
					case 8:
						if((keyMask & 3) != 0)
						{
							PackedText.menuMusicPending = false;
							PackedText.settings[1] = PackedText.widgetValues[0];
							boolean soundOn = PackedText.settings[1] == 0;
							setSoundEnabled(soundOn);
							if(PackedText.settings[1] == 0)
								GameEngine.playSound(0, 0);
						}
						if((keyMask & 0x20) != 0)
							if(PackedText.matchType >= 5)
								Platform.advanceState(1);
							else
								Platform.advanceState(0);
						break;

					case 9:
						if((keyMask & 3) != 0)
						{
							PackedText.settings[2] = PackedText.widgetValues[1];
							boolean vibrationOn = PackedText.settings[2] == 0;
							PackedText.setVibrationEnabled(vibrationOn);
							Platform.vibrateIfEnabled(1000);
						}
						if((keyMask & 0x20) != 0)
							if(PackedText.matchType >= 5)
								Platform.advanceState(1);
							else
								Platform.advanceState(0);
						break;

					// Handlers 10 and 11 remember the menu and open state 4 for playerRole 1, or
					// state 5 otherwise.
					case 10:
					case 11:
						if((keyMask & 0x50) != 0)
						{
							PackedText.fromMenu = PackedText.menuId;
							if(PackedText.playerRole == 1)
								Platform.advanceState(4);
							else
								Platform.advanceState(5);
						}
						break;

					case 12:
						if((keyMask & 0x50) != 0)
						{
							if(PackedText.matchType < 5)
								Platform.advanceState(0);
							else
								Platform.advanceState(1);
						}
						break;

					// settings[4] follows widget 2 on bits 0 or 1, with the same back key rule as
					// handlers 8 and 9.
					case 13:
						if((keyMask & 3) != 0)
							PackedText.settings[4] = PackedText.widgetValues[2];
						if((keyMask & 0x20) != 0)
							if(PackedText.matchType >= 5)
								Platform.advanceState(1);
							else
								Platform.advanceState(0);
						break;

					case 42:
						Platform.updateScrollArrows();
						break;
					}
					break;
				}
				// From here on keyMask is the handler's nextMask, so a cleared mask also empties
				// the return value.
				keyMask = nextMask;
			}
			keyMask &= ~handledMask;
			// A goto from a script command is applied after any state change made by the handler.
			if(gotoEntry >= 0)
				Platform.advanceState(gotoEntry);
			if(runAction)
			{
				// Action dispatch. Most branches return; breaking out of this labelled switch
				// leads into the scenario setup further down.
				actionSwitch:
				switch(PackedText.layoutKind)
				{
				case 1:
					switch(action)
					{
					// Action 0, like action 3 for match types other than 3, 0 and 1, ends the
					// inner switch and starts a new match with setupMatch.
					case 0:
						break;

					// closing is set before exitMidlet, and the method returns without touching
					// the layout again.
					case 1:
						if(!Platform.midlet.closing)
							Platform.midlet.closing = true;
						Platform.exitMidlet(Platform.midlet);
						return keyMask;

					case 2:
						GameEngine.setScreen(8);
						return keyMask;

					// Action 3 resumes saved progress. A tournament gets its saved difficulty,
					// overs and team back before state 23; challenges and tests go to states 17
					// and 19.
					case 3:
						if(PackedText.matchType == 3)
						{
							PackedText.difficulty = PackedText.tournamentDifficulty;
							PackedText.totalOvers = PackedText.tournamentOvers;
							PackedText.teams[0] = PackedText.tournamentTeam;
							Platform.advanceState(23);
							return keyMask;
						}
						if(PackedText.matchType == 0)
						{
							Platform.advanceState(17);
							return keyMask;
						}
						if(PackedText.matchType == 1)
						{
							Platform.advanceState(19);
							return keyMask;
						}
						break;

					// A challenge starts only if its column is within the won count for its row;
					// its index is row times six plus column, so row 2 column 3 gives 15.
					case 4:
						if(PackedText.challengesWon[PackedText.widgetValues[1]] >= PackedText.widgetValues[0])
						{
							PackedText.matchType = 0;
							Platform.setupLevel(PackedText.selectedChallenge = PackedText.widgetValues[1] * 6 + PackedText.widgetValues[0]);
							setGameState(4);
							PackedText.flagB = 1;
							GameEngine.enterMatch(5);
						}
						return keyMask;

					// An allowed scenario leaves the labelled switch for the setup code below;
					// otherwise the method returns.
					case 5:
						if(PackedText.scenariosWon[PackedText.widgetValues[1]] >= PackedText.widgetValues[0])
						{
							PackedText.matchType = 1;
							PackedText.selectedScenario = PackedText.widgetValues[1] * 6 + PackedText.widgetValues[0];
							break actionSwitch;
						}
						return keyMask;

					default:
						return keyMask;
					}
					// a new match: the innings with the toss's sides
					GameEngine.setupMatch();
					setGameState(4);
					PackedText.flagB = 0;
					GameEngine.enterMatch(5);
					return keyMask;

				// layoutKind 2 has only action 0, which reapplies the sound setting before showing
				// screen 2.
				case 2:
					switch(action)
					{
					case 0:
						boolean soundOn = PackedText.settings[1] == 0;
						setSoundEnabled(soundOn);
						GameEngine.setScreen(2);
						return keyMask;

					default:
						return keyMask;
					}

				case 3:
					switch(action)
					{
					case 0:
						// If the meter was running, its clock restarts from now, so time spent in
						// the menu is not counted; the state then returns to lastState by direct
						// assignment.
						if(PackedText.meterState == 1)
						{
							PackedText.meterLastTime = System.currentTimeMillis();
							PackedText.meterDelta = 0L;
							PackedText.meterElapsed = 0L;
							PackedText.meterNeedle = 0;
						}
						PackedText.state = PackedText.lastState;
						return keyMask;

					case 1:
						GameEngine.setScreen(3);
						return keyMask;

					// Besides screen 3, challenges set menuReturn 16 and widget 2 to settings[8]
					// times six plus settings[7]; tests set menuReturn 18 and widget 2 to
					// settings[10].
					case 3:
						GameEngine.setScreen(3);
						if(PackedText.matchType == 0)
						{
							PackedText.menuReturn = 16;
							PackedText.widgetValues[2] = PackedText.settings[8] * 6 + PackedText.settings[7];
							return keyMask;
						}
						if(PackedText.matchType == 1)
						{
							PackedText.menuReturn = 18;
							PackedText.widgetValues[2] = PackedText.settings[10];
						}
						return keyMask;

					// Focus row 1 starts a new matchType 5 match with rosters and bowler reset.
					// Row 0 returns to the tutorial from step 0, first choosing matchType 6 or 7
					// by playerRole when the current type is 5.
					case 4:
						if(PackedText.menuId == 11)
							PackedText.focusWidget = 1;	// the nets-out dialog's left soft key is its Retry (item 1), whichever item is focused
						if(PackedText.focusWidget == 1)
						{
							PackedText.matchType = 5;
							PackedText.resetRosters();
							PackedText.bowlerIndex = 0;
							GameEngine.setupMatch();
							if(PackedText.playerRole == 1)
								setGameState(7);
							else
								Platform.advanceState(3);
							// matchType is set to 5 once more after setupMatch and the state
							// change.
							PackedText.matchType = 5;
							PackedText.currentOver = 1;
							Component.clearSelection();
							PackedText.resetForDelivery();
							return keyMask;
						}
						if(PackedText.focusWidget == 0)
						{
							if(PackedText.matchType == 5)
							{
								if(PackedText.playerRole == 1)
									PackedText.matchType = 6;
								else
									PackedText.matchType = 7;
							}
							PackedText.tutorialStep = 0;
							PackedText.introShown = 0;	// as at the tutorial's start (state 41): its first page sets up the catch meter again
							GameEngine.setTutorialPage();
							Platform.advanceState(9);
						}
						return keyMask;

					// A pending restart clears its flag and takes state 11; otherwise the state
					// becomes 7. Both assign state directly, bypassing setGameState.
					case 5:
						if(PackedText.restartPending)
						{
							PackedText.restartPending = false;
							PackedText.state = 11;
							return keyMask;
						}
						PackedText.state = 7;
						return keyMask;

					// A challenge retry starts from scratch. For other match types, control leaves
					// both switches and falls into the scenario setup below, the same path action
					// 5 takes.
					case 6:
						if(PackedText.matchType == 0)
						{
							// a new try: the saved one is not read back
							PackedText.challengeInProgress = false;
							Platform.setupLevel(PackedText.selectedChallenge);
							setGameState(4);
							PackedText.flagB = 1;
							GameEngine.enterMatch(5);
							return keyMask;
						}
						break;

					default:
						return keyMask;
					}
					break;

				default:
					return keyMask;
				}
				// set up the selected stage
				int scenario = PackedText.selectedScenario;
				// Scenario setup: rosters and the test arrays are cleared, the sides and overs are
				// chosen, setupMatch runs, and then a partly played position is loaded.
				PackedText.resetRosters();
				for(int i = 0; i < 11; i++)
				{
					PackedText.testStats[i] = 0;
					PackedText.testTargets[i] = 0;
				}

				PackedText.testFlags = 0;
				PackedText.playerRole = 1;
				// 0x27 has bits 0, 1, 2 and 5 set, so those scenarios play with playerRole 1; the
				// others use role 0 and set testFlags to 0x8000. Example: scenario 3 tests bit 3,
				// which is clear.
				if((0x27 & 1 << scenario) == 0)
				{
					PackedText.playerRole = 0;
					PackedText.testFlags = 32768;
				}
				PackedText.testResult = 0;
				switch(scenario)
				{
				case 0:
					PackedText.teams[0] = 4;
					PackedText.teams[1] = 0;
					break;

				case 1:
					PackedText.teams[0] = 5;
					PackedText.teams[1] = 0;
					break;

				case 2:
					PackedText.teams[0] = 9;
					PackedText.teams[1] = 0;
					break;

				case 3:
					PackedText.teams[0] = 10;
					PackedText.teams[1] = 5;
					break;

				case 4:
					PackedText.teams[0] = 14;
					PackedText.teams[1] = 0;
					break;

				case 5:
					PackedText.teams[0] = 0;
					PackedText.teams[1] = 14;
					break;
				}
				// totalOvers is 50 while setupMatch runs; several scenarios then overwrite it for
				// the position loaded below.
				PackedText.totalOvers = 50;
				GameEngine.setupMatch();
				// Each scenario stores its targets in testTargets, presets scores with initInnings
				// and sets the over counters; one side's teamOvers is currentOver minus one, for
				// example 27 when currentOver is 28.
				switch(scenario)
				{
				case 0:
					PackedText.testTargets[0] = 228;
					PackedText.testTargets[1] = 10;
					PackedText.testFlags |= 1;
					GameEngine.initInnings(1, 427, 10);
					GameEngine.initInnings(0, 135, 7);
					PackedText.matchLength = 1;
					PackedText.totalOvers = 57;
					PackedText.currentOver = 28;
					PackedText.testStats[0] = 135;
					PackedText.testStats[1] = 7;
					PackedText.teamOvers[0] = PackedText.currentOver - 1;
					PackedText.teamOvers[1] = 122;
					break;

				case 1:
					PackedText.testTargets[0] = 376;
					PackedText.testTargets[1] = 1;
					PackedText.testFlags |= 1;
					GameEngine.initInnings(0, 276, 0);
					PackedText.testStats[0] = 276;
					PackedText.testStats[1] = 0;
					PackedText.totalOvers = 65;
					PackedText.currentOver = 41;
					PackedText.teamOvers[0] = PackedText.currentOver - 1;
					break;

				case 2:
					PackedText.testTargets[0] = 286;
					PackedText.testTargets[1] = 10;
					PackedText.testFlags |= 1;
					PackedText.testStats[0] = 0;
					PackedText.testStats[1] = 0;
					PackedText.totalOvers = 50;
					break;

				case 3:
					PackedText.testTargets[1] = 10;
					PackedText.testTargets[0] = 116;
					PackedText.testFlags |= 2;
					PackedText.testStats[1] = 0;
					PackedText.testStats[0] = 0;
					PackedText.totalOvers = 40;
					break;

				case 4:
					PackedText.testTargets[1] = 10;
					PackedText.testTargets[0] = 236;
					PackedText.testFlags |= 2;
					GameEngine.initInnings(0, 235, 10);
					GameEngine.initInnings(1, 92, 6);
					PackedText.testStats[1] = 6;
					PackedText.testStats[0] = 92;
					PackedText.matchLength = 1;
					PackedText.totalOvers = 60;
					PackedText.currentOver = 21;
					PackedText.teamOvers[0] = 63;
					PackedText.teamOvers[1] = PackedText.currentOver - 1;
					break;

				case 5:
					PackedText.testTargets[0] = 204;
					PackedText.testTargets[1] = 10;
					PackedText.testFlags |= 1;
					GameEngine.initInnings(0, 17, 4);
					PackedText.testStats[0] = 17;
					PackedText.testStats[1] = 4;
					PackedText.totalOvers = 50;
					PackedText.currentOver = 5;
					PackedText.teamOvers[0] = PackedText.currentOver - 1;
					break;
				}
				// Every scenario enters through state 4 with flagB 1 before enterMatch(5).
				setGameState(4);
				PackedText.flagB = 1;
				GameEngine.enterMatch(5);
				return keyMask;
			}
			// Bit 0 adds the signed field in descriptor bits 12 to 17, bit 1 the field in bits 18
			// to 23, bit 2 bits 0 to 5 and bit 3 bits 6 to 11. A field of all ones steps by -1 and
			// 000010 steps by +2. Bits 2 and 3 also cancel the slide offset.
			if(PackedText.itemCount != 0)
			{
				// cursor steps are packed as signed 6-bit fields of the item descriptor
				if((keyMask & 1) != 0)
					PackedText.focusWidget += descriptor << 14 >> 26;
				if((keyMask & 2) != 0)
					PackedText.focusWidget += descriptor << 8 >> 26;
				if((keyMask & 4) != 0)
				{
					PackedText.focusWidget += descriptor << 26 >> 26;
					PackedText.slideOffset = 0;
				}
				if((keyMask & 8) != 0)
				{
					PackedText.focusWidget += descriptor << 20 >> 26;
					PackedText.slideOffset = 0;
				}
				// For a scrolling list, listView[9] points at a table of 2-byte little-endian item
				// tops. The first visible row, listView[5], and its top, listView[6], move until
				// the focused item's top lies between listView[6] and listView[6] plus
				// listView[8].
				if(PackedText.listView[7] > 0)
				{
					int itemTop = PackedText.layoutData[PackedText.listView[9] + (PackedText.focusWidget << 1)] & 0xff | (PackedText.layoutData[PackedText.listView[9] + (PackedText.focusWidget << 1) + 1] & 0xff) << 8;
					// Scrolls up one row at a time, never past row 0.
					while(itemTop < PackedText.listView[6] && PackedText.listView[5] > 0)
					{
						PackedText.listView[5]--;
						PackedText.listView[6] = PackedText.layoutData[PackedText.listView[9] + (PackedText.listView[5] << 1)] & 0xff
								| (PackedText.layoutData[PackedText.listView[9] + (PackedText.listView[5] << 1) + 1] & 0xff) << 8;
					}
					// Scrolls down one row at a time, never past row listView[7].
					while(itemTop > PackedText.listView[6] + PackedText.listView[8] && PackedText.listView[5] < PackedText.listView[7])
					{
						PackedText.listView[5]++;
						PackedText.listView[6] = PackedText.layoutData[PackedText.listView[9] + (PackedText.listView[5] << 1)] & 0xff
								| (PackedText.layoutData[PackedText.listView[9] + (PackedText.listView[5] << 1) + 1] & 0xff) << 8;
					}
				}
			}
		}
		// A negative listView[7] marks a paged list. Bit 2 moves back a page, clamped at 0; bit 3
		// moves forward only if another page starts before listSize. Example: offset 3 with page
		// size 5 going back gives -2, which becomes 0.
		if(PackedText.listView[7] < 0)
		{
			if((keyMask & 4) != 0 && (PackedText.listOffset -= PackedText.pageSize) < 0)
				PackedText.listOffset = 0;
			if((keyMask & 8) != 0 && PackedText.listOffset + PackedText.pageSize < PackedText.listSize)
				PackedText.listOffset += PackedText.pageSize;
		}
		// Component.moveCursor sees only the bits still in keyMask; with no items, a second call
		// is made with arguments 4 and 5.
		Component.moveCursor(keyMask, 1, 0);
		if(PackedText.itemCount == 0)
			Component.moveCursor(keyMask, 4, 5);
		// On menus 12 and 13 of layoutKind 3, bit 5 goes to state 0.
		if((PackedText.menuId == 12 || PackedText.menuId == 13) && PackedText.layoutKind == 3 && (keyMask & 0x20) != 0)
			Platform.advanceState(0);
		return keyMask;
	}

	/**
	 * Rotates, projects, clips and fills a triangle mesh into target. mesh[0] points at a header
	 * holding the vertex count and then the face count; mesh[1], mesh[2] and mesh[3] point at the
	 * vertices, the faces and the per-face colours. Angles use 256 steps per turn.
	 * PackedText.transformed, vertices and depthBuffer serve as scratch, so two calls must not
	 * overlap.
	 */
	public static void drawMesh(GameGraphics target, int[] mesh, int offsetX, int offsetY, int pitch, int yaw, int depth)
	{
		int[] screenCoords = PackedText.transformed;
		int[] viewCoords = PackedText.vertices;
		// Each cosine is the sine a quarter turn (64 steps) later; pitch terms keep 8 fewer bits
		// than the table and yaw terms 2 fewer.
		int pitchSin = PackedText.sinTable[pitch & 0xff] >> 8;
		int pitchCos = PackedText.sinTable[pitch + 64 & 0xff] >> 8;
		int yawSin = PackedText.sinTable[yaw & 0xff] >> 2;
		int yawCos = PackedText.sinTable[yaw + 64 & 0xff] >> 2;
		int header = mesh[0];
		int faceCount = mesh[header + 1];
		PackedText.lastFace = -1;
		int v = mesh[1];
		int vertexCount = mesh[header];
		int out = 0;
		// rotate and project the vertices
		while(vertexCount > 0)
		{
			// The offsets, and a fixed -202 on y, are added before rotation, so the mesh turns
			// about that shifted point.
			int px = mesh[v] + offsetX;
			int py = mesh[v + 1] + offsetY - 202;
			int rx = px * yawSin - py * yawCos >> 8;
			int ry = px * yawCos + py * yawSin;
			// Camera-space coordinates are stored 7 bits smaller for the clipper; projection uses
			// the full values.
			int pz = mesh[v + 2] << 6;
			int ty = pz * pitchSin + rx * pitchCos;
			int tz = rx * pitchSin - pz * pitchCos + depth;
			viewCoords[out] = ry >> 7;
			viewCoords[out + 1] = ty >> 7;
			viewCoords[out + 2] = tz >> 7;
			// Depth below 524288, which is 4096 after the 7-bit shift, counts as behind the near
			// plane; such a vertex gets Integer.MIN_VALUE as its screen x, and the face loop tests
			// for that.
			if(tz < 524288)
			{
				screenCoords[out] = Integer.MIN_VALUE;
			} else
			{
				// Both axes divide viewWidth by depth, so x and y are scaled alike, centred on the
				// middle of the view.
				screenCoords[out] = ry * PackedText.viewWidth / tz + PackedText.viewWidth / 2;
				screenCoords[out + 1] = ty * PackedText.viewWidth / tz + PackedText.viewHeight / 2;
			}
			vertexCount--;
			out += 3;
			v += 3;
		}
		// Each face takes four words: one skipped word, then three vertex references that are
		// already offsets into the coordinate arrays (vertex number times 3). colorIndex moves one
		// word per face.
		int f = mesh[2];
		int colorIndex = mesh[3];
		int face = 0;
		while(face < faceCount)
		{
			f++;
			int va = mesh[f];
			int vb = mesh[f + 1];
			int vc = mesh[f + 2];
			f += 3;
			int x0 = screenCoords[va];
			int y0 = screenCoords[va + 1];
			int x1 = screenCoords[vb];
			int y1 = screenCoords[vb + 1];
			int x2 = screenCoords[vc];
			int y2 = screenCoords[vc + 1];
			// A face with all three vertices in front is drawn only if its signed area is not
			// positive (facing the camera) and it is not wholly left of, right of, above or below
			// the view.
			if(x0 != Integer.MIN_VALUE && x1 != Integer.MIN_VALUE && x2 != Integer.MIN_VALUE)
			{
				if((x1 - x0) * (y2 - y1) - (y1 - y0) * (x2 - x1) <= 0 && (x0 >= 0 || x1 >= 0 || x2 >= 0)
						&& (y0 >= 0 || y1 >= 0 || y2 >= 0) && (x0 <= PackedText.viewWidth || x1 <= PackedText.viewWidth || x2 <= PackedText.viewWidth)
						&& (y0 <= PackedText.viewHeight || y1 <= PackedText.viewHeight || y2 <= PackedText.viewHeight))
					PackedText.fillTriangle(target, x0, y0, x1, y1, x2, y2, mesh[colorIndex]);
			} else
			{
				// near-plane clipping: one bit for each vertex behind the camera
				int clipped = 0;
				if(x0 == Integer.MIN_VALUE)
					clipped = 1;
				if(x1 == Integer.MIN_VALUE)
					clipped |= 2;
				if(x2 == Integer.MIN_VALUE)
					clipped |= 4;
				// Bits 1, 2 and 4 mark the first, second and third vertex behind the plane; with
				// all three behind, nothing is drawn.
				if(clipped != 7)
				{
					int[] clip = PackedText.depthBuffer;
					clip[0] = viewCoords[va];
					clip[1] = viewCoords[va + 1];
					clip[2] = viewCoords[va + 2];
					clip[3] = viewCoords[vb];
					clip[4] = viewCoords[vb + 1];
					clip[5] = viewCoords[vb + 2];
					clip[6] = viewCoords[vc];
					clip[7] = viewCoords[vc + 1];
					clip[8] = viewCoords[vc + 2];
					// With one vertex behind (cases 1, 2 and 4) a quad remains, filled as two
					// triangles; with two behind (cases 3, 5 and 6) one triangle remains. Each
					// edge that crosses the plane is cut where depth is 4096 and projected with
					// scale viewWidth/4096.
					switch(clipped)
					{
					case 1:
						{
							// Cut point: p + (4096 - zp) * (p - q) / (zp - zq). Example: p at x
							// 100, z 2048 and q at x 300, z 6144 give 100 + 2048 * (-200) /
							// (-4096) = 200.
							int d = clip[2] - clip[5];
							int ax = (clip[0] + (4096 - clip[2]) * (clip[0] - clip[3]) / d) * PackedText.viewWidth / 4096 + PackedText.viewWidth / 2;
							int ay = (clip[1] + (4096 - clip[2]) * (clip[1] - clip[4]) / d) * PackedText.viewWidth / 4096 + PackedText.viewHeight / 2;
							if((x1 - ax) * (y2 - y1) - (y1 - ay) * (x2 - x1) <= 0)
							{
								int d2 = clip[2] - clip[8];
								int bx = (clip[0] + (4096 - clip[2]) * (clip[0] - clip[6]) / d2) * PackedText.viewWidth / 4096 + PackedText.viewWidth / 2;
								int by = (clip[1] + (4096 - clip[2]) * (clip[1] - clip[7]) / d2) * PackedText.viewWidth / 4096 + PackedText.viewHeight / 2;
								if((ax >= 0 || x1 >= 0 || x2 >= 0) && (ay >= 0 || y1 >= 0 || y2 >= 0)
										&& (ax <= PackedText.viewWidth || x1 <= PackedText.viewWidth || x2 <= PackedText.viewWidth)
										&& (ay <= PackedText.viewHeight || y1 <= PackedText.viewHeight || y2 <= PackedText.viewHeight))
									PackedText.fillTriangle(target, ax, ay, x1, y1, x2, y2, mesh[colorIndex]);
								// The second triangle is skipped when its three corners all lie
								// off the same side of the view; break leaves this case, not the
								// face loop.
								if(ax < 0 && bx < 0 && x2 < 0 || ay < 0 && by < 0 && y2 < 0
										|| ax > PackedText.viewWidth && bx > PackedText.viewWidth && x2 > PackedText.viewWidth
										|| ay > PackedText.viewHeight && by > PackedText.viewHeight && y2 > PackedText.viewHeight)
									break;
								PackedText.fillTriangle(target, bx, by, ax, ay, x2, y2, mesh[colorIndex]);
							}
							break;
						}

					case 2:
						{
							int d = clip[5] - clip[2];
							int ax = (clip[3] + (4096 - clip[5]) * (clip[3] - clip[0]) / d) * PackedText.viewWidth / 4096 + PackedText.viewWidth / 2;
							int ay = (clip[4] + (4096 - clip[5]) * (clip[4] - clip[1]) / d) * PackedText.viewWidth / 4096 + PackedText.viewHeight / 2;
							if((ax - x0) * (y2 - ay) - (ay - y0) * (x2 - ax) <= 0)
							{
								int d2 = clip[5] - clip[8];
								int bx = (clip[3] + (4096 - clip[5]) * (clip[3] - clip[6]) / d2) * PackedText.viewWidth / 4096 + PackedText.viewWidth / 2;
								int by = (clip[4] + (4096 - clip[5]) * (clip[4] - clip[7]) / d2) * PackedText.viewWidth / 4096 + PackedText.viewHeight / 2;
								if((x0 >= 0 || ax >= 0 || bx >= 0) && (y0 >= 0 || ay >= 0 || by >= 0)
										&& (x0 <= PackedText.viewWidth || ax <= PackedText.viewWidth || bx <= PackedText.viewWidth)
										&& (y0 <= PackedText.viewHeight || ay <= PackedText.viewHeight || by <= PackedText.viewHeight))
									PackedText.fillTriangle(target, x0, y0, ax, ay, bx, by, mesh[colorIndex]);
								if(x0 < 0 && bx < 0 && x2 < 0 || y0 < 0 && by < 0 && y2 < 0
										|| x0 > PackedText.viewWidth && bx > PackedText.viewWidth && x2 > PackedText.viewWidth
										|| y0 > PackedText.viewHeight && by > PackedText.viewHeight && y2 > PackedText.viewHeight)
									break;
								PackedText.fillTriangle(target, x0, y0, bx, by, x2, y2, mesh[colorIndex]);
							}
							break;
						}

					case 3:
						{
							int d = clip[2] - clip[8];
							int ax = (clip[0] + (4096 - clip[2]) * (clip[0] - clip[6]) / d) * PackedText.viewWidth / 4096 + PackedText.viewWidth / 2;
							int ay = (clip[1] + (4096 - clip[2]) * (clip[1] - clip[7]) / d) * PackedText.viewWidth / 4096 + PackedText.viewHeight / 2;
							int d2 = clip[5] - clip[8];
							int bx = (clip[3] + (4096 - clip[5]) * (clip[3] - clip[6]) / d2) * PackedText.viewWidth / 4096 + PackedText.viewWidth / 2;
							int by = (clip[4] + (4096 - clip[5]) * (clip[4] - clip[7]) / d2) * PackedText.viewWidth / 4096 + PackedText.viewHeight / 2;
							if((bx - ax) * (y2 - by) - (by - ay) * (x2 - bx) <= 0
									&& (ax >= 0 || bx >= 0 || x2 >= 0) && (ay >= 0 || by >= 0 || y2 >= 0)
									&& (ax <= PackedText.viewWidth || bx <= PackedText.viewWidth || x2 <= PackedText.viewWidth)
									&& (ay <= PackedText.viewHeight || by <= PackedText.viewHeight || y2 <= PackedText.viewHeight))
								PackedText.fillTriangle(target, ax, ay, bx, by, x2, y2, mesh[colorIndex]);
							break;
						}

					case 4:
						{
							int d = clip[8] - clip[5];
							int ax = (clip[6] + (4096 - clip[8]) * (clip[6] - clip[3]) / d) * PackedText.viewWidth / 4096 + PackedText.viewWidth / 2;
							int ay = (clip[7] + (4096 - clip[8]) * (clip[7] - clip[4]) / d) * PackedText.viewWidth / 4096 + PackedText.viewHeight / 2;
							if((x1 - x0) * (ay - y1) - (y1 - y0) * (ax - x1) <= 0)
							{
								int d2 = clip[8] - clip[2];
								int bx = (clip[6] + (4096 - clip[8]) * (clip[6] - clip[0]) / d2) * PackedText.viewWidth / 4096 + PackedText.viewWidth / 2;
								int by = (clip[7] + (4096 - clip[8]) * (clip[7] - clip[1]) / d2) * PackedText.viewWidth / 4096 + PackedText.viewHeight / 2;
								if((x0 >= 0 || x1 >= 0 || ax >= 0) && (y0 >= 0 || y1 >= 0 || ay >= 0)
										&& (x0 <= PackedText.viewWidth || x1 <= PackedText.viewWidth || ax <= PackedText.viewWidth)
										&& (y0 <= PackedText.viewHeight || y1 <= PackedText.viewHeight || ay <= PackedText.viewHeight))
									PackedText.fillTriangle(target, x0, y0, x1, y1, ax, ay, mesh[colorIndex]);
								if(x0 < 0 && bx < 0 && ax < 0 || y0 < 0 && by < 0 && ay < 0
										|| x0 > PackedText.viewWidth && bx > PackedText.viewWidth && ax > PackedText.viewWidth
										|| y0 > PackedText.viewHeight && by > PackedText.viewHeight && ay > PackedText.viewHeight)
									break;
								PackedText.fillTriangle(target, bx, by, x0, y0, ax, ay, mesh[colorIndex]);
							}
							break;
						}

					case 5:
						{
							int d = clip[2] - clip[5];
							int ax = (clip[0] + (4096 - clip[2]) * (clip[0] - clip[3]) / d) * PackedText.viewWidth / 4096 + PackedText.viewWidth / 2;
							int ay = (clip[1] + (4096 - clip[2]) * (clip[1] - clip[4]) / d) * PackedText.viewWidth / 4096 + PackedText.viewHeight / 2;
							int d2 = clip[8] - clip[5];
							int bx = (clip[6] + (4096 - clip[8]) * (clip[6] - clip[3]) / d2) * PackedText.viewWidth / 4096 + PackedText.viewWidth / 2;
							int by = (clip[7] + (4096 - clip[8]) * (clip[7] - clip[4]) / d2) * PackedText.viewWidth / 4096 + PackedText.viewHeight / 2;
							if((x1 - ax) * (by - y1) - (y1 - ay) * (bx - x1) <= 0
									&& (ax >= 0 || x1 >= 0 || bx >= 0) && (ay >= 0 || y1 >= 0 || by >= 0)
									&& (ax <= PackedText.viewWidth || x1 <= PackedText.viewWidth || bx <= PackedText.viewWidth)
									&& (ay <= PackedText.viewHeight || y1 <= PackedText.viewHeight || by <= PackedText.viewHeight))
								PackedText.fillTriangle(target, ax, ay, x1, y1, bx, by, mesh[colorIndex]);
							break;
						}

					case 6:
						{
							int d = clip[5] - clip[2];
							int ax = (clip[3] + (4096 - clip[5]) * (clip[3] - clip[0]) / d) * PackedText.viewWidth / 4096 + PackedText.viewWidth / 2;
							int ay = (clip[4] + (4096 - clip[5]) * (clip[4] - clip[1]) / d) * PackedText.viewWidth / 4096 + PackedText.viewHeight / 2;
							int d2 = clip[8] - clip[2];
							int bx = (clip[6] + (4096 - clip[8]) * (clip[6] - clip[0]) / d2) * PackedText.viewWidth / 4096 + PackedText.viewWidth / 2;
							int by = (clip[7] + (4096 - clip[8]) * (clip[7] - clip[1]) / d2) * PackedText.viewWidth / 4096 + PackedText.viewHeight / 2;
							if((ax - x0) * (by - ay) - (ay - y0) * (bx - ax) <= 0
									&& (x0 >= 0 || ax >= 0 || bx >= 0) && (y0 >= 0 || ay >= 0 || by >= 0)
									&& (x0 <= PackedText.viewWidth || ax <= PackedText.viewWidth || bx <= PackedText.viewWidth)
									&& (y0 <= PackedText.viewHeight || ay <= PackedText.viewHeight || by <= PackedText.viewHeight))
								PackedText.fillTriangle(target, x0, y0, ax, ay, bx, by, mesh[colorIndex]);
							break;
						}

					default:
						break;
					}
				}
			}
			// Face and colour advance together, so colours are one word per face, in mesh order.
			face++;
			colorIndex++;
		}
	}

	/**
	 * Loads saved record slot into the shared fields. Slot 0 holds tournament, cup, challenge and
	 * test progress; any other slot holds a match in progress. A locked or missing record changes
	 * nothing. Fields are single bytes or 4-byte big-endian ints read through Platform.readIntBE,
	 * so the order of the reads here defines the record layout.
	 */
	public static void loadData(int slot) {
		byte arr[] = null;
		if(PackedText.recordLocked(slot))
			arr = null;
		else
			arr = GameEngine.loadRecord(slot);
		if(arr != null)
			if(slot == 0)
			{
				int pos = 0;
				// The first byte must be 30; otherwise all four progress flags are cleared and
				// nothing else is read.
				if(arr[pos++] != 30)
				{
					PackedText.tournamentInProgress = false;
					PackedText.cupInProgress = false;
					PackedText.challengeInProgress = false;
					PackedText.testInProgress = false;
					return;
				}
				PackedText.tournamentTeam = arr[pos++];
				PackedText.tournamentStage = arr[pos++];
				PackedText.tournamentRound = arr[pos++];
				PackedText.stageProgress = arr[pos++];
				PackedText.tournamentDifficulty = arr[pos++];
				PackedText.tournamentOvers = arr[pos++];
				if(arr[pos++] != 0)
					PackedText.tournamentPowerplays = true;
				else
					PackedText.tournamentPowerplays = false;
				if(arr[pos++] != 0)
					PackedText.cupPowerplays = true;
				else
					PackedText.cupPowerplays = false;
				// 12 slots by 20 rows by 4 ints take 3840 bytes.
				for(int i = 0; i < 12; i++) {
					for(int x = 0; x < 20; x++) {
						for(int y = 0; y < 4; y++) {
							PackedText.tournamentTable[i][x][y] = Platform.readIntBE(arr, pos);
							pos += 4;
						}

					}

				}

				for(int player = 0; player < 4; player++) {
					for(int i = 0; i < 3; i++)
						PackedText.groups[player][i] = arr[pos++];

				}

				for(int i = 0; i < 8; i++)
					PackedText.groupTeams[i] = arr[pos++];

				for(int i = 0; i < 8; i++)
					PackedText.groupOrder[i] = arr[pos++];

				for(int i = 0; i < 4; i++)
					PackedText.semiFinalists[i] = arr[pos++];

				for(int i = 0; i < 4; i++) {
					for(int kind = 0; kind < 6; kind++)
						PackedText.groupStandings[i][kind] = arr[pos++];

				}

				for(int buff = 0; buff < 24; buff++) {
					for(int i = 0; i < 2; i++)
						PackedText.fixtures[buff][i] = arr[pos++];

				}

				for(int i = 0; i < 4; i++)
					PackedText.semiFinalPairs[i] = arr[pos++];

				for(int i = 0; i < 2; i++)
					PackedText.finalists[i] = arr[pos++];

				// The in-progress flags read here are kept only if the marker byte after them is
				// 25; any other value clears all four.
				if(arr[pos] != 0)
					PackedText.tournamentInProgress = true;
				else
					PackedText.tournamentInProgress = false;
				pos++;
				if(arr[pos] != 0)
					PackedText.cupInProgress = true;
				else
					PackedText.cupInProgress = false;
				pos++;
				// Challenge and test progress start out true and are cleared by their own flag
				// bytes below.
				PackedText.challengeInProgress = true;
				PackedText.testInProgress = true;
				if(arr[pos] != 25)
				{
					PackedText.tournamentInProgress = false;
					PackedText.cupInProgress = false;
					PackedText.challengeInProgress = false;
					PackedText.testInProgress = false;
				}
				pos++;
				if(arr[pos++] == 0)
					PackedText.challengeInProgress = false;
				for(int i = 0; i < 3; i++)
					PackedText.challengesWon[i] = arr[pos++];

				PackedText.selectedChallenge = arr[pos++];
				if(arr[pos++] == 0)
					PackedText.testInProgress = false;
				for(int i = 0; i <= 0; i++)
					PackedText.scenariosWon[0] = arr[pos++];

				PackedText.selectedScenario = arr[pos++];
				// slotOf is rebuilt as the reverse of unlockedItems, so teams not drawn stay at
				// -1.
				for(int i = 0; i < 15; i++)
					PackedText.slotOf[i] = -1;

				for(int i = 0; i < 12; i++)
				{
					PackedText.unlockedItems[i] = arr[pos++];
					PackedText.slotOf[PackedText.unlockedItems[i]] = i;
				}

			} else
			{
				int pos = 0;
				// Match records start with 25; any other first byte leaves the current match
				// fields untouched.
				if(arr[pos] == 25)
				{
					pos++;
					PackedText.striker = arr[pos++];
					for(int i = 0; i < 2; i++)
						PackedText.activePlayers[i] = arr[pos++];

					for(int i = 0; i < 2; i++)
					{
						for(int j = 0; j < 11; j++)
						{
							PackedText.playerStatus[i][j] = arr[pos];
							PackedText.playerResult[i][j] = arr[pos + 1];
							pos += 2;
						}

						for(int i1 = 0; i1 < 12; i1++)
						{
							PackedText.playerScores[i][i1] = Platform.readIntBE(arr, pos);
							pos += 4;
						}

					}

					for(int i = 0; i < 2; i++)
					{
						PackedText.slotFlags[i] = Platform.readIntBE(arr, pos);
						pos += 4;
					}

					PackedText.deliverySide = arr[pos++];
					PackedText.bowlerIndex = arr[pos++];
					for(int i = 0; i < 2; i++)
					{
						for(int j = 0; j < 2; j++)
						{
							PackedText.windLevels[i][j] = Platform.readIntBE(arr, pos);
							pos += 4;
						}

					}

					for(int co = 0; co < 4; co++)
					{
						for(int w = 0; w < 2; w++)
						{
							PackedText.windVectors[co][w] = Platform.readIntBE(arr, pos);
							pos += 4;
						}

					}

					for(int i = 0; i < 20; i++)
						PackedText.oversBowled[i] = arr[pos++];

					PackedText.ringIndex = arr[pos++];
					PackedText.awayScore = arr[pos++];
					for(int i = 0; i < 11; i++)
					{
						PackedText.fieldingOrder[i] = arr[pos++];
						PackedText.fielderPlayers[i] = arr[pos++];
					}

					PackedText.playerRole = arr[pos++];
					PackedText.matchLength = arr[pos++];
					PackedText.totalOvers = arr[pos++];
					PackedText.currentOver = arr[pos++];
					PackedText.ballsLeft = arr[pos++];
					PackedText.battingSide = arr[pos++];
					for(int side = 0; side < 2; side++)
					{
						PackedText.teams[side] = arr[pos++];
						PackedText.teamWickets[side] = arr[pos++];
						PackedText.teamRuns[side] = Platform.readIntBE(arr, pos);
						pos += 4;
					}

					if(arr[pos++] != 0)
						PackedText.matchOver = true;
					else
						PackedText.matchOver = false;
					if(arr[pos++] != 0)
						PackedText.playerShoots = true;
					else
						PackedText.playerShoots = false;
					if(arr[pos++] != 0)
						PackedText.opponentShoots = true;
					else
						PackedText.opponentShoots = false;
					PackedText.weatherIndex = arr[pos++];
					for(int i = 0; i < 2; i++)
					{
						PackedText.teamPoints[i] = Platform.readIntBE(arr, pos);
						pos += 4;
						PackedText.teamRanks[i] = Platform.readIntBE(arr, pos);
						pos += 4;
					}

					PackedText.powerplayStage = arr[pos++];
					PackedText.powerplayOvers = Platform.readIntBE(arr, pos);
					pos += 4;
					if(arr[pos++] != 0)
						PackedText.powerplayActive = true;
					else
						PackedText.powerplayActive = false;
					PackedText.difficulty = arr[pos++];
					for(int i = 0; i < 2; i++)
					{
						PackedText.teamOvers[i] = arr[pos++];
						PackedText.teamBalls[i] = arr[pos++];
					}

					PackedText.firstBattingSide = arr[pos++];
					// the side that batted first: the other one bats in the second innings
					PackedText.inningsIndex = PackedText.battingSide == PackedText.firstBattingSide ? 0 : 1;
					for(int i = 0; i < 6; i++)
					{
						PackedText.achievements[i] = Platform.readIntBE(arr, pos);
						pos += 4;
					}

					PackedText.selectedChallenge = arr[pos++];
					PackedText.challengeResult = arr[pos++];
					PackedText.challengeFlags = Platform.readIntBE(arr, pos);
					pos += 4;
					for(int i = 0; i < 11; i++)
					{
						PackedText.challengeTargets[i] = arr[pos++] & 0xff;
						PackedText.challengeStats[i] = arr[pos++] & 0xff;
					}

					PackedText.selectedScenario = arr[pos++];
					PackedText.testResult = arr[pos++];
					PackedText.testFlags = Platform.readIntBE(arr, pos);
					pos += 4;
					for(int i = 0; i < 11; i++)
					{
						PackedText.testTargets[i] = Platform.readIntBE(arr, pos);
						pos += 4;
						PackedText.testStats[i] = Platform.readIntBE(arr, pos);
						pos += 4;
					}

					for(int i = 0; i < 6; i++)
					{
						for(int j = 0; j < 6; j++)
						{
							PackedText.replayShots[i][j] = Platform.readIntBE(arr, pos);
							pos += 4;
						}

					}

					for(int i = 0; i < 6; i++)
					{
						for(int j = 0; j < 2; j++)
						{
							PackedText.shotMarks[i][j] = Platform.readIntBE(arr, pos);
							pos += 4;
						}

					}

					// With the sides known, batting and bowling ratings are rebuilt with the
					// difficulty adjustment.
					loadTeamRatings(PackedText.teams[PackedText.battingSide], PackedText.teams[1 - PackedText.battingSide], true);
				}
			}
	}

	/**
	 * Walks one layout entry at the cursor and its children, drawing widgets, and returns the next
	 * selectable id. Each entry starts with a command byte and four 2-byte little-endian values:
	 * x, y, width and height relative to the parent. PackedText.rect is shared by every level, so
	 * the position is copied into vx and vy before the children overwrite it.
	 */
	private static int processEntry(int id, int flags, int parentX, int parentY)
	{
		int[] rect = PackedText.rect;
		int commands = PackedText.nextLayoutByte();
		for(int i = 0; i < 4; i++)
		{
			int val = PackedText.layoutData[PackedText.layoutCursor] & 0xff | (PackedText.layoutData[PackedText.layoutCursor + 1] & 0xff) << 8;
			PackedText.layoutCursor += 2;
			rect[i] = val;
		}

		// Flag bit 1 marks entries of a scrolling list, which shift by the list's scroll values.
		// An entry outside the window gets flag 2, so it and its children are walked but not
		// drawn, and clippedTop or clippedBottom records which side was cut; children of a shown
		// entry get flag 0 and are not shifted again.
		if((flags & 1) != 0)
		{
			flags = 0;
			rect[0] -= PackedText.listView[1];
			rect[1] -= PackedText.listView[6];
			if(PackedText.listView[7] > 0 && (rect[1] < 0 || rect[1] >= PackedText.listView[8]))
			{
				flags = 2;
				if(rect[1] < 0)
					PackedText.clippedTop = 1;
				else
					PackedText.clippedBottom = 1;
			}
		}
		rect[0] += parentX;
		rect[1] += parentY;
		int vx = rect[0];
		int vy = rect[1];
		int widget;
		int childCount;
		int mode;
		// Low command bits 0 or 1 mean a container: a child count, an optional widget (bit 0x80),
		// an alternate widget used while its entry is active (bit 0x40), and bit 0x20, which skips
		// a byte and makes the children a scrolling list. Value 2 is a single widget with a mode
		// byte, and 3 is a linked entry.
		if((commands & 3) < 2)
		{
			int focusedWidget = 255;
			widget = 255;
			childCount = PackedText.nextLayoutByte();
			if((commands & 0x80) != 0)
				widget = PackedText.nextLayoutByte();
			if((commands & 0x40) != 0)
				focusedWidget = PackedText.nextLayoutByte();
			if(PackedText.isMessageActive && focusedWidget != 255)
				widget = focusedWidget;
			if((commands & 0x20) != 0)
			{
				PackedText.nextLayoutByte();
				flags = 1;
			}
			if((commands & 0x10) != 0)
				vx -= PackedText.listView[1];
			// The container rect is kept in rect[4] to rect[7]; type 62 widgets use it for their
			// touch areas.
			System.arraycopy(rect, 0, rect, 4, 4);
			mode = 0;
		} else
		{
			if((commands & 3) == 3)
			{
				// linked entry: draw it in place, then continue after this one
				int linked = PackedText.nextLayoutByte();
				GameEngine.copyWidgets();
				applyVars(true);
				// A selectable entry is active when there are no items or the focus equals its id;
				// activeSlot then records where its descriptor starts, for updateMenu to read. The
				// cursor skips the 4 descriptor bytes and then the script, whose first byte is its
				// length.
				if((commands & 0x80) != 0)
				{
					if(PackedText.itemCount == 0 || PackedText.focusWidget == id)
					{
						PackedText.isMessageActive = true;
						PackedText.activeSlot = PackedText.layoutCursor;
					}
					PackedText.layoutCursor += 4;
					PackedText.layoutCursor = PackedText.nextLayoutByte() + PackedText.layoutCursor;
					id++;
				}
				// The linked entry's position comes from the entry table as a 2-byte little-endian
				// value; the cursor is restored afterwards, so walking continues after this entry.
				int i = PackedText.layoutCursor;
				PackedText.layoutCursor = PackedText.layoutData[PackedText.entryTable + (linked << 1)] & 0xff | (PackedText.layoutData[PackedText.entryTable + (linked << 1) + 1] & 0xff) << 8;
				PackedText.nextLayoutByte();
				// The linked entry's own variable writes apply only while this entry is active;
				// applyVars still consumes their bytes when it is not.
				applyVars(PackedText.isMessageActive);
				processEntry(id, flags, vx, vy);
				PackedText.isMessageActive = false;
				GameEngine.copyWidgets();
				PackedText.layoutCursor = i;
				return id;
			}
			widget = PackedText.nextLayoutByte();
			mode = PackedText.nextLayoutByte();
			childCount = 0;
		}
		if(widget != 255 && (flags & 2) == 0)
		{
			// widget indexes a table of 2-byte little-endian offsets into the widget data.
			int widgetOffset = PackedText.widgets[widget << 1] & 0xff | (PackedText.widgets[(widget << 1) + 1] & 0xff) << 8;
			int type = mode >> 2;
			switch(PackedText.layoutKind)
			{
			case 1:
				// In layoutKind 1, type 44 stores one of several fixed values into widget 254,
				// chosen by the focus row and the row marked in widget 0. While a row is marked,
				// bit 3 of blinkCounter switches it to another value, toggling every 8 draws.
				if(type == 44)
				{
					if(PackedText.widgetValues[0] != -1)
					{
						if(PackedText.focusWidget > 10)
							PackedText.widgetValues[254] = 1715510;
						else
						if((PackedText.focusWidget & 1) == 0)
							PackedText.widgetValues[254] = 4288390;
						else
							PackedText.widgetValues[254] = 3233127;
						if(PackedText.widgetValues[0] == PackedText.focusWidget)
							PackedText.widgetValues[254] = 12069932;
						if((++PackedText.blinkCounter & 8) == 0)
							PackedText.widgetValues[254] = 15218230;
						PackedText.blinkCounter &= 255;
					} else
					{
						PackedText.widgetValues[254] = 15218230;
					}
					PackedText.redrawFlag = 1;
				}
				break;

			default:
				break;
			}
			if(type == 35 && PackedText.isMessageActive)
				PackedText.slideTarget = 15;
			if(type == 36)
				PackedText.slideTarget = 0;
			// slideOffset grows by one per draw up to slideTarget (15 after a type 35 widget in
			// the active entry, 0 after type 36); widgets shift right by it while the target is
			// positive, and each step asks for one more redraw.
			if(PackedText.slideTarget > 0)
				rect[0] += PackedText.slideOffset;
			if(PackedText.slideOffset < PackedText.slideTarget)
			{
				PackedText.slideOffset++;
				PackedText.redrawFlag = 1;
			}
			// Type 38 advances a shared scroll offset by 2 per draw, wrapping above 160; type 39
			// uses the same offset without moving it.
			if(type == 38)
			{
				if((PackedText.scrollOffset += 2) > 160)
					PackedText.scrollOffset -= 160;
				rect[0] -= PackedText.scrollOffset;
				PackedText.redrawFlag = 1;
			}
			if(type == 39)
			{
				rect[0] -= PackedText.scrollOffset;
				PackedText.redrawFlag = 1;
			}
			// fixedSize is false only when mode is exactly 2; the low two mode bits and the type
			// go to drawWidget.
			boolean fixedSize = mode != 2;
			PackedText.drawWidget(widgetOffset, fixedSize, rect[0], rect[1], rect[2], rect[3], mode & 3, type);
			// Type 62 widgets among the first 32 ids register two touch areas, each padded by 10
			// pixels: one from the container's left edge to the widget's left edge, and one from
			// the widget's right edge to the container's right edge.
			if(type == 62 && id < 32)
			{
				int zone = PackedText.touchZoneCount++;
				PackedText.hitBoxes[zone][0] = rect[4] - 10;
				PackedText.hitBoxes[zone][1] = rect[0] + 10;
				PackedText.hitBoxes[zone][2] = rect[1] - 10;
				PackedText.hitBoxes[zone][3] = rect[1] + rect[3] + 10;
				PackedText.touchZones[zone][0] = rect[0] + rect[2] - 10;
				PackedText.touchZones[zone][1] = rect[4] + rect[6] + 10;
				PackedText.touchZones[zone][2] = rect[1] - 10;
				PackedText.touchZones[zone][3] = rect[1] + rect[3] + 10;
			}
		}
		// Children are walked with this entry's position and flags, with the id passed through, so
		// selectable entries are numbered in layout order.
		for(int l = 0; l < childCount; l++)
			id = processEntry(id, flags, vx, vy);

		return id;
	}

	/**
	 * Advances actors 0 to 10 by one tick each, branching on element 9. Elements 0 and 1 are the
	 * position, 12 and 13 the point moveFielder heads for, element 7 a counter compared with
	 * element 14, element 10 an angle from GameEngine.atan2Lookup, and bit 0 of element 11 a
	 * request to move.
	 */
	public static void updateFielders()
	{
		for(int i = 0; i < 11; i++)
		{
			int enemy[] = PackedText.actors[i];
			switch(enemy[9])
			{
			default:
				break;

			// Starts moving if asked to and not already at the target point; otherwise turns
			// toward the ball, whose x and y are 16.16 values.
			case 0:
				if((enemy[11] & 1) != 0 && (enemy[0] != enemy[12] || enemy[1] != enemy[13]))
				{
					GameUtil.setActorAnim(i, 1);
				} else
				{
					enemy[10] = GameEngine.atan2Lookup((PackedText.ball[0] >> 16) - enemy[0], (PackedText.ball[1] >> 16) - enemy[1]);
				}
				break;

			// Each tick steps toward the target until the move bit clears, and checks for a catch
			// on every tick.
			case 1:
				if((enemy[11] & 1) == 0)
				{
					GameUtil.setActorAnim(i, 0);
				} else
				{
					enemy[7]++;
					GameEngine.moveFielder(i, enemy[12], enemy[13]);
				}
				PackedText.checkCatch(i);
				break;

			// States 2 and 3 count element 7 up to element 14 before switching; state 3 also
			// stamps stateStartTick.
			case 2:
				enemy[7]++;
				if(enemy[7] >= enemy[14])
					GameUtil.setActorAnim(i, 5);
				break;

			case 3:
				enemy[7]++;
				if(enemy[7] >= enemy[14])
				{
					PackedText.stateStartTick = PackedText.tick;
					GameUtil.setActorAnim(i, 7);
				}
				break;

			// The actor turns toward y 1096 or -1096, chosen by throwEnd. At frame (element 14 +
			// 1) / 2 it switches to state 9, so the ball is released exactly once; for example, a
			// length of 9 releases at frame 5.
			case 4:
			case 9:
				if(PackedText.throwEnd == 1)
					enemy[10] = GameEngine.atan2Lookup(-enemy[0], 1096 - enemy[1]);
				else
					enemy[10] = GameEngine.atan2Lookup(-enemy[0], -1096 - enemy[1]);
				enemy[7]++;
				if(enemy[9] == 4 && enemy[7] >= (enemy[14] + 1) / 2)
				{
					enemy[9] = 9;
					// The target is 1096 or 1006 shifted left by 16 on the chosen end, depending
					// on whether actor 0 or 1 stands exactly on that end's line.
					if(PackedText.throwEnd == 1)
					{
						if(PackedText.actors[0][1] == 1096)
							Platform.throwBallTo(71827456, PackedText.throwPower);
						else
							Platform.throwBallTo(65929216, PackedText.throwPower);
					} else
					if(PackedText.actors[1][1] == -1096)
						Platform.throwBallTo(-71827456, PackedText.throwPower);
					else
						Platform.throwBallTo(-65929216, PackedText.throwPower);
				}
				if(enemy[7] >= enemy[14])
					GameUtil.setActorAnim(i, 0);
				break;

			case 5:
				if((enemy[11] & 1) != 0 && (enemy[0] != enemy[12] || enemy[1] != enemy[13]))
				{
					GameUtil.setActorAnim(i, 1);
				} else
				{
					enemy[10] = GameEngine.atan2Lookup((PackedText.ball[0] >> 16) - enemy[0], (PackedText.ball[1] >> 16) - enemy[1]);
					PackedText.checkCatch(i);
				}
				break;

			case 6:
				enemy[7]++;
				enemy[10] = GameEngine.atan2Lookup(-enemy[0], -1006 - enemy[1]);
				break;

			// Actors 0 and 1 standing on y 1096 or -1096 trigger the run-out check; short of that
			// line they switch to state 8, which carries the ball.
			case 7:
				enemy[10] = GameEngine.atan2Lookup(-enemy[0], -enemy[1]);
				if(i == 0 || i == 1)
				{
					if(enemy[1] == 1096 || enemy[1] == -1096)
					{
						Platform.checkRunOut();
						GameUtil.setActorAnim(i, 0);
					} else
					{
						GameUtil.setActorAnim(i, 8);
					}
				} else
				if(!PackedText.ballHeld)
				{
					// The ball stops at a fixed height, the pickup spot becomes the target, and
					// the nearer of y 1006 and -1006 sets nearSide. Example: ball y 400 gives |400
					// - 1006| = 606 against 1406, so nearSide is 1.
					PackedText.ballHeld = true;
					PackedText.ball[3] = 0;
					PackedText.ball[4] = 0;
					PackedText.ball[5] = 0;
					PackedText.ball[2] = 0x960000;
					enemy[12] = enemy[0];
					enemy[13] = enemy[1];
					int y0 = (PackedText.ball[1] >> 16) - 1006;
					int y1 = (PackedText.ball[1] >> 16) + 1006;
					if(Math.abs(y0) < Math.abs(y1))
					{
						PackedText.nearSide = 1;
						enemy[10] = GameEngine.atan2Lookup(-enemy[0], 1006 - enemy[1]);
					} else
					{
						PackedText.nearSide = 0;
						enemy[10] = GameEngine.atan2Lookup(-enemy[0], -1006 - enemy[1]);
					}
					PackedText.returnState = PackedText.state;
					// With playerRole 1 or in replay, the throw is automatic with power 120 and
					// state 31; otherwise it goes through the meter in state 28.
					if(PackedText.playerRole == 1 || PackedText.replayMode)
					{
						PackedText.throwPower = 120;
						if(!PackedText.replayMode)
							PackedText.throwEnd = PackedText.nearSide;
						setGameState(31);
					} else
					{
						startMeter(1);
						GameEngine.buildMeterZones(2, 10);
						prerenderMeterBar();
						setGameState(28);
					}
				}
				break;

			// The actor moves, and the ball follows it in 16.16 form until it reaches an end line.
			case 8:
				enemy[7]++;
				GameEngine.moveFielder(i, enemy[12], enemy[13]);
				PackedText.ball[0] = enemy[0] << 16;
				PackedText.ball[1] = enemy[1] << 16;
				if(enemy[1] == 1096 || enemy[1] == -1096)
				{
					Platform.checkRunOut();
					GameUtil.setActorAnim(i, 0);
				}
				break;
			}
		}

	}

	/**
	 * Fills the widgets of a tournament page; i selects stage 0 to 3 or the points table (4), and
	 * param selects the page. For stages 0 to 2, widget 2 is the 1-based page number and widget 3
	 * the page count.
	 */
	public static void setupStage(int i, int param) {
		switch(i) {
			default:
				break;

			case 0:
				PackedText.widgetValues[2] = param + 1;
				PackedText.widgetValues[3] = 3;
				// Page param shows entries 2·param and 2·param+1 of each group's standings, one
				// pairing per group. Example: page 1 shows members 1 and 2 of group 0.
				int idx = param << 1;
				for(int j = 0; j < 4; j++) {
					PackedText.widgetValues[j * 5 + 5] = j;
					PackedText.widgetValues[j * 5 + 6] = PackedText.groupStandings[j][idx];
					PackedText.widgetValues[j * 5 + 7] = PackedText.groupStandings[j][idx + 1];
				}

				break;

			case 1:
				PackedText.widgetValues[2] = param + 1;
				PackedText.widgetValues[3] = 6;
				int off = param << 1;
				for(int k = 0; k < 2; k++) {
					PackedText.widgetValues[k * 5 + 5] = k + 5;
					// Before stage 1 the pairings are blank, with 469 in widgets 50 and up; later,
					// 16 is stored there along with the fixture teams.
					if(PackedText.tournamentStage <= 0) {
						PackedText.widgetValues[k * 5 + 6] = 0;
						PackedText.widgetValues[k * 5 + 7] = 0;
						PackedText.widgetValues[50 + (k << 1)] = 469;
						PackedText.widgetValues[50 + (k << 1) + 1] = 469;
					} else
					if(PackedText.fixtures[off + k][0] == PackedText.groupOrder[0] || PackedText.fixtures[off + k][0] == PackedText.groupOrder[1] || PackedText.fixtures[off + k][0] == PackedText.groupOrder[2] || PackedText.fixtures[off + k][0] == PackedText.groupOrder[3])
					{
						if(k == 0) {
							PackedText.widgetValues[k * 5 + 6] = PackedText.fixtures[off][0];
							PackedText.widgetValues[k * 5 + 7] = PackedText.fixtures[off][1];
							PackedText.widgetValues[50 + (k << 1)] = 16;
							PackedText.widgetValues[50 + (k << 1) + 1] = 16;
						} else {
							// the page's pair from Super Eight group E (groupOrder[0..3]) goes first, group F's second
							PackedText.widgetValues[k * 5 + 6] = PackedText.fixtures[off][0];
							PackedText.widgetValues[k * 5 + 7] = PackedText.fixtures[off][1];
							PackedText.widgetValues[50 + (k << 1)] = 16;
							PackedText.widgetValues[50 + (k << 1) + 1] = 16;
						}
					} else {
						PackedText.widgetValues[k * 5 + 6] = PackedText.fixtures[off + 1][0];
						PackedText.widgetValues[k * 5 + 7] = PackedText.fixtures[off + 1][1];
						PackedText.widgetValues[50 + (k << 1)] = 16;
						PackedText.widgetValues[50 + (k << 1) + 1] = 16;
					}
				}

				break;

			// Page param shows pair param from semiFinalPairs once stage 2 is reached; before that
			// it is blank, as in stage 1.
			case 2:
				PackedText.widgetValues[2] = param + 1;
				PackedText.widgetValues[3] = 2;
				if(PackedText.tournamentStage < 2) {
					PackedText.widgetValues[6] = 0;
					PackedText.widgetValues[7] = 0;
					PackedText.widgetValues[50] = 469;
					PackedText.widgetValues[51] = 469;
				} else {
					PackedText.widgetValues[6] = PackedText.semiFinalPairs[param << 1];
					PackedText.widgetValues[7] = PackedText.semiFinalPairs[(param << 1) + 1];
					PackedText.widgetValues[50] = 16;
					PackedText.widgetValues[51] = 16;
				}
				break;

			case 4: // points table of the stage (Super Eight from stage 1 on), each group ranked by points and net run rate
				// Stage 0 lists four groups of three from groups; later stages list two groups of
				// four from groupTeams, in the superEight order. Widget 60 plus row flags whether
				// that row is shown: 12 rows for stage 0, 8 after it.
				int stage = PackedText.tournamentStage > 0 ? 1 : 0;
				int size = 3 + stage;
				int[] superEight = {0, 3, 4, 7, 2, 1, 5, 6};
				for(int row = 0; row < 12; row++) {
					PackedText.widgetValues[60 + row] = 0;
					if(row % size == 0 && row < (4 - stage * 2) * size) {
						int[] group = new int[size];
						for(int k = 0; k < size; k++)
							group[k] = stage == 0 ? PackedText.groups[row / size][k] : PackedText.groupTeams[superEight[row / size * 4 + k]];
						// Each group is sorted by GameEngine.sortTeams before its rows are
						// written, ten widgets per row starting at widget 100.
						GameEngine.sortTeams(group, stage);
						for(int k = 0; k < size; k++) {
							int[][] t = PackedText.tournamentTable[PackedText.slotOf[group[k]]];
							int base = 100 + (row + k) * 10;
							// Table element 5 is 16.16 fixed point, so scaling by 100/65536 gives
							// hundredths. Example: -98304 gives -150, shown as a minus flag, 1 and
							// 50.
							int nrr = (int)((long)t[5][stage] * 100 / 65536);
							PackedText.widgetValues[base] = row / size + stage * 5;
							PackedText.widgetValues[base + 1] = group[k];
							// Columns 3 to 5 add the number of set bits among the low 12 bits of
							// table elements 1 to 3.
							for(int n = 0; n < 3; n++)
								for(int bit = 0; bit < 12; bit++)
									PackedText.widgetValues[base + 3 + n] += t[1 + n][stage] >> bit & 1;
							PackedText.widgetValues[base + 2] = t[0][stage];
							PackedText.widgetValues[base + 6] = t[4][stage];
							PackedText.widgetValues[base + 7] = nrr < 0 ? 1 : 0;
							PackedText.widgetValues[base + 8] = Math.abs(nrr) / 100;
							PackedText.widgetValues[base + 9] = Math.abs(nrr) % 100;
						}
					}
					if(row < (4 - stage * 2) * size)
						PackedText.widgetValues[60 + row] = 1;
				}
				break;

			case 3:
				if(PackedText.tournamentStage < 3) {
					PackedText.widgetValues[6] = 0;
					PackedText.widgetValues[7] = 0;
					PackedText.widgetValues[50] = 469;
					PackedText.widgetValues[51] = 469;
				} else {
					PackedText.widgetValues[6] = PackedText.finalists[0];
					PackedText.widgetValues[7] = PackedText.finalists[1];
					PackedText.widgetValues[50] = 16;
					PackedText.widgetValues[51] = 16;
				}
				break;
			}
	}

	/**
	 * Rebuilds batsmanStats from battingTeam and bowlerStats from bowlingTeam, 20 players each,
	 * from playersData at 7 bytes per player (140 per team). Bytes 0 to 2 are batting values,
	 * bytes 3 to 5 bowling values, and byte 6 holds flags; every row is first filled with -1.
	 */
	public static void loadTeamRatings(int battingTeam, int bowlingTeam, boolean applyDifficulty) {
		int offset = 0;
		for(int i = 0; i < 20; i++) {
			for(int j = 0; j < 5; j++)
				PackedText.batsmanStats[i][j] = -1;

		}

		for(int i = 0; i < 20; i++) {
			for(int j = 0; j < 5; j++)
				PackedText.bowlerStats[i][j] = -1;

		}

		// Batting values are halved on difficulty 0 when team 0 is bowling, and on difficulty 2
		// when team 0 is batting; the 1-bit shift turns 200 into 100.
		if(applyDifficulty && (PackedText.difficulty == 0 && PackedText.teams[0] == bowlingTeam || PackedText.difficulty == 2 && PackedText.teams[0] == battingTeam))
			offset = 1;
		for(int i = 0; i < 20; i++) {
			int index = battingTeam * 20 * 7;
			for(int j = 0; j < 3; j++)
				PackedText.batsmanStats[i][j] = (PackedText.playersData[index + i * 7 + j] & 0xff) >> offset;

			// Flag bit 0x10 makes element 3 zero, otherwise it is 1. Batting element 4 keeps the
			// low two bits, and bits 2 to 3 equal to 1 record the player in wicketKeepers for the
			// team.
			if((PackedText.playersData[index + i * 7 + 6] & 0x10) == 16)
				PackedText.batsmanStats[i][3] = 0;
			else
				PackedText.batsmanStats[i][3] = 1;
			PackedText.batsmanStats[i][4] = PackedText.playersData[index + i * 7 + 6] & 3;
			if((PackedText.playersData[index + i * 7 + 6] & 0xc) == 4)
				PackedText.wicketKeepers[battingTeam] = (byte)i;
		}

		// Bowling uses the mirrored rule; byte 3 is never halved.
		offset = 0;
		if(applyDifficulty && (PackedText.difficulty == 0 && PackedText.teams[0] == battingTeam || PackedText.difficulty == 2 && PackedText.teams[0] == bowlingTeam))
			offset = 1;
		for(int i = 0; i < 20; i++) {
			int index = bowlingTeam * 20 * 7;
			PackedText.bowlerStats[i][0] = PackedText.playersData[index + i * 7 + 3] & 0xff;
			for(int j = 1; j < 3; j++)
				PackedText.bowlerStats[i][j] = (PackedText.playersData[index + i * 7 + 3 + j] & 0xff) >> offset;

			if((PackedText.playersData[index + i * 7 + 6] & 0x10) == 16)
				PackedText.bowlerStats[i][3] = 0;
			else
				PackedText.bowlerStats[i][3] = 1;
			// Bowling element 4 keeps bits 2 and 3 unshifted, so pickBowlers tests value 8 in it.
			PackedText.bowlerStats[i][4] = PackedText.playersData[index + i * 7 + 6] & 0xc;
			if((PackedText.playersData[index + i * 7 + 6] & 0xc) == 4)
				PackedText.wicketKeepers[bowlingTeam] = (byte)i;
		}

	}

	/**
	 * Redraws the current layout while redrawFlag is positive, using one unit per call, so
	 * loadMenu's 10 gives ten draws. After the widgets it draws up to four scroll arrows and the
	 * overlay.
	 */
	public static void render(GameGraphics screen) {
		PackedText.widgetGraphics = screen;
		if(PackedText.redrawFlag > 0)
		{
			PackedText.redrawFlag--;
			PackedText.clippedTop = 0;
			PackedText.clippedBottom = 0;
			// Screen header: width and height bytes, four skipped bytes, the overlay position, one
			// skipped byte, then three blocks skipped by their length bytes (the first with 2
			// extra bytes) before the root entry.
			if(PackedText.screenStart >= 0)
			{
				PackedText.layoutCursor = PackedText.screenStart;
				int w = PackedText.nextLayoutByte();
				int h = PackedText.nextLayoutByte();
				PackedText.nextLayoutByte();
				PackedText.nextLayoutByte();
				PackedText.nextLayoutByte();
				PackedText.nextLayoutByte();
				int overlayX = PackedText.nextLayoutByte();
				int overlayY = PackedText.nextLayoutByte();
				PackedText.nextLayoutByte();
				PackedText.layoutCursor = (PackedText.layoutCursor = PackedText.nextLayoutByte() + PackedText.layoutCursor) + 2;
				PackedText.layoutCursor = PackedText.nextLayoutByte() + PackedText.layoutCursor;
				PackedText.layoutCursor = PackedText.nextLayoutByte() + PackedText.layoutCursor;
				GameEngine.copyWidgets();
				// Touch areas are rebuilt on every draw, since processEntry from id 0 registers
				// them again.
				PackedText.touchZoneCount = 0;
				processEntry(0, 0, 0, 0);
				// No arrows on menus 10, 24, 13, 12 and 21 of layoutKind 1. Widgets 231 to 234
				// select the up, down, left and right arrows. Menu 30 always shows up and down,
				// and shows left and right according to widgets 6 and 7.
				if(PackedText.layoutKind != 1 || PackedText.menuId != 10 && PackedText.menuId != 24 && PackedText.menuId != 13 && PackedText.menuId != 12 && PackedText.menuId != 21)
				{
					int upArrowDx = 0;
					int upArrowDy = 0;
					int y = 0;
					if(PackedText.layoutKind == 3 && PackedText.menuId == 10)
					{
						upArrowDy = 33;
						upArrowDx = 3;
						y = -9;
					}
					// Arrows sit at fixed positions on a 240 by 400 surface; on menu 10 of
					// layoutKind 3 the top arrow moves by (3, 33) and the bottom one moves up by
					// 9.
					screen.setClip
(0, 0, 240, 400);
					if(PackedText.widgetValues[231] == 1 || PackedText.menuId == 30)
						PackedText.arrowImage.draw(screen, (240 - PackedText.arrowImage.getFrameHeight(0)) / 2 + upArrowDx, PackedText.headerHeight + 2 + upArrowDy, 0, 0, 0, 7);
					if(PackedText.widgetValues[232] == 1 || PackedText.menuId == 30)
						PackedText.arrowImage.draw(screen, (240 - PackedText.arrowImage.getFrameHeight(0)) / 2, 400 - PackedText.arrowImage.getFrameWidth(0) - 62 + y, 0, 0, 0, 5);
					if(PackedText.widgetValues[233] == 1 || PackedText.menuId == 30 && PackedText.widgetValues[6] == 1)
						PackedText.arrowImage.draw(screen, 2, 338 - PackedText.arrowImage.getFrameHeight(0), 0, 0, 0, 2);
					if(PackedText.widgetValues[234] == 1 || PackedText.menuId == 30 && PackedText.widgetValues[7] == 1)
						PackedText.arrowImage.draw(screen, 240 - PackedText.arrowImage.getFrameWidth(0) - 2, 338 - PackedText.arrowImage.getFrameHeight(0), 0, 0, 0, 0);
				}
				Component.drawOverlay(screen, w, h, overlayX, overlayY);
			}
			// This pass's clipping flags go into widgets 235 and 236; a change asks for one more
			// draw so widgets that read them catch up.
			if(PackedText.clippedTop != PackedText.widgetValues[235] || PackedText.clippedBottom != PackedText.widgetValues[236]) {
				PackedText.widgetValues[235] = PackedText.clippedTop;
				PackedText.widgetValues[236] = PackedText.clippedBottom;
				PackedText.redrawFlag = 1;
			}
		}
	}

	/**
	 * Loads menu set menuSet over two calls: step 0 resets the menu buffers and reads the layout
	 * file and sprites, and step 1 sizes the widget data and enters the first entry. Any exception
	 * sets errorCode 1 instead of propagating.
	 */
	public static void loadMenu(int menuSet, int step, int previousScreen) {
		try {
			switch(step) {
				case 0:
					PackedText.layoutKind = menuSet;
					PackedText.numberChars = new char[128];
					PackedText.widgetValues = new int[256];
					PackedText.widgetStates = new byte[256];
					PackedText.lineBreaks = new short[128];
					Ui.releaseLayout();
					PackedText.scratchText = new PackedText();
					PackedText.highlightRow = -1;
					PackedText.highlightCol = -1;
					PackedText.nameBuf.setLength(0);
					// The two digits of layoutKind replace the zeros; for example, 3 gives
					// "/menu03.bin".
					PackedText.nameBuf.insert(0, "/menu00.bin");
					PackedText.nameBuf.setCharAt(5, (char)(48 + PackedText.layoutKind / 10));
					PackedText.nameBuf.setCharAt(6, (char)(48 + PackedText.layoutKind % 10));
					PackedText.layoutData = GameEngine.readResourceFile(PackedText.nameBuf.toString());
					loadMenuTexts();
					// The sprite list starts at the little-endian offset in header bytes 12 and 13
					// with a count byte. Each entry is three strings: a name, an optional path,
					// and a third that is read and dropped.
					PackedText.layoutCursor = (PackedText.layoutData[12] & 0xff) + ((PackedText.layoutData[13] & 0xff) << 8);
					PackedText.spriteSets = new TileMap[PackedText.nextLayoutByte()];
					for(int i = 0; i < PackedText.spriteSets.length; i++) {
						Component.readString(PackedText.nameBuf);
						Component.readString(PackedText.pathBuf);
						if(PackedText.nameBuf.length() > 0)
							if(PackedText.pathBuf.length() > 0) {
								byte bs[] = GameEngine.readResourceFile(PackedText.pathBuf.toString());
								// With a path, the raw file's 2-byte value at bytes 4 and 5 is
								// used twice: createSprite gets a third of it, and (length - 8)
								// divided by it. An entry with an empty name is skipped and stays
								// null.
								int s1 = (bs.length - 8) / ((bs[4] & 0xff) + ((bs[5] & 0xff) << 8));
								PackedText.spriteSets[i] = PackedText.createSprite(PackedText.nameBuf.toString(), bs, ((bs[4] & 0xff) + ((bs[5] & 0xff) << 8)) / 3, s1);
							} else {
								PackedText.spriteSets[i] = Platform.loadImageData(PackedText.nameBuf.toString());
							}
						Component.readString(PackedText.nameBuf);
					}

					// The arrow image and header height are loaded once and kept across menus.
					if(PackedText.arrowImage == null) {
						PackedText.arrowImage = Platform.loadImageData("/tra.png");
						PackedText.headerHeight = Platform.loadImageData("/headerbar.png").getFrameHeight(0);
					}
					break;

				case 1:
					// The widget data size is the 16-bit value in header bytes 8 and 9 minus the
					// one in bytes 6 and 7.
					PackedText.widgets = new byte[(PackedText.layoutData[8] & 0xff) + ((PackedText.layoutData[9] & 0xff) << 8) - ((PackedText.layoutData[6] & 0xff) + ((PackedText.layoutData[7] & 0xff) << 8))];
					// Component.startEntry may choose the first entry from the previous screen;
					// zero or below falls back to header byte 16.
					int entry = Component.startEntry(PackedText.layoutKind, previousScreen);
					if(entry <= 0)
						entry = PackedText.layoutData[16] & 0xff;
					// menuId is set to -1 before the first advanceState, and redrawFlag 10 then
					// gives ten draws.
					PackedText.menuId = -1;
					Platform.advanceState(entry);
					PackedText.redrawFlag = 10;
					break;
			}
		}
		catch(Exception e) {
			PackedText.errorCode = 1;
		}
	}

	/**
	 * Switches PackedText.state, records the old state in lastState and applies per-state setup
	 * such as viewMode. The loop lets state 9 chain on to 36 or 10; each pass repeats the
	 * bookkeeping, so the chained state sees lastState 9.
	 */
	public static void setGameState(int state)
	{
		while(true)
		{
			// resumeFlag clears on entering state 29 or 5, and is set on entering 26 from 29.
			if(state != 29 && state != 5)
			{
				if(state == 26 && PackedText.state == 29)
					PackedText.resumeFlag = true;
			} else
			{
				PackedText.resumeFlag = false;
			}
			PackedText.lastState = PackedText.state;
			PackedText.state = state;
			switch(state)
			{
			case 1:
			case 2:
			case 3:
			case 27:
			case 28:
			case 30:
			case 31:
			case 34:
				PackedText.viewMode = 1;
				return;

			case 5:
				PackedText.viewMode = 0;
				PackedText.checkPowerplay(true);
				return;

			case 6:
			case 7:
				PackedText.viewMode = 0;
				PackedText.playState[6] = 6;
				PackedText.playState[7] = 0;
				PackedText.playState[8] = 2;
				return;

			case 8:
			case 15:
			case 25:
			case 26:
			case 29:
			case 33:
			case 36:
				PackedText.viewMode = 0;
				return;

			// Once runUpLength minus batsman[16] is at most 0, the state moves on: to 36 with
			// batsman[6] set to 18 if batsman[16] is positive, otherwise to 10 with batsman[6]
			// taken from shotTable, six entries per shot.
			case 9:
				PackedText.viewMode = 0;
				PackedText.runUpTick = 0;
				if(PackedText.runUpLength - PackedText.batsman[16] <= 0) {
					if(PackedText.batsman[16] > 0) {
						PackedText.batsman[6] = 18;
						PackedText.batsman[7] = 0;
						state = 36;
						continue;
					}
					PackedText.ball[10] = 0;
					PackedText.batsman[6] = PackedText.shotTable[PackedText.shotIndex * 6 + 3];
					PackedText.batsman[7] = 0;
					state = 10;
					continue;
				}
				break;

			case 10:
				PackedText.viewMode = 0;
				PackedText.batsman[7] = 0;
				return;

			// State 22 stamps the start tick, then shares the message setup of states 12, 19 and
			// 21. PackedText.state already holds the new state here, so the test matches 19 and
			// 22: a resumeState equal to it is replaced by savedState.
			case 22:
				PackedText.stateStartTick = PackedText.tick;
				// fall through
			case 12:
			case 19:
			case 21:
				PackedText.messageTimer = 0;
				if(PackedText.state == 19 || PackedText.state == 22)
				{
					if(PackedText.state == PackedText.resumeState)
						PackedText.resumeState = PackedText.savedState;
					PackedText.viewMode = 1;
				}
				break;

			// Each entry counts an attempt, except in replays, which jump straight to maxAttempts.
			// While autoFinish is set (always during replays) finishReplay runs instead of the
			// camera reset. roundOver clears unless coming from state 32 or 33, and is set once
			// attempts reach maxAttempts.
			case 32:
				PackedText.viewMode = 0;
				PackedText.stateStartTick = PackedText.tick;
				if(PackedText.replaying)
				{
					PackedText.autoFinish = 1;
					PackedText.attempts = PackedText.maxAttempts;
				} else
				{
					PackedText.attempts++;
				}
				PackedText.stateStartTick = PackedText.tick;
				if(PackedText.autoFinish != 0)
				{
					PackedText.finishReplay();
				} else
				{
					PackedText.cameraX = 10000;
					PackedText.cameraY = 0;
					PackedText.camPitch = -46;
					PackedText.camYaw = 0;
					PackedText.camDistance = 1638400;
				}
				if(PackedText.lastState != 32 && PackedText.lastState != 33)
					PackedText.roundOver = false;
				if(PackedText.attempts >= PackedText.maxAttempts)
				{
					PackedText.roundOver = true;
					return;
				}
				break;

			case 35:
				PackedText.stateStartTick = PackedText.tick;
				PackedText.viewMode = 0;
				PackedText.checkPowerplay(true);
				return;

			// Clears the move bit of actors 2 to 10.
			case 38:
			case 39:
				for(int i = 2; i < 11; i++)
					PackedText.actors[i][11] &= ~1;

				PackedText.viewMode = 1;
				return;

			default:
				break;
			}
			return;
		}
	}

	/**
	 * Checks a delivery reaching the batsman's line this tick, and may start a review with a
	 * random verdict; this only happens below matchType 5 and when not already replaying. The ball
	 * must cross batsmanY this tick (previous y in ball[7] below it, current y at or past it), be
	 * no higher than 79, and lie within batsman[3] either side of the batsman's x plus
	 * batsman[11].
	 */
	public static void checkLbw(int deliveryType, int batsmanY)
	{
		if(PackedText.matchType >= 5)
			return;
		if(!PackedText.replaying && PackedText.ball[7] < batsmanY && PackedText.ball[1] >= batsmanY && PackedText.ball[2] >> 16 <= 79 && PackedText.ball[0] >> 16 >= PackedText.batsman[0] + PackedText.batsman[11] - PackedText.batsman[3] && PackedText.ball[0] >> 16 <= PackedText.batsman[0] + PackedText.batsman[11] + PackedText.batsman[3])
		{
			PackedText.replaying = true;
			int fy = PackedText.ball[1];
			int fx = PackedText.ball[0];
			// The path is stepped along its velocity until y reaches 1006, to find x there. A
			// goalBlocked ball, or an x more than 20 from the centre, cancels the check and clears
			// replaying.
			while(fy >> 16 < 1006)
			{
				fy += PackedText.ball[4];
				fx += PackedText.ball[3];
			}
			GameEngine.playSound(3, 0);
			// The ball is slowed: the x and z speeds become a quarter, and the y speed is set to
			// -1.0 in 16.16, toward smaller y.
			PackedText.ball[3] = PackedText.ball[3] >> 2;
			PackedText.ball[4] = -65536;
			PackedText.ball[5] = PackedText.ball[5] >> 2;
			int df = Math.abs(fx >> 16);
			if(PackedText.goalBlocked || df > 20)
			{
				PackedText.replaying = false;
				return;
			}
			PackedText.decisionOut = false;
			// Delivery types 1 and 2 give out when randomRange(1, 10) returns 1; others give out
			// when randomRange(1, 20) returns 11 or less. matchType 0 and 1 each get one more
			// draw, which gives out at 17 or less.
			switch(deliveryType)
			{
			case 1:
			case 2:
				if(GameUtil.randomRange(1, 10) == 1)
					PackedText.decisionOut = true;
				break;

			default:
				if(GameUtil.randomRange(1, 20) <= 11)
					PackedText.decisionOut = true;
				break;
			}
			if(PackedText.matchType == 0 && GameUtil.randomRange(1, 20) <= 17)
				PackedText.decisionOut = true;
			if(PackedText.matchType == 1 && GameUtil.randomRange(1, 20) <= 17)
				PackedText.decisionOut = true;
			PackedText.targetActor = -1;
			PackedText.actionDelay = 10;
			// Actors 0 to 10 all switch to 6, message 14 is queued and state 19 is entered, with
			// the tick stamped again after the state change.
			for(int j = 0; j < 11; j++)
				GameUtil.setActorAnim(j, 6);

			PackedText.messageArg = -1;
			PackedText.messageId = 14;
			setGameState(19);
			PackedText.stateStartTick = PackedText.tick;
		}
	}

	/**
	 * Reads the /index resource into the index tables; every value is little-endian, 1, 2 or
	 * fieldSize bytes long. The header is a skipped byte, a 2-byte row count, fieldSize and the
	 * column count. Each row has a 2-byte id, columnCount + 1 values, and one more value that is
	 * read and dropped.
	 */
	public static void loadIndex() {
		InputStream istream = PackedText.resourceOwner.getClass().getResourceAsStream("/index");
		try {
			readValue(istream, 1);
			PackedText.indexCount = readValue(istream, 2);
			int fieldSize = readValue(istream, 1);
			PackedText.columnCount = readValue(istream, 1);
			int width = PackedText.indexCount;
			int height = PackedText.columnCount;
			PackedText.indexIds = new int[width];
			PackedText.indexTable = new int[width][height + 1];
			for(int x = 0; x < width; x++) {
				PackedText.indexIds[x] = readValue(istream, 2);
				for(int y = 0; y < height + 1; y++)
					PackedText.indexTable[x][y] = readValue(istream, fieldSize);

				readValue(istream, fieldSize);
			}

			// Each mask is a bit set of ceil(columns / 8) bytes (10 columns take 2), then an id,
			// then one value per set bit in column order.
			PackedText.maskCount = readValue(istream, 2);
			int char1Size = PackedText.maskCount;
			int char2Size = height / 8;
			if(height % 8 > 0)
				char2Size++;
			PackedText.maskBits = new boolean[char1Size][height];
			PackedText.maskIds = new int[char1Size];
			PackedText.maskValues = new int[char1Size][];
			for(int char1 = 0; char1 < char1Size; char1++) {
				int chars = readValue(istream, char2Size);
				int top = 0;
				for(int char2 = 0; char2 < height; char2++) {
					PackedText.maskBits[char1][char2] = (chars & 1 << char2) != 0;
					if(PackedText.maskBits[char1][char2])
						top++;
				}

				PackedText.maskIds[char1] = readValue(istream, fieldSize);
				PackedText.maskValues[char1] = new int[top];
				top = 0;
				for(int char2 = 0; char2 < height; char2++)
					if(PackedText.maskBits[char1][char2])
						PackedText.maskValues[char1][top++] = readValue(istream, fieldSize);

			}

		}
		catch(IOException e) { }
		// Read errors are dropped, the stream is closed, and indexLoaded is set in every case.
		try { istream.close(); } catch(IOException e) { }
		PackedText.indexLoaded = true;
	}

	/**
	 * Tiles a 3 by 3 frame sprite over a box, with tiles the size of frame 4. The count rounds
	 * width plus half a tile (w >> 2 << 1) up to whole tiles, and the grid is centred on the box,
	 * so the corners overhang. Example: width 100 with 16-pixel tiles gives (100 + 8 + 15) / 16 =
	 * 7 tiles, 112 pixels wide, starting 6 pixels to the left.
	 */
	public static void drawNineSlice(GameGraphics screen, int left, int top, int width, int height)
	{
		screen.setClip(0, 0, 240, 400);
		int w = PackedText.frameSprite.getFrameWidth(4);
		int h = PackedText.frameSprite.getFrameHeight(4);
		int iw = (width + (w >> 2 << 1) + w - 1) / w;
		int ih = (height + (h >> 2 << 1) + h - 1) / h;
		int ox = (w * iw - width) / 2;
		int oy = (h * ih - height) / 2;
		if(ih == 0)
			ih++;
		if(iw == 0)
			iw++;
		for(int y = 0; y < ih; y++)
		{
			for(int x = 0; x < iw; x++)
			{
				// pick the corner, edge or centre tile
				int i = 0;
				// Frames 0 to 8 are in row order: corners 0, 2, 6 and 8, edges 1, 3, 5 and 7,
				// centre 4.
				if(x + y == 0)
					i = 0;
				else
				if(x == iw - 1 && y == 0)
					i = 2;
				else
				if(x == 0 && y == ih - 1)
					i = 6;
				else
				if(x == iw - 1 && y == ih - 1)
					i = 8;
				else
				if(x == 0)
					i = 3;
				else
				if(x == iw - 1)
					i = 5;
				else
				if(y == 0)
					i = 1;
				else
				if(y == ih - 1)
					i = 7;
				else
					i = 4;
				PackedText.frameSprite.draw(screen, (left - ox) + x * w, (top - oy) + y * h, i, 0, 20, 0);
			}

		}

	}

	/**
	 * Fills bowlerOrder with up to eight players who may bowl, best first, and -1 in unused
	 * places. Candidates come from the first maxSide entries of homeOrder (20, or 11 for match
	 * types 2 and 3). A player qualifies with value 8 in bowlerStats element 4, by not being the
	 * current bowler, and by passing canBowl.
	 */
	public static void pickBowlers() {
		int target = 0;
		int score[] = new int[8];
		for(int i = 0; i < 8; i++) {
			PackedText.bowlerOrder[i] = -1;
			score[i] = 0;
		}

		int maxTarget = 0;
		int maxSide;
		if(PackedText.matchType != 2 && PackedText.matchType != 3)
			maxSide = 20;
		else
			maxSide = 11;
		do {
			for(int i = 0; i < maxSide; i++) {
				int j = PackedText.homeOrder[i];
				if((PackedText.bowlerStats[j][4] & 8) == 8 && j != PackedText.bowlerIndex && PackedText.canBowl(j) && maxTarget < 8) {
					// The score is the sum of the three bowling values; only a strictly larger
					// score moves others down, so equal scores keep scan order.
					int val = PackedText.bowlerStats[j][0] + PackedText.bowlerStats[j][1] + PackedText.bowlerStats[j][2];
					int k = 0;
					while(k < maxTarget) {
						if(val > score[k])
						{
							for(int l = maxTarget; l > k; l--) {
								PackedText.bowlerOrder[l] = PackedText.bowlerOrder[l - 1];
								score[l] = score[l - 1];
							}

							break;
						}
						k++;
					}
					PackedText.bowlerOrder[k] = j;
					score[k] = val;
					maxTarget++;
				}
			}

			// If nobody qualifies, oversBowled is cleared for all 20 players and the scan runs
			// once more; the loop stops after two passes.
			if(maxTarget == 0)
			{
				for(int i = 0; i < 20; i++)
					PackedText.oversBowled[i] = 0;

			}
			target++;
		} while(maxTarget == 0 && target < 2);
	}

	/**
	 * Returns the winning side, 0 or 1, and sets resultKind. Runs decide first: kind 0 when the
	 * winner batted first, 1 otherwise. On equal runs, fewer wickets wins (kind 1), then more
	 * teamPoints (2), then higher teamRanks (3); a full tie returns side 0 with kind 3 for a
	 * knockout and 4 otherwise. Example: 150 runs each with 4 and 6 wickets gives side 0, kind 1.
	 */
	public static int decideWinner(boolean knockout)
	{
		if(PackedText.teamRuns[0] > PackedText.teamRuns[1])
		{
			if(PackedText.firstBattingSide == 0)
				PackedText.resultKind = 0;
			else
				PackedText.resultKind = 1;
			return 0;
		}
		if(PackedText.teamRuns[0] < PackedText.teamRuns[1])
		{
			if(PackedText.firstBattingSide == 1)
				PackedText.resultKind = 0;
			else
				PackedText.resultKind = 1;
			return 1;
		}
		if(PackedText.teamRuns[0] == PackedText.teamRuns[1])
		{
			if(PackedText.teamWickets[0] < PackedText.teamWickets[1])
			{
				PackedText.resultKind = 1;
				return 0;
			}
			if(PackedText.teamWickets[0] > PackedText.teamWickets[1])
			{
				PackedText.resultKind = 1;
				return 1;
			}
			if(PackedText.teamPoints[0] > PackedText.teamPoints[1])
			{
				PackedText.resultKind = 2;
				return 0;
			}
			if(PackedText.teamPoints[0] < PackedText.teamPoints[1])
			{
				PackedText.resultKind = 2;
				return 1;
			}
			if(PackedText.teamRanks[0] > PackedText.teamRanks[1])
			{
				PackedText.resultKind = 3;
				return 0;
			}
			if(PackedText.teamRanks[0] < PackedText.teamRanks[1])
			{
				PackedText.resultKind = 3;
				return 1;
			}
			if(knockout)
				PackedText.resultKind = 3;
			else
				PackedText.resultKind = 4;
			return 0;
		} else
		{
			return 0;
		}
	}

	/**
	 * Points dst at a text entry in the atlas by reference, with no byte copy; a null dst gets a
	 * new PackedText. The chunk is found by adding chunk sizes, so sizes 10 and 20 put entry 15 in
	 * chunk 1 at index 5. The text spans two consecutive unsigned 16-bit index values of the
	 * chunk's group.
	 */
	public static PackedText readEntry(int entry, PackedText dst) {
		Atlas atlas = Platform.getAtlas();
		int chunk = -1;
		int end = 0;
		for(int i = 0; i < atlas.chunkCount; i++) {
			end += atlas.chunkSizes[i];
			if(entry < end) {
				chunk = i;
				break;
			}
		}

		int index = entry - (end - atlas.chunkSizes[chunk]);
		byte group = atlas.chunkGroup[chunk];
		if(dst == null) {
			dst = new PackedText();
		} else if((dst.flags & 0x40) != 0) {
			dst.data = null;
		}
		dst.data = atlas.groupData[group];
		dst.offset = atlas.groupIndex[group][index] & 0xffff;
		dst.length = (atlas.groupIndex[group][index + 1] & 0xffff) - (atlas.groupIndex[group][index] & 0xffff);
		// The locale's encoding applies unless the chunk has flag bits outside 0x3e, which force
		// encoding 0; with encoding 0 the length is halved.
		byte encoding = atlas.localeEncoding[atlas.locale];
		if((atlas.chunkFlags[chunk] & ~0x3e) != 0)
			encoding = 0;
		if(encoding == 0)
			dst.length = dst.length >> 1;

		dst.flags = encoding;
		dst.capacity = dst.length;
		return dst;
	}

	/**
	 * Applies the variable writes at the cursor to the widget data; with bSave false the bytes are
	 * only consumed. Each write names a widget, an offset past that widget's start plus one, and a
	 * control byte: the low 3 bits count bytes, bit 0x80 takes them from a widgetValues entry
	 * highest byte first, and bit 0x20 ORs instead of storing. Example: control 0x82 with
	 * widgetValues[k] = 0x1234 writes 0x12, then 0x34.
	 */
	private static void applyVars(boolean bSave)
	{
		int count = PackedText.nextLayoutByte();
		for(int i = 0; i < count; i++)
		{
			int err = PackedText.nextLayoutByte();
			int off = PackedText.nextLayoutByte() + 1 + (((PackedText.widgets[(err << 1) + 1] & 255) << 8) | PackedText.widgets[err << 1] & 255);
			int prog = PackedText.nextLayoutByte();
			int k = 0;
			if((prog & 128) != 0)
				k = PackedText.nextLayoutByte();
			for(int j = 0; j < (prog & 7); j++)
			{
				int c;
				if((prog & 128) != 0)
					c = PackedText.widgetValues[k] >> (((prog & 7) - 1 - j) << 3) & 255;
				else
					c = PackedText.nextLayoutByte();
				if(bSave)
					if((prog & 32) != 0)
						PackedText.widgets[off] |= (byte)c;
					else
						PackedText.widgets[off] = (byte)c;
				off++;
			}

		}

	}

	/**
	 * Moves the running needle by elapsed time, a quarter unit per millisecond (40 ms moves it
	 * 10), bouncing between 0 and 255. Once the total passes meterTimeLimit, the needle drops to 0
	 * and meterState 2 ends the run.
	 */
	public static void moveMeterNeedle() {
		if(PackedText.meterState == 1)
		{
			PackedText.meterDelta = System.currentTimeMillis() - PackedText.meterLastTime;
			PackedText.meterElapsed += PackedText.meterDelta;
			PackedText.meterLastTime = System.currentTimeMillis();
			if(PackedText.meterElapsed >= PackedText.meterTimeLimit)
			{
				PackedText.meterNeedle = 0;
				PackedText.meterState = 2;
				return;
			}
			long speed = PackedText.meterDelta / 4L;
			if(PackedText.needleRising)
			{
				PackedText.meterNeedle += speed;
				if(PackedText.meterNeedle >= 256)
				{
					PackedText.meterNeedle = 255;
					PackedText.needleRising = !PackedText.needleRising;
				}
			} else
			{
				PackedText.meterNeedle -= speed;
				if(PackedText.meterNeedle < 0)
				{
					PackedText.meterNeedle = 0;
					PackedText.needleRising = !PackedText.needleRising;
				}
			}
		}
	}

	/**
	 * Applies settings record 99: locale, sound, vibration and two more bytes, where zero means on
	 * for sound and vibration. Without a record, vibration is enabled and false is returned; any
	 * exception also returns false.
	 */
	public static boolean tryLoadSave()
	{
		try
		{
			byte arr[] = GameEngine.loadRecord(99);
			if(arr != null)
			{
				PackedText.settings[0] = arr[0];
				PackedText.settings[1] = arr[1];
				PackedText.settings[2] = arr[2];
				PackedText.settings[3] = arr[3];
				PackedText.settings[4] = arr[4];
				boolean soundOn = PackedText.settings[1] == 0;
				setSoundEnabled(soundOn);
				boolean vibrationOn = PackedText.settings[2] == 0;
				PackedText.setVibrationEnabled(vibrationOn);
				GameEngine.setLocale(PackedText.settings[0]);
				return true;
			} else
			{
				PackedText.setVibrationEnabled(true);
				return false;
			}
		}
		catch(Exception exception)
		{
			return false;
		}
	}

	/**
	 * A ball whose velocity integer parts are all zero and that is on the ground is marked dead
	 * once, stamping the tick. Fifteen ticks later, in viewMode 0 and when nothing is busy, the
	 * play ends.
	 */
	public static void checkDeadBall()
	{
		if(PackedText.ball[3] >> 16 == 0 && PackedText.ball[4] >> 16 == 0 && PackedText.ball[5] >> 16 == 0 && PackedText.ball[2] - 8 >> 16 <= 0 && PackedText.ball[10] == 0)
		{
			PackedText.ball[10] = 1;
			PackedText.stateStartTick = PackedText.tick;
		}
		if(PackedText.ball[10] == 1 && PackedText.viewMode == 0)
		{
			int n = PackedText.tick - PackedText.stateStartTick;
			if(n >= 15 && !PackedText.isBusy())
				GameEngine.endPlay();
		}
	}

	/**
	 * Draws the meter bar once into barImage. Frame 1 is tiled as the base, then frames 3 to 6 are
	 * chosen by meterAccuracy at each tile's centre (v >> 6), or frame 7 when it reaches 255.
	 * Example: 8-pixel tiles on a 128-pixel bar put the first centre at (4 << 8) / 128 = 8.
	 */
	public static void prerenderMeterBar() {
		GameGraphics g = PackedText.barImage.graphics();
		int width = PackedText.barWidth;
		int h = PackedText.powerBar.getOriginY();
		int w = PackedText.powerBar.getFrameWidth(1);
		for(int x = 0; x < width; x += w)
			PackedText.powerBar.draw(g, x, h, 1, 0, 0, 0);

		w = PackedText.powerBar.getFrameWidth(3);
		for(int x = 0; x < width; x += w) {
			int v = PackedText.meterAccuracy((x + w / 2 << 8) / width);
			if(v < 255)
				PackedText.powerBar.draw(g, x, h, 3 + (v >> 6), 0, 0, 0);
			else
				PackedText.powerBar.draw(g, x, h, 7, 0, 0, 0);
		}

	}

	/**
	 * Projects a world point for a fixed camera onto a 240 by 400 screen centred at (120, 240):
	 * the point is moved relative to the camera, turned by a fixed pair of coefficients, and
	 * divided by depth.
	 */
	public static void projectView(int x, int y, int z)
	{
		PackedText.projected[0] = -50;
		PackedText.projected[1] = -50;
		int dy = y - -5908;
		int dz = z - 1480;
		int depth = dy * 64032 - dz * 13958 >> 8;
		PackedText.projected[0] = (x << 8) * 17 * 240 / depth + 120;
		PackedText.projected[1] = (-(dy * 13958 + dz * 64032) >> 8) * 17 * 240 / depth + 240;
	}

	/**
	 * Projects a point by turning x and y with fixed coefficients and scaling them to the screen;
	 * z raises the point by heightScale/200, and heightScale defaults to 26 when unset.
	 */
	public static void projectIso(int x, int y, int z) {
		if(PackedText.heightScale == 0)
			PackedText.heightScale = 26;
		PackedText.projected[0] = (x * 46341 - y * -46341 >> 16) * 868 / 6400 + 881;
		PackedText.projected[1] = -(x * -46341 + y * 46341 >> 16) * 217 / 6400 + 295 - z * PackedText.heightScale / 200;
	}

	/**
	 * Finds a tagged block in a buffer laid out, after a 4-byte header, as repeated [2 tag bytes,
	 * 2-byte little-endian length, data]; returns the data offset, or -1. Example: a first block
	 * of length 6 puts the next block at 14.
	 */
	public static int findSection(byte data[], char tag0, char tag1) {
		int pos = 4;
		for(; pos < data.length; pos += ((data[pos + 2] & 0xff) | ((data[pos + 3] & 0xff) << 8)) + 4)
			if(data[pos] == (byte)tag0 && data[pos + 1] == (byte)tag1)
				return pos + 4;

		return -1;
	}

	/**
	 * Sets actor 11 or 12 (chosen by whether lastShooter is the striker) walking, and places actor
	 * 13 at x 1500 and seven eighths of that actor's y, so y 800 gives 700.
	 */
	public static void setupWalkOff()
	{
		int ID = 0;
		if(PackedText.lastShooter == PackedText.striker)
			ID = 11;
		else
			ID = 12;
		PackedText.actors[ID][10] = 3;
		PackedText.actors[ID][6] = 4;
		PackedText.actors[ID][7] = 0;
		PackedText.actors[13][1] = PackedText.actors[ID][1] - (PackedText.actors[ID][1] >> 3);
		PackedText.actors[13][0] = 1500;
		PackedText.actors[13][10] = 7;
		PackedText.actors[13][6] = 5;
		PackedText.actors[13][7] = 0;
	}

	/**
	 * Starts a 3000 ms meter with the needle at 0 and sets the fade state, with fade as its
	 * target; moveMeterNeedle does the timing.
	 */
	public static void startMeter(int fade)
	{
		PackedText.fadeMode = 2;
		PackedText.fadeColor[0] = 0;
		PackedText.fadeColor[1] = 0;
		PackedText.fadeColor[2] = 255;
		PackedText.fadeColor[3] = 0;
		PackedText.meterTimeLimit = 3000L;
		PackedText.fadeTarget = fade;
		PackedText.meterState = 1;
		PackedText.meterLastTime = System.currentTimeMillis();
		PackedText.meterDelta = 0L;
		PackedText.meterElapsed = 0L;
		PackedText.meterNeedle = 0;
	}

	/**
	 * Width in pixels of a message in font 0; the message is built into the shared scratchText,
	 * replacing its contents.
	 */
	public static int measure(int messageId, int index) {
		PackedText.scratchText = GameEngine.buildMessage(PackedText.scratchText, messageId, index);
		Platform.selectFont(0, 0);
		return PackedText.textWidth(PackedText.scratchText, 0, PackedText.scratchText.length());

	}

	/**
	 * Turns i into a vector with ai[2] 0: i is scaled by 6400/868 (868 gives 6400), then
	 * multiplied by fixed coefficients with a fixed offset.
	 */
	public static int[] toFixedVector(int i) {
		int ai[] = new int[3];
		ai[0] = 0;
		ai[1] = 0;
		ai[2] = 0;
		int scaled = i * 6400 / 868;
		ai[0] = scaled * -46341 - 273319218;
		ai[1] = scaled * 46341 - 273319218;
		ai[2] = 0;
		return ai;
	}

	/**
	 * Reads size bytes little-endian. At end of stream read() returns -1, which the mask turns
	 * into 0xff.
	 */
	private static int readValue(InputStream istream, int size) throws IOException {
		int v = 0;
		int bits = size << 3;
		for(int i = 0; i < bits; i += 8)
			v |= (istream.read() & 0xff) << i;

		return v;
	}

	/**
	 * Draws count characters in the given font and colour onto the widget drawing target.
	 */
	public static void drawText(int x, int y, int font, PackedText text, int count, int colour, int anchor)
	{
		Platform.getAtlas().target = PackedText.widgetGraphics;
		Platform.selectFont(font, colour);
		Platform.drawText(text, 0, count, x, y, anchor);
	}

	// text id table+index in the current font, on g
	public static void drawString(GameGraphics g, int x, int y, int table, int index, int anchor)
	{
		PackedText text = GameEngine.buildMessage(null, table, index);
		Platform.getAtlas().target = g;
		Platform.drawText(text, 0, text.length, x, y, anchor);
	}

	/**
	 * Projects the point (0, 1006, 0) and draws the stumps sprite's current frame there.
	 */
	public static void drawStumps(GameGraphics g) {
		g.setClip(0, 0, 240, 400);
		int x = 0;
		int y = 1006;
		int z = 0;
		projectView(x, y, z);
		PackedText.stumpsSprite.draw(g, PackedText.projected[0], PackedText.projected[1], PackedText.stumpsAnim, PackedText.stumpsTick, 2, 0, 0);
	}

	/**
	 * Index of id in the batting side's roster; the scan has no bound, so id must be present.
	 */
	public static int lineupSlot(int id) {
		int i;
		for(i = 0; PackedText.rosters[PackedText.battingSide][i] != id; i++) { }
		return i;
	}

	/**
	 * While menu music is pending, each call counts soundDelay down; below zero it plays sound 13
	 * and resets the delay to 2.
	 */
	public static void tickSoundDelay() {
		if(PackedText.menuMusicPending && --PackedText.soundDelay < 0) {
			GameEngine.playSound(13, 2);
			PackedText.soundDelay = 2;
			PackedText.menuMusicPending = false;
		}
	}

	/**
	 * Linear congruential step on a long seed; callers use its low bits, such as & 1 and & 2.
	 */
	public static int nextRandom()
	{
		PackedText.randomSeed = PackedText.randomSeed * 0x41c64e6dL + 12345L;
		return (int)(PackedText.randomSeed >> 16);
	}

	/**
	 * Menu sets 1 to 3 load text chunks 2 to 4; any other set loads none.
	 */
	public static void loadMenuTexts() {
		switch(PackedText.layoutKind) {
			default:
				break;

			case 1:
				Platform.loadTextChunk(2);
				break;

			case 2:
				Platform.loadTextChunk(3);
				break;

			case 3:
				Platform.loadTextChunk(4);
				break;
			}
	}

	public static short[] decodeText(PackedText text, int mode) {
		return Component.decode(text, text.length, null, mode);
	}

	public static int max(int a, int b) {
		if(a >= b)
			return a;
		else
			return b;
	}

	public static int textWidth(PackedText text) {
		return PackedText.textWidth(text, 0, text.length);
	}

	/**
	 * Disabling also stops playback at once; enabling only sets the flag.
	 */
	private static void setSoundEnabled(boolean enable) {
		SoundPlayer p = PackedText.soundPlayer;
		p.enabled = enable;
		if(!enable)
			p.stop();
	}

	// the menu screen is drawn again (after a menu tick, a pause or a resume)
	public static void requestRedraw() {
		// Raises redrawFlag to at least 1 without lowering a larger pending count, such as the 10
		// set by loadMenu.
		if(PackedText.redrawFlag < 1)
			PackedText.redrawFlag = 1;
	}

	/**
	 * Reads PackedText.keyMask, not this canvas's keyState.
	 */
	public static boolean isAnyKeyHeld() {
		return PackedText.keyMask != 0;
	}

	public static void clearMessage() {
		PackedText.messageId = 0;
		PackedText.messageTimer = 0;
	}

}
