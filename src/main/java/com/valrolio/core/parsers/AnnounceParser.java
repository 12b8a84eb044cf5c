/*
 * Turns announce JSON from the web service into an AnnounceModel. parseAnnounceJSON is the entry
 * point. It reads the ad's id, reference and link. It then calls the locality, picture and contact
 * helpers and AnnouncePropertyHelper for the remaining properties, and bundles the results with
 * the agency identifiers. Picture and logo descriptors come from the PlatformModel passed in, so
 * that platform decides how image identifiers map to remote images. Every method is static and
 * keeps no state between calls.
 */
package com.valrolio.core.parsers;

import android.content.Context;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.ContactModel;
import com.valrolio.core.model.LocalityLevel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.announces.AnnounceRemoteImageDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AnnounceParser {

    /**
     * Builds a city-level locality from the "locality" and "post_code" keys. It returns the
     * locality when at least one of the two is non-null, and null when both are null, so callers
     * never get an empty locality.
     */
    public static LocalityModel parseAnnounceLocalityJSON(JSONObject localityJSON) {
        LocalityModel localityModel = new LocalityModel(null, LocalityLevel.CityLevel, J.optFString(localityJSON, "locality"), J.optFString(localityJSON, "post_code"), null, 0);

        return (localityModel.getName() != null || localityModel.getPostalCode() != null ? localityModel : null);
    }

    /**
     * The "pictures" array takes precedence over the single "picture" key, which is read only when
     * the array is absent. The returned list is never null but may be empty.
     */
    public static List<AnnounceRemoteImageDescriptor> parseAnnouncePictureDescriptors(String announceIdentifier, JSONObject announceJSON, PlatformModel platform) {
        List<AnnounceRemoteImageDescriptor> pictureDescriptors = new ArrayList<AnnounceRemoteImageDescriptor>();
        JSONArray picturesJSON = announceJSON.optJSONArray("pictures");

        // We have a collection of pictures -> we retrieve them all
        if (picturesJSON != null) {
            int pictureIEnd = picturesJSON.length();

            for (int pictureI = 0; pictureI != pictureIEnd; ++pictureI) {
                // Entries that U.filterString turns into null are skipped, so an array of three
                // entries with one rejected gives two descriptors.
                String pictureIdentifier = U.filterString(picturesJSON.optString(pictureI));

                if (pictureIdentifier != null)
                    pictureDescriptors.add(platform.getPictureDescriptorForAnnounce(announceIdentifier, pictureIdentifier));
            }
        }

        // We only have a single picture -> we retrieve that one
        else {
            String pictureIdentifier = U.filterString(announceJSON.optString("picture"));

            if (pictureIdentifier != null)
                pictureDescriptors.add(platform.getPictureDescriptorForAnnounce(announceIdentifier, pictureIdentifier));
        }

        return (pictureDescriptors);
    }

    /**
     * Unlike parseAnnounceLocalityJSON, this needs both the name and the post code; a contact with
     * only one of them gets no locality.
     */
    public static LocalityModel parseAnnounceContactLocality(JSONObject contactJSON) {
        String localityName = J.optFString(contactJSON, "locality");
        String localityPostCode = J.optFString(contactJSON, "post_code");

        return (localityName != null && localityPostCode != null ? new LocalityModel(null, LocalityLevel.CityLevel, localityName, localityPostCode, null, 0) : null);
    }

    /**
     * Returns null for a null contactJSON. Otherwise both coordinates are set to NaN rather than
     * read from the JSON. The logo descriptor is requested with the contact's own "id" and
     * "picture" values.
     */
    public static ContactModel parseAnnounceContact(JSONObject contactJSON, PlatformModel platform) {
        ContactModel contact = null;

        if (contactJSON != null) {
            String name = J.optFString(contactJSON, "name");
            String address = J.optFString(contactJSON, "address");
            String emailAddress = J.optFString(contactJSON, "email");
            String phoneNumber = J.optFString(contactJSON, "tel");
            String faxNumber = J.optFString(contactJSON, "fax");
            String identifier = J.optFString(contactJSON, "id");
            String logoIdentifier = J.optFString(contactJSON, "picture");
            LocalityModel contactLocality = parseAnnounceContactLocality(contactJSON);

            contact = new ContactModel(name, "Announce Contact", contactLocality, address, emailAddress, phoneNumber, faxNumber, Double.NaN, Double.NaN, platform.getLogoDescriptorForAgency(identifier, logoIdentifier));
        }

        return (contact);
    }

    /**
     * The agency account and id fall back to the two default arguments; GetAnnounceWebClient
     * passes null for both. The announce identifier also keys the picture descriptors, and callers
     * check it for null to detect an empty result.
     */
    public static AnnounceModel parseAnnounceJSON(JSONObject announceJSON, JSONObject agencyJSON, String defaultAgencyPrestoIdentifier, String defaultAgencyIdentifier, UniverseModel universe, Context context, PlatformModel platform) {
        String identifier = J.optFString(announceJSON, "id");
        String reference = J.optFString(announceJSON, "reference");
        String link = J.optFString(announceJSON, "link", "");
        AnnouncePropertyHelper helper = AnnouncePropertyHelperSingleton.getInstance(context);
        LocalityModel locality = parseAnnounceLocalityJSON(announceJSON);
        List<AnnounceRemoteImageDescriptor> pictureDescriptors = parseAnnouncePictureDescriptors(identifier, announceJSON, platform);
        Map<String, Value> properties = helper.readProperties(announceJSON);
        ContactModel contact = parseAnnounceContact(agencyJSON, platform);
        String agencyPrestoIdentifier = J.optFString(agencyJSON, "account", defaultAgencyPrestoIdentifier);
        String agencyIdentifier = J.optFString(agencyJSON, "id", defaultAgencyIdentifier);
        AnnounceModel announce = new AnnounceModel(identifier, reference, universe, locality, pictureDescriptors, properties, contact, agencyPrestoIdentifier, agencyIdentifier, link);

        return (announce);
    }
}
