/*
 * Drives the running game through Game, pressing keys as a player would and reading canvas fields
 * and stored records after each step. Each test starts from Game.start, which reuses the canvas
 * while its thread runs, so state carries over between tests. Most tests therefore first return to
 * the menu or open a new game. Credits, bets and wins are checked against numbers traced from the
 * 20 credits a new game puts on the lower machine, and the record store is read back to check what
 * was saved.
 */
package output;

import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;

import java.io.BufferedInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Before;
import org.junit.Test;

/** One test for each job of the game, played through keys as a user plays it. */
public class JobsTest {

    RedCanvas c;

    /**
     * Game.start returns the running canvas, or starts the MIDlet again when an earlier test ended
     * it, so c is refreshed before every test.
     */
    @Before
    public void startGame() throws Exception {
        c = Game.start();
    }

    /**
     * Mirrors the lower machine's payout rule on a sorted copy: three alike, a pair with a 12 in
     * the last slot, or two 12s. Sorting moves 12, the highest symbol the rules test uses, to the
     * end, so {5,12,5} becomes {5,5,12} and pays, {12,3,12} becomes {3,12,12} and pays, and
     * {12,4,5} becomes {4,5,12} and does not.
     */
    static boolean pays(int[] line) {
        int[] r = line.clone();
        java.util.Arrays.sort(r);
        return (r[0] == r[1] && r[1] == r[2]) || (r[0] == r[1] && r[2] == 12) || (r[1] == 12 && r[2] == 12);
    }

    @Test
    public void startReachesTheMenuAndWritesTheDefaultRecords() {
        // firstRecords is read once, at the first start, so it holds the store as the game first
        // wrote it: five name and score pairs, then records 11 and 12, which the settings test
        // shows hold sound and language, then the credit pair in record 13.
        String[] r = Game.firstRecords;
        for (int i = 0; i < 10; i += 2) {
            assertEquals("Noname", r[i]);
            assertEquals("20", r[i+1]);
        }
        assertEquals("1", r[10]);
        assertEquals("2", r[11]);
        assertEquals("0 0 ", r[12]);
    }

    @Test
    public void menuWrapsAndOpensTheChosenItem() throws Exception {
        Game.menu();
        while (c.actm != c.mb) Game.keys(-1);
        // Up from the first item c.mb wraps to item 6, and KEY_NUM8 from 6 wraps back to c.mb.
        Game.keys(-1);
        assertEquals(6, c.actm);
        Game.keys(KEY_NUM8);
        assertEquals(c.mb, c.actm);
        while (c.actm != 5) Game.keys(KEY_NUM8);
        // Item 5 opens state 7, the same state the about test reaches.
        Game.keys(KEY_NUM5);
        Game.waitFor(() -> c.GameStateOld == 7);
    }

    @Test
    public void lowerMachineTakesTheBetAndPaysTheMiddleLine() throws Exception {
        Game.newGame();
        assertEquals(20, c.score[1]);
        assertEquals(0, c.score[2]);
        Game.keys(KEY_NUM6);
        assertEquals(1, c.bet1);
        // A spin with bet1 at 1 costs two credits, 20 to 18, so the stake is bet1 plus one.
        Game.keys(KEY_NUM5);
        assertEquals(18, c.score[1]);
        Game.spun();
        // Each wheel's middle cell is its strip sor1[i] read two places past the offset osz1[i],
        // wrapping at 15.
        for (int i = 0; i < 3; i++) assertEquals(c.sor1[i][(c.osz1[i]+2) % 15], c.gm1[2][i]);
        // The test's own pays must agree with the game, and a pending win (all1 at 5) must come
        // with a positive win1.
        assertEquals(pays(c.gm1[2]), c.all1 == 5);
        assertEquals(c.all1 == 5, c.win1 > 0);
        Game.collect();
    }

    @Test
    public void lowerWinIsGambledThenMovedToTheUpperMachine() throws Exception {
        Game.newGame();
        Game.forcedWin();
        assertEquals(2, c.win1);
        // forcedWin pays 2; the test waits for c.win to rise and fall before pressing KEY_NUM5,
        // which doubles 2 to 4.
        Game.waitFor(() -> c.win);
        Game.waitFor(() -> !c.win);
        Game.keys(KEY_NUM5);
        assertEquals(4, c.win1);
        // Two KEY_NUM6 presses and KEY_NUM5 move the win to the upper machine instead of gambling
        // again.
        Game.keys(KEY_NUM6, KEY_NUM6);
        assertFalse(c.marad);
        Game.keys(KEY_NUM5);
        Game.waitFor(() -> c.score[2] > 0);
        Game.keys(-2);
        assertEquals(1, c.all1);
        // 20 less the one-credit stake of the forced spin leaves 19 below, and the doubled win of
        // 4 sits on the upper machine.
        assertEquals(19, c.score[1]);
        assertEquals(4, c.score[2]);
        // -7 declines the bonus offered after the win.
        Game.keys(-7);
        assertFalse(c.toshell);
    }

    @Test
    public void upperMachineBetsSpinsAndStepsOneCreditDown() throws Exception {
        Game.newGame();
        // Twenty credits go straight onto the upper machine; -1 switches to it and its bet starts
        // at 4.
        c.score[2] = 20;
        Game.keys(-1);
        assertFalse(c.gm);
        assertEquals(4, c.bet2);
        Game.keys(KEY_NUM6, KEY_NUM6);
        // KEY_NUM6 doubles the upper bet, 4 to 8 to 16.
        assertEquals(16, c.bet2);
        Game.keys(KEY_NUM6, KEY_NUM5);
        // Past 16 the next KEY_NUM6 sets ibet to 1 (see the rules test), so KEY_NUM5 moves one
        // credit down instead of spinning: 20 to 19 above, 20 to 21 below.
        assertEquals(19, c.score[2]);
        assertEquals(21, c.score[1]);
        Game.keys(KEY_NUM6, KEY_NUM5);
        // One more KEY_NUM6 brings the bet round again, and the spin takes 4: 19 to 15.
        assertEquals(15, c.score[2]);
        Game.spun();
        boolean won = false;
        // A win on any of the five lines must show in win2.
        for (int v = 0; v < 5; v++) won |= c.nyert[v];
        assertEquals(won, c.win2 > 0);
        Game.collect();
        // -2 after collecting switches back to the lower machine.
        Game.keys(-2);
        assertTrue(c.gm);
    }

    @Test
    public void keySequence2877WinsThreeCupsOnEitherMachine() throws Exception {
        Game.newGame();
        Game.forcedWin();
        // A middle line of three 0s, the only lower triple that the rules test shows setting
        // toshell.
        assertArrayEquals(new int[] {0, 0, 0}, c.gm1[2]);
        assertTrue(c.toshell);
        Game.collect();
        c.score[2] = 8;
        // With credit on the upper machine KEY_NUM8 switches to it, and the same keys give a line
        // of 0s on one of the five winning lines.
        Game.keys(KEY_NUM8);
        assertFalse(c.gm);
        Game.forcedWin();
        boolean cups = false;
        for (int v = 1; v < 6; v++) cups |= c.nyert[v-1] && c.gm2[v][0] == 0 && c.gm2[v][1] == 0 && c.gm2[v][2] == 0;
        assertTrue(cups);
        assertTrue(c.toshell);
        Game.collect();
    }

    @Test
    public void payTableOpensScrollsAndCloses() throws Exception {
        Game.newGame();
        Game.keys(KEY_NUM0);
        assertTrue(c.ptz);
        // Eight presses down stop at 6, so the pay table does not scroll past it.
        for (int i = 0; i < 8; i++) Game.keys(-2);
        assertEquals(6, RedCanvas.helpy);
        Game.keys(KEY_NUM2);
        assertEquals(5, RedCanvas.helpy);
        Game.keys(KEY_NUM5);
        assertFalse(c.ptz);
        // Closing with KEY_NUM5 does not spin: credit stays 20 and all1 stays 1.
        assertEquals(20, c.score[1]);
        assertEquals(1, c.all1);
    }

    @Test
    public void bonusGameIsDeclinedOrPlayedForFiveRounds() throws Exception {
        Game.newGame();
        Game.forcedWin();
        Game.take();
        // After taking the win, -7 declines the bonus and play stays on the machines in state 2.
        Game.keys(-7);
        assertFalse(c.toshell);
        assertEquals(2, c.GameState);
        Game.forcedWin();
        Game.take();
        // KEY_NUM5 accepts the bonus after the second forced win.
        Game.keys(KEY_NUM5);
        Game.waitFor(() -> c.GameStateOld == 3 && c.tipp != 0 && c.all2 == 1);
        assertEquals(1, c.jott);
        assertEquals(22, c.score[1]);
        // Credit is 22, from 20 less 1 plus 2, twice; KEY_NUM1 then -1 set betr to 2.
        Game.keys(KEY_NUM1, -1);
        assertEquals(2, c.betr);
        for (int round = 0; round < 5; round++) {
            Game.keys(-5);
            assertEquals(2, c.all2);
            Game.waitFor(() -> c.mixi > c.mix);
            int red = c.red;
            // Guesses are pressed once mixi has passed mix. The first round presses KEY_NUM0 plus
            // red and hits; the rest press red%3+1, which differs from red for any red of 0 or
            // more (1 to 2, 2 to 3, 3 to 1), so they miss.
            Game.keys(KEY_NUM0+(round == 0 ? red : red % 3+1));
            Game.waitFor(() -> c.all2 != 2 && !c.vissza);
        }
        // Five stakes of 2 and one hit paying twice the bet: 22 less 10 plus 4 makes 16.
        assertEquals(22-5*2+2*2, c.score[1]);
        // After the fifth round game is set, and -5 returns to the machines with all1 at 1.
        Game.waitFor(() -> c.game);
        Game.keys(-5);
        Game.waitFor(() -> c.GameStateOld == 2);
        assertEquals(1, c.all1);
    }

    @Test
    public void inGameMenuCancelsLeavesForTheMenuOrEndsTheGame() throws Exception {
        Game.newGame();
        // -7 opens the in-game menu (all1 at 6), and -7 again closes it.
        Game.keys(-7);
        assertEquals(6, c.all1);
        Game.keys(-7);
        assertEquals(1, c.all1);
        // -7, -2, -5 leaves for the main menu, where item 0 is selected.
        Game.keys(-7, -2, -5);
        Game.waitFor(() -> c.GameStateOld == 1 && c.nl);
        assertEquals(0, c.mb);
        assertEquals(0, c.actm);
        // -5 there continues the game; then -7, -5 ends it at state 8.
        Game.keys(-5);
        Game.waitFor(() -> c.GameStateOld == 2 && c.nl);
        Game.keys(-7, -5);
        Game.waitFor(() -> c.GameStateOld == 8);
    }

    @Test
    public void noCreditLeftEndsTheGame() throws Exception {
        Game.newGame();
        // With no lower credit the game ends by itself at state 8, and the menu after it starts on
        // item 1.
        c.score[1] = 0;
        Game.waitFor(() -> c.GameStateOld == 8 && c.nl);
        Game.keys(-5);
        Game.waitFor(() -> c.GameStateOld == 1 && c.nl);
        assertEquals(1, c.mb);
        assertEquals(1, c.actm);
    }

    @Test
    public void aBetterScoreEntersItsNameInTheTable() throws Exception {
        // Menu item 3 opens the table (state 5); -6 asks to reset it (state 10) and -6 again
        // confirms, so the table holds the default 20s.
        Game.menu();
        Game.choose(3);
        Game.waitFor(() -> c.GameStateOld == 5 && c.nl);
        Game.keys(-6);
        Game.waitFor(() -> c.GameStateOld == 10 && c.nl);
        Game.keys(-6);
        Game.newGame();
        // The forced win makes 20 less 1 plus 2, that is 21, which beats the default 20.
        Game.forcedWin();
        Game.collect();
        Game.waitFor(() -> c.score[0] == 21);
        Game.keys(-7, -5);
        // Ending the game with -7, -5 at that score opens name entry in state 9, and -7 clears the
        // offered name.
        Game.waitFor(() -> c.GameStateOld == 9 && c.nl);
        while (c.player.length() > 0) Game.keys(-7);
        // Two KEY_NUM2 presses give B; after an 800 ms pause the next KEY_NUM2 starts a new letter
        // A; KEY_POUND and KEY_NUM3 add a letter that -7 removes, leaving BA.
        Game.keys(KEY_NUM2, KEY_NUM2);
        Thread.sleep(800);
        Game.keys(KEY_NUM2, KEY_POUND, KEY_NUM3, -7);
        assertEquals("BA", c.player);
        Game.keys(-6);
        Game.waitFor(() -> c.GameStateOld == 5);
        // The new entry takes first place and the old first Noname moves down; record 2 keeps the
        // new top score.
        assertEquals("BA", c.high[2]);
        assertEquals("21", c.high[3]);
        assertEquals("Noname", c.high[4]);
        assertEquals("21", Game.record(2));
    }

    @Test
    public void highscoresResetOnlyWhenSure() throws Exception {
        // Writes the first table entry straight into the record store, so the table shows what is
        // stored.
        Game.setRecord(1, "X");
        Game.setRecord(2, "99");
        Game.menu();
        Game.choose(3);
        Game.waitFor(() -> c.GameStateOld == 5 && c.nl);
        assertEquals("X", c.high[2]);
        Game.keys(-6);
        Game.waitFor(() -> c.GameStateOld == 10);
        // -7 on the question cancels, and record 2 keeps 99.
        Game.keys(-7);
        Game.waitFor(() -> c.GameStateOld == 5);
        assertEquals("99", Game.record(2));
        Game.keys(-6);
        Game.waitFor(() -> c.GameStateOld == 10 && c.nl);
        // -6 confirms, and both the table and record 2 return to Noname and 20.
        Game.keys(-6);
        Game.waitFor(() -> c.GameStateOld == 5);
        assertEquals("Noname", c.high[2]);
        assertEquals("20", Game.record(2));
    }

    @Test
    public void settingsSwitchSoundAndLanguageAndAreKept() throws Exception {
        Game.menu();
        Game.choose(2);
        Game.waitFor(() -> c.GameStateOld == 4 && c.nl);
        // -5 on the first settings item turns sound off, and the music player reports free as 1.
        Game.keys(-5);
        assertFalse(RedCanvas.snd);
        assertEquals(1, c.midPlayer.free);
        Game.keys(-2, -5, -2, -5);
        assertEquals(1, RedCanvas.lang);
        // The first four keys leave language 1 with sound still off; hiding and showing the canvas
        // writes both to records 11 and 12.
        c.hideNotify();
        c.showNotify();
        assertEquals("0", Game.record(11));
        assertEquals("1", Game.record(12));
        // The same four keys again give language 2 and sound on, and the music starts again with
        // free back at 0.
        Game.keys(-2, -5, -2, -5);
        assertEquals(2, RedCanvas.lang);
        assertTrue(RedCanvas.snd);
        Game.waitFor(() -> c.midPlayer.free == 0);
        Game.keys(-7);
        Game.waitFor(() -> c.GameStateOld == 1);
    }

    @Test
    public void helpScrollsByItselfAndByHand() throws Exception {
        Game.menu();
        Game.choose(4);
        // Help (item 4, state 6) scrolls by itself, so the test waits until helpy has moved.
        Game.waitFor(() -> c.GameStateOld == 6 && RedCanvas.helpy > 0);
        Game.keys(-2);
        int at = RedCanvas.helpy;
        // A key press stops the automatic scroll: helpy holds still for 1.5 s, then moves one step
        // per down or up key.
        Thread.sleep(1500);
        assertEquals(at, RedCanvas.helpy);
        Game.keys(-2);
        assertEquals(at+1, RedCanvas.helpy);
        Game.keys(-1);
        assertEquals(at, RedCanvas.helpy);
        Game.keys(-7);
        Game.waitFor(() -> c.GameStateOld == 1);
    }

    @Test
    public void aboutGoesBackToTheMenu() throws Exception {
        Game.menu();
        Game.choose(5);
        Game.waitFor(() -> c.GameStateOld == 7 && c.nl);
        Game.keys(-7);
        Game.waitFor(() -> c.GameStateOld == 1);
    }

    @Test
    public void pausedGameIsSavedAndContinued() throws Exception {
        Game.newGame();
        // One spin and a collect give the machines a state worth saving.
        Game.keys(KEY_NUM5);
        Game.spun();
        Game.collect();
        int[] osz1 = c.osz1.clone();
        int[] osz2 = c.osz2.clone();
        String credit = c.score[1]+" "+c.score[2]+" ";
        // Hiding the canvas saves the game, and showing it again returns to the menu with item 0
        // selected.
        c.hideNotify();
        c.showNotify();
        Game.waitFor(() -> c.GameStateOld == 1 && c.nl);
        assertEquals(0, c.actm);
        // Record 13 holds both credits as space-ended numbers, record 14 the text from addsor1(0)
        // and record 20 that from addosz().
        assertEquals(credit, Game.record(13));
        assertEquals(c.addsor1(0), Game.record(14));
        assertEquals(c.addosz(), Game.record(20));
        // Choosing item 0 restores the saved offsets and credits.
        Game.keys(-5);
        Game.waitFor(() -> c.GameStateOld == 2);
        assertArrayEquals(osz1, c.osz1);
        assertArrayEquals(osz2, c.osz2);
        assertEquals(credit, c.score[1]+" "+c.score[2]+" ");
    }

    @Test
    public void exitSavesAndTheNextStartContinues() throws Exception {
        Game.newGame();
        Game.keys(KEY_NUM5);
        Game.spun();
        Game.collect();
        int[][] sor2 = {c.sor2[0].clone(), c.sor2[1].clone(), c.sor2[2].clone()};
        int[] osz1 = c.osz1.clone();
        int credit = c.score[1];
        // -7, -2, -5 leaves the game for the main menu.
        Game.keys(-7, -2, -5);
        Game.waitFor(() -> c.GameStateOld == 1 && c.nl);
        MIDSoundPlayer music = c.midPlayer;
        // -1 then -5 quits the MIDlet; the test waits until the old thread is null and the music
        // player thread has ended.
        Game.keys(-1, -5);
        RedCanvas old = c;
        Game.waitFor(() -> old.thread == null && !music.isAlive());
        // After hideNotify on the ended canvas, record 13 holds the lower credit and 0 for the
        // upper machine.
        old.hideNotify();
        assertEquals(credit+" 0 ", Game.record(13));
        // Game.start sees the null thread and starts the MIDlet again, which gives a new canvas
        // that opens on item 0.
        c = Game.start();
        assertNotSame(old, c);
        assertEquals(0, c.mb);
        // Continuing restores the wheel offsets, the upper strips and the credit from the store.
        Game.keys(-5);
        Game.waitFor(() -> c.GameStateOld == 2);
        assertArrayEquals(osz1, c.osz1);
        for (int i = 0; i < 3; i++) assertArrayEquals(sor2[i], c.sor2[i]);
        assertEquals(credit, c.score[1]);
    }

    @Test(timeout = 60000)
    public void soundPlaysTheMenuMusicAndTheEffectsQuietly() throws Exception {
        Game.menu();
        assertTrue(RedCanvas.snd);
        // Menu music plays (free at 0), and its MIDI file parses.
        Game.waitFor(() -> c.midPlayer.free == 0);
        assertNotNull(MidiSystem.getSequence(new BufferedInputStream(getClass().getResourceAsStream("/sounds/gm2.mid"))));
        for (int i = 0; i < WAVSoundPlayer.SND_COUNT; i++) {
            AudioInputStream wav = AudioSystem.getAudioInputStream(
                    new BufferedInputStream(getClass().getResourceAsStream(WAVSoundPlayer.sound_files[i])));
            // Each listed size must equal a 44-byte WAV header plus the sample bytes, frames times
            // frame size.
            assertEquals(WAVSoundPlayer.sound_sizes[i], 44+wav.getFrameLength()*wav.getFormat().getFrameSize());
            c.wavPlayer.playSound(i, 1);
        }
        // A player left in last_sound is closed when the next sound starts.
        Player before = Manager.createPlayer(getClass().getResourceAsStream("/sounds/gm2.mid"), "audio/midi");
        before.start();
        WAVSoundPlayer.last_sound = before;
        c.wavPlayer.playSound(2, 1);
        assertEquals(Player.CLOSED, before.getState());
    }
}
