package com.didi.flutter.nacho;

import java.util.Map;

/**
 * Forwards info, debug and error calls, each with a tag and message, to the matching level of
 * Nacho's logger.
 */
public class OuterLogger {

    public void i(String tag, String msg, Map<String, Object> params) {
        Nacho.logger().info(tag, msg);
    }

    public void d(String tag, String msg, Map<String, Object> params) {
        Nacho.logger().debug(tag, msg);
    }

    public void e(String tag, String msg, Map<String, Object> params) {
        Nacho.logger().error(tag, msg);
    }
}
