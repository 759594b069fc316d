/*
 * Drives the text screen through its Next button. Typed text is cut to 20 characters for the title
 * and 50 for the description. An empty field gets an error and stops the move on. Once both fields
 * are filled, the texts land in the static AppStrings fields and the theme screen follows.
 */
package com.pelnovel.video.editor.maker.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import common.AppStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The title and the description. */
@RunWith(RobolectricTestRunner.class)
public class SetTextTest {

    @Test
    public void textsAreLimitedCheckedAndCarriedOn() {
        bajarngisoft_SetTextActivity screen = new AppDriver().openSetText();
        EditText title = screen.findViewById(R.id.edit_title);
        EditText description = screen.findViewById(R.id.edit_description);
        title.setText("A title far longer than twenty");
        description.setText("A description that is much longer than the fifty characters allowed");
        // The 30-character title keeps only its first 20 characters, ending in "longer t".
        assertEquals("A title far longer t", title.getText().toString());
        assertEquals(50, description.length());

        // The title is checked first, then the description; neither empty one goes on.
        title.setText("");
        description.setText("");
        screen.findViewById(R.id.next).performClick();
        assertEquals("Please Enter Text", title.getError().toString());
        // The description stays unmarked because the empty title is reported first.
        assertNull(description.getError());
        title.setText("My Intro");
        screen.findViewById(R.id.next).performClick();
        assertEquals("Please Enter Text", description.getError().toString());
        // No screen is started while either field is empty.
        assertNull(shadowOf(screen).getNextStartedActivity());

        description.setText("A short film");
        screen.findViewById(R.id.next).performClick();
        AppDriver.next(screen, bajarngisoft_SetThemeActivity.class);
        // Both texts are read back from static fields, so they outlive the screen that set them.
        assertEquals("My Intro", AppStrings.title);
        assertEquals("A short film", AppStrings.description);
    }
}
