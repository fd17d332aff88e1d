// Stand-in for ijkplayer (tv.danmaku.ijk.media.player, not served by any registry; native decoder):
// keeps the options the app sets, per category; it plays nothing.
package tv.danmaku.ijk.media.player;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Map<Integer, Map<String, String>> options = new HashMap<>();

    public void setOption(int category, String name, String value) {
        Map<String, String> map = options.get(category);
        if (map == null) {
            map = new HashMap<>();
            options.put(category, map);
        }
        map.put(name, value);
    }

    public void setOption(int category, String name, long value) {
        setOption(category, name, String.valueOf(value));
    }

    /** The value last set for name in category, or null. */
    public String getOption(int category, String name) {
        Map<String, String> map = options.get(category);
        return map == null ? null : map.get(name);
    }
}
