/*
 * Makes line components: a common line, or one with traffic colours.
 */
package com.didi.map.global.component.line.component;

import android.content.Context;

import com.didi.common.map.Map;

public final class CompLineFactory {

    public enum LineType {
        LINE_COMMON,
        LINE_TRAFFIC
    }

    private CompLineFactory() {
    }

    /**
     * LINE_COMMON switches traffic off on the passed style itself, so anyone else holding that
     * style sees the change; LINE_TRAFFIC keeps whatever traffic setting the style already had.
     */
    public static LineComponent create(LineType type, Map map, Context context, LineStyleParam style) {
        if (style != null && type == LineType.LINE_COMMON) {
            style.setTrafficEnabled(false);
        }
        return new LineComponent(map, style);
    }
}
