package com.valrolio.core.model.districtinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * District information details model
 */
public class DistrictInfoModel implements Parcelable {
	public static final Creator<DistrictInfoModel> CREATOR = new Creator<DistrictInfoModel>() {

		@Override
		public DistrictInfoModel[] newArray(int size) {
			return new DistrictInfoModel[size];
		}

		@Override
		public DistrictInfoModel createFromParcel(Parcel source) {
			return new DistrictInfoModel(source);
		}
	};

	private final DistrictMarksModel _districtMarks;
	private final List<PointOfInterestModel> _pointOfInterestList;

	/**
	 * Constructor.
	 *
	 * @param districtMarks        district marks
	 * @param pointOfInterestList list of points of interest
	 */
	public DistrictInfoModel(DistrictMarksModel districtMarks, List<PointOfInterestModel> pointOfInterestList) {
		_districtMarks = districtMarks;
		// A null list becomes an empty one, so getPointOfInterestList never returns null.
		_pointOfInterestList = pointOfInterestList != null
				? Collections.unmodifiableList(pointOfInterestList)
				: Collections.<PointOfInterestModel> emptyList();
	}

	/**
	 * Parcelable constructor.
	 *
	 * @param source parcel to read data from.
	 */
	public DistrictInfoModel(Parcel source) {
		// Java evaluates arguments left to right, so the marks are read before the list. This
		// matches the write order in writeToParcel.
		this((DistrictMarksModel) source.readParcelable(DistrictMarksModel.class.getClassLoader()),
				_readPointOfInterestList(source));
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
		// Order must match the parcel constructor: marks first, then the typed list. A null marks
		// model reads back as null.
		dest.writeParcelable(_districtMarks, flags);
		dest.writeTypedList(_pointOfInterestList);
	}

	/**
	 * Gets district marks
	 * 
	 * @return district marks
	 */
	public DistrictMarksModel getDistrictMarks() {
		return _districtMarks;
	}

	/**
	 * Gets list of points of interest
	 * 
	 * @return list of points of interest
	 */
	public List<PointOfInterestModel> getPointOfInterestList() {
		return _pointOfInterestList;
	}

	// Reads unmodifiable list of PointOfInterestModel from parcelable
	private static List<PointOfInterestModel> _readPointOfInterestList(Parcel source) {
		List<PointOfInterestModel> pointOfInterestList = new ArrayList<PointOfInterestModel>();
		// Must use PointOfInterestModel.CREATOR to pair with writeTypedList. An empty list reads
		// back as an empty list.
		source.readTypedList(pointOfInterestList, PointOfInterestModel.CREATOR);
		return Collections.unmodifiableList(pointOfInterestList);
	}
}
