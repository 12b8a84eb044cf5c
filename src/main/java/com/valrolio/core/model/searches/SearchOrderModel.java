package com.valrolio.core.model.searches;

/**
 * Immutable search order model.
 */
public class SearchOrderModel {

	/**
	 * All fields are final and set once, and the direction objects are final-fielded too.
	 */
	private final String _identifier;
	private final String _title;
	private final String _shortTitle;
	private final SearchOrderDirectionModel _ascendingDirection;
	private final SearchOrderDirectionModel _descendingDirection;

	/**
	 * Constructor
	 * 
	 * @param identifier
	 * @param title
	 * @param shortTitle
	 * @param ascendingDirection
	 * @param descendingDirection
	 */
	public SearchOrderModel(String identifier, String title, String shortTitle, SearchOrderDirectionModel ascendingDirection,
			SearchOrderDirectionModel descendingDirection) {
		// Directions are stored as given. If either is null, getDirection returns null for that
		// side.
		_identifier = identifier;
		_title = title;
		_shortTitle = shortTitle;
		_ascendingDirection = ascendingDirection;
		_descendingDirection = descendingDirection;
	}

	/**
	 * Order's normalized identifier
	 *
	 * @return identifier by order
	 */
	public String getIdentifier() {
		return _identifier;
	}

	/**
	 * Dispaly title for this order
	 *
	 * @return order title
	 */
	public String getTitle() {
		return _title;
	}

	/**
	 * Short title for the order
	 *
	 * @return order short title
	 */
	public String getShortTitle() {
		return _shortTitle;
	}

	/**
	 * Gets the ascending or descending direction.
	 * 
	 * @param orderIsAscending
	 * @return {@link SearchOrderDirectionModel}
	 */
	public SearchOrderDirectionModel getDirection(boolean orderIsAscending) {
		// The direction is picked by the argument alone. Its own isOrderAscending value is not
		// consulted.
		return orderIsAscending ? _ascendingDirection : _descendingDirection;
	}
}
