/*
 * Ties the MIDlet lifecycle to one RedCanvas: the constructor builds it, startApp shows it and
 * calls init only while its thread is null, and destroyApp calls destroy only when midPlayer
 * exists.
 */
package output;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class RedMidlet extends MIDlet {
    
    static RedMidlet midlet;
    Display d;
    RedCanvas canvas;
    
    public RedMidlet() {
        midlet = this;
        d = Display.getDisplay(this);
        canvas = new RedCanvas(this);
    }
    
    public void startApp() {
        d.setCurrent(canvas);
        if (canvas.thread == null) canvas.init();
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) {
        if (canvas.midPlayer != null) canvas.destroy();
    }
    
    public void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
