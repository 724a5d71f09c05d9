/*
 * Runs a cricket match tick by tick, and supplies the loaders, physics and bookkeeping around it.
 * An instance only relays lifecycle, key and pointer events to one InputHandler. Everything else
 * is static and reads and writes the shared static fields of PackedText, while
 * GameCanvas.setGameState and setScreen move between play states and screens. update is the
 * per-tick step: it starts a match from state 41, animates the score banner, runs the handler for
 * the current state, eases the camera and advances PackedText.tick. loadResources stage 3
 * allocates the ball, batsman, runUp, camera and actors arrays that update works on, and endMatch
 * closes a match and, in tournaments, rebuilds the points table.
 */
package unnamed;

import java.io.IOException;

/**
 * The instance methods pass their arguments through unchanged and add no logic of their own; all
 * match logic lives in the static methods.
 */
public final class GameEngine implements EventSink {

    /**
     * One handler per engine, created with it and never replaced, so tick, render, pause, resume
     * and every key and pointer event reach the same object.
     */
    private InputHandler inputHandler = new InputHandler();

    public final void start() {
        // setScreen has no case for 10, so this call only runs its common reset: pending actions
        // cleared, touchConsumed raised, and touch, queued touch and pointer set to -1 before
        // screen becomes 10.
        setScreen(10);
    }

    public final void tick(long time) {
        inputHandler.tick(time);
    }

    public final void render(GameGraphics graphics) {
        inputHandler.render(graphics);
    }

    public final void pause() {
        inputHandler.pause();
    }

    public final void resume() {
        inputHandler.resume();
    }

    public final void keyDown(int keys, long time) {
        inputHandler.keyDown(keys, time);
    }

    public final void keyUp(int keys, long time) {
        inputHandler.keyUp(keys, time);
    }

    public final void pointerDown(int x, int y, long time) {
        inputHandler.pointerDown(x, y, time);
    }

    public final void pointerUp(int x, int y, long time) {
        inputHandler.pointerUp(x, y, time);
    }

    public final void pointerDrag(int x, int y, long time) {
        inputHandler.pointerDrag(x, y, time);
    }

    /**
     * Per-tick step of a match. pauseRequested only replaces the soft-key labelling with opening
     * the pause menu; the banner, the state handler, the camera and the tick counter still run in
     * the same call. Handlers read input from PackedText.pendingAction, a bit set in which 0x10
     * and 0x40 end the timed waits (mask 0x50), 0x20 pauses and the low four bits steer, and from
     * touchX/touchY, dragX/dragY and the queued touch.
     */
    public static void update(boolean pauseRequested) {
        // State 41 is the match start set by enterMatch. The first play state is chosen here: with
        // playerRole 0, where the player aims the deliveries in states 5 and 29, a fresh over (6
        // balls left, no extra delivery) picks bowlers and goes to side choice in 5, and a
        // part-played over goes to 6. The other role goes to the computer's delivery set-up in 7.
        // State 4 is set after that choice.
        if (PackedText.state == 41) {
            Platform.advanceState(0);
            if (PackedText.playerRole == 0) {
                if (PackedText.ballsLeft == 6 && !PackedText.extraDelivery) {
                    GameCanvas.setGameState(5);
                    GameCanvas.pickBowlers();
                    Platform.advanceState(3);
                } else {
                    GameCanvas.setGameState(6);
                }
            } else {
                GameCanvas.setGameState(7);
            }
            GameCanvas.setGameState(4);
            // Match types above 5 also restart their tutorial at step 0 and show its page through
            // setTutorialPage before advanceState(9).
            if (PackedText.matchType > 5) {
                PackedText.tutorialStep = 0;
                PackedText.introShown = 0;      // each tutorial's first page is left as the first time (the fielding one sets up its catch meter)
                setTutorialPage();
                Platform.advanceState(9);
            }
            // The return skips the soft keys, the banner, the camera and the tick increment for
            // this call.
            return;
        }
        // Soft-key labels are text ids. The right key is 485 in every case. The left one is 651
        // for state 8 and 652 for state 34 in match types below 5, 629 in the replay states 32 and
        // 33, 6 for the nine states listed, and 7 for every other state.
        if (pauseRequested) {
            GameUtil.openPauseMenu();
        } else if (PackedText.state == 8 && PackedText.matchType < 5) {
            PackedText.setSoftKeys(651, 485);
        } else if (PackedText.state == 34 && PackedText.matchType < 5) {
            PackedText.setSoftKeys(652, 485);
        } else if (PackedText.state != 32 && PackedText.state != 33) {
            if (PackedText.state != 23 && PackedText.state != 37 && PackedText.state != 35 && PackedText.state != 39
                    && PackedText.state != 38 && PackedText.state != 22 && PackedText.state != 12
                    && PackedText.state != 21 && PackedText.state != 5) {
                PackedText.setSoftKeys(7, 485);
            } else {
                PackedText.setSoftKeys(6, 485);
            }
        } else {
            PackedText.setSoftKeys(629, 485);
        }
        // The score banner runs four phases in every state but 4 and 22: 0 slides in, 1 holds, 2
        // slides out, and 3 picks the next message and redraws the HUD. drawScoreboard clips the
        // sliding piece to bannerOffset pixels, so an offset of 0 shows none of it.
        if (PackedText.state != 4 && PackedText.state != 22) {
            switch (PackedText.bannerPhase) {
                case 0:
                    // Sliding in adds half the remaining gap plus one, so the piece moves fast and
                    // then eases in. With bannerWidth 240 the offset runs 0, 121, 181, 211, 226,
                    // 234, 238, 240. Message 3 short-circuits the test, so the offset never moves
                    // and that message stays in phase 0 with nothing shown.
                    if (PackedText.bannerMessage != 3 && (PackedText.bannerOffset += (PackedText.bannerWidth - PackedText.bannerOffset >> 1) + 1) >= PackedText.bannerWidth) {
                        PackedText.bannerOffset = PackedText.bannerWidth;
                        PackedText.bannerPhase = 1;
                        PackedText.bannerTimer = 0;
                    }
                    break;
                case 1:
                    // The hold lasts 16 calls, since the timer is pre-incremented and must pass
                    // 15.
                    if (++PackedText.bannerTimer > 15) {
                        PackedText.bannerPhase = 2;
                        PackedText.bannerTimer = 0;
                    }
                    break;
                case 2:
                    // Sliding out uses the same gap formula measured from the full width, so it
                    // starts slowly and speeds up. From 240 the offset goes 239, 238, 236, 233,
                    // 229, 223, 214, 200, 179, 148, 101, 31, and is then clamped to 0.
                    if ((PackedText.bannerOffset -= (PackedText.bannerWidth - PackedText.bannerOffset >> 1) + 1) <= 0) {
                        PackedText.bannerOffset = 0;
                        PackedText.bannerPhase = 3;
                        PackedText.bannerTimer = 0;
                    }
                    break;
                case 3:
                    // Messages advance from 0 to 1, then to 2 only once inningsIndex is above 0,
                    // and otherwise to 3, where phase 0 parks them.
                    if (PackedText.bannerMessage == 0) {
                        PackedText.bannerMessage = 1;
                    } else if (PackedText.bannerMessage == 1 && PackedText.inningsIndex > 0) {
                        PackedText.bannerMessage = 2;
                    } else {
                        PackedText.bannerMessage = 3;
                    }
                    Platform.drawHud(true);
                    PackedText.bannerPhase = 0;
                    PackedText.bannerTimer = 0;
                    break;
                default:
                    break;
            }
        }
        switch (PackedText.state) {
            // States 1 and 2 are the live ball after a shot, while the batsmen may run.
            // updateRunning may return another state, which is applied before the ball, fielders
            // and chasers are moved.
            case 1:
            case 2: {
                int resolved;
                if ((resolved = PackedText.updateRunning(PackedText.state)) != PackedText.state) {
                    GameCanvas.setGameState(resolved);
                }
                moveBall(PackedText.ball);
                GameCanvas.updateFielders();
                Input.updateBall();
                // A boundary replaces whatever was run: lastRuns is taken back from the team and
                // from the hitter's lineup slot, and then six or four is added. ball[9] counts
                // ground contacts, which moveBall raises on each one, so exactly 1 here scores six
                // and any other count scores four. Example: after two runs completed, 2 is removed
                // and 4 added, leaving lastRuns 4.
                if (PackedText.isPastBoundary(PackedText.ball)) {
                    PackedText.teamRuns[PackedText.battingSide] -= PackedText.lastRuns;
                    int slot = GameCanvas.lineupSlot(PackedText.activePlayers[PackedText.hitterIndex]);
                    PackedText.playerScores[PackedText.battingSide][slot] -= PackedText.lastRuns;
                    PackedText.striker = PackedText.hitterIndex;
                    if (PackedText.ball[9] == 1) {
                        PackedText.lastRuns = 6;
                        PackedText.teamRuns[PackedText.battingSide] += 6;
                        PackedText.playerScores[PackedText.battingSide][slot] += 6;
                        PackedText.teamSixes[PackedText.battingSide]++;
                        PackedText.boundaryKind = 2;
                        PackedText.umpireSignal = 4;
                    } else {
                        PackedText.lastRuns = 4;
                        PackedText.teamRuns[PackedText.battingSide] += 4;
                        PackedText.playerScores[PackedText.battingSide][slot] += 4;
                        PackedText.teamFours[PackedText.battingSide]++;
                        PackedText.boundaryKind = 1;
                        PackedText.umpireSignal = 0;
                    }
                    // State 37 then shows umpireSignal (4 for six, 0 for four) for up to 50 ticks
                    // before checkMilestone decides what follows.
                    PackedText.stateStartTick = PackedText.tick;
                    PackedText.nextState = 11;
                    PackedText.umpireTick = 0;
                    GameCanvas.setGameState(37);
                    playSound(12, 0);
                    Platform.drawHud(false);
                }
                // Chasers are reassigned only once more than one tick has passed since
                // lastContactTick.
                if (PackedText.tick - PackedText.lastContactTick > 1) {
                    PackedText.assignChasers();
                }
                Input.updatePlay();
                break;
            }
            // State 5: the player picks the side to bowl from. Bits 1 and 2 set deliverySide to -1
            // or 1 and keep the state. pendingAction exactly 16 or 64 moves on to 6, so those bits
            // pressed together with any other bit do not. A drag near the left or right arrow also
            // sets the side, and the left test breaks out first.
            case 5:
                switch (PackedText.pendingAction) {
                    case 1:
                        PackedText.deliverySide = -1;
                        break;
                    case 2:
                        PackedText.deliverySide = 1;
                        break;
                    case 16:
                    case 64:
                        PackedText.pendingAction = 0;
                        GameCanvas.setGameState(6);
                        break;
                    default:
                        break;
                }
                if (PackedText.dragX < PackedText.arrowSprite.getFrameWidth(0) + 30 && PackedText.dragY > PackedText.arrowY - 30
                        && PackedText.dragY < PackedText.arrowY + PackedText.arrowSprite.getFrameHeight(0) + 30) {
                    PackedText.deliverySide = -1;
                    break;
                }
                if (PackedText.dragX > 237 - PackedText.arrowSprite.getFrameWidth(0) - 30 && PackedText.dragY > PackedText.arrowY - 30
                        && PackedText.dragY < PackedText.arrowY + PackedText.arrowSprite.getFrameHeight(0) + 30) {
                    PackedText.deliverySide = 1;
                }
                break;
            // State 6 prepares aiming. It clears the selected marker, the blink counter and any
            // pending input, so no earlier key reaches 29 on its first tick, and enters 29.
            case 6:
                Platform.predictFieldingTargets();
                PackedText.selectedMarker = 0;
                PackedText.blinkCounter = 0;
                GameCanvas.setGameState(29);
                PackedText.stateStartTick = PackedText.tick;
                PackedText.pendingAction = 0;
                break;
            // State 7: the computer sets up its delivery. The pitch point comes from
            // deliveryTargets for the delivery type, the striker's batsmanStats[3] and a random
            // target row. Each axis is moved by a random amount centred on zero, whose span is 110
            // minus bowlerStats[1]; a stat of 90 gives a span of 20, about ±10. The y coordinate
            // is raised to at least 500, and runUp[4] gets a random value from -1123 down to
            // -1378.
            case 7: {
                Platform.predictFieldingTargets();
                PackedText.setDeliveryType(GameUtil.randomRange(0, 2));
                int target = GameUtil.randomRange(0, 2);
                int spread = 110 - PackedText.bowlerStats[PackedText.bowlerIndex][1];
                for (int axis = 0; axis < 2; axis++) {
                    int value = GameUtil.randomRange(0, spread) - (spread >> 1)
                            + PackedText.deliveryTargets[PackedText.deliveryType - 1][PackedText.batsmanStats[PackedText.activePlayers[PackedText.striker]][3]][target][axis];
                    PackedText.pitchTarget[axis] = value;
                }
                PackedText.runUp[4] = -1123 - (GameCanvas.nextRandom() & 0xff);
                if (PackedText.pitchTarget[1] < 500) {
                    PackedText.pitchTarget[1] = 500;
                }
                PackedText.bowlPower = -1;
                PackedText.selectedMarker = 1;
                PackedText.blinkCounter = 0;
                GameCanvas.setGameState(8);
                break;
            }
            // State 8: the player sets up as batsman before the computer's delivery. Outside match
            // type 5, bit 0x40 opens the free camera (34) and stores this state in returnState.
            // Bits 1 and 2, or taps on the arrows centred at x 60 and 180, shift batsman[0] by 10
            // within -40..40 and restart animation 18 from frame 0 unless it is already set.
            case 8:
                GameCanvas.updateFielders();
                Platform.predictFieldingTargets();
                PackedText.blinkCounter++;
                if ((PackedText.pendingAction & 0x40) != 0 && PackedText.matchType != 5) {
                    PackedText.pendingAction = 0;
                    PackedText.returnState = PackedText.state;
                    GameCanvas.setGameState(34);
                    break;
                }
                if ((PackedText.pendingAction & 3) != 0) {
                    if (PackedText.batsman[6] != 18) {
                        PackedText.batsman[6] = 18;
                        PackedText.batsman[7] = 0;
                    }
                    if ((PackedText.pendingAction & 1) != 0) {
                        PackedText.batsman[0] -= 10;
                        if (PackedText.batsman[0] < -40) {
                            PackedText.batsman[0] = -40;
                        }
                    } else if ((PackedText.pendingAction & 2) != 0) {
                        PackedText.batsman[0] += 10;
                        if (PackedText.batsman[0] > 40) {
                            PackedText.batsman[0] = 40;
                        }
                    }
                }
                if (PackedText.touchX > 60 - PackedText.arrowSprite.getFrameWidth(0) && PackedText.touchY > PackedText.arrowY - 10 - 30
                        && PackedText.touchX < 60 + PackedText.arrowSprite.getFrameWidth(0)
                        && PackedText.touchY < PackedText.arrowY + 10 + PackedText.arrowSprite.getFrameHeight(0) + 30) {
                    PackedText.batsman[0] -= 10;
                    if (PackedText.batsman[0] < -40) {
                        PackedText.batsman[0] = -40;
                    }
                    if (PackedText.batsman[6] != 18) {
                        PackedText.batsman[6] = 18;
                        PackedText.batsman[7] = 0;
                    }
                } else if (PackedText.touchX > 180 - PackedText.arrowSprite.getFrameWidth(0) && PackedText.touchY > PackedText.arrowY - 10 - 30
                        && PackedText.touchX < 180 + PackedText.arrowSprite.getFrameWidth(0)
                        && PackedText.touchY < PackedText.arrowY + 10 + PackedText.arrowSprite.getFrameHeight(0) + 30) {
                    PackedText.batsman[0] += 10;
                    if (PackedText.batsman[0] > 40) {
                        PackedText.batsman[0] = 40;
                    }
                    if (PackedText.batsman[6] != 18) {
                        PackedText.batsman[6] = 18;
                        PackedText.batsman[7] = 0;
                    }
                }
                // With touchConsumed set, a tap acts for one tick and is then cleared. A queued
                // touch is moved in after that, so the loft check below sees it at once and the
                // arrow checks see it on the next tick.
                if (PackedText.touchConsumed) {
                    PackedText.touchX = 0;
                    PackedText.touchY = 0;
                }
                if (PackedText.queuedX >= 0 && PackedText.queuedY >= 0) {
                    PackedText.touchX = PackedText.queuedX;
                    PackedText.touchY = PackedText.queuedY;
                    PackedText.queuedX = -1;
                    PackedText.queuedY = -1;
                }
                // A touch right of the power bar's left edge (less 10) raises loft[striker] by 8
                // when it is above the bar and lowers it by 8 when it is below. Bits 4 and 8 do
                // the same. Loft stays within 0..255, so 250 + 8 becomes 255.
                if (PackedText.touchX > PackedText.powerBarX - PackedText.powerBar.getFrameWidth(1) - 10) {
                    if (PackedText.touchY < PackedText.powerBarY) {
                        PackedText.loft[PackedText.striker] += 8;
                    } else if (PackedText.touchY > PackedText.powerBarY + PackedText.powerBarHeight) {
                        PackedText.loft[PackedText.striker] -= 8;
                    }
                    if (PackedText.loft[PackedText.striker] > 255) {
                        PackedText.loft[PackedText.striker] = 255;
                    } else if (PackedText.loft[PackedText.striker] < 0) {
                        PackedText.loft[PackedText.striker] = 0;
                    }
                }
                if ((PackedText.pendingAction & 4) != 0) {
                    PackedText.loft[PackedText.striker] += 8;
                    if (PackedText.loft[PackedText.striker] > 255) {
                        PackedText.loft[PackedText.striker] = 255;
                    }
                } else if ((PackedText.pendingAction & 8) != 0) {
                    PackedText.loft[PackedText.striker] -= 8;
                    if (PackedText.loft[PackedText.striker] < 0) {
                        PackedText.loft[PackedText.striker] = 0;
                    }
                }
                GameUtil.updateRunUp();
                break;
            // State 9: the delivery travels. runUpTick counts up to runUpLength minus batsman[16].
            // Then a pending footwork count in batsman[16] sends the batsman to 36; otherwise
            // ball[10] is cleared and the shot animation, entry 3 of its six-value shotTable row,
            // starts in state 10. Until then the batsman has animation 20, and batsman[7] is
            // zeroed on every tick of this state.
            case 9:
                moveBall(PackedText.ball);
                GameUtil.updateBowler();
                PackedText.updateBatsman();
                // Outside match type 5 the keeper check and fielding predictions run, and reaching
                // state 15 there ends this tick's work.
                if (PackedText.matchType != 5) {
                    Platform.checkKeeperTake();
                    Platform.predictFieldingTargets();
                    if (PackedText.state == 15) {
                        break;
                    }
                }
                Input.updateBall();
                if (++PackedText.runUpTick >= PackedText.runUpLength - PackedText.batsman[16]) {
                    if (PackedText.batsman[16] > 0) {
                        PackedText.batsman[6] = 18;
                        PackedText.batsman[7] = 0;
                        GameCanvas.setGameState(36);
                    } else {
                        PackedText.ball[10] = 0;
                        PackedText.batsman[6] = PackedText.shotTable[PackedText.shotIndex * 6 + 3];
                        GameCanvas.setGameState(10);
                    }
                } else {
                    PackedText.batsman[6] = 20;
                }
                PackedText.batsman[7] = 0;
                // actors[1] is placed at x 157 times deliverySide (±157), and at y 0 or -564
                // depending on runUp[3].
                PackedText.actors[1][0] = 157 * PackedText.deliverySide;
                if (PackedText.runUp[3] == 0) {
                    PackedText.actors[1][1] = 0;
                } else {
                    PackedText.actors[1][1] = -564;
                }
                // A wicket during the delivery shows message 3 in state 21, which after its wait
                // moves on to 16 and from there to 40.
                if (PackedText.wicketFell) {
                    PackedText.stateStartTick = PackedText.tick;
                    PackedText.messageArg = -1;
                    PackedText.messageId = 3;
                    GameCanvas.setGameState(21);
                    PackedText.nextState = 16;
                }
                break;
            // State 10: after the shot. A negative runUpLength first counts up to 0, one step per
            // tick, with the ball, bowler and batsman held still.
            case 10:
                if (PackedText.runUpLength < 0) {
                    PackedText.runUpLength++;
                } else {
                    moveBall(PackedText.ball);
                    GameUtil.updateBowler();
                    PackedText.updateBatsman();
                    if (PackedText.matchType != 5) {
                        Platform.checkKeeperTake();
                    }
                }
                GameCanvas.updateFielders();
                Platform.predictFieldingTargets();
                if (PackedText.state != 15) {
                    if (PackedText.wicketFell) {
                        if (!PackedText.checkMatchEnd()) {
                            PackedText.stateStartTick = PackedText.tick;
                            PackedText.messageArg = -1;
                            PackedText.messageId = 3;
                            GameCanvas.setGameState(21);
                            PackedText.nextState = 16;
                        }
                        break;
                    }
                    // In match type 5, the ball passing y 1440 or leaving x -212..210 (whole
                    // units, after >> 16) triggers checkMatchEnd.
                    if (PackedText.matchType == 5 && (PackedText.ball[1] >> 16 > 1440 || PackedText.ball[0] >> 16 < -212
                            || PackedText.ball[0] >> 16 > 210)) {
                        PackedText.checkMatchEnd();
                    }
                    // Once the hit ball projects outside the 240 by 400 view, the play turns into
                    // running. Unless the match ends, the ring is loaded, chasers are assigned,
                    // and state 1 starts with sound 8.
                    GameCanvas.projectView(PackedText.ball[0] >> 16, PackedText.ball[1] >> 16, PackedText.ball[2] >> 16);
                    if (PackedText.ballHit && (PackedText.projected[0] < 0 || PackedText.projected[0] > 240
                            || PackedText.projected[1] < 0 || PackedText.projected[1] > 400)) {
                        PackedText.batsman[6] = 20;
                        PackedText.batsman[7] = 0;
                        PackedText.shotIndex = -1;
                        if (!PackedText.checkMatchEnd()) {
                            Platform.loadRing();
                            PackedText.assignChasers();
                            GameCanvas.setGameState(1);
                            playSound(8, 0);
                        }
                        break;
                    }
                    Input.updateBall();
                }
                break;
            // State 11: bookkeeping once a ball is finished. The batsman and keeper animation
            // fields are saved first, so that the cup and tournament ending at the end of this
            // case can put them back. The mode's in-progress flag is raised before the saves
            // further down.
            case 11: {
                int savedAnim = PackedText.batsman[6];
                int savedFrame = PackedText.batsman[7];
                int savedBowlerAnim = PackedText.keeper[6];
                int savedBowlerFrame = PackedText.keeper[7];
                PackedText.fromMenu = 3;      // a card opened from play goes back to the play (as handler 6 opens one)
                if (PackedText.matchType == 3) {
                    PackedText.tournamentInProgress = true;
                } else if (PackedText.matchType == 2) {
                    PackedText.cupInProgress = true;
                } else if (PackedText.matchType == 0) {
                    PackedText.challengeInProgress = true;
                } else if (PackedText.matchType == 1) {
                    PackedText.testInProgress = true;
                }
                // A ball after an extra run, or a free hit, is an extra delivery: it leaves
                // ballsLeft and the over's ball count untouched. Both flags are read before
                // extraRun is cleared.
                PackedText.extraDelivery = PackedText.extraRun || PackedText.freeHit;
                if (!PackedText.extraDelivery) {
                    PackedText.ballsLeft--;
                }
                PackedText.extraRun = false;
                PackedText.slotStates[PackedText.striker]++;
                // A batsman whose lineup status is 0 is replaced, the striker first; at most one
                // nextBatsman call is made per ball.
                if (PackedText.matchType < 5) {
                    if (PackedText.playerStatus[PackedText.battingSide][GameCanvas.lineupSlot(PackedText.activePlayers[PackedText.striker])] == 0) {
                        PackedText.nextBatsman(PackedText.striker);
                    } else if (PackedText.playerStatus[PackedText.battingSide][GameCanvas.lineupSlot(PackedText.activePlayers[1 - PackedText.striker])] == 0) {
                        PackedText.nextBatsman(1 - PackedText.striker);
                    }
                }
                // Six counted balls make an over: teamBalls wraps to 0, teamOvers rises, and the
                // six-entry overLog is cleared.
                if (!PackedText.extraDelivery) {
                    PackedText.teamBalls[PackedText.battingSide]++;
                    if (PackedText.teamBalls[PackedText.battingSide] >= 6) {
                        PackedText.teamOvers[PackedText.battingSide]++;
                        PackedText.teamBalls[PackedText.battingSide] = 0;
                        for (int ball = 0; ball < 6; ball++) {
                            PackedText.overLog[ball] = 0;
                        }
                    }
                }
                // The challenge (type 0) and test (type 1) counters work the same way. Entry 0
                // sums runs, entries 2..4 count balls worth 1..3 runs, and entry 5 counts
                // boundaries. Any target above 0 that is met ends the match at once. Bit n of the
                // mode's flags makes reaching target n result 1, which endMatch treats as a win;
                // otherwise the result is 2. Example: lastRuns 3 raises entry 4.
                checkTargets: {
                    if (PackedText.matchType == 0) {
                        PackedText.challengeStats[0] += PackedText.lastRuns;
                        if (PackedText.lastRuns > 0 && PackedText.lastRuns < 4) {
                            PackedText.challengeStats[1 + PackedText.lastRuns]++;
                        }
                        if (PackedText.boundaryKind != 0) {
                            PackedText.challengeStats[5]++;
                        }
                        boolean reached = false;
                        for (int target = 0; target < 11; target++) {
                            if (PackedText.challengeTargets[target] > 0 && PackedText.challengeStats[target] >= PackedText.challengeTargets[target]) {
                                reached = true;
                                if ((PackedText.challengeFlags & 1 << target) != 0) {
                                    PackedText.challengeResult = 1;
                                } else {
                                    PackedText.challengeResult = 2;
                                }
                                endMatch();
                                break;
                            }
                        }
                        if (reached) {
                            break checkTargets;
                        }
                    }
                    if (PackedText.matchType == 1) {
                        PackedText.testStats[0] += PackedText.lastRuns;
                        if (PackedText.lastRuns > 0 && PackedText.lastRuns < 4) {
                            PackedText.testStats[1 + PackedText.lastRuns]++;
                        }
                        if (PackedText.boundaryKind != 0) {
                            PackedText.testStats[5]++;
                        }
                        boolean reached = false;
                        for (int target = 0; target < 11; target++) {
                            if (PackedText.testTargets[target] > 0 && PackedText.testStats[target] >= PackedText.testTargets[target]) {
                                reached = true;
                                if ((PackedText.testFlags & 1 << target) != 0) {
                                    PackedText.testResult = 1;
                                } else {
                                    PackedText.testResult = 2;
                                }
                                endMatch();
                                break;
                            }
                        }
                        if (reached) {
                            break checkTargets;
                        }
                    }
                    // End of an over: ends and strike swap, and the bowler's over is counted. When
                    // currentOver passes totalOvers the innings is over. Only types 2, 3 and 4
                    // then play a second innings, with roles and batting side swapped,
                    // startInnings called and screen 5 entered. A finished second innings, or a
                    // finished innings of type 0, 1 or 5 and above, ends the match.
                    if (PackedText.ballsLeft <= 0) {
                        PackedText.ballsLeft = 6;
                        PackedText.currentOver++;
                        PackedText.bowlingEnd = 1 - PackedText.bowlingEnd;
                        PackedText.striker = 1 - PackedText.striker;
                        PackedText.oversBowled[PackedText.bowlerIndex]++;
                        if (PackedText.currentOver > PackedText.totalOvers) {
                            if (PackedText.matchType < 5 && PackedText.matchType != 0 && PackedText.matchType != 1) {
                                if (++PackedText.inningsIndex < 2) {
                                    PackedText.playerRole = 1 - PackedText.playerRole;
                                    PackedText.battingSide = 1 - PackedText.battingSide;
                                    PackedText.startInnings();
                                    if (PackedText.playerRole == 0) {
                                        Platform.advanceState(3);
                                    } else {
                                        PackedText.selectedItem = -1;
                                        Platform.advanceState(4);
                                    }
                                    GameCanvas.setGameState(4);
                                    PackedText.pendingStage = 1;
                                    setScreen(5);
                                } else {
                                    endMatch();
                                }
                            } else {
                                endMatch();
                            }
                        } else if (PackedText.matchType != 2 && PackedText.matchType != 3 || PackedText.inningsIndex != 1
                                || PackedText.teamRuns[PackedText.battingSide] <= PackedText.teamRuns[1 - PackedText.battingSide]) {
                            // When the player bowls, the bowlers are picked again for the new
                            // over. Against the computer bowler, selectBowler changes the bowler,
                            // and a ring is drawn at random between ringLimits[0] and [1] or
                            // between [3] and [4]. In a powerplay the upper limit moves one entry
                            // further.
                            if (PackedText.playerRole == 0) {
                                GameCanvas.pickBowlers();
                                Platform.advanceState(3);
                                GameCanvas.setGameState(4);
                            } else {
                                PackedText.ballsLeft = 6;
                                selectBowler();
                                int low;
                                int high;
                                if ((GameCanvas.nextRandom() & 1) == 0) {
                                    low = 0;
                                    high = 1;
                                } else {
                                    low = 3;
                                    high = 4;
                                }
                                if (PackedText.powerplayActive) {
                                    high++;
                                }
                                PackedText.ringIndex = GameUtil.randomRange(PackedText.ringLimits[low], PackedText.ringLimits[high]);
                                Platform.loadRing();
                                PackedText.selectedItem = -1;
                                Platform.advanceState(4);
                                GameCanvas.setGameState(4);
                            }
                        } else {
                            endMatch();
                        }
                    } else if (PackedText.matchType != 2 && PackedText.matchType != 3 || PackedText.inningsIndex != 1
                            || PackedText.teamRuns[PackedText.battingSide] <= PackedText.teamRuns[1 - PackedText.battingSide]) {
                        if (PackedText.matchType < 5 && PackedText.wicketFell && PackedText.playerRole == 1) {
                            PackedText.selectedItem = -1;
                            Platform.advanceState(4);
                            GameCanvas.setGameState(4);
                        }
                    } else {
                        endMatch();
                    }
                }
                // Types 3, 2, 0 and 1 save their own slots 2, 1, 3 and 4, and slot 0 is saved for
                // every type; resetForDelivery runs after the saves.
                if (PackedText.matchType == 3) {
                    PackedText.save(2);
                } else if (PackedText.matchType == 2) {
                    PackedText.save(1);
                } else if (PackedText.matchType == 0) {
                    PackedText.save(3);
                } else if (PackedText.matchType == 1) {
                    PackedText.save(4);
                }
                PackedText.save(0);
                PackedText.resetForDelivery();
                PackedText.freeHit = PackedText.noBall;     // the delivery after a no-ball is a free hit
                // Unless the state is 22 at this point, the next state is chosen. When the player
                // bowls, an over start leads to side choice (5) and any other ball to aiming (6).
                // Against the computer bowler an over start waits in 35 with deliverySide 1 or -1
                // (1 - 0 or 1 - 2), or in types 5 and above takes side -1 and goes straight to 7.
                if (PackedText.state != 22) {
                    if (PackedText.playerRole == 0) {
                        if (PackedText.ballsLeft >= 6 && !PackedText.extraDelivery) {
                            PackedText.nextState = 5;
                        } else {
                            PackedText.nextState = 6;
                        }
                    } else if (PackedText.ballsLeft == 6 && !PackedText.extraDelivery) {
                        if (PackedText.matchType < 5) {
                            PackedText.deliverySide = 1 - (GameCanvas.nextRandom() & 2);
                            PackedText.nextState = 35;
                        } else {
                            PackedText.deliverySide = -1;
                            PackedText.nextState = 7;
                        }
                    } else {
                        PackedText.nextState = 7;
                    }
                }
                // Unless the state is now 4, a wicket goes to the walk-off in 22, which enters
                // nextState later; otherwise nextState is entered now. wicketFell is cleared in
                // both cases.
                if (PackedText.state != 4) {
                    if (PackedText.wicketFell) {
                        GameCanvas.setupWalkOff();
                        GameCanvas.setGameState(22);
                    } else {
                        GameCanvas.setGameState(PackedText.nextState);
                    }
                    PackedText.wicketFell = false;
                }
                // Only types 2 and 3 with neither shoots flag set get past this test. They restore
                // the saved animations, enter screen 6 and state 24, whose handler calls endMatch,
                // and take winningSide from decideWinner(false).
                if (PackedText.matchType != 2 && PackedText.matchType != 3 || PackedText.opponentShoots || PackedText.playerShoots) {
                    break;
                }
                PackedText.batsman[6] = savedAnim;
                PackedText.batsman[7] = savedFrame;
                PackedText.keeper[6] = savedBowlerAnim;
                PackedText.keeper[7] = savedBowlerFrame;
                setScreen(6);
                GameCanvas.setGameState(24);
                PackedText.stateStartTick = PackedText.tick;
                PackedText.winningSide = GameCanvas.decideWinner(false);
                break;
            }
            // States 12 (a message) and 21 (a wicket message) hold for 50 ticks unless bit 0x10 or
            // 0x40 is pressed. wicketCounted adds the wicket to the team once per dismissal, and
            // during a replay only when decisionOut is set.
            case 12:
            case 21:
                moveBall(PackedText.ball);
                if (!PackedText.ballHit) {
                    GameCanvas.updateFielders();
                }
                GameUtil.updateCelebration();
                if (PackedText.state == 21 && !PackedText.wicketCounted && (!PackedText.replaying || PackedText.decisionOut)) {
                    PackedText.teamWickets[PackedText.battingSide]++;
                    PackedText.wicketCounted = true;
                    Platform.drawHud(false);
                }
                if (PackedText.tick - PackedText.stateStartTick <= 50 && (PackedText.pendingAction & 0x50) == 0) {
                    break;
                }
                PackedText.pendingAction = 0;
                // A tenth wicket ends the innings: play jumps to the last ball of the last over,
                // freeHit is cleared, and the end-of-over message (13) comes next.
                if (PackedText.state == 21 && PackedText.teamWickets[PackedText.battingSide] > 9) {
                    PackedText.currentOver = PackedText.totalOvers;
                    PackedText.ballsLeft = 1;
                    PackedText.freeHit = false;
                    PackedText.nextState = 13;
                }
                // In state 21, a dismissed batsman whose lineup score is 0 gets state 23 before
                // nextState. Otherwise nextState follows, except that in state 12 a true result
                // from checkPowerplay(false) leaves the state unchanged for now.
                if (PackedText.replaying && !PackedText.decisionOut || PackedText.state != 21
                        || PackedText.playerScores[PackedText.battingSide][GameCanvas.lineupSlot(PackedText.activePlayers[PackedText.lastShooter])] != 0) {
                    PackedText.stateStartTick = PackedText.tick;
                    if (PackedText.state != 21 && PackedText.checkPowerplay(false)) {
                        break;
                    }
                    GameCanvas.setGameState(PackedText.nextState);
                    break;
                }
                PackedText.stateStartTick = PackedText.tick;
                GameCanvas.setGameState(23);
                break;
            // State 13: the end-of-over message. Message 0 is shown while overs remain, message 1
            // with argument 1 after the first innings in types other than 0 and 1, and message 2
            // otherwise. After it, settings[4] of 0 leads to the replay state 32 and any other
            // value to 11.
            case 13: {
                PackedText.stateStartTick = PackedText.tick;
                if (PackedText.settings[4] == 0) {
                    PackedText.nextState = 32;
                } else {
                    PackedText.nextState = 11;
                }

                GameCanvas.setGameState(12);
                if (PackedText.currentOver < PackedText.totalOvers) {
                    PackedText.messageArg = -1;
                    PackedText.messageId = 0;
                    break;
                }
                if (PackedText.inningsIndex == 0 && PackedText.matchType != 0 && PackedText.matchType != 1) {
                    PackedText.messageArg = 1;
                    PackedText.messageId = 1;
                    break;
                }
                PackedText.messageArg = -1;
                PackedText.messageId = 2;
                break;
            }
            // State 14 adds one extra run: the team total, extras slot 11 of playerScores and both
            // mode run counters rise by 1. extraRun makes the next ball an extra delivery. Message
            // 5 is shown when noBall is set and 4 otherwise, through state 12 and then 11.
            case 14: {
                PackedText.extraRun = true;
                PackedText.teamRuns[PackedText.battingSide]++;
                PackedText.playerScores[PackedText.battingSide][11]++;
                PackedText.challengeStats[0]++;
                PackedText.testStats[0]++;
                PackedText.messageArg = -1;
                PackedText.messageId = PackedText.noBall ? 5 : 4;
                PackedText.stateStartTick = PackedText.tick;
                PackedText.nextState = 11;
                GameCanvas.setGameState(12);
                Platform.drawHud(false);
                break;
            }
            // State 15 waits 30 ticks and state 16 waits 10 before the end-of-ball checks in 40;
            // state 16 also keeps the ball, fielders and celebration moving.
            case 15:
                GameCanvas.updateFielders();
                Platform.predictFieldingTargets();
                if (PackedText.tick - PackedText.stateStartTick >= 30) {
                    GameCanvas.setGameState(40);
                }
                break;
            case 16:
                moveBall(PackedText.ball);
                GameCanvas.updateFielders();
                GameUtil.updateCelebration();
                if (PackedText.tick - PackedText.stateStartTick >= 10) {
                    GameCanvas.setGameState(40);
                }
                break;
            // States 19 and 20 settle a decision. After 80 ticks of play, state 20 applies
            // decisionOut: an out striker is given status 0 and result 2 and counted in entry 8 of
            // both mode counters, then shown in state 21 before 16. A not-out decision goes
            // through 21 to 40.
            case 19:
                moveBall(PackedText.ball);
                GameCanvas.updateFielders();
                Input.updatePlay();
                if (PackedText.tick - PackedText.stateStartTick >= 80) {
                    GameCanvas.setGameState(20);
                }
                break;
            case 20:
                PackedText.stateStartTick = PackedText.tick;
                if (PackedText.decisionOut) {
                    int slot = GameCanvas.lineupSlot(PackedText.activePlayers[PackedText.striker]);
                    PackedText.playerStatus[PackedText.battingSide][slot] = 0;
                    PackedText.playerResult[PackedText.battingSide][slot] = 2;
                    PackedText.lastShooter = PackedText.striker;
                    PackedText.challengeStats[8]++;
                    PackedText.testStats[8]++;
                    PackedText.nextState = 16;
                } else {
                    PackedText.nextState = 40;
                }
                GameCanvas.setGameState(21);
                break;
            // State 22: actor 11 (when lastShooter is the striker) or actor 12 moves 12 units a
            // tick in x, while actor 13 moves 20 the other way, each advancing its frame. After 60
            // ticks, or on bit 0x10 or 0x40, the delivery is reset and nextState is entered.
            case 22: {
                int elapsed = PackedText.tick - PackedText.stateStartTick;
                if (PackedText.lastShooter == PackedText.striker) {
                    PackedText.actors[11][7]++;
                    PackedText.actors[11][0] += 12;
                } else {
                    PackedText.actors[12][7]++;
                    PackedText.actors[12][0] += 12;
                }
                PackedText.actors[13][7]++;
                PackedText.actors[13][0] -= 20;
                if (elapsed <= 60 && (PackedText.pendingAction & 0x50) == 0) {
                    break;
                }
                PackedText.resetForDelivery();
                PackedText.freeHit = PackedText.noBall;     // the new batsman faces the free hit after a no-ball
                GameCanvas.setGameState(PackedText.nextState);
                PackedText.pendingAction = 0;
                break;
            }
            // State 23 holds for 50 ticks like 12 and 21, then restarts the timer and enters
            // nextState.
            case 23:
                moveBall(PackedText.ball);
                GameCanvas.updateFielders();
                GameUtil.updateCelebration();
                if (PackedText.tick - PackedText.stateStartTick <= 50 && (PackedText.pendingAction & 0x50) == 0) {
                    break;
                }
                PackedText.pendingAction = 0;
                PackedText.stateStartTick = PackedText.tick;
                GameCanvas.setGameState(PackedText.nextState);
                break;
            case 24:
                endMatch();
                break;
            // States 25 to 28 read a moving meter while meterState is 1. Bit 0x10 or a tap on the
            // bar area stops it and its value is used; with the meter off, a fixed value is used
            // at once. State 25 stores the batsman's value in batsman[12] (10 when off) and goes
            // to 9.
            case 25:
                if (PackedText.meterState == 1) {
                    if ((PackedText.pendingAction & 0x10) != 0
                            || PackedText.touchX >= 30 && PackedText.touchY >= PackedText.powerBarY - 10 && PackedText.touchX <= 210
                            && PackedText.touchY <= PackedText.powerBarY + PackedText.statusBackdrop.bitmap.height + 10) {
                        GameUtil.stopMeter();
                        PackedText.batsman[12] = PackedText.meterValue(PackedText.powerBar);
                        GameCanvas.setGameState(9);
                        PackedText.touchX = 0;
                        PackedText.touchY = 0;
                    }
                } else {
                    PackedText.batsman[12] = 10;
                    GameCanvas.setGameState(9);
                    PackedText.shotIndex = 0;
                }
                Input.updateMeter();
                break;
            // State 26 takes the bowler's power and, from meterZone, the length (shotLength), the
            // delivery type and the blinking marker (zone + 1). Below full power the pitch point
            // is scattered. The low 9 bits of one random value give an angle, the next bits two
            // offsets of -15..16, and the radius is (255 - bowlPower) >> 2, scaled by sin and cos
            // and shifted right 16. Power 127 gives a radius of 32, and 255 adds no scatter.
            case 26:
                if (PackedText.meterState == 1) {
                    if ((PackedText.pendingAction & 0x10) != 0
                            || PackedText.touchX >= 30 && PackedText.touchY >= PackedText.powerBarY - 10 && PackedText.touchX <= 210
                            && PackedText.touchY <= PackedText.powerBarY + PackedText.statusBackdrop.bitmap.height + 10) {
                        GameUtil.stopMeter();
                        PackedText.bowlPower = PackedText.meterValue(PackedText.powerBar);
                        PackedText.setDeliveryType(PackedText.shotLength = GameUtil.meterZone());
                        PackedText.selectedMarker = PackedText.shotLength + 1;
                        Platform.setBatsmanTiming(PackedText.bowlPower);
                        int offsetX = 0;
                        int offsetY = 0;
                        if (PackedText.bowlPower < 255) {
                            int random = GameCanvas.nextRandom();
                            int angle = random & 0x1ff;
                            int jitter = random >> 9;
                            offsetX = 16 - (jitter & 0x1f) + ((255 - PackedText.bowlPower >> 2) * GameUtil.sin(angle) >> 16);
                            offsetY = 16 - (jitter >> 5 & 0x1f) + ((255 - PackedText.bowlPower >> 2) * Platform.cos(angle) >> 16);
                        }
                        GameUtil.setTarget(PackedText.pitchTarget[0] + offsetX, PackedText.pitchTarget[1] + offsetY);
                        GameCanvas.setGameState(9);
                        PackedText.touchX = 0;
                        PackedText.touchY = 0;
                    }
                } else {
                    PackedText.bowlPower = -1;
                    PackedText.shotLength = 1;
                    PackedText.setDeliveryType(1);
                    PackedText.selectedMarker = 2;
                    Platform.setBatsmanTiming(0);
                    GameCanvas.nextRandom();
                    GameUtil.setTarget(PackedText.pitchTarget[0], PackedText.pitchTarget[1]);
                    GameCanvas.setGameState(9);
                }
                Input.updateMeter();
                break;
            // State 27: a stopped meter for which keyframeMode returns 2 vibrates for 700 and
            // enters 30. Any other result, or the meter being off, clears appealActor and returns
            // to returnState. Its tap area reaches down to 400 minus three text lines plus 10.
            case 27:
                if (PackedText.meterState == 1) {
                    if ((PackedText.pendingAction & 0x10) != 0 || PackedText.touchX >= 30 && PackedText.touchY >= PackedText.powerBarY
                            && PackedText.touchX <= 210 && PackedText.touchY <= 400 - PackedText.lineHeight * 3 + 10) {
                        PackedText.pendingAction = 0;
                        GameUtil.stopMeter();
                        if (PackedText.keyframeMode() == 2) {
                            Platform.vibrateIfEnabled(700);
                            GameCanvas.setGameState(30);
                        } else {
                            PackedText.appealActor = -1;
                            GameCanvas.setGameState(PackedText.returnState);
                        }
                        PackedText.touchX = 0;
                        PackedText.touchY = 0;
                    }
                } else {
                    PackedText.appealActor = -1;
                    GameCanvas.setGameState(PackedText.returnState);
                }
                Input.updateMeter();
                break;
            // State 28: the throw meter sets throwEnd from meterZone and throwPower to 88 + meter
            // / 4, which is 88..151 for meter values 0..255. With the meter off, power is 104
            // toward nearSide. State 31 follows either way.
            case 28:
                if (PackedText.meterState == 1) {
                    if ((PackedText.pendingAction & 0x10) != 0 || PackedText.touchX >= 30 && PackedText.touchY >= PackedText.powerBarY
                            && PackedText.touchX <= 210 && PackedText.touchY <= 400 - PackedText.lineHeight * 3 + 10) {
                        PackedText.choiceMade = true;
                        GameUtil.stopMeter();
                        PackedText.throwEnd = GameUtil.meterZone();
                        PackedText.throwPower = 88 + (PackedText.meterValue(PackedText.powerBar) >> 2);
                        GameCanvas.setGameState(31);
                        PackedText.touchX = 0;
                        PackedText.touchY = 0;
                    }
                } else {
                    PackedText.choiceMade = true;
                    PackedText.throwPower = 104;
                    PackedText.throwEnd = PackedText.nearSide;
                    GameCanvas.setGameState(31);
                }
                Input.updateMeter();
                break;
            // State 29: the player aims the delivery. Bits 1 and 2 move pitchTarget x by 10 within
            // -157..157, and bits 4 and 8 move y by 40 within 528..884. A tap on the run-up bar,
            // or bit 0x10, starts the run-up by setting runUp[4] to runUp[1] + 20.
            case 29: {
                GameCanvas.updateFielders();
                Platform.predictFieldingTargets();
                int[] target = PackedText.pitchTarget;
                if ((PackedText.pendingAction & 1) != 0) {
                    target[0] -= 10;
                    if (target[0] < -157) {
                        target[0] = -157;
                    }
                } else if ((PackedText.pendingAction & 2) != 0) {
                    target[0] += 10;
                    if (target[0] > 157) {
                        target[0] = 157;
                    }
                }
                if ((PackedText.pendingAction & 4) != 0) {
                    target[1] += 40;
                    if (target[1] > 884) {
                        target[1] = 884;
                    }
                } else if ((PackedText.pendingAction & 8) != 0) {
                    target[1] -= 40;
                    if (target[1] < 528) {
                        target[1] = 528;
                    }
                }
                if (PackedText.queuedX >= 0 && PackedText.queuedY >= 0) {
                    PackedText.touchX = PackedText.queuedX;
                    PackedText.touchY = PackedText.queuedY;
                    PackedText.queuedX = -1;
                    PackedText.queuedY = -1;
                }
                if (PackedText.touchX >= 20 && PackedText.touchY >= PackedText.powerBarY - 10 && PackedText.touchX <= 220
                        && PackedText.touchY <= PackedText.powerBarY + PackedText.statusBackdrop.bitmap.height + 10) {
                    PackedText.runUp[4] = PackedText.runUp[1] + 20;
                    PackedText.pendingAction = 0;
                    PackedText.touchX = 0;
                    PackedText.touchY = 0;
                }
                // The radar maps x -157..157 onto radarLeft..radarRight and y 884..528 onto
                // radarTop..radarBottom, with an extra << 8 and / 256 around the division.
                // Example: x 0 lands at left + width * 157 / 314, the middle. A touch more than 20
                // pixels from the marker moves it 5 pixels left or up, or 6 right or down, within
                // the radar, and the new pixel is mapped back into pitch units.
                int radarX = PackedText.radarLeft + ((PackedText.radarRight - PackedText.radarLeft) * (target[0] - -157) << 8) / 314 / 256;
                boolean movedX = false;
                boolean movedY = false;
                int radarY = PackedText.radarTop + ((PackedText.radarBottom - PackedText.radarTop) * (target[1] - 884) << 8) / -356 / 256;
                if (PackedText.touchY > PackedText.radarTop && PackedText.touchY < PackedText.radarBottom) {
                    if (PackedText.touchX < radarX - 20) {
                        if (radarX > PackedText.radarLeft) {
                            radarX -= 5;
                        }
                        movedX = true;
                    } else if (PackedText.touchX > radarX + 20) {
                        if (radarX < PackedText.radarRight) {
                            radarX += 6;
                        }
                        movedX = true;
                    }
                    if (movedX) {
                        target[0] = -157 + (314 * (radarX - PackedText.radarLeft) << 8) / (PackedText.radarRight - PackedText.radarLeft) / 256;
                    }
                }
                if (PackedText.touchX > PackedText.radarLeft && PackedText.touchX < PackedText.radarRight) {
                    if (PackedText.touchY < radarY - 20) {
                        if (radarY > PackedText.radarTop) {
                            radarY -= 5;
                        }
                        movedY = true;
                    } else if (PackedText.touchY > radarY + 20 && PackedText.touchY < PackedText.powerBarY - 10) {
                        if (radarY < PackedText.radarBottom) {
                            radarY += 6;
                        }
                        movedY = true;
                    }
                    if (movedY) {
                        target[1] = 884 + (-356 * (radarY - PackedText.radarTop) << 8) / (PackedText.radarBottom - PackedText.radarTop) / 256;
                    }
                }
                if ((PackedText.pendingAction & 0x10) != 0) {
                    PackedText.runUp[4] = PackedText.runUp[1] + 20;
                    PackedText.pendingAction = 0;
                }
                GameUtil.updateRunUp();
                break;
            }
            // State 30: ball[11] = 1 stops moveBall, so the ball is held with no velocity at
            // height 9830400, which is 150 after the >> 16 the ball fields are read with. The
            // hitter is out only when the ball was neither a free hit nor a no-ball. In all cases
            // the play's runs are taken back, and lastTouch takes appealActor.
            case 30: {
                PackedText.ball[3] = 0;
                PackedText.ball[4] = 0;
                PackedText.ball[5] = 0;
                PackedText.ball[11] = 1;
                PackedText.ball[2] = 9830400;
                int slot = GameCanvas.lineupSlot(PackedText.activePlayers[PackedText.hitterIndex]);
                if (!PackedText.freeHit && !PackedText.noBall) {
                    PackedText.playerStatus[PackedText.battingSide][slot] = 0;
                    PackedText.playerResult[PackedText.battingSide][slot] = 1;
                    PackedText.lastShooter = PackedText.hitterIndex;
                    PackedText.wicketFell = true;
                    PackedText.challengeStats[7]++;
                    PackedText.testStats[7]++;
                }
                PackedText.stateStartTick = PackedText.tick;
                PackedText.lastTouch = PackedText.appealActor;
                PackedText.teamRuns[PackedText.battingSide] -= PackedText.lastRuns;
                PackedText.playerScores[PackedText.battingSide][slot] -= PackedText.lastRuns;
                PackedText.lastRuns = 0;
                Platform.drawHud(false);
                if (PackedText.noBall) {
                    GameCanvas.setGameState(14);    // caught off a no-ball: its extra, and the ball again
                    break;
                }
                if (PackedText.freeHit) {
                    GameCanvas.setGameState(11);
                    break;
                }
                PackedText.messageArg = -1;
                PackedText.messageId = 3;
                GameCanvas.setGameState(21);
                PackedText.nextState = 16;
                break;
            }
            // State 31: the actor in lastTouch gets animation 4, and the state returns to
            // returnState. Only after setGameState has been given the old value is returnState
            // passed through updateRunning.
            case 31:
                GameUtil.setActorAnim(PackedText.lastTouch, 4);
                GameCanvas.setGameState(PackedText.returnState);
                PackedText.returnState = PackedText.updateRunning(PackedText.returnState);
                Input.updatePlay();
                break;
            // States 32 and 33 are the replay. With on-screen arrows, taps on the left and right
            // arrows of the arrow row set bits 1 and 2, and taps near x 120 at the top or bottom
            // set bits 4 and 8, before handleDpad reads them. Bit 0x10 or 0x40 counts as a skip
            // and is consumed.
            case 32:
            case 33: {
                if (PackedText.onScreenArrows) {
                    if (PackedText.touchY > PackedText.arrowRowY - 5 && PackedText.touchY < PackedText.arrowRowY + PackedText.arrowSprite.getFrameHeight(0) + 5) {
                        if (PackedText.touchX < PackedText.arrowSprite.getFrameWidth(0) + 20) {
                            PackedText.pendingAction |= 1;
                        } else if (PackedText.touchX > 240 - (PackedText.arrowSprite.getFrameWidth(0) + 20)) {
                            PackedText.pendingAction |= 2;
                        }
                    } else if (PackedText.touchX > 120 - PackedText.arrowSprite.getFrameHeight(0) && PackedText.touchX < 120 + PackedText.arrowSprite.getFrameHeight(0)) {
                        if (PackedText.touchY < PackedText.arrowSprite.getFrameWidth(0) + 20) {
                            PackedText.pendingAction |= 4;
                        } else if (PackedText.touchY > 400 - (PackedText.arrowSprite.getFrameWidth(0) + 20) && PackedText.touchY < 400) {
                            PackedText.pendingAction |= 8;
                        }
                    }
                }
                int elapsed = PackedText.tick - PackedText.stateStartTick;
                Platform.handleDpad(PackedText.pendingAction);
                boolean skip = false;
                if ((PackedText.pendingAction & 0x10) != 0 || (PackedText.pendingAction & 0x40) != 0) {
                    skip = true;
                    PackedText.pendingAction = 0;
                }
                // Phase 0 holds for 40 ticks or until a skip, then starts phase 1 from frame -1 in
                // state 32.
                if (PackedText.replayPhase == 0) {
                    if (elapsed >= 40 || skip) {
                        PackedText.replayPhase = 1;
                        PackedText.replayFrame = -1;
                        GameCanvas.setGameState(32);
                        PackedText.stateStartTick = PackedText.tick;
                    }
                } else if (PackedText.replaying) {
                    if (PackedText.replayPhase != 0) {
                        GameUtil.replayStep();
                        if (elapsed + 1 == 149 || PackedText.replayBall[4] >> 16 == 0) {
                            GameCanvas.setGameState(33);
                        }
                    }
                    if (elapsed >= 40 || skip) {
                        PackedText.replaying = false;
                        PackedText.replayFrame = -1;
                        PackedText.replayPaused = false;
                        PackedText.stateStartTick = PackedText.tick;
                        GameCanvas.setGameState(11);
                    }
                } else {
                    // Outside a replay, a skip at loadStage 6 goes straight to 11 with phase 0. At
                    // any earlier stage it runs every frame from replayFrame up to replayEnd,
                    // stepping each one until loadStage reaches 2, and then sets loadStage to 4.
                    if (skip) {
                        if (PackedText.loadStage == 6) {
                            GameCanvas.setGameState(11);
                            setPhase((byte) 0);
                        } else {
                            if (PackedText.replayFrame < 0) {
                                PackedText.replayFrame = 0;
                            }
                            for (int frame = PackedText.replayFrame; frame <= PackedText.replayEnd; frame++) {
                                GameUtil.replayPending();
                                while (PackedText.loadStage < 2) {
                                    GameUtil.replayStep();
                                }
                                PackedText.replayFrame++;
                            }
                            PackedText.loadStage = 4;
                        }
                    }
                    if (GameUtil.replayPending() != 0) {
                        GameUtil.replayStep();
                        if (elapsed + 1 == 149 || PackedText.replayBall[4] >> 16 == 0) {
                            GameCanvas.setGameState(33);
                        }
                    }
                }
                // State 33 lasts one tick: without a skip it returns to 32. Before that, fadeSteps
                // becomes 6 when not replaying and either within 20 ticks of the timer or past
                // replayEnd.
                if (PackedText.state == 33 && !skip) {
                    if ((elapsed <= 20 || PackedText.replayFrame > PackedText.replayEnd) && !PackedText.replaying) {
                        PackedText.fadeSteps = 6;
                    }
                    GameCanvas.setGameState(32);
                }
                break;
            }
            // State 34: the free camera. Bit 0x40 resets it to (881, 295) and returns to
            // returnState. Otherwise bits 1, 2, 4 and 8, and drags on the four edge arrows, move
            // it by 10, and each axis is clamped to the bounds in camera[2..5] set in
            // loadResources stage 3.
            case 34:
                if ((PackedText.pendingAction & 0x40) != 0) {
                    PackedText.camera[0] = 881;
                    PackedText.camera[1] = 295;
                    PackedText.pendingAction = 0;
                    GameCanvas.setGameState(PackedText.returnState);
                    break;
                }
                if ((PackedText.pendingAction & 4) != 0) {
                    PackedText.camera[1] -= 10;
                } else if ((PackedText.pendingAction & 8) != 0) {
                    PackedText.camera[1] += 10;
                }
                if ((PackedText.pendingAction & 1) != 0) {
                    PackedText.camera[0] -= 10;
                }
                if ((PackedText.pendingAction & 2) != 0) {
                    PackedText.camera[0] += 10;
                }
                if (PackedText.dragX < PackedText.arrowSprite.getFrameWidth(0) + 30 && PackedText.dragY > PackedText.arrowY - 30
                        && PackedText.dragY < PackedText.arrowY + PackedText.arrowSprite.getFrameHeight(0) + 30) {
                    PackedText.camera[0] -= 10;
                } else if (PackedText.dragX > 237 - PackedText.arrowSprite.getFrameWidth(0) - 30 && PackedText.dragY > PackedText.arrowY - 30
                        && PackedText.dragY < PackedText.arrowY + PackedText.arrowSprite.getFrameHeight(0) + 30) {
                    PackedText.camera[0] += 10;
                } else if (PackedText.dragX > (240 - PackedText.arrowSprite.getFrameHeight(0) >> 1) - 30
                        && PackedText.dragX < (240 + PackedText.arrowSprite.getFrameHeight(0) >> 1) + 30
                        && PackedText.dragY < PackedText.arrowSprite.getFrameWidth(0) + 30) {
                    PackedText.camera[1] -= 10;
                } else if (PackedText.dragX > (240 - PackedText.arrowSprite.getFrameHeight(0) >> 1) - 40 + 30
                        && PackedText.dragX < (240 + PackedText.arrowSprite.getFrameHeight(0) >> 1) + 30
                        && PackedText.dragY > 400 - PackedText.arrowSprite.getFrameWidth(0) - 3 - 30) {
                    PackedText.camera[1] += 10;
                }
                PackedText.camera[0] = PackedText.min(PackedText.camera[4], GameCanvas.max(PackedText.camera[2], PackedText.camera[0]));
                PackedText.camera[1] = PackedText.min(PackedText.camera[5], GameCanvas.max(PackedText.camera[3], PackedText.camera[1]));
                break;
            // State 35 holds for 45 ticks, or until 0x10 or 0x40, before the computer's delivery
            // set-up in 7.
            case 35:
                if (PackedText.tick - PackedText.stateStartTick <= 45 && (PackedText.pendingAction & 0x50) == 0) {
                    break;
                }
                GameCanvas.setGameState(7);
                PackedText.pendingAction = 0;
                break;
            // State 36: footwork before the shot. batsman[16] counts the remaining ticks and
            // batsman[15] the x movement still to make. Each tick moves batsman[0] by 10 toward
            // it, and the last tick adds whatever is left. Example: 15 = -30 and 16 = 3 give -10,
            // -10 and then -10, -30 in all, after which the shot starts in 10.
            case 36:
                if (PackedText.runUpLength - PackedText.batsman[16] >= 0) {
                    moveBall(PackedText.ball);
                    PackedText.updateBatsman();
                    if (PackedText.matchType != 5) {
                        Platform.checkKeeperTake();
                    }
                }
                GameCanvas.updateFielders();
                if (PackedText.batsman[6] != 18) {
                    PackedText.batsman[6] = 18;
                    PackedText.batsman[7] = 0;
                }
                Platform.predictFieldingTargets();
                if (PackedText.state != 15) {
                    PackedText.batsman[16]--;
                    if (PackedText.batsman[16] <= 0) {
                        PackedText.batsman[0] += PackedText.batsman[15];
                        PackedText.batsman[6] = PackedText.shotTable[PackedText.shotIndex * 6 + 3];
                        PackedText.batsman[7] = 0;
                        GameCanvas.setGameState(10);
                        break;
                    }
                    if (PackedText.batsman[15] < 0) {
                        PackedText.batsman[0] -= 10;
                        PackedText.batsman[15] += 10;
                        break;
                    }
                    PackedText.batsman[0] += 10;
                    PackedText.batsman[15] -= 10;
                }
                break;
            // State 37: the umpire signal shows for 50 ticks, or until 0x10 or 0x40, while
            // umpireTick counts; checkMilestone then picks the next state.
            case 37:
                moveBall(PackedText.ball);
                PackedText.umpireTick++;
                if (PackedText.tick - PackedText.stateStartTick <= 50 && (PackedText.pendingAction & 0x50) == 0) {
                    break;
                }
                PackedText.pendingAction = 0;
                checkMilestone();
                break;
            // States 38 and 39 are milestone celebrations by actor 11, whose frame advances each
            // tick. After its first 30 ticks, state 39 runs stages of 20 ticks that set
            // actors[11][10] to 7, 5 and 3. Stage 4 sets the hold to -1, so the state ends at
            // once. Both states end in 40 after actors[11][14] ticks or a skip.
            case 38:
            case 39:
                PackedText.actors[11][7]++;
                Input.updatePlay();
                if (PackedText.state == 39 && PackedText.tick - PackedText.stateStartTick > PackedText.actors[11][14]) {
                    PackedText.actors[11][11]++;
                    PackedText.actors[11][7] = 0;
                    PackedText.actors[11][14] = 20;
                    PackedText.stateStartTick = PackedText.tick;
                    switch (PackedText.actors[11][11]) {
                        case 1:
                            PackedText.actors[11][10] = 7;
                            break;
                        case 2:
                            PackedText.actors[11][10] = 5;
                            break;
                        case 3:
                            PackedText.actors[11][10] = 3;
                            break;
                        case 4:
                            PackedText.actors[11][14] = -1;
                            break;
                        default:
                            break;
                    }
                }
                if (PackedText.tick - PackedText.stateStartTick <= PackedText.actors[11][14] && (PackedText.pendingAction & 0x50) == 0) {
                    break;
                }
                PackedText.pendingAction = 0;
                GameCanvas.setGameState(40);
                break;
            // State 40: the end-of-ball checks, run only when checkMatchEnd returns false. A
            // winning chase in types 2 and 3 forces the last ball of the last over. Then a no-ball
            // goes to 14, and the last ball of an over (1 or fewer left, no free hit, type below
            // 5) goes to the end-of-over message in 13. Any other ball goes to the bookkeeping in
            // 11.
            case 40:
                if (!PackedText.checkMatchEnd()) {
                    if ((PackedText.matchType == 2 || PackedText.matchType == 3) && PackedText.inningsIndex == 1
                            && PackedText.teamRuns[PackedText.battingSide] > PackedText.teamRuns[1 - PackedText.battingSide]) {
                        PackedText.currentOver = PackedText.totalOvers;
                        PackedText.ballsLeft = 1;
                        PackedText.freeHit = false;
                    }
                    if (PackedText.noBall) {
                        GameCanvas.setGameState(14);    // the no-ball: its extra, and the ball again
                        break;
                    }
                    if (PackedText.ballsLeft <= 1 && !PackedText.freeHit && PackedText.matchType < 5) {
                        GameCanvas.setGameState(13);
                        break;
                    }
                    GameCanvas.setGameState(11);
                }
                break;
            default:
                break;
        }
        // In view mode 1 the camera eases toward the ball's projection, toward the walking actor
        // in 22, or toward actor 11 in 38 and 39. It moves a quarter of the gap per tick and stays
        // within its bounds, so a gap of 100 closes by 25. States 4 and 34 leave it alone.
        if (PackedText.viewMode == 1 && PackedText.state != 4 && PackedText.state != 34) {
            if (PackedText.state != 38 && PackedText.state != 39) {
                if (PackedText.state == 22) {
                    GameCanvas.projectIso(0, PackedText.actors[11 + (PackedText.striker ^ PackedText.lastShooter)][1], 0);
                } else {
                    GameCanvas.projectIso(PackedText.ball[0] >> 16, PackedText.ball[1] >> 16, PackedText.ball[2] >> 16);
                }
            } else {
                GameCanvas.projectIso(PackedText.actors[11][0], PackedText.actors[11][1], 0);
            }
            if (PackedText.camera[0] - PackedText.projected[0] != 0) {
                PackedText.camera[0] -= PackedText.camera[0] - PackedText.projected[0] >> 2;
                PackedText.camera[0] = PackedText.min(PackedText.camera[4], GameCanvas.max(PackedText.camera[2], PackedText.camera[0]));
            }
            if (PackedText.camera[1] - PackedText.projected[1] != 0) {
                PackedText.camera[1] -= PackedText.camera[1] - PackedText.projected[1] >> 2;
                PackedText.camera[1] = PackedText.min(PackedText.camera[5], GameCanvas.max(PackedText.camera[3], PackedText.camera[1]));
            }
        }
        if ((PackedText.pendingAction & 0x20) != 0) {
            // the pause key is used up here: still held, the pause menu would read it as its back key (resume)
            PackedText.pendingAction = 0;
            GameUtil.openPauseMenu();
        }
        // The tick counter stands still in state 4, so every wait measured from stateStartTick
        // pauses there.
        if (PackedText.state != 4) {
            PackedText.tick++;
        }
    }

    /**
     * Closes a match. In a tournament match (type 3) with a shoots flag set, the result goes into
     * tournamentTable[team][field][stage], the stage's other fixtures are simulated, and net run
     * rates are recomputed. Each mode then settles its result and calls advanceState with its own
     * value, and the state becomes 4.
     */
    private static void endMatch() {
        if (PackedText.matchType == 3) {
            for (int team = 0; team < 2; team++) {
                // A side with ten wickets is marked all out with bit 0x40 in teamBalls, which the
                // packed scores below carry as bit 16.
                if (PackedText.teamWickets[team] >= 10) {
                    PackedText.teamBalls[team] |= 0x40;
                }
            }
        }
        if (PackedText.matchType == 2) {
            PackedText.cupInProgress = false;
            PackedText.winningSide = GameCanvas.decideWinner(false);
        }
        // Fields 8 and up hold one packed score per opponent: runs << 17, the all-out bit 16, and
        // overs in 8.8 fixed point with balls as sixths of 256. Example: 152 runs in 19 overs and
        // 3 balls, not all out, gives 152 << 17 | 19 << 8 | 128, where the overs part is 4992, or
        // 19.5 overs. Fields 6 and 7 add up runs and overs the same way.
        if (PackedText.matchType == 3 && (PackedText.playerShoots || PackedText.opponentShoots)) {
            int home = PackedText.teamIndexMap[PackedText.teams[0]];
            int away = PackedText.teamIndexMap[PackedText.teams[1]];
            PackedText.tournamentInProgress = false;
            PackedText.winningSide = GameCanvas.decideWinner(PackedText.tournamentStage >= 2);
            PackedText.tournamentTable[away][6][PackedText.tournamentStage] += PackedText.teamRuns[1];
            PackedText.tournamentTable[home][6][PackedText.tournamentStage] += PackedText.teamRuns[0];
            PackedText.tournamentTable[away][7][PackedText.tournamentStage] += PackedText.teamOvers[1] << 8 | ((PackedText.teamBalls[1] & 7) << 8) / 6;
            PackedText.tournamentTable[home][7][PackedText.tournamentStage] += PackedText.teamOvers[0] << 8 | ((PackedText.teamBalls[0] & 7) << 8) / 6;
            PackedText.tournamentTable[away][home + 8][PackedText.tournamentStage] = PackedText.teamRuns[1] << 17
                    | (PackedText.teamBalls[1] & 0x40) << 10 | PackedText.teamOvers[1] << 8
                    | ((PackedText.teamBalls[1] & 7) << 8) / 6;
            PackedText.tournamentTable[home][away + 8][PackedText.tournamentStage] = PackedText.teamRuns[0] << 17
                    | (PackedText.teamBalls[0] & 0x40) << 10 | PackedText.teamOvers[0] << 8
                    | ((PackedText.teamBalls[0] & 7) << 8) / 6;
            // Outcome bit sets: the winner gets the loser's bit in field 1 and the loser gets the
            // winner's bit in field 2. With winningSide 0 and resultKind 4, each side instead gets
            // the other's bit in field 3.
            if (PackedText.winningSide == 0) {
                if (PackedText.resultKind == 4) {
                    PackedText.tournamentTable[home][3][PackedText.tournamentStage] |= 1 << away;
                    PackedText.tournamentTable[away][3][PackedText.tournamentStage] |= 1 << home;
                } else {
                    PackedText.tournamentTable[home][1][PackedText.tournamentStage] |= 1 << away;
                    PackedText.tournamentTable[away][2][PackedText.tournamentStage] |= 1 << home;
                }
            } else {
                PackedText.tournamentTable[away][1][PackedText.tournamentStage] |= 1 << home;
                PackedText.tournamentTable[home][2][PackedText.tournamentStage] |= 1 << away;
            }
            // Games played (field 0) and points (field 4) are recounted from the bit sets over 12
            // opponents: each field-1 bit is worth 2 points and each field-3 bit 1. Example:
            // beating opponents 2 and 5 and sharing with 7 gives played 3 and points 5.
            PackedText.tournamentTable[home][0][PackedText.tournamentStage] = 0;
            PackedText.tournamentTable[away][0][PackedText.tournamentStage] = 0;
            PackedText.tournamentTable[home][4][PackedText.tournamentStage] = 0;
            PackedText.tournamentTable[away][4][PackedText.tournamentStage] = 0;
            int awayPlayed = PackedText.tournamentTable[away][1][PackedText.tournamentStage] | PackedText.tournamentTable[away][2][PackedText.tournamentStage]
                    | PackedText.tournamentTable[away][3][PackedText.tournamentStage];
            int homePlayed = PackedText.tournamentTable[home][1][PackedText.tournamentStage] | PackedText.tournamentTable[home][2][PackedText.tournamentStage]
                    | PackedText.tournamentTable[home][3][PackedText.tournamentStage];
            for (int bit = 0; bit < 12; bit++) {
                if ((awayPlayed >> bit & 1) != 0) {
                    PackedText.tournamentTable[away][0][PackedText.tournamentStage]++;
                }
                if ((homePlayed >> bit & 1) != 0) {
                    PackedText.tournamentTable[home][0][PackedText.tournamentStage]++;
                }
                if ((PackedText.tournamentTable[away][1][PackedText.tournamentStage] >> bit & 1) != 0) {
                    PackedText.tournamentTable[away][4][PackedText.tournamentStage] += 2;
                } else if ((PackedText.tournamentTable[away][3][PackedText.tournamentStage] >> bit & 1) != 0) {
                    PackedText.tournamentTable[away][4][PackedText.tournamentStage]++;
                }
                if ((PackedText.tournamentTable[home][1][PackedText.tournamentStage] >> bit & 1) != 0) {
                    PackedText.tournamentTable[home][4][PackedText.tournamentStage] += 2;
                } else if ((PackedText.tournamentTable[home][3][PackedText.tournamentStage] >> bit & 1) != 0) {
                    PackedText.tournamentTable[home][4][PackedText.tournamentStage]++;
                }
            }
            // The stage's other fixtures are simulated with GameUtil.simulateMatch, skipping any
            // pair that includes teams[0]; stage 3 simulates nothing.
            if (PackedText.tournamentStage != 3) {
                if (PackedText.tournamentStage == 0) {
                    // Group stage: the current round is played, plus the previous one if
                    // roundsPlayed shows it unplayed, and with bracketMode 1 and round 1 also
                    // round 2. The fixture loop runs once per group, for fixture 2r paired with 2r
                    // + 1.
                    int round = PackedText.tournamentRound;
                    int first = round;
                    int end = round + 1;
                    if (round > 0 && PackedText.roundsPlayed[round - 1] == 0) {
                        first = round - 1;
                    }
                    if (PackedText.bracketMode == 1 && round == 1) {
                        end++;
                    }
                    for (int r = first; r < end; r++) {
                        for (int group = 0; group < 4; group++) {
                            for (int fixture = r << 1; fixture < (r << 1) + 2; fixture += 2) {
                                int teamA = PackedText.groupStandings[group][fixture];
                                int teamB = PackedText.groupStandings[group][fixture + 1];
                                if (teamA != PackedText.teams[0] && teamB != PackedText.teams[0]) {
                                    GameUtil.simulateMatch(teamA, teamB);
                                }
                            }
                        }
                        PackedText.roundsPlayed[r] = 1;
                    }
                    PackedText.roundCounter++;
                }
                if (PackedText.tournamentStage == 1) {
                    // Knockout stage: round is raised to the end of its block of four (a remainder
                    // of 0, 1 or 2 goes to 3, so 5 becomes 7), and every unplayed fixture up to it
                    // is played and marked.
                    int last = PackedText.tournamentRound;
                    if (last % 4 == 0 || last % 4 == 1 || last % 4 == 2) {
                        last += 3 - last % 4;
                    }
                    for (int fixture = 0; fixture < last + 1; fixture++) {
                        if (PackedText.knockoutPlayed[fixture] == 0) {
                            int teamA = PackedText.fixtures[fixture][0];
                            int teamB = PackedText.fixtures[fixture][1];
                            if (teamA != PackedText.teams[0] && teamB != PackedText.teams[0]) {
                                GameUtil.simulateMatch(teamA, teamB);
                            }
                            PackedText.knockoutPlayed[fixture] = 1;
                        }
                    }
                }
                // Stage 2 plays both semi-final pairs held in semiFinalPairs[0..3].
                if (PackedText.tournamentStage == 2) {
                    int teamA = PackedText.semiFinalPairs[0];
                    int teamB = PackedText.semiFinalPairs[1];
                    if (teamA != PackedText.teams[0] && teamB != PackedText.teams[0]) {
                        GameUtil.simulateMatch(teamA, teamB);
                    }
                    int teamC = PackedText.semiFinalPairs[2];
                    int teamD = PackedText.semiFinalPairs[3];
                    if (teamC != PackedText.teams[0] && teamD != PackedText.teams[0]) {
                        GameUtil.simulateMatch(teamC, teamD);
                    }
                }
            }
            // net run rate for every team that has played
            for (int group = 0; group < 4; group++) {
                for (int member = 0; member < 3; member++) {
                    int team;
                    if ((team = PackedText.teamIndexMap[PackedText.groups[group][member]]) != -1 && PackedText.tournamentTable[team][7][PackedText.tournamentStage] > 0) {
                        // rateFor is runs << 24 divided by the 8.8 overs, a 16.16 runs-per-over
                        // value, and an all-out score counts the full tournamentOvers. Example:
                        // 150 runs in 20 overs (5120) gives 491520, which is 7.5 in 16.16.
                        int runsFor = 0;
                        int oversFor = 0;
                        int runsAgainst = 0;
                        int oversAgainst = 0;
                        int netRate = 0;
                        long rateFor = 0L;
                        for (int opponent = 0; opponent < 12; opponent++) {
                            runsFor += PackedText.tournamentTable[team][opponent + 8][PackedText.tournamentStage] >> 17;
                            if ((PackedText.tournamentTable[team][opponent + 8][PackedText.tournamentStage] >> 16 & 1) != 0) {
                                oversFor += PackedText.tournamentOvers << 8;
                            } else {
                                oversFor += PackedText.tournamentTable[team][opponent + 8][PackedText.tournamentStage] & 0xffff;
                            }
                        }
                        if (oversFor > 0) {
                            rateFor = ((long) runsFor << 24) / oversFor;
                        }
                        // Outside stages 1 and 2, runs against come from the other group members'
                        // packed scores against this team; stages 1 and 2 use the eight groupTeams
                        // instead. The rate stays 0 until overs against the team exist.
                        if (PackedText.tournamentStage != 1 && PackedText.tournamentStage != 2) {
                            for (int other = 0; other < 3; other++) {
                                if (other != member && PackedText.groups[group][other] >= 0) {
                                    runsAgainst += PackedText.tournamentTable[PackedText.teamIndexMap[PackedText.groups[group][other]]][team + 8][PackedText.tournamentStage] >> 17;
                                    if ((PackedText.tournamentTable[PackedText.teamIndexMap[PackedText.groups[group][other]]][team + 8][PackedText.tournamentStage] >> 16 & 1) != 0) {
                                        oversAgainst += PackedText.tournamentOvers << 8;
                                    } else {
                                        oversAgainst += PackedText.tournamentTable[PackedText.teamIndexMap[PackedText.groups[group][other]]][team + 8][PackedText.tournamentStage] & 0xffff;
                                    }
                                }
                            }
                        } else {
                            for (int other = 0; other < 8; other++) {
                                if (PackedText.groupTeams[other] != team) {
                                    runsAgainst += PackedText.tournamentTable[PackedText.teamIndexMap[PackedText.groupTeams[other]]][team + 8][PackedText.tournamentStage] >> 17;
                                    if ((PackedText.tournamentTable[PackedText.teamIndexMap[PackedText.groupTeams[other]]][team + 8][PackedText.tournamentStage] >> 16 & 1) != 0) {
                                        oversAgainst += PackedText.tournamentOvers << 8;
                                    } else {
                                        oversAgainst += PackedText.tournamentTable[PackedText.teamIndexMap[PackedText.groupTeams[other]]][team + 8][PackedText.tournamentStage] & 0xffff;
                                    }
                                }
                            }
                        }
                        if (oversAgainst > 0) {
                            netRate = (int) (rateFor - ((long) runsAgainst << 24) / oversAgainst);
                        }
                        PackedText.tournamentTable[team][5][PackedText.tournamentStage] = netRate;
                    }
                }
            }
        }
        // Both shoots flags are cleared for every type. Type 5 goes to advanceState(15). Types 0
        // and 1 settle a result still at 0 by bit 0x8000 of their flags (set gives 1, clear gives
        // 2). On result 1 they unlock the next entry of a six-entry level: selection 8 is level 1,
        // position 2, and raises challengesWon[1] only if it is 2. Other types use
        // advanceState(6).
        PackedText.playerShoots = false;
        PackedText.opponentShoots = false;
        if (PackedText.matchType == 5) {
            Platform.advanceState(15);
        } else if (PackedText.matchType == 0) {
            PackedText.challengeInProgress = false;
            if (PackedText.challengeResult == 0) {
                PackedText.challengeResult = 2;
                if ((PackedText.challengeFlags & 0x8000) != 0) {
                    PackedText.challengeResult = 1;
                }
            }
            if (PackedText.challengeResult == 1) {
                int level = PackedText.selectedChallenge / 6;
                if (PackedText.selectedChallenge - level * 6 == PackedText.challengesWon[level]) {
                    PackedText.challengesWon[level]++;
                }
            }
            Platform.advanceState(18);
        } else if (PackedText.matchType == 1) {
            System.out.println("endMatch() - Test Match.");
            PackedText.testInProgress = false;
            if (PackedText.testResult == 0) {
                PackedText.testResult = 2;
                if ((PackedText.testFlags & 0x8000) != 0) {
                    PackedText.testResult = 1;
                }
            }
            if (PackedText.testResult == 1) {
                int level = PackedText.selectedScenario / 6;
                if (PackedText.selectedScenario - level * 6 == PackedText.scenariosWon[level]) {
                    PackedText.scenariosWon[level]++;
                }
            }
            Platform.advanceState(22);
        } else {
            Platform.advanceState(6);
        }
        GameCanvas.setGameState(4);
    }

    /**
     * One physics step for a 13-int ball. Entries 0..2 hold the position and 3..5 the velocity in
     * 16.16 fixed point, 6..8 the previous position, 9 the ground contacts and 12 an x
     * acceleration. A non-zero ball[10] or ball[11] freezes it. The method also serves other ball
     * arrays; only PackedText.ball touches ballRising.
     */
    public static void moveBall(int[] ball) {
        if (ball[10] == 0 && ball[11] == 0) {
            ball[6] = ball[0];
            ball[7] = ball[1];
            ball[8] = ball[2];
            ball[3] += ball[12];
            // The x acceleration is dropped for good once the ball is past y 1006 or its y
            // velocity is 0 or less.
            if (ball[1] >> 16 > 1006 || ball[4] <= 0) {
                ball[12] = 0;
            }
            ball[0] += ball[3];
            ball[1] += ball[4];
            ball[2] += ball[5];
            // Gravity of 32768, half a unit, acts each tick after the first ground contact, or on
            // a hit ball outside the replay states 32 and 33. An unhit delivery keeps its vertical
            // speed until it first lands.
            if (ball[9] > 0 || PackedText.ballHit && PackedText.state != 32 && PackedText.state != 33) {
                ball[5] -= 32768;
            }
            // Ground contact is at height 8 or below. Only the first contact applies footmark turn
            // and the delivery type; later contacts of the main ball clear ballRising.
            if (ball[2] - 8 <= 0) {
                if (ball[9] == 0) {
                    int spin = 0;
                    int side;
                    if (ball[0] < 0) {
                        side = 0;
                    } else {
                        side = 1;
                    }
                    // worn footmarks add extra turn when the ball pitches on them
                    if (PackedText.footmarkWear[PackedText.bowlingEnd][side] > 5) {
                        int left;
                        int right;
                        int far;
                        int near;
                        int turn;
                        int mark = (PackedText.bowlingEnd << 1) + side;
                        // The box around the footmark at index (bowlingEnd << 1) + side grows with
                        // its wear: wear 6..11 gives turn 10, 12..17 turn 20, and 18 or more turn
                        // 30. A ball pitching inside the box gets a random turn within about ±5 of
                        // that value.
                        if (PackedText.footmarkWear[PackedText.bowlingEnd][side] < 12) {
                            left = PackedText.footmarkPositions[mark][0] - 24 << 16;
                            right = PackedText.footmarkPositions[mark][0] + 24 << 16;
                            far = PackedText.footmarkPositions[mark][1] + 140 << 16;
                            near = PackedText.footmarkPositions[mark][1] - 57 << 16;
                            turn = 10;
                        } else if (PackedText.footmarkWear[PackedText.bowlingEnd][side] < 18) {
                            left = PackedText.footmarkPositions[mark][0] - 27 << 16;
                            right = PackedText.footmarkPositions[mark][0] + 35 << 16;
                            far = PackedText.footmarkPositions[mark][1] + 140 << 16;
                            near = PackedText.footmarkPositions[mark][1] - 42 << 16;
                            turn = 20;
                        } else {
                            left = PackedText.footmarkPositions[mark][0] - 33 << 16;
                            right = PackedText.footmarkPositions[mark][0] + 33 << 16;
                            far = PackedText.footmarkPositions[mark][1] + 140 << 16;
                            near = PackedText.footmarkPositions[mark][1] - 66 << 16;
                            turn = 30;
                        }
                        if (ball[0] >= left && ball[0] <= right && ball[1] <= far && ball[1] >= near) {
                            spin = GameUtil.randomRange(turn - 5, turn + 5);
                        }
                    }
                    // The vertical speed is multiplied by 8 before the bounce damping below. Types
                    // 1 and 3 turn x by (bowlerStats[2] >> 3) + spin + 1 half-units, to negative
                    // and positive x, and types 4 and 6 use bowlerStats[2] / 5 the same way. Type
                    // 2 adds 3 units of y speed, and type 5 adds bowlerStats[2] / 2 + spin + 3
                    // units. Example: stat 40, no spin, type 1 gives (5 + 1) << 15, 3 units off x.
                    ball[5] <<= 3;
                    switch (PackedText.deliveryType) {
                        case 1:
                            ball[3] -= -2 + (PackedText.bowlerStats[PackedText.bowlerIndex][2] >> 3) + spin + 3 << 15;
                            break;
                        case 2:
                            ball[4] += 196608;
                            break;
                        case 3:
                            ball[3] += -2 + (PackedText.bowlerStats[PackedText.bowlerIndex][2] >> 3) + spin + 3 << 15;
                            break;
                        case 4:
                            ball[3] -= -2 + PackedText.bowlerStats[PackedText.bowlerIndex][2] / 5 + spin + 3 << 15;
                            break;
                        case 5:
                            ball[4] += (PackedText.bowlerStats[PackedText.bowlerIndex][2] >> 1 << 16) + (spin << 16) + 196608;
                            break;
                        case 6:
                            ball[3] += -2 + PackedText.bowlerStats[PackedText.bowlerIndex][2] / 5 + spin + 3 << 15;
                            break;
                        default:
                            break;
                    }
                } else if (ball == PackedText.ball) {
                    PackedText.ballRising = false;
                }
                ball[2] = 0;
                // Bounce: view mode 0 returns half the vertical speed times 179/256, and other
                // modes the full speed times 179/256. The x and y speeds keep 179/256. Example:
                // landing at -4 units in mode 1 rebounds at about 2.8 units.
                if (PackedText.viewMode == 0) {
                    ball[5] = -(ball[5] >> 1) * 179 >> 8;
                } else {
                    ball[5] = -ball[5] * 179 >> 8;
                }
                // The product can change sign only through int overflow in the multiplication, at
                // speeds above about 12 million (some 183 units); the sign test then negates the
                // result.
                int oldX = ball[3];
                ball[3] = ball[3] * 179 >> 8;
                if (oldX >= 0 && ball[3] < 0 || oldX < 0 && ball[3] >= 0) {
                    ball[3] = -ball[3];
                }
                int oldY = ball[4];
                ball[4] = ball[4] * 179 >> 8;
                if (oldY >= 0 && ball[4] < 0 || oldY < 0 && ball[4] >= 0) {
                    ball[4] = -ball[4];
                }
                // After a bounce, any speed within ±3 units (196608) is zeroed, so small bounces
                // and slow rolling come to rest. The x acceleration is then dropped and the
                // contact counted.
                for (int axis = 0; axis < 3; axis++) {
                    if (ball[axis + 3] <= 196608 && ball[axis + 3] >= -196608) {
                        ball[axis + 3] = 0;
                    }
                }
                ball[12] = 0;
                ball[9]++;
            }
        }
    }

    /**
     * Loads one of four stages per call, 0..3. Any exception ends the stage quietly and leaves the
     * fields it had not reached unset. Type 1 passes 15 to the player sprites where other types
     * pass the batting or fielding team.
     */
    public static void loadResources(int i1) {
        try {
            switch (i1) {
                case 0:
                    if (PackedText.matchType == 1) {
                        PackedText.batsmanAnim = new Sprite("batsman", 15);
                        return;
                    }
                    PackedText.batsmanAnim = new Sprite("batsman", PackedText.teams[PackedText.battingSide]);
                    return;
                case 1:
                    if (PackedText.matchType == 1) {
                        PackedText.keeperAnim = new Sprite("wk", "/batsmanpal.bin", 15);
                    } else {
                        PackedText.keeperAnim = new Sprite("wk", "/batsmanpal.bin", PackedText.teams[1 - PackedText.battingSide]);
                    }
                    PackedText.pitchSprite = Platform.loadImageData("/pbg.png");
                    return;
                case 2: {
                    if (PackedText.matchType == 1) {
                        PackedText.fielderAnim = new Sprite("fielder", "/batsmanpal.bin", 15);
                    } else {
                        PackedText.fielderAnim = new Sprite("fielder", "/batsmanpal.bin", PackedText.teams[1 - PackedText.battingSide]);
                    }
                    PackedText.officialAnim = new Sprite("isoumpire");
                    PackedText.postSprite = Platform.loadImageData("/isowickets.png");
                    PackedText.shadowSprite = Platform.loadImageData("/isoshadow.png");
                    GameImage pitch = Platform.loadImage("/pitch.png");
                    short[] map = GameUtil.loadShorts("/pitch.chr");
                    PackedText.tileset = pitch;
                    PackedText.tileMap = map;
                    // The pitch tile map is 110 by 36 tiles and renders into a 256 by 416 buffer;
                    // both last scroll values start at Integer.MAX_VALUE.
                    PackedText.mapWidth = 110;
                    PackedText.mapHeight = 36;
                    PackedText.lastScrollX = Integer.MAX_VALUE;
                    PackedText.lastScrollY = Integer.MAX_VALUE;
                    PackedText.tileGraphics = (PackedText.tileBuffer = PackedText.createBlankImage(256, 416)).graphics();
                    if (PackedText.matchType >= 5) {
                        PackedText.overlaySprite = Platform.loadImageData("/nets.png");
                    }
                    if (PackedText.matchType == 1) {
                        PackedText.isoBatsmanAnim = new Sprite("isobatsman", "/batsmanpal.bin", 15);
                    } else {
                        PackedText.isoBatsmanAnim = new Sprite("isobatsman", "/batsmanpal.bin", PackedText.teams[PackedText.battingSide]);
                    }
                    PackedText.barSprite = Platform.loadImageData("/runview.spr");
                    PackedText.umpireAnim = new Sprite("umpire");
                    PackedText.footmarks = Platform.loadImageData("/footmarks.spr");
                    PackedText.stumpsSprite = new Sprite("stumps");
                    PackedText.bowlArrow = Platform.loadImageData("/bowlarrow.png");
                    PackedText.radarOverlay = Platform.loadImageData("/radar2.png");
                    PackedText.radarImage = Platform.loadImageData("/radar.png");
                    PackedText.playerShadows = Platform.loadImageData("/pshadows.spr");
                    PackedText.arrowSprite = Platform.loadImageData("/batarrows.spr");
                    PackedText.frameSprite = Platform.loadImageData("/mbox.spr");
                    PackedText.bannerImages = new GameImage[2];
                    PackedText.bannerImages[0] = PackedText.createBlankImage(48, 28);
                    PackedText.bannerImages[1] = PackedText.createBlankImage(240, 28);
                    System.gc();
                    return;
                }
                case 3: {
                    PackedText.hudSprites = Platform.loadImageData("/mgame.spr");
                    PackedText.hudBuffer = PackedText.createBlankImage(PackedText.bannerWidth, PackedText.hudSprites.getFrameHeight(1));
                    PackedText.powerBar = Platform.loadImageData("/ameter.spr");
                    PackedText.powerBarImage = PackedText.createBlankImage(PackedText.powerBar.getFrameWidth(1), PackedText.powerBarHeight);
                    // the horizontal timing bar (Platform.drawTimingBar) that GameCanvas.prerenderMeterBar prerenders
                    PackedText.barWidth = 180;
                    PackedText.barImage = PackedText.createBlankImage(PackedText.barWidth, PackedText.powerBar.getFrameHeight(1));
                    GameGraphics graphics = PackedText.powerBarImage.graphics();
                    int height = PackedText.powerBarHeight;
                    int x = PackedText.powerBar.getOriginX();
                    int step = PackedText.powerBar.getFrameHeight(1);
                    for (int y = 0; y < height; y += step) {
                        PackedText.powerBar.draw(graphics, x, y, 1, 0, 0, 0);
                    }
                    // The vertical power bar image is tiled with frame 1 of the meter sprite. It
                    // is then overlaid with marks that alternate between frames 8 and 9 every
                    // fifth of the height: with a height of 200, y 0..39 uses 8, 40..79 uses 9,
                    // and so on.
                    int markStep = PackedText.powerBar.getFrameHeight(8);
                    for (int y = 0; y < height; y += markStep) {
                        PackedText.powerBar.draw(graphics, x, y, 8 + (y / (height / 5) & 1), 0, 0, 0);
                    }
                    // The bowling meter sprite is loaded plain for playerRole 0 and with palette 0
                    // otherwise. The run-up bar is built 180 wide for playerRole 1 and 122 wide
                    // for role 0.
                    if (PackedText.playerRole == 0) {
                        PackedText.bowlMeterSprite = Platform.loadImageData("/bmeter.spr");
                    } else {
                        PackedText.bowlMeterSprite = loadPalettedImage("/bmeter.spr", "/bmeterpal.bin", 0);
                    }
                    PackedText.statusBackdrop = PackedText.createBlankImage(180, PackedText.bowlMeterSprite.getFrameHeight(1));
                    PackedText.bowlMeterFill = PackedText.createBlankImage(180, PackedText.bowlMeterSprite.getFrameHeight(5));
                    if (PackedText.playerRole == 1) {
                        Platform.buildRunUpBar(PackedText.statusBackdrop.graphics(), PackedText.bowlMeterFill.graphics(), 180);
                    } else {
                        Platform.buildRunUpBar(PackedText.statusBackdrop.graphics(), PackedText.bowlMeterFill.graphics(), 122);
                    }
                    PackedText.markerSprite = Platform.loadImageData("/pitch_marker.spr");
                    PackedText.viewWidth = 240;
                    PackedText.viewHeight = 400;
                    // The batsman (19 ints), keeper (10), runUp (5), camera (8), actors (16 by
                    // 15), ball and replayBall (13 each) arrays are allocated in this stage.
                    // camera[2..5] hold the clamp bounds used by state 34 and the camera easing.
                    // actors[1][1] copies runUp[1] from the fresh array, so it is 0.
                    PackedText.batsman = new int[19];
                    PackedText.keeper = new int[10];
                    PackedText.runUp = new int[5];
                    PackedText.camera = new int[8];
                    PackedText.camera[6] = GameCanvas.toFixedVector(120)[0];
                    PackedText.camera[7] = GameCanvas.toFixedVector(-120)[1];
                    PackedText.camera[2] = PackedText.min(120, 881);
                    PackedText.camera[3] = PackedText.min(200, 295);
                    PackedText.camera[4] = GameCanvas.max(1640, 881);
                    PackedText.camera[5] = GameCanvas.max(376, 295);
                    PackedText.actors = new int[16][15];
                    PackedText.actors[0][0] = 0;
                    PackedText.actors[0][1] = 1400;
                    PackedText.actors[1][0] = 0;
                    PackedText.actors[1][1] = PackedText.runUp[1];
                    PackedText.actors[14][0] = 0;
                    PackedText.actors[14][1] = -1206;
                    PackedText.actors[14][6] = 1;
                    PackedText.actors[14][7] = 0;
                    PackedText.actors[14][10] = 1;
                    PackedText.actors[15][0] = 1500;
                    PackedText.actors[15][1] = 1006;
                    PackedText.actors[15][6] = 1;
                    PackedText.actors[15][7] = 0;
                    PackedText.actors[15][10] = 3;
                    PackedText.fieldingSlots = new int[19][4];
                    PackedText.fielderTargets = new int[11][2];
                    Platform.loadRing();
                    System.gc();
                    PackedText.digitsText = new PackedText(4);
                    PackedText.digitsText.setEncoding(4);
                    PackedText.messageText = new PackedText(64);
                    PackedText.messageText.setEncoding(0);
                    PackedText.ball = new int[13];
                    PackedText.replayBall = new int[13];
                    PackedText.catchPoints = new int[2][2];
                    PackedText.throwTarget = new int[2];
                    PackedText.lineHeight = getFontHeight();
                    PackedText.shotTable = GameUtil.loadShorts("/shots.bin");
                    PackedText.runTargets = new int[2][5];
                    break;
                }
                default:
                    break;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Loads a sprite sheet's pages, one image per selected palette. The path's 4-character
     * extension is replaced: a single page loads from .png, and several load from _0.png upward,
     * with one character '0' + page. Without palette data each page goes to palette slot 0; with
     * palette data the PNG bytes are patched in place for each palette. Returns false once any
     * exception occurs, keeping the pages loaded so far.
     */
    public static boolean loadImageSheet(String path, TileMap sheet, byte[] paletteData, int paletteOffset, int colourCount, int paletteMask, boolean sizeFromHeader) {
        int digitPos = 0;
        boolean loaded = true;
        PackedText.textBuffer.setLength(0);
        PackedText.textBuffer.append(path);
        PackedText.textBuffer.setLength(path.length() - 4);
        if (sheet.pageCount > 1) {
            PackedText.textBuffer.append("_0");
            digitPos = PackedText.textBuffer.length() - 1;
        }
        PackedText.textBuffer.append(".png");
        sheet.pages = new GameImage[sheet.paletteCount][sheet.pageCount];
        int frame = 0;
        try {
            for (; frame < sheet.pageCount; frame++) {
                if (sheet.pageCount > 1) {
                    PackedText.textBuffer.setCharAt(digitPos, (char) (frame + 48));
                }
                if (paletteData == null) {
                    sheet.pages[0][frame] = Platform.loadImage(PackedText.textBuffer.toString());
                } else {
                    int imageSize = PackedText.resourceSize(PackedText.textBuffer.toString());
                    byte[] png;
                    if ((png = readResourceFile(PackedText.textBuffer.toString())) != null) {
                        // find the PLTE chunk
                        int chunk = 8;
                        int plte;
                        while (true) {
                            if (chunk >= imageSize) {
                                plte = -1;
                                break;
                            }
                            if (png[chunk + 4] == 80 && png[chunk + 5] == 76 && png[chunk + 6] == 84 && png[chunk + 7] == 69) {
                                plte = chunk + 8;
                                break;
                            }
                            // PNG chunks follow the 8-byte signature. Each is a big-endian length,
                            // a 4-byte type, the data and a 4-byte CRC, so the next chunk starts
                            // length + 12 bytes on. plte is the start of the palette data, or -1
                            // once the walk passes imageSize.
                            chunk += ((png[chunk] & 0xff) << 24 | (png[chunk + 1] & 0xff) << 16 | (png[chunk + 2] & 0xff) << 8
                                    | png[chunk + 3] & 0xff) + 8 + 4;
                        }
                        int paletteLength;
                        // Each palette is colourCount * 3 bytes, or, with sizeFromHeader, the
                        // little-endian size in bytes 4..5 of the palette data. source steps by
                        // that size for every palette index, selected or not, so palette n starts
                        // at paletteOffset + n * paletteLength.
                        if (!sizeFromHeader) {
                            paletteLength = colourCount * 3;
                        } else {
                            paletteLength = paletteData[4] & 0xff | (paletteData[5] & 0xff) << 8;
                        }
                        int palette = 0;
                        int source = paletteOffset;
                        while (palette < sheet.paletteCount) {
                            // Only palettes whose bit is set in paletteMask get an image. The same
                            // byte array is patched and decoded in turn, so each image comes from
                            // the bytes as they stand at its createImage call.
                            if ((paletteMask & 1 << palette) != 0) {
                                if (plte > 0) {
                                    if (!sizeFromHeader) {
                                        for (int i = 0; i < colourCount * 3; i++) {
                                            png[plte + i] = paletteData[source + i];
                                        }
                                    } else {
                                        System.arraycopy(paletteData, source, png, plte, paletteLength);
                                    }
                                    {
                                        // recompute the chunk CRC (MicroEmulator's PNG decoder rejects a stale one)
                                        int typePos = plte - 4;
                                        int crcLength = ((png[typePos - 4] & 0xff) << 24 | (png[typePos - 3] & 0xff) << 16
                                                | (png[typePos - 2] & 0xff) << 8 | png[typePos - 1] & 0xff) + 4;
                                        // PNG's CRC-32 runs over the type and data bytes:
                                        // reflected polynomial 0xEDB88320, start value -1, and the
                                        // result inverted and stored big-endian right after the
                                        // data. crcLength is the chunk length plus the 4 type
                                        // bytes.
                                        int crc = -1;
                                        for (int i = 0; i < crcLength; i++) {
                                            int value = (crc ^ png[i + typePos]) & 0xff;
                                            for (int bit = 0; bit < 8; bit++) {
                                                if ((value & 1) != 0) {
                                                    value = 0xedb88320 ^ value >>> 1;
                                                } else {
                                                    value >>>= 1;
                                                }
                                            }
                                            crc = value ^ crc >>> 8;
                                        }
                                        int result = ~crc;
                                        png[typePos + crcLength] = (byte) (result >> 24);
                                        png[typePos + crcLength + 1] = (byte) (result >> 16);
                                        png[typePos + crcLength + 2] = (byte) (result >> 8);
                                        png[typePos + crcLength + 3] = (byte) result;
                                    }
                                }
                                // When no PLTE chunk is found, the image is built from the
                                // unpatched bytes.
                                sheet.pages[palette][frame] = PackedText.createImage(png, imageSize);
                            }
                            palette++;
                            source += paletteLength;
                        }
                    }
                }
            }
        } catch (Exception e) {
            loaded = false;
        }
        return loaded;
    }

    /**
     * Reads text entry messageId + index, and for the ids listed fills format arguments from live
     * values. index therefore picks both the entry and, for 490 and 505, which testStats or
     * challengeStats counter is shown. dst is passed on to readEntry.
     */
    public static PackedText buildMessage(PackedText dst, int messageId, int index) {
        PackedText text = GameCanvas.readEntry(messageId + index, dst);
        PackedText[] args = null;
        switch (messageId) {
            case -26:
                args = new PackedText[]{buildMessage(null, 589, 0)};
                break;
            case 463:
                args = new PackedText[]{new PackedText(GameUtil.getProperty("MIDlet-Version"))};
                break;
            case 490:
                args = new PackedText[]{new PackedText("" + PackedText.testStats[index])};
                break;
            case 497: {
                // Time left is given as overs and balls, with a full over (6 balls left) counted
                // as one more over and 0 balls. Example: with totalOvers 20 and currentOver 17, 6
                // balls left gives 4 and 0, and 3 balls left gives 3 and 3.
                int overs = PackedText.totalOvers - PackedText.currentOver;
                int balls = PackedText.ballsLeft;
                if (balls == 6) {
                    overs++;
                    balls = 0;
                }
                args = new PackedText[]{new PackedText("" + overs), new PackedText("" + balls)};
                break;
            }
            case 505:
                args = new PackedText[]{new PackedText("" + PackedText.challengeStats[index])};
                break;
            case 516: {
                int overs = PackedText.totalOvers - PackedText.currentOver;
                int balls = PackedText.ballsLeft;
                if (balls == 6) {
                    overs++;
                    balls = 0;
                }
                args = new PackedText[]{new PackedText("" + overs), new PackedText("" + balls)};
                break;
            }
            case 655: {
                args = new PackedText[]{new PackedText("" + PackedText.widgetValues[30]), new PackedText("" + PackedText.widgetValues[31]),
                        new PackedText("" + PackedText.widgetValues[32]), new PackedText("" + PackedText.widgetValues[33])};
                break;
            }
            case 656: {
                args = new PackedText[]{new PackedText("" + PackedText.widgetValues[2]), new PackedText("" + PackedText.widgetValues[3])};
                break;
            }
            default:
                break;
        }
        if (args != null) {
            text = text.format(args);
        }
        return text;
    }

    /**
     * Parses an animation file into one int[9][] per animation. Entry 0 holds dirMask, mode, ticks
     * per frame, x offset and frame count. Entries 1..8 hold the frame indices of each direction
     * present, at the file's slot byte plus 1. Files below version 2 (byte 3) use one-byte
     * indices; from 2 on, bit 0 of byte 4 picks one byte when set and two little-endian bytes when
     * clear.
     */
    public static int[][][] loadFrames(String resourceName) {
        boolean byteIndices = true;
        byte[] data = readResourceFile(resourceName);
        int headerEnd = 4;
        if ((data[3] & 0xff) >= 2) {
            headerEnd = 5;
            byteIndices = (data[4] & 0xff & 1) != 0;
        }
        int animCount = data[headerEnd] & 0xff | data[headerEnd + 1] << 8;
        int[][][] animations = new int[animCount][][];
        // The reading position skips 2 + 2 + 2 * animCount + 2 bytes past the header, and the
        // per-animation records are then read in sequence.
        int pos = headerEnd + 2 + 2 + (animCount << 1) + 2;
        for (int anim = 0; anim < animCount; anim++) {
            int dirMask = data[pos] & 0xff;
            int bits = dirMask;
            int dirCount = 0;
            // Clearing the lowest set bit on each pass counts the direction tracks, so dirMask
            // 0x05 gives 2.
            while (bits != 0) {
                bits &= bits - 1;
                dirCount++;
            }
            int mode = data[pos + 2] & 0xff;
            int xOffset = data[pos + 3] & 0xff;
            int ticksPerFrame = data[pos + 5] & 0xff;
            // Each animation has a 6-byte header, of which bytes 1 and 4 are skipped, followed by
            // a 2-byte frame count.
            pos += 6;
            int frameCount = data[pos] & 0xff | data[pos + 1] << 8;
            pos += 2;
            animations[anim] = new int[9][];
            animations[anim][0] = new int[5];
            animations[anim][0][0] = dirMask;
            animations[anim][0][1] = mode;
            animations[anim][0][2] = ticksPerFrame;
            animations[anim][0][3] = xOffset;
            animations[anim][0][4] = frameCount;
            for (int n = 1; n <= dirCount; n++) {
                int dirSlot = data[pos++] + 1;
                animations[anim][dirSlot] = new int[frameCount];
                for (int i = 0; i < frameCount; i++) {
                    if (byteIndices) {
                        animations[anim][dirSlot][i] = data[pos++] & 0xff;
                    } else {
                        animations[anim][dirSlot][i] = data[pos] & 0xff | data[pos + 1] << 8;
                        pos += 2;
                    }
                }
            }
        }
        return animations;
    }

    /**
     * Projects count + 1 points, given as x, y, z triples, and draws the count segments between
     * them in one colour. Angles index a 256-step sine table, where adding 64 gives the cosine.
     * Results go into PackedText.projected at a stride of 3, so it must hold 3 * (count + 1)
     * entries, and its earlier contents are overwritten.
     */
    public static void drawLines3d(GameGraphics graphics, int[] points, int count, int color, int angleH, int angleV, int cameraZ) {
        int sinH = PackedText.sinTable[angleH & 0xff] >> 8;
        int cosH = PackedText.sinTable[angleH + 64 & 0xff] >> 8;
        int sinV = PackedText.sinTable[angleV & 0xff] >> 2;
        int cosV = PackedText.sinTable[angleV + 64 & 0xff] >> 2;
        int[] screenPoints = PackedText.projected;
        int i = 0;
        int screenIndex = 0;
        while (i < count + 1) {
            int x = points[i * 3];
            // Each point's y is offset by 202 before the vertical rotation; x and z are then
            // turned by the horizontal angle to give depth and screen y.
            int y = points[i * 3 + 1] - 202;
            int rotatedX = x * sinV - y * cosV >> 8;
            int rotatedY = x * cosV + y * sinV;
            int z = points[i * 3 + 2] << 6;
            int projectedY = z * sinH + rotatedX * cosH;
            int depth;
            // A point is kept only with a depth of at least 524288 and, apart from the first, a y
            // above 0. Other points are marked Integer.MIN_VALUE, and any segment touching a
            // marked point is skipped. Screen coordinates are scaled by viewWidth / depth around
            // the view centre.
            if ((depth = rotatedX * sinH - z * cosH + cameraZ) >= 524288 && (i == 0 || points[i * 3 + 1] > 0)) {
                screenPoints[screenIndex] = rotatedY * PackedText.viewWidth / depth + PackedText.viewWidth / 2;
                screenPoints[screenIndex + 1] = projectedY * PackedText.viewWidth / depth + PackedText.viewHeight / 2;
            } else {
                screenPoints[screenIndex] = Integer.MIN_VALUE;
            }
            i++;
            screenIndex += 3;
        }
        graphics.setColor(color);
        for (int segment = 0; segment < count; segment++) {
            if (screenPoints[segment * 3] != Integer.MIN_VALUE && screenPoints[(segment + 1) * 3] != Integer.MIN_VALUE) {
                graphics.drawLine(screenPoints[segment * 3], screenPoints[segment * 3 + 1], screenPoints[(segment + 1) * 3], screenPoints[(segment + 1) * 3 + 1]);
            }
        }
    }

    /**
     * Sets up one side's innings as already under way with the given runs and wickets. Lineup
     * slots 0..10 are reset, and the batting order is 0..19 in sequence. The striker is a random
     * position from randomRange(0, wickets); the partner is position wickets + 1, or the striker
     * again with 10 down.
     */
    public static void initInnings(int side, int runs, int wickets) {
        for (int i1 = 0; i1 < 11; i1++) {
            PackedText.playerStatus[side][i1] = 1;
            PackedText.playerResult[side][i1] = -1;
            PackedText.playerScores[side][i1] = 0;
        }
        PackedText.playerScores[side][11] = 0;
        for (int i1 = 0; i1 < 20; i1++) {
            PackedText.battingOrder[side][i1] = i1;
        }
        PackedText.teamRuns[side] = runs;
        PackedText.teamWickets[side] = wickets;
        PackedText.activePlayers[0] = PackedText.battingOrder[side][GameUtil.randomRange(0, wickets)];
        int used;
        if (wickets < 10) {
            PackedText.activePlayers[1] = PackedText.battingOrder[side][wickets + 1];
            used = wickets + 2;
        } else {
            PackedText.activePlayers[1] = PackedText.activePlayers[0];
            used = 11;
        }
        // Within the first `used` positions, everyone but the two active players is marked out
        // with a random result of 0..3, and the active ones get status 2. Example: 3 wickets give
        // used 5, so with the striker at 0..3 and the partner at 4, exactly 3 of those 5 are out.
        for (int i1 = 0; i1 < used; i1++) {
            if (PackedText.battingOrder[side][i1] != PackedText.activePlayers[0] && PackedText.battingOrder[side][i1] != PackedText.activePlayers[1]) {
                PackedText.playerResult[side][i1] = (byte) (GameCanvas.nextRandom() & 3);
                PackedText.playerStatus[side][i1] = 0;
            } else {
                PackedText.playerStatus[side][i1] = 2;
            }
        }
        // Extras in slot 11 take a random share from randomRange(0, runs / 20). Each remaining run
        // goes to a random slot among the first `used`, out batsmen included, so the slots add up
        // to runs.
        PackedText.playerScores[side][11] = GameUtil.randomRange(0, runs / 20);
        int remaining = runs - PackedText.playerScores[side][11];
        for (int i1 = 0; i1 < remaining; i1++) {
            PackedText.playerScores[side][GameUtil.randomRange(0, used - 1)]++;
        }
    }

    /**
     * Moves an actor one step of 36, scaled by sin and cos of the atan2Lookup heading, toward the
     * target, and clamps each axis so it never overshoots. On arrival the actor gets animation 5,
     * and if the ball has touched the ground more than once, targets are predicted and chasers
     * reassigned. While the actor is still moving, its heading is stored in actors[slot][10].
     */
    public static void moveFielder(int slot, int targetX, int targetY) {
        int[] start = new int[2];
        start[0] = PackedText.actors[slot][0];
        start[1] = PackedText.actors[slot][1];
        int[] target = new int[2];
        target[0] = targetX;
        target[1] = targetY;
        int angle = atan2Lookup(targetX - PackedText.actors[slot][0], targetY - PackedText.actors[slot][1]);
        PackedText.actors[slot][0] += 36 * GameUtil.sin(angle & 0x1ff) >> 16;
        PackedText.actors[slot][1] += 36 * Platform.cos(angle & 0x1ff) >> 16;
        for (int axis = 0; axis < 2; axis++) {
            if (start[axis] <= target[axis] && PackedText.actors[slot][axis] > target[axis]
                    || start[axis] >= target[axis] && PackedText.actors[slot][axis] < target[axis]) {
                PackedText.actors[slot][axis] = target[axis];
            }
        }
        if (PackedText.actors[slot][0] == target[0] && PackedText.actors[slot][1] == target[1]) {
            GameUtil.setActorAnim(slot, 5);
            if (PackedText.ball[9] > 1) {
                Platform.predictFieldingTargets();
                PackedText.assignChasers();
                return;
            }
        } else {
            PackedText.actors[slot][10] = angle;
        }
    }

    /**
     * Hashes a resource name and looks the hash up in scoreTable, read as resourceCount (hash, id)
     * pairs. Only the low byte of each character counts. Characters are mixed four at a time as
     * two little-endian 16-bit halves, the 1..3 left over by their own rule, and six shift-xor-add
     * steps finish the hash. Returns -1 when no pair matches or any exception occurs.
     */
    public static int getResId(String name) {
        try {
            int length = name.length();
            int hash = length;
            int index = 0;
            int remaining = length & 3;
            for (int count = length >>> 2; count > 0; count--) {
                int mixed = hash + readShortAt(name, index);
                int xorValue = readShortAt(name, index + 2) << 11 ^ mixed ^ mixed << 16;
                index += 4;
                hash = xorValue + (xorValue >>> 11);
            }
            switch (remaining) {
                case 1: {
                    int mixed = hash + (name.charAt(index) & 0xff);
                    int shifted = mixed ^ mixed << 10;
                    hash = shifted + (shifted >>> 1);
                    break;
                }
                case 2: {
                    int mixed = hash + readShortAt(name, index);
                    int shifted = mixed ^ mixed << 11;
                    hash = shifted + (shifted >>> 17);
                    break;
                }
                case 3: {
                    int mixed = hash + readShortAt(name, index);
                    int shifted = mixed ^ mixed << 16 ^ (name.charAt(index + 2) & 0xff) << 18;
                    hash = shifted + (shifted >>> 11);
                    break;
                }
                default:
                    break;
            }
            int derivedHash = hash ^ hash << 3;
            derivedHash += derivedHash >>> 5;
            derivedHash ^= derivedHash << 4;
            derivedHash += derivedHash >>> 17;
            derivedHash ^= derivedHash << 25;
            derivedHash += derivedHash >>> 6;
            for (int i1 = 0; i1 < PackedText.resourceCount; i1++) {
                if (PackedText.scoreTable[i1 << 1] == derivedHash) {
                    return PackedText.scoreTable[(i1 << 1) + 1];
                }
            }
            return -1;
        } catch (Exception e) {
            System.out.println("failed getResIDFromFilename " + e);
            return -1;
        }
    }

    /**
     * Called from state 37; it compares the hitter's score before and after lastRuns. Passing 50
     * starts celebration 38 with a 50-tick hold, and passing 100 starts 39 with a 30-tick first
     * stage, each counted in entry 9 or 10 of the type 0 or type 1 counters. Otherwise the state
     * goes to 40. Example: 48 + 4 passes 50, 98 + 6 passes 100, and 52 + 4 passes neither.
     */
    public static void checkMilestone() {
        int fieldable;
        if ((fieldable = PackedText.playerScores[PackedText.battingSide][GameCanvas.lineupSlot(PackedText.activePlayers[PackedText.hitterIndex])]) >= 50) {
            if (fieldable - PackedText.lastRuns < 50) {
                PackedText.stateStartTick = PackedText.tick;
                PackedText.actors[11][6] = 3;
                PackedText.actors[11][10] = 1;
                PackedText.actors[11][7] = 0;
                PackedText.actors[11][14] = 50;
                GameCanvas.setGameState(38);
                playSound(12, 0);
                if (PackedText.matchType == 0) {
                    PackedText.challengeStats[9]++;
                }
                if (PackedText.matchType == 1) {
                    PackedText.testStats[9]++;
                }
                return;
            }
            if (fieldable >= 100 && fieldable - PackedText.lastRuns < 100) {
                PackedText.stateStartTick = PackedText.tick;
                PackedText.actors[11][6] = 3;
                PackedText.actors[11][10] = 1;
                PackedText.actors[11][7] = 0;
                PackedText.actors[11][14] = 30;
                PackedText.actors[11][11] = 0;
                GameCanvas.setGameState(39);
                playSound(12, 0);
                if (PackedText.matchType == 0) {
                    PackedText.challengeStats[10]++;
                }
                if (PackedText.matchType == 1) {
                    PackedText.testStats[10]++;
                }
                return;
            }
        }
        GameCanvas.setGameState(40);
    }

    /**
     * The batting side is 1 for playerRole 0 and 0 otherwise, and is kept as firstBattingSide.
     * Four footmarks get random positions within about 30 of x 100 and y 730, and marks 0 and 2
     * are mirrored to negative x. That matches moveBall's index (bowlingEnd << 1) + side, where
     * side 0 means x below 0. Wear and both teams' totals are cleared before startInnings.
     */
    public static void setupMatch() {
        if (PackedText.playerRole == 0) {
            PackedText.battingSide = 1;
        } else {
            PackedText.battingSide = 0;
        }
        PackedText.firstBattingSide = PackedText.battingSide;
        for (int i1 = 0; i1 < 4; i1++) {
            PackedText.footmarkPositions[i1][0] = 100 + GameUtil.randomRange(1, 60) - 30;
            PackedText.footmarkPositions[i1][1] = 730 + GameUtil.randomRange(1, 60) - 30;
        }
        for (int i1 = 0; i1 < 3; i1 += 2) {
            PackedText.footmarkPositions[i1][0] = -PackedText.footmarkPositions[i1][0];
        }
        PackedText.footmarkWear[0][0] = 0;
        PackedText.footmarkWear[0][1] = 0;
        PackedText.footmarkWear[1][0] = 0;
        PackedText.footmarkWear[1][1] = 0;
        PackedText.inningsIndex = 0;
        for (int i1 = 0; i1 < 2; i1++) {
            PackedText.teamWickets[i1] = 0;
            PackedText.teamRuns[i1] = 0;
            PackedText.teamOvers[i1] = 0;
            PackedText.teamBalls[i1] = 0;
            PackedText.teamSixes[i1] = 0;
            PackedText.teamFours[i1] = 0;
        }
        PackedText.startInnings();
        // In types 5 and above with playerRole 1, the striker becomes batting-order position 2.
        if (PackedText.matchType >= 5 && PackedText.playerRole == 1) {
            PackedText.activePlayers[0] = PackedText.battingOrder[PackedText.battingSide][2];
        }
    }

    /**
     * Fills meterZones with (position, flag) pairs on a 0..255 meter. For each of i1 bands it
     * writes a flagged core of ±i2 around the band's centre, with an unflagged shoulder of i6 on
     * each side, between a leading (0, 0) and a trailing (255, 0). meterZoneCount is the number of
     * pairs, 2 + 4 * i1, never below 2. Example: i1 2 and i2 10 give spacing 128 and i6 27: 0, 27,
     * 54*, 74*, 101, 155, 182*, 202*, 229, 255, where * marks flag 1.
     */
    public static void buildMeterZones(int i1, int i2) {
        if ((PackedText.meterZoneCount = 2 + (i1 << 2)) < 2) {
            PackedText.meterZoneCount = 2;
        }
        PackedText.meterZones[0] = 0;
        PackedText.meterZones[1] = 0;
        int i3 = 2;
        if (i1 > 0) {
            int i4 = 256 / i1;
            int i5 = i4 / 2;
            int i6 = (256 - i1 * (i2 << 1)) / (i1 << 2);
            for (int i7 = 0; i7 < i1; i7++) {
                PackedText.meterZones[i3] = i5 - i2 - i6;
                PackedText.meterZones[i3 + 1] = 0;
                i3 += 2;
                PackedText.meterZones[i3] = i5 - i2;
                PackedText.meterZones[i3 + 1] = 1;
                i3 += 2;
                PackedText.meterZones[i3] = i5 + i2;
                PackedText.meterZones[i3 + 1] = 1;
                i3 += 2;
                PackedText.meterZones[i3] = i5 + i2 + i6;
                PackedText.meterZones[i3 + 1] = 0;
                i3 += 2;
                i5 += i4;
            }
        }
        PackedText.meterZones[i3] = 255;
        PackedText.meterZones[i3 + 1] = 0;
    }

    /**
     * Bubble-sorts team ids in place, most points first (field 4 of the stage passed as innings),
     * with ties going to the higher net run rate (field 5). Passes repeat until one makes no swap,
     * and teams equal on both keep their order.
     */
    public static void sortTeams(int[] active, int innings) {
        boolean swapped;
        do {
            swapped = false;
            for (int i1 = 0; i1 < active.length - 1; i1++) {
                int score = PackedText.tournamentTable[PackedText.teamIndexMap[active[i1]]][4][innings];
                int nextScore = PackedText.tournamentTable[PackedText.teamIndexMap[active[i1 + 1]]][4][innings];
                if (score < nextScore) {
                    swapped = true;
                    int tmp = active[i1];
                    active[i1] = active[i1 + 1];
                    active[i1 + 1] = tmp;
                } else if (score == nextScore
                        && PackedText.tournamentTable[PackedText.teamIndexMap[active[i1]]][5][innings] < PackedText.tournamentTable[PackedText.teamIndexMap[active[i1 + 1]]][5][innings]) {
                    swapped = true;
                    int tmp = active[i1];
                    active[i1] = active[i1 + 1];
                    active[i1 + 1] = tmp;
                }
            }
        } while (swapped);
    }

    /**
     * Draws four markers around pitchTarget on the ground: frames 2 and 3 at y + 108 and y - 108,
     * both at the centre's projected x, and frames 0 and 1 at x - 36 and x + 36. The marker
     * numbered by selectedMarker (1 left, 2 at y + 108, 3 right) blinks: it is hidden while bit 3
     * of blinkCounter is set, 8 ticks in every 16. The y - 108 marker, and all markers when
     * selectedMarker is 0, stay visible.
     */
    public static void drawPitchMarkers(GameGraphics graphics) {
        int cx = PackedText.pitchTarget[0];
        int cy = PackedText.pitchTarget[1];
        graphics.setClip(0, 0, 240, 400);
        GameCanvas.projectView(cx, cy, 0);
        int x = PackedText.projected[0];
        if (PackedText.selectedMarker != 2 || (PackedText.blinkCounter & 8) == 0) {
            GameCanvas.projectView(cx, cy + 108, 0);
            PackedText.markerSprite.draw(graphics, x, PackedText.projected[1], 2, 0, 0, 0);
        }
        if (PackedText.selectedMarker != 1 || (PackedText.blinkCounter & 8) == 0) {
            GameCanvas.projectView(cx - 36, cy, 0);
            PackedText.markerSprite.draw(graphics, PackedText.projected[0], PackedText.projected[1], 0, 0, 0, 0);
        }
        if (PackedText.selectedMarker != 3 || (PackedText.blinkCounter & 8) == 0) {
            GameCanvas.projectView(cx + 36, cy, 0);
            PackedText.markerSprite.draw(graphics, PackedText.projected[0], PackedText.projected[1], 1, 0, 0, 0);
        }
        GameCanvas.projectView(cx, cy - 108, 0);
        PackedText.markerSprite.draw(graphics, x, PackedText.projected[1], 3, 0, 0, 0);
    }

    /**
     * Changes the locale only when locale names are loaded and the index is within
     * 0..localeCount-1. On a change, every loaded text chunk from 1 up whose flags lack 0x40 is
     * reloaded with reload raised, and the encoding is switched when it differs and is above 1.
     * Returns true only if atlas.locale equals the request afterwards.
     */
    public static boolean setLocale(int locale) {
        Atlas atlas = Platform.getAtlas();
        byte previousLocale = atlas.locale;
        if (atlas.localeNames != null && locale >= 0 && locale < atlas.localeCount) {
            atlas.locale = (byte) locale;
        }
        if (atlas.locale != previousLocale) {
            atlas.reload = true;
            for (int i = 1; i < atlas.chunkCount; i++) {
                if (Platform.isChunkLoaded(i) && (atlas.chunkFlags[i] & 0x40) == 0) {
                    Platform.loadTextChunk(i);
                }
            }
            atlas.reload = false;
            if (atlas.localeEncoding[atlas.locale] != atlas.localeEncoding[previousLocale] && atlas.localeEncoding[atlas.locale] > 1) {
                atlas.setEncoding(atlas.localeEncoding[atlas.locale]);
            }
        }
        return atlas.locale == locale;
    }

    // a match entered (new, continued, challenge, scenario): loaded on screen 5, then started by state 41
    public static void enterMatch(int screen) {
        PackedText.state = 41;
        setScreen(screen);
    }

    /**
     * Every screen change clears pending actions, marks the touch consumed, and sets touch, queued
     * touch and pointer to -1 before the screen's own setup. Screens 0, 3 and 5 start a 10-step
     * sequence from step -2 in slots 2, 1 and 3, which exits to screens 1, 4 and 6. Screen 2 drops
     * its splash images, and screen 7 calls advanceState(0).
     */
    public static void setScreen(int screen) {
        int previous = PackedText.screen;
        PackedText.pendingAction = 0;
        PackedText.screen = screen;
        PackedText.touchConsumed = true;
        PackedText.touchX = -1;
        PackedText.touchY = -1;
        PackedText.queuedX = -1;
        PackedText.queuedY = -1;
        GameUtil.setPointer(-1, -1);
        switch (screen) {
            case 0:
                PackedText.stepCount = -2;
                PackedText.slot = 2;
                PackedText.stepTotal = 10;
                PackedText.exitScreen = 1;
                return;
            case 2:
                PackedText.splashIndex = -1;
                PackedText.splashImage = null;
                PackedText.logoImage = null;
                return;
            case 3:
                PackedText.stepCount = -2;
                PackedText.slot = 1;
                PackedText.stepTotal = 10;
                PackedText.exitScreen = 4;
                return;
            // Screen 4 starts sound 13 looping (mode bit 2) unless it is reached from screen 8, in
            // which case no sound call is made.
            case 4:
                if (previous != 8) {
                    playSound(13, 2);
                    return;
                }
                break;
            case 5:
                PackedText.stepCount = -2;
                PackedText.slot = 3;
                PackedText.stepTotal = 10;
                PackedText.exitScreen = 6;
                return;
            case 6:
                return;
            case 7:
                Platform.advanceState(0);
                return;
            // Screen 8 builds its menu. Text chunk 5 is loaded if needed, and the menu is
            // refreshed when it has no items or the settings changed. Its labels are reread, the
            // first item is selected with its picture loaded, and labels 5 and 6 are fitted to the
            // menu width less 10 as the left and right labels.
            case 8: {
                if (!Platform.isChunkLoaded(5)) {
                    Platform.loadTextChunk(5);
                }
                Component menu = PackedText.moreGamesMenu;
                if (menu.itemIds == null || Component.settingsDirty) {
                    menu.refresh();
                }
                for (int i = 0; i < menu.labelTexts.length; i++) {
                    menu.labelTexts[i] = GameCanvas.readEntry(menu.labelIds[i], null);
                }
                menu.name = "mnu";
                menu.subScreen = 0;
                menu.active = true;
                menu.cursor = 0;
                menu.select(0);
                Component.loadPicture(menu.itemIds[0]);
                menu.leftLabel = Input.fitText(menu.labelTexts[5], menu.width - 10);
                menu.rightLabel = Input.fitText(menu.labelTexts[6], menu.width - 10);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Estimates the ball's x and height at a given y from its last tick of motion. The number of
     * last-tick y steps in ball[1] - y is multiplied by the per-tick x and z change, and the
     * result is added to the previous position, with 8 fractional bits kept for the product. A y
     * step whose >> 8 is 0 (0..255) becomes 256, so the divisor is not zero. Example: y step 4
     * units, x step 2 and a distance of 8 give 512 * 512, which is 4 units past ball[6].
     */
    public static int[] ballPositionAt(int y) {
        int[] result = new int[2];
        int distance = PackedText.ball[1] - y;
        int step;
        if ((step = PackedText.ball[1] - PackedText.ball[7]) >> 8 == 0) {
            step = 256;
        }
        int x = (PackedText.ball[0] - PackedText.ball[6] >> 8) * (distance / (step >> 8)) + PackedText.ball[6];
        int z = (PackedText.ball[2] - PackedText.ball[8] >> 8) * (distance / (step >> 8)) + PackedText.ball[8];
        result[0] = x;
        result[1] = z;
        return result;
    }

    /**
     * Returns the byte length of the widget entry at offset, based on its type byte. Types 4, 10
     * and 11 are containers: 2 header bytes plus 9 or 3 children sized recursively, each child
     * starting where the previous one ended. Unlisted types have size 0. Example: a type 10
     * holding types 1, 3 and 3 takes 2 + 5 + 4 + 4 = 15 bytes.
     */
    public static int entrySize(int offset) {
        int size = 0;
        switch (PackedText.widgets[offset] & 0xff) {
            case 1:
                size = 5;
                break;
            case 3:
                size = 4;
                break;
            case 4: {
                int child = offset + 2;
                size = 2;
                for (int i = 0; i < 9; i++) {
                    size += entrySize(child);
                    child = offset + size;
                }
                break;
            }
            case 5:
                size = 15;
                break;
            case 6:
                size = 10;
                break;
            case 7:
                size = 9;
                break;
            case 8:
                size = 13;
                break;
            case 10:
            case 11: {
                int child = offset + 2;
                size = 2;
                for (int i = 0; i < 3; i++) {
                    size += entrySize(child);
                    child = offset + size;
                }
                break;
            }
            case 16:
                size = 21;
                break;
            default:
                break;
        }
        return size;
    }

    /**
     * Matches the device's microedition.locale, lowercased and trimmed, against the language codes
     * in order, and gives -1 for a locale shorter than 2 characters. The first code the locale
     * starts with wins. However, if a longer code that starts with the locale comes earlier, the
     * result is -1. Example: codes {"pt_br", "pt"} return -1 for locale "pt" and 0 for "pt_br".
     */
    public static byte detectLanguage(String[] languages) {
        String property;
        if ((property = System.getProperty("microedition.locale")) != null) {
            String locale;
            int length;
            if ((length = (locale = property.toLowerCase().trim()).length()) < 2) {
                return -1;
            }
            for (int i = 0; i < languages.length; i++) {
                if (languages[i].length() > length && languages[i].startsWith(locale)) {
                    return -1;
                }
                if (locale.startsWith(languages[i])) {
                    return (byte) i;
                }
            }
            return -1;
        }
        return -1;
    }


    /**
     * Folds the signs and the larger axis into a table block: +512 for negative dx, +256 for
     * negative dy, and +128 when |dy| < |dx|, after which the two are swapped. The block is then
     * indexed by (smaller << 7) / larger, 0..127. Equal magnitudes, zero included, read entries
     * 1024..1030 by the sign bits. Example: (10, 20) reads entry 64, (20, 10) reads 192, and (-10,
     * 20) reads 576.
     */
    public static int atan2Lookup(int dx, int dy) {
        int octant = 0;
        if (dx < 0) {
            octant = 512;
            dx = -dx;
        }
        if (dy < 0) {
            octant |= 0x100;
            dy = -dy;
        }
        short angle;
        if (dx == dy) {
            angle = PackedText.atanTable[1024 + (octant >> 7)];
        } else {
            if (dy < dx) {
                octant |= 0x80;
                int tmp = dx;
                dx = dy;
                dy = tmp;
            }
            if (dy == 0) {
                angle = PackedText.atanTable[octant];
            } else {
                angle = PackedText.atanTable[(dx << 7) / dy + octant];
            }
        }
        return angle;
    }

    /**
     * Picks the first entry of bowlerOrder, scanning up to 8 entries or until a -1, whose
     * bowlerStats[4] has bit 8, that is not the current bowler, and that canBowl accepts. When a
     * pass finds none, all 20 oversBowled counts are zeroed and the scan starts again.
     */
    public static void selectBowler() {
        int i = 0;
        while (true) {
            int candidate = PackedText.bowlerOrder[i];
            if ((PackedText.bowlerStats[candidate][4] & 8) == 8 && candidate != PackedText.bowlerIndex && PackedText.canBowl(candidate)) {
                PackedText.bowlerIndex = candidate;
                return;
            }
            if (++i < 8 && PackedText.bowlerOrder[i] != -1) {
                continue;
            }
            for (int j = 0; j < 20; j++) {
                PackedText.oversBowled[j] = 0;
            }
            i = 0;
        }
    }

    /**
     * Replaces the fixture arrays with fresh zeroed ones: 4 groups of 6, 24 two-team fixtures, 4
     * semi-final ids (finalCount 2 shifted left by 1), 4 semi-finalists, and 8 group teams and
     * group orders. bracketMode goes back to 0.
     */
    public static void resetFixtures() {
        PackedText.bracketMode = 0;
        PackedText.groupStandings = null;
        PackedText.groupStandings = new int[4][6];
        PackedText.fixtures = null;
        PackedText.fixtures = new int[24][2];
        PackedText.finalCount = 2;
        PackedText.semiFinalPairs = null;
        PackedText.semiFinalPairs = new int[PackedText.finalCount << 1];
        PackedText.semiFinalists = null;
        PackedText.semiFinalists = new int[4];
        PackedText.groupTeams = null;
        PackedText.groupTeams = new int[8];
        PackedText.groupOrder = null;
        PackedText.groupOrder = new int[8];
    }

    /**
     * The palette file keeps its per-palette size little-endian in bytes 4..5 and its palettes
     * from byte 8 on, so palette n starts at 8 + n * size. A missing file leaves the data null and
     * the offset 0. Returns null when loadSprite fails.
     */
    public static TileMap loadPalettedImage(String path, String palettePath, int palette) {
        int offset = 0;
        TileMap sheet = new TileMap();
        byte[] data;
        if ((data = readResourceFile(palettePath)) != null) {
            offset = 8 + palette * (data[4] & 0xff | (data[5] & 0xff) << 8);
        }
        if (!PackedText.loadSprite(path, sheet, data, offset, 0, 1, 1, true)) {
            return null;
        }
        return sheet;
    }

    /**
     * Draws the fixed 48-pixel banner piece at the top left. The sliding piece is clipped to
     * bannerOffset pixels from x 48 and placed so its right edge meets the clip's right edge.
     * Example: offset 121 and width 240 put it at x -71, showing its last 121 pixels in x 48..168.
     * On a free hit, text 544 is drawn at y 28.
     */
    public static void drawScoreboard(GameGraphics graphics) {
        graphics.setClip(0, 0, 240, 400);
        graphics.drawImage(PackedText.bannerImages[0], 0, 0, 20);
        graphics.setClip(48, 0, PackedText.bannerOffset, 28);
        graphics.drawImage(PackedText.bannerImages[1], 48 + PackedText.bannerOffset - PackedText.bannerWidth, 0, 20);
        graphics.setClip(0, 0, 240, 400);
        if (PackedText.freeHit) {
            GameCanvas.drawString(graphics, 1, 28, 544, 18, 20);
        }
    }

    /**
     * Sets the loop count to -1 (endless) when mode has bit 2 and to 1 otherwise, even when sound
     * is off. For an enabled player, a different id swaps the channel's clip under Platform.lock.
     * The output node is stopped if playing, or if idle but active under an inactive root, and its
     * old player is closed. The new clip's child then becomes the source, with a player created on
     * first use and looping copied from the output. The same id only restarts the channel, and
     * errors are ignored.
     */
    public static void playSound(int id, int mode) {
        if ((mode & 2) == 2) {
            PackedText.soundPlayer.setLoop(-1);
        } else {
            PackedText.soundPlayer.setLoop(1);
        }
        try {
            SoundPlayer player;
            if ((player = PackedText.soundPlayer).enabled) {
                player.resetRetries();
                player.ensureLoaded(id);
                if (id != player.current) {
                    int index = player.indexOf(id);
                    PlayerEntry clip = (PlayerEntry) player.clips.elementAt(index);
                    Node output = player.channel.child;
                    Platform.lock();
                    if (output.secondary != null) {
                        if (!Platform.isPlaying(output)) {
                            Platform.lock();
                            boolean looping = output.active;
                            // Each lockCounts decrement for the current thread pairs with one
                            // Platform.lock call: this one with the nested lock taken to read
                            // output.active, and the later one with the outer lock once the swap
                            // is done.
                            Platform.lockCounts[Platform.lockIndex(Thread.currentThread())]--;
                            if (looping && !Platform.getRootNode().active) {
                                Platform.stopPlayer(output);
                            }
                        } else {
                            Platform.stopPlayer(output);
                        }
                        if (output.secondary.player != null) {
                            Platform.closePlayer(output.secondary);
                        }
                    }
                    output.primary = clip;
                    output.count = 0;
                    if (output.primary != null) {
                        PlayerEntry source = clip.child;
                        output.secondary = source;
                        if (source.player == null) {
                            Platform.createPlayer(source);
                        }
                        Platform.setLooping(output.active, output);
                    } else {
                        output.secondary = null;
                    }
                    Platform.lockCounts[Platform.lockIndex(Thread.currentThread())]--;
                    player.current = id;
                }
                Platform.startPlayer(player.channel);
            }
            return;
        } catch (Exception e) {
            new StringBuffer().append("Sound error on ").append(id).toString();
            return;
        }
    }

    public static void setTutorialPage() {
        // The tutorial text base is 577 for match type 6, 584 for type 8 and 573 for any other
        // type.
        if (PackedText.matchType == 6) {
            PackedText.settings[13] = 577;
        } else if (PackedText.matchType == 8) {
            PackedText.settings[13] = 584;
        } else {
            PackedText.settings[13] = 573;
        }
        // the page of the tutorial's step: the menu shows text (settings[13] + settings[14])
        PackedText.hudValue = PackedText.tutorialStep;
        PackedText.settings[14] = PackedText.hudValue;
    }

    public static int nextLayoutShort() {
        // Reads an unsigned little-endian 16-bit value at layoutCursor and advances the cursor by
        // 2.
        int i1 = PackedText.layoutData[PackedText.layoutCursor] & 0xff | (PackedText.layoutData[PackedText.layoutCursor + 1] & 0xff) << 8;
        PackedText.layoutCursor += 2;
        return i1;
    }

    /**
     * Reads a whole resource by id into a buffer sized from the Decoder's length; an IOException
     * gives null.
     */
    private static byte[] readResource(int resId) {
        try {
            Decoder dataStream = new Decoder(resId);
            byte[] fileData = new byte[dataStream.length];
            dataStream.read(fileData);
            dataStream.close();
            return fileData;
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] loadRecord(int recordId) {
        int length;
        // recordLength returns -1 when there is no record, which gives null; otherwise a buffer of
        // that length is filled by readRecord.
        if ((length = Platform.recordLength(recordId, Platform.getPool4())) == -1) {
            return null;
        }
        byte[] data = new byte[length];
        Platform.readRecord(recordId, data);
        return data;
    }

    private static int readShortAt(String data, int offset) {
        // Gives a little-endian 16-bit value from the low bytes of two characters; getResId uses
        // it for its hash.
        return data.charAt(offset) & 0xff | (data.charAt(offset + 1) & 0xff) << 8;
    }

    public static void copyWidgets() {
        // Copies layout bytes entryStart..entryEnd-1 to the start of widgets, where entrySize
        // reads them by offset.
        System.arraycopy(PackedText.layoutData, PackedText.entryStart, PackedText.widgets, 0, PackedText.entryEnd - PackedText.entryStart);
    }

    public static final int packColor(int red, int green, int blue) {
        // Builds 0xRRGGBB with no masking, so each part must already be in 0..255; (255, 128, 0)
        // gives 0xFF8000.
        return red << 16 | green << 8 | blue;
    }

    public static void drawText(PackedText text, int x, int y, int anchor) {
        // Draws the whole text, from character 0 to its length, at the given anchor.
        Platform.drawText(text, 0, text.length, x, y, anchor);
    }

    public static byte[] readResourceFile(String resourceName) {
        int resId;
        // Returns null when the name hashes to no known id, or when reading that id fails.
        if ((resId = getResId(resourceName)) == -1) {
            return null;
        }
        return readResource(resId);
    }

    public static int getFontHeight() {
        // Selects font 0, style 0 before measuring, and the selection stays in place for later
        // drawing.
        Platform.selectFont(0, 0);
        return PackedText.lineSpacing();
    }

    public static int getLineGap() {
        // Returns entry 2 of the current font's header.
        return Platform.getAtlas().font.header[2];
    }

    private static void setPhase(byte phase) {
        PackedText.replayPhase = phase;
    }

    // the crowd greets the start of the match
    public static void playIntro() {
        playSound(12, 0);
    }

    // the ball is dead: the end-of-ball checks follow
    public static void endPlay() {
        // ball[10] = 1 makes moveBall leave the ball still until state 40's checks have moved play
        // on.
        PackedText.ball[10] = 1;
        GameCanvas.setGameState(40);
    }
}
