/*
 * Draws every screen of a cage-wrestling game on a 176x208 full-screen canvas and turns key
 * presses into requests for the game class WWF. paint picks what to draw from WWF.state: the fight
 * in state 12, the loading bar in 33, the intro image in 34, and menus for states below 12 or
 * state 26, then overlays a wait box and the soft-key bar. keyPressed puts movement and number
 * keys into WWF.pendingKey and fire or soft-key presses into WWF.pendingCommand, which
 * handleCommand later dispatches and clears. Most state is static and shared with WWF, such as
 * needsRedraw, loading, the soft-key indexes and the fighter selections. updateCamera must run
 * before drawWrestler, because it fills in the screen anchors that drawWrestler reads.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WrestleCanvas extends FullCanvas {
    /**
     * When true, the next showNotify does not send a running match to the pause menu;
     * handleCommand sets it again before showing the arena.
     */
    public static boolean firstShow = true;
    /**
     * Last key mapped by keyPressed: 1 to 9 for the digits and arrow directions, 10 for key 0, and
     * -1 for none.
     */
    public static int keyAction = -1;
    public static long hintTicks;
    public static final String fighterShortNames[] = {
        "Kurt", "Bk", "Les", "Edge"
    };
    /**
     * Indexed by a fighter's role and by leftFighter or rightFighter, in the same order as the
     * portrait images 1 to 4 used in drawMenu.
     */
    public static final String fighterNames[] = {
        "Angle", "Booker T", "Lesnar", "Edge"
    };
    /**
     * drawMenu's default case shows row state-1, so row n belongs to state n+1; for example state
     * 1 shows row 0 and state 4 shows the CONTINUE row. State 5 draws row 4 together with
     * optionValues, and state 3 draws row 2.
     */
    public static final String menuItems[][] = {
        {
            "NEW MATCH", "CHANGE PROFILE", "TITLE HOLDERS", "OPTIONS", "HELP"
        }, {
            "SETTINGS", "CREDITS", "ABOUT"
        }, {
            "MAIN EVENT", "TOURNAMENT"
        }, {
            "CONTINUE", "TITLE HOLDERS", "HELP", "EXIT"
        }, {
            "DIFFICULTY", "TIME", "SOUND"
        }, {
            "CHANGE NAME", "CHANGE SUPERSTAR"
        }, {
            "PERSONAL BEST", "WORLD RECORDS"
        }, {
            "PERSONAL BEST", "WORLD RECORDS"
        }
    };
    /**
     * Row i holds the choices for item i of menuItems[4], and optionIndex[i] picks the value that
     * is shown.
     */
    public static final String optionValues[][] = {
        {
            "STANDARD", "OUTRAGEOUS"
        }, {
            "3:00 (Official)", "NONE (Practice)"
        }, {
            "ON", "OFF"
        }
    };
    /**
     * One selection per option row, each 0 or 1; keyPressed flips entry 2, the sound row, on the #
     * key.
     */
    public static byte optionIndex[] = new byte[3];
    /**
     * Indexes used here: 1 to 4 for portraits, 5 for the cage half, 6 for the fight backdrop tile,
     * 7 for the menu tile, 8 for the header image, 9 and 10 for shadows, and 11 for the champion
     * marker.
     */
    public static SpriteLoader images = new SpriteLoader();
    /**
     * Index into fighterNames; on the selection screens leftFighter also marks the player's
     * portrait.
     */
    public static byte leftFighter,
            rightFighter;
    /**
     * While scrolling is true, drawFight subtracts scrollSpeed from cameraY on every paint, so the
     * backdrop and cage drift by that amount each frame until updateCamera sets cameraY again.
     */
    public static boolean scrolling = true;
    public static byte scrollSpeed;
    /**
     * World-to-screen offset that updateCamera sets; cameraX ends up in the range 0 to 44.
     */
    public int cameraX,
            cameraY;
    /**
     * Set by the input handlers and cleared at the end of a paint that completes; drawFight
     * recomputes the camera only while it is set.
     */
    public static boolean needsRedraw = true;
    /**
     * Top of the end-of-match text in drawFight; the starting value of -100 places that text above
     * the visible area.
     */
    public static int textY = -100;
    /**
     * While non-empty during a fight it is shown in a message box, and any key pressed in state 12
     * clears it.
     */
    public static String message = "";
    /**
     * loadingImage is drawn in state 33 and introImage in state 34; the final loadStage step drops
     * loadingImage.
     */
    public static Image loadingImage,
            introImage;
    /**
     * leftSoftKey and rightSoftKey index this array, and pressing a soft key sends that same index
     * as the command, so in handleCommand 0 Exit quits, 1 Select advances, 2 Back goes back, 4
     * Pause pauses and 8 Add records a score.
     */
    public static final String softKeyLabels[] = {
        "Exit", "Select", "Back", "Help", "Pause", "OK", "Cancel", "Change", "Add"
    };
    /**
     * -1 hides a soft key, and drawSoftKeys draws the bar only when at least one of the two is
     * set.
     */
    public static byte leftSoftKey = -1,
            rightSoftKey = -1;
    /**
     * While true, paint overlays "Please wait..." and handleCommand drops any command without
     * running it.
     */
    public static boolean loading;

    /**
     * Forces a synchronous paint via serviceRepaints; this is skipped while paused because paint
     * would return at once anyway.
     */
    public final void refresh() {
        if (!WWF.paused) {
            repaint();
            serviceRepaints();
        }
    }

    /**
     * Any exception ends the frame silently, and because needsRedraw is cleared only on the last
     * line, a failed frame leaves it set.
     */
    public final void paint(Graphics g) {
        try {
            if (WWF.paused) {
                return;
            }
            // Resets the clip, because drawLoadingBar and the message helpers leave a narrower or
            // taller clip behind.
            g.setClip(0, 0, 176, 208);
            if (WWF.state == 12) {
                drawFight(g);
            } else if (WWF.state == 33) {
                if (loadingImage != null) {
                    g.drawImage(loadingImage, 0, 0, 20);
                }
                drawLoadingBar(g);
            } else if ((WWF.state >= 12) && (WWF.state != 26)) {
                if ((WWF.state == 34) && (introImage != null)) {
                    g.drawImage(introImage, 0, 0, 20);
                }
            } else {
                drawMenu(g);
            }
            if (loading) {
                drawMessageBox(g, "Please wait...");
            }
            drawSoftKeys(g);
            needsRedraw = false;
        } catch (Exception e) {
        }
    }

    /**
     * Tiles image 7 on a 10-pixel grid; 18 by 21 tiles cover 180 by 210 pixels, which is enough
     * for the whole 176x208 screen.
     */
    public static void drawBackground(Graphics g) {
        g.setClip(0, 0, 176, 248);
        for (int y = 0; y < 21; y++) {
            for (int x = 0; x < 18; x++) {
                g.drawImage(images.getImage((byte) 7), 10 * x, y * 10, 20);
            }
        }
    }

    /**
     * Bar width is 43*(energy/2)/100 in integer steps: energy 200 gives the full 43 pixels, 100
     * gives 21 and 50 gives 10. The first 13 pixels are red and the rest are yellow.
     */
    public final void drawHealthBar(Graphics g, int energy, int x) {
        int barY = 18;
        int barWidth = 43 * ((100 * (energy / 2)) / 100) / 100;

        // Keeps a small positive energy visible; for example energy 3 gives 3/2=1 and 43*1/100=0,
        // which is raised to 1. At zero energy nothing is filled because of the check below.
        if (barWidth == 0) {
            barWidth = 1;
        }
        if (energy > 0) {
            g.setColor(255, 0, 0);
            if (barWidth > 13) {
                g.fillRect(x + 1, barY, 13, 4);
                g.setColor(255, 255, 0);
                g.fillRect(x + 14, barY, barWidth - 13, 4);
            } else {
                g.fillRect(x + 1, barY, barWidth, 4);
            }
        }
        g.setColor(0, 255, 0);
        // The 44-pixel outline frames the fill, which starts at x+1 and is at most 43 wide.
        g.drawRect(x, barY - 1, 44, 5);
        g.setColor(0, 5, 255);
        // Vertical divider at the point where the red section ends.
        g.drawLine(x + 14, barY - 2, x + 14, barY + 4 + 2);
    }

    /**
     * During a fight in countdownStage 0, the first key only starts the countdown and is consumed.
     * Positive codes are ordinary keys, and negative ones count only if they map to a game action.
     */
    public final void keyPressed(int keyCode) {
        keyAction = -1;
        if (WWF.state == 12) {
            if ((WWF.countdownStage == 0) && ((keyCode > -1) || (getGameAction(keyCode) > 0))) {
                WWF.countdownStage = 1;
                WWF.lastTickTime = System.currentTimeMillis();
                return;
            } else if (!message.equals("")) {
                message = "";
            }
        }
        // Digits are checked before their game-action equivalents, so the 2/4/6/8 keys and the
        // arrows produce the same action values.
        if ((keyCode == KEY_NUM4) || (getGameAction(keyCode) == LEFT)) {
            keyAction = 4;
        } else if ((keyCode == KEY_NUM6) || (getGameAction(keyCode) == RIGHT)) {
            keyAction = 6;
        } else if ((keyCode == KEY_NUM8) || (getGameAction(keyCode) == DOWN)) {
            keyAction = 8;
        } else if ((keyCode == KEY_NUM2) || (getGameAction(keyCode) == UP)) {
            keyAction = 2;
        } else if (keyCode == KEY_NUM3) {
            keyAction = 3;
        } else if (keyCode == KEY_NUM1) {
            keyAction = 1;
        } else if (keyCode == KEY_NUM9) {
            keyAction = 9;
        } else if (keyCode == KEY_NUM7) {
            keyAction = 7;
        } else if (keyCode == KEY_NUM0) {
            // Key 0 is stored as 10 so that every key maps to a non-zero action.
            keyAction = 10;
        } else if (keyCode == KEY_NUM5) {
            keyAction = 5;
        } else if (getGameAction(keyCode) == FIRE) {
            WWF.pendingCommand = 1;
            return;
        } else if (keyCode == -6) {
            WWF.pendingCommand = leftSoftKey;
            return;
        } else if (keyCode == -7) {
            WWF.pendingCommand = rightSoftKey;
            return;
        } else if (keyCode == -5) {
            WWF.pendingCommand = 1;
            return;
        } else if (keyCode == KEY_POUND) {
            // # toggles sound between 0 and 1 and then falls through, so pendingKey receives -1.
            optionIndex[2] = (byte) ((optionIndex[2] + 1) % 2);
        }
        // Keys not matched above leave keyAction at -1, which clears any pending key.
        WWF.pendingKey = keyAction;
        needsRedraw = true;
    }

    /**
     * Fills a white strip over the bottom 20 rows, from y 188 to 208, and anchors the labels to
     * the left and right edges.
     */
    public static void drawSoftKeys(Graphics g) {
        if ((leftSoftKey != -1) || (rightSoftKey != -1)) {
            g.setClip(0, 0, 176, 208);
            g.setColor(16777215);
            g.fillRect(0, 188, 176, 20);
            g.setColor(0, 0, 0);
            g.setFont(WWF.largeFont);
            if (leftSoftKey != -1) {
                g.drawString(softKeyLabels[leftSoftKey], 5, 191, Graphics.TOP | Graphics.LEFT);
            }
            if (rightSoftKey != -1) {
                g.drawString(softKeyLabels[rightSoftKey], 171, 191,
                        Graphics.TOP | Graphics.RIGHT);
            }
        }
    }

    /**
     * The camera follows wrestler1, except that it follows wrestler2 while wrestler2 is in state
     * 34, 35 or 38.
     */
    public final void drawFight(Graphics g) {
        if (needsRedraw) {
            if ((WWF.wrestler2.state != 34) && (WWF.wrestler2.state != 35)
                    && (WWF.wrestler2.state != 38)) {
                updateCamera(WWF.wrestler1, WWF.wrestler2);
            } else {
                updateCamera(WWF.wrestler2, WWF.wrestler1);
            }
        }
        g.setColor(100, 114, 166);
        g.fillRect(0, 0, 176, 208);
        int width = 176;
        int tileWidth = 40;
        // Snaps the first backdrop tile to a multiple of 40 and draws enough tiles to span the
        // screen; for example cameraX 44 gives xStart 40 and count 220/40+1=6, with tiles starting
        // at x=-4.
        int xStart = (cameraX / tileWidth) * tileWidth;
        int count = ((cameraX + width) / tileWidth) + 1;

        if (scrolling) {
            cameraY -= scrollSpeed;
        }
        for (int i = 0; i < count; i++) {
            g.drawImage(images.getImage((byte) 6),
                    (-cameraX) + xStart + i * tileWidth,
                    (-cameraY) - 40 + 25, 20);
        }
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        Image cage = images.getImage((byte) 5);
        int cageX = (-cameraX) + 29;
        int cageY = (-cameraY) + 63;

        // The cage image is one half; a mirrored copy placed right after it completes the other
        // half.
        g.drawImage(cage, cageX, cageY, 20);
        dg.drawImage(cage, cageX + cage.getWidth(), cageY, 20,
                DirectGraphics.FLIP_HORIZONTAL);
        // The clock blinks between black and blue (255 is 0x0000FF) while WWF.blinking changes.
        if (WWF.blinking) {
            g.setColor(0, 0, 0);
        } else {
            g.setColor(255);
        }
        if (WWF.countdown != -1) {
            g.setFont(WWF.mediumFont);
            // countdown is a number of seconds shown as m:ss; for example 125 gives "2:05". A
            // value of -1 hides the clock.
            String timeText = ""
                    + (WWF.countdown / 60) + ":"
                    + ((WWF.countdown % 60) / 10) + ""
                    + ((WWF.countdown % 60) % 10);
            g.drawString(timeText, 88, 2, Graphics.TOP | Graphics.HCENTER);
        }
        g.setFont(WWF.smallFont);
        g.setColor(16776960);
        g.setColor(255, 0, 0);
        g.drawString(fighterNames[leftFighter], 4, 3, Graphics.TOP | Graphics.LEFT);
        g.drawString(fighterNames[rightFighter], 172, 3, Graphics.TOP | Graphics.RIGHT);
        // Bars at x=3 and x=128; the right bar's 44-pixel outline ends at 172.
        drawHealthBar(g, WWF.wrestler1.energy, 3);
        drawHealthBar(g, WWF.wrestler2.energy, 128);
        // The fighter with the smaller posY is drawn first, so the other one is painted over it.
        if (WWF.wrestler1.posY < WWF.wrestler2.posY) {
            drawWrestler(g, WWF.wrestler1);
            drawWrestler(g, WWF.wrestler2);
        } else {
            drawWrestler(g, WWF.wrestler2);
            drawWrestler(g, WWF.wrestler1);
        }
        g.setClip(0, 0, 176, 208);
        // countdownStage 0 shows the rules with '*' line breaks, stage 1 shows "READY...", stage 2
        // shows "WRESTLE!", and from 3 on only a pending message appears.
        if (WWF.countdownStage < 3) {
            String msg = "WRESTLE!";

            if (WWF.countdownStage == 0) {
                msg =
                        "The first to*" + "land on the floor*"
                        + "outside the cage*" + "wins the match!*"
                        + "Pins don't count." + "*Press any key.";
            } else if (WWF.countdownStage == 1) {
                msg = "READY...";
            }
            drawMessageBox(g, msg);
        } else if (!message.equals("")) {
            drawMessageBox(g, message);
        }
        g.setColor(255, 0, 0);
        g.setFont(WWF.mediumFont);
        // When time runs out the result depends on whether the player holds the title role, and
        // the return skips the win and loss text below.
        if (WWF.countdown == 0) {
            if (WWF.wrestler1.role != WWF.champion) {
                g.drawString("Out of Time.", 88, textY, Graphics.TOP | Graphics.HCENTER);
                g.drawString("The match ends", 88, textY + 17, Graphics.TOP | Graphics.HCENTER);
                g.drawString("in a DRAW.", 88, textY + 17 + 17, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawString("You are still", 88, textY, Graphics.TOP | Graphics.HCENTER);
                g.drawString("WWE(TM) champion!", 88, textY + 17, Graphics.TOP | Graphics.HCENTER);
            }
            return;
        }
        // Result text is drawn on every frame at textY, whether the player's fighter is in state
        // 38 or not; phases 3 and 5 give the title wording.
        if (WWF.wrestler1.state == 38) {
            g.setClip(0, 0, 176, 206);
            if ((WWF.phase == 3) || (WWF.phase == 5)) {
                if (WWF.wrestler1.role != WWF.champion) {
                    g.drawString("You are the new", 88, textY, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("WWE(TM) champion!", 88, textY + 15, Graphics.TOP
                            | Graphics.HCENTER);
                } else {
                    g.drawString("You are still", 88, textY, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("WWE(TM) champion!", 88, textY + 15, Graphics.TOP
                            | Graphics.HCENTER);
                }
            } else if (WWF.wrestler1.role != WWF.champion) {
                g.drawString(fighterNames[WWF.wrestler1.role], 88, textY, Graphics.TOP
                        | Graphics.HCENTER);
                g.setFont(WWF.smallFont);
                g.drawString(" wins the match!", 88, textY + 15, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawString("You are still", 88, textY, Graphics.TOP | Graphics.HCENTER);
                g.drawString("WWE(TM) champion!", 88, textY + 15, Graphics.TOP
                        | Graphics.HCENTER);
            }
        } else {
            g.drawString("Game over.", 88, textY, Graphics.TOP | Graphics.HCENTER);
            g.drawString(fighterNames[WWF.wrestler2.role] + " wins.", 88,
                    textY + 15, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Each line ends at the next '\n' from the current position, or at the next '*' only when no
     * later '\n' exists; for example "A*B" gives two lines. Because the loop runs while i <=
     * length, a trailing separator adds an empty line, so "AB*" counts as two lines.
     */
    public static void drawMessageBox(Graphics g, String msg) {
        int width = 0;
        int height = 0;
        int boxHeight = 0;

        // Messages longer than 30 characters use the small font so that longer text fits.
        if (msg.length() > 30) {
            g.setFont(WWF.smallFont);
        } else {
            g.setFont(WWF.mediumFont);
        }
        int fontHeight = g.getFont().getHeight();

        for (int i = 0; i <= msg.length();) {
            int n = msg.indexOf('\n', i);
            if (n == -1) {
                n = msg.indexOf('*', i);
            }
            if (n == -1) {
                n = msg.length();
            }
            String line = msg.substring(i, n);
            int w = g.getFont().stringWidth(line);
            if (width < w) {
                width = w;
            }
            i = n + 1;
            height++;
        }
        // Adds 4 pixels of padding on each side, and centres the box on the 176x208 screen.
        width += 8;
        boxHeight = fontHeight * height + 4;

        int canvasHeight = 208;
        int x = (176 - width) / 2;
        int y = (canvasHeight - boxHeight) / 2;

        g.setColor(5263440);
        // A grey copy offset by 2 pixels forms a drop shadow behind the dark red box.
        g.fillRect(x + 2, y + 2, width + 3, boxHeight + 3);
        g.setColor(7929856);
        g.fillRect(x, y, width, boxHeight);
        // setColor(int) uses only the low 24 bits, so multiplying by 256 steps the rings from
        // yellow 0xFFFF00 to red 0xFF0000 (after the int overflow) and then to black, drawing them
        // from the inside out.
        int n = 16776960;

        for (int i = 0; i < 3; i++, n *= 256) {
            g.setColor(n);
            g.drawRect(x - i, y - i, width + 2 * i, boxHeight + 2 * i);
        }
        x = 88;
        // Centres the block of text lines vertically at the screen middle, one pixel lower.
        y = canvasHeight / 2 - (fontHeight * height) / 2 + 1;
        n = 0;
        g.setColor(16776960);
        while (n <= msg.length()) {
            int k = msg.indexOf('\n', n);
            if (k == -1) {
                k = msg.indexOf('*', n);
            }
            if (k == -1) {
                k = msg.length();
            }
            String line = msg.substring(n, k);
            g.drawString(line, x, y, Graphics.TOP | Graphics.HCENTER);
            y += fontHeight;
            n = k + 1;
        }
    }

    /**
     * Clears pendingKey only while the player's fighter is in state 13; in other states the action
     * from the last press stays pending.
     */
    public final void keyReleased(int keyCode) {
        keyAction = -1;
        if (WWF.wrestler1.state == 13) {
            WWF.pendingKey = -1;
        }
    }

    /**
     * Projects both fighters onto the screen and stores their screen anchor positions in screenX
     * and screenY, which drawWrestler reads. The left argument is the fighter the camera follows.
     */
    public final void updateCamera(Fighter left, Fighter right) {
        // Depth z=(y-139)*7/38+60 is scaled against 67 around x=110: at y 139, world x 210 maps to
        // 110+100*60/67=199, and at y 177 the scale is 1.
        int scale = 7;
        int cfg = 38;
        int yLine = 139;
        int z0 = (left.posY + left.velY - yLine) * scale / cfg + 60;
        int z1 = (right.posY + right.velY - yLine) * scale / cfg + 60;
        // The vertical gap uses unscaled world y, while the horizontal gap below uses projected x.
        int gapY = right.posY + right.velY - (left.posY + left.velY);
        int xW0 = left.posX + left.velX;
        int x0 = 110 + (xW0 - 110) * z0 / 67;
        int xW1 = right.posX + right.velX;
        int x1 = 110 + (xW1 - 110) * z1 / 67;

        cameraX = x0;
        int gapX = x1 - x0;

        // Places the followed fighter at x 78; any part of the offset that clamping to 0..44 cuts
        // off moves into screenX instead.
        cameraX -= 78;
        cameraY = left.posY + left.velY - 188;
        if (cameraX < 0) {
            left.screenX = 78 + cameraX;
            cameraX = 0;
        } else if (cameraX > 44) {
            left.screenX = 78 + (cameraX + 176 - 220);
            cameraX = 44;
        } else {
            left.screenX = 78;
        }
        // A negative cameraY is set to 0 and shifts screenY up. Any cameraY of zero or more ends
        // as -20, with cameraY+20 added to 188 as screenY.
        if (cameraY < 0) {
            left.screenY = 188 + cameraY;
            cameraY = 0;
        } else if (cameraY > -20) {
            left.screenY = 188 + (cameraY + 208 - 188);
            cameraY = -20;
        } else {
            left.screenY = 188;
        }
        // The other fighter keeps its projected and vertical distance from the followed one.
        right.screenX = left.screenX + gapX;
        right.screenY = left.screenY + gapY;
    }

    public final void showNotify() {
        // MicroEmulator shows and then hides the canvas again when setCurrent(arena) is called while
        // it is already current; as on the phone, that changes nothing.
        if (isShown()) {
            return;
        }
        // Drops input held from before the canvas was hidden.
        WWF.pendingKey = -1;
        keyAction = -1;
        // Coming back to a running match moves to the pause menu (state 4) with Select on the
        // right soft key.
        if ((!firstShow) && (WWF.state == 12)) {
            WWF.state = 4;
            rightSoftKey = 1;
            WWF.midlet.setMatchMode(false);
        }
        WWF.paused = false;
        firstShow = false;
    }

    /**
     * Clamps introTicks to loadingStages, then fills 174*ticks/stages pixels; for example 3 of 6
     * gives 87 pixels and "LOADING: 50 %".
     */
    public static void drawLoadingBar(Graphics g) {
        g.setColor(255, 0, 0);
        g.fillRect(0, 170, 176, 18);
        if (WWF.introTicks > WWF.loadingStages) {
            WWF.introTicks = WWF.loadingStages;
        }
        int w = (174 * WWF.introTicks) / WWF.loadingStages;

        g.setColor(0, 255, 0);
        g.fillRect(1, 171, w, 16);
        g.setFont(WWF.smallFont);
        String text = "LOADING: " + ((WWF.introTicks * 100) / WWF.loadingStages) + " %";

        // The text is drawn first in green over the whole bar, then in red clipped to the green
        // fill, so it contrasts with both parts; paint resets the clip afterwards.
        for (int i = 0; i < 2; i++) {
            g.drawString(text, 88, 174, Graphics.TOP | Graphics.HCENTER);
            if (i == 0) {
                g.setColor(255, 0, 0);
                g.setClip(1, 172, w, 16);
            }
        }
    }

    /**
     * Synchronized so that one command is dispatched at a time. Command, key and action are
     * cleared even when loading is set, which drops requests made during a load.
     */
    public final synchronized void handleCommand() {
        if (!loading) {
            if (WWF.pendingCommand == 1) {
                WWF.midlet.updateState();
            } else if (WWF.pendingCommand == 2) {
                WWF.midlet.handleBack();
            } else if (WWF.pendingCommand == 4) {
                WWF.state = 4;
                WWF.midlet.setMatchMode(false);
            } else if (WWF.pendingCommand == 5) {
                WWF.midlet.handlePendingState();
            } else if (WWF.pendingCommand == 7) {
                WWF.midlet.confirmChange();
            } else if (WWF.pendingCommand == 6) {
                // Shows the arena with the cursor at 0; firstShow is set so that the showNotify
                // that follows does not switch to the pause menu.
                WWF.cursor = 0;
                WWF.state = 6;
                WWF.display.setCurrent(WWF.arena);
                firstShow = true;
            } else if (WWF.pendingCommand == 8) {
                WWF.scoreboard.recordScore();
            } else if (WWF.pendingCommand == 0) {
                WWF.midlet.destroyApp(true);
            }
        }
        WWF.pendingCommand = -1;
        needsRedraw = true;
        WWF.pendingKey = -1;
        keyAction = -1;
    }

    /**
     * Sprite bottom sits 2 pixels above the anchor from updateCamera and moves by velX and velY.
     * initLeft is the mirrored position used for flipped drawing.
     */
    public final void drawWrestler(Graphics g, Fighter f) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // The sprite comes from the role's frame cache, indexed through the current frame's entry
        // in spriteIndex. spriteOffsetX gives that frame's horizontal offset.
        Image img = (SpriteLoader.frameCache[f.role][((f.spriteIndex[f.frame]))]);
        int dx = f.velX;
        int dyBase = f.screenY - img.getHeight() - 2;
        int originX = f.screenX;
        int initLeft = originX - (img.getWidth() + f.spriteOffsetX[f.frame]);
        int initRight = originX + f.spriteOffsetX[f.frame];

        initLeft += dx;
        initRight += dx;

        int dy = dyBase + f.velY;

        // Shifts only the unflipped draw position, by 10 pixels.
        if ((f.state == 27) && (f.facing == 1)) {
            initRight += 10;
        }
        g.setClip(0, 0, 176, 208);
        int shadowIndex = 10;
        int shadowY = f.screenY - 2;

        // States 20, 5 and 16, and state 40 unless timedOutStanding, use shadow 9 at the anchor.
        // Other states use shadow 10 one pixel lower, plus 16 more in states 34 and 35.
        if ((f.state == 20) || (f.state == 5) || ((f.state == 40) && (!f.timedOutStanding))
                || (f.state == 16)) {
            shadowIndex = 9;
        } else {
            shadowY += 1;
            if ((f.state == 34) || (f.state == 35)) {
                shadowY += 16;
            }
        }
        // While velY is negative the sprite is raised by -velY, and the shadow moves down by the
        // same amount.
        if (f.velY < 0) {
            shadowY -= f.velY;
        }
        g.drawImage(images.getImage((byte) shadowIndex), f.screenX
                - images.getImage((byte) shadowIndex).getWidth() / 2
                + f.velX,
                shadowY - images.getImage((byte) shadowIndex).getHeight() / 2,
                20);

        // Outside state 20, and outside states 33 and 23 with a non-zero hitDirection, orientation
        // comes from the state and facing.
        if (((f.state != 20)
                && ((f.state != 33) || (f.hitDirection == 0))
                && ((f.state != 23) || (f.hitDirection == 0)))) {
            if ((f.state == 22) || (f.state == 34)) {
                // In states 22 and 34 the sprite faces by ring side: flipped left of x 110 and
                // unflipped from 110 on.
                if (f.posX < 110) {
                    dg.drawImage(img, initLeft, dy, 20, DirectGraphics.FLIP_HORIZONTAL);
                } else {
                    g.drawImage(img, initRight, dy, 20);
                }
            } else if ((f.state == 5) && (f.stepVelocity == 8)) {
                g.drawImage(img, initRight, dy, 20);
            } else if ((f.state == 5) && (f.stepVelocity == -8)) {
                dg.drawImage(img, initLeft, dy, 20, DirectGraphics.FLIP_HORIZONTAL);
            } else if ((f.facing == 0) || (f.state == 38)) {
                g.drawImage(img, initRight, dy, 20);
            } else {
                dg.drawImage(img, initLeft, dy, 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            return;
        }
        // In hit poses, hitDirection 2 or 3 draws the sprite unflipped and any other value draws
        // it flipped.
        if ((f.hitDirection == 2) || (f.hitDirection == 3)) {
            g.drawImage(img, initRight, dy, 20);
        } else {
            dg.drawImage(img, initLeft, dy, 20, DirectGraphics.FLIP_HORIZONTAL);
        }
    }

    public final void hideNotify() {
        // See showNotify.
        if (isShown()) {
            return;
        }
        WWF.pendingKey = -1;
        keyAction = -1;
        // Stops paint and refresh until showNotify clears the flag, and drops pending input.
        WWF.paused = true;
    }

    public final void drawMenu(Graphics g) {
        drawBackground(g);
        g.setFont(WWF.largeFont);
        // The selection screens put the header image at the bottom; other menus put it at the top.
        // Anchor 17 is TOP|HCENTER and anchor 20 is TOP|LEFT.
        if ((WWF.state == 9) || (WWF.state == 10) || (WWF.state == 26)) {
            g.drawImage(images.getImage((byte) 8), 88,
                    186 - (images.getImage((byte) 8)).getHeight(),
                    17);
        } else {
            g.drawImage(images.getImage((byte) 8), 88, 2, 17);
        }
        switch (WWF.state) {
            // Options screen: each label is followed by its value 16 pixels lower; the cursor row
            // has a red label and a white value.
            case 5:
                int y = 48;
                for (int i = 0; i < menuItems[4].length; i++) {
                    if (i != WWF.cursor) {
                        g.setColor(16776960);
                    } else {
                        g.setColor(255, 0, 0);
                    }
                    g.drawString(menuItems[4][i] + ":", 88, y, 17);
                    if (i != WWF.cursor) {
                        g.setColor(16776960);
                    } else {
                        g.setColor(16777215);
                    }
                    y += 16;
                    g.drawString(optionValues[i][optionIndex[i]], 88, y,
                            17);
                    y += 23;
                }
                break;
            case 9:
            case 10:
            case 26:
                g.setColor(16777215);
                if (loading) {
                    g.drawString("LOADING...", 88, 3, 17);
                } else if (WWF.state == 10) {
                    g.drawString("SELECT OPPONENT", 88, 3, 17);
                } else {
                    g.drawString("SELECT SUPERSTAR", 88, 3, 17);
                }
                int tileX[] = {
                    12, 95, 12, 95
                };
                int tileY[] = {
                    25, 25, 84, 84
                };

                // 2x2 portrait grid. The cursor tile and the player's tile are drawn one pixel up
                // and left without the overlay, and the other tiles are covered with white at
                // alpha 0xAA.
                for (int i = 0; i < 4; i++) {
                    g.setColor(5263440);
                    g.fillRect(tileX[i] + 1, tileY[i] + 1, 74, 49);
                    if ((i == WWF.cursor) || (i == leftFighter)) {
                        g.drawImage((images.getImage((byte) (i + 1))),
                                tileX[i] - 1, tileY[i] - 1, 20);
                        if (WWF.champion == i) {
                            g.drawImage((images.getImage((byte) 11)),
                                    tileX[i] - 1 + 49, tileY[i] - 1 + 29, 20);
                        }
                    } else {
                        g.drawImage((images.getImage((byte) (i + 1))), tileX[i],
                                tileY[i], 20);
                        if (WWF.champion == i) {
                            g.drawImage(images.getImage((byte) 11),
                                    tileX[i] + 49, tileY[i] + 29, 20);
                        }
                        // translucent white overlay on portraits that are not selected
                        DirectUtils.getDirectGraphics(g).fillPolygon(new int[] {
                            tileX[i], tileX[i] + 74 - 1, tileX[i] + 74 - 1, tileX[i]
                        },
                                0, new int[] {
                                    tileY[i], tileY[i], tileY[i] + 49 - 1, tileY[i] + 49 - 1
                                }, 0, 4, 0xAAFFFFFF);
                    }
                }
                // On opponent selection the player's own tile is labelled at its centre.
                if (WWF.state == 10) {
                    g.setColor(16777215);
                    g.drawString("PLAYER", tileX[leftFighter] + 37, tileY[leftFighter]
                            + 24, 17);
                }
                break;

            // Mode menu: the cursor item is drawn twice, one pixel apart, for a shadowed look.
            case 3:
                for (int i = 0; i < (menuItems[2]).length; i++) {
                    if (i == WWF.cursor) {
                        g.setColor(16725504);
                        g.drawString((menuItems[2][i]), 89, 40 + i * 18 + 6,
                                17);
                        g.setColor(16759296);
                    } else {
                        g.setColor(16776960);
                    }
                    g.drawString((menuItems[2][i]), 88, 39 + i * 18 + 6, 17);
                }
                // Without a champion, a three-line hint appears at y 140, 156 and 172.
                if (WWF.champion == -1) {
                    g.setColor(16777215);
                    g.drawString("win the belt.", 88, 172, 17);
                    g.drawString("a tournament to", 88, 156, 17);
                    g.drawString("You need to play", 88, 140, 17);
                }
                break;
            default:
                int n = (WWF.state - 1);
                // Fewer items get more space: 5 items start at 54 with a step of 18, and 3 items
                // start at 68 with a step of 22.
                int y0 = 54 + (5 - menuItems[n].length) * 7;

                for (int i = 0; i < (menuItems[n]).length; i++) {
                    if (i == WWF.cursor) {
                        g.setColor(16725504);
                        g.drawString((menuItems[n][i]), 89, y0 + 1, 17);
                        g.setColor(16759296);
                    } else {
                        g.setColor(16776960);
                    }
                    g.drawString((menuItems[n][i]), 88, y0, 17);
                    y0 = y0 + 18 + 2 * (5 - menuItems[n].length);
                }
        }
    }

    /**
     * Runs one numbered loading step, calling the garbage collector before allocating. Steps 0 to
     * 4 build images, the score table and the text screens; any other number ends loading.
     */
    public final void loadStage(int loadState) {
        System.gc();
        if (loadState == 0) {
            images.loadImages();
            WWF.scoreboard = new HighScoreCanvas();
            // 8 and 2 match the indices of Add and Back in softKeyLabels, and 5 below matches OK.
            WWF.scoreboard.leftAction = 8;
            WWF.scoreboard.rightAction = 2;
            // Clears round state only when the game's record store does not exist yet.
            if (!WWF.recordStoreExists("WWE_Cage")) {
                WWF.midlet.clearRoundState();
            }
        } else if (loadState == 1) {
            WWF.helpScreen = new MessageCanvas("HELP", "Joystick or <2>, <4>, <6>, <8> = move."
                    + "*" + "<1>, <3> = special moves."
                    + "*" + "<5> = block."
                    + "*" + "<7> = kick."
                    + "*" + "<9> = punch."
                    + "*" + "If your opponent is down: "
                    + "<1>, <3>, <7>, <9> = kick down."
                    + "*" + "Climb over the left or right part "
                    + "of the cage to win! Touch cage and press <5>."
                    + "*" + "Press <#> to toggle the sound on/off."
                    + "*" + "The match is won only when one Superstar climbs "
                    + "over the top of the cage and lands on the floor outside "
                    + "the ring."
                    + "*" + "Championship points are accumulated only when you "
                    + "have the belt. 10 points are given for each second on the clock."
                    + "*" + "The only way to win the belt is to defeat all your "
                    + "opponents in a tournament, or by beating the CPU champion twice "
                    + "in the Main Event. If time runs out, the champion retains the belt."
                    + "*" + "In TOURNAMENT mode you fight opponents in succession to "
                    + "challenge the last Superstar for the WWE(TM) Championship."
                    + "*" + "In MAIN EVENT mode, you select Superstars for a single "
                    + "match contest."
                    + "*" + "Contact Acme Games Wireless Support at: support@acme-games.example."
                    + "* *", false);
            WWF.helpScreen.leftAction = 5;
        } else if (loadState == 2) {
            WWF.creditsScreen = new MessageCanvas("CREDITS",
                    "ACME GAMES TEAM"
                    + "* *Executive"
                    + "*Producer:"
                    + "*Alan Brooks"
                    + "* *Producer:"
                    + "*Martin"
                    + "*R. Hale"
                    + "* *Associate Producer:"
                    + "*Peter Olsen"
                    + "* *Assistant"
                    + "*Producer:"
                    + "*Laura Finch"
                    + "* *Test Lead:"
                    + "*Simon T.Grant"
                    + "* *Testers:"
                    + "*Paul Reed"
                    + "*Irina Volkova"
                    + "*Brian Cole"
                    + "*Mark Dalton"
                    + "*Henry Walsh"
                    + "* *DEVELOPMENT"
                    + "*TEAM"
                    + "* *Programmer:"
                    + "*Sergei Orlov"
                    + "*Dmitri Belov"
                    + "* *Artists:"
                    + "*Pavel Sokolov"
                    + "*Roman Zaitsev"
                    + "* *Art Director:"
                    + "*Gary Holt"
                    + "* *Composer:"
                    + "*Nikolai Frolov"
                    + "* *Designer:"
                    + "*Carl Mercer"
                    + "* *Technical Writer:"
                    + "*Olga Karpova"
                    + "* *Testers:"
                    + "*Maria Lebedeva"
                    + "*Yuri Gromov"
                    + "* *Producers:"
                    + "*Anton Morozov" + "*Carl Mercer"
                    + "* *Executive Producer:"
                    + "*Frank Novak" + "*", true);
            WWF.creditsScreen.leftAction = 5;
        } else if (loadState == 3) {
            // Reads the version from the MIDlet-Version application property.
            WWF.aboutScreen = new MessageCanvas("ABOUT",
                    "WWE(TM) Cage"
                    + "*Version " + WWF.midlet.getAppProperty("MIDlet-Version")
                    + "*The names of all World Wrestling Entertainment(TM) "
                    + "televised and live programming, talent names, images, "
                    + "likenesses, slogans and wrestling moves and all World "
                    + "Wrestling Entertainment(TM) logos are TM which are the "
                    + "exclusive property of World Wrestling Entertainment, Inc."
                    + "*" + (char) 169 + " 2003 World Wrestling Entertainment, Inc. "
                    + "All Rights Reserved."
                    + "*Game "
                    + (char) 169 + " 2003 Acme Games/Bayside Toys, LLC. "
                    + "Used under license by Acme Games/Bayside Toys, LLC.  "
                    + "Bayside Toys and logo are TM of Bayside Toys, Inc."
                    + "*Acme Games, Acme Games Wireless and the respective logos are trademarks "
                    + "and/or registered trademarks of Acme Games Inc. All Rights Reserved."
                    + "* *7-19575-73107-2"
                    + "", true);
            WWF.aboutScreen.leftAction = 5;
        } else if (loadState == 4) {
            // retry the intro image load a few times before giving up
            for (int attempt = 0; attempt < 10; attempt++) {

                // Tries up to 10 times; if every attempt fails, introImage stays null and state 34
                // draws nothing.
                try {
                    introImage = Image.createImage("/intro.png");
                    break;
                } catch (Exception e) {
                }
            }
        } else {
            // Ends loading: resets the ticks, releases the loading image and hides the right soft
            // key before the intro state.
            WWF.introTicks = 0;
            loadingImage = null;
            WWF.state = 34;
            rightSoftKey = -1;
        }
        // Repaints only while the loading screen is up, so each step advances the bar; after the
        // final step the state is 34 and no repaint happens here.
        if (WWF.state == 33) {
            refresh();
        }
    }
}
