/*
 * Runs a three-lane top-down race game on a fixed 320×240 full-screen canvas. A background thread
 * (run) does one race tick of sprite updates, collisions and held-key moves every 80 ms, or ticks
 * menu and cursor timers every 150 or 500 ms, then repaints. paint draws whichever screen the byte
 * state selects, and keyPressed, handleNavKey, handleRaceKey and confirmAction move between
 * screens. All screens share the counter frame, the flags visible and softkeysValid, and the text
 * table read from texts.txt at construction. A race goes initRace, announcement, start lights
 * (advanced inside paint), running race, then resetRound, which scores the round and sets
 * resultState for the win, loss and score screens.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RaceCanvas extends FullCanvas implements GameTables, Runnable
{
    private boolean showingSubMenu;
    private String[] menuItems = null;
    /**
     * Set to 1 when the player lands on a type 21 hazard from the top and to 2 when the player
     * touches a type 25 hazard.
     */
    int stage = 0;
    /**
     * True once updateNameCursor finds the last of the maxNameLength slots filled; it stops
     * keyPressed from typing more until the '.' key erases a character.
     */
    private boolean nameFull;
    /**
     * Horizontal step of the flying sprite per race tick: set to 2 or -2 when paint launches it,
     * then changed to 1, 3 or -3 by run() near the screen edges.
     */
    private int steerVelocity = 0;
    /**
     * Wheel pickup. On contact run() removes it and adds 50 bonus points and 10 energy (capped at
     * 100); updateBonus places it again.
     */
    Enemy bonusSprite;
    /**
     * Roadside scenery; initRace places a track-specific set on tracks 0 and 2, and drawWorld
     * draws it only on those tracks.
     */
    private Enemy[] sideSprites;
    /**
     * Scenery used only on track 1: initRace creates and places it only when trackIndex is 1, and
     * run() and drawWorld touch it only under the same test.
     */
    private Enemy[] lowerSprites;
    /**
     * Second set of track 1 only sprites, placed to the right of lane 2 and drawn through a fixed
     * 29×34 clip.
     */
    private Enemy[] pickupSprites;
    /**
     * Hazard slots, created by initRace only in mode 4. Slot 0 takes the road hazards of codes 16
     * to 19 and 25 from spawnHazard, slot 1 the code 27 hazard. The uses in run() and drawWorld
     * sit behind a mode == 4 test.
     */
    Enemy[] hazards;
    /**
     * Four extra slots, created only in mode 4. trySpawnExtra places extras[0]; run() updates and
     * collides every slot that exists.
     */
    private Enemy[] extras;
    /**
     * The two computer racers. run() moves them, makes them bump each other and the player, and
     * turns them away from hazards and extras.
     */
    Enemy[] racers;
    /**
     * Train sprite, which may be null, so each read tests it first. drawTrain draws it, and code
     * 27 in spawnHazard places its hazard 100 px below it.
     */
    Enemy rival;
    /**
     * Lane (0 to 2) of the current occupants: laneState[0][0] for the slot 0 hazard and
     * laneState[laneA][0], that is row 1, for extras[0]. spawnHazard, trySpawnExtra and run()
     * compare them to keep objects out of each other's lanes.
     */
    int[][] laneState = new int[2][1];
    /**
     * Vertical offset of the sparkle over type 21 hazards; drawWorld steps it 8, 4, 0 and back to
     * 8.
     */
    private byte flashFrame = 8;
    private int scoreHold = 0;
    /**
     * 3 for a single race on the track picked on screen 17, 4 for a run through tracks 0, 1 and 2
     * with hazards and extras whose score is saved at the end.
     */
    byte mode;
    /**
     * Current bonus wheel frame (0 to 2) into the wheel tables; drawWorld advances it.
     */
    private int frameIndex = 0;
    /**
     * 0 while a race is on, 19 after a win, 20 after a loss, 21 when the score is shown after a
     * win.
     */
    int resultState = 0;
    /**
     * Set by paint when the last start light step is drawn; until then run() updates no sprites.
     */
    boolean raceRunning = false;
    /**
     * Track 0, 1 or 2: picks the background, the scenery sets, the thumbnail on screen 17 and the
     * result text.
     */
    byte trackIndex = 0;
    /**
     * Index into lightFrames and lightSecondFrames; paint advances it once per drawn frame while
     * lightsShowing is set and the pause menu is closed.
     */
    private byte lightStep = 0;
    /**
     * Set when the announcement is confirmed and cleared by paint after the last light step, when
     * raceRunning is turned on.
     */
    private boolean lightsShowing = false;
    /**
     * Road tile for each track, selected by trackIndex; loadImages(12) loads all three with the
     * other race images.
     */
    private Image[] backgrounds = new Image[3];
    private Image sideImage;
    private Image trackArt;
    private Image mickeyImage;
    private Image effectImage;
    private Image roadImage;
    private Image signImage;
    private Image hazardImage;
    private Image extraImage;
    private Image bonusImage;
    private Image trainImage;
    private Image racerImage;
    private Image lightsImage;
    private Image buttonImage;
    private Image bannerImage;
    private Image titleImage;
    private Image flyerImage;
    private Image sparkleImage;
    private Image flagImage;
    private Image copyImage;
    /**
     * Text from context.txt, laid out and shown on screen 18 after the logo.
     */
    private String contextText;
    /**
     * True from initRace until the player confirms. While set, the race screen shows the start
     * instructions, the softkeys offer only confirm, and hideNotify does not pause.
     */
    private boolean announcing = false;
    /**
     * Total for one run: resetRound adds bonus and energy points each round, restartRace sets it
     * to 0, and name entry stores it with the name.
     */
    private int score = 0;
    /**
     * Points from wheel pickups in the current round, 50 each; initRace zeroes it and resetRound
     * adds it to score.
     */
    int bonusPoints = 0;
    /**
     * Number of Obstacle background tiles; drawWorld draws the first laneCount - 1 of them.
     */
    int laneCount = 6;
    /**
     * Background tile positions: drawWorld draws a road tile at the y held in each element's
     * value.
     */
    Obstacle[] obstacles;
    /**
     * Movement keys currently held, set by handleRaceKey and cleared by keyReleased. run() applies
     * them once per tick, so a held key repeats its move every 80 ms.
     */
    private boolean upHeld;
    private boolean leftHeld;
    private boolean rightHeld;
    private boolean downHeld;
    PlayerRunner mickey;
    /**
     * x of the left edge of each lane; sprites are placed a few pixels to the right of these.
     */
    int[] lanePositions = { 70, 140, 210 };
    /**
     * Player energy, 0 to 100. The bonus wheel restores 10, resetRound turns what is left into
     * points, and drawWorld shows it as a coloured bar.
     */
    int energy = 100;
    /**
     * Set by resetRound on a lost round; run() turns it into raceEnded on its next tick and clears
     * it.
     */
    boolean restartPending = false;
    /**
     * True once a lost round has become the retry prompt; confirmAction then counts an attempt and
     * restarts or returns to the menu.
     */
    private boolean raceEnded = false;
    /**
     * Tries used in the current run, starting at 1. resetRound scores energy by it, and a fourth
     * confirm after a loss returns to the menu.
     */
    private int attempts = 0;
    /**
     * Race clock tested against 300 and 9700 in trySpawnExtra and 11000 in drawWorld; initRace and
     * the move to the next track reset it to 0.
     */
    int raceTime = 0;
    /**
     * Shows the row of start flags drawn by drawWorld at overlayY.
     */
    boolean flagShown = false;
    /**
     * y of the start flag row; initRace and the move to the next track reset it to -6.
     */
    int overlayY = -6;
    /**
     * Set by resetRound; refreshSoftkeys reads it to blank the race labels, and paint stops the
     * flying sprite's frame count while it is set.
     */
    boolean roundOver;
    private boolean gameOver;
    /**
     * Flying sprite drawn over the race. paint launches it once flyTimer passes flyDelay paints,
     * setting flyX, flyY and flyBaseY, and run() raises it until it leaves the top; flyFrame only
     * counts its drawn frames.
     */
    private int flyX;
    private int flyY;
    private int flyIndex;
    private int flyBaseY;
    private boolean flyActive;
    private int flyFrame;
    private int flyTimer;
    private int flyDelay;
    /**
     * Letter keys arrive in name entry as codes 97 to 122, and keyPressed uses code - 97 as the
     * index here.
     */
    private char[] alphabet = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
            't', 'u', 'v', 'w', 'x', 'y', 'z' };
    /**
     * Name box geometry: x and size fixed here, y recomputed by drawNameEntry on each paint.
     */
    private int nameX = 6;
    private int nameY;
    private int nameWidth = 80;
    private int nameHeight = 25;
    /**
     * Number of 500 ms ticks after a key press before run() shows the cursor again; frame must
     * exceed it, so 1 means two ticks.
     */
    private byte nameCharDelay = 1;
    /**
     * Makes keyPressed turn each typed letter into a capital.
     */
    private boolean uppercaseNames = true;
    private byte alphabetIndex;
    private char currentChar;
    /**
     * x of the first name character's cursor, 4 px inside the box: 6 + 4 = 10.
     */
    private int textStartX = nameX + 4;
    private int textY;
    /**
     * Last raw key typed in name entry; -999 means none, so the next key always starts a new
     * character.
     */
    private int lastKey = -999;
    private boolean blinkHidden;
    /**
     * True when the key just pressed equals lastKey; the character is then replaced instead of
     * added.
     */
    private boolean sameKeyRepeat;
    private int cursorX = textStartX;
    private int cursorY;
    private byte cursorWidth = 2;
    private byte cursorHeight = 13;
    private byte maxNameLength = 5;
    /**
     * Typed name, one slot per character; only slots 0 to nameLength are drawn.
     */
    private char[] nameChars = new char[maxNameLength];
    /**
     * x of each typed character, taken from the cursor position when it was typed.
     */
    private int[] charX = new int[maxNameLength];
    /**
     * Index of the last typed character; -1 means the name is empty.
     */
    private int nameLength = -1;
    private boolean nameDirty;
    private byte menuPick = 0;
    private boolean cursorVisible = true;
    /**
     * Softkey labels from texts[7], or "" for none. setSoftkeys fills them and paint draws them on
     * the bottom row.
     */
    private String leftSoftkey = "";
    private String rightSoftkey = "";
    /**
     * Hides the left label and its bar during a running race; refreshSoftkeys clears it on every
     * call before choosing labels.
     */
    private boolean softkeysHidden = false;
    /**
     * False whenever the labels may be out of date. paint keeps calling refreshSoftkeys until
     * setSoftkeys sets it again.
     */
    private boolean softkeysValid;
    /**
     * pauseMenuOpen shows the pause list over the race; quitConfirm replaces that list with the
     * quit question.
     */
    private boolean pauseMenuOpen;
    private boolean quitConfirm;
    /**
     * Makes drawMenuList stop after the first entry of list 10.
     */
    private boolean singleLine = true;
    /**
     * Screen id: 13 loading, 0 logo, 18 context text, 2 sound question, 1 title, 3 menu, 5 about,
     * 6 instructions, 8 and 9 high score screens, 17 track choice, 12 race, 16 name entry. paint,
     * keyPressed, confirmAction and refreshSoftkeys all switch on it.
     */
    private byte state;
    /**
     * Rows of the text table from texts.txt. Cells after the last entry of a row stay null, and
     * the menu and list code treat the first null as the end of a row.
     */
    private String[][] texts;
    private String textFileName = "texts.txt";
    /**
     * Shared tick counter. run() increments it and wraps it from 100 to 0; paint uses it for
     * screen timing and blinking, and race code resets it for the hit recovery.
     */
    private int frame;
    /**
     * Sleep of run() after each pass: 80 ms in a race, 150 ms on menus, 500 ms on name entry.
     */
    private int sleepMs = 100;
    /**
     * Sound setting; music calls on the midlet happen only while it is true.
     */
    boolean soundOn;
    /**
     * True while the menu shows the exit question (list 4). Confirm then ends the midlet, back
     * clears it, and fire and up/down do nothing.
     */
    private boolean exitConfirm;
    private Image logoImage;
    private Image loadingImage;
    private Image splashImage;
    private Image pressImage;
    private Image scoreBgImage;
    private Image headerImage;
    private Image menuCursorImage;
    private Image menuSelectImage;
    private Image smallFont;
    private Image bigFont;
    private Image digitsImage;
    /**
     * System face, bold style, small size (the values 0, 1 and 8), used for titles, the HUD place
     * box and name entry.
     */
    private Font font = Font.getFont(0, 1, 8);
    RushMidlet midlet;
    /**
     * Screen size and centre, fixed by the constructor rather than read from the canvas.
     */
    private int screenWidth;
    int screenHeight;
    private int centerX;
    private int centerY;
    private Thread gameThread;
    private Random random;
    private boolean startedOnce;
    /**
     * Cleared when the canvas is hidden or the pause menu opens. run() skips the race step while
     * it is false, so it also works as the pause flag.
     */
    boolean visible;
    /**
     * Speedometer needle tip offset for each speed from 0 to 19.
     */
    private byte[] needleX;
    private byte[] needleY;
    /**
     * Row of laneState that holds the extra's lane.
     */
    private byte laneA;
    /**
     * Animation rows of the player, compared with mickey.id: idle 0, hit 2, jump 3, slide 4, duck
     * 5.
     */
    private byte stateIdle;
    private byte stateHit;
    private byte stateJump;
    private byte stateSlide;
    private byte stateDuck;
    /**
     * Source x, y and size in mickeyImage of the 8 player frames that stateFrames entries name.
     */
    private int[] frameSrcX;
    private int[] frameSrcY;
    private int[] frameWidths;
    private int[] frameHeights;
    // animation frame of the player for each state and step
    static byte[][] stateFrames = { { 0 }, { 0, 1 }, { 0, 1, 2, 2, 6, 6, 5, 5, 5, 6, 6, 2, 2, 1, 0, 1, 0, 1, 0, 1, 0 },
            { 0, 4, 4, 7, 7, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 1, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 1 } };
    /**
     * Source x, y and size in effectImage of the 11 effect cells that frameCodes entries name.
     */
    private int[] effectSrcX;
    private int[] effectSrcY;
    private int[] effectWidths;
    private int[] effectHeights;
    private byte[][] frameCodes;
    /**
     * Three bonus wheel frames in bonusImage: source position, size, and the shift of the drawn
     * frame from the sprite's x and y.
     */
    private int[] wheelOffsetX;
    private int[] wheelOffsetY;
    private int[] wheelWidth;
    private int[] wheelHeights;
    private int[] wheelShiftX;
    private int[] wheelShiftY;
    /**
     * Train parts in trainImage. Width 0 (240) serves only as the distance from rival.x to the
     * first car; parts 1 and 2 are the cars; trainOrder gives the part for each car drawTrain
     * draws.
     */
    private int[] trainSrcX;
    private int[] trainWidths;
    private int[] trainHeights;
    private int[] trainOrder;
    /**
     * Start light pieces in lightsImage: entry 0 is the whole 129×57 frame, entries 1 to 5 single
     * lights cut from row y 57.
     */
    private int[] lightSrcX;
    private int[] lightSrcY;
    private int[] lightWidths;
    private int[] lightHeights;
    private byte[] lightFrames;
    private byte[] lightSecondFrames;
    /**
     * Left margin of the race result text and the title image in the info bar.
     */
    private byte nameMargin;
    /**
     * menuPage picks the row of menuOptions on screen, menuIndex the highlighted entry, menuChoice
     * the page 0 entry to highlight again when backing out of a submenu.
     */
    private byte menuPage;
    private byte menuIndex;
    private byte menuChoice;
    /**
     * Option id of each entry on each menu page. confirmAction switches on the id, and the menu
     * draws row id × 21 of the menu images for it.
     */
    private byte[][] menuOptions;
    /**
     * Highlighted pause menu entry: 0 resume, 1 sound, 2 quit.
     */
    private byte pauseIndex;
    /**
     * Left edge of each glyph in its font strip, the running sum of the widths before it; the
     * static initializer fills these.
     */
    private static int[] charOffsetBig;
    private static int[] charOffsetSmall;
    /**
     * charWidthAll gets its array inside this initializer. Its own declaration below has no
     * initializer, so the array stays, and the static block then fills the offsets.
     */
    private static int[] charOffsetAll = 
    new int[(charWidthAll = 
    	new int[]{ 0, 5, 5, 5, 5, 4, 4, 5, 5, 2, 4, 5, 4, 5, 5, 5, 5, 5, 5, 5, 4, 5, 
    			5, 5, 4, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 2, 2, 2, 6, 5, 5, 5, 2, 5, 
    			5, 2, 5, 5, 5, 2, 7, 7, 7, 7, 8, 8, 2, 6, 5 }).length];
    private static int[] charWidthAll;
    private static int[] charWidthBig;
    /**
     * After the static block this is the very same array as charWidthBig; textPixelWidth uses it
     * for characters that are not capitals.
     */
    private static int[] charAdvance;
    /**
     * Turns on page-by-page drawing in drawTextScroll, starting at textScrollPos.
     */
    private boolean textPaging;
    /**
     * First line shown by drawTextScroll; keyPressed moves it up and down by a screen-dependent
     * step.
     */
    private int textScrollPos;
    /**
     * Lines per page, recomputed by drawTextScroll as textWidth / 10.
     */
    private int linesPerPage;
    /**
     * Width handed to layoutText; drawTextScroll also derives linesPerPage from it.
     */
    private int textWidth;
    /**
     * Lines of the current text, split at '|' by layoutText.
     */
    private Vector lineList;
    private String aboutText;
    private String instructionsText;
    private int textBlockIndex;
    private int textX;
    private int textY2;
    private int textCharCount;
    /**
     * Two line vectors; layoutText makes one lineList and the other wrapBuffer depending on
     * leftAligned.
     */
    private Vector lineBufA;
    private Vector lineBufB;
    private Vector wrapBuffer;
    /**
     * Input for layoutText: lines separated by '|'.
     */
    private String currentText;
    private boolean leftAligned;
    private String wrappedText;
    private int lastStringLength;
    /**
     * Layout of the race messages: rows lineHeight (or 4 less) apart from textBaseY + 80, inside
     * the band drawInfoBar draws from textBaseY + 71.
     */
    private int lineHeight;
    private int textBaseY;
    
    static {
        // Prefix sums turn each width table into glyph offsets: big widths 0, 6, 6, 6 give offsets
        // 0, 0, 6, 12, so 'a' (index 1) starts at x 0 and 'c' (index 3) at x 12.
        int total = 0;
        int b = 0; 
        for (b = 0; b < charWidthAll.length; b++) {
            charOffsetAll[b] = total;
            total += charWidthAll[b];
        }
        charOffsetBig = new int[(charWidthBig = 
        	new int[]{ 0, 6, 6, 6, 6, 6, 6, 6, 6, 4, 6, 6, 6, 7, 6, 6, 6, 7, 6, 6, 6, 
        			6, 6, 7, 6, 6, 6, 9, 10, 6, 3, 2, 2, 6, 6, 2, 5, 4, 4, 7, 9, 5 }).length];
        int h2 = 0;
        for (b = 0; b < charWidthBig.length; b++) {
            charOffsetBig[b] = h2;
            h2 += charWidthBig[b];
        }
        // charAdvance is given the very array charWidthBig, so this third pass produces the same
        // offsets as the second.
        charOffsetSmall = new int[(charAdvance = charWidthBig).length];
        int z = 0;
        for (b = 0; b < charOffsetSmall.length; b++) {
            charOffsetSmall[b] = z;
            z += charAdvance[b];
        }
    }
    
    /**
     * Fixes the screen at 320×240, fills the sprite, light and menu tables, reads the about,
     * instructions, table and context text resources, then opens the loading screen and starts
     * run() on a new thread.
     */
    public RaceCanvas(final RushMidlet midlet) {
        this.screenWidth = 320;
        this.screenHeight = 240;
        this.centerX = this.screenWidth >> 1;
        this.centerY = this.screenHeight >> 1;
        this.random = new Random();
        this.startedOnce = false;
        this.visible = false;
        // Needle tip offsets for speeds 0 to 19, sweeping from (12, 0) to (0, 12); speed 7 gives
        // (10, 7). drawWorld clamps speed into this range.
        this.needleX = new byte[] { 12, 12, 12, 12, 11, 11, 11, 10, 9, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 0 };
        this.needleY = new byte[] { 0, 2, 2, 4, 5, 5, 6, 7, 8, 9, 10, 10, 11, 11, 12, 12, 12, 12, 12, 12 };
        // laneA names row 1 of laneState, the extra's lane.
        this.laneA = 1;
        // Animation row numbers compared with mickey.id, and the first index into stateFrames and
        // frameCodes.
        this.stateIdle = 0;
        this.stateHit = 2;
        this.stateJump = 3;
        this.stateSlide = 4;
        this.stateDuck = 5;
        // Eight player frames; index 5 is the tallest at 58×100.
        this.frameSrcX = new int[] { 0, 39, 78, 122, 122, 0, 58, 108 };
        this.frameSrcY = new int[] { 0, 0, 0, 0, 40, 56, 74, 80 };
        this.frameWidths = new int[] { 39, 39, 44, 54, 54, 58, 50, 39 };
        this.frameHeights = new int[] { 56, 56, 68, 40, 40, 100, 82, 56 };
        this.effectSrcX = new int[] { 0, 54, 112, 156, 177, 156, 155, 165, 174, 191, 0 };
        this.effectSrcY = new int[] { 0, 0, 0, 0, 1, 15, 42, 41, 42, 41, 0 };
        this.effectWidths = new int[] { 54, 58, 43, 20, 20, 35, 9, 11, 17, 6, 0 };
        this.effectHeights = new int[] { 50, 48, 54, 16, 15, 26, 8, 13, 18, 6, 0 };
        this.frameCodes = new byte[][] { { 10}, { 10, 10 }, { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 7, 7, 8, 8, 9, 9, 10 }, { 10, 0, 0, 1, 1, 2, 2, 10, 10, 3, 4, 3, 4, 3, 4 }, { 5, 5, 10, 10, 3, 4, 3, 4, 3, 4, 3, 4, 3, 4, 3, 4 }, { 5, 5} };
        this.wheelOffsetX = new int[] { 0, 44, 82 };
        this.wheelOffsetY = new int[] { 0, 0, 0 };
        this.wheelWidth = new int[] { 44, 38, 41 };
        this.wheelHeights = new int[] { 38, 50, 44 };
        this.wheelShiftX = new int[] { -5, -4, -6 };
        this.wheelShiftY = new int[] { -12, -7, -8 };
        this.trainSrcX = new int[] { 0, 0, 78, 151, 98, 111 };
        this.trainWidths = new int[] { 240, 78, 73, 10, 13, 14 };
        this.trainHeights = new int[] { 34, 34, 34, 34, 34, 34 };
        // Part of each car: part 1 first, then part 2; drawTrain reads the first four.
        this.trainOrder = new int[] { 1, 2, 2, 2, 2, 2, 2 };
        this.lightSrcX = new int[] { 0, 0, 27, 54, 81, 104 };
        this.lightSrcY = new int[] { 0, 57, 57, 57, 57, 57 };
        this.lightWidths = new int[] { 129, 27, 27, 27, 23, 31 };
        this.lightHeights = new int[] { 57, 27, 27, 27, 30, 33 };
        this.lightFrames = new byte[] { 0, 1, 1, 2, 2, 3, 3 };
        this.lightSecondFrames = new byte[] { 6, 4, 5, 4, 5, 4, 5 };
        this.nameMargin = 36;
        this.menuPage = 0;
        // Page 0 holds options 0 to 4, page 1 options 5 and 6, page 2 options 7 and 8.
        this.menuOptions = new byte[][] { { 0, 1, 2, 3, 4 }, { 5, 6 }, { 7, 8 } };
        this.textScrollPos = 0;
        // Starting width; each layoutText call replaces it.
        this.textWidth = 71;
        this.lineList = new Vector(1);
        // Each text ends at the first '$' in its resource; a failed read leaves an empty string.
        this.aboutText = readTextFile("about.txt");
        this.instructionsText = readTextFile("instructions.txt");
        this.textBlockIndex = 0;
        this.lineBufA = new Vector(1);
        this.lineBufB = new Vector(1);
        this.leftAligned = true;
        this.wrappedText = " ";
        this.lineHeight = 18;
        this.textBaseY = 60;
        // The table is read before any screen needs texts[7] for softkey labels.
        this.texts = this.readTextTable(this.textFileName);
        this.midlet = midlet;
        this.contextText = this.readTextFile("context.txt");
        // ImageLoader.init is called before the first ImageLoader.load in loadImages(0).
        ImageLoader.init();
        // Starts on the loading screen; paint moves on from there as run() advances frame.
        this.state = 13;
        // Boot images are loaded here; the game thread is started right after, once every field it
        // reads is set.
        loadImages((byte) 0);
        (this.gameThread = new Thread(this)).start();
    }
    
    /**
     * Places a hazard for a code. Codes 16 to 19 and 25 fill slot 0 only while both slots are
     * empty, in a random lane saved in laneState[0][0]. Code 27 fills slot 1 whenever it is free,
     * with 21 as the code. Any other code does nothing. The code given in fifth place to reset is
     * the one run() later switches on as hazards[i].type.
     */
    final void spawnHazard(int code) {
        // 0, 1 or 2; for code 27 it is only the fallback if the loop below finds no lane, which
        // with two lanes excluded out of three it always does.
        int randomLane = this.randomLane(3);
        switch (code) {
            case 16: {
                if (!this.hazards[0].Exist && !this.hazards[1].Exist) {
                    this.hazards[0].reset(this.lanePositions[randomLane], -60, 33, 30, 16, 49, 0);
                    this.laneState[0][0] = randomLane;
                    return;
                }
                break;
            }
            case 17: {
                if (!this.hazards[0].Exist && !this.hazards[1].Exist) {
                    this.hazards[0].reset(this.lanePositions[randomLane], -60, 45, 16, 17, 0, 27);
                    this.laneState[0][0] = randomLane;
                    return;
                }
                break;
            }
            case 18: {
                if (!this.hazards[0].Exist && !this.hazards[1].Exist) {
                    this.hazards[0].reset(this.lanePositions[randomLane], -60, 31, 14, 18, 49, 30);
                    this.laneState[0][0] = randomLane;
                    return;
                }
                break;
            }
            case 19: {
                if (!this.hazards[0].Exist && !this.hazards[1].Exist) {
                    this.hazards[0].reset(this.lanePositions[randomLane] + 5, -60, 12, 23, 19, 49, 44);
                    this.laneState[0][0] = randomLane;
                    return;
                }
                break;
            }
            case 25: {
                if (!this.hazards[0].Exist && !this.hazards[1].Exist) {
                    this.hazards[0].reset(this.lanePositions[randomLane] + 5, -60, 13, 19, 25, 61, 44);
                    this.laneState[0][0] = randomLane;
                    return;
                }
                break;
            }
            case 27: {
                // The code 27 hazard starts 100 px below the rival's y, or at y 0 when there is no
                // rival.
                int rivalY = 0;
                int rivalOffset = 0;
                if (this.rival != null) {
                    rivalY = this.rival.y + 100;
                }
                if (!this.hazards[1].Exist) {
                    // pick the lane that neither the first hazard nor the extra occupies
                    for (int i = 0; i < 3; ++i) {
                        if (i != this.laneState[this.laneA][0] && i != this.laneState[0][0]) {
                            randomLane = i;
                            break;
                        }
                    }
                    // A hazard in lane 2 is moved 8 px left, to x 210 - 8 = 202.
                    if (randomLane == 2) {
                        rivalOffset = -8;
                    }
                    this.hazards[1].reset(this.lanePositions[randomLane] + rivalOffset, rivalY, 49, 27, 21, 0, 0);
                }
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Puts the wheel back in a random lane, 2 px right of the lane edge and 25 px above the
     * screen. If it overlaps a moving hazard it is lifted 120 px further; each hazard is tested
     * once, in slot order, against the position at that moment.
     */
    public final void updateBonus() {
        final short randomLane = this.randomLane(3);
        this.bonusSprite.reset(this.lanePositions[randomLane] + 2, -25, 20, 20, 1, 86, 20);
        if (this.hazards != null) {
            Enemy enemy;
            for (int i = 0; i < this.hazards.length; ++i) {
                enemy = this.hazards[i];
                if (enemy.Exist && enemy.moving && this.bonusSprite.collidesWith(enemy, this.mickey.speed)) {
                    this.bonusSprite.y -= 120;
                }
            }
        }
    }
    
    /**
     * Places extras[0] during the middle of a race, in one of the two lanes the slot 0 hazard is
     * not in, and records that lane. Nothing happens outside the time window or while extras[0]
     * still exists.
     */
    final void trySpawnExtra() {
        try {
            // Extras appear only when raceTime is between 301 and 9699.
            if (this.raceTime > 300 && this.raceTime < 9700) {
                int lane = 0;
                int blockedLane = 0;
                // blockedLane becomes the lane of the slot 0 hazard when that lane is 0, 1 or 2;
                // otherwise it stays 0.
                for (int i = 0; i < this.lanePositions.length; ++i) {
                    if (i == this.laneState[0][0]) {
                        blockedLane = i;
                        break;
                    }
                }
                // The parity of one random int chooses between the two other lanes. A negative odd
                // value has remainder -1, which both the == 0 and != 0 tests treat as odd: with
                // blocked lane 0, even gives lane 1 and odd gives lane 2.
                final int value = this.random.nextInt();
                if (blockedLane == 0) {
                    if (value % 2 == 0) {
                        lane = 1;
                    }
                    else {
                        lane = 2;
                    }
                }
                else if (blockedLane == 1) {
                    if (value % 2 != 0) {
                        lane = 2;
                    }
                    else {
                        lane = 0;
                    }
                }
                else if (blockedLane == 2) {
                    if (value % 2 == 0) {
                        lane = 1;
                    }
                    else {
                        lane = 0;
                    }
                }
                // randomRange(1, 4) returns 1, 2 or 3, which picks the source cell and size of the
                // extra; each is placed 70 px above the screen.
                final int randomBetween = this.randomRange(1, 4);
                if (!this.extras[0].Exist) {
                    switch (randomBetween) {
                        case 1: {
                            this.extras[0].reset(this.lanePositions[lane] + 2, -70, 30, 56, 24, 0, 0);
                            break;
                        }
                        case 2: {
                            this.extras[0].reset(this.lanePositions[lane] + 2, -70, 32, 62, 24, 30, 0);
                            break;
                        }
                        case 3: {
                            this.extras[0].reset(this.lanePositions[lane] + 2, -70, 29, 51, 24, 62, 0);
                            break;
                        }
                        case 4: {
                            this.extras[0].reset(this.lanePositions[lane] + 2, -70, 28, 52, 24, 91, 0);
                            break;
                        }
                        default:
                            break;
                    }
                    // The lane is recorded only when a new extra is placed, so run() compares the
                    // live extra's lane with the hazard lane.
                    this.laneState[1][0] = lane;
                }
                return;
            }
            return;
        }
        catch (Exception ex) {
            return;
        }
    }
    
    /**
     * Ends a round: adds its points to score, stops the racers and the player, and sets the win or
     * loss result.
     */
    public final void resetRound() {
        // Flushes pending paints before the round state changes.
        this.serviceRepaints();
        this.roundOver = true;
        this.score += this.bonusPoints;
        // Each energy unit is worth 100 points on the first try, 75 on the second and 50 on the
        // third: 80 energy on try 2 adds 80 × 75 = 6000.
        this.score += this.energy * (125 - this.attempts * 25);
        for (int i = 0; i < this.racers.length; ++i) {
            this.racers[i].Exist = false;
        }
        // Stopping and unplacing the player ends held-key moves and the world update in run().
        this.mickey.speed = 0;
        this.mickey.placed = false;
        // mickey.rank is the place shown on the HUD as "n/3", and only first place counts as a win
        // (19). Any other place is a loss (20) and sets restartPending, which run() turns into
        // raceEnded on its next tick.
        if (this.mickey.rank == 1) {
            this.resultState = 19;
        }
        else {
            this.resultState = 20;
            this.restartPending = true;
        }
        // Forces paint to pick new softkeys for the result screen.
        this.softkeysValid = false;
    }
    
    /**
     * Reads the resource /name one byte at a time, each taken as a char, up to the first '$', and
     * returns the trimmed text. On IOException it prints the trace and returns the empty string.
     */
    private String readTextFile(final String name) {  
    	String result = "";
        try {
            final DataInputStream instance = new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("/").append(name).toString()));
            final StringBuffer stringBuffer = new StringBuffer();
            char c;
            // the text ends at the first '$'
            while ((c = (char) instance.read()) != '$') {
                stringBuffer.append(c);
            }
            result = stringBuffer.toString().trim();
            instance.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
    /**
     * Builds a table from a resource where '\n' ends an entry, '*' starts a new row and '#' ends
     * the data. The stream is read twice, once to size the array and once to fill it; on
     * IOException the result is null.
     */
    private String[][] readTextTable(final String name) {
        try {
            final DataInputStream instance = new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("/").append(name).toString()));
            final StringBuffer stringBuffer = new StringBuffer();
            int rows = 1;
            int lineCount = 0;
            int columns = 0;
            char c;
            // first pass: count the sections ('*') and the longest section
            while ((c = (char) instance.read()) != '#') {
                if (c == '*') {
                    ++rows;
                    lineCount = 0;
                    instance.read();
                    continue;
                }
                if (c == '\n' && ++lineCount > columns) {
                    columns = lineCount;
                    if (rows > 1) {
                        --columns;
                    }
                }
            }
            final String[][] result = new String[rows][columns];
            instance.close();
            // Opened a second time because the first pass has read the stream to the '#'.
            final DataInputStream second = new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("/").append(name).toString()));
            int rowCounter = 0;
            int colCounter = 0;
            char c2;
            while ((c2 = (char) second.read()) != '#') {
                switch (c2) {
                    case '\n': {
                        // Blank lines store nothing and do not move the column, so they are
                        // dropped; stored entries are trimmed.
                        if (stringBuffer.length() > 0) {
                            result[rowCounter][colCounter] = stringBuffer.toString().trim();
                            ++colCounter;
                            stringBuffer.delete(0, stringBuffer.length());
                        }
                        continue;
                    }
                    case '*': {
                        ++rowCounter;
                        colCounter = 0;
                        second.read();
                        continue;
                    }
                    default: {
                        stringBuffer.append(c2);
                        continue;
                    }
                }
            }
            second.close();
            return result;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Loads the images of one stage by id: 0 boot screens and fonts, 3 the menu, 12 the race.
     * Stages 3 and 12 check one image of their set and skip the load when it is already there, so
     * repeat calls cost nothing. Other ids load nothing. An exception is printed and leaves the
     * rest of that set unloaded.
     */
    private void loadImages(final byte b) {
        try {
            switch (b) {
                case 0: {
                    this.logoImage = ImageLoader.load(10);
                    this.loadingImage = ImageLoader.load(6);
                    this.splashImage = ImageLoader.load(29);
                    this.pressImage = ImageLoader.load(32);
                    this.copyImage = Image.createImage("/copy.png");
                    this.digitsImage = ImageLoader.load(20);
                    this.headerImage = ImageLoader.load(18);
                    this.bigFont = ImageLoader.load(4);
                    // Both font fields refer to one image.
                    this.smallFont = this.bigFont;                    
                    break;
                }
                case 3: {
                    if (this.signImage == null) {
                        this.scoreBgImage = ImageLoader.load(16);
                        this.menuCursorImage = ImageLoader.load(14);
                        this.menuSelectImage = ImageLoader.load(15);                        
                        this.trackArt = ImageLoader.load(11);
                        this.signImage = ImageLoader.load(22);
                        break;
                    }
                    return;
                }
                case 5:
                case 6:
                case 8:
                case 9:
                    break;
                case 12: {
                    if (this.backgrounds[2] == null) {
                        this.effectImage = ImageLoader.load(7);
                        this.mickeyImage = ImageLoader.load(23);
                        this.extraImage = ImageLoader.load(30);
                        this.bonusImage = ImageLoader.load(17);
                        this.hazardImage = ImageLoader.load(21);
                        this.sideImage = ImageLoader.load(13);
                        this.roadImage = ImageLoader.load(27);
                        this.trainImage = ImageLoader.load(31);
                        this.racerImage = ImageLoader.load(1);
                        this.lightsImage = ImageLoader.load(28);
                        this.buttonImage = ImageLoader.load(8);
                        this.bannerImage = ImageLoader.load(19);
                        this.titleImage = ImageLoader.load(9);
                        this.flyerImage = ImageLoader.load(3);
                        this.flagImage = ImageLoader.load(12);
                        this.sparkleImage = ImageLoader.load(2);
                        this.backgrounds[0] = ImageLoader.load(24);
                        this.backgrounds[1] = ImageLoader.load(25);
                        this.backgrounds[2] = ImageLoader.load(26);
                    }
                    return;
                }
                default: {
                    return;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds a fresh race on trackIndex for the current mode: new player, background tiles,
     * racers, scenery and, in mode 4, new hazard and extra slots, then opens the announcement with
     * the lights off. score and attempts are left as they are, so retries and later tracks keep
     * adding to the same run.
     */
    private void initRace() {
        this.bonusPoints = 0;
        if (this.rival != null) {
            this.rival.Exist = false;
        }
        this.flagShown = false; 
        this.restartPending = false;        
        this.raceRunning = false;
        this.flagShown = false;
        this.overlayY = -6;
        final RaceCanvas raceCanvas = this;
        // Tiles start 80 px apart: on a 240 px screen the Obstacles are built from 160, 80, 0,
        // -80, -160 and -240.
        this.obstacles = null;
        raceCanvas.obstacles = new Obstacle[raceCanvas.laneCount];
        raceCanvas.mickey = new PlayerRunner(raceCanvas);
        // The player starts 2 px into the middle lane (x 142) and 64 px above the bottom edge (y
        // 176).
        raceCanvas.mickey.place(raceCanvas.lanePositions[1] + 2, raceCanvas.screenHeight - 56 - 8);
        for (int n = 0; n < raceCanvas.laneCount; ++n) {
            raceCanvas.obstacles[n] = new Obstacle(raceCanvas.screenHeight - (n + 1) * 80);
        }
        raceCanvas.bonusSprite = new Enemy(raceCanvas);
        raceCanvas.lowerSprites = new Enemy[3];
        raceCanvas.pickupSprites = new Enemy[2];
        raceCanvas.sideSprites = new Enemy[3];
        for (int n2 = 0; n2 < raceCanvas.sideSprites.length; ++n2) {
            raceCanvas.sideSprites[n2] = new Enemy(raceCanvas);
        }
        // Track 1 scenery is created only on track 1; run() and drawWorld use it only under the
        // same test.
        if (raceCanvas.trackIndex == 1) {
            for (int n3 = 0; n3 < raceCanvas.lowerSprites.length; ++n3) {
                raceCanvas.lowerSprites[n3] = new Enemy(raceCanvas);
            }
            for (int n4 = 0; n4 < 2; ++n4) {
                raceCanvas.pickupSprites[n4] = new Enemy(raceCanvas);
            }
        }
        // lane becomes 1 once a lane's x equals the player's x, so later racers are numbered past
        // that lane.
        raceCanvas.racers = new Enemy[2];
        int lane = 0;
        for (int n5 = 0; n5 < raceCanvas.racers.length; ++n5) {
            if (raceCanvas.lanePositions[n5] == raceCanvas.mickey.posX) {
                lane = 1;
            }
            raceCanvas.racers[n5] = new Enemy(raceCanvas, n5 + lane);
        }
        // Hazard and extra slots are built only in mode 4; every race-time use is behind a mode ==
        // 4 test.
        if (raceCanvas.mode == 4) {
            raceCanvas.hazards = new Enemy[2];
            raceCanvas.extras = new Enemy[4];
            for (int n6 = 0; n6 < raceCanvas.hazards.length; ++n6) {
                raceCanvas.hazards[n6] = new Enemy(raceCanvas);
            }
            for (int n7 = 0; n7 < raceCanvas.extras.length; ++n7) {
                raceCanvas.extras[n7] = new Enemy(raceCanvas);
            }
        }
        // Racer 0 starts in its own lane and racer 1 in lane 2, both level with the player; each
        // uses its own 39×53 cell of racerImage.
        raceCanvas.racers[0].reset(raceCanvas.lanePositions[raceCanvas.racers[0].lane] + 4, raceCanvas.mickey.posY, 39, 53, 14, 0, 0);
        raceCanvas.racers[1].reset(raceCanvas.lanePositions[2] + 4, raceCanvas.mickey.posY, 39, 53, 14, 78, 0);
        if (raceCanvas.trackIndex == 1) {
            raceCanvas.lowerSprites[0].reset(raceCanvas.lanePositions[0] - 35 - 7, raceCanvas.screenHeight - 30, 39, 61, 10, 0, 0);
            raceCanvas.lowerSprites[1].reset(raceCanvas.lanePositions[0] - 17 - 10 - 7, raceCanvas.screenHeight - 90, 26, 49, 10, 72, 0);
            raceCanvas.lowerSprites[2].reset(raceCanvas.lanePositions[0] - 17 - 10 - 7, raceCanvas.screenHeight - 160, 33, 30, 10, 127, 0);
            raceCanvas.pickupSprites[0].reset(raceCanvas.lanePositions[2] + 38 + 5 + 20, raceCanvas.screenHeight - 235, 29, 34, 12, 98, 0);
            raceCanvas.pickupSprites[1].reset(raceCanvas.lanePositions[2] + 38 + 5 + 20, raceCanvas.screenHeight - 300, 29, 34, 12, 98, 34);
        }
        else if (raceCanvas.trackIndex == 2) {
            raceCanvas.sideSprites[0].reset(raceCanvas.lanePositions[0] - 35 - 7, raceCanvas.screenHeight / 2 - 25 - 15, 33, 61, 22, 39, 0);
            raceCanvas.sideSprites[1].reset(raceCanvas.lanePositions[2] + 44 + 10 + 3, raceCanvas.screenHeight / 2 + 35 + 15, 29, 37, 22, 127, 30);
            raceCanvas.sideSprites[2].reset(raceCanvas.lanePositions[2] + 44 + 10, raceCanvas.screenHeight - 5 - 15, 29, 37, 22, 127, 30);
        }
        else if (raceCanvas.trackIndex == 0) {
            raceCanvas.sideSprites[2].reset(raceCanvas.lanePositions[0] - 35 - 7, raceCanvas.screenHeight / 2 - 80 - 15, 30, 59, 22, 0, 0);
            raceCanvas.sideSprites[0].reset(raceCanvas.lanePositions[0] - 35 - 7, raceCanvas.screenHeight / 2 - 35, 33, 57, 22, 30, 0);
            raceCanvas.sideSprites[1].reset(raceCanvas.lanePositions[2] + 44 + 10 + 3, raceCanvas.screenHeight / 2 + 65 + 15, 29, 37, 22, 63, 0);
        }
        this.pauseMenuOpen = false;
        this.visible = true;
        this.raceTime = 0;
        this.flyTimer = 0;
        this.flyY = -50;
        this.flyActive = false;
        // The first flying sprite comes after 100 to 199 paints.
        this.flyDelay = this.randomRange(100, 200);
        this.energy = 100;
        this.raceEnded = false;
        this.state = 12;
        this.announcing = true;
        this.quitConfirm = false;
        this.resultState = 0;
        // The announcement text is laid out from x 7, y 58 with a width of 50.
        this.currentText = "Mickey you have |to start the race |after green light |switches on.";
        this.layoutText(7, 58, 50);        
        for (int n8 = 0; n8 < this.racers.length; ++n8) {
            this.racers[n8].motion = 0;
        }
        // Every race starts with the player in third place; mickey.rank feeds the HUD and decides
        // the result in resetRound.
        this.mickey.rank = 3;
        this.lightsShowing = false;
        this.lightStep = 0;
    }
    
    /**
     * Starts a new run. Mode 4 always begins on track 0, mode 3 keeps the track chosen on screen
     * 17. score and attempts are reset after initRace, which leaves them alone.
     */
    private void restartRace() {
        if (this.mode != 3) {
            this.trackIndex = 0;
        }
        this.initRace();
        this.score = 0;
        this.attempts = 1;
    }
    
    /**
     * Hidden during a live race (no result, no announcement), confirmAction reaches its pause
     * branch and opens the pause menu; otherwise visible is cleared, which freezes run().
     */
    public final void hideNotify() {
        if (this.state == 12 && this.visible && this.resultState == 0 && !this.announcing) {
            this.confirmAction();
        }
        else {
            this.visible = false;
        }
        this.repaint();
    }
    
    /**
     * Shown again, the canvas resumes except during a live race, where the race stays frozen under
     * the pause menu until the player picks resume.
     */
    public final void showNotify() {
        if (this.state != 12 || this.resultState != 0 || this.announcing) {
            this.visible = true;
        }
        this.repaint();
        this.serviceRepaints();
    }
    
    /**
     * |nextInt() % 3| is always 0, 1 or 2.
     */
    private short randomLane(final int p0) {
        return (short) Math.abs(this.random.nextInt() % 3);
    }
    
    /**
     * Game loop on its own thread, looping until an exception ends it. On the race screen (state
     * 12) it runs one tick while visible: sprite updates, collisions, held keys, flying sprite,
     * then a repaint, and sleeps 80 ms. Other screens advance frame or blink the name cursor,
     * repaint, and sleep 150 ms, or 500 ms on name entry.
     */
    public final void run() {
        try {
            while (true) {
                if (this.state == 12) {
                    if (this.visible) {
                        final RaceCanvas raceCanvas = this;
                        // frame wraps from 100 to 0; paint and the timers below read it.
                        if (raceCanvas.frame < 100) {
                            ++raceCanvas.frame;
                        }
                        else {
                            raceCanvas.frame = 0;
                        }
                        // Before the start lights finish only the collision and drawing code runs,
                        // so nothing moves.
                        if (raceCanvas.raceRunning) {
                            for (int i = 0; i < raceCanvas.racers.length; ++i) {
                                raceCanvas.racers[i].update();
                            }
                            // While the player is unplaced, during hit recovery or after a round
                            // ends, the world and the player stand still.
                            if (raceCanvas.mickey.placed) {
                                for (int n = 0; n < raceCanvas.sideSprites.length; ++n) {
                                    raceCanvas.sideSprites[n].update();
                                }
                                if (raceCanvas.mode == 4) {
                                    if (raceCanvas.rival != null && raceCanvas.rival.Exist) {
                                        raceCanvas.rival.update();
                                    }
                                    for (int n2 = 0; n2 < raceCanvas.extras.length; ++n2) {
                                        if (raceCanvas.extras[n2].Exist) {
                                            raceCanvas.extras[n2].update();
                                        }
                                    }
                                }
                                if (raceCanvas.mode == 4) {
                                    for (int n3 = 0; n3 < raceCanvas.hazards.length; ++n3) {
                                        if (raceCanvas.hazards[n3].Exist) {
                                            raceCanvas.hazards[n3].update();
                                        }
                                    }
                                }
                                if (raceCanvas.bonusSprite.Exist) {
                                    raceCanvas.bonusSprite.update();
                                }
                                if (raceCanvas.trackIndex == 1) {
                                    for (int n4 = 0; n4 < raceCanvas.lowerSprites.length; ++n4) {
                                        raceCanvas.lowerSprites[n4].update();
                                    }
                                    for (int n5 = 0; n5 < raceCanvas.pickupSprites.length; ++n5) {
                                        raceCanvas.pickupSprites[n5].update();
                                    }
                                }
                                raceCanvas.mickey.update();
                            }
                        }
                        // The hit state makes the player ignore the wheel, extras and hazards.
                        if (raceCanvas.mickey.id != raceCanvas.stateHit) {
                            if (raceCanvas.bonusSprite.Exist && raceCanvas.mickey.collidesWith(raceCanvas.bonusSprite, raceCanvas.mickey.speed)) {
                                raceCanvas.bonusSprite.deactivate();
                                // A wheel gives 50 points and 10 energy, capped at 100: 95 energy
                                // becomes 100.
                                raceCanvas.bonusPoints += 50;
                                raceCanvas.energy += 10;
                                if (raceCanvas.energy > 100) {
                                    raceCanvas.energy = 100;
                                }
                            }
                            if (raceCanvas.mode == 4) {
                                for (int i = 0; i < raceCanvas.extras.length; ++i) {
                                    // An extra stops the player only when hit from its top side:
                                    // the extra and the player both get speed -5 and the player
                                    // slides.
                                    if (raceCanvas.extras[i].Exist && raceCanvas.mickey.collidesWith(raceCanvas.extras[i], raceCanvas.extras[i].baseSpeed - raceCanvas.mickey.speed) && raceCanvas.mickey.collidedTop) {
                                        raceCanvas.extras[i].baseSpeed = -5;
                                        raceCanvas.frame = 1;
                                        raceCanvas.mickey.speed = -5;
                                        raceCanvas.mickey.id = raceCanvas.stateSlide;
                                    }
                                }
                                for (int i = 0; i < raceCanvas.hazards.length; ++i) {
                                    if (raceCanvas.hazards[i].Exist && raceCanvas.hazards[i].moving && raceCanvas.mickey.collidesWith(raceCanvas.hazards[i], raceCanvas.mickey.speed)) {
                                        switch (raceCanvas.hazards[i].type) {
                                            // Type 16 slows the player: speed 8 becomes 4, speed 4
                                            // becomes 2, speed 2 or less stays. The player jumps
                                            // and the hazard stops moving, so it hits once.
                                            case 16: {
                                                if (raceCanvas.mickey.speed > 5) {
                                                    raceCanvas.mickey.speed -= 4;
                                                }
                                                else if (raceCanvas.mickey.speed > 2) {
                                                    raceCanvas.mickey.speed -= 2;
                                                }
                                                raceCanvas.mickey.id = raceCanvas.stateJump;
                                                raceCanvas.hazards[i].moving = false;
                                                break;
                                            }
                                            case 17:
                                            case 18: {
                                                // Types 17 and 18 block. Running into the top throws
                                                // the player back, to -5 from speed 5 or more and to
                                                // -3 below that, and ducks; pressing against the
                                                // bottom with speed under 1 holds the player at 0.
                                                if (raceCanvas.mickey.speed > 0 && raceCanvas.mickey.collidedTop) {
                                                    if (raceCanvas.mickey.speed >= 5) {
                                                        raceCanvas.mickey.speed = -5;
                                                    }
                                                    else if (raceCanvas.mickey.speed < 5) {
                                                        raceCanvas.mickey.speed = -3;
                                                    }
                                                    raceCanvas.mickey.id = raceCanvas.stateDuck;
                                                    break;
                                                }
                                                if (raceCanvas.mickey.collidedBottom && raceCanvas.mickey.speed < 1) {
                                                    raceCanvas.mickey.speed = 0;
                                                }
                                                break;
                                            }
                                            case 19: {
                                                // Type 19 switches to its 49×37 cell at (0, 43) in
                                                // the hazard image and stops moving, then the player
                                                // jumps.
                                                raceCanvas.hazards[i].srcX = 0;
                                                raceCanvas.hazards[i].srcY = 43;
                                                raceCanvas.hazards[i].width = 49;
                                                raceCanvas.hazards[i].height = 37;
                                                raceCanvas.hazards[i].moving = false;
                                                raceCanvas.mickey.id = raceCanvas.stateJump;
                                                break;
                                            }
                                            case 21: {
                                                // Landing on type 21 raises speed to at least 19,
                                                // the top needle value, and restarts the player in
                                                // the hit state at step 0.
                                                if (raceCanvas.mickey.collidedTop) {
                                                    if (raceCanvas.mickey.speed < 19) {
                                                        raceCanvas.mickey.speed = 19;
                                                    }
                                                    raceCanvas.mickey.id = raceCanvas.stateHit;
                                                    raceCanvas.mickey.state = 0;
                                                    raceCanvas.stage = 1;
                                                }
                                                break;
                                            }
                                            case 25: {
                                                // Type 25 adds 4 speed once and disappears.
                                                raceCanvas.mickey.speed += 4;
                                                raceCanvas.hazards[i].Exist = false;
                                                raceCanvas.stage = 2;
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                        // Collision flags are cleared first, so the branches below read only what
                        // the touch tests set this tick.
                        for (int i = 0; i < raceCanvas.racers.length; ++i) {
                            raceCanvas.racers[i].collidedTop = false;
                            raceCanvas.racers[i].collidedBottom = false;
                            raceCanvas.racers[i].collidedLeft = false;
                            raceCanvas.racers[i].collidedRight = false;
                            for (int j = i + 1; j < raceCanvas.racers.length; ++j) {
                                // Side contact, with neither top nor bottom flag: the racer lower
                                // on screen (larger y) loses 3 speed if moving and changes lane.
                                // Front or back contact throws racer i back at -5 into another
                                // lane.
                                if (raceCanvas.racers[i].touches(raceCanvas.racers[j], raceCanvas.racers[i].currentSpeed - raceCanvas.racers[j].currentSpeed)) {
                                    if (!raceCanvas.racers[i].collidedTop && !raceCanvas.racers[i].collidedBottom) {
                                        if (raceCanvas.racers[i].y > raceCanvas.racers[j].y) {
                                            if (raceCanvas.racers[i].currentSpeed > 0) {
                                                adjustSpeed(-3, raceCanvas.racers[i]);
                                            }
                                            raceCanvas.racers[i].chooseLane();
                                        }
                                        else {
                                            if (raceCanvas.racers[j].currentSpeed > 0) {
                                                adjustSpeed(-3, raceCanvas.racers[j]);
                                            }
                                            raceCanvas.racers[j].chooseLane();
                                        }
                                    }
                                    else {
                                        raceCanvas.racers[i].currentSpeed = -5;
                                        raceCanvas.racers[i].chooseLane();
                                    }
                                }
                                // The pair is tested again from j's side, with the closing speed
                                // reversed.
                                if (raceCanvas.racers[j].touches(raceCanvas.racers[i], raceCanvas.racers[j].currentSpeed - raceCanvas.racers[i].currentSpeed)) {
                                    if (!raceCanvas.racers[j].collidedTop && !raceCanvas.racers[j].collidedBottom) {
                                        if (raceCanvas.racers[i].y > raceCanvas.racers[j].y) {
                                            if (raceCanvas.racers[i].currentSpeed > 0) {
                                                adjustSpeed(-3, raceCanvas.racers[i]);
                                            }
                                            raceCanvas.racers[i].chooseLane();
                                        }
                                        else {
                                            if (raceCanvas.racers[j].currentSpeed > 0) {
                                                adjustSpeed(-3, raceCanvas.racers[j]);
                                            }
                                            raceCanvas.racers[j].chooseLane();
                                        }
                                    }
                                    else {
                                        raceCanvas.racers[j].currentSpeed = -5;
                                        raceCanvas.racers[j].chooseLane();
                                    }
                                }
                            }
                            if (raceCanvas.mode == 4) {
                                for (int j = 0; j < raceCanvas.hazards.length; ++j) {
                                    raceCanvas.racers[i].collidedTop = false;
                                    raceCanvas.racers[i].collidedBottom = false;
                                    raceCanvas.racers[i].collidedLeft = false;
                                    raceCanvas.racers[i].collidedRight = false;
                                    // A type 17 hazard is made 4 px taller only for the racer test
                                    // and shrunk again after it, so its stored height is the same
                                    // when the tick ends; dropping the restore would grow it every
                                    // tick.
                                    if (raceCanvas.hazards[j].type == 17) {
                                        raceCanvas.hazards[j].height += 4;
                                    }
                                    if (raceCanvas.racers[i].touches(raceCanvas.hazards[j], raceCanvas.racers[i].currentSpeed - raceCanvas.mickey.speed) && raceCanvas.hazards[j].Exist && raceCanvas.racers[i].collidedTop) {
                                        switch (raceCanvas.hazards[j].type) {
                                            case 17:
                                            case 18: {
                                                raceCanvas.racers[i].currentSpeed = -8;
                                                raceCanvas.racers[i].chooseLane();
                                                break;
                                            }
                                            case 19: {
                                                raceCanvas.hazards[j].srcX = 0;
                                                raceCanvas.hazards[j].srcY = 43;
                                                raceCanvas.hazards[j].width = 49;
                                                raceCanvas.hazards[j].height = 37;
                                                raceCanvas.hazards[j].moving = false;
                                                adjustSpeed(-1, raceCanvas.racers[i]);
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    }
                                    if (raceCanvas.hazards[j].type == 17) {
                                        raceCanvas.hazards[j].height -= 4;
                                    }
                                }
                                for (int j = 0; j < raceCanvas.extras.length; ++j) {
                                    int speed;
                                    // Closing speed with an extra; sums above 11 are cut by 5, so
                                    // 8 + 6 = 14 becomes 9.
                                    if ((speed = raceCanvas.racers[i].currentSpeed + raceCanvas.extras[j].currentSpeed) > 11) {
                                        speed -= 5;
                                    }
                                    if (raceCanvas.racers[i].touches(raceCanvas.extras[j], speed) && raceCanvas.extras[j].Exist && (raceCanvas.racers[i].collidedTop || raceCanvas.racers[i].collidedBottom)) {
                                        raceCanvas.extras[j].baseSpeed = -5;
                                        raceCanvas.racers[i].currentSpeed = -5;
                                        raceCanvas.racers[i].lane = raceCanvas.racers[i].chooseLane();
                                    }
                                }
                            }
                            // Player into racer: hitting its back (top flag) throws the player
                            // back at -5, clears the racer's active flag and slides; in the hit
                            // state the racer loses 5 speed instead.
                            if (raceCanvas.mickey.touches(raceCanvas.racers[i], raceCanvas.mickey.speed - raceCanvas.racers[i].currentSpeed)) {
                                if (raceCanvas.mickey.id != raceCanvas.stateHit) {
                                    if (raceCanvas.mickey.collidedTop) {
                                        raceCanvas.mickey.speed = -5;
                                        raceCanvas.racers[i].active = false;
                                        raceCanvas.mickey.id = raceCanvas.stateSlide;
                                    }
                                }
                                else {
                                    adjustSpeed(-5, raceCanvas.racers[i]);
                                }
                            }
                            // Racer into player: front or back contact sends the racer back at -8
                            // into another lane; side contact adds player speed - 3 through
                            // adjustSpeed, so a player at 10 adds 7 up to the cap of 17.
                            if (raceCanvas.racers[i].touches(raceCanvas.mickey, raceCanvas.racers[i].currentSpeed - raceCanvas.mickey.speed)) {
                                if (raceCanvas.mickey.id != raceCanvas.stateHit) {
                                    if (raceCanvas.racers[i].collidedTop || raceCanvas.racers[i].collidedBottom) {
                                        raceCanvas.racers[i].currentSpeed = -8;
                                        raceCanvas.racers[i].chooseLane();
                                    }
                                    if (raceCanvas.racers[i].collidedLeft || raceCanvas.racers[i].collidedRight) {
                                        adjustSpeed(raceCanvas.mickey.speed - 3, raceCanvas.racers[i]);
                                    }
                                }
                                else {
                                    adjustSpeed(-5, raceCanvas.racers[i]);
                                }
                            }
                        }
                        // extras[0] starts moving at speed 3 once it is in lane 1, the slot 0
                        // hazard is not in lane 1, its bottom edge is below the player's y, and it
                        // was standing still.
                        if (raceCanvas.mode == 4 && raceCanvas.extras[0] != null && raceCanvas.extras[0].Exist && raceCanvas.laneState[raceCanvas.laneA][0] == 1 && raceCanvas.laneState[0][0] != 1 && raceCanvas.extras[0].y + raceCanvas.extras[0].height > raceCanvas.mickey.posY && raceCanvas.extras[0].baseSpeed == 0) {
                            raceCanvas.extras[0].baseSpeed = 3;
                        }
                        // Held keys act only while the player is placed and not hit, jumping or
                        // sliding; idle and duck accept them.
                        if (raceCanvas.mickey.placed && raceCanvas.mickey.id != raceCanvas.stateHit && raceCanvas.mickey.id != raceCanvas.stateJump && raceCanvas.mickey.id != raceCanvas.stateSlide) {
                            if (raceCanvas.upHeld) {
                                raceCanvas.mickey.accelerate();
                            }
                            if (raceCanvas.downHeld) {
                                raceCanvas.mickey.brake();
                            }
                            if (raceCanvas.leftHeld) {
                                raceCanvas.mickey.moveLeft();
                            }
                            if (raceCanvas.rightHeld) {
                                raceCanvas.mickey.moveRight();
                            }
                        }
                        // A lost round becomes the retry prompt here, one tick after resetRound.
                        // softkeysValid is cleared again after refreshSoftkeys so paint recomputes
                        // the labels with raceEnded set.
                        if (raceCanvas.restartPending) {
                            raceCanvas.mickey.placed = false;
                            raceCanvas.mickey.speed = 0;
                            raceCanvas.gameOver = false;
                            raceCanvas.raceEnded = true;
                            raceCanvas.restartPending = false;
                            raceCanvas.softkeysValid = false;
                            raceCanvas.repaint();
                            raceCanvas.refreshSoftkeys();
                            raceCanvas.softkeysValid = false;
                        }
                        // The flying sprite climbs 2 px a tick until y -125. Right of x 260 it
                        // turns left at 3 if moving sideways or past x 295; left of x -4 it drifts
                        // right at 1, or at 3 when past -40 and still.
                        if (raceCanvas.flyActive) {
                            if (raceCanvas.flyX <= raceCanvas.screenWidth - 60) {
                                if (raceCanvas.flyX < -40 && raceCanvas.steerVelocity == 0) {
                                    raceCanvas.steerVelocity = 3;
                                }
                                else if (raceCanvas.flyX < -4) {
                                    raceCanvas.steerVelocity = 1;
                                }
                            }
                            if (raceCanvas.flyX > raceCanvas.screenWidth - 60 && (raceCanvas.steerVelocity != 0 || raceCanvas.flyX > raceCanvas.screenWidth - 25)) {
                                raceCanvas.steerVelocity = -3;
                            }
                            if (raceCanvas.flyY > -125) {
                                raceCanvas.flyY -= 2;
                                raceCanvas.flyX += raceCanvas.steerVelocity;
                                raceCanvas.flyBaseY -= 2;
                            }
                            else {
                                raceCanvas.flyActive = false;
                            }
                        }
                        // Hit recovery: frame advances a second time this tick. Past 5 the player
                        // stops, and at the next multiple of 10 the hit ends, frame restarts at 1
                        // and the player is placed again.
                        if (raceCanvas.mickey.hit) {
                            if (raceCanvas.frame < 100) {
                                ++raceCanvas.frame;
                            }
                            else {
                                raceCanvas.frame = 0;
                            }
                            if (raceCanvas.frame > 5) {
                                raceCanvas.mickey.speed = 0;
                            }
                            if (raceCanvas.frame % 10 == 0) {
                                raceCanvas.mickey.hit = false;
                                raceCanvas.frame = 1;
                                raceCanvas.mickey.placed = true;
                            }
                        }
                        // On the win screen frame counts to 100 with an extra 40 ms sleep per
                        // step, then wraps to 0.
                        if (raceCanvas.resultState == 19) {
                            if (raceCanvas.frame < 100) {
                                ++raceCanvas.frame;
                                try {
                                    Thread.sleep(40L);
                                }
                                catch (Exception e) {
                                }
                            }
                            else {
                                raceCanvas.frame = 0;
                            }
                        }
                        this.repaint();
                    }
                    this.sleepMs = 80;
                }
                else {
                    this.sleepMs = 150;
                    if (this.state == 16) {
                        // While the cursor shows, it blinks every 500 ms tick. After a key it
                        // stays hidden until frame passes nameCharDelay, two ticks, then comes
                        // back after the last character with lastKey cleared so the same key
                        // starts a new letter.
                        if (this.cursorVisible) {
                            // blink the cursor
                            if (this.blinkHidden) {
                                this.blinkHidden = false;
                            }
                            else {
                                this.blinkHidden = true;
                            }
                        }
                        else {
                            ++this.frame;
                            if (this.frame > this.nameCharDelay && this.nameLength < this.maxNameLength) {
                                this.cursorVisible = true;
                                this.frame = 0;
                                this.lastKey = -999;
                                this.updateNameCursor(0);
                            }
                        }
                        this.sleepMs = 500;
                    }
                    else if (this.visible) {
                        if (this.frame < 100) {
                            ++this.frame;
                        }
                        else {
                            this.frame = 0;
                        }
                    }
                    this.repaint();
                }
                try {
                    Thread.sleep(this.sleepMs);
                }
                catch (Exception e) {
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }
    
    /**
     * Moves the cursor past the last typed character: that character's x plus its width, plus a 6
     * px gap while slots remain. 'A' typed at x 11 measures 7, so the cursor goes to 7 + 11 + 6 =
     * 24. At the last slot there is no gap and the name is marked full; with nothing typed the
     * cursor stays put.
     */
    private void updateNameCursor(final int n) {
        if (this.nameLength >= 0 && this.nameLength < this.maxNameLength - 1) {
            this.cursorX = textPixelWidth(new StringBuffer().append("").append(this.nameChars[this.nameLength]).toString()) + this.charX[this.nameLength] + 6;
            return;
        }
        if (this.nameLength == this.maxNameLength - 1) {
            this.cursorX = textPixelWidth(new StringBuffer().append("").append(this.nameChars[this.nameLength]).toString()) + this.charX[this.nameLength];
            this.nameFull = true;
        }
    }
    
    /**
     * Clears the held flag set by handleRaceKey, so run() stops repeating that move; only the race
     * screen tracks held keys.
     */
    public final void keyReleased(final int keyCode) {
        int mapKeyCode;
        // Raw codes that mapKeyCode does not know are retried as game actions, as keyPressed does.
        if ((mapKeyCode = mapKeyCode(keyCode)) == 100) {
            mapKeyCode = mapKeyCode(this.getGameAction(keyCode));
        }
        switch (this.state) {
            case 12: {
                final RaceCanvas raceCanvas = this;
                switch (mapKeyCode) {
                    case 2: {
                        if (raceCanvas.upHeld) {
                            raceCanvas.upHeld = false;
                            return;
                        }
                        break;
                    }
                    case 4: {
                        if (raceCanvas.leftHeld) {
                            raceCanvas.leftHeld = false;
                        }
                        break;
                    }
                    case 6: {
                        if (raceCanvas.rightHeld) {
                            raceCanvas.rightHeld = false;
                            return;
                        }
                        break;
                    }
                    case 8: {
                        if (raceCanvas.downHeld) {
                            raceCanvas.downHeld = false;
                            return;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }
    
    public final void keyPressed(final int keyCode) {
        try {
            int mapKeyCode = mapKeyCode(keyCode);
            if (mapKeyCode == 100) {
                mapKeyCode = mapKeyCode(this.getGameAction(keyCode));
            }
            // On the title screen the number key 5 itself loads the menu images, releases the boot
            // images for the collector and opens the menu.
            if (this.state == 1 && keyCode == KEY_NUM5) {
                this.loadImages((byte) 3);
                try {
                    final RaceCanvas raceCanvas2 = this;
                    raceCanvas2.logoImage = null;
                    raceCanvas2.loadingImage = null;
                    raceCanvas2.splashImage = null;
                    raceCanvas2.pressImage = null;
                    System.gc();
                }
                catch (Exception ex6) {
                    ex6.printStackTrace();
                }
                this.state = 3;
                if (this.soundOn) {
                    this.midlet.stopMusic();
                }
                return;
            }
            // Name entry reads raw codes: letters pick the character, '.' (46) erases, the softkey
            // codes -6 and -7 type nothing, and -1 to -5 are ignored. Fire does nothing here,
            // since the check further down excludes state 16.
            if (this.state == 16) {
                System.out.println(new StringBuffer().append("keycode in keypressed  ").append(keyCode).toString());
                final int n = keyCode;
                final RaceCanvas raceCanvas3 = this;
                System.out.println(" INSIDE USER INPUT");
                switch (n) {
                    case -5:
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                        break;
                    default: {
                        System.out.println(new StringBuffer().append("KEYCODE &&&&&&&&&&& ").append(n).toString());
                        if (n >= 97 && n <= 122) {
                            raceCanvas3.alphabetIndex = (byte) (n - 97);
                        }
                        // '.' acts as backspace
                        if (n == 46) {
                            if (raceCanvas3.nameLength >= 0) {
                                raceCanvas3.nameFull = false;
                                raceCanvas3.nameChars[raceCanvas3.nameLength] = ' ';
                                if (raceCanvas3.nameLength > 0) {
                                    --raceCanvas3.nameLength;
                                    raceCanvas3.cursorX = raceCanvas3.charX[raceCanvas3.nameLength];
                                    break;
                                }
                                raceCanvas3.nameLength = -1;
                                raceCanvas3.cursorX = raceCanvas3.textStartX;
                            }
                            break;
                        }
                        if (n != -6 && n != -7) {
                            raceCanvas3.cursorVisible = false;
                            raceCanvas3.frame = 0;
                            // Pressing the same key again before the cursor returns replaces the
                            // current character instead of adding one.
                            if (raceCanvas3.lastKey == n) {
                                raceCanvas3.sameKeyRepeat = true;
                            }
                            else {
                                raceCanvas3.sameKeyRepeat = false;
                            }
                            raceCanvas3.lastKey = n;
                            if (!raceCanvas3.nameFull) {
                                raceCanvas3.currentChar = raceCanvas3.alphabet[raceCanvas3.alphabetIndex];
                                System.out.println(new StringBuffer().append("DRAWCHARACTER : ").append(raceCanvas3.currentChar).toString());
                                if (raceCanvas3.uppercaseNames) {
                                    raceCanvas3.currentChar = Character.toUpperCase(raceCanvas3.currentChar);
                                }
                                if (!raceCanvas3.sameKeyRepeat) {
                                    // A new character goes in only while a slot is free: the
                                    // cursor first moves past the previous character, then
                                    // nameLength advances. The first letter lands at x 11, a
                                    // second after 'A' at 25.
                                    if (raceCanvas3.nameLength < raceCanvas3.maxNameLength - 1) {
                                        raceCanvas3.updateNameCursor(0);
                                        ++raceCanvas3.nameLength;
                                        raceCanvas3.nameChars[raceCanvas3.nameLength] = raceCanvas3.currentChar;
                                    }
                                }
                                else {
                                    raceCanvas3.nameChars[raceCanvas3.nameLength] = raceCanvas3.currentChar;
                                }
                                // Each character is placed 1 px right of where the cursor stood.
                                raceCanvas3.charX[raceCanvas3.nameLength] = raceCanvas3.cursorX + 1;
                            }
                            raceCanvas3.repaint();
                        }
                        break;
                    }
                }
                // The left softkey submits the name.
                if (mapKeyCode == 11) {
                    this.confirmAction();
                    return;
                }
            }
            final int n = mapKeyCode;
            // The left softkey confirms the exit question and the sound question.
            if ((this.exitConfirm && n == 11) || (this.state == 2 && n == 11)) {
                this.confirmAction();
                return;
            }
            // Keys handed to confirmAction: fire on a result screen, fire anywhere outside a race
            // or during the announcement, fire in the pause menu or after the third try, the left
            // softkey at any time in a race, and any key while the left label reads "5:Continue".
            // During name entry and the exit question they are swallowed instead.
            if ((this.resultState == 19 || this.resultState == 21 || (this.resultState == 20 && this.attempts == 3)) && this.state == 12 && n == 5
                    || (this.state != 12 || this.announcing) && n == 5
                    || this.state == 12 && n == 5 && this.pauseMenuOpen
                    || this.state == 12 && this.attempts > 3 && n == 5
                    || this.state == 12 && n == 11
                    || this.leftSoftkey.equals("5:Continue")
                    || this.state == 12 && n == 5 && this.resultState == 21) {
                if (this.state != 16 && !this.exitConfirm) {
                    this.confirmAction();
                }
                return;
            }
            // The right softkey goes back: context text to the sound question, sound question to
            // the title, submenus and text screens to menu page 0, track choice and name entry to
            // the menu. In a race it cancels the quit question and leaves only after a lost round.
            if (n == 12) {
                final RaceCanvas raceCanvas = this;
                switch (raceCanvas.state) {
                    case 2: {
                        raceCanvas.state = 1;
                        break;
                    }
                    case 3: {
                        // On a submenu, back returns to page 0 and highlights the entry that
                        // opened it; on page 0 it toggles the exit question.
                        if (raceCanvas.menuPage != 0) {
                            raceCanvas.setMenuPage((byte) -1);
                            raceCanvas.menuIndex = raceCanvas.menuChoice;
                            break;
                        }
                        if (raceCanvas.exitConfirm) {
                            raceCanvas.exitConfirm = false;
                            break;
                        }
                        raceCanvas.exitConfirm = true;
                        break;
                    }
                    case 5:
                    case 6:
                    case 8:
                    case 9: {
                        raceCanvas.menuPage = 0;
                        raceCanvas.state = 3;
                        break;
                    }
                    case 12: {
                        if (raceCanvas.pauseMenuOpen && raceCanvas.quitConfirm) {
                            raceCanvas.quitConfirm = false;
                        }
                        if (raceCanvas.raceEnded) {
                            raceCanvas.setMenuPage(raceCanvas.state);
                            raceCanvas.state = 3;
                        }
                        break;
                    }
                    case 16: {
                        raceCanvas.menuPage = 0;
                        raceCanvas.state = 3;
                        break;
                    }
                    case 17: {
                        raceCanvas.state = 3;
                        break;
                    }
                    case 18: {
                        raceCanvas.state = 2;
                        break;
                    }
                    default:
                        break;
                }
                raceCanvas.softkeysValid = false;
                raceCanvas.repaint();
                return;
            }
            switch (this.state) {
                case 1: {
                    if (n == 5) {
                        this.state = 3;
                    }
                    break;
                }
                case 3: {
                    this.handleNavKey(n);
                    break;
                }
                case 5:
                case 6:
                case 18: {
                    final RaceCanvas raceCanvas3 = this;
                    int step = 6;
                    // About and instructions move by the 14 lines that fit below their header.
                    if (raceCanvas3.state == 5 || raceCanvas3.state == 6) {
                        step = 14;
                    }
                    // The context screen (18) pages by 22 lines.
                    if (raceCanvas3.state == 18) {
                        step = 22;
                    }
                    // Up clamps at 0, and down moves only if the new first line still exists.
                    // Example with 20 lines and a step of 14: 0 goes to 14, a second down stays at
                    // 14, and up from 14 returns to 0.
                    switch (n) {
                        case 2: {
                            if (raceCanvas3.textScrollPos > step) {
                                raceCanvas3.textScrollPos -= step;
                                break;
                            }
                            raceCanvas3.textScrollPos = 0;
                            break;
                        }
                        case 8: {
                            if (raceCanvas3.textScrollPos + step < raceCanvas3.lineList.size()) {
                                raceCanvas3.textScrollPos += step;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    raceCanvas3.repaint();
                    break;
                }
                case 12: {
                    this.handleRaceKey(n);
                    break;
                }
                // Track choice wraps: left from track 0 goes to 2, right from track 2 goes to 0.
                case 17: {
                    switch (n) {
                        case 4: {
                            if (this.trackIndex > 0) {
                                --this.trackIndex;
                                break;
                            }
                            this.trackIndex = 2;
                            break;
                        }
                        case 6: {
                            if (this.trackIndex < 2) {
                                ++this.trackIndex;
                                break;
                            }
                            this.trackIndex = 0;
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
            this.repaint();
            return;
        }
        catch (Exception ex7) {
            ex7.printStackTrace();
            return;
        }
    }
    
    /**
     * Maps raw key codes and Canvas game actions to the keypad-style codes the rest of the class
     * uses: 2, 4, 6 and 8 for up, left, right and down, 5 for fire, 11 and 12 for the softkeys -6
     * and -7, 35 and 42 for # and *, digits for the other number keys, 100 for anything else.
     */
    private static int mapKeyCode(final int n) {
        switch (n) {
            case -7:
                return 12;
            case -6:
                return 11;
            case -5:
            case KEY_NUM5:
                return 5;
            case UP:
            case KEY_NUM2:
                return 2;
            case LEFT:
            case KEY_NUM4:
                return 4;
            case RIGHT:
            case KEY_NUM6:
                return 6;
            case DOWN:
            case KEY_NUM8:
                return 8;
            case KEY_POUND:
                return 35;
            case KEY_STAR:
                return 42;
            case KEY_NUM0:
                return 0;
            case KEY_NUM1:
                return 1;
            case KEY_NUM3:
                return 3;
            case KEY_NUM7:
                return 7;
            case KEY_NUM9:
                return 9;
            default:
                return 100;
        }
    }
    
    /**
     * Outside the pause menu each direction sets its held flag and clears the opposite one, so at
     * most one of up and down, and one of left and right, is held. Inside the pause menu up and
     * down move pauseIndex through texts[5]. The remaining digit keys do nothing here.
     */
    private void handleRaceKey(final int key) {
        switch (key) {
            case 0: {
                return;
            }
            case 1: {
                return;
            }
            case 2: {
                if (!this.pauseMenuOpen) {
                    this.upHeld = true;
                    if (this.downHeld) {
                        this.downHeld = false;
                    }
                }
                if (this.pauseMenuOpen) {
                    if (this.pauseIndex > 0) {
                        --this.pauseIndex;
                        return;
                    }
                    // Up from the first entry wraps to the last non-null entry of the pause list.
                    this.pauseIndex = (byte) (this.texts[5].length - 1);
                    while (this.texts[5][this.pauseIndex] == null) {
                        --this.pauseIndex;
                    }
                }
                break;
            }
            case 3: {
                return;
            }
            case 4: {
                if (!this.pauseMenuOpen) {
                    this.leftHeld = true;
                    this.rightHeld = false;
                    return;
                }
                break;
            }
            case 5: {
                return;
            }
            case 6: {
                if (!this.pauseMenuOpen) {
                    this.leftHeld = false;
                    this.rightHeld = true;
                    return;
                }
                break;
            }
            case 7: {
                return;
            }
            case 8: {
                if (!this.pauseMenuOpen) {
                    this.downHeld = true;
                    if (this.upHeld) {
                        this.upHeld = false;
                    }
                }
                // Down onto a null cell wraps to entry 0; at the last cell of the row it stays.
                if (this.pauseMenuOpen && this.pauseIndex < (byte) (this.texts[5].length - 1)) {
                    ++this.pauseIndex;
                    if (this.texts[5][this.pauseIndex] == null) {
                        this.pauseIndex = 0;
                        return;
                    }
                }
                break;
            }
            case 9: {
                return;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Moves the menu highlight. The entry count comes from texts[menuPage], not from menuOptions,
     * so both must list the same entries; a null cell ends the row and up from entry 0 wraps to
     * the last filled cell. Nothing moves while the exit question is up.
     */
    private void handleNavKey(final int key) {
        switch (key) {
            case 2: {
                if (!this.exitConfirm) {
                    if (this.menuIndex > 0) {
                        --this.menuIndex;
                        break;
                    }
                    this.menuIndex = (byte) (this.texts[this.menuPage].length - 1);
                    while (this.texts[this.menuPage][this.menuIndex] == null) {
                        --this.menuIndex;
                    }
                }
                break;
            }
            case 8: {
                if (!this.exitConfirm && this.menuIndex < (byte) (this.texts[this.menuPage].length - 1)) {
                    ++this.menuIndex;
                    if (this.texts[this.menuPage][this.menuIndex] == null) {
                        this.menuIndex = 0;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        this.repaint();
    }

    /**
     * Runs the confirm action of the current screen, then marks the softkeys stale and repaints.
     * In a race it steps through the announcement, the win and score screens, retries after a
     * loss, and the pause menu and its entries.
     */
    private void confirmAction() {
        switch (this.state) {
            case 2: {
                // Yes to the sound question turns sound on and starts music before the title
                // screen.
                this.soundOn = true;
                this.state = 1;
                this.midlet.playMusic(0);
                break;
            }
            case 3: {
                if (!this.exitConfirm) {
                    final RaceCanvas raceCanvas2 = this;
                    // Option ids: 0 play (opens page 1), 1 instructions, 2 sound toggle, 3 and 7
                    // high scores, 4 about, 5 single race on a chosen track, 6 full run from track
                    // 0, 8 screen 9, 10 exit question, 17 restart.
                    final byte option = raceCanvas2.menuOptions[raceCanvas2.menuPage][raceCanvas2.menuIndex];
                    switch (option) {
                        case 0: {
                            raceCanvas2.menuChoice = raceCanvas2.menuIndex;
                            raceCanvas2.attempts = 1;
                            raceCanvas2.setMenuPage(option);
                            // The race images load when the play page opens, ahead of the first
                            // race.
                            raceCanvas2.loadImages((byte) 12);
                            break;
                        }
                        case 1: {
                            raceCanvas2.state = 6;
                            raceCanvas2.textPaging = true;
                            raceCanvas2.currentText = raceCanvas2.instructionsText;
                            raceCanvas2.textScrollPos = 0;
                            // Text starts at x 5, y 35; the width 210 also gives 21 lines per page
                            // in drawTextScroll.
                            raceCanvas2.layoutText(5, 35, raceCanvas2.screenHeight - 30);
                            break;
                        }
                        case 2: {
                            if (raceCanvas2.soundOn) {
                                raceCanvas2.soundOn = false;
                                break;
                            }
                            raceCanvas2.soundOn = true;
                            break;
                        }
                        case 3: {
                            raceCanvas2.showingSubMenu = false;
                            raceCanvas2.state = 8;
                            break;
                        }
                        case 4: {
                            raceCanvas2.state = 5;
                            raceCanvas2.textPaging = true;
                            raceCanvas2.currentText = raceCanvas2.aboutText;
                            raceCanvas2.textScrollPos = 0;
                            raceCanvas2.layoutText(5, 35, raceCanvas2.screenHeight - 30);
                            break;
                        }
                        case 5: {
                            raceCanvas2.mode = 3;
                            raceCanvas2.menuChoice = raceCanvas2.menuIndex;
                            raceCanvas2.setMenuPage(option);
                            raceCanvas2.state = 17;
                            raceCanvas2.trackIndex = 0;
                            break;
                        }
                        case 6: {
                            raceCanvas2.mode = 4;
                            raceCanvas2.menuIndex = 0;
                            raceCanvas2.restartRace();
                            raceCanvas2.serviceRepaints();
                            break;
                        }
                        case 7: {
                            raceCanvas2.showingSubMenu = false;
                            raceCanvas2.state = 8;
                            break;
                        }
                        case 8: {
                            raceCanvas2.state = 9;
                            break;
                        }
                        case 10: {
                            raceCanvas2.exitConfirm = true;
                            break;
                        }
                        case 17: {
                            raceCanvas2.menuIndex = 0;
                            raceCanvas2.restartRace();
                            raceCanvas2.serviceRepaints();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                // With the exit question up, confirm destroys the midlet and then calls showAtEnd
                // on a new helper built from the midlet.
                this.midlet.destroyApp(false);
                new VSERV_BCI_CLASS_000(this.midlet).showAtEnd();
                return;
            }
            case 12: {
                // Checked in order: announcement, win to score screen, score screen to next step,
                // lost-round retry, opening the pause menu, then the pause entries.
                if (this.announcing) {
                    this.announcing = false;
                    this.softkeysValid = false;
                    this.refreshSoftkeys();
                    this.lightsShowing = true;
                    break;
                }
                if (this.resultState == 19) {
                    this.resultState = 21;
                    break;
                }
                if (this.resultState == 21) {
                    // In mode 4 a win on track 0 or 1 moves to the next track with the clock,
                    // flags and flying sprite reset; after track 2 name entry starts with an empty
                    // name. Mode 3 returns to the menu.
                    if (this.mode == 4) {
                        if (this.trackIndex < 2) {
                            final RaceCanvas raceCanvas = this;
                            raceCanvas.raceTime = 0;
                            raceCanvas.flagShown = false;
                            raceCanvas.overlayY = -6;
                            raceCanvas.flyTimer = 0;
                            raceCanvas.flyY = -50;
                            raceCanvas.flyActive = false;
                            raceCanvas.flyDelay = raceCanvas.randomRange(100, 200);
                            if (raceCanvas.trackIndex < 2) {
                                ++raceCanvas.trackIndex;
                            }
                            else {
                                raceCanvas.state = 16;
                                raceCanvas.softkeysValid = false;
                                raceCanvas.refreshSoftkeys();
                            }
                            raceCanvas.initRace();
                            break;
                        }
                        this.state = 16;
                        final RaceCanvas raceCanvas = this;
                        raceCanvas.nameChars = new char[raceCanvas.maxNameLength];
                        raceCanvas.charX = new int[raceCanvas.maxNameLength];
                        raceCanvas.uppercaseNames = true;
                        raceCanvas.nameLength = -1;
                        raceCanvas.lastKey = -999;
                        raceCanvas.blinkHidden = false;
                        raceCanvas.sameKeyRepeat = false;
                        raceCanvas.cursorVisible = true;
                        raceCanvas.cursorX = raceCanvas.textStartX;
                        raceCanvas.nameDirty = false;
                        raceCanvas.refreshSoftkeys();
                        raceCanvas.nameFull = false;
                        this.softkeysValid = false;
                        this.refreshSoftkeys();
                        break;
                    }
                    this.setMenuPage(this.state);
                    this.state = 3;
                    break;
                }
                // After a loss each confirm counts a try: tries 2 and 3 restart the race, the
                // fourth returns to the menu.
                if (!this.pauseMenuOpen && this.raceEnded) {
                    ++this.attempts;
                    if (this.attempts <= 3) {
                        this.initRace();
                        this.raceEnded = false;
                        break;
                    }
                    if (this.attempts > 3) {
                        this.setMenuPage(this.state);
                        this.state = 3;
                    }
                    break;
                }
                // Otherwise confirm opens the pause menu and stops the music; clearing visible
                // freezes run().
                if (!this.pauseMenuOpen) {
                    this.visible = false;
                    this.pauseMenuOpen = true;
                    if (this.soundOn) {
                        this.midlet.stopMusic();
                    }
                    this.pauseIndex = 0;
                    break;
                }
                if (this.quitConfirm) {
                    this.setMenuPage(this.state);
                    this.state = 3;
                    if (this.soundOn) {
                        this.midlet.stopMusic();
                    }
                    break;
                }
                // Pause entries: 0 resumes and restarts music, 1 toggles sound, 2 opens the quit
                // question; confirming that question returns to the menu.
                if (this.pauseIndex == 0) {
                    this.visible = true;
                    this.pauseMenuOpen = false;
                    if (this.soundOn) {
                        this.midlet.playMusic(0);
                    }
                    break;
                }
                if (this.pauseIndex == 1) {
                    if (this.soundOn) {
                        this.soundOn = false;
                        break;
                    }
                    this.soundOn = true;
                    break;
                }
                if (this.pauseIndex == 2) {
                    this.quitConfirm = true;
                }
                break;
            }
            case 16: {
                try {
                    // Name entry stores the name and score (not in mode 3) and opens the high
                    // score screen.
                    this.menuChoice = 7;
                    final String str = new String(this.nameChars);
                    if (this.mode != 3) {
                        this.midlet.records.addRecord(str, this.score);
                    }
                    this.state = 8;
                }
                catch (Exception ex14) {
                    ex14.printStackTrace();
                }
                break;
            }
            case 17: {
                // Fire on the track screen starts the race on the chosen track.
                this.restartRace();
                break;
            }
            default: {
                break;
            }
        }
        this.softkeysValid = false;
        this.repaint();
    }
    
    /**
     * Looks both labels up in texts[7], with 99 meaning no label. This is the only place
     * softkeysValid becomes true.
     */
    private void setSoftkeys(final int left, final int right) {
        if (left != 99) {
            this.leftSoftkey = this.texts[7][left];
        }
        else {
            this.leftSoftkey = "";
        }
        if (right != 99) {
            this.rightSoftkey = this.texts[7][right];
        }
        else {
            this.rightSoftkey = "";
        }
        this.softkeysValid = true;
    }
    
    /**
     * Chooses the label pair for the current screen. Every screen that paint takes to its label
     * loop (all but 0, 1 and 13) reaches a setSoftkeys call, which that loop needs to finish.
     */
    private void refreshSoftkeys() {        
        this.softkeysHidden = false;
        switch (this.state) {
            case 2: {
                this.setSoftkeys(4, 5);
                return;
            }
            case 3: {
                if (this.menuPage == 0) {
                    if (!this.exitConfirm) {
                        this.setSoftkeys(0, 6);
                        return;
                    }
                    this.setSoftkeys(4, 5);
                    return;
                }
                this.setSoftkeys(0, 1);
                return;
            }
            case 5:
            case 6:
            case 9: {
                this.setSoftkeys(99, 1);
                return;
            }
            case 8: {
                this.setSoftkeys(99, 1);
                return;
            }
            case 12: {
                if (!this.pauseMenuOpen) {
                    if (this.announcing) {
                        this.setSoftkeys(11, 99);
                        return;
                    }
                    if (this.resultState != 19 && this.resultState != 21) {
                        // After a round ends without a win the labels stay blank until run() sets
                        // raceEnded; then there are two labels while tries remain and one after
                        // the third.
                        if (this.roundOver) {
                            this.setSoftkeys(99, 99);
                            if (this.raceEnded) {
                                if (this.attempts < 3) {
                                    this.setSoftkeys(4, 5);
                                    return;
                                }
                                this.setSoftkeys(11, 99);
                                return;
                            }
                            break;
                        }
                        // While roundOver is false the running race hides the left label.
                        this.softkeysHidden = true;
                        this.setSoftkeys(3, 99);
                        return;
                    }
                    this.setSoftkeys(11, 99);
                    return;
                }
                if (!this.quitConfirm) {
                    this.setSoftkeys(2, 99);
                    return;
                }
                this.setSoftkeys(4, 5);
                return;
            }
            case 15: {
                this.setSoftkeys(2, 99);
                return;
            }
            case 16: {
                this.setSoftkeys(9, 10);
                break;
            }
            case 17: {
                this.setSoftkeys(0, 1);
                return;
            }
            case 18: {
                this.setSoftkeys(99, 7);
                return;
            }
            default: {
                break;
            }
        }
    }
    
    public final void paint(final Graphics p0) {
        // Every paint starts from a white screen.
        p0.setColor(16777215);
        p0.fillRect(0, 0, this.screenWidth, this.screenHeight);
        p0.setColor(0);
        switch (this.state) {
            case 0: {
                final Graphics graphics = p0;
                final RaceCanvas raceCanvas = this;
                graphics.setClip(raceCanvas.centerX - raceCanvas.logoImage.getWidth() / 2, raceCanvas.centerY - 55, raceCanvas.screenWidth, raceCanvas.screenHeight);
                graphics.drawImage(raceCanvas.logoImage, raceCanvas.centerX - raceCanvas.logoImage.getWidth() / 2, raceCanvas.centerY - 50 - 55, 20);
                // After 35 ticks on the logo the context text is laid out and the context screen
                // opens.
                if (raceCanvas.frame > 34) {
                    raceCanvas.currentText = raceCanvas.contextText;
                    raceCanvas.layoutText(5, 45, raceCanvas.screenHeight - 63 + 35);
                    raceCanvas.state = 18;
                }
                break;
            }
            case 1: {
                final Graphics graphics3 = p0;
                final RaceCanvas raceCanvas3 = this;
                graphics3.drawImage(raceCanvas3.splashImage, raceCanvas3.centerX - raceCanvas3.splashImage.getWidth() / 2, raceCanvas3.centerY - raceCanvas3.splashImage.getHeight() / 2, 20);
                graphics3.drawImage(raceCanvas3.copyImage, raceCanvas3.screenWidth / 2, raceCanvas3.screenHeight, 33);
                // The title animation alternates two 33 px frames of pressImage every tick, seen
                // through a 33×38 window at (61, 88).
                if (raceCanvas3.frame % 2 == 0) {
                    graphics3.setClip(61, 88, 33, 38);
                    graphics3.drawImage(raceCanvas3.pressImage, 61, 88, 20);
                    final Font previousFont = graphics3.getFont();                    
                    graphics3.setFont(raceCanvas3.font);
                    graphics3.setFont(previousFont);
                }
                else {
                    graphics3.setClip(61, 88, 33, 38);
                    graphics3.drawImage(raceCanvas3.pressImage, 28, 88, 20);
                }
                // "Press 5" shows for 6 ticks out of every 10.
                if (raceCanvas3.frame % 10 < 6) {
                    graphics3.setClip(0, 0, raceCanvas3.screenWidth, raceCanvas3.screenHeight);
                    graphics3.setColor(0, 0, 0);
                    graphics3.fillRect(raceCanvas3.screenWidth / 2 - 3 + 2, raceCanvas3.screenHeight - 13 + 1 - 10 - 4, 50, 8);
                    raceCanvas3.drawBitmapText(graphics3, "Press 5", raceCanvas3.screenWidth / 2, raceCanvas3.screenHeight - 10 - 6, 33, true, 0);
                }
                break;
            }
            case 2: {
                final Graphics graphics = p0;
                final RaceCanvas raceCanvas = this;
                graphics.setColor(97, 175, 254);
                graphics.fillRect(0, 0, raceCanvas.screenWidth, raceCanvas.screenHeight);
                raceCanvas.drawBitmapText(graphics, "Do You Want To", raceCanvas.screenWidth / 2, raceCanvas.screenHeight / 2 - 8, 17, true, 0);
                raceCanvas.drawBitmapText(graphics, "Play Sound ?", raceCanvas.screenWidth / 2, raceCanvas.screenHeight / 2 + 8, 17, true, 0);
                break;
            }
            case 3: {
                final Graphics graphics4 = p0;
                final RaceCanvas raceCanvas4 = this;
                graphics4.setColor(97, 175, 254);
                graphics4.fillRect(0, 0, raceCanvas4.screenWidth, raceCanvas4.screenHeight);
                graphics4.drawImage(raceCanvas4.scoreBgImage, raceCanvas4.screenWidth, 60, 24);
                graphics4.drawImage(raceCanvas4.headerImage, 1, 8, 20);
                // Menu rows start at y 80, 29 px apart on page 0 and 80 px on pages 1 and 2; each
                // row shows the 21 px strip of its option id from menuCursorImage.
                int n22 = 80;
                int n23 = 0;
                int n24 = 29;
                if (raceCanvas4.menuPage == 1) {
                    n22 = 80;
                    n24 = 80;
                }
                if (raceCanvas4.menuPage == 2) {
                    n22 = 80;
                    n24 = 80;
                }
                for (int j = 0; j < raceCanvas4.menuOptions[raceCanvas4.menuPage].length; ++j) {
                    int n25 = 0;
                    int n26 = 38;
                    // signImage holds 38×21 cells: the right column normally, the left one when
                    // the sound entry is highlighted; the lower row when sound is off.
                    if (raceCanvas4.menuPage == 0 && j == 2) {
                        // sound on/off sign next to the sound entry
                        if (!raceCanvas4.soundOn) {
                            n25 = 21;
                        }
                        if (raceCanvas4.menuIndex == 2) {
                            n26 = 0;
                        }
                        graphics4.setClip(120, 137, 38, 21);
                        graphics4.drawImage(raceCanvas4.signImage, 120 - n26, 137 - n25, 20);
                    }
                    graphics4.setClip(0, n22, raceCanvas4.screenWidth, 21);
                    graphics4.drawImage(raceCanvas4.menuCursorImage, 20, n22 - 21 * raceCanvas4.menuOptions[raceCanvas4.menuPage][j], 20);
                    n22 += n24;
                }
                // The highlighted row is drawn over from menuSelectImage at y 80 + spacing ×
                // menuIndex.
                final int n28 = 80 + n24 * raceCanvas4.menuIndex;                
                graphics4.setClip(0, n28, raceCanvas4.screenWidth, 21);
                graphics4.drawImage(raceCanvas4.menuSelectImage, 20, n28 - raceCanvas4.menuOptions[raceCanvas4.menuPage][raceCanvas4.menuIndex] * 21, 20);
                graphics4.setClip(n23, n23, raceCanvas4.screenWidth, raceCanvas4.screenHeight);
                if (raceCanvas4.exitConfirm) {
                    raceCanvas4.drawMenuList(graphics4, (byte) 4);
                }
                break;
            }
            case 5: 
            case 6: {
            	drawTextScroll(p0);
            	break;
            }
            case 8: {
            	final Graphics graphics5 = p0;
                final RaceCanvas raceCanvas6 = this;
                graphics5.setColor(254, 0, 0);
                graphics5.fillRect(0, 0, raceCanvas6.screenWidth, 25);
                graphics5.setColor(255, 255, 255);
                graphics5.fillRect(0, 25, raceCanvas6.screenWidth, 2);
                graphics5.setColor(30, 118, 206);
                graphics5.fillRect(0, 27, raceCanvas6.screenWidth, raceCanvas6.screenHeight);
                graphics5.setColor(255, 255, 255);
                graphics5.setFont(raceCanvas6.font);
                graphics5.drawString("HIGH SCORES", raceCanvas6.screenWidth / 2, 3, 17);
                String[][] array;
                boolean hasScores;
                // Mode 3 shows no stored scores, so texts[9][0] appears in the middle instead.
                if (raceCanvas6.mode == 3) {
                    array = null;
                    hasScores = false;
                }
                else {
                    array = raceCanvas6.midlet.records.entries;
                    hasScores = raceCanvas6.midlet.records.modified;
                }
                if (hasScores) {
                    // Rows of the sorted table are drawn 50 px apart from y 73: column 0 at x 90,
                    // other cells after ": " at x 150.
                    final String[][] sortScores = RecordManager.sortScores(array);
                    for (int k = 0; k < sortScores.length; ++k) {
                        for (int l = 0; l < sortScores[k].length; ++l) {
                            if (sortScores[k][l] != null) {
                                if (l == 0) {
                                    raceCanvas6.drawBitmapText(graphics5, sortScores[k][l], 90, 73 + k * 50, 20, true, 0);
                                }
                                else {
                                    raceCanvas6.drawBitmapText(graphics5, new StringBuffer().append(": ").append(sortScores[k][l]).toString(), 150, 73 + k * 50, 20, true, 0);
                                }
                            }
                        }
                    }
                    break;
                }
                raceCanvas6.drawBitmapText(graphics5, raceCanvas6.texts[9][0], raceCanvas6.centerX, raceCanvas6.centerY, 17, true, 0);
                break;
            }
            case 9: {
            	final Graphics graphics5 = p0;
                final RaceCanvas raceCanvas6 = this;
                graphics5.setColor(254, 0, 0);
                graphics5.fillRect(0, 0, raceCanvas6.screenWidth, 25);
                graphics5.setColor(255, 255, 255);
                graphics5.fillRect(0, 25, raceCanvas6.screenWidth, 2);
                graphics5.setColor(30, 118, 206);
                graphics5.fillRect(0, 27, raceCanvas6.screenWidth, raceCanvas6.screenHeight);
                graphics5.setColor(255, 255, 255);
                graphics5.setFont(raceCanvas6.font);
                graphics5.drawString("HIGH SCORES", raceCanvas6.screenWidth / 2, 3, 17);
                break;
            }
            case 12: {
                this.drawWorld(p0);
                break;
            }
            case 13: {
                final Graphics graphics2 = p0;
                final RaceCanvas raceCanvas2 = this;
                // Loading screen: for 14 ticks the logo and a yellow bar growing 25 px a tick (8
                // ticks give 200 px), then loadingImage until tick 25 opens the logo screen.
                if (this.frame < 14) {
                    final int n = raceCanvas2.centerY - 25;                     
                    graphics2.setClip(raceCanvas2.centerX - raceCanvas2.logoImage.getWidth() / 2, n, raceCanvas2.screenWidth, 52);
                    graphics2.drawImage(raceCanvas2.logoImage, raceCanvas2.centerX - raceCanvas2.logoImage.getWidth() / 2, n, 20);
                    // loading bar
                    final int drawrectWidth = raceCanvas2.frame % 14;
                    graphics2.setClip(0, 0, raceCanvas2.screenWidth, raceCanvas2.screenHeight);
                    graphics2.setColor(250, 242, 0);
                    graphics2.fillRect(0, n + 38 + 1, drawrectWidth * 25, 3);
                    break;
                }
                graphics2.setClip(0, 0, raceCanvas2.screenWidth, raceCanvas2.screenHeight);
                graphics2.drawImage(raceCanvas2.loadingImage, 0, raceCanvas2.screenHeight, 36);
                if (raceCanvas2.frame > 24) {
                    raceCanvas2.textPaging = true;
                    raceCanvas2.state = 0;
                }
                break;
            }
            case 16: {
                drawNameEntry(p0);
                break;
            }
            case 17: {
                final Graphics graphics7 = p0;
                final RaceCanvas raceCanvas11 = this;
                graphics7.setColor(97, 175, 254);
                graphics7.fillRect(0, 0, raceCanvas11.screenWidth, raceCanvas11.screenHeight);
                graphics7.drawImage(raceCanvas11.headerImage, 1, 8, 20);
                graphics7.setColor(255, 255, 255);
                graphics7.setColor(255, 255, 255);
                graphics7.fillRect(raceCanvas11.screenWidth / 2 - 32 - 1, raceCanvas11.screenHeight / 2 - 32 - 1 + 5, 66, 66);
                graphics7.setClip(raceCanvas11.screenWidth / 2 - 32, raceCanvas11.screenHeight / 2 - 32 + 5, 64, 64);
                // trackArt is a row of 64 px thumbnails; trackIndex << 6 shifts it by 64 per
                // track, so track 2 shifts by 128.
                graphics7.drawImage(raceCanvas11.trackArt, raceCanvas11.screenWidth / 2 - 32 - (raceCanvas11.trackIndex << 6), raceCanvas11.screenHeight / 2 - 32 + 5, 20);
                String mapName = "";
                if (raceCanvas11.trackIndex == 0) {
                    mapName = "Grassland";
                }
                else if (raceCanvas11.trackIndex == 1) {
                    mapName = "Marine Drive";
                }
                else if (raceCanvas11.trackIndex == 2) {
                    mapName = "Kashmir";
                }
                graphics7.setClip(0, 0, raceCanvas11.screenWidth, raceCanvas11.screenHeight);
                graphics7.setFont(raceCanvas11.font);
                graphics7.setColor(255, 21, 7);
                graphics7.drawString(mapName.toUpperCase(), raceCanvas11.screenWidth / 2, raceCanvas11.screenHeight / 2 + 25 + 20 + 10, 17);
                graphics7.setClip(0, 0, raceCanvas11.screenWidth, raceCanvas11.screenHeight);
                graphics7.setColor(255, 21, 7);
                // left and right arrows
                int n56 = raceCanvas11.screenWidth / 2 - 32 - 25 - 5;
                final int n57 = raceCanvas11.screenHeight / 2 + 6;
                // Each arrow is ten vertical lines, each 2 px taller than the last: the left one
                // grows rightward so it points left, the right one mirrors it.
                for (int n58 = 0; n58 < 10; ++n58) {
                    graphics7.drawLine(n56, n57 - n58, n56, n57 + n58 + 1);
                    ++n56;
                }
                int n59 = raceCanvas11.screenWidth / 2 + 32 + 25 - 6 + 5 + 4;
                for (int n58 = 0; n58 < 10; ++n58) {
                    graphics7.drawLine(n59, n57 - n58, n59, n57 + n58 + 1);
                    --n59;
                }
                break;
            }
            case 18: {
            	drawTextScroll(p0);
            	break;
            }
            default: {
                break;
            }
        }
        // The logo, title and loading screens have no softkeys.
        if (this.state == 0 || this.state == 1 || this.state == 13) {
        	  return;
        }
        // Keeps asking refreshSoftkeys until it has chosen labels.
        while (!this.softkeysValid) {
            try {
                this.refreshSoftkeys();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        final Graphics graphics8 = p0;
        final RaceCanvas raceCanvas12 = this;
        graphics8.setColor(0);
        if (raceCanvas12.leftSoftkey != "" && !raceCanvas12.softkeysHidden) {
            graphics8.setColor(30, 118, 206);
            graphics8.fillRect(0, raceCanvas12.screenHeight - 12, raceCanvas12.screenWidth, 12);
            // A yes or submit label is left-aligned; any other left label is centred.
            if (raceCanvas12.leftSoftkey.equals("yes") || raceCanvas12.leftSoftkey.equals("Yes") || raceCanvas12.leftSoftkey.equals("YES") || raceCanvas12.leftSoftkey.equals("Submit") || raceCanvas12.leftSoftkey.equals("submit")) {
                raceCanvas12.drawBitmapText(graphics8, raceCanvas12.leftSoftkey, 2, raceCanvas12.screenHeight - 18 + 7, 20, true, 0);
            }
            else {
                raceCanvas12.drawBitmapText(graphics8, raceCanvas12.leftSoftkey, raceCanvas12.screenWidth / 2, raceCanvas12.screenHeight - 18 + 7, 17, true, 0);
            }
        }
        if (raceCanvas12.rightSoftkey != "") {
            raceCanvas12.drawBitmapText(graphics8, raceCanvas12.rightSoftkey, raceCanvas12.screenWidth - 2, raceCanvas12.screenHeight - 18 + 7, 24, true, 0);
        }
    }
    
    /**
     * Returns min + (|random| mod |max - min|), so the upper bound is excluded. (1, 4) gives 1 to
     * 3, (100, 200) gives 100 to 199, and (0, 2) gives 0 or 1. When min equals max the result is
     * 1, whatever min is.
     */
    final int randomRange(final int min, final int max) {
        final int abs = Math.abs(this.random.nextInt());
        int b = 1;
        try {
            if ((b = Math.abs(max - min)) == 0) {
                b = 1;
            }
            else {
                b = abs % Math.abs(max - min) + min;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }
    
    /**
     * Draws the rival train, its rails first, only while it is on screen.
     */
    private void drawTrain(final Graphics graphics) {
        if (this.rival.y > 0 && this.rival.Exist) {
            // Rails: a 10 px strip from x 151 of trainImage is tiled across the rival's row.
            for (int i = 0; i < this.screenWidth; i += 10) {
                graphics.setClip(i, this.rival.y, 10, this.rival.height);
                graphics.drawImage(this.trainImage, i - 151, this.rival.y, 20);
            }
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            // Four cars follow trainOrder (part 1, then part 2 three times), the first at rival.x
            // + 240 and each 78 px after the previous one, so the 73 px cars leave 5 px gaps.
            for (int j = 0; j < 4; ++j) {
                final int n = this.trainOrder[j];
                graphics.setClip(this.rival.x + this.trainWidths[0] + j * this.trainWidths[1], this.rival.y, this.trainWidths[n], this.trainHeights[n]);
                graphics.drawImage(this.trainImage, this.rival.x + this.trainWidths[0] + j * this.trainWidths[1] - this.trainSrcX[n], this.rival.y, 20);
            }
        }
    }
    
    /**
     * Chooses the menu page to show and clears the highlight: 0 and 5 lead to page 1, 3 to page 2,
     * anything else (such as 12 on leaving a race) to page 0.
     */
    private void setMenuPage(final byte b) {
        this.menuIndex = 0;
        switch (b) {
            case 0: {
                this.menuPage = 1;
                return;
            }
            case 3: {
                this.menuPage = 2;
                return;
            }
            case 5: {
                this.menuPage = 1;
                return;
            }
            default: {
                this.menuPage = 0;
                return;
            }
        }
    }
    
    /**
     * Draws text list b as a centred box: one blank font height above, between and below the
     * entries, and as wide as the widest entry plus 6 plus the width of "SPACE". Lists 4, 5, 6, 8
     * and 10 use their own rows; any other b draws row 0. Three entries of a 10 px font give a 70
     * px tall box.
     */
    private void drawMenuList(final Graphics graphics, final byte b) {
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        byte listIndex = 0;
        int lineCount = 0;
        int maxWidth = 0;
        int offsetX = 0;
        if (b == 4) {
            offsetX = -2;
        }
        switch (b) {
            case 4:
            case 5:
            case 6:
            case 8:
            case 10: {
                listIndex = b;
                break;
            }
            default:
                break;
        }
        for (int j = 0; j < this.texts[listIndex].length && this.texts[listIndex][j] != null; ++j) {
            ++lineCount;
            if (textPixelWidth(this.texts[listIndex][j]) > maxWidth) {
                maxWidth = textPixelWidth(this.texts[listIndex][j]) + 6;
            }
            if (listIndex == 10 && this.singleLine) {
                break;
            }
        }
        // The white small font is loaded from its own file only if no font image is set.
        if (this.smallFont == null) {
            try {
                this.smallFont = Image.createImage("/smallfontwhite.png");
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        final int height = this.smallFont.getHeight();
        final int n4 = height * 2;
        final int n5 = maxWidth + textPixelWidth("SPACE");
        final int n6 = ((lineCount << 1) + 1) * height;
        final int n7 = this.centerX - (n5 >> 1);
        int n8 = this.centerY - (n6 >> 1);
        graphics.setColor(30, 118, 206);
        graphics.fillRect(n7 + offsetX, n8, n5, n6);
        graphics.setColor(254, 0, 0);
        graphics.drawRect(n7 + offsetX, n8, n5, n6);
        // The pause list highlights the row of pauseIndex, one 2 × height step per entry.
        if (listIndex == 5) {
            graphics.setColor(39372);
            graphics.fillRect(n7 + 1, n8 + height - 1 + this.pauseIndex * n4, n5 - 1, height + 2);
        }
        for (int k = 0; k < lineCount; ++k) {
            // Pause entry 1 gets the sound word appended: texts[3][0] when sound is on,
            // texts[3][1] when off.
            if (listIndex == 5) {
                if (k == 1) {
                    if (this.soundOn) {
                        this.drawBitmapText(graphics, new StringBuffer().append(this.texts[listIndex][k]).append(" ").append(this.texts[3][0]).toString(), this.centerX, n8 + height, 17, true, 0);
                    }
                    else {
                        this.drawBitmapText(graphics, new StringBuffer().append(this.texts[listIndex][k]).append(" ").append(this.texts[3][1]).toString(), this.centerX, n8 + height, 17, true, 0);
                    }
                }
                else {
                    this.drawBitmapText(graphics, this.texts[listIndex][k], this.centerX, n8 + height, 17, true, 0);
                }
            }
            else {
                this.drawBitmapText(graphics, this.texts[listIndex][k], this.centerX + offsetX, n8 + height, 17, true, 0);
            }
            n8 += n4;
        }
    }
    
    /**
     * Draws the paged text of screens 5, 6 and 18 from lineList, starting at textScrollPos, 14 px
     * per line from textY2 until the offset reaches 270 (220 on screen 18), then the scroll
     * arrows. Screens 5 and 6 get a red title bar with the text of the highlighted menu entry;
     * screen 18 shows the header image and starts its text at y 50.
     */
    private void drawTextScroll(final Graphics p0) {
        try {
            p0.setColor(122, 41, 3);
            int headerBottom;
            if (this.state != 18) {
                p0.setColor(254, 0, 0);
                p0.fillRect(0, 0, this.screenWidth, 25);
                p0.setColor(255, 255, 255);
                p0.fillRect(0, 25, this.screenWidth, 2);
                p0.setColor(30, 118, 206);
                p0.fillRect(0, 27, this.screenWidth, this.screenHeight);
                p0.setColor(255, 255, 255);
                p0.setFont(this.font);
                p0.drawString(this.texts[this.menuPage][this.menuIndex], this.screenWidth / 2, 3, 17);
                headerBottom = 29;
            }
            else {
                p0.setColor(97, 175, 254);
                p0.fillRect(0, 0, this.screenWidth, this.screenHeight);
                p0.drawImage(this.headerImage, 1, 8, 20);
                p0.setColor(255, 255, 255);
                p0.setFont(this.font);
                headerBottom = 26;
                this.textY2 = 50;
            }
            final RaceCanvas raceCanvas3 = this;
            int lineOffset = 0;
            int charCount = 0;
            // linesPerPage comes from the width given to layoutText: 210 / 10 = 21.
            raceCanvas3.linesPerPage = raceCanvas3.textWidth / 10;
            int lineIndex = 0;
            byte startLine = 0;
            if (raceCanvas3.textPaging) {
                startLine = (byte) raceCanvas3.textScrollPos;
            }
            for (byte b5 = startLine; b5 < raceCanvas3.lineList.size(); ++b5) {
                if (!raceCanvas3.textPaging) {
                    if (lineIndex < raceCanvas3.textScrollPos) {
                        ++lineIndex;
                        continue;
                    }
                    if (lineIndex >= raceCanvas3.textScrollPos + raceCanvas3.linesPerPage) {
                        ++raceCanvas3.textScrollPos;
                        break;
                    }
                    ++lineIndex;
                }
                final String str = (String) raceCanvas3.lineList.elementAt(b5);
                final int visibleChars = 0 - charCount;
                charCount += str.length();
                if (!raceCanvas3.textPaging && 0 < charCount) {
                    final String part = str.substring(0, visibleChars);
                    if (raceCanvas3.announcing) {
                        raceCanvas3.drawBitmapText(p0, part, raceCanvas3.textX, raceCanvas3.textY2 + lineOffset, 20, true, 0);
                        break;
                    }
                    raceCanvas3.drawBitmapText(p0, part, raceCanvas3.screenWidth / 2, raceCanvas3.textY2 + lineOffset, 17, true, 0);
                    break;
                }
                if (!raceCanvas3.textPaging) {
                    if (raceCanvas3.announcing) {
                        raceCanvas3.drawBitmapText(p0, str, raceCanvas3.textX, raceCanvas3.textY2 + lineOffset, 20, true, 0);
                    }
                    else {
                        raceCanvas3.drawBitmapText(p0, str, raceCanvas3.screenWidth / 2, raceCanvas3.textY2 + lineOffset, 17, true, 0);
                    }
                    lineOffset += 14;
                }
                else {
                    int maxOffset;
                    if (raceCanvas3.state == 18) {
                        maxOffset = 220;
                    }
                    else {
                        maxOffset = 270;
                    }
                    if (lineOffset < maxOffset) {
                        if (raceCanvas3.announcing) {
                            raceCanvas3.drawBitmapText(p0, str, raceCanvas3.textX, raceCanvas3.textY2 + lineOffset, 20, true, 0);
                        }
                        else {
                            raceCanvas3.drawBitmapText(p0, str, raceCanvas3.screenWidth / 2, raceCanvas3.textY2 + lineOffset, 17, true, 0);
                        }
                        lineOffset += 14;
                    }
                }
            }
            if (!raceCanvas3.textPaging) {
                int y = 0;
                final int first = raceCanvas3.wrapBuffer.size() <= raceCanvas3.linesPerPage ? 0 : raceCanvas3.wrapBuffer.size() - raceCanvas3.linesPerPage;
                int drawn = 0;
                for (int i = first; i < raceCanvas3.wrapBuffer.size() && drawn < raceCanvas3.linesPerPage; ++i, ++drawn) {
                    final String str = (String) raceCanvas3.wrapBuffer.elementAt(i);
                    if (raceCanvas3.announcing) {
                        raceCanvas3.drawBitmapText(p0, str, 0, y + 0, 20, true, 0);
                    }
                    else {
                        raceCanvas3.drawBitmapText(p0, str, raceCanvas3.screenWidth / 2, y + 0, 17, true, 0);
                    }
                    y += 14;
                }
            }
            // scroll arrows
            final int x = this.centerX - 4;
            p0.setColor(254, 0, 0);
            for (int i = 0; i < 4; ++i) {
                if (this.textScrollPos > 0) {
                    final int n11 = headerBottom + 4;
                    p0.drawLine(x + i, n11 - i, x + 7 - i, n11 - i);
                }
                // No down arrow on screen 5; elsewhere it shows while textScrollPos + linesPerPage
                // - 2 is under the line count, e.g. 0 + 21 - 2 = 19 < 30 lines.
                if (this.state != 5 && this.textScrollPos + this.linesPerPage - 2 < this.lineList.size()) {
                    final int n12 = this.screenHeight - 5;
                    p0.drawLine(x + i, n12 + i, x + 7 - i, n12 + i);
                }
            }
            return;
        }
        catch (Exception ex17) {
            return;
        }
    }
    
    /**
     * Splits currentText at '|' into lineList and records the text origin (n, n2), the width n3
     * and textCharCount, the number of characters without separators. "ab|cd" gives ["ab", "cd"]
     * and 4; text with no '|' gives one line, and a trailing '|' adds an empty last line.
     */
    private void layoutText(final int n, final int n2, final int n3) {
        this.wrappedText = this.currentText;
        final int[] array = new int[100];
        final char[] charArray = this.wrappedText.toCharArray();
        int spaceCount = -1;
        int lineStart = 0;
        this.textWidth = n3;
        this.textX = n;
        this.textY2 = n2;
        try {
            for (int n5 = 0; n5 < charArray.length; ++n5) {
                charToIndex(charArray[n5]);
                if (charArray[n5] == ' ') {
                    ++spaceCount;
                    array[spaceCount] = n5;
                }
            }
        }
        catch (Exception ex) {}
        this.wrappedText = new String(charArray);
        // leftAligned decides which of the two vectors becomes lineList; the other becomes
        // wrapBuffer. lineList is emptied before it is refilled.
        if (this.leftAligned) {
            this.lineList = this.lineBufA;
            this.wrapBuffer = this.lineBufB;
        }
        else {
            this.lineList = this.lineBufB;
            this.wrapBuffer = this.lineBufA;
        }
        this.lineList.removeAllElements();
        // '|' separates lines
        for (int n6 = 0; n6 < charArray.length; ++n6) {
            if (charArray[n6] == '|') {
                final String str = this.wrappedText.substring(lineStart, n6);
                this.lineList.addElement(str);
                lineStart = n6 + 1;
            }
        }
        this.lineList.addElement(this.wrappedText.substring(lineStart, this.wrappedText.length()));
        this.textCharCount = 0;
        for (byte n7 = 0; n7 < this.lineList.size(); ++n7) {
            this.textCharCount += ((String) this.lineList.elementAt(n7)).length();
        }
    }
    
    /**
     * Draws s with the bitmap fonts, one clip and drawImage per glyph. Horizontally only anchor 17
     * centres and 24 right-aligns, by the textPixelWidth result; other anchors, such as 33, start
     * at n. Vertically an anchor without TOP moves up 10 for BOTTOM, 9 for BASELINE or 4 for
     * VCENTER.
     */
    private void drawBitmapText(final Graphics graphics, final String s, final int n, final int n2, final int n3, final boolean b, final int n4) {
        try {
            if (this.bigFont == null) {
                this.bigFont = Image.createImage("/bigfontwhite.png");
            }
            if (this.digitsImage == null) {
                this.digitsImage = Image.createImage("/nos.png");
            }
            final int textPixelWidth = textPixelWidth(s);
            int x;
            if (n3 == 17) {
                x = n - (textPixelWidth >> 1);
            }
            else if (n3 == 24) {
                x = n - textPixelWidth;
            }
            else {
                x = n;
            }
            int y;
            if ((n3 & 0x10) == 0x0) {
                if ((n3 & 0x20) != 0x0) {
                    y = n2 - 10;
                }
                else if ((n3 & 0x40) != 0x0) {
                    y = n2 - 9;
                }
                else if ((n3 & 0x2) != 0x0) {
                    y = n2 - 4;
                }
                else {
                    y = n2;
                }
            }
            else {
                y = n2;
            }
            this.lastStringLength = s.length();
            for (int index = 0; index < this.lastStringLength; ++index) {
                final char char1 = s.charAt(index);
                final int glyph = charToIndex(char1);
                // Digits come from digitsImage and advance 7 px: '1' shows a 4 px cell from source
                // x 6, '0' the cell at x 0, and 2 to 9 the 6 px starting at 6d - 2, so '5' comes
                // from x 28.
                if (char1 >= '0' && char1 <= '9') {
                    final int digit = char1 - '0';
                    int shift = 0;
                    if (digit > 1) {
                        shift = -2;
                    }
                    if (digit != 1) {
                        graphics.setClip(x, y + 1, 6, 7);
                        graphics.drawImage(this.digitsImage, x - digit * 6 - shift, y + 1, 20);
                        x += 7;
                    }
                    else if (digit == 1) {
                        graphics.setClip(x, y + 1, 4, 7);
                        graphics.drawImage(this.digitsImage, x - 6, y + 1, 20);
                        x += 7;
                    }
                }
                else if ((char1 >= 'A' && char1 <= 'Z') || char1 == '@' || char1 == '*' || char1 == '#' || char1 == '(' || char1 == ')' || char1 == '?' || (char1 >= 'a' && char1 <= 'z') || char1 == ',' || char1 == '`' || char1 == '!' || char1 == '-' || char1 == ' ' || char1 == ':' || char1 == '\'' || char1 == '.' || char1 == '/') {         
                    graphics.setClip(x, y, RaceCanvas.charWidthBig[glyph], this.bigFont.getHeight());
                    graphics.drawImage(this.bigFont, x - RaceCanvas.charOffsetBig[glyph], y, 20);
                    x += RaceCanvas.charWidthBig[glyph] + 1;
                }
                else if (char1 == ' ') {
                    x += RaceCanvas.charAdvance[charToIndex(char1)];
                }
            }
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            return;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
    }
    
    /**
     * Maps a character to a glyph index: digits 0 to 9, letters 1 to 26 whatever their case ('a'
     * and 'A' both 1), punctuation 27 to 40, space the last index (41), anything else 0, whose
     * width is 0. Digits and letters share indices, so width lookups for digits read letter
     * widths.
     */
    private static int charToIndex(final char c) {
        final char lowerCase;
        if ((lowerCase = Character.toLowerCase(c)) >= '0' && lowerCase <= '9') {
            return lowerCase - '0';
        }
        if ((lowerCase >= 'a' && lowerCase <= 'z') || (lowerCase >= 'A' && lowerCase <= 'Z')) {
            return lowerCase - 'a' + 1;
        }
        if (lowerCase == ',') {
            return 30;
        }
        if (lowerCase == ':') {
            return 31;
        }
        if (lowerCase == '`' || lowerCase == '\'') {
            return 28;
        }
        if (lowerCase == '!') {
            return 32;
        }
        if (lowerCase == '-') {
            return 33;
        }
        if (lowerCase == '.') {
            return 35;
        }
        if (lowerCase == '/') {
            return 36;
        }
        if (lowerCase == '(') {
            return 37;
        }
        if (lowerCase == ')') {
            return 38;
        }
        if (lowerCase == '*') {
            return 39;
        }
        if (lowerCase == '#') {
            return 40;
        }
        if (lowerCase == ' ') {
            return RaceCanvas.charWidthBig.length - 1;
        }
        if (lowerCase == '@') {
            return 27;
        }
        if (lowerCase == '?') {
            return 34;
        }
        return 0;
    }
   
    /**
     * Measures s: capitals add their glyph width, other characters their advance plus 1 unless
     * last, and 1 is added at the end. "AB" gives 6 + 6 + 1 = 13; "ab" gives 7 + 6 + 1 = 14.
     */
    private static int textPixelWidth(final String s) {
        int n = 0;
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) >= 'A' && s.charAt(i) <= 'Z') {
                n += RaceCanvas.charWidthBig[charToIndex(s.charAt(i))];
            }
            else {
                n += RaceCanvas.charAdvance[charToIndex(s.charAt(i))];
                if (i != s.length() - 1) {
                    n += 1;
                }
            }
        }
        return n + 1;
    }
    
    /**
     * Draws the race screen back to front: road tiles, start flags, wheel, scenery, hazards and
     * extras, racers, HUD, the train and the player in an order set by the hit state, the flying
     * sprite, then message text, start lights and pause menu. It also advances animation counters
     * and, through the lights, starts the race, so each paint is one step of those sequences.
     */
    private void drawWorld(final Graphics graphics) {
        for (int i = 0; i < this.laneCount - 1; ++i) {
            // Five of the six tiles are drawn, each at its Obstacle's value as y.
            graphics.drawImage(this.backgrounds[this.trackIndex], 0, this.obstacles[i].value, 20);
        }
        // The start flag row is 20 copies of flagImage 8 px apart, from x 78 to 230.
        if (this.flagShown) {
            int value = this.lanePositions[0];
            for (int j = 1; j < 21; ++j) {
                value += 8;
                graphics.drawImage(this.flagImage, value, this.overlayY, 20);
            }
        }
        final Graphics graphics2 = graphics;
        final RaceCanvas raceCanvas = this;
        try {
            graphics2.setClip(0, 0, raceCanvas.screenWidth, raceCanvas.screenHeight);
            if (raceCanvas.bonusSprite.Exist) {
                // The wheel frame advances once per visible paint and cycles 1, 2, 1, 2: after
                // frame 2 it is set to 0 and incremented again before the next draw.
                if (raceCanvas.visible) {
                    ++raceCanvas.frameIndex;
                }
                graphics2.setClip(raceCanvas.bonusSprite.x + raceCanvas.wheelShiftX[raceCanvas.frameIndex], raceCanvas.bonusSprite.y + raceCanvas.wheelShiftY[raceCanvas.frameIndex], raceCanvas.wheelWidth[raceCanvas.frameIndex], raceCanvas.wheelHeights[raceCanvas.frameIndex] + 6);
                graphics2.drawImage(raceCanvas.bonusImage, raceCanvas.bonusSprite.x - raceCanvas.wheelOffsetX[raceCanvas.frameIndex] + raceCanvas.wheelShiftX[raceCanvas.frameIndex], raceCanvas.bonusSprite.y - raceCanvas.wheelOffsetY[raceCanvas.frameIndex] + raceCanvas.wheelShiftY[raceCanvas.frameIndex], 20);
                if (raceCanvas.frameIndex == 2) {
                    raceCanvas.frameIndex = 0;
                }
                graphics2.setClip(0, 0, raceCanvas.screenWidth, raceCanvas.screenHeight);
            }
            for (int n = 0; n < raceCanvas.sideSprites.length; ++n) {
                if (raceCanvas.sideSprites[n].Exist) {
                    // Scenery on track 2 comes from sideImage and on track 0 from roadImage; track
                    // 1 uses the lower and pickup sprites drawn further down.
                    if (raceCanvas.trackIndex == 2) {
                        graphics2.setClip(raceCanvas.sideSprites[n].x, raceCanvas.sideSprites[n].y, raceCanvas.sideSprites[n].width, raceCanvas.sideSprites[n].height);                                            
                        graphics2.drawImage(raceCanvas.sideImage, raceCanvas.sideSprites[n].x - raceCanvas.sideSprites[n].srcX, raceCanvas.sideSprites[n].y - raceCanvas.sideSprites[n].srcY, 20);
                    }
                    else if (raceCanvas.trackIndex == 0) {
                        graphics2.setClip(raceCanvas.sideSprites[n].x, raceCanvas.sideSprites[n].y, raceCanvas.sideSprites[n].width, raceCanvas.sideSprites[n].height);
                        graphics2.drawImage(raceCanvas.roadImage, raceCanvas.sideSprites[n].x - raceCanvas.sideSprites[n].srcX, raceCanvas.sideSprites[n].y - raceCanvas.sideSprites[n].srcY, 20);
                    }
                }
            }
            if (raceCanvas.mode == 4) {
                graphics2.setClip(0, 0, raceCanvas.screenWidth, raceCanvas.screenHeight);
                for (int n = 0; n < raceCanvas.hazards.length; ++n) {
                    if (raceCanvas.hazards[n].Exist) {
                        // On track 0 a type 17 hazard is cut from roadImage at (63, 37) instead of
                        // from the hazard image.
                        if (raceCanvas.hazards[n].type == 17 && raceCanvas.trackIndex == 0) {
                            graphics2.setClip(raceCanvas.hazards[n].x, raceCanvas.hazards[n].y, raceCanvas.hazards[n].width, raceCanvas.hazards[n].height);                            
                            graphics2.drawImage(raceCanvas.roadImage, raceCanvas.hazards[n].x - 63, raceCanvas.hazards[n].y - 37, 20);
                        }
                        else {
                            graphics2.setClip(raceCanvas.hazards[n].x, raceCanvas.hazards[n].y, raceCanvas.hazards[n].width, raceCanvas.hazards[n].height);
                            graphics2.drawImage(raceCanvas.hazardImage, raceCanvas.hazards[n].x - raceCanvas.hazards[n].srcX, raceCanvas.hazards[n].y - raceCanvas.hazards[n].srcY, 20);
                            // Type 21 gets a sparkle whose y offset steps 8, 4, 0 and back to 8,
                            // once per visible paint.
                            if (raceCanvas.hazards[n].type == 21 && raceCanvas.visible) {
                                graphics2.drawImage(raceCanvas.sparkleImage, raceCanvas.hazards[n].x + 18, raceCanvas.hazards[n].y + raceCanvas.flashFrame, 20);
                                if (raceCanvas.flashFrame == 0) {
                                    raceCanvas.flashFrame = 8;
                                }
                                else {
                                    raceCanvas.flashFrame -= 4;
                                }
                            }
                        }
                    }
                }
                for (int n = 0; n < raceCanvas.extras.length; ++n) {
                    if (raceCanvas.extras[0].Exist) {
                        graphics2.setClip(raceCanvas.extras[0].x, raceCanvas.extras[0].y, raceCanvas.extras[0].width, raceCanvas.extras[0].height);                        
                        graphics2.drawImage(raceCanvas.extraImage, raceCanvas.extras[0].x - raceCanvas.extras[0].srcX, raceCanvas.extras[0].y - raceCanvas.extras[0].srcY, 20);
                    }
                }
            }
            if (raceCanvas.trackIndex == 1) {
                for (int n = 0; n < raceCanvas.lowerSprites.length; ++n) {
                    if (raceCanvas.lowerSprites[n].Exist) {
                        graphics2.setClip(raceCanvas.lowerSprites[n].x, raceCanvas.lowerSprites[n].y, raceCanvas.lowerSprites[n].width, raceCanvas.lowerSprites[n].height);                        
                        graphics2.drawImage(raceCanvas.sideImage, raceCanvas.lowerSprites[n].x - raceCanvas.lowerSprites[n].srcX, raceCanvas.lowerSprites[n].y - raceCanvas.lowerSprites[n].srcY, 20);
                    }
                }
                for (int n = 0; n < raceCanvas.pickupSprites.length; ++n) {
                    if (raceCanvas.pickupSprites[n].Exist) {
                        graphics2.setClip(raceCanvas.pickupSprites[n].x, raceCanvas.pickupSprites[n].y, 29, 34);                        
                        graphics2.drawImage(raceCanvas.sideImage, raceCanvas.pickupSprites[n].x - raceCanvas.pickupSprites[n].srcX, raceCanvas.pickupSprites[n].y - raceCanvas.pickupSprites[n].srcY, 20);
                    }
                }
            }
            int n2 = 0;
            for (int l = 0; l < raceCanvas.racers.length; ++l) {
                // Moving racers shift the source 39 px on even frames while the race runs,
                // alternating between two cells.
                if (raceCanvas.visible && raceCanvas.racers[l].currentSpeed > 0 && raceCanvas.frame % 2 == 0 && raceCanvas.raceRunning) {
                    n2 = 39;
                }
                graphics2.setClip(raceCanvas.racers[l].x, raceCanvas.racers[l].y, raceCanvas.racers[l].width, raceCanvas.racers[l].height);                
                graphics2.drawImage(raceCanvas.racerImage, raceCanvas.racers[l].x - raceCanvas.racers[l].srcX - n2, raceCanvas.racers[l].y - raceCanvas.racers[l].srcY, 20);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        final Graphics graphics3 = graphics;
        final RaceCanvas raceCanvas2 = this;
        // HUD: a 29 px button image near each bottom corner, the place box "rank/3" top right, the
        // speed needle and the energy bar.
        final int n5 = raceCanvas2.screenHeight - 30 - 5;
        graphics3.setClip(raceCanvas2.screenWidth - 50, n5, 50, 30);
        graphics3.drawImage(raceCanvas2.buttonImage, raceCanvas2.screenWidth - 50 - 29, n5, 20);
        graphics3.setClip(1, n5, 29, 30);
        graphics3.drawImage(raceCanvas2.buttonImage, 1, n5, 20);
        graphics3.setClip(0, 0, raceCanvas2.screenWidth, raceCanvas2.screenHeight);
        graphics3.setColor(0, 0, 0);
        final Font hudFont = graphics3.getFont();
        final int stringWidth = hudFont.stringWidth(new StringBuffer().append(raceCanvas2.mickey.rank).append("/").append("3").toString()) + 4;
        final int n6 = raceCanvas2.screenWidth - stringWidth - 3;
        graphics3.fillRect(n6, 2, stringWidth + 1, 24);
        graphics3.setColor(255, 255, 255);
        graphics3.drawRect(n6, 2, stringWidth + 1, 24);
        graphics3.drawString(new StringBuffer().append(raceCanvas2.mickey.rank).append("/").append("3").toString(), raceCanvas2.screenWidth - 4, 3, 24);
        graphics3.setColor(255, 0, 0);
        // speedometer needle
        int n8 = 0;
        // Needle index is the speed clamped to 0..19: speed 25 uses 19, a negative speed uses 0,
        // speed 7 puts the tip at (10, 7).
        if (raceCanvas2.mickey.speed > -1 && (n8 = raceCanvas2.mickey.speed) > raceCanvas2.needleX.length - 1) {
            n8 = raceCanvas2.needleX.length - 1;
        }
        graphics3.setClip(2, 0, raceCanvas2.screenWidth, raceCanvas2.screenHeight);
        graphics3.drawLine(2, n5 + 28 - 2, 2 + raceCanvas2.needleX[n8], n5 + 28 - 2 - raceCanvas2.needleY[n8]);
        graphics3.setClip(0, 0, raceCanvas2.screenWidth, raceCanvas2.screenHeight);
        // Bar colour: green above 70, amber from 41 to 70, red from 0 to 40. Width is energy / 2
        // up to 45 px, 2 px for energy 1 to 4, none at 0; energy 60 gives a 30 px amber bar.
        if (raceCanvas2.energy > 70 && raceCanvas2.energy <= 100) {
        	graphics3.setColor(0, 128, 0);
        }
        else if (raceCanvas2.energy > 40 && raceCanvas2.energy <= 70) {
            graphics3.setColor(255, 192, 0);
        }
        else if (raceCanvas2.energy >= 0 && raceCanvas2.energy <= 40) {
            graphics3.setColor(255, 45, 45);
        }
        int n9 = raceCanvas2.energy / 2;
        if (n9 >= 44) {
            n9 = 45;
        }
        if (raceCanvas2.energy <= 4) {
            n9 = 2;
            if (raceCanvas2.energy == 0) {
                n9 = 0;
            }
        }
        graphics3.fillRect(raceCanvas2.screenWidth - 46 - 1, n5 + 23, n9, 4);
        final Graphics graphics4 = graphics;
        final RaceCanvas raceCanvas3 = this;
        // In the hit state the train is drawn before the player so the player stays on top; in any
        // other state it is drawn after.
        if (this.rival != null && raceCanvas3.rival.Exist && raceCanvas3.mickey.id == raceCanvas3.stateHit) {
            raceCanvas3.drawTrain(graphics4);
        }
        // stateFrames and frameCodes are both indexed by the player's [id][state] (animation row,
        // step), so each frameCodes row must be at least as long as the matching stateFrames row.
        // Frame ids index the frame source and size tables (8 entries). Effect codes index the
        // effect tables (11 entries), where entry 10 has zero size and draws nothing.
        final byte frameId = RaceCanvas.stateFrames[raceCanvas3.mickey.id][raceCanvas3.mickey.state];
        int lift = 0;
        if (raceCanvas3.mickey.id == raceCanvas3.stateHit) {
            lift = 3;
        }
        // The frame is centred on the player's box: a frame 12 px taller than the box is drawn 6
        // px higher, and the hit state lifts it another 3 px.
        int drawY = raceCanvas3.mickey.posY - (raceCanvas3.frameHeights[frameId] - raceCanvas3.mickey.height) / 2 - lift;
        int drawX = raceCanvas3.mickey.posX - (raceCanvas3.frameWidths[frameId] - raceCanvas3.mickey.width) / 2;
        graphics4.setClip(drawX, drawY, raceCanvas3.frameWidths[frameId], raceCanvas3.frameHeights[frameId]);
        System.out.println(new StringBuffer().append("MICKEY X:  ").append(drawX).toString());
        graphics4.drawImage(raceCanvas3.mickeyImage, drawX - raceCanvas3.frameSrcX[frameId], drawY - raceCanvas3.frameSrcY[frameId], 20);
        final byte effect = raceCanvas3.frameCodes[raceCanvas3.mickey.id][raceCanvas3.mickey.state];
        // The hit effect is drawn twice, just left and just right of the frame, lined up with the
        // bottom of the player's box.
        if (raceCanvas3.mickey.id == raceCanvas3.stateHit) {
            graphics4.setClip(drawX - raceCanvas3.effectWidths[effect], drawY + raceCanvas3.mickey.height - raceCanvas3.effectHeights[effect], raceCanvas3.effectWidths[effect], raceCanvas3.effectHeights[effect]);
            graphics4.drawImage(raceCanvas3.effectImage, drawX - raceCanvas3.effectWidths[effect] - raceCanvas3.effectSrcX[effect], drawY + raceCanvas3.mickey.height - raceCanvas3.effectHeights[effect] - raceCanvas3.effectSrcY[effect], 20);
            graphics4.setClip(drawX + raceCanvas3.mickey.width, drawY + raceCanvas3.mickey.height - raceCanvas3.effectHeights[effect], raceCanvas3.effectWidths[effect], raceCanvas3.effectHeights[effect]);
            graphics4.drawImage(raceCanvas3.effectImage, drawX + raceCanvas3.mickey.width - raceCanvas3.effectSrcX[effect], drawY + raceCanvas3.mickey.height - raceCanvas3.effectHeights[effect] - raceCanvas3.effectSrcY[effect], 20);
        }
        // Jump effects are nudged per code, e.g. code 2 is drawn 6 px right and 8 px up.
        if (raceCanvas3.mickey.id == raceCanvas3.stateJump) {
            if (effect == 0) {
                drawY -= 9;
            }
            else if (effect == 1) {
                drawY -= 4;
            }
            else if (effect == 2) {
                drawX += 6;
                drawY -= 8;
            }
            else if (effect == 3 || effect == 4) {
                drawX += 8;
                drawY += 18;
            }
            graphics4.setClip(drawX, drawY, raceCanvas3.effectWidths[effect], raceCanvas3.effectHeights[effect]);
            graphics4.drawImage(raceCanvas3.effectImage, drawX - raceCanvas3.effectSrcX[effect], drawY - raceCanvas3.effectSrcY[effect], 20);
        }
        // Slide and duck effects: code 5 moves 4 px right and 10 up, codes 3 and 4 move 8 right
        // and 17 down.
        if (raceCanvas3.mickey.id == raceCanvas3.stateSlide || raceCanvas3.mickey.id == raceCanvas3.stateDuck) {
            if (effect == 5) {
                drawX += 4;
                drawY -= 10;
            }
            if (effect == 3 || effect == 4) {
                drawX += 8;
                drawY += 17;
            }
            graphics4.setClip(drawX, drawY, raceCanvas3.effectWidths[effect], raceCanvas3.effectHeights[effect]);
            graphics4.drawImage(raceCanvas3.effectImage, drawX - raceCanvas3.effectSrcX[effect], drawY - raceCanvas3.effectSrcY[effect], 20);
        }
        if (raceCanvas3.rival != null && raceCanvas3.rival.Exist && raceCanvas3.mickey.id != raceCanvas3.stateHit) {
            raceCanvas3.drawTrain(graphics4);
        }
        // The flying sprite only appears while the race runs and raceTime is under 11000.
        if (this.raceTime < 11000 && this.raceRunning) {
            final Graphics graphics6 = graphics;
            final RaceCanvas raceCanvas13 = this;
            graphics6.setClip(0, 0, raceCanvas13.screenWidth, raceCanvas13.screenHeight);
            if (raceCanvas13.flyActive) {
                if (raceCanvas13.flyFrame > 100) {
                    raceCanvas13.flyFrame = 0;
                }
                graphics6.setClip(0, 0, raceCanvas13.screenWidth, raceCanvas13.screenHeight);
                graphics6.drawImage(raceCanvas13.flyerImage, raceCanvas13.flyX, raceCanvas13.flyY, 20);
                if (!raceCanvas13.pauseMenuOpen && !raceCanvas13.roundOver) {
                    ++raceCanvas13.flyFrame;
                }
                graphics6.setClip(0, 0, raceCanvas13.screenWidth, raceCanvas13.screenHeight);
            }
            else if (!raceCanvas13.flyActive) {
                // After flyDelay paints it is launched below the screen, from the left (x 1,
                // steering right) or the right (x screenWidth - 55, steering left) by
                // randomRange(0, 2), and a new delay of 100 to 199 paints is drawn.
                ++raceCanvas13.flyTimer;
                if (raceCanvas13.flyTimer > raceCanvas13.flyDelay) {
                    raceCanvas13.flyIndex = raceCanvas13.randomRange(0, 2);
                    switch (raceCanvas13.flyIndex) {
                        case 0: {
                            raceCanvas13.flyX = 1;
                            raceCanvas13.steerVelocity = 2;
                            raceCanvas13.flyY = raceCanvas13.screenHeight + 20;
                            raceCanvas13.flyBaseY = raceCanvas13.flyY - 16;
                            raceCanvas13.flyActive = true;
                            raceCanvas13.flyTimer = 0;
                            raceCanvas13.flyDelay = raceCanvas13.randomRange(100, 200);
                            break;
                        }
                        case 1: {
                            raceCanvas13.flyX = raceCanvas13.screenWidth - 55;
                            raceCanvas13.flyY = raceCanvas13.screenHeight + 20;
                            raceCanvas13.steerVelocity = -2;
                            raceCanvas13.flyBaseY = raceCanvas13.flyY - 16;
                            raceCanvas13.flyActive = true;
                            raceCanvas13.flyTimer = 0;
                            raceCanvas13.flyDelay = raceCanvas13.randomRange(100, 200);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        }
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        // Announcement: info bar and fixed instruction lines, 14 px apart from textBaseY + 80.
        if (this.announcing) {
            try {
                graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                drawInfoBar(graphics);
                graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                final int step = this.lineHeight - 4;
                int lineY = this.textBaseY + 80;
                this.drawBitmapText(graphics, "Mickey you ".toUpperCase(), 4 + this.nameMargin, lineY, 20, true, 0);
                lineY += step;
                this.drawBitmapText(graphics, "have to start  ".toUpperCase(), 4 + this.nameMargin, lineY, 20, true, 0);
                lineY += step;
                this.drawBitmapText(graphics, "the race after".toUpperCase(), 4 + this.nameMargin, lineY, 20, true, 0);
                lineY += step;
                this.drawBitmapText(graphics, "green  light ".toUpperCase(), 4 + this.nameMargin, lineY, 20, true, 0);
                this.drawBitmapText(graphics, "switches on ".toUpperCase(), 4 + this.nameMargin, lineY + step, 20, true, 0);
                graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                Thread.sleep(10L);
            }
            catch (Exception ex3) {
                graphics.setColor(0, 0, 0);
                graphics.drawString(ex3.toString(), -30, 20, 20);
                ex3.printStackTrace();
            }
        }
        // Loss: the out-of-energy text when the round ended at energy 0, else the lost text; both
        // show tries left as 3 - attempts.
        if (this.resultState == 20) {
            drawInfoBar(graphics);
            if (this.raceEnded && this.energy == 0) {
                final int step = this.lineHeight;
                int lineY = this.textBaseY + 80;
                this.drawBitmapText(graphics, "Mickey you are".toUpperCase(), 4 + this.nameMargin, lineY, 20, true, 0);
                lineY += step;
                this.drawBitmapText(graphics, "out of energy,".toUpperCase(), 4 + this.nameMargin, lineY, 20, true, 0);
                lineY += step;
                this.drawBitmapText(graphics, new StringBuffer().append("tries left : ").append(3 - this.attempts).toString().toUpperCase(), 4 + this.nameMargin, lineY, 20, true, 0);
                this.drawBitmapText(graphics, "Try again ?".toUpperCase(), 4 + this.nameMargin, lineY + step, 20, true, 0);
            }
            else {
                final int step = this.lineHeight;
                int lineY = this.textBaseY + 80;
                this.drawBitmapText(graphics, "Oops! You lost".toUpperCase(), 2 + this.nameMargin, lineY, 20, true, 0);
                lineY += step;
                this.drawBitmapText(graphics, "the race Mickey.".toUpperCase(), 2 + this.nameMargin, lineY, 20, true, 0);
                lineY += step;
                this.drawBitmapText(graphics, new StringBuffer().append("tries left : ").append(3 - this.attempts).toString().toUpperCase(), 2 + this.nameMargin, lineY, 20, true, 0);
                this.drawBitmapText(graphics, "Try again ?".toUpperCase(), 2 + this.nameMargin, lineY + step, 20, true, 0);
            }
        }
        else if (this.resultState == 19) {
            drawInfoBar(graphics);
            if (this.mode == 3) {
                final int step = this.lineHeight;
                int lineY = this.textBaseY + 80;
                this.drawBitmapText(graphics, "Great show ".toUpperCase(), 4 + this.nameMargin, lineY, 20, true, 0);
                lineY += step;
                this.drawBitmapText(graphics, "Mickey, well ".toUpperCase(), 4 + this.nameMargin, lineY, 20, true, 0);
                lineY += step;
                this.drawBitmapText(graphics, "done, you have".toUpperCase(), 4 + this.nameMargin, lineY, 20, true, 0);
                this.drawBitmapText(graphics, "won, this race.".toUpperCase(), 4 + this.nameMargin, lineY + step, 20, true, 0);
            }
            else if (this.mode == 4) {
                if (this.trackIndex != 2) {
                    int lineY = this.textBaseY + 80;
                    final int step = this.lineHeight - 4;
                    this.drawBitmapText(graphics, "Wow! Mickey ".toUpperCase(), 4 + this.nameMargin, lineY, 20, true, 0);
                    lineY += step;
                    this.drawBitmapText(graphics, "you have won".toUpperCase(), 4 + this.nameMargin, lineY, 20, true, 0);
                    lineY += step;
                    this.drawBitmapText(graphics, "this race, lets".toUpperCase(), 4 + this.nameMargin, lineY, 20, true, 0);
                    lineY += step;
                    this.drawBitmapText(graphics, "see what you ".toUpperCase(), 4 + this.nameMargin, lineY, 20, true, 0);
                    this.drawBitmapText(graphics, "do in next one".toUpperCase(), 4 + this.nameMargin, lineY + step, 20, true, 0);
                }
                else {
                    int lineY = this.textBaseY + 80;
                    final int step = this.lineHeight;
                    this.drawBitmapText(graphics, "Excellent! You".toUpperCase(), 4 + this.nameMargin, lineY, 20, true, 0);
                    lineY += step;
                    this.drawBitmapText(graphics, "have won all".toUpperCase(), 4 + this.nameMargin, lineY, 20, true, 0);
                    this.drawBitmapText(graphics, "the races".toUpperCase(), 4 + this.nameMargin, lineY + step, 20, true, 0);
                }
            }
        }
        else if (this.resultState == 21) {
            drawInfoBar(graphics);
            this.scoreHold = 0;
            this.drawBitmapText(graphics, new StringBuffer().append("SCORE :").append(this.score).toString(), 4 + this.nameMargin, this.textBaseY + 100, 20, true, 0);
        }
        else {
            this.scoreHold = 0;
        }
        // Small red triangle in the bottom left corner.
        graphics.setColor(255, 0, 0);
        for (int n33 = 0; n33 < 4; ++n33) {
            graphics.drawLine(5 - n33, this.screenHeight - 1 - n33, n33 + 5, this.screenHeight - 1 - n33);
        }
        // Start lights. paint sleeps 300 ms per step, so the 7 steps of lightFrames take about
        // 2.1 s of paints before raceRunning turns on and music starts. The lights are cut from
        // lightsImage using the light size tables.
        if (this.lightsShowing) {
            // start lights sequence
            final int lightsX = (this.screenWidth - this.lightsImage.getWidth()) / 2;
            graphics.setClip(lightsX, 100, this.lightWidths[0], this.lightHeights[0]);
            graphics.drawImage(this.lightsImage, lightsX, 100, 20);
            // Light n sits 27 px right of light n - 1, and the first sits 23 px in, so frames 1, 2
            // and 3 land at +23, +50 and +77. Each step draws a light and then its second image
            // from lightSecondFrames.
            if (this.lightStep > 0) {
                final byte light = this.lightFrames[this.lightStep];
                final int lightX = lightsX + 23 + (light - 1) * 27;
                graphics.setClip(lightX, 114, this.lightWidths[light], this.lightHeights[light]);
                graphics.drawImage(this.lightsImage, lightX - this.lightSrcX[light], 114 - this.lightSrcY[light], 20);
                final byte second = this.lightSecondFrames[this.lightStep];
                graphics.setClip(lightX, 114, this.lightWidths[second], this.lightHeights[second]);
                graphics.drawImage(this.lightsImage, lightX - this.lightSrcX[second], 114 - this.lightSrcY[second], 20);
            }
            try {
                Thread.sleep(300L);
            }
            catch (Exception ex4) {}
            if (!this.pauseMenuOpen) {
                if (this.lightStep < this.lightFrames.length - 1) {
                    ++this.lightStep;                                    
                }
                else {
                    this.lightStep = 0;
                    this.raceRunning = true;
                    if (this.soundOn) {
                        this.midlet.playMusic(0);
                    }
                    this.lightsShowing = false;                                   
                }
            }
        }
        // The pause list, or the quit question (list 8), is drawn over everything else.
        if (this.pauseMenuOpen) {
            if (!this.quitConfirm) {
                this.drawMenuList(graphics, (byte) 5);
                return;
            }
            this.drawMenuList(graphics, (byte) 8);
        }
    }
    
    /**
     * Box behind race messages: a black 80 px band with a 1 px white edge from textBaseY + 71, the
     * title image above it except during the announcement, the banner anchored at its bottom
     * right, and a blue strip along the screen bottom.
     */
    private void drawInfoBar(final Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, this.textBaseY + 71, this.screenWidth, 82);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, this.textBaseY + 72, this.screenWidth, 80);
        if (!this.announcing) {            
            graphics.drawImage(this.titleImage, 3 + this.nameMargin, this.textBaseY, 20);
        }
        graphics.drawImage(this.bannerImage, this.screenWidth, this.textBaseY + 72 + 80, 40);
        graphics.setColor(30, 118, 206);
        graphics.fillRect(0, this.screenHeight - 9, this.screenWidth, 12);
    }
    
    /**
     * Changes a racer's speed by n. Raises are capped at 17; a change that would reach 0 or below
     * sets 2. 15 + 4 gives 17, 4 - 5 gives 2, 10 - 3 gives 7, and with n = 0 a speed of 0 or less
     * becomes 2.
     */
    private static void adjustSpeed(final int n, final Enemy enemy) {
        if (n > 0) {
            if (enemy.currentSpeed + n <= 17) {
                enemy.currentSpeed += n;
                return;
            }
            enemy.currentSpeed = 17;
            return;
        }
        if (enemy.currentSpeed + n <= 0) {
            enemy.currentSpeed = 2;
            return;
        }
        enemy.currentSpeed += n;
    }
    
    /**
     * Name entry screen: score and prompt in the system font from y 84, then the white name box at
     * y 154 on a 240 px screen, the blinking cursor, and each typed character at its charX.
     */
    private void drawNameEntry(final Graphics p0) {
        p0.setColor(97, 175, 254);
        p0.fillRect(0, 0, this.screenWidth, this.screenHeight);
        p0.drawImage(this.headerImage, 1, 8, 20);
        p0.drawImage(this.scoreBgImage, this.screenWidth, 60, 24);
        final int n = this.screenHeight / 10 + 25 + 35;
        p0.setFont(this.font);
        p0.setColor(16777215);
        p0.drawString(new StringBuffer().append("Score ").append(this.score).toString(), this.textStartX, n, 20);
        p0.drawString("Enter Name", this.textStartX, n + (this.font.getHeight() * 3) / 2, 20);
        final int n2 = 2 * this.font.getHeight();
        // nameY, textY and cursorY are recomputed on every paint, so the cursor arithmetic in
        // keyPressed and updateNameCursor deals only with x.
        this.nameY = n + 0 + 30 + 40;
        this.textY = this.nameY + 5;
        this.cursorY = this.textY + 2;
        p0.setColor(16777215);
        p0.fillRect(this.nameX, this.nameY, this.nameWidth, this.nameHeight);
        p0.setColor(0);                    
        p0.drawRect(this.nameX, this.nameY, this.nameWidth, this.nameHeight);
        if (this.cursorVisible && !this.blinkHidden) {
            p0.fillRect(this.cursorX, this.cursorY, this.cursorWidth, this.cursorHeight);
        }
        if (this.nameLength >= 0) {
            for (int i = 0; i <= this.nameLength; ++i) {
            	p0.drawChar(this.nameChars[i], this.charX[i], this.textY, 20);
            }
        }
        p0.setColor(16777215);
        p0.drawString("(#) Backspace", this.textStartX, this.screenHeight / 2 + n - 14, 20);
    }
}
