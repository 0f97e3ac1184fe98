package com.zalsavel.mangarock.android.lib.model.wrapper;

/**
 * Plain holder; unset fields keep Java defaults of null, 0 and false.
 */
public class AutoUpdateWrapper {
    //Url of update file
    public String url;
    //Newest version of update
    public int lastVersion;
    //Description of new update changes
    public String description;
    //This check whether user suppose to update or not
    public boolean isInvalid;
}
