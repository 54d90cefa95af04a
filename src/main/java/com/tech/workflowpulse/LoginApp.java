package com.tech.workflowpulse;

import com.tech.workflowpulse.api.ApiCall;
import com.tech.workflowpulse.callback.ApiCallback;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.json.JSONObject;

/**
 * The program's start and its login window; the program's preferences live in this class's
 * package node.
 */
public class LoginApp extends JFrame {
    private final JTextField username = new JTextField(20);
    private final JPasswordField password = new JPasswordField(20);
    private final JLabel message = new JLabel(" ");

    public LoginApp() {
        super("WorkflowPulse - Login");
        JPanel form = new JPanel(new GridLayout(0, 2, 6, 6));
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        form.add(new JLabel("Username"));
        form.add(username);
        form.add(new JLabel("Password"));
        form.add(password);
        JButton login = new JButton("Login");
        login.addActionListener(e -> login());
        form.add(login);
        add(form, BorderLayout.CENTER);
        add(message, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(login);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
    }

    private void login() {
        message.setText("Logging in...");
        String body = new JSONObject()
                .put("Username", username.getText())
                .put("Password", new String(password.getPassword()))
                .toString();
        // Callbacks run on OkHttp's threads, so the windows change on Swing's event thread.
        ApiCall.CAll("", ApiCall.Login, body, new ApiCallback() {
            @Override
            public void success(int statusCode, String data) {
                JSONObject result = new JSONObject(data).getJSONObject("result");
                ProjectList.prefs.put("token", result.getString("accessToken"));
                ProjectList.prefs.put("ResID", result.getString("resourceId"));
                SwingUtilities.invokeLater(() -> {
                    new ProjectList().setVisible(true);
                    dispose();
                });
            }

            @Override
            public void failure(int statusCode, String text) {
                SwingUtilities.invokeLater(() -> message.setText(text));
            }
        });
    }

    /**
     * The system property workflowpulse.server (e.g. http://localhost:8080/) points every host
     * at one server.
     */
    public static void main(String[] args) {
        String server = System.getProperty("workflowpulse.server");
        if (server != null) {
            ApiCall.IDENTITY_BASE_URL = server + "api/v1/";
            ApiCall.CRUD_BASE_URL = server + "api/v1/";
            ApiCall.FILE_BASE_URL = server + "api/v1/";
            ApiCall.ftpUrl = server;
        }
        SwingUtilities.invokeLater(() -> new LoginApp().setVisible(true));
    }
}
