/*
 * Checks that the home screen's image and video buttons start FlipImage and FlipVideo.
 * getNextStartedActivity removes each intent as it reads it, so the two asserts see the starts in
 * click order.
 */
package com.torrilia.rotateflipvideosandimages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeButtonsOpenTheTools() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        home.findViewById(R.id.image).performClick();
        assertEquals(FlipImage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.video).performClick();
        assertEquals(FlipVideo.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
