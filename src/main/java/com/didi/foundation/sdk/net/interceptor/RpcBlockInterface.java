/*
 * What RpcBlockInterceptorRabbit asks of the app, loaded through the foundation ServiceLoader: the
 * switch, the block window in seconds (a limit plus a random share), the URL keywords that are
 * never blocked, the message of the synthetic 596 answer, and where 596, 501 and blocked calls are
 * reported.
 */
package com.didi.foundation.sdk.net.interceptor;

import java.util.ArrayList;

public interface RpcBlockInterface {

    boolean toggle();

    int getLimitTime();

    int getLimitRandomTime();

    ArrayList<String> getBlackList();

    String getErrorMsg();

    void tracker596Error(String url);

    void tracker501Error(String url);

    void trackerBlock(String url);
}
