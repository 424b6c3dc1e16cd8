package com.just.agentweb;

/**
 * Replacement for AgentWeb's default UI controller: the app passes it and uses none of its dialogs.
 */
public class AgentWebUIControllerImplBase {
}
