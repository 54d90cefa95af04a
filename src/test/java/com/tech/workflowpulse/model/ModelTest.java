package com.tech.workflowpulse.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ModelTest {

    private static final String PROJECTS = "{\"correlationId\":\"c1\",\"isSuccess\":true,\"statusCode\":\"200\","
            + "\"totalRecords\":2,\"logs\":[\"l1\"],\"error\":null,\"result\":["
            + "{\"ID\":\"p1\",\"ProjectKey\":\"ABC\",\"ProjectName\":\"Portal\",\"WorkItemsView\":["
            + "{\"ID\":\"w1\",\"Title\":\"Login page\",\"WorkItemKey\":\"ABC-1\",\"WorkItemTypeName\":\"Task\",\"Status\":\"Open\"}]},"
            + "{\"ID\":\"p2\",\"ProjectKey\":\"MOB\",\"ProjectName\":\"Mobile\",\"WorkItemsView\":["
            + "{\"ID\":\"w2\",\"Title\":\"Push Notifications\",\"WorkItemKey\":\"MOB-7\",\"WorkItemTypeName\":\"Bug\",\"Status\":\"Done\"}]}]}";

    @Test
    public void projectListParsesAndSearches() {
        ApiResponse response = ApiResponse.convertJsonToApiResponse(PROJECTS);
        assertTrue(response.isSuccess());
        assertEquals("c1", response.getRequestId());
        assertEquals(2, response.getTotalRecords());
        assertEquals("l1", response.getLog().get(0));
        assertTrue(response.getErrors().isEmpty());
        assertEquals(2, response.getResult().size());
        Project first = response.getResult().get(0);
        assertEquals("p1", first.getID());
        assertEquals("ABC - Portal", first.getProjectName());
        WorkItem item = first.getWorkItems().get(0);
        assertEquals("w1", item.getID());
        assertEquals("Login page", item.getTitle());
        assertEquals("ABC-1", item.getWorkItemId());
        assertEquals("Type : Task\r\nStatus :  Open ", item.getDescription());
        assertEquals("Task", item.getWorkItemType().getWorkItemTypeName());

        assertEquals("p2", ApiResponse.searchProject(response, "mob").getResult().get(0).getID());
        ApiResponse byTitle = ApiResponse.searchProject(response, "pUsH");
        assertEquals(1, byTitle.getResult().size());
        assertEquals("p2", byTitle.getResult().get(0).getID());
        assertTrue(ApiResponse.searchProject(response, "nothing like it").getResult().isEmpty());
    }

    @Test
    public void projectListKeepsItemsWithoutTypeAndReportsBadProjects() {
        ApiResponse response = ApiResponse.convertJsonToApiResponse("{\"isSuccess\":true,\"result\":["
                + "{\"ID\":\"p1\",\"ProjectKey\":\"A\",\"ProjectName\":\"B\",\"WorkItemsView\":["
                + "{\"ID\":\"w1\",\"Title\":\"T\",\"WorkItemKey\":\"A-1\",\"Status\":\"Open\"}]},"
                + "{\"ID\":\"p2\",\"ProjectName\":\"No key\"}]}");
        assertEquals("Type : \r\nStatus :  Open ", response.getResult().get(0).getWorkItems().get(0).getDescription());
        assertFalse(response.isSuccess());
        assertEquals(1, response.getErrors().size());

        ApiResponse failed = ApiResponse.convertJsonToApiResponse(
                "{\"isSuccess\":false,\"result\":null,\"logs\":[\"l1\"],\"error\":{\"message\":\"No access\"}}");
        assertEquals("No access", failed.getErrors().get(0));
        assertEquals("l1", failed.getLog().get(0));
    }

    @Test
    public void squadRowsParse() {
        SquadByResourceIDApiResponse response = SquadByResourceIDApiResponse.convertJsonToApiResponse(
                "{\"isSuccess\":true,\"error\":{\"message\":\"partial\"},\"result\":["
                        + "{\"ResourceID\":\"r1\",\"SquadID\":\"s1\",\"SquadName\":\"Core\",\"ResourceName\":\"Ann\",\"Id\":\"1\"},"
                        + "{\"ResourceID\":\"r1\",\"SquadID\":\"s2\",\"SquadName\":\"Web\",\"ResourceName\":\"Ann\",\"Id\":\"2\"}]}");
        assertEquals(2, response.getResult().size());
        assertEquals("Web", response.getResult().get(1).getSquadName());
        assertEquals("s2", response.getResult().get(1).getSquadID());
        assertEquals("Ann", response.getResult().get(0).getResourceName());
        assertEquals("partial", response.getErrors().get(0));
    }

    @Test
    public void productivityFollowsThresholds() {
        assertEquals(0, new ProductivitySummary(199, 99, 99).getProductivity(), 1e-9);
        assertEquals((0.6 + 1 + 0) / 3 * 100, new ProductivitySummary(300, 100, 99).getProductivity(), 1e-9);
        assertEquals(100, new ProductivitySummary(500, 100, 100).getProductivity(), 1e-9);
        assertEquals((0.4 + 0 + 1) / 3 * 100, new ProductivitySummary(200, 0, 150).getProductivity(), 1e-9);
    }

    @Test
    public void userActivityRoundTripsAndBuildsInsertBody() {
        UserActivity activity = new UserActivity(3, 4, 250, "r1", "m1", 1000L, 61000L, 40.5, "shot.png", "/tmp/shot.png");
        UserActivity copy = new UserActivity(activity.toJson());
        assertEquals(activity.toString(), copy.toString());
        UserActivity unnamed = new UserActivity(1, 0, 0, "r1", null, 0L, 0L, 0, null, null);
        assertEquals(unnamed.toString(), new UserActivity(unnamed.toJson()).toString());
        assertTrue(new JSONObject(unnamed.toJsonData()).getJSONArray("Values").getJSONObject(4).isNull("Value"));

        JSONObject body = new JSONObject(activity.toJsonData());
        assertEquals("productivitySummary", body.getString("QueryObjectID"));
        JSONArray values = body.getJSONArray("Values");
        assertEquals(8, values.length());
        assertEquals(250, values.getJSONObject(2).getInt("Value"));
        assertEquals("r1", values.getJSONObject(3).getString("Value"));
        assertEquals(40.5, values.getJSONObject(7).getDouble("Value"), 1e-9);
    }

    @Test
    public void workItemResponseIsJson() {
        Date now = new Date();
        JSONObject json = new JSONObject(new WorkItemResponse("w1", now, now, 1.5, now, "r1", true, false, "done").toString());
        assertEquals("w1", json.getString("workItemID"));
        assertEquals(1.5, json.getDouble("loggedHours"), 1e-9);
        assertEquals("r1", json.getString("resourceID"));
        assertTrue(json.getBoolean("isBillable"));
        assertEquals("done", json.getString("comment"));
        assertEquals(json.getString("toTime"), json.getString("date"));

        String comment = "said \"ok\" \\ then\nleft";
        JSONObject quoted = new JSONObject(new WorkItemResponse("w1", now, now, 1, now, null, false, true, comment).toString());
        assertEquals(comment, quoted.getString("comment"));
        assertTrue(quoted.isNull("resourceID"));
    }
}
