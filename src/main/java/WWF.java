/*
 * Runs a caged wrestling game as a state machine, where the shared static `state` number picks
 * which menu, fighter grid, match, intro or message screen is active. startApp builds the canvas,
 * loads the loading image and tone sounds, then starts a background thread. That thread's run loop
 * polls keys every 50 ms, moves the cursor, plays the intro and updates both fighters during a
 * match. Confirm actions go to updateState, back actions to handleBack, and returns from message
 * screens and the name form go to handlePendingState. A run of matches is tracked in phase,
 * champion, defeatedOpponents and titleReign, which saveGame and loadGame write and read as one
 * record in a fixed byte order.
 */
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class WWF extends MIDlet implements CommandListener, Runnable
{
    /**
     * The single running instance, set by the first startApp and cleared by destroyApp; the run
     * loop ends as soon as it is null.
     */
    public static WWF midlet;
    public static Display display;
    public static TextField nameField;
    public static WrestleCanvas arena;
    /**
     * The player's fighter: updateState calls initRound(true, leftFighter) on it, and a state of
     * 40 here is read as a lost match.
     */
    public static Fighter wrestler1 = new Fighter();
    /**
     * The opponent, set up with initRound(false, rightFighter).
     */
    public static Fighter wrestler2 = new Fighter();
    /**
     * True only when the name form opens at first launch because no save exists; accepting the
     * name then goes to the main menu instead of back to menu state 6.
     */
    public static boolean nameEntry;
    /**
     * Key code waiting for the run loop, -1 for none; 2 and 8 move up and down, 4 and 6 move left
     * and right.
     */
    public static int pendingKey = -1;
    /**
     * -1 while no command waits; commandAction sets it to 5, and the run loop keeps calling
     * handleCommand while it is not -1.
     */
    public static int pendingCommand = -1;
    /**
     * Shared timestamp used both for the 400 ms key-repeat gap in menus and for the one-second
     * match clock tick.
     */
    public static long lastTickTime;
    public static boolean paused;
    /**
     * Highlighted item in the current menu, or a fighter slot 0 to 3 on the selection grids.
     */
    public static byte cursor;
    /**
     * Screen number that run, updateState, handleBack and handlePendingState each switch on; 12 is
     * a match in progress and 15 marks the app as shutting down.
     */
    public static int state;
    public static int introTicks;
    /**
     * Match clock in seconds: 180 when the time-limit setting is 0, -1 for no limit, and 0 once
     * time has run out.
     */
    public static int countdown;
    public static boolean blinking;
    /**
     * Start sequence counter; tickCountdown only advances a non-zero value, one step a second, and
     * the clock starts counting once it reaches 3.
     */
    public static int countdownStage;
    public static int loadingStages = 5;
    /**
     * Values used: 1 and 2 record beaten opponents, 3 and 5 are title matches against the
     * champion, 4 is a single match, 0 means no run.
     */
    public static byte phase; // position in the current run of matches
    /**
     * Fighter slot of the title holder, or -1; it is kept out of the random opponent draw and the
     * grid cursor will not step onto it.
     */
    public static byte champion = -1;
    /**
     * Set when the player picks a fighter in a single match (phase 4), so backing out of the
     * opponent grid returns to the player grid.
     */
    public static boolean pendingRematch;
    /**
     * Opponents beaten at phases 1 and 2, kept out of later random draws; -1 marks an empty slot.
     */
    public static byte[] defeatedOpponents = new byte[2];
    /**
     * Running score of the current run; each scored win adds timeBonus plus 10.
     */
    public static int titleReign;
    public static int timeBonus;
    public static final Command okCommand = new Command("OK", Command.OK, 1);
    public static MessageCanvas aboutScreen;
    public static MessageCanvas creditsScreen;
    public static MessageCanvas helpScreen;
    public static MessageCanvas alert;
    public static HighScoreCanvas scoreboard;
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static final Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    /**
     * One Sound per soundNames entry, filled by startApp; playSound indexes into it, so index 0
     * plays the first name.
     */
    public static Sound soundBank[];
    public static final String soundNames[] = {
        "gong1", "gong2"
    };

    /**
     * Draws a 176 by 110 header off-screen, then shows a Form with that picture and a 10-character
     * text field prefilled with the current player name. State 30 makes the OK command land in
     * handlePendingState, which reads the field.
     */
    public final void showNameEntry()
    {
        Image sprite = Image.createImage(176, 110);
        Graphics graphics = sprite.getGraphics();
        graphics.setFont(mediumFont);
        graphics.setColor(0xAAFBF8);
        graphics.fillRect(0, 17, 176, 93);
        graphics.setColor(0xFBBBAA);
        graphics.fillRect(0, 0, 176, 17);
        graphics.setColor(0);
        graphics.drawLine(0, 16, 175, 16);
        graphics.drawLine(0, 0, 175, 0);
        graphics.setColor(0);
        // Anchor 17 is HCENTER plus TOP, so each line is centered on x 88, half the 176-pixel
        // width.
        graphics.drawString("ENTER YOUR NAME", 88, 3, 17);
        graphics.drawString("Enter a name up", 88, 19, 17);
        graphics.drawString("to 10 characters.", 88, 33, 17);
        graphics.drawString("Try to be unique.", 88, 47, 17);
        Form form = new Form(null);
        // The Form gets an immutable copy of the drawn picture.
        form.append(Image.createImage(sprite));
        nameField = new TextField(null, HighScoreCanvas.playerName, 10, TextField.ANY);
        form.append(nameField);
        form.addCommand(okCommand);
        form.setCommandListener(midlet);
        display.setCurrent(form);
        state = 30;
    }

    /**
     * Brings the arena back after a result screen or the intro. Phases 2, 3 and 5 go straight on
     * to the next opponent draw through updateState, phase 0 returns to the main menu, and phases
     * 1 and 4 keep the current state.
     */
    public final void returnToArena()
    {
        cursor = 0;
        // State 34 is the intro, where there is no match to leave.
        if (state != 34)
            exitMatch(false);
        if (phase == 2 || phase == 3 || phase == 5)
        {
            // Forcing state 9 with leftFighter already set makes updateState skip the player pick
            // and draw the next opponent.
            state = 9;
            updateState();
        } else if (phase == 0) {
            resetToMenu();
            WrestleCanvas.leftSoftKey = 1;
        }
        display.setCurrent(arena);
        WrestleCanvas.firstShow = true;
        arena.refresh();
    }

    /**
     * Scores a finished match. A wrestler1 state of 40 means the player lost; anything else is a
     * win. It updates phase and champion, saves without resetting progress, then shows an alert or
     * acts on the new state at once.
     */
    public final void showMatchResult(Fighter winner)
    {
        boolean showAlert = true;
        String alertMessage = "";
        String alertTitle = "WWE(TM) Champion!";
        if (wrestler1.state != 40)
        {
            // A non-champion win outside the title phases 3 and 5 shows no score. At phase 1 or 2
            // it records the opponent and advances; otherwise the run only advances (0 to 1, 4 to
            // 5) when the beaten opponent was the champion, else it ends.
            if (wrestler1.role != champion && phase != 3 && phase != 5)
            {
                showAlert = false;
                if (phase != 1 && phase != 2)
                {
                    if (wrestler2.role == champion)
                        phase++;
                    else
                        phase = 0;
                } else
                {
                    defeatedOpponents[phase - 1] = WrestleCanvas.rightFighter;
                    phase++;
                }
            }
            // A win with the clock at 0 does not count for a non-champion: no alert, and state 23
            // ends the run.
            if (countdown == 0 && wrestler1.role != champion)
            {
                showAlert = false;
                phase = 0;
                state = 23;
            }
            if (wrestler1.role == champion)
                wrestler1.titleDefenses++;
            // Worked example: timeBonus 25 gives a total of 35, and titleReign grows by 35.
            if (phase != 0 && showAlert)
            {
                alertMessage += "Victory Bonus: 10\n";
                alertMessage += "Time Bonus: " + timeBonus + "\n";
                alertMessage += "Total Score: " + (timeBonus + 10) + "\n";
                alertMessage += "Title Defenses: " + wrestler1.titleDefenses + "\n";
                titleReign = titleReign + timeBonus + 10;
                alertMessage += "Title Reign: " + titleReign;
                if (phase == 1 || phase == 2)
                {
                    defeatedOpponents[phase - 1] = WrestleCanvas.rightFighter;
                    phase++;
                }
                else if (phase == 3 || phase == 5)
                {
                    Fighter.roundCount++;
                    champion = wrestler1.role;
                    phase = 0;
                } else
                {
                    if (wrestler1.role == champion)
                        Fighter.roundCount++;
                    phase = 0;
                }
            }
            // State 16 sends handlePendingState to returnToArena, which continues or ends the run
            // according to phase.
            state = 16;
        } else
        {
            // On a loss by a non-champion in phase 1, 2 or 3 the opponent becomes champion; a
            // champion who loses gets the game-over alert with the final reign score.
            if (wrestler1.role != champion)
            {
                if (phase == 1 || phase == 2 || phase == 3)
                    champion = wrestler2.role;
                showAlert = false;
            } else
            {
                alertTitle = "Game over.";
                alertMessage += "Your title reign\nends with a final\nscore of:" + titleReign;
                champion = wrestler2.role;
            }
            phase = 0;
            state = 23;
        }
        // Saves with resetProgress false, so phase, beaten opponents, champion and reign all
        // persist.
        scoreboard.setScore(titleReign);
        saveGame(false);
        WrestleCanvas.leftSoftKey = -1;
        WrestleCanvas.rightSoftKey = -1;
        WrestleCanvas.needsRedraw = true;
        if (showAlert)
        {
            alert = new MessageCanvas(alertTitle, alertMessage, false);
            alert.leftAction = 5;
            alert.rightAction = -1;
            display.setCurrent(alert);
        } else
        {
            // Without an alert, handlePendingState acts at once on the 16 or 23 just set.
            handlePendingState();
        }
    }

    /**
     * Plays a sound once only when setting 2 is 0; any failure, including a slot startApp could
     * not fill, is ignored.
     */
    public static void playSound(int sfxIndex)
    {
        if (WrestleCanvas.optionIndex[2] == 0)
            try
            {
                soundBank[sfxIndex].play(1);
                return;
            }
            catch(Exception exception) {}
    }

    /**
     * Clears per-match values before a match. textY -100 is the mark the run loop reads as "result
     * text not yet started", and hintTicks 0 restarts the 40-pass wait before the cage hint.
     */
    public final void resetMatch()
    {
        timeBonus = 0;
        arena.hintTicks = 0L;
        arena.textY = -100;
        blinking = false;
        countdownStage = 0;
        // Setting 1 chooses between the 180-second limit and no limit.
        if (WrestleCanvas.optionIndex[1] == 0)
            countdown = 180;
        else
            countdown = -1;
    }

    /**
     * Forgets the whole run: both fighters, beaten opponents, reign, rounds and phase. Callers
     * that keep the player's fighter save leftFighter first and restore it afterwards.
     */
    public final void clearRoundState()
    {
        WrestleCanvas.leftFighter = -1;
        WrestleCanvas.rightFighter = -1;
        defeatedOpponents[0] = -1;
        defeatedOpponents[1] = -1;
        titleReign = 0;
        Fighter.roundCount = 0;
        phase = 0;
        blinking = false;
        countdownStage = 0;
    }

    public static boolean recordStoreExists(String storeName)
    {
        try
        {
            // listRecordStores gives null when the MIDlet owns no stores, which counts as not
            // found; any exception also gives false.
            if (RecordStore.listRecordStores() != null)
            {
                String stores[] = RecordStore.listRecordStores();
                for (int index = 0; index < stores.length; index++)
                    if (stores[index].equals(storeName))
                        return true;

                return false;
            }
        }
        catch (Exception exception) { }
        return false;
    }

    public final void pauseApp()
    {
        // While set, the run loop only sleeps 500 ms per pass; startApp clears it.
        paused = true;
    }

    public final void resetToMenu()
    {
        // State 1 is the main menu.
        state = 1;
        cursor = 0;
        WrestleCanvas.needsRedraw = true;
        WrestleCanvas.rightSoftKey = 0;
    }

    /**
     * Reads record 1 in the order saveGame writes it. Only settings 0 and 1 are stored; setting 2
     * (sound) is not. If the record cannot be read, the exception skips the rest and the store is
     * still closed; a failed open leaves store null, and the inner catch absorbs the close.
     */
    public final void loadGame()
    {
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore("WWE_Cage", true);
            if (store == null)
                return;
            byte[] data = store.getRecord(1);
            if (data != null)
            {
                ByteArrayInputStream input = new ByteArrayInputStream(data);
                DataInputStream dataStream = new DataInputStream(input);
                WrestleCanvas.leftFighter = dataStream.readByte();
                phase = dataStream.readByte();
                defeatedOpponents[0] = dataStream.readByte();
                defeatedOpponents[1] = dataStream.readByte();
                champion = dataStream.readByte();
                titleReign = dataStream.readInt();
                Fighter.roundCount = dataStream.readByte();
                wrestler1.titleDefenses = dataStream.readByte();
                WrestleCanvas.optionIndex[0] = dataStream.readByte();
                WrestleCanvas.optionIndex[1] = dataStream.readByte();
                // Shows the restored reign on the scoreboard.
                scoreboard.setScore(titleReign);
                input.close();
                dataStream.close();
            }
            store.closeRecordStore();
        }
        catch (Exception exception)
        {
            try
            {
                store.closeRecordStore();
            }
            catch (Exception closeException) { }
        }
    }

    /**
     * Runs when a change dialog is confirmed. A name change (state 24) opens the form with
     * nameEntry false, so accepting it returns to menu state 6. A superstar change goes to the
     * grid in state 26 with leftFighter cleared.
     */
    public final void confirmChange()
    {
        cursor = 0;
        if (state == 24)
        {
            showNameEntry();
            nameEntry = false;
        } else
        {
            state = 26;
            // When slot 0 holds the champion the cursor starts on slot 1, since grid movement
            // never steps onto the champion.
            if (cursor == champion)
                cursor = 1;
            WrestleCanvas.rightSoftKey = -1;
            WrestleCanvas.leftSoftKey = 5;
            display.setCurrent(arena);
            WrestleCanvas.firstShow = true;
            WrestleCanvas.leftFighter = -1;
        }
    }

    /**
     * Confirm action for the current screen. Menu states either return after a screen change or
     * reach the fighter steps below. The labeled block lets case 9 (and case 3 once a fighter
     * exists) assign the player's fighter, while case 10 jumps past it to take the opponent from
     * the cursor.
     */
    public final void updateState()
    {
        // choose the player's superstar; afterwards the opponent is chosen and the match is set up
        playerSelection:
        {
            switch (state)
            {
                case 1:
                    if (cursor == 0)
                    {
                        state = 3;
                        WrestleCanvas.rightSoftKey = 2;
                    } else
                    if (cursor == 1)
                    {
                        state = 6;
                        WrestleCanvas.rightSoftKey = 2;
                    } else
                    if (cursor == 2)
                    {
                        state = 7;
                        WrestleCanvas.rightSoftKey = 2;
                    } else
                    if (cursor == 3)
                    {
                        state = 2;
                        WrestleCanvas.rightSoftKey = 2;
                    } else
                    if (cursor == 4)
                    {
                        state = 13;
                        helpScreen.scrollY = 165;
                        display.setCurrent(helpScreen);
                    }
                    // Entering the run-type menu (state 3) highlights item 1.
                    if (state == 3)
                        cursor = 1;
                    else
                        cursor = 0;
                    return;

                case 2:
                    if (cursor == 0)
                    {
                        state = 5;
                        WrestleCanvas.leftSoftKey = -1;
                        cursor = 0;
                    } else
                    if (cursor == 1)
                    {
                        state = 18;
                        creditsScreen.scrollY = 82;
                        display.setCurrent(creditsScreen);
                    } else
                    if (cursor == 2)
                    {
                        state = 19;
                        aboutScreen.scrollY = 82;
                        display.setCurrent(aboutScreen);
                    }
                    return;

                case 3:
                    // Item 0 starts a single match (phase 4); any other item starts a run at phase
                    // 1.
                    if (cursor == 0)
                        phase = 4;
                    else
                        phase = 1;
                    WrestleCanvas.rightSoftKey = 2;
                    state = 9;
                    cursor = 0;
                    // With a fighter already chosen, the code skips the player grid and goes to
                    // opponent selection.
                    if (WrestleCanvas.leftFighter != -1)
                        break;
                    return;

                // Pause menu: 0 resumes the match, 1 opens menu 8, 2 shows help (state 14 returns
                // here), 3 quits the match.
                case 4:
                    if (cursor == 0)
                    {
                        state = 12;
                        WrestleCanvas.needsRedraw = true;
                        setMatchMode(true);
                    } else
                    if (cursor == 1)
                    {
                        state = 8;
                        cursor = 0;
                    } else
                    if (cursor == 2)
                    {
                        state = 14;
                        helpScreen.scrollY = 165;
                        display.setCurrent(helpScreen);
                    } else
                    if (cursor == 3)
                        exitMatch(true);
                    return;

                case 6:
                {
                    String titleText;
                    String bodyText;
                    if (cursor == 0)
                    {
                        state = 24;
                        titleText = "CHANGE NAME";
                        bodyText = "Changing your name";
                    } else
                    {
                        state = 25;
                        titleText = "CHANGE SUPERSTAR";
                        bodyText = "Changing your Superstar";
                    }
                    // Both changes warn that scores are reset, which handlePendingState states 26
                    // and 30 then do.
                    bodyText += "\n will reset \nyour scores";
                    alert = new MessageCanvas(titleText, bodyText, false);
                    alert.leftAction = 7;
                    alert.rightAction = 6;
                    WrestleCanvas.needsRedraw = true;
                    display.setCurrent(alert);
                    return;
                }

                case 7:
                case 8:
                    // Item 0 shows the stored personal best; any other item shows the scoreboard.
                    // States 27 and 28, or 20 and 21, record which menu to return to.
                    if (cursor == 0)
                    {
                        if (state == 7)
                            state = 28;
                        else
                            state = 27;
                        String scoreText = "YOUR BEST SCORE:\n" + HighScoreCanvas.bestScore + "\n WITH NAME:\n" + HighScoreCanvas.bestName;
                        alert = new MessageCanvas("PERSONAL BEST", scoreText, false);
                        alert.leftAction = -1;
                        alert.rightAction = 2;
                        display.setCurrent(alert);
                        return;
                    }
                    // With no fighter chosen there is no run, so the scoreboard shows 0.
                    if (WrestleCanvas.leftFighter == -1)
                        titleReign = 0;
                    scoreboard.setScore(titleReign);
                    if (state == 7)
                        state = 21;
                    else
                        state = 20;
                    WrestleCanvas.leftSoftKey = 8;
                    display.setCurrent(scoreboard);
                    return;

                case 9:
                    break;

                case 10:
                    break playerSelection;

                default:
                    return;
            }
            // First confirm on the player grid stores the pick; in a single match it also marks
            // that backing out should reopen this grid.
            if (WrestleCanvas.leftFighter == -1)
            {
                WrestleCanvas.leftFighter = cursor;
                if (phase == 4)
                    pendingRematch = true;
            }
            // The grid cursor starts on slot 0, or on slot 1 when slot 0 is the player's own
            // fighter.
            if (WrestleCanvas.leftFighter != 0)
                cursor = 0;
            else
                cursor = 1;
            // Single matches let the player pick the opponent in state 10; runs fall through to a
            // random draw.
            if (phase == 4)
            {
                state = 10;
                return;
            }
        }

        if (state == 9)
        {
            // As written, phase 5 alone selects the champion; phase 3 does so only when a champion
            // exists and is not the player.
            if (champion != -1 && champion != WrestleCanvas.leftFighter && phase == 3 || phase == 5)
            {
                WrestleCanvas.rightFighter = champion;
            } else
            {
                // randomPercent() / 25 yields a slot 0 to 3, for example 74 / 25 = 2; a draw that
                // is the champion, the player or an already beaten opponent is redrawn.
                do
                    WrestleCanvas.rightFighter = (byte) (randomPercent() / 25);
                while (WrestleCanvas.rightFighter == champion || WrestleCanvas.rightFighter == WrestleCanvas.leftFighter || WrestleCanvas.rightFighter == defeatedOpponents[0] || WrestleCanvas.rightFighter == defeatedOpponents[1]);
                // Points the grid at the drawn opponent.
                cursor = WrestleCanvas.rightFighter;
            }
        } else
            WrestleCanvas.rightFighter = cursor;
        WrestleCanvas.leftSoftKey = -1;
        WrestleCanvas.rightSoftKey = -1;
        // The loading flag and refresh show a loading screen while frame data is read.
        WrestleCanvas.loading = true;
        WrestleCanvas.needsRedraw = true;
        arena.refresh();
        pendingRematch = false;
        cursor = 0;
        // Both fighters get their frames and move tables before initRound, and the save sits
        // between them so the player's choice is on disk before the match starts.
        wrestler1.frameData.loadCached(wrestler1, WrestleCanvas.leftFighter);
        saveGame(true);
        wrestler2.frameData.loadCached(wrestler2, WrestleCanvas.rightFighter);
        // State 15 means destroyApp has started, so no match is set up.
        if (state != 15)
        {
            wrestler1.initRound(true, WrestleCanvas.leftFighter);
            wrestler2.initRound(false, WrestleCanvas.rightFighter);
            state = 12;
            // Resetting the timestamp makes the first clock second count from the start of the
            // match.
            lastTickTime = System.currentTimeMillis();
            WrestleCanvas.leftSoftKey = 4;
            resetMatch();
        }
        WrestleCanvas.loading = false;
        WrestleCanvas.needsRedraw = true;
        arena.refresh();
    }

    /**
     * Called once per match pass, it acts only when a second has passed or the clock is at 0.
     * Stages 1 to 3 play the start sounds, and only after that does the clock count down. It
     * returns true once time has expired, which starts the result text in run.
     */
    public final boolean tickCountdown()
    {
        boolean matchStarted = false;
        if (countdown != -1)
        {
            if (System.currentTimeMillis() - lastTickTime >= 1000L || countdown == 0)
            {
                WrestleCanvas.needsRedraw = true;
                // Stage 1 to 2 plays sound 0 and stage 2 to 3 plays sound 1; stage 0 waits here
                // untouched.
                if (countdownStage < 3)
                {
                    if (countdownStage != 0)
                    {
                        WrestleCanvas.needsRedraw = true;
                        countdownStage++;
                        if (countdownStage == 2)
                            playSound(0);
                        else
                            playSound(1);
                    }
                } else
                if (countdown == 0)
                {
                    matchStarted = true;
                    // When time runs out the fighter who is not champion is put in state 40;
                    // timedOutStanding is set unless the fighter was already in state 20, 5, 40
                    // or 16.
                    if (champion != wrestler1.role)
                    {
                        if (wrestler1.state != 20 && wrestler1.state != 5 && wrestler1.state != 40 && wrestler1.state != 16)
                            wrestler1.timedOutStanding = true;
                        wrestler1.state = 40;
                    } else
                    {
                        if (wrestler2.state != 20 && wrestler2.state != 5 && wrestler2.state != 40 && wrestler2.state != 16)
                            wrestler2.timedOutStanding = true;
                        wrestler2.state = 40;
                    }
                } else
                if (wrestler1.state != 40 && wrestler2.state != 40 && wrestler1.state < 35 && wrestler2.state < 35)
                    countdown--;
                // From 10 seconds down the blink flag flips once per tick.
                if (countdown < 11)
                    blinking = !blinking;
                // Taking the time after the work keeps ticks at least one second apart.
                lastTickTime = System.currentTimeMillis();
            }
        } else if (countdownStage < 3 && countdownStage > 0 && System.currentTimeMillis() - lastTickTime > 1000L)
        {
            WrestleCanvas.needsRedraw = true;
            countdownStage++;
            lastTickTime = System.currentTimeMillis();
        }
        return matchStarted;
    }

    public static int abs(int v)
    {
        if (v < 0)
            return -v;
        return v;
    }

    /**
     * Setting state 15 first keeps run and updateState from starting new work; clearing midlet
     * ends the run loop. The midlet check turns a second call into a no-op.
     */
    public final void destroyApp(boolean unconditional)
    {
        if (midlet != null)
        {
            state = 15;
            if (scoreboard != null)
                scoreboard.saveScores();
            midlet = null;
            notifyDestroyed();
        }
    }

    /**
     * With newMatch false it only resets the cursor and shows the arena. With true, the player
     * quits from the pause menu: the opponent takes the title unless this is a single match and
     * the player was not champion, then the run is wiped while keeping the player's fighter.
     */
    public final void exitMatch(boolean newMatch)
    {
        cursor = 0;
        if (newMatch)
            WrestleCanvas.rightSoftKey = -1;
        display.setCurrent(arena);
        WrestleCanvas.firstShow = true;
        if (newMatch)
        {
            display.setCurrent(arena);
            WrestleCanvas.firstShow = true;
            byte selectedPerformer = WrestleCanvas.leftFighter;
            if (phase != 4 || champion == selectedPerformer)
                champion = WrestleCanvas.rightFighter;
            clearRoundState();
            WrestleCanvas.leftFighter = selectedPerformer;
            resetToMenu();
            arena.refresh();
        }
    }

    /**
     * Record layout, which loadGame reads in this order: leftFighter, phase, two defeated-opponent
     * bytes, champion, int reign, round count, titleDefenses, settings 0 and 1.
     */
    public final void saveGame(boolean resetProgress)
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore("WWE_Cage", true);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(output);
            dataStream.writeByte(WrestleCanvas.leftFighter);
            // A fresh run saves phase 0, no beaten opponents, reign 0 and 0 rounds. The champion
            // byte keeps another champion in a single match and otherwise names the current
            // opponent.
            if (resetProgress)
            {
                dataStream.writeByte(0);
                dataStream.writeByte(-1);
                dataStream.writeByte(-1);
                if (phase == 4 && champion != WrestleCanvas.leftFighter)
                    dataStream.writeByte(champion);
                else
                    dataStream.writeByte(WrestleCanvas.rightFighter);
                dataStream.writeInt(0);
                dataStream.writeByte(0);
            } else
            {
                dataStream.writeByte(phase);
                dataStream.writeByte(defeatedOpponents[0]);
                dataStream.writeByte(defeatedOpponents[1]);
                dataStream.writeByte(champion);
                dataStream.writeInt(titleReign);
                dataStream.writeByte(Fighter.roundCount);
            }
            dataStream.writeByte(wrestler1.titleDefenses);
            dataStream.writeByte(WrestleCanvas.optionIndex[0]);
            dataStream.writeByte(WrestleCanvas.optionIndex[1]);
            byte[] data = output.toByteArray();
            // The first save adds the record, which gets ID 1 in a new store; later saves
            // overwrite record 1, which loadGame reads.
            if (store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
            output.close();
            dataStream.close();
            store.closeRecordStore();
        }
        catch (Exception exception) { }
    }

    /**
     * Only the first call, while midlet is null, does setup; a resume after pauseApp only clears
     * paused. State 33 makes the run loop step through arena.loadStage.
     */
    public final void startApp()
    {
        paused = false;
        if (midlet == null)
        {
            midlet = this;
            display = Display.getDisplay(this);
            arena = new WrestleCanvas();
            state = 33;
            int attempts = 0;
            // Tries the loading image up to 10 times, then carries on without it.
            do
                try
                {
                    WrestleCanvas.loadingImage = Image.createImage("/Cybiko.png");
                    break;
                }
                catch (Exception exception)
                {
                    attempts++;
                }
            while (attempts < 10);
            try
            {
                soundBank = new Sound[soundNames.length];
                for (int i = 0; i < soundNames.length; i++)
                {
                    String resourcePath = "/" + soundNames[i] + ".ott";
                    byte[] tempBuffer = new byte[5000];
                    InputStream soundStream = getClass().getResourceAsStream(resourcePath);
                    byte[] actualData = new byte[soundStream.read(tempBuffer)];
                    soundStream.close();
                    soundStream = getClass().getResourceAsStream(resourcePath);
                    soundStream.read(actualData);
                    soundStream.close();
                    soundBank[i] = new Sound(actualData, 1);
                }

            }
            catch (Exception exception) { }
            WrestleCanvas.rightSoftKey = 0;
            display.setCurrent(arena);
            WrestleCanvas.firstShow = true;
            (new Thread(this)).start();
        }
    }

    /**
     * Accepts only the OK command and only when no command is waiting; it handles it at once and
     * leaves pendingCommand for the run loop to see as well.
     */
    public final void commandAction(Command c, Displayable disp)
    {
        if (pendingCommand == -1 && c == okCommand)
        {
            pendingCommand = 5;
            arena.handleCommand();
        }
    }

    /**
     * A fresh Random for each call; the value is made non-negative and reduced to 0 to 99.
     */
    public static int randomPercent()
    {
        Random r = new Random();
        int number = r.nextInt();
        if (number < 0)
            number = -number;
        return number % 100;
    }

    /**
     * Finishes whatever screen set the current state: a message canvas, the name form, or
     * showMatchResult directly. Each case puts the arena or scoreboard back and picks the next
     * state.
     */
    public final void handlePendingState()
    {
        switch (state)
        {
            case 13:
                resetToMenu();
                WrestleCanvas.firstShow = true;
                display.setCurrent(arena);
                break;

            // Help opened from the pause menu returns to the pause menu (state 4).
            case 14:
                state = 4;
                cursor = 0;
                WrestleCanvas.needsRedraw = true;
                WrestleCanvas.firstShow = true;
                display.setCurrent(arena);
                break;

            case 15:
            {
                destroyApp(false);
                break;
            }

            case 16:
            {
                returnToArena();
                break;
            }

            case 18:
            case 19:
                state = 2;
                cursor = 0;
                WrestleCanvas.needsRedraw = true;
                display.setCurrent(arena);
                WrestleCanvas.firstShow = true;
                break;

            // returnToArena runs before clearRoundState because it still reads phase, here 0,
            // which sends it to the main menu.
            case 23:
            {
                phase = 0;
                byte selectedPerformer = WrestleCanvas.leftFighter;
                returnToArena();
                clearRoundState();
                WrestleCanvas.leftFighter = selectedPerformer;
                break;
            }

            // Superstar change accepted: the run and title defenses are reset, the grid slot
            // becomes the fighter, and a fresh run is saved before returning to menu state 6.
            case 26:
            {
                wrestler1.titleDefenses = 0;
                clearRoundState();
                if (WrestleCanvas.leftFighter == -1)
                    WrestleCanvas.leftFighter = cursor;
                saveGame(true);
                WrestleCanvas.leftSoftKey = 1;
                WrestleCanvas.rightSoftKey = 2;
                state = 6;
                cursor = 0;
                break;
            }

            case 30:
                // The name counts only if it is non-blank after newlines become spaces and the
                // ends are trimmed; for example "  Max\n" becomes "Max". A blank name leaves the
                // form up.
                if (nameField.getString().replace('\n', ' ').trim().length() > 0)
                {
                    HighScoreCanvas.playerName = nameField.getString().replace('\n', ' ').trim();
                    scoreboard.setScore(0);
                    // A new name gives up the title if the player's fighter holds it.
                    if (WrestleCanvas.leftFighter == champion || wrestler1.role == champion)
                        champion = -1;
                    clearRoundState();
                    nameField = null;
                    if (nameEntry)
                    {
                        resetToMenu();
                        WrestleCanvas.leftSoftKey = 1;
                    } else
                    {
                        state = 6;
                        cursor = 0;
                    }
                    wrestler1.titleDefenses = 0;
                    display.setCurrent(arena);
                    WrestleCanvas.firstShow = true;
                    arena.repaint();
                    saveGame(true);
                    scoreboard.saveScores();
                }
                break;

            case 31:
            case 32:
            {
                if (state == 31)
                    state = 20;
                else
                    state = 21;
                display.setCurrent(scoreboard);
                break;
            }

        }
    }

    /**
     * Game loop: each pass first handles a waiting command, even when the name form hides the
     * arena, then runs the step for the current state, redraws if needed and sleeps 50 ms.
     * Exceptions are swallowed per pass so the loop keeps going until midlet is null.
     */
    public final void run()
    {
        while (midlet != null) {
            try {
                if (pendingCommand != -1) {
                    arena.handleCommand();
                }

                if (!arena.isShown() || paused) {
                    Thread.sleep(500);
                    continue;
                }

                switch (state) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        {
                            // menuItems is indexed by state - 1, so each of states 1 to 8 has its
                            // own list.
                            int maxIndex = WrestleCanvas.menuItems[state - 1].length - 1;
                            // A held key acts at most once every 400 ms; a queued pendingKey is
                            // taken at once.
                            if (pendingKey == -1 && (System.currentTimeMillis() - lastTickTime <= 400L || WrestleCanvas.keyAction == -1)) {
                                break;
                            }

                            if (pendingKey == -1) {
                                pendingKey = WrestleCanvas.keyAction;
                            }

                            WrestleCanvas.needsRedraw = true;
                            // Up and down wrap around, for example cursor 0 with key 2 on a 4-item
                            // menu goes to 3.
                            if (pendingKey == 8) {
                                if (cursor < maxIndex) {
                                    cursor++;
                                } else {
                                    cursor = 0;
                                }
                            } else if (pendingKey == 2) {
                                if (cursor < 1) {
                                    cursor = (byte) maxIndex;
                                } else {
                                    cursor--;
                                }
                            } else if (pendingKey == 6 && state == 5) {
                                if (WrestleCanvas.optionIndex[cursor] < WrestleCanvas.optionValues[cursor].length - 1) {
                                    WrestleCanvas.optionIndex[cursor]++;
                                } else {
                                    WrestleCanvas.optionIndex[cursor] = 0;
                                }
                            } else if (pendingKey == 4 && state == 5) {
                                if (WrestleCanvas.optionIndex[cursor] > 0) {
                                    WrestleCanvas.optionIndex[cursor]--;
                                } else {
                                    WrestleCanvas.optionIndex[cursor] = (byte) (WrestleCanvas.optionValues[cursor].length - 1);
                                }
                            } else {
                                // Unknown keys change nothing, so no redraw is needed.
                                WrestleCanvas.needsRedraw = false;
                            }

                            pendingKey = -1;
                            lastTickTime = System.currentTimeMillis();
                            break;
                        }
                    // The fighter grid is 2 by 2: cursor % 2 is the column and cursor < 2 the top
                    // row. Left or right swap within a row, up or down swap rows, and a move onto
                    // the champion's slot is refused, for example slot 1 stays put when slot 0 is
                    // champion.
                    case 9:
                    case 26:
                        if (pendingKey != -1 || (System.currentTimeMillis() - lastTickTime > 400L && WrestleCanvas.keyAction != -1)) {

                            if (pendingKey == -1) {
                                pendingKey = WrestleCanvas.keyAction;
                            }

                            if (pendingKey == 6 || pendingKey == 4) {
                                if (cursor % 2 == 0) {
                                    if (cursor + 1 != champion) {
                                        cursor++;
                                    }
                                } else if (cursor - 1 != champion) {
                                    cursor--;
                                }
                                WrestleCanvas.needsRedraw = true;
                            } else if (pendingKey == 2 || pendingKey == 8) {
                                if (cursor < 2) {
                                    if (cursor + 2 != champion) {
                                        cursor += 2;
                                    }
                                } else if (cursor - 2 != champion) {
                                    cursor -= 2;
                                }
                                WrestleCanvas.needsRedraw = true;
                            }

                            pendingKey = -1;
                            lastTickTime = System.currentTimeMillis();
                        }
                        break;
                    // Opponent grid for single matches, laid out like states 9 and 26 but refusing
                    // the player's own slot.
                    case 10:
                        if (pendingKey != -1 || (System.currentTimeMillis() - lastTickTime > 400L && WrestleCanvas.keyAction != -1)) {

                            if (pendingKey == -1) {
                                pendingKey = WrestleCanvas.keyAction;
                            }

                            if (pendingKey == 6 || pendingKey == 4) {
                                if (cursor % 2 == 0 && cursor + 1 != WrestleCanvas.leftFighter) {
                                    cursor++;
                                } else if (cursor % 2 != 0 && cursor - 1 != WrestleCanvas.leftFighter) {
                                    cursor--;
                                }
                                WrestleCanvas.needsRedraw = true;
                            } else if (pendingKey == 2 || pendingKey == 8) {
                                if (cursor < 2 && cursor + 2 != WrestleCanvas.leftFighter) {
                                    cursor += 2;
                                } else if (cursor > 1 && cursor - 2 != WrestleCanvas.leftFighter) {
                                    cursor -= 2;
                                }
                                WrestleCanvas.needsRedraw = true;
                            }

                            pendingKey = -1;
                            lastTickTime = System.currentTimeMillis();
                        }
                        break;

                    case 12:
                        if (wrestler1 != null && wrestler2 != null) {
                            // Fighters only move while time remains and no message is on screen;
                            // wrestler1 is updated against wrestler2 first, then the reverse.
                            if (countdown != 0) {
                                if (wrestler1.state == 40 || wrestler2.state == 40) {
                                    // Forty passes after a fighter enters state 40, the cage hint
                                    // appears, but only if the opponent is the one in 40 and the
                                    // player is not in state 34, 35 or 38.
                                    if (arena.hintTicks++ == 40L) {
                                        if (wrestler2.state == 40 && wrestler1.state != 34 && wrestler1.state != 35 && wrestler1.state != 38) {
                                            WrestleCanvas.message = "Climb over the*left or right*part of the cage*to win! Touch*cage and press <5>.";
                                            WrestleCanvas.needsRedraw = true;
                                        }
                                    }
                                }

                                if (WrestleCanvas.message.equals("")) {
                                    Fighter.update(wrestler1, wrestler2);
                                    Fighter.update(wrestler2, wrestler1);
                                }
                            }

                            boolean isMatchTime = midlet.tickCountdown();
                            // Result text: textY -100 means not started, so it jumps to 208, then
                            // moves up 3 per pass until clamped at -40. On the next pass the
                            // result is shown and textY returns to -100; from 208 this takes 83
                            // passes.
                            if (isMatchTime || wrestler1.state == 38 || wrestler2.state == 38) {
                                if (arena.textY > -40) {
                                    arena.textY -= 3;
                                    if (arena.textY < -40) {
                                        arena.textY = -40;
                                    }
                                    WrestleCanvas.needsRedraw = true;
                                } else if (arena.textY == -100) {
                                    arena.textY = 208;
                                } else {
                                    // The winner is whichever fighter is not in state 40,
                                    // wrestler2 unless it is.
                                    Fighter winner = wrestler2.state != 40 ? wrestler2 : wrestler1;
                                    midlet.showMatchResult(winner);
                                    arena.textY = -100;
                                }
                            }
                        }
                        break;

                    case 33:
                        if (state != 15) {
                            // Each pass runs the next loading stage with a rising introTicks.
                            arena.loadStage(introTicks++);
                        }
                        break;

                    case 34:
                        // Shows the intro for four passes, one second apart. Then it either
                        // restores a save and returns to the arena, or opens first-launch name
                        // entry.
                        if (introTicks != 0) {
                            Thread.sleep(1000L);
                        }
                        WrestleCanvas.needsRedraw = true;
                        if (++introTicks == 4) {
                            WrestleCanvas.introImage = null;
                            lastTickTime = System.currentTimeMillis();
                            if (WWF.recordStoreExists("WWE_Cage")) {
                                midlet.loadGame();
                                WrestleCanvas.needsRedraw = true;
                                midlet.returnToArena();
                            } else {
                                nameEntry = true;
                                midlet.showNameEntry();
                            }
                        }
                        break;
                    default:
                        break;
                }

                if (WrestleCanvas.needsRedraw) {
                    arena.refresh();
                    // While scrollSpeed is positive, scrolling flips on each redraw and the speed
                    // drops by 4 on every other redraw.
                    if (WrestleCanvas.scrollSpeed > 0) {
                        if (arena.scrolling) {
                            arena.scrollSpeed -= 4;
                        }
                        arena.scrolling = !arena.scrolling;
                    }
                }

                Thread.sleep(50L);
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Back action: each case moves to the parent screen of the current one, and the cursor is
     * reset to 0 first.
     */
    public final void handleBack()
    {
        cursor = 0;
        switch (state)
        {
            case 2:
            case 3:
            case 6:
            case 7:
                resetToMenu();
                break;

            case 4:
                // Back from the pause menu resumes the match.
                state = 12;
                WrestleCanvas.needsRedraw = true;
                setMatchMode(true);
                break;

            case 5:
                state = 2;
                WrestleCanvas.leftSoftKey = 1;
                break;

            case 8:
                state = 4;
                break;

            case 9:
                state = 3;
                break;

            case 10:
                // In a single match, backing out of the opponent grid returns to the player grid
                // and clears the pick; otherwise it goes to the main menu.
                if (pendingRematch)
                {
                    state = 9;
                    cursor = 0;
                    WrestleCanvas.leftFighter = -1;
                    pendingRematch = false;
                } else
                {
                    resetToMenu();
                    WrestleCanvas.rightSoftKey = -1;
                }
                break;

            case 20:
            case 21:
                if (state == 20)
                    state = 8;
                else
                    state = 7;
                WrestleCanvas.leftSoftKey = 1;
                display.setCurrent(arena);
                WrestleCanvas.firstShow = true;
                break;

            case 27:
            case 28:
                if (state == 27)
                    state = 8;
                else
                    state = 7;
                display.setCurrent(arena);
                WrestleCanvas.firstShow = true;
                break;
        }
    }

    /**
     * true sets the in-match soft keys (left action 4, no right key); false restores the menu pair
     * used by the main menu.
     */
    public final void setMatchMode(boolean newMatch)
    {
        if (newMatch)
        {
            WrestleCanvas.rightSoftKey = -1;
            WrestleCanvas.leftSoftKey = 4;
        } else
        {
            WrestleCanvas.rightSoftKey = 2;
            WrestleCanvas.leftSoftKey = 1;
        }
    }

}
