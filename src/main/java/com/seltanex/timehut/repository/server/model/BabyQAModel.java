package com.seltanex.timehut.repository.server.model;

/**
 * The question a visitor must answer to see a baby's album, and its answer.
 */
public class BabyQAModel {
    public String access_question;
    public String question_answer;
}
