/*
 * Hears taps on a line component's line.
 */
package com.didi.map.global.component.line.component;

import com.didi.common.map.model.Line;

public interface LineClickListener {

    void onLineClick(Line line);
}
