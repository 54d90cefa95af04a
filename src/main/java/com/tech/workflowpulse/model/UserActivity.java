/*
 * Holds one measured interval for a resource: drag, scroll and key counts, start and end times in
 * epoch milliseconds, a productivity value, and media id, name and path. toJson and the JSONObject
 * constructor form a matching pair for writing and reloading it as JSON, so key names and value
 * types must stay in step between them. toJsonData renders the same data, without name and path,
 * as a productivitySummary query payload with the times formatted as text.
 */
package com.tech.workflowpulse.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class UserActivity {
    private int mouseDragCount;
    private int scrollCount;
    private int keyPressCount;
    private String resourceID;
    private String name;
    private String mediaId;
    private long fromTime;
    private long toTime;
    /**
     * Kept exactly as given; nothing in this class recomputes it from the counts.
     */
    private double productivity;
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Argument order differs from field order: counts come as drag, scroll, key, and name and path
     * come last after productivity. The three int counts are easy to swap without any error.
     */
    public UserActivity(int mouseDragCount, int scrollCount, int keyPressCount, String resourceID, String mediaId, long fromTime, long toTime, double productivity, String name, String path) {
        this.mouseDragCount = mouseDragCount;
        this.scrollCount = scrollCount;
        this.keyPressCount = keyPressCount;
        this.resourceID = resourceID;
        this.mediaId = mediaId;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.productivity = productivity;
        this.name = name;
        this.path = path;
    }
    /**
     * Counts stay Integer and times stay Long inside the object, which are the types the reading
     * constructor casts to. Name and path are written too, although toJsonData omits them.
     */
    public JSONObject toJson(){
        JSONObject jsonObject  = new JSONObject();
        jsonObject.put("mouseDragCount", getMouseDragCount());
        jsonObject.put("scrollCount", getScrollCount());
        jsonObject.put("keyPressCount", getKeyPressCount());
        jsonObject.put("resourceID", getResourceID());
        jsonObject.put("mediaId", getMediaId());
        jsonObject.put("fromTime", getFromTime());
        jsonObject.put("toTime", getToTime());
        jsonObject.put("productivity", getProductivity());
        jsonObject.put("name", getName());
        jsonObject.put("path", getPath());
        return jsonObject;
    }
    /**
     * Direct casts demand exact types: fromTime and toTime must be stored as Long and counts as
     * Integer, or a ClassCastException follows; a missing count or time throws. toJson leaves out
     * a null string, so a missing string field reads back as null.
     */
    public UserActivity(JSONObject jsonObject){
        mouseDragCount = (int) jsonObject.get("mouseDragCount");
        scrollCount = (int) jsonObject.get("scrollCount");
        keyPressCount = (int) jsonObject.get("keyPressCount");
        resourceID = (String) jsonObject.opt("resourceID");
        mediaId = (String) jsonObject.opt("mediaId");
        fromTime = (long) jsonObject.get("fromTime");
        toTime =  (long) jsonObject.get("toTime");
        name = (String) jsonObject.opt("name");
        path = (String) jsonObject.opt("path");
        // Going through String.valueOf and parseDouble accepts any stored number type: an Integer
        // 50 becomes "50" and then 50.0, and a Double or BigDecimal works the same way. A missing
        // key throws from get.
        String productivityValue = String.valueOf(jsonObject.get("productivity"));
        productivity = Double.parseDouble(productivityValue);
    }
    /**
     * Builds the query payload by string concatenation; ResourceID and MediaId are quoted and
     * escaped by valueToString, and a null one is sent as null.
     */
    public String toJsonData(){
        // A new formatter is made on each call, so no instance is shared between threads. It uses
        // the JVM default time zone and a 24-hour clock, and the output carries no zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Counts and productivity go in unquoted as JSON numbers, with productivity in Java's
        // double form such as 53.333333333333336. Times go in quoted as formatted text.
        // FilterLogic "1", an empty Filters list and empty Joins are sent on every call.
        return "{" +
                "    \"QueryObjectID\": \"productivitySummary\"," +
                "    \"QueryType\": 1," +
                "    \"Joins\": []," +
                "    \"WhereClause\": {" +
                "        \"FilterLogic\": \"1\"," +
                "        \"Filters\": []" +
                "    }," +
                "    \"Values\": [" +
                "        {" +
                "            \"AppFieldID\": \"mouseDragCount\"," +
                "            \"Value\": " + getMouseDragCount() +
                "        }," +
                "        {" +
                "            \"AppFieldID\": \"scrollCount\"," +
                "            \"Value\": " + getScrollCount() +
                "        }," +
                "        {" +
                "            \"AppFieldID\": \"keyPressCount\"," +
                "            \"Value\": " + getKeyPressCount() +
                "        }," +
                "        {" +
                "            \"AppFieldID\": \"ResourceID\"," +
                "            \"Value\": " + JSONObject.valueToString(getResourceID()) +
                "        }," +
                "        {" +
                "            \"AppFieldID\": \"MediaId\"," +
                "            \"Value\": " + JSONObject.valueToString(getMediaId()) +
                "        }," +
                "        {" +
                "            \"AppFieldID\": \"FromTime\"," +
                "            \"Value\": \"" + dateFormat.format(new Date(getFromTime())) +"\"" +
                "        }," +
                "        {" +
                "            \"AppFieldID\": \"ToTime\"," +
                "            \"Value\": \"" + dateFormat.format(new Date(getToTime())) +"\"" +
                "        }," +
                "        {" +
                "            \"AppFieldID\": \"productivity\"," +
                "            \"Value\": " + getProductivity() +
                "        }" +
                "    ]" +
                "}";
    }

    public int getMouseDragCount() {
        return mouseDragCount;
    }

    public void setMouseDragCount(int mouseDragCount) {
        this.mouseDragCount = mouseDragCount;
    }

    public int getScrollCount() {
        return scrollCount;
    }

    public void setScrollCount(int scrollCount) {
        this.scrollCount = scrollCount;
    }

    public int getKeyPressCount() {
        return keyPressCount;
    }

    public void setKeyPressCount(int keyPressCount) {
        this.keyPressCount = keyPressCount;
    }

    public String getResourceID() {
        return resourceID;
    }

    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public long getFromTime() {
        return fromTime;
    }

    public void setFromTime(long fromTime) {
        this.fromTime = fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    public void setToTime(long toTime) {
        this.toTime = toTime;
    }

    public double getProductivity() {
        return productivity;
    }

    public void setProductivity(double productivity) {
        this.productivity = productivity;
    }

    /**
     * Debugging form with strings in single quotes and null printed as null; it is not JSON, and
     * the JSONObject constructor cannot read it back.
     */
    @Override
    public String toString() {
        return "{" +
                "mouseDragCount=" + mouseDragCount +
                ", scrollCount=" + scrollCount +
                ", keyPressCount=" + keyPressCount +
                ", resourceID='" + resourceID + '\'' +
                ", name='" + name + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", fromTime=" + fromTime +
                ", toTime=" + toTime +
                ", productivity=" + productivity +
                ", path='" + path + '\'' +
                '}';
    }
}
