/*
 * Plays short WAV effects chosen by index, one at a time. playSound stops and closes the previous
 * effect, then loadSound reads the resource fully into memory and builds a fresh player from those
 * bytes. The player is then realized, prefetched and started. All instances share the static
 * player table and the last player, so starting any effect cuts off the one before it.
 */
package output;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class WAVSoundPlayer
{
	static final byte SND_COUNT = 7;
	static final String sound_files [] = {
		"/sounds/bonuslose.wav",//0
		"/sounds/bonuswin.wav",//1
		"/sounds/clickslot.wav",//2
		"/sounds/gmlose.wav",//3
		"/sounds/gmwin.wav",//4
		"/sounds/slotlose.wav",//5
		"/sounds/slotwin.wav",//6
	};
	
	/**
	 * Byte counts matched by index to sound_files; loadSound reads exactly this many bytes for
	 * each effect.
	 */
	final static int [] sound_sizes = new int[]{
		3042, // bonuslose
		3996, // bonuswin
		4362, // clickslot
		20044, // gmlose
		17044, // gmwin
		8980, // slotlose
		5384, // slotwin
	};
    
   static Player sounds [] = new Player[SND_COUNT];
   static Player last_sound;
   static byte indit = 0;

   Player loadSound(String resource, int len) 
   {
   		Player p;
        try 
        {          
           //get the resource as a stream
           InputStream stream = getClass().getResourceAsStream(resource);
           // Loops because read may return fewer bytes than requested; offset grows until all len
           // bytes are in the buffer.
           byte[] stuff = new byte[len];
           int offset = 0;
           try {
        	   while (offset < len) {
        		   offset += stream.read(stuff, offset, len - offset);
        	   }
           } finally {
        	   stream.close();
           }
           // Handing the player an in-memory copy lets the resource stream be closed right after
           // reading.
           stream = new ByteArrayInputStream(stuff);
           p = Manager.createPlayer(stream,"audio/x-wav");
           return p;
        } catch (Exception e) {
        	return null;
        }
    }
    static void stopSound()
    {
    	 try {
    		 if(last_sound != null)
		    	 last_sound.stop();
    	 }catch(Exception e){}
    }
    void playSound(int index, int repeat)
    {
    	 if(RedCanvas.snd)
    	 try {
    		 stopSound();
    		 if(last_sound != null)
    			 last_sound.close();
    		 // A new player is loaded on every call, so nothing is cached across plays.
    		 sounds[index] = loadSound(sound_files[index], sound_sizes[index]);
    		 last_sound = sounds[index];
    		 // A repeat of -1 loops without end.
    		 last_sound.setLoopCount(repeat);
    		 last_sound.realize();
    		 last_sound.prefetch();
	    	 last_sound.start();
	    	 indit = 0;
    	 } catch(Exception e){
    		 // retry a few times before giving up
    		 indit++;
    		 // The first attempt plus up to three retries gives at most four tries: indit goes 1,
    		 // 2, 3 and stops at 4. A successful start resets it to 0.
    		 if(indit < 4)
    			 playSound(index, repeat);
    	 }
    }
}
