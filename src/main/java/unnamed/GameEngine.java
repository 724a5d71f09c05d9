package unnamed;

import java.io.IOException;

public final class GameEngine implements GameInterface {

    private GameSimulation simulation = new GameSimulation();

    public final void start() {
        setScreen(10);
    }

    public final void tick(long time) {
        simulation.tick(time);
    }

    public final void render(Graphics2 graphics) {
        simulation.render(graphics);
    }

    public final void pause() {
        simulation.pause();
    }

    public final void stop() {
        simulation.stop();
    }

    public final void scheduleEvent(int id, long time) {
        simulation.scheduleEvent(id, time);
    }

    public final void cancelEvent(int id, long time) {
        simulation.cancelEvent(id, time);
    }

    public final void scheduleAt(int id, int slot, long time) {
        simulation.scheduleAt(id, slot, time);
    }

    public final void cancelAt(int id, int slot, long time) {
        simulation.cancelAt(id, slot, time);
    }

    public final void rescheduleAt(int id, int slot, long time) {
        simulation.rescheduleAt(id, slot, time);
    }

    public static void update(boolean pauseRequested) {
        if (GameState.state == 41) {
            Platform.openMenu(0);
            if (GameState.playerRole == 0) {
                if (GameState.ballsLeft == 6 && !GameState.extraDelivery) {
                    Input.changeState(5);
                    Platform.openMenu(3);
                } else {
                    Input.changeState(6);
                }
            } else {
                Input.changeState(7);
            }
            Input.changeState(4);
            return;
        }
        if (pauseRequested) {
            GameUtil.togglePause();
        } else if (GameState.state == 8 && GameState.gameMode < 5) {
            GameState.setSoftKeys(651, 485);
        } else if (GameState.state == 34 && GameState.gameMode < 5) {
            GameState.setSoftKeys(652, 485);
        } else if (GameState.state != 32 && GameState.state != 33) {
            if (GameState.state != 23 && GameState.state != 37 && GameState.state != 35 && GameState.state != 39
                    && GameState.state != 38 && GameState.state != 22 && GameState.state != 12
                    && GameState.state != 21 && GameState.state != 5) {
                GameState.setSoftKeys(7, 485);
            } else {
                GameState.setSoftKeys(6, 485);
            }
        } else {
            GameState.setSoftKeys(629, 485);
        }
        if (GameState.state != 4 && GameState.state != 22) {
            switch (GameState.bannerPhase) {
                case 0:
                    if (GameState.bannerMessage != 3 && (GameState.bannerOffset += (GameState.bannerWidth - GameState.bannerOffset >> 1) + 1) >= GameState.bannerWidth) {
                        GameState.bannerOffset = GameState.bannerWidth;
                        GameState.bannerPhase = 1;
                        GameState.bannerTimer = 0;
                    }
                    break;
                case 1:
                    if (++GameState.bannerTimer > 15) {
                        GameState.bannerPhase = 2;
                        GameState.bannerTimer = 0;
                    }
                    break;
                case 2:
                    if ((GameState.bannerOffset -= (GameState.bannerWidth - GameState.bannerOffset >> 1) + 1) <= 0) {
                        GameState.bannerOffset = 0;
                        GameState.bannerPhase = 3;
                        GameState.bannerTimer = 0;
                    }
                    break;
                case 3:
                    if (GameState.bannerMessage == 0) {
                        GameState.bannerMessage = 1;
                    } else if (GameState.bannerMessage == 1 && GameState.inningsIndex > 0) {
                        GameState.bannerMessage = 2;
                    } else {
                        GameState.bannerMessage = 3;
                    }
                    Platform.updateScore(true);
                    GameState.bannerPhase = 0;
                    GameState.bannerTimer = 0;
                    break;
                default:
                    break;
            }
        }
        switch (GameState.state) {
            case 1:
            case 2: {
                int resolved;
                if ((resolved = GameState.resolveState(GameState.state)) != GameState.state) {
                    Input.changeState(resolved);
                }
                moveBall(GameState.ballState);
                Input.updateBall();
                if (GameState.checkBoundary(GameState.ballState)) {
                    GameState.unitMoves[GameState.battingTeam] -= GameState.lastRuns;
                    int slot = Input.playerSlot(GameState.batsmenAtCrease[GameState.hitterIndex]);
                    GameState.batsmanRuns[GameState.battingTeam][slot] -= GameState.lastRuns;
                    GameState.strikerIndex = GameState.hitterIndex;
                    if (GameState.ballState[9] == 1) {
                        GameState.lastRuns = 6;
                        GameState.unitMoves[GameState.battingTeam] += 6;
                        GameState.batsmanRuns[GameState.battingTeam][slot] += 6;
                        GameState.attackRange[GameState.battingTeam]++;
                        GameState.boundaryType = 2;
                        GameState.boundaryCode = 4;
                    } else {
                        GameState.lastRuns = 4;
                        GameState.unitMoves[GameState.battingTeam] += 4;
                        GameState.batsmanRuns[GameState.battingTeam][slot] += 4;
                        GameState.defenseRange[GameState.battingTeam]++;
                        GameState.boundaryType = 1;
                        GameState.boundaryCode = 0;
                    }
                    GameState.stateStartTick = GameState.tick;
                    GameState.nextState = 11;
                    GameState.celebrationTicks = 0;
                    Input.changeState(37);
                    playSound(12, 0);
                    Platform.updateScore(false);
                }
                if (GameState.tick - GameState.lastContactTick > 1) {
                    GameState.finishDelivery();
                }
                Input.updatePlay();
                break;
            }
            case 5:
                switch (GameState.keys) {
                    case 1:
                        GameState.direction = -1;
                        break;
                    case 2:
                        GameState.direction = 1;
                        break;
                    case 16:
                    case 64:
                        GameState.keys = 0;
                        Input.changeState(6);
                        break;
                    default:
                        break;
                }
                if (GameState.pressX < GameState.arrowSprites.frameWidth(0) + 30 && GameState.pressY > GameState.arrowY - 30
                        && GameState.pressY < GameState.arrowY + GameState.arrowSprites.frameHeight(0) + 30) {
                    GameState.direction = -1;
                    break;
                }
                if (GameState.pressX > 237 - GameState.arrowSprites.frameWidth(0) - 30 && GameState.pressY > GameState.arrowY - 30
                        && GameState.pressY < GameState.arrowY + GameState.arrowSprites.frameHeight(0) + 30) {
                    GameState.direction = 1;
                }
                break;
            case 6:
                GameState.updateFielders();
                GameState.selectedMarker = 0;
                GameState.blinkCounter = 0;
                Input.changeState(29);
                GameState.stateStartTick = GameState.tick;
                GameState.keys = 0;
                break;
            case 7: {
                GameState.updateFielders();
                GameState.setDeliveryLength(GameUtil.randomRange(0, 2));
                int target = GameUtil.randomRange(0, 2);
                int spread = 110 - GameState.bowlerStats[GameState.bowlerIndex][1];
                for (int axis = 0; axis < 2; axis++) {
                    int value = GameUtil.randomRange(0, spread) - (spread >> 1)
                            + GameState.deliveryTargets[GameState.deliveryType - 1][GameState.playerAttributes[GameState.batsmenAtCrease[GameState.strikerIndex]][3]][target][axis];
                    GameState.cameraPath[axis] = value;
                }
                GameState.bowlerState[4] = -1123 - (Input.random() & 0xff);
                if (GameState.cameraPath[1] < 500) {
                    GameState.cameraPath[1] = 500;
                }
                GameState.bowlPower = -1;
                GameState.selectedMarker = 1;
                GameState.blinkCounter = 0;
                Input.changeState(8);
                break;
            }
            case 8:
                GameUtil.updateFielding();
                GameState.updateFielders();
                GameState.blinkCounter++;
                if ((GameState.keys & 0x40) != 0 && GameState.gameMode != 5) {
                    GameState.keys = 0;
                    GameState.returnState = GameState.state;
                    Input.changeState(34);
                    break;
                }
                if ((GameState.keys & 3) != 0) {
                    if (GameState.batsmanState[6] != 18) {
                        GameState.batsmanState[6] = 18;
                        GameState.batsmanState[7] = 0;
                    }
                    if ((GameState.keys & 1) != 0) {
                        GameState.batsmanState[0] -= 10;
                        if (GameState.batsmanState[0] < -40) {
                            GameState.batsmanState[0] = -40;
                        }
                    } else if ((GameState.keys & 2) != 0) {
                        GameState.batsmanState[0] += 10;
                        if (GameState.batsmanState[0] > 40) {
                            GameState.batsmanState[0] = 40;
                        }
                    }
                }
                if (GameState.touchX > 60 - GameState.arrowSprites.frameWidth(0) && GameState.touchY > GameState.arrowY - 10 - 30
                        && GameState.touchX < 60 + GameState.arrowSprites.frameWidth(0)
                        && GameState.touchY < GameState.arrowY + 10 + GameState.arrowSprites.frameHeight(0) + 30) {
                    GameState.batsmanState[0] -= 10;
                    if (GameState.batsmanState[0] < -40) {
                        GameState.batsmanState[0] = -40;
                    }
                    if (GameState.batsmanState[6] != 18) {
                        GameState.batsmanState[6] = 18;
                        GameState.batsmanState[7] = 0;
                    }
                } else if (GameState.touchX > 180 - GameState.arrowSprites.frameWidth(0) && GameState.touchY > GameState.arrowY - 10 - 30
                        && GameState.touchX < 180 + GameState.arrowSprites.frameWidth(0)
                        && GameState.touchY < GameState.arrowY + 10 + GameState.arrowSprites.frameHeight(0) + 30) {
                    GameState.batsmanState[0] += 10;
                    if (GameState.batsmanState[0] > 40) {
                        GameState.batsmanState[0] = 40;
                    }
                    if (GameState.batsmanState[6] != 18) {
                        GameState.batsmanState[6] = 18;
                        GameState.batsmanState[7] = 0;
                    }
                }
                if (GameState.touchConsumed) {
                    GameState.touchX = 0;
                    GameState.touchY = 0;
                }
                if (GameState.queuedX >= 0 && GameState.queuedY >= 0) {
                    GameState.touchX = GameState.queuedX;
                    GameState.touchY = GameState.queuedY;
                    GameState.queuedX = -1;
                    GameState.queuedY = -1;
                }
                if (GameState.touchX > GameState.meterX - GameState.aimMeterSprites.frameWidth(1) - 10) {
                    if (GameState.touchY < GameState.meterY) {
                        GameState.unitScale[GameState.strikerIndex] += 8;
                    } else if (GameState.touchY > GameState.meterY + GameState.meterHeight) {
                        GameState.unitScale[GameState.strikerIndex] -= 8;
                    }
                    if (GameState.unitScale[GameState.strikerIndex] > 255) {
                        GameState.unitScale[GameState.strikerIndex] = 255;
                    } else if (GameState.unitScale[GameState.strikerIndex] < 0) {
                        GameState.unitScale[GameState.strikerIndex] = 0;
                    }
                }
                if ((GameState.keys & 4) != 0) {
                    GameState.unitScale[GameState.strikerIndex] += 8;
                    if (GameState.unitScale[GameState.strikerIndex] > 255) {
                        GameState.unitScale[GameState.strikerIndex] = 255;
                    }
                } else if ((GameState.keys & 8) != 0) {
                    GameState.unitScale[GameState.strikerIndex] -= 8;
                    if (GameState.unitScale[GameState.strikerIndex] < 0) {
                        GameState.unitScale[GameState.strikerIndex] = 0;
                    }
                }
                GameUtil.updateAim();
                break;
            case 9:
                moveBall(GameState.ballState);
                GameUtil.updateBowler();
                GameState.updateBatsman();
                if (GameState.gameMode != 5) {
                    Platform.checkCatch();
                    GameState.updateFielders();
                    if (GameState.state == 15) {
                        break;
                    }
                }
                Input.updateBall();
                if (++GameState.runUpTick >= GameState.runUpLength - GameState.batsmanState[16]) {
                    if (GameState.batsmanState[16] > 0) {
                        GameState.batsmanState[6] = 18;
                        GameState.batsmanState[7] = 0;
                        Input.changeState(36);
                    } else {
                        GameState.ballState[10] = 0;
                        GameState.batsmanState[6] = GameState.shotTable[GameState.shotIndex * 6 + 3];
                        Input.changeState(10);
                    }
                } else {
                    GameState.batsmanState[6] = 20;
                }
                GameState.batsmanState[7] = 0;
                GameState.actors[1][0] = 157 * GameState.direction;
                if (GameState.bowlerState[3] == 0) {
                    GameState.actors[1][1] = 0;
                } else {
                    GameState.actors[1][1] = -564;
                }
                if (GameState.wicketFell) {
                    GameState.stateStartTick = GameState.tick;
                    GameState.messageDirection = -1;
                    GameState.messageType = 3;
                    Input.changeState(21);
                    GameState.nextState = 16;
                }
                break;
            case 10:
                if (GameState.runUpLength < 0) {
                    GameState.runUpLength++;
                } else {
                    moveBall(GameState.ballState);
                    GameUtil.updateBowler();
                    GameState.updateBatsman();
                    if (GameState.gameMode != 5) {
                        Platform.checkCatch();
                    }
                }
                GameUtil.updateFielding();
                GameState.updateFielders();
                if (GameState.state != 15) {
                    if (GameState.wicketFell) {
                        if (!GameState.checkDismissal()) {
                            GameState.stateStartTick = GameState.tick;
                            GameState.messageDirection = -1;
                            GameState.messageType = 3;
                            Input.changeState(21);
                            GameState.nextState = 16;
                        }
                        break;
                    }
                    if (GameState.gameMode == 5 && (GameState.ballState[1] >> 16 > 1440 || GameState.ballState[0] >> 16 < -212
                            || GameState.ballState[0] >> 16 > 210)) {
                        GameState.checkDismissal();
                    }
                    Input.projectPoint(GameState.ballState[0] >> 16, GameState.ballState[1] >> 16, GameState.ballState[2] >> 16);
                    if (GameState.ballHit && (GameState.ballScreenPos[0] < 0 || GameState.ballScreenPos[0] > 240
                            || GameState.ballScreenPos[1] < 0 || GameState.ballScreenPos[1] > 400)) {
                        GameState.batsmanState[6] = 20;
                        GameState.batsmanState[7] = 0;
                        GameState.shotIndex = -1;
                        if (!GameState.checkDismissal()) {
                            Platform.resetFielders();
                            GameState.finishDelivery();
                            Input.changeState(1);
                            playSound(8, 0);
                        }
                        break;
                    }
                    Input.updateBall();
                }
                break;
            case 11: {
                int savedAnim = GameState.batsmanState[6];
                int savedFrame = GameState.batsmanState[7];
                int savedBowlerAnim = GameState.bowlerAnim[6];
                int savedBowlerFrame = GameState.bowlerAnim[7];
                if (GameState.gameMode == 3) {
                    GameState.tournamentInProgress = true;
                } else if (GameState.gameMode == 2) {
                    GameState.cupInProgress = true;
                } else if (GameState.gameMode == 0) {
                    GameState.challengeInProgress = true;
                } else if (GameState.gameMode == 1) {
                    GameState.testInProgress = true;
                }
                GameState.extraDelivery = GameState.extraRun || GameState.freeHit;
                if (!GameState.extraDelivery) {
                    GameState.ballsLeft--;
                }
                GameState.extraRun = false;
                GameState.slotStates[GameState.strikerIndex]++;
                if (GameState.gameMode < 5) {
                    if (GameState.batsmanStatus[GameState.battingTeam][Input.playerSlot(GameState.batsmenAtCrease[GameState.strikerIndex])] == 0) {
                        GameState.replaceBatsman(GameState.strikerIndex);
                    } else if (GameState.batsmanStatus[GameState.battingTeam][Input.playerSlot(GameState.batsmenAtCrease[1 - GameState.strikerIndex])] == 0) {
                        GameState.replaceBatsman(1 - GameState.strikerIndex);
                    }
                }
                if (!GameState.extraDelivery) {
                    GameState.teamBalls[GameState.battingTeam]++;
                    if (GameState.teamBalls[GameState.battingTeam] >= 6) {
                        GameState.teamOvers[GameState.battingTeam]++;
                        GameState.teamBalls[GameState.battingTeam] = 0;
                        for (int ball = 0; ball < 6; ball++) {
                            GameState.overLog[ball] = 0;
                        }
                    }
                }
                checkTargets: {
                    if (GameState.gameMode == 0) {
                        GameState.challengeStats[0] += GameState.lastRuns;
                        if (GameState.boundaryType != 0) {
                            GameState.challengeStats[5]++;
                        }
                        boolean reached = false;
                        for (int target = 0; target < 11; target++) {
                            if (GameState.challengeTargets[target] > 0 && GameState.challengeStats[target] >= GameState.challengeTargets[target]) {
                                reached = true;
                                if ((GameState.challengeFlags & 1 << target) != 0) {
                                    GameState.challengeResult = 1;
                                } else {
                                    GameState.challengeResult = 2;
                                }
                                endMatch2();
                                break;
                            }
                        }
                        if (reached) {
                            break checkTargets;
                        }
                    }
                    if (GameState.gameMode == 1) {
                        GameState.testStats[0] += GameState.lastRuns;
                        if (GameState.boundaryType != 0) {
                            GameState.testStats[5]++;
                        }
                        boolean reached = false;
                        for (int target = 0; target < 11; target++) {
                            if (GameState.testTargets[target] > 0 && GameState.testStats[target] >= GameState.testTargets[target]) {
                                reached = true;
                                if ((GameState.testFlags & 1 << target) != 0) {
                                    GameState.testResult = 1;
                                } else {
                                    GameState.testResult = 2;
                                }
                                endMatch2();
                                break;
                            }
                        }
                        if (reached) {
                            break checkTargets;
                        }
                    }
                    if (GameState.ballsLeft <= 0) {
                        GameState.ballsLeft = 6;
                        GameState.oversBowled++;
                        GameState.bowlingEnd = 1 - GameState.bowlingEnd;
                        GameState.strikerIndex = 1 - GameState.strikerIndex;
                        GameState.usageCounts[GameState.bowlerIndex]++;
                        if (GameState.oversBowled > GameState.totalOvers) {
                            if (GameState.gameMode < 5 && GameState.gameMode != 0 && GameState.gameMode != 1) {
                                if (++GameState.inningsIndex < 2) {
                                    GameState.playerRole = 1 - GameState.playerRole;
                                    GameState.battingTeam = 1 - GameState.battingTeam;
                                    GameState.prepareInnings();
                                    if (GameState.playerRole == 0) {
                                        Platform.openMenu(3);
                                    } else {
                                        GameState.selectedItem = -1;
                                        Platform.openMenu(4);
                                    }
                                    Input.changeState(4);
                                    GameState.pendingStage = 1;
                                    setScreen(5);
                                } else {
                                    endMatch2();
                                }
                            } else {
                                endMatch2();
                            }
                        } else if (GameState.gameMode != 2 && GameState.gameMode != 3 || GameState.inningsIndex != 1
                                || GameState.unitMoves[GameState.battingTeam] <= GameState.unitMoves[1 - GameState.battingTeam]) {
                            if (GameState.playerRole == 0) {
                                Input.startOver();
                                Platform.openMenu(3);
                                Input.changeState(4);
                            } else {
                                GameState.ballsLeft = 6;
                                selectBowler();
                                int low;
                                int high;
                                if ((Input.random() & 1) == 0) {
                                    low = 0;
                                    high = 1;
                                } else {
                                    low = 3;
                                    high = 4;
                                }
                                if (GameState.expertBowling) {
                                    high++;
                                }
                                GameState.bowlerChoice = GameUtil.randomRange(GameState.bowlerRanges[low], GameState.bowlerRanges[high]);
                                GameState.selectedItem = -1;
                                Platform.openMenu(4);
                                Input.changeState(4);
                            }
                        } else {
                            endMatch2();
                        }
                    } else if (GameState.gameMode != 2 && GameState.gameMode != 3 || GameState.inningsIndex != 1
                            || GameState.unitMoves[GameState.battingTeam] <= GameState.unitMoves[1 - GameState.battingTeam]) {
                        if (GameState.gameMode < 5 && GameState.wicketFell && GameState.playerRole == 1) {
                            GameState.selectedItem = -1;
                            Platform.openMenu(4);
                            Input.changeState(4);
                        }
                    } else {
                        endMatch2();
                    }
                }
                if (GameState.gameMode == 3) {
                    GameState.saveRecord(2);
                } else if (GameState.gameMode == 2) {
                    GameState.saveRecord(1);
                } else if (GameState.gameMode == 0) {
                    GameState.saveRecord(3);
                } else if (GameState.gameMode == 1) {
                    GameState.saveRecord(4);
                }
                GameState.saveRecord(0);
                GameState.resetActors();
                if (GameState.state != 22) {
                    if (GameState.playerRole == 0) {
                        if (GameState.ballsLeft >= 6 && !GameState.extraDelivery) {
                            GameState.nextState = 5;
                        } else {
                            GameState.nextState = 6;
                        }
                    } else if (GameState.ballsLeft == 6 && !GameState.extraDelivery) {
                        if (GameState.gameMode < 5) {
                            GameState.direction = 1 - (Input.random() & 2);
                            GameState.nextState = 35;
                        } else {
                            GameState.direction = -1;
                            GameState.nextState = 7;
                        }
                    } else {
                        GameState.nextState = 7;
                    }
                }
                if (GameState.state != 4) {
                    if (GameState.wicketFell) {
                        Input.announceWicket();
                        Input.changeState(22);
                    } else {
                        Input.changeState(GameState.nextState);
                    }
                    GameState.wicketFell = false;
                }
                if (GameState.gameMode != 2 && GameState.gameMode != 3 || GameState.awayIsPlayer || GameState.homeIsPlayer) {
                    break;
                }
                GameState.batsmanState[6] = savedAnim;
                GameState.batsmanState[7] = savedFrame;
                GameState.bowlerAnim[6] = savedBowlerAnim;
                GameState.bowlerAnim[7] = savedBowlerFrame;
                setScreen(6);
                Input.changeState(24);
                GameState.stateStartTick = GameState.tick;
                GameState.matchResult = Input.computeResult(false);
                break;
            }
            case 12:
            case 21:
                moveBall(GameState.ballState);
                if (!GameState.ballHit) {
                    GameUtil.updateFielding();
                }
                GameUtil.updateCelebration();
                if (GameState.state == 21 && !GameState.wicketCounted && (!GameState.replaying || GameState.decisionOut)) {
                    GameState.wickets[GameState.battingTeam]++;
                    GameState.wicketCounted = true;
                    Platform.updateScore(false);
                }
                if (GameState.tick - GameState.stateStartTick <= 50 && (GameState.keys & 0x50) == 0) {
                    break;
                }
                GameState.keys = 0;
                if (GameState.state == 21 && GameState.wickets[GameState.battingTeam] > 9) {
                    GameState.oversBowled = GameState.totalOvers;
                    GameState.ballsLeft = 1;
                    GameState.freeHit = false;
                    GameState.nextState = 13;
                }
                if (GameState.replaying && !GameState.decisionOut || GameState.state != 21
                        || GameState.batsmanRuns[GameState.battingTeam][Input.playerSlot(GameState.batsmenAtCrease[GameState.dismissedIndex])] != 0) {
                    GameState.stateStartTick = GameState.tick;
                    if (GameState.state != 21 && GameState.checkInningsEnd(false)) {
                        break;
                    }
                    Input.changeState(GameState.nextState);
                    break;
                }
                GameState.stateStartTick = GameState.tick;
                Input.changeState(23);
                break;
            case 13: {
                GameState.stateStartTick = GameState.tick;
                int replayOff;
                if (GameState.settings[4] == 0) {
                    replayOff = 1;
                } else {
                    replayOff = 0;
                }
                if (replayOff == 0) {
                    GameState.nextState = 11;
                } else {
                    GameState.nextState = 32;
                }
                Input.changeState(12);
                if (GameState.oversBowled < GameState.totalOvers) {
                    GameState.messageDirection = -1;
                    GameState.messageType = 0;
                    break;
                }
                if (GameState.inningsIndex == 0 && GameState.gameMode != 0 && GameState.gameMode != 1) {
                    GameState.messageDirection = 1;
                    GameState.messageType = 1;
                    break;
                }
                GameState.messageDirection = -1;
                GameState.messageType = 2;
                break;
            }
            case 14: {
                GameState.extraRun = true;
                GameState.unitMoves[GameState.battingTeam]++;
                GameState.batsmanRuns[GameState.battingTeam][11]++;
                GameState.challengeStats[0]++;
                GameState.testStats[0]++;
                GameState.messageDirection = -1;
                GameState.messageType = 4;
                GameState.stateStartTick = GameState.tick;
                GameState.nextState = 11;
                Input.changeState(12);
                Platform.updateScore(false);
                break;
            }
            case 15:
                GameUtil.updateFielding();
                GameState.updateFielders();
                if (GameState.tick - GameState.stateStartTick >= 30) {
                    Input.changeState(40);
                }
                break;
            case 16:
                moveBall(GameState.ballState);
                GameUtil.updateFielding();
                GameUtil.updateCelebration();
                if (GameState.tick - GameState.stateStartTick >= 10) {
                    Input.changeState(40);
                }
                break;
            case 19:
                moveBall(GameState.ballState);
                GameUtil.updateFielding();
                Input.updatePlay();
                if (GameState.tick - GameState.stateStartTick >= 80) {
                    Input.changeState(20);
                }
                break;
            case 20:
                GameState.stateStartTick = GameState.tick;
                if (GameState.decisionOut) {
                    int slot = Input.playerSlot(GameState.batsmenAtCrease[GameState.strikerIndex]);
                    GameState.batsmanStatus[GameState.battingTeam][slot] = 0;
                    GameState.dismissalType[GameState.battingTeam][slot] = 2;
                    GameState.dismissedIndex = GameState.strikerIndex;
                    GameState.challengeStats[8]++;
                    GameState.testStats[8]++;
                    GameState.nextState = 16;
                } else {
                    GameState.nextState = 40;
                }
                Input.changeState(21);
                break;
            case 22: {
                int elapsed = GameState.tick - GameState.stateStartTick;
                if (GameState.celebratingIndex == GameState.strikerIndex) {
                    GameState.actors[11][7]++;
                    GameState.actors[11][0] += 12;
                } else {
                    GameState.actors[12][7]++;
                    GameState.actors[12][0] += 12;
                }
                GameState.actors[13][7]++;
                GameState.actors[13][0] -= 20;
                if (elapsed <= 60 && (GameState.keys & 0x50) == 0) {
                    break;
                }
                GameState.resetActors();
                Input.changeState(GameState.nextState);
                GameState.keys = 0;
                break;
            }
            case 23:
                moveBall(GameState.ballState);
                GameUtil.updateFielding();
                GameUtil.updateCelebration();
                if (GameState.tick - GameState.stateStartTick <= 50 && (GameState.keys & 0x50) == 0) {
                    break;
                }
                GameState.keys = 0;
                GameState.stateStartTick = GameState.tick;
                Input.changeState(GameState.nextState);
                break;
            case 24:
                endMatch2();
                break;
            case 25:
                if (GameState.touchMode == 1) {
                    if ((GameState.keys & 0x10) != 0
                            || GameState.touchX >= 30 && GameState.touchY >= GameState.powerBarY - 10 && GameState.touchX <= 210
                            && GameState.touchY <= GameState.powerBarY + GameState.statusBackdrop.bitmap.height + 10) {
                        GameUtil.stopMeter();
                        GameState.batsmanState[12] = GameState.meterValue(GameState.powerBar);
                        Input.changeState(9);
                        GameState.touchX = 0;
                        GameState.touchY = 0;
                    }
                } else {
                    GameState.batsmanState[12] = 10;
                    Input.changeState(9);
                    GameState.shotIndex = 0;
                }
                Input.updateMeter();
                break;
            case 26:
                if (GameState.touchMode == 1) {
                    if ((GameState.keys & 0x10) != 0
                            || GameState.touchX >= 30 && GameState.touchY >= GameState.powerBarY - 10 && GameState.touchX <= 210
                            && GameState.touchY <= GameState.powerBarY + GameState.statusBackdrop.bitmap.height + 10) {
                        GameUtil.stopMeter();
                        GameState.bowlPower = GameState.meterValue(GameState.powerBar);
                        GameState.setDeliveryLength(GameState.shotLength = GameUtil.meterZone());
                        GameState.selectedMarker = GameState.shotLength + 1;
                        Platform.setPower(GameState.bowlPower);
                        int offsetX = 0;
                        int offsetY = 0;
                        if (GameState.bowlPower < 255) {
                            int random = Input.random();
                            int angle = random & 0x1ff;
                            int jitter = random >> 9;
                            offsetX = 16 - (jitter & 0x1f) + ((255 - GameState.bowlPower >> 2) * GameUtil.sin(angle) >> 16);
                            offsetY = 16 - (jitter >> 5 & 0x1f) + ((255 - GameState.bowlPower >> 2) * Platform.cos(angle) >> 16);
                        }
                        GameUtil.setTarget(GameState.cameraPath[0] + offsetX, GameState.cameraPath[1] + offsetY);
                        Input.changeState(9);
                        GameState.touchX = 0;
                        GameState.touchY = 0;
                    }
                } else {
                    GameState.bowlPower = -1;
                    GameState.shotLength = 1;
                    GameState.setDeliveryLength(1);
                    GameState.selectedMarker = 2;
                    Platform.setPower(0);
                    Input.random();
                    GameUtil.setTarget(GameState.cameraPath[0], GameState.cameraPath[1]);
                    Input.changeState(9);
                }
                Input.updateMeter();
                break;
            case 27:
                if (GameState.touchMode == 1) {
                    if ((GameState.keys & 0x10) != 0 || GameState.touchX >= 30 && GameState.touchY >= GameState.powerBarY
                            && GameState.touchX <= 210 && GameState.touchY <= 400 - GameState.fontHeight * 3 + 10) {
                        GameState.keys = 0;
                        GameUtil.stopMeter();
                        if (GameState.reviewResult() == 2) {
                            Platform.vibrate(700);
                            Input.changeState(30);
                        } else {
                            GameState.appealActor = -1;
                            Input.changeState(GameState.returnState);
                        }
                        GameState.touchX = 0;
                        GameState.touchY = 0;
                    }
                } else {
                    GameState.appealActor = -1;
                    Input.changeState(GameState.returnState);
                }
                Input.updateMeter();
                break;
            case 28:
                if (GameState.touchMode == 1) {
                    if ((GameState.keys & 0x10) != 0 || GameState.touchX >= 30 && GameState.touchY >= GameState.powerBarY
                            && GameState.touchX <= 210 && GameState.touchY <= 400 - GameState.fontHeight * 3 + 10) {
                        GameState.choiceMade = true;
                        GameUtil.stopMeter();
                        GameState.chosenOption = GameUtil.meterZone();
                        GameState.chosenValue = 88 + (GameState.meterValue(GameState.powerBar) >> 2);
                        Input.changeState(31);
                        GameState.touchX = 0;
                        GameState.touchY = 0;
                    }
                } else {
                    GameState.choiceMade = true;
                    GameState.chosenValue = 104;
                    GameState.chosenOption = GameState.defaultOption;
                    Input.changeState(31);
                }
                Input.updateMeter();
                break;
            case 29: {
                GameUtil.updateFielding();
                GameState.updateFielders();
                int[] target = GameState.cameraPath;
                if ((GameState.keys & 1) != 0) {
                    target[0] -= 10;
                    if (target[0] < -157) {
                        target[0] = -157;
                    }
                } else if ((GameState.keys & 2) != 0) {
                    target[0] += 10;
                    if (target[0] > 157) {
                        target[0] = 157;
                    }
                }
                if ((GameState.keys & 4) != 0) {
                    target[1] += 40;
                    if (target[1] > 884) {
                        target[1] = 884;
                    }
                } else if ((GameState.keys & 8) != 0) {
                    target[1] -= 40;
                    if (target[1] < 528) {
                        target[1] = 528;
                    }
                }
                if (GameState.queuedX >= 0 && GameState.queuedY >= 0) {
                    GameState.touchX = GameState.queuedX;
                    GameState.touchY = GameState.queuedY;
                    GameState.queuedX = -1;
                    GameState.queuedY = -1;
                }
                if (GameState.touchX >= 20 && GameState.touchY >= GameState.powerBarY - 10 && GameState.touchX <= 220
                        && GameState.touchY <= GameState.powerBarY + GameState.statusBackdrop.bitmap.height + 10) {
                    GameState.bowlerState[4] = GameState.bowlerState[1] + 20;
                    GameState.keys = 0;
                    GameState.touchX = 0;
                    GameState.touchY = 0;
                }
                int radarX = GameState.radarLeft + ((GameState.radarRight - GameState.radarLeft) * (target[0] - -157) << 8) / 314 / 256;
                boolean movedX = false;
                boolean movedY = false;
                int radarY = GameState.radarTop + ((GameState.radarBottom - GameState.radarTop) * (target[1] - 884) << 8) / -356 / 256;
                if (GameState.touchY > GameState.radarTop && GameState.touchY < GameState.radarBottom) {
                    if (GameState.touchX < radarX - 20) {
                        if (radarX > GameState.radarLeft) {
                            radarX -= 5;
                        }
                        movedX = true;
                    } else if (GameState.touchX > radarX + 20) {
                        if (radarX < GameState.radarRight) {
                            radarX += 6;
                        }
                        movedX = true;
                    }
                    if (movedX) {
                        target[0] = -157 + (314 * (radarX - GameState.radarLeft) << 8) / (GameState.radarRight - GameState.radarLeft) / 256;
                    }
                }
                if (GameState.touchX > GameState.radarLeft && GameState.touchX < GameState.radarRight) {
                    if (GameState.touchY < radarY - 20) {
                        if (radarY > GameState.radarTop) {
                            radarY -= 5;
                        }
                        movedY = true;
                    } else if (GameState.touchY > radarY + 20 && GameState.touchY < GameState.powerBarY - 10) {
                        if (radarY < GameState.radarBottom) {
                            radarY += 6;
                        }
                        movedY = true;
                    }
                    if (movedY) {
                        target[1] = 884 + (-356 * (radarY - GameState.radarTop) << 8) / (GameState.radarBottom - GameState.radarTop) / 256;
                    }
                }
                if ((GameState.keys & 0x10) != 0) {
                    GameState.bowlerState[4] = GameState.bowlerState[1] + 20;
                    GameState.keys = 0;
                }
                GameUtil.updateAim();
                break;
            }
            case 30: {
                GameState.ballState[3] = 0;
                GameState.ballState[4] = 0;
                GameState.ballState[5] = 0;
                GameState.ballState[11] = 1;
                GameState.ballState[2] = 9830400;
                int slot = Input.playerSlot(GameState.batsmenAtCrease[GameState.hitterIndex]);
                if (!GameState.freeHit) {
                    GameState.batsmanStatus[GameState.battingTeam][slot] = 0;
                    GameState.dismissalType[GameState.battingTeam][slot] = 1;
                    GameState.dismissedIndex = GameState.hitterIndex;
                    GameState.wicketFell = true;
                    GameState.challengeStats[7]++;
                    GameState.testStats[7]++;
                }
                GameState.stateStartTick = GameState.tick;
                GameState.appealTarget = GameState.appealActor;
                GameState.unitMoves[GameState.battingTeam] -= GameState.lastRuns;
                GameState.batsmanRuns[GameState.battingTeam][slot] -= GameState.lastRuns;
                GameState.lastRuns = 0;
                Platform.updateScore(false);
                if (GameState.freeHit) {
                    Input.changeState(11);
                    break;
                }
                GameState.messageDirection = -1;
                GameState.messageType = 3;
                Input.changeState(21);
                GameState.nextState = 16;
                break;
            }
            case 31:
                GameUtil.setActorAnim(GameState.appealTarget, 4);
                Input.changeState(GameState.returnState);
                GameState.returnState = GameState.resolveState(GameState.returnState);
                Input.updatePlay();
                break;
            case 32:
            case 33: {
                if (GameState.onScreenArrows) {
                    if (GameState.touchY > GameState.arrowRowY - 5 && GameState.touchY < GameState.arrowRowY + GameState.arrowSprites.frameHeight(0) + 5) {
                        if (GameState.touchX < GameState.arrowSprites.frameWidth(0) + 20) {
                            GameState.keys |= 1;
                        } else if (GameState.touchX > 240 - (GameState.arrowSprites.frameWidth(0) + 20)) {
                            GameState.keys |= 2;
                        }
                    } else if (GameState.touchX > 120 - GameState.arrowSprites.frameHeight(0) && GameState.touchX < 120 + GameState.arrowSprites.frameHeight(0)) {
                        if (GameState.touchY < GameState.arrowSprites.frameWidth(0) + 20) {
                            GameState.keys |= 4;
                        } else if (GameState.touchY > 400 - (GameState.arrowSprites.frameWidth(0) + 20) && GameState.touchY < 400) {
                            GameState.keys |= 8;
                        }
                    }
                }
                int elapsed = GameState.tick - GameState.stateStartTick;
                Platform.handleReplayKeys(GameState.keys);
                boolean skip = false;
                if ((GameState.keys & 0x10) != 0 || (GameState.keys & 0x40) != 0) {
                    skip = true;
                    GameState.keys = 0;
                }
                if (GameState.resourceFlag == 0) {
                    if (elapsed >= 40 || skip) {
                        GameState.resourceFlag = 1;
                        GameState.replayFrame = -1;
                        Input.changeState(32);
                        GameState.stateStartTick = GameState.tick;
                    }
                } else if (GameState.replaying) {
                    if (GameState.resourceFlag != 0) {
                        GameUtil.replayStep();
                        if (elapsed + 1 == 149 || GameState.replayBall[4] >> 16 == 0) {
                            Input.changeState(33);
                        }
                    }
                    if (elapsed >= 40 || skip) {
                        GameState.replaying = false;
                        GameState.replayFrame = -1;
                        GameState.replayPaused = false;
                        GameState.stateStartTick = GameState.tick;
                        Input.changeState(11);
                    }
                } else {
                    if (skip) {
                        if (GameState.loadStage == 6) {
                            Input.changeState(11);
                            setPhase((byte) 0);
                        } else {
                            if (GameState.replayFrame < 0) {
                                GameState.replayFrame = 0;
                            }
                            for (int frame = GameState.replayFrame; frame <= GameState.replayEnd; frame++) {
                                GameState.stepReplay();
                                while (GameState.loadStage < 2) {
                                    GameUtil.replayStep();
                                }
                                GameState.replayFrame++;
                            }
                            GameState.loadStage = 4;
                        }
                    }
                    if (GameUtil.replayPending() != 0) {
                        GameUtil.replayStep();
                        if (elapsed + 1 == 149 || GameState.replayBall[4] >> 16 == 0) {
                            Input.changeState(33);
                        }
                    }
                }
                if (GameState.state == 33 && !skip) {
                    if ((elapsed <= 20 || GameState.replayFrame > GameState.replayEnd) && !GameState.replaying) {
                        GameState.fadeSteps = 6;
                    }
                    Input.changeState(32);
                }
                break;
            }
            case 34:
                if ((GameState.keys & 0x40) != 0) {
                    GameState.cameraState[0] = 881;
                    GameState.cameraState[1] = 295;
                    GameState.keys = 0;
                    Input.changeState(GameState.returnState);
                    break;
                }
                if ((GameState.keys & 4) != 0) {
                    GameState.cameraState[1] -= 10;
                } else if ((GameState.keys & 8) != 0) {
                    GameState.cameraState[1] += 10;
                }
                if ((GameState.keys & 1) != 0) {
                    GameState.cameraState[0] -= 10;
                }
                if ((GameState.keys & 2) != 0) {
                    GameState.cameraState[0] += 10;
                }
                if (GameState.pressX < GameState.arrowSprites.frameWidth(0) + 30 && GameState.pressY > GameState.arrowY - 30
                        && GameState.pressY < GameState.arrowY + GameState.arrowSprites.frameHeight(0) + 30) {
                    GameState.cameraState[0] -= 10;
                } else if (GameState.pressX > 237 - GameState.arrowSprites.frameWidth(0) - 30 && GameState.pressY > GameState.arrowY - 30
                        && GameState.pressY < GameState.arrowY + GameState.arrowSprites.frameHeight(0) + 30) {
                    GameState.cameraState[0] += 10;
                } else if (GameState.pressX > (240 - GameState.arrowSprites.frameHeight(0) >> 1) - 30
                        && GameState.pressX < (240 + GameState.arrowSprites.frameHeight(0) >> 1) + 30
                        && GameState.pressY < GameState.arrowSprites.frameWidth(0) + 30) {
                    GameState.cameraState[1] -= 10;
                } else if (GameState.pressX > (240 - GameState.arrowSprites.frameHeight(0) >> 1) - 40 + 30
                        && GameState.pressX < (240 + GameState.arrowSprites.frameHeight(0) >> 1) + 30
                        && GameState.pressY > 400 - GameState.arrowSprites.frameWidth(0) - 3 - 30) {
                    GameState.cameraState[1] += 10;
                }
                GameState.cameraState[0] = GameState.fixedDiv(GameState.cameraState[4], Input.fixedMul(GameState.cameraState[2], GameState.cameraState[0]));
                GameState.cameraState[1] = GameState.fixedDiv(GameState.cameraState[5], Input.fixedMul(GameState.cameraState[3], GameState.cameraState[1]));
                break;
            case 35:
                if (GameState.tick - GameState.stateStartTick <= 45 && (GameState.keys & 0x50) == 0) {
                    break;
                }
                Input.changeState(7);
                GameState.keys = 0;
                break;
            case 36:
                if (GameState.runUpLength - GameState.batsmanState[16] >= 0) {
                    moveBall(GameState.ballState);
                    GameState.updateBatsman();
                    if (GameState.gameMode != 5) {
                        Platform.checkCatch();
                    }
                }
                GameUtil.updateFielding();
                if (GameState.batsmanState[6] != 18) {
                    GameState.batsmanState[6] = 18;
                    GameState.batsmanState[7] = 0;
                }
                GameState.updateFielders();
                if (GameState.state != 15) {
                    GameState.batsmanState[16]--;
                    if (GameState.batsmanState[16] <= 0) {
                        GameState.batsmanState[0] += GameState.batsmanState[15];
                        GameState.batsmanState[6] = GameState.shotTable[GameState.shotIndex * 6 + 3];
                        GameState.batsmanState[7] = 0;
                        Input.changeState(10);
                        break;
                    }
                    if (GameState.batsmanState[15] < 0) {
                        GameState.batsmanState[0] -= 10;
                        GameState.batsmanState[15] += 10;
                        break;
                    }
                    GameState.batsmanState[0] += 10;
                    GameState.batsmanState[15] -= 10;
                }
                break;
            case 37:
                moveBall(GameState.ballState);
                GameState.celebrationTicks++;
                if (GameState.tick - GameState.stateStartTick <= 50 && (GameState.keys & 0x50) == 0) {
                    break;
                }
                GameState.keys = 0;
                playShot();
                break;
            case 38:
            case 39:
                GameState.actors[11][7]++;
                Input.updatePlay();
                if (GameState.state == 39 && GameState.tick - GameState.stateStartTick > GameState.actors[11][14]) {
                    GameState.actors[11][11]++;
                    GameState.actors[11][7] = 0;
                    GameState.actors[11][14] = 20;
                    GameState.stateStartTick = GameState.tick;
                    switch (GameState.actors[11][11]) {
                        case 1:
                            GameState.actors[11][10] = 7;
                            break;
                        case 2:
                            GameState.actors[11][10] = 5;
                            break;
                        case 3:
                            GameState.actors[11][10] = 3;
                            break;
                        case 4:
                            GameState.actors[11][14] = -1;
                            break;
                        default:
                            break;
                    }
                }
                if (GameState.tick - GameState.stateStartTick <= GameState.actors[11][14] && (GameState.keys & 0x50) == 0) {
                    break;
                }
                GameState.keys = 0;
                Input.changeState(40);
                break;
            case 40:
                if (!GameState.checkDismissal()) {
                    if ((GameState.gameMode == 2 || GameState.gameMode == 3) && GameState.inningsIndex == 1
                            && GameState.unitMoves[GameState.battingTeam] > GameState.unitMoves[1 - GameState.battingTeam]) {
                        GameState.oversBowled = GameState.totalOvers;
                        GameState.ballsLeft = 1;
                        GameState.freeHit = false;
                    }
                    if (GameState.ballsLeft <= 1 && !GameState.freeHit && GameState.gameMode < 5) {
                        Input.changeState(13);
                        break;
                    }
                    Input.changeState(11);
                }
                break;
            default:
                break;
        }
        if (GameState.viewMode == 1 && GameState.state != 4 && GameState.state != 34) {
            if (GameState.state != 38 && GameState.state != 39) {
                if (GameState.state == 22) {
                    Input.focusCamera(0, GameState.actors[11 + (GameState.strikerIndex ^ GameState.celebratingIndex)][1], 0);
                } else {
                    Input.focusCamera(GameState.ballState[0] >> 16, GameState.ballState[1] >> 16, GameState.ballState[2] >> 16);
                }
            } else {
                Input.focusCamera(GameState.actors[11][0], GameState.actors[11][1], 0);
            }
            if (GameState.cameraState[0] - GameState.ballScreenPos[0] != 0) {
                GameState.cameraState[0] -= GameState.cameraState[0] - GameState.ballScreenPos[0] >> 2;
                GameState.cameraState[0] = GameState.fixedDiv(GameState.cameraState[4], Input.fixedMul(GameState.cameraState[2], GameState.cameraState[0]));
            }
            if (GameState.cameraState[1] - GameState.ballScreenPos[1] != 0) {
                GameState.cameraState[1] -= GameState.cameraState[1] - GameState.ballScreenPos[1] >> 2;
                GameState.cameraState[1] = GameState.fixedDiv(GameState.cameraState[5], Input.fixedMul(GameState.cameraState[3], GameState.cameraState[1]));
            }
        }
        if ((GameState.keys & 0x20) != 0) {
            GameUtil.togglePause();
        }
        if (GameState.state != 4) {
            GameState.tick++;
        }
    }

    private static void endMatch2() {
        if (GameState.gameMode == 3) {
            for (int team = 0; team < 2; team++) {
                if (GameState.wickets[team] >= 10) {
                    GameState.teamBalls[team] |= 0x40;
                }
            }
        }
        if (GameState.gameMode == 2) {
            GameState.cupInProgress = false;
            GameState.matchResult = Input.computeResult(false);
        }
        if (GameState.gameMode == 3 && (GameState.homeIsPlayer || GameState.awayIsPlayer)) {
            int home = GameState.teamSlots[GameState.selectedTeams[0]];
            int away = GameState.teamSlots[GameState.selectedTeams[1]];
            GameState.tournamentInProgress = false;
            GameState.matchResult = Input.computeResult(GameState.maxScore >= 2);
            GameState.tournamentTable[away][6][GameState.maxScore] += GameState.unitMoves[1];
            GameState.tournamentTable[home][6][GameState.maxScore] += GameState.unitMoves[0];
            GameState.tournamentTable[away][7][GameState.maxScore] += GameState.teamOvers[1] << 8 | ((GameState.teamBalls[1] & 7) << 8) / 6;
            GameState.tournamentTable[home][7][GameState.maxScore] += GameState.teamOvers[0] << 8 | ((GameState.teamBalls[0] & 7) << 8) / 6;
            GameState.tournamentTable[away][home + 8][GameState.maxScore] = GameState.unitMoves[1] << 17
                    | (GameState.teamBalls[1] & 0x40) << 10 | GameState.teamOvers[1] << 8
                    | ((GameState.teamBalls[1] & 7) << 8) / 6;
            GameState.tournamentTable[home][away + 8][GameState.maxScore] = GameState.unitMoves[0] << 17
                    | (GameState.teamBalls[0] & 0x40) << 10 | GameState.teamOvers[0] << 8
                    | ((GameState.teamBalls[0] & 7) << 8) / 6;
            if (GameState.matchResult == 0) {
                if (GameState.resultType == 4) {
                    GameState.tournamentTable[home][3][GameState.maxScore] |= 1 << away;
                    GameState.tournamentTable[away][3][GameState.maxScore] |= 1 << home;
                } else {
                    GameState.tournamentTable[home][1][GameState.maxScore] |= 1 << away;
                    GameState.tournamentTable[away][2][GameState.maxScore] |= 1 << home;
                }
            } else {
                GameState.tournamentTable[away][1][GameState.maxScore] |= 1 << home;
                GameState.tournamentTable[home][2][GameState.maxScore] |= 1 << away;
            }
            GameState.tournamentTable[home][0][GameState.maxScore] = 0;
            GameState.tournamentTable[away][0][GameState.maxScore] = 0;
            GameState.tournamentTable[home][4][GameState.maxScore] = 0;
            GameState.tournamentTable[away][4][GameState.maxScore] = 0;
            int awayPlayed = GameState.tournamentTable[away][1][GameState.maxScore] | GameState.tournamentTable[away][2][GameState.maxScore]
                    | GameState.tournamentTable[away][3][GameState.maxScore];
            int homePlayed = GameState.tournamentTable[home][1][GameState.maxScore] | GameState.tournamentTable[home][2][GameState.maxScore]
                    | GameState.tournamentTable[home][3][GameState.maxScore];
            for (int bit = 0; bit < 12; bit++) {
                if ((awayPlayed >> bit & 1) != 0) {
                    GameState.tournamentTable[away][0][GameState.maxScore]++;
                }
                if ((homePlayed >> bit & 1) != 0) {
                    GameState.tournamentTable[home][0][GameState.maxScore]++;
                }
                if ((GameState.tournamentTable[away][1][GameState.maxScore] >> bit & 1) != 0) {
                    GameState.tournamentTable[away][4][GameState.maxScore] += 2;
                } else if ((GameState.tournamentTable[away][3][GameState.maxScore] >> bit & 1) != 0) {
                    GameState.tournamentTable[away][4][GameState.maxScore]++;
                }
                if ((GameState.tournamentTable[home][1][GameState.maxScore] >> bit & 1) != 0) {
                    GameState.tournamentTable[home][4][GameState.maxScore] += 2;
                } else if ((GameState.tournamentTable[home][3][GameState.maxScore] >> bit & 1) != 0) {
                    GameState.tournamentTable[home][4][GameState.maxScore]++;
                }
            }
            if (GameState.maxScore != 3) {
                if (GameState.maxScore == 0) {
                    int round = GameState.reserved;
                    int first = round;
                    int end = round + 1;
                    if (round > 0 && GameState.roundsPlayed[round - 1] == 0) {
                        first = round - 1;
                    }
                    if (GameState.bracketMode == 1 && round == 1) {
                        end++;
                    }
                    for (int r = first; r < end; r++) {
                        for (int group = 0; group < 4; group++) {
                            for (int fixture = r << 1; fixture < (r << 1) + 2; fixture += 2) {
                                int teamA = GameState.groupFixtures[group][fixture];
                                int teamB = GameState.groupFixtures[group][fixture + 1];
                                if (teamA != GameState.selectedTeams[0] && teamB != GameState.selectedTeams[0]) {
                                    GameUtil.simulateMatch(teamA, teamB);
                                }
                            }
                        }
                        GameState.roundsPlayed[r] = 1;
                    }
                    GameState.roundCounter++;
                }
                if (GameState.maxScore == 1) {
                    int last = GameState.reserved;
                    if (last % 4 == 0 || last % 4 == 1 || last % 4 == 2) {
                        last += 3 - last % 4;
                    }
                    for (int fixture = 0; fixture < last + 1; fixture++) {
                        if (GameState.knockoutPlayed[fixture] == 0) {
                            int teamA = GameState.knockoutFixtures[fixture][0];
                            int teamB = GameState.knockoutFixtures[fixture][1];
                            if (teamA != GameState.selectedTeams[0] && teamB != GameState.selectedTeams[0]) {
                                GameUtil.simulateMatch(teamA, teamB);
                            }
                            GameState.knockoutPlayed[fixture] = 1;
                        }
                    }
                }
                if (GameState.maxScore == 2) {
                    int teamA = GameState.finalFixtures[0];
                    int teamB = GameState.finalFixtures[1];
                    if (teamA != GameState.selectedTeams[0] && teamB != GameState.selectedTeams[0]) {
                        GameUtil.simulateMatch(teamA, teamB);
                    }
                    int teamC = GameState.finalFixtures[2];
                    int teamD = GameState.finalFixtures[3];
                    if (teamC != GameState.selectedTeams[0] && teamD != GameState.selectedTeams[0]) {
                        GameUtil.simulateMatch(teamC, teamD);
                    }
                }
            }
            // net run rate for every team that has played
            for (int group = 0; group < 4; group++) {
                for (int member = 0; member < 3; member++) {
                    int team;
                    if ((team = GameState.teamSlots[GameState.groups[group][member]]) != -1 && GameState.tournamentTable[team][7][GameState.maxScore] > 0) {
                        int runsFor = 0;
                        int oversFor = 0;
                        int runsAgainst = 0;
                        int oversAgainst = 0;
                        int netRate = 0;
                        long rateFor = 0L;
                        for (int opponent = 0; opponent < 12; opponent++) {
                            runsFor += GameState.tournamentTable[team][opponent + 8][GameState.maxScore] >> 17;
                            if ((GameState.tournamentTable[team][opponent + 8][GameState.maxScore] >> 16 & 1) != 0) {
                                oversFor += GameState.defaultRate << 8;
                            } else {
                                oversFor += GameState.tournamentTable[team][opponent + 8][GameState.maxScore] & 0xffff;
                            }
                        }
                        if (oversFor > 0) {
                            rateFor = ((long) runsFor << 24) / oversFor;
                        }
                        if (GameState.maxScore != 1 && GameState.maxScore != 2) {
                            for (int other = 0; other < 3; other++) {
                                if (other != member && GameState.groups[group][other] >= 0) {
                                    runsAgainst += GameState.tournamentTable[GameState.teamSlots[GameState.groups[group][other]]][team + 8][GameState.maxScore] >> 17;
                                    if ((GameState.tournamentTable[GameState.teamSlots[GameState.groups[group][other]]][team + 8][GameState.maxScore] >> 16 & 1) != 0) {
                                        oversAgainst += GameState.defaultRate << 8;
                                    } else {
                                        oversAgainst += GameState.tournamentTable[GameState.teamSlots[GameState.groups[group][other]]][team + 8][GameState.maxScore] & 0xffff;
                                    }
                                }
                            }
                        } else {
                            for (int other = 0; other < 8; other++) {
                                if (GameState.knockoutTeams[other] != team) {
                                    runsAgainst += GameState.tournamentTable[GameState.teamSlots[GameState.knockoutTeams[other]]][team + 8][GameState.maxScore] >> 17;
                                    if ((GameState.tournamentTable[GameState.teamSlots[GameState.knockoutTeams[other]]][team + 8][GameState.maxScore] >> 16 & 1) != 0) {
                                        oversAgainst += GameState.defaultRate << 8;
                                    } else {
                                        oversAgainst += GameState.tournamentTable[GameState.teamSlots[GameState.knockoutTeams[other]]][team + 8][GameState.maxScore] & 0xffff;
                                    }
                                }
                            }
                        }
                        if (oversAgainst > 0) {
                            netRate = (int) (rateFor - ((long) runsAgainst << 24) / oversAgainst);
                        }
                        GameState.tournamentTable[team][5][GameState.maxScore] = netRate;
                    }
                }
            }
        }
        GameState.homeIsPlayer = false;
        GameState.awayIsPlayer = false;
        if (GameState.gameMode == 5) {
            Platform.openMenu(15);
        } else if (GameState.gameMode == 0) {
            GameState.challengeInProgress = false;
            if (GameState.challengeResult == 0) {
                GameState.challengeResult = 2;
                if ((GameState.challengeFlags & 0x8000) != 0) {
                    GameState.challengeResult = 1;
                }
            }
            if (GameState.challengeResult == 1) {
                int level = GameState.challengeIndex / 6;
                if (GameState.challengeIndex - level * 6 == GameState.challengeProgress[level]) {
                    GameState.challengeProgress[level]++;
                }
            }
            Platform.openMenu(18);
        } else if (GameState.gameMode == 1) {
            System.out.println("endMatch() - Test Match.");
            GameState.testInProgress = false;
            if (GameState.testResult == 0) {
                GameState.testResult = 2;
                if ((GameState.testFlags & 0x8000) != 0) {
                    GameState.testResult = 1;
                }
            }
            if (GameState.testResult == 1) {
                int level = GameState.testIndex / 6;
                if (GameState.testIndex - level * 6 == GameState.testProgress[level]) {
                    GameState.testProgress[level]++;
                }
            }
            Platform.openMenu(22);
        } else {
            Platform.openMenu(6);
        }
        Input.changeState(4);
    }

    public static void moveBall(int[] iArr) {
        if (iArr[10] == 0 && iArr[11] == 0) {
            iArr[6] = iArr[0];
            iArr[7] = iArr[1];
            iArr[8] = iArr[2];
            iArr[3] += iArr[12];
            if (iArr[1] >> 16 > 1006 || iArr[4] <= 0) {
                iArr[12] = 0;
            }
            iArr[0] += iArr[3];
            iArr[1] += iArr[4];
            iArr[2] += iArr[5];
            if (iArr[9] > 0 || GameState.ballHit && GameState.state != 32 && GameState.state != 33) {
                iArr[5] -= 32768;
            }
            if (iArr[2] - 8 <= 0) {
                if (iArr[9] == 0) {
                    int spin = 0;
                    int side;
                    if (iArr[0] < 0) {
                        side = 0;
                    } else {
                        side = 1;
                    }
                    // worn footmarks add extra turn when the ball pitches on them
                    if (GameState.footmarkWear[GameState.bowlingEnd][side] > 5) {
                        int left;
                        int right;
                        int far;
                        int near;
                        int turn;
                        int mark = (GameState.bowlingEnd << 1) + side;
                        if (GameState.footmarkWear[GameState.bowlingEnd][side] < 12) {
                            left = GameState.footmarkPositions[mark][0] - 24 << 16;
                            right = GameState.footmarkPositions[mark][0] + 24 << 16;
                            far = GameState.footmarkPositions[mark][1] + 140 << 16;
                            near = GameState.footmarkPositions[mark][1] - 57 << 16;
                            turn = 10;
                        } else if (GameState.footmarkWear[GameState.bowlingEnd][side] < 18) {
                            left = GameState.footmarkPositions[mark][0] - 27 << 16;
                            right = GameState.footmarkPositions[mark][0] + 35 << 16;
                            far = GameState.footmarkPositions[mark][1] + 140 << 16;
                            near = GameState.footmarkPositions[mark][1] - 42 << 16;
                            turn = 20;
                        } else {
                            left = GameState.footmarkPositions[mark][0] - 33 << 16;
                            right = GameState.footmarkPositions[mark][0] + 33 << 16;
                            far = GameState.footmarkPositions[mark][1] + 140 << 16;
                            near = GameState.footmarkPositions[mark][1] - 66 << 16;
                            turn = 30;
                        }
                        if (iArr[0] >= left && iArr[0] <= right && iArr[1] <= far && iArr[1] >= near) {
                            spin = GameUtil.randomRange(turn - 5, turn + 5);
                        }
                    }
                    iArr[5] <<= 3;
                    switch (GameState.deliveryType) {
                        case 1:
                            iArr[3] -= -2 + (GameState.bowlerStats[GameState.bowlerIndex][2] >> 3) + spin + 3 << 15;
                            break;
                        case 2:
                            iArr[4] += 196608;
                            break;
                        case 3:
                            iArr[3] += -2 + (GameState.bowlerStats[GameState.bowlerIndex][2] >> 3) + spin + 3 << 15;
                            break;
                        case 4:
                            iArr[3] -= -2 + GameState.bowlerStats[GameState.bowlerIndex][2] / 5 + spin + 3 << 15;
                            break;
                        case 5:
                            iArr[4] += (GameState.bowlerStats[GameState.bowlerIndex][2] >> 1 << 16) + (spin << 16) + 196608;
                            break;
                        case 6:
                            iArr[3] += -2 + GameState.bowlerStats[GameState.bowlerIndex][2] / 5 + spin + 3 << 15;
                            break;
                        default:
                            break;
                    }
                } else if (iArr == GameState.ballState) {
                    GameState.ballRising = false;
                }
                iArr[2] = 0;
                if (GameState.viewMode == 0) {
                    iArr[5] = -(iArr[5] >> 1) * 179 >> 8;
                } else {
                    iArr[5] = -iArr[5] * 179 >> 8;
                }
                int oldX = iArr[3];
                iArr[3] = iArr[3] * 179 >> 8;
                if (oldX >= 0 && iArr[3] < 0 || oldX < 0 && iArr[3] >= 0) {
                    iArr[3] = -iArr[3];
                }
                int oldY = iArr[4];
                iArr[4] = iArr[4] * 179 >> 8;
                if (oldY >= 0 && iArr[4] < 0 || oldY < 0 && iArr[4] >= 0) {
                    iArr[4] = -iArr[4];
                }
                for (int axis = 0; axis < 3; axis++) {
                    if (iArr[axis + 3] <= 196608 && iArr[axis + 3] >= -196608) {
                        iArr[axis + 3] = 0;
                    }
                }
                iArr[12] = 0;
                iArr[9]++;
            }
        }
    }

    public static void loadResources(int i1) {
        try {
            switch (i1) {
                case 0:
                    if (GameState.gameMode == 1) {
                        GameState.batsmanSprite = new Sprite("batsman", 15);
                        return;
                    }
                    GameState.batsmanSprite = new Sprite("batsman", GameState.selectedTeams[GameState.battingTeam]);
                    return;
                case 1:
                    if (GameState.gameMode == 1) {
                        GameState.keeperSprite = new Sprite("wk", "/batsmanpal.bin", 15);
                    } else {
                        GameState.keeperSprite = new Sprite("wk", "/batsmanpal.bin", GameState.selectedTeams[1 - GameState.battingTeam]);
                    }
                    GameState.pitchBackground = Platform.loadSprite("/pbg.png");
                    return;
                case 2: {
                    if (GameState.gameMode == 1) {
                        GameState.fielderSprite = new Sprite("fielder", "/batsmanpal.bin", 15);
                    } else {
                        GameState.fielderSprite = new Sprite("fielder", "/batsmanpal.bin", GameState.selectedTeams[1 - GameState.battingTeam]);
                    }
                    GameState.isoUmpireSprite = new Sprite("isoumpire");
                    GameState.isoWickets = Platform.loadSprite("/isowickets.png");
                    GameState.isoShadow = Platform.loadSprite("/isoshadow.png");
                    Image2 pitch = Platform.loadImage("/pitch.png");
                    short[] map = GameUtil.loadShorts("/pitch.chr");
                    GameState.pitchImage = pitch;
                    GameState.pitchMap = map;
                    GameState.mapX = 110;
                    GameState.mapY = 36;
                    GameState.mapCacheX = Integer.MAX_VALUE;
                    GameState.mapCacheY = Integer.MAX_VALUE;
                    GameState.mapGraphics = (GameState.mapBuffer = GameState.createBuffer(256, 416)).getGraphics();
                    if (GameState.gameMode >= 5) {
                        GameState.netsImage = Platform.loadSprite("/nets.png");
                    }
                    if (GameState.gameMode == 1) {
                        GameState.isoBatsmanSprite = new Sprite("isobatsman", "/batsmanpal.bin", 15);
                    } else {
                        GameState.isoBatsmanSprite = new Sprite("isobatsman", "/batsmanpal.bin", GameState.selectedTeams[GameState.battingTeam]);
                    }
                    GameState.runViewSprite = Platform.loadSprite("/runview.spr");
                    GameState.umpireSprite = new Sprite("umpire");
                    GameState.footmarks = Platform.loadSprite("/footmarks.spr");
                    GameState.stumpsSprite = new Sprite("stumps");
                    GameState.bowlArrow = Platform.loadSprite("/bowlarrow.png");
                    GameState.radarOverlay = Platform.loadSprite("/radar2.png");
                    GameState.radarImage = Platform.loadSprite("/radar.png");
                    GameState.playerShadows = Platform.loadSprite("/pshadows.spr");
                    GameState.arrowSprites = Platform.loadSprite("/batarrows.spr");
                    GameState.messageBox = Platform.loadSprite("/mbox.spr");
                    GameState.bannerImages = new Image2[2];
                    GameState.bannerImages[0] = GameState.createBuffer(48, 28);
                    GameState.bannerImages[1] = GameState.createBuffer(240, 28);
                    System.gc();
                    return;
                }
                case 3: {
                    GameState.hudSprites = Platform.loadSprite("/mgame.spr");
                    GameState.hudBuffer = GameState.createBuffer(GameState.hudWidth, GameState.hudSprites.frameHeight(1));
                    GameState.aimMeterSprites = Platform.loadSprite("/ameter.spr");
                    GameState.aimMeterBuffer = GameState.createBuffer(GameState.aimMeterSprites.frameWidth(1), GameState.meterHeight);
                    Graphics2 graphics = GameState.aimMeterBuffer.getGraphics();
                    int height = GameState.meterHeight;
                    int x = GameState.aimMeterSprites.originX();
                    int step = GameState.aimMeterSprites.frameHeight(1);
                    for (int y = 0; y < height; y += step) {
                        GameState.aimMeterSprites.draw(graphics, x, y, 1, 0, 0, 0);
                    }
                    int markStep = GameState.aimMeterSprites.frameHeight(8);
                    for (int y = 0; y < height; y += markStep) {
                        GameState.aimMeterSprites.draw(graphics, x, y, 8 + (y / (height / 5) & 1), 0, 0, 0);
                    }
                    if (GameState.playerRole == 0) {
                        GameState.bowlMeterSprite = Platform.loadSprite("/bmeter.spr");
                    } else {
                        GameState.bowlMeterSprite = loadPalettedImage("/bmeter.spr", "/bmeterpal.bin", 0);
                    }
                    GameState.statusBackdrop = GameState.createBuffer(180, GameState.bowlMeterSprite.frameHeight(1));
                    GameState.bowlMeterFill = GameState.createBuffer(180, GameState.bowlMeterSprite.frameHeight(5));
                    if (GameState.playerRole == 1) {
                        Platform.drawMeter(GameState.statusBackdrop.getGraphics(), GameState.bowlMeterFill.getGraphics(), 180);
                    } else {
                        Platform.drawMeter(GameState.statusBackdrop.getGraphics(), GameState.bowlMeterFill.getGraphics(), 122);
                    }
                    GameState.pitchMarker = Platform.loadSprite("/pitch_marker.spr");
                    GameState.viewWidth = 240;
                    GameState.viewHeight = 400;
                    GameState.batsmanState = new int[19];
                    GameState.bowlerAnim = new int[10];
                    GameState.bowlerState = new int[5];
                    GameState.cameraState = new int[8];
                    int left = Input.screenPoint(120)[0];
                    GameState.cameraState[6] = left;
                    int top = Input.screenPoint(-120)[1];
                    GameState.cameraState[7] = top;
                    GameState.cameraState[2] = GameState.fixedDiv(120, 881);
                    GameState.cameraState[3] = GameState.fixedDiv(200, 295);
                    GameState.cameraState[4] = Input.fixedMul(1640, 881);
                    GameState.cameraState[5] = Input.fixedMul(376, 295);
                    GameState.actors = new int[16][15];
                    GameState.actors[0][0] = 0;
                    GameState.actors[0][1] = 1400;
                    GameState.actors[1][0] = 0;
                    GameState.actors[1][1] = GameState.bowlerState[1];
                    GameState.actors[14][0] = 0;
                    GameState.actors[14][1] = -1206;
                    GameState.actors[14][6] = 1;
                    GameState.actors[14][7] = 0;
                    GameState.actors[14][10] = 1;
                    GameState.actors[15][0] = 1500;
                    GameState.actors[15][1] = 1006;
                    GameState.actors[15][6] = 1;
                    GameState.actors[15][7] = 0;
                    GameState.actors[15][10] = 3;
                    GameState.fieldingSlots = new int[19][4];
                    GameState.fielderTargets = new int[11][2];
                    Platform.initFielders();
                    System.gc();
                    GameState.smallText = new GameState(4);
                    GameState.smallText.setStyle(4);
                    GameState.messageText = new GameState(64);
                    GameState.messageText.setStyle(0);
                    GameState.ballState = new int[13];
                    GameState.replayBall = new int[13];
                    GameState.catchPoints = new int[2][2];
                    GameState.throwTarget = new int[2];
                    GameState.fontHeight = getFontHeight();
                    GameState.shotTable = GameUtil.loadShorts("/shots.bin");
                    GameState.runTargets = new int[2][5];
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

    public static boolean loadImageSheet(String s, ImageData aImageData, byte[] paletteData, int pageRows, int plteChunkPosition, int screenCount, boolean skipCheckedPages) {
        int digitPos = 0;
        boolean loaded = true;
        GameState.textBuilder.setLength(0);
        GameState.textBuilder.append(s);
        GameState.textBuilder.setLength(s.length() - 4);
        if (aImageData.frames > 1) {
            GameState.textBuilder.append("_0");
            digitPos = GameState.textBuilder.length() - 1;
        }
        GameState.textBuilder.append(".png");
        aImageData.images = new Image2[aImageData.palettes][aImageData.frames];
        int frame = 0;
        try {
            for (; frame < aImageData.frames; frame++) {
                if (aImageData.frames > 1) {
                    GameState.textBuilder.setCharAt(digitPos, (char) (frame + 48));
                }
                if (paletteData == null) {
                    aImageData.images[0][frame] = Platform.loadImage(GameState.textBuilder.toString());
                } else {
                    int imageSize = GameState.resourceSize(GameState.textBuilder.toString());
                    byte[] png;
                    if ((png = readResourceFile(GameState.textBuilder.toString())) != null) {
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
                            chunk += ((png[chunk] & 0xff) << 24 | (png[chunk + 1] & 0xff) << 16 | (png[chunk + 2] & 0xff) << 8
                                    | png[chunk + 3] & 0xff) + 8 + 4;
                        }
                        int paletteLength;
                        if (!skipCheckedPages) {
                            paletteLength = plteChunkPosition * 3;
                        } else {
                            paletteLength = paletteData[4] & 0xff | (paletteData[5] & 0xff) << 8;
                        }
                        int palette = 0;
                        int source = pageRows;
                        while (palette < aImageData.palettes) {
                            if ((screenCount & 1 << palette) != 0) {
                                if (plte > 0) {
                                    if (!skipCheckedPages) {
                                        for (int i = 0; i < plteChunkPosition * 3; i++) {
                                            png[plte + i] = paletteData[source + i];
                                        }
                                        // recompute the chunk CRC
                                        int typePos = plte - 4;
                                        int crcLength = ((png[typePos - 4] & 0xff) << 24 | (png[typePos - 3] & 0xff) << 16
                                                | (png[typePos - 2] & 0xff) << 8 | png[typePos - 1] & 0xff) + 4;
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
                                    } else {
                                        System.arraycopy(paletteData, source, png, plte, paletteLength);
                                    }
                                }
                                aImageData.images[palette][frame] = GameState.createImage(png, imageSize);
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

    public static GameState buildMessage(GameState gameState, int messageId, int index) {
        GameState state = Input.getText(messageId + index, gameState);
        GameState[] bs = null;
        switch (messageId) {
            case -26:
                bs = new GameState[]{buildMessage(null, 589, 0)};
                break;
            case 463:
                bs = new GameState[]{new GameState(GameUtil.appProperty("MIDlet-Version"))};
                break;
            case 490:
                bs = new GameState[]{new GameState("" + GameState.testStats[index])};
                break;
            case 497: {
                int overs = GameState.totalOvers - GameState.oversBowled;
                int balls;
                if ((balls = GameState.ballsLeft) == 6) {
                    overs++;
                    balls = 0;
                }
                GameState[] bs2 = new GameState[2];
                bs2[0] = new GameState("" + overs);
                bs2[1] = new GameState("" + balls);
                bs = bs2;
                break;
            }
            case 505:
                bs = new GameState[]{new GameState("" + GameState.challengeStats[index])};
                break;
            case 516: {
                int overs = GameState.totalOvers - GameState.oversBowled;
                int balls;
                if ((balls = GameState.ballsLeft) == 6) {
                    overs++;
                    balls = 0;
                }
                GameState[] bs2 = new GameState[2];
                bs2[0] = new GameState("" + overs);
                bs2[1] = new GameState("" + balls);
                bs = bs2;
                break;
            }
            case 655: {
                GameState[] bs3 = new GameState[4];
                bs3[0] = new GameState("" + GameState.records[30]);
                bs3[1] = new GameState("" + GameState.records[31]);
                bs3[2] = new GameState("" + GameState.records[32]);
                bs3[3] = new GameState("" + GameState.records[33]);
                bs = bs3;
                break;
            }
            case 656: {
                GameState[] bs2 = new GameState[2];
                bs2[0] = new GameState("" + GameState.records[2]);
                bs2[1] = new GameState("" + GameState.records[3]);
                bs = bs2;
                break;
            }
            default:
                break;
        }
        if (bs != null) {
            state = state.format(bs);
        }
        return state;
    }

    public static int[][][] loadFrames(String resourceName) {
        boolean isNewFormat = true;
        byte[] bArr = readResourceFile(resourceName);
        int headerEnd = 4;
        if ((bArr[3] & 0xff) >= 2) {
            headerEnd = 5;
            isNewFormat = (bArr[4] & 0xff & 1) != 0;
        }
        int nFrames = bArr[headerEnd] & 0xff | bArr[headerEnd + 1] << 8;
        int[][][] frames = new int[nFrames][][];
        int pos = headerEnd + 2 + 2 + (nFrames << 1) + 2;
        for (int frameIndex = 0; frameIndex < nFrames; frameIndex++) {
            int hitboxType = bArr[pos] & 0xff;
            int paletteBits = hitboxType;
            int paletteCount = 0;
            while (paletteBits != 0) {
                paletteBits &= paletteBits - 1;
                paletteCount++;
            }
            int boxType = bArr[pos + 2] & 0xff;
            int xOffset = bArr[pos + 3] & 0xff;
            int yOffset = bArr[pos + 5] & 0xff;
            pos += 6;
            int w1 = bArr[pos] & 0xff | bArr[pos + 1] << 8;
            pos += 2;
            frames[frameIndex] = new int[9][];
            frames[frameIndex][0] = new int[5];
            frames[frameIndex][0][0] = hitboxType;
            frames[frameIndex][0][1] = boxType;
            frames[frameIndex][0][2] = yOffset;
            frames[frameIndex][0][3] = xOffset;
            frames[frameIndex][0][4] = w1;
            for (int paletteIndex = 1; paletteIndex <= paletteCount; paletteIndex++) {
                int paletteId = bArr[pos++] + 1;
                frames[frameIndex][paletteId] = new int[w1];
                for (int pixelIndex = 0; pixelIndex < w1; pixelIndex++) {
                    if (isNewFormat) {
                        frames[frameIndex][paletteId][pixelIndex] = bArr[pos++] & 0xff;
                    } else {
                        frames[frameIndex][paletteId][pixelIndex] = bArr[pos] & 0xff | bArr[pos + 1] << 8;
                        pos += 2;
                    }
                }
            }
        }
        return frames;
    }

    public static void drawLines3d(Graphics2 graphics, int[] points, int count, int color, int angleH, int angleV, int cameraZ) {
        int sinH = GameState.sineTable[angleH & 0xff] >> 8;
        int cosH = GameState.sineTable[angleH + 64 & 0xff] >> 8;
        int sinV = GameState.sineTable[angleV & 0xff] >> 2;
        int cosV = GameState.sineTable[angleV + 64 & 0xff] >> 2;
        int[] screenPoints = GameState.projected;
        int i = 0;
        int screenIndex = 0;
        while (i < count + 1) {
            int x = points[i * 3];
            int y = points[i * 3 + 1] - 202;
            int rotatedX = x * cosV - y * sinV >> 8;
            int rotatedY = x * sinV + y * cosV;
            int z = points[i * 3 + 2] << 6;
            int projectedY = z * sinH + rotatedX * cosH;
            int depth;
            if ((depth = rotatedX * sinH - z * cosH + cameraZ) >= 524288 && (i == 0 || points[i * 3 + 1] > 0)) {
                screenPoints[screenIndex] = rotatedY * GameState.viewWidth / depth + GameState.viewWidth / 2;
                screenPoints[screenIndex + 1] = projectedY * GameState.viewWidth / depth + GameState.viewHeight / 2;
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

    public static void initInnings(int side, int unitMoves, int playerCount) {
        for (int i1 = 0; i1 < 11; i1++) {
            GameState.batsmanStatus[side][i1] = 1;
            GameState.dismissalType[side][i1] = -1;
            GameState.batsmanRuns[side][i1] = 0;
        }
        GameState.batsmanRuns[side][11] = 0;
        for (int i1 = 0; i1 < 20; i1++) {
            GameState.battingOrder[side][i1] = i1;
        }
        GameState.unitMoves[side] = unitMoves;
        GameState.wickets[side] = playerCount;
        GameState.batsmenAtCrease[0] = GameState.battingOrder[side][GameUtil.randomRange(0, playerCount)];
        int used;
        if (playerCount < 10) {
            GameState.batsmenAtCrease[1] = GameState.battingOrder[side][playerCount + 1];
            used = playerCount + 2;
        } else {
            GameState.batsmenAtCrease[1] = GameState.batsmenAtCrease[0];
            used = 11;
        }
        for (int i1 = 0; i1 < used; i1++) {
            if (GameState.battingOrder[side][i1] != GameState.batsmenAtCrease[0] && GameState.battingOrder[side][i1] != GameState.batsmenAtCrease[1]) {
                GameState.dismissalType[side][i1] = (byte) (Input.random() & 3);
                GameState.batsmanStatus[side][i1] = 0;
            } else {
                GameState.batsmanStatus[side][i1] = 2;
            }
        }
        GameState.batsmanRuns[side][11] = GameUtil.randomRange(0, unitMoves / 20);
        int remaining = unitMoves - GameState.batsmanRuns[side][11];
        for (int i1 = 0; i1 < remaining; i1++) {
            GameState.batsmanRuns[side][GameUtil.randomRange(0, used - 1)]++;
        }
    }

    public static void moveFielder(int slot, int dx, int dy) {
        int[] oldPos = new int[2];
        oldPos[0] = GameState.actors[slot][0];
        oldPos[1] = GameState.actors[slot][1];
        int[] newPos = new int[2];
        newPos[0] = dx;
        newPos[1] = dy;
        int angle = atan2Lookup(dx - GameState.actors[slot][0], dy - GameState.actors[slot][1]);
        GameState.actors[slot][0] += 36 * GameUtil.sin(angle & 0x1ff) >> 16;
        GameState.actors[slot][1] += 36 * Platform.cos(angle & 0x1ff) >> 16;
        for (int axis = 0; axis < 2; axis++) {
            if (oldPos[axis] <= newPos[axis] && GameState.actors[slot][axis] > newPos[axis]
                    || oldPos[axis] >= newPos[axis] && GameState.actors[slot][axis] < newPos[axis]) {
                GameState.actors[slot][axis] = newPos[axis];
            }
        }
        if (GameState.actors[slot][0] == newPos[0] && GameState.actors[slot][1] == newPos[1]) {
            GameUtil.setActorAnim(slot, 5);
            if (GameState.ballState[9] > 1) {
                Platform.resetFielders();
                GameState.finishDelivery();
                return;
            }
        } else {
            GameState.actors[slot][10] = angle;
        }
    }

    public static int getResId(String resourceId) {
        try {
            int length = resourceId.length();
            int combined = length;
            int index = 0;
            int remaining = length & 3;
            for (int count = length >>> 2; count > 0; count--) {
                int mixed = combined + readShortAt(resourceId, index);
                int xorValue = readShortAt(resourceId, index + 2) << 11 ^ mixed ^ mixed << 16;
                index += 4;
                combined = xorValue + (xorValue >>> 11);
            }
            switch (remaining) {
                case 1: {
                    int mixed = combined + (resourceId.charAt(index) & 0xff);
                    int shifted = mixed ^ mixed << 10;
                    combined = shifted + (shifted >>> 1);
                    break;
                }
                case 2: {
                    int mixed = combined + readShortAt(resourceId, index);
                    int shifted = mixed ^ mixed << 11;
                    combined = shifted + (shifted >>> 17);
                    break;
                }
                case 3: {
                    int mixed = combined + readShortAt(resourceId, index);
                    int shifted = mixed ^ mixed << 16 ^ (resourceId.charAt(index + 2) & 0xff) << 18;
                    combined = shifted + (shifted >>> 11);
                    break;
                }
                default:
                    break;
            }
            int derivedHash = combined ^ combined << 3;
            derivedHash += derivedHash >>> 5;
            derivedHash ^= derivedHash << 4;
            derivedHash += derivedHash >>> 17;
            derivedHash ^= derivedHash << 25;
            derivedHash += derivedHash >>> 6;
            for (int i1 = 0; i1 < GameState.resourceCount; i1++) {
                if (GameState.scoreTable[i1 << 1] == derivedHash) {
                    return GameState.scoreTable[(i1 << 1) + 1];
                }
            }
            return -1;
        } catch (Exception e) {
            System.out.println("failed getResIDFromFilename " + e);
            return -1;
        }
    }

    public static void playShot() {
        int fieldable;
        if ((fieldable = GameState.batsmanRuns[GameState.battingTeam][Input.playerSlot(GameState.batsmenAtCrease[GameState.hitterIndex])]) >= 50) {
            if (fieldable - GameState.lastRuns < 50) {
                GameState.stateStartTick = GameState.tick;
                GameState.actors[11][6] = 3;
                GameState.actors[11][10] = 1;
                GameState.actors[11][7] = 0;
                GameState.actors[11][14] = 50;
                Input.changeState(38);
                playSound(12, 0);
                if (GameState.gameMode == 0) {
                    GameState.challengeStats[9]++;
                }
                if (GameState.gameMode == 1) {
                    GameState.testStats[9]++;
                }
                return;
            }
            if (fieldable >= 100 && fieldable - GameState.lastRuns < 100) {
                GameState.stateStartTick = GameState.tick;
                GameState.actors[11][6] = 3;
                GameState.actors[11][10] = 1;
                GameState.actors[11][7] = 0;
                GameState.actors[11][14] = 30;
                GameState.actors[11][11] = 0;
                Input.changeState(39);
                playSound(12, 0);
                if (GameState.gameMode == 0) {
                    GameState.challengeStats[10]++;
                }
                if (GameState.gameMode == 1) {
                    GameState.testStats[10]++;
                }
                return;
            }
        }
        Input.changeState(40);
    }

    public static void setupInnings() {
        if (GameState.playerRole == 0) {
            GameState.battingTeam = 1;
        } else {
            GameState.battingTeam = 0;
        }
        GameState.firstBattingTeam = GameState.battingTeam;
        for (int i1 = 0; i1 < 4; i1++) {
            GameState.footmarkPositions[i1][0] = 100 + GameUtil.randomRange(1, 60) - 30;
            GameState.footmarkPositions[i1][1] = 730 + GameUtil.randomRange(1, 60) - 30;
        }
        for (int i1 = 0; i1 < 3; i1 += 2) {
            GameState.footmarkPositions[i1][0] = -GameState.footmarkPositions[i1][0];
        }
        GameState.footmarkWear[0][0] = 0;
        GameState.footmarkWear[0][1] = 0;
        GameState.footmarkWear[1][0] = 0;
        GameState.footmarkWear[1][1] = 0;
        GameState.inningsIndex = 0;
        for (int i1 = 0; i1 < 2; i1++) {
            GameState.wickets[i1] = 0;
            GameState.unitMoves[i1] = 0;
            GameState.teamOvers[i1] = 0;
            GameState.teamBalls[i1] = 0;
            GameState.attackRange[i1] = 0;
            GameState.defenseRange[i1] = 0;
        }
        GameState.prepareInnings();
        if (GameState.gameMode >= 5 && GameState.playerRole == 1) {
            GameState.batsmenAtCrease[0] = GameState.battingOrder[GameState.battingTeam][2];
        }
    }

    public static void buildSpotlight(int i1, int i2) {
        if ((GameState.spotlightSize = 2 + (i1 << 2)) < 2) {
            GameState.spotlightSize = 2;
        }
        GameState.spotlightStops[0] = 0;
        GameState.spotlightStops[1] = 0;
        int i3 = 2;
        if (i1 > 0) {
            int i4 = 256 / i1;
            int i5 = i4 / 2;
            int i6 = (256 - i1 * (i2 << 1)) / (i1 << 2);
            for (int i7 = 0; i7 < i1; i7++) {
                GameState.spotlightStops[i3] = i5 - i2 - i6;
                GameState.spotlightStops[i3 + 1] = 0;
                i3 += 2;
                GameState.spotlightStops[i3] = i5 - i2;
                GameState.spotlightStops[i3 + 1] = 1;
                i3 += 2;
                GameState.spotlightStops[i3] = i5 + i2;
                GameState.spotlightStops[i3 + 1] = 1;
                i3 += 2;
                GameState.spotlightStops[i3] = i5 + i2 + i6;
                GameState.spotlightStops[i3 + 1] = 0;
                i3 += 2;
                i5 += i4;
            }
        }
        GameState.spotlightStops[i3] = 255;
        GameState.spotlightStops[i3 + 1] = 0;
    }

    public static void sortBatsmen(int[] active, int innings) {
        boolean swapped;
        do {
            swapped = false;
            for (int i1 = 0; i1 < active.length - 1; i1++) {
                int score = GameState.tournamentTable[GameState.teamSlots[active[i1]]][4][innings];
                int nextScore = GameState.tournamentTable[GameState.teamSlots[active[i1 + 1]]][4][innings];
                if (score < nextScore) {
                    swapped = true;
                    int tmp = active[i1];
                    active[i1] = active[i1 + 1];
                    active[i1 + 1] = tmp;
                } else if (score == nextScore
                        && GameState.tournamentTable[GameState.teamSlots[active[i1]]][5][innings] < GameState.tournamentTable[GameState.teamSlots[active[i1 + 1]]][5][innings]) {
                    swapped = true;
                    int tmp = active[i1];
                    active[i1] = active[i1 + 1];
                    active[i1 + 1] = tmp;
                }
            }
        } while (swapped);
    }

    public static void drawField(Graphics2 graphics) {
        int cx = GameState.cameraPath[0];
        int cy = GameState.cameraPath[1];
        graphics.setClip(0, 0, 240, 400);
        Input.projectPoint(cx, cy, 0);
        int x = GameState.ballScreenPos[0];
        if (GameState.selectedMarker != 2 || (GameState.blinkCounter & 8) == 0) {
            Input.projectPoint(cx, cy + 108, 0);
            GameState.pitchMarker.draw(graphics, x, GameState.ballScreenPos[1], 2, 0, 0, 0);
        }
        if (GameState.selectedMarker != 1 || (GameState.blinkCounter & 8) == 0) {
            Input.projectPoint(cx - 36, cy, 0);
            GameState.pitchMarker.draw(graphics, GameState.ballScreenPos[0], GameState.ballScreenPos[1], 0, 0, 0, 0);
        }
        if (GameState.selectedMarker != 3 || (GameState.blinkCounter & 8) == 0) {
            Input.projectPoint(cx + 36, cy, 0);
            GameState.pitchMarker.draw(graphics, GameState.ballScreenPos[0], GameState.ballScreenPos[1], 1, 0, 0, 0);
        }
        Input.projectPoint(cx, cy - 108, 0);
        GameState.pitchMarker.draw(graphics, x, GameState.ballScreenPos[1], 3, 0, 0, 0);
    }

    public static boolean setVolume(int volume) {
        Atlas player = Platform.soundSystem();
        byte prevVolume = player.volume;
        if (player.device != null && volume >= 0 && volume < player.levelCount) {
            player.volume = (byte) volume;
        }
        if (player.volume != prevVolume) {
            player.updating = true;
            for (int i = 1; i < player.channelCount; i++) {
                if (Platform.isModuleLoaded(i) && (player.channelFlags[i] & 0x40) == 0) {
                    Platform.loadModule(i);
                }
            }
            player.updating = false;
            if (player.levels[player.volume] != player.levels[prevVolume] && player.levels[player.volume] > 1) {
                player.applyLevel(player.levels[player.volume]);
            }
        }
        return player.volume == volume;
    }

    public static void setScreen(int screen) {
        int previous = GameState.screen;
        GameState.keys = 0;
        GameState.screen = screen;
        GameState.touchConsumed = true;
        GameState.touchX = -1;
        GameState.touchY = -1;
        GameState.queuedX = -1;
        GameState.queuedY = -1;
        GameUtil.setPointer(-1, -1);
        switch (screen) {
            case 0:
                GameState.menuIndex = -2;
                GameState.menuColumns = 2;
                GameState.menuDelay = 10;
                GameState.menuItems = 1;
                return;
            case 2:
                GameState.selection = -1;
                GameState.menuTitle = null;
                GameState.menuLines = null;
                return;
            case 3:
                GameState.menuIndex = -2;
                GameState.menuColumns = 1;
                GameState.menuDelay = 10;
                GameState.menuItems = 4;
                return;
            case 4:
                if (previous != 8) {
                    playSound(13, 2);
                    return;
                }
                break;
            case 5:
                GameState.menuIndex = -2;
                GameState.menuColumns = 3;
                GameState.menuDelay = 10;
                GameState.menuItems = 6;
                return;
            case 6:
                return;
            case 7:
                Platform.openMenu(0);
                return;
            case 8: {
                if (!Platform.isModuleLoaded(5)) {
                    Platform.loadModule(5);
                }
                GameUtil menu = GameState.mainMenu;
                String name = "mnu";
                if (menu.entries == null || GameUtil.reloadMenus) {
                    menu.init();
                }
                for (int i = 0; i < menu.labels.length; i++) {
                    menu.labels[i] = Input.getText(menu.labelIds[i], null);
                }
                menu.name = name;
                menu.scroll = 0;
                menu.visible = true;
                menu.cursor = 0;
                menu.select(0);
                Platform.showItem(menu.itemIds[0]);
                menu.leftLabel = Input.fitText(menu.labels[0], menu.width - 10);
                menu.rightLabel = Input.fitText(menu.labels[4], menu.width - 10);
                break;
            }
            default:
                break;
        }
    }

    public static int[] ballPositionAt(int y) {
        int[] result = new int[2];
        int distance = GameState.ballState[1] - y;
        int step;
        if ((step = GameState.ballState[1] - GameState.ballState[7]) >> 8 == 0) {
            step = 256;
        }
        int x = (GameState.ballState[0] - GameState.ballState[6] >> 8) * (distance / (step >> 8)) + GameState.ballState[6];
        int z = (GameState.ballState[2] - GameState.ballState[8] >> 8) * (distance / (step >> 8)) + GameState.ballState[8];
        result[0] = x;
        result[1] = z;
        return result;
    }

    public static int entrySize(int offset) {
        int size = 0;
        switch (GameState.entryData[offset] & 0xff) {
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

    public static byte detectLanguage(String[] languages) {
        byte result = -1;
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
            return result;
        }
        return result;
    }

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
            angle = GameState.atanTable[1024 + (octant >> 7)];
        } else {
            if (dy < dx) {
                octant |= 0x80;
                int tmp = dx;
                dx = dy;
                dy = tmp;
            }
            if (dy == 0) {
                angle = GameState.atanTable[octant];
            } else {
                angle = GameState.atanTable[(dx << 7) / dy + octant];
            }
        }
        return angle;
    }

    public static void selectBowler() {
        int i = 0;
        while (true) {
            int candidate = GameState.bowlerOrder[i];
            if ((GameState.bowlerStats[candidate][4] & 8) == 8 && candidate != GameState.bowlerIndex && GameState.bowlerAvailable(candidate)) {
                GameState.bowlerIndex = candidate;
                return;
            }
            if (++i < 8 && GameState.bowlerOrder[i] != -1) {
                continue;
            }
            for (int j = 0; j < 20; j++) {
                GameState.usageCounts[j] = 0;
            }
            i = 0;
        }
    }

    public static void resetFixtures() {
        GameState.bracketMode = 0;
        GameState.groupFixtures = null;
        GameState.groupFixtures = new int[4][6];
        GameState.knockoutFixtures = null;
        GameState.knockoutFixtures = new int[24][2];
        GameState.finalCount = 2;
        GameState.finalFixtures = null;
        GameState.finalFixtures = new int[GameState.finalCount << 1];
        GameState.semiFinalists = null;
        GameState.semiFinalists = new int[4];
        GameState.knockoutTeams = null;
        GameState.knockoutTeams = new int[8];
        GameState.quarterFinalists = null;
        GameState.quarterFinalists = new int[8];
    }

    public static ImageData loadPalettedImage(String path, String palettePath, int palette) {
        int offset = 0;
        ImageData sheet = new ImageData();
        ImageData result = sheet;
        byte[] data;
        if ((data = readResourceFile(palettePath)) != null) {
            offset = 8 + palette * (data[4] & 0xff | (data[5] & 0xff) << 8);
        }
        if (!GameState.loadPalettedSheet(path, sheet, data, offset, 0, 1, 1, true)) {
            result = null;
        }
        return result;
    }

    public static void drawScoreboard(Graphics2 graphics) {
        graphics.setClip(0, 0, 240, 400);
        graphics.drawImage(GameState.bannerImages[0], 0, 0, 20);
        graphics.setClip(48, 0, GameState.bannerOffset, 28);
        graphics.drawImage(GameState.bannerImages[1], 48 + GameState.bannerOffset - GameState.bannerWidth, 0, 20);
        graphics.setClip(0, 0, 240, 400);
        if (GameState.freeHit) {
            GameUtil.drawText(graphics, 1, 28, 544, 18, 20);
        }
    }

    public static void playSound(int id, int mode) {
        if ((mode & 2) == 2) {
            GameState.soundPlayer.setLoop(-1);
        } else {
            GameState.soundPlayer.setLoop(1);
        }
        try {
            SoundPlayer player;
            if ((player = GameState.soundPlayer).enabled) {
                player.reset();
                player.queue(id);
                if (id != player.current) {
                    int index = player.indexOf(id);
                    SoundClip clip = ((SoundClip) player.clips.elementAt(index)).data;
                    SoundChannel output = player.channel.output;
                    Platform.enterLock();
                    if (output.clip != null) {
                        if (!Platform.isPlaying(output)) {
                            Platform.enterLock();
                            boolean looping = output.looping;
                            Platform.lockDepth[Platform.threadSlot(Thread.currentThread())]--;
                            if (looping && !((MixerState) Platform.mixer.state).suspended) {
                                Platform.stop(output);
                            }
                        } else {
                            Platform.stop(output);
                        }
                        if (output.clip.player != null) {
                            Platform.release(output.clip);
                        }
                    }
                    output.pending = clip;
                    output.position = 0;
                    if (output.pending != null) {
                        SoundClip source = clip.source;
                        output.clip = source;
                        if (source.player == null) {
                            Platform.prepare(source);
                        }
                        Platform.attach(output.listener, output);
                    } else {
                        output.clip = null;
                    }
                    Platform.lockDepth[Platform.threadSlot(Thread.currentThread())]--;
                    player.current = id;
                }
                Platform.play(player.channel);
            }
            return;
        } catch (Exception e) {
            new StringBuffer().append("Sound error on ").append(id).toString();
            return;
        }
    }

    public static void updateHud() {
        if (GameState.gameMode == 6) {
            GameState.settings[13] = 577;
        } else if (GameState.gameMode == 8) {
            GameState.settings[13] = 584;
        } else {
            GameState.settings[13] = 573;
        }
        GameState.settings[14] = GameState.hudValue;
    }

    public static int readShort() {
        int i1 = GameState.levelData[GameState.levelPos] & 0xff | (GameState.levelData[GameState.levelPos + 1] & 0xff) << 8;
        GameState.levelPos += 2;
        return i1;
    }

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

    public static byte[] loadResourceBytes(int position) {
        int length;
        if ((length = Platform.resourceLength(position, Platform.openResources())) == -1) {
            return null;
        }
        Platform.openResources();
        byte[] bArr;
        Platform.readResource(position, bArr = new byte[length]);
        return bArr;
    }

    private static int readShortAt(String data, int offset) {
        return data.charAt(offset) & 0xff | (data.charAt(offset + 1) & 0xff) << 8;
    }

    public static void copyBallState() {
        System.arraycopy(GameState.levelData, GameState.entryStart, GameState.entryData, 0, GameState.entryEnd - GameState.entryStart);
    }

    public static final int packColor(int red, int green, int blue) {
        return red << 16 | green << 8 | blue;
    }

    public static void drawImage(GameState text, int x, int y, int anchor) {
        Platform.drawString(text, 0, text.length, x, y, anchor);
    }

    public static byte[] readResourceFile(String resourceName) {
        int resId;
        if ((resId = getResId(resourceName)) == -1) {
            return null;
        }
        return readResource(resId);
    }

    public static int getFontHeight() {
        GameUtil.selectFont(0, 0);
        return GameState.lineHeight();
    }

    public static int getScoreSlot() {
        return Platform.soundSystem().config.values[2];
    }

    private static void setPhase(byte phase) {
        GameState.resourceFlag = phase;
    }
}
