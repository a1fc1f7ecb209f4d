/*
 * Adds a send-message action to the host's extension menus. It takes a localized menu label from a
 * resource bundle and files itself under the Messenger top-level menu in the Transfer category.
 * When invoked, it hands the current document and the root frame to the shared Messenger instance.
 */
package de.callalor.xe.plugins.xp;

import de.callalor.xe.RootAPI;
import de.callalor.xe.plugins.extensions.CallalorStandardExtension;

import java.util.ResourceBundle;

public class SendMessageExtension extends CallalorStandardExtension {
    private static ResourceBundle res = ResourceBundle.getBundle(
            "properties.de.callalor.xe.plugins.xp.SendMessageExtension");

    public SendMessageExtension() {
    }

    public String getMenuItem() {
        return res.getString("Send_Message");
    }

    public void invoke(RootAPI rapi) {
        System.out.println("SendMessageExtension.invoke()->Not yet fully implemented!");
        Messenger.getInstance().sendMessage(rapi.getDocument(), rapi.getRootFrame());
    }

    public String getTopLevelMenuItem() {
        return "Messenger";
    }

    public String getCategory() {
        return "Transfer";
    }

    public String getName() {
        return "X/P Message Sender";
    }
}
