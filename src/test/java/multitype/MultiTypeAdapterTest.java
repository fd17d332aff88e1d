package multitype;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import multitype.core.ItemClickListener;
import multitype.core.ItemViewDelegate;
import multitype.core.ItemViewHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One list shows items of several classes, each through the delegate registered for it. */
@RunWith(RobolectricTestRunner.class)
public class MultiTypeAdapterTest {

    static class Label extends ItemViewDelegate<Object> {
        final String prefix;
        Label(String prefix) { this.prefix = prefix; }
        @Override public int getLayoutId() { return android.R.layout.simple_list_item_1; }
        @Override public void convert(ItemViewHolder holder, Object item, int position) {
            TextView text = holder.getView(android.R.id.text1);
            text.setText(prefix + item);
        }
    }

    @Test
    public void listShowsEachItemThroughItsDelegateAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        final List<Object> clicked = new ArrayList<>();
        MultiTypeAdapter adapter = new MultiTypeAdapter()
                .register(String.class, new Label("text "))
                .register(Integer.class, new Label("number "));
        adapter.setItems(Arrays.asList("a", 2, "c"));
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override public void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                clicked.add(item);
            }
            @Override public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                return false;
            }
        });
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(3, list.getChildCount());
        assertEquals("text a", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("number 2", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(2));
        list.getChildAt(1).performClick();
        assertEquals(Arrays.<Object>asList(2), clicked);
    }
}
