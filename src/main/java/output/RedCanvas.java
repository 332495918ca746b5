/*
 * Runs a two-machine fruit slot game with a cup-and-stone bonus round on a 240x320 full-screen
 * canvas, together with its loading, menu, settings, help, about and high-score screens. One
 * worker thread, started by init, calls initData once and then loops: tick advances the logic of
 * the screen held in GameStateOld, handleKeys drains buffered key presses while the frame time
 * runs out, and a synchronous repaint draws that same screen. Key handlers and ticks request a
 * screen by writing GameState, and tick copies it into GameStateOld either at once or after a
 * black wipe. Credits, reel strips, high scores and settings persist as numbered text records in
 * one record store.
 */
package output;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

/**
 * Screen ids shared by GameState, GameStateOld, tick, paint and keyPressedBE: 0 loading, 1 menu, 2
 * slot machines, 3 bonus cups, 4 settings, 5 high scores, 6 help, 7 about, 8 game over, 9 name
 * entry, 10 reset confirmation. States 5 and 7 to 10 have no tick logic and change only through
 * their key handlers.
 */
public class RedCanvas extends FullCanvas
        implements Runnable {
    
    /**
     * Set by the constructor; showError reaches the display through its d field to put up the
     * error form.
     */
    static RedMidlet midlet; 
     
    Thread thread;
    /**
     * Assigned at the start of every paint call. All paint helpers and OutputString draw through
     * it, so they only work while paint is running.
     */
    static Graphics g;
    MIDSoundPlayer midPlayer = new MIDSoundPlayer(this);
    WAVSoundPlayer wavPlayer = new WAVSoundPlayer();
       
    /**
     * Checked by run at the top of every frame; destroy sets it so the worker loop ends.
     */
    static boolean exit = false;
    boolean vege = false;
    /**
     * Cleared by hideNotify and set by showNotify; tick sets hatter only while this is true.
     */
    boolean show = true; 
    /**
     * Recomputed by tick every frame: true on screens other than loading, the two games, game over
     * and name entry, and only when no wipe is running. keyMenu clears it when a game is resumed.
     */
    boolean hatter = false;
    
    static final int SCRW = 240;
    static final int SCRH = 320;
    /**
     * Width and height of one glyph cell in the digit strip used by OutputString. FW*2 = 8 is also
     * the band height of the screen wipe, so 40 bands cover the 320-pixel screen.
     */
    static final int FW = 4;
    static final int FH = 9;
    /**
     * Index 0 to 2 into every per-language text array and menu image array. The settings screen
     * sets it as subm-2, and it is stored in record 12.
     */
    static int lang = 2;
    static boolean snd = false;
    
    /**
     * Name typed on the name-entry screen; keyFinishedHighscores caps it at 8 characters.
     */
    String player = "";
    /**
     * Entries 2 to 11 mirror records 1 to 10 as name/score pairs for five places, best first, so
     * entry 2k holds the name and 2k+1 the score of place k. Entry 1 holds the sentinel score
     * 32000, which stops the insertion loop in RefreshHighscores. Entry 11, the fifth score, is
     * the bar a total must beat to reach name entry.
     */
    String high[]=new String[12];
    
    String str = "";
    /**
     * First and one-past-last selectable menu item. mb is 0 when a game can be continued, which
     * makes item 0 visible and shifts the menu drawing by mb*10 pixels. keyMenu wraps actm inside
     * this range.
     */
    byte mb = 1; 
    byte me = 7; 
    /**
     * actm is the highlighted menu item and also picks the menu action; actr keeps the previous
     * selection.
     */
    int actm = 1;
    int actr = 1;
    static final int menuy = 110;
    int man = 0; 
    int menu_time = 0;
    int menu_time_regi = 0;
    /**
     * Highlighted row of the settings screen (1 sound, 2 to 4 languages) and also the choice, 1 or
     * 2, in the quit dialogs of both games.
     */
    int subm = 1;
    byte submb = 1;
    byte subme = 4;
    static final int ay = 70; 
    static final int my = 110;
    /**
     * Soft-key button width and height and the y of its label; the menu row pitch is BH+1 = 22,
     * and menu text strips are BH-3 = 18 pixels tall.
     */
    static final int BW = 95;   
    static final int BH = 21;
    static final int BC = 303; 
    /**
     * First visible line of the help text, and also the first pay-table row in paintPont, where
     * key handlers keep it within 0 to 6.
     */
    static byte helpy = 0;
    /**
     * Largest value helpy may take per language. paintHelp draws lines helpy to helpy+10, so each
     * language's help array needs at least maxhelpy+11 lines.
     */
    static final byte maxhelpy[] = {58,76,56};
    /**
     * Help auto-scroll switch; the first scroll key turns it off for good until help is reopened.
     */
    boolean helpsc = true;
    /**
     * Pixel offset inside the current help line, used for smooth scrolling; tickHelp moves on one
     * line when it reaches FH+4.
     */
    int hp;
    
    /**
     * GameState is the screen requested by the code; GameStateOld is the screen actually ticked,
     * painted and fed keys. They differ only while a switch is pending.
     */
    int GameState = 0;
    int GameStateOld = 0;
    boolean game = true;
    /**
     * Frame lengths in milliseconds, indexed by seb; run waits until this many milliseconds after
     * the start of tick.
     */
    int[] speed = {25, 50, 75, 100, 125, 150, 200};
    /**
     * Help scrollbar: lep is the thumb step in pixels per line, magas the thumb height, y the
     * thumb position in lines and yy that position in pixels (y*lep).
     */
    int lep; 
    int magas; 
    int y; 
    int yy;
    
    /**
     * score[1] is the lower machine's credit, score[2] the upper machine's credit, and score[0]
     * their sum, refreshed by tick while a game screen is active.
     */
    int[] score = new int[3];
    static Random random = new Random();
    
    /**
     * Phase of the slot round: 1 idle/betting, 2 start a spin, 3 reels turning, 4 evaluate, 5 win
     * shown and being collected or gambled, 6 quit dialog.
     */
    byte all1;
    /**
     * Strip lengths: 15 positions for the lower reels, 25 for the upper ones. The index 0 or 1 is
     * what nyer, veletlen and forgat receive as the reel-set argument.
     */
    int[] hossz = {15, 25};
    /**
     * Lower reel strips; arrays are sized by the longer length, but only the first 15 columns are
     * used.
     */
    int[][] sor1 = new int[3][hossz[1]];
    int[][] sor2 = new int[3][hossz[1]];
    /**
     * Visible window of each lower reel: gm1[j][i] = sor1[i][(osz1[i]+j) % 15]. Row 0 sits above
     * the window, rows 1 to 3 are drawn, and row 2 is the payline read by pontszam.
     */
    int[][] gm1 = new int[4][3];
    /**
     * Upper reel window built like gm1 in rows 0 to 3; pontszam copies the two diagonals into rows
     * 4 and 5 so all five lines can be tested in one loop.
     */
    int[][] gm2 = new int[6][3];
    /**
     * Result of rendez: the three values in ascending order.
     */
    int[] ren = new int[3];
    /**
     * Strip position of window row 0 for each reel; forgat lowers it by one per step, wrapping
     * from 0 to the strip length minus 1.
     */
    int[] osz1 = new int[3];
    int[] osz2 = new int[3];
    /**
     * Per-reel spin progress: ind counts half-steps from 0 up to 2*imax, so a reel turns imax
     * positions and an imax of 0 keeps it still.
     */
    int[] ind = new int[5];
    int[] imax = new int[5];
    /**
     * Tick counter on the loading screen, and during a spin the reel set being turned (0 lower, 1
     * upper).
     */
    int osz;
    /**
     * Symbol images indexed by symbol value 0 to 12, the values stored in the strips.
     */
    static Image[] im = new Image[13];
    /**
     * bet1 is the lower stake minus one (0 or 1) and is set to -1 while the upper machine is
     * active. bet2 is the upper stake (0, 4, 8 or 16), and ibet its level 1 to 4, where level 1
     * means a zero stake.
     */
    int bet1;
    int bet2;
    int ibet;
    /**
     * Winnings of the last spin not yet moved into a score, for the lower and upper machine.
     */
    int win1;
    int win2;
    /**
     * Screen layout: gx/gy are the top-left corners of the lower (1) and upper (2) reels, ko the
     * reel spacing and ks the symbol row height; sc and bet values place score numbers and bet
     * buttons.
     */
    static final int gx1 = 36;
    static final int gy1 = 169;
    static final int gx2 = 36;
    static final int gy2 = 11;
    static final int ko = 34;
    static final int ks = 37;
    static final int scx1 = 206;
    static final int scy1 = 198;
    static final int scy2 = 35;
    static final int betx1 = 36;
    static final int bety1 = 292;
    static final int betx2 = 5;
    static final int bety2 = 130;
    /**
     * Draws the idle payline at once after a bet change instead of waiting for the next pill
     * blink; paint clears it.
     */
    boolean leb = true;
    /**
     * True while the lower machine is the active one, false for the upper machine.
     */
    boolean gm = true;
    /**
     * Which of the five upper lines won: rows 1, 2, 3 and the two diagonals, in that order.
     */
    boolean[] nyert = {true, true, true, true, true};
    /**
     * Scratch flag whose meaning depends on the phase: random run length while building strips,
     * the lock on the lower gamble once winnings reach 32, and "reveal the stone" in the bonus
     * round.
     */
    boolean seged;
    /**
     * Held lower reels for the next spin. voltb marks holds as unavailable because the previous
     * spin used one.
     */
    boolean[] blokk = {false, false, false};
    boolean[] voltb = {false, false, false};
    /**
     * Toggled every tick outside phase 3; paintGame1 uses it to flash the hold buttons.
     */
    boolean holdon = false;
    /**
     * Toggled every tick in phase 5. The lower gamble doubles when OK arrives while it is false
     * and loses the winnings while it is true.
     */
    boolean win = true;
    /**
     * Set by a win on symbol 0; once the winnings are collected the bonus offer is shown.
     */
    boolean toshell = false;
    /**
     * Where collected winnings go: true keeps them on the machine that won, false sends them to
     * the other machine.
     */
    boolean marad;
    /**
     * Winnings are being counted over one unit per tick; most keys are blocked meanwhile.
     */
    boolean vissza;
    boolean spin;
    boolean ptz = false;
    /**
     * Frame counter that raises pill every 10 frames; paintGame1 clears pill after drawing the
     * idle payline, which makes the line blink.
     */
    int ido = 0;
    boolean pill = false;
    /**
     * Random draw deciding whether a spin is forced to win: a spin wins by force when it comes out
     * 0.
     */
    int jat; 
    /**
     * One reel-stop sound per reel per spin.
     */
    boolean hang[] = {true,true,true};
    /**
     * Lower-machine choice after a win: 0 gamble, 1 collect to the lower score, 2 collect to the
     * upper score.
     */
    int wln; 
    /**
     * Set by the key sequence in keyGame1; forces the next spin onto symbol 0.
     */
    boolean shellbe = false;
    
    /**
     * Phase of the bonus round: 1 result shown and new stake chosen, 2 cups being shuffled, 3
     * start of a round, 4 quit dialog.
     */
    byte all2;
    static Image icup1;
    static Image icup2;
    static Image istone;
    /**
     * Top-right anchor of the bonus round's number column: win, stake and score are drawn 30
     * pixels apart.
     */
    static final int rsx = 131; 
    static final int rsy = 198;
    /**
     * Stake of the current bonus guess; winr is its payout (twice the stake) still being counted
     * back.
     */
    int betr; 
    int winr;
    /**
     * Cup 1 to 3 that hides the stone; swaps in tickGame2 move it along with its cup.
     */
    int red;
    /**
     * Number of swaps in this shuffle, 10 to 19, and mixi, the swap being played; keys reach the
     * bonus round only while mixi > mix.
     */
    int mix; 
    int mixi = 0;
    int[] mit = new int[28];
    /**
     * Cup the player picked, 1 to 3; 0 means no pick yet.
     */
    int tipp; 
    int rtipp = 0;
    /**
     * The two cups being swapped; cc codes the pair as 1 (cups 1 and 2), 2 (cups 1 and 3) or 3
     * (cups 2 and 3).
     */
    int c1;
    int c2;
    byte cc; 
    /**
     * Bonus layout: cups start at cx, cy and are W pixels apart.
     */
    static final int cx = 38;
    static final int cy = 98;
    static final int W = 66;
    static final int H = 36;
    /**
     * Animation frame of the current swap, counted from 1.
     */
    int kor;
    /**
     * Scratch flag: the next lower spin has 1-in-10 instead of 1-in-4 odds of a forced win, a swap
     * animation has finished, or a bonus round resumed from storage.
     */
    boolean bo; 
    /**
     * Bonus rounds played; at 5 the bonus ends.
     */
    int kever; 
    /**
     * Which score the bonus stakes and pays into: 1 lower, 2 upper.
     */
    int jott; 
    /**
     * Multi-tap state for name entry: pen_key picks one of three character sets, index_of_keys the
     * letter within the current key, key_time and old_keyCode detect a quick repeat of the same
     * key.
     */
    byte pen_key=0;
    byte index_of_keys=0; 
    long key_time;
    int old_keyCode=0;
    /**
     * Digits typed so far for the key sequence checked on key 7.
     */
    int len = 0;
    int[] code = new int[8]; 
    
    static Image ilogoi;
    static Image ilogo;
    static Image iprogbar;
    static Image ibg;
    static Image ibgm;
    static Image ibg1;
    static Image ibg2;
    static Image[] iml = new Image[3];
    static Image[] imd = new Image[3];
    static Image iman;
    static Image isml;
    static Image ismd;
    static Image icheck;
    static Image imb;
    static Image iarrows;
    
    static Image ib;
    static Image ibp;
    static Image ihwl;
    static Image ihwlp;
    static Image iszl;
    static Image iszd;
    static Image isz; 
    
    /**
     * Width in pixels that the progress bar grows per loading tick after the fourth.
     */
    int progx = 24; 
    /**
     * Wipe state: kp is the first black band (0 to 39) and sorx the horizontal edge of the wipe,
     * in pixels.
     */
    int kp = 39;
    int sorx = SCRH;
    /**
     * Index into speed for the current frame length.
     */
    int seb = 0; 
    /**
     * Speed index used while the cups shuffle; it starts at 4 and drops by one per finished round,
     * so later shuffles run faster.
     */
    int ssb;
    /**
     * le is true during the reveal half of a wipe; nl is true when no wipe is running, and keys
     * are only queued while it is true.
     */
    boolean le = false;
    boolean nl = true;
    
    /**
     * Stores the midlet only; init must still be called to start the worker thread.
     */
    public RedCanvas(RedMidlet m) {
	    midlet = m;
    }
    
    /**
     * Starts run on a new thread; everything up to image loading happens there.
     */
    public void init() {
               
        thread = new Thread(this);
        thread.start();
    }    
    
    /**
     * Paints synchronously: serviceRepaints blocks until paint has finished, so the worker thread
     * never starts the next tick mid-draw.
     */
    public void doRepaint() {
        repaint();
        serviceRepaints();
    }
    
    /**
     * Saves scores and settings, and reel state only when a game can be continued (mb == 0), then
     * stops the worker loop and sound. hideNotify checks midPlayer for null because it is cleared
     * here.
     */
    public void destroy() { 
        openRMS();
        if(mb == 0) updateRMSStates();
        updateRMSScores();
        updateRMSSettings();
        closeRMS(); 
        
        System.gc();
        exit = true;
        midPlayer.stopSound();
        midPlayer.running = false;
        midPlayer = null;
        wavPlayer = null;
        thread = null;
    }
    
    public void hideNotify () {// a running game drops back to the menu and the state is saved
	    show = false;
        // Only an active game in either machine is dropped to the menu, with the Continue item
        // shown and selected.
        if (GameState == 2  || GameState == 3) {
            mb = 0;
            actm = 0;
            actr = actm;
            GameState = 1;
            man = 0;
        }
        // Saving runs on every hide, whether or not a game was active.
        openRMS();
        if(mb == 0) updateRMSStates();
        updateRMSScores();
        updateRMSSettings();
        closeRMS();
        if (midPlayer != null) midPlayer.stopSound();
    } 
    
    public void showNotify () { 
        show = true;
    }    
 
    /**
     * Starts the music player and plays it once at startup, before the sound setting is read from
     * storage.
     */
    void initSound() { 
        midPlayer.startPlayer();
        midPlayer.playSound();
    }
    
    /**
     * Replaces the current screen with a form showing the exception and the message.
     */
    void showError(String msg, Exception e) { 
        Form popup = new Form("Error");
        StringItem exception = new StringItem("Exception:", e.toString());
        StringItem message = new StringItem("Message:", msg);
        
        popup.append(exception);
        popup.append(message);
        
        midlet.d.setCurrent(popup);
    }
    
    /**
     * Returns null on failure after showing the error form. paintLoading, paintMenu and
     * paintSettings check some images for null before drawing them.
     */
    Image imgLoad(String n) {
        Image im = null;
        try {
            im = Image.createImage(n);
            if (im == null) throw new Exception("NULL");
            // Repaints after each image, so the loading screen (GameStateOld 0) can show its first
            // logo as soon as it is loaded.
            doRepaint();
        } catch (Exception e) {
            im = null;
            showError("Not enough memory when loading '"+n+"'"+
                      ", please try closing some applications!", e); 
        }
        return im;
    }    
    
    /**
     * Runs once on the worker thread before the first frame: loads images, creates default records
     * on first run, reads settings and credits, and restores a saved game when credits remain.
     */
    public void initData() { 
        exit=false;
        initSound();
       
        ilogoi = imgLoad("/images/logoi.png");
        ilogo = imgLoad("/images/logo.png");
        iprogbar = imgLoad("/images/loading.png");
        ibg = imgLoad("/images/menu_bg.png");
        ibg1 = imgLoad("/images/bg1.png");
        ibg2 = imgLoad("/images/bg2.png");
        iarrows = imgLoad("/images/arrows.png");
        iml[0] = imgLoad("/images/menu_text_light_cz.png");
        imd[0] = imgLoad("/images/menu_text_dark_cz.png");
        iml[1] = imgLoad("/images/menu_text_light_de.png");
        imd[1] = imgLoad("/images/menu_text_dark_de.png");
        iml[2] = imgLoad("/images/menu_text_light_en.png");
        imd[2] = imgLoad("/images/menu_text_dark_en.png");
        iman = imgLoad("/images/menu_animation.png");
        isml = imgLoad("/images/lang_light.png");
        ismd = imgLoad("/images/lang_dark.png");
        imb = imgLoad("/images/button.png");
        icheck = imgLoad("/images/check.png");
                
        im[0] = imgLoad("/images/00.png");
        im[1] = imgLoad("/images/01.png");
        im[2] = imgLoad("/images/02.png");        
        im[3] = imgLoad("/images/03.png");
        im[4] = imgLoad("/images/04.png");
        im[5] = imgLoad("/images/05.png");
        im[6] = imgLoad("/images/06.png");
        im[7] = imgLoad("/images/07.png");
        im[8] = imgLoad("/images/08.png");
        im[9] = imgLoad("/images/09.png");
        im[10] = imgLoad("/images/10.png");
        im[11] = imgLoad("/images/11.png");
        im[12] = imgLoad("/images/12.png");
        
        ib = imgLoad("/images/button_off.png");
        ibp = imgLoad("/images/button_on.png");
        ihwl = imgLoad("/images/hwl_off.png");
        ihwlp = imgLoad("/images/hwl_on.png");
        iszl = imgLoad("/images/123_off.png");
        iszd = imgLoad("/images/123_on.png");
        icup1 = imgLoad("/images/cup1.png");
        icup2 = imgLoad("/images/cup2.png");
        istone = imgLoad("/images/piros.png");        
        isz = imgLoad("/images/szamok.png");
        
        // High-score entries 0 and 1 are not read from storage; entry 1 is the sentinel that ends
        // RefreshHighscores' shifting loop.
        high[0]="Noname";
        high[1]="32000";
        // Creates the 21 default records on first run; the later reads rely on them existing.
        OpenClose();
        openRMS();
        readRMSSettings();
        readRMSScores();
        closeRMS();
        doRepaint();
        // Any remaining credit on either machine means a game can be continued: the menu then
        // starts at item 0 and the saved strips and offsets are restored.
        if (score[1] != 0 || score[2] != 0) {
            mb = 0;
            actm = 0;    
            openRMS();
            readRMSStates();    
            closeRMS();
            // Rebuilds the visible windows from the restored strips and offsets, as initNewGame
            // does.
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 4; j++) {
                    gm1[j][i] = sor1[i][(osz1[i]+j) % hossz[0]];
                    gm2[j][i] = sor2[i][(osz2[i]+j) % hossz[1]];
                }
            }
            all1 = 1;
            gm = true;
            bet1 = 0;
            win1 = 0;
            bet2 = 0;
            win2 = 0;
            holdon = false;
            vissza = false;
            marad = true;
            for (int i = 0; i < 3; i++) {
                voltb[i] = true;
                blokk[i] = false;
            }
            ptz = false;
            shellbe = false;
            seb = 2;
            seged = false;
            bo = false;
            // A game saved during the bonus round resumes there; ssb = 4-kever restores the
            // shuffle speed reached after kever rounds.
            if (!game) {
                seged = true;
                bo = true;
                ssb = 4-kever;
                betr = 1;
            }
            all2 = 3;
            mixi = 1; 
            mix = 0;
        }
        else mb = 1;
        // Scrollbar sizes for the current language. For lang 2, maxhelpy is 56: lep = 204/57 = 3
        // and magas = 3 + 204%57 = 36, so at the last line the thumb ends at 56*3+36 = 204 pixels.
        this.lep = 204/(maxhelpy[lang]+1); 
        this.magas = lep + 204%(maxhelpy[lang]+1); 
    }     
    
    /**
     * Builds new random strips and offsets for all six reels and resets round state and credits
     * (20 on the lower machine, 0 on the upper).
     */
    void initNewGame() { 
        vege = false;
        game = true;
        
        // Marks the 15 lower positions of each reel as free before symbols are scattered.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < hossz[0]; j++) {
                sor1[i][j] = -1;
            }
        }
        // Places each symbol 0 to 12 once at a random free position, retrying until it finds one;
        // it ends because 13 symbols fit into 15 slots.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 13; j++) {
                gm = true;
                do {
                    int lep = Math.abs(random.nextInt()) % hossz[0];
                    if (sor1[i][lep] == -1) {
                        sor1[i][lep] = j;
                        gm = false;
                    }
                }
                while (gm);
            }
        }
        // Fills the two positions still free with symbols 1 to 10, so every lower reel holds every
        // symbol at least once.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < hossz[0]; j++) {
                if (sor1[i][j] == -1) {
                    sor1[i][j] = 1+Math.abs(random.nextInt()) % 10;
                }
            }
        }
        // Fills each upper strip with runs of one symbol, alternating run lengths 2 and 3 from a
        // random start. Ten such runs add up to exactly 25 (2+3+...), so each symbol 1 to 10 gets
        // exactly one run and j stops at 25.
        for (int i = 0; i < 3; i++) {
            int[] lep = {0,0,0,0,0,0,0,0,0,0};
            if (Math.abs(random.nextInt()) % 2 == 0) seged = false;
            else seged = true;
            int j = 0;
            while (j < hossz[1]) {
                gm = true;
                do {
                    // Retries until it draws a symbol not used yet on this reel.
                    int ind = 1+Math.abs(random.nextInt()) % 10;
                    if (lep[ind-1] == 0) {
                        lep[ind-1] = 1;
                        gm = false;
                        int m;
                        if (seged) m = 2;
                        else m = 3;
                        for (int n = 0; n < m; n++) {
                            sor2[i][j+n] = ind;
                        }
                        j += m;
                        seged = !seged;
                    }
                }
                while (gm);
            }
            // Overwrites one random position in each of three separate ranges (0-6, 8-14, 16-23)
            // with symbols 0, 11 and 12, so each of them appears once per upper reel.
            int ind = Math.abs(random.nextInt()) % 7;
            sor2[i][ind] = 0;
            ind = 8+Math.abs(random.nextInt()) % 7;
            sor2[i][ind] = 11;
            ind = 16+Math.abs(random.nextInt()) % 8;
            sor2[i][ind] = 12;
        }
        // Random starting offsets, then the four-row windows, built with the same formula forgat
        // keeps up while turning.
        for (int i = 0; i < 3; i++) {
            osz1[i] = Math.abs(random.nextInt()) % hossz[0];
            osz2[i] = Math.abs(random.nextInt()) % hossz[1];
            for (int j = 0; j < 4; j++) {
                gm1[j][i] = sor1[i][(osz1[i]+j) % hossz[0]];
                gm2[j][i] = sor2[i][(osz2[i]+j) % hossz[1]];
            }
        }
        all1 = 1;
        gm = true;
        bet1 = 0;
        win1 = 0;
        bet2 = 0;
        win2 = 0;
        // New game credits: 20 on the lower machine, none on the upper.
        score[1] = 20;
        score[2] = 0;
        seged = false;
        holdon = false;
        vissza = false;
        marad = true;
        bo = false;
        for (int i = 0; i < 3; i++) {
            voltb[i] = true;
            blokk[i] = false;
        }
        ptz = false;
        shellbe = false;
        all2 = 3;
        kever = 0;
        // Random starting cup for the bonus stone, 1 to 3.
        red = Math.abs(random.nextInt()) % 3 + 1;
    }
    
    /**
     * Covering half of a screen wipe, run once per tick while GameState differs from GameStateOld.
     * kp first moves up one 8-pixel band per tick from 39 to 0, then sorx moves left 8 pixels per
     * tick. When sorx reaches 0 the requested screen is committed and le starts the reveal.
     */
    void tickFel() { 
        if (sorx == 0) {
            GameStateOld = GameState;
            le = true; 
            kp = 0;
            sorx = 0;
        }
        if (sorx >= FW*2 && kp > 0) kp--;
        if (kp == 0) sorx -= FW*2;
        nl = false;
        // Music is stopped and frames run at the fastest speed (25 ms) while covering; keys are
        // ignored because nl is false.
        midPlayer.stopPlayer();
        seb = 0;
    }
    
    /**
     * Reveal half of the wipe, the mirror of tickFel: sorx moves right by 8 until it reaches
     * SCRH-8, then kp moves down one band per tick. Past band 39 the wipe ends, nl is set again
     * and keys are accepted.
     */
    void tickLe() {
        if (kp > 39) { 
            le = false;
            nl = true;
            kp = 39;
            sorx = SCRH;
        }
        if (sorx == SCRH-FW*2 && kp <= 39) kp++;
        if (sorx < SCRH-FW*2) sorx+=FW*2;
    }
    
    /**
     * Counts loading ticks; after 12 ticks it requests the menu, which is reached through a wipe.
     */
    void tickLoad() {
        osz++;
        if (osz == 12) {
            GameState = 1;
        } 
        // The menu's last item requests screen 0; once the wipe back has been committed and the
        // reveal started, the application quits instead of loading again.
        if (le && actm==6) RedMidlet.midlet.quit();
    }
    
    /**
     * Five-frame cycle for the arrows next to the highlighted menu item.
     */
    void tickMenu() {
        man = (man+1) % 5;
    }
    
    void tickGame1() {
        
    // Phase 1 waits for keys, 2 decides the stops of the next spin, 3 turns the reels, 4 scores, 5
    // counts winnings over. Phase 6 has no tick work.
    switch (all1) {
    case 1:
        // Clears the per-spin line and sound flags while idle.
        for (int i = 0; i < 5; i++) {
            nyert[i] = true;
            if (i < 3) hang[i] = true;
        }
        // A spin normally starts when a key handler sets all1 to 2 itself; only the forced spin is
        // started from here.
        if (shellbe) all1 = 2;
        break;
    case 2:
        // Lower machine: a 1-in-4 chance that nyer forces a win, 1 in 10 on the spin after a win
        // (bo). Upper machine: 1 in 5, or 1 in 10 at the top stake of 16. Otherwise veletlen picks
        // random stops, which can still win.
        if (gm) {
            osz = 0;
            if (bo) {
                jat = Math.abs(random.nextInt()) % 10;
                bo = false;
            }
            else jat = Math.abs(random.nextInt()) % 4;
            if (shellbe) jat = 0;
            if (jat == 0) nyer(osz);
            else veletlen(osz);
            }
        else {
        osz = 1;
        if (bet2 == 16) jat = Math.abs(random.nextInt()) % 10;
        else jat = Math.abs(random.nextInt()) % 5;
        if (shellbe) jat = 0;
        if (jat == 0) nyer(osz);
        else veletlen(osz);
        }
        all1 = 3;
        holdon = false;
        shellbe = false;
        break;
    case 3:
        // An odd ind turns the reel one position and an even ind does not, so each position takes
        // two ticks; paintGame1 draws odd steps half a row lower for a smoother roll.
        for (int i = 0; i < 3; i++) {
            if (ind[i] < 2*imax[i]) {
                if (ind[i] % 2 == 1) {
                    if (gm) forgat1(i, osz);
                    else forgat2(i, osz);
                }
                ind[i]++;
            }
        } 
        // Plays the stop sound once when a reel finishes; held lower reels make no sound.
        for (int i = 0; i < 3; i++) {
            if (ind[i] == 2*imax[i] && hang[i] && ((gm && blokk[i] == false) || !gm)) {
                wavPlayer.playSound(2,1);
                hang[i] = false;
            }
        }                   
        // Scoring starts when the last moving reel stops, which is the rightmost reel not held,
        // because imax grows from left to right.
        if (!blokk[2]) {
            if (ind[2] == 2*imax[2]) all1 = 4;
        }
        else if (!blokk[1]) {
            if (ind[1] == 2*imax[1]) all1 = 4;
        }
        else if (ind[0] == 2*imax[0]) all1 = 4;
        break;
    case 4:
        pontszam();
        break;
    // Counts the winnings one unit per tick into the chosen score once OK has started collecting;
    // win toggles every tick for the gamble timing.
    case 5:
        win = !win;
        if (vissza) {
            if (gm) {
                win1--;
                if (marad) score[1]++;
                else score[2]++;
                if (win1 == 0) {
                    seged = false;
                    vissza = false;
                    marad = true;
                    all1 = 1;
                }
            }
            else {
                win2--;
                if (marad) score[2]++;
                else score[1]++;
                if (win2 == 0) {
                    vissza = false;
                    marad = true;
                    all1 = 1;
                }
            }
        }
        break;
    }
    // Blink toggles used by paintGame1: spin every tick, holdon in every phase except while reels
    // turn.
    spin = !spin;
    if (all1 != 3) holdon = !holdon;
    // Idle bet upkeep. On the lower machine a credit below 2 forces the stake down to 1, and an
    // empty lower machine switches to the upper one when it holds at least 4. On the upper machine
    // the stake steps down to what the credit allows, and an empty upper machine switches back
    // when the lower one has credit.
    if (all1 == 1) {
        if (gm) {
            if (score[1] < 2) bet1 = 0;
            if (score[1] < 1 && score[2] >= 4) {
                gm = false;
                bet1 = -1;
                ibet = 2;
                bet2 = 4;
            }
        }
        else {
            if (score[2] < 16 && ibet == 4) { ibet = 3; bet2 = 8; }
            if (score[2] < 8 && ibet >= 3) { ibet = 2; bet2 = 4; }
            if (score[2] < 4) { ibet = 1; bet2 = 0; }
            if (score[2] < 1 && score[1] > 0) { gm = true; bet2 = 0; bet1 = 0; } 
        }
    }
    // Both machines empty while idle ends the game.
    if (score[1] <= 0 && score[2] <= 0 && all1 == 1) { 
            wavPlayer.playSound(3,1);
            GameState = 8;
    }
    }
    
    /**
     * Runs the bonus round: a stake is taken from score[jott], the cups are swapped mix times, and
     * a correct guess pays twice the stake back.
     */
    void tickGame2() {
        if (nl && kever == 0 && seb == 0) seb = 2;
        // After five rounds the bonus is over; the next OK in keyGame2 returns to the slots.
        if (kever == 5) {
            game = true;
            toshell = false;
            seb = 2;
        }
    switch (all2) {
    case 1:
        all2 = 3;
        // Counts the payout of a correct guess into score[jott] one unit per tick.
        if (vissza) {
            winr--;
            score[jott]++;
            if (winr == 0) vissza = false;
        }
        else {
            // When the bonus has used up its score, play returns to the slots if the other machine
            // can still play (at least 4 upper credits or 1 lower credit); otherwise the game
            // ends.
            if (score[jott] <= 0) {
                if (jott == 1) {
                    if (score[2] >= 4) {
                        GameState = 2;
                        game = true;
                        all1 = 1;
                        seged = false;
                        score[1] = 0;
                    }
                    else {
                            wavPlayer.playSound(3,1);
                            GameState = 8;
                    }
                }
                if (jott == 2) {
                    if (score[1] >= 1) {
                        GameState = 2;
                        game = true;
                        all1 = 1;
                        seged = false;
                        score[2] = 0;
                    }
                    else {
                            wavPlayer.playSound(3,1);
                            GameState = 8;
                    }
                }
            }
            while (score[jott] < betr) betr /= 2;
        }
        break;
    case 2:
        // A swap of cups 1 and 2 or 2 and 3 ends after frame 4 and a swap of cups 1 and 3 after
        // frame 6; paintKever also sets bo when it draws frame 5 of the latter.
        if (((cc == 1 || cc == 3) && kor == 4) || (cc == 2 && kor == 6)) bo = true;
        if (bo == false) kor++;
        if (mixi <= mix && bo) {
            // Picks two different cups to swap next and codes the pair in cc.
            c1 = Math.abs(random.nextInt()) % 3 + 1;
            do c2 = Math.abs(random.nextInt()) % 3 + 1; while (c1 == c2);
            if ((c1 == 1 && c2 == 2) || (c1 == 2 && c2 == 1)) cc = 1;
            if ((c1 == 1 && c2 == 3) || (c1 == 3 && c2 == 1)) cc = 2;
            if ((c1 == 2 && c2 == 3) || (c1 == 3 && c2 == 2)) cc = 3;
            // The stone follows its cup: if red was one of the swapped cups it moves to the other
            // one.
            if (red == c1) red = c2;
            else if (red == c2) red = c1;
            kor = 1;
            mixi++;
            bo = false;
        }
        // After the last swap the round waits for a pick at normal speed.
        if (bo && mixi > mix && tipp == 0) seb = 2;
        // A pick resolves the round: a right guess starts counting back 2*betr, a wrong one sets
        // seged so the next round starts by revealing the stone.
        if (mixi > mix && tipp != 0) {
            all2 = 1;
            if (tipp == red) {
                winr = 2*betr;
                vissza = true;
                wavPlayer.playSound(1,1);
            }
            else {
                seged = true;
                wavPlayer.playSound(0,1);
            }
            // Each resolved round counts toward the five-round limit and speeds up the next
            // shuffle.
            kever++;
            if (ssb > 0) ssb--;
        }
        break;
    case 3:
        seb = 2;
        // Shows where the stone was by lifting the red cup in paintEmel.
        if (seged) {
            tipp = red;
            seged = false;
        }
        all2 = 1;
        break;
    }
    }
    
    /**
     * Recomputes the help scrollbar sizes every tick, because a language change alters maxhelpy.
     */
    void tickSettings() {
        man = (man+1) % 5;
        this.lep = 204/(maxhelpy[lang]+1);
        this.magas = lep + 204%(maxhelpy[lang]+1);
    }

    /**
     * Auto-scroll: while allowed and no wipe is revealing, the text moves one pixel per tick and
     * advances a whole line every FH+4 = 13 ticks, up to maxhelpy.
     */
    void tickHelp() {
            if (helpsc && helpy < maxhelpy[lang] && !le) {
                hp++;
                if (hp == FH+4) {
                    hp = 0;
                    helpy++;
                    y++;
                    yy = y*lep;
                }
            }
    }
        
    /**
     * Inserts a result into the five saved places by shifting weaker entries down one place. For
     * points beating places 3 to 5: i=5 copies place 4 into place 5, i=4 copies place 3 into place
     * 4, then i=3 fails against place 2's score and the result is written to place 3. The sentinel
     * in high[1] stops the loop at place 1 for any score up to 32000.
     */
    void RefreshHighscores(String name, int points) {
        openRMS();
        int i = 5;
        
        // high[2*i-1] is the score of place i-1, read from the in-memory copy, which is not
        // changed during the loop.
        while (points > Integer.valueOf(high[2*i-1]).intValue())  {
            updateRMS(2*i-1,high[2*i-2]);
            updateRMS(2*i,high[2*i-1]);
            i--;
        }
        updateRMS(2*i-1,name);
        updateRMS(2*i,String.valueOf(points));
        closeRMS();
    }
    
    /**
     * Returns the position of symbol i in reel j of set t, or the strip length when the symbol is
     * absent.
     */
    int sorban(int i, int j, int t) {
        int n = 0;
        //Ez a függvény megadja, hogy a j. sorban mely elem az "i"
        for (n = 0; n < hossz[t]; n++) {
            if (t == 0) {
                if (sor1[j][n] == i) return n;
            }
            else
                if (sor2[j][n] == i) return n;
        }
        return n;
    }
    
    /**
     * Sets up a spin whose reels stop on a common symbol. For the lower machine the symbol lands
     * on row 2, the payline. For the upper machine it lands on row 1, and a random extra shift of
     * 0 to 2 rows either moves all reels together onto another row or staggers them into a
     * diagonal.
     */
    void nyer(int i) {
        int nyertes;
        nyertes = Math.abs(random.nextInt()) % 13;
        int[] lep = new int[3];
        
        // The forced spin always stops on symbol 0, which offers the bonus.
        if (shellbe) nyertes = 0;
        if (gm) {
            // Held reels do not move, so the winning symbol is taken from a held reel's payline.
            if (blokk[0]) nyertes = gm1[2][0];
            if (blokk[1]) nyertes = gm1[2][1];
            if (blokk[2]) nyertes = gm1[2][2];
        }
        
        for (int v = 0; v < 3; v++) {
            if (gm) {
                // Target offset of the window so the symbol lands on row 2 (lower) or row 1
                // (upper); negative offsets wrap to the end of the strip.
                lep[v] = sorban(nyertes,v,i)-2;
                if (lep[v] == -1) lep[v] = hossz[i]-1;
                if (lep[v] == -2) lep[v] = hossz[i]-2;
            }
            else {
                lep[v] = sorban(nyertes,v,i)-1;
                if (lep[v] == -1) lep[v] = hossz[i]-1;
            }
        }
        for (int v = 0; v < 3; v++) {
            ind[v] = 0;
            imax[v] = 0;
            
            if (gm) {
                if (!blokk[v]) {
                    // Each step lowers the offset by one, so after imax steps it equals lep modulo
                    // the strip length; the added hossz*(v+1) gives v+1 extra turns. Example:
                    // offset 3, symbol at position 9, lep 7: imax = 3-7+15 = 11, and 3-11 = -8
                    // wraps to 7, putting sor1[9] on row 2.
                    imax[v] = osz1[v]-lep[v]+hossz[i]*(v+1);
                }
            }
            else {
                imax[v] = osz2[v]-lep[v]+hossz[i]*(v+1);
            }
        }
        // Keeps the turning reels stopping from left to right by adding a full turn where a later
        // reel would otherwise stop first.
        if (imax[0] > imax[1] && imax[1] != 0) imax[1] += hossz[i];
        if (imax[1] > imax[2] && imax[2] != 0) imax[2] += hossz[i];
        
        if (!gm) {
            // Case 0 keeps the line on row 1, cases 1 and 2 move it to rows 2 and 3, case 3
            // staggers the reels down to the row 1-2-3 diagonal and case 4 to the row 3-2-1
            // diagonal.
            switch (Math.abs(random.nextInt()) % 5) {
            case 1:
                imax[0]++;
                imax[1]++;
                imax[2]++;
                break;
            case 2:
                imax[0]+=2;
                imax[1]+=2;
                imax[2]+=2;
                break;
            case 3:
                imax[1]++;
                imax[2]+=2;
                break;
            case 4:
                imax[0]+=2;
                imax[1]++;
                break;
            }
        }
    }
    
    /**
     * Random stops: reel v turns between (v+1) and (v+2) strip lengths minus one, so the ranges do
     * not overlap and the reels stop from left to right. Held lower reels get 0.
     */
    void veletlen(int i) {
        for (int v = 0; v < 3; v++) {
            ind[v] = 0;
            imax[v] = 0;
            if ((gm && !blokk[v]) || !gm) {
                imax[v] = Math.abs(random.nextInt()) % hossz[i]+hossz[i]*(v+1);
            }
        }
    }
    
    /**
     * Turns one reel by one position: rows shift down and row 0 is refilled from the strip after
     * the offset moves back by one, keeping gm1[j] = sor1[(osz1+j) % length].
     */
    void forgat1(int oszl, int sor) {
        int i;
        for (i = 3; i > 0; i--) gm1[i][oszl] = gm1[i-1][oszl];
        if (osz1[oszl] == 0) osz1[oszl] = hossz[sor]-1;
        else osz1[oszl]--;
        gm1[0][oszl] = sor1[oszl][osz1[oszl]];
    }
    
    void forgat2(int oszl, int sor) {
        int i;
        for (i = 3; i > 0; i--) gm2[i][oszl] = gm2[i-1][oszl];
        if (osz2[oszl] == 0) osz2[oszl] = hossz[sor]-1;
        else osz2[oszl]--;
        gm2[0][oszl] = sor2[oszl][osz2[oszl]];
    }

    /**
     * Sorts three values ascending into ren, using comparisons only.
     */
    void rendez(int a, int b, int c) {
        if (a >= b && a >= c) {
            ren[2] = a;
            if (b >= c) {
                ren[1] = b;
                ren[0] = c;
            }
            else {
                ren[1] = c;
                ren[0] = b;
            }
        }
        else
            if (b >= a && b >= c) {
                ren[2] = b;
                if (a >= c) {
                    ren[1] = a;
                    ren[0] = c;
                }
                else {
                    ren[1] = c;
                    ren[0] = a;
                }
            }
            else {
                ren[2] = c;
                if (a >= b) {
                    ren[1] = a;
                    ren[0] = b;
                }
                else {
                    ren[1] = b;
                    ren[0] = a;
                }
            }
    }

    /**
     * Scores the finished spin. A line wins with three equal symbols or with 12 standing in for a
     * missing symbol: a pair plus a 12, or two 12s with any third symbol. The payout depends on
     * ren[0], the smallest symbol, which is the paying one in all three cases.
     */
    void pontszam() {
        boolean b;
        int v;
        
        if (gm) {
            rendez(gm1[2][0],gm1[2][1],gm1[2][2]);
            if ((ren[0] == ren[1] && ren[1] == ren[2]) ||//three of a kind
                    (ren[0] == ren[1] && ren[2] == 12) ||//a pair plus a 12
                    (ren[1] == ren[2] && ren[2] == 12) ) {//two 12s
                // Lower payout = stake (bet1+1) plus the symbol bonus. Example: stake 2 and three
                // 7s give 2 + 6*2 = 14.
                win1 += (bet1+1);
                win = false; 
                all1 = 5; 
                switch (ren[0]) { 
                case 0: win1+=(bet1+1); toshell = true; betr = 1; break;
                case 1: win1+=3*(bet1+1); break;
                case 2: win1+=(bet1+1)+2; break;
                case 3: win1+=2*(bet1+1)-1; break;
                case 4: win1+=(bet1+1); break;
                case 5: win1+=(bet1+1)+4; break;
                case 6: win1+=4*(bet1+1); break; 
                case 7: win1+=6*(bet1+1); break; 
                case 8: win1+=21; break;
                case 9: win1+=5*(bet1+1); break;
                case 10: win1+=2*(bet1+1); break;
                case 11: win1+=8; break;
                case 12: win1+=7*(bet1+1); break;
                }
                // Makes the next forced-win chance 1 in 10 (see tickGame1).
                bo = true; 
            }
            // Holds are used up by a spin; if any reel was held, holding is blocked for the next
            // spin through voltb.
            b = false;
            for (v = 0; v < 3; v++) {
                if (blokk[v]) b = true;
                voltb[v] = false;
                blokk[v] = false;
            }
            if (b) for (v = 0; v < 3; v++) voltb[v] = true;
            if (all1 == 5) marad = true;
            else all1 = 1;
        }
        else {
            for (v = 0; v < 5; v++) nyert[v] = false; 
            // Row 4 is the diagonal from row 1 of reel 0 to row 3 of reel 2; row 5 runs from row 1
            // of reel 2 to row 3 of reel 0.
            gm2[4][0] = gm2[1][0];
            gm2[4][1] = gm2[2][1];
            gm2[4][2] = gm2[3][2];
            gm2[5][0] = gm2[1][2];
            gm2[5][1] = gm2[2][1];
            gm2[5][2] = gm2[3][0]; 
            for (v = 1; v < 6; v++) {
                rendez(gm2[v][0], gm2[v][1], gm2[v][2]);
                if ((ren[0] == ren[1] && ren[1] == ren[2]) ||
                        (ren[0] == ren[1] && ren[2] == 12) ||
                        (ren[1] == ren[2] && ren[2] == 12)) {
                    nyert[v-1] = true;
                    all1 = 5; 
                    switch (ren[0]) {
                    // Every winning upper line adds its symbol payout, computed from the stake
                    // bet2.
                    case 0: win2+=bet2; toshell = true; betr = 1; break;
                    case 1: win2+=3*bet2; break;
                    case 2: win2+=bet2+2; break;
                    case 3: win2+=2*bet2-1; break;
                    case 4: win2+=bet2; break;
                    case 5: win2+=bet2+4; break;
                    case 6: win2+=4*bet2; break;
                    case 7: win2+=6*bet2; break;
                    case 8: win2+=21; break;
                    case 9: win2+=5*bet2; break;
                    case 10: win2+=2*bet2; break;
                    case 11: win2+=8; break;
                    case 12: win2+=7*bet2; break;
                    }
                }
            }
            // Any upper win also returns the stake once on top of the line payouts.
            if (all1 == 5) {
                win2+=bet2;
                marad = true;
            }
            else all1 = 1;
        }
    }
        
    /**
     * One frame of logic. It first handles a pending screen change (wipe or instant switch), then
     * picks the frame speed, then runs the tick of the current screen, and finally updates the
     * total and ends the game when the total reaches 9999.
     */
    public void tick() {
        if (GameState != GameStateOld) {
            // Wipes are used for loading to menu, menu to a new game or back to screen 0, and any
            // change away from game over; every other change happens at once.
            if ((GameStateOld == 0 && GameState == 1) ||
                (GameStateOld == 1 && ((GameState == 2 && actm==1) || GameState == 0)) ||
                 GameStateOld == 8)
                tickFel();
            else GameStateOld = GameState;
        }
        if (le) tickLe(); 
        
        if (show && nl && GameStateOld != 0 && GameStateOld != 2 &&
            GameStateOld != 3 && GameStateOld != 8 && GameStateOld != 9) hatter = true;
        else hatter = false;
        
        // Frame speeds by screen: menu and settings 150 ms, turning reels 25 ms, the lower gamble
        // 200 ms (the pace at which win toggles), other game phases 75 ms.
        if (nl && game) switch (GameStateOld) {
        case 1:
            seb = 5; 
            break;
        case 2:
            if (all1 == 1 || all1 == 4 || (all1 == 5 && (wln == 1 || wln == 2)) 
                                       || all1 == 6) seb = 2;
            if (all1 == 2 || all1 == 3) seb = 0;
            if (gm && all1 == 5 && wln == 0) seb = 6;
            break;
        case 4:
            seb = 5;
            break;
        default:
            seb = 2;
            break;
        }
        if (nl && !game) switch (GameStateOld) {
        case 1:
            seb = 5;
            break;
        case 6:
            seb = 2;
            break;
        }
        switch (GameStateOld) {
        case 0:
            tickLoad();
            break;
        case 1:
            tickMenu();
            break;
        case 2:
            tickGame1();
            break;
        case 3:
            tickGame2();
            break;
        case 4:
            tickSettings();
            break;
        case 6:
            tickHelp();
            break;
        };
        // The total is only refreshed while a game screen is active.
        if (GameStateOld == 2 || GameStateOld == 3) score[0] = score[1] + score[2]; 
        // Reaching 9999 ends the game: name entry when the capped total beats the fifth saved
        // score, game over otherwise.
        if (score[0] >= 9999) {
            score[0] = 9999;
            if (score[0] > Integer.valueOf(high[11]).intValue()) {
                wavPlayer.playSound(4,1);
                GameState = 9;
            }
            else GameState = 8;
        }
    }
     
    /**
     * Frame loop. After tick the thread sleeps and yields in 1 ms steps, handling queued keys,
     * until speed[seb] ms have passed since the frame started. An exception inside a frame is
     * printed and the loop goes on; one from initData ends the thread.
     */
    public void run(){ 
        try {
            initData();
            for (;;) {
                if (exit) break;
                try {
                    long st = System.currentTimeMillis();
                    tick();
                    
                    for (;;) {
                        Thread.sleep(1);
                        Thread.yield();
                        handleKeys();
                        if (System.currentTimeMillis() >= st+speed[seb]) break;
                    } 
                    // Raises pill every tenth frame for the blinking idle payline.
                    ido++;
                    if (ido == 10) {
                        ido = 0;
                        pill = true;
                    }
                }
                catch (Exception ex) { ex.printStackTrace(); }
            
                doRepaint(); 
            } 
        }
        catch (Exception ex) { }
    }
    
    /**
     * Draws the screen in GameStateOld with the small bold font, then the wipe bands on top:
     * covering bands while a switch is pending, reveal bands once le is set and kp has dropped to
     * 25 or below.
     */
    public void paint(Graphics g) {
        this.g=g;
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        switch (GameStateOld) {
        case 0:
            paintLoading();
            break;
        case 1: 
            paintMenu();
            break;
        case 2:
            paintGame1();
            break;
        case 3:
            paintGame2();
            break;
        case 4:
            paintSettings();
            break;
        case 5:
            paintHighscores();
            break;
        case 6:
            paintHelp();
            break;
        case 7: 
            paintAbout();
            break;
        case 8:
            paintGameFinished();
            break;
        case 9:
            paintFinishedHighscores();
            break;
        case 10:
            paintResetHigh();
        }
        if (GameState != GameStateOld && sorx >= 0)
        paintFel();
        if (le && kp <= 25) 
        paintLe();
    }
    
    /**
     * The first five ticks show the first logo; then the second logo with a progress bar clipped
     * to 24*(osz-4) pixels, 192 at tick 12, and a loading text drawn on even ticks so it blinks.
     */
    public void paintLoading() {
        if (osz > 4) {
        if (ilogo != null) g.drawImage(ilogo, 0, 0, Graphics.TOP|Graphics.LEFT);
        if (iprogbar != null) {
            g.setClip(0, 302, progx*(osz-4), 18);
            g.drawImage(iprogbar, 0, 302, Graphics.TOP|Graphics.LEFT);
            g.setClip(0, 0, SCRW, SCRH);
        }
        if (osz % 2 == 0) {
            g.setColor(0xFFFFFF);
            g.drawString(RedText.str_Load[lang], SCRW-1, 303, Graphics.TOP|Graphics.RIGHT);
        }}
        else if (ilogoi != null) g.drawImage(ilogoi, 0, 0, Graphics.TOP|Graphics.LEFT);
    }
    
    /**
     * Menu items are strips of one tall image per language. Item i is clipped to row my+22i and
     * the image is drawn at my+4i, so the strip i*18 pixels down shows through; the highlighted
     * item uses the light image.
     */
    public void paintMenu() {
        g.drawImage(ibg, 0, 0, Graphics.TOP|Graphics.LEFT);
        for (byte i = mb; i < me; i++) {
            g.setClip(0, my+i*(BH+1)-mb*10, SCRW, BH-3);
            if (i == actm) {
                if (iml[lang] != null) g.drawImage(iml[lang], SCRW/2, my+4*i-mb*10, Graphics.TOP|Graphics.HCENTER);
            } else {
                if (imd[lang] != null) g.drawImage(imd[lang], SCRW/2, my+4*i-mb*10, Graphics.TOP|Graphics.HCENTER);
            }
        }
        // The arrows next to the highlighted item are cut from one sprite by clip rectangles; the
        // frames chosen alternate with man.
        if (man == 0 || man == 4) {
            g.setClip(0, my+actm*(BH+1)-mb*10+2, 28, 14);
            g.drawImage(iman, 0, my+actm*(BH+1)-mb*10+3, Graphics.TOP|Graphics.LEFT);
            g.setClip(SCRW-28, my+actm*(BH+1)-mb*10+2, 14, 14);
            g.drawImage(iman, SCRW-42, my+actm*(BH+1)-mb*10+3, Graphics.TOP|Graphics.LEFT);
            g.setClip(SCRW-14, my+actm*(BH+1)-mb*10+2, 14, 14);
            g.drawImage(iman, SCRW-14, my+actm*(BH+1)-mb*10+3, Graphics.TOP|Graphics.LEFT);
        }
        if (man == 1 || man == 3) {
            g.setClip(14, my+actm*(BH+1)-mb*10+2, 14, 14);
            g.drawImage(iman, 0, my+actm*(BH+1)-mb*10+3, Graphics.TOP|Graphics.LEFT);
            g.setClip(SCRW-28, my+actm*(BH+1)-mb*10+2, 14, 14);
            g.drawImage(iman, SCRW-42, my+actm*(BH+1)-mb*10+3, Graphics.TOP|Graphics.LEFT);
        }
        g.setClip(0, 0, SCRW, SCRH);
    }
    
    /**
     * Draws both machines: the inactive one as a still window with idle buttons, the active one
     * with rolling reels, its paylines and the buttons for its phase. Then come the number fields,
     * the bonus offer once its winnings are collected, the quit dialog and the pay table.
     */
    public void paintGame1() {
        g.setClip(0, 0, SCRW, SCRH);
        g.drawImage(ibg1, 0, 0, Graphics.TOP|Graphics.LEFT);
        
        if (gm) {
            for (int i = 0; i < 3; i++) {
                for (int j = 1; j < 4; j++) {
                    g.drawImage(im[gm2[j][i]], gx1+i*ko, gy2+(j-1)*ks, Graphics.TOP|Graphics.LEFT);
                }
            }        
            g.setClip(betx2, bety2+1, 35, BH-3); 
            // Button graphics come from sprite sheets: the clip rectangle selects the button area
            // and the vertical image offset selects which button face shows through.
            g.drawImage(ib, betx2, -14, Graphics.TOP|Graphics.LEFT); 
            for (int i = 0; i < 3; i++) {
                g.setClip(betx2+3+(i+1)*28, (bety2), 28, BH-3);
                g.drawImage(ib, betx2+3+(i+1)*28, (bety2)-(i+2)*(BH-3), Graphics.TOP|Graphics.LEFT);
            }
            g.setClip(118, bety2, 49, BH-2); 
            g.drawImage(ib, 118, 40, Graphics.TOP|Graphics.LEFT); 
        }
        else {
            for (int i = 0; i < 3; i++) {
                for (int j = 1; j < 4; j++) {
                    g.drawImage(im[gm1[j][i]], gx1+i*ko, gy1+(j-1)*ks, Graphics.TOP|Graphics.LEFT); 
                }
            }  
            for (int i = 0; i < 2; i++) {
                g.setClip(betx1+1+i*28, bety1, 28, BH-3);
                g.drawImage(ib, betx1+1+i*28, bety1-i*(BH-3), Graphics.TOP|Graphics.LEFT);
                g.setClip(betx1+3+i*35, bety1-10, 20, 10); 
                g.drawImage(iszl, betx1+3+i*35, bety1-10-i*10, Graphics.TOP|Graphics.LEFT);
            } 
            g.setClip(109, bety1-10, 20, 10);
            g.drawImage(iszl, 109, bety1-10-2*10, Graphics.TOP|Graphics.LEFT);
            g.setClip(betx1+64, bety1, 49, BH-2); 
            g.drawImage(ib, betx1+64, 202, Graphics.TOP|Graphics.LEFT);
        }
        g.setClip(0, 0, SCRW, SCRH);
        if (gm) {
            for (int i = 0; i < 3; i++) {
                // The clip limits the reel to its three visible rows, so row 0 and the half-row
                // shift of odd steps scroll in from the top.
                g.setClip(gx1+i*ko, gy1, 29, 3*ks); 
                for (int j = 0; j < 4; j++) {
                    g.drawImage(im[gm1[j][i]], gx1+i*ko, gy1+(j-1)*ks+ind[i] % 2 * ks/2, Graphics.TOP|Graphics.LEFT);
                }
            }
            g.setClip(0, 0, SCRW, SCRH);     
            if ((all1 == 1 && (leb || pill)) || all1 == 5) {// winning line
                g.setColor(0xFF0000);
                g.fillRect(44, 224, 85, 2);
                leb = false;
                pill = false;
            }
            if (all1 == 5) {
                // In the lower gamble (wln 0) the gamble button is drawn at one of two positions
                // depending on win, which toggles every tick.
                if (!seged) if (wln == 0) {
                    g.setClip(33, 288, 49, BH-2);
                    if (win) g.drawImage(ihwl, 33, 288, Graphics.TOP|Graphics.LEFT);
                    else g.drawImage(ihwl, 33, 269, Graphics.TOP|Graphics.LEFT);
                    g.setClip(scx1-129, 289, 33, BH-3); 
                    g.drawImage(ib, scx1-129, 162, Graphics.TOP|Graphics.LEFT);
                    g.setClip(scx1-101, 289, 33, BH-3);
                    g.drawImage(ib, scx1-101, 180, Graphics.TOP|Graphics.LEFT);
                }
                else {
                    g.setClip(33, 288, 49, BH-2);
                    g.drawImage(ihwlp, 33, 288, Graphics.TOP|Graphics.LEFT);
                }
                if (wln == 1) {
                    g.setClip(scx1-129, 289, 33, BH-3);
                    if (spin || vissza) g.drawImage(ibp, scx1-129, 162, Graphics.TOP|Graphics.LEFT);
                    else g.drawImage(ib, scx1-129, 162, Graphics.TOP|Graphics.LEFT);
                    g.setClip(scx1-101, 289, 33, BH-3);
                    g.drawImage(ib, scx1-101, 180, Graphics.TOP|Graphics.LEFT);
                }
                if (wln == 2) {
                    g.setClip(scx1-129, 289, 33, BH-3);
                    g.drawImage(ib, scx1-129, 162, Graphics.TOP|Graphics.LEFT);
                    g.setClip(scx1-101, 289, 33, BH-3);
                    if (spin || vissza) g.drawImage(ibp, scx1-101, 180, Graphics.TOP|Graphics.LEFT);
                    else g.drawImage(ib, scx1-101, 180, Graphics.TOP|Graphics.LEFT);
                }
            }
            else {
                // Lower stake buttons: stake 1 (bet1 0) or stake 2 lit.
                if (bet1 == 0) {
                    g.setClip(betx1, bety1, FW*7, BH-3);
                    g.drawImage(ibp, betx1, bety1, Graphics.TOP|Graphics.LEFT);
                    g.setClip(65, bety1, 28, BH-3); 
                    g.drawImage(ib, 65, bety1-(BH-3), Graphics.TOP|Graphics.LEFT);
                }
                else {
                    g.setClip(betx1, bety1, FW*7, BH-3);
                    g.drawImage(ib, betx1, bety1, Graphics.TOP|Graphics.LEFT);
                    g.setClip(65, bety1, 28, BH-3); 
                    g.drawImage(ibp, 65, bety1-(BH-3), Graphics.TOP|Graphics.LEFT);
                }
                g.setClip(betx1+64, bety1, 49, BH-2); 
                if (spin || all1 == 3) g.drawImage(ibp, betx1+64, 202, Graphics.TOP|Graphics.LEFT);
                else g.drawImage(ib, betx1+64, 202, Graphics.TOP|Graphics.LEFT);
                for (int i = 0; i < 3; i++) {
                    g.setClip(betx1+3+i*35, bety1-10, 20, 10); 
                    if (holdon || blokk[i]) g.drawImage(iszd, betx1+3+i*35, bety1-10-i*10, Graphics.TOP|Graphics.LEFT);
                    else g.drawImage(iszl, betx1+3+i*35, bety1-10-i*10, Graphics.TOP|Graphics.LEFT);
                    if (voltb[i]) g.drawImage(iszl, betx1+3+i*35, bety1-10-i*10, Graphics.TOP|Graphics.LEFT);
                }
            }
        }
        else {
            for (int i = 0; i < 3; i++) {
                g.setClip(gx2+i*ko, gy2, 29, 3*ks); 
                for (int j = 0; j < 4; j++) {
                    g.drawImage(im[gm2[j][i]], gx2+i*ko, gy2+(j-1)*ks+ind[i] % 2 * ks/2, Graphics.TOP|Graphics.LEFT);
                }
            }   
            g.setClip(0, 0, SCRW, SCRH);  
            // Lines are drawn while idle only at a stake above zero; ibet 1 is the transfer mode.
            if ((all1 == 1 && ibet != 1 && (leb || pill)) || all1 == 5) { // winning lines
                g.setColor(0xFF0000);
                if (nyert[0]) g.fillRect(44, 29, 85, 2);
                if (nyert[1]) g.fillRect(44, 66, 85, 2);
                if (nyert[2]) g.fillRect(44, 103, 85, 2); 
                if (nyert[3]) {
                    g.drawLine(53, 28, 121, 102);
                    g.drawLine(53, 29, 121, 103);
                }
                if (nyert[4]) {
                    g.drawLine(121, 28, 53, 102);
                    g.drawLine(121, 29, 53, 103);               
                }
                leb = false;
                pill = false;
            }
            g.setClip(betx2, bety2+1, 35, BH-3);
            
            if ((ibet != 1 && marad) || (!spin && !vissza))
            g.drawImage(ib, betx2, -14, Graphics.TOP|Graphics.LEFT); 
            else
            g.drawImage(ibp, betx2, -14, Graphics.TOP|Graphics.LEFT);
            
            for (int i = 0; i < 3; i++) {
                g.setClip(betx2+3+(i+1)*28, bety2, 28, BH-3);
                // Lights the button of the chosen stake level 2 to 4.
                if (i == ibet-2) g.drawImage(ibp, betx2+3+(i+1)*28, bety2-(ibet)*(BH-3), Graphics.TOP|Graphics.LEFT);
                else g.drawImage(ib, betx2+3+(i+1)*28, bety2-(i+2)*(BH-3), Graphics.TOP|Graphics.LEFT);
            }
            if (all1 == 5) { 
                g.setClip(119, bety2+1, 49, BH-3); 
                if (marad && (spin || vissza)) 
                g.drawImage(ibp, 119, 22, Graphics.TOP|Graphics.LEFT); 
                else  g.drawImage(ib, 119, 22, Graphics.TOP|Graphics.LEFT); 
            }
            else {
                g.setClip(118, bety2, 49, BH-2);
                if (all1 == 1) {
                    if (spin && ibet !=1) g.drawImage(ibp, 118, 40, Graphics.TOP|Graphics.LEFT); 
                    else g.drawImage(ib, 118, 40, Graphics.TOP|Graphics.LEFT);  
                }
                else g.drawImage(ibp, 118, 40, Graphics.TOP|Graphics.LEFT);  
            }
        }
        
        g.setClip(0, 0, SCRW, SCRH);    
        OutputString(String.valueOf(win1), scx1, scy1 );
        OutputString(String.valueOf(bet1+1), scx1, scy1+40); 
        OutputString(String.valueOf(score[1]), scx1, scy1+80);
        OutputString(String.valueOf(score[0]), scx1+25, 156); 
        OutputString(String.valueOf(win2), scx1, scy2 );
        OutputString(String.valueOf(bet2), scx1, scy2+40);
        OutputString(String.valueOf(score[2]), scx1, scy2+80);
        // The bonus offer appears only after both winnings have been counted over.
        if (toshell && win1 == 0 && win2 == 0) {
            paintKeret(10, 77, SCRW-20, 193);
            g.setColor(0xFFFFFF);
            g.drawString(RedText.str_Congrat[lang], SCRW/2, 130, Graphics.TOP|Graphics.HCENTER);
            g.drawString(RedText.str_Doyou[lang], SCRW/2, 180, Graphics.TOP|Graphics.HCENTER); 
            g.drawString(RedText.str_Tobonus[lang], SCRW/2, 200, Graphics.TOP|Graphics.HCENTER); 
            g.setClip(0, BC-4, BW, BH); 
            g.drawImage(imb, 0, BC-4, Graphics.TOP|Graphics.LEFT);
            g.setClip(SCRW-BW, BC-4, BW, BH);
            g.drawImage(imb, SCRW-2*BW, BC-4, Graphics.TOP|Graphics.LEFT);
            g.setClip(0, 0, SCRW, SCRH);
            g.setColor(0);
            g.drawString(RedText.str_Yes[lang], BW/2, BC, Graphics.TOP|Graphics.HCENTER);
            g.drawString(RedText.str_No[lang], SCRW-BW/2, BC, Graphics.TOP|Graphics.HCENTER); 
        }
        if (all1 == 6) paintBack();
        if (ptz) paintPont();
    }
    
    /**
     * Draws the bonus screen: stake, payout and score, then the cups for the current phase, or the
     * end message once five rounds are done.
     */
    public void paintGame2() {
        g.drawImage(ibg2, 0, 0, Graphics.TOP|Graphics.LEFT);
        OutputString(String.valueOf(winr), rsx, rsy);
        OutputString(String.valueOf(betr), rsx, rsy+30);
        OutputString(String.valueOf(score[jott]), rsx, rsy+60);
        if (game) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.drawString(RedText.str_Endbonus[lang], SCRW/2, 126, Graphics.TOP|Graphics.HCENTER);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            if (!vissza) g.drawString(RedText.str_Ok, 35, 289, Graphics.TOP|Graphics.HCENTER); 
        }
        else {
        g.setColor(0);
        switch (all2) {
        case 1:
            paintEmel();
            if (!vissza) {
                g.drawString(RedText.str_Start[lang], 35, 289, Graphics.TOP|Graphics.HCENTER);
                g.drawString(RedText.str_Back[lang], 205, 289, Graphics.TOP|Graphics.HCENTER); 
            }
            break;
        case 2:
            // Between swaps, or after the last one, the cups are drawn at rest; the question
            // appears once the shuffle is over.
            if (bo) {
                if (mixi > mix) {
                    g.setColor(0);
                    g.drawString(RedText.str_WhereRed[lang], SCRW/2, 30, Graphics.TOP|Graphics.HCENTER);
                }
                paintKorong();
            }
            else paintKever();
            break;
        case 3: 
            paintKorong();
            if (!vissza) {
                g.drawString(RedText.str_Start[lang], 35, 289, Graphics.TOP|Graphics.HCENTER);
                g.drawString(RedText.str_Back[lang], 205, 289, Graphics.TOP|Graphics.HCENTER); 
            }
            break;
        case 4:
            paintBack();
            break;
        }}
    }
    
    /**
     * Settings screen. Menu text strips are reused as titles through clip windows; the check
     * sprite frame (x offset 0, 14 or 28) shows the sound state and the current language, and the
     * animated arrows mark the row subm.
     */
    public void paintSettings() {
        g.drawImage(ibg, 0, 0, Graphics.TOP|Graphics.LEFT);   
        g.setClip(0, ay+10, SCRW, BH-3);
        g.drawImage(iml[lang], SCRW/2, 44, Graphics.TOP|Graphics.HCENTER);
        g.setClip(SCRW-50, my+22+1, 14, BH-3);
        g.drawImage(icheck, SCRW-50, my+22+1+2, Graphics.TOP|Graphics.LEFT);
        g.setClip(42, my+22, SCRW, BH-3); 
        if (snd) {
            if (subm == 1) {
                g.drawImage(iml[lang], SCRW/2, 6, Graphics.TOP|Graphics.HCENTER);
                g.setClip(SCRW-50, my+22+1, 14, BH-3);
                g.drawImage(icheck, SCRW-64, my+22+1+2, Graphics.TOP|Graphics.LEFT);
            }
            else { 
                g.drawImage(imd[lang], SCRW/2, 6, Graphics.TOP|Graphics.HCENTER);
                g.setClip(SCRW-50, my+22+1, 14, BH-3);
                g.drawImage(icheck, SCRW-78, my+22+1+2, Graphics.TOP|Graphics.LEFT);        
            }
        }
        else {
            if (subm == 1) g.drawImage(iml[lang], SCRW/2, 6, Graphics.TOP|Graphics.HCENTER);
            else g.drawImage(imd[lang], SCRW/2, 6, Graphics.TOP|Graphics.HCENTER);
        }
        for (byte i = 2; i < 5; i++) {
            g.setClip(0, my+(i-2+3)*(BH+1), SCRW, BH-3);
            if (i == subm) {
                if (isml != null) g.drawImage(isml, SCRW/2, 176+4*(i-2), Graphics.TOP|Graphics.HCENTER);
            } else {
                if (ismd != null) g.drawImage(ismd, SCRW/2, 176+4*(i-2), Graphics.TOP|Graphics.HCENTER);
            }
        }
        if (subm != 1) {
            if (man == 0 || man == 4) {
                g.setClip(10, my+(subm+1)*(BH+1)+3, 28, 14);
                g.drawImage(iman, 10, my+(subm+1)*(BH+1)+3, Graphics.TOP|Graphics.LEFT);
            }
            if (man == 1 || man == 3) {
                g.setClip(24, my+(subm+1)*(BH+1)+3, 14, 14);
                g.drawImage(iman, 10, my+(subm+1)*(BH+1)+3, Graphics.TOP|Graphics.LEFT);
            }
        }
        else {
            if (man == 0 || man == 4) {
                g.setClip(10, my+22+3, 28, 14);
                g.drawImage(iman, 10, my+22+3, Graphics.TOP|Graphics.LEFT);
            }
            if (man == 1 || man == 3) {
                g.setClip(24, my+22+3, 14, 14); 
                g.drawImage(iman, 10, my+22+3, Graphics.TOP|Graphics.LEFT);
            }
        } 
        // The language check is drawn in a different sprite frame when the highlighted row is the
        // current language.
        if (subm-2 == lang) {
            g.setClip(SCRW-50, my+(subm+1)*(BH+1)+1, 14, BH-3);
            g.drawImage(icheck, SCRW-64, my+(subm+1)*(BH+1)+3, Graphics.TOP|Graphics.LEFT);
        }
        else {
            g.setClip(SCRW-50, my+(lang+3)*(BH+1)+1, 14, BH-3);
            g.drawImage(icheck, SCRW-78, my+(lang+3)*(BH+1)+3, Graphics.TOP|Graphics.LEFT);        
        }
        
        g.setClip(0, BC-4, BW, BH); 
        g.drawImage(imb, 0, BC-4, Graphics.TOP|Graphics.LEFT);
        g.setClip(SCRW-BW, BC-4, BW, BH);
        g.drawImage(imb, SCRW-2*BW, BC-4, Graphics.TOP|Graphics.LEFT);
        g.setClip(0, 0, SCRW, SCRH);
        g.setColor(0);
        g.drawString(RedText.str_Change[lang], BW/2, BC, Graphics.TOP|Graphics.HCENTER);
        g.drawString(RedText.str_Back[lang], SCRW-BW/2, BC, Graphics.TOP|Graphics.HCENTER);
    }
    
    /**
     * Lists five name/score pairs from high[2..11], names left-aligned, scores right-aligned, 24
     * pixels apart.
     */
    public void paintHighscores() {
        g.drawImage(ibg, 0, 0, Graphics.TOP|Graphics.LEFT);
        paintKeret(8, 79, SCRW-16, 171);
        g.setClip(0, ay, SCRW, BH-3);
        g.drawImage(iml[lang], SCRW/2, 16, Graphics.TOP|Graphics.HCENTER);
        g.setClip(0, 0, SCRW, SCRH);  
        g.setColor(0xFFFFFF);
        for (int i = 2; i < 12; i++) {
            if (i % 2 == 0) g.drawString(high[i], 28, 108+((i-2)/2)*24, Graphics.TOP|Graphics.LEFT);
            else g.drawString(high[i], SCRW-28, 108+((i-2)/2)*24, Graphics.TOP|Graphics.RIGHT);
        }
        g.setClip(0, BC-4, BW, BH); 
        g.drawImage(imb, 0, BC-4, Graphics.TOP|Graphics.LEFT);
        g.setClip(SCRW-BW, BC-4, BW, BH);
        g.drawImage(imb, SCRW-2*BW, BC-4, Graphics.TOP|Graphics.LEFT);
        g.setClip(0, 0, SCRW, SCRH);
        g.setColor(0);
        g.drawString(RedText.str_Reset[lang], BW/2, BC, Graphics.TOP|Graphics.HCENTER);
        g.drawString(RedText.str_Back[lang], SCRW-BW/2, BC, Graphics.TOP|Graphics.HCENTER);
    }
    
    /**
     * Shows 11 help lines from helpy on, each raised by hp pixels for smooth scrolling, with the
     * scrollbar thumb at 84+yy and magas+1 pixels tall.
     */
    public void paintHelp() {
        g.drawImage(ibg, 0, 0, Graphics.TOP|Graphics.LEFT);
        paintKeret(4, 77, SCRW-12, 219);
        g.setClip(0, ay-2, SCRW, BH-3);
        g.drawImage(iml[lang], SCRW/2, -4, Graphics.TOP|Graphics.HCENTER);
        g.setClip(0, 0, SCRW, SCRH);  
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0xFFFFFF);
        for (int i = helpy; i < helpy+11; i++) {
            g.drawString(RedText.str_Help2[lang][i], SCRW/2-4, 86+(i-helpy+1)*17-hp, Graphics.TOP|Graphics.HCENTER);
        }
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        paintKeret(SCRW-15, 84+yy, 12, magas+1);
        g.setClip(SCRW-17, 74, 16, 9);
        g.drawImage(iarrows, SCRW-17, 74, Graphics.TOP|Graphics.LEFT);
        g.setClip(SCRW-17, SCRH-30, 16, 9);
        g.drawImage(iarrows, SCRW-17, SCRH-39, Graphics.TOP|Graphics.LEFT);

        g.setClip(SCRW-BW, BC-4, BW, BH);
        g.drawImage(imb, SCRW-2*BW, BC-4, Graphics.TOP|Graphics.LEFT);
        g.setClip(0, 0, SCRW, SCRH);
        g.setColor(0);
        g.drawString(RedText.str_Back[lang], SCRW-BW/2, BC, Graphics.TOP|Graphics.HCENTER);
    }
    
    public void paintAbout() {
        g.drawImage(ibg, 0, 0, Graphics.TOP|Graphics.LEFT);
        paintKeret(8, 79, SCRW-17, 150);
        g.setClip(0, ay, SCRW, BH-3);
        g.drawImage(iml[lang], SCRW/2, -20, Graphics.TOP|Graphics.HCENTER);
        g.setClip(0, 0, SCRW, SCRH);  
        g.setColor(0xFFFFFF);
        g.drawString(RedText.str_About1, SCRW/2, 140, Graphics.TOP|Graphics.HCENTER);
        g.drawString("www.studio.example", SCRW/2, 160, Graphics.TOP|Graphics.HCENTER);
        g.setClip(SCRW-BW, BC-4, BW, BH);
        g.drawImage(imb, SCRW-2*BW, BC-4, Graphics.TOP|Graphics.LEFT);
        g.setClip(0, 0, SCRW, SCRH);
        g.setColor(0);
        g.drawString(RedText.str_Back[lang], SCRW-BW/2, BC, Graphics.TOP|Graphics.HCENTER); 
    }
    
    /**
     * Game-over box with one soft key that leads back to the menu.
     */
    public void paintGameFinished() {
        g.setClip(0, 0, SCRW, SCRH);
        paintKeret(10, 100, SCRW-20, 150);  
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.setColor(0xFFFFFF);
        g.drawString(RedText.str_Gameover[lang]+"!", SCRW/2, 160, Graphics.TOP|Graphics.HCENTER);
        g.setClip(SCRW-BW, BC-4, BW, BH);
        g.drawImage(imb, SCRW-2*BW, BC-4, Graphics.TOP|Graphics.LEFT);
        g.setClip(0, 0, SCRW, SCRH);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0);
        g.drawString(RedText.str_Menu[lang], SCRW-BW/2, BC, Graphics.TOP|Graphics.HCENTER); 
    }  
    
    /**
     * Name-entry screen: the typed name, the first three letters of the current character set as a
     * hint, OK once the name is not empty, and a key to delete the last letter.
     */
    public void paintFinishedHighscores() {
        paintKeret(8, 77, SCRW-16, 173);
        g.setClip(0, 0, SCRW, SCRH);
        g.setColor(0xFFFFFF);
        g.drawString(RedText.str_Congrat[lang], SCRW/2, 108, Graphics.TOP|Graphics.HCENTER);
        g.setColor(0x985A18);
        g.drawString(RedText.str_Entyname[lang], SCRW/2, 148, Graphics.TOP|Graphics.HCENTER);
        g.setColor(0);
        g.fillRect(56, 170, 125, FW*5);
        g.setColor(0xFFFFFF);
        g.drawRect(56, 170, 125, FW*5); 
        
        g.setColor(0xFFFFFF);
        g.drawString(player, 59, 174, Graphics.TOP|Graphics.LEFT);
        g.setColor(0x985A18);
        // The hint is taken from the 26-character block of the current set.
        g.drawString(RedText.str_chars.substring(pen_key*26, pen_key*26+3),
                     180, 193, Graphics.TOP|Graphics.RIGHT);
        if (player.length()>0) {
            g.setClip(0, BC-4, BW, BH); 
            g.drawImage(imb, 0, BC-4, Graphics.TOP|Graphics.LEFT);
            g.setColor(0);
            g.drawString(RedText.str_Ok, BW/2, BC, Graphics.TOP|Graphics.HCENTER); 
        }
        g.setClip(SCRW-BW, BC-4, BW, BH);
        g.drawImage(imb, SCRW-2*BW, BC-4, Graphics.TOP|Graphics.LEFT);
        g.setClip(0, 0, SCRW, SCRH);
        g.setColor(0);
        g.drawString(RedText.str_Clear[lang], SCRW-BW/2, BC, Graphics.TOP|Graphics.HCENTER); 
    }
    
    /**
     * Confirmation box drawn over the high-score screen.
     */
    public void paintResetHigh() {
        paintHighscores();
        g.setColor(0xE5A159);
        g.fillRect(10, 90, 214, 155);
        g.setColor(0xFFFFFF);
        g.drawString(RedText.str_Areysure[lang], SCRW/2, 165, Graphics.TOP|Graphics.HCENTER);
        g.setClip(0, BC-4, BW, BH); 
        g.drawImage(imb, 0, BC-4, Graphics.TOP|Graphics.LEFT);
        g.setClip(SCRW-BW, BC-4, BW, BH);
        g.drawImage(imb, SCRW-2*BW, BC-4, Graphics.TOP|Graphics.LEFT);
        g.setClip(0, 0, SCRW, SCRH);
        g.setColor(0);
        g.drawString(RedText.str_Yes[lang], BW/2, BC, Graphics.TOP|Graphics.HCENTER);
        g.drawString(RedText.str_No[lang], SCRW-BW/2, BC, Graphics.TOP|Graphics.HCENTER); 
    }
    
    /**
     * Draws black bands from band kp to the bottom band, each starting 8 pixels further left than
     * the one above, so the edge is a diagonal that moves with sorx.
     */
    public void paintFel() { 
        for (int i = 39; i >= kp; i--) {
            g.setColor(0);
            if (sorx-(i-kp)*FW*2 >= 0) {
            g.fillRect(sorx-(i-kp)*FW*2, i*FW*2, SCRW, FW*2);}
            else
            g.fillRect(0, i*FW*2, SCRW, FW*2);
        }
    }
    
    /**
     * Same staircase as paintFel, used while the wipe is being revealed.
     */
    public void paintLe() {
        for (int i = kp; i <= 39; i++) {
            g.setColor(0);
            if (sorx-(i-kp)*FW*2 >= 0) g.fillRect(sorx-(i-kp)*FW*2, i*FW*2, SCRW, FW*2); 
            else g.fillRect(0, i*FW*2, SCRW, FW*2);
        }
    }
    
    public void paintKeret(int x, int y, int width, int height) {
        // filled box with a white one-pixel border
        g.setColor(0xE5A159);
        g.fillRect(x, y, width, height);
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, width, 1);
        g.fillRect(x, y+height-1, width, 1);
        g.fillRect(x, y, 1, height);
        g.fillRect(x+width-1, y, 1, height);
    }
    
    /**
     * Quit dialog for both games: subm 1 highlights ending the game, subm 2 going back to the
     * menu; OK confirms and the other soft key cancels.
     */
    public void paintBack() {
        g.setClip(0, 0, SCRW, SCRH);
        paintKeret(8, 77, SCRW-16, 178);  
        if (subm == 1) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.setColor(0xFFFFFF);
            g.drawString(RedText.str_Gameover[lang], SCRW/2, 130, Graphics.TOP|Graphics.HCENTER);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.setColor(0x985A18);
            g.drawString(RedText.str_Menu[lang], SCRW/2, 160, Graphics.TOP|Graphics.HCENTER); 
        }
        else {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.setColor(0xFFFFFF);
            g.drawString(RedText.str_Menu[lang], SCRW/2, 160, Graphics.TOP|Graphics.HCENTER);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.setColor(0x985A18);
            g.drawString(RedText.str_Gameover[lang], SCRW/2, 130, Graphics.TOP|Graphics.HCENTER);
        }
        g.setClip(0, BC-4, BW, BH);
        g.drawImage(imb, 0, BC-4, Graphics.TOP|Graphics.LEFT);
        g.setClip(SCRW-BW, BC-4, BW, BH);
        g.drawImage(imb, SCRW-2*BW, BC-4, Graphics.TOP|Graphics.LEFT);
        g.setClip(0, 0, SCRW, SCRH);
        g.setColor(0);
        g.drawString(RedText.str_Ok, BW/2, BC, Graphics.TOP|Graphics.HCENTER);
        g.drawString(RedText.str_Cancel[lang], SCRW-BW/2, BC, Graphics.TOP|Graphics.HCENTER); 
    }    
    
    /**
     * Pay table of seven rows from helpy on (0 to 6), each showing a symbol image and its payout
     * formula from pontszam; arrows appear while more rows exist above or below.
     */
    public void paintPont() {
    paintKeret(8, 10, SCRW-16, SCRH-20);
    int t = 37, x = 86, y=40;
    for (int i = helpy; i < helpy+7; i++) {
        g.drawString("3 * ", 24, y+(i-helpy)*t, Graphics.TOP|Graphics.LEFT); 
        g.drawImage(im[i], 50, 31+(i-helpy)*t, Graphics.TOP|Graphics.LEFT);
        switch (i) {
        case 0: g.drawString("- BET + Bonus ", x, y+(i-helpy)*t, Graphics.TOP|Graphics.LEFT); break;
        case 1: g.drawString("- 3 * BET ", x, y+(i-helpy)*t, Graphics.TOP|Graphics.LEFT); break;
        case 2: g.drawString("- BET + 2 ", x, y+(i-helpy)*t, Graphics.TOP|Graphics.LEFT); break;
        case 3: g.drawString("- 2 * BET - 1 ", x, y+(i-helpy)*t, Graphics.TOP|Graphics.LEFT); break;
        case 4: g.drawString("- BET ", x, y+(i-helpy)*t, Graphics.TOP|Graphics.LEFT); break;
        case 5: g.drawString("- BET + 4 ", x, y+(i-helpy)*t, Graphics.TOP|Graphics.LEFT); break;
        case 6: g.drawString("- 4 * BET ", x, y+(i-helpy)*t, Graphics.TOP|Graphics.LEFT); break;
        case 7: g.drawString("- 6 * BET ", x, y+(i-helpy)*t, Graphics.TOP|Graphics.LEFT); break;
        case 8: g.drawString("- 7 + 7 + 7 ", x, y+(i-helpy)*t, Graphics.TOP|Graphics.LEFT); break;
        case 9: g.drawString("- 5 * BET ", x, y+(i-helpy)*t, Graphics.TOP|Graphics.LEFT); break;
        case 10: g.drawString("- 2 * BET ", x, y+(i-helpy)*t, Graphics.TOP|Graphics.LEFT); break;
        case 11: g.drawString("- 8 ", x, y+(i-helpy)*t, Graphics.TOP|Graphics.LEFT); break;
        case 12: g.drawString("- 7 * BET ", x, y+(i-helpy)*t, Graphics.TOP|Graphics.LEFT); break;
        }
    }
    if (helpy > 0) {
        g.setClip(SCRW/2-8, 11, 16, 9);
        g.drawImage(iarrows, SCRW/2-8, 11, 0);
    }
    if (helpy < 6) {
        g.setClip(SCRW/2-8, SCRH-20, 16, 9);
        g.drawImage(iarrows, SCRW/2-8, SCRH-29, 0);
    }
    }
    
    /**
     * Draws the three cups at rest.
     */
    public void paintKorong() {
        for (int i = 1; i <= 3; i++) {
            g.drawImage(icup1, cx+(i-1)*W, cy, Graphics.TOP|Graphics.LEFT);
        }
    }
    
    /**
     * Draws frame kor of the current swap: the two swapped cups move apart vertically and pass
     * each other while the third stays still; the last frame shows the cups at rest.
     */
    public void paintKever() {
        if (cc == 1) {
            switch (kor) {
            case 1:
                g.drawImage(icup1, cx+16, cy-18, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+50, cy+18, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+2*W, cy, Graphics.TOP|Graphics.LEFT);
                break;
            case 2:
                g.drawImage(icup1, cx+33, cy-18, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+33, cy+18, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+2*W, cy, Graphics.TOP|Graphics.LEFT);
                break;
            case 3: 
                g.drawImage(icup1, cx+16, cy+18, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+50, cy-18, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+2*W, cy, Graphics.TOP|Graphics.LEFT);
                break;
            case 4: 
                paintKorong();
                break;
            }
        }
        if (cc == 2) {
            switch (kor) {
            case 1:
                g.drawImage(icup1, cx+16, cy-18, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+W, cy, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+W+50, cy+18, Graphics.TOP|Graphics.LEFT);
                break;
            case 2:
                g.drawImage(icup1, cx+33, cy-18, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+W, cy, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+W+33, cy+18, Graphics.TOP|Graphics.LEFT);
                break;
            case 3: 
                g.drawImage(icup1, cx+W, cy-27, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+W, cy, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+W, cy+27, Graphics.TOP|Graphics.LEFT);
                break;
            case 4: 
                g.drawImage(icup1, cx+33, cy+18, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+W, cy, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+W+33, cy-18, Graphics.TOP|Graphics.LEFT);
                break;
            case 5: 
                g.drawImage(icup1, cx+16, cy+18, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+W, cy, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+W+50, cy-18, Graphics.TOP|Graphics.LEFT);
                bo = true;
                break;
            case 6:
                paintKorong();
                break;
            }
        }
        if (cc == 3) {
            switch (kor) {
            case 1:
                g.drawImage(icup1, cx, cy, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+W+16, cy-18, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+W+50, cy+18, Graphics.TOP|Graphics.LEFT);
                break;
            case 2:
                g.drawImage(icup1, cx, cy, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+W+33, cy-18, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+W+33, cy+18, Graphics.TOP|Graphics.LEFT);
                break;
            case 3: 
                g.drawImage(icup1, cx, cy, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+W+16, cy+18, Graphics.TOP|Graphics.LEFT);
                g.drawImage(icup1, cx+W+50, cy-18, Graphics.TOP|Graphics.LEFT);
                break;
            case 4: 
                paintKorong();
                break;
            }
        }
    }
    
    /**
     * Lifts the picked cup and shows the stone under it when the pick was right.
     */
    public void paintEmel() {
        for (int i = 1; i <= 3; i++) {
            if (i == tipp) {
                g.drawImage(icup2, cx+(i-1)*W, cy-18, Graphics.TOP|Graphics.LEFT);
                if (i == red) g.drawImage(istone, cx+(i-1)*W+6, cy+18, Graphics.TOP|Graphics.LEFT);
            }
            else g.drawImage(icup1, cx+(i-1)*W, cy, Graphics.TOP|Graphics.LEFT);
        }
    }
    
    /**
     * Sends a key to the handler of the current screen. Slot keys are ignored while reels spin
     * (phases 2 and 3) and bonus keys while cups are being swapped; exceptions from handlers are
     * printed and dropped.
     */
    void keyPressedBE(int ch) {
        try {
            switch (GameStateOld) {
                case 0:
                    break;
                case 1:
                    keyMenu(ch);
                    break;
                case 2:
                    if ((all1 != 2) && (all1 != 3)) keyGame1(ch);
                    break;
                case 3:
                    if (mixi > mix)
                        keyGame2(ch);
                    break;
                case 4:
                    keySettings(ch);
                    break;
                case 5:
                    keyHighscores(ch);
                    break;
                case 6:
                    keyHelp(ch);
                    break;
                case 7:
                    keyAbout(ch);
                    break;
                case 8:
                    keyGameFinished(ch);
                    break;
                case 9:
                    keyFinishedHighscores(ch); 
                    break;
                case 10:
                    keyResetHigh(ch);
            }
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }
    
    /**
     * Menu keys: the OK keys run the highlighted item, Up and Down move the highlight and wrap
     * between mb and me-1. Only handled keys trigger a repaint.
     */
    void keyMenu(int keyCode) { 
        boolean b = true;
        switch (keyCode) {
            case -5: case -6: case -7: case KEY_NUM5://OK
                switch (actm) {
                    // Continue returns to whichever game was interrupted, the slots or the bonus
                    // round.
                    case 0: 
                        if (game) GameState = 2;
                        else GameState = 3;
                        midPlayer.stopPlayer();
                        hatter = false;
                        break;
                    case 1:
                        initNewGame();
                        GameState = 2; 
                        break;
                    case 2: 
                        subm = 1;
                        GameState = 4;
                        man = 0;
                        break;
                    case 3: 
                        // Reloads the scores from storage before showing them.
                        openRMS();
                        readRMS();
                        closeRMS();
                        GameState = 5;
                        break;
                    case 4: 
                        helpy = 0;
                        helpsc = true;
                        hp = 0; 
                        y = 0; 
                        yy = 0;
                        GameState = 6;
                        break;
                    case 5: 
                        GameState = 7;
                        break;
                    case 6: 
                        // When no game can be continued, the credits are cleared so the saved
                        // state will not offer Continue next time.
                        if (mb == 1) {
                            score[1] = 0;
                            score[2] = 0;
                        }
                        GameState = 0; 
                        break;
                }
                break; 
            case KEY_NUM8: 
            case -2: //Down
                actr = actm;
                menu_time_regi = menu_time;
                menu_time = 0;
                actm++;
                if (actm == me) { 
                    actm = mb; 
                }
                break;
            case KEY_NUM2: 
            case -1: //Up
                actr = actm;
                menu_time_regi = menu_time;
                menu_time = 0;
                actm--;
                if (actm < mb) { 
                    actm = me-1;
                }
                break;
            default:
                b = false;
                break;
        }
        if (b) doRepaint();
    }
    
    /**
     * Slot keys. Left and Right change the stake or the collect/gamble choice, OK spins, gambles
     * or collects, Up and Down switch machines, 1 to 3 hold lower reels, 0 opens the pay table,
     * and -7 handles the quit dialog and the bonus offer. The pay table (ptz) and collecting
     * (vissza) block most actions.
     */
    void keyGame1(int keyCode) {
        boolean b = true;
        switch (keyCode) {
            case -7:
                len = 0;
                if (ptz) ptz = !ptz;
                else if (!vissza) {
                    // -7 on the bonus offer declines it and returns to idle.
                    if (toshell && win1 == 0 && win2 == 0) {
                        GameState = 2;
                        all1 = 1;
                        toshell = false;
                        seb = 2;
                    }
                    else if (all1 == 1 || all1 == 3) {
                        all1 = 6;
                        subm = 1;
                    }
                    else if (all1 == 6) {
                        if (game) all1 = 1;
                        else all2 = 3;
                    }
                }
                break;
            case -6:
            case -5:
            case KEY_NUM5: //OK
                len = 0; 
                if (ptz) ptz = !ptz;
                else if (!vissza) {
                    // OK on the bonus offer enters the bonus round, staking from the machine that
                    // won (jott); the round starts by showing where the stone is.
                    if (toshell && win1 == 0 && win2 == 0) {
                        GameState = 3;
                        mixi = 1;
                        mix = 0;
                        all2 = 3;
                        seged = true;
                        game = false;
                        kever = 0;
                        ssb = 4;
                        seb = 2;
                        toshell = false;
                        bo = true;
                        if (gm) jott = 1;
                        else jott = 2;
                    }
                    else if (gm) {
                        // A lower spin costs bet1+1 credits and needs them available.
                        if (all1 == 1 && score[1]-(bet1+1) >= 0) {
                            win1 = 0;
                            score[1] = score[1]-(bet1+1);
                            all1 = 2;
                            leb = false;
                            wln = 0;
                        }
                        
                        // With a collect choice (wln 1 or 2) OK starts counting the winnings over.
                        if (all1 == 5 && wln != 0) vissza = true;
                        if (all1 == 5 && !seged && wln == 0)
                            if (!win) {
                                win1 = 2*win1;
                                if (win1 >= 32) { 
                                    seged = true;
                                    wln = 1;
                                }
                                win = !win; 
                                wavPlayer.playSound(6,1);
                            }
                            else {
                                toshell = false;
                                all1 = 1;
                                vissza = false;
                                seged = false;
                                win1 = 0; 
                                wavPlayer.playSound(5,1);
                            }
                    }
                    else {
                        if (all1 == 1) {
                            // At level 1 the upper machine has no stake, and OK moves one credit
                            // from the upper to the lower machine.
                            if (ibet == 1) {
                                score[2] -= 1;
                                score[1]++;
                            }
                            else if (score[2]-(bet2) >= 0) {
                                win2 = 0;
                                score[2] = score[2]-(bet2);
                                all1 = 2;
                                leb = false;
                            }
                        }
                        if (all1 == 5) vissza = true;
                    }
                    // Confirms the quit dialog: ending goes to name entry or game over, back
                    // returns to the menu with Continue selected.
                    if (all1 == 6) {
                        if (subm == 1) {
                            if (score[0] > Integer.valueOf(high[11]).intValue()) {
                                    wavPlayer.playSound(4,1);
                                    GameState = 9;
                            }
                            else GameState = 8;
                        }
                        else {
                            GameState = 1;
                            mb = 0;
                            actm = 0; 
                            actr = actm;
                            man = 0;
                        }
                        all1 = 1;
                    }
                }
                break;
            case KEY_NUM6: //Right
            case -4: 
                len = 0;
                if (!ptz && !vissza) {
                    if (all1 == 1) {
                        if (gm) {
                            // Lower stake alternates between 1 and 2; 2 needs at least 2 credits.
                            if (score[1] >= bet1+2) {
                                bet1++;
                                if (bet1 == 2)bet1 = 0;
                                leb = true;
                            }
                            else if (bet1+1==2) {
                                bet1 = 0;
                                leb = true;
                            }
                        }
                        else {
                            // Upper stake doubles through 4, 8 and 16 while affordable (score at
                            // least twice the current stake); from 16 it wraps to level 1, a zero
                            // stake.
                            if (ibet == 1) bet2 = 2;
                            if (score[2] >= 2*bet2) {
                                ibet++;
                                bet2 = 2*bet2;
                                if (ibet == 5) {
                                    bet2 = 0;
                                    ibet = 1;
                                }
                                leb = true;
                            }
                            else if (ibet+1==5) {
                                bet2 = 0;
                                ibet = 1;
                            }
                        }
                    }
                    if (all1 == 5) {
                        if (gm) {
                            if (seged) {
                                marad = !marad;
                                if (marad) wln = 1;
                                else wln = 2;
                            }
                            else {
                                // Cycles gamble (0), collect here (1) and collect to the other
                                // machine (2); once locked, only the two collect choices
                                // alternate.
                                wln++;
                                if (wln == 3) wln = 0;
                                if (wln == 1) marad = true;
                                if (wln == 2) marad = false;
                                if (wln == 1 || wln == 2) seb = 2;
                            }
                        }
                        else marad = !marad;
                    }
                }
                break;
            case KEY_NUM4: 
            case -3: //Left
                len = 0;
                if (!ptz && !vissza) {
                    if (all1 == 1) {
                        if (gm) {
                            if (bet1-1 < 0 && score[1] >= 2) {
                                bet1 = 1;
                                leb = true;
                            }
                            else if (bet1 == 1) {
                                bet1 = 0;
                                leb = true;
                            }
                        }
                        else {
                            // Left from level 1 jumps to the top stake of 16 when affordable,
                            // otherwise steps the stake down by halving.
                            if (ibet-1==0 && score[2] >= 16) {
                                ibet = 4;
                                bet2 = 16;
                                leb = true;
                            }
                            else if (ibet-1 >= 2) {
                                ibet--;
                                bet2 /= 2;
                                leb = true;
                            }
                            else if (ibet-1 == 1) {
                                ibet = 1;
                                bet2 = 0;
                            }
                        }
                    }
                    if (all1 == 5) {
                        if (gm) {
                            if (seged) {
                                marad = !marad;
                                if (marad) wln = 1;
                                else wln = 2;
                            }
                            else {
                                wln--;
                                if (wln == -1) wln = 2;
                                if (wln == 1) marad = true;
                                if (wln == 2) marad = false;
                                if (wln == 1 || wln == 2) seb = 2;
                            }
                        }
                        else marad = !marad;
                    }
                }
                break; 
            case KEY_NUM0: 
                len = 0;
                // The pay table opens only while idle and always starts at its first row.
                if (all1 == 1 && !vissza) ptz = !ptz;
                helpy = 0;
                break;
            case KEY_NUM1: 
                len = 0;
                if (!ptz && !vissza) {
                    // A reel can be held only if it was not blocked by the previous spin and only
                    // while at least one other reel stays free, so at most two reels are held.
                    if (gm && all1 == 1 && !voltb[0] && (!blokk[1] || !blokk[2])) blokk[0] = !blokk[0];
                }
                break;
            case KEY_NUM2:
                if (!ptz && !vissza) {
                    // Starts the key sequence and also moves the quit dialog selection up.
                    len = 1;
                    code[len-1] = 2;
                    if (gm && all1 == 1 && !voltb[1] && (!blokk[0] || !blokk[2])) blokk[1] = !blokk[1];
                    if (all1 == 6) {
                        subm--;
                        if (subm == 0) subm = 2;
                    }
                }
                if (ptz && helpy > 0) helpy--;
                break;
            case KEY_NUM3: 
                len = 0;
                if (!ptz && !vissza) {
                    if (gm && all1 == 1 && !voltb[2] && (!blokk[0] || !blokk[1])) blokk[2] = !blokk[2];
                }
                break;
            case KEY_NUM7: 
                // the key sequence 2, 8, 7, 7 forces a winning spin
                if (!ptz && !vissza) {
                    len++;
                    code[len-1] = 7; 
                    if (len >= 4 && code[len-2] == 7 && code[len-3] == 8 && code[len-4] == 2
                    && all1 == 1 && (gm || (!gm && ibet > 1))) { 
                        shellbe = true;
                        len = 0;
                        blokk[0] = false;
                        blokk[1] = false;
                        blokk[2] = false;
                        if (gm) {
                            if (score[1]-(bet1+1) >= 0) {
                                win1 = 0;
                                score[1] = score[1]-(bet1+1);
                                all1 = 2;
                                leb = false;
                                wln = 0;
                            }
                        }
                        else if (score[2]-(bet2) >= 0) {
                            win2 = 0;
                            score[2] = score[2]-(bet2);
                            all1 = 2;
                            leb = false; 
                        }
                    }
                }
                break; 
            case KEY_NUM8: 
                if (!ptz && !vissza) {
                    // Directly after a 2 the key continues the sequence; otherwise it switches
                    // machines (to the upper one only with credit there, stake 4 if at least 4).
                    if (len == 1) {
                        len++;
                        code[len-1] = 8;
                    }
                    else {
                        if (gm) {
                            if (score[2] >= 1) { 
                                gm = false;
                                bet1 = -1;
                                bet2 = 0;
                                ibet = 1; 
                                if (score[2] >= 4) {
                                    bet2 = 4; 
                                    ibet = 2;
                                }
                            }
                        }
                        else if (score[1] >= 1) {
                            gm = true;
                            bet1 = 0;
                            bet2 = 0;
                        }
                    }
                    if (all1 == 6) {
                        subm++;
                        if (subm == 3) subm = 1;
                    }
                }
                if (ptz && helpy < 6) helpy++;
                break;
            case -2: //Down
                len = 0;
                // While the pay table is open Down only scrolls it.
                if (ptz) {
                    if (helpy < 6) helpy++;
                    break;
                }
                if (!gm && all1 == 1 && score[1] >= 1) {
                    gm = true;
                    bet1 = 0;
                    bet2 = 0;
                }
                // Down during collecting moves all remaining winnings at once and returns to idle.
                if (all1 == 5 && vissza) {
                    if (gm) {
                        if (marad) score[1] = score[1]+win1;
                        else score[2] = score[2]+win1;
                        win1 = 0;
                        seged = false;
                    }
                    else {
                        if (marad) score[2] = score[2]+win2;
                        else score[1] = score[1]+win2;
                        win2 = 0;
                    }
                    vissza = false;
                    marad = true;
                    all1 = 1;
                }
                if (all1 == 6) {
                    subm++;
                    if (subm == 3) subm = 1;
                }
                break;
            case -1: //Up
                len = 0;
                // Up scrolls the pay table, or switches from the lower to the upper machine when
                // the upper one has credit.
                if (ptz && helpy > 0) helpy--;
                else if (!ptz && !vissza) {
                    if (gm && all1 == 1 && score[2] >= 1) {
                        gm = false;
                        bet1 = -1;
                        bet2 = 0;
                        ibet = 1;
                        if (score[2] >= 4) {
                            bet2 = 4; 
                            ibet = 2;
                        }
                    }
                    if (all1 == 6) {
                        subm--;
                        if (subm == 0) subm = 2;
                    }
                }
                break;
            default:
                b = false;
                break;
        }
        if (b) doRepaint(); 
    }
    
    /**
     * Bonus keys: 1 to 3 pick a cup, OK stakes betr and starts a shuffle of 10 to 19 swaps, Up
     * doubles and Down halves the stake, -7 opens or closes the quit dialog; after the fifth round
     * OK returns to the slots.
     */
    void keyGame2(int keyCode) {
        boolean b = true;
        switch (keyCode) {
            case -7:
                if (!vissza && !game) {
                    if (all2 == 1 || all2 == 3) {
                        all2 = 4;
                        subm = 1;
                    }
                    else if (all2 == 4) all2 = 3;
                }
                break;
            case KEY_NUM1: //1 Kupa
                if (!vissza && !game) tipp = 1;
                break;
            case KEY_NUM2: //2 Kupa
                if (!vissza && !game) {
                    if (all2 == 4) {
                        subm--;
                        if (subm == 0) subm = 2;
                    }
                    tipp = 2;
                }
                break;
            case KEY_NUM3: //3. Kupa
                if (!vissza && !game) tipp = 3;
                break;
            case KEY_NUM5: 
            case -5: 
            case -6: //Tipp elkuldese
                if (!vissza) {
                    if (all2 == 4) {
                        if (subm == 1) {
                            if (score[0] > Integer.valueOf(high[11]).intValue()) { 
                                wavPlayer.playSound(4,1);
                                GameState = 9;
                            }
                            else GameState = 8;
                        }
                        else {
                            GameState = 1;
                            mb = 0;
                            actm = 0;
                            actr = actm;
                            man = 0;
                        }
                        all2 = 3;
                    }
                    else if (tipp != 0 && !vissza && !game) {
                        // The shuffle runs at speed index ssb, which tickGame2 lowers each round.
                        seb = ssb;
                        // The stake is taken before the shuffle; a right guess later returns twice
                        // the stake.
                        score[jott] = score[jott] - betr;
                        winr = 0;
                        all2 = 2;
                        mix = Math.abs(random.nextInt()) % 10+10;
                        mixi = 1; 
                        tipp = 0; 
                    }
                    if (game) {
                        GameState = 2;
                        all1 = 1;
                        seged = false;
                    }
                }
                else b = false;
                break;
            case KEY_NUM8: 
                if (!game && all2 == 4) {
                    subm++;
                    if (subm == 3) subm = 1;
                }
                break;
            case -2:
                if (!game) {
                    if (all2 == 4) {
                        subm++;
                        if (subm == 3) subm = 1;
                    }
                    else if (vissza) {
                        score[jott] = score[jott]+winr;
                        winr = 0;
                        vissza = false;
                    }
                    else if ((tipp != 0 && betr/2 >= 1)) betr /= 2;
                }
                break;
            case -1: //Szorzo novelese
                if (!vissza && !game) {
                    if (all2 == 4) {
                        subm--;
                        if (subm == 0) subm = 2;
                    }
                    else if (tipp != 0 && 2*betr <= score[jott] && 2*betr <= 32)
                        betr = 2*betr;
                }
                break;
            default:
                b = false;
                break;
        }
        if (b) doRepaint();
    }
    
    /**
     * Settings keys: OK toggles sound on row 1 or picks the language of rows 2 to 4 (lang =
     * subm-2); Up and Down wrap between submb and subme.
     */
    void keySettings(int keyCode) {
        boolean b = true;
        switch (keyCode) {
            case -6: //OK
            case KEY_NUM5:
            case -5:
                if (subm == 1) {
                    snd = !snd;
                    if (snd) midPlayer.playSound();
                    else midPlayer.stopPlayer();
                }
                else lang = subm-2;
                break; 
            case -7:
                GameState = 1;
                man = 0;
                break;
            case KEY_NUM8:
            case -2: 
                subm++;
                if (subm == subme+1) subm = submb;
                break;
            case KEY_NUM2: 
            case -1: 
                subm--;
                if (subm == 0) subm = subme;
                break;
            default:
                b = false;
                break;
        }
        if (b) doRepaint();
    }
    
    /**
     * High-score keys: -6 opens the reset confirmation, -5 and -7 return to the menu.
     */
    void keyHighscores(int keyCode) {
        boolean b = true;
        switch (keyCode) {
            case -5:
                GameState = 1;
                man = 0;
                break; 
            case -6: 
                GameState = 10;
                break;
            case -7:
                GameState = 1;
                man = 0;
                break;
            default:
                b = false;
                break;
        }
        if (b) doRepaint();
    }
    
    void keyAbout(int keyCode) {
        boolean b = true;
        switch (keyCode) {
            case -5:
            case -7:
                GameState = 1;
                man = 0;
                break; 
            default:
                b = false;
                break;
        }
        if (b) doRepaint();
    }
    
    /**
     * Help keys. The first scroll key stops auto-scroll and fixes the pixel offset at FH-3 without
     * moving a line; later keys move one line within 0 to maxhelpy and keep the scrollbar in step.
     */
    void keyHelp(int keyCode) {
        boolean b = true;
        switch (keyCode) {
            case KEY_NUM5:
            case -7:
            case -5:
                GameState = 1;
                man = 0;
                break; 
            case -2: 
            case KEY_NUM8:
                if (helpsc) {
                    helpsc = false; 
                    hp = FH-3;
                }
                else {
                    if (helpy < maxhelpy[lang]) {
                        helpy++;
                        y++;
                        yy = y*lep;
                    }
                }
                break;
            case -1:
            case KEY_NUM2:
                if (helpsc) {
                    helpsc = false;
                    hp = FH-3;
                }
                if (helpy > 0) {
                    helpy--;
                    y--;
                    yy = y*lep;
                }
                break;
            default:
                b = false;
                break;
        }
        if (b) doRepaint();
    }
    
    /**
     * Leaving game over returns to a fresh menu (New Game highlighted, no Continue) and restarts
     * the music.
     */
    void keyGameFinished(int keyCode) {
        boolean b = true;
        switch (keyCode) {
            case -5:
            case -7:
                GameState = 1;
                mb = 1;
                actm = 1;
                man = 0;
                midPlayer.playSound();
                break; 
            default:
                b = false;
                break;
        }
        if (b) doRepaint();
    }
        
    /**
     * Multi-tap name entry. A digit key appends the first letter listed for it in the current
     * character set, and pressing the same key again within 750 ms replaces that letter with the
     * next one, wrapping after the key's letter count. # switches among three character sets.
     */
    void keyFinishedHighscores(int keyCode) {
        boolean b = true;
        boolean mo=false;
        int new_char=-1;
        // a quick repeat of the same key cycles through that key's letters
        if (key_time+750 > System.currentTimeMillis() && old_keyCode==keyCode) {
            // Repeat counter for the same key; it is also cleared when it passes 20.
            mo = true;
            index_of_keys++;
            if (index_of_keys > 20) index_of_keys=0; 
        }
        else index_of_keys=0;
        key_time=System.currentTimeMillis();
        switch (keyCode) {
            case -8: 
            case -7: 
                if (player.length() > 0) player = player.substring(0, player.length()-1);
                break;
            case -6: //OK
            case -5:
                // Saving needs a non-empty name; afterwards the menu starts fresh and the updated
                // list is shown.
                if (player.length() > 0) {
                    RefreshHighscores(player, score[0]);
                    score[0] = 0; 
                    mb = 1;
                    actm = 1; 
                    openRMS();
                    readRMS();
                    closeRMS();
                    GameState = 5;
                }
                break; 
            case KEY_POUND: 
                pen_key++;
                if (pen_key>2) pen_key=0;
                break;
            case KEY_NUM0:
            case KEY_NUM1: 
            case KEY_NUM2:
            case KEY_NUM3: 
            case KEY_NUM4:
            case KEY_NUM5: 
            case KEY_NUM6: 
            case KEY_NUM7: 
            case KEY_NUM8: 
            case KEY_NUM9: 
                new_char=keyCode-KEY_NUM0;
                break;
            default:
                b = false;
                break;
        }
        if (new_char!=-1) {
            if (player.length() < 8) {
                // keys_index_abc holds a pair per set and digit: the start index into str_chars
                // and the number of letters for that key.
                if (index_of_keys >= RedText.keys_index_abc[(pen_key*10+new_char)*2+1]) index_of_keys=0;
                if (mo) player = player.substring(0,player.length()-1);
                player += RedText.str_chars.charAt(RedText.keys_index_abc[(pen_key*10+new_char)*2]+index_of_keys);
            }
        }
        old_keyCode=keyCode;
        if (b) {
            doRepaint(); 
        }
    }
    
    void keyResetHigh(int keyCode) {
        boolean b = true;
        switch (keyCode) {
            case -6: //OK
                openRMS();
                resetRMS();
                readRMS();
                closeRMS();
                GameState = 5;
                break;
            case -7:
            case -5:
                GameState = 5;
                break;
            default:
                b = false;
                break;
        }
        if (b) doRepaint();
    }

   /**
    * Key queue shared between keyPressed/keyRepeated on the UI thread and handleKeys on the worker
    * thread; it holds at most 64 keys and drops further ones.
    */
   int[] key_buff=new int[64];
   int key_len=0;

    /**
     * Reads the queue length under the lock, handles those keys outside it, then removes them and
     * moves keys that arrived meanwhile to the front. keyPressed only writes at positions at or
     * beyond the snapshot length, so the handled entries are not overwritten while they are read.
     */
    void handleKeys() {
        int n;
        synchronized (this) {
            n = key_len;
        }
        for (int i=0; i<n; i++) {
            keyPressedBE(key_buff[i]);
        }
        synchronized (this) {
            key_len -= n;
            System.arraycopy(key_buff, n, key_buff, 0, key_len);
        }
    }

    /**
     * Queues a key only when no screen wipe is running; handling happens later on the worker
     * thread.
     */
    public synchronized void keyPressed(int ch) {
        if(nl && key_len < key_buff.length) key_buff[key_len++]=ch;
    }

    public synchronized void keyRepeated(int ch) {
        if(nl && key_len < key_buff.length) key_buff[key_len++]=ch;
    }
    
    /**
     * Turns a lower strip into space-separated numbers with a trailing space, the format readSor1
     * expects; the result is also left in str.
     */
    String addsor1(int i) {
        str = "";
        for (int j = 0; j < hossz[0]; j++) {
            str += String.valueOf(sor1[i][j])+" ";
        }
        return str;
    }
    
    String addsor2(int i) {
        str = "";
        for (int j = 0; j < hossz[1]; j++) {
            str += String.valueOf(sor2[i][j])+" ";
        }
        return str;
    }
    
    /**
     * Stores both offsets of each reel in order, lower then upper, each followed by a space, as
     * readOsz expects.
     */
    String addosz() {
        str = "";
        for (int i = 0; i < 3; i++) {
            str += String.valueOf(osz1[i])+" "+String.valueOf(osz2[i])+" ";
        }
        return str;
    }
    
    /**
     * Currently open record store; every read and write helper expects openRMS to have been called
     * before and closeRMS after.
     */
    private RecordStore rs = null;
    static final String RECORD_STORE = "Red_high";
    
    /**
     * Resets the five places to name "Noname" and score 20 in records 1 to 10.
     */
    void resetRMS() {
        for (int i = 1; i <= 5; i++) {
            updateRMS(2*i-1,"Noname");
            updateRMS(2*i,"20");
        }
    }
    
    /**
     * On first run fills an empty store with 21 records: five name/score pairs (1-10), sound on
     * (11), language (12), credits "0 0 " (13), and zeros for the reel and bonus records (14-21)
     * that updateRMSStates overwrites. It then loads the high scores.
     */
    public void OpenClose() { 
        openRMS();
        try {
            if (rs.getNumRecords() <= 0) { 
                writeRMS("Noname");
                writeRMS("20");
                writeRMS("Noname");
                writeRMS("20");
                writeRMS("Noname");
                writeRMS("20");
                writeRMS("Noname");
                writeRMS("20");
                writeRMS("Noname");
                writeRMS("20");
                writeRMS("1"); 
                writeRMS(String.valueOf(lang)); 
                writeRMS("0 0 "); 
                writeRMS("0"); 
                writeRMS("0"); 
                writeRMS("0"); 
                writeRMS("0");
                writeRMS("0"); 
                writeRMS("0"); 
                writeRMS("0"); 
                writeRMS("0");                
            }
        } 
        catch (Exception ex) { 
            db(ex.toString()); 
        }
        readRMS(); 
        closeRMS();
    } 
    
    public void openRMS() {
        try {
            // Opens the store, creating it if it does not exist.
            rs = RecordStore.openRecordStore(RECORD_STORE, true);
        } 
        catch (Exception ex) { 
            db(ex.toString()); 
        }
    } 
    
    public void closeRMS() {
        try {
            rs.closeRecordStore();
        } 
        catch (Exception ex) { 
            db(ex.toString()); 
        }
    } 
    
    public void deleteRMS() {
        if(RecordStore.listRecordStores() != null) {
            try {
                RecordStore.deleteRecordStore(RECORD_STORE);
            } 
            catch (Exception ex) { 
                db(ex.toString()); 
            }
        }
    } 
    
    /**
     * Replaces record ind with the bytes of str; failures are only logged.
     */
    public void updateRMS(int ind, String str) {
        byte[] record = str.getBytes();  
        try {
            rs.setRecord(ind, record, 0, record.length);
        } 
        catch (Exception ex) { 
            db(ex.toString()); 
        }
    }
    
    /**
     * Record 11 holds the sound flag as "1" or "0", record 12 the language index.
     */
    public void updateRMSSettings() {
        if (snd) updateRMS(11,"1");
        else updateRMS(11,"0");   
        updateRMS(12,String.valueOf(lang));
    }
    
    /**
     * Record 13 holds both credits as "lower upper " with a trailing space, the format readScore
     * parses.
     */
    public void updateRMSScores() {
        updateRMS(13,String.valueOf(score[1])+" "+String.valueOf(score[2])+" ");
    }
    
    /**
     * Records 14 to 19 hold the lower and upper strip of each reel in turn, record 20 the offsets,
     * and record 21 four single digits: bonus finished flag, rounds played, stone cup and staked
     * machine.
     */
    public void updateRMSStates() { 
        for (int i = 0; i < 3; i++) {
            updateRMS(14+2*i,addsor1(i));
            updateRMS(14+2*i+1,addsor2(i));
        }
        updateRMS(20,addosz());
        if (game) updateRMS(21,"1"+String.valueOf(kever)+String.valueOf(red)+String.valueOf(jott));
        else updateRMS(21,"0"+String.valueOf(kever)+String.valueOf(red)+String.valueOf(jott));
    }     
    
    /**
     * Appends a record; on a fresh store the ids come out 1, 2, 3 in call order, which the fixed
     * record numbers rely on.
     */
    public void writeRMS(String str) {
        byte[] tar = str.getBytes();
        try {
            rs.addRecord(tar, 0, tar.length);
        } 
        catch (Exception ex) { 
            db(ex.toString()); 
        }
    } 
    
    /**
     * Copies records 1 to 10 into high[2..11]; a record longer than the 50-byte buffer makes
     * getRecord throw, which is only logged.
     */
    public void readRMS() {
        try {
            byte[] buff = new byte[50];
            String str = null;
            for (int i = 1; i <= 10; i++) {
                int len = rs.getRecord(i, buff, 0);
                str = new String(buff, 0, len);
                high[i-1+2] = str;
            }
        } 
        catch (Exception ex) { 
            db(ex.toString()); 
        }
    }  

    public void readRMSSettings() {
        try {
            byte[] buff = new byte[50];
            String str = null;
            for (int i = 11; i <= 12; i++) {
                int len = rs.getRecord(i, buff, 0);
                str = new String(buff, 0, len);
                switch (i) {
                    case 11:
                        if (Integer.valueOf(str).intValue() == 1) snd = true;
                        else snd = false;
                        break;
                    case 12:
                        lang = Integer.valueOf(str).intValue();
                        break;
                }
            }
        } 
        catch (Exception ex) { 
            db(ex.toString());
        }
    }
    
    /**
     * Parses "a b " digit by digit into the two credits; each number ends at a space, so the
     * trailing space is needed.
     */
    public void readScore(String str) {
        score[1] = 0;
        score[2] = 0;
        int i = 0;
        
        do {
            score[1] = score[1]*10+Integer.valueOf(str.substring(i, i+1)).intValue();
            i++;
        }
        while(!str.substring(i, i+1).equals(" "));
        i++;
        do {
            score[2] = score[2]*10+Integer.valueOf(str.substring(i, i+1)).intValue();
            i++;
        }
        while(!str.substring(i, i+1).equals(" ") );
    }
    
    public void readRMSScores() {
        try {
            byte[] buff = new byte[50];
            String str = null;
            int len = rs.getRecord(13, buff, 0);
            str = new String(buff, 0, len);
            readScore(str);
        } 
        catch (Exception ex) { 
            db(ex.toString()); 
        }
    }
    
    /**
     * Parses one space-separated strip into row ind, adding each digit to the current entry times
     * ten, so entries must be 0 beforehand, as they are at startup.
     */
    public void readSor1(String str, int ind) {
        int i = 0;
        for (int j = 0; j < hossz[0]; j++) {
            do {
                sor1[ind][j] = sor1[ind][j]*10+Integer.valueOf(str.substring(i, i+1)).intValue();
                i++;
            }
            while(!str.substring(i, i+1).equals(" "));
            i++;
        }
    }
    
    public void readSor2(String str, int ind) {
        int i = 0;
        for (int j = 0; j < hossz[1]; j++) {
            do {
                sor2[ind][j] = sor2[ind][j]*10+Integer.valueOf(str.substring(i, i+1)).intValue();
                i++;
            }
            while(!str.substring(i, i+1).equals(" "));
            i++;
        }
    }
    
    /**
     * Parses three offset pairs (lower, upper) accumulated the same way as readSor1, so the
     * offsets must start at 0.
     */
    public void readOsz(String str) {
        int i = 0;
        for (int j = 0; j < 3; j++) {
            do {
                osz1[j] = osz1[j]*10+Integer.valueOf(str.substring(i, i+1)).intValue();
                i++;
            }
            while(!str.substring(i, i+1).equals(" "));
            i++;
            do {
                osz2[j] = osz2[j]*10+Integer.valueOf(str.substring(i, i+1)).intValue();
                i++;
            }
            while(!str.substring(i, i+1).equals(" "));
            i++;
        }
    }
    
    /**
     * Reads the four single-digit fields written by updateRMSStates.
     */
    public void readBonusState(String str) {
        if (Integer.valueOf(str.substring(0, 1)).intValue() == 1) game = true;
        else game = false;
        kever = Integer.valueOf(str.substring(1, 2)).intValue();
        red = Integer.valueOf(str.substring(2, 3)).intValue();
        jott = Integer.valueOf(str.substring(3, 4)).intValue(); 
        
    }
    
    /**
     * Reads records 14 up to the last record and dispatches each by its number.
     */
    public void readRMSStates() {
        try {
            byte[] buff = new byte[70];
            String str = null;
            for (int i = 14; i <= rs.getNumRecords(); i++) {
                int len = rs.getRecord(i, buff, 0);
                str = new String(buff, 0, len);
                switch  (i) {
                case 14: readSor1(str, 0); break;
                case 15: readSor2(str, 0); break;
                case 16: readSor1(str, 1); break;
                case 17: readSor2(str, 1); break;
                case 18: readSor1(str, 2); break;
                case 19: readSor2(str, 2); break;
                case 20: readOsz(str); break;
                case 21: readBonusState(str); break;
                }
            }
        }
        catch (Exception ex) { 
            db(ex.toString()); 
        }
    }
    
    /**
     * Logs storage errors to standard error.
     */
    private void db(String str) {
        System.err.println("Msg: " + str); 
    }
    
    /**
     * Draws a number right-aligned so it ends at x, walking the text from its last character. Each
     * character found in RedText.ssz advances by its width from sszw plus one pixel and is cut
     * from the digit strip by a one-cell clip, with the strip shifted by k*FW so glyph k shows
     * through. Characters not found are skipped. It returns the width in pixels.
     */
    int OutputString(String text,int x,int y) {
        int digit=0,w=0,pos=0,k;
        String cor = "";
            for(int i=text.length()-1;i>=0;i--) {
                cor=text.substring(i,i+1);
                digit=RedText.ssz.indexOf(cor);
                if(digit>-1) {
                    k=digit%10;
                    w+=RedText.sszw[digit]+1;
                    g.setClip(x-w,y+pos,FW,FH);
                    g.drawImage(isz,x-w-k*FW,y+pos,0);
                }
            }
            g.setClip(0,0,SCRW,SCRH);
            if(text.length()>0) return w+RedText.sszw[digit]; else return 0;
    }
}
