// Stand-in for ijkplayer (tv.danmaku.ijk.media.player, not served by any registry; native decoder):
// the player interface the app's video player hands out.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
}
