/*
 * The answer to a request, given to its RouterCallback: how many routes took the request, the
 * class of the last one, and whatever extras its handlers put.
 */
package com.didi.drouter.router;

public class Result extends DataExtras<Result> {

    private final Request request;
    private int routerSize;
    private Class<?> targetClass;

    Result(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    public int getRouterSize() {
        return routerSize;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    synchronized void routed(Class<?> target) {
        routerSize++;
        targetClass = target;
    }
}
