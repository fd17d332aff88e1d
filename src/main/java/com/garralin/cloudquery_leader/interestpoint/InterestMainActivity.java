/*
 * Hosts the saved-points screen: a title bar with a back button and two tabs, above a container
 * that holds InterestListFragment. onCreate registers the activity with ActivityCollector, binds
 * the views, and adds the list fragment only when the container has none, so a recreated activity
 * reuses the fragment its FragmentManager restored. The local tab reshows that fragment, and the
 * online tab only shows a toast. onDestroy removes the activity from ActivityCollector.
 */
package com.garralin.cloudquery_leader.interestpoint;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.interestpoint.fragment.InterestListFragment;
import com.garralin.cloudquery_leader.util.ActivityCollector;

public class InterestMainActivity extends FragmentActivity implements View.OnClickListener {

    //返回
    private LinearLayout backMenu;
    //标题
    private TextView titleName;
    //收藏点
    private TextView localInterest;
    //外部收藏点
    private TextView onlineInterest;

    private FragmentManager fragmentManager;
    /**
     * The single fragment in the container; setupContent sets it and onClick reads it.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_main);
        ActivityCollector.addActivity(this);
        fragmentManager = getSupportFragmentManager();
        // initView must run before setupContent, because setupContent attaches listeners to the
        // views it finds.
        initView();
        setupContent();
    }

    private void setupContent() {
        backMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        localInterest.setOnClickListener(this);
        onlineInterest.setOnClickListener(this);
        // After recreation the FragmentManager has already restored the fragment, so adding
        // another here would stack a second copy in the container.
        currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if (currentFragment == null) {
            currentFragment = new InterestListFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, currentFragment);
            fragmentTransaction.show(currentFragment);
            fragmentTransaction.commit();
        }
        // The local tab is marked selected at start, and nothing in this class changes that
        // selection later.
        localInterest.setSelected(true);
    }

    private void initView() {
        backMenu = findViewById(R.id.menu_back);
        titleName = findViewById(R.id.show_value);
        titleName.setText("收藏点");
        localInterest = findViewById(R.id.interest_point);
        onlineInterest = findViewById(R.id.online_point);
        FrameLayout fragmentContainer = findViewById(R.id.fragment_container);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.online_point:
                Toast.makeText(InterestMainActivity.this, "外部收藏点功能暂无开放", Toast.LENGTH_SHORT).show();
                break;
            case R.id.interest_point:
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Nothing in this class hides the fragment, so this show leaves a visible fragment
                // as it is.
                fragmentTransaction.show(currentFragment);
                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so the collector holds no finished activity.
        ActivityCollector.removeActivity(this);
    }
}
