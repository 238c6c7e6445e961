package com.didi.flutter.nacho;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 路由 提供页面注册、页面打开
 */
public interface Router {
    /**
     * 根据路由，无参数 开启并跳转到对应页面
     *
     * @param context 上下文
     * @param name    路由标识
     * @return 是否成功拉起
     */
    boolean open(Context context, String name);

    /**
     * 根据路由，参数 开启并跳转到对应页面
     *
     * @param context   上下文
     * @param name      路由标识
     * @param arguments 参数
     * @return 是否成功拉起
     */
    boolean open(Context context, String name, HashMap<String, Object> arguments);

    /**
     * 注册页面
     */
    Router register(Page page);

    /**
     * 获取当前注册的所有页面，Map<链接, page>
     */
    default Map<String, Page> getRegisteredRouters() {
        // Implementations that don't override report no pages. The map is unmodifiable, so put
        // throws UnsupportedOperationException.
        return Collections.unmodifiableMap(new HashMap<>());
    }
}
