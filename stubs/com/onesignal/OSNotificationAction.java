// Stand-in for OneSignal's OSNotificationAction (com.onesignal), which is not served here: how a
// notification was opened, and the id of the button tapped, if any.
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType { Opened, ActionTaken }

    public ActionType type;
    public String actionID;

    public OSNotificationAction(ActionType type, String actionID) {
        this.type = type;
        this.actionID = actionID;
    }
}
