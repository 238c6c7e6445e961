package com.didi.soda.customer.foundation.rpc.entity;

/**
 * Where a copy of the user's personal data is sent: the e-mail address, as the server answers it
 * and as the download page is opened with (extra "pageData").
 */
public class SendInfoEntity implements IEntity {

    private static final long serialVersionUID = -2871043346112870157L;

    public String email;
}
