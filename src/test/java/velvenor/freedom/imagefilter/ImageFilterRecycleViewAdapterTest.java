package velvenor.freedom.imagefilter;

import static com.seltanex.timehut.uploader.UploadTestSupport.photoFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * L3: the filter list offers the filters by name and hands the one picked on; the helper applies
 * it (GPUImage needs OpenGL, which Robolectric lacks: a filter that fails gives the photo back).
 */
@RunWith(StandInRunner.class)
public class ImageFilterRecycleViewAdapterTest {

    @Test
    public void picksAFilterAndTheHelperAppliesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageFilterRecycleViewAdapter adapter = new ImageFilterRecycleViewAdapter(true);
        adapter.setShowFilterName(true);
        List<ImageFilterModel.FILTER> picked = new ArrayList<>();
        adapter.setImageFilterChangeListener((index, filter) -> picked.add(filter));
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 300);

        assertEquals(adapter.getItemCount(), rv.getChildCount());
        View first = rv.getChildAt(0);
        assertEquals(Global.getString(R.string.image_filter_normal),
                ((TextView) first.findViewById(R.id.image_filter_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.image_cover).getVisibility());
        first.performClick();
        assertEquals(1, picked.size());
        assertSame(adapter.getCurrentFilter(), picked.get(0));

        // The picked filter goes to the helper: the original filter keeps the photo itself.
        File photo = photoFile("IMG_8001.jpg", 1000);
        assertEquals(photo.getPath(), ImageFilterHelper.filterImage(photo.getPath(), picked.get(0)));
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        assertSame(bmp, ImageFilterHelper.filterImage(bmp, picked.get(0).name()));
        // A filter that cannot be applied (here: no OpenGL) gives the photo back unfiltered.
        assertSame(bmp, ImageFilterHelper.filterImage(bmp, ImageFilterModel.FILTER.SEPIA.name()));
    }
}
