/*
 * Runs a startup check of root status, GPS and an orientation sensor, then either moves on to
 * LoginActivity or leaves the user an exit button. initViews reads all three results at once
 * through PhoneUtil, and the three start methods spin each row's icon and post messages 1, 2 and 3
 * to checkHandler at 500, 1000 and 1500 ms so the outcomes appear one by one. Each message settles
 * its row and counts toward finishedChecks; a rooted device or a missing GPS or orientation sensor
 * makes actionButton visible as an exit button. Once all three have arrived, an actionButton still
 * GONE means every check passed, and the activity forwards to login by itself.
 */
package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.PhoneUtil;

public class DetectActivity extends Activity {
    private TextView backButton;
    private ImageView exitIcon;
    private ImageView rootIcon;
    private TextView rootText;
    private ImageView gpsIcon;
    private TextView gpsText;
    private ImageView orientationIcon;
    private TextView orientationText;

    private TextView actionButton;
    private RotateAnimation rootAnimation;
    private RotateAnimation gpsAnimation;
    private RotateAnimation orientationAnimation;
    private boolean isRooted;
    private boolean hasGps;
    private boolean hasOrientationSensor;
    /**
     * Counts handled check messages; each of messages 1 to 3 is posted once, so the final decision
     * below runs once, on the third.
     */
    private int finishedChecks = 0;

    /**
     * Created during field initialisation on the UI thread, so it delivers on the main looper and
     * may update views directly.
     */
    private Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    finishedChecks++;
                    rootAnimation.cancel();
                    if (!isRooted) {
                        rootIcon.setImageResource(R.drawable.option_right);
                        rootText.setText("设备未ROOT");
                    } else {
                        rootIcon.setImageResource(R.drawable.option_question);
                        rootText.setText("设备已ROOT");
                        gpsAnimation.cancel();
                        orientationAnimation.cancel();
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText("退出");
                        actionButton.setBackgroundResource(R.drawable.button_vertical_selector);
                        exitIcon.setImageResource(R.drawable.return_button);
                    }
                    break;
                case 2:
                    finishedChecks++;
                    gpsAnimation.cancel();
                    // Missing GPS cancels only the orientation spinner, since the root row was
                    // already settled by message 1, posted 500 ms earlier on the same handler.
                    if (!hasGps) {
                        gpsIcon.setImageResource(R.drawable.option_question);
                        gpsText.setText("不具备GPS定位功能");
                        orientationAnimation.cancel();
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText("退出");
                        actionButton.setBackgroundResource(R.drawable.button_vertical_selector);
                        exitIcon.setImageResource(R.drawable.return_button);
                    } else {
                        gpsIcon.setImageResource(R.drawable.option_right);
                        gpsText.setText("具备GPS定位功能");
                    }
                    break;
                case 3:
                    finishedChecks++;
                    orientationAnimation.cancel();
                    if (!hasOrientationSensor) {
                        orientationText.setText("不具备方向传感器");
                        orientationIcon.setImageResource(R.drawable.option_question);
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText("退出");
                        actionButton.setBackgroundResource(R.drawable.button_vertical_selector);
                        exitIcon.setImageResource(R.drawable.return_button);
                    } else {
                        orientationText.setText("具备方向传感器");
                        orientationIcon.setImageResource(R.drawable.option_right);
                    }
                    break;
            }

            // Example: not rooted, GPS present, no orientation sensor; messages 1 and 2 leave the
            // button alone, message 3 makes it VISIBLE, so this branch only resets the exit icon
            // and the user stays here. If no message revealed the button, it still reports GONE
            // and the user is forwarded to LoginActivity.
            if(finishedChecks==3){
                if (actionButton.getVisibility()==View.GONE){
                    exitIcon.setImageResource(R.drawable.return_button_pressed);
                    startActivity(new Intent(DetectActivity.this, LoginActivity.class));
                    finish();
                }else{
                    exitIcon.setImageResource(R.drawable.return_button);
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_detect);

        initViews();
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.back_button);
        exitIcon = (ImageView) findViewById(R.id.exit_icon);
        rootIcon = (ImageView) findViewById(R.id.root_icon);
        rootText = (TextView) findViewById(R.id.root_text);
        gpsIcon = (ImageView) findViewById(R.id.gps_icon);
        gpsText = (TextView) findViewById(R.id.gps_text);
        orientationIcon = (ImageView) findViewById(R.id.orientation_icon);
        orientationText = (TextView) findViewById(R.id.orientation_text);
        actionButton = (TextView) findViewById(R.id.action_button);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the label "开始使用" also opens LoginActivity; any other label, such as the
                // "退出" set by a failed check, just closes this screen.
                if (actionButton.getText().toString().equals("开始使用")) {
                    startActivity(new Intent(DetectActivity.this, LoginActivity.class));
                }
                finish();
            }
        });

        // All three results are computed here, synchronously, before any animation starts; the
        // delayed messages only stagger when they are shown.
        isRooted = PhoneUtil.isRoot();
        hasGps = PhoneUtil.hasGPS(this);
        hasOrientationSensor = PhoneUtil.hasOrientationSensor(this);
        startRootCheck();
        startGpsCheck();
        startOrientationCheck();
    }

    private void startRootCheck() {
        // One full turn about the icon's own centre; 1500 ms with repeat count 1 plays it twice,
        // 3000 ms in all, longer than the last message at 1500 ms, so the handler's cancel()
        // normally ends each spin. fillAfter keeps the final rotation applied afterwards.
        rootAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rootAnimation.setInterpolator(linearInterpolator);
        rootAnimation.setDuration(1500);
        rootAnimation.setRepeatCount(1);
        rootAnimation.setFillAfter(true);
        rootIcon.setAnimation(rootAnimation);

        checkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkHandler.sendEmptyMessage(1);
            }
        }, 500);
    }

    private void startGpsCheck() {
        gpsAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        gpsAnimation.setInterpolator(linearInterpolator);
        gpsAnimation.setDuration(1500);
        gpsAnimation.setRepeatCount(1);
        gpsAnimation.setFillAfter(true);
        // The 10 ms start offset puts this spin slightly behind the root icon's; otherwise it is
        // set up the same way.
        gpsAnimation.setStartOffset(10);
        gpsIcon.setAnimation(gpsAnimation);


        // 1000 ms places the GPS result after the root result at 500 ms, so rows resolve in the
        // order root, GPS, orientation.
        checkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkHandler.sendEmptyMessage(2);
            }
        }, 1000);
    }

    private void startOrientationCheck() {
        orientationAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        orientationAnimation.setInterpolator(linearInterpolator);
        orientationAnimation.setDuration(1500);
        orientationAnimation.setRepeatCount(1);
        orientationAnimation.setFillAfter(true);
        orientationAnimation.setStartOffset(10);
        orientationIcon.setAnimation(orientationAnimation);

        // 1500 ms makes this the last of the three messages, the one that brings finishedChecks to
        // 3.
        checkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkHandler.sendEmptyMessage(3);
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops delayed runnables and messages still queued; without this, leaving before 1500 ms
        // would let pending messages keep updating views and could still start LoginActivity after
        // this screen is gone.
        checkHandler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
    }
}
