// Stand-in for the Everlive SDK's User (cloud back-end client): a user record, extended by the project's TelerikUser.
package com.fenrato.everlive.sdk.core.model.system;

import com.fenrato.everlive.sdk.core.model.base.DataItem;

public class User extends DataItem {
}
