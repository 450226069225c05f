package com.cyvivo.idealclass.ui.activity;

import static com.cyvivo.idealclass.OldScreens.view;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.R;
import com.lee.player.core.player.VideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Player (older media screen): plays its media URL with the player view and its controllers, pauses and resumes with
 * the screen. Robolectric's MediaPlayer does not fetch the media: it is told the length of the platform's file.
 */
public class PlayerTest extends AppTest {

    @Test
    public void playsTheMediaUrl() throws Exception {
        String url = platform().baseUrl() + "files/lesson3.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), android.net.Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("mediaType", "video").putExtra("mediaUrl", url).putExtra("mediaTitle", "分数的加减"));
        VideoView player = view(R.id.player);
        assertTrue(AppHost.runUntil(player::isPlaying, 3000));
        AppHost.run(600);
        String screen = AppHost.screen();
        assertTrue(screen, screen.contains("\"分数的加减\"") && screen.contains("\"暂停\"") && screen.contains("\"01:05\""));
        // the screen leaves the foreground and comes back
        AppHost.activities.get(AppHost.activities.size() - 1).pause();
        assertFalse(player.isPlaying());
        assertTrue(AppHost.screen().contains("\"播放\""));
        AppHost.activities.get(AppHost.activities.size() - 1).resume();
        assertTrue(player.isPlaying());
    }
}
