package com.tech.workflowpulse.model;

import java.util.ArrayList;

/**
 * Project model filled by ApiResponse: ID, the "KEY - Name" display name and its work items.
 */
public class Project {
    private String ID;
    private String ProjectName;
    private ArrayList<WorkItem> WorkItems = new ArrayList<>();

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public ArrayList<WorkItem> getWorkItems() {
        return WorkItems;
    }
}
