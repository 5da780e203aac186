/*
 * Holds the slot index a visit was for and the scale's outcome, kept as an int rather than a
 * boolean.
 */
package com.dravanex.scale.wsp.model.recieve;

/**
 * The scale's answer to visiting a user slot: visitResult 1 is success, 0 failure.
 */
public class UserVisitResult {

    private int userIndex;
    /**
     * Compare with 1; an unset field stays 0 and so reads as a failure.
     */
    private int visitResult;

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public int getVisitResult() {
        return visitResult;
    }

    public void setVisitResult(int visitResult) {
        this.visitResult = visitResult;
    }

    @Override
    public String toString() {
        return "UserVisitResult{userIndex=" + userIndex + ", visitResult=" + visitResult + '}';
    }
}
