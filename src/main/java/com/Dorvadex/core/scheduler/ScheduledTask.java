package com.Dorvadex.core.scheduler;

import java.util.Date;

/**
 * A broadcast to send once at a given time. The id also serves as the alarm's request code, so
 * each task needs its own.
 */
public class ScheduledTask {
    private String name;
    private long id;
    private String owner;
    private String action;
    private Date date;
    private boolean replaceExisting;

    /**
     * @param name            the task's name, under which the database keeps it
     * @param id              the task's id and alarm request code
     * @param owner           the component that scheduled the task
     * @param action          the action of the broadcast sent at date
     * @param date            when to send the broadcast
     * @param replaceExisting whether earlier tasks with the same name are dropped first
     */
    public ScheduledTask(String name, long id, String owner, String action, Date date, boolean replaceExisting) {
        this.name = name;
        this.id = id;
        this.owner = owner;
        this.action = action;
        this.date = date;
        this.replaceExisting = replaceExisting;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public String getOwner() {
        return owner;
    }

    public String getAction() {
        return action;
    }

    public Date getDate() {
        return date;
    }

    public boolean isReplaceExisting() {
        return replaceExisting;
    }
}
