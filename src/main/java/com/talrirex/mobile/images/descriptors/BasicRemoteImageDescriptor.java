/*
 * Describes one remote image available in several sizes: a URI format in which a placeholder is
 * replaced by a size token. bestURIForSize sorts a copy of the tokens by area, picks the smallest
 * one covering the requested pixels or else the largest, and also lists the URIs of the other
 * sizes for the caller. The descriptor converts to and from JSON and a Parcel with the tokens kept
 * in their stored order.
 */
package com.talrirex.mobile.images.descriptors;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A remote image whose URI is a format in which a placeholder is replaced by the token of the chosen size.
 */
public class BasicRemoteImageDescriptor implements RemoteImageDescriptor
{
    public static final JSONableAndParcelable.Creator<BasicRemoteImageDescriptor> CREATOR = new JSONableAndParcelable.Creator<BasicRemoteImageDescriptor>()
    {
        @Override
        public BasicRemoteImageDescriptor[] newArray(int size)
        {
            return new BasicRemoteImageDescriptor[size];
        }

        @Override
        public BasicRemoteImageDescriptor createFromParcel(Parcel source)
        {
            return new BasicRemoteImageDescriptor(source);
        }

        @Override
        public BasicRemoteImageDescriptor createFromJSON(JSONObject json) throws JSONException
        {
            return new BasicRemoteImageDescriptor(json);
        }
    };

    /**
     * Orders by area, ascending; the products are taken in long since, for example, 50000 x 50000
     * = 2,500,000,000 exceeds the int range.
     */
    private static final Comparator<RemoteImageSizedToken> _BY_SIZE = new Comparator<RemoteImageSizedToken>()
    {
        @Override
        public int compare(RemoteImageSizedToken token1, RemoteImageSizedToken token2)
        {
            return Long.compare((long) token1.getWidth() * token1.getHeight(),
                                (long) token2.getWidth() * token2.getHeight());
        }
    };

    private final String _format;
    private final String _tokenPlaceholder;
    /**
     * Kept as given by the list constructor; bestURIForSize sorts a copy, never this list.
     */
    private final List<RemoteImageSizedToken> _sizedTokens;

    public BasicRemoteImageDescriptor(String format, String tokenPlaceholder, List<RemoteImageSizedToken> sizedTokens)
    {
        _format = format;
        _tokenPlaceholder = tokenPlaceholder;
        _sizedTokens = sizedTokens;
    }

    public BasicRemoteImageDescriptor(JSONObject json) throws JSONException
    {
        _format = json.getString("format");
        _tokenPlaceholder = json.getString("tokenPlaceholder");
        // getString and getJSONArray throw JSONException when a key is missing, so all three keys
        // are required.
        JSONArray tokensJSON = json.getJSONArray("sizedTokens");
        List<RemoteImageSizedToken> sizedTokens = new ArrayList<RemoteImageSizedToken>();
        for (int i = 0, iEnd = tokensJSON.length(); i != iEnd; ++i)
        {
            sizedTokens.add(new RemoteImageSizedToken(tokensJSON.getJSONObject(i)));
        }
        _sizedTokens = sizedTokens;
    }

    public BasicRemoteImageDescriptor(Parcel source)
    {
        _format = source.readString();
        _tokenPlaceholder = source.readString();
        // Read in the order writeToParcel writes: format, placeholder, then the token list.
        _sizedTokens = source.createTypedArrayList(RemoteImageSizedToken.CREATOR);
    }

    @Override
    public void writeToJSON(JSONObject json) throws JSONException
    {
        json.put("format", _format);
        json.put("tokenPlaceholder", _tokenPlaceholder);
        JSONArray tokensJSON = new JSONArray();
        for (RemoteImageSizedToken sizedToken : _sizedTokens)
        {
            JSONObject tokenJSON = new JSONObject();
            sizedToken.writeToJSON(tokenJSON);
            tokensJSON.put(tokenJSON);
        }
        json.put("sizedTokens", tokensJSON);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(_format);
        dest.writeString(_tokenPlaceholder);
        dest.writeTypedList(_sizedTokens);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Chooses the smallest size covering the given one (else the largest size).
     */
    @Override
    public URI bestURIForSize(int widthPx, int heightPx, List<URI> quickURIs)
    {
        // Sorting a copy leaves _sizedTokens and its serialized order untouched.
        List<RemoteImageSizedToken> tokens = new ArrayList<RemoteImageSizedToken>(_sizedTokens);
        Collections.sort(tokens, _BY_SIZE);
        RemoteImageSizedToken best = null;
        for (RemoteImageSizedToken token : tokens)
        {
            // The first covering token in area order has the smallest area among the covering
            // ones: with 100x100, 400x300 and 1200x900 and a request of 300x300, the first fails
            // on both sides and 400x300 wins.
            if (token.getWidth() >= widthPx && token.getHeight() >= heightPx)
            {
                best = token;
                break;
            }
        }
        if (best == null && !tokens.isEmpty())
        {
            // No token covers the request (a request of 2000x10 with the sizes above picks
            // 1200x900), so the largest area is used; an empty list leaves best null.
            best = tokens.get(tokens.size() - 1);
        }
        for (RemoteImageSizedToken token : tokens)
        {
            // Identity comparison: every token but the chosen object goes into quickURIs, smaller
            // and larger ones alike, in ascending area; quickURIs is appended to, not cleared, and
            // URIs that fail to parse are skipped.
            if (token != best)
            {
                URI quickURI = _uriForToken(token.getToken());
                if (quickURI != null)
                {
                    quickURIs.add(quickURI);
                }
            }
        }
        // With no token, the placeholder is replaced by the empty string.
        return _uriForToken(best != null ? best.getToken() : "");
    }

    private URI _uriForToken(String token)
    {
        try
        {
            // String.replace swaps every occurrence of the placeholder; a result that does not
            // parse as a URI gives null instead of an exception.
            return new URI(_format.replace(_tokenPlaceholder, token));
        }
        catch (URISyntaxException exception)
        {
            return null;
        }
    }
}
