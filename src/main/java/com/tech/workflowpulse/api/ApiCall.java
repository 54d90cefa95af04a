/*
 * Wraps the client's HTTP traffic with the backend using OkHttp: JSON POSTs, query execution,
 * multipart file uploads and a version lookup. Base URLs are fixed once at class load from ENV,
 * and the tenant and environment ids are read from user preferences at the same time. CAll and
 * CAllDSQ send those ids as headers. A login through CAll first resets tenantid to its default and
 * then replaces it with the tenant the server returns. CAll, fileZip and the batch uploads report
 * on OkHttp threads, while CAllDSQ and getVersionFromURL block and report on the caller's thread.
 * CAll also appends every response or network error to a per-day JSON file through
 * saveRequestResponse.
 */
package com.tech.workflowpulse.api;

import com.tech.workflowpulse.Constant;
import com.tech.workflowpulse.FileUtils;
import com.tech.workflowpulse.LoginApp;
import com.tech.workflowpulse.ProjectList;
import com.tech.workflowpulse.ScreenshotCapture;
import com.tech.workflowpulse.callback.ApiCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the base URLs, tenant id, environment id and preferences node are
 * shared by every caller in the process.
 */
public class ApiCall {
    public static boolean ISLive=true;
    enum BUILD_TYPE {
        LOCAL,
        QA,
        LIVE
    }

    /**
     * Environment selector: change ENV here to point every endpoint at a different domain family.
     */
    public enum ApiEnv {
        QA,
        NET,
        IO   // default
    }

    /**
     * Read by the static block below while the class loads, so reassigning it later does not
     * rebuild the base URLs. It must stay declared above that block, because static initialisers
     * run in textual order and a switch on a still-null enum throws.
     */
    public static ApiEnv ENV = ApiEnv.IO;

    // IDENTITY_BASE_URL serves /auth/**, CRUD_BASE_URL everything else.
    // FILE_BASE_URL = the file upload service.
    public static String IDENTITY_BASE_URL;
    public static String CRUD_BASE_URL;
    public static String FILE_BASE_URL;

    static {
        String domain;
        String fileSubdomain;
        // With IO the three bases become the identity, crud and files subdomains of the io domain.
        // Each ends in /api/v1/, so endpoint strings are appended without a leading slash.
        switch (ENV) {
            case NET:
                domain = "platform-net.example";
                fileSubdomain = "filemanager";
                break;
            case IO:
                domain = "platform-io.example";
                fileSubdomain = "files";
                break;
            case QA:
            default:
                domain = "vendor-main.example";
                fileSubdomain = "filemanager";
                break;
        }
        IDENTITY_BASE_URL = "https://identity." + domain + "/api/v1/";
        CRUD_BASE_URL = "https://crud." + domain + "/api/v1/";
        FILE_BASE_URL = "https://" + fileSubdomain + "." + domain + "/api/v1/";
    }

    /**
     * Third host label in the address built by getFE_URL.
     */
    public static String env="in";
    public static String metaData="META-DATA.json";
    /**
     * Joined with metaData to form the GET address that getVersionFromURL reads.
     */
    public static String ftpUrl="http://wfpftp.vendor-main.example:8445/";

    /**
     * Path prefix that CAllDSQ inserts between CRUD_BASE_URL and the caller's endpoint.
     */
    static String DSQ = "queries/execute/";

    /**
     * Frontend screen URL; the host is built from the tenant stored in preferences and env.
     */
    public static String getFE_URL(Preferences prefs) {
        // Falls back to tenant "vendor" when the preference is unset. The result ends in "?Id=",
        // so callers append the record id directly.
        return "https://" + prefs.get("tenant", "vendor")
                + ".platform." + env
                + ".example/PMS/screen/36c3a545-27a7-41c2-820d-3a3e56f088e6?Id=";
    }

    /**
     * Counts any successful connection to a public host as connectivity; any IOException, such as
     * a DNS or connect failure, gives false. getVersionFromURL, CAllDSQ, fileZip, fileLogs and
     * CAll call it first, so each of their requests costs one extra connection.
     */
    public static boolean checkInternet() {
        try {

            // Create a new URL object with the given URL.
            URL url = new URL("http://www.google.com");

            // Open a connection to the URL.
            URLConnection conn = url.openConnection();

            // Connect to the URL.
            conn.connect();

            // If the connection was successful, then return true.
            return true;

        } catch (IOException e) {
            // If the connection failed, then return false.
            return false;
        }
    }



    // Endpoint list

    public static String Login = "auth/login";
    // Generic single-record create.
    public static String Insert = "records/insert";
    // Query endpoint.
    public static String Query = "queries/select";
    /**
     * Resolved against FILE_BASE_URL by both fileZip and uploadChunks.
     */
    public static String fileUpload = "FileManager/Upload";
    public static String GenerateTokenForSystemUser = "auth/generate-token-for-system-user";
    public static String WFP_ProjectListWithWorkItems = "ProjectsDetailsView/WFP_ProjectListWithWorkItems";
    public static String Resources_Profile ="Resources/Resources_Profile";
    public static String Get_tenant ="TABD_Tenant_Users/Get_Tenants_TABD_Tenant_Users";
    public static String Grid_CustomViewList ="TABD_CustomViews/Grid_CustomViewList";
    public static String WFP_WorkItemsViewList ="WorkItemsView/WFP_WorkItemsViewList";
    public static String userEnvironments="TABMD_User_Environments/Get_Appwise_TABMD_User_Environments";

    /**
     * Sent as the application-code header on every JSON and upload request.
     */
    static String Applicationcode = "PMS";
    static String appid = "YOUR_APP_ID";
    /**
     * Must be initialised before tenantid and environment below, because both read from it during
     * class loading.
     */
    static Preferences prefs = Preferences.userNodeForPackage(LoginApp.class);
    /**
     * CAllDSQ refuses to send while tenantid equals this value, and CAll refuses non-login calls
     * without a token in the same state. A login resets tenantid to it until the server supplies a
     * tenant.
     */
    static String defaultTenantId="d89a5899-1040-4a60-9c00-8a8c07465625";
    /**
     * Read once at class load. After that it changes only through assignments in CAll and CAllDSQ,
     * which also write the preference back.
     */
    static String tenantid= prefs.get("tenantid", defaultTenantId);
    public static String defaultEnvironment="8c14d20a-b34a-4d5a-b08c-c2dc60116c38";
    /**
     * Read once at class load and sent as the environmentid header. Because it is public, other
     * code can reassign it for later requests.
     */
    public static String environment= prefs.get("environment", defaultEnvironment);
    /**
     * CAll and CAllDSQ take a parameter with the same name that shadows this field, so their
     * Authorization headers use the argument, not this value.
     */
    public static String Authorization = "";

    /** Redacts obvious secret fields so request/response bodies are safe to log. */
    private static String redactPayload(String body) {
        // Returns "" for null, so callers can concatenate the result straight into log lines.
        if (body == null) return "";
        // Case-insensitive, and $1 keeps the key and colon. For example
        // {"password":"abc","accessToken":"t"} becomes {"password":"***","accessToken":"***"}, and
        // "token" and "refreshToken" are masked too. Only string values are replaced; a numeric or
        // nested value passes through.
        return body
                .replaceAll("(?i)(\"Password\"\\s*:\\s*)\"[^\"]*\"", "$1\"***\"")
                .replaceAll("(?i)(\"(access|refresh)?Token\"\\s*:\\s*)\"[^\"]*\"", "$1\"***\"");
    }

    /** Extracts a readable message from an error response body. */
    private static String extractError(String body) {
        // Every path returns a string and none throws, so callers can pass the result straight to
        // a failure callback.
        if (body == null || body.isEmpty()) return "something went wrong";
        try {
            JSONObject o = new JSONObject(body);
            // {"error":{"message":"Bad id"}} gives "Bad id". {"error":{"code":3}} gives that
            // object's JSON text. {"error":"Denied"} gives "Denied".
            Object err = o.opt("error");
            if (err instanceof JSONObject) {
                return ((JSONObject) err).optString("message", err.toString());
            }
            if (err == null || err == JSONObject.NULL) {
                return "something went wrong";
            }
            return err.toString();
        } catch (Exception e) {
            return "something went wrong";
        }
    }

    /**
     * Converts legacy filter payloads ({Reqtokens:{tokens}...}) to the query execute body:
     * {Reqtokens, Pager?, Sort?, GlobalSearch?, CustomViewId?}.
     */
    private static String toExecuteQueryBody(String legacyPostData) {
        // A missing or empty body still yields a valid execute request, with empty tokens.
        if (legacyPostData == null || legacyPostData.isEmpty()) {
            return "{\"Reqtokens\":{}}";
        }
        try {
            JSONObject in = new JSONObject(legacyPostData);
            JSONObject out = new JSONObject();
            // Only these five keys survive. For example
            // {"Reqtokens":{"a":1},"Pager":{"page":1},"Foo":2} becomes
            // {"Reqtokens":{"a":1},"Pager":{"page":1}}. A missing or JSON-null Reqtokens becomes
            // {}.
            out.put("Reqtokens", in.opt("Reqtokens") != null && !in.isNull("Reqtokens")
                    ? in.get("Reqtokens") : new JSONObject());
            if (in.has("Pager") && !in.isNull("Pager")) {
                out.put("Pager", in.get("Pager"));
            }
            if (in.has("Sort") && !in.isNull("Sort")) {
                out.put("Sort", in.get("Sort"));
            }
            if (in.has("GlobalSearch") && !in.isNull("GlobalSearch")) {
                out.put("GlobalSearch", in.get("GlobalSearch"));
            }
            // The upper-case ID spelling wins when both spellings are present. Either one is
            // emitted under the key CustomViewId.
            if (in.has("CustomViewID") && !in.isNull("CustomViewID")) {
                out.put("CustomViewId", in.get("CustomViewID"));
            } else if (in.has("CustomViewId") && !in.isNull("CustomViewId")) {
                out.put("CustomViewId", in.get("CustomViewId"));
            }
            return out.toString();
        } catch (Exception e) {
            // Input that is not a JSON object is sent on unchanged instead of being dropped.
            return legacyPostData;
        }
    }

    /**
     * Uses a blocking execute with 60-second timeouts, so the callback runs on the caller's thread
     * before this method returns.
     */
    public static void getVersionFromURL(final ApiCallback apiCallback) {
        if (!checkInternet()) {
            apiCallback.failure(500, "No internet connect, please connect internet");
            return;
        }

        // Create an OkHttpClient.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // Create a Request object.
        Request request = new Request.Builder()
                .url(ftpUrl+metaData)
                .build();



        // Send the GET request and wait for the response (with try-with-resources auto closing).
        try (Response response = client.newCall(request).execute()) {

            // Check if the response was successful (no need to manually close, handled by try-with-resources)
            if (response.isSuccessful()) {
                String responseBody = response.body().string();

                JSONObject json = new JSONObject(responseBody);
                // Success passes back only the version string, so {"version":"x"} gives "x". A
                // body without that key throws and is reported through the 500 branch.
                apiCallback.success(response.code(), json.getString("version"));
            } else {
                // Failure expects a JSON body with an Errors array and reports its first entry.
                // Any other shape throws and also ends in the 500 branch below.
                apiCallback.failure(response.code(), new JSONObject(response.body().string()).getJSONArray("Errors").get(0).toString());
            }

        } catch (Exception e) {
            // Network errors, non-JSON bodies and missing keys all end here, with code 500 and the
            // exception text.
            apiCallback.failure(500, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Runs synchronously, so the callback fires on the calling thread before return. The legacy
     * filter body is rewritten by toExecuteQueryBody and posted to CRUD_BASE_URL + DSQ + endPoint.
     */
    public static void CAllDSQ(String Authorization,String endPoint,  String postData, final ApiCallback apiCallback) {
        if (!checkInternet()) {
            apiCallback.failure(500, "No internet connect, please connect internet");
            return;
        }
        // DSQ reads go to the crud host.
        String apiUrl = CRUD_BASE_URL + DSQ + endPoint;
        // While tenantid still holds the default, 401 is reported and nothing is sent.
        if (tenantid.equals(defaultTenantId)) {
            apiCallback.failure(401, "");
            return;
        } else if (Objects.equals(endPoint, Login)) {
            tenantid = defaultTenantId;
            prefs.put("tenantid",tenantid);
        }
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            String dsqBody = toExecuteQueryBody(postData);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    dsqBody);

            Request request = new Request.Builder()
                    .url(apiUrl)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Applicationcode", Applicationcode)
                    .addHeader("tenantid", tenantid)
                    .addHeader("environmentid", environment)
                    .addHeader("appid",appid)
                    .addHeader("Authorization", "Bearer " + Authorization)
                    .post(requestBody)
                    .build();
            // Logs the headers with the token masked and the payload redacted. bodyBytes counts
            // bytes in the platform's default charset.
            System.out.println("[Api] event=request endpoint=" + endPoint + " url=" + apiUrl
                    + " headers={Applicationcode=" + Applicationcode + ", tenantid=" + tenantid
                    + ", environmentid=" + environment + ", appid=" + appid + ", Authorization=Bearer ***}"
                    + " bodyBytes=" + (dsqBody == null ? 0 : dsqBody.getBytes().length)
                    + " payload=" + redactPayload(dsqBody));
            long apiStartMs = System.currentTimeMillis();

            // execute() blocks until headers arrive. The inner try/finally closes the response
            // whichever branch runs.
            Response response = client.newCall(request).execute();
            long apiDurationMs = System.currentTimeMillis() - apiStartMs;
            int responseCode = response.code();
            try {
                if (response.isSuccessful()) {
                    String responseBody = response.body().string();
                    System.out.println("[Api] event=response endpoint=" + endPoint + " code=" + responseCode
                            + " durationMs=" + apiDurationMs + " bodyBytes=" + (responseBody == null ? 0 : responseBody.length())
                            + " bodyPreview=" + redactPayload(responseBody));
                    apiCallback.success(responseCode, responseBody);
                } else {
                    // The error body is logged unredacted, and only the message from extractError
                    // reaches the callback.
                    String errorBody = response.body() != null ? response.body().string() : "";
                    System.out.println("[Api] event=failed endpoint=" + endPoint + " code=" + responseCode
                            + " durationMs=" + apiDurationMs + " errorBody=" + errorBody);
                    apiCallback.failure(responseCode, extractError(errorBody));
                }
            } finally {
                // Closing releases the connection and its body; without it OkHttp would leak the
                // connection.
                response.close();
                System.out.println("[Api] event=connection_closed endpoint=" + endPoint + " durationMs=" + apiDurationMs);
            }
        } catch (Exception e) {
            // Timeouts, connection errors and request-building failures are all reported as 500.
            System.err.println("[Api] event=exception endpoint=" + endPoint + " error=" + e);
            apiCallback.failure(500, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sends every file in a single asynchronous multipart POST with 5-minute timeouts; path is the
     * server-side target folder sent as a form field. There is no batching here, unlike
     * fileUpload.
     */
    public static void fileZip(String token, List<File> files, final ApiCallback apiCallback, String path) {
        if (!checkInternet()) {
            apiCallback.failure(500, "No internet connect, please connect internet");
            return;
        }
        // multipart file upload goes to the file service host.
        String serverUrl = FILE_BASE_URL + fileUpload;

        // Sizes and names are gathered only for the log lines. totalKb rounds down, so 1500 bytes
        // logs as 1.
        long totalBytes = 0;
        StringBuilder fileNames = new StringBuilder();
        for (File f : files) {
            totalBytes += f.length();
            if (fileNames.length() > 0) fileNames.append(",");
            fileNames.append(f.getName());
        }
        System.out.println("[Upload] event=zip_start path=" + path + " files=" + files.size()
                + " totalKb=" + (totalBytes / 1024));
        System.out.println("[Upload] event=request path=" + path + " url=" + serverUrl
                + " headers={ApplicationCode=" + Applicationcode + ", tenantid=" + tenantid
                + ", environmentid=" + environment + ", appid=" + appid + ", Authorization=Bearer ***}"
                + " formFields={path=" + path + ", action=save, uploadFiles=[" + fileNames + "]}");

        // Use your desired timeouts for connect, write, and read.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .build();

        // Create a MultipartBody.Builder to create the request body with multiple files.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Iterate through the list of files and add each one as a separate part.
        try {
        // path and action are added once per file, so three files produce three of each field next
        // to the three uploadFiles parts.
        for (int i = 0; i < files.size(); i++) {
            builder.addFormDataPart("uploadFiles", files.get(i).getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), files.get(i)))
                    .addFormDataPart("path",path)
                    .addFormDataPart("action","save");
         }
        } catch (Exception e) {
            apiCallback.failure(500, e.toString());
            e.printStackTrace();
        } finally {
            try {
                // The request is built and sent from finally, so it is attempted even after the
                // loop above has reported a failure.
                RequestBody body = builder.build();

                Request request = new Request.Builder()
                        .url(serverUrl)
                        .method("POST", body)
                        .addHeader("ApplicationCode", Applicationcode)
                        .addHeader("tenantid", tenantid)
                        .addHeader("environmentid", environment)
                        .addHeader("appid",appid)
                        .addHeader("Authorization", "bearer " + token)
                        .build();

                long uploadStartMs = System.currentTimeMillis();
                // enqueue returns at once, and the callback methods below run later on an OkHttp
                // thread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NotNull Call call, @NotNull IOException e) {
                        // Handle the failure (e.g., log error or show message)
                        System.err.println("[Upload] event=zip_failed path=" + path + " durationMs="
                                + (System.currentTimeMillis() - uploadStartMs) + " error=" + e);
                        apiCallback.failure(500, e.toString());
                    }

                    @Override
                    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                        // Get the response body
                        long uploadDurationMs = System.currentTimeMillis() - uploadStartMs;
                        // A missing body is treated as "", which then fails JSON parsing and is
                        // reported as 500.
                        String jsonResponse = response.body() != null ? response.body().string() : "";
                        System.out.println("[Upload] event=zip_response path=" + path + " code=" + response.code()
                                + " durationMs=" + uploadDurationMs + " bodyBytes=" + jsonResponse.length() + " body=" + jsonResponse);

                        try {
                            // Convert the JSON response to a JSONObject
                            JSONObject responseObj = new JSONObject(jsonResponse);

                            // Success needs both a 2xx code and a body that parses as JSON. A 2xx
                            // with a non-JSON body goes to the parse-failure branch.
                            if (response.isSuccessful()) {
                                apiCallback.success(response.code(), jsonResponse);
                            } else {
                                System.err.println("[Upload] event=zip_rejected path=" + path + " code=" + response.code()
                                        + " body=" + responseObj);
                                // Unlike CAll, a rejected upload passes the whole error JSON to
                                // the callback, not just its message.
                                apiCallback.failure(response.code(), responseObj.toString());
                            }
                        } catch (JSONException e) {
                            System.err.println("[Upload] event=zip_parse_failed path=" + path + " body=" + jsonResponse + " error=" + e);
                            apiCallback.failure(500, e.toString());
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                System.err.println("[Upload] event=zip_exception path=" + path + " error=" + e);
                // 701 is used here and in uploadChunks for exceptions thrown while the request is
                // built or enqueued, distinct from HTTP codes and the 500 used for transport
                // errors.
                apiCallback.failure(701, e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads the log files chosen by FileUtils.getValidLogFiles to the folder ResID + "/Logs".
     * For example, ResID 42 gives 42/Logs, and an unset ResID gives /Logs.
     */
    public static void fileLogs(final ApiCallback apiCallback) {
        if (!checkInternet()) {
            apiCallback.failure(500, "No internet connect, please connect internet");
            return;
        }
        // The token comes from ProjectList's preferences, not from the Authorization field.
        String token = ProjectList.prefs.get("token","");
        String resIdNPath=ProjectList.prefs.get("ResID","") + "/Logs";
        // Get list of valid log files
        ArrayList<File> validFiles = FileUtils.getValidLogFiles();
        if (!validFiles.isEmpty()) {
            long totalKb = 0;
            for (File f : validFiles) totalKb += f.length() / 1024;
            System.out.println("[Upload] event=console_logs_upload_start files=" + validFiles.size()
                    + " totalKb=" + totalKb + " path=" + resIdNPath);
            fileUpload(token, validFiles, apiCallback, resIdNPath);
        } else {
            // With no files the callback is never invoked, so callers must not wait on it.
            System.out.println("[Upload] event=console_logs_upload_skipped reason=no_valid_files");
        }
    }
    /**
     * Starts a chain of batches of ten. combinedResults is shared by every batch and becomes one
     * response after the last batch.
     */
    public static void fileUpload(String token, ArrayList<File> files, final ApiCallback apiCallback, String resId) {
        final int BATCH_SIZE = 10;
        final ArrayList<JSONObject> combinedResults = new ArrayList<>();

        uploadChunks(token, files, apiCallback, resId, 0, BATCH_SIZE, combinedResults);
    }

    /**
     * Each call sends files [startIndex, endIndex) and, from its onResponse, calls itself for the
     * next slice, so batches go out one at a time. For 23 files the slices are 0–10, 10–20 and
     * 20–23; the third sees endIndex equal to size and reports. An empty list gives an empty
     * multipart body, which OkHttp's builder rejects, so the caller gets 701.
     */
    private static void uploadChunks(String token, ArrayList<File> files, final ApiCallback apiCallback, String resId, int startIndex, int batchSize, ArrayList<JSONObject> combinedResults) {
        int endIndex = Math.min(startIndex + batchSize, files.size());
        // The copy does not change if files changes later, and the callback below reads it after
        // this method returns.
        ArrayList<File> currentChunk = new ArrayList<>(files.subList(startIndex, endIndex));

        // multipart file upload goes to the file service host.
        String serverUrl = FILE_BASE_URL + fileUpload;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // Create a MultipartBody.Builder to create the request body with multiple files.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Iterate through the list of files and add each one as a separate part.
        try {
            // As in fileZip, path and action are repeated once per file in the batch.
            for (int i = 0; i < currentChunk.size(); i++) {
                builder.addFormDataPart("uploadFiles", currentChunk.get(i).getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), currentChunk.get(i)))
                        .addFormDataPart("path", resId)
                        .addFormDataPart("action", "save");
            }

            RequestBody body = builder.build();

            Request request = new Request.Builder()
                    .url(serverUrl)
                    .method("POST", body)
                    .addHeader("ApplicationCode", Applicationcode)
                    .addHeader("tenantid", tenantid)
                    .addHeader("environmentid", environment)
                    .addHeader("appid", appid)
                    .addHeader("Authorization", "bearer " + token)
                    .build();
            System.out.println("[Upload] event=request path=" + resId + " url=" + serverUrl
                    + " headers={ApplicationCode=" + Applicationcode + ", tenantid=" + tenantid
                    + ", environmentid=" + environment + ", appid=" + appid + ", Authorization=Bearer ***}"
                    + " formFields={path=" + resId + ", action=save, uploadFiles=[" + currentChunk.size() + " files]}");

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    // A transport failure ends the chain. Earlier batches stay uploaded and their
                    // names stay recorded.
                    apiCallback.failure(500, e.toString());
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    try {
                        // JSON is parsed before the status check, so a non-JSON error body reports
                        // 500 with the parse error instead of the HTTP code.
                        String jsonResponse = response.body().string();
                        JSONObject responseObj = new JSONObject(jsonResponse);
                        if (!response.isSuccessful()) {
                            apiCallback.failure(response.code(), extractError(jsonResponse));
                            return;
                        }

                        // Extract and add results to the combined list
                        JSONArray resultArray = responseObj.optJSONArray("result");
                        if (resultArray != null) {
                            // The list is shared by callbacks that run on OkHttp threads, though
                            // the chain runs its batches one after another.
                            synchronized (combinedResults) {
                                for (int i = 0; i < resultArray.length(); i++) {
                                    combinedResults.add(resultArray.getJSONObject(i));
                                }
                            }
                        }

                        // Record uploaded file names in preferences
                        ArrayList<String> uploadedFileNames = new ArrayList<>();
                        for (File file : currentChunk) {
                            uploadedFileNames.add(file.getName());
                        }

                        // Names are merged into a comma-separated preference. For example, stored
                        // "a.log" plus a batch of a.log and b.log becomes "a.log,b.log".
                        String uploadedFiles = ProjectList.prefs.get(Constant.uploadedFile, "");
                        StringBuilder newUploadedFiles = new StringBuilder(uploadedFiles);
                        for (String fileName : uploadedFileNames) {
                            // A name already in the joined list is not added again.
                            if (!Arrays.asList(newUploadedFiles.toString().split(",")).contains(fileName)) {
                                if (newUploadedFiles.length() > 0) {
                                    newUploadedFiles.append(",");
                                }
                                newUploadedFiles.append(fileName);
                            }
                        }
                        // Written after each batch, so if a later batch fails the names from
                        // completed batches are kept.
                        ProjectList.prefs.put(Constant.uploadedFile, newUploadedFiles.toString());
                        System.out.println("[Upload] event=chunk_done resId=" + resId + " uploadedTotal=" + newUploadedFiles.toString());

                        // Proceed to next chunk
                        if (endIndex < files.size()) {
                            uploadChunks(token, files, apiCallback, resId, endIndex, batchSize, combinedResults);
                        } else {
                            // All chunks uploaded, construct final combined response
                            JSONObject finalResponse = new JSONObject();
                            finalResponse.put("correlationId", UUID.randomUUID().toString());
                            finalResponse.put("isSuccess", true);
                            finalResponse.put("result", new JSONArray(combinedResults));
                            finalResponse.put("affectedRecords", 0);
                            finalResponse.put("totalRecords", combinedResults.size());
                            finalResponse.put("executionTimeMs", 0);
                            finalResponse.put("logs", new JSONArray());
                            finalResponse.put("error", JSONObject.NULL);

                            // Always 200, because a non-2xx batch would already have ended the
                            // chain through failure.
                            apiCallback.success(200, finalResponse.toString());
                        }
                    } catch (JSONException e) {
                        apiCallback.failure(500, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions while building this batch, such as an empty slice, end here with 701.
            // Once the call is enqueued, errors arrive through the callback instead.
            apiCallback.failure(701, e.toString());
        }
    }

    /**
     * Posts postData as JSON and returns at once; the outcome arrives on an OkHttp thread. A
     * successful login stores the defaultTenantId from the server, and later calls send that
     * tenant.
     */
    public static void CAll(String Authorization,String endPoint,  String postData, final ApiCallback apiCallback) {
        if (!checkInternet()) {
            apiCallback.failure(500, "No internet connect, please connect internet");
            return;
        }
        // The 401 is reported only for a non-login call with an empty token and the default
        // tenant, and then nothing is sent.
        if (Authorization.isEmpty() && !Objects.equals(endPoint, Login)) {
            if (tenantid.equals(defaultTenantId)) {
                apiCallback.failure(401, "");
                return;
            }
        } else if (Objects.equals(endPoint, Login)) {
            // A login always starts from the default tenant, whatever token is passed.
            tenantid = defaultTenantId;
            prefs.put("tenantid",tenantid);
        }

        // Host selection:
        //  - /auth/** (login/token endpoints)   → identity host
        //  - everything else                    → crud host
        String hostBase = (endPoint != null && endPoint.startsWith("auth/"))
                ? IDENTITY_BASE_URL
                : CRUD_BASE_URL;
        // For example, "auth/login" resolves under IDENTITY_BASE_URL and "records/insert" under
        // CRUD_BASE_URL.
        String apiUrl = hostBase + endPoint;
        // Create an OkHttpClient.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // A null postData is not checked here; RequestBody.create throws on it.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json"),
                postData);

        // Create a Request object.
        Request request = new Request.Builder()
                .url(apiUrl)
                .addHeader("Content-Type", "application/json")
                .addHeader("Applicationcode", Applicationcode)
                .addHeader("tenantid", tenantid)
                .addHeader("environmentid", environment)
                .addHeader("Authorization", "Bearer " + Authorization)
                .addHeader("appid",appid)
                .post(requestBody)
                .build();

        // The token is masked and the payload redacted before logging. bodyBytes uses the platform
        // default charset.
        System.out.println("[Api] event=request endpoint=" + endPoint + " url=" + apiUrl
                + " headers={Applicationcode=" + Applicationcode + ", tenantid=" + tenantid
                + ", environmentid=" + environment + ", appid=" + appid + ", Authorization=Bearer ***}"
                + " bodyBytes=" + (postData == null ? 0 : postData.getBytes().length)
                + " payload=" + redactPayload(postData));
        final long callStartMs = System.currentTimeMillis();
        // Send the POST request asynchronously.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // This method runs on a background thread.
                int responseCode = response.code();
                // string() consumes the body, which can be read only once, so this one string
                // feeds the console log, the day file and the callback.
                String responseBody = response.body().string();
                long callDurationMs = System.currentTimeMillis() - callStartMs;
                System.out.println("[Api] event=connection_closed endpoint=" + endPoint
                        + " durationMs=" + callDurationMs + " bodyConsumed=true");

                // Every HTTP response, success or error, is appended to the day's file before the
                // callback runs.
                saveRequestResponse(apiUrl,postData,responseBody);
                if (response.isSuccessful()) {
                    // Log response with a redacted payload preview.
                    System.out.println("[Api] event=response endpoint=" + endPoint + " code=" + responseCode
                            + " durationMs=" + callDurationMs + " bodyBytes="
                            + (responseBody == null ? 0 : responseBody.length())
                            + " bodyPreview=" + redactPayload(responseBody));
                    // read default tenant Id from response
                    if (Objects.equals(endPoint, Login)) {
                        // Expects {"result":{"defaultTenantId":...}}. A missing or null id leaves
                        // tenantid at the default, so later non-login calls without a token get
                        // 401.
                        JSONObject jsonObject = new JSONObject(responseBody);
                        JSONObject recLogin = jsonObject.getJSONObject("result");
                        if (recLogin.has("defaultTenantId") && !recLogin.isNull("defaultTenantId")) {
                            tenantid = recLogin.getString("defaultTenantId");
                            prefs.put("tenantid",tenantid);
                        }
                    }

                    apiCallback.success(responseCode, responseBody);
                } else {
                    // Log failure with the extracted error message.
                    String firstError = extractError(responseBody);
                    System.out.println("[Api] event=failed endpoint=" + endPoint + " code=" + responseCode
                            + " durationMs=" + callDurationMs + " firstError=" + firstError);
                    apiCallback.failure(responseCode, firstError);
                }
            }

            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // This method also runs on a background thread.
                long callDurationMs = System.currentTimeMillis() - callStartMs;
                System.err.println("[Api] event=network_failed endpoint=" + endPoint
                        + " durationMs=" + callDurationMs + " error=" + e);

                // The exception text is stored as the response, so network failures also appear in
                // the day's file.
                saveRequestResponse(apiUrl,postData,e.toString());
                apiCallback.failure(500, e.toString());
            }
        });
    }
    /**
     * This appends one entry to STORAGE_DIRECTORY/yyyy-MM-dd.json by reading the whole array and
     * writing it back, one callback at a time. A file that does not parse is started afresh.
     */
    private static synchronized void saveRequestResponse(String apiUrl, String requestBody, String response) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Read existing data from the file
        JSONArray existingData = new JSONArray();
        // One file per local calendar day under ScreenshotCapture.STORAGE_DIRECTORY. Only the file
        // is created, so if that directory is missing the write below fails and is only logged.
        File file = new File(ScreenshotCapture.STORAGE_DIRECTORY + File.separator + dateFormat.format(date) + ".json");

        if (file.exists()) {
            try (FileReader fileReader = new FileReader(file)) {
                BufferedReader reader = new BufferedReader(fileReader);
                StringBuilder jsonString = new StringBuilder();
                String line;
                // Lines are joined without separators. That keeps valid JSON intact, since raw
                // newlines are only allowed between tokens.
                while ((line = reader.readLine()) != null) {
                    jsonString.append(line);
                }
                // Parse existing data
                existingData = new JSONArray(jsonString.toString());
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }

        // Create new data object
        JSONObject newData = new JSONObject();
        newData.put("dateTime", new Date());
        newData.put("apiUrl", apiUrl);
        // Request and response text are redacted before storage, as they are in the console logs.
        newData.put("requestBody", redactPayload(requestBody));
        newData.put("response", redactPayload(response));

        // Append new data to existing data
        existingData.put(newData);

        // Write updated data back to the file
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter truncates the file, so the whole array is rewritten on each call and the
            // cost grows with that day's entry count.
            try (FileWriter fileWriter = new FileWriter(file)) {
                fileWriter.write(existingData.toString());
            }
            System.out.println("[Upload] event=time_log_appended path=" + file.getAbsolutePath()
                    + " entries=" + existingData.length());
        } catch (IOException e) {
            System.err.println("[Upload] event=time_log_write_failed path=" + file.getAbsolutePath() + " error=" + e);
            e.printStackTrace();
        }

    }

}
