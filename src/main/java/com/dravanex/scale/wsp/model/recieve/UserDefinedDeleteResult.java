/*
 * Holds a single flag for whether the scale reported that deleting the requested user slots
 * succeeded.
 */
package com.dravanex.scale.wsp.model.recieve;

/**
 * The scale's answer to deleting user slots.
 */
public class UserDefinedDeleteResult {

    /**
     * Java defaults this to false, so an answer that was never filled in reads as a failed delete.
     */
    private boolean deleteSuccess;

    public boolean isDeleteSuccess() {
        return deleteSuccess;
    }

    public void setDeleteSuccess(boolean deleteSuccess) {
        this.deleteSuccess = deleteSuccess;
    }

    @Override
    public String toString() {
        return "UserDefinedDeleteResult{deleteSuccess=" + deleteSuccess + '}';
    }
}
