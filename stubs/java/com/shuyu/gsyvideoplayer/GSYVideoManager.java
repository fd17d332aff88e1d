// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any registry): the manager that
// releases every player the app started.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static final List<StandardGSYVideoPlayer> PLAYERS = new ArrayList<>();

    /** Called by the player when it starts. */
    public static synchronized void started(StandardGSYVideoPlayer player) {
        if (!PLAYERS.contains(player)) PLAYERS.add(player);
    }

    /** Called by the player when it is released. */
    public static synchronized void released(StandardGSYVideoPlayer player) {
        PLAYERS.remove(player);
    }

    public static synchronized void releaseAllVideos() {
        for (StandardGSYVideoPlayer player : new ArrayList<>(PLAYERS)) {
            player.release();
        }
        PLAYERS.clear();
    }

}
