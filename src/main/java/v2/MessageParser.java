package v2;

import com.alibaba.fastjson.JSON;

import x2.WsResponse;

/**
 * Reads a text frame of the instant-message socket.
 */
public class MessageParser {

    /** The frame as a response, or null when it is not such JSON. */
    public static WsResponse parse(String text) {
        try {
            return JSON.parseObject(text, WsResponse.class);
        } catch (Exception e) {
            return null;
        }
    }
}
