/*
 * Builds platform Intents for dialing a phone number, sending an email and showing a labelled
 * point on a map.
 */
package com.talrirex.mobile.misc;

import android.content.Intent;
import android.net.Uri;

public final class C
{
    public static Intent createIntentForCalling(String phoneNumber)
    {
        // The number is inserted into the tel: URI without encoding.
        Uri phoneNumberUri = Uri.parse(String.format("tel:%s", phoneNumber));
        return new Intent(Intent.ACTION_VIEW, phoneNumberUri);
    }

    public static Intent createIntentForEmailing(String[] destAddresses, String subject, String body)
    {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        intent.setType("message/rfc822");
        // Null or empty arguments are left out of the intent rather than added as empty extras.
        if (destAddresses != null && destAddresses.length > 0)
        {
            intent.putExtra(Intent.EXTRA_EMAIL, destAddresses);
        }
        if (subject != null)
        {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null)
        {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        return intent;
    }

    public static Intent createIntentForMaps(double latitude, double longitude, String text)
    {
        // Only the label is URI-encoded. The doubles print through %s, so 48.85 and 2.35 with
        // label "A" give geo:0,0?q=48.85,2.35 (A).
        String uriString = String.format("geo:0,0?q=%s,%s (%s)",
                                         latitude,
                                         longitude,
                                         Uri.encode(text));
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
    }
}
