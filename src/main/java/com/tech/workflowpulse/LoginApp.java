package com.tech.workflowpulse;

/**
 * The program's preferences live in this class's package node.
 */
public class LoginApp {
}
