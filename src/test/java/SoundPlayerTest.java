import static org.junit.Assert.*;

import org.junit.Test;

/** Job 14: SoundPlayer on MicroEmulator's Manager, with ALSA's null device as the sound card. */
public class SoundPlayerTest
{

    static void awaitState(SoundPlayer player, int state) throws Exception
    {
        for(int i = 0; i < 300 && player.getState() != state; i++)
            Thread.sleep(10);
        assertEquals(state, player.getState());
    }

    @Test
    public void oneSoundAtATimeWithPauseResumeEndAndLoop() throws Exception
    {
        SoundPlayer first = new SoundPlayer("/beep.wav", SoundPlayer.MIME_WAV, false);
        SoundPlayer second = new SoundPlayer("/beep.wav", SoundPlayer.MIME_WAV, false);
        assertEquals(SoundPlayer.STATE_STOPPED, first.getState());
        first.play();
        assertEquals(SoundPlayer.STATE_PLAYING, first.getState());
        second.play();
        assertEquals("refused while another plays", SoundPlayer.STATE_STOPPED, second.getState());
        first.pause();
        assertEquals(SoundPlayer.STATE_PAUSED, first.getState());
        first.resume();
        assertEquals(SoundPlayer.STATE_PLAYING, first.getState());
        // The 0.3 s sound reaches its end and frees the device for the other instance.
        awaitState(first, SoundPlayer.STATE_STOPPED);
        second.blocked = 1;
        second.play();
        assertEquals(SoundPlayer.STATE_STOPPED, second.getState());
        second.blocked = 0;
        second.play();
        assertEquals(SoundPlayer.STATE_PLAYING, second.getState());
        second.stop();
        assertEquals(SoundPlayer.STATE_STOPPED, second.getState());
        SoundPlayer loop = new SoundPlayer("/beep.wav", SoundPlayer.MIME_WAV, true);
        loop.play();
        Thread.sleep(1000);
        assertEquals("a looping sound keeps playing", SoundPlayer.STATE_PLAYING, loop.getState());
        first.play();
        assertEquals(SoundPlayer.STATE_STOPPED, first.getState());
        loop.stop();
        loop.resume();
        assertEquals("a stopped loop resumes when nothing plays", SoundPlayer.STATE_PLAYING, loop.getState());
        loop.release();
        assertEquals(SoundPlayer.STATE_STOPPED, loop.getState());
        first.release();
        second.release();
    }
}
