/*
 * Tests the agency contact form reached from an announce and from an agency page. It covers the
 * text the form prefills, its field checks, the mail the test server records and the form values
 * kept between openings. Each send is checked by noting the size of the server's sent-mail list
 * before the send and reading the entry that appears at that index. A successful send finishes the
 * activity with a toast naming the agency; a refusal, local or from the server, leaves it open
 * with an error toast.
 */
package com.valrolio.locales.applib.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestSupport;
import com.valrolio.locales.applib.ui.agencies.details.AgenciesDetailsActivity;
import com.valrolio.locales.applib.ui.announces.details.AnnouncesDetailsActivity;
import com.valrolio.locales.applib.ui.home.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactAgencyActivityTest extends TestSupport
{
	@Test
	public void fromAnAnnounceTheMessageReachesItsAgencyAndTheFormIsKept()
	{
		final HomeActivity home = launchHome(0).get();
		final ListView list = home.findViewById(R.id.last_announces);
		// Row 0 of Home's list is announce 5003, and getView supplies a real row view for the
		// click.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final AnnouncesDetailsActivity details = Robolectric.buildActivity(AnnouncesDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The mail button becomes enabled only once the announce has loaded, so the wait must come
		// first.
		TestSupport.waitFor(() -> details.findViewById(R.id.announce_mail).isEnabled());
		details.findViewById(R.id.announce_mail).performClick();
		final Intent intent = shadowOf(details).getNextStartedActivity();
		final ActivityController<ContactAgencyActivity> controller = Robolectric.buildActivity(ContactAgencyActivity.class, intent).setup();
		final ContactAgencyActivity contact = controller.get();
		// The count is taken before sending, so the new mail is the entry at this index.
		final int sent = server.getSentMails().size();
		final String url = "http://www.homes-listing.example/annonces/vente/maison/villeurbanne-69100/5003.htm";
		// The message field is prefilled with the announce's public page address.
		assertTrue(_field(contact, R.id.contact_text).contains(url));
		_fill(contact, "Jeanne Martin", "jeanne.martin@mail.example", "06 12 34 56 78");
		((Spinner) contact.findViewById(R.id.contact_when)).setSelection(2);
		contact.findViewById(R.id.header_right_button_1).performClick();
		TestSupport.waitFor(() -> contact.isFinishing());
		assertEquals("Votre message a été envoyé à Villeurbanne Immobilier.", ShadowToast.getTextOfLatestToast());
		assertEquals(sent + 1, server.getSentMails().size());
		final JSONObject mail = server.getSentMails().get(sent);
		assertEquals("bonjour@villeurbanne-immo.example", mail.optString("to"));
		// The fields are joined into one string so that a single assertion checks id, agency,
		// mode, action and price together.
		assertEquals("5003 102 1 CONTAG1MOBILELOCAL 465000", mail.optString("id") + " " + mail.optString("agency") + " " + mail.optInt("mode") + " " + mail.optString("action") + " " + mail.optString("price"));
		assertEquals("Jeanne Martin jeanne.martin@mail.example 06 12 34 56 78", mail.optString("name") + " " + mail.optString("from") + " " + mail.optString("tel"));
		assertTrue(mail.optString("msg").contains(url));
		assertTrue(mail.optString("msg").endsWith("\n\nJe souhaite être rappelé : De 9h à 12h"));
		// The first activity is fully destroyed and a new one is built from the same intent, so
		// the values checked next must be stored outside the activity.
		controller.pause().stop().destroy();
		final ContactAgencyActivity again = Robolectric.buildActivity(ContactAgencyActivity.class, intent).setup().get();
		// The new form shows the sender's name, email and phone again.
		assertEquals("Jeanne Martin jeanne.martin@mail.example 06 12 34 56 78", _field(again, R.id.contact_infos_name) + " " + _field(again, R.id.contact_infos_email) + " " + _field(again, R.id.contact_infos_phone));
		assertEquals(2, ((Spinner) again.findViewById(R.id.contact_when)).getSelectedItemPosition());
	}

	@Test
	public void fromAnAgencyPageTheMessageCarriesNoAnnounce()
	{
		final ContactAgencyActivity contact = _contactFromAgencyPage();
		// Opened from an agency page, the form shows no announce block.
		assertEquals(View.GONE, contact.findViewById(R.id.contact_announce).getVisibility());
		// The phone is left empty, which the checks accept.
		_fill(contact, "Paul Durand", "paul@mail2.example", "");
		((Spinner) contact.findViewById(R.id.contact_when)).setSelection(0);
		final int sent = server.getSentMails().size();
		contact.findViewById(R.id.header_right_button_1).performClick();
		TestSupport.waitFor(() -> contact.isFinishing());
		assertEquals("Votre message a été envoyé à Agence du Parc.", ShadowToast.getTextOfLatestToast());
		assertEquals(sent + 1, server.getSentMails().size());
		final JSONObject mail = server.getSentMails().get(sent);
		assertEquals("contact@agence-du-parc.example 101 2 CONTAG2MOBILELOCAL LIFR", mail.optString("to") + " " + mail.optString("agency") + " " + mail.optInt("mode") + " " + mail.optString("action") + " " + mail.optString("key"));
		// No announce id is sent, unlike the mail sent from an announce.
		assertFalse(mail.has("id"));
		// The message was never edited, so the default question text is sent.
		assertEquals(contact.getString(R.string.contact_my_questions_default), mail.optString("msg"));
	}

	@Test
	public void badFieldsAreRefusedBeforeSendingAndAServerRefusalShowsItsMessage()
	{
		final ContactAgencyActivity contact = _contactFromAgencyPage();
		final int sent = server.getSentMails().size();
		// Each triple breaks one field: a one-letter name, an email with no dot in its domain and
		// a phone that is too short.
		for (String[] fields : new String[][] { { "J", "jeanne@mail.example", "" }, { "Jeanne", "jeanne@mail", "" }, { "Jeanne", "jeanne@mail.example", "06 12 34 56" } })
		{
			_fill(contact, fields[0], fields[1], fields[2]);
			contact.findViewById(R.id.header_right_button_1).performClick();
			assertEquals("Veuillez vérifier les champs en rouge.", ShadowToast.getTextOfLatestToast());
			// The sending indicator never appears, so the refusal happens before any request.
			assertEquals(View.GONE, contact.findViewById(R.id.contact_sending).getVisibility());
		}
		_fill(contact, "Jeanne", "jeanne@mail.example", "0612345678");
		((Spinner) contact.findViewById(R.id.contact_when)).setSelection(0);
		((EditText) contact.findViewById(R.id.contact_text)).setText("");
		contact.findViewById(R.id.header_right_button_1).performClick();
		TestSupport.waitFor(() -> contact.findViewById(R.id.contact_sending).getVisibility() == View.GONE);
		// The server's own message follows the local error prefix in the toast.
		assertEquals("Erreur lors de l'envoi du message : Veuillez saisir un message.", ShadowToast.getTextOfLatestToast());
		assertFalse(contact.isFinishing());
		// A refused message adds nothing to the sent mails.
		assertEquals(sent, server.getSentMails().size());
	}

	/** The contact form opened by the mail button of the first agency of the agency search. */
	private static ContactAgencyActivity _contactFromAgencyPage()
	{
		final HomeActivity home = launchHome(2).get();
		final ListView list = home.findViewById(R.id.agencysearch_list);
		// Waits for the agency search list to fill before tapping its first row.
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final AgenciesDetailsActivity details = Robolectric.buildActivity(AgenciesDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		details.findViewById(R.id.agency_contacts_mail).performClick();
		// The mail button of the agency details starts the contact form, which is built from that
		// intent.
		return Robolectric.buildActivity(ContactAgencyActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
	}

	/**
	 * Overwrites all three fields on every call, so an empty string clears a field.
	 */
	private static void _fill(final ContactAgencyActivity contact, final String name, final String email, final String phone)
	{
		((EditText) contact.findViewById(R.id.contact_infos_name)).setText(name);
		((EditText) contact.findViewById(R.id.contact_infos_email)).setText(email);
		((EditText) contact.findViewById(R.id.contact_infos_phone)).setText(phone);
	}

	private static String _field(final ContactAgencyActivity contact, final int id)
	{
		return ((EditText) contact.findViewById(id)).getText().toString();
	}
}
