/*
 * Plain holder pairing a work item type's name with its ID, read and written only through
 * accessors, with no validation.
 */
package com.tech.workflowpulse.model;

public class WorkItemType {
    private String WorkItemTypeName;
    private String ID;

    public String getWorkItemTypeName() {
        return WorkItemTypeName;
    }

    public void setWorkItemTypeName(String workItemTypeName) {
        WorkItemTypeName = workItemTypeName;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
