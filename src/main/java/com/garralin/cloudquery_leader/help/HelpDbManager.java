package com.garralin.cloudquery_leader.help;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garralin.cloudquery_leader.help.bean.Answer;
import com.garralin.cloudquery_leader.help.bean.HelpQuestion;
import com.garralin.cloudquery_leader.help.bean.QuestionAnswerPic;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user's help questions, their pictures and the answers on the device (help.db), so
 * the help page can show them offline and knows which questions are answered.
 */
public class HelpDbManager extends SQLiteOpenHelper {
    private static HelpDbManager instance;

    public static synchronized HelpDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new HelpDbManager(context.getApplicationContext());
        }
        return instance;
    }

    private HelpDbManager(Context context) {
        super(context, "help.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table question (id text primary key, content text, createTime text, replyTime text, level text,"
                + " status text, phone text, phoneModel text, osVersion text, answer text)");
        db.execSQL("create table question_pic (questionId text, path text, url text)");
        db.execSQL("create table answer (questionId text, content text, replierId text, replierName text, replyTime text,"
                + " primary key (questionId, replyTime))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean saveQuestion(HelpQuestion question, StringBuffer error) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("id", question.getId());
            values.put("content", question.getContent());
            values.put("createTime", question.getCreateTime());
            values.put("replyTime", question.getReplyTime());
            values.put("level", question.getLevel());
            values.put("status", question.getStatus());
            values.put("phone", question.getPhone());
            values.put("phoneModel", question.getPhoneModel());
            values.put("osVersion", question.getOsVersion());
            values.put("answer", question.getAnswer());
            db.insertWithOnConflict("question", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.delete("question_pic", "questionId = ?", new String[]{question.getId()});
            if (question.getPics() != null) {
                for (QuestionAnswerPic pic : question.getPics()) {
                    ContentValues p = new ContentValues();
                    p.put("questionId", question.getId());
                    p.put("path", pic.getPath());
                    p.put("url", pic.getUrl());
                    db.insert("question_pic", null, p);
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            error.append(e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public boolean loadQuestions(List<HelpQuestion> questions, StringBuffer error) {
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.query("question", null, null, null, null, null, "createTime desc")) {
            while (c.moveToNext()) {
                HelpQuestion q = new HelpQuestion();
                q.setId(c.getString(c.getColumnIndexOrThrow("id")));
                q.setContent(c.getString(c.getColumnIndexOrThrow("content")));
                q.setCreateTime(c.getString(c.getColumnIndexOrThrow("createTime")));
                q.setReplyTime(c.getString(c.getColumnIndexOrThrow("replyTime")));
                q.setLevel(c.getString(c.getColumnIndexOrThrow("level")));
                q.setStatus(c.getString(c.getColumnIndexOrThrow("status")));
                q.setPhone(c.getString(c.getColumnIndexOrThrow("phone")));
                q.setPhoneModel(c.getString(c.getColumnIndexOrThrow("phoneModel")));
                q.setOsVersion(c.getString(c.getColumnIndexOrThrow("osVersion")));
                q.setAnswer(c.getString(c.getColumnIndexOrThrow("answer")));
                List<QuestionAnswerPic> pics = new ArrayList<>();
                try (Cursor p = db.query("question_pic", null, "questionId = ?", new String[]{q.getId()}, null, null, null)) {
                    while (p.moveToNext()) {
                        QuestionAnswerPic pic = new QuestionAnswerPic();
                        pic.setQuestionId(q.getId());
                        pic.setPath(p.getString(p.getColumnIndexOrThrow("path")));
                        pic.setUrl(p.getString(p.getColumnIndexOrThrow("url")));
                        pics.add(pic);
                    }
                }
                q.setPics(pics);
                questions.add(q);
            }
            return true;
        } catch (Exception e) {
            error.append(e.getMessage());
            return false;
        }
    }

    public boolean saveAnswer(Answer answer, StringBuffer error) {
        try {
            ContentValues values = new ContentValues();
            values.put("questionId", answer.getQuestionId());
            values.put("content", answer.getContent());
            values.put("replierId", answer.getUserId());
            values.put("replierName", answer.getName());
            values.put("replyTime", answer.getTime());
            getWritableDatabase().insertWithOnConflict("answer", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return true;
        } catch (Exception e) {
            error.append(e.getMessage());
            return false;
        }
    }

    public boolean loadAnswers(String questionId, List<Answer> answers, StringBuffer error) {
        try (Cursor c = getReadableDatabase().query("answer", null, "questionId = ?", new String[]{questionId}, null, null, "replyTime")) {
            while (c.moveToNext()) {
                Answer a = new Answer();
                a.setQuestionId(questionId);
                a.setContent(c.getString(c.getColumnIndexOrThrow("content")));
                a.setReplierId(c.getString(c.getColumnIndexOrThrow("replierId")));
                a.setReplierName(c.getString(c.getColumnIndexOrThrow("replierName")));
                a.setReplyTime(c.getString(c.getColumnIndexOrThrow("replyTime")));
                answers.add(a);
            }
            return true;
        } catch (Exception e) {
            error.append(e.getMessage());
            return false;
        }
    }
}
