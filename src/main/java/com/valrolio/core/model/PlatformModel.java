/*
 * Holds the address root for one site and language and builds every server-facing URL from it. It
 * makes HttpClient GET and POST requests for named PHP web services, image descriptors for agency
 * logos and announce pictures, and share links for announces. Web service parameters travel as a
 * single "json" value: in the query string for GET, or in a UTF-8 form body for POST. Image URLs
 * end in a placeholder that is handed to the descriptor together with the size tokens for that
 * image type. Every URL starts with _URIPrefix, which the constructor forces to end with a slash.
 */
package com.valrolio.core.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrirex.mobile.images.descriptors.BasicRemoteImageDescriptor;
import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.images.descriptors.RemoteImageSizedToken;
import com.talrirex.mobile.logs.CLog;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.announces.AnnounceRemoteImageDescriptor;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A platform model. A platform is set by a site and a language, and has a
 * prefix for Uri's. It also contains tokens which can be appended to image
 * URI's to obtain the required dimensions.
 */
public class PlatformModel implements Parcelable {

    /**
     * Sent as the "key" query value of get_image.php. Agency images use this value and announce
     * images use the next one.
     */
    private static final String _IMAGE_TYPE_AGENCY = "ag";

    private static final String _IMAGE_TYPE_ANNOUNCE = "ad";

    /**
     * Appended unencoded as the last segment of each image URL format, and passed to the
     * descriptor along with the size tokens.
     */
    private static final String _TOKEN_PLACEHOLDER = "$token$";

    public static final Parcelable.Creator<PlatformModel> CREATOR = new Parcelable.Creator<PlatformModel>() {
        @Override
        public PlatformModel[] newArray(int size) {
            return new PlatformModel[size];
        }

        @Override
        public PlatformModel createFromParcel(Parcel source) {
            return new PlatformModel(source);
        }
    };

    private final String _site;

    private final String _lang;

    private final String _URIPrefix;

    private final List<RemoteImageSizedToken> _agencyImageSizedTokens;

    private final List<RemoteImageSizedToken> _announceImageSizedTokens;

    public PlatformModel(
            String site,
            String lang,
            String URIPrefix,
            List<RemoteImageSizedToken> agencyImageSizedTokens,
            List<RemoteImageSizedToken> announceImageSizedTokens) {
        _site = site;
        _lang = lang;
        if (!URIPrefix.endsWith("/")) {
            _URIPrefix = URIPrefix + "/";
        } else {
            _URIPrefix = URIPrefix;
        }
        // unmodifiableList is a read-only view, so later changes the caller makes to the passed
        // lists still show through.
        _agencyImageSizedTokens = Collections.unmodifiableList(agencyImageSizedTokens);
        _announceImageSizedTokens = Collections.unmodifiableList(announceImageSizedTokens);
    }

    /**
     * Reads in the order writeToParcel writes. The prefix was normalized before it was written, so
     * it is not checked again.
     */
    public PlatformModel(Parcel source) {
        _site = source.readString();
        _lang = source.readString();
        _URIPrefix = source.readString();
        _agencyImageSizedTokens = Collections.unmodifiableList(source
                .createTypedArrayList(RemoteImageSizedToken.CREATOR));
        _announceImageSizedTokens = Collections.unmodifiableList(source
                .createTypedArrayList(RemoteImageSizedToken.CREATOR));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_site);
        dest.writeString(_lang);
        dest.writeString(_URIPrefix);
        dest.writeTypedList(_agencyImageSizedTokens);
        dest.writeTypedList(_announceImageSizedTokens);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serializes the JSON, percent-encodes it with Uri.encode and puts it in one json query
     * parameter. For service "search" and {"a":1} the URI is prefix +
     * "search.php?json=%7B%22a%22%3A1%7D". A result that cannot be parsed makes new URI throw
     * URISyntaxException.
     */
    public HttpGet getWebServiceGetRequest(String webServiceName, JSONObject parametersJSONObject) throws Exception {
        HttpGet getQuery = new HttpGet();
        String encodedJSONParameters = Uri.encode(parametersJSONObject.toString());
        getQuery.setURI(new URI(_URIPrefix + webServiceName + ".php?" + "json="
                + encodedJSONParameters));
        return getQuery;
    }

    /**
     * Works like the JSONObject overload, for a top-level array.
     */
    public HttpGet getWebServiceGetRequest(String webServiceName, JSONArray parametersJSONArray) throws Exception {
        HttpGet getQuery = new HttpGet();
        String encodedJSONParameters = Uri.encode(parametersJSONArray.toString());
        getQuery.setURI(new URI(_URIPrefix + webServiceName + ".php?" + "json="
                + encodedJSONParameters));
        return getQuery;
    }

    /**
     * The URL carries no query. The JSON string goes into a form body as json=..., which
     * UrlEncodedFormEntity encodes in UTF-8.
     */
    public HttpPost getWebServicePostRequest(String webServiceName, JSONObject parametersJSONObject) throws Exception {
        HttpPost postQuery = new HttpPost();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("json", parametersJSONObject.toString()));
        postQuery.setURI(new URI(_URIPrefix + webServiceName + ".php"));
        postQuery.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
        return postQuery;
    }

    public HttpPost getWebServicePostRequest(String webServiceName, JSONArray parametersJSONArray) throws Exception {
        HttpPost postQuery = new HttpPost();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("json", parametersJSONArray.toString()));
        postQuery.setURI(new URI(_URIPrefix + webServiceName + ".php"));
        postQuery.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
        return postQuery;
    }

    /**
     * Get a agency logo descriptor.
     * 
     * @param identifier an agency identifier (unencoded)
     * @param logoIdentifier an agency logo identifier (unencoded)
     * @return the descriptor computed, or null if it cannot be obtained
     */
    public RemoteImageDescriptor getLogoDescriptorForAgency(String identifier, String logoIdentifier) {
        // Any exception while building the URL or the descriptor is logged and turned into a null
        // result. This includes the NullPointerException that URLEncoder throws for a null
        // identifier.
        BasicRemoteImageDescriptor descriptor;
        try {
            String format = _getImageURIFormat(_IMAGE_TYPE_AGENCY, identifier, logoIdentifier, _TOKEN_PLACEHOLDER);
            descriptor = new BasicRemoteImageDescriptor(format, _TOKEN_PLACEHOLDER, _agencyImageSizedTokens);
        } catch (Exception exception) {
            CLog.e("Could not get a logo descriptor for agency: " + exception.getMessage());
            descriptor = null;
        }
        return descriptor;
    }

    /**
     * Get a picture descriptor for a given announce.
     * 
     * @param announceIdentifier an announce identifier (unencoded)
     * @param pictureIdentifier an announce picture identifier
     * @return the descriptor computed, or null if it cannot be obtained
     */
    public AnnounceRemoteImageDescriptor getPictureDescriptorForAnnounce(String announceIdentifier,
            String pictureIdentifier) {
        AnnounceRemoteImageDescriptor descriptor;
        try {
            // The picture identifier is used twice: encoded as the id in the URL, and passed as is
            // to the announce descriptor.
            String format = _getImageURIFormat(_IMAGE_TYPE_ANNOUNCE, announceIdentifier, pictureIdentifier, _TOKEN_PLACEHOLDER);
            descriptor = new AnnounceRemoteImageDescriptor(format, _TOKEN_PLACEHOLDER, _announceImageSizedTokens, pictureIdentifier);
        } catch (Exception exception) {
            CLog.e("Could not get a logo descriptor for agency: " + exception.getMessage());
            descriptor = null;
        }
        return descriptor;
    }

    @Override
    public String toString() {
        return String.format("[PlatformModel: site=%s,lang=%s,URIPrefix=%s,agencyImageSizedTokens=%s]",
                _site,
                _lang,
                _URIPrefix,
                _agencyImageSizedTokens);
    }

    public String getSite() {
        return _site;
    }

    public String getLang() {
        return _lang;
    }

    public String getAnnounceShareURL(AnnounceModel announce) {
        String shareURL = null;
        try {
            String universeCode = announce.getUniverse() == UniverseModel.saleUniverse ? "1"
                    : announce.getUniverse() == UniverseModel.rentUniverse ? "2" : "1";
            shareURL = String.format("%sshare/ad_details.php?univ=%s&id=%s",
                    _URIPrefix,
                    URLEncoder.encode(universeCode, HTTP.UTF_8),
                    URLEncoder.encode(announce.getIdentifier()));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return shareURL;
    }

    /**
     * For key "ag", parent "12" and id "logo 1" this builds prefix +
     * "get_image.php?key=ag&parent=12&id=logo+1&$token$". Each value is form-encoded in UTF-8, so
     * a space becomes +, while the placeholder is added unencoded.
     */
    private String _getImageURIFormat(String key, String parent, String id, String tokenPlaceHolder)
            throws UnsupportedEncodingException {
        return _URIPrefix + "get_image.php?" + "key="
                + URLEncoder.encode(key, HTTP.UTF_8) + "&" + "parent="
                + URLEncoder.encode(parent, HTTP.UTF_8) + "&" + "id="
                + URLEncoder.encode(id, HTTP.UTF_8) + "&"
                + tokenPlaceHolder;
    }
}
