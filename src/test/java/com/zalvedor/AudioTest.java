/*
 * Robolectric tests of the sound and music layers, driven by JSON commands and by
 * MCDPlatformHelper's static calls. Effect playback parameters are read from the shadow of the
 * SoundPool inside MCDPlatformHelper.m_MCDSound, reached by reflection. Music state is read
 * through isBackgroundMusicPlaying and the volume getters.
 */
package com.zalvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

public class AudioTest extends GameTestBase {
    /**
     * Both paths start with a slash, so MCDSound and MCDMusic open them as files rather than
     * assets.
     */
    private static final String EFFECT = "/sdcard/game/jump.ogg";
    private static final String MUSIC = "/sdcard/game/theme.ogg";

    private static List<ShadowSoundPool.Playback> playbacks(String path) throws Exception {
        // Reads the private field by name, so renaming it breaks these tests; it is fetched on
        // each call because MCDSound.end replaces the pool.
        Field pool = MCDSound.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(MCDPlatformHelper.m_MCDSound)).getPathPlaybacks(path);
    }

    @Test
    public void effectsPlayWithTheEffectsVolumePanAndPitch() throws Exception {
        host.command("{\"Command\":\"mcd_sound_preload\",\"Path\":\"" + EFFECT + "\"}");
        host.command("{\"Command\":\"mcd_sound_set_volume\",\"Volume\":0.8}");
        assertEquals(0.8f, MCDPlatformHelper.getEffectVolume(), 0.0001f);

        // Volume 0.8 times gain 0.5 is 0.4; pan 1 gives left 0.4 × min(1, 0) = 0 and right 0.4 ×
        // min(1, 2) = 0.4. Loop true maps to -1, and pitch 1.5 becomes the rate.
        int stream = MCDPlatformHelper.playEffect(EFFECT, true, 1.5f, 1.0f, 0.5f);
        assertTrue(stream > 0);
        ShadowSoundPool.Playback playback = playbacks(EFFECT).get(0);
        assertEquals(0.0f, playback.leftVolume, 0.0001f);
        assertEquals(0.4f, playback.rightVolume, 0.0001f);
        assertEquals(1.5f, playback.rate, 0.0001f);
        assertEquals(-1, playback.loop);

        // Pan 0 and gain 1 leave both sides at the full 0.8, and loop false maps to 0.
        MCDPlatformHelper.playEffect(EFFECT, false, 1.0f, 0.0f, 1.0f);
        playback = playbacks(EFFECT).get(1);
        assertEquals(0.8f, playback.leftVolume, 0.0001f);
        assertEquals(0.8f, playback.rightVolume, 0.0001f);
        assertEquals(0, playback.loop);

        for (String command : new String[] {"mcd_sound_pause", "mcd_sound_resume", "mcd_sound_stop"}) {
            // Each per-stream command is only checked to return a positive value.
            assertTrue(host.command("{\"Command\":\"" + command + "\",\"SoundId\":" + stream + "}") > 0);
        }
        for (String command : new String[] {"mcd_sound_pause_all", "mcd_sound_resume_all", "mcd_sound_stop_all"}) {
            assertTrue(host.command("{\"Command\":\"" + command + "\"}") > 0);
        }
        host.command("{\"Command\":\"mcd_sound_unload\",\"Path\":\"" + EFFECT + "\"}");
        host.command("{\"Command\":\"mcd_audio_end\"}");
        // MCDSound.end keeps mVolume, so the effects volume survives the end command.
        assertEquals(0.8f, MCDPlatformHelper.getEffectVolume(), 0.0001f);
    }

    @Test
    public void musicPlaysPausesResumesRewindsAndStops() throws Exception {
        host.command("{\"Command\":\"mcd_music_preload\",\"Path\":\"" + MUSIC + "\"}");
        assertFalse(MCDPlatformHelper.isBackgroundMusicPlaying());
        host.command("{\"Command\":\"mcd_music_play\",\"Path\":\"" + MUSIC + "\",\"Loop\":1}");
        assertTrue(MCDPlatformHelper.isBackgroundMusicPlaying());
        host.command("{\"Command\":\"mcd_music_set_volume\",\"Volume\":0.3}");
        assertEquals(0.3f, MCDPlatformHelper.getBackgroundMusicVolume(), 0.0001f);

        host.command("{\"Command\":\"mcd_music_pause\"}");
        assertFalse(MCDPlatformHelper.isBackgroundMusicPlaying());
        host.command("{\"Command\":\"mcd_music_resume\"}");
        assertTrue(MCDPlatformHelper.isBackgroundMusicPlaying());
        host.command("{\"Command\":\"mcd_music_stop\"}");
        assertFalse(MCDPlatformHelper.isBackgroundMusicPlaying());
        // stopBackgroundMusic prepares the same path again, so rewind finds a player and starts
        // it.
        host.command("{\"Command\":\"mcd_music_rewind\"}");
        assertTrue(MCDPlatformHelper.isBackgroundMusicPlaying());
        // MCDMusic.end releases the player, so nothing plays afterwards.
        host.command("{\"Command\":\"mcd_audio_end\"}");
        assertFalse(MCDPlatformHelper.isBackgroundMusicPlaying());
    }

    @Test
    public void musicPausedByTheGameStaysPausedWhenTheGameComesBack() {
        host.command("{\"Command\":\"mcd_music_play\",\"Path\":\"" + MUSIC + "\"}");
        // An activity pause stops the playing music, and resume starts it again.
        host.controller.pause();
        assertFalse(MCDPlatformHelper.isBackgroundMusicPlaying());
        host.controller.resume();
        assertTrue(MCDPlatformHelper.isBackgroundMusicPlaying());

        // Paused by the game first, the music is not playing when the activity pauses.
        // MCDMusic.onEnterBackground marks only playing music, so resume leaves it paused.
        host.command("{\"Command\":\"mcd_music_pause\"}");
        host.controller.pause();
        host.controller.resume();
        assertFalse(MCDPlatformHelper.isBackgroundMusicPlaying());
    }

    @Test
    public void commandsWithoutPathOrSoundIdUseTheirDefaults() throws Exception {
        // Without Path nothing starts. Without Volume, the effects volume reads 0.0 and the music
        // volume 0.5. mcd_sound_stop without SoundId still returns a positive value.
        host.command("{\"Command\":\"mcd_music_play\"}");
        assertFalse(MCDPlatformHelper.isBackgroundMusicPlaying());
        assertTrue(host.command("{\"Command\":\"mcd_sound_stop\"}") > 0);
        host.command("{\"Command\":\"mcd_sound_set_volume\"}");
        assertEquals(0.0f, MCDPlatformHelper.getEffectVolume(), 0.0001f);
        host.command("{\"Command\":\"mcd_music_set_volume\"}");
        assertEquals(0.5f, MCDPlatformHelper.getBackgroundMusicVolume(), 0.0001f);
    }
}
