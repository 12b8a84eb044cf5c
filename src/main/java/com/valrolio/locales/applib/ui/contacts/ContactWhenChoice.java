/*
 * Pairs a spinner label resource with the resource added to the email, where 0 means no text.
 */
package com.valrolio.locales.applib.ui.contacts;

public class ContactWhenChoice {

    public ContactWhenChoice(int choiceResId, int emailTextResId) {
        this.choiceResId = choiceResId;
        this.emailTextResId = emailTextResId;
    }

    public final int choiceResId;
    public final int emailTextResId;

}
