/*
 * Adds a setup action under the Messenger top-level menu with the inherited category, and reports
 * itself as disabled. When invoked, it opens a setup dialog on the shared Messenger's
 * configuration object. Only when that dialog reports OK does it ask the Messenger to save the
 * setup.
 */
package de.callalor.xe.plugins.xp;

import de.callalor.xe.RootAPI;
import de.callalor.xe.plugins.extensions.CallalorStandardExtension;
import de.callalor.xe.plugins.xp.ui.MessengerSetupDialog;

public class SetupExtension extends CallalorStandardExtension {

    public SetupExtension() {
    }

    public String getMenuItem() {
        return "Setup";
    }

    public void invoke(RootAPI rapi) {
        System.out.println("SetupExtension.invoke()->Not yet implemented!");
        MessengerSetupDialog msdlg = new MessengerSetupDialog(Messenger.getInstance().getConfig(), rapi.getRootFrame(),
                true);
        msdlg.show();
        if (msdlg.okClicked()) {
            Messenger.getInstance().saveSetup();
        }
    }

    public String getTopLevelMenuItem() {
        return "Messenger";
    }

    public String getCategory() {
        return super.getCategory();
    }

    public String getName() {
        return "X/P Integration Configurator";
    }

    public boolean isDisabled() {
        return true;
    }

}
