/*
 * Models a parsed project list response: request metadata, a list of Project objects each holding
 * WorkItems, and log and error text. convertJsonToApiResponse builds one from JSON text,
 * searchProject derives a filtered response from an existing one, and toString flattens everything
 * into one string for logging. The three lists start empty and their getters return the live
 * lists, so parsing and callers add to them in place. A setter can replace a list, including with
 * null.
 */
package com.tech.workflowpulse.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResponse {
    private String RequestId;
    private boolean IsSuccess;
    private ArrayList<Project> Result = new ArrayList<>();
    private String StatusCode;
    private int RecordAffected;
    private int TotalRecords;
    private int TotalExecutionTime;
    private ArrayList<String> Log = new ArrayList<>();
    private ArrayList<String> Errors = new ArrayList<>();

    /**
     * Parses a project list response. Scalar fields fall back to defaults when absent, and a
     * missing "result" array leaves Result empty. A project or work item missing a required field
     * stops parsing; the response is then marked failed and the parse error added to Errors.
     */
    public static ApiResponse convertJsonToApiResponse(String jsonString) {
        // Built outside the try, so text that is not a JSON object throws JSONException to the
        // caller instead of being recorded in Errors.
        JSONObject json = new JSONObject(jsonString);
        ApiResponse apiResponse = new ApiResponse();
        try {
            // JSON keys differ from the field names: correlationId fills RequestId,
            // affectedRecords fills RecordAffected and executionTimeMs fills TotalExecutionTime.
            apiResponse.setRequestId( json.optString("correlationId", ""));
            apiResponse.setSuccess( json.optBoolean("isSuccess", false));
            apiResponse.setStatusCode( json.optString("statusCode", ""));
            apiResponse.setRecordAffected(json.optInt("affectedRecords", 0));
            apiResponse.setTotalRecords(json.optInt("totalRecords", 0));
            apiResponse.setTotalExecutionTime(json.optInt("executionTimeMs", 0));
            JSONArray resultArray = json.optJSONArray("result", new JSONArray());
            for (int i = 0; i < resultArray.length(); i++) {
                // A failure at any project aborts the whole loop: projects parsed before it stay
                // in Result, and logs and error are then never read.
                JSONObject projectJson = resultArray.getJSONObject(i);
                Project project = new Project();
                project.setID(projectJson.getString("ID"));
                // The display name joins key and name, e.g. ProjectKey "ABC" and ProjectName
                // "Portal" give "ABC - Portal"; searchProject matches against this joined text, so
                // the key is searchable too.
                project.setProjectName(projectJson.getString("ProjectKey") + " - " + projectJson.getString("ProjectName"));
                if (projectJson.has("WorkItemsView")) {
                    JSONArray workItemsArray = projectJson.getJSONArray("WorkItemsView");
                    for (int j = 0; j < workItemsArray.length(); j++) {
                        JSONObject workItemJson = workItemsArray.getJSONObject(j);
                        WorkItem workItem = new WorkItem();
                        workItem.setID(workItemJson.getString("ID"));
                        workItem.setTitle(workItemJson.getString("Title"));
                        // ID and WorkItemKey fill two separate identifiers, ID and WorkItemId.
                        workItem.setWorkItemId(workItemJson.getString("WorkItemKey"));
                        // WorkItemTypeName and Status are optional: a missing one shows as empty
                        // text, and the work item then has no WorkItemType.
                        workItem.setDescription("Type : " +  workItemJson.optString("WorkItemTypeName") + "\r\n" +  "Status :  " +  workItemJson.optString("Status") + " ");
                        if (workItemJson.has("WorkItemTypeName")) {
                            WorkItemType workItemType = new WorkItemType();
                            workItemType.setWorkItemTypeName(workItemJson.getString("WorkItemTypeName"));
                            workItem.setWorkItemType(workItemType);
                        }
                        project.getWorkItems().add(workItem);
                    }
                }
                apiResponse.getResult().add(project);
            }
            JSONArray logArray = json.optJSONArray("logs");
            if (logArray != null) {
                for (int i = 0; i < logArray.length(); i++) {
                    apiResponse.getLog().add( logArray.getString(i));
                }
            }
            // The message text is used when present, otherwise the error object's own JSON text,
            // so {"code":5} is stored as that string.
            JSONObject errorObj = json.optJSONObject("error");
            if (errorObj != null) {
                apiResponse.getErrors().add( errorObj.optString("message", errorObj.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            apiResponse.setSuccess(false);
            apiResponse.getErrors().add(e.getMessage());
        }
        return apiResponse;
    }

    /**
     * Returns a new response holding each project whose display name, or any of whose work item
     * titles, contains text, ignoring case. Only Result is filled, so isSuccess stays false and
     * metadata, logs and errors stay at defaults. Matches are the same Project objects with all
     * their work items, not only the matching items. A null response or text gives an empty
     * result, and empty text keeps every project. Example: text "login" keeps "ABC - Portal" when
     * one item is titled "Fix Login page".
     */
    public static ApiResponse searchProject(ApiResponse apiResponse, String text) {
        ApiResponse tempApiResponse = new ApiResponse();
        if (apiResponse == null || text == null) {
            return tempApiResponse;
        }
        apiResponse.getResult().forEach(project -> {
            // One-element arrays are used because a lambda can only capture effectively final
            // locals; the array reference stays fixed while its slot changes.
            boolean[] haveProject = {false};
            boolean[] haveWorkItem = {false};
            if (project.getProjectName().toLowerCase().contains(text.toLowerCase())) {
                haveProject[0] = true;
            }
            project.getWorkItems().forEach(workItem -> {
                // Every work item is checked, even after a match; a null title would throw
                // NullPointerException here.
                if (workItem.getTitle().toLowerCase().contains(text.toLowerCase())) {
                    haveWorkItem[0] = true;
                }
            });
            if (haveProject[0] || haveWorkItem[0]) {
                tempApiResponse.getResult().add(project);
            }
        });
        return tempApiResponse;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String requestId) {
        this.RequestId = requestId;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setSuccess(boolean success) {
        this.IsSuccess = success;
    }

    public ArrayList<Project> getResult() {
        return Result;
    }

    public void setResult(ArrayList<Project> result) {
        this.Result = result;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        this.StatusCode = statusCode;
    }

    public int getRecordAffected() {
        return RecordAffected;
    }

    public void setRecordAffected(int recordAffected) {
        this.RecordAffected = recordAffected;
    }

    public int getTotalRecords() {
        return TotalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.TotalRecords = totalRecords;
    }

    public int getTotalExecutionTime() {
        return TotalExecutionTime;
    }

    public void setTotalExecutionTime(int totalExecutionTime) {
        this.TotalExecutionTime = totalExecutionTime;
    }

    public ArrayList<String> getLog() {
        return Log;
    }

    public void setLog(ArrayList<String> log) {
        this.Log = log;
    }

    public ArrayList<String> getErrors() {
        return Errors;
    }

    public void setErrors(ArrayList<String> errors) {
        this.Errors = errors;
    }

    @Override
    public String toString() {
        // Fields are appended with no separators, e.g. "RequestId: abcIsSuccess: true", so the
        // result is for reading in logs, not for parsing.
        StringBuilder sb = new StringBuilder();
        sb.append("RequestId: ").append(RequestId);
        sb.append("IsSuccess: ").append(IsSuccess);
        sb.append("StatusCode: ").append(StatusCode);
        sb.append("RecordAffected: ").append(RecordAffected);
        sb.append("TotalRecords: ").append(TotalRecords);
        sb.append("TotalExecutionTime: ").append(TotalExecutionTime);
        sb.append("Result:");
        for (Project project : Result){
            sb.append("Project ID: ").append(project.getID()).append(", Project Name: ").append(project.getProjectName());
            for (WorkItem workItem : project.getWorkItems()){
                sb.append("WorkItem ID: ").append(workItem.getID()).append(", Title: ").append(workItem.getTitle());
            }
        }
        sb.append("Log:");
        for (String log : Log){
           sb.append(log);
        }
        sb.append("Errors:");
        for (String error : Errors){
            sb.append(error);
        }
        return sb.toString();
    }
}
