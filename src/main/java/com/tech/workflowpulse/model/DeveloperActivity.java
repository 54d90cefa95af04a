/*
 * Plain record of one developer activity: a numeric id plus developer id, timestamp, type, event
 * type, details and action value, all held as text. Fields are public as well as exposed through
 * accessors, so any code can change them directly. Nothing is validated or parsed, so the
 * timestamp stays exactly as given.
 */
package com.tech.workflowpulse.model;

public class DeveloperActivity {
    public int Id;
    public String DeveloperId;
    public String Timestamp;
    public String Type;
    public String EventType;
    public String Details;
    public String actionValue;

    /**
     * Copies each argument into its field unchanged; six of the seven values are strings, so
     * adjacent string arguments can be swapped without any error.
     */
    public DeveloperActivity(int id, String developerId, String timestamp, String type, String eventType, String details, String actionValue) {
        Id = id;
        DeveloperId = developerId;
        Timestamp = timestamp;
        Type = type;
        EventType = eventType;
        Details = details;
        this.actionValue = actionValue;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getDeveloperId() {
        return DeveloperId;
    }

    public void setDeveloperId(String developerId) {
        DeveloperId = developerId;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getEventType() {
        return EventType;
    }

    public void setEventType(String eventType) {
        EventType = eventType;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String details) {
        Details = details;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }
}
