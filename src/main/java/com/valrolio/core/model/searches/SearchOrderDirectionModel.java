package com.valrolio.core.model.searches;

/**
 * Search order direction model
 */
public class SearchOrderDirectionModel {

	/**
	 * Plain value holder with final fields and no parcel or JSON form.
	 */
	private final String _identifier;
	private final String _orderIdentifier;
	private final String _title;
	private final String _shortTitle;
	private final boolean _orderIsAscending;
	private final String _wsIdentifier;

	/**
	 * Constructor
	 * 
	 * @param identifier
	 * @param orderIdentifier
	 * @param title
	 * @param shortTitle
	 * @param orderIsAscending
	 * @param wsIdentifier
	 */
	public SearchOrderDirectionModel(String identifier, String orderIdentifier, String title, String shortTitle, boolean orderIsAscending,
			String wsIdentifier) {
		// No argument is checked, so any of them may be null and is returned as given.
		_identifier = identifier;
		_orderIdentifier = orderIdentifier;
		_title = title;
		_shortTitle = shortTitle;
		_orderIsAscending = orderIsAscending;
		_wsIdentifier = wsIdentifier;
	}

	/**
	 * Normalized order direction identifier.
	 *
	 * @return order direction identifier
	 */
	public String getIdentifier() {
		return _identifier;
	}

	/**
	 * Related order model identifier
	 *
	 * @return {@link #getIdentifier} of {@link SearchOrderModel}
	 */
	public String getOrderIdentifier() {
		// Links back to SearchOrderModel by identifier value only. Nothing here checks that the
		// two match.
		return _orderIdentifier;
	}

	/**
	 * Web service identifier of this direction
	 * 
	 * @return web service identifier
	 */
	public String getWSIdentifier() {
		// This identifier goes to the web service and is kept apart from the normalized
		// identifier.
		return _wsIdentifier;
	}

	/**
	 * Display title
	 *
	 * @return direction title (long)
	 */
	public String getTitle() {
		return _title;
	}

	/**
	 * Short display title
	 * 
	 * @return direction title (small)
	 */
	public String getShortTitle() {
		return _shortTitle;
	}

	/**
	 * Direction is ascending?
	 *
	 * @return is ascending?
	 */
	public boolean isOrderAscending() {
		return _orderIsAscending;
	}
}
