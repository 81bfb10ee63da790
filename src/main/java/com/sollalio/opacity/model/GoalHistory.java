/*
 * Groups a goal title, status, and self and manager ratings with a list of GoalDetail entries
 * beneath it; GoalResponsePojo's inner data class holds a list of these, so the nesting runs
 * reply, data, history, detail.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class GoalHistory {
    /**
     * Null until setGoal_detail runs; getGoal_detail returns the same list object, so changes made
     * through it show up here.
     */
    private ArrayList<GoalDetail> goal_detail;

    private String goal_title;

    private String status;

    private String manager_rating;

    private String self_rating;

    public ArrayList<GoalDetail> getGoal_detail() {
        return goal_detail;
    }

    public String getGoal_title() {
        return goal_title;
    }

    public String getManager_rating() {
        return manager_rating;
    }

    public String getSelf_rating() {
        return self_rating;
    }

    public String getStatus() {
        return status;
    }

    public void setGoal_detail(ArrayList<GoalDetail> goal_detail) {
        this.goal_detail = goal_detail;
    }

    public void setGoal_title(String goal_title) {
        this.goal_title = goal_title;
    }

    public void setManager_rating(String manager_rating) {
        this.manager_rating = manager_rating;
    }

    public void setSelf_rating(String self_rating) {
        this.self_rating = self_rating;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
