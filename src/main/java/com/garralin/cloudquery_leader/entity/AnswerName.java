package com.garralin.cloudquery_leader.entity;

/** Which kind of question an answer list shows: a support question or an expert-edition one. */
public enum AnswerName {
    expertQuestion_Support,
    expertQuestion_ExpertEdition
}
