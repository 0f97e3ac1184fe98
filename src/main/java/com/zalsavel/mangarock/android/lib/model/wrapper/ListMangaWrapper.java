/*
 * Carries a list of manga with a timestamp and a not-available flag, which starts out false.
 */
package com.zalsavel.mangarock.android.lib.model.wrapper;

import com.zalsavel.mangarock.android.lib.model.Manga;

import java.util.List;

public class ListMangaWrapper {

    public long timestamp;
    public boolean isNotAvailable = false;
    public List<Manga> mangas;
}
