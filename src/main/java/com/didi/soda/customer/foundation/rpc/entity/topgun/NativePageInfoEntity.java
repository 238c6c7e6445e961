/*
 * The home page's own (native) notice when no shop serves the address: its subscribe button, with
 * whether the user already subscribed, the corner tag, the subscription scene, and the calling
 * code and country the phone page starts with.
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun;

import com.didi.soda.customer.foundation.rpc.entity.IEntity;

public class NativePageInfoEntity implements IEntity {

    private static final long serialVersionUID = 3920478761260437215L;

    public static class ButtonInfoEntity implements IEntity {

        private static final long serialVersionUID = -5168021974316640931L;

        public boolean submitted;
        public int tagDisplay;
        public String tagText;
        public int scene;
        public String callingCode;
        public int countryId;
    }
}
