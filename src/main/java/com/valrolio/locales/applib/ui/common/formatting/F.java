/*
 * Turns locality names, timestamps and search criteria models into display strings for the UI.
 * Every method is static and keeps no state, and a null model gives null rather than an exception.
 * Price, area and room-count values go through format(int, String, Context), which gets an
 * IntegerValueDef by identifier from the AnnouncePropertyHelperSingleton instance and lets it
 * render the number. formatRange builds on that to choose a "from", "up to" or "from-to" resource
 * string.
 */
package com.valrolio.locales.applib.ui.common.formatting;

import android.content.Context;
import android.text.format.DateFormat;

import com.talrirex.mobile.data.values.defs.IntegerValueDef;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.announces.values.PropertyTypeValue;
import com.valrolio.core.model.criterias.AreaCriteriaModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.core.model.criterias.NumberOfRoomsCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.locales.applib.R;

import java.util.List;

public final class F {

    /**
     * Returns the zip code alone when locality is null, so (null, null) gives null. For example
     * ("Lyon", "69001") gives "Lyon (69001)" and ("Lyon", null) gives "Lyon".
     */
    public static final String formatLocality(String locality, String zipCode) {
        String result = zipCode;
        if (locality != null) {
            if (zipCode != null) {
                result = String.format("%s (%s)", locality, zipCode);
            } else {
                result = locality;
            }
        }       
        return result;
    }
    
    /**
     * A null model yields null instead of calling the two-string overload.
     */
    public static final String formatLocality(LocalityModel locality) {
        return (locality == null) ? null : formatLocality(locality.getName(), locality.getPostalCode());
    }

    /**
     * Non-positive timestamps return null; any other millisecond value is rendered with a fixed
     * day/month/year pattern.
     */
    public static CharSequence formatDate(long timestamp) {
        // TODO proper localization
        return (timestamp > 0) ? DateFormat.format("dd/MM/yyyy", timestamp) : null;
    }
    
    /**
     * CRITERIA FORMATTING
     */
    public static String format(LocalitiesCriteriaModel localitiesCriteria, Context context) {
        String result = null;
        if (localitiesCriteria != null) {
            // The list is used without a null check, so the criteria model must supply a non-null
            // list.
            final List<LocalityModel> localities = localitiesCriteria.getLocalities();
            // Only exactly one locality with a positive range gets the radius wording. Every other
            // case, including an empty list or range 0, passes all names with the comma separator
            // resource to U.formatStrings.
            if ((localities.size() == 1) && (localitiesCriteria.getRange() > 0)) {
                result = context.getString(R.string.criteria_localities_x_km_around_x, localities.get(0).getName(), U.formatNumber(localitiesCriteria.getRange()));
            } else {
                final String[] localitiesNames = new String[localities.size()];
                for (int i = 0, iEnd = localities.size(); i != iEnd; ++i) {
                    localitiesNames[i] = localities.get(i).getName();
                }
                result = U.formatStrings(context.getString(R.string.separators_comma), localitiesNames);
            }
        }
        return result;
    }
    public static String format(PropertyTypesCriteriaModel propertyTypesCriteria, Context context) {
        String result = null;
        if (propertyTypesCriteria != null) {
            final List<PropertyTypeValue> propertyTypes = propertyTypesCriteria.getPropertyTypes();
            final String[] propertyTypesNames = new String[propertyTypes.size()];
            // One helper instance is fetched before the loop and reused to render each property
            // type in list order.
            final AnnouncePropertyHelper announcePropertyHelper = AnnouncePropertyHelperSingleton.getInstance(context);
            for (int i = 0, iEnd = propertyTypes.size(); i != iEnd; ++i) {
                propertyTypesNames[i] = announcePropertyHelper.format(propertyTypes.get(i));
            }
            result = U.formatStrings(context.getString(R.string.separators_comma), propertyTypesNames);
        }
        return result;
    }
    public static String format(int value, String valueDefIdentifier, Context context) {
        final AnnouncePropertyHelper announcePropertyHelper = AnnouncePropertyHelperSingleton.getInstance(context);
        // When this lookup returns null the method returns null, which formatRange treats as no
        // text for that bound.
        final IntegerValueDef valueDef = announcePropertyHelper.getClassedDefinition(valueDefIdentifier, IntegerValueDef.class);
        return (valueDef != null) ? valueDef.format(value, null) : null;
    }
    /**
     * These three shortcuts call format(int, String, Context) with fixed definition identifiers
     * and pass on its null result when the lookup fails.
     */
    public static String formatPrice(int price, Context context) {
        return format(price, "PriceDef", context);
    }
    public static String formatArea(int area, Context context) {
        return format(area, "AreaDef", context);
    }
    public static String formatNumberOfRooms(int numberOfRooms, Context context) {
        return format(numberOfRooms, "NumberOfRoomsDef", context);
    }

    /**
     * Zero or negative bounds count as unset. For example, (50, 50) gives only the formatted 50,
     * (50, 0) gives the "from" string, (0, 90) the "up to" string, (50, 90) the "from-to" string,
     * and (0, 0) gives null.
     */
    public static String formatRange(int min, int max, String valueDefIdentifier, Context context) {
        String result = null;
        if ((min == max) && (min != 0)) {
            result = format(min, valueDefIdentifier, context);
        } else {
            final String minText = (min > 0) ? format(min, valueDefIdentifier, context) : null;
            final String maxText = (max > 0) ? format(max, valueDefIdentifier, context) : null;
            if (minText != null) {
                if (maxText != null) {
                    result = context.getString(R.string.range_from_x_to_x, minText, maxText);
                } else {
                    result = context.getString(R.string.range_from_x, minText);
                }
            } else if (maxText != null) {
                result = context.getString(R.string.range_upto_x, maxText);
            }
        }
        return result;
    }
    /**
     * The three criteria overloads differ only in which min and max getters feed formatRange. The
     * identifier is passed through so the caller picks the definition.
     */
    public static String format(PriceCriteriaModel priceCriteria, String valueDefIdentifier, Context context) {
        String result = null;
        if (priceCriteria != null) {
            result = formatRange(priceCriteria.getPriceMin(), priceCriteria.getPriceMax(), valueDefIdentifier, context);
        }
        return result;
    }
    public static String format(AreaCriteriaModel areaCriteria, String valueDefIdentifier, Context context) {
        String result = null;
        if (areaCriteria != null) {
            result = formatRange(areaCriteria.getAreaMin(), areaCriteria.getAreaMax(), valueDefIdentifier, context);
        }
        return result;
    }
    public static String format(NumberOfRoomsCriteriaModel numberOfRoomsCriteria, String valueDefIdentifier, Context context) {
        String result = null;
        if (numberOfRoomsCriteria != null) {
            result = formatRange(numberOfRoomsCriteria.getNumberOfRoomsMin(), numberOfRoomsCriteria.getNumberOfRoomsMax(), valueDefIdentifier, context);
        }
        return result;
    }
}
