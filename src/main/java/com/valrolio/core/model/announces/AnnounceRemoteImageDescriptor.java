/*
 * Extends the remote image descriptor with an identifier string and leaves the base format,
 * placeholder and sized tokens unchanged. In both JSON and Parcel forms the base class writes and
 * reads its data first and the identifier follows it, so each reader and writer pair must keep
 * that order.
 */
package com.valrolio.core.model.announces;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.images.descriptors.BasicRemoteImageDescriptor;
import com.talrirex.mobile.images.descriptors.RemoteImageSizedToken;
import com.talrirex.mobile.misc.J;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceRemoteImageDescriptor	extends BasicRemoteImageDescriptor
{
	/**
	 * Serves both Parcel and JSON readers, so lists of these descriptors can be rebuilt from
	 * either form.
	 */
	public final static Parcelable.Creator<AnnounceRemoteImageDescriptor> CREATOR = new JSONableAndParcelable.Creator<AnnounceRemoteImageDescriptor>()
	{
		@Override
		public AnnounceRemoteImageDescriptor[] newArray(int size)
		{
			return new AnnounceRemoteImageDescriptor[size];
		}

		@Override
		public AnnounceRemoteImageDescriptor createFromParcel(Parcel in)
		{
			return new AnnounceRemoteImageDescriptor(in);
		}

		@Override
		public AnnounceRemoteImageDescriptor createFromJSON(JSONObject serialization)
			throws JSONException
		{
			return new AnnounceRemoteImageDescriptor(serialization);
		}
	};

	private final String _identifier;

	public AnnounceRemoteImageDescriptor(final String format, final String tokenPlaceholder, final List<RemoteImageSizedToken> sizedTokens, final String identifier)
	{
		super(format, tokenPlaceholder, sizedTokens);

		_identifier = identifier;
	}

	public AnnounceRemoteImageDescriptor(final JSONObject serialization)
		throws JSONException
	{
		super(serialization);

		// Read from the same JSON object the base class consumed, under its own identifier key.
		_identifier = J.optFString(serialization, "identifier");
	}

	@Override
	public void writeToJSON(final JSONObject serialization)
		throws JSONException
	{
		super.writeToJSON(serialization);

		serialization.put("identifier", _identifier);
	}

	public AnnounceRemoteImageDescriptor(final Parcel in)
	{
		super(in);

		// Read last, after super(in), matching the final write in writeToParcel.
		_identifier = in.readString();
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags)
	{
		super.writeToParcel(out, flags);

		out.writeString(_identifier);
	}

	public String getIdentifier()
	{
		return _identifier;
	}
}
