/*
 * Holds one logged time entry for a work item (who logged it, its span, hours, day, billable and
 * tracker flags and a comment) and renders it as JSON text in toString. Values come in only
 * through the constructor or the setters, and nothing checks them. toString reads every field and
 * formats the three dates with one per-instance pattern.
 */
package com.tech.workflowpulse.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class WorkItemResponse {
    /**
     * toString uses this for toTime, fromTime and date. No zone is set, so the JVM default zone
     * applies. XXX writes that zone's offset, so 09:00 in a +02:00 zone prints as
     * ...T09:00:00+02:00, and a UTC time ends in Z.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");

    private String workItemID;
    private Date toTime;
    private Date fromTime;
    /**
     * toString appends this as a bare number, so 8 prints as 8.0 and 7.5 as 7.5.
     */
    private double loggedHours;
    private Date date;
    private String resourceID;
    private boolean isBillable;
    private boolean isFromTracker;
    private String comment;

    public String getWorkItemID() {
        return workItemID;
    }

    public void setWorkItemID(String workItemID) {
        this.workItemID = workItemID;
    }

    public Date getToTime() {
        return toTime;
    }

    public void setToTime(Date toTime) {
        this.toTime = toTime;
    }

    public Date getFromTime() {
        return fromTime;
    }

    public void setFromTime(Date fromTime) {
        this.fromTime = fromTime;
    }

    public double getLoggedHours() {
        return loggedHours;
    }

    public void setLoggedHours(double loggedHours) {
        this.loggedHours = loggedHours;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getResourceID() {
        return resourceID;
    }

    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }

    public boolean isBillable() {
        return isBillable;
    }

    /**
     * The accessors are named setBillable and isBillable rather than after the field, so
     * bean-style tools see this property as billable.
     */
    public void setBillable(boolean billable) {
        isBillable = billable;
    }

    public boolean isFromTracker() {
        return isFromTracker;
    }

    public void setFromTracker(boolean fromTracker) {
        isFromTracker = fromTracker;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * This is the only constructor, so every field must be supplied. toTime is taken before
     * fromTime, so a caller passing start then end stores them swapped.
     */
    public WorkItemResponse(String workItemID, Date toTime, Date fromTime, double loggedHours, Date date, String resourceID, boolean isBillable, boolean isFromTracker, String comment) {
        this.workItemID = workItemID;
        this.toTime = toTime;
        this.fromTime = fromTime;
        this.loggedHours = loggedHours;
        this.date = date;
        this.resourceID = resourceID;
        this.isBillable = isBillable;
        this.isFromTracker = isFromTracker;
        this.comment = comment;
    }

    @Override
    public String toString() {
        // Builds JSON text by hand; valueToString quotes and escapes workItemID, resourceID and
        // comment, and writes a null one as null. A null toTime, fromTime or date makes format throw.
        return "{" +
                "\"workItemID\":" + JSONObject.valueToString(workItemID) + ", " +
                "\"toTime\":\"" + dateFormat.format(toTime) + "\", " +
                "\"fromTime\":\"" + dateFormat.format(fromTime) + "\", " +
                "\"loggedHours\":" + loggedHours + ", " +
                "\"date\":\"" + dateFormat.format(date) + "\", " +
                "\"resourceID\":" + JSONObject.valueToString(resourceID) + ", " +
                "\"isBillable\":" + isBillable + ", " +
                "\"isFromTracker\":" + isFromTracker + ", " +
                "\"comment\":" + JSONObject.valueToString(comment) +
                "}";
    }
}
