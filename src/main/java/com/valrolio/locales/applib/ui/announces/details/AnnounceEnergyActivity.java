/*
 * Shows an announce's two energy ratings, dpe and ghe, each as a lettered image. createIntent puts
 * the announce into the intent as an extra, and onCreate reads it back and passes both enumeration
 * values to _update. _update looks up each value's letter in a fixed A to G drawable table; a
 * rating with no value, or a letter outside the table, hides its whole section. getPageViewKey
 * also stores the announce's universe as tracking event data before returning the page key.
 */
package com.valrolio.locales.applib.ui.announces.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.data.values.EnumerationValue;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AnnounceEnergyActivity extends AppActivity {
	private static final String _EXTRA_ANNOUNCE = "announce";

	/**
	 * The keys are the uppercase letters A to G. Lookups uppercase the value first, so a value of
	 * "c" finds the C drawable.
	 */
	private static final Map<String, Integer> _dpeImageResIdByLetter;

	private static final Map<String, Integer> _gheImageResIdByLetter;

	static {
		Map<String, Integer> dpe_image_resid_by_letter = new HashMap<String, Integer>();
		Map<String, Integer> ghe_image_resid_by_letter = new HashMap<String, Integer>();
		dpe_image_resid_by_letter.put("A", R.drawable.c_energy_dpe_a_img200);
		dpe_image_resid_by_letter.put("B", R.drawable.c_energy_dpe_b_img200);
		dpe_image_resid_by_letter.put("C", R.drawable.c_energy_dpe_c_img200);
		dpe_image_resid_by_letter.put("D", R.drawable.c_energy_dpe_d_img200);
		dpe_image_resid_by_letter.put("E", R.drawable.c_energy_dpe_e_img200);
		dpe_image_resid_by_letter.put("F", R.drawable.c_energy_dpe_f_img200);
		dpe_image_resid_by_letter.put("G", R.drawable.c_energy_dpe_g_img200);
		_dpeImageResIdByLetter = Collections.unmodifiableMap(dpe_image_resid_by_letter);
		ghe_image_resid_by_letter.put("A", R.drawable.c_energy_ghe_a_img200);
		ghe_image_resid_by_letter.put("B", R.drawable.c_energy_ghe_b_img200);
		ghe_image_resid_by_letter.put("C", R.drawable.c_energy_ghe_c_img200);
		ghe_image_resid_by_letter.put("D", R.drawable.c_energy_ghe_d_img200);
		ghe_image_resid_by_letter.put("E", R.drawable.c_energy_ghe_e_img200);
		ghe_image_resid_by_letter.put("F", R.drawable.c_energy_ghe_f_img200);
		ghe_image_resid_by_letter.put("G", R.drawable.c_energy_ghe_g_img200);
		_gheImageResIdByLetter = Collections.unmodifiableMap(ghe_image_resid_by_letter);
	}

	/**
	 * onCreate reads the announce back under the same key and uses it without a null check, so
	 * this activity must be started with an intent that carries this extra.
	 */
	public static Intent createIntent(AnnounceModel announce, Context context) {
		return (new Intent(context, AnnounceEnergyActivity.class).putExtra(_EXTRA_ANNOUNCE, announce));
	}

	private View _dpeView;
	private ImageView _dpeImageView;
	private TextView _dpeLetterView;

	private View _gheView;
	private ImageView _gheImageView;
	private TextView _gheLetterView;

	private AnnounceModel _announce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAdvancedContentView(R.layout.energy_details_page);
		_dpeView = findViewById(R.id.energy_details_dpe);
		_dpeImageView = (ImageView)findViewById(R.id.energy_details_dpe_image);
		_dpeLetterView = (TextView)findViewById(R.id.energy_details_dpe_letter);
		_gheView = findViewById(R.id.energy_details_ghe);
		_gheImageView = (ImageView)findViewById(R.id.energy_details_ghe_image);
		_gheLetterView = (TextView)findViewById(R.id.energy_details_ghe_letter);
		_announce = getIntent().getParcelableExtra(_EXTRA_ANNOUNCE);
		_update(
				U.get(_announce.getPropertyValue("dpe"), EnumerationValue.class),
				U.get(_announce.getPropertyValue("ghe"), EnumerationValue.class));
	}

	/**
	 * Reads _announce, so this must be called after onCreate has set it.
	 */
	@Override
	public String getPageViewKey() {
		_setAnnounceEventData(_announce);
		return ("energy_details_pageview");
	}

	private void _setAnnounceEventData(AnnounceModel announce) {
		getTracker().setEventData("announce.universe", ActivityTracker.getCodeForUniverse(announce.getUniverse()));
	}

	/**
	 * A missing value, or a letter with no table entry, becomes resource id 0, which hides that
	 * section. For example, a dpe of "b" shows the B image with the text "b", while a ghe of "H"
	 * gives 0 and hides the ghe section. toUpperCase runs in the default locale, and the
	 * annotation silences the lint warning about that.
	 */
	@SuppressLint("DefaultLocale")
	private void _update(EnumerationValue dpe, EnumerationValue ghe) {
		String dpe_letter = (dpe != null) ? (dpe.getValue()) : (null);
		String ghe_letter = (ghe != null) ? (ghe.getValue()) : (null);
		Integer dpe_image_resid = (dpe_letter != null) ? (_dpeImageResIdByLetter.get(dpe_letter.toUpperCase())) : (null);
		Integer ghe_image_resid = (ghe_letter != null) ? (_gheImageResIdByLetter.get(ghe_letter.toUpperCase())) : (null);
		_updateEnergyViews(dpe_letter, (dpe_image_resid != null) ? (dpe_image_resid) : (0), _dpeView, _dpeImageView, _dpeLetterView);
		_updateEnergyViews(ghe_letter, (ghe_image_resid != null) ? (ghe_image_resid) : (0), _gheView, _gheImageView, _gheLetterView);
	}

	/**
	 * A resource id of 0 means hide the section. The letter is shown exactly as given, not
	 * uppercased. When the section is hidden, the image and text views are left unchanged.
	 */
	private static void _updateEnergyViews(String energy_letter, int energy_image_resid, View root_view, ImageView image_view, TextView letter_view) {
		boolean is_visible = (energy_image_resid != 0);
		root_view.setVisibility(is_visible ? View.VISIBLE : View.GONE);
		if (is_visible) {
			image_view.setImageResource(energy_image_resid);
			letter_view.setText(energy_letter);
		}
	}
}
