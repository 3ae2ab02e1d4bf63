/*
 * Wraps one Player loaded from a resource and tracks its own state, while a static flag shared by
 * all instances lets only one sound start through play at a time. The end-of-media callback frees
 * that flag for non-looping sounds, stop frees it for any sound, and release closes the player for
 * good.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class SoundPlayer implements PlayerListener {

   public static final int STATE_PAUSED = 1;
   public static final int STATE_PLAYING = 0;
   public static final int STATE_STOPPED = 2;
   public static final String MIME_BASIC = "audio/basic";
   public static final String MIME_MIDI = "audio/midi";
   public static final String MIME_MPEG = "audio/mpeg";
   public static final String MIME_TONE_SEQ = "audio/x-tone-seq";
   public static final String MIME_WAV = "audio/x-wav";
   /**
    * Set by play and cleared by stop, by a failed play or by the end of a non-looping sound. A
    * looping sound keeps it set until stop is called.
    */
   private static boolean anyPlaying;
   private boolean looping;
   private String resourcePath;
   private Player player;
   /**
    * Any nonzero value makes play do nothing.
    */
   int blocked;
   private int state;
   private String mediaType;


   public SoundPlayer(String resourcePath, String mediaType, boolean looping) {
      this.resourcePath = resourcePath;
      this.mediaType = mediaType;
      this.looping = looping;
      this.createPlayer();
      this.state = STATE_STOPPED;
   }

   public synchronized int getState() {
      return this.state;
   }

   private void createPlayer() {
      try {
         // Media and I/O failures are ignored and leave player null. Later play and stop calls
         // then fail inside their own catch blocks.
         this.player = Manager.createPlayer(this.getClass().getResourceAsStream(this.resourcePath), this.mediaType);
         if(this.looping) {
            // A loop count of -1 repeats the media indefinitely.
            this.player.setLoopCount(-1);
         }

         this.player.addPlayerListener(this);
      } catch (MediaException e) {
      } catch (IOException e) {
      }

   }

   public synchronized void pause() {
      try {
         if(this.state == STATE_PLAYING) {
            this.player.stop();
            this.state = STATE_PAUSED;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public synchronized void play() {
      if(this.blocked == 0) {
         try {
            // Ignored if any instance already holds the shared flag or this one is paused or
            // playing. setMediaTime(0) makes each play start from the beginning.
            if(!anyPlaying && this.state == STATE_STOPPED) {
               anyPlaying = true;
               this.state = STATE_PLAYING;
               this.player.prefetch();
               this.player.setMediaTime(0L);
               this.player.start();
            }
         } catch (Exception e) {
            anyPlaying = false;
            this.state = STATE_STOPPED;
            System.out.println(e);
         }

      }
   }

   public void playerUpdate(Player source, String event, Object eventData) {
      if(event == END_OF_MEDIA && !this.looping) {
         anyPlaying = false;
         this.state = STATE_STOPPED;
      }

   }

   public void release() {
      try {
         if(this.player != null) {
            this.player.stop();
            this.player.removePlayerListener(this);
            this.player.close();
            this.player = null;
            this.state = STATE_STOPPED;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public synchronized void resume() {
      try {
         // Continues a paused sound from where it stopped. It also restarts a stopped looping
         // sound when no instance holds the flag, without rewinding as play does.
         if(this.state == STATE_PAUSED || !anyPlaying && this.state == STATE_STOPPED && this.looping) {
            this.player.start();
            this.state = STATE_PLAYING;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public synchronized void stop() {
      try {
         anyPlaying = false;
         this.player.stop();
         this.state = STATE_STOPPED;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

}
