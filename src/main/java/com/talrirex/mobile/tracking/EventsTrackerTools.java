package com.talrirex.mobile.tracking;

import android.content.Context;
import android.content.res.Resources;

import com.talrirex.mobile.logs.CLog;

public class EventsTrackerTools
{
    /******************************************************
     * Public Implementation Details
     ******************************************************/

    /*
        Resource String Prefix:
        "@string/" indicates a string resource name. For example:
        "@string/myRawString" is replaced by the string resource named
        "myRawString" from the strings.xml file, if it exists.

        Template Parameter Prefix and Suffix:
        "$$$" marks the beginning and end strings of a template parameter.
        For example, "Button $$$tapped$$$ pressed" indicates that
        "$$$tapped$$$" is replaced with the value of the key "tapped"
        found in the EventsDataProvider.

        Example String:
                "@string/myRawString"
        Resource String:
                myRawString: "App[$$$appName$$$] version $$$appVersion$$$"
        Data Provider Values:
                appName: MainMenuController
                appVersion: 1.2
        Final Evaluation:
                "App[MainMenuController] version 1.2"
     */

    public static final String TEMPLATE_PARAM_START = "$$$";
    /**
     * Start and end markers are identical, so markers pair up left to right.
     */
    public static final String TEMPLATE_PARAM_END = "$$$";

    /******************************************************
     * Static Methods
     ******************************************************/

    public static String treatDataString(String dataString, EventsDataProvider dataProvider, Context context)
    {
        // Resolves the resource first so the resource text itself can hold template parameters.
        String actualDataString = convertResourceString(dataString, context);
        return _applyTemplateParameters(actualDataString, dataProvider);
    }

    public static String convertResourceString(String originalString, Context resourcesProvider)
    {
        String newString = originalString;
        // If no string resource has that name, the original text is returned unchanged, "@string/"
        // prefix included.
        if (newString.startsWith("@string/"))
        {
            Resources resources = resourcesProvider.getResources();
            String resourceName = newString.substring("@string/".length());
            int strId = resources.getIdentifier(resourceName, "string", resourcesProvider.getPackageName());
            if (strId != 0)
            {
                newString = resources.getString(strId);
            }
        }
        return newString;
    }

    /******************************************************
     * Private Implementation Details
     ******************************************************/

    public static String _applyTemplateParameters(String actualDataString,
                                                  EventsDataProvider dataProvider)
    {
        String dataString = actualDataString;
        StringBuilder treatedDataStringBuilder = new StringBuilder();
        int pos = 0;
        // Copies literal text between parameters as is. For example, "Hi $$$name$$$!" with
        // name=Bob gives "Hi Bob!". A key with no value is dropped from the output and logged.
        final int dataStringLength = dataString.length();
        while (pos < dataStringLength)
        {
            int dataKeyStartTokenIndex = dataString.indexOf(TEMPLATE_PARAM_START, pos);
            if (dataKeyStartTokenIndex >= pos)
            {
                int dataKeyStartIndex = dataKeyStartTokenIndex + TEMPLATE_PARAM_START.length();
                int dataKeyEndIndex = dataString.indexOf(TEMPLATE_PARAM_END, dataKeyStartIndex);
                // With no closing marker, or an empty key as in "$$$$$$", the rest of the string
                // is copied verbatim from pos, markers included.
                if (dataKeyEndIndex > dataKeyStartIndex)
                {
                    String dataKeyString = dataString.substring(dataKeyStartIndex, dataKeyEndIndex);
                    Object data = dataProvider.getEventData(dataKeyString, Object.class);
                    treatedDataStringBuilder.append(dataString, pos, dataKeyStartTokenIndex);
                    if (data != null)
                    {
                        treatedDataStringBuilder.append(data.toString());
                    }
                    else
                    {
                        CLog.w("EventsTrackerTools: No such parameter for key " + dataKeyString);
                    }
                    pos = dataKeyEndIndex + TEMPLATE_PARAM_END.length();
                }
                else
                {
                    treatedDataStringBuilder.append(dataString, pos, dataStringLength);
                    pos = dataStringLength;
                }
            }
            else
            {
                treatedDataStringBuilder.append(dataString, pos, dataStringLength);
                pos = dataStringLength;
            }
        }
        dataString = treatedDataStringBuilder.toString();
        return dataString;
    }
}
