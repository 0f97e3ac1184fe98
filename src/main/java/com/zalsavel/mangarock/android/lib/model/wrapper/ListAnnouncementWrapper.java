package com.zalsavel.mangarock.android.lib.model.wrapper;

import com.zalsavel.mangarock.android.lib.model.Announcement;

import java.util.List;

/**
 * Unset fields keep Java defaults: false, 0 and a null list.
 */
public class ListAnnouncementWrapper {
    //marking this list is invalid
    public boolean invalid;
    //when no updates available, just use old list
    public boolean noUpdated;
    //last update on server
    public long lastUpdate;
    //list of annoucements
    public List<Announcement> announcements;
}
