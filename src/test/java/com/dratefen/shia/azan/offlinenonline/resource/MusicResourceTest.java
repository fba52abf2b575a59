package com.dratefen.shia.azan.offlinenonline.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dratefen.shia.azan.offlinenonline.util.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MusicResourceTest {

    private MusicResource musics;

    @Before
    public void load() {
        Application.context = RuntimeEnvironment.getApplication();
        musics = MusicResource.Instance();
    }

    @Test
    public void musicsXmlGivesTheTracksAndTheApplicationName() {
        assertEquals(Arrays.asList("Azan 1", "Azan 2", "Azan 3"), musics.getMusicNames());
        assertEquals("azan2.wav", musics.getMusicFile(1));
        assertEquals("Azan Offline", Application.getName());
    }

    @Test
    public void indexOfTrimsAndIgnoresCase() {
        assertEquals(1, musics.indexOf("  aZAN 2 "));
        assertEquals(-1, musics.indexOf("Azan 4"));
    }

    @Test
    public void onlyTheLastIndexIsTheLastMusic() {
        assertFalse(musics.isTheLastMusic(1));
        assertTrue(musics.isTheLastMusic(2));
    }

    @Test
    public void anOutOfRangeIndexGivesNothing() {
        assertEquals("", musics.getMusicFile(3));
        assertEquals("", musics.getMusicName(-1));
        assertNull(musics.getMusicIcon(3));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEmptyIconAttributeGivesTheDefaultIcon() {
        assertEquals(128, musics.getMusicIcon(0).getWidth());
    }

    @Test
    public void musicIndexGoesUpWithoutBoundAndDownToZero() {
        MusicConfig.musicIndexDown();
        assertEquals(0, MusicConfig.getMusicIndex());
        MusicConfig.musicIndexUp();
        MusicConfig.musicIndexUp();
        assertEquals(2, MusicConfig.getMusicIndex());
        MusicConfig.musicIndexDown();
        assertEquals(1, MusicConfig.getMusicIndex());
    }
}
