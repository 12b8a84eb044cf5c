/*
 * Full-screen viewer that shows one picture of an announce at a time, with previous/next arrows
 * and an information overlay. The announce comes from a parcelable intent extra. The current index
 * comes from the saved state on recreation and from the intent otherwise, and is written back in
 * onSaveInstanceState. The arrows move _pictureIndex by one and call _updateCurrentPicture, which
 * loads the descriptor at that index and recomputes which arrows are enabled. A click on the
 * picture shows or hides the overlay and the arrows together.
 */
package com.valrolio.locales.applib.ui.announces.pictures;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.AppActivity;

/**
 * Activity d'affichage de l'ensemble des photos d'une annonce.
 */
public class AnnouncePicturesActivity extends AppActivity implements View.OnClickListener
{
    private static final String _EXTRA_ANNOUNCE = "announce";
    private static final String _EXTRA_PICTURE_INDEX = "pictureIndex";

    /**
     * Saved-state key; same text as the intent key, but read from a different Bundle.
     */
    private static final String _SIS_PICTURE_INDEX = "pictureIndex";

    /**
     * Retourne l'intent nécessaire pour la navigation vers cette page. Permet de ne pas constuire
     * séparément les paramètres dans de multiples endroits.
     */
    public static Intent createIntent(AnnounceModel announce, int pictureIndex, Context context)
    {
        return new Intent(context, AnnouncePicturesActivity.class)
            .putExtra(_EXTRA_ANNOUNCE, announce)
            .putExtra(_EXTRA_PICTURE_INDEX, pictureIndex);
    }

    private AnnounceModel _announce;
    private View _nextView;
    private View _overlayView;
    private int _pictureIndex;
    private ImageView _pictureView;
    private View _previousView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.announce_pictures_page);

        // On va retrouver les différentes vues utiles pour la gestion d'UI.
        _pictureView = (ImageView)findViewById(R.id.pictures_mainpicture);
        _pictureView.setOnClickListener(this);
        _previousView = findViewById(R.id.pictures_previous);
        _previousView.setOnClickListener(this);
        _nextView = findViewById(R.id.pictures_next);
        _nextView.setOnClickListener(this);
        _overlayView = findViewById(R.id.pictures_overlay);

        // On charge le modèle d'annonce depuis l'intent puis l'état local.
        _announce = getIntent().getParcelableExtra(_EXTRA_ANNOUNCE);

        // Saved state is checked before the intent, so a recreated activity keeps the picture the
        // user had reached. Both sources default to 0.
        if( savedInstanceState != null )
        {
            _pictureIndex = savedInstanceState.getInt(_SIS_PICTURE_INDEX, 0);
        }
        else
        {
            _pictureIndex = getIntent().getIntExtra(_EXTRA_PICTURE_INDEX, 0);
        }

        // The overlay is filled once here from the announce and is not refreshed when the picture
        // changes.
        new AnnouncePicturesAnnounceOverlayHelper(findViewById(R.id.pictures_overlay))
            .update(_announce);

        // On lance un premier chargement.
        _updateCurrentPicture();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putInt(_SIS_PICTURE_INDEX, _pictureIndex);
    }

    @Override
    public void onClick(View v)
    {
        // Comportement de clic sur la photo principale : cache ou affichage des overlays.
        if( v == _pictureView )
        {
            // The overlay goes GONE but the arrows go INVISIBLE, so the arrows keep their layout
            // space while hidden. Both arrow lines give the same result for a given state.
            boolean uiIsVisible = _overlayView.getVisibility() == View.VISIBLE;

            _overlayView.setVisibility(uiIsVisible ? View.GONE : View.VISIBLE);
            _previousView.setVisibility(uiIsVisible ? View.INVISIBLE : View.VISIBLE);
            _nextView.setVisibility(!uiIsVisible ? View.VISIBLE : View.INVISIBLE);
        }
        // Comportement des flèches de photo précédente/suivante.
        else if( v == _previousView )
        {
            // The bound check keeps the index inside the picture list whichever way the click
            // arrives.
            if( _isPreviousAvailable() )
            {
                _pictureIndex--;
                _updateCurrentPicture();
            }
        }
        else if( v == _nextView )
        {
            if( _isNextAvailable() )
            {
                _pictureIndex++;
                _updateCurrentPicture();
            }
        }
    }

    private void _updateCurrentPicture()
    {
        RemoteImageViewHelper
            .getHelperForImageView(_pictureView)
            .loadDescriptor(_announce.getPictureDescriptors().get(_pictureIndex));

        // The enabled states are recomputed after each index change. With 3 pictures at index 2,
        // previous is enabled and next is disabled, because 2 < 3 - 1 is false.
        _previousView.setEnabled(_isPreviousAvailable());
        _nextView.setEnabled(_isNextAvailable());
    }

    private boolean _isPreviousAvailable()
    {
        return _pictureIndex > 0;
    }

    private boolean _isNextAvailable()
    {
        // With a single picture both checks fail (0 > 0 and 0 < 0), so both arrows stay disabled.
        return _pictureIndex < _announce.getPictureDescriptors().size() - 1;
    }
}
