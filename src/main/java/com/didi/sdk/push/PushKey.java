/*
 * The key a long-connection message is delivered under: its message type. Listeners register for
 * a key and get the messages of that type.
 */
package com.didi.sdk.push;

public final class PushKey {

    private final int mType;

    private PushKey(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PushKey && ((PushKey) o).mType == mType;
    }

    @Override
    public int hashCode() {
        return mType;
    }

    public static final class Creator {
        private Creator() {
        }

        /** The key of the app's in-app push messages of the given type. */
        public static PushKey createAppPushMsgKey(int type) {
            return new PushKey(type);
        }
    }
}
