package com.mimebex.schedugram.database.models.firebase;

import com.google.firebase.database.g;
import com.google.firebase.database.i;

import java.util.List;

@g
public class Team {

    @i(a = "team_id")
    public String teamId;

    @i(a = "team_name")
    public String teamName;

    @i(a = "main_account")
    public Account mainAccount;

    public List<Account> members;

    public Team() {
    }

    /**
     * The members list is stored as passed, not copied.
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
