package com.tech.workflowpulse;

import java.util.prefs.Preferences;

/**
 * Holds the preferences node that ApiCall reads the token and resource from.
 */
public class ProjectList {
    public static Preferences prefs = Preferences.userNodeForPackage(LoginApp.class);
}
