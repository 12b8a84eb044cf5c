/*
 * Small static helpers for type-checked casts, trimming strings to null when blank, joining
 * non-blank strings with a separator, formatting Values through a definition pack, and grouping
 * integers with spaces.
 */
package com.talrirex.mobile.misc;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.data.values.defs.ValueDefinitionPack;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;

public final class U
{
    public static <ObjectType> ObjectType get(Object object,
                                              Class<ObjectType> objectClass,
                                              ObjectType defaultObjectValue)
    {
        // A null object fails isInstance, so the default is returned.
        if (objectClass.isInstance(object))
        {
            return objectClass.cast(object);
        }
        return defaultObjectValue;
    }

    public static <ObjectType> ObjectType get(Object object,
                                              Class<ObjectType> objectClass)
    {
        return get(object, objectClass, null);
    }

    /**
     * Trims the string, and turns null, empty or whitespace-only input into null. For example, " a
     * " becomes "a" and "   " becomes null.
     */
    public static String filterString(String originalString)
    {
        String string = null;
        if (originalString == null)
        {
            string = null;
        }
        else
        {
            string = originalString.trim();
            if (string.length() == 0)
            {
                string = null;
            }
        }
        return string;
    }

    public static String filterString(String originalString,
                                      String defaultValue)
    {
        String string = filterString(originalString);
        return string != null ? string : defaultValue;
    }

    /**
     * Blank arguments are skipped, so separators never double up. For example, (", ", "a", " ", "b
     * ") gives "a, b". Returns null when every argument is blank.
     */
    public static String formatStrings(String separator,
                                       String... formatArgs)
    {
        final StringBuilder stringBuilder = new StringBuilder();
        for (String arg : formatArgs)
        {
            String filteredArg = filterString(arg);
            if (filteredArg != null)
            {
                if (stringBuilder.length() > 0)
                {
                    stringBuilder.append(separator);
                }
                stringBuilder.append(filteredArg);
            }
        }
        return stringBuilder.length() > 0 ? stringBuilder.toString() : null;
    }

    /**
     * Each Value is formatted through defPack, and the results are joined with formatStrings'
     * blank-skipping rules.
     */
    public static String formatValues(String separator,
                                      ValueDefinitionPack defPack,
                                      Value... values)
    {
        String[] strings = new String[values.length];
        for (int i = 0, iEnd = values.length; i != iEnd; ++i)
        {
            strings[i] = defPack.format(values[i]);
        }
        return formatStrings(separator, strings);
    }

    public static <Type> Type defaultValue(Type value, Type defaultValue)
    {
        return value != null ? value : defaultValue;
    }

    public static final String formatNumber(int number)
    {
        return numberFormat.format(number);
    }

    /**
     * With no decimal digits and a space as the grouping separator, 1234567 prints as "1 234 567".
     * The other symbols follow the default locale.
     */
    private final static Format numberFormat;

    static
    {
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        numberFormat = new DecimalFormat("#,###", symbols);
    }
}
