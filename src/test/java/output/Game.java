package output;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Runs the game as its host does: RedMidlet in MicroEmulator's windowless runner, keys through the canvas. */
final class Game {

    interface Check {
        boolean ok();
    }

    static RedCanvas c;
    static String[] firstRecords;

    /** Starts the MIDlet (again, once it has ended) and waits for the main menu. */
    static RedCanvas start() throws Exception {
        // A canvas whose thread still runs is reused. After quit its thread is null, and the
        // MIDlet is started anew.
        if (c != null && c.thread != null) return c;
        final RedMidlet old = RedMidlet.midlet;
        if (old == null) {
            // Only the first start launches the emulator, on a 240 by 320 screen. Later starts
            // reinitialise the MIDlet in that same emulator.
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "output.RedMidlet"});
        }
        else ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // Waits for a RedMidlet other than the one before to put its canvas on screen.
        waitFor(() -> RedMidlet.midlet != old && Display.getDisplay(RedMidlet.midlet).getCurrent() instanceof RedCanvas);
        c = (RedCanvas) Display.getDisplay(RedMidlet.midlet).getCurrent();
        waitFor(() -> c.GameStateOld == 1 && c.nl);
        // The records are read once, on the first start, before any test rewrites them. Records 1
        // to 21 go to indices 0 to 20.
        if (firstRecords == null) {
            firstRecords = new String[21];
            for (int i = 0; i < 21; i++) firstRecords[i] = record(i+1);
        }
        return c;
    }

    static void waitFor(Check check) throws InterruptedException {
        // Each wait gives up after 60 seconds and reports the state fields, to show where the game
        // stopped.
        long end = System.currentTimeMillis()+60000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the game did not get there in time: state "+c.GameStateOld+", all1 "+c.all1+", all2 "+c.all2);
            Thread.sleep(5);
        }
    }

    /** Presses each key once the game takes keys and has handled the one before. */
    static void keys(int... codes) throws InterruptedException {
        for (int code : codes) {
            // A key is sent only once key_len is back to 0, so no press is queued behind one still
            // being handled.
            waitFor(() -> c.nl && c.key_len == 0);
            c.keyPressed(code);
            waitFor(() -> c.key_len == 0);
        }
    }

    static void menu() throws InterruptedException {
        // The test writes GameState, then waits until GameStateOld has caught up with it.
        c.GameState = 1;
        waitFor(() -> c.GameStateOld == 1 && c.nl);
    }

    /** Moves down the main menu to the item and chooses it. */
    static void choose(int item) throws InterruptedException {
        while (c.actm != item) keys(-2);
        keys(-5);
    }

    static void newGame() throws InterruptedException {
        menu();
        choose(1);
        waitFor(() -> c.GameStateOld == 2 && c.nl);
    }

    static void spun() throws InterruptedException {
        waitFor(() -> c.all1 == 1 || c.all1 == 5);
    }

    /** The key sequence 2, 8, 7, 7: a sure win. */
    static void forcedWin() throws InterruptedException {
        keys(RedCanvas.KEY_NUM2, RedCanvas.KEY_NUM8, RedCanvas.KEY_NUM7, RedCanvas.KEY_NUM7);
        waitFor(() -> c.all1 == 5);
    }

    /** Keeps a pending win on its machine and counts it over. */
    static void take() throws InterruptedException {
        if (c.all1 != 5) return;
        if (c.gm && c.wln == 0) keys(-4);
        keys(-5, -2);
        waitFor(() -> c.all1 == 1);
    }

    /** Takes a pending win and says No to the bonus game. */
    static void collect() throws InterruptedException {
        take();
        if (c.toshell) keys(-7);
    }

    static String record(int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(RedCanvas.RECORD_STORE, true);
        try {
            return new String(rs.getRecord(id));
        }
        finally {
            rs.closeRecordStore();
        }
    }

    static void setRecord(int id, String value) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(RedCanvas.RECORD_STORE, true);
        rs.setRecord(id, value.getBytes(), 0, value.length());
        rs.closeRecordStore();
    }
}
