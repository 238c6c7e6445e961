package com.didi.soda.customer.foundation.rpc.entity;

/**
 * The user's profile as the server keeps it: names, e-mail, portrait url and ID information.
 */
public class UserInfoEntity implements IEntity {

    private static final long serialVersionUID = 3171906622463585537L;

    public String firstName;

    public String lastName;

    public String email;

    public String portrait;

    public UserIdInfoEntity idInfo;
}
