/*
 * Round-trips a cookie through an Android Parcel using CookieParcelable. It checks that every
 * field reads back equal, including the secure flag, version and expiry, and that a missing expiry
 * stays null.
 */
package com.renrolin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CookieParcelableTest {

    static Cookie throughParcel(Cookie cookie) {
        Parcel parcel = Parcel.obtain();
        new CookieParcelable(cookie).writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it must be rewound to 0 before reading.
        parcel.setDataPosition(0);
        return CookieParcelable.CREATOR.createFromParcel(parcel).getCookie();
    }

    @Test
    public void cookieReadsBackEqualWithOrWithoutExpiry() {
        BasicClientCookie cookie = new BasicClientCookie("sid", "v1");
        cookie.setComment("c");
        cookie.setDomain("example.test");
        cookie.setPath("/app");
        cookie.setVersion(1);
        cookie.setSecure(true);
        // A fixed millisecond instant, so the equality check compares the exact value that was
        // written.
        cookie.setExpiryDate(new Date(1700000000000L));
        Cookie read = throughParcel(cookie);
        assertEquals("sid", read.getName());
        assertEquals("v1", read.getValue());
        assertEquals("c", read.getComment());
        assertEquals("example.test", read.getDomain());
        assertEquals("/app", read.getPath());
        assertEquals(1, read.getVersion());
        assertTrue(read.isSecure());
        assertEquals(new Date(1700000000000L), read.getExpiryDate());

        // The same cookie with its expiry removed tests the null case.
        cookie.setExpiryDate(null);
        assertNull(throughParcel(cookie).getExpiryDate());
    }
}
