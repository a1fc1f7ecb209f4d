/*
 * Stand-in for the editor's look settings (the editor is not part of this project).
 */
package de.callalor.xe.ui;

import java.awt.Font;

public class UserInterface {
    private static UserInterface instance = null;

    private final Font dialogFont = new Font("Dialog", Font.PLAIN, 11);

    public static synchronized UserInterface getInstance() {
        if (instance == null) {
            instance = new UserInterface();
        }
        return instance;
    }

    public Font getDialogFont() {
        return dialogFont;
    }
}
