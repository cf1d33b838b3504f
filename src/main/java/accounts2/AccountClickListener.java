/*
 * Receives the account of a tapped row in the account list.
 */
package accounts2;

import com.renvatro.android.smartpanicsNG.domain.model.accounts.Account;

public interface AccountClickListener {
    void onAccountClick(Account account);
}
