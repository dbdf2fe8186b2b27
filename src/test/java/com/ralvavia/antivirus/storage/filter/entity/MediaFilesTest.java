/*
 * Checks two rules of the media file entities. Equality and hash code depend only on the path,
 * even across the video and image types. A video file written to a Parcel reads back with every
 * field it set.
 */
package com.ralvavia.antivirus.storage.filter.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaFilesTest {

    @Test
    public void filesAreOneByPathAndSurviveAParcel() {
        VideoFile video = new VideoFile();
        video.path = "/sdcard/DCIM/a.mp4";
        video.size = 42;
        video.selected = true;
        video.duration = 9000;
        video.resolution = "1920x1080";
        ImageFile image = new ImageFile();
        image.path = "/sdcard/DCIM/a.mp4";
        // Same path but a different class and no other fields set, yet the two are equal, so
        // equals ignores the runtime type and every field but the path.
        assertTrue(video.equals(image));
        assertEquals(video.hashCode(), image.hashCode());
        assertFalse(video.equals(null));
        // An AudioFile with no path is not equal to a file that has one.
        assertFalse(video.equals(new AudioFile()));

        Parcel parcel = Parcel.obtain();
        video.writeToParcel(parcel, 0);
        // Writing leaves the parcel position at the end, so it has to be rewound to 0 before
        // reading.
        parcel.setDataPosition(0);
        VideoFile back = VideoFile.CREATOR.createFromParcel(parcel);
        assertEquals(video.path, back.path);
        assertEquals(42, back.size);
        assertTrue(back.selected);
        assertEquals(9000, back.duration);
        assertEquals("1920x1080", back.resolution);
    }
}
