/*
 * One action button of an order card in the order history as the server sends it: its label,
 * its kind (type: 2 order again, 3/9/37 rate, 4 see the rating, 6 confirm receipt, 7/8 open url,
 * ...), the link it opens, an optional icon beside the label, and whether it is highlighted (1).
 */
package com.didi.soda.customer.foundation.rpc.entity.order;

import com.didi.soda.customer.foundation.rpc.entity.IEntity;

public class ButtonEntity implements IEntity {

    private static final long serialVersionUID = 2950713470563541193L;

    public String name;
    public int type;
    public String url;
    public String externalIcon;
    public int highlight;
}
