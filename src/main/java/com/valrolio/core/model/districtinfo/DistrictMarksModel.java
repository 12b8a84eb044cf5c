package com.valrolio.core.model.districtinfo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * District marks information details model
 */
public class DistrictMarksModel implements Parcelable {

	public static final Creator<DistrictMarksModel> CREATOR = new Creator<DistrictMarksModel>() {

		@Override
		public DistrictMarksModel[] newArray(int size) {
			return new DistrictMarksModel[size];
		}

		@Override
		public DistrictMarksModel createFromParcel(Parcel source) {
			return new DistrictMarksModel(source);
		}
	};

	private final Map<String, Double> _markByCategoryMap;
	private final String _districtName;
	private final int _numberOfMarks;
	private final int _globalMark;

	/**
	 * Constructor.
	 *
	 * @param districtName district name
	 * @param numberOfMarks number of marks
	 * @param globalMark global mark
	 * @param markByCategoryMap mark by category map
	 */
	public DistrictMarksModel(String districtName, int numberOfMarks, int globalMark, Map<String, Double> markByCategoryMap) {
		_districtName = districtName;
		_numberOfMarks = numberOfMarks;
		_globalMark = globalMark;
		// Wraps the caller's map without copying, so later changes to that map show through. A
		// null map throws NullPointerException.
		_markByCategoryMap = Collections.unmodifiableMap(markByCategoryMap);
	}

	/**
	 * Parcelable constructor.
	 *
	 * @param source parcel to read data from.
	 */
	public DistrictMarksModel(Parcel source) {
		// Arguments are read left to right: name, mark count, global mark, then the bundle. This
		// mirrors writeToParcel. The two ints would swap silently if either order changed.
		this(source.readString(), source.readInt(), source.readInt(), _mapFromBundle(source.readBundle()));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_districtName);
		dest.writeInt(_numberOfMarks);
		dest.writeInt(_globalMark);
		// The category map travels as a Bundle, one double per category key.
		dest.writeBundle(_bundleFromMap(_markByCategoryMap));
	}

	/**
	 * Gets number of marks
	 * 
	 * @return number of marks
	 */
	public int getNumberOfMarks() {
		return _numberOfMarks;
	}

	/**
	 * Gets district name
	 * 
	 * @return district name
	 */
	public String getDistrictName() {
		return _districtName;
	}

	/**
	 * Gets global mark of the district
	 * 
	 * @return global mark
	 */
	public int getGlobalMark() {
		return _globalMark;
	}

	/**
	 * Gets mark by category map: the map contains a mapping of the marks by category (String)
	 * 
	 * @return map of marks by category
	 */
	public Map<String, Double> getMarkByCategoryMap() {
		return _markByCategoryMap;
	}

	// Returns map from bundle
	private static Map<String, Double> _mapFromBundle(Bundle bundle) {
		Map<String, Double> map = new HashMap<String, Double>();
		// The bundle gives its keys in no fixed order, and the HashMap keeps none either.
		for (String category : bundle.keySet()) {
			map.put(category, bundle.getDouble(category));
		}
		return map;
	}

	// Returns bundle filled with map content
	private static Bundle _bundleFromMap(Map<String, Double> map) {
		Bundle bundle = new Bundle();
		for (Map.Entry<String, Double> mapEntry : map.entrySet()) {
			// A null value in the map throws NullPointerException on doubleValue(), so the map
			// must hold no null values.
			bundle.putDouble(mapEntry.getKey(), mapEntry.getValue().doubleValue());
		}
		return bundle;
	}
}
