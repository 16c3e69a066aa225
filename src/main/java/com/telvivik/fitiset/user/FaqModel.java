package com.telvivik.fitiset.user;

/**
 * One question and its answer from the "faq" feed.
 */
public class FaqModel {
    private String ques, ans;

    public FaqModel(String ques, String ans) {
        this.ques = ques;
        this.ans = ans;
    }

    public String getQ() {
        return ques;
    }

    public String getA() {
        return ans;
    }
}
