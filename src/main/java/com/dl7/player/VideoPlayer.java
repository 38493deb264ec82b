/*
 * Shows one video full screen, using the title and url extras that play() puts on the launching
 * intent. onCreate hides the title bar and goes full screen, then configures the player view. It
 * resets the player before setting the source and starting. The other overrides pass configuration
 * changes, volume keys, back presses and destruction on to the player view.
 */
package com.dl7.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dl7.player.media.IjkPlayerView;

public class VideoPlayer extends AppCompatActivity {
    private IjkPlayerView player_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; calling this after content is
        // added makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);

        player_view = findViewById(R.id.player_view);
        player_view.init().isLive(false).setMediaQuality(1).setThemeColor(Color.parseColor("#FFFFFF"));
        // The player's own back control closes the whole activity.
        player_view.setBackListener(new IjkPlayerView.BackListener() {
            @Override
            public void back() {
                VideoPlayer.this.finish();
            }
        });
        // 先重置播放器，再加载播放源
        player_view.reset();
        // Missing extras reach the player as null strings, since getStringExtra returns null for
        // absent keys.
        player_view.setTitle(getIntent().getStringExtra("title"))
                .alwaysFullScreen()
                .setVideoSource(null, getIntent().getStringExtra("url"), "", null,null)
                .start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        player_view.configurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result means the player consumed the key, so the system volume handling is
        // skipped.
        if (player_view.handleVolumeKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The activity stays open whenever the player reports that it handled the back press
        // itself.
        if (player_view.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity's own teardown runs.
        player_view.onDestroy();
        super.onDestroy();
    }

    /**
     * Fills in the "title" and "url" extras that onCreate reads back, then starts this activity.
     */
    public static void play(Context context, String title, String url){
        Intent intent = new Intent(context, VideoPlayer.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
