/*
 * A push message reduced to an optional notification (title and body) and an optional data Uri. It
 * is Parcelable so it can be put in an Intent extra and broadcast. The outer class writes the Uri
 * and then the nested Notification as parcelables, and the Parcel constructor reads them back in
 * that same order. The nested Notification can be built from a Firebase
 * RemoteMessage.Notification, from two strings, or from a Parcel. Either field may be null, since
 * writeParcelable and readParcelable carry nulls through.
 */
package com.cyvivex.ordering.common.model.messaging;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.messaging.RemoteMessage;

public class CloudMessage implements Parcelable {
    private Notification notification;
    private Uri data;

    public CloudMessage() {
    }

    public Notification getNotification() {
        return this.notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public Uri getData() {
        return this.data;
    }

    public void setData(Uri data) {
        this.data = data;
    }

    public void writeToParcel(Parcel parcel, int part) {
        // The order here, data first and then notification, must match the reads in the Parcel
        // constructor.
        parcel.writeParcelable(this.data, part);
        parcel.writeParcelable(this.notification, part);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<CloudMessage> CREATOR = new Creator<CloudMessage>() {
        public CloudMessage createFromParcel(Parcel parcel) {
            return new CloudMessage(parcel);
        }

        public CloudMessage[] newArray(int size) {
            return new CloudMessage[size];
        }
    };

    protected CloudMessage(Parcel parcel) {
        // Reads in the same order as writeToParcel; swapping the two reads would mix up the types.
        this.data = (Uri) parcel.readParcelable(getClass().getClassLoader());
        this.notification = (Notification) parcel.readParcelable(Notification.class.getClassLoader());
    }

    public static class Notification implements Parcelable {
        private String title;
        private String body;

        /**
         * Stores a() as the title and b() as the body of the Firebase notification.
         */
        public Notification(RemoteMessage.Notification notification) {
            this.title = notification.a();
            this.body = notification.b();
        }

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return this.title;
        }

        public String getBody() {
            return this.body;
        }

        public void writeToParcel(Parcel parcel, int part) {
            // The title must be written before the body, to match the reads in the Parcel
            // constructor.
            parcel.writeString(this.title);
            parcel.writeString(this.body);
        }

        public int describeContents() {
            return 0;
        }

        public static final Creator<Notification> CREATOR = new Creator<Notification>() {
            public Notification createFromParcel(Parcel parcel) {
                return new Notification(parcel);
            }

            public Notification[] newArray(int size) {
                return new Notification[size];
            }
        };

        protected Notification(Parcel parcel) {
            this.title = parcel.readString();
            this.body = parcel.readString();
        }
    }
}
