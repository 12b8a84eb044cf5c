/*
 * Builds a plain-text share for an announce and opens the system chooser for it. The detail URL is
 * the universe's site URL followed by the announce link. The share intent carries that URL as its
 * text and has a subject that names the locality when the locality can be formatted. Both share
 * methods first ask which activities can handle the intent and start nothing when none can. The
 * second method also drops any handler whose package or activity name contains "mail".
 */
package com.valrolio.locales.applib.ui.announces.sharing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.formatting.F;

import java.util.ArrayList;
import java.util.List;

public class AnnouncesSharing {

    public static String getAnnounceDetailsUrl(AnnounceModel announce) {

        String announceLink = announce.getLink();

        String universeSiteUrl = announce.getUniverse().getSiteURL();

        // Null when either part is missing; otherwise the two are concatenated with no separator
        // added.
        return ((announceLink != null) && (universeSiteUrl != null) ? universeSiteUrl + announceLink : null);
    }

    public static Intent getAnnounceShareIntent(AnnounceModel announce, Context context) {

        LocalityModel locality = announce.getLocality();

        String localityString = F.formatLocality(locality);

        // A formatted locality selects the subject pattern with a placeholder; otherwise the
        // generic subject is used.
        String subject = (localityString != null ? context.getString(R.string.announce_share_subject_on_x, localityString)
                : context.getString(R.string.announce_share_subject));

        String shareUrl = getAnnounceDetailsUrl(announce);

        return (new Intent(Intent.ACTION_SEND)
                .setData(shareUrl != null ? Uri.parse(shareUrl) : null)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, shareUrl));
    }

    @SuppressLint("DefaultLocale")
    public static void shareAnnounceWithOtherApps(AnnounceModel announce, Context context) {

        Intent share = AnnouncesSharing.getAnnounceShareIntent(announce, context);

        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);

        // The chooser is started only when at least one activity matches the share intent.
        if (!resInfo.isEmpty()) {

            Intent chooserIntent = Intent.createChooser(share, context.getText(R.string.announce_share_title));

            context.startActivity(chooserIntent);

        }
    }

    @SuppressLint("DefaultLocale")
    public static void shareAnnounceWithOtherAppsExceptMailClients(AnnounceModel announce, Context context) {

        List<Intent> targetedShareIntents = new ArrayList<Intent>();

        Intent share = AnnouncesSharing.getAnnounceShareIntent(announce, context);

        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);

        if (!resInfo.isEmpty()) {

            for (ResolveInfo info : resInfo) {

                // Each handler gets a fresh intent, since setPackage pins an intent to a single
                // package.
                Intent targetedShare = AnnouncesSharing.getAnnounceShareIntent(announce, context);

                // Case-insensitive substring test on both the package name and the activity name;
                // a match on either skips the handler.
                if (info.activityInfo.packageName.toLowerCase().contains("mail") ||
                        info.activityInfo.name.toLowerCase().contains("mail")) continue;

                targetedShare.setPackage(info.activityInfo.packageName);

                targetedShareIntents.add(targetedShare);

            }

            // Only mail clients can handle the share
            if (targetedShareIntents.isEmpty()) return;

            // Removing the first intent before toArray keeps it from also appearing among the
            // initial intents, which the chooser lists as extra choices.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), context.getText(R.string.announce_share_title))

                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));

            context.startActivity(chooserIntent);

        }
    }
}
