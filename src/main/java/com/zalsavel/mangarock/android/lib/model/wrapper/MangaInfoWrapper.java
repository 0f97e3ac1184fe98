/*
 * Bundles one manga with status flags about fetching it (invalid, not available, licensed, not
 * updated) and the ids of newly found chapters.
 */
package com.zalsavel.mangarock.android.lib.model.wrapper;

import com.zalsavel.mangarock.android.lib.model.Manga;

import java.util.List;

public class MangaInfoWrapper
{
    public Manga manga;
    public boolean isInvalid;
    public boolean isNotAvailable;
    public boolean isLicensed;
    public boolean isNotUpdated;
    public List<Integer> newChapterIds;
}
