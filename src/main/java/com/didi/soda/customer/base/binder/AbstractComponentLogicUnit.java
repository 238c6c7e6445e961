/*
 * The logic of one list component, shared by the binders it gives its rows: it keeps one instance
 * of each logic repo for that component (getLogic), so what the rows' binder logics publish reaches
 * this component only, and onBindLogic is where the component subscribes to them. It runs once,
 * when the unit is first handed to a binder.
 */
package com.didi.soda.customer.base.binder;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractComponentLogicUnit {

    private final Map<Class<?>, Object> mLogics = new HashMap<>();
    private boolean mBound;

    public abstract void onBindLogic();

    @SuppressWarnings("unchecked")
    public synchronized <T> T getLogic(Class<T> type) {
        Object logic = mLogics.get(type);
        if (logic == null) {
            try {
                logic = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make logic " + type.getName(), e);
            }
            mLogics.put(type, logic);
        }
        return (T) logic;
    }

    final void bindOnce() {
        if (!mBound) {
            mBound = true;
            onBindLogic();
        }
    }
}
