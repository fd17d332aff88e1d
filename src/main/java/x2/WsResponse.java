package x2;

import java.util.List;

/**
 * A message of the instant-message socket: the user's devices that are online.
 */
public class WsResponse {

    private List<OnlineUser> onlineUsers;

    public List<OnlineUser> getOnlineUsers() {
        return onlineUsers;
    }

    public void setOnlineUsers(List<OnlineUser> onlineUsers) {
        this.onlineUsers = onlineUsers;
    }

    /** One logged-in device: its platform ("app", "hm", "web"...), login time and tag. */
    public static class OnlineUser {
        private String platform;
        private long timestamp;
        private String userTag;

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getUserTag() {
            return userTag;
        }

        public void setUserTag(String userTag) {
            this.userTag = userTag;
        }
    }
}
