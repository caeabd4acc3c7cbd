/*
 * Stand-in for Google Play services' account picker: newChooseAccountIntent returns a plain intent
 * naming the asked account types; whoever starts it answers it with an activity result (the
 * console does so with "!result").
 */
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

public final class AccountPicker {
    public static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";
    public static final String EXTRA_ALLOWABLE_ACCOUNT_TYPES = "allowableAccountTypes";

    private AccountPicker() {
    }

    public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
                                                String[] allowableAccountTypes, boolean alwaysPromptForAccount,
                                                String descriptionOverrideText, String addAccountAuthTokenType,
                                                String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        System.out.println("play-services: newChooseAccountIntent " + Arrays.toString(allowableAccountTypes));
        // Only the account types are kept; the real picker also honours the other options.
        Intent intent = new Intent(ACTION_CHOOSE_ACCOUNT);
        intent.putExtra(EXTRA_ALLOWABLE_ACCOUNT_TYPES, allowableAccountTypes);
        return intent;
    }
}
