package com.didi.util;

/**
 * 注意！！！！！！
 *
 * 不要修改枚举值的顺序！
 * 不要修改枚举值的顺序！
 * 不要修改枚举值的顺序！
 */
public enum RenderOrder {
    /**
     * Reordering shifts every ordinal(), e.g. BelowRoute is 1.
     */
    Default,
    BelowRoute,
    BelowTileLine
}
