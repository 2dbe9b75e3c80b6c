/*
 * Lets an Apache HttpClient cookie travel in a Parcel, for example inside an Intent or Bundle.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order. The read
 * side always rebuilds the cookie as a BasicClientCookie.
 */
package com.renrolin.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class CookieParcelable implements Parcelable {

	public static final Creator<CookieParcelable> CREATOR = new Creator<CookieParcelable>() {

		@Override
		public CookieParcelable[] newArray(int size) {
			return new CookieParcelable[size];
		}

		@Override
		public CookieParcelable createFromParcel(Parcel source) {
			return new CookieParcelable(source);
		}
	};

	public Cookie cookie;
	
	public Cookie getCookie() {
		return cookie;
	}

	/**
	 * cookie must be set before this runs, since every field is read from it.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cookie.getName());
		dest.writeString(cookie.getValue());
		dest.writeString(cookie.getComment());
		dest.writeString(cookie.getDomain());
		// A missing expiry date is written as -1, which the reader turns back into no date rather
		// than a timestamp.
		dest.writeLong(cookie.getExpiryDate() == null ? -1 : cookie.getExpiryDate().getTime());
		dest.writeString(cookie.getPath());
		dest.writeInt(cookie.getVersion());
		dest.writeInt(cookie.isSecure() ? 1 : 0);

	}

	public CookieParcelable(Cookie cookie) {
		this.cookie = cookie;
	}

	public CookieParcelable(Parcel in) {
		// Java evaluates arguments from left to right, so the first string read is the name and
		// the second is the value.
		BasicClientCookie cookie =  new BasicClientCookie(in.readString(), in.readString());
		cookie.setComment(in.readString());
		cookie.setDomain(in.readString());
		long expiry = in.readLong();
		if(expiry != -1) cookie.setExpiryDate(new Date(expiry));
		cookie.setPath(in.readString());
		cookie.setVersion(in.readInt());
		cookie.setSecure(in.readInt() == 1);
		
		this.cookie = cookie;
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
