package com.talrirex.mobile.images.descriptors;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import java.net.URI;
import java.util.List;

/**
 * Describes a remote image available in several sizes.
 */
public interface RemoteImageDescriptor extends JSONableAndParcelable
{
    /**
     * @param quickURIs - Receives (appended) the URIs of the other sizes, smallest first.
     * @return the URI of the size that best fits the given pixel size, or null if none can be built.
     */
    URI bestURIForSize(int widthPx, int heightPx, List<URI> quickURIs);
}
