/*
 * One size of a remote image: its width and height in pixels with the token that selects it in the
 * URI format. It converts to and from JSON and a Parcel, and BasicRemoteImageDescriptor stores and
 * writes lists of it.
 */
package com.talrirex.mobile.images.descriptors;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One available size of a remote image: its size in pixels and the URI token that asks for it.
 */
public class RemoteImageSizedToken implements Parcelable
{
    /**
     * A plain Parcelable.Creator with no createFromJSON, so JSONSerializer cannot rebuild a token
     * by itself; its JSON lives inside the descriptor's.
     */
    public static final Parcelable.Creator<RemoteImageSizedToken> CREATOR = new Parcelable.Creator<RemoteImageSizedToken>()
    {
        @Override
        public RemoteImageSizedToken[] newArray(int size)
        {
            return new RemoteImageSizedToken[size];
        }

        @Override
        public RemoteImageSizedToken createFromParcel(Parcel source)
        {
            return new RemoteImageSizedToken(source);
        }
    };

    private final int _width;
    private final int _height;
    private final String _token;

    public RemoteImageSizedToken(int width, int height, String token)
    {
        _width = width;
        _height = height;
        _token = token;
    }

    public RemoteImageSizedToken(JSONObject json) throws JSONException
    {
        // getInt and getString throw JSONException when a key is missing or its value cannot be
        // converted.
        this(json.getInt("width"), json.getInt("height"), json.getString("token"));
    }

    public RemoteImageSizedToken(Parcel source)
    {
        // Java evaluates arguments left to right, so this reads width, height, then token, the
        // order writeToParcel writes them.
        this(source.readInt(), source.readInt(), source.readString());
    }

    public void writeToJSON(JSONObject json) throws JSONException
    {
        json.put("width", _width);
        json.put("height", _height);
        json.put("token", _token);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(_width);
        dest.writeInt(_height);
        dest.writeString(_token);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public int getWidth()
    {
        return _width;
    }

    public int getHeight()
    {
        return _height;
    }

    public String getToken()
    {
        return _token;
    }

    @Override
    public String toString()
    {
        return String.format("[RemoteImageSizedToken: width=%s,height=%s,token=%s]", _width, _height, _token);
    }
}
