package com.garralin.cloudquery_leader.help;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.entity.AnswerName;
import com.garralin.cloudquery_leader.help.adapter.QuestionAnswerAdapter;
import com.garralin.cloudquery_leader.help.bean.Answer;
import com.garralin.cloudquery_leader.help.bean.HelpQuestion;

import java.util.ArrayList;
import java.util.List;

/** One help question the user asked (the one the help page handed on) with the answers kept for it. */
public class HelpAnswerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurveyApp app = (SurveyApp) getApplication();
        HelpQuestion question = (HelpQuestion) app.getHelpQuestion();
        List<Answer> answers = new ArrayList<>();
        StringBuffer error = new StringBuffer();
        if (question != null) {
            HelpDbManager.getInstance(this).loadAnswers(question.getId(), answers, error);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView content = new TextView(this);
        content.setText(question == null ? "" : question.getContent());
        root.addView(content);
        TextView state = new TextView(this);
        state.setText(question == null ? "" : "【" + question.getSolveState() + "】" + question.getCreateTime());
        root.addView(state);
        TextView none = new TextView(this);
        none.setText(answers.isEmpty() ? "暂无回复" : "");
        root.addView(none);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new QuestionAnswerAdapter(app, app.getUserID(), true, answers, AnswerName.expertQuestion_Support));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
