/*
 * A full-screen splash that plays an animated GIF, then closes itself either when the skip view is
 * tapped or after the animation's length plus 200 ms. setType and setResourceId must be called
 * before the dialog is first shown, because onCreate reads both values. On dismissal, type 1 or 2
 * writes a true flag under its own key in the "gif" preferences file, so callers can check it and
 * avoid showing the splash again.
 */
package com.garralin.cloudquery_leader.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;

public class GifDialog extends Dialog {
    private Context context;
    /**
     * Types 1 and 2 pick the built-in animation and choose which preference key is set on
     * dismissal. Other values do neither.
     */
    private int gifType;
    /**
     * Zero means "no override". Any nonzero value replaces the animation chosen by gifType,
     * because it is applied after it.
     */
    private int resourceId;
    public GifDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    public void setType(int type){
        this.gifType = type;
    }
    public void setResourceId(int id){
        this.resourceId=id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gifdialog);
        MyGifView myGifView = (MyGifView) findViewById(R.id.mgv_view);

        if (gifType==1 || gifType==2){
            myGifView.setMovieResource(R.raw.jikebao);
        }
        if(resourceId!=0){
            myGifView.setMovieResource(resourceId);
        }
        TextView jump = (TextView) findViewById(R.id.jump);
        jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Handler handler = new Handler();
        // The delay follows the movie length. A 3000 ms animation, for example, closes the dialog
        // at 3200 ms. The extra 200 ms lets the last frame stay visible for a moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
       }, myGifView.getMovieTime()+200);

       // The preferences are written on every kind of dismissal, whether by skip, by timer or
       // otherwise. Types other than 1 and 2 commit an editor that holds no changes.
       this.setOnDismissListener(new OnDismissListener() {
           @SuppressLint("CommitPrefEdits")
           @Override
           public void onDismiss(DialogInterface dialog) {
               SharedPreferences gifPref = context.getSharedPreferences("gif", Context.MODE_PRIVATE);
               SharedPreferences.Editor gifEdit = gifPref.edit();
               if (gifType == 1){
                   gifEdit.putBoolean("isHome",true);
               }else if (gifType == 2){
                   gifEdit.putBoolean("isNewAdd",true);
               }
               // commit writes synchronously on the calling thread, so the flag is already stored
               // by the time onDismiss returns.
               gifEdit.commit();
           }
       });

    }
}
