package com.ralvavia.antivirus.notification.bean;

import org.litepal.crud.DataSupport;

/**
 * One notification intercepted by the cleaner: the posting package, its title and text, when it
 * was posted and the intent (Intent.toUri) that opens it again.
 */
public class NotificationInfoSave extends DataSupport {
    public int id;
    public String packename;
    public String title;
    public String text;
    public long time;
    public String serializeIntent;

    public String getPackename() {
        return packename;
    }
}
