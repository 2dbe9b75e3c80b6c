/*
 * Tests that the feedback screen shows its title, asks the image library for the support image at
 * a fixed URL, and closes when the back view is tapped.
 */
package com.dorrazo.ssgw.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void showsTitleRequestsServiceImageAndBackCloses() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("帮助与反馈", activity.titleView.getText().toString());

        // Glide keeps its pending request in a view tag. The request's private model field holds
        // the requested URL, and reflection reads it.
        Object request = activity.kefuImage.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("https://app.example/APP/Modules/Index/Tpl/default/Public/static/image/kefu.jpg", model.get(request));

        activity.backView.performClick();
        assertTrue(activity.isFinishing());
    }
}
