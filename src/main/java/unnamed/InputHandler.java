/*
 * Routes platform callbacks for touch, keys, the frame tick, rendering and pause/resume into a
 * screen state machine kept in static fields of PackedText and selected by PackedText.screen. The
 * pointer and key callbacks only record state: bit masks, touch and drag coordinates, a swipe
 * direction, or bits in the More Games menu's inputFlags. tick consumes that state once per frame
 * and then clears it. Screens 0, 3 and 5 run a stepped loader that render shows as a progress bar,
 * screen 2 shows splash images, screen 8 drives the More Games menu, and screen 10 does the
 * startup setup that sets PackedText.started, which render needs before it draws anything.
 */
package unnamed;

/**
 * Has no instance fields; every method reads and writes static state in PackedText, GameEngine,
 * Component and GameUtil, so any instance acts on the same data.
 */
public final class InputHandler implements EventSink {

	public InputHandler() {
	}

	public final void start() {
		// Screen 10 makes the next tick run the startup block; render stays blank until that block
		// sets PackedText.started.
		GameEngine.setScreen(10);
	}

	/**
	 * On screen 8 this only hit-tests the More Games menu and ORs bits into menu.inputFlags (4
	 * left item, 8 right item, 1 up, 2 down, 16 confirm, 32 and 64 soft keys) for tick to act on.
	 * On other screens it records the touch, turns bottom-corner taps into keyDown calls, and
	 * stores a drag origin.
	 */
	public final void pointerDown(int x, int y, long time) {
		if (PackedText.screen == 8) {
			Component menu = PackedText.moreGamesMenu;
			int py = y;
			int px = x;
			int span;
			int left;
			// Only sub-screens 0 and 3 have tap targets; in sub-screens 1 and 2 a tap can reach
			// only the soft-key strip checked after this switch.
			switch (menu.subScreen) {
				case 0:
					if (menu.gamePicture != null) {
						if (menu.itemIds.length > 1) {
							// Shift binds looser than minus, so this is (width - pictureWidth) >>
							// 2, a quarter of the spare width. For width 240 and a 160-wide
							// picture, span is 20, the left arrow box covers x from 0 to 40
							// exclusive, and the right arrow is centred at 240 - 20 = 220.
							span = menu.width - menu.gamePicture.bitmap.width >> 2;
							if (px > span - 20 && px < span + 20 && py > menu.carouselArrowY - 20 && py < menu.carouselArrowY + 20) {
								menu.inputFlags |= 4;
							}
							span = menu.width - (menu.width - menu.gamePicture.bitmap.width >> 2);
							if (px > span - 20 && px < span + 20 && py > menu.carouselArrowY - 20 && py < menu.carouselArrowY + 20) {
								menu.inputFlags |= 8;
							}
						}
					} else if (menu.itemIds.length > 1) {
						// With no picture, render draws the arrows at x = 1 and width - 1, so each
						// hit box is a 40 px strip inside an edge, 40 px tall around
						// carouselArrowY.
						if (px > 1 && px < 41 && py > menu.carouselArrowY - 20 && py < menu.carouselArrowY + 20) {
							menu.inputFlags |= 4;
						}
						if (px > menu.width - 1 - 40 && px < menu.width - 1 && py > menu.carouselArrowY - 20 && py < menu.carouselArrowY + 20) {
							menu.inputFlags |= 8;
						}
					}
					if (menu.hasLeft) {
						// Button height is one text line without the gap plus 5 px, and both
						// buttons share the same centred x range, so only the y range decides
						// which side a tap selects.
						span = PackedText.lineSpacing() - GameEngine.getLineGap() + 3 + 2;
						left = menu.width - menu.buttonWidth >> 1;
						if (px > left && px < left + menu.buttonWidth && py > menu.leftButtonY && py < menu.leftButtonY + span) {
							// Side 0 is the left button; bit 16 is among the confirm bits (0x1030)
							// that tick tests, so a tap both selects and confirms in the same
							// frame.
							menu.selectedSide = 0;
							menu.inputFlags |= 16;
						}
					}
					if (menu.hasRight) {
						span = PackedText.lineSpacing() - GameEngine.getLineGap() + 3 + 2;
						left = menu.width - menu.buttonWidth >> 1;
						if (px > left && px < left + menu.buttonWidth && py > menu.rightButtonY && py < menu.rightButtonY + span) {
							menu.selectedSide = 1;
							menu.inputFlags |= 16;
						}
					}
					break;

				case 3:
					if (menu.itemIds.length > 1) {
						// In the list sub-screen the item arrows sit centred in the left margin:
						// with leftMargin 30 and arrowSize 10 the left box is centred at x 10 and
						// the right at width - 10, both at half the menu height.
						left = menu.leftMargin - Component.arrowSize >> 1;
						span = menu.height >> 1;
						if (px > left - 20 && px < left + 20 && py > span - 20 && py < span + 20) {
							menu.inputFlags |= 4;
						}
						left = menu.width - (menu.leftMargin - Component.arrowSize >> 1);
						if (px > left - 20 && px < left + 20 && py > span - 20 && py < span + 20) {
							menu.inputFlags |= 8;
						}
					}
					// The scroll arrows accept taps under the same conditions render uses to draw
					// them, so a hidden arrow can't be hit.
					if (menu.firstVisible > 0) {
						left = menu.width >> 1;
						span = menu.upArrowY;
						if (px > left - 20 && px < left + 20 && py > span - 20 && py < span + 20) {
							menu.inputFlags |= 1;
						}
					}
					if (menu.firstVisible + menu.visibleCount < menu.rowCount) {
						left = menu.width >> 1;
						span = menu.downArrowY;
						if (px > left - 20 && px < left + 20 && py > span - 20 && py < span + 20) {
							menu.inputFlags |= 2;
						}
					}
					// A row tap subtracts rowsY and divides by rowHeight: with rowsY 60, rowHeight
					// 30 and a tap at y 125, the offset 65 gives row 2 of the window, so
					// selectedIndex becomes firstVisible + 2. Strict comparisons leave the border
					// pixels outside.
					if (px > menu.leftMargin && px < menu.width - menu.leftMargin && py > menu.rowsY && py < menu.rowsY + menu.visibleCount * menu.rowHeight) {
						py -= menu.rowsY;
						menu.selectedIndex = menu.firstVisible + py / menu.rowHeight;
						menu.inputFlags |= 16;
					}
					// Runs on every tap in the list sub-screen, whether or not a row or arrow was
					// hit.
					menu.updateLayout();
					break;
			}
			// The soft-key zones are the left and right thirds of the strip softKeyHeight tall at
			// the bottom; a zone only counts while its label is non-null.
			if (menu.hasSoftKeys) {
				if (menu.leftLabel != null && px < menu.width / 3 && py > menu.height - menu.softKeyHeight) {
					menu.inputFlags |= 32;
				}
				if (menu.rightLabel != null && px > 2 * menu.width / 3 && py > menu.height - menu.softKeyHeight) {
					menu.inputFlags |= 64;
				}
			}
			// Screen 8 skips the touch and drag bookkeeping below; pointerUp and pointerDrag also
			// return early here, so no swipe is ever produced on this screen.
			return;
		}
		// touchActive stays false while a finger is down and pointerUp sets it back to true.
		PackedText.touchActive = false;
		PackedText.touchX = x;
		PackedText.touchY = y;
		// taps in the bottom corners act as the soft keys
		if (y > PackedText.edgeTop) {
			if (x < PackedText.edgeLeft) {
				keyDown(32, time);
				return;
			}
			if (x > PackedText.edgeRight) {
				keyDown(64, time);
				return;
			}
		}
		// Screens 0, 3 and 5 are the loader screens in tick; only on the other screens does a
		// press set a drag origin for the swipe test in pointerUp.
		if (PackedText.screen != 3 && PackedText.screen != 5 && PackedText.screen != 0) {
			GameUtil.setPointer(x, y);
			PackedText.dragX = x;
			PackedText.dragY = y;
		}
	}

	/**
	 * Ends a touch: resets the touch and move coordinates to -1 and drops any pendingAction, then,
	 * on screens other than 0, 3, 5 and 8, turns the drag into at most one swipe direction in
	 * pendingDir.
	 */
	public final void pointerUp(int x, int y, long time) {
		int dx;
		int dy;
		int dir;
		if (PackedText.screen == 8) {
			return;
		}
		// Coordinates of -1 mark that no touch is in progress.
		PackedText.touchActive = true;
		PackedText.touchX = -1;
		PackedText.touchY = -1;
		PackedText.releaseX = -1;
		PackedText.releaseY = -1;
		PackedText.pendingAction = 0;
		if (PackedText.screen != 3 && PackedText.screen != 5 && PackedText.screen != 0) {
			// turn the drag into a swipe direction
			dir = 0;
			// The vector is measured from the dragX/dragY set in pointerDown; those are zeroed at
			// the end of this method.
			dx = x - PackedText.dragX;
			dy = y - PackedText.dragY;
			int ax = dx;
			if (dx < 0) {
				ax = -dx;
			}
			int ay = dy;
			if (dy < 0) {
				ay = -ay;
			}
			// The longer axis wins and must move more than 8 px: dx 20, dy -5 gives ax 20 > ay 5
			// and dir 2; dx 3, dy -12 takes the vertical branch and gives dir 4. Equal lengths go
			// to the vertical test. The codes are 1 for negative dx, 2 for positive dx, 4 for
			// negative dy, 8 for positive dy.
			if (ax > ay) {
				if (dx > 8) {
					dir = 2;
				} else if (dx < -8) {
					dir = 1;
				}
			} else if (dy > 8) {
				dir = 8;
			} else if (dy < -8) {
				dir = 4;
			}
			// A short or diagonal-tie move leaves dir 0, and then any earlier pendingDir is kept
			// as it was.
			if (dir != 0) {
				PackedText.pendingDir = dir;
			}
		}
		PackedText.dragX = 0;
		PackedText.dragY = 0;
	}

	/**
	 * Records only the latest move position; pointerUp clears it to -1 again.
	 */
	public final void pointerDrag(int x, int y, long time) {
		if (PackedText.screen == 8) {
			return;
		}
		PackedText.releaseX = x;
		PackedText.releaseY = y;
	}

	/**
	 * Runs one frame: picks the pending action, clears the per-frame key masks, then advances
	 * whichever screen is current. An exception anywhere is printed and ends the tick early.
	 */
	public final void tick(long time) {
		try {
			// keyDown's immediately mapped action has priority. Since keyUp zeroes pendingAction,
			// a key pressed and released between two ticks falls to the second path, where the AND
			// keeps only keys that saw both a press and a release.
			int action = PackedText.pendingAction;
			if (action == 0) {
				action = PackedText.mapKeys(PackedText.pressedKeys & PackedText.releasedKeys);
			}
			// Both masks are cleared every tick so each press is used at most once.
			PackedText.releasedKeys = 0;
			PackedText.pressedKeys = 0;
			switch (PackedText.screen) {
				case 0:
				case 3:
				case 5:
					// stepCount -1 means the loader starts over: the increment to 0 clears keys,
					// drops the More Games menu, clears touch and resets loading.
					if (++PackedText.stepCount == 0) {
						PackedText.clearKeys();
						PackedText.moreGamesMenu = null;
						GameUtil.clearTouch();
						PackedText.loading = 0;
					}
					if (PackedText.loading != 0) {
						// A nonzero loading pushes the count back to -1, so the next tick passes
						// through the reset above again instead of advancing.
						PackedText.stepCount = -1;
						break;
					}
					// The screen changes two ticks after the last load step: with stepTotal 8,
					// steps 0 to 7 load, 8 and 9 do nothing, and at 10 exitScreen is shown. render
					// caps progress at stepTotal, so the bar stays full during the idle ticks.
					if (PackedText.stepCount == PackedText.stepTotal + 2) {
						PackedText.previousScreen = -1;
						GameEngine.setScreen(PackedText.exitScreen);
						// menuMusicPending survives only when the loader leads to screen 4.
						if (PackedText.exitScreen != 4) {
							PackedText.menuMusicPending = false;
						}
						break;
					}
					if (PackedText.stepCount >= 0 && PackedText.stepCount < PackedText.stepTotal) {
						// stepCount >> 2 chooses a phase of four sub-steps and & 3 the sub-step:
						// step 6 is phase 1, sub-step 2. Only phases 0 and 1 do any work, so steps
						// from 8 to stepTotal - 1 are idle.
						switch (PackedText.stepCount >> 2) {
							case 0:
								switch (PackedText.screen) {
									case 0:
										GameCanvas.loadMenu(PackedText.slot, PackedText.stepCount & 3, PackedText.previousScreen);
										break;

									case 3:
										GameCanvas.loadMenu(PackedText.slot, PackedText.stepCount & 3, PackedText.previousScreen);
										// the More Games menu is built once, when the menu set is loaded
										if ((PackedText.stepCount & 3) != 3) {
											break;
										}
										PackedText.moreGamesMenu = new RenderScreen();
										// The first layout font is set only to measure one line
										// height into defaultIconWidth; the previous font is
										// restored right after so later text drawing is unchanged.
										Object[] fonts = PackedText.layoutImages();
										Component created = PackedText.moreGamesMenu;
										created.menuFonts = fonts;
										Object savedFont = PackedText.fontSource();
										Platform.setFont(fonts[0]);
										created.defaultIconWidth = PackedText.lineSpacing() - GameEngine.getLineGap();
										Platform.setFont(savedFont);
										byte[] data = GameEngine.readResourceFile("/moregames");
										created.loadMoreGames(data);
										// settingsDirty is set by the hidden digit sequences in
										// keyDown, so changed settings force a refresh even when
										// items were loaded.
										if (created.itemIds == null || Component.settingsDirty) {
											created.refresh();
										}
										PackedText.touchActiveMenu = created.menuMode != 0;
										// lineHeight is read after the font is restored; render
										// uses it to place the progress bar.
										PackedText.lineHeight = GameEngine.getFontHeight();
										break;


									case 5:
										GameCanvas.loadMenu(PackedText.slot, PackedText.stepCount & 3, PackedText.previousScreen);
										break;
								}
								break;

							case 1:
								switch (PackedText.screen) {
									case 5:
										// Screen 5 loads resources over four sub-steps in phase 1;
										// after the last one, at step 7, slot data is loaded and
										// reset. This phase only runs when stepTotal is at least
										// 8.
										GameEngine.loadResources(PackedText.stepCount & 3);
										if ((PackedText.stepCount & 3) == 3) {
											PackedText.loadSlotData();
											PackedText.resetForDelivery();
										}
										break;
								}
								break;
						}
					}
					break;

				case 1:
				case 4:
				case 7:
					// Screens 1, 4 and 7 share one handler: the action and the redraw flag go to
					// processInput, then a redraw is requested and the sound delay advanced.
					Platform.processInput(action, PackedText.redraw);
					GameCanvas.requestRedraw();
					GameCanvas.tickSoundDelay();
					break;

				case 2: {
					int next = -1;
					int elapsed = (int) (time - PackedText.lastTime);
					// splashIndex < 0 marks a fresh entry: keys are cleared and the first image
					// loads at once, without waiting for 3000 ms.
					if (PackedText.splashIndex < 0) {
						PackedText.clearKeys();
					}
					if (elapsed > 3000 || PackedText.splashIndex < 0) {
						// Each image stays at least 3000 ms. Index -1 becomes 0 and loads
						// /logo0.png, which is kept as logoImage; 3 s later index 1 loads
						// /logo1.png; 3 s after that index 2 clears the image and switches to
						// screen 3.
						PackedText.splashIndex++;
						PackedText.splashImage = null;
						if (PackedText.splashIndex >= 2) {
							next = 3;
						} else {
							PackedText.splashImage = Platform.loadImage((new StringBuffer("/logo")).append(PackedText.splashIndex).append(".png").toString());
							if (PackedText.splashIndex == 0) {
								// logoImage outlives the splash screen; the loader screens draw it
								// above their progress bar.
								PackedText.logoImage = PackedText.splashImage;
							}
						}
						PackedText.lastTime = (int) time;
					}
					if (next >= 0) {
						GameEngine.setScreen(3);
					}
					break;
				}

				case 6:
					// In state 4 screen 6 handles input like screens 1, 4 and 7; otherwise
					// GameEngine.update runs instead.
					if (PackedText.state == 4) {
						Platform.processInput(action, PackedText.redraw);
						GameCanvas.requestRedraw();
					} else {
						GameEngine.update(PackedText.redraw);
					}
					break;

				case 8:
					// While the menu is active, its inputFlags are interpreted here and cleared;
					// once back or close sets active to false, the next tick falls through, sets
					// flag 2 if needed and moves to screen 4.
					if (PackedText.moreGamesMenu.active) {
						Component menu = PackedText.moreGamesMenu;
						switch (menu.subScreen) {
							case 0:
								// Each mask merges a pointer bit with a key bit from keyDown:
								// 0x804 holds 4, 0x2008 holds 8, 0x201 holds 1, 0x8002 holds 2,
								// 0x1030 holds 16 and 32, 0x80040 holds 64. The else-if order sets
								// priority: previous item, next item, side toggle, back, then
								// confirm.
								if ((menu.inputFlags & 0x804) != 0) {
									// The cursor wraps both ways: with 3 items, 0 - 1 becomes 2
									// and 2 + 1 becomes 0 through the modulo; select runs after
									// every change.
									menu.cursor--;
									if (menu.cursor < 0) {
										menu.cursor = menu.itemIds.length - 1;
									}
									menu.select(menu.cursor);
								} else if ((menu.inputFlags & 0x2008) != 0) {
									menu.cursor++;
									menu.cursor %= menu.itemIds.length;
									menu.select(menu.cursor);
								} else if ((((menu.inputFlags & 0x201) != 0) || (((menu.inputFlags & 0x8002) != 0))) && menu.hasLeft && menu.hasRight) {
									if (menu.selectedSide != 1) {
										menu.selectedSide = 1;
									} else {
										menu.selectedSide = 0;
									}
								} else if ((menu.inputFlags & 0x80040) != 0) {
									menu.active = false;
									menu.close();
								} else if ((menu.inputFlags & 0x1030) != 0) {
									if (menu.selectedSide == 0) {
										menu.currentAction = menu.leftUrls[menu.cursor];
										menu.savedSubScreen = menu.subScreen;
										menu.activate();
									} else if (menu.selectedSide == 1) {
										// && binds tighter than ||, so mode 1 always shows
										// sub-screen 2, while mode 3 shows it only when the right
										// URL is null or empty; every other case activates the
										// right URL.
										if (menu.menuMode == 1 || menu.menuMode == 3 && (menu.rightUrls[menu.cursor] == null || menu.rightUrls[menu.cursor].compareTo("") == 0)) {
											menu.leftLabel = null;
											menu.rightLabel = menu.labelTexts[6];
											menu.savedSubScreen = menu.subScreen;
											menu.subScreen = 2;
										} else {
											menu.currentAction = menu.rightUrls[menu.cursor];
											menu.savedSubScreen = menu.subScreen;
											menu.activate();
										}
									}
								}
								break;

							case 1:
								// In sub-screen 1, back restores both soft-key labels and returns
								// to savedSubScreen; bit 0x20 alone, from the left soft key,
								// resolves currentAction, closes the menu and opens the browser.
								if ((menu.inputFlags & 0x80040) != 0) {
									menu.leftLabel = menu.labelTexts[5];
									menu.rightLabel = menu.labelTexts[6];
									menu.subScreen = menu.savedSubScreen;
								} else if ((menu.inputFlags & 0x20) != 0) {
									String text = menu.resolveUrl(menu.currentAction);
									GameUtil.closeMoreGames();
									// The URL text is copied, converted to Platform's short-array
									// form and wrapped in a new StringBuf before being passed to
									// launchBrowser.
									String copy = new String(text);
									short[] chars = Platform.toStringBuf(copy).data;
									StringBuf buffer = new StringBuf(chars);
									Platform.launchBrowser(buffer);
								}
								break;

							case 2:
								if ((menu.inputFlags & 0x80040) != 0) {
									menu.leftLabel = menu.labelTexts[5];
									menu.rightLabel = menu.labelTexts[6];
									menu.subScreen = menu.savedSubScreen;
								}
								break;

							case 3:
								// Here both item moves check itemIds.length > 0, so the modulo can
								// never divide by zero.
								if ((menu.inputFlags & 0x804) != 0 && menu.itemIds.length > 0) {
									menu.cursor--;
									if (menu.cursor < 0) {
										menu.cursor = menu.itemIds.length - 1;
									}
									menu.select(menu.cursor);
								} else if ((menu.inputFlags & 0x2008) != 0 && menu.itemIds.length > 0) {
									menu.cursor++;
									menu.cursor %= menu.itemIds.length;
									menu.select(menu.cursor);
								} else if ((menu.inputFlags & 0x80040) != 0) {
									menu.active = false;
									menu.close();
								} else if ((menu.inputFlags & 0x201) != 0) {
									// Row selection wraps: 0 - 1 becomes rowCount - 1, and
									// rowCount - 1 + 1 becomes 0. labelScroll is reset so the new
									// row's label starts unscrolled.
									menu.selectedIndex--;
									menu.labelScroll = 0;
									if (menu.selectedIndex < 0) {
										menu.selectedIndex = menu.rowCount - 1;
									}
									menu.updateLayout();
								} else if ((menu.inputFlags & 0x8002) != 0) {
									menu.selectedIndex++;
									menu.selectedIndex %= menu.rowCount;
									menu.labelScroll = 0;
									menu.updateLayout();
								} else if ((menu.inputFlags & 0x1030) != 0) {
									String uri = null;
									if (menu.menuMode == 2 || menu.menuMode == 3) {
										// The property key is "MG_BUYURI_" plus a buyUris entry
										// for the current item and row; & 0x7fffffff clears the
										// sign bit of the item id so it indexes as a non-negative
										// number.
										uri = GameUtil.getProperty((new StringBuffer()).append("MG_BUYURI_").append(menu.buyUris[menu.itemIds[menu.cursor] & 0x7fffffff][menu.selectedIndex]).toString());
									}
									if (uri == null) {
										if (menu.menuMode == 2) {
											// This break leaves the sub-screen switch, skipping
											// the window adjustment below, but inputFlags are
											// still cleared.
											break;
										}
										menu.leftLabel = null;
										menu.rightLabel = menu.labelTexts[6];
										menu.savedSubScreen = menu.subScreen;
										menu.subScreen = 2;
									} else {
										menu.currentAction = uri;
										menu.savedSubScreen = menu.subScreen;
										menu.activate();
									}
								}
								// keep the selected row inside the visible window
								if (menu.selectedIndex < menu.firstVisible) {
									menu.firstVisible = menu.selectedIndex;
									menu.labelScroll = 0;
								}
								// Scrolling down keeps the selection on the last visible row: with
								// visibleCount 4 and selectedIndex wrapping from 0 to 9,
								// firstVisible becomes 9 - 4 + 1 = 6 and rows 6 to 9 show.
								if (menu.selectedIndex >= menu.firstVisible + menu.visibleCount) {
									menu.firstVisible = menu.selectedIndex - menu.visibleCount + 1;
									menu.labelScroll = 0;
								}
								break;
						}
						// Clearing after each active tick makes every tap or key press act at most
						// once.
						menu.inputFlags = 0;
						GameCanvas.tickSoundDelay();
						break;
					}
					if (!GameUtil.hasFlag(2)) {
						GameUtil.setFlag(2);
					}
					GameEngine.setScreen(4);
					break;

				case 10: {
					PackedText.started = true;
					Message message = Platform.getMessage();
					// The sound player is created once on the shared Message and reused on later
					// starts.
					if (message.soundPlayer == null) {
						message.soundPlayer = new SoundPlayer();
					}
					PackedText.soundPlayer = message.soundPlayer;
					try {
						Decoder decoder = new Decoder(0);
						// The decoder's bytes are read as little-endian 32-bit ints, four reads
						// per entry, so count is length / 4 and resourceCount half of that. Any
						// exception is swallowed, which can leave scoreTable unset or partly
						// filled.
						int count = decoder.length >> 2;
						PackedText.resourceCount = count >> 1;

						PackedText.scoreTable = new int[count];
						for (int n = 0; n < count; n++) {
							PackedText.scoreTable[n] = decoder.read() | decoder.read() << 8 | decoder.read() << 16 | decoder.read() << 24;
						}
					} catch (Exception e) {
					}
					// A fixed seed is advanced by the low 16 bits of the clock, so between 0 and
					// 65535 calls to nextRandom run.
					PackedText.randomSeed = -739132197L;
					// advance the generator by a time-dependent amount
					for (int n = (int) System.currentTimeMillis() & 0xffff; n > 0; n--) {
						GameCanvas.nextRandom();
					}
					// sine table: a quarter wave read forwards then backwards, then negated
					byte[] sinData = GameEngine.readResourceFile("/sin.bin");
					// Each entry is a 16-bit little-endian pair and 0x10000 is the peak. Reads go
					// pos 0, 2, up to 126 for entries 0 to 63; entry 64 inserts the peak and
					// reverses the step, so entries 65 to 127 re-read pos 126 down to 2. The
					// second half repeats this negated into 128 to 255. Without the file the table
					// stays all zero.
					int[] sin = new int[256];
					if (sinData != null) {
						int out = 0;
						for (int half = 0; half < 2; half++) {
							int step = 2;
							int n = 0;
							int pos = 0;
							while (n < 128) {
								int value;
								if (n == 64) {
									value = 0x10000;
									step = -step;
								} else {
									value = sinData[pos] & 0xff | (sinData[pos + 1] & 0xff) << 8;
								}
								if (half == 1) {
									value = -value;
								}
								sin[out] = value;
								out++;
								n++;
								pos += step;
							}
						}
					}
					PackedText.sinTable = sin;
					// arctangent table: start value and delta per block, bit mask says where to add the delta
					short[] atanData = GameUtil.loadShorts("/atan.bin");
					// 1032 shorts: eight blocks of 128 from the value/delta pairs at
					// atanData[0..15], then eight raw values copied from atanData[24..31] into
					// 1024 to 1031.
					short[] atan = new short[1032];
					System.arraycopy(atanData, 24, atan, 1024, 8);
					int entry = 0;
					int base = 0;
					while (entry < 16) {
						short delta = atanData[entry + 1];
						int offset = base;
						int value = atanData[entry];
						// word and bit restart for each block, so all eight blocks use the same
						// 128-bit mask in atanData[16..23]. A set bit adds delta after the current
						// value is stored, and each stored value is masked to 9 bits (0 to 511).
						int word = 16;
						int bit = 15;
						for (int n = 0; n < 128; n++) {
							atan[n + offset] = (short) (value & 0x1ff);
							if ((atanData[word] & 1 << bit) != 0) {
								value += delta;
							}
							if (--bit < 0) {
								bit = 15;
								word++;
							}
						}
						entry += 2;
						base += 128;
					}
					PackedText.atanTable = atan;
					PackedText.playersData = GameEngine.readResourceFile("/players.bin");
					PackedText.ringData = GameEngine.readResourceFile("/rings.bin");
					// the 8 rings of /rings.bin: pace 0-2 and its powerplay ring 3, spin 4-6 and its powerplay ring 7 (first, last, last in a powerplay)
					PackedText.ringLimits = new int[] {0, 2, 3, 4, 6, 7};
					PackedText.textBuffer = new StringBuffer(32);
					PackedText.numberBuffer = new StringBuffer(32);
					// The blank 240 by 20 image is kept both as an object and as its platform
					// image; the loader screens draw backdrop behind the progress bar.
					PackedText.backdropImage = (PackedText.backdrop = PackedText.createBlankImage(240, 20)).bitmap.getImage();
					PackedText.keyStates = new int[256];
					for (int n = 0; n < 256; n++) {
						PackedText.keyStates[n] = 0;
					}
					// keyStates was just zeroed, so loadLocale gets 0 when a key is held at
					// startup and -1 otherwise.
					Platform.loadLocale(GameCanvas.isAnyKeyHeld() ? PackedText.keyStates[0] : -1);
					// A single font is built from /font.png with the palette in /fontpal.bin and
					// selected as font 0.
					Platform.fonts = new TileMap[] {PackedText.createSprite("/font.png", GameEngine.readResourceFile("/fontpal.bin"), 3, 4)};
					Platform.selectFont(0, 0);
					PackedText.startScreen = PackedText.startOptionValue;
					Component.initialize();
					GameCanvas.tryLoadSave();
					// the career/tournament record (slot 0): PackedText.save(0) writes these tables after every ball
					PackedText.tournamentTable = new int[12][20][4];
					// After fixtures and slot 0 data are loaded, screen 0 is chosen, so the next
					// tick begins its loader from stepCount's current value.
					GameEngine.resetFixtures();
					GameCanvas.loadData(0);
					GameEngine.setScreen(0);
					PackedText.timers = new int[30];
					// Sounds 0 to 13 are loaded here, fourteen in all.
					for (int i = 0; i < 13; i++) {
						PackedText.soundPlayer.load(i);
					}
					PackedText.soundPlayer.load(13);
					break;
				}
			}
		} catch (Exception e) {
			// On an exception the tick returns before redraw is cleared, so a pending redraw
			// carries over to the next tick.
			e.printStackTrace();
			return;
		}
		// The redraw flag set by pause and resume is consumed once a tick completes.
		PackedText.redraw = false;
	}

	/**
	 * Draws nothing until startup has run; the rendering flag makes a call skip the drawing while
	 * it is already set.
	 */
	public final void render(GameGraphics g) {
		if (PackedText.started) {
			if (!PackedText.rendering) {
				PackedText.rendering = true;
				switch (PackedText.screen) {
					case 0:
					case 3:
					case 5: {
						int progress = PackedText.stepCount;
						int total = PackedText.stepTotal;
						g.setClip(0, 0, 240, 400);
						g.setColor(0xffffff);
						g.fillRect(0, 0, 240, 400);
						// (lineHeight + 8) << 1 puts the bar near the bottom: lineHeight 16 gives
						// 400 - 48 + 6 = 358. Without a logo the bar is centred at (400 - 24) / 2
						// = 188.
						int barY = 400 - (PackedText.lineHeight + 8 << 1) + 6;
						if (PackedText.logoImage != null) {
							g.drawImage(PackedText.logoImage, 120, 200, 3);
						} else {
							barY = (400 - (PackedText.lineHeight + 8)) / 2;
						}
						if (PackedText.lineHeight > 0) {
							g.drawImage(PackedText.backdrop, 0, barY, 20);
						}
						g.setColor(0);
						// The frame is 123 px wide from x 58, and the fill starts at 60 with up to
						// 120 px: 5 of 10 steps draws 60 px. Progress is capped at total because
						// stepCount runs two ticks past it.
						g.drawRect(58, barY + 2 + PackedText.lineHeight, 123, 5);
						if (progress > 0) {
							if (progress > total) {
								progress = total;
							}
							g.fillRect(60, barY + 4 + PackedText.lineHeight, progress * 120 / total, 2);
						}
						break;
					}

					case 1:
					case 4:
					case 7:
						GameCanvas.render(g);
						break;

					case 2:
						g.setColor(0xffffff);
						g.fillRect(0, 0, 240, 400);
						if (PackedText.splashImage != null) {
							g.drawImage(PackedText.splashImage, 120, 200, 3);
						}
						break;

					case 6:
						// Screen 6 paints first, then either the GameCanvas render with redrawFlag
						// 1 in state 4 or an overlay.
						PackedText.paint(g);
						if (PackedText.state == 4) {
							PackedText.redrawFlag = 1;
							GameCanvas.render(g);
						} else {
							Component.drawOverlay(g, 1, 0, 0, 0);
						}
						break;

					case 8:
						if (PackedText.moreGamesMenu.active) {
							Component menu = PackedText.moreGamesMenu;
							menu.render(g);
							switch (menu.subScreen) {
								case 0:
									// arrowPhase counts 6 down to 0 and wraps, once per frame in
									// sub-screens 0 and 3.
									menu.arrowPhase--;
									if (menu.arrowPhase < 0) {
										menu.arrowPhase = 6;
									}
									if (menu.showHeader) {
										g.setColor(0xff004d8f);
										Platform.setFont(menu.menuFonts[4]);
										g.fillRect(0, 0, menu.width, menu.headerBarHeight);
										Platform.setFont(menu.menuFonts[4]);
										GameEngine.drawText(menu.labelTexts[9], menu.width >> 1, 1, 17);
									}
									if (menu.gamePicture != null) {
										g.drawImage(menu.gamePicture, menu.width >> 1, menu.imageY, 17);
										if (menu.boardImage != null) {
											// The board image is placed relative to the picture's
											// left edge, (width - pictureWidth) >> 1, plus boardX
											// and boardY.
											g.drawImage(menu.boardImage, (menu.width - menu.gamePicture.bitmap.width >> 1) + menu.boardX, menu.imageY + menu.boardY, 20);
										}
										if (menu.itemIds.length > 1) {
											// The arrows are drawn half an arrow outward from the
											// centres that pointerDown tests, so taps and drawing
											// stay matched.
											menu.drawLeftArrow(g, (menu.width - menu.gamePicture.bitmap.width >> 2) - (Component.arrowSize >> 1), menu.carouselArrowY);
											menu.drawRightArrow(g, menu.width - (menu.width - menu.gamePicture.bitmap.width >> 2) + (Component.arrowSize >> 1), menu.carouselArrowY);
										}
										Platform.setFont(menu.menuFonts[0]);
										Ui.drawWrapped(menu.gameTitle, menu.titleBreaks, 1, menu.titleBreaks[0], menu.width >> 1, menu.titleY, 17);
										Ui.drawWrapped(menu.descriptionText, menu.descriptionBreaks, 1, menu.descriptionBreaks[0], menu.width >> 1, menu.descriptionY, 17);
									} else {
										Platform.setFont(menu.menuFonts[0]);
										GameEngine.drawText(menu.gameTitle, menu.width >> 1, menu.imageY, 17);
										Ui.drawWrapped(menu.descriptionText, menu.descriptionBreaks, 1, menu.descriptionBreaks[0], menu.width >> 1, menu.descriptionY, 17);
										if (menu.itemIds.length > 1) {
											menu.drawLeftArrow(g, 1, menu.carouselArrowY);
											menu.drawRightArrow(g, menu.width - 1, menu.carouselArrowY);
										}
									}
									if (menu.hasLeft) {
										menu.drawButton(g, menu.leftButtonY, menu.buttonWidth, menu.labelTexts[10], menu.selectedSide == 0);
									}
									if (menu.hasRight) {
										menu.drawButton(g, menu.rightButtonY, menu.buttonWidth, menu.rightButtonLabel, menu.selectedSide == 1);
									}
									break;

								case 1:
									Platform.setFont(menu.menuFonts[0]);
									// Sub-screens 1 and 2 show one wrapped message centred in the
									// area above the soft keys, at (height - softKeyHeight) >> 1.
									Ui.drawWrapped(menu.labelTexts[4], menu.confirmBreaks, 1, menu.confirmBreaks[0], menu.width >> 1, menu.height - menu.softKeyHeight >> 1, 3);
									break;

								case 2:
									Platform.setFont(menu.menuFonts[0]);
									Ui.drawWrapped(menu.labelTexts[0], menu.unavailableBreaks, 1, menu.unavailableBreaks[0], menu.width >> 1, menu.height - menu.softKeyHeight >> 1, 3);
									break;

								case 3: {
									menu.arrowPhase--;
									if (menu.arrowPhase < 0) {
										menu.arrowPhase = 6;
									}
									if (menu.showHeader) {
										g.setColor(0xff004d8f);
										g.fillRect(0, 0, menu.width, menu.headerBarHeight);
										Platform.setFont(menu.menuFonts[4]);
										GameEngine.drawText(menu.listHeader, menu.width >> 1, 1, 17);
									}
									int rowTop = menu.rowsY;
									Platform.setFont(menu.menuFonts[1]);
									// Each visible row uses font 1, switching to font 2 for the
									// selected row and back after it; the clip keeps text between
									// the icon and the right margin and is reset to the whole menu
									// after every row.
									for (int row = menu.firstVisible; row < menu.firstVisible + menu.visibleCount; row++) {
										if (row == menu.selectedIndex) {
											Platform.setFont(menu.menuFonts[2]);
										}
										int iconWidth = menu.defaultIconWidth;
										if (menu.rowImages[row] != null) {
											iconWidth = menu.rowImages[row].bitmap.width;
											g.drawImage(menu.rowImages[row], menu.leftMargin, rowTop + (menu.rowHeight >> 1), 6);
										}
										int textX = menu.leftMargin + iconWidth + 4;
										// textY centres one text line, drawn without the gap, in
										// the middle of the row.
										int textY = rowTop + (menu.rowHeight >> 1) - (PackedText.lineSpacing() - GameEngine.getLineGap() >> 1);
										g.setClip(textX, textY, menu.width - menu.leftMargin - textX, PackedText.lineSpacing() - GameEngine.getLineGap());
										if (row == menu.selectedIndex) {
											// the selected label scrolls until its end is visible
											GameEngine.drawText(menu.rowLabels[row], textX - (menu.labelScroll >> 1), textY, 20);
											// The label moves left one pixel every two frames;
											// once its right end is inside width - leftMargin, the
											// scroll restarts from 0.
											menu.labelScroll++;
											if (textX - (menu.labelScroll >> 1) + GameCanvas.textWidth(menu.rowLabels[row]) < menu.width - menu.leftMargin) {
												menu.labelScroll = 0;
											}
										} else {
											GameEngine.drawText(menu.rowLabels[row], textX, textY, 20);
										}
										g.setClip(0, 0, menu.width, menu.height);
										rowTop += menu.rowHeight;
										if (row == menu.selectedIndex) {
											Platform.setFont(menu.menuFonts[1]);
										}
									}
									if (menu.firstVisible > 0) {
										int x = menu.width >> 1;
										// arrowPhase >> 1 ranges from 0 to 3, so the up arrow bobs
										// up to 3 px up and the down arrow is drawn 3 to 6 px
										// above downArrowY.
										int y = menu.upArrowY - (menu.arrowPhase >> 1);
										g.setColor(0xff004d8f);
										g.fillTriangle(x, y, x - Component.arrowSize, y + Component.arrowSize, x + Component.arrowSize, y + Component.arrowSize);
									}
									if (menu.firstVisible + menu.visibleCount < menu.rowCount) {
										int x = menu.width >> 1;
										int y = menu.downArrowY - (6 - (menu.arrowPhase >> 1));
										g.setColor(0xff004d8f);
										g.fillTriangle(x, y, x - Component.arrowSize, y - Component.arrowSize, x + Component.arrowSize, y - Component.arrowSize);
									}
									if (menu.itemIds.length > 1) {
										menu.drawLeftArrow(g, menu.leftMargin - Component.arrowSize >> 1, menu.height >> 1);
										menu.drawRightArrow(g, menu.width - (menu.leftMargin - Component.arrowSize >> 1), menu.height >> 1);
									}
									break;
								}
							}
							if (menu.hasSoftKeys) {
								// Soft-key labels use font 3 at the bottom corners, 2 px in from
								// each side.
								Platform.setFont(menu.menuFonts[3]);
								if (menu.leftLabel != null) {
									GameEngine.drawText(menu.leftLabel, 2, menu.height + GameEngine.getLineGap() - 2, 36);
								}
								if (menu.rightLabel != null) {
									GameEngine.drawText(menu.rightLabel, menu.width - 2, menu.height + GameEngine.getLineGap() - 2, 40);
								}
							}
						}
						break;

					case 10:
						// The startup screen is plain black over the fixed 240 by 400 area.
						g.setColor(0);
						g.setClip(0, 0, 240, 400);
						g.fillRect(0, 0, 240, 400);
						break;
				}
			}
			// Cleared on every call, including calls that skipped drawing.
			PackedText.rendering = false;
		}
	}

	/**
	 * Forces a redraw and cancels any pending menu music.
	 */
	public final void pause() {
		PackedText.redraw = true;
		GameCanvas.requestRedraw();
		PackedText.menuMusicPending = false;
	}

	public final void resume() {
		PackedText.redraw = true;
		GameCanvas.requestRedraw();
		// back in the main menus: the menu music starts again a few ticks later (GameCanvas.tickSoundDelay)
		if (PackedText.layoutKind == 1) {
			PackedText.menuMusicPending = true;
			PackedText.soundDelay = 2;
		}
	}

	/**
	 * keyMask holds keys still down until keyUp, pressedKeys gathers presses until the next tick,
	 * and pendingAction is mapped at once. On screen 8 with an active menu the raw bits go
	 * straight into inputFlags, which is why tick's masks mix key bits with tap bits.
	 */
	public final void keyDown(int keys, long time) {
		PackedText.keyMask |= keys;
		PackedText.pressedKeys |= keys;
		PackedText.pendingAction = PackedText.mapKeys(keys);

		if (PackedText.screen == 8) {
			Component menu = PackedText.moreGamesMenu;
			if (menu.active) {
				menu.inputFlags |= keys;
				return;
			}
			// the digit key pressed (bit 128 << d for digit d), or -1
			byte digit = -1;
			// Scans bits 128 << 0 to 128 << 9 and takes the lowest set one: keys equal to 128 << 5
			// gives digit 5.
			int bitIndex = 0;
			while (true) {
				if (bitIndex < 10) {
					if ((keys & 128 << bitIndex) != 0) {
						digit = (byte) bitIndex;
						break;
					}
					bitIndex++;
					continue;
				}
				break;
			}
			if (digit == -1) {
				// Any key that is not a digit cancels a half-typed sequence.
				menu.typedCode = 0;
				menu.keyStage = 0;
				return;
			}
			// hidden key sequences select a setting, the next key sets its value
			if (menu.keyStage == 0) {
				// Each digit shifts in a nibble of digit + 1, from 1 to 10, so no typed nibble is
				// zero and older digits shift out the top. A match either arms stage 1 with a
				// settingIndex or sets settings[4] directly.
				menu.typedCode <<= 4;
				menu.typedCode |= digit + 1;
				if (menu.typedCode == -26472) {
					menu.settingIndex = 3;
					menu.keyStage = 1;
				} else if (menu.typedCode == -26461) {
					Component.settings[4] = 1;
					Component.settingsDirty = true;
					menu.typedCode = 0;
				} else if (menu.typedCode == -26475) {
					menu.settingIndex = 0;
					menu.keyStage = 1;
				} else if (menu.typedCode == -26473) {
					menu.settingIndex = 1;
					menu.keyStage = 1;
				} else if (menu.typedCode == -26476) {
					menu.settingIndex = 2;
					menu.keyStage = 1;
				}
				return;
			}
			if (menu.keyStage == 1) {
				// Stage 1 takes the next digit as the value: setting 0 accepts 0 to 3, settings 1
				// and 2 accept 0 to 2, setting 3 any digit. A rejected digit leaves the setting
				// unchanged, and either way the sequence restarts.
				boolean invalid = false;
				if (menu.settingIndex == 0) {
					if (digit >= 0 && digit <= 3) {
						invalid = false;
					} else {
						invalid = true;
					}
				} else if (menu.settingIndex == 2 || menu.settingIndex == 1) {
					if (digit >= 0 && digit <= 2) {
						invalid = false;
					} else {
						invalid = true;
					}
				}
				if (!invalid) {
					Component.settings[menu.settingIndex] = digit;

					// The flag makes the screen 3 loader refresh the menu items on its next load.
					Component.settingsDirty = true;
				}
				menu.keyStage = 0;
				menu.typedCode = 0;
			}
		}
	}

	/**
	 * Removes the keys from the held mask, records the release for tick, and drops pendingAction
	 * so the next tick falls back to pressedKeys & releasedKeys.
	 */
	public final void keyUp(int keys, long time) {
		PackedText.keyMask &= ~keys;
		PackedText.releasedKeys |= keys;
		PackedText.pendingAction = 0;
	}

	/**
	 * Allocates shared arrays and fills four int tables with one layout: [0] to [3] are offsets of
	 * four sections, [4] counts 3-value entries, [5] counts 4-value entries, then come the 3-value
	 * entries, the 4-value entries and [5] trailing values. For spriteA, 4 entries of 3 from
	 * offset 6 end at 18, 2 entries of 4 end at 26, and 2 values end at 28, the array length.
	 */
	public InputHandler(int[] cosTable) {
		PackedText.tiles = new int[6][453];
		PackedText.lanes = new int[6];
		PackedText.bufferA = new int[450];
		PackedText.bufferB = new int[450];
		PackedText.spriteA = new int[28];
		PackedText.spriteA[0] = 4;
		PackedText.spriteA[1] = 6;
		PackedText.spriteA[2] = 18;
		PackedText.spriteA[3] = 26;
		// Every index is computed from the header, so moving a section means changing its offset
		// in [0] to [3].
		PackedText.spriteA[PackedText.spriteA[0]] = 4;
		PackedText.spriteA[PackedText.spriteA[0] + 1] = 2;
		PackedText.spriteA[PackedText.spriteA[1]] = -39;
		PackedText.spriteA[PackedText.spriteA[1] + 1] = 282;
		PackedText.spriteA[PackedText.spriteA[1] + 2] = 0;
		PackedText.spriteA[PackedText.spriteA[1] + 3] = 39;
		PackedText.spriteA[PackedText.spriteA[1] + 3 + 1] = 282;
		PackedText.spriteA[PackedText.spriteA[1] + 3 + 2] = 0;
		PackedText.spriteA[PackedText.spriteA[1] + 6] = 39;
		PackedText.spriteA[PackedText.spriteA[1] + 6 + 1] = -282;
		PackedText.spriteA[PackedText.spriteA[1] + 6 + 2] = 0;
		PackedText.spriteA[PackedText.spriteA[1] + 9] = -39;
		PackedText.spriteA[PackedText.spriteA[1] + 9 + 1] = -282;
		PackedText.spriteA[PackedText.spriteA[1] + 9 + 2] = 0;
		PackedText.spriteA[PackedText.spriteA[2]] = 0;
		PackedText.spriteA[PackedText.spriteA[2] + 1] = 6;
		// The second to fourth values of each 4-value entry are multiples of 3 below three times
		// the 3-value count, so each can address a 3-value entry by its offset.
		PackedText.spriteA[PackedText.spriteA[2] + 2] = 3;
		PackedText.spriteA[PackedText.spriteA[2] + 3] = 0;
		PackedText.spriteA[PackedText.spriteA[2] + 4] = 0;
		PackedText.spriteA[PackedText.spriteA[2] + 4 + 1] = 9;
		PackedText.spriteA[PackedText.spriteA[2] + 4 + 2] = 6;
		PackedText.spriteA[PackedText.spriteA[2] + 4 + 3] = 0;
		PackedText.spriteA[PackedText.spriteA[3]] = -4411260;
		PackedText.spriteA[PackedText.spriteA[3] + 1] = -4411260;
		PackedText.spriteB = new int[66];
		PackedText.spriteB[0] = 4;
		PackedText.spriteB[1] = 6;
		PackedText.spriteB[2] = 36;
		PackedText.spriteB[3] = 60;
		// spriteB: 10 entries of 3 from 6 end at 36, 6 entries of 4 end at 60, and 6 values end at
		// 66.
		PackedText.spriteB[PackedText.spriteB[0]] = 10;
		PackedText.spriteB[PackedText.spriteB[0] + 1] = 6;
		PackedText.spriteB[PackedText.spriteB[1]] = -39;
		PackedText.spriteB[PackedText.spriteB[1] + 1] = 251;
		PackedText.spriteB[PackedText.spriteB[1] + 2] = 0;
		PackedText.spriteB[PackedText.spriteB[1] + 3] = 39;
		PackedText.spriteB[PackedText.spriteB[1] + 3 + 1] = 251;
		PackedText.spriteB[PackedText.spriteB[1] + 3 + 2] = 0;
		PackedText.spriteB[PackedText.spriteB[1] + 6] = 39;
		PackedText.spriteB[PackedText.spriteB[1] + 6 + 1] = -282;
		PackedText.spriteB[PackedText.spriteB[1] + 6 + 2] = 0;
		PackedText.spriteB[PackedText.spriteB[1] + 9] = -39;
		PackedText.spriteB[PackedText.spriteB[1] + 9 + 1] = -282;
		PackedText.spriteB[PackedText.spriteB[1] + 9 + 2] = 0;
		PackedText.spriteB[PackedText.spriteB[1] + 12] = 312;
		PackedText.spriteB[PackedText.spriteB[1] + 12 + 1] = 251;
		PackedText.spriteB[PackedText.spriteB[1] + 12 + 2] = 0;
		PackedText.spriteB[PackedText.spriteB[1] + 15] = 312;
		PackedText.spriteB[PackedText.spriteB[1] + 15 + 1] = -282;
		PackedText.spriteB[PackedText.spriteB[1] + 15 + 2] = 0;
		PackedText.spriteB[PackedText.spriteB[1] + 18] = -312;
		PackedText.spriteB[PackedText.spriteB[1] + 18 + 1] = 251;
		PackedText.spriteB[PackedText.spriteB[1] + 18 + 2] = 0;
		PackedText.spriteB[PackedText.spriteB[1] + 21] = -312;
		PackedText.spriteB[PackedText.spriteB[1] + 21 + 1] = -282;
		PackedText.spriteB[PackedText.spriteB[1] + 21 + 2] = 0;
		PackedText.spriteB[PackedText.spriteB[1] + 24] = -312;
		PackedText.spriteB[PackedText.spriteB[1] + 24 + 1] = 564;
		PackedText.spriteB[PackedText.spriteB[1] + 24 + 2] = 0;
		PackedText.spriteB[PackedText.spriteB[1] + 27] = 312;
		PackedText.spriteB[PackedText.spriteB[1] + 27 + 1] = 564;
		PackedText.spriteB[PackedText.spriteB[1] + 27 + 2] = 0;
		PackedText.spriteB[PackedText.spriteB[2]] = 0;
		PackedText.spriteB[PackedText.spriteB[2] + 1] = 15;
		PackedText.spriteB[PackedText.spriteB[2] + 2] = 12;
		PackedText.spriteB[PackedText.spriteB[2] + 3] = 3;
		PackedText.spriteB[PackedText.spriteB[2] + 4] = 0;
		PackedText.spriteB[PackedText.spriteB[2] + 4 + 1] = 6;
		PackedText.spriteB[PackedText.spriteB[2] + 4 + 2] = 15;
		PackedText.spriteB[PackedText.spriteB[2] + 4 + 3] = 3;
		PackedText.spriteB[PackedText.spriteB[2] + 8] = 0;
		PackedText.spriteB[PackedText.spriteB[2] + 8 + 1] = 9;
		PackedText.spriteB[PackedText.spriteB[2] + 8 + 2] = 0;
		PackedText.spriteB[PackedText.spriteB[2] + 8 + 3] = 18;
		PackedText.spriteB[PackedText.spriteB[2] + 12] = 0;
		PackedText.spriteB[PackedText.spriteB[2] + 12 + 1] = 21;
		PackedText.spriteB[PackedText.spriteB[2] + 12 + 2] = 9;
		PackedText.spriteB[PackedText.spriteB[2] + 12 + 3] = 18;
		PackedText.spriteB[PackedText.spriteB[2] + 16] = 0;
		PackedText.spriteB[PackedText.spriteB[2] + 16 + 1] = 27;
		PackedText.spriteB[PackedText.spriteB[2] + 16 + 2] = 24;
		PackedText.spriteB[PackedText.spriteB[2] + 16 + 3] = 18;
		PackedText.spriteB[PackedText.spriteB[2] + 20] = 0;
		PackedText.spriteB[PackedText.spriteB[2] + 20 + 1] = 18;
		PackedText.spriteB[PackedText.spriteB[2] + 20 + 2] = 12;
		PackedText.spriteB[PackedText.spriteB[2] + 20 + 3] = 27;
		PackedText.spriteB[PackedText.spriteB[3]] = -8087744;
		PackedText.spriteB[PackedText.spriteB[3] + 1] = -8087744;
		PackedText.spriteB[PackedText.spriteB[3] + 2] = -8087744;
		PackedText.spriteB[PackedText.spriteB[3] + 3] = -8087744;
		PackedText.spriteB[PackedText.spriteB[3] + 4] = -9932482;
		PackedText.spriteB[PackedText.spriteB[3] + 5] = -9932482;
		PackedText.spriteC = new int[28];
		PackedText.spriteC[0] = 4;
		PackedText.spriteC[1] = 6;
		PackedText.spriteC[2] = 18;
		PackedText.spriteC[3] = 26;
		PackedText.spriteC[PackedText.spriteC[0]] = 4;
		PackedText.spriteC[PackedText.spriteC[0] + 1] = 2;
		PackedText.spriteC[PackedText.spriteC[1]] = -3;
		PackedText.spriteC[PackedText.spriteC[1] + 1] = 282;
		PackedText.spriteC[PackedText.spriteC[1] + 2] = 0;
		PackedText.spriteC[PackedText.spriteC[1] + 3] = 3;
		PackedText.spriteC[PackedText.spriteC[1] + 3 + 1] = 282;
		PackedText.spriteC[PackedText.spriteC[1] + 3 + 2] = 0;
		PackedText.spriteC[PackedText.spriteC[1] + 6] = 3;
		PackedText.spriteC[PackedText.spriteC[1] + 6 + 1] = -282;
		PackedText.spriteC[PackedText.spriteC[1] + 6 + 2] = 0;
		PackedText.spriteC[PackedText.spriteC[1] + 9] = -3;
		PackedText.spriteC[PackedText.spriteC[1] + 9 + 1] = -282;
		PackedText.spriteC[PackedText.spriteC[1] + 9 + 2] = 0;
		PackedText.spriteC[PackedText.spriteC[2]] = 0;
		PackedText.spriteC[PackedText.spriteC[2] + 1] = 6;
		PackedText.spriteC[PackedText.spriteC[2] + 2] = 3;
		PackedText.spriteC[PackedText.spriteC[2] + 3] = 0;
		PackedText.spriteC[PackedText.spriteC[2] + 4] = 0;
		PackedText.spriteC[PackedText.spriteC[2] + 4 + 1] = 9;
		PackedText.spriteC[PackedText.spriteC[2] + 4 + 2] = 6;
		PackedText.spriteC[PackedText.spriteC[2] + 4 + 3] = 0;
		PackedText.spriteC[PackedText.spriteC[3]] = 0x66FF0000;
		PackedText.spriteC[PackedText.spriteC[3] + 1] = 0x66FF0000;
		PackedText.spriteD = new int[80];
		PackedText.spriteD[0] = 4;
		PackedText.spriteD[1] = 6;
		PackedText.spriteD[2] = 30;
		PackedText.spriteD[3] = 70;
		// spriteD: 8 entries of 3 from 6 end at 30, 10 entries of 4 end at 70, and 10 values end
		// at 80.
		PackedText.spriteD[PackedText.spriteD[0]] = 8;
		PackedText.spriteD[PackedText.spriteD[0] + 1] = 10;
		PackedText.spriteD[PackedText.spriteD[1]] = -1;
		PackedText.spriteD[PackedText.spriteD[1] + 1] = 0;
		PackedText.spriteD[PackedText.spriteD[1] + 2] = 19;
		PackedText.spriteD[PackedText.spriteD[1] + 3] = 0;
		PackedText.spriteD[PackedText.spriteD[1] + 3 + 1] = 0;
		PackedText.spriteD[PackedText.spriteD[1] + 3 + 2] = 19;
		PackedText.spriteD[PackedText.spriteD[1] + 6] = 0;
		PackedText.spriteD[PackedText.spriteD[1] + 6 + 1] = -1;
		PackedText.spriteD[PackedText.spriteD[1] + 6 + 2] = 19;
		PackedText.spriteD[PackedText.spriteD[1] + 9] = -1;
		PackedText.spriteD[PackedText.spriteD[1] + 9 + 1] = -1;
		PackedText.spriteD[PackedText.spriteD[1] + 9 + 2] = 19;
		PackedText.spriteD[PackedText.spriteD[1] + 12] = -1;
		PackedText.spriteD[PackedText.spriteD[1] + 12 + 1] = 0;
		PackedText.spriteD[PackedText.spriteD[1] + 12 + 2] = 0;
		PackedText.spriteD[PackedText.spriteD[1] + 15] = 0;
		PackedText.spriteD[PackedText.spriteD[1] + 15 + 1] = 0;
		PackedText.spriteD[PackedText.spriteD[1] + 15 + 2] = 0;
		PackedText.spriteD[PackedText.spriteD[1] + 18] = 0;
		PackedText.spriteD[PackedText.spriteD[1] + 18 + 1] = -1;
		PackedText.spriteD[PackedText.spriteD[1] + 18 + 2] = 0;
		PackedText.spriteD[PackedText.spriteD[1] + 21] = -1;
		PackedText.spriteD[PackedText.spriteD[1] + 21 + 1] = -1;
		PackedText.spriteD[PackedText.spriteD[1] + 21 + 2] = 0;
		PackedText.spriteD[PackedText.spriteD[2]] = 0;
		PackedText.spriteD[PackedText.spriteD[2] + 1] = 6;
		PackedText.spriteD[PackedText.spriteD[2] + 2] = 3;
		PackedText.spriteD[PackedText.spriteD[2] + 3] = 0;
		PackedText.spriteD[PackedText.spriteD[2] + 4] = 0;
		PackedText.spriteD[PackedText.spriteD[2] + 4 + 1] = 9;
		PackedText.spriteD[PackedText.spriteD[2] + 4 + 2] = 6;
		PackedText.spriteD[PackedText.spriteD[2] + 4 + 3] = 0;
		PackedText.spriteD[PackedText.spriteD[2] + 8] = 0;
		PackedText.spriteD[PackedText.spriteD[2] + 8 + 1] = 0;
		PackedText.spriteD[PackedText.spriteD[2] + 8 + 2] = 3;
		PackedText.spriteD[PackedText.spriteD[2] + 8 + 3] = 15;
		PackedText.spriteD[PackedText.spriteD[2] + 12] = 0;
		PackedText.spriteD[PackedText.spriteD[2] + 12 + 1] = 0;
		PackedText.spriteD[PackedText.spriteD[2] + 12 + 2] = 15;
		PackedText.spriteD[PackedText.spriteD[2] + 12 + 3] = 12;
		PackedText.spriteD[PackedText.spriteD[2] + 16] = 0;
		PackedText.spriteD[PackedText.spriteD[2] + 16 + 1] = 3;
		PackedText.spriteD[PackedText.spriteD[2] + 16 + 2] = 6;
		PackedText.spriteD[PackedText.spriteD[2] + 16 + 3] = 18;
		PackedText.spriteD[PackedText.spriteD[2] + 20] = 0;
		PackedText.spriteD[PackedText.spriteD[2] + 20 + 1] = 3;
		PackedText.spriteD[PackedText.spriteD[2] + 20 + 2] = 18;
		PackedText.spriteD[PackedText.spriteD[2] + 20 + 3] = 15;
		PackedText.spriteD[PackedText.spriteD[2] + 24] = 0;
		PackedText.spriteD[PackedText.spriteD[2] + 24 + 1] = 6;
		PackedText.spriteD[PackedText.spriteD[2] + 24 + 2] = 9;
		PackedText.spriteD[PackedText.spriteD[2] + 24 + 3] = 21;
		PackedText.spriteD[PackedText.spriteD[2] + 28] = 0;
		PackedText.spriteD[PackedText.spriteD[2] + 28 + 1] = 6;
		PackedText.spriteD[PackedText.spriteD[2] + 28 + 2] = 21;
		PackedText.spriteD[PackedText.spriteD[2] + 28 + 3] = 18;
		PackedText.spriteD[PackedText.spriteD[2] + 32] = 0;
		PackedText.spriteD[PackedText.spriteD[2] + 32 + 1] = 9;
		PackedText.spriteD[PackedText.spriteD[2] + 32 + 2] = 0;
		PackedText.spriteD[PackedText.spriteD[2] + 32 + 3] = 12;
		PackedText.spriteD[PackedText.spriteD[2] + 36] = 0;
		PackedText.spriteD[PackedText.spriteD[2] + 36 + 1] = 9;
		PackedText.spriteD[PackedText.spriteD[2] + 36 + 2] = 12;
		PackedText.spriteD[PackedText.spriteD[2] + 36 + 3] = 21;
		PackedText.spriteD[PackedText.spriteD[3]] = 0xFF000000;
		PackedText.spriteD[PackedText.spriteD[3] + 1] = 0xFF000000;
		PackedText.spriteD[PackedText.spriteD[3] + 2] = 0xFF000000;
		PackedText.spriteD[PackedText.spriteD[3] + 3] = 0xFF000000;
		PackedText.spriteD[PackedText.spriteD[3] + 4] = 0xFF000000;
		PackedText.spriteD[PackedText.spriteD[3] + 5] = 0xFF000000;
		PackedText.spriteD[PackedText.spriteD[3] + 6] = 0xFF000000;
		PackedText.spriteD[PackedText.spriteD[3] + 7] = 0xFF000000;
		PackedText.spriteD[PackedText.spriteD[3] + 8] = 0xFF000000;
		PackedText.spriteD[PackedText.spriteD[3] + 9] = 0xFF000000;
		// The table passed in is stored as given; the remaining fields are allocated or zeroed for
		// later use.
		PackedText.cosTable = cosTable;
		PackedText.initFlag = 0;
		PackedText.tileRows = new int[6][2];
		PackedText.tileCols = new int[6][2];
		PackedText.frameCounter = 0;
	}
}
