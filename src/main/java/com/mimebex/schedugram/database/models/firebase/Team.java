/*
 * Groups a named team with its main account and member accounts for storage in Firebase Realtime
 * Database.
 */
package com.mimebex.schedugram.database.models.firebase;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;

import java.util.List;

@IgnoreExtraProperties
public class Team {

    @PropertyName(value = "team_id")
    public String teamId;

    @PropertyName(value = "team_name")
    public String teamName;

    @PropertyName(value = "main_account")
    public Account mainAccount;

    /**
     * Without PropertyName this list is stored under the key members.
     */
    public List<Account> members;

    public Team() {
    }

    /**
     * Keeps the given list itself, not a copy, so later changes made by the caller show in this
     * team.
     */
    public Team(String teamId, String teamName, Account mainAccount, List<Account> members) {
        this.teamId = teamId;
        this.teamName = teamName;
        this.mainAccount = mainAccount;
        this.members = members;
    }

    @Override
    public String toString() {
        return "Team{" +
                "teamId='" + teamId + '\'' +
                ", teamName='" + teamName + '\'' +
                ", mainAccount=" + mainAccount +
                ", members=" + members +
                '}';
    }
}
