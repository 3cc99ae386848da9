/*
 * Stand-in for com.google.android.gms.appindexing.Action of Google App Indexing
 * (com.google.android.gms:play-services-appindexing), which no registry here serves. Only the
 * members the app calls.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

import java.util.Objects;

public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private final String type;
    private final String title;
    private final Uri webUrl;
    private final Uri appUri;

    private Action(String type, String title, Uri webUrl, Uri appUri) {
        this.type = type;
        this.title = title;
        this.webUrl = webUrl;
        this.appUri = appUri;
    }

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action(type, title, webUrl, appUri);
    }

    /** Equal fields make equal actions, so an end call matches the start of an identical one. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Action)) {
            return false;
        }
        Action other = (Action) o;
        return Objects.equals(type, other.type) && Objects.equals(title, other.title)
                && Objects.equals(webUrl, other.webUrl) && Objects.equals(appUri, other.appUri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, title, webUrl, appUri);
    }
}
