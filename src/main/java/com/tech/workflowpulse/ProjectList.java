package com.tech.workflowpulse;

import com.tech.workflowpulse.api.ApiCall;
import com.tech.workflowpulse.callback.ApiCallback;
import com.tech.workflowpulse.model.ApiResponse;
import com.tech.workflowpulse.model.Project;
import com.tech.workflowpulse.model.WorkItem;

import java.awt.BorderLayout;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.json.JSONObject;

/**
 * The window of the user's projects and their work items, with a search field over them. Holds
 * the preferences node that ApiCall reads the token and resource from.
 */
public class ProjectList extends JFrame {
    public static Preferences prefs = Preferences.userNodeForPackage(LoginApp.class);

    private final JTextField search = new JTextField();
    private final JTree tree = new JTree(new DefaultMutableTreeNode("Projects"));
    private final JLabel message = new JLabel("Loading projects...");
    private ApiResponse projects = new ApiResponse();

    public ProjectList() {
        super("WorkflowPulse - Projects");
        search.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                filter();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                filter();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                filter();
            }
        });
        add(search, BorderLayout.NORTH);
        add(new JScrollPane(tree), BorderLayout.CENTER);
        add(message, BorderLayout.SOUTH);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(480, 520);
        setLocationRelativeTo(null);
        load();
    }

    private void load() {
        String body = new JSONObject()
                .put("Reqtokens", new JSONObject().put("ResourceID", prefs.get("ResID", "")))
                .toString();
        ApiCall.CAll(prefs.get("token", ""), ApiCall.WFP_ProjectListWithWorkItems, body, new ApiCallback() {
            @Override
            public void success(int statusCode, String data) {
                ApiResponse response = ApiResponse.convertJsonToApiResponse(data);
                SwingUtilities.invokeLater(() -> {
                    projects = response;
                    message.setText(response.isSuccess() ? response.getResult().size() + " projects" : String.join(" ", response.getErrors()));
                    filter();
                });
            }

            @Override
            public void failure(int statusCode, String text) {
                SwingUtilities.invokeLater(() -> message.setText(text));
            }
        });
    }

    private void filter() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Projects");
        for (Project project : ApiResponse.searchProject(projects, search.getText()).getResult()) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(project.getProjectName());
            for (WorkItem workItem : project.getWorkItems()) {
                node.add(new DefaultMutableTreeNode(workItem.getTitle() + " (" + workItem.getWorkItemId() + ")"));
            }
            root.add(node);
        }
        tree.setModel(new DefaultTreeModel(root));
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }
}
