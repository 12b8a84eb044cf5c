/*
 * Lets the user send a message to an agency, either about one announce or about the agency itself,
 * depending on which extra the launching intent carries. onCreate resolves the announce and
 * agency, fills the views and restores the name, email, phone and contact-time choice saved by
 * onStop through ContactPreferences. The header's first right action runs validation and starts
 * the request on the SendMailWebClient, whose listener callbacks report the outcome and re-enable
 * sending. Every tracked event goes through getTracker(), and because ActivityTracker clears its
 * event data after each track, the announce universe is set again right before each page view or
 * event.
 */
package com.valrolio.locales.applib.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.ContactModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.webclients.SendMailWebClient;
import com.valrolio.core.webclients.SendMailWebClientListener;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.preferences.ContactPreferences;
import com.valrolio.locales.applib.ui.agencies.lists.AgencyListItemHelper;
import com.valrolio.locales.applib.ui.announces.lists.AnnounceListItemHelper;
import com.valrolio.locales.applib.ui.announces.sharing.AnnouncesSharing;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.common.AppHeaderAction;
import com.valrolio.locales.applib.ui.common.AppHeaderBar;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;

import java.util.Collections;

public class ContactAgencyActivity extends AppActivity
implements SendMailWebClientListener, AdapterView.OnItemSelectedListener {

    /**
     * The announce becomes the contact target; onCreate derives the agency from the announce's
     * contact data rather than reading an agency extra.
     */
    public static Intent createIntent(/* nonNull */ AnnounceModel announce, /* nonNull */ Context context) {
        return new Intent(context, ContactAgencyActivity.class).putExtra(_EXTRA_ANNOUNCE, announce);
    }

    public static Intent createIntent(/* nonNull */ AgencyModel agency, /* nonNull */ Context context) {
        return new Intent(context, ContactAgencyActivity.class).putExtra(_EXTRA_AGENCY, agency);
    }
    private static final String _EXTRA_AGENCY = "agency";
    private static final String _EXTRA_ANNOUNCE = "announce";

    /**
     * Built at field initialisation with this activity as both context and listener, so the onMail
     * and onWebClientException callbacks below receive its results.
     */
    private SendMailWebClient _webClient = new SendMailWebClient(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // views
        setAdvancedContentView(R.layout.contact_agency_page);
        _nameLabelView = (TextView) findViewById(R.id.contact_infos_name_title);
        _emailLabelView = (TextView) findViewById(R.id.contact_infos_email_title);
        _phoneLabelView = (TextView) findViewById(R.id.contact_infos_phone_title);
        _nameFieldView = (EditText) findViewById(R.id.contact_infos_name);
        _emailFieldView = (EditText) findViewById(R.id.contact_infos_email);
        _phoneFieldView = (EditText) findViewById(R.id.contact_infos_phone);
        _whenView = (Spinner) findViewById(R.id.contact_when);
        _whenAdapter = new ContactWhenAdapter(this);
        _whenView.setAdapter(_whenAdapter);
        _whenView.setOnItemSelectedListener(this);
        _messageFieldView = (EditText) findViewById(R.id.contact_text);
        _sendingView = findViewById(R.id.contact_sending);

        // announce and agency
        _announce = (AnnounceModel) getIntent().getParcelableExtra(_EXTRA_ANNOUNCE);
        // An announce extra takes precedence: when both extras are present, the agency extra is
        // ignored.
        if (_announce != null) {
            _agency = _agencyFromAnnounce(_announce);
        } else {
            _agency = (AgencyModel) getIntent().getParcelableExtra(_EXTRA_AGENCY);
        }

        // views
        if (_announce != null) {
            AnnounceListItemHelper.getHelper(findViewById(R.id.contact_announce)).updateWithAnnounce(_announce);
            // Pre-fills the message with the announce details URL so the agency can identify which
            // announce the question is about.
            _messageFieldView.setText(getString(
                    R.string.contact_my_questions_about_announce_default,
                    AnnouncesSharing.getAnnounceDetailsUrl(_announce)));
            ((TextView) findViewById(R.id.contact_text_title)).setText(R.string.contact_my_questions);
        } else {
            findViewById(R.id.contact_announce).setVisibility(View.GONE);
            findViewById(R.id.contact_announce_title).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.contact_text_title)).setText(R.string.contact_my_questions);
            _messageFieldView.setText(R.string.contact_my_questions_default);
        }
        AgencyListItemHelper.getHelper(findViewById(R.id.contact_agency)).updateWithAgency(_agency);
        // This action is the send button; onHeaderBarAction compares against it, and _setSending
        // toggles it.
        getHeaderBar().getRightAction1().setIcon(R.drawable.c_contact_send_white_icn24).show();

        // load settings from last time
        _loadUserSettings();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving on stop keeps the typed contact details and time choice for the next time the
        // screen opens, whether or not a message was sent.
        _saveUserSettings();
    }

    @Override
    public void onHeaderBarAction(AppHeaderAction action, AppHeaderBar headerBar) {
        if (action == headerBar.getRightAction1()) {
            _validateAndSend();
        } else {
            super.onHeaderBarAction(action, headerBar);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // The spinner can report a position that is already current, for example the one restored
        // by _loadUserSettings, which sets _whenLastPosition first; only a real change is tracked.
        if (_whenLastPosition != position) {
            _whenLastPosition = position;
            _trackAnnounceEventData(
                    "agency_announce_contact_set_meeting_hour",
                    "agency_contact_set_meeting_hour",
                    _announce);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {}

    @Override
    public void onMailFailedSending(String error, SendMailWebClient mailWC) {
        Toast.makeText(this, getString(R.string.contact_sending_error_x, error), Toast.LENGTH_SHORT).show();
        _trackAnnounceEventData(
                "agency_announce_contact_send_fail",
                "agency_contact_send_fail",
                _announce);
        // Re-enables the send button and hides the progress view so the user can retry.
        _setSending(false);
    }

    @Override
    public void onMailSent(SendMailWebClient mailWC) {
        Toast.makeText(this, getString(R.string.contact_sent, _agency.getName()), Toast.LENGTH_SHORT).show();
        finish();
        _trackAnnounceEventData(
                "agency_announce_contact_send_success",
                "agency_contact_send_success",
                _announce);
        _setSending(false);
    }

    @Override
    public void onWebClientException(Exception exception, WebClient<?, ?> wc) {
        // No tracking event is sent here, unlike the two mail callbacks.
        CLog.e("ContactAgencyAboutAnnounceActivity: Couldn't send email", exception);
        Toast.makeText(this, getString(R.string.contact_sending_error), Toast.LENGTH_SHORT).show();
        _setSending(false);
    }

    @Override // TrackableActivity
    public String getPageViewKey() {
        // Sets the universe event data as a side effect, so it is in place when the tracker
        // records the page view using this key.
        _setAnnounceEventData(_announce);
        return _announce != null ? "agency_announce_contact_pageview" : "agency_contact_pageview";
    }

    private void _setAnnounceEventData(/* nullable */ AnnounceModel announce) {
        if (announce != null) {
            getTracker().setEventData(
                    "announce.universe",
                    ActivityTracker.getCodeForUniverse(announce.getUniverse()));
        }
    }

    private void _trackAnnounceEventData(
            String announceEventCode,
            String agencyEventCode,
            /* nullable */ AnnounceModel announce) {
        // The data must be set on every call because the tracker clears it after each track; with
        // no announce, only the agency event code is sent, without universe data.
        _setAnnounceEventData(announce);
        getTracker().trackEvent(announce != null ? announceEventCode : agencyEventCode);
    }

    private void _validateAndSend() {
        boolean validationStatus = true;
        // Uses &= instead of && so all three validators run and each label is recoloured, even
        // when an earlier field is already invalid.
        validationStatus &= _validateNameField();
        validationStatus &= _validateEmailField();
        validationStatus &= _validatePhoneField();
        if (validationStatus) {
            // create the text
            String textBase = _messageFieldView.getText() != null ? _messageFieldView.getText().toString().trim() : "";
            // The first choice has emailTextResId 0, so picking it leaves the message text
            // unchanged. Any other choice appends two newlines and the contact_when_x line built
            // from that choice's text.
            int userDisponibility = _whenAdapter.getItem(_whenView.getSelectedItemPosition()).emailTextResId;
            String userDisponibilityText = userDisponibility != 0 ? getString(userDisponibility) : null;
            final String finalText = userDisponibilityText != null ?
                    (textBase + "\n\n" + getString(R.string.contact_when_x, userDisponibilityText)) : textBase;

            // send the request
            if (_announce != null) {
                // An announce contact and an agency contact use different launch methods and
                // different code strings; both pass the configured platform.
                _webClient.launchFromAdToAgency(_announce,
                        _getUserName(), _getUserEmail(), _getUserPhone(), finalText,
                        "CONTAG1MOBILELOCAL", LocaleApplication.getConfig().getPlatform());
            } else {
                _webClient.launchFromAgencyToAgency(_agency,
                        _getUserName(), _getUserEmail(), _getUserPhone(), finalText,
                        "CONTAG2MOBILELOCAL", LocaleApplication.getConfig().getPlatform());
            }
            _trackAnnounceEventData(
                    "agency_announce_contact_send",
                    "agency_contact_send",
                    _announce);
            // Disables the send button while the request is in flight, so a second tap cannot
            // start another request before a callback re-enables it.
            _setSending(true);
        } else {
            Toast.makeText(this, R.string.contact_validation_failed, Toast.LENGTH_SHORT).show();
            // TODO: better notify the user of the error source
        }
    }

    private String _getUserName() {
        return _nameFieldView.getText() != null ? _nameFieldView.getText().toString().trim() : null;
    }

    private String _getUserEmail() {
        return _emailFieldView.getText() != null ? _emailFieldView.getText().toString().trim() : null;
    }

    private String _getUserPhone() {
        return _phoneFieldView.getText() != null ? _phoneFieldView.getText().toString().trim() : null;
    }

    /**
     * Stored as the spinner position, so a saved value only keeps its meaning while
     * ContactWhenAdapter keeps the same order of choices.
     */
    private int _getUserDisponibility() {
        return _whenView.getSelectedItemPosition();
    }

    private EditText _nameFieldView;
    private EditText _emailFieldView;
    private EditText _phoneFieldView;
    private TextView _nameLabelView;
    private TextView _emailLabelView;
    private TextView _phoneLabelView;
    private Spinner _whenView;
    private ContactWhenAdapter _whenAdapter;
    private EditText _messageFieldView;
    private View _sendingView;
    /**
     * Last spinner position seen, used by onItemSelected to filter out repeated reports of the
     * same position.
     */
    private int _whenLastPosition;

    private boolean _validateNameField() {
        String name = _getUserName();
        // The name is trimmed first, so "A" or " A " is rejected and "Al" is accepted.
        boolean valid = name != null && name.length() > 1;
        _nameLabelView.setTextColor(getResources().getColor(valid ? R.color.c_gray_dark : R.color.c_error));
        _nameLabelView.setTextScaleX(valid ? 1f : 1.1f); // widen the label of an invalid field
        return valid;
    }

    private boolean _validateEmailField() {
        String email = _getUserEmail();
        boolean valid = email != null && email.matches("^[^@]+@[a-zA-Z0-9.-]{1,}[.][a-zA-Z]{2,}$");
        _emailLabelView.setTextColor(getResources().getColor(valid ? R.color.c_gray_dark : R.color.c_error));
        _emailLabelView.setTextScaleX(valid ? 1f : 1.1f); // widen the label of an invalid field
        return valid;
    }

    // an empty phone number is accepted, otherwise at least 10 digits are required
    private boolean _validatePhoneField() {
        String phone = _getUserPhone();
        // Non-digits may appear anywhere around the digits, so "01 23 45 67 89" has ten digits and
        // passes, while "0123" fails.
        boolean valid = phone == null || phone.length() == 0 || phone.matches("^[^0-9]*([0-9][^0-9]*){10,}$");
        _phoneLabelView.setTextColor(getResources().getColor(valid ? R.color.c_gray_dark : R.color.c_error));
        _phoneLabelView.setTextScaleX(valid ? 1f : 1.1f); // widen the label of an invalid field
        return valid;
    }

    private AgencyModel _agency;
    private AnnounceModel _announce;

    /**
     * Builds an agency with the announce's agency identifiers and contact details, type "agency"
     * and an empty map; the announce must have a non-null contact.
     */
    private static AgencyModel _agencyFromAnnounce(AnnounceModel announce) {
        ContactModel c = announce.getContact();
        return new AgencyModel(
                announce.getAgencyIdentifier(),
                announce.getAgencyPrestoIdentifier(),
                null,
                null,
                c.getName(), // name
                "agency",
                c.getLocality(),
                c.getAddress(),
                c.getEmailAddress(),
                c.getPhoneNumber(),
                c.getFaxNumber(),
                c.getLatitude(),
                c.getLongitude(),
                c.getLogoDescriptor(), // logoDescriptor
                Collections.emptyMap());
    }

    private void _saveUserSettings() {
        ContactPreferences.getInstance(this).save(
                _getUserName(),
                _getUserEmail(),
                _getUserPhone(),
                _getUserDisponibility());
    }

    private void _loadUserSettings() {
        _nameFieldView.setText(ContactPreferences.getInstance(this).loadName());
        _emailFieldView.setText(ContactPreferences.getInstance(this).loadEmail());
        _phoneFieldView.setText(ContactPreferences.getInstance(this).loadPhoneNumber());
        // Clamps the stored position to the last index of the adapter: with six choices, a stored
        // 9 becomes 5.
        _whenLastPosition = Math.min(
                ContactPreferences.getInstance(this).loadDisponibility(0),
                _whenAdapter.getCount() - 1);
        _whenView.setSelection(_whenLastPosition);
    }

    private void _setSending(boolean sending) {
        // The send action is disabled while sending and the progress view is shown; the reverse
        // call restores both.
        getHeaderBar().getRightAction1().setEnabled(!sending);
        _sendingView.setVisibility(sending ? View.VISIBLE : View.GONE);
    }

}
