/*
 * Holds one goal entry with a goal, its description and rating, and a manager rating and remark,
 * all strings. It declares no no-argument constructor, so each instance starts from the five
 * values passed in and changes only through the setters.
 */
package com.sollalio.opacity.model;

public class TrackerModelData {

    private String goal;
    private String goal_rating;
    private String manager_rating;
    private String goal_desc;
    private String manager_remark;

    /**
     * The arguments come in the order goal, goal_rating, manager_rating, goal_desc,
     * manager_remark, which differs from the getter order; because all five are strings, two
     * swapped arguments still compile.
     */
    public TrackerModelData(String goal, String goal_rating, String manager_rating, String goal_desc, String manager_remark) {
        this.goal = goal;
        this.goal_rating = goal_rating;
        this.manager_rating = manager_rating;
        this.goal_desc = goal_desc;
        this.manager_remark = manager_remark;
    }

    public String getGoal() {
        return goal;
    }

    public String getGoal_desc() {
        return goal_desc;
    }

    public String getGoal_rating() {
        return goal_rating;
    }

    public String getManager_rating() {
        return manager_rating;
    }

    public String getManager_remark() {
        return manager_remark;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setGoal_desc(String goal_desc) {
        this.goal_desc = goal_desc;
    }

    public void setGoal_rating(String goal_rating) {
        this.goal_rating = goal_rating;
    }

    public void setManager_rating(String manager_rating) {
        this.manager_rating = manager_rating;
    }

    public void setManager_remark(String manager_remark) {
        this.manager_remark = manager_remark;
    }
}
