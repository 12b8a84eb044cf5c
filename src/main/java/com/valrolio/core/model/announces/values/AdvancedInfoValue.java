/*
 * Holds an unmodifiable list of option identifier strings, tied to a definition identifier that is
 * passed to the base Value, and moves that list through Android Parcel and JSON under the key
 * "options". Each constructor and writer handles the base class data first and the list second, so
 * parcel readers consume fields in the same order the writer produced them. Equality and hashing
 * combine the base value with the list contents.
 */
package com.valrolio.core.model.announces.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvancedInfoValue
		extends Value
{
	public static final JSONableAndParcelable.Creator<AdvancedInfoValue> CREATOR = new JSONableAndParcelable.Creator<AdvancedInfoValue>()
	{
		@Override
		public AdvancedInfoValue[] newArray(int size)
		{
			return new AdvancedInfoValue[ size ];
		}

		@Override
		public AdvancedInfoValue createFromParcel(Parcel source)
		{
			return new AdvancedInfoValue(source);
		}

		@Override
		public AdvancedInfoValue createFromJSON(JSONObject json)
				throws JSONException
		{
			return new AdvancedInfoValue(json);
		}
	};

	private List<String> _options;

	public AdvancedInfoValue(List<String> options, String defIdentifier)
	{
		super(defIdentifier);

		// The field wraps the caller's list in an unmodifiable view, so getOptions callers cannot
		// change it through this object.
		_options = Collections.unmodifiableList(options);
	}

	public AdvancedInfoValue(Parcel source)
	{
		super(source);

		List<String> options = new ArrayList<>();

		// readStringList fills the supplied list. It must run after super(source) so that it reads
		// the same bytes writeToParcel wrote after the base data.
		source.readStringList(options);

		_options = Collections.unmodifiableList(options);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);

		dest.writeStringList(_options);
	}

	public AdvancedInfoValue(JSONObject json)
	{
		super(json);

		// A fresh ArrayList is given as the target for the entries of the "options" array.
		_options = Collections.unmodifiableList(J.deserializeStringList(json.optJSONArray("options"), new ArrayList<String>()));
	}

	@Override
	public void writeToJSON(JSONObject json)
			throws JSONException
	{
		super.writeToJSON(json);

		json.put("options", J.serializeStringList(_options));
	}

	public List<String> getOptions()
	{
		return _options;
	}

	@Override
	public boolean equals(Object o)
	{
		// Routes any AdvancedInfoValue to the typed overload below. Every other type is unequal.
		return (o == this ? true : (o instanceof AdvancedInfoValue ? equals((AdvancedInfoValue) o) : false));
	}

	public boolean equals(AdvancedInfoValue value)
	{
		return (super.equals(value) && _options.equals(value.getOptions()));
	}

	@Override
	public int hashCode()
	{
		// Example: a base hash of 3 and a list hash of 5 give 3*7 + 5*13 = 86.
		return (super.hashCode() * 7 + _options.hashCode() * 13);
	}
}
