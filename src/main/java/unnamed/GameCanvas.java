package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas
{

	public GameCanvas()
	{
		screen = new Renderer();
		Game.initPlatform();
		Game.initPlatform();
	}

	public final int getWidth() {
		return Game.instance.screenSize[0];
	}

	public final int getHeight() {
		return Game.instance.screenSize[1];
	}

	public final void keyPressed(int rawKey) {
		int key = Game.mapKey(rawKey);
		handleKey(key, true);
	}

	public final void keyReleased(int rawKey) {
		int key = Game.mapKey(rawKey);
		handleKey(key, false);
	}

	public final void keyRepeated(int rawKey) {
		// Key repeats are ignored
	}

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
		long timestamp = elapsedMillis();
		EventSink sink = Game.emptyRecord().eventSink;
		if (isPress) {
			pressedKeys |= mask;
			keyState |= mask;
			sink.scheduleEvent(mask, timestamp);
		} else {
			releasedKeys |= mask;
			keyState &= ~mask;
			sink.cancelEvent(mask, timestamp);
		}
	}

	public final void paint(Graphics g)
	{
	}

	public static long elapsedMillis() {
		return System.currentTimeMillis() - Game.emptyRecord().startTime;
	}

	public int keyState;
	public int pressedKeys;
	public int releasedKeys;
	public int inputLock;
	public Renderer screen;

	public static int updateGame(int keyMask)
	{
		if(PackedText.activeSlot > 0)
		{
			PackedText.scriptPos = PackedText.activeSlot;
			boolean skipRemainingOnCmp = false;
			int savedTimerVal = 0;
			int resetSlot = -1;
			int handledMask = 0;
			int stateBits;
			int menuId = (stateBits = Game.readState()) >>> 24;
			// run the script commands of the active entry
			for(int instrLeft = PackedText.readScriptByte(); instrLeft > 0; instrLeft -= 2)
			{
				int instr = PackedText.readScriptByte();
				int instrSlot = PackedText.readScriptByte();
				int instrTimer = 0;
				if((instr & 0x80) != 0)
				{
					int condSlot = PackedText.readScriptByte();
					instrTimer = PackedText.readScriptByte();
					instrLeft -= 2;
					if(PackedText.regs[condSlot] == 0)
						instrSlot = instrTimer;
				}
				int opcode = instr & 0xf;
				int regIdx = instr >> 4 & 7;
				if(opcode == 7 || opcode == 9 || opcode == 8)
				{
					instrTimer = PackedText.readScriptByte();
					instrLeft--;
				}
				if((keyMask & 1 << regIdx) != 0)
				{
					switch(opcode)
					{
					case 0: // '\0'
						Component.markChanged(true);
						// fall through
					case 1: // '\001'
						PackedText.unusedD = PackedText.lastKey;
						resetSlot = instrSlot;
						break;

					case 2: // '\002'
						Component.markChanged(true);
						// fall through
					case 3: // '\003'
						resetSlot = PackedText.unusedD;
						break;

					case 4: // '\004'
						PackedText.regs[instrSlot]++;
						if(PackedText.regs[instrSlot] >= (PackedText.flagBytes[instrSlot] & 0x3f))
							if((PackedText.flagBytes[instrSlot] & 0x80) != 0)
								PackedText.regs[instrSlot] -= PackedText.flagBytes[instrSlot] & 0x3f;
							else
								PackedText.regs[instrSlot] = (PackedText.flagBytes[instrSlot] & 0x3f) - 1;
						break;

					case 5: // '\005'
						PackedText.regs[instrSlot]--;
						if(PackedText.regs[instrSlot] < 0)
							if((PackedText.flagBytes[instrSlot] & 0x80) != 0)
								PackedText.regs[instrSlot] = (PackedText.flagBytes[instrSlot] & 0x3f) - 1;
							else
								PackedText.regs[instrSlot] = 0;
						break;

					case 6: // '\006'
						skipRemainingOnCmp = true;
						savedTimerVal = instrSlot;
						Component.markChanged(true);
						break;

					case 7: // '\007'
					case 8: // '\b'
					case 9: // '\t'
						PackedText.slots[instrTimer] = instrSlot;
						break;
					}
					handledMask |= 1 << regIdx;
				}
			}

			if(menuId != 255)
			{
				int nextMask = keyMask;
				int prevLastKey = PackedText.lastKey;
				switch(PackedText.platform)
				{
				case 1: // '\001'
					switch(menuId)
					{
					case 4: // '\004'
						if((keyMask & 3) != 0)
						{
							PackedText.flagJ3 = false;
							PackedText.slots[1] = PackedText.regs[0];
							boolean soundOn = PackedText.slots[1] != 0 ? false : true;
							setSoundEnabled(soundOn);
							GameEngine.playSound(13, 2);
						}
						break;

					case 5: // '\005'
						if((keyMask & 3) != 0)
						{
							PackedText.slots[2] = PackedText.regs[1];
							boolean vibrationOn = PackedText.slots[2] != 0 ? false : true;
							PackedText.setVibrationEnabled(vibrationOn);
							Game.pauseFor(1000);
						}
						break;

					case 6: // '\006'
						if(PackedText.unusedA == 2)
						{
							if(PackedText.guidedMode)
								PackedText.phase = 8;
							PackedText.side = 0;
						} else
						if(PackedText.unusedA == 1)
						{
							if(PackedText.guidedMode)
								PackedText.phase = 7;
							PackedText.side = 0;
						} else
						{
							if(PackedText.guidedMode)
								PackedText.phase = 6;
							PackedText.side = 1;
						}
						if((keyMask & 0x70) != 0)
							PackedText.guidePending = false;
						break;

					case 7: // '\007'
						if((keyMask & 0x50) != 0)
						{
							if(PackedText.unusedA == 0)
								PackedText.side = 1;
							else
								PackedText.side = 0;
							Game.showMenu(14);
						}
						break;

					case 8: // '\b'
						if((keyMask & 1) != 0)
						{
							if(PackedText.regs[0] == -1)
							{
								PackedText.regs[0] = PackedText.unusedA;
							} else
							if(PackedText.regs[0] != -1 && PackedText.regs[0] != PackedText.unusedA)
							{
								if(PackedText.regs[233] == 1)
								{
									int swapped = PackedText.rankTable[PackedText.regs[0]];
									PackedText.rankTable[PackedText.regs[0]] = PackedText.rankTable[PackedText.unusedA];
									PackedText.lineups[0][PackedText.regs[0]] = PackedText.lineups[0][PackedText.unusedA];
									PackedText.rankTable[PackedText.unusedA] = swapped;
									PackedText.lineups[0][PackedText.unusedA] = swapped;
									PackedText.regs[0] = -1;
								}
							} else
							{
								PackedText.regs[0] = -1;
							}
							Game.selectTeam(PackedText.unitIndex[0]);
						}
						if((keyMask & 0x50) != 0)
						{
							if((nextRandom() & 1) == 0 && PackedText.phase == 3)
							{
								if((nextRandom() & 1) == 0)
									PackedText.side = 1;
								else
									PackedText.side = 0;
								Game.showMenu(13);
							} else
							{
								Game.showMenu(12);
							}
						} else
						if((keyMask & 0x20) != 0)
						{
							if(PackedText.phase == 3)
								Game.showMenu(24);
							else
								Game.showMenu(10);
						}
						if(PackedText.unusedA == 0)
							PackedText.regs[231] = 0;
						else
							PackedText.regs[231] = 1;
						if(PackedText.unusedA >= PackedText.itemCount - 1)
							PackedText.regs[232] = 0;
						else
							PackedText.regs[232] = 1;
						PackedText.regs[233] = 1;
						int marked;
						if(PackedText.regs[0] >= 0 && (marked = PackedText.regs[0]) != PackedText.unusedA && (marked >= 11 || PackedText.unusedA >= 11))
						{
							byte keyPlayer = PackedText.keyPlayer[PackedText.unitIndex[0]];
							if(PackedText.rankTable[marked] == keyPlayer || PackedText.rankTable[PackedText.unusedA] == keyPlayer)
								PackedText.regs[233] = 0;
						}
						break;

					case 9: // '\t'
						if(PackedText.regs[0] == PackedText.regs[1])
						{
							if((keyMask & 2) != 0)
							{
								PackedText.regs[PackedText.unusedA]++;
								if(PackedText.regs[PackedText.unusedA] >= 15)
									PackedText.regs[PackedText.unusedA] = 0;
							} else
							if((keyMask & 1) != 0)
							{
								PackedText.regs[PackedText.unusedA]--;
								if(PackedText.regs[PackedText.unusedA] < 0)
									PackedText.regs[PackedText.unusedA] = 14;
							}
						}
						int team0 = PackedText.zoneOf[PackedText.regs[0]];
						PackedText.unitIndex[0] = team0;
						PackedText.regs[2] = PackedText.unitData[team0 * 3];
						PackedText.regs[3] = PackedText.unitData[team0 * 3 + 1];
						PackedText.regs[4] = PackedText.unitData[team0 * 3 + 2];
						PackedText.regs[8] = team0;
						int team1 = PackedText.zoneOf[PackedText.regs[1]];
						PackedText.unitIndex[1] = team1;
						PackedText.regs[5] = PackedText.unitData[team1 * 3];
						PackedText.regs[6] = PackedText.unitData[team1 * 3 + 1];
						PackedText.regs[7] = PackedText.unitData[team1 * 3 + 2];
						PackedText.regs[9] = team1;
						break;

					case 10: // '\n'
						if((keyMask & 0x40) != 0)
							PackedText.slots[5] = PackedText.unusedA;
						break;

					case 11: // '\013'
						PackedText.regs[6] = 0;
						PackedText.regs[7] = 0;
						if((keyMask & 1) != 0 && PackedText.regs[8] > 0)
							PackedText.regs[8]--;
						else
						if((keyMask & 2) != 0 && PackedText.regs[8] <= 0)
							PackedText.regs[8]++;
						if(PackedText.regs[8] != 0)
							PackedText.regs[6] = 1;
						if(PackedText.regs[8] <= 0)
							PackedText.regs[7] = 1;
						if(PackedText.slots[5] == 0)
						{
							if((keyMask & 0xc) != 0)
							{
								int oldVal = PackedText.regs[9];
								if((keyMask & 4) != 0)
									PackedText.regs[9]--;
								else
								if((keyMask & 8) != 0)
									PackedText.regs[9]++;
								if(PackedText.regs[9] < 0)
									PackedText.regs[9] = 3;
								if(PackedText.regs[9] >= 4)
									PackedText.regs[9] = 0;
								if(oldVal != PackedText.regs[9])
								{
									Component.applyOption(PackedText.regs[9], PackedText.slots[5]);
									PackedText.redrawFlag = 1;
								}
							}
						} else
						if((keyMask & 0xc) != 0)
						{
							int oldVal = PackedText.regs[9];
							if((keyMask & 4) != 0)
								PackedText.regs[9]--;
							else
							if((keyMask & 8) != 0)
								PackedText.regs[9]++;
							if(PackedText.regs[9] < 5)
								PackedText.regs[9] = 6;
							if(PackedText.regs[9] > 6)
								PackedText.regs[9] = 5;
							if(oldVal != PackedText.regs[9])
							{
								Component.applyOption(PackedText.regs[9], PackedText.slots[5]);
								PackedText.redrawFlag = 1;
							}
						}
						break;

					case 12: // '\f'
						PackedText.selectedTeam = PackedText.zoneOf[PackedText.regs[0]];
						PackedText.unitIndex[0] = PackedText.selectedTeam;
						PackedText.regs[1] = PackedText.unitIndex[0];
						PackedText.regs[2] = PackedText.unitData[PackedText.selectedTeam * 3];
						PackedText.regs[3] = PackedText.unitData[PackedText.selectedTeam * 3 + 1];
						PackedText.regs[4] = PackedText.unitData[PackedText.selectedTeam * 3 + 2];
						if(keyMask != 0)
						{
							// place the chosen team, then fill the other slots in random order
							int usedZones = 0;
							int zone = 0;
							for(int i = 0; i < 15; i++)
								PackedText.slotOf[i] = -1;

							int startSlot = Component.randomRange(0, 11);
							PackedText.slotOrder[startSlot] = PackedText.unitIndex[0];
							PackedText.slotOf[PackedText.unitIndex[0]] = startSlot;
							int slot;
							if((slot = startSlot + 1) >= 12)
								slot = 0;
							for(int i = 0; i < 15; i++)
							{
								if(PackedText.zoneOf[i] == PackedText.unitIndex[0])
								{
									zone = i;
									break;
								}
							}

							int remaining = 14;
							for(int n = 1; n < 12; n++)
							{
								usedZones |= 1 << zone;
								int steps = Component.randomRange(1, remaining--);
								do
								{
									if(++zone >= 15)
										zone = 0;
								} while((usedZones & 1 << zone) != 0 || --steps > 0);
								PackedText.slotOrder[slot] = PackedText.zoneOf[zone];
								PackedText.slotOf[PackedText.slotOrder[slot]] = slot;
								if(++slot >= 12)
									slot = 0;
							}

							for(int i = 0; i < 12; i++)
								PackedText.groups[i / 3][i % 3] = PackedText.slotOrder[i];

							PackedText.groupFixtures[0][0] = PackedText.groups[0][0];
							PackedText.groupFixtures[0][1] = PackedText.groups[0][1];
							PackedText.groupFixtures[0][2] = PackedText.groups[0][1];
							PackedText.groupFixtures[0][3] = PackedText.groups[0][2];
							PackedText.groupFixtures[0][4] = PackedText.groups[0][0];
							PackedText.groupFixtures[0][5] = PackedText.groups[0][2];
							PackedText.groupFixtures[1][0] = PackedText.groups[1][1];
							PackedText.groupFixtures[1][1] = PackedText.groups[1][2];
							PackedText.groupFixtures[1][2] = PackedText.groups[1][0];
							PackedText.groupFixtures[1][3] = PackedText.groups[1][1];
							PackedText.groupFixtures[1][4] = PackedText.groups[1][0];
							PackedText.groupFixtures[1][5] = PackedText.groups[1][2];
							PackedText.groupFixtures[2][0] = PackedText.groups[2][0];
							PackedText.groupFixtures[2][1] = PackedText.groups[2][2];
							PackedText.groupFixtures[2][2] = PackedText.groups[2][0];
							PackedText.groupFixtures[2][3] = PackedText.groups[2][1];
							PackedText.groupFixtures[2][4] = PackedText.groups[2][1];
							PackedText.groupFixtures[2][5] = PackedText.groups[2][2];
							PackedText.groupFixtures[3][0] = PackedText.groups[3][0];
							PackedText.groupFixtures[3][1] = PackedText.groups[3][2];
							PackedText.groupFixtures[3][2] = PackedText.groups[3][1];
							PackedText.groupFixtures[3][3] = PackedText.groups[3][2];
							PackedText.groupFixtures[3][4] = PackedText.groups[3][0];
							PackedText.groupFixtures[3][5] = PackedText.groups[3][1];
						}
						break;

					case 13: // '\r'
						if((keyMask & 0x50) != 0)
						{
							if(PackedText.phase == 3)
							{
								PackedText.cupRound = 0;
								PackedText.cupProgress = 0;
								Game.showMenu(20);
							} else
							if(PackedText.phase == 0)
							{
								PackedText.flagD3 = false;
								Game.showMenu(15);
							} else
							if(PackedText.phase == 1)
							{
								PackedText.flagE3 = false;
								Game.showMenu(18);
							} else
							{
								PackedText.flagC3 = false;
								PackedText.resetProgress(0);
								Game.showMenu(9);
							}
						}
						break;

					case 14: // '\016'
						if((keyMask & 1) != 0)
							PackedText.regs[24]--;
						else
						if((keyMask & 2) != 0)
							PackedText.regs[24]++;
						if(PackedText.regs[24] < 3 && PackedText.regs[24] >= 0)
							setupStage(0, PackedText.regs[24]);
						else
						if(PackedText.regs[24] < 0)
							Game.showMenu(28);
						else
						if(PackedText.regs[24] > 2)
							Game.showMenu(26);
						break;

					case 15: // '\017'
						if((keyMask & 1) != 0)
							PackedText.regs[24]--;
						else
						if((keyMask & 2) != 0)
							PackedText.regs[24]++;
						if(PackedText.regs[24] < 6 && PackedText.regs[24] >= 0)
						{
							setupStage(1, PackedText.regs[24]);
						} else
						if(PackedText.regs[24] < 0)
						{
							Game.showMenu(25);
							PackedText.regs[24] = 2;
							setupStage(0, PackedText.regs[24]);
						} else
						if(PackedText.regs[24] > 5)
							Game.showMenu(27);
						break;

					case 16: // '\020'
						if((keyMask & 1) != 0)
							PackedText.regs[24]--;
						else
						if((keyMask & 2) != 0)
							PackedText.regs[24]++;
						if(PackedText.regs[24] < 2 && PackedText.regs[24] >= 0)
						{
							setupStage(2, PackedText.regs[24]);
						} else
						if(PackedText.regs[24] < 0)
						{
							Game.showMenu(26);
							PackedText.regs[24] = 5;
							setupStage(1, PackedText.regs[24]);
						} else
						if(PackedText.regs[24] > 1)
							Game.showMenu(28);
						break;

					case 17: // '\021'
						if((keyMask & 1) != 0)
							PackedText.regs[24]--;
						else
						if((keyMask & 2) != 0)
							PackedText.regs[24]++;
						if(PackedText.regs[24] <= 0 && PackedText.regs[24] >= 0)
						{
							setupStage(3, PackedText.regs[24]);
						} else
						if(PackedText.regs[24] < 0)
						{
							Game.showMenu(27);
							PackedText.regs[24] = 1;
							setupStage(2, PackedText.regs[24]);
						} else
						if(PackedText.regs[24] > 0)
							Game.showMenu(25);
						break;

					case 18: // '\022'
						if((keyMask & 0x50) != 0)
							if(PackedText.flagB3)
							{
								setGameState(4);
								PackedText.flagB = 0;
								GameEngine.changeState(5);
							} else
							{
								Game.showMenu(11);
							}
						break;

					case 20: // '\024'
						if((keyMask & 0x50) != 0)
							if(PackedText.unusedA != 0)
							{
								if(PackedText.cupProgress == 0 && PackedText.cupRound == 0 && !PackedText.flagB3)
								{
									PackedText.cupRound = 0;
									PackedText.cupProgress = 0;
									Game.showMenu(20);
								} else
								{
									Game.showMenu(22);
								}
							} else
							if(PackedText.flagC3)
								Game.showMenu(22);
							else
								Game.showMenu(9);
						break;

					case 21: // '\025'
						if((keyMask & 3) != 0)
						{
							PackedText.regs[2] = PackedText.regs[1] * 6 + PackedText.regs[0];
							PackedText.regs[4] = 1;
							PackedText.setIcon(6, 9);
							if(PackedText.regs[0] == PackedText.maxA[PackedText.regs[1]])
								PackedText.regs[4] = 0;
							else
							if(PackedText.regs[0] > PackedText.maxA[PackedText.regs[1]])
							{
								PackedText.regs[3] = 0;
								PackedText.setIcon(7, 9);
							} else
							{
								PackedText.regs[3] = 1;
							}
						}
						break;

					case 22: // '\026'
						if((keyMask & 3) != 0)
						{
							PackedText.regs[2] = PackedText.regs[1] * 6 + PackedText.regs[0];
							PackedText.regs[4] = 1;
							PackedText.setIcon(6, 9);
							if(PackedText.regs[0] == PackedText.maxB[PackedText.regs[1]])
								PackedText.regs[4] = 0;
							else
							if(PackedText.regs[0] > PackedText.maxB[PackedText.regs[1]])
							{
								PackedText.regs[3] = 0;
								PackedText.setIcon(7, 9);
							} else
							{
								PackedText.regs[3] = 1;
							}
						}
						break;

					case 40: // '('
						if((keyMask & 0x50) != 0)
						{
							switch(PackedText.slots[13])
							{
							case 0: // '\0'
								PackedText.slots[13] = 446;
								break;

							case 2: // '\002'
								PackedText.slots[13] = 13;
								break;

							case 4: // '\004'
								PackedText.slots[13] = 14;
								break;

							case 6: // '\006'
								PackedText.slots[13] = 402;
								break;

							case 8: // '\b'
								PackedText.slots[13] = 398;
								break;

							case 10: // '\n'
								PackedText.slots[13] = 474;
								break;
							}
							switch(PackedText.slots[14])
							{
							case 1: // '\001'
								PackedText.slots[14] = 447;
								break;

							case 3: // '\003'
								PackedText.slots[14] = 460;
								break;

							case 5: // '\005'
								PackedText.slots[14] = 459;
								break;

							case 7: // '\007'
								PackedText.slots[14] = 461;
								break;

							case 9: // '\t'
								PackedText.slots[14] = 463;
								break;

							case 11: // '\013'
								PackedText.slots[14] = 462;
								break;
							}
						}
						break;

					case 42: // '*'
						if(PackedText.listOffset == 0)
							PackedText.regs[231] = 0;
						else
							PackedText.regs[231] = 1;
						if(PackedText.listOffset + PackedText.pageSize >= PackedText.listSize)
							PackedText.regs[232] = 0;
						else
							PackedText.regs[232] = 1;
						PackedText.redrawFlag = 1;
						break;

					case 43: // '+'
						if((keyMask & 0x50) != 0)
							Game.showMenu(14);
						break;
					}
					break;

				case 3: // '\003'
					switch(menuId)
					{
					case 2: // '\002'
						if(PackedText.unusedD == 6)
						{
							if((keyMask & 0x50) != 0)
							{
								if(PackedText.phase == 3 && PackedText.finalResult == 0 && PackedText.cupProgress == 3)
								{
									PackedText.advanceCup();
									Game.showMenu(8);
								} else
								{
									Game.showMenu(7);
								}
								break;
							}
							if((keyMask & 0x20) != 0)
								Game.showMenu(6);
						} else
						if((keyMask & 0x50) != 0 && PackedText.unusedD != 0 && PackedText.unusedD != 20 && PackedText.unusedD != 24)
						{
							nextMask = 0;
							Component.clearSelection();
							if(PackedText.side == 0)
							{
								if(PackedText.matchStage == 6 && !PackedText.stageFinished)
									PackedText.resumeState = 5;
								else
									PackedText.resumeState = 6;
							} else
							if(PackedText.matchStage == 6 && !PackedText.stageFinished)
							{
								PackedText.direction = 1 - (nextRandom() & 2);
								PackedText.resumeState = 35;
							} else
							{
								PackedText.resumeState = 7;
							}
							if(PackedText.restartPending)
							{
								setupKick();
								setGameState(22);
							} else
							{
								setGameState(PackedText.resumeState);
							}
							PackedText.restartPending = false;
							if(PackedText.matchStage == 6 && !PackedText.stageFinished)
								PackedText.prepareTurn(true);
						} else
						if((keyMask & 0x20) != 0 && (PackedText.unusedD == 0 || PackedText.unusedD == 20 || PackedText.unusedD == 24))
							Game.showMenu(0);
						if((nextMask & 1) != 0 && PackedText.regs[233] != 0 || (nextMask & 2) != 0 && PackedText.regs[234] != 0)
						{
							int prevState = PackedText.unusedD;
							if(prevLastKey == 4)
								Game.showMenu(5);
							else
								Game.showMenu(4);
							PackedText.unusedD = prevState;
						}
						break;

					case 3: // '\003'
						if((keyMask & 0x50) != 0)
						{
							boolean nextFlag = true;
							PackedText.menuTimer = 0;
							if(PackedText.phase == 6)
							{
								if(PackedText.tutorialStep == 2)
								{
									startFade(3);
									GameEngine.startEvent(1, PackedText.playerStats[PackedText.selectedPlayers[PackedText.activeSide]][0] / 3);
									drawRow();
								} else
								if(PackedText.tutorialStep == 5)
									PackedText.inputBlocked = 1;
								else
								if(PackedText.tutorialStep == 6)
								{
									PackedText.inputBlocked = 0;
									nextFlag = false;
									Game.showMenu(15);
								}
							} else
							if(PackedText.phase == 7)
							{
								if(PackedText.tutorialStep == 2)
								{
									startFade(2);
									GameEngine.startEvent(3, 8);
									drawRow();
								} else
								if(PackedText.tutorialStep == 3)
								{
									nextFlag = false;
									Game.showMenu(15);
								}
							} else
							if(PackedText.phase == 8)
								if(PackedText.tutorialStep == 1)
								{
									startFade(1);
									GameEngine.startEvent(2, 10);
									drawRow();
								} else
								if(PackedText.tutorialStep == 2)
									PackedText.inputBlocked = 1;
								else
								if(PackedText.tutorialStep == 3)
								{
									PackedText.inputBlocked = 0;
									nextFlag = false;
									Game.showMenu(16);
								}
							PackedText.tutorialStep++;
							GameEngine.advanceStep();
							PackedText.regs[1] = PackedText.slots[13];
							PackedText.regs[2] = PackedText.slots[14];
							if(nextFlag)
								Game.showMenu(10);
						}
						Game.updateMenuState();
						break;

					case 4: // '\004'
						if(PackedText.side != 0 || PackedText.previousState != 5 && PackedText.previousState != 6 && PackedText.previousState != 29)
						{
							PackedText.unusedA = -10;
						} else
						{
							if(PackedText.unusedA == 0)
							{
								if((keyMask & 3) != 0)
								{
									PackedText.regs[1] ^= 1;
									PackedText.tacticValue = PackedText.tacticRanges[PackedText.regs[1] * 3];
									PackedText.regs[5] = 0;
								}
								PackedText.regs[2] = 1;
								PackedText.regs[6] = 0;
							} else
							{
								int minR = 0;
								int maxR = 1;
								if(PackedText.regs[1] != 0)
								{
									minR = 3;
									maxR = 4;
								}
								if(PackedText.extendedTactics)
									maxR++;
								if((keyMask & 1) != 0)
								{
									PackedText.tacticValue--;
								} else
								if((keyMask & 2) != 0)
									PackedText.tacticValue++;
								if(PackedText.tacticValue < PackedText.tacticRanges[minR])
									PackedText.tacticValue = PackedText.tacticRanges[maxR];
								else
								if(PackedText.tacticValue > PackedText.tacticRanges[maxR])
									PackedText.tacticValue = PackedText.tacticRanges[minR];
								PackedText.regs[2] = 0;
								PackedText.regs[6] = 1;
								PackedText.regs[5] = PackedText.tacticValue - PackedText.tacticRanges[minR];
							}
							Game.refreshMenu();
						}
						if((keyMask & 0x20) != 0)
							Game.showMenu(0);
						break;

					case 5: // '\005'
						if((keyMask & 0x50) != 0)
						{
							if(PackedText.unusedA == 0)
								PackedText.extendedTactics = true;
							PackedText.gameState = 5;
						}
						break;

					case 6: // '\006'
						if((keyMask & 0x50) != 0)
						{
							PackedText.selectedPlayer = PackedText.candidates[PackedText.unusedA];
							if(PackedText.phase < 5)
							{
								PackedText.refreshSquad();
								PackedText.unusedD = 3;
								Game.showMenu(5);
							} else
							{
								setGameState(5);
								Component.clearSelection();
							}
						} else
						if((keyMask & 1) != 0)
						{
							PackedText.regs[70] = 0;
							PackedText.regs[233] = 0;
							PackedText.regs[234] = 1;
						} else
						if((keyMask & 2) != 0)
						{
							PackedText.regs[70] = 1;
							PackedText.regs[233] = 1;
							PackedText.regs[234] = 0;
						}
						int teamSize;
						if(PackedText.listView[7] > 0 && (teamSize = 8 - PackedText.listView[7]) < 8 && PackedText.candidates[teamSize] >= 0)
						{
							if(PackedText.unusedA == 0)
								PackedText.regs[231] = 0;
							else
								PackedText.regs[231] = 1;
							if(PackedText.unusedA < 7 && PackedText.candidates[PackedText.unusedA + 1] != -1)
								PackedText.regs[232] = 1;
							else
								PackedText.regs[232] = 0;
						}
						break;

					case 8: // '\b'
						if((keyMask & 3) != 0)
						{
							PackedText.flagJ3 = false;
							PackedText.slots[1] = PackedText.regs[0];
							boolean soundOn = PackedText.slots[1] != 0 ? false : true;
							setSoundEnabled(soundOn);
							if(PackedText.slots[1] == 0)
								GameEngine.playSound(0, 0);
						}
						if((keyMask & 0x20) != 0)
							if(PackedText.phase >= 5)
								Game.showMenu(1);
							else
								Game.showMenu(0);
						break;

					case 9: // '\t'
						if((keyMask & 3) != 0)
						{
							PackedText.slots[2] = PackedText.regs[1];
							boolean vibrationOn = PackedText.slots[2] != 0 ? false : true;
							PackedText.setVibrationEnabled(vibrationOn);
							Game.pauseFor(1000);
						}
						if((keyMask & 0x20) != 0)
							if(PackedText.phase >= 5)
								Game.showMenu(1);
							else
								Game.showMenu(0);
						break;

					case 10: // '\n'
					case 11: // '\013'
						if((keyMask & 0x50) != 0)
						{
							PackedText.unusedD = PackedText.lastKey;
							if(PackedText.side == 1)
								Game.showMenu(4);
							else
								Game.showMenu(5);
						}
						break;

					case 12: // '\f'
						if((keyMask & 0x50) != 0)
						{
							if(PackedText.phase < 5)
								Game.showMenu(0);
							else
								Game.showMenu(1);
						}
						break;

					case 13: // '\r'
						if((keyMask & 3) != 0)
							PackedText.slots[4] = PackedText.regs[2];
						if((keyMask & 0x20) != 0)
							if(PackedText.phase >= 5)
								Game.showMenu(1);
							else
								Game.showMenu(0);
						break;

					case 42: // '*'
						Game.updateMenuState();
						break;
					}
					break;
				}
				keyMask = nextMask;
			}
			keyMask &= ~handledMask;
			if(resetSlot >= 0)
				Game.showMenu(resetSlot);
			if(skipRemainingOnCmp)
			{
				actionSwitch:
				switch(PackedText.platform)
				{
				case 1: // '\001'
					switch(savedTimerVal)
					{
					case 0: // '\0'
						break;

					case 1: // '\001'
						if(!Game.app.session.closing)
							Game.app.session.closing = true;
						Game.release(Game.mainView);
						return keyMask;

					case 2: // '\002'
						GameEngine.changeState(8);
						return keyMask;

					case 3: // '\003'
						if(PackedText.phase == 3)
						{
							PackedText.cameraMode = PackedText.savedCameraMode;
							PackedText.matchLength = PackedText.savedMatchLength;
							PackedText.unitIndex[0] = PackedText.selectedTeam;
							Game.showMenu(23);
							return keyMask;
						}
						if(PackedText.phase == 0)
						{
							Game.showMenu(17);
							return keyMask;
						}
						if(PackedText.phase == 1)
						{
							Game.showMenu(19);
							return keyMask;
						}
						break;

					case 4: // '\004'
						if(PackedText.maxA[PackedText.regs[1]] >= PackedText.regs[0])
						{
							PackedText.phase = 0;
							Game.loadStage(PackedText.stageA = PackedText.regs[1] * 6 + PackedText.regs[0]);
							setGameState(4);
							PackedText.flagB = 1;
							GameEngine.changeState(5);
						}
						return keyMask;

					case 5: // '\005'
						if(PackedText.maxB[PackedText.regs[1]] >= PackedText.regs[0])
						{
							PackedText.phase = 1;
							PackedText.stageB = PackedText.regs[1] * 6 + PackedText.regs[0];
							break actionSwitch;
						}
						return keyMask;

					default:
						return keyMask;
					}
					setGameState(4);
					PackedText.flagB = 0;
					GameEngine.changeState(5);
					return keyMask;

				case 2: // '\002'
					switch(savedTimerVal)
					{
					case 0: // '\0'
						boolean soundOn = PackedText.slots[1] != 0 ? false : true;
						setSoundEnabled(soundOn);
						GameEngine.changeState(2);
						return keyMask;

					default:
						return keyMask;
					}

				case 3: // '\003'
					switch(savedTimerVal)
					{
					case 0: // '\0'
						if(PackedText.fadeState == 1)
						{
							PackedText.fadeLastTime = System.currentTimeMillis();
							PackedText.fadeDelta = 0L;
							PackedText.fadeElapsed = 0L;
							PackedText.fadeLevel = 0;
						}
						PackedText.gameState = PackedText.previousState;
						return keyMask;

					case 1: // '\001'
						GameEngine.changeState(3);
						return keyMask;

					case 3: // '\003'
						GameEngine.changeState(3);
						if(PackedText.phase == 0)
						{
							PackedText.menuReturn = 16;
							PackedText.regs[2] = PackedText.slots[8] * 6 + PackedText.slots[7];
							return keyMask;
						}
						if(PackedText.phase == 1)
						{
							PackedText.menuReturn = 18;
							PackedText.regs[2] = PackedText.slots[10];
						}
						return keyMask;

					case 4: // '\004'
						if(PackedText.unusedA == 1)
						{
							PackedText.phase = 5;
							PackedText.resetStats();
							PackedText.selectedPlayer = 0;
							GameEngine.resetMatch();
							if(PackedText.side == 1)
								setGameState(7);
							else
								Game.showMenu(3);
							PackedText.phase = 5;
							PackedText.roundCount = 1;
							Component.clearSelection();
							PackedText.refreshSquad();
							return keyMask;
						}
						if(PackedText.unusedA == 0)
						{
							if(PackedText.phase == 5)
							{
								if(PackedText.side == 1)
									PackedText.phase = 6;
								else
									PackedText.phase = 7;
							}
							PackedText.tutorialStep = 0;
							GameEngine.advanceStep();
							Game.showMenu(9);
						}
						return keyMask;

					case 5: // '\005'
						if(PackedText.restartPending)
						{
							PackedText.restartPending = false;
							PackedText.gameState = 11;
							return keyMask;
						}
						PackedText.gameState = 7;
						return keyMask;

					case 6: // '\006'
						if(PackedText.phase == 0)
						{
							Game.loadStage(PackedText.stageA);
							setGameState(4);
							PackedText.flagB = 1;
							GameEngine.changeState(5);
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
				int halMode = PackedText.stageB;
				for(int i = 0; i < 11; i++)
				{
					PackedText.presetPlacement[i] = 0;
					PackedText.presetTarget[i] = 0;
				}

				PackedText.stageFlags = 0;
				PackedText.side = 1;
				if((0x27 & 1 << halMode) == 0)
				{
					PackedText.side = 0;
					PackedText.stageFlags = 32768;
				}
				PackedText.stageStep = 0;
				switch(halMode)
				{
				case 0: // '\0'
					PackedText.unitIndex[0] = 4;
					PackedText.unitIndex[1] = 0;
					break;

				case 1: // '\001'
					PackedText.unitIndex[0] = 5;
					PackedText.unitIndex[1] = 0;
					break;

				case 2: // '\002'
					PackedText.unitIndex[0] = 9;
					PackedText.unitIndex[1] = 0;
					break;

				case 3: // '\003'
					PackedText.unitIndex[0] = 10;
					PackedText.unitIndex[1] = 5;
					break;

				case 4: // '\004'
					PackedText.unitIndex[0] = 14;
					PackedText.unitIndex[1] = 0;
					break;

				case 5: // '\005'
					PackedText.unitIndex[0] = 0;
					PackedText.unitIndex[1] = 14;
					break;
				}
				PackedText.matchLength = 50;
				GameEngine.resetMatch();
				switch(halMode)
				{
				case 0: // '\0'
					PackedText.presetTarget[0] = 228;
					PackedText.presetTarget[1] = 10;
					PackedText.stageFlags = 1;
					GameEngine.placePlayer(1, 427, 10);
					GameEngine.placePlayer(0, 135, 7);
					PackedText.stageMode = 1;
					PackedText.matchLength = 57;
					PackedText.roundCount = 28;
					PackedText.presetPlacement[0] = 135;
					PackedText.presetPlacement[1] = 7;
					PackedText.roundMarks[0] = PackedText.roundCount - 1;
					PackedText.roundMarks[1] = 122;
					break;

				case 1: // '\001'
					PackedText.presetTarget[0] = 376;
					PackedText.presetTarget[1] = 1;
					PackedText.stageFlags = 1;
					GameEngine.placePlayer(0, 276, 0);
					PackedText.presetPlacement[0] = 276;
					PackedText.presetPlacement[1] = 0;
					PackedText.matchLength = 65;
					PackedText.roundCount = 41;
					PackedText.roundMarks[0] = PackedText.roundCount - 1;
					break;

				case 2: // '\002'
					PackedText.presetTarget[0] = 286;
					PackedText.presetTarget[1] = 10;
					PackedText.stageFlags = 1;
					PackedText.presetPlacement[0] = 0;
					PackedText.presetPlacement[1] = 0;
					PackedText.matchLength = 50;
					break;

				case 3: // '\003'
					PackedText.presetTarget[1] = 10;
					PackedText.presetTarget[0] = 116;
					PackedText.stageFlags = 2;
					PackedText.presetPlacement[1] = 0;
					PackedText.presetPlacement[0] = 0;
					PackedText.matchLength = 40;
					break;

				case 4: // '\004'
					PackedText.presetTarget[1] = 10;
					PackedText.presetTarget[0] = 236;
					PackedText.stageFlags = 2;
					GameEngine.placePlayer(0, 235, 10);
					GameEngine.placePlayer(1, 92, 6);
					PackedText.presetPlacement[1] = 6;
					PackedText.presetPlacement[0] = 92;
					PackedText.stageMode = 1;
					PackedText.matchLength = 60;
					PackedText.roundCount = 21;
					PackedText.roundMarks[0] = 63;
					PackedText.roundMarks[1] = PackedText.roundCount - 1;
					break;

				case 5: // '\005'
					PackedText.presetTarget[0] = 204;
					PackedText.presetTarget[1] = 10;
					PackedText.stageFlags = 1;
					GameEngine.placePlayer(0, 17, 4);
					PackedText.presetPlacement[0] = 17;
					PackedText.presetPlacement[1] = 4;
					PackedText.matchLength = 50;
					PackedText.roundCount = 5;
					PackedText.roundMarks[0] = PackedText.roundCount - 1;
					break;
				}
				setGameState(4);
				PackedText.flagB = 1;
				GameEngine.changeState(5);
				return keyMask;
			}
			if(PackedText.itemCount != 0)
			{
				// cursor steps are packed as signed 6-bit fields of the state bits
				if((keyMask & 1) != 0)
					PackedText.unusedA += stateBits << 14 >> 26;
				if((keyMask & 2) != 0)
					PackedText.unusedA += stateBits << 8 >> 26;
				if((keyMask & 4) != 0)
				{
					PackedText.unusedA += stateBits << 26 >> 26;
					PackedText.slideOffset = 0;
				}
				if((keyMask & 8) != 0)
				{
					PackedText.unusedA += stateBits << 20 >> 26;
					PackedText.slideOffset = 0;
				}
				if(PackedText.listView[7] > 0)
				{
					int itemTop = PackedText.scriptData[PackedText.listView[9] + (PackedText.unusedA << 1)] & 0xff | (PackedText.scriptData[PackedText.listView[9] + (PackedText.unusedA << 1) + 1] & 0xff) << 8;
					while(itemTop < PackedText.listView[6] && PackedText.listView[5] > 0)
					{
						PackedText.listView[5]--;
						PackedText.listView[6] = PackedText.scriptData[PackedText.listView[9] + (PackedText.listView[5] << 1)] & 0xff
								| (PackedText.scriptData[PackedText.listView[9] + (PackedText.listView[5] << 1) + 1] & 0xff) << 8;
					}
					while(itemTop > PackedText.listView[6] + PackedText.listView[8] && PackedText.listView[5] < PackedText.listView[7])
					{
						PackedText.listView[5]++;
						PackedText.listView[6] = PackedText.scriptData[PackedText.listView[9] + (PackedText.listView[5] << 1)] & 0xff
								| (PackedText.scriptData[PackedText.listView[9] + (PackedText.listView[5] << 1) + 1] & 0xff) << 8;
					}
				}
			}
		}
		if(PackedText.listView[7] < 0)
		{
			if((keyMask & 4) != 0 && (PackedText.listOffset -= PackedText.pageSize) < 0)
				PackedText.listOffset = 0;
			if((keyMask & 8) != 0 && PackedText.listOffset + PackedText.pageSize < PackedText.listSize)
				PackedText.listOffset += PackedText.pageSize;
		}
		Component.moveCursor(keyMask, 1, 0);
		if(PackedText.itemCount == 0)
			Component.moveCursor(keyMask, 4, 5);
		if((PackedText.lastKey == 12 || PackedText.lastKey == 13) && PackedText.platform == 3 && (keyMask & 0x20) != 0)
			Game.showMenu(0);
		return keyMask;
	}

	public static void drawMesh(Renderer target, int[] mesh, int offsetX, int offsetY, int pitch, int yaw, int depth)
	{
		int[] screenCoords = PackedText.screenCoords;
		int[] viewCoords = PackedText.viewCoords;
		int pitchSin = PackedText.sinTable[pitch & 0xff] >> 8;
		int pitchCos = PackedText.sinTable[pitch + 64 & 0xff] >> 8;
		int yawSin = PackedText.sinTable[yaw & 0xff] >> 2;
		int yawCos = PackedText.sinTable[yaw + 64 & 0xff] >> 2;
		int header;
		int faceCount = mesh[(header = mesh[0]) + 1];
		PackedText.lastFace = -1;
		int v = mesh[1];
		int vertexCount = mesh[header];
		int out = 0;
		// rotate and project the vertices
		while(vertexCount > 0)
		{
			int px = mesh[v] + offsetX;
			int py = mesh[v + 1] + offsetY - 202;
			int rx = px * yawSin - py * yawCos >> 8;
			int ry = px * yawCos + py * yawSin;
			int pz = mesh[v + 2] << 6;
			int ty = pz * pitchSin + rx * pitchCos;
			int tz = rx * pitchSin - pz * pitchCos + depth;
			viewCoords[out] = ry >> 7;
			viewCoords[out + 1] = ty >> 7;
			viewCoords[out + 2] = tz >> 7;
			if(tz < 524288)
			{
				screenCoords[out] = Integer.MIN_VALUE;
			} else
			{
				screenCoords[out] = ry * PackedText.viewWidth / tz + PackedText.viewWidth / 2;
				screenCoords[out + 1] = ty * PackedText.viewWidth / tz + PackedText.viewHeight / 2;
			}
			vertexCount--;
			out += 3;
			v += 3;
		}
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
				if(clipped != 7)
				{
					int[] clip = PackedText.clipCoords;
					clip[0] = viewCoords[va];
					clip[1] = viewCoords[va + 1];
					clip[2] = viewCoords[va + 2];
					clip[3] = viewCoords[vb];
					clip[4] = viewCoords[vb + 1];
					clip[5] = viewCoords[vb + 2];
					clip[6] = viewCoords[vc];
					clip[7] = viewCoords[vc + 1];
					clip[8] = viewCoords[vc + 2];
					switch(clipped)
					{
					case 1:
						{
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
			face++;
			colorIndex++;
		}
	}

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
				if(arr[pos++] != 30)
				{
					PackedText.flagB3 = false;
					PackedText.flagC3 = false;
					PackedText.flagD3 = false;
					PackedText.flagE3 = false;
					return;
				}
				PackedText.selectedTeam = arr[pos++];
				PackedText.cupProgress = arr[pos++];
				PackedText.cupStage = arr[pos++];
				PackedText.cupRound = arr[pos++];
				PackedText.savedCameraMode = arr[pos++];
				PackedText.savedMatchLength = arr[pos++];
				if(arr[pos++] != 0)
					PackedText.optionUnlocked = true;
				else
					PackedText.optionUnlocked = false;
				if(arr[pos++] != 0)
					PackedText.bonusUnlocked = true;
				else
					PackedText.bonusUnlocked = false;
				for(int i = 0; i < 12; i++) {
					for(int x = 0; x < 20; x++) {
						for(int y = 0; y < 4; y++) {
							PackedText.teamRecords[i][x][y] = Game.readInt(arr, pos);
							pos += 4;
						}

					}

				}

				for(int player = 0; player < 4; player++) {
					for(int i = 0; i < 3; i++)
						PackedText.groups[player][i] = arr[pos++];

				}

				for(int i = 0; i < 8; i++)
					PackedText.roundOf16[i] = arr[pos++];

				for(int i = 0; i < 8; i++)
					PackedText.quarterFinal[i] = arr[pos++];

				for(int i = 0; i < 4; i++)
					PackedText.semiFinal[i] = arr[pos++];

				for(int i = 0; i < 4; i++) {
					for(int kind = 0; kind < 6; kind++)
						PackedText.groupFixtures[i][kind] = arr[pos++];

				}

				for(int buff = 0; buff < 24; buff++) {
					for(int i = 0; i < 2; i++)
						PackedText.knockoutPairs[buff][i] = arr[pos++];

				}

				for(int i = 0; i < 4; i++)
					PackedText.semiPairs[i] = arr[pos++];

				for(int i = 0; i < 2; i++)
					PackedText.finalPair[i] = arr[pos++];

				if(arr[pos] != 0)
					PackedText.flagB3 = true;
				else
					PackedText.flagB3 = false;
				pos++;
				if(arr[pos] != 0)
					PackedText.flagC3 = true;
				else
					PackedText.flagC3 = false;
				pos++;
				PackedText.flagD3 = true;
				PackedText.flagE3 = true;
				if(arr[pos] != 25)
				{
					PackedText.flagB3 = false;
					PackedText.flagC3 = false;
					PackedText.flagD3 = false;
					PackedText.flagE3 = false;
				}
				pos++;
				if(arr[pos++] == 0)
					PackedText.flagD3 = false;
				for(int i = 0; i < 3; i++)
					PackedText.maxA[i] = arr[pos++];

				PackedText.stageA = arr[pos++];
				if(arr[pos++] == 0)
					PackedText.flagE3 = false;
				for(int i = 0; i <= 0; i++)
					PackedText.maxB[0] = arr[pos++];

				PackedText.stageB = arr[pos++];
				for(int i = 0; i < 15; i++)
					PackedText.slotOf[i] = -1;

				for(int i = 0; i < 12; i++)
				{
					PackedText.slotOrder[i] = arr[pos++];
					PackedText.slotOf[PackedText.slotOrder[i]] = i;
				}

			} else
			{
				int pos = 0;
				if(arr[pos] == 25)
				{
					pos++;
					PackedText.activeSide = arr[pos++];
					for(int i = 0; i < 2; i++)
						PackedText.selectedPlayers[i] = arr[pos++];

					for(int i = 0; i < 2; i++)
					{
						for(int j = 0; j < 11; j++)
						{
							PackedText.sidePositions[i][j] = arr[pos];
							PackedText.sideRoles[i][j] = arr[pos + 1];
							pos += 2;
						}

						for(int i1 = 0; i1 < 12; i1++)
						{
							PackedText.sideStats[i][i1] = Game.readInt(arr, pos);
							pos += 4;
						}

					}

					for(int i = 0; i < 2; i++)
					{
						PackedText.sidePoints[i] = Game.readInt(arr, pos);
						pos += 4;
					}

					PackedText.direction = arr[pos++];
					PackedText.selectedPlayer = arr[pos++];
					for(int i = 0; i < 2; i++)
					{
						for(int j = 0; j < 2; j++)
						{
							PackedText.sideTotals[i][j] = Game.readInt(arr, pos);
							pos += 4;
						}

					}

					for(int co = 0; co < 4; co++)
					{
						for(int w = 0; w < 2; w++)
						{
							PackedText.quarterScores[co][w] = Game.readInt(arr, pos);
							pos += 4;
						}

					}

					for(int i = 0; i < 20; i++)
						PackedText.playerFlags[i] = arr[pos++];

					PackedText.tacticValue = arr[pos++];
					PackedText.tacticAlt = arr[pos++];
					for(int i = 0; i < 11; i++)
					{
						PackedText.unitRoleTable[i] = arr[pos++];
						PackedText.unitOrderTable[i] = arr[pos++];
					}

					PackedText.side = arr[pos++];
					PackedText.stageMode = arr[pos++];
					PackedText.matchLength = arr[pos++];
					PackedText.roundCount = arr[pos++];
					PackedText.matchStage = arr[pos++];
					PackedText.lineupIndex = arr[pos++];
					for(int side = 0; side < 2; side++)
					{
						PackedText.unitIndex[side] = arr[pos++];
						PackedText.fouls[side] = arr[pos++];
						PackedText.unitMoves[side] = Game.readInt(arr, pos);
						pos += 4;
					}

					if(arr[pos++] != 0)
						PackedText.stageFinished = true;
					else
						PackedText.stageFinished = false;
					if(arr[pos++] != 0)
						PackedText.halfTimeDone = true;
					else
						PackedText.halfTimeDone = false;
					if(arr[pos++] != 0)
						PackedText.fullTimeDone = true;
					else
						PackedText.fullTimeDone = false;
					PackedText.weather = arr[pos++];
					for(int i = 0; i < 2; i++)
					{
						PackedText.shots[i] = Game.readInt(arr, pos);
						pos += 4;
						PackedText.shotsOnTarget[i] = Game.readInt(arr, pos);
						pos += 4;
					}

					PackedText.matchFlag = arr[pos++];
					PackedText.elapsedTicks = Game.readInt(arr, pos);
					pos += 4;
					if(arr[pos++] != 0)
						PackedText.extendedTactics = true;
					else
						PackedText.extendedTactics = false;
					PackedText.cameraMode = arr[pos++];
					for(int i = 0; i < 2; i++)
					{
						PackedText.roundMarks[i] = arr[pos++];
						PackedText.roundScores[i] = arr[pos++];
					}

					PackedText.homeSide = arr[pos++];
					for(int i = 0; i < 6; i++)
					{
						PackedText.stageScores[i] = Game.readInt(arr, pos);
						pos += 4;
					}

					PackedText.stageA = arr[pos++];
					PackedText.stageVariant = arr[pos++];
					PackedText.matchClock = Game.readInt(arr, pos);
					pos += 4;
					for(int i = 0; i < 11; i++)
					{
						PackedText.playerEnergy[i] = arr[pos++] & 0xff;
						PackedText.playerMorale[i] = arr[pos++] & 0xff;
					}

					PackedText.stageB = arr[pos++];
					PackedText.stageStep = arr[pos++];
					PackedText.stageFlags = Game.readInt(arr, pos);
					pos += 4;
					for(int i = 0; i < 11; i++)
					{
						PackedText.presetTarget[i] = Game.readInt(arr, pos);
						pos += 4;
						PackedText.presetPlacement[i] = Game.readInt(arr, pos);
						pos += 4;
					}

					for(int i = 0; i < 6; i++)
					{
						for(int j = 0; j < 6; j++)
						{
							PackedText.standings[i][j] = Game.readInt(arr, pos);
							pos += 4;
						}

					}

					for(int i = 0; i < 6; i++)
					{
						for(int j = 0; j < 2; j++)
						{
							PackedText.groupScores[i][j] = Game.readInt(arr, pos);
							pos += 4;
						}

					}

				}
			}
	}

	private static int processEntry(int id, int flags, int parentX, int parentY)
	{
		int[] rect = PackedText.rect;
		int commands = Component.readByte();
		for(int i = 0; i < 4; i++)
		{
			int val = PackedText.scriptData[PackedText.resourcePos] & 0xff | (PackedText.scriptData[PackedText.resourcePos + 1] & 0xff) << 8;
			PackedText.resourcePos += 2;
			rect[i] = val;
		}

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
		int frameIdx;
		int j;
		int flipMode;
		if((commands & 3) < 2)
		{
			int animId = 255;
			frameIdx = 255;
			j = Component.readByte();
			if((commands & 0x80) != 0)
				frameIdx = Component.readByte();
			if((commands & 0x40) != 0)
				animId = Component.readByte();
			if(PackedText.isMessageActive && animId != 255)
				frameIdx = animId;
			if((commands & 0x20) != 0)
			{
				Component.readByte();
				flags = 1;
			}
			if((commands & 0x10) != 0)
				vx -= PackedText.listView[1];
			System.arraycopy(rect, 0, rect, 4, 4);
			flipMode = 0;
		} else
		{
			if((commands & 3) == 3)
			{
				// linked entry: draw it in place, then continue after this one
				int c = Component.readByte();
				GameEngine.resetDrawState();
				applyVars(true);
				if((commands & 0x80) != 0)
				{
					if(PackedText.itemCount == 0 || PackedText.unusedA == id)
					{
						PackedText.isMessageActive = true;
						PackedText.activeSlot = PackedText.resourcePos;
					}
					PackedText.resourcePos += 4;
					PackedText.resourcePos = Component.readByte() + PackedText.resourcePos;
					id++;
				}
				int i = PackedText.resourcePos;
				PackedText.resourcePos = PackedText.scriptData[PackedText.entryTable + (c << 1)] & 0xff | (PackedText.scriptData[PackedText.entryTable + (c << 1) + 1] & 0xff) << 8;
				Component.readByte();
				applyVars(PackedText.isMessageActive);
				processEntry(id, flags, vx, vy);
				PackedText.isMessageActive = false;
				GameEngine.resetDrawState();
				PackedText.resourcePos = i;
				return id;
			}
			frameIdx = Component.readByte();
			flipMode = Component.readByte();
			j = 0;
		}
		if(frameIdx != 255 && (flags & 2) == 0)
		{
			int grp = PackedText.varData[frameIdx << 1] & 0xff | (PackedText.varData[(frameIdx << 1) + 1] & 0xff) << 8;
			int type = flipMode >> 2;
			switch(PackedText.platform)
			{
			case 1:
				if(type == 44)
				{
					if(PackedText.regs[0] != -1)
					{
						if(PackedText.unusedA > 10)
							PackedText.regs[254] = 1715510;
						else
						if((PackedText.unusedA & 1) == 0)
							PackedText.regs[254] = 4288390;
						else
							PackedText.regs[254] = 3233127;
						if(PackedText.regs[0] == PackedText.unusedA)
							PackedText.regs[254] = 12069932;
						if((++PackedText.blinkCounter & 8) == 0)
							PackedText.regs[254] = 15218230;
						PackedText.blinkCounter &= 255;
					} else
					{
						PackedText.regs[254] = 15218230;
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
			if(PackedText.slideTarget > 0)
				rect[0] += PackedText.slideOffset;
			if(PackedText.slideOffset < PackedText.slideTarget)
			{
				PackedText.slideOffset++;
				PackedText.redrawFlag = 1;
			}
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
			boolean flipX = flipMode != 2;
			PackedText.drawSprite(grp, flipX, rect[0], rect[1], rect[2], rect[3], flipMode & 3, type);
			if(type == 62 && id < 32)
			{
				int zone;
				PackedText.gridIndex = (zone = PackedText.gridIndex) + 1;
				PackedText.leftZones[zone][0] = rect[4] - 10;
				PackedText.leftZones[zone][1] = rect[0] + 10;
				PackedText.leftZones[zone][2] = rect[1] - 10;
				PackedText.leftZones[zone][3] = rect[1] + rect[3] + 10;
				PackedText.rightZones[zone][0] = rect[0] + rect[2] - 10;
				PackedText.rightZones[zone][1] = rect[4] + rect[6] + 10;
				PackedText.rightZones[zone][2] = rect[1] - 10;
				PackedText.rightZones[zone][3] = rect[1] + rect[3] + 10;
			}
		}
		for(int l = 0; l < j; l++)
			id = processEntry(id, flags, vx, vy);

		return id;
	}

	public static void updateEnemies()
	{
		for(int i = 0; i < 11; i++)
		{
			int enemy[] = PackedText.actors[i];
			switch(enemy[9])
			{
			default:
				break;

			case 0: // '\0'
				if((enemy[11] & 1) != 0 && (enemy[0] != enemy[12] || enemy[1] != enemy[13]))
				{
					Component.setPlayerState(i, 1);
				} else
				{
					enemy[10] = GameEngine.angleTo((PackedText.ball[0] >> 16) - enemy[0], (PackedText.ball[1] >> 16) - enemy[1]);
				}
				break;

			case 1: // '\001'
				if((enemy[11] & 1) == 0)
				{
					Component.setPlayerState(i, 0);
				} else
				{
					enemy[7]++;
					GameEngine.moveToward(i, enemy[12], enemy[13]);
				}
				PackedText.updateActor(i);
				break;

			case 2: // '\002'
				enemy[7]++;
				if(enemy[7] >= enemy[14])
					Component.setPlayerState(i, 5);
				break;

			case 3: // '\003'
				enemy[7]++;
				if(enemy[7] >= enemy[14])
				{
					PackedText.eventTick = PackedText.tick;
					Component.setPlayerState(i, 7);
				}
				break;

			case 4: // '\004'
			case 9: // '\t'
				if(PackedText.attackSide == 1)
					enemy[10] = GameEngine.angleTo(-enemy[0], 1096 - enemy[1]);
				else
					enemy[10] = GameEngine.angleTo(-enemy[0], -1096 - enemy[1]);
				enemy[7]++;
				if(enemy[9] == 4 && enemy[7] >= (enemy[14] + 1) / 2)
				{
					enemy[9] = 9;
					if(PackedText.attackSide == 1)
					{
						if(PackedText.actors[0][1] == 1096)
							Game.setTarget(71827456, PackedText.kickPower);
						else
							Game.setTarget(65929216, PackedText.kickPower);
					} else
					if(PackedText.actors[1][1] == -1096)
						Game.setTarget(-71827456, PackedText.kickPower);
					else
						Game.setTarget(-65929216, PackedText.kickPower);
				}
				if(enemy[7] >= enemy[14])
					Component.setPlayerState(i, 0);
				break;

			case 5: // '\005'
				if((enemy[11] & 1) != 0 && (enemy[0] != enemy[12] || enemy[1] != enemy[13]))
				{
					Component.setPlayerState(i, 1);
				} else
				{
					enemy[10] = GameEngine.angleTo((PackedText.ball[0] >> 16) - enemy[0], (PackedText.ball[1] >> 16) - enemy[1]);
					PackedText.updateActor(i);
				}
				break;

			case 6: // '\006'
				enemy[7]++;
				enemy[10] = GameEngine.angleTo(0 - enemy[0], -1006 - enemy[1]);
				break;

			case 7: // '\007'
				enemy[10] = GameEngine.angleTo(-enemy[0], -enemy[1]);
				if(i == 0 || i == 1)
				{
					if(enemy[1] == 1096 || enemy[1] == -1096)
					{
						Game.resetPlay();
						Component.setPlayerState(i, 0);
					} else
					{
						Component.setPlayerState(i, 8);
					}
				} else
				if(!PackedText.ballOut)
				{
					PackedText.ballOut = true;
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
						enemy[10] = GameEngine.angleTo(-enemy[0], 1006 - enemy[1]);
					} else
					{
						PackedText.nearSide = 0;
						enemy[10] = GameEngine.angleTo(-enemy[0], -1006 - enemy[1]);
					}
					PackedText.savedState = PackedText.gameState;
					if(PackedText.side == 1 || PackedText.replayMode)
					{
						PackedText.kickPower = 120;
						if(!PackedText.replayMode)
							PackedText.attackSide = PackedText.nearSide;
						setGameState(31);
					} else
					{
						startFade(1);
						GameEngine.startEvent(2, 10);
						drawRow();
						setGameState(28);
					}
				}
				break;

			case 8: // '\b'
				enemy[7]++;
				GameEngine.moveToward(i, enemy[12], enemy[13]);
				PackedText.ball[0] = enemy[0] << 16;
				PackedText.ball[1] = enemy[1] << 16;
				if(enemy[1] == 1096 || enemy[1] == -1096)
				{
					Game.resetPlay();
					Component.setPlayerState(i, 0);
				}
				break;
			}
		}

	}

	public static void setupStage(int i, int param) {
		switch(i) {
			default:
				break;

			case 0: // '\0'
				PackedText.regs[2] = param + 1;
				PackedText.regs[3] = 3;
				int idx = param << 1;
				for(int j = 0; j < 4; j++) {
					PackedText.regs[j * 5 + 5] = j;
					PackedText.regs[j * 5 + 6] = PackedText.groupFixtures[j][idx];
					PackedText.regs[j * 5 + 7] = PackedText.groupFixtures[j][idx + 1];
				}

				break;

			case 1: // '\001'
				PackedText.regs[2] = param + 1;
				PackedText.regs[3] = 6;
				int off = param << 1;
				for(int k = 0; k < 2; k++) {
					PackedText.regs[k * 5 + 5] = k + 5;
					if(PackedText.cupProgress <= 0) {
						PackedText.regs[k * 5 + 6] = 0;
						PackedText.regs[k * 5 + 7] = 0;
						PackedText.regs[50 + (k << 1)] = 469;
						PackedText.regs[50 + (k << 1) + 1] = 469;
					} else
					if(PackedText.knockoutPairs[off + k][0] == PackedText.quarterFinal[0] || PackedText.knockoutPairs[off + k][0] == PackedText.quarterFinal[1] || PackedText.knockoutPairs[off + k][0] == PackedText.quarterFinal[2] || PackedText.knockoutPairs[off + k][0] == PackedText.quarterFinal[3])
					{
						if(k == 0) {
							PackedText.regs[k * 5 + 6] = PackedText.knockoutPairs[off][0];
							PackedText.regs[k * 5 + 7] = PackedText.knockoutPairs[off][1];
							PackedText.regs[50 + (k << 1)] = 16;
							PackedText.regs[50 + (k << 1) + 1] = 16;
						} else {
							PackedText.regs[k * 5 + 6] = PackedText.knockoutPairs[off][0];
							PackedText.regs[k * 5 + 7] = PackedText.knockoutPairs[off][1];
							PackedText.regs[50 + (k << 1)] = 16;
							PackedText.regs[50 + (k << 1) + 1] = 16;
						}
					} else {
						PackedText.regs[k * 5 + 6] = PackedText.knockoutPairs[off + 1][0];
						PackedText.regs[k * 5 + 7] = PackedText.knockoutPairs[off + 1][1];
						PackedText.regs[50 + (k << 1)] = 16;
						PackedText.regs[50 + (k << 1) + 1] = 16;
					}
				}

				break;

			case 2: // '\002'
				PackedText.regs[2] = param + 1;
				PackedText.regs[3] = 2;
				if(PackedText.cupProgress < 2) {
					PackedText.regs[6] = 0;
					PackedText.regs[7] = 0;
					PackedText.regs[50] = 469;
					PackedText.regs[51] = 469;
				} else {
					PackedText.regs[6] = PackedText.semiPairs[param << 1];
					PackedText.regs[7] = PackedText.semiPairs[(param << 1) + 1];
					PackedText.regs[50] = 16;
					PackedText.regs[51] = 16;
				}
				break;

			case 3: // '\003'
				if(PackedText.cupProgress < 3) {
					PackedText.regs[6] = 0;
					PackedText.regs[7] = 0;
					PackedText.regs[50] = 469;
					PackedText.regs[51] = 469;
				} else {
					PackedText.regs[6] = PackedText.finalPair[0];
					PackedText.regs[7] = PackedText.finalPair[1];
					PackedText.regs[50] = 16;
					PackedText.regs[51] = 16;
				}
				break;
			}
	}

	public static void loadMap(int side0, int side1, boolean bRearView) {
		int offset = 0;
		for(int i = 0; i < 20; i++) {
			for(int j = 0; j < 5; j++)
				PackedText.playerStats[i][j] = -1;

		}

		for(int i = 0; i < 20; i++) {
			for(int j = 0; j < 5; j++)
				PackedText.opponentStats[i][j] = -1;

		}

		if(bRearView && (PackedText.cameraMode == 0 && PackedText.unitIndex[0] == side1 || PackedText.cameraMode == 2 && PackedText.unitIndex[0] == side0))
			offset = 1;
		for(int i = 0; i < 20; i++) {
			int index = side0 * 20 * 7;
			for(int j = 0; j < 3; j++)
				PackedText.playerStats[i][j] = (PackedText.d_9[index + i * 7 + j] & 0xff) >> offset;

			if((PackedText.d_9[index + i * 7 + 6] & 0x10) == 16)
				PackedText.playerStats[i][3] = 0;
			else
				PackedText.playerStats[i][3] = 1;
			PackedText.playerStats[i][4] = PackedText.d_9[index + i * 7 + 6] & 3;
			if((PackedText.d_9[index + i * 7 + 6] & 0xc) == 4)
				PackedText.keyPlayer[side0] = (byte)i;
		}

		offset = 0;
		if(bRearView && (PackedText.cameraMode == 0 && PackedText.unitIndex[0] == side0 || PackedText.cameraMode == 2 && PackedText.unitIndex[0] == side1))
			offset = 1;
		for(int i = 0; i < 20; i++) {
			int index = side1 * 20 * 7;
			PackedText.opponentStats[i][0] = PackedText.d_9[index + i * 7 + 3] & 0xff;
			for(int j = 1; j < 3; j++)
				PackedText.opponentStats[i][j] = (PackedText.d_9[index + i * 7 + 3 + j] & 0xff) >> offset;

			if((PackedText.d_9[index + i * 7 + 6] & 0x10) == 16)
				PackedText.opponentStats[i][3] = 0;
			else
				PackedText.opponentStats[i][3] = 1;
			PackedText.opponentStats[i][4] = PackedText.d_9[index + i * 7 + 6] & 0xc;
			if((PackedText.d_9[index + i * 7 + 6] & 0xc) == 4)
				PackedText.keyPlayer[side1] = (byte)i;
		}

	}

	public static void render(Renderer screen) {
		PackedText.targetRenderer = screen;
		if(PackedText.redrawFlag > 0)
		{
			PackedText.redrawFlag--;
			PackedText.clippedTop = 0;
			PackedText.clippedBottom = 0;
			if(PackedText.screenEntry >= 0)
			{
				PackedText.resourcePos = PackedText.screenEntry;
				int w = Component.readByte();
				int h = Component.readByte();
				Component.readByte();
				Component.readByte();
				Component.readByte();
				Component.readByte();
				int overlayX = Component.readByte();
				int overlayY = Component.readByte();
				Component.readByte();
				PackedText.resourcePos = (PackedText.resourcePos = Component.readByte() + PackedText.resourcePos) + 2;
				PackedText.resourcePos = Component.readByte() + PackedText.resourcePos;
				PackedText.resourcePos = Component.readByte() + PackedText.resourcePos;
				GameEngine.resetDrawState();
				PackedText.gridIndex = 0;
				processEntry(0, 0, 0, 0);
				if(PackedText.platform != 1 || PackedText.lastKey != 10 && PackedText.lastKey != 24 && PackedText.lastKey != 13 && PackedText.lastKey != 12 && PackedText.lastKey != 21)
				{
					int offX = 0;
					int unitY = 0;
					int y = 0;
					if(PackedText.platform == 3 && PackedText.lastKey == 10)
					{
						unitY = 33;
						offX = 3;
						y = -9;
					}
					if(PackedText.platform == 1 && PackedText.lastKey == 6)
						unitY = 0;
					screen.setClip(0, 0, 240, 400);
					if(PackedText.regs[231] == 1 || PackedText.lastKey == 30)
						PackedText.arrowImage.drawFrame(screen, (240 - PackedText.arrowImage.frameHeight(0)) / 2 + offX, PackedText.headerHeight + 2 + unitY, 0, 0, 0, 7);
					if(PackedText.regs[232] == 1 || PackedText.lastKey == 30)
						PackedText.arrowImage.drawFrame(screen, (240 - PackedText.arrowImage.frameHeight(0)) / 2, 400 - PackedText.arrowImage.frameWidth(0) - 62 + y, 0, 0, 0, 5);
					if(PackedText.regs[233] == 1 || PackedText.lastKey == 30 && PackedText.regs[6] == 1)
						PackedText.arrowImage.drawFrame(screen, 2, 338 - PackedText.arrowImage.frameHeight(0), 0, 0, 0, 2);
					if(PackedText.regs[234] == 1 || PackedText.lastKey == 30 && PackedText.regs[7] == 1)
						PackedText.arrowImage.drawFrame(screen, 240 - PackedText.arrowImage.frameWidth(0) - 2, 338 - PackedText.arrowImage.frameHeight(0), 0, 0, 0, 0);
				}
				Component.drawOverlay(screen, w, h, overlayX, overlayY);
			}
			if(PackedText.clippedTop != PackedText.regs[235] || PackedText.clippedBottom != PackedText.regs[236]) {
				PackedText.regs[235] = PackedText.clippedTop;
				PackedText.regs[236] = PackedText.clippedBottom;
				PackedText.redrawFlag = 1;
			}
		}
	}

	public static void setState(int toState, int mode, int param) {
		try {
			switch(mode) {
				case 0:
					PackedText.platform = toState;
					PackedText.charBuffer = new char[128];
					PackedText.regs = new int[256];
					PackedText.flagBytes = new byte[256];
					PackedText.glyphBuffer = new short[128];
					PackedText.currentText = new PackedText();
					PackedText.highlightRow = -1;
					PackedText.highlightCol = -1;
					PackedText.nameBuf.setLength(0);
					PackedText.nameBuf.insert(0, "/menu00.bin");
					PackedText.nameBuf.setCharAt(5, (char)(48 + PackedText.platform / 10));
					PackedText.nameBuf.setCharAt(6, (char)(48 + PackedText.platform % 10));
					PackedText.scriptData = GameEngine.loadResource(PackedText.nameBuf.toString());
					initPlatformMode();
					PackedText.resourcePos = (PackedText.scriptData[12] & 0xff) + ((PackedText.scriptData[13] & 0xff) << 8);
					PackedText.images = new ImageData[Component.readByte()];
					for(int i = 0; i < PackedText.images.length; i++) {
						Component.readString(PackedText.nameBuf);
						Component.readString(PackedText.pathBuf);
						if(PackedText.nameBuf.length() > 0)
							if(PackedText.pathBuf.length() > 0) {
								byte bs[] = GameEngine.loadResource(PackedText.pathBuf.toString());
								int s1 = (bs.length - 8) / ((bs[4] & 0xff) + ((bs[5] & 0xff) << 8));
								PackedText.images[i] = PackedText.createImage(PackedText.nameBuf.toString(), bs, ((bs[4] & 0xff) + ((bs[5] & 0xff) << 8)) / 3, s1);
							} else {
								PackedText.images[i] = Game.loadImage(PackedText.nameBuf.toString());
							}
						Component.readString(PackedText.nameBuf);
					}

					if(PackedText.arrowImage == null) {
						PackedText.arrowImage = Game.loadImage("/tra.png");
						PackedText.headerHeight = Game.loadImage("/headerbar.png").frameHeight(0);
					}
					break;

				case 1:
					PackedText.varData = new byte[(PackedText.scriptData[8] & 0xff) + ((PackedText.scriptData[9] & 0xff) << 8) - ((PackedText.scriptData[6] & 0xff) + ((PackedText.scriptData[7] & 0xff) << 8))];
					int entry = Component.startEntry(PackedText.platform, param);
					if(entry <= 0)
						entry = PackedText.scriptData[16] & 0xff;
					PackedText.lastKey = -1;
					Game.showMenu(entry);
					PackedText.redrawFlag = 10;
					break;
			}
		}
		catch(Exception e) {
			PackedText.errorCode = 1;
		}
	}

	public static void setGameState(int state)
	{
		while(true)
		{
			if(state != 29 && state != 5)
			{
				if(state == 26 && PackedText.gameState == 29)
					PackedText.resumeFlag = true;
			} else
			{
				PackedText.resumeFlag = false;
			}
			PackedText.previousState = PackedText.gameState;
			PackedText.gameState = state;
			switch(state)
			{
			case 1: // '\001'
			case 2: // '\002'
			case 3: // '\003'
			case 27: // '\033'
			case 28: // '\034'
			case 30: // '\036'
			case 31: // '\037'
			case 34: // '"'
				PackedText.inputBlocked = 1;
				return;

			case 5: // '\005'
				PackedText.inputBlocked = 0;
				Game.prepareScene(true);
				return;

			case 6: // '\006'
			case 7: // '\007'
				PackedText.inputBlocked = 0;
				PackedText.playState[6] = 6;
				PackedText.playState[7] = 0;
				PackedText.playState[8] = 2;
				return;

			case 8: // '\b'
			case 15: // '\017'
			case 25: // '\031'
			case 26: // '\032'
			case 29: // '\035'
			case 33: // '!'
			case 36: // '$'
				PackedText.inputBlocked = 0;
				return;

			case 9: // '\t'
				PackedText.inputBlocked = 0;
				PackedText.shotCount = 0;
				if(PackedText.shotLimit - PackedText.goalie[16] <= 0) {
					if(PackedText.goalie[16] > 0) {
						PackedText.goalie[6] = 18;
						PackedText.goalie[7] = 0;
						state = 36;
						continue;
					}
					PackedText.ball[10] = 0;
					PackedText.goalie[6] = PackedText.levelTable[PackedText.level * 6 + 3];
					PackedText.goalie[7] = 0;
					state = 10;
					continue;
				}
				break;

			case 10: // '\n'
				PackedText.inputBlocked = 0;
				PackedText.goalie[7] = 0;
				return;

			case 22: // '\026'
				PackedText.eventTick = PackedText.tick;
				// fall through
			case 12: // '\f'
			case 19: // '\023'
			case 21: // '\025'
				PackedText.messageTimer = 0;
				if(PackedText.gameState == 19 || PackedText.gameState == 22)
				{
					if(PackedText.gameState == PackedText.resumeState)
						PackedText.resumeState = PackedText.savedState;
					PackedText.inputBlocked = 1;
				}
				break;

			case 32: // ' '
				PackedText.inputBlocked = 0;
				PackedText.eventTick = PackedText.tick;
				if(PackedText.shotTaken)
				{
					PackedText.autoFinish = 1;
					PackedText.attempts = PackedText.maxAttempts;
				} else
				{
					PackedText.attempts++;
				}
				PackedText.eventTick = PackedText.tick;
				if(PackedText.autoFinish != 0)
				{
					PackedText.finishRound();
				} else
				{
					PackedText.cameraX = 10000;
					PackedText.cameraY = 0;
					PackedText.cameraAngle = -46;
					PackedText.cameraTilt = 0;
					PackedText.cameraZoom = 1638400;
				}
				if(PackedText.previousState != 32 && PackedText.previousState != 33)
					PackedText.roundOver = false;
				if(PackedText.attempts >= PackedText.maxAttempts)
				{
					PackedText.roundOver = true;
					return;
				}
				break;

			case 35: // '#'
				PackedText.eventTick = PackedText.tick;
				PackedText.inputBlocked = 0;
				Game.prepareScene(true);
				return;

			case 38: // '&'
			case 39: // '''
				for(int i = 2; i < 11; i++)
					PackedText.actors[i][11] &= ~1;

				PackedText.inputBlocked = 1;
				return;

			default:
				break;
			}
			return;
		}
	}

	public static void checkCollision(int param, int event)
	{
		if(PackedText.phase >= 5)
			return;
		if(!PackedText.shotTaken && PackedText.ball[7] < event && PackedText.ball[1] >= event && PackedText.ball[2] >> 16 <= 79 && PackedText.ball[0] >> 16 >= PackedText.goalie[0] + PackedText.goalie[11] - PackedText.goalie[3] && PackedText.ball[0] >> 16 <= PackedText.goalie[0] + PackedText.goalie[11] + PackedText.goalie[3])
		{
			PackedText.shotTaken = true;
			int fy = PackedText.ball[1];
			int fx = PackedText.ball[0];
			while(fy >> 16 < 1006)
			{
				fy += PackedText.ball[4];
				fx += PackedText.ball[3];
			}
			GameEngine.playSound(3, 0);
			PackedText.ball[3] = PackedText.ball[3] >> 2;
			PackedText.ball[4] = -65536;
			PackedText.ball[5] = PackedText.ball[5] >> 2;
			int df = Math.abs(fx >> 16);
			if(PackedText.goalBlocked || df > 20)
			{
				PackedText.shotTaken = false;
				return;
			}
			PackedText.shotSucceeds = false;
			switch(param)
			{
			case 1: // '\001'
			case 2: // '\002'
				if(Component.randomRange(1, 10) == 1)
					PackedText.shotSucceeds = true;
				break;

			default:
				if(Component.randomRange(1, 20) <= 11)
					PackedText.shotSucceeds = true;
				break;
			}
			if(PackedText.phase == 0 && Component.randomRange(1, 20) <= 17)
				PackedText.shotSucceeds = true;
			if(PackedText.phase == 1 && Component.randomRange(1, 20) <= 17)
				PackedText.shotSucceeds = true;
			PackedText.targetActor = -1;
			PackedText.actionDelay = 10;
			for(int j = 0; j < 11; j++)
				Component.setPlayerState(j, 6);

			setGameState(19);
			PackedText.eventTick = PackedText.tick;
		}
	}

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
		PackedText.indexLoaded = true;
	}

	public static void drawLogo(Renderer screen, int left, int top, int width, int height)
	{
		screen.setClip(0, 0, 240, 400);
		int w = PackedText.frameImage.frameWidth(4);
		int h = PackedText.frameImage.frameHeight(4);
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
				PackedText.frameImage.drawFrame(screen, (left - ox) + x * w, (top - oy) + y * h, i, 0, 20, 0);
			}

		}

	}

	public static void pickEnemies() {
		int target = 0;
		int score[] = new int[8];
		for(int i = 0; i < 8; i++) {
			PackedText.candidates[i] = -1;
			score[i] = 0;
		}

		int maxTarget = 0;
		int maxSide;
		if(PackedText.phase != 2 && PackedText.phase != 3)
			maxSide = 20;
		else
			maxSide = 11;
		do {
			for(int i = 0; i < maxSide; i++) {
				int j = PackedText.rankTable[i];
				if((PackedText.opponentStats[j][4] & 8) == 8 && j != PackedText.selectedPlayer && PackedText.isAvailable(j) && maxTarget < 8) {
					int val = PackedText.opponentStats[j][0] + PackedText.opponentStats[j][1] + PackedText.opponentStats[j][2];
					int k = 0;
					while(k < maxTarget) {
						if(val > score[k])
						{
							for(int l = maxTarget; l > k; l--) {
								PackedText.candidates[l] = PackedText.candidates[l - 1];
								score[l] = score[l - 1];
							}

							break;
						}
						k++;
					}
					PackedText.candidates[k] = j;
					score[k] = val;
					maxTarget++;
				}
			}

			if(maxTarget == 0)
			{
				for(int i = 0; i < 20; i++)
					PackedText.playerFlags[i] = 0;

			}
			target++;
		} while(maxTarget == 0 && target < 2);
	}

	public static int tryDecide(boolean bSameTeam)
	{
		if(PackedText.unitMoves[0] > PackedText.unitMoves[1])
		{
			if(PackedText.homeSide == 0)
				PackedText.decider = 0;
			else
				PackedText.decider = 1;
			return 0;
		}
		if(PackedText.unitMoves[0] < PackedText.unitMoves[1])
		{
			if(PackedText.homeSide == 1)
				PackedText.decider = 0;
			else
				PackedText.decider = 1;
			return 1;
		}
		if(PackedText.unitMoves[0] == PackedText.unitMoves[1])
		{
			if(PackedText.fouls[0] < PackedText.fouls[1])
			{
				PackedText.decider = 1;
				return 0;
			}
			if(PackedText.fouls[0] > PackedText.fouls[1])
			{
				PackedText.decider = 1;
				return 1;
			}
			if(PackedText.shots[0] > PackedText.shots[1])
			{
				PackedText.decider = 2;
				return 0;
			}
			if(PackedText.shots[0] < PackedText.shots[1])
			{
				PackedText.decider = 2;
				return 1;
			}
			if(PackedText.shotsOnTarget[0] > PackedText.shotsOnTarget[1])
			{
				PackedText.decider = 3;
				return 0;
			}
			if(PackedText.shotsOnTarget[0] < PackedText.shotsOnTarget[1])
			{
				PackedText.decider = 3;
				return 1;
			}
			if(bSameTeam)
				PackedText.decider = 3;
			else
				PackedText.decider = 4;
			return 0;
		} else
		{
			return 0;
		}
	}

	public static PackedText readEntry(int entry, PackedText dst) {
		Atlas g = Game.getAtlas();
		int _pack = -1;
		int entries = 0;
		for(int i = 0; i < g.packCount; i++) {
			entries += g.entryCounts[i];
			if(entry < entries) {
				_pack = i;
				break;
			}
		}

		int _entry = entry - (entries - g.entryCounts[_pack]);
		byte pack = g.packIds[_pack];
		if(dst == null) {
			dst = new PackedText();
		} else if((dst.encoding & 0x40) != 0) {
			dst.data = null;
			dst.data = null;
		}
		dst.data = g.packData[pack];
		dst.start = g.offsets[pack][_entry] & 0xffff;
		dst.length = (g.offsets[pack][_entry + 1] & 0xffff) - (g.offsets[pack][_entry] & 0xffff);
		byte type = g.packTypes[g.currentPack];
		if((g.packFlags[_pack] & ~0x3e) != 0)
			type = 0;
		if(type == 0)
			dst.length = (short)(dst.length >> 1);
		dst.encoding = type;
		dst.size = dst.length;
		return dst;
	}

	private static void applyVars(boolean bSave)
	{
		int count = Component.readByte();
		for(int i = 0; i < count; i++)
		{
			int err = Component.readByte();
			int off = Component.readByte() + 1 + (((PackedText.varData[(err << 1) + 1] & 255) << 8) | PackedText.varData[err << 1] & 255);
			int prog = Component.readByte();
			int k = 0;
			if((prog & 128) != 0)
				k = Component.readByte();
			for(int j = 0; j < (prog & 7); j++)
			{
				int c;
				if((prog & 128) != 0)
					c = PackedText.regs[k] >> (((prog & 7) - 1 - j) << 3) & 255;
				else
					c = Component.readByte();
				if(bSave)
					if((prog & 32) != 0)
						PackedText.varData[off] |= (byte)c;
					else
						PackedText.varData[off] = (byte)c;
				off++;
			}

		}

	}

	public static void updateFade() {
		if(PackedText.fadeState == 1)
		{
			PackedText.fadeDelta = System.currentTimeMillis() - PackedText.fadeLastTime;
			PackedText.fadeElapsed += PackedText.fadeDelta;
			PackedText.fadeLastTime = System.currentTimeMillis();
			if(PackedText.fadeElapsed >= PackedText.fadeDuration)
			{
				PackedText.fadeLevel = 0;
				PackedText.fadeState = 2;
				return;
			}
			long speed = PackedText.fadeDelta / 4L;
			if(PackedText.fadeIn)
			{
				PackedText.fadeLevel += speed;
				if(PackedText.fadeLevel >= 256)
				{
					PackedText.fadeLevel = 255;
					PackedText.fadeIn = !PackedText.fadeIn;
				}
			} else
			{
				PackedText.fadeLevel -= speed;
				if(PackedText.fadeLevel < 0)
				{
					PackedText.fadeLevel = 0;
					PackedText.fadeIn = !PackedText.fadeIn;
				}
			}
		}
	}

	public static boolean tryLoadSave()
	{
		try
		{
			byte arr[] = null;
			if((arr = GameEngine.loadRecord(99)) != null)
			{
				PackedText.slots[0] = arr[0];
				PackedText.slots[1] = arr[1];
				PackedText.slots[2] = arr[2];
				PackedText.slots[3] = arr[3];
				PackedText.slots[4] = arr[4];
				boolean key = PackedText.slots[1] != 0 ? false : true;
				setSoundEnabled(key);
				boolean sound = PackedText.slots[2] != 0 ? false : true;
				PackedText.setVibrationEnabled(sound);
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

	public static void checkAutoplay()
	{
		if(PackedText.ball[3] >> 16 == 0 && PackedText.ball[4] >> 16 == 0 && PackedText.ball[5] >> 16 == 0 && PackedText.ball[2] - 8 >> 16 <= 0 && PackedText.ball[10] == 0)
		{
			PackedText.ball[10] = 1;
			PackedText.eventTick = PackedText.tick;
		}
		if(PackedText.ball[10] == 1 && PackedText.inputBlocked == 0)
		{
			int n = PackedText.tick - PackedText.eventTick;
			if(n >= 15 && !PackedText.isBusy())
				GameEngine.endPlay();
		}
	}

	public static void drawRow() {
		Renderer g = PackedText.backBuffer.graphics();
		int width = PackedText.barWidth;
		int h = PackedText.barImage.height();
		int w = PackedText.barImage.frameWidth(1);
		for(int x = 0; x < width; x += w)
			PackedText.barImage.drawFrame(g, x, h, 1, 0, 0, 0);

		w = PackedText.barImage.frameWidth(3);
		for(int x = 0; x < width; x += w) {
			int v = PackedText.barLevel((x + w / 2 << 8) / width);
			if(v < 255)
				PackedText.barImage.drawFrame(g, x, h, 3 + (v >> 6), 0, 0, 0);
			else
				PackedText.barImage.drawFrame(g, x, h, 7, 0, 0, 0);
		}

	}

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

	public static void projectIso(int x, int y, int z) {
		if(PackedText.heightScale == 0)
			PackedText.heightScale = 26;
		PackedText.projected[0] = (x * 46341 - y * -46341 >> 16) * 868 / 6400 + 881;
		PackedText.projected[1] = -(x * -46341 + y * 46341 >> 16) * 217 / 6400 + 295 - z * PackedText.heightScale / 200;
	}

	public static int findChar(byte data[], char field1, char field2) {
		int pos = 4;
		for(; pos < data.length; pos += ((data[pos + 2] & 0xff) | ((data[pos + 3] & 0xff) << 8)) + 4)
			if(data[pos] == (byte)field1 && data[pos + 1] == (byte)field2)
				return pos + 4;

		return -1;
	}

	public static void setupKick()
	{
		int ID = 0;
		if(PackedText.kickingSide == PackedText.activeSide)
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

	public static void startFade(int fade)
	{
		PackedText.fadeMode = 2;
		PackedText.fadeColor[0] = 0;
		PackedText.fadeColor[1] = 0;
		PackedText.fadeColor[2] = 255;
		PackedText.fadeColor[3] = 0;
		PackedText.fadeDuration = 3000L;
		PackedText.fadeTarget = fade;
		PackedText.fadeState = 1;
		PackedText.fadeLastTime = System.currentTimeMillis();
		PackedText.fadeDelta = 0L;
		PackedText.fadeElapsed = 0L;
		PackedText.fadeLevel = 0;
	}

	public static int measure(int count, int correction) {
		int i = (PackedText.currentText = GameEngine.fetchText(PackedText.currentText, count, correction)).count();
		PackedText js = PackedText.currentText;
		Component.setOrigin(0, 0);
		return PackedText.measureWidth(js, 0, i);
	}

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

	private static int readValue(InputStream istream, int size) throws IOException {
		int v = 0;
		int bits = size << 3;
		for(int i = 0; i < bits; i += 8)
			v |= (istream.read() & 0xff) << i;

		return v;
	}

	public static void drawText(int x, int y, int originX, PackedText text, int count, int originY, int anchor)
	{
		Renderer target = PackedText.targetRenderer;
		Game.getAtlas().target = target;
		Component.setOrigin(originX, originY);
		Game.drawText(text, 0, count, x, y, anchor);
	}

	public static void drawMarker(Renderer g) {
		g.setClip(0, 0, 240, 400);
		int x = 0;
		int y = 1006;
		int z = 0;
		projectView(x, y, z);
		PackedText.markerSprite.draw(g, PackedText.projected[0], PackedText.projected[1], PackedText.markerFrame, PackedText.markerAnim, 2, 0, 0);
	}

	public static int lineupSlot(int id) {
		int i;
		for(i = 0; PackedText.lineups[PackedText.lineupIndex][i] != id; i++) { }
		return i;
	}

	public static void tickSoundDelay() {
		if(PackedText.flagJ3 && --PackedText.soundDelay < 0) {
			GameEngine.playSound(13, 2);
			PackedText.soundDelay = 2;
			PackedText.flagJ3 = false;
		}
	}

	public static int nextRandom()
	{
		PackedText.randomSeed = PackedText.randomSeed * 0x41c64e6dL + 12345L;
		return (int)(PackedText.randomSeed >> 16);
	}

	public static void initPlatformMode() {
		switch(PackedText.platform) {
			default:
				break;

			case 1: // '\001'
				Game.loadResources(2);
				break;

			case 2: // '\002'
				Game.loadResources(3);
				break;

			case 3: // '\003'
				Game.loadResources(4);
				break;
			}
	}

	public static short[] decodeText(PackedText pFont, int mode) {
		return Component.decode(pFont, pFont.length, null, mode);
	}

	public static int max(int a, int b) {
		if(a >= b)
			return a;
		else
			return b;
	}

	public static int textWidth(PackedText pFont) {
		return PackedText.measureWidth(pFont, 0, pFont.length);
	}

	private static void setSoundEnabled(boolean enable) {
		SoundPlayer p = PackedText.soundPlayer;
		p.soundEnabled = enable;
		if(!enable)
			p.stop();
	}

	public static void clearMessage() {
		PackedText.messageId = 0;
		PackedText.messageTimer = 0;
	}

}
