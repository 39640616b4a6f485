/*
 * Singleton menu action that, on each trigger, creates a new SuggestManager and calls its execute
 * method; no state is kept between triggers.
 */
package com.obnedor.clink.actions.help;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.suggest.SuggestManager;

import java.awt.event.ActionEvent;

public class SuggestionsAction extends OVAction
{
    private static SuggestionsAction instance = new SuggestionsAction();

    public static SuggestionsAction getInstance()
    {
        return instance;
    }

    /**
     * Creates a new instance of SuggestionsAction
     */
    private SuggestionsAction()
    {
        super("Suggestions/Comments...");
    }

    public void actionPerformed(ActionEvent e)
    {
        new SuggestManager().execute();
    }
}
