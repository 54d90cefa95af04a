package com.tech.workflowpulse.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tech.workflowpulse.Constant;
import com.tech.workflowpulse.ProjectList;
import com.tech.workflowpulse.ScreenshotCapture;
import com.tech.workflowpulse.callback.ApiCallback;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApiCallTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void success(int statusCode, String data) {
            results.add("success " + statusCode + " " + data);
        }

        @Override
        public void failure(int statusCode, String message) {
            results.add("failure " + statusCode + " " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        ApiCall.IDENTITY_BASE_URL = server.url("/id/api/v1/").toString();
        ApiCall.CRUD_BASE_URL = server.url("/crud/api/v1/").toString();
        ApiCall.FILE_BASE_URL = server.url("/file/api/v1/").toString();
        ApiCall.ftpUrl = server.url("/ftp/").toString();
        // checkInternet() reaches this machine through the proxy; localhost calls bypass it.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        ApiCall.tenantid = "t-1";
        ProjectList.prefs.remove(Constant.uploadedFile);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        ProjectList.prefs.remove(Constant.uploadedFile);
    }

    private String next() throws InterruptedException {
        String result = results.poll(10, TimeUnit.SECONDS);
        assertTrue("no callback", result != null);
        return result;
    }

    private void assertNoMoreCallbacks() throws InterruptedException {
        assertNull(results.poll(300, TimeUnit.MILLISECONDS));
    }

    private static String envelope(Object result) {
        return new JSONObject().put("isSuccess", true).put("statusCode", 200).put("result", result)
                .put("error", JSONObject.NULL).toString();
    }

    private List<String> uploaded() {
        return List.of(ProjectList.prefs.get(Constant.uploadedFile, "").split(","));
    }

    private ArrayList<File> files(int count) throws Exception {
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = folder.newFile("f" + i + ".log");
            Files.writeString(file.toPath(), "line " + i);
            files.add(file);
        }
        return files;
    }

    @Test
    public void loginStoresTenantAndLogsMaskedRequest() throws Exception {
        server.enqueue(new MockResponse().setBody(envelope(new JSONObject()
                .put("accessToken", "tok").put("defaultTenantId", "tenant-9"))));
        server.enqueue(new MockResponse().setBody(envelope(new JSONArray())));
        File log = new File(ScreenshotCapture.STORAGE_DIRECTORY, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".json");
        Files.writeString(log.toPath(), "[{\"apiUrl\":");

        ApiCall.CAll("", ApiCall.Login, "{\"Username\":\"ann\",\"Password\":\"s3cret\"}", callback);
        assertTrue(next().startsWith("success 200"));
        RecordedRequest login = server.takeRequest();
        assertEquals("/id/api/v1/auth/login", login.getPath());
        assertEquals("PMS", login.getHeader("Applicationcode"));
        assertEquals(ApiCall.defaultTenantId, login.getHeader("tenantid"));
        assertEquals(ApiCall.environment, login.getHeader("environmentid"));
        assertEquals("tenant-9", ApiCall.prefs.get("tenantid", ""));

        ApiCall.CAll("tok", ApiCall.Query, "{\"QueryObjectID\":\"x\"}", callback);
        next();
        RecordedRequest query = server.takeRequest();
        assertEquals("/crud/api/v1/queries/select", query.getPath());
        assertEquals("tenant-9", query.getHeader("tenantid"));
        assertEquals("Bearer tok", query.getHeader("Authorization"));

        JSONArray entries = new JSONArray(Files.readString(log.toPath()));
        assertEquals(2, entries.length());
        String loginEntry = entries.getJSONObject(0).toString();
        assertTrue(loginEntry.contains("auth/login"));
        assertTrue(loginEntry.contains("***"));
        assertFalse(loginEntry.contains("s3cret"));
    }

    @Test
    public void failedCallReportsServerMessageAndMissingTokenSendsNothing() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(400)
                .setBody("{\"isSuccess\":false,\"error\":{\"message\":\"Bad filter\"}}"));
        ApiCall.CAll("tok", ApiCall.Query, "{}", callback);
        assertEquals("failure 400 Bad filter", next());

        ApiCall.tenantid = ApiCall.defaultTenantId;
        ApiCall.CAll("", ApiCall.Insert, "{}", callback);
        assertEquals("failure 401 ", next());
        ApiCall.CAllDSQ("tok", "SquadByResourceID", "{}", callback);
        assertEquals("failure 401 ", next());
        assertNoMoreCallbacks();
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void dsqPostsConvertedBody() throws Exception {
        server.enqueue(new MockResponse().setBody(envelope(new JSONArray())));
        ApiCall.CAllDSQ("tok", "SquadByResourceID",
                "{\"Reqtokens\":{\"ResourceID\":\"r1\"},\"Pager\":{\"PageSize\":5},\"CustomViewID\":\"cv\",\"Extra\":1}", callback);
        assertTrue(next().startsWith("success 200"));
        RecordedRequest request = server.takeRequest();
        assertEquals("/crud/api/v1/queries/execute/SquadByResourceID", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("r1", body.getJSONObject("Reqtokens").getString("ResourceID"));
        assertEquals(5, body.getJSONObject("Pager").getInt("PageSize"));
        assertEquals("cv", body.getString("CustomViewId"));
        assertFalse(body.has("CustomViewID") || body.has("Extra"));
    }

    @Test
    public void versionComesFromMetaData() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"version\":\"2.4.1\"}"));
        ApiCall.getVersionFromURL(callback);
        assertEquals("success 200 2.4.1", next());
        assertEquals("/ftp/META-DATA.json", server.takeRequest().getPath());
    }

    @Test
    public void uploadSendsChunksOfTenAndRecordsWhatWasSent() throws Exception {
        ArrayList<File> files = files(23);
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody(envelope(new JSONArray().put(new JSONObject().put("chunk", i)))));
        }
        ApiCall.fileUpload("tok", files, callback, "r1/Logs");
        String done = next();
        assertTrue(done.startsWith("success 200"));
        assertEquals(3, new JSONObject(done.substring("success 200 ".length())).getJSONArray("result").length());
        int[] sizes = {10, 10, 3};
        for (int size : sizes) {
            RecordedRequest request = server.takeRequest();
            assertEquals("/file/api/v1/FileManager/Upload", request.getPath());
            assertEquals(size, request.getBody().readUtf8().split("name=\"uploadFiles\"").length - 1);
        }
        assertEquals(23, uploaded().size());
        assertNoMoreCallbacks();

        ProjectList.prefs.remove(Constant.uploadedFile);
        server.enqueue(new MockResponse().setBody(envelope(new JSONArray())));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("Server Error"));
        ApiCall.fileUpload("tok", files, callback, "r1/Logs");
        assertTrue(next().startsWith("failure 500"));
        assertNoMoreCallbacks();
        List<String> recorded = uploaded();
        assertEquals(10, recorded.size());
        assertTrue(recorded.contains("f9.log") && !recorded.contains("f10.log"));

        ProjectList.prefs.remove(Constant.uploadedFile);
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"isSuccess\":false,\"error\":{\"message\":\"Bad token\"}}"));
        ApiCall.fileUpload("tok", files, callback, "r1/Logs");
        assertEquals("failure 401 Bad token", next());
        assertNoMoreCallbacks();
        assertEquals("", ProjectList.prefs.get(Constant.uploadedFile, ""));
    }

    @Test
    public void logsUploadToResourceFolderWithStoredToken() throws Exception {
        File oldLog = new File(ScreenshotCapture.STORAGE_DIRECTORY, "2021-05-06.json");
        Files.writeString(oldLog.toPath(), "[]");
        ProjectList.prefs.put("token", "stored-token");
        ProjectList.prefs.put("ResID", "res-7");
        try {
            server.enqueue(new MockResponse().setBody(envelope(new JSONArray())));
            ApiCall.fileLogs(callback);
            assertTrue(next().startsWith("success 200"));
            RecordedRequest request = server.takeRequest();
            assertEquals("bearer stored-token", request.getHeader("Authorization"));
            String body = request.getBody().readUtf8();
            assertTrue(body.contains("res-7/Logs"));
            assertTrue(body.contains("filename=\"2021-05-06.json\""));
            assertTrue(uploaded().contains("2021-05-06.json"));
        } finally {
            oldLog.delete();
        }
    }

    @Test
    public void zipUploadsFilesInOneRequest() throws Exception {
        server.enqueue(new MockResponse().setBody(envelope(new JSONArray())));
        ArrayList<File> files = files(2);
        ApiCall.fileZip("tok", files, callback, "r1/Media");
        assertTrue(next().startsWith("success 200"));
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("filename=\"f0.log\"") && body.contains("filename=\"f1.log\"") && body.contains("r1/Media"));

        server.enqueue(new MockResponse().setResponseCode(403).setBody("{\"error\":{\"message\":\"Denied\"}}"));
        ApiCall.fileZip("tok", files, callback, "r1/Media");
        String rejected = next();
        assertTrue(rejected.startsWith("failure 403") && rejected.contains("Denied"));
    }

    @Test
    public void frontendUrlUsesStoredTenant() {
        ApiCall.prefs.put("tenant", "acme");
        assertTrue(ApiCall.getFE_URL(ApiCall.prefs).startsWith("https://acme.platform.in.example/PMS/screen/"));
        ApiCall.prefs.remove("tenant");
    }

    @Test
    public void offlineReportsOnceAndSendsNothing() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        ApiCall.getVersionFromURL(callback);
        ApiCall.CAllDSQ("tok", "SquadByResourceID", "{}", callback);
        ApiCall.fileZip("tok", new ArrayList<>(), callback, "p");
        ApiCall.fileLogs(callback);
        ApiCall.CAll("tok", ApiCall.Query, "{}", callback);
        for (int i = 0; i < 5; i++) {
            assertEquals("failure 500 No internet connect, please connect internet", next());
        }
        assertNoMoreCallbacks();
        assertEquals(0, server.getRequestCount());
    }
}
