/*
 * Models a squad lookup response: request metadata, a list of ResultModel rows holding resource
 * and squad ids and names plus an Id, and log and error text. convertJsonToApiResponse is the only
 * builder and follows the same steps and defaults as ApiResponse. The lists start empty and their
 * getters return the live lists, so parsing adds to them in place.
 */
package com.tech.workflowpulse.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquadByResourceIDApiResponse {
    private String requestId;
    private boolean isSuccess;
    /**
     * Filled in place by convertJsonToApiResponse through getResult; setResult swaps out the whole
     * list.
     */
    private ArrayList<ResultModel> result = new ArrayList<>();
    private String statusCode;
    private int recordAffected;
    private int totalRecords;
    private int totalExecutionTime;
    private ArrayList<String> log = new ArrayList<>();
    private ArrayList<String> errors = new ArrayList<>();

    /**
     * Same parsing rules as ApiResponse: bad JSON throws to the caller, other failures are printed
     * and a partly filled object is returned, marked failed with the parse error in errors.
     */
    public static SquadByResourceIDApiResponse convertJsonToApiResponse(String jsonString) {
        JSONObject json = new JSONObject(jsonString);
        SquadByResourceIDApiResponse apiResponse = new SquadByResourceIDApiResponse();
        try {
            // Absent scalars default to "", false or 0. correlationId fills requestId,
            // affectedRecords fills recordAffected and executionTimeMs fills totalExecutionTime.
            apiResponse.setRequestId( json.optString("correlationId", ""));
            apiResponse.setSuccess( json.optBoolean("isSuccess", false));
            apiResponse.setStatusCode( json.optString("statusCode", ""));
            apiResponse.setRecordAffected(json.optInt("affectedRecords", 0));
            apiResponse.setTotalRecords(json.optInt("totalRecords", 0));
            apiResponse.setTotalExecutionTime(json.optInt("executionTimeMs", 0));
            // A missing or null "result" leaves result empty; logs and error are still read.
            JSONArray resultArray = json.optJSONArray("result", new JSONArray());
            for (int i = 0; i < resultArray.length(); i++) {
                // All five row fields are required. A row missing any one of them throws, leaving
                // earlier rows in result and skipping logs and error, unlike the case of a missing
                // result array.
                JSONObject squadJson = resultArray.getJSONObject(i);
                ResultModel squad = new ResultModel();
                squad.setResourceID(squadJson.getString("ResourceID"));
                squad.setSquadID(squadJson.getString("SquadID"));
                squad.setSquadName(squadJson.getString("SquadName"));
                squad.setResourceName(squadJson.getString("ResourceName"));
                // The key is "Id" in mixed case, unlike "ResourceID" and "SquadID"; lookups are
                // case-sensitive, so an "ID" key would not match.
                squad.setId(squadJson.getString("Id"));
                apiResponse.getResult().add(squad);
            }
            // logs is optional: a missing or non-array value adds nothing, and otherwise entries
            // are appended in order.
            JSONArray logArray = json.optJSONArray("logs");
            if (logArray != null) {
                for (int i = 0; i < logArray.length(); i++) {
                    apiResponse.getLog().add( logArray.getString(i));
                }
            }
            JSONObject errorObj = json.optJSONObject("error");
            if (errorObj != null) {
                // Uses message when it is present, otherwise the whole error object as JSON text;
                // either way exactly one entry is added.
                apiResponse.getErrors().add( errorObj.optString("message", errorObj.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // isSuccess is forced false even if the payload said true; getMessage may be null,
            // which adds a null entry.
            apiResponse.setSuccess(false);
            apiResponse.getErrors().add(e.getMessage());
        }
        return apiResponse;
    }

    /**
     * One result row. All five values are strings copied as-is from the payload, and a field never
     * set stays null.
     */
    public static class ResultModel {
        private String ResourceID;
        private String SquadID;
        private String SquadName;
        private String ResourceName;
        private String Id;

        public String getResourceID() {
            return ResourceID;
        }

        public void setResourceID(String resourceID) {
            ResourceID = resourceID;
        }

        public String getSquadID() {
            return SquadID;
        }

        public void setSquadID(String squadID) {
            SquadID = squadID;
        }

        public String getSquadName() {
            return SquadName;
        }

        public void setSquadName(String squadName) {
            SquadName = squadName;
        }

        public String getResourceName() {
            return ResourceName;
        }

        public void setResourceName(String resourceName) {
            ResourceName = resourceName;
        }

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }
    }



    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public ArrayList<ResultModel> getResult() {
        return result;
    }

    public void setResult(ArrayList<ResultModel> result) {
        this.result = result;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public int getRecordAffected() {
        return recordAffected;
    }

    public void setRecordAffected(int recordAffected) {
        this.recordAffected = recordAffected;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public int getTotalExecutionTime() {
        return totalExecutionTime;
    }

    public void setTotalExecutionTime(int totalExecutionTime) {
        this.totalExecutionTime = totalExecutionTime;
    }

    public ArrayList<String> getLog() {
        return log;
    }

    public void setLog(ArrayList<String> log) {
        this.log = log;
    }

    public ArrayList<String> getErrors() {
        return errors;
    }

    public void setErrors(ArrayList<String> errors) {
        this.errors = errors;
    }
}
