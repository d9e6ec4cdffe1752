package com.belrolia.tools;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/** The application's actions, kept by their names (Action.NAME) */
public class ActionList {
    private final Map<String, Action> actions = new HashMap<String, Action>();

    /** Keeps the action under its name; an action with the same name is replaced */
    public void put(Action action) {
        actions.put((String) action.getValue(Action.NAME), action);
    }

    /** Returns null when no action has this name */
    public Action getByName(String name) {
        return actions.get(name);
    }
}
