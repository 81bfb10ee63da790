/*
 * Holds one goal entry: its title, project, client, due date, completion, type and status, plus a
 * self description and a manager description and score. Every value is a String, so the due date,
 * completion and score have no enforced format or range and must be parsed by any code that needs
 * them as numbers or dates.
 */
package com.sollalio.opacity.model;

public class GoalDetail {
    /**
     * Null until set; nothing here turns it into a number or a percentage.
     */
    private String completed;

    private String client_name;

    private String due_date;

    private String project_name;

    private String goal_title;

    private String status;

    private String type;

    private String manager_description;

    /**
     * Paired with manager_description. There is no self score field; the self side has only
     * self_description.
     */
    private String manager_score;

    private String self_description;


    public String getClient_name() {
        return client_name;
    }

    public String getCompleted() {
        return completed;
    }

    public String getDue_date() {
        return due_date;
    }

    public String getGoal_title() {
        return goal_title;
    }

    public String getManager_description() {
        return manager_description;
    }

    public String getManager_score() {
        return manager_score;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getSelf_description() {
        return self_description;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public void setGoal_title(String goal_title) {
        this.goal_title = goal_title;
    }

    public void setManager_description(String manager_description) {
        this.manager_description = manager_description;
    }

    public void setManager_score(String manager_score) {
        this.manager_score = manager_score;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setSelf_description(String self_description) {
        this.self_description = self_description;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }
}
