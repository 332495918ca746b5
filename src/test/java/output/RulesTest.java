/*
 * Checks the payout, bet, hold, gamble, bonus, high-score, name-entry and save rules directly on a
 * fresh RedCanvas. Each test sets its fields by hand and calls the key and tick methods itself, so
 * every step happens exactly when the test calls it. Game.start serves only to make sure the
 * MIDlet is running, so that RedMidlet.midlet exists for the constructor. The record-store tests
 * write to the same store the running game uses; the high-score test resets the table when it is
 * done.
 */
package output;

import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on, checked on a canvas of the running MIDlet that no game thread drives. */
public class RulesTest {

    RedCanvas f;

    /**
     * A new canvas for each test keeps one test's field changes out of the others.
     */
    @Before
    public void freshCanvas() throws Exception {
        Game.start();
        f = new RedCanvas(RedMidlet.midlet);
    }

    /**
     * Puts the lower machine in state 4 with the given middle line, clears the win and toshell,
     * then scores the line with pontszam.
     */
    void lower(int a, int b, int c) {
        f.gm = true;
        f.all1 = 4;
        f.win1 = 0;
        f.toshell = false;
        f.gm1[2] = new int[] {a, b, c};
        f.pontszam();
    }

    /**
     * The same for the upper machine: rows 1 to 3 of gm2 get copies of the given rows.
     */
    void upper(int[][] rows) {
        f.gm = false;
        f.all1 = 4;
        f.win2 = 0;
        f.toshell = false;
        for (int r = 0; r < 3; r++) f.gm2[r+1] = rows[r].clone();
        f.pontszam();
    }

    @Test
    public void lowerMachinePaysThreeOfAKindAndPairsWithTwelve() {
        // Triple payouts at bet1 1, indexed by symbol 0 to 12.
        int[] pays = {4, 8, 6, 5, 4, 8, 10, 14, 23, 12, 6, 10, 16};
        f.bet1 = 1;
        for (int s = 0; s < 13; s++) {
            lower(s, s, s);
            assertEquals(5, f.all1);
            assertEquals(pays[s], f.win1);
            // Only the triple of 0s sets toshell.
            assertEquals(s == 0, f.toshell);
        }
        // Two of a symbol with a 12, or two 12s, pay the odd symbol's triple: 5,12,5 gives
        // pays[5], which is 8, and 12,3,12 gives pays[3], which is 5; 12,4,5 pays nothing and
        // returns to state 1.
        lower(5, 12, 5);
        assertEquals(8, f.win1);
        lower(12, 3, 12);
        assertEquals(5, f.win1);
        lower(12, 4, 5);
        assertEquals(1, f.all1);
        assertEquals(0, f.win1);
    }

    @Test
    public void upperMachinePaysEachOfItsFiveLines() {
        // A grid with no line of equal symbols; each case writes 7s along one line.
        int[][] none = {{1, 2, 3}, {4, 5, 6}, {9, 10, 11}};
        // The five lines as row and column cells: rows 1, 2 and 3 and the two diagonals.
        int[][][] lines = {{{1, 0}, {1, 1}, {1, 2}}, {{2, 0}, {2, 1}, {2, 2}}, {{3, 0}, {3, 1}, {3, 2}},
                           {{1, 0}, {2, 1}, {3, 2}}, {{1, 2}, {2, 1}, {3, 0}}};
        f.bet2 = 4;
        for (int v = 0; v < 5; v++) {
            int[][] rows = {none[0].clone(), none[1].clone(), none[2].clone()};
            for (int[] cell : lines[v]) rows[cell[0]-1][cell[1]] = 7;
            upper(rows);
            for (int w = 0; w < 5; w++) assertEquals(v == w, f.nyert[w]);
            // A line of 7s pays six times the bet plus the bet: 6*4+4 = 28.
            assertEquals(6*4+4, f.win2);
        }
        // A row of 0s beside a row of 7s adds 4 to the 28 and sets toshell.
        upper(new int[][] {{0, 0, 0}, {7, 7, 7}, {9, 10, 11}});
        assertEquals(4+24+4, f.win2);
        assertTrue(f.toshell);
        // With no line nothing is paid, and the machine goes back to state 1.
        upper(none);
        assertEquals(1, f.all1);
        assertEquals(0, f.win2);
    }

    @Test
    public void betsStayWithinTheCredit() {
        // With 1 credit the lower bet cannot rise above 0, since a spin costs bet1 plus one.
        f.gm = true;
        f.all1 = 1;
        f.score[1] = 1;
        f.keyGame1(KEY_NUM6);
        assertEquals(0, f.bet1);
        f.score[1] = 2;
        f.keyGame1(KEY_NUM6);
        assertEquals(1, f.bet1);
        // KEY_NUM6 past the top bet wraps to 0, and KEY_NUM4 from 0 wraps back to the top.
        f.keyGame1(KEY_NUM6);
        assertEquals(0, f.bet1);
        f.keyGame1(KEY_NUM4);
        assertEquals(1, f.bet1);
        f.score[1] = 1;
        // A bet of 1 on 1 credit does not spin: state and credit stay.
        f.keyGame1(KEY_NUM5);
        assertEquals(1, f.all1);
        assertEquals(1, f.score[1]);

        f.gm = false;
        f.score[1] = 0;
        f.score[2] = 8;
        f.ibet = 2;
        f.bet2 = 4;
        // The upper bet doubles only while the doubled bet fits score[2]: 8 credits hold it at 8,
        // 16 allow 16.
        f.keyGame1(KEY_NUM6);
        assertEquals(8, f.bet2);
        f.keyGame1(KEY_NUM6);
        assertEquals(8, f.bet2);
        f.score[2] = 16;
        f.keyGame1(KEY_NUM6);
        assertEquals(16, f.bet2);
        // Past 16, ibet becomes 1 and KEY_NUM5 moves one credit to the lower machine instead of
        // spinning.
        f.keyGame1(KEY_NUM6);
        assertEquals(1, f.ibet);
        f.keyGame1(KEY_NUM5);
        assertEquals(15, f.score[2]);
        assertEquals(1, f.score[1]);
        f.score[2] = 16;
        // KEY_NUM4 from that step goes back to 16, then halves it to 8.
        f.keyGame1(KEY_NUM4);
        assertEquals(16, f.bet2);
        f.keyGame1(KEY_NUM4);
        assertEquals(8, f.bet2);
    }

    @Test
    public void holdsAreForTwoWheelsAndNotTwoRoundsRunning() {
        // Before any round KEY_NUM1 holds nothing; after a losing round two of the three wheels
        // can be held, and after the next round KEY_NUM1 leaves wheel 1 unheld.
        f.initNewGame();
        f.keyGame1(KEY_NUM1);
        assertFalse(f.blokk[0]);
        lower(1, 2, 3);
        f.keyGame1(KEY_NUM1);
        f.keyGame1(KEY_NUM2);
        f.keyGame1(KEY_NUM3);
        assertArrayEquals(new boolean[] {true, true, false}, f.blokk);
        lower(1, 2, 3);
        f.keyGame1(KEY_NUM1);
        assertFalse(f.blokk[0]);
    }

    @Test
    public void gambleDoublesUpToThirtyTwoOrLosesTheWin() {
        // With win false the gamble doubles 16 to 32 and sets wln; at 32 it does not double again
        // and sets vissza instead.
        f.gm = true;
        f.all1 = 5;
        f.win = false;
        f.win1 = 16;
        f.keyGame1(KEY_NUM5);
        assertEquals(32, f.win1);
        assertEquals(1, f.wln);
        f.win = false;
        f.keyGame1(KEY_NUM5);
        assertEquals(32, f.win1);
        assertTrue(f.vissza);

        f.vissza = false;
        f.seged = false;
        f.wln = 0;
        // With win true the gamble loses: win1 drops to 0 and the machine returns to state 1.
        f.win = true;
        f.keyGame1(KEY_NUM5);
        assertEquals(0, f.win1);
        assertEquals(1, f.all1);
    }

    @Test
    public void aWinMovesToTheOtherMachine() {
        // A lower win of 6 goes to score[2] while score[1] stays 5; an upper win of 8 kept below
        // with KEY_NUM4, KEY_NUM5, -2 makes 5 plus 8, that is 13.
        f.gm = true;
        f.all1 = 5;
        f.win1 = 6;
        f.score[1] = 5;
        f.keyGame1(KEY_NUM6);
        f.keyGame1(KEY_NUM6);
        f.keyGame1(KEY_NUM5);
        while (f.all1 == 5) f.tickGame1();
        assertEquals(5, f.score[1]);
        assertEquals(6, f.score[2]);

        f.gm = false;
        f.all1 = 5;
        f.win2 = 8;
        f.keyGame1(KEY_NUM4);
        f.keyGame1(KEY_NUM5);
        f.keyGame1(-2);
        assertEquals(13, f.score[1]);
        assertEquals(6, f.score[2]);
    }

    @Test
    public void bonusPaysTwiceTheBetAndEndsAfterFiveRounds() {
        // A hit with betr 4 pays twice the bet, 8, so credit goes from 10 to 18; the first tick
        // also moves kever to 1.
        f.game = false;
        f.jott = 1;
        f.score[1] = 10;
        f.betr = 4;
        f.mixi = 1;
        f.bo = true;
        f.all2 = 2;
        f.red = 2;
        f.tipp = 2;
        f.tickGame2();
        assertEquals(1, f.kever);
        while (f.vissza) f.tickGame2();
        assertEquals(18, f.score[1]);

        // With kever at 4 a wrong guess pays nothing and ends the bonus, setting game after three
        // ticks.
        f.kever = 4;
        f.all2 = 2;
        f.tipp = 3;
        f.tickGame2();
        f.tickGame2();
        f.tickGame2();
        assertEquals(2, f.tipp);
        assertEquals(18, f.score[1]);
        assertTrue(f.game);
    }

    @Test
    public void bonusWithoutCreditGoesBackToTheMachinesOrEndsTheGame() {
        // With no bonus in progress, 4 credits on the upper machine send play back to state 2,
        // while 3 end the game at state 8.
        f.game = false;
        f.jott = 1;
        f.all2 = 1;
        f.score[2] = 4;
        f.tickGame2();
        assertEquals(2, f.GameState);
        assertTrue(f.game);

        f.game = false;
        f.GameState = 3;
        f.all2 = 1;
        f.score[2] = 3;
        f.tickGame2();
        assertEquals(8, f.GameState);
    }

    @Test
    public void aHighScoreTakesItsPlaceAndTheLowerOnesMoveDown() throws Exception {
        // Clears the table, writes scores 100, 80, 60 and 40 into the even records 2 to 8, and
        // reads them into high.
        f.openRMS();
        f.resetRMS();
        for (int i = 0; i < 4; i++) f.updateRMS(2*i+2, String.valueOf(100-20*i));
        f.readRMS();
        f.closeRMS();
        f.high[1] = "32000";
        // 70 lands between 80 and 60 and then 500 lands first; each insert pushes the lower
        // entries down, so 40 falls out of the five places.
        f.RefreshHighscores("NEW", 70);
        f.openRMS();
        f.readRMS();
        f.closeRMS();
        f.RefreshHighscores("TOP", 500);
        f.openRMS();
        f.readRMS();
        // Resets the table before closing, so later starts see the defaults.
        f.resetRMS();
        f.closeRMS();
        String[] table = {"TOP", "500", "Noname", "100", "Noname", "80", "NEW", "70", "Noname", "60"};
        for (int i = 0; i < 10; i++) assertEquals(table[i], f.high[i+2]);
    }

    @Test
    public void nameEntryCyclesLettersAndSwitchesCase() throws Exception {
        // Four presses of KEY_NUM2 cycle its three letters back round to A.
        for (int i = 0; i < 4; i++) f.keyFinishedHighscores(KEY_NUM2);
        assertEquals("A", f.player);
        // After the pause the next press starts a new letter. Each KEY_POUND changes the mode:
        // after the first, 9 gives w; after the second, 7 gives the digit 7; after the third, 0
        // gives a space.
        Thread.sleep(800);
        f.keyFinishedHighscores(KEY_NUM2);
        f.keyFinishedHighscores(KEY_POUND);
        f.keyFinishedHighscores(KEY_NUM9);
        f.keyFinishedHighscores(KEY_POUND);
        f.keyFinishedHighscores(KEY_NUM7);
        f.keyFinishedHighscores(KEY_POUND);
        f.keyFinishedHighscores(KEY_NUM0);
        assertEquals("AAw7 ", f.player);
        // A different key commits the letter at once, so keys 3 to 6 add D, G and J; -7 then
        // deletes the last one.
        for (int k = KEY_NUM3; k <= KEY_NUM6; k++) f.keyFinishedHighscores(k);
        assertEquals("AAw7 DGJ", f.player);
        f.keyFinishedHighscores(-7);
        assertEquals("AAw7 DG", f.player);
    }

    @Test
    public void savedRecordsReadBack() {
        // Saves states, scores and settings from one canvas and reads them into a new one; snd and
        // lang are static, so they are flipped between the write and the read to prove that the
        // read sets them.
        f.initNewGame();
        f.score[1] = 123;
        f.score[2] = 45;
        f.game = false;
        f.kever = 3;
        f.red = 2;
        f.jott = 2;
        RedCanvas.snd = false;
        RedCanvas.lang = 1;
        f.openRMS();
        f.updateRMSStates();
        f.updateRMSScores();
        f.updateRMSSettings();
        f.closeRMS();
        RedCanvas.snd = true;
        RedCanvas.lang = 2;
        RedCanvas g = new RedCanvas(RedMidlet.midlet);
        g.openRMS();
        g.readRMSScores();
        g.readRMSStates();
        g.readRMSSettings();
        assertFalse(RedCanvas.snd);
        assertEquals(1, RedCanvas.lang);
        // Writes sound on and language 2 back to the store.
        RedCanvas.snd = true;
        RedCanvas.lang = 2;
        g.updateRMSSettings();
        g.closeRMS();
        assertArrayEquals(f.score, g.score);
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(f.sor1[i], g.sor1[i]);
            assertArrayEquals(f.sor2[i], g.sor2[i]);
        }
        assertArrayEquals(f.osz1, g.osz1);
        assertArrayEquals(f.osz2, g.osz2);
        assertFalse(g.game);
        assertEquals(3, g.kever);
        assertEquals(2, g.red);
        assertEquals(2, g.jott);
    }
}
