/*
 * Holds app-wide session state in one lazily created instance: users keyed by UUID, the logged-in
 * user, the selected account and a shared static EverliveApp.
 */
package com.telmelio.babycare.amazon;

import com.fenrato.everlive.sdk.core.EverliveApp;

import java.util.Hashtable;
import java.util.UUID;

public class BaseViewModel {
    private static BaseViewModel _instance;

    /**
     * Hashtable rejects null keys and values, so a user whose id is null makes addUser throw, and
     * a repeated id replaces the earlier user.
     */
    private Hashtable<UUID, TelerikUser> users = new Hashtable<UUID, TelerikUser>();

    private String selectedAccount;

    private TelerikUser loggedUser;

    /**
     * This class never assigns it, so it stays null until other code sets it.
     */
    public static EverliveApp mEverliveAPP;

    public void addUser(TelerikUser user) {
        users.put(user.getId(),  user);
    }

    public TelerikUser getUserById(UUID id) {
        return users.get(id);
    }

    private BaseViewModel() { }

    /**
     * Builds the instance on the first call only; later calls return that same instance.
     */
    public static BaseViewModel getInstance() {
        if (_instance == null) {
            _instance = new BaseViewModel();
        }

        return _instance;
    }

    public TelerikUser getLoggedUser() {
        return loggedUser;
    }

    public String getSelectedAccount() {
        return selectedAccount;
    }

    public void setLoggedUser(TelerikUser loggedUser) {
        this.loggedUser = loggedUser;
    }

    public void setSelectedAccount(String selectedAccount) {
        this.selectedAccount = selectedAccount;
    }
}
