/*
 * Runs a background thread that plays one looping MIDI resource while the canvas sound flag and
 * its hatter flag are both set. Every 500 ms the loop checks those flags and builds a new player
 * when free is 1. It sets free to 0 once playback has started, and releases the player when
 * playback has stopped while the game state is above zero. stopPlayer and stopSound act on the
 * same static player from other threads, and stopPlayer sets free back to 1 so the loop can start
 * again.
 */
package output;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MIDSoundPlayer extends Thread
{
  /**
   * Shared by the polling thread and the stop methods; it stays null between playbacks.
   */
  private static Player player;
  /**
   * Set to 1 when a new player may be created and to 0 while one is known to be playing.
   */
  public int free = 0;
  public boolean running = true;
  private static final String MEDIA_TYPE_MIDI = "audio/midi";
  private static String sound;
  private static final String HATTER_PATH = "/sounds/gm2.mid";
  RedCanvas canvas;

  public MIDSoundPlayer (RedCanvas c)
  {
    canvas = c;
  }

  public final void startPlayer ()
  {
    try
    {
      free = 1;
      player = null;
      // Thread.start can succeed only once per instance, so a second call throws and the catch
      // below hides it.
      start();
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Synchronized on the same monitor as run; it can only get in while run is inside wait, so it
   * never overlaps a player setup.
   */
  public final synchronized void stopPlayer ()
  {
    sound = null;
    free = 1;
    stopSound();
    try
    {
      player.deallocate();
      player.close();
      player = null;
    }
    catch (Exception e)
    {
    }
    System.gc();
  }

  public final void stopSound ()
  {
    try
    {
      if (player != null)
      {
        player.stop();
      }
    }
    catch (Exception e)
    {
    }
  }

  public final void playSound ()
  {
    try
    {
      sound = HATTER_PATH;
    }
    catch (Exception e)
    {
    }
  }

  public synchronized void run ()
  {
    while (running)
    {
      try
      {
        if (RedCanvas.snd && canvas.hatter)
        {
          sound = HATTER_PATH;
          if (free == 1 && sound != null)
          {
            player = Manager.createPlayer(getClass().getResourceAsStream(sound), MEDIA_TYPE_MIDI);
            try
            {
              player.prefetch();
              // A loop count of -1 repeats the MIDI without end until stop or close.
              player.setLoopCount(-1);
              player.start();
            }
            catch (Exception e)
            {
              // The closed player stays assigned but never reaches STARTED, so free stays 1 and
              // the next poll builds a new one.
              player.close();
            }
            if (player != null && player.getState() == Player.STARTED)
            {
              free = 0;
            }
          }
          if (player != null && (player.getState() != Player.STARTED) && free == 0 && canvas.GameState > 0)
          {
            free = 1;
            player.close();
            player = null;
          }
        }
        // wait releases the monitor held by the synchronized run, letting stopPlayer get in during
        // the pause.
        wait (500);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
