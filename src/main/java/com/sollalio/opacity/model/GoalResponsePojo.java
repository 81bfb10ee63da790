/*
 * Models a goal and competency reply: a message and status string at the top, and a
 * GoalResponseData holding goal history, personal and organizational competency lists, two remark
 * objects and an overall rating. All six nested types are non-static inner classes. Each of their
 * instances keeps a hidden reference to a GoalResponsePojo and must be created through one, as
 * pojo.new RatingData(). Every rating and remark is a String, and each getter returns the stored
 * object or list itself, so a caller who edits a returned list edits this reply.
 */
package com.sollalio.opacity.model;

import java.util.ArrayList;

public class GoalResponsePojo {
    private String message;

    private String status;

    /**
     * Capitalised field set through setData, whose parameter is the lowercase data; the assignment
     * Data = data works because the two names differ in case.
     */
    private GoalResponseData Data;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public GoalResponseData getData() {
        return Data;
    }

    public void setData(GoalResponseData data) {
        Data = data;
    }





    /**
     * Every member here is null until set, and a reply with no goal history looks different from
     * one with an empty history, so callers must handle both before iterating.
     */
    public class GoalResponseData {
        private ArrayList<PersonalCompetency> personal_competency;

        private ArrayList<OrganizationalCompetency> organizational_competency;

        private OrganizationalRemark organizational_remark;

        private ArrayList<GoalHistory> goal_history;

        private PersonalRemark personal_remark;

        /**
         * Overall rating pair for the whole reply, separate from the per-competency ratings and
         * from the per-goal ratings kept in GoalHistory.
         */
        private RatingData rating;

        public ArrayList<GoalHistory> getGoal_history() {
            return goal_history;
        }

        public ArrayList<OrganizationalCompetency> getOrganizational_competency() {
            return organizational_competency;
        }

        public OrganizationalRemark getOrganizational_remark() {
            return organizational_remark;
        }

        public ArrayList<PersonalCompetency> getPersonal_competency() {
            return personal_competency;
        }

        public PersonalRemark getPersonal_remark() {
            return personal_remark;
        }

        public RatingData getRating() {
            return rating;
        }

        public void setGoal_history(ArrayList<GoalHistory> goal_history) {
            this.goal_history = goal_history;
        }

        public void setOrganizational_competency(ArrayList<OrganizationalCompetency> organizational_competency) {
            this.organizational_competency = organizational_competency;
        }

        public void setOrganizational_remark(OrganizationalRemark organizational_remark) {
            this.organizational_remark = organizational_remark;
        }

        public void setPersonal_competency(ArrayList<PersonalCompetency> personal_competency) {
            this.personal_competency = personal_competency;
        }

        public void setPersonal_remark(PersonalRemark personal_remark) {
            this.personal_remark = personal_remark;
        }

        public void setRating(RatingData rating) {
            this.rating = rating;
        }
    }

    /**
     * One named competency with a self rating and a manager rating, both text. It has the same
     * shape as OrganizationalCompetency but is a separate type, so a list of one cannot hold the
     * other.
     */
    public class PersonalCompetency {
        private String manager_rating;

        private String item_name;

        private String self_rating;

        public String getItem_name() {
            return item_name;
        }

        public String getManager_rating() {
            return manager_rating;
        }

        public String getSelf_rating() {
            return self_rating;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public void setManager_rating(String manager_rating) {
            this.manager_rating = manager_rating;
        }

        public void setSelf_rating(String self_rating) {
            this.self_rating = self_rating;
        }
    }

    /**
     * Has the same three fields as PersonalCompetency; a change made to one of the two types does
     * not carry over to the other.
     */
    public class OrganizationalCompetency {
        private String manager_rating;

        private String item_name;

        private String self_rating;

        public String getItem_name() {
            return item_name;
        }

        public String getManager_rating() {
            return manager_rating;
        }

        public String getSelf_rating() {
            return self_rating;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public void setManager_rating(String manager_rating) {
            this.manager_rating = manager_rating;
        }

        public void setSelf_rating(String self_rating) {
            this.self_rating = self_rating;
        }
    }

    /**
     * Self and manager free-text remarks for the organizational section; nothing limits their
     * length or checks them for null.
     */
    public class OrganizationalRemark {
        private String manager_remark;

        private String self_remark;

        public String getManager_remark() {
            return manager_remark;
        }

        public String getSelf_remark() {
            return self_remark;
        }

        public void setManager_remark(String manager_remark) {
            this.manager_remark = manager_remark;
        }

        public void setSelf_remark(String self_remark) {
            this.self_remark = self_remark;
        }
    }

    /**
     * Has the same two remark fields as OrganizationalRemark, kept as a separate type for the
     * personal section.
     */
    public class PersonalRemark {
        private String manager_remark;

        private String self_remark;

        public String getManager_remark() {
            return manager_remark;
        }

        public String getSelf_remark() {
            return self_remark;
        }

        public void setManager_remark(String manager_remark) {
            this.manager_remark = manager_remark;
        }

        public void setSelf_remark(String self_remark) {
            this.self_remark = self_remark;
        }
    }

    /**
     * Both ratings are strings, so comparing them as text puts "10" before "9", because '1' sorts
     * below '9'; parse them to numbers before ordering.
     */
    public class RatingData {
        private String manager_rating;

        private String self_rating;

        public String getManager_rating() {
            return manager_rating;
        }

        public String getSelf_rating() {
            return self_rating;
        }

        public void setManager_rating(String manager_rating) {
            this.manager_rating = manager_rating;
        }

        public void setSelf_rating(String self_rating) {
            this.self_rating = self_rating;
        }
    }
}
