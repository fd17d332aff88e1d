/*
 * Shows one message's title, time, type icon and scrollable content, then updates its stored
 * status off the main thread.
 */
package com.garralin.cloudquery_leader;

import com.garralin.base.bean.GwMessage;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.UserDbManager;

public class MessageDetailActivity extends BaseActivity {

    private ImageView typeIcon;
    private TextView timeView;
    private TextView contentView;
    private GwMessage message;
    private StringBuffer errorMsg = new StringBuffer();

    /**
     * Passes the message as a Serializable extra; onCreate reads it back under the same key.
     */
    public static void start(Context context, GwMessage message){
        Intent intent = new Intent(context, MessageDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("message",message);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);

        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the activity is launched without extras, so this screen must
        // be opened through start.
        message = (GwMessage) bundle.getSerializable("message");
        setTitle(message.title);

        timeView = (TextView) findViewById(R.id.textview_time);
        typeIcon = (ImageView) findViewById(R.id.imageview_type);
        contentView = (TextView) findViewById(R.id.textview_content);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        timeView.setText(message.time);
        // Only types 1 and 4 set an icon; any other type keeps whatever the layout declares.
        switch (message.type){
            case 1:
                typeIcon.setImageResource(R.drawable.ic_message_right);
                break;
            case 4:
                typeIcon.setImageResource(R.drawable.ic_refuse);
                break;
            default:
                break;
        }

        contentView.setText(message.content);
        // Writes status false for this message id on a plain thread so the database call stays off
        // the UI thread.
        new Thread(){
            @Override
            public void run() {
                UserDbManager.getInstance(m_Activity).setMessageStatus(message.id, false, errorMsg);
            }
        }.start();
    }
}
