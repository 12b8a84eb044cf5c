/*
 * Shows a modal dialog that asks for a name to register the search under, and reports the outcome
 * to an Observer. The view, listeners and dialog are built once in the constructor and reused by
 * every show call. Confirm is enabled only while the trimmed text is non-empty. Confirm reports
 * that trimmed name, cancel reports no registration, and either one closes the dialog. A keyboard
 * action acts as confirm when a name is present and as cancel otherwise.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valrolio.locales.applib.R;

public class AnnounceSearchFormRegisterDialogHelper
        implements
        View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {

    //region Observer definition.

    public interface Observer {

        void onNoRegistrationIntent(AnnounceSearchFormRegisterDialogHelper helper);

        void onRegistrationIntent(String registrationName, AnnounceSearchFormRegisterDialogHelper helper);

    }

    //endregion

    //region Attributes.

    private final Observer _observer;
    private final Context _context;
    private final View _view;
    private final Button _confirmButton;
    private final Button _cancelButton;
    private final EditText _nameText;
    private final AlertDialog _dialog;

    //endregion

    //region Lifecycle.

    public AnnounceSearchFormRegisterDialogHelper(Observer observer, Context context) {
        super();

        _observer = observer;
        _context = context;

        // Inflated with no parent, because the AlertDialog supplies the container through setView.
        _view = LayoutInflater.from(_context).inflate(R.layout.announce_search_editor_register_dialog, null);

        _confirmButton = (Button) _view.findViewById(R.id.register_confirm);
        _cancelButton = (Button) _view.findViewById(R.id.register_cancel);
        _nameText = (EditText) _view.findViewById(R.id.register_name);

        _confirmButton.setOnClickListener(this);
        _cancelButton.setOnClickListener(this);
        _nameText.setOnEditorActionListener(this);
        _nameText.addTextChangedListener(this);

        _dialog = new AlertDialog.Builder(_context)
                .setView(_view)
                .setTitle(R.string.locale_app_name)
                .create();
    }

    //endregion

    //region UI and data management.

    public void show(String initialName) {
        // Replaces any text left from a previous showing. The confirm state is then recomputed
        // before the dialog appears.
        _nameText.setText(initialName);
        _updateConfirmButton();
        _dialog.show();
    }

    //endregion

    //region View.OnClickListener

    @Override
    public void onClick(View button) {
        // The observer is notified before the dismiss, while the dialog is still showing.
        if (button == _confirmButton) {

            // A new registration name is provided.

            _observer.onRegistrationIntent(_nameText.getText().toString().trim(), this);
        }
        else if (button == _cancelButton) {
            _observer.onNoRegistrationIntent(this);
        }

        // Each click reaching this method dismisses the dialog, whichever view was clicked.
        _dialog.dismiss();
    }

    //endregion

    //region TextView.OnEditorActionListener.

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // Key-driven actions arrive once for the key down and once for the key up. Ignoring
        // ACTION_UP handles each press only once, and returning true consumes the event either
        // way.
        if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }
        // With a blank name the action falls through to cancel, so pressing the keyboard action on
        // empty text reports no registration.
        _updateConfirmButton();
        if (_confirmButton.isEnabled()) {
            onClick(_confirmButton);
        }
        else {
            onClick(_cancelButton);
        }
        return true;
    }

    //endregion

    //region TextWatcher overrides.

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        _updateConfirmButton();
    }

    //endregion

    //region Helpers.

    private void _updateConfirmButton() {
        Editable nameEditable = _nameText.getText();
        String name = (nameEditable != null ? nameEditable.toString().trim() : null);
        // Text of only spaces trims to "" and leaves confirm disabled. Something like " Home "
        // enables it.
        _confirmButton.setEnabled(name != null && name.length() > 0);
    }

    //endregion

}
