/*
 * Process-wide holder of the pending list of scale users to delete.
 */
package com.dravanex.scale.config;

import com.dravanex.scale.wsp.model.send.VisitUser;

import java.util.List;

/**
 * Holds the scale users to delete on the next user-scale connection, or null. The VA decoder or
 * the WSP service takes the list once and clears it.
 */
public class WspUserDeleteConfig {

    private static final WspUserDeleteConfig INSTANCE = new WspUserDeleteConfig();

    /**
     * The list reference is stored and returned as given, not copied, so later changes the caller
     * makes to it show up here. volatile makes a newly set list visible across threads.
     */
    private volatile List<VisitUser> deleteUser;

    private WspUserDeleteConfig() {
    }

    public static WspUserDeleteConfig getInstance() {
        return INSTANCE;
    }

    public List<VisitUser> getDeleteUser() {
        return deleteUser;
    }

    public void setDeleteUser(List<VisitUser> deleteUser) {
        this.deleteUser = deleteUser;
    }
}
