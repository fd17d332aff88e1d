package com.example.tool.camrea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.example.tool.R;
import com.example.tool.camrea.bean.PhotoBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;

/** The evidence preview pages through the photo and the video just taken and returns the choice. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pagesPhotoAndVideoThenConfirms() throws Exception {
        File photo = tmp.newFile("shot.jpg");
        File video = tmp.newFile("clip.mp4");
        ArrayList<PhotoBean> photos = new ArrayList<>();
        photos.add(new PhotoBean(video.getPath(), video.getName(), "夹角:30", null, null));
        photos.add(new PhotoBean(photo.getPath(), photo.getName(), null, null, null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreView.class)
                .putExtra(ImagePreView.IMAGES_LIST_KEY, photos);

        ActivityController<ImagePreView> controller = Robolectric.buildActivity(ImagePreView.class, intent).setup();
        ImagePreView screen = controller.get();
        ViewPager pager = screen.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // the newest capture, a video, is the first page, with its play control
        assertNotNull(pager.findViewById(0).findViewById(R.id.videoView));
        screen.viewPager.setCurrentItem(1);
        assertTrue(pager.findViewById(1).findViewById(R.id.pv_image) instanceof ImageView);

        screen.findViewById(R.id.ivImgSelect).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }
}
