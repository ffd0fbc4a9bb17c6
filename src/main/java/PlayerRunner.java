/**
 * Controls the player's racer sprite and runs the per-tick race logic on the shared RaceCanvas.
 * Input methods (accelerate, brake, moveLeft, moveRight) change speed and horizontal position, and
 * place resets them for a new race. update runs once per tick: it advances the animation frame,
 * scrolls obstacles and the finish overlay by the speed, adds distance, spawns hazards, drains
 * energy, ends the round at the finish and eases boost speed back to 15. Most shared state lives
 * in canvas fields that update writes, such as raceTime, energy, stage and flagShown. A static
 * counter, eventCount, paces energy drain and hazard choice.
 */
final class PlayerRunner
extends Sprite {
    /**
     * Shared race state; update reads and writes many of its fields every tick.
     */
    private RaceCanvas canvas;
    private boolean locked = false;
    boolean hit = false;
    private int velocity = 0;
    /**
     * Counts ticks spent in boost stage 2; at 10 it sets reset so the boost may start to wear off.
     */
    private int boostTime = 0;
    /**
     * Logical position; the sprite is always placed 2 pixels right of posX.
     */
    int posX;
    int posY;
    /**
     * Horizontal bounds: moveLeft clamps to leftPadding + 1 and moveRight to rightPadding.
     */
    private int leftPadding = 70;
    private int rightPadding = 210;
    private int hSpeed = 8;
    private boolean reset = false;
    byte rank = 3;
    /**
     * Counts accelerate calls so the speed rises only on every second one.
     */
    private int wheelElpsTime;
    private int vPadding;
    private int maxHit = 0;
    boolean placed;

    /**
     * Fixed 39x56 frame, starting in idle animation id 0 at frame 0.
     */
    public PlayerRunner(RaceCanvas context) {
        this.canvas = context;
        this.width = 39;
        this.height = 56;
        this.id = 0;
        this.state = 0;
    }

    final void place(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.velocity = 0;
        this.maxHit = 0;
        this.speed = 0;
        this.wheelElpsTime = 0;
        this.vPadding = 0;
        // Rank stays 0 until the first updateRank call.
        this.rank = 0;
        this.setPosition(this.posX + 2, this.posY);
        this.placed = true;
    }

    /**
     * The speed rises by one every second call and stops at 15, and not at all
     * while blocked at the top.
     */
    public final void accelerate() {
        if (collidedTop) {
            return;
        }
        this.wheelElpsTime++;
        if (this.wheelElpsTime == 2) {
            this.wheelElpsTime = 0;
            if (this.speed < 15) {
                this.speed++;
            }
        }
    }

    /**
     * Two units per call, floored at zero, so a speed of 1 goes to 0 rather than -1.
     */
    public final void brake() {
        this.speed -= 2;
        if (this.speed < 0) {
            this.speed = 0;
        }
    }

    /**
     * Static, so one count is shared by every PlayerRunner; it cycles through 0..100.
     */
    private static int eventCount = 0;

    public final void update() {
        int n = 0;
        // Plays the frames of the current animation id, then falls back to idle id 0, frame 0.
        if (this.state < RaceCanvas.stateFrames[this.id].length - 1) {
            ++this.state;
        } else {
            this.state = 0;
            this.id = 0;
        }
        // Collision flags hold for one tick only; each update starts with none set.
        this.collidedLeft = false;
        this.collidedRight = false;
        this.collidedTop = false;
        this.collidedBottom = false;
        // After 100 the next increment gives 101, which is wrapped to 0.
        if (++eventCount > 100) {
            eventCount = 0;
        }
        int j = 0;
        // Scrolls each lane's obstacle down the screen by the current speed.
        for (int i = 0; i < this.canvas.laneCount; i++) {
            this.canvas.obstacles[i].value += this.speed;
        }
        if (this.canvas.flagShown) {
            this.canvas.overlayY += this.speed;
        }
        // recycle the obstacle that scrolled off the bottom to the top of the list
        if (this.canvas.obstacles[0].value > this.canvas.screenHeight + 64) {
            Obstacle recycled = this.canvas.obstacles[0];
            for (j = 0; j < this.canvas.obstacles.length - 1; ++j) {
                this.canvas.obstacles[j] = this.canvas.obstacles[j + 1];
            }
            // The recycled obstacle is placed 80 pixels above the one at index laneCount - 2,
            // keeping the gap between them.
            recycled.value = this.canvas.obstacles[this.canvas.laneCount-2].value - 80;
            this.canvas.obstacles[this.canvas.laneCount-1] = recycled;
        }
        this.vPadding += this.speed;
        this.vPadding = 0;
        this.canvas.raceTime += this.speed;
        // Bonus only when moving lands raceTime exactly on a multiple of 1000; 990 + 15 = 1005
        // skips it.
        if (this.speed > 0 && this.canvas.raceTime % 1000 == 0) {
            this.canvas.bonusPoints += 100;
        }
        // Equals raceTime / 100 in whole units; raceTime 3540 gives 35. At speed 10 it stays 35
        // for about ten ticks, so the multiple tests below can match on several ticks in a row.
        int unitRoadLength = 100 * this.canvas.raceTime / 10000;
        // A multiple of 10, including 0 at the start, asks for a bonus only when none exists and
        // the finish flag is not yet shown.
        if (unitRoadLength % 10 == 0 && !this.canvas.bonusSprite.Exist && 
            !this.canvas.flagShown) {
            this.canvas.updateBonus();
        }
        // Hazards spawn only in mode 4, past the first unit, before distance 9400 and while not
        // boosted above 15.
        if (this.canvas.raceTime < 9400 && 
            this.speed < 16 && unitRoadLength > 0
             && this.canvas.mode == 4) {
            // At units 35, 70 and so on, a rival is reset at (50, -100) on every track but 1.
            if (unitRoadLength % 35 == 0) {
                System.out.println("unitroadlength.." + unitRoadLength);
                if (this.canvas.trackIndex != 1) {
                    if (this.canvas.rival == null) {
                        this.canvas.rival = new Enemy(this.canvas);
                    }
                    System.out.println("init train ttttttttttttttttttttttt");
                    if (!this.canvas.rival.Exist) {
                        this.canvas.rival.reset(50, -100, TRAIN_WIDTHS[0], 
                            TRAIN_HEIGHTS[0], 23, 0, 0);
                    }
                }
                this.canvas.spawnHazard(27);
            }
            if (unitRoadLength % 27 == 0) {
                this.canvas.spawnHazard(27);
            }
            if (unitRoadLength % 19 == 0) {
                this.canvas.spawnHazard(25);
                System.out.println("speed bbbbbbbooooooooooo");
            }

            // Per track: track 1 every 7 units alternates types 18 and 16, track 2 every 4 units
            // alternates 19 and 17, track 0 every 7 units gives 17; parity of eventCount picks the
            // type.
            if (this.canvas.trackIndex == 1) {
                if (unitRoadLength % 7 == 0) {
                    if (eventCount % 2 == 0) {
                        this.canvas.spawnHazard(18);
                    } else {
                        this.canvas.spawnHazard(16);
                    }
                }
            } else if (this.canvas.trackIndex == 2) {
                if (unitRoadLength % 4 == 0) {
                    if (eventCount % 2 == 0 && this.canvas.trackIndex == 2) {
                        this.canvas.spawnHazard(19);
                    } else {
                        this.canvas.spawnHazard(17);
                    }
                }
            } else if (this.canvas.trackIndex == 0) {
                if (unitRoadLength % 7 == 0) {
                    System.out.println("come here lllllllllllllllooooooooooooo");
                    this.canvas.spawnHazard(17);
                }
            }
            // On every 25th count, an extra spawn is tried if the hazard at index 1 is not
            // present.
            if (eventCount % 25 == 0 && !this.canvas.hazards[1].Exist) {
                this.canvas.trySpawnExtra();
            }
        }
        // While moving, energy drops by 2 every 15th tick; at zero the round ends as a loss (20),
        // which shows the out-of-energy message.
        if (eventCount % 15 == 0 && this.speed > 0) {
            this.canvas.energy -= 2;
            if (this.canvas.energy <= 0) {
                this.canvas.restartPending = true;
                this.canvas.resultState = 20;
                this.canvas.roundOver = true;
            }
        }
        // The flag appears sooner the lower the player sits; posY 200 shows it at raceTime 9794.
        if (this.canvas.raceTime >= 10000 - this.posY - 6) {
            this.canvas.flagShown = true;
        }
        // Once the player reaches the overlay, all racers stop; 30 pixels past it the music stops
        // and the round is reset. Until then the rank is updated each tick.
        if (this.posY <= this.canvas.overlayY && this.canvas.flagShown) {
            for (n = 0; n < this.canvas.racers.length; ++n) {
                this.canvas.racers[n].motion = 0;
            }
            if (this.posY <= this.canvas.overlayY - 30) {
                if (this.canvas.soundOn) {
                    this.canvas.midlet.stopMusic();
                }
                this.canvas.resetRound();
            }
        } else {
            this.updateRank();
        }
        // A negative speed climbs back by one per tick toward zero.
        if (this.speed < 0) {
        	this.speed++;
        }
        // canvas.stage 2 keeps a boost for 10 ticks; with 1 the speed above 15 falls at once, one
        // step per tick.
        if (this.canvas.stage == 2) {
        	this.boostTime++;
            if (this.boostTime >= 10) {
                this.reset = true;
            }
        }
        // slow down from a boost back to the normal top speed
        if (this.id == 0 && this.speed > 15 && ( this.canvas.stage == 2&&this.reset || this.canvas.stage==1)) {
        	this.speed--;
            if (this.speed == 15) {
                this.reset = false;
                this.canvas.stage = 0;
                this.boostTime=0;
            }
        }
        // Animation id 3 coasts down one unit per tick and id 4 holds; both skip the idle and run
        // switch below.
        if (this.id == 3) {
            if (this.speed > 0) {
            	this.speed--;
            }
            return;
        }
        if (this.id == 4) {
            return;
        }
        // Stopping shows idle id 0, and moving from idle starts run id 1 at frame 0.
        if (this.speed == 0) {
            this.id = 0;
            this.state = 0;
            return;
        }
        if (this.id == 0) {
            this.id = 1;
            this.state = 0;
        }
    }

    /**
     * Ignored when blocked on the left or when the race is not running. From posX 75 a step of 8
     * would give 67, so it clamps to 71.
     */
    final void moveLeft() {
        if (this.collidedLeft) {
            return;
        }
        if (!canvas.raceRunning) {
            return;
        }
        if (this.posX - this.hSpeed > this.leftPadding + 1) {
            this.posX -= this.hSpeed;
        } else {
            this.posX = this.leftPadding + 1;
        }
        this.setPosition(this.posX + 2, this.posY);
    }

    /**
     * Ignored when blocked on the right or when the race is not running; posX 205 plus 8 clamps to
     * 210.
     */
    final void moveRight() {
        if (this.collidedRight) {
            return;
        }
        if (!canvas.raceRunning) {
            return;
        }
        if (this.posX + this.hSpeed < this.rightPadding) {
            this.posX += this.hSpeed;
        } else {
            this.posX = this.rightPadding;
        }
        this.setPosition(this.posX + 2, this.posY);
    }

    /**
     * The rank is 3 minus the racers already passed; passing two gives 1.
     */
    private void updateRank() {
        byte n = 3;
        for (int i = 0; i < this.canvas.racers.length; ++i) {
            // Strict comparison, so a racer level with raceTime does not count as passed.
            if (this.canvas.raceTime <= this.canvas.racers[i].currentDistanceCovered) continue;
            --n;
        }
        this.rank = n;
    }


}
