/*
 * Keeps a sale button and a rent button in step with the current universe and reports the user's
 * choice to an observer. The constructor registers the helper as click listener on both buttons.
 * update() marks a button selected by comparing the given universe against the two known universe
 * constants. onClick() notifies the observer only when the tapped button is not already selected.
 * A click never changes the selection by itself, so the caller has to call update() with the new
 * universe for the buttons to reflect it.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.universe;

import android.view.View;
import android.widget.Button;

import com.valrolio.core.model.UniverseModel;

/**
 * Widget permettant la recherche en fonction du critère universe (achat / location)
 */
public class UniverseCriteriaHelper implements View.OnClickListener {

    /*[ Observer Interface ]===============================================================================================*/

    public interface Observer {

        /**
         * The helper is passed along with the new universe, which lets a single observer tell
         * several helpers apart.
         */
        public void onUniverseCriteriaChange(UniverseModel newUniverse, UniverseCriteriaHelper helper);
    }

    /*[ Members ]=========================================================================================================*/

    private final Observer _observer;

    private final View _rootView;

    private final Button _saleButton;

    private final Button _rentButton;

    /*[ Constructor ]======================================================================================================*/

    public UniverseCriteriaHelper(Observer observer, View rootView, Button saleButton, Button rentButton) {

        _observer = observer;

        _rootView = rootView;

        _saleButton = saleButton;

        _rentButton = rentButton;

        _saleButton.setOnClickListener(this);

        _rentButton.setOnClickListener(this);

    }

    /*[ Public Methods ]===================================================================================================*/

    public void update(UniverseModel universe) {
        // Identity comparison: null or any universe other than the two constants leaves both
        // buttons unselected.
        _saleButton.setSelected(universe == UniverseModel.saleUniverse);
        _rentButton.setSelected(universe == UniverseModel.rentUniverse);
    }

    public void hide() {
        _rootView.setVisibility(View.GONE);
    }

    /*[ OnClickListener Interface ]======================================================================================*/

    @Override
    public void onClick(View v) {

        // Tapping the button that is already selected sends nothing, so repeated taps do not raise
        // duplicate change events.
        if ((v == _saleButton) && !_saleButton.isSelected()) {

            _observer.onUniverseCriteriaChange(UniverseModel.saleUniverse, this);

        } else if ((v == _rentButton) && !_rentButton.isSelected()) {

            _observer.onUniverseCriteriaChange(UniverseModel.rentUniverse, this);

        }

    }
}
