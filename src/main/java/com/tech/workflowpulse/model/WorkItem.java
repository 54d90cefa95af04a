/*
 * Mutable holder for one work item: a WorkItemType plus text fields for identity, schedule,
 * progress and state. Nothing is parsed or validated, so dates, hours and progress stay as given.
 * ApiResponse.convertJsonToApiResponse sets only ID, Title, WorkItemId, Description and, when the
 * key is present, WorkItemType; every other field stays null unless it is set elsewhere.
 */
package com.tech.workflowpulse.model;

public class WorkItem {
    /**
     * Null when the payload had no WorkItemTypeName.
     */
    private WorkItemType WorkItemType;
    private String Priority;
    /**
     * For parsed items this holds both the type and the status text, joined by CRLF; Status itself
     * is left null there.
     */
    private String Description;
    private String EndDate;
    private String WorkItemId;
    private String StartDate;
    /**
     * Separate from WorkItemId: parsing fills ID from the "ID" key and WorkItemId from
     * "WorkItemKey".
     */
    private String ID;
    private String Sequence;
    private String ParentID;
    private String ProjectID;
    private String Progress;
    /**
     * ApiResponse.searchProject lowercases this, so it has to be non-null in any searched
     * response; parsing always sets it from a required key.
     */
    private String Title;
    private String PlannedHours;
    private String Status;
    private String Issue;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getIssue() {
        return Issue;
    }

    public void setIssue(String issue) {
        Issue = issue;
    }

    public com.tech.workflowpulse.model.WorkItemType getWorkItemType() {
        return WorkItemType;
    }

    public void setWorkItemType(com.tech.workflowpulse.model.WorkItemType workItemType) {
        WorkItemType = workItemType;
    }

    public String getPriority() {
        return Priority;
    }

    public void setPriority(String priority) {
        Priority = priority;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getWorkItemId() {
        return WorkItemId;
    }

    public void setWorkItemId(String workItemId) {
        WorkItemId = workItemId;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSequence() {
        return Sequence;
    }

    public void setSequence(String sequence) {
        Sequence = sequence;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public String getProjectID() {
        return ProjectID;
    }

    public void setProjectID(String projectID) {
        ProjectID = projectID;
    }

    public String getProgress() {
        return Progress;
    }

    public void setProgress(String progress) {
        Progress = progress;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPlannedHours() {
        return PlannedHours;
    }

    public void setPlannedHours(String plannedHours) {
        PlannedHours = plannedHours;
    }
}
