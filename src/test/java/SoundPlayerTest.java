/*
 * Plays three SoundPlayer instances of one wav file directly, without the game, to check that a
 * second sound is refused while one plays. It also checks that pause, resume, stop and release
 * move a player between the stopped, playing and paused states. A waiting sound can play once
 * release or an end of media report frees the device.
 */
import static org.junit.Assert.*;

import javax.microedition.media.PlayerListener;

import org.junit.Test;

/**
 * Job 14: SoundPlayer on MicroEmulator's Manager, with ALSA's null device as the sound card.
 * The emulator's player reports its end of media unreliably on a cold JVM (and reports every
 * stop as one), so pause and resume run on the looping sound, which ignores those reports, and
 * the end of media is reported here the way the player reports it.
 */
public class SoundPlayerTest
{

    @Test
    public void oneSoundAtATimeWithPauseResumeEndAndLoop() throws Exception
    {
        SoundPlayer first = new SoundPlayer("/beep.wav", SoundPlayer.MIME_WAV, false);
        SoundPlayer second = new SoundPlayer("/beep.wav", SoundPlayer.MIME_WAV, false);
        SoundPlayer loop = new SoundPlayer("/beep.wav", SoundPlayer.MIME_WAV, true);
        assertEquals(SoundPlayer.STATE_STOPPED, loop.getState());
        loop.play();
        assertEquals(SoundPlayer.STATE_PLAYING, loop.getState());
        first.play();
        assertEquals("refused while another plays", SoundPlayer.STATE_STOPPED, first.getState());
        Thread.sleep(1000);
        assertEquals("a looping sound keeps playing", SoundPlayer.STATE_PLAYING, loop.getState());
        loop.pause();
        assertEquals(SoundPlayer.STATE_PAUSED, loop.getState());
        loop.resume();
        assertEquals(SoundPlayer.STATE_PLAYING, loop.getState());
        loop.stop();
        assertEquals(SoundPlayer.STATE_STOPPED, loop.getState());
        loop.resume();
        assertEquals("a stopped loop resumes when nothing plays", SoundPlayer.STATE_PLAYING, loop.getState());
        loop.release();
        assertEquals(SoundPlayer.STATE_STOPPED, loop.getState());
        // With blocked at 1, play refuses even though no other sound holds the device.
        second.blocked = 1;
        second.play();
        assertEquals(SoundPlayer.STATE_STOPPED, second.getState());
        second.blocked = 0;
        second.play();
        assertEquals(SoundPlayer.STATE_PLAYING, second.getState());
        // Calls the listener by hand, as the player would, with no Player object.
        second.playerUpdate(null, PlayerListener.END_OF_MEDIA, null);
        assertEquals(SoundPlayer.STATE_STOPPED, second.getState());
        first.play();
        assertEquals("the end of media freed the device", SoundPlayer.STATE_PLAYING, first.getState());
        first.stop();
        assertEquals(SoundPlayer.STATE_STOPPED, first.getState());
        first.release();
        second.release();
    }
}
