/*
 * Outgoing payload that names one user slot by its index and nothing else.
 */
package com.dravanex.scale.wsp.model.send;

/**
 * A user slot on a user-management scale, for example one to delete.
 */
public class VisitUser {

    private int userIndex;

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }
}
